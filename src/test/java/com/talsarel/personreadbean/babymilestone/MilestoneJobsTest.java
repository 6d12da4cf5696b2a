/*
 * UI tests of the baby milestone area that drive the app through AppHost and then check the local
 * server's state file, which is read afresh with Gson on each lookup. Rows are matched by the
 * string value of one key. waitRow polls for rows written by background uploads, and api sends
 * signed calls straight to the server to seed photo batches or delete them. Texts made with unique
 * keep one test's rows apart from another's, since the server runs once for the whole class. Tests
 * that change shared rows undo the change in a finally block.
 */
package com.talsarel.personreadbean.babymilestone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talsarel.personreadbean.babymilestone.bean.MilestonePhotoinfo;
import com.talsarel.personreadbean.classalbum.ClassAlbumAddActivity;
import com.talsarel.personreadbean.common.util.Md5Util;
import com.talsarel.personreadbean.index.attendance.AttendanceJobsTest.ServerState;

import host.AppHost;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Baby milestones: themes, photo batches, adding and syncing photos, a batch's detail, the album picker, the PM2.5 card. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h3000dp")
public class MilestoneJobsTest {

	/**
	 * The parent the tests log in as.
	 */
	static final String ME = "13800000002";
	/**
	 * A second parent, whose batches in a shared theme show under the classmates tab.
	 */
	static final String MOTHER = "13800000001";

	@BeforeClass
	public static void server() {
		AppHost.startServer();
	}

	// ---------------------------------------------------------------- helpers of the area

	/** The main screen, its office tab and the tile "宝宝相册": the milestone home. */
	static AppHost home() {
		// mediaStore is called before the host is built. The host then logs in, opens the office
		// tab, taps the baby album tile and waits 2 s for the themes to load.
		AppHost.mediaStore();
		AppHost host = new AppHost(System.out);
		host.login(ME, "123456", 0);
		host.pick("办公");
		host.tap("baby_album_bt");
		host.waitFor(2);
		return host;
	}

	/** The texts the activity on top shows (a leftover progress dialog aside). */
	static String shown(AppHost host) {
		StringBuilder sb = new StringBuilder();
		collect(host.current().getWindow().getDecorView(), sb);
		return sb.toString();
	}

