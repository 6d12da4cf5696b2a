package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talsarel.personreadbean.common.helper.VolleyHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The host's part of the start and of the tests: it plays Android's role for the app under Robolectric. It starts the
 * local server (stubs/server/run.sh), launches an activity, follows what the app starts (activities, services), delivers
 * results, and acts as a user would (tap, type, pick an item, back, answer a camera or gallery request). It creates nothing
 * that the app holds.
 */
public class AppHost {

	private static class Entry {
		ActivityController<? extends Activity> controller;
		Entry parent;
		int requestCode = -1;
	}

	private final List<Entry> stack = new ArrayList<Entry>();
	private final List<ServiceController<? extends Service>> services = new ArrayList<ServiceController<? extends Service>>();
	private final List<Intent> outside = new ArrayList<Intent>();
	private Entry pendingRequester;
	private ShadowActivity.IntentForResult pendingRequest;
	private int toastCount;
	private Dialog lastPrintedDialog;
	private final PrintStream out;

	public AppHost(PrintStream out) {
		this.out = out;
		// the device has its storage card in
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000000, 500000, 500000);
		// a new start of the app: an earlier test's request queue (whose answers, never handed back once that test
		// ended, hold later requests to the same address) stops, as it would with that app's process
		try {
			java.lang.reflect.Field f = VolleyHelper.class.getDeclaredField("instance");
			f.setAccessible(true);
			Object helper = f.get(null);
			if (helper != null) {
				((com.android.volley.RequestQueue) field(helper, "volleyRequestQueue")).stop();
				f.set(null, null);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		// nor is anything chosen yet (the app keeps its choice lists in static fields, which outlive a test)
		com.talsarel.personreadbean.common.Cache.sChosenLocalImageInfoList.clear();
		com.talsarel.personreadbean.common.Cache.sChosenLocalTempImageInfoList.clear();
	}

	/** Starts stubs/server (run.sh returns once it listens; it does nothing when the server runs already). */
	public static void startServer() {
		try {
			if (listening(80) && listening(8090)) {
				return;
			}
			Process p = new ProcessBuilder("bash", "stubs/server/run.sh").inheritIO().start();
			if (p.waitFor() != 0) {
				throw new IllegalStateException("stubs/server/run.sh failed");
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private static boolean listening(int port) {
		try {
			new Socket("127.0.0.1", port).close();
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * A parent logs in from the launcher: the guide is left, the phone, password and the terms box are filled in
	 * and the login button pressed; with several children the one at childIndex is chosen. Ends on the main screen.
	 */
	public Activity login(String phone, String password, int childIndex) {
		launch(com.talsarel.personreadbean.login.StartAnimalAct.class);
		if (current() instanceof com.talsarel.personreadbean.login.GuidePageActivity) {
			back();
		}
		type("phone_edt", phone);
		type("passwd_edt", password);
		tap("checkTerm");
		tap("btn_login");
		for (int i = 0; i < 100 && (current() instanceof com.talsarel.personreadbean.login.LoginActivity); i++) {
			waitFor(0.1);
		}
		if (current() instanceof com.talsarel.personreadbean.baby.BabySelChangeActivity) {
			waitFor(0.5);
			item("listview", childIndex);
		}
		waitFor(1);
		return current();
	}

	public <T extends Activity> T launch(Class<T> cls) {
		return launch(new Intent(RuntimeEnvironment.getApplication(), cls));
	}

	@SuppressWarnings("unchecked")
	public <T extends Activity> T launch(Intent intent) {
		Entry e = new Entry();
		setTop(classOf(intent.getComponent()));
		e.controller = Robolectric.buildActivity((Class<T>) classOf(intent.getComponent()), intent).setup();
		stack.add(e);
		settle();
		return (T) e.controller.get();
	}

	public Activity current() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).controller.get();
	}

	// ---------------------------------------------------------------- user actions

	public void tap(String id) {
		View v = reachable(find(id), id);
		if (v instanceof CompoundButton && !v.hasOnClickListeners()) {
			((CompoundButton) v).toggle();
		} else {
			v.performClick();
		}
		settle();
	}

	public void type(String id, String text) {
		((TextView) find(id)).setText(text);
		settle();
	}

	public void item(String id, int position) {
		AdapterView<?> list = (AdapterView<?>) find(id);
		long itemId = list.getAdapter() == null ? position : list.getAdapter().getItemId(position);
		View child = list.getChildAt(position - list.getFirstVisiblePosition());
		list.performItemClick(child, position, itemId);
		settle();
	}

	public void back() {
		Dialog d = shownDialog();
		if (d != null) {
			d.cancel();
		} else {
			current().onBackPressed();
		}
		settle();
	}

	/**
	 * Picks the shown text (a menu row, a list row, a dialog's list item): taps the nearest clickable view holding it,
	 * or clicks the row of the list that holds it.
	 */
	public void pick(String text) {
		View v = findText(root(), text);
		if (v == null && current() != null) {
			v = findText(current().getWindow().getDecorView(), text);
		}
		if (v == null) {
			throw new IllegalStateException("no text " + text);
		}
		while (!v.isClickable() && v.getParent() instanceof View && !(v.getParent() instanceof AdapterView)) {
			v = (View) v.getParent();
		}
		reachable(v, text);
		if (v.getParent() instanceof AdapterView && !v.isClickable()) {
			AdapterView<?> list = (AdapterView<?>) v.getParent();
			int pos = list.getPositionForView(v);
			list.performItemClick(v, pos, list.getItemIdAtPosition(pos));
		} else {
			v.performClick();
		}
		settle();
	}

	/**
	 * Drags a finger across the shown view (pull down to refresh, swipe a list row aside): from (x0, y0) to (x1, y1),
	 * given as fractions of the view's width and height, in ten moves.
	 */
	public void drag(String id, float x0, float y0, float x1, float y1) {
		View v = find(id);
		float w = v.getWidth(), h = v.getHeight();
		long t = android.os.SystemClock.uptimeMillis();
		v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x0 * w, y0 * h, 0));
		for (int i = 1; i <= 10; i++) {
			float x = (x0 + (x1 - x0) * i / 10) * w, y = (y0 + (y1 - y0) * i / 10) * h;
			v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 20, android.view.MotionEvent.ACTION_MOVE, x, y, 0));
		}
		v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 220, android.view.MotionEvent.ACTION_UP, x1 * w, y1 * h, 0));
		settle();
	}

	/** Scrolls the shown list so that the item at the given position is shown (as a user's fling would). */
	public void scrollTo(String id, int position) {
		((AdapterView<?>) find(id)).setSelection(position);
		settle();
		waitFor(0.2);
	}

	/** Taps the view with the given id inside the shown list row (or other group) that also shows the given text. */
	public void tapIn(String rowText, String id) {
		View v = findText(root(), rowText);
		if (v == null) {
			throw new IllegalStateException("no text " + rowText);
		}
		Application app = RuntimeEnvironment.getApplication();
		int resId = app.getResources().getIdentifier(id, "id", app.getPackageName());
		View target = null;
		while (target == null && v.getParent() instanceof View) {
			v = (View) v.getParent();
			target = findShown(v, resId);
		}
		if (target == null) {
			throw new IllegalStateException("no view " + id + " near " + rowText);
		}
		reachable(target, id).performClick();
		settle();
	}

	/** A finger reaches a view only where it shows with an area: a view that isn't shown or has no width or height is refused. */
	private static View reachable(View v, String name) {
		if (!v.isShown() || v.getWidth() == 0 || v.getHeight() == 0) {
			throw new IllegalStateException("a finger can't reach " + name + " (" + v.getClass().getSimpleName() + " " + idName(v.getId())
					+ (v.isShown() ? ", " + v.getWidth() + "x" + v.getHeight() : ", not shown") + ")");
		}
		return v;
	}

	/** Holds a finger on the shown view for the given time (a long press), then lifts it. */
	public void hold(String id, double seconds) {
		View v = find(id);
		long t = android.os.SystemClock.uptimeMillis();
		v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
		v.performLongClick();
		settle();
		waitFor(seconds);
		t = android.os.SystemClock.uptimeMillis();
		v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_UP, 1, 1, 0));
		settle();
	}

	/** Gives the window of the activity on top the focus, as Android does once it is shown (onWindowFocusChanged). */
	public void focus() {
		stack.get(stack.size() - 1).controller.windowFocusChanged(true);
		settle();
	}

	public void dialog(String buttonText) {
		Dialog d = shownDialog();
		if (d == null) {
			throw new IllegalStateException("no dialog");
		}
		View b = findText(d.getWindow().getDecorView(), buttonText);
		if (b == null) {
			throw new IllegalStateException("no button " + buttonText);
		}
		b.performClick();
		settle();
	}

	/** Answers the pending camera, gallery, picker or crop request with the given file. */
	public void answer(File file) throws Exception {
		if (pendingRequest == null) {
			throw new IllegalStateException("no pending request");
		}
		Intent req = pendingRequest.intent;
		Intent data = new Intent();
		Uri output = req.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		if (output != null && output.getPath() != null) {
			copy(file, new File(output.getPath()));
		}
		data.setData(Uri.fromFile(file));
		Bitmap bmp = BitmapFactory.decodeFile(file.getPath());
		if (bmp != null && output == null) {
			data.putExtra("data", bmp);
		}
		Entry requester = pendingRequester;
		int code = pendingRequest.requestCode;
		pendingRequest = null;
		pendingRequester = null;
		shadowOf(requester.controller.get()).callOnActivityResult(code, Activity.RESULT_OK, data);
		settle();
	}

	/** Answers the pending gallery or picker request with the item's uri (e.g. a media store row's content uri), as a gallery does. */
	public void answer(Uri uri) {
		if (pendingRequest == null) {
			throw new IllegalStateException("no pending request");
		}
		Entry requester = pendingRequester;
		int code = pendingRequest.requestCode;
		pendingRequest = null;
		pendingRequester = null;
		shadowOf(requester.controller.get()).callOnActivityResult(code, Activity.RESULT_OK, new Intent().setData(uri));
		settle();
	}

	/**
	 * The device's media store (content://media) that the gallery screens query: an empty one, which a test fills as a
	 * camera app or the media scanner would, by inserting rows (MediaStore columns) with the ContentResolver.
	 */
	public static void mediaStore() {
		Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
	}

	/**
	 * The device's camera app (another package): screens that first ask whether an app takes MediaStore.ACTION_IMAGE_CAPTURE
	 * find it; its requests wait for answer(file).
	 */
	public static void cameraApp() {
		ResolveInfo ri = new ResolveInfo();
		ri.activityInfo = new android.content.pm.ActivityInfo();
		ri.activityInfo.packageName = "com.android.camera";
		ri.activityInfo.name = "com.android.camera.Camera";
		ri.activityInfo.applicationInfo = new android.content.pm.ApplicationInfo();
		ri.activityInfo.applicationInfo.packageName = "com.android.camera";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), ri);
	}

	/**
	 * Puts a picture or video file into the device's gallery, as a camera or a copy from a computer leaves it: a copy in the
	 * card's DCIM/folder, listed in the media store (mediaStore()) as taken at the given time. Gives the row's uri.
	 */
	public static Uri gallery(File file, String folder, long taken) throws Exception {
		File f = new File(new File("target/sdcard").getAbsoluteFile(), "DCIM/" + folder + "/" + file.getName());
		copy(file, f);
		String mime = java.net.URLConnection.guessContentTypeFromName(f.getName());
		BitmapFactory.Options size = new BitmapFactory.Options();
		size.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(f.getPath(), size);
		android.content.ContentValues v = new android.content.ContentValues();
		v.put(MediaStore.MediaColumns.DATA, f.getPath());
		v.put(MediaStore.MediaColumns.DISPLAY_NAME, f.getName());
		v.put("bucket_display_name", folder);
		v.put("datetaken", taken);
		v.put(MediaStore.MediaColumns.DATE_ADDED, taken / 1000);
		v.put(MediaStore.MediaColumns.MIME_TYPE, mime);
		v.put(MediaStore.MediaColumns.SIZE, f.length());
		v.put(MediaStore.MediaColumns.WIDTH, size.outWidth);
		v.put(MediaStore.MediaColumns.HEIGHT, size.outHeight);
		boolean video = mime != null && mime.startsWith("video/");
		return RuntimeEnvironment.getApplication().getContentResolver()
				.insert(video ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
	}

	/** Android's media store: a table per volume and kind (external/images/media, internal/video/media, ...). */
	public static class MediaStoreProvider extends android.content.ContentProvider {
		private android.database.sqlite.SQLiteDatabase db;

		@Override
		public boolean onCreate() {
			db = android.database.sqlite.SQLiteDatabase.create(null);
			return true;
		}

		private String table(Uri uri) {
			String t = uri.getPathSegments().get(0) + "_" + uri.getPathSegments().get(1);
			db.execSQL("CREATE TABLE IF NOT EXISTS " + t + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, _display_name TEXT,"
					+ " bucket_display_name TEXT, datetaken INTEGER, date_added INTEGER, date_modified INTEGER, mime_type TEXT,"
					+ " _size INTEGER, width INTEGER, height INTEGER, orientation INTEGER, duration INTEGER)");
			return t;
		}

		@Override
		public android.database.Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			return db.query(table(uri), projection, selection, args, null, null, order);
		}

		@Override
		public Uri insert(Uri uri, android.content.ContentValues values) {
			return android.content.ContentUris.withAppendedId(uri, db.insert(table(uri), null, values));
		}

		@Override
		public int update(Uri uri, android.content.ContentValues values, String selection, String[] args) {
			return db.update(table(uri), values, selection, args);
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return db.delete(table(uri), selection, args);
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		/** The media scanner (MediaStore.scanFile, which Android calls for a camera request's file uri): the file keeps its uri. */
		@Override
		public android.os.Bundle call(String method, String arg, android.os.Bundle extras) {
			android.os.Bundle b = new android.os.Bundle();
			if ("scan_file".equals(method)) {
				b.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			}
			return b;
		}
	}

	/** Runs the main looper and lets background work go on for the given time. */
	public void waitFor(double seconds) {
		long end = System.currentTimeMillis() + (long) (seconds * 1000);
		do {
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				return;
			}
			stepMain(50);
			settle();
		} while (System.currentTimeMillis() < end);
	}

	/** Waits (at most the given seconds) until a view shows the given text. */
	public boolean waitForText(String text, double seconds) {
		long end = System.currentTimeMillis() + (long) (seconds * 1000);
		while (System.currentTimeMillis() < end) {
			if (findText(root(), text) != null) {
				return true;
			}
			waitFor(0.2);
		}
		return findText(root(), text) != null;
	}

	/** Lets the given time pass on the device's clock at once (a timer's minute), each task running when its time comes. */
	public void pass(double seconds) {
		stepMain((long) (seconds * 1000));
		settle();
	}

	/**
	 * Lets the screen draw frame after frame for the given time, as a device's display does: animations that step as
	 * they are drawn (a pager turning to a page, a list's smooth scroll) go on.
	 */
	public void frames(double seconds) {
		long end = System.currentTimeMillis() + (long) (seconds * 1000);
		Bitmap bmp = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
		do {
			View root = root();
			if (root != null) {
				root.draw(new Canvas(bmp));
			}
			waitFor(0.05);
		} while (System.currentTimeMillis() < end);
	}

	public File shot(String name) throws Exception {
		View root = root();
		int w = root.getWidth() > 0 ? root.getWidth() : 720;
		int h = root.getHeight() > 0 ? root.getHeight() : 1280;
		Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bmp));
		File f = new File("target/" + name + ".png");
		OutputStream os = new FileOutputStream(f);
		bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
		os.close();
		return f;
	}

	// ---------------------------------------------------------------- what the screen shows

	public void print() {
		Activity a = current();
		out.println("activity: " + (a == null ? "none" : a.getClass().getName()));
		View root = root();
		if (root != null) {
			printTexts(root, "  ");
		}
		if (ShadowToast.shownToastCount() > toastCount) {
			toastCount = ShadowToast.shownToastCount();
			out.println("toast: " + ShadowToast.getTextOfLatestToast());
		}
		Dialog d = ShadowDialog.getLatestDialog();
		if (d != null && d.isShowing() && d != lastPrintedDialog) {
			lastPrintedDialog = d;
			out.println("dialog:");
			printTexts(d.getWindow().getDecorView(), "  ");
		}
		if (pendingRequest != null) {
			out.println("waiting for an answer to: " + pendingRequest.intent);
		}
		out.flush();
	}

	public String texts() {
		StringBuilder sb = new StringBuilder();
		collect(root(), sb);
		return sb.toString();
	}

	private void collect(View v, StringBuilder sb) {
		if (v == null || v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView) {
			sb.append(((TextView) v).getText()).append('\n');
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				collect(g.getChildAt(i), sb);
			}
		}
	}

	private void printTexts(View v, String indent) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.println(indent + "[" + idName(v.getId()) + "] " + ((TextView) v).getText());
		} else if (v.getId() != View.NO_ID && v.isClickable()) {
			out.println(indent + "[" + idName(v.getId()) + "] (" + v.getClass().getSimpleName() + ")");
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				printTexts(g.getChildAt(i), indent);
			}
		}
	}

	public static String idName(int id) {
		if (id == View.NO_ID) {
			return "-";
		}
		try {
			return RuntimeEnvironment.getApplication().getResources().getResourceEntryName(id);
		} catch (Resources.NotFoundException e) {
			return String.valueOf(id);
		}
	}

	// ---------------------------------------------------------------- finding views

	private View root() {
		PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		if (p != null && p.isShowing() && p.getContentView() != null) {
			return p.getContentView().getRootView();
		}
		Dialog d = shownDialog();
		if (d != null) {
			return d.getWindow().getDecorView();
		}
		Activity a = current();
		return a == null ? null : a.getWindow().getDecorView();
	}

	/**
	 * The dialog on top: the latest shown one that is still up (a progress dialog that came and went leaves the one below),
	 * leaving out those of a screen that another now covers (Android shows them under that screen).
	 */
	private Dialog shownDialog() {
		List<Dialog> shown = new ArrayList<Dialog>(ShadowDialog.getShownDialogs());
		shown.add(ShadowDialog.getLatestDialog());
		for (int i = shown.size() - 1; i >= 0; i--) {
			Dialog d = shown.get(i);
			if (d != null && d.isShowing() && onTop(d)) {
				return d;
			}
		}
		return null;
	}

	private boolean onTop(Dialog d) {
		Context c = d.getContext();
		while (!(c instanceof Activity) && c instanceof ContextWrapper && ((ContextWrapper) c).getBaseContext() != c) {
			c = ((ContextWrapper) c).getBaseContext();
		}
		return !(c instanceof Activity) || c == current();
	}

	/**
	 * The shown view with that id, as print names it: the app's or Android's resource name (a dialog's list), or the number
	 * of an id that the code sets (a tab's).
	 */
	public View find(String id) {
		Application app = RuntimeEnvironment.getApplication();
		int resId = id.matches("\\d+") ? Integer.parseInt(id) : app.getResources().getIdentifier(id, "id", app.getPackageName());
		if (resId == 0) {
			resId = app.getResources().getIdentifier(id, "id", "android");
		}
		View v = resId == 0 ? null : findShown(root(), resId);
		if (v == null && resId != 0 && current() != null) {
			v = findShown(current().getWindow().getDecorView(), resId);
		}
		if (v == null) {
			Dialog d = shownDialog();
			throw new IllegalStateException("no view " + id + " on " + current() + (d != null ? " under " + d : ""));
		}
		return v;
	}

	private static View findShown(View v, int id) {
		if (v == null || v.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (v.getId() == id) {
			return v;
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				View r = findShown(g.getChildAt(i), id);
				if (r != null) {
					return r;
				}
			}
		}
		return null;
	}

	public static View findText(View v, String text) {
		if (v == null || v.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
			return v;
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				View r = findText(g.getChildAt(i), text);
				if (r != null) {
					return r;
				}
			}
		}
		return null;
	}

	// ---------------------------------------------------------------- Android's part: starts, results, finishes

	/**
	 * Runs the main looper's due tasks, as idle() does; a task that keeps posting itself to run at once (a Scroller's
	 * animation, which ends only when the clock moves on) sees the clock go on by a frame every hundred runs, as on a device.
	 */
	private static void idleMain() {
		org.robolectric.shadows.ShadowPausedLooper l = (org.robolectric.shadows.ShadowPausedLooper) shadowOf(Looper.getMainLooper());
		for (int n = 1; !l.isIdle(); n++) {
			l.runOneTask();
			if (n % 100 == 0) {
				org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofMillis(16));
			}
		}
		l.idle();
	}

	/** Lets the given time pass on the main looper, running each task when its time comes (as idleFor does, see idleMain). */
	private static void stepMain(long millis) {
		org.robolectric.shadows.ShadowPausedLooper l = (org.robolectric.shadows.ShadowPausedLooper) shadowOf(Looper.getMainLooper());
		long end = android.os.SystemClock.uptimeMillis() + millis;
		idleMain();
		long next;
		while ((next = l.getNextScheduledTaskTime().toMillis()) > 0 && next <= end) {
			org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofMillis(Math.max(0, next - android.os.SystemClock.uptimeMillis())));
			idleMain();
		}
		long now = android.os.SystemClock.uptimeMillis();
		if (now < end) {
			org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofMillis(end - now));
		}
		idleMain();
	}

	/** Runs the main looper and follows what the app started or finished, until nothing changes. */
	public void settle() {
		for (int round = 0; round < 50; round++) {
			idleMain();
			if (!startServices() && !startActivities() && !finishActivities()) {
				return;
			}
		}
	}

	private boolean startActivities() {
		if (stack.isEmpty()) {
			return false;
		}
		List<ShadowActivity.IntentForResult> started = new ArrayList<ShadowActivity.IntentForResult>();
		Entry from = stack.get(stack.size() - 1);
		ShadowActivity.IntentForResult r;
		while ((r = shadowOf(from.controller.get()).getNextStartedActivityForResult()) != null) {
			started.add(0, r);
		}
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
			// the same starts, listed twice by Robolectric
		}
		for (ShadowActivity.IntentForResult s : started) {
			Class<? extends Activity> cls = resolve(s.intent);
			if (cls == null) {
				if (s.requestCode >= 0) {
					pendingRequest = s;
					pendingRequester = from;
				} else {
					out.println("intent outside the app: " + s.intent);
					outside.add(s.intent);
				}
				continue;
			}
			Intent intent = new Intent(s.intent).setComponent(new ComponentName(RuntimeEnvironment.getApplication(), cls));
			Entry top = stack.get(stack.size() - 1);
			if (!top.controller.get().isFinishing()) {
				top.controller.pause();
			}
			Entry e = new Entry();
			e.parent = from;
			e.requestCode = s.requestCode;
			setTop(cls);
			e.controller = Robolectric.buildActivity(cls, intent).setup();
			if (!top.controller.get().isFinishing()) {
				top.controller.stop();
			}
			stack.add(e);
		}
		return !started.isEmpty();
	}

	private boolean finishActivities() {
		boolean changed = false;
		for (int i = stack.size() - 1; i >= 0; i--) {
			Entry e = stack.get(i);
			if (!e.controller.get().isFinishing() && !e.controller.get().isDestroyed()) {
				continue;
			}
			changed = true;
			boolean wasTop = i == stack.size() - 1;
			stack.remove(i);
			if (!e.controller.get().isDestroyed()) {
				e.controller.pause().stop().destroy();
			}
			if (e.requestCode >= 0 && e.parent != null && stack.contains(e.parent)) {
				ShadowActivity s = shadowOf(e.controller.get());
				shadowOf(e.parent.controller.get()).callOnActivityResult(e.requestCode, s.getResultCode(), s.getResultIntent());
			}
			if (wasTop && !stack.isEmpty()) {
				setTop(current().getClass());
				stack.get(stack.size() - 1).controller.restart().resume();
			}
		}
		return changed;
	}

	@SuppressWarnings("unchecked")
	private boolean startServices() {
		boolean changed = false;
		Intent i;
		while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			ComponentName c = serviceOf(i);
			if (c == null) {
				continue;
			}
			Service bound = boundService(c);
			if (bound != null) {
				// Android starts the service that an activity has bound: the same instance, no second one
				bound.onStartCommand(i, 0, services.size() + 1);
				changed = true;
				continue;
			}
			try {
				Class<? extends Service> cls = (Class<? extends Service>) Class.forName(c.getClassName());
				ServiceController<? extends Service> sc = Robolectric.buildService(cls, i).create().startCommand(0, services.size() + 1);
				services.add(sc);
				changed = true;
			} catch (ClassNotFoundException e) {
				out.println("service outside the app: " + i);
			}
		}
		// Android stops a started service (one that no screen holds bound) when the app says stopService
		while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService()) != null) {
			ComponentName c = serviceOf(i);
			for (java.util.Iterator<ServiceController<? extends Service>> it = services.iterator(); c != null && it.hasNext();) {
				ServiceController<? extends Service> sc = it.next();
				if (sc.get().getClass().getName().equals(c.getClassName())) {
					sc.destroy();
					it.remove();
					changed = true;
				}
			}
		}
		return changed;
	}

	/** The service that an intent names, or that takes it by its action; null when none of the app's does. */
	private static ComponentName serviceOf(Intent i) {
		if (i.getComponent() != null) {
			return i.getComponent();
		}
		ResolveInfo ri = RuntimeEnvironment.getApplication().getPackageManager().resolveService(i, 0);
		return ri == null ? null : new ComponentName(ri.serviceInfo.packageName, ri.serviceInfo.name);
	}

	/** The running instance of a service that the app has bound (Robolectric's real bound services), or null. */
	private static Service boundService(ComponentName c) {
		try {
			Object shadow = org.robolectric.shadow.api.Shadow.extract(androidx.test.platform.app.InstrumentationRegistry.getInstrumentation());
			java.util.Map<?, ?> records = (java.util.Map<?, ?>) field(field(shadow, "realBoundServices"), "records");
			Object record = records.get(c);
			return record == null ? null : (Service) field(record, "service");
		} catch (Exception e) {
			return null;
		}
	}

	private static Object field(Object o, String name) throws Exception {
		java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	/** What ActivityManager.getRunningTasks tells the app: the activity on top. */
	private static void setTop(Class<?> cls) {
		ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.RunningTaskInfo t = new ActivityManager.RunningTaskInfo();
		t.topActivity = new ComponentName(RuntimeEnvironment.getApplication(), cls);
		t.baseActivity = t.topActivity;
		shadowOf(am).setTasks(Collections.singletonList(t));
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> resolve(Intent intent) {
		if (intent.getComponent() != null) {
			return classOf(intent.getComponent());
		}
		ResolveInfo ri = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
		if (ri == null || ri.activityInfo == null || !RuntimeEnvironment.getApplication().getPackageName().equals(ri.activityInfo.packageName)) {
			return null;
		}
		return classOf(new ComponentName(ri.activityInfo.packageName, ri.activityInfo.name));
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> classOf(ComponentName c) {
		try {
			return (Class<? extends Activity>) Class.forName(c.getClassName());
		} catch (ClassNotFoundException e) {
			return null;
		}
	}

	private static void copy(File from, File to) throws Exception {
		to.getParentFile().mkdirs();
		InputStream in = new FileInputStream(from);
		OutputStream os = new FileOutputStream(to);
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			os.write(buf, 0, n);
		}
		in.close();
		os.close();
	}

	/** The intents the app started that no activity of the app takes (a dialer, a browser, another app), in order. */
	public List<Intent> outsideIntents() {
		return outside;
	}

	public void stopServices() {
		for (ServiceController<? extends Service> s : services) {
			s.destroy();
		}
	}

	/**
	 * Time passing while a scroll animates, as on a device: each step of a Scroller (a pull-to-refresh header that steps
	 * it by re-posting itself, which under the paused looper's still clock would never end) lets a frame (16 ms) go by.
	 * A test class that opens such a screen says @Config(shadows = AppHost.FrameScroller.class).
	 */
	@org.robolectric.annotation.Implements(android.widget.Scroller.class)
	public static class FrameScroller {
		@org.robolectric.annotation.RealObject
		private android.widget.Scroller real;

		@org.robolectric.annotation.Implementation
		protected boolean computeScrollOffset() {
			org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofMillis(16));
			return org.robolectric.util.reflector.Reflector.reflector(ScrollerSteps.class, real).computeScrollOffset();
		}
	}

	@org.robolectric.util.reflector.ForType(android.widget.Scroller.class)
	interface ScrollerSteps {
		@org.robolectric.util.reflector.Direct
		boolean computeScrollOffset();
	}
}
