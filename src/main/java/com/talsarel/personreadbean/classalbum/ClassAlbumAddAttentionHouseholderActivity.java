/*
 * Lets the user pick class members, both students and teachers, and returns the picks to the
 * screen that opened it. The class roster is fetched over HTTP with a signed request, and the JSON
 * response is parsed into studentList and teacherList. The results are handed to mHandler as
 * message codes, and the handler builds or refreshes the two list adapters. Item clicks and
 * adapter callbacks both update selStudentList and selTeacherList, and each update rewrites the
 * finish label as "完成(selected/total)". Tapping finish puts both selection lists into a result
 * Intent and closes the activity.
 */
package com.talsarel.personreadbean.classalbum;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.talsarel.personreadbean.BaseActivity;
import com.talsarel.personreadbean.R;
import com.talsarel.personreadbean.common.helper.HttpUtils;
import com.talsarel.personreadbean.common.pojo.StudentInfo;
import com.talsarel.personreadbean.common.pojo.User;
import com.talsarel.personreadbean.common.ro.ClassDynamicInfoRo;
import com.talsarel.personreadbean.common.ro.StudentRo;
import com.talsarel.personreadbean.common.ro.TeacherRo;
import com.talsarel.personreadbean.common.util.Md5Util;
import com.talsarel.personreadbean.common.util.NetworkHelper;
import com.talsarel.personreadbean.common.util.ProgressDialogUtil;
import com.talsarel.personreadbean.common.util.UserUtil;
import com.talsarel.personreadbean.common.view.MyListView;
import com.talsarel.personreadbean.newAdapter.HouseHolderListAdapter;
import com.talsarel.personreadbean.newAdapter.TeacherListAdapter;
import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * 选择班级中的学生和老师
 * 点击完成后,把选中的学生和老师列表作为结果返回.
 */
public class ClassAlbumAddAttentionHouseholderActivity extends BaseActivity implements View.OnClickListener, HouseHolderListAdapter.HouseHolderSelOnItemClickListener, TeacherListAdapter.TeacherSelOnItemClickListener {

