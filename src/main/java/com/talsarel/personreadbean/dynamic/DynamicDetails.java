/*
 * Shows one dynamic post passed in by intent extra "9" together with its reply list, and lets the
 * user post a reply. Replies load from the network through a shared GetDynamicListAction when
 * Constant.Net_STATUS is set, and otherwise from the local database via DbLoadDataUtil. Each
 * network request first sends message 1 to show the progress dialog. Results reach mHandler as
 * message 13 (reply list loaded) or 15 (reply sent), and a sent reply triggers a fresh load.
 * onCreate must inject views and take listView before initVar, which binds the adapter and starts
 * the first load.
 */
package com.talsarel.personreadbean.dynamic;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.talsarel.personreadbean.BaseActivity;
import com.talsarel.personreadbean.R;
import com.talsarel.personreadbean.adapter.DynamicInfoAdapter;
import com.talsarel.personreadbean.common.db.DbLoadDataUtil;
import com.talsarel.personreadbean.common.pojo.DynamicClass;
import com.talsarel.personreadbean.common.pojo.DynamicDetail;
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

import java.util.ArrayList;
import java.util.HashMap;

public class DynamicDetails extends BaseActivity {
	private Context mContext;

	@ViewInject(R.id.reply_edt)
	private EditText replyEdt;// 回复编辑框

	@ViewInject(R.id.reply_bt)
	private Button replyBt;// 回复按钮

	@ViewInject(R.id.listView)
	private PullToRefreshListView pToRefreshListView;

	private ListView listView;// 消息列表

	private DynamicInfoAdapter mAdapter;// 数据适配器
	/**
	 * Same list instance the adapter holds, so loads clear and refill it in place and then call
	 * notifyDataSetChanged instead of replacing it.
	 */
	private ArrayList<DynamicDetail> adapterData;// 回复列表的实体类集合 用于适配器

	/**
	 * Created on the first request and reused for both loading (type 13) and replying (type 15);
	 * setType switches it before each call.
	 */
	private GetDynamicListAction messageAction;
	private DynamicClass mDynamic;// 被点击动态

