/*
 * Exercises the Office tab, the news portal's web view and the print-order screens through AppHost
 * against the local server. Tests tap tiles found by their label text and buttons by id, and call
 * the web view's JavaScript bridges by reflection from a separate thread through js(); after each
 * step they check the current activity, the loaded URL, toasts or text. Pages the web view loads
 * are also fetched over HTTP to check what the server returns. LUNCH ties the two menu tests to
 * the server's seeded week, and tests that need a second login start another host and stop its
 * services in a finally block.
 */
package com.talsarel.personreadbean.office;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.fenrilio.cuplatform.DeviceListActivity1;
import com.talsarel.personreadbean.MyWebViewActivity;
import com.talsarel.personreadbean.baby.BabySelChangeActivity;
import com.talsarel.personreadbean.baby.BindCardActivity;
import com.talsarel.personreadbean.babymilestone.BabyMilestoneHomeActivity;
import com.talsarel.personreadbean.classDynamci.NoticeListActivity;
import com.talsarel.personreadbean.index.attendance.AttendanceCalendarActivity;
import com.talsarel.personreadbean.index.grow.GrowBookListActivity;
import com.talsarel.personreadbean.index.homecontact.HomeContactActivity;
import com.talsarel.personreadbean.index.homerelation.HomeRelationPersonalListActivity;
import com.talsarel.personreadbean.informamtion.WebOrderActivity;
import com.talsarel.personreadbean.more.OrderActivity;
import com.talsarel.personreadbean.more.OrderDetailsActivity;

import host.AppHost;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Scanner;

/** Office tab: its tiles and buttons, the menus, the web pages and the print orders (a tall screen, so that lists are laid out). */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h2000dp")
public class OfficeJobsTest {

	/** The school's menu by weekday (Monday = 1), as the server's seed holds it: each day's lunch. */
	private static final String[] LUNCH = { "", "米饭 西红柿炒蛋 冬瓜汤", "米饭 红烧鸡腿 青菜", "面条 肉末茄子", "米饭 清蒸鱼 西兰花", "饺子 紫菜汤" };

	/**
	 * JUnit builds a new instance for each test, so every test starts with its own host.
	 */
	private final AppHost host = new AppHost(System.out);

	@BeforeClass
	public static void server() {
		// Runs once for the class, before any login.
		AppHost.startServer();
	}

	/** The push service's connection ends with the test (else it goes on reconnecting in the background). */
	@After
	public void stopServices() {
		host.stopServices();
	}

	@Test
	public void tilesAndButtonsOpenTheirScreens() throws Exception {
		host.login("13800000002", "123456", 0);
		host.pick("办公");
		// Label and expected activity in pairs; the label is the assertion message, so a failure
		// names the tile.
		Object[][] tiles = { { "成长档案", GrowBookListActivity.class }, { "班级活动", BabyMilestoneHomeActivity.class },
				{ "家园评价", HomeRelationPersonalListActivity.class }, { "园所通知", NoticeListActivity.class } };
		for (Object[] t : tiles) {
			tile(host, (String) t[0]);
			assertEquals(t[0].toString(), t[1], host.current().getClass());
			// Back to the main screen between tiles, so the next tile is found in the grid.
			backHome(host);
		}
		tile(host, "园所介绍");
		// This tile loads a page instead of a screen: its URL is checked exactly and its content
		// fetched from the server.
		assertEquals("http://d.service.example/web_dpage/school_intro.html?mid=3002", loadedUrl(host));
		assertTrue(fetch(loadedUrl(host)).contains("阳光幼儿园创办于2005年"));
		host.back();
		tile(host, "考勤");
		host.waitFor(2);
		// The key segment is matched as \w+, since its value is not fixed by the test.
		assertTrue(loadedUrl(host).matches("http://wx\\.kidsapp\\.example/Home/kq/classKqIndex/key/\\w+/isTeacher/0/type/1\\.html"));
		host.back();
		Object[][] buttons = { { "attenceBt", AttendanceCalendarActivity.class }, { "baby_album_bt", BabyMilestoneHomeActivity.class },
				{ "grow_bt", GrowBookListActivity.class }, { "class_active_bt", BabyMilestoneHomeActivity.class },
				{ "parentContact_bt", HomeContactActivity.class }, { "garden_infomation_bt", NoticeListActivity.class },
				{ "recipe_bt", DailyFoodActivity.class } };
		for (Object[] b : buttons) {
			host.tap((String) b[0]);
			assertEquals(b[0].toString(), b[1], host.current().getClass());
			backHome(host);
		}
	}

	@Test
	public void schoolWithoutTilesShowsOnlyTheButtons() throws Exception {
		host.login("13800000003", "123456", 0);
		host.pick("办公");
		// This login's school has no tiles: the grid is gone while the buttons still work.
		assertEquals(View.GONE, host.current().findViewById(com.talsarel.personreadbean.R.id.myGridView).getVisibility());
		host.tap("recipe_bt");
		assertTrue(host.current() instanceof DailyFoodActivity);
	}

