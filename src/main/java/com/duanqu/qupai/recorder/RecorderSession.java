/*
 * Tracks one recording session's two flags and notifies observers each time either is set. When
 * the user moves on, it turns the clip list into a saved project. requestNextStep checks the flags
 * and the minimum duration, then saves. Only when saving succeeds does it hand the project file's
 * Uri to the Client.
 */
package com.duanqu.qupai.recorder;

import android.net.Uri;

import com.duanqu.qupai.project.Project;
import com.duanqu.qupai.project.jackson.ProjectMarshaller;
import com.duanqu.qupai.utils.Observable;

import java.io.File;

/**
 * 一次录制: 片段列表, 录制中 (locked) 与片段文件写完 (publish completed) 两个状态,
 * 状态变化时通知 Observer. 草稿保存为 project_file.
 */
public class RecorderSession extends Observable {

    /** 录制界面 */
    public interface Client {
        void cancelSession();

        void openGalleryPage();

        /** 草稿已保存, 进入下一步 (渲染导出) */
        void nextStep(Uri project);
    }

    private final Client _Client;
    private final ClipManager _ClipManager;
    private final File _ProjectFile;

    private boolean _Locked;
    /**
     * Starts true, so requestNextStep is not blocked on it until setPublishCompleted(false) is
     * called.
     */
    private boolean _PublishCompleted = true;

    public RecorderSession(Client client, ClipManager clip_manager, File project_file) {
        _Client = client;
        _ClipManager = clip_manager;
        _ProjectFile = project_file;
    }

    public Client getClient() {
        return _Client;
    }

    public ClipManager getClipManager() {
        return _ClipManager;
    }

    public boolean isLocked() {
        return _Locked;
    }

    public void setLocked(boolean locked) {
        _Locked = locked;
        // Observers get null content on every call, even when the value does not change.
        notifyObservers(null);
    }

    public boolean isPublishCompleted() {
        return _PublishCompleted;
    }

    public void setPublishCompleted(boolean completed) {
        _PublishCompleted = completed;
        notifyObservers(null);
    }

    /** 把当前片段列表存为草稿 */
    public boolean save() {
        // Returns the marshaller's result; requestNextStep treats false as a failed step.
        return new ProjectMarshaller().marshall(new Project(_ClipManager.getClipList()), _ProjectFile);
    }

    /**
     * 不在录制中, 片段都已写完且达到最短时长时保存草稿并进入下一步.
     */
    public boolean requestNextStep() {
        // Any one of these blocks the step: recording in progress, a clip file still being
        // written, or a total below the minimum duration.
        if (_Locked || !_PublishCompleted || !_ClipManager.isMinDurationReached()) {
            return false;
        }
        if (!save()) {
            return false;
        }
        _Client.nextStep(Uri.fromFile(_ProjectFile));
        return true;
    }
}
