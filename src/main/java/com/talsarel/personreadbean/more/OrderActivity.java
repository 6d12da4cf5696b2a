/*
 * Shows the signed-in user's order list with pull-to-refresh and opens the details screen for a
 * tapped order. On start, initPull sets up the refresh header and schedules an automatic refresh.
 * That refresh calls requestOrderData, which POSTs the user's baby, member and class ids. A
 * successful reply is parsed into orderList and shown through setAdapter. Both the success and
 * failure callbacks then send message 3002 to mHandler, which closes the refresh header and stops
 * the progress bar. Tapping a row passes that order to OrderDetailsActivity under the extra key
 * "0".
 */
package com.talsarel.personreadbean.more;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.talsarel.personreadbean.BaseActivity;
import com.talsarel.personreadbean.R;
import com.talsarel.personreadbean.common.helper.HttpUtils;
import com.talsarel.personreadbean.common.imageLoad.AnimateFirstDisplayListener;
import com.talsarel.personreadbean.common.imageLoad.ImageLoaderUtils;
import com.talsarel.personreadbean.common.pojo.GrowOrderInfo;
import com.talsarel.personreadbean.common.util.CommentAdapter;
import com.talsarel.personreadbean.common.util.CommentViewHolder;
import com.talsarel.personreadbean.common.util.OtherUtil;
import com.talsarel.personreadbean.common.util.PreferencesHelper;
import com.talsarel.personreadbean.common.util.ProgressDialogUtil;
import com.talsarel.personreadbean.common.util.UserUtil;
import com.talsarel.personreadbean.common.view.materialHeader.MaterialHeader;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderActivity extends BaseActivity implements View.OnClickListener {
	@ViewInject(R.id.back)
	private ImageButton m_back;
	@ViewInject(R.id.title)
	private TextView m_title;
	@ViewInject(R.id.title_bg)
	private RelativeLayout m_title_bg;
	@ViewInject(R.id.listview)
	private ListView m_listview;
	@ViewInject(R.id.rotate_header_list_view_frame)
	private PtrClassicFrameLayout mPtrFrame;
	
	@ViewInject(R.id.emptyTv)
	private TextView m_emptyTv;//空数据显示文本
	/**
	 * Stays null until the first reply with result "0". After that the same instance is cleared
	 * and refilled on each refresh rather than replaced. Row positions from item clicks index
	 * straight into it.
	 */
	private List<GrowOrderInfo> orderList;
	private CommentAdapter<GrowOrderInfo> orderAdapter;
	/**
	 * Created during activity construction on the main thread, so its messages and the delayed
	 * autoRefresh run on the UI thread.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {
			// Both network callbacks send only this code. The header is completed only while a
			// refresh is still running, but the progress bar is stopped in every case.
			case 3002: {
				if (mPtrFrame.isRefreshing()) {
					mPtrFrame.refreshComplete();
				}
				ProgressDialogUtil.stopProgressBar();
			}
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order);
		ViewUtils.inject(this);
		initPull();
		m_back.setOnClickListener(this);
		m_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				Intent intent=new Intent(OrderActivity.this,OrderDetailsActivity.class);
				// The key "0" must match the one OrderDetailsActivity reads. The cast requires
				// GrowOrderInfo to be Serializable for the extra to be stored.
				intent.putExtra("0",(Serializable)orderList.get(arg2));
				startActivity(intent);
			}
		});
		
		

	}

	/**
	 * Switches between the list and the empty-data text. The adapter is built on the first
	 * non-empty load and only notified on later loads.
	 */
	private void setAdapter() {
		if(orderList!=null&&orderList.size()>0){
			m_emptyTv.setVisibility(View.GONE);
			if (orderAdapter == null) {
				// Each row shows the order number, status, cover image, product name, product type
				// and creation time formatted as yyyy-MM-dd HH:mm.
				orderAdapter = new CommentAdapter<GrowOrderInfo>(this, orderList,
						R.layout.item_order_list) {

					@Override
					public void convert(CommentViewHolder helper, GrowOrderInfo item,
							int position) {
						TextView orderNum = (TextView) helper.getView(R.id.orderNum);
						TextView orderState = (TextView) helper.getView(R.id.orderState);
						ImageView covers = (ImageView) helper.getView(R.id.cover);
						TextView term_name = (TextView) helper.getView(R.id.term_name);
						TextView growName = (TextView) helper.getView(R.id.growName);
						TextView orderDate = (TextView) helper.getView(R.id.orderDate);
						GrowOrderInfo mGrowOrderInfo = item ;
						ImageLoaderUtils.displayNetImage(
								mGrowOrderInfo.getCover_url(), covers,
								new AnimateFirstDisplayListener());
						orderNum.setText("订单号:" + mGrowOrderInfo.getOrder_no());
						orderState.setText(mGrowOrderInfo.getStatus_name());
						term_name.setText(mGrowOrderInfo.getProduct_name());
						growName.setText(mGrowOrderInfo.getProduct_type_name());
						String time = PreferencesHelper.toSimpleDateFormatString(mGrowOrderInfo.getCreate_time(),"yyyy-MM-dd HH:mm");
						orderDate.setText("下单时间:" + time);

					}
				
				};

				m_listview.setAdapter(orderAdapter);

			} else {
				orderAdapter.notifyDataSetChanged();
			}
		}else{
			// An empty reply after a filled one still notifies the existing adapter, so the old
			// rows disappear behind the visible empty text.
			m_emptyTv.setVisibility(View.VISIBLE);
			if (orderAdapter != null) {
				orderAdapter.notifyDataSetChanged();
			}
		}

	}
	
	/**
	 * Request body fields come from UserUtil.getmUser(). The call is asynchronous and returns at
	 * once; results arrive in the listener below.
	 */
	private void requestOrderData() {
		JSONObject req=new JSONObject();
		try {
			req.put("baby_id", UserUtil.getmUser().getBaby_id());
			req.put("mid", UserUtil.getmUser().getMid());
			req.put("class_id", UserUtil.getmUser().getClassid());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpUtils.loadJson2Post(this, "https://v1.service.example/api/client.php?action=grow:order_list", req, new HttpUtils.OnHttpListener() {
			
			@Override
			public <T> void onResponseJson(T response) {
				JSONObject jsonObject=(JSONObject) response;
				// Any other result value, or a null response, leaves orderList and the views as
				// they were, but the refresh is still ended below.
				if(jsonObject!=null&&jsonObject.optString("result").equals("0")){
					String dataString=jsonObject.optString("data");
					try {
						JSONArray jsonArray=new JSONArray(dataString);
						if(orderList==null){
							orderList=new ArrayList<GrowOrderInfo>();
						}
						// Cleared before parsing, so a reply of "[]" yields an empty list and
						// setAdapter shows the empty text. A reply of two objects yields a list of
						// two.
						orderList.clear();
						if(jsonArray!=null&&jsonArray.length()>0){
							for (int i = 0; i < jsonArray.length(); i++) {
								Gson gson = new Gson();
								// Each array element is turned back into a JSON string and mapped
								// to GrowOrderInfo by Gson, one order at a time.
								GrowOrderInfo growOrderInfo= gson.fromJson(jsonArray.get(i).toString(), GrowOrderInfo.class);
								orderList.add(growOrderInfo);
							}
						}
						setAdapter();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// Reached after a success, a non-zero result or a JSONException, so the header and
				// spinner are released whatever the reply held.
				mHandler.sendEmptyMessage(3002);
			}
			
			@Override
			public void onHttpFail(VolleyError error) {
				mHandler.sendEmptyMessage(3002);
			}
		});
	}
	
	private void initPull() {
		final MaterialHeader rentalsSunHeaderView = new MaterialHeader(this);
		// The header gets 15dp of top padding and 10dp of bottom padding, converted to pixels for
		// this screen.
		rentalsSunHeaderView.setPadding(0, OtherUtil.dip2px(this, 15), 0,
				OtherUtil.dip2px(this, 10));
		// -1 and -2 are the platform values for MATCH_PARENT width and WRAP_CONTENT height.
		rentalsSunHeaderView.setLayoutParams(new PtrFrameLayout.LayoutParams(
				-1, -2));
		// The loading state lasts at least 1000 ms even if the reply is quicker, and the header
		// takes 1500 ms to close.
		mPtrFrame.setLoadingMinTime(1000);
		mPtrFrame.setDurationToCloseHeader(1500);
		mPtrFrame.setHeaderView(rentalsSunHeaderView);
		mPtrFrame.addPtrUIHandler(rentalsSunHeaderView);
		mPtrFrame.setPtrHandler(new PtrHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				requestOrderData();
			}

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame,
					View content, View header) {

				// Checks the list rather than the content view passed in, so a pull starts a
				// refresh only when the list is scrolled to its top.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame,
						m_listview, header);
			}
		});
		// Posted with a 100 ms delay so autoRefresh runs after onCreate has returned instead of
		// during it.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				mPtrFrame.autoRefresh();
			}
		}, 100);
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;

		default:
			break;
		}
	}

}
