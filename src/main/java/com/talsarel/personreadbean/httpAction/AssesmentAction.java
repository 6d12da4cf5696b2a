/*
 * Request object whose toJson returns a fixed endpoint address, whose getRequestJsonObject returns
 * the body parsed by setJson, and whose fromJson reads result and message from the reply.
 */
package com.talsarel.personreadbean.httpAction;

import com.talsarel.personreadbean.common.util.BaseBusiness;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AssesmentAction implements BaseBusiness {

	private HashMap<String, String> parameters = null;
	private String resultMsg = null;
	private String result = null;
	private JSONObject json=null;
	@Override
	public String toJson() {
		return "http://v1.school-service.example/api/client.php?action=work:save";
	}

	@Override
	public JSONObject getRequestJsonObject() {
		return json;
	}

	@Override
	public void fromJson(JSONObject jsonObject) {
		// A missing key throws and the exception is swallowed, so message is not read if result is
		// absent; the finally block still empties the parameter map, the same instance the caller
		// passed in.
		try {
			result = jsonObject.getString("result");
			resultMsg = jsonObject.getString("message");
		} catch (JSONException e) {
			//其他情况不做处理
		}finally{
			if(parameters!=null){
				parameters.clear();
				parameters=null;
			}
		}
	}

	@Override
	public void setRequestParameters(HashMap<String, String> parameters) {
		this.parameters = parameters;
	}

	public JSONObject getJson() {
		return json;
	}

	/**
	 * Malformed input is only printed; json keeps its previous value, null at first.
	 */
	public void setJson(String  jsonStr) {
		try {
			json = new JSONObject(jsonStr);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String getResultMsg() {
		return resultMsg;
	}

	public String getResult() {
		return result;
	}

}
