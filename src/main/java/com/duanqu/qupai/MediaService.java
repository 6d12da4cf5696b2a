/*
 * Binder that gives bound clients the ProjectManager it was created with.
 */
package com.duanqu.qupai;

import android.os.Binder;

import com.duanqu.qupai.project.ProjectManager;

public class MediaService extends Binder {

    private final ProjectManager _ProjectManager;

    public MediaService(ProjectManager pm) {
        _ProjectManager = pm;
    }

    public ProjectManager getProjectManager() {
        return _ProjectManager;
    }
}
