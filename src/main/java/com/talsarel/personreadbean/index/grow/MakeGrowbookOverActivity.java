/*
 * Shows the finished growth book image and routes the screen's buttons. onCreate runs initVar
 * first, because it sets filePath, which the image display, the preview PhotoInfo and every share
 * callback read. initVar turns '|'-separated extras for video, voice and H5 paths into lists and
 * stores them on a GrowCreateRecord wrapped in mPhotoInfo. The buttons lead to the book lists, to
 * a picture browser previewing mPhotoInfo, or to a share board. The share board's callbacks load
 * platform-specific content into the Umeng service, and onActivityResult hands the result back to
 * that service's SSO handler.
 */
package com.talsarel.personreadbean.index.grow;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talsarel.personreadbean.BaseActivity;
import com.talsarel.personreadbean.R;
import com.talsarel.personreadbean.common.Cache;
import com.talsarel.personreadbean.common.PictureBrowser.PictureBrowserActivity;
import com.talsarel.personreadbean.common.ShareListener;
import com.talsarel.personreadbean.common.imageLoad.AnimateFirstDisplayListener;
import com.talsarel.personreadbean.common.imageLoad.ImageLoaderUtils;
import com.talsarel.personreadbean.common.pojo.AlbumInfo;
import com.talsarel.personreadbean.common.pojo.PhotoInfo;
import com.talsarel.personreadbean.common.pojo.grow.FamilyGrowTemplate;
import com.talsarel.personreadbean.common.pojo.grow.GalleryInfo;
import com.talsarel.personreadbean.common.pojo.grow.GrowCreateRecord;
import com.talsarel.personreadbean.common.pojo.grow.ThemeGrowCreateRecord;
import com.talsarel.personreadbean.common.util.AddShareUtils;
import com.talsarel.personreadbean.common.view.CustomShareBoard;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * <br/>
 * 制作成长册
 * 
 */
