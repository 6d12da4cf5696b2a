/*
 * Loads album groups for the growth book, with type choosing the endpoint, the reply array read
 * and the cached rows replaced. setRequestParameters must run before fromJson so that baby_id is
 * known. Types 1 and 2 parse their arrays into AlbumGroup objects tagged with the type, while type
 * 3 parses nothing. All types share one table, so cached rows are swapped per type and baby.
 */
package com.talsarel.personreadbean.httpAction;

import android.content.Context;

import com.talsarel.personreadbean.common.db.DataHelper;
import com.talsarel.personreadbean.common.pojo.AlbumGroup;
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

public class GrowbookAction implements BaseBusiness {

	private HashMap<String, String> parameters = null;
	private String resultMsg = null;
	private String result = null;
	private String babyID = null;
	private List<AlbumGroup> resultData;

	private Context c;
	private int type = -1;

	public GrowbookAction(Context c, int type) {
		this.c = c;
		this.type = type;
	}

	
	/**
	 * Maps types 1 to 3 to endpoint addresses; any other type throws IllegalArgumentException.
	 */
	public String toJson() {
		String str;
		switch (type) {
		case 1:
			str = "http://v1.service.example/api/client.php?action=school_data_hb_stu";
			break;
		case 2:
			str = "http://v1.service.example/api/client.php?action=album:album_list";
			break;
		case 3:
			str = "http://v1.service.example/api/client.php?action=data_hb_stu";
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

		JSONArray mJsonArray;
		GsonBuilder mGsonBuilder = new GsonBuilder();
		Gson mGson = mGsonBuilder.create();

		String objectInfo;
		// A new list on every call, so a reference taken earlier from getResultData keeps its old
		// contents.
		resultData = new ArrayList<AlbumGroup>();
		try {
			AlbumGroup grow;
			switch (type) {
			
			case 1:
				mJsonArray = json.getJSONArray("school_data_hb_stu");
				
				for (int i = 0; i < mJsonArray.length(); i++) {
					objectInfo = mJsonArray.getJSONObject(i).toString();
					 grow = mGson.fromJson(objectInfo, AlbumGroup.class);
					 // Tagging each group with type lets the delete below remove only this type's
					 // rows.
					 grow.setType(type);
					resultData.add(grow);
				}
				
				break;
			case 2:
				mJsonArray = json.getJSONArray("hblist");
				for (int i = 0; i < mJsonArray.length(); i++) {
					objectInfo = mJsonArray.getJSONObject(i).toString();
					 grow = mGson.fromJson(objectInfo, AlbumGroup.class);
					 grow.setType(type);
					resultData.add(grow);
				}
				
				
				break;	
			case 3:

				// Nothing is read, so the list stays empty and the database step below only
				// deletes the cached type 3 rows for this baby.
				break;
			}
		} catch (JSONException e) {
			// The exception message is kept for getResultMsg, resultData becomes null and the
			// return skips the database step, leaving the cache as it was.
			e.printStackTrace();
			resultMsg = e.getMessage();
			resultData = null;
			return;
		}
		try {
			Dao<AlbumGroup, Integer> dao = DataHelper.getHelper(c).getDao(
					AlbumGroup.class);

			// Every stored group with this type and baby_id is removed before the new ones are
			// inserted.
			List<AlbumGroup> list = dao.queryBuilder().where().eq("type", type)
					.and().eq("baby_id", babyID).query();
			dao.delete(list);
			
			
				for (AlbumGroup growBookClass : resultData) {
					// baby_id is set here, on the same objects getResultData returns.
					growBookClass.setBaby_id(babyID);
					dao.create(growBookClass);
				}
			
		} catch (SQLException e) {
			e.printStackTrace();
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

	public List<AlbumGroup> getResultData() {

		return resultData;
	}

}
