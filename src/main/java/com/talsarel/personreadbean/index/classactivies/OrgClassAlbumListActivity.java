/*
 * Fetches the current user's class albums from the server and shows them in a pull-to-refresh
 * list. At creation and on each pull, the global network flag is checked: if it is set, a message
 * opens a progress dialog and a signed request is sent with this activity as the Observer; if not,
 * a toast appears and the pull ends. update then decodes and parses the reply, replaces albumList
 * and posts a result code to mHandler. The handler builds or refreshes the adapter from albumList
 * and ends the pull. Tapping a row opens the picture list for that album, passing it as a
 * Serializable extra.
 */
package com.talsarel.personreadbean.index.classactivies;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.talsarel.personreadbean.BaseActivity;
import com.talsarel.personreadbean.R;
import com.talsarel.personreadbean.adapter.OrgClassAlbumAdapter;
import com.talsarel.personreadbean.common.db.DbLoadDataUtil;
import com.talsarel.personreadbean.common.pojo.ClassAlbumInfo;
import com.talsarel.personreadbean.common.pojo.ClassAlbumListResponse;
import com.talsarel.personreadbean.common.pojo.NewClassAlbumInfo;
import com.talsarel.personreadbean.common.pojo.OrganizationClassAlbum;
import com.talsarel.personreadbean.common.util.Md5Util;
import com.talsarel.personreadbean.common.util.ProgressDialogUtil;
import com.talsarel.personreadbean.common.util.UserUtil;
import com.talsarel.personreadbean.common.view.MyHandler;
import com.talsarel.personreadbean.common.view.PullToRefreshBase;
import com.talsarel.personreadbean.common.view.PullToRefreshListView;
import com.talsarel.personreadbean.constant.Constant;
import com.talsarel.personreadbean.httpAction.OrganizationAction;
import com.talsarel.personreadbean.net.NetrequestServer;
import com.talsarel.personreadbean.net.ServerResponseContent;
import com.google.gson.Gson;
import com.lidroid.xutils.BitmapHelp;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.PauseOnScrollListener;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.Serializable;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import net.sf.json.JSONObject;

/**
 * 园所班级相册列表
 * 
 * @title：OrgClassAlbumListActivity
 */
public class OrgClassAlbumListActivity extends BaseActivity implements Observer {

	private static final int CLASS_ALBUM_INFO = 1000;
	/**
	 * Message codes for mHandler; update also posts UPDATE when parsing throws, so the dialog and
	 * the pull indicator still stop.
	 */
	private static final int UPDATE = 1001;
	private static final int REQUEST_CLASS_ALBUM_SUCCESS = 1002;
	private Context c;
	private OrganizationAction mAction;

