/*
 * Lists grow templates for the current user's child, fetched from a server and reloaded through a
 * pull-to-refresh frame. onCreate injects views, wires listeners and schedules an automatic
 * refresh 100 ms later. A pull, a new intent carrying the refresh extra, or startFlag set to "1"
 * before onResume all lead to requestGrowTemplateList. That method posts the child, grow and
 * member ids as JSON, saves a successful reply to a per-child text file and passes the parsed
 * template to mHandler. The handler builds or updates the adapter, shows toasts or an empty view,
 * and ends a running refresh after every message.
 */
package com.talsarel.personreadbean.index.grow;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.talsarel.personreadbean.BaseActivity;
import com.talsarel.personreadbean.MyWebViewActivity;
import com.talsarel.personreadbean.R;
import com.talsarel.personreadbean.common.db.DbLoadDataUtil;
import com.talsarel.personreadbean.common.helper.HttpUtils;
import com.talsarel.personreadbean.common.pojo.OrganizationGroupAlbum;
import com.talsarel.personreadbean.common.pojo.User;
import com.talsarel.personreadbean.common.pojo.grow.ThemeGrowCreateRecord;
import com.talsarel.personreadbean.common.pojo.grow.ThemeGrowTemplate;
import com.talsarel.personreadbean.common.util.NetworkHelper;
import com.talsarel.personreadbean.common.util.OtherUtil;
import com.talsarel.personreadbean.common.util.PreferencesHelper;
import com.talsarel.personreadbean.common.util.ProgressDialogUtil;
import com.talsarel.personreadbean.common.util.UserUtil;
import com.talsarel.personreadbean.common.view.MyHandler;
import com.talsarel.personreadbean.common.view.NestHorizontalListView;
import com.talsarel.personreadbean.common.view.materialHeader.MaterialHeader;
import com.talsarel.personreadbean.constant.FamilyConstant;
import com.talsarel.personreadbean.index.grow.adapter.GrowBookV3ListAdapter;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.io.File;
import java.sql.Savepoint;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

@SuppressLint("NewApi")
public class GrowBookListActivity extends BaseActivity implements GrowBookV3ListAdapter.GrowBookListCreate {
	/**
	 * Static, so it is shared by every instance; once another screen sets it to "1", the next
	 * onResume resets it to "0" and triggers a single automatic refresh.
	 */
	public static String startFlag="0";
	@ViewInject(R.id.pullList)
	private PtrFrameLayout mPtrFrame;
	private ImageButton order_bt;
	@ViewInject(R.id.listview)
	private NestHorizontalListView listView;

	private TextView mhelp;
//	结果集合
	private ArrayList<OrganizationGroupAlbum> adapterData;
	private final static int ALBUM_INFO = 1000;
	/**
	 * Sent when the network is down and by getLocalGrowBookData; the handler does nothing for it
	 * except end a running refresh.
	 */
	private final static int UPDATE = 1001;
	/**
	 * Sent for a failed request or a null response; the handler stops the progress bar and shows a
	 * toast.
	 */
	private final static int HANDLE_HTTP_ERROR = 1232;
	private GrowBookV3ListAdapter adapter;
	private User mUser;
	private Savepoint savepoint;
	/**
	 * Updated from the list's scroll callback; a pull starts only while this is true and the list
	 * can be pulled down.
	 */
	private Boolean isCanPull = true;

