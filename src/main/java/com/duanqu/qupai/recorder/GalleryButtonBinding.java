/*
 * Keeps the gallery button in step with the recorder. A click is tracked and asks the session
 * client to open the gallery page. The button is shown only while the clip list is empty, and it
 * is disabled whenever the session reports itself locked. Both listener registrations are made in
 * the constructor.
 */
package com.duanqu.qupai.recorder;

import android.view.View;

import com.duanqu.qupai.tracking.Tracker;
import com.duanqu.qupai.utils.Observable;
import com.duanqu.qupai.utils.Observer;

class GalleryButtonBinding implements Observer, View.OnClickListener, ClipManager.Listener {

    private final View _View;


    private final Tracker _Tracker;

    private final RecorderSession _Session;


    public GalleryButtonBinding(
            View v, Tracker t, RecorderBinding b) {

        _View = v;
        _View.setOnClickListener(this);

        _Tracker = t;
        _Session = b.getSession();

        b.addListener(this);
        b.addObserver(this);
    }

    @Override
    public void onClick(View v) {
        _Tracker.onClick(v);
        _Session.getClient().openGalleryPage();

    }

    @Override
    public void onClipListChange(ClipManager source, int type) {
        int visibility = View.VISIBLE;
        if(!source.isEmpty()){
            visibility = View.GONE;
        }
        _Tracker.setVisibility(_View, visibility);
    }

    @Override
    public void update(Observable observable, Object content) {
        _View.setEnabled(!_Session.isLocked());
    }
}
