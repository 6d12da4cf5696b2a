/*
 * Edits a baby profile's sex, birthday and face picture. The new picture comes from a local picker
 * or the camera. It is cropped to a temp file, decoded, and saved as a JPEG under
 * FamilyConstant.APP_DIR. Saving then takes one of two paths. With a new picture, the file is
 * uploaded first, and uploadFileOperateResult passes the returned "original" path to requestInfo.
 * Without one, requestInfo is called straight away with an empty face. requestInfo posts a signed
 * editBaby request and parses the reply on a worker thread, then hands it to mHandler, which
 * updates the cached user. resultImagePath is the shared flag saying a new picture is waiting to
 * be uploaded.
 */
package com.talsarel.personreadbean.more;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.talsarel.personreadbean.BaseActivity;
import com.talsarel.personreadbean.MyApplication;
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
import com.talsarel.personreadbean.common.ro.UploadFileParmVo;
import com.talsarel.personreadbean.common.util.ActivitiesUtil;
import com.talsarel.personreadbean.common.util.FileUtils;
import com.talsarel.personreadbean.common.util.Md5Util;
import com.talsarel.personreadbean.common.util.NetworkHelper;
import com.talsarel.personreadbean.common.util.PreferencesHelper;
import com.talsarel.personreadbean.common.util.ProgressDialogUtil;
import com.talsarel.personreadbean.common.util.StorageUtils;
import com.talsarel.personreadbean.common.util.UIUtil;
import com.talsarel.personreadbean.common.util.UserUtil;
import com.talsarel.personreadbean.common.view.MyDatePickerDialog;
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
 * The activity handles its own view clicks and is also handed to FileUploadMoreTask, so upload
 * replies come back through uploadFileOperateResult.
 */
public class BabyInfoActivity extends BaseActivity implements View.OnClickListener,UploadFileMoreTaskListener {

	@ViewInject(R.id.back_bt)
	private ImageButton m_back_bt;
	@ViewInject(R.id.save_bt)
	private ImageButton m_save_bt;
	@ViewInject(R.id.head_iv)
	private RoundImageView m_head_iv;
	@ViewInject(R.id.username_edt)
	private EditText m_username_edt;
	@ViewInject(R.id.user_face)
	private RoundImageView m_user_face;
	@ViewInject(R.id.home_tv)
	private EditText m_home_tv;
	@ViewInject(R.id.birthday_tv)
	private TextView m_birthday_tv;
	@ViewInject(R.id.title_layout)
	private RelativeLayout m_title_layout;
	@ViewInject(R.id.user_head_lay)
	private RelativeLayout m_user_head_lay;
	@ViewInject(R.id.relation_list_lay)
	private LinearLayout m_relation_list_lay;
	@ViewInject(R.id.right)
	private ImageView m_right;
	@ViewInject(R.id.list)
	private ListView m_list;
	@ViewInject(R.id.right_tv)
	private TextView m_right_tv;

	@ViewInject(R.id.sex_lay)
	private RelativeLayout m_sex_lay;
	@ViewInject(R.id.name_lay)
	private LinearLayout m_name_lay;
	@ViewInject(R.id.location_lay)
	private LinearLayout m_location_lay;
	@ViewInject(R.id.birthday_lay)
	private RelativeLayout m_birthday_lay;

	@ViewInject(R.id.zhuxiao_bt)
	private Button m_zhuxiao_bt;
	@ViewInject(R.id.user_real_name_edt)
	private EditText m_user_real_name_edt;
	@ViewInject(R.id.change_user_face)
	private TextView m_change_user_face;

	@ViewInject(R.id.radioButton1)
	private RadioButton sexBoyRadioButton;
	@ViewInject(R.id.radioButton2)
	private RadioButton sexGirlRadioButton;
	
	// 以下是头像上传

