/*
 * Runs one background thread that uploads queued files one at a time. A live task sits in the
 * queue, the uploading list or the paused list, while allTasks keeps added tasks, finished ones
 * included, until they are deleted. addTask checks storage, the task cap and duplicate paths
 * before queueing. run takes the queue head once nothing is uploading, marks it uploading and
 * calls its execute. Pause, continue, delete and schedule move tasks between the lists under this
 * object's lock, and TaskQueue.poll takes the same lock, so a task is never taken midway through
 * one of those changes.
 */
package com.talsarel.personreadbean.upload;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.talsarel.personreadbean.common.util.StorageUtils;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

/**
 * 上传管理
 */
public class UploadManager extends Thread {
    private Context mContext;

    /**
     * Waiting tasks in FIFO order; poll hands out the head only while the uploading list is below
     * MAX_DOWN_THREAD_COUNT.
     */
    private TaskQueue mTaskQueue;

    // 上传中的任务
    private List<UploadFileBean> mUploadingTasks;

    /**
     * Filled by pauseTask and pauseAllTask; continueTask and resumeAllTask move tasks back to the
     * queue.
     */
    private List<UploadFileBean> mPausingTasks;

    /**
     * Entries leave only through deleteTask, deleteAllTask or setAllTasks replacing the list, so
     * the size checked against MAX_TASK_COUNT counts finished tasks too.
     */
    private List<UploadFileBean> allTasks;

    // 是否正在运行
    private Boolean isRunning = false;

    /**
     * While false, run sleeps in 100 ms steps instead of taking tasks; a task already started is
     * not stopped.
     */
    private boolean runEnable = true;

    // 设置最大上传线程数为 1
    private static final int MAX_DOWN_THREAD_COUNT = 1;
    //设置最大上传数量
    private static final int MAX_TASK_COUNT = 200;

    public UploadManager(Context context) {
        this.mContext = context;

        mTaskQueue = new TaskQueue();
        mUploadingTasks = new ArrayList<UploadFileBean>();
        mPausingTasks = new ArrayList<UploadFileBean>();
        allTasks = new ArrayList<UploadFileBean>();
    }

