/*
 * Shows a student's grow-book templates as a vertical list of template groups, each holding a
 * horizontally scrolling row of covers. onCreate reads the user and grow id, wires the views, and
 * starts a pull-to-refresh that fires on its own 100 ms later. Each refresh posts a JSON request.
 * The response is written to a file named after the baby id and sent to mHandler on the main
 * thread, which filters and shows the groups and then asks for the material list. Material
 * responses are parsed on a worker thread, stored in the GrowMaterial table, and reported back
 * through the same handler. Tapping a cover or its button opens MakeGrowBookActivity for that
 * template.
 */
package com.talsarel.personreadbean.index.grow;

import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.talsarel.personreadbean.BaseActivity;
import com.talsarel.personreadbean.R;
import com.talsarel.personreadbean.common.Cache;
import com.talsarel.personreadbean.common.db.DataHelper;
import com.talsarel.personreadbean.common.helper.HttpUtils;
import com.talsarel.personreadbean.common.imageLoad.AnimateFirstDisplayListener;
import com.talsarel.personreadbean.common.imageLoad.ImageLoaderUtils;
import com.talsarel.personreadbean.common.pojo.DataJsonInfo;
import com.talsarel.personreadbean.common.pojo.StudentInfo;
import com.talsarel.personreadbean.common.pojo.User;
import com.talsarel.personreadbean.common.pojo.grow.GrowCreateRecord;
import com.talsarel.personreadbean.common.pojo.grow.GrowListRecord;
import com.talsarel.personreadbean.common.pojo.grow.GrowMaterial;
import com.talsarel.personreadbean.common.pojo.grow.ThemeGrowCreateRecord;
import com.talsarel.personreadbean.common.pojo.grow.ThemeGrowTemplate;
import com.talsarel.personreadbean.common.util.CommentAdapter;
import com.talsarel.personreadbean.common.util.CommentViewHolder;
import com.talsarel.personreadbean.common.util.NetworkHelper;
import com.talsarel.personreadbean.common.util.OtherUtil;
import com.talsarel.personreadbean.common.util.PreferencesHelper;
import com.talsarel.personreadbean.common.util.ProgressDialogUtil;
import com.talsarel.personreadbean.common.util.UIUtil;
import com.talsarel.personreadbean.common.util.UserUtil;
import com.talsarel.personreadbean.common.view.CenterLockHorizontalScrollview;
import com.talsarel.personreadbean.common.view.NestHorizontalListView;
import com.talsarel.personreadbean.common.view.materialHeader.MaterialHeader;
import com.talsarel.personreadbean.constant.FamilyConstant;
import com.google.gson.Gson;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class StudentGrowBookListActivity extends BaseActivity implements View.OnClickListener {
	private static final int HANDLE_DISMISS_PROGRESS_DIALOG = 22;
	private static final int HANDLE_SHOW_PROGRESS_DIALOG = 21;
	private Context context;
	private NestHorizontalListView m_listview;
	private ImageButton mBackButton;
	private User mUser;
	private String mUserId, mid;
	private DataHelper myOpenHelper;
	private SQLiteDatabase sqlitedb;
	private GrowMaterialResult reqGrowMaterialResult;
	private CommentAdapter<GrowListRecord> themeListAdapter;
	private int pageIndex = 1;
	/**
	 * Static, so every instance of this screen shares it. "0" means back simply finishes; any
	 * other value sends the user to GrowBookListActivity instead. Both back paths reset it to "0"
	 * afterwards.
	 */
	public static String flag = "0";
	private static final int HANDLE_ACTION_SUCCESS = 17;
	private static final int HANDLE_ACTION_ERROR = 16;
	/**
	 * Backs themeListAdapter. Later loads clear and refill this same list instead of replacing it,
	 * so the adapter keeps seeing its contents.
	 */
	private List<GrowListRecord> organizeList = new ArrayList<GrowListRecord>();
	private List<GrowCreateRecord> growTemplateList = new ArrayList<GrowCreateRecord>();
	private PtrFrameLayout mPtrFrame;
	private int pageCount = 0;
	/**
	 * Written by the list's scroll listener and combined with the top-of-list check in
	 * checkCanDoRefresh, so a pull gesture starts a refresh only when the nested list allows it.
	 */
	private Boolean isCanPull = true;
	private StudentInfo mStudentInfo;
	public static final int REQUEST_MAKE_GROW_BOOK = 11;
	public static final int HANDLE_NET_ERROR_PROMPT = 12;
	public static final int HANDLE_GROW_BOOK_INITIAL = 13;
	public static final int HANDLE_GROW_BOOK_INITIAL_ERROR = 14;
	public static final int HANDLE_NET_NOT_AVAILABLE = 15;
	private TextView mNameTextView;

	private String continue_create_flag;
	private String grow_id;
	/**
	 * Set first from the "familyGrowTemplate" intent extra, then replaced by the first data record
	 * of each template response.
	 */
	private ThemeGrowCreateRecord themeGrowCreateRecord;
	private DataJsonInfo dataJsonInfo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;

		setContentView(R.layout.activity_grow_model);
		try {
			initVar();
			initView();
			bindView();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initPullView() {
		final MaterialHeader rentalsSunHeaderView = new MaterialHeader(this);
		// Gives the header 15 dp of padding above and below. The layout params -1 and -2 are
		// MATCH_PARENT width and WRAP_CONTENT height.
		int padding = PreferencesHelper.dip2px(this, 15);
		rentalsSunHeaderView.setPadding(0, padding, 0, PreferencesHelper.dip2px(this, 15));
		rentalsSunHeaderView.setLayoutParams(new PtrFrameLayout.LayoutParams(-1, -2));

		// The spinner stays for at least 1000 ms even when the response is faster, and the header
		// takes 1500 ms to close.
		mPtrFrame.setLoadingMinTime(1000);
		mPtrFrame.setDurationToCloseHeader(1500);
		mPtrFrame.setHeaderView(rentalsSunHeaderView);
		mPtrFrame.addPtrUIHandler(rentalsSunHeaderView);
		mPtrFrame.setPtrHandler(new PtrHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// The user is read again on every refresh rather than taken from initVar. If
				// grow_id was left empty, it falls back to the launching intent's "grow_id" extra.
				mUser = UserUtil.getmUser();
				
				String mid=mUser.getMid();
				String babyId=mUser.getBaby_id();
				if(grow_id==null||"".equals(grow_id)){
					grow_id=getIntent().getStringExtra("grow_id");
				}
				requestGrowTemplateList(grow_id,babyId,mid);
			}

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				// Refresh is allowed only when the list is scrolled to its top and the last scroll
				// report from the nested list said pulling is possible.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, m_listview, header) && isCanPull;
			}
		});

		// Starts the first load without a user gesture. autoRefresh leads into onRefreshBegin, so
		// the initial request goes through the same path as a manual pull.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mPtrFrame.autoRefresh();
			}
		}, 100);
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	/**
	 * Posts the student id, grow id and mid as JSON. The callback forwards the parsed result to
	 * mHandler. When offline, only a toast is shown here.
	 */
	private void requestGrowTemplateList(String growId,String babyId,String mid) {
		try {
			if (NetworkHelper.isNetworkAvailable(getApplicationContext())) {
				JSONObject testJsonObj = new JSONObject();
				testJsonObj.put("student_id", babyId);
				testJsonObj.put("grow_id", growId);
				testJsonObj.put("mid", mid);

				HttpUtils.loadJson2Post(context, "http://v1.growbook.example/api/client.php?action=grow:data_hb_stu_v3",
						testJsonObj, new HttpUtils.OnHttpListener() {
							@Override
							public <T> void onResponseJson(T response) {
								if (response != null) {
									JSONObject jsonObject = (JSONObject) response;
									String result = jsonObject.optString("result");
									Gson gson = new Gson();
									// The whole response body is mapped onto ThemeGrowTemplate
									// without looking at the result field.
									ThemeGrowTemplate themeGrowTemplate = gson.fromJson(response.toString(),
											ThemeGrowTemplate.class);
									// 将返回的数据缓存到本地文件
									File dirFile = new File(FamilyConstant.APP_DIR);
									if (!dirFile.exists()) {
										dirFile.mkdirs();
									}
									// The baby id is resolved again here so the cache file is
									// named after the current user's baby id, even if mUser was
									// not yet set.
									String babyId="";
									if(mUser!=null){
										babyId=mUser.getBaby_id();
									}else{
										mUser = UserUtil.getmUser();
										babyId=mUser.getBaby_id();
									}
									
									// Keeps a copy of the raw response in APP_DIR as
									// "<babyId>.txt"; the directory is created just above if it is
									// missing.
									OtherUtil.importFile(FamilyConstant.APP_DIR
											+ File.separator + babyId + ".txt", response.toString());
									// Sent through the handler so the adapter work in
									// loadTemplateList runs on the main thread. Code 626053 is the
									// handler's template-list case.
									Message msg = mHandler.obtainMessage(626053,
											themeGrowTemplate);
									mHandler.sendMessage(msg);
								} else {
									// A null response takes the handler's 626001 branch, which
									// stops the progress bar and shows the network error toast.
									Message msg = mHandler.obtainMessage(626001);
									mHandler.sendMessage(msg);
								}
							}

							@Override
							public void onHttpFail(VolleyError error) {
								Toast.makeText(StudentGrowBookListActivity.this, getResources().getString(R.string.net_error), Toast.LENGTH_LONG).show();
								mHandler.sendEmptyMessage(HANDLE_NET_NOT_AVAILABLE);
							}

						});
			} else {
				Toast.makeText(getApplicationContext(), "网络不可用！", Toast.LENGTH_LONG).show();
				mHandler.sendEmptyMessage(HANDLE_NET_NOT_AVAILABLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * On the first call it filters the groups into organizeList and builds the outer adapter.
	 * Later calls only refill organizeList and notify. Each outer row builds a fresh inner adapter
	 * for its group whenever it is bound.
	 */
	private void loadTemplateList(final ThemeGrowCreateRecord themeGrowCreateRecord) throws Exception {
		if (themeListAdapter == null) {
			// 只保留允许家长使用的模板
			opeateDateList(themeGrowCreateRecord.getAlbum_list(), organizeList);
			themeListAdapter = new CommentAdapter<GrowListRecord>(this, organizeList, R.layout.item_grow_milage) {

				@Override
				public void convert(CommentViewHolder helper, final GrowListRecord growListRecord, final int position) {
					final CenterLockHorizontalScrollview horizontalListView = (CenterLockHorizontalScrollview) helper
							.getView(R.id.horizontal_listview);
					TextView title = (TextView) helper.getView(R.id.title);
					TextView v = (TextView) helper.getView(R.id.btnAdd);
					RelativeLayout relativeLayout = (RelativeLayout) helper.getView(R.id.relativeBg);
					// The row background comes from album_type: "1" parent, "2" class, anything
					// else the recommended style. Without a type it cycles by position: 0, 3 and 6
					// get parent; 2, 4 and 8 (even but not a multiple of 3) get class; 1, 5 and 7
					// get recommended.
					String album_type = growListRecord.getAlbum_type();
					if (!TextUtils.isEmpty(album_type)) {
						if (album_type.equals("1")) {
							relativeLayout.setBackgroundResource(R.drawable.grow_milage_parent);
						} else if (album_type.equals("2")) {
							relativeLayout.setBackgroundResource(R.drawable.grow_milage_class);
						} else if (album_type.equals("3")) {
							relativeLayout.setBackgroundResource(R.drawable.grow_milage_tuijian);
						} else {
							relativeLayout.setBackgroundResource(R.drawable.grow_milage_tuijian);
						}
					} else {
						if (position % 3 == 0) {
							relativeLayout.setBackgroundResource(R.drawable.grow_milage_parent);
						} else if (position % 2 == 0) {
							relativeLayout.setBackgroundResource(R.drawable.grow_milage_class);
						} else {
							relativeLayout.setBackgroundResource(R.drawable.grow_milage_tuijian);
						}
					}
					title.setText(growListRecord.getAlbum_title());
					
					// Uses the group's list as already filtered by opeateDateList, so it holds
					// only templates with allow_parent "1".
					CommentAdapter<GrowCreateRecord> growTempletAdapter = new CommentAdapter<GrowCreateRecord>(
							StudentGrowBookListActivity.this, growListRecord.getList(), R.layout.item_grow_book_list) {

						@Override
						public void convert(CommentViewHolder helper, final GrowCreateRecord growBookInfo,
								int position) {
							RelativeLayout view = (RelativeLayout) helper.getView(R.id.editBg);
							ImageView coverImg = (ImageView) helper.getView(R.id.coverImg);
							TextView title = (TextView) helper.getView(R.id.coverTitleTv);
							TextView ediTimg = (TextView) helper.getView(R.id.edit_img);
							ediTimg.setVisibility(View.VISIBLE);
							title.setText(growBookInfo.getTemplate_title());
							coverImg.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									PreferencesHelper.startAlphaAnimIn(v);
									// Opens the editor only when the theme record has at least one
									// album group. It passes the chosen template, the whole theme
									// record and the template's group.
									if (!(themeGrowCreateRecord == null || themeGrowCreateRecord.getAlbum_list() == null
											|| themeGrowCreateRecord.getAlbum_list().size() <= 0)) {
										Intent intent = new Intent(StudentGrowBookListActivity.this,
												MakeGrowBookActivity.class);

										intent.putExtra("TempLateInfo", growBookInfo);
										intent.putExtra("themeGrowCreateRecord", themeGrowCreateRecord);
										intent.putExtra("growListRecord", growListRecord);
										startActivity(intent);
									}
								}
							});
							// A template that already has an image_path is labelled "编辑" on green;
							// otherwise it is labelled "制作" on blue. Alpha 200 of 255 keeps the
							// label slightly see-through.
							if (growBookInfo.getImage_path() != null && !"".equals(growBookInfo.getImage_path())) {
								ediTimg.setText("编辑");
								// Resources are reached through the adapter's context, so the cast
								// requires that context to be a ContextWrapper.
								Drawable drawable = ((android.content.ContextWrapper) mContext).getBaseContext()
										.getResources().getDrawable(R.color.grow_green);
								ediTimg.setBackgroundDrawable(drawable);
								ediTimg.getBackground().setAlpha(200);

							} else {
								ediTimg.setText("制作");
								Drawable drawable = ((android.content.ContextWrapper) mContext).getBaseContext()
										.getResources().getDrawable(R.color.grow_blue);
								ediTimg.setBackgroundDrawable(drawable);
								ediTimg.getBackground().setAlpha(200);
							}

							// Does the same as tapping the cover, so the label and the image both
							// open the editor.
							ediTimg.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									if (!(themeGrowCreateRecord == null || themeGrowCreateRecord.getAlbum_list() == null
											|| themeGrowCreateRecord.getAlbum_list().size() <= 0)) {
										Intent intent = new Intent(StudentGrowBookListActivity.this,
												MakeGrowBookActivity.class);
										intent.putExtra("TempLateInfo", growBookInfo);
										intent.putExtra("themeGrowCreateRecord", themeGrowCreateRecord);
										intent.putExtra("growListRecord", growListRecord);
										startActivity(intent);
									}
								}
							});

							// Prefers the saved work's thumbnail and falls back to the template's
							// thumbnail. A path containing "http" anywhere is used as given; any
							// other path, such as "a/b.jpg", is appended to the static host
							// prefix.
							String imgPath=growBookInfo.getImage_thumb();
							if(imgPath==null||"".equals(imgPath)){
								imgPath=growBookInfo.getTemplate_path_thumb();
							}
							String uri;
							if(imgPath!=null&&!"".equals(imgPath)&&imgPath.indexOf("http")>-1){
								uri=imgPath;
							}else{
								uri = "http://static.growbook.example/" + imgPath;
							}
							// Tagging the view with its URI ties the image view to the image being
							// loaded. Each cover is set to a third of the screen width, which
							// gives about three covers per row.
							coverImg.setTag(uri);
							coverImg.getLayoutParams().width = UIUtil.getScreenWidth(getApplicationContext()) / 3;
							ImageLoaderUtils.displayNetImage(uri,
									coverImg,new AnimateFirstDisplayListener());
						}
					};
					horizontalListView.setAdapter(StudentGrowBookListActivity.this, growTempletAdapter);
				}
			};
			m_listview.setAdapter(themeListAdapter);
		} else {
			organizeList.clear();
			opeateDateList(themeGrowCreateRecord.getAlbum_list(), organizeList);
			themeListAdapter.notifyDataSetChanged();
		}

	}

	/**
	 * 过滤出允许家长使用的模板，并只保留含有模板的分组
	 */
	private void opeateDateList(List<GrowListRecord> tempList, List<GrowListRecord> newList) {
		new ArrayList<GrowListRecord>();
		try {
			// Clearing first means repeated calls never duplicate groups. The groups in tempList
			// are changed in place. For example, a group whose templates have allow_parent "1",
			// "0", "1" keeps two; a group whose templates are all "0" gets an empty list and is
			// left out of newList.
			newList.clear();
			if (!(tempList == null || tempList.size() <= 0)) {
				int icount = tempList.size();
				for (int i = 0; i < icount; i++) {
					GrowListRecord record = tempList.get(i);
					if (!(record == null || record.getList() == null || record.getList().size() <= 0)) {
						List<GrowCreateRecord> samlist = new ArrayList<GrowCreateRecord>();
						int jcount = record.getList().size();
						for (int j = 0; j < jcount; j++) {
							GrowCreateRecord smallRecord = record.getList().get(j);
							if ("1".equals(smallRecord.getAllow_parent())) {
								samlist.add(smallRecord);
							}
						}
						if (!(samlist == null || samlist.size() <= 0)) {
							tempList.get(i).setList(samlist);
						} else {
							tempList.get(i).setList(new ArrayList<GrowCreateRecord>());
						}
					}
				}
				// Second pass: only groups that still hold at least one template are copied into
				// newList, in their original order.
				if (!(tempList == null || tempList.size() <= 0)) {
					int tempCount = tempList.size();
					for (int k = 0; k < tempCount; k++) {
						if (!(tempList.get(k).getList() == null || tempList.get(k).getList().size() <= 0)) {
							newList.add(tempList.get(k));
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onDestroy() {
		// This Cache list is static and outlives the screen, so it is emptied here. The database
		// opened in initVar is closed after that.
		Cache.sChosenLocalImageInfoList.clear();
		if (sqlitedb != null) {
			sqlitedb.close();
		}
		super.onDestroy();
	}

	private void initView() throws Exception {
		mNameTextView = (TextView) findViewById(R.id.tlt_name);
		if (mStudentInfo != null) {
			mNameTextView.setText(mStudentInfo.getUname());
		}
		mPtrFrame = (PtrFrameLayout) findViewById(R.id.pullList);
		m_listview = (NestHorizontalListView) findViewById(R.id.listview);

		mBackButton = (ImageButton) findViewById(R.id.btn_back);
		mBackButton.setOnClickListener(this);
		// The nested list reports through this listener whether a pull may start; the value is
		// stored in isCanPull for checkCanDoRefresh.
		m_listview.setOnScrollListener(new NestHorizontalListView.OnScrollListener() {
			@Override
			public void onScroll(boolean isPull) {
				isCanPull = isPull;
			}
		});
		initPullView();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// A relaunch with "refresh" set to true reloads through the pull frame. setIntent is not
		// called, so getIntent() still returns the launching intent, and the grow_id fallback in
		// onRefreshBegin reads the original extra.
		boolean isToRefresh = intent.getBooleanExtra("refresh", false);
		if (isToRefresh) {
			if (NetworkHelper.isNetworkAvailable(getApplicationContext())) {
				mPtrFrame.autoRefresh();
			} else {
				mHandler.sendEmptyMessage(HANDLE_NET_NOT_AVAILABLE);
			}
		}
	}

	private void initVar() throws Exception {
		mUser = UserUtil.getmUser();
		mUserId = mUser.getUserid();
		mid = mUser.getMid();

		myOpenHelper = new DataHelper(this);
		// One writable connection serves the whole screen: the worker-thread material inserts, the
		// local paged reads, and closing in onDestroy.
		sqlitedb = myOpenHelper.getWritableDatabase();

		continue_create_flag = getIntent().getStringExtra("continue_create_flag");
		themeGrowCreateRecord = (ThemeGrowCreateRecord) getIntent().getSerializableExtra("familyGrowTemplate");
		// When continuing a book, the grow id comes straight from the extras. Otherwise it comes
		// from the serialized "familyGrowTemplate" record, which must then be present.
		if ("1".equals(continue_create_flag)) {
			grow_id = getIntent().getStringExtra("grow_id");
		} else {
			grow_id = themeGrowCreateRecord.getGrow_id();
		}
	}

	private void bindView() throws Exception {

	}

	/**
	 * Created as a field while the activity is built, so it is tied to the main thread. The
	 * network callbacks and worker threads post here to touch the UI. After any message, a running
	 * refresh is completed.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				// 作品素材获取成功
				case 626058: {
					// Only keeps the parsed material result; no view is updated from it.
					reqGrowMaterialResult = (GrowMaterialResult) msg.obj;

				}
					break;
				// 模板列表获取成功
				case 626053: {
					ThemeGrowTemplate themeGrowTemplate = (ThemeGrowTemplate) msg.obj;
					// Only the first data record is shown. The material request is chained after
					// the list is built, so materials are fetched only once a template response
					// arrives.
					if (null != themeGrowTemplate && null != themeGrowTemplate.getData()
							&& themeGrowTemplate.getData().size() > 0 && null != themeGrowTemplate.getData().get(0)) {
						themeGrowCreateRecord = themeGrowTemplate.getData().get(0);
						loadTemplateList(themeGrowCreateRecord);
						
					}
					// 作品素材
					searchGrowMaterialList();

				}
					break;
				// 服务端返回错误信息
				case 626055: {
					String messages = (String) msg.obj;
					// 停止刷新动画
					ProgressDialogUtil.stopProgressBar();
					Toast.makeText(StudentGrowBookListActivity.this, messages, Toast.LENGTH_LONG).show();
				}
					break;
				// 网络异常
				case 626001: {
					String messages = (String) msg.obj;
					// 停止刷新动画
					ProgressDialogUtil.stopProgressBar();
					Toast.makeText(StudentGrowBookListActivity.this,"网络异常", Toast.LENGTH_LONG).show();
				}
					break;

				default:
					break;
				}
				if (mPtrFrame.isRefreshing()) {
					mPtrFrame.refreshComplete();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		};

	};

	/**
	 * Serializes the given object with Gson into the JSON request body. Parsing and database
	 * writes happen on a new thread so they stay off the main thread. When offline, it shows a
	 * toast and falls back to the local page at pageIndex.
	 */
	private void requestGrowMaterial(Object object) {
		if (NetworkHelper.isNetworkAvailable(getApplicationContext())) {
			String entryStr = new Gson().toJson(object);
			try {
				JSONObject json = new JSONObject(entryStr);
				HttpUtils.loadJson2Post(this, "http://v1.growbook.example/api/client.php?action=grow:decoration_list", json, new HttpUtils.OnHttpListener() {
					@Override
					public <T> void onResponseJson(T response) {
						new Thread(new Runnable() {
							@Override
							public void run() {
								try {
									if (response != null) {
										Gson gson = new Gson();
										JSONObject jsonObject = (JSONObject) response;
										// getString throws if "result" is missing; that exception
										// is caught below and no message is sent.
										String result = jsonObject.getString("result");
										if (result != null && result.equals("0")) {
											String str = null;
											try {
												// The body is URL-decoded as UTF-8 before Gson maps
												// it.
												str = URLDecoder.decode(response.toString(), "UTF-8");
											} catch (UnsupportedEncodingException e) {
												e.printStackTrace();
											}
											GrowMaterialResult growMaterialResult = gson.fromJson(str,
													GrowMaterialResult.class);
											if (growMaterialResult.getData() != null
													&& growMaterialResult.getData().getList() != null
													&& growMaterialResult.getData().getList().size() > 0) {
												// Materials are saved locally only when the response
												// carries a non-empty list. The result is still
												// forwarded either way.
												insertGrowMaterialInfo(growMaterialResult.getData().getList());
											}
											Message msg = mHandler.obtainMessage(
													626058,
													growMaterialResult);
											mHandler.sendMessage(msg);
										} else {
											// Any result other than "0" is treated as a server
											// error, and its "message" text is shown through the
											// handler's 626055 toast case.
											String message = jsonObject.getString("message");
											Message msg = mHandler.obtainMessage(
													626055, message);
											mHandler.sendMessage(msg);
										}
									} else {
										Message msg = mHandler.obtainMessage(626001);
										mHandler.sendMessage(msg);
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}).start();
					}

					@Override
					public void onHttpFail(VolleyError error) {
						Message msg = mHandler.obtainMessage(626001);
						mHandler.sendMessage(msg);
					}
				});
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		} else {
			Toast.makeText(getApplicationContext(), "网络不可用！", Toast.LENGTH_LONG).show();
			searchLocalMaterial(pageIndex);
		}
	}

	/**
	 * 拉取作品素材
	 */
	private void searchGrowMaterialList() {
		try {
			// The request body is a GrowMaterialResult built from the current pageIndex and mid,
			// then serialized by requestGrowMaterial.
			GrowMaterialResult growMaterialResult = new GrowMaterialResult(pageIndex, 500, mid);
			requestGrowMaterial(growMaterialResult);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 从本地数据库分页读取作品素材（每页20条）
	 * 
	 * @param tempPageIndex
	 */
	public void searchLocalMaterial(final int tempPageIndex) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String userId = mUser.getUserid();
					final String sql = "SELECT COUNT(*) FROM GrowMaterial where teacherId=?";
					final String[] selectionArgs = new String[] { userId };
					Cursor cursor = sqlitedb.rawQuery(sql, selectionArgs);
					if (cursor != null && cursor.moveToNext()) {
						int count = cursor.getInt(0);
						// pageCount is the row count divided by 20, rounded up: 40 rows give 2
						// pages and 45 rows give 3.
						if (count % 20 == 0) {
							pageCount = count / 20;
						} else {
							pageCount = count / 20 + 1;
						}
					}
					// Page 1 starts at row offset 0 and page 3 at offset 40. A page index below 1
					// is clamped to offset 0.
					int currentRecordPostion = (tempPageIndex - 1) * 20;
					if (currentRecordPostion < 0) {
						currentRecordPostion = 0;
					}

					String sql1 = "SELECT * FROM GrowMaterial where  teacherId =? order by _id desc limit ?,?";
					// Rows are matched on teacherId, which insertGrowMaterialInfo fills with
					// mUserId, so only materials saved for the current user come back.
					String[] selectionArgs1 = new String[] { userId, currentRecordPostion + "", "20" };
					if (cursor != null) {
						cursor.close();
					}
					cursor = sqlitedb.rawQuery(sql1, selectionArgs1);
					List<GrowMaterial> growMaterialList = new ArrayList<GrowMaterial>();
					while (cursor.moveToNext()) {
						GrowMaterial growMaterial = new GrowMaterial();
						growMaterial.setTeacherId(userId);
						growMaterial.setId(cursor.getString(cursor.getColumnIndex("id")));
						growMaterial.setTitle(cursor.getString(cursor.getColumnIndex("title")));
						growMaterial.setImage_url(cursor.getString(cursor.getColumnIndex("image_url")));
						growMaterial.setLabel(cursor.getString(cursor.getColumnIndex("label")));
						growMaterial.setCreate_time(cursor.getString(cursor.getColumnIndex("create_time")));
						growMaterialList.add(growMaterial);
					}
					cursor.close();
					Message msg = mHandler.obtainMessage(626057,
							growMaterialList);
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * 将作品素材写入本地数据库
	 * 
	 * @param list
	 */
	public void insertGrowMaterialInfo(List<GrowMaterial> list) {
		try {
			if (list != null && list.size() > 0) {
				for (int i = 0; i < list.size(); i++) {
					sqlitedb.delete("GrowMaterial", "id = ?", new String[] { list.get(i).getId() });
				}
				for (int i = 0; i < list.size(); i++) {
					// Each item is stamped with the current user id so searchLocalMaterial's
					// teacherId filter finds it.
					list.get(i).setTeacherId(mUserId);
					ContentValues dynamicCv = new ContentValues();
					createContentValues(dynamicCv, list.get(i));
					sqlitedb.insert("GrowMaterial", null, dynamicCv);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fills exactly the columns that searchLocalMaterial reads back. A null material leaves the
	 * values empty.
	 */
	private void createContentValues(ContentValues dynamicCv, GrowMaterial growMaterial) {
		try {
			if (growMaterial != null) {
				dynamicCv.put("teacherId", growMaterial.getTeacherId());
				dynamicCv.put("id", growMaterial.getId());
				dynamicCv.put("title", growMaterial.getTitle());
				dynamicCv.put("image_url", growMaterial.getImage_url());
				dynamicCv.put("label", growMaterial.getLabel());
				dynamicCv.put("create_time", growMaterial.getCreate_time());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			// Same routing as onBackPressed: finish when flag is "0", otherwise return to an
			// existing GrowBookListActivity, clearing the screens above it.
			if ("0".equals(flag)) {
				this.finish();
			} else {
				Intent intent = new Intent(this, GrowBookListActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
			}
			flag = "0";
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// In both branches super.onBackPressed() still runs afterwards, so this screen finishes
		// even after starting GrowBookListActivity.
		if ("0".equals(flag)) {
			this.finish();
		} else {
			Intent intent = new Intent(this, GrowBookListActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
		}
		flag = "0";
		super.onBackPressed();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// No request code has a case, so any result delivered to this screen is ignored.
		switch (requestCode) {
		default:
			break;
		}

	}
}
