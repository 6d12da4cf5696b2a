/*
 * Hosts a web page inside a full-screen browser screen and links the page to native features.
 * onCreate injects the views, then init configures the WebView, builds the start address from the
 * intent's URL extra and either loads it or first fetches a key whose reply arrives through
 * mHandler. Pages reach native code through JavaScript bridges that change the title bar, open the
 * order or card-binding screens, send SMS or start a QQ chat, while MyWebViewClient and
 * TestWebChromeClient track titles, progress, errors, full-screen video and file picking.
 * onActivityResult returns picked files and social sign-in results to their waiting callbacks.
 */
package com.talsarel.personreadbean;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.talsarel.personreadbean.baby.BindCardActivity;
import com.talsarel.personreadbean.common.helper.HttpUtils;
import com.talsarel.personreadbean.common.util.OtherUtil;
import com.talsarel.personreadbean.common.pojo.User;
import com.talsarel.personreadbean.common.util.AddShareUtils;
import com.talsarel.personreadbean.common.util.Md5Util;
import com.talsarel.personreadbean.common.util.NetworkHelper;
import com.talsarel.personreadbean.common.util.ProgressDialogUtil;
import com.talsarel.personreadbean.common.util.UserUtil;
import com.talsarel.personreadbean.common.view.CustomWebShareBoard;
import com.talsarel.personreadbean.common.view.WebViewEx;
import com.talsarel.personreadbean.constant.FamilyConstant;
import com.talsarel.personreadbean.informamtion.WebShareListener;
import com.talsarel.personreadbean.more.OrderActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.tencent.connect.auth.QQAuth;
import com.tencent.open.wpa.WPA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import net.sf.json.JSONObject;

