// 本地服务器（代替 app 后端）：app 打开的 H5 页面，每一类一张朴素的 HTML 页，内容取自服务器的数据
package stubserver;

import static stubserver.Store.*;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Pages {

	static String page(Main.Req req, String[] redirect) throws Exception {
		String p = req.path;
		Matcher m;
		StringBuilder b = new StringBuilder();
		if ((m = match("^/Home/kq/classKqIndex/key/([^/]+)/", p)) != null || (m = match("^/dailydiet/recipesIndex/key/([^/]+)/", p)) != null) {
			JsonObject k = find("keys", "key", m.group(1));
			JsonObject l = k == null ? null : find("users", "userid", s(k, "userid"));
			if (l == null) {
				if (p.startsWith("/dailydiet/")) {
					redirect[0] = "/dailydiet/recipesIndex/relogin";
					return "";
				}
				return html("考勤", "登录已过期，请重新打开");
			}
			if (p.startsWith("/Home/")) {
				b.append(line(s(clazz(classOf(l)), "class_name") + " " + s(baby(l), "uname") + " 的考勤"));
				for (JsonObject d : all("attendance", "baby_id", s(l, "baby_id"))) {
					b.append(line(s(d, "date") + " " + new String[] { "出勤", "病假", "事假" }[Math.min(n(d, "type", 0), 2)]));
				}
				return html("班级考勤", b.toString());
			}
			for (JsonObject x : all("recipes", "class_id", classOf(l))) {
				b.append(line("星期" + "一二三四五六日".charAt(n(x, "weekday", 1) - 1)));
				for (JsonElement e : x.getAsJsonArray("list")) {
					b.append(line(s(e.getAsJsonObject(), "name") + "：" + s(e.getAsJsonObject(), "content")));
				}
			}
			return html("本周食谱", b.toString());
		}
		if (p.equals("/dailydiet/recipesIndex/relogin")) {
			return html("食谱", "登录已过期，请重新打开");
		}
		if (p.equals("/member/order")) {
			JsonObject l = link(req.q("userid"));
			for (JsonObject o : l == null ? new java.util.ArrayList<JsonObject>() : all("orders", "baby_id", s(l, "baby_id"))) {
				b.append(line(s(o, "order_no") + " " + s(o, "product_name") + " " + s(o, "status_name")));
			}
			return html("我的订单", b.length() == 0 ? "还没有订单" : b.toString());
		}
		if (p.equals("/member")) {
			JsonObject l = link(req.q("userid"));
			if (l == null) {
				return html("会员中心", "请先登录");
			}
			JsonObject u = userView(l);
			b.append(img(s(u, "face"))).append(line(s(u, "uname") + "（" + s(u, "relation") + "）"));
			b.append(line(s(u, "school_name") + " " + s(u, "class_name"))).append(line("老师：" + s(u, "teacher_name")));
			b.append("<p><a href=\"/member/order?userid=" + s(l, "userid") + "\">我的订单</a></p>");
			return html("会员中心", b.toString());
		}
		if ((m = match("^/album_share/a(\\d+)_b(\\d+)", p)) != null) {
			JsonObject a = find("albums", "album_id", m.group(1));
			for (JsonObject ph : all("photos", "album_id", m.group(1))) {
				b.append(img(url(s(ph, "thumb"))));
			}
			return html(a == null ? "相册" : s(a, "name"), b.length() == 0 ? "还没有照片" : b.toString());
		}
		if ((m = match("^/dynamic_share/t(\\d+)_", p)) != null) {
			JsonObject post = find("posts", "tid", m.group(1));
			if (post == null) {
				return null;
			}
			b.append(line(s(post, "author") + "：" + s(post, "message")));
			for (String t : s(post, "picture_thumb").split("\\|")) {
				b.append(t.isEmpty() ? "" : img(url(t)));
			}
			return html("班级圈", b.toString());
		}
		if ((m = match("^/batch_share/a(\\d+)_b(\\d+)", p)) != null) {
			JsonObject bt = find("batches", "batch_id", m.group(2));
			for (JsonObject ph : all("photos", "batch_id", m.group(2))) {
				b.append(img(url(s(ph, "thumb"))));
			}
			return html("宝宝里程", (bt == null ? "" : line(s(bt, "message"))) + b);
		}
		if ((m = match("^/play/(\\d+)\\.htm", p)) != null) {
			JsonObject play = find("plays", "id", m.group(1));
			if (play == null) {
				return null;
			}
			for (String id : s(play, "photo_ids").split(",")) {
				JsonObject ph = find("photos", "photo_id", id.trim());
				b.append(ph == null ? "" : img(url(s(ph, "path"))));
			}
			return html(s(play, "title"), b.toString());
		}
		if ((m = match("^/grow_play/g(\\d+)(?:_i(\\d+))?\\.htm", p)) != null || (m = match("^/growbuy/a(\\d+)_m", p)) != null) {
			JsonObject g = find("growbooks", "grow_id", m.group(1));
			if (g == null) {
				return null;
			}
			int i = 0, only = m.groupCount() > 1 && m.group(2) != null ? Integer.parseInt(m.group(2)) : -1;
			for (JsonObject pg : V1Api.growPages(g)) {
				String pic = s(pg, "image_path").isEmpty() ? s(pg, "template_path") : s(pg, "image_path");
				b.append(only < 0 || only == i ? img(url(pic)) : "");
				i++;
			}
			if (p.startsWith("/growbuy/")) {
				b.append(line("在线订购成长档案：服务未开通，暂不能下单"));
			}
			return html(s(g, "templist_name"), b.toString());
		}
		if (p.equals("/moblie/member/printTy") || p.startsWith("/moblie/member/printTy/key/")) {
			JsonObject g = find("growbooks", "grow_id", req.q("grow_id"));
			return html("打印成长档案", (g == null ? "" : line(s(g, "templist_name"))) + line("打印服务未开通，暂不能下单"));
		}
		if ((m = match("^/order/attence/userid/(\\d+)", p)) != null) {
			JsonObject l = link(m.group(1));
			return html("订购考勤服务", line((l == null ? "" : s(baby(l), "uname") + "：") + "考勤刷卡查询服务尚未订购") + line("在线订购暂未开通"));
		}
		JsonObject pages = db.getAsJsonObject("pages");
		if (pages != null && pages.has(p)) {
			JsonObject pg = pages.getAsJsonObject(p);
			return html(s(pg, "title"), line(s(pg, "body")));
		}
		return null;
	}

	static Matcher match(String re, String s) {
		Matcher m = Pattern.compile(re).matcher(s);
		return m.find() ? m : null;
	}

	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	static String line(String s) {
		return "<p>" + esc(s) + "</p>\n";
	}

	static String img(String src) {
		return src.isEmpty() ? "" : "<img src=\"" + esc(src) + "\" width=\"160\"/>\n";
	}

	static String html(String title, String body) {
		return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"/><title>" + esc(title) + "</title></head>\n<body><h1>"
				+ esc(title) + "</h1>\n" + body + "</body></html>\n";
	}
}