	@Test
	public void monitorTileOpensOnlyWithTheLoginsCamera() throws Exception {
		host.login("13800000002", "123456", 0);
		host.pick("办公");
		tile(host, "视频监控");
		// Without a camera for this login the tile shows a toast instead of opening.
		assertEquals("视眼暂时失明，请联系园所管理员", ShadowToast.getTextOfLatestToast());
		// A second host for a login that has a camera; finally stops its services even when an
		// assertion fails.
		AppHost other = new AppHost(System.out);
		try {
			other.login("13800000001", "123456", 0);
			other.pick("办公");
			tile(other, "视频监控");
			assertTrue(other.current() instanceof DeviceListActivity1);
		} finally {
			other.stopServices();
		}
	}

	@Test
	public void childNameSwitchesChildOnlyWithSeveralChildren() throws Exception {
		host.login("13800000002", "123456", 0);
		host.pick("办公");
		host.tap("teacherName");
		// A single child: the toast text comes from the app's string resource.
		assertEquals(RuntimeEnvironment.getApplication().getString(com.talsarel.personreadbean.R.string.no_more_baby),
				ShadowToast.getTextOfLatestToast());
		AppHost other = new AppHost(System.out);
		try {
			other.login("13800000001", "123456", 0);
			other.pick("办公");
			other.tap("teacherName");
			assertTrue(other.current() instanceof BabySelChangeActivity);
		} finally {
			other.stopServices();
		}
	}

	@Test
	public void weekMenuShowsEachDayOfTheWeek() throws Exception {
		host.login("13800000002", "123456", 0);
		host.pick("办公");
		host.tap("recipe_bt");
		host.waitFor(3);
		String texts = host.texts();
		Calendar c = Calendar.getInstance();
		// Moves back to this week's Monday: Calendar numbers Sunday 1 to Saturday 7, and (day + 5)
		// % 7 is the days since Monday, so Monday 2 gives 0, Saturday 7 gives 5 and Sunday 1 gives
		// 6.
		c.add(Calendar.DATE, -((c.get(Calendar.DAY_OF_WEEK) + 5) % 7));
		assertTrue(texts, texts.contains("星期一 (" + new SimpleDateFormat("yyyy-MM-dd").format(c.getTime()) + ")"));
		// Weekdays 1 to 5 only; LUNCH[0] is empty and left out.
		for (int d = 1; d <= 5; d++) {
			assertTrue(LUNCH[d], texts.contains(LUNCH[d]));
		}
	}

