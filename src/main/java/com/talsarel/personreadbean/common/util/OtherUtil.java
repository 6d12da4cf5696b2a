package com.talsarel.personreadbean.common.util;

import android.content.Context;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.webkit.ValueCallback;

import com.talsarel.personreadbean.R;
import com.talsarel.personreadbean.constant.Constant;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 杂项工具：请求参数、输入校验、时间显示、屏幕尺寸、文件
 */
public class OtherUtil {

	/**
	 * 把请求参数组成JSON对象
	 */
	public static JSONObject getParamsJson(HashMap<String, String> params) {
		JSONObject json = new JSONObject();
		if (params != null) {
			for (Map.Entry<String, String> e : params.entrySet()) {
				try {
					json.put(e.getKey(), e.getValue());
				} catch (JSONException ex) {
					ex.printStackTrace();
				}
			}
		}
		return json;
	}

	/**
	 * 手机号：1开头的11位数字
	 */
	/** Hands the one file that the older openFileChooser answers with on to the file chooser callback of Android 5+. */
	public static ValueCallback<Uri> toFileChooserCallback(final ValueCallback<Uri[]> filePathCallback) {
		return new ValueCallback<Uri>() {
			@Override
			public void onReceiveValue(Uri value) {
				filePathCallback.onReceiveValue(value == null ? null : new Uri[] { value });
			}
		};
	}

	public static boolean checkPhoneNum(String phone) {
		return phone != null && phone.matches("^1\\d{10}$");
	}

	/**
	 * 密码：6到16位可见的英文字母、数字或符号
	 */
	public static boolean checkInput(String input) {
		return input != null && input.matches("^[\\x21-\\x7e]{6,16}$");
	}

	/**
	 * 不能为空
	 */
	public static boolean checkPetName(String name) {
		return name != null && name.trim().length() > 0;
	}

	/**
	 * 比较两个 HH:mm:ss 时间：前者晚返回"1"，早返回"-1"，相同返回"0"
	 */
	public static String compare_date(String date1, String date2) {
		SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss");
		try {
			long d = df.parse(date1).getTime() - df.parse(date2).getTime();
			return d > 0 ? "1" : d < 0 ? "-1" : "0";
		} catch (ParseException e) {
			e.printStackTrace();
			return "0";
		}
	}

	/**
	 * 发布时间（yyyy-MM-dd HH:mm:ss 或时间戳）距今的描述
	 */
	public static String differenceTime(String time, Date now) {
		Date date = parseTime(time);
		if (date == null) {
			return time;
		}
		String ago = agoText(date, now);
		return ago != null ? ago : new SimpleDateFormat("yyyy-MM-dd").format(date);
	}

	/**
	 * 通知时间距今的描述，超过一天显示日期和时间
	 */
	public static String NoticedifferenceTime(String time, Date now) {
		Date date = parseTime(time);
		if (date == null) {
			return time;
		}
		long diff = now.getTime() - date.getTime();
		if (diff >= 24L * 60 * 60 * 1000) {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date);
		}
		return agoText(date, now);
	}

	private static String agoText(Date date, Date now) {
		long minutes = (now.getTime() - date.getTime()) / 60000;
		if (minutes < 1) {
			return "刚刚";
		} else if (minutes < 60) {
			return minutes + "分钟前";
		} else if (minutes < 24 * 60) {
			return (minutes / 60) + "小时前";
		} else if (minutes < 30L * 24 * 60) {
			return (minutes / (24 * 60)) + "天前";
		}
		return null;
	}

	private static Date parseTime(String time) {
		if (time == null || time.trim().length() == 0) {
			return null;
		}
		String t = time.trim();
		if (t.matches("\\d+")) {
			long value = Long.parseLong(t);
			return new Date(t.length() <= 10 ? value * 1000 : value);
		}
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(t);
		} catch (ParseException e) {
			return null;
		}
	}

	/**
	 * 毫秒时间戳转为指定格式
	 */
	public static String timerStampToDate(String timeStamp, String format) {
		try {
			return new SimpleDateFormat(format).format(new Date(Long.parseLong(timeStamp.trim())));
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * 时间戳（10位为秒，否则毫秒）转为指定格式
	 */
	public static String timeStampChange(String timeStamp, String format) {
		return PreferencesHelper.toSimpleDateFormatString(timeStamp, format);
	}

	/**
	 * 全角字符转半角
	 */
	public static String ToDBC(String input) {
		if (input == null) {
			return "";
		}
		char[] c = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] == '\u3000') {
				c[i] = ' ';
			} else if (c[i] > '\uFF00' && c[i] < '\uFF5F') {
				c[i] = (char) (c[i] - 0xFEE0);
			}
		}
		return new String(c);
	}

	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 屏幕宽高(px)：[0]宽，[1]高
	 */
	public static int[] getDisplay(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return new int[] { dm.widthPixels, dm.heightPixels };
	}

	public static String getVerName(Context context, String packageName) {
		try {
			return context.getPackageManager().getPackageInfo(packageName, 0).versionName;
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * 列表与逗号分隔文本互转（保存到数据库）
	 */
	public static String arryListToString(ArrayList<String> list) {
		StringBuilder sb = new StringBuilder();
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				if (i > 0) {
					sb.append(',');
				}
				sb.append(list.get(i));
			}
		}
		return sb.toString();
	}

	public static ArrayList<String> stringToArryList(String text) {
		ArrayList<String> list = new ArrayList<String>();
		if (text != null && text.length() > 0) {
			for (String s : text.split(",")) {
				list.add(s);
			}
		}
		return list;
	}

	/**
	 * 把文本写入文件（覆盖）
	 */
	public static void importFile(String path, String content) {
		File file = new File(path);
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		OutputStream out = null;
		try {
			out = new FileOutputStream(file);
			out.write(content.getBytes("UTF-8"));
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 把省市数据库(raw/city)复制到存储卡，返回数据库文件
	 */
	public static File copyCityDatabaseToSd(Context context) {
		File file = new File(Constant.APP_DIR, "city.db");
		if (file.exists() && file.length() > 0) {
			return file;
		}
		file.getParentFile().mkdirs();
		InputStream in = null;
		OutputStream out = null;
		try {
			in = context.getResources().openRawResource(R.raw.city);
			out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
		} catch (IOException e) {
			e.printStackTrace();
			file.delete();
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return file;
	}
}
