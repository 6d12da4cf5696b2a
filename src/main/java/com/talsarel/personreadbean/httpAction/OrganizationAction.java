/*
 * Fetches one of six kinds of organization and album lists, chosen by type, and caches each reply
 * in the local database. The type picks both the URL in toJson and the parsing branch in fromJson.
 * setRequestParameters must run first: it keeps the ids that fromJson stamps on each parsed row
 * and uses to choose which stored rows to replace. For every type, the rows matching those ids are
 * deleted and the new ones inserted inside a savepoint. The parsed rows also stay in the matching
 * listData field for the getters.
 */
package com.talsarel.personreadbean.httpAction;

import android.content.Context;

import com.talsarel.personreadbean.common.db.DataHelper;
import com.talsarel.personreadbean.common.pojo.Album;
import com.talsarel.personreadbean.common.pojo.Organization;
import com.talsarel.personreadbean.common.pojo.OrganizationClassAlbum;
import com.talsarel.personreadbean.common.pojo.OrganizationGroupAlbum;
import com.talsarel.personreadbean.common.pojo.OrganizationPersonAlbum;
import com.talsarel.personreadbean.common.pojo.PicInfo;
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

public class OrganizationAction implements BaseBusiness {
	/**
	 * Codes passed as type; each one selects a URL in toJson and a branch in fromJson.
	 */
	public final static int ALL_ORG_LIST = 11;
	public final static int ALBUM_LIST = 12;
	public final static int ALBUM_INFO = 13;
	public final static int CLASS_ALBUM_LIST = 14;
	public final static int CLASS_ALBUM_INFO = 15;
	public final static int PERSON_ALBUM = 16;
	public final static int LOCLA_ALBUM_INFO = 25;
	private HashMap<String, String> parameters = null;// 请求参数
	// "接口返回"
	private String resultMsg = null;// 错误信息
	private String result = null;// 0:成功 1:失败
	/**
	 * Ids copied from the request map; they persist across calls until a later map supplies the
	 * same key.
	 */
	private String babyID = null;
	private String schoolID = null;
	private String classID = null;
	private String growID = null;
	private String AlbunID = null;
	/**
	 * One list per response type: listData for ALL_ORG_LIST, 2 ALBUM_LIST, 3 CLASS_ALBUM_LIST, 4
	 * PERSON_ALBUM, 5 ALBUM_INFO, 6 CLASS_ALBUM_INFO.
	 */
	private ArrayList<Organization> listData = new ArrayList<Organization>();
	private ArrayList<OrganizationGroupAlbum> listData2 = new ArrayList<OrganizationGroupAlbum>();
	private ArrayList<OrganizationClassAlbum> listData3 = new ArrayList<OrganizationClassAlbum>();
	private ArrayList<OrganizationPersonAlbum> listData4 = new ArrayList<OrganizationPersonAlbum>();
	private ArrayList<Album> listData5 = new ArrayList<Album>();
	private ArrayList<PicInfo> listData6 = new ArrayList<PicInfo>();
	/**
	 * Starts at -1 unless the constructor sets it; toJson throws IllegalArgumentException for any
	 * value without a case.
	 */
	private int type = -1;
	private Context c;

	public OrganizationAction(Context c, int type) {
		this.c = c;
		this.type = type;
	}

	public void setType(int type) {
		this.type = type;
	}

	@Override
	public String toJson() {
		String str;
		switch (type) {
		// 组织机构
		case ALL_ORG_LIST:
			str = "http://v1.app.example/api/client.php?action=agency:index";
			break;
		// 成长日志
		case ALBUM_LIST:
			str = "http://v1.app.example/api/client.php?action=agency:school_album";
			break;
		// 成长日志详情
		case ALBUM_INFO:
			str = "http://v1.app.example/api/client.php?action=agency:school_album_info";
			break;
		// 班级成长日志列表
		case CLASS_ALBUM_LIST:
			str = "http://v1.app.example/api/client.php?action=agency:class_album";
			break;
		// 班级成长日志详情
		case CLASS_ALBUM_INFO:
			str = "http://v1.app.example/api/client.php?action=agency:class_album_info";
			break;
		// 个人成长页
		case PERSON_ALBUM:
			str = "http://v1.app.example/api/client.php?action=agency:person_album";
			break;
		default:
			throw new IllegalArgumentException("非法参数");
		}
		return str;
	}

