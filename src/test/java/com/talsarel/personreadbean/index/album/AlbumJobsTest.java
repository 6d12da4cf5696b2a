package com.talsarel.personreadbean.index.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talsarel.personreadbean.CatPicActivity;
import com.talsarel.personreadbean.IndexActivity;
import com.talsarel.personreadbean.classalbum.ClassAlbumAddActivity;
import com.talsarel.personreadbean.common.Cache;
import com.talsarel.personreadbean.common.PictureBrowser.PictureBrowserActivity;
import com.talsarel.personreadbean.common.pojo.AlbumInfo;
import com.talsarel.personreadbean.common.pojo.PhotoInfo;
import com.talsarel.personreadbean.common.util.StorageUtils;
import com.talsarel.personreadbean.index.OrgPicBrowseActivity;
import com.talsarel.personreadbean.index.attendance.AttendanceActivity;
import com.talsarel.personreadbean.index.classactivies.OrgClassAlbumListActivity;
import com.talsarel.personreadbean.index.classactivies.OrgClassAlbumPicListActivity;
import com.talsarel.personreadbean.index.grow.OrgGrowAlbumActivity;
import com.talsarel.personreadbean.index.homecontact.HomeContactActivity;
import com.talsarel.personreadbean.index.notify.NotifiesActivity;
import com.talsarel.personreadbean.upload.UploadListActivity;

import host.AppHost;

import org.junit.Before;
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
public class AlbumJobsTest {

	@BeforeClass
	public static void server() {
		AppHost.startServer();
	}

	/** A fresh start of the app: what the app keeps in static fields of an earlier test's is gone. */
	@Before
	public void freshChoice() throws Exception {
		// a fresh start has no upload queue of an earlier test's (UploadService keeps it in a static field)
		java.lang.reflect.Field queue = com.talsarel.personreadbean.upload.UploadService.class.getDeclaredField("mUploadManager");
		queue.setAccessible(true);
		queue.set(null, null);
		// the card's folders, which StorageUtils finds once per start (Robolectric gives each test a new card)
		for (java.lang.reflect.Field f : StorageUtils.class.getDeclaredFields()) {
			if (java.lang.reflect.Modifier.isStatic(f.getModifiers()) && !java.lang.reflect.Modifier.isFinal(f.getModifiers())
					&& f.getType() == String.class) {
				f.setAccessible(true);
				f.set(null, null);
			}
		}
	}

	/** The older main screen as it is started: a user is logged in, then IndexActivity opens; each tile opens its screen. */
	@Test
	public void olderMainScreenTilesOpenTheirScreens() {
		AppHost host = new AppHost(System.out);
		host.login("13800000002", "123456", 0);
		host.launch(IndexActivity.class);
		String[] tiles = { "album_bg", "Attendance_icon_bg", "grow_bg", "class_activity_bg", "homecontact_bg", "notify_icon_bg", "upload_bg" };
		Class<?>[] screens = { OrgPersonAlbumPicListActivity.class, AttendanceActivity.class, OrgGrowAlbumActivity.class,
				OrgClassAlbumListActivity.class, HomeContactActivity.class, NotifiesActivity.class, UploadListActivity.class };
		for (int i = 0; i < tiles.length; i++) {
			host.tap(tiles[i]);
			host.waitFor(1);
			assertEquals(screens[i], host.current().getClass());
			if (screens[i] == OrgGrowAlbumActivity.class) {
				host.tap("nav_left_layout");
			} else {
				host.current().finish();
			}
			host.settle();
			assertEquals(IndexActivity.class, host.current().getClass());
		}
	}

	/** Class albums: the class's album list, its pictures, one full screen (browse to the next, save, share). */
	@Test
	public void classAlbumPicturesBrowseSaveAndShare() throws Exception {
		AppHost host = new AppHost(System.out);
		host.login("13800000002", "123456", 0);
		host.launch(IndexActivity.class);
		host.tap("class_activity_bg");
		assertTrue(host.waitForText("六一儿童节", 5));
		host.pick("六一儿童节");
		host.waitFor(2);
		assertTrue(host.current() instanceof OrgClassAlbumPicListActivity);
		assertTrue(host.texts().contains("六一儿童节"));
		ViewGroup grid = (ViewGroup) host.find("gridView");
		clickGridItem(grid, 1);
		host.waitFor(3);
		assertTrue(host.current() instanceof OrgPicBrowseActivity);
		assertTrue(host.texts().contains("2/2"));
		host.tap("save_bt");
		assertEquals("已保存到SD卡根目录下digit/djt_album文件夹内！", ShadowToast.getTextOfLatestToast());
		assertTrue(new File(StorageUtils.getAlbumSaveDir()).list().length > 0);
		host.tap("share_ibt");
		Intent chooser = host.outsideIntents().get(host.outsideIntents().size() - 1);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
	}

