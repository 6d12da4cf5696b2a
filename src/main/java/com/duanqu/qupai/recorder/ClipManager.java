/*
 * Holds the recorded clips in order and reports changes to two kinds of listener. List listeners
 * are called once when they register and again after each added clip. Clip listeners are called
 * when an existing clip's content is updated. Total duration is recomputed from the clips on each
 * query and compared with the minimum and maximum set at construction.
 */
package com.duanqu.qupai.recorder;

import com.duanqu.qupai.project.Clip;

import java.util.ArrayList;
import java.util.List;

/**
 * 已拍摄的片段. 片段增加时通知 Listener (登记时先收到一次当前列表),
 * 片段内容 (时长) 变化时通知 OnClipChangeListener.
 */
public class ClipManager {

    /** onClipListChange 的 type: 登记时的当前列表 */
    public static final int CLIP_LIST_INIT = 0;
    /** onClipListChange 的 type: 增加了片段 */
    public static final int CLIP_LIST_ADD = 1;

    public interface Listener {
        void onClipListChange(ClipManager source, int type);
    }

    public interface OnClipChangeListener {
        void onClipChange(ClipManager source, Clip clip);
    }

    private final List<Clip> _ClipList = new ArrayList<Clip>();
    private final List<Listener> _Listeners = new ArrayList<Listener>();
    private final List<OnClipChangeListener> _ClipChangeListeners = new ArrayList<OnClipChangeListener>();

    private final long _MinDurationNano;
    private final long _MaxDurationNano;

    public ClipManager(long min_duration_nano, long max_duration_nano) {
        _MinDurationNano = min_duration_nano;
        _MaxDurationNano = max_duration_nano;
    }

    /**
     * Returns the internal list itself, not a copy, so callers see later additions and any change
     * they make alters the totals.
     */
    public List<Clip> getClipList() {
        return _ClipList;
    }

    public boolean isEmpty() {
        return _ClipList.isEmpty();
    }

    /**
     * Sums on every call. For example, clips of 1.2 s and 0.8 s give 2.0 s, which reaches a 2 s
     * minimum because both checks use >=.
     */
    public long getDurationNano() {
        long duration = 0;
        for (Clip clip : _ClipList) {
            duration += clip.getDurationNano();
        }
        return duration;
    }

    public boolean isMinDurationReached() {
        return getDurationNano() >= _MinDurationNano;
    }

    public boolean isMaxDurationReached() {
        return getDurationNano() >= _MaxDurationNano;
    }

    public void addListener(Listener listener) {
        _Listeners.add(listener);
        // The immediate CLIP_LIST_INIT call lets a new listener catch up with clips added before
        // it registered.
        listener.onClipListChange(this, CLIP_LIST_INIT);
    }

    public void addClipChangeListener(OnClipChangeListener listener) {
        _ClipChangeListeners.add(listener);
    }

    public void addClip(Clip clip) {
        // The clip is appended before notifying, so listeners already find it in getClipList.
        _ClipList.add(clip);
        // Looping over a copy lets a listener register others during its callback without breaking
        // the loop; the new ones are not called this round.
        for (Listener listener : new ArrayList<Listener>(_Listeners)) {
            listener.onClipListChange(this, CLIP_LIST_ADD);
        }
    }

    /** 片段的时长或文件有了变化 */
    public void updateClip(Clip clip) {
        for (OnClipChangeListener listener : new ArrayList<OnClipChangeListener>(_ClipChangeListeners)) {
            listener.onClipChange(this, clip);
        }
    }
}
