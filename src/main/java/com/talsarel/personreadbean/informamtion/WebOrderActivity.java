/*
 * Shows an H5 order page in a WebView. onCreate injects the views, configures the WebView in
 * initView, then loads the address from getOrderUrl, which subclasses override. The WebViewClient
 * keeps navigation inside the view, progress callbacks drive the bar and percentage text, and a
 * JavaScript object named OperatePage lets the page open OrderActivity. Both the back button and
 * the system back key step back through page history before finishing.
 */
package com.talsarel.personreadbean.informamtion;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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
import com.talsarel.personreadbean.more.OrderActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 网页订单：资讯页"其它操作"按钮打开的 H5 订单页（extra orderWebUri）
 */
public class WebOrderActivity extends BaseActivity {
	@ViewInject(R.id.webView)
	private WebViewEx browser;
	@ViewInject(R.id.back)
	private ImageView back;
	@ViewInject(R.id.pr_tv)
	private TextView prTv;
	@ViewInject(R.id.probar)
	private ProgressBar prb;
	/**
	 * Created with the activity on the main thread; JavaScript callbacks arrive on a WebView
	 * thread, so printOrder posts through this to start the activity on the UI thread.
	 */
	private Handler mHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_share_activity);
		// Must run before initView, which uses browser, prb and prTv; without it they are null.
		ViewUtils.inject(this);
		initView();
		// Loaded after initView so the clients and the JavaScript object are in place before the
		// first page starts.
		browser.loadUrl(getOrderUrl());
	}

	/**
	 * 要打开的订单页地址
	 */
	protected String getOrderUrl() {
		return getIntent().getStringExtra("orderWebUri");
	}

	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	private void initView() {
		WebSettings settings = browser.getSettings();
		// Together with overview mode, scales a wide page to fit the screen width.
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		// Lets the page's script open windows without a user tap.
		settings.setJavaScriptCanOpenWindowsAutomatically(true);

		browser.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				prTv.setVisibility(View.GONE);
				super.onPageFinished(view, url);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				// A load error hides the percentage text but leaves the progress bar to the
				// progress callback.
				prTv.setVisibility(View.GONE);
				Toast.makeText(WebOrderActivity.this, "请检查当前网络", Toast.LENGTH_SHORT).show();
				super.onReceivedError(view, errorCode, description, failingUrl);
			}
		});
		browser.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				prb.setProgress(newProgress);
				// At 100 both views hide; below it, e.g. 42, the bar shows 42 and the text reads
				// "42%".
				if (newProgress >= 100) {
					prb.setVisibility(View.GONE);
					prTv.setVisibility(View.GONE);
				} else {
					prb.setVisibility(View.VISIBLE);
					prTv.setVisibility(View.VISIBLE);
					prTv.setText(newProgress + "%");
				}
			}
		});
		// 页面里"我的订单"
		browser.addJavascriptInterface(new Object() {
			// On Android 4.2 and later only methods with this annotation can be called from the
			// page, which calls it as OperatePage.printOrder().
			@JavascriptInterface
			public void printOrder() {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						startActivity(new Intent(WebOrderActivity.this, OrderActivity.class));
					}
				});
			}
		}, "OperatePage");
	}

	//返回
	@OnClick(R.id.back)
	public void back(View v) {
		onBackPressed();
	}

	@Override
	public void onBackPressed() {
		// Steps back through page history first; the activity finishes only when there is none.
		if (browser != null && browser.canGoBack()) {
			browser.goBack();
		} else {
			finish();
		}
	}
}
