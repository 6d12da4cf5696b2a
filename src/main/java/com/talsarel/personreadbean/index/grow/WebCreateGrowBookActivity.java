/*
 * A full-screen landscape activity hosts a WebView that loads the address passed in the
 * "createGrowBookWebUri" intent extra. init sets up scripting, storage, the image-loading policy
 * and both clients before the first load. The back button and system back walk the WebView
 * history, and the home button jumps to the first history entry. Page file pickers store their
 * callback in mUploadMessage and launch a chooser with request code 1. onActivityResult answers
 * and clears that callback. The progress bar and percentage text follow page loading, and the
 * title view shows the page title.
 */
package com.talsarel.personreadbean.index.grow;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.talsarel.personreadbean.R;
import com.talsarel.personreadbean.common.view.WebViewEx;
import com.talsarel.personreadbean.common.util.OtherUtil;
import com.talsarel.personreadbean.constant.FamilyConstant;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.File;

public class WebCreateGrowBookActivity extends Activity

{
	/**
	 * WebView 地址Uri
	 */
	private String Url;
	
	@ViewInject(R.id.pr_tv)
	private TextView prTv;

	private String createGrowBookWebUri;
	/**
	 * 用户Id
	 */
	private String userid;

	@ViewInject(R.id.webView)
	public WebViewEx browser;

	@ViewInject(R.id.probar)
	private ProgressBar prb;
	@ViewInject(R.id.back)
	private ImageView back;
	@ViewInject(R.id.goHome)
	private TextView goHome;

	@ViewInject(R.id.title)
	private TextView tvTitle;
	/**
	 * Pending upload callback from the page; set by each openFileChooser variant, delivered and
	 * cleared in onActivityResult.
	 */
	private ValueCallback mUploadMessage;

	private Handler mHandler = new Handler();
	private WebSettings webSettings;

