/*
 * Shows the dynamic posts of the current user's class in a pull-to-refresh list, loading them from
 * the network when Constant.Net_STATUS is set and from the local database otherwise. mHandler gets
 * message 1 to show the progress dialog and message 12 when GetDynamicListAction has fetched the
 * list, which is then copied into the adapter's backing list. Tapping a row opens DynamicDetails
 * with the post under extra "9", and the publish button opens PublicDynamic. A returned result
 * code of 92 triggers a network reload. onActivityCreated runs after onCreateView has made the
 * views; on a fresh start it builds the adapter, and in every case it attaches the listeners.
 */
package com.talsarel.personreadbean.dynamic;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.talsarel.personreadbean.R;
import com.talsarel.personreadbean.adapter.DynamicListAdapter;
import com.talsarel.personreadbean.adapter.DynamicSpinnerAdpter;
import com.talsarel.personreadbean.common.db.DbLoadDataUtil;
import com.talsarel.personreadbean.common.pojo.DynamicClass;
import com.talsarel.personreadbean.common.util.ActionsManageUtil;
import com.talsarel.personreadbean.common.util.ProgressDialogUtil;
import com.talsarel.personreadbean.common.util.UserUtil;
import com.talsarel.personreadbean.common.view.MyHandler;
import com.talsarel.personreadbean.common.view.PullToRefreshBase;
import com.talsarel.personreadbean.common.view.PullToRefreshListView;
import com.talsarel.personreadbean.constant.Constant;
import com.talsarel.personreadbean.httpAction.GetDynamicListAction;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DynamicFragment extends Fragment {
	private Context mContext;

	private int mPopXPos;
	private PopupWindow popupWindow;
	@ViewInject(R.id.listView)
	private PullToRefreshListView pToRefreshListView;
	private ListView listView;
	private DynamicListAdapter mAdapter;
	private ArrayList<DynamicClass> adapterData;
	private GetDynamicListAction messageAction;

	private View popView;
	private ListView spinnerListView;
	private DynamicSpinnerAdpter mSpinnerAdapter;
	private List<String> list = new ArrayList<String>();

	@ViewInject(R.id.title)
	private TextView title;

	private int width;
	private int height;

	private MyHandler mHandler = new MyHandler(true) {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				ProgressDialogUtil.startProgressBar(getActivity(),
						getResources().getString(R.string.is_loading));
				break;
			case 12:
				ProgressDialogUtil.stopProgressBar();
				pToRefreshListView.onRefreshComplete();// 完成重置状态
				// Handling of the result is wrapped so that any failure reading or applying it,
				// such as a failed cast, is logged and shown as the empty-data toast instead of
				// propagating.
				try {
					ArrayList<DynamicClass> temp = (ArrayList<DynamicClass>) messageAction
							.getResultData();
					if (temp != null) {
						adapterData.clear();
						adapterData.addAll(temp);
						mAdapter.notifyDataSetChanged();
					}
					// This is checked even when temp is null, so a fetch that returns nothing with
					// no earlier rows still shows the empty-data toast, while an earlier list
					// stays on screen.
					if (adapterData.size() == 0) {
						Toast.makeText(getActivity(),
								getResources().getString(R.string.data_is_empty),
								Toast.LENGTH_LONG).show();
					}
				} catch (Exception e) {
					Log.e("coder", "dynamic list result handling failed", e);
					// mContext is assigned only in onAttach, hence the null check before the
					// toast.
					if (mContext != null) {
						Toast.makeText(mContext,
								mContext.getString(R.string.data_is_empty),
								Toast.LENGTH_LONG).show();
					}
				}
				break;
			default:
				if (pToRefreshListView != null) {
					pToRefreshListView.onRefreshComplete();// 完成重置状态
				}
				super.handleMessage(msg);
				break;
			}
		}

	};

	/**
	 * 发表动态
	 */
	@OnClick(R.id.public_dynamic_rlt)
	public void makeDynamic(View v) {
		Intent to = new Intent(mContext, PublicDynamic.class);
		// Request code 92; onActivityResult compares the returned result code, not this request
		// code, against 92.
		startActivityForResult(to, 92);

	}

	@Override
	public void onAttach(Activity activity) {
		mContext = activity;
		// The handler is given the attached activity as its context before super.onAttach runs.
		mHandler.setContext(mContext);
		super.onAttach(activity);
	}

	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_dynamic, container,
				false);
		ViewUtils.inject(this, view);

		// ViewUtils.inject already fills this field from the same id; the explicit lookup assigns
		// it again before getRefreshableView is called on it.
		pToRefreshListView = (PullToRefreshListView) view
				.findViewById(R.id.listView);// 可刷新的listView
		listView = pToRefreshListView.getRefreshableView();
		return view;
	}

	private void restoreAndInit(Bundle savedInstanceState) {
	}

	@Override
	public void onResume() {
		super.onResume();
		// The "MainScreen" page is opened here and closed in onPause, so the Umeng analytics page
		// span covers the time the fragment is resumed.
		MobclickAgent.onPageStart("MainScreen"); // 统计页面
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MainScreen");
	}

	private void initVar() {
		// The adapter keeps this list instance, so every later load refills it in place.
		adapterData = new ArrayList<DynamicClass>();
		mAdapter = new DynamicListAdapter(getActivity(), adapterData);
		listView.setAdapter(mAdapter);// 给listview绑定适配器
		if (Constant.Net_STATUS) {
			loadWithNet();
		} else {
			loadFromLocal();
		}
		
	}

	// 从本地加载动态列表
	private void loadFromLocal() {
		// Local rows are looked up by the current user's class id, the same value the network
		// request sends as class_id.
		ArrayList<DynamicClass> temp = DbLoadDataUtil.getDynamicList(
				getActivity(), UserUtil.getUser(getActivity()).getClassid());
		adapterData.clear();
		adapterData.addAll(temp);
		mAdapter.notifyDataSetChanged();
		if (adapterData.size() == 0) {
			Toast.makeText(getActivity(),
					getResources().getString(R.string.data_is_empty),
					Toast.LENGTH_LONG).show();
		}

	}

	private void bindView() {
		// pulltorefreshListView的刷新监听方法
		pToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

					@Override
					public void onRefresh() {
						if (Constant.Net_STATUS) {
							loadWithNet();
						} else {
							// Offline, the local load finishes before returning, so the refresh
							// header is reset right here; on the network path the handler resets
							// it.
							loadFromLocal();
							pToRefreshListView.onRefreshComplete();
						}

					}
				});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 列表带有下拉刷新头部，位置需减一
				final DynamicClass mDynamic = adapterData.get(position-1);
				Intent to = new Intent(mContext, DynamicDetails.class);
				// The post travels as an extra under key "9", which DynamicDetails reads back with
				// getSerializableExtra.
				to.putExtra("9", mDynamic);
				// Request code 0; whatever result code DynamicDetails returns goes through
				// onActivityResult like any other.
				startActivityForResult(to, 0);
			}

		});

	}

	//动态列表刷新请求
	protected void loadWithNet() {
		mHandler.sendMessage(mHandler.obtainMessage(1));
		if (messageAction == null) {
			messageAction = new GetDynamicListAction(getActivity(),
					12);
		} else {
			messageAction.setType(12);
		}
		HashMap<String, String> params = new HashMap<String, String>();
		// The list is requested by the current user's class id, so UserUtil must have a stored
		// user at this point.
		params.put("class_id", UserUtil.getUser(getActivity()).getClassid());
		messageAction.setRequestParameters(params);
		ActionsManageUtil.getInstance().requestServerWithMsg(messageAction,
				mHandler, mHandler.obtainMessage(12));

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Only a fresh start (no saved state) creates the adapter and triggers the first load;
		// with saved state, restoreAndInit is called instead.
		if (savedInstanceState != null) {
			restoreAndInit(savedInstanceState);
		} else {
			initVar();
		}

		// Listeners are attached on both paths, after the adapter step.
		bindView();
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The switch is on resultCode, so a returned 92 reloads from the network whichever request
		// started the activity.
		switch (resultCode) {
		// 发表动态后返回，刷新列表
		case 92:
			loadWithNet();
			break;

		default:
			break;
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	private PopupWindow MyPopWindons(View parent) {
		// The popup is built only once and reused; later calls just show it again below the
		// anchor, shifted 5 px left.
		if (popupWindow == null) {
			popView = LayoutInflater.from(mContext).inflate(
					R.layout.dialog_spinner_local_floder, null);
			spinnerListView = (ListView) popView
					.findViewById(R.id.listView_floder);
			mSpinnerAdapter = new DynamicSpinnerAdpter(mContext, list);
			spinnerListView.setAdapter(mSpinnerAdapter);

			mPopXPos = 0;
			// The width follows the title's measured width plus 10 px, taken only at the first
			// call; the height is fixed at 250 px.
			width = title.getWidth() + 10;
			height = 250;
			// A background drawable is set so that outside touches can dismiss the popup.
			popupWindow = new PopupWindow(popView, width, height);
			// 设置可获取焦点
			popupWindow.setFocusable(true);
			// 设置点击外部的时候关闭PopWindow
			popupWindow.setOutsideTouchable(true);
			// 设置透明背景
			popupWindow.setBackgroundDrawable(new BitmapDrawable());

			Log.i("coder", "xPos:" + mPopXPos);
			spinnerListView
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							// Every position dismisses the popup, and no selection is applied.
							switch (position) {
							default:
								popupWindow.dismiss();
								break;
							}
						}
					});

		}
		// 偏移量
		popupWindow.showAsDropDown(parent, -5, 0);
		return popupWindow;

	}
	@OnClick(R.id.title)
	public void OnSelctSpinner(View v) {
	}
}
