/*
 * Runs the first login page: it fills the phone and password fields from the FILE_LOGIN
 * preferences or from saved instance state, checks input when the login button is pressed, and
 * posts the message built by Md5Util.organizeLoginMsg over HTTP. The HTTP callback parses the JSON
 * reply, replaces each returned baby record in the local User table, and passes the outcome to
 * mHandler as a Message. handleMessage then stops the progress dialog, shows a toast, or calls
 * newLoginResult, which opens MainActivity for one baby or the baby picker for several.
 * sharedUserSave writes the credentials back to preferences. appContext must be set in onAttach
 * before onCreateView opens the database and before the handler shows any toast.
 */
package com.talsarel.personreadbean.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.talsarel.personreadbean.MainActivity;
import com.talsarel.personreadbean.MyApplication;
import com.talsarel.personreadbean.MyWebViewActivity;
import com.talsarel.personreadbean.R;
import com.talsarel.personreadbean.baby.BabySelChangeActivity;
import com.talsarel.personreadbean.common.db.DataHelper;
import com.talsarel.personreadbean.common.helper.HttpUtils;
import com.talsarel.personreadbean.common.helper.VolleyHelper;
import com.talsarel.personreadbean.common.pojo.User;
import com.talsarel.personreadbean.common.util.FileUtils;
import com.talsarel.personreadbean.common.util.Md5Util;
import com.talsarel.personreadbean.common.util.NetworkHelper;
import com.talsarel.personreadbean.common.util.OtherUtil;
import com.talsarel.personreadbean.common.util.PreferencesHelper;
import com.talsarel.personreadbean.common.util.ProgressDialogUtil;
import com.talsarel.personreadbean.common.util.StorageUtils;
import com.talsarel.personreadbean.common.util.UserUtil;
import com.talsarel.personreadbean.common.view.MyHandler;
import com.talsarel.personreadbean.constant.FamilyConstant;
import com.talsarel.personreadbean.httpAction.LoginAction;
import com.google.gson.Gson;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.tencent.connect.auth.QQAuth;
import com.tencent.open.wpa.WPA;
import com.umeng.analytics.MobclickAgent;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

public class FirstFragment extends Fragment {
    private static final String TAG = FirstFragment.class.getSimpleName();
    @ViewInject(R.id.phone_edt)
    private EditText userNameEdt;
    /**
     * Working copy of the phone number. initVar loads it from preferences, restoreAndInit from the
     * bundle, and loginBt from the field. newLogin and sharedUserSave read this copy, not the
     * EditText.
     */
    private String userName = null;
    @ViewInject(R.id.passwd_edt)
    private EditText passwdEdt;
    private String userPasswd = null;
    @ViewInject(R.id.RememberPassword)
    private CheckBox m_rememberCheckBox;
    @ViewInject(R.id.btn_login)
    private Button loginBt;
    @ViewInject(R.id.get_passwd_tv)
    private TextView getPasswdTv;
    @ViewInject(R.id.login_invite_ibt)
    private ImageButton loginFromInviteIbtn;
    private User mUser;
    private LoginAction mLoginAction;
    /**
     * Comes from argument key "1". When true, initVar fills the fields but skips the automatic
     * login.
     */
    private boolean isBackFromInvite = false;
    /**
     * Comes from argument key "14". When true, the automatic login is also skipped, because the
     * account is being changed.
     */
    private boolean isChageAccount = false;
    private String responses = null;
    @ViewInject(R.id.text_desc)
    private TextView text_desc;
    @ViewInject(R.id.online_customer)
    private TextView online_customer;
    @ViewInject(R.id.qq_img)
    private ImageView qq_img;
    /**
     * Application context taken in onAttach. Preferences, the database helper and the handler's
     * toasts use it, so they keep working after getActivity().finish() has been called.
     */
    private Context appContext;

