/*
 * Shows a fragment with two pull-to-refresh message lists, school and system, and two buttons that
 * switch which list is visible. Each list is filled either from a network request or from the
 * local database, chosen by Constant.Net_STATUS. Network requests go through ActionsManageUtil,
 * and their results arrive as messages on mHandler, keyed by what codes 7, 8, 9 and POST_READ. The
 * handler then refills the shared lists in place and notifies the adapters. The school list loads
 * in onActivityCreated, while the system list loads only when it is first shown or when the
 * activity intent's page_key asks for it.
 */
package com.talsarel.personreadbean.message;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.talsarel.personreadbean.R;
import com.talsarel.personreadbean.adapter.MoreMessageSchoolAdapter;
import com.talsarel.personreadbean.adapter.MoreMessageSystemAdapter;
import com.talsarel.personreadbean.common.db.DbLoadDataUtil;
import com.talsarel.personreadbean.common.pojo.MessageSchool;
import com.talsarel.personreadbean.common.pojo.MessageSystem;
import com.talsarel.personreadbean.common.util.ActionsManageUtil;
import com.talsarel.personreadbean.common.util.ProgressDialogUtil;
import com.talsarel.personreadbean.common.util.UserUtil;
import com.talsarel.personreadbean.common.view.MyHandler;
import com.talsarel.personreadbean.common.view.PullToRefreshBase;
import com.talsarel.personreadbean.common.view.PullToRefreshListView;
import com.talsarel.personreadbean.constant.Constant;
import com.talsarel.personreadbean.httpAction.GetMessageAction;
import com.talsarel.personreadbean.httpAction.PostHasReadAction;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

public class MessageFragment extends Fragment {

	private static final String TAG = MessageFragment.class.getSimpleName();
	/**
	 * Filled by ViewUtils.inject in onCreateView, so bindView, which runs later in
	 * onActivityCreated, can already use it.
	 */
	@ViewInject(R.id.yuanqu_bt)
	private Button schoolBt;
	@ViewInject(R.id.xitong_bt)
	private Button systemBt;

	/**
	 * Found once by findViewById and then set again by injection; both lookups use the same id.
	 */
	@ViewInject(R.id.listView_school)
	private PullToRefreshListView pToRefreshListView;
	@ViewInject(R.id.listView_system)
	private PullToRefreshListView pToRefreshListViewSys;

	/**
	 * The inner list inside the pull-to-refresh wrapper; item clicks and the adapter are attached
	 * here.
	 */
	private ListView listView;
	private ListView listViewSys;

	/**
	 * Backing list shared with mAdapter; it is cleared and refilled in place, so
	 * notifyDataSetChanged is enough to show new data.
	 */
	private ArrayList<MessageSchool> adapterData;
	/**
	 * Created only in initSystemView, so it stays null until the system list is first initialised.
	 */
	private ArrayList<MessageSystem> adapterDataSys;
	/**
	 * One request object reused for school loads, system loads and replies; setType switches it to
	 * 7, 8 or 9, and the handler reads the result of whichever request ran last.
	 */
	private GetMessageAction messageAction;
	private PostHasReadAction readAction;
	/**
	 * Makes showSystem run initSystemView only on the first switch to the system list.
	 */
	private boolean hasInit = false;
	private MoreMessageSchoolAdapter mAdapter;
	private MoreMessageSystemAdapter mAdapterSys;
	
	 protected static final int POST_READ = 1000;

