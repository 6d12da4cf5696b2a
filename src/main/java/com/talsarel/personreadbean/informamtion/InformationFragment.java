/*
 * Hosts the member information web page in a WebView inside MainActivity and links the page to
 * native screens, sharing and the bottom navigation bar. onCreateView builds the member URL from
 * the current user, and init configures the WebView, installs the clients and loads that URL; the
 * URL must be built before init runs, because init appends the mid and loads it. Link clicks are
 * handed to MyWebViewActivity, while onPageFinished switches the title bar, back and home buttons,
 * bottom bar and error panel according to history depth and page title. JavaScript interfaces let
 * the page toggle the header action, open card binding and compose SMS messages, and results from
 * those screens come back through onActivityResult.
 */
package com.talsarel.personreadbean.informamtion;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.ClipboardManager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebSettings.PluginState;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talsarel.personreadbean.MainActivity;
import com.talsarel.personreadbean.MyWebViewActivity;
import com.talsarel.personreadbean.common.util.OtherUtil;
import com.talsarel.personreadbean.R;
import com.talsarel.personreadbean.baby.BindCardActivity;
import com.talsarel.personreadbean.common.pojo.User;
import com.talsarel.personreadbean.common.util.AddShareUtils;
import com.talsarel.personreadbean.common.util.PreferencesHelper;
import com.talsarel.personreadbean.common.util.UserUtil;
import com.talsarel.personreadbean.common.view.CustomWebShareBoard;
import com.talsarel.personreadbean.common.view.WebViewEx;
import com.talsarel.personreadbean.common.view.WebViewEx.ScrollInterface;
import com.talsarel.personreadbean.constant.FamilyConstant;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * 资讯
 * 
 */

@SuppressLint("NewApi")
public class InformationFragment extends Fragment implements OnClickListener{

	private static final String TAG = "MainActivity";
	@ViewInject(R.id.webView)
	public WebViewEx browser;
	@ViewInject(R.id.probar)
	private ProgressBar prb;
	@ViewInject(R.id.back)
	private ImageView backBtn;
	@ViewInject(R.id.edit)
	private ImageView mShareBt;
	@ViewInject(R.id.other_operate)
    private TextView other_operate;

	String parameterString;
	
	@ViewInject(R.id.title)
	private TextView tvTitle;
	@ViewInject(R.id.goHome)
	private ImageView goHome;
	@ViewInject(R.id.layout_top)
	private RelativeLayout title_bg;
	private MainActivity mActivity;
	/**
	 * Base address: onCreateView keeps it up to and including the first "?" and appends the user
	 * parameters, init appends the mid, and onPageFinished compares loaded URLs against the result
	 * to decide whether the back button shows.
	 */
	private String uri = "http://d.service.example/member?";
	/**
	 * Passed to MainActivity.startActivityForResult, so the picked file is delivered to the
	 * activity, which holds the upload callback, and not to this fragment.
	 */
	private static final int FILECHOOSER_RESULTCODE = 1;
	/**
	 * Shared request code for BindCardActivity and WebOrderActivity; onActivityResult reloads the
	 * page only when it comes back with result code 626068.
	 */
	private static final int INTENT_BIND_CARD = 22;
	private static final int INTENT_HISTORY_ORDER = 1118481;
	private WebSettings webSettings;
	private String userid;
	private User mUser;
	//友盟分享
	public UMSocialService mControllerService = UMServiceFactory.getUMSocialService("来自童印");
	@ViewInject(R.id.main)
	private RelativeLayout mainRelativeLayout;
	@ViewInject(R.id.finishTv)
	private TextView mfinishTv;
	@ViewInject(R.id.rotate_header_web_view_frame)
	private PtrClassicFrameLayout mPtrFrame;
	@ViewInject(R.id.webErrorProbar)
	private ProgressBar mWebErrorProbar;
	@ViewInject(R.id.webErrorRelative)
	private RelativeLayout mWebErrorRelativeLayout;
	/**
	 * Empty until the page calls OperatePage with a type other than "1"; otherOperate opens
	 * nothing while it stays empty.
	 */
	private String otherUri = "";

