/*
 * Keeps a save button in step with the recorder. A click reports tracking, then asks the session
 * to save. Any clip-list change or observed notification recomputes whether the button is enabled.
 */
package com.duanqu.qupai.recorder;

import android.view.View;

import com.duanqu.qupai.tracking.Tracker;
import com.duanqu.qupai.utils.Observable;
import com.duanqu.qupai.utils.Observer;

class SaveButtonBinding implements View.OnClickListener
        , ClipManager.Listener, Observer
        {

    private final View _View;
	private final RecorderSession _Session;
	private final ClipManager _ClipManager;
    private final Tracker _Tracker;

    public SaveButtonBinding(View view, RecorderBinding binding, Tracker tracker) {
		_View = view;
		_View.setOnClickListener(this);
        _Tracker = tracker;
		_Session = binding.getSession();
		_ClipManager = _Session.getClipManager();

		binding.addListener(this);
		binding.addObserver(this);
	}

	@Override
	public void onClick(View v) {
        _Tracker.onClick(v);
		_Session.save();

	}

	@Override
	public void update(Observable observable, Object content) {
		update();
	}

	@Override
	public void onClipListChange(ClipManager m, int c) {
		update();
	}

	/**
	 * Enabled only when at least one clip exists, the session is not locked and publishing has
	 * completed; any one failing condition disables it.
	 */
	private void update() {
		_View.setEnabled(
			!_ClipManager.isEmpty() &&
			!_Session.isLocked() &&
			_Session.isPublishCompleted());
	}

}
