package com.talsarel.personreadbean.index.grow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talsarel.personreadbean.IndexActivity;
import com.talsarel.personreadbean.MyWebViewActivity;
import com.talsarel.personreadbean.R;
import com.talsarel.personreadbean.common.imageLoad.ImageLoaderUtils;
import com.talsarel.personreadbean.babymilestone.bean.MilestonePhoto;
import com.talsarel.personreadbean.common.pojo.grow.ThemeGrowCreateRecord;
import com.talsarel.personreadbean.common.view.MyAlbumView;
import com.talsarel.personreadbean.common.view.MyTextView;
import com.talsarel.personreadbean.constant.FamilyConstant;
import com.talsarel.personreadbean.index.attendance.AttendanceJobsTest.ServerState;

import host.AppHost;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = AppHost.FrameScroller.class)
public class GrowBookJobsTest {

	// ---------------------------------------------------------------- the books, their progress, print and order

	@Test
	public void booksAreListedWithTheirProgressAndOpenTheirPrintAndOrderPages() throws Exception {
		AppHost host = openBooks();
		String texts = host.texts();
		// The finished count comes from the server's state, since earlier runs may have made
		// pages; the total is the literal 2.
		assertTrue(texts.contains("乐乐的成长档案\n完成数/总页数 " + done(book("9101")) + "/2"));
		// Scrolling first lays out the second row, so `tapIn` can find its print button.
		host.scrollTo("listview", 1);
		assertTrue(host.texts().contains("乐乐的小班成长档案\n完成数/总页数 " + done(book("9121")) + "/2"));
		host.tapIn("乐乐的小班成长档案", "btn_print");
		assertTrue(host.current() instanceof MyWebViewActivity);
		assertEquals("http://mall.app-vendor.example/moblie/member/printTy?userid=1003&mid=3002&grow_id=9121",
				host.current().getIntent().getStringExtra("URL"));
		// the page asks for its key first (获取数据): back waits for that answer, which the page then loads
		WebView page = (WebView) host.find("webView");
		// Polls up to 50 times at 0.2 s, about 10 s, until a loaded address holds "/key/".
		// `String.valueOf` turns a null, before anything has loaded, into text that fails the
		// check.
		for (int i = 0; i < 50 && !String.valueOf(Shadows.shadowOf(page).getLastLoadedUrl()).contains("/key/"); i++) {
			host.waitFor(0.2);
		}
		// the key goes on the path, the query after it
		String printUrl = Shadows.shadowOf(page).getLastLoadedUrl();
		// The key must be word characters placed as a path segment, followed by the two fixed
		// segments, the original query and one more `mid`.
		assertTrue(printUrl, printUrl.matches("http://mall\\.app-vendor\\.example/moblie/member/printTy/key/\\w+/isTeacher/0/type/1\\.html"
				+ "\\?userid=1003&mid=3002&grow_id=9121&mid=3002"));
		// Back returns to the list, whose order button opens the order screen.
		host.back();
		host.tap("order_bt");
		assertTrue(host.current() instanceof WebOrderGrowBookActivity);
		assertEquals("http://d.growapp.example/member/order?userid=1003&is_teacher=0&from=1",
				Shadows.shadowOf((WebView) host.find("webView")).getLastLoadedUrl());
	}

	@Test
	public void aBookThatCannotBePrintedYetShowsItsPrintTip() throws Exception {
		AppHost host = openBooks();
		// This book cannot be printed yet, so the tap stays on the list and shows the tip the
		// server stores for it.
		host.tapIn("乐乐的成长档案", "btn_print");
		assertTrue(host.current() instanceof GrowBookListActivity);
		assertTrue(host.texts().contains(book("9101").get("print_tip").getAsString()));
	}

	// ---------------------------------------------------------------- browse, play, save, share

