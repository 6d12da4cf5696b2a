/*
 * Shows a class's indoor air readings (PM2.5, temperature, humidity, HCHO) next to the outdoor
 * weather for the logged-in user, and reloads them on a pull-to-refresh gesture or a tap on the
 * refresh icon. onCreate runs initview, which finds the views, picks a day or night icon from an
 * optional intent extra and sets up pulling, and then bindview, which reads the user and mobile
 * number and sends the first request. requesPmInfo posts class_id, mobile and mid as JSON. Its
 * callback writes the readings straight into the views, then sends a code to mHandler. mHandler
 * stops the progress dialog, shows toasts, caches the last PM data in oldpPmInfo and closes the
 * refresh header. isCanPull is set by the scroll view's listener and decides whether a pull may
 * start.
 */
package com.talsarel.personreadbean.babymilestone;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.talsarel.personreadbean.BaseActivity;
import com.talsarel.personreadbean.R;
import com.talsarel.personreadbean.common.helper.HttpUtils;
import com.talsarel.personreadbean.common.imageLoad.AnimateFirstDisplayListener;
import com.talsarel.personreadbean.common.imageLoad.ImageLoaderUtils;
import com.talsarel.personreadbean.common.pojo.User;
import com.talsarel.personreadbean.common.pojo.WeatherInfo;
import com.talsarel.personreadbean.common.util.NetworkHelper;
import com.talsarel.personreadbean.common.util.OtherUtil;
import com.talsarel.personreadbean.common.util.PreferencesHelper;
import com.talsarel.personreadbean.common.util.ProgressDialogUtil;
import com.talsarel.personreadbean.common.util.UserUtil;
import com.talsarel.personreadbean.common.view.ScrollViewNestedViewpager;
import com.talsarel.personreadbean.common.view.materialHeader.MaterialHeader;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens to its own back and refresh buttons through onClick.
 */
public class AddPmWeatherActivity extends BaseActivity implements View.OnClickListener {

	private TextView mschoolName;
	private TextView mclassName;
	private TextView mtemp;
	private TextView mhumity;
	private TextView mPm25;
	private TextView mHCHO;
	private TextView mpmwxTv;
	private TextView mhchoTv;
	private ImageButton mbackButton;
	private ImageView mRefresh;
	private PtrFrameLayout mPtrFrame;
	private RelativeLayout weathershowhead;
	private ImageView img_weather;
	private TextView mwindTv;
	private TextView mwindwhere;
	private TextView mweathershowTv;
	private TextView mupdateTime;
	private TextView mweatherinfoTV;
	private TextView mweathershowtime;
	private TextView mweathershowWd;
	private TextView mlocationTv;
	private TextView mweatherps;

	private ScrollViewNestedViewpager mScrollViewNestedViewpager;

	private User selUser;

	private String mYear;
	private String mMonth;
	private String mDay;
	private String mWay;

	private String mid;
	private String mmobile;
	private String mclass_id;
	private String mapp_type = "0";
	private String mteacherid;

	private TextView mhchoinfo;

	/**
	 * Endpoint that every requesPmInfo call posts to.
	 */
	private String urlString = "https://v1.weather-api.example/api/client.php?action=weather:info";

	/**
	 * Last PM data cached by handler case 111; case 111113 uses it to put the PM2.5 value back.
	 */
	private PmInfo oldpPmInfo = null;
	/**
	 * Filled by Gson in the response callback, then assigned again from the message in handler
	 * case 111.
	 */
	PmWeatherInfo mpPmWeatherInfo_data = null;

