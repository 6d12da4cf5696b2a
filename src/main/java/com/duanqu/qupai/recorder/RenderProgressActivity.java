/*
 * Runs a short series of render jobs for a project and returns the outcome to the caller. onCreate
 * opens the project through a ProjectConnection, injects the ProjectClient and listens for project
 * changes. onChange queues RenderTask objects for the requested mode and starts the first one.
 * Each completion is posted to TaskHandler, which disposes of the finished task and then either
 * starts the next queued task or calls complete, which packs an EditorResult into the result
 * Intent and finishes. Progress callbacks map each task's time onto one shared 0–100 bar.
 */
package com.duanqu.qupai.recorder;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.duanqu.qupai.editor.EditorResult;
import com.duanqu.qupai.editor.ProjectClient;
import com.duanqu.qupai.engine.session.Bootstrap;
import com.duanqu.qupai.engine.session.MovieExportOptions;
import com.duanqu.qupai.engine.session.VideoSessionClient;
import com.duanqu.qupai.engine.session.VideoSessionCreateInfo;
import com.duanqu.qupai.frontend.android.RenderTask;
import com.duanqu.qupai.orch.SoundProjectFactory;
import com.duanqu.qupai.project.Project;
import com.duanqu.qupai.project.ProjectConnection;
import com.duanqu.qupai.project.ProjectManagerClient;
import com.duanqu.qupai.stage.SceneFactory;
import com.duanqu.qupai.utils.Assert;
import com.duanqu.qupai.view.ImmersiveSupport;

import java.io.File;
import java.util.ArrayDeque;
import java.util.Deque;

import javax.inject.Inject;

