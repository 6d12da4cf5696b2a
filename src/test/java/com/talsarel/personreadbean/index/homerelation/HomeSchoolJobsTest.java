/*
 * Robolectric tests that drive the app through AppHost against a local server, covering the weekly
 * home-contact card, the teachers' score forms with their likes and replies, and the older
 * notifications list. Each test first seeds its own row into the server's state through
 * ServerState.edit, using ownWeek, ownForm or an inline change. Seeding also removes the rows
 * earlier runs left behind, so the screen opens on the fresh row. The test then taps through the
 * screens and reads the server state back through row() to check what was saved. openHomeContact
 * and openForms log in as the same parent and navigate to the screen, and chartIn and find search
 * the view tree for a drawn chart.
 */
package com.talsarel.personreadbean.index.homerelation;

import static com.talsarel.personreadbean.index.attendance.AttendanceJobsTest.field;
import static com.talsarel.personreadbean.index.attendance.AttendanceJobsTest.obj;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talsarel.personreadbean.index.attendance.AttendanceJobsTest.ServerState;

import host.AppHost;

import org.achartengine.GraphicalView;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

import android.view.View;
import android.view.ViewGroup;

import java.util.Random;

/** The weekly home-contact card, the teachers' score forms, and the older notifications list. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = AppHost.FrameScroller.class)
public class HomeSchoolJobsTest {

	/**
	 * Runs once before any test, because both the seeding through ServerState and the app's
	 * requests need the server running.
	 */
	@BeforeClass
	public static void server() {
		AppHost.startServer();
	}

	// ---------------------------------------------------------------- home contact card

	@Test
	public void parentReadsTheSchoolsCommentAndSavesRatingsAndAText() throws Exception {
		// The week is seeded before the screen opens, because the screen opens on the last week
		// and ownWeek makes this run's week the only one with a four-or-more-digit index.
		String week = ownWeek("这周乐乐学会了自己穿外套");
		AppHost host = openHomeContact();
		assertTrue(host.texts().contains("这周乐乐学会了自己穿外套"));
		assertTrue(host.texts().contains("学生姓名： 乐乐\n"));
		host.tap("bt_to_edit_lay");
		host.waitFor(2);
		host.tapIn("饮食情况", "home_contact_bad");
		// With radioG2 the typed text is what gets saved, and the card must then carry comment
		// type "0" with that text; the voice test below expects type "1" instead.
		host.tap("radioG2");
		host.type("home_conct_ed", "在家也能自己穿衣服了，很棒");
		// ibtn_switch_page is the save action on this screen, and the five-second wait lets the
		// request reach the server before the card is read.
		host.tap("ibtn_switch_page");
		host.waitFor(5);
		JsonObject card = homeCard(week);
		assertEquals("0", field(card, "card_home_comment_type"));
		assertEquals("在家也能自己穿衣服了，很棒", field(card, "card_home_content"));
		// items maps each item id to its school and home ratings, as ownWeek seeds them; only item
		// 9502's home rating is checked here.
		assertEquals("2", field(card.getAsJsonObject("items").getAsJsonObject("9502"), "home"));
		assertTrue(host.texts().contains("在家也能自己穿衣服了，很棒"));
	}

	@Test
	public void parentRecordsAVoiceCommentAndSavesIt() throws Exception {
		String week = ownWeek("乐乐午睡很好");
		AppHost host = openHomeContact();
		host.tap("bt_to_edit_lay");
		host.waitFor(2);
		// Holding the button for two seconds records a comment, and the button's label changing to
		// 重录 shows that a recording now exists.
		host.hold("bt_studio", 2);
		assertEquals("重录", ((android.widget.TextView) host.find("bt_studio")).getText().toString());
		host.tap("ibtn_switch_page");
		host.waitFor(5);
		JsonObject card = homeCard(week);
		assertEquals("1", field(card, "card_home_comment_type"));
		// A voice comment is saved as a file name ending in .mp3 rather than as text.
		assertTrue(field(card, "card_home_content").endsWith(".mp3"));
	}

	@Test
	public void savingRefusesNoRecordingAndATooShortText() throws Exception {
		String week = ownWeek("乐乐很有礼貌");
		AppHost host = openHomeContact();
		host.tap("bt_to_edit_lay");
		// There is no wait after opening the editor, so the first save is refused in voice mode
		// because nothing was recorded; the second is refused because the two-character text is
		// under the 8-to-200 range that the toast states.
		host.tap("ibtn_switch_page");
		assertEquals("您还没有录音！！！", ShadowToast.getTextOfLatestToast());
		host.tap("radioG2");
		host.type("home_conct_ed", "很好");
		host.tap("ibtn_switch_page");
		assertEquals("评论内容的文字数量范围必须为8至200", ShadowToast.getTextOfLatestToast());
		host.waitFor(2);
		// The content is still the empty string that ownWeek seeded, which shows that neither
		// refused save reached the server.
		assertEquals("", field(homeCard(week), "card_home_content"));
	}

	// ---------------------------------------------------------------- score forms

	@Test
	public void formListShowsTheFormsWithTheirChartsAndOpensADetail() throws Exception {
		// The form is seeded before the list opens, so it is in the list when openForms scrolls to
		// the last row.
		String title = ownForm();
		AppHost host = openForms();
		assertTrue(host.waitForText(title, 5));
		// "优秀:2 项" comes from the seeded option with count_option "2"; the detail's "良好:1 项" comes
		// from the second option.
		assertTrue(host.texts().contains("优秀:2 项"));
		assertTrue(chartIn(host, title));
		host.pick(title);
		assertTrue(host.waitForText("主动收拾玩具", 5));
		assertTrue(host.current() instanceof HomeRelationCommentDetailsActivity);
		assertTrue(host.texts().contains("良好:1 项"));
		// The chart container's first child must be the GraphicalView that draws the chart.
		assertTrue(((ViewGroup) host.find("chart")).getChildAt(0) instanceof GraphicalView);
	}

	@Test
	public void parentLikesAFormOnce() throws Exception {
		String title = ownForm();
		AppHost host = openForms();
		host.pick(title);
		host.waitFor(3);
		// The first tap on dzbt records a like, and the liked list must then hold 1003, the
		// logged-in parent's userid, which is also the seeded form's student_id. The second tap is
		// refused at once, without a wait.
		host.tap("dzbt");
		host.waitFor(2);
		assertEquals("感谢您的反馈!", ShadowToast.getTextOfLatestToast());
		assertTrue(form(title).getAsJsonArray("likes").toString().contains("1003"));
		host.tap("dzbt");
		assertEquals("不可多次点赞哦", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void parentLeavesTheTeacherAMessageAndDeletesIt() throws Exception {
		String title = ownForm();
		// The random suffix keeps the text unique across runs, because replies stay in the server
		// state and the checks below use contains.
		String text = "谢谢老师" + new Random().nextInt(10000);
		AppHost host = openForms();
		host.pick(title);
		host.waitFor(3);
		host.tap("replaybt");
		host.type("input_comment", text);
		host.tap("replyok");
		assertTrue(host.waitForText(text, 6));
		assertTrue(form(title).getAsJsonArray("replys").toString().contains(text));
		// tapIn finds the replydel button in the row that shows this reply; the dialog must be
		// confirmed before the server deletes it.
		host.tapIn(text, "replydel");
		host.dialog("删除");
		host.waitFor(3);
		assertFalse(form(title).getAsJsonArray("replys").toString().contains(text));
		assertFalse(host.texts().contains(text));
	}

	// ---------------------------------------------------------------- notifications (older main screen)

	@Test
	public void notificationsListOpensAMessageAsReadAndShowsSystemMessages() throws Exception {
		// Test-made messages have ids beginning with T; the loop removes every such message except
		// this one, walking backwards so that removing an entry does not skip the one after it.
		final String id = "T" + new Random().nextInt(1000000);
		final String title = "开放日通知" + id;
		ServerState.edit(new ServerState.Change() {
			public void apply(JsonObject db) {
				JsonArray ms = db.getAsJsonArray("school_messages");
				for (int i = ms.size() - 1; i >= 0; i--) {
					String mid = field(ms.get(i).getAsJsonObject(), "msg_id");
					if (mid.startsWith("T") && !mid.equals(id)) {
						ms.remove(i);
					}
				}
				// The message is added only when its title is not present yet.
				if (!ms.toString().contains(title)) {
					ms.add(obj("msg_id", id, "baby_id", "2001", "title", title, "content", "周六上午家长开放日。", "is_read", "0",
							"need_reply", "1", "ctime", "2024-10-20 10:00:00", "sender_name", "王老师", "face", "seed/teacher_wang.png"));
				}
			}
		});
		AppHost host = new AppHost(System.out);
		host.login("13800000002", "123456", 0);
		host.launch(com.talsarel.personreadbean.IndexActivity.class);
		host.tap("notify_icon_bg");
		host.waitFor(2);
		// The refreshable view is the ListView inside PullToRefreshListView; it is scrolled to its
		// last row before the test waits for the title.
		android.widget.ListView list = ((com.talsarel.personreadbean.common.view.PullToRefreshListView) host.find("listView_school")).getRefreshableView();
		list.setSelection(list.getCount() - 1);
		host.waitFor(0.5);
		assertTrue(host.waitForText(title, 5));
		host.pick(title);
		assertTrue(host.waitForText("周六上午家长开放日。", 5));
		host.waitFor(2);
		// Opening the message must mark it read on the server, turning the seeded is_read "0" into
		// "1".
		assertEquals("1", field(message(id), "is_read"));
		// xitong_bt switches to the system messages, which are recognised by the seeded text 欢迎使用.
		host.tap("xitong_bt");
		assertTrue(host.waitForText("欢迎使用", 5));
	}

	// ---------------------------------------------------------------- the way there and the server's data

	/** Main screen → 办公 → 家长联系. */
	static AppHost openHomeContact() {
		// Each call builds a new AppHost and logs in as the single-child parent; the third
		// argument to login picks the child by index, as AccountJobsTest's two-child test shows.
		AppHost host = new AppHost(System.out);
		host.login("13800000002", "123456", 0);
		host.pick("办公");
		host.tap("parentContact_bt");
		host.waitFor(3);
		return host;
	}

	/** Main screen → 办公 → the 家园评价 tile; the list is scrolled to its last form (the test's own). */
	static AppHost openForms() {
		AppHost host = new AppHost(System.out);
		host.login("13800000002", "123456", 0);
		host.pick("办公");
		host.tapIn("家园评价", "imgIcon");
		// Polls at most 20 times, half a second apart, so the wait for the list to fill lasts ten
		// seconds at most.
		for (int i = 0; i < 20 && ((android.widget.ListView) host.find("listview")).getCount() == 0; i++) {
			host.waitFor(0.5);
		}
		host.scrollTo("listview", ((android.widget.ListView) host.find("listview")).getCount() - 1);
		return host;
	}

	/**
	 * A new week of 乐乐's term with the teacher's comment (the weeks earlier runs made, index 1000 and up, are taken away):
	 * the screen opens on the last week. Gives the week's index.
	 */
	static String ownWeek(final String schoolComment) throws Exception {
		// Week indexes range from 1000 to 100999, so each has at least four digits, while the
		// seeded weeks have shorter indexes and survive the cleanup. For example, "1000" is
		// removed unless it is this run's week, and "12" is kept.
		final String week = String.valueOf(1000 + new Random().nextInt(100000));
		ServerState.edit(new ServerState.Change() {
			public void apply(JsonObject db) {
				// Both collections are cleaned, so no earlier run's card remains without its week
				// and the other way round.
				for (String c : new String[] { "weeks", "home_cards" }) {
					JsonArray rows = db.getAsJsonArray(c);
					for (int i = rows.size() - 1; i >= 0; i--) {
						String w = field(rows.get(i).getAsJsonObject(), "week_index");
						if (w.length() >= 4 && !w.equals(week)) {
							rows.remove(i);
						}
					}
				}
				// The index is searched for inside quotes, so that week 1234 is not found inside
				// "12345".
				if (!db.getAsJsonArray("weeks").toString().contains("\"" + week + "\"")) {
					db.getAsJsonArray("weeks").add(obj("school_id", "100", "term_id", "300", "week_index", week,
							"term_name", "2024秋季学期", "week_name", "第" + week + "周"));
					JsonObject card = obj("baby_id", "2001", "term_id", "300", "week_index", week, "card_school_comment_type", "0",
							"card_school_content", schoolComment, "card_home_comment_type", "0", "card_home_content", "");
					// Three items, 9501 to 9503, carry school ratings and empty home ratings,
					// which the parent fills in on the card.
					card.add("items", new JsonParser().parse("{\"9501\":{\"school\":\"1\",\"home\":\"\"},\"9502\":{\"school\":\"1\","
							+ "\"home\":\"\"},\"9503\":{\"school\":\"2\",\"home\":\"\"}}"));
					db.getAsJsonArray("home_cards").add(card);
				}
			}
		});
		return week;
	}

	static JsonObject homeCard(String week) throws Exception {
		return row("home_cards", "week_index", week);
	}

	/** A score form of the teacher's for 乐乐 (the forms earlier runs made, ids beginning with F, are taken away). */
	static String ownForm() throws Exception {
		// n ranges from 0 to 999999, and the form's id and form_id are both "F" followed by n.
		final String n = String.valueOf(new Random().nextInt(1000000));
		final String title = "十一月成长评价" + n;
		ServerState.edit(new ServerState.Change() {
			public void apply(JsonObject db) {
				JsonArray forms = db.getAsJsonArray("forms");
				// Walks backwards so that removing a form does not skip the next one; every F-id
				// except this run's is removed.
				for (int i = forms.size() - 1; i >= 0; i--) {
					String id = field(forms.get(i).getAsJsonObject(), "id");
					if (id.startsWith("F") && !id.equals("F" + n)) {
						forms.remove(i);
					}
				}
				if (!forms.toString().contains(title)) {
					JsonObject f = obj("id", "F" + n, "form_id", "F" + n, "form_date", "2024-11-08", "title", title,
							"comment", "乐乐本月很爱劳动。", "student_id", "1003", "student_name", "乐乐", "teacher_name", "王芳",
							"create_time", "2024-11-08 15:00:00", "update_time", "2024-11-08 15:00:00", "create_user", "400",
							"create_user_type", "1", "voice_url", "");
					// The options give the counts shown in the list and detail, such as 优秀:2, and
					// the data for the form's chart.
					f.add("options", new JsonParser().parse("[{\"option\":\"优秀\",\"count_option\":\"2\",\"color_backgroud\":0},"
							+ "{\"option\":\"良好\",\"count_option\":\"1\",\"color_backgroud\":0}]"));
					// Each item's checked_option names one of the options above; the detail test
					// looks for the text 主动收拾玩具.
					f.add("item_list", new JsonParser().parse("[{\"title\":\"劳动\",\"item_list\":[{\"content\":\"主动收拾玩具\","
							+ "\"checked_option\":\"优秀\"},{\"content\":\"帮忙摆餐具\",\"checked_option\":\"良好\"}]}]"));
					f.add("replys", new JsonArray());
					f.add("likes", new JsonArray());
					forms.add(f);
				}
			}
		});
		return title;
	}

	static JsonObject form(String title) throws Exception {
		return row("forms", "title", title);
	}

	static JsonObject message(String id) throws Exception {
		return row("school_messages", "msg_id", id);
	}

	/**
	 * Reads the state freshly on each call and returns the first row whose key's field value
	 * equals value. When no row matches it throws AssertionError, so the test fails at this point
	 * instead of going on with null.
	 */
	static JsonObject row(String collection, String key, String value) throws Exception {
		for (JsonElement e : ServerState.read().getAsJsonArray(collection)) {
			if (value.equals(field(e.getAsJsonObject(), key))) {
				return e.getAsJsonObject();
			}
		}
		throw new AssertionError("no " + collection + " with " + key + " " + value);
	}

	/** Whether the list row showing the text holds a drawn chart (the pie of the form's options). */
	static boolean chartIn(AppHost host, String rowText) {
		// Climbs from the view showing the text to the view directly under the AdapterView, which
		// is the whole list row. It stops when the parent is no longer a View, and the climb
		// starts at null when the text is not on screen.
		View v = AppHost.findText(host.current().getWindow().getDecorView(), rowText);
		while (v != null && v.getParent() instanceof View && !(v.getParent() instanceof android.widget.AdapterView)) {
			v = (View) v.getParent();
		}
		// Fails the test when the text was not found on screen.
		assertNotNull(v);
		return find(v, GraphicalView.class);
	}

	/**
	 * Depth-first search over the view tree that returns true at the first view that is an
	 * instance of cls.
	 */
	static boolean find(View v, Class<?> cls) {
		if (cls.isInstance(v)) {
			return true;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				if (find(((ViewGroup) v).getChildAt(i), cls)) {
					return true;
				}
			}
		}
		return false;
	}
}