    /**
     * Opened in onCreateView and closed in onDestroyView. newLogin deletes old rows through
     * sqlitedb but inserts new ones through an ORMLite Dao that comes from OpenHelperManager.
     */
    private DataHelper myOpenHelper;
    private SQLiteDatabase sqlitedb;
    /**
     * Static copy of the phone field for error-log reports. It is refreshed each time the field is
     * read or filled.
     */
    public static String errorLogMobile;/*用来日志上报 errorLog*/

    @ViewInject(R.id.tvTerm)
    private TextView mTvterm;
    @ViewInject(R.id.checkTerm)
    private CheckBox mCheckTerm;

    @ViewInject(R.id.schoolName)
    private TextView mSchoolNameTv;
    @ViewInject(R.id.bottomLay)
    private LinearLayout mSchoolNameInfoLinear;
    /**
     * An empty value hides the bottom school bar in bindView. Only initVar sets it, so after a
     * state restore the bar stays hidden.
     */
    private String mSchoolName = "";


    @Override
    public void onAttach(Activity activity) {
        appContext = activity.getApplicationContext();
        // mHandler is an instance field built before onAttach runs, so it can only get its context
        // here.
        mHandler.setContext(appContext);
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(
                R.layout.fragment_login_page1, container, false);
        try {
            // Injection has to come before the focus listener is set. Any exception is swallowed,
            // so the inflated view is still returned even if opening the database fails.
            ViewUtils.inject(this, view);
            myOpenHelper = new DataHelper(appContext);
            sqlitedb = myOpenHelper.getWritableDatabase();
            userNameEdt.setOnFocusChangeListener(new onAccoutEditFousChangedLisener());

        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    //友盟统计
    @Override
    public void onResume() {
        super.onResume();
        // Umeng page timing. It pairs with onPageEnd in onPause and must use the same page name
        // there.
        MobclickAgent.onPageStart("登入");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("登入");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with getWritableDatabase in onCreateView, so each new view opens its own handle.
        if (null != sqlitedb)
            sqlitedb.close();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        try {
            // On restore, the name and password come from the bundle. A missing "8" flag defaults
            // to true here, so the password is put back into its field, while initVar defaults the
            // same flag to false.
            if (savedInstanceState != null) {
                //Restore the fragment's state here
                restoreAndInit(savedInstanceState);
                SharedPreferences mShardPreferenceLogin = appContext.getSharedPreferences("FILE_LOGIN", appContext.MODE_PRIVATE);
                boolean isAutoLogin = mShardPreferenceLogin.getBoolean("8", true);
                bindView(isAutoLogin);
            } else {
                //Initialize the fragment
                initVar();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        try {
            Bundle data = new Bundle();
            // Stored under keys "0" and "1", which are the keys restoreAndInit reads back.
            userName = userNameEdt.getText().toString();
            errorLogMobile = userNameEdt.getText().toString();/*给log提供一份*/
            userPasswd = passwdEdt.getText().toString();
            data.putString("0", userName);
            data.putString("1", userPasswd);
            outState.putAll(data);
            super.onSaveInstanceState(outState);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initVar() {
        try {
            // Bundle.getBoolean returns false for an absent key, so a fragment with no arguments
            // counts as neither returning from invite nor changing account.
            Bundle data = getArguments();
            if (data != null) {
                isChageAccount = data.getBoolean("14");
                isBackFromInvite = data.getBoolean("1");
            }

            // Loads the stored user and makes it the current user in UserUtil before any login
            // reply arrives.
            mUser = UserUtil.getUser(appContext);
            UserUtil.setmUser(mUser);
            errorLogMobile = userNameEdt.getText().toString();/*给log提供一份*/

            SharedPreferences mShardPreferenceLogin = appContext.getSharedPreferences("FILE_LOGIN", appContext.MODE_PRIVATE);
            // Preference keys: "0" is the phone, "1" the password, "7" the school name, "8" the
            // remember flag. The "" defaults keep the equals checks below from meeting null.
            userName = mShardPreferenceLogin.getString("0", "");
            userPasswd = mShardPreferenceLogin.getString("1", "");
            mSchoolName = mShardPreferenceLogin.getString("7", "");
            boolean isAutoLogin = mShardPreferenceLogin.getBoolean("8", false);

            bindView(isAutoLogin);

            // With no network, no request is made. The no-network toast shows only when
            // FamilyConstant.startOutOfLineLogin is false.
            if (!NetworkHelper.getNetStatus(getActivity())) {
                if (!FamilyConstant.startOutOfLineLogin) {
                    Toast.makeText(getActivity(), getActivity().getString(R.string.no_net), Toast.LENGTH_LONG).show();
                }
            } else {
                // Auto-login needs a saved phone and password, no invite return, no account
                // change, and "8" set to true. Example: phone and password saved, "8" true, no
                // arguments: the progress dialog starts and newLogin is sent. If "8" is false, the
                // phone is shown but nothing is sent.
                if (!userName.equals("") && !userPasswd.equals("")
                        && !isBackFromInvite) {
                    if (!isChageAccount && isAutoLogin) {//账号也不是修改出来的，且自动登录
                        ProgressDialogUtil.startProgressBar(getActivity(), "登入中...");
                        newLogin();
                        if (isChageAccount) {
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes userName into the phone field and shows or hides the school bar. Only when isAuto is
     * true does it tick the remember box and fill the password. Otherwise it unticks the box and
     * leaves the password field as it is.
     */
    private void bindView(Boolean isAuto) {
        try {
            userNameEdt.setText(userName);
            if (mSchoolName.equals("")) {
                mSchoolNameInfoLinear.setVisibility(View.GONE);
            } else {
                mSchoolNameInfoLinear.setVisibility(View.VISIBLE);
                mSchoolNameTv.setText(mSchoolName);
            }
            if (isAuto) {
                m_rememberCheckBox.setChecked(true);
                errorLogMobile = userNameEdt.getText().toString();/*给log提供一份*/
                passwdEdt.setText(userPasswd);
            } else {
                m_rememberCheckBox.setChecked(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Bundle.getString returns null for an absent key. mUser is reloaded from storage, because the
     * fragment instance is new.
     */
    private void restoreAndInit(Bundle savedInstanceState) {
        try {
            userName = savedInstanceState.getString("0");
            userPasswd = savedInstanceState.getString("1");
            mUser = UserUtil.getUser(appContext);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the login request. The callback runs later and reports through mHandler with these
     * codes: 626050 for success carrying the user list, 626008 for the server's ret_msg, 626001
     * for the network-error text, and 626051 for an exception while building or sending.
     */
    private void newLogin() {
        try {
            Map<String, String> params = new HashMap<String, String>();
            String requestLoginMsg = Md5Util.organizeLoginMsg(userName, userPasswd);
            HttpUtils.loadJsonStringPost(getActivity(), "https://interface.kidsapp.example/mycen/interface3.0/login",
                    requestLoginMsg, "memberLogin", new HttpUtils.OnHttpListener() {
                @Override
                public <T> void onResponseJson(T response) {
                    // A null or empty reply is treated the same as a failed request and reported
                    // with code 626001.
                    if (response != null && !"".equals(response)) {
                        JSONObject obj = JSONObject.fromObject(response);

                        List<User> userList = new ArrayList<User>();
                        // Only a ret_code of "0000" counts as success. Any other code shows the
                        // server's ret_msg.
                        if (null != obj.getString("ret_code")
                                && "0000".equals(obj.getString("ret_code"))) {
                            try {
                                //"ret_data":[{},{},{}]
                                JSONArray myArrays = obj.getJSONArray("ret_data");

                                // Each ret_data entry becomes one User through Gson, and classname
                                // is then set explicitly from class_name. An empty array still
                                // reports success, with an empty list.
                                if (myArrays != null && myArrays.size() > 0) {
                                    Dao<User, Integer> userDao;
                                    userDao = OpenHelperManager.getHelper(appContext, DataHelper.class).getDao(User.class);

                                    for (int i = 0; i < myArrays.size(); i++) {
                                        JSONObject jsonObj = myArrays.getJSONObject(i);
                                        Gson gson = new Gson();
                                        User user = gson.fromJson(jsonObj.toString(), User.class);
                                        user.setClassname(jsonObj.getString("class_name"));
                                        userList.add(user);

                                        // Removes the stored row with the same baby_id before
                                        // inserting, so logging in twice leaves one row per baby.
                                        // Example: two logins that both return baby_id 7 end with
                                        // a single row for 7.
                                        sqlitedb.delete("User",
                                                "baby_id = ?",
                                                new String[]{user.getBaby_id() + ""});

                                        userDao.create(user);
                                    }
                                    OpenHelperManager.releaseHelper();
                                }
                            } catch (SQLException e) {
                                e.printStackTrace();
                            }

                            if (userList != null && userList.size() > 0) {
                                // The first user becomes the current user. For a single-baby
                                // account, newLoginResult reads this user back through
                                // UserUtil.getmUser.
                                UserUtil.setmUser(userList.get(0));
                            }
                            // The list travels as msg.obj, and the 626050 branch casts it back to
                            // List<User>.
                            Message msg = mHandler.obtainMessage(626050, userList);
                            mHandler.sendMessage(msg);
                        } else {
                            String tempRetMsg = obj.getString("ret_msg");
                            Message msg = mHandler.obtainMessage(626008, tempRetMsg);
                            mHandler.sendMessage(msg);
                        }
                    } else {
                        String tempRetMsg = getResources().getString(
                                R.string.net_error);
                        Message msg = mHandler.obtainMessage(626001, tempRetMsg);
                        mHandler.sendMessage(msg);
                    }
                }

                @Override
                public void onHttpFail(VolleyError error) {
                    String tempRetMsg = getResources().getString(
                            R.string.net_error);
                    Message msg = mHandler.obtainMessage(626001, tempRetMsg);
                    mHandler.sendMessage(msg);
                }
            });
        } catch (Exception e) {
            // The 626051 message carries a fixed "登录失败" text, so the handler's toast always has
            // something to show.
            e.printStackTrace();
            String tempRetMsg = "登录失败";
            Message msg = mHandler.obtainMessage(626051, tempRetMsg);
            mHandler.sendMessage(msg);
            e.printStackTrace();
        }
    }

    /**
     * Receives every login outcome on the handler's thread. Each branch stops the progress dialog
     * started by loginBt or initVar. Code -1 goes to oldLoginResult.
     */
    private MyHandler mHandler = new MyHandler(true) {
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case -1:
                        oldLoginResult();
                        ProgressDialogUtil.stopProgressBar();
                        break;
                    // 626001, 626008 and 626051 behave the same way: stop the dialog, then show
                    // the carried text only if it is non-empty.
                    case 626001:
                        ProgressDialogUtil.stopProgressBar();
                        String tempRetMsg = (String) msg.obj;
                        if (tempRetMsg != null && !"".equals(tempRetMsg)) {
                            Toast.makeText(appContext, tempRetMsg, Toast.LENGTH_LONG).show();
                        }
                        break;
                    case 626008:
                        ProgressDialogUtil.stopProgressBar();
                        String tempRetMsg2 = (String) msg.obj;
                        if (tempRetMsg2 != null && !"".equals(tempRetMsg2)) {
                            Toast.makeText(appContext, tempRetMsg2, Toast.LENGTH_LONG).show();
                        }
                        break;
                    // Success path: the list is stored in UserUtil and newLoginResult picks the
                    // next screen. The toast uses appContext, so it still shows after
                    // newLoginResult has finished the activity.
                    case 626050:
                        List<User> userList = new ArrayList<User>();
                        userList = (List<User>) msg.obj;

                        UserUtil.setUserList(userList);
                        newLoginResult(userList);

                        ProgressDialogUtil.stopProgressBar();

                        Toast.makeText(appContext, "登录成功"
                                , Toast.LENGTH_LONG).show();
                        break;
                    case 626051:
                        ProgressDialogUtil.stopProgressBar();
                        String tempRetMsg1 = (String) msg.obj;
                        if (tempRetMsg1 != null && !"".equals(tempRetMsg1)) {
                            Toast.makeText(appContext, tempRetMsg1, Toast.LENGTH_LONG).show();
                        }
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Runs after the switch even when a branch has thrown, because the exception is caught
            // inside the try.
            super.handleMessage(msg);
        };
    };

    /**
     * Checks run in order and stop at the first failure: empty or null input, then the phone
     * format through OtherUtil.checkPhoneNum, then the password through OtherUtil.checkInput. Each
     * failure shows its own toast and returns false. If a check throws, the method falls through
     * and returns true.
     */
    private boolean checkLoginData(String userName, String userPasswd) {
        try {
            if (userName == null || userPasswd == null || userName.equals("")
                    || userPasswd.equals("")) {
                Toast.makeText(getActivity(), getString(R.string.longin_input_error),
                        Toast.LENGTH_LONG).show();
                return false;
            } else if (!OtherUtil.checkPhoneNum(userName)) {
                Toast.makeText(getActivity(), getString(R.string.longin_input_phone_error),
                        Toast.LENGTH_LONG).show();
                return false;
            } else if (!OtherUtil.checkInput(userPasswd)) {
                Toast.makeText(getActivity(), getString(R.string.longin_input_passwd_error),
                        Toast.LENGTH_LONG).show();
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Routes by list size. One user opens MainActivity with that user under extra "8". More than
     * one saves the credentials from the first user and opens BabySelChangeActivity. An empty list
     * only shows a toast. Example: ret_data with three babies gives a list of size 3, which opens
     * the picker.
     */
    private void newLoginResult(List<User> list) {
        try {
            if (list != null && list.size() > 0) {
                if (list.size() == 1) {
                    mUser = UserUtil.getmUser();
                    if (mUser != null) {
                        // Clears the Upload cache directory before the new session starts in
                        // MainActivity.
                        FileUtils.deleteFile(StorageUtils.getCecheFileRoot()
                                + "Upload");
                        // Passes page_key from the login activity's intent on to MainActivity
                        // unchanged, or null if it was absent.
                        String pageKeyStr = this.getActivity().getIntent()
                                .getStringExtra("page_key");
                        Intent toMainAct = new Intent(getActivity(),
                                MainActivity.class);
                        toMainAct.putExtra("page_key", pageKeyStr);
                        toMainAct.putExtra("8", mUser);
                        startActivity(toMainAct);
                        getActivity().finish();

                        // Saving after finish() still works, because finish only schedules the
                        // activity's destruction and the fields and views are still readable.
                        sharedUserSave(mUser.getUserid(), userName,
                                userPasswd, list.get(0).getSchool_name());
                    }
                } else {
                    sharedUserSave(list.get(0).getUserid(), userName, userPasswd,
                            list.get(0).getSchool_name());

                    UserUtil.setUserList(list);

                    Intent intent = new Intent(appContext, BabySelChangeActivity.class);
                    startActivity(intent);
                    getActivity().finish();
                }
            } else {
                Toast.makeText(appContext, "该帐号还没有宝宝啦", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Result "0" means success. The trimmed baby count then picks the screen: above zero opens
     * MainActivity, otherwise PerfectInfoActivity. Any other result puts the typed credentials
     * back in the fields and shows the action's message.
     */
    private void oldLoginResult() {
        try {
            if (mLoginAction.getResult() != null
                    && mLoginAction.getResult().equals("0")) {
                mUser = mLoginAction.getmUser();
                String babyConut = mUser.getBaby_count();

                FileUtils.deleteFile(StorageUtils.getCecheFileRoot()
                        + "Upload");
                // Example: " 2 " trims to 2, which opens MainActivity, and "0" opens
                // PerfectInfoActivity. A value that is not a number throws, and the catch below
                // absorbs it.
                if (Integer.parseInt(babyConut.trim()) > 0) {
                    String pageKeyStr = this.getActivity().getIntent()
                            .getStringExtra("page_key");
                    /* MainActivity */
                    Intent toMainAct = new Intent(getActivity(),
                            MainActivity.class);
                    toMainAct.putExtra("page_key", pageKeyStr);
                    toMainAct.putExtra("8", mUser);
                    startActivity(toMainAct);
                    getActivity().finish();

                    // With the remember box unticked, the phone, password and school name are
                    // saved as blanks and only the user id is kept.
                    if (m_rememberCheckBox.isChecked()) {
                        sharedUserSave(mUser.getUserid(), userName,
                                userPasswd, mUser.getSchool_name());
                    } else {
                        sharedUserSave(mUser.getUserid(), "", "", "");
                    }
                } else { /* 宝宝信息不完善，完善宝宝信息 */
                    Intent toPerfect = new Intent(getActivity(), PerfectInfoActivity.class);
                    toPerfect.putExtra("8", mUser);
                    startActivity(toPerfect);
                    getActivity().finish();
                }
            } else {
                userNameEdt.setText(userName);
                errorLogMobile = userNameEdt.getText().toString();/*给log提供一份*/
                passwdEdt.setText(userPasswd);

                Toast.makeText(appContext, mLoginAction.getResultMsg(),
                        Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //保存用户属性
    private void sharedUserSave(String userId, String userName, String userPwd,
                                String schoolName) {
        // Each put is committed on its own. "0" gets the phone and "88" the user id. "1" gets the
        // password only when remember is ticked, so an unticked box leaves any older saved
        // password in place. "8" records the box state and "7" the school name.
        try {
            SharedPreferences mSharePreferenceLogin = appContext.getSharedPreferences("FILE_LOGIN",
                    Context.MODE_PRIVATE);
            mSharePreferenceLogin.edit().putString("0", userName).commit();
            mSharePreferenceLogin.edit().putString("88", userId).commit();
            if (m_rememberCheckBox.isChecked()) {
                mSharePreferenceLogin.edit().putString("1", userPwd).commit();
            }
            // Writing false here means the next initVar fills only the phone field and sends no
            // automatic login.
            mSharePreferenceLogin.edit().putBoolean("8", m_rememberCheckBox.isChecked()).commit();
            mSharePreferenceLogin.edit().putString("7", schoolName).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*初始化QQ的客服*/
    @OnClick(R.id.qq_img)
    public void qqLogin(View view) {
            /*实例化一个QQAuth对象,将appid值传入*/
        try {
            // A non-empty "customer_qq" preference overrides the default contact number used
            // below.
            String currentQQ = appContext.getSharedPreferences("FILE_LOGIN", appContext.MODE_PRIVATE).getString("customer_qq", "");

            QQAuth mqqAuth = QQAuth.createInstance("YOUR_QQ_APP_ID", getActivity());
            //实例化一个WPA对象
            WPA mWPA = new WPA(getActivity(), mqqAuth.getQQToken());
            //使访客进入WPA聊天界面
            String ESQ = "123456789"; /*客户QQ号*/
            if (currentQQ != null && !"".equals(currentQQ)) {
                ESQ = currentQQ;
            }

            // A non-zero return from startWPAConversation is shown to the user with its error
            // code.
            int ret = mWPA.startWPAConversation(getActivity(), ESQ, "");
            if (ret != 0) {
                Toast.makeText(getActivity(), "抱歉，联系客服出现了错误~. error:" + ret, Toast.LENGTH_LONG).show();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    /**
     * Steps run in order: the terms box must be ticked, checkLoginData must pass, and the network
     * must be available. Only then do the progress dialog and newLogin start. The fields are
     * copied first, so they are current even if a check fails.
     */
    @OnClick(R.id.btn_login)
    public void loginBt(View view) {//登录按钮
        try {
            userName = userNameEdt.getText().toString();
            errorLogMobile = userNameEdt.getText().toString();/*给log提供一份*/
            userPasswd = passwdEdt.getText().toString();
            if (mCheckTerm.isChecked()) {
                if (checkLoginData(userName, userPasswd)) {
                    if (NetworkHelper.isNetworkAvailable(getActivity())) {
                        ProgressDialogUtil.startProgressBar(getActivity(), "登入中...");
                        newLogin();
                    } else {
                        ProgressDialogUtil.stopProgressBar();
                        Toast.makeText(getActivity(), getActivity()
                                .getString(R.string.no_connect_net), Toast.LENGTH_LONG).show();
                    }
                } else {
                    ProgressDialogUtil.stopProgressBar();
                }
            } else {
                Toast.makeText(getActivity(), "请勾选使用协议", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same chat flow as qqLogin, but it always uses the default contact number and has no
     * try/catch around it.
     */
    @OnClick(R.id.online_customer)
    public void setOnline_customer(View v) {
        /*实例化一个QQAuth对象,将appid值传入*/
        QQAuth mqqAuth = QQAuth.createInstance("YOUR_QQ_APP_ID", getActivity());
        //实例化一个WPA对象
        WPA mWPA = new WPA(getActivity(), mqqAuth.getQQToken());
        //使访客进入WPA聊天界面
        String ESQ = "123456789"; /*客户QQ号*/
        int ret = mWPA.startWPAConversation(getActivity(), ESQ, "");
        if (ret != 0) {
            Toast.makeText(getActivity(), "抱歉，联系客服出现了错误~. error:" + ret, Toast.LENGTH_LONG).show();
        }
    }


    @OnClick(R.id.loginOkHttpId)
    public void onTestOkHttp(View v) {
        // Opens the MainActivity of the okhttputils_demo package.
        Intent intent = new Intent(getActivity(), com.ixvilia.okhttputils_demo.MainActivity.class);
        startActivity(intent);
    }


    @OnClick(R.id.tvTerm)
    public void onTerm(View v) {
        // Plays the alpha animation on the tapped view, then opens the terms page in
        // MyWebViewActivity through the "URL" extra.
        PreferencesHelper.startAlphaAnimIn(v);
        String url = "http://www.kidsapp.example/web_dpage/agree.html";
        Intent intent = new Intent(getActivity(), MyWebViewActivity.class);
        intent.putExtra("URL", url);
        startActivity(intent);
    }

    @OnClick(R.id.get_passwd_tv)
    public void getPasswdTv(View view) {
        try {
            // Sets the application-wide forget_key_flag to "1" before starting
            // ForgetPasswordActivity.
            MyApplication.forget_key_flag = "1";

            Intent getPasswdIntent = new Intent(getActivity(),
                    ForgetPasswordActivity.class);
            startActivity(getPasswdIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the container with a new SecondFragment using the page animations, then tells the
     * host LoginActivity about it. If the host is not a LoginActivity, the cast throws and the
     * catch absorbs it.
     */
    @OnClick(R.id.login_invite_ibt)
    public void loginFromInviteIbtn(View view) {
        try {
            //切换到SecondFragment，并把新fragment交给LoginActivity
            FragmentTransaction ft = getFragmentManager()
                    .beginTransaction();
            ft.setCustomAnimations(R.anim.login_page_in,
                    R.anim.login_page_out);
            SecondFragment second = new SecondFragment();
            ft.replace(R.id.container, second);
            ft.commit();
            ((LoginActivity) getActivity()).setContentFragment(second);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onStop() {
        super.onStop();
        // Cancels every request held by the VolleyHelper instance whenever the page stops.
        VolleyHelper.getInstance(getActivity()).cancelAllRequest();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * 失去焦点时检查手机号格式
     **/
    public class onAccoutEditFousChangedLisener implements View.OnFocusChangeListener {
        /**
         * Checks the phone only when the field loses focus, using PreferencesHelper.checkPhoneNum
         * rather than the OtherUtil check used on submit. A bad number gets a white error text and
         * a shake, and a valid one clears the error.
         */
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {

            } else {
                try {
                    if (!PreferencesHelper.checkPhoneNum(userNameEdt.getText().toString())) {
                        userNameEdt.setError(Html.fromHtml("<font color=#ffffff>请输入正确的电话格式</font>"));
                        PreferencesHelper.shake(userNameEdt, getActivity());
                    } else {
                        userNameEdt.setError(null);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
