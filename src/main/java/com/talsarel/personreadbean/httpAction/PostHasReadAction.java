/*
 * Marks content as read on the server. toJson gives a fixed endpoint URL, getRequestJsonObject
 * converts the map passed to setRequestParameters into the body, and fromJson stores result and
 * message for the getters. fromJson then clears and discards the map, so each request needs a
 * fresh setRequestParameters call.
 */
package com.talsarel.personreadbean.httpAction;

import com.talsarel.personreadbean.common.util.BaseBusiness;
import com.talsarel.personreadbean.common.util.OtherUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 类描述：标记已读
 */

public class PostHasReadAction implements BaseBusiness {
	private HashMap<String, String> parameters = null;
	private String resultMsg = null;
	private String result = null;

	@Override
	public String toJson() {
		return "http://v1.service.example/api/client.php?action=center:set_read";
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
		} catch (JSONException e) {
			
		} finally {
			// The map emptied here is the same object the caller passed in.
			if (parameters != null) {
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
