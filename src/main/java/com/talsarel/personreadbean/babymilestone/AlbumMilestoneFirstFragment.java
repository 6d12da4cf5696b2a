/*
 * Shows a paged photo album list with sticky headers, pull-to-refresh and load-more on scroll. A
 * pull or the first lazy load resets to page 1 and calls requestVolleyPhotoList, which posts a
 * signed request and hands the returned list to operateDataObj. operateDataObj parses the entries
 * on a worker thread and passes them to mHandler, which fills mineList and updates the adapter or
 * the empty view. Scrolling to the bottom asks for the next page while pageIndex is below
 * maxCount; delteUpdate removes one entry from the same shared list.
 */
package com.talsarel.personreadbean.babymilestone;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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
import com.talsarel.personreadbean.common.view.materialHeader.MaterialHeader;
import com.talsarel.personreadbean.common.view.stickyListHeadersView.StickyListHeadersListView;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * 我的相册
 */
public class AlbumMilestoneFirstFragment extends  BaseFragment {
	/**
	 * Set by casting getActivity() in onCreateView, so the host must be a
	 * BabyMilestoneHomeActivity or a ClassCastException follows.
	 */
	private BabyMilestoneHomeActivity mActivity;
	/**
	 * Its isRefreshing state, read when a page is parsed, decides whether mineList is replaced
	 * (pull refresh) or appended to (load more).
	 */
	@ViewInject(R.id.pullList)
	private PtrFrameLayout mPtrFrame;
	@ViewInject(R.id.stickListview)
	private StickyListHeadersListView m_stickListview;// 带标题的LISTVIEW
	@ViewInject(R.id.emptyDataAttImage)
	private ImageView emptyDataAttImage;

	@ViewInject(R.id.emptyView)
	private LinearLayout emptyLinearLayout;
	@ViewInject(R.id.topLinearLayout)
	private LinearLayout mTopLinearLayout;
	private RadioGroup mRadioGroup;
	private RadioButton mTimeRadioButton;
	private RadioButton mHotRadioButton;
	private View footerView;
	private View m_empty;
	private BabyBaseThemeAdapter babyBaseThemeAdapter;
	/**
	 * Backing list shared with the adapter, so it is mutated in place and never reassigned.
	 */
	private List<SingleMilestoneInfo> mineList = new ArrayList<SingleMilestoneInfo>();
	/**
	 * Set only at the end of onCreateView; lazyLoad does nothing before then because the injected
	 * views would not exist yet.
	 */
	private boolean isPrepared;
	/**
	 * Becomes true only when a response carries the expected ret_code, so failed loads let
	 * lazyLoad try again.
	 */
	private boolean mHasLoadedOnce;
	/**
	 * Page count from the last good response; it stays 0 until one arrives, so scrolling cannot
	 * request page 2 before the first page is in.
	 */
	private int maxCount;
	/**
	 * One-based index of the last page requested.
	 */
	private int pageIndex = 1;
	private int lastItem;
	// 标题部分view
	private View mHeadView;

