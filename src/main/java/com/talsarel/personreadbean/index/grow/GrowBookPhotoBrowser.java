/*
 * Shows a grow-record book as a swipeable full-screen pager of page images, with a horizontal
 * thumbnail strip kept in step with it. The pages come from the list of GrowCreateRecord passed in
 * the launching Intent. init turns that list into two PhotoInfo lists, one full-size and one
 * thumbnail, so index i in mTempLateAllPicList, mPicList and mThumPicList always means the same
 * page. pos and mTempletDir track the page on screen and are updated by the pager's page-change
 * listener; the save, share and edit actions all read them. It also requests decoration material
 * from the server, acting as an Observer of HttpManager, and caches the result in SQLite, or reads
 * the cache on a worker thread when offline; results reach mHandler.
 */
package com.talsarel.personreadbean.index.grow;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talsarel.personreadbean.BaseActivity;
import com.talsarel.personreadbean.MyWebViewActivity;
import com.talsarel.personreadbean.R;
import com.talsarel.personreadbean.common.Cache;
import com.talsarel.personreadbean.common.PictureBrowser.PicPagerAdapter;
import com.talsarel.personreadbean.common.ShareListener;
import com.talsarel.personreadbean.common.db.DataHelper;
import com.talsarel.personreadbean.common.imageLoad.AnimateFirstDisplayListener;
import com.talsarel.personreadbean.common.imageLoad.ImageLoaderUtils;
import com.talsarel.personreadbean.common.pojo.PhotoInfo;
import com.talsarel.personreadbean.common.pojo.User;
import com.talsarel.personreadbean.common.pojo.grow.GrowCreateRecord;
import com.talsarel.personreadbean.common.pojo.grow.GrowMaterial;
import com.talsarel.personreadbean.common.pojo.grow.ThemeGrowCreateRecord;
import com.talsarel.personreadbean.common.util.AddShareUtils;
import com.talsarel.personreadbean.common.util.AnimationUtils;
import com.talsarel.personreadbean.common.util.FileUtils;
import com.talsarel.personreadbean.common.util.HttpHelper;
import com.talsarel.personreadbean.common.util.HttpManager;
import com.talsarel.personreadbean.common.util.NetworkHelper;
import com.talsarel.personreadbean.common.util.PreferencesHelper;
import com.talsarel.personreadbean.common.util.ProgressDialogUtil;
import com.talsarel.personreadbean.common.util.UIUtil;
import com.talsarel.personreadbean.common.util.UserUtil;
import com.talsarel.personreadbean.common.view.CenterLockHorizontalScrollview;
import com.talsarel.personreadbean.common.view.CustomShareBoard;
import com.talsarel.personreadbean.common.view.MaterialDialog;
import com.talsarel.personreadbean.constant.FamilyConstant;
import com.talsarel.personreadbean.index.homecontact.VoiceRecorder;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.socialize.bean.SHARE_MEDIA;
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
import java.io.Serializable;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import net.sf.json.JSONObject;

/**
 * 成长档案图片浏览
 */
public class GrowBookPhotoBrowser extends BaseActivity implements View.OnClickListener, Observer {
	
	// 返回按钮
	@ViewInject(R.id.back_bt)
	private ImageButton m_back_bt;
	
	//图片指示位置文本
	@ViewInject(R.id.indexOfPhotoTv)
	private TextView m_indexOfPhotoTv;

	// 编辑按钮
	@ViewInject(R.id.editTv)
	private TextView m_editTv;
	// 保存按钮
	@ViewInject(R.id.save_bt)
	private ImageButton m_save_bt;
	// 分享按钮
	@ViewInject(R.id.share_ibt)
	private ImageButton m_share_ibt;
	// 按键区域
	@ViewInject(R.id.bottomLayout)
	private LinearLayout m_bottomLayout;
	// 最下方区域
	@ViewInject(R.id.bottomLay)
	private LinearLayout m_bottomLay;

	// 缩略图区域
	@ViewInject(R.id.gallery)
	private CenterLockHorizontalScrollview m_gallery;
	// 缩略图区域
	@ViewInject(R.id.galleryLayout)
	private LinearLayout m_galleryLayout;

	/**
	 * Full-size page pager, backed by pagerAdapter over mPicList.
	 */
	@ViewInject(R.id.viewPager_picture)
	private ViewPager mViewPager;
	
	//上方标题区域
	@ViewInject(R.id.titleBg)
	private RelativeLayout m_titleBg;
    
	private Boolean eidtflag;
	// 标题按钮是否显示
	private Boolean tilteBarStatue = true;

	/**
	 * Adapter for mViewPager, built in init over mPicList and handed a fresh list again after an
	 * edit returns.
	 */
	private PicPagerAdapter pagerAdapter;
	/**
	 * Zero-based index of the page on screen, read from the "index" extra (default 0) and updated
	 * on every page selection. The thumbnail dimming, the edit action and the video, H5 and
	 * gallery callbacks all index the lists with it.
	 */
	private int pos;

