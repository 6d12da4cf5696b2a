/*
 * Lets the user build an ordered selection of photos and short videos from paged server albums,
 * the local gallery, the camera or the video recorder, then uploads it. Server results,
 * copy-thread results and upload progress all arrive as messages on mHandler. Those handler cases,
 * the grid checkbox callback and onActivityResult change mSeletedPhotoLists and then call
 * setSelAdapter. setSelAdapter runs setCover, which keeps the chosen cover at index 0, and
 * refreshes the counters. On finish the selection is copied into the static
 * Cache.sChosenAlbumImageInfoList and the upload service is started by its action string; it
 * reports back through the handler that was handed to it when the service was bound in onCreate.
 */
package com.talsarel.personreadbean.index.grow;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.callback.FailureCallback;
import com.talsarel.personreadbean.BaseActivity;
import com.talsarel.personreadbean.R;
import com.talsarel.personreadbean.babymilestone.bean.MileagelbumsInfo;
import com.talsarel.personreadbean.babymilestone.bean.MilestonePhoto;
import com.talsarel.personreadbean.common.Cache;
import com.talsarel.personreadbean.common.imageLoad.ImageLoaderUtils;
import com.talsarel.personreadbean.common.localpic.ImageDisplayActivity;
import com.talsarel.personreadbean.common.localpic.LocalPicBrowserSelctorActivity;
import com.talsarel.personreadbean.common.pojo.AlbumInfo;
import com.talsarel.personreadbean.common.pojo.LocalImageInfo;
import com.talsarel.personreadbean.common.pojo.PhotoInfo;
import com.talsarel.personreadbean.common.util.BitmapLoadUtil;
import com.talsarel.personreadbean.common.util.CommentAdapter;
import com.talsarel.personreadbean.common.util.CommentViewHolder;
import com.talsarel.personreadbean.common.util.FamilyOperateUtil;
import com.talsarel.personreadbean.common.util.FileUtils;
import com.talsarel.personreadbean.common.util.NetworkHelper;
import com.talsarel.personreadbean.common.util.ProgressDialogUtil;
import com.talsarel.personreadbean.common.util.UIUtil;
import com.talsarel.personreadbean.common.view.DragGridView;
import com.talsarel.personreadbean.common.view.MaterialDialog;
import com.talsarel.personreadbean.common.view.PullMoreStickGridView;
import com.talsarel.personreadbean.common.view.materialshowcaseview.MaterialShowcaseView;
import com.talsarel.personreadbean.constant.FamilyConstant;
import com.talsarel.personreadbean.index.grow.adapter.BaseSelectorInfo;
import com.talsarel.personreadbean.index.grow.adapter.GrowMileageSelectAdapter;
import com.talsarel.personreadbean.service.UploadPicOrVideoIntentService;
import com.duanqu.qupai.sdk.android.QupaiService;
import com.duanqu.qupaisample.result.RecordResult;
import com.duanqu.qupaisample.utils.AppGlobalSetting;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.MaterialHeader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 选择图片
 * 相册来自网络获取或本地选择，最终都转换成PhotoInfo列表
 */
public class SelectImageActivity extends BaseActivity implements View.OnClickListener {

      @ViewInject(R.id.checkBox)
      private CheckBox checkBox;

      @ViewInject(R.id.grid_images)
      private PullMoreStickGridView m_grid_images; //中间列表

      @ViewInject(R.id.mile_add)
      private ImageView m_mile_add;  //本地导入图片、视频 的 菜单，点击弹出【照片 & 小视频】

      @ViewInject(R.id.mile_finish)
      private TextView m_mile_finish; //导入或操作完成的按钮：完成(0/1)

      @ViewInject(R.id.btn_back)
      private TextView m_btn_back; /** 左上角，返回按钮 */
      @ViewInject(R.id.btn_desc)
      private TextView m_btn_desc; // 文字提示

      @ViewInject(R.id.rel_operate)
      private RelativeLayout m_rel_operate;
      @ViewInject(R.id.root_mian)
      private RelativeLayout m_root_mian;

      @ViewInject(R.id.current_sel_img)
      private RelativeLayout m_current_sel_img; //已选图片区域
      @ViewInject(R.id.desc_1)
      private TextView m_desc_1;
      @ViewInject(R.id.edit)
      private ImageView m_edit;
      @ViewInject(R.id.emptyDataAttImage)
      private ImageView m_emptyDataAttImage;
      @ViewInject(R.id.islocal_desc)
      private TextView m_islocal_desc;
      @ViewInject(R.id.layout_top)
      private RelativeLayout m_layout_top;
      @ViewInject(R.id.scroll_linear)
      private RelativeLayout m_scroll_linear;
      @ViewInject(R.id.tlt_student_name)
      private TextView m_tlt_student_name;
      /**
       * Injected from the same view id as m_islocal_desc, so both fields refer to one TextView;
       * setSelAdapter writes the "已选: n/limit" text through this field.
       */
      @ViewInject(R.id.islocal_desc)
      private TextView m_tv_local_desc; //已选数量提示

      //空数据时的导入提示
      @ViewInject(R.id.rel_desc_empty)
      private RelativeLayout m_rel_desc_empty;

      @ViewInject(R.id.mileNamelay)
      private LinearLayout m_mileNamelay; //单击后弹出：切换选择相册菜单（mMileListAlbumPopuwindows）
      @ViewInject(R.id.mile_name)
      private TextView m_mile_name; //当前相册名
      @ViewInject(R.id.mileimg)
      private ImageView m_mileIndexdor; //选择的相册图标【右指的箭头】

      /**
       * Built lazily on the first setSelAdapter call over mSeletedPhotoLists; every later call
       * only notifies it.
       */
      private CommentAdapter<MilestonePhoto> mSelAdapter;
      /**
       * Reordering by drag goes through the OnChanageListener set in bindView, which moves the
       * item inside mSeletedPhotoLists and then redraws.
       */
      @ViewInject(R.id.mSelectGridView)
      private DragGridView m_selectGridView; //已选列表，可拖动排序

      @ViewInject(R.id.confirm)
      private Button m_confirm; //确认按钮

      private MaterialShowcaseView materialShowcaseView;

      /** 下拉刷新容器 */
      @ViewInject(R.id.rotate_header_grid_view_frame)
      private PtrFrameLayout mPtrFrame;
      private CustomListDialog customListDialog; //操作菜单对话框
      private MileListAlbumPopuwindows mMileListAlbumPopuwindows; //相册列表弹窗
      /**
       * Read from the intent extra "intent_data_num_limit" in initVar. The add menus block new
       * items only when the selected count equals this value exactly; the grid checkbox path
       * caps the selection at it too.
       */
      private int numLimit = 1; // 照片和小视频，允许选择的总数量
      /**
       * Created just before the camera intent is sent and read back in the REQUEST_CAMERA branch
       * of onActivityResult, so it must be assigned before showCameraAction runs.
       */
      private File mCameraTmpFile; /** 照相文件，临时*/
      /**
       * Album id used for the synthetic "所有里程" entry that MileageALbumListHandle puts at the head
       * of the album list and that MileagePhotoListHandle falls back to when an album is empty.
       */
      private static final String ALL_ALBUM_ID = "0";//全部相册的id
      private static final int REQUEST_CAMERA = 100; // 拍照请求码

      /**
       * Replaced as a whole by handler case 12 when that message carries a value; the load-more
       * listener and MileagePhotoListHandle read the page count and current page from it.
       */
      private PageNumInfo mPageNumInfo = new PageNumInfo();
      private List<MileagelbumsInfo> mMileageAlbumList = new ArrayList<MileagelbumsInfo>();
      /**
       * Backing data of the main grid; cleared on a pull-refresh result or on an album switch, and
       * extended by load-more pages.
       */
      private List<MilestonePhoto> mMilestonePhotoList = new ArrayList<MilestonePhoto>(); // 可选择的照片列表
      /**
       * Order matters: setCover moves the cover photo to index 0, the drag listener reorders it,
       * and milage2PhotoInfos copies it in this order for upload. Lookups across this list and
       * mMilestonePhotoList rely on MilestonePhoto.equals through indexOf, contains and remove.
       */
      private List<MilestonePhoto> mSeletedPhotoLists = new ArrayList<MilestonePhoto>(); // 已选列表
      /**
       * Must arrive under intent extra "0"; initVar and bindView dereference it straight away. Its
       * album id and name are overwritten whenever the user switches album or the code falls back
       * to "所有里程".
       */
      private BaseSelectorInfo mBaseSelectorInfo;
      private GrowMileageSelectAdapter growMileageSelectAdapter;
      private static final String TAG = SelectImageActivity.class.getSimpleName().toString();

     private MaterialDialog materialDialog;


