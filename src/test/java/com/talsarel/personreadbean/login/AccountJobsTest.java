/*
 * Robolectric tests of the account flows: the splash and guide, login with a remembered password
 * and automatic login, choosing between children, invite codes, SMS password resets, registration
 * with the child's profile, changing the password, logging out, update offers, support and the
 * user agreement, and the warning about another app in front. Every test drives the app through
 * AppHost against a local server started once per class. The tests read the server's state file
 * directly (state, find, smsCode), and the update tests switch its version record and put it back
 * in finally blocks. Accounts are made by posting to the register endpoint with random phones, so
 * each run's accounts do not collide with earlier ones. until polls for an expected activity, tab
 * switches the main screen's tabs, and prefs reads the login SharedPreferences that the app
 * writes.
 */
package com.talsarel.personreadbean.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.talsarel.personreadbean.MainActivity;
import com.talsarel.personreadbean.MyApplication;
import com.talsarel.personreadbean.MyWebViewActivity;
import com.talsarel.personreadbean.baby.BabySelChangeActivity;
import com.talsarel.personreadbean.common.pojo.User;
import com.talsarel.personreadbean.common.util.UserUtil;
import com.talsarel.personreadbean.constant.FamilyConstant;
import com.talsarel.personreadbean.more.BabyInfoActivity;
import com.talsarel.personreadbean.more.ModifyPasswdActivity;
import com.talsarel.personreadbean.index.attendance.AttendanceJobsTest.ServerState;

import host.AppHost;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;
import java.util.Random;
import java.util.Scanner;

import static org.robolectric.Shadows.shadowOf;

