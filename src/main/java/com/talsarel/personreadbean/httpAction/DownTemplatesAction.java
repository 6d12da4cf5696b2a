/*
 * Downloads the album template catalogue and syncs it into the local database. fromJson turns each
 * theme in "data" into a TemplateTheme, and each entry of its "temp_list" into a TemplateGroup
 * tagged with the theme's id and name. New groups are inserted under a savepoint, while themes
 * replace the whole theme table. Afterwards getDataList returns only the groups not stored before,
 * and getThemeDataList returns every theme from the latest reply.
 */
package com.talsarel.personreadbean.httpAction;

import android.content.Context;

import com.talsarel.personreadbean.common.db.DataHelper;
import com.talsarel.personreadbean.common.pojo.TemplateGroup;
import com.talsarel.personreadbean.common.pojo.TemplateTheme;
import com.talsarel.personreadbean.common.util.BaseBusiness;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.sql.Savepoint;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DownTemplatesAction implements BaseBusiness {
	// 整个模板数据
	private List<TemplateGroup> dataList;
	// 整个模板主题
	private List<TemplateTheme> themeDataList;
	private Context c;

	public List<TemplateTheme> getThemeDataList() {
		return themeDataList;
	}

	@Override
	public String toJson() {
		return "http://v1.app-host.example/api/client.php?action=album:template_list";
	}

	public DownTemplatesAction(Context c) {
		this.c = c;
	}

	@Override
	public void setRequestParameters(HashMap<String, String> parameters) {
		// 服务器未要求传送参数，不用实现

	}

	@Override
	public JSONObject getRequestJsonObject() {
		// The endpoint takes no parameters, so an empty JSON object is sent and
		// setRequestParameters ignores its argument.
		return new JSONObject();
	}

	@Override
	public void fromJson(JSONObject jsonObject) {
		Gson gson;
		if (jsonObject != null) {
			try {
				GsonBuilder builder = new GsonBuilder();
				gson = builder.create();
				List<TemplateGroup> templateList = new ArrayList<TemplateGroup>();
				JSONArray themeArray = jsonObject.getJSONArray("data");
				// Cleared on reuse so that repeated fromJson calls do not pile up themes from
				// earlier replies.
				if (themeDataList == null) {
					themeDataList = new ArrayList<TemplateTheme>();
				} else {
					themeDataList.clear();
				}
				String themeId = null;
				String themeName = null;
				JSONObject itemJsonObject = null;
				for (int i = 0; i < themeArray.length(); i++) {
					itemJsonObject = (JSONObject) themeArray.get(i);
					String objectJson = themeArray.getJSONObject(i).toString();
					themeId = itemJsonObject.getString("id");
					themeName = itemJsonObject.getString("name");
					JSONArray templateArray = itemJsonObject
							.getJSONArray("temp_list");

					TemplateTheme theme = new TemplateTheme();
					theme.setId(themeId);
					theme.setName(themeName);
					// The raw temp_list array is kept on the theme as a JSON string as well as
					// being parsed into groups below.
					theme.setTemp_list(templateArray.toString());
					themeDataList.add(theme);

					for (int j = 0; j < templateArray.length(); j++) {
						objectJson = templateArray.getJSONObject(j).toString();
						TemplateGroup temp = gson.fromJson(objectJson,
								TemplateGroup.class);
						temp.setTheme_id(themeId);
						temp.setThemeName(themeName);
						templateList.add(temp);
					}
				}

				// 模板组
				Dao<TemplateGroup, Integer> daoGroup;
				String pointName = "pointName";
				Savepoint savepoint = null;
				try {
					daoGroup = DataHelper.getHelper(c).getDao(
							TemplateGroup.class);
					// Autocommit is off and a savepoint is set, so the inserts below commit
					// together or are rolled back to the savepoint on SQLException.
					daoGroup.setAutoCommit(DataHelper.getDb(c), false);
					savepoint = DataHelper.getDb(c).setSavePoint(pointName);
					List<TemplateGroup> members = daoGroup.queryForAll();

					dataList = new ArrayList<TemplateGroup>();
					// A group is inserted only if no stored group has the same id; existing groups
					// are never updated. For example, if reply ids are 1, 2, 3 and ids 2 and 3 are
					// stored, only 1 is added and returned by getDataList.
					for (int i = 0; i < templateList.size(); i++) {
						boolean isContain = false;
						for (int j = 0; j < members.size(); j++) {
							String id = templateList.get(i).getId();
							if (id.equals(members.get(j).getId())) {
								isContain = true;
								break;
							}
						}
						if (!isContain) {
							dataList.add(templateList.get(i));
						}
					}
					for (int i = 0; i < dataList.size(); i++) {
						daoGroup.create(dataList.get(i));
					}
					members.clear();
					members = null;
					DataHelper.getDb(c).commit(savepoint);
				} catch (SQLException e) {
					try {
						DataHelper.getDb(c).rollback(savepoint);
					} catch (SQLException e1) {
						e1.printStackTrace();
					}
					e.printStackTrace();
				} finally {
					// The helper is released after the group step, whether it succeeded or failed;
					// the theme step below calls getHelper again.
					OpenHelperManager.releaseHelper();
				}

				// 模板主题
				Dao<TemplateTheme, Integer> daoTheme;
				try {
					daoTheme = DataHelper.getHelper(c).getDao(
							TemplateTheme.class);
					List<TemplateTheme> members = daoTheme.queryForAll();
					// 删除表里所有数据
					daoTheme.delete(members);
					for (int i = 0; i < themeDataList.size(); i++) {
						daoTheme.create(themeDataList.get(i));
					}
					members.clear();
					members = null;
				} catch (SQLException e) {
					e.printStackTrace();
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}

	public List<TemplateGroup> getDataList() {
		return dataList;
	}

}