public class RenderProgressActivity extends Activity
        implements
        RenderTask.OnCompletionListener,
        RenderTask.OnProgressListener,
        ProjectConnection.OnChangeListener {

    /**
     * RENDER_MODE is the Intent extra key; onChange accepts only the two mode values below and
     * fails on any other.
     */
    public static final String RENDER_MODE = "RENDER_MODE";
    public static final int RENDER_MODE_EXPORT = 0;
    public static final int RENDER_MODE_THUMBNAIL = 1;

    private int _RenderMode;

    private RenderActivityComponent _Component;
    @Inject
    ProjectClient _ProjectClient;

    ProjectConnection _ClipManager;

    private VideoSessionCreateInfo _CreateInfo;

    private ProgressBar _RenderProgress;
    private TextView _RenderText;

    private long _StartTimestamp;
    private TaskHandler _TaskHandler;

    private final ProjectManagerClient _PMClient = new ProjectManagerClient();

    /**
     * Holds the tasks still waiting to run, in the order they were added; the running task has
     * already been removed from it. _CurrentTask holds the last task whose completion was
     * accepted.
     */
    private Deque<RenderTask> _RenderTaskDeque = new ArrayDeque<>();
    private RenderTask _CurrentTask = null;
    private RenderTask _RunningTask = null;

    /**
     * Starts the activity for a result. CLEAR_TOP with SINGLE_TOP clears the activities above an
     * existing instance and delivers the Intent to it rather than stacking a new one, and
     * NO_ANIMATION suppresses the transition.
     */
    public static void launch(Activity from, int requestCode, Uri source, int mode){
        Intent in = new Intent(from, RenderProgressActivity.class);
        in.setData(source);
        in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        in.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        in.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        in.putExtra(RENDER_MODE, mode);
        from.startActivityForResult(in, requestCode);
    }

    public static void launch(Fragment fragment, int requestCode, Uri source, int mode){
        Intent in = new Intent(fragment.getActivity(), RenderProgressActivity.class);
        in.setData(source);
        in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        in.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        in.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        in.putExtra(RENDER_MODE, mode);
        fragment.startActivityForResult(in, requestCode);
    }

    private static final int PICK_RENDER_TASK = 0;
    private static final int COMPLETE_RENDER_TASK = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The connection must exist before the component is built, because RenderActivityModule
        // reads this field when the ProjectClient is created during inject.
        _ClipManager = new ProjectConnection(this, _PMClient);

        VideoSessionClient comp = Bootstrap.getVideoSessionClient(this);
        _CreateInfo = comp.getCreateInfo();

        setContentView(R.layout.activity_qupai_render_progress);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        Intent intent = getIntent();
        _RenderMode = intent.getIntExtra(RENDER_MODE, RENDER_MODE_THUMBNAIL);

        // Created here on the UI thread, so every message, and with it every task start and the
        // complete call, runs on that thread.
        _TaskHandler = new TaskHandler();

        _RenderProgress = (ProgressBar) findViewById(R.id.renderProgress);
        _RenderText = (TextView) findViewById(R.id.renderText);

        _PMClient.onCreate(this);

        _Component = DaggerRenderActivityComponent.builder()
                .videoSessionClient(comp)
                .renderActivityModule(new RenderActivityModule(this))
                .build();
        _Component.inject(this);

        // The listener is added before the Uri is set, so a change reported by setProjectUri is
        // not missed; onChange is what starts rendering.
        Uri uri = getIntent().getData();
        _ClipManager.addOnChangeListener(this);
        _ClipManager.setProjectUri(uri);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        ImmersiveSupport.attachBaseContext(this, newBase);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        ImmersiveSupport.onWindowFocusChanged(this, hasFocus);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The running task and the tasks still waiting in the deque are stopped and disposed.
        if (_RunningTask != null) {
            _RunningTask.stop();
            _RunningTask.dispose();
            _RunningTask = null;
        }
        clearTaskList();
        _TaskHandler.removeCallbacksAndMessages(null);

        _ClipManager.removeOnChangeListener(this);

        _ProjectClient.onDestroy();

        _PMClient.onDestroy(this);
    }

    /**
     * Chooses the next step by whether any tasks remain queued, and passes the finished task to
     * TaskHandler. For example, in export mode the thumbnail task completes while the export task
     * is still queued, so PICK is sent; when the export task completes the deque is empty, so
     * COMPLETE is sent.
     */
    @Override
    public void onCompletion(RenderTask task) {
        // ignore repeated completion callbacks for the same task
        if (task != _CurrentTask) {
            _CurrentTask = task;
            Message msg = Message.obtain();
            if (_RenderTaskDeque.size() != 0) {
                msg.what = PICK_RENDER_TASK;
            } else {
                msg.what = COMPLETE_RENDER_TASK;
            }
            msg.obj = task;
            _TaskHandler.sendMessage(msg);
        }
    }

    /**
     * The scene and sound descriptions are written to files that become the task's video and audio
     * sources. Bitrate and optional muxer options come from the create info, and the caller sets
     * the progress start and span (20 and 80 from onChange).
     */
    private void enableExportTask(int proress, int total) {
        String export_path = _ProjectClient.getRenderOutputFilePath();

        SceneFactory.SceneOptions scene_opt = _ProjectClient.newSceneOptions();
        scene_opt.flags = 15;

        SoundProjectFactory.SoundOptions sound_opt = _ProjectClient.newSoundOptions();

        File video_file = _ProjectClient.writeYUVScene(scene_opt, "scene-export-video.json");
        File audio_file = _ProjectClient.writeSound(sound_opt);

        RenderTask task = new RenderTask();
        task.setVideoBitrate(_CreateInfo.getOutputVideoBitrate());
        MovieExportOptions movie_options = _CreateInfo.getMovieExportOptions();
        if (movie_options != null) {
            task.configureMuxer(movie_options.getMuxerOptions());
        }
        task.setSource(video_file.getAbsolutePath(), audio_file.getAbsolutePath());
        task.setOutputURL(export_path);
        task.setProgressStart(proress);
        task.setProgressTotal(total);

        _RenderTaskDeque.add(task);
    }

    /**
     * Preview mode is a single task that owns the whole bar (start 0, span 100). Its scene is 8
     * frames at 120×120 and it has no audio source.
     */
    private void enablePreviewThumbnailTask(){
        SceneFactory.SceneOptions scene_opt = _ProjectClient.newSceneOptions();
        scene_opt.flags = 0;
        scene_opt.frameCount = 8;
        scene_opt.width = 120;
        scene_opt.height = 120;

        File thumbnail_file = _ProjectClient.writeScene(scene_opt, "scene-preview.json");

        String preview_thumbnail_path = _ProjectClient.getPreviewThumbnailPath();

        RenderTask task = new RenderTask();
        task.setSource(thumbnail_file.getAbsolutePath(), null);
        task.setOutputURL(preview_thumbnail_path);
        task.setProgressStart(0);
        task.setProgressTotal(100);

        _RenderTaskDeque.add(task);
    }

    /**
     * The 10 scene frames line up with the ten thumbnail names that complete builds from the
     * export thumbnail path; the watermark path and position are set on the client before the
     * scene is written.
     */
    private void enableExportThumbnailTask(int proress, int total) {
        SceneFactory.SceneOptions scene_opt = _ProjectClient.newSceneOptions();
        scene_opt.flags = 15;
        scene_opt.frameCount = 10;

        _ProjectClient.setWaterMarkPath(_CreateInfo.getWaterMarkPath());
        _ProjectClient.setWaterMarkPosition(_CreateInfo.getWaterMarkPosition());

        File thumbnail_file = _ProjectClient.writeScene(scene_opt, "scene-export-thumb.json");

        String export_thumbnail_path = _ProjectClient.getExportThumbnailPath();

        RenderTask task = new RenderTask();
        task.setSource(thumbnail_file.getAbsolutePath(), null);
        task.setOutputURL(export_thumbnail_path);
        task.setProgressStart(proress);
        task.setProgressTotal(total);

        _RenderTaskDeque.add(task);
    }

    /**
     * Like the export thumbnail task, but with a 128×128 scene written to its own file and output
     * path; complete reports these thumbnails only when the project has DIY overlays.
     */
    private void enableExportThumbnailWithoutAnimationTask(int proress, int total) {
        SceneFactory.SceneOptions scene_opt = _ProjectClient.newSceneOptions();
        scene_opt.flags = 6;
        scene_opt.frameCount = 10;
        scene_opt.width = 128;
        scene_opt.height = 128;

        _ProjectClient.setWaterMarkPath(_CreateInfo.getWaterMarkPath());
        _ProjectClient.setWaterMarkPosition(_CreateInfo.getWaterMarkPosition());

        File thumbnail_file = _ProjectClient.writeScene(scene_opt, "scene-export-without-animation-thumb.json");

        String export_thumbnail_path = _ProjectClient.getExportThumbnailWithoutAnimationPath();

        RenderTask task = new RenderTask();
        task.setSource(thumbnail_file.getAbsolutePath(), null);
        task.setOutputURL(export_thumbnail_path);
        task.setProgressStart(proress);
        task.setProgressTotal(total);

        _RenderTaskDeque.add(task);

    }

    private void clearTaskList() {
        for (RenderTask task : _RenderTaskDeque) {
            task.stop();
            task.dispose();
        }
        _RenderTaskDeque.clear();
    }

    /**
     * Collects the project's duration, export path and thumbnail names into an EditorResult. It
     * returns that result under "qupai.edit.result" with the project Uri as data, then finishes
     * with no closing transition.
     */
    private void complete() {
        Project project = _ProjectClient.getProject();

        EditorResult result = new EditorResult();

        result.setDurationNano(project.getDurationNano());
        result.setDurationLimit(_CreateInfo.getOutputDurationLimit());
        result.setTimestamp();
        result.fromProject(project);
        result.setExportPath(project.getExportPath());

        String export_thumbnail_path = project.getExportThumbnailPath();
        if (export_thumbnail_path != null) {
            // The thumbnail path is a format pattern with one placeholder, filled with 1 through
            // 10; a pattern such as "thumb%d.jpg" yields thumb1.jpg through thumb10.jpg.
            String[] thumb_list = new String[10];
            for(int i = 0, n = thumb_list.length;i < n;++i){
                thumb_list[i] = String.format(export_thumbnail_path, i + 1);
            }

            result.setExportThumbnail(thumb_list);
        }
        String export_without_path = project.getExportThumbnailWithoutAnimationPath();
        if (project.getDIYOverlays().size() > 0 && export_without_path != null) {
             String[] thumb_list = new String[10];
            for(int i = 0, n = thumb_list.length;i < n;++i){
                thumb_list[i] = String.format(export_without_path, i + 1);
            }
            result.setExportThumbnailWithoutAnimation(thumb_list);
        }

        // _StartTimestamp was set when onChange started the first task, so this measures
        // from that start.
        long time_diff = System.nanoTime() - _StartTimestamp;
        result.setRenderTimeNano(time_diff);

        Intent in = new Intent();
        in.putExtra("qupai.edit.result", result.get());
        in.setData(project.getUri());
        setResult(RESULT_OK, in);
        finish();

        overridePendingTransition(0, 0);
    }


    /**
     * Every message carries the task that just completed, and that task is stopped and disposed
     * first, whatever the message type.
     */
    class TaskHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            ((RenderTask) msg.obj).stop();
            ((RenderTask) msg.obj).dispose();
            switch (msg.what) {
                case PICK_RENDER_TASK:
                    RenderTask task = _RenderTaskDeque.removeFirst();
                    _RunningTask = task;
                    task.setOnCompletionListener(RenderProgressActivity.this);
                    task.setOnProgressListener(RenderProgressActivity.this);
                    task.start();
                    break;
                case COMPLETE_RENDER_TASK:
                    _RunningTask = null;
                    complete();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    }

    /**
     * Maps the task's elapsed time onto its share of the bar: progress = start + time / duration ×
     * total. Halfway through the export task (start 20, total 80) this gives 20 + 0.5 × 80 = 60,
     * shown as "60%".
     */
    @Override
    public void onProgress(RenderTask task, float time) {
        int progress = (int) (task.getProgressStart() + time / task.getDuration() * task.getProgressTotal());
        _RenderText.setText(progress + "%");
        _RenderProgress.setProgress(progress);
    }

    /**
     * Consumes every touch that reaches the activity, so nothing else reacts while rendering.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    /**
     * Starts the ProjectClient, queues the tasks for the mode and starts the first one directly;
     * TaskHandler starts the later ones. Export mode queues the thumbnail task (0–20) before the
     * export task (20–80), so the bar fills once across both.
     */
    @Override
    public void onChange(ProjectConnection source, Project oldProject) {
        _ProjectClient.onStart();

        switch (_RenderMode) {
            case RENDER_MODE_EXPORT:
                enableExportThumbnailTask(0, 20);
                enableExportTask(20, 80);
                break;
            case RENDER_MODE_THUMBNAIL:
                enablePreviewThumbnailTask();
                break;
            default:
                // An unknown mode queues nothing and returns before remove, which would otherwise
                // throw on the empty deque.
                Assert.fail();
                return;
        }

        RenderTask task = _RenderTaskDeque.remove();
        _RunningTask = task;
        _StartTimestamp = System.nanoTime();
        task.setOnCompletionListener(RenderProgressActivity.this);
        task.setOnProgressListener(RenderProgressActivity.this);
        task.start();
    }
}
