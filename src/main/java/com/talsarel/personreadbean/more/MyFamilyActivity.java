/*
 * Shows the signed-in user's family: the first six members returned by the server fill fixed
 * portrait slots, and the rest fill a grid whose first tile is an empty add entry. Each network
 * call (get all, add or modify, delete) posts a signed JSON body, parses the reply on a new worker
 * thread and hands the outcome to mHandler, which stops the progress bar and updates the lists and
 * adapter on the main thread. Members are viewed and edited in a DailogMyFamily whose
 * FamilyListener callbacks lead back into these requests, the contact picker or the avatar flow.
 * The avatar flow runs through onActivityResult: pick or capture, crop to a temp file, save as
 * JPEG, upload, and for an existing member re-save it with the new face URL.
 * updateFamilyMemberInfo, type, pos and dialog are shared state, set before a request and read
 * again when its reply arrives.
 */
package com.talsarel.personreadbean.more;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.talsarel.personreadbean.BaseActivity;
import com.talsarel.personreadbean.R;
import com.talsarel.personreadbean.adapter.FamilyGridAdpter;
import com.talsarel.personreadbean.asyncTask.FileUploadMoreTask;
import com.talsarel.personreadbean.asyncTask.entiry.ParmsEntity;
import com.talsarel.personreadbean.asyncTask.interf.UploadFileMoreTaskListener;
import com.talsarel.personreadbean.common.Cache;
import com.talsarel.personreadbean.common.helper.HttpUtils;
import com.talsarel.personreadbean.common.localpic.ImageDisplayActivity;
import com.talsarel.personreadbean.common.pojo.FamilyGetAllMemberResponse;
import com.talsarel.personreadbean.common.pojo.FamilyMemberInfo;
import com.talsarel.personreadbean.common.ro.UploadFileParmVo;
import com.talsarel.personreadbean.common.util.FileUtils;
import com.talsarel.personreadbean.common.util.Md5Util;
import com.talsarel.personreadbean.common.util.NetworkHelper;
import com.talsarel.personreadbean.common.util.PreferencesHelper;
import com.talsarel.personreadbean.common.util.ProgressDialogUtil;
import com.talsarel.personreadbean.common.util.StorageUtils;
import com.talsarel.personreadbean.common.util.UserUtil;
import com.talsarel.personreadbean.common.view.MyGridView;
import com.talsarel.personreadbean.common.view.RoundImageView;
import com.talsarel.personreadbean.constant.FamilyConstant;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * Acts as its own click listener and as the upload task's listener, so both view taps and upload
 * replies land in this class.
 */
public class MyFamilyActivity extends BaseActivity implements View.OnClickListener, UploadFileMoreTaskListener {

	/**
	 * The signed-in user's own avatar, filled in bindView from the cached user.
	 */
	@ViewInject(R.id.babyFace)
	private RoundImageView m_face;
	/**
	 * The six fixed portrait slots; onClick maps them to fixedfamilyList indices: father 0, mather
	 * 1, yeye 2, nainai 3, waigong 4, waipo 5.
	 */
	@ViewInject(R.id.yeye)
	private ImageView m_yeye;
	@ViewInject(R.id.father)
	private ImageView m_father;
	@ViewInject(R.id.nainai)
	private ImageView m_nainai;
	@ViewInject(R.id.mather)
	private ImageView m_mather;
	@ViewInject(R.id.waipo)
	private ImageView m_waipo;
	@ViewInject(R.id.waigong)
	private ImageView m_waigong;

	@ViewInject(R.id.title)
	private TextView m_title;
	@ViewInject(R.id.back_bt)
	private ImageButton m_back_bt;
	@ViewInject(R.id.right_bt)
	private ImageButton m_right_bt;
	/**
	 * The member dialog currently in use; grid taps replace it with a new instance, fixed-slot
	 * taps reuse it, and mHandler and onActivityResult always act on whichever instance is
	 * current.
	 */
	private DailogMyFamily dialog;
	@ViewInject(R.id.imageView1)
	private ImageView m_imageView1;
	@ViewInject(R.id.face_bg)
	private RelativeLayout m_face_bg;
	@ViewInject(R.id.linear)
	private LinearLayout m_linear;
	@ViewInject(R.id.linearBg)
	private RelativeLayout m_linearBg;
	@ViewInject(R.id.main)
	private RelativeLayout m_main;
	@ViewInject(R.id.edit)
	private TextView m_edit;
	@ViewInject(R.id.otherRelativesGridView)
	private MyGridView m_otherRelativesGridView;

	private FamilyGridAdpter familyGridAdpter;
	/**
	 * Grid position of the last tapped real member; REQUEST_DELETE_MEMBER removes otherFamilyList
	 * at this index once the server confirms.
	 */
	private int pos;

