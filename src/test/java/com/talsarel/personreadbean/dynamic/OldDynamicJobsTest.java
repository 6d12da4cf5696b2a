package com.talsarel.personreadbean.dynamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talsarel.personreadbean.classDynamci.ClassDynamicDiggActivity;
import com.talsarel.personreadbean.classDynamci.ClassDynamicMainActivity;
import com.talsarel.personreadbean.classDynamci.ClassDynamicReplyActivity;
import com.talsarel.personreadbean.classDynamci.ClassDynamicUploadActivity;
import com.talsarel.personreadbean.classalbum.ClassAlbumAddActivity;
import com.talsarel.personreadbean.classalbum.ClassAlbumListActivity;

import host.AppHost;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;

import javax.imageio.ImageIO;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

/**
 * The older class-dynamic screens and the class-circle screens that nothing in the app opens, each as
 * it is started. DynamicFragment is tab 1 of IndexActivity, which nothing starts and whose pager also builds a fragment
 * that works only inside MainActivity; it is hosted here alone in a FragmentActivity.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = AppHost.FrameScroller.class)
public class OldDynamicJobsTest {

	@BeforeClass
	public static void server() {
		AppHost.startServer();
	}

	/** A parent is logged in and the older dynamic list is shown. */
	static AppHost dynamicList() {
		AppHost.mediaStore();
		AppHost host = new AppHost(System.out);
		host.login("13800000002", "123456", 0);
		FragmentActivity a = host.launch(FragmentActivity.class);
		a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new DynamicFragment()).commit();
		host.settle();
		host.waitFor(3);
		return host;
	}

	static JsonObject post(String message) throws Exception {
		InputStreamReader in = new InputStreamReader(new FileInputStream("target/server/state.json"), "UTF-8");
		try {
			for (JsonElement e : new JsonParser().parse(in).getAsJsonObject().getAsJsonArray("posts")) {
				if (message.equals(e.getAsJsonObject().get("message").getAsString())) {
					return e.getAsJsonObject();
				}
			}
			return null;
		} finally {
			in.close();
		}
	}

	/** Publish a text with a picture from the gallery; it heads the list; open it and reply. */
	@Test
	public void olderDynamicIsPublishedWithPictureAndReplied() throws Exception {
		AppHost host = dynamicList();
		String text = "旧动态" + System.currentTimeMillis();
		host.tap("public_dynamic_rlt");
		host.type("txt_description", text);
		host.tap("btn_pic");
		File f = new File("target/old-dynamic.png");
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", f);
		host.answer(AppHost.gallery(f, "Camera", System.currentTimeMillis()));
		host.tap("btn_complete");
		host.waitFor(3);
		assertEquals("发布成功！", ShadowToast.getTextOfLatestToast());
		assertTrue(post(text).get("picture").getAsString().endsWith(".jpg"));
		host.pick(text);
		host.waitFor(3);
		assertTrue(host.current() instanceof DynamicDetails);
		String reply = "旧回复" + System.currentTimeMillis();
		host.type("reply_edt", reply);
		host.tap("reply_bt");
		host.waitFor(3);
		assertTrue(host.texts().contains(reply));
		JsonObject r = post(text).getAsJsonArray("reply").get(0).getAsJsonObject();
		assertEquals(reply, r.get("replay_message").getAsString());
		assertEquals("1003", r.get("send_id").getAsString());
	}

	/** Refused: publishing neither text nor picture (also a picture picked and removed), replying with nothing. */
	@Test
	public void olderDynamicRefusesEmptyPostAndEmptyReply() throws Exception {
		AppHost host = dynamicList();
		host.tap("public_dynamic_rlt");
		host.tap("btn_complete");
		assertEquals("内容、图片不能同时为空!", ShadowToast.getTextOfLatestToast());
		host.tap("btn_pic");
		File f = new File("target/old-dynamic-removed.png");
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", f);
		host.answer(AppHost.gallery(f, "Camera", System.currentTimeMillis()));
		host.tap("btn_delete");
		ShadowToast.reset();
		host.tap("btn_complete");
		host.waitFor(3);
		assertEquals("内容、图片不能同时为空!", ShadowToast.getTextOfLatestToast());
		host.back();
		android.widget.ListView list = ((com.talsarel.personreadbean.common.view.PullToRefreshListView) host.find("listView")).getRefreshableView();
		host.pick(((com.talsarel.personreadbean.common.pojo.DynamicClass) list.getItemAtPosition(1)).getMessage());
		host.waitFor(3);
		host.tap("reply_bt");
		assertEquals("内容不能为空!", ShadowToast.getTextOfLatestToast());
	}

	/** The test screens of the old interface (fixed class 576, post 4113) and the class album picker, as each is started. */
	@Test
	public void screensNothingOpensShowWhatTheirCallsGive() throws Exception {
		AppHost host = new AppHost(System.out);
		host.login("13800000002", "123456", 0);
		host.launch(ClassDynamicMainActivity.class);
		host.waitFor(3);
		assertEquals("加载班级圈信息成功", ShadowToast.getTextOfLatestToast());
		host.launch(ClassDynamicDiggActivity.class);
		host.waitFor(3);
		assertEquals("动态不存在", ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		host.launch(ClassDynamicReplyActivity.class);
		host.waitFor(3);
		assertEquals("动态不存在", ShadowToast.getTextOfLatestToast());
		android.net.ConnectivityManager cm = (android.net.ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
		android.net.NetworkInfo wifi = cm.getActiveNetworkInfo();
		Shadows.shadowOf(cm).setActiveNetworkInfo(null);
		host.launch(ClassDynamicUploadActivity.class);
		assertEquals("上传文件异常", ShadowToast.getTextOfLatestToast());
		Shadows.shadowOf(cm).setActiveNetworkInfo(wifi);
		host.launch(ClassAlbumListActivity.class);
		host.waitFor(3);
		host.tapIn("六一儿童...", "imageView");
		Activity add = host.current();
		assertTrue(add instanceof ClassAlbumAddActivity);
		assertEquals("5201", add.getIntent().getStringExtra("albumId"));
		assertEquals("同时发布到宝宝里程", ((TextView) host.find("class_album_name")).getText().toString());
	}
}
