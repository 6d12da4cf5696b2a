/*
 * A bound service that returns itself through its binder and keeps a small list of countdown
 * timers, each with an id. Each CountDownThreadSafe owns a java.util.Timer that fires once per
 * second. On each tick it decrements a shared AtomicInteger and reports the remaining count to its
 * CountDownCallback. When the count reaches zero it calls finish(0) and stops its Timer. Tasks are
 * added and started through addCountDownTask, looked up by id with getTask, and restarted with a
 * new callback or counter through restart.
 */
package com.talsarel.personreadbean.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.talsarel.personreadbean.callbacks.CountDownCallback;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

public class CountDownService extends Service {

    private MyBinder mBinder = new MyBinder();
    private final int MAX_TASK_NUM = 5;

    /**
     * Created in onCreate, so the add and lookup methods need the service to have been created
     * first.
     */
    private ArrayList<CountDownThreadSafe> taskList;

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    public class MyBinder extends Binder {
        public CountDownService getService() {
            return CountDownService.this;
        }
    }

    @Override
    public void onCreate() {
        taskList = new ArrayList<>();
        super.onCreate();
    }

    //根据id获取对应的task
    public CountDownThreadSafe getTask(int id) {
        CountDownThreadSafe mCountDownThreadSafe = null;
        // The whole list is scanned without breaking, so when several tasks share an id the last
        // one wins; null is returned when none matches.
        for (CountDownThreadSafe m : taskList) {
            if (m.id == id) {
                mCountDownThreadSafe = m;
            }
        }
        return mCountDownThreadSafe;
    }

    public void addCountDownTask(CountDownThreadSafe mCountDownThreadSafe) {
        // Throws once five tasks are held.
        if (taskList.size() >= MAX_TASK_NUM) {
            throw new IllegalStateException("当前定时器过多 请先移除 次要的");
        }
        // contains relies on equals, which CountDownThreadSafe does not override, so only the same
        // instance counts as already present; that instance is neither added again nor restarted.
        if (!taskList.contains(mCountDownThreadSafe)) {
            taskList.add(mCountDownThreadSafe);
            mCountDownThreadSafe.start();
        }
    }

    public CountDownThreadSafe addCountDownTask(CountDownCallback mCallback, AtomicInteger time, int id) {
        // This overload throws once three tasks are held, a lower limit than the other overload's
        // five.
        if (taskList.size() >= MAX_TASK_NUM - 2) {
            throw new IllegalStateException("当前定时器过多 请先移除 次要的");
        }
        CountDownThreadSafe mCountDownThreadSafe = new CountDownThreadSafe(mCallback, time, id);
        // The instance was just created, so this check never finds it and the task is always added
        // and started.
        if (!taskList.contains(mCountDownThreadSafe)) {
            taskList.add(mCountDownThreadSafe);
            mCountDownThreadSafe.start();
        }
        return mCountDownThreadSafe;
    }

    //重新再次开始一个定时器
    public void restart(CountDownThreadSafe mCountDownThreadSafe, CountDownCallback mCallback, AtomicInteger time) {
        // Null arguments keep the task's current callback or counter. The reused counter keeps its
        // decremented value, so a finished task restarted with a null time goes from 0 to -1 on
        // its first tick and calls finish at once.
        mCountDownThreadSafe.restart(mCallback == null ? mCountDownThreadSafe.mCallback : mCallback,
                time == null ? mCountDownThreadSafe.time : time);
    }

    //定时器 支持多线程 支持id编号 不同的id支持不同的回调
    public class CountDownThreadSafe {
        private Timer mTimer = new Timer();
        private int currentTime = -1;
        private boolean isRunning = false;
        private CountDownCallback mCallback;
        private AtomicInteger time;
        private int id;

        public CountDownThreadSafe(CountDownCallback mCallback, AtomicInteger time, int id) {
            this.mCallback = mCallback;
            this.time = time;
            this.id = id;
        }

        public int getCurrentTime() {
            return currentTime;
        }

        /**
         * Example with time at 3: with delay 0 and period 1000 the first tick runs at once and
         * calls running(2), a second later running(1), and on the third tick the count hits 0 and
         * finish(0) is called, about two seconds after start.
         */
        private void countDown(final AtomicInteger time) {
            isRunning = false;
            currentTime = time.get();
            // A cancelled Timer cannot schedule again, so the old one is cancelled to stop any
            // earlier schedule and a new Timer is made.
            mTimer.cancel();
            mTimer = new Timer();
            // The task captures this local Timer, so it stops its own Timer even if mTimer is
            // later replaced by restart or another countDown.
            final Timer timer = mTimer;
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // isRunning turns true only on the first tick; countDown clears it beforehand,
                    // so start() still reschedules until that tick has run.
                    isRunning = true;
                    currentTime = time.decrementAndGet();
                    if (currentTime <= 0) {
                        isRunning = false;
                        // An unqualified cancel() here resolves to this TimerTask's own cancel,
                        // not to the outer CountDownThreadSafe.cancel.
                        cancel();
                        timer.cancel();
                        timer.purge();
                        //回调结束的状态
                        if (mCallback != null) {
                            mCallback.finish(0);
                        }
                    } else {
                        if (mCallback != null) {
                            mCallback.running(currentTime);
                        }
                    }
                }
            }, 0, 1000);
        }

        public CountDownCallback getmCallback() {
            return mCallback;
        }

        public void setmCallback(CountDownCallback mCallback) {
            this.mCallback = mCallback;
        }

        public boolean start() {
            // Returns false without rescheduling once a tick has marked the timer running.
            if (isRunning) {
                return false;
            }
            countDown(time);
            return true;
        }

        //重新再次开始一个定时器
        public void restart(CountDownCallback mCallback, AtomicInteger time) {
            if (this.mCallback != null) {
                this.mCallback = null;
            }
            if (isRunning) {
                mTimer.cancel();
                mTimer.purge();
                mTimer = new Timer();
            }
            // The new callback is set before countDown, so the first tick, which runs immediately,
            // already reports to it.
            this.mCallback = mCallback;
            countDown(time);
        }

        public void cancel() {
            // Stops the Timer without resetting isRunning or currentTime.
            if (isRunning) {
                mTimer.cancel();
                mTimer.purge();
            }
        }

    }
}
