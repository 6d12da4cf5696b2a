/*
 * Shows the current user's milestone albums in a pull-to-refresh list and opens the photo
 * selection screen for the album that is tapped. The first load starts from an automatic refresh
 * shortly after creation. Each refresh posts a getAlbumByUser request, parses the returned array
 * on a worker thread, and hands the result to mhandler on the main thread. The handler refills
 * mileageList, builds or refreshes the adapter, toggles the empty view and closes the refresh
 * header. mileageList is shared by the adapter rows and the item click handler.
 */
package com.talsarel.personreadbean.babymilestone;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.talsarel.personreadbean.BaseActivity;
import com.talsarel.personreadbean.R;
import com.talsarel.personreadbean.babymilestone.bean.MileagelbumsInfo;
import com.talsarel.personreadbean.common.helper.HttpUtils;
import com.talsarel.personreadbean.common.imageLoad.AnimateFirstDisplayListener;
import com.talsarel.personreadbean.common.imageLoad.ImageLoaderUtils;
import com.talsarel.personreadbean.common.ro.MileageRo;
import com.talsarel.personreadbean.common.util.CommentAdapter;
import com.talsarel.personreadbean.common.util.CommentViewHolder;
import com.talsarel.personreadbean.common.util.Md5Util;
import com.talsarel.personreadbean.common.util.NetworkHelper;
import com.talsarel.personreadbean.common.util.PreferencesHelper;
import com.talsarel.personreadbean.common.view.NetLoadingDialog;
import com.talsarel.personreadbean.common.view.materialHeader.MaterialHeader;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * 
 * @pDescription 里程碑列表
 *
 */
public class BabySelectMileage extends BaseActivity {

	/**
	 * Pull-to-refresh container; its handler below calls requestMileageList on every pull.
	 */
	@ViewInject(R.id.pullList)
	private PtrFrameLayout mPtrFrame;
	@ViewInject(R.id.listview)
	private ListView m_listview;

	@ViewInject(R.id.backbt)
	private ImageView backbt;
	/**
	 * Shown instead of rows whenever the latest result has no albums.
	 */
	@ViewInject(R.id.empty)
	private LinearLayout empty;

	private NetLoadingDialog mDailog;

