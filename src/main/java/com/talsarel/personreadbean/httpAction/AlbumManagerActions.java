/*
 * Handles one album request per instance, chosen by the numeric type given at construction: 7
 * create, 6 rename, 5 remove, 8 album pictures, 9 paged picture list. toJson picks the endpoint,
 * getRequestJsonObject sends the parameters, and fromJson parses the reply for that type. For
 * types 8 and 9, fromJson also writes the data to the local database through ORMLite.
 * setRequestParameters must be called before getRequestJsonObject. Type 8 also needs
 * setmAlbumGroup and a Context before fromJson.
 */
package com.talsarel.personreadbean.httpAction;

import android.content.Context;

import com.talsarel.personreadbean.common.db.DataHelper;
import com.talsarel.personreadbean.common.db.DbLoadDataUtil;
import com.talsarel.personreadbean.common.pojo.Album;
import com.talsarel.personreadbean.common.pojo.AlbumGroup;
import com.talsarel.personreadbean.common.pojo.TrackPage;
import com.talsarel.personreadbean.common.util.BaseBusiness;
import com.talsarel.personreadbean.common.util.OtherUtil;
import com.talsarel.personreadbean.common.util.UserUtil;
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

public class AlbumManagerActions implements BaseBusiness {
	private HashMap<String, String> parameters = null;

	private String resultMsg = null;
	private String result = null;
	private String createAlbumId = null;
	private String albumId = null;
	private TrackPage mTrPage = null;
	private List<Album> albumTotalList;
	private AlbumGroup mAlbumGroup = null;

	/**
	 * -1 means unset; toJson throws IllegalArgumentException for every type outside 5 to 9.
	 */
	private int type = -1;
	private Context c;
	private String templistId = null;

	public AlbumGroup getmAlbumGroup() {
		return mAlbumGroup;
	}

	public void setmAlbumGroup(AlbumGroup mAlbumGroup) {
		this.mAlbumGroup = mAlbumGroup;
	}

	/**
	 * Leaves c null; fromJson reads c only for types 8 and 9.
	 */
	public AlbumManagerActions(int type) {
		this.type = type;
		mTrPage = new TrackPage();
		// The page starts at 1 until a type 9 reply overwrites it.
		mTrPage.setPage(1);
	}

	public AlbumManagerActions(Context c, int type) {
		this.c = c;
		this.type = type;
		mTrPage = new TrackPage();
		mTrPage.setPage(1);
	}

	public AlbumManagerActions(Context c, int type, String templistId) {
		this.c = c;
		this.type = type;
		this.templistId = templistId;
		mTrPage = new TrackPage();
		mTrPage.setPage(1);
	}

	public TrackPage getmTrPage() {
		return mTrPage;
	}

	@Override
	public String toJson() {
		String strUrl;
		switch (type) {
		case 7:
			strUrl = "http://v1.app-host.example/api/client.php?action=album:album_create";
			break;
		case 6:
			strUrl = "http://v1.app-host.example/api/client.php?action=album:edit_album_name";
			break;
		case 5:
			strUrl = "http://v1.app-host.example/api/client.php?action=album:album_remove";
			break;
		case 8:
			strUrl = "http://v1.app-host.example/api/client.php?action=album:album_info";
			break;
		case 9:
			strUrl = "http://v1.app-host.example/api/client.php?action=album:select_pic";
			break;
		default:
			throw new IllegalArgumentException("非法参数");
		}
		return strUrl;
	}

	@Override
	public JSONObject getRequestJsonObject() {
		// For type 8, the album id is taken from the "xc_id" parameter here because fromJson later
		// needs it to build and save the album data.
		if (type == 8) {
			albumId = parameters.get("xc_id");
		}
		return OtherUtil.getParamsJson(parameters);
	}

	@Override
	public void fromJson(JSONObject jsonObject) {
		GsonBuilder builder;
		Gson gson;
		try {
			switch (type) {
			case 7:// 创建相册
				result = jsonObject.getString("result");
				resultMsg = jsonObject.getString("message");
				createAlbumId = jsonObject.getString("xc_id");
				break;
			case 6:// 修改相册名称
				result = jsonObject.getString("result");
				resultMsg = jsonObject.getString("message");
				break;
			case 5:// 删除相册
				result = jsonObject.getString("result");
				resultMsg = jsonObject.getString("message");
				break;
			case 9:// 分页加载图片
				// page and total_page arrive as strings; Integer.parseInt throws
				// NumberFormatException on non-numeric text, which the JSONException handler below
				// does not catch.
				String strPage = jsonObject.getString("page");
				String strtotalPage = jsonObject.getString("total_page");

				String strPics = jsonObject.getString("list");
				mTrPage.setJsonArrayData(strPics);
				mTrPage.setPage(Integer.parseInt(strPage));
				mTrPage.setTotal_page(Integer.parseInt(strtotalPage));
				mTrPage.setBaby_id(UserUtil.getUser(c).getBaby_id());
				mTrPage.setMid(UserUtil.getUser(c).getUserid());
				Dao<TrackPage, Integer> userDao;
				// 存入数据库，若已存在则先删除
				try {
					// Replaces the cached page: stored rows with the same mid, baby_id and page
					// are deleted and the new page inserted, so each user, baby and page keeps one
					// row.
					userDao = DataHelper.getHelper(c).getDao(
							TrackPage.class);
					@SuppressWarnings("unchecked")
					List<TrackPage> members = userDao.queryBuilder()
							.where().eq("mid", mTrPage.getMid()).and()
							.eq("baby_id", mTrPage.getBaby_id()).and()
							.eq("page", mTrPage.getPage()).query();
					userDao.delete(members);
					userDao.create(mTrPage);
					members.clear();
					members = null;
				} catch (SQLException e) {
					e.printStackTrace();
				}

				break;

			case 8:// 获取相册里图片
				builder = new GsonBuilder();
				gson = builder.create();
				List<Album> finishedTemplateList = new ArrayList<Album>();

				String listJson = jsonObject.getString("datalist");
				// An empty object "{}" in datalist means no pictures; the list stays empty instead
				// of getJSONArray failing on a non-array.
				if (!listJson.equals("{}")) {
					JSONArray templateArray = jsonObject
							.getJSONArray("datalist");
					for (int j = 0; j < templateArray.length(); j++) {
						String objectJson = templateArray.getJSONObject(j)
								.toString();
						Album temp = gson.fromJson(objectJson, Album.class);
						// 设置位置id
						temp.setTemplist_id(templistId);
						finishedTemplateList.add(temp);
					}
				}

				// size is the album's picture count plus two; nums "10" gives 12. mAlbumGroup must
				// have been set, and nums must be numeric.
				int size = Integer.parseInt(mAlbumGroup.getNums()) + 2;
				// 拼装相册和图片
				albumTotalList = DbLoadDataUtil.productTotalAlbumData(
						finishedTemplateList, c, albumId, templistId, size);

				// The assembled list is saved under albumId only when productTotalAlbumData
				// returns a non-null list.
				if (albumTotalList != null) {
					DbLoadDataUtil.saveTotalAlbumData(albumTotalList,
							c.getApplicationContext(), albumId);
				}

				break;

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

	public String getCreateAlbumId() {
		return createAlbumId;
	}

	public void setCreateAlbumId(String createAlbumId) {
		this.createAlbumId = createAlbumId;
	}

	public List getAlbumTotalList() {
		return albumTotalList;
	}

}