	// 适配器
	private MyGalleryAdapter myGalleryAdapter;

	// 总页数
	private int pageCount = 0;
	// 当前页码
	private int pageIndex = 1;

	// 模板的路径
	private String mTempletDir;
	
	/**
	 * Full-size entries, one per record in mTempLateAllPicList and in the same order.
	 */
	private List<PhotoInfo> mPicList = new ArrayList<PhotoInfo>();
	/**
	 * Thumbnail entries, index-aligned with mPicList and mTempLateAllPicList; MyGalleryAdapter
	 * relies on this alignment.
	 */
	private List<PhotoInfo> mThumPicList = new ArrayList<PhotoInfo>();

	private String createFlag;

	// 创建编辑的个数
	private int editCount = 0;

	/**
	 * Opens the writable database once in init; the insert path and the worker-thread query in
	 * searchLocalMaterial share the resulting connection.
	 */
	private DataHelper myOpenHelper;

	/**
	 * Writable database shared by insertGrowMaterialInfo and searchLocalMaterial.
	 */
	private SQLiteDatabase sqlitedb;

	/**
	 * Current user from UserUtil; its userid scopes cached material rows.
	 */
	private User mUser;

	/**
	 * User's mid, sent in the material request built by searchGrowMaterialList.
	 */
	private String mid;

	/**
	 * Written as teacherId on every cached material row, so searchLocalMaterial's teacherId filter
	 * finds them.
	 */
	private String mUserId;

	private String grow_id;

	/**
	 * Record passed by the caller; its edit_flag gates editing and its first album entry is
	 * forwarded to the editor.
	 */
	private ThemeGrowCreateRecord themeGrowCreateRecord;

	/**
	 * Source records from the "all_grow_book_info" extra; entries are replaced in place when the
	 * editor returns a changed record.
	 */
	private List<GrowCreateRecord> mTempLateAllPicList;

	private String templist_id;
	/**
	 * Last successful server response, stored by mHandler.
	 */
	private GrowMaterialResult reqGrowMaterialResult;
	
	//播放视频/音频的实体类
	private MediaPlayer mMediaPlayer;

	/**
	 * Share controller; shareListener sets platform content on it, and onActivityResult passes
	 * login callbacks to its SSO handler.
	 */
	UMSocialService mControllerService = UMServiceFactory.getUMSocialService("来自童印");

	private SHARE_MEDIA share_MEDIA = SHARE_MEDIA.SINA;
	
	/**
	 * Caches the two image views of a thumbnail row on the row view's tag, so recycled rows skip
	 * findViewById.
	 */
	class ViewHolder {
		// 模板的图片
		private ImageView tempLateImage;
		// 是否编辑
		private ImageView editimg;
	}

	// 适配器
	class MyGalleryAdapter extends BaseAdapter {
		/**
		 * Context used to inflate thumbnail rows.
		 */
		private Context context;
		/**
		 * Each thumbnail is one fifth of the screen width wide and one third tall; on a 1080 px
		 * screen that gives 216 x 360.
		 */
		private int width;
		private int height;
		private ViewHolder lastViewHolder;

		/**
		 * Computes the thumbnail size once, so every row gets the same dimensions.
		 */
		public MyGalleryAdapter(Context context) {
			this.context = context;
			width = UIUtil.getScreenWidth(context)/5;
			height = UIUtil.getScreenWidth(context)/3;
		}

		@Override
		public int getCount() {
			// Falls back to zero rows when the thumbnail list is null.
			int count = 0;
			if (mThumPicList != null)
				count = mThumPicList.size();
			return count;
		}

		@Override
		public Object getItem(int position) {
			// Returns the thumbnail PhotoInfo; callers must pass a valid index.
			return mThumPicList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position itself serves as the stable id.
			return position;
		}
		

