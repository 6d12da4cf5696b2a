package com.talsarel.personreadbean.common.util;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.talsarel.personreadbean.MyApplication;
import com.talsarel.personreadbean.babymilestone.bean.BabyMileageInfo;
import com.talsarel.personreadbean.babymilestone.bean.GetThemeInfo;
import com.talsarel.personreadbean.common.pojo.ClassDynamicReplyInfo;
import com.talsarel.personreadbean.common.pojo.User;
import com.talsarel.personreadbean.common.pojo.attend.PeoplerBindAttend;
import com.talsarel.personreadbean.common.ro.ClassDynamicInfoRo;
import com.talsarel.personreadbean.common.ro.MileageRo;

import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * 接口(interface3.0 / interface)请求报文的组装、签名与响应解析。
 * 报文格式见 stubs/server/PROTOCOL.md：一个JSON对象，含 parmKey、业务字段、token、v、timeStamp、sign；
 * sign = 除 sign/signature 外所有顶层字段按名称排序后 "name=value" 以 & 连接的UTF-8文本的小写MD5。
 */
public class Md5Util {

	private static final Gson gson = new Gson();

	/**
	 * 报文头：操作键、用户token、版本号、时间戳
	 */
	public static JSONObject organizeHead(String key) {
		JSONObject req = new JSONObject();
		req.put("parmKey", key);
		User user = UserUtil.getmUser();
		req.put("token", user != null && user.getToken() != null ? user.getToken() : "");
		req.put("v", MyApplication.current_version != null ? MyApplication.current_version : "");
		req.put("timeStamp", String.valueOf(System.currentTimeMillis()));
		return req;
	}

	/**
	 * interface3.0 签名：加入 sign，返回报文文本
	 */
	public static String doSign30(JSONObject req) {
		req.put("sign", getSign(req));
		return req.toString();
	}

	/**
	 * 旧 interface 签名：加入 sign，返回报文对象
	 */
	public static JSONObject doSign(JSONObject req) {
		req.put("sign", getSign(req));
		return req;
	}