    private ImageButton mBackButton;
    private MyListView listView;
    private MyListView teacherListView;
    /**
     * Kept as a field, but no shown code in this file reads or writes it.
     */
    private List<StudentInfo> mStuList = new ArrayList<StudentInfo>();
    private String retMsg = "";
    private HouseHolderListAdapter adapter;
    private TeacherListAdapter teacherAdapter;
    /**
     * Teachers picked so far; this same list is handed to TeacherListAdapter so both sides see one
     * selection, and the adapter callback can replace the reference.
     */
    private List<TeacherRo> selTeacherList = new ArrayList<>();
    /**
     * Students picked so far; shared with HouseHolderListAdapter in the same way as
     * selTeacherList.
     */
    private List<StudentRo> selStudentList = new ArrayList<>();
    private TextView finish;
    private User mUser;
    /**
     * Holds the last parsed response, reused by the signature check on the non-success branch.
     */
    private JSONObject jsonObject;
    /**
     * Raw student and teacher arrays of the latest response; the handler's finish counter takes
     * its totals from their sizes.
     */
    private JSONArray studentArrays;
    private JSONArray teacherArrays;
    /**
     * Full rosters parsed from the response and shown by the adapters; a list position indexes
     * straight into these.
     */
    private List<TeacherRo> teacherList = new ArrayList<>();
    private List<StudentRo> studentList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //指定Activity页面布局
        setContentView(R.layout.activity_householder_list);
        // 判断外部存储设备是否可用
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            // The order matters: views must be looked up before listeners are bound, and the
            // request is sent last so the handler finds listView, teacherListView and finish
            // already set.
            initVar();
            initView();
            bindView();
            getClassMember();
        } else {
            Toast.makeText(this, "请插入SD卡！！", Toast.LENGTH_LONG).show();
            finish();
        }
    }

    /**
     * 获取全局变量
     */
    private void initVar() {
        mUser = UserUtil.getmUser();
    }

    /**
     * 绑定xml中的控件
     */
    private void initView() {
        finish = (TextView) findViewById(R.id.finish);
        this.listView = (MyListView) this.findViewById(R.id.househoder_List);
        this.mBackButton = (ImageButton) this.findViewById(R.id.btn_back);
        this.teacherListView = (MyListView) this.findViewById(R.id.teacher_List);
    }

    /**
     * 给控件相应事件
     */
    private void bindView() {
        this.mBackButton.setOnClickListener(this);
        this.listView.setOnItemClickListener(new StudentListOnItemClickListener());
        this.teacherListView.setOnItemClickListener(new TeacherListOnItemClickListener());
        this.finish.setOnClickListener(this);
    }

    /**
     * Sends the roster request only when a network is available, and otherwise just shows the
     * net_error toast. The response callbacks do no UI work themselves; every outcome becomes a
     * handler message code, and the handler shows the matching toast or renders the lists.
     */
    public void getClassMember() {
        try {
            if (NetworkHelper.isNetworkAvailable(ClassAlbumAddAttentionHouseholderActivity.this)) {
                ClassDynamicInfoRo classGroupInfoRo = new ClassDynamicInfoRo();
                // The class id comes from the current user as a string; if it is not numeric,
                // parseInt throws, the outer catch prints it, and no request or message is sent.
                classGroupInfoRo.setClass_id(Integer.parseInt(mUser.getClassid()));
                // Md5Util builds the signed request body from a ClassDynamicInfoRo that carries
                // only the class id.
                String requestAddClassGroupMsg = Md5Util.organizeClassMemberMsg(classGroupInfoRo);
                HttpUtils.loadJsonStringPost(ClassAlbumAddAttentionHouseholderActivity.this, "http://interface.example/mycen/interface3.0/member", requestAddClassGroupMsg, "getSchoolMember", new HttpUtils.OnHttpListener() {
                    @Override
                    public <T> void onResponseJson(T response) {
                        try {
                            // A null or empty-string response is treated as a server error and
                            // posts 626001.
                            if (response != null && !"".equals(response)) {
                                jsonObject = JSONObject.fromObject(response);
                                String ret_code = jsonObject.getString("ret_code");
                                // Only ret_code "0000" is parsed as data; any other code goes to
                                // the signature check below.
                                if ("0000".equals(ret_code)) {
                                    retMsg = jsonObject.getString("ret_msg");
                                    JSONObject jsonObjectDetail = jsonObject.getJSONObject("ret_data");
                                    //获取学生和老师数组
                                    studentArrays = jsonObjectDetail.getJSONArray("student");
                                    teacherArrays = jsonObjectDetail.getJSONArray("teacher");


                                    // A missing or empty array simply adds nothing. Parsed members
                                    // are appended to the existing list, which is not cleared
                                    // here.
                                    if (studentArrays != null && studentArrays.size() > 0) {
                                        //循环该数组,以json形式赋值到studentlist里面
                                        for (int i = 0; i < studentArrays.size(); i++) {
                                            JSONObject jsonObj = studentArrays.getJSONObject(i);
                                            // Each element is re-serialized to a string and mapped
                                            // by Gson, so the StudentRo fields follow the JSON key
                                            // names.
                                            Gson gson = new Gson();
                                            StudentRo studentRo = gson.fromJson(jsonObj.toString(), StudentRo.class);
                                            studentList.add(studentRo);
                                        }
                                    }
                                    if (teacherArrays != null && teacherArrays.size() > 0) {
                                        //循环该数组,以json形式赋值到teacherlist里面
                                        for (int i = 0; i < teacherArrays.size(); i++) {
                                            JSONObject jsonObj = teacherArrays.getJSONObject(i);
                                            Gson gson = new Gson();
                                            TeacherRo teacherRo = gson.fromJson(jsonObj.toString(), TeacherRo.class);
                                            teacherList.add(teacherRo);
                                        }
                                    }
                                    // 通知获取成功
                                    Message msg = mHandler
                                            .obtainMessage(626023);
                                    // Posts 626023 only after both lists are filled, so the
                                    // handler renders complete data.
                                    mHandler.sendMessage(msg);
                                } else {
                                    // On a non-success code the signature is recomputed from the
                                    // response and compared with its "signature" field. A mismatch
                                    // posts 626002; a match stores ret_msg and posts 626008.
                                    String newSecret = Md5Util.getSign(jsonObject);
                                    String responseSecret = jsonObject.getString("signature");
                                    if (!newSecret.equals(responseSecret)) {
                                        // 通知签名错误
                                        Message msg = mHandler
                                                .obtainMessage(626002);
                                        mHandler.sendMessage(msg);
                                    } else {
                                        retMsg = jsonObject.getString("ret_msg");
                                        // 通知返回错误信息
                                        Message msg = mHandler
                                                .obtainMessage(626008);
                                        mHandler.sendMessage(msg);
                                    }
                                }
                            } else {
                                // 通知服务器异常
                                Message msg = mHandler
                                        .obtainMessage(626001);
                                mHandler.sendMessage(msg);
                            }
                        } catch (Exception e) {
                            // Any parse failure, such as a missing key or a malformed element,
                            // ends up here as the generic 626008 error message.
                            e.printStackTrace();
                            // 通知出现异常
                            Message msg = mHandler
                                    .obtainMessage(626008);
                            mHandler.sendMessage(msg);
                        }
                    }

                    // A Volley transport failure is reported with the same 626001 code as an empty
                    // response.
                    @Override
                    public void onHttpFail(VolleyError error) {
                        // 通知请求失败
                        Message msg = mHandler
                                .obtainMessage(626001);
                        mHandler.sendMessage(msg);
                    }
                });
            } else {
                Toast.makeText(ClassAlbumAddAttentionHouseholderActivity.this, this.getResources().getString(R.string.net_error), Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadHouseHolder() {

    }

    /**
     * Back closes without setting a result. Finish returns the selections.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.finish:
                Intent intent = new Intent();
                intent.setClass(ClassAlbumAddAttentionHouseholderActivity.this, ClassAlbumAddActivity.class);
                Bundle bundle = new Bundle();
                // The keys "xzStundentList" and "xzTeacherList" are what the receiving screen
                // reads. The Serializable cast works for the ArrayList created here, and any list
                // supplied through the selection callbacks must also be serializable.
                bundle.putSerializable("xzStundentList", (Serializable) selStudentList);
                bundle.putSerializable("xzTeacherList", (Serializable) selTeacherList);
                intent.putExtras(bundle);
                // Result code 626012 identifies this selection result to the caller.
                setResult(626012, intent);
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Created with the no-argument constructor while the activity is constructed, so messages run
     * on the main thread's looper; this is where UI work from the network callbacks is done.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Codes 3001 and 3002 only start or stop the progress dialog. Each error code shows
            // its toast and stops the dialog, and 626023 renders the lists.
            switch (msg.what) {
                case 3001:
                    ProgressDialogUtil.startProgressBar(
                            ClassAlbumAddAttentionHouseholderActivity.this,
                            getString(R.string.wait));
                    break;
                case 3002:
                    ProgressDialogUtil.stopProgressBar();
                    break;
                case 626001:
                    Toast.makeText(ClassAlbumAddAttentionHouseholderActivity.this, "请求服务器异常",
                            Toast.LENGTH_LONG).show();
                    ProgressDialogUtil.stopProgressBar();
                    break;
                case 626002:
                    Toast.makeText(ClassAlbumAddAttentionHouseholderActivity.this, "签名数据异常",
                            Toast.LENGTH_LONG).show();
                    ProgressDialogUtil.stopProgressBar();
                    break;
                case 626003:
                    Toast.makeText(ClassAlbumAddAttentionHouseholderActivity.this, "响应数据不能为空",
                            Toast.LENGTH_LONG).show();
                    ProgressDialogUtil.stopProgressBar();
                    break;
                case 626008:
                    Toast.makeText(ClassAlbumAddAttentionHouseholderActivity.this, "出现异常", Toast.LENGTH_SHORT).show();
                    ProgressDialogUtil.stopProgressBar();
                    break;
                case 626023:
                    ProgressDialogUtil.stopProgressBar();

                    // The first load creates each adapter with the shared selection list. Later
                    // loads push the current lists into the existing adapter and refresh it.
                    if (adapter == null) {
                        adapter = new HouseHolderListAdapter(ClassAlbumAddAttentionHouseholderActivity.this, ClassAlbumAddAttentionHouseholderActivity.this, studentList, selStudentList);
                        listView.setAdapter(adapter);//添加到listView中
                    } else {
                        adapter.setSelStudentList(selStudentList);
                        adapter.setStudentList(studentList);
                        adapter.notifyDataSetChanged();
                    }
                    if (teacherAdapter == null) {
                        teacherAdapter = new TeacherListAdapter(ClassAlbumAddAttentionHouseholderActivity.this, ClassAlbumAddAttentionHouseholderActivity.this, teacherList, selTeacherList);
                        teacherListView.setAdapter(teacherAdapter);//添加到listView中
                    } else {

                        teacherAdapter.setTeacherList(teacherList);
                        teacherAdapter.setSelTeacherList(selTeacherList);
                        teacherAdapter.notifyDataSetChanged();
                    }
                    // Totals come from the raw response arrays. For example, with 30 students, 3
                    // teachers and 2 picked students the label reads "完成(2/33)".
                    int iStundentCount = studentArrays.size();
                    int iTeacherCount = teacherArrays.size();
                    int tempCount = iStundentCount + iTeacherCount;
                    int iselStundentCount = selStudentList.size();
                    int iselTeacherCount = selTeacherList.size();
                    int iselTempCount = iselStundentCount + iselTeacherCount;
                    String desi = "完成" + "(" + iselTempCount + "/" + tempCount + ")";
                    finish.setText(desi);//完成个数
                    break;
            }
        }
    };

    /**
     * Recomputes the finish label from the parsed lists rather than the raw arrays. With 30
     * students, 3 teachers, 1 student and 1 teacher picked, it gives "完成(2/33)".
     */
    public void setXzHeadFaceCount() {
        int iStundentCount = studentList.size();
        int iTeacherCount = teacherList.size();
        int tempCount = iStundentCount + iTeacherCount;
        int iselStundentCount = selStudentList.size();
        int iselTeacherCount = selTeacherList.size();
        int iselTempCount = iselStundentCount + iselTeacherCount;
        String desi = "完成" + "(" + iselTempCount + "/" + tempCount + ")";
        finish.setText(desi);//完成个数
    }

    /**
     * Called by HouseHolderListAdapter when its selection changes; it adopts the adapter's list as
     * the activity's own, so finish returns exactly what the adapter holds.
     */
    @Override
    public void onItemHouseHolderSelClickEvent(List<StudentRo> selStudentList) {
        this.selStudentList = selStudentList;
        setXzHeadFaceCount();
    }

    /**
     * The teacher counterpart of the student callback: it adopts TeacherListAdapter's selection
     * list and refreshes the label.
     */
    @Override
    public void onItemTeacherSelClickEvent(List<TeacherRo> selTeacherList) {
        this.selTeacherList = selTeacherList;
        setXzHeadFaceCount();
    }

    /**
     * Toggles one student in or out of the selection on each row tap, then refreshes the adapter
     * and the finish label.
     */
    public class StudentListOnItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            try {
                StudentRo studentRo = studentList.get(position);
                // contains and remove rely on StudentRo equality, so two equal roster entries
                // toggle together.
                if (selStudentList.contains(studentRo)) {
                    selStudentList.remove(studentRo);
                } else {
                    selStudentList.add(studentRo);
                }
                // The adapter is normally already built by the 626023 message; this branch covers
                // a tap before that happens and builds it with the current lists.
                if (adapter == null) {
                    adapter = new HouseHolderListAdapter(ClassAlbumAddAttentionHouseholderActivity.this, ClassAlbumAddAttentionHouseholderActivity.this, studentList, selStudentList);
                    listView.setAdapter(adapter);//添加到listView中
                } else {
                    adapter.setSelStudentList(selStudentList);
                    adapter.notifyDataSetChanged();
                }
                // Any exception here, for example a tap before the response arrays exist, is
                // caught and ignored, leaving the label unchanged.
                int iStundentCount = studentArrays.size();
                int iTeacherCount = teacherArrays.size();
                int tempCount = iStundentCount + iTeacherCount;
                int iselStundentCount = selStudentList.size();
                int iselTeacherCount = selTeacherList.size();
                int iselTempCount = iselStundentCount + iselTeacherCount;
                String desi = "完成" + "(" + iselTempCount + "/" + tempCount + ")";
                finish.setText(desi);//完成个数
            } catch (Exception e) {

            }
        }
    }

    //老师列表点击处理
    public class TeacherListOnItemClickListener implements AdapterView.OnItemClickListener {

        /**
         * Toggles one teacher in or out of the selection on each row tap, then refreshes the
         * teacher adapter and the finish label.
         */
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            try {
                TeacherRo teacherRo = teacherList.get(position);
                if (selTeacherList.contains(teacherRo)) {
                    selTeacherList.remove(teacherRo);
                } else {
                    selTeacherList.add(teacherRo);
                }
                if (teacherAdapter == null) {
                    teacherAdapter = new TeacherListAdapter(ClassAlbumAddAttentionHouseholderActivity.this, ClassAlbumAddAttentionHouseholderActivity.this, teacherList, selTeacherList);
                    teacherListView.setAdapter(adapter);//添加到listView中
                } else {
                    teacherAdapter.setSelTeacherList(selTeacherList);
                    teacherAdapter.notifyDataSetChanged();
                }
                // Unlike the student listener, this count uses the parsed lists. The two agree as
                // long as each array element produced exactly one list entry.
                int iStundentCount = studentList.size();
                int iTeacherCount = teacherList.size();
                int tempCount = iStundentCount + iTeacherCount;
                int iselStundentCount = selStudentList.size();
                int iselTeacherCount = selTeacherList.size();
                int iselTempCount = iselStundentCount + iselTeacherCount;
                String desi = "完成" + "(" + iselTempCount + "/" + tempCount + ")";
                finish.setText(desi);//完成个数
            } catch (Exception e) {

            }
        }
    }
}
