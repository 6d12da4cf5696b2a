/*
 * Shows two pull-to-refresh lists for the current user's baby id, school messages and system
 * messages, and two tab buttons switch which list is visible. Data comes from the server through
 * GetMessageAction requests of type 7 (school) and 8 (system), or from the local database when
 * Constant.Net_STATUS is false. ActionsManageUtil sends each request with a prepared message of
 * mHandler. The handler's case for that code reads the result from the action field and refills
 * the shared list in place. Opening an unread school item posts a read mark, and the adapter's
 * menu callback sends a type 9 request that also lowers the user's message count.
 */
package com.talsarel.personreadbean.index.notify;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.talsarel.personreadbean.BaseActivity;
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
import com.talsarel.personreadbean.message.MessageFragment;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;

public class NotifiesActivity extends BaseActivity {
	private static final String TAG = MessageFragment.class.getSimpleName();

	/**
	 * Message code for PostHasReadAction results; it differs from the codes 1, 7, 8 and 9 that the
	 * handler also switches on.
	 */
	protected static final int POST_READ = 1000;

	@ViewInject(R.id.listView_school)
	private PullToRefreshListView pToRefreshListView;
	private ListView listView;

	/**
	 * Backing list of the school adapter; it is cleared and refilled in place so the adapter keeps
	 * the same list, and the indices from clicks and callbacks point into it.
	 */
	private ArrayList<MessageSchool> adapterData;
	private MoreMessageSchoolAdapter mAdapter;

	@ViewInject(R.id.yuanqu_bt)
	private Button schoolBt;
	@ViewInject(R.id.xitong_bt)
	private Button systemBt;

	/**
	 * Set true once system data has arrived, either from the local load or in handler case 8, so
	 * that showSystem starts the system load only the first time.
	 */
	private boolean hasInit = false;
	@ViewInject(R.id.listView_system)
	private PullToRefreshListView pToRefreshListViewSys;

	private ListView listViewSys;

	private ArrayList<MessageSystem> adapterDataSys;

	private MoreMessageSystemAdapter mAdapterSys;
	private PostHasReadAction readAction;

