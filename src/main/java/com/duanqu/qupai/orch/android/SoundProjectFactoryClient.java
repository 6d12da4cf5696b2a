/*
 * Writes a draft's audio description as sound.json in the given directory using the injected
 * ObjectMapper. Clips are laid end to end and cut at options.durationNano, matching how
 * ProjectClient lays out the video scene. Returns the file, or null if writing fails.
 */
package com.duanqu.qupai.orch.android;

import android.util.Log;

import com.duanqu.qupai.asset.AssetRepository;
import com.duanqu.qupai.orch.SoundProjectFactory;
import com.duanqu.qupai.project.Clip;
import com.duanqu.qupai.project.Project;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

/**
 * 音频描述 sound.json: {"durationNano":..., "tracks":[{"src":片段文件, "inPoint":..., "outPoint":...}]},
 * 各片段首尾相接, 超出 durationNano 的部分截掉.
 */
public class SoundProjectFactoryClient implements SoundProjectFactory.Client {

    private static final String TAG = "SoundProjectFactory";

    private final ObjectMapper _Mapper;

    @Inject
    public SoundProjectFactoryClient(AssetRepository repo, ObjectMapper mapper) {
        _Mapper = mapper;
    }

    @Override
    public File writeSound(Project project, SoundProjectFactory.SoundOptions options, File dir) {
        List<Map<String, Object>> tracks = new ArrayList<Map<String, Object>>();
        long start = 0;
        for (Clip clip : project.getClips()) {
            // Clips that start at or after the output duration are left out.
            if (start >= options.durationNano) {
                break;
            }
            Map<String, Object> track = new HashMap<String, Object>();
            track.put("src", clip.videoFile);
            track.put("inPoint", start);
            // The last kept track is trimmed. With clips of 3 s and 4 s and a 6 s duration, the
            // tracks are 0–3 s and 3–6 s; start then becomes 7 s, so any later clip is skipped.
            track.put("outPoint", Math.min(start + clip.getDurationNano(), options.durationNano));
            tracks.add(track);
            // Advancing by the full clip length only differs from using outPoint once start passes
            // the duration, and the loop stops at that point anyway.
            start += clip.getDurationNano();
        }
        // A HashMap is used, so the key order in the JSON follows HashMap iteration, not insertion
        // order.
        Map<String, Object> sound = new HashMap<String, Object>();
        sound.put("durationNano", options.durationNano);
        sound.put("tracks", tracks);

        // The file name is fixed, so each call overwrites the previous sound.json in that
        // directory.
        File file = new File(dir, "sound.json");
        try {
            _Mapper.writeValue(file, sound);
        } catch (IOException e) {
            Log.e(TAG, "sound write failure", e);
            // On failure the caller gets null, and ProjectClient then has no file to track.
            return null;
        }
        return file;
    }
}
