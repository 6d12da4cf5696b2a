// 本地服务器（代替 app 后端）：v1 客户端接口（/api/client.php?action=模块:操作，/api/server.php）
package stubserver;

import static stubserver.Store.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class V1Api {
	static final List<String> RELATIONS = Arrays.asList("", "爸爸", "妈妈", "爷爷", "奶奶", "外公", "外婆", "哥哥", "姐姐", "小姨",
			"舅舅", "舅妈", "姑妈", "姑父", "姨父", "姨妈", "干爸", "干妈", "叔叔", "姨妈", "其他");

	/** 回复：result "0" 成功 / "1" 失败，message，其余字段平铺 */
	static String res(String result, String message, Object... kv) {
		JsonObject r = o(kv);
		r.addProperty("result", result);
		r.addProperty("message", message);
		return GSON.toJson(r);
	}

	static String ok(Object... kv) {
		return res("0", "成功", kv);
	}

	static String fail(String message) {
		return res("1", message);
	}

	static String handle(Main.Req req, String action) throws Exception {
		JsonObject r = req.body;
		JsonObject me = byToken(s(r, "token"));
		switch (action) {
		// ---------------- 账号 ----------------
		case "public:login": {
			JsonObject l = s(r, "password").isEmpty() ? find("users", "invite_code", s(r, "userName")) : null;
			JsonObject a = find("accounts", "mobile", s(r, "userName"));
			if (l == null && a != null && s(a, "password").equals(s(r, "password")) && !s(r, "password").isEmpty()) {
				l = find("users", "mid", s(a, "mid"));
			}
			if (l == null) {
				return fail("邀请码无效");
			}
			login(l);
			JsonObject u = userView(l);
			u.addProperty("result", "0");
			u.addProperty("message", "登录成功");
			return GSON.toJson(u);
		}
		case "public:reg": {
			if (s(r, "account").isEmpty() || s(r, "password").isEmpty()) {
				return fail("请输入手机号和密码");
			}
			if (find("accounts", "mobile", s(r, "account")) != null) {
				return fail("该手机号已经注册");
			}
			if (!s(r, "password").equals(s(r, "confirm_pwd"))) {
				return fail("两次输入的密码不一致");
			}
			String mid = id(), bid = id(), uid = id(), aid = id();
			add("accounts", o("mid", mid, "mobile", s(r, "account"), "password", s(r, "password"), "realname", "", "face", ""));
			add("babies", o("baby_id", bid, "uname", "", "class_id", "", "album_id", aid, "attendance_subscribed", false));
			add("albums", o("album_id", aid, "kind", "person", "name", "宝宝相册", "baby_id", bid));
			String code = String.valueOf(100000 + Integer.parseInt(uid) % 900000);
			add("users", o("userid", uid, "mid", mid, "baby_id", bid, "relation", "", "invite_code", code));
			return res("0", "注册成功", "userid", uid, "user_code", code);
		}
		case "public:reg_improve": {
			JsonObject l = link(s(r, "userid"));
			if (l == null) {
				return fail("用户不存在");
			}
			JsonObject b = baby(l);
			for (String k : new String[] { "sex", "birthday", "province", "city", "uname" }) {
				b.addProperty(k, s(r, k));
			}
			int code = n(r, "client_sign", 20);
			l.addProperty("relation", RELATIONS.get(code > 0 && code < RELATIONS.size() ? code : 20));
			if (!s(r, "realname").isEmpty()) {
				b.addProperty("realname", s(r, "realname"));
			}
			b.addProperty("days", days(s(b, "birthday")));
			return res("0", "资料已完善", "days", s(b, "days"), "baby_id", s(b, "baby_id"));
		}
		case "public:send_message": {
			try {
				I3Api.smsCode(s(r, "account"));
				return ok();
			} catch (I3Api.Fail f) {
				return fail(f.getMessage());
			}
		}
		case "public:verify_sms":
		case "public:sms_edit_pwd": {
			JsonObject sms = find("sms", "mobile", s(r, "account"));
			if (sms == null || s(r, "verify_code").isEmpty() || !s(sms, "code").equals(s(r, "verify_code"))) {
				return fail("验证码错误");
			}
			if (action.equals("public:verify_sms")) {
				return ok();
			}
			if (s(r, "new_password").isEmpty() || !s(r, "new_password").equals(s(r, "new_repassword"))) {
				return fail("两次输入的密码不一致");
			}
			sms.addProperty("code", "");
			find("accounts", "mobile", s(r, "account")).addProperty("password", s(r, "new_password"));
			return res("0", "密码已修改");
		}
		case "center:edit_password": {
			JsonObject l = link(s(r, "userid"));
			JsonObject a = account(l);
			if (a == null || !s(a, "password").equals(s(r, "old_password"))) {
				return fail("原密码错误");
			}
			if (s(r, "new_password").isEmpty() || !s(r, "new_password").equals(s(r, "confirm_password"))) {
				return fail("两次输入的密码不一致");
			}
			a.addProperty("password", s(r, "new_password"));
			return res("0", "密码修改成功");
		}
		case "center:version": {
			JsonObject v = db.getAsJsonObject("version");
			return ok("version", s(v, "version"), "down_url", s(v, "down_url"), "is_force", s(v, "is_force"),
					"force_update_content", s(v, "force_update_content"), "update_content", s(v, "update_content"));
		}
		// ---------------- 消息 ----------------
		case "center:school_message":
			return ok("list", all("school_messages", "baby_id", s(r, "baby_id")));
		case "center:system_message": {
			int unread = 0;
			for (JsonObject m : all("system_messages", "baby_id", s(r, "baby_id"))) {
				unread += "1".equals(s(m, "is_read")) ? 0 : 1;
			}
			return ok("no_read", String.valueOf(unread), "list", all("system_messages", "baby_id", s(r, "baby_id")));
		}
		case "center:set_read": {
			JsonObject m = find("school_messages", "msg_id", s(r, "msg_id"));
			m = m != null ? m : find("system_messages", "msg_id", s(r, "msg_id"));
			if (m == null || !s(m, "baby_id").equals(s(r, "baby_id"))) {
				return fail("消息不存在");
			}
			m.addProperty("is_read", "1");
			return ok();
		}
		// ---------------- 旧的班级动态 ----------------
		case "dynamic:index": {
			JsonArray list = new JsonArray();
			for (JsonObject p : I3Api.posts()) {
				if (s(p, "class_id").equals(s(r, "class_id")) && n(p, "visual_type", 3) >= 3) {
					JsonObject v = pick(p, "tid", "author", "face", "message", "picture", "picture_thumb", "tag", "lastpost");
					// 旧的动态列表直接按地址显示头像与（第一张）图片
					for (String k : new String[] { "face", "picture", "picture_thumb" }) {
						v.addProperty(k, url(s(v, k).split("\\|")[0]));
					}
					v.addProperty("replies", String.valueOf(arr(p, "reply").size()));
					list.add(v);
				}
			}
			return ok("list", list);
		}
		case "dynamic:comment_list": {
			JsonObject p = find("posts", "tid", s(r, "tid"));
			JsonArray list = new JsonArray();
			for (JsonElement e : p == null ? new JsonArray() : arr(p, "reply")) {
				JsonObject x = e.getAsJsonObject();
				list.add(o("author", s(x, "send_name"), "dateline", s(x, "dateline"), "face", s(x, "face"),
						"message", s(x, "replay_message"), "lastpost", s(x, "dateline"), "picture_thumb", "", "replies", "0"));
			}
			return ok("list", list);
		}
		case "dynamic:comment": {
			JsonObject p = find("posts", "tid", s(r, "tid"));
			JsonObject l = link(s(r, "authorid"));
			if (p == null || l == null) {
				return fail("动态不存在");
			}
			arr(p, "reply").add(o("pid", id(), "tid", s(p, "tid"), "send_id", s(l, "userid"), "send_name", name(l),
					"reply_id", "", "reply_name", "", "replay_message", s(r, "message"), "face", face(l), "is_teacher", 0,
					"dateline", now(), "createTime", now()));
			I3Api.notifyAuthor(p, l, "08", s(r, "message"));
			return ok();
		}
		case "dynamic:send": {
			JsonObject l = link(s(r, "authorid"));
			if (l == null) {
				return fail("用户不存在");
			}
			String pic = req.files.containsKey("file") ? Upload.store(req.files.get("file"), req.fileNames.get("file"), ".jpg") : "";
			add("posts", o("tid", id(), "class_id", s(r, "class_id"), "authorid", s(l, "userid"), "is_teacher", "0", "author", name(l),
					"face", face(l), "message", s(r, "message"), "subject", s(r, "subject"), "tag", s(r, "tag"), "picture", pic,
					"picture_thumb", pic, "type", "0", "albums_id", "0", "album_name", "", "visual_type", 3, "dateline", now(),
					"lastpost", now(), "lastposter", name(l), "views", 0, "digg", new JsonArray(), "reply", new JsonArray(),
					"attention", new JsonArray()));
			return res("0", "发布成功");
		}
		case "activity:list": {
			JsonObject l = link(s(r, "userid"));
			JsonArray list = new JsonArray();
			for (JsonObject a : all("albums", "kind", "class")) {
				if (l != null && s(a, "class_id").equals(classOf(l))) {
					List<JsonObject> ps = all("photos", "album_id", s(a, "album_id"));
					list.add(o("album_id", s(a, "album_id"), "album_name", s(a, "name"), "photos_num", String.valueOf(ps.size()),
							"thumb", ps.isEmpty() ? "" : s(ps.get(0), "thumb"), "path", ps.isEmpty() ? "" : s(ps.get(0), "path")));
				}
			}
			return ok("albums", list);
		}
		// ---------------- 天气与空气 ----------------
		case "weather:getdevice":
		case "weather:info": {
			JsonObject c = clazz(s(r, "class_id"));
			JsonObject sc = school(s(c, "school_id"));
			if (c == null) {
				return fail("班级不存在");
			}
			JsonObject pm = sc != null && sc.has("pm") ? sc.getAsJsonObject("pm") : null;
			if (action.equals("weather:getdevice")) {
				return pm == null ? res("0", "没有空气监测设备") : ok("data", pm);
			}
			JsonObject w = find("weather", "city_name", s(c, "city"));
			JsonObject wv = pick(w, "city_name", "lowest", "hightest", "weather", "aqi", "aqi_desc", "tip", "pubtime", "fx_name", "fl_name");
			wv.addProperty("pubtime", s(w, "create_time")); // AddPmWeatherActivity 把发布时间按 yyyy-MM-dd HH:mm:ss 读
			return ok("data", o("pm", pm == null ? new JsonArray() : pm, "weather", wv));
		}
		// ---------------- 打印订单 ----------------
		case "grow:order_list":
			return ok("data", all("orders", "baby_id", s(r, "baby_id")));
		// ---------------- 园所相册 ----------------
		case "agency:person_album": {
			JsonObject b = find("babies", "baby_id", s(r, "baby_id"));
			Map<String, JsonArray> days = new LinkedHashMap<String, JsonArray>();
			List<JsonObject> photos = all("photos", "album_id", s(b, "album_id"));
			Collections.reverse(photos);
			for (JsonObject p : photos) {
				String d = s(p, "create_time").length() >= 10 ? s(p, "create_time").substring(0, 10) : "";
				if (!days.containsKey(d)) {
					days.put(d, new JsonArray());
				}
				days.get(d).add(picInfo(p));
			}
			JsonArray list = new JsonArray();
			for (Map.Entry<String, JsonArray> e : days.entrySet()) {
				list.add(o("ctime", e.getKey(), "photos", e.getValue()));
			}
			return ok("list", list);
		}
		case "agency:class_album_info": {
			JsonArray list = new JsonArray();
			for (JsonObject p : all("photos", "album_id", s(r, "album_id"))) {
				list.add(picInfo(p));
			}
			return ok("list", list);
		}
		case "agency:delete_photo": {
			JsonObject p = find("photos", "photo_id", s(r, "photo_id"));
			JsonObject b = link(s(r, "student_id")) != null ? baby(link(s(r, "student_id"))) : null;
			// album_id 是 app 本地按天分组的行号（OrgPersonPicListAdapter），不是相册号：按孩子的相册核对
			if (p == null || b == null || !s(b, "album_id").equals(s(p, "album_id"))) {
				return fail("只能删除宝宝相册里的照片");
			}
			remove("photos", "photo_id", s(p, "photo_id"));
			return ok();
		}
		case "agency:upload": {
			JsonObject l = link(s(r, "userid"));
			if (l == null || !req.files.containsKey("file")) {
				return fail("上传失败");
			}
			String path = Upload.store(req.files.get("file"), req.fileNames.get("file"), ".jpg");
			String pid = id();
			add("photos", o("photo_id", pid, "album_id", s(r, "album_id"), "batch_id", "", "path", path, "thumb", path, "type", "0",
					"userid", s(l, "userid"), "is_teacher", "0", "use_student_ids", s(l, "baby_id"), "name", "", "create_time", now()));
			return res("0", "上传成功", "att_id", pid, "face", path);
		}
		case "agency:school_album_info": {
			JsonObject g = find("growbooks", "grow_id", s(r, "grow_id"));
			JsonArray list = new JsonArray();
			for (JsonObject p : g == null ? new ArrayList<JsonObject>() : growPages(g)) {
				list.add(o("id", s(p, "template_id"), "grow_id", s(g, "grow_id"), "grow_name", s(g, "templist_name"), "type", 2,
						"xc_id", s(g, "grow_id"), "userid", "", "ctime", s(g, "term"), "hb_desc", s(p, "template_title"),
						"image_index", s(p, "template_index"), "image_thumb", s(p, "image_thumb"), "image_path", s(p, "image_path"),
						"templist_id", s(g, "templist_id"), "template_path", s(p, "template_path"),
						"template_thumb", s(p, "template_path_thumb")));
			}
			return ok("list", list);
		}
		case "album:album_info": {
			List<JsonObject> list = all("picture_books", "userid", s(r, "userid"));
			return list.isEmpty() ? ok("datalist", "{}") : ok("datalist", list);
		}
		// ---------------- 考勤（没有考勤机的学校） ----------------
		case "attence:data": {
			JsonObject l = link(s(r, "student_id"));
			JsonArray list = new JsonArray();
			for (JsonObject d : l == null ? new ArrayList<JsonObject>() : all("attendance", "baby_id", s(l, "baby_id"))) {
				list.add(pick(d, "date", "type"));
			}
			return ok("list", list);
		}
		// ---------------- 家园联系卡 ----------------
		case "work:week_list": {
			JsonArray list = new JsonArray();
			for (JsonObject w : all("weeks", "school_id", s(r, "school_id"))) {
				list.add(pick(w, "week_index", "term_name", "week_name"));
			}
			return ok("list", list);
		}
		case "work:load_card": {
			JsonArray list = new JsonArray();
			for (JsonObject t : all("card_templates", "class_id", s(r, "class_id"))) {
				JsonObject m = pick(t, "card_template_id", "card_title", "class_id", "term_id");
				m.addProperty("home", "1"); // 家长评价的默认：优秀（编辑页默认选中的一项）
				list.add(m);
			}
			return ok("list", list);
		}
		case "work:student": {
			JsonObject l = link(s(r, "student_id"));
			if (l == null) {
				return fail("学生不存在");
			}
			JsonObject c = homeCard(l, s(r, "term_id"), s(r, "week_index"));
			JsonArray list = new JsonArray();
			for (JsonObject t : all("card_templates", "class_id", classOf(l))) {
				JsonObject it = c.getAsJsonObject("items").getAsJsonObject(s(t, "card_template_id"));
				list.add(o("card_template_id", s(t, "card_template_id"), "card_title", s(t, "card_title"),
						"school", s(it, "school"), "home", s(it, "home").isEmpty() ? "0" : s(it, "home")));
			}
			return ok("card_school_comment_type", s(c, "card_school_comment_type"), "card_school_content", s(c, "card_school_content"),
					"card_home_comment_type", s(c, "card_home_comment_type"), "card_home_content", s(c, "card_home_content"),
					"list", list);
		}
		case "work:save": {
			JsonObject l = link(s(r, "student_id"));
			if (l == null) {
				return fail("学生不存在");
			}
			JsonObject c = homeCard(l, s(r, "term_id"), s(r, "week_index"));
			for (JsonElement e : r.has("list") ? r.getAsJsonArray("list") : new JsonArray()) {
				String t = s(e.getAsJsonObject(), "card_template_id");
				JsonObject it = c.getAsJsonObject("items").has(t) ? c.getAsJsonObject("items").getAsJsonObject(t) : o("school", "");
				it.addProperty("home", s(e.getAsJsonObject(), "home"));
				c.getAsJsonObject("items").add(t, it);
			}
			return res("0", "保存成功");
		}
		case "work:comment": {
			JsonObject l = link(s(r, "student_id"));
			if (l == null) {
				return fail("学生不存在");
			}
			JsonObject c = homeCard(l, s(r, "term_id"), s(r, "week_index"));
			String content = s(r, "content");
			if ("1".equals(s(r, "home_comment_type")) && req.files.containsKey("file")) {
				content = url(Upload.store(req.files.get("file"), req.fileNames.get("file"), ".mp3"));
			}
			c.addProperty("card_home_comment_type", s(r, "home_comment_type"));
			c.addProperty("card_home_content", content);
			return res("0", "提交成功");
		}
		// ---------------- 家园评价表 ----------------
		case "form:school_form_score": {
			JsonArray list = new JsonArray();
			for (JsonObject f : all("forms", "student_id", s(r, "student_id"))) {
				list.add(formView(f, s(r, "student_id")));
			}
			return ok("form_list", list);
		}
		case "form:school_form_detail": {
			for (JsonObject f : all("forms", "student_id", s(r, "student_id"))) {
				if (s(f, "form_id").equals(s(r, "form_id")) && s(f, "form_date").equals(s(r, "form_date"))) {
					return ok("list", formView(f, s(r, "student_id")));
				}
			}
			return ok("list", "{}");
		}
		case "form:send_likes":
		case "form:form_reply_save": {
			JsonObject f = find("forms", "id", s(r, "score_id"));
			JsonObject l = link(s(r, "student_id"));
			if (f == null || l == null) {
				return fail("评价不存在");
			}
			if (action.equals("form:send_likes")) {
				if (arr(f, "likes").contains(new com.google.gson.JsonPrimitive(s(l, "userid")))) {
					return fail("已经赞过");
				}
				arr(f, "likes").add(s(l, "userid"));
				return ok();
			}
			arr(f, "replys").add(o("reply_id", id(), "content", s(r, "content"), "create_user", s(l, "userid"),
					"create_user_name", s(baby(l), "uname"), "create_user_type", "1", "relation", s(l, "relation"), "relate_id", s(r, "relate_id"),
					"relate_user_name", s(r, "relate_user_name"), "face_school", face(l), "create_time", now()));
			return ok();
		}
		case "form:del_form_reply":
			for (JsonObject f : all("forms", null, null)) {
				JsonArray rs = arr(f, "replys");
				for (int i = rs.size() - 1; i >= 0; i--) {
					if (s(rs.get(i).getAsJsonObject(), "reply_id").equals(s(r, "reply_id"))) {
						if (me != null && !s(rs.get(i).getAsJsonObject(), "create_user").equals(s(me, "userid"))) {
							return fail("只能删除自己的回复");
						}
						rs.remove(i);
						return ok();
					}
				}
			}
			return fail("回复不存在");
		// ---------------- 成长档案 ----------------
		case "grow:data_hb_stu_v3": {
			JsonArray list = new JsonArray();
			for (JsonObject g : all("growbooks", "baby_id", s(r, "student_id"))) {
				if (s(r, "grow_id").isEmpty() || s(g, "grow_id").equals(s(r, "grow_id"))) {
					JsonObject v = copy(g);
					int done = 0;
					for (JsonObject p : growPages(g)) {
						done += s(p, "image_path").isEmpty() ? 0 : 1;
					}
					v.addProperty("finish_num", String.valueOf(done));
					v.addProperty("total_num", String.valueOf(growPages(g).size()));
					list.add(v);
				}
			}
			return ok("data", list);
		}
		case "grow:decoration_list": {
			List<JsonObject> list = all("decorations", null, null);
			return ok("data", o("list", page(list, n(r, "page", 1), n(r, "page_num", 500))));
		}
		case "grow:get_font_list":
			return ok("data", all("fonts", null, null));
		case "grow:hb_save_v3":
			return saveGrowPage(r);
		default:
			return fail("不支持的操作：" + action);
		}
	}

	static int days(String birthday) {
		try {
			long ms = System.currentTimeMillis() - new SimpleDateFormat("yyyy-MM-dd").parse(birthday).getTime();
			return (int) (ms / 86400000L);
		} catch (Exception e) {
			return 0;
		}
	}

	static JsonObject picInfo(JsonObject p) {
		return o("id", s(p, "photo_id"), "photo_id", s(p, "photo_id"), "album_id", s(p, "album_id"), "name", s(p, "name"),
				"thumb", url(s(p, "thumb")), "path", url(s(p, "path")), "type", s(p, "type"), "digg", "0", "replies", "0",
				"use_student_ids", s(p, "use_student_ids"));
	}

	/** 孩子某学期某周的联系卡（没有就建一张空的） */
	static JsonObject homeCard(JsonObject link, String term, String week) {
		for (JsonObject c : all("home_cards", "baby_id", s(link, "baby_id"))) {
			if (s(c, "term_id").equals(term) && s(c, "week_index").equals(week)) {
				return c;
			}
		}
		return add("home_cards", o("baby_id", s(link, "baby_id"), "term_id", term, "week_index", week,
				"card_school_comment_type", "0", "card_school_content", "", "card_home_comment_type", "0",
				"card_home_content", "", "items", new JsonObject()));
	}

	static JsonObject formView(JsonObject f, String studentId) {
		JsonObject v = copy(f);
		v.addProperty("is_likes", arr(f, "likes").contains(new com.google.gson.JsonPrimitive(studentId)) ? "1" : "0");
		v.remove("likes");
		return v;
	}

	static List<JsonObject> growPages(JsonObject g) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonElement a : arr(g, "album_list")) {
			for (JsonElement p : arr(a.getAsJsonObject(), "list")) {
				list.add(p.getAsJsonObject());
			}
		}
		return list;
	}

	/** 园所成长档案（OrganizationGroupAlbum）：孩子的每本成长档案 */
	static JsonArray growLogs(String babyId) {
		JsonArray list = new JsonArray();
		for (JsonObject g : all("growbooks", "baby_id", babyId)) {
			int done = 0;
			for (JsonObject p : growPages(g)) {
				done += s(p, "image_path").isEmpty() ? 0 : 1;
			}
			JsonObject sc = school(s(g, "school_id"));
			list.add(o("baby_id", babyId, "school_id", s(g, "school_id"), "thumb", s(g, "cover_url"), "grow_name", s(g, "templist_name"),
					"term", s(g, "term"), "ctime", s(g, "term"), "grow_id", s(g, "grow_id"), "nums", String.valueOf(done),
					"templist_nums", String.valueOf(growPages(g).size()), "school_name", s(sc, "school_name")));
		}
		return list;
	}

	/** 保存成长档案的一页：记下照片、文字、装饰，并在模板上画出这一页 */
	static String saveGrowPage(JsonObject r) throws Exception {
		JsonObject g = find("growbooks", "grow_id", s(r, "grow_id"));
		if (g == null) {
			return fail("成长档案不存在");
		}
		if (g.has("edit_flag") && !g.get("edit_flag").getAsBoolean()) {
			return fail("档案打印中，不可再编辑");
		}
		JsonObject page = null;
		for (JsonObject p : growPages(g)) {
			page = s(p, "template_id").equals(s(r, "template_id")) ? p : page;
		}
		if (page == null) {
			return fail("模板不存在");
		}
		List<String> photos = new ArrayList<String>(); // 存相对路径（app 只去掉自己一个主机的前缀），编辑时 app 再加静态主机
		for (String pth : split(s(r, "src_image_list"), "\\|")) {
			photos.add(rel(pth));
		}
		page.add("src_image_list", el(photos));
		page.add("src_txt_list", el(split(s(r, "src_txt_list"), "\\|")));
		page.add("src_deco_list", el(split(s(r, "src_deco_list"), "\\|")));
		page.add("image_detail_list", el(split(s(r, "image_detail_list"), "\\|")));
		page.add("deco_detail_list", el(split(s(r, "deco_detail_list"), "\\|")));
		JsonElement deco = r.get("src_deco_txt_list");
		page.add("src_deco_txt_list", deco != null && deco.isJsonArray() ? deco
				: deco != null && s(r, "src_deco_txt_list").startsWith("[") ? new JsonParser().parse(s(r, "src_deco_txt_list")) : new JsonArray());
		JsonArray gallery = new JsonArray();
		JsonArray videos = new JsonArray(); // 每个相框的视频（图集里的第一个视频），页面上点它播放
		for (String frame : s(r, "src_gallery_list").split("#", -1)) {
			JsonArray items = new JsonArray();
			String video = "";
			for (String pth : split(frame, "\\|")) {
				if (pth.isEmpty()) {
					continue;
				}
				pth = rel(pth);
				items.add(o("file_path", pth, "file_type", pth.endsWith(".mp4") ? "1" : "0", "image_thumb", pth, "width", 800,
						"height", 800, "is_cover", "0"));
				video = video.isEmpty() && pth.endsWith(".mp4") ? pth : video;
			}
			gallery.add(items);
			videos.add(video);
		}
		page.add("src_gallery_list", gallery);
		page.add("src_video_list", videos);
		JsonObject detail = page.getAsJsonObject("template_detail");
		String path = Upload.render(s(page, "template_path"), arr(detail, "image_coor"), photos);
		String thumb = path.replace("original", "thumbnail").replaceFirst("\\.jpg$", "_type=2_360_480.jpg");
		page.addProperty("image_path", path);
		page.addProperty("image_thumb", thumb);
		g.addProperty("update_time", String.valueOf(System.currentTimeMillis() / 1000));
		return ok("data", o("image_url", path, "image_thumb_url", thumb));
	}

	/** "a|b||c" 拆开（空位保留，与相框一一对应）；空串为空表 */
	static List<String> split(String s, String sep) {
		return s.isEmpty() ? new ArrayList<String>() : Arrays.asList(s.split(sep, -1));
	}
}
