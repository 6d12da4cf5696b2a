/*
 * Adds a photo to an existing entry. Callers key the map with MID, BABY_ID and ZUJI_ID, where
 * ZUJI_ID is the same key string PostTrackAction reads its returned id from. setRequestParameters
 * stores the map, getRequestJsonObject converts it for the endpoint from toJson, and fromJson
 * records result and message.
 */
package com.talsarel.personreadbean.httpAction;

import com.talsarel.personreadbean.common.util.BaseBusiness;
import com.talsarel.personreadbean.common.util.OtherUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 类描述：微记添加图片
 */

public class PostTrackPicAction implements BaseBusiness {
	private HashMap<String, String> parameters = null;
	private String resultMsg = null;
	private String result = null;

	private static final String RESULT = "result";
	private static final String MESSAGE = "message";
	public static final String MID = "mid";
	public static final String BABY_ID = "baby_id";
	/**
	 * Public here because it is a request key, unlike the private response keys above.
	 */
	public static final String ZUJI_ID = "zuji_id";

	@Override
	public String toJson() {
		return "http://v1.service.example/api/client.php?action=zuji:zuji_add_photo";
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
	public void fromJson(JSONObject src) {
		try {
			result = src.getString(RESULT);
			resultMsg = src.getString(MESSAGE);
		} catch (JSONException e) {
			// On a malformed reply the trace is printed and the fields keep whatever was read
			// before the failure.
			e.printStackTrace();
		}
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getResultMsg() {
		return resultMsg;
	}

	public void setResultMsg(String resultMsg) {
		this.resultMsg = resultMsg;
	}
}