	// 网格视图，加载图片
	@ViewInject(R.id.gridView)
	private PullToRefreshListView mPullToRefreshGridView;
	private ListView gridView;
	private List<ClassAlbumInfo> adapterData;
	private OrgClassAlbumAdapter adapter;
	/**
	 * update replaces this reference with each parsed reply, and the click listener indexes into
	 * whichever list is current, so it can differ from the instance the adapter was first built
	 * with.
	 */
	private List<NewClassAlbumInfo> albumList = new ArrayList<NewClassAlbumInfo>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_org_class_album);
		// Injection must run before initVar, because the no-network branch of getClassAlbum
		// already calls onRefreshComplete on the injected pull view.
		ViewUtils.inject(this);
		c = this;
		initVar();
		// gridView is only assigned in initView, so BindView must come after it.
		initView();
		BindView();
	}

	private void BindView() {
		// 相册展示
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent to = new Intent(c, OrgClassAlbumPicListActivity.class);
				// The clicked position is one ahead of albumList: a tap at position 1 opens
				// albumList.get(0).
				to.putExtra("9", (Serializable) albumList.get(position - 1));
				startActivity(to);
			}

		});
	}

	private void initView() {
		gridView = mPullToRefreshGridView.getRefreshableView();
		// Set a listener to be invoked when the list should be refreshed.
		mPullToRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			public void onRefresh() {
				// A pull repeats the whole request; the pull ends either in the handler or in the
				// no-network branch of getClassAlbum.
				getClassAlbum();
			}
		});
	}

	private void initVar() {
		getClassAlbum();
	}

	public void getClassAlbum() {
		if (Constant.Net_STATUS == true) {
			getClassAlbumData();
		} else {
			Toast.makeText(this, "请检查网络连接~~", Toast.LENGTH_LONG).show();
			// Without this call the pull indicator would keep spinning, since no message reaches
			// the handler on this path.
			mPullToRefreshGridView.onRefreshComplete();
		}
	}

	@OnClick(R.id.title_back_iv)
	public void back(View v) {
		finish();
	}
	
	private void getLocalClassAlbumData() {
		ArrayList<OrganizationClassAlbum> classAlbumList = (ArrayList<OrganizationClassAlbum>) DbLoadDataUtil.getBabyOrganizationClassAlbum(
				c, UserUtil.getUser(c).getBaby_id(), UserUtil.getUser(c).getClassid());
		mHandler.sendMessage(mHandler.obtainMessage(UPDATE, classAlbumList));
	}

	private void getClassAlbumData() {
		// Code 1 only opens the progress dialog; the handler returns before ending the pull, so
		// the pull stays open until a reply code arrives.
		mHandler.sendMessage(mHandler.obtainMessage(1));
		String requestString = Md5Util.requestClassAlbumList(UserUtil.getmUser().getUserid());
		// Passing this registers the activity as the Observer, so the reply reaches update, which
		// checks it against the same action string.
		new NetrequestServer().requestServer("http://interface.example/mycen/interface/photo", requestString, this);
	}

	private MyHandler mHandler = new MyHandler(true) {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				ProgressDialogUtil.startProgressBar(OrgClassAlbumListActivity.this,
						getResources().getString(R.string.is_loading));
				return;
			//读取stroage
			case UPDATE:
				// UPDATE is also posted after an exception, so it closes the dialog but shows no
				// empty-data toast.
				ProgressDialogUtil.stopProgressBar();
				if (albumList != null && albumList.size() > 0) {
					if (adapter == null) {
						// The scroll listener is attached once, together with the first adapter,
						// and pauses bitmap loading while the list scrolls and flings.
						gridView.setOnScrollListener(new PauseOnScrollListener(BitmapHelp
								.getBitmapUtils(OrgClassAlbumListActivity.this), true, true));
						adapter = new OrgClassAlbumAdapter(OrgClassAlbumListActivity.this, albumList);
						gridView.setAdapter(adapter);
					} else {
						// setData is needed because update swaps albumList for a new list, leaving
						// the adapter's first reference pointing at the old one.
						adapter.setData(albumList);// 不用重新赋值adapterData
						adapter.notifyDataSetChanged();
					}
				}
				break;
			case REQUEST_CLASS_ALBUM_SUCCESS:
				ProgressDialogUtil.stopProgressBar();
				if (albumList != null && albumList.size() > 0) {
					if (adapter == null) {
						gridView.setOnScrollListener(new PauseOnScrollListener(BitmapHelp
								.getBitmapUtils(OrgClassAlbumListActivity.this), true, true));
						adapter = new OrgClassAlbumAdapter(OrgClassAlbumListActivity.this, albumList);
						gridView.setAdapter(adapter);
					} else {
						adapter.setData(albumList);// 不用重新赋值adapterData
						adapter.notifyDataSetChanged();
					}
				} else {
					Toast.makeText(
							c,
							getResources().getString(
									R.string.data_is_empty), Toast.LENGTH_LONG)
							.show();
				}
				break;
			}
			// Every code but 1 reaches this point, including the 6260xx codes that have no case,
			// so the pull always ends once a reply is handled.
			if (mPullToRefreshGridView != null) {
				mPullToRefreshGridView.onRefreshComplete();
			}
			super.handleMessage(msg);
		}
	};

	public void update(Observable observable, Object data) {
		ServerResponseContent responseContent = (ServerResponseContent) data;
		String responses = "";
		try {
			if (responseContent.getAction()
					.equals("http://interface.example/mycen/interface/photo")) {
				// For any status other than 200, responses stays empty and control falls to the
				// 626003 branch.
				if(responseContent.getStatusCode()==200)
				{
					responses = URLDecoder.decode(
							responseContent.getResponseText(), "UTF-8");
				}//獲取回覆值
				if(responses!=null&&!"".equals(responses))
				{
					JSONObject jsonObject = JSONObject.fromObject(responses);
					String ret_code = jsonObject.getString("ret_code");
					// On the success code, Gson maps the full body onto ClassAlbumListResponse.
					if ("0000".equals(ret_code)) {
						Gson gson = new Gson();
						ClassAlbumListResponse classAlbum = gson.fromJson(
								responses, ClassAlbumListResponse.class);
						albumList.clear();
						// getRet_data is stored as returned; the handler checks albumList for null
						// before using it.
						albumList=classAlbum.getRet_data();
						Message msg = mHandler
								.obtainMessage(REQUEST_CLASS_ALBUM_SUCCESS);
						mHandler.sendMessage(msg);
					} else {
						//驗證簽名
						String newSecret=Md5Util.getSign(jsonObject);
						String responseSecret=jsonObject.getString("signature");
						if(!newSecret.equals(responseSecret))
						{
							Message msg = mHandler
									.obtainMessage(626002);
							mHandler.sendMessage(msg);
						}
						else
						{
							jsonObject.getString("ret_msg");
							Message msg = mHandler
									.obtainMessage(626008);
							mHandler.sendMessage(msg);
						}
						
					}
				}
				else
				{
					Message msg = mHandler
							.obtainMessage(626003);
					mHandler.sendMessage(msg);
				}
			} else {
				// A reply for a different action posts 626001.
				Message msg = mHandler
						.obtainMessage(626001);
				mHandler.sendMessage(msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
			mHandler.sendMessage(mHandler.obtainMessage(UPDATE));
		}
	}
}