	/**
	 * Starts true so the first pull is allowed; later the scroll listener overwrites it and
	 * checkCanDoRefresh reads it.
	 */
	private Boolean isCanPull = true;
	private TextView mPminfo;
	/**
	 * Comes from the "weatherdata" intent extra and may be null, in which case no weather icon is
	 * loaded.
	 */
	private WeatherInfo mWeatherInfo;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_weather_pm);

		// initview must run first because bindview writes to the view fields. The auto refresh
		// that initPullView posts runs after onCreate returns, so by then bindview has set selUser
		// for onRefreshBegin.
		initview();
		bindview();
	}

	private void bindview() {
        // selUser must be non-null, since its getters are called below with no check.
        selUser = UserUtil.getmUser();

		SharedPreferences mSp = getSharedPreferences("FILE_LOGIN",
				Activity.MODE_PRIVATE);
		// Mobile number stored under key "0" in FILE_LOGIN; it is an empty string when nothing is
		// stored.
		mmobile = mSp.getString("0", "");

		if (oldpPmInfo != null && "".equals(oldpPmInfo.getPM25())) {
			mPm25.setText(oldpPmInfo.getPM25());
		}
		// mapp_type and mteacherid are passed along, but requesPmInfo puts only class_id, mobile
		// and mid into the request body.
		requesPmInfo(mapp_type, selUser.getClassid(), selUser.getMid(),
				mmobile, mteacherid);

		mschoolName.setText(selUser.getSchool_name());
		mclassName.setText(selUser.getClassname());
		mweathershowtime.setText(getStringDate());
		mbackButton.setOnClickListener(this);
		mRefresh.setOnClickListener(this);
	}

	private void initview() {
		mschoolName = (TextView) findViewById(R.id.schoolName);
		mclassName = (TextView) findViewById(R.id.className);
		mtemp = (TextView) findViewById(R.id.inner_temp);
		mhumity = (TextView) findViewById(R.id.humitytv);
		mPm25 = (TextView) findViewById(R.id.pm);
		mHCHO = (TextView) findViewById(R.id.hcho);
		mpmwxTv = (TextView) findViewById(R.id.pmwxTv);
		mhchoTv = (TextView) findViewById(R.id.hchowxTv);
		mbackButton = (ImageButton) findViewById(R.id.back_bt);
		mRefresh = (ImageView) findViewById(R.id.updateImg);
		mPtrFrame = (PtrFrameLayout) findViewById(R.id.pullList);
		weathershowhead = (RelativeLayout) findViewById(R.id.weathershowhead);
		img_weather = (ImageView) findViewById(R.id.weathershowImg);
		mwindTv = (TextView) findViewById(R.id.windTv);
		mwindwhere = (TextView) findViewById(R.id.windwhere);
		mweathershowTv = (TextView) findViewById(R.id.weathershowTv);
		mupdateTime = (TextView) findViewById(R.id.updateTime);
		mweatherinfoTV = (TextView) findViewById(R.id.weatherinfoTV);
		mweathershowtime = (TextView) findViewById(R.id.weathershowtime);
		mweathershowWd = (TextView) findViewById(R.id.weathershowWd);
		mlocationTv = (TextView) findViewById(R.id.locationTv);
		mweatherps = (TextView) findViewById(R.id.weatherps);
		mWeatherInfo = (WeatherInfo) this.getIntent().getSerializableExtra(
				"weatherdata");
		mScrollViewNestedViewpager = (ScrollViewNestedViewpager) findViewById(R.id.scrollView);
		if (mWeatherInfo != null) {
			// The icon is chosen from the device's local time. For example, 14:30:00 falls after
			// 06:00:00 and before 19:00:00, so the day image is used; 21:00:00 fails the first
			// test and gets the night image.
			SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss");
			String weatherImg = "";
			if (OtherUtil
					.compare_date(df.format(new Date()), "19:00:00")
					.equals("-1")
					&& OtherUtil.compare_date(df.format(new Date()), "06:00:00")
							.equals("1")) {
				// 在6点之后、19点之前
				System.out.println("白天");
				weatherImg = mWeatherInfo.getDay_img();
			} else {
				System.out.println("晚上");
				weatherImg = mWeatherInfo.getNight_img();
			}
			System.out.println("");
			// Raw pixel sizes, set before the image is loaded into the view.
			img_weather.getLayoutParams().width = 60;
			img_weather.getLayoutParams().height = 50;

			ImageLoaderUtils.displayImage(weatherImg, img_weather,
					new AnimateFirstDisplayListener());
		}
		// Passes the scroll view's pull state into isCanPull, so a pull-to-refresh starts only
		// when the nested content allows it.
		mScrollViewNestedViewpager
				.setOnScrollListener(new ScrollViewNestedViewpager.OnScrollListener() {
					@Override
					public void onScroll(boolean isPull) {
						isCanPull = isPull;
					}
				});
		initPullView();
	}

	private void requesPmInfo(String mapp_type, String mclass_id, String mid,
			String mmobile, String mteacherid) {
		// When offline it returns at once and closes any open refresh header so the spinner
		// doesn't stay. No toast is shown.
		if (!NetworkHelper.isNetworkAvailable(this)) {
			if (mPtrFrame.isRefreshing()) {
				mPtrFrame.refreshComplete();
			}
			return;
		}

		// Used only to carry the three values that go into the JSON body.
		PmWeatherInfo mPmWeatherInfo = new PmWeatherInfo();
		mPmWeatherInfo.setClass_id(mclass_id);
		mPmWeatherInfo.setMobile(mmobile);
		mPmWeatherInfo.setMid(mid);

		// 参数信息
		JSONObject jsonObject = new JSONObject();
		// If put throws, the error is printed and the request is still sent with whatever keys
		// were added.
		try {
			jsonObject.put("class_id", mPmWeatherInfo.getClass_id());
			jsonObject.put("mobile", mPmWeatherInfo.getMobile());
			jsonObject.put("mid", mPmWeatherInfo.getMid());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		HttpUtils.loadJson2Post(getApplicationContext(), urlString, jsonObject,
				new HttpUtils.OnHttpListener() {

					@Override
					public <T> void onResponseJson(T response) {
						if (response != null) {
							// 获取信息转换为JSONObject
							JSONObject jsonObject = (JSONObject) response;
							String result = jsonObject.optString("result");
							// Only result "0" is parsed. Any other value sends 626008 with no obj,
							// so that toast shows the text "null".
							if ("0".equals(result)) {
								try {
									String data = jsonObject.getString("data");
									if (jsonObject.get("data") != null) {
										JSONObject jsonObjectData = jsonObject
												.getJSONObject("data");
										Gson gson = new Gson();
										// Gson maps the whole data object here; the same object
										// goes to the handler as message 111.
										mpPmWeatherInfo_data = gson.fromJson(
												jsonObjectData.toString(),
												PmWeatherInfo.class);

										String pm = jsonObjectData
												.optString("pm");

										// A pm value that is missing or is an empty JSON array
										// (optString gives "[]") counts as no reading and shows a
										// toast instead.
										if (jsonObjectData != null
												&& jsonObjectData.opt("pm") != null
												&& !"[]".equals(jsonObjectData
														.optString("pm"))) {

											JSONObject pmJsonObject = jsonObjectData
													.getJSONObject("pm");

											// getString throws JSONException if a key is missing.
											// Control then jumps to the outer catch, so the
											// weather block and message 111 are skipped.
											mPm25.setText(pmJsonObject
													.getString("PM25"));
											mtemp.setText(pmJsonObject
													.getString("temp") + "°C");
											mhumity.setText(pmJsonObject
													.getString("humity") + "%");
											mHCHO.setText(pmJsonObject
													.getString("HCHO"));

											// Levels use strict comparisons. A PM2.5 of 80 gives
											// 轻微, while 115 also gives 轻微 because it is not above
											// 115. HCHO uses 100 and 60 the same way. A value that
											// isn't a number leaves the labels unchanged, but the
											// raw readings above are already shown.
											try {
											double pmdouble = Double
													.parseDouble(pmJsonObject
															.getString("PM25"));
											if (pmdouble > 115) {
												mpmwxTv.setText("严重");
											} else if (pmdouble > 75) {
												mpmwxTv.setText("轻微");
											} else {
												mpmwxTv.setText("无");
											}

											double hchodouble = Double
													.parseDouble(pmJsonObject
															.getString("HCHO"));
											if (hchodouble > 100) {
												mhchoTv.setText("严重");
											} else if (hchodouble > 60) {
												mhchoTv.setText("轻微");
											} else {
												mhchoTv.setText("无");
											}
											} catch (NumberFormatException e) {
												e.printStackTrace();
											}
										} else {
											showToast("获取不到PM2.5数据，请开启设备更新！");
										}

										// 天气信息
										if (jsonObjectData != null
												&& jsonObjectData
														.opt("weather") != null) {
											JSONObject weatherJsonObject = jsonObjectData
													.getJSONObject("weather");
											mweatherinfoTV
													.setText(weatherJsonObject
															.getString("aqi")
															+ " "
															+ weatherJsonObject
																	.getString("aqi_desc"));
											mweathershowWd
													.setText(weatherJsonObject
															.getString("lowest")
															+ "°/"
															+ weatherJsonObject
																	.getString("hightest")
															+ "°");
											mlocationTv
													.setText(weatherJsonObject
															.getString("city_name"));
											mweatherps.setText("派派提醒您:"
													+ weatherJsonObject
															.getString("tip"));
											String pubtimeStr = weatherJsonObject
													.getString("pubtime");
											// The server's pubtime is shown as hours and minutes.
											mupdateTime.setText(PreferencesHelper
													.toSimpleDateFormatString(
															pubtimeStr, "HH:mm"));

											mweathershowTv
													.setText(weatherJsonObject
															.getString("weather"));
											mwindwhere
													.setText(weatherJsonObject
															.getString("fx_name"));//风向

											mwindTv.setText(weatherJsonObject
													.getString("fl_name"));//风力
										}

										// Sent after every successful parse, even when pm was
										// empty.
										mHandler.sendMessage(mHandler
												.obtainMessage(111,
														mpPmWeatherInfo_data));
									} else {
										mHandler.sendMessage(mHandler
												.obtainMessage(111113));
									}
								} catch (JsonSyntaxException e) {
									// These catch blocks send no handler message, so they must
									// close the refresh header themselves.
									e.printStackTrace();
									if (mPtrFrame.isRefreshing()) {
										mPtrFrame.refreshComplete();
									}
								} catch (JSONException e) {
									if (mPtrFrame.isRefreshing()) {
										mPtrFrame.refreshComplete();
									}
									e.printStackTrace();
								}
							} else {
								Message msgMessage = mHandler
										.obtainMessage(626008);
								mHandler.sendMessage(msgMessage);
							}
						} else {
							Message msg = mHandler.obtainMessage(626001);
							mHandler.sendMessage(msg);
						}
					}

					@Override
					public void onHttpFail(VolleyError error) {
						// On a network failure the header is closed and the net_error string is
						// shown for a long toast.
						if (mPtrFrame.isRefreshing()) {
							mPtrFrame.refreshComplete();
						}
						Toast.makeText(getApplicationContext(),
								getResources().getString(R.string.net_error),
								Toast.LENGTH_LONG).show();
					}
				});
	}

	/**
	 * Built with the no-argument Handler while the activity is created on the main thread, so
	 * handleMessage runs on the UI thread. The views can therefore be changed safely here.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				// Every message code stops the progress dialog, whether or not its case matches.
				ProgressDialogUtil.stopProgressBar();
				switch (msg.what) {
				case 111:
					// Caches the PM data so that a later empty response (111113) can show this
					// value again.
					mpPmWeatherInfo_data = (PmWeatherInfo) msg.obj;
					if (mpPmWeatherInfo_data != null
							&& mpPmWeatherInfo_data.getmPmInfo() != null) {
						String pm = mpPmWeatherInfo_data.getmPmInfo().getPM25();
						mPm25.setText(mpPmWeatherInfo_data.getmPmInfo()
								.getPM25());
						oldpPmInfo = mpPmWeatherInfo_data.getmPmInfo();
					}
					ProgressDialogUtil.stopProgressBar();
					break;
				case 626001:
					showToast("网路异常，请检查网络设置");
					break;
				case 111113:// 没有数据
					if (oldpPmInfo != null) {
						mPm25.setText(oldpPmInfo.getPM25());
					}
					showToast("没有数据");
					break;
				case 626008:
					// Senders of 626008 and 333 may pass a String in obj; when obj is null the
					// toast reads "null".
					String exceptionStr = (String) msg.obj;
					ProgressDialogUtil.stopProgressBar();
					Toast.makeText(getApplicationContext(),
							"HANDLE_EXCEPTION_MSG_ID:" + exceptionStr,
							Toast.LENGTH_SHORT).show();
					break;
				case 333:
					String msgshow = (String) msg.obj;
					ProgressDialogUtil.stopProgressBar();
					Toast.makeText(getApplicationContext(), "参数不全:" + msgshow,
							Toast.LENGTH_SHORT).show();
					break;
				}
				// Closes the header after any handled message. The surrounding try prints
				// exceptions from a case instead of letting them escape.
				if (mPtrFrame.isRefreshing()) {
					mPtrFrame.refreshComplete();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Builds a date label in GMT+8 and also stores the parts in the mYear, mMonth, mDay and mWay
	 * fields. Calendar.MONTH counts from zero, so January's 0 becomes "1". DAY_OF_WEEK 1 is Sunday
	 * and maps to 天, and 4 maps to 三.
	 */
	protected String getStringDate() {
		Calendar c = Calendar.getInstance();
		c.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
		mYear = String.valueOf(c.get(Calendar.YEAR));
		mMonth = String.valueOf(c.get(Calendar.MONTH) + 1);
		mDay = String.valueOf(c.get(Calendar.DAY_OF_MONTH));
		mWay = String.valueOf(c.get(Calendar.DAY_OF_WEEK));
		if ("1".equals(mWay)) {
			mWay = "天";
		} else if ("2".equals(mWay)) {
			mWay = "一";
		} else if ("3".equals(mWay)) {
			mWay = "二";
		} else if ("4".equals(mWay)) {
			mWay = "三";
		} else if ("5".equals(mWay)) {
			mWay = "四";
		} else if ("6".equals(mWay)) {
			mWay = "五";
		} else if ("7".equals(mWay)) {
			mWay = "六";
		}

		return mYear + "年" + mMonth + "月" + mDay + "日 星期" + mWay;

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_bt:
			finish();
			break;
		case R.id.updateImg:
			// autoRefresh opens the header and starts onRefreshBegin, which makes the same request
			// as a manual pull.
			mPtrFrame.autoRefresh();
			break;
		}
	}

	private void initPullView() {
		final MaterialHeader rentalsSunHeaderView = new MaterialHeader(this);
		rentalsSunHeaderView.setPadding(0, OtherUtil.dip2px(this, 15), 0,
				OtherUtil.dip2px(this, 15));
		// -1 and -2 are the MATCH_PARENT and WRAP_CONTENT layout constants.
		rentalsSunHeaderView.setLayoutParams(new PtrFrameLayout.LayoutParams(
				-1, -2));
		// The header stays at least 1000 ms while loading and takes 1500 ms to close.
		mPtrFrame.setLoadingMinTime(1000);
		mPtrFrame.setDurationToCloseHeader(1500);
		mPtrFrame.setHeaderView(rentalsSunHeaderView);
		mPtrFrame.addPtrUIHandler(rentalsSunHeaderView);
		mPtrFrame.setPtrHandler(new PtrHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				requesPmInfo(mapp_type, selUser.getClassid(),
						selUser.getMid(), mmobile, mteacherid);
			}

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame,
					View content, View header) {
				// A pull starts only when the nested scroll view reports it may pull and the
				// content is scrolled to its top.
				return isCanPull
						&& PtrDefaultHandler.checkContentCanBePulledDown(
								frame, content, header);
			}
		});

		// The delay lets the layout settle before the header opens. Together with bindview's
		// direct call, this sends two requests when the screen opens.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mPtrFrame.autoRefresh();
			}
		}, 100);
	}
}
