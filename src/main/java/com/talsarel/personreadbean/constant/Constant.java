/*
 * Gathers the app's shared settings as static members: flags that can be changed at runtime,
 * storage paths built from the external storage root, server endpoints built from one base URL,
 * and network timeouts and error codes. It also holds template sizes and a relation-code table
 * that a static initializer fills once when the class loads. Nested classes group preference file
 * names and keys, activity result codes, message codes and growbook type codes. Nothing needs an
 * instance; every value is read through the class name.
 */
package com.talsarel.personreadbean.constant;

import android.os.Environment;

import java.io.File;
import java.util.HashMap;

public class Constant {

	/**
	 * This flag, Net_STATUS and startOutOfLineLogin are static but not final, so any code can
	 * reassign them, and every reader then sees the new shared value.
	 */
	public static boolean mDebug = true;

	public static String APP_NAME = "童·印";

	public static boolean Net_STATUS = true;

	public static final String EXCEPTION = "Exception";

	/**
	 * Filled once by the static block below with the string keys "1" to "20"; a get with any other
	 * key returns null. Keys "15" and "19" map to the same name, so a lookup from name back to
	 * code has two answers.
	 */
	public static HashMap<String, String> relationMap;

	public static final String HTTP = "http";

	public static final String newsUrl = "http://news.kidsbook.example/wap";

	/**
	 * Computed once at class load; with a root of /sdcard and a "/" separator it becomes
	 * /sdcard/DCIM/family.
	 */
	public static final String TEMP_APP_DIR = Environment
			.getExternalStorageDirectory()
			+ File.separator
			+ "DCIM"
			+ File.separator + "family";

	public static final String APP_DIR = Environment
			.getExternalStorageDirectory() + File.separator + "family_djt";

	/**
	 * Built from APP_DIR, which is declared and initialised earlier, so with the same root it
	 * becomes /sdcard/family_djt/Djt_Family_Camera.
	 */
	public static final String BABY_ALBUM_CREAMER_PATH = APP_DIR
			+ File.separator + "Djt_Family_Camera";

	// 溢出时间
	public static final long ExpiryTimestamp = 30L * 24 * 60 * 60 * 1000;

	/**
	 * mWebAddress, SEND_DYNCMIC_PIC and the four upload URLs are all built from this, so changing
	 * it moves all of them; newsUrl and ERRORLOGURL use their own hosts.
	 */
	public static final String BASEURL = "http://v1.kidsbook.example/";

	/**
	 * Ends with "?", so appending a query such as action=x gives a complete request URL.
	 */
	public static final String mWebAddress = BASEURL + "api/client.php?";

	public static final String CANVAS = "ALBUM_CANVAS";

	// 上传要用的变量
	public static final String SEND_DYNCMIC_PIC = BASEURL
			+ "api/server.php?action=dynamic:send";

	public static final int GET_INDENTIFY_MASK = 2000;

	/**
	 * Ends with "param=", so whatever text is appended becomes that parameter's value.
	 */
	public static final String ERRORLOGURL = "http://upload.kidsbook.example/applog/uploadException?param=";

	public static final int MSG_UPLOAD_TIME_OUT = 500;

	public static final int MSG_TIME_OUT = 60000;

	public static final String UPLOAD_URL = BASEURL
			+ "api/client.php?action=upload";

	public static final String UPLOAD_IMPORT_PIC_URL = BASEURL
			+ "api/client.php?action=agency:upload";

	public static final String UPLOAD_HEAD_PHOTO_URL = BASEURL
			+ "api/client.php?action=center:edit_face";

	public static final String UPLOAD_GROWBOOK_URL = BASEURL
			+ "api/client.php?action=album:album_save";

	// 头像更新广播
	public static final String INTENT_ACTION_HEAD_UPDATED = "com.talsarel.personreadbean_headUpdated";

	static {

		// Double-brace initialisation creates an anonymous HashMap subclass whose instance
		// initializer runs the puts when the object is built.
		relationMap = new HashMap<String, String>() {
			{
				put("1", "爸爸");
				put("2", "妈妈");
				put("3", "爷爷");
				put("4", "奶奶");
				put("5", "外公");
				put("6", "外婆");
				put("7", "哥哥");
				put("8", "姐姐");
				put("9", "小姨");
				put("10", "舅舅");
				put("11", "舅妈");
				put("12", "姑妈");
				put("13", "姑父");
				put("14", "姨父");
				put("15", "姨妈");
				put("16", "干爸");
				put("17", "干妈");
				put("18", "叔叔");
				put("19", "姨妈");
				put("20", "其他");
			}
		};
	}

	public static final int NET_CONNECT_TIMEOUT = 30000;

	public static final int NET_DOWN_TIMEOUT = 120000;

	public static final int NET_REQUEST_TIMEOUT = 60000;

	/**
	 * The codes 9000 to 9004 sit apart from the Msg codes, which run from -1 to 18, so the two
	 * sets never share a value.
	 */
	public static final int NO_NET = 9000;

	public static final int HTTP_NO_RESPONSE = 9001;

	public static final int HTTP_EXEC_EXCEPTION = 9002;

	public static final int HTTP_RESPONSE_EXCEPTION = 9003;

	public static final int CHECK_SDCARD = 9004;

	/**
	 * These are Strings, so comparisons against them need equals rather than ==.
	 */
	public static final String HTTP_RESPONSE_SUCCESS = "0";

	public static final String HTTP_RESPONSE_FAIL = "1";

	public static boolean startOutOfLineLogin = true;

