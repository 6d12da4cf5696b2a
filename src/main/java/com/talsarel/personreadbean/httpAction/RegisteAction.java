/*
 * Registers a new account. The map set through setRequestParameters is converted by
 * getRequestJsonObject for the endpoint returned by toJson. fromJson then pulls result, message,
 * the new user id and the user code from the reply. The id and code have only getters, so fromJson
 * is the only place that fills them.
 */
package com.talsarel.personreadbean.httpAction;

import android.content.Context;

import com.talsarel.personreadbean.common.util.BaseBusiness;
import com.talsarel.personreadbean.common.util.OtherUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 类描述：此处不确定，临时写一个
 */

public class RegisteAction implements BaseBusiness {

	private HashMap<String, String> parameters = null;
	private String resultMsg = null;
	private String result = null;
	private String userId = null;
	private String code = null;
	private Context c;

	public String getUserId() {
		return userId;
	}

	public String getCode() {
		return code;
	}

	public RegisteAction() {
		super();
	}

	public RegisteAction(Context c) {
		this.c = c;
	}

	@Override
	public String toJson() {
		// The endpoint is fixed; the null assignment is replaced immediately.
		String url = null;
		url = "http://v1.service.example/api/client.php?action=public:reg";
		return url;
	}

	@Override
	public JSONObject getRequestJsonObject() {
		return OtherUtil.getParamsJson(parameters);
	}

	@Override
	public void fromJson(JSONObject src) {
		try {
			result = src.getString("result");
			resultMsg = src.getString("message");
			// All four keys must be present for every field to update; if userid is absent, result
			// and message are stored but userId and code keep their previous values, which are
			// null on a fresh object.
			userId = src.getString("userid");
			code = src.getString("user_code");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void setRequestParameters(HashMap<String, String> parameters) {
		this.parameters = parameters;
	}

	public String getResultMsg() {
		return resultMsg;
	}

	public String getResult() {
		return result;
	}

}