	private Context context;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_message);
		ViewUtils.inject(this);
		// ViewUtils.inject must run first, because it fills the pull-to-refresh fields; the inner
		// ListViews are what get the adapters and the click listener.
		listView = pToRefreshListView.getRefreshableView();
		listViewSys = pToRefreshListViewSys.getRefreshableView();
		context = this;
		// context and listView must be set before initVar, since loadFromLocal uses both at once
		// when the network is off.
		initVar();
		bindView();
	}

	@Override
	public void onResume() {
		super.onResume();
		// "2" reloads and shows the system tab and "1" reloads the school list; any other value,
		// including the "" that onPause writes, leaves the screen as it is.
		String pageKeyStr = getIntent().getStringExtra("page_key");
		if ("2".equals(pageKeyStr)) {
			loadWithNetSys();
			showSystem(findViewById(R.id.xitong_bt));
		} else if ("1".equals(pageKeyStr)) {
			loadWithNet();
			showSchool(findViewById(R.id.xitong_bt));
		}
	}

	@Override
	public void onPause() {
		// Clearing page_key means a later onResume on the same intent reloads nothing.
		Intent intent = getIntent();
		intent.putExtra("page_key", "");
		setIntent(intent);
		super.onPause();
	}

	private void initVar() {
		adapterData = new ArrayList<MessageSchool>();
			// Only the school list loads at creation; the system list waits until it is first
			// shown.
			if (Constant.Net_STATUS)
				loadWithNet();//请求
			else
				loadFromLocal();
	}

	protected void loadWithNet() {
		// Code 1 makes the handler open the loading dialog, which case 7 closes.
		mHandler.sendMessage(mHandler.obtainMessage(1));

		// Each call builds a new type 7 action, and case 7 reads its result back through this
		// field.
		messageAction = new GetMessageAction(context, 7);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("baby_id", UserUtil.getUser(context).getBaby_id());
		messageAction.setRequestParameters(params);
		// The message with code 7 is the one whose handler case copies the school result into the
		// list.
		ActionsManageUtil.getInstance().requestServerWithMsg(messageAction, mHandler, mHandler.obtainMessage(7));
	}

	@SuppressWarnings("unchecked")
	private void loadFromLocal() {
		// Local rows for the baby id replace the list contents; the adapter is built only once,
		// with mCallback, and later loads just notify it.
		ArrayList<MessageSchool> temp = (ArrayList<MessageSchool>) DbLoadDataUtil.getSchoolMessage(context, UserUtil.getUser(context).getBaby_id());
		adapterData.clear();
		adapterData.addAll(temp);
		if (mAdapter == null) {
			mAdapter = new MoreMessageSchoolAdapter(context, adapterData);
			mAdapter.setCallback(mCallback);
			listView.setAdapter(mAdapter);
		} else
			mAdapter.notifyDataSetChanged();

	}

	private void restoreAndInit(Bundle savedInstanceState) {
	}

	@OnClick(R.id.back_bt)
	public void back(View v) {
		finish();
	}

	/**
	 * 切换到园区消息列表
	 * 
	 * @param v
	 */
	@OnClick(R.id.yuanqu_bt)
	public void showSchool(View v) {
		systemBt.setTextColor(getResources().getColor(R.color.red_send));
		schoolBt.setTextColor(getResources().getColor(R.color.white));
		schoolBt.setBackgroundDrawable(getResources().getDrawable(R.drawable.gd_left_1));
		systemBt.setBackgroundDrawable(getResources().getDrawable(R.drawable.gd_right));
		pToRefreshListView.setVisibility(View.VISIBLE);
		pToRefreshListViewSys.setVisibility(View.INVISIBLE);
	}

	/**
	 * 切换到系统消息列表，首次显示时加载数据
	 * 
	 * @param v
	 */
	@OnClick(R.id.xitong_bt)
	public void showSystem(View v) {
		systemBt.setBackgroundDrawable(getResources().getDrawable(R.drawable.gd_right_1));
		schoolBt.setBackgroundDrawable(getResources().getDrawable(R.drawable.gd_left));
		systemBt.setTextColor(getResources().getColor(R.color.white));
		schoolBt.setTextColor(getResources().getColor(R.color.red_send));
		pToRefreshListView.setVisibility(View.INVISIBLE);
		pToRefreshListViewSys.setVisibility(View.VISIBLE);
		// Only the first showing loads data, since hasInit turns true after a load.
		if (!hasInit)
			initSystemView();
	}

	private void initSystemView() {
		adapterDataSys = new ArrayList<MessageSystem>();
			if (Constant.Net_STATUS)
				loadWithNetSys();
			else
				loadFromLocalSys();
	}

	@SuppressWarnings("unchecked")
	private void loadFromLocalSys() {
		// Same as loadFromLocal but for system messages, with no menu callback; it also marks the
		// system list as loaded.
		ArrayList<MessageSystem> temp = (ArrayList<MessageSystem>) DbLoadDataUtil.getSystemMessage(context, UserUtil.getUser(context).getBaby_id());
		adapterDataSys.clear();
		adapterDataSys.addAll(temp);
		if (mAdapterSys == null) {
			mAdapterSys = new MoreMessageSystemAdapter(context, adapterDataSys);
			listViewSys.setAdapter(mAdapterSys);
		} else
			mAdapterSys.notifyDataSetChanged();
		hasInit = true;
	}

	private void loadWithNetSys() {
		mHandler.sendMessage(mHandler.obtainMessage(1));
		// The system action is reused across refreshes, and its type is set back to 8 each time.
		if (sysMessageAction == null)
			sysMessageAction = new GetMessageAction(context, 8);
		else
			sysMessageAction.setType(8);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("baby_id", UserUtil.getUser(context).getBaby_id());
		sysMessageAction.setRequestParameters(params);
		ActionsManageUtil.getInstance().requestServerWithMsg(sysMessageAction, mHandler, mHandler.obtainMessage(8));
	}

	private GetMessageAction messageAction;
	private GetMessageAction sysMessageAction;
	private GetMessageAction readMsgAction;
	private MyHandler mHandler = new MyHandler(true) {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			// Codes: 1 opens the dialog; 7 and 8 are list results; 9 and POST_READ are read marks;
			// NO_NET shows a toast; anything else, such as the 0 from mCallback, goes to default.
			switch (msg.what) {
			case 7:
				ProgressDialogUtil.stopProgressBar();
				pToRefreshListView.onRefreshComplete();
				ArrayList<MessageSchool> temp = (ArrayList<MessageSchool>) messageAction.getResultData();
				adapterData.clear();
				// A null or empty server result leaves the school list empty.
				if (temp != null && temp.size() > 0)
					adapterData.addAll(temp);
				if (mAdapter == null) {
					mAdapter = new MoreMessageSchoolAdapter(context, adapterData);
					mAdapter.setCallback(mCallback);
					listView.setAdapter(mAdapter);
				} else {
					mAdapter.notifyDataSetChanged();
				}
				break;
			case 8:
				ProgressDialogUtil.stopProgressBar();
				pToRefreshListViewSys.onRefreshComplete();
				// System messages come from getResultData2, not getResultData.
				ArrayList<MessageSystem> tempSys = (ArrayList<MessageSystem>) sysMessageAction.getResultData2();
				adapterDataSys.clear();
				adapterDataSys.addAll(tempSys);
				if (mAdapterSys == null) {
					mAdapterSys = new MoreMessageSystemAdapter(context, adapterDataSys);
					listViewSys.setAdapter(mAdapterSys);
				} else {
					mAdapterSys.notifyDataSetChanged();
				}
				// Only now is the system list counted as loaded.
				hasInit = true;
				break;
			case 1:
				ProgressDialogUtil.startProgressBar(context, getResources().getString(R.string.is_loading));
				break;
			case Constant.NO_NET:
				Toast.makeText(context, getResources().getString(R.string.no_net), Toast.LENGTH_LONG).show();
				break;
			case POST_READ:
				// arg1 holds the adapterData index from the item click; only a result of "0" marks
				// the item read, and the server message is shown as a toast either way.
				String result = readAction.getResult();
				int index = msg.arg1;
				if (result != null && result.equals("0")) {
					adapterData.get(index).setIs_read(true);
					mAdapter.notifyDataSetChanged();
				}
				Toast.makeText(context, readAction.getResultMsg(), Toast.LENGTH_LONG).show();
				break;
			case 9:
				ProgressDialogUtil.stopProgressBar();
				String result2 = readMsgAction.getResult();
				int position = msg.arg1;
				if (result2 != null && result2.equals("0")) {
					adapterData.get(position).setIs_read(true);
					mAdapter.notifyDataSetChanged();
					// The stored count is a string and is lowered by one, so "5" becomes "4".
					String count = UserUtil.getUser(context).getMsg_count();
					int countMsg = Integer.parseInt(count);
					countMsg--;
					UserUtil.getUser(context).setMsg_count(String.valueOf(countMsg));
				}
				Toast.makeText(context, readMsgAction.getResultMsg(), Toast.LENGTH_LONG).show();
				break;
			default:
				// Both refresh animations are stopped before MyHandler handles the message.
				if (pToRefreshListView != null)
					pToRefreshListView.onRefreshComplete();
				if (pToRefreshListViewSys != null)
					pToRefreshListViewSys.onRefreshComplete();
				super.handleMessage(msg);
				break;
			}
		};
	};

	private void bindView() {
		// The school tab starts out selected; bindView does not call showSchool.
		schoolBt.setTextColor(getResources().getColor(R.color.white));
		schoolBt.setBackgroundDrawable(getResources().getDrawable(R.drawable.gd_left_1));
		schoolBt.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@SuppressLint("ResourceAsColor")
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Focus changes only recolor the text, white when focused and red_user when not;
				// the background is left as it is.
				if (hasFocus) {
					schoolBt.setTextColor(getResources().getColor(R.color.white));
				} else {
					schoolBt.setTextColor(getResources().getColor(R.color.red_user));
				}
			}
		});
		systemBt.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@SuppressLint("ResourceAsColor")
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					systemBt.setTextColor(getResources().getColor(R.color.white));
				} else {
					systemBt.setTextColor(getResources().getColor(R.color.red_user));
				}
			}
		});
		pToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh() {
					// When offline, a pull shows only the no-network toast.
					if (Constant.Net_STATUS)
						loadWithNet();
					else
						mHandler.sendMessage(mHandler.obtainMessage(Constant.NO_NET));
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 列表有头部，位置减一
				int i = position - 1;
				// The row's ViewHolder lets the click toggle that row's views directly.
				MoreMessageSchoolAdapter.ViewHolder holder = (MoreMessageSchoolAdapter.ViewHolder) view.getTag();
				MessageSchool item = adapterData.get(i);
				// The expanded state is written to the item as well as to the views, so
				// item.isVisable matches what is on screen.
				if (holder.contextTV.isShown()) {
					item.setVisable(false);
					holder.contextTV.setVisibility(View.GONE);
					holder.replyLay.setVisibility(View.GONE);
					holder.tagTV.setBackgroundResource(R.drawable.zhankan);
				} else {
					holder.tagTV.setBackgroundResource(R.drawable.zhankan_1);
					item.setVisable(true);
					holder.contextTV.setVisibility(View.VISIBLE);
					// The reply area opens only for messages that need a reply and are still
					// unread.
					if (item.isNeed_reply() && !item.isIs_read())
						holder.replyLay.setVisibility(View.VISIBLE);
					else
						holder.replyLay.setVisibility(View.GONE);
				}
				// When offline nothing is sent, and the item stays unread.
				if (!item.isIs_read()) {
					if (Constant.Net_STATUS) {
						readAction = new PostHasReadAction();
						HashMap<String, String> params = new HashMap<String, String>();
						params.put("baby_id", UserUtil.getUser(context).getBaby_id());
						params.put("msg_id", adapterData.get(i).getMsg_id());
						readAction.setRequestParameters(params);
						// The index i rides in arg1, so the POST_READ case can mark the same
						// adapterData item.
						ActionsManageUtil.getInstance().requestServerWithMsg(readAction, mHandler,
								mHandler.obtainMessage(POST_READ, i, 0, null));
					}
				}
			}
		});

		pToRefreshListViewSys.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh() {
					if (Constant.Net_STATUS)
						loadWithNetSys();
					else
						mHandler.sendMessage(mHandler.obtainMessage(Constant.NO_NET));
			}
		});
		// The system list starts hidden, matching the school tab shown first.
		pToRefreshListViewSys.setVisibility(View.INVISIBLE);
	}

	private MoreMessageSchoolAdapter.MenuCallback mCallback = new MoreMessageSchoolAdapter.MenuCallback() {
		@Override
		public void submitHasRead(MoreMessageSchoolAdapter.ViewHolder holder, int position) {
					if (Constant.Net_STATUS) {
						mHandler.sendMessage(mHandler.obtainMessage(1));
						if (readMsgAction == null)
							readMsgAction = new GetMessageAction(context, 9);
						else
							readMsgAction.setType(9);
						HashMap<String, String> params = new HashMap<String, String>();
						params.put("baby_id", UserUtil.getUser(context).getBaby_id());
						params.put("msg_id", adapterData.get(position).getMsg_id());
						readMsgAction.setRequestParameters(params);
						ActionsManageUtil.getInstance().requestServerWithMsg(readMsgAction, mHandler,
								mHandler.obtainMessage(9, position, 0, null));
					} else
						mHandler.sendMessage(mHandler.obtainMessage(0));
		}
	};
}
