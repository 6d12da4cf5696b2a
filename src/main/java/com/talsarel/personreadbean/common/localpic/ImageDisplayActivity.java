/*
 * Lets the user pick local photos and, depending on the launch mode, videos from the device's
 * media store, grouped by folder and by day, and records the choice in the shared Cache lists.
 * onCreate starts a worker thread that runs initVar, which scans the media store through
 * addLocalImageInfos and builds the folder list, then messages the main-thread Handler so bindView
 * can fill the grid. Folder switching, preview and camera capture all read and write
 * Cache.sChosenLocalImageInfoList. Cache.sChosenLocalTempImageInfoList is cleared on every exit
 * path, and the activity returns RESULT_OK or RESULT_CANCELED with no data of its own.
 */
package com.talsarel.personreadbean.common.localpic;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.talsarel.personreadbean.BaseActivity;
import com.talsarel.personreadbean.R;
import com.talsarel.personreadbean.adapter.DayImagesAdapter;
import com.talsarel.personreadbean.adapter.LocalImageThumbAdapter;
import com.talsarel.personreadbean.common.Cache;
import com.talsarel.personreadbean.common.imageLoad.ImageLoaderUtils;
import com.talsarel.personreadbean.common.pojo.AlbumInfo;
import com.talsarel.personreadbean.common.pojo.DayImages;
import com.talsarel.personreadbean.common.pojo.ImageFloder;
import com.talsarel.personreadbean.common.pojo.LocalImageInfo;
import com.talsarel.personreadbean.common.pojo.PhotoInfo;
import com.talsarel.personreadbean.common.pojo.grow.DayImagesComparator;
import com.talsarel.personreadbean.common.util.CommentAdapter;
import com.talsarel.personreadbean.common.util.CommentViewHolder;
import com.talsarel.personreadbean.common.util.FileUtils;
import com.talsarel.personreadbean.common.util.PreferencesHelper;
import com.talsarel.personreadbean.common.util.ProgressDialogUtil;
import com.talsarel.personreadbean.common.util.UIUtil;
import com.talsarel.personreadbean.common.view.stickygridheaders.StickyGridHeadersGridView;
import com.talsarel.personreadbean.index.grow.adapter.GrowMileageSelectAdapter;
import com.talsarel.personreadbean.service.UploadPicOrVideoIntentService;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/**
 * Screen-level state lives in mImageFloderList, whose index 0 is the synthetic "all" folder once
 * media exists, and in localImageInfoList, the list the grid adapter shows. The chosen items
 * themselves are kept in static Cache lists so they outlive this activity.
 */
public class ImageDisplayActivity extends BaseActivity implements View.OnClickListener {

    /**
     * MODE
     */
    public static final String MODE = "mode";

    public static final String MODE_BOTH = "mode_both";

    public static final String MODE_IMAGE = "mode_image";

    public static final String MODE_VIDEO = "mode_video";

    /**
     * Intent key for the maximum number of items that may be chosen; initVar falls back to 9 when
     * the extra is absent.
     */
    public static final String INTENT_DATA_IMG_NUM_LIMIT = "intent_data_img_num_limit";

    public static final String TAG = ImageDisplayActivity.class.getSimpleName().toString();

    private ImageButton mBackButton;
    private TextView mTimeLineText;
    private int mPopXPos;
    private TextView mFloderNameTextView;
    private StickyGridHeadersGridView gridView;
    private TextView mOkButton;
    private TextView mLookAlbum;
    private ImageView mDownArrowImageView;
    private ListView mDayImagesListView;
    private ImageFloder mImageFloder;
    private LinearLayout mLocalFolderName;
    private TextView tlt_back_floder_name;

