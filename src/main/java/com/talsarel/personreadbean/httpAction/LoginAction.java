/*
 * Sends a login request and turns the server's reply into the logged-in User. Callers set the
 * request map, post getRequestJsonObject to the URL from toJson, then pass the reply to fromJson
 * and read the getters. On a successful reply the user is stored locally and handed to UserUtil.
 */
package com.talsarel.personreadbean.httpAction;

import android.content.Context;

import com.talsarel.personreadbean.common.db.DataHelper;
import com.talsarel.personreadbean.common.pojo.User;
import com.talsarel.personreadbean.common.util.BaseBusiness;
import com.talsarel.personreadbean.common.util.OtherUtil;
import com.talsarel.personreadbean.common.util.UserUtil;
import com.google.gson.Gson;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginAction implements BaseBusiness {

    private static final String TAG = "LoginBusiness";
    private HashMap<String, String> parameters = null;//请求参数

    //返回字段
    private String resultMsg = null;
    private String result = null; // 0: 成功
    private String babyCount = "0"; // 孩子数量
    private User mUser = null;

    private Context c;

    public LoginAction(Context c) {
        this.c = c;
    }

    @Override
    public String toJson() {
        return "http://v1.app.example/api/client.php?action=public:login";
    }

    @Override
    public JSONObject getRequestJsonObject() {
        return OtherUtil.getParamsJson(parameters);
    }

    @Override
    public void fromJson(JSONObject jsonObject) {
        try {
            // getString throws JSONException when a key is missing, so a reply without "message"
            // leaves resultMsg unchanged and skips the user step.
            result = jsonObject.getString("result");
            resultMsg = jsonObject.getString("message");
            if (result.equals("0")) {
                mUser = new User();
                Gson gson = new Gson();
                // Gson maps the whole reply, so User fields come from its top-level keys beside
                // result and message.
                mUser = gson.fromJson(jsonObject.toString(), User.class);
                // 只保留当前登录用户
                try {
                    Dao<User, Integer> dao = OpenHelperManager.getHelper(c, DataHelper.class).getDao(User.class);
                    List<User> list = dao.queryForAll();
                    // Deleting every stored user first leaves this one as the only row; on
                    // SQLException UserUtil is not updated, though mUser is already set.
                    dao.delete(list);
                    dao.create(mUser);
                    UserUtil.setmUser(mUser);
                } catch (SQLException e) {
                    e.printStackTrace();
                } finally {
                    OpenHelperManager.releaseHelper();
                }
            }
        } catch (JSONException e) {
        } finally {
            // The stored map is the caller's own, so this empties the caller's map too; call
            // getRequestJsonObject before fromJson.
            if (parameters != null) {
                parameters.clear();
                parameters = null;
            }
        }
    }

    @Override
    public void setRequestParameters(HashMap<String, String> map) {
        this.parameters = map;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public String getResult() {
        return result;
    }

    public User getmUser() {
        return mUser;
    }


}
