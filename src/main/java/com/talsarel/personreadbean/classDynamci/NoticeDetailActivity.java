package com.talsarel.personreadbean.classDynamci;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.talsarel.personreadbean.BaseActivity;
import com.talsarel.personreadbean.R;
import com.talsarel.personreadbean.adapter.MessageCommentAdapter;
import com.talsarel.personreadbean.adapter.MessageLookAdapter;
import com.talsarel.personreadbean.common.helper.HttpUtils;
import com.talsarel.personreadbean.common.pojo.GardenInfo;
import com.talsarel.personreadbean.common.pojo.MessageComment;
import com.talsarel.personreadbean.common.pojo.MessageDeailResponse;
import com.talsarel.personreadbean.common.pojo.MessageReaderInfo;
import com.talsarel.personreadbean.common.pojo.User;
import com.talsarel.personreadbean.common.util.Md5Util;
import com.talsarel.personreadbean.common.util.NetworkHelper;
import com.talsarel.personreadbean.common.util.PreferencesHelper;
import com.talsarel.personreadbean.common.util.ProgressDialogUtil;
import com.talsarel.personreadbean.common.util.UserUtil;
import com.talsarel.personreadbean.common.view.CollapsibleTextView;
import com.talsarel.personreadbean.common.view.MyGridView;
import com.talsarel.personreadbean.common.view.MyListView;
import com.talsarel.personreadbean.common.view.RoundImageView;
import com.talsarel.personreadbean.common.view.materialHeader.MaterialHeader;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import net.sf.json.JSONObject;

public class NoticeDetailActivity extends BaseActivity {

    @ViewInject(R.id.top)
    private ScrollView m_top;
    @ViewInject(R.id.title_lay)
    private RelativeLayout m_title_lay;
    @ViewInject(R.id.back_bt)
    private ImageButton m_back_bt;
    @ViewInject(R.id.pl_send_tv)
    private TextView m_pl_send_tv;
    @ViewInject(R.id.face)
    private RoundImageView m_face;
    @ViewInject(R.id.name)
    private TextView m_name;
    @ViewInject(R.id.time)
    private TextView m_time;
    @ViewInject(R.id.title)
    private TextView m_title;
    @ViewInject(R.id.content)
    private TextView m_content;
    @ViewInject(R.id.Gd_look)
    private MyGridView m_Gd_look;
    @ViewInject(R.id.tv_comment_num)
    private TextView m_tv_comment_num;
    @ViewInject(R.id.list_comment)
    private MyListView m_list_comment;
    @ViewInject(R.id.layout_pl)
    private LinearLayout m_layout_pl;
    @ViewInject(R.id.look)
    private LinearLayout m_look;
    @ViewInject(R.id.pl_add_tv)
    private EditText m_pl_add_tv;
    @ViewInject(R.id.linear_content_info)
    private LinearLayout m_linear_content_info;
    @ViewInject(R.id.bg_tag_read)
    private LinearLayout m_bg_tag_read;
    @ViewInject(R.id.tag_read)
    private RelativeLayout m_tag_read;
    @ViewInject(R.id.tag_read_num)
    private TextView m_tag_read_num;
    @ViewInject(R.id.tag_unRead)
    private RelativeLayout m_tag_unRead;
    @ViewInject(R.id.tag_unRead_num)
    private TextView m_tag_unRead_num;
    @ViewInject(R.id.line_read)
    private View m_line_read;
    @ViewInject(R.id.line_unRead)
    private View m_line_unRead;

    @ViewInject(R.id.linear2Parent)
    private RelativeLayout mLinearlParent;
    @ViewInject(R.id.linear1Teacher)
    private RelativeLayout mLinearlTeacher;
    @ViewInject(R.id.teacher_obj)
    private TextView mTeacherObj;
    @ViewInject(R.id.desc_collapse_tv)
    private CollapsibleTextView collapsibleTextView;

