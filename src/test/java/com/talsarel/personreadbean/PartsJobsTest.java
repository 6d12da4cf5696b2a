/*
 * Robolectric UI tests that drive the app through an AppHost against a local server started once
 * per class, covering three areas. Video recording is started from several screens, and each test
 * checks that the caller receives an ISO media file in the recording directory plus a non-empty
 * cover image. The camera viewer is tested by rewriting each camera's open hours in the server
 * state file, worked out from the current clock, before and during playback. The upload and
 * download demo screen is observed through every text change on one view, and its results are
 * compared byte for byte with the server's files.
 */
package com.talsarel.personreadbean;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Environment;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.duanqu.qupai.recorder.RecordActivity;
import com.duanqu.qupai.recorder.RenderProgressActivity;
import com.fenrilio.cuplatform.DeviceListActivity1;
import com.fenrilio.cuplatform.PlayActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talsarel.personreadbean.babymilestone.bean.MilestonePhoto;
import com.talsarel.personreadbean.classDynamci.AddActivity;
import com.talsarel.personreadbean.classDynamci.ClassDynamicVideoAddActivity;
import com.talsarel.personreadbean.common.view.MyAlbumView;
import com.talsarel.personreadbean.constant.FamilyConstant;
import com.talsarel.personreadbean.index.grow.SelectImageActivity;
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
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

