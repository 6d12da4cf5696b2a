/*
 * Shows a list of daily recipes for seven consecutive dates, loaded by pull-to-refresh. Each
 * refresh rebuilds mWeekInfoList with one empty RecipesInfo per date, posts a signed getRecipes
 * request for the first-to-last date range and the user's class, and fills each day's recipe list
 * from the response. The network callback never touches views; it only sends message 0 (show data)
 * or 1 (network error) to mHandler, which binds or refreshes the adapter and closes the refresh
 * header. An automatic refresh shortly after startup loads the first data, and the calendar button
 * opens DailyFoodCalendarActivity.
 */
package com.talsarel.personreadbean.office;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.talsarel.personreadbean.BaseActivity;
import com.talsarel.personreadbean.R;
import com.talsarel.personreadbean.adapter.DailyFoodAdaper;
import com.talsarel.personreadbean.common.helper.HttpUtils;
import com.talsarel.personreadbean.common.pojo.RecipesInfo;
import com.talsarel.personreadbean.common.pojo.RecipesResponse;
import com.talsarel.personreadbean.common.util.CalendarUntils;
import com.talsarel.personreadbean.common.util.Md5Util;
import com.talsarel.personreadbean.common.util.NetworkHelper;
import com.talsarel.personreadbean.common.util.OtherUtil;
import com.talsarel.personreadbean.common.util.UserUtil;
import com.talsarel.personreadbean.common.view.rentalsSunhead.RentalsSunHeaderView;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

