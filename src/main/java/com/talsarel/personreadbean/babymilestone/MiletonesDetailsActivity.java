/*
 * Shows one posted batch of photos or videos with its description, date, likes and comments, and
 * lets the user like it, comment on it, delete it or share it. Pull-to-refresh calls
 * requestMiletonesDetails, which parses the server reply on a worker thread into
 * babyMileageDeailBean and then posts OPEN_MILESTONE_DEAIL so that mHandler draws the views on the
 * main thread. Like and comment requests change the same bean and the visible views in place,
 * without reloading. Sharing builds a link from albumId and batch_id and passes platform-specific
 * content to the Umeng social service. The ids must be read from the intent before the pull view
 * starts its automatic first refresh.
 */
package com.talsarel.personreadbean.babymilestone;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.talsarel.personreadbean.BaseActivity;
import com.talsarel.personreadbean.R;
import com.talsarel.personreadbean.babymilestone.adapter.MiletonesDeailAdapter;
import com.talsarel.personreadbean.babymilestone.bean.BabyMileageDeailBean;
import com.talsarel.personreadbean.babymilestone.bean.MileageCommentInfo;
import com.talsarel.personreadbean.babymilestone.bean.MilestonePhotoinfo;
import com.talsarel.personreadbean.common.DelandAlterListener;
import com.talsarel.personreadbean.common.PictureBrowser.PicPagerAdapter;
import com.talsarel.personreadbean.common.PictureBrowser.PictureBrowserActivity;
import com.talsarel.personreadbean.common.ShareListener;
import com.talsarel.personreadbean.common.helper.HttpUtils;
import com.talsarel.personreadbean.common.imageLoad.AnimateFirstDisplayListener;
import com.talsarel.personreadbean.common.imageLoad.ImageLoaderUtils;
import com.talsarel.personreadbean.common.pojo.AlbumInfo;
import com.talsarel.personreadbean.common.pojo.PhotoInfo;
import com.talsarel.personreadbean.common.pojo.User;
import com.talsarel.personreadbean.common.util.AddShareUtils;
import com.talsarel.personreadbean.common.util.FamilyOperateUtil;
import com.talsarel.personreadbean.common.util.Md5Util;
import com.talsarel.personreadbean.common.util.OtherUtil;
import com.talsarel.personreadbean.common.util.PreferencesHelper;
import com.talsarel.personreadbean.common.util.ProgressDialogUtil;
import com.talsarel.personreadbean.common.util.UserUtil;
import com.talsarel.personreadbean.common.view.CustomShareBoard;
import com.talsarel.personreadbean.common.view.Customalterwindow;
import com.talsarel.personreadbean.common.view.MyListView;
import com.talsarel.personreadbean.common.view.RoundImageView;
import com.talsarel.personreadbean.common.view.ScrollViewNestedViewpager;
import com.talsarel.personreadbean.common.view.SmallBang;
import com.talsarel.personreadbean.common.view.materialHeader.MaterialHeader;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import net.sf.json.JSONObject;

/**
 * A single onClick dispatches by view id for back, edit, comment and like. The Handler and the
 * listener fields below keep the state shared across the network callbacks.
 */
