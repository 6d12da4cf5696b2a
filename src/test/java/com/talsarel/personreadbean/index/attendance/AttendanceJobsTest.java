/*
 * Drives the app's attendance calendar, its older attendance view and the attendance card screens
 * through `AppHost`, against a local server whose data is one JSON file. Each test first shapes
 * that data through `ServerState.edit`, then reaches a screen with `openAttendance` or
 * `openCards`. It then checks what is shown, the toasts, the intents sent outside the app and the
 * server's rows afterwards. `edit` applies each change a second time to confirm it took hold, so
 * every `Change` here removes its rows before adding them and stays idempotent. The `@BeforeClass`
 * method starts the server before any test or helper reads the file.
 */
package com.talsarel.personreadbean.index.attendance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talsarel.personreadbean.MyWebViewActivity;
import com.talsarel.personreadbean.baby.BindCardActivity;
import com.talsarel.personreadbean.baby.CardListActivity;

import host.AppHost;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Random;

import javax.imageio.ImageIO;

/** Attendance calendar, the older attendance view, and the attendance cards (list, lose, unbind, bind, edit). */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = AppHost.FrameScroller.class)
public class AttendanceJobsTest {

	/** 乐乐 (baby 2001): the father's account 13800000002 has only him; his one seeded card is 0012345678. */
	static final String BABY = "2001";
	/**
	 * Order page the server names for this account; the banner of an unsubscribed parent must open
	 * exactly this address.
	 */
	static final String ORDER_PAGE = "http://wx.kidsapp.example/order/attence/userid/1003.html";

	@BeforeClass
	public static void server() {
		AppHost.startServer();
	}

	@Test
	public void calendarShowsTheMonthAndSendsAnUnsubscribedParentToTheOrderPage() throws Exception {
		final String leaveDay = weekdayOfThisMonth();
		ServerState.edit(new ServerState.Change() {
			public void apply(JsonObject db) {
				// Removing before adding keeps the change idempotent. Without it, `edit`'s second
				// application would add a duplicate row, the two states would never match, and
				// `edit` would end in its exception.
				removeWhere(db.getAsJsonArray("attendance"), "baby_id", BABY, "date", leaveDay);
				db.getAsJsonArray("attendance").add(obj("baby_id", BABY, "date", leaveDay, "type", "2"));
			}
		});
		AppHost host = openAttendance("13800000002", 0);
		Calendar now = Calendar.getInstance();
		// The month header is matched against the current month, formatted the way the calendar
		// shows it.
		assertTrue(host.texts().contains(new SimpleDateFormat("MM月yyyy年").format(now.getTime())));
		assertTrue(host.texts().contains("事假"));
		// the day's swipes are a paid service: the banner opens the order page the server names
		host.tap("promptStateImage");
		assertTrue(host.current() instanceof MyWebViewActivity);
		assertEquals(ORDER_PAGE, host.current().getIntent().getStringExtra("URL"));
	}

	@Test
	public void aSubscribedParentSeesTheDaysCardSwipes() throws Exception {
		// A random time makes this run's swipe row its own, so an earlier run's row cannot satisfy
		// the wait; the row is also removed by that time before it is added.
		final String time = String.format("07:%02d:%02d", new Random().nextInt(60), new Random().nextInt(60));
		final String today = new SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
		ServerState.edit(new ServerState.Change() {
			public void apply(JsonObject db) {
				removeWhere(db.getAsJsonArray("swipes"), "baby_id", BABY, "check_time", time);
				db.getAsJsonArray("swipes").add(obj("baby_id", BABY, "date", today, "check_time", time, "card_no", "0012345678",
						"card_name", "李娜", "type", "1", "check_face", "seed/swipe_in.jpg"));
			}
		});
		// Subscription is switched on only inside this test and switched off in `finally`, so the
		// other tests still see an unsubscribed parent whose banner leads to the order page.
		subscribe(true);
		try {
			AppHost host = openAttendance("13800000002", 0);
			assertTrue(host.waitForText("考勤时间: " + time, 5));
		} finally {
			subscribe(false);
		}
	}

	@Test
	public void aChildWithoutACardIsSentToBindOne() throws Exception {
		ServerState.edit(new ServerState.Change() {
			public void apply(JsonObject db) {
				// The other account's child (index 1 at login) loses all its cards, so its banner
				// must lead to binding one.
				removeWhere(db.getAsJsonArray("cards"), "baby_id", "2002");
			}
		});
		AppHost host = openAttendance("13800000001", 1);
		host.tap("promptStateImage");
		assertTrue(host.current() instanceof BindCardActivity);
	}

