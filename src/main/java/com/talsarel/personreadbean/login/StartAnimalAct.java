/*
 * Splash screen that holds an image for two seconds and then routes to the guide pages or the
 * login screen, finishing itself in either case. While the image is shown, it asks the server for
 * a customer-service QQ number and, on a "0000" reply, saves that number as "customer_qq" in the
 * "FILE_LOGIN" preferences. onCreate must call initView before BindView, because BindView animates
 * imageView.
 */
package com.talsarel.personreadbean.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.talsarel.personreadbean.BaseActivity;
import com.talsarel.personreadbean.R;
import com.talsarel.personreadbean.common.helper.HttpUtils;
import com.talsarel.personreadbean.common.util.Md5Util;
import com.talsarel.personreadbean.common.util.NetworkHelper;

import net.sf.json.JSONObject;

public class StartAnimalAct extends BaseActivity{
	
	
	private Context appContext;
	private ImageView imageView;
	/**
	 * Animation length in milliseconds: 2 * 1000 = 2000, so the splash stays up for two seconds.
	 */
	private final int ANIMATION_TIME = 2 * 1000;
	
	private final String TAG = "StartAnimalAct";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.start_animal);
		this.appContext =getApplicationContext();
		
		init();
		initView();
		BindView();
		requestQQ();
	}

	
	private void init() {
		
	}
	/**
	 * 请求qq号码
	 */
	private void requestQQ() {
		// Network and parsing errors are only printed, and the splash flow continues without a
		// stored QQ number.
		try {
			boolean isNetWork = NetworkHelper.isNetworkAvailable(this);
			if(isNetWork) {
				String qqstring = Md5Util.organizeQQ("qq");
				//获取客服qq号码
				HttpUtils.loadJsonStringPost(this,
						"http://interface.example/mycen/interface3.0/qq",
						qqstring, "qq",
						new HttpUtils.OnHttpListener() {
					
					@Override
					public <T> void onResponseJson(T response) {
						try {
							if (response != null && !"".equals(response)) {
								JSONObject jsonObject = JSONObject.fromObject(response);
								String ret_code = jsonObject.getString("ret_code");
								if("0000".equals(ret_code)) {
									String qq = jsonObject.getJSONObject("ret_data").optString("qq");
									appContext.getSharedPreferences("FILE_LOGIN", Context.MODE_PRIVATE).edit().putString("customer_qq", qq).commit();
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					
					@Override
					public void onHttpFail(VolleyError error) {
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	private void BindView() {
		// Alpha from 1 to 1 keeps the image fully opaque, so the animation acts only as a 2000 ms
		// timer whose end triggers navigation.
		AlphaAnimation mAlphaAnimation = new AlphaAnimation(1, 1);
		mAlphaAnimation.setDuration(ANIMATION_TIME);
		imageView.startAnimation(mAlphaAnimation);
		mAlphaAnimation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				// A missing key defaults to "0", so when nothing has been stored yet the user goes
				// to GuidePageActivity; any other stored value leads to LoginActivity.
				String first_page = getSharedPreferences("guidePage", MODE_PRIVATE).getString("first_guide_page", "0");
				if("0".equals(first_page)) {
					//第一次使用软件
					Intent guideIntent = new Intent(StartAnimalAct.this, GuidePageActivity.class);
					startActivity(guideIntent);
					finish();
				} else {
					//第二次使用软件
					Intent loginIntent = new Intent(StartAnimalAct.this, LoginActivity.class);
					startActivity(loginIntent);
					finish();
				}
			}
		});
	}
	
	private void initView() {
		imageView = (ImageView) findViewById(R.id.start_animal);
	}

}