    private int WHICH_READ_TYPE = 4;
    @ViewInject(R.id.pullList)
    private PtrFrameLayout mPtrFrame;
    private static final int REQUEST_COMMENT_SUCCESS = 11;
    private GardenInfo gardenInfo;
    private MessageDeailResponse messageDeailResponse;
    private String user_id;
    private String user_name;
    private MessageLookAdapter messageLookAdapter;
    private MessageCommentAdapter messageCommentAdapter;
    private User user;
    private final int HANDLE_HTTP_ERROR = 404;
    private static final int READED = 4;
    private static final int UN_READ = 5;
    private Boolean isReply = false;
    private Boolean isComment = false;
    private String reply_id;
    private String reply_name;
    private InputMethodManager imm;
    private PopupWindow popupWindow;
    private Button mPopDeleteButton;
    private Button mPopCancelButton;
    private Button mUploadImgButton;
    private int mPopXPos;
    private String delid;
    private int mposition;
    private View view1;
    @ViewInject(R.id.noticedetaillay)
    private LinearLayout mnoticedetaillay;

    Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            ProgressDialogUtil.stopProgressBar();
            switch (msg.what) {
                case 0:

                    m_tv_comment_num.setText("一共" + messageDeailResponse.getComment().size() + "条回复");
                    if (messageDeailResponse.getReader() == null || messageDeailResponse.getReader().size() == 0) {
                        m_look.setVisibility(View.GONE);
                    } else {
                        m_look.setVisibility(View.GONE);
                        if (messageLookAdapter == null) {
                            messageLookAdapter = new MessageLookAdapter(NoticeDetailActivity.this, messageDeailResponse.getReader());
                            m_Gd_look.setAdapter(messageLookAdapter);
                        } else {
                            messageLookAdapter.notifyDataSetChanged();
                        }
                    }
                    if (messageCommentAdapter == null) {
                        messageCommentAdapter = new MessageCommentAdapter(NoticeDetailActivity.this, messageDeailResponse.getComment());
                        m_list_comment.setAdapter(messageCommentAdapter);
                    } else {
                        messageCommentAdapter.setList(messageDeailResponse.getComment());
                        messageCommentAdapter.notifyDataSetChanged();
                    }
                    m_bg_tag_read.setVisibility(View.VISIBLE);
                    if (messageDeailResponse.getReader() == null) {
                        m_tag_read_num.setText("0");
                    } else {
                        m_tag_read_num.setText("" + messageDeailResponse.getReader().size());
                    }
                    if (messageDeailResponse.getUnreader() == null) {
                        m_tag_unRead_num.setText("0");
                    } else {
                        m_tag_unRead_num.setText("" + messageDeailResponse.getUnreader().size());
                    }
                    List<MessageReaderInfo> listReader;
                    if (WHICH_READ_TYPE == READED) {
                        listReader = messageDeailResponse.getReader();
                    } else {
                        listReader = messageDeailResponse.getUnreader();
                    }
                    if (listReader == null) {
                        listReader = new ArrayList<MessageReaderInfo>();
                    }

                    String parent = "";
                    String teacher = "";
                    collapsibleTextView.setColor(getResources().getColor(R.color.desc_shrink_tv ));
                    for (MessageReaderInfo mri : listReader) {
                        if (mri.getReceiver_type().equals("1")) {
                            teacher += mri.getReal_name() + "、";
                        } else {
                            parent += mri.getReal_name() + "、";
                        }
                    }

                    if (!teacher.equals("")) {
                        mLinearlTeacher.setVisibility(View.VISIBLE);
                        String teacherName = teacher.substring(0, teacher.length() - 1);
                        mTeacherObj.setText(teacherName);
                    } else {
                        mLinearlTeacher.setVisibility(View.GONE);
                    }

                    if (!parent.equals("")) {
                        mLinearlParent.setVisibility(View.VISIBLE);
                        String parentName = parent.substring(0, parent.length() - 1);
                        collapsibleTextView.setDesc(parentName, TextView.BufferType.NORMAL);
                    } else {
                        mLinearlParent.setVisibility(View.GONE);
                    }
                    break;
                case REQUEST_COMMENT_SUCCESS:
                    PreferencesHelper.showToast(NoticeDetailActivity.this, "回复成功");
                    String id = (String) msg.obj;
                    MessageComment mc = new MessageComment();
                    mc.setAuthor_id(user_id);
                    mc.setAuthor_name(user_name);
                    mc.setContent(m_pl_add_tv.getText().toString());
                    if (isReply) {
                        mc.setReply_id(reply_id);
                        mc.setReply_name(reply_name);
                    }
                    mc.setId(id);
                    messageDeailResponse.getComment().add(0, mc);
                    messageCommentAdapter.notifyDataSetChanged();
                    isReply = false;
                    reply_id = "";
                    reply_name = "";
                    m_pl_add_tv.setText("");
                    m_pl_add_tv.setHint("说点什么...");
                    m_tv_comment_num.setText("一共" + messageDeailResponse.getComment().size() + "条回复");
                    break;
                case 1:
                    ProgressDialogUtil.stopProgressBar();
                    Toast.makeText(getApplicationContext(), "回复失败,有非法字符", Toast.LENGTH_LONG).show();
                    break;
                case HANDLE_HTTP_ERROR:
                    PreferencesHelper.showToast(NoticeDetailActivity.this, "回复失败");
                    break;
            }
            if (mPtrFrame.isRefreshing()) {
                mPtrFrame.refreshComplete();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_informationdeail);
        ViewUtils.inject(this);
        user = UserUtil.getUser(this);
        user_id = user.getUserid();
        user_name = user.getUname();