	@Test
	public void calendarShowsAPickedDaysMenu() throws Exception {
		host.login("13800000002", "123456", 0);
		host.pick("办公");
		host.tap("recipe_bt");
		host.tap("DailyFoodCalendar");
		host.focus();
		host.waitFor(3);
		Calendar c = Calendar.getInstance();
		// The 15th of this month, pushed past a weekend onto a weekday that has a menu: a Saturday
		// the 15th becomes Monday the 17th.
		c.set(Calendar.DAY_OF_MONTH, 15);
		while (c.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY || c.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
			c.add(Calendar.DATE, 1);
		}
		host.pick(String.valueOf(c.get(Calendar.DAY_OF_MONTH)));
		host.waitFor(2);
		assertEquals(new SimpleDateFormat("yyyy年MM月dd日").format(c.getTime()), text(host, "select_day"));
		// (day + 5) % 7 + 1 maps Monday (2) to 1 up to Friday (6) to 5, the LUNCH index of that
		// day.
		String lunch = LUNCH[(c.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1];
		assertTrue(host.texts(), host.texts().contains(lunch));
	}

	@Test
	public void memberPortalSharesAndAnswersItsPage() throws Exception {
		host.login("13800000002", "123456", 0);
		host.pick("资讯");
		host.waitFor(1);
		String portal = "http://d.service.example/member?userid=1003&is_teacher=0&from=1&mid=3002";
		// The portal's exact URL for this login, then its content from the server.
		assertEquals(portal, loadedUrl(host));
		assertTrue(fetch(portal).contains("乐乐（爸爸）"));
		host.tap("edit");
		host.pick("复制链接");
		assertEquals("已复制到剪切板", ShadowToast.getTextOfLatestToast());
		// The clipboard is read through the application context, where the copy action put the
		// URL.
		ClipboardManager cm = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(portal, cm.getText().toString());
		// a link of the page opens in the generic web screen
		WebView web = (WebView) host.find("webView");
		// Calls the view's link hook directly; a portal link must open MyWebViewActivity.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://d.service.example/member/order?userid=1003");
		host.settle();
		assertTrue(host.current() instanceof MyWebViewActivity);
		assertTrue(fetch(loadedUrl(host)).contains("GB202410010001"));
	}

	@Test
	public void memberPortalBridgesBindACardSendAnSmsAndOpenAnOrderPage() throws Exception {
		host.login("13800000002", "123456", 0);
		host.pick("资讯");
		host.waitFor(1);
		js(host, "BindCard", "toBindCard");
		assertTrue(host.current() instanceof BindCardActivity);
		host.back();
		// The SMS bridge must send an smsto: intent with the text in the sms_body extra.
		js(host, "MyBrowserAPI", "sendSms", "13800000001", "周六见");
		Intent sms = host.outsideIntents().get(host.outsideIntents().size() - 1);
		assertEquals("smsto:13800000001", sms.getDataString());
		assertEquals("周六见", sms.getStringExtra("sms_body"));
		// After this call the other_operate button shows the given title and opens the given URL
		// in WebOrderActivity.
		js(host, "OperatePage", "operatePage", "2", "我的订单", "http://d.service.example/member/order?userid=1003");
		assertEquals("我的订单", text(host, "other_operate"));
		host.tap("other_operate");
		assertTrue(host.current() instanceof WebOrderActivity);
		assertTrue(fetch(loadedUrl(host)).contains("成长档案精装版"));
	}

	@Test
	public void webScreenKeysTheRecipesPageAndOpensPrintOrders() throws Exception {
		host.login("13800000002", "123456", 0);
		host.pick("办公");
		tile(host, "每周食谱");
		host.waitFor(2);
		String url = loadedUrl(host);
		assertTrue(url, url.matches("http://wx\\.kidsapp\\.example/dailydiet/recipesIndex/key/\\w+/from/parent/isTeacher/1\\.html"));
		assertTrue(fetch(url).contains(LUNCH[1]));
		// The printOrder bridge opens the order list for the current child.
		js(host, "OperatePage", "printOrder");
		assertTrue(host.current() instanceof OrderActivity);
		host.waitFor(3);
		assertEquals("订单号:GB202410010001", text(host, "orderNum"));
		assertEquals("已发货", text(host, "orderState"));
		assertEquals("成长档案", text(host, "growName"));
		// The first order row opens its details, which repeat the order's name.
		host.item("listview", 0);
		assertTrue(host.current() instanceof OrderDetailsActivity);
		assertEquals("发货备注:快递已发出 单号:GB202410010001", text(host, "deliver_goods_dec"));
		assertEquals("成长档案精装版", text(host, "term_name"));
		assertEquals("成长档案", text(host, "growName"));
	}

	@Test
	public void printOrdersEmptyForAChildWithoutOrders() throws Exception {
		host.login("13800000003", "123456", 0);
		// This tab's web view is where printOrder is called; this login's child has no orders, so
		// the empty label must show.
		host.tap("today_check");
		host.waitFor(1);
		js(host, "OperatePage", "printOrder");
		assertTrue(host.current() instanceof OrderActivity);
		host.waitFor(3);
		assertEquals(View.VISIBLE, host.find("emptyTv").getVisibility());
	}

	// ---------------------------------------------------------------- helpers

	/** Taps the office tile with this name. */
	static void tile(AppHost host, String name) {
		// The label is found by its text; the click goes to the icon in the label's parent cell,
		// not to the label.
		View label = AppHost.findText(host.find("myGridView"), name);
		((View) label.getParent()).findViewById(com.talsarel.personreadbean.R.id.imgIcon).performClick();
		host.settle();
	}

	/** The page of the shown web view calls one of the app's JavaScript bridges, on the web view's own thread as Android does. */
	static void js(AppHost host, String bridge, String method, String... args) throws Exception {
		// The bridge object registered under this name; the method is looked up with one String
		// parameter per argument.
		Object o = shadowOf((WebView) host.find("webView")).getJavascriptInterface(bridge);
		Class<?>[] types = new Class<?>[args.length];
		java.util.Arrays.fill(types, String.class);
		Method m = o.getClass().getMethod(method, types);
		m.setAccessible(true);
		Exception[] failed = new Exception[1];
		// Invoked on a new thread that is joined at once; an exception is kept in the array
		// because the lambda cannot throw it, then rethrown on the test thread.
		Thread page = new Thread(() -> {
			try {
				m.invoke(o, (Object[]) args);
			} catch (Exception e) {
				failed[0] = e;
			}
		});
		page.start();
		page.join();
		if (failed[0] != null) {
			throw failed[0];
		}
		// Settles the looper, then waits half a second so the UI work posted by the bridge has
		// run.
		host.settle();
		host.waitFor(0.5);
	}

	/** Back until the main screen shows again (a screen still loading first drops its progress dialog). */
	static void backHome(AppHost host) {
		host.waitFor(0.5);
		// At most three backs, stopping as soon as the main screen is current.
		for (int i = 0; i < 3 && !(host.current() instanceof com.talsarel.personreadbean.MainActivity); i++) {
			host.back();
		}
	}

	static String text(AppHost host, String id) {
		return ((TextView) host.find(id)).getText().toString();
	}

	static String loadedUrl(AppHost host) {
		return shadowOf((WebView) host.find("webView")).getLastLoadedUrl();
	}

	static String fetch(String url) throws Exception {
		// The "\\A" delimiter reads the whole body as one token; an empty body yields "".
		Scanner s = new Scanner(new URL(url).openStream(), "UTF-8").useDelimiter("\\A");
		return s.hasNext() ? s.next() : "";
	}
}
