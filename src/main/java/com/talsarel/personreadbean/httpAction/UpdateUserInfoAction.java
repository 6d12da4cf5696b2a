/*
 * Saves edited profile information. The map passed to setRequestParameters is converted by
 * getRequestJsonObject for the endpoint from toJson. fromJson reads result, message and a days
 * value from the reply. days also has a public setter, so a caller can overwrite the parsed value.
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

public class UpdateUserInfoAction implements BaseBusiness {
	private HashMap<String, String> parameters = null;
	private String resultMsg = null;
	private String result = null;
	private String days = null;
	private Context c;

	public UpdateUserInfoAction() {
		super();
	}

	public UpdateUserInfoAction(Context c) {
		this.c = c;
	}

	@Override
	public String toJson() {
		String url = null;
		url = "http://v1.service.example/api/client.php?action=center:person_info_save";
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
			// days is read last, so a reply without it still updates result and message; getString
			// returns the value as a string even when the JSON holds a number.
			days = src.getString("days");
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

	public String getDays() {
		return days;
	}

	/**
	 * Overwrites the value fromJson stored, and a later fromJson call replaces it again.
	 */
	public void setDays(String days) {
		this.days = days;
	}

}
