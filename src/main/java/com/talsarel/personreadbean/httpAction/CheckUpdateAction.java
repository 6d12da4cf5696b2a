/*
 * Request object for a version check: toJson returns a fixed endpoint address,
 * getRequestJsonObject turns the stored parameters into a body through OtherUtil.getParamsJson,
 * and fromJson fills the version fields from the reply. Callers read the results through getters,
 * and the setters let them override fields directly.
 */
package com.talsarel.personreadbean.httpAction;

import com.talsarel.personreadbean.common.pojo.User;
import com.talsarel.personreadbean.common.util.BaseBusiness;
import com.talsarel.personreadbean.common.util.OtherUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 检测最新版本
 * 
 */
public class CheckUpdateAction implements BaseBusiness {
	private HashMap<String, String> parameters = null;
	private String resultMsg = null;
	private String result = null;
	private User mUser = null;
	
	private String version = null;
	private String down_url = null;

	private String is_force;
	private String force_update_content;
	private String update_content;

	@Override
	public String toJson() {
		return "http://v1.school-service.example/api/client.php?action=center:version";
	}

	@Override
	public JSONObject getRequestJsonObject() {
		// Must run before fromJson, which clears and nulls the parameter map; after that, this
		// call passes null.
		return OtherUtil.getParamsJson(parameters);
	}

	@Override
	public void fromJson(JSONObject jsonObject) {
		// result is read with getString, so if it is missing the exception skips every optString
		// below and the old values stay; the optional keys fall back to null when absent.
		try {
			result = jsonObject.getString("result");
			version = jsonObject.optString("version", null);
			down_url = jsonObject.optString("down_url", null);
			is_force = jsonObject.optString("is_force", null);
			force_update_content = jsonObject.optString("force_update_content", null);
			update_content = jsonObject.optString("update_content", null);
		} catch (JSONException e) {
			// 其他情况不做处理
		} finally {
			// The map cleared here is the same instance passed to setRequestParameters, so the
			// caller's map is emptied as well.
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

	public User getmUser() {
		return mUser;
	}

	public String getVersion() {
		return version;
	}

	public String getDown_url() {
		return down_url;
	}

	public void setResultMsg(String resultMsg) {
		this.resultMsg = resultMsg;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public void setDown_url(String down_url) {
		this.down_url = down_url;
	}

	public String getIs_force() {
		return is_force;
	}

	public void setIs_force(String is_force) {
		this.is_force = is_force;
	}

	public String getForce_update_content() {
		return force_update_content;
	}

	public void setForce_update_content(String force_update_content) {
		this.force_update_content = force_update_content;
	}

	public String getUpdate_content() {
		return update_content;
	}

	public void setUpdate_content(String update_content) {
		this.update_content = update_content;
	}
}