	// 创建Activity
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
			WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		setContentView(R.layout.web_create_grow_book_activity);
		// Injection must precede init, which reads browser, and the listener setup below.
		ViewUtils.inject(this);
		createGrowBookWebUri=getIntent().getStringExtra("createGrowBookWebUri");
		// 获取WebView 参数
		init();
		// 设置返回按钮监听器
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (browser != null && browser.canGoBack()) {
					browser.goBack();// 返回前一个页面
				} else {
					WebCreateGrowBookActivity.this.finish();
				}
			}
		});
		// 设置返回首页按钮监听器
		goHome.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Going back by the current index lands on the first entry, e.g. index 3 gives
				// goBackOrForward(-3).
				int index = browser.copyBackForwardList()
						.getCurrentIndex();
				index = 0 - index;
				if (browser.canGoBackOrForward(index)) {
					browser.goBackOrForward(index);
				}
			}
		});

		browser.setOnCustomScroolChangeListener(new WebViewEx.ScrollInterface() {

			@Override
			public void onSChanged(int l, int t, int oldl, int oldt) {

			}

		});
	}

	// 获取WebView 参数
	@SuppressLint("SetJavaScriptEnabled")
	public void init() {
		webSettings = browser.getSettings();
		openBasicJs();
		openH5Cache();
		openHtmlLoad();
		// All settings and both clients are installed before loadUrl so the first page uses them.
		browser.setWebViewClient(new MyWebViewClient());
		initChomeClient();
		//初始化创建成长手册webview 界面
		browser.loadUrl(createGrowBookWebUri);
	}
	/**
	 * 开启基本的js设置
	 */
	private void openBasicJs() {
		webSettings.setAllowFileAccess(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setPluginState(WebSettings.PluginState.ON);
		webSettings.setUseWideViewPort(true);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
	}
	/**
	 * 开启缓存
	 */
	private void openH5Cache() {
		// 开启Dom Storage
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		webSettings.setDomStorageEnabled(true);
		webSettings.setDatabaseEnabled(true);
		// The directory is created if absent; the database and the application cache share it.
		String cacheDirPath = FamilyConstant.WEBVIEW_CACHE;
		File dir = new File(cacheDirPath);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		webSettings.setDatabaseEnabled(true);
		webSettings.setDatabasePath(cacheDirPath);
		webSettings.setAppCacheEnabled(true);
		webSettings.setAppCachePath(cacheDirPath);
	}
	/**
	 * 解决H5网页中图片不显示的问题
	 */
	private void openHtmlLoad() {
		// 解决图片不显示
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			browser.getSettings().setLoadsImagesAutomatically(true);
		} else {
			browser.getSettings().setLoadsImagesAutomatically(false);
		}
	}
	/**
	 * 设置 initChomeClient
	 */
	private void initChomeClient() {
		// 自定义 WebChromeClient一个内部类,拓展其部分功能
		browser.setWebChromeClient(new TestWebChromeClient(this));

	}
	@Override
	public void onBackPressed() {
		if (browser != null && browser.canGoBack()) {
			browser.goBack();// 返回前一个页面
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			Uri result = null;
			// OK and CANCELED both answer the page, a cancel with null, so its picker does not
			// stay waiting; any other result code returns without touching the callback or calling
			// super.
			switch (resultCode) {
			case Activity.RESULT_OK:
			case Activity.RESULT_CANCELED:
				// Matches the request code used by every file chooser launch below.
				if (requestCode == 1) {
					if (null == mUploadMessage)
						return;
					result = data == null || resultCode != Activity.RESULT_OK ? null
							: data.getData();
					mUploadMessage.onReceiveValue(result);
					mUploadMessage = null;
				}
				break;
			default:
				return;
			}
			super.onActivityResult(requestCode, resultCode, data);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * 初始化 WebViewClient
	 */
	public class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Every link is loaded in this same WebView instead of being handed to another app.
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			prTv.setVisibility(View.GONE);
			prTv.setVisibility(View.GONE);
			// Turns on the image loading deferred by openHtmlLoad on older platforms.
			if (!browser.getSettings().getLoadsImagesAutomatically()) {
				browser.getSettings().setLoadsImagesAutomatically(true);
			}
			// getTitle may be null before a title is known, so the previous title is kept then.
			if (null != browser.getTitle()) {
				tvTitle.setText(browser.getTitle());
			}
			super.onPageFinished(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			prTv.setVisibility(View.VISIBLE);
			super.onPageStarted(view, url, favicon);

		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			prTv.setVisibility(View.GONE);
			prTv.setVisibility(View.GONE);
			Toast.makeText(
					WebCreateGrowBookActivity.this,
					WebCreateGrowBookActivity.this.getResources().getString(
							R.string.no_connect_net), Toast.LENGTH_SHORT)
					.show();

			super.onReceivedError(view, errorCode, description, failingUrl);
		}
	}
	/**
	 * 自定义 WebChromeClient一个内部类,拓展其部分功能
	 */
	public class TestWebChromeClient extends WebChromeClient {
		
		public TestWebChromeClient(WebCreateGrowBookActivity activity)
		{
			this.activity = activity;
		}
		public WebCreateGrowBookActivity activity = null;

		/**
		 * These overloads are not overrides; older WebView versions find them by signature. The
		 * first two ask for images only, the third for any type.
		 */
		public void openFileChooser(ValueCallback<Uri> uploadMsg,
				String acceptType, String capture) {
			mUploadMessage = uploadMsg;
			Intent i = new Intent(Intent.ACTION_GET_CONTENT);
			i.addCategory(Intent.CATEGORY_OPENABLE);
			i.setType("image/*");
			activity
					.startActivityForResult(
							Intent.createChooser(i, "File Chooser"),
							1);
		}

		public void openFileChooser(ValueCallback<Uri> uploadMsg) {
			mUploadMessage = uploadMsg;
			Intent i = new Intent(Intent.ACTION_GET_CONTENT);
			i.addCategory(Intent.CATEGORY_OPENABLE);
			i.setType("image/*");
			activity
					.startActivityForResult(
							Intent.createChooser(i, "File Chooser"),
							1);
		}

		public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
			mUploadMessage = uploadMsg;
			Intent i = new Intent(Intent.ACTION_GET_CONTENT);
			i.addCategory(Intent.CATEGORY_OPENABLE);
			i.setType("*/*");
			activity
					.startActivityForResult(
							Intent.createChooser(i, "File Browser"),
							1);
		}

		@Override
		public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
			// On newer platforms the array callback is passed through
			// OtherUtil.toFileChooserCallback and an any-type chooser is opened; returning true
			// tells WebView the callback will be answered.
			openFileChooser(OtherUtil.toFileChooserCallback(filePathCallback), "*/*");
			return true;
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
			tvTitle.setText(title); // tvTitle为显示标题的TextView
		}

		// 设置加载进度
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			prb.setProgress(newProgress);
			// At 100 both progress views hide; below that the text shows the percentage, e.g. 42
			// gives "42%".
			if (newProgress >= 100) {
				prb.setVisibility(View.GONE);
				prTv.setVisibility(View.GONE);
			} else {
				prTv.setVisibility(View.VISIBLE);
				prTv.setText(String.valueOf(newProgress) + "%");
				prb.setVisibility(View.VISIBLE);
			}
		}

	}
}
