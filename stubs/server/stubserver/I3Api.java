// 本地服务器（代替 app 后端）：interface3.0 接口（/mycen/interface3.0/<模块>）与旧 interface 接口（/mycen/interface/<模块>）
package stubserver;

import static stubserver.Store.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

public class I3Api {

	/** 回复里的错误：ret_code 与 ret_msg */
	static class Fail extends Exception {
		final String code;

		Fail(String code, String msg) {
			super(msg);
			this.code = code;
		}
	}

	static String handle(Main.Req req, String module, boolean old) throws Exception {
		String text;
		if (!Sign.check(req.raw)) {
			text = Sign.reply("9999", "签名错误", null);
		} else {
			JsonObject r = req.body;
			try {
				Object[] res = call(s(r, "parmKey"), r, byToken(s(r, "token")));
				if (res == null) {
					text = Sign.reply("9998", "未知的操作：" + module + "/" + s(r, "parmKey"), null);
				} else {
					text = Sign.reply(res.length > 2 ? (String) res[2] : "0000", res[1], (JsonElement) res[0]);
				}
			} catch (Fail f) {
				text = Sign.reply(f.code, f.getMessage(), null);
			}
		}
		// 旧 interface 的回复整体做 URL 编码
		return old ? URLEncoder.encode(text, "UTF-8") : text;
	}

	static Object[] ok(Object data, Object msg) {
		return new Object[] { data == null ? null : el(data), msg };
	}

	static Object[] ok(Object data) {
		return ok(data, "成功");
	}

	static JsonObject need(JsonObject me) throws Fail {
		if (me == null) {
			throw new Fail("1001", "登录已失效，请重新登录");
		}
		return me;
	}

	static JsonObject must(JsonObject o, String what) throws Fail {
		if (o == null) {
			throw new Fail("1005", what + "不存在");
		}
		return o;
	}