	@Test
	public void callsTheTeacher() throws Exception {
		AppHost host = openAttendance("13800000002", 0);
		host.tap("teacher_info");
		host.dialog("拨打");
		// The most recent intent sent outside the app is the one the dialog's confirm button
		// produced.
		Intent call = host.outsideIntents().get(host.outsideIntents().size() - 1);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13900000000", call.getData().toString());
	}

	@Test
	public void olderAttendanceViewShowsLeaveDaysAndCallsTheTeacher() throws Exception {
		final String leaveDay = weekdayOfThisMonth();
		ServerState.edit(new ServerState.Change() {
			public void apply(JsonObject db) {
				removeWhere(db.getAsJsonArray("attendance"), "baby_id", BABY, "date", leaveDay);
				db.getAsJsonArray("attendance").add(obj("baby_id", BABY, "date", leaveDay, "type", "2"));
			}
		});
		// The older view is reached from the main activity's attendance icon instead of through
		// the 办公 menu.
		AppHost host = new AppHost(System.out);
		host.login("13800000002", "123456", 0);
		host.launch(com.talsarel.personreadbean.IndexActivity.class);
		host.tap("Attendance_icon_bg");
		assertTrue(host.waitForText("事假", 5));
		// The older view lists the leave day but has no reason column.
		assertFalse(host.texts().contains("原因"));
		host.tap("call");
		host.dialog("拨打");
		assertEquals("tel:13900000000", host.outsideIntents().get(host.outsideIntents().size() - 1).getData().toString());
	}

	@Test
	public void cardIsReportedLostFoundAgainAndUnbound() throws Exception {
		String no = ownCard("T");
		AppHost host = openCards();
		showLastCard(host);
		assertTrue(host.waitForText("卡号:" + no, 5));
		host.tapIn("卡号:" + no, "loss_bound");
		host.dialog("是");
		assertTrue(host.waitForText("解除挂失", 5));
		// Status 2 on the server after the loss report, and back to 1 once it is reported found.
		assertEquals("2", field(card(no), "status"));
		host.tapIn("卡号:" + no, "loss_bound");
		host.dialog("是");
		// A fixed wait, since the check reads the server's file rather than the screen.
		host.waitFor(2);
		assertEquals("1", field(card(no), "status"));
		host.tapIn("卡号:" + no, "release_bound");
		host.dialog("是");
		host.waitFor(2);
		// Unbinding deletes the card's row on the server, so the lookup returns null.
		assertEquals(null, card(no));
		assertFalse(host.texts().contains("卡号:" + no));
	}

	@Test
	public void bindsACardWithTheHoldersPhotoTakenAndCropped() throws Exception {
		// Same nine-digit scheme as `ownCard`, prefixed with "B"; the card is created through the
		// bind screen, not seeded.
		String no = "B" + (100000000 + new Random().nextInt(899999999));
		// With "B", `ownCard` only clears earlier runs' test cards and adds none, so the card
		// under test comes only from the form.
		ownCard("B");
		AppHost.mediaStore();
		AppHost host = openCards();
		host.tap("bind_user_btn");
		assertTrue(host.current() instanceof BindCardActivity);
		host.tap("head_photo");
		host.pick("拍照上传");
		// The first answer is the camera's photo and the second the crop's result.
		host.answer(png());
		host.answer(png());
		host.type("number", no);
		host.type("holder_rel", "奶奶");
		host.type("card_name", "王芳");
		host.type("mobile", "13811112222");
		host.tap("finish");
		host.waitFor(5);
		showLastCard(host);
		assertTrue(host.waitForText("卡号:" + no, 5));
		JsonObject c = card(no);
		assertEquals("奶奶", field(c, "holder_rel"));
		assertEquals("13811112222", field(c, "holder_mobile"));
		// A non-empty face field shows the photo reached the server with the card.
		assertFalse(field(c, "holder_face").isEmpty());
		assertTrue(host.current() instanceof CardListActivity);
	}

	@Test
	public void editsACardHolder() throws Exception {
		String no = ownCard("E");
		AppHost host = openCards();
		showLastCard(host);
		host.tapIn("卡号:" + no, "faceImg");
		host.type("holder_rel", "姥姥");
		host.tap("finish");
		host.waitFor(3);
		showLastCard(host);
		// The row names the holder by the child's name and the new relation.
		assertTrue(host.waitForText("乐乐的姥姥", 5));
		assertEquals("姥姥", field(card(no), "holder_rel"));
		// The holder's name is the seeded one: the edit changed only the relation.
		assertEquals("张兰", field(card(no), "holder_name"));
	}