        Intent intent = getIntent();
        gardenInfo = (GardenInfo) intent.getSerializableExtra("data");
        PreferencesHelper.displayImage(m_face, "http://static.appserver.example/" + gardenInfo.getFace(), this, 5, false);
        m_content.setText(gardenInfo.getContent());
        m_name.setText(gardenInfo.getTeacher_name());
        m_time.setText(gardenInfo.getCtime());
        initpull();

        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        m_list_comment.setOnItemClickListener(new onMyItemLinstener());
        m_pl_add_tv.addTextChangedListener(new EidtWather(m_pl_add_tv));
        m_tag_unRead.setOnClickListener(this);
        m_tag_read.setOnClickListener(this);
    }

    private void initpull() {
        final MaterialHeader rentalsSunHeaderView = new MaterialHeader(this);
        rentalsSunHeaderView.setPadding(0, PreferencesHelper.dip2px(this, 15), 0, PreferencesHelper.dip2px(this, 15));
        rentalsSunHeaderView.setLayoutParams(new PtrFrameLayout.LayoutParams(-1, -2));
        mPtrFrame.setLoadingMinTime(1000);
        mPtrFrame.setDurationToCloseHeader(1500);
        mPtrFrame.setHeaderView(rentalsSunHeaderView);
        mPtrFrame.addPtrUIHandler(rentalsSunHeaderView);

        //下拉刷新监听
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                if (gardenInfo != null && !TextUtils.isEmpty(gardenInfo.getMessage_id()))
                    requestMessageDeail(gardenInfo.getMessage_id());
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });

        //延迟自动刷新
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPtrFrame.autoRefresh();
            }
        }, 100);
    }


    @OnClick(R.id.back_bt)
    public void onBack(View v) {
        finish();
    }

    @OnClick(R.id.pl_send_tv)
    public void onCommentSend(View v) {
        isComment = true;
        String comment = m_pl_add_tv.getText().toString().trim();
        if (!comment.equals("")) {
            requestComment(gardenInfo.getMessage_id(), comment, isReply, reply_id, reply_name);
        } else {
            PreferencesHelper.showToast(NoticeDetailActivity.this, "回复内容不能为空");
        }
    }

    @OnClick(R.id.pl_add_tv)
    public void onCommentMessage(View v) {
        isReply = false;
        reply_id = "";
        reply_name = "";
        m_pl_add_tv.setHint("说点什么...");
    }

    private void requestdelcomment(final String delid, final int mposition) {
        if (NetworkHelper.isNetworkAvailable(getApplicationContext())) {
            ProgressDialogUtil.startProgressBar(NoticeDetailActivity.this, "删除数据");
            JSONObject request = Md5Util.organizeHead("deleteMessageComment");
            request.put("comment_id", delid);
            try {
                String requeMsg = Md5Util.doSign30(request).toString();
                HttpUtils.loadJsonStringPost(this, "http://interface.appserver.example/mycen/interface3.0/message", requeMsg, "deleteMessageComment", new HttpUtils.OnHttpListener() {

                    @Override
                    public <T> void onResponseJson(T response) {
                        if (response != null && !"".equals(response)) {
                            JSONObject jsonObj = JSONObject.fromObject(response);
                            String code = jsonObj.getString("ret_code");
                            if ("0000".equals(code)) {
                                if (messageDeailResponse != null & messageDeailResponse.getComment() != null) {
                                    if (messageDeailResponse.getComment().size() > 0) {
                                        messageDeailResponse.getComment().remove(mposition);
                                        m_tv_comment_num.setText("一共" + messageDeailResponse.getComment().size() + "条回复");
                                        if (messageCommentAdapter == null) {
                                            messageCommentAdapter = new MessageCommentAdapter(NoticeDetailActivity.this, messageDeailResponse.getComment());
                                            m_list_comment.setAdapter(messageCommentAdapter);
                                        } else {
                                            messageCommentAdapter.notifyDataSetChanged();
                                        }
                                    }
                                }
                                Toast.makeText(NoticeDetailActivity.this, "消息已删除", Toast.LENGTH_LONG).show();
                            } else {
                                PreferencesHelper.showToast(NoticeDetailActivity.this, "消息删除失败");
                            }

                        } else {
                            PreferencesHelper.showToast(NoticeDetailActivity.this, "请检查网络");
                        }
                    }

                    @Override
                    public void onHttpFail(VolleyError error) {
                        PreferencesHelper.showToast(NoticeDetailActivity.this, "请检查网络");
                    }
                });
                ProgressDialogUtil.stopProgressBar();
            } catch (Exception e) {
                e.printStackTrace();
                ProgressDialogUtil.stopProgressBar();
            }
        } else {
            PreferencesHelper.showToast(NoticeDetailActivity.this, "请检查网络");
        }
    }

    private void requestMessageDeail(String id) {
        if (NetworkHelper.isNetworkAvailable(getApplicationContext())) {
            JSONObject req = Md5Util.organizeHead("getMessageInfo");
            req.put("baby_id", user_id);
            req.put("message_id", id);
            try {
                String requeMsg = Md5Util.doSign30(req).toString();
                HttpUtils.loadJsonStringPost(this, "http://interface.appserver.example/mycen/interface3.0/message", requeMsg, "getMessageInfo", new HttpUtils.OnHttpListener() {

                    @Override
                    public <T> void onResponseJson(T response) {
                        try {
                            if (response != null && !"".equals(response)) {
                                JSONObject jsonObject = JSONObject.fromObject(response);
                                String code = jsonObject.getString("ret_code");
                                if ("0000".equals(code)) {
                                    String requeMsg = jsonObject.getString("ret_data");
                                    if (requeMsg != null && !requeMsg.equals("")) {
                                        Gson gson = new Gson();
                                        messageDeailResponse = gson.fromJson(requeMsg, MessageDeailResponse.class);
                                        Message msg = mHandler.obtainMessage(0);
                                        mHandler.sendMessage(msg);
                                    }

                                }
                            } else {
                                mHandler.sendEmptyMessage(HANDLE_HTTP_ERROR);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onHttpFail(VolleyError error) {
                        mHandler.sendEmptyMessage(HANDLE_HTTP_ERROR);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            PreferencesHelper.showToast(NoticeDetailActivity.this, "请检查网络");
            if (mPtrFrame.isRefreshing()) {
                mPtrFrame.refreshComplete();
            }
        }
    }

    private void requestComment(String id, String comment, Boolean isReply, String reply_id, String reply_name) {
        if (NetworkHelper.isNetworkAvailable(getApplicationContext())) {
            ProgressDialogUtil.startProgressBar(NoticeDetailActivity.this, "回复中");
            JSONObject req = Md5Util.organizeHead("messageComment");
            req.put("message_id", id);
            req.put("author_id", user_id);
            req.put("is_teacher", "0");
            req.put("author_name", user_name);
            req.put("content", comment);
            if (isReply) {
                req.put("reply_id", reply_id);
                req.put("reply_name", reply_name);
            }
            try {
                String requeMsg = Md5Util.doSign30(req).toString();
                HttpUtils.loadJsonStringPost(this, "http://interface.appserver.example/mycen/interface3.0/message", requeMsg, "messageComment", new HttpUtils.OnHttpListener() {

                    @Override
                    public <T> void onResponseJson(T response) {
                        try {
                            if (response != null && !"".equals(response)) {
                                JSONObject jsonObject = JSONObject.fromObject(response);
                                if (jsonObject != null) {
                                    try {
                                        String code = jsonObject.getString("ret_code");
                                        if (!TextUtils.isEmpty(code)) {
                                            if ("0000".equals(code)) {
                                                JSONObject json = (JSONObject) jsonObject.get("ret_msg");
                                                if (json != null && json.optString("comment_id") != null
                                                        && !"".equals(json.optBoolean("comment_id"))) {
                                                    Message message = mHandler.obtainMessage(REQUEST_COMMENT_SUCCESS, json.optString("comment_id"));
                                                    mHandler.sendMessage(message);
                                                }
                                            }
                                        }
                                    } catch (Exception e) {
                                        mHandler.sendEmptyMessage(1);
                                    }

                                } else {
                                    mHandler.sendEmptyMessage(HANDLE_HTTP_ERROR);
                                }
                            } else {
                                mHandler.sendEmptyMessage(HANDLE_HTTP_ERROR);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onHttpFail(VolleyError error) {
                        mHandler.sendEmptyMessage(HANDLE_HTTP_ERROR);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            PreferencesHelper.showToast(NoticeDetailActivity.this, "请检查网络");
        }
    }

    public void showWindow(String delid, int position, View parent) {
        try {
            if (popupWindow == null) {
                View view = LayoutInflater.from(this).inflate(R.layout.menu_notice_detail, null);
                mUploadImgButton = (Button) view.findViewById(R.id.btn_upload_img);
                mPopDeleteButton = (Button) view.findViewById(R.id.btn_delete);
                mPopCancelButton = (Button) view.findViewById(R.id.btn_cancel);
                view1 = view.findViewById(R.id.view1);

                mUploadImgButton.setVisibility(View.GONE);
                view1.setVisibility(View.GONE);

                mPopDeleteButton.setOnClickListener(this);
                mPopCancelButton.setOnClickListener(this);
                mUploadImgButton.setOnClickListener(this);
                WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                popupWindow = new PopupWindow(view, manager.getDefaultDisplay().getWidth(), LinearLayout.LayoutParams.WRAP_CONTENT);
                popupWindow.setFocusable(true);
                popupWindow.setAnimationStyle(R.style.popwindow_Animation);
                popupWindow.setOutsideTouchable(true);
                popupWindow.setBackgroundDrawable(new BitmapDrawable());
                mPopXPos = (manager.getDefaultDisplay().getWidth() / 2) - (popupWindow.getWidth() / 2);
                Log.i("coder", "xPos:" + mPopXPos);
            }
            backgroundAlpha(0.5f);//透明度
            popupWindow.setOnDismissListener(new poponDismissListener());
            popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tag_read:
                setReadData(READED);
                WHICH_READ_TYPE = READED;
                break;
            case R.id.tag_unRead:
                setReadData(UN_READ);
                WHICH_READ_TYPE = UN_READ;
                break;
            case R.id.btn_delete:
                popupWindow.dismiss();
                requestdelcomment(delid, mposition);
                break;
            case R.id.btn_cancel:
                popupWindow.dismiss();
                isReply = false;
                reply_id = reply_name = null;
                m_pl_add_tv.setText("");
                m_pl_add_tv.setHint("说点什么...");
                break;
            case R.id.btn_upload_img:
                popupWindow.dismiss();
                isReply = true;
                m_pl_add_tv.setHint("回复" + messageDeailResponse.getComment().get(mposition).getAuthor_name());
                imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
                break;
            default:
                isReply = false;
                reply_id = reply_name = null;
                m_pl_add_tv.setText("");
                m_pl_add_tv.setHint("说点什么...");
                break;
        }
    }

    // 弹出窗口设置背景透明度
    public void backgroundAlpha(float bgAlpha) {

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; // 0.0-1.0
        getWindow().setAttributes(lp);
    }

    private void setReadData(int type) {
        if (type != WHICH_READ_TYPE) {
            List<MessageReaderInfo> listReader;
            if (type == READED) {
                listReader = messageDeailResponse.getReader();
                m_line_read.setVisibility(View.VISIBLE);
                m_line_unRead.setVisibility(View.GONE);
            } else {
                listReader = messageDeailResponse.getUnreader();
                m_line_read.setVisibility(View.GONE);
                m_line_unRead.setVisibility(View.VISIBLE);
            }
            if (listReader == null || listReader.size() == 0) {
                listReader = new ArrayList<>();
            }

            String parent = "";
            String teacher = "";
            for (MessageReaderInfo mri : listReader) {
                if (mri.getReceiver_type().equals("1")) {
                    teacher += mri.getReal_name() + "、";
                } else {
                    parent += mri.getReal_name() + "、";
                }
            }

            if (!teacher.equals("")) {
                mLinearlTeacher.setVisibility(View.VISIBLE);
                String teacherName = teacher.substring(0, teacher.length() - 1);
                mTeacherObj.setText(teacherName);
            } else {
                mLinearlTeacher.setVisibility(View.GONE);
            }

            if (!parent.equals("")) {
                mLinearlParent.setVisibility(View.VISIBLE);
                String parentName = parent.substring(0, parent.length() - 1);
                collapsibleTextView.setDesc(parentName, TextView.BufferType.NORMAL);
            } else {
                mLinearlParent.setVisibility(View.GONE);
            }
        }

    }

    //==========================   内部类   ===========================

    class poponDismissListener implements PopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {
            backgroundAlpha(1f);
        }
    }

    /**
     * 过滤输入内容
     **/
    public class EidtWather implements TextWatcher {
        private EditText editText;

        public EidtWather(EditText editText) {
            this.editText = editText;
        }

        @Override
        public void afterTextChanged(Editable s) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String sdf = editText.getText().toString();
            String str = PreferencesHelper.stringFilter(sdf.toString());
            if (!sdf.equals(str)) {
                editText.setText(str);
                editText.setSelection(str.length());
            }
        }
    }

    public class onMyItemLinstener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
            m_pl_add_tv.setFocusable(true);
            m_pl_add_tv.setFocusableInTouchMode(true);
            m_pl_add_tv.requestFocus();
            m_pl_add_tv.findFocus();
            MessageComment mc = messageDeailResponse.getComment().get(position);
            reply_id = mc.getAuthor_id();
            reply_name = mc.getAuthor_name();
            delid = mc.getId();
            mposition = position;
            if (!user_id.equals(reply_id)) {
                isReply = true;
                m_pl_add_tv.setHint("回复" + messageDeailResponse.getComment().get(mposition).getAuthor_name());
                imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
            } else {
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                showWindow(delid, mposition, mnoticedetaillay);
            }
        }
    }
}