public class MyWebViewActivity extends Activity implements View.OnClickListener {
	/**
	 * Request code for the card-binding screen; onActivityResult matches it before any other
	 * handling so that screen's result never reaches the file-upload branch.
	 */
	private int INTENT_TO_BIND_CARD = 1532499;
	/**
	 * Target of the other_operate button, set by a page through operatePage; the sentinel
	 * "printOrder" opens OrderActivity instead of loading an address.
	 */
	private String otherUri = "";
	/**
	 * Counts ACTION_DOWN events in onDoubleClick and is reset to 0 after every second tap.
	 */
	private int count = 0;
	private TestWebChromeClient xWebChromeClient;
	@ViewInject(R.id.back)
	private ImageView backBtn;
	@ViewInject(R.id.webErrorRelative)
	private RelativeLayout webErrorRelative;
	@ViewInject(R.id.edit)
	private ImageView mShareBt;
	@ViewInject(R.id.main)
	private RelativeLayout mainRelativeLayout;
	@ViewInject(R.id.rotate_header_web_view_frame)
	private PtrClassicFrameLayout mPtrFrame;
	private String mUrl;
	@ViewInject(R.id.other_operate)
	private TextView other_operate;
	/**
	 * Non-null only while full-screen video is shown; inCustomView and onBackPressed use it as the
	 * full-screen flag.
	 */
	private View xCustomView;
	@ViewInject(R.id.video_view)
	private FrameLayout videoview;
	private WebChromeClient.CustomViewCallback xCustomViewCallback;
	private long firClick;
	private long secClick;// 两次点击时间
	private long lastClick;// 上次点击时间
	private static final int HANDLE_LOAD_URL_MSG_ID = 16;
	/**
	 * Upload callback held between openFileChooser and onActivityResult; it is cleared after one
	 * value is delivered so a later result can't answer it twice.
	 */
	private ValueCallback mUploadMessage;
	private User mUser;
	private WebSettings webSettings;
	@ViewInject(R.id.goHome)
	private ImageView goHome;
	@ViewInject(R.id.webView)
	private WebViewEx browser;
	@ViewInject(R.id.probar)
	private ProgressBar prb;
	@ViewInject(R.id.finishTv)
	private TextView mfinishTv;
	@ViewInject(R.id.webErrorProbar)
	private ProgressBar mWebErrorProbar;
	@ViewInject(R.id.title)
	private TextView tvTitle;
	@ViewInject(R.id.layout_top)
	private RelativeLayout title_bg;
	/**
	 * Share service shared by the share board, AddShareUtils and the single sign-on handling in
	 * onActivityResult.
	 */
	private UMSocialService mControllerService = UMServiceFactory
			.getUMSocialService("来自童印");
	/**
	 * Unchanged copy of the intent URL, because init appends mid to mUrl and the comparisons
	 * against the two fixed page addresses need the original.
	 */
	private String tempMUrl;
	/**
	 * Address of the last finished page other than the relogin page, used to rebuild mUrl when a
	 * fresh key is needed.
	 */
	private String beforeUri="";
	private String b_name = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_message_page1);
		// Must run before any view field is used; until then every @ViewInject field is null.
		ViewUtils.inject(this);
		mUrl = getIntent().getStringExtra("URL");
		this.tempMUrl = mUrl;
		this.b_name = getIntent().getStringExtra("b_name");
		this.isHideShare = getIntent().getBooleanExtra("hideShare", false);
		// The share button stays hidden until a page calls operatePage with type "1".
		this.mShareBt.setVisibility(View.GONE);
		this.goHome.setVisibility(View.GONE);
		this.title_bg.setVisibility(View.VISIBLE);
		mControllerService.getConfig().closeToast();        //不使用友盟自定义toast
		this.browser.clearHistory();
		// init runs before the listeners are bound, so the first load starts before the JavaScript
		// bridges are added.
		init(); // 初始化webview
		initView();
		new AddShareUtils(this, mControllerService);
			onBindClickListener();
		refresh();
	}

	private void initView() {
		other_operate.setVisibility(View.VISIBLE);
		this.mShareBt.setVisibility(View.GONE);
		other_operate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reads otherUri when clicked, not when the listener is set, so later operatePage
				// calls change what this button does.
				if ("printOrder".equals(otherUri)) {
					Intent intent = new Intent(MyWebViewActivity.this,
							OrderActivity.class);
					startActivity(intent);
				} else {
					browser.loadUrl(otherUri);
				}
			}
		});
	}

	/***
	 * 分享面板回调
	 */
	WebShareListener webShareListener = new WebShareListener() {
		// Each share target below builds its media from the address shown at the moment of sharing
		// and registers it on mControllerService, which the share board was built with.
		@Override
		public void weixin() {
			final String url = browser.getUrl();
			WeiXinShareContent weiXinShareContent = new WeiXinShareContent();
			weiXinShareContent.setTitle("童印分享");
			weiXinShareContent.setShareContent(url);
			weiXinShareContent.setTargetUrl(url);
			mControllerService.setShareMedia(weiXinShareContent);
		}

		@Override
		public void sina() {
			final String url = browser.getUrl();
			SinaShareContent sinaContent = new SinaShareContent();
			sinaContent.setTitle("童印分享");
			sinaContent.setShareContent(url);
			mControllerService.setShareMedia(sinaContent);
		}

		@Override
		public void qqShare() {
			final String url = browser.getUrl();
			QQShareContent qqShareContent = new QQShareContent();
			qqShareContent.setTitle("童印分享");
			qqShareContent.setShareContent(url);
			qqShareContent.setTargetUrl(url);
			mControllerService.setShareMedia(qqShareContent);
		}

		@Override
		public void circle() {
			final String url = browser.getUrl();
			CircleShareContent circleShareContent = new CircleShareContent();
			circleShareContent.setTitle("童印分享");
			circleShareContent.setShareContent(url);
			circleShareContent.setTargetUrl(url);
			mControllerService.setShareMedia(circleShareContent);
		}

		@Override
		public void classDynamic() {
		}

		@Override
		public void web() {
			// Opens the current address in whichever app handles ACTION_VIEW for it.
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(browser.getUrl()));
			startActivity(intent);
		}

		@Override
		public void refresh() {
			browser.reload();
		}

		@Override
		public void copyUrl() {
			// Uses the older text clipboard API, which takes plain text only.
			ClipboardManager cmb = (ClipboardManager) MyWebViewActivity.this
					.getSystemService(Context.CLIPBOARD_SERVICE);
			cmb.setText(browser.getUrl());
			Toast.makeText(MyWebViewActivity.this, "已复制到剪切板", Toast.LENGTH_LONG).show();
		}
	};

	/***
	 * 调用自定义分享内容
	 *
	 */
	private void CustomShare() {
		// The board gets this listener and the shared service, then pops up anchored to the bottom
		// of the main layout.
		CustomWebShareBoard shareBoard = new CustomWebShareBoard(this,webShareListener,mControllerService);
		shareBoard.showAtLocation(mainRelativeLayout, Gravity.BOTTOM, 0, 0);
	}

	/***
	 * 下拉刷新配置
	 */
	private void refresh() {
		// Configures the pull-to-refresh frame; a refresh would reload the current address through
		// updateData.
		mPtrFrame.setLastUpdateTimeRelateObject(this);
		mPtrFrame.setPtrHandler(new PtrHandler() {
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content,
					View header) {
				// Always false, so a pull gesture never starts a refresh and onRefreshBegin is
				// never reached through pulling.
				return false;
			}

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				updateData();
			}
		});
		// Resistance 1.7 makes the header move slower than the finger; a release past 1.2 header
		// heights would trigger a refresh.
		mPtrFrame.setResistance(1.7f);
		mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
		mPtrFrame.setDurationToClose(200);
		mPtrFrame.setDurationToCloseHeader(1000);
		// False means a refresh would start on release, not as soon as the threshold is crossed
		// while pulling.
		mPtrFrame.setPullToRefresh(false);
		mPtrFrame.setKeepHeaderWhenRefresh(true);
		mPtrFrame.setBackgroundColor(Color.parseColor("#202020"));
	}

	/**
	 * 按钮事件
	 */
	private void onBindClickListener() {
		// Taps on the full-screen video container go to the double-tap detector, which leaves full
		// screen.
		videoview.setOnTouchListener(new onDoubleClick());
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Walks back through page history first; only with no history left does it blank
				// the page and leave with result 12.
				if (browser != null && browser.canGoBack()) {
					browser.goBack();
				} else {
					// Loading a blank page before finishing replaces the current page, so its
					// content stops as the screen closes.
					browser.loadUrl("about:blank");
					MyWebViewActivity.this.setResult(12);
					MyWebViewActivity.this.finish();
				}
			}
		});
		goHome.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Leaves at once with result 12, whatever the history holds.
				MyWebViewActivity.this.setResult(12);
				browser.loadUrl("about:blank");
				MyWebViewActivity.this.finish();
			}
		});

		browser.setOnCustomScroolChangeListener(new WebViewEx.ScrollInterface() {
			@Override
			public void onSChanged(int l, int t, int oldl, int oldt) {
			}
		});
		this.mShareBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				CustomShare();
			}
		});
		// JavaScript bridge methods run on a WebView background thread; these first two call
		// startActivity directly, while the OperatePage methods post to mHandler before touching
		// views.
		this.browser.addJavascriptInterface(new Object() {
			@JavascriptInterface
			public void toBindCard() {
				Intent i = new Intent(MyWebViewActivity.this,
						BindCardActivity.class);
				MyWebViewActivity.this.startActivityForResult(i,
						INTENT_TO_BIND_CARD);
			}

		}, "BindCard");

		this.browser.addJavascriptInterface(new Object() {
			@JavascriptInterface
			public void sendSms(String phone, String content) {
				try {
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_SENDTO);
					intent.putExtra("sms_body", content);
					intent.setData(Uri.parse("smsto:" + phone));
					startActivity(intent);
				} catch (Exception e) {
					// The bridge thread can't show a toast directly, so the failure message is
					// moved to the UI thread.
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(MyWebViewActivity.this, "短信发送失败", Toast.LENGTH_SHORT).show();
						}
					});
				}
			}

		}, "MyBrowserAPI");

		this.browser.addJavascriptInterface(new Object() {

			// 自动适配h5
			@JavascriptInterface
			public void operatePage(final String type, final String content,
					final String website) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						try {
							// Type "1" shows the share button; any other type shows the
							// other_operate button with the given text and makes it use the given
							// website as its target.
							if ("1".equals(type)) {
								other_operate.setVisibility(View.GONE);
								mShareBt.setVisibility(View.VISIBLE);
							} else {
								other_operate.setText(content);
								other_operate.setVisibility(View.VISIBLE);
								mShareBt.setVisibility(View.GONE);
								otherUri = website;

							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}

			@JavascriptInterface
			public void openQQ(final String qq) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						try {
							// appId为在申请接入时申请的appId
							QQAuth mqqAuth = QQAuth.createInstance("YOUR_QQ_APP_ID", MyWebViewActivity.this);
							// qq为QQ号码
							WPA mWPA = new WPA(MyWebViewActivity.this, mqqAuth.getQQToken());
							int ret = mWPA.startWPAConversation(MyWebViewActivity.this, qq, "");
							if (ret != 0) {
								Toast.makeText(MyWebViewActivity.this, "抱歉，联系客服出现了错误~. error:" + ret,
										Toast.LENGTH_LONG).show();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}

			@JavascriptInterface
			public void printOrder() {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						try {
							Intent intent = new Intent(MyWebViewActivity.this,
									OrderActivity.class);
							startActivity(intent);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}

		}, "OperatePage");

		// Exposes the same operatePage logic under a second JavaScript name, so pages using either
		// name get identical behaviour.
		this.browser.addJavascriptInterface(new Object() {

			// 自动适配h5
			@JavascriptInterface
			public void operatePage(final String type, final String content,
					final String website) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						try {
							if ("1".equals(type)) {
								other_operate.setVisibility(View.GONE);
								mShareBt.setVisibility(View.VISIBLE);
							} else {
								other_operate.setText(content);
								other_operate.setVisibility(View.VISIBLE);
								mShareBt.setVisibility(View.GONE);
								otherUri = website;

							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}

		}, "tongyinBrowserAPI");

		bindView();
	}

	private void bindView() {
		mfinishTv.setOnClickListener(this);
	}

	/***
	 * 初始化WEBView
	 */
	@SuppressLint("SetJavaScriptEnabled")
	public void init() {
		// Settings are cached in a field before the helper methods run, because each helper writes
		// through webSettings.
		webSettings = browser.getSettings();
		openBasicJs(); // 启动基本配置
		openH5Cache(); // 启动H5缓存
		openHtmlLoad(); // 启动H5超过加载限制的图片
		browser.setWebViewClient(new MyWebViewClient()); // 加载监听
		initChomeClient();// 网络访问设置处理
		mUser = UserUtil.getmUser();
		String mid = mUser == null ? "" : mUser.getMid();
		// mid is appended unless the URL is empty or is one of the two fixed pages, which get the
		// key path format instead; with mid 42, "page" becomes "page?mid=42" and "page?a=1"
		// becomes "page?a=1&mid=42". A missing user gives an empty mid.
		if (mUrl != null && !"".equals(mUrl) && !"http://wx.kidsapp.example/dailydiet/recipesIndex".equals(tempMUrl) && !"http://wx.kidsapp.example/Home/kq/classKqIndex".equals(tempMUrl)) {
			if (mUrl.indexOf("?") > -1) {
				mUrl += "&mid=" + mid;
			} else {
				mUrl += "?mid=" + mid;
			}
		}
		// With an "H5" extra the share button stays hidden and a key is requested first; mHandler
		// loads the key-bearing address when the reply arrives.
		if (getIntent().getStringExtra("H5") != null) {
			this.mShareBt.setVisibility(View.GONE);
			requestKeyService(); //获取token
		} else {
			browser.loadUrl(mUrl); // 加载页面
		}

		browser.loadUrl(mUrl); // 加载页面
	}

	// -------------------------Tip:辅助方法------------------------------------------------------------
	/**
	 * 1.启动基本配置
	 */
	@SuppressLint("NewApi")
	private void openBasicJs() {
		// webview设置的初始化
		// 打开文件操作权限
		webSettings.setAllowFileAccess(true);
		// 让WebView能够执行javaScript
		webSettings.setJavaScriptEnabled(true);
		// 设置插件支持
		webSettings.setPluginState(WebSettings.PluginState.ON);
		// Wide viewport lets pages use their own viewport width instead of the screen width.
		webSettings.setUseWideViewPort(true);
		//让文字自适应
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
		} else {
			webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		}
		//设置文件下载监听
		browser.setDownloadListener(new MyWebViewDownLoadListener());
		// 让JavaScript可以自动打开windows
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
	}

	/**
	 * 2.启动H5缓存
	 */
	private void openH5Cache() {
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		webSettings.setDomStorageEnabled(true);
		// 打开数据库
		webSettings.setDatabaseEnabled(true);
		// The cache directory is created before the database and app cache paths point to it.
		String cacheDirPath = FamilyConstant.WEBVIEW_CACHE;
		File dir = new File(cacheDirPath);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		webSettings.setDatabaseEnabled(true);
		webSettings.setDatabasePath(cacheDirPath);
		// 开启缓存API
		webSettings.setAppCacheEnabled(true);
		webSettings.setAppCachePath(cacheDirPath);
	}

	/**
	 * 3.启动H5超过加载限制的图片
	 */
	private void openHtmlLoad() {
		// Below KitKat image loading starts switched off so the text renders first; onPageFinished
		// switches it back on after each load.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			browser.getSettings().setLoadsImagesAutomatically(true);
		} else {
			browser.getSettings().setLoadsImagesAutomatically(false);
		}
	}

	/**
	 * 设置WebChromeClient（全屏视频、标题、进度、文件选择）
	 */
	private void initChomeClient() {
		xWebChromeClient = new TestWebChromeClient(this);
		browser.setWebChromeClient(xWebChromeClient);
	}

	/***
	 * 此处为我的webview的客户端
	 *
	 */
	public class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Any address containing "url=" opens in a new instance of this screen with the
			// decoded target; all others load in this view. Returning true in both cases stops the
			// WebView from loading the address itself.
			if (url.contains("url=")) {
				String s = toUrl(url);
				Intent intent = new Intent(MyWebViewActivity.this,
						MyWebViewActivity.class);
				intent.putExtra("URL", s);
				startActivity(intent);
			} else {
				browser.loadUrl(url);
			}
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// Turns image loading back on after the first page finishes on versions where
			// openHtmlLoad disabled it.
			if (!browser.getSettings().getLoadsImagesAutomatically()) {
				browser.getSettings().setLoadsImagesAutomatically(true);
			}
			// Reaching the relogin page restores mUrl to the last other finished page and requests
			// a new key, so that page reloads with a fresh key; every other finished address is
			// remembered for this.
			if ("http://wx.kidsapp.example/dailydiet/recipesIndex/relogin".equals(url)) {
				mUrl = beforeUri;
				requestKeyService();
			} else {
				beforeUri = url;
			}

			// A title equal to the fixed not-found title string shows the error panel instead of
			// being used as the heading; any other title hides a visible error panel.
			if (browser.getTitle() != null && !browser.getTitle().equals("找不到网页")) {
				tvTitle.setText(browser.getTitle());
			}
			if (browser.getTitle() != null && browser.getTitle().equals("找不到网页")) {
				webErrorRelative.setVisibility(View.VISIBLE);
				mfinishTv.setVisibility(View.VISIBLE);
				mWebErrorProbar.setVisibility(View.GONE);
			} else {
				if (webErrorRelative.isShown()) {
					webErrorRelative.setVisibility(View.GONE);
					mWebErrorProbar.setVisibility(View.GONE);
				}
			}
			// The home button appears only when the history holds at least two steps back, since
			// one step is already covered by the back button.
			if (browser.canGoBackOrForward(-2)) {
				goHome.setVisibility(View.VISIBLE);
			} else {
				goHome.setVisibility(View.GONE);

			}
			// Ends a running refresh so the pull-to-refresh header closes once the page is done.
			if (mPtrFrame.isRefreshing()) {
				mPtrFrame.refreshComplete();
			}
			super.onPageFinished(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			// Shows the error panel and its retry text; the retry click in onClick hides the text,
			// shows the spinner and reloads.
			webErrorRelative.setVisibility(View.VISIBLE);
			mfinishTv.setVisibility(View.VISIBLE);
			mWebErrorProbar.setVisibility(View.GONE);
			Toast.makeText(MyWebViewActivity.this, "请检查当前网络",
					Toast.LENGTH_SHORT).show();
			super.onReceivedError(view, errorCode, description, failingUrl);
		}
	}

	public class TestWebChromeClient extends WebChromeClient {
		public Activity activity = null;

		public TestWebChromeClient(Activity act) {
			activity = act;
		}

		// Android视频播放
		@Override
		public void onShowCustomView(View view, CustomViewCallback callback) {
			// Orientation and visibility change before the check below, so a second request while
			// a video is already full screen is rejected through its callback but still leaves
			// landscape mode on.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			mPtrFrame.setVisibility(View.GONE);
			title_bg.setVisibility(View.GONE);// 隐藏标题

			if (xCustomView != null) {
				callback.onCustomViewHidden();
			} else {
				videoview.addView(view); // 添加播放页
				xCustomView = view;
				xCustomViewCallback = callback;
				videoview.setVisibility(View.VISIBLE); // 播放组件可见
			}
		}

		// Android视频播放器的消失
		@Override
		public void onHideCustomView() {
			// Does nothing unless a full-screen view is shown; otherwise it restores portrait
			// mode, removes the video view, tells the WebView through the saved callback and shows
			// the page and title bar again.
			if (xCustomView != null) { // 处于全屏播放状态
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				xCustomView.setVisibility(View.GONE);
				videoview.removeView(xCustomView);
				xCustomView = null;
				videoview.setVisibility(View.GONE);
				xCustomViewCallback.onCustomViewHidden();
				mPtrFrame.setVisibility(View.VISIBLE);
				title_bg.setVisibility(View.VISIBLE);
			}
		}

		// 显示标题
		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
			tvTitle.setText(title);
		}

		// 加载进度条
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// The bar stays visible below 100 and hides once loading reaches 100.
			prb.setProgress(newProgress);
			if (newProgress >= 100) {
				prb.setVisibility(View.GONE);
			} else {
				prb.setVisibility(View.VISIBLE);
			}
		}

		// Android图像文件上传的处理(兼容Android版本小于3.0)
		public void openFileChooser(ValueCallback<Uri> uploadMsg) {
			mUploadMessage = uploadMsg;
			Intent i = new Intent(Intent.ACTION_GET_CONTENT);
			i.addCategory(Intent.CATEGORY_OPENABLE);
			i.setType("image/*");
			activity.startActivityForResult(
					Intent.createChooser(i, "File Chooser"), 1);
		}

		// Android图像文件上传的处理(兼容Android版本3.0~4.0)
		public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
			mUploadMessage = uploadMsg;
			Intent i = new Intent(Intent.ACTION_GET_CONTENT);
			i.addCategory(Intent.CATEGORY_OPENABLE);
			i.setType("*/*");
			activity.startActivityForResult(
					Intent.createChooser(i, "File Browser"), 1);
		}

		// Android图像文件上传的处理(兼容Android版本4.1以上)
		public void openFileChooser(ValueCallback<Uri> uploadMsg,
									String acceptType, String capture) {
			mUploadMessage = uploadMsg;
			Intent i = new Intent(Intent.ACTION_GET_CONTENT);
			i.addCategory(Intent.CATEGORY_OPENABLE);
			i.setType("image/*");
			activity.startActivityForResult(
					Intent.createChooser(i, "File Chooser"), 1);
		}

		@Override
		public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
			// From Lollipop on the WebView calls this instead; the array callback is adapted by
			// OtherUtil.toFileChooserCallback and routed through the two-argument overload, which
			// accepts any file type. Returning true tells the WebView a chooser is being shown.
			openFileChooser(OtherUtil.toFileChooserCallback(filePathCallback), "*/*");
			return true;
		}
	}

	/**
	 * 重新加载当前页面
	 */
	private void updateData() {
		// Reloads by loading the current address again instead of calling reload.
		String currentUri = browser.getUrl();
		browser.loadUrl(currentUri);
	}

	/***
	 * 获取token
	 */
	private void requestKeyService() {
		// Without a network the method does nothing: no progress dialog is shown and no message is
		// sent to mHandler.
		if (NetworkHelper.isNetworkAvailable(this)) {
			ProgressDialogUtil.startProgressBar(this, "获取数据");
			String requestKeyMsg = Md5Util.organizeKey();
			try {
				HttpUtils.loadJsonStringPost(this,
						"http://interface.kidsapp.example/mycen/interface3.0/token", requestKeyMsg, "dynamic",
						new HttpUtils.OnHttpListener() {
							public <T> void onResponseJson(T response) {
								// Reply handling: ret_code "0000" with a "key" inside ret_data
								// sends the key under HANDLE_LOAD_URL_MSG_ID; "0000" without a key
								// sends ret_data under 626008; any other code sends ret_msg under
								// 626008; an empty reply or HTTP failure sends 626003.
								if (response != null && !"".equals(response)) {
									JSONObject jsonObject = JSONObject
											.fromObject(response);
									String ret_code = jsonObject
											.getString("ret_code");
									if ("0000".equals(ret_code)) {
										String retMsg = jsonObject
												.getString("ret_data");
										JSONObject keyJsonObject = JSONObject
												.fromObject(retMsg);
										if (!keyJsonObject.containsKey("key")) {
											Message msg = mHandler
													.obtainMessage(
															626008,
															retMsg);
											mHandler.sendMessage(msg);
										} else {
											final String serviceKey = keyJsonObject
													.getString("key");
											Message msg = mHandler
													.obtainMessage(
															HANDLE_LOAD_URL_MSG_ID,
															serviceKey);
											mHandler.sendMessage(msg);
										}
									} else {
										final String retMsg = jsonObject
												.getString("ret_msg");
										Message msg = mHandler
												.obtainMessage(
														626008,
														retMsg);
										mHandler.sendMessage(msg);
									}
								} else {
									Message msg = mHandler
											.obtainMessage(626003);
									mHandler.sendMessage(msg);
								}
							}

							public void onHttpFail(VolleyError error) {
								Message msg = mHandler
										.obtainMessage(626003);
								mHandler.sendMessage(msg);
							}
						});

			} catch (Exception e1) {
				// An exception while sending the request sends 626001, which the handler only
				// answers by closing the progress dialog.
				Message msg = mHandler
						.obtainMessage(626001);
				mHandler.sendMessage(msg);
			}
		}
	}

	/***
	 * 自定义的handle
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				// Every message closes the progress dialog first, including codes the switch does
				// not handle.
				ProgressDialogUtil.stopProgressBar();
				switch (msg.what) {
					case HANDLE_LOAD_URL_MSG_ID:
						String uri;
						String serviceKey = (String) msg.obj;
						// The two fixed pages get their own key suffixes appended to mUrl.
						if ("http://wx.kidsapp.example/dailydiet/recipesIndex".equals(tempMUrl)) {
							uri = mUrl + "/key/" + serviceKey + "/from/parent/isTeacher/1.html";
						} else if ("http://wx.kidsapp.example/Home/kq/classKqIndex".equals(tempMUrl)) {
							uri = mUrl + "/key/" + serviceKey + "/isTeacher/0/type/1.html";
						} else {
							// 钥匙接在路径之后, 已带的查询串(mid 等)放在最后
							int query = mUrl.indexOf("?");
							uri = (query > -1 ? mUrl.substring(0, query) : mUrl) + "/key/" + serviceKey + "/isTeacher/0/type/1.html"
									+ (query > -1 ? mUrl.substring(query) : "");
						}
						browser.loadUrl(uri);
						break;
					case 626003:
						// Both failure codes leave the view on a blank page.
						browser.loadUrl("about:blank");
						break;
					case 626008:
						browser.loadUrl("about:blank");
						break;
					default:
						break;
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};

	/***
	 * 处理其它页面返回的结果
	 *
	 * @param requestCode
	 *            {@link #INTENT_TO_BIND_CARD} 绑卡页
	 * @param resultCode
	 * @param data
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		try{
			Uri result = null;
			// Social sign-in results are handed to the share service's SSO handler before the
			// request code is checked, so those results reach it whatever else happens below.
			UMSsoHandler ssoHandler = mControllerService.getConfig().getSsoHandler(
					requestCode);
			if (ssoHandler != null) {
				ssoHandler.authorizeCallBack(requestCode, resultCode, data);
			}
			// 接收从绑卡页回来的信息
			if (requestCode == INTENT_TO_BIND_CARD) {
				// Only result 626068 from the card-binding screen reloads the page; the early
				// return keeps that result away from the upload handling.
				if (resultCode == 626068) {
					browser.reload();
				}
				return;
			}
			switch (resultCode) {
				case Activity.RESULT_OK:
					if (requestCode == 1) {
						if (null == mUploadMessage){
							break;
						}
						// In this branch result is the picked content address, or null when no
						// data came back.
						result = data == null || resultCode != RESULT_OK ? null : data.getData();
						mUploadMessage.onReceiveValue(result);
						mUploadMessage = null;
					}
					super.onActivityResult(requestCode, resultCode, data);
					break;
				case Activity.RESULT_CANCELED:
					if (requestCode == 1) {
						if (null == mUploadMessage){
							break;
						}
						// A cancelled pick always gives null, which still completes the pending
						// callback so the page's file input is released.
						result = data == null || resultCode != RESULT_OK ? null : data.getData();
						mUploadMessage.onReceiveValue(result);
						mUploadMessage = null;
					}
					super.onActivityResult(requestCode, resultCode, data);
					break;
				default:
					break;
			}
		}catch(Exception e){
			e.printStackTrace();
		}

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * 设置后退键监听
	 */
	@Override
	public void onBackPressed() {
		// Back first leaves full-screen video, then walks page history, and only then blanks the
		// page and finishes with result 12.
		if (inCustomView()) {
			hideCustomView();
		} else {
			if (browser != null && browser.canGoBack()) {
				browser.goBack();
			} else {
				browser.loadUrl("about:blank");
				this.setResult(12);
				this.finish();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Forwards the activity lifecycle to the WebView so its timers and media resume and pause
		// with the screen.
		browser.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		browser.onPause();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.finishTv: {
				mfinishTv.setVisibility(View.GONE);
				mWebErrorProbar.setVisibility(View.VISIBLE);
				browser.reload();
			}
			break;
			default:
				break;
		}
	}

	/**
	 * 全屏播放视图的检测方法
	 *
	 * @return
	 */
	public boolean inCustomView() {
		return (xCustomView != null);
	}

	/**
	 *
	 * 全屏播放时双击退出全屏
	 *
	 */
	class onDoubleClick implements View.OnTouchListener {
		public boolean onTouch(View v, MotionEvent event) {
			// The first tap records its time; a second tap within 1000 ms hides full-screen video.
			// Either way the second tap resets the counter, so taps at 0 ms and 1500 ms do nothing
			// and a third tap starts a new pair.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				count++;
				if (count == 1) {
					firClick = System.currentTimeMillis();
				} else if (count == 2) {
					secClick = System.currentTimeMillis();
					if (secClick - firClick < 1000) {
						// 双击事件
						hideCustomView();
					}
					count = 0;
					firClick = 0;
					secClick = 0;
				}
			}
			// Always consumes the touch so taps on the full-screen video don't reach views behind
			// it.
			return true;
		}
	}

	/**
	 * 文件下载交给系统处理
	 *
	 */
	private class MyWebViewDownLoadListener implements DownloadListener {
		@Override
		public void onDownloadStart(String url, String userAgent,
									String contentDisposition, String mimetype, long contentLength) {
			// Downloads are not handled in the view; the address is handed to whichever app opens
			// it through ACTION_VIEW.
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		}
	}

	public void hideCustomView() {
		// Delegates to the chrome client so both exit paths, back key and double tap, run the same
		// cleanup.
		xWebChromeClient.onHideCustomView();
	}

	private String toUrl(String url) {
		// Keeps everything after the first "url=" and URL-decodes it as UTF-8, so "a?url=b%2Fc"
		// gives "b/c"; if the decoding charset is rejected the raw remainder is returned.
		String s = url.substring(url.indexOf("url=") + "url=".length());
		try{
			s = URLDecoder.decode(s, "UTF-8");
		}catch(UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return s;
	}

	private boolean isHideShare = false;

	@OnClick(R.id.other_operate)
	public void otherOperate(View view) {
		// The empty-string check comes first and is safe with null, so a null or empty otherUri
		// opens nothing.
		if (!"".equals(otherUri) && otherUri != null) {
			Intent intent = new Intent(this, MyWebViewActivity.class);
			intent.putExtra("URL", otherUri);
			// The new instance is started with hideShare set to true.
			intent.putExtra("hideShare", true);
			startActivity(intent);
		}
	}


}
