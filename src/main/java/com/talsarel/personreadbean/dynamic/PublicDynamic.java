/*
 * Lets the user compose a post of up to 100 characters of text plus an optional gallery image,
 * then uploads it on a background thread and reacts to the upload's progress and result.
 * onActivityResult stores the picked image path in uploadFilePath, and loadWithNet reads it when
 * building the request. The activity passes itself to FileUploader as the Observer, so update
 * receives progress values and the final response. update only posts message codes to mHandler,
 * which runs the progress dialog, the toasts and the finishing of the activity.
 */
package com.talsarel.personreadbean.dynamic;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.talsarel.personreadbean.BaseActivity;
import com.talsarel.personreadbean.MyApplication;
import com.talsarel.personreadbean.R;
import com.talsarel.personreadbean.common.Entity.UploadFileEntity;
import com.talsarel.personreadbean.common.pojo.FileUploadResponseInfo;
import com.talsarel.personreadbean.common.task.FileUploader;
import com.talsarel.personreadbean.common.util.BitmapLoadUtil;
import com.talsarel.personreadbean.common.util.ProgressDialogUtil;
import com.talsarel.personreadbean.common.util.StorageUtils;
import com.talsarel.personreadbean.common.util.UserUtil;
import com.talsarel.personreadbean.common.view.MyHandler;
import com.talsarel.personreadbean.constant.Constant;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;
import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

public class PublicDynamic extends BaseActivity implements Observer {
	@ViewInject(R.id.btn_complete)
	private Button completeBt;
	@ViewInject(R.id.btn_delete)
	private ImageButton deleteBt;
	@ViewInject(R.id.btn_pic)
	private ImageButton addPic;
	private Context mContext;
	@ViewInject(R.id.txt_description)
	private EditText descEdt;
	@ViewInject(R.id.img_thumbnail)
	private ImageView pic;
	/**
	 * Request code matched in onActivityResult to recognise the result of the gallery pick started
	 * by setPic.
	 */
	private static final int REQUEST_CODE_PIC = 1000;
	private static final String TAG = "PublicDynamic";