      /**
       * A boxed Boolean: true for a pull-refresh request, false for a load-more request.
       * MileagePhotoListHandle clears the grid list only when it is true, and handler case 626000
       * reports a load-more failure only when it is false.
       */
      private Boolean isRefensh; //是否是刷新列表
      private String videoFilePath; //小视频全路径（包含名字）
      private String imgFilePath; //小视频缩略图全路径（包含名字）
      /**
       * Both minimums are computed once in initVar and are used by isHDCover and by the grid
       * adapter to decide whether a photo is large enough to be the cover.
       */
      private float minPrintHeight;//封面照片的最小【高】
     private float minPrintWidth;//封面照片的最小【宽】

      /**
       * Both keys live in the "userInfo" preferences: TAG_CLOSE_CODE records that the
       * multi-selection hint dialog was acknowledged, and TAG_CLOSE_DRAGER records that the top
       * description banner was closed for good.
       */
      private static final String TAG_CLOSE_CODE = "TAG_CLOSE_CODE";
      private static final String TAG_CLOSE_DRAGER = "TAG_CLOSE_DRAGER";
      private SharedPreferences mSharedPreferences;
      private SharedPreferences.Editor editor;
      @ViewInject(R.id.topDesBg)
      private LinearLayout m_topDesBg;
      @ViewInject(R.id.img_decTopClose)
      private ImageView m_img_decTopClose;

      /**
       * Holds the recorder's result intent until the copy thread finishes, so handler case 0 can
       * pass it to QupaiService.deleteDraft.
       */
      private Intent tempData;

      /**
       * Stays true until the first photo page arrives or handler case 626 runs once. While true,
       * setSelAdapter skips the hint dialog, so the preselected items loaded in initVar never
       * trigger it.
       */
      private Boolean isFirst = true;
     /**
      * Set in initVar from the "ALLOW_NONHD" extra. When true, any photo may be the cover and the
      * finish button skips the HD-cover requirement.
      */
     private boolean swich_off=true;//是否允许非高清封面



     /**
      * Created on the activity's thread and handed to every GrowRequestAction call, to the bound
      * upload service and to the video copy thread. All list and view updates from those sources
      * are therefore run here on the main thread.
      */
     private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 626081: // 相册列表
                    // Album list result: rebuilds mMileageAlbumList with the "所有里程" entry in
                    // front.
                    List<MileagelbumsInfo> mileagelbumsInfos = (List<MileagelbumsInfo>) msg.obj;
                    MileageALbumListHandle(mileagelbumsInfos);

                    break;
                case 626074: //成长记录（照片）
                    // Cleared before the list is handled, so the setSelAdapter call made inside
                    // MileagePhotoListHandle can already show the hint dialog.
                    isFirst =false;
                    List<MilestonePhoto> milesonePhotoList = (List<MilestonePhoto>) msg.obj;
                    MileagePhotoListHandle(milesonePhotoList);

                    break;
                case 626000:
                    // Only a load-more request shows the grid's failure footer; a failed
                    // pull-refresh leaves the footer as it is.
                    if (! isRefensh) {
                        m_grid_images.notifyDidMoreFail();
                    }
                    break;
                case 12:
                    // A null payload keeps the previous paging info, so the next load-more still
                    // has a page count to compare against.
                    if (msg.obj != null) {
                        mPageNumInfo = (PageNumInfo) msg.obj;
                    }

