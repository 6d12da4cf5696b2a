/*
 * Sends the registration-completion request and reads back the result, message, days and baby_id
 * from the reply. Callers set the request map, post it, then pass the reply to fromJson and read
 * the getters.
 */
package com.talsarel.personreadbean.httpAction;

import android.content.Context;

import com.talsarel.personreadbean.common.util.BaseBusiness;
import com.talsarel.personreadbean.common.util.OtherUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PerfectInfoAction implements BaseBusiness {
	private HashMap<String, String> parameters = null;// 请求参数
	// "接口返回"
	private String resultMsg = null;// 错误信息
	private String result = null;// 0:成功 1:失败
	private String days = null;
	private String baby_id = null;
	private Context c;

	public PerfectInfoAction() {

	}

	public PerfectInfoAction(Context c) {
		this.c = c;
	}

	@Override
	public String toJson() {
		return "http://v1.app.example/api/client.php?action=public:reg_improve";
	}

	@Override
	public JSONObject getRequestJsonObject() {
		return OtherUtil.getParamsJson(parameters);
	}

	@Override
	public void fromJson(JSONObject jsonObject) {
		try {
			// The keys are read in order and the first missing one throws; e.g. without "days",
			// result and resultMsg are set but days and baby_id keep their old values.
			result = jsonObject.getString("result");
			resultMsg = jsonObject.getString("message");
			days = jsonObject.getString("days");
			baby_id =jsonObject.getString("baby_id");
		} catch (JSONException e) {
			e.printStackTrace();
		} 
	}

	@Override
	public void setRequestParameters(HashMap<String, String> map) {
		// This map is kept after fromJson, so the same request can be rebuilt.
		this.parameters = map;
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

	public void setDays(String days) {
		this.days = days;
	}

	public String getBaby_id() {
		return baby_id;
	}

	public void setBaby_id(String baby_id) {
		this.baby_id = baby_id;
	}
	
	
}
