/*
 * Draft model read from JSON by Jackson. The ordered clip list and the text overlays are
 * serialized; the Uri of the draft file is not, and is attached afterwards by ProjectConnection.
 * Every output path is derived from the directory that holds that file.
 */
package com.duanqu.qupai.project;

import android.net.Uri;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 一个草稿: 按拍摄顺序的片段与自定义贴纸. 草稿保存为目录中的一个 json 文件 (getUri),
 * 导出的视频与缩略图也写在该目录中.
 */
public class Project {

    @JsonProperty
    private List<Clip> clips = new ArrayList<Clip>();

    @JsonProperty
    private List<Text> diyOverlays = new ArrayList<Text>();

    /**
     * Not a JsonProperty, so it is absent from the JSON; it must be set before getDirectory or any
     * path getter is called.
     */
    private Uri _Uri;

    /**
     * No-argument constructor for Jackson, which then fills the annotated fields.
     */
    private Project() {
    }

    public Project(List<Clip> clip_list) {
        // Copies the elements, so later changes to clip_list do not affect the project, though the
        // Clip objects themselves are shared.
        clips.addAll(clip_list);
    }

    public List<Clip> getClips() {
        return clips;
    }

    public List<Text> getDIYOverlays() {
        return diyOverlays;
    }

    public long getDurationNano() {
        // Sum over all clips; for example, clips of 3 s and 4.5 s give 7,500,000,000 ns.
        long duration = 0;
        for (Clip clip : clips) {
            duration += clip.getDurationNano();
        }
        return duration;
    }

    public Uri getUri() {
        return _Uri;
    }

    /**
     * Package-private, so only code in this package, such as ProjectConnection, can attach the
     * Uri.
     */
    void setUri(Uri uri) {
        _Uri = uri;
    }

    /** 草稿所在目录 */
    public File getDirectory() {
        // Only the Uri's path is used: a path of /d/p.json gives the directory /d.
        return new File(_Uri.getPath()).getParentFile();
    }

    public String getExportPath() {
        return new File(getDirectory(), "export.mp4").getAbsolutePath();
    }

    /** 导出缩略图路径格式, %d 为 1 起的序号 */
    public String getExportThumbnailPath() {
        return new File(getDirectory(), "export-thumb%d.jpg").getAbsolutePath();
    }

    public String getExportThumbnailWithoutAnimationPath() {
        return new File(getDirectory(), "export-thumb-plain%d.jpg").getAbsolutePath();
    }

    /**
     * 至少有一个片段, 且每个片段的视频文件都在.
     */
    public boolean validate() {
        if (clips.isEmpty()) {
            return false;
        }
        for (Clip clip : clips) {
            // A single clip whose path is null, missing or not a regular file invalidates the
            // whole draft.
            if (clip.videoFile == null || !new File(clip.videoFile).isFile()) {
                return false;
            }
        }
        return true;
    }
}
