/*
 * Shows the system messages for the current user's baby_id in a pull-to-refresh list, loading from
 * the server or the local database the way the school page does, but with no mark-read callback.
 * Network loads use one GetMessageAction of type 8: message 1 opens the progress dialog, and
 * message 8 refills adapterData in place, creates or notifies the adapter and copies the action's
 * system message count into the host MessageActivity. That count is what the activity returns from
 * finish(), so only a network load changes it.
 */
package com.talsarel.personreadbean.more;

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
import com.talsarel.personreadbean.adapter.MoreMessageSystemAdapter;
import com.talsarel.personreadbean.common.db.DbLoadDataUtil;
import com.talsarel.personreadbean.common.pojo.MessageSystem;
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

public class MessageSystemFragment extends Fragment {

	private Context appContext;
	@ViewInject(R.id.listView)
	private PullToRefreshListView pToRefreshListView;

	private ListView listView;
	private MoreMessageSystemAdapter mAdapter;
	/**
	 * Assigned only in initVar; loads replace its contents, never the list, so the adapter stays
	 * bound to it.
	 */
	private ArrayList<MessageSystem> adapterData;

    /**
     * Built with type 8 on the first network load and reused afterwards; its type is never reset,
     * so it stays 8.
     */
    private GetMessageAction messageAction;
	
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
			case 8:
				ProgressDialogUtil.stopProgressBar();
				pToRefreshListView.onRefreshComplete();
				
				// getResultData2 holds the system list; it is copied into adapterData because the
				// adapter reads that list.
				ArrayList<MessageSystem> temp = (ArrayList<MessageSystem>) messageAction.getResultData2();
				adapterData.clear();
				adapterData.addAll(temp);
				
				if (mAdapter == null) {
					mAdapter = new MoreMessageSystemAdapter(getActivity(),
							adapterData);
					listView.setAdapter(mAdapter);
				} else {
					mAdapter.notifyDataSetChanged();
				}
				
				// An empty result still reaches the count step below, so the activity's count is
				// updated even when no rows came back. The host must be a MessageActivity, or that
				// cast throws ClassCastException.
				if(adapterData.size()==0){
					Toast.makeText(getActivity(), getResources().getString(R.string.data_is_empty), 
							Toast.LENGTH_LONG).show();
				}
				
				//return system message count
				int count = messageAction.getSystemMsgCount();
				((MessageActivity)getActivity()).setSystemMessageCount(count);
				break;
			default:
				// Any other message ends the pull animation, if the view exists, before MyHandler
				// handles it.
				if (pToRefreshListView != null) {
					pToRefreshListView.onRefreshComplete();
				}
				super.handleMessage(msg);
				break;
			}
		}
	};

	@Override
	public void onAttach(Activity activity) {
		appContext = activity.getApplicationContext();
		// mHandler receives the application context rather than the activity.
		mHandler.setContext(appContext);
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_dynamic, container,
				false);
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
	 * Runs only without saved state; Constant.Net_STATUS picks the network or the database once
	 * per creation.
	 */
	private void initVar() {
		adapterData = new ArrayList<MessageSystem>();
		if(Constant.Net_STATUS){
			loadWithNet();
		}else{
			loadFromLocal();
		}
	}

	/**
	 * Local loads never call setSystemMessageCount, so the activity's count keeps its previous
	 * value, 0 on a fresh activity.
	 */
	private void loadFromLocal() {
		ArrayList<MessageSystem> temp = (ArrayList<MessageSystem>) DbLoadDataUtil.getSystemMessage(getActivity(), UserUtil.getUser(getActivity()).getBaby_id());
		adapterData.clear();
		adapterData.addAll(temp);
		if (mAdapter == null) { 
				mAdapter = new MoreMessageSystemAdapter(getActivity(),
						adapterData);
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
				position = position - 1;
			}
		});
	}
	
	/**
	 * The progress message is queued before the request and case 8 stops the dialog; parameters
	 * are rebuilt on every call, but the action object is reused.
	 */
	protected void loadWithNet(){
		mHandler.sendMessage(mHandler.obtainMessage(1));
        if(messageAction==null){
            messageAction = new GetMessageAction(getActivity(), 8);
        }
		HashMap<String,String> params = new HashMap<String ,String>();
		params.put("baby_id", UserUtil.getUser(getActivity()).getBaby_id());
		messageAction.setRequestParameters(params);
		ActionsManageUtil.getInstance().requestServerWithMsg(messageAction, mHandler,
				mHandler.obtainMessage(8)); 
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// onCreateView has already run, so listView is ready for the local load and for the
		// listeners.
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
}
