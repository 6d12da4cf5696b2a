/*
 * Shows a paged, pull-to-refresh list of milestone photo entries in one of two sort orders, "1"
 * (time) and "2" (hot), loaded page by page over an HTTP POST. lazyLoad starts with page 1 of the
 * time sort; requestMineTheme builds the request through setRequestParm and parses each reply on
 * mHandler's thread. The reply updates per-sort maps of page count, current page and all rows
 * fetched so far, and is shown only if its sort is still the selected one. Every screen change
 * goes through mHandler messages that edit mineList and then create or refresh the adapter.
 * Switching sort replays that sort's stored rows or asks for its page 1, and reaching the last row
 * asks for the next page while pages remain.
 */
package com.talsarel.personreadbean.babymilestone;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.talsarel.personreadbean.BaseFragment;
import com.talsarel.personreadbean.R;
import com.talsarel.personreadbean.babymilestone.adapter.BabyBaseThemeAdapter;
import com.talsarel.personreadbean.babymilestone.bean.SingleMilestoneInfo;
import com.talsarel.personreadbean.common.helper.HttpUtils;
import com.talsarel.personreadbean.common.ro.MileageRo;
import com.talsarel.personreadbean.common.util.Md5Util;
import com.talsarel.personreadbean.common.util.NetworkHelper;
import com.talsarel.personreadbean.common.util.OtherUtil;
import com.talsarel.personreadbean.common.util.ProgressDialogUtil;
import com.talsarel.personreadbean.common.view.rentalsSunhead.RentalsSunHeaderView;
import com.talsarel.personreadbean.common.view.stickyListHeadersView.StickyListHeadersListView;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