	/** The child's album, class circle off: a photo from the camera goes to the upload queue and reaches the album. */
	@Test
	public void personalAlbumCameraPhotoIsUploaded() throws Exception {
		AppHost host = new AppHost(System.out);
		host.login("13800000002", "123456", 0);
		AppHost.mediaStore();
		classCircle("0");
		List<String> before = photoIds("5001");
		host.launch(IndexActivity.class);
		host.tap("album_bg");
		host.waitFor(2);
		host.tap("iv_class_granwth_cell_show_two");
		host.tap("btn_camera_upload_img");
		host.answer(png("camera", 64));
		host.waitFor(2);
		assertTrue(host.current() instanceof UploadListActivity);
		assertTrue(waitForPhotos(host, "5001", before.size() + 1));
	}

	/** The child's album, class circle on: the camera's photo is handed to the class circle's album post screen. */
	@Test
	public void personalAlbumCameraPhotoGoesToAlbumPostWhenClassCircleIsOn() throws Exception {
		AppHost host = new AppHost(System.out);
		host.login("13800000002", "123456", 0);
		AppHost.mediaStore();
		classCircle("1");
		host.launch(IndexActivity.class);
		host.tap("album_bg");
		host.waitFor(2);
		host.tap("iv_class_granwth_cell_show_two");
		host.tap("btn_camera_upload_img");
		host.answer(png("camera", 64));
		assertTrue(host.current() instanceof ClassAlbumAddActivity);
		assertEquals(1, Cache.sChosenLocalImageInfoList.size());
		assertTrue(new File(Cache.sChosenLocalImageInfoList.get(0).getPath()).length() > 0);
	}

	/** A photo of the child's album full screen: deleting it removes it from the server and the album. */
	@Test
	public void personalAlbumPhotoIsDeleted() throws Exception {
		AppHost host = new AppHost(System.out);
		host.login("13800000002", "123456", 0);
		List<String> before = photoIds("5001");
		com.talsarel.personreadbean.upload.UploadFileBean own = new com.talsarel.personreadbean.upload.UploadFileBean(
				"http://upload.example/api/client.php?action=agency:upload", png("own", 64).getPath(),
				new com.talsarel.personreadbean.upload.UploadParams("1003", "5001"));
		own.execute();
		List<String> added = photoIds("5001");
		added.removeAll(before);
		assertEquals(1, added.size());
		host.launch(IndexActivity.class);
		host.tap("album_bg");
		host.waitFor(2);
		host.tap("imageView");
		host.waitFor(1);
		assertTrue(host.current() instanceof OrgPicBrowseActivity);
		host.tap("del_btn");
		host.dialog("是");
		host.waitFor(2);
		assertFalse(photoIds("5001").contains(added.get(0)));
	}

	/** The older dynamic tab: a post with a gallery picture is published, then its picture is shown full screen. */
	@Test
	public void dynamicPostWithPicturePublishedAndShownFullScreen() throws Exception {
		AppHost host = new AppHost(System.out);
		host.login("13800000002", "123456", 0);
		AppHost.mediaStore();
		Uri picture = camera("Camera", "post", 0);
		host.launch(IndexActivity.class);
		host.tap("public_dynamic_rlt");
		String message = "旧动态" + System.currentTimeMillis();
		host.type("txt_description", message);
		host.tap("btn_pic");
		host.answer(picture);
		host.tap("btn_complete");
		host.waitFor(3);
		assertTrue(host.current() instanceof IndexActivity);
		assertTrue(host.texts().contains(message));
		host.tap("imageView");
		host.waitFor(2);
		assertTrue(host.current() instanceof CatPicActivity);
	}

	/** Pictures of an album full screen, paged as their callers hand them over (extra "10" an AlbumInfo, "11" the first). */
	@Test
	public void pictureBrowserPages() {
		AppHost host = new AppHost(System.out);
		host.login("13800000002", "123456", 0);
		AlbumInfo album = new AlbumInfo();
		for (String p : new String[] { "seed/original/20240601/photo_june1.jpg", "seed/original/20240601/photo_june2.jpg" }) {
			PhotoInfo info = new PhotoInfo();
			info.setPhoto_path("http://static.kidsapp.example/" + p);
			info.setPhoto_thumb("http://static.kidsapp.example/" + p);
			album.getPhoto().add(info);
		}
		Intent to = new Intent(RuntimeEnvironment.getApplication(), PictureBrowserActivity.class);
		to.putExtra("10", album);
		to.putExtra("11", 1);
		host.launch(to);
		host.waitFor(2);
		assertTrue(host.texts().contains("2/2"));
	}

