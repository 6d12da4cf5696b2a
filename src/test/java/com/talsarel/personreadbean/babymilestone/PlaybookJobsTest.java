/*
 * Runs end-to-end Robolectric tests of baby playbooks through AppHost, against a local test server
 * started once for the class. Each test drives screens by view id and visible text, then reads the
 * server's stored rows through helpers imported from MilestoneJobsTest to check what was saved.
 * Tests that create through the UI first take a snapshot of the play ids of user 1003. newPlay
 * then finds the one row the UI added, and drop removes it in a finally block so later runs see no
 * leftovers. The photo and play helpers seed server data through API calls instead of the UI.
 */
package com.talsarel.personreadbean.babymilestone;

import static com.talsarel.personreadbean.babymilestone.MilestoneJobsTest.ME;
import static com.talsarel.personreadbean.babymilestone.MilestoneJobsTest.api;
import static com.talsarel.personreadbean.babymilestone.MilestoneJobsTest.batch;
import static com.talsarel.personreadbean.babymilestone.MilestoneJobsTest.home;
import static com.talsarel.personreadbean.babymilestone.MilestoneJobsTest.row;
import static com.talsarel.personreadbean.babymilestone.MilestoneJobsTest.rows;
import static com.talsarel.personreadbean.babymilestone.MilestoneJobsTest.shown;
import static com.talsarel.personreadbean.babymilestone.MilestoneJobsTest.toast;
import static com.talsarel.personreadbean.babymilestone.MilestoneJobsTest.unique;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.talsarel.personreadbean.MyWebViewActivity;
import com.talsarel.personreadbean.common.pojo.PhotoInfo;

import host.AppHost;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** Baby playbooks (H5 pages made from milestone photos): made by time or by milestone, edited, played, shared, renamed, deleted. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h3000dp")
public class PlaybookJobsTest {

	/**
	 * Runs once before any test in the class; every helper below reads or writes this server, so
	 * it must be up first.
	 */
	@BeforeClass
	public static void server() {
		AppHost.startServer();
	}

	/** The first photo of a batch of mine made on the server: its photo id. */
	static String photo(String albumId) throws Exception {
		// Makes a fresh batch in the given album with a unique label, then returns the photo_id of
		// the photos row whose batch_id is that new batch, so each call yields a photo no earlier
		// run has used.
		return row("photos", "batch_id", batch(ME, albumId, unique("手册用的"))).get("photo_id").getAsString();
	}

	/** The playbook list, from the milestone home. */
	static AppHost playbooks() {
		// Starts from the milestone home and opens the playbook list with its button; callers rely
		// on the wait so the list has loaded before they tap or read it.
		AppHost host = home();
		host.tap("btH5Img");
		host.waitFor(3);
		return host;
	}

