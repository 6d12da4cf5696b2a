/*
 * Drives the More tab and the child-info screen end to end: an AppHost logs in against a local
 * server, taps views by id or visible text, answers pickers and waits on the main looper. Each
 * test acts as a user, then checks the outcome in two places: the views on screen and the server's
 * state file, which state() parses afresh and find() searches by key. The server starts once per
 * class before any login, and each test's host stops its background services afterwards.
 * addSchoolMessage is the one helper that writes the state file, and it waits until the server
 * lists what it wrote.
 */
package com.talsarel.personreadbean.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talsarel.personreadbean.MainActivity;
import com.talsarel.personreadbean.common.util.UserUtil;
import com.talsarel.personreadbean.index.attendance.AttendanceJobsTest.ServerState;

import host.AppHost;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Scanner;

/** More tab: the child's info, messages, family, profile, school info and About (a tall screen, so that lists are laid out). */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h2000dp")
public class MoreJobsTest {

	/**
	 * JUnit builds a new instance for each test method, so every test gets its own host; its log
	 * goes to standard output.
	 */
	private final AppHost host = new AppHost(System.out);

	@BeforeClass
	public static void server() {
		// Runs once for the whole class, before any host logs in; all tests below talk to this
		// server.
		AppHost.startServer();
	}

	/** The push service's connection ends with the test (else it goes on reconnecting in the background). */
	@After
	public void stopServices() {
		host.stopServices();
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // as under the start: the photo and its crop are decoded for real
	public void childInfoSavesSexBirthdayAndAvatarAndTheTabsFollow() throws Exception {
		// 13800000003's own child, so that the shared children keep their data
		AppHost.mediaStore();
		host.login("13800000003", "123456", 0);
		host.waitFor(1);
		host.pick("办公");
		host.tap("faceImg");
		assertTrue(host.current() instanceof BabyInfoActivity);
		// Reads the child's current sex so the test taps the other radio button, which makes the
		// save a real change on every run; the expected sex further down flips the same way.
		boolean boy = "男".equals(UserUtil.getmUser().getSex());
		host.tap(boy ? "radioButton2" : "radioButton1");
		// The month is the wall-clock seconds modulo 12, plus one, so it stays in 1..12 and
		// usually differs between runs; for example, seconds with remainder 4 give 2021-05-10.
		String birthday = String.format("2021-%02d-%02d", 1 + (int) (System.currentTimeMillis() / 1000 % 12), 10);
		host.tap("birthday_tv");
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// The picker's month is zero-based, so the month read from characters 5 to 7 is
		// decremented: "2021-05-10" sets month index 4.
		picker.updateDate(2021, Integer.parseInt(birthday.substring(5, 7)) - 1, 10);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Lets the picker's callback write the date into the text view before it is read.
		host.settle();
		assertEquals(birthday, text(host, "birthday_tv"));
		host.tap("user_face");
		host.pick("拍照上传");
		// The host answers the two picture requests in the order the app makes them: first the
		// camera's photo, then the crop screen's result.
		host.answer(picture("face.jpg"));
		host.answer(picture("crop.jpg"));
		host.tap("save_bt");
		host.waitFor(3);
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		host.tap("back_bt");
		assertTrue(host.current() instanceof MainActivity);
		// The server's own record is checked, not just the screen: baby 2003 must carry the
		// flipped sex and the picked birthday.
		JsonObject baby = find(state().getAsJsonArray("babies"), "baby_id", "2003");
		assertEquals(boy ? "女" : "男", baby.get("sex").getAsString());
		assertEquals(birthday, baby.get("birthday").getAsString());
		// The in-memory user's face is the static host plus the relative path the server stored,
		// and the uploaded file must exist under the server's files directory.
		assertEquals("http://static.kidsapp.example/" + baby.get("face").getAsString(), UserUtil.getmUser().getFace());
		assertTrue(new File("target/server/files/" + baby.get("face").getAsString()).exists());
		// The side menu's profile screen on the home tab must show the new values as well, so the
		// save reaches screens outside the More tab.
		host.pick("首页");
		host.tap("img_btn_side");
		host.tap("img_teacher_head");
		assertEquals(boy ? "女" : "男", text(host, "sex"));
		assertEquals(birthday, text(host, "birthday"));
	}

	@Test
	public void childInfoUnchangedIsNotSent() throws Exception {
		host.login("13800000002", "123456", 0);
		host.pick("办公");
		host.tap("faceImg");
		// Saving with nothing touched must stop at the toast; no field was edited.
		host.tap("save_bt");
		assertEquals("个人信息没有修改!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void schoolMessagesExpandAndAreMarkedReadAndSystemMessagesShow() throws Exception {
		// The timestamp makes the message id and title unique, so repeated runs against the same
		// state file never match a message from an earlier run.
		String ts = String.valueOf(System.currentTimeMillis());
		JsonObject msg = new JsonObject();
		msg.addProperty("msg_id", "t" + ts);
		msg.addProperty("baby_id", "2001");
		msg.addProperty("title", "开放日" + ts);
		msg.addProperty("content", "周六上午开放日，欢迎家长来园。");
		// Unread at first, so the test can watch the server flip it to "1" once the message is
		// opened.
		msg.addProperty("is_read", "0");
		msg.addProperty("need_reply", "1");
		msg.addProperty("ctime", "2024-10-18 10:00:00");
		msg.addProperty("sender_name", "王老师");
		msg.addProperty("face", "seed/teacher_wang.png");
		// Written before login, so the message list loads it on its first request.
		addSchoolMessage(msg);
		host.login("13800000002", "123456", 0);
		host.pick("更多");
		host.tap("message_lay");
		host.waitFor(2);
		assertTrue(host.texts().contains("开放日" + ts));
		// The body stays hidden until the title is tapped; the row expands only on tap.
		assertFalse(host.texts().contains("周六上午开放日，欢迎家长来园。"));
		host.pick("开放日" + ts);
		assertTrue(host.texts().contains("周六上午开放日，欢迎家长来园。"));
		host.pick("回复");
		// Marking read reaches the server asynchronously, so this polls up to 20 times at
		// half-second steps (about 10 s) and stops as soon as is_read leaves "0".
		for (int i = 0; i < 20 && "0".equals(find(state().getAsJsonArray("school_messages"), "msg_id", "t" + ts).get("is_read").getAsString()); i++) {
			host.waitFor(0.5);
		}
		assertEquals("1", find(state().getAsJsonArray("school_messages"), "msg_id", "t" + ts).get("is_read").getAsString());
		host.tap("xitong_bt");
		host.waitFor(2);
		assertTrue(host.texts().contains("欢迎使用"));
		// 重建（如旋转）后仍是这两页，不再叠上新的一页
		org.robolectric.android.controller.ActivityController<MessageActivity> c = org.robolectric.Robolectric.buildActivity(MessageActivity.class).setup();
		// A second MessageActivity, built outside the host, opens the system page and is then
		// recreated; its fragment manager must hold exactly two non-null fragments, with null
		// entries not counted.
		c.get().findViewById(com.talsarel.personreadbean.R.id.xitong_bt).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		c.recreate();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		int pages = 0;
		for (android.support.v4.app.Fragment f : c.get().getSupportFragmentManager().getFragments()) {
			pages += f == null ? 0 : 1;
		}
		assertEquals(2, pages);
		// Drives this activity to destroy so it does not stay alive beside the host's screens.
		c.pause().stop().destroy();
		// 回复到来前就离开消息页
		host.back();
		host.tap("message_lay");
		// Finishing the message screen at once and waiting 2 s checks that a reply arriving
		// afterwards leaves the main screen in front.
		host.current().finish();
		host.waitFor(2);
		assertTrue(host.current() instanceof MainActivity);
	}

	@Test
	public void familyMembersAreAddedEditedAndDeleted() throws Exception {
		// The last eight digits of the millisecond clock, zero-padded, so "139" plus ts is an
		// 11-digit number as the form demands; for example, a clock ending in 67890123 gives
		// 13967890123.
		String ts = String.format("%08d", System.currentTimeMillis() % 100000000);
		host.login("13800000002", "123456", 0);
		host.pick("更多");
		host.tap("my_family_lay");
		host.waitFor(2);
		// Grid size before adding; the new member is expected at index before, right after the
		// existing ones.
		int before = grid(host).getAdapter().getCount();
		// add
		host.item("otherRelativesGridView", 0);
		host.type("changeGuanXiEdit", "舅舅" + ts);
		host.type("phoneEdit", "139" + ts);
		host.tap("finish");
		host.waitFor(2);
		assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
		host.back();
		assertEquals(before + 1, grid(host).getAdapter().getCount());
		JsonObject added = find(state().getAsJsonArray("family"), "mobile", "139" + ts);
		assertEquals("舅舅" + ts, added.get("name").getAsString());
		// edit the relation, then the phone
		host.item("otherRelativesGridView", before);
		host.tap("changeGuanxiTv");
		host.type("changeGuanXiEdit", "大舅" + ts);
		host.tap("xiuGaiBtn");
		host.waitFor(2);
		assertEquals("大舅" + ts, find(state().getAsJsonArray("family"), "id", added.get("id").getAsString()).get("name").getAsString());
		host.tap("changeGuanxiTv");
		// An emptied relation is saved by the server as the default name "亲友".
		host.type("changeGuanXiEdit", "");
		host.tap("xiuGaiBtn");
		host.waitFor(2);
		assertEquals("亲友", find(state().getAsJsonArray("family"), "id", added.get("id").getAsString()).get("name").getAsString());
		// The number row opens the phone form again, now editing this member.
		host.tap("numError");
		host.type("phoneEdit", "138" + ts);
		host.tap("finish");
		host.waitFor(2);
		assertEquals("138" + ts, find(state().getAsJsonArray("family"), "id", added.get("id").getAsString()).get("mobile").getAsString());
		host.back();
		// delete
		host.tap("edit");
		host.item("otherRelativesGridView", before);
		host.waitFor(2);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertEquals(before, grid(host).getAdapter().getCount());
		// Searches the raw JSON text for the id, so no entry of any shape may still carry it.
		assertFalse(state().getAsJsonArray("family").toString().contains("\"id\":\"" + added.get("id").getAsString() + "\""));
	}

	@Test
	public void familyMemberRefusedWithoutAValidPhone() throws Exception {
		host.login("13800000002", "123456", 0);
		host.pick("更多");
		host.tap("my_family_lay");
		host.waitFor(2);
		// Counted on the server, so the check below covers requests as well as the screen.
		int before = state().getAsJsonArray("family").size();
		host.item("otherRelativesGridView", 0);
		host.type("changeGuanXiEdit", "姑姑");
		host.tap("finish");
		// Two client-side checks in turn: an empty number, then one too short.
		assertEquals("请填写号码", ShadowToast.getTextOfLatestToast());
		host.type("phoneEdit", "12345");
		host.tap("finish");
		assertEquals("请填写11位号码的正确手机格式", ShadowToast.getTextOfLatestToast());
		// Gives any request a second to reach the server before the count is compared.
		host.waitFor(1);
		assertEquals(before, state().getAsJsonArray("family").size());
	}

	@Test
	public void familyMemberGetsAnAvatarAndAShareOfTheChild() throws Exception {
		AppHost.mediaStore();
		host.login("13800000002", "123456", 0);
		host.pick("更多");
		host.tap("my_family_lay");
		host.waitFor(2);
		host.tap("father");
		host.tap("face");
		host.pick("拍照上传");
		host.answer(picture("father.jpg"));
		host.answer(picture("father_crop.jpg"));
		host.waitFor(3);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		JsonObject father = null;
		// Finds the father of baby 2001 by relation name; if several match, the last one is kept.
		for (JsonElement e : state().getAsJsonArray("family")) {
			JsonObject o = e.getAsJsonObject();
			if ("2001".equals(o.get("baby_id").getAsString()) && "爸爸".equals(o.get("name").getAsString())) {
				father = o;
			}
		}
		assertTrue(new File("target/server/files/" + father.get("face").getAsString()).exists());
		host.tap("toBabyDynamic");
		assertTrue(host.current() instanceof WebActivity);
		String url = shadowOf((WebView) host.find("webView")).getLastLoadedUrl();
		// The share page's URL is expected exactly, and its content must name the child's album.
		assertEquals("http://wap.family-app.example/album_share/a5001_b1003_f1_t13800000002.htm?apptype=0", url);
		assertTrue(fetch(url).contains("乐乐的相册"));
		// a link to another site opens in the browser, not in this view with its SMS bridge
		WebView page = (WebView) host.find("webView");
		// Calls the view's link hook directly: the view must stay on the share page, and the other
		// site's address must go out as the last outside intent.
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://other-site.example/page.htm");
		host.settle();
		assertEquals(url, shadowOf(page).getLastLoadedUrl());
		assertEquals("http://other-site.example/page.htm", host.outsideIntents().get(host.outsideIntents().size() - 1).getDataString());
	}

	@Test
	public void profileAndSchoolInfoShowTheLoginsData() throws Exception {
		host.login("13800000002", "123456", 0);
		host.tap("img_btn_side");
		host.tap("img_teacher_head");
		assertTrue(host.current() instanceof UserInfoActivity);
		// Each field comes from the server's seed for this login's child and school.
		assertEquals("乐乐", text(host, "userName"));
		assertEquals("阳光幼儿园", text(host, "schoolName"));
		assertEquals("王芳", text(host, "teacherName"));
		assertEquals("13900000000", text(host, "teacherTel"));
		assertEquals("北京", text(host, "adress"));
		host.back();
		host.pick("更多");
		host.tap("school_info_lay");
		assertEquals("老师姓名：王芳", text(host, "teacher_name"));
		assertEquals("校园名称 ：阳光幼儿园", text(host, "school_name"));
		assertEquals("阳光幼儿园创办于2005年，现有12个班级。", text(host, "school_info"));
		host.tap("dail_bt");
		// The dial button sends the teacher's number as a tel: intent, the last one recorded.
		assertEquals("tel:13900000000", host.outsideIntents().get(host.outsideIntents().size() - 1).getDataString());
	}

	@Test
	public void aboutShowsTheVersionAndOpensTheTerms() throws Exception {
		host.login("13800000002", "123456", 0);
		host.pick("更多");
		host.tap("about_lay");
		assertTrue(host.current() instanceof AboutActivity);
		// Only the ending is checked, so any prefix before the version number is allowed.
		assertTrue(text(host, "version_tv").endsWith("1.0"));
		host.tap("tiaokuan_tv");
		String url = shadowOf((WebView) host.find("webView")).getLastLoadedUrl();
		assertTrue(fetch(url).contains("用户协议"));
	}

	// ---------------------------------------------------------------- helpers

	static String text(AppHost host, String id) {
		// Throws ClassCastException if the view with this id is not a TextView.
		return ((TextView) host.find(id)).getText().toString();
	}

	static GridView grid(AppHost host) {
		return (GridView) host.find("otherRelativesGridView");
	}

	/** A small picture file, as the camera or the crop screen gives it. */
	static File picture(String name) throws Exception {
		File f = File.createTempFile(name, ".jpg");
		// A 120 by 120 RGB image with a filled 100 by 100 square, written as JPEG, so the decoder
		// and crop get a real picture.
		java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(120, 120, java.awt.image.BufferedImage.TYPE_INT_RGB);
		img.getGraphics().fillRect(10, 10, 100, 100);
		javax.imageio.ImageIO.write(img, "jpg", f);
		return f;
	}

	static String fetch(String url) throws Exception {
		// The "\\A" delimiter makes the whole body one token; an empty body yields "".
		Scanner s = new Scanner(new URL(url).openStream(), "UTF-8").useDelimiter("\\A");
		return s.hasNext() ? s.next() : "";
	}

	static JsonObject state() throws Exception {
		// Reads the file again on every call, so each assertion sees the server's latest write.
		return new JsonParser().parse(new String(Files.readAllBytes(new File("target/server/state.json").toPath()), StandardCharsets.UTF_8))
				.getAsJsonObject();
	}

	static JsonObject find(JsonArray list, String key, String value) {
		for (JsonElement e : list) {
			JsonObject o = e.getAsJsonObject();
			// Returns the first match; entries lacking the key are skipped, and no match fails the
			// test with the key and value.
			if (o.has(key) && value.equals(o.get(key).getAsString())) {
				return o;
			}
		}
		throw new AssertionError("no " + key + "=" + value);
	}

	/**
	 * The school sends a message: the school's side of the backend is not in the app, so the test writes it into the
	 * server's state file (which the server reads again when it changes), and checks that the server lists it.
	 */
	static void addSchoolMessage(JsonObject msg) throws Exception {
		// Up to five attempts; each one reads the state afresh, appends the message, writes the
		// file back and asks the server's list endpoint for that baby, returning once the reply
		// mentions the message id.
		for (int i = 0; i < 5; i++) {
			JsonObject db = state();
			db.getAsJsonArray("school_messages").add(msg);
			ServerState.write(db);
			HttpURLConnection c = (HttpURLConnection) new URL("http://v1.kidsbook.example/api/client.php?action=center:school_message")
					.openConnection();
			c.setDoOutput(true);
			// The request body holds only the baby id, built as a JSON string.
			c.getOutputStream().write(("{\"baby_id\":\"" + msg.get("baby_id").getAsString() + "\"}").getBytes(StandardCharsets.UTF_8));
			if (new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next().contains(msg.get("msg_id").getAsString())) {
				return;
			}
		}
		throw new AssertionError("the server did not take the message");
	}
}
