/*
 * Collects an attendance card's number, holder relation, holder name, mobile and optional face
 * photo, then binds a new card or updates an existing one through a signed JSON POST. When the
 * launching intent carries a PeoplerBindAttend under "update_cardlis", bindView fills the form,
 * locks the card number and sets isUpdateInfo, which later sends submission to
 * requestUpdateCardInfo instead of bindCard. A photo goes from album or camera to the crop screen
 * (startPhotoZoom), then onActivityResult saves it and sets resultImagePath; finish uploads it
 * first via FileUploadMoreTask, and uploadFileOperateResult continues the bind or update with the
 * returned path. Responses are parsed on worker threads and reported to mHandler, whose message
 * codes drive toasts, the progress dialog and closing the screen.
 */
package com.talsarel.personreadbean.baby;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.talsarel.personreadbean.BaseActivity;
import com.talsarel.personreadbean.R;
import com.talsarel.personreadbean.asyncTask.FileUploadMoreTask;
import com.talsarel.personreadbean.asyncTask.entiry.ParmsEntity;
import com.talsarel.personreadbean.asyncTask.interf.UploadFileMoreTaskListener;
import com.talsarel.personreadbean.common.Cache;
import com.talsarel.personreadbean.common.helper.HttpUtils;
import com.talsarel.personreadbean.common.imageLoad.AnimateFirstDisplayListener;
import com.talsarel.personreadbean.common.imageLoad.ImageLoaderUtils;
import com.talsarel.personreadbean.common.localpic.ImageDisplayActivity;
import com.talsarel.personreadbean.common.pojo.User;
import com.talsarel.personreadbean.common.pojo.attend.PeoplerBindAttend;
import com.talsarel.personreadbean.common.ro.UploadFileParmVo;
import com.talsarel.personreadbean.common.util.Md5Util;
import com.talsarel.personreadbean.common.util.NetworkHelper;
import com.talsarel.personreadbean.common.util.PreferencesHelper;
import com.talsarel.personreadbean.common.util.ProgressDialogUtil;
import com.talsarel.personreadbean.common.util.StorageUtils;
import com.talsarel.personreadbean.common.util.UserUtil;
import com.talsarel.personreadbean.common.view.RoundImageView;
import com.talsarel.personreadbean.constant.FamilyConstant;
import com.talsarel.personreadbean.more.UserInfoActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * 新增绑定的考勤卡
 */