	/**
	 * Absolute path of the picked image, assigned in onActivityResult; while it is null,
	 * loadWithNet sends the post without a file.
	 */
	private String uploadFilePath;
	private boolean isPublicSuccess =false;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publish_dynamic);

		mContext= this;
		// 使用ViewUtils为布局文件注入View
		ViewUtils.inject(this);
		bindView();
	}

	private void bindView() {
		// 编辑框监听
		descEdt.setOnTouchListener(new View.OnTouchListener() {
			// The hint is blanked on touch-down and restored on release only if the trimmed text
			// is empty, so a field holding only spaces shows the hint again. Returning false lets
			// the EditText still handle the touch itself (focus, cursor).
			private final String hintValue = descEdt.getHint().toString();

			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					descEdt.setHint("");
					break;
				case MotionEvent.ACTION_UP:
					String content = descEdt.getText().toString().trim();
					if (content.equals("")) {
						descEdt.setHint(hintValue);
					}
					break;
				}
				return false;
			}

		});

		descEdt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Enforces the 100-character cap while typing. Trimmed text longer than 100 is
				// replaced by its first 100 characters and the cursor is moved to the end; pasting
				// 120 characters leaves 100. The setText call runs this watcher again, but that
				// pass sees exactly 100 characters and changes nothing, so it does not loop.
				String content = descEdt.getText().toString().trim();
				if (content != null) // 做截取
				{
					if (content.length() > 100) {
						descEdt.setText(content.substring(0, 100));
						descEdt.setSelection(100);
					}
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}

		});

	}



	@OnClick(R.id.btn_pic)
	public void setPic(View v) {
		// ACTION_PICK on the external images content URI opens a picker; the chosen item comes
		// back to onActivityResult under REQUEST_CODE_PIC.
		Intent intent = new Intent(Intent.ACTION_PICK,
				android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(intent, REQUEST_CODE_PIC);
	}
	
	@OnClick(R.id.btn_delete)
	public void delete(View v) {
		pic.setImageBitmap(null);
		uploadFilePath = null;
		pic.setVisibility(View.GONE);
		deleteBt.setVisibility(View.GONE);
	}
	
	@OnClick(R.id.back_btn)
	public void back(View v) {
		finish();
	}
	
	@OnClick(R.id.btn_complete)
	public void complete(View v) {
		// Constant.Net_STATUS is read at click time; when it is false nothing is sent and only the
		// no-network toast appears.
		if (Constant.Net_STATUS) {
			loadWithNet();
		} else {
			Toast.makeText(PublicDynamic.this,getResources().getString(R.string.no_net), Toast.LENGTH_SHORT).show();
		}
	}

	protected void loadWithNet() {
		// The text is trimmed and checked against the same 100-character limit at submit time.
		// Empty text is accepted only when an image has been picked. The variable is final so the
		// worker thread below can read it.
		final String text = descEdt.getText().toString().trim();
		if (text != null) { // 做截取
			if (text.length() > 100) {
				Toast.makeText(PublicDynamic.this, "最多输入100个字符!",
						Toast.LENGTH_SHORT).show();
				return;
			}
		}
		if(text.length() == 0 && uploadFilePath == null){
			Toast.makeText(PublicDynamic.this, "内容、图片不能同时为空!",
					Toast.LENGTH_SHORT).show();
			return;
		}
				// The upload runs off the UI thread; this thread reaches the UI only by sending
				// messages to mHandler.
				new Thread(new Runnable() {
					@Override
					public void run() {
						// 清楚确定发布状态
						isPublicSuccess = false;
						// 显示加载
						mHandler.sendMessage(mHandler.obtainMessage(WHAT_START_LOADING));

						HashMap<String, String> parameters=new HashMap<String, String>();
						parameters.put("is_teacher","0");
						parameters.put("tag","");
						parameters.put("subject","");
						// author joins the user's real name and relation with no separator; user
						// id and class id come from the same stored user.
						parameters.put("author", UserUtil.getUser(mContext).getRealname()+UserUtil.getUser(mContext).getRelation());
						parameters.put("authorid", UserUtil.getUser(mContext).getUserid());
						parameters.put("message", text);
						parameters.put("class_id", UserUtil.getUser(mContext).getClassid());
						File f=null;
						if(uploadFilePath != null){
						// The picked image is scaled into a file at StorageUtils' photo path, and
						// that scaled file is uploaded rather than the original. With no image, f
						// stays null and the entity carries no file.
						String realUploadPath = BitmapLoadUtil.scaleBitmapToFile(uploadFilePath,StorageUtils.getHeadTakePhotoPath());
						 f = new File(realUploadPath);
						}
						UploadFileEntity _toUploadFile = new UploadFileEntity(
								"http://v1.app-host.example/api/server.php?action=dynamic:send",
								f, parameters);
						FileUploader fileUploader = new FileUploader();
						// Passing this activity as the observer routes progress and the final
						// response to update.
						fileUploader.uploadFile(_toUploadFile,
								"http://v1.app-host.example/api/server.php?action=dynamic:send", PublicDynamic.this);

					}

				}).start();
	}
	/**
	 * 关联startActivityForResult()
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_CODE_PIC:
			// 如果在图库里选择了图片...
			if (resultCode == RESULT_OK && null != data) {
				Uri selectedImage = data.getData();
				String[] filePathColumn = { MediaStore.Images.Media.DATA };

				// Turns the content URI returned by the picker into a filesystem path by reading
				// the MediaStore DATA column of the first row.
				Cursor cursor = getContentResolver().query(selectedImage,
						filePathColumn, null, null, null);
				if (cursor == null) {
					Toast.makeText(this, "文件读取失败", Toast.LENGTH_SHORT).show();
					break;
				}
				cursor.moveToFirst();

				int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
				// 保存要展示的图片路径
				String filePath = cursor.getString(columnIndex);
				cursor.close();

				File f = filePath == null ? null : new File(filePath);
				// Files that are missing or empty are rejected, and so are files over 5242880
				// bytes (5 × 1024 × 1024). Only files that pass are shown in the preview.
				if (f == null || !f.exists() || f.length() <= 0) {
					Toast.makeText(this, "文件读取失败", Toast.LENGTH_SHORT).show();
				} else if (f.length() > 5242880L) {
					Toast.makeText(this, "上传到图片不能超过5MB！", Toast.LENGTH_SHORT)
							.show();
				} else {
					uploadFilePath = filePath;
					// 根据路径加载的位图
					WindowManager wm = (WindowManager) this
							.getSystemService(Context.WINDOW_SERVICE);
					int screenWidth = wm.getDefaultDisplay().getWidth();
					//显示
					pic.setVisibility(View.VISIBLE);
					// The preview is decoded at a quarter of the screen width in both dimensions
					// to limit memory; a 1080-pixel-wide screen requests 270 × 270.
					pic.setImageBitmap(MyApplication.decodeSampledBitmapFromFile(
							uploadFilePath, screenWidth / 4, screenWidth / 4));
					deleteBt.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	
	/**
	 * Codes sent to mHandler by the worker thread and by update; WHAT_UPLOADING_PROGRESS carries
	 * the progress in arg1, but its case does nothing.
	 */
	private static final int WHAT_START_LOADING = 1;// 进度条开始
	private static final int WHAT_END_LOADING = 2;// 进度条停止
	private static final int WHAT_DID_PUBLIC = 8;// 发布成功
	private static final int WHAT_FAIL_PUBLIC =7; // 发布失败
	private static final int WHAT_UPLOADING_PROGRESS = 9;// 上传进度

	private MyHandler mHandler = new MyHandler(true) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case WHAT_START_LOADING:
				ProgressDialogUtil.startProgressBar(mContext, "发布中请稍后...");
				break;
			case WHAT_END_LOADING:
				ProgressDialogUtil.stopProgressBar();
				break;
			case WHAT_UPLOADING_PROGRESS:
				break;
			case WHAT_FAIL_PUBLIC:
				ProgressDialogUtil.stopProgressBar();
				Toast.makeText(PublicDynamic.this, "发布失败！",
						Toast.LENGTH_SHORT).show();
				break;
			case WHAT_DID_PUBLIC:
					ProgressDialogUtil.stopProgressBar();
	
				Toast.makeText(PublicDynamic.this, "发布成功！",
						Toast.LENGTH_SHORT).show();
				isPublicSuccess = true;
				// On success the caller receives PUBLIC_DYNAMIC_OK and the activity closes.
				PublicDynamic.this.setResult(Constant.ActivityResult.PUBLIC_DYNAMIC_OK);
				PublicDynamic.this.finish();
				break;
			default:
				super.handleMessage(msg);
			}
		}
	};

	/**
	 * 实现 接口
	 */
	@Override
	public void update(Observable observable, Object data) {
		if (observable instanceof FileUploader) {
			if (data instanceof Long) {
				Long dataLong = (Long)data;
				// Progress arrives as a Long and is narrowed with intValue before being sent as
				// arg1.
				int progress =dataLong.intValue();
				Message msg = mHandler.obtainMessage(WHAT_UPLOADING_PROGRESS,
						progress, 0);
				mHandler.sendMessage(msg);
			} else if (data instanceof FileUploader.FileUploadResponseContent) {
				FileUploader.FileUploadResponseContent responseContent = (FileUploader.FileUploadResponseContent) data;
				// Publishing succeeds only when the HTTP status is 200 and the JSON body's result
				// equals "0". For any other result the server message is logged and attached as
				// obj to WHAT_FAIL_PUBLIC, though the handler shows a fixed toast. A non-200
				// status fails without parsing the body.
				if (200 == responseContent.getStatusCode()) {
					Gson gson = new Gson();
					FileUploadResponseInfo fileUploadResponseInfo = null;
					try {
						fileUploadResponseInfo = gson
								.fromJson(responseContent.getResponseText(),
										FileUploadResponseInfo.class);
					} catch (JsonSyntaxException e) {
						Log.w(TAG, "upload response parse error", e);
					}
					boolean isUploadSuccess = false;
					if (fileUploadResponseInfo != null && "0".equals(fileUploadResponseInfo.getResult())) {
						isUploadSuccess = true;
					}
					if (isUploadSuccess) {
						mHandler.sendEmptyMessage(WHAT_DID_PUBLIC);
					} else if (fileUploadResponseInfo == null) {
						mHandler.sendEmptyMessage(WHAT_FAIL_PUBLIC);
					} else {
						Log.w(TAG,
								"upload error :"
										+ fileUploadResponseInfo.getMessage());

						Message msg = mHandler.obtainMessage(
								WHAT_FAIL_PUBLIC,
								fileUploadResponseInfo.getMessage());
						mHandler.sendMessage(msg);

					}
				} else {
					Log.w(TAG,
							"upload file exception :"
									+ responseContent.getStatusCode());
					mHandler.sendEmptyMessage(WHAT_FAIL_PUBLIC);
				}
			}

		}

	}

}