                    break;
                case 626092: //上传成功
                    // Upload success: closes the progress dialog started by the finish button or
                    // the import dialog, shows the message, and returns RESULT_OK with an empty
                    // intent to the caller.
                    ProgressDialogUtil.stopProgressBar();
                    String successMessage = (String) msg.obj;
                    Toast.makeText(SelectImageActivity.this, successMessage, Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent();
                    setResult(RESULT_OK, intent);
                    finish();

                    break;

                case 626:
                    // Acts only the first time, before any photo page has arrived: it switches the
                    // selector to the all-album id and requests page 1 with a page size of 29.
                    if (isFirst)
                   {  isFirst = false;
                    mBaseSelectorInfo.setAlbum_id(ALL_ALBUM_ID);
                    mBaseSelectorInfo.setAlbumName("所有里程");
                      GrowRequestAction.requestMileageTheme(SelectImageActivity.this,1,29,mBaseSelectorInfo.getAlbum_id(),mHandler);
                    m_mile_name.setText(mBaseSelectorInfo.getAlbumName());

                   }
                    break;
                case 626093:
                    // Upload failure: closes the progress dialog and leaves the screen and its
                    // selection in place, so the user can try again.
                    ProgressDialogUtil.stopProgressBar();
                    String errorMessage = (String) msg.obj;
                    Toast.makeText(SelectImageActivity.this, errorMessage, Toast.LENGTH_SHORT).show();

                    break;

                case 110: //上传百分比实时显示
                    // Progress text sent while uploading replaces the message of the running
                    // progress dialog.
                    String mess=(String) msg.obj;
                    ProgressDialogUtil.updateMessage(mess);
                    break;

                  case 1332037: {
                      String uploadMessage = (String) msg.obj;
                    break;
                  }

                case 0: //小视频拷贝完成
                    // Sent by saveVideioFilePathInfo once the copy has finished. The recorder
                    // draft is deleted first, then the copied video is appended with type "1" and
                    // its copied thumbnail; no count check is made here because the limit was
                    // checked before the recorder was opened.
                    if (!msg.getData().getBoolean("copied")) {
                        break;
                    }
                    if (tempData != null){
                        QupaiService qupaiService = AlibabaSDK.getService(QupaiService.class);
                        qupaiService.deleteDraft(getApplicationContext(),tempData);
                    }
                    Bundle bundle =msg.getData();
                    String newVideoFile = bundle.getString("newVideoFile");
                    String newImgFile = bundle.getString("newImgFile");
                    File file = new File(newVideoFile);
                    MilestonePhoto mileagelbumsInfo = new MilestonePhoto();
                    mileagelbumsInfo.setPath(newVideoFile);
                    mileagelbumsInfo.setThumb(newImgFile);
                    mileagelbumsInfo.setType("1");
                    mSeletedPhotoLists.add(mileagelbumsInfo);
                    setSelAdapter();
                    break;

                case 5374771:
                    // Closes the progress dialog and ends a running pull-refresh animation;
                    // refreshComplete is called only while a refresh is in progress.
                    ProgressDialogUtil.stopProgressBar();
                    if (mPtrFrame.isRefreshing()) {
                        mPtrFrame.refreshComplete();
                    }
                    break;

                default:
                    break;
            }
        }
      };


    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate( savedInstanceState);
        setContentView(R.layout.activity_grow_sel_album);
        // Fields must be injected before initVar runs, because initVar already sets the visibility
        // of m_topDesBg.
        ViewUtils.inject(this);
        // Binding at startup lets onServiceConnected hand mHandler to the service before any
        // upload can start.
        Intent intent = new Intent(this,UploadPicOrVideoIntentService.class);
        bindService(intent,conn, Context.BIND_AUTO_CREATE);
        // initVar must run before bindView, because bindView reads mBaseSelectorInfo and the
        // minimums computed here.
        initVar();
        bindView();
    }


    /**--------作用：视频通过服务异步上传-----begin---------*/
    /**服务连接对象*/
    private ServiceConnection conn = new ServiceConnection(){
        //当该Activity与所启动的Service连接桥梁断裂时调用该方法。
        public void onServiceDisconnected(ComponentName name){
            Log.i("Test", "断开连接！");
        }
        //当该Activity与所启动的Service连接创建后被调用该方法
        public void onServiceConnected(ComponentName name,IBinder service){
            Log.i("Test", "连接成功！");
            // The binder is cast to the service's own MyBinder, so the service must be in this
            // process. Giving it mHandler is what lets upload progress and results reach
            // handleMessage.
            UploadPicOrVideoIntentService.MyBinder uploadPicOrVideoIntentService = (UploadPicOrVideoIntentService.MyBinder)service;
            UploadPicOrVideoIntentService ue = uploadPicOrVideoIntentService.getService1();
            ue.MyMethod();
            ue.setmHandler(mHandler);

        }
    };
    /**--------作用：视频通过服务异步上传-----end-----------*/



    private void initVar() {

        // When the banner flag was stored earlier through the "不用了" choice, the top description
        // banner stays hidden.
        mSharedPreferences = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        editor = mSharedPreferences.edit();
        if (mSharedPreferences.getBoolean(TAG_CLOSE_DRAGER, false)) {
            m_topDesBg.setVisibility(View.GONE);
        } else {
            m_topDesBg.setVisibility(View.VISIBLE);
        }

        // Only the exact value "1" allows non-HD covers; a missing, empty or different value
        // requires an HD cover.
        String allow_nonhd=getIntent().getStringExtra("ALLOW_NONHD");
         //允许非高清图

        if (!TextUtils.isEmpty(allow_nonhd)) {
            if (allow_nonhd.equals("1")){
                 swich_off=true;
             }else {
              //只有高清图可作封面
                 swich_off=false;
             }
        }else {
            swich_off=false;
        }



        // Defaults to 1 when the extra is absent, so with no extra a single item fills the
        // selection.
        numLimit = getIntent().getIntExtra("intent_data_num_limit", 1);

        mBaseSelectorInfo = (BaseSelectorInfo) getIntent().getSerializableExtra("0");


        // Items already chosen by the caller are copied in as checked, so MileagePhotoListHandle
        // can tick them in the grid through equals-based indexOf.
        if (mBaseSelectorInfo.getGallery_list() != null) {
            if (mBaseSelectorInfo.getGallery_list().size() > 0) {
                List<PhotoInfo> listphotoinfo = mBaseSelectorInfo.getGallery_list();
                //已选的加入已选列表，以便校验选择框是否选中
                for (PhotoInfo photoInfo : listphotoinfo) {
                    MilestonePhoto milestonePhoto = new MilestonePhoto();
                    milestonePhoto.setPath(photoInfo.getPhoto_path());
                    milestonePhoto.setThumb(photoInfo.getPhoto_thumb());
                    milestonePhoto.setType(photoInfo.getType());
                    milestonePhoto.setHeight(photoInfo.getHeight());
                    milestonePhoto.setWidth(photoInfo.getWidth());
                    milestonePhoto.setChecked(true);
                    mSeletedPhotoLists.add(milestonePhoto);
                }
                // Runs while isFirst is still true, so the preselection draws without the hint
                // dialog.
                setSelAdapter();//已选择的适配器
            }
        }

       // Example: limit height 2000 and print scale height 1.0 give 2000 * 1.0 / 1.414 ≈ 1414.4,
       // so a photo must be at least 1415 pixels tall to count as HD; the width minimum is worked
       // out the same way.
       minPrintHeight =  mBaseSelectorInfo.getLimitHeight() * mBaseSelectorInfo.getPrintTelscaleHeight() / 1.414f;
       minPrintWidth = mBaseSelectorInfo.getLimitWidth() * mBaseSelectorInfo.getPrintTelscaleWidth() / 1.414f;

    }


    private void bindView() {

        initPullView();

        m_btn_back.setOnClickListener(this);
        m_mileNamelay.setOnClickListener(this);
        m_mile_add.setOnClickListener(this);
        m_mile_finish.setOnClickListener(this);
        m_img_decTopClose.setOnClickListener(this); //页面顶部说明窗口的关闭
        // The title starts with the album name given by the caller and is updated by setData2View
        // after each switch.
        m_mile_name.setText(mBaseSelectorInfo.getAlbumName());

        /**-滑到底部事件-begin----*/
        m_grid_images.setOnLastItemVisibleListener(new PullMoreStickGridView.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                if (mPageNumInfo != null) {
                    // The current page number is read into a local variable and incremented there
                    // only; mPageNumInfo itself changes only when handler case 12 delivers new
                    // paging info.
                    int mCurrentPagerNum = mPageNumInfo.getmCurrentPagerNum();

                    // Example: page 2 of 5 loaded, so page 3 is requested with size 30 and
                    // isRefensh set to false, which makes the result append to the grid.
                    if (mPageNumInfo.getPageCount() > mCurrentPagerNum) {
                        isRefensh = false;
                        GrowRequestAction.requestMileageTheme(SelectImageActivity.this, ++mCurrentPagerNum, 30, mBaseSelectorInfo.getAlbum_id(), mHandler);
                        Log.d(TAG,"滑倒最后");
                    } else {
                        // On the last page the footer shows the end state and the one-time hint
                        // pointing at the album switcher appears.
                        m_grid_images.notifyDidMoreEnd();
                        showShadow(); //滑到最后显示，了解全部相册操作提示
                    }
                }
            }
        });
        /**-滑到底部事件-end----*/

        /**-头部操作图--begin--------*/

        m_selectGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int postion, long id) {
                // 只有非视频、非封面且多于一张时才可设为封面
                if (mSeletedPhotoLists.get(postion).getType().equals("1") || mSeletedPhotoLists.get(postion).getIsCover()
                        || mSeletedPhotoLists.size() ==1){
                    showImageFunctionDialog(postion,false);
                }else {
                    showImageFunctionDialog(postion, true);
                }


            }
        });

        m_selectGridView.setOnChangeListener(new DragGridView.OnChanageListener() {
            @Override
            public void onChange(int from, int to) {

                // The moved item is saved first, because the swaps below shift it one slot at a
                // time until it reaches position to.
                MilestonePhoto temp = mSeletedPhotoLists.get(from);
                //直接交互item
                if (from != to){
                    // Both cover flags are cleared so that setCover, run from setSelAdapter,
                    // chooses the cover again after the move.
                    mSeletedPhotoLists.get(from).setIsCover(false);
                    mSeletedPhotoLists.get(to).setIsCover(false);
                }
                if(from<to){
                    // Example: [A,B,C,D], from 0 to 2: swap(0,1) gives [B,A,C,D], then swap(1,2)
                    // gives [B,C,A,D]; A ends at 2 and B and C move back one slot.
                    for(int i=from;i<to;i++){
                        Collections.swap(mSeletedPhotoLists, i, i+1);
                    }
                }else if(from>to){
                    for(int i=from;i>to;i--){
                        Collections.swap(mSeletedPhotoLists, i, i-1);
                    }
                }
                mSeletedPhotoLists.set(to, temp);
                // setCover may move a qualifying photo back to index 0 right after the drag.
                setSelAdapter();
            }
        });

        /**-头部操作图--end--------*/
    }

    private void showShadow() {
            // Built only while the field is null, so at most once per activity instance;
            // singleUse(TAG) is keyed by this class's simple name.
            if (materialShowcaseView == null) {
                materialShowcaseView = new MaterialShowcaseView.Builder(this)
                        .setTarget(m_mileNamelay)
                        .withRectangleShape()
                        .setDismissText("我知道了")
                        .setContentText("没有找到需要的照片？切换到【所有里程】试试看吧~")
                        .setDelay(0) // optional but starting animations immediately in onCreate can make them choppy
                        .singleUse(TAG) // provide a unique ID used to ensure it is only shown once
                        .setMaskColour(getResources().getColor(R.color.filterColor))
                        .show();
            }
    }

    private void initPullView() {
        MaterialHeader rentalsSunHeaderView = new MaterialHeader(this);
        // Header padding of 15 dp above and below; the header gets full width and wrap-content
        // height.
        rentalsSunHeaderView.setPadding(0, UIUtil.dip2px(this, 15), 0, UIUtil.dip2px( this, 15));
        rentalsSunHeaderView.setLayoutParams(new PtrFrameLayout.LayoutParams(-1, -2));
        // The refresh animation lasts at least 1000 ms, and closing the header takes 1500 ms.
        mPtrFrame.setLoadingMinTime(1000);
        mPtrFrame.setDurationToCloseHeader(1500);
        mPtrFrame.setHeaderView(rentalsSunHeaderView);
        mPtrFrame.addPtrUIHandler(rentalsSunHeaderView);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {


                // With no network the refresh ends at once and the grid keeps its current data.
                if (!NetworkHelper.isNetworkAvailable(SelectImageActivity.this)) {
                    Toast.makeText(SelectImageActivity.this, getResources().getString(R.string.no_connect_net), Toast.LENGTH_LONG).show();
                    mPtrFrame.refreshComplete();
                } else {
                    // A pull-refresh asks for page 1 with a page size of 52 and marks the request
                    // as a refresh, so the result replaces the grid list instead of appending.
                    isRefensh = true;
                    int pagerSize = 52;
                    GrowRequestAction.requestMileageTheme(SelectImageActivity.this, 1, pagerSize, mBaseSelectorInfo.getAlbum_id(), mHandler);

                    // Resets the grid's load-more footer before new pages arrive.
                    m_grid_images.init();
                    // The album list is requested only while it is still empty, so later refreshes
                    // reuse the albums already loaded.
                    if (mMileageAlbumList == null || mMileageAlbumList.size() == 0) {
                        GrowRequestAction.requestMileageAlbumsList(SelectImageActivity.this, mBaseSelectorInfo.getAlbum_id(), mHandler);
                    }
                }
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull is accepted only when the grid is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, m_grid_images, header);
            }
        });

        // Triggers the first data load, through the delayed post in autoRefresh.
        autoRefresh(); //默认自动刷新
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                // With items selected, back asks whether to import them; with none it closes at
                // once.
                if (mSeletedPhotoLists.size()>0){
                    // 弹出对话框，是否上传照片和视频。

                    showToshiDialog();

                }else {
                    finish();
                }


                break;
            case R.id.mile_finish: // 完成，上传已选项

                // Checks run in order: network, non-empty selection, at least one HD photo unless
                // swich_off is true, and at least one photo of type "0". The first failing check
                // shows a toast and stops.
                if (!NetworkHelper.isNetworkAvailable(SelectImageActivity.this)) {
                    Toast.makeText(SelectImageActivity.this, getResources().getString(R.string.no_connect_net), Toast.LENGTH_LONG).show();
                } else {
                    if (mSeletedPhotoLists.size() == 0) {
                        Toast.makeText(SelectImageActivity.this, "请选择照片", Toast.LENGTH_LONG).show();
                        return;
                    }

                    if (!checkHDCover()) {
                        return;
                    }
                    /*
                    不允许只提交视频。
                     */
                    Boolean  b = true;

                    // b stays true only when no selected item has type "0", which blocks a
                    // selection made up of videos only.
                    for (MilestonePhoto milestonePhoto : mSeletedPhotoLists) {
                        if (milestonePhoto.getType().equals("0")){
                            b=false;
                            break;
                        }
                    }
                    if (b) {
                        Toast.makeText(SelectImageActivity.this, "添加图片或者小视屏时，选择一张图片和一个视频已选中图片作为封面", Toast.LENGTH_LONG).show();
                        return;
                    }




                    // The selection reaches the upload through the static
                    // Cache.sChosenAlbumImageInfoList, copied in cover-first order; the intent
                    // below carries an empty bundle.
                    milage2PhotoInfos(mSeletedPhotoLists);

                    //--------------------后台自动上传-------------------start-----------

                    ProgressDialogUtil.startProgressBar(SelectImageActivity.this, "上传中...");

                    Intent intent = new Intent();
                    // The service is started by action string, and its result comes back through
                    // the mHandler given to it in onServiceConnected.
                    intent.setAction("com.talsarel.personreadbean.service.UploadPicOrVideoIntentService");
                    Bundle bundle = new Bundle();
                    intent.putExtras(bundle);
                    startService(intent);

                    //--------------------后台自动上传-------------------end-------------

                }

                break;
            case R.id.mile_add:
                showLocalDialog();


                break;

            case R.id.img_decTopClose:
                // Shown only while the banner flag is unset. "还要看" keeps the banner visible; "不用了"
                // stores the flag and hides the banner, which also stays hidden on later launches
                // through initVar.
                if (!mSharedPreferences.getBoolean(TAG_CLOSE_DRAGER, false)) {
                    materialDialog = new MaterialDialog(this);
                    materialDialog.setTitle("使用提示")
                            .setMessage(getResources().getString(R.string.msg_colse_prompt))
                            .setPositiveButton("还要看", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    m_topDesBg.setVisibility(View.VISIBLE);
                                    materialDialog.dismiss();
                                }
                            })
                            .setNegativeButton("不用了", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    editor.putBoolean(TAG_CLOSE_DRAGER, true);
                                    editor.commit();
                                    m_topDesBg.setVisibility(View.GONE);
                                    materialDialog.dismiss();
                                }
                            })
                            .show();

                }

                break;

            case R.id.mileNamelay:
                //弹出相册列表
                if (mMileListAlbumPopuwindows == null) {
                    mMileListAlbumPopuwindows = new MileListAlbumPopuwindows(SelectImageActivity.this, mMileageAlbumList);
                    mMileListAlbumPopuwindows.setPopuwindowClickListener(new MileListAlbumPopuwindows.PopuwindowClickListener() {
                        @Override
                        public void onPopuwindowClick(int postion) {//切换相册
                            mMileListAlbumPopuwindows.dismiss();
                            // Positions index mMileageAlbumList, where position 0 is the "所有里程"
                            // entry added by MileageALbumListHandle.
                            MileagelbumsInfo mileagelbumsInfo = mMileageAlbumList.get(postion);
                            mBaseSelectorInfo.setAlbum_id(mileagelbumsInfo.getAlbum_id());
                            mBaseSelectorInfo.setAlbumName(mileagelbumsInfo.getName());
                            // An album switch empties the grid, resets paging to page 1 and
                            // triggers a refresh for the new album id.
                            mMilestonePhotoList.clear();
                            setData2View();
                            mPageNumInfo.setmCurrentPagerNum(1);
                            autoRefresh();

                        }

                        @Override
                        public void onClickLocalAlbum() {//点击本地相册，添加到已选照片数组里边

                            if (mSeletedPhotoLists.size() == numLimit) {
                                Toast.makeText(SelectImageActivity.this, "已经选择了" + numLimit
                                        + "张", Toast.LENGTH_LONG).show();
                            } else {


                                Intent localIntent = new Intent(SelectImageActivity.this,
                                        ImageDisplayActivity.class);
                                // Only the remaining slots are offered: numLimit 9 with 3 selected
                                // passes 6. The raw limit sizes and print scales are passed along
                                // with it.
                                localIntent.putExtra("intent_data_img_num_limit", numLimit - mSeletedPhotoLists.size());
                                localIntent.putExtra("GROW", true);
                                localIntent.putExtra("mode", "mode_image");
                                localIntent.putExtra("ruleWdith",mBaseSelectorInfo.getLimitWidth());
                                localIntent.putExtra("ruleHeight",mBaseSelectorInfo.getLimitHeight());
                                localIntent.putExtra("printTelscaleWidth", mBaseSelectorInfo.getPrintTelscaleWidth());
                                localIntent.putExtra("printTelscaleHeight",mBaseSelectorInfo.getPrintTelscaleHeight());

                                // Request code 534577 is handled in onActivityResult by reading
                                // Cache.sChosenLocalImageInfoList.
                                startActivityForResult(localIntent,534577);

                            }


                        }

                        @Override
                        public void onClickCarmar() {//拍照
                            if (mSeletedPhotoLists.size() == numLimit) {
                                Toast.makeText(SelectImageActivity.this, "已经选择了" + numLimit
                                        + "张", Toast.LENGTH_LONG).show();
                            } else {
                                // The temp file must exist before showCameraAction, which writes
                                // its URI into the camera intent.
                                mCameraTmpFile = FileUtils.createTmpFile(SelectImageActivity.this);
                                showCameraAction();
                            }

                        }

                        @Override
                        public void onClickVideo() {
                            if (mSeletedPhotoLists.size() == numLimit) {
                                Toast.makeText(SelectImageActivity.this, "已经选择了" + numLimit
                                        + "张", Toast.LENGTH_LONG).show();
                            } else {

                                openVideo();

                            }

                        }

                    });
                }
                mMileListAlbumPopuwindows.setData(mMileageAlbumList);
                // Shown at the bottom of the root layout, raised by the measured height of the
                // operate bar.
                mMileListAlbumPopuwindows.showAtLocation(m_root_mian, Gravity.BOTTOM,
                        0, m_rel_operate.getMeasuredHeight());
                break;

        }
    }
    /********************************  播放小视频 相关 支持 *********************************/

    /** 将录制的视频和缩略图拷贝到程序指定目录，完成后通知主线程 */
    private void saveVideioFilePathInfo() {

        new Thread(new Runnable() {
            public void run() {

                // Both copies get fresh names made from FamilyOperateUtil.getUniqueKey plus the
                // suffix returned by FamilyOperateUtil.getPrefixName, inside
                // FamilyConstant.QUPAI_APP_DIR.
                String newVideoFile = FamilyConstant.QUPAI_APP_DIR+ File.separator + FamilyOperateUtil.getUniqueKey()+"." + FamilyOperateUtil.getPrefixName(videoFilePath);
                String newImgFile = FamilyConstant.QUPAI_APP_DIR +File.separator +FamilyOperateUtil.getUniqueKey()+"." + FamilyOperateUtil.getPrefixName(imgFilePath);

                int bytesum = 0;
                int byteread = 0;
                InputStream inStream = null;
                FileOutputStream fs = null;
                boolean copied = true;

                // Pass 0 copies the video and pass 1 the thumbnail. A missing source file is
                // skipped, and an exception stops the loop; in both cases the message below is
                // still sent with the new paths.
                for (int i = 0; i < 2; i++) {
                    try {

                        // The target directory is created on demand before each copy.
                        File dest = new File(FamilyConstant.QUPAI_APP_DIR);
                        if (!dest.exists()) {
                            dest.mkdirs();
                        }

                        File oldfile = null;

                        if (i == 0) {
                            oldfile = new File(videoFilePath);
                        } else {

                            oldfile = new File(imgFilePath);
                        }

                        if (oldfile.exists()) { // 文件存在时
                            if (i == 0) {
                                inStream = new FileInputStream(videoFilePath);
                                fs = new FileOutputStream(newVideoFile);
                            } else {
                                inStream = new FileInputStream(imgFilePath);
                                fs = new FileOutputStream(newImgFile);
                            }

                            // Data is copied in chunks of at most 1444 bytes until read returns
                            // -1.
                            byte[] buffer = new byte[1444];

                            while ((byteread = inStream.read(buffer)) != -1) {
                                bytesum += byteread; // 字节数 文件大小
                                fs.write(buffer, 0, byteread);
                            }

                            inStream.close();
                            fs.close();
                        }


                    } catch (Exception e) {

                        e.printStackTrace();
                        copied = false;
                        FileUtils.closeQuietly(inStream);
                        FileUtils.closeQuietly(fs);
                        break;

                    }
                }

                // Runs on the worker thread; the handler's case 0 adds the entry on the main
                // thread.
                Message message =new Message();
                Bundle bundle = new Bundle();
                bundle.putString("newImgFile",newImgFile);
                bundle.putString("newVideoFile",newVideoFile);
                bundle.putBoolean("copied", copied);
                message.setData(bundle);
                message.what = 0;
                mHandler.sendMessage(message);
            }
        }).start();

    }

    private void openVideo() {
        QupaiService qupaiService = AlibabaSDK.getService(QupaiService.class);

        // With no QupaiService available, only a toast is shown and nothing is recorded.
        if(qupaiService == null) {
            Toast.makeText(this, "插件没有初始化，无法获取 QupaiService", Toast.LENGTH_LONG).show();
        }else{
            AppGlobalSetting sp =new AppGlobalSetting(getApplicationContext());
            // Request code 10001 is matched in onActivityResult. The stored preference is read as
            // the recorder flag and then set to false once the recorder has been opened.
            qupaiService.showRecordPage(this, 10001, sp.getBooleanGlobalItem("Qupai_has_video_exist_in_user_list_pref", true), new FailureCallback() {
                @Override
                public void onFailure(int code, String msg) {
                    Toast.makeText(SelectImageActivity.this, "onFailure:" + msg + "CODE" + code, Toast.LENGTH_LONG).show();
                }
            });

            sp.saveGlobalConfigItem("Qupai_has_video_exist_in_user_list_pref", false);
        }
    }

    private void MileagePhotoListHandle(List<MilestonePhoto> milesonePhotoList) {

        // Load-more pages append; only a pull-refresh result clears the old grid items first.
        if (isRefensh) {
            mMilestonePhotoList.clear();
        }

        // The footer state uses whatever paging info mPageNumInfo holds when the page arrives.
        if (mPageNumInfo.getPageCount() > mPageNumInfo.getmCurrentPagerNum()) {
            m_grid_images.notifyDidMore();
        } else {
            m_grid_images.notifyDidMoreEnd();
        }

        mMilestonePhotoList.addAll(milesonePhotoList);
        //已选中的照片在列表中标记为选中
        for (MilestonePhoto milestonePhoto : mSeletedPhotoLists) {
            int index = mMilestonePhotoList.indexOf(milestonePhoto);
            if (index >= 0) {
                mMilestonePhotoList.get(index).setChecked(true);
            }
        }

        //当前相册没有照片时切换到【所有里程】
        if (mMilestonePhotoList.size() == 0){
            if (!ALL_ALBUM_ID.equals(mBaseSelectorInfo.getAlbum_id())) {
                mBaseSelectorInfo.setAlbum_id(ALL_ALBUM_ID);
                mBaseSelectorInfo.setAlbumName("所有里程");
                autoRefresh();
            }
        }else {

            m_rel_desc_empty.setVisibility(View.GONE); //页面 导入照片时的提示消失
        }

        setData2View();

    }


    /** 相册列表数据处理，并在最前面加入【所有里程】 */
    private void MileageALbumListHandle(List<MileagelbumsInfo> mileagelbumsInfos) {
        // The list is cleared and refilled in place, so the popup that holds mMileageAlbumList
        // sees the new albums through setData.
        mMileageAlbumList.clear();
        mMileageAlbumList.addAll(mileagelbumsInfos);
        MileagelbumsInfo allMileagelbumsInfo = new MileagelbumsInfo();
        int videoNum = 0;
        int photoNum = 0;
        // The counts arrive as strings and are parsed with Integer.parseInt, which throws on
        // non-numeric text. Example: albums with 3 photos and 1 video and with 5 photos and 0
        // videos give an all entry of 8 photos and 1 video.
        for (MileagelbumsInfo mileagelbumsInfo : mileagelbumsInfos) {
            photoNum = photoNum + Integer.parseInt(mileagelbumsInfo.getPic_num());
            videoNum = videoNum + Integer.parseInt(mileagelbumsInfo.getVideo_num());
        }

        if (mileagelbumsInfos != null && mileagelbumsInfos.size() > 0) {
            // The all entry borrows the first album's thumbnail when any album exists.
            allMileagelbumsInfo.setThumb(mileagelbumsInfos.get(0).getThumb());
        }

        allMileagelbumsInfo.setName("所有里程");
        allMileagelbumsInfo.setPic_num("" + photoNum);
        allMileagelbumsInfo.setVideo_num("" + videoNum);
        allMileagelbumsInfo.setAlbum_id(ALL_ALBUM_ID);
        mMileageAlbumList.add(0, allMileagelbumsInfo);
        // After the insert the list holds at least the all entry, so the album arrow is shown.
        if (mMileageAlbumList != null && mMileageAlbumList.size() > 0) {
            m_mileIndexdor.setVisibility(View.VISIBLE);
        } else {
            m_mileIndexdor.setVisibility(View.GONE);
        }
    }

    /** 照片、视频展示列表  */
    private void setData2View() {
        if (growMileageSelectAdapter == null) {
            // The adapter and its listeners are created once; later calls only swap in the data
            // and notify.
            growMileageSelectAdapter = new GrowMileageSelectAdapter(SelectImageActivity.this, mMilestonePhotoList);
            growMileageSelectAdapter.setMinPrintHeight(minPrintHeight);
            growMileageSelectAdapter.setMinPrintWidht(minPrintWidth);
            growMileageSelectAdapter.setOnCheckBoxClickListener(new GrowMileageSelectAdapter.OnCheckBoxClickListener() {
                @Override
                public void onCheckBoxClick(int positon, CheckBox checkBox, ImageView maskView) {
                    // The grid caps the selection at numLimit; below the cap,
                    // checking adds the item and unchecking removes it by equals.
                    if (mSeletedPhotoLists.size() < numLimit) {
                       if (checkBox.isChecked()) {
                           // The last pick must leave at least one HD photo in the selection. It
                           // is accepted if one is already selected, if the candidate is HD, or if
                           // swich_off allows non-HD covers; otherwise the tick is undone and a
                           // toast explains why.
                           if (mSeletedPhotoLists.size() == numLimit - 1){
                               // 最后一张：已选中没有高清封面时，只能选高清照片
                               Boolean haseCover = false;
                               for (MilestonePhoto milestonePhoto : mSeletedPhotoLists) {
                                   if (isHDCover(milestonePhoto.getHeight(), milestonePhoto.getWidth(), milestonePhoto.getPath(), milestonePhoto.getType())) {
                                       haseCover = true;
                                       break;
                                   }
                               }

                               if (haseCover){
                                   mMilestonePhotoList.get(positon).setChecked(true);
                                   mSeletedPhotoLists.add(mMilestonePhotoList.get(positon));
                                   maskView.setVisibility(View.VISIBLE);
                               }else if (isHDCover(mMilestonePhotoList.get(positon).getHeight(), mMilestonePhotoList.get(positon).getWidth(), mMilestonePhotoList.get(positon).getPath(), mMilestonePhotoList.get(positon).getType())){
                                   mMilestonePhotoList.get(positon).setChecked(true);
                                   mSeletedPhotoLists.add(mMilestonePhotoList.get(positon));
                                   maskView.setVisibility(View.VISIBLE);
                               }else if (swich_off){
                                   mMilestonePhotoList.get(positon).setChecked(true);
                                   mSeletedPhotoLists.add(mMilestonePhotoList.get(positon));
                                   maskView.setVisibility(View.VISIBLE);

                               } else{
                                   mMilestonePhotoList.get(positon).setChecked(false);
                                   maskView.setVisibility(View.GONE);
                                   checkBox.setChecked(false);
                                   showToast("您需要选择1张高清照片作为模板封面");
                               }
                            }else{
                               mMilestonePhotoList.get(positon).setChecked(true);
                               mSeletedPhotoLists.add(mMilestonePhotoList.get(positon));
                               maskView.setVisibility(View.VISIBLE);

                           }

                        } else {
                            mMilestonePhotoList.get(positon).setChecked(false);
                            maskView.setVisibility(View.GONE);
                            mSeletedPhotoLists.remove(mMilestonePhotoList.get(positon));
                        }
                        setSelAdapter();

                    } else { //已达上限
                        // At the cap a new tick is reverted, but unticking still removes the item,
                        // so the user can free a slot.
                        if (checkBox.isChecked()) {
                            checkBox.setChecked(false);
                            Toast.makeText(SelectImageActivity.this, "最多选择" + numLimit + "张", Toast.LENGTH_LONG).show();
                        } else {
                            mMilestonePhotoList.get(positon).setChecked(false);
                            mSeletedPhotoLists.remove(mMilestonePhotoList.get(positon));
                            setSelAdapter();
                        }

                    }

                }
            });

            growMileageSelectAdapter.setOnCameraListener(new GrowMileageSelectAdapter.OnCameraListener() {
                @Override
                public void onCameraClick() {

                    // The camera cell opens the photo or video menu.
                    showShooting();

                }
            });


            growMileageSelectAdapter.setSelectList(mSeletedPhotoLists);
            // The camera cell is hidden whichever album is shown.
            if (mBaseSelectorInfo.getAlbum_id().equals(ALL_ALBUM_ID)) {
                growMileageSelectAdapter.setShowCamera(false);
            } else {

                growMileageSelectAdapter.setShowCamera(false);
            }
            m_grid_images.setAdapter(growMileageSelectAdapter);
        } else {

            // Later calls reuse the adapter, giving it the current lists before notifying.
            growMileageSelectAdapter.setData(mMilestonePhotoList);
            growMileageSelectAdapter.setSelectList(mSeletedPhotoLists);
            if (mBaseSelectorInfo.getAlbum_id().equals(ALL_ALBUM_ID)) {
                growMileageSelectAdapter.setShowCamera(false);
            } else {
                growMileageSelectAdapter.setShowCamera(false);
            }
            growMileageSelectAdapter.notifyDataSetChanged();

        }

        // Refreshes the selected strip so its cover flags and counters match the grid.
        setSelAdapter(); //设置已选项的信息列表

        m_mile_name.setText(mBaseSelectorInfo.getAlbumName());//是更改标题内容
    }

    /**
     * 已经选择好的图片【数据显示】，和已选择标签
     */
    private void setSelAdapter() {

        // The cover has to be settled first, so index 0 holds the cover before the strip is drawn.
        setCover();

        if (mSeletedPhotoLists.size() > 0) {
            m_current_sel_img.setVisibility(View.VISIBLE);
        } else {
            m_current_sel_img.setVisibility(View.GONE);
        }
        if (mSelAdapter == null) {
            mSelAdapter = new CommentAdapter<MilestonePhoto>(SelectImageActivity.this, mSeletedPhotoLists, R.layout.item_cover_milage_sel) {
                @Override
                public void convert(CommentViewHolder helper, MilestonePhoto milestonePhoto, int position) {
                    ImageView mThumImg = (ImageView) helper.getView(R.id.img_thumb);
                    ImageView mCoverImg = (ImageView) helper.getView(R.id.img_cover);
                    ImageView mVideoIcon = (ImageView) helper.getView(R.id.video_icon);

                    ImageView view_mask = (ImageView) helper.getView(R.id.view_mask);

                    // Thumbnails are square, a fifth of the screen width minus 6 px: a 1080 px
                    // wide screen gives 210 px.
                    int thumWidht = UIUtil.getScreenWidth(mContext) / 5 - 6;
                    mThumImg.getLayoutParams().width = thumWidht;
                    mThumImg.getLayoutParams().height = thumWidht;

                    if (milestonePhoto.getType().equals("1")) {
                        mVideoIcon.setVisibility(View.VISIBLE);
                    } else {
                        mVideoIcon.setVisibility(View.GONE);
                    }

                    // The cover badge shows only on index 0, and only when that item is flagged as
                    // cover.
                    if (milestonePhoto.getIsCover() && position == 0) {
                        mCoverImg.setVisibility(View.VISIBLE);
                    } else {
                        mCoverImg.setVisibility(View.GONE);
                    }

                    // The mask marks photos that meet the HD minimum.
                    if (isHDCover(milestonePhoto.getHeight(),milestonePhoto.getWidth(),milestonePhoto.getPath(),milestonePhoto.getType())){
                        view_mask.setVisibility(View.VISIBLE);
                    }else {
                        view_mask.setVisibility(View.GONE);
                    }

                    ImageLoaderUtils.displayImage(milestonePhoto.getThumb(), mThumImg);

                }
            };

            m_selectGridView.setAdapter(mSelAdapter);

        } else {

            mSelAdapter.notifyDataSetChanged();

        }

        // Both counters show the selected count against numLimit, such as "完成(3/9)".
        m_mile_finish.setText("完成(" + mSeletedPhotoLists.size() + "/" + numLimit + ")");
        m_tv_local_desc.setText("已选: " + mSeletedPhotoLists.size() + "/" + numLimit);
        // After the first load, the hint dialog appears whenever more than one item is selected,
        // until "我知道了" stores TAG_CLOSE_CODE.
        if (!isFirst){
        if (!mSharedPreferences.getBoolean(TAG_CLOSE_CODE, false)) {
            if (mSeletedPhotoLists.size() > 1) {
                materialDialog = new MaterialDialog(this);
                materialDialog.setTitle("使用提示")
                        .setMessage(getResources().getString(R.string.msg_two_bar_code))
                        .setPositiveButton("我知道了", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                editor.putBoolean(TAG_CLOSE_CODE, true);
                                editor.commit();
                                materialDialog.dismiss();
                            }
                        })
                        .show();
            }
        }
        }
    }

    private void autoRefresh() {
        // Posting with a 100 ms delay starts the refresh after the current message has finished,
        // including when it is called from onCreate.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPtrFrame.autoRefresh();
            }
        }, 100);
    }

    /**
     * 封面规则: 不允许非高清封面时, 已选中的须有一张高清照片; 没有时提示并返回 false
     */
    private boolean checkHDCover() {
        Boolean haseCover= false;
        // Any one HD photo in the selection satisfies the cover rule; it does not have
        // to be at index 0.
        for (MilestonePhoto milestonePhoto : mSeletedPhotoLists) {
            if (isHDCover(milestonePhoto.getHeight(), milestonePhoto.getWidth(), milestonePhoto.getPath(), milestonePhoto.getType())) {
                haseCover = true;
                break;
            }
        }
        if (!haseCover && ! swich_off){
            showToast("您需要选择1张高清照片作为模板封面");
            return false;
        }
        return true;
    }

    /**
     * 是否是高清封面
     * @param height
     * @param width
     * @param path
     * @param type
     * @return
     */
    private Boolean isHDCover(int height,int width, String path,String type){
        // 是不是大图
        Boolean b = false;
        // Only type "0" photos can be HD; any other type returns false. type must not be null.
        if (type.equals("0")){
            // When the stored size is zero, the dimensions are read from the file bounds; a failed
            // decode or a zero width gives false.
            if (height == 0 || width == 0){
                BitmapFactory.Options optionsPhoto = BitmapLoadUtil.decodeOption(path);
                if (optionsPhoto != null && optionsPhoto.outWidth != 0) {
                    if (optionsPhoto.outHeight >= minPrintHeight
                            && optionsPhoto.outWidth >= minPrintWidth) {
                        b = true;
                    }
                }
            }else {
                // Both sides must reach their minimum. Example: minimums of 1414.4 tall and 1060.8
                // wide reject a photo 1500 tall and 1000 wide because of its width.
                if (height >= minPrintHeight
                        && width >= minPrintWidth) {
                    b = true;
                }
            }
        }else {
            b=false;
        }
        return b;
    }

    /** 设定封面，并把封面移到第一位 */
    private void setCover() {

        // With two or more items, the list is scanned in order and the first qualifying photo
        // becomes cover and is moved to index 0, which ends the scan; if none qualifies, nothing
        // moves.
        if (mSeletedPhotoLists.size() != 1) {
            for (int i = 0; i < mSeletedPhotoLists.size(); i++) {
                MilestonePhoto milestonePhoto = mSeletedPhotoLists.get(i);
                // With swich_off true any photo qualifies, and videos passed on the way are also
                // flagged as cover.
                if (swich_off){
                    //允许非高清封面，第一张照片即为封面
                    if (!milestonePhoto.getType().equals("1")) {
                        mSeletedPhotoLists.get(i).setIsCover(true);
                        if (i != 0) {
                            MilestonePhoto temMilesoMilestonePhoto = mSeletedPhotoLists.get(i);
                            mSeletedPhotoLists.remove(i);
                            mSeletedPhotoLists.add(0, temMilesoMilestonePhoto);
                        }
                        return;
                    } else {
                        mSeletedPhotoLists.get(i).setIsCover(true);
                    }

                }else {
                    // With swich_off false only an HD photo qualifies, and items passed on the way
                    // lose their cover flag. Example: [video, small photo, HD photo] becomes [HD
                    // photo, video, small photo].
                    if (!milestonePhoto.getType().equals("1") && isHDCover(milestonePhoto.getHeight(), milestonePhoto.getWidth(), milestonePhoto.getPath(), milestonePhoto.getType())) {
                        mSeletedPhotoLists.get(i).setIsCover(true);

                        if (i != 0) {
                            MilestonePhoto temMilesoMilestonePhoto = mSeletedPhotoLists.get(i);
                            mSeletedPhotoLists.remove(i);
                            mSeletedPhotoLists.add(0, temMilesoMilestonePhoto);
                        }
                        return;
                    }  else {
                        if (! swich_off){
                            mSeletedPhotoLists.get(i).setIsCover(false);
                        }else {
                            mSeletedPhotoLists.get(i).setIsCover(true);
                        }

                    }
                }
            }

        } else {
            // A single selected item is never flagged as cover, so no badge is shown for it.
            mSeletedPhotoLists.get(0).setIsCover(false);
        }

    }


    /**本地相机图标 弹出框点击事件*/
    private void  showShooting() {
        List<String> list = new ArrayList<String>();

        list.add("拍照");
        list.add("小视频");
        // One CustomListDialog is shared by all three menus; each call replaces its items and its
        // click listener before showing it.
        if (customListDialog == null) {
            customListDialog = new CustomListDialog(SelectImageActivity.this, R.style.beijing_loading_dialog);
        }

        customListDialog.setOnCustomClickListener(new CustomListDialog.OnCustomClickListener() {
            @Override
            public void customClick(int postion) {
                customListDialog.dismiss();
                // A full selection blocks both the camera and the recorder.
                if (mSeletedPhotoLists.size() == numLimit) {
                    Toast.makeText(SelectImageActivity.this, "已经选择了" + numLimit
                            + "张", Toast.LENGTH_LONG).show();
                } else {
                    switch (postion) {

                        case 0:
                            // The temp file is created before the camera is launched, so the
                            // REQUEST_CAMERA result can read its path.
                            mCameraTmpFile = FileUtils.createTmpFile(SelectImageActivity.this);
                            showCameraAction();
                            break;

                        case 1:

                            openVideo();
                            break;

                        default:
                            break;
                    }
                }

            }
        });

        customListDialog.setData(list);

        customListDialog.show();


    }

    // 本地导入菜单
    private void  showLocalDialog() {
        List<String> list = new ArrayList<String>();

        list.add("照片");
        list.add("小视频");
        if (customListDialog == null) {
            customListDialog = new CustomListDialog(SelectImageActivity.this, R.style.beijing_loading_dialog);
        }

        customListDialog.setOnCustomClickListener(new CustomListDialog.OnCustomClickListener() {
            @Override
            public void customClick(int postion) {
                customListDialog.dismiss();
                if (mSeletedPhotoLists.size() == numLimit) {
                    Toast.makeText(SelectImageActivity.this, "已经选择了" + numLimit
                            + "张", Toast.LENGTH_LONG).show();
                } else {
                    switch (postion) {


                        case 0:

                            //-----------------------------------本地选择照片----------------begin-----------
                            Intent localIntent = new Intent(SelectImageActivity.this, ImageDisplayActivity.class);
                            localIntent.putExtra("intent_data_img_num_limit", numLimit - mSeletedPhotoLists.size());
                            localIntent.putExtra("GROW", true);
                            localIntent.putExtra("mode", "mode_image");

                            startActivityForResult(localIntent, 534577);
                            break;
                            //-----------------------------------本地选择照片----------------end-----------
                        case 1:

                            openVideo();



                            break;
                        default:
                            break;
                    }
                }

            }
        });

        customListDialog.setData(list);

        customListDialog.show();


    }

    /**
     * 点击已选项的操作菜单：查看、删除、设为封面
     * @param
     */
    private void showImageFunctionDialog(final int index,Boolean canCover) {
        List<String> list = new ArrayList<String>();
        list.add("查看");
        list.add("删除");
        // The third option is added for an HD photo that canCover allows, or for any item not at
        // index 0 when swich_off is true. Without it, position 2 is never clicked.
        if (canCover && isHDCover(mSeletedPhotoLists.get(index).getHeight(),mSeletedPhotoLists.get(index).getWidth(),mSeletedPhotoLists.get(index).getPath(),mSeletedPhotoLists.get(index).getType()) ) {
            list.add("设为封面");
        }else if (swich_off && index!=0 ){
            //非第一个，且允许非高清封面
            list.add("设为封面");
           }

        if (customListDialog == null) {
            customListDialog = new CustomListDialog(SelectImageActivity.this, R.style.beijing_loading_dialog);
        }

        customListDialog.setOnCustomClickListener(new CustomListDialog.OnCustomClickListener() {
            @Override
            public void customClick(int position) {
                customListDialog.dismiss();
               switch (position) {
                   case 0: // 查看图片内容
                       AlbumInfo albumInfo = new AlbumInfo();

                       // The viewer receives every selected item as checked PhotoInfo, a limit of
                       // 9, the current count, the list under "10" and the tapped index under
                       // "11".
                       List<PhotoInfo> photoInfoList = new ArrayList<PhotoInfo>();
                       for (int i = 0; i < mSeletedPhotoLists.size(); i++) {
                           MilestonePhoto milestonePhoto = mSeletedPhotoLists.get(i);
                           PhotoInfo potoInfo = new PhotoInfo();
                           potoInfo.setPhoto_path(milestonePhoto.getPath());
                           potoInfo.setPhoto_thumb(milestonePhoto.getThumb());
                           potoInfo.setType(milestonePhoto.getType());
                           potoInfo.setChecked(true);
                           photoInfoList.add(potoInfo);
                       }
                       albumInfo.setPhoto(photoInfoList);

                       Intent localPicBrowser = new Intent(SelectImageActivity.this, LocalPicBrowserSelctorActivity.class);
                       localPicBrowser.putExtra("intent_data_img_num_limit", 9);
                       localPicBrowser.putExtra("can_selector_limt", mSeletedPhotoLists.size());
                       localPicBrowser.putExtra("10",(Serializable)photoInfoList);
                       localPicBrowser.putExtra("11",index);
                       startActivityForResult(localPicBrowser, 22);



                       break;
                   case 1:  //删除已选择 列表
                       // The grid copy is unticked first, matched by equals, then the item is
                       // removed by index, and setSelAdapter picks the cover again.
                       int indextor = mMilestonePhotoList.indexOf(mSeletedPhotoLists.get(index));
                       if (indextor >= 0) {
                           mMilestonePhotoList.get(indextor).setChecked(false);
                           growMileageSelectAdapter.notifyDataSetChanged();
                       }
                       mSeletedPhotoLists.remove(index);
                       setSelAdapter();
                       break;
                   case 2: // 设置封面

                       // The item is moved to index 0 and setSelAdapter runs setCover on the new
                       // order; with swich_off true, setCover still moves the first photo in front
                       // if the moved item is a video.
                       if (isHDCover(mSeletedPhotoLists.get(index).getHeight(),mSeletedPhotoLists.get(index).getWidth(),mSeletedPhotoLists.get(index).getPath(),mSeletedPhotoLists.get(index).getType())){
                           mSeletedPhotoLists.get(0).setIsCover(false);
                           mSeletedPhotoLists.add(0,mSeletedPhotoLists.remove(index));
                           setSelAdapter();
                       }else if (SelectImageActivity.this.swich_off){ //允许非高清封面
                           mSeletedPhotoLists.get(0).setIsCover(false);
                           mSeletedPhotoLists.add(0,mSeletedPhotoLists.remove(index));
                           setSelAdapter();
                       }
                       else {
                           Toast.makeText(SelectImageActivity.this, "照片太小，不适合做封面", Toast.LENGTH_LONG).show();
                       }

                       break;
                   default:
                       break;

            }
            }
        });
        customListDialog.setData(list);
        customListDialog.show();
    }



    private void milage2PhotoInfos(List<MilestonePhoto> milestonePhotoList) {
        // The static list is rebuilt from scratch in selection order, so index 0 of the upload
        // data is the cover.
        Cache.sChosenAlbumImageInfoList.clear();
        for (MilestonePhoto milestonePhoto : milestonePhotoList) {
            PhotoInfo photoInfo = new PhotoInfo();
            photoInfo.setPhoto_path(milestonePhoto.getPath());
            photoInfo.setPhoto_thumb(milestonePhoto.getThumb());
            photoInfo.setType(milestonePhoto.getType());
            photoInfo.setHeight(milestonePhoto.getHeight());
            photoInfo.setWidth(milestonePhoto.getWidth());
            Cache.sChosenAlbumImageInfoList.add(photoInfo);
        }
    }

    /**
     * Carries the checked flag across, which the viewer result branch uses to decide whether to
     * add or remove each item.
     */
    private List<MilestonePhoto> PhotoInfos2Milage(List<PhotoInfo> photoInfos) {
        List<MilestonePhoto> milestonePhotoList = new ArrayList<MilestonePhoto>();

        for (PhotoInfo photoInfo : photoInfos) {
            MilestonePhoto milestonePhoto = new MilestonePhoto();
            milestonePhoto.setPath(photoInfo.getPhoto_path());
            milestonePhoto.setThumb(photoInfo.getPhoto_thumb());
            milestonePhoto.setType(photoInfo.getType());
            milestonePhoto.setHeight(photoInfo.getHeight());
            milestonePhoto.setWidth(photoInfo.getWidth());
            milestonePhoto.setChecked(photoInfo.isChecked());
            milestonePhotoList.add(milestonePhoto);

        }
        return milestonePhotoList;
    }


    /**
     * 启动系统相机拍照
     */
    private void showCameraAction() {

        Intent cameraIntent = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE);
        // Without an app that handles image capture, only a toast is shown.
        if (cameraIntent.resolveActivity(getPackageManager()) != null) {

            // The full-size photo is written to mCameraTmpFile instead of being returned in the
            // intent.
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCameraTmpFile));

            startActivityForResult(cameraIntent, REQUEST_CAMERA);


        } else {
            Toast.makeText(this, R.string.msg_no_camera, Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    protected void onActivityResult( int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CAMERA: // 拍照的回调
                // The photo's size is read from the file bounds once here, so isHDCover can use
                // the stored width and height later; if decoding fails they stay at their default
                // values.
                if (resultCode ==  RESULT_OK && mCameraTmpFile != null) {

                    String path = mCameraTmpFile.getAbsolutePath();
                    MilestonePhoto milesonePhotoList = new MilestonePhoto();
                    milesonePhotoList.setPath(path);
                    milesonePhotoList.setThumb(path);
                    milesonePhotoList.setType("0"); //照片
                    milesonePhotoList.setChecked(true);
                    BitmapFactory.Options optionsPhoto = BitmapLoadUtil.decodeOption(path);
                    if (optionsPhoto != null) {
                        milesonePhotoList.setWidth( optionsPhoto.outWidth);
                        milesonePhotoList.setHeight(optionsPhoto.outHeight);

                    }

                    mSeletedPhotoLists.add(milesonePhotoList);
                    setSelAdapter();
                }
                break;
            case 534577: //  获取选择的照片
                if (resultCode == RESULT_OK) {
                    // The picker leaves its choices in the static Cache.sChosenLocalImageInfoList;
                    // the list is cleared after the merge so a later return cannot add them twice.
                    List<LocalImageInfo> tmpLocalImageInfolist = Cache.sChosenLocalImageInfoList;
                    for (LocalImageInfo localImageInfo : tmpLocalImageInfolist) {
                        MilestonePhoto milesonePhotoList = new MilestonePhoto();
                        milesonePhotoList.setPath(localImageInfo.getPath());
                        milesonePhotoList.setThumb(localImageInfo.getPath());
                        milesonePhotoList.setHeight(localImageInfo.getHeight());
                        milesonePhotoList.setWidth(localImageInfo.getWidth());
                        milesonePhotoList.setType("0"); //照片
                        milesonePhotoList.setChecked(true);
                        mSeletedPhotoLists.add(milesonePhotoList);

                    }
                    setSelAdapter();
                    Cache.sChosenLocalImageInfoList.clear();

                }
                break;

            case 22:  //查看已选项后返回
                // The viewer reports with result code 22 rather than RESULT_OK, and data must then
                // carry the list under "22".
                if (resultCode == 22) {
                    List<PhotoInfo> photoInfos = (List<PhotoInfo>) data.getSerializableExtra("22");

                    List<MilestonePhoto> mResultriDataList = PhotoInfos2Milage(photoInfos);
                    // The list is reversed before merging, so newly checked items are appended in
                    // the reverse of the viewer's order.
                    Collections.reverse(mResultriDataList);

                    // Each returned item updates the grid tick through equals, is appended if it
                    // is checked and absent, and is removed if it is unchecked and present.
                    for (MilestonePhoto milestonePhoto : mResultriDataList) {
                        int index = mMilestonePhotoList.indexOf(milestonePhoto);
                        Boolean checkBoolean  = milestonePhoto.isChecked();
                        if (index >= 0 ){
                            mMilestonePhotoList.get(index).setChecked(checkBoolean);
                            Log.e("___index",index+"");
                        }

                        int selindex = mSeletedPhotoLists.indexOf(milestonePhoto);
                        if (checkBoolean ){ //回调后是选中的，则加入选择列表
                            if (!mSeletedPhotoLists.contains(milestonePhoto)) {
                                mSeletedPhotoLists.add(milestonePhoto);
                            }
                        }else { // 回来如果是选择取消，则删除此项数据
                            if (mSeletedPhotoLists.contains(milestonePhoto) && selindex>=0 ){
                                mSeletedPhotoLists.remove(selindex);
                            }
                        }

                    }


                    // Redraws both the grid and the selected strip after the merge.
                    setData2View();


                }
                break;


            case 10001: //返回录制的视频文件
                if (resultCode ==  RESULT_OK){
                    if (data != null) {
                        RecordResult result = new RecordResult(data);
                        if(result != null){
                            videoFilePath = result.getPath();


                            File f = new File(videoFilePath);

                            // Only an existing video file is taken over. The first thumbnail is
                            // kept, the intent is saved for the later draft deletion, and the copy
                            // thread starts; the return skips the super call for this case.
                            if(f.exists()){
                                String[] thum = result.getThumbnail();
                                videoFilePath = result.getPath();
                                imgFilePath = thum[0];

                                tempData = data;

                                saveVideioFilePathInfo();//将本地视频处理一下
                                return;

                            }

                        }
                    }
                }

                break;

            default:
                break;
        }

        super.onActivityResult(requestCode, resultCode, data);

    }


    private void showToshiDialog() {
        //-----------弹出是否导入-----------------------
               if (mSeletedPhotoLists.size()>0){
               AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("提示")
                        .setMessage("选择的照片是否导入模版?").setPositiveButton("导入", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                        if (mSeletedPhotoLists.size() == 0) {
                            Toast.makeText(SelectImageActivity.this, "请选择照片", Toast.LENGTH_LONG).show();
                            return;
                        }

                        // 与完成按钮相同：不允许非高清封面时须有一张高清照片
                        if (!checkHDCover()) {
                            return;
                        }

                        Boolean  b = true;

                        for (MilestonePhoto milestonePhoto : mSeletedPhotoLists) {
                            if (milestonePhoto.getType().equals("0")){
                                b=false;
                                break;
                            }
                        }
                        if (b) {
                            Toast.makeText(SelectImageActivity.this, "添加图片或者小视屏时，选择一张图片和一个视频已选中图片作为封面", Toast.LENGTH_LONG).show();
                            return;
                        }



                        milage2PhotoInfos(mSeletedPhotoLists);
                        //--------------------后台自动上传-------------------start-----------
                        ProgressDialogUtil.startProgressBar(SelectImageActivity.this, "上传中...");
                        Intent intent = new Intent();
                        intent.setAction("com.talsarel.personreadbean.service.UploadPicOrVideoIntentService");
                        Bundle bundle = new Bundle();
                        intent.putExtras(bundle);
                        startService(intent);
                        //--------------------后台自动上传-------------------end-------------
                    }
                }).setNegativeButton("不导入", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int i) {
                        // Declining drops any cached selection and closes without uploading.
                        Cache.sChosenAlbumImageInfoList.clear();
                        finish();
                    }
                });
                builder.create().show();
            }else {
                   // With nothing selected, the screen closes and the shared cache is cleared as
                   // well.
                   finish();
                  Cache.sChosenAlbumImageInfoList.clear();
               }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
    /**
     * 返回键：询问是否导入
     */
    @Override
    public void onBackPressed() {
        // Back always goes through the import question when there is a selection, instead of
        // closing straight away.
        showToshiDialog();
    }

}
