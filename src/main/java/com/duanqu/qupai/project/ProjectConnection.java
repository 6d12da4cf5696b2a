/*
 * Holds the currently open Project. setProjectUri parses the draft file with ProjectMarshaller and
 * attaches the Uri. Only on success does it replace the current project and notify each listener
 * with the previous one. getProject returns null until the first successful load.
 */
package com.duanqu.qupai.project;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.duanqu.qupai.project.jackson.ProjectMarshaller;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 打开一个草稿: setProjectUri 读入草稿文件, 读入成功后通知监听者.
 * 构造参数与 RenderProgressActivity 的调用一致; 读草稿只需要文件本身.
 */
public class ProjectConnection {

    private static final String TAG = "ProjectConnection";

    public interface OnChangeListener {
        /**
         * oldProject is null on the first successful load.
         */
        void onChange(ProjectConnection source, Project oldProject);
    }

    /**
     * Plain list with no locking, so listeners and loads are expected on a single thread.
     */
    private final List<OnChangeListener> _Listeners = new ArrayList<OnChangeListener>();

    private Project _Project;

    public ProjectConnection(Context context, ProjectManagerClient client) {
    }

    public void addOnChangeListener(OnChangeListener listener) {
        _Listeners.add(listener);
    }

    public void removeOnChangeListener(OnChangeListener listener) {
        _Listeners.remove(listener);
    }

    public Project getProject() {
        return _Project;
    }

    public void setProjectUri(Uri uri) {
        // Only the Uri's path is read, so it must point at a local file.
        Project project = new ProjectMarshaller().unmarshall(new File(uri.getPath()));
        if (project == null) {
            Log.e(TAG, "cannot open project: " + uri);
            // On failure the current project stays as it was and no listener is called.
            return;
        }
        // The Uri is attached before publishing, so listeners can already use getDirectory and the
        // path getters.
        project.setUri(uri);

        Project old = _Project;
        _Project = project;
        // Iterating over a copy lets a listener add or remove listeners during onChange without a
        // ConcurrentModificationException.
        for (OnChangeListener listener : new ArrayList<OnChangeListener>(_Listeners)) {
            listener.onChange(this, old);
        }
    }
}
