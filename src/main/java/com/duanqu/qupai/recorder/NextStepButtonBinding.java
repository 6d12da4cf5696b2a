/*
 * Drives the next-step button from clip state. Any change to a clip or to the clip list re-checks
 * whether the minimum recording duration is reached and enables the button to match, and a click
 * asks the session for the next step.
 */
package com.duanqu.qupai.recorder;

import android.view.View;

import com.duanqu.qupai.project.Clip;
import com.duanqu.qupai.tracking.Tracker;

class NextStepButtonBinding implements ClipManager.OnClipChangeListener, ClipManager.Listener, View.OnClickListener {

    private final View _View;

    private final Tracker _Tracker;

    private final RecorderSession _Session;

    public NextStepButtonBinding(
            View v, Tracker t, RecorderBinding b) {

        _View = v; _Session = b.getSession();

        _Tracker = t;

        b.addListener(this);

        b.addClipChangeListener(this);

        _View.setOnClickListener(this);
    }

    public void update(ClipManager c) {
        _View.setEnabled(c.isMinDurationReached());
    }

    @Override
    public void onClipChange(ClipManager source, Clip clip) {
        update(source);
    }

    @Override
    public void onClipListChange(ClipManager source, int type) {
        update(source);
    }

    @Override
    public void onClick(View v) {
        // The event is tracked only when the session accepts the request, so a refused click
        // leaves no record.
        if (_Session.requestNextStep()) {
            _Tracker.track(R.id.qupai_event_record_manualnext);
        }
    }
}