/**
 * In PAUSED looper mode, posted main-thread work runs only when the looper is idled, which is why
 * taps that reach the server are followed by waits and why resend advances the looper's clock.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class AccountJobsTest {

	@BeforeClass
	public static void server() {
		AppHost.startServer();
	}

	// 1
	@Test
	public void splashKeepsTheSupportQqAndOpensTheGuideFirstThenLogin() {
		AppHost host = new AppHost(System.out);
		host.launch(StartAnimalAct.class);
		assertTrue(host.current() instanceof GuidePageActivity);
		// Polls up to 50 times, a tenth of a second apart, until the splash has stored
		// customer_qq; the stored value must equal the support qq in the server state.
		for (int i = 0; i < 50 && !prefs().contains("customer_qq"); i++) {
			host.waitFor(0.1);
		}
		assertEquals(state().getAsJsonObject("support").get("qq").getAsString(), prefs().getString("customer_qq", ""));
		// Backing out of the guide leads to login, and launching the splash a second time goes
		// straight to login, so the guide is not shown again.
		host.back();
		assertTrue(host.current() instanceof LoginActivity);
		host.launch(StartAnimalAct.class);
		assertTrue(host.current() instanceof LoginActivity);
	}

	// 2
	@Test
	public void loginRemembersThePasswordAndLogsInByItselfOnTheNextStart() {
		AppHost host = new AppHost(System.out);
		toLogin(host);
		host.type("phone_edt", "13800000002");
		host.type("passwd_edt", "123456");
		// With RememberPassword ticked, the password is stored under key "1", and the next splash
		// launch reaches a new MainActivity without any typing.
		host.tap("RememberPassword");
		host.tap("checkTerm");
		host.tap("btn_login");
		Activity main = until(host, MainActivity.class);
		assertEquals("123456", prefs().getString("1", ""));
		assertEquals("1003", UserUtil.getmUser().getUserid());
		host.launch(StartAnimalAct.class);
		Activity again = until(host, MainActivity.class);
		assertNotSame(main, again);
	}

	// 2: the refusals
	@Test
	public void loginRefusesAnUntickedTermsBoxAnEmptyPhoneAWrongPasswordAndAnUnknownInviteCode() {
		AppHost host = new AppHost(System.out);
		toLogin(host);
		host.type("phone_edt", "13800000002");
		host.type("passwd_edt", "123456");
		// The refusals come in order: the terms box left unticked and the empty phone are refused
		// by the app without a wait, while the wrong password and the invite code are refused by
		// the server, so each of those needs a wait.
		host.tap("btn_login");
		assertEquals("请勾选使用协议", ShadowToast.getTextOfLatestToast());
		host.tap("checkTerm");
		host.type("phone_edt", "");
		host.tap("btn_login");
		assertEquals("请输入手机号和密码", ShadowToast.getTextOfLatestToast());
		host.type("phone_edt", "13800000002");
		host.type("passwd_edt", "wrong99");
		host.tap("btn_login");
		host.waitFor(2);
		assertEquals("手机号或密码错误", ShadowToast.getTextOfLatestToast());
		host.tap("login_invite_ibt");
		host.type("invite_code_edt", "000000");
		host.tap("login_bt");
		host.waitFor(2);
		assertEquals("邀请码无效", ShadowToast.getTextOfLatestToast());
		assertTrue(host.current() instanceof LoginActivity);
	}

	// 3
	@Test
	public void parentOfTwoChoosesAChildThenSwitchesToTheOther() {
		AppHost host = new AppHost(System.out);
		// The third argument 1 chooses the second child, which the check against
		// getUserList().get(1) confirms.
		Activity a = host.login("13800000001", "123456", 1);
		assertTrue(a instanceof MainActivity);
		assertEquals(2, UserUtil.getUserList().size());
		assertEquals(UserUtil.getUserList().get(1).getBaby_id(), UserUtil.getmUser().getBaby_id());
		tab(host, 1);
		host.tap("teacherName");
		assertTrue(host.current() instanceof BabySelChangeActivity);
		host.waitFor(0.5);
		// texts() is passed as the assertion message so that a failure shows what was on screen.
		assertTrue(host.texts(), host.texts().contains("乐乐\n") && host.texts().contains("朵朵\n"));
		host.item("listview", 0);
		// Picking the first child starts a new MainActivity whose intent carries that child's User
		// under extra "8", and the prefs key "88" then holds its userid.
		Activity b = until(host, MainActivity.class);
		assertNotSame(a, b);
		assertEquals(UserUtil.getUserList().get(0).getBaby_id(), ((User) b.getIntent().getSerializableExtra("8")).getBaby_id());
		assertEquals(UserUtil.getUserList().get(0).getBaby_id(), UserUtil.getmUser().getBaby_id());
		assertEquals(UserUtil.getUserList().get(0).getUserid(), prefs().getString("88", ""));
	}

	// 4
	@Test
	public void inviteCodeLogsInTheChildOfThatCode() {
		AppHost host = new AppHost(System.out);
		toLogin(host);
		host.tap("login_invite_ibt");
		// The invite code is read from the server state for userid 1003 instead of being written
		// into the test.
		String code = find("users", "userid", "1003").get("invite_code").getAsString();
		host.type("invite_code_edt", code);
		host.tap("login_bt");
		until(host, MainActivity.class);
		assertEquals("1003", UserUtil.getmUser().getUserid());
		assertEquals(code, prefs().getString("2", ""));
	}

	// 5
	@Test
	public void forgottenPasswordIsResetWithTheSmsCodeAndLogsIn() {
		// The account is registered through the server before the app is opened, so the reset flow
		// starts from a known password.
		String phone = freshPhone();
		register(phone, "abc123");
		AppHost host = new AppHost(System.out);
		toLogin(host);
		host.tap("get_passwd_tv");
		host.type("number", phone);
		// time_btn asks for the SMS code and, on success, opens UpdatePasswordActivity; the code
		// is then read from the server's sms rows.
		host.tap("time_btn");
		until(host, UpdatePasswordActivity.class);
		host.type("val_code", smsCode(phone));
		host.type("new_pwd", "xyz789");
		host.type("confirm_pwd", "xyz789");
		host.tap("finish");
		until(host, LoginActivity.class);
		assertEquals("xyz789", find("accounts", "mobile", phone).get("password").getAsString());
		host.type("phone_edt", phone);
		host.type("passwd_edt", "xyz789");
		host.tap("checkTerm");
		host.tap("btn_login");
		until(host, MainActivity.class);
		// The logged-in user's mid must match the registered account's mid, which shows that the
		// new password logs into that account.
		assertEquals(find("accounts", "mobile", phone).get("mid").getAsString(), UserUtil.getmUser().getMid());
	}

	// 5: an unknown phone and a wrong code are refused by the server; the resend waits for the countdown, fills the
	// new code in, and stops at three codes a day
	@Test
	public void forgottenPasswordRefusalsAndTheResend() {
		String phone = freshPhone();
		AppHost host = new AppHost(System.out);
		toLogin(host);
		host.tap("get_passwd_tv");
		host.type("number", phone);
		host.tap("time_btn");
		// Before the phone is registered, the server refuses to send a code.
		host.waitFor(2);
		assertEquals("该手机号还没有注册", ShadowToast.getTextOfLatestToast());
		register(phone, "abc123");
		host.tap("time_btn");
		until(host, UpdatePasswordActivity.class);
		// Picks a code that always differs from the real one: "000000" unless the real code is
		// "000000", in which case "111111".
		host.type("val_code", "000000".equals(smsCode(phone)) ? "111111" : "000000");
		host.type("new_pwd", "xyz789");
		host.type("confirm_pwd", "xyz789");
		host.tap("finish");
		host.waitFor(2);
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
		// Tapping countdown before it has run out only shows a toast with the seconds left.
		host.tap("countdown");
		assertTrue(ShadowToast.getTextOfLatestToast().endsWith("秒后，再发送验证码"));
		// The first resend fills the new code into val_code. Counting the send after registering
		// as the first, the third resend is the fourth request and gets the one-a-day limit toast.
		resend(host);
		assertEquals(smsCode(phone), ((TextView) host.find("val_code")).getText().toString());
		resend(host);
		resend(host);
		assertEquals("一天最多只能发送三次", ShadowToast.getTextOfLatestToast());
	}

	// 6: register, then the child's profile with province and city
	@Test
	public void registerAndCompleteTheChildsProfileWithProvinceAndCity() {
		String phone = freshPhone();
		AppHost host = new AppHost(System.out);
		// GetPasswdOrRegisteActivity shows the register form for action "regist" and the older
		// reset for "getpasswd".
		host.launch(new Intent(RuntimeEnvironment.getApplication(), GetPasswdOrRegisteActivity.class).setAction("regist"));
		host.type("registe_username_edt", phone);
		host.type("registe_new_asswd_edt", "abc123");
		host.type("registe_re_asswd_edt", "abc123");
		host.tap("registe_btn");
		host.waitFor(2);
		host.type("perfect_username_edt", "小米");
		host.type("perfect_user_real_name_edt", "王小米");
		host.tap("location_lay");
		host.waitFor(0.5);
		// The same list first shows provinces and then cities: index 1 picks a province and index
		// 0 a city. home_tv's text must equal the saved province followed by the city.
		host.item("provices_list", 1);
		host.waitFor(0.5);
		host.item("provices_list", 0);
		String home = ((TextView) host.find("home_tv")).getText().toString();
		host.tap("start_bt");
		host.waitFor(2);
		JsonObject account = find("accounts", "mobile", phone);
		// Follows the account's mid to its users row and that row's baby_id to the babies row.
		JsonObject baby = find("babies", "baby_id", find("users", "mid", account.get("mid").getAsString()).get("baby_id").getAsString());
		assertEquals("小米", baby.get("uname").getAsString());
		assertEquals(home, baby.get("province").getAsString() + baby.get("city").getAsString());
	}

	// 6: the app refuses passwords that differ; the server refuses a phone already registered
	@Test
	public void registerRefusesDifferentPasswordsAndAKnownPhone() {
		AppHost host = new AppHost(System.out);
		host.launch(new Intent(RuntimeEnvironment.getApplication(), GetPasswdOrRegisteActivity.class).setAction("regist"));
		// The app catches the mismatched passwords without a request, so no wait follows; the
		// second attempt reaches the server, which refuses the phone as already registered.
		host.type("registe_username_edt", "13800000001");
		host.type("registe_new_asswd_edt", "abc123");
		host.type("registe_re_asswd_edt", "abc124");
		host.tap("registe_btn");
		assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
		host.type("registe_re_asswd_edt", "abc123");
		host.tap("registe_btn");
		host.waitFor(2);
		assertEquals("该手机号已经注册", ShadowToast.getTextOfLatestToast());
		// The register button is still on screen, so the refusal kept the user on the form.
		assertTrue(host.find("registe_btn").isShown());
	}

	// 6: the older SMS reset
	@Test
	public void olderSmsResetSetsANewPassword() {
		String phone = freshPhone();
		register(phone, "abc123");
		AppHost host = new AppHost(System.out);
		// The phone is passed in extra "2", so the older reset screen needs no typing before the
		// code is sent.
		host.launch(new Intent(RuntimeEnvironment.getApplication(), GetPasswdOrRegisteActivity.class).setAction("getpasswd").putExtra("2", phone));
		host.tap("identify_btn");
		host.waitFor(2);
		host.type("identify_edt", smsCode(phone));
		host.tap("next_btn");
		host.waitFor(2);
		host.type("new_asswd_edt", "xyz789");
		host.type("re_asswd_edt", "xyz789");
		host.tap("ok_btn");
		host.waitFor(2);
		assertEquals("xyz789", find("accounts", "mobile", phone).get("password").getAsString());
	}

	// 7
	@Test
	public void changePasswordWhenLoggedIn() {
		String phone = freshPhone();
		register(phone, "abc123");
		AppHost host = new AppHost(System.out);
		// The fresh account logs in with child index 0.
		host.login(phone, "abc123", 0);
		tab(host, 3);
		host.tap("modify_passwd_lay");
		assertTrue(host.current() instanceof ModifyPasswdActivity);
		host.type("edt1", "abc123");
		host.type("edt2", "xyz789");
		host.type("edt3", "xyz789");
		host.tap("save_btn");
		host.waitFor(2);
		assertEquals("xyz789", find("accounts", "mobile", phone).get("password").getAsString());
		// The password is already changed on the server before the confirmation dialog; confirming
		// it leaves ModifyPasswdActivity.
		host.dialog("确定");
		assertFalse(host.current() instanceof ModifyPasswdActivity);
	}

	// 7: the server refuses a wrong old password
	@Test
	public void changePasswordRefusesAWrongOldPassword() {
		AppHost host = new AppHost(System.out);
		host.login("13800000002", "123456", 0);
		tab(host, 3);
		host.tap("modify_passwd_lay");
		host.type("edt1", "wrong99");
		host.type("edt2", "xyz789");
		host.type("edt3", "xyz789");
		host.tap("save_btn");
		host.waitFor(2);
		assertEquals("原密码错误", ShadowToast.getTextOfLatestToast());
		// The refused change leaves the stored password as it was.
		assertEquals("123456", find("accounts", "mobile", "13800000002").get("password").getAsString());
	}

	// 8
	@Test
	public void logOutFromTheChildsInfoAndLogInAgain() {
		AppHost host = new AppHost(System.out);
		host.login("13800000002", "123456", 0);
		tab(host, 1);
		host.tap("faceImg");
		assertTrue(host.current() instanceof BabyInfoActivity);
		host.tap("zhuxiao_bt");
		host.dialog("是");
		host.waitFor(1);
		assertTrue(host.current() instanceof LoginActivity);
		// Logging out sets MyApplication.cancelFlag to "1". Only the password is typed afterwards,
		// so the login screen must come back with the phone already filled in.
		assertEquals("1", MyApplication.cancelFlag);
		host.type("passwd_edt", "123456");
		host.tap("checkTerm");
		host.tap("btn_login");
		until(host, MainActivity.class);
		assertEquals("1003", UserUtil.getmUser().getUserid());
	}

	// 9
	@Test
	public void aNewerVersionIsOfferedAtStartAndFromAbout() throws Exception {
		// Deletes any earlier download so the length check measures this run's file.
		File apk = new File(FamilyConstant.APP_DIR, "update/update.apk");
		apk.delete();
		AppHost host = loginOffered("0");
		assertTrue(host.texts().contains("暂不更新"));
		host.dialog("更新");
		// Polls for up to five seconds until the downloaded file is as long as the server's
		// app.apk.
		for (int i = 0; i < 50 && apk.length() < APP_APK.length(); i++) {
			host.waitFor(0.1);
		}
		assertEquals(APP_APK.length(), apk.length());
		tab(host, 3);
		host.tap("about_lay");
		// The version is raised only around this tap and restored in finally, so later tests see
		// the original record even when the tap fails.
		JsonObject saved = setVersion("9.9", "0");
		try {
			host.tap("check_version_lay");
			host.waitForText("9.9", 3);
		} finally {
			restoreVersion(saved);
		}
		assertTrue(host.find("new_version_tv").isShown());
		host.tap("check_version_lay");
		// A second tap while the download is running only shows the 正在下载中 toast.
		assertEquals("正在下载中", ShadowToast.getTextOfLatestToast());
	}

	// 9: a forced update has no "later"; it downloads in front of the user
	@Test
	public void aForcedUpdateHasNoLater() throws Exception {
		AppHost host = loginOffered("1");
		assertFalse(host.texts().contains("暂不更新"));
		host.dialog("更新");
		assertTrue(host.texts(), host.texts().contains("下载中..."));
		assertTrue(host.texts(), host.waitForText("下载成功,请打开", 5));
		host.pick("打开");
		// The last intent sent outside the app must be the install request, with the APK MIME
		// type.
		Intent install = host.outsideIntents().get(host.outsideIntents().size() - 1);
		assertEquals("application/vnd.android.package-archive", install.getType());
	}

	// 10
	@Test
	public void supportByQqAndTheUserAgreement() throws Exception {
		// Clearing the user makes the login screen behave as on a fresh install.
		UserUtil.mUser = null; // a fresh install: no user yet
		AppHost host = new AppHost(System.out);
		toLogin(host);
		for (int i = 0; i < 50 && !prefs().contains("customer_qq"); i++) {
			host.waitFor(0.1);
		}
		host.tap("qq_img");
		String qq = state().getAsJsonObject("support").get("qq").getAsString();
		// The first outside intent is the QQ chat request, and its data carries uin= followed by
		// the support qq from the server state.
		assertTrue(host.outsideIntents().get(0).getDataString().contains("uin=" + qq));
		host.tap("tvTerm");
		assertTrue(host.current() instanceof MyWebViewActivity);
		String url = shadowOf((WebView) host.find("webView")).getLastLoadedUrl();
		assertTrue(url, url.startsWith("http://www.kidsapp.example/web_dpage/agree.html"));
		// Fetches the loaded page and requires the text 用户协议 in it.
		assertTrue(new Scanner(new URL(url).openStream(), "UTF-8").useDelimiter("\\A").next().contains("用户协议"));
	}

	// 11: another app's screen in front is told once, with its package
	@Test
	public void anotherAppInFrontIsToldOnce() {
		AppHost host = new AppHost(System.out);
		toLogin(host);
		// Puts another package's activity on top of the running tasks; pausing the login screen
		// then shows the warning with that package name. The second pause leaves the toast count
		// unchanged, so the warning appears only once.
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName("com.example.other", "com.example.other.Main");
		Activity login = host.current();
		shadowOf((ActivityManager) login.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(login);
		assertEquals("当前运行的客户端包名是:com.example.other;请确认本地运行环境是否安全.", ShadowToast.getTextOfLatestToast());
		int shown = ShadowToast.shownToastCount();
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(login);
		assertEquals(shown, ShadowToast.shownToastCount());
	}

	// ---------------------------------------------------------------- helpers

	/** From the launcher to the login screen (the guide left). */
	private static void toLogin(AppHost host) {
		host.launch(StartAnimalAct.class);
		// The guide shows only on some starts, so back is pressed only when the guide is on
		// screen.
		if (host.current() instanceof GuidePageActivity) {
			host.back();
		}
	}

	/** Logs 13800000002 in while the server offers version 9.9 (forced: "1"); ends on the offer. */
	private static AppHost loginOffered(String force) throws Exception {
		AppHost host = new AppHost(System.out);
		toLogin(host);
		host.type("phone_edt", "13800000002");
		host.type("passwd_edt", "123456");
		host.tap("checkTerm");
		// The version is raised after the fields are filled and restored as soon as the offer has
		// appeared, so it affects only this login's check.
		JsonObject saved = setVersion("9.9", force);
		try {
			host.tap("btn_login");
			host.waitForText("更新", 3);
		} finally {
			restoreVersion(saved);
		}
		assertTrue(host.texts(), host.texts().contains("发现新版本:9.9"));
		return host;
	}

	@SuppressWarnings("unchecked")
	private static <T extends Activity> T until(AppHost host, Class<T> cls) {
		// Polls up to 50 times, a tenth of a second apart, then waits half a second more for the
		// screen to settle; the failure message names the current activity.
		for (int i = 0; i < 50 && !cls.isInstance(host.current()); i++) {
			host.waitFor(0.1);
		}
		host.waitFor(0.5);
		assertTrue(String.valueOf(host.current()), cls.isInstance(host.current()));
		return (T) host.current();
	}

	/** Lets the new-password screen's countdown run out and asks for the code again. */
	private static void resend(AppHost host) {
		// Advances the paused main looper by 61 seconds so the countdown has ended before
		// countdown is tapped.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		host.tap("countdown");
		host.waitFor(2);
	}

	/** Picks a tab of the main screen (0 home, 1 office, 2 information, 3 more). */
	private static void tab(AppHost host, int index) {
		// The tabs are the children of the layout_menus RadioGroup in the order named above;
		// settle lets the switch finish.
		RadioGroup g = (RadioGroup) host.find("layout_menus");
		g.getChildAt(index).performClick();
		host.settle();
	}

	private static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("FILE_LOGIN", Context.MODE_PRIVATE);
	}

	private static String freshPhone() {
		// "139" followed by eight zero-padded digits, for example 1234 gives "13900001234".
		return "139" + String.format("%08d", new Random().nextInt(100000000));
	}

	/**
	 * Paths are relative to the working directory; the server keeps its data in this file and
	 * serves app.apk from the files folder.
	 */
	private static final File STATE = new File("target/server/state.json");
	private static final File APP_APK = new File("target/server/files/seed/app.apk");

	/** The server's state (what the tests may read). */
	private static JsonObject state() {
		try {
			// Reads the file again on each call so that values reflect the server's latest writes;
			// any read or parse failure becomes a RuntimeException.
			return new JsonParser().parse(new String(Files.readAllBytes(STATE.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private static JsonObject find(String col, String key, String value) {
		for (JsonElement e : state().getAsJsonArray(col)) {
			JsonObject o = e.getAsJsonObject();
			// Skips rows without the key and returns the first match, or null when no row matches.
			if (o.has(key) && value.equals(o.get(key).getAsString())) {
				return o;
			}
		}
		return null;
	}

	/** The SMS code the server sent to this phone (the server keeps it in its state). */
	private static String smsCode(String phone) {
		// Takes the code from the first sms row for this phone.
		return find("sms", "mobile", phone).get("code").getAsString();
	}

	/** Switches the server's version record (its state file); gives the old record back. */
	private static synchronized JsonObject setVersion(String version, String isForce) throws Exception {
		// deepCopy keeps the returned record unchanged by the two addProperty calls below, which
		// change the object inside s.
		JsonObject s = state();
		JsonObject old = s.getAsJsonObject("version").deepCopy();
		s.getAsJsonObject("version").addProperty("version", version);
		s.getAsJsonObject("version").addProperty("is_force", isForce);
		ServerState.write(s);
		return old;
	}

	private static void restoreVersion(JsonObject old) throws Exception {
		JsonObject s = state();
		// Replaces the whole version object with the saved copy and writes the state back.
		s.add("version", old);
		ServerState.write(s);
	}

	/** A new account of the test's own, made as the app's register screen makes it (v1 public:reg). */
	private static void register(String phone, String pwd) {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL("http://v1.app.example/api/client.php?action=public:reg").openConnection();
			c.setDoOutput(true);
			OutputStream os = c.getOutputStream();
			// The request body is JSON built by string concatenation, with the password sent twice
			// as both password and confirm_pwd.
			os.write(("{\"account\":\"" + phone + "\",\"password\":\"" + pwd + "\",\"confirm_pwd\":\"" + pwd + "\"}").getBytes(StandardCharsets.UTF_8));
			os.close();
			String reply = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next();
			// Fails unless the reply reports result "0", which the tests take as the account being
			// created.
			assertTrue(reply, reply.contains("\"result\":\"0\""));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