	public static final String IMAGE_UNSPECIFIED = "image/*";
	/**
	 * NONE equals Activity.RESULT_CANCELED (0), so onActivityResult uses it to drop cancelled
	 * results; the other three are request codes for the picture flow.
	 */
	public static final int NONE = 0;  
    public static final int PHOTOHRAPH = 1;// 拍照  
    public static final int PHOTOZOOM = 2; // 本地选图  
    public static final int PHOTORESOULT = 3;// 结果  

    private Bitmap photo;// 头像  

    private Uri uritempFile;

	/**
	 * Loaded once in inttData from UserUtil.getUser, while isEdit and mHandler work on
	 * UserUtil.getmUser instead.
	 */
	private User user;
	private final int HANDLE_HTTP_ERROR = 404;
	/**
	 * One file name is used for the camera output, the saved crop result and the uploaded file, so
	 * each new picture overwrites the last.
	 */
	private final String picName = "userinfotemp.jpg";
	/**
	 * Stays empty until saveMyBitmap writes a file. Once set, isEdit counts the profile as changed
	 * and the save button takes the upload path.
	 */
	private String resultImagePath = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be inflated before ViewUtils.inject fills the @ViewInject fields, and
		// both must run before inttData and bindView touch those fields.
		setContentView(R.layout.activity_modify_userinfo);
		ViewUtils.inject(this);
		inttData();
		bindView();
	}

	/**
	 * Copies the cached user into the views so that isEdit can later compare them against the same
	 * user data.
	 */
	private void inttData() {
		user = UserUtil.getUser(this);
		ImageLoaderUtils.displayRoundImage(user.getFace(),m_user_face,new AnimateFirstDisplayListener());
		m_birthday_tv.setText(user.getBirthday());
		m_user_real_name_edt.setText(user.getUname());
		// getSex() must not be null here; any value other than "男" checks the girl button.
		if(user.getSex().equals("男"))
			sexBoyRadioButton.setChecked(true);
		else
			sexGirlRadioButton.setChecked(true);
		// Province and city are joined with no separator.
		m_home_tv.setText(user.getProvince()+user.getCity());
	}

	private void bindView() {
		m_birthday_tv.setOnClickListener(this);
		m_save_bt.setOnClickListener(this);
		m_user_face.setOnClickListener(this);

		// Keeps the face view square at a fifth of the screen width, for example 1080 px wide
		// gives 216 by 216.
		m_user_face.getLayoutParams().width = UIUtil.getScreenWidth(this) / 5;
		m_user_face.getLayoutParams().height = UIUtil.getScreenWidth(this) / 5;
		m_back_bt.setOnClickListener(this);
		m_zhuxiao_bt.setOnClickListener(this);
	}

	/**
	 * face is the path returned by the upload, or "" when no new picture was chosen. The request
	 * carries mid, baby_id, the sex from the radio buttons and the birthday text, and is signed by
	 * Md5Util.doSign30 before posting. Every outcome stops the progress bar, either in onHttpFail
	 * or through mHandler.
	 */
	private void requestInfo(String face) {
		if(NetworkHelper.isNetworkAvailable(getApplicationContext())) {
			ProgressDialogUtil.startProgressBar(this, "获取数据");
			JSONObject req = Md5Util.organizeHead("editBaby");
			req.put("mid", user.getMid());
			req.put("baby_id", user.getBaby_id());
			String sex;
			if(sexBoyRadioButton.isChecked())
				sex = "男";
			else
				sex = "女";
			req.put("sex", sex);
			req.put("birthday", m_birthday_tv.getText().toString());
			req.put("face", face);
			try {
				String requeMsg = Md5Util.doSign30(req).toString();
				HttpUtils.loadJsonStringPost(BabyInfoActivity.this,"http://interface.kidsapp.example/mycen/interface3.0/class",requeMsg,"editBaby",new HttpUtils.OnHttpListener() {
					@Override
				 	public<T> void onResponseJson(final T  response) {
						// JSON parsing runs off the main thread, and every branch reports back
						// only through mHandler messages, so no view is touched from this thread.
						new Thread(new Runnable() {
							@Override
							public void run() {
								try {
								if (response != null) {
									JSONObject jsonObject = JSONObject.fromObject(response.toString());
									// "0000" is the success code. Only then is ret_data mapped
									// into BackFace and sent as message 0; any other code, a null
									// response or any exception sends 626001.
									if (jsonObject.getString("ret_code").equals("0000")) {
										Gson gson = new Gson();
										BackFace backFace = gson.fromJson(jsonObject.getString("ret_data"), BackFace.class);
										mHandler.sendMessage(mHandler.obtainMessage(0, backFace));
									} else {
										mHandler.sendEmptyMessage(626001);
									}
								} else {
									mHandler.sendEmptyMessage(626001);
								}
								} catch (Exception e) {
									e.printStackTrace();
									mHandler.sendEmptyMessage(626001);
								}
							}
						}).start();
					}

					@Override
					public void onHttpFail(VolleyError error) {
						ProgressDialogUtil.stopProgressBar();
						Toast.makeText(BabyInfoActivity.this,BabyInfoActivity.this.getResources().getString(R.string.net_error),Toast.LENGTH_LONG).show();
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			PreferencesHelper.showToast(this,"请检查网络");
		}
	}

	/**
	 * Built during activity construction on the main thread, so handleMessage runs there and may
	 * update views and the cached user.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				// Only non-null BackFace fields are copied into the cached user, and the face is
				// stored with the static host prefix. setResult(234) tells the caller the profile
				// changed. A null BackFace stops the progress bar but shows no toast.
				case 0:
					ProgressDialogUtil.stopProgressBar();
					BackFace backFace = (BackFace) msg.obj;
					if(backFace != null)
					{
						if(backFace.getFace() !=null) {
							UserUtil.getmUser().setFace("http://static.kidsapp.example/" + backFace.getFace());
						}
						if(backFace.getBirthday() !=null) {
							UserUtil.getmUser().setBirthday(backFace.getBirthday());
						}
						if(backFace.getSex() !=null) {
							UserUtil.getmUser().setSex((backFace.getSex()));
						}
						PreferencesHelper.showToast(BabyInfoActivity.this,"保存成功");
						setResult(234);
					}
					break;
				// Sent for a null reply, a non-"0000" code or a parse exception in requestInfo,
				// and for a null upload result.
				case 626001:
					ProgressDialogUtil.stopProgressBar();
					PreferencesHelper.showToast(BabyInfoActivity.this,BabyInfoActivity.this.getResources().getString(R.string.net_error));
					break;
				// Sent when the upload reply has a failing code or cannot be URL-decoded.
				case 1:
					PreferencesHelper.showToast(BabyInfoActivity.this,"保存失败,请重新试");
					ProgressDialogUtil.stopProgressBar();
					break;
			}
		};
	};


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back_bt:
				finish();
				break;
			case R.id.save_bt:
				// Nothing is sent unless isEdit finds a change. A saved picture is uploaded first,
				// and the profile request then follows from the upload callback.
				if(isEdit()) {
					if (!"".equals(resultImagePath)) {
						ProgressDialogUtil.startProgressBar(this, "修改信息中...");
						// This is the same path saveMyBitmap wrote to, since resultImagePath is
						// only set after that write succeeds.
						uploadFace(FamilyConstant.APP_DIR + File.separator + picName);
					} else {
						requestInfo("");
					}
				}else {
					Toast.makeText(this, "个人信息没有修改!",Toast.LENGTH_LONG).show();
				}
				break;
			case R.id.user_face:
				changeFaceDialog();
				break;
			case R.id.birthday_tv:
				this.setBirthDay();
				break;
			case R.id.zhuxiao_bt:
				quitDialog();
				break;
			default:
				break;
		}
	}
	

	/**
	 * Seeds the date dialog from the "yyyy-MM-dd" text. For example, "2015-03-08" gives year 2015,
	 * month 2 (DatePickerDialog months start at 0) and day 8. Text that is not 10 characters long
	 * leaves the sentinels, which fall back to today's date from a fresh DatePicker.
	 */
	private void setBirthDay(){
		 int iYear = 0;
		 // -1 表示未从生日中解析出月份
		 int iMonth = -1;
		 int iDay = 0;
		 String birthday = (String)this.m_birthday_tv.getText();
		 // iMonth starts at -1 rather than 0 because 0 is a valid month (January) after the shift
		 // below.
		 if (birthday != null && birthday.length() == 10) {
			 String[] dd = birthday.split("-");
			 iYear = Integer.parseInt(dd[0]);
			 iMonth = Integer.parseInt(dd[1]);
			 if (iMonth > 0) {
				 iMonth = iMonth - 1;
			 }
			 iDay = Integer.parseInt(dd[2]);
		 }
	        // MyDatePickerDialog is given m_birthday_tv and used as the dialog's date-set
	        // listener.
	        MyDatePickerDialog myDatePickerDialog = new MyDatePickerDialog(m_birthday_tv);
	        DatePicker datePicker = new DatePicker(this);
	        if (iYear == 0) {
	        	iYear = datePicker.getYear();
	        }
	        if (iMonth < 0) {
	        	iMonth = datePicker.getMonth();
	        }
	        if (iDay == 0) {
	        	iDay = datePicker.getDayOfMonth();
	        }
	        DatePickerDialog datePickerDialog = new DatePickerDialog(this, myDatePickerDialog,iYear,
	        		iMonth, iDay);
	        datePickerDialog.show();
	    }
	
	/**
	 * "是" closes this screen, sets MyApplication.cancelFlag to "1" and hands off to
	 * ActivitiesUtil.changeAccount; "否" only dismisses the dialog.
	 */
	private void quitDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示").setMessage("是否确定注销")
				.setPositiveButton("是", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
						MyApplication.cancelFlag = "1";
						ActivitiesUtil.changeAccount(BabyInfoActivity.this);
					}
				}).setNegativeButton("否", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int whichButton) {

			}
		});
		AlertDialog dialog2 = builder.create();
		dialog2.show();
	}

	private void changeFaceDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle("头像上传")
				.setItems(new String[] { "本地上传", "拍照上传" },
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int which) {
								// Option 0 opens the local picker limited to one image, and its
								// choice is later read from Cache.sChosenLocalImageInfoList.
								// Option 1 makes sure APP_DIR exists before the camera is told to
								// write into it.
								switch (which) {
									case 0:
										Intent intent = new Intent(
												BabyInfoActivity.this,ImageDisplayActivity.class);
										intent.putExtra("intent_data_img_num_limit",1);
										startActivityForResult(intent,
												PHOTOZOOM);
										break;
									case 1:
										File dir = new File(FamilyConstant.APP_DIR);
										if (!dir.exists()) {
											dir.mkdirs(); // 创建文件夹
										}
										Intent intent1 = new Intent(
												"android.media.action.IMAGE_CAPTURE");
										intent1.putExtra(
												MediaStore.EXTRA_OUTPUT,
												Uri.fromFile(new File(
														FamilyConstant.APP_DIR,picName)));
										startActivityForResult(intent1,PHOTOHRAPH);
										break;
									default:
										break;
								}
							}
						});
		AlertDialog dialog2 = builder.create();
		dialog2.show();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	// Cancelled results (0) stop here for every request code.
	if (resultCode == NONE)  
           return;  
       // 拍照  
       if (requestCode == PHOTOHRAPH) {  
           // 设置文件保存路径  
    	   File picture = new File(FamilyConstant.APP_DIR,picName);
           startPhotoZoom(Uri.fromFile(picture));  
       }  

       if (requestCode == PHOTOZOOM) {  
    	   // Only the first chosen image is used. The shared list is cleared whether or not the
    	   // pick succeeded, so the next pick starts empty.
    	   if(resultCode == RESULT_OK) {
    		   String mAvatarPath = Cache.sChosenLocalImageInfoList.get(0).getPath();
			   startPhotoZoom(Uri.fromFile(new File(mAvatarPath)));
		   }
		   Cache.sChosenLocalImageInfoList.clear();
       }  

       // The camera and picker branches above run before this check; only the crop result needs a
       // non-null Intent.
       if (data == null)  
           return; 

       // 读取相册缩放图片  

       if (requestCode == PHOTORESOULT) {  
           // 处理结果  
           File f = new File(StorageUtils.getFileRoot(),"small.jpg");
           if(f.exists()) {
			   try {
				   InputStream in = getContentResolver().openInputStream(Uri.fromFile(f));
				   try {
					   photo = BitmapFactory.decodeStream(in);
				   } finally {
					   FileUtils.closeQuietly(in);
				   }
				   // A decoded crop is saved to picName at quality 100, which also sets
				   // resultImagePath, and is then shown in the face view.
				   if (photo != null) {
					   ByteArrayOutputStream stream = new ByteArrayOutputStream();
					   photo.compress(Bitmap.CompressFormat.JPEG, 75, stream);
					   // 保存图片
					   saveMyBitmap(FamilyConstant.APP_DIR + File.separator + picName, photo);

					   m_user_face.setImageBitmap(photo);
				   }
			   } catch (FileNotFoundException e) {
				   e.printStackTrace();
				   this.showToast("图片加载失败");
			   }
		   }
       }  
       super.onActivityResult(requestCode, resultCode, data);  
	}

	@Override
	public void uploadResult(ParmsEntity parms) {
	}

	/**
	 * result is a URL-encoded JSON array whose first object carries ret_code and, on "0000", the
	 * uploaded path under "original". That path continues the save in requestInfo. A null result
	 * sends 626001.
	 */
	@Override
	public void uploadFileOperateResult(String result, String uid) {
		try {
			if (result == null) {
				mHandler.sendEmptyMessage(626001);
			} else {
				String resultResponse = URLDecoder.decode(result, "UTF-8");
				JSONObject jsonObject = JSONArray.fromObject(resultResponse).getJSONObject(0);
				if(jsonObject.getString("ret_code").equals("0000")) {
					requestInfo(jsonObject.getString("original"));
				} else {
					Toast.makeText(this, "头像上传失败",Toast.LENGTH_LONG).show();
					mHandler.sendEmptyMessage(1);
				}
				Log.i("----------UPLOAD_FACE", resultResponse);
			}
		} catch (UnsupportedEncodingException e) {
			mHandler.sendEmptyMessage(1);
			e.printStackTrace();
		}
	}

    /**
     * Asks a crop activity for a 1:1, 150 by 150 JPEG. With return-data false, the image comes
     * back only as the file at getTempUri, and the reply arrives as PHOTORESOULT.
     */
    public void startPhotoZoom(Uri uri) {
    	Intent intent = new Intent("com.android.camera.action.CROP");  
    	intent.setDataAndType(uri, "image/*");  
    	// crop=true是设置在开启的Intent中设置显示的VIEW可裁剪  
    	intent.putExtra("crop", "true");  
    	// aspectX aspectY 是宽高的比例  
    	intent.putExtra("aspectX", 1);  
    	intent.putExtra("aspectY", 1);  
    	// outputX,outputY 是剪裁图片的宽高  
    	intent.putExtra("outputX", 150);  
    	intent.putExtra("outputY", 150);  
    	intent.putExtra("return-data", false);  
    	intent.putExtra(MediaStore.EXTRA_OUTPUT, getTempUri());
    	intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
    	startActivityForResult(intent, PHOTORESOULT);  
	}  
    protected Uri getTempUri() {  
    	return Uri.fromFile(getTempFile());  
 	}
 /**
  * Picks small.jpg under StorageUtils.getFileRoot when external storage is mounted, and under the
  * cache directory otherwise. createNewFile leaves an existing file in place. An IOException only
  * shows a toast, and the File is still returned.
  */
 protected File getTempFile() {  

       // 判断是否可以对SDcard进行操作  
	 File f = null;
       if (Environment.getExternalStorageState().equals(  
                Environment.MEDIA_MOUNTED)) {  
             // 在SD卡文件根目录下创建 small.jpg  
             f = new File(StorageUtils.getFileRoot(),"small.jpg");  
        try {
			f.createNewFile();
			} catch (IOException e) {
	             Toast.makeText(this,"SD临时文件读取错误！",Toast.LENGTH_LONG).show();
		}
	} else {
	           // 在缓存目录下创建 small.jpg  
				f = new File(getCacheDir(),"small.jpg");  
        try {
			f.createNewFile();
		} catch (IOException e) {
             Toast.makeText(this,"缓存目录临时文件读取错误！",Toast.LENGTH_LONG).show();
		}
	}
       return f;  
 }	

	/**
	 * url is a local file path, not a web address. The JSON fields and that path are wrapped in a
	 * ParmsEntity with flag true, and the task runs with this activity passed in, so its reply
	 * arrives at uploadFileOperateResult.
	 */
	private void uploadFace(String url) {
		JSONObject json = new JSONObject();
		json.put("id", 23);
		json.put("type", 23);
		json.put("member_id", user.getUserid());
		List parmList = new ArrayList();
		parmList.add("100,100");
		json.put("img", JSONArray.fromObject(parmList));

		UploadFileParmVo uploadFileParmVo = new UploadFileParmVo();
		uploadFileParmVo.setJson(json);
		List<String> pathFileList = new ArrayList<String>();
		pathFileList.add(url);
		uploadFileParmVo.setPathFileList(pathFileList);

		FileUploadMoreTask task;
		task = new FileUploadMoreTask(this,"http://upload.kidsapp.example/uploadImg", "0", "");
		ParmsEntity parms = new ParmsEntity();
		parms.setFlag(true);
		parms.setJson(uploadFileParmVo.getJson());
		parms.setPathFileList(uploadFileParmVo.getPathFileList());
		task.execute(parms);
	}

	/**
	 * 保存头像到文件
	 */
	private void saveMyBitmap(String pathName, Bitmap b) {
		// Any existing file is deleted first so the new JPEG replaces it completely.
		// resultImagePath is set only after the write and close finish, so an exception leaves it
		// as it was and the save goes ahead without a new face.
		try {
			File dir = new File(FamilyConstant.APP_DIR);
			if (!dir.exists()) {
				dir.mkdirs(); // 创建文件夹
			}
			File f = new File(pathName);
			if(f.exists()){
				f.delete();
			}
			boolean isSuccess = f.createNewFile();
			Log.v(UserInfoActivity.class.getSimpleName(),isSuccess + "");
			FileOutputStream fOut = new FileOutputStream(f);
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
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Compares the radio buttons, the birthday text and resultImagePath with the cached user. For
	 * example, a cached birthday of "2015-03-08" against text of "2015-03-09" gives true. A null
	 * cached user gives false, which blocks saving. The user's sex and birthday must be non-null
	 * here.
	 */
	private Boolean isEdit() {
		User user = UserUtil.getmUser();
		Boolean b = false;
		if (user != null) {
			String sex;
			if(sexBoyRadioButton.isChecked())
				sex = "男";
			else
				sex = "女";
			if (user.getSex().equals(sex) && resultImagePath.equals("")
					&& user.getBirthday().equals(m_birthday_tv.getText().toString())) {
				b = false;
			} else {
				b = true;
			}
		}
		return b;
	}

	/**
	 * Gson target for the editBaby ret_data. Fields missing from the reply stay null, and mHandler
	 * skips them.
	 */
	public class BackFace {
		private String birthday;
		private String face;
		private String sex;

		public String getFace() {
			return face;
		}

		public void setFace(String face) {
			this.face = face;
		}

		public String getBirthday() {
			return birthday;
		}

		public void setBirthday(String birthday) {
			this.birthday = birthday;
		}

		public String getSex() {
			return sex;
		}

		public void setSex(String sex) {
			this.sex = sex;
		}
	}
}
