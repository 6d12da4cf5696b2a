// 本地服务器（代替 app 后端）：里程（主题相册、照片批次、宝宝里程手册）与相册的 interface3.0 / 旧 interface 操作
package stubserver;

import static stubserver.Store.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class Mileage {

	static Object[] call(String key, JsonObject r, JsonObject me) throws Exception {
		switch (key) {
		// ---------------- 主题 ----------------
		case "getMileageList": {
			JsonObject l = I3Api.need(me);
			String type = s(r, "mileage_type");
			List<JsonObject> list = new ArrayList<JsonObject>();
			for (JsonObject a : albums(l)) {
				if (type.isEmpty() || "0".equals(type) || s(a, "mileage_type").equals(type)) {
					list.add(albumView(a, l));
				}
			}
			int size = n(r, "pageSize", 20), page = n(r, "page", 1);
			return I3Api.ok(o("curPage", page, "pageCount", pages(list.size(), size), "list", page(list, page, size)));
		}
		case "getThemeTemplate":
			return I3Api.ok(page(all("theme_templates", null, null), 1, n(r, "num", 10)));
		case "createAlbum": {
			JsonObject l = I3Api.need(me);
			String aid = id();
			add("albums", o("album_id", aid, "kind", "mileage", "name", s(r, "name"), "description", s(r, "description"),
					"mileage_type", "1", "userid", s(l, "userid"), "is_teacher", "0", "class_id", classOf(l),
					"create_time", now(), "update_time", now()));
			return I3Api.ok(o("album_id", aid), "创建成功");
		}
		case "editAlbum":
		case "deleteAlbum": {
			JsonObject a = I3Api.must(find("albums", "album_id", s(r, "album_id")), "相册");
			if (!s(a, "userid").equals(s(I3Api.need(me), "userid")) || !"1".equals(s(a, "mileage_type"))) {
				throw new I3Api.Fail("1006", "只能修改自己创建的主题");
			}
			if (key.equals("editAlbum")) {
				a.addProperty("name", s(r, "name"));
				a.addProperty("description", s(r, "description"));
				a.addProperty("update_time", now());
				return I3Api.ok(null, "修改成功");
			}
			remove("albums", "album_id", s(a, "album_id"));
			remove("batches", "album_id", s(a, "album_id"));
			remove("photos", "album_id", s(a, "album_id"));
			return I3Api.ok(null, "删除成功");
		}
		// ---------------- 照片批次 ----------------
		case "getPhotoList2":
		case "getAlbumPhotos":
		case "getClassPhotoList":
		case "getClassmatePhotoList":
		case "getFoundPhotoList": {
			JsonObject l = I3Api.need(me);
			List<JsonObject> list = new ArrayList<JsonObject>();
			for (JsonObject b : batches(s(r, "album_id"))) {
				if (batchIn(key, b, l)) {
					list.add(b);
				}
			}
			if (s(r, "sort").contains("2")) {
				Collections.sort(list, new Comparator<JsonObject>() {
					public int compare(JsonObject a, JsonObject b) {
						return arr(b, "digg").size() - arr(a, "digg").size();
					}
				});
			}
			List<JsonObject> views = new ArrayList<JsonObject>();
			int size = n(r, "pageSize", 20), page = n(r, "page", 1);
			for (JsonObject b : page(list, page, size)) {
				views.add(batchView(b, l));
			}
			return I3Api.ok(o("curPage", page, "pageCount", pages(list.size(), size), "list", views, "data", views));
		}
		case "foundMyBaby": {
			JsonObject l = I3Api.need(me);
			JsonObject a = I3Api.must(find("albums", "album_id", s(r, "album_id")), "相册");
			List<String> paths = new ArrayList<String>(), thumbs = new ArrayList<String>(), froms = new ArrayList<String>();
			for (String pid : s(r, "photos").split(",")) {
				JsonObject p = find("photos", "photo_id", pid.trim());
				if (p != null) {
					List<String> ids = new ArrayList<String>(Arrays.asList(s(p, "use_student_ids").split(",")));
					ids.remove("");
					if (!ids.contains(s(l, "baby_id"))) {
						ids.add(s(l, "baby_id"));
					}
					p.addProperty("use_student_ids", String.join(",", ids));
					paths.add(s(p, "path"));
					thumbs.add(s(p, "thumb"));
					froms.add(s(p, "photo_id"));
				}
			}
			if (paths.isEmpty()) {
				throw new I3Api.Fail("1005", "请选择照片");
			}
			List<JsonObject> copies = all("photos", "batch_id", addBatch(a, l, paths, thumbs, false, s(r, "content"), 3));
			for (int i = 0; i < copies.size(); i++) {
				copies.get(i).addProperty("from", froms.get(i));
			}
			return I3Api.ok(null, "同步成功");
		}
		case "getBatchDetail": {
			JsonObject l = I3Api.need(me);
			JsonObject b = I3Api.must(find("batches", "batch_id", s(r, "batch_id")), "照片");
			JsonObject who = person(s(b, "userid"));
			JsonObject u = find("users", "userid", s(b, "userid"));
			JsonArray pics = new JsonArray();
			for (JsonObject p : all("photos", "batch_id", s(b, "batch_id"))) {
				pics.add(photoInfo(p, b));
			}
			return I3Api.ok(o("batch_id", s(b, "batch_id"), "name", u == null ? s(who, "name") : s(baby(u), "uname"), "relation", s(u, "relation"),
					"face", s(who, "face"), "is_teacher", s(b, "is_teacher"), "userid", s(b, "userid"), "mid", s(u, "mid"),
					"create_time", s(b, "create_time"), "create_term", s(b, "create_term"), "digst", s(b, "message"),
					"replies", String.valueOf(arr(b, "replies").size()), "digg", String.valueOf(arr(b, "digg").size()),
					"have_digg", hasDigg(b, l) ? "1" : "0", "diggList", arr(b, "digg"), "replyList", arr(b, "replies"),
					"picture", pics));
		}
		case "photoBatchDigg":
		case "photoBatchReply":
		case "photoBatchDelete": {
			JsonObject l = I3Api.need(me);
			JsonObject b = I3Api.must(find("batches", "batch_id", s(r, "batch_id")), "照片");
			if (key.equals("photoBatchDelete")) {
				if (!s(b, "userid").equals(s(l, "userid"))) {
					throw new I3Api.Fail("1006", "只能删除自己上传的照片");
				}
				for (JsonObject p : all("photos", "batch_id", s(b, "batch_id"))) {
					JsonObject from = find("photos", "photo_id", s(p, "from"));
					if (from != null) {
						List<String> ids = new ArrayList<String>(Arrays.asList(s(from, "use_student_ids").split(",")));
						ids.remove(s(l, "baby_id"));
						from.addProperty("use_student_ids", String.join(",", ids));
					}
				}
				remove("batches", "batch_id", s(b, "batch_id"));
				remove("photos", "batch_id", s(b, "batch_id"));
				return I3Api.ok(null, "删除成功");
			}
			if (key.equals("photoBatchDigg") && hasDigg(b, l)) {
				throw new I3Api.Fail("1008", "已经点赞过");
			}
			JsonObject v = o("userid", s(l, "userid"), "name", name(l), "face", face(l), "is_teacher", "0",
					"message", s(r, "message"), "dateline", now());
			arr(b, key.equals("photoBatchDigg") ? "digg" : "replies").add(v);
			return I3Api.ok(null, key.equals("photoBatchDigg") ? "点赞成功" : "评论成功");
		}
		// ---------------- 选照片用的相册与照片 ----------------
		case "getMileageAlbums":
		case "getGrowAlbum":
		case "getAlbumByUser": {
			JsonObject l = I3Api.need(me);
			JsonArray list = new JsonArray();
			for (JsonObject a : albums(l)) {
				int pics = 0, videos = 0;
				String thumb = "";
				for (JsonObject p : myPhotos(s(a, "album_id"), l)) {
					pics += "1".equals(s(p, "type")) ? 0 : 1;
					videos += "1".equals(s(p, "type")) ? 1 : 0;
					thumb = s(p, "thumb");
				}
				list.add(o("album_id", s(a, "album_id"), "mileage_type", s(a, "mileage_type"), "name", s(a, "name"),
						"create_time", s(a, "create_time"), "up_time", s(a, "update_time"), "thumb", thumb,
						"pic_num", String.valueOf(pics), "video_num", String.valueOf(videos), "h5_num", "0",
						"digst", s(a, "description")));
			}
			return I3Api.ok(list);
		}
		case "getPhotoList":
		case "getPhotoList3": {
			JsonObject l = I3Api.need(me);
			List<JsonObject> list = new ArrayList<JsonObject>();
			for (JsonObject p : myPhotos(s(r, "album_id"), l)) {
				list.add(milePhoto(p));
			}
			Collections.reverse(list);
			int size = n(r, "pageSize", 30), page = n(r, "page", 1);
			return I3Api.ok(o("avaCount", list.size(), "curPage", page, "pageCount", pages(list.size(), size),
					"list", page(list, page, size)));
		}
		case "getAlbumPhotos2": {
			JsonObject l = I3Api.need(me);
			List<JsonObject> list = new ArrayList<JsonObject>();
			for (JsonObject b : batches("0".equals(s(r, "album_id")) ? "" : s(r, "album_id"))) {
				if (s(b, "userid").equals(s(l, "userid"))) {
					JsonArray ps = new JsonArray();
					for (JsonObject p : all("photos", "batch_id", s(b, "batch_id"))) {
						JsonObject mp = milePhoto(p);
						mp.addProperty("id", s(p, "photo_id"));
						ps.add(mp);
					}
					list.add(o("id", s(b, "batch_id"), "create_time", s(b, "create_time"), "photos", ps));
				}
			}
			int size = n(r, "pageSize", 16);
			return I3Api.ok(o("pageCount", pages(list.size(), size), "data", page(list, n(r, "page", 1), size)));
		}
		case "getMyPhoto": {
			JsonObject l = I3Api.need(me);
			JsonArray list = new JsonArray();
			for (JsonObject a : albums(l)) {
				list.add(o("name", s(a, "name"), "create_time", s(a, "create_time"), "update_time", s(a, "update_time"),
						"have_pic", String.valueOf(myPhotos(s(a, "album_id"), l).size()),
						"url", "http://wap.family-app.example/album_share/a" + s(a, "album_id") + "_b" + s(l, "userid") + "_f1.htm"));
			}
			return I3Api.ok(list);
		}
		// ---------------- 宝宝里程手册（H5 播放页） ----------------
		case "getMileagePlay": {
			JsonObject l = I3Api.need(me);
			JsonArray list = new JsonArray();
			for (JsonObject p : all("plays", "userid", s(l, "userid"))) {
				list.add(playView(p));
			}
			return I3Api.ok(o("data", list));
		}
		case "getMileagePlayById": {
			JsonObject p = I3Api.must(find("plays", "id", s(r, "id")), "里程手册");
			JsonArray detail = new JsonArray();
			for (String pid : s(p, "photo_ids").split(",")) {
				JsonObject ph = find("photos", "photo_id", pid.trim());
				if (ph != null) {
					detail.add(o("path", s(ph, "path"), "thumb", s(ph, "thumb"), "photo_id", s(ph, "photo_id"), "type", s(ph, "type")));
				}
			}
			JsonObject v = playView(p);
			v.add("detail", detail);
			return I3Api.ok(v);
		}
		case "createMileagePlay":
		case "updateMileagePlay": {
			JsonObject l = I3Api.need(me);
			if (s(r, "photo_ids").isEmpty()) {
				throw new I3Api.Fail("1005", "请选择照片");
			}
			JsonObject p = key.equals("createMileagePlay") ? add("plays", o("id", id(), "userid", s(l, "userid"), "create_time", now()))
					: I3Api.must(find("plays", "id", s(r, "id")), "里程手册");
			p.addProperty("album_id", s(r, "album_id"));
			p.addProperty("title", s(r, "title"));
			p.addProperty("photo_ids", s(r, "photo_ids"));
			return I3Api.ok(pick(playView(p), "id", "url"), "保存成功");
		}
		case "deleteMileagePlay":
			if (!remove("plays", "id", s(r, "id"))) {
				throw new I3Api.Fail("1005", "里程手册不存在");
			}
			return I3Api.ok(null, "删除成功");
		// ---------------- 旧 interface：班级相册与园所成长档案 ----------------
		case "class_album": {
			JsonObject l = I3Api.must(link(s(r, "userid")), "学生");
			JsonArray list = new JsonArray();
			for (JsonObject a : all("albums", "kind", "class")) {
				if (s(a, "class_id").equals(classOf(l))) {
					list.add(o("id", s(a, "album_id"), "name", s(a, "name")));
				}
			}
			return I3Api.ok(list);
		}
		case "school_album":
			return I3Api.ok(V1Api.growLogs(s(r, "baby_id")));
		default:
			return null;
		}
	}

	/** 我能看到的里程主题：自己建的（1）、本班的（2）、推荐的（3） */
	static List<JsonObject> albums(JsonObject me) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject a : all("albums", "kind", "mileage")) {
			String t = s(a, "mileage_type");
			if ("1".equals(t) ? s(a, "userid").equals(s(me, "userid")) : !"2".equals(t) || s(a, "class_id").equals(classOf(me))) {
				list.add(a);
			}
		}
		Collections.sort(list, new Comparator<JsonObject>() {
			public int compare(JsonObject a, JsonObject b) {
				return s(b, "update_time").compareTo(s(a, "update_time"));
			}
		});
		return list;
	}

	static List<JsonObject> batches(String albumId) {
		List<JsonObject> list = albumId.isEmpty() || "all".equals(albumId) ? all("batches", null, null) : all("batches", "album_id", albumId);
		Collections.reverse(list);
		return list;
	}

	/** 我的、班级（老师上传）、同学（本班其他家长公开的）、发现（其他班公开的） */
	static boolean batchIn(String key, JsonObject b, JsonObject me) {
		boolean mine = s(b, "userid").equals(s(me, "userid"));
		boolean sameClass = s(b, "class_id").equals(classOf(me));
		boolean teacher = "1".equals(s(b, "is_teacher"));
		if (key.equals("getPhotoList2") || key.equals("getAlbumPhotos")) {
			return mine;
		}
		if (key.equals("getClassPhotoList")) {
			return teacher && sameClass;
		}
		boolean open = n(b, "visual_type", 3) >= 3;
		return key.equals("getClassmatePhotoList") ? !mine && !teacher && sameClass && open : !sameClass && open;
	}

	/** 选照片：我上传的，和老师上传的里认出我家宝宝的 */
	static List<JsonObject> myPhotos(String albumId, JsonObject me) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject p : albumId.isEmpty() || "all".equals(albumId) || "0".equals(albumId) ? all("photos", null, null)
				: all("photos", "album_id", albumId)) {
			JsonObject b = find("batches", "batch_id", s(p, "batch_id"));
			if (b != null && (s(p, "userid").equals(s(me, "userid"))
					|| Arrays.asList(s(p, "use_student_ids").split(",")).contains(s(me, "baby_id")))) {
				list.add(p);
			}
		}
		return list;
	}

	static boolean hasDigg(JsonObject b, JsonObject me) {
		for (JsonElement d : arr(b, "digg")) {
			if (s(d.getAsJsonObject(), "userid").equals(s(me, "userid"))) {
				return true;
			}
		}
		return false;
	}

	static JsonObject albumView(JsonObject a, JsonObject me) {
		JsonArray photos = new JsonArray();
		String batch = "";
		int digg = 0, replies = 0;
		for (JsonObject b : batches(s(a, "album_id"))) {
			boolean show = batchIn("getAlbumPhotos", b, me) || batchIn("getClassPhotoList", b, me);
			for (JsonObject p : all("photos", "batch_id", s(b, "batch_id"))) {
				if (show && photos.size() < 4) {
					photos.add(photoInfo(p, b));
				}
			}
			batch = batch.isEmpty() ? s(b, "batch_id") : batch;
			digg += arr(b, "digg").size();
			replies += arr(b, "replies").size();
		}
		JsonObject who = person(s(a, "userid"));
		return o("album_id", s(a, "album_id"), "name", s(a, "name"), "update_time", s(a, "update_time"), "photo", photos,
				"userid", s(a, "userid"), "is_teacher", s(a, "is_teacher"), "face", who == null ? "" : s(who, "face"),
				"digst", s(a, "description"), "digg", String.valueOf(digg), "replies", String.valueOf(replies), "deleted", "0",
				"mileage_type", s(a, "mileage_type"), "class_id", s(a, "class_id"), "batch_id", batch);
	}

	static JsonObject batchView(JsonObject b, JsonObject me) {
		JsonObject who = person(s(b, "userid"));
		JsonObject a = find("albums", "album_id", s(b, "album_id"));
		JsonArray photos = new JsonArray();
		for (JsonObject p : all("photos", "batch_id", s(b, "batch_id"))) {
			photos.add(photoInfo(p, b));
		}
		return o("batch_id", s(b, "batch_id"), "album_id", s(b, "album_id"), "class_id", s(b, "class_id"), "mid", s(b, "mid"),
				"userid", s(b, "userid"), "is_teacher", s(b, "is_teacher"), "visual_type", s(b, "visual_type"), "deleted", "0",
				"create_time", s(b, "create_time"), "create_term", s(b, "create_term"), "replies", String.valueOf(arr(b, "replies").size()),
				"digg", String.valueOf(arr(b, "digg").size()), "have_digg", hasDigg(b, me) ? "1" : "0",
				"face", s(who, "face"), "name", s(who, "name"), "digst", s(b, "message"), "mileage_type", s(a, "mileage_type"),
				"photos", photos);
	}

	static JsonObject photoInfo(JsonObject p, JsonObject b) {
		return o("id", s(p, "photo_id"), "album_id", s(p, "album_id"), "batch_id", s(p, "batch_id"), "path", s(p, "path"),
				"thumb", s(p, "thumb"), "type", s(p, "type"), "name", s(p, "name"), "message", s(b, "message"),
				"userid", s(p, "userid"), "is_teacher", s(p, "is_teacher"), "use_student_ids", s(p, "use_student_ids"));
	}

	static JsonObject milePhoto(JsonObject p) {
		String t = s(p, "create_time");
		JsonObject a = find("albums", "album_id", s(p, "album_id"));
		return o("photo_id", s(p, "photo_id"), "album_id", s(p, "album_id"), "batch_id", s(p, "batch_id"), "path", s(p, "path"),
				"thumb", s(p, "thumb"), "type", s(p, "type"), "width", n(p, "width", 800), "height", n(p, "height", 800),
				"digg", "0", "digst", "0", "replies", "0", "mileage_type", s(a, "mileage_type"), "name", s(p, "name"),
				"create_time", t, "create_y", t.length() >= 4 ? t.substring(0, 4) : "0", "create_m", t.length() >= 7 ? t.substring(5, 7) : "0",
				"create_d", t.length() >= 10 ? t.substring(8, 10) : "0", "is_teacher", s(p, "is_teacher"));
	}

	static JsonObject playView(JsonObject p) {
		String cover = "";
		int num = 0;
		for (String pid : s(p, "photo_ids").split(",")) {
			JsonObject ph = find("photos", "photo_id", pid.trim());
			if (ph != null) {
				cover = cover.isEmpty() ? s(ph, "thumb") : cover;
				num++;
			}
		}
		JsonObject a = find("albums", "album_id", s(p, "album_id"));
		return o("id", s(p, "id"), "title", s(p, "title"), "album_id", s(p, "album_id"), "name", a == null ? "" : s(a, "name"),
				"url", "http://wap.kidsclass.example/play/" + s(p, "id") + ".htm", "cover_img", cover,
				"create_time", s(p, "create_time"), "num", String.valueOf(num), "max_num", "30");
	}

	/** 一次上传的照片（或视频）存为里程相册里的一个批次 */
	static String addBatch(JsonObject album, JsonObject me, List<String> paths, List<String> thumbs, boolean video,
			String message, int visual) {
		String bid = id();
		add("batches", o("batch_id", bid, "album_id", s(album, "album_id"), "userid", s(me, "userid"), "mid", s(me, "mid"),
				"is_teacher", "0", "class_id", classOf(me), "visual_type", String.valueOf(visual), "create_time", now(),
				"create_term", s(clazz(classOf(me)), "term_name"), "message", message, "digg", new JsonArray(),
				"replies", new JsonArray()));
		for (int i = 0; i < paths.size(); i++) {
			add("photos", o("photo_id", id(), "album_id", s(album, "album_id"), "batch_id", bid, "path", paths.get(i),
					"thumb", i < thumbs.size() ? thumbs.get(i) : paths.get(i), "type", video && i == 0 ? "1" : "0",
					"userid", s(me, "userid"), "is_teacher", "0", "use_student_ids", s(me, "baby_id"), "name", "",
					"create_time", now()));
		}
		album.addProperty("update_time", now());
		return bid;
	}
}
