/*
 * A thread that schedules FileDownloader tasks across three collections: a waiting queue, a
 * downloading list capped at five, and a pausing list. The run loop takes the next queued task
 * once a download slot is free, moves it into the downloading list, and starts or resumes it.
 * Pausing moves a task from downloading to pausing, and continuing puts it back on the queue,
 * where the run loop later picks it up again. Every access to the three collections holds the
 * manager's monitor, including TaskQueue.poll.
 */
package com.talsarel.personreadbean.service;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.talsarel.personreadbean.adapter.ViewHolder;
import com.talsarel.personreadbean.callbacks.DownloadCallback;
import com.talsarel.personreadbean.common.task.FileDownloader;
import com.talsarel.personreadbean.common.util.StorageUtils;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class DownloadManager extends Thread {
    /**
     * Cap on queued, downloading and paused tasks together, checked in addTask.
     */
    private static final int MAX_TASK_COUNT = 50;
    /**
     * TaskQueue.poll hands out a task only while fewer than this many are in mDownloadingTasks.
     */
    private static final int MAX_DOWN_THREAD_COUNT = 5;

    private Context mContext;
    private TaskQueue mTaskQueue;
    private List<FileDownloader> mDownloadingTasks;
    /**
     * Tasks stopped by pauseTask, or moved off the queue by pauseAllTask; continueTask moves them
     * back to the queue.
     */
    private List<FileDownloader> mPausingTasks;

    /**
     * volatile so the run thread sees changes made by close, startManage and deleteAllTask from
     * other threads.
     */
    private volatile Boolean isRunning = false;

    public DownloadManager(Context context) {
        this.mContext = context;
        mTaskQueue = new TaskQueue();
        mDownloadingTasks = new ArrayList<>();
        mPausingTasks = new ArrayList<>();
    }

    public void startManage() {
        isRunning = true;
        // 线程只能启动一次; close 之后线程仍在等任务, 置回 isRunning 即继续
        if (getState() == State.NEW) {
            start();
        }
    }

    public void startManage(DownloadCallback mCallback) {
        startManage();
    }

    public void close() {
        isRunning = false;
        pauseAllTask();
        // Interrupting only cuts short the one-second sleep in TaskQueue.poll; poll catches the
        // exception and keeps waiting.
        interrupt();
    }

    public boolean isRunning() {
        return isRunning;
    }

    @Override
    public void run() {
        super.run();
        // isRunning is checked only between tasks, and poll blocks until a task is available, so a
        // task taken after the flag is cleared is still started before the loop ends.
        while (isRunning) {
            FileDownloader task = mTaskQueue.poll();
            synchronized (this) {
                // Added under the manager's lock before starting, so the slot count that poll
                // checks already includes this task.
                mDownloadingTasks.add(task);
            }
            // 暂停后继续的任务已在运行, 唤醒即可
            if (task.getStatus() == AsyncTask.Status.PENDING) {
                // A task still reporting PENDING is started with execute; any other status means
                // it ran before and was paused, so it is resumed instead.
                task.execute();
            } else {
                task.resume();
            }
        }
    }

    /**
     * Each of the first three branches only shows a toast and queues nothing; only the last branch
     * enqueues and starts the manager thread if the flag is not set.
     */
    public synchronized void addTask(FileDownloader task) throws MalformedURLException {

        if (!StorageUtils.isSDCardPresent()) {
            Toast.makeText(mContext, "未发现SD卡", Toast.LENGTH_LONG).show();
        } else if (!StorageUtils.isSdCardWrittenable()) {
            Toast.makeText(mContext, "SD卡不能读写", Toast.LENGTH_LONG).show();
        } else if (getTotalTaskCount() >= MAX_TASK_COUNT) {
            Toast.makeText(mContext, "任务列表已满", Toast.LENGTH_LONG).show();
        } else {
            mTaskQueue.offer(task);
            if (!isRunning) {
                startManage();
            }
        }
    }

    /**
     * Compares getId with the given string across downloading, queued and paused tasks, in that
     * order.
     */
    public synchronized boolean hasTask(String url) {
        for (int i = 0; i < mDownloadingTasks.size(); i++) {
            FileDownloader task = mDownloadingTasks.get(i);
            if (task.getId().equals(url))
                return true;
        }
        for (int i = 0; i < mTaskQueue.size(); i++) {
            FileDownloader task = mTaskQueue.get(i);
            if (task.getId().equals(url))
                return true;
        }
        for (int i = 0; i < mPausingTasks.size(); i++) {
            FileDownloader task = mPausingTasks.get(i);
            if (task.getId().equals(url))
                return true;
        }
        return false;
    }

    public synchronized FileDownloader getTask(int position) {
        // Positions cover downloading tasks first, then queued ones. With 2 downloading, position
        // 3 returns queue entry 1, and a position past both returns null from TaskQueue.get.
        // Paused tasks have no position here.
        if (position >= mDownloadingTasks.size())
            return mTaskQueue.get(position - mDownloadingTasks.size());
        else
            return mDownloadingTasks.get(position);
    }

    public synchronized int getQueueTaskCount() {
        return mTaskQueue.size();
    }

    public synchronized int getUploadingTaskCount() {
        return mDownloadingTasks.size();
    }

    public synchronized int getPausingTaskCount() {
        return mPausingTasks.size();
    }

    /**
     * addTask compares this sum with MAX_TASK_COUNT, so with 50 tasks across the three collections
     * new ones are refused.
     */
    public synchronized int getTotalTaskCount() {
        return getQueueTaskCount() + getUploadingTaskCount() + getPausingTaskCount();
    }

    /**
     * @Description describe: 暂停传入链接下载的一个任务
     */
    public synchronized void pauseTask(String url) {
        // Each task whose id matches goes to pauseTask(FileDownloader), which stops it and moves
        // it to the pausing list.
        for (int i = 0; i < mDownloadingTasks.size(); i++) {
            FileDownloader task = mDownloadingTasks.get(i);
            if (task != null)
                if (task.getId().equals(url)) {
                    pauseTask(task);
                }
        }
    }

    public synchronized void pauseAllTask() {
        // Queued tasks move to the pausing list without a stop call, always taking the head until
        // the queue is empty.
        while (mTaskQueue.size() > 0) {
            FileDownloader task = mTaskQueue.get(0);
            mTaskQueue.remove(task);
            mPausingTasks.add(task);
        }
        // 遍历副本 pauseTask会从正在下载的列表中移除
        for (FileDownloader task : new ArrayList<>(mDownloadingTasks)) {
            if (task != null) {
                pauseTask(task);
            }
        }
    }

    public synchronized void deleteTask(String url) {
        FileDownloader task = null;
        FileDownloader found = null;
        // A match among downloading tasks is removed and cancelled and ends the search. Otherwise
        // every match in the queue and the pausing list is removed, and the last one found is
        // cancelled after both loops.
        for (int i = 0; i < mDownloadingTasks.size(); i++) {
            task = mDownloadingTasks.get(i);
            if (task != null) {
                if (task.getId().equals(url)) {
                    mDownloadingTasks.remove(task);
                    task.cancel(true);
                    return;
                }
            }
        }
        for (int i = 0; i < mTaskQueue.size(); i++) {
            task = mTaskQueue.get(i);
            if (task != null) {
                if (task.getId().equals(url)) {
                    mTaskQueue.remove(task);
                    found = task;
                }
            }
        }
        for (int i = 0; i < mPausingTasks.size(); i++) {
            task = mPausingTasks.get(i);
            if (task != null)
                if (task.getId().equals(url)) {
                    mPausingTasks.remove(task);
                    found = task;
                }
        }
        if (found != null) {
            found.cancel(true);
        }
    }

    /**
     * @Description describe: 继续下载一个任务
     */
    public synchronized void continueTask(String url) {
        for (int i = 0; i < mPausingTasks.size(); i++) {
            FileDownloader task = mPausingTasks.get(i);
            if (task != null)
                if (task.getId().equals(url))
                    continueTask(task);
        }
    }

    /**
     * Frees a download slot, so poll can hand out the next queued task on its next check.
     */
    public synchronized void pauseTask(FileDownloader task) {
        if (task != null) {
            task.stop();
            mDownloadingTasks.remove(task);
            mPausingTasks.add(task);
        }
    }

    /**
     * The task is not restarted here: run takes it from the queue later and resumes it, or
     * executes it if it is still PENDING.
     */
    public synchronized void continueTask(FileDownloader task) {
        if (task != null) {
            mPausingTasks.remove(task);
            mTaskQueue.offer(task);
        }
    }

    /**
     * @Description describe: 为所有的任务设置回调
     */
    public synchronized ArrayList<FileDownloader> registerCallback(DownloadCallback mCallback) {
        ArrayList<FileDownloader> temp = new ArrayList<>();
        // Sets the same callback on every task in all three collections.
        for (int i = 0; i < mDownloadingTasks.size(); i++) {
            FileDownloader task = mDownloadingTasks.get(i);
            task.setmCallback(mCallback);
            if (!temp.contains(task))
                temp.add(task);
        }
        for (int i = 0; i < mTaskQueue.size(); i++) {
            FileDownloader task = mTaskQueue.get(i);
            task.setmCallback(mCallback);
            if (!temp.contains(task))
                temp.add(task);
        }
        for (int i = 0; i < mPausingTasks.size(); i++) {
            FileDownloader task = mPausingTasks.get(i);
            task.setmCallback(mCallback);
            if (!temp.contains(task))
                temp.add(task);
        }
        return null;
    }

    /**
     * @Description describe: 获取所有的未完成的任务
     */
    public synchronized ArrayList<FileDownloader> getTotalTask() {
        // Builds a new list in the order downloading, queued, paused, skipping entries already
        // present by equals, so changing the result leaves the manager's collections untouched.
        ArrayList<FileDownloader> temp = new ArrayList<>();
        for (int i = 0; i < mDownloadingTasks.size(); i++) {
            FileDownloader task = mDownloadingTasks.get(i);
            if (!temp.contains(task))
                temp.add(task);
        }
        for (int i = 0; i < mTaskQueue.size(); i++) {
            FileDownloader task = mTaskQueue.get(i);
            if (!temp.contains(task))
                temp.add(task);
        }
        for (int i = 0; i < mPausingTasks.size(); i++) {
            FileDownloader task = mPausingTasks.get(i);
            if (!temp.contains(task))
                temp.add(task);
        }
        return temp;
    }

    /**
     * @Description describe: 将所有的任务都取消并清除
     */
    public synchronized void deleteAllTask() {
        this.isRunning = false;
        // Queued tasks are cancelled and removed one by one from the head; downloading and paused
        // tasks are cancelled in place and both lists are cleared afterwards.
        while (mTaskQueue.size() > 0) {
            FileDownloader task = mTaskQueue.get(0);
            task.cancel(true);

            mTaskQueue.remove(task);
        }
        for (FileDownloader downloader : mDownloadingTasks) {
            downloader.cancel(true);
        }
        for (FileDownloader downloader : mPausingTasks) {
            downloader.cancel(true);
        }

        mDownloadingTasks.clear();
        mPausingTasks.clear();
    }


    private class TaskQueue {
        /**
         * A LinkedList, so get can index it by position.
         */
        private Queue<FileDownloader> taskQueue;

        public TaskQueue() {
            taskQueue = new LinkedList<>();
        }

        public void offer(FileDownloader task) {
            taskQueue.offer(task);
        }

        //等待有空闲的下载位置并取出下一个任务
        public FileDownloader poll() {
            FileDownloader task;
            while (true) {
                // The manager's monitor is held only while checking the slot count and taking a
                // task. It is released during the sleep so that addTask, pauseTask and the other
                // synchronized methods can run meanwhile.
                synchronized (DownloadManager.this) {
                    // Works as an if: it returns the head when fewer than MAX_DOWN_THREAD_COUNT
                    // tasks are downloading and the queue is not empty; otherwise the thread
                    // sleeps one second and checks again.
                    while ((mDownloadingTasks.size() < MAX_DOWN_THREAD_COUNT)
                            && (task = taskQueue.poll()) != null) {
                        return task;
                    }
                }
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        public FileDownloader get(int position) {
            // Positions at or beyond the size return null instead of throwing.
            if (position >= size()) {
                return null;
            } else {
                return ((LinkedList<FileDownloader>) taskQueue).get(position);
            }
        }

        public int size() {
            return taskQueue.size();
        }

        /**
         * An out-of-range position passes null to remove(FileDownloader), which removes nothing
         * unless a null entry is queued.
         */
        public boolean remove(int position) {
            return remove(get(position));
        }

        public boolean remove(FileDownloader task) {
            return taskQueue.remove(task);
        }
    }


    //从正在下载 等待队列 和 暂停列表里面移除
    public synchronized void remove(FileDownloader task) {
        // Matches by id but removes and cancels the passed instance. A match among downloading
        // tasks ends the search; otherwise both the queue and the pausing list are checked.
        for (int i = 0; i < mDownloadingTasks.size(); i++) {
            FileDownloader m = mDownloadingTasks.get(i);
            if (m != null)
                if (m.getId().equals(task.getId())) {
                    mDownloadingTasks.remove(task);
                    task.cancelTask();
                    return;
                }
        }
        for (int i = 0; i < mTaskQueue.size(); i++) {
            FileDownloader m = mTaskQueue.get(i);
            if (m != null)
                if (m.getId().equals(task.getId())) {
                    mTaskQueue.remove(task);
                    task.cancelTask();
                }
        }
        for (int i = 0; i < mPausingTasks.size(); i++) {
            FileDownloader m = mPausingTasks.get(i);
            if (m != null)
                if (m.getId().equals(task.getId())) {
                    mPausingTasks.remove(task);
                    task.cancelTask();
                }
        }
    }

    //从正在下载 等待队列 和 暂停列表里面移除
    public synchronized void remove(String id) {
        // Like remove(FileDownloader), but removes and cancels the stored instance whose id
        // matches.
        FileDownloader m;
        for (int i = 0; i < mDownloadingTasks.size(); i++) {
            m = mDownloadingTasks.get(i);
            if (m != null)
                if (m.getId().equals(id)) {
                    mDownloadingTasks.remove(m);
                    m.cancelTask();
                    return;
                }
        }
        for (int i = 0; i < mTaskQueue.size(); i++) {
            m = mTaskQueue.get(i);
            if (m != null)
                if (m.getId().equals(id)) {
                    mTaskQueue.remove(m);
                    m.cancelTask();
                }
        }
        for (int i = 0; i < mPausingTasks.size(); i++) {
            m = mPausingTasks.get(i);
            if (m != null)
                if (m.getId().equals(id)) {
                    mPausingTasks.remove(m);
                    m.cancelTask();
                }
        }
    }

    /**
     * Returns the first task with the id, looking in downloading, queued, then paused order, or
     * null when none matches.
     */
    private synchronized FileDownloader getTask(String id) {
        FileDownloader m = null;
        for (int i = 0; i < mDownloadingTasks.size(); i++) {
            m = mDownloadingTasks.get(i);
            if (m != null)
                if (m.getId().equals(id)) {
                    return m;
                }
        }
        for (int i = 0; i < mTaskQueue.size(); i++) {
            m = mTaskQueue.get(i);
            if (m != null)
                if (m.getId().equals(id)) {
                    return m;
                }
        }
        for (int i = 0; i < mPausingTasks.size(); i++) {
            m = mPausingTasks.get(i);
            if (m != null)
                if (m.getId().equals(id)) {
                    return m;
                }
        }
        return null;
    }

    /**
     * Not synchronized itself: the lookup holds the lock, and bindView runs after it is released.
     * Nothing happens when no task has the id.
     */
    public void bindTaskView(ViewHolder holder, String taskId) {
        FileDownloader task = getTask(taskId);
        if (task != null) {
            task.bindView(holder);
        }
    }
}
