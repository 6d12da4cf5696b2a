/*
 * Shows a full-screen, swipeable gallery of PicInfo items passed in through the launching Intent,
 * starting at a given index, and lets the user hide or show the top and bottom bars, save the
 * current image, share it, or delete it on the server. catIndex is the shared cursor: the
 * selection listener updates it and the title, and the save, share and delete handlers all act on
 * adapterData.get(catIndex). Deletion is asynchronous: the confirm dialog sends a request through
 * ActionUtil tagged DELETE_PIC_ID, and mHandler takes the reply, removes the item locally and sets
 * flag so that back() sets result code 4097. onTouch turns two-finger distance changes into a size
 * change of the selected view, using scale fields that every page change resets.
 */
package com.talsarel.personreadbean.index;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.util.FloatMath;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talsarel.personreadbean.BaseActivity;
import com.talsarel.personreadbean.R;
import com.talsarel.personreadbean.adapter.OrgPicBrowseAdapter;
import com.talsarel.personreadbean.common.pojo.PicInfo;
import com.talsarel.personreadbean.common.pojo.User;
import com.talsarel.personreadbean.common.util.ActionUtil;
import com.talsarel.personreadbean.common.util.FileUtils;
import com.talsarel.personreadbean.common.util.NetUtil;
import com.talsarel.personreadbean.common.util.OtherUtil;
import com.talsarel.personreadbean.common.util.ProgressDialogUtil;
import com.talsarel.personreadbean.common.util.StorageUtils;
import com.talsarel.personreadbean.common.util.UserUtil;
import com.talsarel.personreadbean.common.view.MyGallery;
import com.talsarel.personreadbean.common.view.MyHandler;
import com.talsarel.personreadbean.httpAction.BaseAction;
import com.lidroid.xutils.BitmapHelp;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class OrgPicBrowseActivity extends BaseActivity implements
        View.OnTouchListener {
    protected static final int CHANGE_PAGE = 1000;
    /**
     * Pictures shown by the gallery; the handler removes deleted items from this list and then
     * notifies the adapter.
     */
    private ArrayList<PicInfo> adapterData; // 数据
    /**
     * Index of the current picture; stays -1 until init reads it from the Intent, then follows the
     * gallery selection.
     */
    private int catIndex = -1; // 图片position
    @ViewInject(R.id.info_tv)
    private TextView infoTv;
    @ViewInject(R.id.bottom_lay)
    private RelativeLayout bottomView;
    @ViewInject(R.id.share_ibt)
    private ImageButton btShare;
    @ViewInject(R.id.save_bt)
    private ImageView save;

    @ViewInject(R.id.gallery)
    private MyGallery gallery;
    @ViewInject(R.id.back_bt)
    private ImageButton backBt;
    @ViewInject(R.id.top_lay)
    private RelativeLayout topView;
    @ViewInject(R.id.probar_lay)
    private LinearLayout probarLay;
    @ViewInject(R.id.title_tv)
    private TextView title;
    @ViewInject(R.id.del_btn)
    private ImageButton del_btn;
    private OrgPicBrowseAdapter mGalleryAdapter;
    private BaseAction mBaseAction;
    private Dialog mExitDialog;

    /**
     * Screen width and height from OtherUtil.getDisplay, used as the base size when pinch scaling
     * resizes the selected view.
     */
    private int dmWith;
    private int dmHeight;

    private PopupWindow menuPop;
    protected boolean onMenu = false;

    /* 定义两点开始的距离 */
    private float beforeLenght = 0.0f;
    /* 定义两手指移动完的距离 */
    private float afterLenght = 0.0f;
    /* 当前缩放比例 */
    private float currentScale = 1.0f;

    /**
     * Static, so one value is shared by every instance; true only while a second finger is down
     * and the two fingers started more than 5 px apart.
     */
    public static boolean isScale = false;

    /**
     * Set after a successful server delete; back() then sets result code 4097 before finishing.
     */
    private boolean flag = false;

    /**
     * True while the top and bottom bars are visible; each gallery item click flips it.
     */
    private boolean tilteStatue = true;

    /**
     * Message what-code used both to send the delete request and to route its reply in mHandler.
     */
    public final static int DELETE_PIC_ID = 0x0101;

    // 消息处理Handler
    private MyHandler mHandler = new MyHandler(true) {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DELETE_PIC_ID:
                    ProgressDialogUtil.stopProgressBar();
                    if (msg.arg1 == 1) { // 请求成功
                        try {
                            JSONObject jsonObject = (JSONObject) msg.obj;
                            // Only a "result" of "0" counts as success; any other value shows the
                            // server's "message" text.
                            if (jsonObject.getString("result").equals("0")) {
                                flag = true;
                                Toast.makeText(OrgPicBrowseActivity.this, "删除成功！",
                                        Toast.LENGTH_LONG).show();
                                // Deleting the only remaining picture closes the screen at once;
                                // return skips super.handleMessage.
                                if (adapterData.size() == 1) {
                                    back();
                                    return;
                                } else {
                                    // After removal catIndex points at the following picture, so
                                    // the bounds check decides whether it can be reselected.
                                    // Example: 5 items, delete index 4 → size 4, 4 < 4 fails, so
                                    // neither selection nor title is changed here.
                                    adapterData.remove(catIndex);
                                    mGalleryAdapter.notifyDataSetChanged();
                                    if (catIndex >= 0
                                            && catIndex < adapterData.size()) {
                                        gallery.setSelection(catIndex);
                                        title.setText((catIndex + 1) + "/"
                                                + adapterData.size());

                                    }
                                }

                            } else {
                                Toast.makeText(OrgPicBrowseActivity.this,
                                        jsonObject.getString("message"),
                                        Toast.LENGTH_LONG).show();
                            }

                        } catch (JSONException e) {
                            Toast.makeText(OrgPicBrowseActivity.this, "删除失败！", Toast.LENGTH_LONG)
                                    .show();
                        }
                    } else { // 请求失败
                        Toast.makeText(OrgPicBrowseActivity.this, (String) msg.obj,
                                Toast.LENGTH_LONG).show();

                    }
                    break;

                default:
                    break;
            }

            super.handleMessage(msg);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_org_cat_pic);
        ViewUtils.inject(this);
        init();
        initView();

    }

    /**
     * Reads the picture list, the start index (default 0) and a boolean that reveals the delete
     * button, from extras under the keys shown, then builds the adapter and records the screen
     * size.
     */
    private void init() {

        Intent data = getIntent();

        if (data != null) {

            adapterData = (ArrayList<PicInfo>) data.getSerializableExtra("10");
            catIndex = data.getIntExtra("11", 0);
            boolean flag = data.getBooleanExtra("15", false);
            if (flag) {
                del_btn.setVisibility(View.VISIBLE);
            }
        }

        mGalleryAdapter = new OrgPicBrowseAdapter(this, adapterData);

        int[] temp = OtherUtil.getDisplay(this);
        dmWith = temp[0];
        dmHeight = temp[1];

    }

    /**
     * Wires the gallery: item clicks toggle the bars, selection changes go to
     * GalleryChangeListener, and the start picture is selected before the save button is set for
     * its type.
     */
    private void initView() {

        gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                if (tilteStatue) {

                    topView.setVisibility(View.GONE);
                    bottomView.setVisibility(View.GONE);
                    tilteStatue = false;
                } else {
                    topView.setVisibility(View.VISIBLE);
                    bottomView.setVisibility(View.VISIBLE);
                    tilteStatue = true;
                }
            }

        });
        gallery.setOnItemSelectedListener(new GalleryChangeListener());
        gallery.setVerticalFadingEdgeEnabled(false);
        gallery.setHorizontalFadingEdgeEnabled(false);
        gallery.setSpacing(0);
        gallery.setAdapter(mGalleryAdapter);

        gallery.setSelection(catIndex);
        // Type "1" hides the save button for the starting picture, matching the rule
        // GalleryChangeListener applies on each selection.
        if (adapterData.get(catIndex).getType().equals("1")) {
            save.setVisibility(View.GONE);
        } else {
            save.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds the confirm dialog once and reuses it; the positive button reads catIndex when it is
     * pressed, so it deletes whichever picture is current at confirm time.
     */
    @OnClick(R.id.del_btn)
    public void onDelClick(View v) {

                if (mExitDialog == null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(
                            OrgPicBrowseActivity.this)
                            .setTitle("提示")
                            .setMessage("确定删除当前图片吗？")
                            .setPositiveButton(
                                    "是",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(
                                                DialogInterface dialog,
                                                int which) {

                                            // With no network nothing is sent and only a toast
                                            // appears; otherwise photo_id and album_id come from
                                            // the current picture and student_id from the stored
                                            // user.
                                            if (NetUtil
                                                    .isNetworkAvailable(OrgPicBrowseActivity.this)) {
                                            	User user = UserUtil.getUser(OrgPicBrowseActivity.this);
                                                HashMap<String, String> parameters = new HashMap<String, String>();
                                                parameters
                                                        .put("photo_id",
                                                                adapterData
                                                                        .get(catIndex)
                                                                        .getPhoto_id());
                                                parameters
                                                        .put("album_id",
                                                                adapterData
                                                                        .get(catIndex)
                                                                        .getAlbum_id());
                                                parameters
                                                        .put("student_id",
                                                                user.getBaby_id());

                                                // The delete action object is created on first use
                                                // and reused for later deletes.
                                                if (mBaseAction == null) {
                                                    mBaseAction = new BaseAction(
                                                            OrgPicBrowseActivity.this,
                                                            "action=agency:delete_photo");
                                                }
                                                ActionUtil.doAction(mHandler,
                                                        parameters,
                                                        mBaseAction,
                                                        DELETE_PIC_ID);

                                                // Progress bar is started after the request is
                                                // handed off; mHandler stops it when the
                                                // DELETE_PIC_ID reply arrives.
                                                ProgressDialogUtil
                                                        .startProgressBar(
                                                                OrgPicBrowseActivity.this,
                                                                "正在处理中...");

                                            } else {
                                                showToast("当前无网络状态");
                                            }
                                        }
                                    }).setNegativeButton("否", null);

                    mExitDialog = builder.create();
                }
                try {
                    mExitDialog.show();
                } catch (Exception e) {

                }

            }

    /**
     * Copies the picture's disk-cache file into the album save directory as a .jpg, only for type
     * "0"; other types do nothing, and an uncached picture shows an error toast.
     */
    @OnClick(R.id.save_bt)
    public void onSave(View v) {

        String imgPath = adapterData.get(catIndex).getPath();
        File tempFile = BitmapHelp.getBitmapUtils(OrgPicBrowseActivity.this)
                .getBitmapFileFromDiskCache(imgPath);
        // 图片尚未缓存到磁盘
        if (tempFile == null) {
            Toast.makeText(this, "文件保存异常！！", Toast.LENGTH_LONG).show();
            return;
        }
        String tempFilePath = tempFile.getAbsolutePath();
        // Takes the name from the last "/" up to the last ".", keeping the leading slash. Example:
        // "/cache/abc.0" → "/abc", saved as getAlbumSaveDir() + "/abc.jpg".
        String filtString = tempFilePath.substring(
                tempFilePath.lastIndexOf("/"), tempFilePath.lastIndexOf("."));
        if (adapterData.get(catIndex).getType().equals("0")) {
            if (tempFile != null && tempFile.exists() && tempFilePath.length() > 0) {
                FileUtils.copyFile(tempFile,
                        StorageUtils.getAlbumSaveDir() + filtString
                                + ".jpg");
                Toast.makeText(this, "已保存到SD卡根目录下digit/djt_album文件夹内！", Toast.LENGTH_LONG).show();

            } else {
                Toast.makeText(this, "文件保存异常！！", Toast.LENGTH_LONG).show();
            }

        }
    }

    @OnClick(R.id.down_bt)
    public void down(View v) {
    }

    @OnClick(R.id.back_bt)
    public void back(View v) {
        back();
    }

    /**
     * The back key goes through back() so the delete result code is set before finishing; other
     * keys use the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                back();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void back() {
        if (flag) {
            setResult(4097);
        }
        finish();
    }

    /**
     * 显示弹出菜单
     */
    private void showListPopWindow() {
        if (menuPop.isShowing()) {
            menuPop.dismiss();
        } else {
            menuPop.showAtLocation((View) findViewById(R.id.main), Gravity.RIGHT
                    | Gravity.TOP, 0, topView.getMeasuredHeight() + 5);

        }
    }

    /* 多点触碰 */
    @SuppressLint("FloatMath")
    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return FloatMath.sqrt(x * x + y * y);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // ACTION_MASK strips the pointer-index bits so POINTER_DOWN and POINTER_UP match whichever
        // finger triggered them.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {

            case MotionEvent.ACTION_POINTER_DOWN:
                beforeLenght = spacing(event);
                if (beforeLenght > 5f) {
                    isScale = true;
                }
                break;

            case MotionEvent.ACTION_POINTER_UP:
                isScale = false;
                break;

            case MotionEvent.ACTION_MOVE:

                if (!isScale)
                    break;
                afterLenght = spacing(event);
                // 若是两点移动到一定 范围内，就不缩放
                if (afterLenght < 5f) {
                    break;
                }
                // Change in finger distance since the last applied step; changes of 5 px or less
                // are ignored but still consume the event.
                float gapLenght = afterLenght - beforeLenght;
                if (gapLenght == 0) {
                    break;
                } else if (Math.abs(gapLenght) > 5f) {
                    // 设置缩小或则放大的比例
                    float scaleRate = gapLenght / dmHeight;

                    Animation myAnimation_Scale = new ScaleAnimation(
                            currentScale, currentScale + scaleRate, currentScale,
                            currentScale + scaleRate, Animation.RELATIVE_TO_SELF,
                            0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    myAnimation_Scale.setDuration(10);
                    myAnimation_Scale.setFillAfter(true); // True:图片停在动画结束位置
                    myAnimation_Scale.setFillEnabled(true);
                    currentScale += scaleRate;
                    gallery.getSelectedView().setLayoutParams(
                            new Gallery.LayoutParams((int) (dmWith * currentScale),
                                    (int) (dmHeight * currentScale)));

                    // Moving the baseline makes each later move measure only the new change, not
                    // the total since the pinch began.
                    beforeLenght = afterLenght;
                }
                // Reached only when scaling is active and the fingers are at least 5 px apart;
                // every other path returns false.
                return true;
        }

        return false;

    }

    /**
     * Tracks the current picture: resets zoom state so each page starts at scale 1, shows a
     * 1-based "n/total" title, shows the uploader only when getUploadAlbumName is non-null, and
     * hides save and share for type "1".
     */
    private class GalleryChangeListener implements AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view,
                int position, long id) {
            currentScale = 1.0f;
            isScale = false;
            beforeLenght = 0.0f;
            afterLenght = 0.0f;
            catIndex = position;
            title.setText((catIndex + 1) + "/" + adapterData.size());

            if (adapterData.get(catIndex).getUploadAlbumName() != null) {
                infoTv.setText("上传人: " + adapterData.get(catIndex).getName());
            } else {
                infoTv.setText("");
            }
            if (adapterData.get(catIndex).getType().equals("1")) {
                save.setVisibility(View.GONE);

                btShare.setVisibility(View.GONE);
            } else {
                save.setVisibility(View.VISIBLE);

                btShare.setVisibility(View.VISIBLE);
            }

        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }

    }

    /**
     * Shares the cached file through an ACTION_SEND chooser. A copy with the extension replaced by
     * ".jpg" is made next to it unless the name already ends that way. Example: "/cache/abc.0" →
     * "/cache/abc.jpg". An uncached picture is silently ignored.
     */
    @OnClick(R.id.share_ibt)
    public void onshare(View v) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        String key = adapterData.get(catIndex).getPath();
        File tempFile = BitmapHelp.getBitmapUtils(OrgPicBrowseActivity.this)
                .getBitmapFileFromDiskCache(key);
        // 图片尚未缓存到磁盘
        if (tempFile == null) {
            return;
        }
        int pos = tempFile.getAbsolutePath().lastIndexOf(".");
        String newPath = tempFile.getAbsolutePath()
                .substring(0, pos);
        File newFile = new File(newPath + ".jpg");
        if (!newFile.equals(tempFile)) {
            FileUtils.copyFile(tempFile, newFile.getAbsolutePath());
        }
        if (newFile.exists()) {
            Uri uri = Uri.fromFile(newFile);
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.putExtra(Intent.EXTRA_SUBJECT, "分享");
            intent.putExtra(Intent.EXTRA_TEXT, "");
            startActivity(Intent.createChooser(intent, getTitle()));
        }
    }

}
