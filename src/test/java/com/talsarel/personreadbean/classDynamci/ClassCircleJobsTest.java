/*
 * Runs end-to-end Robolectric tests of class circle posts, post detail, one person's posts, local
 * picture preview, school notices and background uploads, against a local server started once.
 * Server state is read by parsing the server's state.json file afresh on each lookup. Pending
 * posts are checked in the phone's own SQLite database. Tests act as two parents by logging in
 * again with a new AppHost for each switch, and they put timestamps in texts so rows left from
 * earlier runs never match. online switches the phone's network through the ConnectivityManager
 * shadow, and each login turns it back on.
 */
package com.talsarel.personreadbean.classDynamci;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talsarel.personreadbean.R;
import com.talsarel.personreadbean.classalbum.ClassAlbumAddActivity;
import com.talsarel.personreadbean.classalbum.LocalAlbumListActivity;
import com.talsarel.personreadbean.classalbum.PersonDynamicListActivity;
import com.talsarel.personreadbean.classalbum.PreviewPicBrowseActivity;
import com.talsarel.personreadbean.common.Cache;
import com.talsarel.personreadbean.index.album.AlbumJobsTest;
import com.talsarel.personreadbean.common.pojo.ClassDynamicShowInfo;
import com.talsarel.personreadbean.common.util.StorageUtils;
import com.talsarel.personreadbean.constant.FamilyConstant;