	 /**
	  * Each share action takes the WebView's current URL at the moment it is chosen; the four
	  * platform methods put that URL into content titled 童印分享 and pass it to the shared social
	  * service.
	  */
	 WebShareListener webShareListener = new WebShareListener() {
	     @Override
	     public void weixin() {
	    	 //微信好友
	    	 //设置微信好友分享内容
	         String url = browser.getUrl();
	    	 WeiXinShareContent  weiXinShareContent = new WeiXinShareContent();
	    	 weiXinShareContent.setTitle("童印分享");
	    	 weiXinShareContent.setShareContent(url);
	    	 weiXinShareContent.setTargetUrl(url);
	    	 mControllerService.setShareMedia(weiXinShareContent);
	     }

	     @Override
	     public void circle() {
	         //微信朋友圈
	    	 //设置朋友圈分享的内容
	    	 String url = browser.getUrl();
	         CircleShareContent circleShareContent = new CircleShareContent();
	         circleShareContent.setTitle("童印分享");
	         circleShareContent.setShareContent(url);
	         circleShareContent.setTargetUrl(url);
	         mControllerService.setShareMedia(circleShareContent);
	     }

	     @Override
	     public void qqShare() {
	         //QQ空间
	    	 String url = browser.getUrl();
	    	 QQShareContent qqShareContent = new QQShareContent();
	    	 qqShareContent.setTitle("童印分享");
	    	 qqShareContent.setShareContent(url);
	    	 qqShareContent.setTargetUrl(url);
	         mControllerService.setShareMedia(qqShareContent);
	     }

	     @Override
	     public void sina() {
	    	    //分享到新浪微博
	    	 	String url = browser.getUrl();
		    	SinaShareContent sinaContent = new SinaShareContent();
		     	sinaContent.setTitle("童印分享");
		     	sinaContent.setShareContent(url);
		    	// Unlike the other three platforms, the Sina content sets no target URL; the
		    	// address is carried only in the share text.
		    	mControllerService.setShareMedia(sinaContent);
	     }

	     @Override
	     public void web() {
		     //在浏览器访问
		     Intent intent= new Intent(Intent.ACTION_VIEW,Uri.parse(browser.getUrl()));
		     startActivity(intent);
	     }

	     @Override
	     public void refresh() {
	    	 //刷新
	    	 browser.reload();
	     }

	     @Override
	     public void copyUrl() {
	    	 //复制到剪切板
	    	  ClipboardManager cmb = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE); 
	    	  // Copies whatever URL is current, which may be a page reached after the member start
	    	  // page.
	    	  cmb.setText(browser.getUrl());
	    	  Toast.makeText(mActivity, "已复制到剪切板", Toast.LENGTH_LONG).show();
	     }