	private MyHandler mHandler = new MyHandler(true) {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				ProgressDialogUtil.startProgressBar(mContext, getResources()
						.getString(R.string.is_loading));
				break;
			case 13:
				ProgressDialogUtil.stopProgressBar();
				pToRefreshListView.onRefreshComplete();// 完成重置状态
				ArrayList<DynamicDetail> temp = (ArrayList<DynamicDetail>) messageAction.getResultData2();
				if (temp != null) {
					adapterData.clear();
					adapterData.addAll(temp);
					// The reply count is replaced by the size of the fetched list, so a count
					// bumped in case 15 ends up matching the server list; when temp is null the
					// old rows and count stay.
					mDynamic.setReplies(String.valueOf(temp.size()));
				}
				mAdapter.setItem(mDynamic);
				mAdapter.notifyDataSetChanged();
				break;
			// 发送回复接口回调
			case 15:
				replyEdt.setText("");
				ProgressDialogUtil.startProgressBar(mContext, getResources()
						.getString(R.string.is_loading));
				// The count is raised before the reload, e.g. a stored "3" becomes "4"; parseInt
				// needs getReplies to hold a decimal integer string.
				int replies = Integer.parseInt(mDynamic.getReplies());
				mDynamic.setReplies(String.valueOf(++replies));
				mAdapter.setItem(mDynamic);
				// The reload brings the new reply into the list, and case 13 then sets the count
				// to the actual list size.
				loadWithNet();
				break;
			default:
				// Other messages still end any pull-to-refresh in progress before MyHandler's own
				// handling runs.
				if (pToRefreshListView != null) {
					pToRefreshListView.onRefreshComplete();// 完成重置状态
				}
				super.handleMessage(msg);
				break;
			}
		}

	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dynamic_info);
		mContext = this;
		ViewUtils.inject(this);
		// PullToRefreshListView wraps the real ListView; the adapter is set on this inner view.
		listView = pToRefreshListView.getRefreshableView();
		initVar();
		bindView();
	}

	private void initVar() {
		Intent intent = getIntent();
		if (intent != null) {
			mDynamic = (DynamicClass) intent.getSerializableExtra("9");
		}
		// Without the extra, nothing is created or loaded, and adapterData and mAdapter stay null.
		if (mDynamic != null) {
			adapterData = new ArrayList<DynamicDetail>();
			mAdapter = new DynamicInfoAdapter(this, adapterData);
			mAdapter.setItem(mDynamic);// 设置被点击的动态
			listView.setAdapter(mAdapter);// 给listview绑定适配器
			if (Constant.Net_STATUS) {
				loadWithNet();
			} else {
				loadFromLocal();
			}
		}
	}

	// 从本地加载动态列表详情
	private void loadFromLocal() {
		// The local load only replaces the rows; unlike the network path it leaves the reply count
		// on mDynamic unchanged.
		ArrayList<DynamicDetail> temp = DbLoadDataUtil.getDynamicInfo(mContext,
				mDynamic.getTid());
		adapterData.clear();
		adapterData.addAll(temp);
		mAdapter.notifyDataSetChanged();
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
							loadFromLocal();
							pToRefreshListView.onRefreshComplete();// 完成重置状态
						}

					}
				});

		// 回复输入框输入最大不能超过100字
		replyEdt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String bString = replyEdt.getText().toString().trim();
				if (bString != null && (bString.length()) > 100) {
					// Setting the text calls this watcher again, but the new text is exactly 100
					// characters, so the check fails and the recursion stops; the kept text is the
					// trimmed one, e.g. 120 characters with leading spaces become the first 100
					// after trimming.
					replyEdt.setText(bString.substring(0, 100));
					replyEdt.setSelection(100);// 设置将光标移到最后
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	/**
	 * 从网络加载动态回复列表
	 */
	protected void loadWithNet() {
		mHandler.sendMessage(mHandler.obtainMessage(1));
		// Type 13 is set whether the action is new or reused, since an earlier reply may have left
		// it at 15.
		if (messageAction == null) {
			messageAction = new GetDynamicListAction(mContext, 13);
		} else {
			messageAction.setType(13);
		}
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("tid", mDynamic.getTid());
		messageAction.setRequestParameters(params);
		// Message 13 goes along with the request and is what the handler's case 13 takes to read
		// getResultData2.
		ActionsManageUtil.getInstance().requestServerWithMsg(messageAction,
				mHandler, mHandler.obtainMessage(13));

	}

	/**
	 * 回复动态
	 */
	@OnClick(R.id.reply_bt)
	public void reply(View v) {
		// Replies need the network; offline the user only gets a toast and nothing is kept for
		// later.
		boolean network = Constant.Net_STATUS;
		if (network) {
			sendReply();
		} else {
			Toast.makeText(DynamicDetails.this,
					getResources().getString(R.string.no_net),
					Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * 发送回复
	 */
	private void sendReply() {
		String bString = replyEdt.getText().toString().trim();

		// The trimmed text is checked again: more than 100 characters is rejected, and an
		// all-whitespace entry trims to empty and is rejected as blank.
		if (bString != null && (bString.length() > 100)) {
			Toast.makeText(DynamicDetails.this, "最多输入100个字符!",
					Toast.LENGTH_SHORT).show();
		} else if (bString.equals("")) {
			Toast.makeText(DynamicDetails.this, "内容不能为空!", Toast.LENGTH_SHORT)
					.show();
		} else {
			mHandler.sendMessage(mHandler.obtainMessage(1));
			if (messageAction == null) {
				messageAction = new GetDynamicListAction(mContext, 15);
			} else {
				messageAction.setType(15);
			}
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("tid", mDynamic.getTid());
			params.put("is_teacher", "0");
			// The author value is the user's real name followed directly by their relation, with
			// no separator.
			params.put("author",
					UserUtil.getUser(mContext).getRealname()
							+ UserUtil.getUser(mContext).getRelation());
			params.put("authorid", UserUtil.getUser(mContext).getUserid());
			params.put("message", bString);
			// 通知服务器更新
			messageAction.setRequestParameters(params);

			// When message 15 comes back, the handler clears the input box, raises the count and
			// reloads the list.
			ActionsManageUtil.getInstance().requestServerWithMsg(messageAction,
					mHandler, mHandler.obtainMessage(15));// 通知服务器更新

		}
	}

	/**
	 * 返回
	 */
	@OnClick(R.id.back)
	public void back(View v) {
		finish();
	}
}
