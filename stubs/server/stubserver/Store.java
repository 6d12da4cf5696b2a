// 本地服务器（代替 app 后端）：内存中的数据（seed.json 载入，写回 target/server/state.json）与查询工具
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class Store {
	static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();
	static JsonObject db;
	static File stateFile;
	private static String lastText = "";
	private static long lastModified;

	// ---------------- 载入与保存 ----------------

	static synchronized void load(File file) throws Exception {
		db = new JsonParser().parse(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
		// 种子里的相对日期（day: 相对今天的天数）换成日期
		for (String c : new String[] { "attendance", "swipes" }) {
			for (JsonObject o : all(c, null, null)) {
				if (o.has("day")) {
					o.addProperty("date", day(o.get("day").getAsInt()));
					o.remove("day");
				}
			}
		}
	}

	/** 每次请求前：状态文件被外部（测试）改写时重新载入（新加的 seed/ 文件随之生成） */
	static synchronized void sync() throws Exception {
		if (stateFile.exists() && stateFile.lastModified() != lastModified) {
			load(stateFile);
			lastText = GSON.toJson(db);
			lastModified = stateFile.lastModified();
			Push.announceNotices();
			Upload.seedFiles();
		}
	}

	/** 每次请求后：数据有变化就写回状态文件 */
	static synchronized void save() throws Exception {
		String text = GSON.toJson(db);
		if (!text.equals(lastText)) {
			// 先写临时文件再整体换上，读的一方（测试）不会读到写了一半的文件
			File tmp = new File(stateFile.getPath() + ".tmp");
			Files.write(tmp.toPath(), text.getBytes(StandardCharsets.UTF_8));
			Files.move(tmp.toPath(), stateFile.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
			lastText = text;
			lastModified = stateFile.lastModified();
		}
	}

	// ---------------- 通用集合操作 ----------------

	static JsonArray col(String name) {
		if (!db.has(name)) {
			db.add(name, new JsonArray());
		}
		return db.getAsJsonArray(name);
	}

	static List<JsonObject> all(String col, String key, String value) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonElement e : col(col)) {
			if (key == null || s(e.getAsJsonObject(), key).equals(value)) {
				list.add(e.getAsJsonObject());
			}
		}
		return list;
	}

	static JsonObject find(String col, String key, String value) {
		List<JsonObject> l = all(col, key, value);
		return l.isEmpty() ? null : l.get(0);
	}

	static boolean remove(String col, String key, String value) {
		boolean removed = false;
		JsonArray a = col(col);
		for (int i = a.size() - 1; i >= 0; i--) {
			if (s(a.get(i).getAsJsonObject(), key).equals(value)) {
				a.remove(i);
				removed = true;
			}
		}
		return removed;
	}

	static JsonObject add(String col, JsonObject o) {
		col(col).add(o);
		return o;
	}

	/** 新记录的编号：全局递增，种子编号都在它之下 */
	static String id() {
		int n = db.has("seq") ? db.get("seq").getAsInt() + 1 : 20000;
		db.addProperty("seq", n);
		return String.valueOf(n);
	}

	// ---------------- JSON 小工具 ----------------

	static String s(JsonObject o, String k) {
		if (o == null || !o.has(k) || o.get(k).isJsonNull()) {
			return "";
		}
		JsonElement e = o.get(k);
		return e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	static int n(JsonObject o, String k, int def) {
		try {
			return Integer.parseInt(s(o, k).trim());
		} catch (Exception e) {
			return def;
		}
	}

	/** o("k1", v1, "k2", v2 …)：值可为字符串、数字、布尔、JsonElement、列表 */
	static JsonObject o(Object... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i + 1 < kv.length; i += 2) {
			o.add((String) kv[i], el(kv[i + 1]));
		}
		return o;
	}

	static JsonElement el(Object v) {
		if (v == null) {
			return JsonNull.INSTANCE;
		}
		if (v instanceof JsonElement) {
			return (JsonElement) v;
		}
		if (v instanceof Number) {
			return new JsonPrimitive((Number) v);
		}
		if (v instanceof Boolean) {
			return new JsonPrimitive((Boolean) v);
		}
		if (v instanceof List) {
			JsonArray a = new JsonArray();
			for (Object x : (List<?>) v) {
				a.add(el(x));
			}
			return a;
		}
		return new JsonPrimitive(String.valueOf(v));
	}

	/** 取 o 的若干字段（不存在的给 ""） */
	static JsonObject pick(JsonObject o, String... keys) {
		JsonObject r = new JsonObject();
		for (String k : keys) {
			r.add(k, o != null && o.has(k) ? o.get(k) : new JsonPrimitive(""));
		}
		return r;
	}

	static JsonArray arr(JsonObject o, String k) {
		if (!o.has(k) || !o.get(k).isJsonArray()) {
			o.add(k, new JsonArray());
		}
		return o.getAsJsonArray(k);
	}

	static JsonObject copy(JsonObject o) {
		return o.deepCopy();
	}

	/** 分页：page 从 1 开始 */
	static <T> List<T> page(List<T> list, int page, int size) {
		if (page < 1) {
			page = 1;
		}
		if (size < 1) {
			size = 20;
		}
		int from = Math.min((page - 1) * size, list.size());
		return new ArrayList<T>(list.subList(from, Math.min(from + size, list.size())));
	}

	static int pages(int count, int size) {
		return size < 1 ? 1 : (count + size - 1) / size;
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	static String day(int offset) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, offset);
		return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
	}

	static String token() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	// ---------------- 领域查询 ----------------

	/** 家长与孩子的关系记录（= app 的 User：一个孩子一条），按 userid 或 baby_id 找 */
	static JsonObject link(String id) {
		JsonObject l = find("users", "userid", id);
		return l != null ? l : find("users", "baby_id", id);
	}

	static JsonObject byToken(String token) {
		return token == null || token.isEmpty() ? null : find("users", "token", token);
	}

	static JsonObject baby(JsonObject link) {
		return find("babies", "baby_id", s(link, "baby_id"));
	}

	static JsonObject account(JsonObject link) {
		return find("accounts", "mid", s(link, "mid"));
	}

	static JsonObject clazz(String classId) {
		return find("classes", "class_id", classId);
	}

	static JsonObject school(String schoolId) {
		return find("schools", "school_id", schoolId);
	}

	static JsonObject teacherOf(String classId) {
		return find("teachers", "class_id", classId);
	}

	static String classOf(JsonObject link) {
		return s(baby(link), "class_id");
	}

	/** 家长的显示名：孩子小名 + 关系，如 乐乐妈妈 */
	static String name(JsonObject link) {
		return s(baby(link), "uname") + s(link, "relation");
	}

	static String face(JsonObject link) {
		String f = s(account(link), "face");
		return f.isEmpty() ? s(baby(link), "face") : f;
	}

	/** 发送者（家长的 userid 或老师的 teacher_id）的名字与头像 */
	static JsonObject person(String id) {
		JsonObject l = find("users", "userid", id);
		if (l != null) {
			return o("name", name(l), "face", face(l), "is_teacher", "0");
		}
		JsonObject t = find("teachers", "teacher_id", id);
		return t == null ? null : o("name", s(t, "teacher_name"), "face", s(t, "face"), "is_teacher", "1");
	}

	static String url(String path) {
		return path.isEmpty() || path.startsWith("http") ? path : "http://static.kidsapp.example/" + path;
	}

	/** 去掉 http://static.xxx/ 之类的前缀，得到相对路径 */
	static String rel(String path) {
		return path.replaceFirst("^https?://[^/]+/", "");
	}

	/** 登录返回的 User 对象 */
	static JsonObject userView(JsonObject link) {
		JsonObject b = baby(link);
		JsonObject c = clazz(s(b, "class_id"));
		JsonObject sc = school(s(c, "school_id"));
		JsonObject t = teacherOf(s(c, "class_id"));
		JsonArray teachers = new JsonArray();
		for (JsonObject x : all("teachers", "class_id", s(c, "class_id"))) {
			teachers.add(pick(x, "teacher_name", "teacher_tel"));
		}
		int unread = 0;
		for (JsonObject m : all("school_messages", "baby_id", s(b, "baby_id"))) {
			unread += "1".equals(s(m, "is_read")) ? 0 : 1;
		}
		int babies = all("users", "mid", s(link, "mid")).size();
		JsonObject u = o("userid", s(link, "userid"), "baby_id", s(b, "baby_id"), "mid", s(link, "mid"),
				"classid", s(c, "class_id"), "class_name", s(c, "class_name"), "grade_name", s(c, "grade_name"),
				"schoolid", s(sc, "school_id"), "school_name", s(sc, "school_name"),
				"school_logo", url(s(sc, "school_logo")), "intro", s(sc, "intro"),
				"uname", s(b, "uname"), "realname", s(b, "realname"), "sex", s(b, "sex"), "birthday", s(b, "birthday"),
				"province", s(b, "province"), "city", s(b, "city"), "face", url(s(b, "face")),
				"token", s(link, "token"), "album_id", s(b, "album_id"), "term_id", s(c, "term_id"),
				"relation", s(link, "relation"), "usercode", s(link, "invite_code"), "teacher_name", s(t, "teacher_name"),
				"teacher_tel", s(t, "teacher_tel"), "teacher_face", url(s(t, "face")), "teacher_datas", teachers,
				"show_type", s(link, "show_type"), "button", sc != null && sc.has("button") ? sc.get("button") : new JsonArray(),
				"device_account", s(link, "device_account"), "device_ip", s(link, "device_ip"),
				"device_port", s(link, "device_port"), "device_pwd", s(link, "device_pwd"),
				"msg_count", String.valueOf(unread), "baby_count", String.valueOf(babies), "days", s(b, "days").isEmpty() ? String.valueOf(V1Api.days(s(b, "birthday"))) : s(b, "days"),
				"h5_url", "http://h5v2.growapp.example/play");
		return u;
	}

	/** 给一条关系记录发（或沿用）token */
	static String login(JsonObject link) {
		if (s(link, "token").isEmpty()) {
			link.addProperty("token", token());
		}
		return s(link, "token");
	}
}
