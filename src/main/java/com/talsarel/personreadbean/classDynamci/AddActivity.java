/*
 * Chooser screen that starts one of four upload flows: Qupai video recording, camera capture,
 * local album or mileage photos. A logged-in user is required, and the screen sends the user to
 * login and closes when there is none. A camera shot is written to a temp file, queued in the
 * shared Cache list and handed to ClassAlbumAddActivity. A finished recording and its first-frame
 * image are copied on a background thread into QUPAI_APP_DIR under new unique names. mHandler then
 * deletes the Qupai draft on the UI thread and opens ClassDynamicVideoAddActivity with the copied
 * paths.
 */
package com.talsarel.personreadbean.classDynamci;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.callback.FailureCallback;
import com.talsarel.personreadbean.BaseActivity;
import com.talsarel.personreadbean.R;
import com.talsarel.personreadbean.classalbum.ClassAlbumAddActivity;
import com.talsarel.personreadbean.common.Cache;
import com.talsarel.personreadbean.common.pojo.LocalImageInfo;
import com.talsarel.personreadbean.common.pojo.User;
import com.talsarel.personreadbean.common.util.FamilyOperateUtil;
import com.talsarel.personreadbean.common.util.FileUtils;
import com.talsarel.personreadbean.common.util.ProgressDialogUtil;
import com.talsarel.personreadbean.common.util.UserUtil;
import com.talsarel.personreadbean.constant.FamilyConstant;
import com.talsarel.personreadbean.login.LoginActivity;
import com.talsarel.personreadbean.mileage.ClassPhotoListActivity;
import com.duanqu.qupai.sdk.android.QupaiService;
import com.duanqu.qupaisample.result.RecordResult;
import com.duanqu.qupaisample.utils.AppGlobalSetting;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