	/**
	 * Every message goes on to the refresh check after the switch, so any reply, errors and UPDATE
	 * included, closes a running pull header; exceptions raised while handling are printed and
	 * swallowed.
	 */
	private MyHandler mHandler = new MyHandler(true) {

		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
                // Case 0 replaces adapterData with the given albums and then requests templates
                // once per album using that album's grow id; a null or empty list shows a toast
                // instead.
                case 0:
                    ArrayList<OrganizationGroupAlbum> albumList = (ArrayList<OrganizationGroupAlbum>) msg.obj;
                    if (albumList != null && albumList.size() > 0) {
                        adapterData.clear();
                        adapterData.addAll(albumList);
                        adapter.notifyDataSetChanged();
                        /***************************更新成績*************************/
                        if(albumList!=null&&albumList.size()>0){
                            for (int i = 0; i < albumList.size(); i++) {
                                OrganizationGroupAlbum growBook=albumList.get(i);
                                String grow_id = growBook.getGrow_id();
                                String mid;
                                // mUser is loaded from UserUtil when it is not yet set, the same
                                // fallback used on every request path.
                                if(mUser!=null){
                                    mid=mUser.getUserid();
                                }
                                else{
                                    mUser=UserUtil.getmUser();
                                    mid=mUser.getUserid();
                                }
                                String baby_id =mUser.getBaby_id();	//宝贝id
                                requestGrowTemplateList(grow_id,baby_id,mid);
                            }

                        }
                    } else {
                        Toast.makeText(GrowBookListActivity.this, getResources().getString(R.string.data_is_empty), Toast.LENGTH_LONG).show();
                    }
                    break;

                // Case 1 shows the loading progress dialog.
                case 1:
                    ProgressDialogUtil.startProgressBar(GrowBookListActivity.this, getResources().getString(R.string.is_loading));
                    break;
                case UPDATE:
                    break;
				case HANDLE_HTTP_ERROR:
					ProgressDialogUtil.stopProgressBar();
					Toast.makeText(GrowBookListActivity.this, "网络异常", Toast.LENGTH_LONG).show();
					break;
				//获取成绩模板列表
                case 626053:
                    // On success, the first non-empty template list creates the adapter and sets
                    // it on the list view, and later lists replace its data. An empty list is
                    // still pushed into an existing adapter before message 11 is posted to show
                    // the empty view.
                    ThemeGrowTemplate themeGrowTemplate = (ThemeGrowTemplate) msg.obj;
                    if (themeGrowTemplate != null&&themeGrowTemplate.getData()!=null&&themeGrowTemplate.getData().size()>0) {
                        if(adapter==null){
                        	adapter = new GrowBookV3ListAdapter(GrowBookListActivity.this,GrowBookListActivity.this, themeGrowTemplate.getData());
                            listView.setAdapter(adapter);
                        }
                        else{
                        	adapter.setGrowlist(themeGrowTemplate.getData());
                            adapter.notifyDataSetChanged();
                        }

                    } else {
                        if (adapter != null && themeGrowTemplate != null && themeGrowTemplate.getData() != null) {
                            adapter.setGrowlist(themeGrowTemplate.getData());
                            adapter.notifyDataSetChanged();
                        }
                        mHandler.sendEmptyMessage(11);

                    }
                	// The progress bar stops in both branches.
                	ProgressDialogUtil.stopProgressBar();
                    break;
                // Sent when the server result is not "0"; the server message in msg.obj is not
                // shown, only a fixed toast.
                case 626054:
                	ProgressDialogUtil.stopProgressBar();
                    Toast.makeText(GrowBookListActivity.this, "请求服务器出现异常", Toast.LENGTH_LONG).show();
                    break;
                 //画廊模板列表 空
                case 11:
                	// Case 11 stops the progress bar and gives the list view a freshly inflated
                	// empty view.
                	ProgressDialogUtil.stopProgressBar();
                    View emptyView  = LayoutInflater.from(GrowBookListActivity.this).inflate(R.layout.view_empty_grow, null);
                    listView.setEmptyView(emptyView );
                    break;
                default:
                    break;
            }
				//刷新状态
				if(mPtrFrame.isRefreshing()){
					// Runs after every handled message, so the pull header closes whatever the
					// outcome.
					mPtrFrame.refreshComplete();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			super.handleMessage(msg);
		}
	};

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_grow_book_list);
		ViewUtils.inject(this);
		// All setup steps share one try, so an exception in an earlier step skips every later one,
		// the automatic refresh included.
		try {
			initVar();
			initView();
			BindView();
			initPullView();//初始化刷新
			// Must follow initPullView, because the delayed autoRefresh calls the PtrHandler that
			// initPullView installs.
			lazyLoad();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initPullView() {
		// header
		final MaterialHeader rentalsSunHeaderView = new MaterialHeader(this);
		rentalsSunHeaderView.setPadding(0, PreferencesHelper.dip2px(this, 15), 0, PreferencesHelper.dip2px(this, 15));
		// -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full width, height fitted to the header's
		// content.
		rentalsSunHeaderView.setLayoutParams(new PtrFrameLayout.LayoutParams(-1, -2));


		// The refresh indicator stays up for at least 1000 ms, and the header takes 1500 ms to
		// close.
		mPtrFrame.setLoadingMinTime(1000);
		mPtrFrame.setDurationToCloseHeader(1500);
		mPtrFrame.setHeaderView(rentalsSunHeaderView);
		// The header is also registered as a UI handler so that it follows the pull and refresh
		// states.
		mPtrFrame.addPtrUIHandler(rentalsSunHeaderView);

		mPtrFrame.setPtrHandler(new PtrHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {

				String mid;
				if(mUser!=null){
					mid=mUser.getUserid();
				}
				else{
					mUser=UserUtil.getmUser();
					mid=mUser.getUserid();
				}
				String baby_id =mUser.getBaby_id();	//宝贝id
				String grow_id = "";
				// A pull asks for templates with an empty grow id; the reply reaches the handler,
				// which completes the refresh.
				requestGrowTemplateList(grow_id,baby_id,mid);
			}

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				// Both conditions must hold: the default handler finds the list scrolled to its
				// top, and the last scroll callback allowed pulling.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, GrowBookListActivity.this.listView, header)&& isCanPull;
			}
		});
	}

	private void lazyLoad() {
		// autoRefresh opens the header and calls onRefreshBegin, so the first load goes through
		// the same path as a manual pull.
		mHandler.postDelayed(new Runnable() {
			@Override public void run() {
				mPtrFrame.autoRefresh();
			}
		}, 100);
	}

	@Override protected void onNewIntent(Intent intent) {
		// Only an intent with refresh set to true reloads; it requests directly, without showing
		// the pull header.
		if(intent.getBooleanExtra("refresh",false)){
			String mid;
			if(mUser!=null){
				mid=mUser.getUserid();
			}
			else{
				mUser=UserUtil.getmUser();
				mid=mUser.getUserid();
			}
			String baby_id =mUser.getBaby_id();	//宝贝id
			String grow_id = "";
			requestGrowTemplateList(grow_id,baby_id,mid);
		}

	}

	@Override protected void onResume() {
		super.onResume();
		try{
			String mid;
			if(mUser!=null){
				mid=mUser.getUserid();
			}
			else{
				mUser=UserUtil.getmUser();
				mid=mUser.getUserid();
			}
			String baby_id =mUser.getBaby_id();	//宝贝id
			// Reloads only when startFlag is "1" and resets it first, so each setting causes one
			// reload; exceptions here are printed and swallowed.
			if("1".equals(startFlag)){
				startFlag = "0";
				lazyLoad();
			}
		}catch(Exception e){e.printStackTrace();}

	}


	private void BindView() throws Exception {
		mhelp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(GrowBookListActivity.this, MyWebViewActivity.class);
				intent.putExtra("URL", "http://h5v2.growapp.example/v-U702US52AS");
				startActivity(intent);
			}
		});

		// The list reports whether it may be pulled, and the value is kept for checkCanDoRefresh.
		listView.setOnScrollListener(new NestHorizontalListView.OnScrollListener() {
			@Override public void onScroll(boolean isPull) {
				isCanPull = isPull;
			}
		});

	}
	// 请求服务器数据 画廊列表
	private void requestGrowTemplateList(final String growId, final String babyId,final String mId) {
		try {
			// Without a network nothing is sent; the handler gets only UPDATE, which ends a
			// running refresh.
			if (NetworkHelper.isNetworkAvailable(getApplicationContext())) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("student_id", babyId);
				map.put("grow_id",growId);
				map.put("mid", mId);
                org.json.JSONObject json = new org.json.JSONObject(map);
				HttpUtils.loadJson2Post(this,"http://v1.growapp.example/api/client.php?action=grow:data_hb_stu_v3", json,
						new HttpUtils.OnHttpListener() {
							@Override
							public <T> void onResponseJson(T response) {
								// A null response is handled as an HTTP error.
								if(response !=null){
									try{
										org.json.JSONObject jsonObject = (org.json.JSONObject) response;
										String result = jsonObject.getString("result");
										// Only the string "0" counts as success; any other value
										// sends the server message with code 626054.
										if(result !=null && result.equals("0")){
											Gson gson = new Gson();
											ThemeGrowTemplate  themeGrowTemplate = gson.fromJson(jsonObject.toString(), ThemeGrowTemplate.class);

											// The app directory is created if needed, then the raw
											// JSON is saved under a file named after the child id.
											File file = new File(FamilyConstant.APP_DIR);
											if(!file.exists()){
												file.mkdirs();
											}
											String baby_id ;
											if(mUser!=null){
												baby_id=mUser.getBaby_id();
											}
											else{
												mUser=UserUtil.getmUser();
												baby_id= mUser.getBaby_id();
											}
											OtherUtil.importFile(FamilyConstant.APP_DIR+File.separator +baby_id+".txt",  jsonObject.toString());
											// The parsed template goes through mHandler rather
											// than to the adapter directly, so all list updates
											// happen in handleMessage.
											Message msg = mHandler.obtainMessage(626053, themeGrowTemplate);
											mHandler.sendMessage(msg);
										}else {
											String message = jsonObject.getString("message");
											Message msg = mHandler.obtainMessage(626054, message);
											mHandler.sendMessage(msg);

										}
									}catch(Exception e){
										e.printStackTrace();
									}
								}else{
									mHandler.sendEmptyMessage(HANDLE_HTTP_ERROR);
								}
							}

							// Transport failures take the same path as a null response.
							@Override public void onHttpFail(VolleyError error) {
								mHandler.sendEmptyMessage(HANDLE_HTTP_ERROR);
							}
						});
			}else{
				Toast.makeText(getApplicationContext(), "网络不可用！", Toast.LENGTH_LONG).show();
				mHandler.sendEmptyMessage(UPDATE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Reads albums from the local database for the stored user's child and school and sends them
	 * as UPDATE, which the handler treats only as a signal to end a refresh.
	 */
	protected void getLocalGrowBookData() {
		try {
			ArrayList<OrganizationGroupAlbum> albumList =(ArrayList<OrganizationGroupAlbum>) DbLoadDataUtil.getBabyOrganizationGroupAlbum(this,UserUtil.getUser(this).getBaby_id(), UserUtil.getUser(this).getSchoolid());
			//查询本地 专辑列表
			mHandler.sendMessage(mHandler.obtainMessage(UPDATE, albumList));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initView() throws Exception {
		order_bt=(ImageButton)findViewById(R.id.order_bt);
		 mhelp=(TextView) findViewById(R.id.help);
	}

	private void initVar() throws Exception {
		adapterData = new ArrayList<OrganizationGroupAlbum>();
		// If this returns null, each request path tries UserUtil again before using mUser.
		mUser=UserUtil.getmUser();
	}

	// 点击订单
	@OnClick(R.id.order_bt)
	public void orderList(View v) {
		// mUser is dereferenced directly here, so it must be set before the order button is
		// tapped.
		String orderGrowBookWebUri = "http://d.growapp.example/member/order?userid="+mUser.getUserid()+"&is_teacher=0&from=1";
		Intent intent = new Intent(GrowBookListActivity.this, WebOrderGrowBookActivity.class);
		intent.putExtra("orderGrowBookWebUri", orderGrowBookWebUri);
		startActivity(intent);
	}

	// 返回
	@OnClick(R.id.goback)
	public void back(View v) {
		finish();
	}

	@Override
	public void onBackPressed() {
		finish();
		super.onBackPressed();
	}

	/**
	 * Adapter callback: sets the next screen's static flag to "1" before starting it, and passes
	 * the tapped record as an extra.
	 */
	@Override public void createGrowBookList(ThemeGrowCreateRecord familyGrowTemplate) {
		StudentGrowBookListActivity.flag="1";
		Intent intent = new Intent(GrowBookListActivity.this, StudentGrowBookListActivity.class);
		intent.putExtra("familyGrowTemplate",familyGrowTemplate);
		startActivity(intent);


	}
}
