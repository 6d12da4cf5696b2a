/*
 * Shows the signed-in user's bound cards in a pull-to-refresh list and lets the user report a card
 * lost, undo that report, unbind a card or open the screen that binds a new one. Each server call
 * is a POST to the same attendance endpoint with a different action name, and its JSON reply is
 * parsed on a new worker thread. The worker threads talk back only by sending message codes to
 * mHandler, which runs the toasts, progress dialog, refresh state and list updates on the thread
 * that created the activity. The fields position and retMsg are set before a request and read by
 * the handler once its reply arrives.
 */
package com.talsarel.personreadbean.baby;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.talsarel.personreadbean.BaseActivity;
import com.talsarel.personreadbean.R;
import com.talsarel.personreadbean.common.helper.HttpUtils;
import com.talsarel.personreadbean.common.pojo.User;
import com.talsarel.personreadbean.common.pojo.attend.PeoplerBindAttend;
import com.talsarel.personreadbean.common.util.Md5Util;
import com.talsarel.personreadbean.common.util.NetworkHelper;
import com.talsarel.personreadbean.common.util.OtherUtil;
import com.talsarel.personreadbean.common.util.PreferencesHelper;
import com.talsarel.personreadbean.common.util.ProgressDialogUtil;
import com.talsarel.personreadbean.common.util.UserUtil;
import com.talsarel.personreadbean.common.view.rentalsSunhead.RentalsSunHeaderView;
import com.talsarel.personreadbean.newAdapter.CardBindListAdapter;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * 绑定卡列表
 */
