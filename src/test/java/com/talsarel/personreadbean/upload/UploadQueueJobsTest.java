/*
 * Exercises two upload paths of the app against the local stub server, reading results from the
 * server's state.json file rather than from the app. One test feeds UploadFileBean tasks straight
 * into UploadService's shared manager, opens the upload list from IndexActivity and drives its
 * stop and start buttons, checking each task's status and the album's photo count. The other
 * starts UploadFileService, queues a ClassDynamicInfoRo post with one image and waits for the
 * callback that reports publishing. The helpers make seeded random PNGs and read the server state.
 */
package com.talsarel.personreadbean.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talsarel.personreadbean.IndexActivity;
import com.talsarel.personreadbean.common.pojo.LocalImageInfo;
import com.talsarel.personreadbean.common.ro.ClassDynamicInfoRo;
import com.talsarel.personreadbean.common.util.UserUtil;
import com.talsarel.personreadbean.service.UploadFileService;

import host.AppHost;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class UploadQueueJobsTest {
	/**
	 * Every task in the queue test uses this endpoint with the same parameters, so all uploads
	 * land in album 5001, whose photo count measures progress.
	 */
	private static final String AGENCY_UPLOAD = "http://upload.example/api/client.php?action=agency:upload";

	@BeforeClass
	public static void server() {
		AppHost.startServer();
	}

	/**
	 * The album upload queue, opened from the older main screen's upload tile: a task whose file cannot be read fails and
	 * holds the queue; pausing all and starting again retries it (its file now there), the next one and those added while
	 * paused, with their progress.
	 */
	@Test
	public void queueFailsPausesAndResumes() throws Exception {
		AppHost host = new AppHost(System.out);
		host.login("13800000002", "123456", 0);
		host.launch(IndexActivity.class);
		// Counted before anything is queued, so later checks compare against the album's starting
		// size, which earlier runs may have grown.
		int before = photoCount("5001");
		// The path names a file that doesn't exist yet; nanoTime keeps the name unique, so the
		// later Files.copy never meets a file left by an earlier run.
		File missing = new File(RuntimeEnvironment.getApplication().getCacheDir(), "later" + System.nanoTime() + ".jpg");
		UploadFileBean first = new UploadFileBean(AGENCY_UPLOAD, missing.getPath(), new UploadParams("1003", "5001"));
		UploadFileBean second = new UploadFileBean(AGENCY_UPLOAD, png("second").getPath(), new UploadParams("1003", "5001"));
		// Messages the manager sends through this handler run on the main looper, which only
		// advances inside AppHost's waits and taps.
		Handler callerHandler = new Handler(Looper.getMainLooper());
		UploadService.getmUploadManager().addTask(first, callerHandler);
		UploadService.getmUploadManager().addTask(second, callerHandler);
		host.tap("upload_bg");
		assertTrue(host.current() instanceof UploadListActivity);
		// Waits up to 10 s for the failure text of the unreadable first task.
		assertTrue(host.waitForText("上传失败...", 10));
		host.waitFor(2);
		// The first task ends at status 3 while the second stays at -1 and the album gains
		// nothing, so the failure holds the queue.
		assertEquals(3, first.getStatus());
		assertEquals(-1, second.getStatus());
		assertEquals(before, photoCount("5001"));

		host.tap("stop_bt");
		assertEquals("所有任务已暂停!", ShadowToast.getTextOfLatestToast());
		// The missing file appears only after pausing; the count, unchanged two seconds later,
		// shows that a paused queue doesn't pick it up by itself.
		Files.copy(png("first").toPath(), missing.toPath());
		host.waitFor(2);
		assertEquals(before, photoCount("5001"));
		// tasks added while all are paused start with them
		UploadFileBean third = new UploadFileBean(AGENCY_UPLOAD, png("third").getPath(), new UploadParams("1003", "5001"));
		UploadFileBean fourth = new UploadFileBean(AGENCY_UPLOAD, png("fourth").getPath(), new UploadParams("1003", "5001"));
		// Added while everything is paused; they must run once start is pressed, not before.
		UploadService.getmUploadManager().addTask(third, callerHandler);
		UploadService.getmUploadManager().addTask(fourth, callerHandler);

		host.tap("start_ibt");
		assertEquals("所有任务已开始！", ShadowToast.getTextOfLatestToast());
		// Polls every 0.2 s, at most 100 times (20 s), until all four photos are on the server;
		// the further second gives the tasks time to record their final status before the checks.
		for (int i = 0; i < 100 && photoCount("5001") < before + 4; i++) {
			host.waitFor(0.2);
		}
		host.waitFor(1);
		assertEquals(before + 4, photoCount("5001"));
		// Every task ends at status 0, and the second one reports progress 100.
		assertEquals(0, first.getStatus());
		assertEquals(0, second.getStatus());
		assertEquals(0, third.getStatus());
		assertEquals(0, fourth.getStatus());
		assertEquals(100, second.getProgress());
	}

	/** The older upload service, as its API is driven: a photo post is uploaded, then published to the class circle. */
	@Test
	public void uploadFileServicePublishesAPhotoPost() throws Exception {
		AppHost host = new AppHost(System.out);
		host.login("13800000002", "123456", 0);
		// Started through the application, so settle lets AppHost build the service from the
		// started intent before getService is read.
		RuntimeEnvironment.getApplication().startService(new Intent(RuntimeEnvironment.getApplication(), UploadFileService.class));
		host.settle();
		final List<String> results = new ArrayList<String>();
		UploadFileService service = UploadFileService.getService();
		// Only onCallBackMain records anything; each call is stored as flag and notices joined by
		// a space.
		service.setCallBackMain(new UploadFileService.ServiceCallBackMainListener() {
			public void onCallBackMain(String flag, String notices) {
				results.add(flag + " " + notices);
			}

			public void onUploadMain(String flag) {
			}

			public void onHideUploadFlag(String flag) {
			}
		});
		// The timestamp makes the message unique, so the post can be found in state.json among
		// posts from earlier runs.
		String message = "旧服务上传" + System.currentTimeMillis();
		ClassDynamicInfoRo ro = new ClassDynamicInfoRo();
		ro.setFlag("0");
		ro.setVideoFlag("0");
		ro.setNoPhotoFlag("1");
		ro.setMessage(message);
		ro.setAuthorid(Integer.parseInt(UserUtil.getmUser().getUserid()));
		ro.setAuthor("乐乐爸爸");
		ro.setClass_id(Integer.parseInt(UserUtil.getmUser().getClassid()));
		ro.setType("1");
		ro.setVisual_type(3);
		// One local PNG is attached through the post's chosen-image list.
		ro.getsChosenLocalImageInfoList().add(new LocalImageInfo(png("post").getPath()));
		service.getList().add(ro);
		service.uploadAnyFile();
		// Polls up to 50 times at 0.2 s (10 s) for the first callback; if none arrives,
		// results.get(0) throws.
		for (int i = 0; i < 50 && results.isEmpty(); i++) {
			host.waitFor(0.2);
		}
		assertEquals("0 成功发布，请刷新", results.get(0));
		JsonObject post = null;
		// Scans every post and keeps the last one with this message; if none matches, post stays
		// null and the next line throws.
		for (JsonElement e : state().getAsJsonArray("posts")) {
			if (message.equals(e.getAsJsonObject().get("message").getAsString())) {
				post = e.getAsJsonObject();
			}
		}
		// The stored picture path shows the image was uploaded before the post was published.
		assertTrue(post.get("picture").getAsString().startsWith("upload/original/"));
		// the thread that handed the upload on has ended: none waits on in its message loop
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			// Any live thread with a frame from a nested or anonymous class of UploadFileService
			// fails the test, naming that thread.
			for (StackTraceElement e : t.getStackTrace()) {
				assertFalse(t.getName(), e.getClassName().startsWith(UploadFileService.class.getName() + "$"));
			}
		}
	}

	// ---------------------------------------------------------------- helpers

	static File png(String name) throws Exception {
		BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
		// Seeding with the name's hash gives a name the same pixels on every call, while different
		// names give different images.
		Random r = new Random(name.hashCode());
		for (int x = 0; x < 64; x++) {
			for (int y = 0; y < 64; y++) {
				img.setRGB(x, y, r.nextInt(0xffffff));
			}
		}
		// Each call writes a new temp file whose name starts with the given name and ends in .png.
		File f = File.createTempFile(name, ".png");
		ImageIO.write(img, "png", f);
		return f;
	}

	static JsonObject state() throws Exception {
		// Reparses the stub server's state file on every call, so each read sees what the server
		// last wrote.
		return new JsonParser().parse(new String(Files.readAllBytes(new File("target/server/state.json").toPath()),
				StandardCharsets.UTF_8)).getAsJsonObject();
	}

	static int photoCount(String albumId) throws Exception {
		int n = 0;
		for (JsonElement e : state().getAsJsonArray("photos")) {
			// album_id is compared as a string; photos of other albums add zero.
			n += albumId.equals(e.getAsJsonObject().get("album_id").getAsString()) ? 1 : 0;
		}
		return n;
	}
}
