/*
 * Fetches school messages, system messages and the mark-as-read reply, with the int type choosing
 * the endpoint and how the reply is parsed. setRequestParameters must run before fromJson, since
 * it captures baby_id, which is set on every parsed message and decides which cached rows are
 * replaced. Type 7 fills MessageSchool rows, type 8 fills MessageSystem rows plus the unread
 * count, and type 9 keeps only result and message. A JSON failure in any type resets all of this
 * state.
 */
package com.talsarel.personreadbean.httpAction;

import android.content.Context;

import com.talsarel.personreadbean.common.db.DataHelper;
import com.talsarel.personreadbean.common.pojo.MessageSchool;
import com.talsarel.personreadbean.common.pojo.MessageSystem;
import com.talsarel.personreadbean.common.util.BaseBusiness;
import com.talsarel.personreadbean.common.util.OtherUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetMessageAction implements BaseBusiness {

	private HashMap<String, String> parameters = null;
	private String resultMsg = null;
	private String result = null;
	private String babyID = null;
	/**
	 * Unread count read from the no_read field of a type 8 reply; set back to 0 when parsing
	 * fails.
	 */
	private int  systemMsgCount;
	private List<MessageSchool> resultData = null;
	private List<MessageSystem> resultData2 = null;
	private Context c;
	private int type = -1;

	public GetMessageAction(Context c,int type) {

		this.c = c;
		this.type = type;
	}

	public int getSystemMsgCount() {
		
		return systemMsgCount;
	}

	public void setSystemMsgCount(int systemMsgCount) {
		
		this.systemMsgCount = systemMsgCount;
	}

	public int getType() {

		return type;
	}

	public void setType(int type) {
		
		this.type = type;
	}

	/**
	 * Maps 7, 8 and 9 to their endpoint addresses; any other type throws IllegalArgumentException.
	 */
	public String toJson() {
		String str;
		switch (type){
		case 7:
			str = "http://v1.service.example/api/client.php?action=center:school_message";
			break;
		case 8:
			str = "http://v1.service.example/api/client.php?action=center:system_message";
			break;
		case 9:
			str = "http://v1.service.example/api/client.php?action=center:set_read";
			; 
			break;
		default:
			throw new IllegalArgumentException("非法参数");
		}
		return str;
	}

	public JSONObject getRequestJsonObject() {

		return OtherUtil.getParamsJson(parameters);
	}

	public void fromJson(JSONObject json) {

		GsonBuilder mGsonBuilder = new GsonBuilder();
		Gson mGson = mGsonBuilder.create();
		try {
			JSONArray mJsonArray;
			String objectInfo = null;
			switch (type){
			case 7:
				// Created on the first type 7 parse and cleared afterwards, so getResultData
				// returns null before that.
				if (resultData == null) {
					resultData = new ArrayList<MessageSchool>();
				} else {
					resultData.clear();
				}

				mJsonArray = json.getJSONArray("list");
				for (int i = 0; i < mJsonArray.length(); i++) {
					objectInfo = mJsonArray.getJSONObject(i).toString();
					MessageSchool m = mGson
							.fromJson(objectInfo, MessageSchool.class);
					m.setBaby_id(babyID);
					resultData.add(m);
				}
				try {
					Dao<MessageSchool, Integer> dao = DataHelper.getHelper(c)
						.getDao(MessageSchool.class);
					// All cached school messages for this baby are deleted and the parsed ones
					// inserted, so the table holds only the latest reply; no savepoint groups
					// these steps.
					List<MessageSchool> list = dao.queryBuilder().where()
					.eq("baby_id",babyID).query();
					dao.delete(list);
					for (MessageSchool track : resultData) {
						dao.create(track);
					}
				} catch (SQLException e) {
					e.printStackTrace();
				}
				break;
			case 8:
				String msgCount;
				if (resultData2 == null) {
					resultData2 = new ArrayList<MessageSystem>();
				} else {
					resultData2.clear();
				}
				// A missing key throws JSONException; an empty string keeps the previous count,
				// and a non-numeric value such as "3a" throws NumberFormatException, which the
				// handler below does not catch.
				msgCount = json.getString("no_read");
				if ((msgCount != null) && !msgCount.equals("")) {
					systemMsgCount = Integer.parseInt(msgCount);	
				}
				mJsonArray = json.getJSONArray("list");
				for (int i = 0; i < mJsonArray.length(); i++) {

					objectInfo = mJsonArray.getJSONObject(i).toString();
					MessageSystem temp = mGson.fromJson(objectInfo,
							MessageSystem.class);
					temp.setBaby_id(babyID);
					resultData2.add(temp);
				}	
				try {
					Dao<MessageSystem, Integer> dao = DataHelper.getHelper(c)
							.getDao(MessageSystem.class);
					// Same replacement as type 7, keyed on baby_id, for the system-message table.
					List<MessageSystem> list = dao.queryBuilder().where()
					.eq("baby_id",babyID).query();
					dao.delete(list);
					for (MessageSystem track : resultData2) {
						dao.create(track);
					}
				} catch (SQLException e) {
					e.printStackTrace();
				}
				break;
			
			case 9:
				// Only the outcome strings are kept; nothing is written to the database for this
				// type.
				result = json.getString("result");
				resultMsg = json.getString("message");
				break;
			}
				
			
		} catch (JSONException e) {
			// Any JSONException resets the whole result: both lists are emptied, the count goes to
			// 0 and result and message become null, so callers see an empty outcome rather than a
			// partial one.
			e.printStackTrace();
			if (resultData != null) {
				resultData.clear();
			}
			if (resultData2 != null) {
				resultData2.clear();
			}
			systemMsgCount = 0;
			result = null;
			resultMsg = null;
			return;
		}
	}
	/**
	 * baby_id is copied only when present, so a value from an earlier call survives a map without
	 * it.
	 */
	public void setRequestParameters(HashMap<String, String> parameters) {
		if (parameters.containsKey("baby_id")) {
			babyID = parameters.get("baby_id");
		}
		this.parameters = parameters;
	}

	public String getResultMsg() {
		return resultMsg;
	}

	public String getResult() {
		return result;
	}
	
	public List<MessageSchool> getResultData() {
		
		return resultData;
	}
	
	public List<MessageSystem> getResultData2() {
		
		return resultData2;
	}

}
