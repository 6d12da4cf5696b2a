/*
 * Generic request whose endpoint is the client API base followed by the given action query, with
 * parameters sent as JSON. fromJson does nothing and result and resultMsg are never assigned, so
 * their getters always return null.
 */
package com.talsarel.personreadbean.httpAction;

import android.content.Context;

import com.talsarel.personreadbean.common.util.BaseBusiness;
import com.talsarel.personreadbean.common.util.OtherUtil;

import java.util.HashMap;

import org.json.JSONObject;

public class BaseAction implements BaseBusiness {


	private String action;
	private HashMap<String, String> parameters;
	private String resultMsg ;
	private String result ;
	private Context context;

	
	public BaseAction(Context c, String action) {
		this.context=c;
		this.action=action;
	}

	@Override
	public String toJson() {
		// action is appended right after "?", so it must already be a complete query such as
		// "action=album:album_info".
		String path = "http://v1.app-host.example/api/client.php?" + action;
		return path;
	}

	@Override
	public void setRequestParameters(HashMap<String, String> parameters) {
		this.parameters=parameters;
	}

	@Override
	public JSONObject getRequestJsonObject() {
		return OtherUtil.getParamsJson(parameters);
	}

	@Override
	public void fromJson(JSONObject jsonObject) {
	}

	public String getResultMsg() {
		return resultMsg;
	}

	public String getResult() {
		return result;
	}

}