	/**
	 * Cleared and refilled in place by mhandler rather than reassigned; item clicks and adapter
	 * rows both index into it.
	 */
	private List<MileagelbumsInfo> mileageList = new ArrayList<MileagelbumsInfo>();
	/**
	 * Stays null until the first non-empty result arrives, then is reused for every later refresh.
	 */
	private CommentAdapter<MileagelbumsInfo> growmileageAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_babyplay_select_mileage);
		// Injection must come before initPullView and bindView, because both dereference the
		// injected views.
		ViewUtils.inject(this);
		initPullView();
		bindView();
	}

	private void bindView() {
		backbt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		m_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent i = new Intent(BabySelectMileage.this, BabyplaySelectimg.class);
				// The click position is used directly as an index into mileageList.
				MileagelbumsInfo selmileage = mileageList.get(position);
				if (selmileage != null) {
					// Request for the first page of 30 photos of the chosen album; the target
					// screen receives it with the "byMile" flag.
					MileageRo mileagePhotoRo = new MileageRo();
					mileagePhotoRo.setParmKey("getPhotoList");
					mileagePhotoRo.setAlbum_id(selmileage.getAlbum_id());
					mileagePhotoRo.setPage(1);
					mileagePhotoRo.setPageSize(30);
					mileagePhotoRo.setName(selmileage.getName());
					i.putExtra("Flagby", "byMile");
					i.putExtra("MileageRo", mileagePhotoRo);
					startActivity(i);
				} else {
					showToast("选中的主题为空");
				}
			}
		});
	}

	private void initPullView() {
		MaterialHeader rentalsSunHeaderView = new MaterialHeader(this);
		rentalsSunHeaderView.setPadding(0, PreferencesHelper.dip2px(this, 15), 0, PreferencesHelper.dip2px(this, 15));
		// Full width and wrapped height (MATCH_PARENT, WRAP_CONTENT), with 15dp padding above and
		// below.
		rentalsSunHeaderView.setLayoutParams(new PtrFrameLayout.LayoutParams(-1, -2));
		this.mPtrFrame.setLoadingMinTime(1000);
		this.mPtrFrame.setDurationToCloseHeader(1500);
		this.mPtrFrame.setHeaderView(rentalsSunHeaderView);
		// Registering the header as a UI handler lets it animate with the pull progress.
		this.mPtrFrame.addPtrUIHandler(rentalsSunHeaderView);
		this.mPtrFrame.setPtrHandler(new PtrHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				requestMileageList();
			}

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				// A pull starts a refresh only when the list is scrolled to its top.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, m_listview, header);
			}
		});
		// autoRefresh fires onRefreshBegin, so the initial load goes through requestMileageList
		// with no separate first request.
		mhandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mPtrFrame.autoRefresh();
			}
		}, 100);
	}

	/**
	 * Each element is deserialized with Gson, and entries that come back null are skipped. A null
	 * or empty array yields an empty list, which the handler turns into the empty view. The list
	 * is posted as the message object, so all view updates stay on the main thread.
	 */
	private void operateDataObj(final JSONArray myArrays) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<MileagelbumsInfo> list = new ArrayList<MileagelbumsInfo>();
				if (myArrays != null && myArrays.size() > 0) {
					int icount = myArrays.size();
					for (int i = 0; i < icount; i++) {
						JSONObject jsonObj = myArrays.getJSONObject(i);
						Gson gson = new Gson();
						MileagelbumsInfo mileagelbumsInfo = gson.fromJson(jsonObj.toString(), MileagelbumsInfo.class);
						if (mileagelbumsInfo != null) {
							list.add(mileagelbumsInfo);
						}
					}
				}

				Message msg = mhandler.obtainMessage(626081, list);
				mhandler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * A "0000" ret_code with ret_data parses the array. Any other code, or missing ret_data,
	 * passes null to operateDataObj, which clears the list and shows the empty view. A null
	 * response posts the error message instead.
	 */
	protected void requestMileageList() {
		try {
			if (NetworkHelper.isNetworkAvailable(this)) {
				MileageRo mileageRo = new MileageRo();
				mileageRo.setParmKey("getAlbumByUser");
				String requestMileageAlbums = Md5Util.organizeMileageAlbumsMsg(mileageRo);
				HttpUtils.loadJsonStringPost(this, "http://interface.example/mycen/interface3.0/mileage", requestMileageAlbums, 
						"getAlbumByUser", new HttpUtils.OnHttpListener() {
					
					@Override
					public <T> void onResponseJson(T response) {
						if (null != response) {
							JSONObject jsonObject = JSONObject.fromObject(response.toString());
							String ret_code = jsonObject.getString("ret_code");
							if ("0000".equals(ret_code)) {
								if (jsonObject.get("ret_data") != null) {
									JSONArray myArrays = jsonObject.getJSONArray("ret_data");
									operateDataObj(myArrays);
								} else {
									operateDataObj(null);
								}
							} else {
								operateDataObj(null);
							}
						} else {
							Message msg = mhandler.obtainMessage(626001);
							mhandler.sendMessage(msg);
						}
					}
					
					@Override
					public void onHttpFail(VolleyError error) {
						// On HTTP failure the current list is left as it was; only a toast appears
						// and the header closes.
						Toast.makeText(BabySelectMileage.this,
								getResources().getString(R.string.net_error), Toast.LENGTH_LONG).show();
						if (mPtrFrame.isRefreshing()) {
							mPtrFrame.refreshComplete();
						}
					}
				});
			} else {
				Toast.makeText(this, "请检查网络", Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, getResources().getString(R.string.net_error), Toast.LENGTH_LONG).show();
			if (mPtrFrame.isRefreshing()) {
				mPtrFrame.refreshComplete();
			}
		}
	}

	/**
	 * The first call creates the adapter and attaches it to the list view; later calls only notify
	 * it of changes.
	 */
	protected void GrowMileageAdapter() {
		if (growmileageAdapter == null) {
			growmileageAdapter = new CommentAdapter<MileagelbumsInfo>(this, mileageList, R.layout.item_babyplay_mileage_sel) {
				@Override
				public void convert(CommentViewHolder helper, MileagelbumsInfo object, int position) {
					ImageView coverimg = helper.getView(R.id.imv_cover);
					TextView title = helper.getView(R.id.title);
					TextView miaoshu = helper.getView(R.id.miaoshu);
					TextView numPicAndVideo = helper.getView(R.id.numPicAndVideo);

					// Name, digest and thumbnail are read from mileageList by position, while the
					// counts come from the object parameter.
					if (mileageList != null && mileageList.get(position) != null) {
						MileagelbumsInfo mMileinfo = mileageList.get(position);
						title.setText(mMileinfo.getName());
						miaoshu.setText(mMileinfo.getDigst());
						String url = mMileinfo.getThumb();
						// relative thumbnail paths are resolved against the static resource host
						if (url != null && !"".equals(url) && url.indexOf("http") > -1) {
						} else if (url != null) {
							// An empty thumb also lands here and becomes the bare host; a null
							// thumb stays null.
							url = "http://static.example/" + url;
						}
						String videoNum = object.getVideo_num();
						String picNum = object.getPic_num();
						// Missing counts show as zero; for example, pic "5" and video null display
						// "图片:5 / 视频:0".
						if (TextUtils.isEmpty(videoNum)) {
							videoNum = "0";
						}
						if (TextUtils.isEmpty(object.getPic_num())) {
							picNum = "0";
						}
						numPicAndVideo.setText("图片:" + picNum + " / 视频:" + videoNum);
						coverimg.setTag(url);
						ImageLoaderUtils.displayDrawableImage(url, coverimg, new AnimateFirstDisplayListener());
					}
				}
			};
			m_listview.setAdapter(growmileageAdapter);
		} else {
			growmileageAdapter.notifyDataSetChanged();
		}
		if (mPtrFrame.isRefreshing()) {
			mPtrFrame.refreshComplete();
		}
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that creates the activity, so
	 * handleMessage runs on the main thread.
	 */
	Handler mhandler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 626081:
				List<MileagelbumsInfo> list = (List<MileagelbumsInfo>) msg.obj;
				mileageList.clear();
				mileageList.addAll(list);

				// With items, the adapter is built or refreshed and the empty view hidden. With
				// none, an existing adapter is notified so stale rows disappear. If the first
				// result is empty, no adapter is created.
				if (mileageList != null && mileageList.size() > 0) {
					GrowMileageAdapter();
					empty.setVisibility(View.GONE);
				} else {
					if (growmileageAdapter != null) {
						growmileageAdapter.notifyDataSetChanged();
					}
					empty.setVisibility(View.VISIBLE);
				}
				// GrowMileageAdapter may already have closed the header; the isRefreshing check
				// keeps refreshComplete from running twice.
				if (mPtrFrame.isRefreshing()) {
					mPtrFrame.refreshComplete();
				}
				break;
			case 626001:
				// Reached when the HTTP callback delivers a null response.
				Toast.makeText(BabySelectMileage.this, getResources().getString(R.string.net_error),
						Toast.LENGTH_LONG).show();
				if (mPtrFrame.isRefreshing()) {
					mPtrFrame.refreshComplete();
				}
				break;
			}
		};
	};
	
}
