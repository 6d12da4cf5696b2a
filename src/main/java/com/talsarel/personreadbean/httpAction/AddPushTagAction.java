/*
 * Sends the request that binds this client for push on the server: a fixed endpoint and
 * caller-supplied parameters sent as JSON. It reads result and message back from the reply.
 */
package com.talsarel.personreadbean.httpAction;

import com.talsarel.personreadbean.common.util.BaseBusiness;
import com.talsarel.personreadbean.common.util.OtherUtil;
import com.lidroid.xutils.util.LogUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AddPushTagAction implements BaseBusiness {
	private String resultMsg = null;
	private String result = null;
	private HashMap<String, String> parameters = null;
	@Override
	public String toJson() {
		return "http://v1.app-host.example/api/client.php?action=center:bind_baidu_push";
	}

	@Override
	public void setRequestParameters(HashMap<String, String> parameters) {
		this.parameters = parameters;
	}

	@Override
	public JSONObject getRequestJsonObject() {
		return OtherUtil.getParamsJson(parameters);
	}

	@Override
	public void fromJson(JSONObject jsonObject) {
		try {
				// result is read before message. If a key is missing, the JSONException is only
				// logged, and every field not yet read stays null.
				result = jsonObject.getString("result");
				resultMsg = jsonObject.getString("message");
				LogUtils.i("bind_baidu_push success?  " + result);
				if (result.equals("0")) { // 成功
				}
		} catch (JSONException e) {
			LogUtils.e(e.toString());
		}
	}

	public String getResultMsg() {
		return resultMsg;
	}

	public String getResult() {
		return result;
	}

	
}
