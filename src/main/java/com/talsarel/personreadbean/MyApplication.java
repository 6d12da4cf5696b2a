/*
 * Application entry point holding process-wide state: string flags read by other screens, the
 * single instance, the main screen reference and the images picked from a folder. On creation it
 * records the current network state, registers a connectivity receiver, and sets up the image
 * loader and the recording component. The receiver keeps Constant, FamilyConstant and
 * current_net_flag in step through setNetStatus. It calls the registered listeners only when
 * connectivity actually flips.
 */
package com.talsarel.personreadbean;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;

import com.alibaba.sdk.android.AlibabaSDK;
import com.duanqu.qupai.sdk.android.impl.QupaiComponent;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.talsarel.personreadbean.common.pojo.Image;
import com.talsarel.personreadbean.common.util.NetworkHelper;
import com.talsarel.personreadbean.constant.Constant;
import com.talsarel.personreadbean.constant.FamilyConstant;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用入口: 全局标志、主界面引用、网络状态监听, 以及图片加载器和趣拍服务的初始化
 */
public class MyApplication extends Application {

	/** 当前版本号, 请求时作为 "v" 发送 */
	public static String current_version = "";
	/** 运行状态: "1" 前台运行, "-1" 已退出 */
	public static String current_run_flag = "0";
	/** 网络状态: "1" 已连接, "0" 断开 */
	public static String current_net_flag = "0";
	/** 忘记密码标志 */
	public static String forget_key_flag = "0";
	/** 注销标志: "1" 时主界面销毁时停止推送服务 */
	public static String cancelFlag = "0";
	public static String errorFlag = "0";

	/**
	 * Set in onCreate, so it is null until the framework has created the application.
	 */
	private static MyApplication instance;

	private MainActivity mainActivity;

	/** 选择的图片目录中的图片 */
	public ArrayList<Image> binderData;

	/**
	 * Guarded by its own monitor. Add and remove lock it, and the receiver iterates a copy, so a
	 * callback may add or remove listeners without a ConcurrentModificationException.
	 */
	private final List<InternetConnectListener> internetConnectListeners = new ArrayList<InternetConnectListener>();

	/**
	 * 网络连接状态监听
	 */
	public interface InternetConnectListener {
		void onInternetConnect();

		void onInternetDisConnect();
	}

	private final BroadcastReceiver netReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			boolean connected = NetworkHelper.isNetworkAvailable(context);
			// Compare before setNetStatus overwrites the stored value: stored false and now true
			// means changed, so listeners get onInternetConnect. Repeated broadcasts with the same
			// state notify no one.
			boolean changed = connected != FamilyConstant.Net_STATUS;
			setNetStatus(connected);
			if (changed) {
				List<InternetConnectListener> listeners;
				synchronized (internetConnectListeners) {
					listeners = new ArrayList<InternetConnectListener>(internetConnectListeners);
				}
				for (InternetConnectListener listener : listeners) {
					if (connected) {
						listener.onInternetConnect();
					} else {
						listener.onInternetDisConnect();
					}
				}
			}
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// Seed the status before registering, so the first broadcast is compared against the real
		// state rather than the default.
		setNetStatus(NetworkHelper.isNetworkAvailable(this));
		registerReceiver(netReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

		// 图片加载器: 内存和磁盘缓存(磁盘缓存不限大小, ImageLoaderUtils.getDiskCacheFile 依赖它)
		DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
				.threadPriority(Thread.NORM_PRIORITY - 2).denyCacheImageMultipleSizesInMemory()
				.defaultDisplayImageOptions(options).build();
		ImageLoader.getInstance().init(config);

		// 趣拍录像服务注册
		AlibabaSDK.init(this, new QupaiComponent());
	}

	/**
	 * The only writer of all three network flags, so they always agree.
	 */
	private static void setNetStatus(boolean connected) {
		Constant.Net_STATUS = connected;
		FamilyConstant.Net_STATUS = connected;
		current_net_flag = connected ? "1" : "0";
	}

	public static MyApplication getInstance() {
		return instance;
	}

	public void setMainActivity(MainActivity mainActivity) {
		this.mainActivity = mainActivity;
	}

	public MainActivity getMainActivity() {
		return mainActivity;
	}

	public void addInternetConnectListener(InternetConnectListener listener) {
		synchronized (internetConnectListeners) {
			// Null and duplicate listeners are ignored, so each listener is called once per
			// change.
			if (listener != null && !internetConnectListeners.contains(listener)) {
				internetConnectListeners.add(listener);
			}
		}
	}

	public void removeInternetConnectListener(InternetConnectListener listener) {
		synchronized (internetConnectListeners) {
			internetConnectListeners.remove(listener);
		}
	}

	/**
	 * 按目标宽高取样解码图片文件, 避免大图占用过多内存
	 */
	public static Bitmap decodeSampledBitmapFromFile(String path, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// First pass reads only outWidth and outHeight, without allocating pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int inSampleSize = 1;
		if (options.outHeight > reqHeight || options.outWidth > reqWidth) {
			int halfHeight = options.outHeight / 2;
			int halfWidth = options.outWidth / 2;
			// Doubles the sample size while both halved sides stay at least the requested size.
			// For example, a 4000x3000 file requested at 500x500 gives halves of 2000x1500. Size 2
			// passes (1000,750) and size 4 passes (500,375 fails on height), so the loop stops at
			// 4. The image decodes to about 1000x750.
			while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
				inSampleSize *= 2;
			}
		}
		options.inSampleSize = inSampleSize;
		// Second pass decodes real pixels at the chosen power-of-two sample size.
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}
}
