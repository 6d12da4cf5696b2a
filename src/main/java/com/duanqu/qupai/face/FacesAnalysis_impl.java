/*
 * Finds the face set for a time on a timeline built from a list of clips, one after another.
 * getFaceSet first looks for a cached wrapper whose time range covers the time. If there is none,
 * it walks the clips to find the one playing at that time, reads the template file stored beside
 * that clip's video, and caches a wrapper for the clip's range. The face set is then looked up in
 * that template through the shared FaceToolSets.
 */
package com.duanqu.qupai.face;

import android.graphics.Matrix;

import com.duanqu.qupai.project.Clip;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FacesAnalysis_impl implements FacialAnalysis {

    public static final String         TAG         = "FacesAnalysis_impl";

    private FaceToolSets               _Tools      = new FaceToolSets();


    /**
     * Wrappers hold half-open ranges [startTimeNano, finishTimeNano) on the timeline, so
     * findTemplateWrapper(long) returns the first one that covers a time.
     */
    private List<FacesWrapper>         _WrapperList= new ArrayList<FacesWrapper>();

    /**
     * The full timeline time, not a time within the clip, is passed to findFaceSet. A cached
     * wrapper whose template failed to load gives null and the file is not read again.
     */
    public FaceSet getFaceSet(List<Clip> clips, long time){
        FaceSet faceSet = null;
        FacesWrapper wrapper = findTemplateWrapper(time);
        if (wrapper == null){
            FaceTemplate tmpl = loadFacialTemplate(time, clips);
            if (tmpl != null){
                faceSet = _Tools.findFaceSet(tmpl, time);
            }
        } else {
            if (wrapper.faceTemplate != null){
                faceSet = _Tools.findFaceSet(wrapper.faceTemplate, time);
            }
        }
        return faceSet;
    }

    @Override
    public Face getFace(long timeNano, int index) {
        return null;
    }

    @Override
    public boolean finish() {
        return false;
    }

    @Override
    public boolean haveFace(long timeNano, int width, int height) {
        return false;
    }

    @Override
    public FaceSet getFaceSet(long timeNano) {
        return null;
    }

    /**
     * Clip start times add up as the loop runs. With clips of 2 s and 3 s and a time of 4 s, the
     * first check (4 < 2) fails and start becomes 2. The second check (4 < 5) matches, the second
     * clip's file is read, and a wrapper for [2 s, 5 s) is cached. A time past the end of the last
     * clip caches nothing and returns null.
     */
    private FaceTemplate loadFacialTemplate(long time, List<Clip> clipList){
        long start = 0;
        Clip needClip = null;
        FaceTemplate tmpl = null;
        for (Clip clip : clipList){
            if (time < clip.getDurationNano()+start){
                tmpl = readFacialTemplate(clip.videoFile+".faceA");
                needClip = clip;
                break;
            }
            start+=clip.getDurationNano();
        }

        if (needClip == null){
            return null;
        }
        // The wrapper is cached even when the template read gave null, so later lookups for this
        // range skip the file.
        FacesWrapper wrapper = new FacesWrapper(needClip.videoFile, start, start+needClip.getDurationNano(), new Matrix());
        wrapper.faceTemplate = tmpl;
        _WrapperList.add(wrapper);

        return tmpl;
    }

    /**
     * Rebuilds the cache from scratch with one wrapper per clip, each holding no template, with
     * ranges that join end to end.
     */
    private void loadFacialTemplate(List<Clip> clipList){
        _WrapperList.clear();

        long start = 0;
        for (Clip clip : clipList){
            FacesWrapper wrapper = new FacesWrapper(clip.videoFile, start, start+clip.getDurationNano(), new Matrix());
            _WrapperList.add(wrapper);
            start+=clip.getDurationNano();
        }
    }

    private FacesWrapper findTemplateWrapper(long time){
        if (_WrapperList.size()==0){
            return null;
        }
        for (FacesWrapper wrapper : _WrapperList){
            if (time >= wrapper.startTimeNano && time < wrapper.finishTimeNano){
                return wrapper;
            }
        }
        return null;
    }

    /**
     * Calls equals on the argument, so videofile must be non-null.
     */
    private FacesWrapper findTemplateWrapper(String videofile){
        if (_WrapperList.size()==0){
            return null;
        }
        for (FacesWrapper wrapper: _WrapperList){
            if (videofile.equals(wrapper.videoFile)){
                return wrapper;
            }
        }
        return null;
    }

    private FaceTemplate readFacialTemplate(String url) {
        return _Tools.readFaceTemplate(url);
    }

}
