/*
 * Fetches one of three datasets chosen by type and replaces the matching cached rows in the local
 * database through ORMLite DAOs. Type 16 parses Term rows, 17 AssessmentItem rows and 18
 * AssessmentModeContext rows; any other type makes toJson throw and fromJson do nothing.
 * setRequestParameters must come first, because it copies the ids used to stamp parsed rows and to
 * choose which cached rows are deleted before the new ones are inserted. Parsed rows are also kept
 * in memory and read back through getResultData, getResultData2 and getResultData3.
 */
package com.talsarel.personreadbean.httpAction;

import android.content.Context;

import com.talsarel.personreadbean.common.db.DataHelper;
import com.talsarel.personreadbean.common.pojo.AssessmentItem;
import com.talsarel.personreadbean.common.pojo.AssessmentModeContext;
import com.talsarel.personreadbean.common.pojo.Term;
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

public class GetHomeContactAction implements BaseBusiness {

	private HashMap<String, String> parameters = null;
	private String resultMsg = null;
	private String result = null;

	/**
	 * Ids copied from the request parameters; each keeps its earlier value when a later parameter
	 * map lacks that key.
	 */
	private String classId = null;
	private String student_id = null;
	private String schoolId = null;
	private String weekIndex = null;
	private String termId = null;
	/**
	 * One list per type; fromJson clears and refills only the list for the current type.
	 */
	private List<Term> resultData = new ArrayList<Term>();
	private List<AssessmentItem> resultData2 = new ArrayList<AssessmentItem>();
	private List<AssessmentModeContext> resultData3 = new ArrayList<AssessmentModeContext>();
	// 16: 周列表, 17: 学生评价, 18: 评价模板
	private int type = -1;
	private Context c;

