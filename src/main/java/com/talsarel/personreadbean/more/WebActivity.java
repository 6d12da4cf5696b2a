/*
 * Shows the page passed in the "URL" intent extra inside a WebViewEx, and lets that page's
 * JavaScript call an SMS helper. initView sets up the view. It installs a WebViewClient that keeps
 * links on the start page's host in this view and sends other hosts to an outside app. It also
 * installs a WebChromeClient that drives the progress bar and percent label. The back arrow and
 * the system back key follow one rule: step back through WebView history first, and close the
 * screen only when there is no history left. Analytics page start and end are paired in onResume
 * and onPause.
 */
package com.talsarel.personreadbean.more;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.talsarel.personreadbean.BaseActivity;
import com.talsarel.personreadbean.R;
import com.talsarel.personreadbean.common.view.WebViewEx;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

public class WebActivity extends BaseActivity {

	@ViewInject(R.id.webView)
	public WebViewEx browser;
	@ViewInject(R.id.back)
	private ImageView back;

	@ViewInject(R.id.pr_tv)
	private TextView prTv;
	@ViewInject(R.id.probar)
	private ProgressBar prb;
	private String userid;
	/**
	 * Created while the activity is constructed on the main thread, so runnables posted here run
	 * on the UI thread. sendSms relies on this, because JavaScript bridge methods are called off
	 * the UI thread.
	 */
	private Handler mHandler = new Handler();
	/**
	 * Start URL after the apptype suffix is added. shouldOverrideUrlLoading compares each link's
	 * host with this value.
	 */
	private String Url;
	private UMSocialService mControllerService = UMServiceFactory
			.getUMSocialService("来自童印");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_share_activity);
		ViewUtils.inject(this);

		Url = getIntent().getStringExtra("URL");
		if(Url!=null&&!"".equals(Url)){
			Url=Url+"?apptype=0";
		}
		// Must run after injection and after Url is set, because it loads Url into browser.
		initView();
		
		// javascript发送短信
		browser.addJavascriptInterface(new Object() {
			@JavascriptInterface
			public void sendSms(String phone, String content) {
				mHandler.post(new Runnable() {
					public void run() {
						try {
							Intent intent = new Intent();
							intent.setAction(Intent.ACTION_SENDTO);
							intent.putExtra("sms_body", content);
							intent.setData(Uri.parse("smsto:" + phone));
							startActivity(intent);
						} catch (Exception e) {
							Toast.makeText(WebActivity.this, "短信发送失败", Toast.LENGTH_SHORT)
									.show();
						}
					}
				});
			}
		}, "MyBrowserAPI");

		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (browser != null && browser.canGoBack()) {
					browser.goBack();
				} else {
					browser.loadUrl("about:blank");
					finish();
				}
			}
		});
	}

	public void onResume() {
		super.onResume();
		// onPause must pass the same page name to onPageEnd so the analytics library can pair the
		// two calls.
		MobclickAgent.onPageStart("家族分享_webView"); // 统计页面
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("家族分享_webView");
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initView() {

		WebSettings settings = browser.getSettings();
		settings.setSupportZoom(true);
		settings.setBuiltInZoomControls(true);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setJavaScriptEnabled(true);
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);

		browser.loadUrl(Url);
		browser.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url == null|| "".equals(url)			
					||(url!=null&&url.indexOf("sinaweibo://browser")<=-1)) {
					// 只有分享页所在的站点在本页打开（页面能调用发短信接口），别的站点交给浏览器
					String host = url == null ? null : Uri.parse(url).getHost();
					// Example: with the start page on host a.example, a link to b.example/x opens
					// in an outside app through ACTION_VIEW. A link on a.example, or one with no
					// host, loads in this view.
					if (host != null && !host.equals(Uri.parse(Url).getHost())) {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
						return true;
					}
					view.loadUrl(url);
					Log.i("curent_url_shouldOverrideUrlLoading", url);
				}
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				prTv.setVisibility(View.GONE);
				prTv.setVisibility(View.GONE);
				// The back arrow appears only once a page has finished loading.
				back.setVisibility(View.VISIBLE);
				Log.i("curent_url_onPageFinished", url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				prTv.setVisibility(View.VISIBLE);
				super.onPageStarted(view, url, favicon);
				Log.i("curent_url_onPageStarted", url);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				prTv.setVisibility(View.GONE);
				prTv.setVisibility(View.GONE);
				Toast.makeText(WebActivity.this, "请检查当前网络", Toast.LENGTH_SHORT)
						.show();
				super.onReceivedError(view, errorCode, description, failingUrl);

			}
		});

		browser.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				prb.setProgress(newProgress);

				// Progress runs from 0 to 100. At 45 the label reads "45%" and the bar stays
				// visible; at 100 both are hidden.
				if (newProgress >= 100) {
					prb.setVisibility(View.GONE);
					prTv.setVisibility(View.GONE);
				} else {
					prTv.setVisibility(View.VISIBLE);
					prTv.setText(String.valueOf(newProgress) + "%");

					prb.setVisibility(View.VISIBLE);
				}
			}
		});

	}

	public void onBackPressed() {
		// Same rule as the on-screen back arrow. At the root of history the view is blanked before
		// the activity closes.
		if (browser != null && browser.canGoBack()) {
			browser.goBack();
		} else {
			browser.loadUrl("about:blank");
			super.onBackPressed();
		}
	}
}