	/**
	 * Codes for messages sent to mHandler; they are separate from the activity request codes
	 * further down.
	 */
	private final int HANDLE_HTTP_ERROR = 404;
	private final int HANDLE_ERROR = 44;
	private final int REQUEST_ADD_MEMBER = 12;
	private final int REQUEST_DELETE_MEMBER = 13;
	private final int REQUEST_GET_ALL_MEMBER = 14;
	private final int REQUEST_NO_DATA = 15;
	private final int UPDATE_OTHER_FAMILY_UPDATE_DATA = 16;

	/**
	 * Holds up to six members in server order, indexed by the portrait slots.
	 */
	private List<FamilyMemberInfo> fixedfamilyList = new ArrayList<FamilyMemberInfo>();
	/**
	 * Full member list as last loaded; cleared and refilled on each REQUEST_GET_ALL_MEMBER.
	 */
	public List<FamilyMemberInfo> FamilyList = new ArrayList<FamilyMemberInfo>();

	/**
	 * Index 0 is always the placeholder add tile added in initData, so a grid position equals its
	 * index in this list.
	 */
	private List<FamilyMemberInfo> otherFamilyList = new ArrayList<FamilyMemberInfo>();
	/**
	 * When true, every grid entry has is_del set and tapping a real member deletes it instead of
	 * opening the dialog.
	 */
	private Boolean isEdit = false;
	/**
	 * Action name used both to build the signed header and as the HttpUtils request key; each
	 * request overwrites it.
	 */
	private String key;
	private String mUserId;
	/**
	 * Request type of the last add or modify call; "1" means modify an existing member, and
	 * mHandler reads it to pick the success toast.
	 */
	private String type;
	private String[] family = new String[] { "爸爸", "妈妈", "爷爷", "奶奶", "外公", "外婆" };
	/**
	 * File name under FamilyConstant.APP_DIR used both as the camera output and as the saved
	 * cropped avatar.
	 */
	private String picName = "family_face.jpg";
	private String mAlbum;
	/**
	 * Set only after saveMyBitmap has written the file without an exception, so it keeps the
	 * previous path on failure.
	 */
	private String resultImagePath = "";
	Bitmap photo;
	/**
	 * The member being edited; set by the addFmailyMerber and uploadFace callbacks and read by the
	 * add reply, the upload reply and REQUEST_ADD_MEMBER.
	 */
	private FamilyMemberInfo updateFamilyMemberInfo;