	public GetHomeContactAction(Context c, int type) {
		this.c = c;
		this.type = type;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	@Override
	public String toJson() {
		String str = null;
		switch (type) {
		case 16:
			str = "http://v1.school-service.example/api/client.php?action=work:week_list";
			break;
		case 17:
			str = "http://v1.school-service.example/api/client.php?action=work:student";
			break;
		case 18:
			str = "http://v1.school-service.example/api/client.php?action=work:load_card";
			break;

		default:
			// Any type other than 16, 17 or 18 fails here, before a request can be built.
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
		GsonBuilder builder = new GsonBuilder();
		Gson gson = builder.create();
		try {
			JSONArray mJsonArray;
			switch (type) {
			case 16:
				resultData.clear();
				mJsonArray = jsonObject.getJSONArray("list");
				for (int i = 0; i < mJsonArray.length(); i++) {
					String objectJson = mJsonArray.getJSONObject(i).toString();
					Term m = gson.fromJson(objectJson, Term.class);
					// Each Term is stamped with the request's school id, so the delete below,
					// which matches on school_id, finds these rows on the next refresh.
					m.setSchool_id(schoolId);
					resultData.add(m);
				}
				// The savepoint name is the current time in milliseconds, so it differs between
				// calls made at least one millisecond apart.
				String pointName = String.valueOf(System.currentTimeMillis());
				Savepoint savepoint = null;
				try {
					Dao<Term, Integer> dao = DataHelper.getHelper(c).getDao(
							Term.class);
					// Auto-commit is switched off so the delete and the inserts below commit
					// together at the savepoint, or are rolled back together on an SQLException.
					dao.setAutoCommit(DataHelper.getDb(c), false);
					savepoint = DataHelper.getDb(c).setSavePoint(pointName);
					List<Term> members = dao.queryBuilder().where()
							.eq("school_id", schoolId).query();
					dao.delete(members);
					for (Term m : resultData) {
						dao.create(m);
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
			case 17:
				resultData2.clear();
				// These four top-level fields are copied onto every item; getString throws if any
				// is missing, which leaves resultData2 empty and the database untouched.
				String card_school_comment_type = jsonObject
						.getString("card_school_comment_type");
				String card_school_comment = jsonObject
						.getString("card_school_content");
				String card_home_comment_type = jsonObject
						.getString("card_home_comment_type");
				String card_home_comment = jsonObject
						.getString("card_home_content");
				mJsonArray = jsonObject.getJSONArray("list");
				for (int i = 0; i < mJsonArray.length(); i++) {
					String objectJson = mJsonArray.getJSONObject(i).toString();
					AssessmentItem temp = gson.fromJson(objectJson,
							AssessmentItem.class);
					temp.setTerm_id(termId);
					temp.setStudent_id(student_id);
					temp.setWeek_index(weekIndex);
					temp.setCard_home_comment_type(card_home_comment_type);
					temp.setCard_home_content(card_home_comment);
					temp.setCard_school_comment_type(card_school_comment_type);
					temp.setCard_school_content(card_school_comment);
					resultData2.add(temp);
				}
				try {
					Dao<AssessmentItem, Integer> dao = DataHelper.getHelper(c)
							.getDao(AssessmentItem.class);
					// Only rows for this week, student and term are replaced; this case runs
					// without a savepoint and only prints SQL errors.
					List<AssessmentItem> members = dao.queryBuilder().where()
							.eq("week_index", weekIndex).and()
							.eq("student_id", student_id).and()
							.eq("term_id", termId).query();
					dao.delete(members);
					for (AssessmentItem m : resultData2) {
						dao.create(m);
					}
				} catch (SQLException e) {
					e.printStackTrace();
				}
				break;
			case 18:
				resultData3.clear();
				mJsonArray = jsonObject.getJSONArray("list");
				for (int i = 0; i < mJsonArray.length(); i++) {
					String objectJson = mJsonArray.getJSONObject(i).toString();
					AssessmentModeContext temp = gson.fromJson(objectJson,
							AssessmentModeContext.class);
					// Templates are stamped with the term and class ids so the delete below, which
					// matches on class_id and term_id, can find them later.
					temp.setTerm_id(termId);
					temp.setClass_id(classId);
					resultData3.add(temp);
				}
				try {
					Dao<AssessmentModeContext, Integer> dao = DataHelper
							.getHelper(c).getDao(AssessmentModeContext.class);
					List<AssessmentModeContext> members = dao.queryBuilder()
							.where().eq("class_id", classId).and()
							.eq("term_id", termId).query();
					dao.delete(members);
					for (AssessmentModeContext m : resultData3) {
						dao.create(m);
					}
				} catch (SQLException e) {
					e.printStackTrace();
				}

				break;

			default:
				break;
			}

		} catch (JSONException e) {
			e.printStackTrace();
			// A JSON error stores its message in resultMsg; a later successful call does not clear
			// it.
			resultMsg = e.getMessage();
		}
	}

	@Override
	public void setRequestParameters(HashMap<String, String> parameters) {
		// parameters must be non-null; only keys present in the map overwrite the stored ids.
		if (parameters.containsKey("class_id")) {
			classId = parameters.get("class_id");
		}
		if (parameters.containsKey("school_id")) {
			schoolId = parameters.get("school_id");
		}
		if (parameters.containsKey("term_id")) {
			termId = parameters.get("term_id");
		}
		if (parameters.containsKey("week_index")) {
			weekIndex = parameters.get("week_index");
		}
		if (parameters.containsKey("student_id")) {
			student_id = parameters.get("student_id");
		}
		this.parameters = parameters;
	}

	public String getResultMsg() {
		return resultMsg;
	}

	public String getResult() {
		return result;
	}

	public List<Term> getResultData() {
		return resultData;
	}

	public List<AssessmentItem> getResultData2() {
		return resultData2;
	}

	public List<AssessmentModeContext> getResultData3() {
		return resultData3;
	}

	public void setResultData3(List<AssessmentModeContext> resultData3) {
		this.resultData3 = resultData3;
	}
}