	@Test
	public void bindingRefusesMissingFieldsABadMobileAndACardBoundAlready() throws Exception {
		AppHost host = openCards();
		host.tap("bind_user_btn");
		host.tap("finish");
		// The form checks the card number, then the relation, then the mobile's form, one toast at
		// a time.
		assertEquals("卡号不能为空", ShadowToast.getTextOfLatestToast());
		host.type("number", "0012345678");
		host.tap("finish");
		assertEquals("持卡人关系不能为空", ShadowToast.getTextOfLatestToast());
		host.type("holder_rel", "奶奶");
		host.type("mobile", "12345");
		host.tap("finish");
		assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
		// With the mobile cleared the form passes its own checks and the request reaches the
		// server, which refuses a card number that is already seeded as the child's card.
		host.type("mobile", "");
		host.tap("finish");
		host.waitFor(3);
		assertEquals("该卡已被绑定", ShadowToast.getTextOfLatestToast());
		assertTrue(host.current() instanceof BindCardActivity);
	}

	// ---------------------------------------------------------------- the way there and the server's data

	/** Main screen → 办公 → 考勤; the screen sets itself up once its window has the focus. */
	static AppHost openAttendance(String phone, int child) {
		AppHost host = new AppHost(System.out);
		host.login(phone, "123456", child);
		host.pick("办公");
		host.tap("attenceBt");
		host.focus();
		host.waitFor(3);
		return host;
	}

	/** Attendance → 绑定卡片 (the card list). */
	static AppHost openCards() {
		AppHost host = openAttendance("13800000002", 0);
		host.tap("toBindCardTv");
		host.waitFor(2);
		return host;
	}

	/**
	 * A card of 乐乐 of the test's own, with the given first letter, as the school's card office would register one; the
	 * cards earlier runs left (all test cards begin with a capital letter) are taken away first.
	 */
	static String ownCard(final String letter) throws Exception {
		// `nextInt(899999999)` gives 0..899999998, so the number runs from 100000000 to 999999998
		// and always has nine digits after the letter. `substring(1)` strips the letter again for
		// the ids.
		final String no = letter + (100000000 + new Random().nextInt(899999999));
		ServerState.edit(new ServerState.Change() {
			public void apply(JsonObject db) {
				JsonArray cards = db.getAsJsonArray("cards");
				// Walking backwards means removing index `i` never shifts an entry not yet
				// visited.
				for (int i = cards.size() - 1; i >= 0; i--) {
					// The card this call made is kept, so the second application inside `edit`
					// neither deletes it nor re-adds it.
					if (field(cards.get(i).getAsJsonObject(), "card_no").matches("[A-Z].*") && !no.equals(field(cards.get(i).getAsJsonObject(), "card_no"))) {
						cards.remove(i);
					}
				}
				// The check runs against the whole array's JSON text and guards against a
				// duplicate on reapplication.
				if (!"B".equals(letter) && !cards.toString().contains(no)) {
					cards.add(obj("id", no.substring(1), "card_id", no.substring(1), "card_no", no, "baby_id", BABY, "userid", "1003",
							"mid", "3002", "holder_name", "张兰", "holder_rel", "外婆", "holder_mobile", "", "holder_face", "",
							"is_teacher", "0", "status", "1", "create_time", "2024-09-01 08:00:00"));
				}
			}
		});
		return no;
	}

	/** Scrolls the card list to its last card (the rows are tall: a card's picture). */
	static void showLastCard(AppHost host) {
		// The list is scrolled to its last row so that the row exists as a view for `tapIn` and
		// the text checks.
		host.scrollTo("bind_card_list", ((android.widget.ListView) host.find("bind_card_list")).getCount() - 1);
	}

	/**
	 * Sets the flag on the matching child's row only; setting the same value twice leaves the same
	 * state, as `edit` requires.
	 */
	static void subscribe(final boolean on) throws Exception {
		ServerState.edit(new ServerState.Change() {
			public void apply(JsonObject db) {
				for (JsonElement b : db.getAsJsonArray("babies")) {
					if (BABY.equals(b.getAsJsonObject().get("baby_id").getAsString())) {
						b.getAsJsonObject().addProperty("attendance_subscribed", on);
					}
				}
			}
		});
	}

