/*
 * Lets the user pick up to 30 photos or videos from a paged server album for a growth-theme entry,
 * then passes the picks to BabyplayAddmileage. Pull-to-refresh and scrolling to the grid's bottom
 * call requestAllPic. The parsed pages reach the main-thread mHandler, which turns them into
 * PhotoInfo items in pictureList and rebinds the grid through bindview. Grid taps, strip taps and
 * results from the preview screen all edit selectPhotoInfos; selHorizontAdapter then redraws the
 * strip, and showSelTxt updates the counters and copies the picks into Cache. When opened with
 * Flagby "byEdit" and an id, getMileageImag preloads the theme's existing photos as already
 * selected through operateDate.
 */
package com.talsarel.personreadbean.babymilestone;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.talsarel.personreadbean.BaseActivity;
import com.talsarel.personreadbean.R;
import com.talsarel.personreadbean.babymilestone.adapter.BabyplayImageThumbAdapter;
import com.talsarel.personreadbean.babymilestone.bean.MilestonePhoto;
import com.talsarel.personreadbean.common.Cache;
import com.talsarel.personreadbean.common.helper.HttpUtils;
import com.talsarel.personreadbean.common.imageLoad.AnimateFirstDisplayListener;
import com.talsarel.personreadbean.common.imageLoad.ImageLoaderUtils;
import com.talsarel.personreadbean.common.localpic.LocalPicBrowserSelctorActivity;
import com.talsarel.personreadbean.common.localpic.MediaAsync;
import com.talsarel.personreadbean.common.localpic.VideoLoadAsync;
import com.talsarel.personreadbean.common.pojo.AlbumInfo;
import com.talsarel.personreadbean.common.pojo.PhotoInfo;
import com.talsarel.personreadbean.common.ro.MileageRo;
import com.talsarel.personreadbean.common.util.CommentAdapter;
import com.talsarel.personreadbean.common.util.CommentViewHolder;
import com.talsarel.personreadbean.common.util.FamilyOperateUtil;
import com.talsarel.personreadbean.common.util.Md5Util;
import com.talsarel.personreadbean.common.util.NetworkHelper;
import com.talsarel.personreadbean.common.util.PreferencesHelper;
import com.talsarel.personreadbean.common.util.ProgressDialogUtil;
import com.talsarel.personreadbean.common.util.UIUtil;
import com.talsarel.personreadbean.common.view.CenterLockHorizontalScrollview;
import com.talsarel.personreadbean.common.view.GridViewWithHeaderAndFooter;
import com.talsarel.personreadbean.common.view.materialHeader.MaterialHeader;
import com.talsarel.personreadbean.service.UploadPicOrVideoIntentService;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 *成长主题-编辑相册照片(选择照片)
 */

