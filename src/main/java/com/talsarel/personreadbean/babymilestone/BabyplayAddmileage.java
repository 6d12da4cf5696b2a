/*
 * Lets the user name a growth album built from selected photos and short videos, shows the
 * selection in a pager, and then creates the album or updates an existing one on the server.
 * initvar reads the selection and album data from the launching intent; the rename flow also
 * fetches the album's items from the server. Network callbacks and a background thread report back
 * through mHandler, which runs on the main thread and redraws the pager, shows toasts, or opens
 * the share screen. The confirm button strips whitespace from the name, then calls the create
 * request when id is empty and the update request otherwise.
 */
package com.talsarel.personreadbean.babymilestone;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.talsarel.personreadbean.BaseActivity;
import com.talsarel.personreadbean.R;
import com.talsarel.personreadbean.babymilestone.bean.BabyMileageInfo;
import com.talsarel.personreadbean.common.PictureBrowser.ImgPagerAdapter;
import com.talsarel.personreadbean.common.helper.HttpUtils;
import com.talsarel.personreadbean.common.pojo.PhotoInfo;
import com.talsarel.personreadbean.common.ro.MileageRo;
import com.talsarel.personreadbean.common.util.FamilyOperateUtil;
import com.talsarel.personreadbean.common.util.Md5Util;
import com.talsarel.personreadbean.common.util.NetworkHelper;
import com.talsarel.personreadbean.common.util.PreferencesHelper;
import com.talsarel.personreadbean.common.util.ProgressDialogUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * Screen for confirming the selected media and album title before creating or updating a
 * short-video growth album.
 */
@SuppressLint("HandlerLeak")
public class BabyplayAddmileage extends BaseActivity implements View.OnClickListener {
	// 创建小视频成长相册成功
	private static final int REQUEST_CREATE_BABYPLAY_MILEAGE_YES = 1;
	// 创建小视频成长相册数据为空
	private static final int REQUEST_CREATE_BABYPLAY_MILEAGE_NO = 0;

	// 更新小视频成长相册数据成功
	private static final int REQUEST_UPDATE_BABYPLAY_MILEAGE_YES = 2;

	/**
	 * 返回按钮
	 */
	@ViewInject(R.id.back_bt)
	private ImageButton mback;
	/**
	 * 确定按钮
	 */
	@ViewInject(R.id.up_ok)
	private Button mUp_ok;
	/**
	 * 页面标题
	 */
	@ViewInject(R.id.title)
	private TextView mtitle;

	/**
	 * 小视频名称
	 */
	@ViewInject(R.id.et_themeName)
	private EditText mEt_themeName;
	/**
	 * viewpager
	 */
	@ViewInject(R.id.pager)
	private ViewPager mPager;

	/**
	 * 当前页/总页数
	 */
	@ViewInject(R.id.num_tv)
	private TextView mnum_tv;

	/**
	 * 显示总内容
	 */
	@ViewInject(R.id.contexttv)
	private TextView contexttv;

	/**
	 * 显示content内容
	 */
	@ViewInject(R.id.content)
	private TextView mcontent;
	/**
	 * 选择存放的pageLay
	 */
	@ViewInject(R.id.pagerLay)
	private RelativeLayout pagerLay;

	/**
	 * 选择的照片和小视频
	 */
	private List<PhotoInfo> selectPhotoInfos = new ArrayList<PhotoInfo>();

	/**
	 * List actually shown in the pager and sent by the update request; initvar points it at the
	 * same list object as selectPhotoInfos when the intent carries a non-empty selection.
	 */
	private List<PhotoInfo> selectPhotoInfos1 = new ArrayList<PhotoInfo>();
	/**
	 * 小视频个数
	 */
	private int vediocount = 0;
	/**
	 * 成长小视频相册ID
	 **/
	private String id = "";

	/**
	 * 成长视频相册名称
	 **/
	private String title = "";