	/** A weekday of this month other than today (the calendar marks leave only on those). */
	static String weekdayOfThisMonth() {
		Calendar c = Calendar.getInstance();
		int today = c.get(Calendar.DAY_OF_MONTH);
		// The loop has no bound but always ends within the month's first days: at most a weekend
		// and today can be skipped. Example: the 1st is a Saturday and today is the 3rd (a
		// Monday), so 1 and 2 fail as weekend days, 3 fails as today and the 4th is returned.
		for (int d = 1; ; d++) {
			c.set(Calendar.DAY_OF_MONTH, d);
			int w = c.get(Calendar.DAY_OF_WEEK);
			if (d != today && w != Calendar.SATURDAY && w != Calendar.SUNDAY) {
				return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
			}
		}
	}

	/**
	 * Rereads the file on each call, so it sees the server's latest writes; returns null when no
	 * row has that number.
	 */
	static JsonObject card(String no) throws Exception {
		for (JsonElement c : ServerState.read().getAsJsonArray("cards")) {
			if (no.equals(field(c.getAsJsonObject(), "card_no"))) {
				return c.getAsJsonObject();
			}
		}
		return null;
	}

	public static String field(JsonObject o, String k) {
		// A missing key or a JSON null both give "", so callers can use `equals`/`matches` without
		// null checks.
		return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : "";
	}

	/**
	 * Takes name/value pairs and stores every value as a JSON string; an odd count throws on the
	 * last name.
	 */
	public static JsonObject obj(String... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < kv.length; i += 2) {
			o.addProperty(kv[i], kv[i + 1]);
		}
		return o;
	}

	/** Removes the rows whose fields have the given values (pairs of name and value). */
	static void removeWhere(JsonArray rows, String... kv) {
		for (int i = rows.size() - 1; i >= 0; i--) {
			boolean all = true;
			for (int k = 0; k < kv.length; k += 2) {
				// A row is removed only if every given field equals its value; with no pairs,
				// every row matches.
				all &= kv[k + 1].equals(field(rows.get(i).getAsJsonObject(), kv[k]));
			}
			if (all) {
				rows.remove(i);
			}
		}
	}

	/** A small PNG, the camera's or the crop's answer. */
	static File png() throws Exception {
		// A 16×16 image with one coloured pixel, written to a new temporary file on each call.
		BufferedImage img = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
		img.setRGB(3, 3, 0xff8800);
		File f = File.createTempFile("face", ".png");
		ImageIO.write(img, "png", f);
		return f;
	}

	/**
	 * The local server's data (target/server/state.json; the server reloads it when it changes). Tests make their own
	 * data here, as the school's side would (teachers, card readers, the order system); changes must give the same
	 * result when applied twice.
	 */
	public static class ServerState {
		/**
		 * Relative to the working directory, the same file the server serves from.
		 */
		static final File FILE = new File("target/server/state.json");

		public interface Change {
			void apply(JsonObject db);
		}

		public static JsonObject read() throws Exception {
			return new JsonParser().parse(new String(Files.readAllBytes(FILE.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
		}

		/** Writes the whole state at once (through a file beside it), so that the server never reads it half-written. */
		public static void write(JsonObject db) throws Exception {
			File tmp = new File(FILE.getPath() + ".test");
			Files.write(tmp.toPath(), db.toString().getBytes(StandardCharsets.UTF_8));
			// The move replaces the state in one step; `ATOMIC_MOVE` makes the move throw where
			// the file system cannot do it atomically.
			Files.move(tmp.toPath(), FILE.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
		}

		/** Applies the change; again when a request the server was answering wrote its own data over it. */
		public static void edit(Change change) throws Exception {
			// Each round writes the change, waits 300 ms for the server, then applies the change
			// again to a fresh copy. If that copy is unchanged by it, the change is in place and
			// the method returns; if the server wrote over it, the copies differ and the round
			// repeats. After 10 rounds, about 3 s of waiting, it gives up with the exception.
			for (int i = 0; i < 10; i++) {
				JsonObject db = read();
				change.apply(db);
				write(db);
				Thread.sleep(300);
				JsonObject now = read();
				JsonObject again = read();
				change.apply(again);
				if (now.equals(again)) {
					return;
				}
			}
			throw new IllegalStateException("the server kept writing over " + FILE);
		}
	}
}
