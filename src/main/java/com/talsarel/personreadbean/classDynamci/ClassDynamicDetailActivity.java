/*
 * Shows one class-circle post, picked by the intent's "tid" extra, and lets the user digg it,
 * comment on it, reply to a comment, delete their own comments or the post, and share it. Each
 * network action signs its request through Md5Util and posts it with HttpUtils to the same
 * endpoint. Each outcome becomes a message code for mHandler, which does all view updates. Without
 * a connection, the post is rebuilt from four SQLite tables on a worker thread and passed to the
 * same handler. The loaded post is held in classDynamicDetail; click handlers edit its lists and
 * counters in place and return it through setResult, while the share callbacks read dec,
 * firstImageUrl and classDynamicUrl, filled in while the post is displayed.
 */
package com.talsarel.personreadbean.classDynamci;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.talsarel.personreadbean.BaseActivity;
import com.talsarel.personreadbean.MainActivity;
import com.talsarel.personreadbean.R;
import com.talsarel.personreadbean.common.ShareListener;
import com.talsarel.personreadbean.common.db.DataHelper;
import com.talsarel.personreadbean.common.helper.HttpUtils;
import com.talsarel.personreadbean.common.imageLoad.AnimateFirstDisplayListener;
import com.talsarel.personreadbean.common.imageLoad.ImageLoaderUtils;
import com.talsarel.personreadbean.common.pojo.ClassDynamicAttentionInfo;
import com.talsarel.personreadbean.common.pojo.ClassDynamicDiggInfo;
import com.talsarel.personreadbean.common.pojo.ClassDynamicReplyInfo;
import com.talsarel.personreadbean.common.pojo.ClassDynamicShowInfo;
import com.talsarel.personreadbean.common.pojo.User;
import com.talsarel.personreadbean.common.ro.ClassDynamicInfoRo;
import com.talsarel.personreadbean.common.ro.VideoOrPicRo;
import com.talsarel.personreadbean.common.util.AddShareUtils;
import com.talsarel.personreadbean.common.util.Md5Util;
import com.talsarel.personreadbean.common.util.NetworkHelper;
import com.talsarel.personreadbean.common.util.OtherUtil;
import com.talsarel.personreadbean.common.util.PreferencesHelper;
import com.talsarel.personreadbean.common.util.ProgressDialogUtil;
import com.talsarel.personreadbean.common.util.UIUtil;
import com.talsarel.personreadbean.common.util.UserUtil;
import com.talsarel.personreadbean.common.view.CustomShareBoard;
import com.talsarel.personreadbean.common.view.MyGridView;
import com.talsarel.personreadbean.common.view.MyListView;
import com.talsarel.personreadbean.common.view.RoundImageView;
import com.talsarel.personreadbean.common.view.SmallBang;
import com.talsarel.personreadbean.newAdapter.ClassDynamicDzDetailListMoreAdapter;
import com.talsarel.personreadbean.newAdapter.ClassDynamicPicDetailListAdapter;
import com.talsarel.personreadbean.newAdapter.ClassDynamicPlDetailListMoreAdapter;
import com.google.gson.Gson;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sf.json.JSONObject;

/**
 * Serves as the click listener for every button wired in bindView and showWindow, and as the
 * comment adapter's callback for deleting a comment (onItemDelPlEvent).
 */
public class ClassDynamicDetailActivity extends BaseActivity implements View.OnClickListener,ClassDynamicPlDetailListMoreAdapter.DynamicDetailPlOnItemClickListener {
    
    /**
     * Comment request built up in two steps: ReplyOnItemClickListener stores the target comment's
     * sender id, teacher flag and name, then the send button fills in tid, author and message
     * before replyDynamic signs it. The reply-target fields are not cleared after a send, so
     * plFlag, passed alongside, is what marks a send as a reply.
     */
    private ClassDynamicInfoRo classGroupInfoPlRo;
    /**
     * Each DB helper below opens a database from this helper, keeps it in the shared sqlitedb
     * field and closes it in finally. The worker thread in loadLocalClassDynamic and the main
     * thread both use that field, which is why those helpers are synchronized on the activity.
     */
    private DataHelper myOpenHelper;
    /**
     * Current user from UserUtil, read in initVar and read again in onItemDelPlEvent. Its userid
     * goes into the share URL and every request, into the digg duplicate checks, and into the
     * author check before a post is deleted.
     */
    private User mUser;
    private String userId;
    private SQLiteDatabase sqlitedb;
    // 评论的标识 0代表第一次评论 1代表回复对方回复的
    private String plFlag="0";
    /**
     * Set to a per-operation code before each request: "0" detail load, "1" comment, "2" digg, "3"
     * post delete, "4" comment delete.
     */
    private String operateFlag;
    // 返回处理msg
    private String retMsg = "";
    private List<VideoOrPicRo> videoPicList = new ArrayList<VideoOrPicRo>();
    private List<VideoOrPicRo> tempVideoList = new ArrayList<VideoOrPicRo>();
    private RoundImageView teacherImageView;
    private TextView teacherName;
    private TextView createTime;
    private TextView classTitle;

    private MyListView dynamicPlList;
    private MyGridView picView;
    private MyGridView picOtherView;
    private MyGridView dynamicdzHead;
    private TextView dynamicPlBt;
    private TextView dynamicDzBt;
    private TextView dynamicPls;
    private TextView dynamicMessage;
    private TextView dynamicDg;

    private LinearLayout class_dynamic_detail;
    private RelativeLayout relatPl;
    private LinearLayout layoutDz;

    /**
     * Post being shown. It starts as an empty object, so click handlers that read it before any
     * load still have a non-null target. mHandler replaces it with the loaded post on codes 626019
     * and 626020, and the comment, digg and delete handlers then change it in place before putting
     * it in the activity result.
     */
    private ClassDynamicShowInfo classDynamicDetail = new ClassDynamicShowInfo();

    private ImageButton mBackButton;

    private EditText plAddTv;
    private TextView plSendTv;
    private ImageView editBtn;
    private TextView dynamicLookTv;

    /**
     * Comment permission, read in initVar from the "getPermission" preferences. "0" makes the send
     * button refuse to post; any other value, including the default "1", allows it.
     */
    private String home_comment_open="1";

    // 头部弹出框
    private PopupWindow plPop;
    /**
     * Computed in showWindow as half the screen width minus half the popup width, and only written
     * to the log.
     */
    private int mPopXPos;
    private Button mRenameButton;
    private Button mPopDeleteButton;
    private Button mPopCancelButton;
    private Button mUploadImgButton;

    private PopupWindow popupWindow;

    /**
     * Post id from the "tid" intent extra, 0 when the extra is absent. It is used for the detail
     * and delete requests, the share URL and offline loads; comment and digg requests take the id
     * from the loaded post instead.
     */
    private int tid;

    /**
     * Avatar edge in pixels, set in initVar to one ninth of the screen width. thumbnailHeight
     * copies it, so the avatar is square.
     */
    private int thumbnailWidth;
    private int thumbnailHeight;
    // 返回信息实体
    private JSONObject jsonObject;

    /**
     * Thumbnail grid adapters. adapter fills picView with the leading image or images.
     * otherAdapter, marked with source flag "1", fills picOtherView with the remaining images once
     * there are more than three. Both are created the first time a post is shown and only
     * refreshed after that.
     */
    private ClassDynamicPicDetailListAdapter adapter = null;
    private ClassDynamicPicDetailListAdapter otherAdapter = null;
    private ClassDynamicDzDetailListMoreAdapter dzAdapter = null;
    private ClassDynamicPlDetailListMoreAdapter plAdapter =null;

    /**
     * Burst effect attached to the window on the first digg tap and reused after that.
     */
    private SmallBang mSmallBang;

    /**
     * Share service used by the share board, by the five share callbacks and by the SSO forwarding
     * in onActivityResult.
     */
    UMSocialService mControllerService = UMServiceFactory
            .getUMSocialService("来自童印");

    /**
     * Share text: the post message with line breaks removed, or a fixed default word when the
     * message is empty. Set in showClassDynamicDetailData.
     */
    private String dec="";
    /**
     * First thumbnail path, appended to the static host to make the share image. It is empty when
     * the post has no thumbnails, so the share image is then just the host.
     */
    private String firstImageUrl="";
    /**
     * Landing page used by the share callbacks, built once in initVar from tid and the user id.
     */
    private String classDynamicUrl="";
    