public class BabyplaySelectimg extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Horizontal strip of the currently selected thumbnails, filled by selHorizontAdapter.
	 */
	@ViewInject(R.id.horizon_listview)
	private CenterLockHorizontalScrollview horizon_listview;
	/**
	 * Container of the selection strip; showSelTxt hides it while nothing is selected.
	 */
	@ViewInject(R.id.current_sel_img)
	private RelativeLayout mCurrent_sel_img;
	@ViewInject(R.id.look_album)
	private TextView m_look_album;// 预览
	/**
	 * Main paged grid of album thumbnails; bindview builds its adapter once and afterwards only
	 * swaps in new data.
	 */
	@ViewInject(R.id.grid_images)
	private GridViewWithHeaderAndFooter mgrid_images;
	@ViewInject(R.id.btn_back)
	private TextView mbtn_back;// 返回
	/**
	 * Shows the photo and video counts from showSelTxt; it is hidden when a page request comes
	 * back empty.
	 */
	@ViewInject(R.id.btn_desc)
	private TextView mbtn_desc;// 已选择数量
	@ViewInject(R.id.edit)
	private TextView mEdit;
	@ViewInject(R.id.mile_finish)
	private TextView mile_finish;//完成
	/**
	 * Pull-to-refresh wrapper around the grid; each refresh restarts loading from page 1.
	 */
	@ViewInject(R.id.rotate_header_grid_view_frame)
	private PtrClassicFrameLayout mPtrFrame;
	/**
	 * Loading row added as the grid footer, made visible only while a next page is being
	 * requested.
	 */
	private View footerView;
	private ProgressBar progressBarFoot;
	private TextView progressDescTx;

	@ViewInject(R.id.empty)
	private LinearLayout empty;//空提示
	/**
	 * Gates grid taps in onItemListener; it starts as true.
	 */
	private boolean isChoosable = true;
	/**
	 * mHandler message codes: 1 carries a List of parsed MilestonePhoto objects, 2 means the page
	 * had no photos.
	 */
	public static final int REQUEST_ALLPIC_OK = 1;
	public static final int REQUEST_ALLPIC_NO = 2;

	/**
	 * mHandler message code that shows a network-error toast.
	 */
	public static final int HANDLE_NET_ERROR_PROMPT = 0;
	private BabyplayImageThumbAdapter mThumbAdapter;
	/**
	 * Ordered current selection. Grid taps and the album-list result stop adding at 30. The strip
	 * adapter holds this same list, so changes show when the strip is reattached.
	 */
	private List<PhotoInfo> selectPhotoInfos = new ArrayList<PhotoInfo>();
	private AlbumInfo mAlbumInfo;
	private CommentAdapter<PhotoInfo> selImageAdapter;

	/**
	 * First visible index at the last bottom hit. A next page is requested only when the bottom is
	 * reached with a different index. A refresh resets this to -1 so the first bottom hit counts.
	 */
	private int lastSavedFirstVisibleItem = -1;

	private int lastItem;
	/**
	 * True for a refresh and false for a next-page load; the handler clears pictureList only when
	 * it is true.
	 */
	private boolean pageFlag = false;
	/**
	 * Current 1-based page. pageCount comes from the last response, and more pages are requested
	 * only while page is below it.
	 */
	private int page = 1;
	private int pageCount = 0;
	/**
	 * Grid items gathered across pages; a new item is added only if the list does not already
	 * contain it by PhotoInfo.equals.
	 */
	List<PhotoInfo> pictureList=new ArrayList<>();
	/**
	 * Paging request object. It comes from the "MileageRo" extra, or in "byTime" mode
	 * requestAllPic rebuilds it with album id "0" on each call.
	 */
	private MileageRo mileagePhotoRo;
	/**
	 * Entry mode from the "Flagby" extra: "byEdit" preloads a theme's photos, and "byTime" loads
	 * the album without a MileageRo extra.
	 */
	private	String flag="";
	/**
	 * Theme id from the "id" extra; getMileageImag uses it and the finish button passes it on to
	 * BabyplayAddmileage.
	 */
	private String id="";


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_babyplay_sel_img);
		ViewUtils.inject(this);
		// BIND_AUTO_CREATE creates the upload service if needed. conn hands it mHandler once
		// connected, and onDestroy unbinds it.
		Intent intent = new Intent(this, UploadPicOrVideoIntentService.class);
		bindService(intent, conn, Service.BIND_AUTO_CREATE);

		// initview must run before initvar, because setFooterView attaches footerView, which
		// initview inflates.
		initview();
		initvar();
	}

	private void initview() {
		footerView = LayoutInflater.from(this).inflate(
				R.layout.listview_footer_view_alp, null);
		progressBarFoot = (ProgressBar) footerView
				.findViewById(R.id.progress_foot);
		progressDescTx = (TextView) footerView.findViewById(R.id.progress_desc);
		// The footer background is drawn at 80 of 255 alpha, and the footer stays hidden until a
		// next page loads.
		footerView.getBackground().setAlpha(80);
		footerView.setVisibility(View.GONE);
		mbtn_back.setOnClickListener(this);
		mile_finish.setOnClickListener(this);
		horizon_listview.setHorizontalScrollBarEnabled(true);
	}

	private void initvar() {
		setFooterView();
		mileagePhotoRo=new MileageRo();
		mileagePhotoRo=(MileageRo) getIntent().getSerializableExtra("MileageRo");
		flag = getIntent().getStringExtra("Flagby");
		id = getIntent().getStringExtra("id");
		// In edit mode the theme's saved photos are fetched alongside the album pages, so they
		// arrive already selected.
		if (!TextUtils.isEmpty(flag)&&"byEdit".equals(flag)&&!TextUtils.isEmpty(id)){
			getMileageImag(id);
		}
		// Continues only with a MileageRo extra or in "byTime" mode; otherwise it shows a toast
		// and closes, because requestAllPic needs a request object.
		if (mileagePhotoRo!=null||(!TextUtils.isEmpty(flag)&&"byTime".equals(flag))){
			initPullView();
		}else{
			showToast("此主题为空");
			this.finish();
		}


	}

	private void setFooterView() {
		mgrid_images.addFooterView(footerView);
		mgrid_images.setOnScrollListener(new AbsListView.OnScrollListener() {

			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			public void onScroll(AbsListView view, int firstVisibleItem,
								 int visibleItemCount, int totalItemCount) {
				// 计算最后可见条目的索引
				lastItem = firstVisibleItem + visibleItemCount - 1;
				// 滑到底部时加载下一页
				if (visibleItemCount > 0) {
					// True when the last row is visible; totalItemCount includes the footer row.
					// Example: first visible 8 with 12 visible and 20 in total gives 8+12=20, so
					// the bottom is reached.
					if (firstVisibleItem + visibleItemCount == totalItemCount) {
						Log.d("gridview", "滑到最后");
						// onScroll fires repeatedly while the grid rests at the bottom; comparing
						// the first visible index allows only one request per arrival.
						if (firstVisibleItem != lastSavedFirstVisibleItem) {
							lastSavedFirstVisibleItem = firstVisibleItem;
							try {
								// Example: with pageCount 3 and page 1, reaching the bottom shows
								// the footer, sets page to 2 and pageFlag to false so the results
								// are appended. Once page reaches 3, the footer is just hidden.
								if (page < pageCount) {
									footerView.setVisibility(View.VISIBLE);
									page++;
									pageFlag = false;
									requestAllPic(page);
								} else {
									footerView.setVisibility(View.GONE);
								}
							} catch (Exception e) {

							}
						}
					}
				}
				Log.i("gridview", "" + lastItem);
			}
		});
	}

	private void initPullView() {
		// The material-style header gets 15dp of padding above and below, and spans the full width
		// at wrap height.
		final MaterialHeader rentalsSunHeaderView = new MaterialHeader(this);
		rentalsSunHeaderView.setPadding(0,
				PreferencesHelper.dip2px(this, 15), 0,
				PreferencesHelper.dip2px(this, 15));
		rentalsSunHeaderView.setLayoutParams(new PtrFrameLayout.LayoutParams(
				-1, -2));
		// The refresh indicator stays at least 1000 ms and closes over 1500 ms.
		mPtrFrame.setLoadingMinTime(1000);
		mPtrFrame.setDurationToCloseHeader(1500);
		mPtrFrame.setHeaderView(rentalsSunHeaderView);
		mPtrFrame.addPtrUIHandler(rentalsSunHeaderView);
		mPtrFrame.setPtrHandler(new PtrHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// Clears the shown items and rebinds before the request, so old photos disappear
				// while the refresh runs.
				if (mAlbumInfo != null) {
					mAlbumInfo.getPhoto().clear();
					bindview();
				}
				// Restarts at page 1 with pageFlag true so the handler clears pictureList, and
				// resets the bottom tracking so paging can start again.
				page = 1;
				pageFlag = true;
				lastSavedFirstVisibleItem = -1;
				requestAllPic(page);

			}

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content,
											 View header) {
				// Pulling is allowed only when the grid is scrolled to its top.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame,
						mgrid_images, header);
			}
		});
		mPtrFrame.setLastUpdateTimeRelateObject(this);

		// The first load is an automatic refresh posted 100 ms later; it ends in onRefreshBegin
		// and requestAllPic(1).
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {

				mPtrFrame.autoRefresh();
			}
		}, 100);
	}

	/**
	 * Loads one page of 16 with parm key getAlbumPhotos2. Success flattens the "photos" arrays of
	 * every entry in ret_data.data into one list sent as REQUEST_ALLPIC_OK. An empty result sends
	 * REQUEST_ALLPIC_NO. A non-"0000" code or a null response sends HANDLE_NET_ERROR_PROMPT.
	 */
	protected void requestAllPic(final int currentPage) {

		try {
			if (NetworkHelper.isNetworkAvailable(this)) {
				// In "byTime" mode a fresh object with album id "0" is built on every call,
				// replacing any earlier one.
				if ("byTime".equals(flag)) {
					mileagePhotoRo=new MileageRo();
					mileagePhotoRo.setAlbum_id("0");
				}
					mileagePhotoRo.setPage(currentPage);
					mileagePhotoRo.setParmKey("getAlbumPhotos2");
					mileagePhotoRo.setPageSize(16);
					// Md5Util builds the request body from the paging fields set just above, so
					// they must be set first.
					String requestMileageBatchMsg = Md5Util
							.organizeGrowClassPhotoMsg(mileagePhotoRo);

					HttpUtils.loadJsonStringPost(
							BabyplaySelectimg.this,
							"http://interface.photoservice.example/mycen/interface3.0/mileage",
							requestMileageBatchMsg, "getAlbumPhotos2",
							new HttpUtils.OnHttpListener() {

								@Override
								public <T> void onResponseJson(T response) {

									if (response != null) {
										JSONObject jsonObject = JSONObject
												.fromObject((String) response);
										String ret_code = jsonObject
												.getString("ret_code");

										if ("0000".equals(ret_code)) {
											if (jsonObject.get("ret_data") != null) {
												JSONObject jsonObjectDetail = jsonObject
														.getJSONObject("ret_data");
												// Stored so that onScroll knows whether another page
												// exists.
												pageCount = jsonObjectDetail
														.getInt("pageCount");

												if (jsonObjectDetail
														.get("data") != null) {
													JSONArray myArrays = jsonObjectDetail
															.getJSONArray("data");
													if (myArrays != null && myArrays.size() > 0) {
														List<MilestonePhoto> Alllist = new ArrayList<>();
														// 遍历每个相册
														for (int i = 0; i < myArrays
																.size(); i++) {
															JSONObject tempjson = myArrays
																	.getJSONObject(i);

															if (tempjson != null
																	&& tempjson.get("photos") != null) {
																JSONArray tempArray = tempjson
																		.getJSONArray("photos");
																if (tempArray != null
																		&& tempArray.size() > 0) {
																	for (int j = 0; j < tempArray
																			.size(); j++) {
																		JSONObject jsonObj = tempArray
																				.getJSONObject(j);
																		Gson gson = new Gson();
																		MilestonePhoto milestonePhoto = gson
																				.fromJson(
																						jsonObj.toString(),
																						MilestonePhoto.class);
																		// Gson maps the other fields, and photo_id is then
																		// set from the JSON "id" key.
																		String  id = jsonObj.optString("id");
																		milestonePhoto.setPhoto_id(id);
																		Alllist.add(milestonePhoto);
																	}

																}
															}
														}
														if (Alllist != null && Alllist.size() > 0) {
															mHandler.sendMessage(mHandler
																	.obtainMessage(
																			REQUEST_ALLPIC_OK,
																			Alllist));
														}else{
															mHandler.sendMessage(mHandler
																	.obtainMessage(
																			REQUEST_ALLPIC_NO));
														}
													} else {
														mHandler.sendMessage(mHandler
																.obtainMessage(REQUEST_ALLPIC_NO));
													}
												} else {
													mHandler.sendMessage(mHandler
															.obtainMessage(REQUEST_ALLPIC_NO));
												}
											} else {
												mHandler.sendMessage(mHandler
														.obtainMessage(REQUEST_ALLPIC_NO));
											}

										} else {
											mHandler.sendMessage(mHandler
													.obtainMessage(HANDLE_NET_ERROR_PROMPT));
										}
									} else {

										Message msg = mHandler
												.obtainMessage(HANDLE_NET_ERROR_PROMPT);
										mHandler.sendMessage(msg);
									}
								}

								@Override
								public void onHttpFail(VolleyError error) {
									Toast.makeText(
											BabyplaySelectimg.this,
											BabyplaySelectimg.this
													.getResources()
													.getString(
															R.string.net_error),
											Toast.LENGTH_LONG).show();

									// 5374771 does nothing in the switch; the handler's common
									// steps close the progress dialog and any running refresh.
									mHandler.sendEmptyMessage(5374771);
								}
							});
			} else {
				// Offline also sends 5374771, so a refresh started by a pull or autoRefresh still
				// closes.
				showToast("请检查网络");
				mHandler.sendEmptyMessage(5374771);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 请求成长主题照片列表
	 */
	protected void requestMileageImg(final int currentPage) {

		try {
			if (NetworkHelper.isNetworkAvailable(BabyplaySelectimg.this)) {
				// Same paging as requestAllPic but with parm key getPhotoList on the photo
				// endpoint, reading ret_data.list. Results go out as 626074, which the handler
				// treats like REQUEST_ALLPIC_OK. An empty list or a missing ret_data sends 626,
				// which shows the empty view.
				mileagePhotoRo.setPage(currentPage);
				mileagePhotoRo.setParmKey("getPhotoList");
				mileagePhotoRo
						.setPageSize(16);
				String requestMileageBatchMsg = Md5Util
						.organizeGrowClassPhotoMsg(mileagePhotoRo);

				HttpUtils.loadJsonStringPost(BabyplaySelectimg.this,
						"http://interface.photoservice.example/mycen/interface3.0/photo",requestMileageBatchMsg, "getPhotoList",                  new HttpUtils.OnHttpListener() {
							@Override
							public <T> void onResponseJson(final T response) {

								// The response is parsed on a new thread; results go back to the
								// main thread only as mHandler messages.
								new Thread(new Runnable() {
									@Override
									public void run() {
										if (response != null) {
											JSONObject jsonObject = JSONObject
													.fromObject(response);
											String ret_code = jsonObject
													.getString("ret_code");

											if ("0000".equals(ret_code)) {
												if (jsonObject.get("ret_data") != null) {
													JSONObject jsonObjectDetail = jsonObject
															.getJSONObject("ret_data");
													jsonObjectDetail.optInt("avaCount");
													pageCount = jsonObjectDetail.getInt("pageCount");
													JSONArray myArrays = jsonObjectDetail
															.getJSONArray("list");
													if (myArrays != null && myArrays.size() > 0) {
															List<MilestonePhoto> list=new ArrayList<>();
														int icount = myArrays.size();
														for (int i = 0; i < icount; i++) {
															JSONObject jsonObj = myArrays.getJSONObject(i);
																Gson gson=new Gson();
																MilestonePhoto milestonePhoto= gson.fromJson(jsonObj.toString(), MilestonePhoto.class);
																list.add(milestonePhoto);
														}
														Message msg = mHandler
																.obtainMessage(
																		626074,
																		list);
														mHandler.sendMessage(msg);
													} else {
														mHandler.sendEmptyMessage(626);
													}
												} else {
													String retMsg = jsonObject
															.getString("ret_msg");
													Message msg = mHandler
															.obtainMessage(
																	626,
																	retMsg);
													mHandler.sendMessage(msg);
												}

											} else {
												Message msg = mHandler
														.obtainMessage(HANDLE_NET_ERROR_PROMPT);
												mHandler.sendMessage(msg);
											}
										} else {

											Message msg = mHandler
													.obtainMessage(HANDLE_NET_ERROR_PROMPT);
											mHandler.sendMessage(msg);
										}
										// After the branch above, a 5374771 is also sent so the
										// progress dialog and the refresh indicator close.
										Message msg = mHandler
												.obtainMessage(5374771);
										mHandler.sendMessage(msg);
									}
								}).start();

							}

							@Override
							public void onHttpFail(VolleyError error) {
								Toast.makeText(
										BabyplaySelectimg.this,
										BabyplaySelectimg.this.getResources()
												.getString(R.string.net_error),
										Toast.LENGTH_LONG).show();
								mHandler.sendEmptyMessage(5374771);
							}
						});
			}

		} catch (Exception e) {
			e.printStackTrace();
			mHandler.sendEmptyMessage(5374771);
		}
	}

	/**
	 * Runs on getMileageImag's worker thread. It turns each entry of ret_data.detail into a
	 * checked PhotoInfo and appends it to the selection through the main-thread handler.
	 */
	private void operateDate(JSONObject jsonObjectDetail,JSONArray myArrays) {
		try {

			if(myArrays!=null && myArrays.size()>0){

				int count = myArrays.size();
				for (int i=0;i<count;i++) {

					JSONObject jsonObj = myArrays.getJSONObject(i);

					if(jsonObj!=null){
						PhotoInfo phont = new PhotoInfo();
						String picPath = FamilyOperateUtil.getJsonString(jsonObj.get("path"));
						String thumb= FamilyOperateUtil.getJsonString(jsonObj.get("thumb"));
						String photo_id= FamilyOperateUtil.getJsonString(jsonObj.get("photo_id"));
						String type=FamilyOperateUtil.getJsonString(jsonObj.get("type"));
						// Type "0" paths go through operateImgPath before the host-prefix check.
						if("0".equals(type)){
							picPath = FamilyOperateUtil.operateImgPath(picPath);
						}
						// A path without "http:" gets the static host prefix; this check looks for
						// "http:", while the handler checks for "http".
						if(picPath!=null && !picPath.contains("http:")){
							if (picPath!=null && !picPath.contains("http:")) {

								picPath = "http://static.photoservice.example/"+picPath;
							}
						}
						if(thumb!=null && !thumb.contains("http:")){
							if (picPath!=null && !picPath.contains("http:")) {
								thumb = "http://static.photoservice.example/"+thumb;
							}
						}
						phont.setPhoto_path(picPath);
						phont.setPhoto_thumb(thumb);
						phont.setPhoto_id(photo_id);
						phont.setType(type);
						// Marked checked so that bindview also marks the matching grid items.
						phont.setChecked(true);
						// 选中列表只在主线程改动
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								selectPhotoInfos.add(phont);
							}
						});
					}
					// Sent for each detail entry after the add is posted. Both reach the same
					// handler in that order, so each selHorizontAdapter call sees the item just
					// added.
					mHandler.sendMessage(mHandler.obtainMessage(626094));
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Main-thread handler, created with the activity, that gets every result. Each message first
	 * stops the progress dialog, runs its case, then ends any running refresh.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			ProgressDialogUtil.stopProgressBar();
			switch (msg.what) {
				case HANDLE_NET_ERROR_PROMPT:
					showToast("网络异常");
					break;
				case REQUEST_ALLPIC_OK:
				case 626074:
					// REQUEST_ALLPIC_OK and 626074 both carry a List<MilestonePhoto>.
					final List<MilestonePhoto> list = (List<MilestonePhoto>) msg
							.obj;
					// A new AlbumInfo is made per message; its album id and name end up taken from
					// the last photo in the list, and its photo list is set to pictureList.
					mAlbumInfo = new AlbumInfo();
					if(list!=null&& list.size()>0){
						mPtrFrame.setVisibility(View.VISIBLE);
						empty.setVisibility(View.GONE);
						mbtn_desc.setVisibility(View.VISIBLE);
					int iCount = list.size();
					// A refresh starts over, while a next-page load keeps the earlier pages.
					if (pageFlag) {
						pictureList.clear();
					}
					// A page with fewer than 16 items is the last, so the footer is hidden.
					if(list.size()<16){
						footerView.setVisibility(View.GONE);
					}
					for (int i = 0; i < iCount; i++) {
						mAlbumInfo.setAlbum_id(list.get(i).getAlbum_id());
						mAlbumInfo.setAlbum_name(list.get(i).getName());
						PhotoInfo photoInfo = new PhotoInfo();
							String tempUri = list.get(i).getThumb();
							// A thumb without "http" gets the static host prefix; for example
							// "a/b.jpg" becomes that prefix followed by "a/b.jpg".
							if(tempUri==null||"".equals(tempUri)||tempUri.indexOf("http")<=-1){
								tempUri = "http://static.photoservice.example/"+tempUri;
							}
							photoInfo.setPhoto_thumb(tempUri);
						String type= list.get(i).getType();
							String pathUri = list.get(i).getPath();
							if(pathUri==null||"".equals(pathUri)||pathUri.indexOf("http")<=-1){
								pathUri = "http://static.photoservice.example/"+pathUri;
							}
							photoInfo.setPhoto_path(pathUri);

						// Only types "0" (photo) and "1" (video) are copied; for any other value
						// setType is not called.
						if(type!=null &&!"".equals(type)&&"0".equals(type)){
							photoInfo.setType("0");
						}else if(type!=null &&!"".equals(type)&&"1".equals(type)){
							photoInfo.setType("1");
						}
							photoInfo.setPhoto_id(list.get(i).getPhoto_id());
						photoInfo.setIs_teacher(list.get(i).getIs_teacher());
						// Duplicates across pages or repeated loads are skipped by
						// PhotoInfo.equals.
						if (!pictureList.contains(photoInfo)) {
							pictureList.add(photoInfo);
						}
					}
					mAlbumInfo.setPhoto(pictureList);
					bindview();
				}else{
						// An empty list hides the grid frame and the footer.
						mPtrFrame.setVisibility(View.GONE);
						footerView.setVisibility(View.GONE);
					}
					break;
				// 626 and REQUEST_ALLPIC_NO show the empty view and hide the count text.
				case 626:
				case REQUEST_ALLPIC_NO:
					empty.setVisibility(View.VISIBLE);
					mbtn_desc.setVisibility(View.GONE);
					break;
				case 5374771: // 数据请求结束
					break;
				// Redraws the selection strip after each preloaded item.
				case 626094:
					selHorizontAdapter();
					break;
			}
			if (mPtrFrame.isRefreshing()) {
				mPtrFrame.refreshComplete();
			}

		}
	};




	/**
	 * Needs mAlbumInfo to be set. It marks items found in the selection (by equals) as checked, so
	 * picks survive reloads, then feeds the grid. The item click and preview listeners are set
	 * again on every call.
	 */
	protected void bindview() {

		for (PhotoInfo photoInfo : mAlbumInfo.getPhoto()) {
			photoInfo.setEdit(true);
			String type=photoInfo.getType();
			// Type "0" paths go through operateImgPath on every bindview call, including items
			// from earlier pages.
			if("0".equals(type)){
				String path = photoInfo.getPhoto_path();
				path = FamilyOperateUtil.operateImgPath(path);
				photoInfo.setPhoto_path(path);
			}
			if (selectPhotoInfos != null && selectPhotoInfos.size() > 0) {
				if (selectPhotoInfos.contains(photoInfo))
					photoInfo.setChecked(true);
			}
		}
			// The adapter is created once; later calls only swap its data and notify it.
			if (mThumbAdapter == null) {
				mThumbAdapter = new BabyplayImageThumbAdapter(
						BabyplaySelectimg.this,mAlbumInfo.getPhoto());
				mgrid_images.setAdapter(mThumbAdapter);
			} else {
				mThumbAdapter.setData(mAlbumInfo.getPhoto());
				mThumbAdapter.notifyDataSetChanged();
			}	
		mgrid_images.setOnItemClickListener(new onItemListener());
		if (mPtrFrame.isRefreshing()) {
			mPtrFrame.refreshComplete();
		}		
		// The preview button starts responding only after the first bind.
		m_look_album.setOnClickListener(this);		
		footerView.setVisibility(View.GONE);

	}

	/**
	 * 根据选中图片数量更改相关UI控件文字内容
	 */
	private void showSelTxt() {
		// Counts type "1" as video and everything else as photo. Example: 5 selected with 2 videos
		// gives "3 photos/2 videos" and a preview label of 5.
		int videocount = 0;
		// 遍历计算视频数量
		for (PhotoInfo info : selectPhotoInfos) {
			if ("1".equals(info.getType())) {
				videocount += 1;
			}
		}
		final int selCount = selectPhotoInfos.size();
		mbtn_desc.setText("已添加了" + (selCount - videocount) + "张照片/" + videocount
				+ "个视频");
		if (selCount == 0) {
			mCurrent_sel_img.setVisibility(View.GONE);
		} else {
			mCurrent_sel_img.setVisibility(View.VISIBLE);
		}

		if (selectPhotoInfos.size() == 0) {
			m_look_album.setText(" 预  览 ");
		} else {

			m_look_album.setText("预览(" + selCount + ")");
		}
		// Copies the selection into the shared Cache list, which onDestroy clears.
		Cache.sChosenAlbumImageInfoList.clear();
		Cache.sChosenAlbumImageInfoList.addAll(selectPhotoInfos);
	}

	/**
	 * Redraws the strip and the counters; both grid taps and preloads call it.
	 */
	public void selHorizontAdapter() {
		try {
			// The adapter is built once over selectPhotoInfos itself. Reattaching it on each call
			// rebuilds the strip from the current list.
			if (selImageAdapter == null) {
				selImageAdapter = new CommentAdapter<PhotoInfo>(
						BabyplaySelectimg.this, selectPhotoInfos,
						R.layout.item_sel_horizontal_list) {

					@Override
					public void convert(CommentViewHolder helper,
										PhotoInfo photoInfo, final int position) {
						ImageView btn_delete = (ImageView) helper
								.getView(R.id.btn_delete);
						final ImageView sel_img = (ImageView) helper
								.getView(R.id.sel_img);
						ImageView play_video = (ImageView) helper
								.getView(R.id.play_video);
						btn_delete.setVisibility(View.VISIBLE);
						// Square cells a fifth of the screen width; for example, 1080 px gives 216
						// x 216.
						int thumbWidth = UIUtil
								.getScreenWidth(getApplicationContext()) / 5;
						sel_img.getLayoutParams().width = thumbWidth;
						sel_img.getLayoutParams().height = thumbWidth;

						String imgPath = photoInfo.getPhoto_thumb();
						if(imgPath!=null && !"".equals(imgPath)){
							imgPath = imgPath.trim();
						}
						if("1".equals(photoInfo.getType())){
								play_video.setVisibility(View.VISIBLE);
							}else{
								play_video.setVisibility(View.GONE);
							}
						String uri;
						// URI choice: an existing local file first, then any string containing
						// "http", otherwise the static host prefix plus the value.
						if (imgPath != null && new File(imgPath).exists()) {
							uri = imgPath;
						} else if (imgPath != null && !"".equals(imgPath) && imgPath.indexOf("http") > -1) {
							uri = imgPath;
						} else {
							uri = "http://static.photoservice.example/" + imgPath;
						}
						if ("1".equals(photoInfo.getType())) {
							play_video.setVisibility(View.VISIBLE);
							// Local videos get a frame from VideoLoadAsync on the MediaAsync pool;
							// remote videos and photos go through ImageLoaderUtils.
							if (photoInfo.getIsLocal()) {
								new VideoLoadAsync(mContext, sel_img, false,
										thumbWidth)
										.executeOnExecutor(
												MediaAsync.THREAD_POOL_EXECUTOR,
												uri);
							} else {
								ImageLoaderUtils.displayImage(uri,
										sel_img, new AnimateFirstDisplayListener());
							}
						} else {
							play_video.setVisibility(View.GONE);
							sel_img.setTag(uri);
							ImageLoaderUtils.displayImage(uri,
									sel_img, new AnimateFirstDisplayListener());
						}
						sel_img.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// Tapping a strip thumbnail removes the entry at the position it
								// was bound with and unchecks it in the grid.
								PhotoInfo photoInfo = selectPhotoInfos
										.get(position);
								if (selectPhotoInfos.contains(photoInfo)) {
									selectPhotoInfos.remove(position);
									photoInfo.setChecked(false);
									// 相册未载入或为空时只改选中列表
									int dex = mAlbumInfo == null ? -1 : mAlbumInfo.getPhoto().indexOf(
											photoInfo);
									if (dex > -1) {
										mAlbumInfo.getPhoto().get(dex)
												.setChecked(false);
									}

									if (mThumbAdapter != null) {
										mThumbAdapter.notifyDataSetChanged();
									}
								}
								// The strip is reattached so positions match the shortened list,
								// then the counters update.
								horizon_listview.setAdapter(
										BabyplaySelectimg.this, selImageAdapter);
								showSelTxt();
							}
						});
					}
				};
			}			
			horizon_listview.setAdapter(BabyplaySelectimg.this,
					selImageAdapter);
			showSelTxt();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Adds the tapped grid item to the selection, with position used as an index into mAlbumInfo's
	 * photo list. Tapping an item already selected does not deselect it, but the strip is still
	 * redrawn.
	 */
	class onItemListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if (isChoosable) {				
					PhotoInfo photoInfo = mAlbumInfo.getPhoto().get(
							position);
					// The limit is checked before contains, so at 30 even a tap on a selected item
					// shows the toast.
					if(selectPhotoInfos.size()>=30){
						Toast.makeText(BabyplaySelectimg.this, "最多选择30张",
								Toast.LENGTH_SHORT).show();
					}else{
						if (!selectPhotoInfos.contains(photoInfo)) {
							photoInfo.setChecked(true);
							selectPhotoInfos.add(photoInfo);
						}
						selHorizontAdapter();
					}
			}
		}
	}
		

	/**
	 * Handles back, preview and finish. Preview and finish both need at least one selected item.
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btn_back:
			this.finish();
			break;	
		case R.id.look_album:			
				// Before preview, type "0" paths go through operateImgPath and get the host prefix
				// if they are non-empty and lack "http"; other types get the same treatment on the
				// thumb. Null or empty values are left as they are.
				if (selectPhotoInfos != null && selectPhotoInfos.size() > 0) {					
					for(int i=0;i<selectPhotoInfos.size();i++){
						String type = selectPhotoInfos.get(i).getType();
						if("0".equals(type)){
							String photopathString = selectPhotoInfos.get(i).getPhoto_path();
							photopathString = FamilyOperateUtil.operateImgPath(photopathString);
							if((photopathString==null||"".equals(photopathString)||photopathString.indexOf("http")<=-1)&&(photopathString!=null&&!"".equals(photopathString))){
								photopathString = "http://static.photoservice.example/"+photopathString;
							}
							selectPhotoInfos.get(i).setPhoto_path(photopathString);
						}else{
							String thumbpathString = selectPhotoInfos.get(i).getPhoto_thumb();
							if((thumbpathString==null||"".equals(thumbpathString)||thumbpathString.indexOf("http")<=-1)&&(thumbpathString!=null&&!"".equals(thumbpathString))){
								thumbpathString = "http://static.photoservice.example/"+thumbpathString;
							}
							selectPhotoInfos.get(i).setPhoto_thumb(thumbpathString);
						}
					}
					// Opens the preview with a limit of 30, the current count, the selection under
					// "10" and 0 under "11". Request code 22 routes its result to the second case
					// of onActivityResult.
					Intent to = new Intent(BabyplaySelectimg.this,
							LocalPicBrowserSelctorActivity.class);
					// 设置最大可选择几张
					to.putExtra("intent_data_img_num_limit", 30);
					to.putExtra("can_selector_limt", selectPhotoInfos.size());
					to.putExtra("10", (Serializable) selectPhotoInfos);
					to.putExtra("11", 0);
					startActivityForResult(to, 22);
				} else {			
					Toast.makeText(BabyplaySelectimg.this, "您还未选择照片或视频",
							Toast.LENGTH_LONG).show();
				}
			break;
		case R.id.mile_finish:
			// Forwards the selection, the MileageRo under "mile", the original Flagby and the id.
			if(selectPhotoInfos.size()>0){
				Intent i=new Intent(BabyplaySelectimg.this,BabyplayAddmileage.class);
				i.putExtra("selectPhotoInfos",(Serializable)selectPhotoInfos);
				i.putExtra("mile", mileagePhotoRo);
				i.putExtra("Flagby", getIntent().getStringExtra("Flagby"));
				i.putExtra("id", id);
				startActivity(i);
			}else {
				Toast.makeText(BabyplaySelectimg.this, "您还未选择照片或视频",
						Toast.LENGTH_LONG).show();
			}
			break;
		}
	}

	/**
	 * Both cases act only on resultCode 22 and read the returned list from extra "22".
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {

		// Merges the result. Checked items not yet selected are added up to 30, and unchecked
		// items that are selected are removed. Example: with 29 selected and two new checked
		// items, the first is added and the second shows the toast.
		case 21:// 选择相册列表

			if (resultCode == 22) {
				try {
					List<PhotoInfo> photoInfos = (List<PhotoInfo>) data
							.getSerializableExtra("22");
					for (PhotoInfo photoInfo : photoInfos) {

						if (photoInfo.isChecked()
								&& !selectPhotoInfos.contains(photoInfo)) {
							if(selectPhotoInfos.size()<30){
								selectPhotoInfos.add(photoInfo);
							}else{
								Toast.makeText(BabyplaySelectimg.this,"最多选择30张", Toast.LENGTH_SHORT).show();
							}
						} else if (!photoInfo.isChecked()
								&& selectPhotoInfos.contains(photoInfo)) {
							selectPhotoInfos.remove(photoInfo);
						}
						// Grid check marks are synced by equals; this is skipped while the album
						// is not loaded.
						int dex = mAlbumInfo == null ? -1 : mAlbumInfo.getPhoto().indexOf(photoInfo);
						if (dex >= 0) {
							mAlbumInfo.getPhoto().get(dex).setChecked(photoInfo.isChecked());
						}
					}

					selHorizontAdapter();
					mThumbAdapter.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
			break;
		// Replaces the selection with the checked items, in the order returned.
		case 22:// 预览界面 的返回

			if (resultCode == 22) {
				try {
					List<PhotoInfo> photoInfos = (List<PhotoInfo>) data
							.getSerializableExtra("22");
					selectPhotoInfos.clear();
					for (PhotoInfo photoInfo : photoInfos) {

						if (photoInfo.isChecked()) {
							selectPhotoInfos.add(photoInfo);
						}
						int dex = mAlbumInfo == null ? -1 : mAlbumInfo.getPhoto().indexOf(photoInfo);
						if (dex >= 0) {
							mAlbumInfo.getPhoto().get(dex).setChecked(photoInfo.isChecked());
						}
					}
					
					selHorizontAdapter();
					mThumbAdapter.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Once connected, the upload service receives mHandler.
	 */
	private ServiceConnection conn = new ServiceConnection() {

		public void onServiceConnected(ComponentName name, IBinder service) {
			Log.i("Test", "连接成功！");
			UploadPicOrVideoIntentService.MyBinder binder = (UploadPicOrVideoIntentService.MyBinder) service;
			UploadPicOrVideoIntentService service1 = binder.getService1();
			service1.MyMethod();
			service1.setmHandler(mHandler);
		}

		public void onServiceDisconnected(ComponentName name) {
			Log.i("Test", "断开连接！");
		}
	};

	/**
	 * Unbinds the service bound in onCreate and clears the shared selection cache.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unbindService(conn);
		Cache.sChosenAlbumImageInfoList.clear();
	}

	/**
	 * 请求成长主题详情(根据主题id获取单个主题数据)
	 */
	private void getMileageImag(String id) {
		// Shows a progress dialog, which the handler's first step closes on any message. It posts
		// getMileagePlayById with a body from Md5Util.organizeMileMsg(id), then hands
		// ret_data.detail to operateDate on a worker thread. A missing ret_data sends 626, which
		// shows the empty view.
		try {
			if (NetworkHelper.isNetworkAvailable(this)) {
				ProgressDialogUtil.startProgressBar(this, "请求中...");
				String requestMileageBatchMsg = Md5Util
						.organizeMileMsg(id);

				HttpUtils.loadJsonStringPost(this,
						"http://interface.photoservice.example/mycen/interface3.0/mileage",
						requestMileageBatchMsg, "getMileagePlayById",
						new HttpUtils.OnHttpListener() {

							@Override
							public <T> void onResponseJson(final T response) {

								new Thread(new Runnable() {
									@Override
									public void run() {
										try {
										if (response != null) {
											JSONObject jsonObject = JSONObject
													.fromObject(response);
											String ret_code = jsonObject
													.getString("ret_code");

											if ("0000".equals(ret_code)) {
												if (jsonObject.get("ret_data") != null) {
													JSONObject jsonObjectDetail = jsonObject
															.getJSONObject("ret_data");

																JSONArray myArrays = jsonObjectDetail
																		.getJSONArray("detail");
														operateDate(jsonObjectDetail,myArrays);
											} else {
												String retMsg = jsonObject
														.getString("ret_msg");
												Message msg = mHandler
														.obtainMessage(
																626,
																retMsg);
												mHandler.sendMessage(msg);
											}

										} else {
											Message msg = mHandler
													.obtainMessage(HANDLE_NET_ERROR_PROMPT);
											mHandler.sendMessage(msg);
										}
									} else {

										Message msg = mHandler
												.obtainMessage(HANDLE_NET_ERROR_PROMPT);
										mHandler.sendMessage(msg);
									}
										// After the branches above, 5374771 is sent so the
										// progress dialog closes. A parsing exception sends
										// HANDLE_NET_ERROR_PROMPT instead, which also closes it.
										Message msg = mHandler
												.obtainMessage(5374771);
										mHandler.sendMessage(msg);
										} catch (Exception e) {
											e.printStackTrace();
											mHandler.sendEmptyMessage(HANDLE_NET_ERROR_PROMPT);
										}
								}
								}).start();

							}

							@Override
							public void onHttpFail(VolleyError error) {
								// On failure a toast is shown, and 5374771 closes the progress
								// dialog through the handler.
								Toast.makeText(
										BabyplaySelectimg.this,
										BabyplaySelectimg.this.getResources()
												.getString(R.string.net_error),
										Toast.LENGTH_LONG).show();
								mHandler.sendEmptyMessage(5374771);
							}
						});
			}

		} catch (Exception e) {
			e.printStackTrace();
			mHandler.sendEmptyMessage(5374771);
		}
	}
}
