/*
 * Prepares a loaded draft for rendering. onStart takes the current Project from the
 * ProjectConnection; the write methods lay its clips end to end into scene and sound description
 * files in the draft's directory, and the path getters point at output files there. The output
 * length is the draft length, capped by the session maximum given in seconds. Every written file
 * is remembered and deleted by onDestroy. onStart must run before the path getters,
 * newSoundOptions and the write methods, since all of them read _Project.
 */
package com.duanqu.qupai.editor;

import com.duanqu.qupai.asset.AssetRepository;
import com.duanqu.qupai.engine.session.VideoSessionCreateInfo;
import com.duanqu.qupai.orch.SoundProjectFactory;
import com.duanqu.qupai.project.Clip;
import com.duanqu.qupai.project.Project;
import com.duanqu.qupai.project.ProjectConnection;
import com.duanqu.qupai.stage.SceneFactory;
import com.duanqu.qupai.stage.scene.ActorGroup;
import com.duanqu.qupai.stage.scene.Scene;
import com.duanqu.qupai.stage.scene.VideoView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 为渲染准备草稿: 写出场景与音频描述 (放在草稿目录中, onDestroy 时删除), 给出各输出路径.
 * 场景把各片段首尾相接, 总长不超过会话的最长时长; 设了水印时叠加水印.
 */
public class ProjectClient {

    private final ProjectConnection _Connection;
    private final SceneFactory.Client _SceneClient;
    private final SoundProjectFactory.Client _SoundClient;
    private final VideoSessionCreateInfo _CreateInfo;

    /**
     * Files this instance has written, deleted together in onDestroy.
     */
    private final List<File> _WrittenFiles = new ArrayList<File>();

    /**
     * Null until onStart.
     */
    private Project _Project;
    /**
     * Null means no watermark is added to the scenes.
     */
    private String _WaterMarkPath;
    /**
     * Only read when a watermark path is set.
     */
    private int _WaterMarkPosition;

    public ProjectClient(ProjectConnection connection, AssetRepository repo,
                         SceneFactory.Client scene_client, SoundProjectFactory.Client sound_client,
                         VideoSessionCreateInfo info) {
        _Connection = connection;
        _SceneClient = scene_client;
        _SoundClient = sound_client;
        _CreateInfo = info;
    }

    public void onStart() {
        // Takes whatever project the connection holds now; the connection must already have loaded
        // one, or the later calls that read _Project fail.
        _Project = _Connection.getProject();
    }

    public void onDestroy() {
        for (File file : _WrittenFiles) {
            // The result of delete is ignored, and the list is cleared either way.
            file.delete();
        }
        _WrittenFiles.clear();
    }

    public Project getProject() {
        return _Project;
    }

    public String getRenderOutputFilePath() {
        return _Project.getExportPath();
    }

    public String getPreviewThumbnailPath() {
        // Path format with a %d placeholder, like the export thumbnail paths.
        return new File(_Project.getDirectory(), "preview-thumb%d.jpg").getAbsolutePath();
    }

    public String getExportThumbnailPath() {
        return _Project.getExportThumbnailPath();
    }

    public String getExportThumbnailWithoutAnimationPath() {
        return _Project.getExportThumbnailWithoutAnimationPath();
    }

    public void setWaterMarkPath(String path) {
        _WaterMarkPath = path;
    }

    public void setWaterMarkPosition(int position) {
        _WaterMarkPosition = position;
    }

    public SceneFactory.SceneOptions newSceneOptions() {
        SceneFactory.SceneOptions options = new SceneFactory.SceneOptions();
        // The scene size comes from the session; the shown VideoSessionCreateInfo gives 480x480.
        options.width = _CreateInfo.getOutputVideoWidth();
        options.height = _CreateInfo.getOutputVideoHeight();
        return options;
    }

    public SoundProjectFactory.SoundOptions newSoundOptions() {
        SoundProjectFactory.SoundOptions options = new SoundProjectFactory.SoundOptions();
        // Uses the same capped duration as the scenes, so audio and video lengths agree.
        options.durationNano = getOutputDurationNano();
        return options;
    }

    /** 输出图片的场景 */
    public File writeScene(SceneFactory.SceneOptions options, String name) {
        return writeScene(options, name, false);
    }

    /** 输出给视频编码器 (YUV 帧) 的场景 */
    public File writeYUVScene(SceneFactory.SceneOptions options, String name) {
        return writeScene(options, name, true);
    }

    public File writeSound(SoundProjectFactory.SoundOptions options) {
        return keep(_SoundClient.writeSound(_Project, options, _Project.getDirectory()));
    }

    private long getOutputDurationNano() {
        // The L suffix makes the seconds-to-nanoseconds product long arithmetic, so it cannot
        // overflow int. For example, clips totalling 10 s with a limit of 8 give 8,000,000,000 ns.
        return Math.min(_Project.getDurationNano(), _CreateInfo.getOutputDurationLimit() * 1000000000L);
    }

    private File writeScene(SceneFactory.SceneOptions options, String name, boolean yuv) {
        long duration = getOutputDurationNano();

        ActorGroup root = new ActorGroup();
        root.setSize(options.width, options.height);
        root.outPoint = duration;
        long start = 0;
        for (Clip clip : _Project.getClips()) {
            // Once the clips fill the output duration, the remaining clips are dropped.
            if (start >= duration) {
                break;
            }
            VideoView video = new VideoView();
            video.src = clip.videoFile;
            video.setSize(options.width, options.height);
            video.inPoint = start;
            // The last included clip is trimmed at the duration. With 5 s clips and an 8 s cap,
            // the first spans 0–5 s, the second 5–8 s, and a third is skipped.
            video.outPoint = Math.min(start + clip.getDurationNano(), duration);
            root.addChild(video);
            // The next clip starts exactly where this one ended, so there are no gaps or overlaps.
            start = video.outPoint;
        }

        Scene scene = new Scene();
        scene.width = options.width;
        scene.height = options.height;
        // frameCount and flags are copied as the caller set them; newSceneOptions leaves them at
        // their defaults.
        scene.frameCount = options.frameCount;
        scene.flags = options.flags;
        scene.durationNano = duration;
        scene.yuv = yuv;
        // When a watermark path is set, the scene factory wraps the root group and applies the
        // position; otherwise the clip group is used directly.
        scene.root = _WaterMarkPath == null ? root
                : _SceneClient.addWaterMark(root, _WaterMarkPath, _WaterMarkPosition);

        // The written file is tracked for deletion in onDestroy.
        return keep(_SceneClient.newSceneWriter(_Project.getDirectory(), name).writeScene(scene));
    }

    private File keep(File file) {
        // A null result, which SoundProjectFactoryClient returns on a write failure, is not
        // tracked.
        if (file != null) {
            _WrittenFiles.add(file);
        }
        return file;
    }
}