import host.AppHost;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.util.ArrayList;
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
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** The class circle (post, detail, one person's posts, preview), school notices and background uploads. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = AppHost.FrameScroller.class)
public class ClassCircleJobsTest {

	static final String NOTICE = "本周五上午组织秋游，请家长为孩子准备水和零食。";

	@BeforeClass
	public static void server() {
		AppHost.startServer();
	}

	// ---------------------------------------------------------------- helpers of this area

	static File png(String name) throws Exception {
		// Writes a blank 40x30 RGB image under target on each call, overwriting any earlier file
		// of the same name.
		File f = new File("target/" + name + ".png");
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", f);
		return f;
	}

	/** The phone's network goes away or comes back. */
	static void online(boolean on) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// On gives a connected Wi-Fi network info; off sets no active network at all, which is
		// what the app sees as offline.
		Shadows.shadowOf(cm).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
	}

	static AppHost login(String phone) {
		// Turning the network on here means a test that went offline still gets a connected phone
		// at its next login.
		AppHost.mediaStore();
		online(true);
		// A fresh host per login, so each parent is driven through its own AppHost while the
		// server keeps every change.
		AppHost host = new AppHost(System.out);
		host.login(phone, "123456", 0);
		host.waitFor(2);
		return host;
	}

	/** From the home screen: a photo from the camera with the given text, saved (the upload goes on in the background). */
	static void write(AppHost host, String text) throws Exception {
		// Opens the post screen and answers its camera request with a generated image, then types
		// the text; it does not save, so callers can change the post before tapping save.
		host.tap("img_write_dynamic");
		host.tap("btn_baby_photo");
		host.answer(png("post"));
		host.type("class_album_content", text);
	}

	static void post(AppHost host, String text) throws Exception {
		write(host, text);
		host.tap("btn_save");
		host.waitFor(4);
	}

	/** Pulls the home feed down (it reloads) and scrolls to the post that reads the given text; false when it is not there. */
	static boolean feedShows(AppHost host, String text) {
		// Drags from 5% to 90% of the list height along its middle, a pull-down gesture that makes
		// the feed reload before it is searched.
		host.drag("pullList", 0.5f, 0.05f, 0.5f, 0.9f);
		host.waitFor(3);
		ListView list = (ListView) host.find("listview");
		for (int i = 0; i < list.getCount(); i++) {
			Object o = list.getItemAtPosition(i);
			if (o instanceof ClassDynamicShowInfo && text.equals(((ClassDynamicShowInfo) o).getMessage())) {
				// Scrolling to the found position brings its row on screen, so later taps by text
				// inside it can reach it.
				host.scrollTo("listview", i);
				return true;
			}
		}
		return false;
	}

	static void openPost(AppHost host, String text) {
		// Fails at once when the post is missing, before trying to open it.
		assertTrue(feedShows(host, text));
		host.pick(text);
		host.waitFor(2);
	}

	static JsonObject state() throws Exception {
		// The whole state file is parsed on every call, so each lookup sees the server's latest
		// writes; the reader is closed even when parsing fails.
		InputStreamReader in = new InputStreamReader(new FileInputStream("target/server/state.json"), "UTF-8");
		try {
			return new JsonParser().parse(in).getAsJsonObject();
		} finally {
			in.close();
		}
	}

	/** The server's row of the given collection whose field has the given value, or null. */
	static JsonObject row(String collection, String field, String value) throws Exception {
		// Returns the first object of the collection that matches, or null. Missing and JSON-null
		// fields are skipped, and values are compared as strings, so a numeric field holding 8001
		// matches "8001".
		for (JsonElement e : state().getAsJsonArray(collection)) {
			JsonElement v = e.getAsJsonObject().get(field);
			if (v != null && !v.isJsonNull() && value.equals(v.getAsString())) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** The values of one field of the given array's objects. */
	static List<String> values(JsonObject o, String array, String field) {
		List<String> list = new ArrayList<String>();
		for (JsonElement e : o.getAsJsonArray(array)) {
			// Every object in the array must carry the field; tests compare the list's toString,
			// such as a one-name list printing in brackets.
			list.add(e.getAsJsonObject().get(field).getAsString());
		}
		return list;
	}

	/** The posts of the given text waiting in the phone's database for the upload service. */
	static int drafts(String text) {
		// Counts rows saved with this message and a non-empty uid; rows with an empty uid are not
		// counted as waiting uploads.
		android.database.Cursor c = new com.talsarel.personreadbean.common.db.DataHelper(RuntimeEnvironment.getApplication()).getReadableDatabase()
				.rawQuery("SELECT uid FROM ClassDynamicShowInfo WHERE message = ? AND uid <> ''", new String[] { text });
		int n = c.getCount();
		// The cursor is closed once its count is read, so repeated calls do not keep it open.
		c.close();
		return n;
	}

	static String label(AppHost host) {
		// Reads the upload label straight from the current activity.
		return ((TextView) host.current().findViewById(R.id.upload_count)).getText().toString();
	}

	// ---------------------------------------------------------------- 1 post with photos

	/** A camera photo, a classmate @-mentioned, a milestone album and "partly visible"; the service posts it. */
	@Test
	public void photoPostWithMentionMilestoneAndVisibilityReachesServerAndFeed() throws Exception {
		AppHost host = login("13800000002");
		// The timestamp makes the text unique, so row lookups by message find only this run's
		// post.
		String text = "画画" + System.currentTimeMillis();
		write(host, text);
		assertTrue(host.current() instanceof ClassAlbumAddActivity);
		host.tap("select_householder_btn");
		host.waitFor(2);
		host.pick("朵朵");
		host.tap("finish");
		host.tap("sel_mileage_rel");
		host.waitFor(2);
		host.pick("第一次画画");
		host.tap("finish");
		host.tap("fb_function");
		host.tap("somelay");
		host.tap("ok");
		// Choosing the partly visible option changes the label on the post screen before saving.
		assertEquals("部分可见", ((TextView) host.find("search_function")).getText().toString());
		host.tap("btn_save");
		host.waitFor(4);
		assertEquals("上传完毕，请刷新", ShadowToast.getTextOfLatestToast());
		JsonObject post = row("posts", "message", text);
		assertTrue(post.get("picture").getAsString().endsWith(".png"));
		// The partly visible choice is stored as visual_type 2, and the chosen milestone as album
		// 5101 on both the post and its batch.
		assertEquals(2, post.get("visual_type").getAsInt());
		assertEquals("5101", post.get("albums_id").getAsString());
		assertEquals("[朵朵]", values(post, "attention", "member_name").toString());
		assertEquals("5101", row("batches", "message", text).get("album_id").getAsString());
		assertTrue(feedShows(host, text));
		// a post with one picture shows it without the "more" overlay
		ListView list = (ListView) host.find("listview");
		View item = null;
		for (int i = 0; i < list.getChildCount(); i++) {
			// Keeps the last child that shows the text; only laid-out children are checked, which
			// is why feedShows scrolled to the post first.
			item = AppHost.findText(list.getChildAt(i), text) != null ? list.getChildAt(i) : item;
		}
		// The single picture has an image view, and any more overlay in the row stays hidden.
		assertFalse(new ViewsWithId(item, R.id.imageView).isEmpty());
		for (View more : new ViewsWithId(item, R.id.more)) {
			assertFalse(more.isShown());
		}
	}

	/** Refused: with neither photo nor text the post is not saved. */
	@Test
	public void postWithoutPhotoOrTextIsRefused() throws Exception {
		AppHost host = login("13800000002");
		write(host, "");
		// The empty text plus deleting the only photo leaves a post with neither, which save must
		// refuse.
		host.tap("btn_delete");
		host.tap("btn_save");
		assertEquals("至少要上传照片或班级描述", ShadowToast.getTextOfLatestToast());
		assertTrue(host.current() instanceof ClassAlbumAddActivity);
	}

	// ---------------------------------------------------------------- 2 post a recorded video

	/** The screen MainActivity opens after a recording (its copy in the Qupai folder); the video is posted. */
	@Test
	public void recordedVideoIsPosted() throws Exception {
		AppHost host = login("13800000002");
		File dir = new File(FamilyConstant.QUPAI_APP_DIR);
		dir.mkdirs();
		File video = new File(dir, "rec" + System.currentTimeMillis() + ".mp4");
		// Writes a short byte header as the video file; only its path and the .mp4 name matter to
		// the checks below.
		Files.write(video.toPath(), new byte[] { 0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2' });
		File cover = new File(dir, "rec.png");
		// The cover is replaced each run, so repeated runs do not fail on an existing file.
		Files.copy(png("cover").toPath(), cover.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		// The video screen is launched directly with the video and cover paths as extras.
		Intent intent = new Intent(host.current(), ClassDynamicVideoAddActivity.class);
		intent.putExtra("videoPath", video.getPath());
		intent.putExtra("lastImgFilePath", cover.getPath());
		host.launch(intent);
		String text = "视频" + System.currentTimeMillis();
		host.type("class_album_content", text);
		host.tap("btn_save");
		host.waitFor(4);
		JsonObject post = row("posts", "message", text);
		// A video post is stored with type 1 and an .mp4 picture, and no pending row is left once
		// it has uploaded.
		assertEquals("1", post.get("type").getAsString());
		assertTrue(post.get("picture").getAsString().endsWith(".mp4"));
		assertEquals(0, drafts(text));
	}

	// ---------------------------------------------------------------- 3 a post's detail

	/** Another parent comments; the author likes, replies to that comment, deletes the reply, shares, deletes the post. */
	@Test
	public void postDetailLikeCommentReplyDeleteAndShare() throws Exception {
		AppHost host = login("13800000002");
		String text = "详情" + System.currentTimeMillis();
		post(host, text);
		// The tid is kept because the post is later looked up after deletion, when no message
		// lookup would work.
		String tid = row("posts", "message", text).get("tid").getAsString();
		AppHost other = login("13800000001");
		openPost(other, text);
		other.type("pl_add_tv", "真棒");
		other.tap("pl_send_tv");
		other.waitFor(2);
		// Logging in again gives the author a fresh host that sees the other parent's comment.
		host = login("13800000002");
		openPost(host, text);
		assertTrue(host.current() instanceof ClassDynamicDetailActivity);
		host.tap("dynamic_dz_bt");
		host.waitFor(2);
		// The like list holds only the author's user id.
		assertEquals("[1003]", values(row("posts", "tid", tid), "digg", "userid").toString());
		host.pick("真棒");
		host.type("pl_add_tv", "谢谢");
		host.tap("pl_send_tv");
		host.waitFor(2);
		// The author's reply sits at index 1, after the other parent's comment at index 0.
		JsonObject reply = row("posts", "tid", tid).getAsJsonArray("reply").get(1).getAsJsonObject();
		assertEquals("谢谢", reply.get("replay_message").getAsString());
		assertEquals("乐乐妈妈", reply.get("reply_name").getAsString());
		host.tapIn("谢谢", "delete_pl");
		host.waitFor(2);
		assertEquals("删除评论成功", ShadowToast.getTextOfLatestToast());
		// Deleting the reply leaves only the first comment on the server.
		assertEquals("[真棒]", values(row("posts", "tid", tid), "reply", "replay_message").toString());
		host.tap("edit");
		host.tap("btn_upload_img");
		host.pick("微信");
		String shared = ShadowLog.getLogsForTag("UMSocialService").get(ShadowLog.getLogsForTag("UMSocialService").size() - 1).msg;
		// The last share log must name the chosen platform and the share page for this tid and
		// user 1003.
		assertTrue(shared, shared.contains("WEIXIN") && shared.contains("dynamic_share/t" + tid + "_b1003_f1.htm"));
		host.tap("edit");
		host.tap("btn_delete");
		host.waitFor(2);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertNull(row("posts", "tid", tid));
		// After deletion the reloaded feed no longer holds the post.
		assertFalse(feedShows(host, text));
	}

	/** Refused: an empty comment, a reply to one's own comment, deleting another parent's post. */
	@Test
	public void detailRefusesEmptyCommentOwnReplyAndOthersPostDeletion() throws Exception {
		AppHost other = login("13800000001");
		String text = "别人的" + System.currentTimeMillis();
		post(other, text);
		String tid = row("posts", "message", text).get("tid").getAsString();
		AppHost host = login("13800000002");
		openPost(host, text);
		// Tapping send before typing anything triggers the empty-comment refusal.
		host.tap("pl_send_tv");
		assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
		String mine = "我的" + System.currentTimeMillis();
		host.type("pl_add_tv", mine);
		host.tap("pl_send_tv");
		host.waitFor(2);
		host.pick(mine);
		// Picking one's own comment to reply to is refused with a toast.
		assertEquals("自己不能回复评论自己", ShadowToast.getTextOfLatestToast());
		host.tap("edit");
		host.tap("btn_delete");
		assertEquals("该条动态你没有权限删除", ShadowToast.getTextOfLatestToast());
		// The refused deletion leaves the post stored with only this parent's comment.
		assertEquals("[" + mine + "]", values(row("posts", "tid", tid), "reply", "replay_message").toString());
	}

	// ---------------------------------------------------------------- 4 one person's posts, the preview

	/** The author's avatar in the feed opens the author's posts; a post there opens its detail. */
	@Test
	public void personPostsListOpensDetail() throws Exception {
		AppHost host = login("13800000002");
		String text = "个人" + System.currentTimeMillis();
		post(host, text);
		assertTrue(feedShows(host, text));
		// Tapping the avatar inside the post's row opens that author's post list.
		host.tapIn(text, "teacher_icon");
		host.waitFor(3);
		assertTrue(host.current() instanceof PersonDynamicListActivity);
		host.scrollTo("listview", 0);
		// The list shows a date header for today, ending in a newline.
		assertTrue(host.texts().contains("今天\n"));
		host.pick(text);
		host.waitFor(2);
		assertTrue(host.current() instanceof ClassDynamicDetailActivity);
		assertEquals(text, ((TextView) host.find("dynamic_message")).getText().toString());
	}

	/** Pictures chosen in the local album picker are previewed, saved and shared, then handed to the post screen. */
	@Test
	public void chosenPicturesArePreviewedSavedSharedAndPosted() throws Exception {
		AppHost host = login("13800000002");
		// Two images are put in a Camera folder so the local picker has something to show.
		AlbumJobsTest.camera("Camera", "gallery1", 0);
		AlbumJobsTest.camera("Camera", "gallery2", 0);
		host.launch(LocalAlbumListActivity.class);
		host.waitFor(2);
		// Clicks the first two image views in the folder list, in layout order.
		ViewsWithId images = new ViewsWithId(host.find("local_folder_List"), R.id.imageView);
		images.get(0).performClick();
		images.get(1).performClick();
		host.settle();
		// The confirm button counts the two chosen pictures against a limit of 50.
		assertEquals("确认(2/50)", ((TextView) host.find("finish")).getText().toString());
		host.tap("look_album");
		host.waitFor(2);
		assertTrue(host.current() instanceof PreviewPicBrowseActivity);
		assertEquals("1/2", ((TextView) host.find("title_tv")).getText().toString());
		// A missing save folder lists as null, so the count before saving falls back to 0.
		int saved = new File(StorageUtils.getAlbumSaveDir()).list() == null ? 0 : new File(StorageUtils.getAlbumSaveDir()).list().length;
		host.tap("save_bt");
		assertEquals("已保存到SD卡根目录下digit/djt_album文件夹内！", ShadowToast.getTextOfLatestToast());
		assertTrue(new File(StorageUtils.getAlbumSaveDir()).list().length > saved);
		host.tap("share_imgb");
		// The last intent sent outside the app is a chooser wrapping an ACTION_SEND that carries
		// an image stream.
		Intent chooser = host.outsideIntents().get(host.outsideIntents().size() - 1);
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
		host.back();
		host.tap("finish");
		assertTrue(host.current() instanceof ClassAlbumAddActivity);
		// The chosen pictures reach the post screen through a static cache list, which holds both.
		assertEquals(2, Cache.sChosenLocalImageInfoList.size());
	}

	/** The views with the given id inside a view, in order. */
	static class ViewsWithId extends ArrayList<View> {
		ViewsWithId(View v, int id) {
			add(v, id);
		}

		/**
		 * Walks depth first, adding a view before its children, so matches come in layout order
		 * and the root itself counts when it has the id.
		 */
		private void add(View v, int id) {
			if (v.getId() == id) {
				add(v);
			}
			if (v instanceof android.view.ViewGroup) {
				for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
					add(((android.view.ViewGroup) v).getChildAt(i), id);
				}
			}
		}
	}

	// ---------------------------------------------------------------- 5 school notices

	/** A notice's readers; one parent comments, another replies to it and deletes the reply. */
	@Test
	public void noticeReadersCommentReplyAndDelete() throws Exception {
		AppHost other = login("13800000001");
		other.tap("index_notice");
		other.waitFor(3);
		assertTrue(other.current() instanceof NoticeListActivity);
		other.pick(NOTICE);
		other.waitFor(3);
		String comment = "收到" + System.currentTimeMillis();
		other.type("pl_add_tv", comment);
		other.tap("pl_send_tv");
		other.waitFor(2);
		assertEquals("回复成功", ShadowToast.getTextOfLatestToast());
		AppHost host = login("13800000002");
		host.tap("index_notice");
		host.waitFor(3);
		host.pick(NOTICE);
		host.waitFor(3);
		assertTrue(host.current() instanceof NoticeDetailActivity);
		assertTrue(host.texts().contains("乐乐爸爸"));
		assertFalse(host.texts().contains("聊天消息"));
		// Read and unread counts are shown as plain numbers, and together they cover the notice's
		// 3 readers.
		int read = Integer.parseInt(((TextView) host.find("tag_read_num")).getText().toString());
		int unread = Integer.parseInt(((TextView) host.find("tag_unRead_num")).getText().toString());
		assertEquals(3, read + unread);
		// The comment appears in the list as the commenter's name and the text joined by a colon.
		host.pick("乐乐:" + comment);
		String answer = "好的" + System.currentTimeMillis();
		host.type("pl_add_tv", answer);
		host.tap("pl_send_tv");
		host.waitFor(2);
		JsonObject reply = null;
		// Scans all comments of notice 8001 and keeps the last one whose content equals the reply.
		for (JsonElement e : row("notices", "message_id", "8001").getAsJsonArray("comment")) {
			if (answer.equals(e.getAsJsonObject().get("content").getAsString())) {
				reply = e.getAsJsonObject();
			}
		}
		// The reply is stored under author 1003 and names the commenter it answers.
		assertEquals("1003", reply.get("author_id").getAsString());
		assertEquals("乐乐", reply.get("reply_name").getAsString());
		host.pick("乐乐回复乐乐:" + answer);
		host.tap("btn_delete");
		host.waitFor(2);
		assertEquals("消息已删除", ShadowToast.getTextOfLatestToast());
		// Deleting the reply removes it from the server while the earlier comment stays.
		List<String> left = values(row("notices", "message_id", "8001"), "comment", "content");
		assertTrue(left.contains(comment));
		assertFalse(left.contains(answer));
	}

	/** Notices, other branches: an empty comment is refused; without network the list comes from the phone's cache. */
	@Test
	public void noticeEmptyCommentRefusedAndOfflineListFromCache() throws Exception {
		AppHost host = login("13800000002");
		host.tap("index_notice");
		host.waitFor(3);
		host.pick(NOTICE);
		host.waitFor(3);
		host.tap("pl_send_tv");
		// An empty reply is refused on the notice detail; going back twice returns to the home
		// screen.
		assertEquals("回复内容不能为空", ShadowToast.getTextOfLatestToast());
		host.back();
		host.back();
		online(false);
		host.tap("index_notice");
		host.waitFor(2);
		// Offline, the list shows the network error toast but still lists the notice from the
		// phone's cache.
		assertEquals(host.current().getString(R.string.net_error), ShadowToast.getTextOfLatestToast());
		assertTrue(host.texts().contains(NOTICE));
	}

	// ---------------------------------------------------------------- 7 background uploads

	/** A post saved without network stays a draft; the home screen's minute timer uploads it once online. */
	@Test
	public void draftIsUploadedByHomeTimerAfterFailedUpload() throws Exception {
		AppHost host = login("13800000002");
		String text = "草稿" + System.currentTimeMillis();
		online(false);
		post(host, text);
		// Saved offline, the post never reaches the server and stays as one pending row.
		assertNull(row("posts", "message", text));
		assertEquals(1, drafts(text));
		online(true);
		// 61 is chosen to run just past one tick of the timer, with the network back on.
		host.pass(61);
		host.waitFor(4);
		assertNotNull(row("posts", "message", text));
		assertEquals(0, drafts(text));
		List<String> counts = new ArrayList<String>();
		// Collects the uploadCount extras of upload broadcasts in the order they were sent.
		for (Intent i : Shadows.shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			if ("com.talsarel.personreadbean.upload".equals(i.getAction()) && i.getStringExtra("uploadCount") != null) {
				counts.add(i.getStringExtra("uploadCount"));
			}
		}
		// The counts must include 1 for the pending post and end with -1 once uploading is done.
		assertTrue(counts.toString(), counts.contains("1") && counts.get(counts.size() - 1).equals("-1"));
		assertEquals("上传完毕 ", label(host));
		// When the upload is done the label reads as finished and is hidden.
		assertEquals(View.GONE, host.current().findViewById(R.id.upload_count).getVisibility());
		assertTrue(feedShows(host, text));
	}
}
