package com.talsarel.personreadbean.common.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.talsarel.personreadbean.common.view.SmallBang;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 界面常用的小工具：提示、动画、日期、图片、文本过滤
 */
public class PreferencesHelper {

	/** 日历翻页的起始页（当前月） */
	private static final int CALENDAR_CURRENT_PAGE = 50;

	public static void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 点击时的淡入效果
	 */
	public static void startAlphaAnimIn(View view) {
		AlphaAnimation anim = new AlphaAnimation(0.3f, 1.0f);
		anim.setDuration(300);
		view.startAnimation(anim);
	}

	/**
	 * 输入有误时左右抖动
	 */
	public static void shake(EditText editText, Context context) {
		TranslateAnimation anim = new TranslateAnimation(0, 10, 0, 0);
		anim.setDuration(500);
		anim.setInterpolator(new CycleInterpolator(5));
		editText.startAnimation(anim);
	}

	/**
	 * 点赞动画
	 */
	public static void like(View view, SmallBang smallBang) {
		smallBang.bang(view);
	}

	public static boolean checkPhoneNum(String phone) {
		return OtherUtil.checkPhoneNum(phone);
	}

	public static int dip2px(Context context, float dpValue) {
		return OtherUtil.dip2px(context, dpValue);
	}

	public static int getPhoneAndroidSDK() {
		return Build.VERSION.SDK_INT;
	}

	/**
	 * 两位数字，不足补0
	 */
	public static String LeftPad_Tow_Zero(int value) {
		return value < 10 && value >= 0 ? "0" + value : String.valueOf(value);
	}

	/**
	 * 日历翻页：第 position 页对应的月份（CALENDAR_CURRENT_PAGE 为当前月）的1号
	 */
	public static Calendar getSelectCalendar(int position) {
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		calendar.add(Calendar.MONTH, position - CALENDAR_CURRENT_PAGE);
		return calendar;
	}

	/**
	 * 是否同一天
	 */
	public static boolean equalsDate(Date date1, Date date2) {
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		return df.format(date1).equals(df.format(date2));
	}

	public static Date stringToDate(String text, String format) {
		try {
			return new SimpleDateFormat(format).parse(text);
		} catch (ParseException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 时间（时间戳：10位为秒，否则毫秒；或 yyyy-MM-dd HH:mm:ss）转为指定格式，无法识别返回null
	 */
	public static String toSimpleDateFormatString(String time, String format) {
		if (time == null || time.trim().length() == 0) {
			return null;
		}
		String t = time.trim();
		Date date;
		if (t.matches("\\d+")) {
			long value = Long.parseLong(t);
			date = new Date(t.length() <= 10 ? value * 1000 : value);
		} else {
			date = stringToDate(t, "yyyy-MM-dd HH:mm:ss");
			if (date == null) {
				return null;
			}
		}
		return new SimpleDateFormat(format).format(date);
	}

	/**
	 * 把第一个字替换掉（隐藏姓名）
	 */
	public static String replaceFirst(String text, String replacement) {
		if (text == null || text.length() == 0) {
			return text;
		}
		return replacement + text.substring(1);
	}

	/**
	 * 去掉表情等输入法特殊字符
	 */
	public static String stringFilter(String text) {
		if (text == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		int i = 0;
		while (i < text.length()) {
			int cp = text.codePointAt(i);
			if (!isEmoji(cp)) {
				sb.appendCodePoint(cp);
			}
			i += Character.charCount(cp);
		}
		return sb.toString();
	}

	static boolean isEmoji(int cp) {
		return Character.isSupplementaryCodePoint(cp) || (cp >= 0x2600 && cp <= 0x27BF)
				|| (cp >= 0xFE00 && cp <= 0xFE0F) || cp == 0x200D || cp == 0x20E3;
	}

	/**
	 * 图片地址：视频(.mp4)显示播放图标并取同名封面(.jpg)，否则隐藏图标
	 */
	public static String Video2ThumImage(String thumb, ImageView videoIcon) {
		if (thumb != null && thumb.toLowerCase().endsWith(".mp4")) {
			videoIcon.setVisibility(View.VISIBLE);
			return thumb.substring(0, thumb.length() - 4) + ".jpg";
		}
		videoIcon.setVisibility(View.GONE);
		return thumb;
	}

	/**
	 * 按目标宽高缩小采样读取图片
	 */
	public static Bitmap decodeUriAsBitmap(String path, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		while (options.outWidth / (sample * 2) >= width || options.outHeight / (sample * 2) >= height) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * 显示网络图片
	 * @param cornerDp 圆角(dp)
	 * @param circle 是否圆形
	 */
	public static void displayImage(ImageView imageView, String url, Context context, int cornerDp, boolean circle) {
		ImageLoader loader = ImageLoader.getInstance();
		if (!loader.isInited()) {
			loader.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
		}
		DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
				.displayer(circle ? new CircleBitmapDisplayer() : new RoundedBitmapDisplayer(dip2px(context, cornerDp)))
				.build();
		loader.displayImage(url, imageView, options);
	}

	/**
	 * Html.fromHtml 的图片：src 为 drawable 资源id，按 size(dp) 显示
	 */
	public static Html.ImageGetter getImageGetterInstance(final Context context, final int size) {
		return new Html.ImageGetter() {
			@Override
			public Drawable getDrawable(String source) {
				try {
					Drawable drawable = context.getResources().getDrawable(Integer.parseInt(source));
					int px = dip2px(context, size);
					drawable.setBounds(0, 0, px, px);
					return drawable;
				} catch (Exception e) {
					return null;
				}
			}
		};
	}

	/**
	 * 打开H5地址
	 */
	public static void playH5Addr(String url, Context context) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * 用系统播放器播放视频（网络地址或本地文件）
	 */
	public static void playVideo(String path, Context context) {
		Uri uri = path.startsWith("/") ? Uri.fromFile(new File(path)) : Uri.parse(path);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(uri, "video/mp4");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