public class MiletonesDetailsActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.finishTv)
    private TextView btnComment;
    @ViewInject(R.id.edit)private ImageView m_edit;
    @ViewInject(R.id.pager)private ViewPager m_pager;
    @ViewInject(R.id.face)private RoundImageView m_face;
    @ViewInject(R.id.name)private TextView m_name;
    @ViewInject(R.id.mileage_detail_zan)private ImageView mileage_detail_zan;
    @ViewInject(R.id.mileage_detail_pl)private ImageView mileage_detail_pl;
    @ViewInject(R.id.btn_back)private ImageButton m_back;
    @ViewInject(R.id.tv_dec_info)private TextView m_tv_dec_info;
    @ViewInject(R.id.tv_zan)private TextView m_tv_zan;
    @ViewInject(R.id.tv_date_info)private TextView m_tv_date_info;
    @ViewInject(R.id.myListView)private MyListView m_myListView;
    @ViewInject(R.id.editComment)private EditText mEditComment;
    @ViewInject(R.id.tlt_album_name)private TextView tlt_album_name;
    @ViewInject(R.id.num_tv)private TextView m_tv_num_tv;
    @ViewInject(R.id.tv_mileage_comment)private TextView m_tv_mileage_comment;
    @ViewInject(R.id.topImageBg)private RelativeLayout topImageBg;
    /**
     * The scroll view reports through its OnScrollListener whether a pull is allowed, and the
     * result is stored in isCanPull.
     */
    @ViewInject(R.id.scrollView)private ScrollViewNestedViewpager mScrollViewNestedViewpager;
    @ViewInject(R.id.pullList)private  PtrFrameLayout mPtrFrame;


     /**
      * albumId and batch_id come from the launching intent. Both go into every like, comment and
      * delete request and into the share link. getStringExtra returns null if an extra is absent.
      */
     private  String albumId;
     private String batch_id;
     private AddShareUtils addShareUtils;
     private SmallBang mSmallBang;
     private CommentDialog commentDialog;
     /**
      * Rebuilt by SetParge on each render and shared by reference with the pager adapter and with
      * the picture browser intent.
      */
     List<PhotoInfo> photoList  = new ArrayList<PhotoInfo>();
     /**
      * One-based index of the visible pager page. Pager position 0 shows as 1, and the browser
      * receives currentItem - 1.
      */
     private int currentItem=1;
     /**
      * These are compared against BabyMileageDeailBean.getHave_digg(). The value "1" means the
      * current user has already liked the batch.
      */
     public  final static String HAS_DIGG = "1";//已点赞标记
     public  final static String NO_DIGG = "0";//未点赞标记
     /**
      * Set to true after a successful like or comment and on back press.
      */
     private Boolean mHasoperationResult = false;
     /**
      * Gates pull-to-refresh together with the library's default check in checkCanDoRefresh.
      */
     private Boolean isCanPull = true;
     /**
      * These are the what-codes handled by mHandler. OPEN_MILESTONE_ERRORCODE only stops the
      * progress bar, while OPEN_MILESTONE_ERROR also shows msg.obj as a toast.
      */
     private static final int PRG_START =3001;
     private static final int OPEN_MILESTONE_DEAIL =626074;
     private static final int OPEN_MILESTONE_ERROR =626008;
     private static final int OPEN_MILESTONE_ERRORCODE =5374771;//异常


     /**
      * Umeng social controller. The share methods set their media on it, and onActivityResult uses
      * its config to forward SSO results.
      */
     UMSocialService mControllerService = UMServiceFactory.getUMSocialService("来自童印");
     /**
      * Null until the first successful detail load. It is assigned on the worker thread in
      * requestMiletonesDetails and read on the main thread by mHandler. requestZan and
      * requestPhotoBatchReply change it in place.
      */
     private BabyMileageDeailBean babyMileageDeailBean;
     private MiletonesDeailAdapter miletonesDeailAdapter;
     /**
      * Share text. The handler sets it to the digest, or to a fixed fallback word when the digest
      * is empty, so shares never carry empty text.
      */
     private  String dec="";
     /**
      * Relative image path appended to the static image host to form the share thumbnail in every
      * share method.
      */
     private String firstImageUrl= "";
     /**
      * Share target link. CustomShare builds it only once, on the first share, and reuses it
      * afterwards.
      */
     private String classDynamicUrl="";
     /**
      * Created on the main thread as a field initializer, so handleMessage runs on the UI thread.
      * Worker-thread results reach the views only through it. Any exception while rendering is
      * caught and printed, so a malformed bean does not crash the screen.
      */
     private Handler mHandler = new Handler(){
         public void handleMessage(Message msg) {
             try {
                 switch (msg.what) {
                     // Shows the loading bar. Like every other message, it still falls through to
                     // the refresh-complete check after the switch.
                     case PRG_START:
                         ProgressDialogUtil.startProgressBar(MiletonesDetailsActivity.this, "加载中...");
                         break;
                     // Renders the freshly parsed bean in this order: comments, likes, like icon,
                     // author name, pictures, share text and header info.
                     case OPEN_MILESTONE_DEAIL:


                         // A non-empty reply list shows a count header. For example, 3 replies
                         // give "共有3条评论". Both branches build a new adapter, so the list always
                         // reflects the newly parsed reply list rather than an older one.
                         if (babyMileageDeailBean.getReplyList() != null && babyMileageDeailBean.getReplyList().size() > 0) {
                             m_tv_mileage_comment.setText("共有" + babyMileageDeailBean.getReplyList().size() + "条评论");
                             m_tv_mileage_comment.setVisibility(View.VISIBLE);
                             if (miletonesDeailAdapter == null) {
                                 miletonesDeailAdapter = new MiletonesDeailAdapter(MiletonesDetailsActivity.this, babyMileageDeailBean.getReplyList());
                                 m_myListView.setAdapter(miletonesDeailAdapter);
                             } else {
                                 miletonesDeailAdapter = new MiletonesDeailAdapter(MiletonesDetailsActivity.this, babyMileageDeailBean.getReplyList());
                                 m_myListView.setAdapter(miletonesDeailAdapter);
                             }

                         } else {
                             m_tv_mileage_comment.setVisibility(View.GONE);
                         }
                         if (babyMileageDeailBean.getDiggList() !=null && babyMileageDeailBean.getDiggList().size() > 0) {
                             m_tv_zan.setVisibility(View.VISIBLE);
                             // Like names are joined with commas and the trailing comma is then
                             // cut off. For example, names A and B give "A,B," and then "A,B".
                             StringBuilder builder = new StringBuilder();

                             for (MileageCommentInfo mileageCommentInfo : babyMileageDeailBean.getDiggList()) {
                                 builder.append(mileageCommentInfo.getName()).append(",");
                             }
                             //去掉末尾的逗号
                             builder.replace(builder.length() - 1, builder.length(), "");
                             m_tv_zan.setText(builder.toString());
                         } else {
                             m_tv_zan.setVisibility(View.GONE);
                         }
                         // Picks the pressed or normal like icon. Only the exact value "1" counts
                         // as already liked.
                         if (babyMileageDeailBean.getHave_digg().equals("1")) {
                             mileage_detail_zan.setImageResource(R.drawable.deail_zan_preed);
                         } else {

                             mileage_detail_zan.setImageResource(R.drawable.deail_zan_normal);
                         }
                         if (!TextUtils.isEmpty(babyMileageDeailBean.getName())) {

                             // The caller may pass "Fragment.getItem". When it equals
                             // "SearchFragment", the name is masked through
                             // PreferencesHelper.replaceFirst with "*" and given a fixed suffix.
                             // Otherwise the name is followed by the relation.
                             String Fragmenttitle = getIntent().getStringExtra("Fragment.getItem");
                             if ("SearchFragment".equals(Fragmenttitle)){
                                 if (Fragmenttitle.equals("SearchFragment")) {
                                     String uname = PreferencesHelper.replaceFirst(babyMileageDeailBean.getName(), "*");
                                     m_name.setText(uname+"小朋友");
                                 }
                             }else {
                                 m_name.setText(babyMileageDeailBean.getName() + babyMileageDeailBean.getRelation());
                             }

                         }
                         mileage_detail_zan.setVisibility(View.VISIBLE);
                         // The picture header is shown and the pager built only when at least one
                         // picture exists. Otherwise the whole block is hidden.
                         if (babyMileageDeailBean.getPicture() != null && babyMileageDeailBean.getPicture().size() > 0) {
                             topImageBg.setVisibility(View.VISIBLE);
                             SetParge(babyMileageDeailBean.getPicture());

                         } else {
                              topImageBg.setVisibility(View.GONE);
                         }
                         String digst = babyMileageDeailBean.getDigst();
                         if (TextUtils.isEmpty(digst)) {

                             dec = "分享";

                         } else {
                             dec = digst;
                         }
                         // The raw digest, which may be empty, becomes the displayed description.
                         // The fallback applies only to the share text dec.
                         setInfo(babyMileageDeailBean.getFace(), babyMileageDeailBean.getCreate_term(),babyMileageDeailBean.getCreate_time(),babyMileageDeailBean.getDigst());


                         break;

                     // Only stops the progress bar. No toast is shown and no view changes.
                     case OPEN_MILESTONE_ERRORCODE:

                         ProgressDialogUtil.stopProgressBar();

                         break;
                     case OPEN_MILESTONE_ERROR:
                         // msg.obj carries either the server's ret_msg, the fallback text or the
                         // network-failure text set in requestMiletonesDetails.
                         String retMsg = (String) msg.obj;
                         ProgressDialogUtil.stopProgressBar();
                         Toast.makeText(MiletonesDetailsActivity.this, retMsg, Toast.LENGTH_SHORT).show();
                         break;
                     default:
                         break;
                 }
                 // Runs after every message type, so any reply, success or failure, closes the
                 // pull-to-refresh header.
                 if (mPtrFrame.isRefreshing()) {
                     mPtrFrame.refreshComplete();
                 }
             }catch (Exception e){
                 e.printStackTrace();
             }
         }
     };
    /**
     * 分享功能
     */
    private ShareListener shareListener = new ShareListener() {
        private String url;

        /***
         * 微信分享
         */
        @Override
        public void weixin() {
            try {

                WeiXinShareContent weixinContent = new WeiXinShareContent();

                weixinContent.setTitle("童印分享_班级圈");
                weixinContent.setShareContent(dec);
                UMImage image = new UMImage(MiletonesDetailsActivity.this,"http://static.photos.example/" +firstImageUrl);
                weixinContent.setShareImage(image);
                weixinContent.setTargetUrl(classDynamicUrl);
                mControllerService.setShareMedia(weixinContent);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /***
         *新浪微博分享
         */
        @Override
        public void sina() {
            try {

                SinaShareContent sinaContent = new SinaShareContent();
                sinaContent.setTitle("童印分享_班级圈");
                UMImage image = new UMImage(MiletonesDetailsActivity.this,"http://static.photos.example/" +firstImageUrl);
                sinaContent.setShareImage(image);
                // This Sina content has no target-URL setter call, so the link is appended to the
                // text after a newline instead.
                sinaContent.setShareContent(dec + "\n链接:" + classDynamicUrl);
                mControllerService.setShareMedia(sinaContent);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * QQ空间分享
         */
        @Override
        public void qqzone() {
            try {

                QZoneShareContent qzone = new QZoneShareContent();
                qzone.setTitle("童印分享_班级圈");
                UMImage image2 = new UMImage(MiletonesDetailsActivity.this, "http://static.photos.example/" +firstImageUrl);
                qzone.setShareImage(image2);
                qzone.setShareContent(dec);
                qzone.setTargetUrl(classDynamicUrl);
                mControllerService.setShareMedia(qzone);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void qqShare() {
            try {
                QQShareContent qqShareContent = new QQShareContent();
                qqShareContent.setTitle("童印分享_班级圈");
                UMImage image2 = new UMImage(MiletonesDetailsActivity.this, "http://static.photos.example/" +firstImageUrl);
                qqShareContent.setShareImage(image2);
                qqShareContent.setShareContent(dec);
                qqShareContent.setTargetUrl(classDynamicUrl);
                mControllerService.setShareMedia(qqShareContent);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /***
         *微信朋友圈分享
         */
        @Override
        public void circle() {
            try {
                CircleShareContent circleMedia = new CircleShareContent();
                circleMedia.setTitle("童印分享_班级圈");
                UMImage image2 = new UMImage(MiletonesDetailsActivity.this, "http://static.photos.example/" +firstImageUrl);
                circleMedia.setShareImage(image2);
                circleMedia.setShareContent(dec);
                circleMedia.setTargetUrl(classDynamicUrl);
                mControllerService.setShareMedia(circleMedia);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * setContentView must come before injection so that the annotated ids can be found. initVar
     * reads the ids and schedules the first load. bindView then attaches the click listeners.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_miletones_deatils);
        // 通过注解绑定控件
        View view = LayoutInflater.from(this).inflate(R.layout.item_comment_info,null);
        //初始视图
        ViewUtils.inject(this,view);
        ViewUtils.inject(this);
        initVar();
        bindView();
    }

    /**
     * 初始化变量
     */
    private void initVar() {
        //初始化数据
        String title = getIntent().getStringExtra("INTENT_DATA_MILESTONES_TITLE");
        // batch_id identifies which post requestMiletonesDetails loads once the pull view
        // refreshes. The title is set only when present, so the layout's default text otherwise
        // stays.
        batch_id = getIntent().getStringExtra("batch_id");
        albumId = getIntent().getStringExtra("albumId");
        if (!TextUtils.isEmpty(title)){
        tlt_album_name.setText(title);
        }
        mScrollViewNestedViewpager.setOnScrollListener(new ScrollViewNestedViewpager.OnScrollListener() {
            @Override
            public void onScroll(boolean isPull) {

                isCanPull = isPull;
            }


        });


       // Must run after batch_id is set, because initPullView schedules autoRefresh, and its
       // onRefreshBegin sends batch_id.
       initPullView();


    }

    /**
     *
     * @param face 头像
     * @param term 期数
     * @param Create_time 日期
     * @param dec 描述
     */
    private void setInfo(String face, String term, String Create_time, String dec) {

        // The avatar is loaded asynchronously by ImageLoaderUtils, with a listener that animates
        // its first display.
        ImageLoaderUtils.displayNetFaceImage(face, m_face, new AnimateFirstDisplayListener());

        // A null or empty term becomes "", so the date line never shows the text "null".
        if (TextUtils.isEmpty(term)){
            term = "";
        }
        // If the creation time cannot be formatted, the result is null and the date line keeps its
        // previous text. Otherwise it shows the formatted date, a space and the term.
        String time = PreferencesHelper.toSimpleDateFormatString(Create_time, "yyyy年MM月dd日");
        if(time!=null){
        m_tv_date_info.setText(PreferencesHelper.toSimpleDateFormatString(Create_time, "yyyy年MM月dd日") + " "+term);
        }
        m_tv_dec_info.setText(dec);
    }

    /**
     * 设置装饰图单
     * @param photos
     */
    private void SetParge(List<MilestonePhotoinfo> photos) {
        // The list is cleared and the counter reset to 1, so a refresh replaces the pages instead
        // of appending duplicates to them.
        photoList.clear();
        currentItem = 1;
        for (MilestonePhotoinfo milestonePhotoinfo:photos){
            String  path =  milestonePhotoinfo.getPath();
            String  thumb =  milestonePhotoinfo.getThumb();
            String Thumb = thumb;
            PhotoInfo photoInfo = new PhotoInfo();
            // Only the path decides whether both URLs get the host prefix. A relative path such as
            // "a/b.jpg" becomes the host plus "a/b.jpg", and the thumb is prefixed the same way.
            // Absolute http paths are kept as they are.
            if (!path.startsWith("http")){
                path = "http://static.photos.example/"+path;
                Thumb = "http://static.photos.example/"+thumb;
            }            if (milestonePhotoinfo.getPath().contains(".mp4")) {
                // Items whose original path contains ".mp4" are typed "1" and keep their path. All
                // others are typed "0" and have their path passed through
                // FamilyOperateUtil.operateImgPath.
                photoInfo.setType("1");
            }else{
                path =  FamilyOperateUtil.operateImgPath(path);
                photoInfo.setType("0");
            }
            photoInfo.setPhoto_path(path);
            photoInfo.setPhoto_thumb(Thumb);

            photoList.add(photoInfo);
        }

        // A tap on a page opens PictureBrowserActivity with every photo wrapped in an AlbumInfo.
        // The key "11" carries the zero-based index taken from currentItem.
        PicPagerAdapter pagerAdapter = new PicPagerAdapter(MiletonesDetailsActivity.this,m_pager, photoList);
        pagerAdapter.setOnImageClickLinstener(new PicPagerAdapter.OnImageClickLinstener() {
            @Override
            public void onImageClick() {
                Intent to = new Intent(MiletonesDetailsActivity.this,
                        PictureBrowserActivity.class);
                AlbumInfo albumInfo = new AlbumInfo();
                albumInfo.setPhoto(photoList);
                to.putExtra("10", albumInfo);
                to.putExtra("11", currentItem - 1);
                to.putExtra("15", false);
                to.putExtra("16", "");
                startActivity(to);
            }
        });

        m_pager.setAdapter(pagerAdapter);
        m_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Pager positions are zero-based and the counter is one-based. Selecting position
                // 2 of 5 shows "3/5".
                currentItem = i+1;
                m_tv_num_tv.setText( currentItem+ "/" + photoList.size());
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }

        });
        // Shows the initial counter, such as "1/4", before any page change happens.
        m_tv_num_tv.setText( currentItem+ "/" + photoList.size());
    }

    /**
     * 绑定事件
     */
    private void bindView() {
        // 设置点击监听事件
        m_back.setOnClickListener(this);
        // All four views share this activity as their click listener, and onClick tells them apart
        // by view id.
        mileage_detail_pl.setOnClickListener(this);
        m_edit.setOnClickListener(this);
        mileage_detail_zan.setOnClickListener(this);
        btnComment.setOnClickListener(this);


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.edit:
                openEditPopuWindows();
                break;
            case R.id.mileage_detail_pl:

                // The comment dialog is created lazily and reused, but its listener is reassigned
                // on every open. Submitted text and the dialog's input field go to
                // requestPhotoBatchReply, which clears that field on success.
                if (commentDialog ==null ){
                    commentDialog = new CommentDialog(this, R.style.loading_dialog);
                }
                commentDialog.setOnfinishClickLisenter(new CommentDialog.OnfinishClickLisenter() {
                    @Override
                    public void OnfinishClickLisenter(String dec, EditText EditComment) {
                        requestPhotoBatchReply(dec, EditComment);
                    }
                });
                commentDialog.show();
                break;
            case R.id.mileage_detail_zan:
                // A single SmallBang is attached to the window on first use and reused. The
                // animation plays on every tap, even when requestZan then refuses because the
                // batch is already liked.
                if(mSmallBang == null) {
                    // don't dispose the SmallBang, reuse a single instance per activity
                    mSmallBang = SmallBang.attach2Window(this); //Attach SmallBang to Window
                }
                PreferencesHelper.like(v, mSmallBang);
                //请赞
                requestZan();
                break;

            default:
                break;
        }
    }


    /***
     *请求班级圈动态详情
     * @param bitch_id
     */
    private void requestMiletonesDetails(String bitch_id) {
        try {

            // Each request starts from Md5Util.organizeHead with the method name, adds its fields,
            // is signed with doSign30, and is posted as a string with the method name as the
            // request tag.
            JSONObject req = Md5Util.organizeHead("getBatchDetail");
            req.put("batch_id", bitch_id);

            String parmsDoSignMsg = Md5Util.doSign30(req).toString();
            HttpUtils.loadJsonStringPost(this, "http://api.photos.example/mycen/interface3.0/photo", parmsDoSignMsg, "getBatchDetail",
                    new HttpUtils.OnHttpListener() {
                        public <T> void onResponseJson(final T response) {
                            // The JSON is parsed and the bean assigned on a new thread. Only the
                            // handler message touches views. A success code of "0000" with
                            // ret_data renders the detail. A missing ret_data or any other code
                            // leads to OPEN_MILESTONE_ERROR, with the server's ret_msg or fallback
                            // text when one is available.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    if (response != null) {
                                        JSONObject jsonObject = JSONObject.fromObject(response.toString());
                                        String ret_code = jsonObject.getString("ret_code");
                                        if ("0000".equals(ret_code)) {
                                            if (jsonObject.get("ret_data") != null) {
                                                JSONObject jsonObjectDetail = jsonObject.getJSONObject("ret_data");
                                                Gson gson = new Gson();
                                                babyMileageDeailBean = gson.fromJson(jsonObjectDetail.toString(), BabyMileageDeailBean.class);
                                                mHandler.sendEmptyMessage(OPEN_MILESTONE_DEAIL);
                                            } else {
                                                mHandler.sendEmptyMessage(OPEN_MILESTONE_ERROR);
                                            }
                                        } else {
                                            mHandler.obtainMessage(OPEN_MILESTONE_ERROR, jsonObject.optString("ret_msg", "加载失败")).sendToTarget();
                                        }
                                    }
                                }
                            }).start();
                        }

                        // A Volley failure becomes an error message, which also closes the refresh
                        // header through the handler.
                        public void onHttpFail(VolleyError error) {
                            mHandler.obtainMessage(OPEN_MILESTONE_ERROR, "网络异常").sendToTarget();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /***
     *点赞
     */
    private void requestZan() {

        // An already-liked batch shows a toast and sends nothing. If the detail has not loaded
        // yet, the bean is null and the request is sent anyway.
        if (babyMileageDeailBean != null && HAS_DIGG.equals(babyMileageDeailBean.getHave_digg())){
    showToast("已点赞");
        }else {
        ProgressDialogUtil.startProgressBar(this, "点赞中...");
        JSONObject req = Md5Util.organizeHead("photoBatchDigg");


        req.put("album_id", albumId);
        req.put("batch_id", batch_id);

        try {
            String regmsg = Md5Util.doSign30(req);
            HttpUtils.loadJsonStringPost(this, "http://api.photos.example/mycen/interface3.0/photo", regmsg, "photoBatchDigg",
                    new HttpUtils.OnHttpListener() {
                        public <T> void onResponseJson(T response) {
                            if (response != null) {
                                JSONObject jsonObject = JSONObject.fromObject(response.toString());
                                String ret_code = jsonObject.getString("ret_code");
                                if ("0000".equals(ret_code)) {


                                    // On success the icon switches to pressed and the bean flag is
                                    // set to "1", so a later tap is refused locally. The user's
                                    // name plus relation, or "我" when the name is empty, is
                                    // appended to the like line. For example, "A,B" becomes
                                    // "A,B,C".
                                    mileage_detail_zan.setImageResource(R.drawable.deail_zan_preed);
                                    if (babyMileageDeailBean != null) {
                                        babyMileageDeailBean.setHave_digg("1");
                                    }

                                    MileageCommentInfo mileageCommentInfo = new MileageCommentInfo();

                                    String relation = UserUtil.getmUser().getRelation();
                                    if (TextUtils.isEmpty(relation)) {
                                        relation="";
                                    }
                                    m_tv_zan.setVisibility(View.VISIBLE);
                                    String mZanInfoString ="我";
                                    if (!TextUtils.isEmpty(UserUtil.getmUser().getUname())){
                                        mZanInfoString = UserUtil.getmUser().getUname()+relation;
                                        mileageCommentInfo.setName(mZanInfoString);
                                    }

                                    if (!m_tv_zan.getText().toString().equals("")){
                                        m_tv_zan.setText(m_tv_zan.getText().toString() + "," + mZanInfoString);
                                    }else{
                                        m_tv_zan.setText(mZanInfoString);
                                    }

                                    try {
                                    mHasoperationResult = true;

                                    }catch (Exception e){
                                        e.getMessage();
                                    }
                                } else {
                                    String ret_msg = jsonObject.getString("ret_msg");
                                    if (!TextUtils.isEmpty(ret_msg)) {
                                        showToast(ret_msg);
                                    }
                                }

                            }
                            // Stops the progress bar after any reply, including a null one.
                            ProgressDialogUtil.stopProgressBar();
                        }

                        public void onHttpFail(VolleyError error) {
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();

        }
    }
    }

     /**
     * 打开编辑功能
      */
    private void openEditPopuWindows() {
       try {

           // The popup offers delete, which calls requestDelete, and alter, which has its edit
           // entry relabeled as share and leads to CustomShare. The popup is anchored at the
           // bottom of the R.id.main layout.
           Customalterwindow mCustomalterwindow = new Customalterwindow(MiletonesDetailsActivity.this, new DelandAlterListener() {

               @Override
               public void DelAct() {
                   requestDelete();
               }

               @Override
               public void AlterAct() {
                   if (addShareUtils == null) {
                   new AddShareUtils(MiletonesDetailsActivity.this, mControllerService);
                   }
             CustomShare();
               }
           });

               mCustomalterwindow.setEditIcon(R.drawable.sel_mileage_share, "分享");
           mCustomalterwindow.showAtLocation((View) findViewById(R.id.main), Gravity.BOTTOM, 0, 0);
       } catch (Exception e){
        e.printStackTrace();
       }
    }

    /**
     * Posts the comment text with the album and batch ids. On success a local entry is built,
     * without reloading, from the current user's face, name and relation, with is_teacher set to
     * "0" and the current time in milliseconds as a string for the dateline.
     */
    private void requestPhotoBatchReply(final String replyBatchReply, final EditText editView) {
        ProgressDialogUtil.startProgressBar(this, "评论中...");
        JSONObject req = Md5Util.organizeHead("photoBatchReply");


        req.put("album_id", albumId);
        req.put("batch_id", batch_id);
        req.put("message", replyBatchReply);
        try {
            String regmsg = Md5Util.doSign30(req);
            HttpUtils.loadJsonStringPost(this, "http://api.photos.example/mycen/interface3.0/photo", regmsg, "photoBatchReply",
                    new HttpUtils.OnHttpListener() {
                        public <T> void onResponseJson(T response) {
                            if (response != null) {
                                JSONObject jsonObject = JSONObject.fromObject(response.toString());
                                String ret_code = jsonObject.getString("ret_code");
                                if ("0000".equals(ret_code)) {


                                    MileageCommentInfo mileageCommentInfo = new MileageCommentInfo();

                                    String Relation = UserUtil.getmUser().getRelation();
                                    if (TextUtils.isEmpty(Relation)) {
                                        Relation="";
                                    }

                                    User user = UserUtil.getmUser();
                                    mileageCommentInfo.setFace(user.getFace());
                                    mileageCommentInfo.setIs_teacher("0");
                                    mileageCommentInfo.setMessage(replyBatchReply);
                                    mileageCommentInfo.setDateline(Long.toString(System.currentTimeMillis()));//时间戳
                                    mileageCommentInfo.setName(UserUtil.getmUser().getUname() + Relation);


                                    if (babyMileageDeailBean != null) {
                                        if (babyMileageDeailBean.getReplyList()==null){
                                            List<MileageCommentInfo> ReplyList= new ArrayList<MileageCommentInfo>();
                                            babyMileageDeailBean.setReplyList(ReplyList);
                                        }
                                        // The new comment is inserted at index 0, so it appears at
                                        // the top. A null reply list is first replaced by an empty
                                        // list.
                                        babyMileageDeailBean.getReplyList().add(0,mileageCommentInfo);
                                        // Reuses the existing adapter with notifyDataSetChanged
                                        // when one is present. If the list was never shown, a new
                                        // adapter is created over the same reply list.
                                        if(miletonesDeailAdapter == null ){
                                        miletonesDeailAdapter = new MiletonesDeailAdapter(MiletonesDetailsActivity.this, babyMileageDeailBean.getReplyList());
                                        m_myListView.setAdapter(miletonesDeailAdapter);
                                        }else {
                                            miletonesDeailAdapter.notifyDataSetChanged();
                                        }


                                    }
                                    // The count header is recomputed from the list size, so 2
                                    // earlier replies plus this one show 3. If the bean is null it
                                    // shows 0.
                                    int  RepliesNum =0;
                                    try {
                                        if (babyMileageDeailBean != null && babyMileageDeailBean.getReplyList() != null) {
                                            RepliesNum = babyMileageDeailBean.getReplyList().size();
                                        }
                                        m_tv_mileage_comment.setVisibility(View.VISIBLE);
                                        m_tv_mileage_comment.setText("共有" + RepliesNum + "条评论");
                                        mHasoperationResult = true;

                                    }catch (Exception e){
                                        e.getMessage();

                                    }
                                    // Clears the dialog's input field and restores its hint only
                                    // after a successful post, so a failed comment keeps the typed
                                    // text.
                                    initEditComment(editView);
                                } else {
                                    String ret_msg = jsonObject.getString("ret_msg");
                                    if (!TextUtils.isEmpty(ret_msg)) {
                                        showToast(ret_msg);
                                    }
                                }

                            }
                            ProgressDialogUtil.stopProgressBar();
                        }

                        public void onHttpFail(VolleyError error) {
                            showToast("网络异常");
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();

        }
    }


    /*
    * 返回键处理
    * */
    @Override
    public void onBackPressed() {
        // The flag is set before finish so that pressing back is recorded like a completed
        // operation.
        mHasoperationResult = true;
        finish();
    }

         /**
          * Sets up a Material-style header with 15 dp of vertical padding. The values -1 and -2
          * are MATCH_PARENT and WRAP_CONTENT. The spinner shows for at least 1000 ms and closes
          * over 1500 ms.
          */
         private void initPullView() {
        // header
        final MaterialHeader rentalsSunHeaderView = new MaterialHeader(this);
        int padding = OtherUtil.dip2px(this,15);
        rentalsSunHeaderView.setPadding(0, padding, 0, padding);
        rentalsSunHeaderView.setLayoutParams(new PtrFrameLayout.LayoutParams(-1, -2));
        mPtrFrame.setLoadingMinTime(1000);
        mPtrFrame.setDurationToCloseHeader(1500);
        mPtrFrame.setHeaderView(rentalsSunHeaderView);
        mPtrFrame.addPtrUIHandler(rentalsSunHeaderView);
        // onRefreshBegin reloads the detail, and the handler ends the refresh when a reply
        // arrives. A pull starts only if the nested scroll view allows it and the content is
        // scrolled to its top.
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                // 刷新
                requestMiletonesDetails(batch_id);

            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content,
                                             View header) {
                return isCanPull
                        && PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        // Posted through mHandler with a 100 ms delay. This automatic refresh is what performs the
        // first detail load.
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                mPtrFrame.autoRefresh();
            }
        }, 100);
    }

    /**
     * Resets the given input field to the comment hint and empty text after a successful comment.
     */
    private void initEditComment(EditText EditView) {

        //改变默认选项
        EditView.setHint(getResources().getString(R.string.milestone_comment_hint));

        EditView.setText("");


    }

    /**
     * 打开输入键盘
     * @param context
     */
    private void toggleInput(Context context) {
        // Forces the window's soft input to visible, asks to show the keyboard for mEditComment,
        // then toggles soft input with HIDE_NOT_ALWAYS.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(mEditComment, 0);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);


    }
    /**
     * 隐藏输入键盘
     * @param context
     * @param view
     */
    private void hideInput(Context context, View view) {
        InputMethodManager inputMethodManager =
                (InputMethodManager)context.getSystemService(
                        Context.INPUT_METHOD_SERVICE);

        // Hides the keyboard through the given view's window token, but only while the input
        // method manager reports itself as active.
        if (inputMethodManager.isActive()) {
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * On a "0000" reply this shows a toast and returns result code 2000, with the list position
     * the caller passed in ("INTENT_DATA_MILESTONES_POSITION", default -1), then finishes. Any
     * other code shows ret_msg if it is present.
     */
    private void requestDelete() {
        ProgressDialogUtil.startProgressBar(this, "删除中...");
        JSONObject req = Md5Util.organizeHead("photoBatchDelete");


        req.put("album_id", albumId);
        req.put("batch_id", batch_id);

        try {
            String regmsg = Md5Util.doSign30(req);
            HttpUtils.loadJsonStringPost(this, "http://api.photos.example/mycen/interface3.0/photo", regmsg, "photoBatchDigg",
                    new HttpUtils.OnHttpListener() {
                        public <T> void onResponseJson(T response) {
                            if (response != null) {
                                JSONObject jsonObject = JSONObject.fromObject(response.toString());
                                String ret_code = jsonObject.getString("ret_code");
                                if ("0000".equals(ret_code)) {

                                      showToast("删除成功");
                                    Intent intent = new Intent();
                                    intent.putExtra("INTENT_DATA_MILESTONES_POSITION",
                                            getIntent().getIntExtra("INTENT_DATA_MILESTONES_POSITION", -1));
                                    setResult(2000, intent);
                                    finish();
                                } else {
                                    String ret_msg = jsonObject.getString("ret_msg");
                                    if (!TextUtils.isEmpty(ret_msg)) {
                                        showToast(ret_msg);
                                    }
                                }

                            }
                            ProgressDialogUtil.stopProgressBar();
                        }

                        public void onHttpFail(VolleyError error) {
                            showToast("网络异常");
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

/**
 * 点击分享
 *
 */

    private void CustomShare() {

        try {
            // Sharing needs both ids. Otherwise a toast says the post no longer exists. The page
            // name joins the ids with the prefixes "a" and "_b", so album 12 and batch 34 give
            // "a12_b34.htm".
            if (!TextUtils.isEmpty(albumId) && !TextUtils.isEmpty(batch_id)) {
                if (TextUtils.isEmpty(classDynamicUrl)){
                classDynamicUrl = "http://m.photos.example/batch_share/"+"a"+albumId +"_b"+batch_id +".htm";
                }
                // The share board calls back into shareListener once the user picks a platform,
                // and it is shown at the bottom of R.id.main.
                CustomShareBoard shareBoard = new CustomShareBoard(MiletonesDetailsActivity.this, shareListener);
                shareBoard.showAtLocation((RelativeLayout) findViewById(R.id.main), Gravity.BOTTOM, 0, 0);


            } else {
                showToast("该条说说不存在了");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void requestBitchId() {

    }

    /**
     * The Umeng SSO handler for this request code, if any, receives the result first. Any
     * RESULT_OK return, such as from the picture browser or an authorization screen, then triggers
     * a fresh detail load through autoRefresh.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try{
            // 使用SSO授权必须添加如下代码

            UMSsoHandler ssoHandler = mControllerService.getConfig()
                    .getSsoHandler(requestCode);
            if (ssoHandler != null) {
                ssoHandler.authorizeCallBack(requestCode, resultCode, data);
            }

            if (resultCode == RESULT_OK) {
                mPtrFrame.autoRefresh();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