	/** The child's album, class circle off: pictures chosen from the gallery are queued and reach the album. */
	@Test
	public void personalAlbumGalleryPicturesAreUploaded() throws Exception {
		AppHost host = new AppHost(System.out);
		host.login("13800000002", "123456", 0);
		AppHost.mediaStore();
		camera("Camera", "gallery_a", 0);
		classCircle("0");
		List<String> before = photoIds("5001");
		host.launch(IndexActivity.class);
		host.tap("album_bg");
		host.waitFor(2);
		host.tap("iv_class_granwth_cell_show_two");
		host.tap("btn_local_upload_img");
		host.waitFor(2);
		host.tap("check_img_choose");
		assertTrue(host.texts().contains("确认(1/9)"));
		host.tap("finish");
		host.waitFor(2);
		assertTrue(host.current() instanceof UploadListActivity);
		assertTrue(waitForPhotos(host, "5001", before.size() + 1));
	}

	/** The gallery's preview: a chosen picture un-chosen there is handed back (result 22) and the gallery's choice follows. */
	@Test
	public void galleryPreviewHandsBackTheChoice() throws Exception {
		AppHost host = new AppHost(System.out);
		host.login("13800000002", "123456", 0);
		AppHost.mediaStore();
		camera("Camera", "preview_a", 0);
		Activity gallery = host.launch(com.talsarel.personreadbean.common.localpic.ImageDisplayActivity.class);
		host.waitFor(2);
		host.tap("check_img_choose");
		assertEquals(1, Cache.sChosenLocalImageInfoList.size());
		host.tap("look_album");
		assertTrue(host.current() instanceof com.talsarel.personreadbean.common.localpic.LocalPicBrowserSelctorActivity);
		host.tap("checkBox");
		host.tap("tvFinish");
		assertTrue(host.current() == gallery);
		assertTrue(host.texts().contains("确认(0/9)"));
		assertEquals(0, Cache.sChosenLocalImageInfoList.size());
	}

	/** The folder picker (LocalAlbumListActivity, flag "0"): a picture chosen in a folder is handed back with 626013. */
	@Test
	public void localFolderPickerHandsBackTheChosenPictures() throws Exception {
		AppHost host = new AppHost(System.out);
		host.login("13800000002", "123456", 0);
		AppHost.mediaStore();
		camera("Camera", "folder_a", 0);
		String path = cameraFile("Camera", "folder_a").getPath();
		Intent to = new Intent(RuntimeEnvironment.getApplication(), com.talsarel.personreadbean.classalbum.LocalAlbumListActivity.class);
		to.putExtra("flag", "0");
		Activity picker = host.launch(to);
		host.waitFor(2);
		assertTrue(host.texts().contains("Camera"));
		// the folder's header folds its pictures away and opens them again
		host.tap("local_album_main");
		host.tap("local_album_main");
		host.tap("imageView");
		assertTrue(host.texts().contains("确认(1/50)"));
		host.tap("finish");
		assertEquals(626013, shadowOf(picker).getResultCode());
		assertEquals(path, Cache.sChosenLocalImageInfoList.get(0).getPath());
	}

	/** Home write → 宝宝相册: the folder list (all pictures first) switches to a folder; its picture goes back to the post screen. */
	@Test
	public void homeAlbumFolderListSwitchesFolderAndHandsBackAPicture() throws Exception {
		AppHost host = new AppHost(System.out);
		host.login("13800000002", "123456", 0);
		AppHost.mediaStore();
		camera("Camera", "list_a", 0);
		camera("Screenshots", "list_b", 1);
		host.tap("img_write_dynamic");
		host.tap("btn_baby_album");
		host.waitFor(2);
		host.tap("lg_local_floder");
		assertTrue(host.texts().contains("所有图片"));
		host.pick("Screenshots");
		host.waitFor(1);
		host.tap("check_img_choose");
		host.tap("finish");
		host.waitFor(1);
		assertTrue(host.current() instanceof ClassAlbumAddActivity);
		assertEquals(cameraFile("Screenshots", "list_b").getPath(), Cache.sChosenLocalImageInfoList.get(0).getPath());
	}

