/*
 * A bound service that owns one DownloadManager, created in onCreate with the service as its
 * context, and forwards client requests to it. Clients reach the service through
 * MyBinder.getService, then add, pause, resume, delete or bind tasks by id, and empty ids are
 * dropped before they reach the manager. The manager thread is not started in onCreate; it starts
 * when DownloadManager.addTask queues a task, or through start().
 */
package com.talsarel.personreadbean.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.text.TextUtils;

import com.talsarel.personreadbean.adapter.ViewHolder;
import com.talsarel.personreadbean.callbacks.DownloadCallback;
import com.talsarel.personreadbean.common.task.FileDownloader;

import java.net.MalformedURLException;
import java.util.ArrayList;

//将DownloadService 变做一个中介来进行DownloadManager的管理调用
public class DownloadService extends Service {
    private DownloadManager mDownloadManager;
    private MyBinder mBinder = new MyBinder();
    private ArrayList<FileDownloader> allSetCallbackTaskList;


    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    public class MyBinder extends Binder {
        public DownloadService getService() {
            return DownloadService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mDownloadManager = new DownloadManager(this);
    }


    public DownloadManager getmDownloadManager() {
        return mDownloadManager;
    }

    public void setmDownloadManager(DownloadManager mDownloadManager) {
        this.mDownloadManager = mDownloadManager;
    }

    public ArrayList<FileDownloader> getAllSetCallbackTaskList() {
        // The field is refreshed from getTotalTask on every call, so the result shows the
        // manager's current tasks rather than a list stored by setAllSetCallbackTaskList.
        this.allSetCallbackTaskList = mDownloadManager.getTotalTask();
        return allSetCallbackTaskList;
    }

    public void setAllSetCallbackTaskList(ArrayList<FileDownloader> allSetCallbackTaskList) {
        this.allSetCallbackTaskList = allSetCallbackTaskList;
    }

    //添加下载任务 id为空或者已经存在时不添加
    public boolean addTask(FileDownloader task) {
        if (task == null)
            return false;
        String id = task.getId();
        if (id == null || TextUtils.isEmpty(id))
            return false;
        // hasTask checks downloading, queued and paused tasks, so an id present in any of them is
        // refused.
        if (mDownloadManager.hasTask(id)) {
            return false;
        }
        try {
            // Also returns true when the manager shows a toast instead of queueing (no SD card,
            // not writable, list full), since those paths throw nothing.
            mDownloadManager.addTask(task);
            return true;
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return false;
    }

    public void pauseTask(String id) {
        if (!TextUtils.isEmpty(id)) {
            mDownloadManager.pauseTask(id);
        }
    }

    public void stop() {
        // close clears the running flag and moves every queued and downloading task to the pausing
        // list.
        this.mDownloadManager.close();
    }

    public void start() {
        if (!this.mDownloadManager.isRunning()) {
            this.mDownloadManager.startManage();
        }
    }

    public void resume(String id) {
        if (!TextUtils.isEmpty(id)) {
            // continueTask puts the paused task back on the queue, and the manager thread resumes
            // it when a download slot is free.
            mDownloadManager.continueTask(id);
        }
    }

    //清除所有任务的回调 并解绑view
    public void cancelUiCallback() {
        if (mDownloadManager == null) {
            return;
        }
        // Works on a fresh copy from getTotalTask, so every task in any of the three collections
        // loses its callback and its view binding.
        allSetCallbackTaskList = mDownloadManager.getTotalTask();
        for (int i = 0; i < allSetCallbackTaskList.size(); i++) {
            allSetCallbackTaskList.get(i).setmCallback(null);
            allSetCallbackTaskList.get(i).unBindView();
        }
    }

    /**
     * 下载的所有Task都注册回调
     */

    public void registe(DownloadCallback mCallback) {
        allSetCallbackTaskList = mDownloadManager.registerCallback(mCallback);
    }


    /**
     * 删除链接对应的任务
     */

    public void deleteTask(String downLoadUrl) {
        if (!TextUtils.isEmpty(downLoadUrl)) {
            mDownloadManager.deleteTask(downLoadUrl);
        }
    }

    public void deleteAllTask() {
        mDownloadManager.deleteAllTask();
    }

    public void remove(FileDownloader task) {
        mDownloadManager.remove(task);
    }

    public void remove(String id) {
        mDownloadManager.remove(id);
    }

    public void bindView(ViewHolder holder, String taskId) {
        mDownloadManager.bindTaskView(holder, taskId);
    }

    /**
     * True when the id belongs to a downloading, queued or paused task.
     */
    public boolean contains(String taskID) {
        return mDownloadManager.hasTask(taskID);
    }

}