public class DailyFoodActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.back_bt)
	private ImageButton m_back_bt;

	@ViewInject(R.id.DailyFoodCalendar)
	private ImageButton m_DailyFoodCalendar;

	@ViewInject(R.id.title)
	private TextView m_title;

	@ViewInject(R.id.title_lay)
	private RelativeLayout m_title_lay;
	/**
	 * Shared by the refresh handler, the response parser and DailyFoodAdaper, which is built on
	 * this same list instance. It is therefore cleared and refilled, never replaced.
	 */
	private List<RecipesInfo> mWeekInfoList = new ArrayList<RecipesInfo>();
	private ListView m_listView;

	private DailyFoodAdaper dailyFoodAdaper;

	private String startTime;
	private String endTime;

	@ViewInject(R.id.pullList)
	private PtrFrameLayout mPtrFrame;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dailyfood);
		// Must run after setContentView so the @ViewInject fields can be found in the inflated
		// layout.
		ViewUtils.inject(this);
		init();
		bindView();
	}

	private void init() {
		// Looked up before initPullList, whose pull check depends on it.
		m_listView = (ListView) findViewById(R.id.listView_food);
		initPullList();
	}

	private void bindView() {
		m_back_bt.setOnClickListener(this);
		m_DailyFoodCalendar.setOnClickListener(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
	}

	private void initPullList() {
		final RentalsSunHeaderView rentalsSunHeaderView = new RentalsSunHeaderView(this);
		// The header is sized match_parent by wrap_content (-1, -2), with 15dp top and 10dp bottom
		// padding.
		rentalsSunHeaderView.setPadding(0, OtherUtil.dip2px(this, 15), 0, OtherUtil.dip2px(this, 10));
		rentalsSunHeaderView.setLayoutParams(new PtrFrameLayout.LayoutParams(-1, -2));
		rentalsSunHeaderView.setUp(mPtrFrame);

		// The header stays at least 1 s while loading and takes 1.5 s to close.
		mPtrFrame.setLoadingMinTime(1000);
		mPtrFrame.setDurationToCloseHeader(1500);
		mPtrFrame.setHeaderView(rentalsSunHeaderView);
		mPtrFrame.addPtrUIHandler(rentalsSunHeaderView);
		mPtrFrame.setPtrHandler(new PtrHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// Clearing first drops recipes from the previous load. The seven new entries, for
				// offsets 0 to 6 from CalendarUntils.getdayOFWeek, carry only a date string until
				// the response fills them.
				mWeekInfoList.clear();
				for (int i = 0; i < 7; i++) {
					RecipesInfo recipesInfo = new RecipesInfo();
					recipesInfo.setDateTimeString(CalendarUntils.getdayOFWeek(i, "yyyy-MM-dd"));
					mWeekInfoList.add(recipesInfo);
				}
				// The first and last of the seven dates bound the request.
				requestRecipes(mWeekInfoList.get(0).getDateTimeString(), mWeekInfoList.get(6).getDateTimeString());
			}

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				// A refresh is allowed only when the list is scrolled to its top.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, m_listView, header);
			}
		});
		// Deferred by 100 ms so the layout exists before autoRefresh starts the first load.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mPtrFrame.autoRefresh();
			}
		}, 100);
	}

	/**
	 * Created as a field while the activity is built on the main thread, so handleMessage runs on
	 * the UI thread even when messages come from network callbacks.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				// The adapter is created on the first success only; later loads refill the same
				// list and just notify.
				if(dailyFoodAdaper==null){
					dailyFoodAdaper = new DailyFoodAdaper(DailyFoodActivity.this, mWeekInfoList);
					m_listView.setAdapter(dailyFoodAdaper);
				}else {
					dailyFoodAdaper.notifyDataSetChanged();
				}
				break;
			case 1:
				Toast.makeText(DailyFoodActivity.this, DailyFoodActivity.this.getResources().getString(R.string.net_error),Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
			// Runs after either message, so the refresh header closes on success and on failure
			// alike.
			if (mPtrFrame.isRefreshing())
				mPtrFrame.refreshComplete();
		};
	};

	private void requestRecipes(final String startTime, final String endTime) {
		// With no network the load stops here: the header is closed at once and no message is
		// sent.
		if (!NetworkHelper.isNetworkAvailable(getApplicationContext())) {
			showToast("请检查网络");
			mPtrFrame.refreshComplete();
			return;
		}
		// All fields are added to the header object before doSign30 signs it into the posted body.
		final JSONObject req = Md5Util.organizeHead("getRecipes");
		req.put("start_time", startTime);
		req.put("end_time", endTime);
		req.put("class_id", UserUtil.getmUser().getClassid());
		try {
			String requeMsg = Md5Util.doSign30(req).toString();
			HttpUtils.loadJsonStringPost(this,"http://interface.kindergarten.example/mycen/interface3.0/recipes",requeMsg,"getRecipes", new HttpUtils.OnHttpListener() {
						@Override
						public <T> void onResponseJson(T response) {
							try {
								if (null != response && !"".equals(response)) {
									JSONObject jsonObject = JSONObject.fromObject(response);
									String ret_code = jsonObject.getString("ret_code");
									// Only ret_code "0000" counts as success. Any other code, an
									// empty response or any exception sends message 1.
									if ("0000".equals(ret_code)) {
										String retData = jsonObject.getString("ret_data");
										// An empty ret_data still sends message 0, so the seven
										// dates show with empty recipe lists.
										if(retData!=null&&!retData.equals("")){
											JSONArray jsonArray = JSONArray.fromObject(retData);
											Gson gson = new Gson();
											if (jsonArray != null && jsonArray.size() > 0) {
												for (int z = 0; z < jsonArray.size(); z++) {
													JSONObject jsonObject2 = jsonArray.getJSONObject(z);
													// 每个元素只对应一天，找到匹配的日期后停止
													for (int i = 0; i < mWeekInfoList.size(); i++) {
														// Each array element is keyed by one date. If the
														// lookup for a date throws, continue tries the next
														// date; the first date that succeeds gets the
														// element's recipes, and break ends the search. E.g.
														// an element keyed only by the third date fails for
														// the first two dates and fills the third.
														try {
															JSONArray jsonArray4 = jsonObject2.getJSONArray(mWeekInfoList.get(i).getDateTimeString());
															List<RecipesResponse> mRecipesList = new ArrayList<RecipesResponse>();
															if (jsonArray4 != null && jsonArray4.size() > 0) {
																for (int j = 0; j < jsonArray4.size(); j++) {
																	JSONObject jsonObject3 = jsonArray4.getJSONObject(j);
																	// Each json-lib object is turned back into text so
																	// Gson can map it to RecipesResponse.
																	RecipesResponse recipesResponse2 = gson.fromJson(jsonObject3.toString(), RecipesResponse.class);
																	mRecipesList.add(recipesResponse2);
																}
															}
															// A matched date with an empty array still gets an
															// empty list.
															mWeekInfoList.get(i).setList(mRecipesList);
														} catch (Exception e) {
															continue;
														}
														break;
													}
												}
											}
											// Sent once, after all elements have been merged.
											Message message = mHandler.obtainMessage(0);
											mHandler.sendMessage(message);
										} else {
											mHandler.sendEmptyMessage(0);
										}
									} else {
										mHandler.sendEmptyMessage(1);
									}
								} else {
                                    mHandler.sendEmptyMessage(1);
								}
							} catch (Exception e) {
								e.printStackTrace();
								mHandler.sendEmptyMessage(1);
							}
						}

						@Override
						public void onHttpFail(VolleyError error) {
                            // Volley failures are reported the same way as a bad response.
                            mHandler.sendEmptyMessage(1);
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
			// Exceptions while signing or posting also end in message 1, which closes the header.
			mHandler.sendEmptyMessage(1);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_bt:
			finish();
			break;
		case R.id.DailyFoodCalendar:
			Intent intent = new Intent(this, DailyFoodCalendarActivity.class);
			startActivity(intent);
			break;
		}
	}
}