	/**
	 * 计算请求或响应的签名（不含 sign 与 signature 字段）
	 */
	public static String getSign(JSONObject obj) {
		List<String> names = new ArrayList<String>();
		for (Object k : obj.keySet()) {
			String name = String.valueOf(k);
			if (!"sign".equals(name) && !"signature".equals(name)) {
				names.add(name);
			}
		}
		Collections.sort(names);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < names.size(); i++) {
			if (i > 0) {
				sb.append('&');
			}
			Object value = obj.get(names.get(i));
			sb.append(names.get(i)).append('=').append(value instanceof String ? (String) value : String.valueOf(value));
		}
		return md5(sb.toString());
	}

	/**
	 * 响应文本：JSON原样返回，否则按UTF-8做URL解码
	 */
	public static String decideReport(String text) {
		if (text == null) {
			return null;
		}
		String t = text.trim();
		if (t.startsWith("{") || t.startsWith("[")) {
			return t;
		}
		try {
			return URLDecoder.decode(t, "UTF-8");
		} catch (Exception e) {
			return t;
		}
	}

	private static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static String sign30(JSONObject req, Object... fields) {
		for (int i = 0; i + 1 < fields.length; i += 2) {
			req.put((String) fields[i], fields[i + 1] == null ? "" : fields[i + 1]);
		}
		return doSign30(req);
	}

	/**
	 * 由请求对象(Ro)组装：操作键取对象的 parmKey/ckey，其余非空字段作为业务字段
	 */
	private static JSONObject organizeRo(Object ro) {
		JsonObject fields = gson.toJsonTree(ro).getAsJsonObject();
		String key = fields.has("parmKey") ? fields.get("parmKey").getAsString()
				: fields.has("ckey") ? fields.get("ckey").getAsString() : "";
		JSONObject req = organizeHead(key);
		for (Map.Entry<String, JsonElement> e : fields.entrySet()) {
			String name = e.getKey();
			if (!"parmKey".equals(name) && !"ckey".equals(name) && !req.containsKey(name)) {
				req.put(name, toJsonValue(e.getValue()));
			}
		}
		return req;
	}

	private static Object toJsonValue(JsonElement el) {
		if (el.isJsonArray()) {
			return JSONArray.fromObject(el.toString());
		}
		if (el.isJsonObject()) {
			return JSONObject.fromObject(el.toString());
		}
		JsonPrimitive p = el.getAsJsonPrimitive();
		if (p.isBoolean()) {
			return p.getAsBoolean();
		}
		if (p.isNumber()) {
			String n = p.getAsString();
			if (n.indexOf('.') < 0 && n.indexOf('e') < 0 && n.indexOf('E') < 0) {
				return Long.parseLong(n);
			}
			return Double.parseDouble(n);
		}
		return p.getAsString();
	}

	// ---------------- 登录、账号 ----------------

	public static String organizeLoginMsg(String mobile, String password) {
		return sign30(organizeHead("memberLogin"), "mobile", mobile, "password", password);
	}

	public static String organizeQQ(String key) {
		return doSign30(organizeHead(key));
	}

	public static String organizeValCodeMsg(String mobile) {
		return sign30(organizeHead("send"), "mobile", mobile);
	}

	public static String organizeUpdatePwdMsg(String mobile, String code, String password) {
		return sign30(organizeHead("changePwd"), "mobile", mobile, "code", code, "password", password);
	}

	/**
	 * 获取H5页面使用的key
	 */
	public static String organizeKey() {
		User user = UserUtil.getmUser();
		return sign30(organizeHead("getKey"), "userid", user != null ? user.getUserid() : "");
	}

	public static String organizePushUserMsg(String senders) {
		return sign30(organizeHead("getMemberFace"), "userids", senders);
	}

	// ---------------- 首页 ----------------

	public static String organizeAdvertisementMsg(String userid, String school_id, String mid) {
		return sign30(organizeHead("getAd"), "userid", userid, "school_id", school_id, "mid", mid);
	}

	public static String organizePermissionMsg(ClassDynamicInfoRo ro) {
		return sign30(organizeHead("open_power"), "class_id", ro.getClass_id());
	}

	public static String organizeNewPhotMsg(String album_id) {
		return sign30(organizeHead("getLastPhoto"), "album_id", album_id);
	}

	public static String organizeWeatherMsg(String classid) {
		return sign30(organizeHead("weather"), "classid", classid);
	}

	public static String organizeClassTodayCheckMsg(ClassDynamicInfoRo ro) {
		return sign30(organizeHead("getAttenceByStudentId"), "userid", ro.getUserid());
	}

	// ---------------- 班级圈 ----------------

	public static String organizeClassDynamicMainMsg(ClassDynamicInfoRo ro) {
		return sign30(organizeHead("search"), "userid", ro.getUserid(), "is_teacher", ro.getIs_teacher(),
				"class_id", ro.getClass_id(), "page", ro.getPage(), "pageSize", ro.getPageSize());
	}

	public static String organizeClassDynamicDetailMsg(ClassDynamicInfoRo ro) {
		return sign30(organizeHead("dynamicDetail"), "tid", ro.getTid(), "userid", ro.getUserid(),
				"is_teacher", ro.getIs_teacher());
	}

	public static String organizeDiggClassDynamicMsg(ClassDynamicInfoRo ro) {
		return sign30(organizeHead("digg"), "tid", ro.getTid(), "userid", ro.getUserid(),
				"user_name", ro.getUser_name(), "is_teacher", ro.getIs_teacher(), "class_id", ro.getClass_id());
	}

	/**
	 * @param plFlag "1" 回复某条评论（带被回复人），否则评论动态
	 */
	public static String organizeReplyClassDynamicMsg(ClassDynamicInfoRo ro, String plFlag) {
		JSONObject req = organizeHead("comment");
		if ("1".equals(plFlag)) {
			req.put("reply_id", ro.getReply_id());
			req.put("reply_is_teacher", ro.getReply_is_teacher());
			req.put("reply_name", ro.getReply_name() == null ? "" : ro.getReply_name());
		}
		return sign30(req, "tid", ro.getTid(), "authorid", ro.getAuthorid(), "author", ro.getAuthor(),
				"is_teacher", ro.getIs_teacher(), "message", ro.getMessage());
	}

	public static String organizeDelDynamicMsg(ClassDynamicInfoRo ro) {
		return sign30(organizeHead("deleteDynamic"), "tid", ro.getTid(), "userid", ro.getUserid(),
				"is_teacher", ro.getIs_teacher());
	}

	public static String organizeDelDynamicPlMsg(ClassDynamicReplyInfo reply, String userid) {
		return sign30(organizeHead("deleteDynamicReplies"), "tid", reply.getTid(), "pid", reply.getPid(),
				"userid", userid);
	}

	public static String organizeClassMemberMsg(ClassDynamicInfoRo ro) {
		return sign30(organizeHead("getSchoolMember"), "class_id", ro.getClass_id());
	}

	/**
	 * 发布班级圈（文字，或文字加视频）
	 */
	public static String organizeAddClassDynamicOnlyWordMsg(ClassDynamicInfoRo ro) {
		JSONObject req = organizeAddDynamic(ro);
		if (ro.getVideo() != null && !"".equals(ro.getVideo())) {
			req.put("video", ro.getVideo());
		}
		return doSign30(req);
	}

	/**
	 * 发布班级圈（文字加图片）
	 */
	public static String organizeAddClassDynamicMsg(ClassDynamicInfoRo ro) {
		JSONObject req = organizeAddDynamic(ro);
		req.put("imgs", JSONArray.fromObject(ro.getImgs()));
		return doSign30(req);
	}

	private static JSONObject organizeAddDynamic(ClassDynamicInfoRo ro) {
		JSONObject req = organizeHead("addDynamic");
		req.put("uid", ro.getUid() == null ? "" : ro.getUid());
		req.put("is_teacher", ro.getIs_teacher());
		req.put("tag", ro.getTag() == null ? "" : ro.getTag());
		req.put("subject", ro.getSubject() == null ? "" : ro.getSubject());
		req.put("authorid", ro.getAuthorid());
		req.put("author", ro.getAuthor() == null ? "" : ro.getAuthor());
		req.put("class_id", ro.getClass_id());
		req.put("message", ro.getMessage() == null ? "" : ro.getMessage());
		req.put("album_id", ro.getAlbum_id());
		req.put("type", ro.getType() == null ? "" : ro.getType());
		req.put("visual_type", ro.getVisual_type());
		req.put("member_ids", JSONArray.fromObject(ro.getMember_ids()));
		return req;
	}

	/**
	 * 幼儿园监控列表
	 */
	public static String organizeKinderVideoListMsg(String school_id, String type, String class_id) {
		return sign30(organizeHead("getMonitorList"), "school_id", school_id, "type", type, "class_id", class_id);
	}

	// ---------------- 园所通知 ----------------

	public static String organizeGardenMsg(int userid, int page, int pageSize) {
		return sign30(organizeHead("getMessageList"), "userid", userid, "page", page, "pageSize", pageSize);
	}

	// ---------------- 考勤卡、考勤 ----------------

	public static String organizeBindCardMsg(String userid) {
		return sign30(organizeHead("getCards"), "userid", userid);
	}

	public static String organizeBindCardMsg(PeoplerBindAttend attend) {
		return sign30(organizeHead("bindCard"), "card_no", attend.getCard_no(), "holder_face", attend.getHolder_face(),
				"holder_name", attend.getHolder_name(), "holder_rel", attend.getHolder_rel(),
				"holder_mobile", attend.getHolder_mobile(), "is_teacher", attend.getIs_teacher(),
				"mid", attend.getMid(), "userid", attend.getUserid());
	}

	public static String organizeCancleCardMsg(String card_no) {
		return sign30(organizeHead("relieve"), "card_no", card_no);
	}

	public static String organizeLossCardMsg(String card_no) {
		return sign30(organizeHead("loss"), "card_no", card_no);
	}

	public static String organizeUnLossCardMsg(String card_no) {
		return sign30(organizeHead("unloss"), "card_no", card_no);
	}

	public static String serachCalendarAttInfo(String date, String userid, String mid) {
		return sign30(organizeHead("getAttenceDay"), "date", date, "userid", userid, "mid", mid);
	}

	// ---------------- 里程、照片 ----------------

	public static String organizeMileageMsg(MileageRo ro) {
		return doSign30(organizeRo(ro));
	}

	public static String organizeDelMileageMsg(MileageRo ro) {
		return doSign30(organizeRo(ro));
	}

	public static String organizeCreateMileageMsg(MileageRo ro) {
		return doSign30(organizeRo(ro));
	}

	public static String organizeEditMileageMsg(MileageRo ro) {
		return doSign30(organizeRo(ro));
	}

	public static String organizeMileagePhotoMsg(MileageRo ro) {
		return doSign30(organizeRo(ro));
	}

	public static String organizeMileageBatchMsg(MileageRo ro) {
		return doSign30(organizeRo(ro));
	}

	public static String organizeMileageAlbumsMsg(MileageRo ro) {
		return doSign30(organizeRo(ro));
	}

	public static String organizeClassPhotoMsg(MileageRo ro) {
		return doSign30(organizeRo(ro));
	}

	public static String organizeGrowClassPhotoMsg(MileageRo ro) {
		return doSign30(organizeRo(ro));
	}

	/**
	 * 寻宝：所选照片加上留言
	 */
	public static String organizeFoundBaby(MileageRo ro, String content) {
		return sign30(organizeRo(ro), "content", content);
	}

	public static String organizeThemeMsg(GetThemeInfo info) {
		return doSign30(organizeRo(info));
	}

	public static String organizeBabyPlayMsg(String key) {
		return doSign30(organizeHead(key));
	}

	public static String organizeMileMsg(String id) {
		return sign30(organizeHead("getMileagePlayById"), "id", id);
	}

	/**
	 * 删除宝宝里程手册：操作键取 ckey
	 */
	public static String organizebabyplayMileageMsg(BabyMileageInfo info) {
		JsonObject fields = gson.toJsonTree(info).getAsJsonObject();
		JSONObject req = organizeHead(fields.has("ckey") ? fields.get("ckey").getAsString() : "");
		return sign30(req, "id", fields.has("id") ? toJsonValue(fields.get("id")) : "");
	}

	public static String organizebabyplayCreateMileage(JSONObject json) {
		return organizeCkeyJson(json);
	}

	public static String organizebabyplayUpdateMileage(JSONObject json) {
		return organizeCkeyJson(json);
	}

	private static String organizeCkeyJson(JSONObject json) {
		JSONObject req = organizeHead(json.optString("ckey"));
		for (Object k : json.keySet()) {
			String name = String.valueOf(k);
			if (!"ckey".equals(name)) {
				req.put(name, json.get(name));
			}
		}
		return doSign30(req);
	}

	// ---------------- 旧 interface ----------------

	public static String requestClassAlbumList(String userid) {
		JSONObject req = organizeHead("class_album");
		req.put("userid", userid == null ? "" : userid);
		return doSign(req).toString();
	}
}