    private ArrayList<ImageFloder> mImageFloderList = new ArrayList<>();
    private ListView mLocalFloderListView;
    /**
     * Upper bound on selections, shown as the denominator in the confirm button text, e.g.
     * "确认(3/9)". It is also handed to the grid adapter and the preview screen.
     */
    private int mImageNumLimit = 9;
    private RelativeLayout layout_menus;
    private ListView listView;
    private ListPopupWindow popupWindow;
    private int selectionIndex = 0;
    private Spinner mSpinner;
    private int picNum = 0;
    private DayImagesAdapter<ListView> mDayImagesAdapter;
    private List<DayImages> mDayImagesList = new ArrayList<DayImages>();
    private List<LocalImageInfo> localImageInfoList = new ArrayList<LocalImageInfo>();
    /**
     * Private message codes for mHandler. The worker thread posts them in the order show-progress,
     * dismiss-progress, data-initialized.
     */
    private static final int HANDLE_DATA_INITIALIZED = 0x00b;
    private static final int HANDLE_SHOW_PROGRESS_DIALOG = 0x015;
    private static final int HANDLE_DISMISS_PROGRESS_DIALOG = 0x016;
    private LocalImageThumbAdapter<GridView> localImageThumbAdapter;
    private CommentAdapter<ImageFloder> mImageFloderAdapter;
    /**
     * Position of the folder the user last tapped in the popup; it is reapplied as the list
     * selection each time the popup is shown.
     */
    private int mSelectorFolderIndex;
    private LinearLayout layout;
    /**
     * Synthetic folder that merges every scanned folder. It stays null when the scan finds no
     * media at all.
     */
    private ImageFloder allImageFloder;
    /**
     * Read from the intent in initVar but never used anywhere else in this class.
     */
    private String localVideoFlag;
    /**
     * Created while the activity is constructed on the main thread, so it is bound to the main
     * looper. Every UI change requested from the worker thread or from a service therefore runs on
     * the UI thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLE_DATA_INITIALIZED:
                    bindView();
                    break;
                // Replaces the progress dialog's text with the String carried in msg.obj.
                case 110:            //传输中
                    String size = (String) msg.obj;
                    ProgressDialogUtil.updateMessage(size);
                    break;
                case HANDLE_SHOW_PROGRESS_DIALOG: {
                    ProgressDialogUtil.startProgressBar(ImageDisplayActivity.this, "加载中...");
                    break;
                }
                case HANDLE_DISMISS_PROGRESS_DIALOG: {
                    ProgressDialogUtil.stopProgressBar();
                    break;
                }
                // Closes the progress dialog, toasts the String in msg.obj, then returns RESULT_OK
                // with an empty intent and finishes, the same as a confirmed selection.
                case 626092:    // 成功
                    ProgressDialogUtil.stopProgressBar();
                    String succ = (String) msg.obj;
                    Toast.makeText(ImageDisplayActivity.this, succ, Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent();

                    /**设置返回数据*/
                    ImageDisplayActivity.this.setResult(RESULT_OK, intent);
                    // The temp list is emptied on every path that finishes this activity, so the
                    // next picker session starts with an empty temp list.
                    Cache.sChosenLocalTempImageInfoList.clear();
                    /**关闭Activity*/
                    finish();
                    break;
                // Only closes the progress dialog and toasts the message; the activity stays open
                // so the user can try again.
                case 626093:    //      失败
                    ProgressDialogUtil.stopProgressBar();
                    String fail = (String) msg.obj;
                    Toast.makeText(ImageDisplayActivity.this, fail, Toast.LENGTH_SHORT).show();
                    break;
            }

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "--- onCreate ---");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_images_display);
        // The media scan can be slow, so it runs off the UI thread. bindView must wait for both
        // the scan and initView. Because the data-initialized message is queued on the main
        // looper, it cannot be handled until onCreate returns, and by then initView has already
        // run.
        new Thread(new Runnable() {
            @Override
            public void run() {
                mHandler.sendEmptyMessage(HANDLE_SHOW_PROGRESS_DIALOG);
                initVar();
                mHandler.sendEmptyMessage(HANDLE_DISMISS_PROGRESS_DIALOG);
                mHandler.sendEmptyMessage(HANDLE_DATA_INITIALIZED);
            }
        }).start();

        // Runs on the main thread while the scan may still be in progress. It only looks up views
        // and attaches listeners, so it touches none of the lists the worker thread fills.
        initView();
    }

    /**
     * Scans both the external and the internal image tables; the type tag "0" makes
     * addLocalImageInfos read image columns, including width and height.
     */
    private void loadModeImage() {
        addLocalImageInfos(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "0");
        addLocalImageInfos(MediaStore.Images.Media.INTERNAL_CONTENT_URI, "0");
    }

    /**
     * Tag "1" selects the video column branch in addLocalImageInfos, where width and height stay
     * 0.
     */
    private void loadModeVideo() {
        addLocalImageInfos(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "1");
        addLocalImageInfos(MediaStore.Video.Media.INTERNAL_CONTENT_URI, "1");
    }

    /**
     * 配置参数
     */
    private void initVar() {
        String mode = getIntent().getStringExtra(MODE);
        localVideoFlag = getIntent().getStringExtra("localVideoFlag");
        // An unknown or missing mode falls back to images only; MODE_BOTH scans images first and
        // then videos into the same folder list.
        if (!TextUtils.isEmpty(mode)) {
            if (mode.equals(MODE_BOTH)) {
                loadModeImage();
                loadModeVideo();
            } else if (mode.equals(MODE_IMAGE)) {
                loadModeImage();
            } else if (mode.equals(MODE_VIDEO)) {
                loadModeVideo();
            } else {
                loadModeImage();
            }
        } else {
            loadModeImage();
        }

        // Read after the scan, but bindView is only triggered after initVar returns, so the
        // adapter always sees the intent value.
        mImageNumLimit = getIntent().getIntExtra(INTENT_DATA_IMG_NUM_LIMIT, 9);
        // Every folder is created with at least one image, so localImageInfoList is non-empty
        // whenever this branch runs and get(0) below has an element.
        if (mImageFloderList.size() > 0) {
            List<DayImages> allDayList = new ArrayList<DayImages>();
            for (ImageFloder mImageFloder : mImageFloderList) {
                for (DayImages dayImages : mImageFloder.getDayImagesList()) {
                    allDayList.add(dayImages);
                }
            }
            // Day groups from different folders are not merged, so two folders with pictures from
            // the same day add two separate DayImages entries, which are then ordered by
            // DayImagesComparator.
            Collections.sort(allDayList, new DayImagesComparator());
            for (DayImages dayImages : allDayList) {
                Log.i(TAG, "--time day :" + dayImages.getTimeDay());
                List<LocalImageInfo> imageInfosList = dayImages.getImageInfoList();
                for (LocalImageInfo imageInfo : imageInfosList) {
                    // Each image is stamped with its day bucket so the sticky grid headers can
                    // group entries by that day.
                    imageInfo.setTimeDay(dayImages.getTimeDay());
                    Log.i(TAG, "----imageInfo :" + imageInfo.getPath() + " " + imageInfo.getTakenTime());
                    localImageInfoList.add(imageInfo);
                }
            }

            // The first entry after sorting supplies both the path and the cover of the "all"
            // folder.
            allImageFloder = new ImageFloder(localImageInfoList.get(0).getPath());
            allImageFloder.setDayImagesList(allDayList);

            allImageFloder.setCoverPath(localImageInfoList.get(0).getPath());
            allImageFloder.setDisplayName("所有图片");
            allImageFloder.setImageInfoList(localImageInfoList);
            allImageFloder.setIsChoose(true);
            // Inserted at index 0 so the "all" folder heads the popup list; with setIsChoose(true)
            // it starts with the selected-row arrow.
            mImageFloderList.add(0, allImageFloder);

        }
    }

    /**
     * 初始化控件
     */
    private void initView() {
        mFloderNameTextView = (TextView) findViewById(R.id.tv_local_floder);
        mOkButton = (TextView) findViewById(R.id.finish);
        mBackButton = (ImageButton) findViewById(R.id.btn_back);

        mDayImagesListView = (ListView) findViewById(R.id.list_day_images);
        mDownArrowImageView = (ImageView) findViewById(R.id.img_down_arrow);
        mLookAlbum = (TextView) findViewById(R.id.look_album);
        layout_menus = (RelativeLayout) findViewById(R.id.layout_menus);
        mLocalFolderName = (LinearLayout) findViewById(R.id.lg_local_floder);
        tlt_back_floder_name = (TextView) findViewById(R.id.tlt_floder_name);
        gridView = (StickyGridHeadersGridView) findViewById(R.id.grid_images);
        mLocalFolderName.setOnClickListener(this);
        mOkButton.setOnClickListener(this);
        mBackButton.setOnClickListener(this);
        mDownArrowImageView.setOnClickListener(this);
        mLookAlbum.setOnClickListener(this);
        mTimeLineText = (TextView) findViewById(R.id.timeline_area);
        tlt_back_floder_name.setOnClickListener(this);

    }

    /**
     * 绑定数据
     */
    private void bindView() {
        // Runs on the main thread after the scan. Any items already present in Cache from an
        // earlier session are counted in the button text, e.g. 2 chosen with a limit of 9 gives
        // "确认(2/9)".
        picNum = Cache.sChosenLocalImageInfoList.size();
        mOkButton.setText("确认" + "(" + picNum + "/" + mImageNumLimit + ")");
        // The adapter shares localImageInfoList by reference; switching folders later clears and
        // refills that same list before calling notifyDataSetChanged.
        localImageThumbAdapter = new LocalImageThumbAdapter<GridView>(this, localImageInfoList);

        // GROW and the rule/print-scale extras are passed through unchanged; absent extras become
        // false or 0.
        localImageThumbAdapter.setIsGrow(getIntent().getBooleanExtra("GROW", false));
        int ruleWdith = getIntent().getIntExtra("ruleWdith", 0);
        int ruleHeight = getIntent().getIntExtra("ruleHeight", 0);
        float printTelscaleWidth = getIntent().getFloatExtra("printTelscaleWidth", 0);
        float printTelscaleHeight = getIntent().getFloatExtra("printTelscaleHeight", 0);
        localImageThumbAdapter.setLimtHeight(ruleHeight);
        localImageThumbAdapter.setLimtWidth(ruleWdith);
        localImageThumbAdapter.setPrintTelscaleHeight(printTelscaleHeight);
        localImageThumbAdapter.setPrintTelscaleWidth(printTelscaleWidth);
        localImageThumbAdapter.setChooseImageLimitNum(mImageNumLimit);
        localImageThumbAdapter.setParent(gridView);
        // Called by the adapter whenever an item is checked or unchecked. It refreshes the confirm
        // count and the preview label from the shared Cache list, not from a local counter.
        localImageThumbAdapter.setOnCheckNumLinstener(new LocalImageThumbAdapter.OnCheckNumLinstener() {
            @Override
            public void OnCheckNum() {
                mOkButton.setText("确认" + "(" + Cache.sChosenLocalImageInfoList.size() + "/" + mImageNumLimit + ")");
                if (Cache.sChosenLocalImageInfoList.size() == 0) {
                    mLookAlbum.setText(" 预  览 ");
                } else {
                    mLookAlbum.setText("预览" + "(" + Cache.sChosenLocalImageInfoList.size() + ")");
                }

            }
        });
        localImageThumbAdapter.setOnCameraListener(new GrowMileageSelectAdapter.OnCameraListener() {
            @Override
            public void onCameraClick() {
                // The camera is blocked only when the chosen count has reached the limit exactly.
                if (Cache.sChosenLocalImageInfoList.size() == mImageNumLimit) {
                    Toast.makeText(ImageDisplayActivity.this, "选择不可超过" + mImageNumLimit + "张", Toast.LENGTH_LONG)
                            .show();
                } else {
                    // The temp file must exist before showCameraAction, which passes its Uri to
                    // the camera as the output target, and onActivityResult later reads its path.
                    mCameraTmpFile = FileUtils.createTmpFile(ImageDisplayActivity.this);
                    showCameraAction();
                }
            }
        });
        if (Cache.sChosenLocalImageInfoList.size() == 0) {
            mLookAlbum.setText(" 预  览 ");
        } else {
            mLookAlbum.setText("预览" + "(" + Cache.sChosenLocalImageInfoList.size() + ")");
        }
        gridView.setAdapter(localImageThumbAdapter);
        // Image loading is paused during a fling and resumed in any other scroll state, so
        // thumbnails are not decoded for rows that scroll past quickly.
        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Image loading is paused only during a fling; any other state, including idle and
                // touch scrolling, resumes it.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING)
                    ImageLoader.getInstance().pause();
                else
                    ImageLoader.getInstance().resume();
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount
                    ) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both the back button and the folder title lead to the same import-or-discard dialog
            // that the system back key shows.
            case R.id.btn_back://返回
            case R.id.tlt_floder_name:
                showToshiDialog();
                break;
            case R.id.look_album://预览
                // Every chosen item is sent to the preview screen already checked, with its own
                // path as both photo and thumbnail. For example, 3 chosen items produce a
                // 3-element list and "can_selector_limt" = 3.
                if (Cache.sChosenLocalImageInfoList.size() != 0) {
                    AlbumInfo albumInfo = new AlbumInfo();
                    List<PhotoInfo> photoInfoList = new ArrayList<>();
                    for (int i = 0; i < Cache.sChosenLocalImageInfoList.size(); i++) {
                        PhotoInfo potoInfo = new PhotoInfo();
                        potoInfo.setPhoto_path(Cache.sChosenLocalImageInfoList.get(i).getPath());
                        potoInfo.setPhoto_thumb(Cache.sChosenLocalImageInfoList.get(i).getPath());
                        potoInfo.setType(Cache.sChosenLocalImageInfoList.get(i).getType());
                        potoInfo.setChecked(true);
                        potoInfo.setIsLocal(true);
                        photoInfoList.add(potoInfo);
                    }
                    albumInfo.setPhoto(photoInfoList);
                    Intent to = new Intent(this, LocalPicBrowserSelctorActivity.class);
                    to.putExtra(INTENT_DATA_IMG_NUM_LIMIT, Cache.getsChooseImageLimitNum());
                    to.putExtra("can_selector_limt", Cache.sChosenLocalImageInfoList.size());
                    to.putExtra("10", (Serializable) photoInfoList);
                    to.putExtra("11", 0);
                    // Request code 22 is matched in onActivityResult, which expects result code 22
                    // and the edited list under the extra "22".
                    startActivityForResult(to, 22);
                } else {
                    Toast.makeText(this, "请选择照片", Toast.LENGTH_SHORT).show();
                }


                break;
            case R.id.finish:
                // Confirming with nothing chosen only shows a toast; otherwise it finishes with
                // RESULT_OK and leaves the selection in Cache for the caller.
                if (Cache.sChosenLocalImageInfoList.size() == 0) {
                    Toast.makeText(this, "请选择图片!", Toast.LENGTH_SHORT).show();
                } else {
                    setResult(Activity.RESULT_OK);
                    Cache.sChosenLocalTempImageInfoList.clear();
                    finish();
                }
                break;
            case R.id.lg_local_floder://文件夹
                PreferencesHelper.startAlphaAnimIn(v);
                // The popup is built lazily on first tap, by which point the scan has finished and
                // the folder list is complete. Later taps toggle it open or closed.
                if (popupWindow == null) {
                    popupWindow = showWindow(layout_menus);
                }

                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                } else {
                    popupWindow.show();
                    popupWindow.getListView().setSelection(mSelectorFolderIndex);
                }
                break;

            // Cancelling returns RESULT_CANCELED but leaves Cache.sChosenLocalImageInfoList
            // untouched; only the temp list is cleared.
            case R.id.btn_cancel:
                setResult(Activity.RESULT_CANCELED);
                Cache.sChosenLocalTempImageInfoList.clear();
                finish();
                break;
        }
    }

    /**
     * Builds the folder list popup once and returns the existing one afterwards. Its item listener
     * swaps the grid's contents to the tapped folder.
     */
    private ListPopupWindow showWindow(View parent) {
        if (popupWindow == null) {
            popupWindow = new ListPopupWindow(this);
            mLocalFloderListView = (ListView) LayoutInflater.from(this).inflate(R.layout.dialog_spinner_local_floder, null)
                    .findViewById(R.id.listView_floder);
            popupWindow.setContentWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            // Long lists are capped at three quarters of the screen, e.g. 1920 px tall gives 1440
            // px. With 7 or fewer folders the popup wraps its content.
            if (mImageFloderList.size() > 7) {
                int height = (int) (UIUtil.getsScreenHeight(this) * 0.75f);
                popupWindow.setHeight(height);
            } else {
                popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            // An opaque black background is set on the popup.
            popupWindow.setBackgroundDrawable(new ColorDrawable(0xFF000000));
            initImageFloderAdapter();
            popupWindow.setAdapter(mImageFloderAdapter);
            popupWindow.setAnchorView(parent);
            popupWindow.setModal(true);
            // The first pass marks only the tapped folder as chosen, so the arrow shows on exactly
            // one row after notifyDataSetChanged.
            popupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    for (int i = 0; i < mImageFloderList.size(); i++) {
                        if (i == position) {
                            mImageFloderList.get(i).setIsChoose(true);
                        } else {
                            mImageFloderList.get(i).setIsChoose(false);
                        }
                    }
                    mSelectorFolderIndex = position;
                    mImageFloderAdapter.notifyDataSetChanged();
                    // Closing and reloading are delayed by 100 ms on a new main-thread Handler, so
                    // the redrawn row with its arrow is shown before the popup goes away.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (popupWindow != null) {
                                popupWindow.dismiss();
                                final ImageFloder newImageFloder = mImageFloderList.get(position);
                                // mImageFloder starts null, so the first tap always reloads, even
                                // on the already-shown "all" folder. Tapping the current folder
                                // again only scrolls the grid to the top.
                                if (mImageFloder == null || !mImageFloder.equals(newImageFloder)) {
                                    ProgressDialogUtil.startProgressBar(ImageDisplayActivity.this, "加载中...");
                                    mImageFloder = newImageFloder;
                                    // The folder's own day list is sorted in place, and its images
                                    // are copied into localImageInfoList in that day order with
                                    // their day stamps.
                                    mDayImagesList = mImageFloder.getDayImagesList();
                                    Collections.sort(mDayImagesList, new DayImagesComparator());
                                    localImageInfoList.clear();
                                    for (DayImages dayImages : mDayImagesList) {
                                        Log.i(TAG, "--time day :" + dayImages.getTimeDay());
                                        List<LocalImageInfo> imageInfosList = dayImages.getImageInfoList();
                                        for (LocalImageInfo imageInfo : imageInfosList) {
                                            Log.i(TAG, "----imageInfo :" + imageInfo.getPath() + " " + imageInfo.getTakenTime());
                                            imageInfo.setTimeDay(dayImages.getTimeDay());
                                            localImageInfoList.add(imageInfo);
                                        }
                                    }
                                    if (newImageFloder.equals(allImageFloder)) {
                                        localImageThumbAdapter.setShowCamera(false);
                                    } else {
                                        localImageThumbAdapter.setShowCamera(false);
                                    }
                                    // The adapter's data is replaced before it is told to refresh;
                                    // both title views take the new folder's display name.
                                    localImageThumbAdapter.setData(localImageInfoList);
                                    localImageThumbAdapter.notifyDataSetChanged();
                                    mFloderNameTextView.setText(mImageFloder.getDisplayName());
                                    tlt_back_floder_name.setText(mImageFloder.getDisplayName());
                                    ProgressDialogUtil.stopProgressBar();
                                }
                                // Runs after every tap on the popup, whether or not the folder
                                // changed.
                                gridView.smoothScrollToPosition(0);
                            }
                        }
                    }, 100);
                }
            });
        }
        return popupWindow;
    }

    private PopupWindow createPopupWindow(View popView) {
        PopupWindow popupInstance = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        popupInstance.setFocusable(true);
        // 设置允许在外点击消失
        popupInstance.setBackgroundDrawable(new ColorDrawable(0));
        // 设置允许在外点击消失
        popupInstance.setOutsideTouchable(true);
        popupInstance.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {

            }
        });
        return popupInstance;
    }

    /**
     * Reads every row of one media table and sorts each file into mImageFloderList by parent
     * folder and then by day. Type "0" reads image columns and anything else reads video columns.
     * Files already present in Cache are marked checked, and their folder's chosen count is
     * increased.
     */
    private void addLocalImageInfos(Uri contentExternalUri, String type) {
        final String[] IMAGE_PROJECTION = new String[]{
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.DATE_ADDED,
                MediaStore.Images.Media.MIME_TYPE,
                MediaStore.Images.Media.SIZE,
                MediaStore.Images.Media._ID};
        if (!type.equals("1")) {
            Cursor mCursor = getContentResolver().query(contentExternalUri, null, IMAGE_PROJECTION[4] + ">0 AND " +
                            IMAGE_PROJECTION[3] + "=? OR " + IMAGE_PROJECTION[3] + "=? ",
                    new String[]{"image/jpeg", "image/png"}, IMAGE_PROJECTION[2] + " DESC");
            if (mCursor != null) {
                mCursor.close();
            }
        }
        // All rows and columns are fetched with no filter or order; the path and file checks below
        // do all the filtering.
        Cursor imageExternalCursor = getContentResolver().query(contentExternalUri, null, null, null, null);
        if (imageExternalCursor != null) {
            int count = imageExternalCursor.getColumnCount();
            Log.v(TAG, "count :" + count);
            while (imageExternalCursor.moveToNext()) {
                String imagePath;
                int _id;
                long takenTime;
                long size;

                int width = 0, height = 0;
                // Only images read height and width; videos keep the initial 0 for both.
                if (type.equals("0")) {
                    // 视频和图片需要不同的方法获取到数据
                    imagePath = imageExternalCursor.getString(imageExternalCursor.getColumnIndexOrThrow(MediaStore.Images.Media
                            .DATA));
                    _id = imageExternalCursor.getInt(imageExternalCursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns
                            ._ID));
                    takenTime = imageExternalCursor.getLong(imageExternalCursor.getColumnIndexOrThrow(MediaStore.Images
                            .ImageColumns
                            .DATE_TAKEN));
                    size = imageExternalCursor.getLong(imageExternalCursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns
                            .SIZE));
                    height = imageExternalCursor.getInt(imageExternalCursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns
                            .HEIGHT));
                    width = imageExternalCursor.getInt(imageExternalCursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns
                            .WIDTH));
                } else {
                    imagePath = imageExternalCursor.getString(imageExternalCursor.getColumnIndexOrThrow(MediaStore.Video.Media
                            .DATA));
                    _id = imageExternalCursor.getInt(imageExternalCursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID));
                    takenTime = imageExternalCursor.getLong(imageExternalCursor.getColumnIndexOrThrow(MediaStore.Video.Media
                            .DATE_TAKEN));
                    size = imageExternalCursor.getLong(imageExternalCursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE));
                }

                Log.i(TAG, "type" + type + "imagePath :" + imagePath + ",imageWidth:" + width + ",imageHeight:" +
                        height);
                // 跳过空路径和缓存目录中的文件
                if (imagePath != null && !"".equals(imagePath) && !(imagePath.contains("Cache")) && !(imagePath
                        .contains("cache")) && !(imagePath.contains("VCameraDemo"))) {
                    // The media table can list files that were deleted or are empty, so a row only
                    // counts if the file exists and has a length above 0.
                    File imageFile = new File(imagePath);
                    if (imageFile.exists() && imageFile.length() > 0) {
                        LocalImageInfo imageInfo = new LocalImageInfo(imagePath);
                        imageInfo.set_id(_id);
                        imageInfo.setType(type);
                        imageInfo.setTakenTime(takenTime);
                        imageInfo.setWidth(width);
                        imageInfo.setHeight(height);

                        // 以下将图片信息保存到文件夹中
                        int pos = imagePath.lastIndexOf(File.separator);
                        // 获取图片所在文件夹的路径
                        String floderPath = imagePath.substring(0, pos);
                        // Splits the path at its last two separators, e.g.
                        // "/sdcard/DCIM/Camera/a.jpg" gives floderPath "/sdcard/DCIM/Camera" and
                        // display name "Camera".
                        int floderNamePos = floderPath.lastIndexOf(File.separator) + 1;
                        // 获取图片所在文件夹的名字
                        String floderDisplayName = floderPath.substring(floderNamePos);
                        // A fresh ImageFloder is built only for lookup. contains and indexOf match
                        // it against existing folders through ImageFloder.equals, and it is added
                        // to the list only in the else branch.
                        ImageFloder imageFloder = new ImageFloder(floderPath);
                        if (mImageFloderList.contains(imageFloder)) {
                            int imageFloderPos = mImageFloderList.indexOf(imageFloder);
                            ImageFloder oldImageFloder = mImageFloderList.get(imageFloderPos);

                            mImageFloderList.get(imageFloderPos).addImageInfo(imageInfo);
                            Calendar calendar = Calendar.getInstance();
                            calendar.setTimeInMillis(takenTime);
                            // Integer division puts each item in a day bucket counted in whole
                            // days since the epoch in UTC, e.g. a takenTime of 259,199,999 ms
                            // gives 2. The Calendar above is not used.
                            long timeDay = takenTime / DateUtils.DAY_IN_MILLIS;
                            Log.i(TAG, "dayMilli :" + timeDay);
                            DayImages dayImages = new DayImages(timeDay);
                            List<DayImages> dayImagesList = oldImageFloder.getDayImagesList();
                            if (dayImagesList.contains(dayImages)) {
                                int dayImagesPos = dayImagesList.indexOf(dayImages);
                                DayImages oldDayImages = dayImagesList.get(dayImagesPos);
                                oldDayImages.addImageInfo(imageInfo);
                            } else {
                                dayImages.addImageInfo(imageInfo);
                                dayImagesList.add(dayImages);
                            }
                            // This restores the checked state for items chosen in an earlier
                            // session; the match relies on LocalImageInfo.equals.
                            if (Cache.sChosenLocalImageInfoList.contains(imageInfo)) {
                                imageInfo.setChecked(true);
                                int chosenNum = oldImageFloder.getChosenNum() + 1;
                                oldImageFloder.setChosenNum(chosenNum);
                            }
                        } else {
                            // A brand-new folder starts with the chosen count of its first item,
                            // either 1 or the default.
                            if (Cache.sChosenLocalImageInfoList.contains(imageInfo)) {
                                imageInfo.setChecked(true);
                                int chosenNum = imageFloder.getChosenNum() + 1;
                                imageFloder.setChosenNum(chosenNum);
                            }
                            Calendar calendar = Calendar.getInstance();
                            calendar.setTimeInMillis(takenTime);
                            long timeDay = takenTime / DateUtils.DAY_IN_MILLIS;
                            Log.i(TAG, "dayMilli :" + timeDay);
                            DayImages dayImages = new DayImages(timeDay);
                            dayImages.addImageInfo(imageInfo);
                            // The first file found sets the folder's cover, name and type. Later
                            // files from the same folder go through the branch above and change
                            // none of these, so in MODE_BOTH a folder's type reflects whichever
                            // media kind was scanned into it first.
                            imageFloder.getDayImagesList().add(dayImages);
                            imageFloder.getImageInfoList().add(imageInfo);
                            imageFloder.setDisplayName(floderDisplayName);
                            imageFloder.setCoverPath(imagePath);
                            imageFloder.setType(imageInfo.getType());
                            mImageFloderList.add(imageFloder);
                        }
                    }
                }
            }
            // The cursor is closed only after the whole table has been read; a null cursor skips
            // the scan entirely.
            imageExternalCursor.close();
        }
    }

    @Override
    public void onBackPressed() {

        // The back key never finishes directly; it always goes through the import-or-discard
        // decision.
        showToshiDialog();
    }

    /**
     * With items chosen, the user decides between keeping the selection (RESULT_OK) and discarding
     * it (RESULT_CANCELED). With nothing chosen the activity simply cancels.
     */
    private void showToshiDialog() {
        if (Cache.sChosenLocalImageInfoList.size() > 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("提示")
                    .setMessage("选择的照片是否导入?")
                    .setPositiveButton("导入", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            setResult(Activity.RESULT_OK);
                            Cache.sChosenLocalTempImageInfoList.clear();
                            finish();
                        }
                    }).setNegativeButton("不导入", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // "Do not import" removes from the chosen list every item also held in the
                    // temp list. The temp list is refreshed from the chosen list after a preview,
                    // so this drops the selection as it stood at that point.
                    if (Cache.sChosenLocalTempImageInfoList != null && Cache.sChosenLocalTempImageInfoList.size() > 0) {
                        int isChosen = Cache.sChosenLocalTempImageInfoList.size();
                        for (int i = 0; i < isChosen; i++) {
                            if (Cache.sChosenLocalImageInfoList.contains(Cache.sChosenLocalTempImageInfoList.get(i))) {
                                Cache.sChosenLocalImageInfoList.remove(Cache.sChosenLocalTempImageInfoList.get(i));
                            }
                        }

                    }
                    setResult(Activity.RESULT_CANCELED);
                    Cache.sChosenLocalTempImageInfoList.clear();
                    finish();
                }
            });
            builder.create().show();
        } else {
            // Finishing here leaves the chosen list as it is, since it is already empty.
            setResult(Activity.RESULT_CANCELED);
            finish();
            Cache.sChosenLocalTempImageInfoList.clear();
        }
    }

    /**
     * Set just before the camera starts and read when its result returns; it stays null if the
     * camera was never launched.
     */
    private File mCameraTmpFile;
    /**
     * Request code for both the system camera and the preview screen opened after a capture.
     * onActivityResult tells them apart by result code: RESULT_OK for the camera, 22 for the
     * preview.
     */
    private static final int REQUEST_CAMERA = 100;

    /**
     * Binds each popup row: cover, name, per-type counts, and an arrow on the chosen folder.
     */
    private void initImageFloderAdapter() {
        mImageFloderAdapter = new CommentAdapter<ImageFloder>(this, mImageFloderList, R.layout.item_mile_list) {
            @Override
            public void convert(CommentViewHolder helper, ImageFloder imageFloder, int position) {
                TextView tv_video_num = (TextView) helper.getView(R.id.videos_num);
                TextView tv_photo_num = (TextView) helper.getView(R.id.photo_num);
                TextView tlt_name = (TextView) helper.getView(R.id.tlt_name);
                ImageView imv_cover = (ImageView) helper.getView(R.id.imv_cover);
                ImageView btn_right_arrow = (ImageView) helper.getView(R.id.btn_right_arrow);
                RelativeLayout view = (RelativeLayout) helper.getView(R.id.linear_cover);
                tlt_name.setText(imageFloder.getDisplayName());
                // Folders whose first file was an image load the cover as an image; any other type
                // decodes it through VideoLoadAsync on MediaAsync's thread pool.
                if (imageFloder.getType().equals("0")) {
                    ImageLoaderUtils.displayLocalImage(imageFloder.getCoverPath(), imv_cover, null);
                } else {
                    new VideoLoadAsync(mContext, imv_cover, false, 60).executeOnExecutor(MediaAsync
                            .THREAD_POOL_EXECUTOR, new String[]{
                            imageFloder.getCoverPath()});
                }
                tv_video_num.setVisibility(View.GONE);

                // Counts are recomputed from the folder's image list on every bind, so a mixed
                // folder reports both kinds, e.g. 5 type "0" and 2 type "1" give "照片:5" and
                // "视频:2". The video count view is hidden.
                int img_num = 0;
                int video_num = 0;
                for (LocalImageInfo localImageInfo : imageFloder.getImageInfoList()) {
                    if (localImageInfo.getType().equals("1")) {
                        video_num++;
                    } else {
                        img_num++;
                    }
                }
                tv_photo_num.setText("照片:" + img_num);
                tv_video_num.setText("视频:" + video_num);
                // The arrow follows the isChoose flag that the popup's item listener sets.
                if (imageFloder.getIsChoose())
                    btn_right_arrow.setVisibility(View.VISIBLE);
                else
                    btn_right_arrow.setVisibility(View.GONE);
            }
        };

    }


    /**
     * 预览和拍照的返回结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("resultCode", "" + resultCode);
        // Preview results arrive here; only result code 22 carries the edited list, so any other
        // code, such as the user backing out, leaves the selection unchanged.
        if (requestCode == 22) {
            if (resultCode == 22) {
                List<PhotoInfo> photoInfos = (List<PhotoInfo>) data.getSerializableExtra("22");
                setRreshGrid(photoInfos);
            }
        } else if (requestCode == REQUEST_CAMERA) {
            // After a successful capture the new photo is shown in the preview screen under the
            // same request code. That screen's answer then comes back through the resultCode 22
            // branch below.
            if (resultCode == Activity.RESULT_OK) {
                if (mCameraTmpFile != null) {
                    String path = mCameraTmpFile.getAbsolutePath();
                    List<PhotoInfo> list = new ArrayList<>();
                    PhotoInfo photoInfo = new PhotoInfo();
                    photoInfo.setPhoto_path(path);
                    photoInfo.setPhoto_thumb(path);
                    photoInfo.setChecked(true);
                    list.add(photoInfo);
                    Intent to = new Intent(this, LocalPicBrowserSelctorActivity.class);
                    // The remaining room is passed on, e.g. limit 9 with 3 already chosen gives 6,
                    // and "can_selector_limt" = 4 counts the new photo.
                    to.putExtra(INTENT_DATA_IMG_NUM_LIMIT, mImageNumLimit - Cache.sChosenLocalImageInfoList.size());
                    to.putExtra("can_selector_limt", Cache.sChosenLocalImageInfoList.size() + 1);
                    to.putExtra("10", (Serializable) list);
                    to.putExtra("11", 0);
                    startActivityForResult(to, REQUEST_CAMERA);
                }
            } else if (resultCode == 22) {
                // Only a captured photo left checked is added to the chosen list, as a new
                // LocalImageInfo whose thumbnail is its own path. The activity then finishes with
                // RESULT_OK, so a capture ends the picking session.
                List<PhotoInfo> photoInfos = (List<PhotoInfo>) data.getSerializableExtra("22");
                if (photoInfos != null && photoInfos.size() > 0 && photoInfos.get(0).isChecked()) {
                    String path = photoInfos.get(0).getPhoto_path();
                    LocalImageInfo localImageInfo = new LocalImageInfo(path);
                    localImageInfo.setThumbnailPath(path);
                    Cache.sChosenLocalImageInfoList.add(localImageInfo);
                    setResult(Activity.RESULT_OK);
                    Cache.sChosenLocalTempImageInfoList.clear();
                    finish();
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Rebuilds the chosen list from the preview screen's answer. Items are matched by path against
     * the items currently shown in the grid, and each match takes the checked state returned by
     * the preview.
     */
    private void setRreshGrid(List<PhotoInfo> photoInfos) {
        // The chosen list is emptied first and refilled with the grid items the preview returned
        // as checked, in grid order. Items chosen in another folder are kept afterwards if the
        // preview returned them as checked.
        List<LocalImageInfo> chosenBefore = new ArrayList<LocalImageInfo>(Cache.sChosenLocalImageInfoList);
        Cache.sChosenLocalImageInfoList.clear();
        for (int i = 0; i < localImageInfoList.size(); i++) {
            for (int j = 0; j < photoInfos.size(); j++) {
                if (photoInfos.get(j).getPhoto_path().equals(localImageInfoList.get(i).getPath())) {

                    if (photoInfos.get(j).isChecked()) {
                        Cache.sChosenLocalImageInfoList.add(localImageInfoList.get(i));
                    } else {
                        if (Cache.sChosenLocalImageInfoList.contains(localImageInfoList.get(i))) {
                            Cache.sChosenLocalImageInfoList.remove(localImageInfoList.get(i));
                        }
                    }
                    // Each matched grid item takes the preview's checked state; the inner loop
                    // stops at the first path match.
                    localImageInfoList.get(i).setChecked(photoInfos.get(j).isChecked());
                    break;
                }
            }
        }
        for (LocalImageInfo info : chosenBefore) {
            if (!localImageInfoList.contains(info)) {
                for (PhotoInfo photoInfo : photoInfos) {
                    if (photoInfo.getPhoto_path().equals(info.getPath())) {
                        if (photoInfo.isChecked()) {
                            Cache.sChosenLocalImageInfoList.add(info);
                        }
                        info.setChecked(photoInfo.isChecked());
                        break;
                    }
                }
            }
        }
        localImageThumbAdapter.notifyDataSetChanged();

        // The temp list becomes a copy of the new selection; the "不导入" button in showToshiDialog
        // later removes exactly these items.
        Cache.sChosenLocalTempImageInfoList.clear();
        Cache.sChosenLocalTempImageInfoList.addAll(Cache.sChosenLocalImageInfoList);
        if (Cache.sChosenLocalImageInfoList.size() == 0) {
            mLookAlbum.setText(" 预  览 ");
        } else {
            mLookAlbum.setText("预览" + "(" + Cache.sChosenLocalImageInfoList.size() + ")");
        }
        mOkButton.setText("确认" + "(" + Cache.sChosenLocalImageInfoList.size() + "/" + mImageNumLimit + ")");
    }

    /**
     * Opens the system camera and has it write into mCameraTmpFile; the result returns under
     * REQUEST_CAMERA.
     */
    private void showCameraAction() {
        // 跳转到系统照相机
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Without an app that can handle the capture intent, only a toast is shown and no activity
        // is started.
        if (cameraIntent.resolveActivity(getPackageManager()) != null) {
            // 设置系统相机拍照后的输出路径
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCameraTmpFile));
            startActivityForResult(cameraIntent, REQUEST_CAMERA);
        } else {
            Toast.makeText(this, R.string.msg_no_camera, Toast.LENGTH_SHORT).show();
        }
    }

    private ServiceConnection conn = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.i("Test", "连接成功！");
            UploadPicOrVideoIntentService.MyBinder binder = (UploadPicOrVideoIntentService.MyBinder) service;
            UploadPicOrVideoIntentService uploadIntentService = binder.getService1();
            uploadIntentService.MyMethod();
            uploadIntentService.setmHandler(mHandler);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.i("Test", "断开连接！");
        }

    };

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
