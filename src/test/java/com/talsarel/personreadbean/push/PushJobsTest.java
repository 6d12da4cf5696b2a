/*
 * Drives the app under Robolectric against the local stub server to check push delivery over the
 * long connection. A parent logs in through AppHost, and a helper has a second parent like or
 * comment on the first parent's new post through the signed interface3.0 endpoint. The tests then
 * read the app's PushInfo table, the posted notifications, the main-screen banner and the server
 * log. The log is read only from a byte offset taken before the action, so lines from earlier runs
 * don't count. The @After step destroys the services AppHost started, so one test's push
 * connection doesn't carry into the next.
 */
package com.talsarel.personreadbean.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.ListView;
import android.widget.TextView;

import com.talsarel.personreadbean.common.db.DataHelper;
import com.talsarel.personreadbean.common.util.Md5Util;
import com.talsarel.personreadbean.common.util.UserUtil;
import com.talsarel.personreadbean.message.MyMessagesActivity;

import host.AppHost;

import net.sf.json.JSONObject;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Scanner;

/**
 * 推送长连接：家长 1002（13800000001 的第二个孩子朵朵）登录后 NettyClientService 连上推送端口；另一位家长
 * 1003（13800000002，乐乐爸爸）通过服务器的接口给 1002 的动态点赞或评论，服务器把 07/08 推给 1002。
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class PushJobsTest {

	/**
	 * The stub server appends to this file across runs; tests record its length first and read
	 * only what follows through logSince.
	 */
	private static final File SERVER_LOG = new File("target/server/server.log");

	private final AppHost host = new AppHost(System.out);

	@BeforeClass
	public static void server() {
		AppHost.startServer();
	}

	@After
	public void stopServices() {
		host.stopServices();
	}

	/** 用 app 自己的签名发一个 interface3.0 请求 */
	private static JSONObject call(String key, String token, Object... fields) throws Exception {
		// Fixed request envelope: v is sent empty and the timestamp is the current milliseconds as
		// text, then Md5Util.doSign30 turns the object into the signed body that is posted.
		JSONObject req = new JSONObject();
		req.put("parmKey", key);
		req.put("token", token);
		req.put("v", "");
		req.put("timeStamp", String.valueOf(System.currentTimeMillis()));
		// fields is read as alternating name and value: ("message", "x", "type", "1") adds two
		// entries; an odd count throws ArrayIndexOutOfBoundsException when it reaches the last
		// name.
		for (int i = 0; i < fields.length; i += 2) {
			req.put(fields[i], fields[i + 1]);
		}
		HttpURLConnection c = (HttpURLConnection) new URL("http://interface.example/mycen/interface3.0/dynamic").openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(Md5Util.doSign30(req).getBytes(StandardCharsets.UTF_8));
		InputStream in = c.getInputStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		// Reads until read returns 0 or -1, buffering the whole body before it is parsed as JSON.
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		JSONObject reply = JSONObject.fromObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
		// Any ret_code other than 0000 fails the test with the full reply as the message, so
		// callers only ever get successful replies.
		assertEquals(reply.toString(), "0000", reply.getString("ret_code"));
		return reply;
	}

	/** 登录后的家长 1002 发一条动态，乐乐爸爸（1003）对它做 key（digg 或 comment） */
	private static void otherParentReacts(String key, Object... fields) throws Exception {
		// The post is created with the logged-in user's token, so it belongs to the child chosen
		// at login; its tid names it for the reaction.
		String tid = call("addDynamic", UserUtil.getmUser().getToken(), "message", "朵朵今天学会了跳绳", "type", "1")
				.getJSONObject("ret_data").getString("tid");
		// A second login with an empty token yields the other parent's token from the first
		// ret_data element.
		String other = call("memberLogin", "", "mobile", "13800000002", "password", "123456")
				.getJSONArray("ret_data").getJSONObject(0).getString("token");
		// Puts the tid pair before the caller's pairs: fields ("message", "m") become ("tid", tid,
		// "message", "m").
		Object[] all = new Object[fields.length + 2];
		all[0] = "tid";
		all[1] = tid;
		System.arraycopy(fields, 0, all, 2, fields.length);
		call(key, other, all);
	}

	/** 服务器日志从 mark 起的部分 */
	private static String logSince(long mark) throws Exception {
		RandomAccessFile f = new RandomAccessFile(SERVER_LOG, "r");
		// If the log is now shorter than mark, the size clamps to 0 and nothing is read, giving an
		// empty string.
		byte[] b = new byte[(int) Math.max(0, f.length() - mark)];
		f.seek(mark);
		f.readFully(b);
		f.close();
		return new String(b, StandardCharsets.UTF_8);
	}

	private static int count(String text, String part) {
		int n = 0;
		// Each search starts one past the previous hit, so overlapping matches count: "aaa" holds
		// "aa" twice.
		for (int i = text.indexOf(part); i >= 0; i = text.indexOf(part, i + 1)) {
			n++;
		}
		return n;
	}

	/** 收件箱（SQLite PushInfo）里 1002 的推送：mdFlag 与 eachData */
	private static String inbox() {
		SQLiteDatabase db = new DataHelper(RuntimeEnvironment.getApplication()).getReadableDatabase();
		// Only rows for user 1002 are returned, each as mdFlag, sender and eachData joined by
		// spaces and ended by a newline; an empty table gives an empty string.
		Cursor c = db.rawQuery("SELECT mdFlag, sender, eachData FROM PushInfo WHERE userId = ?", new String[] { "1002" });
		StringBuilder sb = new StringBuilder();
		while (c.moveToNext()) {
			sb.append(c.getString(0)).append(' ').append(c.getString(1)).append(' ').append(c.getString(2)).append('\n');
		}
		c.close();
		return sb.toString();
	}

	private String banner() {
		return ((TextView) host.find("push_info_attention")).getText().toString();
	}

	@Test
	public void likeLandsInInboxNotificationAndBanner() throws Exception {
		// Taken before login, so this login's push registration and pings fall inside the slice
		// examined at the end.
		long mark = SERVER_LOG.length();
		host.login("13800000001", "123456", 1);
		// The login time anchors the heartbeat wait at the end of the test.
		long loggedIn = System.currentTimeMillis();
		otherParentReacts("digg");
		host.waitFor(6); // 收到推送 3 秒后才取发送人的名字与头像

		// A like is stored with mdFlag 07 and sender 1003, and it is the only row.
		assertEquals("07 1003 乐乐爸爸赞了你的动态\n", inbox());
		List<Notification> shown = shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
		assertEquals(1, shown.size());
		assertEquals("园所提示", shadowOf(shown.get(0)).getContentTitle().toString());
		assertEquals("乐乐爸爸点赞了你", banner());
		host.pick("乐乐爸爸点赞了你");
		assertTrue(host.current() instanceof MyMessagesActivity);
		assertTrue(host.texts().contains("乐乐爸爸\n点赞了你"));
		// 全选再反选：没有选中的，删除不动；再反选：选中，删除
		host.pick("全选");
		host.pick("反选");
		// With nothing selected, delete must leave the row, which the unchanged inbox confirms.
		host.tap("btn1_delete");
		assertEquals("07 1003 乐乐爸爸赞了你的动态\n", inbox());
		host.pick("反选");
		host.tap("btn1_delete");
		assertEquals("", inbox());

		// 登录后立即一次心跳，此后每 30 秒一次
		host.waitFor(Math.max(0, 32 - (System.currentTimeMillis() - loggedIn) / 1000.0));
		String log = logSince(mark);
		assertTrue(log, count(log, "push login 10020") >= 1);
		// At least two pings prove the periodic heartbeat, not just the one at login.
		assertTrue(log, count(log, "push ping 10020") >= 2);
	}

	/** 注销：MainActivity 停掉推送服务，长连接随之关闭，服务器上 1002 不再在线（不再有心跳） */
	@Test
	public void logOutStopsThePushService() throws Exception {
		host.login("13800000001", "123456", 1);
		host.waitFor(1);
		host.pick("办公");
		host.tap("faceImg");
		host.tap("zhuxiao_bt");
		host.dialog("是");
		host.waitFor(1);
		// With the service stopped by logout, the server's first word for a drop request on 10020
		// must be offline.
		assertEquals("offline", new Scanner(new URL("http://ms.growapp.example/push/drop?userCode=10020").openStream()).next());
	}

	/** 推送服务断开 app 的连接（如服务重启）；app 10 秒后重连、重新登录，之后的推送照常收到 */
	@Test
	public void reconnectsAfterServerDropsIt() throws Exception {
		host.login("13800000001", "123456", 1);
		host.waitFor(1);
		// Marked after the first login, so only a login after the drop is counted.
		long mark = SERVER_LOG.length();
		InputStream drop = new URL("http://ms.growapp.example/push/drop?userCode=10020").openStream();
		// Only the first character of the reply is checked before the stream is closed.
		assertEquals('o', drop.read());
		drop.close();
		long start = System.currentTimeMillis();
		// Polls in half-second steps, for at most 30 s, until the new login shows in the log.
		while (count(logSince(mark), "push login 10020") == 0 && System.currentTimeMillis() - start < 30000) {
			host.waitFor(0.5);
		}
		long seconds = (System.currentTimeMillis() - start) / 1000;
		// Accepts 9 to 20 s from the drop: about the app's 10 s reconnect delay, with room for the
		// polling steps and connection setup.
		assertTrue("logged in again after " + seconds + " s", seconds >= 9 && seconds <= 20);

		otherParentReacts("comment", "message", "跳得真好");
		host.waitFor(6);
		// A comment is stored with mdFlag 08 and the comment text as eachData.
		assertEquals("08 1003 跳得真好\n", inbox());
		assertEquals("乐乐爸爸评论了你", banner());
		String log = logSince(mark);
		// A ping after the new login shows that the new connection keeps its heartbeat; the slice
		// starts after the first login, so indexOf finds the new one.
		assertTrue(log, log.lastIndexOf("push ping 10020") > log.indexOf("push login 10020"));

		// 收件箱：左滑删除一条，再清空其余
		otherParentReacts("digg");
		host.waitFor(6);
		host.tap("index_push_attention");
		ListView list = (ListView) host.find("listView");
		// Two rows: the comment from before and the new like.
		assertEquals(2, list.getAdapter().getCount());
		// Swipes from 90% to 10% of the width near the top of the list, along the first row, to
		// reveal its delete action.
		host.drag("listView", 0.9f, 0.02f, 0.1f, 0.02f);
		host.pick("删除");
		assertEquals(1, list.getAdapter().getCount());
		// This delete clears the remaining row only after the confirmation dialog is answered.
		host.tap("delete");
		host.dialog("确定");
		assertEquals(0, list.getAdapter().getCount());
		assertEquals("", inbox());
	}
}