		@Override
		@SuppressLint("NewApi")
		public View getView(int position, View convertView, ViewGroup parent) {
			// Any exception while binding is logged and the view returned as it stands, so one bad
			// record does not stop the strip.
			try {
				ViewHolder viewHolder = null;
				// Inflates and sizes a row only when there is no recycled view to reuse.
				if (convertView == null) {
					viewHolder = new ViewHolder();
					convertView = LayoutInflater.from(context).inflate(
							R.layout.item_grow_image, null);
					viewHolder.tempLateImage = (ImageView) convertView
							.findViewById(R.id.imageView);
					viewHolder.editimg = (ImageView) convertView.findViewById(R.id.editImg);
					viewHolder.tempLateImage.getLayoutParams().width = width;
					viewHolder.tempLateImage.getLayoutParams().height = height;
					convertView.setTag(viewHolder);
				} else {
					viewHolder = (ViewHolder) convertView.getTag();
				}
				// Tags the image with its thumbnail path so the view can be matched to the path
				// being loaded.
				String tempLateDir = mThumPicList.get(position).getPhoto_path();
				viewHolder.tempLateImage.setTag(tempLateDir);
				// Reads the record at the same index, which holds only while the record list and
				// mThumPicList stay aligned.
				String createFlag = mTempLateAllPicList.get(position).getAllow_parent();
				//如果允许家长制作
				if ("1".equals(createFlag)) {
					// Badge rule: if the page is open to parents and already has an image_path it
					// shows the done icon; if open but not yet made, the edit icon; if not open,
					// the blocked icon.
					if (!TextUtils.isEmpty(mTempLateAllPicList.get(position).getImage_path())) {
						viewHolder.editimg.setImageResource(R.drawable.icon_ok);
					}else {
						viewHolder.editimg.setImageResource(R.drawable.icon_edit);
					}
				}else {
					viewHolder.editimg.setImageResource(R.drawable.icon_no);
				}
				ImageLoaderUtils.displayImage(tempLateDir, viewHolder.tempLateImage,new AnimateFirstDisplayListener());
				// Dims every thumbnail except the current page so the selected one stands out.
				if (pos != position) {
					viewHolder.tempLateImage.setColorFilter(getResources().getColor(R.color.filterColor));
				}
				// Tapping a thumbnail moves the pager; the page-change listener then updates pos,
				// the indicator and the strip's centring.
				viewHolder.tempLateImage.setOnClickListener(new View.OnClickListener() {
					@Override
					@SuppressLint("NewApi")
					public void onClick(View v) {
						mViewPager.setCurrentItem(position);
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
			return convertView;
		}
	}  

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_grow_photo_browser);
		ViewUtils.inject(this);
		try {
			// 每进一个Activity都要注册
			new AddShareUtils(this, mControllerService);
			// Turns off the share service's own toasts for this screen.
			mControllerService.getConfig().closeToast();
			init();
			bindView();
			searchGrowMaterialList();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads the Intent extras, builds the page lists and both adapters; throws to onCreate's catch
	 * on failure.
	 */
	private void init() throws Exception {
		mUser = UserUtil.getmUser();
		mUserId = mUser.getUserid();
		mid = mUser.getMid();
		myOpenHelper = new DataHelper(this);
		sqlitedb = myOpenHelper.getWritableDatabase();
		// Matches the strip height to the thumbnail height, one third of the screen width.
		m_galleryLayout.getLayoutParams().height = UIUtil.getScreenWidth(this)/3;
		// 制作界面传过来的进入标志
		createFlag = getIntent().getStringExtra("create_flag");
		// 当前 点击的 图片位置
		pos = getIntent().getIntExtra("index", 0);
		// 传过来的档案Id
		grow_id = getIntent().getStringExtra("grow_id");
		// 传过来的档案对象
		themeGrowCreateRecord = (ThemeGrowCreateRecord) getIntent().getSerializableExtra("themeGrowCreateRecord");
		// 传过来的档案List_Id
		templist_id = getIntent().getStringExtra("templist_id");
		// 获取传过来的图片集合并加载成PhotoInfo
		mTempLateAllPicList = (List<GrowCreateRecord>) getIntent().getSerializableExtra("all_grow_book_info");
		
		// Expects a non-null list. With an empty list, mPicList.get(0) below throws and onCreate's
		// catch leaves the pager without an adapter.
		for (GrowCreateRecord templetPicInfo : mTempLateAllPicList) {
			PhotoInfo photoInfo = new PhotoInfo();
			PhotoInfo thumPhotoInfo = new PhotoInfo();
			String type = "1";
			
			//如果视频信息地址不为空
			if (null != templetPicInfo.getSrc_video_list() && templetPicInfo.getSrc_video_list().size() > 0) {
				photoInfo.setSrc_video_list(templetPicInfo.getSrc_video_list());
			}
			//如果H5信息地址不为空
			if (null != templetPicInfo.getSrc_h5_list() && templetPicInfo.getSrc_h5_list().size() > 0) {
				photoInfo.setSrc_h5_list(templetPicInfo.getSrc_h5_list());
			}
			
			// Keeps the source record on the page entry for the pager adapter.
			photoInfo.setGrowCreateRecord(templetPicInfo);
			
			// Prefers the made page image, trimmed, and falls back to the blank template when it
			// is null or empty; for example " a/b.jpg " becomes "a/b.jpg", and "" becomes
			// template_path.
			String imgPath = templetPicInfo.getImage_path();
			if (imgPath != null && !"".equals(imgPath)) {
				imgPath = imgPath.trim();
			}
			if (imgPath == null|| "".equals(imgPath)) {
				imgPath = templetPicInfo.getTemplate_path();
			}
			// Thumbnail source follows the same rule, falling back to template_path_thumb.
			String thumPath = templetPicInfo.getImage_thumb();
			if (thumPath != null && !"".equals(thumPath)) {
				thumPath = thumPath.trim();
			}
			if (thumPath == null || "".equals(thumPath)) {
				thumPath = templetPicInfo.getTemplate_path_thumb();
			}
			// Both paths are stored relative and are turned into absolute URLs by prepending the
			// static host prefix.
			photoInfo.setPhoto_path("http://static.photo-host.example/" + imgPath);
			thumPhotoInfo.setPhoto_path("http://static.photo-host.example/" + thumPath);
			
			thumPhotoInfo.setType(type);
			photoInfo.setType(type);			
			photoInfo.setIsGrowBook(true);//设置标识
			mThumPicList.add(thumPhotoInfo);
			mPicList.add(photoInfo);
			
			//统计可制作的个数
			if ("1".equals(templetPicInfo.getAllow_parent())) {
				editCount++;
			}
		}
		// Starts from the first page's URL; the page-change listener updates it on each selection.
		mTempletDir = mPicList.get(0).getPhoto_path();
		// viewPager的适配器加载
		pagerAdapter = new PicPagerAdapter(this, mViewPager, mPicList);
		// A tap on a page toggles the title and bottom bars with a 300 ms fade, and tilteBarStatue
		// records which state is showing.
		pagerAdapter.setOnImageClickLinstener(new PicPagerAdapter.OnImageClickLinstener() {
			@Override
			public void onImageClick() {
				if (tilteBarStatue) {
					AnimationUtils.alpha(m_titleBg, 300, 1.0f, 0.0f);
					AnimationUtils.alpha(m_bottomLay, 300, 1.0f, 0.0f);
					m_titleBg.setVisibility(View.GONE);
					m_bottomLay.setVisibility(View.GONE);
					tilteBarStatue = false;
				} else {
					AnimationUtils.alpha(m_titleBg, 300, 0.0f, 1.0f);
					AnimationUtils.alpha(m_bottomLay, 300, 0.0f, 1.0f);
					m_titleBg.setVisibility(View.VISIBLE);
					m_bottomLay.setVisibility(View.VISIBLE);
					tilteBarStatue = true;
				}
			}
		});
		// 绑定视频点击事件
		pagerAdapter.setOnVideoClickLinstener(new PicPagerAdapter.OnVideoClickLinstener() {
			
			@Override
			public void onVideoClick(int position) {
				List<String> videoList = new ArrayList<String>();
				videoList.addAll(mPicList.get(pos).getSrc_video_list());
				// Drops empty entries; the i-- re-checks the shifted element, so ["", "v1", "",
				// "v2"] becomes ["v1", "v2"] and position 1 yields "v2".
				for (int i = 0; i < videoList.size(); i++) {
					if (TextUtils.isEmpty(videoList.get(i))) {
						videoList.remove(i);
						i--;
					}
				}
				String path = videoList.get(position);
				// Relative paths get the static host prefix; absolute http URLs are used as given.
				if (!path.startsWith("http")) {
					path = "http://static.photo-host.example/" + path;
				}
				Intent intent = new Intent(Intent.ACTION_VIEW);   
				Uri uri = Uri.parse(path);
				intent.setDataAndType(uri, "video/mp4");
				GrowBookPhotoBrowser.this.startActivity(intent);
			}

			@Override
			public void onPhotoClick(int position) {
			};
			
			@Override
			public void onVoiceClick(String path) {
				if (!path.startsWith("http")) {
					path = "http://static.photo-host.example/" + path;
				}
				if (null != mMediaPlayer) {
					VoiceRecorder.stopPlay(mMediaPlayer);
					mMediaPlayer = null;
				}else {
					mMediaPlayer = new MediaPlayer();
					mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mp) {
								// Frees the finished player and clears the field, so the next tap
								// starts a new one instead of stopping.
								mMediaPlayer.reset();
								mMediaPlayer.release();
								mMediaPlayer = null;
						}
					});
					Toast.makeText(GrowBookPhotoBrowser.this, "正在播放中...", Toast.LENGTH_SHORT).show();
					VoiceRecorder.play(path, mMediaPlayer);
				}
			}
			
			@Override
			public void onClickPhotoCollection(int position) {
				List<String> photoCollectList = new ArrayList<String>();
				photoCollectList.addAll(mPicList.get(pos).getSrc_h5_list());
				for (int i = 0; i < photoCollectList.size(); i++) {
					if (TextUtils.isEmpty(photoCollectList.get(i))) {
						photoCollectList.remove(i);
						i--;
					}
				}
				String path = photoCollectList.get(position);
				PreferencesHelper.playH5Addr(path, GrowBookPhotoBrowser.this);
			}
			
			@Override
			public void onClickPhotoGarrey(int position) {
				try {
					String playUrl = mTempLateAllPicList.get(pos).getPlay_url();
					playUrl = playUrl.substring(0,playUrl.lastIndexOf(".htm"));
					playUrl += "_i"+position+".htm";
					Log.e("Tag", playUrl);
					Intent intent = new Intent(GrowBookPhotoBrowser.this,MyWebViewActivity.class);
					intent.putExtra("URL", playUrl);
					GrowBookPhotoBrowser.this.startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		// Keeps one page on each side of the current one alive, then opens at the tapped page and
		// centres the strip on it.
		mViewPager.setAdapter(pagerAdapter);
		mViewPager.setOffscreenPageLimit(1);
		mViewPager.setCurrentItem(pos);
		myGalleryAdapter = new MyGalleryAdapter(this);
		m_gallery.setAdapter(this, myGalleryAdapter);
		m_gallery.setCenter(pos);
	}

	// 绑定控件事件
	private void bindView() {
		try {
			m_back_bt.setOnClickListener(this);
			m_editTv.setOnClickListener(this);
			m_save_bt.setOnClickListener(this);
			m_share_ibt.setOnClickListener(this);
			
			// Indicator is one-based, so pos 0 of 12 pages shows "1/12".
			m_indexOfPhotoTv.setText((pos + 1) + "/" + mTempLateAllPicList.size());
		} catch (Exception e) {
			e.printStackTrace();
		}
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Keeps pos, mTempletDir, the indicator and the strip centre in step with the
				// visible page.
				try {
					m_indexOfPhotoTv.setText((position + 1) + "/"+ mTempLateAllPicList.size());
					mTempletDir = mPicList.get(position).getPhoto_path();
					pos = position;
					m_gallery.setCenter(position);
					//切换停止播放语音
					if (null != mMediaPlayer) {
						VoiceRecorder.stopPlay(mMediaPlayer);
						mMediaPlayer = null;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		try {
			switch (v.getId()) {
			case R.id.back_bt:
				finish();
				break;
			case R.id.share_ibt:
				CustomShare();
				break;
			case R.id.save_bt:
				save();
				break;
			case R.id.editTv:
				// Editing is refused when no theme record was passed or its edit_flag is false.
				if (themeGrowCreateRecord == null || themeGrowCreateRecord.getEdit_flag() == false) {
					//档案打印中，不可编辑
					String mcontent =  "档案打印中，不可再编辑" ;
				    showToastDialog(new SpannedString(mcontent));
				}else {
					// Only pages open to parents can be edited. This activity is pushed onto
					// Cache.sActivityStack and the editor is given the page, the theme record, its
					// first album entry and this class's simple name under "WHICH".
					if ("1".equals(mTempLateAllPicList.get(pos).getAllow_parent())) {
						// 重新编辑
						Cache.sActivityStack.add(this);
						Intent intent = new Intent(this,MakeGrowBookActivity.class);
						intent.putExtra("TempLateInfo",mTempLateAllPicList.get(pos));
						intent.putExtra("themeGrowCreateRecord",themeGrowCreateRecord);
						// Needs a non-empty album list; otherwise get(0) throws and the outer
						// catch drops the click.
						intent.putExtra("growListRecord",(Serializable) themeGrowCreateRecord.getAlbum_list().get(0));
						intent.putExtra("WHICH",GrowBookPhotoBrowser.class.getSimpleName().toString());						
						// The same request code is matched in onActivityResult to take back the
						// edited record.
						this.startActivityForResult(intent, 1200000);
					}else {
						String mcontent = null;
						//老师没有打开任何的模板
						if (editCount == 0) {
							mcontent =  "老师暂时没有将成长档案开放给家长制作,请与老师联系" ;
							showToastDialog(new SpannedString(mcontent));
						}else {
							mcontent =  "老师暂时没有将该页<img src='2130838148'/>" +
									"开放给家长制作,带有标签<img src='2130838138'/>还没制作哦,快来寻找吧~  " ;
							// The ImageGetter parses each img src as an integer, loads that
							// drawable and sets its bounds to its intrinsic size; without bounds
							// the drawable would not be drawn.
							Spanned test = Html.fromHtml(mcontent, new Html.ImageGetter() {
								@Override
								public Drawable getDrawable(String source) {
									int id = Integer.parseInt(source);
									// 根据id从资源文件中获取图片对象  
				                    Drawable drawable = getResources().getDrawable(id);
				                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());  
				                    return drawable;
								}
							},null);
							showToastDialog(test);
						}
					}
				}
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows a one-button tip dialog. The negative button gets an empty label and no listener, so
	 * only the confirm button acts.
	 */
	private void showToastDialog(Spanned mcontent) {
		final MaterialDialog dialog = new MaterialDialog(this);
		dialog.setTitle("使用提示:")
	    .setMessage(mcontent)
	    .setPositiveButton("我知道了", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		})
	    .setNegativeButton("", null)
	    .show();
	}
	  
	/**
	 * Opens the share board at the bottom of the root layout; the chosen platform calls back into
	 * shareListener.
	 */
	private void CustomShare() {
		CustomShareBoard shareBoard = new CustomShareBoard(this,shareListener);
		shareBoard.showAtLocation(
				(RelativeLayout) findViewById(R.id.main),Gravity.BOTTOM, 0, 0);
	}

	/**
	 * Each callback builds content for one platform with the same title and the current page image
	 * from getUrl, then sets it on mControllerService. Qzone also gets text and mTempletDir as its
	 * target URL. Failures are only logged.
	 */
	private ShareListener shareListener = new ShareListener() {

		@Override
		public void weixin() {
			try {
				String url =getUrl();
				WeiXinShareContent weiXinShareContent = new WeiXinShareContent();
				weiXinShareContent.setTitle("童印分享");
				UMImage umImage = new UMImage(GrowBookPhotoBrowser.this, url);
				weiXinShareContent.setShareImage(umImage);
				mControllerService.setShareMedia(weiXinShareContent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void sina() {
			try {
				String url =getUrl();
				SinaShareContent sinaContent = new SinaShareContent();
				sinaContent.setTitle("童印分享");
				UMImage umImage = new UMImage(GrowBookPhotoBrowser.this, url);
				sinaContent.setShareImage(umImage);
				mControllerService.setShareMedia(sinaContent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void qqzone() {
			try {
				String url =getUrl();
				QZoneShareContent qzone = new QZoneShareContent();
				qzone.setTitle("童印分享");
				qzone.setShareContent("童印分享");
				UMImage umImage = new UMImage(GrowBookPhotoBrowser.this, url);
				qzone.setShareImage(umImage);
				qzone.setTargetUrl(mTempletDir);
				mControllerService.setShareMedia(qzone);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}


		@Override
		public void qqShare() {
			try {
				String url =getUrl();
			QQShareContent qqShareContent = new QQShareContent();
			qqShareContent.setTitle("童印分享");
			UMImage umImage = new UMImage(GrowBookPhotoBrowser.this, url);
			qqShareContent.setShareImage(umImage);
			mControllerService.setShareMedia(qqShareContent);
			}catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void circle() {
			try {
				String url =getUrl();
			CircleShareContent circleShareContent = new CircleShareContent();
			circleShareContent.setTitle("童印分享");
			UMImage umImage = new UMImage(GrowBookPhotoBrowser.this, url);
			circleShareContent.setShareImage(umImage);
			mControllerService.setShareMedia(circleShareContent);
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Copies the current page image into the album directory. A remote URL resolves to the image
	 * loader's disk-cache file and any other path is used as a file directly.
	 */
	private void save() {
		String filePath = mTempletDir;
		File tempFile;
		if (filePath.contains("http://")) {
			tempFile = ImageLoaderUtils.getDiskCacheFile(filePath);
			tempFile.getAbsolutePath();
		} else {
			tempFile = new File(filePath);
		}
		// Target name is the text between the last "/" and the last "." plus ".jpg":
		// ".../p/abc.png" gives "/abc.jpg". It is computed outside the try, so a bad path throws
		// up to onClick's catch.
		String filtString = filePath.substring(filePath.lastIndexOf("/"),filePath.lastIndexOf("."))+ ".jpg";
		try {
			// 保存的路径
			File file = new File(FamilyConstant.DJT_ALBUM);
			if (!file.exists()) {
				file.mkdirs();
			}
			// Copy failures end in the "保存异常" toast rather than a crash.
			FileUtils.copyFile(tempFile,FamilyConstant.DJT_ALBUM + File.separator + filtString);
			PreferencesHelper.showToast(getApplicationContext(), "已经保存到SD卡根目录下digit_readbean/Album文件夹内！");
		} catch (Exception e) {
			Toast.makeText(this,"保存异常", Toast.LENGTH_LONG).show();
		}
	}

	// 获取分享图片的地址
	private String getUrl() {
		String filePath = mTempletDir;
		String url;
		// 网络图片取本地缓存文件
		if (filePath.contains("http")) {
			File tempFile = ImageLoaderUtils.getDiskCacheFile(filePath);
			url = tempFile.getAbsolutePath();
		} else {
			url = filePath;
		}
		return url;
	}

	/**
	 * 根据集合填充mPicList、mThumPicList
	 */
	private void  setPhotoInfo(){
		mPicList.clear();
		mThumPicList.clear();
		for (GrowCreateRecord templetPicInfo : mTempLateAllPicList) {
			PhotoInfo photoInfo = new PhotoInfo();
			PhotoInfo thumPhotoInfo = new PhotoInfo();
			String type = "1";
			
			//如果视频信息地址不为空
			if (null != templetPicInfo.getSrc_video_list() && templetPicInfo.getSrc_video_list().size() > 0) {
				photoInfo.setSrc_video_list(templetPicInfo.getSrc_video_list());
			}
			//如果H5信息地址不为空
			if (null != templetPicInfo.getSrc_h5_list() && templetPicInfo.getSrc_h5_list().size() > 0) {
				photoInfo.setSrc_h5_list(templetPicInfo.getSrc_h5_list());
			}
			photoInfo.setGrowCreateRecord(templetPicInfo);
			
			String imgPath = templetPicInfo.getImage_path();
			if (imgPath != null && !"".equals(imgPath)) {
				imgPath = imgPath.trim();
			}
			if (imgPath == null|| "".equals(imgPath)) {
				imgPath = templetPicInfo.getTemplate_path();
			}
			String thumPath = templetPicInfo.getImage_thumb();
			if (thumPath != null && !"".equals(thumPath)) {
				thumPath = thumPath.trim();
			}
			if (thumPath == null || "".equals(thumPath)) {
				thumPath = templetPicInfo.getTemplate_path_thumb();
			}
			photoInfo.setPhoto_path("http://static.photo-host.example/" + imgPath);
			thumPhotoInfo.setPhoto_path("http://static.photo-host.example/" + thumPath);
			thumPhotoInfo.setType(type);
			photoInfo.setType(type);
			photoInfo.setIsGrowBook(true);//设置标识
			mThumPicList.add(thumPhotoInfo);
			mPicList.add(photoInfo);
		}
 	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){  
        switch (requestCode){  
        case 1200000:  
            if (resultCode == Activity.RESULT_OK){  
                	// Locates the edited page with indexOf, so matching follows GrowCreateRecord's
                	// equals; if no match is found (-1) nothing is refreshed.
                	GrowCreateRecord dataGrowCreateRecord = (GrowCreateRecord) data.getSerializableExtra("growCreateRecord");
                	//记录返回数据所在List的位置
                	int cursor = mTempLateAllPicList.indexOf(dataGrowCreateRecord);
                	// On a match it sets GrowBookListActivity.startFlag, replaces the record,
                	// rebuilds both lists, reloads the pager and installs a fresh thumbnail
                	// adapter so the badges redraw.
                	if (cursor > -1) {
                		//设置本局静态量的退出标识,
                		GrowBookListActivity.startFlag = "1";
                		//重新填充本地数据
                		mTempLateAllPicList.set(cursor, dataGrowCreateRecord);
                		//重新数据填充mPicList、mThumPicList
                		setPhotoInfo();
                		//更新视图加载器
                		pagerAdapter.setData(mPicList);
                		//提醒视图更新
                		pagerAdapter.notifyDataSetChanged();
                		//缩略视图重置
                		myGalleryAdapter = null;
                		myGalleryAdapter = new MyGalleryAdapter(this);
                		//缩略视图再次加载
                		m_gallery.setAdapter(this, myGalleryAdapter);
                	}
            	}  
            break;  
        default:  
            break;  
        }    
        /** 使用SSO授权必须添加如下代码 */
		super.onActivityResult(requestCode, resultCode, data);
		// Looks up a login handler for this request code; it is null when the result is not a
		// share login.
		UMSsoHandler ssoHandler = mControllerService.getConfig().getSsoHandler(requestCode);
		if (ssoHandler != null) {
		    ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
    }  
	
	/**
	 * Builds the request body from pageIndex, 500 and mid and sends it; exceptions are only
	 * logged.
	 */
	private void searchGrowMaterialList() {
		try {
			GrowMaterialResult growMaterialResult = new GrowMaterialResult(pageIndex, 500, mid);
			requestGrowMaterial(growMaterialResult);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows a progress dialog. When online it posts with this activity as the observer, so the
	 * reply arrives in update; when offline it shows a toast and reads the cached page instead.
	 */
	private void requestGrowMaterial(Object object) {
		ProgressDialogUtil.startProgressBar(this,
				this.getResources().getString(R.string.is_loading));
		if (NetworkHelper.isNetworkAvailable(getApplicationContext())) {
			HttpManager.getInstance().post("http://api.photo-host.example/api/client.php?action=grow:decoration_list",object, this);
		} else {
			Toast.makeText(
					getApplicationContext(),
					this.getResources().getString(R.string.no_connect_net), Toast.LENGTH_LONG).show();
			searchLocalMaterial(pageIndex);
		}
	}
	// 查询本地数据库数据
	public void searchLocalMaterial(final int tempPageIndex) {
		new Thread(new Runnable() {
			public void run() {
				try {
					String userId = mUser.getUserid();
					String sql = "SELECT COUNT(*) FROM GrowMaterial where teacherId=?";// sql语句
					String[] selectionArgs = { userId };
					Cursor cursor = sqlitedb.rawQuery(sql, selectionArgs);
					// 计算页数
					if (cursor != null && cursor.moveToNext()) {
						int count = cursor.getInt(0);
						if (count % 20 == 0) {
							pageCount = count / 20;
						} else {
							pageCount = count / 20 + 1;
						}
					}
					// Offset for a one-based page, clamped at zero: page 3 gives 40, and page 0
					// would give -20, clamped to 0.
					int currentRecordPostion = (tempPageIndex - 1) * 20;
					if (currentRecordPostion < 0) {
						currentRecordPostion = 0;
					}
					// Newest rows first, 20 per page, scoped to the current user's teacherId.
					sql = "SELECT * FROM GrowMaterial where  teacherId =? order by _id desc limit ?,?";
					selectionArgs = new String[] { userId, currentRecordPostion + "","20" };
					if (cursor != null) {
						cursor.close();
					}
					cursor = sqlitedb.rawQuery(sql, selectionArgs);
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
					// 本地素材查询结果
					Message msg = mHandler.obtainMessage(626057, growMaterialList);
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	// 保存成长档案素材到本地数据库
		public void insertGrowMaterialInfo(List<GrowMaterial> list) {
			try {
				if (list != null && list.size() > 0) {
					for (int i = 0; i < list.size(); i++) {
						sqlitedb.delete("GrowMaterial", "id = ?", new String[] { list.get(i).getId() });
					}
					for (int i = 0; i < list.size(); i++) {
						// Stamps the current user as teacherId so searchLocalMaterial's filter
						// matches these rows.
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
		 * Maps GrowMaterial fields to GrowMaterial table columns; a null material leaves the
		 * values empty.
		 */
		private void createContentValues(ContentValues dynamicCv,
				GrowMaterial growMaterial) {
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
	public void update(Observable observable, Object data) {
		HttpHelper.HttpResponseContent responseContent = (HttpHelper.HttpResponseContent) data;
		ProgressDialogUtil.startProgressBar(this, "加载中...");
		if (responseContent != null) {
			try {
				if (responseContent.getAction().equals(
						"http://api.photo-host.example/api/client.php?action=grow:decoration_list")) {
					if (responseContent.getStatusCode() == 200) {
						Gson gson = new Gson();
						// Reads "result" from the raw text; "0" counts as success, and anything
						// else sends the server's "message" as an error.
						JSONObject jsonObject = JSONObject.fromObject(responseContent.getResponseText());
						String result = jsonObject.getString("result");
						if (result != null && result.equals("0")) {
							// The whole body is URL-decoded before Gson parses it, so encoded
							// field values come out as plain text.
							String responses = URLDecoder.decode(responseContent.getResponseText(), "UTF-8");
							GrowMaterialResult growMaterialResult = gson.fromJson(responses, GrowMaterialResult.class);
							if (growMaterialResult.getData() != null && growMaterialResult.getData().getList() != null 
									&& growMaterialResult.getData().getList().size() > 0) {
								// 将数据插入数据中
								insertGrowMaterialInfo(growMaterialResult.getData().getList());
							}
							// The success message is sent even when the list is empty; the rows
							// are cached only when there are any.
							Message msg = mHandler.obtainMessage(626058, growMaterialResult);
							mHandler.sendMessage(msg);
						} else {
							String message = jsonObject.getString("message");
							Message msg = mHandler.obtainMessage(626055, message);
							mHandler.sendMessage(msg);
						}
					} else {
						Message msg = mHandler.obtainMessage(626001, "请求服务器异常");
						mHandler.sendMessage(msg);
					}
				}
			} catch (Exception e) {
				// Parse or database errors become a generic client-error toast.
				e.printStackTrace();
				String message = "客户端出现异常";
				Message msg = mHandler.obtainMessage(626055, message);
				mHandler.sendMessage(msg);
			}
		}
	}
	
	/**
	 * Created on the main thread during field initialisation, so its messages run there and may
	 * touch views. Each handled case closes the progress dialog; errors also show a toast.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			try {
				switch (msg.what) {
				// 本地素材查询完成
				case 626057:
					ProgressDialogUtil.stopProgressBar();
					break;
				// 获取素材成功
				case 626058:
					ProgressDialogUtil.stopProgressBar();
					// Keeps the parsed server result for later use.
					reqGrowMaterialResult =  (GrowMaterialResult) msg.obj;
					break;
				// 获取素材失败
				case 626055:
					String messages = (String) msg.obj;
					ProgressDialogUtil.stopProgressBar();
					Toast.makeText(GrowBookPhotoBrowser.this, messages,Toast.LENGTH_LONG).show();
					break;
				// 请求服务器异常
				case 626001:
					ProgressDialogUtil.stopProgressBar();
					String toastMsg = (String) msg.obj;
					Toast.makeText(GrowBookPhotoBrowser.this, toastMsg, Toast.LENGTH_LONG).show();
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	@Override
	protected void onDestroy() {
		if (null != mMediaPlayer) {
			VoiceRecorder.stopPlay(mMediaPlayer);
		}
		if (null != sqlitedb) {
			sqlitedb.close();
		}
		if (null != myOpenHelper) {
			myOpenHelper.close();
		}
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		if (null != mMediaPlayer) {
			VoiceRecorder.stopPlay(mMediaPlayer);
		}
		super.onPause();
	}
}
