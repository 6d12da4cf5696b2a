/*
 * Shows the school messages for the current user's baby_id in a pull-to-refresh list and lets a
 * message be marked read. Without saved state, initVar either requests the list from the server
 * when Constant.Net_STATUS is set or fills it from the local database; pulling down always asks
 * the server again. Requests go through ActionsManageUtil with a handler message whose what value
 * names the reply: 1 opens the progress dialog, 7 carries the loaded list and 9 carries the
 * mark-read result. adapterData is the single list the adapter reads, so every load clears and
 * refills it in place and then notifies the adapter.
 */
package com.talsarel.personreadbean.more;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.talsarel.personreadbean.R;
import com.talsarel.personreadbean.adapter.MoreMessageSchoolAdapter;
import com.talsarel.personreadbean.common.db.DbLoadDataUtil;
import com.talsarel.personreadbean.common.pojo.MessageSchool;
import com.talsarel.personreadbean.common.util.ActionsManageUtil;
import com.talsarel.personreadbean.common.util.ProgressDialogUtil;
import com.talsarel.personreadbean.common.util.UserUtil;
import com.talsarel.personreadbean.common.view.MyHandler;
import com.talsarel.personreadbean.common.view.PullToRefreshBase;
import com.talsarel.personreadbean.common.view.PullToRefreshListView;
import com.talsarel.personreadbean.constant.Constant;
import com.talsarel.personreadbean.httpAction.GetMessageAction;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;

public class MessageSchoolFragment extends Fragment {

	/**
	 * Set in onAttach and handed to mHandler, which gets the application context rather than the
	 * activity.
	 */
	private Context appContext;
	@ViewInject(R.id.listView)
	private PullToRefreshListView pToRefreshListView;

	/**
	 * The inner list inside pToRefreshListView; the adapter and item clicks attach here, while
	 * refresh callbacks attach to the wrapper.
	 */
	private ListView listView;

	private MoreMessageSchoolAdapter mAdapter;
	
	/**
	 * Assigned only in initVar; loads change its contents, never the reference, so the adapter
	 * keeps reading the same list.
	 */
	private ArrayList<MessageSchool> adapterData;

	/**
	 * All request replies arrive here; anything other than 1, 7 or 9, such as the 0 sent when
	 * offline, ends the pull animation and goes on to MyHandler.
	 */
	private MyHandler mHandler = new MyHandler(true) {
		
		public void handleMessage(Message msg) {
			// 已离开页面时不再处理回复
			if (!isAdded()) {
				return;
			}
			switch (msg.what) {
			case 1:
				ProgressDialogUtil.startProgressBar(getActivity(),
						getResources().getString(R.string.is_loading));
				break;
			case 7:
				ProgressDialogUtil.stopProgressBar();
				pToRefreshListView.onRefreshComplete();
				
				// The cast assumes the action ran with type 7; the rows are copied into
				// adapterData because the adapter holds that list.
				ArrayList<MessageSchool> temp = (ArrayList<MessageSchool>) messageAction.getResultData();
				adapterData.clear();
				adapterData.addAll(temp);
				// The first load creates the adapter and attaches the mark-read callback; later
				// loads only notify it.
				if (mAdapter == null) { 
					mAdapter = new MoreMessageSchoolAdapter( getActivity(),
							adapterData);
					mAdapter.setCallback(mCallback);
					listView.setAdapter(mAdapter);
				} else {
					mAdapter.notifyDataSetChanged();
				}
				
				if(adapterData.size()==0){
					Toast.makeText(getActivity(), getResources().getString(R.string.data_is_empty), 
							Toast.LENGTH_LONG).show();
				}
				break;
			case 9:
				ProgressDialogUtil.stopProgressBar();
				String result = readMsgAction.getResult();
				// arg1 is the data index that submitHasRead packed into message 9.
				int position = msg.arg1;
				// Only a result of "0" flags the row read and lowers the unread count; any other
				// value or null skips both, and the toast shows the result message either way.
				if(result!=null&&result.equals("0")){
					adapterData.get(position).setIs_read(true);
					mAdapter.notifyDataSetChanged();
					String count = UserUtil.getUser(getActivity()).getMsg_count();
					// parseInt throws NumberFormatException if the stored count is null or not a
					// number; a stored "5" is written back as "4".
					int countMsg = Integer.parseInt(count);
					countMsg--;
					UserUtil.getUser(getActivity()).setMsg_count(String.valueOf(countMsg));
				}
				Toast.makeText(getActivity(), readMsgAction.getResultMsg(), 
						Toast.LENGTH_LONG).show();
				break;
			default:
				if (pToRefreshListView != null) {
					pToRefreshListView.onRefreshComplete();
				}
				super.handleMessage(msg);
				break;
			}
		}
	};

	private GetMessageAction messageAction;
	private GetMessageAction readMsgAction;

