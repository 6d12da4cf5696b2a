/*
 * Shows the user's list of baby mileage items loaded from a JSON endpoint, and lets each row be
 * opened, edited, renamed, deleted or shared. A pull-to-refresh frame drives loading: its refresh
 * callback sends a request, and the request's listener parses the reply and posts a message to
 * mHandler. The handler switches between the list and the empty view and ends the refresh. Rows
 * are bound by an adapter over the same list the handler fills, and each row button gets a
 * listener that keeps the row's position. Sharing goes through three activity fields (text, image
 * URL and target URL), which the row click handlers fill and the share callbacks read.
 */
package com.talsarel.personreadbean.babymilestone;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.talsarel.personreadbean.BaseActivity;
import com.talsarel.personreadbean.MyWebViewActivity;
import com.talsarel.personreadbean.R;
import com.talsarel.personreadbean.babymilestone.bean.BabyMileageInfo;
import com.talsarel.personreadbean.common.ShareListener;
import com.talsarel.personreadbean.common.helper.HttpUtils;
import com.talsarel.personreadbean.common.imageLoad.AnimateFirstDisplayListener;
import com.talsarel.personreadbean.common.imageLoad.ImageLoaderUtils;
import com.talsarel.personreadbean.common.pojo.User;
import com.talsarel.personreadbean.common.ro.MileageRo;
import com.talsarel.personreadbean.common.util.AddShareUtils;
import com.talsarel.personreadbean.common.util.CommentAdapter;
import com.talsarel.personreadbean.common.util.CommentViewHolder;
import com.talsarel.personreadbean.common.util.Md5Util;
import com.talsarel.personreadbean.common.util.NetworkHelper;
import com.talsarel.personreadbean.common.util.PreferencesHelper;
import com.talsarel.personreadbean.common.util.ProgressDialogUtil;
import com.talsarel.personreadbean.common.util.UserUtil;
import com.talsarel.personreadbean.common.view.CustomShareBoard;
import com.talsarel.personreadbean.common.view.materialHeader.MaterialHeader;
import com.talsarel.personreadbean.common.view.swipeMenuView.CustomDialog;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * Handles the back and add buttons itself; the row buttons use Myonclicklistener instead.
 */
public class BabyPlayActivity extends BaseActivity implements android.view.View.OnClickListener {

	@ViewInject(R.id.empty)
	private LinearLayout mEmptyimg;

	@ViewInject(R.id.back)
	private ImageButton mBack;

	@ViewInject(R.id.add_mile_btn)
	private ImageButton mMileaddButton;
	
	@ViewInject(R.id.pullList)
	private PtrFrameLayout mPtrFrame;

	@ViewInject(R.id.listview)
	private ListView mListView;

	private CustomDialog delateDialog;

	/**
	 * Message codes for mHandler. NO means the reply held no items; YES carries a
	 * List<BabyMileageInfo> in msg.obj.
	 */
	private static final int REQUEST_BABYPLAY_MILEAGE_NO = 0;

	private static final int REQUEST_BABYPLAY_MILEAGE_YES = 1;

	/**
	 * Refilled with clear and addAll rather than reassigned once it exists, so the object handed
	 * to the adapter stays the one being changed. Row positions, item clicks and deletions all
	 * index into it.
	 */
	private List<BabyMileageInfo> mlistBabyMileageInfos;

	/**
	 * Created on the first showBabyMileage call; later calls only notify it.
	 */
	private CommentAdapter<BabyMileageInfo> selBabyMileAdapter;

	/**
	 * Created on the first add-button click and reused after that.
	 */
	private SelectMileDialog selectMileDialog;
	
	private User mUser;

	@ViewInject(R.id.pullList)
	private PtrFrameLayout mPtrFrameLayout;

	@ViewInject(R.id.page0)
	private ImageView mPage0;
	@ViewInject(R.id.page1)
	private ImageView mPage1;
	@ViewInject(R.id.page2)
	private ImageView mPage2;

	@ViewInject(R.id.advertisement_vp)
	private ViewPager advertisement_vp;

	@ViewInject(R.id.img_close)
	private ImageView img_close;