    /**
     *  初始化
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_circle_pl_detail);
        try {
            // Loading needs external storage mounted. Otherwise a toast is shown and the activity
            // finishes without requesting anything. The calls inside must run in this order:
            // initVar sets mUser and tid, which the request needs; initView finds the views that
            // bindView and the handler use; classDynamicDetail then starts the load.
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
            	initVar();
                initView();
                bindView();
                classDynamicDetail();
                // Keeps the soft keyboard hidden on entry, even though the comment EditText is on
                // screen.
                this.getWindow().setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            } else {
                Toast.makeText(this, "请插入SD卡！！", Toast.LENGTH_LONG)
                        .show();
                finish();
            }
            // Runs on both branches, including right after finish() when storage is missing. The
            // instance is built with this activity and the share service, and the reference is not
            // kept.
            AddShareUtils addShareUtils = new AddShareUtils(this,mControllerService);
            // 关闭打开授权的提示
            mControllerService.getConfig().closeToast();
        } catch (Exception e) {
            // Any setup exception is only printed, so a failure part-way leaves the remaining
            // views unbound.
            e.printStackTrace();
        }
       
    }

    /**
     *  初始化变量
     */
    private void initVar() {
        try {
        	 // 数据库帮助类
            myOpenHelper = new DataHelper(this);
            // If UserUtil returns no user, getUserid throws here, the catch below absorbs it, and
            // tid, the share URL, thumbnail size and comment permission keep their field defaults.
            mUser = UserUtil.getmUser();
            userId = mUser.getUserid();
            tid = getIntent().getIntExtra("tid", 0);
            // The path encodes tid and user id. For example, tid 42 and user "7" give a page name
            // ending in t42_b7_f1.htm.
            classDynamicUrl="http://wap.kidsclass.example/dynamic_share/t"+tid+"_b"+userId+"_f1.htm";

            // For example, a 1080 px wide screen gives a 120 by 120 px avatar.
            thumbnailWidth = UIUtil.getScreenWidth(this) / 9;
            thumbnailHeight = thumbnailWidth;
            classGroupInfoPlRo = new ClassDynamicInfoRo();

            // home_comment_open
            SharedPreferences sp = getSharedPreferences("getPermission",
                    Context.MODE_PRIVATE);
            // Missing key falls back to "1", which allows commenting.
            home_comment_open= sp.getString("home_comment_open", "1");

        } catch (Exception e) {
            e.printStackTrace();
        }
        
    }
    
    
    /**
     *  初始化控件
     */
    private void initView() {
        try {
        	// Every view field used later is looked up here. If the layout lacks an id,
        	// findViewById returns null and later calls on that field fail inside their own try
        	// blocks.
        	mBackButton=(ImageButton)findViewById(R.id.btn_back);
            class_dynamic_detail = (LinearLayout)findViewById(R.id.class_dynamic_detail);
            teacherImageView =(RoundImageView) findViewById(R.id.teacher_icon);
            teacherName = (TextView) findViewById(R.id.teacher_name);
            createTime = (TextView) findViewById(R.id.create_time);
            classTitle = (TextView) findViewById(R.id.class_title);
            dynamicDzBt = (TextView) findViewById(R.id.dynamic_dz_bt);
            dynamicPlBt = (TextView) findViewById(R.id.dynamic_pl_bt);
            dynamicMessage = (TextView) findViewById(R.id.dynamic_message);
            dynamicDg = (TextView) findViewById(R.id.dynamic_dg);
            picView = (MyGridView) findViewById(R.id.dynamic_grid_images);
            picOtherView = (MyGridView) findViewById(R.id.dynamic_grid_images_other);
            dynamicdzHead =(MyGridView) findViewById(R.id.dynamic_dz_head);
            dynamicPlList = (MyListView) findViewById(R.id.dynamic_pl_List);
            dynamicPls = (TextView) findViewById(R.id.dynamic_pls);
            relatPl = (RelativeLayout) findViewById(R.id.relat_pl);
            layoutDz = (LinearLayout) findViewById(R.id.layout_dz);
            editBtn =(ImageView)findViewById(R.id.edit);
            dynamicLookTv =(TextView) findViewById(R.id.dynamic_look);
            plAddTv =(EditText) findViewById(R.id.pl_add_tv);
            plSendTv =(TextView) findViewById(R.id.pl_send_tv);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     *  绑定控件
     */
    private void bindView() {
        try {
        	
        	// EidtWather runs each edit through PreferencesHelper.stringFilter.
        	plAddTv.addTextChangedListener(new EidtWather(plAddTv));
        	mBackButton.setOnClickListener(this);
            dynamicPlBt.setOnClickListener(this);
            dynamicDzBt.setOnClickListener(this);
            plSendTv.setOnClickListener(this);
            // Tapping a comment row turns the next send into a reply to that comment.
            dynamicPlList.setOnItemClickListener(new ClassDynamicDetailActivity.ReplyOnItemClickListener());
            // The EditText is also routed to onClick, but onClick has no case for its id, so the
            // tap is ignored there.
            plAddTv.setOnClickListener(this);
            editBtn.setOnClickListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 网络加载班级圈动态详情
     */
    public void classDynamicDetail(){
        try {
            // With a connection, the post comes from the server. Without one, a toast is shown and
            // the cached copy is loaded instead.
            if (NetworkHelper.isNetworkAvailable(this)) {
                // Detail load is code "0".
                operateFlag="0";
                // Shows the progress dialog through the handler. Each reply code sent below
                // (626001, 626002, 626008, 626019) stops it again.
                mHandler.sendEmptyMessage(3001);
                ClassDynamicInfoRo classGroupInfoRo = new ClassDynamicInfoRo();
                // Fills tid, user id and a teacher flag of 0.
                setClassDynamicDetailDate(classGroupInfoRo);
                // Md5Util turns those fields into the signed request body.
                String requestAddClassGroupMsg = Md5Util
                        .organizeClassDynamicDetailMsg(classGroupInfoRo);
                String addclassCircleUrl = "http://interface.kidsclass.example/mycen/interface3.0/dynamic";
                String tag = "dynamicDetail";
                HttpUtils.loadJsonStringPost(this, addclassCircleUrl,
                        requestAddClassGroupMsg, tag, new HttpUtils.OnHttpListener() {
                            @Override
                            public <T> void onResponseJson(T response) {
                                try {
                                    if (response != null
                                            && !"".equals(response)) {
                                        // jsonObject is the shared field, so it holds whichever
                                        // request answered last.
                                        jsonObject = JSONObject
                                                .fromObject(response);
                                        // 获取标记
                                        String ret_code = jsonObject
                                                .getString("ret_code");
                                        // "0000" marks success, and ret_data then holds the post
                                        // itself, including its digg, reply and attention lists,
                                        // which Gson maps by field name.
                                        if ("0000".equals(ret_code)) {
                                            retMsg = jsonObject
                                                    .getString("ret_msg");
                                            JSONObject jsonObjectDetail = jsonObject
                                                    .getJSONObject("ret_data");
                                            Gson gson = new Gson();
                                            ClassDynamicShowInfo classCircleMain = gson
                                                    .fromJson(
                                                            jsonObjectDetail
                                                                    .toString(),
                                                            ClassDynamicShowInfo.class);

                                            // The server's type is copied into video_pic_type,
                                            // which showMorePicDetailData passes to both grid
                                            // adapters.
                                            String type = classCircleMain.getType();
                                            classCircleMain.setVideo_pic_type(type);
                                            Message msg = mHandler.obtainMessage(
                                                    626019,
                                                    classCircleMain);
                                            mHandler.sendMessage(msg);
                                        } else {
                                            try {
                                                // Any other code is checked by recomputing the
                                                // signature over the response and comparing it with
                                                // the "signature" field. A mismatch posts 626002 and
                                                // a match posts 626008. If a field is missing,
                                                // getString throws, the inner catch absorbs it and
                                                // no code is posted.
                                                String newSecret = Md5Util.getSign(jsonObject);
                                                String responseSecret = jsonObject.getString("signature");
                                                if (!newSecret.equals(responseSecret)) {
                                                    Message msg = mHandler
                                                            .obtainMessage(626002);
                                                    mHandler.sendMessage(msg);
                                                } else {
                                                    retMsg = jsonObject
                                                            .getString("ret_msg");
                                                    Message msg = mHandler
                                                            .obtainMessage(626008);
                                                    mHandler.sendMessage(msg);
                                                }
                                            }catch (Exception e){
                                                e.printStackTrace();
                                            }
                                        }

                                    } else {
                                        // A null or empty body is reported the same way as a
                                        // transport failure.
                                        Message msg = mHandler
                                                .obtainMessage(626001);
                                        mHandler.sendMessage(msg);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onHttpFail(VolleyError error) {
                                Message msg = mHandler
                                        .obtainMessage(626001);
                                mHandler.sendMessage(msg);
                            }
                        });
            } else {
                Toast.makeText(this,
                        getResources().getString(R.string.net_error), Toast.LENGTH_LONG)
                        .show();
                // Offline load of the same tid from the local cache.
                loadLocalClassDynamic(tid);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     *  设置用户班圈动态详情请求参数
     * @param classGroupInfoRo
     */
    public void setClassDynamicDetailDate(ClassDynamicInfoRo classGroupInfoRo){
        // Same fields as setDelDynamicDate. This screen always sends is_teacher 0.
        try {
            classGroupInfoRo.setTid(tid);
            classGroupInfoRo.setUserid(mUser.getUserid());
            classGroupInfoRo.setIs_teacher(0);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    
    /**
     * 加载班级圈动态
     */
    public void loadLocalClassDynamic(final int tid) {
        // SQLite reads run on a new thread. The assembled post goes back to the UI thread as code
        // 626020, where it is rendered like a network load but without the tid check.
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    // 获取班级动态
                    ClassDynamicShowInfo classDynamic = getDynamicDbData(tid);
                    List<ClassDynamicDiggInfo> courseList = new ArrayList<ClassDynamicDiggInfo>();
                    List<ClassDynamicReplyInfo> topicList = new ArrayList<ClassDynamicReplyInfo>();
                    List<ClassDynamicAttentionInfo> schedulList = new ArrayList<ClassDynamicAttentionInfo>();

                    // 查询点赞、评论与提醒名单
                    int tid = classDynamic.getTid();
                    courseList = getDynamicDiggDbData(tid);
                    classDynamic.setDigg(courseList);
                    topicList = getDynamicReplyDbData(tid);
                    classDynamic.setReply(topicList);
                    schedulList = getDynamicAttentionDbData(tid);
                    classDynamic.setAttention(schedulList);
                    
                    // The worker never touches views. Only the handler's main-thread code renders
                    // the result.
                    Message msg = mHandler.obtainMessage(
                            626020, classDynamic);
                    mHandler.sendMessage(msg);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    
    /**
     * 查询提醒名单
     * 
     * @param tid
     * @return
     */
    private synchronized List<ClassDynamicAttentionInfo> getDynamicAttentionDbData(int tid) {
        // Returns the attention names cached for tid, with only member_name restored. It gives an
        // empty list when there are no rows or on any error.
        List<ClassDynamicAttentionInfo> schedulList = new ArrayList<ClassDynamicAttentionInfo>();
        try {
            // Each helper opens its own readable handle into the shared field and closes it in
            // finally. The synchronized modifier keeps two callers from replacing the handle under
            // each other.
            sqlitedb = myOpenHelper.getReadableDatabase();
            String sql = "SELECT * FROM ClassDynamicAttentionInfo where tid=?";
            // tid is passed as a bound string argument, not concatenated into the SQL.
            String[] selectionArgs = { "" + tid };
            Cursor cursor = sqlitedb.rawQuery(sql, selectionArgs);
            while (cursor.moveToNext()) {
                ClassDynamicAttentionInfo classSchedul = new ClassDynamicAttentionInfo();
                classSchedul.setMember_name(cursor.getString(cursor
                        .getColumnIndex("member_name")));
                schedulList.add(classSchedul);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (sqlitedb != null) {
                sqlitedb.close();
            }
        }
        return schedulList;
    }
    
    
    /**
     * 查询班评论名单
     * 
     * @param tid
     * @return
     */
    private synchronized List<ClassDynamicReplyInfo> getDynamicReplyDbData(int tid) {
        // Restores reply_name, send_name and the message, and sets tid from the argument. The
        // reply table is written by createContentReplyValues with only those columns, so offline
        // replies carry default values for every other field, such as sender id.
        List<ClassDynamicReplyInfo> topicList = new ArrayList<ClassDynamicReplyInfo>();
        try {
            sqlitedb = myOpenHelper.getReadableDatabase();
            String sql = "SELECT * FROM ClassDynamicReplyInfo where tid=?";
            String[] selectionArgs = { "" + tid };
            Cursor cursor = sqlitedb.rawQuery(sql, selectionArgs);
            while (cursor.moveToNext()) {
                ClassDynamicReplyInfo classTopic = new ClassDynamicReplyInfo();
                classTopic.setReply_name(cursor.getString(cursor
                        .getColumnIndex("reply_name")));
                classTopic.setSend_name(cursor.getString(cursor
                        .getColumnIndex("send_name")));
                classTopic.setReplay_message(cursor.getString(cursor.getColumnIndex("replay_message")));
                classTopic.setTid(tid);
                topicList.add(classTopic);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (sqlitedb != null) {
                sqlitedb.close();
            }
        }
        return topicList;
    }
    
    
    /**
     * 查询班点赞名单
     * 
     * @param tid
     * @return
     */
    private synchronized List<ClassDynamicDiggInfo> getDynamicDiggDbData(int tid) {
        // Only face is read back, although createContentDiggValues also stores name, userid and
        // is_teacher.
        List<ClassDynamicDiggInfo> courseList = new ArrayList<ClassDynamicDiggInfo>();
        try {
            sqlitedb = myOpenHelper.getReadableDatabase();
            String sql = "SELECT * FROM ClassDynamicDiggInfo where tid=?";
            String[] selectionArgs = { "" + tid };
            Cursor cursor = sqlitedb.rawQuery(sql, selectionArgs);
            while (cursor.moveToNext()) {
                ClassDynamicDiggInfo classCourse = new ClassDynamicDiggInfo();
                classCourse.setFace(cursor.getString(cursor
                        .getColumnIndex("face")));
                courseList.add(classCourse);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (sqlitedb != null) {
                sqlitedb.close();
            }
        }
        return courseList;
    }
    
    /**
     * 从数据库中获取动态数据
     * 
     * @return
     */
    private synchronized ClassDynamicShowInfo getDynamicDbData(int tid) {
        // Copies each column onto one object. If several rows share the tid, each pass overwrites
        // the last, so the final row wins; with no rows the new empty object is returned.
        ClassDynamicShowInfo dynamic = new ClassDynamicShowInfo();
        try {
            sqlitedb = myOpenHelper.getReadableDatabase();
            String sql = "SELECT * FROM ClassDynamicShowInfo where  tid = ? ";
            String[] selectionArgs = { "" + tid };
            Cursor cursor = sqlitedb.rawQuery(sql, selectionArgs);
            while (cursor.moveToNext()) {
                dynamic.setFace(cursor.getString(cursor.getColumnIndex("face")));
                dynamic.setDigg_count(cursor.getInt(cursor.getColumnIndex("digg_count")));
                dynamic.setLastposter(cursor.getString(cursor
                        .getColumnIndex("lastposter")));
                dynamic.setTag(cursor.getString(cursor.getColumnIndex("tag")));
                dynamic.setIs_teacher(cursor.getInt(cursor.getColumnIndex("is_teacher")));
                dynamic.setSubject(cursor.getString(cursor
                        .getColumnIndex("subject")));
                dynamic.setLastpost(cursor.getString(cursor
                        .getColumnIndex("lastpost")));
                dynamic.setDateline(cursor.getString(cursor
                        .getColumnIndex("dateline")));
                dynamic.setMessage(cursor.getString(cursor
                        .getColumnIndex("message")));

                // The message is trimmed only when it is non-empty; null or "" stay as read.
                if (cursor.getString(cursor
                        .getColumnIndex("message")) != null
                        && !"".equals(cursor.getString(cursor
                        .getColumnIndex("message")))) {
                    dynamic.setMessage(cursor.getString(cursor
                            .getColumnIndex("message")).trim());
                }

                dynamic.setPicture(cursor
                        .getString(cursor.getColumnIndex("picture")));
                dynamic.setAuthor(cursor
                        .getString(cursor.getColumnIndex("author")));
                dynamic.setViews(cursor.getInt(cursor
                        .getColumnIndex("views")));
                dynamic.setAuthorid(cursor.getInt(cursor
                        .getColumnIndex("authorid")));
                dynamic.setPicture_thumb(cursor.getString(cursor
                        .getColumnIndex("picture_thumb")));
                dynamic.setReplies(cursor.getInt(cursor
                        .getColumnIndex("replies")));
                dynamic.setName(cursor.getString(cursor
                        .getColumnIndex("name")));
                dynamic.setAlbums_id(cursor.getInt(cursor
                        .getColumnIndex("albums_id")));
                dynamic.setTid(cursor.getInt(cursor.getColumnIndex("tid")));
                dynamic.setAlbum_name(cursor.getString(cursor
                        .getColumnIndex("album_name")));
                dynamic.setHave_digg(cursor.getInt(cursor
                        .getColumnIndex("have_digg")));
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (sqlitedb != null) {
                sqlitedb.close();
            }
        }
        return dynamic;
    }

    /**
     * 添加班级圈动态
     */
    public void insertClassDynamicInfo(ClassDynamicShowInfo classDynamicMain) {
        // Replaces the cached copy of a post. It deletes the rows for the post's tid from the
        // three child tables and the post table, inserts the post, then inserts each digg, reply
        // and attention item stamped with that tid so the tid queries above find them. Each
        // statement commits on its own, with no surrounding transaction.
        try {
            sqlitedb = myOpenHelper.getWritableDatabase();
            // 删除原有动态详情,根据动态id
            sqlitedb.delete("ClassDynamicAttentionInfo", "tid = ?",
                    new String[] { "" + classDynamicMain.getTid() });
            sqlitedb.delete("ClassDynamicReplyInfo", "tid = ?",
                    new String[] { "" + classDynamicMain.getTid() });
            sqlitedb.delete("ClassDynamicDiggInfo", "tid = ?",
                    new String[] { "" + classDynamicMain.getTid() });
            sqlitedb.delete("ClassDynamicShowInfo", "tid = ?",
                    new String[] { "" + classDynamicMain.getTid() });
            // class_id is set only when the user has a non-empty classid. A non-numeric one makes
            // parseInt throw, and the catch absorbs it after the deletes have already run.
            int iClassId =0;
            if (mUser.getClassid()!=null &&
                    !"".equals(mUser.getClassid())){
                iClassId = Integer.parseInt(mUser.getClassid());
                classDynamicMain.setClass_id(iClassId);
            }
            ContentValues dynamicCv = new ContentValues();
            createContentValues(dynamicCv, classDynamicMain);
            sqlitedb.insert("ClassDynamicShowInfo", null, dynamicCv);

            List<ClassDynamicDiggInfo> courseList = classDynamicMain.getDigg();
            List<ClassDynamicReplyInfo> topicList = classDynamicMain.getReply();
            List<ClassDynamicAttentionInfo> schedulList = classDynamicMain.getAttention();

            // 插入点赞头像
            if (null != courseList && courseList.size() > 0) {

                for (int j = 0; j < courseList.size(); j++) {
                    // The child's tid is set from the post because createContentDiggValues writes
                    // the item's own tid column; the reply and attention loops below do the same.
                    courseList.get(j).setTid(classDynamicMain.getTid());
                    ContentValues dynamicDiggCv = new ContentValues();
                    createContentDiggValues(dynamicDiggCv, courseList.get(j));
                    sqlitedb.insert("ClassDynamicDiggInfo", null, dynamicDiggCv);
                }
            }

            // 插入评论
            if (null != topicList && topicList.size() > 0) {

                for (int j = 0; j < topicList.size(); j++) {
                    topicList.get(j).setTid(classDynamicMain.getTid());
                    ContentValues dynamicReplyCv = new ContentValues();
                    createContentReplyValues(dynamicReplyCv, topicList.get(j));
                    sqlitedb.insert("ClassDynamicReplyInfo", null, dynamicReplyCv);
                }
            }

            // 插入提醒名单
            if (null != schedulList && schedulList.size() > 0) {

                for (int j = 0; j < schedulList.size(); j++) {
                    schedulList.get(j).setTid(classDynamicMain.getTid());
                    ContentValues dynamicAttentionCv = new ContentValues();
                    createContentAttentionValues(dynamicAttentionCv, schedulList.get(j));
                    sqlitedb.insert("ClassDynamicAttentionInfo", null, dynamicAttentionCv);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        
    }
    
    
    /**
     * 显示照片数据信息
     * 
     * @param classDynamic
     */
    public void showMorePicDetailData(ClassDynamicShowInfo classDynamic) {
        // Splits the "|"-separated thumbnail and original strings and lays out two grids by
        // thumbnail count. One image goes to picView with 2 columns; two or three go to picView
        // with 3 columns. More than three put only the first in picView with 1 column and the rest
        // in picOtherView with 2 columns. No thumbnails hides both grids. The first call creates
        // and attaches both adapters; later calls replace their arrays and notify.
        try {
            // 缩略图url
            String[] imgUrls = null;
            if (adapter == null) {

                adapter = new ClassDynamicPicDetailListAdapter(this);
                // 是视频还是图片
                adapter.setVideo_pic_type(classDynamic.getVideo_pic_type());

                if (classDynamic != null) {
                    adapter.setTid(classDynamic.getTid());
                    // 主图
                    String[] originalImgUrls = null;
                    String thumbnail = classDynamic.getPicture_thumb();
                    if (null != thumbnail && !"".equals(thumbnail)) {
                        // split takes a regex, so the pipe is escaped to match literally. For
                        // example "a|b|c|d|e" gives five URLs, and "a" becomes firstImageUrl for
                        // sharing.
                        imgUrls = thumbnail.split("\\|");
                        firstImageUrl=imgUrls[0];
                    } else {
                        firstImageUrl="";
                    }

                    String originalImgStr = classDynamic.getPicture();
                    if (null != originalImgStr && !"".equals(originalImgStr)) {
                        originalImgUrls = originalImgStr.split("\\|");
                    }

                    if (imgUrls == null) {
                        // 看不到
                        picView.setVisibility(View.GONE);
                        picOtherView.setVisibility(View.GONE);
                    } else if (imgUrls != null && imgUrls.length == 1) {
                        picView.setNumColumns(2);
                        adapter.setImgUriLs(imgUrls);
                        picView.setVisibility(View.VISIBLE);
                        picOtherView.setVisibility(View.GONE);
                        picView.setAdapter(adapter);

                    } else if ((imgUrls != null && imgUrls.length == 2) || (imgUrls != null && imgUrls.length == 3)) {
                        adapter.setImgUriLs(imgUrls);
                        picView.setNumColumns(3);
                        picView.setVisibility(View.VISIBLE);
                        picOtherView.setVisibility(View.GONE);
                        picView.setAdapter(adapter);

                    } else if (imgUrls != null && imgUrls.length > 3) {
                        // With five thumbnails, picView gets only {a}; otherAdapter receives the
                        // rest below.
                        String[] firstImgUrls = { imgUrls[0] };
                        picView.setNumColumns(1);

                        adapter.setImgUriLs(firstImgUrls);
                        picView.setVisibility(View.VISIBLE);
                        picOtherView.setVisibility(View.VISIBLE);
                        picView.setAdapter(adapter);
                    }

                    // The full original list goes to the adapter whatever the layout branch.
                    adapter.setTotalImgUriLs(originalImgUrls);
                }

            } else {


                // 主图
                String[] originalImgUrls = null;
                // Refresh path: same layout rules as above, but the grid already holds this
                // adapter, so notifyDataSetChanged replaces setAdapter.
                String thumbnail = classDynamic.getPicture_thumb();
                String originalImgStr = classDynamic.getPicture();
                if (null != thumbnail && !"".equals(thumbnail)) {
                    imgUrls = thumbnail.split("\\|");
                    firstImageUrl=imgUrls[0];
                }else {
                    firstImageUrl="";
                }
                if (null != originalImgStr && !"".equals(originalImgStr)) {
                    originalImgUrls = originalImgStr.split("\\|");
                }

                if (imgUrls == null) {
                    // 看不到
                    picView.setVisibility(View.GONE);
                    picOtherView.setVisibility(View.GONE);
                } else if (imgUrls != null && imgUrls.length == 1) {
                    picView.setNumColumns(2);
                    adapter.setImgUriLs(imgUrls);
                    picView.setVisibility(View.VISIBLE);
                    picOtherView.setVisibility(View.GONE);
                    adapter.notifyDataSetChanged();

                } else if ((imgUrls != null && imgUrls.length == 2) || (imgUrls != null && imgUrls.length == 3)) {
                    picView.setNumColumns(3);
                    adapter.setImgUriLs(imgUrls);
                    picView.setVisibility(View.VISIBLE);
                    picOtherView.setVisibility(View.GONE);
                    adapter.notifyDataSetChanged();

                } else if (imgUrls != null && imgUrls.length > 3) {
                    String[] firstImgUrls = { imgUrls[0] };
                    picView.setNumColumns(1);

                    adapter.setImgUriLs(firstImgUrls);
                    picView.setVisibility(View.VISIBLE);
                    picOtherView.setVisibility(View.VISIBLE);
                    adapter.notifyDataSetChanged();
                }

                adapter.setTotalImgUriLs(originalImgUrls);

            }

            // The otherAdapter branches only fill picOtherView when there are more than three
            // thumbnails. The other counts repeat the visibility set above.
            if (otherAdapter == null) {

                otherAdapter = new ClassDynamicPicDetailListAdapter(this);
                otherAdapter.setSourceFlag("1");
                // 是视频还是图片
                otherAdapter.setVideo_pic_type(classDynamic.getVideo_pic_type());

                if (classDynamic != null) {
                    otherAdapter.setTid(classDynamic.getTid());
                    // 主图

                    String[] originalImgUrls = null;
                    // Reset so this branch recomputes from the post instead of reusing the array
                    // from the first part.
                    imgUrls = null;
                    String thumbnail = classDynamic.getPicture_thumb();
                    if (null != thumbnail && !"".equals(thumbnail)) {
                        imgUrls = thumbnail.split("\\|");
                    }

                    String originalImgStr = classDynamic.getPicture();
                    if (null != originalImgStr && !"".equals(originalImgStr)) {
                        originalImgUrls = originalImgStr.split("\\|");
                    }

                    if (imgUrls == null) {
                        // 看不到
                        picView.setVisibility(View.GONE);
                        picOtherView.setVisibility(View.GONE);
                    } else if (imgUrls != null && imgUrls.length == 1) {
                        picView.setVisibility(View.VISIBLE);
                        picOtherView.setVisibility(View.GONE);

                    } else if ((imgUrls != null && imgUrls.length == 2) || (imgUrls != null && imgUrls.length == 3)) {
                        picView.setVisibility(View.VISIBLE);
                        picOtherView.setVisibility(View.GONE);
                    } else if (imgUrls != null && imgUrls.length > 3) {
                        // Copies all but the first URL, shifted down one. For five thumbnails
                        // a..e, otherImgUrls is {b,c,d,e}, length 4.
                        String otherImgUrls[] = new String[imgUrls.length - 1];
                        for (int i = 1; i < imgUrls.length; i++) {
                            otherImgUrls[i - 1] = imgUrls[i];
                        }

                        picOtherView.setVisibility(View.VISIBLE);
                        picOtherView.setNumColumns(2);
                        // The count flag is set only when otherAdapter is first created for the
                        // more-than-three case.
                        otherAdapter.setCurrentCountFlag("1");
                        otherAdapter.setImgUriLs(otherImgUrls);
                        picOtherView.setAdapter(otherAdapter);
                    }
                    otherAdapter.setTotalImgUriLs(originalImgUrls);

                }

            } else {

                // 主图
                String[] originalImgUrls = null;
                // A separate local keeps imgUrls from the first part untouched.
                String[] tempImgUrls = null;
                String thumbnail = classDynamic.getPicture_thumb();
                String originalImgStr = classDynamic.getPicture();
                if (null != thumbnail && !"".equals(thumbnail)) {
                    tempImgUrls = thumbnail.split("\\|");
                }
                if (null != originalImgStr && !"".equals(originalImgStr)) {
                    originalImgUrls = originalImgStr.split("\\|");
                }

                if (tempImgUrls == null) {
                    // 看不到
                    picView.setVisibility(View.GONE);
                    picOtherView.setVisibility(View.GONE);
                } else if (tempImgUrls != null && tempImgUrls.length == 1) {
                    picView.setVisibility(View.VISIBLE);
                    picOtherView.setVisibility(View.GONE);

                } else if ((tempImgUrls != null && tempImgUrls.length == 2) || (tempImgUrls != null && tempImgUrls.length == 3)) {
                    picView.setVisibility(View.VISIBLE);
                    picOtherView.setVisibility(View.GONE);
                } else if (tempImgUrls != null && tempImgUrls.length > 3) {
                    String otherImgUrls[] = new String[tempImgUrls.length - 1];
                    for (int i = 1; i < tempImgUrls.length; i++) {
                        otherImgUrls[i - 1] = tempImgUrls[i];
                    }

                    otherAdapter.setImgUriLs(otherImgUrls);
                    picOtherView.setVisibility(View.VISIBLE);

                    picOtherView.setNumColumns(2);
                    otherAdapter.notifyDataSetChanged();
                }
                otherAdapter.setTotalImgUriLs(originalImgUrls);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 显示点赞列表信息
     * 
     * @param showClassDynamicDetail
     */
    public void showDzDetailData(ClassDynamicShowInfo showClassDynamicDetail) {
        // layoutDz is shown when the digg list is non-empty and never hidden here, so it stays
        // visible once shown. The adapter is created once, then given the new list and notified.
        try {
            if (showClassDynamicDetail.getDigg() != null
                    && showClassDynamicDetail.getDigg().size() > 0) {
                layoutDz.setVisibility(View.VISIBLE);
            }

            // 点赞头像

            if (dzAdapter == null) {
                dzAdapter = new ClassDynamicDzDetailListMoreAdapter(this);
                dzAdapter.setDzImgUriList(showClassDynamicDetail.getDigg());
                dynamicdzHead.setAdapter(dzAdapter);
            } else {
                dzAdapter.setDzImgUriList(showClassDynamicDetail.getDigg());
                dzAdapter.notifyDataSetChanged();
            }

            // 如果包含此此用户
            ClassDynamicDiggInfo dzUser =new ClassDynamicDiggInfo();
            // The highlight check reads the field classDynamicDetail, not the parameter; mHandler
            // sets the field to the same post just before calling. List.contains compares with
            // ClassDynamicDiggInfo's equals against a probe that carries only the user id. The
            // icon only ever changes to the highlighted drawable here, never back.
            dzUser.setUserid(mUser.getUserid());
            if (classDynamicDetail != null && classDynamicDetail.getDigg()!= null
                    && classDynamicDetail.getDigg().contains(dzUser)) {
                Drawable drawable = getResources().getDrawable(
                        R.drawable.a31_1);
                // setCompoundDrawables draws a drawable only if its bounds are set, so the bounds
                // are set to its minimum size first.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                        drawable.getMinimumHeight());
                dynamicDzBt.setCompoundDrawables(drawable, null, null,
                        null);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示评论列表
     * 
     * @param classDynamicDetail
     */
    public void showPlDetailData(ClassDynamicShowInfo classDynamicDetail) {
        // Creates the adapter once with this activity as both context and delete callback. Later
        // calls pass the post's reply list again and notify. Other code edits
        // classDynamicDetail.getReply() in place and only calls notifyDataSetChanged.
        try {
            // 评论
            if (plAdapter == null) {
                plAdapter = new ClassDynamicPlDetailListMoreAdapter(
                        this,this);
                if (classDynamicDetail != null) {
                    plAdapter.setReplyList(classDynamicDetail.getReply());
                }
                dynamicPlList.setAdapter(plAdapter);
            } else {
                if (classDynamicDetail != null) {
                    plAdapter.setReplyList(classDynamicDetail.getReply());
                }
                plAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 界面处理Handler对象
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {

                    // 3001 starts the progress dialog and 3002 stops it; the error and result
                    // codes below stop it themselves.
                    case 3001:
                        ProgressDialogUtil.startProgressBar(
                                ClassDynamicDetailActivity.this, "正在加载中...");
                        break;
                    case 3002:
                        ProgressDialogUtil.stopProgressBar();
                        break;
                    // Covers transport failures and empty response bodies from every request.
                    case 626001:
                        Toast.makeText(ClassDynamicDetailActivity.this,
                                "请求服务器异常", Toast.LENGTH_LONG).show();
                        ProgressDialogUtil.stopProgressBar();
                        break;

                    // Response signature did not match the one recomputed locally.
                    case 626002:
                        Toast.makeText(ClassDynamicDetailActivity.this,
                                "签名数据异常", Toast.LENGTH_LONG).show();
                        ProgressDialogUtil.stopProgressBar();
                        break;

                    case 626003:
                        Toast.makeText(ClassDynamicDetailActivity.this,
                                "响应数据不能为空", Toast.LENGTH_LONG).show();
                        ProgressDialogUtil.stopProgressBar();
                        break;
                    // Server returned a non-success code with a valid signature. retMsg holds the
                    // server's text, but a generic toast is shown.
                    case 626008:
                        Toast.makeText(ClassDynamicDetailActivity.this, "出现异常", Toast.LENGTH_SHORT).show();
                        ProgressDialogUtil.stopProgressBar();
                        break;
                    // Network detail load. RESULT_OK is set as soon as any detail arrives. A null
                    // post or a tid below 1 shows a "post deleted" toast and finishes. finish()
                    // does not leave this method, which is why rendering sits in the else branch.
                    case 626019:

                        ProgressDialogUtil.stopProgressBar();
                        setResult(RESULT_OK);
                        ClassDynamicShowInfo tempClassDynamicDetail = (ClassDynamicShowInfo) msg.obj;
                        classDynamicDetail =tempClassDynamicDetail;
                        if (classDynamicDetail == null) {
                            Toast.makeText(ClassDynamicDetailActivity.this,
                                    "该条动态已经被删除了，请刷新", Toast.LENGTH_LONG).show();
                            finish();
                        }
                        if (classDynamicDetail != null) {
                            if (classDynamicDetail.getTid() < 1) {
                                Toast.makeText(ClassDynamicDetailActivity.this,
                                        "该条动态已经被删除了，请刷新", Toast.LENGTH_LONG)
                                        .show();
                                finish();
                            } else {

                                // 数据显示
                                showClassDynamicDetailData(tempClassDynamicDetail);
                                showMorePicDetailData(tempClassDynamicDetail);
                                showDzDetailData(tempClassDynamicDetail);
                                showPlDetailData(tempClassDynamicDetail);
                            }
                        }
                        break;

                    // Cached load. There is no tid check, so a missing cache row renders an empty
                    // post.
                    case 626020:
                        ProgressDialogUtil.stopProgressBar();
                        ClassDynamicShowInfo dynamicDetail = (ClassDynamicShowInfo) msg.obj;
                        classDynamicDetail= dynamicDetail;
                        showClassDynamicDetailData(dynamicDetail);
                        showMorePicDetailData(dynamicDetail);
                        showDzDetailData(dynamicDetail);
                        showPlDetailData(dynamicDetail);
                        break;

                    // Comment sent. The local reply was already inserted and the counters already
                    // raised, so only the list is redrawn.
                    case 626052:
                        if (plAdapter != null)
                            plAdapter.notifyDataSetChanged();
                        break;

                    // Post deleted. delFlag "0" and result code 8801 return the post to the
                    // caller, and the screen closes.
                    case 626028:
                        Toast.makeText(ClassDynamicDetailActivity.this, "删除成功", Toast.LENGTH_LONG).show();
                        ProgressDialogUtil.stopProgressBar();
                        Intent intent = new Intent();
                        intent.setClass(ClassDynamicDetailActivity.this, MainActivity.class);
                        Bundle bundle = new Bundle();
                        //删除动态之后，则将删除标记设置为0
                        classDynamicDetail.setDelFlag("0");
                        bundle.putSerializable("classDynamicDetail", classDynamicDetail);
                        intent.putExtras(bundle);
                        setResult(8801, intent);
                        finish();
                        break;
                    // Comment deleted. onItemDelPlEvent already removed it from the list, so the
                    // count is rebuilt from the list size: three left shows the three-comment
                    // header and "3" on the button, none hides the header. Result 8802 with
                    // delFlag "1" is set, but the screen stays open.
                    case 626049:
                        Toast.makeText(ClassDynamicDetailActivity.this, "删除评论成功", Toast.LENGTH_LONG).show();
                        ProgressDialogUtil.stopProgressBar();

                        int replys = 0;
                        if (classDynamicDetail != null) {
                            showPlDetailData(classDynamicDetail);
                            if (null != classDynamicDetail.getReply()
                                    && classDynamicDetail.getReply().size() > 0) {
                                replys = classDynamicDetail.getReply().size();
                            }
                            if (replys > 0) {
                                dynamicPls.setText("一共" + replys + "条评论");
                                relatPl.setVisibility(View.VISIBLE);
                            } else {
                                relatPl.setVisibility(View.GONE);
                            }

                            classDynamicDetail.setReplies(replys);
                            dynamicPlBt.setText(replys + "");
                        }
                        Intent intent1 = new Intent();
                        intent1.setClass(ClassDynamicDetailActivity.this, MainActivity.class);
                        Bundle bundle1 = new Bundle();
                        classDynamicDetail.setDelFlag("1");
                        bundle1.putSerializable("classDynamicDetail", classDynamicDetail);
                        intent1.putExtras(bundle1);
                        setResult(8802, intent1);
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        /**
         *  显示动态详情数据
         * @param classDynamic
         */
        private void showClassDynamicDetailData(ClassDynamicShowInfo classDynamic) {
            // Fills the header: avatar, name, relative time, comment header, upload title,
            // attention line, message and counters. It also sets dec for sharing.
            try {
                // The layout params are changed before the image loads, so the avatar has its
                // square size from the start.
                teacherImageView.getLayoutParams().width = thumbnailWidth;
                teacherImageView.getLayoutParams().height = thumbnailHeight;
                // The stored face is a relative path joined to the static host. The view's tag is
                // set to the same URL before the image loader is called.
                String faceUrl = "http://static.kidsclass.example/" + classDynamic.getFace();
                teacherImageView.setTag(faceUrl);
                ImageLoaderUtils.displayImage(faceUrl, teacherImageView,
                        new AnimateFirstDisplayListener());

                teacherName.setText(classDynamic.getName());
                // OtherUtil gives the time between the post's dateline and now as display text.
                createTime.setText(OtherUtil
                        .differenceTime("" + classDynamic.getDateline(), new Date()));
                int replys = classDynamic.getReplies();
                // The comment header is hidden when the server count is 0.
                if (replys > 0) {
                    dynamicPls.setText("一共" + replys + "条评论");
                    relatPl.setVisibility(View.VISIBLE);
                } else {
                    relatPl.setVisibility(View.GONE);
                }

                String title = classDynamic.getAlbum_name();
                String[] tempImgUrls = null;
                String thumbnail = classDynamic.getPicture_thumb();
                if (null != thumbnail && !"".equals(thumbnail)) {
                    tempImgUrls = thumbnail.split("\\|");
                }
                // With thumbnails and an album name the title reads "uploaded N photos to album
                // 《name》", and without an album name "uploaded N photos to the class circle". With
                // three thumbnails and album "Spring", N is 3. With no thumbnails classTitle is
                // left as it is.
                if (null != tempImgUrls && tempImgUrls.length > 0
                        && null != title && !"".equals(title)) {
                    classTitle.setText("上传" + tempImgUrls.length
                            + "张照片到相册《" + title + "》");
                    classTitle.setVisibility(View.VISIBLE);

                } else if (null != tempImgUrls && tempImgUrls.length > 0) {
                    classTitle.setText("上传" + tempImgUrls.length
                            + "张照片到班级圈");
                    classTitle.setVisibility(View.VISIBLE);
                }


                // 提醒名单
                List<ClassDynamicAttentionInfo> dgList = classDynamic
                        .getAttention();
                // Builds "@name  " per member and renders it through Html.fromHtml. htmlEncode is
                // needed so a name containing "<" or "&" shows literally instead of as markup. A
                // null name shows the text "null". Two members A and B give "@A  @B  ".
                String dgStr = "";
                if(dgList!=null &&dgList.size()>0){
                    for (int i = 0; i < dgList.size(); i++) {
                        String memberName = dgList.get(i).getMember_name();
                        dgStr+="@"+(memberName == null ? "null" : TextUtils.htmlEncode(memberName))+"  ";
                    }

                    dynamicDg.setText(Html.fromHtml(dgStr));
                    dynamicDg.setVisibility(View.VISIBLE);
                }else{
                   dynamicDg.setVisibility(View.GONE);
                }

                // 动态描述
                String message = "";
                // Line breaks are stripped, so "a\r\nb" shows as "ab".
                if (classDynamic.getMessage() != null
                        && !"".equals(classDynamic.getMessage()))
                    message = classDynamic.getMessage()
                            .replace("\r", "").replace("\n", "");

                dynamicMessage.setText(message);

                dec= message;
                // The share text falls back to a fixed word when there is no message.
                if(dec==null|| dec.equals("")){
                    dec="分享";
                }

                // The digg button text is written here and again below with the same value.
                dynamicDzBt.setText(""+classDynamic.getDigg_count());
                dynamicLookTv.setText(classDynamic.getViews()+"人看过");

                // 点赞数目和评论数量
                int dzCount = classDynamic.getDigg_count();
                int plCount = classDynamic.getReplies();
                dynamicDzBt.setText("" + dzCount);
                dynamicPlBt.setText("" + plCount);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * 查询某条动态点赞数目
     * @param tid
     * @return
     */
    private synchronized int getDynamicDiggCount(int tid){
        // Counts the cached digg rows for tid by the current user. count(*) always returns one
        // row, so the loop reads it once. The result is 0 when there are no rows or on any error.
        // It runs on the main thread from onClick.
        int count=0;
        try  {
            sqlitedb = myOpenHelper.getReadableDatabase();
            String sql ="SELECT count(*) FROM ClassDynamicDiggInfo where tid=? and userid=?";
            String[] selectionArgs={""+tid,mUser.getUserid()};
            Cursor cursor = sqlitedb.rawQuery(sql, selectionArgs);
            while(cursor!=null && cursor.moveToNext()){
            	 count = cursor.getInt(0);
            }
            if (cursor != null) {
                cursor.close();
            }
         } catch (Exception e) {
            e.printStackTrace();
         } finally {
            if(sqlitedb !=null){
            	sqlitedb.close();
            }
         }
         return count;
    }

    /**
     * 动态点赞点击事件
     * 
     * @param v
     */
    public void dzClickEvent(View v,ClassDynamicInfoRo classGroupInfoRo,String flag) {
        // Flag "0" sends the digg and switches to the highlighted icon. Any other flag only shows
        // an "already digged" toast, so classGroupInfoRo may be null then.
        try {
        	 // 此时可以点赞
             if("0".equals(flag)){
            	 // 点赞
                 diggDynamic(classGroupInfoRo);
                 Drawable drawable = getResources().getDrawable(
                         R.drawable.a31_1);
                 drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                         drawable.getMinimumHeight());
                 dynamicDzBt.setCompoundDrawables(drawable, null, null,
                         null);
             }else{
            	  Toast.makeText(this, "已经点赞过，不需要重复点赞",
                          Toast.LENGTH_LONG).show();
             }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * 网络点赞班级圈动态
     */
    public void diggDynamic(ClassDynamicInfoRo classGroupInfoRo){
        
        // 不会显示数据，
    	operateFlag="2";
       try {
            if (NetworkHelper.isNetworkAvailable(this)) {
                
                String requestAddClassGroupMsg = Md5Util
                        .organizeDiggClassDynamicMsg(classGroupInfoRo);
                String addclassCircleUrl = "http://interface.kidsclass.example/mycen/interface3.0/dynamic";
                String tag = "digg";
                HttpUtils.loadJsonStringPost(this, addclassCircleUrl,
                        requestAddClassGroupMsg, tag, new HttpUtils.OnHttpListener() {
                            @Override
                            public <T> void onResponseJson(T response) {
                                try {
                                    if (response != null
                                            && !"".equals(response)) {
                                        JSONObject jsonObject = JSONObject
                                                .fromObject(response);
                                        // 获取标记
                                        String ret_code = jsonObject
                                                .getString("ret_code");
                                        if ("0000".equals(ret_code)) {
                                            jsonObject
                                                    .getString("ret_msg");
                                        }

                                    } else {
                                        Message msg = mHandler
                                                .obtainMessage(626001);
                                        mHandler.sendMessage(msg);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onHttpFail(VolleyError error) {
                                Message msg = mHandler
                                        .obtainMessage(626001);
                                mHandler.sendMessage(msg);
                            }
                        });
            } else {
                Toast.makeText(this,
                        getResources().getString(R.string.net_error), Toast.LENGTH_LONG)
                        .show();
               
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * 网络评论班级圈动态
     */
    public void replyDynamic(){
        
        // Raises both comment counters from their current text before the request. Button "4"
        // becomes "5". The header text has its prefix and suffix removed, so "一共4条评论" gives "4",
        // and it is rewritten with 5. An empty text starts at 1. Non-numeric text makes parseInt
        // throw, and the catch then skips the request.
        try {
            if (NetworkHelper.isNetworkAvailable(this)) {
            	
            	// 加1
            	String splBtCount =dynamicPlBt.getText().toString();
            	String dynamicPls = this.dynamicPls.getText().toString();
            	int iplBtCount =0;
            	int idynamicPls=0; 
            	if(null!=splBtCount && !"".equals(splBtCount)){
            		iplBtCount=Integer.parseInt(splBtCount)+1;
            	}else{
            		iplBtCount=1;
            	}
            	
            	if(null!=dynamicPls && !"".equals(dynamicPls)){
            		dynamicPls=dynamicPls.replace("一共", "").replace("条评论","");
            		if(null!=dynamicPls && !"".equals(dynamicPls)){
            			 idynamicPls=Integer.parseInt(dynamicPls)+1;
            		}
            		
            	}else{
            		idynamicPls=1;
            	}
            	
            	dynamicPlBt.setText(iplBtCount+"");
            	this.dynamicPls.setText("一共"+idynamicPls+"条评论");
            	
                 String requestAddClassGroupMsg = Md5Util
                        .organizeReplyClassDynamicMsg(classGroupInfoPlRo,plFlag);
                String addclassCircleUrl = "http://interface.kidsclass.example/mycen/interface3.0/dynamic";
                String tag = "comment";
                HttpUtils.loadJsonStringPost(this, addclassCircleUrl,
                        requestAddClassGroupMsg, tag, new HttpUtils.OnHttpListener() {
                            @Override
                            public <T> void onResponseJson(T response) {
                                try {
                                    if (response != null
                                            && !"".equals(response)) {
                                        jsonObject = JSONObject
                                                .fromObject(response);
                                        // 获取标记
                                        String ret_code = jsonObject
                                                .getString("ret_code");
                                        
                                        // ret_data is read whatever ret_code says and becomes the
                                        // pid of the first reply when that one has none. When the
                                        // response arrives after onClick has put the new local
                                        // reply at index 0, that reply is the one that gets the
                                        // pid.
                                        String ret_data = jsonObject
                                                .getString("ret_data");
                                        if (null != classDynamicDetail.getReply()
                                                && classDynamicDetail.getReply().size() > 0) {
                                        	if (null==classDynamicDetail.getReply().get(0).getPid() || "".equals(classDynamicDetail.getReply().get(0).getPid()) ) {
                                        		classDynamicDetail.getReply().get(0).setPid(ret_data);
											}
                                        }
                                        if ("0000".equals(ret_code)) {
                                        	
                                            Message msg = mHandler
                                                    .obtainMessage(626052);
                                            mHandler.sendMessage(msg);
                                           
                                            
                                        } else {
                                            try {
                                                String newSecret = Md5Util.getSign(jsonObject);
                                                String responseSecret = jsonObject.getString("signature");
                                                if (!newSecret.equals(responseSecret)) {
                                                    Message msg = mHandler
                                                            .obtainMessage(626002);
                                                    mHandler.sendMessage(msg);
                                                } else {
                                                    retMsg = jsonObject
                                                            .getString("ret_msg");
                                                    Message msg = mHandler
                                                            .obtainMessage(626008);
                                                    mHandler.sendMessage(msg);
                                                }
                                            }catch (Exception e){
                                                e.printStackTrace();
                                            }

                                        }

                                    } else {
                                        Message msg = mHandler
                                                .obtainMessage(626001);
                                        mHandler.sendMessage(msg);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onHttpFail(VolleyError error) {
                                Message msg = mHandler
                                        .obtainMessage(626001);
                                mHandler.sendMessage(msg);
                            }
                        });
            } else {
                Toast.makeText(this,
                        getResources().getString(R.string.net_error), Toast.LENGTH_LONG)
                        .show();
               
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    
    /**
     * 班圈提醒名单
     */
    private void createContentAttentionValues(ContentValues dynamicAttentionCv,ClassDynamicAttentionInfo classDynamicAttentionInfo) {
        // Column names here must match those read by the SELECT helpers and the digg count query.
        // A null item leaves the values empty.
        if(null !=classDynamicAttentionInfo){
            dynamicAttentionCv.put("member_name", classDynamicAttentionInfo.getMember_name());
            dynamicAttentionCv.put("tid",classDynamicAttentionInfo.getTid());
        }
    }
    /**
     * 班圈评论
     */
    private void createContentReplyValues(ContentValues dynamicReplyCv,ClassDynamicReplyInfo classDynamicReplyInfo) {
        if(null !=classDynamicReplyInfo){
        	dynamicReplyCv.put("replay_message", classDynamicReplyInfo.getReplay_message());
        	dynamicReplyCv.put("reply_name", classDynamicReplyInfo.getReply_name());
        	dynamicReplyCv.put("send_name", classDynamicReplyInfo.getSend_name());
        	dynamicReplyCv.put("tid",classDynamicReplyInfo.getTid());
        }
    }
    
    /**
     * 班圈点赞
     */
    private void createContentDiggValues(ContentValues dynamicDiggCv,
            ClassDynamicDiggInfo digg) {
        if (null!=digg) {
        	dynamicDiggCv.put("face", digg.getFace());
        	dynamicDiggCv.put("name", digg.getName());
        	dynamicDiggCv.put("userid",digg.getUserid());
        	dynamicDiggCv.put("is_teacher", digg.getIs_teacher());
        	dynamicDiggCv.put("tid",digg.getTid());
        }
    }

    
    /**
     * 班圈动态
     */
    private void createContentValues(ContentValues cv,
            ClassDynamicShowInfo classDynamicShowInfo) {
        // class_id holds whatever insertClassDynamicInfo set from the user's classid, or the
        // post's own value when the user has none.
        if (null !=classDynamicShowInfo) {
            cv.put("face", classDynamicShowInfo.getFace());
            cv.put("digg_count", classDynamicShowInfo.getDigg_count());
            cv.put("lastposter", classDynamicShowInfo.getLastposter());
            cv.put("tag",classDynamicShowInfo.getTag());
            cv.put("is_teacher", classDynamicShowInfo.getIs_teacher());
            cv.put("subject", classDynamicShowInfo.getSubject());
            cv.put("lastpost", classDynamicShowInfo.getLastpost());
            cv.put("dateline", classDynamicShowInfo.getDateline());
            cv.put("message",classDynamicShowInfo.getMessage());
            cv.put("picture", classDynamicShowInfo.getPicture());
            cv.put("author", classDynamicShowInfo.getAuthor());
            cv.put("views", classDynamicShowInfo.getViews());
            cv.put("authorid", classDynamicShowInfo.getAuthorid());
            cv.put("picture_thumb",classDynamicShowInfo.getPicture_thumb());
            cv.put("replies", classDynamicShowInfo.getReplies());
            cv.put("class_id", classDynamicShowInfo.getClass_id());
            cv.put("name", classDynamicShowInfo.getName());
            cv.put("albums_id", classDynamicShowInfo.getAlbums_id());
            cv.put("tid", classDynamicShowInfo.getTid());
            cv.put("album_name", classDynamicShowInfo.getAlbum_name());
            cv.put("have_digg", classDynamicShowInfo.getHave_digg());
        }
    }
    
    /**
     * 进入班圈编辑的窗体
     * @param parent
     */
    private void showWindow(View parent) {
        // The popup is built once and reused. It is full screen width and wraps its height. The
        // upload button is relabelled "share" and the rename button is hidden. Focusable,
        // outside-touchable and a background drawable let a tap outside close it. Each call shows
        // it at the bottom of the given parent.
        try {
            if (popupWindow == null) {
                LayoutInflater layoutInflater = LayoutInflater.from(this);
                View popView = layoutInflater.inflate(
                        R.layout.menu_edit_dynamic, null);
                mUploadImgButton = (Button) popView
                        .findViewById(R.id.btn_upload_img);
                mUploadImgButton.setText("分享");
                mRenameButton = (Button) popView.findViewById(R.id.btn_rename);
                // 班级圈无需重命名
                mRenameButton.setVisibility(View.GONE);
                mPopDeleteButton = (Button) popView
                        .findViewById(R.id.btn_delete);
                mPopCancelButton = (Button) popView
                        .findViewById(R.id.btn_cancel);

                mPopDeleteButton.setOnClickListener(this);
                mPopCancelButton.setOnClickListener(this);
                mUploadImgButton.setOnClickListener(this);
                
                WindowManager windowManager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
                popupWindow = new PopupWindow(popView, windowManager.getDefaultDisplay().getWidth(),
                		ViewGroup.LayoutParams.WRAP_CONTENT);
                popupWindow.setFocusable(true);
                popupWindow.setAnimationStyle(R.style.popwindow_Animation);
                popupWindow.setOutsideTouchable(true);
                popupWindow.setBackgroundDrawable(new BitmapDrawable());
                mPopXPos = windowManager.getDefaultDisplay().getWidth()
                        / 2 - popupWindow.getWidth() / 2;
                Log.i("coder", "xPos:" + mPopXPos);
            }

            popupWindow.showAtLocation(parent,
            		  Gravity.BOTTOM, 0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    
    /**
     * 设置删除动态请求参数
     */
    public void setDelDynamicDate(ClassDynamicInfoRo classGroupInfoRo){
    	// Fills the same three fields as the detail request: tid, user id and teacher flag 0.
    	try {
    		classGroupInfoRo.setTid(tid);
        	classGroupInfoRo.setUserid(mUser.getUserid());
        	classGroupInfoRo.setIs_teacher(0);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    
    /**
     * Deleting is code "3". The progress dialog is shown, and the signed delete request is posted.
     * Success sends 626028, which returns the post with result 8801 and closes the screen. Other
     * outcomes use the same signature check and error codes as the detail load. Offline, a toast
     * is shown and the cached copy is reloaded.
     */
    private void deleteDynamic(){
    	 try {
             if (NetworkHelper.isNetworkAvailable(this)) {
                 operateFlag="3";
                 mHandler.sendEmptyMessage(3001);
                 ClassDynamicInfoRo classGroupInfoRo = new ClassDynamicInfoRo();
                 setDelDynamicDate(classGroupInfoRo);
                 String requestDelDynamicMsg = Md5Util.organizeDelDynamicMsg(classGroupInfoRo);
                 String addclassCircleUrl = "http://interface.kidsclass.example/mycen/interface3.0/dynamic";
                 String tag = "deleteDynamic";
                 HttpUtils.loadJsonStringPost(this, addclassCircleUrl,
                		 requestDelDynamicMsg, tag, new HttpUtils.OnHttpListener() {
                             @Override
                             public <T> void onResponseJson(T response) {
                                 try {
                                     if (response != null
                                             && !"".equals(response)) {
                                         jsonObject = JSONObject
                                                 .fromObject(response);
                                         // 获取标记
                                         String ret_code = jsonObject
                                                 .getString("ret_code");
                                         if ("0000".equals(ret_code)) {
                                             Message msg = mHandler
                                                     .obtainMessage(626028);
                                             mHandler.sendMessage(msg);
                                        
                                         } else {
                                             try {
                                                 String newSecret = Md5Util.getSign(jsonObject);
                                                 String responseSecret = jsonObject.getString("signature");
                                                 if (!newSecret.equals(responseSecret)) {
                                                     Message msg = mHandler
                                                             .obtainMessage(626002);
                                                     mHandler.sendMessage(msg);
                                                 } else {
                                                     retMsg = jsonObject
                                                             .getString("ret_msg");
                                                     Message msg = mHandler
                                                             .obtainMessage(626008);
                                                     mHandler.sendMessage(msg);
                                                 }
                                             }catch (Exception e){
                                                 e.printStackTrace();
                                             }

                                         }

                                     } else {
                                         Message msg = mHandler
                                                 .obtainMessage(626001);
                                         mHandler.sendMessage(msg);
                                     }
                                 } catch (Exception e) {
                                     e.printStackTrace();
                                 }
                             }

                             @Override
                             public void onHttpFail(VolleyError error) {
                                 Message msg = mHandler
                                         .obtainMessage(626001);
                                 mHandler.sendMessage(msg);
                             }
                         });
             } else {
                 Toast.makeText(this,
                         getResources().getString(R.string.net_error), Toast.LENGTH_LONG)
                         .show();
                 loadLocalClassDynamic(tid);
             }
         } catch (Exception e) {
             e.printStackTrace();
         }
    } 
    
    /**
     *  按钮监听
     * @param v
     */
    @Override
    public void onClick(View v) {
        // Handles every button wired in bindView and showWindow; ids without a case are ignored.
        try {
        	switch (v.getId()) {
        	case R.id.btn_back:
        		finish();
        		break;
        	case R.id.edit:
        		this.getWindow().setSoftInputMode(
        		        WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                showWindow(class_dynamic_detail);
                break;
        	case R.id.pl_send_tv: {
        		// With permission value "0", sending is refused.
        		if("0".equals(home_comment_open)){
        			Toast.makeText(this, "你没有发评论的权限",
                            Toast.LENGTH_LONG).show();
        			return;
        		}
        		String plContent=plAddTv.getText().toString();
        		if(plContent!=null){
        			// The regex removes all whitespace, but only to test for emptiness. "  \n"
        			// becomes "" and is rejected, while "a b" passes. The text that is sent and
        			// shown is the field's original text, spaces included.
        			Pattern p = Pattern.compile("\\s*|\t|\r|\n"); 
        			Matcher m = p.matcher(plContent); 
        			plContent=m.replaceAll("");
        		}
        		if(plContent.length() == 0){  
        			Toast.makeText(this, "评论内容不能为空",
        					Toast.LENGTH_LONG).show();

        			return;
        		}  
        		// Hides the keyboard before the list changes.
        		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

        		// tid
        		int tid = classDynamicDetail.getTid();
        		// Comments use the loaded post's tid, not the intent's.
        		classGroupInfoPlRo.setTid(classDynamicDetail.getTid());
        		// 回复 user id
        		try {


        			// A non-numeric user id is silently skipped, leaving authorid at its previous
        			// value.
        			classGroupInfoPlRo.setAuthorid(Integer.parseInt(mUser.getUserid()));
        		} catch (Exception e) {
        			
        		}

        		classGroupInfoPlRo.setAuthor(mUser.getUname());
        		classGroupInfoPlRo.setIs_teacher(0);
        		// 评论信息
        		ClassDynamicReplyInfo reply = new ClassDynamicReplyInfo();
        		reply.setReplay_message(plAddTv.getText() + "");
        		classGroupInfoPlRo.setMessage(plAddTv.getText()+"");

        		// The local copy of the reply names the current user as sender. For a reply, it
        		// also carries the target name stored by ReplyOnItemClickListener.
        		if("1".equals(plFlag)){
        			String replyAuthor  =mUser.getUname();
        			reply.setSend_name(replyAuthor);
        			reply.setReply_name(classGroupInfoPlRo.getReply_name());
        		}else{
        			reply.setSend_name(mUser.getUname());
        		}
      
        		operateFlag="1";
        		// replyDynamic reads the counter texts before the list changes below. The local
        		// reply is inserted at index 0 only after the request has been started.
        		replyDynamic();
        		// 本地模拟数据
        		reply.setFace(mUser.getFace());

        		// If the post had no reply list, a new list is created and handed to the adapter,
        		// so the notify below shows it.
        		if (classDynamicDetail.getReply() == null) {
        			classDynamicDetail.setReply(new ArrayList<ClassDynamicReplyInfo>());
        			plAdapter.setReplyList(classDynamicDetail.getReply());
        		}
        		classDynamicDetail.getReply().add(0,reply);
        		// replies becomes the list size: two existing comments plus the new one give 3.
        		int tempPlCount=classDynamicDetail.getReply().size();
        		classDynamicDetail.setReplies(tempPlCount);
        		plAdapter.notifyDataSetChanged();
        		if (null != plAddTv) {
        			plAddTv.setText("");
        		}
        		// Back to a plain comment, with the reply hint cleared.
        		plFlag="0";

        		plAddTv.setHint("");
        		// Result 8802 with delFlag "1" carries the updated post back.
        		Intent intent = new Intent();
				intent.setClass(ClassDynamicDetailActivity.this, MainActivity.class);
				Bundle bundle = new Bundle();
				classDynamicDetail.setDelFlag("1");
				bundle.putSerializable("classDynamicDetail", classDynamicDetail);
				intent.putExtras(bundle);
				setResult(8802, intent);
        		
        		
        		break;
        	}
        	case R.id.dynamic_dz_bt: {

                // The burst effect is attached on the first tap and plays on every tap, including
                // duplicate diggs.
                ProgressDialogUtil.stopProgressBar();
                if(mSmallBang==null) {
                    mSmallBang = SmallBang.attach2Window(this);
                }
                PreferencesHelper.like(v, mSmallBang);


				// A digg needs two checks to pass: no cached digg row for this tid and user, and
				// the user not in the post's digg list (contains with a probe holding only the
				// user id).
				int currentCount = getDynamicDiggCount(classDynamicDetail.getTid());

                if(currentCount==0){
					ClassDynamicDiggInfo dzUser = new ClassDynamicDiggInfo();
					dzUser.setUserid(mUser.getUserid());
					if (classDynamicDetail != null && classDynamicDetail.getDigg() != null
							&& classDynamicDetail.getDigg().contains(dzUser)) {
						// 重复点赞
						dzClickEvent(v, null, "1");
					}else{

						// The count is read back from the button: "7" becomes 8, and empty text
						// becomes 1. The same number goes into digg_count.
						String currentDzCount=dynamicDzBt.getText()+"";
						int tempCount =0;
						if(null!=currentDzCount && !"".equals(currentDzCount)){
							tempCount=Integer.parseInt(currentDzCount)+1;
						}else{
							tempCount=1;
						}

						dynamicDzBt.setText(tempCount+"");
						layoutDz.setVisibility(View.VISIBLE);
						String path = mUser.getFace();
						List<ClassDynamicDiggInfo> diggList = classDynamicDetail.getDigg();
						dzUser.setFace(path);
						if(classDynamicDetail.getDigg()==null){
							List<ClassDynamicDiggInfo> digg = new ArrayList<>();
							classDynamicDetail.setDigg(digg);
						}
						classDynamicDetail.setDigg_count(tempCount);
						classDynamicDetail.getDigg().add(dzUser);
						// The adapter is read back from the grid. The cast needs showDzDetailData
						// to have attached a ClassDynamicDzDetailListMoreAdapter, which happens
						// only after a post has been rendered.
						ClassDynamicDzDetailListMoreAdapter tempDzAdapter = (ClassDynamicDzDetailListMoreAdapter) dynamicdzHead.getAdapter();
						tempDzAdapter.setDzImgUriList(classDynamicDetail.getDigg());
						tempDzAdapter.notifyDataSetChanged();
						// The digg request carries tid, user id, user name and teacher flag 0.
						ClassDynamicInfoRo classGroupInfoRo = new ClassDynamicInfoRo();
						classGroupInfoRo.setTid(classDynamicDetail.getTid());
						classGroupInfoRo.setUserid(mUser.getUserid());
						classGroupInfoRo.setUser_name(mUser.getUname());
						classGroupInfoRo.setIs_teacher(0);

						// 调用网络接口
						dzClickEvent(v, classGroupInfoRo, "0");
					}

				}else{
					// 重复点赞
					dzClickEvent(v, null, "1");
				}

				// Result 8802 is set on every tap, including the duplicate paths.
				Intent intent = new Intent();
				intent.setClass(ClassDynamicDetailActivity.this, MainActivity.class);
				Bundle bundle = new Bundle();
				classDynamicDetail.setDelFlag("1");
				bundle.putSerializable("classDynamicDetail", classDynamicDetail);
				intent.putExtras(bundle);
               setResult(8802, intent);
        		break;
        	}
        	case R.id.dynamic_pl_bt:
        		// 家长评论
        		plFlag="0";

        		break;
		
			case R.id.btn_delete:
				// Only the author may delete. authorid is turned into a string and compared with
				// the user id, so author 123 matches only user "123".
				popupWindow.dismiss();
				 String parentId= ""+classDynamicDetail.getAuthorid();
				if(mUser.getUserid().equals(parentId)){
					deleteDynamic();
				}else{
					Toast.makeText(this, "该条动态你没有权限删除",Toast.LENGTH_LONG).show();
				}
				break;
				
			case R.id.btn_upload_img:
				// Closes the edit popup before opening the share board.
				popupWindow.dismiss();
				CustomShare();
				break;

			default:
				break;
			}
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    
    /**
     * 物理键返回
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back key closes the screen directly, the same as the back button. Any result set earlier
        // is kept.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * 删除回复的回调事件
     * @param reply
     */
	@Override
	public void onItemDelPlEvent(ClassDynamicReplyInfo reply) {
			// Deleting a comment is code "4". The user is read again from UserUtil, and the
			// comment is removed from the local list before the server answers. Success sends
			// 626049, which recounts and redraws; other outcomes use the same signature check and
			// error codes. Offline, a toast is shown and the cached post is reloaded.
			try {
				if (NetworkHelper.isNetworkAvailable(this)) {
					operateFlag="4";
					mHandler.sendEmptyMessage(3001);
					ClassDynamicInfoRo classGroupInfoRo = new ClassDynamicInfoRo();
					setDelDynamicDate(classGroupInfoRo);
					mUser = UserUtil.getmUser();
					userId = mUser.getUserid();
					// The signed body is built from the reply and the current user id.
					String requestDelDynamicPlMsg = Md5Util.organizeDelDynamicPlMsg(reply,userId);
					
					// 删除评论动态
					if ( classDynamicDetail != null&& classDynamicDetail.getReply()!=null	&& classDynamicDetail.getReply().size() > 0) {
						// List.remove finds the comment with ClassDynamicReplyInfo's equals.
						classDynamicDetail.getReply().remove(reply);
					}
					String addclassCircleUrl = "http://interface.kidsclass.example/mycen/interface3.0/dynamic";
					String tag = "deleteDynamicReplies";
					HttpUtils.loadJsonStringPost(this, addclassCircleUrl,requestDelDynamicPlMsg, tag, new HttpUtils.OnHttpListener() {
						@Override
						public <T> void onResponseJson(T response) {
							try {
								if (response != null
										&& !"".equals(response)) {
									jsonObject = JSONObject
											.fromObject(response);
									// 获取标记
									String ret_code = jsonObject
											.getString("ret_code");
									if ("0000".equals(ret_code)) {
										// 更新数据
										Message msg = mHandler.obtainMessage(626049);
										mHandler.sendMessage(msg);

									} else {
										try {
                                            String newSecret = Md5Util.getSign(jsonObject);
                                            String responseSecret = jsonObject.getString("signature");
                                            if (!newSecret.equals(responseSecret)) {
                                                Message msg = mHandler
                                                        .obtainMessage(626002);
                                                mHandler.sendMessage(msg);
                                            } else {
                                                retMsg = jsonObject
                                                        .getString("ret_msg");
                                                Message msg = mHandler
                                                        .obtainMessage(626008);
                                                mHandler.sendMessage(msg);
                                            }
                                        }catch (Exception e){
										    e.printStackTrace();
                                        }

									}

								} else {
									Message msg = mHandler
											.obtainMessage(626001);
									mHandler.sendMessage(msg);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onHttpFail(VolleyError error) {
							Message msg = mHandler
									.obtainMessage(626001);
							mHandler.sendMessage(msg);
						}
					});
				} else {
					Toast.makeText(this,
							getResources().getString(R.string.net_error), Toast.LENGTH_LONG)
							.show();
					loadLocalClassDynamic(tid);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
	}
    
    
    /**
	 * 初始化弹出窗体
	 */
	private void CustomShare() {
		// Opens the share board at the bottom of the main layout. Each target the user picks calls
		// one shareListener method.
		try {

			CustomShareBoard shareBoard = new CustomShareBoard(this,shareListener);
			shareBoard.showAtLocation(
					(RelativeLayout) findViewById(R.id.main),
					Gravity.BOTTOM, 0, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each callback builds content for one target with the same title, share text dec, image
	 * (static host plus firstImageUrl) and classDynamicUrl, then installs it with setShareMedia.
	 */
	private ShareListener shareListener =new ShareListener() {
		@Override
		public void weixin() {

			try {

				WeiXinShareContent weixinContent = new WeiXinShareContent();
				weixinContent.setTitle("童印分享_班级圈");
				weixinContent.setShareContent(dec);
				UMImage umImage = new UMImage(ClassDynamicDetailActivity.this,"http://static.kidsclass.example/"+ firstImageUrl);
				weixinContent.setShareImage(umImage);
				// 设置点击消息的跳转URL
				weixinContent.setTargetUrl(classDynamicUrl);

				mControllerService.setShareMedia(weixinContent);

			} catch (Exception e) {
				e.printStackTrace();
			}


		}

		@Override
		public void sina() {
			try {
				SinaShareContent sinaContent = new SinaShareContent();
				sinaContent.setTitle("童印分享_班级圈");

				UMImage umImage = new UMImage(ClassDynamicDetailActivity.this,"http://static.kidsclass.example/"+ firstImageUrl);
				sinaContent.setShareImage(umImage);
				// SinaShareContent gets no target URL here, so the link is added to the text after
				// a line break.
				sinaContent.setShareContent(dec+"\n链接:"+classDynamicUrl);
				mControllerService.setShareMedia(sinaContent);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void qqzone() {
			try {
				QZoneShareContent qzone = new QZoneShareContent();
				qzone.setTitle("童印分享_班级圈");
				UMImage umImage = new UMImage(ClassDynamicDetailActivity.this,"http://static.kidsclass.example/"+ firstImageUrl);
				qzone.setShareImage(umImage);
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
				UMImage umImage = new UMImage(ClassDynamicDetailActivity.this,"http://static.kidsclass.example/"+ firstImageUrl);
				qqShareContent.setShareImage(umImage);
				qqShareContent.setShareContent(dec);

				qqShareContent.setTargetUrl(classDynamicUrl);

				mControllerService.setShareMedia(qqShareContent);

			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		@Override
		public void circle() {
			try {
				//分享到微信朋友圈
				CircleShareContent circleMedia = new CircleShareContent();
				circleMedia.setTitle("童印分享_班级圈");
				UMImage umImage = new UMImage(ClassDynamicDetailActivity.this,"http://static.kidsclass.example/"+ firstImageUrl);
				circleMedia.setShareImage(umImage);
				circleMedia.setShareContent(dec);

				circleMedia.setTargetUrl(classDynamicUrl);
				mControllerService.setShareMedia(circleMedia);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			// Forwards the result to the SSO handler registered for this request code, if any, so
			// that share sign-in results reach the share service.
			UMSsoHandler ssoHandler = mControllerService.getConfig().getSsoHandler(requestCode) ;
			if(ssoHandler != null){
				ssoHandler.authorizeCallBack(requestCode, resultCode, data);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}




	/**
	 * position indexes classDynamicDetail.getReply(), the list plAdapter shows. A sender id of 0
	 * or the current user's own id gives a "can't reply to yourself" toast and no change.
	 * Otherwise the target's id, teacher flag and name go into classGroupInfoPlRo, plFlag becomes
	 * "1", and the hint reads "<me>回复:<target>".
	 */
	public class ReplyOnItemClickListener implements AdapterView.OnItemClickListener {
        
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
            
            
            try {
            	User mUser = UserUtil.getmUser();
    			
    			// A non-numeric user id throws here, and the catch ignores the tap.
    			int currentUserId = Integer.parseInt(mUser.getUserid());
    			
				int  sendId =classDynamicDetail.getReply().get(position).getSend_id();
				if (sendId==0) {
					Toast.makeText(ClassDynamicDetailActivity.this, "自己不能回复评论自己",
							Toast.LENGTH_LONG).show();
					return;
				}else if(currentUserId==sendId){
					Toast.makeText(ClassDynamicDetailActivity.this, "自己不能回复评论自己",
							Toast.LENGTH_LONG).show();
					return;
				}
				
                classGroupInfoPlRo.setReply_id(classDynamicDetail.getReply().get(position).getSend_id());
                classGroupInfoPlRo.setReply_is_teacher(classDynamicDetail.getReply().get(position).getIs_teacher());
                classGroupInfoPlRo.setReply_name(classDynamicDetail.getReply().get(position).getSend_name());
                plFlag="1";

                String replyAuthor  =mUser.getUname()+"回复:"+classGroupInfoPlRo.getReply_name();
                plAddTv.setHint(replyAuthor);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

	// 监听EditText变化
	public class EidtWather implements TextWatcher {

		/**
		 * The watched field. onTextChanged reads it directly instead of using the CharSequence
		 * argument.
		 */
		private EditText editText;

		public EidtWather(EditText editText) {
			this.editText = editText;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
									  int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
								  int count) {
			try {
				// When stringFilter changes the text, setText starts this callback again. The loop
				// stops once the filter returns the text unchanged, and the cursor is moved to the
				// end each time the text is replaced.
				String editable = editText.getText().toString();
				String str = PreferencesHelper.stringFilter(editable.toString());
				if (!editable.equals(str)) {
					editText.setText(str);
					editText.setSelection(str.length());
				}
			}catch (Exception e){
				e.printStackTrace();
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	}

}
