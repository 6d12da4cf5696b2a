/*
 * Binds the cancel button to the recorder session. The button is enabled only while the session is
 * unlocked and publishing has completed, which is checked again on each binding notification. A
 * click logs a tracking event, then cancels through the session's client.
 */
package com.duanqu.qupai.recorder;

import android.view.View;

import com.duanqu.qupai.tracking.Tracker;
import com.duanqu.qupai.utils.Observable;
import com.duanqu.qupai.utils.Observer;

public class CancelButtonBinding implements Observer, View.OnClickListener {

    private final View _View;

    private final RecorderSession _Session;

    private final Tracker _Tracker;

    public CancelButtonBinding(View canncelBtn, Tracker tracker, RecorderBinding binding ) {
        this._View = canncelBtn;
        this._Session = binding.getSession();
        this._Tracker = tracker;

        canncelBtn.setOnClickListener(this);

        binding.addObserver(this);

    }

    @Override
    public void update(Observable observable, Object data) {
        // The constructor does not call this, so the enabled state stays as the layout set it
        // until the first notification.
        _View.setEnabled(! _Session.isLocked() && _Session.isPublishCompleted());
    }

    @Override
    public void onClick(View v) {
        _Tracker.track(R.id.qupai_event_record_quit);
        _Session.getClient().cancelSession();
    }

}