	/** The class album picker (ClassAlbumListActivity, flag "reAgain"): the chosen class album goes back with 626011. */
	@Test
	public void classAlbumPickerHandsBackTheChosenAlbum() {
		AppHost host = new AppHost(System.out);
		host.login("13800000002", "123456", 0);
		Intent to = new Intent(RuntimeEnvironment.getApplication(), com.talsarel.personreadbean.classalbum.ClassAlbumListActivity.class);
		to.putExtra("flag", "reAgain");
		Activity picker = host.launch(to);
		host.waitFor(3);
		assertTrue(host.texts().contains("六一儿童"));
		host.tap("imageView");
		assertEquals(626011, shadowOf(picker).getResultCode());
		assertEquals("5201", shadowOf(picker).getResultIntent().getStringExtra("albumId"));
	}

	/** Folders of the gallery (ScanImagesDir): a folder's pictures by day (SelecteDirImages), checked ones queued. */
	@Test
	public void galleryFolderPicturesAreQueued() throws Exception {
		AppHost host = new AppHost(System.out);
		host.login("13800000002", "123456", 0);
		AppHost.mediaStore();
		camera("Camera", "dir_a", 0);
		camera("Camera", "dir_b", 1);
		List<String> before = photoIds("5001");
		host.launch(ScanImagesDir.class);
		host.waitFor(2);
		host.pick("Camera");
		host.waitFor(2);
		assertTrue(host.current() instanceof SelecteDirImages);
		host.tap("check");
		host.tap("set");
		host.waitFor(2);
		assertTrue(host.current() instanceof UploadListActivity);
		assertTrue(waitForPhotos(host, "5001", before.size() + 1));
	}

	// ---------------------------------------------------------------- helpers

	/** What the class's open_power reply leaves on the device: class circle on ("1") or off ("0"). */
	static void classCircle(String open) {
		RuntimeEnvironment.getApplication().getSharedPreferences("getPermission", 0).edit().putString("dynamic_open", open).commit();
	}

	/** A PNG of noise (so that it is not tiny), as a camera or a gallery holds it. */
	static File png(String name, int size) throws Exception {
		BufferedImage img = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
		Random r = new Random(name.hashCode());
		for (int x = 0; x < size; x++) {
			for (int y = 0; y < size; y++) {
				img.setRGB(x, y, r.nextInt(0xffffff));
			}
		}
		File f = File.createTempFile(name, ".png");
		ImageIO.write(img, "png", f);
		return f;
	}

	/** A picture as the camera app leaves it: a file in the card's DCIM/<folder> and its row in the media store. */
	public static Uri camera(String folder, String name, int daysAgo) throws Exception {
		File f = new File("target/" + name + ".png");
		Files.copy(png(name, 160).toPath(), f.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		return AppHost.gallery(f, folder, System.currentTimeMillis() - daysAgo * 86400000L);
	}

	/** Where the camera keeps a picture (a card folder of its own: Robolectric's card path reads "external-cache", which the gallery screens skip). */
	static File cameraFile(String folder, String name) {
		return new File(new File("target/sdcard").getAbsoluteFile(), "DCIM/" + folder + "/" + name + ".png");
	}

	/** Waits (at most 15 s) until the server's album holds the given number of photos. */
	static boolean waitForPhotos(AppHost host, String albumId, int count) throws Exception {
		for (int i = 0; i < 75 && photoIds(albumId).size() < count; i++) {
			host.waitFor(0.2);
		}
		return photoIds(albumId).size() >= count;
	}

	/** Ids of the photos the server holds in an album. */
	static List<String> photoIds(String albumId) throws Exception {
		JsonObject db = new JsonParser().parse(new String(Files.readAllBytes(new File("target/server/state.json").toPath()),
				StandardCharsets.UTF_8)).getAsJsonObject();
		List<String> ids = new ArrayList<String>();
		for (JsonElement e : db.getAsJsonArray("photos")) {
			if (albumId.equals(e.getAsJsonObject().get("album_id").getAsString())) {
				ids.add(e.getAsJsonObject().get("photo_id").getAsString());
			}
		}
		return ids;
	}

	/** Taps item i of a two-column picture list (MultiColumnListView: item 0 left, 1 right, 2 left ...). */
	static void clickGridItem(ViewGroup grid, int i) {
		ViewGroup columns = (ViewGroup) grid.getChildAt(0);
		View item = ((ViewGroup) columns.getChildAt(i % 2)).getChildAt(i / 2);
		item.performClick();
	}
}