	/**
	 * When equal to "rename", the album's items are loaded from the server and the update request
	 * takes album_id from the intent instead of from mileagePhotoRo.
	 */
	private String flag = "";
	/**
	 * 成长相册ID
	 */
	private String albumid = "";
	/**
	 * 成长小视频相册名称
	 **/
	private String namecontent = "";
	/**
	 * Read from the "mile" intent extra; the create request and the non-rename update request read
	 * its album id, so a missing extra throws inside their try blocks and they show the failure
	 * toast.
	 */
	private MileageRo mileagePhotoRo;
	private BabyMileageInfo babyMileageInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_babyplay_add_mileage);
		// Injection must run after setContentView and before initvar, because initvar writes to
		// the injected views.
		ViewUtils.inject(this);
		initvar();
		bindview();

	}

	private void initvar() {

		mtitle.setText("确定照片/小视频");
		selectPhotoInfos = (List<PhotoInfo>) this.getIntent().getSerializableExtra("selectPhotoInfos");
		flag = this.getIntent().getStringExtra("flag");
		id = this.getIntent().getStringExtra("id");
		title = this.getIntent().getStringExtra("title");
		albumid = this.getIntent().getStringExtra("Album_id");
		mileagePhotoRo = (MileageRo) this.getIntent().getSerializableExtra("mile");
		// The title from the "mile" extra wins over the plain "title" extra; when neither is set,
		// the field stays empty.
		if (mileagePhotoRo != null && !TextUtils.isEmpty(mileagePhotoRo.getName())) {
			mEt_themeName.setText(mileagePhotoRo.getName());
		} else if (!TextUtils.isEmpty(title)) {

			mEt_themeName.setText(title);
		}
		if (!TextUtils.isEmpty(flag) && flag.equals("rename")) {
			requestMileById(id);
		}
		// Queues a pager redraw instead of drawing directly, so the first layout happens through
		// the same handler path as later server results.
		if (selectPhotoInfos != null && selectPhotoInfos.size() > 0) {
			selectPhotoInfos1 = selectPhotoInfos;
			mHandler.sendMessage(mHandler.obtainMessage(626094));
		}
	}

	/**
	 * Turns each "detail" entry into a PhotoInfo and appends it to selectPhotoInfos1. This runs on
	 * the background thread started in requestMileById, so the list itself is only changed inside
	 * posts to the main-thread handler. jsonObjectDetail is not read here.
	 */
	private void operateDate(JSONObject jsonObjectDetail, JSONArray myArrays) {
		try {
			if (myArrays != null && myArrays.size() > 0) {
				int count = myArrays.size();
				for (int i = 0; i < count; i++) {
					JSONObject jsonObj = myArrays.getJSONObject(i);
					if (jsonObj != null) {
						PhotoInfo phont = new PhotoInfo();
						String picPath = FamilyOperateUtil.getJsonString(jsonObj.get("path"));
						String thumb = FamilyOperateUtil.getJsonString(jsonObj.get("thumb"));
						String photo_id = FamilyOperateUtil.getJsonString(jsonObj.get("photo_id"));
						String type = FamilyOperateUtil.getJsonString(jsonObj.get("type"));
						// A non-null path that lacks "http:" gets the static host prefix; for
						// example "a/b.jpg" becomes the host URL followed by "a/b.jpg". A null
						// path stays null.
						if ((picPath == null || !picPath.contains("http:")) && picPath != null
								&& !picPath.contains("http:"))
							picPath = "http://static.babyalbum.example/" + picPath;
						if ((thumb == null || !thumb.contains("http:")) && thumb != null
								&& !thumb.contains("http:"))
							thumb = "http://static.babyalbum.example/" + thumb;
						phont.setPhoto_path(picPath);
						phont.setPhoto_thumb(thumb);
						phont.setPhoto_id(photo_id);
						phont.setType(type);
						final PhotoInfo item = phont;
						// Posting and then sending on the same handler keeps FIFO order, so each
						// add runs before the redraw message queued right after it.
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								selectPhotoInfos1.add(item);
							}
						});
					}
					// Sent once per array entry, so the pager is rebuilt after every entry is
					// appended. It is sent even when the entry is null.
					mHandler.sendMessage(mHandler.obtainMessage(626094));
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * Created in a field initializer on the main thread, so handleMessage runs on the main looper
	 * no matter which thread sends the message.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// 取消进度条
			ProgressDialogUtil.stopProgressBar();
			switch (msg.what) {

			// 网络异常
			case 626001:
				showToast("网络异常");
				break;

			// msg.obj is the ret_data object from the create response. Its id and url go to the
			// share screen, along with the cleaned title from onClick.
			case REQUEST_CREATE_BABYPLAY_MILEAGE_YES: {
				/**
				 * 创建成功后跳转到分享页面
				 */
				showToast("添加成功");
				JSONObject jsonObject = (JSONObject) msg.obj;
				Intent i = new Intent(BabyplayAddmileage.this, MakeOverShareActivity.class);
				i.putExtra("id", jsonObject.optString("id"));
				i.putExtra("createUrl", jsonObject.optString("url"));
				i.putExtra("Flagby", BabyplayAddmileage.this.getIntent().getStringExtra("Flagby"));
				i.putExtra("mileageName", namecontent);
				startActivity(i);
			}

				break;

			case REQUEST_UPDATE_BABYPLAY_MILEAGE_YES: {
				/**
				 * 修改成功后跳转到分享页面
				 */
				showToast("修改成功");
				JSONObject jsonObject = (JSONObject) msg.obj;
				Intent intent = new Intent(BabyplayAddmileage.this, MakeOverShareActivity.class);
				intent.putExtra("id", jsonObject.optString("id"));
				intent.putExtra("createUrl", jsonObject.optString("url"));
				intent.putExtra("Flagby", BabyplayAddmileage.this.getIntent().getStringExtra("Flagby"));
				intent.putExtra("mileageName", namecontent);
				startActivity(intent);

			}

				break;

			// 加载本地数据成功
			case 626094:
				// Rebuilds the pager from selectPhotoInfos1 and counts the items whose type is "1"
				// as videos. The URL rewrites are safe to repeat on later redraws: a thumbnail
				// that was prefixed no longer starts with "/thumbnail", and a photo path that was
				// prefixed now starts with "http".
				if (selectPhotoInfos1 != null && selectPhotoInfos1.size() > 0) {
					int icount = selectPhotoInfos1.size();
					vediocount = 0;
					for (int i = 0; i < icount; i++) {
						String type = selectPhotoInfos1.get(i).getType();
						if ("1".equals(type))// 表示小视频
						{
							vediocount += 1;
							// Only video thumbnails that begin with "/thumbnail" get the host
							// prefix; other thumbnails are kept as they are.
							if (selectPhotoInfos1.get(i).getPhoto_thumb().startsWith("/thumbnail")) {
								String tempurl = selectPhotoInfos1.get(i).getPhoto_thumb();
								selectPhotoInfos1.get(i).setPhoto_thumb("http://static.babyalbum.example/" + tempurl);
							}
						} else// 照片
						{
							// Both branches pass the photo path through operateImgPath; only
							// relative paths then get the static host prefix.
							if (selectPhotoInfos1.get(i).getPhoto_path().startsWith("http")) {
								String pathurl = selectPhotoInfos1.get(i).getPhoto_path();
								pathurl = FamilyOperateUtil.operateImgPath(pathurl);
								selectPhotoInfos1.get(i).setPhoto_path(pathurl);
							} else {
								String pathurl = selectPhotoInfos1.get(i).getPhoto_path();
								pathurl = FamilyOperateUtil.operateImgPath(pathurl);
								selectPhotoInfos1.get(i).setPhoto_path("http://static.babyalbum.example/" + pathurl);
							}
						}

					}
					pagerLay.setVisibility(View.VISIBLE);
					mnum_tv.setVisibility(View.VISIBLE);
					// For example, 5 items with 2 videos give "1/5" and a summary of 3 photos and
					// 2 videos.
					mnum_tv.setText("1/" + selectPhotoInfos1.size());
					contexttv.setText("已经添加了" + (selectPhotoInfos1.size() - vediocount) + "张照片" + "/" + vediocount + "个小视频");
					ImgPagerAdapter pagerAdapter = new ImgPagerAdapter(BabyplayAddmileage.this, mPager,
							selectPhotoInfos1);
					mPager.setAdapter(pagerAdapter);

					mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
						@Override
						public void onPageSelected(int position) {
							// ViewPager positions start at 0, so page index 2 is shown as "3/5".
							position = position + 1;
							// 更新底部指示器状态
							mnum_tv.setText(position + "/" + selectPhotoInfos1.size());
						}

						@Override
						public void onPageScrolled(int arg0, float arg1, int arg2) {

						}

						@Override
						public void onPageScrollStateChanged(int arg0) {

						}
					});

				} else {
					pagerLay.setVisibility(View.INVISIBLE);
					showToast("没有选择的照片");
				}
				break;

			}

		};
	};

	/**
	 * Fetches the album's stored items for the rename flow. The request body is built from the id
	 * field, not from the mileageId parameter. When no network is available, nothing is sent and
	 * no message is queued.
	 */
	private void requestMileById(String mileageId) {
		try {
			if (NetworkHelper.isNetworkAvailable(this)) {
				String requestMileageBatchMsg = Md5Util.organizeMileMsg(id);
				HttpUtils.loadJsonStringPost(BabyplayAddmileage.this, "http://interface.babyalbum.example/mycen/interface3.0/mileage", requestMileageBatchMsg,
						"getMileagePlayById", new HttpUtils.OnHttpListener() {
							@Override
							public <T> void onResponseJson(T response) {

								// The response is parsed on a new thread, so the JSON work runs
								// off the main thread. Results go back only through mHandler.
								new Thread(new Runnable() {
									@Override
									public void run() {
										try {

										if (response != null) {
											JSONObject jsonObject = JSONObject.fromObject(response);
											String ret_code = jsonObject.getString("ret_code");
											if ("0000".equals(ret_code)) {
												if (jsonObject.get("ret_data") != null) {
													JSONObject jsonObjectDetail = jsonObject.getJSONObject("ret_data");
													JSONArray myArrays = jsonObjectDetail.getJSONArray("detail");
													// On success, operateDate appends the items and
													// queues the redraws. A missing ret_data sends what
													// 626 with the server's ret_msg, which only
													// dismisses the dialog.
													operateDate(jsonObjectDetail, myArrays);
												} else {

													String retMsg = jsonObject.getString("ret_msg");
													Message msg = mHandler
															.obtainMessage(626, retMsg);
													mHandler.sendMessage(msg);
												}
											} else {
												// 网络异常
												Message msg = mHandler
														.obtainMessage(626001);
												mHandler.sendMessage(msg);
											}
										} else {
											// 网络异常
											Message msg = mHandler.obtainMessage(626001);
											mHandler.sendMessage(msg);
										}
										// Sent after every parse path, including the error paths;
										// its only effect is dismissing the progress dialog.
										Message msg = mHandler.obtainMessage(5374771);
										mHandler.sendMessage(msg);
										} catch (Exception e) {
											e.printStackTrace();
											mHandler.sendEmptyMessage(626001);
										}
									}
								}).start();
							}

							@Override
							public void onHttpFail(VolleyError error) {
								Toast.makeText(BabyplayAddmileage.this,
										BabyplayAddmileage.this.getResources().getString(R.string.net_error),
										Toast.LENGTH_LONG).show();
								// The toast is shown directly because this failure callback is not
								// on the parse thread above.
								mHandler.sendEmptyMessage(5374771);
							}
						});
			}
		} catch (Exception e) {
			e.printStackTrace();
			mHandler.sendEmptyMessage(5374771);
		}

	}

	private void bindview() {
		mback.setOnClickListener(this);
		mUp_ok.setOnClickListener(this);
		mEt_themeName.addTextChangedListener(new EidtWather(mEt_themeName));

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.et_themeName:
			finish();
			break;
		case R.id.up_ok:// 确定
			// The value from getText().toString() is not null, so the null check below always
			// passes.
			namecontent = mEt_themeName.getText().toString();
			if (namecontent != null) {
				// "\s*" also matches whitespace inside the text, so every space is removed. For
				// example, " My  Baby \n" becomes "MyBaby".
				Pattern p = Pattern.compile("\\s*|\t|\r|\n");// 去除回车，换行等
				namecontent = p.matcher(namecontent).replaceAll("");
			}
			if (namecontent.length() == 0) {
				Toast.makeText(this, "请添加主题名称", Toast.LENGTH_SHORT).show();
			} else {
				// An id from the intent means the album already exists and is updated. An empty or
				// missing id creates a new album.
				if (id == null || "".equals(id)) {
					requestAddmileage(namecontent);// 创建成长相册
				} else {
					requestUpdatemileage(id, namecontent);// 修改成长相册
				}
			}

			break;
		case R.id.back_bt:// 返回
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 修改小视频成长相册
	 */
	private void requestUpdatemileage(String id, String namecontent) {
		try {
			if (NetworkHelper.isNetworkAvailable(this)) {
				ProgressDialogUtil.startProgressBar(this, "请求中...");
				JSONObject json = new JSONObject();
				json.put("title", namecontent);
				// Joins the photo ids with commas; for example, ids "a" and "b" give "a,b,", and
				// the substring below trims it to "a,b".
				String photo_ids = "";
				for (int i = 0; i < selectPhotoInfos1.size(); i++) {
					photo_ids += selectPhotoInfos1.get(i).getPhoto_id() + ",";
				}
				// With an empty selection, substring(0, -1) throws. The catch below then stops the
				// progress bar and shows the failure toast.
				photo_ids = photo_ids.substring(0, photo_ids.length() - 1);
				json.put("ckey", "updateMileagePlay");
				json.put("id", id);
				// In the rename flow mileagePhotoRo may be absent, so the album id comes from the
				// "Album_id" extra instead.
				if (!TextUtils.isEmpty(flag) && flag.equals("rename")) {
					json.put("album_id", albumid);
				} else {
					json.put("album_id", mileagePhotoRo.getAlbum_id());
				}
				json.put("photo_ids", photo_ids);
				String requeString = Md5Util.organizebabyplayUpdateMileage(json);
				HttpUtils.loadJsonStringPost(BabyplayAddmileage.this, "http://interface.babyalbum.example/mycen/interface3.0/mileage", requeString,
						"updateMileagePlay", new HttpUtils.OnHttpListener() {
							@Override
							public <T> void onResponseJson(T response) {
								// A null or empty response, any non-"0000" code, a missing
								// ret_data or an empty url is handled as the network-error
								// message.
								if (response == null || "".equals(response)) {
									mHandler.sendMessage(mHandler.obtainMessage(626001));
									return;
								}
								JSONObject jsonObject = JSONObject.fromObject(response);
								String ret_code = jsonObject.optString("ret_code");
								if ("0000".equals(ret_code)) {
									if (jsonObject.get("ret_data") != null) {
										JSONObject retData = (JSONObject) jsonObject.opt("ret_data");
										// Success requires a non-empty url, because the share
										// screen is opened with this url.
										if (!TextUtils.isEmpty(retData.optString("url"))) {
											mHandler.sendMessage(
													mHandler.obtainMessage(REQUEST_UPDATE_BABYPLAY_MILEAGE_YES, retData));
										} else {
											mHandler.sendMessage(
													mHandler.obtainMessage(626001));
										}
									} else {
										mHandler.sendMessage(
												mHandler.obtainMessage(626001));
									}

								} else {
									// 服务器异常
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
			ProgressDialogUtil.stopProgressBar();
			showToast("请求失败");
		}
	}

	/**
	 * 创建小视频成长相册
	 */
	private void requestAddmileage(String namecontent) {
		try {
			if (NetworkHelper.isNetworkAvailable(this)) {
				ProgressDialogUtil.startProgressBar(this, "请求中...");
				JSONObject json = new JSONObject();
				json.put("ckey", "createMileagePlay");
				json.put("album_id", mileagePhotoRo.getAlbum_id());
				json.put("title", namecontent);
				String photo_ids = "";
				// Reads the list received from the intent rather than selectPhotoInfos1; when that
				// selection was non-empty, both names refer to the same list.
				for (int i = 0; i < selectPhotoInfos.size(); i++) {
					photo_ids += selectPhotoInfos.get(i).getPhoto_id() + ",";
				}
				// Trims the trailing comma, as in the update request. An empty or missing
				// selection throws here and ends in the failure toast.
				photo_ids = photo_ids.substring(0, photo_ids.length() - 1);
				json.put("photo_ids", photo_ids);
				String requeString = Md5Util.organizebabyplayCreateMileage(json);
				HttpUtils.loadJsonStringPost(BabyplayAddmileage.this, "http://interface.babyalbum.example/mycen/interface3.0/mileage", requeString,
						"createMileagePlay", new HttpUtils.OnHttpListener() {
							@Override
							public <T> void onResponseJson(T response) {
								if (response == null || "".equals(response)) {
									mHandler.sendMessage(mHandler.obtainMessage(626001));
									return;
								}
								JSONObject jsonObject = JSONObject.fromObject(response);
								String ret_code = jsonObject.optString("ret_code");
								if ("0000".equals(ret_code)) {
									if (jsonObject.get("ret_data") != null) {
										JSONObject jsonObject2 = (JSONObject) jsonObject.opt("ret_data");

										// Success here depends on ret_data having an id. The url
										// is not checked before the share screen is opened.
										if (!TextUtils.isEmpty(jsonObject2.optString("id"))) {
											mHandler.sendMessage(
													mHandler.obtainMessage(REQUEST_CREATE_BABYPLAY_MILEAGE_YES, jsonObject2));
										} else {
											// What 0 has no case in the handler, so this path only
											// dismisses the progress dialog and shows no message.
											mHandler.sendMessage(mHandler.obtainMessage(REQUEST_CREATE_BABYPLAY_MILEAGE_NO));
										}

									} else {
										mHandler.sendMessage(mHandler.obtainMessage(REQUEST_CREATE_BABYPLAY_MILEAGE_NO));
									}

								} else {
									// 服务器异常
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
			ProgressDialogUtil.stopProgressBar();
			showToast("请求失败");
		}

	}

	/**
	 * Keeps the bound EditText limited to what PreferencesHelper.stringFilter lets through, and
	 * rewrites the field while the user types.
	 */
	public class EidtWather implements TextWatcher {
		private EditText editText;

		public EidtWather(EditText editText) {
			this.editText = editText;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			try {
				String editable = editText.getText().toString();
				String filtered = PreferencesHelper.stringFilter(editable.toString());
				// setText calls onTextChanged again. The rewrite stops once the text is equal to
				// its filtered form.
				if (!editable.equals(filtered)) {
					editText.setText(filtered);
					// Moves the cursor to the end, because setText resets the selection.
					editText.setSelection(filtered.length());// 新字符串总长度
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	}

}
