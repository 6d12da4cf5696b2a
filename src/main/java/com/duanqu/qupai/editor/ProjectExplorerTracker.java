/*
 * Fragment-scoped tracker for the project-import screen. It turns four import event ids into named
 * analytics events and passes them to a wrapped Tracker, using the fragment's activity as context.
 * The other callbacks do nothing.
 */
package com.duanqu.qupai.editor;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;

import com.duanqu.qupai.dagger.PerFragment;
import com.duanqu.qupai.recorder.R;
import com.duanqu.qupai.tracking.Tracker;

import java.util.Map;

import javax.inject.Inject;

@PerFragment class ProjectExplorerTracker extends Tracker {

  @Inject
  public ProjectExplorerTracker(ProjectExplorerFragment fragment,
                                Tracker tracker) {
    // The activity is read once, at injection time, so the fragment has to be attached by then, or
    // the stored context is null.
    Activity activity = fragment.getActivity();

    _Tracker = tracker;
    _Context = activity;
  }

  @Override
  public void onDestroy() {}

  @Override
  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

  }

  @Override
  public void sendEvent(String event, Context context) {
    _Tracker.sendEvent(event, context);
  }

  @Override
  public void onClick(View v, Object arg) {

  }

  @Override
  public void track(int event, Map<String, String> map) {
    // Event ids that match none of these four are dropped without any event, and the map argument
    // is never read.
    if(event == R.id.qupai_event_import_draft){
      sendEvent("import_draft", _Context);
    }else if(event == R.id.qupai_event_import_local){
      sendEvent("import_local", _Context);
    }else if(event == R.id.qupai_event_import_album){
      sendEvent("import_album", _Context);
    }else if(event == R.id.qupai_event_import_select_ok){
      sendEvent("import_select_ok", _Context);
    }
  }

  private final Tracker _Tracker;
  private final Context _Context;

}