	@Test
	public void aBooksPagesAreBrowsedPlayedSavedAndShared() throws Exception {
		AppHost host = openBooks();
		tapRow(host, "listview", 1, "main");
		host.waitFor(3);
		assertEquals("1/2", ((TextView) host.find("indexOfPhotoTv")).getText().toString());
		View pic = shownPage(host).findViewById(R.id.img_pic);
		// A tap at the page's centre opens its video outside the app, with the address and MIME
		// type checked below.
		touch(host, pic, pic.getWidth() / 2f, pic.getHeight() / 2f);
		assertEquals("http://static.photo-host.example/seed/video_spring.mp4", lastOutside(host).getDataString());
		assertEquals("video/mp4", lastOutside(host).getType());
		// 语音图标在文字框左边（页面 620x868，文字框左上角 160,700）
		float s = Math.min(pic.getWidth() / 620f, pic.getHeight() / 868f);
		android.graphics.Bitmap icon = android.graphics.BitmapFactory.decodeResource(pic.getResources(), R.drawable.grow_record_play);
		touch(host, pic, 160 * s + (pic.getWidth() - 620 * s) / 2 - icon.getWidth() / 2f, 700 * s + (pic.getHeight() - 868 * s) / 2 + icon.getHeight() / 2f);
		assertEquals("正在播放中...", ShadowToast.getTextOfLatestToast());
		File saved = new File(FamilyConstant.DJT_ALBUM, "template_spring_done.jpg");
		// Deleted first so that a non-empty file proves this save wrote it.
		saved.delete();
		host.tap("save_bt");
		assertTrue(saved.length() > 0);
		host.tap("share_ibt");
		host.pick("微信");
		// The share shows up only as a log line under this tag; the last one must name the
		// platform and the disk-cache file of the finished page's image.
		List<ShadowLog.LogItem> shares = ShadowLog.getLogsForTag("UMSocialService");
		String shared = shares.get(shares.size() - 1).msg;
		assertTrue(shared, shared.contains("WEIXIN") && shared.contains("UMImage["
				+ ImageLoaderUtils.getDiskCacheFile("http://static.photo-host.example/seed/template_spring_done.png").getAbsolutePath() + "]"));
		((ViewGroup) ((ViewGroup) host.find("gallery")).getChildAt(0)).getChildAt(1).findViewById(R.id.imageView).performClick();
		// Frames are run so the pager can move before its index is read.
		host.frames(2);
		assertEquals("2/2", ((TextView) host.find("indexOfPhotoTv")).getText().toString());
		pic = shownPage(host).findViewById(R.id.img_pic);
		touch(host, pic, pic.getWidth() / 2f, pic.getHeight() / 2f);
		assertEquals("http://wap.app-vendor.example/grow_play/g9121_i1.htm", lastOutside(host).getDataString());
	}

	// ---------------------------------------------------------------- make a page

