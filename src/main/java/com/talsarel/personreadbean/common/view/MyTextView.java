/*
 * Draws a template text block inside a fixed rectangle of this image view and turns a tap inside
 * that rectangle into an edit session. A bottom dialog, built once and reused, lets the user type
 * text up to a length limit and, when the template's voice flag is "1", hold a button to record
 * audio with Mp3Recorder. The recorder posts status messages to mHandler, and message 17 starts a
 * background upload whose result is reported back through the same handler. Tapping the finish
 * button passes the view id, the text and the current recording path to EditFinishLinstener,
 * stores the text on the template and redraws. mRecordfileDirPath, mMediaPlayer and isInArea are
 * shared by the touch handlers, the dialog callbacks, the handler and the upload thread.
 */
package com.talsarel.personreadbean.common.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.buihha.audiorecorder.Mp3Recorder;
import com.talsarel.personreadbean.R;
import com.talsarel.personreadbean.asyncTask.entiry.ParmsEntity;
import com.talsarel.personreadbean.asyncTask.entiry.UploadFileHttpEntity;
import com.talsarel.personreadbean.common.pojo.TemplateTextview;
import com.talsarel.personreadbean.common.util.NetworkHelper;
import com.talsarel.personreadbean.common.util.ProgressDialogUtil;
import com.talsarel.personreadbean.common.util.TextUtil;
import com.talsarel.personreadbean.common.util.UIUtil;
import com.talsarel.personreadbean.constant.FamilyConstant;
import com.talsarel.personreadbean.index.homecontact.VoiceRecorder;
import com.talsarel.personreadbean.netupload.UploadFileRequestRemoteServer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.CoreProtocolPNames;
import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("DrawAllocation") public class MyTextView extends ImageView implements OnClickListener, OnCompletionListener {

    private final String TAG = "MyTextView";

    public static final int RECORD_TIME_MAX = 30*1000;
    /**
     * Minimum hold time in milliseconds: a record press released less than 1000 ms after it began
     * is discarded instead of kept.
     */
    public static final int RECORD_TIME_MIN = 1*1000;

    /**
     * Holds a copy of the content matrix given to the constructor; initToolData first resets it to
     * a new identity matrix and then copies the content matrix into it.
     */
    private Matrix matrix = new Matrix();

    private Matrix matrix1 = new Matrix();

    private Matrix savedMatrix = new Matrix();

    private PaintFlagsDrawFilter mPaintFlagsDrawFilter;

    /**
     * True while the last ACTION_DOWN fell inside the text area; onDraw outlines the rectangle
     * only while it is set, and dismissing the dialog clears it.
     */
    private boolean isInArea = false;
    private String[] items = new String[] { "最前端显示", "删除" };
    private static final int NONE = 0;
    private Context mContext;

    /**
     * Starts as the template's stored voice path, becomes the local mp3 path after a kept
     * recording, is replaced by a remote address after a successful upload, and is set to "" by
     * re-recording or a failed upload.
     */
    private String mRecordfileDirPath;// 录音文件路径
    private View myMenu;
    /**
     * Index given at construction; it is passed to EditFinishLinstener so the receiver can tell
     * which view finished editing.
     */
    private int id;
    private float TEMPLATE_WIDTH;
    private float TEMPLATE_HEIGHT;

    private FrameLayout viewBox;
    private Paint linePaint;
    private final int STROKE_WIDTH = 1;
    private float scaleImageOfMobileWidth;
    private float scaleImageOfMobileHeight;
    /**
     * Text drawn by onDraw; it starts as the template's default text and is replaced by the
     * finished input, and nothing is drawn while it is null.
     */
    private String text;
    private TemplateTextview tvInfo;
    private int[] screenSize;
    /**
     * Text area in view coordinates, used both as the drawing bounds and as the hit area for
     * touches; when it is null, touches fall back to the corner-point test.
     */
    private Rect rect;
    private Typeface typeFace;

    /**
     * Corner points read only by isOnArea(x, y), which tests a touch against their bounding box.
     */
    private float x1;
    private float y1;
    private float x2;
    private float y2;
    private float x3;
    private float y3;
    private float x4;
    private float y4;
    private View mVideoMenu;
    private Dialog mVideoRecordDialog;

    private EditText inputEt;

    private TextView tv_input_dec;

    private Dialog mDialog;

    /**
     * Recomputed each time the dialog opens; it caps the EditText through a LengthFilter and
     * appears in the character counter.
     */
    private int maxLenth;

    /**
     * Press time in milliseconds cast to int; because int subtraction wraps the same way for both
     * values, the release-minus-press difference stays correct for short presses.
     */
    private int startTime;
    EditFinishLinstener editFinishLinstener;

    public float getTEMPLATE_WIDTH() {
        return TEMPLATE_WIDTH;
    }

    public void setTEMPLATE_WIDTH(float tEMPLATE_WIDTH) {
        TEMPLATE_WIDTH = tEMPLATE_WIDTH;
    }

    public float getTEMPLATE_HEIGHT() {
        return TEMPLATE_HEIGHT;
    }

    public void setTEMPLATE_HEIGHT(float tEMPLATE_HEIGHT) {
        TEMPLATE_HEIGHT = tEMPLATE_HEIGHT;
    }

    public float getScaleImageOfMobileWidth() {
        return scaleImageOfMobileWidth;
    }

    public void setScaleImageOfMobileWidth(float scaleImageOfMobileWidth) {
        this.scaleImageOfMobileWidth = scaleImageOfMobileWidth;
    }

    public float getScaleImageOfMobileHeight() {
        return scaleImageOfMobileHeight;
    }

    public void setScaleImageOfMobileHeight(float scaleImageOfMobileHeight) {
        this.scaleImageOfMobileHeight = scaleImageOfMobileHeight;
    }

    public EditFinishLinstener getEditFinishLinstener() {
        return editFinishLinstener;
    }

    public void setEditFinishLinstener(EditFinishLinstener editFinishLinstener) {
        this.editFinishLinstener = editFinishLinstener;
    }

    /**
     * Keeps the template, its scale factors and the text rectangle, normalises the template's
     * size, colour and length fields, and picks up an existing voice path.
     */
    public MyTextView(Context context, Matrix contentMatrix, FrameLayout viewBox, TemplateTextview tv, int index,
                      float scaleImageOfMobileWidth, float scaleImageOfMobileHeight, float TEMPLATE_WIDTH, float TEMPLATE_HEIGHT, Rect rectVal) {
        super(context);
        mContext = context;
        id = index;
        this.viewBox = viewBox;
        text = tv.getDefaultText();
        tvInfo = tv;
        screenSize = new int[] { UIUtil.getScreenWidth(context), UIUtil.getsScreenHeight(context) };
        this.scaleImageOfMobileHeight = scaleImageOfMobileHeight;
        this.scaleImageOfMobileWidth = scaleImageOfMobileWidth;
        this.TEMPLATE_WIDTH = TEMPLATE_WIDTH;
        this.TEMPLATE_HEIGHT = TEMPLATE_HEIGHT;
        // Must run after tvInfo and both scale factors are assigned, since it reads and rewrites
        // the template's fields using them.
        initToolData(contentMatrix);
        // Only a template flagged "1" carries an existing recording, so the dialog can open in
        // play mode instead of record mode.
        if (tvInfo.getVoice_flag() != null && tvInfo.getVoice_flag().equals("1")) {
                mRecordfileDirPath = tvInfo.getVoice_path();
        }
        this.rect = rectVal;
        // The drawing cache must be on for getBitmap to capture this view.
        setDrawingCacheEnabled(true);
        try {
            // If the font asset cannot be loaded, the error is printed and typeFace stays null.
            typeFace = Typeface.createFromAsset(context.getAssets(), "fonts/huakangshaonv.TTF");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills missing template values and writes the scaled text size back into tvInfo, so onDraw
     * reads a size already in screen pixels.
     */
    private void initToolData(Matrix contentMatrix) {
        matrix = new Matrix();
        // Draw filter set on the canvas in onDraw to turn on bitmap filtering and anti-aliasing
        // for the text.
        mPaintFlagsDrawFilter = new PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
        savedMatrix.set(matrix);
        matrix.set(contentMatrix);
        matrix1.set(contentMatrix);
        // An empty or missing maximum length becomes "12".
        if (tvInfo.getMaxTextLength() == null || "".equals(tvInfo.getMaxTextLength())) {
            tvInfo.setMaxTextLength(String.valueOf(12));
        }
        if (tvInfo.getTextSize() == null || "".equals(tvInfo.getTextSize())) {
            // A missing size uses 32 template units; for example, a width scale of 0.5 gives 16,
            // and the cast drops any fraction.
            int textSize = (int) (32.0F * scaleImageOfMobileWidth);
            tvInfo.setTextSize(textSize + "");
        } else {
            // A stored size is scaled the same way; for example, "24" with a scale of 0.7 gives
            // 16.8, truncated to 16.
            int textSize = (int) (Integer.parseInt(tvInfo.getTextSize()) * scaleImageOfMobileWidth);
            tvInfo.setTextSize(String.valueOf(textSize));
        }
        if (tvInfo.getTextColor() == null || "".equals(tvInfo.getTextColor())) {
            tvInfo.setTextColor("#333333");
        } else {
            tvInfo.setTextColor(tvInfo.getTextColor());
        }
        // One-pixel stroke used to outline the text rectangle while the view is selected.
        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setColor(getResources().getColor(R.color.grow_border_color));
        linePaint.setStrokeWidth(1);
        linePaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        System.out.println("onDraw...." + id);
        canvas.save();
        canvas.setDrawFilter(mPaintFlagsDrawFilter);
        if (text != null) {
            if (rect != null) {
                // Size already scaled by initToolData; it is used both as the font size and to
                // place the first line.
                int textHeight = Integer.parseInt(tvInfo.getTextSize());
                int textColor;
                try {
                    // A colour string that Color.parseColor rejects falls back to the same dark
                    // grey as the default.
                    textColor = Color.parseColor(tvInfo.getTextColor());
                } catch (Exception exception) {
                    textColor = Color.parseColor("#333333");
                    exception.printStackTrace();
                }

                // The first line starts textHeight + 3 below the top, and the remaining height
                // shrinks by textHeight; for a rect (10,20,210,120) with size 30, drawing starts
                // at y 53 with width 200 and height 70.
                TextUtil tUtil = new TextUtil(text, rect.left, rect.top + textHeight + 3, rect.right - rect.left,
                        (rect.bottom - rect.top) - textHeight, 0, textColor, 0, Integer.parseInt(tvInfo
                        .getTextSize()));
                tUtil.DrawText(canvas);
            }
            // The four edges are drawn separately with linePaint to show the selection outline.
            if (rect != null && isInArea) {
                canvas.drawLine(rect.left, rect.top, rect.right, rect.top, linePaint);
                canvas.drawLine(rect.left, rect.top, rect.left, rect.bottom, linePaint);
                canvas.drawLine(rect.left, rect.bottom, rect.right, rect.bottom, linePaint);
                canvas.drawLine(rect.right, rect.top, rect.right, rect.bottom, linePaint);
            }
        }

        canvas.restore();
    }

    public Rect getRect() {
        return rect;
    }

    public void setRect(Rect rect) {
        this.rect = rect;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = false;
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                Log.e(TAG, "ACTION_DOWN");
                boolean onArea = isOnArea(event.getX(), event.getY(), rect);
                if (!onArea) {
                    Log.i(TAG, "图2透明区域");
                    result = false;
                } else {
                    invalidate();
                    showVoiceRecordDialog();
                    result = super.onTouchEvent(event);
                }
                break;
            default:
                result = super.onTouchEvent(event);
                break;
        }
        return result;
    }

    /**
     * 弹出文字编辑框
     */
    private void initVoiceDialog() {

        if (mDialog == null) {
            mDialog = new Dialog(mContext, R.style.loading_dialog);
            mVideoMenu = View.inflate(mContext, R.layout.view_edit_grow_input, null);
            TextView recordTv = (TextView) mVideoMenu.findViewById(R.id.record);
            final TextView btn_play = (TextView) mVideoMenu.findViewById(R.id.btn_play);
            LinearLayout linear_voiceRecord = (LinearLayout) mVideoMenu.findViewById(R.id.linear_voiceRecord);
            mCloseEditTextContext = (ImageView) mVideoMenu.findViewById(R.id.close);
            tv_input_dec = (TextView) mVideoMenu.findViewById(R.id.tv_input_dec);
            inputEt = (EditText) mVideoMenu.findViewById(R.id.edittext);
            finishTv = (TextView) mVideoMenu.findViewById(R.id.finishTv);
            finishTv.setOnClickListener(this);
            mCloseEditTextContext.setOnClickListener(this);

            tv_re_recording = (TextView) mVideoMenu.findViewById(R.id.tv_re_recording);
            bg_record = (LinearLayout) mVideoMenu.findViewById(R.id.bg_record);
            bg_paly = (LinearLayout) mVideoMenu.findViewById(R.id.bg_paly);

            // The voice recording section is shown only for templates whose voice flag is "1".
            if ("1".equals(tvInfo.getVoice_flag())) {
                linear_voiceRecord.setVisibility(View.VISIBLE);
            } else {
                linear_voiceRecord.setVisibility(View.GONE);
            }
            // The EditText is still empty at this point, so the clear icon starts hidden; the
            // watcher added below updates it once text is set.
            if (!inputEt.getText().toString().equals("")) {
                mCloseEditTextContext.setVisibility(View.VISIBLE);
            } else {
                mCloseEditTextContext.setVisibility(View.GONE);
            }

            tv_re_recording.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 设置下划线
            tv_re_recording.setText("重新录制");
            tv_input_dec.setText("录入您对宝宝的寄语:" + "(可录入" + maxLenth + "字)");
            inputEt.addTextChangedListener(new EditTextWatcher(inputEt));
            // Touching outside dismisses the dialog, which runs the dismiss listener below.
            mDialog.setCanceledOnTouchOutside(true);
            Window dialogWindow = mDialog.getWindow();
            dialogWindow.setGravity(Gravity.BOTTOM);
            mDialog.setContentView(mVideoMenu);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            // Stretches the bottom-anchored dialog to the full screen width.
            lp.width = UIUtil.getScreenWidth(mContext);
            dialogWindow.setAttributes(lp);
            // Any dismissal stops playback and drops the player, and clears the selection so the
            // outline disappears on the next draw.
            mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (mMediaPlayer != null) {
                        VoiceRecorder.stopPlay(mMediaPlayer);
                        mMediaPlayer = null;
                    }
                    isInArea = false;

                    invalidate();
                }
            });
            mVideoMenu.setOnKeyListener(new OnKeyListener() {

                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {

                    // Back and menu keys close the dialog while it is showing and consume the key.
                    if ((keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_BACK) && mDialog.isShowing()) {
                        mDialog.dismiss();
                        return true;
                    }
                    return false;
                }

            });
            // Push-to-talk: pressing starts a recording, and releasing either keeps it or discards
            // it based on how long the press lasted.
            recordTv.setOnTouchListener(new OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            // 开始录制
                            if (!NetworkHelper.isNetworkAvailable(mContext)) {
                                Toast.makeText(mContext, "请连接网络", Toast.LENGTH_SHORT).show();
                                return false;
                            }
                            startTime = (int) System.currentTimeMillis();
                            startRecord();
                            break;

                        case MotionEvent.ACTION_UP:
                            // 停止录制
                            int stopTime = (int) System.currentTimeMillis();
                            // Example: a press at 1000 and a release at 1600 give 600, which is
                            // below 1000, so the recording is dropped and a toast says it was too
                            // short.
                            if (stopTime - startTime < RECORD_TIME_MIN) {
                                mRecordDialog.dismiss();
                                dropRecord();
                                Toast.makeText(mContext, "录制时间太短", Toast.LENGTH_LONG).show();
                                startTime = 0;
                                return true;
                            }
                            // A kept recording closes the recording dialog and shows a progress
                            // bar, which mHandler stops when a later message arrives.
                            mRecordDialog.dismiss();
                            ProgressDialogUtil.startProgressBar(mContext,"录音处理中...");

                            // The file path is read from the recorder before it is stopped, and
                            // the UI switches to play mode right away.
                            mRecordfileDirPath = recorder.getMp3File().getAbsolutePath();
                            tv_re_recording.setVisibility(View.VISIBLE);
                            bg_paly.setVisibility(View.VISIBLE);
                            bg_record.setVisibility(View.GONE);
                            try {
                                recorder.stopRecording();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            startTime = 0;
                            break;

                        // A cancelled gesture discards the recording in the same way as a press
                        // that is too short.
                        case MotionEvent.ACTION_CANCEL:
                            mRecordDialog.dismiss();
                            dropRecord();
                            break;
                    }
                    return true;
                }
            });
            // Toggles playback: the first tap creates a player and plays the current path, and a
            // second tap stops it.
            btn_play.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mMediaPlayer == null) {
                        mMediaPlayer = new MediaPlayer();
                        mMediaPlayer.setOnPreparedListener(new OnPreparedListener() {

                            @Override
                            public void onPrepared(MediaPlayer mp) {
                            }
                        });

                        // When playback ends on its own, the player is released and cleared so the
                        // next tap starts a new one, and the button label is reset.
                        mMediaPlayer.setOnCompletionListener(new OnCompletionListener() {

                            @Override
                            public void onCompletion(MediaPlayer mp) {

                                mMediaPlayer.reset();
                                mMediaPlayer.release();
                                mMediaPlayer = null;
                                btn_play.setText("播放录音");
                            }
                        });
                        Toast.makeText(mContext, "正在播放中...", Toast.LENGTH_SHORT).show();
                        VoiceRecorder.play(mRecordfileDirPath, mMediaPlayer);
                        btn_play.setText("停止播放");
                    } else {
                        VoiceRecorder.stopPlay(mMediaPlayer);
                        btn_play.setText("播放录音");
                        mMediaPlayer = null;
                    }
                }
            });
            // Re-recording clears the stored path, stops any playback and switches back to record
            // mode.
            tv_re_recording.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    bg_paly.setVisibility(View.GONE);
                    bg_record.setVisibility(View.VISIBLE);
                    tv_re_recording.setVisibility(View.INVISIBLE);
                    mRecordfileDirPath = "";
                    if (mMediaPlayer != null) {
                        VoiceRecorder.stopPlay(mMediaPlayer);
                        mMediaPlayer = null;
                    }

                }
            });

            // The first layout depends on whether a recording path already exists from the
            // template or an earlier session.
            if (!TextUtils.isEmpty(mRecordfileDirPath)) {
                bg_paly.setVisibility(View.VISIBLE);
                bg_record.setVisibility(View.GONE);
                tv_re_recording.setVisibility(View.VISIBLE);
            } else {
                bg_paly.setVisibility(View.GONE);
                bg_record.setVisibility(View.VISIBLE);
                tv_re_recording.setVisibility(View.INVISIBLE);
            }
        }
        // initToolData already replaces an empty value with 12, so 10 is used only if the value is
        // cleared afterwards.
        if (tvInfo.getMaxTextLength() == null || tvInfo.getMaxTextLength().equals("")) {
            maxLenth = 10;
        } else {
            maxLenth = Integer.parseInt(tvInfo.getMaxTextLength());
        }
        // Input filters also run on setText, so a stored finish text longer than the limit is cut
        // to maxLenth characters.
        inputEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLenth)});
        if (!TextUtils.isEmpty(tvInfo.getFinishText())) {
            // Reopening the dialog restores the last finished text; the watcher then shows the
            // clear icon.
            inputEt.setText(tvInfo.getFinishText());
        }
        // The counter shows current and maximum length; for example, five characters with a limit
        // of 12 read "5 / 12".
        tv_input_dec.setText("录入您对宝宝的寄语:" + "(可录入" + inputEt.getText().toString().length() + " / " + maxLenth + "字)");
        mDialog.show();
    }

    /**
     * 太短或被取消的录音不用：停止录音，不上传
     */
    private void dropRecord() {
        try {
            recorder.stopRecording();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Removes a queued upload request (message 17) in case the recorder already posted one for
        // this recording.
        mHandler.removeMessages(17);
    }

    /**
     * 开始录音
     */
    private void startRecord() {
        // The recording-indicator dialog and the recorder are each created once and then reused
        // across presses.
        if (mRecordDialog == null) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.record_dialog, null);
            mRecordDialog = new Dialog(mContext, R.style.loading_dialog);
            mRecordDialog.setContentView(view);
        }
        try {
            if (recorder == null) {
                // The recorder is given mHandler so its status messages, including the one that
                // starts the upload, reach handleMessage.
                recorder = new Mp3Recorder(mHandler);
            }
            // The recording directory is created on demand before it is handed to the recorder.
            File file = new File(FamilyConstant.APP_DIR + "AudioRecorder");
            if (!file.exists()) {
                file.mkdirs();
            }
            recorder.setMp3File(file);
            recorder.startRecording();
            // If setting up or starting the recorder throws IOException, the error is ignored and
            // the indicator dialog is not shown.
            mRecordDialog.show();
        } catch (IOException ex) {
        }
    }


    /**
     * 关闭编辑弹窗
     */
    private void stopRecord() {
        // Dismisses the edit dialog only if it exists and is showing.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    private void showVoiceRecordDialog(){
        initVoiceDialog();
    }
    /**
     * 判断手指按下时的位置是否在这个view上
     */
    private boolean isOnArea(float x, float y, Rect r) {
        boolean flg = true;
        if (r == null) {
            flg = isOnArea(x, y);
        } else {
            if (r.contains((int) x, (int) y)) {
                isInArea = true;
                System.out.println("selectedViewId:"+id);
                flg = true;

            } else
            {
                isInArea = false;
                invalidate();
                flg = false;
            }
        }
        return flg;
    }

    /**
     * Fallback used when no rectangle is set; it tests the touch against the bounding box of the
     * four corner fields.
     */
    private boolean isOnArea(float x, float y) {
        System.out.println("four point:" + x1 + "," + y1 + ";" + x2 + "," + y2 + ";" + x3 + "," + y3 + ";" + x4 + "," + y4 + "touch point:"
                + x + "," + y);
        boolean flg = true;
        if (isInRect((int) x, (int) y, (int) x1, (int) y1, (int) x2, (int) y2, (int) x3, (int) y3, (int) x4, (int) y4)) {
            isInArea = true;
            flg = true;
        } else {
            isInArea = false;
            invalidate();
            flg = false;
        }
        return flg;
    }

    /**
     * 点(x, y)是否在四个顶点的外接矩形之内 x1,y1 -> x2,y2 ^ | x4,y4 <- x3,y3
     */
    private boolean isInRect(int x, int y, int x1, int y1, int x2, int y2, int x3, int y3, int x4, int y4) {
        boolean result = false;
        int minX = Math.min(Math.min(x1, x2), Math.min(x3, x4));
        int maxX = Math.max(Math.max(x1, x2), Math.max(x3, x4));
        int minY = Math.min(Math.min(y1, y2), Math.min(y3, y4));
        int maxY = Math.max(Math.max(y1, y2), Math.max(y3, y4));

        if (x < maxX && x > minX) {
            if (y < maxY && y > minY) {
                result = true;
            }
        }

        return result;
    }

    /**
     * 计算两点之间的距离
     */
    private float spacing(float x1,float x2,float y1,float y2) {
        float x = x1 - x2;
        float y = y1 - y2;
        double value = ((x * x) + (y * y));
        double sqrt = 0;
        try {
            sqrt = Math.sqrt(value);
        } catch (IllegalArgumentException e) {
            Log.e(TAG, ">>>>>>>>>>>>>>>..");
        }

        return (float) sqrt;
    }

    /**
     * 计算两点之间的中间点
     */
    private void midPoint(PointF point, float x0, float x1, float y0, float y1) {
        float x = x0 + x1;
        float y = y0 + y1;
        point.set(x / 2, y / 2);
    }

    /**
     * 计算两点之间的角度
     */
    private float rotation(float x0, float x1, float y0, float y1) {
        double delta_x = (x0 - x1);
        double delta_y = (y0 - y1);
        double radians = Math.atan2(delta_y, delta_x);
        return (float) Math.toDegrees(radians);
    }

    /**
     * Captures the drawing cache, scales it to 800 by 1280 whatever the view's aspect ratio, and
     * then destroys the cache so the next call renders it again; it returns null when no cache
     * could be built.
     */
    public Bitmap getBitmap() {
        if (!isDrawingCacheEnabled()) {
            setDrawingCacheEnabled(true);
        }

        Bitmap bit2 = getDrawingCache();
        if (bit2 != null) {
            System.out.println("--------------text drawchache 0--------------");
        }
        Bitmap bit = bit2 == null ? null : Bitmap.createScaledBitmap(bit2, 800, 1280, true);
        if (bit2 != null && !bit2.isRecycled()) {
            destroyDrawingCache();
        }

        return bit;
    }

    /**
     * Called when the finish button is tapped; recordFilePath may be a local file, a remote
     * address or empty, depending on the recording and upload state.
     */
    public interface EditFinishLinstener {
        public void editFinish(int selectedViewId, String str, String recordFilePath);
    }
    /**
     * Created without a looper, so it handles messages on the thread that constructs the view;
     * this is where recorder and upload results reach the UI.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 3002:
                    break;
                // A failed upload resets the recording state and returns the dialog to record
                // mode.
                case 626003:
                    ProgressDialogUtil.stopProgressBar();
                    Toast.makeText(mContext, "文件处理失败", Toast.LENGTH_LONG).show();
                    mRecordfileDirPath = "";
                    tv_re_recording.setVisibility(View.GONE);
                    bg_paly.setVisibility(View.GONE);
                    bg_record.setVisibility(View.VISIBLE);
                    break;
                // A successful upload only stops the progress bar, since the worker thread has
                // already stored the new path.
                case 534581:
                    ProgressDialogUtil.stopProgressBar();
                    break;
                case 17:
                    // 录音文件已生成，开始上传
                    uploadRecord(mRecordfileDirPath);
                    break;
                case 34:
                    Toast.makeText(mContext, "录音处理失败，请重试录音", Toast.LENGTH_SHORT).show();
                    ProgressDialogUtil.stopProgressBar();
                    break;
            }
            super.handleMessage(msg);
        }

    };
    private Mp3Recorder recorder;
    private Dialog mRecordDialog;
    private LinearLayout bg_record;
    private LinearLayout bg_paly;
    private TextView tv_re_recording;
    private MediaPlayer mMediaPlayer;
    private ImageView mCloseEditTextContext;
    private TextView finishTv;

    /**
     * Keeps the "current / max" counter in step with the text and hides the clear icon while the
     * field is empty.
     */
    public class EditTextWatcher implements TextWatcher {

        private EditText editText;

        public EditTextWatcher(EditText editText) {
            this.editText = editText;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @SuppressLint("NewApi")
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            tv_input_dec.setText("录入您对宝宝的寄语:" + "(可录入" + inputEt.getText().toString().length() + " / " + maxLenth + "字)");
        }

        @Override
        public void afterTextChanged(Editable s) {
            int contextLenth = editText.getText().toString().length();
            if (contextLenth == 0) {
                mCloseEditTextContext.setVisibility(View.GONE);
            } else {
                mCloseEditTextContext.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * editFinishLinstener must be set before the finish button is tapped, because it is called
     * without a null check; the text is then drawn, saved as the template's finish text for the
     * next opening, and the dialog is closed.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.finishTv:
                String temp = inputEt.getText().toString();
                if (temp != null) {
                    editFinishLinstener.editFinish(id, temp, mRecordfileDirPath);
                    text = temp;
                    invalidate();
                    tvInfo.setFinishText(text);
                    mDialog.dismiss();
                }
                break;
            // The clear icon empties the field, and the watcher then updates the counter.
            case R.id.close:
                mCloseEditTextContext.setVisibility(View.GONE);
                inputEt.setText("");
                break;
        }
    }

    /**
     * 打开软键盘
     */
    private void openKeyboard(Handler mHandler, int delayMillis) {
        mHandler.postDelayed(new Runnable() {
            public void run() {
                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(InputMethodManager.RESULT_UNCHANGED_SHOWN, InputMethodManager.SHOW_FORCED);
            }
        }, delayMillis);
    }

    /**
     * Runs on a new thread: it sends the file as a single multipart part named "file", parses the
     * reply as a JSON array, and reports each element's outcome to mHandler.
     */
    private void uploadRecord(final String voicePath) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                HttpClient httpClient = null;
                try {
                    String targetURL = "http://upload.growalbum.example/uploadFlashImg?id=3&type=3&operate=screenshot";
                    httpClient = new DefaultHttpClient();
                    httpClient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
                    // The connection timeout is 30 seconds; other HTTP parameters keep their
                    // defaults apart from HTTP/1.1.
                    httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 30000);
                    ParmsEntity parms = new ParmsEntity();
                    parms.setFlag(true);
                    List<String> pathFileList = new ArrayList<String>();
                    pathFileList.add(voicePath);
                    parms.setPathFileList(pathFileList);
                    MultipartEntityBuilder entitys = MultipartEntityBuilder.create();
                    Log.e("df", "" + new File(parms.getPathFileList().get(0)).length());
                    for (int i = 0; i < parms.getPathFileList().size(); i++) {
                        if (parms.getPathFileList().get(i) != null) {
                            Log.e("", "" + new File(parms.getPathFileList().get(i)).exists());
                            Log.e("", "" + new File(parms.getPathFileList().get(i)).length());
                            entitys.addPart("file", new FileBody(new File(parms.getPathFileList().get(i))));
                        }
                    }
                    HttpEntity httpEntity = entitys.build();
                    UploadFileHttpEntity uploadFileHttpEntity = new UploadFileHttpEntity(parms, httpEntity);
                    UploadFileRequestRemoteServer uploadFileRequestRemoteServer = new UploadFileRequestRemoteServer();
                    String result = uploadFileRequestRemoteServer.uploadFile(targetURL, uploadFileHttpEntity,
                            httpClient);
                    // An empty reply counts as a failure, and any exception while building,
                    // sending or parsing also posts the failure message.
                    if (!TextUtils.isEmpty(result)) {
                        JSONArray jsonArray = new JSONArray(result);
                        if (jsonArray != null && jsonArray.length() > 0) {

                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = new JSONObject(jsonArray.getString(i));
                                String ret_code = jsonObject.optString("ret_code");
                                // On code "0000" a non-empty "original" value replaces the stored
                                // path with the static host address plus that value, so the finish
                                // callback receives the remote location.
                                if (ret_code.equals("0000")) {
                                    String original = jsonObject.optString("original");
                                    if (!TextUtils.isEmpty(original)) {
                                        mRecordfileDirPath = "http://static.growalbum.example/" + original;

                                    }
                                    mHandler.sendEmptyMessage(534581);
                                } else {
                                    mHandler.sendEmptyMessage(626003);
                                }
                            }

                        }
                    } else {
                        mHandler.sendEmptyMessage(626003);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    mHandler.sendEmptyMessage(626003);

                } finally {
                    // The connection manager is shut down whether the upload succeeds or fails.
                    if (httpClient != null && httpClient.getConnectionManager() != null) {
                        httpClient.getConnectionManager().shutdown();
                    }
                }
            }
        }).start();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        mMediaPlayer.release();
    }
}