/** 三个部件的工作：录小视频（各个调用方）、视频监控、上传下载演示页 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h3000dp")
public class PartsJobsTest {

	/**
	 * JUnit makes a new instance for each test method, so each test gets its own host, which logs
	 * to standard output.
	 */
	private AppHost host = new AppHost(System.out);

	@BeforeClass
	public static void server() {
		// The server is started once for the whole class, so state written by one test is still
		// there in later ones unless rewritten.
		AppHost.startServer();
	}

	@After
	public void stopServices() {
		// Stops the services the app started, so background work from one test does not keep
		// running into the next.
		host.stopServices();
	}

	// ---------------------------------------------------------------- 录小视频

	/** 在录制页拍一段、点“下一步”，等导出完、结果回到调用方并复制好 */
	private void record() {
		host.tap("qupai_btn_record");
		host.tap("qupai_btn_next");
		// Polls at most 100 times at 0.1 s, about 10 s, while the recorder or its export progress
		// screen is still on top. A timeout just falls through, and the caller's assertions report
		// it.
		for (int i = 0; i < 100 && (host.current() instanceof RecordActivity || host.current() instanceof RenderProgressActivity); i++) {
			host.waitFor(0.1);
		}
		// One more second for the result to reach the caller and for the copied file to be
		// written.
		host.waitFor(1);
	}

	/** 调用方把录好的视频复制到 Qupai 目录，带着视频与封面打开视频发布页 */
	private Activity assertVideoScreen() throws Exception {
		Activity a = host.current();
		assertTrue(String.valueOf(a), a instanceof ClassDynamicVideoAddActivity);
		// The caller passes the video path in its intent, and its parent must be the recording
		// directory.
		File video = new File(a.getIntent().getStringExtra("videoPath"));
		assertEquals(FamilyConstant.QUPAI_APP_DIR, video.getParent());
		// Bytes 4 to 7 of an ISO base media file hold the type of its first box, "ftyp", so this
		// checks that a real video was written rather than an empty or foreign file.
		assertEquals("ftyp", new String(Files.readAllBytes(video.toPath()), 4, 4, StandardCharsets.US_ASCII));
		// File.length returns 0 for a missing file, so this fails both when the cover is absent
		// and when it is empty.
		assertTrue(new File(a.getIntent().getStringExtra("lastImgFilePath")).length() > 0);
		return a;
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // as under the start: the render task decodes the clip's frames for real
	public void recordFromHomeWriteButton() throws Exception {
		host.login("13800000002", "123456", 0);
		host.tap("img_write_dynamic");
		host.tap("btn_video");
		record();
		assertVideoScreen();
	}

	@Test
	public void recordFromClassPost() throws Exception {
		host.login("13800000002", "123456", 0);
		AddActivity add = host.launch(AddActivity.class);
		host.tap("btn_video");
		record();
		assertVideoScreen();
		// The post screen finishes itself once it has handed over to the video publish screen.
		assertTrue(add.isFinishing());
	}

	@Test
	public void recordFromMilestoneTheme() throws Exception {
		host.login("13800000002", "123456", 0);
		host.pick("办公");
		host.tap("baby_album_bt");
		host.waitFor(3);
		// 推荐的里程碑“春天来了”
		host.tapIn("春天来了", "RightBg");
		host.waitFor(2);
		host.tap("add_mile_photo_btn");
		host.tap("video_btn");
		record();
		Activity a = assertVideoScreen();
		// The intent carries the chosen theme's album id and name through to the publish screen.
		assertEquals("5103", a.getIntent().getStringExtra("albumId"));
		assertEquals("春天来了", a.getIntent().getStringExtra("albumName"));
	}

	private static View byClass(View v, Class<?> cls) {
		// Searches depth-first in pre-order, so the first match in child order wins, and null
		// comes back when the subtree has none. A leaf view ends the loop at once through the
		// instanceof test in the loop condition.
		if (cls.isInstance(v)) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = byClass(((ViewGroup) v).getChildAt(i), cls);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** 成长档案一页的相框里点一下，从选图页的“+”录小视频：视频进了已选列表 */
	@Test
	public void recordFromGrowthBookPage() throws Exception {
		host.login("13800000002", "123456", 0);
		host.tap("index_grow");
		host.waitFor(2);
		host.tap("main");
		host.waitFor(2);
		host.tap("editTv");
		host.waitFor(2);
		host.tap("konws1");
		host.tap("know2");
		// The photo frame is found by its class. It gets a hand-made down event and an up event 50
		// ms later at the centre of its rect, sent straight to it, and settle then runs what the
		// tap posted.
		MyAlbumView frame = (MyAlbumView) byClass(host.current().getWindow().getDecorView(), MyAlbumView.class);
		int x = frame.getRect().centerX();
		int y = frame.getRect().centerY();
		long t = SystemClock.uptimeMillis();
		frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		frame.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		host.settle();
		host.waitFor(2);
		host.tap("mile_add");
		host.pick("小视频");
		record();
		assertTrue(host.current() instanceof SelectImageActivity);
		// The finish button counts picks out of a limit of nine, so "1/9" means the recorded video
		// is the only item picked.
		assertEquals("完成(1/9)", ((TextView) host.find("mile_finish")).getText().toString());
		MilestonePhoto video = (MilestonePhoto) ((AdapterView<?>) host.find("mSelectGridView")).getAdapter().getItem(0);
		// The recorded item has type "1" and a path in the recording directory.
		assertEquals("1", video.getType());
		assertEquals(FamilyConstant.QUPAI_APP_DIR, new File(video.getPath()).getParent());
		assertEquals("ftyp", new String(Files.readAllBytes(new File(video.getPath()).toPath()), 4, 4, StandardCharsets.US_ASCII));
	}

	/** 没拍够时长不能下一步；取消则调用方什么也拿不到 */
	@Test
	public void recordingCancelledGivesNothing() throws Exception {
		host.login("13800000002", "123456", 0);
		host.tap("img_write_dynamic");
		host.tap("btn_video");
		// The number of entries before leaving the screen, so a cancel that still copied a file
		// would show up as a higher count.
		int copies = count(new File(FamilyConstant.QUPAI_APP_DIR).list());
		// Next stays disabled while nothing has been recorded.
		assertFalse(host.find("qupai_btn_next").isEnabled());
		host.tap("qupai_btn_cancel");
		host.waitFor(1);
		assertTrue(host.current() instanceof MainActivity);
		assertEquals(copies, count(new File(FamilyConstant.QUPAI_APP_DIR).list()));
	}

	private static int count(String[] names) {
		// A missing directory lists as null, which is counted here as zero.
		return names == null ? 0 : names.length;
	}

	// ---------------------------------------------------------------- 视频监控

	private static String hm(int minutes) {
		// Minutes since midnight as "HH:MM", e.g. 605 gives "10:05" and 0 gives "00:00".
		return String.format("%02d:%02d", minutes / 60, minutes % 60);
	}

	private static int now() {
		Calendar c = Calendar.getInstance();
		// The local wall clock in minutes since midnight, e.g. 14:07 gives 847.
		return c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);
	}

	/** 含现在的开放时段 */
	private static String open() {
		// An hour on either side of now, clamped to the same day: at 00:20 this gives
		// "00:00-01:20", and at 23:30 it gives "22:30-23:59".
		return hm(Math.max(0, now() - 60)) + "-" + hm(Math.min(23 * 60 + 59, now() + 60));
	}

	/** 不含现在的开放时段 */
	private static String closed() {
		// From 01:00 on, the first half hour of the day is already over. Before 01:00, for example
		// at 00:45, 23:00-23:30 is still ahead, so neither window contains now.
		return now() >= 60 ? "00:00-00:30" : "23:00-23:30";
	}

	/** 园所在服务器上设的各摄像头（CAM0001…）开放时段，写入服务器的状态文件 */
	private static void openHours(String... hours) throws Exception {
		// Reads the whole state, replaces only the "monitors" array and writes it back, leaving
		// every other collection as it was.
		File f = new File("target/server/state.json");
		JsonObject db = new JsonParser().parse(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
		JsonArray list = new JsonArray();
		for (int i = 0; i < hours.length; i++) {
			JsonObject m = new JsonObject();
			// Argument i becomes camera CAM000(i+1), so the order of the arguments is the order of
			// the cameras.
			m.addProperty("id", "CAM000" + (i + 1));
			m.addProperty("school_id", "100");
			m.addProperty("class_id", "200");
			m.addProperty("type", "1");
			m.addProperty("open_time", hours[i]);
			list.add(m);
		}
		db.add("monitors", list);
		ServerState.write(db);
	}

	/** 办公页的“视频监控”格子（点的是格子的图标） */
	private void openMonitorTile() {
		host.pick("办公");
		host.waitFor(1);
		// The tile is found by its label text, and the click goes to the imgIcon view under the
		// label's parent.
		View name = AppHost.findText(host.current().getWindow().getDecorView(), "视频监控");
		((ViewGroup) name.getParent()).findViewById(R.id.imgIcon).performClick();
		host.settle();
	}

	/** 列表里显示的某一种行（devok 开放中，devnotv 未开放）的名字 */
	private List<String> rows(String id) {
		List<String> names = new ArrayList<String>();
		ListView list = (ListView) host.find("listview");
		// The row view id is resolved from its name at run time.
		int resId = list.getResources().getIdentifier(id, "id", list.getContext().getPackageName());
		// Only rows that are currently laid out are children of the list, so rows scrolled out of
		// view are not read.
		for (int i = 0; i < list.getChildCount(); i++) {
			View v = list.getChildAt(i).findViewById(resId);
			// Only rows where that view is shown are taken, which sorts the rows by kind.
			if (v.isShown()) {
				names.add(((TextView) v).getText().toString());
			}
		}
		return names;
	}

	@Test
	public void cameraViewerPlaysSwitchesAndClosesWhenOpenTimeEnds() throws Exception {
		// Cameras one to three are within open hours, and camera four is not.
		openHours(open(), open(), open(), closed());
		host.login("13800000001", "123456", 0); // 乐乐妈妈（1001）有视频平台账号
		openMonitorTile();
		assertTrue(host.waitForText("大一班教室", 15));
		assertEquals(Arrays.asList("大一班教室", "户外操场"), rows("devok"));
		assertEquals(Arrays.asList("午睡室", "图书角"), rows("devnotv")); // 午睡室离线，图书角不在开放时段

		host.item("listview", 0);
		host.waitFor(2);
		assertTrue(host.current() instanceof PlayActivity);
		assertEquals("大一班教室", ((TextView) host.find("tile")).getText().toString());
		host.tap("sel_device");
		host.pick("户外操场");
		host.waitFor(2);
		assertEquals("户外操场", ((TextView) host.find("tile")).getText().toString());

		// Camera two's hours no longer include now while it is playing. The player has up to 25 s
		// to notice and end the stream.
		openHours(open(), closed(), open(), closed()); // 户外操场的开放时间到了
		assertTrue(host.waitForText("当前播放已结束", 25));
		host.dialog("返回");
		assertTrue(host.current() instanceof DeviceListActivity1);
	}

	/** 平台回绝（套餐到期）的摄像头打不开 */
	@Test
	public void cameraWithExpiredPlanIsRefused() throws Exception {
		// All four cameras are within open hours, so the refusal of the fourth one (row index 3)
		// does not come from the schedule.
		openHours(open(), open(), open(), open());
		host.login("13800000001", "123456", 0);
		openMonitorTile();
		assertTrue(host.waitForText("图书角", 15));
		host.item("listview", 3);
		host.waitFor(2);
		assertTrue(host.current() instanceof DeviceListActivity1);
		assertEquals("暂时无法打开摄像头,请稍后再试", ShadowToast.getTextOfLatestToast());
	}

	/** 没有视频平台账号的家长进不了监控 */
	@Test
	public void cameraViewerNeedsDeviceAccount() throws Exception {
		// This parent has no video platform account, so the tile is refused with a toast and the
		// main screen stays on top.
		host.login("13800000002", "123456", 0);
		openMonitorTile();
		assertTrue(host.current() instanceof MainActivity);
		assertEquals("视眼暂时失明，请联系园所管理员", ShadowToast.getTextOfLatestToast());
	}

	// ---------------------------------------------------------------- 上传下载演示页

	private static final File SERVER_UPLOADS = new File("target/server/files/upload/original");
	/**
	 * The file the demo screen downloads, used as the expected content.
	 */
	private static final File SERVER_VIDEO = new File("target/server/files/original/group1/M00/00/B5/CoQtrVdgtoCAJN7aAHDeSa6oSDc331.mp4");

	/** 登录页的“登录确定网址”打开演示页；返回饼图上先后显示过的文字 */
	private List<String> openUploadScreen() {
		// Starts at the launch screen, and if the guide pages come up first, back leaves them.
		host.launch(com.talsarel.personreadbean.login.StartAnimalAct.class);
		if (host.current() instanceof com.talsarel.personreadbean.login.GuidePageActivity) {
			host.back();
		}
		host.tap("loginOkHttpId");
		// Every text set on the civ view is appended in order, so a test can check the first text,
		// the last text and any in between. Tests clear the list between steps.
		final List<String> shown = new ArrayList<String>();
		((TextView) host.find("civ")).addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void afterTextChanged(Editable s) {
				shown.add(s.toString());
			}
		});
		return shown;
	}

	/** 手机上的 /sdcard/1.JPG */
	private static byte[] photo(int size) throws Exception {
		// Fills size random bytes and puts the JPEG start-of-image marker 0xFF 0xD8 in front. The
		// array is returned so it can be compared with what the server stores.
		byte[] data = new byte[size];
		new Random().nextBytes(data);
		data[0] = (byte) 0xff;
		data[1] = (byte) 0xd8;
		Files.write(new File(Environment.getExternalStorageDirectory(), "1.JPG").toPath(), data);
		return data;
	}

	/** 服务器存下的、内容与 data 相同的上传文件个数 */
	private static int stored(byte[] data) throws Exception {
		int n = 0;
		File[] days = SERVER_UPLOADS.listFiles();
		for (int i = 0; days != null && i < days.length; i++) {
			for (File f : days[i].listFiles()) {
				// The length is checked first, so files of another size are never read in full.
				if (f.length() == data.length && Arrays.equals(Files.readAllBytes(f.toPath()), data)) {
					n++;
				}
			}
		}
		return n;
	}

	private static boolean hasPercent(List<String> shown) {
		for (String s : shown) {
			if (s.endsWith("%")) {
				return true;
			}
		}
		return false;
	}

	private void waitForText(List<String> shown, String text) {
		// At most 100 waits of 0.1 s, about 10 s. A timeout just returns, and the assertions that
		// follow report it.
		for (int i = 0; i < 100 && !shown.contains(text); i++) {
			host.waitFor(0.1);
		}
	}

	@Test
	public void uploadAndDownloadWithProgress() throws Exception {
		List<String> shown = openUploadScreen();
		host.tap("sendGet"); // 还没有 1.JPG：出错，之后的上传照常
		waitForText(shown, "出错");
		assertEquals("出错", shown.get(shown.size() - 1));
		shown.clear();
		// A 300 KiB photo.
		byte[] data = photo(300 * 1024);
		host.tap("sendGet");
		waitForText(shown, "完成");
		// The order on screen is the uploading text first, at least one percentage after it, and
		// the done text last.
		assertEquals("上传中...", shown.get(0));
		assertTrue(shown.toString(), hasPercent(shown));
		assertEquals("完成", shown.get(shown.size() - 1));
		// Exactly one stored file has this content, so the upload was stored once.
		assertEquals(1, stored(data));

		shown.clear();
		host.tap("download_action");
		waitForText(shown, "下载完成");
		assertEquals("下载中", shown.get(0));
		// Download progress reaches exactly "100.0%".
		assertTrue(shown.contains("100.0%"));
		assertEquals("下载完成", shown.get(shown.size() - 1));
		File got = new File(Environment.getExternalStorageDirectory(), "temp/test.mp4");
		assertArrayEquals(Files.readAllBytes(SERVER_VIDEO.toPath()), Files.readAllBytes(got.toPath()));
	}

	/** 上传、下载开始后马上取消：都以出错结束，服务器没存下，手机上没有完整的视频 */
	@Test
	public void uploadAndDownloadCancelled() throws Exception {
		List<String> shown = openUploadScreen();
		// 8 << 20 bytes is 8 MiB, large enough that the transfer is still under way when cancel is
		// clicked straight after.
		byte[] data = photo(8 << 20);
		host.find("sendGet").performClick();
		host.find("cancel_action").performClick();
		waitForText(shown, "出错");
		assertEquals("出错", shown.get(shown.size() - 1));

		host.find("download_action").performClick();
		host.find("download_cancle").performClick();
		waitForText(shown, "下载出错");
		assertEquals("下载出错", shown.get(shown.size() - 1));
		// The partial file is shorter than the server's video, and a missing file has length 0.
		assertTrue(new File(Environment.getExternalStorageDirectory(), "temp/test.mp4").length() < SERVER_VIDEO.length());
		// One more second, so a late write on the server would show up before counting.
		host.waitFor(1);
		assertEquals(0, stored(data));
	}
}