public class AddActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * 返回
	 */
	public final static int PHOTOHRAPH = 1;//相机拍照返回码
    private ImageButton mCrossButton;
    private Button btnVideo;
    private Button btnBabyPhoto;
	private Button btnBabyAlbum;
	private Button btnMileagePhoto;
	private User mUser = null;
	/**
	 * Name of the camera output file. It is set in initVar from the current millisecond time, kept
	 * across recreation, and onActivityResult rebuilds the capture path from it.
	 */
	private String picName;
	/**
	 * Source paths from the Qupai record result, read by the copy thread in
	 * saveVideioFilePathInfo.
	 */
	private String videoFilePath;
	private String imgFilePath;
	/**
	 * Recording result intent, kept so the handler can delete the Qupai draft after the copy step.
	 */
	private Intent tempData;
	private static String videoFullName;
	private boolean isToUploadPicture = false;
	public static final int REQUEST_CODE_TAKE_VIDEO = 21;
	public static final int REQUEST_CODE_TAKE_PICTURE = 22;
	public static final int REQUEST_CODE_CHOOSE_PICTURE = 23;
	public static final int REQUEST_CODE_CHOOSE_ALBUM = 24;
	private static String TAG = AddActivity.class.getSimpleName();
    @Override
    protected void onCreate(final Bundle params) {
        super.onCreate(params);
        setContentView(R.layout.activity_add_dynamic);
        initVar();
        if (params != null && params.getString("picName") != null) {
            picName = params.getString("picName");
        }
        initView();
        bindView();
    }
    private void initVar(){
    	// Cleared so the shared list holds only what this screen adds; the camera branch queues
    	// its photo here before opening ClassAlbumAddActivity.
    	Cache.sChosenLocalImageInfoList.clear(); //清空
    	picName = System.currentTimeMillis() + ".png";
    	mUser = UserUtil.mUser;
    	// With no logged-in user, LoginActivity is started only when the caller passed a page_key,
    	// which is forwarded; this activity finishes in both cases.
    	if (mUser == null){
    		Intent intent = new Intent(this, LoginActivity.class);
     		String pageKeyStr = this.getIntent().getStringExtra("page_key");
     		if (pageKeyStr != null){
     			intent.putExtra("page_key", pageKeyStr);
     			Log.d(TAG, "before finish page_key :" + pageKeyStr);
     			startActivity(intent);
     		}
     		finish();
     	}
    }
    private void initView(){
    	btnVideo = (Button) findViewById(R.id.btn_video);
    	btnBabyPhoto = (Button) findViewById(R.id.btn_baby_photo);
    	btnBabyAlbum = (Button) findViewById(R.id.btn_baby_album);
        mCrossButton = (ImageButton) findViewById(R.id.btn_cross);
        btnMileagePhoto = (Button) findViewById(R.id.btn_mileage_photo);
    }
    private void bindView() {
        btnVideo.setOnClickListener(this);
        btnBabyPhoto.setOnClickListener(this);
        btnBabyAlbum.setOnClickListener(this);
        mCrossButton.setOnClickListener(this);
    	btnVideo.setOnClickListener(this);
    	btnMileagePhoto.setOnClickListener(this);
    }
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.btn_cross:
				finish();
				break;
			case R.id.btn_video://视频
				isToUploadPicture = false;
				// The Qupai service is looked up from the Alibaba SDK; null means the plugin was
				// not initialised, so a toast is shown and nothing is launched.
				QupaiService qupaiService = AlibabaSDK.getService(QupaiService.class); //获得载入的 QupaiService 服务
				if(qupaiService == null){
					Toast.makeText(this,"插件没有初始化，无法获取 QupaiService",Toast.LENGTH_LONG).show();
					break;
				}
				// The preference defaults to true on first use and is set to false right after the
				// record page is requested, so later launches pass false.
				AppGlobalSetting sp = new AppGlobalSetting(getApplicationContext());
				// 首次进入传 true，之后记录为 false
				qupaiService.showRecordPage(this, 10001, Boolean.valueOf(sp.getBooleanGlobalItem("Qupai_has_video_exist_in_user_list_pref" , true)), new FailureCallback() {

						@Override
						public void onFailure(int code, String msg) {
							Toast.makeText(AddActivity.this, "onFailure:" + msg + "CODE" + code, Toast.LENGTH_LONG).show();
						}

					});
					sp.saveGlobalConfigItem("Qupai_has_video_exist_in_user_list_pref", false);
					break;
			case R.id.btn_baby_album://相册
				// Album flow: hands off to ClassAlbumAddActivity with the local-album flag and
				// hidden_flag "-1", then closes this chooser.
				Intent intent = new Intent(this, ClassAlbumAddActivity.class);
				intent.putExtra("upload_baby_loacl_album", true);
				intent.putExtra("hidden_flag", "-1");
				startActivity(intent);
				finish();
				break;
				

			case R.id.btn_baby_photo://手机拍照上传
				// The temp directory must exist before the camera app is told to write into it.
				File file = new File(FamilyConstant.TEMP_APP_DIR);//创建路径
				 if (!file.exists())
			            file.mkdirs();
			    // The camera writes the full image to TEMP_APP_DIR/picName instead of returning it
			    // in the result intent, which is why the PHOTOHRAPH result rebuilds that path
			    // rather than reading data.
			    Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			    //创建拍照存储的图片文件
			    i.putExtra(MediaStore.EXTRA_OUTPUT,
			              Uri.fromFile(new File(FamilyConstant.TEMP_APP_DIR,picName)));
			    //开始拍照
			    startActivityForResult(i, PHOTOHRAPH);
				break;
				
			case R.id.btn_mileage_photo://里程照片上传
				// Unlike the album and camera flows, this branch leaves the chooser open.
				Intent intentMileage = new Intent(this, ClassPhotoListActivity.class);
				startActivity(intentMileage);
				break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Dispatches on the request code; results for codes not listed here are ignored.
		switch (requestCode) {
			case PHOTOHRAPH://手机拍照
				// A cancelled capture changes nothing.
				if(resultCode == Activity.RESULT_OK) {
					// Rebuilt from the same picName passed as EXTRA_OUTPUT, so picName must not
					// change between launching the camera and this callback.
					String photoPath = FamilyConstant.TEMP_APP_DIR +File.separator+picName;
					LocalImageInfo imageInfo = new LocalImageInfo(photoPath);
					Cache.sChosenLocalImageInfoList.add(imageInfo);
					Intent intent = new Intent(this, ClassAlbumAddActivity.class);
					// "mobilephoto" = "1" tells the next screen which entry point it came from; it
					// opens with the single queued photo.
					intent.putExtra("mobilephoto", "1");//区分是哪里进入这个界面
					intent.putExtra("hidden_flag", "-1");
					startActivity(intent);
					finish();
				}
				break;
			case REQUEST_CODE_TAKE_PICTURE://拍照完成
				if(resultCode == Activity.RESULT_OK){
					// Only logs the returned URI.
					Uri uri = data.getData();
					Log.v(TAG,uri.toString());
				}
				break;
				
			case 10001://视频录制完成
				// The recording is used only if the result is OK, data is present and the file at
				// its path exists; otherwise nothing happens.
				if(resultCode == Activity.RESULT_OK && data != null){
					RecordResult result = new RecordResult(data);
					videoFilePath = result.getPath(); //视频文件地址
					File f = new File(videoFilePath);
					if(f.exists()){
						// The progress dialog stays up until mHandler receives the copy-finished
						// message.
						ProgressDialogUtil.startProgressBar(this, "正在跳转,请稍后...");
						tempData = data;
						// Element 0 of the thumbnail array becomes the cover image; an empty array
						// would throw here.
						String thum[] = result.getThumbnail();//视频第一帧图片地址
						videoFilePath = result.getPath(); //视频文件地址
						imgFilePath = thum[0];
						// The copy runs off the UI thread and reports back through mHandler.
						saveVideioFilePathInfo();
					}
				}
				break;
		}
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("picName", picName);
	}

	@Override
	protected void onDestroy() {
		Log.d(TAG, "--- onDestroy() ---");
		super.onDestroy();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		Log.v(TAG,"--- onConfigurationChanged ---");
		super.onConfigurationChanged(newConfig);
	}
	
	/**
	 * The Handler is created on the thread that builds the activity, so handleMessage runs on the
	 * UI thread and may start activities.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			// Dismisses the dialog for every message, before the what code is checked.
			ProgressDialogUtil.stopProgressBar();
			try{
				switch (msg.what){
					// what 0 is the only code sent, from the copy thread's finally block, so it
					// arrives even if copying threw.
					case 0:
						// Deletes the Qupai draft for this recording once the copy step has
						// succeeded.
						if(tempData != null && msg.getData().getBoolean("copied")){
							QupaiService qupaiService = AlibabaSDK.getService(QupaiService.class);
	                        //删除草稿
	                        qupaiService.deleteDraft(getApplicationContext(), tempData);
						}
						
						Bundle bundle = msg.getData();
		                String lastVideoFilePath = bundle.getString("newVideoFile"); //视频文件
		                String lastImgFilePath = bundle.getString("newImgFile"); //封面图
		                
		                
		                // The video screen opens only if the copy succeeded and the copied video
		                // exists; either way this activity then finishes.
		                File f = new File(lastVideoFilePath);
		                if(f.exists() && bundle.getBoolean("copied")){
		                	Intent intent = new Intent(AddActivity.this,ClassDynamicVideoAddActivity.class);
		                	intent.putExtra("videoPath", lastVideoFilePath);
		                	intent.putExtra("lastImgFilePath", lastImgFilePath);
		                	startActivity(intent);
		                }
		                
		                finish();
						break;
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	/**
	 * 本地保存视频路径信息
	 */
	private void saveVideioFilePathInfo(){
		// Both file copies run on a new thread to keep the I/O off the UI thread.
		new Thread(new Runnable() {

			@Override
			public void run() {
				InputStream inStream = null;
				FileOutputStream fs = null;
				File oldfile;
                int bytesum = 0;//当前长度
                int byteread = 0;//每次读取的长度
                boolean copied = false;
                // Target names are built before the try so the finally block can report them even
                // when copying fails. Each is a fresh unique key plus "." and what getPrefixName
                // returns for its source path.
                String newVideoFile = FamilyConstant.QUPAI_APP_DIR+File.separator+ FamilyOperateUtil.getUniqueKey()+"."+ FamilyOperateUtil.getPrefixName(videoFilePath);
                String newImgFile = FamilyConstant.QUPAI_APP_DIR+File.separator+ FamilyOperateUtil.getUniqueKey()+"."+ FamilyOperateUtil.getPrefixName(imgFilePath);
				try{
                    // Two passes: i = 0 copies the video and i = 1 the cover image, each from its
                    // source path to its matching new name.
                    for (int i = 0; i < 2; i++) {
                        File file = new File(FamilyConstant.QUPAI_APP_DIR);
                        if (!file.exists()) {
                            file.mkdirs();
                        }

                        if(i == 0){
                            oldfile = new File(videoFilePath);
                        }else{
                            oldfile = new File(imgFilePath);
                        }

                        // A missing source is skipped silently, but its new path is still reported
                        // to the handler.
                        if (oldfile.exists()) {
                            if(i == 0){
                                inStream = new FileInputStream(videoFilePath); // 读入原文件
                                fs = new FileOutputStream(newVideoFile);
                            }else{
                                inStream = new FileInputStream(imgFilePath); // 读入原文件
                                fs = new FileOutputStream(newImgFile);
                            }
                            // Copies in 1444-byte chunks until read returns -1 at end of file.
                            byte[] buffer = new byte[1444];
                            while ((byteread = inStream.read(buffer)) != -1) {
                                bytesum += byteread; // 字节数，文件大小
                                fs.write(buffer, 0, byteread);
                            }
                            inStream.close();
                            fs.close();
                        }
                    }
                    copied = true;
				}catch (Exception e){
					e.printStackTrace();
				}finally {
					FileUtils.closeQuietly(inStream);
					FileUtils.closeQuietly(fs);
					// Always posts what 0 with both target paths, whether the copies succeeded,
					// were skipped or threw.
					Message message = new Message();
					Bundle bundle = new Bundle();
					bundle.putString("newImgFile", newImgFile);
					bundle.putString("newVideoFile", newVideoFile);
					bundle.putBoolean("copied", copied);
					message.setData(bundle);
					message.what = 0;
					mHandler.sendMessage(message);
				}
			}
		}).start();
	}
}
