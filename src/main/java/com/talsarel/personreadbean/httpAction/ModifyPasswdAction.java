/*
 * Sends a password-change request and keeps the reply's result code and message. Callers set the
 * request map, post it, then pass the reply to fromJson.
 */
package com.talsarel.personreadbean.httpAction;

import com.talsarel.personreadbean.common.util.BaseBusiness;
import com.talsarel.personreadbean.common.util.OtherUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyPasswdAction implements BaseBusiness {

	private HashMap<String, String> parameters = null;//请求参数
	// "接口返回"
	private String resultMsg = null;// 错误信息
	private String result = null;// 0:成功 1:失败

	@Override
	public String toJson() {
		return "http://v1.app.example/api/client.php?action=center:edit_password";
	}

	@Override
	public JSONObject getRequestJsonObject() {
		return OtherUtil.getParamsJson(parameters);
	}

	@Override
	public void fromJson(JSONObject jsonObject) {
		try {
			// If "result" is missing, neither field changes; if only "message" is missing, result
			// is set and resultMsg keeps its old value.
			result = jsonObject.getString("result");
			resultMsg=jsonObject.getString("message");
		} catch (JSONException e) {
		} finally {
			// This clears the caller's own map, so build the request JSON before parsing the
			// reply.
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

	public void setResultMsg(String resultMsg) {
		this.resultMsg = resultMsg;
	}

	public void setResult(String result) {
		this.result = result;
	}
	
	

}