	@Override
	public void onAttach(Activity activity) {
		appContext = activity.getApplicationContext();
		mHandler.setContext(appContext);
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_message_page1,
				container, false);
		pToRefreshListView = (PullToRefreshListView) view
				.findViewById(R.id.listView);
		// ViewUtils.inject then sets pToRefreshListView from the same id, so both lookups name the
		// same view.
		listView = pToRefreshListView.getRefreshableView();
		ViewUtils.inject(this, view);
		return view;
	}

	private void restoreAndInit(Bundle savedInstanceState) {

	}

	/**
	 * Runs once per creation without saved state; Constant.Net_STATUS picks the network or the
	 * database.
	 */
	private void initVar() {
		adapterData = new ArrayList<MessageSchool>();
		if(Constant.Net_STATUS){
			loadWithNet();
		}else{
			loadFromLocal();
		}
	}

	/**
	 * Reads synchronously by the user's baby_id and sets up the adapter and the empty-list toast
	 * the same way case 7 does.
	 */
	private void loadFromLocal() {
		ArrayList<MessageSchool> temp = (ArrayList<MessageSchool>) DbLoadDataUtil.getSchoolMessage(getActivity(), UserUtil.getUser(getActivity()).getBaby_id());
		adapterData.clear();
		adapterData.addAll(temp);
		if (mAdapter == null) { 
				mAdapter = new MoreMessageSchoolAdapter( getActivity(),
						adapterData);
				mAdapter.setCallback(mCallback);
				listView.setAdapter(mAdapter);
		} else {
			mAdapter.notifyDataSetChanged();
		}
		
		if(adapterData.size()==0){
			Toast.makeText(getActivity(), getResources().getString(R.string.data_is_empty), 
					Toast.LENGTH_LONG).show();
		}
	}

	private void bindView() {
		// Pulling down always requests from the server, whatever Constant.Net_STATUS says.
		pToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

			@Override
			public void onRefresh() {
				loadWithNet();
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				//如果listview中点击事件和行内部item冲突就会进不了这里面去
				MoreMessageSchoolAdapter.ViewHolder holder = (MoreMessageSchoolAdapter.ViewHolder)view.getTag();
				// The click position is one ahead of the data index: clicking position 3 toggles
				// adapterData.get(2).
				MessageSchool item = adapterData.get(position-1);
				
				// Whether the message body is on screen decides the toggle, and setVisable stores
				// the new state on the item as well as in the view.
				if(holder.contextTV.isShown()){
					item.setVisable(false);
					holder.contextTV.setVisibility(View.GONE);
					holder.replyLay.setVisibility(View.GONE);
					holder.tagTV.setBackgroundResource(R.drawable.zhankan);
					
				}else{
					holder.tagTV.setBackgroundResource(R.drawable.zhankan_1);
					item.setVisable(true);
					holder.contextTV.setVisibility(View.VISIBLE);
					// The reply area opens only for messages that need a reply and are still
					// unread.
					if(item.isNeed_reply()&&!item.isIs_read()){
						holder.replyLay.setVisibility(View.VISIBLE);
					}else{
						holder.replyLay.setVisibility(View.GONE);
					}
				}
			}
		});
		
	}
	
	/**
	 * One action is reused across refreshes: its type is reset to 7 and its parameters rebuilt
	 * each time. The progress message is queued first and case 7 closes the dialog.
	 */
	protected void loadWithNet(){
		mHandler.sendMessage(mHandler.obtainMessage(1));
		if(messageAction==null){
			messageAction = new GetMessageAction( getActivity(), 7);
		}else{
			messageAction.setType(7);
		}
		HashMap<String,String> params = new HashMap<String ,String>();
		params.put("baby_id", UserUtil.getUser(getActivity()).getBaby_id()); 
		messageAction.setRequestParameters(params);
		ActionsManageUtil.getInstance().requestServerWithMsg(messageAction, mHandler,
				mHandler.obtainMessage(7)); 
	}

	/**
	 * onCreateView has already run, so listView exists for the local load and for the listeners.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		if (savedInstanceState != null)
			restoreAndInit(savedInstanceState);
		else
			initVar();
		bindView();
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onInflate(Activity activity, AttributeSet attrs,
			Bundle savedInstanceState) {
		super.onInflate(activity, attrs, savedInstanceState);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void setInitialSavedState(SavedState state) {
		super.setInitialSavedState(state);
	}
	
	/**
	 * The adapter passes a data index; when online, the request carries baby_id and msg_id with
	 * type 9, and the index rides in arg1 so case 9 can find the row.
	 */
	private MoreMessageSchoolAdapter.MenuCallback mCallback = new MoreMessageSchoolAdapter.MenuCallback(){
		@Override
		public void submitHasRead( MoreMessageSchoolAdapter.ViewHolder holder,int position) {
			if(Constant.Net_STATUS){
				mHandler.sendMessage(mHandler.obtainMessage(1));
                if(readMsgAction==null){
                    readMsgAction = new GetMessageAction( getActivity(),9);
                }else{
                    readMsgAction.setType(9);
                }
                HashMap<String,String> params = new HashMap<String ,String>();
                params.put("baby_id", UserUtil.getUser(getActivity()).getBaby_id());
                params.put("msg_id", adapterData.get(position).getMsg_id());
                readMsgAction.setRequestParameters(params);
                ActionsManageUtil.getInstance().requestServerWithMsg(readMsgAction, mHandler,
                        mHandler.obtainMessage(9,position,0,null));
            }else{
                // Offline, message 0 falls to the default branch, which ends any pull animation
                // and hands it to MyHandler.
                mHandler.sendMessage(mHandler.obtainMessage(0));
            }

		}
	};
}