	/**
	 * Returns the field itself, so a caller holding it sees later reloads.
	 */
	public List<FamilyMemberInfo> getFamilyList() {

		return FamilyList;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_family);
		// Injection has to run before initData, because initData sets the adapter on the injected
		// grid view.
		ViewUtils.inject(this);
		initData();
		clickListener();
		bindView();
	}

	/**
	 * 监听
	 */
	private void clickListener() {

		// Each of these taps reaches onClick, which switches on the view id.
		m_father.setOnClickListener(this);
		m_mather.setOnClickListener(this);
		m_yeye.setOnClickListener(this);
		m_nainai.setOnClickListener(this);
		m_waigong.setOnClickListener(this);
		m_waipo.setOnClickListener(this);
		m_edit.setOnClickListener(this);
		m_back_bt.setOnClickListener(this);
		m_face.setOnClickListener(this);

	}

	/**
	 * 数据初始化
	 */
	private void initData() {
		// Clearing both lists lets initData run again after a child screen returns result code 11
		// without leaving duplicates.
		fixedfamilyList.clear();
		otherFamilyList.clear();

		FamilyMemberInfo fMemberInfo = new FamilyMemberInfo();
		// This empty member is the add tile at grid position 0.
		otherFamilyList.add(fMemberInfo);

		// 用户Id
		mUserId = UserUtil.getUser(MyFamilyActivity.this).getUserid();
		mAlbum = UserUtil.getUser(MyFamilyActivity.this).getAlbum_id();
		// Created here so that fixed-slot taps have a dialog before any grid tap has created one.
		dialog = new DailogMyFamily(MyFamilyActivity.this,
				R.style.loading_dialog);
		familyGridAdpter = new FamilyGridAdpter(MyFamilyActivity.this,
				otherFamilyList);
		// The adapter starts with only the placeholder; the request below fills the lists later
		// through REQUEST_GET_ALL_MEMBER.
		m_otherRelativesGridView.setAdapter(familyGridAdpter);
		// 从服务器获取数据
		requestGetFamilyMembers();
	}

	/**
	 * 绑定控件
	 */
	private void bindView() {
		PreferencesHelper
				.displayImage(m_face, UserUtil.getmUser().getFace(),
						MyFamilyActivity.this, 5,
						false);
		m_otherRelativesGridView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
											int position, long id) {
						// Position 0 is the add tile: edit mode is left first so no is_del flag
						// stays set, then a state-3 dialog opens on a blank member tied to mUserId
						// as baby_id.
						if (position == 0) {
							if (isEdit) {
								m_edit.setText("编辑");
								for (FamilyMemberInfo faMemberInfo : otherFamilyList) {
									faMemberInfo.setIs_del(false);
								}
								isEdit = false;
								familyGridAdpter.notifyDataSetChanged();
							}
							dialog = new DailogMyFamily(MyFamilyActivity.this,
									R.style.loading_dialog);
							FamilyMemberInfo fInfo = new FamilyMemberInfo();
							fInfo.setBaby_id(mUserId);
							dialog.setData(fInfo, familyListener, 3);
							dialog.show();
						} else {
							// Stored before the dialog or delete call so the delete reply removes
							// the tapped entry.
							pos = position;
							// Outside edit mode an existing member opens in a fresh state-2
							// dialog; in edit mode the tap sends a delete by id, and the list
							// changes only when the reply arrives.
							if (!isEdit) {
								dialog = new DailogMyFamily(
										MyFamilyActivity.this,
										R.style.loading_dialog);
								dialog.setData(otherFamilyList.get(position),
										familyListener, 2);
								dialog.show();
							} else {
								deleteFamilyMembers(otherFamilyList
										.get(position).getName(),
										otherFamilyList.get(position).getId());
								familyGridAdpter.notifyDataSetChanged();
							}
						}
					}
				});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Result code 22 is the same one onActivityResult passes on when a child screen returns
		// 11.
		case R.id.back_bt:
			// 设置返回码
			setResult(22);
			finish();
			break;
		case R.id.edit:
			// Flips is_del on every entry, placeholder included, and the adapter redraws the grid
			// from these flags.
			if (!isEdit) {
				m_edit.setText("取消");
				for (FamilyMemberInfo faMemberInfo : otherFamilyList) {
					faMemberInfo.setIs_del(true);
				}
				isEdit = true;
			} else {
				m_edit.setText("编辑");
				for (FamilyMemberInfo faMemberInfo : otherFamilyList) {
					faMemberInfo.setIs_del(false);
				}
				isEdit = false;
			}
			familyGridAdpter.notifyDataSetChanged();
			break;
		// Each slot first checks the list size; for example, if the server returned 3 members,
		// size is 3 and a nainai tap (index 3) does nothing because 3 <= 3. Fixed slots open the
		// dialog in state 1.
		case R.id.yeye:
			if (fixedfamilyList.size() <= 2)
				break;
			dialog.setData(fixedfamilyList.get(2), familyListener, 1);
			dialog.show();
			break;
		case R.id.waipo:
			if (fixedfamilyList.size() <= 5)
				break;
			dialog.setData(fixedfamilyList.get(5), familyListener, 1);
			dialog.show();
			break;
		case R.id.nainai:
			if (fixedfamilyList.size() <= 3)
				break;
			dialog.setData(fixedfamilyList.get(3), familyListener, 1);
			dialog.show();
			break;
		case R.id.waigong:
			if (fixedfamilyList.size() <= 4)
				break;
			dialog.setData(fixedfamilyList.get(4), familyListener, 1);
			dialog.show();
			break;
		case R.id.father:
			if (fixedfamilyList.isEmpty())
				break;
			FamilyMemberInfo familyMemberInfo = fixedfamilyList.get(0);
			dialog.setData(familyMemberInfo, familyListener, 1);
			dialog.show();
			break;
		case R.id.mather:
			if (fixedfamilyList.size() <= 1)
				break;
			dialog.setData(fixedfamilyList.get(1), familyListener, 1);
			dialog.show();
			break;
		}
	}

	// 监听事件
	FamilyListener familyListener = new FamilyListener() {

		@Override
		public void modifythePhone(String num) {

		}

		// guanxi is passed as the type argument of requestAddFamilyMembers, so a value of "1"
		// makes the call a modify of updateFamilyMemberInfo.
		@Override
		public void addFmailyMerber(String num, String nicheng,
									String guanxi, FamilyMemberInfo familyMemberInfo1) {
			updateFamilyMemberInfo = familyMemberInfo1;
			requestAddFamilyMembers(nicheng, num, guanxi,
					updateFamilyMemberInfo.getFace());
		}

		@Override
		public void toPhoneBook(EditText editText, TextView nameTv) {
			// Opens the contact picker with request code 0; the chosen name and number are written
			// back through the dialog's getters in onActivityResult.
			Intent i = new Intent(Intent.ACTION_PICK,
					ContactsContract.Contacts.CONTENT_URI);
			startActivityForResult(i, 0);
		}

		@Override
		public void uploadFace(RoundImageView face,
							   FamilyMemberInfo familyMemberInfo2, String state) {
			// The state is kept on the member so that uploadFileOperateResult can later tell
			// whether to re-save it with the new face.
			updateFamilyMemberInfo = familyMemberInfo2;
			updateFamilyMemberInfo.setType(state);
			changeFaceDialog();
		}

		@Override
		public void addName(String guanxi) {

		}

		@Override
		public void toBabyDynamic(String phoneNum) {
			// Builds the share page name from the album id, user id and phone; for example mAlbum
			// "7", mUserId "9" and phone "123" give a7_b9_f1_t123.htm.
			String url = "http://wap.family-app.example/album_share/" + "a"
					+ mAlbum + "_" + "b" + mUserId + "_f1" + "_t" + phoneNum
					+ ".htm";
			Intent will = new Intent(MyFamilyActivity.this, WebActivity.class);
			will.putExtra("URL", url);
			startActivity(will);
		}
	};

	private void requestGetFamilyMembers() {
		// Without a network only a toast is shown, and no progress bar is started.
		if (NetworkHelper.isNetworkAvailable(getApplicationContext())) {
			ProgressDialogUtil.startProgressBar(MyFamilyActivity.this, "获取数据");
			key = "getAllMember";
			JSONObject req = Md5Util.organizeHead(key);
			req.put("userid", mUserId);

			// 参数
			try {
				String requeMsg = Md5Util.doSign30(req).toString();
				HttpUtils.loadJsonStringPost(this, "http://interface.family-app.example/mycen/interface3.0/family", requeMsg,
						key, new HttpUtils.OnHttpListener() {

							public <T> void onResponseJson(final T response) {
								// The reply is parsed off the main thread; all UI work goes back
								// through mHandler.
								new Thread(new Runnable() {

									@Override
									public void run() {
										try {
										if (response != null
												&& !"".equals(response)) {
											JSONObject jsonObject = JSONObject
													.fromObject(response
															.toString());
											// optString gives an empty string when ret_code is
											// missing, so a reply without it takes the error
											// branch; there getString throws if ret_msg is missing
											// too, and the catch below reports HANDLE_HTTP_ERROR.
											if (jsonObject.optString("ret_code")
													.equals("0000")) {
												Gson gson= new Gson();
												String retData = jsonObject.getString("ret_data");
												// An empty ret_data sends REQUEST_NO_DATA, which
												// only stops the progress bar.
												if (retData != null && !retData.equals("")){
													//返回的数据不为空
													FamilyGetAllMemberResponse familyGetAllMemberResponse = gson.fromJson(response.toString(), FamilyGetAllMemberResponse.class);
													List<FamilyMemberInfo> list = familyGetAllMemberResponse.getRet_data();
													Message message = mHandler.obtainMessage(REQUEST_GET_ALL_MEMBER, list);
													mHandler.sendMessage(message);
												} else{
													// 获取家庭成员数据0条
													Message message = mHandler.obtainMessage(REQUEST_NO_DATA);
													mHandler.sendMessage(message);
												}
											} else {
												// 回调返回码不是0000，提示错误信息
												String msj = jsonObject.getString("ret_msg");
												Message message = mHandler.obtainMessage(HANDLE_ERROR, msj);
												mHandler.sendMessage(message);
											}
										} else {
											// 请求返回数据为空，提示错误信息
											Message message = mHandler
													.obtainMessage(HANDLE_HTTP_ERROR);
											mHandler.sendMessage(message);
										}
										} catch (Exception e) {
											// Any parse failure is shown to the user as a network
											// error.
											e.printStackTrace();
											mHandler.sendEmptyMessage(HANDLE_HTTP_ERROR);
										}
									}
								}).start();

							}

							@Override
							public void onHttpFail(VolleyError error) {
								// 提示网络异常
								Toast.makeText(
										MyFamilyActivity.this,
										getResources().getString(
												R.string.net_error),
										Toast.LENGTH_LONG).show();

							}
						});
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			PreferencesHelper.showToast(this, "请检查网络");
		}
	}

	/**
	 * 添加/修改亲人
	 * @param name
	 * @param mobile
	 * @param type
	 * @param face
	 */
	private void requestAddFamilyMembers(final String name, final String mobile,
			final String type, String face) {
		// The request body is built before the network check, so it is built even when nothing is
		// sent.
		key = "addMember";
		JSONObject req = Md5Util.organizeHead(key);
		req.put("userid", mUserId);
		req.put("name", name);
		req.put("type", type);
		req.put("mobile", mobile);
		req.put("face", face);
		if (NetworkHelper.isNetworkAvailable(getApplicationContext())) {
			this.type = type;
			// With type "1" the id of updateFamilyMemberInfo is added so the server modifies that
			// member; this needs updateFamilyMemberInfo to be set beforehand.
			if (type.equals("1")){
				ProgressDialogUtil.startProgressBar(this, "修改中");
				req.put("id", updateFamilyMemberInfo.getId());
			}else{
				ProgressDialogUtil.startProgressBar(this, "添加中");
			}
			// 参数
			try {
				String requeMsg = Md5Util.doSign30(req).toString();
				HttpUtils.loadJsonStringPost(this, "http://interface.family-app.example/mycen/interface3.0/family", requeMsg,
						key, new HttpUtils.OnHttpListener() {

							public <T> void onResponseJson(final T response) {
								new Thread(new Runnable() {

									@Override
									public void run() {
										try {
										if (response != null
												&& !"".equals(response)) {
											JSONObject jsonObject = JSONObject
													.fromObject(response);
											if (jsonObject.optString("ret_code")
													.equals("0000")) {
												// On a successful modify the member is written back
												// at its own index; contains and indexOf compare
												// using FamilyMemberInfo.equals.
												if (type.equals("1")) {
													if (fixedfamilyList
															.contains(updateFamilyMemberInfo)) {
														fixedfamilyList
																.set(fixedfamilyList
																		.indexOf(updateFamilyMemberInfo),
																		updateFamilyMemberInfo);
													} else if (otherFamilyList
															.contains(updateFamilyMemberInfo)) {
														otherFamilyList
																.set(otherFamilyList
																		.indexOf(updateFamilyMemberInfo),
																		updateFamilyMemberInfo);
													}
												} else {
													// On a successful add, ret_data carries the id of
													// the new member.
													final String id = jsonObject.getString("ret_data");
													// A fixed-slot member without an id gets the new id
													// and type "1", so its next save is a modify.
													if (fixedfamilyList
															.contains(updateFamilyMemberInfo)) {
														if (updateFamilyMemberInfo.getId() == null || updateFamilyMemberInfo.getId().equals("")) {
															updateFamilyMemberInfo.setType("1");
															updateFamilyMemberInfo.setId(id);
															fixedfamilyList.set(fixedfamilyList.indexOf(updateFamilyMemberInfo), updateFamilyMemberInfo);
														}
													} else {
														// The append runs through mHandler.post so the list
														// changes on the main thread; it is queued before
														// the REQUEST_ADD_MEMBER message from this same
														// thread, so the grid refresh already sees the new
														// member.
														mHandler.post(new Runnable() {
															@Override
															public void run() {
																updateFamilyMemberInfo.setType("1");
																updateFamilyMemberInfo.setId(id);
																otherFamilyList.add(updateFamilyMemberInfo);
															}
														});
													}

												}

												mHandler.sendMessage(mHandler.obtainMessage(REQUEST_ADD_MEMBER));

											} else {
												// 回调返回码不是0000，提示错误信息
												String msj = jsonObject
														.getString("ret_msg");
												Message message = mHandler
														.obtainMessage(
																HANDLE_ERROR,
																msj);
												mHandler.sendMessage(message);
											}
										} else {
											// 请求返回数据为空，提示错误信息
											Message message = mHandler
													.obtainMessage(HANDLE_HTTP_ERROR);
											mHandler.sendMessage(message);
										}
										} catch (Exception e) {
											e.printStackTrace();
											mHandler.sendEmptyMessage(HANDLE_HTTP_ERROR);
										}
									}
								}).start();

							}

							@Override
							public void onHttpFail(VolleyError error) {
								// 提示网络异常
								Toast.makeText(
										MyFamilyActivity.this,
										getResources().getString(
												R.string.net_error),
										Toast.LENGTH_LONG).show();

							}
						});
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			PreferencesHelper.showToast(this, "请检查网络");
		}
	}

	/**
	 * 删除成员
	 * @param name
	 * @param id
	 */
	private void deleteFamilyMembers(final String name, final String id) {
		// Same flow as the other requests: check the network, show progress, post a signed body,
		// parse on a worker thread.
		if (NetworkHelper.isNetworkAvailable(getApplicationContext())) {
			ProgressDialogUtil.startProgressBar(MyFamilyActivity.this, "删除数据");
			key = "deleteMember";
			JSONObject req = Md5Util.organizeHead(key);
			req.put("userid", mUserId);
			// The server deletes by id; name is not put in the request.
			req.put("id", id);

			// 参数
			try {
				String requeMsg = Md5Util.doSign30(req).toString();
				HttpUtils.loadJsonStringPost(this, "http://interface.family-app.example/mycen/interface3.0/family", requeMsg,
						key, new HttpUtils.OnHttpListener() {

							@Override
							public <T> void onResponseJson(final T response) {
								new Thread(new Runnable() {

									@Override
									public void run() {
										if (response != null
												&& !"".equals(response)) {
											JSONObject jsonObject = JSONObject
													.fromObject(response
															.toString());
											// Success sends REQUEST_DELETE_MEMBER, which removes
											// the entry at pos.
											if (jsonObject.getString("ret_code")
													.equals("0000")) {
												mHandler.sendMessage(mHandler
														.obtainMessage(REQUEST_DELETE_MEMBER));
											} else {
												// 回调返回码不是0000，提示错误信息
												String msj = jsonObject
														.getString("ret_msg");
												Message message = mHandler
														.obtainMessage(
																HANDLE_ERROR,
																msj);
												mHandler.sendMessage(message);
											}
										} else {
											// 请求返回数据为空，提示错误信息
											Message message = mHandler
													.obtainMessage(HANDLE_HTTP_ERROR);
											mHandler.sendMessage(message);
										}
									}
								}).start();

							}

							@Override
							public void onHttpFail(VolleyError error) {
								// 提示网络异常
								Toast.makeText(
										MyFamilyActivity.this,
										getResources().getString(
												R.string.net_error),
										Toast.LENGTH_LONG).show();

							}
						});
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			PreferencesHelper.showToast(this, "请检查网络");
		}
	}

	/**
	 * 保存图片
	 * @param pathName
	 * @param b
	 */
	private void saveMyBitmap(String pathName, Bitmap b) {
		FileOutputStream fOut;
		try {
			// The app directory is created first because the file cannot be created in a missing
			// directory.
			File dir = new File(FamilyConstant.APP_DIR);
			if (!dir.exists()) {
				dir.mkdirs();
			}

			File f = new File(pathName);
			// An existing file is deleted and created again, so the new JPEG fully replaces the
			// old one.
			if (f.exists()) {
				f.delete();
			}

			boolean isSuccess = f.createNewFile();
			Log.v(UserInfoActivity.class.getSimpleName(), "" + isSuccess);
			fOut = new FileOutputStream(f);
			// Written at JPEG quality 100, the highest setting.
			b.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
			fOut.flush();
			fOut.close();
			resultImagePath = pathName;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Request codes for onActivityResult: PHOTOHRAPH for the camera, PHOTOZOOM for the local image
	 * picker, PHOTORESOULT for the crop. NONE is also compared with resultCode, where 0 is
	 * RESULT_CANCELED.
	 */
	public static final int NONE = 0;
	public static final int PHOTOHRAPH = 1;// 拍照
	public static final int PHOTOZOOM = 2; // 缩放
	public static final int PHOTORESOULT = 3;// 结果
	/**
	 * CHANGE_DATA_TYPE has the same value as the "1" literal the requests use for modify.
	 */
	public static final String ADD_DATA_TYPE = "0";
	public static final String CHANGE_DATA_TYPE = "1";

	public void startPhotoZoom(Uri uri) {
		// Starts the system crop screen on the given image; the result comes back under
		// PHOTORESOULT.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 150);
		intent.putExtra("outputY", 150);
		// The crop is written to the temp file instead of returned in the intent, so the
		// PHOTORESOULT branch reads it from disk.
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, getTempUri());
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		startActivityForResult(intent, PHOTORESOULT);
	}

	/**
	 * 用于存储裁剪后图片的临时文件，我们存储在sd卡的缓存目录中
	 */
	protected File getTempFile() {
		File imageFile;
		// Uses the storage root when external storage is mounted, otherwise the app cache
		// directory; createNewFile just returns false if the file already exists.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			imageFile = new File(StorageUtils.getFileRoot(), "small.jpg");
			try {
				imageFile.createNewFile();
			} catch (IOException e) {
				Toast.makeText(MyFamilyActivity.this, "SD临时文件读取错误！",
						Toast.LENGTH_LONG).show();
			}
		} else {
			// On failure only a toast is shown, and the File is still returned.
			imageFile = new File(getCacheDir(), "small.jpg");
			try {
				imageFile.createNewFile();
			} catch (IOException e) {
				Toast.makeText(MyFamilyActivity.this, "缓存目录临时文件读取错误！",
						Toast.LENGTH_LONG).show();
			}
		}
		return imageFile;
	}

	/**
	 * 获取用于存储裁剪后图片的临时文件的Uri，这里就是上面方法里的临时文件
	 */
	protected Uri getTempUri() {
		return Uri.fromFile(getTempFile());

	}

	/**
	 * 成功后的回调代码
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 11 from a child screen reloads everything and passes 22 on to this
		// activity's caller.
		if (resultCode == 11) {
			setResult(22);
			initData();
			bindView();
		}

        /*
		 * 已联系人 的信息
		 */
		if (requestCode == 0) {
			if (data == null) {
				return;
			}
			ContentResolver reContentResolverol = getContentResolver();
			Uri contactData = data.getData();
			@SuppressWarnings("deprecation")
			Cursor cursor = managedQuery(contactData, null, null, null, null);
			cursor.moveToFirst();
			String username = cursor.getString(cursor
					.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
			String contactId = cursor.getString(cursor
					.getColumnIndex(ContactsContract.Contacts._ID));
			Cursor phone = reContentResolverol.query(
					ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
					ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
					new String[] { String.valueOf(contactId) }, null);

			// Loops over every number of the contact; each pass overwrites the phone field, so the
			// last number shown is the one that stays.
			while (phone != null && phone.moveToNext()) {
				String usernumber = phone
						.getString(phone
								.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
				if (usernumber != null && !"".equals(usernumber)) {
					// Normalises the number: "+86 139 1234 5678" loses spaces and non-digits to
					// "8613912345678" (13 digits, starts with 86), which becomes "13912345678".
					usernumber = usernumber.replaceAll(" ", "");
					usernumber = usernumber.replaceAll("\\D+", "");
					// Removes one leading zero, so "013912345678" becomes "13912345678".
					if (usernumber.indexOf("0") == 0) {
						usernumber = usernumber.substring(1);
					}
					if (usernumber.length() == 13) {
						if (usernumber.indexOf("86") == 0) {
							usernumber = usernumber.substring(2);
						}
					}
				}
				dialog.getM_phoneEdit().setText(usernumber);
				// The contact name goes into the change-relation field when the dialog is in state
				// 1 or the guanxi field is hidden, and into the guanxi field otherwise.
				if (dialog.getWhichState() == 1
						|| !dialog.getM_guanxi().isShown()) {
					dialog.getM_changeGuanXiEdit().setText(username);
				} else {
					dialog.getM_guanxi().setText(username);
				}
			}
			if (phone != null) {
				phone.close();
			}
		}
		// A cancelled camera, picker or crop stops here; the contact and reload branches above
		// have already run.
		if (resultCode == NONE)
			return;
		// 拍照
		if (requestCode == PHOTOHRAPH) {
			// The camera wrote to APP_DIR/picName, so that file is what gets cropped.
			File picture = new File(FamilyConstant.APP_DIR, picName);
			startPhotoZoom(Uri.fromFile(picture));
		}
		// 本地图片的路径 并调取裁剪
		if (requestCode == PHOTOZOOM) {
			if (resultCode == RESULT_OK) {
				// The picker returns its choice through the static Cache list; the first entry is
				// taken because changeFaceDialog limits the picker to one image.
				String mAvatarPath = Cache.sChosenLocalImageInfoList.get(0)
						.getPath();
				startPhotoZoom(Uri.fromFile(new File(mAvatarPath)));
			}
			// Cleared after every non-cancelled picker result, so a stale choice is not reused
			// next time.
			Cache.sChosenLocalImageInfoList.clear();
		}
		// The crop branch below needs a non-null data intent, even though it reads the image from
		// a file.
		if (data == null) {
			return;
		}
		// 裁剪好的图片
		if (requestCode == PHOTORESOULT) {
			// Reads the crop output from small.jpg under the storage root.
			File f = new File(StorageUtils.getFileRoot(), "small.jpg");
			if (f.exists()) {
				try {
					InputStream in = getContentResolver()
							.openInputStream(Uri.fromFile(f));
					try {
						photo = BitmapFactory.decodeStream(in);
					} finally {
						FileUtils.closeQuietly(in);
					}
					if (photo != null) {
						ByteArrayOutputStream stream = new ByteArrayOutputStream();
						photo.compress(Bitmap.CompressFormat.JPEG, 75, stream);
						// The decoded bitmap is saved under picName, shown in the dialog and then
						// uploaded from that path.
						saveMyBitmap(FamilyConstant.APP_DIR
								+ File.separator + picName, photo);
						dialog.getM_face().setImageBitmap(photo);

						uploadFace(FamilyConstant.APP_DIR + File.separator
								+ picName);

					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					showToast("图片加载失败");
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 上传头像
	 */
	private void uploadFace(String url) {
		// Builds the upload parameters and runs FileUploadMoreTask, passing this activity, which
		// implements UploadFileMoreTaskListener.
		JSONObject json = new JSONObject();
		json.put("id", 23);
		json.put("type", 23);
		json.put("member_id", mUserId);

		List<String> parmList = new ArrayList<String>();
		// One size entry is sent in the img array.
		parmList.add("100,100");
		json.put("img", JSONArray.fromObject(parmList));

		UploadFileParmVo uploadFileParmVo = new UploadFileParmVo();
		uploadFileParmVo.setJson(json);

		// 设置文件路径
		List<String> pathFileList = new ArrayList<String>();
		pathFileList.add(url);
		uploadFileParmVo.setPathFileList(pathFileList);
		FileUploadMoreTask task = new FileUploadMoreTask(this,
				"http://upload.family-app.example/uploadImg", "0", "");
		ParmsEntity parms = new ParmsEntity();
		parms.setFlag(true);
		parms.setJson(uploadFileParmVo.getJson());
		parms.setPathFileList(uploadFileParmVo.getPathFileList());
		task.execute(parms);
	}

	@Override
	public void uploadResult(ParmsEntity parms) {

	}

	/**
	 * 上传头像到亲人裙的回调
	 */
	@Override
	public void uploadFileOperateResult(String result, String uid) {
		// A null result means the upload failed.
		try {
			if (result == null) {
				Toast.makeText(this, "头像上传失败", Toast.LENGTH_LONG).show();
				return;
			}
			// The result is URL-decoded as UTF-8, then parsed as a JSON array whose first element
			// holds ret_code and the face URL under original.
			result = URLDecoder.decode(result, "UTF-8");
			JSONObject jsonObject = JSONArray.fromObject(result).getJSONObject(0);
			// On "0000" the face URL is stored on the member and the dialog refreshed; on any
			// other code only a failure toast is shown.
			if (jsonObject.getString("ret_code").equals("0000")) {
				String face = jsonObject.getString("original");
				updateFamilyMemberInfo.setFace(face);
				dialog.setInfo(updateFamilyMemberInfo);
				// Only an existing member (type "1") is re-saved at once; a new member keeps the
				// face until the dialog submits its add.
				if (updateFamilyMemberInfo.getType().equals("1")) {
					Toast.makeText(this.getApplicationContext(), "上传成功", Toast.LENGTH_LONG).show();
					requestAddFamilyMembers(updateFamilyMemberInfo.getName(), updateFamilyMemberInfo.getMobile(), "1", face);
				}
			} else {
				Toast.makeText(this, "头像上传失败", Toast.LENGTH_LONG).show();
			}
			Log.i("----------UPLOAD_FACE", result);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 修改头像对话框
	 */
	private void changeFaceDialog() {
		// Two choices: a local image sent to the picker under PHOTOZOOM, or a camera capture under
		// PHOTOHRAPH.
		AlertDialog.Builder dialog = new AlertDialog.Builder(MyFamilyActivity.this)
				.setTitle("头像上传")
				.setItems(new String[] { "本地上传", "拍照上传" },
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
												int which) {
								switch (which) {
									// The picker is limited to one image, the same limit the
									// PHOTOZOOM branch of onActivityResult relies on.
									case 0:
										Intent intent = new Intent(MyFamilyActivity.this,
												ImageDisplayActivity.class);
										intent.putExtra(
												"intent_data_img_num_limit", 1);
										startActivityForResult(intent,
												PHOTOZOOM);
										break;
									// The directory is created first so the camera has somewhere
									// to write APP_DIR/picName.
									case 1:
										File dir = new File(
												FamilyConstant.APP_DIR);
										if (!dir.exists()) {
											dir.mkdirs();
										}
										Intent intent2 = new Intent(
												MediaStore.ACTION_IMAGE_CAPTURE);
										intent2.putExtra(
												MediaStore.EXTRA_OUTPUT,
												Uri.fromFile(new File(
														FamilyConstant.APP_DIR,
														picName)));
										startActivityForResult(intent2,
												PHOTOHRAPH);
										break;
								}
							}
						});
		dialog.show();
	}

	/**
	 * Built on the main thread with the activity, so every message is handled there, whichever
	 * worker thread sent it.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every message stops the progress bar first, whatever its outcome.
			ProgressDialogUtil.stopProgressBar();
			switch (msg.what) {
			case HANDLE_HTTP_ERROR:
				Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_LONG)
						.show();
				break;
			case HANDLE_ERROR:
				String errMsg = (String) msg.obj;
				Toast.makeText(getApplicationContext(), errMsg, Toast.LENGTH_LONG).show();
				break;
			case REQUEST_ADD_MEMBER:
				familyGridAdpter.setData(otherFamilyList);
				familyGridAdpter.notifyDataSetChanged();
				// The dialog keeps state 1 when it came from a fixed slot; otherwise it is reset
				// to state 2 with the saved member.
				int whichState = 2;
				if (dialog.getWhichState() == 1)
					whichState = 1;
				dialog.setData(updateFamilyMemberInfo, familyListener, whichState);
				if (type.equals("1")){
					Toast.makeText(getApplicationContext(), "修改成功", Toast.LENGTH_LONG).show();
				}
				else {
					Toast.makeText(getApplicationContext(), "添加成功", Toast.LENGTH_LONG).show();
				}
				break;
			case UPDATE_OTHER_FAMILY_UPDATE_DATA:
				familyGridAdpter.notifyDataSetChanged();
				break;
			// 请求所有成员
			case REQUEST_GET_ALL_MEMBER: {
				// Splits by index: with 8 members, indices 0 to 5 fill the fixed slots and indices
				// 6 and 7 are added to the grid after the placeholder.
				List<FamilyMemberInfo> list = (ArrayList<FamilyMemberInfo>) msg.obj;
				FamilyList.clear();
				FamilyList.addAll(list);
				for (int i = 0; i < list.size(); i++) {
					if (i <= 5) {
						fixedfamilyList.add(list.get(i));
					} else {
						otherFamilyList.add(list.get(i));
					}
				}
				familyGridAdpter.setData(otherFamilyList);
				familyGridAdpter.notifyDataSetChanged();
			}
				break;
			// There is no break, so control falls into the empty REQUEST_NO_DATA case, which does
			// nothing more.
			case REQUEST_DELETE_MEMBER: {
				Toast.makeText(getApplicationContext(), "删除成功", Toast.LENGTH_LONG)
						.show();
				otherFamilyList.remove(pos);
				familyGridAdpter.notifyDataSetChanged();
			}
			// Nothing beyond stopping the progress bar happens for an empty member list.
			case REQUEST_NO_DATA: {
			}
			}

		}
	};

}