	/**
	 * 模板的宽高.
	 */
	public static final float TEMPLATE_WIDTH = 800;
	
	/**
	 * 宽度压缩比例
	 */
	public static final int TEMPLATE_WIDTH_SCALE = 5;

	/**
	 * 800 by 1280 is 5 by 8 units of 160, which matches TEMPLATE_WIDTH_SCALE and
	 * TEMPLATE_HEIGHT_SCALE, so the scale pair keeps the template's aspect ratio.
	 */
	public static final float TEMPLATE_HEIGHT = 1280;
	
	/**
	 * 高度压缩比例
	 */
	public static final int TEMPLATE_HEIGHT_SCALE = 8;

	/**
	 * Casting the float 800 to int gives exactly 800, and the same cast gives 1280 for the height.
	 */
	public static final int TEMPLATE_SAVE_WIDTH = (int) (TEMPLATE_WIDTH);

	public static final int TEMPLATE_SAVE_HEIGHT = (int) (TEMPLATE_HEIGHT);
	
	/**
	 * 制作绘本图片最小
	 */
	public static final long MAKEALBUM_PIC_MIN_SIZE = 30 * 1024;

	/**
	 * 制作绘本图片最大
	 */
	public static final long MAKEALBUM_PIC_MAX_SIZE = 2 * 1024 * 1024;

	/**
	 * Lives under APP_DIR, beside the camera folder.
	 */
	public static final String DIR_VIDEO = APP_DIR + File.separator + "Video";

	/**
	 * These nested classes are inner rather than static, but their members are compile-time
	 * constants, so code reads them as Constant.Preferences.Key.LOGIN_USERNAME without creating
	 * any instance.
	 */
	public class Preferences {

		/**
		 * Inside Preferences this name hides java.io.File; the paths above sit outside
		 * Preferences, so they still use the imported class.
		 */
		public class File {

			public final static String FILE_CREATE_ALBUM = "FILE_CREATE_ALBUM";

			public final static String FILE_DOWN = "FILE_DOWN";

			public final static String FILE_LOGIN = "FILE_LOGIN";
		}

		public class Key {

			public final static String LOGIN_USERNAME = "0";

			public final static String LOGIN_USERPASSWD = "1";

			public final static String LOGIN_USERNAME_INVITE = "2";

			public final static String GETPASSWD_PHONE = "3";

			public final static String REGIST_USERNAME = "4";

			public final static String REGIST_USER_PASSWD = "5";

			public final static String REGIST_USER_RE_PASSWD = "6";

			public final static String TEMPLIST_ID = "templist_id";

			public final static String ALBUM_NAME = "name";
		}
	}

	/**
	 * The codes 92 to 100 each appear once, though not in declaration order; a new code must avoid
	 * that range to stay unique.
	 */
	public class ActivityResult {

		public static final int PUBLIC_DYNAMIC_OK = 92;

		public static final int UPDATE_NOREAD_COUNT = 93;

		public static final int ALBUM_CREATE_OK = 94;
		
		public static final int ALBUM_MAKE_NEXT = 95;
		
		public static final int ALBUM_MAKE_ADD_PIC_REPLACE = 99;
		
		public static final int ALBUM_MAKE_QUIT = 98;
		
		public static final int SELECTE_ALBUM_PIC_OK = 97;
		
		public static final int ALBUM_MAKE_ADD_PIC_LOCAL = 96;
		
		public static final int ALBUM_MAKE_ADD_PIC_NET = 100;
	}

	public class Msg {

		public static final int LOGIN = -1;

		public static final int NO_NET = 0;

		public static final int START_PROGRESS = 1;

		public static final int STOP_PROGRESS = 2;

		public static final int NO_SDCARD = 3;

		public static final int UPLOAD_ALBUM_OK = 4;

		public static final int UPLOAD_HEAD_OK = 5;

		public static final int UPLOAD_HEAD_FAILED = 6;

		public static final int YUANQU = 7;

		public final static int SYSTEM = 8;

		public final static int SUBMIT_HAS_READ = 9;

		public final static int UPLOAD_FAILED = 10;

		public static final int NO_DATA = 11;

		public static final int DYNAMICLIST = 12;

		public static final int DYNAIC_INFO = 13;

		public static final int DYNAIC_SEND = 14;

		public static final int DYNAIC_REPLY = 15;

		public static final int WEEK_LIST = 16;

		public static final int CARD_CONTEXT = 17;

		public static final int CARD_MODEL = 18;
	}

	/**
	 * The values 1 to 10 each appear once; the first four name kinds and the rest name actions, so
	 * one int identifies exactly one of them.
	 */
	public class GROWBOOK_TYPE {

		/**
		 * 学校
		 */
		public static final int SCHOOL = 1;
		/**
		 * 个人
		 */
		public static final int PERSON = 2;

		/**
		 * 单位
		 */
		public static final int ORGANIZATION = 3;

		/**
		 * 其他
		 */
		public static final int OTHER = 4;

		/**
		 * 删除
		 */
		public static final int DELETE = 5;

		/**
		 * 编辑
		 */
		public static final int EDIT = 6;

		/**
		 * 创建绘本
		 */
		public static final int CREATE = 7;

		/**
		 * 拼图分类
		 */
		public static final int GET_FINISHED_LIST = 8;

		/**
		 * 获取拼图轨迹图片
		 */
		public static final int GET_TRACKPIC = 9;
		
		/**
		 * 查看成品绘本分类
		 */
		public static final int JUST_CAT_FINSHED = 10;

	}

}
