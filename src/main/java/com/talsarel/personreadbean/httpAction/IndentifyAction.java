/*
 * Builds one of three SMS-related requests, chosen by an integer type. toJson picks the endpoint
 * URL for that type, and setRequestParameters stores the caller's map. getRequestJsonObject turns
 * that map into the request body through OtherUtil, and fromJson reads result and message from the
 * reply. fromJson empties and drops the stored map, so parameters must be set again before the
 * object is reused.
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

public class IndentifyAction implements BaseBusiness {

	private HashMap<String, String> parameters = null;
	private Context c;
	/**
	 * These three constants are the only type values toJson recognises.
	 */
	private final int GET_MASK = 1;
	private final int NEXT_INVITE = 2;
	private final int SUBMIT_PASSWD = 3;

	private String resultMsg = null;
	private String result = null;
	/**
	 * Any value other than 1, 2 or 3, including this initial -1, falls to the default branch of
	 * toJson and yields a null URL.
	 */
	private int type = -1;

	/**
	 * @param type type 1代表获取验证码,2代表校验验证码,3代表修改密码
	 */
	public IndentifyAction(int type) {
		this.type = type;
	}

	public IndentifyAction(Context c, int type) {
		this.c = c;
		this.type = type;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	@Override
	public String toJson() {
		// Returns the endpoint URL rather than JSON; for example, type 2 selects the SMS
		// verification endpoint, while type 0 or 4 leaves url null.
		String url = null;
		switch (type) {
		case GET_MASK:
			url = "http://v1.service.example/api/client.php?action=public:send_message";
			break;

		case NEXT_INVITE:
			url = "http://v1.service.example/api/client.php?action=public:verify_sms";
			break;
		case SUBMIT_PASSWD:
			url = "http://v1.service.example/api/client.php?action=public:sms_edit_pwd";
			break;
		default:
			break;
		}
		return url;
	}

	@Override
	public JSONObject getRequestJsonObject() {
		return OtherUtil.getParamsJson(parameters);
	}

	@Override
	public void fromJson(JSONObject src) {
		try {
			// getString throws when a key is absent, so if result is present but message is not,
			// result is updated while resultMsg keeps its previous value.
			result = src.getString("result");
			resultMsg = src.getString("message");
		} catch (JSONException e) {
			
		} finally {
			// 请求参数只用一次，解析后释放
			if (parameters != null) {
				// This also empties the caller's own map, because setRequestParameters keeps the
				// same reference rather than a copy.
				parameters.clear();
				parameters = null;
			}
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