public class StudentThemeFragment extends BaseFragment implements View.OnClickListener {
	@ViewInject(R.id.pullList)
	private PtrFrameLayout mPtrFrame;
	@ViewInject(R.id.stickListview)
	private StickyListHeadersListView mPullListView;
	private BabyBaseThemeAdapter babyBaseThemeAdapter;
	/**
	 * The single list the adapter displays and the click handlers index into; it is cleared and
	 * refilled in place rather than replaced.
	 */
	private List<SingleMilestoneInfo> mineList = new ArrayList<SingleMilestoneInfo>();
	private View emptyView;
	@ViewInject(R.id.emptyView)
	private LinearLayout emptyLinearLayout;
	// 存放一共有多少页
	private HashMap<String, String> mPagerCountNumHashMap;
	// 存放当前多少页
	private HashMap<String, String> mPagerCurreNumHashMap;
	private int mPageIndex = 0;
	private BabyThemeActivity mActivity;
	/**
	 * Set on the first reply with code "0000"; lazyLoad checks it so the first load is not
	 * repeated.
	 */
	private boolean mHasLoadedOnce;
	/**
	 * Set only once the views have been injected, so lazyLoad cannot start a request before the
	 * views exist.
	 */
	private boolean isPrepared;
	// head
	private View mHeadView;
	private RadioGroup m_radioGroup;
	private static final String TIME_SORT = "1";
	private static final String HOT_SORT = "2";
	/**
	 * Current sort key, "1" or "2"; it keys all three per-sort maps and decides whether a finished
	 * request may update the screen.
	 */
	private String mWhichCheck = TIME_SORT;
	private RadioButton mTimeRadioButton;
	private RadioButton mHotRadioButton;
	// 存放数据
	private HashMap<String, ArrayList<SingleMilestoneInfo>> mDataKeyHashMap;
	@ViewInject(R.id.topLinearLayout)
	private LinearLayout mTopLinearLayout;
	private ImageView mEmpty2Add;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_theme_mine, container, false);
		mActivity = (BabyThemeActivity) getActivity();
		// Injection must run before initVar and initPull, because both use the injected views.
		ViewUtils.inject(this, v);
		initVar();
		initPull();
		// The flag is set before lazyLoad runs, so a fragment that is already visible loads at
		// once.
		isPrepared = true;
		lazyLoad();
		return v;
	}

	private void initVar() {
		mPullListView.setDrawingListUnderStickyHeader(true);
		mPullListView.setAreHeadersSticky(true);
		mPullListView.setIsPullonLoading(true, mActivity);
		// The radio-button header is inflated without a parent and added to mTopLinearLayout, so
		// it sits above the list rather than scrolling with it.
		mHeadView = LayoutInflater.from(mActivity).inflate(R.layout.miletones_raidobutton_view, null);
		m_radioGroup = (RadioGroup) mHeadView.findViewById(R.id.headView_radiogroup);
		mTimeRadioButton = (RadioButton) mHeadView.findViewById(R.id.timeRadio);
		mHotRadioButton = (RadioButton) mHeadView.findViewById(R.id.hotRadio);
		mTopLinearLayout.addView(mHeadView);
		setOnCheckLisener();
		setFooterView();
	}

	private void setFooterView() {
		// 滑动显示更多
		mPullListView.setOnLastItemVisibleListener(new StickyListHeadersListView.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				try {
					// Before any page reply has created the page maps, the end of the list counts
					// as a first load: page 1 is requested with the progress dialog.
					if (mPagerCountNumHashMap == null || mPagerCountNumHashMap == null) {
						// 判断 是否是第一次 加载数据
						requestMineTheme(1, mWhichCheck, false);
						return;
					}
					// Both values come from the reply as strings; a missing key or text that is
					// not a number throws, and the empty catch then skips the request. Example:
					// current 2 of 5 requests page 3 with the footer visible, while 5 of 5 hides
					// the footer.
					int Count = Integer.parseInt(mPagerCountNumHashMap.get(mWhichCheck));
					int currenNum = Integer.parseInt(mPagerCurreNumHashMap.get(mWhichCheck));
					if (currenNum < Count) {
						mPullListView.getFooterView().setVisibility(View.VISIBLE);
						// Passing true here only suppresses the progress dialog; the loading
						// footer shows progress instead.
						requestMineTheme(++currenNum, mWhichCheck, true);
					} else {
						mPullListView.getFooterView().setVisibility(View.GONE);
						return;
					}
				} catch (Exception e) {

				}
			}
		});
	}

	private void setOnCheckLisener() {
		m_radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				// 时间最近
				case R.id.timeRadio:
					mWhichCheck = TIME_SORT;
					break;
				// 人气最高
				case R.id.hotRadio:
					mWhichCheck = HOT_SORT;
					break;
				}
				// The list is emptied first so that the rows replayed or fetched for the new sort
				// are not appended to the old sort's rows.
				mineList.clear();
				if (null == babyBaseThemeAdapter) {
					babyBaseThemeAdapter = new BabyBaseThemeAdapter(mActivity, mineList, "4");
					babyBaseThemeAdapter.setBitchOnClickListener(new BabyBaseThemeAdapter.BitchOnClickListener() {
						@Override
						public void bitchOnClick(int position) {
							Intent intent = new Intent(mActivity, MiletonesDetailsActivity.class);
							// position indexes mineList directly, so the list must be unchanged
							// between display and click.
							intent.putExtra("1", (Serializable) mineList.get(position));
							intent.putExtra("INTENT_DATA_MILESTONES_TITLE", mActivity.getMilestoneInfo().getName());
							intent.putExtra("INTENT_DATA_MILESTONES_POSITION", position);
							intent.putExtra("albumId", mineList.get(position).getAlbum_id());
							intent.putExtra("batch_id", mineList.get(position).getBatch_id());
							startActivityForResult(intent, 1);
						}
					});
					mPullListView.setAdapter(babyBaseThemeAdapter);
				} else {
					babyBaseThemeAdapter.setData(mineList);
					babyBaseThemeAdapter.notifyDataSetChanged();
				}
				// Rows already fetched for this sort are replayed through message 22 without a
				// network call; otherwise page 1 is requested. Example: the first switch to hot
				// fetches hot page 1, and switching back to time replays every stored time page.
				if (mDataKeyHashMap!=null){
					if (mDataKeyHashMap.get(mWhichCheck) != null) {
						mHandler.sendMessage(mHandler.obtainMessage(22, mDataKeyHashMap.get(mWhichCheck)));
					} else {
						requestMineTheme(1, mWhichCheck, false);
					}
				}else{
					requestMineTheme(1, mWhichCheck, false);
				}
				
			}
		});
	}

	/**
	 * Values of msg.what handled by mHandler; they only need to differ from one another.
	 */
	private static final int MINETHEME_LOAD_DATA_SUCCESS = 626074;// 加载数据成功
	private static final int MINETHEME_LOAD_DATA_FAIL = 626008;// 加载数据失败
	private static final int MINETHEME_LOAD_DATA_NONET = 626001;// 请求无返回
	private static final int MINETHEME_EMPTY = 626;// 加载数据为空
	private static final int ADAPTER_CREATE = 25;// 创建或刷新适配器
	private static final int START_PROGRESS = 3001;
	private static final int STOP_PROGRESS = 5374771;
	private static final int SETADATA_REFRESH = 22;// 显示已缓存的数据
	/**
	 * The no-argument Handler binds to the Looper of the thread that builds the fragment, and
	 * every list and view change runs on it; any exception in a case is printed and dropped.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {

				case SETADATA_REFRESH:
					// mineList was just cleared by the radio listener, so after this it holds
					// exactly the stored rows for the selected sort.
					List<SingleMilestoneInfo> list2 = (List<SingleMilestoneInfo>) msg.obj;
					mineList.addAll(list2);
					// The adapter update is queued behind this message, so it runs after the rows
					// have been added.
					mHandler.sendEmptyMessage(ADAPTER_CREATE);
					mPullListView.setSelection(0);
					break;
				case START_PROGRESS:// 开启加载
					ProgressDialogUtil.startProgressBar(mActivity, "加载中...");
					break;
				case STOP_PROGRESS:// 停止加载
					ProgressDialogUtil.stopProgressBar();
					if (mPtrFrame.isRefreshing()) {
						mPtrFrame.refreshComplete();
					}
					break;
				case MINETHEME_LOAD_DATA_SUCCESS:
					mHeadView.setVisibility(View.VISIBLE);
					List<SingleMilestoneInfo> list = (List<SingleMilestoneInfo>) msg.obj;
					// A pull-to-refresh always asks for page 1, so its rows replace the list; rows
					// from any other request are appended as the next page.
					if (mPtrFrame.isRefreshing()) {
						mineList.clear();
					}
					mineList.addAll(list);
					emptyLinearLayout.setVisibility(View.GONE);
					// The footer that follows shows only when this page held the full 20 rows
					// requested in setRequestParm: 20 rows keep it visible, while 7 rows mark the
					// last page and hide it.
					mHandler.sendEmptyMessage(ADAPTER_CREATE);
					// 判断是否让footer显示
					if (list.size() < 20) {
						// 不足一页 就不让footer显示
						mPullListView.getFooterView().setVisibility(View.GONE);
					} else {
						// 满一页 让footer显示
						mPullListView.getFooterView().setVisibility(View.VISIBLE);
					}
					break;
				case MINETHEME_EMPTY://
					// The empty view is inflated once and reused; it is shown only when nothing at
					// all is listed.
					mHeadView.setVisibility(View.GONE);
					if (mineList.size() == 0) {
						if (null == emptyView) {
							// 没有图片的时候，显示空视图
							emptyView = LayoutInflater.from(mActivity).inflate(R.layout.empty_view_mileage_parent, null);
							emptyLinearLayout.addView(emptyView);

						}
						TextView tv_empty_dec = (TextView) emptyView.findViewById(R.id.tvEmpty);
						tv_empty_dec.setText(mActivity.getResources().getString(R.string.milestone_class_empty_content));
						tv_empty_dec.setTextSize(18f);
						emptyLinearLayout.setVisibility(View.VISIBLE);
					}
					break;
				case MINETHEME_LOAD_DATA_FAIL:// 各类错误返回，详见错误信息
					String retMsg = (String) msg.obj;
					// A failed refresh clears the list and closes the refresh header before the
					// server's ret_msg is shown as a toast.
					if (mPtrFrame.isRefreshing()) {
						mineList.clear();
						if (babyBaseThemeAdapter != null) {
							babyBaseThemeAdapter.notifyDataSetChanged();
						}
						mPtrFrame.refreshComplete();
					}
					ProgressDialogUtil.stopProgressBar();
					Toast.makeText(mActivity, retMsg, Toast.LENGTH_SHORT).show();
					break;
				case ADAPTER_CREATE:// 创建或刷新适配器
					// The adapter keeps a reference to mineList, so later changes only need
					// setData and a notify.
					if (null == babyBaseThemeAdapter) {
						babyBaseThemeAdapter = new BabyBaseThemeAdapter(mActivity, mineList, "4");
						babyBaseThemeAdapter.setBitchOnClickListener(new BabyBaseThemeAdapter.BitchOnClickListener() {
							@Override
							public void bitchOnClick(int position) {
								Intent intent = new Intent(mActivity, MiletonesDetailsActivity.class);
								intent.putExtra("1", (Serializable) mineList.get(position));
								intent.putExtra("INTENT_DATA_MILESTONES_TITLE", mActivity.getMilestoneInfo().getName());
								intent.putExtra("INTENT_DATA_MILESTONES_POSITION", position);
								intent.putExtra("albumId", mineList.get(position).getAlbum_id());
								intent.putExtra("batch_id", mineList.get(position).getBatch_id());
								startActivityForResult(intent, 1);
							}
						});
						mPullListView.setAdapter(babyBaseThemeAdapter);
					} else {
						babyBaseThemeAdapter.setData(mineList);
						babyBaseThemeAdapter.notifyDataSetChanged();
					}
					break;

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		};
	};

	/**
	 * Posts a request for one page of one sort. isRefresh false shows a blocking progress dialog.
	 * With no network it only stops progress and shows a toast. The reply is handled inside
	 * mHandler.post, so parsing and map updates run on the handler's thread, in line with the
	 * message cases.
	 */
	private void requestMineTheme(final int pagerIndex, final String typeSort, Boolean isRefresh) {
		try {
			if (NetworkHelper.isNetworkAvailable(mActivity)) {
				if (!isRefresh) {
					// 不是刷新时 显示进度弹出
					ProgressDialogUtil.startProgressBar(mActivity, "加载数据中...");
				}
				String requestMileageBatchMsg = Md5Util.organizeMileageBatchMsg(setRequestParm(pagerIndex, typeSort));
				// 执行网络请求
				HttpUtils.loadJsonStringPost(mActivity, "http://interface.example/mycen/interface3.0/photo", requestMileageBatchMsg,
						"getClassmatePhotoList" + typeSort, new HttpUtils.OnHttpListener() {
					@Override
					public <T> void onResponseJson(final T response) {

						mHandler.post(new Runnable() {
							public void run() {
								try {
								if (null != response) { // 请求成功
									JSONObject jsonObject = JSONObject.fromObject(response.toString());
									String ret_code = jsonObject.getString("ret_code");

									// "0000" is the only code treated as success; any other code
									// sends ret_msg as a failure message.
									if ("0000".equals(ret_code)) {
										mHasLoadedOnce = true;
										// ret_data存在

										if (jsonObject.get("ret_data") != null) {
											JSONObject jsonObjectDetail = jsonObject.getJSONObject("ret_data");

											String curPage = jsonObjectDetail.optString("curPage");
											String countPage = jsonObjectDetail.optString("pageCount");

											// 初始化集合
											if (null == mPagerCountNumHashMap) {
												mPagerCountNumHashMap = new HashMap<String, String>();
											}
											// 当前总有几页
											mPagerCountNumHashMap.put(typeSort, countPage);
											// 初始化集合
											if (null == mPagerCurreNumHashMap) {
												mPagerCurreNumHashMap = new HashMap<String, String>();
											}
											// 当前是第几页
											mPagerCurreNumHashMap.put(typeSort, curPage);
											// list
											if (jsonObjectDetail.get("list") != null) {
												JSONArray myArrays = jsonObjectDetail.getJSONArray("list");
												List<SingleMilestoneInfo> list = new ArrayList<SingleMilestoneInfo>();
												if (myArrays != null && myArrays.size() > 0) {
													int icount = myArrays.size();
													for (int i = 0; i < icount; i++) {
														JSONObject jsonObj = myArrays.getJSONObject(i);
														Gson gson = new Gson();
														SingleMilestoneInfo singleMilestoneInfo = gson.fromJson(jsonObj.toString(), SingleMilestoneInfo.class);
														list.add(singleMilestoneInfo);
													}
													if (null == mDataKeyHashMap) {
														mDataKeyHashMap = new HashMap<String, ArrayList<SingleMilestoneInfo>>();
													}
													ArrayList<SingleMilestoneInfo> hashList = mDataKeyHashMap.get(typeSort);
													// 如果集合为空
													if(hashList==null || pagerIndex == 1){
														hashList = new ArrayList<SingleMilestoneInfo>();
													}
													hashList.addAll(list);
													mDataKeyHashMap.put(typeSort, hashList);
													Message msg = mHandler.obtainMessage(MINETHEME_LOAD_DATA_SUCCESS,
															list);
													// The rows are always stored, but they are displayed
													// only if the user has not switched sort while the
													// request ran.
													if (typeSort.equals(mWhichCheck)) {
														mHandler.sendMessage(msg);
													}
												} else {
													// An empty "list" array stores nothing, but the
													// current page has already been recorded above.
													mHandler.sendEmptyMessage(MINETHEME_EMPTY);
												}
											}
										}
									} else {
										String retMsg = jsonObject.getString("ret_msg");
										Message msg = mHandler.obtainMessage(MINETHEME_LOAD_DATA_FAIL, retMsg);
										mHandler.sendMessage(msg);
									}
								} else { // 无网络或请求失败
									Message msg = mHandler.obtainMessage(MINETHEME_LOAD_DATA_NONET);
									mHandler.sendMessage(msg);
								}
								} catch (Exception e) {
									e.printStackTrace();
								} finally {
									// Runs for every reply, including parse errors, so the dialog
									// and the refresh header are always closed.
									mHandler.sendEmptyMessage(STOP_PROGRESS);
								}
							}
						});
					}

					@Override
					public void onHttpFail(VolleyError error) {
						// A transport failure only shows a toast and stops progress; mineList and
						// the per-sort maps stay unchanged.
						Toast.makeText(mActivity, StudentThemeFragment.this.getResources().getString(R.string.net_error), Toast.LENGTH_LONG).show();
						mHandler.sendEmptyMessage(STOP_PROGRESS);
					}
				});
			} else {
				mHandler.sendEmptyMessage(STOP_PROGRESS);
				Toast.makeText(mActivity, getResources().getString(R.string.net_error), Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 初始化下拉列表 */
	private void initPull() {
		// header
		final RentalsSunHeaderView header = new RentalsSunHeaderView(mActivity);
		// 15dp of padding above and 10dp below; -1 and -2 are MATCH_PARENT and WRAP_CONTENT.
		header.setPadding(0, OtherUtil.dip2px(mActivity, 15), 0, OtherUtil.dip2px(mActivity, 10));
		header.setLayoutParams(new PtrFrameLayout.LayoutParams(-1, -2));
		header.setUp(mPtrFrame);
		// The refresh animation lasts at least 1000 ms, and the header takes 1500 ms to close.
		mPtrFrame.setLoadingMinTime(1000);
		mPtrFrame.setDurationToCloseHeader(1500);
		mPtrFrame.setHeaderView(header);
		mPtrFrame.addPtrUIHandler(header);
		mPtrFrame.setPtrHandler(new PtrHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// The sort is read from the radio button state; page 1 is requested without the
				// dialog, and the success case replaces the list because a refresh is running.
				if(mHotRadioButton.isChecked()){
					requestMineTheme(1, HOT_SORT, true);
				}else{
					requestMineTheme(1, TIME_SORT, true);
				}
			}

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				// A pull starts a refresh only when the list cannot scroll further up, that is,
				// when it shows its top.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, mPullListView, header);
			}

		});
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}

	@Override
	protected void lazyLoad() {
		// All three conditions must hold: views ready, visibility flag from BaseFragment set, and
		// no success yet. The first load always uses the time sort, which matches the default of
		// mWhichCheck.
		if (isPrepared && isVisible && !mHasLoadedOnce) {
			requestMineTheme(1, TIME_SORT, false);
		}
	}

	/**
	 * Builds the request for one page of 20. Mileage type "2" sends type "0" with the album id,
	 * "1" sends type "0" without it, and "3" sends "3" with the album id. Any other value sets
	 * neither the sort nor the type.
	 */
	private MileageRo setRequestParm(int pagerIndex, String typeSort) {
		MileageRo mileagePhotoRo = new MileageRo();

		mileagePhotoRo.setParmKey("getClassmatePhotoList");
		mileagePhotoRo.setPage(pagerIndex);
		mileagePhotoRo.setPageSize(20);
		mileagePhotoRo.setPage(pagerIndex);

		if (mActivity.getMilestoneInfo().getMileage_type().equals("2")) {
			mileagePhotoRo.setSort(typeSort);
			mileagePhotoRo.setMileage_type("0");
			mileagePhotoRo.setAlbum_id(mActivity.getMilestoneInfo().getAlbum_id());
		} else if (mActivity.getMilestoneInfo().getMileage_type().equals("1")) {

			mileagePhotoRo.setSort(typeSort);
			mileagePhotoRo.setMileage_type("0");
		} else if (mActivity.getMilestoneInfo().getMileage_type().equals("3")) {
			mileagePhotoRo.setMileage_type("3");
			mileagePhotoRo.setSort(typeSort);
			mileagePhotoRo.setAlbum_id(mActivity.getMilestoneInfo().getAlbum_id());
		}
		return mileagePhotoRo;
	}
}