public class MakeGrowbookOverActivity extends BaseActivity implements
		View.OnClickListener {

	private Button catBt;
	private Button continueBt;
	private Button quitBt;
	private Button shareButton;
	private ImageView test_img;

	/**
	 * Local path or http address of the finished image, from the "intent_data_file_path" extra.
	 */
	private String filePath;
	private String grow_id;
	/**
	 * Built in initVar; it is the single photo handed to the picture browser for preview.
	 */
	private PhotoInfo mPhotoInfo;
	private ThemeGrowCreateRecord themeGrowCreateRecord;
	private FamilyGrowTemplate familyGrowTemplate;
	/**
	 * Umeng share service; AddShareUtils receives it in onCreate, and each shareListener callback
	 * sets its share media.
	 */
	UMSocialService mControllerService = UMServiceFactory
			.getUMSocialService("来自童印");
	private static final int HANDLE_SHOW_PROGRESS_DIALOG = 21;
	private static final int HANDLE_DISMISS_PROGRESS_DIALOG = 22;
	/**
	 * Each callback builds content for one platform, using getUrl(filePath) for the image: a
	 * cached local file when filePath is an http address, otherwise filePath itself.
	 */
	private ShareListener shareListener = new ShareListener() {
		@Override
		public void weixin() {
			// 去say分享
			try {
				WeiXinShareContent weiXinShareContent = new WeiXinShareContent();
				weiXinShareContent.setTitle("童印分享");
				String url = getUrl(filePath);
				UMImage umImage = new UMImage(
						MakeGrowbookOverActivity.this, url);
				// The target URL gets the raw filePath, while the image uses the path returned by
				// getUrl.
				weiXinShareContent.setTargetUrl(filePath);
				weiXinShareContent.setShareImage(umImage);
				mControllerService.setShareMedia(weiXinShareContent);

			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		@Override
		public void sina() {
			// 去say分享
			try {
				String url = getUrl(filePath);
				SinaShareContent sinaContent = new SinaShareContent();
				sinaContent.setTitle("童印分享");
				sinaContent.setShareContent("童印分享_成长手册");
				UMImage umImage = new UMImage(
						MakeGrowbookOverActivity.this, url);
				sinaContent.setShareImage(umImage);
				mControllerService.setShareMedia(sinaContent);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		@Override
		public void qqzone() {
			// 去say分享
			try {
				QZoneShareContent qzone = new QZoneShareContent();
				qzone.setTitle("童印分享");
				String uri = getUrl(filePath);
				qzone.setShareContent("童印分享");
				UMImage umImage = new UMImage(
						MakeGrowbookOverActivity.this, uri);
				qzone.setShareImage(umImage);
				// As in the WeChat callback, the target URL is the raw filePath rather than the
				// converted path.
				qzone.setTargetUrl(filePath);
				mControllerService.setShareMedia(qzone);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		@Override
		public void qqShare() {
			// 去say分享
			try {
				QQShareContent qqShareContent = new QQShareContent();
				String uri = getUrl(filePath);
				UMImage umImage = new UMImage(
						MakeGrowbookOverActivity.this, uri);
				qqShareContent.setShareImage(umImage);
				// The QQ content carries only an image; no title or text is set.
				mControllerService.setShareMedia(qqShareContent);
				mControllerService.setShareMedia(qqShareContent);

			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		@Override
		public void circle() {
			// 去say分享
			try {
				// The circle content gets a title and image but no target URL.
				CircleShareContent circleShareContent = new CircleShareContent();
				String uri = getUrl(filePath);
				circleShareContent.setTitle("童印分享");
				UMImage umImage = new UMImage(
						MakeGrowbookOverActivity.this, uri);
				circleShareContent.setShareImage(umImage);
				mControllerService.setShareMedia(circleShareContent);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};
	/**
	 * intent data 参数 id
	 */
	public static final String INTENT_DATA_PHOTO_INFO = "intent_data_photo_info";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_make_album_finished);
		// If any step throws, the rest are skipped; for example, a failure in initVar leaves the
		// buttons without listeners and no image loaded.
		try {
			initVar();
			initView();
			bindView();
			// The AddShareUtils instance is not kept; it is only given this activity and the share
			// service.
			new AddShareUtils(MakeGrowbookOverActivity.this, mControllerService);
			mControllerService.getConfig().closeToast();
			ImageLoaderUtils.displayImage(filePath, test_img,
					new AnimateFirstDisplayListener());
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 初始化控件
	 * 
	 * @throws Exception
	 */
	private void initView() throws Exception {
		continueBt = (Button) findViewById(R.id.continue_bt);
		catBt = (Button) findViewById(R.id.cat_make_bt);
		quitBt = (Button) findViewById(R.id.quit_bt);
		shareButton = (Button) findViewById(R.id.btn_share);
		test_img = (ImageView) findViewById(R.id.test_img);
		continueBt.setOnClickListener(this);
		catBt.setOnClickListener(this);
		quitBt.setOnClickListener(this);
		shareButton.setOnClickListener(this);
	}

	/**
	 * 初始化变量
	 * 
	 * @throws Exception
	 */
	private void initVar() throws Exception {
		// Sets the shared Cache flag every time this screen is created.
		Cache.setNeedUpdateGrowbookProgress(true);
		familyGrowTemplate = (FamilyGrowTemplate) getIntent()
				.getSerializableExtra("familyGrowTemplate");
		filePath = getIntent().getStringExtra(
				"intent_data_file_path");
		// 获取传输过来的值
		String upload_videth_path = getIntent().getStringExtra(
				"upload_videth_path");

		// 语音和H5地址
		String upload_voice_path = getIntent().getStringExtra(
				"upload_voice_path");

		Log.e("________TAG", "" + upload_videth_path);

		String upload_h5_path = getIntent().getStringExtra("upload_h5_path");

		// Unchecked cast of the serialized gallery list, which is a list of lists of GalleryInfo.
		List<List<GalleryInfo>> src_gallery_list = (List<List<GalleryInfo>>) getIntent()
				.getSerializableExtra("src_gallery_list");

		// 创建PhotoInfo对象
		mPhotoInfo = new PhotoInfo();
		// 取数据
		GrowCreateRecord growCreateRecord = (GrowCreateRecord) getIntent()
				.getSerializableExtra("videoInfo");
		// 改为要分享的信息
		mPhotoInfo.setIsGrowBook(true);
		// The type string is set to "1" on every entry to this screen.
		mPhotoInfo.setType("1");
		boolean videoListInit = false;
		boolean voiceListInit = false;
		boolean h5ListInit = false;

		// 视频地址
		List<String> src_video_list = null;
		// 语音地址
		List<String> src_voice_list = null;
		// h5地址
		List<String> upload_h5_list = null;
		// A value such as "a.mp4|b.mp4" becomes a fixed-size two-item list from Arrays.asList, a
		// single value becomes a one-item ArrayList, and an empty or missing extra leaves the list
		// null.
		if (!TextUtils.isEmpty(upload_videth_path)) {
			if (upload_videth_path.contains("|")) {
				String[] videos = upload_videth_path.split("\\|");
				src_video_list = Arrays.asList(videos);
				Log.e("__TAG", "_____多个");
			} else {
				// videoListInit is false here, so a new ArrayList is created before the single
				// path is added.
				if (videoListInit == false) {
					src_video_list = new ArrayList<String>();
				}
				src_video_list.add(upload_videth_path);
			}
		}

		// The voice paths are parsed the same way and later stored through setSrc_txt_list.
		if (!TextUtils.isEmpty(upload_voice_path)) {
			if (upload_voice_path.contains("|")) {
				String[] voice = upload_voice_path.split("\\|");
				src_voice_list = Arrays.asList(voice);
				Log.e("__TAG", "_____多个");
			} else {
				if (voiceListInit == false) {
					src_voice_list = new ArrayList<String>();
				}
				src_voice_list.add(upload_voice_path);
			}
		}
		if (!TextUtils.isEmpty(upload_h5_path)) {
			if (upload_h5_path.contains("|")) {
				String[] videos = upload_h5_path.split("\\|");
				upload_h5_list = Arrays.asList(videos);
				Log.e("__TAG", "_____多个");
			} else {
				if (h5ListInit == false) {
					upload_h5_list = new ArrayList<String>();
				}
				upload_h5_list.add(upload_h5_path);
			}
		}
		

		// The gallery list is copied only when it is non-empty; otherwise the record keeps
		// whatever it already held.
		if (src_gallery_list != null) {
			if (src_gallery_list != null && src_gallery_list.size() > 0) {
				growCreateRecord.setSrc_gallery_list(src_gallery_list);
			}
		}

		// The "videoInfo" extra must be present, since these setters dereference growCreateRecord.
		// The video, voice and H5 lists are written even when null.
		growCreateRecord.setSrc_video_list(src_video_list);
		growCreateRecord.setSrc_txt_list(src_voice_list);
		growCreateRecord.setSrc_h5_list(upload_h5_list);
		
		mPhotoInfo.setGrowCreateRecord(growCreateRecord);
		mPhotoInfo.setSrc_video_list(src_video_list);
		mPhotoInfo.setSrc_h5_list(upload_h5_list);
		// The same filePath serves as both the full photo and the thumbnail.
		mPhotoInfo.setPhoto_path(filePath);
		mPhotoInfo.setPhoto_thumb(filePath);
	}

	/**
	 * 绑定显示数据
	 * 
	 * @throws Exception
	 */
	private void bindView() throws Exception {
	}

	@Override
	public void onClick(View v) {
		try {
			switch (v.getId()) {
			case R.id.continue_bt:
				// 点击继续跳转到列表
				// 设置标志
				StudentGrowBookListActivity.flag = "1";
				// Without a "WHICH" extra, the result is set to RESULT_OK and
				// StudentGrowBookListActivity opens; with one, GrowBookListActivity opens. The
				// static flag is "1" in both cases.
				if (TextUtils.isEmpty(getIntent().getStringExtra("WHICH"))) {
					setResult(RESULT_OK);
					Intent intent = new Intent(MakeGrowbookOverActivity.this,
							StudentGrowBookListActivity.class);
					// CLEAR_TOP with SINGLE_TOP reuses an existing list instance on the back
					// stack, which then receives this intent with "refresh" set to true.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					intent.putExtra("refresh", true);
					startActivity(intent);
					finish();

				} else {
					Intent intent = new Intent(MakeGrowbookOverActivity.this,
							GrowBookListActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					intent.putExtra("refresh", true);
					startActivity(intent);
					finish();

				}

				break;
			case R.id.cat_make_bt:
				Intent intent = new Intent(MakeGrowbookOverActivity.this,
						PictureBrowserActivity.class);
				// The preview wraps mPhotoInfo in a one-photo AlbumInfo, passed under key "10"
				// with position 0 under key "11".
				AlbumInfo albumInfo = new AlbumInfo();
				List<PhotoInfo> list = new ArrayList<PhotoInfo>();
				// 放入数据
				list.add(mPhotoInfo);
				albumInfo.setPhoto(list);
				intent.putExtra("intent_data_flag", "IS_GROW");
				intent.putExtra("10", albumInfo);
				intent.putExtra("11", 0);
				startActivity(intent);

				break;
			case R.id.quit_bt:
				// 点击取消跳转到列表
				// 设置标志
				StudentGrowBookListActivity.flag = "0";
				Intent intent2 = new Intent(MakeGrowbookOverActivity.this,
						GrowBookListActivity.class);
				intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent2.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent2.putExtra("refresh", true);
				startActivity(intent2);
				finish();
				break;
			case R.id.btn_share:
				CustomShare();
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onBackPressed() {
		try {
			// Back navigates like quit, but leaves StudentGrowBookListActivity.flag unchanged.
			Intent intent = new Intent(MakeGrowbookOverActivity.this,
					GrowBookListActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.putExtra("refresh", true);
			startActivity(intent);
			finish();

		} catch (Exception e) {
			e.printStackTrace();
		}
		finish();
		super.onBackPressed();
	}

	private void CustomShare() {
		CustomShareBoard shareBoard = new CustomShareBoard(
				MakeGrowbookOverActivity.this, shareListener);
		// R.id.main must be a LinearLayout; any other view type throws a cast exception, which
		// onClick catches.
		shareBoard.showAtLocation(
				(LinearLayout) findViewById(R.id.main), Gravity.BOTTOM, 0, 0);
	}

	/***
	 * 分享类型选择和开启分享部分
	 * @param context
	 * @param activityTitle
	 * @param msgTitle
	 * @param msgText
	 * @param imgPath
	 */
	public static void shareMsg(Context context, String activityTitle,
			String msgTitle, String msgText, String imgPath) {
		try {
			Intent intent = new Intent(Intent.ACTION_SEND);
			// A null or empty imgPath sends plain text, and an existing file is attached as an
			// image/png stream. A path that is not an existing file leaves the type unset.
			if (imgPath == null || imgPath.equals("")) {
				intent.setType("text/plain"); // 纯文本
			} else {
				File f = new File(imgPath);
				if (f != null && f.exists() && f.isFile()) {
					intent.setType("image/png");
					Uri u = Uri.fromFile(f);
					intent.putExtra(Intent.EXTRA_STREAM, u);
				}
			}
			intent.putExtra(Intent.EXTRA_SUBJECT, msgTitle);
			intent.putExtra(Intent.EXTRA_TEXT, msgText);
			// NEW_TASK lets the chooser start from a Context that is not an Activity.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(Intent.createChooser(intent, activityTitle));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		/** SSO授权回调 */
		UMSsoHandler ssoHandler = mControllerService.getConfig()
				.getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	private String getUrl(String tempFilePath) {
		java.io.File tempFile = null;
		String url = "";
		// Any path containing "http" is treated as remote and mapped to its image-loader disk
		// cache file. For example, an http image address returns that cache file's absolute path,
		// while "/sdcard/a.png" comes back unchanged.
		if (tempFilePath.contains("http")) {
			tempFile = ImageLoaderUtils.getDiskCacheFile(tempFilePath);
			url = tempFile.getAbsolutePath();
		} else {
			url = tempFilePath;
		}
		return url;
	}

}