	@Test
	public void aPageIsMadeWithATextAndVoiceNoteADecorationAndAFontAndSaved() throws Exception {
		AppHost host = openBooks();
		// Snapshot of the page before editing, used for the decoration count and the image path.
		JsonObject before = page("9101", "9112");
		tapRow(host, "listview", 0, "main");
		host.waitFor(3);
		((ViewGroup) ((ViewGroup) host.find("gallery")).getChildAt(0)).getChildAt(1).findViewById(R.id.imageView).performClick();
		host.frames(2);
		openEditor(host);
		// the save's result comes from the app's own service: another app's broadcast of its action ends nothing
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.talsarel.personreadbean.grow.show").putExtra("growFlag", "0"));
		host.settle();
		assertTrue(host.current() instanceof MakeGrowBookActivity);
		MyTextView box = (MyTextView) ((ViewGroup) host.find("containner_text")).getChildAt(0);
		// Tapping the centre of the text box's rectangle opens its text and voice dialog.
		touch(host, box, box.getRect().centerX(), box.getRect().centerY());
		String words = "我的小房间" + System.currentTimeMillis() % 10000;
		((TextView) dialogView("edittext")).setText(words);
		// A page that already has a voice note first offers re-recording.
		if (shownInDialog("tv_re_recording")) {
			// 这一页已有语音：重新录制
			dialogView("tv_re_recording").performClick();
		}
		// a press too short records nothing; the next one records anew
		press(host, dialogView("record"), 0.3);
		// The 0.3 s press must be rejected with the too-short toast before the 1.2 s press
		// records.
		assertEquals("录制时间太短", ShadowToast.getTextOfLatestToast());
		press(host, dialogView("record"), 1.2);
		host.waitFor(3);
		dialogView("finishTv").performClick();
		host.settle();
		host.tap("materialTv");
		host.waitFor(3);
		host.tap("imageView");
		host.tap("textTv");
		String wish = "生日快乐" + System.currentTimeMillis() % 1000;
		host.type("edittext", wish);
		host.pick("居右");
		// `getGravity` also holds vertical bits, so only the horizontal part is compared.
		assertEquals(Gravity.RIGHT, ((TextView) host.find("text")).getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
		host.tap("rb_text");
		host.waitFor(2);
		host.item("fontList", 1);
		host.waitFor(3);
		host.item("fontList", 1);
		host.tap("tvFinish");
		host.tap("saveBt");
		host.waitFor(6);
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		assertTrue(host.current() instanceof GrowBookPhotoBrowser);
		JsonObject page = page("9101", "9112");
		String text = page.getAsJsonArray("src_txt_list").get(0).getAsString();
		// The saved text is the typed words followed by the uploaded mp3's address in brackets.
		// The substring between `[` and the final character is that address, and the server must
		// hold its file.
		assertTrue(text, text.startsWith(words + "[http://static.growalbum.example/upload/") && text.endsWith(".mp3]"));
		assertTrue(served(text.substring(text.indexOf('[') + 1, text.length() - 1)).length() > 0);
		JsonArray decos = page.getAsJsonArray("src_deco_list");
		// Exactly one decoration is added, and it comes from the seeded decorations.
		assertEquals(before.getAsJsonArray("src_deco_list").size() + 1, decos.size());
		assertTrue(decos.get(decos.size() - 1).getAsString().startsWith("seed/deco_"));
		JsonArray texts = page.getAsJsonArray("src_deco_txt_list");
		JsonObject deco = texts.get(texts.size() - 1).getAsJsonObject();
		assertEquals(wish, deco.get("txt").getAsString());
		assertEquals("kai", deco.get("font").getAsString());
		// A new image path shows the page was rendered again on save.
		assertNotEquals(before.get("image_path").getAsString(), page.get("image_path").getAsString());
		assertTrue(served(page.get("image_path").getAsString()).length() > 0);
	}

	@Test
	public void aPageOfABookBeingPrintedIsNotEditable() throws Exception {
		// The second book is being printed, so the edit button shows a notice and the browser
		// stays open.
		AppHost host = openBooks();
		tapRow(host, "listview", 1, "main");
		host.waitFor(3);
		host.tap("editTv");
		assertTrue(host.texts().contains("档案打印中，不可再编辑"));
		host.dialog("我知道了");
		assertTrue(host.current() instanceof GrowBookPhotoBrowser);
	}

	// ---------------------------------------------------------------- pick and upload photos and a video

	@Test
	public void aPhotoAndARecordedVideoArePickedUploadedAndSavedOnAPage() throws Exception {
		// The media store and camera app are set up before the picker opens, for the photo and the
		// video.
		AppHost.mediaStore();
		AppHost.cameraApp();
		JsonObject before = page("9101", "9111");
		AppHost host = pickForFrame();
		// 相册选择：首次打开的提示用 huakangshaonv 字体；看过提示后选“所有里程”
		host.tap("mileNamelay");
		assertEquals("我知道了", ((TextView) host.find("tv_dismiss")).getText().toString());
		host.tap("tv_dismiss");
		host.item("mileageListview", 0);
		host.waitFor(2);
		host.tap("mile_add");
		host.pick("小视频");
		host.tap("qupai_btn_record");
		host.tap("qupai_btn_next");
		host.waitFor(3);
		// 只有视频不能完成
		host.tap("mile_finish");
		// A video alone is refused with a toast and the picker stays open.
		assertEquals("添加图片或者小视屏时，选择一张图片和一个视频已选中图片作为封面", ShadowToast.getTextOfLatestToast());
		assertTrue(host.current() instanceof SelectImageActivity);
		host.tap("mile_add");
		host.pick("照片");
		host.waitFor(2);
		host.tap("LinearCamera");
		host.answer(png("growphoto", 800, 600));
		host.tap("tvFinish");
		// One video and one photo are selected, out of at most nine.
		assertEquals("完成(2/9)", ((TextView) host.find("mile_finish")).getText().toString());
		host.tap("mile_finish");
		// A long wait, since both files are uploaded before the editor returns.
		host.waitFor(8);
		assertTrue(host.current() instanceof MakeGrowBookActivity);
		host.tap("saveBt");
		host.waitFor(6);
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		JsonObject page = page("9101", "9111");
		String photo = page.getAsJsonArray("src_image_list").get(0).getAsString();
		String video = page.getAsJsonArray("src_video_list").get(0).getAsString();
		// The image list's JSON text must differ from the snapshot taken before.
		assertNotEquals(before.get("src_image_list").toString(), page.get("src_image_list").toString());
		assertTrue(photo, photo.startsWith("upload/original/") && served(photo).length() > 0);
		assertTrue(video, video.endsWith(".mp4") && served(video).length() > 0);
	}

	@Test
	public void aPhotoOfTheChildsMilestonesIsChosenAndSavedOnAPage() throws Exception {
		AppHost host = pickForFrame();
		// the seed's photo among the child's photos (earlier tests' uploads come first)
		AdapterView<?> grid = (AdapterView<?>) host.find("grid_images");
		int park = 0;
		// Linear search for the seeded photo; if none matches it stops at the last index, and an
		// empty grid leaves position 0.
		while (park < grid.getCount() - 1 && !(grid.getItemAtPosition(park) instanceof MilestonePhoto
				&& ((MilestonePhoto) grid.getItemAtPosition(park)).getPath().endsWith("photo_park.jpg"))) {
			park++;
		}
		tapRow(host, "grid_images", park, "check_img_choose");
		host.tap("mile_finish");
		host.waitFor(8);
		host.tap("saveBt");
		host.waitFor(6);
		// `pickForFrame` emptied the frame, so the seeded photo must be its only image.
		assertEquals("[\"seed/original/20241012/photo_park.jpg\"]", page("9101", "9111").get("src_image_list").toString());
	}

	// ---------------------------------------------------------------- the school's growth logs, the other screens

	@Test
	public void theSchoolsGrowthLogsShowEachBookAndItsPages() throws Exception {
		AppHost host = new AppHost(System.out);
		host.login("13800000002", "123456", 0);
		host.launch(IndexActivity.class);
		host.waitFor(2);
		host.tap("grow_bg");
		host.waitFor(3);
		// The header's wording depends on the count of pages made: with 1 of 2 it reads 已做1张,
		// 还有1张没做, and with 2 of 2 the all-made form.
		int made = done(book("9101"));
		assertTrue(host.texts().contains(made == 2 ? "总共2张, 已全部制作 最新更新 2024秋季学期"
				: "已做" + made + "张, 还有" + (2 - made) + "张没做 最近更新: 2024秋季学期"));
		host.pick("2024秋季学期");
		host.waitFor(3);
		assertTrue(host.current() instanceof CatGrowPicMainActivity);
		assertEquals("1/2", ((TextView) host.find("info_tv")).getText().toString());
	}

	@Test
	public void theOtherGrowthBookScreensOpenFromTheirCallers() throws Exception {
		AppHost host = openBooks();
		// 做完的档案：在线订购
		tapRow(host, "listview", 1, "imageCreate");
		assertTrue(host.current() instanceof WebCreateGrowBookActivity);
		assertEquals("http://wap.app-vendor.example/growbuy/a9121_m3002_f1.htm",
				Shadows.shadowOf((WebView) host.find("webView")).getLastLoadedUrl());
		host.back();
		// 档案的模板列表，点一页去制作
		GrowBookListActivity list = (GrowBookListActivity) host.current();
		// Called on the activity directly with the first row's record, as the list's caller would.
		list.createGrowBookList((ThemeGrowCreateRecord) ((AdapterView<?>) host.find("listview")).getAdapter().getItem(0));
		host.settle();
		host.waitFor(4);
		assertTrue(host.current() instanceof StudentGrowBookListActivity);
		assertTrue(host.texts().contains("我的家人") && host.texts().contains("我的房间"));
		host.tap("edit_img");
		host.waitFor(3);
		assertTrue(host.current() instanceof MakeGrowBookActivity);
		assertEquals("乐乐", ((TextView) host.find("student_name")).getText().toString());
	}

	// ---------------------------------------------------------------- helpers

	@BeforeClass
	public static void server() throws Exception {
		AppHost.startServer();
		seedGrowBooks();
	}

	/** The school's growth books as seed.json has them on the server: a missing book is added, each page keeps the seed's template. */
	static void seedGrowBooks() throws Exception {
		File state = new File("target/server/state.json");
		JsonObject db = read(state);
		boolean changed = false;
		for (JsonElement e : read(new File("stubs/server/seed.json")).getAsJsonArray("growbooks")) {
			JsonObject seed = e.getAsJsonObject(), book = null;
			for (JsonElement b : db.getAsJsonArray("growbooks")) {
				book = b.getAsJsonObject().get("grow_id").equals(seed.get("grow_id")) ? b.getAsJsonObject() : book;
			}
			if (book == null) {
				db.getAsJsonArray("growbooks").add(seed);
				changed = true;
				continue;
			}
			for (JsonElement sp : pages(seed)) {
				for (JsonElement p : pages(book)) {
					JsonObject page = p.getAsJsonObject(), tpl = sp.getAsJsonObject();
					if (page.get("template_id").equals(tpl.get("template_id")) && !page.get("template_detail").equals(tpl.get("template_detail"))) {
						page.add("template_detail", tpl.get("template_detail"));
						changed = true;
					}
				}
			}
		}
		if (changed) {
			ServerState.write(db);
		}
	}

	/**
	 * Flattens every album's list into one array. `JsonArray.addAll` adds the same element
	 * objects, so changes to the returned pages change the book, which `seedGrowBooks` relies on.
	 */
	static JsonArray pages(JsonObject book) {
		JsonArray list = new JsonArray();
		for (JsonElement a : book.getAsJsonArray("album_list")) {
			list.addAll(a.getAsJsonObject().getAsJsonArray("list"));
		}
		return list;
	}

	static JsonObject read(File f) throws Exception {
		return new JsonParser().parse(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
	}

	/**
	 * Rereads the state file; throws instead of returning null, so a missing seed fails loudly.
	 */
	static JsonObject book(String growId) throws Exception {
		for (JsonElement b : read(new File("target/server/state.json")).getAsJsonArray("growbooks")) {
			if (b.getAsJsonObject().get("grow_id").getAsString().equals(growId)) {
				return b.getAsJsonObject();
			}
		}
		throw new IllegalStateException("no book " + growId);
	}

	static JsonObject page(String growId, String templateId) throws Exception {
		for (JsonElement p : pages(book(growId))) {
			if (p.getAsJsonObject().get("template_id").getAsString().equals(templateId)) {
				return p.getAsJsonObject();
			}
		}
		throw new IllegalStateException("no page " + templateId);
	}

	/** Pages of the book that have been made. */
	static int done(JsonObject book) {
		// Counts pages with a non-empty `image_path`: a book with one of two pages made gives 1.
		int n = 0;
		for (JsonElement p : pages(book)) {
			n += p.getAsJsonObject().get("image_path").getAsString().isEmpty() ? 0 : 1;
		}
		return n;
	}

	/** The server's copy of a file it serves at the given address or path. */
	static File served(String path) {
		// Drops a leading scheme and host if there is one, so a full address and a bare path like
		// `upload/a.mp3` both map to the same file under the server's files folder.
		return new File("target/server/files", path.replaceFirst("^https?://[^/]+/", ""));
	}

	/** Logged in, the slide menu's "growth book" tapped: the list of the child's books. */
	static AppHost openBooks() {
		AppHost host = new AppHost(System.out);
		host.login("13800000002", "123456", 0);
		host.tap("index_grow");
		host.waitFor(3);
		assertTrue(host.current() instanceof GrowBookListActivity);
		return host;
	}

	/** From a page of the browser: the editor, its template loaded and its first-time tips read. */
	static void openEditor(AppHost host) {
		host.tap("editTv");
		host.waitFor(6);
		assertTrue(host.current() instanceof MakeGrowBookActivity);
		// The two taps close the editor's first-time tips, which would otherwise cover its
		// controls.
		host.tap("konws1");
		host.tap("know2");
	}

	/** The first book's first page in the editor, its photo frame tapped: the picker, the frame's photos and videos deleted. */
	static AppHost pickForFrame() {
		AppHost host = openBooks();
		tapRow(host, "listview", 0, "main");
		host.waitFor(3);
		openEditor(host);
		MyAlbumView frame = (MyAlbumView) ((ViewGroup) host.find("containner")).getChildAt(0);
		// The touch goes to the container at the frame's rectangle centre, so the container
		// decides which frame was hit.
		touch(host, host.find("contentLay"), frame.getRect().centerX(), frame.getRect().centerY());
		if (!(host.current() instanceof SelectImageActivity)) {
			// 相框里已有照片：点相框弹出的菜单里选“换照片”
			host.tap("imageBt2");
		}
		host.waitFor(3);
		assertTrue(host.current() instanceof SelectImageActivity);
		// Deletes the first selected item until the label reads zero selected; the loop ends only
		// on that exact text.
		while (!((TextView) host.find("mile_finish")).getText().toString().equals("完成(0/9)")) {
			host.item("mSelectGridView", 0);
			host.pick("删除");
		}
		return host;
	}

	/** Taps the view with the given id inside the row at position of the list. */
	static void tapRow(AppHost host, String list, int position, String id) {
		host.scrollTo(list, position);
		AdapterView<?> l = (AdapterView<?>) host.find(list);
		// An `AdapterView`'s children are only the laid-out rows, so the child index is the
		// position minus the first visible position; this is why the list is scrolled first.
		ViewGroup row = (ViewGroup) l.getChildAt(position - l.getFirstVisiblePosition());
		// The id is looked up by name in the app's package, so callers pass plain resource names.
		row.findViewById(RuntimeEnvironment.getApplication().getResources().getIdentifier(id, "id", "com.talsarel.personreadbean")).performClick();
		host.settle();
	}

	/** The page of the pager that is shown. */
	static View shownPage(AppHost host) {
		ViewGroup pager = (ViewGroup) host.find("viewPager_picture");
		for (int i = 0; i < pager.getChildCount(); i++) {
			// The shown page is the child whose left edge equals the pager's scroll offset; with
			// none, it throws.
			if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
				return pager.getChildAt(i);
			}
		}
		throw new IllegalStateException("no page shown");
	}

	/** A finger's tap at (x, y) of the view. */
	static void touch(AppHost host, View v, float x, float y) {
		long t = android.os.SystemClock.uptimeMillis();
		// Down and up at the same point 50 ms apart, and `settle` then runs what the tap queued.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		host.settle();
	}

	/** A finger held on the view for the given time. */
	static void press(AppHost host, View v, double seconds) {
		long t = android.os.SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		// `waitFor` advances the clock between down and up, and the up event's time carries the
		// same duration, so the view measures the length of the hold.
		host.waitFor(seconds);
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + (long) (seconds * 1000), MotionEvent.ACTION_UP, 1, 1, 0));
		host.settle();
	}

	static boolean shownInDialog(String id) {
		try {
			// `dialogView` throws when nothing matches, and that is turned into false here.
			return dialogView(id) != null;
		} catch (IllegalStateException e) {
			return false;
		}
	}

	/** The shown view with the given id in any dialog that is showing. */
	static View dialogView(String id) {
		int resId = RuntimeEnvironment.getApplication().getResources().getIdentifier(id, "id", "com.talsarel.personreadbean");
		for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
			// Only dialogs still showing, and views actually shown in them, count.
			View v = d.isShowing() ? d.findViewById(resId) : null;
			if (v != null && v.isShown()) {
				return v;
			}
		}
		throw new IllegalStateException("no view " + id);
	}

	static Intent lastOutside(AppHost host) {
		List<Intent> list = host.outsideIntents();
		// The most recent intent sent outside the app; an empty list throws.
		return list.get(list.size() - 1);
	}

	static File png(String name, int w, int h) throws Exception {
		// Fixed path under `target`, overwritten on each call; the image is all black at the given
		// size.
		File f = new File("target/" + name + ".png");
		ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "png", f);
		return f;
	}
}
