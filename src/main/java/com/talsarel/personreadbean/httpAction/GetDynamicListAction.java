/*
 * Turns replies to the dynamic-feed requests into objects and a local cache, with the int type
 * choosing both the endpoint and how the reply is parsed. setRequestParameters must run before
 * fromJson, because it captures class_id and tid, which fromJson stamps on parsed rows and uses to
 * pick the cached rows to replace. Types 12 and 13 parse the "list" array into DynamicClass or
 * DynamicDetail rows and swap them into the database. Types 14 and 15 only keep the result and
 * message strings for the getters.
 */
package com.talsarel.personreadbean.httpAction;

import android.content.Context;

import com.talsarel.personreadbean.common.db.DataHelper;
import com.talsarel.personreadbean.common.pojo.DynamicClass;
import com.talsarel.personreadbean.common.pojo.DynamicDetail;
import com.talsarel.personreadbean.common.util.BaseBusiness;
import com.talsarel.personreadbean.common.util.OtherUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.sql.Savepoint;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetDynamicListAction implements BaseBusiness {

	private HashMap<String, String> parameters = null;
	private String resultMsg = null;
	private String result = null;		
	/**
	 * Copied from the class_id request parameter; it is set on every type 12 row and is the key
	 * for which cached rows get deleted.
	 */
	private String classId=null;
	private String tid=null;

	/**
	 * Built once and reused: each type 12 parse clears and refills this same list, so a reference
	 * obtained earlier sees the new contents.
	 */
	private List<DynamicClass> resultData = new ArrayList<DynamicClass>();
	private List<DynamicDetail> resultData2 = null;
	private Context c;
	private int type = -1;

	public GetDynamicListAction(Context c,int type) {
		this.c = c;
		this.type = type;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * Returns the request address, not JSON. Types 14 and 15 give the same address; any other
	 * type, including the default -1, throws IllegalArgumentException.
	 */
	public String toJson() {
		String str;
		switch (type) {
		case 12:
			str = "http://v1.service.example/api/client.php?action=dynamic:index";
			break;
		case 13:
			str = "http://v1.service.example/api/client.php?action=dynamic:comment_list";
			break;
		case 14:
			str = "http://v1.service.example/api/client.php?action=dynamic:comment";
			break;
		case 15:
			str = "http://v1.service.example/api/client.php?action=dynamic:comment";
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
			switch(type){
			case 12:
				// Cleared first so a second reply replaces, rather than extends, the previous
				// items.
				resultData.clear();
				mJsonArray = json.getJSONArray("list");
				for (int i = 0; i < mJsonArray.length(); i++) {
					objectInfo = mJsonArray.getJSONObject(i).toString();
					DynamicClass m = mGson.fromJson(objectInfo, DynamicClass.class);	
					m.setClassid(classId);
					resultData.add(m);
				}
				String pointName = String.valueOf(System.currentTimeMillis());
				Savepoint savepoint = null;
				try {
					Dao<DynamicClass, Integer> dao = DataHelper.getHelper(c)
							.getDao(DynamicClass.class);
					// Autocommit is turned off so the delete and all inserts below commit together
					// at the savepoint; if any of them throws SQLException the work rolls back to
					// it, while resultData still holds the parsed items.
					dao.setAutoCommit(DataHelper.getDb(c), false);
					savepoint = DataHelper.getDb(c).setSavePoint(pointName);
					List<DynamicClass> list = dao.queryBuilder().where()
							.eq("class_id", classId).query();
					// Every cached row for this class is removed before inserting, so the table
					// mirrors the latest reply, e.g. 5 stored rows and a reply of 3 items leave 3
					// rows.
					dao.delete(list);
					for (DynamicClass track : resultData) {
						dao.create(track);
					}

					DataHelper.getDb(c).commit(savepoint);

				} catch (SQLException e) {
					try {
						DataHelper.getDb(c).rollback(savepoint);
					} catch (SQLException e1) {
						
						e1.printStackTrace();
					}
					e.printStackTrace();
				}
				break;
			case 13:
				// Created on the first type 13 parse and cleared on later ones, so getResultData2
				// returns null until then.
				if (resultData2 == null) {
					resultData2 = new ArrayList<DynamicDetail>();
				} else {
					resultData2.clear();
				}

				mJsonArray = json.getJSONArray("list");

				for (int i = 0; i < mJsonArray.length(); i++) {
					objectInfo = mJsonArray.getJSONObject(i).toString();
					DynamicDetail temp = mGson.fromJson(objectInfo, DynamicDetail.class);
					temp.setTid(tid);
					resultData2.add(temp);
				}

				// Same delete-then-insert replacement, keyed on tid, but no savepoint wraps these
				// steps as in type 12.
				try {
					Dao<DynamicDetail, Integer> dao = DataHelper.getHelper(c)
							.getDao(DynamicDetail.class);
					List<DynamicDetail> list = dao.queryBuilder().where()
							.eq("tid", tid).query();
					dao.delete(list);
					for (DynamicDetail index : resultData2) {

						dao.create(index);
					}
				} catch (SQLException e) {
					e.printStackTrace();
				}
				break;
			case 14:
				// getString throws JSONException if a key is missing; if only message is absent,
				// result is already updated while resultMsg keeps its old value.
				result = json.getString("result");
				resultMsg = json.getString("message");
				break;
			case 15:
				result = json.getString("result");
				resultMsg = json.getString("message");
				break;
			}
		} catch (JSONException e) {

			// Parsing stops silently; items added before the failure stay in the list, and the
			// database step for that call is not reached.
			return;
		}
	}

	/**
	 * class_id and tid are copied only when present, so a value from an earlier call survives a
	 * map that lacks the key; a null map throws NullPointerException.
	 */
	public void setRequestParameters(HashMap<String, String> parameters) {
		if (parameters.containsKey("class_id")) {
			classId = parameters.get("class_id");
		}
		if (parameters.containsKey("tid")) {
			tid = parameters.get("tid");
		}
		
		this.parameters = parameters;
	}

	public String getResultMsg() {
		return resultMsg;
	}

	public String getResult() {
		return result;
	}

	public List<DynamicClass> getResultData() {
		// The lock covers only reading the reference; the caller gets the live list that the next
		// type 12 parse clears and refills.
		synchronized (this) {
			return resultData;
		}
	}
	public List<DynamicDetail> getResultData2() {
		
		return resultData2;
	}

}