	static Object[] call(String key, JsonObject r, JsonObject me) throws Exception {
		switch (key) {
		// ---------------- 启动、登录、账号 ----------------
		case "qq":
			return ok(o("qq", s(db.getAsJsonObject("support"), "qq")));
		case "memberLogin": {
			JsonObject a = find("accounts", "mobile", s(r, "mobile"));
			if (a == null || !s(a, "password").equals(s(r, "password"))) {
				throw new Fail("1002", "手机号或密码错误");
			}
			JsonArray users = new JsonArray();
			for (JsonObject l : all("users", "mid", s(a, "mid"))) {
				login(l);
				users.add(userView(l));
			}
			return ok(users, "登录成功");
		}
		case "send":
			return smsCode(s(r, "mobile"));
		case "changePwd": {
			JsonObject a = checkCode(s(r, "mobile"), s(r, "code"));
			a.addProperty("password", s(r, "password"));
			return ok(null, "密码修改成功");
		}
		case "getKey": {
			JsonObject l = need(me);
			String k = token();
			add("keys", o("key", k, "userid", s(l, "userid"), "time", now()));
			return ok(o("key", k));
		}
		case "getMemberFace": {
			JsonArray list = new JsonArray();
			for (String id : s(r, "userids").split(",")) {
				JsonObject p = person(id.trim());
				if (p != null) {
					list.add(o(id.trim(), pick(p, "face", "name")));
				}
			}
			return ok(list);
		}
		case "editBaby": {
			JsonObject b = must(find("babies", "baby_id", s(r, "baby_id")), "宝宝");
			for (String k : new String[] { "sex", "birthday", "face" }) {
				if (!s(r, k).isEmpty()) {
					b.addProperty(k, k.equals("face") ? rel(s(r, k)) : s(r, k));
				}
			}
			return ok(pick(b, "birthday", "face", "sex"), "保存成功");
		}
		// ---------------- 首页 ----------------
		case "getAd": {
			String pos = s(r, "position_id").isEmpty() ? "1" : s(r, "position_id");
			JsonArray list = new JsonArray();
			for (JsonObject ad : all("ads", "school_id", s(r, "school_id"))) {
				if (s(ad, "position_id").equals(pos)) {
					list.add(ad);
				}
			}
			return ok(list);
		}
		case "open_power":
			return ok(pick(must(clazz(s(r, "class_id")), "班级"), "dynamic_open", "home_comment_open"));
		case "getLastPhoto": {
			List<JsonObject> photos = all("photos", "album_id", s(r, "album_id"));
			Collections.reverse(photos);
			JsonArray list = new JsonArray();
			for (JsonObject p : page(photos, 1, 4)) {
				JsonObject who = person(s(p, "userid"));
				list.add(o("id", s(p, "photo_id"), "path", s(p, "path"), "thumb", s(p, "thumb"), "name", s(p, "name"),
						"create_time", s(p, "create_time"), "userid", s(p, "userid"), "creater", s(who, "name"),
						"album_id", s(p, "album_id")));
			}
			JsonObject face = photos.isEmpty() ? null : person(s(photos.get(0), "userid"));
			return ok(o("photo", list, "face", face == null ? JsonNull.INSTANCE : pick(face, "face", "name")));
		}
		case "weather": {
			JsonObject c = must(clazz(s(r, "classid")), "班级");
			JsonObject w = must(find("weather", "city_name", s(c, "city")), "天气");
			JsonObject v = copy(w);
			v.addProperty("day_img", url(s(w, "day_img")));
			v.addProperty("night_img", url(s(w, "night_img")));
			return ok(v);
		}
		case "getAttenceByStudentId": {
			JsonObject l = must(link(s(r, "userid")), "学生");
			String status = "0";
			JsonObject d = dayOf("attendance", l, day(0));
			if (d != null) {
				status = "0".equals(s(d, "type")) ? "1" : "2";
			}
			if (dayOf("swipes", l, day(0)) != null) {
				status = "1";
			}
			return ok(o("status", Integer.parseInt(status)));
		}
		case "getRecipes": {
			JsonArray list = new JsonArray();
			SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
			Calendar c = Calendar.getInstance();
			c.setTime(f.parse(s(r, "start_time")));
			for (int i = 0; i < 31 && !c.getTime().after(f.parse(s(r, "end_time"))); i++, c.add(Calendar.DATE, 1)) {
				int wd = (c.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1; // 周一=1 … 周日=7
				for (JsonObject x : all("recipes", "class_id", s(r, "class_id"))) {
					if (s(x, "weekday").equals(String.valueOf(wd))) {
						list.add(o(f.format(c.getTime()), x.get("list")));
					}
				}
			}
			return ok(list);
		}
		case "checkDevice":
			return ok(o("have_device", s(must(school(s(r, "school_id")), "学校"), "have_device")));
		// ---------------- 班级圈 ----------------
		case "search":
		case "myDynamic": {
			JsonObject l = need(me);
			List<JsonObject> list = new ArrayList<JsonObject>();
			for (JsonObject p : posts()) {
				boolean match = key.equals("search") ? s(p, "class_id").equals(s(r, "class_id"))
						: s(p, "authorid").equals(s(r, "userid")) && s(p, "is_teacher").equals(s(r, "is_teacher"));
				if (match && visible(p, l)) {
					list.add(postView(p, l));
				}
			}
			int size = n(r, "pageSize", 20);
			return ok(o("pageCount", pages(list.size(), size), "data", page(list, n(r, "page", 1), size)));
		}
		case "dynamicDetail": {
			JsonObject p = must(find("posts", "tid", s(r, "tid")), "动态");
			p.addProperty("views", n(p, "views", 0) + 1);
			return ok(postView(p, need(me)));
		}
		case "digg": {
			JsonObject l = need(me);
			JsonObject p = must(find("posts", "tid", s(r, "tid")), "动态");
			for (JsonElement d : arr(p, "digg")) {
				if (s(d.getAsJsonObject(), "userid").equals(s(l, "userid"))) {
					throw new Fail("1008", "已经点赞过");
				}
			}
			arr(p, "digg").add(o("userid", s(l, "userid"), "name", name(l), "face", face(l), "is_teacher", 0, "tid", s(p, "tid")));
			notifyAuthor(p, l, "07", name(l) + "赞了你的动态");
			return ok(null, "点赞成功");
		}
		case "comment": {
			JsonObject l = need(me);
			JsonObject p = must(find("posts", "tid", s(r, "tid")), "动态");
			String pid = id();
			boolean reply = !s(r, "reply_id").isEmpty();
			arr(p, "reply").add(o("pid", pid, "tid", s(p, "tid"), "send_id", s(l, "userid"), "send_name", name(l),
					"reply_id", s(r, "reply_id"), "reply_name", s(r, "reply_name"), "replay_message", s(r, "message"),
					"face", face(l), "is_teacher", 0, "dateline", now(), "createTime", now()));
			p.addProperty("lastpost", now());
			p.addProperty("lastposter", name(l));
			notifyAuthor(p, l, reply ? "09" : "08", s(r, "message"));
			return ok(new JsonPrimitive(pid), "评论成功");
		}
		case "deleteDynamic": {
			JsonObject p = must(find("posts", "tid", s(r, "tid")), "动态");
			if (!s(p, "authorid").equals(s(need(me), "userid")) || !"0".equals(s(p, "is_teacher"))) {
				throw new Fail("1006", "只能删除自己的动态");
			}
			remove("posts", "tid", s(p, "tid"));
			return ok(null, "删除成功");
		}
		case "deleteDynamicReplies":
			// 刚发的评论在 app 里还没有 tid（发 0）：按评论的 pid 找
			for (JsonObject p : all("posts", null, null)) {
				JsonArray replies = arr(p, "reply");
				for (int i = replies.size() - 1; i >= 0; i--) {
					JsonObject x = replies.get(i).getAsJsonObject();
					if (s(x, "pid").equals(s(r, "pid"))) {
						if (!s(x, "send_id").equals(s(need(me), "userid"))) {
							throw new Fail("1006", "只能删除自己的评论");
						}
						replies.remove(i);
						return ok(null, "删除成功");
					}
				}
			}
			throw new Fail("1005", "评论不存在");
		case "getSchoolMember": {
			JsonArray students = new JsonArray();
			for (JsonObject b : all("babies", "class_id", s(r, "class_id"))) {
				students.add(o("student_id", s(b, "baby_id"), "baby_id", s(b, "baby_id"), "name", s(b, "uname"), "face", s(b, "face")));
			}
			JsonArray teachers = new JsonArray();
			for (JsonObject t : all("teachers", "class_id", s(r, "class_id"))) {
				teachers.add(pick(t, "teacher_id", "teacher_name", "face"));
			}
			return ok(o("student", students, "teacher", teachers));
		}
		case "addDynamic":
			return addDynamic(r, need(me));
		// ---------------- 园所通知 ----------------
		case "getMessageList": {
			JsonObject l = must(link(s(r, "userid")), "学生");
			List<JsonObject> list = new ArrayList<JsonObject>();
			for (JsonObject x : all("notices", "class_id", classOf(l))) {
				list.add(0, pick(x, "message_id", "sender", "teacher_name", "face", "content", "ctime", "class_id"));
			}
			int size = n(r, "pageSize", 20);
			return ok(o("pageCount", pages(list.size(), size), "data", page(list, n(r, "page", 1), size)));
		}
		case "getMessageInfo": {
			JsonObject x = must(find("notices", "message_id", s(r, "message_id")), "通知");
			JsonObject l = link(s(r, "baby_id"));
			JsonArray readers = arr(x, "readers");
			if (l != null && !readers.contains(new JsonPrimitive(s(l, "userid")))) {
				readers.add(s(l, "userid"));
			}
			JsonArray read = new JsonArray(), unread = new JsonArray();
			for (JsonObject b : all("babies", "class_id", s(x, "class_id"))) {
				for (JsonObject u : all("users", "baby_id", s(b, "baby_id"))) {
					JsonObject v = o("face", face(u), "real_name", name(u), "receiver_type", "0");
					(readers.contains(new JsonPrimitive(s(u, "userid"))) ? read : unread).add(v);
				}
			}
			return ok(o("reader", read, "unreader", unread, "comment", arr(x, "comment")));
		}
		case "messageComment": {
			JsonObject x = must(find("notices", "message_id", s(r, "message_id")), "通知");
			String cid = id();
			arr(x, "comment").add(o("id", cid, "author_id", s(r, "author_id"), "author_name", s(r, "author_name"),
					"content", s(r, "content"), "reply_id", s(r, "reply_id"), "reply_name", s(r, "reply_name"), "ctime", now()));
			return ok(new JsonPrimitive(cid), o("comment_id", cid));
		}
		case "deleteMessageComment":
			for (JsonObject x : all("notices", null, null)) {
				JsonArray cs = arr(x, "comment");
				for (int i = cs.size() - 1; i >= 0; i--) {
					JsonObject c = cs.get(i).getAsJsonObject();
					if (s(c, "id").equals(s(r, "comment_id"))) {
						if (!s(c, "author_id").equals(s(need(me), "userid"))) {
							throw new Fail("1006", "只能删除自己的评论");
						}
						cs.remove(i);
						return ok(null, "删除成功");
					}
				}
			}
			throw new Fail("1005", "评论不存在");
		// ---------------- 考勤卡、考勤 ----------------
		case "getCards": {
			JsonObject l = must(link(s(r, "userid")), "学生");
			JsonArray cards = new JsonArray();
			for (JsonObject c : all("cards", "baby_id", s(l, "baby_id"))) {
				// app 把 create_time 当作秒数（unix 时间）显示
				JsonObject v = copy(c);
				v.addProperty("create_time", String.valueOf(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(s(c, "create_time")).getTime() / 1000));
				cards.add(v);
			}
			return ok(cards);
		}
		case "bindCard": {
			JsonObject l = must(link(s(r, "userid")), "学生");
			if (s(r, "card_no").isEmpty()) {
				throw new Fail("1009", "请输入卡号");
			}
			if (find("cards", "card_no", s(r, "card_no")) != null) {
				throw new Fail("1007", "该卡已被绑定");
			}
			String cid = id();
			add("cards", o("id", Integer.parseInt(cid), "card_id", cid, "card_no", s(r, "card_no"), "baby_id", s(l, "baby_id"),
					"userid", s(l, "userid"), "mid", s(l, "mid"), "holder_name", s(r, "holder_name"), "holder_rel", s(r, "holder_rel"),
					"holder_mobile", s(r, "holder_mobile"), "holder_face", rel(s(r, "holder_face")), "is_teacher", "0",
					"status", "1", "create_time", now()));
			return ok(o("card_id", cid), "绑定成功");
		}
		case "updateAttenceCard": {
			JsonObject c = must(find("cards", "card_id", s(r, "card_id")), "卡");
			for (String k : new String[] { "holder_face", "holder_mobile", "holder_rel", "holder_name" }) {
				if (r.has(k)) {
					c.addProperty(k, k.equals("holder_face") ? rel(s(r, k)) : s(r, k));
				}
			}
			return ok(null, "修改成功");
		}
		case "relieve":
		case "loss":
		case "unloss": {
			// 卡列表传来的是卡的 card_id（字段名仍是 card_no）
			JsonObject c = find("cards", "card_no", s(r, "card_no"));
			c = must(c != null ? c : find("cards", "card_id", s(r, "card_no")), "卡");
			if (key.equals("relieve")) {
				remove("cards", "card_no", s(c, "card_no"));
			} else {
				c.addProperty("status", key.equals("loss") ? "2" : "1");
			}
			return ok(null, key.equals("relieve") ? "已解除绑定" : key.equals("loss") ? "已挂失" : "已取消挂失");
		}
		case "getAttenceStudentByMonth": {
			JsonObject l = must(link(s(r, "student_id")), "学生");
			JsonArray list = new JsonArray();
			for (JsonObject d : all("attendance", "baby_id", s(l, "baby_id"))) {
				if (s(d, "date").startsWith(s(r, "month"))) {
					list.add(pick(d, "date", "type"));
				}
			}
			return ok(list);
		}
		case "getAttenceDay": {
			JsonObject l = must(link(s(r, "userid")), "学生");
			JsonObject b = baby(l);
			if (all("cards", "baby_id", s(b, "baby_id")).isEmpty()) {
				throw new Fail("2002", "还没有绑定考勤卡");
			}
			if (!b.has("attendance_subscribed") || !b.get("attendance_subscribed").getAsBoolean()) {
				// 计费服务：没有订购，只给订购页
				return new Object[] { new JsonArray(), "http://wx.kidsapp.example/order/attence/userid/" + s(l, "userid") + ".html", "2003" };
			}
			JsonArray list = new JsonArray();
			for (JsonObject x : all("swipes", "baby_id", s(b, "baby_id"))) {
				if (s(x, "date").equals(s(r, "date"))) {
					list.add(o("card_name", s(x, "card_name"), "card_no", s(x, "card_no"), "check_date", s(x, "date"),
							"check_face", s(x, "check_face"), "check_time", String.valueOf(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
									.parse(s(x, "date") + " " + s(x, "check_time")).getTime() / 1000), "type", s(x, "type")));
				}
			}
			if (list.size() == 0) {
				throw new Fail("6666", "没有考勤数据");
			}
			return ok(list);
		}
		case "getMonitorList": {
			JsonArray list = new JsonArray();
			for (JsonObject m : all("monitors", "school_id", s(r, "school_id"))) {
				if (s(m, "class_id").isEmpty() || s(m, "class_id").equals(s(r, "class_id"))) {
					list.add(pick(m, "id", "open_time"));
				}
			}
			return ok(list);
		}
		// ---------------- 家庭成员 ----------------
		case "getAllMember": {
			JsonObject l = must(link(s(r, "userid")), "学生");
			List<JsonObject> list = family(l);
			return ok(list.isEmpty() ? new JsonPrimitive("") : el(list));
		}
		case "addMember": {
			JsonObject l = must(link(s(r, "userid")), "学生");
			family(l);
			if ("1".equals(s(r, "type"))) {
				JsonObject m = must(find("family", "id", s(r, "id")), "成员");
				m.addProperty("name", s(r, "name"));
				m.addProperty("mobile", s(r, "mobile"));
				m.addProperty("face", rel(s(r, "face")));
				return ok(new JsonPrimitive(s(m, "id")), "修改成功");
			}
			String mid = id();
			add("family", o("id", mid, "baby_id", s(l, "baby_id"), "name", s(r, "name"), "mobile", s(r, "mobile"),
					"face", rel(s(r, "face")), "type", "0"));
			return ok(new JsonPrimitive(mid), "添加成功");
		}
		case "deleteMember":
			if (!remove("family", "id", s(r, "id"))) {
				throw new Fail("1005", "成员不存在");
			}
			return ok(null, "删除成功");
		default:
			return Mileage.call(key, r, me);
		}
	}

	// ---------------- 短信验证码（代替短信网关：验证码写进服务器日志） ----------------

	static Object[] smsCode(String mobile) throws Exception {
		if (find("accounts", "mobile", mobile) == null) {
			throw new Fail("1003", "该手机号还没有注册");
		}
		JsonObject sms = find("sms", "mobile", mobile);
		if (sms == null || !s(sms, "date").equals(day(0))) {
			remove("sms", "mobile", mobile);
			sms = add("sms", o("mobile", mobile, "date", day(0), "count", 0));
		}
		if (n(sms, "count", 0) >= 3) {
			return ok(null, "每天最多发送三次验证码");
		}
		String code = String.format("%06d", new Random().nextInt(1000000));
		sms.addProperty("count", n(sms, "count", 0) + 1);
		sms.addProperty("code", code);
		Main.log("SMS to " + mobile + ": 您的验证码是 " + code);
		return ok(o("code", code), "验证码已发送");
	}

	static JsonObject checkCode(String mobile, String code) throws Fail {
		JsonObject sms = find("sms", "mobile", mobile);
		if (sms == null || code.isEmpty() || !s(sms, "code").equals(code) || !s(sms, "date").equals(day(0))) {
			throw new Fail("1004", "验证码错误");
		}
		sms.addProperty("code", "");
		return must(find("accounts", "mobile", mobile), "账号");
	}

	// ---------------- 班级圈 ----------------

	static List<JsonObject> posts() {
		List<JsonObject> list = all("posts", null, null);
		Collections.sort(list, new Comparator<JsonObject>() {
			public int compare(JsonObject a, JsonObject b) {
				return n(b, "tid", 0) - n(a, "tid", 0);
			}
		});
		return list;
	}

	/** 可见范围：3 公开，2 作者与被提醒的人，1 只有作者 */
	static boolean visible(JsonObject p, JsonObject me) {
		int v = n(p, "visual_type", 3);
		boolean mine = "0".equals(s(p, "is_teacher")) && s(p, "authorid").equals(s(me, "userid"));
		if (v >= 3 || mine) {
			return true;
		}
		if (v == 2) {
			for (JsonElement a : arr(p, "attention")) {
				if (s(a.getAsJsonObject(), "member_id").equals(s(me, "baby_id"))) {
					return true;
				}
			}
		}
		return false;
	}

	static JsonObject postView(JsonObject p, JsonObject me) {
		JsonObject v = copy(p);
		int have = 0;
		for (JsonElement d : arr(p, "digg")) {
			have |= s(d.getAsJsonObject(), "userid").equals(s(me, "userid")) ? 1 : 0;
		}
		v.addProperty("digg_count", arr(p, "digg").size());
		v.addProperty("replies", arr(p, "reply").size());
		v.addProperty("have_digg", have);
		v.addProperty("name", s(p, "author"));
		v.addProperty("userid", s(p, "authorid"));
		v.addProperty("flag", "1");
		v.addProperty("videoFlag", s(p, "type"));
		// 个人动态按天分组："1" 表示今天发的
		v.addProperty("difTime", s(p, "dateline").startsWith(day(0)) ? "1" : "0");
		return v;
	}

	/** 家长的动态被赞、评论、回复时推送给作者 */
	static void notifyAuthor(JsonObject p, JsonObject actor, String mdFlag, String text) {
		if ("0".equals(s(p, "is_teacher")) && !s(p, "authorid").equals(s(actor, "userid"))) {
			Push.send(s(p, "authorid"), mdFlag, s(p, "tid"), s(actor, "userid"), text);
		}
	}

	/** 发班级圈（type "1" 只发班级圈，"0" 班级圈并存入里程相册，"2" 只存入里程相册） */
	static Object[] addDynamic(JsonObject r, JsonObject me) throws Exception {
		List<String> paths = new ArrayList<String>(), thumbs = new ArrayList<String>();
		boolean video = !s(r, "video").isEmpty();
		if (video) {
			paths.add(rel(s(r, "video")));
			thumbs.add(rel(s(r, "video")).replaceFirst("\\.mp4$", ".jpg"));
		}
		if (r.has("imgs") && r.get("imgs").isJsonArray()) {
			for (JsonElement e : r.getAsJsonArray("imgs")) {
				paths.add(rel(s(e.getAsJsonObject(), "path")));
				thumbs.add(rel(s(e.getAsJsonObject(), "thumb")));
			}
		}
		String type = s(r, "type");
		JsonObject album = find("albums", "album_id", s(r, "album_id"));
		String tid = "";
		if (!"2".equals(type)) {
			tid = id();
			JsonArray attention = new JsonArray();
			if (r.has("member_ids") && r.get("member_ids").isJsonArray()) {
				for (JsonElement e : r.getAsJsonArray("member_ids")) {
					JsonObject m = pick(e.getAsJsonObject(), "member_id", "member_name", "is_teacher");
					m.addProperty("tid", tid);
					attention.add(m);
				}
			}
			add("posts", o("tid", tid, "class_id", classOf(me), "authorid", s(me, "userid"), "is_teacher", "0", "author", name(me),
					"face", face(me), "message", s(r, "message"), "subject", s(r, "subject"), "tag", s(r, "tag"),
					"picture", String.join("|", paths), "picture_thumb", String.join("|", thumbs), "type", video ? "1" : "0",
					"albums_id", album == null ? "0" : s(album, "album_id"), "album_name", album == null ? "" : s(album, "name"),
					"visual_type", n(r, "visual_type", 3), "dateline", now(), "lastpost", now(), "lastposter", name(me),
					"views", 0, "digg", new JsonArray(), "reply", new JsonArray(), "attention", attention));
		}
		if (album != null && !"1".equals(type) && !paths.isEmpty()) {
			Mileage.addBatch(album, me, paths, thumbs, video, s(r, "message"), n(r, "visual_type", 3));
		}
		return ok(o("tid", tid), "发布成功");
	}

	// ---------------- 考勤与家庭 ----------------

	static JsonObject dayOf(String col, JsonObject link, String date) {
		for (JsonObject d : all(col, "baby_id", s(link, "baby_id"))) {
			if (s(d, "date").equals(date)) {
				return d;
			}
		}
		return null;
	}

	/** 孩子的家庭成员：前六位是固定亲属（爸爸、妈妈、爷爷、奶奶、外公、外婆），其后是其他亲属 */
	static List<JsonObject> family(JsonObject link) {
		String bid = s(link, "baby_id");
		List<JsonObject> list = all("family", "baby_id", bid);
		if (list.isEmpty()) {
			for (String rel : Arrays.asList("爸爸", "妈妈", "爷爷", "奶奶", "外公", "外婆")) {
				String mobile = "", face = "";
				for (JsonObject u : all("users", "baby_id", bid)) {
					if (s(u, "relation").equals(rel)) {
						mobile = s(account(u), "mobile");
						face = face(u);
					}
				}
				add("family", o("id", id(), "baby_id", bid, "name", rel, "mobile", mobile, "face", face, "type", "1"));
			}
			list = all("family", "baby_id", bid);
		}
		return list;
	}
}