    /**
     * A second call hits the IllegalThreadStateException from Thread.start, which is caught and
     * printed, so it only resets isRunning.
     */
    public void startManage() {
        isRunning = true;

        try {
            this.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pauses everything before interrupting. If the thread is waiting in poll, poll swallows the
     * interrupt and keeps waiting, so the loop exits only after poll returns a task. With
     * runEnable false the loop exits almost at once.
     */
    public void close() {
        isRunning = false;

        pauseAllTask();

        this.interrupt();
    }


    public boolean isRunning() {
        return isRunning;
    }

    /*
     *
     * @see java.lang.Thread#run()
     */
    public void run() {
        // The task joins the uploading list before execute, so the next poll check sees the single
        // slot as taken until schedule, pauseTask or a delete removes it.
        while (isRunning) {
            if (runEnable) {
                UploadFileBean task = mTaskQueue.poll();
                mUploadingTasks.add(task);
                task.execute();
            } else {
                try {
                    Thread.currentThread().sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        super.run();
    }

    /**
     * 添加任务
     *
     * @param task
     * @param mHandler
     * @throws MalformedURLException
     */
    public void addTask(UploadFileBean task, Handler mHandler) throws MalformedURLException {
        // A null task is ignored and sends no message. Checks run in order and the first failure
        // sends its code to mHandler: 5 for no SD card, 2 for a card that is not writable, 3 when
        // the cap is reached and 4 for a path that is already live. A task without a card gets 5
        // even if it is also a duplicate.
        if (task != null) {
            Message message;
            if (!StorageUtils.isSDCardPresent()) {
                message = mHandler.obtainMessage(5);
                mHandler.sendMessage(message);
            } else if (!StorageUtils.isSdCardWrittenable()) {
                message = mHandler.obtainMessage(2);
                mHandler.sendMessage(message);
            } else if (getTotalTaskCount() >= MAX_TASK_COUNT) {//总任务数不能超过200
                message = mHandler.obtainMessage(3);
                mHandler.sendMessage(message);
            } else if (hasTask(task.getFilePath())) {//已有这个任务
                message = mHandler.obtainMessage(4);
                mHandler.sendMessage(message);
            } else {
                allTasks.add(task);
                // 删除全部任务后线程仍在等任务: 置回运行, 取到这个任务后不退出
                if (isAlive()) {
                    isRunning = true;
                }
                mTaskQueue.offer(task);
            }
        }
    }

    /**
     * 判断是不是有这个任务
     *
     * @param url
     * @return
     */
    public boolean hasTask(String url) {
        // Searches uploading, queued and paused tasks by file path but not allTasks, so a task
        // that has left those lists, for example through schedule, no longer blocks its path from
        // being added again.
        UploadFileBean task = null;
        for (int i = 0; i < mUploadingTasks.size(); i++) {
            task = mUploadingTasks.get(i);
            if (task.getFilePath().equals(url)) {
                return true;
            }
        }
        for (int i = 0; i < mTaskQueue.size(); i++) {
            task = mTaskQueue.get(i);
            if (task.getFilePath().equals(url)) {
                return true;
            }
        }
        for (int i = 0; i < mPausingTasks.size(); i++) {
            task = mPausingTasks.get(i);
            if (task.getFilePath().equals(url)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Treats uploading tasks followed by queued ones as a single list: with 1 uploading and 3
     * queued, position 2 is queue index 1 and position 4 gives null.
     */
    public UploadFileBean getUploadingTask(int position) {
        return position >= mUploadingTasks.size() ? mTaskQueue
                .get(position - mUploadingTasks.size()) : mUploadingTasks
                .get(position);
    }
    public UploadFileBean getTask(int position) {
        return position < allTasks.size() ? allTasks.get(position): null;
    }

    public int getQueueTaskCount() {
        return mTaskQueue.size();
    }

    public int getUploadingTaskCount() {
        return mUploadingTasks.size();
    }

    public int getPausingTaskCount() {
        return mPausingTasks.size();
    }

    public int getTotalTaskCount() {
        return allTasks.size();
    }

    /**
     * Hands back the live list, not a copy; the cast holds for the ArrayList that the constructor
     * builds.
     */
    public ArrayList<UploadFileBean> getTotalTask() {
        return (ArrayList<UploadFileBean>) allTasks;
    }

    /**
     * 删除所有任务
     */
    public synchronized void deleteAllTask() {
        // Cancels the uploader of every queued, uploading and paused task, then empties all four
        // collections; tasks held only in allTasks are dropped without a cancel.
        isRunning = false;

        // 从后往前遍历，删除时不会跳过任务
        for (int i = mTaskQueue.size() - 1; i >= 0; i--) {
            UploadFileBean task = mTaskQueue.get(i);
            Uploader uploader = task.getUploaderHandler();
            if (uploader != null) {
                uploader.cancel();
            }
            mTaskQueue.remove(task);
        }
        for (UploadFileBean task : mUploadingTasks) {
            Uploader uploader = task.getUploaderHandler();
            if (uploader != null) {
                uploader.cancel();
            }
        }
        for (UploadFileBean task : mPausingTasks) {
            Uploader uploader = task.getUploaderHandler();
            if (uploader != null) {
                uploader.cancel();
            }
        }

        // Cleared after the for-each loops, because removing inside them would throw
        // ConcurrentModificationException.
        mUploadingTasks.clear();
        mPausingTasks.clear();

        allTasks.clear();
    }

    /**
     * 暂停一个任务
     *
     * @param url
     */
    public synchronized void pauseTask(String url) {
        // Only uploading tasks are checked; a queued or paused task with this path is left alone.
        UploadFileBean task = null;
        for (int i = 0; i < mUploadingTasks.size(); i++) {
            task = mUploadingTasks.get(i);
            if (task != null) {
                if (task.getFilePath().equals(url)) {
                    pauseTask(task);
                }
            }
        }
    }

    /**
     * 暂停所有任务
     */
    public synchronized void pauseAllTask() {
        // Uploading tasks go to the paused list first, then the queue in order: uploading A with
        // queue [B, C] leaves paused [A, B, C] and an empty queue, and resumeAllTask requeues them
        // in that order.
        UploadFileBean task = null;

        for (int i = 0; i < mUploadingTasks.size(); i++) {
            task = mUploadingTasks.get(i);
            if (task != null) {
                pauseTask(task);
            }
        }

        for (int i = 0; i < mTaskQueue.size(); i++) {
            task = mTaskQueue.get(i);
            mPausingTasks.add(task);
        }
        mTaskQueue.taskQueue.clear();
    }

    /**
     * 全部继续
     */
    public synchronized void resumeAllTask() {
        // 暂停后新加的任务排在暂停的任务之后
        mPausingTasks.addAll(mTaskQueue.taskQueue);
        // With paused [A, B] and queue [C], paused becomes [A, B, C] and is moved whole into the
        // emptied queue; the tasks start again as run polls them.
        mTaskQueue.taskQueue.clear();
        mTaskQueue.taskQueue.addAll(mPausingTasks);
        mPausingTasks.clear();
    }

    /**
     * 删除一个任务
     *
     * @param url
     */
    public synchronized void deleteTask(String url) {
        // Checks uploading, queued, paused and then allTasks alone by file path, and handles only
        // the first match. That task is removed from its live list and from allTasks, and its
        // uploader is cancelled if set. The final loop covers finished tasks.
        UploadFileBean task = null;
        for (int i = 0; i < mUploadingTasks.size(); i++) {
            task = mUploadingTasks.get(i);
            if (task != null) {
                if (task.getFilePath().equals(url)) {
                    mUploadingTasks.remove(task);
                    allTasks.remove(task);
                    Uploader uploader = task.getUploaderHandler();
                    if (uploader != null) {
                        uploader.cancel();
                    }
                    return;
                }
            }
        }
        for (int i = 0; i < mTaskQueue.size(); i++) {
            task = mTaskQueue.get(i);
            if (task != null) {
                if (task.getFilePath().equals(url)) {
                    mTaskQueue.remove(task);
                    allTasks.remove(task);
                    Uploader uploader = task.getUploaderHandler();
                    if (uploader != null) {
                        uploader.cancel();
                    }
                    return;
                }
            }
        }
        for (int i = 0; i < mPausingTasks.size(); i++) {
            task = mPausingTasks.get(i);
            if (task != null) {
                if (task.getFilePath().equals(url)) {
                    mPausingTasks.remove(task);
                    allTasks.remove(task);
                    Uploader uploader = task.getUploaderHandler();
                    if (uploader != null) {
                        uploader.cancel();
                    }
                    return;
                }
            }
        }
        for (int i = 0; i < allTasks.size(); i++) {
            task = allTasks.get(i);
            if (task != null) {
                if (task.getFilePath().equals(url)) {
                    allTasks.remove(task);
                    Uploader uploader = task.getUploaderHandler();
                    if (uploader != null) {
                        uploader.cancel();
                    }
                    return;
                }
            }
        }
    }

    /**
     * 继续上传
     *
     * @param url
     */
    public synchronized void continueTask(String url) {
        UploadFileBean task = null;
        for (int i = 0; i < mPausingTasks.size(); i++) {
            task = mPausingTasks.get(i);
            if (task != null) {
                if (task.getFilePath().equals(url)) {
                    continueTask(task);
                }
            }
        }
    }

    /**
     * Leaving the uploading list frees the slot that poll checks. The task is added to paused even
     * if it was not uploading, and its upload is then aborted.
     */
    public synchronized void pauseTask(UploadFileBean task) {
        if (task != null) {
            mUploadingTasks.remove(task);
            mPausingTasks.add(task);
            // 暂停正在上传的任务
            Uploader mUploader = task.getUploaderHandler();
            if (mUploader != null) {
                mUploader.cancel();
            }
        }
    }

    /**
     * Checks paused first, otherwise removes the task from uploading to free the slot that poll
     * checks. allTasks keeps the task, and a null task changes nothing.
     */
    public synchronized void schedule(UploadFileBean task) {
        if (mPausingTasks.contains(task)) {
            mPausingTasks.remove(task);
        } else if (task != null) {
            mUploadingTasks.remove(task);
        }
    }

    public synchronized void continueTask(UploadFileBean task) {
        if (task != null) {
            mPausingTasks.remove(task);
            mTaskQueue.offer(task);
        }
    }

    public void delete(UploadFileBean task) {
        deleteTask(task.getFilePath());
    }

    /**
     * Compares id with the file path of each task in allTasks and returns the first match, or
     * null.
     */
    public UploadFileBean getTaskById(String id) {
        UploadFileBean task = null;
        for (int i = 0; i < allTasks.size(); i++) {
            task = allTasks.get(i);
            if (task != null) {
                if (task.getFilePath().equals(id)) {
                    return task;
                }
            }
        }
        return null;
    }

    public List<UploadFileBean> getAllTasks() {
        return allTasks;
    }

    /**
     * Keeps the given list itself and appends all its tasks to the queue tail, without the
     * duplicate checks that addTask makes.
     */
    public synchronized void setAllTasks(List<UploadFileBean> allTasks) {
        this.allTasks = allTasks;
        mTaskQueue.taskQueue.addAll(allTasks);
    }

    /**
     * 上传队列
     */
    private class TaskQueue {
        private Queue<UploadFileBean> taskQueue = null;

        public TaskQueue() {
            taskQueue = new LinkedList<UploadFileBean>();
        }

        public void offer(UploadFileBean task) {
            taskQueue.offer(task);
        }

        /**
         * Checks under the manager's lock, then releases the lock and sleeps 1 s before retrying;
         * an interrupt only cuts a sleep short.
         */
        public UploadFileBean poll() {
            while (true) {
                synchronized (UploadManager.this) {// 不在暂停全部的中途取任务
                    if (mUploadingTasks.size() < MAX_DOWN_THREAD_COUNT) {
                        UploadFileBean task = taskQueue.poll();
                        if (task != null) {
                            return task;
                        }
                    }
                }
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        public UploadFileBean get(int position) {
            return position >= size() ? null : ((LinkedList<UploadFileBean>) taskQueue)
                    .get(position);
        }

        public int size() {
            return taskQueue.size();
        }

        public boolean remove(int position) {
            return taskQueue.remove(get(position));
        }

        public boolean remove(UploadFileBean task) {
            return taskQueue.remove(task);
        }
    }

    public void restart() {
        runEnable = true;
    }

    public void pause() {
        runEnable = false;
    }
    public boolean isRunEnable() {
        return runEnable;
    }

}