	     @Override
	     public void classDynamic() {
	         //班级动态
	     }
	 };
	
	@Override
	@SuppressLint("SetJavaScriptEnabled")
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_message_page1, container, false);
		mActivity = (MainActivity)getActivity();
		// The hardware acceleration flag is set on the whole host window, so it also affects every
		// other view in MainActivity.
		if (PreferencesHelper.getPhoneAndroidSDK() >= 14) {// 启用硬件加速
			mActivity.getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
					WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		}
		// An exception anywhere in this block is only printed, and the rest of the block is
		// skipped, including init and the button and page listeners; the interfaces registered
		// after the block are still added.
		try {
			ViewUtils.inject(this, v);
			userid = UserUtil.getmUser().getUserid();
			// With the base ending in "?", indexOf gives its last index, so the whole base is
			// kept; for userid 42 the result is ...member?userid=42&is_teacher=0&from=1, and init
			// then appends &mid=....
			uri = uri.substring(0, uri.indexOf("?") + 1) + "userid="+userid+"&is_teacher=0&from=1";
			init();
			mControllerService.getConfig().closeToast();
			// Built only for what its constructor does with the activity and the social service;
			// the instance is not kept.
			new AddShareUtils(mActivity, mControllerService);
			mShareBt.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					CustomShare();
				}
			});
			goHome.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
                    // Negating the current history index steps back to entry 0: at index 3 the
                    // step is -3, which returns to the member start page.
                    int stepCount = browser.copyBackForwardList().getCurrentIndex();
                    stepCount = 0 - stepCount;
                    if (browser.canGoBackOrForward(stepCount)) {
                    	browser.goBackOrForward(stepCount);
                    }
				}
			});
			
			browser.setOnCustomScroolChangeListener(new ScrollInterface() {
				
				@Override
				public void onSChanged(int l, int t, int oldl, int oldt) {
			        // The bar is driven by scrolling only while no history lies behind the current
			        // page. Content height times scale gives the page height in pixels: 2000 at
			        // scale 1.5 is 3000, and a view height of 1200 plus scrollY 1400 is 2600. That
			        // leaves 400, under 500, so the bar keeps its state near the bottom;
			        // elsewhere, scrolling up (oldt greater than t) shows it and scrolling down
			        // hides it.
			        if (!browser.canGoBack()) {   //在第一页
			 	        float webcontent = browser.getContentHeight() * browser.getScale();
			 	        float webnow = browser.getHeight() + browser.getScrollY();
			 		    if ((webcontent - webnow) < 500) {//临界点，预留底部栏长度
			 		    }else{
			 		    	if ((oldt - t) > 0) {
			 		    		mActivity.mBottomLayout.setVisibility(View.VISIBLE);
							}else {
								mActivity.mBottomLayout.setVisibility(View.GONE);
							}
			 		    }
			        }
				}
			});
			// JavaScript interface methods are not called on the UI thread, so the view changes
			// are posted through runOnUiThread. Type "1" restores the share button; any other type
			// shows content as a text action and stores website for otherOperate.
			browser.addJavascriptInterface(new Object() {
                @JavascriptInterface
                public void operatePage(final String type, final String content, final String website) {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if("1".equals(type)){
                                    other_operate.setVisibility(View.GONE);
                                    mShareBt.setVisibility(View.VISIBLE);
                                }else {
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
            }, "OperatePage");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
		
		// Lets the page open BindCardActivity; because the fragment starts it, the result returns
		// to this fragment's onActivityResult under INTENT_BIND_CARD.
		browser.addJavascriptInterface(new Object() {
			@JavascriptInterface
			public void toBindCard() {
				Intent i = new Intent(mActivity, BindCardActivity.class);
				startActivityForResult(i, INTENT_BIND_CARD);
			}
		}, "BindCard");
		// Called after the injection block, and replaces the injected pull-to-refresh frame with a
		// fresh lookup from the inflated view before configuring it.
		refresh(v);
		
		browser.addJavascriptInterface(new Object() {
			@JavascriptInterface
			public void sendSms(String phone, String content) {
				try {
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_SENDTO);
					intent.putExtra("sms_body", content);
					intent.setData(Uri.parse("smsto:" + phone));
					startActivity(intent);

				} catch (Exception e) {
					Log.e("MonitManagement-" + TAG + "-captureOperate:", TAG
							+ " captureOperate");
				}
			}
		}, "MyBrowserAPI");
		
		bindView();
		return v;
	}

	private void bindView() {
		mfinishTv.setOnClickListener(this);
	}
	
	private void CustomShare(){
        // 显示分享面板
    	CustomWebShareBoard shareBoard = new CustomWebShareBoard(mActivity,webShareListener, mControllerService);
        // The board is anchored to the root layout's bottom edge, and its callbacks arrive in
        // webShareListener.
        shareBoard.showAtLocation(mainRelativeLayout,Gravity.BOTTOM, 0, 0);
    }

	@Override
	public void onResume() {
		super.onResume();
		browser.onResume();
		MobclickAgent.onPageStart("资讯_webView");
	}

	@Override
	public void onPause() {
		super.onPause();
		browser.onPause();
		MobclickAgent.onPageEnd("资讯_webView");
	}
	
	/**
	 * Must run after the view fields are injected and after uri has been rebuilt, because it
	 * appends the mid and starts the first load.
	 */
	public void init() {
		//加载网页
		webSettings = browser.getSettings();
		
		//打开js及高版本图片加载
		openBasicJs();
		openH5Cache();
        openHtmlLoad();
		browser.setWebViewClient(new MyWebViewClient());
		initChomeClient();
		mUser= UserUtil.getmUser();
		String mid = mUser.getMid();
		// The "?" check picks the separator: a URL that already has a query gets &mid=, otherwise
		// ?mid= starts the query.
		if (uri != null && !"".equals(uri)) {
			if(uri.indexOf("?") > -1){
				uri += "&mid=" + mid;
			}else{
				uri += "?mid=" + mid;
			}
		}
		browser.loadUrl(uri);
		browser.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// The back key is consumed only on key down while WebView history exists;
				// returning false otherwise lets the activity handle back.
				boolean result=false;
				if (event.getAction() == KeyEvent.ACTION_DOWN
						&& keyCode == KeyEvent.KEYCODE_BACK
						&& browser.canGoBack()) {
					browser.goBack();
					result= true;
				}
				return result;
			}
		});
	}
	
	private void initChomeClient() {
		browser.setWebChromeClient(new TestWebChromeClient(
				(MainActivity) getActivity()));
	}
	
	private void openBasicJs() {
		// JavaScript, plugins, file access, automatic window opening and the download listener are
		// all enabled before any page is loaded.
		webSettings.setAllowFileAccess(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setPluginState(PluginState.ON);
		webSettings.setUseWideViewPort(true);
		webSettings.setLayoutAlgorithm(LayoutAlgorithm.NARROW_COLUMNS);
		webSettings.setBuiltInZoomControls(true);
        browser.setDownloadListener(new MyWebViewDownLoadListener());
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
    }
	
	private void openH5Cache() {
		// * 使用localStorage则必须打开数据库缓存功能 ,缓存方式二
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		webSettings.setDomStorageEnabled(true);
		webSettings.setDatabaseEnabled(true);
		//判断文件是否存在，若不存在在磁盘中创建此文件夹以便存储缓存数据，否则无法正常使用localStorage
		String cacheDirPath = FamilyConstant.WEBVIEW_CACHE;
		File dir = new File(cacheDirPath);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		webSettings.setDatabaseEnabled(true);
		webSettings.setDatabasePath(cacheDirPath);
		
		// * 开启 Application Caches 功能,缓存方式三
	    webSettings.setAppCacheEnabled(true);
	    
	    // * 设置 Application Caches 缓存文件存放的目录,缓存方式三
	    webSettings.setAppCachePath(cacheDirPath);
	}
	
	/**
	 * @describe 打开图片处理
	 * 高版本加载html时，先加载文字，再加载图片
	 */
	private void openHtmlLoad(){
        // Below KitKat images start disabled so text renders first; onPageFinished turns image
        // loading back on once the page is done.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
        	browser.getSettings().setLoadsImagesAutomatically(true);
        }else{
        	browser.getSettings().setLoadsImagesAutomatically(false);
        }
	}
	
	@OnClick(R.id.back)// 返回
	public void back(View v) {
		// Unlike the home button, this steps back one page only.
		if (browser != null && browser.canGoBack()) {
			browser.goBack();
		}
	}
	
	@OnClick(R.id.other_operate)
	public void otherOperate(View v) {
	    // WebOrderActivity is opened only after the page has set a website through OperatePage.
	    if(!"".equals(otherUri) && otherUri != null){
	        Intent intent = new Intent(mActivity,WebOrderActivity.class);
	        intent.putExtra("orderWebUri", otherUri);
            startActivityForResult(intent, INTENT_BIND_CARD);
	    }
	}

	public class MyWebViewClient extends WebViewClient {
		/**
		 * Each intercepted link opens in MyWebViewActivity instead of this WebView; a URL
		 * containing url= is first reduced by toUrl to its decoded target. Returning true stops
		 * this WebView loading the link itself.
		 */
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (url.contains("url=")) {
				String s = toUrl(url);
				Intent intent = new Intent(mActivity, MyWebViewActivity.class);
				// 通过Intent传递url信息
				intent.putExtra("URL", s);
				startActivity(intent);
			} else {
				Intent intent = new Intent(mActivity, MyWebViewActivity.class);
				// 通过Intent传递url信息
				intent.putExtra("URL", url);
				startActivity(intent);
			}
			return true;
		}
		
		// 网页加载结束
		public void onPageFinished(WebView view, String url) {
			// Restores image loading disabled by openHtmlLoad on older devices; once set it stays
			// on for later pages.
			if (!browser.getSettings().getLoadsImagesAutomatically()) {
				browser.getSettings().setLoadsImagesAutomatically(true);
            }
			// The back button is hidden only when the finished URL exactly matches the built
			// member URL, query and all.
			if(uri.equals(url)){
				backBtn.setVisibility(View.GONE);
			}else{
				backBtn.setVisibility(View.VISIBLE);
			}
			// With history behind it the page behaves as a sub-page: title bar shown, bottom
			// navigation hidden. The title is not copied when it is 找不到网页, which the next check
			// treats as an error page.
			if(browser.canGoBack()){
				title_bg.setVisibility(View.VISIBLE);
				if(browser.getTitle() != null && !browser.getTitle().equals("找不到网页")){
				    tvTitle.setText(browser.getTitle());
				}
				mActivity.mBottomLayout.setVisibility(View.GONE);
			}else{
				title_bg.setVisibility(View.GONE);
				mActivity.mBottomLayout.setVisibility(View.VISIBLE);
			}
			
			if(browser.getTitle() != null && browser.getTitle().equals("找不到网页")){
				mWebErrorRelativeLayout.setVisibility(View.VISIBLE);
				mfinishTv.setVisibility(View.VISIBLE);
				mWebErrorProbar.setVisibility(View.GONE);
				
			}else{
				// The error panel is hidden only if it is currently showing, which clears it after
				// a successful retry from the finish button.
				if(mWebErrorRelativeLayout.isShown()){
					mWebErrorRelativeLayout.setVisibility(View.GONE);
					mWebErrorProbar.setVisibility(View.GONE);
				}
			}
			
			// Home appears only when at least two entries lie behind the current page; a single
			// step back is already covered by the back button.
			if(browser.canGoBackOrForward(-2)){
				goHome.setVisibility(View.VISIBLE);
			}else{
				goHome.setVisibility(View.GONE);
			}
			
			// Ends any pull-to-refresh animation whatever the outcome of the load.
			mPtrFrame.refreshComplete();
			super.onPageFinished(view, url);
		};

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
        	super.onPageStarted(view, url, favicon);
        }
		
		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			// Shows the error panel with its retry text and hides the retry spinner, so the user
			// can start another reload from onClick.
			mWebErrorRelativeLayout.setVisibility(View.VISIBLE);
			mfinishTv.setVisibility(View.VISIBLE);
			mWebErrorProbar.setVisibility(View.GONE);
			Toast.makeText(getActivity(), description, Toast.LENGTH_SHORT).show();
			super.onReceivedError(view, errorCode, description, failingUrl);
		}
	}
	
	//  webView 下载监听
    private class MyWebViewDownLoadListener implements DownloadListener {

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            // Downloads are not saved by the app; the URL is handed to whichever app handles
            // ACTION_VIEW for it.
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }

    }
	
	public class TestWebChromeClient extends WebChromeClient {
		/**
		 * Holds the activity given to the constructor; inside this class it hides the fragment's
		 * field of the same name.
		 */
		public MainActivity mActivity = null;

		public TestWebChromeClient(MainActivity activity) {
			mActivity = activity;
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			prb.setProgress(newProgress);
			// The bar stays visible while progress is below 100 and hides once loading reaches
			// 100.
			if (newProgress >= 100) {
				prb.setVisibility(View.GONE);
			} else {
				prb.setVisibility(View.VISIBLE);
			}
		}

		public void openFileChooser(ValueCallback<Uri> uploadMsg,
				String acceptType, String capture) {
			mActivity.setmUploadMessage(uploadMsg);
			Intent i = new Intent(Intent.ACTION_GET_CONTENT);
			i.addCategory(Intent.CATEGORY_OPENABLE);
			i.setType("image/*");
			mActivity.startActivityForResult(
					Intent.createChooser(i, "File Chooser"),
					FILECHOOSER_RESULTCODE);
		}

		public void openFileChooser(ValueCallback uploadMsg, String acceptType) {

			mActivity.setmUploadMessage(uploadMsg);
			Intent i = new Intent(Intent.ACTION_GET_CONTENT);
			i.addCategory(Intent.CATEGORY_OPENABLE);
			i.setType("*/*");
			mActivity.startActivityForResult(
					Intent.createChooser(i, "File Browser"),
					FILECHOOSER_RESULTCODE);
		}

		public void openFileChooser(ValueCallback<Uri> uploadMsg) {
			mActivity.setmUploadMessage(uploadMsg);
			Intent i = new Intent(Intent.ACTION_GET_CONTENT);
			i.addCategory(Intent.CATEGORY_OPENABLE);
			i.setType("image/*");
			mActivity.startActivityForResult(
					Intent.createChooser(i, "File Chooser"),
					FILECHOOSER_RESULTCODE);
		}

		@Override
		public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
			// Newer WebViews call this; the Uri[] callback is converted for the two-argument
			// overload, so any file type may be picked. Returning true tells the WebView the
			// chooser was handled.
			openFileChooser(OtherUtil.toFileChooserCallback(filePathCallback), "*/*");
			return true;
		}
	}
	
	private String toUrl(String url) {

		String s = url.substring(url.indexOf("url=") + "url=".length());

		try {
			s = URLDecoder.decode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return s;
	}
	
	private void refresh(View contentView) {
		
		mPtrFrame = (PtrClassicFrameLayout) contentView.findViewById(R.id.rotate_header_web_view_frame);
		mPtrFrame.setLastUpdateTimeRelateObject(this);
		mPtrFrame.setPtrHandler(new PtrHandler() {
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				// Returning false tells the frame a pull may not start a refresh, so the reload in
				// onRefreshBegin is not triggered by pulling.
				return false;
			}

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				browser.reload();
			}
		});
		//下拉刷新
		mPtrFrame.setResistance(1.7f);
	    mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
	    mPtrFrame.setDurationToClose(200);
	    mPtrFrame.setDurationToCloseHeader(1000);
	    mPtrFrame.setBackgroundColor(Color.parseColor("#202020"));
		mPtrFrame.setPullToRefresh(false);
	    mPtrFrame.setKeepHeaderWhenRefresh(true);
		
	}
	
	private void updateData() {
		// Loads the current URL again rather than calling reload.
		String currentUri = browser.getUrl();
		browser.loadUrl(currentUri);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A successful INTENT_HISTORY_ORDER result returns to history entry 0, the same step count
		// as the home button; for bind results only code 626068 reloads the page.
		if (requestCode == INTENT_HISTORY_ORDER) {
			if (resultCode == mActivity.RESULT_OK) {
				int stepCount = browser.copyBackForwardList().getCurrentIndex();
                stepCount = 0 - stepCount;
                if (browser.canGoBackOrForward(stepCount)) {
                	browser.goBackOrForward(stepCount);
                }
			}
		}else if(requestCode == INTENT_BIND_CARD && resultCode == 626068){
		    //绑定了绑定宝宝，刷新
		    browser.reload();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // Hides the retry text and shows the spinner before reloading; onPageFinished or
        // onReceivedError then decides which error views stay visible.
        case R.id.finishTv://刷新
            mfinishTv.setVisibility(View.GONE);
            mWebErrorProbar.setVisibility(View.VISIBLE);
            browser.reload();
            break;
        }
    }
}