	@ViewInject(R.id.mainlay)
	private LinearLayout mainlay;

	@ViewInject(R.id.mile_advertisement)
	private RelativeLayout mile_advertisement;

	/**
	 * The three guide pages inflated in bindview. The pager adapter reads this list whenever it
	 * builds pages, so it must be filled before showAdvertisement runs.
	 */
	private ArrayList<View> views = new ArrayList<View>();

	/**
	 * Handed to AddShareUtils in onCreate, and given platform content by shareListener.
	 */
	UMSocialService mControllerService = UMServiceFactory.getUMSocialService("来自童印");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_babyplay);
		// Must follow setContentView, because the annotated fields are looked up in the inflated
		// layout. Every later step in onCreate uses those fields.
		ViewUtils.inject(this);
		this.initPullView();
		initvar();
		bindview();
		new AddShareUtils(this, mControllerService);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// When this activity is started again with refresh=true, the list reloads through the pull
		// frame, so the same path as a manual pull runs.
		boolean isToRefresh = intent.getBooleanExtra("refresh", false);
		if (isToRefresh && NetworkHelper.isNetworkAvailable(getApplicationContext())) {
			mPtrFrame.autoRefresh();
		}
	}
	
	private void initPullView() {
		final MaterialHeader rentalsSunHeaderView = new MaterialHeader(this);
		// Adds 15dp above and below the header. The -1 and -2 are MATCH_PARENT width and
		// WRAP_CONTENT height.
		rentalsSunHeaderView.setPadding(0, PreferencesHelper.dip2px(this, 15), 0,
				PreferencesHelper.dip2px(this, 15));
		rentalsSunHeaderView.setLayoutParams(new PtrFrameLayout.LayoutParams(-1, -2));
		// The header stays at least 1000 ms while loading and takes 1500 ms to close.
		mPtrFrame.setLoadingMinTime(1000);
		mPtrFrame.setDurationToCloseHeader(1500);
		mPtrFrame.setHeaderView(rentalsSunHeaderView);
		mPtrFrame.addPtrUIHandler(rentalsSunHeaderView);
		mPtrFrame.setPtrHandler(new PtrHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				requestMilelist();
			}

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				// A pull starts a refresh only when the list is scrolled to its top.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, mListView, header);
			}
		});
		// Starts the first load 100 ms after creation. mHandler is already set here, because field
		// initializers run before onCreate.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mPtrFrame.autoRefresh();
			}
		}, 100);
	}

	// Any other message code only stops the progress bar and the pull refresh
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Runs for every message, including codes that are posted only to reach this stop and
			// the refresh completion below.
			ProgressDialogUtil.stopProgressBar();
			switch (msg.what) {
			case REQUEST_BABYPLAY_MILEAGE_NO:
				mListView.setVisibility(View.GONE);
				SharedPreferences sp = getSharedPreferences("babyplay", Context.MODE_PRIVATE);
				// The flag reads "0" until the first empty reply, which stores "1"; only that
				// first time is the guide pager given its adapter. Both branches end with the list
				// gone, the empty view shown and the guide views hidden.
				String biaoshi = sp.getString("first_babyplay", "0");
				if (biaoshi.equals("0")) {
					sp.edit().putString("first_babyplay", "1").commit();
					advertisement_vp.setVisibility(View.GONE);
					showAdvertisement();
					mile_advertisement.setVisibility(View.GONE);
					mEmptyimg.setVisibility(View.VISIBLE);
				} else {
					mEmptyimg.setVisibility(View.VISIBLE);
					advertisement_vp.setVisibility(View.GONE);
					mile_advertisement.setVisibility(View.GONE);
				}
				break;
			case REQUEST_BABYPLAY_MILEAGE_YES:
				if (mlistBabyMileageInfos == null) {
					mlistBabyMileageInfos = new ArrayList<BabyMileageInfo>();
				}
				mlistBabyMileageInfos.clear();
				// msg.obj is the list built in requestMilelist.
				mlistBabyMileageInfos.addAll((List<BabyMileageInfo>) msg.obj);
				// Only a non-empty result switches from the empty view to the list and rebinds the
				// rows.
				if (mlistBabyMileageInfos != null && mlistBabyMileageInfos.size() > 0) {
					advertisement_vp.setVisibility(View.GONE);
					mile_advertisement.setVisibility(View.GONE);
					mListView.setVisibility(View.VISIBLE);
					mEmptyimg.setVisibility(View.GONE);
					showBabyMileage();
				}
				break;
			default:
				break;
			}
			// Closes the pull header whichever message arrived.
			if (mPtrFrame.isRefreshing())
				mPtrFrame.refreshComplete();
		};
	};

	private void requestMilelist() {
		try {
			if (NetworkHelper.isNetworkAvailable(this)) {
				ProgressDialogUtil.startProgressBar(this, "获取数据中...");
				// The body is built by Md5Util for the given key. A reply counts as success when
				// ret_code is "0000", and its items sit under ret_data.data.
				String requestMileagePlay = Md5Util.organizeBabyPlayMsg("getMileagePlay");
				HttpUtils.loadJsonStringPost(this, "http://api.example/mycen/interface3.0/mileage", requestMileagePlay,
						"getMileagePlay", new HttpUtils.OnHttpListener() {

							@Override
							public <T> void onResponseJson(T response) {
								if (response != null && !"".equals(response)) {
									JSONObject jsonObject = JSONObject.fromObject(response);
									String ret_code = jsonObject.optString("ret_code");
									if ("0000".equals(ret_code)) {
										if (jsonObject.get("ret_data") != null) {
											JSONObject jsonObject2 = (JSONObject) jsonObject.opt("ret_data");
											if (jsonObject2 != null && jsonObject2.opt("data") != null) {
												JSONArray jsonArray = jsonObject2.getJSONArray("data");
												List<BabyMileageInfo> list = new ArrayList<BabyMileageInfo>();
												if (jsonArray != null && jsonArray.size() > 0) {
													// Each non-null array element is parsed by Gson into
													// a BabyMileageInfo, and null elements are skipped.
													// For example, an array of three with one null gives
													// two items and still posts YES.
													for (int i = 0; i < jsonArray.size(); i++) {
														Gson gson = new Gson();
														if (jsonArray.get(i) != null) {
															BabyMileageInfo mBabyMileageInfo = gson.fromJson(
																	jsonArray.get(i).toString(),
																	BabyMileageInfo.class);
															list.add(mBabyMileageInfo);
														}
													}
													mHandler.sendMessage(mHandler.obtainMessage(
															REQUEST_BABYPLAY_MILEAGE_YES, list));
												} else {
													mHandler.sendMessage(mHandler.obtainMessage(
															REQUEST_BABYPLAY_MILEAGE_NO));
												}
											} else {
												mHandler.sendMessage(mHandler.obtainMessage(REQUEST_BABYPLAY_MILEAGE_NO));
											}

										} else {
											mHandler.sendMessage(mHandler.obtainMessage(REQUEST_BABYPLAY_MILEAGE_NO));
										}
									} else {
										// Non-success codes, empty replies and HTTP failures all
										// post a code that falls to the handler's default case.
										// That case stops the progress bar and the refresh without
										// changing any views.
										mHandler.sendMessage(mHandler.obtainMessage(626001));
									}
								} else {
									mHandler
											.sendMessage(mHandler.obtainMessage(626001));
								}
							}

							@Override
							public void onHttpFail(VolleyError error) {
								mHandler.sendMessage(mHandler.obtainMessage(626001));
							}
						});

			} else {
				// Without a network only a toast is shown, and no handler message is posted.
				Toast.makeText(this, "请检查网络", Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	private void initvar() {
		mUser = UserUtil.getmUser();
	}

	private void showAdvertisement() {
		PagerAdapter mPagerAdapter = new PagerAdapter() {

			@Override
			public CharSequence getPageTitle(int position) {
				return super.getPageTitle(position);
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// Each page object is the page view itself.
				return view == object;
			}

			@Override
			public int getCount() {
				return views.size();
			}

			@Override
			public void destroyItem(View container, int position, Object object) {
				((ViewPager) container).removeView(views.get(position));
			}

			@Override
			public Object instantiateItem(View container, int position) {
				((ViewPager) container).addView(views.get(position));
				return views.get(position);
			}

		};
		advertisement_vp.setAdapter(mPagerAdapter);
	}

	public class AdvertiseChangeListener implements ViewPager.OnPageChangeListener {
		public void onPageScrollStateChanged(int state) {

		}

		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		/**
		 * Highlights the dot for the selected page and resets the other two. Positions above 2
		 * change nothing.
		 */
		public void onPageSelected(int position) {
			switch (position) {
			case 0:
				mPage0.setImageDrawable(getResources().getDrawable(R.drawable.page_now));
				mPage1.setImageDrawable(getResources().getDrawable(R.drawable.page));
				mPage2.setImageDrawable(getResources().getDrawable(R.drawable.page));
				break;
			case 1:
				mPage1.setImageDrawable(getResources().getDrawable(R.drawable.page_now));
				mPage0.setImageDrawable(getResources().getDrawable(R.drawable.page));
				mPage2.setImageDrawable(getResources().getDrawable(R.drawable.page));
				break;
			case 2:
				mPage2.setImageDrawable(getResources().getDrawable(R.drawable.page_now));
				mPage1.setImageDrawable(getResources().getDrawable(R.drawable.page));
				mPage0.setImageDrawable(getResources().getDrawable(R.drawable.page));
				break;

			default:
				break;
			}
		}
	}

	private void bindview() {
		mBack.setOnClickListener(this);
		mMileaddButton.setOnClickListener(this);
		// Keeps the indicator dots in step with the guide pager.
		advertisement_vp.setOnPageChangeListener(new AdvertiseChangeListener());
		LayoutInflater mLi = LayoutInflater.from(this);
		View view1 = mLi.inflate(R.layout.guide_mile1, null);
		View view2 = mLi.inflate(R.layout.guide_mile2, null);
		View view3 = mLi.inflate(R.layout.guide_mile3, null);
		views.add(view1);
		views.add(view2);
		views.add(view3);

		// Closing the guide shows the empty view in its place.
		img_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mile_advertisement.setVisibility(View.GONE);
				mEmptyimg.setVisibility(View.VISIBLE);
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// The clicked position indexes the same list the adapter binds, and that item's
				// url is passed to the web view under "URL".
				BabyMileageInfo mmileage = mlistBabyMileageInfos.get(position);
				String url = mmileage.getUrl();
				Intent intent = new Intent(BabyPlayActivity.this, MyWebViewActivity.class);
				intent.putExtra("URL", url);
				startActivity(intent);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			this.finish();
			break;
		case R.id.add_mile_btn:
			if (selectMileDialog == null) {
				selectMileDialog = new SelectMileDialog(this, R.style.beijing_loading_dialog);
			}
			selectMileDialog.show();
			break;
		default:
			break;
		}
		// The base class also gets every click, after the local handling.
		super.onClick(v);
	}

	private void requestdelmileage(final int pos2) {
		try {
			final BabyMileageInfo mbabyMileageInfo = mlistBabyMileageInfos.get(pos2);
			// The item's ckey is set before the network check, so the item is changed even when no
			// request is sent.
			mbabyMileageInfo.setCkey("deleteMileagePlay");
			if (NetworkHelper.isNetworkAvailable(this)) {
				ProgressDialogUtil.startProgressBar(this, "删除数据中...");
				String requestMileagePlay = Md5Util.organizebabyplayMileageMsg(mbabyMileageInfo);
				HttpUtils.loadJsonStringPost(this, "http://api.example/mycen/interface3.0/mileage", requestMileagePlay,
						"deleteMileagePlay", new HttpUtils.OnHttpListener() {

							@Override
							public <T> void onResponseJson(T response) {
								if (response != null && !"".equals(response)) {
									JSONObject jsonObject = JSONObject.fromObject(response);
									String ret_code = jsonObject.optString("ret_code");
									if ("0000".equals(ret_code)) {
										// On "0000" the row is removed locally by its index and
										// the adapter notified, with no reload. The -1 message
										// matches no case, so it only stops the progress bar.
										mlistBabyMileageInfos.remove(pos2);
										showBabyMileage();
										showToast("删除成功");
										mHandler.sendEmptyMessage(-1);
									} else {
										mHandler.sendMessage(mHandler.obtainMessage(626001));
									}

								} else {
									mHandler.sendMessage(mHandler.obtainMessage(626001));
								}
							}

							@Override
							public void onHttpFail(VolleyError error) {
								mHandler.sendMessage(mHandler.obtainMessage(626001));
							}
						});

			} else {
				Toast.makeText(this, "请检查网络", Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A new instance is built in convert for each row button, with the row index fixed at bind
	 * time. onClick dispatches on the clicked view's id.
	 */
	public class Myonclicklistener implements View.OnClickListener {
		int pos;

		public Myonclicklistener(int postion) {
			super();
			pos = postion;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.edit:
				if (mlistBabyMileageInfos != null && mlistBabyMileageInfos.size() > pos) {
					BabyMileageInfo mileinfo = mlistBabyMileageInfos.get(pos);
					// Edit fills the share fields as share does, except that an empty title falls
					// back to a plain label. It then opens the photo selection screen for the
					// item.
					classDynamicUrl = mileinfo.getUrl();
					String imgPath = mileinfo.getCover_img();
					dec = mileinfo.getTitle().replace("\r", "");
					dec = dec.replace("\n", "");
					if (TextUtils.isEmpty(dec)) {
						dec = "分享";
					}
					// A cover path containing "http" is used as it is; any other path is put after
					// the static host prefix, so "cover/1.jpg" becomes that host followed by
					// "cover/1.jpg".
					if (imgPath != null && !"".equals(imgPath) && imgPath.indexOf("http") > -1) {
						firstImageUrl = imgPath;
					} else {
						firstImageUrl = "http://static.example/" + imgPath;
					}
					// Asks for the first page of 30 photos from the item's album, named after the
					// item's title.
					MileageRo mileagePhotoRo = new MileageRo();
					mileagePhotoRo.setParmKey("getPhotoList");
					mileagePhotoRo.setAlbum_id(mileinfo.getAlbum_id());
					mileagePhotoRo.setPage(1);
					mileagePhotoRo.setPageSize(30);
					mileagePhotoRo.setName(mileinfo.getTitle());
					String id = mileinfo.getId();
					Intent i = new Intent(BabyPlayActivity.this, BabyplaySelectimg.class);
					i.putExtra("MileageRo", mileagePhotoRo);
					i.putExtra("id", id);
					i.putExtra("Flagby", "byEdit");
					BabyPlayActivity.this.startActivity(i);
				}
				break;
			case R.id.share:
				if (mlistBabyMileageInfos != null && mlistBabyMileageInfos.size() > pos) {
					BabyMileageInfo mileinfo = mlistBabyMileageInfos.get(pos);
					classDynamicUrl = mileinfo.getUrl();
					String imgPath = mileinfo.getCover_img();
					dec = mileinfo.getTitle().replace("\r", "");
					dec = dec.replace("\n", "");
					// A non-empty title is quoted inside a fixed sentence, and an empty one gets a
					// fixed fallback text.
					if (!TextUtils.isEmpty(dec)) {
						dec = "我制作了" + "\"" + dec + "\"" + "，快来看看！";
					} else {
						dec = "宝宝里程手册分享";
					}
					if (imgPath != null && !"".equals(imgPath) && imgPath.indexOf("http") > -1) {
						firstImageUrl = imgPath;
					} else {
						firstImageUrl = "http://static.example/" + imgPath;
					}
				}
				// Called even when the position guard fails; the board then uses whatever the
				// share fields last held.
				share();
				break;
			case R.id.rename:
				BabyMileageInfo mbabyRename = mlistBabyMileageInfos.get(pos);
				Intent i = new Intent(BabyPlayActivity.this, BabyplayAddmileage.class);
				i.putExtra("id", mbabyRename.getId());
				i.putExtra("title", mbabyRename.getTitle());
				i.putExtra("Album_id", mbabyRename.getAlbum_id());
				i.putExtra("flag", "rename");
				// Request code 2. onActivityResult reloads on RESULT_OK for any request code.
				startActivityForResult(i, 2);
				break;

			case R.id.delet:
				// Deletion only happens after the confirmation dialog's confirm button.
				showDelateDialog("确定要删除?", pos);


				break;

			default:
				break;
			}
		}
	}

	/**
	 * Shared share state: written by the row click handlers and by convert, and read by each
	 * shareListener callback.
	 */
	private String dec = "";
	private String firstImageUrl = "";
	private String classDynamicUrl = "";

	private void share() {
		try {
			CustomShareBoard shareBoard = new CustomShareBoard(this, shareListener);
			// The share board is anchored at the bottom of the main layout.
			shareBoard.showAtLocation(
					(LinearLayout) findViewById(R.id.mainlay),
					Gravity.BOTTOM, 0, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private ShareListener shareListener = new ShareListener() {
		private String url;

		@Override
		public void weixin() {
			try {
				// Each platform callback builds its content from the fixed title, dec as text,
				// firstImageUrl as image and classDynamicUrl as target. It then sets that content
				// on the share controller.
				WeiXinShareContent weiXinShareContent = new WeiXinShareContent();
				weiXinShareContent.setTitle("童印分享-宝宝里程");
				weiXinShareContent.setShareContent(dec);
				UMImage umImage = new UMImage(BabyPlayActivity.this, firstImageUrl);
				weiXinShareContent.setShareImage(umImage);
				weiXinShareContent.setTargetUrl(classDynamicUrl);
				mControllerService.setShareMedia(weiXinShareContent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void sina() {
			try {
				SinaShareContent sinaContent = new SinaShareContent();
				sinaContent.setTitle("童印分享-宝宝里程");
				UMImage umImage = new UMImage(BabyPlayActivity.this, firstImageUrl);
				sinaContent.setShareImage(umImage);
				// Sina has no target URL set, so the link is added to the text instead.
				sinaContent.setShareContent(dec + "\n" + "链接:" + classDynamicUrl);
				mControllerService.setShareMedia(sinaContent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void qqzone() {
			try {
				QZoneShareContent qzone = new QZoneShareContent();
				qzone.setTitle("童印分享-宝宝里程");
				UMImage umImage = new UMImage(BabyPlayActivity.this, firstImageUrl);
				qzone.setShareImage(umImage);
				qzone.setShareContent(dec);
				qzone.setTargetUrl(classDynamicUrl);
				mControllerService.setShareMedia(qzone);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void qqShare() {
			try {
				QQShareContent qqShareContent = new QQShareContent();
				qqShareContent.setTitle("童印分享-宝宝里程");
				UMImage umImage = new UMImage(BabyPlayActivity.this, firstImageUrl);
				qqShareContent.setShareImage(umImage);
				qqShareContent.setShareContent(dec);
				qqShareContent.setTargetUrl(classDynamicUrl);
				mControllerService.setShareMedia(qqShareContent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void circle() {
			try {
				CircleShareContent circleShareContent = new CircleShareContent();
				// Circle uses dec as the title and the fixed label as the text, the reverse of the
				// other platforms.
				circleShareContent.setTitle(dec);
				UMImage umImage = new UMImage(BabyPlayActivity.this, firstImageUrl);
				circleShareContent.setShareImage(umImage);
				circleShareContent.setShareContent("童印分享-宝宝里程");
				circleShareContent.setTargetUrl(classDynamicUrl);
				mControllerService.setShareMedia(circleShareContent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	private void showBabyMileage() {
		if (selBabyMileAdapter == null) {
			// The adapter is given the activity's list itself, so later clear, addAll and remove
			// calls followed by notifyDataSetChanged show up in the rows.
			selBabyMileAdapter = new CommentAdapter<BabyMileageInfo>(this, mlistBabyMileageInfos,
					R.layout.item_babyplay_mileage) {
				@Override
				public void convert(CommentViewHolder helper, BabyMileageInfo object, int position) {
					ImageView coverimg = helper.getView(R.id.coverImg);
					TextView title = helper.getView(R.id.title);
					TextView mileage = helper.getView(R.id.mileage);
					TextView miaoshu = helper.getView(R.id.miaoshu);
					TextView num = helper.getView(R.id.num);
					// New listeners are attached on every bind, so a recycled row view gets its
					// current position.
					helper.getView(R.id.share).setOnClickListener(new Myonclicklistener(position));
					helper.getView(R.id.edit).setOnClickListener(new Myonclicklistener(position));
					helper.getView(R.id.rename).setOnClickListener(new Myonclicklistener(position));
					helper.getView(R.id.delet).setOnClickListener(new Myonclicklistener(position));
					TextView createtime = helper.getView(R.id.createTime);
					if (mlistBabyMileageInfos != null && mlistBabyMileageInfos.size() > 0
							&& mlistBabyMileageInfos.get(position) != null) {
						String time;
						BabyMileageInfo mileinfo = mlistBabyMileageInfos.get(position);
						// A positive album id shows the mileage label and the item's name.
						// Otherwise both become INVISIBLE and keep their space in the row.
						if (Integer.parseInt(mileinfo.getAlbum_id()) > 0) {
							mileage.setVisibility(View.VISIBLE);
							miaoshu.setVisibility(View.VISIBLE);
							miaoshu.setText(mileinfo.getName());
						} else {
							mileage.setVisibility(View.INVISIBLE);
							miaoshu.setVisibility(View.INVISIBLE);
						}
						title.setText(mileinfo.getTitle());
						// Overwrites the shared dec on every bind, so its value depends on which
						// row was bound last. The edit and share handlers set it again before they
						// use it.
						dec = mileinfo.getTitle().replace("\r", "");
						dec = dec.replace("\n", "");
						if (TextUtils.isEmpty(dec)) {
							dec = "分享";
						}
						// The creation time is shown as yyyy/MM/dd followed by a suffix. The count
						// shows as num/max_num; for example, 3 and 20 give "3/20".
						time = PreferencesHelper
										.toSimpleDateFormatString(mileinfo.getCreate_time(), "yyyy/MM/dd");
						createtime.setText(time + "创建");
						num.setText(mileinfo.getNum() + "/" + mileinfo.getMax_num());
						String uri;
						String imgPath = mileinfo.getCover_img();
						if (imgPath != null && !"".equals(imgPath) && imgPath.indexOf("http") > -1) {
							uri = imgPath;
						} else {
							uri = "http://static.example/" + imgPath;
						}
						// The tag records which image URL this view was bound to.
						coverimg.setTag(uri);
						ImageLoaderUtils.displayNetImage(uri, coverimg, new AnimateFirstDisplayListener());
					}
				}
			};
			mListView.setAdapter(selBabyMileAdapter);
		} else {
			selBabyMileAdapter.notifyDataSetChanged();
		}
		// Reached after deleting the last item, which brings back the empty view.
		if (mlistBabyMileageInfos == null || mlistBabyMileageInfos.size() <= 0) {
			mEmptyimg.setVisibility(View.VISIBLE);
			advertisement_vp.setVisibility(View.GONE);
			mile_advertisement.setVisibility(View.GONE);
		}
		if (mPtrFrame.isRefreshing())
			mPtrFrame.refreshComplete();
	}

	private void showDelateDialog(String messageText, final int position) {
		// One dialog is reused. Its callbacks are replaced on each call, so confirming deletes the
		// position passed most recently.
		if (delateDialog == null) {
			delateDialog = new CustomDialog(BabyPlayActivity.this, R.style.beijing_loading_dialog);
		}
		delateDialog.setData( messageText, "否", "是");
		delateDialog.setBackDialogInterface(new CustomDialog.BackDialogInterface() {
			@Override
			public void onFinishClick() {
				requestdelmileage(position);
			}

			@Override
			public void onCancelClick() {
				delateDialog.dismiss();
			}
		});
		delateDialog.show();
	}
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			// Results that belong to a social sign-in are passed to the share service's handler
			// for that request code.
			UMSsoHandler ssoHandler = mControllerService.getConfig().getSsoHandler(requestCode);
			if (ssoHandler != null) {
				ssoHandler.authorizeCallBack(requestCode, resultCode, data);
			}
			// Any OK result, such as one from the rename screen, reloads the list through the pull
			// frame.
			if (resultCode == RESULT_OK) {
				mPtrFrame.autoRefresh();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