	/**
	 * First visible position at the last bottom-of-list trigger; -1 means none yet, and refresh
	 * resets it.
	 */
	private int lastSavedFirstVisibleItem = -1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_theme_mine, container,
				false);
		mActivity = (BabyMilestoneHomeActivity) getActivity();
		// Injection must come before initView and initPullView, which use the injected views.
		ViewUtils.inject(this, v);
		initVar();
		initView();
		bindView();
		isPrepared = true;
		return v;
	}

	private void bindView() {

	}

	/**
	 * Builds the paging request, 20 items per page, and on success forwards the "list" array to
	 * operateDataObj; failures reach mHandler as 626001 or 626008.
	 */
	private void requestVolleyPhotoList(final int pageIndex) {
		try {
			// Despite the name, this holds only the network state; without a network the footer is
			// hidden and an error toast shows.
			boolean isLogin = NetworkHelper.isNetworkAvailable(mActivity);
			if(isLogin){
				MileageRo mileageRo = new MileageRo();
				mileageRo.setParmKey("getPhotoList2");
				mileageRo.setPage(pageIndex);
				mileageRo.setPageSize(20);


				String requestMileagePhotoMsg = Md5Util.organizeMileagePhotoMsg(mileageRo);
				HttpUtils.loadJsonStringPost(mActivity,"http://interface.sample.example/mycen/interface3.0/photo",requestMileagePhotoMsg,"getPhotoList", new HttpUtils.OnHttpListener() {
					@Override
					public <T> void onResponseJson(T response) {
						if(response!=null){
							JSONObject jsonObject = JSONObject.fromObject(response.toString());
							String ret_code = jsonObject.getString("ret_code");
							if ("0000".equals(ret_code)) {
								mHasLoadedOnce = true;
								if(jsonObject.get("ret_data")!=null){
									JSONObject jsonObjectDetail = jsonObject.getJSONObject("ret_data");
									String sCount = jsonObjectDetail.optString("pageCount");
									// A missing or empty pageCount is treated as one page, which
									// stops load-more.
									if(sCount==null || "".equals(sCount)){
										maxCount = 1;
									}else{
										maxCount = Integer.parseInt(sCount);
									}
									// 表示请求返回数据正常
									if (jsonObjectDetail.get("list") != null) {
										JSONArray myArrays = jsonObjectDetail.getJSONArray("list");
										operateDataObj(myArrays);
									}
								}
							} else {

								// A failed ret_code sends its ret_msg as message 626008, so the
								// empty view shows if nothing is loaded yet.
								String retMsg = jsonObject.getString("ret_msg");
								Message msg = mHandler.obtainMessage(626008,retMsg);
								mHandler.sendMessage(msg);
							}
						}else{
							Message msg = mHandler.obtainMessage(626001);
							mHandler.sendMessage(msg);
						}
					}

					@Override
					public void onHttpFail(VolleyError error) {
						// Undoes the increment from the scroll listener: if page 3 fails,
						// pageIndex goes back to 2 and the next bottom scroll asks for page 3
						// again.
						if (pageIndex > 1) {
							AlbumMilestoneFirstFragment.this.pageIndex = pageIndex - 1;
						}
						mHandler.sendEmptyMessage(626001);
						Toast.makeText(mActivity, getResources().getString(R.string.net_error), Toast.LENGTH_LONG).show();
					}
				});
			} else {
				mHandler.sendEmptyMessage(626001);
				Toast.makeText(mActivity, getResources().getString(R.string.net_error), Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 处理数据对象
	 */
	private void operateDataObj(final JSONArray myArrays) {
			// 开启线程解析返回的数据
			new Thread(new Runnable() {
				@Override
				public void run() {
					List<SingleMilestoneInfo> list = new ArrayList<SingleMilestoneInfo>();
					// A null or empty array still posts an empty list, so the handler can show the
					// empty view and end the refresh.
					if (myArrays != null && myArrays.size() > 0) {
						int icount = myArrays.size();
						for (int i = 0; i < icount; i++) {
							JSONObject jsonObj = myArrays.getJSONObject(i);
							Gson gson = new Gson();
							SingleMilestoneInfo singleMilestoneInfo = gson.fromJson(jsonObj.toString(),SingleMilestoneInfo.class);
							// Entries that Gson maps to null are skipped.
							if(singleMilestoneInfo!=null){
								list.add(singleMilestoneInfo);
							}
						}
					}
					// arg1 is 1 when the frame is refreshing, which tells the handler to clear
					// mineList before adding this page.
					Message msg = mHandler.obtainMessage(626074, mPtrFrame.isRefreshing() ? 1 : 0, 0, list);
					mHandler.sendMessage(msg);
				}
			}).start();

	}
	/**
	 * Applies results to the views: 626074 adds a parsed page, 626008 shows the empty view after a
	 * server error, 626001 hides the footer, 3001 shows a progress dialog.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			try {
				switch (msg.what) {
					case 626074:

						footerView.setVisibility(View.GONE);
						List<SingleMilestoneInfo> tempList = (List<SingleMilestoneInfo>) msg.obj;
						if (msg.arg1 == 1) {
							mineList.clear();
						}
						mineList.addAll(tempList);
						// A page shorter than the page size of 20 is taken as the end of the data.
						if (tempList.size() < 20) {
							footerView.setVisibility(View.GONE);
						}

						// The adapter is created on the first result and bound to mineList; later
						// pages only notify it.
						if (babyBaseThemeAdapter == null) {
							babyBaseThemeAdapter = new BabyBaseThemeAdapter(mActivity, mineList,"1");
							babyBaseThemeAdapter.setMileFlag("1");
							   babyBaseThemeAdapter.setShowAddThemeFlag("1");
							babyBaseThemeAdapter.setBitchOnClickListener(new BabyBaseThemeAdapter.BitchOnClickListener() {
								@Override
								public void bitchOnClick(int position) {
									// Opens the details screen for the tapped entry; the result
									// comes back to the host activity with request code 3.
									Intent intent = new Intent(mActivity,MiletonesDetailsActivity.class);
									intent.putExtra("1", (Serializable)mineList.get(position));
									intent.putExtra("INTENT_DATA_MILESTONES_POSITION", position);
									intent.putExtra("INTENT_DATA_MILESTONES_TITLE", mineList.get(position).getName());
									intent.putExtra("albumId", mineList.get(position).getAlbum_id());
									intent.putExtra("batch_id", mineList.get(position).getBatch_id());
									mActivity.startActivityForResult(intent, 3);
								}
							});
							   babyBaseThemeAdapter.setOldPhotoFlag("0");
							m_stickListview.setAdapter(babyBaseThemeAdapter);
						} else {
							babyBaseThemeAdapter.notifyDataSetChanged();
						}

						// The empty view is inflated once and added only when it has no parent, so
						// repeated empty results do not add it twice.
						if (mineList == null || mineList.size() <= 0) {
							if (m_empty == null) {
								m_empty = LayoutInflater.from(mActivity)
										.inflate(R.layout.empty_view_miletones, null);
							}
							if (m_empty.getParent() == null) {
								emptyLinearLayout.addView(m_empty);
							}
							emptyLinearLayout.setVisibility(View.VISIBLE);
						}
						break;
					case 626008:
						footerView.setVisibility(View.GONE);
						String msg118 = (String) msg.obj;
						ProgressDialogUtil.stopProgressBar();
						if (mineList == null || mineList.size() <= 0) {
							if (m_empty == null) {
								m_empty = LayoutInflater.from(mActivity)
										.inflate(
												R.layout.empty_view_miletones,
												null);
							}
							emptyLinearLayout.setVisibility(View.VISIBLE);
							if (m_empty.getParent() == null) {
								emptyLinearLayout.addView(m_empty);
							}
						}
						break;
					case 626001:
						footerView.setVisibility(View.GONE);
						break;
					case 3001:
						ProgressDialogUtil.startProgressBar(mActivity,
								"加载中...");
						break;
					default:
						break;
				}

				// Any handled message ends a running refresh, so the header closes on success and
				// on failure.
				if (mPtrFrame.isRefreshing()) {
					mPtrFrame.refreshComplete();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	private void initView() {
		try {
			m_stickListview.setDrawingListUnderStickyHeader(true);
			m_stickListview.setAreHeadersSticky(true);
			mHeadView = LayoutInflater.from(mActivity).inflate(
					R.layout.miletones_raidobutton_view, null);
			mRadioGroup = (RadioGroup) mHeadView.findViewById(R.id.headView_radiogroup);
			mTimeRadioButton = (RadioButton) mHeadView.findViewById(R.id.timeRadio);
			mHotRadioButton = (RadioButton) mHeadView.findViewById(R.id.hotRadio);
			// The footer is inflated here because setFooterView adds it to the list and the
			// handler toggles it.
			footerView = LayoutInflater.from(mActivity).inflate(R.layout.listview_footer_view, null);

			initPullView();

			setFooterView();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initVar() {
	}

	/**
	 * 设置底部显示的view
	 */
	private void setFooterView() {
		m_stickListview.addFooterView(footerView);
		m_stickListview.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				lastItem = firstVisibleItem + visibleItemCount - 1;
				// Bottom is reached when the last visible row is the last one, e.g. first 12 and 9
				// visible of 21 total rows, footer included.
				if (visibleItemCount > 0 && firstVisibleItem + visibleItemCount == totalItemCount) {
					Log.d("滑到最后", "滑倒最后");
					// onScroll fires many times at the same position; this guard sends one request
					// per new bottom position.
					if (firstVisibleItem != lastSavedFirstVisibleItem) {
						lastSavedFirstVisibleItem = firstVisibleItem;
						//滚到底部了载入新数据
						try {
							footerView.setVisibility(View.VISIBLE);
							// With maxCount 3 and pageIndex 3 nothing is requested and the footer
							// is hidden again.
							if (pageIndex < maxCount) {
								pageIndex++;
								requestVolleyPhotoList(pageIndex);
							} else {
								footerView.setVisibility(View.GONE);
							}
						} catch (Exception e) {
							Toast.makeText(mActivity, "出错le", Toast.LENGTH_LONG).show();
						}
					}
				}
			}
		});
	}

	/**
	 * topview 相关
	 */

	private void initPullView() {
		// header

		final MaterialHeader rentalsSunHeaderView = new MaterialHeader(mActivity);
		// Header padding is 15dp top and bottom, converted to pixels; width fills the parent and
		// height wraps its content.
		rentalsSunHeaderView.setPadding(0, OtherUtil.dip2px(mActivity, 15), 0,
				OtherUtil.dip2px(mActivity, 15));
		rentalsSunHeaderView.setLayoutParams(new PtrFrameLayout.LayoutParams(
				-1, -2));

		// The header stays at least one second even if the reply comes faster.
		mPtrFrame.setLoadingMinTime(1000);
		mPtrFrame.setDurationToCloseHeader(1500);
		mPtrFrame.setHeaderView(rentalsSunHeaderView);
		mPtrFrame.addPtrUIHandler(rentalsSunHeaderView);
		mPtrFrame.setPtrHandler(new PtrHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// A refresh restarts paging at page 1 and clears the bottom guard so load-more can
				// fire again.
				pageIndex = 1;
				lastSavedFirstVisibleItem = -1;
				requestVolleyPhotoList(1);
			}

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame,
											 View content, View header) {
				// A pull starts a refresh only when the list is scrolled to its top.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame,
						m_stickListview, header);
			}
		});
	}

	@Override
	protected void lazyLoad() {
		// Loads only after the views exist, while the fragment is visible, and until one load has
		// succeeded.
		if (!isPrepared || !isVisible || mHasLoadedOnce) {
			return;
		}

		// autoRefresh runs after 100 ms and leads to onRefreshBegin, which requests page 1.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mPtrFrame.autoRefresh();
			}
		}, 100);
	}

	/**
	 * adapter局部刷新删除
	 */
	public void delteUpdate(int position) {
		// position must be a valid index into mineList, or remove throws.
		mineList.remove(position);
		if (babyBaseThemeAdapter == null) {
			babyBaseThemeAdapter = new BabyBaseThemeAdapter(mActivity,
					mineList, "1");
			m_stickListview.setAdapter(babyBaseThemeAdapter);
		} else {
			babyBaseThemeAdapter.notifyDataSetChanged();
		}
		// Message 626 matches no case, so the handler only ends a running refresh.
		if (mineList.size() == 0) {
			mHandler.sendEmptyMessage(626);
		}

	}
}