@SuppressLint("NewApi")
public class BindCardActivity extends BaseActivity implements
		UploadFileMoreTaskListener {
	/**
	 * Views are filled in by ViewUtils.inject in onCreate and are null before that call.
	 */
	@ViewInject(R.id.back)
	private Button backBt;
	@ViewInject(R.id.finish)
	private TextView finish;
	@ViewInject(R.id.head_photo)
	private RoundImageView head_photo;
	@ViewInject(R.id.number)
	private EditText cardNumber_edt;
	@ViewInject(R.id.holder_rel)
	private EditText holder_rel_edt;
	@ViewInject(R.id.card_name)
	private EditText card_name_edt;
	@ViewInject(R.id.mobile)
	private EditText mobile_edt;
	// 考勤卡号标签
	@ViewInject(R.id.card_title)
	private TextView card_title;
	// 持卡人关系标签
	@ViewInject(R.id.holder_rel_title)
	private TextView holder_rel_title;
	/**
	 * Logged-in user, loaded from UserUtil where first needed; supplies mid and userid for binding
	 * and member_id for the upload.
	 */
	private User mUser;
	/**
	 * Signed request body, rebuilt by bindCard or requestUpdateCardInfo before each POST.
	 */
	private String requestBindCardMsg = "";
	/**
	 * Written by the response worker thread and read by mHandler for 626008, so that toast shows
	 * the server's ret_msg.
	 */
	private String retMsg = "";
	/**
	 * Copied from the edit texts by finish before any request; bindCard reads these fields rather
	 * than the views.
	 */
	private String mobile = "";
	private String cardNumber = "";
	private String holder_rel = "";
	private String head_photo_path = "";
	private String card_name = "";
	/**
	 * Local path of the saved crop, set by saveMyBitmap; an empty value makes finish skip the
	 * upload step.
	 */
	private String resultImagePath = "";
	/**
	 * One name in FamilyConstant.APP_DIR serves as both the camera output target and the saved
	 * crop, so each new photo overwrites the previous file.
	 */
	private final String picName = "selectTempPhoto.jpg";
//	私有数据部分
	private PeoplerBindAttend peoplerBindAttend;
	private Boolean isUpdateInfo = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Injection must run before the init steps because they touch the injected views; an
		// exception from any of them is printed and the rest are skipped.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind);
		ViewUtils.inject(this);
		try {
			initVar();
			initView();
			bindView();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

//	如果接受到的是需要修改绑定的卡的数据那么是更新绑定过程 
//	更新前缀展示数据绑定
	private void bindView() throws Exception {
		// A null extra leaves the form empty for a new binding. In update mode the card number is
		// disabled and greyed, since the update request identifies the card by card_id and never
		// sends card_no.
		peoplerBindAttend = (PeoplerBindAttend) this.getIntent().getSerializableExtra("update_cardlis");
		if (peoplerBindAttend!=null) {
			isUpdateInfo = true;
			cardNumber_edt.setText(peoplerBindAttend.getCard_no());
			cardNumber_edt.setClickable(false);
			cardNumber_edt.setEnabled(false);
			cardNumber_edt.setTextColor(getResources().getColor(R.color.gray));
			// holder_face holds a relative path that is appended to the static host; with a null
			// face the default avatar stays.
			if (peoplerBindAttend.getHolder_face()!=null) {
				ImageLoaderUtils.displayRoundImage("http://static.cardapp.example/"
						+ peoplerBindAttend.getHolder_face(), head_photo,
						new AnimateFirstDisplayListener());
			}
			// Optional fields are set only when non-empty, so the layout's empty state is kept
			// otherwise.
			if (!TextUtils.isEmpty(peoplerBindAttend.getHolder_mobile())) {
				mobile_edt.setText(peoplerBindAttend.getHolder_mobile());
			}
			if (!TextUtils.isEmpty(peoplerBindAttend.getHolder_rel())) {
				holder_rel_edt.setText(peoplerBindAttend.getHolder_rel());
			}
			if (!TextUtils.isEmpty(peoplerBindAttend.getHolder_name())) {
				card_name_edt.setText(peoplerBindAttend.getHolder_name());
			}
		}
	}

	/**
	 * Builds a new record from the values copied by finish plus imgPath, which is "" when no photo
	 * was uploaded, fixes is_teacher to "0", signs it with Md5Util.organizeBindCardMsg and posts
	 * it. Any exception is only printed.
	 */
	private void bindCard(String imgPath) {
		try {
			if (mUser == null) {
				mUser = UserUtil.getmUser();
			}
			PeoplerBindAttend peoplerBindAttend = new PeoplerBindAttend();
			peoplerBindAttend.setCard_no(cardNumber);
			peoplerBindAttend.setHolder_face(imgPath);
			peoplerBindAttend.setHolder_name(card_name);
			peoplerBindAttend.setHolder_rel(holder_rel);
			peoplerBindAttend.setHolder_mobile(mobile);
			peoplerBindAttend.setIs_teacher("0");
			peoplerBindAttend.setMid(mUser.getMid());
			peoplerBindAttend.setUserid(mUser.getUserid());
			// When offline, only the network-error toast is shown and no request is made.
			if (NetworkHelper.isNetworkAvailable(BindCardActivity.this)) {
				requestBindCardMsg = Md5Util.organizeBindCardMsg(peoplerBindAttend);
				HttpUtils.loadJsonStringPost(BindCardActivity.this,
						"http://interface.cardapp.example/mycen/interface3.0/attence", requestBindCardMsg,
						"", new HttpUtils.OnHttpListener() {
							@Override
							public <T> void onResponseJson(final T response) {
								// Parsing runs on a new thread and only posts messages, so all UI
								// work happens in mHandler on the main thread.
								new Thread(new Runnable() {
									@Override
									public void run() {
										// A null or empty body sends 626001 (network error, dialog
										// stopped); ret_code "0000" sends 626063 with ret_msg,
										// which closes the screen; any other code sends 626008,
										// which toasts retMsg.
										if (null != response
												&& !"".equals(response)) {
											JSONObject jsonObject = JSONObject
													.fromObject(response);
											String ret_code = jsonObject.getString("ret_code");
											retMsg = jsonObject.getString("ret_msg");
											if ("0000".equals(ret_code)) {
												Message msg = mHandler.obtainMessage(626063,retMsg);
												mHandler.sendMessage(msg);
											} else {
												Message msg = mHandler.obtainMessage(626008);
												mHandler.sendMessage(msg);
											}
										} else {
											Message msg = mHandler.obtainMessage(626001);
											mHandler.sendMessage(msg);
										}
									}
								}).start();
							}

							@Override
							public void onHttpFail(VolleyError error) {
								// A Volley failure only shows the network-error toast.
								Toast.makeText(
										BindCardActivity.this,
										getResources().getString(
												R.string.net_error), Toast.LENGTH_LONG)
										.show();
							}
						}
				);
				
			} else {
				Toast.makeText(
						BindCardActivity.this,
						getResources().getString(R.string.net_error), Toast.LENGTH_LONG)
						.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 更新考勤卡信息
	private void requestUpdateCardInfo(String uploadPath) {
		// Sends an update only when something changed. For mobile, relation and name, a field
		// counts as changed when the box or the stored value is non-empty and their strings
		// differ; a non-empty uploadPath also counts. Example: stored mobile null and box empty
		// gives length 0 and null, so no change; stored "123" and box "124" is a change. With no
		// change the dialog stops and "无修改信息" is shown. uploadPath must not be null.
		if (((mobile_edt.length() > 0 || peoplerBindAttend.getHolder_mobile() != null)
				&& !mobile_edt.getText().toString()
						.equals(peoplerBindAttend.getHolder_mobile()))
				|| ((holder_rel_edt.length() > 0 || peoplerBindAttend.getHolder_rel() != null)
				&& !holder_rel_edt.getText().toString()
						.equals(peoplerBindAttend.getHolder_rel()))
				|| ((card_name_edt.length() > 0 || peoplerBindAttend.getHolder_name() != null)
				&& !card_name_edt.getText().toString()
						.equals(peoplerBindAttend.getHolder_name()))
				|| !uploadPath.equals("")) {
			if (!NetworkHelper.isNetworkAvailable(BindCardActivity.this)) {
				Toast.makeText(BindCardActivity.this, getResources().getString(R.string.net_error), Toast.LENGTH_LONG).show();
			} else {
				// Starts from the "updateAttenceCard" header and adds card_id and only the
				// differing fields, after which doSign30 signs the whole object.
				JSONObject req = Md5Util.organizeHead("updateAttenceCard");
				req.put("card_id", peoplerBindAttend.getCard_id());
				if (!TextUtils.isEmpty(uploadPath)) {
					req.put("holder_face", uploadPath);
				}
				// Uses equals against the stored value, so with a null stored mobile and an empty
				// box, holder_mobile is sent as "" whenever another field triggered the update.
				if (!mobile_edt.getText().toString()
						.equals(peoplerBindAttend.getHolder_mobile())) {
					req.put("holder_mobile", mobile_edt.getText().toString());
				}
				if (!holder_rel_edt.getText().toString()
						.equals(peoplerBindAttend.getHolder_rel())) {
					req.put("holder_rel", holder_rel_edt.getText().toString());
				}
				if (!card_name_edt.getText().toString()
						.equals(peoplerBindAttend.getHolder_name())) {
					req.put("holder_name", card_name_edt.getText().toString());
				}
				try {
					requestBindCardMsg = Md5Util.doSign30(req).toString();
					HttpUtils.loadJsonStringPost(
							BindCardActivity.this,
							"http://interface.cardapp.example/mycen/interface3.0/attence",
							requestBindCardMsg, "",
							new HttpUtils.OnHttpListener() {
								@Override
								public <T> void onResponseJson(
										final T response) {
									// Same handling as bindCard: an empty body gives 626001,
									// "0000" gives 626063 with ret_msg, any other code gives
									// 626008.
									new Thread(new Runnable() {
										@Override
										public void run() {
											if (null != response
													&& !"".equals(response)) {
												JSONObject jsonObject = JSONObject
														.fromObject(response);
												String ret_code = jsonObject.getString("ret_code");
												retMsg = jsonObject.getString("ret_msg");
												if ("0000".equals(ret_code)) {
													Message msg = mHandler.obtainMessage(626063,retMsg);
													mHandler.sendMessage(msg);
												} else {
													Message msg = mHandler.obtainMessage(626008);
													mHandler.sendMessage(msg);
												}
											} else {
												Message msg = mHandler.obtainMessage(626001);
												mHandler.sendMessage(msg);
											}
										}
									}).start();
								}

								@Override
								public void onHttpFail(VolleyError error) {
									// A Volley failure only toasts the network error.
									Toast.makeText(
											BindCardActivity.this,
											getResources().getString(
													R.string.net_error), Toast.LENGTH_LONG).show();
									
								}
							});
				} catch (Exception e1) {
					e1.printStackTrace();
				}

			}
		} else {
			ProgressDialogUtil.stopProgressBar();
			showToast("无修改信息");
		}
	}

	private void initView() throws Exception {
		// Both required labels get an asterisk, matching the two fields finish insists on.
		card_title.setText(Html.fromHtml("考勤卡号<font color='#f6aab7'>*</font>"));
		holder_rel_title.setText(Html.fromHtml("持卡人关系<font color='#f6aab7'>*</font>"));
	}

	private void initVar() throws Exception {
		// Loads the user for later requests; the SecurityException from getDeviceId is caught so a
		// missing phone permission does not abort onCreate.
		if (mUser == null) {
			mUser = UserUtil.getmUser();
		}
		TelephonyManager tm = (TelephonyManager) getBaseContext()
				.getSystemService(Context.TELEPHONY_SERVICE);
		String imsi = "";
		try {
			imsi = "" + tm.getDeviceId();
		} catch (SecurityException e) {
			e.printStackTrace();
		}
		System.out.println("hello");
	}

	@OnClick(R.id.head_photo)
	public void selPhoto(View v) {
		// Tapping the avatar opens the source chooser; errors are printed and the screen stays as
		// it was.
		try {
			changeFaceDialog();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult: album
	 * picker, camera capture and crop result.
	 */
	public static final int PHOTOZOOM = 3600; // 相册
	public static final int PHOTOHRAPH = 3601; // 拍照
	public static final int PHOTORESOULT = 3602; // 结果
	public static final String IMAGE_UNSPECIFIED = "image/*";

	/**
	 * Uploads the one saved photo at resultImagePath with a JSON descriptor (id and type 23,
	 * member_id from the user, a single "160,160" entry under img). FileUploadMoreTask reports
	 * back to this activity as its UploadFileMoreTaskListener, and uploadFileOperateResult then
	 * runs the bind or update.
	 */
	private void uploadPhoto() {
		try {
			List<String> pathFileList = new ArrayList<String>();
			pathFileList.add(resultImagePath);
			JSONObject json = new JSONObject();
			json.put("id", 23);
			json.put("type", 23);
			if (mUser == null) {
				mUser = UserUtil.getmUser();
			}
			json.put("member_id", mUser.getUserid());
			List tempList = new ArrayList<String>();
			tempList.add("160,160");
			json.put("img", JSONArray.fromObject(tempList));
			UploadFileParmVo uploadFileParmVo = new UploadFileParmVo();
			uploadFileParmVo.setJson(json);
			uploadFileParmVo.setPathFileList(pathFileList);
			FileUploadMoreTask fileUploadMoreTask = new FileUploadMoreTask(
					this, "http://upload.cardapp.example/uploadImg", "0", "test11");
			ParmsEntity data = new ParmsEntity();
			data.setFlag(true);
			data.setJson(uploadFileParmVo.getJson());
			data.setPathFileList(uploadFileParmVo.getPathFileList());
			fileUploadMoreTask.execute(data);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@OnClick(R.id.finish)
	public void finish(View v) {
		try {
			// Validation order: card number required, then relation; mobile is checked with
			// checkPhoneNum only when non-empty, so an empty mobile passes.
			cardNumber = cardNumber_edt.getText().toString();
			holder_rel = holder_rel_edt.getText().toString();
			card_name = card_name_edt.getText().toString();
			mobile = mobile_edt.getText().toString();

			if (cardNumber != null && !"".equals(cardNumber)) {
				if (holder_rel != null && !"".equals(holder_rel)) {
					if (mobile != null && !"".equals(mobile)
							&& !PreferencesHelper.checkPhoneNum(mobile)) {
						Toast.makeText(this, "请输入正确的手机号码",
								Toast.LENGTH_LONG).show();
					} else {
						// With a new photo, the upload runs first and the request waits for
						// uploadFileOperateResult; without one, the request is sent now with "" as
						// the image path.
						ProgressDialogUtil.startProgressBar(this, "绑定中...");
						if (!"".equals(resultImagePath)) {
							// 执行上传操作
							uploadPhoto();
						} else {
//							就是没有更新头像部分
							if (!isUpdateInfo) {
								bindCard("");
							} else {
								requestUpdateCardInfo("");
							}
						}
					}
				} else {
					Toast.makeText(this, "持卡人关系不能为空", Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(this, "卡号不能为空", Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@OnClick(R.id.back)
	public void back(View v) {
		// Calls the no-argument Activity.finish, not the finish(View) submit handler, so nothing
		// is sent.
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	private void changeFaceDialog() {

		// Item 0 opens ImageDisplayActivity limited to one image under PHOTOZOOM; item 1 makes
		// sure APP_DIR exists, because the camera writes the full photo straight to
		// APP_DIR/picName, then starts capture under PHOTOHRAPH.
		AlertDialog.Builder builder = new AlertDialog.Builder(this)
				.setTitle("头像上传")
				.setItems(new String[] { "本地上传", "拍照上传" },
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								switch (which) {
								case 0:
									Intent intent = new Intent(
											BindCardActivity.this,
											ImageDisplayActivity.class);
									intent.putExtra(
											"intent_data_img_num_limit",
											1);
									startActivityForResult(intent, PHOTOZOOM);
									break;
								case 1:
									File dir = new File(FamilyConstant.APP_DIR);
									if (!dir.exists()) {
										dir.mkdirs();
									}
									Intent intentFromCapture = new Intent(
											MediaStore.ACTION_IMAGE_CAPTURE);
									intentFromCapture
											.putExtra(
													MediaStore.EXTRA_OUTPUT,
													Uri.fromFile(new File(
															FamilyConstant.APP_DIR,
															picName)));
									startActivityForResult(intentFromCapture,
											PHOTOHRAPH);
									break;
								default:
									break;
								}
							}
						});
		builder.create().show();
	}

	public void startPhotoZoom(Uri uri) {

		// Asks the system crop action for a square 1:1, 150×150 JPEG; with return-data false the
		// crop is written to getTempUri rather than returned in the intent, and onActivityResult
		// reads it back from that same temp file.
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
		intent.putExtra("return-data", false);
		intent.putExtra("output", getTempUri());
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		startActivityForResult(intent, PHOTORESOULT);
	}

	protected Uri getTempUri() {
		return Uri.fromFile(getTempFile());
	}

	protected File getTempFile() {
		// Uses "small.jpg" under StorageUtils.getFileRoot when external storage is mounted, else
		// under the cache dir. createNewFile leaves an existing file alone, and an IOException
		// only toasts, still returning the File. startPhotoZoom and onActivityResult find the same
		// file only if the storage state is unchanged between them.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File file = new File(StorageUtils.getFileRoot(), "small.jpg");
			try {
				file.createNewFile();
			} catch (IOException e) {
				Toast.makeText(this, "SD临时文件读取错误！", Toast.LENGTH_LONG).show();
			}
			return file;
		} else {
			File file = new File(this.getCacheDir(), "small.jpg");
			try {
				file.createNewFile();
			} catch (IOException e) {
				Toast.makeText(this, "缓存目录临时文件读取错误！", Toast.LENGTH_LONG).show();
			}
			return file;
		}
	}

	/**
	 * Last decoded crop, held as a field after onActivityResult.
	 */
	Bitmap photo;

	/**
	 * Deletes any old file at the path, writes b as a quality-100 JPEG, and sets resultImagePath
	 * only after the write completes, so an IO failure leaves the earlier path, or "", in place.
	 */
	private void saveMyBitmap(String file, Bitmap b) {
		try {

			File dir = new File(FamilyConstant.APP_DIR);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			File f = new File(file);
			if (f.exists()) {
				f.delete();
			}

			boolean isCreate = f.createNewFile();
			Log.v(UserInfoActivity.class.getSimpleName(), isCreate + "");
			FileOutputStream fOut = null;
			fOut = new FileOutputStream(f);

			b.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
			fOut.flush();
			fOut.close();
			resultImagePath = file;
			System.out.println("test");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A successful capture is sent straight on to cropping from APP_DIR/picName.
		if (requestCode == PHOTOHRAPH && resultCode == RESULT_OK) {
			File picture = new File(FamilyConstant.APP_DIR, picName);
			startPhotoZoom(Uri.fromFile(picture));
		}

		// The picker leaves its choice in Cache.sChosenLocalImageInfoList; on OK the first entry
		// is cropped, and the list is cleared whatever the result so the next pick starts empty.
		if (requestCode == PHOTOZOOM) {
			if (resultCode == RESULT_OK) {

				String mAvatarPath = Cache.sChosenLocalImageInfoList.get(0)
						.getPath();
				startPhotoZoom(Uri.fromFile(new File(mAvatarPath)));

			}
			Cache.sChosenLocalImageInfoList.clear();

		}

		// Crop results are handled only with a non-null intent: the temp file is decoded, saved to
		// APP_DIR/picName (setting resultImagePath) and shown as the avatar.
		if (data != null) {
			if (requestCode == PHOTORESOULT) {
				File smalllFile = getTempFile();
				if (smalllFile.exists()) {
					try {
						InputStream in = getContentResolver()
								.openInputStream(Uri.fromFile(smalllFile));
						try {
							photo = BitmapFactory.decodeStream(in);
						} finally {
							try {
								in.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
						if (photo != null) {
							ByteArrayOutputStream baos = new ByteArrayOutputStream();
							photo.compress(Bitmap.CompressFormat.JPEG, 75, baos);
							saveMyBitmap(FamilyConstant.APP_DIR + File.separator
									+ picName, photo);
							head_photo.setImageBitmap(photo);
						}
					} catch (FileNotFoundException e) {
						e.printStackTrace();
						showToast("图片加载失败");
					}
				}
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void uploadResult(ParmsEntity entity) {

	}

	/**
	 * 图片上传完成后,绑定卡信息
	 */
	@Override
	public void uploadFileOperateResult(String result, String selectedFlag) {
		// The result is URL-decoded as UTF-8 and parsed as a JSON array; only the first element's
		// "original" is used, since the loop breaks after one pass. Example: a decoded
		// "[{"original":"a/b.jpg"}]" gives imgPath "a/b.jpg"; an empty array still proceeds with
		// "". A null or empty result, or any parse exception, sends message 11, which stops the
		// dialog and asks for a retry.
		String imgPath = "";
		try {
			if (null != result && (!"".equals(result))) {
				String code = URLDecoder.decode(result, "UTF-8");
				JSONArray myArrays = JSONArray.fromObject(code);
				if (myArrays != null && myArrays.size() > 0) {
					for (int i = 0; i < myArrays.size(); i++) {
						JSONObject jsTemp = myArrays.getJSONObject(i);
						imgPath = jsTemp.getString("original");
						break;
					}
				}
				// 真正的绑定考勤卡
				if (!isUpdateInfo) {
					bindCard(imgPath);
				} else {
					requestUpdateCardInfo(imgPath);
				}
			} else {
				mHandler.sendEmptyMessage(11);
			}

		} catch (Exception e) {
			e.printStackTrace();
			mHandler.sendEmptyMessage(11);
		}
	}

	/**
	 * Created as a field on the main thread, so it handles messages on the main looper even when
	 * they are sent from worker threads. 626063 toasts ret_msg or "提交成功", returns result code
	 * 626068 to the caller and closes the screen; 626008 and 11 stop the dialog and toast; 3001
	 * starts and 2 or 3002 stop the progress dialog.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case 3001:
					ProgressDialogUtil.startProgressBar(BindCardActivity.this,"加载中...");
					break;
				case 626001:
					Toast.makeText(
							BindCardActivity.this,
							getResources().getString(R.string.net_error), Toast.LENGTH_LONG)
							.show();
					ProgressDialogUtil.stopProgressBar();
					break;
				case 2:
					ProgressDialogUtil.stopProgressBar();
					break;
				case 626063:
					String message = (String) msg.obj;
					if (!TextUtils.isEmpty(message)) {
						Toast.makeText(BindCardActivity.this, message, Toast.LENGTH_LONG).show();
					}else {
						Toast.makeText(BindCardActivity.this, "提交成功", Toast.LENGTH_LONG).show();
					}
					Intent intent = new Intent();
					setResult(626068,intent);
					finish();
					break;
				case 626008:
					ProgressDialogUtil.stopProgressBar();
					Toast.makeText(BindCardActivity.this, retMsg, Toast.LENGTH_SHORT).show();
					break;
				case 3002:
					ProgressDialogUtil.stopProgressBar();
					break;
				case 11:
					ProgressDialogUtil.stopProgressBar();
					showToast("提交数据失败,请重试！！！");
					break;
				default:
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
}