	private static void collect(View v, StringBuilder sb) {
		// An invisible or gone view ends the walk for its whole subtree, so texts inside hidden
		// containers are not collected.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView) {
			// Each text ends with a newline. Callers search the result with contains, which also
			// matches inside longer texts.
			sb.append(((TextView) v).getText()).append('\n');
		}
		if (v instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				collect(((android.view.ViewGroup) v).getChildAt(i), sb);
			}
		}
	}

	static int id(String name) {
		// Looks the id up by its name at run time, and an unknown name gives 0.
		return RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id", RuntimeEnvironment.getApplication().getPackageName());
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	static File png(String name) throws Exception {
		File f = new File("target/" + name + ".png");
		// A 40 by 30 RGB image, black because a new BufferedImage is all zero, written as a PNG
		// under target for use as the camera's answer.
		javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(40, 30, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", f);
		return f;
	}

	static String unique(String text) {
		// Appends six digits from the clock in microseconds. For example, nanoTime
		// 12,345,678,901,234 gives 12,345,678,901, whose last six digits make "游泳678901".
		return text + (System.nanoTime() / 1000 % 1000000);
	}

	/** The local server's state (target/server/state.json). */
	static JsonObject state() throws Exception {
		// Read from disk on every call, so each lookup sees the server's latest writes.
		return new JsonParser().parse(new InputStreamReader(new FileInputStream("target/server/state.json"), "UTF-8")).getAsJsonObject();
	}

	static List<JsonObject> rows(String col, String key, String value) throws Exception {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonElement e : state().getAsJsonArray(col)) {
			JsonElement v = e.getAsJsonObject().get(key);
			// Missing and JSON null values never match. Numbers match by their string form, so
			// "5103" also finds 5103.
			if (v != null && !v.isJsonNull() && value.equals(v.getAsString())) {
				list.add(e.getAsJsonObject());
			}
		}
		return list;
	}

	static JsonObject row(String col, String key, String value) throws Exception {
		List<JsonObject> list = rows(col, key, value);
		// The first match in array order, or null when there is none.
		return list.isEmpty() ? null : list.get(0);
	}

	/** The row once the server has it (background uploads take a while). */
	static JsonObject waitRow(AppHost host, String col, String key, String value) throws Exception {
		// At most 40 polls of 0.5 s, about 20 s, after which the result can still be null.
		for (int i = 0; i < 40 && row(col, key, value) == null; i++) {
			host.waitFor(0.5);
		}
		return row(col, key, value);
	}

	/** A signed interface3.0 call to the local server, as the app makes it, by the parent of the given phone. */
	static JSONObject api(String phone, String module, String key, Object... kv) throws Exception {
		String token = "";
		// With a phone, a nested api call first logs that parent in without a token and takes the
		// token from the first ret_data entry. With null, the token stays empty.
		if (phone != null) {
			token = api(null, "member", "memberLogin", "mobile", phone, "password", "123456").getJSONArray("ret_data").getJSONObject(0).getString("token");
		}
		JSONObject req = new JSONObject();
		req.put("parmKey", key);
		req.put("token", token);
		// Every request carries parmKey, token, an empty v and the current time in milliseconds,
		// followed by the call's own fields.
		req.put("v", "");
		req.put("timeStamp", String.valueOf(System.currentTimeMillis()));
		// kv alternates keys and values, and an odd count throws on the missing value.
		for (int i = 0; i < kv.length; i += 2) {
			req.put(kv[i], kv[i + 1]);
		}
		HttpURLConnection c = (HttpURLConnection) new URL("http://api.example/mycen/interface3.0/" + module).openConnection();
		c.setDoOutput(true);
		// Writing the signed body makes HttpURLConnection send a POST.
		c.getOutputStream().write(Md5Util.doSign30(req).getBytes("UTF-8"));
		// The \A delimiter turns the whole response into a single token.
		Scanner in = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A");
		JSONObject reply = JSONObject.fromObject(in.next());
		in.close();
		return reply;
	}

	/** A parent's photo batch in a milestone album (posted to the milestone only), made on the server: its batch id. */
	static String batch(String phone, String albumId, String message) throws Exception {
		JSONObject img = new JSONObject();
		// One image, named by nanoTime, whose thumbnail path is the same as its file path.
		img.put("path", "upload/original/" + System.nanoTime() + ".jpg");
		img.put("thumb", img.get("path"));
		JSONArray imgs = new JSONArray();
		imgs.add(img);
		api(phone, "dynamic", "addDynamic", "album_id", albumId, "type", "2", "visual_type", 3, "message", message, "imgs", imgs);
		// The batch id is read back from the state by message, so the message must be unique.
		return row("batches", "message", message).get("batch_id").getAsString();
	}

	// ---------------------------------------------------------------- 1. themes

	@Test
	public void themesAreBrowsedByType() {
		AppHost host = home();
		String all = shown(host);
		// With no filter, both the class theme and the recommended theme are listed, and each tab
		// below must keep only its own kind.
		assertTrue(all.contains("第一次画画") && all.contains("春天来了"));
		host.pick("推荐");
		host.waitFor(2);
		assertTrue(shown(host).contains("春天来了"));
		assertFalse(shown(host).contains("第一次画画"));
		host.pick("班级");
		host.waitFor(2);
		assertTrue(shown(host).contains("第一次画画"));
		assertFalse(shown(host).contains("春天来了"));
		host.pick("家长");
		host.waitFor(2);
		// The parents tab lists neither theme.
		assertFalse(shown(host).contains("第一次画画") || shown(host).contains("春天来了"));
		host.pick("全部");
		host.waitFor(2);
		assertTrue(shown(host).contains("第一次画画") && shown(host).contains("春天来了"));
	}

	@Test
	public void classTileOpensTheClassThemes() {
		AppHost host = new AppHost(System.out);
		host.login(ME, "123456", 0);
		host.pick("办公");
		host.tap("class_active_bt");
		host.waitFor(2);
		// The class tile opens the same themes with the class filter already checked.
		assertTrue(((android.widget.RadioButton) host.find("radioMilestoneClass")).isChecked());
		assertTrue(shown(host).contains("第一次画画"));
		assertFalse(shown(host).contains("春天来了"));
	}

	@Test
	public void themeIsCreatedRenamedAndDeleted() throws Exception {
		AppHost host = home();
		String name = unique("游泳");
		host.tap("milestone_more_img");
		host.waitFor(2);
		host.pick("生日快乐");
		// Picking a template fills in the description field.
		assertEquals("宝宝的生日会", ((TextView) host.find("et_themePlay")).getText().toString());
		host.type("et_themeName", name);
		host.tap("up_ok");
		host.waitFor(2);
		assertTrue(shown(host).contains(name));
		JsonObject album = row("albums", "name", name);
		// A theme made here is stored with mileage_type "1" and the template's description.
		assertEquals("1", album.get("mileage_type").getAsString());
		assertEquals("宝宝的生日会", album.get("description").getAsString());

		// Opens the edit menu in the theme's own row.
		host.tapIn(name, "milestoneEdit");
		host.tap("alter_btn");
		host.type("et_themeName", name + "改");
		host.tap("up_ok");
		host.waitFor(2);
		assertTrue(shown(host).contains(name + "改"));
		assertEquals(name + "改", row("albums", "album_id", album.get("album_id").getAsString()).get("name").getAsString());

		host.tapIn(name + "改", "milestoneEdit");
		host.tap("del_btn");
		host.waitFor(2);
		// The old name is a prefix of the new one, so this also shows that the renamed theme is
		// gone.
		assertFalse(shown(host).contains(name));
		assertNull(row("albums", "album_id", album.get("album_id").getAsString()));
	}

	@Test
	public void themeWithoutNameIsRefused() throws Exception {
		AppHost host = home();
		// The album count before the attempt, used to show that the refused save stored nothing.
		int before = state().getAsJsonArray("albums").size();
		host.tap("milestone_more_img");
		// A name made only of spaces counts as no name.
		host.type("et_themeName", "  ");
		host.tap("up_ok");
		host.waitFor(1);
		assertEquals("请添加主题名称", toast());
		assertTrue(host.current() instanceof AddMilestoneAcitvity);
		assertEquals(before, state().getAsJsonArray("albums").size());
	}

	// ---------------------------------------------------------------- 2. batches and a theme's tabs

	@Test
	public void myPhotoBatchesAreListed() throws Exception {
		String mine = unique("我的批次");
		// Seeded on the server before the home screen loads, so the first load already includes
		// it.
		batch(ME, "5103", mine);
		AppHost host = home();
		host.pick("相册");
		host.waitFor(3);
		assertTrue(shown(host).contains(mine));
	}

	/** A parent with no batches of his own: the list shows its empty view, and a second pull ends as the first did. */
	@Test
	public void noBatchesShowTheEmptyViewAgainOnAPull() throws Exception {
		AppHost host = new AppHost(System.out);
		host.login("13800000003", "123456", 0);
		host.pick("办公");
		host.tap("baby_album_bt");
		host.waitFor(2);
		host.pick("相册");
		host.waitFor(3);
		View page = null;
		// Keeps the view of the milestone first fragment. page stays null when no such fragment is
		// attached.
		for (android.support.v4.app.Fragment f : ((android.support.v4.app.FragmentActivity) host.current()).getSupportFragmentManager().getFragments()) {
			page = f instanceof AlbumMilestoneFirstFragment ? f.getView() : page;
		}
		in.srain.cube.views.ptr.PtrFrameLayout pull = (in.srain.cube.views.ptr.PtrFrameLayout) page.findViewById(com.talsarel.personreadbean.R.id.pullList);
		android.view.ViewGroup empty = (android.view.ViewGroup) page.findViewById(com.talsarel.personreadbean.R.id.emptyView);
		// The empty view holds one child after the first load. Still having one after the pull
		// shows the empty content was not added a second time.
		assertEquals(1, empty.getChildCount());
		pull.autoRefresh();
		host.waitFor(4);
		// The pull must have ended rather than stay refreshing.
		assertFalse(pull.isRefreshing());
		assertEquals(1, empty.getChildCount());
	}

	@Test
	public void themeTabsShowMineClassAndClassmates() throws Exception {
		String mine = unique("我画的");
		String classmate = unique("妈妈画的");
		// Both parents post into the same theme, so one batch is mine and the other is a
		// classmate's.
		batch(ME, "5101", mine);
		batch(MOTHER, "5101", classmate);
		AppHost host = home();
		host.tapIn("第一次画画", "RightBg");
		host.waitFor(3);
		assertEquals("第一次画画", ((TextView) host.find("title")).getText().toString());
		host.pick("班级");
		host.waitFor(3);
		assertTrue(shown(host).contains("小朋友们的画")); // the teacher's photos
		host.pick("我的");
		host.waitFor(3);
		assertTrue(shown(host).contains(mine));
		host.pick("同学");
		host.waitFor(3);
		assertTrue(shown(host).contains(classmate));
	}

	// ---------------------------------------------------------------- 3. adding and syncing photos

	@Test
	public void photoIsAddedToMilestoneForMeOnly() throws Exception {
		AppHost host = home();
		String text = unique("春游拍的");
		host.tapIn("春天来了", "RightBg");
		host.waitFor(2);
		host.tap("add_mile_photo_btn");
		host.tap("cam_btn");
		// Answers the camera request with the PNG made above.
		host.answer(png("milestone"));
		assertTrue(host.current() instanceof ClassAlbumAddActivity);
		host.tap("fb_function");
		assertTrue(host.current() instanceof AddAuthorityActivity);
		// Choosing the only-me option sets the visibility label to "私密".
		host.tap("onlylay");
		host.tap("ok");
		assertEquals("私密", ((TextView) host.find("search_function")).getText().toString());
		host.tap("fb_class");
		// Syncing to the class circle is refused while the batch is private.
		assertEquals("私密权限,不能同步到班级圈", toast());
		host.type("class_album_content", text);
		host.tap("btn_save");
		// Saving uploads in the background, so the test polls for the row.
		JsonObject b = waitRow(host, "batches", "message", text);
		assertEquals("5103", b.get("album_id").getAsString());
		assertEquals("1003", b.get("userid").getAsString());
		// The private choice is stored as visual_type "1".
		assertEquals("1", b.get("visual_type").getAsString());
		assertEquals(1, rows("photos", "batch_id", b.get("batch_id").getAsString()).size());
		assertNull(row("posts", "message", text)); // private: not posted to the class circle
	}

	@Test
	public void videoIsAddedToMilestone() throws Exception {
		AppHost host = home();
		String text = unique("小视频");
		host.tapIn("春天来了", "RightBg");
		host.waitFor(2);
		host.tap("add_mile_photo_btn");
		host.tap("video_btn");
		host.tap("qupai_btn_record");
		host.tap("qupai_btn_next");
		host.waitFor(3);
		assertTrue(host.current() instanceof com.talsarel.personreadbean.classDynamci.ClassDynamicVideoAddActivity);
		host.type("class_album_content", text);
		host.tap("btn_save");
		JsonObject b = waitRow(host, "batches", "message", text);
		assertEquals("5103", b.get("album_id").getAsString());
		JsonObject video = rows("photos", "batch_id", b.get("batch_id").getAsString()).get(0);
		// The clip is stored as a photo row of type "1" with an .mp4 path.
		assertEquals("1", video.get("type").getAsString());
		assertTrue(video.get("path").getAsString().endsWith(".mp4"));
	}

	/** In the found-baby window: ticks the class photo that my child is (not) in yet; gives its id. */
	static String tick(AppHost host, boolean synced) {
		AdapterView<?> grid = (AdapterView<?>) host.find("grdView");
		// The logged-in user's baby id, compared against each photo's comma-separated student ids.
		String baby = com.talsarel.personreadbean.common.util.UserUtil.getmUser().getBaby_id();
		for (int i = 0; i < grid.getChildCount(); i++) {
			// Child i of the grid shows adapter item firstVisiblePosition + i, so only laid-out
			// cells are searched.
			Object item = grid.getAdapter().getItem(grid.getFirstVisiblePosition() + i);
			if (!(item instanceof MilestonePhotoinfo)) {
				continue;
			}
			MilestonePhotoinfo p = (MilestonePhotoinfo) item;
			// A null list of student ids counts as empty.
			String ids = p.getUse_student_ids() == null ? "" : p.getUse_student_ids();
			// Takes the first photo whose state matches: with synced false, one the baby is not in
			// yet, and with true, one the baby is already in.
			if (java.util.Arrays.asList(ids.split(",")).contains(baby) == synced) {
				grid.getChildAt(i).findViewById(id("check_img_choose")).performClick();
				host.settle();
				return p.getId();
			}
		}
		// No visible photo is in the wanted state.
		throw new IllegalStateException("no such class photo");
	}

	@Test
	public void babyIsFoundInClassPhotosAndSynced() throws Exception {
		AppHost host = home();
		String text = unique("找到你了");
		host.tapIn("第一次画画", "RightBg");
		host.waitFor(2);
		host.tap("found_baby_btn");
		host.waitFor(3);
		// Ticks a photo the baby is not yet in and keeps its id for the check below.
		String photo = tick(host, false);
		host.tap("selector_ok");
		assertTrue(host.current() instanceof FoundUploadActivity);
		host.type("edit", text);
		host.tap("btn_save");
		host.waitFor(3);
		// Read before the assertions, so the finally block can delete the batch even when one of
		// them fails.
		JsonObject b = row("batches", "message", text);
		try {
			assertEquals("同步成功", toast());
			assertTrue(host.current() instanceof BabyThemeActivity);
			assertTrue(shown(host).contains(text)); // the mine tab, refreshed
			assertEquals("5101", b.get("album_id").getAsString());
			// After syncing, the photo's student list includes the child's id.
			assertTrue(row("photos", "photo_id", photo).get("use_student_ids").getAsString().contains("2001"));
		} finally {
			if (b != null) {
				api(ME, "photo", "photoBatchDelete", "album_id", "5101", "batch_id", b.get("batch_id").getAsString());
			}
		}
	}

	@Test
	public void syncedPhotoCannotBeChosenAgain() throws Exception {
		String text = unique("已经同步的");
		for (JsonObject p : rows("photos", "batch_id", "6001")) { // the teacher's photos of "第一次画画"
			// Syncs the first photo the child is not yet in, so at least one synced photo exists
			// whatever earlier tests did.
			if (!p.get("use_student_ids").getAsString().contains("2001")) {
				api(ME, "photo", "foundMyBaby", "album_id", "5101", "photos", p.get("photo_id").getAsString(), "content", text);
				break;
			}
		}
		try {
			AppHost host = home();
			host.tapIn("第一次画画", "RightBg");
			host.waitFor(2);
			host.tap("found_baby_btn");
			host.waitFor(3);
			// Ticking a synced photo is refused with a toast, so ok finds nothing chosen and shows
			// the empty content message.
			tick(host, true);
			assertEquals("该照片已同步...", toast());
			host.tap("selector_ok");
			assertTrue(host.current() instanceof BabyThemeActivity);
			assertEquals(RuntimeEnvironment.getApplication().getString(com.talsarel.personreadbean.R.string.milestone_class_empty_content), toast());
		} finally {
			// The batch seeded above is found by its message and removed.
			JsonObject b = row("batches", "message", text);
			if (b != null) {
				api(ME, "photo", "photoBatchDelete", "album_id", "5101", "batch_id", b.get("batch_id").getAsString());
			}
		}
	}

	// ---------------------------------------------------------------- 4. a batch's detail, the album picker

	/** A classmate's batch in the theme "第一次画画", opened from the classmates tab. */
	static AppHost classmateBatch(String text) throws Exception {
		// Seeded as the second parent, then opened from the classmates tab of the theme.
		batch(MOTHER, "5101", text);
		AppHost host = home();
		host.tapIn("第一次画画", "RightBg");
		host.waitFor(2);
		host.pick("同学");
		host.waitFor(3);
		host.tapIn(text, "main");
		host.waitFor(3);
		return host;
	}

	@Test
	public void batchIsLikedCommentedAndShared() throws Exception {
		String text = unique("同学的照片");
		AppHost host = classmateBatch(text);
		assertTrue(host.current() instanceof MiletonesDetailsActivity);
		assertEquals(text, ((TextView) host.find("tv_dec_info")).getText().toString());
		assertEquals("乐乐妈妈", ((TextView) host.find("name")).getText().toString());
		String bid = row("batches", "message", text).get("batch_id").getAsString();
		host.tap("mileage_detail_zan");
		host.waitFor(2);
		// After liking, the liker's name is listed, and the server's first digg entry holds the
		// liking user's id.
		assertEquals("乐乐爸爸", ((TextView) host.find("tv_zan")).getText().toString());
		assertEquals("1003", row("batches", "batch_id", bid).getAsJsonArray("digg").get(0).getAsJsonObject().get("userid").getAsString());
		host.tap("mileage_detail_pl");
		host.type("editComment", "画得真棒");
		// Sends the comment. The count line and the text must show on screen, and the first reply
		// on the server must hold the text.
		host.tap("finishTv");
		host.waitFor(2);
		assertTrue(shown(host).contains("共有1条评论") && shown(host).contains("画得真棒"));
		assertEquals("画得真棒", row("batches", "batch_id", bid).getAsJsonArray("replies").get(0).getAsJsonObject().get("message").getAsString());
		host.tap("edit");
		host.tap("alter_btn");
		host.pick("微信");
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("UMSocialService");
		// The share is checked through the last log entry under the share service's tag, whose
		// address holds album 5101 and this batch id.
		assertTrue(logs.get(logs.size() - 1).msg.contains("http://m.photos.example/batch_share/a5101_b" + bid + ".htm"));
	}

	@Test
	public void likedBatchIsNotLikedTwiceAndOthersBatchIsNotDeleted() throws Exception {
		String text = unique("不能删的");
		AppHost host = classmateBatch(text);
		String bid = row("batches", "message", text).get("batch_id").getAsString();
		host.tap("mileage_detail_zan");
		host.waitFor(2);
		// A second tap right away is refused on the device, and the server still holds one like.
		host.tap("mileage_detail_zan");
		assertEquals("已点赞", toast());
		assertEquals(1, row("batches", "batch_id", bid).getAsJsonArray("digg").size());
		host.tap("edit");
		// Deleting another parent's batch is refused, and the detail screen stays on top.
		host.tap("del_btn");
		host.waitFor(2);
		assertEquals("只能删除自己上传的照片", toast());
		assertTrue(host.current() instanceof MiletonesDetailsActivity);
		assertNotNull(row("batches", "batch_id", bid));
	}

	@Test
	public void ownBatchIsDeletedFromItsDetail() throws Exception {
		String text = unique("要删的");
		String bid = batch(ME, "5103", text);
		AppHost host = home();
		host.pick("相册");
		host.waitFor(3);
		host.tapIn(text, "main");
		host.waitFor(3);
		assertTrue(host.current() instanceof MiletonesDetailsActivity);
		host.tap("edit");
		host.tap("del_btn");
		host.waitFor(2);
		// Deleting one's own batch returns to the milestone home and removes the row.
		assertTrue(host.current() instanceof BabyMilestoneHomeActivity);
		assertFalse(shown(host).contains(text));
		assertNull(row("batches", "batch_id", bid));
	}

	@Test
	public void milestoneAlbumIsPickedForAClassPost() throws Exception {
		AppHost.mediaStore();
		AppHost host = new AppHost(System.out);
		host.login(ME, "123456", 0);
		host.waitFor(2);
		host.tap("img_write_dynamic");
		host.tap("btn_baby_photo");
		host.answer(png("classpost"));
		// Opens the list of milestone albums for the post.
		host.tap("sel_mileage_rel");
		host.waitFor(2);
		assertTrue(host.current() instanceof MileageAlbumsActivity);
		assertTrue(shown(host).contains("第一次画画") && shown(host).contains("春天来了"));
		host.pick("春天来了");
		host.tap("finish");
		assertTrue(host.current() instanceof ClassAlbumAddActivity);
		assertEquals("春天来了", ((TextView) host.find("sel_mileage_name")).getText().toString());
		// The visibility starts as public.
		assertEquals("公开", ((TextView) host.find("search_function")).getText().toString());
		host.tap("fb_function");
		// Switching to only-me and back to public before confirming leaves it public.
		host.tap("onlylay");
		host.tap("publiclay");
		host.tap("ok");
		assertEquals("公开", ((TextView) host.find("search_function")).getText().toString());
	}

	// ---------------------------------------------------------------- 5. the PM2.5 and weather card

	@Test
	public void pmAndWeatherCardShowsTheClassroomAir() throws Exception {
		AppHost host = new AppHost(System.out);
		host.login(ME, "123456", 0);
		host.waitFor(3);
		host.tap("img_top_bg");
		Activity a = host.current();
		assertTrue(a instanceof AddPmWeatherActivity);
		// The expected values come from the first school's pm object in the server state.
		JsonObject pm = state().getAsJsonArray("schools").get(0).getAsJsonObject().getAsJsonObject("pm");
		// Waits up to 10 s for the PM2.5 text to appear.
		host.waitForText(pm.get("PM25").getAsString(), 10);
		assertEquals(pm.get("PM25").getAsString(), ((TextView) host.find("pm")).getText().toString());
		assertEquals(pm.get("temp").getAsString() + "°C", ((TextView) host.find("inner_temp")).getText().toString());
		assertEquals("无", ((TextView) host.find("pmwxTv")).getText().toString());
		assertEquals("北京", ((TextView) host.find("locationTv")).getText().toString());
		assertEquals("15°/26°", ((TextView) host.find("weathershowWd")).getText().toString());
		assertEquals("07:00", ((TextView) host.find("updateTime")).getText().toString());
	}

	/** A classroom reading without a PM2.5 value still shows the card's other readings and the weather. */
	@Test
	public void pmCardWithoutAPm25ValueStillShowsTheWeather() throws Exception {
		// Blanks the first school's PM25 value in the server state for this test.
		ServerState.edit(new ServerState.Change() {
			public void apply(JsonObject db) {
				db.getAsJsonArray("schools").get(0).getAsJsonObject().getAsJsonObject("pm").addProperty("PM25", "");
			}
		});
		try {
			AppHost host = new AppHost(System.out);
			host.login(ME, "123456", 0);
			host.waitFor(3);
			host.tap("img_top_bg");
			// The weather range still shows when there is no PM2.5 value.
			assertTrue(host.waitForText("15°/26°", 10));
			assertEquals("北京", ((TextView) host.find("locationTv")).getText().toString());
		} finally {
			// Puts PM25 back as "35", even when the test fails.
			ServerState.edit(new ServerState.Change() {
				public void apply(JsonObject db) {
					db.getAsJsonArray("schools").get(0).getAsJsonObject().getAsJsonObject("pm").addProperty("PM25", "35");
				}
			});
		}
	}
}
