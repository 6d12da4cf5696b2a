/*
 * Stand-in for the recorder's recording screen and its camera (the SDK's own screen is not in the
 * tree). Each tap on "拍摄" takes a short clip from the stand-in camera: the clip file (an ISO
 * media file header followed by the frame as JPEG data) and its thumbnail "<clip>.jpg". The
 * tree's button bindings drive cancel, import, save and next step; next step saves the draft and
 * hands it to RenderProgressActivity, whose result is returned to the caller's request.
 */
package com.duanqu.qupai.recorder;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.duanqu.qupai.android.camera.CameraClient;
import com.duanqu.qupai.android.camera.SessionRequest;
import com.duanqu.qupai.engine.session.Bootstrap;
import com.duanqu.qupai.engine.session.VideoSessionClient;
import com.duanqu.qupai.engine.session.VideoSessionCreateInfo;
import com.duanqu.qupai.project.Clip;
import com.duanqu.qupai.tracking.Tracker;
import com.duanqu.qupai.utils.FileUtils;
import com.duanqu.qupai.utils.MediaFileUtils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Builds its screen in code: a preview image, an optional hint and five buttons. Clips go into a
 * ClipManager whose minimum and limit come from the session create info, converted from seconds to
 * nanoseconds (3 and 8 give 3000000000 and 8000000000). A record tap does nothing while the
 * session is locked or the limit is reached. Otherwise it crops a centred square from the captured
 * frame, adds the clip, and writes the clip file between the two setPublishCompleted calls.
 * Imports copy the picked video through the content resolver. Back cancels the session and deletes
 * the draft folder, but only while the session is unlocked.
 */
public class RecordActivity extends Activity implements RecorderSession.Client {

    private static final String TAG = "RecordActivity";

    /** 草稿目录 (绝对路径) */
    public static final String XTRA_DRAFT_DIR = "qupai.record.draft_dir";
    /** 是否显示拍摄引导 */
    public static final String XTRA_GUIDE_SHOW = "qupai.record.guide_show";

    /** 替身摄像头每次拍摄的片段时长 */
    private static final long CLIP_DURATION_NANO = 3000000000L;
    private static final long NANO_PER_SECOND = 1000000000L;

    private static final int REQUEST_RENDER = 1;
    private static final int REQUEST_GALLERY = 2;

    private File _DraftDir;
    private CameraClient _Camera;
    private RecorderSession _Session;
    private RecorderBinding _Binding;
    private ImageView _Preview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        _DraftDir = new File(getIntent().getStringExtra(XTRA_DRAFT_DIR));
        _DraftDir.mkdirs();

        VideoSessionClient client = Bootstrap.getVideoSessionClient(this);
        VideoSessionCreateInfo info = client.getCreateInfo();
        Tracker tracker = client.getTrackerFactory().newInstance(this);