	/**
	 * Every network callback and status event arrives here on the main thread, so list and adapter
	 * changes are made only from this handler.
	 */
	private MyHandler mHandler = new MyHandler(true) {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// loading started
			case 1:
				// Code 1 is sent at the start of each network load to show the progress dialog;
				// the result codes below close it.
				ProgressDialogUtil.startProgressBar(getActivity(),
						getResources().getString(R.string.is_loading));
				break;
			// school messages loaded
			case 7: {
				ProgressDialogUtil.stopProgressBar();
				pToRefreshListView.onRefreshComplete();
				ArrayList<MessageSchool> temp = (ArrayList<MessageSchool>) messageAction
						.getResultData();
				adapterData.clear();
				// A null or empty result leaves the list empty, because it was already cleared.
				if (temp != null&&temp.size()>0) {
					adapterData.addAll(temp);
				}
				// The adapter is created on the first result and then reused; only the school
				// adapter gets mCallback for its reply menu.
				if (mAdapter == null) {
					mAdapter = new MoreMessageSchoolAdapter(getActivity(),adapterData);
					mAdapter.setCallback(mCallback);
					listView.setAdapter(mAdapter );
				} else {
					mAdapter.notifyDataSetChanged();
				}

			}
				break;

			// system messages loaded
			case 8: {
				ProgressDialogUtil.stopProgressBar();
				pToRefreshListViewSys.onRefreshComplete();
				// System messages come from getResultData2 of the same request object, while
				// school messages come from getResultData.
				ArrayList<MessageSystem> tempSys = (ArrayList<MessageSystem>) messageAction
						.getResultData2();
				adapterDataSys.clear();
				adapterDataSys.addAll(tempSys);
				if (mAdapterSys == null) {
					mAdapterSys = new MoreMessageSystemAdapter(getActivity(),adapterDataSys);
					listViewSys.setAdapter(mAdapterSys);
				} else {
					mAdapterSys.notifyDataSetChanged();
				}
				break;
			}
			// reply submitted from the adapter's menu
			case 9: {
				ProgressDialogUtil.stopProgressBar();
				String result = messageAction.getResult();
				// arg1 holds the row index that submitHasRead put into the completion message.
				int position = msg.arg1;
				// A result string of "0" counts as success; any other result still shows the
				// server message in the toast.
				if (result!=null&&result.equals("0")) {
					adapterData.get(position).setIs_read(true);
					mAdapter.notifyDataSetChanged();
					// Lowers the stored unread count by one, so "3" becomes "2"; the count string
					// must parse as an integer.
					String count = UserUtil.getUser(getActivity()).getMsg_count();
					int countMsg = Integer.parseInt(count);
					countMsg = countMsg - 1;
					UserUtil.getUser(getActivity()).setMsg_count(String.valueOf(countMsg));
				}
				Toast.makeText(getActivity(), messageAction.getResultMsg(), Toast.LENGTH_LONG)
						.show();	
			}
			break;
			
			case POST_READ:{
				// obj carries the PostHasReadAction created for this click, not the shared
				// messageAction, and arg1 carries the data index.
				PostHasReadAction action = (PostHasReadAction) msg.obj;
				String result = action.getResult();
				int index = msg.arg1;
				if (result!=null&&result.equals("0")) {
					adapterData.get(index).setIs_read(true);
					mAdapter.notifyDataSetChanged();
				}
				Toast.makeText(getActivity(), action.getResultMsg(), Toast.LENGTH_LONG).show();
			}
			break;

			// no network
			case Constant.NO_NET:
				Toast.makeText(
						getActivity(),
						getResources().getString(R.string.no_net),
						Toast.LENGTH_LONG).show();
				break;

			// Any other code ends the refresh animation of both lists before the superclass
			// handles it.
			default:
				if (pToRefreshListView != null) {
					pToRefreshListView.onRefreshComplete();
				}

				if (pToRefreshListViewSys != null) {
					pToRefreshListViewSys.onRefreshComplete();
				}
				super.handleMessage(msg);
				break;
			}
		}

	};

	public MessageFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.v(TAG, "--- onCreateView ---");

		// Kept in the field v so onResume can find the buttons later.
		v = inflater.inflate(R.layout.fragment_message, container, false);
		pToRefreshListView = (PullToRefreshListView) v
				.findViewById(R.id.listView_school);
		listView = pToRefreshListView.getRefreshableView();
		pToRefreshListViewSys = (PullToRefreshListView) v
				.findViewById(R.id.listView_system);
		listViewSys = pToRefreshListViewSys.getRefreshableView();
		// Injection runs after the manual lookups and also wires the @OnClick methods to the two
		// buttons.
		ViewUtils.inject(this, v);
		return v;
	}

	private View v;

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("MainScreen"); // 统计页面
		// The hosting activity's intent may carry page_key: "2" loads and shows the system list,
		// and "1" does the same for the school list; onPause clears it so resuming again does not
		// repeat the load.
		String pageKeyStr = getActivity().getIntent().getStringExtra(
				"page_key");

		if ("2".equals(pageKeyStr)) {
			loadWithNetSys();
			showSystem(v.findViewById(R.id.xitong_bt));

		} else if ("1".equals(pageKeyStr)) {
			loadWithNet();
			// showSchool ignores its argument, so the view passed here does not matter.
			showSchool(v.findViewById(R.id.xitong_bt));
		}

	}

	@Override
	public void onPause() {
		Intent intent = getActivity().getIntent();
		intent.putExtra("page_key", "");
		getActivity().setIntent(intent);
		super.onPause();
		MobclickAgent.onPageEnd("MainScreen");
	};

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// bindView must run before initVar, because the load may call setAdapter and needs the
		// listeners and views to be ready, and adapterData is created in initVar.
		bindView();
		initVar();
		super.onActivityCreated(savedInstanceState);
	}

	@SuppressWarnings("unchecked")
	private void initVar() {
		adapterData = new ArrayList<MessageSchool>();
		if (Constant.Net_STATUS) {
			loadWithNet();
		} else {
			loadFromLocal();
		}
	}

	protected void loadWithNet() {
		mHandler.sendMessage(mHandler.obtainMessage(
				1));
		// The request object is created on the first load; after that only its type changes, so a
		// later result updates the list that matches the newest type.
		if (messageAction == null) {
			messageAction = new GetMessageAction(getActivity(),
					7);
		} else {
			messageAction.setType(7);
		}

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("baby_id", UserUtil.getUser(getActivity()).getBaby_id());
		messageAction.setRequestParameters(params);
		// The message with code 7 is handed to the request manager, which is expected to deliver
		// it to mHandler when the request finishes.
		ActionsManageUtil.getInstance().requestServerWithMsg(messageAction,
				mHandler,
				mHandler.obtainMessage(
						7));

	}

	private void loadFromLocal() {
		// Offline path that reads the school messages cached for the current baby_id from the
		// database.
		ArrayList<MessageSchool> temp = (ArrayList<MessageSchool>) DbLoadDataUtil.getSchoolMessage(getActivity(), UserUtil.getUser(getActivity()).getBaby_id());
		adapterData.clear();
		adapterData.addAll(temp);
	
			if (mAdapter == null) {
				mAdapter = new MoreMessageSchoolAdapter(getActivity(), adapterData);
				mAdapter.setCallback(mCallback);
				listView.setAdapter(mAdapter );
		} else {
			mAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * The school adapter calls this when a reply is submitted from a row's menu.
	 */
	private MoreMessageSchoolAdapter.MenuCallback mCallback = new MoreMessageSchoolAdapter.MenuCallback() {
		
		@Override
		public void submitHasRead(MoreMessageSchoolAdapter.ViewHolder holder,int position) {
			if (Constant.Net_STATUS) {
				mHandler.sendMessage(mHandler.obtainMessage(
						1));
				if (messageAction == null) {
					messageAction = new GetMessageAction(getActivity(),
							9);
				} else {
					messageAction.setType(9);
				}

				HashMap<String, String> params = new HashMap<String, String>();
				params.put("baby_id",  UserUtil.getUser(getActivity()).getBaby_id());
				// The position is used directly as an adapterData index and is passed along as
				// arg1.
				params.put("msg_id",  adapterData.get(position).getMsg_id());
				messageAction.setRequestParameters(params);
				ActionsManageUtil.getInstance().requestServerWithMsg(messageAction,
						mHandler,
						mHandler.obtainMessage(
								9,position,0,null));
			} else {
				// Offline, code 0 goes to the handler's default branch, which only ends the
				// refresh animations.
				mHandler.sendMessage(mHandler.obtainMessage(
						0));
			}
			
		}
	};

	@SuppressWarnings("unused")
	private void restoreAndInit(Bundle savedInstanceState) {
	}

	/**
	 * Swaps colours and backgrounds to mark the school tab; INVISIBLE rather than GONE keeps both
	 * lists in the layout.
	 */
	@OnClick(R.id.yuanqu_bt)
	public void showSchool(View v) {
		systemBt.setTextColor(getResources().getColor(R.color.red_send));
		schoolBt.setTextColor(getResources().getColor(R.color.white));
		schoolBt.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.gd_left_1));
		systemBt.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.gd_right));
		pToRefreshListView.setVisibility(View.VISIBLE);
		pToRefreshListViewSys.setVisibility(View.INVISIBLE);
	}

	@OnClick(R.id.xitong_bt)
	public void showSystem(View v) {
		systemBt.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.gd_right_1));
		schoolBt.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.gd_left));
		systemBt.setTextColor(getResources().getColor(R.color.white));
		schoolBt.setTextColor(getResources().getColor(R.color.red_send));
		pToRefreshListView.setVisibility(View.INVISIBLE);
		pToRefreshListViewSys.setVisibility(View.VISIBLE);

		// Later switches only change visibility; new system data then comes from pull-to-refresh
		// or page_key.
		if (!hasInit) {
			initSystemView();
			hasInit = true;
		}
	}

	@SuppressWarnings("unchecked")
	private void initSystemView() {
		adapterDataSys = new ArrayList<MessageSystem>();
		if (Constant.Net_STATUS) {
			loadWithNetSys();
		} else {
			loadFromLocalSys();
		}

	}

	private void loadFromLocalSys() {
		ArrayList<MessageSystem> temp = (ArrayList<MessageSystem>) DbLoadDataUtil.getSystemMessage(getActivity(), UserUtil.getUser(getActivity()).getBaby_id());
		adapterDataSys.clear();
		adapterDataSys.addAll(temp);
		if (mAdapterSys == null) {
			mAdapterSys = new MoreMessageSystemAdapter(getActivity(), adapterDataSys);
			listViewSys.setAdapter(mAdapterSys);
	} else {
		mAdapterSys.notifyDataSetChanged();
	}

		
	}

	/**
	 * Same flow as loadWithNet, but with type and completion code 8 for system messages.
	 */
	private void loadWithNetSys() {
		mHandler.sendMessage(mHandler.obtainMessage(
				1));
		if (messageAction == null) {
			messageAction = new GetMessageAction(getActivity(),
					8);
		} else {
			messageAction.setType(8);
		}

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("baby_id", UserUtil.getUser(getActivity()).getBaby_id());
		messageAction.setRequestParameters(params);
		ActionsManageUtil.getInstance().requestServerWithMsg(messageAction,
				mHandler,
				mHandler.obtainMessage(
						8));

	}

	private void bindView() {
		 
		schoolBt.setTextColor(getResources().getColor(R.color.white));
		schoolBt.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.gd_left_1));
		// While focused a button shows white text; when it loses focus it shows red_user text.
		schoolBt.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@SuppressLint("ResourceAsColor")
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					schoolBt.setTextColor(getResources().getColor(
							R.color.white));
				} else {
					schoolBt.setTextColor(getResources().getColor(
							R.color.red_user));
				}
			}
		});

		systemBt.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@SuppressLint("ResourceAsColor")
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					systemBt.setTextColor(getResources()
							.getColor(R.color.white));
				} else {
					systemBt.setTextColor(getResources()
							.getColor(R.color.red_user));
				}
			}
		});

		// A pull on the school list reloads it when online; offline it posts NO_NET, which shows a
		// toast.
		pToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

					@Override
					public void onRefresh() {
						if (Constant.Net_STATUS) {
							loadWithNet();
						} else {
							mHandler.sendMessage(mHandler.obtainMessage(
									Constant.NO_NET));
						}
					}
				});

		// Tapping a row toggles its content and keeps the item's visable flag in step, so the
		// adapter can restore that state when the row is redrawn.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// the pull-to-refresh header takes the first row
				int i = position-1;
				MoreMessageSchoolAdapter.ViewHolder holder = (MoreMessageSchoolAdapter.ViewHolder) view.getTag();
				// The header offset turns a click on the first message into index 0.
				MessageSchool item = adapterData.get(i);
				if (holder.contextTV.isShown()) {
					item.setVisable(false);
					holder.contextTV.setVisibility(View.GONE);
					holder.replyLay.setVisibility(View.GONE);
					holder.tagTV.setBackgroundResource(R.drawable.zhankan);	
				}else {
					holder.tagTV.setBackgroundResource(R.drawable.zhankan_1);
					item.setVisable(true);
					holder.contextTV.setVisibility(View.VISIBLE);
					// The reply area opens only for messages that need a reply and are still
					// unread.
					if (item.isNeed_reply()&&!item.isIs_read()) {
						holder.replyLay.setVisibility(View.VISIBLE);
					}else {
						holder.replyLay.setVisibility(View.GONE);
					}
				
				}
				
				// Only unread messages are reported as read, and only when online; a new
				// PostHasReadAction per click keeps each result apart from the shared
				// messageAction.
				if (!item.isIs_read()&&Constant.Net_STATUS) {
					readAction = new PostHasReadAction();
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("baby_id",  UserUtil.getUser(getActivity()).getBaby_id());
					params.put("msg_id",  adapterData.get(i).getMsg_id());
					readAction.setRequestParameters(params);
					ActionsManageUtil.getInstance().requestServerWithMsg(readAction,
							mHandler,
							mHandler.obtainMessage(
									POST_READ,i,0,readAction));
				}
			}
		});

		pToRefreshListViewSys
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

					@Override
					public void onRefresh() {
						if (Constant.Net_STATUS) {
							loadWithNetSys();
						} else {
							mHandler.sendMessage(mHandler.obtainMessage(
									Constant.NO_NET));
						}
					}
				});
		// The system list starts hidden so the school tab is what first appears.
		pToRefreshListViewSys.setVisibility(View.INVISIBLE);

	}
	

}