	@Override
	public JSONObject getRequestJsonObject() {
		return OtherUtil.getParamsJson(parameters);
	}

	@Override
	public void fromJson(JSONObject jsonObject) {
		GsonBuilder gsonbuilder = new GsonBuilder();
		Gson gson = gsonbuilder.create();
		// Cleared first, so after a reply that parses without error both stay null; only a
		// JSONException sets them.
		result = null;
		resultMsg = null;
		try {
			JSONArray mJsonArray;
			String objectJson;
			switch (type) {
			case ALBUM_LIST:
				// The list is emptied before parsing, so it holds only this reply's rows even if
				// the database write later fails.
				listData2.clear();
				mJsonArray = jsonObject.getJSONArray("list");
				for (int i = 0; i < mJsonArray.length(); i++) {
					objectJson = mJsonArray.getJSONObject(i).toString();
					OrganizationGroupAlbum org = gson.fromJson(objectJson,
							OrganizationGroupAlbum.class);
					// The reply rows carry no request ids, so they are stamped here; the delete
					// below matches on the same values.
					org.setBaby_id(babyID);
					org.setSchool_id(schoolID);
					listData2.add(org);
				}

				// The savepoint name is the current time in milliseconds, e.g. "1700000000000";
				// two calls in the same millisecond get the same name.
				String save_point2 = String.valueOf(System.currentTimeMillis());
				Savepoint savepoint2 = null;
				try {
					Dao<OrganizationGroupAlbum, Integer> dao = DataHelper
							.getHelper(c).getDao(OrganizationGroupAlbum.class);
					// With auto-commit off, the delete and the inserts become visible together
					// when the savepoint commits.
					dao.setAutoCommit(DataHelper.getDb(c), false);
					DataHelper.getDb(c).setSavePoint(save_point2);
					List<OrganizationGroupAlbum> members = dao.queryBuilder()
							.where().eq("baby_id", babyID).and()
							.eq("school_id", schoolID).query();
					// Replaces the cached rows for this baby and school: old ones go, then every
					// parsed row is inserted.
					dao.delete(members);
					for (OrganizationGroupAlbum mOGA : listData2) {
						dao.create(mOGA);
					}
					DataHelper.getDb(c).commit(savepoint2);
				} catch (SQLException e) {
					try {
						DataHelper.getDb(c).rollback(savepoint2);
					} catch (SQLException e1) {
						e1.printStackTrace();
					}
					e.printStackTrace();
				}
				break;
			case ALBUM_INFO:
				listData5.clear();
				mJsonArray = jsonObject.getJSONArray("list");
				for (int i = 0; i < mJsonArray.length(); i++) {
					objectJson = mJsonArray.getJSONObject(i).toString();
					Album org = gson.fromJson(objectJson, Album.class);
					// Album rows are keyed only by grow_id, so a stale growID from an earlier map
					// would file them under the wrong album.
					org.setGrow_id(growID);
					listData5.add(org);
				}
				String save_point5 = String.valueOf(System.currentTimeMillis());
				Savepoint savepoint5 = null;
				try {
					Dao<Album, Integer> dao = DataHelper.getHelper(c).getDao(
							Album.class);
					dao.setAutoCommit(DataHelper.getDb(c), false);
					savepoint5 = DataHelper.getDb(c).setSavePoint(save_point5);
					List<Album> members = dao.queryBuilder().where()
							.eq("grow_id", growID).query();
					dao.delete(members);
					for (Album mOGA : listData5) {
						dao.create(mOGA);
					}
					DataHelper.getDb(c).commit(savepoint5);
				} catch (SQLException e) {
					try {
						DataHelper.getDb(c).rollback(savepoint5);
					} catch (SQLException e1) {
						e1.printStackTrace();
					}
					e.printStackTrace();
				}
				break;
			case ALL_ORG_LIST:
				listData.clear();
				mJsonArray = jsonObject.getJSONArray("list");
				for (int i = 0; i < mJsonArray.length(); i++) {
					objectJson = mJsonArray.getJSONObject(i).toString();
					Organization org = gson.fromJson(objectJson,
							Organization.class);
					// Organization rows are replaced per baby only, with no school or class
					// filter.
					org.setBaby_id(babyID);
					listData.add(org);
				}
				String save_point = String.valueOf(System.currentTimeMillis());
				Savepoint savepoint = null;
				try {
					Dao<Organization, Integer> dao = DataHelper.getHelper(c)
							.getDao(Organization.class);
					dao.setAutoCommit(DataHelper.getDb(c), false);
					savepoint = DataHelper.getDb(c).setSavePoint(save_point);
					List<Organization> members = dao.queryBuilder().where()
							.eq("baby_id", babyID).query();
					dao.delete(members);
					for (Organization mOGA : listData) {
						dao.create(mOGA);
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
			case CLASS_ALBUM_LIST:
				listData3.clear();
				mJsonArray = jsonObject.getJSONArray("list");
				for (int i = 0; i < mJsonArray.length(); i++) {
					objectJson = mJsonArray.getJSONObject(i).toString();
					OrganizationClassAlbum org = gson.fromJson(objectJson,
							OrganizationClassAlbum.class);
					// Class album rows keep baby_id but are deleted by class_id alone, so one
					// class's cache is shared by every baby.
					org.setBaby_id(babyID);
					org.setClass_id(classID);
					listData3.add(org);
				}
				String save_point3 = String.valueOf(System.currentTimeMillis());
				Savepoint savepoint3 = null;
				try {
					Dao<OrganizationClassAlbum, Integer> dao = DataHelper
							.getHelper(c).getDao(OrganizationClassAlbum.class);
					dao.setAutoCommit(DataHelper.getDb(c), false);
					DataHelper.getDb(c).setSavePoint(save_point3);
					List<OrganizationClassAlbum> members = dao.queryBuilder()
							.where().eq("class_id", classID).query();
					dao.delete(members);
					for (OrganizationClassAlbum mOGA : listData3) {
						dao.create(mOGA);
					}
					DataHelper.getDb(c).commit(savepoint3);
				} catch (SQLException e) {
					try {
						DataHelper.getDb(c).rollback(savepoint3);
					} catch (SQLException e1) {
						e1.printStackTrace();
					}
					e.printStackTrace();
				}

				break;
			case CLASS_ALBUM_INFO:
				listData6.clear();
				mJsonArray = jsonObject.getJSONArray("list");
				for (int i = 0; i < mJsonArray.length(); i++) {
					objectJson = mJsonArray.getJSONObject(i).toString();
					PicInfo org = gson.fromJson(objectJson, PicInfo.class);
					// Picture rows are keyed by AlbunID, which setRequestParameters fills only
					// when the map has no grow_id.
					org.setAlbum_id(AlbunID);
					listData6.add(org);
				}
				String save_point6 = String.valueOf(System.currentTimeMillis());
				Savepoint savepoint6 = null;
				try {
					Dao<PicInfo, Integer> dao = DataHelper.getHelper(c)
							.getDao(PicInfo.class);
					dao.setAutoCommit(DataHelper.getDb(c), false);
					DataHelper.getDb(c).setSavePoint(save_point6);
					List<PicInfo> members = dao.queryBuilder().where()
							.eq("album_id", AlbunID).query();
					dao.delete(members);
					for (PicInfo mOGA : listData6) {
						dao.create(mOGA);
					}
					DataHelper.getDb(c).commit(savepoint6);
				} catch (SQLException e) {
					try {
						DataHelper.getDb(c).rollback(savepoint6);
					} catch (SQLException e1) {
						e1.printStackTrace();
					}
					e.printStackTrace();
				}
				break;
			case PERSON_ALBUM:
				listData4.clear();
				mJsonArray = jsonObject.getJSONArray("list");
				for (int i = 0; i < mJsonArray.length(); i++) {
					// These rows are built by hand rather than by Gson; getString and getJSONArray
					// throw JSONException if "ctime" or "photos" is missing, ending parsing for
					// the whole reply.
					JSONObject obj = mJsonArray.getJSONObject(i);
					String time = obj.getString("ctime");
					JSONArray sourceImg = obj.getJSONArray("photos");
					OrganizationPersonAlbum org = new OrganizationPersonAlbum();
					org.setCtime(time);
					// The photos array is kept as its JSON text, e.g. ["a.jpg","b.jpg"], in one
					// column.
					org.setPhotos(sourceImg.toString());
					org.setClass_id(classID);
					org.setBaby_id(babyID);
					listData4.add(org);
				}
				String save_point4 = String.valueOf(System.currentTimeMillis());
				Savepoint savepoint4 = null;
				try {
					Dao<OrganizationPersonAlbum, Integer> dao = DataHelper
							.getHelper(c).getDao(OrganizationPersonAlbum.class);
					dao.setAutoCommit(DataHelper.getDb(c), false);
					DataHelper.getDb(c).setSavePoint(save_point4);
					// Replaced per baby and class together, matching the two ids set on each row.
					List<OrganizationPersonAlbum> members = dao.queryBuilder()
							.where().eq("baby_id", babyID).and()
							.eq("class_id", classID).query();
					dao.delete(members);
					for (OrganizationPersonAlbum mOGA : listData4) {
						dao.create(mOGA);
					}
					DataHelper.getDb(c).commit(savepoint4);
				} catch (SQLException e) {
					try {
						DataHelper.getDb(c).rollback(savepoint4);
					} catch (SQLException e1) {
						e1.printStackTrace();
					}
					e.printStackTrace();
				}
				break;
			}
		} catch (JSONException e) {
			result = "1";
			resultMsg = e.getMessage();
			e.printStackTrace();
		}
	}

	@Override
	public void setRequestParameters(HashMap<String, String> map) {
		this.parameters = map;
		// Keys are read only if present, so ids from an earlier map survive; a null map throws
		// NullPointerException here.
		if (map.containsKey("baby_id"))
			babyID = map.get("baby_id");
		if (map.containsKey("school_id"))
			schoolID = map.get("school_id");
		if (map.containsKey("class_id"))
			classID = map.get("class_id");
		// grow_id wins over album_id: with both keys, growID is set and AlbunID keeps its previous
		// value.
		if (map.containsKey("grow_id")) {
			growID = map.get("grow_id");
		} else if (map.containsKey("album_id")) {
			AlbunID = map.get("album_id");
		}
		
	}

	public String getResultMsg() {
		return resultMsg;
	}

	public String getResult() {
		return result;
	}

	/**
	 * The live list is returned, so a later fromJson for ALL_ORG_LIST clears and refills what the
	 * caller holds.
	 */
	public List<Organization> getResultData() {
		return listData;
	}

	public ArrayList<PicInfo> getListData6() {
		return listData6;
	}

	/**
	 * The list set here becomes the one the next CLASS_ALBUM_INFO reply clears and fills; the
	 * other setters work the same way for their types.
	 */
	public void setListData6(ArrayList<PicInfo> listData6) {
		this.listData6 = listData6;
	}

	public ArrayList<Album> getListData5() {
		return listData5;
	}

	public void setListData5(ArrayList<Album> listData5) {
		this.listData5 = listData5;
	}

	public ArrayList<OrganizationGroupAlbum> getListData2() {
		return listData2;
	}

	public void setListData2(ArrayList<OrganizationGroupAlbum> listData2) {
		this.listData2 = listData2;
	}

	public ArrayList<OrganizationPersonAlbum> getListData4() {
		return listData4;
	}

	public void setListData4(ArrayList<OrganizationPersonAlbum> listData4) {
		this.listData4 = listData4;
	}

	public ArrayList<OrganizationClassAlbum> getListData3() {
		return listData3;
	}

	public void setListData3(ArrayList<OrganizationClassAlbum> listData3) {
		this.listData3 = listData3;
	}
}