        _Camera = new CameraClient();
        ClipManager clips = new ClipManager(info.getOutputDurationMin() * NANO_PER_SECOND,
                info.getOutputDurationLimit() * NANO_PER_SECOND);
        _Session = new RecorderSession(this, clips, new File(_DraftDir, "project.json"));
        _Binding = new RecorderBinding(_Session, getPreviewCrop(_Camera.get()));

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        _Preview = new ImageView(this);
        _Preview.setId(R.id.qupai_record_preview);
        _Preview.setAdjustViewBounds(true);
        root.addView(_Preview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        if (getIntent().getBooleanExtra(XTRA_GUIDE_SHOW, false)) {
            TextView hint = new TextView(this);
            hint.setId(R.id.qupai_record_hint);
            hint.setText("点“拍摄”录一段短视频，满" + info.getOutputDurationMin() + "秒后点“下一步”");
            root.addView(hint);
        }
        LinearLayout bar = new LinearLayout(this);
        root.addView(bar);
        Button record = addButton(bar, R.id.qupai_btn_record, "拍摄");
        Button gallery = addButton(bar, R.id.qupai_btn_gallery, "导入");
        Button save = addButton(bar, R.id.qupai_btn_save, "保存草稿");
        Button cancel = addButton(bar, R.id.qupai_btn_cancel, "取消");
        Button next = addButton(bar, R.id.qupai_btn_next, "下一步");
        setContentView(root);

        record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                record();
            }
        });
        new GalleryButtonBinding(gallery, tracker, _Binding);
        new SaveButtonBinding(save, _Binding, tracker);
        new CancelButtonBinding(cancel, tracker, _Binding);
        new NextStepButtonBinding(next, tracker, _Binding);
    }

    private Button addButton(LinearLayout bar, int id, String text) {
        Button b = new Button(this);
        b.setId(id);
        b.setText(text);
        bar.addView(b);
        return b;
    }

    /** 旋转后的预览画面中居中的正方形 */
    private static Rect getPreviewCrop(SessionRequest request) {
        boolean turned = request.displayOrientation % 180 != 0;
        int w = turned ? request.previewHeight : request.previewWidth;
        int h = turned ? request.previewWidth : request.previewHeight;
        int size = Math.min(w, h);
        int left = (w - size) / 2;
        int top = (h - size) / 2;
        return new Rect(left, top, left + size, top + size);
    }

    private void record() {
        ClipManager clips = _Session.getClipManager();
        if (_Session.isLocked() || clips.isMaxDurationReached()) {
            return;
        }
        _Session.setLocked(true);
        Bitmap frame = _Camera.captureFrame();
        Rect crop = _Binding.getPreviewDisplayCrop();
        Bitmap shot = Bitmap.createBitmap(frame, crop.left, crop.top, crop.width(), crop.height());
        _Preview.setImageBitmap(shot);
        Clip clip = new Clip();
        clip.videoFile = new File(_DraftDir, "clip" + (clips.getClipList().size() + 1) + ".mp4").getAbsolutePath();
        clips.addClip(clip);
        _Session.setLocked(false);

        _Session.setPublishCompleted(false);
        if (writeClip(clip.videoFile, shot)) {
            clip.durationNano = CLIP_DURATION_NANO;
        }
        clips.updateClip(clip);
        _Session.setPublishCompleted(true);
    }

    /**
     * 片段文件: ftyp 盒 (isom) 后接装有该帧 JPEG 数据的 mdat 盒; 另存缩略图 &lt;片段&gt;.jpg.
     */
    private static boolean writeClip(String path, Bitmap shot) {
        try {
            ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
            shot.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
            byte[] data = jpeg.toByteArray();

            DataOutputStream out = new DataOutputStream(new FileOutputStream(path));
            try {
                out.writeInt(16);
                out.writeBytes("ftypisom");
                out.writeInt(0x200);
                out.writeInt(8 + data.length);
                out.writeBytes("mdat");
                out.write(data);
            } finally {
                out.close();
            }
            OutputStream thumb = new FileOutputStream(path + ".jpg");
            try {
                thumb.write(data);
            } finally {
                thumb.close();
            }
            return true;
        } catch (IOException e) {
            Log.e(TAG, "clip write failure: " + path, e);
            return false;
        }
    }

    /** 导入选中的视频为一个片段, 时长取自媒体文件 */
    private void importClip(Uri uri) {
        ClipManager clips = _Session.getClipManager();
        Clip clip = new Clip();
        clip.videoFile = new File(_DraftDir, "clip" + (clips.getClipList().size() + 1) + ".mp4").getAbsolutePath();
        _Session.setPublishCompleted(false);
        try {
            InputStream in = getContentResolver().openInputStream(uri);
            OutputStream out = new FileOutputStream(clip.videoFile);
            try {
                byte[] buf = new byte[64 * 1024];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
            } finally {
                in.close();
                out.close();
            }
            clip.durationNano = Math.max(0, MediaFileUtils.getDuration(new File(clip.videoFile))) * 1000000L;
            clips.addClip(clip);
        } catch (IOException e) {
            Log.e(TAG, "import failure: " + uri, e);
        }
        _Session.setPublishCompleted(true);
    }

    @Override
    public void cancelSession() {
        FileUtils.deleteDirectory(_DraftDir);
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void openGalleryPage() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("video/*");
        startActivityForResult(intent, REQUEST_GALLERY);
    }

    @Override
    public void nextStep(Uri project) {
        RenderProgressActivity.launch(this, REQUEST_RENDER, project, RenderProgressActivity.RENDER_MODE_EXPORT);
    }

    @Override
    public void onBackPressed() {
        if (!_Session.isLocked()) {
            cancelSession();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == REQUEST_RENDER) {
            setResult(RESULT_OK, data);
            finish();
        } else if (requestCode == REQUEST_GALLERY && data.getData() != null) {
            importClip(data.getData());
        }
    }
}
