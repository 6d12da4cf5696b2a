/*
 * Request object that fetches attendance records: toJson gives the endpoint address, the body is
 * built from the stored parameters, and fromJson maps each entry of the reply's list array to an
 * Attendance with Gson.
 */
package com.talsarel.personreadbean.httpAction;

import android.content.Context;

import com.talsarel.personreadbean.common.pojo.Attendance;
import com.talsarel.personreadbean.common.util.BaseBusiness;
import com.talsarel.personreadbean.common.util.OtherUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetAttendancesAction implements BaseBusiness {
	private Context c;
	private HashMap<String, String> parameters = null;
	private String resultMsg = null;
	private String result = null;
	private ArrayList<Attendance> resultData = null;

	public GetAttendancesAction(Context c) {
		this.c = c;
		resultData = new ArrayList<Attendance>();
	}

	@Override
	public String toJson() {
		return "http://v1.school-service.example/api/client.php?action=attence:data";
	}

	@Override
	public JSONObject getRequestJsonObject() {
		return OtherUtil.getParamsJson(parameters);
	}

	@Override
	public void fromJson(JSONObject jsonObject) {
		GsonBuilder builder = new GsonBuilder();
		Gson gson = builder.create();
		// The same list instance is cleared and refilled, so a list obtained earlier from
		// getResultData changes on each reply.
		resultData.clear();
		try {
			// A missing result or list key leaves the list empty; a bad entry stops the loop,
			// keeping the entries parsed before it.
			result = jsonObject.getString("result");
			JSONArray mJsonArray = jsonObject.getJSONArray("list");
			for (int i = 0; i < mJsonArray.length(); i++) {
				String objectJson = mJsonArray.getJSONObject(i).toString();
				Attendance m = gson.fromJson(objectJson, Attendance.class);
				resultData.add(m);
			}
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

	public ArrayList<Attendance> getResultData() {
		return resultData;
	}
}