@SuppressLint("NewApi")
public class CardListActivity extends BaseActivity
		implements
			CardBindListAdapter.BindOperateOnItemClickListener {
	@ViewInject(R.id.bind_card_list)
	private ListView cardBindListView;
	@ViewInject(R.id.rotate_header_list_view_frame)
	private PtrClassicFrameLayout mPtrFrame;
	@ViewInject(R.id.bind_user_btn)
	private ImageButton bind_user_btn;// 添加按钮

	/**
	 * Read from UserUtil in initVar; requestCardList needs it for the user id, so initVar must run
	 * before the first refresh.
	 */
	private User mUser;

	/**
	 * Written by a worker thread from the server's ret_msg just before it sends 626008; the
	 * handler then shows it as a toast.
	 */
	private String retMsg = "";
	/**
	 * Row index of the card the user last acted on, set by the item callbacks and read by the
	 * handler when the reply to unbind, loss or unloss arrives.
	 */
	private int position;

	/**
	 * Backing data for the adapter; the 626064 case swaps in the list from each successful reload,
	 * and bind_user_btn checks its size against the five-card limit.
	 */
	private List<PeoplerBindAttend> list = new ArrayList<PeoplerBindAttend>();

	/**
	 * Created on the first successful reload and reused after that.
	 */
	private CardBindListAdapter adapter;

	@ViewInject(R.id.back)
	private Button backBt;
	@ViewInject(R.id.finish)
	private TextView finish;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_card_list);
		// Must run before initView, because initPull uses the injected mPtrFrame and
		// cardBindListView.
		ViewUtils.inject(this);
		try {
			// The first load does not happen here; initPull schedules autoRefresh, whose
			// onRefreshBegin calls requestCardList.
			initVar();
			// 1.初始化view
			initView();
			// 2.设置界面数据
			bindView();
			// 3.展示绑定卡列表
			showCardBindList();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void showCardBindList() {
	}

	/**
	 * Created with no Looper argument, so it is bound to the thread that builds the activity and
	 * its cases can touch views even though the messages come from worker threads.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			try {
				switch (msg.what) {
					case 3001 :
						ProgressDialogUtil.startProgressBar(CardListActivity.this, "加载中...");
						break;
					// Sent after every reload outcome, and on HTTP failure or no network; it
					// closes the progress dialog and ends the pull-to-refresh animation if one is
					// running.
					case 3002 :
						ProgressDialogUtil.stopProgressBar();
						if (mPtrFrame.isRefreshing()) {
							mPtrFrame.refreshComplete();
						}
						break;
					// Empty reply, or an exception while parsing a card list reply.
					case 626001 :
						Toast.makeText(CardListActivity.this, "请求服务器异常", Toast.LENGTH_LONG).show();
						ProgressDialogUtil.stopProgressBar();
						if (mPtrFrame.isRefreshing()) {
							mPtrFrame.refreshComplete();
						}
						break;
					// The server answered with a ret_code other than 0000; retMsg already holds
					// its message.
					case 626008 :
						// 服务器异常
						ProgressDialogUtil.stopProgressBar();
						Toast.makeText(CardListActivity.this, retMsg, Toast.LENGTH_SHORT).show();
						if (mPtrFrame.isRefreshing()) {
							mPtrFrame.refreshComplete();
						}
						break;
					// msg.obj is the list built on the worker thread; this case does not stop the
					// progress dialog, because requestCardList sends 3002 straight after it.
					case 626064 :
						list.clear();
						list = (List<PeoplerBindAttend>) msg.obj;
						if (null == adapter) {
							adapter = new CardBindListAdapter(CardListActivity.this, CardListActivity.this, list);
							cardBindListView.setAdapter(adapter);
						} else {
							adapter.setList(list);
							adapter.notifyDataSetChanged();
						}
						break;
					// Unbind succeeded: the row at position is dropped, e.g. removing index 1 from
					// three cards leaves two and shifts the third to index 1.
					case 626065 :
						ProgressDialogUtil.stopProgressBar();
						Toast.makeText(CardListActivity.this, "解除绑定成功", Toast.LENGTH_SHORT).show();
						list.remove(position);
						adapter.setList(list);
						adapter.notifyDataSetChanged();
						break;
					// Report-lost succeeded, so the row's status becomes "2" locally without a
					// reload.
					case 626066 :
						ProgressDialogUtil.stopProgressBar();
						Toast.makeText(CardListActivity.this, "挂失成功", Toast.LENGTH_SHORT).show();
						list.get(position).setStatus("2");
						adapter.notifyDataSetChanged();
						break;
					// Undo-lost succeeded, so status goes back to "1", the value
					// onItemLossClickEvent treats as a card that can be reported lost.
					case 626067 :
						ProgressDialogUtil.stopProgressBar();
						Toast.makeText(CardListActivity.this, "取消挂失成功", Toast.LENGTH_SHORT).show();
						// 成功取消挂失
						list.get(position).setStatus("1");
						adapter.notifyDataSetChanged();
						break;

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		};
	};

	// 获取绑定的卡数据
	private void requestCardList() {
		try {
			if (NetworkHelper.isNetworkAvailable(CardListActivity.this)) {
				// The request body is built from the user id by Md5Util; the action name getCards
				// is passed separately to loadJsonStringPost.
				String requestCardListMsg = Md5Util.organizeBindCardMsg(mUser.getUserid());
				HttpUtils.loadJsonStringPost(CardListActivity.this, "http://api.example/mycen/interface3.0/attence", requestCardListMsg, "getCards",
						new HttpUtils.OnHttpListener() {
							@Override
							public <T> void onResponseJson(final T response) {
								// Parsing runs off the UI thread, so the results leave this thread
								// only through mHandler messages.
								new Thread(new Runnable() {
									@Override
									public void run() {
										try {
										// A null or empty reply is treated as a server error
										// (626001) rather than an empty card list.
										if (null != response && !"".equals(response)) {
											JSONObject jsonObject = JSONObject.fromObject(response);
											String ret_code = jsonObject.getString("ret_code");
											if ("0000".equals(ret_code)) {
												// 成功
												JSONArray myArrays = jsonObject.getJSONArray("ret_data");
												List<PeoplerBindAttend> list = new ArrayList<PeoplerBindAttend>();
												// A missing or empty ret_data still sends 626064,
												// with an empty list, so the list view is cleared.
												if (null != myArrays && myArrays.size() > 0) {
													for (int i = 0; i < myArrays.size(); i++) {
														JSONObject jsonObj = myArrays.getJSONObject(i);
														Gson gson = new Gson();
														PeoplerBindAttend cardBind = gson.fromJson(jsonObj.toString(),
																PeoplerBindAttend.class);
														list.add(cardBind);
													}
												}
												// The parsed list travels as msg.obj, and the
												// handler takes it over as the new list field.
												Message msg = mHandler.obtainMessage(626064, list);
												mHandler.sendMessage(msg);
											} else {
												retMsg = jsonObject.getString("ret_msg");
												Message msg = mHandler.obtainMessage(626008);
												mHandler.sendMessage(msg);
											}
										} else {
											Message msg = mHandler
													.obtainMessage(626001);
											mHandler.sendMessage(msg);
										}
										// Runs after the success and error branches alike, so the
										// dialog and refresh header are closed whatever the reply
										// held.
										mHandler.sendEmptyMessage(3002);
										} catch (Exception e) {
											e.printStackTrace();
											// A malformed reply (e.g. no ret_code) lands here;
											// 3002 is skipped, but case 626001 stops the progress
											// bar and refresh on its own.
											mHandler.sendEmptyMessage(626001);
										}
									}
								}).start();
							}
							@Override
							public void onHttpFail(VolleyError error) {
								Toast.makeText(CardListActivity.this,
										CardListActivity.this.getResources().getString(R.string.net_error),
										Toast.LENGTH_LONG).show();
								// Volley calls this on the main thread, so the toast can be shown
								// directly; 3002 only closes the dialog and refresh header.
								mHandler.sendEmptyMessage(3002);
							}
						});
			} else {
				// Without a network no request is sent, and 3002 still closes the progress dialog
				// opened by the confirm dialog.
				Toast.makeText(CardListActivity.this, "请检查你的网络", Toast.LENGTH_SHORT).show();
				mHandler.sendEmptyMessage(3002);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Unbinds one card with the relieve action; the caller has already opened the progress dialog
	 * and stored the row index in position.
	 */
	private void requestCardCancel(String cardNum) {
		try {
			if (NetworkHelper.isNetworkAvailable(CardListActivity.this)) {
				String requestCardListMsg = Md5Util.organizeCancleCardMsg(cardNum);
				HttpUtils.loadJsonStringPost(CardListActivity.this, "http://api.example/mycen/interface3.0/attence", requestCardListMsg, "relieve",
						new HttpUtils.OnHttpListener() {
							@Override
							public <T> void onResponseJson(final T response) {
								new Thread(new Runnable() {
									@Override
									public void run() {
										// Same reply rules as requestCardList, but no 3002
										// follows, because each outcome case in the handler closes
										// the progress dialog itself.
										if (null != response && !"".equals(response)) {
											JSONObject jsonObject = JSONObject.fromObject(response);
											String ret_code = jsonObject.getString("ret_code");
											if ("0000".equals(ret_code)) {
												// 成功返回
												Message msg = mHandler.obtainMessage(626065);
												mHandler.sendMessage(msg);
											} else {
												retMsg = jsonObject.getString("ret_msg");
												Message msg = mHandler.obtainMessage(626008);
												mHandler.sendMessage(msg);
											}
										} else {
											Message msg = mHandler
													.obtainMessage(626001);
											mHandler.sendMessage(msg);
										}
									}
								}).start();

							}

							@Override
							public void onHttpFail(VolleyError error) {
								Toast.makeText(CardListActivity.this,
										CardListActivity.this.getResources().getString(R.string.net_error),
										Toast.LENGTH_LONG).show();
								mHandler.sendEmptyMessage(3002);
							}
						});
			} else {
				Toast.makeText(CardListActivity.this, "请检查你的网络", Toast.LENGTH_SHORT).show();
				mHandler.sendEmptyMessage(3002);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// 卡挂失
	private void requestCardLoss(String cardNum) {
		// Reports a card lost with the loss action; on success the handler marks the row at
		// position with status "2".
		try {
			if (NetworkHelper.isNetworkAvailable(CardListActivity.this)) {
				String requestCardListMsg = Md5Util.organizeLossCardMsg(cardNum);
				HttpUtils.loadJsonStringPost(CardListActivity.this, "http://api.example/mycen/interface3.0/attence", requestCardListMsg, "loss",
						new HttpUtils.OnHttpListener() {
							@Override
							public <T> void onResponseJson(final T response) {
								new Thread(new Runnable() {
									@Override
									public void run() {
										if (null != response && !"".equals(response)) {
											JSONObject jsonObject = JSONObject.fromObject(response);
											String ret_code = jsonObject.getString("ret_code");
											if ("0000".equals(ret_code)) {
												// 成功返回
												Message msg = mHandler.obtainMessage(626066);
												mHandler.sendMessage(msg);
											} else {
												retMsg = jsonObject.getString("ret_msg");
												Message msg = mHandler.obtainMessage(626008);
												mHandler.sendMessage(msg);
											}
										} else {
											Message msg = mHandler
													.obtainMessage(626001);
											mHandler.sendMessage(msg);
										}
									}
								}).start();
							}

							@Override
							public void onHttpFail(VolleyError error) {
								Toast.makeText(CardListActivity.this,
										CardListActivity.this.getResources().getString(R.string.net_error),
										Toast.LENGTH_LONG).show();
								mHandler.sendEmptyMessage(3002);
							}
						});
			} else {
				Toast.makeText(CardListActivity.this, "请检查你的网络", Toast.LENGTH_SHORT).show();
				mHandler.sendEmptyMessage(3002);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// 取消挂失
	private void requestCardUnLoss(String cardNum) {
		try {
			if (NetworkHelper.isNetworkAvailable(CardListActivity.this)) {
				// Undoes a loss report with the unloss action; replies are handled as in
				// requestCardLoss, with success code 626067.
				String requestCardListMsg = Md5Util.organizeUnLossCardMsg(cardNum);
				HttpUtils.loadJsonStringPost(CardListActivity.this, "http://api.example/mycen/interface3.0/attence", requestCardListMsg, "unloss",
						new HttpUtils.OnHttpListener() {
							@Override
							public <T> void onResponseJson(final T response) {
								new Thread(new Runnable() {
									@Override
									public void run() {
										if (null != response && !"".equals(response)) {
											JSONObject jsonObject = JSONObject.fromObject(response);
											String ret_code = jsonObject.getString("ret_code");
											if ("0000".equals(ret_code)) {
												// 成功返回
												Message msg = mHandler.obtainMessage(626067);
												mHandler.sendMessage(msg);
											} else {
												retMsg = jsonObject.getString("ret_msg");
												Message msg = mHandler.obtainMessage(626008);
												mHandler.sendMessage(msg);
											}
										} else {
											Message msg = mHandler
													.obtainMessage(626001);
											mHandler.sendMessage(msg);
										}
									}
								}).start();
							}

							@Override
							public void onHttpFail(VolleyError error) {
								Toast.makeText(CardListActivity.this,
										CardListActivity.this.getResources().getString(R.string.net_error),
										Toast.LENGTH_LONG).show();
								mHandler.sendEmptyMessage(3002);
							}
						});
			} else {
				Toast.makeText(CardListActivity.this, "请检查你的网络", Toast.LENGTH_SHORT).show();
				mHandler.sendEmptyMessage(3002);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void bindView() {
	}

	private void initView() {
		try {
			initPull();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A failure here is only logged, leaving mUser null.
	 */
	private void initVar() {
		try {
			mUser = UserUtil.getmUser();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@OnClick(R.id.back)
	public void back(View v) {
		finish();
	}

	/**
	 * 添加卡信息
	 */
	@OnClick(R.id.bind_user_btn)
	public void bind_user_btn(View v) {
		try {
			// At most five cards may be bound: with five rows the user gets a toast, and with four
			// BindCardActivity is opened.
			if (list.size() >= 5) {
				PreferencesHelper.showToast(CardListActivity.this, "最多只能绑定五张");
			} else {
				Intent intent = new Intent(CardListActivity.this, BindCardActivity.class);
				// The reply comes back to onActivityResult, which reloads the list.
				startActivityForResult(intent, 626068);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Called by CardBindListAdapter when a row's loss button is tapped; status picks which request
	 * the confirm dialog sends.
	 */
	@Override
	public void onItemLossClickEvent(final String cardNum, final String status, int positon) {
		try {
			String lossPrompt = "";
			// Status "1" asks to report the card lost; any other value, such as "2" set after a
			// loss, asks to undo the report.
			if ("1".equals(status)) {
				lossPrompt = "是否确认挂失?";
			} else {
				lossPrompt = "是否确认解除挂失?";
			}
			// Stored before the dialog opens, since the network reply arrives later and needs the
			// row index to update.
			position = positon;
			AlertDialog.Builder builder1 = new AlertDialog.Builder(CardListActivity.this).setTitle("提示")
					.setMessage(lossPrompt).setPositiveButton("是", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if ("1".equals(status)) {
								ProgressDialogUtil.startProgressBar(CardListActivity.this, "挂失中...");
								requestCardLoss(cardNum);
							} else {
								ProgressDialogUtil.startProgressBar(CardListActivity.this, "解除挂失中...");
								requestCardUnLoss(cardNum);
							}

						}
					}).setNegativeButton("否", null);
			builder1.create().show();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Called by the adapter for a row's unbind button; on confirm it shows the progress dialog and
	 * sends requestCardCancel.
	 */
	@Override
	public void onItemCancelClickEvent(final String cardNum, int postion) {
		try {
			position = postion;
			AlertDialog.Builder builder1 = new AlertDialog.Builder(CardListActivity.this).setTitle("提示")
					.setMessage("是否确定取消绑定?").setPositiveButton("是", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							ProgressDialogUtil.startProgressBar(CardListActivity.this, "解除中...");
							requestCardCancel(cardNum);
						}
					}).setNegativeButton("否", null);
			builder1.create().show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static final int PHOTOHRAPH = 3601;// 拍照
	public static final int PHOTOZOOM = 3600; // 缩放
	public static final int PHOTORESOULT = 3602;// 结果
	public static final String IMAGE_UNSPECIFIED = "image/*";

	/**
	 * Switches on resultCode, not requestCode, so the list is reloaded only when the returning
	 * activity set result code 626068.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (resultCode) {
			case 626068 :
				requestCardList();
				break;
		}
	}

	/**
	 * 下拉刷新部分
	 */
	// 下拉
	private void initPull() {
		// Builds the custom pull header; top and bottom padding are converted from 15 dp and 10 dp
		// into pixels.
		RentalsSunHeaderView rentalsSunHeaderView = new RentalsSunHeaderView(this);
		rentalsSunHeaderView.setPadding(0, OtherUtil.dip2px(this, 15), 0, OtherUtil.dip2px(this, 10));
		// -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the header fills the width and is only
		// as tall as its content.
		rentalsSunHeaderView.setLayoutParams(new PtrFrameLayout.LayoutParams(-1, -2));
		rentalsSunHeaderView.setUp(mPtrFrame);
		// The loading state lasts at least 1000 ms even when the reply is faster, and closing the
		// header takes 1500 ms.
		mPtrFrame.setLoadingMinTime(1000);
		mPtrFrame.setDurationToCloseHeader(1500);
		mPtrFrame.setHeaderView(rentalsSunHeaderView);
		mPtrFrame.addPtrUIHandler(rentalsSunHeaderView);
		// Each pull, and the autoRefresh below, starts requestCardList; the refresh ends when the
		// handler calls refreshComplete.
		mPtrFrame.setPtrHandler(new PtrHandler() {
			// 刷新

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				requestCardList();
			}
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, cardBindListView, header);
			}
		});
		// Starts the first load 100 ms after setup by triggering a refresh, which also shows the
		// refresh header during that load.
		mPtrFrame.postDelayed(new Runnable() {
			@Override
			public void run() {
				mPtrFrame.autoRefresh();
			}
		}, 100);
	}
}