	/** In the photo chooser: ticks the photo with the given id. */
	static void choose(AppHost host, String photoId) {
		// Scans the chooser's adapter rather than the visible cells, so a photo is found even when
		// its cell is off screen; items that are not PhotoInfo are skipped.
		AdapterView<?> grid = (AdapterView<?>) host.find("grid_images");
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			Object p = grid.getAdapter().getItem(i);
			if (p instanceof PhotoInfo && photoId.equals(((PhotoInfo) p).getPhoto_id())) {
				// Ticks the photo by clicking the item at the matching position, then stops at the
				// first match.
				host.item("grid_images", i);
				return;
			}
		}
		// Failing here makes a test stop at the chooser with the missing id, instead of failing
		// later on a wrong photo count.
		throw new IllegalStateException("no photo " + photoId);
	}

	/**
	 * Collects the id of each plays row with userid 1003; tests take this before making a playbook
	 * so newPlay can tell the new row apart.
	 */
	static List<String> playIds() throws Exception {
		List<String> ids = new ArrayList<String>();
		for (JsonObject p : rows("plays", "userid", "1003")) {
			ids.add(p.get("id").getAsString());
		}
		return ids;
	}

	/**
	 * Returns the first row of user 1003 whose id is not in the snapshot, or null when nothing new
	 * was saved; the refusal test relies on that null.
	 */
	static JsonObject newPlay(List<String> before) throws Exception {
		for (JsonObject p : rows("plays", "userid", "1003")) {
			if (!before.contains(p.get("id").getAsString())) {
				return p;
			}
		}
		return null;
	}

	/**
	 * Accepts null so finally blocks can call it even when no playbook was made; deletion goes
	 * through the API, not the UI.
	 */
	static void drop(JsonObject play) throws Exception {
		if (play != null) {
			api(ME, "mileage", "deleteMileagePlay", "id", play.get("id").getAsString());
		}
	}

	/** A playbook of mine made on the server from the given photos. */
	static JsonObject play(String title, String albumId, String photoIds) throws Exception {
		// Creates the playbook on the server with a comma-separated photo id list, then finds it
		// by title, which is why callers pass unique titles.
		api(ME, "mileage", "createMileagePlay", "album_id", albumId, "title", title, "photo_ids", photoIds);
		return row("plays", "title", title);
	}

	@Test
	public void playbookIsMadeByTimeAndPlayed() throws Exception {
		String photo = photo("5103");
		String title = unique("宝宝的春天");
		List<String> before = playIds();
		AppHost host = playbooks();
		host.tap("add_mile_btn");
		host.tap("bytime");
		host.waitFor(3);
		choose(host, photo);
		host.tap("mile_finish");
		// With one photo ticked the screen reports one photo and zero videos.
		assertTrue(host.current() instanceof BabyplayAddmileage);
		assertEquals("已经添加了1张照片/0个小视频", ((TextView) host.find("contexttv")).getText().toString());
		host.type("et_themeName", title);
		host.tap("up_ok");
		host.waitFor(3);
		// The new row is fetched before any assertion, so the finally block can still delete it if
		// an assertion fails.
		JsonObject made = newPlay(before);
		try {
			assertTrue(host.current() instanceof MakeOverShareActivity);
			assertEquals(title, made.get("title").getAsString());
			assertEquals(photo, made.get("photo_ids").getAsString());
			host.tap("backplay");
			host.waitFor(3);
			assertTrue(shown(host).contains(title));
			host.pick(title);
			assertTrue(host.current() instanceof MyWebViewActivity);
			// The web view is opened with a URL extra built from the new row's id.
			assertEquals("http://wap.kidsclass.example/play/" + made.get("id").getAsString() + ".htm",
					host.current().getIntent().getStringExtra("URL"));
		} finally {
			drop(made);
		}
	}

	@Test
	public void playbookIsMadeByMilestone() throws Exception {
		String photo = photo("5103");
		List<String> before = playIds();
		AppHost host = playbooks();
		host.tap("add_mile_btn");
		host.tap("bymile");
		host.waitFor(3);
		assertTrue(host.current() instanceof BabySelectMileage);
		// Choosing a milestone leads to the same chooser; its name is then used as the prefilled
		// title and saved as the playbook's title.
		host.pick("春天来了");
		host.waitFor(3);
		choose(host, photo);
		host.tap("mile_finish");
		assertEquals("春天来了", ((TextView) host.find("et_themeName")).getText().toString());
		host.tap("up_ok");
		host.waitFor(3);
		JsonObject made = newPlay(before);
		try {
			assertTrue(host.current() instanceof MakeOverShareActivity);
			assertEquals("5103", made.get("album_id").getAsString());
			assertEquals("春天来了", made.get("title").getAsString());
			assertEquals(photo, made.get("photo_ids").getAsString());
		} finally {
			drop(made);
		}
	}

	@Test
	public void playbookPhotosAreEdited() throws Exception {
		String first = photo("5103");
		String second = photo("5103");
		// q starts as null so drop(q) in finally does nothing when the test fails before the
		// second playbook exists.
		JsonObject p = play(unique("改照片"), "5103", first), q = null;
		try {
			AppHost host = playbooks();
			host.tapIn(p.get("title").getAsString(), "edit");
			host.waitFor(3);
			assertTrue(host.current() instanceof BabyplaySelectimg);
			choose(host, second);
			host.tap("mile_finish");
			assertEquals("已经添加了2张照片/0个小视频", ((TextView) host.find("contexttv")).getText().toString());
			host.tap("up_ok");
			host.waitFor(3);
			assertTrue(host.current() instanceof MakeOverShareActivity);
			// The edited playbook keeps its old photo first and appends the newly ticked one,
			// joined by a comma.
			assertEquals(first + "," + second, row("plays", "id", p.get("id").getAsString()).get("photo_ids").getAsString());
			// a playbook of a milestone that holds none of my photos: its photo is taken off the selection
			q = play(unique("空里程"), "5102", first);
			host.tap("backplay");
			host.waitFor(3);
			host.tapIn(q.get("title").getAsString(), "edit");
			host.waitFor(3);
			// The preview label counts the one photo still selected when the editor opens.
			assertEquals("预览(1)", ((TextView) host.find("look_album")).getText().toString());
			host.tap("sel_img");
			// Once the selection is empty, the label carries no count.
			assertEquals(" 预  览 ", ((TextView) host.find("look_album")).getText().toString());
		} finally {
			drop(p);
			drop(q);
		}
	}

	@Test
	public void playbookIsRenamedSharedAndDeleted() throws Exception {
		// The playbook is seeded through the API, so the test exercises only rename, share and
		// delete.
		JsonObject p = play(unique("旧名字"), "5103", photo("5103"));
		String id = p.get("id").getAsString();
		String title = unique("新名字");
		try {
			AppHost host = playbooks();
			host.tapIn(p.get("title").getAsString(), "rename");
			host.waitFor(2);
			// The rename screen opens with the current title already filled in.
			assertEquals(p.get("title").getAsString(), ((TextView) host.find("et_themeName")).getText().toString());
			host.type("et_themeName", title);
			host.tap("up_ok");
			host.waitFor(3);
			assertEquals(title, row("plays", "id", id).get("title").getAsString());
			host.tap("backplay");
			host.waitFor(3);
			assertTrue(shown(host).contains(title));

			host.tapIn(title, "share");
			host.pick("微信");
			// The share is checked through the last message logged under this tag, which must
			// contain both the sharing text with the new title and the play page address built
			// from the id.
			List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("UMSocialService");
			String shared = logs.get(logs.size() - 1).msg;
			assertTrue(shared.contains("我制作了\"" + title + "\"，快来看看！") && shared.contains("http://wap.kidsclass.example/play/" + id + ".htm"));

			host.tapIn(title, "delet");
			host.dialog("是");
			host.waitFor(2);
			assertEquals("删除成功", toast());
			assertFalse(shown(host).contains(title));
			// A null row means the server really deleted the playbook, not just the list.
			assertNull(row("plays", "id", id));
		} finally {
			// Drops the playbook only if it is still stored, so a passing test does not try to
			// delete it twice.
			if (row("plays", "id", id) != null) {
				drop(p);
			}
		}
	}

	@Test
	public void playbookNeedsPhotosAndAName() throws Exception {
		String photo = photo("5103");
		List<String> before = playIds();
		AppHost host = playbooks();
		host.tap("add_mile_btn");
		// The cancel button closes the dialog that the add button opened.
		host.tap("canclebt");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		host.tap("add_mile_btn");
		// opened without network, its first load ends; a pull with network loads the photos
		android.net.ConnectivityManager cm = (android.net.ConnectivityManager) org.robolectric.RuntimeEnvironment.getApplication()
				.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
		// The current network info is saved and then cleared, so the chooser's first load runs
		// offline; it is put back before the pull so the refresh can reach the server.
		android.net.NetworkInfo wifi = cm.getActiveNetworkInfo();
		org.robolectric.Shadows.shadowOf(cm).setActiveNetworkInfo(null);
		host.tap("bytime");
		host.waitFor(3);
		org.robolectric.Shadows.shadowOf(cm).setActiveNetworkInfo(wifi);
		assertEquals("请检查网络", toast());
		in.srain.cube.views.ptr.PtrFrameLayout pull = (in.srain.cube.views.ptr.PtrFrameLayout) host.find("rotate_header_grid_view_frame");
		// Being not refreshing shows the offline first load has ended rather than hanging.
		assertFalse(pull.isRefreshing());
		pull.autoRefresh();
		host.waitFor(3);
		// With nothing ticked, finishing is refused and the chooser stays open.
		host.tap("mile_finish");
		assertEquals("您还未选择照片或视频", toast());
		assertTrue(host.current() instanceof BabyplaySelectimg);
		choose(host, photo);
		host.tap("mile_finish");
		// A name made only of a space is refused like an empty one.
		host.type("et_themeName", " ");
		host.tap("up_ok");
		host.waitFor(1);
		assertEquals("请添加主题名称", toast());
		assertTrue(host.current() instanceof BabyplayAddmileage);
		// After both refusals no new playbook row exists.
		assertNull(newPlay(before));
		// the photo screen, once closed, holds the upload service bound no longer
		host.current().finish();
		host.settle();
		host.tap("btn_back");
		assertFalse(host.current() instanceof BabyplaySelectimg);
		// Every service connection still bound is checked, and none may belong to the closed photo
		// screen.
		for (android.content.ServiceConnection c : org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getBoundServiceConnections()) {
			assertFalse(c.getClass().getEnclosingClass() == BabyplaySelectimg.class);
		}
	}
}
