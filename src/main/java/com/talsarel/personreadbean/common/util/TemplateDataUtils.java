/*
 * Loads template layout descriptions from JSON and reads or updates template records kept in an
 * ORMLite database. JSON for one template comes from an asset named by group number or from a
 * downloaded file path, and is picked out by its template_index. It is then turned into
 * screen-scaled Rects for image slots or into TemplateTextview entries for text slots. Each
 * database method turns off auto-commit, sets a savepoint named after the current time, runs its
 * query or update, and then commits or rolls back to that savepoint. The file readers and every
 * database method are synchronized on the class, so calls from different threads run one at a
 * time.
 */
package com.talsarel.personreadbean.common.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Rect;

import com.talsarel.personreadbean.common.db.DataHelper;
import com.talsarel.personreadbean.common.pojo.Template;
import com.talsarel.personreadbean.common.pojo.TemplateGroup;
import com.talsarel.personreadbean.common.pojo.TemplateTextview;
import com.talsarel.personreadbean.common.pojo.TemplateTheme;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.lidroid.xutils.util.IOUtils;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;
import java.sql.Savepoint;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 模版信息处理工具类
 * 
 */
public class TemplateDataUtils {

	/**
	 * 获取本地模版组中一个模版的信息
	 * @param whichGroup 模版组Id
	 * @param whichSingleTemplate 模版具体文件Id
	 * @param context
	 * @return 模版信息的json字符串
	 */
	public static synchronized String getSingTemplateData(int whichGroup, int whichSingleTemplate,
			Context context) {
		// Stays null unless an entry matches, so callers must treat null as "asset missing,
		// unreadable, or no such template".
		String xString = null;
		AssetManager am = context.getResources().getAssets();
		InputStream is = null;
		BufferedInputStream bs = null;
		try {
			// Group 2 reads the asset "templateData2.json". A missing asset makes open throw, and
			// the catch below turns that into a null result.
			String fileName = "templateData" + whichGroup + ".json";
			is = am.open(fileName);
			bs = new BufferedInputStream(is);
			byte[] strByte = IOUtils.readInputStream(bs);
			String result = new String(strByte, "UTF-8");
			JSONObject dataJson = new JSONObject(result);
			// 根据whichSingleTemplate获取模版Id对应的模版属性
			JSONArray jsonArray = dataJson.getJSONArray("coor");

			// The loop never breaks, so when several entries share an index the last one wins.
			for (int i = 0; i < jsonArray.length(); i++) {
				String item = jsonArray.get(i).toString();
				JSONObject objetct = new JSONObject(item);
				if (objetct == null) {
					continue;
				}
				String template_index = objetct.getString("template_index");
				// The ids are compared as text. An id of 3 becomes "3", so only an entry whose
				// template_index reads exactly "3" matches; "03" does not.
				if (String.valueOf(whichSingleTemplate).equals(template_index)) {
					// The raw JSON text of the entry is returned, and getSingTemplateRects or
					// getSingTemplateText parses it again.
					xString = item;
				}
			}

		} catch (Exception e) {
			// Any failure, such as I/O, bad JSON, or a missing "coor" or "template_index" key, is
			// only printed. The method still returns whatever match was found before the failure.
			e.printStackTrace();
		} finally {
			// The buffered wrapper is closed before the underlying stream. Each is null-checked
			// because opening can fail before either is assigned.
			try {
				if (bs != null) {
					bs.close();
				}
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return xString;
	}

	/**
	 * 获取新下载模版组中一个模版的信息
	 * @param path 模版文件位置
	 * @param whichSingleTemplate 模版具体文件Id
	 * @param context
	 * @return 模版信息的json字符串
	 */
	public static synchronized String getSingTemplateData(String path, int whichSingleTemplate, Context context){
		// Same lookup as the asset version, but the JSON comes from a file on disk at the given
		// path.
		String xString = null;		
		AssetManager am = context.getResources().getAssets();
		BufferedInputStream bs = null;
		InputStream is = null;
		try {
			is  = new FileInputStream(path);
			bs = new BufferedInputStream(is);
			byte[] strByte = IOUtils.readInputStream(bs);
			String result = new String(strByte,"UTF-8");
			JSONObject dataJson  = new JSONObject(result);
			//根据whichSingleTemplate获取模版Id对应的模版属性
			JSONArray jsonArray = dataJson.getJSONArray("coor");
			
			for(int i =0 ; i<jsonArray.length(); i++){
				String item = jsonArray.get(i).toString();
				JSONObject objetct = new JSONObject(item);
				if(objetct == null){
					continue;
				}
				String template_index = objetct.getString("template_index");
				// As above, the last entry whose template_index equals the requested id as text is
				// kept.
				if(String.valueOf(whichSingleTemplate).equals(template_index)){
					xString = item;
				}
			}
	
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			try {
				if(bs != null){
					bs.close();
				}
				if(is != null){
					is.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return xString;
	}
	
	/**
	 * 获取模版信息中设置的图片的范围
	 * @param rectData 模板信息
	 * @param appContext
	 * @return 模板中图片的范围
	 */
	public static  ArrayList<Rect> getSingTemplateRects(String rectData, Context appContext){
		// [{"x":"120,240","y":"120,180"},{"x":"140, 140","y":"230, 160"}]
		ArrayList<Rect> rectList = null;
		JSONArray dataJson;
		try {
			// Takes one entry from getSingTemplateData. Its "image_coor" value is read with
			// getString and then parsed as a JSON array.
			JSONObject objetct = new JSONObject(rectData);
			String rectDataS = objetct.getString("image_coor");
			dataJson = new JSONArray(rectDataS);
			for(int i =0 ; i<dataJson.length(); i++){
				// Each element must be a JSON object. Otherwise the cast throws
				// ClassCastException, which the JSONException catch does not cover.
				JSONObject itemJsonObject = (JSONObject) dataJson.get(i);
				String subXItemString = itemJsonObject.getString("x");
				String subYItemString = itemJsonObject.getString("y");
				
				// "x" holds the first corner and "y" the second, each written as "a,b". If a value
				// has fewer than two numbers, the indexing below throws
				// ArrayIndexOutOfBoundsException. A non-numeric part throws NumberFormatException,
				// and neither exception is caught here.
				String[] subData = subXItemString.split(",");
				String[] subData2 = subYItemString.split(",");
				// The list is created lazily, so an empty "image_coor" array yields null rather
				// than an empty list.
				if(rectList==null){
					rectList = new ArrayList<Rect>();
				}
				int[] size = OtherUtil.getDisplay(appContext);
				// The coordinates are scaled against 800 and 1280: size[0] is divided by 800 and
				// size[1] by 1280.
				float widthScale = size[0] / 800f;
				// Example: with size {1080, 1920} the scales are 1.35 and 1.5. Then x "120,240"
				// and y "120,180" give left 162, top 360, right 162 and bottom 270. The int casts
				// drop any fraction.
				float heightScale = size[1] / 1280f;

				// 使用相对坐标 乘以相应屏幕坐标
				Rect r = new Rect((int) (Integer.parseInt(subData[0].trim()) * widthScale),
						(int) (Integer.parseInt(subData[1].trim()) * heightScale),
						(int) (Integer.parseInt(subData2[0].trim()) * widthScale),
						(int) (Integer.parseInt(subData2[1].trim()) * heightScale));
				
				rectList.add(r);
			}
		} catch (JSONException e) {
			// A JSON error stops the loop, and the rectangles built so far are returned, or null
			// if there are none.
			e.printStackTrace();
		}
		return rectList;
	}

	/**
	 * 获取模版内要替换的文本属性信息
	 * @param textData 模板信息
	 * @return 模板中文本属性信息
	 */
	public static ArrayList<TemplateTextview> getSingTemplateText(String textData) {
		// [{"x":"120,240","y":"120,180","color":"black"},
		// {"x":"140, 140","y":"230, 160","color":"red"}]
		ArrayList<TemplateTextview> textList = null;
		JSONArray dataJson;
		try {
			JSONObject objetct = new JSONObject(textData);
			// "word_coor" is read the same way as image_coor. Each of its entries must carry x, y,
			// color, size, default and max_num.
			String rectDataS = objetct.getString("word_coor");
			dataJson = new JSONArray(rectDataS);
			for (int i = 0; i < dataJson.length(); i++) {
				JSONObject itemJsonObject = (JSONObject) dataJson.get(i);
				// All six values stay strings and are handed to TemplateTextview unconverted. A
				// missing key throws JSONException, which ends the loop.
				String subXItemString = itemJsonObject.getString("x");
				String subYItemString = itemJsonObject.getString("y");
				String textColor = itemJsonObject.getString("color");
				String textSize = itemJsonObject.getString("size");
				String defaultTv = itemJsonObject.getString("default");
				String maxTvLength = itemJsonObject.getString("max_num");
				TemplateTextview tv = new TemplateTextview();
				tv.setFistPoint(subXItemString);
				tv.setSecondPoint(subYItemString);
				tv.setTextColor(textColor);
				tv.setTextSize(textSize);
				tv.setDefaultText(defaultTv);
				tv.setMaxTextLength(maxTvLength);
				// Created lazily, so a template with no text entries returns null.
				if (textList == null) {
					textList = new ArrayList<TemplateTextview>();
				}
				textList.add(tv);
			}
		} catch (JSONException e) {
			// On error, the entries parsed so far are returned.
			e.printStackTrace();
		}
		return textList;
	}

	/**
	 * 获取模版文件中可放置图片的集合
	 * @param whichGroup 模版组Id
	 * @param whichSingleTemplate 模版具体文件Id	
	 * @param context
	 * @return 模板中图片范围的集合
	 */
	public static ArrayList<Rect> getModeRectList(int whichGroup, int whichSingleTemplate,
			Context context) {
		ArrayList<Rect> rList = null;
		// Reads the group's asset and, only if an entry matched, scales its image slots. Null
		// means no asset, no matching template, or no slots.
		String temp = getSingTemplateData(whichGroup, whichSingleTemplate, context);
		if (temp != null) {
			rList = getSingTemplateRects(temp, context);
		}
		return rList;
	}

	/**
	 * 获取模版文件中可替换文本的集合
	 * @param whichGroup 模版组Id
	 * @param whichSingleTemplate 模版具体文件Id
	 * @param context
	 * @return 模版中文本信息的集合
	 */
	public static ArrayList<TemplateTextview> getTextModeRectList(int whichGroup,
			int whichSingleTemplate, Context context) {
		ArrayList<TemplateTextview> rList = null;
		// Same asset lookup as getModeRectList, but returns the text slots instead.
		String temp = getSingTemplateData(whichGroup, whichSingleTemplate, context);
		if (temp != null) {
			rList = getSingTemplateText(temp);
		}
		return rList;
	}

	/**
	 * 获取下载模版文件中图片属性的集合
	 * @param path 模版文件位置
	 * @param whichSingleTemplate 模版具体文件Id
	 * @param context
	 * @return 模板中图片范围的集合
	 */
	public static ArrayList<Rect> getModeRectList(String path, int whichSingleTemplate,
			Context context) {
		ArrayList<Rect> rList = null;
		// In this variant, path names the JSON file directly instead of a group number.
		String temp = getSingTemplateData(path, whichSingleTemplate, context);
		if (temp != null) {
			rList = getSingTemplateRects(temp, context);
		}
		return rList;
	}

	/**
	 * 获取下载模版文件中可替换文本的集合
	 * @param path 模版文件位置
	 * @param whichSingleTemplate 模版具体文件Id
	 * @param context
	 * @return 模版中文本信息的集合
	 */
	public static ArrayList<TemplateTextview> getTextModeRectList(String path,
			int whichSingleTemplate, Context context) {
		ArrayList<TemplateTextview> rList = null;
		// In this variant, path names the JSON file directly, and the text slots of the matching
		// entry are returned.
		String temp = getSingTemplateData(path, whichSingleTemplate, context);
		if (temp != null) {
			rList = getSingTemplateText(temp);
		}
		return rList;
	}

	/**
	 * 从数据库获取某个模板组的路径
	 * @param context
	 * @param tempid 模版组Id
	 * @return 存储模板组的路径集合
	 */
	public static synchronized ArrayList<String> getDownTempPath(Context context, String tempid) {
		ArrayList<String> result = null;
		// The current time in milliseconds names the savepoint for this call.
		String pointName = String.valueOf(System.currentTimeMillis());
		try {
			Savepoint savepoint = null;
			try {
				DataHelper helper = OpenHelperManager.getHelper(context,
						DataHelper.class);
				Dao<TemplateGroup, Integer> dao = helper.getDao(TemplateGroup.class);
				// Auto-commit is switched off on the connection from DataHelper.getDb. The query
				// then runs inside the savepoint opened next, which is committed on success and
				// rolled back on SQLException.
				dao.setAutoCommit(DataHelper.getDb(context), false);
				savepoint = DataHelper.getDb(context).setSavePoint(pointName);
				// The id column is compared with tempid as given, and only the first matching row
				// is used.
				List<TemplateGroup> temp = dao.queryBuilder().where().eq("id", tempid).query();
				DataHelper.getDb(context).commit(savepoint);
				if (temp != null && temp.size() > 0) {
					TemplateGroup item = temp.get(0);
					// The group's path string, written by setDownTemplatesData through
					// OtherUtil.arryListToString, is converted back into a list.
					result = OtherUtil.stringToArryList(item.getUnZipPathList());
				} else {
					result = null;
				}
			} catch (SQLException e) {
				try {
					DataHelper.getDb(context).rollback(savepoint);
				} catch (SQLException e1) {
					e1.printStackTrace();
				}
				e.printStackTrace();
			}
		} catch (NullPointerException e) {

		}
		// Null covers three cases: no matching group, a database error, or a NullPointerException
		// swallowed by the outer catch.
		return result;
	}

	/**
	 * 读取已下载模版组中模版文件路径的集合
	 * @param context
	 * @return 以模版组Id为键值，模版组下模版文件路径集合为值的map
	 */
	public static synchronized HashMap<Integer, ArrayList<String>> getDownTemplatesPath(
			Context context) {
		// Returned empty if the query fails or there are no group rows.
		HashMap<Integer, ArrayList<String>> result = new HashMap<Integer, ArrayList<String>>();
		try {
			String pointName = String.valueOf(System.currentTimeMillis());
			Savepoint savepoint = null;
			List<TemplateGroup> temp = new ArrayList<TemplateGroup>();
			try {
				DataHelper helper = OpenHelperManager.getHelper(context,
						DataHelper.class);
				Dao<TemplateGroup, Integer> dao = helper.getDao(TemplateGroup.class);
				dao.setAutoCommit(DataHelper.getDb(context), false);
				savepoint = DataHelper.getDb(context).setSavePoint(pointName);
				// Every group row is read, whether downloaded or not.
				temp = dao.queryForAll();
				DataHelper.getDb(context).commit(savepoint);
			} catch (SQLException e) {
				try {
					DataHelper.getDb(context).rollback(savepoint);
				} catch (SQLException e1) {
					e1.printStackTrace();
				}
				e.printStackTrace();
			}
			// This runs after the transaction, so a failed query leaves temp empty and the map
			// stays empty.
			for (int i = 0; i < temp.size(); i++) {
				TemplateGroup item = temp.get(i);
				ArrayList<String> sList = OtherUtil.stringToArryList(item.getUnZipPathList());
				// Keys are the group ids, trimmed and parsed as integers. A non-numeric id throws
				// NumberFormatException, which is not caught here. Two ids that parse to the same
				// number keep the later list.
				result.put(Integer.parseInt(item.getId().trim()), sList);
			}
		} catch (NullPointerException e) {

		}
		return result;
	}

	/**
	 * 更新模版组的下载状态
	 * @param context
	 * @param writeData 存储下载模版文件的键值集合
	 * @param id 模版组Id
	 * @param themeId 模版主题Id
	 * @return 模版组数据
	 */
	public static synchronized List<TemplateGroup> setDownTemplatesData(Context context,
			ArrayList<String> writeData, String id, String themeId) {
		// Holds the rows to return. After an SQLException it keeps whatever the last successful
		// query assigned.
		List<TemplateGroup> temp = new ArrayList<TemplateGroup>();
		String pointName = String.valueOf(System.currentTimeMillis());
		Savepoint savepoint = null;
		try {
			try {
				DataHelper helper = OpenHelperManager.getHelper(context,
						DataHelper.class);
				Dao<TemplateGroup, Integer> dao = helper.getDao(TemplateGroup.class);
				dao.setAutoCommit(DataHelper.getDb(context), false);
				savepoint = DataHelper.getDb(context).setSavePoint(pointName);
				// The group is found by both id and theme_id. At least one row must match, because
				// get(0) on an empty list throws IndexOutOfBoundsException, which propagates to
				// the caller.
				temp = dao.queryBuilder().where().eq("id", id).and().eq("theme_id", themeId).query();
				TemplateGroup item = temp.get(0);
				// The extracted file paths are flattened into one string for the unZipPathList
				// field. getDownTempPath and groupConvertSingleTemplate later split that string
				// back into a list.
				String s = OtherUtil.arryListToString(writeData);
				item.setUnZipPathList(s);
				// Marks the group as downloaded and no longer downloading. The single update call
				// then writes all three changed fields.
				item.setDownStatus(true);
				item.setDowing(false);
				dao.update(item);
				// The theme's groups are queried again, so the caller receives them with this
				// group's new state.
				temp = dao.queryBuilder().where().eq("theme_id", themeId).query();
				// The update and the re-query are committed together at the savepoint.
				DataHelper.getDb(context).commit(savepoint);
			} catch (SQLException e) {
				try {
					DataHelper.getDb(context).rollback(savepoint);
				} catch (SQLException e1) {
					e1.printStackTrace();
				}
				e.printStackTrace();
			}
		} catch (NullPointerException e) {

		}

		return temp;
	}

	/**
	 * 获取所有模版主题信息
	 * @param context
	 * @return 模版主题信息集合
	 */
	public static synchronized List<TemplateTheme> getDownTemplateThemesData(Context context) {
		String pointName = String.valueOf(System.currentTimeMillis());
		Savepoint savepoint = null;
		// Starts empty, so a failed query returns an empty list rather than null.
		List<TemplateTheme> temp = new ArrayList<TemplateTheme>();
		try {
			DataHelper helper = OpenHelperManager.getHelper(context,
					DataHelper.class);
			Dao<TemplateTheme, Integer> dao = helper.getDao(TemplateTheme.class);
			dao.setAutoCommit(DataHelper.getDb(context), false);
			savepoint = DataHelper.getDb(context).setSavePoint(pointName);
			temp = dao.queryForAll();
			DataHelper.getDb(context).commit(savepoint);
		} catch (SQLException e) {
			try {
				DataHelper.getDb(context).rollback(savepoint);
			} catch (SQLException e1) {
				e1.printStackTrace();
			}
			e.printStackTrace();
		}
		return temp;
	}

	/**
	 * 获取某个（已下载或者未下载的）模版组内的模版文件
	 * @param templateGrounpId 模版组Id
	 * @param context
	 * @return 模版数组
	 */
	public static synchronized List<Template> getmTemplateClasses(String templateGrounpId,
			Context context) {
		List<Template> mTemplateClasses = null;
		try {
			String pointName = String.valueOf(System.currentTimeMillis());
			Savepoint savepoint = null;
			try {
				// The DAO is taken from DataHelper.getHelper here, not from OpenHelperManager.
				Dao<TemplateGroup, Integer> dao = DataHelper.getHelper(context).getDao(
						TemplateGroup.class);
				dao.setAutoCommit(DataHelper.getDb(context), false);
				savepoint = DataHelper.getDb(context).setSavePoint(pointName);
				// queryForSameId looks up a row by the id of the object passed in, so a blank
				// TemplateGroup with only its id set serves as the key.
				TemplateGroup check = new TemplateGroup();
				check.setId(templateGrounpId);
				TemplateGroup temp = dao.queryForSameId(check);
				DataHelper.getDb(context).commit(savepoint);
				if (temp != null) {
					// The group's download flag is not checked here, unlike in
					// getmDownTemplateClasses.
					mTemplateClasses = groupConvertSingleTemplate(temp);
				}
			} catch (SQLException e) {
				try {
					DataHelper.getDb(context).rollback(savepoint);
				} catch (SQLException e1) {
					e1.printStackTrace();
				}
				e.printStackTrace();
			}
		} catch (NullPointerException e) {

		}
		return mTemplateClasses;
	}

	/**
	 * 获取下载完成的模版组中的模版的属性
	 * @param templateGrounpId 模版组Id
	 * @param context
	 * @return 模版文件属性集合
	 */
	public static synchronized List<Template> getmDownTemplateClasses(String templateGrounpId,
			Context context) {
		String pointName = String.valueOf(System.currentTimeMillis());
		Savepoint savepoint = null;
		List<Template> mTemplateClasses = null;
		try {
			Dao<TemplateGroup, Integer> dao = DataHelper.getHelper(context).getDao(
					TemplateGroup.class);
			dao.setAutoCommit(DataHelper.getDb(context), false);
			savepoint = DataHelper.getDb(context).setSavePoint(pointName);
			TemplateGroup m = new TemplateGroup();
			m.setId(templateGrounpId);
			TemplateGroup temp = dao.queryForSameId(m);
			DataHelper.getDb(context).commit(savepoint);
			// Only a group flagged as downloaded yields templates; any other group gives null.
			if (temp != null && temp.getDownStatus()) {
				mTemplateClasses = groupConvertSingleTemplate(temp);
			}
		} catch (SQLException e) {
			try {
				DataHelper.getDb(context).rollback(savepoint);
			} catch (SQLException e1) {
				e1.printStackTrace();
			}
			e.printStackTrace();
		}
		return mTemplateClasses;
	}

	/**
	 * 根据模版组的Id获取模版组信息
	 * @param templateGrounpId 模版组Id
	 * @param context
	 * @return 模版组信息
	 */
	public static synchronized TemplateGroup getmTemplateGroup(String templateGrounpId,
			Context context) {
		TemplateGroup item = null;
		String pointName = String.valueOf(System.currentTimeMillis());
		Savepoint savepoint = null;
		try {
			Dao<TemplateGroup, Integer> dao = DataHelper.getHelper(context).getDao(
					TemplateGroup.class);
			dao.setAutoCommit(DataHelper.getDb(context), false);
			savepoint = DataHelper.getDb(context).setSavePoint(pointName);
			TemplateGroup arg0 = new TemplateGroup();
			arg0.setId(templateGrounpId);
			// Null when no group has this id or the query fails.
			item = dao.queryForSameId(arg0);
			DataHelper.getDb(context).commit(savepoint);
		} catch (SQLException e) {
			try {
				DataHelper.getDb(context).rollback(savepoint);
			} catch (SQLException e1) {
				e1.printStackTrace();
			}
			e.printStackTrace();
		}
		return item;
	}

	/**
	 * 将模版组内的多个模版文件转化成模版数据  a. 非数据库的信息 b. 已下载模版的信息
	 * @param mTemplateGroupClass
	 * @return 模版数据集合
	 */
	private static List<Template> groupConvertSingleTemplate(TemplateGroup mTemplateGroupClass) {
		List<Template> temp = new ArrayList<Template>();
		// The group's stored path string becomes one Template per path.
		ArrayList<String> result = OtherUtil
				.stringToArryList(mTemplateGroupClass.getUnZipPathList());
		for (int i = 0; i < result.size(); i++) {
			Template m = new Template();
			// Each Template gets the group's id, an id equal to its position, its path, and a
			// downloaded flag. For example, paths "a" and "b" yield ids 0 and 1.
			m.setTemplist_id(mTemplateGroupClass.getId());
			m.setId(i);
			m.setLocal_path(result.get(i));
			m.setDownStatus(true);
			temp.add(m);
		}
		// Clearing the temporary list leaves the Templates intact, because each one holds its path
		// string itself.
		result.clear();
		return temp;
	}

	/**
	 * 根据模版主题的Id获取主题下的所有模版组
	 * @param context
	 * @param themeId 模版主题Id
	 * @return 模版组信息集合
	 */
	public static synchronized List<TemplateGroup> getmTemplateGroupClasses(Context context,
			String themeId) {
		List<TemplateGroup> mTemplateGroupClasses = null;
		String pointName = String.valueOf(System.currentTimeMillis());
		Savepoint savepoint = null;
		try {
			DataHelper helper = OpenHelperManager.getHelper(context,
					DataHelper.class);
			Dao<TemplateGroup, Integer> dao = helper.getDao(TemplateGroup.class);
			dao.setAutoCommit(DataHelper.getDb(context), false);
			savepoint = DataHelper.getDb(context).setSavePoint(pointName);
			// Groups are matched on theme_id alone. The result is null if the query fails.
			mTemplateGroupClasses = dao.queryBuilder().where().eq("theme_id", themeId).query();
			DataHelper.getDb(context).commit(savepoint);
		} catch (SQLException e) {
			try {
				DataHelper.getDb(context).rollback(savepoint);
			} catch (SQLException e1) {
				e1.printStackTrace();
			}
			e.printStackTrace();
		}
		return mTemplateGroupClasses;
	}
}
