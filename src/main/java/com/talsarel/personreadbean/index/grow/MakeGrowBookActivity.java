/*
 * Drives an editor screen for one grow-book page. It loads the template background, derives
 * template-to-screen scales from it, then fills three stacked containers with photo slots, text
 * fields and decorations built from the template record passed in the intent. Slow work, such as
 * downloading slot images or reading the local material table, runs on plain threads and hands
 * results back through mHandler, which updates the views. Slots and texts need the scales, so
 * template loading starts only from the background-loaded callback. Saving encodes each view's
 * position as pipe-joined strings and starts a background service; the screen closes when a save
 * broadcast or a save response reports success.
 */
package com.talsarel.personreadbean.index.grow;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talsarel.personreadbean.BaseActivity;
import com.talsarel.personreadbean.MyWebViewActivity;
import com.talsarel.personreadbean.R;
import com.talsarel.personreadbean.common.Cache;
import com.talsarel.personreadbean.common.PictureBrowser.PictureBrowserActivity;
import com.talsarel.personreadbean.common.db.DataHelper;
import com.talsarel.personreadbean.common.imageLoad.AnimateFirstDisplayListener;
import com.talsarel.personreadbean.common.imageLoad.ImageLoaderUtils;
import com.talsarel.personreadbean.common.localpic.ImageDisplayActivity;
import com.talsarel.personreadbean.common.pojo.AlbumInfo;
import com.talsarel.personreadbean.common.pojo.DecoTextInfo;
import com.talsarel.personreadbean.common.pojo.LocalImageInfo;
import com.talsarel.personreadbean.common.pojo.PhotoInfo;
import com.talsarel.personreadbean.common.pojo.StudentPhotoInfo;
import com.talsarel.personreadbean.common.pojo.TemplateTextview;
import com.talsarel.personreadbean.common.pojo.User;
import com.talsarel.personreadbean.common.pojo.VoiceRectInfo;
import com.talsarel.personreadbean.common.pojo.grow.GalleryInfo;
import com.talsarel.personreadbean.common.pojo.grow.GrowBookSave;
import com.talsarel.personreadbean.common.pojo.grow.GrowCreateRecord;
import com.talsarel.personreadbean.common.pojo.grow.GrowListRecord;
import com.talsarel.personreadbean.common.pojo.grow.GrowMaterial;
import com.talsarel.personreadbean.common.pojo.grow.GrowPoint;
import com.talsarel.personreadbean.common.pojo.grow.GrowRecord;
import com.talsarel.personreadbean.common.pojo.grow.GrownWord;
import com.talsarel.personreadbean.common.pojo.grow.MyDecorateImageView;
import com.talsarel.personreadbean.common.pojo.grow.ThemeGrowCreateRecord;
import com.talsarel.personreadbean.common.ro.UploadFileParmVo;
import com.talsarel.personreadbean.common.util.AnimationUtils;
import com.talsarel.personreadbean.common.util.BitmapLoadUtil;
import com.talsarel.personreadbean.common.util.FileDownloader;
import com.talsarel.personreadbean.common.util.FileUtils;
import com.talsarel.personreadbean.common.util.GsonHelper;
import com.talsarel.personreadbean.common.util.HttpHelper;
import com.talsarel.personreadbean.common.util.HttpManager;
import com.talsarel.personreadbean.common.util.NetworkHelper;
import com.talsarel.personreadbean.common.util.ProgressDialogUtil;
import com.talsarel.personreadbean.common.util.UIUtil;
import com.talsarel.personreadbean.common.util.UserUtil;
import com.talsarel.personreadbean.common.view.LightImageView;
import com.talsarel.personreadbean.common.view.MyAlbumView;
import com.talsarel.personreadbean.common.view.MyTextView;
import com.talsarel.personreadbean.common.view.NetLoadingDialog;
import com.talsarel.personreadbean.common.view.SelectAlbumOrDessUpPopupWindins;
import com.talsarel.personreadbean.common.view.TextDecorateImageView;
import com.talsarel.personreadbean.common.view.materialshowcaseview.MaterialShowcaseView;
import com.talsarel.personreadbean.constant.FamilyConstant;
import com.talsarel.personreadbean.index.grow.adapter.BaseSelectorInfo;
import com.talsarel.personreadbean.index.homecontact.VoiceRecorder;
import com.talsarel.personreadbean.login.LoginActivity;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * 改版成长手册展示页
 *
 */

public class MakeGrowBookActivity extends BaseActivity implements
		View.OnClickListener, Observer {

	/**
	 * Logged-in user read in initVar; when there is none the screen closes and login opens
	 * instead.
	 */
	private User mUser;
	private String mUserId;
	private int screenWith;
	private int screenHeight;
	private List<String> selectStudentIdList = new ArrayList<String>();
	private List<String> uploadSrcGrowImageList = new ArrayList<String>();
	/**
	 * Opened writable in onCreate and closed in onDestroy; searchLocalMaterial queries it from a
	 * worker thread, so it has to stay open while such a query can run.
	 */
	private SQLiteDatabase sqlitedb; // 需注意关闭
	private DataHelper myOpenHelper; // 需注意关闭
	/**
	 * Pipe-joined replacement paths read by uploadGrow. Its trailing pipe is trimmed, and each
	 * entry in turn replaces one slot path that is non-empty and does not contain original.
	 */
	private String src_img_list = "";
	/**
	 * True when a photo slot itself was tapped, so a picked student picture replaces only
	 * selectedView. False when a page-wide entry point opened the picker; chosen pictures then
	 * fill slots by position.
	 */
	private boolean isToReplace = false;
	private List<LocalImageInfo> mLocalImageInfoList = new ArrayList<LocalImageInfo>();// 选择图片的返回结果信息
	private int x = 0;
	/**
	 * Page number sent with the server material request and used by local paging. Local pages hold
	 * 20 rows; the server request asks for 500.
	 */
	private int pageIndex = 1;
	/**
	 * Set by searchLocalMaterial to the row count divided by 20, rounded up: 45 rows give 3 pages
	 * and 40 rows give 2.
	 */
	private int pageCount = 0;
	
	private String backGroundPath;

	private String upload_voice_path;//上传素材音频路径
	private String upload_videth_path; //上传素材视屏路径
	private String upload_h5_path; //上传Htlm5文件路径
	/**
	 * Slot view the user last touched; its id is the slot index into the template's image
	 * coordinates. loading2template, selePhotList, showPopuwindow and the student-picture branch
	 * all read it, so a slot must have been touched before they run.
	 */
	private MyAlbumView selectedView;
	private SelectAlbumOrDessUpPopupWindins selectAlbumOrDessUpPopupWindins;
	/**
	 * Supplies album_id and album_name for the picture picker; without this extra both stay null.
	 */
	private GrowListRecord growListRecord; // 成长手册列表对象，从成长手册列表或者成长手册列表详情页传过来，列表对象中包含相册信息

	@ViewInject(R.id.background)
	public LightImageView m_background; // 底图控件

	private LinearLayout videoBg;

	@ViewInject(R.id.saveBt)
	private TextView m_saveBt; // 下一步按钮

	@ViewInject(R.id.textTv)
	private TextView m_textTv; // 装饰标签

	@ViewInject(R.id.touchView)
	private View touchView;

	@ViewInject(R.id.containner)
	private FrameLayout m_viewBox; // 装照片的容器

	@ViewInject(R.id.containner_text)
	private FrameLayout m_textBox; // 装字体标签的容器

	@ViewInject(R.id.containner_decorate)
	private FrameLayout m_containner_decorate;

	@ViewInject(R.id.TvSynchronous)
	private TextView m_Tvsychronous; // 同步到成长册
	
	@ViewInject(R.id.materialTv)
	private TextView m_materialTv; // 素材标签

	@ViewInject(R.id.contentLay)
	private FrameLayout m_contentLay; // 最上层的布局

	@ViewInject(R.id.bottomLay)
	private RelativeLayout m_bottomLay; // 底部布局

	@ViewInject(R.id.lay_note)
	private RelativeLayout m_lay_note;
	@ViewInject(R.id.tvBack)
	private TextView m_tvBack; // 返回键

	@ViewInject(R.id.main)
	private RelativeLayout m_main;

	@ViewInject(R.id.title_lay)
	private RelativeLayout m_title_lay;

	public static final String INTENT_DATA_FILE_PATH = "intent_data_file_path"; // 图片返回时传递数据的标志
	private int mPopYPos = 0;

	// 进度条
	@ViewInject(R.id.probar)
	private ProgressBar m_probar;
	@ViewInject(R.id.probar_lay)
	private LinearLayout m_probar_lay;

	/**
	 * Pixel size of the template coordinate space. bindView overwrites these defaults with the
	 * decoded background's size before any coordinate is scaled.
	 */
	public float TEMPLATE_WIDTH = 800f;
	public float TEMPLATE_HEIGHT = 1280f;
	private GrowRecord mTempletPicInfo;
	private GrowCreateRecord growCreateRecord;
	private ThemeGrowCreateRecord themeGrowCreateRecord;
	// 缩放系数层
	private float osWidthScale;
	/**
	 * Together with osWidthScale, this gives screen pixels per template pixel and is set once the
	 * background loads. Every slot, text field and decoration multiplies its template coordinates
	 * by these. Both reduce to the same fitted factor, so the page keeps its aspect ratio.
	 */
	private float osHeightScale;
	private String savePath;
	/**
	 * Height of the title bar plus the note bar, taken on the first pre-draw; the fitted page
	 * starts below it.
	 */
	private int top;
	/**
	 * Height of the bottom bar, measured together with top; the fitted page ends above it.
	 */
	private int boom;
	List<String> embeddeDofImageList;
	private String album_name;
	/**
	 * Screen offset of the fitted page: the centring slack plus the top bar height for Y, or plus
	 * the side padding for X.
	 */
	private int mRedundantYSpace;
	private int mRedundantXSpace;
	private String album_id;
	private Bitmap sBitmap;
	/**
	 * Material image URLs keyed by label. They come from the MATERIAL intent extra or are built by
	 * lableHashMap from a material list. The decoration picker opens only when the map has
	 * entries.
	 */
	HashMap<String, ArrayList<String>> hashMap;
	/**
	 * Decoration URLs and their matching x_y_width_height_rotation strings, read from the record.
	 * Entry i of each list describes the same decoration.
	 */
	private List<String> decoImageList;
	private List<String> decoDetailList;
	/**
	 * Saved per-slot placement strings, re-read from the record in embedShape. loading2template
	 * blanks a slot's entry when its photo changes, so the new photo is centred rather than placed
	 * by the old values.
	 */
	private List<String> imageDetailList;

	@ViewInject(R.id.bg_promat_chebox)
	private RelativeLayout bg_promat_chebox;
	
	@ViewInject(R.id.checkBox)
	private CheckBox checkBox; // 打印辅助标记
	
	@ViewInject(R.id.bg_promat_print)
	private RelativeLayout bg_promat_print;

	@ViewInject(R.id.view_printLineLeft)
	private View view_printLineLeft; // 打印区域

	@ViewInject(R.id.view_printLineRight)
	private View view_printLineRight; // 打印区域
	
	@ViewInject(R.id.konws1)
	private TextView tv_promat_1; // 辅助标记
	
	@ViewInject(R.id.know2)
	private TextView tv_promat_2; // 辅助标记

	@ViewInject(R.id.bg_print_line_promat)
	private  RelativeLayout bg_print_line_promat;
	
	@ViewInject(R.id.student_name)
	private TextView student_name;

	@ViewInject(R.id.menu_bt)
	private ImageButton m_menu_bt;

	private SharedPreferences sharedPreferences;
	private SharedPreferences.Editor editor;
	

	private PopupWindow popupWindow;
	private Button mLocalButton; // 本地相册按钮
	private Button mClassAlbumButton; // 班级相册按钮
	private Button mStudentAlbumButton; // 宝贝相册按钮
	private Button mCancelButton; // 取消按钮
	public static final int WHICH_OF_DESSUP = 1;
	public static final int WHICH_OF_SELECT_ALBUM = 2;
	/**
	 * Active bottom picker mode: WHICH_OF_DESSUP for decorations or WHICH_OF_SELECT_ALBUM for
	 * photos. A tap on the page shows the picker only in decoration mode.
	 */
	private int chooseWhich = WHICH_OF_SELECT_ALBUM;
	/**
	 * Becomes true only when the background image has loaded. Until then the save, material,
	 * slot-tap and photo-picking handlers do nothing.
	 */
	private Boolean isMakeBoolean = false;
	/**
	 * Count of slot images still expected. It is set to the number of images to fetch, and each
	 * STOP_PROGRESS decrements it; the message that finds it at 1 closes the dialog. With 3
	 * downloads, the first two messages bring it down to 1 and the third closes the dialog.
	 */
	private int size = 0;
	private static final String TAG = MakeGrowBookActivity.class
			.getSimpleName();
	/**
	 * Message codes for mHandler. Download threads send HANDLE_ADD_PIC with the slot index in arg1
	 * and the image file path in obj, where an empty path means a blank slot.
	 */
	private static final int HANDLE_ADD_PIC = 13;
	private static final int HANDLE_SELECT_CLASS_PIC_FROM_NET_OVER = 12; // 从相册返回网络图片下载完成
	private static final int HANDLE_SELECT_STUDENT_PIC_FROM_NET_OVER = 14; // 我的宝贝重新选择图片
	/**
	 * Number of images sharing one progress bar; NUM_PROGRESS divides each download's percent by
	 * it.
	 */
	private int mNumProgressNum = 0;

	// 进度条用消息
	private static final int HANDLE_SHOW_PROGRESS_DIALOG = 21; // 显示进度条
	private static final int HANDLE_DISMISS_PROGRESS_DIALOG = 22; // 关闭进度条
	private static final int NUM_PROGRESS = 23; // 下载进度
	private static final int HANDLE_UPLOAD_ERROR = 1001; // 上传异常
	public static final int STOP_PROGRESS = 3;
	private static final int REQUEST_CODE_SELECT_STUDENT_PIC = 33;

	private int viewTempId = 1000;
	private String videoPath = "";
	private String currentVideoPlayPath = "";
	private MediaPlayer mMediaPlayer;
	private MaterialShowcaseView materialShowcaseView;
	/**
	 * Rebuilt on every save. Each entry is appended with a trailing pipe, which is cut off once
	 * the joined string is built.
	 */
	private StringBuffer bf_src_deco_list = new StringBuffer();
	private StringBuffer bf_image_detail_list = new StringBuffer();
	private StringBuffer bf_deco_detail_list = new StringBuffer();

	private String image_detail_list;
	private String src_deco_list;
	private String deco_detail_list;

	/**
	 * Print size of the template in pixels. onCreate replaces it from the theme record when that
	 * record gives a width. Its ratio to TEMPLATE_WIDTH and TEMPLATE_HEIGHT is the print scale
	 * handed to slots and to the picker.
	 */
	private int tpl_width = 2480;
	private int tpl_height = 3472;
	/**
	 * Guards the pre-draw listener so bindView runs once, after the first layout pass has produced
	 * real bar heights.
	 */
	private boolean hasMeasured = false;
	private PopwindosColorSet colorPopwindosColorSet;
	/**
	 * Text decoration that the color popup edits. The popup's finish callback writes to whichever
	 * view this field holds when the user confirms.
	 */
	private TextDecorateImageView selectTextDecorateView;

	/**
	 * Views are injected before initVar because initVar reads and configures them. getLayoutHeight
	 * only registers a listener, so bindView and template loading happen later, after layout.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// 去掉标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN); // 全屏
		setContentView(R.layout.activity_make_growbook);
		// Any exception here is printed, and the setup steps after it in this block are skipped.
		try {
			ViewUtils.inject(this);
			myOpenHelper = new DataHelper(this);
			sqlitedb = myOpenHelper.getWritableDatabase();
			// 初始化变量
			initVar();
			sharedPreferences = getSharedPreferences("userInfo", MODE_PRIVATE);
			editor = sharedPreferences.edit();
			getLayoutHeight();
			// Theme dimensions arrive as strings. A value that does not parse as an integer ends
			// setup through the catch below.
			if(!TextUtils.isEmpty(themeGrowCreateRecord.getTpl_width())){
				tpl_height = Integer.parseInt(themeGrowCreateRecord.getTpl_height());
				tpl_width = Integer.parseInt( themeGrowCreateRecord.getTpl_width());
			} 
			// 绑定事件监听器
			bindViewClickListener();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Without a logged-in user the activity finishes and opens login. Otherwise it registers the
	 * local save-result receiver, records the screen size, reads the three intent records,
	 * requests materials when none were passed, and converts saved galleries into per-slot photo
	 * lists.
	 */
	private void initVar() {
		mUser = UserUtil.getmUser();
		if (mUser != null) {
			growReceiver = new BroadcastSaveMessage();
			IntentFilter filterShow = new IntentFilter();
			filterShow.addAction("com.talsarel.personreadbean.grow.show");
			LocalBroadcastManager.getInstance(this).registerReceiver(growReceiver, filterShow);
			screenWith = UIUtil.getScreenWidth(this);
			screenHeight = UIUtil.getsScreenHeight(this);
			mUserId = mUser.getUserid();
			m_viewBox.setDrawingCacheEnabled(true);
			m_background.setDrawingCacheEnabled(true);
			m_viewBox.buildDrawingCache(true);
			m_background.buildDrawingCache(true);
			growCreateRecord = (GrowCreateRecord) getIntent()
					.getSerializableExtra("TempLateInfo");
			themeGrowCreateRecord = (ThemeGrowCreateRecord) getIntent()
					.getSerializableExtra("themeGrowCreateRecord");
			growListRecord = (GrowListRecord) getIntent().getSerializableExtra(
					"growListRecord");
			if (growListRecord != null) {
				album_id = growListRecord.getAlbum_id();
				album_name = growListRecord.getAlbum_title();
			}
			if (themeGrowCreateRecord != null) {
				
			}
			// growCreateRecord must be present: its template detail supplies the slot and text
			// coordinates that every later step uses.
			mTempletPicInfo = growCreateRecord.getTemplate_detail();
			hashMap = (HashMap<String, ArrayList<String>>) getIntent()
					.getSerializableExtra("MATERIAL");
			// The server request is sent only when no material map came with the intent; its
			// response arrives in update.
			if (hashMap == null) {
				searchGrowMaterialList(); // 请求素材数据
			}
            if(mUser!=null){
            	student_name.setText(mUser.getUname()); 
            }
			initGarrey();
		} else {
			finish();
			Intent i2 = new Intent(this, LoginActivity.class);
			startActivity(i2);

		}
	}


	/**
	 * Pre-draw runs after measurement, so the measured heights are valid there. The listener stays
	 * registered and fires on every draw, but hasMeasured limits the work to the first call;
	 * returning true lets each draw go on.
	 */
	private void getLayoutHeight() {
		ViewTreeObserver vto = m_contentLay.getViewTreeObserver();
		vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				if (!hasMeasured) {
					top = m_title_lay.getMeasuredHeight()
							+ m_lay_note.getMeasuredHeight();
					boom = m_bottomLay.getMeasuredHeight();
					Log.d(TAG, "top" + top);
					Log.d(TAG, "boom" + boom);
					bindView();
					hasMeasured = true;
				}
				return true;
			}
		});
	}

	/**
	 * 加载模板
	 */
	private void loadTemplet() {
		// Runs only after bindView has set the scales. Decorations are placed first. Then slot
		// images are fetched, or blank slots are placed when there are none. Text fields and text
		// decorations come last. The dialog closes here only when there are no slot images to
		// fetch.
		try {
			// 绘制指定模板中的装饰品
			decoImageList = growCreateRecord.getSrc_deco_list();
			decoDetailList = growCreateRecord.getDeco_detail_list();
			if (decoImageList != null && decoImageList.size() > 0
					&& decoDetailList != null && decoDetailList.size() > 0) {
				int decoCount = decoImageList.size();
				for (int i = 0; i < decoCount; i++) {
					final int j = i;

					String url = decoImageList.get(i);

					// A relative decoration path is joined to the static-resource base, so the
					// loader's disk cache can be probed with a full URL.
					if (url == null || "".equals(url) || !url.startsWith("http")) {
						url = "http://static.growbook.example/" + url;
					}
					final String decoImageParms = decoDetailList.get(i);

					// A decoration already in the image loader's disk cache is decoded
					// synchronously and added at once. Otherwise it loads asynchronously and is
					// added when the load completes, so container order follows completion order.
					File tempFile = ImageLoaderUtils.getDiskCacheFile(url);
					String localUrl = tempFile.getAbsolutePath();
					Bitmap sBitmap = BitmapFactory.decodeFile(localUrl);
					if (sBitmap != null) {
						m_containner_decorate
								.addView(yieldDecodeShape(sBitmap,
										decoImageList.get(i), decoImageParms));
					} else {

						ImageView imageView = new ImageView(this);
						LayoutParams layoutDeco = new LayoutParams(
								LayoutParams.WRAP_CONTENT,
								LayoutParams.WRAP_CONTENT);
						imageView.setLayoutParams(layoutDeco);

						ImageLoaderUtils.displayRoundImage(url, imageView,
								new AnimateFirstDisplayListener() {
									@Override
									public void onLoadingComplete(
											String imageUri, View view,
											Bitmap loadedImage) {
										super.onLoadingComplete(imageUri, view,
												loadedImage);
										if (loadedImage != null) {
											m_containner_decorate
													.addView(yieldDecodeShape(
															loadedImage,
															decoImageList
																	.get(j),
															decoImageParms));
										}
									}
								});
					}
				}
			}

			// 获取模板中自开成员的所有图集
			embeddeDofImageList = growCreateRecord.getSrc_image_list();
			// Saved image paths are copied onto slots by position; extras beyond the slot count
			// are ignored, and non-empty paths are counted. With 3 slots and the paths a.jpg,
			// empty and b.jpg, size and the progress divisor both become 2.
			if (embeddeDofImageList != null && embeddeDofImageList.size() > 0) {
				for (int i = 0; i < embeddeDofImageList.size(); i++) {
					if (i < mTempletPicInfo.getImage_coor().size()) {
						mTempletPicInfo.getImage_coor().get(i)
								.setPath(embeddeDofImageList.get(i));
						if (!"".equals(embeddeDofImageList.get(i))) {
							size++;
						}
					}
				}
				mNumProgressNum = size;

				downmEmbeddeDofImage(); // 下载图集
			} else {
				LockImageBlankArea(); // 锁住空白区域
			}

			loadText(); // 绘制里面的文字
			loadTextDeo();

			if (embeddeDofImageList == null
					|| embeddeDofImageList.size() == 0) {
				// In this case no download will send a closing message, so the dialog is closed
				// here.
				mHandler.sendEmptyMessage(HANDLE_DISMISS_PROGRESS_DIALOG);
			}

		} catch (Exception e) {
			// On any failure the dialog is closed as well.
			mHandler.sendEmptyMessage(HANDLE_DISMISS_PROGRESS_DIALOG);
			e.printStackTrace();
		}
	}

	/**
	 * Hands each saved text decoration with non-empty text to embedTextDeo together with its saved
	 * info. Entries with empty text are skipped.
	 */
	private void loadTextDeo() {
		List<DecoTextInfo> decoTextList = growCreateRecord.getSrc_deco_txt_list();
		if (decoTextList != null && decoTextList.size() > 0) {
			for (int i = 0; i < decoTextList.size(); i++) {
				final DecoTextInfo decoTextInfo=decoTextList.get(i);
				if (!TextUtils.isEmpty(decoTextInfo.getTxt())) {
					m_containner_decorate.addView(embedTextDeo(null, "",
							decoTextInfo.getTxt(), decoTextInfo));
				}
			}
		}
	}

	/**
	 * 下载模板图集图片
	 * */
	private void downmEmbeddeDofImage() {
		
		// For each slot, pairs the slot with the H5 link and video path at the same index. It then
		// embeds a blank slot, embeds a cached copy, or downloads the image on its own thread.
		// Each of these outcomes except offline reaches the slot through a HANDLE_ADD_PIC message.
		try {
			for (int i = 0; i < mTempletPicInfo.getImage_coor().size(); i++) {
				
				final int index = i;
				final String path = mTempletPicInfo.getImage_coor().get(i).getPath();
				final List<String> videoList;
				final List<String> src_h5_list;
				if (growCreateRecord != null) {
				    videoList=growCreateRecord.getSrc_video_list();
	                src_h5_list=growCreateRecord.getSrc_h5_list();
				}
				else
				{
					videoList=null;
					src_h5_list=null;
				}
				String neth5Path = "";
				// An H5 entry is prefixed with the user's H5 base address when that base is set;
				// an index past the end of the list leaves it empty.
				if (src_h5_list != null && src_h5_list.size() > 0) {
					int vh5Count = src_h5_list.size();
					if (index < vh5Count) {
						neth5Path = src_h5_list.get(index);
					}
					if (neth5Path == null) {
						neth5Path = "";
					}
					if (neth5Path != null
							&& !"".equals(neth5Path)) {
						User mUser = UserUtil.getmUser();
						if (mUser != null) {
							String h5Addr = mUser.getH5_url();
							if (h5Addr != null && !"".equals(h5Addr)) {
								neth5Path = h5Addr + neth5Path;
							}
						}
					}
				}

				String netVideoPath = "";
				// A video entry gets the static-resource base only when it is non-empty and not
				// already absolute.
				if (videoList != null && videoList.size() > 0) {
					int vCount = videoList.size();
					if (index < vCount) {
						netVideoPath = videoList.get(index);
					}
					if (netVideoPath == null) {
						netVideoPath = "";
					}
					if (netVideoPath != null
							&& !"".equals(netVideoPath)
							&& !netVideoPath.startsWith("http")) {
						netVideoPath = "http://static.growbook.example/"
								+ netVideoPath;
					}
				}
				final String tempNetVideoPath = netVideoPath;
				final String tempNetH5Path = neth5Path;
				// An absolute path is downloaded as it is; a relative one is joined to the
				// static-resource base.
				final String downloadUrl = path.startsWith("http") ? path
						: "http://static.growbook.example/" + path;
				File isLocalFile = new File(path);
				
				Log.d(TAG,path);
				if (!TextUtils.isEmpty(path) && !isLocalFile.exists()) { // 从网络下载图片
					// The cache name joins the last directory and the file name: u/album7/pic.jpg
					// becomes /album7_pic.jpg inside the grow cache folder. A path without any
					// slash makes substring throw, and the outer catch then stops the loop.
					int indexLast = path.lastIndexOf("/");
					String uriDir = path.substring(0, indexLast);
					int lastSecondIndex = uriDir.lastIndexOf("/");
					String fileName_prefix = uriDir.substring(lastSecondIndex);
					final String fileName = fileName_prefix + "_"
							+ path.substring(indexLast + 1);

					File localGrowFile = new File(
							FamilyConstant.DIR_GROW_SRC_CACHE + fileName);
					// Only a missing cache file starts a download; an existing one is used
					// straight away.
					if (!localGrowFile.exists()) {
						new Thread(new Runnable() {
							public void run() {
								FileDownloader downloader = new FileDownloader();
								final File cacheFile = FileUtils
										.getCacheFile(
												downloadUrl,
												FamilyConstant.DIR_GROW_SRC_CACHE);
								downloader
										.setmDownloadFailLinstener(new FileDownloader.OnDownloadFailLinstener() {
											// A failed download leaves the slot blank. Its path is
											// cleared, the H5 link is stored as its photo id, the
											// partial file is removed, and STOP_PROGRESS counts
											// the slot as finished.
											public void OnDownloadFail() {
												Message msg = mHandler
														.obtainMessage(
																HANDLE_ADD_PIC,
																index, 0);
												mTempletPicInfo
														.getImage_coor()
														.get(index).setPath("");
												mTempletPicInfo
														.getImage_coor()
														.get(index)
														.setPhoto_id(
																tempNetH5Path); // html5链接
												if (cacheFile.exists()) {
													cacheFile.delete();
												}
												msg.obj = "";
												mHandler.sendMessage(msg);
												mHandler.sendEmptyMessage(STOP_PROGRESS);
											}
										});
								downloader
										.setmOnDownloadingListerner(new FileDownloader.OnDownloadingListerner() {

											public void onDownloading(
													int downSize, int totalSize) {
												// Integer percent of this one file: 512 of 2048
												// bytes gives 25. The handler divides it by the
												// number of files sharing the bar.
												int mNumProgress = (downSize * 100)
														/ totalSize;
												mHandler.sendMessage(mHandler
														.obtainMessage(
																NUM_PROGRESS,
																mNumProgress
																		+ ""));
											}
										});

								downloader
										.setmOnDownloadOverListerner(new FileDownloader.OnDownloadOverListerner() {
											// The slot keeps its original network path for saving,
											// while the view is built from the downloaded cache
											// file.
											public void onDownloadOver() {
												Message msg = mHandler
														.obtainMessage(
																HANDLE_ADD_PIC,
																index, 0);
												msg.obj = cacheFile
														.getAbsolutePath();
												mTempletPicInfo
														.getImage_coor()
														.get(index)
														.setPath(path);
												mTempletPicInfo
														.getImage_coor()
														.get(index)
														.setVideo_path(
																tempNetVideoPath);

												if (cacheFile.exists()) {
													Log.i("file", "cacheFile");
												}
												mHandler.sendMessage(msg);
												mHandler.sendEmptyMessage(STOP_PROGRESS);
											}
										});
								try {
									if (NetworkHelper
											.isNetworkAvailable(getApplicationContext())) {
										downloader
												.downloadFile(
														downloadUrl,
														FamilyConstant.DIR_GROW_SRC_CACHE,
														cacheFile.getName());
									} else {
										// Offline, the dialog is closed and this slot gets no
										// message, so it is not embedded.
										mHandler.sendEmptyMessage(HANDLE_DISMISS_PROGRESS_DIALOG);
									}
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
						}).start();
					} else { // 从成长册/tem文件夹获取图片
						// A cached copy was found: the video and H5 data are attached, and the
						// slot is embedded from the cache file. This branch sends
						// HANDLE_DISMISS_PROGRESS_DIALOG rather than STOP_PROGRESS.
						mTempletPicInfo.getImage_coor().get(index)
								.setVideo_path(tempNetVideoPath);
						mTempletPicInfo.getImage_coor().get(index)
								.setPhoto_id(tempNetH5Path);

						Message msg = mHandler
								.obtainMessage(HANDLE_ADD_PIC, index, 0);
						msg.obj = localGrowFile.getAbsolutePath();
						mHandler.sendMessage(msg);
						mHandler.sendEmptyMessage(HANDLE_DISMISS_PROGRESS_DIALOG);
					}
				} else { // 从本地获取图片
					// Covers both an empty path and a path naming an existing local file. In both
					// cases an empty path is sent, which embeds a blank slot.
					mHandler.sendEmptyMessage(HANDLE_DISMISS_PROGRESS_DIALOG);
					Message msg = mHandler.obtainMessage(HANDLE_ADD_PIC, i, 0);
					msg.obj = "";
					mHandler.sendMessage(msg);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void bindViewClickListener() {
		try {
			m_saveBt.setOnClickListener(this);
			m_textTv.setOnClickListener(this);
			m_materialTv.setOnClickListener(this);
			m_Tvsychronous.setOnClickListener(this);
			m_tvBack.setOnClickListener(this);
			bg_promat_print.setOnClickListener(this);
			tv_promat_1.setOnClickListener(this);
			tv_promat_2.setOnClickListener(this);
			touchView.setOnClickListener(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Registered outside the try, so the content area gets its tap handler even if an earlier
		// registration throws.
		m_contentLay.setOnClickListener(this);
	}

	/**
	 * Runs once, from the first pre-draw. It applies the saved guide-line preference and loads the
	 * template background. When the background arrives, it fits the page between the bars, sets
	 * the scales and starts loadTemplet. It also persists later checkbox changes.
	 */
	private void bindView() {

		try {

			// Guide lines show by default; the ZDX preference stores the user's last checkbox
			// choice.
			if (sharedPreferences.getBoolean("ZDX", true)) {
				view_printLineLeft.setVisibility(View.VISIBLE);
				view_printLineRight.setVisibility(View.VISIBLE);
				checkBox.setChecked(true);
			} else {
				view_printLineLeft.setVisibility(View.GONE);
				view_printLineRight.setVisibility(View.GONE);
				checkBox.setChecked(false);
			}

			// The edit image path is always joined to the static-resource base. getmBitmap later
			// uses the same URL to find the image's disk-cache copy.
			backGroundPath = "http://static.growbook.example/"
					+ growCreateRecord.getTemplate_path_edit();

			m_background.setTag(backGroundPath);
			m_background
					.setVoicePlayListener(new VoicePlayListener());

			ImageLoaderUtils.displayImage(backGroundPath, m_background,
					new SimpleImageLoadingListener() {

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							// Only a successful decode enables editing and the save button; a
							// failed load leaves isMakeBoolean false.
							if (loadedImage != null) {
								
								isMakeBoolean = true;
								m_saveBt.setVisibility(View.VISIBLE);
								TEMPLATE_WIDTH = loadedImage.getWidth();
								TEMPLATE_HEIGHT = loadedImage.getHeight();
								// Fits the template between the bars with 15dp side padding,
								// keeping its aspect ratio. Example: screen 1080x1920, padding
								// 45px, bars 300 and 200, template 800x1280. The width factor is
								// 990/800=1.2375 and the height factor 1420/1280=1.109, and the
								// smaller, 1.109, wins. The height then fills exactly, leaving
								// 102.5px of horizontal slack, 51.25px on each side.
								int rex = UIUtil.dip2px(MakeGrowBookActivity.this,15);
								// 不能把top和boom算上，用count的Height去算加载模板
								int viewHeight = screenHeight - top - boom;
								int i = screenWith - rex * 2;
								float scaleX, scaleY;
								scaleX = (float) (screenWith - rex * 2) / TEMPLATE_WIDTH;
								scaleY = (float) viewHeight / TEMPLATE_HEIGHT;
								if (scaleX < scaleY) {
									scaleY = scaleX;
								}
								float redundantYSpace = (viewHeight - (TEMPLATE_HEIGHT * scaleY));
								float redundantXSpace = ((float) screenWith- rex * 2)
										- TEMPLATE_WIDTH * scaleY;
								redundantYSpace = redundantYSpace / 2;
								redundantXSpace = redundantXSpace / 2;
								// Both scales reduce to the fitted factor: in the example,
								// (1080-2*(51.25+45))/800 and (1920-(0+300+200))/1280 both give
								// 1.109375.
								osWidthScale = (screenWith - (redundantXSpace + rex)* 2) / TEMPLATE_WIDTH;

								osHeightScale = (screenHeight - (redundantYSpace * 2+ top + boom))/ TEMPLATE_HEIGHT;
								mRedundantYSpace = (int) redundantYSpace + top;
								mRedundantXSpace = (int) redundantXSpace + rex;
								// The margins place the content layout exactly over the fitted
								// page, so child views positioned in screen pixels line up with
								// the background.
								RelativeLayout.LayoutParams requestMargin = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
								requestMargin.topMargin = (int) redundantYSpace + top;
								requestMargin.leftMargin = (int) redundantXSpace + rex;
								requestMargin.rightMargin = (int) redundantXSpace + rex;
								requestMargin.bottomMargin = (int) redundantYSpace + boom;
								m_contentLay.setLayoutParams(requestMargin);
								// Each print guide strip is one fifteenth of the fitted page
								// width, about 59px in the example.
								view_printLineLeft.getLayoutParams().width = (int) (((screenWith - (redundantXSpace+ rex)* 2))/ 15);
								view_printLineRight.getLayoutParams().width = (int) (((screenWith - (redundantXSpace+ rex)* 2))/ 15);
								// The scales become valid only at this point, so template loading
								// starts here rather than in onCreate.
								loadTemplet();
								FadeInBitmapDisplayer.animate((ImageView) view, 500);
								showPrintLine(); // 展示打印辅助区

							}
						}

						@Override
						public void onLoadingStarted(String arg0, View arg1) {
							ProgressDialogUtil
									.startProgressBar(MakeGrowBookActivity.this, "加载中...");
						}

						@Override
						public void onLoadingFailed(String arg0, View arg1,
								FailReason arg2) {
							// On failure only the progress bar closes; editing stays disabled.
							ProgressDialogUtil.stopProgressBar();
						}

					});
			checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					if (isChecked) {
						view_printLineLeft.setVisibility(View.VISIBLE);
						view_printLineRight.setVisibility(View.VISIBLE);
						editor.putBoolean("ZDX", true);
						editor.commit();
					} else {
						view_printLineLeft.setVisibility(View.GONE);
						view_printLineRight.setVisibility(View.GONE);
						editor.putBoolean("ZDX", false);
						editor.commit();
					}
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Once the user has acknowledged the print tip, the promat flag is true and only the guide
	 * checkbox shows. Before that, the tip overlay and a tap-catching view cover the page.
	 */
	private void showPrintLine() {
		if (sharedPreferences.getBoolean("promat", false)) {
			bg_promat_print.setVisibility(View.GONE);
			touchView.setVisibility(View.GONE);
			checkBox.setVisibility(View.VISIBLE);
			bg_promat_print.removeAllViews();
		} else {
			touchView.setVisibility(View.VISIBLE);
			bg_print_line_promat.setVisibility(View.VISIBLE);
			bg_promat_print.setVisibility(View.VISIBLE);
			checkBox.setVisibility(View.INVISIBLE);
			bg_promat_chebox.setVisibility(View.GONE);
		}
	}

	/**
	 * 锁住空白区域
	 * */
	private void LockImageBlankArea() {
		// Used when the record has no slot images. Each slot gets an empty view so it can still be
		// tapped to pick a photo; views are inserted at index 0, below earlier children.
		for (int i = 0; i < mTempletPicInfo.getImage_coor().size(); i++) {
			MyAlbumView view = embedShape(
					"", mTempletPicInfo, i);
			m_viewBox.addView(view, 0);
		}
	}

	/**
	 * 绘制文字
	 * */
	private void loadText() {

		// Builds one MyTextView per word coordinate. It then gives the background one rectangle
		// per text, in word-coordinate order, with the voice path and flag; the background's voice
		// callback passes that index back.
		try {
			if (mTempletPicInfo != null
					&& mTempletPicInfo.getWord_coor() != null
					&& mTempletPicInfo.getWord_coor().size() > 0) {
				final ArrayList<VoiceRectInfo> mTextTempletRectList = new ArrayList<VoiceRectInfo>();
				List<String> finishTextlList = growCreateRecord.getSrc_txt_list();
				// j advances together with i while inside the saved text list, so both index the
				// same entry.
				int j = 0;
				for (int i = 0; i < mTempletPicInfo.getWord_coor().size(); i++) {
					final Matrix matrix = new Matrix();
					TemplateTextview templateTextview = new TemplateTextview();
					final GrownWord word_coor = mTempletPicInfo.getWord_coor()
							.get(i);
					if (word_coor.getColor() != null
							&& !"".equals(word_coor.getColor())) {
						templateTextview.setTextColor(word_coor.getColor());
					} else {
						templateTextview.setTextColor("");
					}
					templateTextview.setFistPoint(word_coor.getX());
					templateTextview.setMaxTextLength(word_coor.getMax_num());
					templateTextview.setSecondPoint(word_coor.getY());
					templateTextview.setVoice_flag(word_coor.getVoice_flag());
					templateTextview.setTextSize(word_coor.getSize());

					if (finishTextlList != null && j < finishTextlList.size()) {
						String text = finishTextlList.get(i);
						if (!text.equals("")) {
							String voicePath = "";
							// A saved text may carry its recording as a bracketed mp3 path.
							// Example: Hello[rec/a.mp3] gives the voice path rec/a.mp3 and the
							// finish text Hello.
							if (text.contains("[")
									&& text.contains(".mp3]")) {
								voicePath = text
										.substring(
												text.indexOf("[") + 1,
												text.lastIndexOf(".mp3]")
														+ ".mp3".length());
								word_coor.setVoice_path(voicePath);
							}

							word_coor.setFinishText(finishTextlList.get(j).replace("[" + voicePath + "]", ""));
						}
						j++;
					}

					templateTextview.setVoice_path(word_coor.getVoice_path());

					// Choosing the text: a saved non-empty text wins. Otherwise the template
					// default becomes both the shown and the finished text. With no default, only
					// the placeholder hint is set and the finished text is left unchanged.
					if (finishTextlList != null && i < finishTextlList.size()) {
						if (!"".equals(finishTextlList.get(i))) {
							templateTextview.setDefaultText(word_coor
									.getFinishText());
							templateTextview.setFinishText(word_coor
									.getFinishText());
						} else if (TextUtils.isEmpty(word_coor.getDefault_txt())) {
							templateTextview.setDefaultText("请输入文字");
						} else {
							templateTextview.setDefaultText(word_coor
									.getDefault_txt());
							templateTextview.setFinishText(word_coor
									.getDefault_txt());
							word_coor.setFinishText(word_coor.getDefault_txt());
						}
					} else {
						if (TextUtils.isEmpty(word_coor.getDefault_txt())) {
							templateTextview.setDefaultText("请输入文字");
						} else {
							templateTextview.setDefaultText(word_coor
									.getDefault_txt());
							templateTextview.setFinishText(word_coor
									.getDefault_txt());
							word_coor.setFinishText(word_coor.getDefault_txt());
						}
					}

					templateTextview.setVoice_flag(word_coor.getVoice_flag());
					String x = word_coor.getX();
					String y = word_coor.getY();
					// x holds left,top and y holds right,bottom, in template pixels. With scale
					// 1.109375, the points 100,200 and 500,260 give the rectangle 110,221 to
					// 554,288.
					String[] a = x.split(",");
					String[] b = y.split(",");
					float wScale = (float) screenWith / TEMPLATE_WIDTH;
					float hScale = (float) screenHeight / TEMPLATE_HEIGHT;
					Rect rect = new Rect();
					rect.left = (int) (Integer.parseInt(a[0].trim()) * osWidthScale);
					rect.top = (int) (Integer.parseInt(a[1].trim()) * osHeightScale);
					rect.right = (int) (Integer.parseInt(b[0].trim()) * osWidthScale);
					rect.bottom = (int) (Integer.parseInt(b[1].trim()) * osHeightScale);
					VoiceRectInfo voiceRectInfo = new VoiceRectInfo();
					voiceRectInfo.setRect(rect);
					voiceRectInfo.setVoicePath(word_coor.getVoice_path());
					voiceRectInfo.setVoiceFlag(word_coor.getVoice_flag());
					mTextTempletRectList.add(voiceRectInfo);
					final MyTextView myTextView = new MyTextView(this, matrix,
							m_viewBox, templateTextview, i, osWidthScale,
							osHeightScale, TEMPLATE_WIDTH, TEMPLATE_HEIGHT,
							rect);
					myTextView
							.setEditFinishLinstener(new MyTextView.EditFinishLinstener() {

								// Keeps the model, the rectangle list and the background in step
								// after editing. A recording sets the voice flag to 1 and stores
								// its path. No recording sets the flag to 0 and clears the model's
								// path. The list is then pushed to the background again.
								@Override
								public void editFinish(int index, String text,
										String recordPath) {
									word_coor.setFinishText(text);
									if (!TextUtils.isEmpty(recordPath)) {
										mTempletPicInfo.getWord_coor()
												.get(index)
												.setVoice_path(recordPath);
										mTempletPicInfo.getWord_coor()
												.get(index).setVoice_flag("1");
										mTextTempletRectList.get(index)
												.setVoiceFlag("1");
										mTextTempletRectList.get(index)
												.setVoicePath(recordPath);
										m_background.setisVoiceFlag(true);
									} else {
										mTempletPicInfo.getWord_coor()
												.get(index).setVoice_path("");
										mTempletPicInfo.getWord_coor()
												.get(index).setVoice_flag("0");
										mTextTempletRectList.get(index)
												.setVoiceFlag("0");
									}
									m_background
											.setmTextRectList(mTextTempletRectList);
								}
							});
					m_textBox.addView(myTextView);
				}
				m_background.setisVoiceFlag(true);
				m_background.setmTextRectList(mTextTempletRectList);
			}
		} catch (Exception e) {
			// A malformed coordinate ends up here: the dialog is closed and the remaining texts
			// are not added.
			mHandler.sendEmptyMessage(HANDLE_DISMISS_PROGRESS_DIALOG);
			e.printStackTrace();
		}
	}

	/**
	 * 绘制图片
	 * */
	private MyAlbumView embedShape(String path, GrowRecord mTempletPicInfo, int index) {
		// Builds the view for slot index from an image file path, or an empty slot when the path
		// is empty. Returns null when the slot has empty coordinates or anything throws.
		Bitmap bitmap = null;
		MyAlbumView imageView = null;
		Float currentRotate = 0f;
		try {
			if (growCreateRecord != null) {
				// The saved placement strings are re-read on each call; an entry at this slot's
				// index, if there is one, overrides the default centring.
				imageDetailList = growCreateRecord.getImage_detail_list();
			}

			if (mTempletPicInfo != null) {
				String temp_image_detail = "";
				if(imageDetailList != null && imageDetailList.size() > 0){
					if (index < imageDetailList.size()) {
						temp_image_detail = imageDetailList.get(index);
					}
				}

				List<GrowPoint> image_coorList = mTempletPicInfo
						.getImage_coor();
				GrowPoint image_coor = image_coorList.get(index);
				// Spaces are stripped first, so "100, 200" parses. A coordinate string without a
				// comma throws, and the method returns null.
				String x = image_coor.getX().replaceAll(" ", "");
				String y = image_coor.getY().replaceAll(" ", "");
				if (!"".equals(x) && !"".equals(y)) {
					String[] point1Str = x.split(",");
					String[] point2Str = y.split(",");
					int[] point1Int = new int[2];
					point1Int[0] = Integer.parseInt(point1Str[0]);
					point1Int[1] = Integer.parseInt(point1Str[1].trim());
					int[] point2Int = new int[2];
					point2Int[0] = Integer.parseInt(point2Str[0]);
					point2Int[1] = Integer.parseInt(point2Str[1].trim());
					Matrix matrix = new Matrix();
					Rect rect = new Rect();
					rect.left = (int) (point1Int[0] * osWidthScale);
					rect.top = (int) (point1Int[1] * osHeightScale);
					rect.right = (int) (point2Int[0] * osWidthScale);
					rect.bottom = (int) (point2Int[1] * osHeightScale);
					int ScalWidth = rect.right - rect.left;
					int imageWidth = 0;
					int imageHeight = 0;
					// The bitmap is decoded with the slot width as target, while imageWidth and
					// imageHeight keep the file's full size for the print check below. An
					// OutOfMemoryError leaves the slot without a bitmap.
					if (!path.equals("")) {
						try {
							BitmapFactory.Options options = BitmapLoadUtil
									.decodeOption(path);
							imageWidth = options.outWidth;
							imageHeight = options.outHeight;
							bitmap = BitmapLoadUtil.decodeOptionsBitmap(path,
									true, ScalWidth, options);
						} catch (OutOfMemoryError e) {
							e.printStackTrace();
						}
					}
					float scale = 1f;
					float initBitmapWidth = 0f;
					if (bitmap != null) {
						// scale is the smaller of the two bitmap-to-slot ratios, so drawing at
						// 1/scale makes the picture cover the slot. Example: a 600x400 bitmap in a
						// 300x300 slot gives ratios 2 and 1.333. The value 1.333 wins, and the
						// picture shows at 450x300, centred and overflowing the slot's width.
						float sWidth = (float) bitmap.getWidth() / (rect.right - rect.left);
						float sHeight = (float) bitmap.getHeight() / (rect.bottom - rect.top);
						scale = sWidth < sHeight ? sWidth : sHeight;
						matrix.postScale(1.0f / scale, 1.0f / scale,bitmap.getWidth() / 2, bitmap.getHeight() / 2);
						initBitmapWidth = bitmap.getWidth() / scale;
						matrix.postTranslate(
								(rect.left + rect.right) / 2- bitmap.getWidth() / 2,
								(rect.top + rect.bottom) / 2- bitmap.getHeight() / 2);
						Log.d(TAG, "matrix :" + matrix);
						Log.d(TAG, "rect :" + rect);
						// A saved placement x_y_width_height_rotation, in template pixels,
						// replaces the centring. The bitmap is rotated about its centre, scaled by
						// the larger of the width and height ratios to the on-screen size, and
						// then moved to x,y scaled to the screen.
						if (temp_image_detail != null&& !"".equals(temp_image_detail)) {
							float oScaleWidth = osWidthScale;
							float oScaleHeight = osHeightScale;
							matrix = new Matrix();
							String[] decoParms = temp_image_detail.split("_");
							String pointX = decoParms[0];
							String pointY = decoParms[1];
							String decoWidth = decoParms[2];
							String decoHeight = decoParms[3];
							String decoRotate = decoParms[4];

							float bitmapWidth = bitmap.getWidth();
							float bitmapHeight = bitmap.getHeight();
							float zoomScalingW = (Float.parseFloat(decoWidth) * oScaleWidth)
									/ bitmapWidth;
							float zoomScalingH = (Float.parseFloat(decoHeight) * oScaleHeight)
									/ bitmapHeight;
							currentRotate = Float.parseFloat(decoRotate);
							float tempScale = Math.max(zoomScalingW,zoomScalingH);
							matrix.postRotate(Float.parseFloat(decoRotate),bitmapWidth / 2, bitmapHeight / 2);
							matrix.postScale(tempScale, tempScale);
							matrix.postTranslate(Float.parseFloat(pointX)* oScaleWidth, Float.parseFloat(pointY)* oScaleHeight);

						}
					}
					else
					{
						// Without a bitmap, the matrix only moves to the slot centre.
						matrix.postTranslate(
								(rect.left + rect.right) / 2,
								(rect.top + rect.bottom) / 2);
					}

					MyChartViewListnerImp listenner = new MyChartViewListnerImp(
							m_viewBox);
					imageView = new MyAlbumView(this, listenner, matrix,
							m_viewBox, bitmap, rect);
						
					imageView.setScaleWidth(osWidthScale);
					imageView.setScaleHeight(osHeightScale);
					imageView.setImageWidth(imageWidth);
					imageView.setmRotation(currentRotate);
					imageView.setStopOperationListener(new MyAlbumView.StopAlbumOperationListener() {
						@Override
						public void stopListener(Boolean isStop, Rect rect) {
							Log.e(TAG, "MakeGrowBookActivity_isStop" + isStop);
							if (selectedView != null) {
								m_background.setStop(isStop,
										selectedView.getRect());
							}

						}
					});
					// An allow_nonhd value of 1 turns the switch on; any other value, or none,
					// turns it off.
					String allow_nonhd=growCreateRecord.getAllow_nonhd(); 
					if(!TextUtils.isEmpty(allow_nonhd)){
						if(allow_nonhd.equals("1")){
							imageView.setSwich_off(true);
						}else{
							imageView.setSwich_off(false);  
						}
					} else{
						imageView.setSwich_off(false); 
					}
					// Print check, skipped when no file was decoded. It compares the file's pixel
					// area with the slot area scaled by the print ratio. Strictly between 0.5 and
					// 0.7 the scale passed on is 1; in every other band, including above 1, the
					// fitting scale is passed on.
					if (tpl_height != 0 && imageWidth != 0) {
						float printKuangHeight=tpl_height/TEMPLATE_HEIGHT*(rect.bottom - rect.top);
						float printKuangWidth=tpl_width/TEMPLATE_WIDTH*(rect.right - rect.left);
						float printTplScale=(float)tpl_width/TEMPLATE_WIDTH;
						imageView.setmPrintofTelScale(printTplScale);
						float scalebi=((float)imageHeight*((float)imageWidth))/(printKuangWidth*printKuangHeight);
						if(scalebi > 1){
							imageView.setScaleOut(scale);
						} else if(scalebi>0.5&&scalebi<0.7){
							imageView.setScaleOut(1);
						}else if(scalebi>0.7&&scalebi<1){
							imageView.setScaleOut(scale);
						}else{
							imageView.setScaleOut(scale);
						}
						imageView.setmInitBitmapWidht(initBitmapWidth);  
					}
					// The slot index becomes the view id; the handler, save and popup code look
					// slots up by this id.
					imageView.setId(index);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return imageView;
	}
	// 弹出popuwindow
	private void initPopuWindows() {
		// Builds the slot action popup once. imageBt2 opens the picture picker, imageBt1 rotates,
		// imageBt3 zooms in and readjusts, imageBt4 zooms out, and imageBt5 opens the slot's
		// gallery in the picture browser.
		View myMenu = (LinearLayout) View.inflate(this,
				R.layout.album_make_popwindow, null);
		mPopupWindow = new PopupWindow(myMenu, UIUtil.getScreenWidth(this) / 2,
				LayoutParams.WRAP_CONTENT);
		ImageButton rotateBt = (ImageButton) mPopupWindow.getContentView()
				.findViewById(R.id.imageBt2);
		ImageButton addPicBt = (ImageButton) mPopupWindow.getContentView()
				.findViewById(R.id.imageBt1);
		ImageButton zooInBt = (ImageButton) mPopupWindow.getContentView()
				.findViewById(R.id.imageBt3);
		ImageButton zooOutBt = (ImageButton) mPopupWindow.getContentView()
				.findViewById(R.id.imageBt4);
        videoBg=(LinearLayout)mPopupWindow.getContentView().findViewById(R.id.videoBg);
        ImageButton playVideo=(ImageButton)mPopupWindow.getContentView().findViewById(R.id.imageBt5);
		// A background drawable is set, so touches outside the popup can dismiss it.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setAnimationStyle(R.style.menushow);
		mPopupWindow.update();
		View.OnClickListener listener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int id = v.getId();
				switch (id) {
				case R.id.imageBt2:
					selePhotList();
					mPopupWindow.dismiss();
					break;
				case R.id.imageBt1:
					if (selectedView != null)
						selectedView.rotation();
					break;
				case R.id.imageBt3:
					if (selectedView != null) {
						selectedView.zooin();
						selectedView.adjust();
					}
					break;
				case R.id.imageBt4:
					if (selectedView != null)
						selectedView.zooOut();
					break;
				case R.id.imageBt5:
					if (selectedView != null) {
                        // The gallery view needs a list on the slot. The browser receives it under
                        // key 10 and starts at position 0.
                        List<PhotoInfo> list=mTempletPicInfo.getImage_coor().get(selectedView.getId()).getGallery();
                        if(list!=null){
                        	
                    		Intent intent = new Intent(MakeGrowBookActivity.this,
                    				PictureBrowserActivity.class);
                    		AlbumInfo albumInfo = new AlbumInfo();
                    		albumInfo.setPhoto(mTempletPicInfo.getImage_coor().get(selectedView.getId()).getGallery());
                    		intent.putExtra("10", albumInfo);
                    		intent.putExtra("11", 0);
                    		intent.putExtra("intent_data_flag", "IS_GROW");
                    		startActivity(intent);
                        }else
                        {
                        	Toast.makeText(MakeGrowBookActivity.this, "该模版不是视频模版或图集", Toast.LENGTH_SHORT).show();
                        }
				     }
					break;
				
				}
			}
		};
		rotateBt.setOnClickListener(listener);
		addPicBt.setOnClickListener(listener);
		zooInBt.setOnClickListener(listener);
		zooOutBt.setOnClickListener(listener);
		playVideo.setOnClickListener(listener);
		myMenu.setFocusableInTouchMode(true);
		// Menu or Back closes the popup while it is showing; other keys pass through.
		myMenu.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if ((keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_BACK)
						&& mPopupWindow.isShowing()) {
					mPopupWindow.dismiss();
					return true;
				}
				return false;
			}
		});
	}
    // 展示popuwindow图标显示 
	public void showPopuwindow(MyAlbumView instance) {

		// Creates the popup on first use. The gallery button shows only when the touched slot's
		// gallery has more than one picture. The popup is placed at the slot's left and bottom
		// edges.
		if (mPopupWindow == null) {
			initPopuWindows();
		}
		if (instance != null) {
			if (mPopupWindow.isShowing()) {
				mPopupWindow.dismiss();
			}
			int index = selectedView.getId();
			if (mTempletPicInfo.getImage_coor().get(index).getGallery() != null
					&& mTempletPicInfo.getImage_coor().get(index).getGallery()
							.size() > 1) {
				videoBg.setVisibility(View.VISIBLE);
			} else {
				videoBg.setVisibility(View.GONE);
			}
			mPopupWindow.showAtLocation((View) findViewById(R.id.main), Gravity.NO_GRAVITY,
					instance.getRect().left, instance.getRect().bottom);
		}

	}

	/**
	 * Builds the bottom album-source menu on the first call and shows it from the bottom. Its
	 * buttons report to this activity's onClick.
	 */
	private void showWindow(View parent) {

		if (popupWindow == null) {
			LayoutInflater layoutInflater = LayoutInflater.from(this);
			View popView = layoutInflater.inflate(R.layout.menu_take_head_img,null);
			mLocalButton = (Button) popView.findViewById(R.id.btn_local); // 选择本地相册
			mClassAlbumButton = (Button) popView.findViewById(R.id.btn_class_album); // 班级相册
			mStudentAlbumButton = (Button) popView.findViewById(R.id.btn_student_album); // 宝贝相册
			mCancelButton = (Button) popView.findViewById(R.id.btn_cancel); // 取消
			mLocalButton.setOnClickListener(this);
			mClassAlbumButton.setOnClickListener(this);
			mStudentAlbumButton.setOnClickListener(this);
			mCancelButton.setOnClickListener(this);
			WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			popupWindow = new PopupWindow(popView, LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
			popupWindow.setAnimationStyle(R.style.popwindow_Animation);
			popupWindow.setFocusable(true);
			popupWindow.setOutsideTouchable(true);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			mPopYPos = windowManager.getDefaultDisplay().getHeight(); // 获取屏幕高度
		}
		popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);

	}

	@Override
	protected void onDestroy() {

		// Clears the shared chosen-picture cache, stops any voice playback, closes the database
		// and unregisters the save receiver. It then recycles the bitmaps of slot and decoration
		// views. The whole sequence is in one try, so the first exception ends it.
		try {
			Cache.sChosenLocalImageInfoList.clear();
			if (mMediaPlayer != null) {
				VoiceRecorder.stopPlay(mMediaPlayer);
			}
			super.onDestroy();
			if (sqlitedb != null) {
				sqlitedb.close();
			}

			LocalBroadcastManager.getInstance(this).unregisterReceiver(growReceiver);
			if (m_viewBox != null) {
				int viewCount = m_viewBox.getChildCount();
				for (int j = 0; j < viewCount; j++) {
					View v = m_viewBox.getChildAt(j);
					if (v instanceof MyAlbumView) {
						MyAlbumView view = (MyAlbumView) v;
						Bitmap bitmap = view.getBitmap();
						bitmap.recycle();
					}
				}
				System.gc();
			}
			if (m_containner_decorate != null) {
				int decCount = m_containner_decorate.getChildCount();
				for (int j = 0; j < decCount; j++) {
					View v = m_containner_decorate.getChildAt(j);
					if (v instanceof MyDecorateImageView) {
						MyDecorateImageView view = (MyDecorateImageView) v;
						Bitmap bitmap = view.getBitmap();
						bitmap.recycle();
					}
				}
				System.gc();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {

		try {
			switch (v.getId()) {
			// Photo entry point. Before the bottom picker exists, a template with slots opens the
			// picture picker, and one without slots opens the decoration picker. Afterwards, while
			// offline, local picture selection opens, limited to the slot count.
			case R.id.cursorImg:
				if (isMakeBoolean) {
					if (selectAlbumOrDessUpPopupWindins == null) {
						if (mTempletPicInfo.getImage_coor() != null
								&& mTempletPicInfo.getImage_coor().size() > 0) {
							selePhotList(); // 选择班级相册
						} else {
							openCustomPopuWindow(WHICH_OF_DESSUP);
						}
					} else {
						if (selectAlbumOrDessUpPopupWindins.isShowing()) {
							selectAlbumOrDessUpPopupWindins.dismiss();
						} else {
							if (mTempletPicInfo.getImage_coor() != null
									&& mTempletPicInfo.getImage_coor().size() > 0) {
								isToReplace = false;
								if (!NetworkHelper.isNetworkAvailable(getApplicationContext())) {
									Intent intent = new Intent(this,
											ImageDisplayActivity.class);
									intent.putExtra(
											"intent_data_img_num_limit",
											mTempletPicInfo.getImage_coor()
													.size());
									startActivityForResult(
											intent,
											534577);
								} else {
									selePhotList();
								}
							} else {
								openCustomPopuWindow(WHICH_OF_DESSUP);
							}
						}
					}
				}
				break;

			case R.id.textTv:

				// Before the new text decoration is added, setIshide(true) is called on every
				// decoration and text decoration; only the new view is then set back to false.
				int count = m_containner_decorate.getChildCount();
				for (int j = 0; j < count; j++) {
					View _v = m_containner_decorate.getChildAt(j);
					if (_v instanceof MyDecorateImageView) {
						MyDecorateImageView view = (MyDecorateImageView) _v;
						view.setIshide(true);

					} else if (_v instanceof TextDecorateImageView) {
						TextDecorateImageView textDecorateImageView = (TextDecorateImageView) _v;
						textDecorateImageView.setIshide(true);

					}

				}
				final TextDecorateImageView _TextDecorateImageView = embedTextDeo(null,"", "点击输入文字...", null);
				m_containner_decorate.addView(_TextDecorateImageView);
				selectTextDecorateView=_TextDecorateImageView;
				selectTextDecorateView.setIshide(false);
				
				m_background.setRect(null);
				
				// The color popup is created once. Its callback always edits
				// selectTextDecorateView, which has just been set to the new view.
				if (colorPopwindosColorSet == null) {
					colorPopwindosColorSet = new PopwindosColorSet(this);
					colorPopwindosColorSet.setColorListener(new PopwindosColorSet.ColorListener() {

						@Override
						public void finish(String text, int color,
								int alpa, String font_key, int textAlgin) {
							selectTextDecorateView.notifianView(text, color, alpa,font_key,textAlgin);

						}
					});

				}
				colorPopwindosColorSet.setData(_TextDecorateImageView.getText(),
						_TextDecorateImageView.getmColor(),
						_TextDecorateImageView.getmAlpha(),_TextDecorateImageView.getFont_key(), _TextDecorateImageView.getmTextAlgin());
				colorPopwindosColorSet.showAtLocation(
						(View) findViewById(R.id.main), Gravity.BOTTOM,
						0, 0);

				break;
			case R.id.materialTv:
				if (isMakeBoolean) {
					if (hashMap != null && hashMap.size() > 0) {
						openCustomPopuWindow(WHICH_OF_DESSUP);
					} else {
						Toast.makeText(this, "暂无素材", Toast.LENGTH_LONG).show();
					}
				}
				break;
			
			case R.id.tvBack:
				finish();
				break;
			case R.id.student_name:
				selectedView.adjust();
				break;
			case R.id.saveBt:
				if (isMakeBoolean) {
					saveGrowBook();

				}
				break;

			case R.id.contentLay:
				if (isMakeBoolean) {

					// A tap on the page toggles the bottom picker. Offline, local picture
					// selection opens instead. Online, the picker shows only in decoration mode:
					// the page shrinks first and the material tab is highlighted.
					if (selectAlbumOrDessUpPopupWindins == null) {
						mPopYPos = m_bottomLay.getHeight();
						Log.i("-------mPopYPos", "" + mPopYPos);
						selectAlbumOrDessUpPopupWindins = new SelectAlbumOrDessUpPopupWindins(MakeGrowBookActivity.this,
								growBookListener, hashMap);
					}
					if (selectAlbumOrDessUpPopupWindins.isShowing()) {
						selectAlbumOrDessUpPopupWindins.dismiss();
					} else {
						if (mTempletPicInfo.getImage_coor() != null
								&& mTempletPicInfo.getImage_coor().size() > 0) {
							isToReplace = false;
							if (!NetworkHelper.isNetworkAvailable(getApplicationContext())) {
								Intent intent = new Intent(this,
										ImageDisplayActivity.class);
								intent.putExtra(
										"intent_data_img_num_limit",
										mTempletPicInfo.getImage_coor().size());
								startActivityForResult(
										intent,
										534577);
							} else {
								if (chooseWhich == WHICH_OF_DESSUP) {
									toScaleZoonIn();
									selectAlbumOrDessUpPopupWindins.setData(
											chooseWhich, hashMap);
									selectAlbumOrDessUpPopupWindins
											.showAtLocation(
													(View) findViewById(R.id.main),
													Gravity.BOTTOM,
													0,
													mPopYPos);
									m_materialTv.setTextColor(Color
											.parseColor("#fdb056"));
									m_textTv.setTextColor(Color
											.parseColor("#525252"));
								}
							}
						}

					}
				}
				break;

			// Dismisses the print tip for good; the stored promat flag keeps showPrintLine from
			// showing it again.
			case R.id.know2:
				bg_print_line_promat.setVisibility(View.GONE);
				bg_promat_chebox.setVisibility(View.GONE);
				bg_promat_print.setVisibility(View.GONE);
				bg_promat_print.removeAllViews();
				touchView.setVisibility(View.GONE);
				editor.putBoolean("promat", true);
				editor.commit();
				break;

			// Only moves the tip on to the checkbox hint; nothing is stored.
			case R.id.konws1:
				bg_print_line_promat.setVisibility(View.GONE);
				bg_promat_chebox.setVisibility(View.VISIBLE);
				checkBox.setVisibility(View.VISIBLE);
				break;
			case R.id.btn_cancel:
				popupWindow.dismiss();
				break;
			case R.id.menu_bt:
				if ((mPopupWindow != null && mPopupWindow.isShowing())) {
					mPopupWindow.dismiss();
				} else {
					if (mPopupWindow != null) {
						mPopupWindow.showAtLocation((View) findViewById(R.id.main),
								Gravity.BOTTOM, 0, 0);
					}

				}
				break;
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}

	}

	/**
	 * 组装上传图集参数
	 * 
	 * @param pathFileList
	 *            文件路径列表
	 * @return 上传参数
	 */
	private UploadFileParmVo organizeUploadMsg(List<String> pathFileList) {
		// Packs the member id and fixed type fields into JSON for an upload; the img size entry is
		// added only when exactly one image is queued.
		UploadFileParmVo uploadFileParmVo = new UploadFileParmVo();
		JSONObject json = null;
		try {
			json = new JSONObject();
			json.put("id", 23);
			json.put("type", 23);
			json.put("member_id", mUserId);
			List<String> parmList = new ArrayList<String>();
			if (uploadSrcGrowImageList.size() == 1) {
				parmList.add("360,480");
				json.put("img", JSONArray.fromObject(parmList));
			}
			uploadFileParmVo.setJson(json);
			uploadFileParmVo.setPathFileList(pathFileList);
			uploadFileParmVo.setUid("1000");

		} catch (Exception e) {
			e.printStackTrace();
		}
		return uploadFileParmVo;
	}

	/**
	 * Builds the save request on a worker thread from the joined texts, the slot paths with
	 * replacements from src_img_list, and the record ids. The response reaches update because
	 * HttpManager receives this activity as its observer.
	 */
	private void uploadGrow(final String imgPath, final String thumbnailPath) {

		if (!NetworkHelper.isNetworkAvailable(this)) {
			Toast.makeText(this, "网络不可用!", Toast.LENGTH_SHORT).show();
		} else {

			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						GrowBookSave growUpload = new GrowBookSave(
								themeGrowCreateRecord.getGrow_id(),
								 themeGrowCreateRecord.getTemplist_id(),
								mUserId, mUser.getBaby_id(), 
								mUser
										.getClassid(), mUser.getSchoolid(),
								growCreateRecord.getTemplate_id(),
								imgPath);
						// Texts are joined with pipes and the last pipe is cut: A and B give A|B.
						// A null finish text is written as the word null.
						String textString = "";
						for (int i = 0; i < mTempletPicInfo.getWord_coor().size(); i++) {
							String finishText = mTempletPicInfo.getWord_coor().get(i).getFinishText();
							textString += finishText + "|";
						}
						if (textString != null && !"".equals(textString)&& textString.lastIndexOf("|") > -1) {
							textString = textString.substring(0, textString.lastIndexOf("|"));
						}
						if (src_img_list != null && !"".equals(src_img_list)&& src_img_list.lastIndexOf("|") > -1) {
							src_img_list = src_img_list.substring(0, src_img_list.lastIndexOf("|"));
						}
						String[] src_img_array = null;
						if (src_img_list.contains("|")) {
							src_img_array = src_img_list.split("\\|");
						} else {
							if (!src_img_list.equals("")) {
								src_img_array = new String[1];
								src_img_array[0] = src_img_list;
							}
						}
						/**
						 * src_img_array表示最新的没有用网络图片的路径数组 初始使用的都是原始的原成册无网络空的图片路径
						 */
						int j = 0;
						String src_img = "";
						// Each slot whose path is non-empty and does not contain original takes
						// the next replacement in turn. Example: paths x, empty and y with
						// replacements r1|r2 become r1, empty and r2.
						for (int i = 0; i < mTempletPicInfo.getImage_coor().size(); i++) {
							String finishImgString = mTempletPicInfo.getImage_coor().get(i).getPath();
							if (!finishImgString.equals("")
									&& (finishImgString.indexOf("original") <= -1)) {
								if (src_img_array != null && src_img_array.length > j) {
									mTempletPicInfo.getImage_coor().get(i).setPath(src_img_array[j]);
									j++;
								}
							}
							finishImgString = mTempletPicInfo.getImage_coor().get(i).getPath();
							src_img += finishImgString + "|";
						}
						if (src_img != null && !"".equals(src_img)&& src_img.lastIndexOf("|") > -1) {
							src_img = src_img.substring(0,src_img.lastIndexOf("|"));
						}
						// The network is checked again on the worker thread. Offline, message
						// 626001 is sent, and the handler shows it as a toast.
						if (!NetworkHelper.isNetworkAvailable(getApplicationContext())) {
							Message msg = mHandler.obtainMessage(626001, "网络不可用！");
							mHandler.sendMessage(msg);
						}
						else
						{
							Map<String, String> map = new HashMap<String, String>();
							map.put("grow_id", growUpload.getGrow_id()); 
							map.put("templist_id",growUpload.getTemplist_id());
							map.put("userid", growUpload.getUserid());
							map.put("student_id", growUpload.getStudent_id());
							map.put("class_id", growUpload.getClass_id());
							map.put("school_id", growUpload.getSchool_id());
							map.put("template_id",growUpload.getTemplate_id());
							map.put("file", growUpload.getNewFilePath());
							map.put("file_thumb", thumbnailPath);
							map.put("src_image_list", src_img); 
							map.put("src_txt_list", textString); 
							HttpManager.getInstance().post("http://v1.growbook.example/api/client.php?action=grow:hb_save_v3",map, MakeGrowBookActivity.this);
						}
					} catch (OutOfMemoryError e) {
						// Running out of memory closes the progress dialog.
						mHandler.sendEmptyMessage(HANDLE_DISMISS_PROGRESS_DIALOG);
						mHandler.sendMessage(mHandler.obtainMessage(10));
					}
				}
			}).start();
		}
	}

	/**
	 * 绘制装饰品
	 * 
	 * @param bitmap
	 *            装饰品图片
	 * */
	private MyDecorateImageView yieldDecodeShape(Bitmap bitmap, String url,String decoImageParms) {
		// Saved parameters x_y_width_height_rotation are in template pixels: the bitmap is rotated
		// about its centre, scaled by the larger ratio of target size to bitmap size, then moved
		// to x,y. Example: a 200x100 bitmap with width 400, height 100 and scale 1.109375 gives
		// ratios 2.22 and 1.11, so 2.22 is used.
		float oScaleWidth = osWidthScale;
		float oScaleHeight = osHeightScale;
		Matrix matrix = new Matrix();
		Float currentRotate = 0f;
		if (decoImageParms != null && !"".equals(decoImageParms)) {
			String[] decoParms = decoImageParms.split("_");
			String pointX = decoParms[0];
			String pointY = decoParms[1];
			String decoWidth = decoParms[2];
			String decoHeight = decoParms[3];
			String decoRotate = decoParms[4];

			float bitmapWidth = bitmap.getWidth();
			float bitmapHeight = bitmap.getHeight();
			float zoomScalingW = (Float.parseFloat(decoWidth) * oScaleWidth)
					/ bitmapWidth;
			float zoomScalingH = (Float.parseFloat(decoHeight) * oScaleHeight)
					/ bitmapHeight;
			currentRotate = Float.parseFloat(decoRotate);
			float scale = Math.max(zoomScalingW, zoomScalingH);
			matrix.postRotate(Float.parseFloat(decoRotate),
					bitmapWidth / 2, bitmapHeight / 2);
			matrix.postScale(scale, scale);
			matrix.postTranslate(Float.parseFloat(pointX) * oScaleWidth,
					Float.parseFloat(pointY) * oScaleHeight);
		} else {
			// A new decoration without parameters is scaled to the page and placed a third of the
			// screen in from the top-left corner.
			matrix.setScale(oScaleWidth, osHeightScale);
			matrix.postTranslate(
					UIUtil.getScreenWidth(MakeGrowBookActivity.this) / 3,
					UIUtil.getsScreenHeight(MakeGrowBookActivity.this) * 1 / 3);
		}

		MyDecorateImageView decorateImg = new MyDecorateImageView(this,
				matrix, m_containner_decorate, bitmap, null);

		decorateImg.setImageUrl(url);
		decorateImg.setScaleWidth(oScaleWidth);
		decorateImg.setScaleHeight(osHeightScale);
		decorateImg.setmRotation(currentRotate);
		return decorateImg;
	}
	/**
	 * 绘制文字装饰品
	 * */
	private TextDecorateImageView embedTextDeo(Bitmap bitmap, String url,String decoImageParms,DecoTextInfo decoTextInfo) {
		// All text decorations share TextDeoViewListener, so a tap on any of them runs the same
		// selection logic.
		TextDecorateImageView decorateImg = new TextDecorateImageView(this,m_containner_decorate, null, decoImageParms,
				osWidthScale, osHeightScale, TEMPLATE_WIDTH, TEMPLATE_HEIGHT,decoTextInfo);
		decorateImg.setListener(TextDeoViewListener);
		return decorateImg;

	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// Only the album picker and student picker codes are handled; other codes, including the
		// local picker's, do nothing here.
		switch (requestCode) {

		case 534578: // 添加平面（选择班级相册图片）

			if (!NetworkHelper.isNetworkAvailable(this)) {
				Toast.makeText(this, "请检查网络", Toast.LENGTH_LONG).show();
				break;
			}
			// 观察者数据从相册返回或从本地返回

			if (resultCode == RESULT_OK) {
				// size is set to the number of chosen pictures before the import message, so the
				// STOP_PROGRESS countdown starts from that number.
				ProgressDialogUtil.startProgressBar(this, "正在导入模版中...");
				size=Cache.sChosenAlbumImageInfoList.size();
				mHandler.sendEmptyMessage(HANDLE_SELECT_CLASS_PIC_FROM_NET_OVER); // 导入选中的相册图片
			}
			break;
		case 626012: // 选择了宝宝
			if (!NetworkHelper.isNetworkAvailable(this)) {
				Toast.makeText(this, "请检查网络", Toast.LENGTH_LONG).show();
				break;
			}
			if (isMakeBoolean) {
				if (resultCode == RESULT_OK) {
					String[] students = data.getStringArrayExtra("selStudents");
					if (students != null && students.length > 0) {
						selectStudentIdList.clear();
						for (int i = 0; i < students.length; i++) {
							selectStudentIdList.add(students[i]);
						}
					}
					// Saving follows the student choice only while editing is enabled.
					saveGrowBook();
				}
			}
			break;
		}
	}

	/**
	 * Creates the picker once with the current material map and refreshes it with the requested
	 * mode. It highlights the matching tab and, if the picker is hidden, shrinks the page and
	 * shows the picker at the bottom-bar offset.
	 */
	private void openCustomPopuWindow(int WhichStyle) {

		if (selectAlbumOrDessUpPopupWindins == null) {
			mPopYPos = m_bottomLay.getHeight();
			Log.i("-------mPopYPos", "" + mPopYPos);
			selectAlbumOrDessUpPopupWindins = new SelectAlbumOrDessUpPopupWindins(
					MakeGrowBookActivity.this, growBookListener, hashMap);
		}
		chooseWhich = WhichStyle;
		selectAlbumOrDessUpPopupWindins.setData(WhichStyle, hashMap);
		if (WhichStyle == WHICH_OF_DESSUP) {
			m_materialTv.setTextColor(Color.parseColor("#fdb056"));
			m_textTv.setTextColor(Color.parseColor("#525252"));
		} else {
			m_materialTv.setTextColor(Color.parseColor("#525252"));
			m_textTv.setTextColor(Color.parseColor("#fdb056"));
		}
		if (!selectAlbumOrDessUpPopupWindins.isShowing()) {
			toScaleZoonIn();
			selectAlbumOrDessUpPopupWindins.showAtLocation(
					(View) findViewById(R.id.main), Gravity.BOTTOM, 0, mPopYPos);
		}
	}



	/**
	 * 请求成长手册素材列表
	 * */
	private void searchGrowMaterialList() {
		try {
			// Requests page pageIndex with up to 500 entries for this user.
			GrowMaterialResult growMaterialResult = new GrowMaterialResult(pageIndex, 500, mUserId);

			requestGrowMaterial(growMaterialResult);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void requestGrowMaterial(Object object) {
		if (NetworkHelper.isNetworkAvailable(getApplicationContext())) {
			HttpManager.getInstance().post(
					"http://v1.growbook.example/api/client.php?action=grow:decoration_list", object, this);
		} else {
			Toast.makeText(getApplicationContext(), "网络不可用！",
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 查询本地素材列表
	 * */
	public void searchLocalMaterial(final int tempPageIndex) {
		// Pages the local material table 20 rows at a time, newest id first. The offset is
		// (page-1)*20, clamped at 0, so page 3 starts at row 40. The rows go to the handler as
		// message 626057.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String userId = mUser.getUserid();
					String sql = "SELECT COUNT(*) FROM GrowMaterial where teacherId=?";
					String[] selectionArgs = { userId };
					Cursor cursor = sqlitedb.rawQuery(sql, selectionArgs);
					if (cursor != null && cursor.moveToNext()) {
						int count = cursor.getInt(0);
						if (count % 20 == 0) {
							pageCount = count / 20;
						} else {
							pageCount = (count / 20) + 1;
						}
					}

					if (cursor != null) {
						cursor.close();
					}
					int currentRecordPostion = (tempPageIndex - 1) * 20;
					if (currentRecordPostion < 0) {
						currentRecordPostion = 0;
					}
					sql = "SELECT * FROM GrowMaterial where  teacherId =? order by _id desc limit ?,?";
					String[] otherSelectionArgs = { userId,
							currentRecordPostion + "", 20 + "" };
					cursor = sqlitedb.rawQuery(sql, otherSelectionArgs);
					List<GrowMaterial> growMaterialList = new ArrayList<GrowMaterial>();

					while (cursor.moveToNext()) {
						GrowMaterial growMaterial = new GrowMaterial();
						growMaterial.setTeacherId(userId);
						growMaterial.setId(cursor.getString(cursor
								.getColumnIndex("id")));
						growMaterial.setTitle(cursor.getString(cursor
								.getColumnIndex("title")));
						growMaterial.setImage_url(cursor.getString(cursor
								.getColumnIndex("image_url")));
						growMaterial.setLabel(cursor.getString(cursor
								.getColumnIndex("label")));
						growMaterial.setCreate_time(cursor.getString(cursor
								.getColumnIndex("create_time")));
						growMaterialList.add(growMaterial);
					}
					cursor.close();

					Message msg = mHandler.obtainMessage(
							626057,
							growMaterialList);

					mHandler.sendMessage(msg);

				} catch (Exception e) {

					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Created on the main thread together with the activity, so every case runs there. Worker
	 * threads use it to place slots, count progress and report results.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {

			try {
				switch (msg.what) {

				// Failure fallback: embeds a blank slot at the failed index and asks the user to
				// reload.
				case 1: { // 图片下载失败，放入空白区域
					int _fail_index = msg.arg1;
					MyAlbumView failView = embedShape("",
							mTempletPicInfo, _fail_index);
					m_viewBox.addView(failView, 0);
					Toast.makeText(MakeGrowBookActivity.this, "模版加载失败，请重新加载.", Toast.LENGTH_LONG).show();
				}
					break;
				case HANDLE_ADD_PIC: {
					// The touched slot is removed before the new view for msg.arg1 is added; with
					// no touched slot, nothing is removed. New views go to index 0.
					if (selectedView != null) {
						m_viewBox.removeView(selectedView);
					}
					String fileImagePath = (String) msg.obj;
					int _index = msg.arg1;
					MyAlbumView _view = embedShape(fileImagePath,
							mTempletPicInfo, _index);
					m_viewBox.addView(_view, 0);
				}
					break;
				case STOP_PROGRESS:
					// Countdown: each finished download decrements size, and the last one,
					// arriving when size is 1, closes the progress bar.
					if(size == 1){
						ProgressDialogUtil.stopProgressBar();
					} else {
						size--;
					}

					break;

				case HANDLE_SELECT_CLASS_PIC_FROM_NET_OVER:
					loading2template();
					break;
				case HANDLE_SELECT_STUDENT_PIC_FROM_NET_OVER: // 我的宝贝选择了图片
					// Replace mode downloads only the first chosen student picture, for the
					// touched slot. An empty choice returns before the cache is cleared.
					if (isToReplace) {
						if (Cache.sChosenStudentImageInfoList.size() == 0) {
							return;
						}
						final int index_student = selectedView.getId();
						m_viewBox.removeView(selectedView);
						final StudentPhotoInfo photoInfo = Cache.sChosenStudentImageInfoList
								.get(0);
						new Thread(new Runnable() {
							public void run() {
								FileDownloader downloader = new FileDownloader();
								final File cacheFile = FileUtils.getCacheFile(photoInfo.getPath(),FamilyConstant.DIR_CACHE);
								downloader
										.setmDownloadFailLinstener(new FileDownloader.OnDownloadFailLinstener() {
											@Override
											public void OnDownloadFail() {
												mHandler.sendEmptyMessage(HANDLE_DISMISS_PROGRESS_DIALOG);
												mHandler.sendMessage(mHandler.obtainMessage(1, index_student, 0));
											}
										});
								downloader
										.setmOnDownloadOverListerner(new FileDownloader.OnDownloadOverListerner() {
											@Override
											public void onDownloadOver() {
												Message msg = mHandler
														.obtainMessage(
																HANDLE_ADD_PIC,
																index_student,
																0);
												msg.obj = cacheFile
														.getAbsolutePath();
												mHandler.sendMessage(msg);
												mTempletPicInfo
														.getImage_coor()
														.get(index_student)
														.setPath(cacheFile.getAbsolutePath());
												mHandler.sendEmptyMessage(HANDLE_DISMISS_PROGRESS_DIALOG);
											}
										});
								try {
									downloader.downloadFile(
											photoInfo.getPath(),
											FamilyConstant.DIR_CACHE,
											cacheFile.getName());
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
						}).start();
					} else {
						int i;
						// Fill mode scans children from childCount-2 downwards and removes those
						// whose slot id is below the number of chosen pictures. It then downloads
						// picture i into slot i, each on its own thread.
						for (i = m_viewBox.getChildCount() - 2; i >= 0; i--) {
							if (m_viewBox.getChildAt(i).getId() < Cache.sChosenStudentImageInfoList
									.size()) {
								m_viewBox.removeViewAt(i);
							}
						}
						for (i = 0; i < Cache.sChosenStudentImageInfoList.size(); i++) {
							final int j = i;
							final StudentPhotoInfo photoInfo = Cache.sChosenStudentImageInfoList
									.get(j);
							new Thread(new Runnable() {
								public void run() {
									FileDownloader downloader = new FileDownloader();
									final File cacheFile = FileUtils
											.getCacheFile(
													photoInfo.getPath(),
													FamilyConstant.DIR_CACHE);
									downloader
											.setmDownloadFailLinstener(new FileDownloader.OnDownloadFailLinstener() {
												@Override
												public void OnDownloadFail() {
													mHandler.sendEmptyMessage(STOP_PROGRESS);
													mHandler.sendMessage(mHandler.obtainMessage(1, j, 0));
												}
											});
									downloader
											.setmOnDownloadOverListerner(new FileDownloader.OnDownloadOverListerner() {
												@Override
												public void onDownloadOver() {
													Message msg = mHandler
															.obtainMessage(
																	HANDLE_ADD_PIC,
																	j, 0);
													msg.obj = cacheFile
															.getAbsolutePath();
													mTempletPicInfo
															.getImage_coor()
															.get(j)
															.setPath(
																	cacheFile
																			.getAbsolutePath());
													mHandler.sendMessage(msg);
													mHandler.sendEmptyMessage(STOP_PROGRESS);
												}
											});
									try {
										downloader.downloadFile(
												photoInfo.getPath(),
												FamilyConstant.DIR_CACHE,
												cacheFile.getName());
									} catch (IOException e) {
										e.printStackTrace();
									}
								}
							}).start();
						}
					}
					// Each thread has already captured its picture, so clearing the shared list
					// here does not affect the downloads.
					Cache.sChosenStudentImageInfoList.clear();
					break;
				case HANDLE_DISMISS_PROGRESS_DIALOG: // 关闭进度条
					if (mDailog != null) {
						mDailog.dismissDialog();
					}
					ProgressDialogUtil.stopProgressBar();
					break;
				case NUM_PROGRESS: { // 下载进度条
					String msj = (String) msg.obj;
					// Divides the percent by the number of files sharing the bar, using integer
					// division: 60 with 3 files shows 20.
					int TempNumProgress = Integer.parseInt(msj);
					mNumProgress = TempNumProgress;
					mNumProgress = mNumProgress / mNumProgressNum;
					Log.e(TAG, mNumProgress + "tmepsize" + mNumProgressNum);
					ProgressDialogUtil.updateMessage("正在导入模板图片:" + mNumProgress + "%");
				}
					break;
				case HANDLE_UPLOAD_ERROR: {// 上传异常
					if (mDailog != null) {
						mDailog.dismissDialog();
					}
					String message = (String) msg.obj;
					if (message == null || message.equals("")) {
						Toast.makeText(MakeGrowBookActivity.this, "保存异常 ", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(MakeGrowBookActivity.this, message, Toast.LENGTH_SHORT).show();
					}
				}
					break;
				// Save succeeded: the possibly updated record goes back to the caller with
				// RESULT_OK, and the screen closes.
				case 534581: { // 保存成功
					Intent intent=new Intent();
					intent.putExtra("growCreateRecord", growCreateRecord);
					setResult(RESULT_OK, intent); 
					Toast.makeText(MakeGrowBookActivity.this, "保存成功", Toast.LENGTH_LONG).show();
					ProgressDialogUtil.stopProgressBar();
					finish();
				}
					break;
				case 534583:
					ProgressDialogUtil.stopProgressBar();
					break;
				case 626057: { // 素材查询本地返回
					@SuppressWarnings("unchecked")
					List<GrowMaterial> list = (List<GrowMaterial>) msg.obj;
					if (list != null) {
						// Local materials replace the label map only when a list came back.
						hashMap = lableHashMap(list);
					}
				}
					break;
				case 626055: // 素材请求返回错误
				case 626001: // 请求异常
					Toast.makeText(MakeGrowBookActivity.this, (String) msg.obj, Toast.LENGTH_LONG).show();
					break;
				case 626058: // 接受成长手册素材列表
				{
					GrowMaterialResult growMaterialResult = (GrowMaterialResult) msg.obj;
					final List<GrowMaterial> materialList = growMaterialResult
							.getData().getList();

					// Materials from the server replace the label map.
					hashMap = lableHashMap(materialList);
				}
					break;
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}

		}
	};

	/**
	 * Dismissed, when set, by the progress-closing and upload-error cases.
	 */
	private NetLoadingDialog mDailog;
	private PopupWindow mPopupWindow;

	private int mNumProgress = 0;
	// 接收保存结果的广播
	class BroadcastSaveMessage extends BroadcastReceiver {

		/**
		 * The service reports through growFlag. The value 0 carries the saved record and leads to
		 * the success message; anything else shows a failure toast and closes the progress bar.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				String growFlag = intent.getStringExtra("growFlag");
				String message = intent.getStringExtra("message");
				if ("0".equals(growFlag)) {
					growCreateRecord = (GrowCreateRecord) intent.getSerializableExtra("growCreateRecord");
					mHandler.sendEmptyMessage(534581);
					
				} else {
					Toast.makeText(MakeGrowBookActivity.this, "保存成长手册失败", Toast.LENGTH_LONG).show();
					ProgressDialogUtil.stopProgressBar();
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Picker callbacks. Dismissing restores the page scale, clears the highlight and resets both
	 * tab colors. Choosing a decoration adds it with the default placement.
	 */
	GrowBookListener growBookListener = new GrowBookListener() {
		@Override
		public void dimssListener() {
			toScaleZoonOut();
			m_background.setRect(null);
			m_materialTv.setTextColor(Color.parseColor("#525252"));
			m_textTv.setTextColor(Color.parseColor("#525252"));
		}

		@Override
		public void embedDecodeShape(Bitmap bitmap, String url) {

			if (bitmap != null) {
				m_containner_decorate.addView(yieldDecodeShape(bitmap, url, ""));
			}

		}
	};
	ChartViewListener TextDeoViewListener = new ChartViewListener() {
		@Override
		public void onDown(View v) {

		}

		@Override
		public void onDestroy(View v) {

		}

		@Override
		public void onUpdate(int index) {

		}

		@Override
		public void onRefresh(View v) {

		}

		@Override
		public void onLongPress(View v) {

		}

		@Override
		public void onSingleTapUp(View v) {
			// Tapping a different text decoration calls setTongBuhide(true) on the previous one. A
			// tapped view in its hidden state is only revealed. Tapping it again opens the color
			// popup, filled with its text, color, alpha, font and alignment.
			if(v instanceof TextDecorateImageView){
				m_background.setRect(null);
				final TextDecorateImageView textDecorateImageView=(TextDecorateImageView) v;
				if(selectTextDecorateView !=null && !selectTextDecorateView.equals(textDecorateImageView)){
					selectTextDecorateView.setTongBuhide(true);
				}
				selectTextDecorateView = (TextDecorateImageView) v;
				if(selectTextDecorateView !=null && selectTextDecorateView.getIshide()){
					selectTextDecorateView .setTongBuhide(false);
				}else{
					if (colorPopwindosColorSet == null) {
						colorPopwindosColorSet = new PopwindosColorSet(MakeGrowBookActivity.this);
						colorPopwindosColorSet.setColorListener(new PopwindosColorSet.ColorListener() {
							@Override
							public void finish(String text, int color,
									int alpa,String font_key,int algin) {
								selectTextDecorateView .notifianView(text,
										color, alpa,font_key,algin);
								
							}
						});

					}

					colorPopwindosColorSet.setData(
							textDecorateImageView.getText(),
							textDecorateImageView.getmColor(),
							textDecorateImageView.getmAlpha(),textDecorateImageView.getFont_key(),textDecorateImageView.getmTextAlgin());
					colorPopwindosColorSet.showAtLocation(
							(View) findViewById(R.id.main), Gravity.BOTTOM,
							0, 0);

				}
		
			}
		}

		@Override
		public void onDoubleTap(View v) {

		}

		@Override
		public void onPointUp(View v) {

		}
	};

	class MyChartViewListnerImp extends ChartViewListnerImp {
		public MyChartViewListnerImp(ViewGroup container) {
			super(container);
		}

		/**
		 * Ignored until editing is enabled. A slot tap while the bottom picker shows only closes
		 * the picker. Otherwise it enters replace mode and opens the action popup for a filled
		 * slot, or the picker for an empty one, then highlights the slot.
		 */
		@Override
		public void onSingleTapUp(View v) {
			// 点击到图集浮层时弹出选择提示，其他判断的地方没有做
			if (isMakeBoolean) {
				if (v instanceof MyAlbumView) {
					selectedView = (MyAlbumView) v;
					if (selectAlbumOrDessUpPopupWindins != null
							&& selectAlbumOrDessUpPopupWindins.isShowing()) {
						selectAlbumOrDessUpPopupWindins.dismiss();
						toScaleZoonOut();
						return;
					} else {
						isToReplace = true;
						if (!TextUtils.isEmpty(mTempletPicInfo.getImage_coor()
														.get(selectedView.getId()).getPath())) { // 到浮层图片
							showPopuwindow(selectedView);
						} else {
							selePhotList();
						}

						m_background.setRect(selectedView.getRect());
					}
				} else {
					isToReplace = false;
				}
				super.onSingleTapUp(v);
			}
		}

		@Override
		public void onLongPress(View v) {
			super.onLongPress(v);
		}

		@Override
		public void onDoubleTap(View v) {
			super.onDoubleTap(v);
		}

		@Override
		public void onPointUp(View v) {
			super.onPointUp(v);
		}

		@Override
		public void onDown(View v) {

			// Records the touched slot and highlights its rectangle before the base class handles
			// the press.
			if (v instanceof MyAlbumView) {
				selectedView = (MyAlbumView) v;
			}
			m_background.setRect(selectedView.getRect());
			super.onDown(v);
		}
	};

    /**
     * 合成模板画布图片
     * */
	protected Bitmap getmBitmap(ViewGroup viewGroup) {
		// Composites the page into one canvas bitmap in this draw order: slot bitmaps, then the
		// background from its disk-cache copy on top of them, then text bitmaps, then decoration
		// bitmaps. Each drawn bitmap is recycled after drawing. Any exception returns null.
		Bitmap canvasBitmap = null;
		try {
			Paint mPaint = new Paint();
			mPaint.setSubpixelText(true);
			mPaint.setAntiAlias(true);
			mPaint.setStyle(Paint.Style.FILL);
			mPaint.setColor(Color.RED);
            canvasBitmap = BitmapLoadUtil.getCanvasBitmap(this);
			Canvas mCanvas = new Canvas(canvasBitmap);
			int i=viewGroup.getChildCount();
			for (int j = 0; j < i; j++) {
				View v = viewGroup.getChildAt(j);
				if (v instanceof MyAlbumView) {
					MyAlbumView view = (MyAlbumView) v;
					Bitmap bitmap = view.getBitmap();
					mCanvas.drawBitmap(bitmap, 0, 0, mPaint);
					bitmap.recycle();
					System.gc();
				}
			}
			File tempFile = ImageLoaderUtils.getDiskCacheFile(backGroundPath);
			String url = tempFile.getAbsolutePath();
			sBitmap = BitmapFactory.decodeFile(url);
			if (canvasBitmap != null && sBitmap != null) {
				mCanvas.drawBitmap(sBitmap, 0, 0, mPaint);
			}
			// Text views are found in the sibling container. Every child there and in the
			// decoration container is cast directly, so a child of another type throws and the
			// method returns null.
			FrameLayout v = (FrameLayout) ((ViewGroup) viewGroup.getParent())
					.findViewById(R.id.containner_text);
			for (int j = 0; j < v.getChildCount(); j++) {

				MyTextView textView = (MyTextView) v.getChildAt(j);
				Bitmap bitmap = textView.getBitmap();
				if (bitmap != null) {
					mCanvas.drawBitmap(bitmap, 0, 0, mPaint);
				}

				if (bitmap != null && !bitmap.isRecycled()) {
					bitmap.recycle();
					System.gc();
				}

			}
			int count = m_containner_decorate.getChildCount();
			for (int j = 0; j < count; j++) {
				final MyDecorateImageView view = (MyDecorateImageView) m_containner_decorate
						.getChildAt(j);
				if(view.getIshide()){
				}
				
				Bitmap bitmap = view.getBitmap();
				mCanvas.drawBitmap(bitmap, 0, 0, mPaint);
				if (bitmap != null && !bitmap.isRecycled()) {
					bitmap.recycle();
					System.gc();
				}
			}
		} catch (Exception e) {
			canvasBitmap = null;
		}
		return canvasBitmap;
	}

	private HashMap<String, ArrayList<String>> lableHashMap(
			List<GrowMaterial> list) {
		// Each material's image goes under every comma-separated label. Example: labels sky,star
		// for image u give sky to [u] and star to [u]; a later sky material appends to the same
		// list.
		HashMap<String, ArrayList<String>> hashMap = new HashMap<String, ArrayList<String>>();
		for (GrowMaterial growMaterial : list) {
			String lableString = growMaterial.getLabel();
			String imageString = growMaterial.getImage_url();
			if (lableString.contains(",")) {
				String[] lableArray = lableString.split(",");
				if (lableArray.length > 0) {
					for (int i = 0; i < lableArray.length; i++) {
						if (hashMap.containsKey(lableArray[i])) {
							hashMap.get(lableArray[i]).add(imageString);
						} else {
							ArrayList<String> imageList = new ArrayList<String>();
							imageList.add(imageString);
							hashMap.put(lableArray[i], imageList);
						}
					}
				}
			} else {
				if (hashMap.containsKey(lableString)) {
					hashMap.get(growMaterial.getLabel()).add(imageString);
				} else {
					ArrayList<String> imageList = new ArrayList<String>();
					imageList.add(imageString);
					hashMap.put(lableString, imageList);
				}
			}
		}
		return hashMap;
	}

	/**
	 * Mirrors toScaleZoonIn's arguments, returning the page to its full size and position.
	 */
	private void toScaleZoonOut() {
		AnimationUtils.scaleWithAlf(m_contentLay, 1f, 1f, 0.8f, 1f, -120, 0);

	}

	/**
	 * Runs before each bottom-picker show; toScaleZoonOut undoes it when the picker closes.
	 */
	private void toScaleZoonIn() {
		AnimationUtils.scaleWithAlf(m_contentLay, 1f, 1f, 1f, 0.8f, 0, -120);

	}

	/**
	 * 保存成长册
	 */
	private void saveGrowBook() {
		// The work is posted to the handler, so it runs after the current event. It writes
		// decoration URLs and placements back into the record by container index, collects the
		// text decorations, encodes each slot's placement, and starts the save service with the
		// results in a bundle.
		Toast.makeText(this, "正在保存成长手册...", Toast.LENGTH_SHORT).show();
		{
			selectStudentIdList.clear();
			ProgressDialogUtil.startProgressBar(this,"精美模板照片即将出炉，请耐心等待...");
			mHandler.post(new Runnable() 
			{
				public void run() 
				{
				    int count = m_containner_decorate.getChildCount();
					bf_src_deco_list = new StringBuffer();
					bf_deco_detail_list = new StringBuffer();
					deco_detail_list = "";
					src_deco_list = "";
					List<DecoTextInfo> deoTextList=new ArrayList<DecoTextInfo>();
					for (int j = 0; j < count; j++) {
						View view1 = m_containner_decorate.getChildAt(j);
						if (view1 instanceof MyDecorateImageView) {
							final MyDecorateImageView view = (MyDecorateImageView) view1;
							String deoimageUrl = view.getImageUrl();
							bf_src_deco_list.append(deoimageUrl + "|");
		
							if (j < growCreateRecord.getSrc_deco_list().size()) {
								growCreateRecord.getSrc_deco_list().set(j,deoimageUrl);
							} else {
								growCreateRecord.getSrc_deco_list().add(deoimageUrl);
							}
		
							// The .0000 pattern drops the leading zero: 0.5 becomes .5000 and 12
							// becomes 12.0000. Placement strings have the form
							// x_y_width_height_rotation.
							DecimalFormat decimalFormat = new DecimalFormat(".0000");
		
							String tempX = decimalFormat.format(view.getMid().x);
							String tempY = decimalFormat.format(view.getMid().y);
							String tempWidth = decimalFormat.format(view.getImgWidth());
							String tempHeight = decimalFormat.format(view.getImgHeight());
							String tempRotae = decimalFormat.format(view.getmRotation());
							String decoParm = tempX + "_" + tempY + "_"
									+ tempWidth + "_" + tempHeight + "_" + tempRotae;
		                    bf_deco_detail_list.append(decoParm + "|");
		
							if (j < growCreateRecord.getDeco_detail_list().size()) {
								growCreateRecord.getDeco_detail_list().set(j,decoParm);
							} else {
								growCreateRecord.getDeco_detail_list().add(decoParm);
							}
		
							src_deco_list = bf_src_deco_list.toString();
							deco_detail_list = bf_deco_detail_list.toString();
							if (src_deco_list != null && !"".equals(src_deco_list)&& src_deco_list.lastIndexOf("|") > -1) {
								src_deco_list = src_deco_list.substring(0,src_deco_list.lastIndexOf("|"));
							}
							if (deco_detail_list != null && !"".equals(deco_detail_list)&& deco_detail_list.lastIndexOf("|") > -1) {
								deco_detail_list = deco_detail_list.substring(0,deco_detail_list.lastIndexOf("|"));
							}
                            // Each decoration is put in its hidden state once its data has been
                            // read.
                            if(!view.getIshide()){
                            	view.setIshide(true);
                            }
						}else if(view1 instanceof TextDecorateImageView){
							TextDecorateImageView textDecorateImageView=(TextDecorateImageView) view1;
							getDeoTextParma(textDecorateImageView, deoTextList);
						}
					}
					growCreateRecord.setSrc_deco_txt_list(deoTextList);
					if (m_viewBox != null) {
						int imageCount = mTempletPicInfo.getImage_coor().size();
						// Slot views are looked up by id among children 0 to childCount-2. A slot
						// with no view, or with zero size, gets an empty entry in the joined
						// string.
						int templateCount = m_viewBox.getChildCount() - 2;
						bf_image_detail_list = new StringBuffer();
						image_detail_list = "";
						for (int j = 0; j < imageCount; j++) {
							View v = null;
							for (int i = 0; i <= templateCount; i++) {
								View _v = m_viewBox.getChildAt(i);
								if (_v.getId() == j && _v instanceof MyAlbumView) {
									v = _v;
									break;
								}
							}
		
							if (v != null) {
								MyAlbumView view = (MyAlbumView) v;
								DecimalFormat decimalFormat = new DecimalFormat(".0000");
								String tempX = decimalFormat.format(view.getMid().x);
								String tempY = decimalFormat.format(view.getMid().y);
								String tempWidth = decimalFormat.format(view.getImgWidth());
								String tempHeight = decimalFormat.format(view.getImgHeight());
								String tempRotae = decimalFormat.format(view.getmRotation());
		
								// A zero-size view also writes an empty placement into the record,
								// so that slot is centred again on the next load.
								if (view.getImgWidth() == 0 || view.getImgHeight() == 0) {
									bf_image_detail_list.append("|");
									if (j < growCreateRecord.getImage_detail_list().size()) {
										growCreateRecord.getImage_detail_list().set(j,"");
									} else {
										growCreateRecord.getImage_detail_list().add("");
									}
								} else {
									String imageParm = tempX + "_" + tempY + "_"
											+ tempWidth + "_" + tempHeight + "_"
											+ tempRotae;
									bf_image_detail_list.append(imageParm + "|");
									if (j < growCreateRecord.getImage_detail_list().size()) {
										growCreateRecord.getImage_detail_list().set(j,imageParm);
									} else {
										growCreateRecord.getImage_detail_list().add(imageParm);
									}
								}
							} else {
								bf_image_detail_list.append("|");
							}
						}
		
						if (bf_image_detail_list != null) {
							image_detail_list = bf_image_detail_list.toString();
							if (image_detail_list != null && !"".equals(image_detail_list)&& image_detail_list.lastIndexOf("|") > -1) {
								image_detail_list = image_detail_list.substring(0,image_detail_list.lastIndexOf("|"));
							}
						}
		
					}
					// Everything the service needs travels in the bundle, with the text
					// decorations encoded as JSON.
					Intent startServiceIntent = new Intent("com.talsarel.personreadbean.service.GrowFileMoreIntentService");
					Bundle bundle = new Bundle();
					bundle.putSerializable("mTempletPicInfo", mTempletPicInfo);
					String deo_text=GsonHelper.toJson(deoTextList);
					bundle.putSerializable("deo_text", deo_text);
					Log.e("deo_text",deo_text);
					bundle.putSerializable("growCreateRecord",growCreateRecord);
					bundle.putSerializable("src_deco_list", src_deco_list);
					bundle.putSerializable("image_detail_list",image_detail_list);
					bundle.putSerializable("deco_detail_list", deco_detail_list);
					bundle.putSerializable("themeGrowCreateRecord",themeGrowCreateRecord);
					startServiceIntent.putExtras(bundle);
					startService(startServiceIntent);
				}
				
			});
		}

	}
	

	/**
	 * 将素材对象的数据存储到ContentValues中
	 */
	private void createContentValues(ContentValues dynamicCv,GrowMaterial growMaterial) {
		// Maps material fields onto the GrowMaterial table columns that searchLocalMaterial reads
		// back.
		if (growMaterial != null) {
			try {
				dynamicCv.put("teacherId", growMaterial.getTeacherId());
				dynamicCv.put("id", growMaterial.getId());
				dynamicCv.put("title", growMaterial.getTitle());
				dynamicCv.put("image_url", growMaterial.getImage_url());
				dynamicCv.put("label", growMaterial.getLabel());
				dynamicCv.put("create_time", growMaterial.getCreate_time());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 打开相册选择当前区域的照片或视频
	 */
	private void selePhotList() {
		// Opens the picture picker for selectedView's slot. The size limit converts the slot's
		// on-screen size back to template pixels, and the print ratios are passed along. Up to 9
		// pictures may be chosen, and the result returns under code 534578.
		if (isMakeBoolean) {
			chooseWhich = WHICH_OF_SELECT_ALBUM;
			if (selectAlbumOrDessUpPopupWindins != null && selectAlbumOrDessUpPopupWindins.isShowing()) {
				selectAlbumOrDessUpPopupWindins.dismiss();
				toScaleZoonOut();
			}
			if (mTempletPicInfo.getImage_coor() != null && mTempletPicInfo.getImage_coor().size() > 0) {
				if (isToReplace) {
					isToReplace = true;
				} else {
					isToReplace = false;
				}
				Intent intent = new Intent(this, SelectImageActivity.class);
				BaseSelectorInfo baseSelectorInfo = new BaseSelectorInfo();
				baseSelectorInfo.setAlbum_id(album_id);
				baseSelectorInfo.setAlbumName(album_name);
				baseSelectorInfo.setStudent_name(mUser.getUname());
				baseSelectorInfo.setLimitHeight((int) (selectedView.getmAlbumViewHeight() / osHeightScale));
				baseSelectorInfo.setLimitWidth((int) (selectedView.getmAlbumViewWidth() / osWidthScale));
				baseSelectorInfo.setPrintTelscaleWidth(tpl_width / TEMPLATE_WIDTH);
				baseSelectorInfo.setPrintTelscaleHeight(tpl_height / TEMPLATE_HEIGHT);
				List<PhotoInfo> galleryList = mTempletPicInfo.getImage_coor().get(selectedView.getId())
						.getGallery();
				baseSelectorInfo.setGallery_list(galleryList);
				intent.putExtra("0", baseSelectorInfo);
				intent.putExtra("ALLOW_NONHD", growCreateRecord.getAllow_nonhd());
				intent.putExtra("intent_data_num_limit", 9);
				startActivityForResult(intent, 534578);
			} else {
				showToast("该模版不支持添加照片或视频");
			}
		}
	}

	// 初始化照片
	@Override
	protected void onNewIntent(Intent intent) {
		// A relaunch carrying SELECT_VIDEO_COVER=cover imports the chosen album pictures the same
		// way an album-picker result does.
		if (intent != null
				&& "cover".equals(intent.getStringExtra("SELECT_VIDEO_COVER")))// 点击回调启动成长册
		{
			if (!NetworkHelper.isNetworkAvailable(this)) 
			{
				Toast.makeText(this, "请检查网络", Toast.LENGTH_LONG).show();
			}
			else 
			{
				ProgressDialogUtil.startProgressBar(this, "正在导入模版中...");
				size=Cache.sChosenAlbumImageInfoList.size();
				mHandler.sendEmptyMessage(HANDLE_SELECT_CLASS_PIC_FROM_NET_OVER); 
			
			}

		}
		
	}
    
	/**
	 * 视频播放
	 * @param videoPath
	 */
	private void playVideo(String videoPath) {
		// Hands the path to any app that views mp4; when there is none, the exception is caught
		// and a toast is shown.
		try {
			Uri uri = Uri.parse(videoPath);
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(uri, "video/mp4");
			startActivity(intent);
		} catch (Exception exception) {
			showToast("没检测到手机有播放器");
			exception.printStackTrace();
		}
	}

	/**
	 * 打开H5页面
	 * @param h5Addr
	 */
	private void playH5Addr(String h5Addr) {
		// A relative H5 path gets the user's H5 base unless it already starts with that base; the
		// page opens in the in-app web view.
		try {
			mUser = UserUtil.getmUser();
			String htH5 = mUser.getH5_url();

			if (h5Addr != null && !"".equals(h5Addr)) {
				if (!h5Addr.startsWith(htH5)) {
					h5Addr = htH5 + h5Addr;
				}
			}

			Intent intent = new Intent(this, MyWebViewActivity.class);
			intent.putExtra("URL", h5Addr);
			startActivity(intent);
		} catch (Exception exception) {
			showToast("访问资源不存在");
			exception.printStackTrace();
		}
	}

    @Override
    public void update(Observable observable, Object data) {
        // Observer callback for HttpManager posts. The response action tells the two requests
        // apart, and all screen changes go through mHandler.
        HttpHelper.HttpResponseContent responseContent = (HttpHelper.HttpResponseContent) data;
        try {
            if (responseContent != null && responseContent.getAction().equals("http://v1.growbook.example/api/client.php?action=grow:decoration_list")) {
                if (responseContent.getStatusCode() == 200) {
                    Gson gson = new Gson();
                    net.sf.json.JSONObject jsonObject = net.sf.json.JSONObject.fromObject(responseContent.getResponseText());
                    String result = jsonObject.getString("result");
                    // Result 0 means success; the body is URL-decoded before Gson parses it into
                    // GrowMaterialResult.
                    if (result != null && result.equals("0")) {
                        String responses = null;
                        try {
                            responses = URLDecoder.decode(responseContent.getResponseText(), "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        GrowMaterialResult growMaterialResult = gson.fromJson(responses, GrowMaterialResult.class);
                        if (growMaterialResult.getData() != null) {
                            if (growMaterialResult.getData().getList() != null && growMaterialResult.getData().getList().size() > 0) {
                            }
                        }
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
            } else if (responseContent != null && responseContent.getAction().equals("http://v1.growbook.example/api/client.php?action=grow:hb_save_v3")) {
                net.sf.json.JSONObject jsonObject = net.sf.json.JSONObject.fromObject(responseContent.getResponseText());
                String result = jsonObject.getString("result");
                String message = jsonObject.getString("message");
                // Save result 0 leads to the success message; otherwise the server's message
                // becomes an upload-error toast. The dialog closes in both cases.
                if (result != null && result.equals("0")) {
                    themeGrowCreateRecord.getGrow_id();
                    mHandler.sendEmptyMessage(534581);
                } else {
                    mHandler.sendMessage(mHandler.obtainMessage(HANDLE_UPLOAD_ERROR, message));
                }
                
                mHandler.sendEmptyMessage(HANDLE_DISMISS_PROGRESS_DIALOG);

            } else {
                // A response with any other action is treated as an upload error.
                mHandler.sendEmptyMessage(HANDLE_UPLOAD_ERROR);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

	@Override
	protected void onPause() {
		// Voice playback stops when the screen leaves the foreground.
		if (mMediaPlayer != null) {
			VoiceRecorder.stopPlay(mMediaPlayer);
		}
		super.onPause();
	}


	/**
	 * Applies the first chosen album picture to the touched slot and stores all chosen pictures as
	 * that slot's gallery. The picture is reloaded only when its absolute URL differs from the
	 * slot's current one. A change also blanks the saved placement, so the new picture is centred.
	 */
	private void loading2template()
	{
			if(Cache.sChosenAlbumImageInfoList.size()!= 0){
			final int index = selectedView.getId();
			PhotoInfo photoInfo = Cache.sChosenAlbumImageInfoList.get(0);
			String dest_path = photoInfo.getPhoto_path();
			String camperPath1=photoInfo.getPhoto_path();
			if (!dest_path.startsWith("http")) {
				camperPath1 = "http://static.growbook.example/"+ camperPath1;
			}
			String camperPath2= mTempletPicInfo.getImage_coor().get(index).getPath();
			if(camperPath2 != null && !camperPath2.startsWith("http")){
				camperPath2 = "http://static.growbook.example/"+ camperPath2;
			}
			final String path =dest_path;
			if(!camperPath1.equals(camperPath2))
			{
				if (imageDetailList != null && imageDetailList.size() > index) {
					imageDetailList.set(index, "");
				}
				String thumPath= photoInfo.getPhoto_thumb();
				File localFie = new File(thumPath);
				// A local thumbnail with content is shown at once, while the slot keeps the
				// picture's own path; otherwise the full picture is fetched.
				if (localFie.exists() && localFie.length() > 0) { // 从成长册/tem文件夹获取图片
				    Message msg = mHandler.obtainMessage(HANDLE_ADD_PIC, index,0);
					msg.obj = localFie.getAbsolutePath();
	                mTempletPicInfo.getImage_coor().get(index).setPath(path);
					mHandler.sendMessage(msg);
					mHandler.sendEmptyMessage(HANDLE_DISMISS_PROGRESS_DIALOG);
				}
				else
				{
					downCache2Template(path,index);
				}
			}
			else
			{
			   ProgressDialogUtil.stopProgressBar();
			}
			
			List<PhotoInfo> galleryList=new ArrayList<PhotoInfo>();
			galleryList.addAll(Cache.sChosenAlbumImageInfoList);
			if(galleryList.size()>0)
			{
				mTempletPicInfo.getImage_coor().get(index).setGallery(galleryList);
				List<GalleryInfo> galleryInfoList=new ArrayList<GalleryInfo>();
				// Each chosen picture becomes a GalleryInfo with is_cover 1 for the cover picture
				// and 0 otherwise.
				for(PhotoInfo galleryPhotoInfo:Cache.sChosenAlbumImageInfoList)
				{
					GalleryInfo  galleryInfo=new GalleryInfo();
					galleryInfo.setFile_path(galleryPhotoInfo.getPhoto_path());
					galleryInfo.setImage_thumb(galleryPhotoInfo.getPhoto_thumb());
					galleryInfo.setFile_type(galleryPhotoInfo.getType());
					galleryInfo.setWidth(galleryPhotoInfo.getWidth());
					galleryInfo.setHeight(galleryPhotoInfo.getHeight());
					String icCover="";
					if(galleryPhotoInfo.getCover())
					{
						icCover="1";
					}
					else
					{
						icCover="0";
					}
					galleryInfo.setIs_cover(icCover);
					galleryInfoList.add(galleryInfo);
				}
				 // The entry at the slot index is replaced; the list is appended to only when it
				 // is shorter than the index.
				 if(growCreateRecord.getSrc_gallery_list().size()<index)
				 {
					 growCreateRecord.getSrc_gallery_list().add(galleryInfoList); 
				 }
				 else
				 {
					 growCreateRecord.getSrc_gallery_list().set(index,galleryInfoList);
				 }
				
			}
			else
			{
				growCreateRecord.getSrc_gallery_list().clear();
				mTempletPicInfo.getImage_coor().get(index).setGallery(null);
			}
			// The shared chosen list is cleared once it has been consumed.
			Cache.sChosenAlbumImageInfoList.clear();
			}
	}
	/**
	 * Uses the same cache naming as the template download. A non-empty cached file is used unless
	 * its extension contains _tmp; otherwise the picture is downloaded.
	 */
	private void downCache2Template(final String path,final int index)
	{
		
		int indexLast = path.lastIndexOf("/");
		String uriDir = path.substring(0, indexLast);
		int lastSecondIndex = uriDir.lastIndexOf("/");
		String fileName_prefix = uriDir.substring(lastSecondIndex);
		String fileName = fileName_prefix + "_"
				+ path.substring(indexLast + 1);

		File localGrowFile = new File(
				FamilyConstant.DIR_GROW_SRC_CACHE + fileName);
		String postfix=fileName.substring(fileName.lastIndexOf("."), fileName.length());
		if (localGrowFile.exists() && localGrowFile.length()>0&&!postfix.contains("_tmp")) { // 从成长册/tem文件夹获取图片
			mTempletPicInfo.getImage_coor().get(index).setPath(path);
			mTempletPicInfo.getImage_coor().get(index).setVideo_path("");
			mTempletPicInfo.getImage_coor().get(index).setPhoto_id("");
			Message msg = mHandler.obtainMessage(HANDLE_ADD_PIC,
					index, 0);
			msg.obj = localGrowFile.getAbsolutePath();
			mHandler.sendMessage(msg);
			mHandler.sendEmptyMessage(HANDLE_DISMISS_PROGRESS_DIALOG);
		} else { // 从网络下载图片

			new Thread(new Runnable() {
				public void run() {
					final FileDownloader downloader = new FileDownloader();
					final File cacheFile = FileUtils
							.getCacheFile(
									"http://static.growbook.example/"
											+ path,
									FamilyConstant.DIR_GROW_SRC_CACHE);
					downloader
							.setmDownloadFailLinstener(new FileDownloader.OnDownloadFailLinstener() {
								@Override
								public void OnDownloadFail() {
									// A failed download blanks the slot, removes the partial file
									// and closes the dialog.
									Message msg = mHandler
											.obtainMessage(
													HANDLE_ADD_PIC,
													index, 0);
									mTempletPicInfo
											.getImage_coor()
											.get(index).setPath("");
									if (cacheFile.exists()) {
										cacheFile.delete();
									}
									msg.obj = "";
									mHandler.sendMessage(msg);
									mHandler.sendEmptyMessage(HANDLE_DISMISS_PROGRESS_DIALOG);
								}
							});
					downloader
							.setmOnDownloadingListerner(new FileDownloader.OnDownloadingListerner() {

								@Override
								public void onDownloading(
										int downSize, int totalSize) {
									int progress = (downSize * 100)
											/ totalSize;
									// A single download: size and mNumProgressNum become 1, so
									// NUM_PROGRESS shows the raw percent of this file.
									mNumProgress = 0;
									size=1;
									mNumProgressNum=1;
									mHandler.sendMessage(mHandler.obtainMessage(NUM_PROGRESS,	progress + ""));
									
								}
							});
					downloader
							.setmOnDownloadOverListerner(new FileDownloader.OnDownloadOverListerner() {
								public void onDownloadOver() {
									Message msg = mHandler
											.obtainMessage(
													HANDLE_ADD_PIC,
													index, 0);
									msg.obj = cacheFile
											.getAbsolutePath();
									mTempletPicInfo
											.getImage_coor()
											.get(index).setPath(path);

									if (cacheFile.exists()) {
										Log.i("file", "cacheFile");
									}
									mHandler.sendMessage(msg);
									mHandler.sendEmptyMessage(HANDLE_DISMISS_PROGRESS_DIALOG);
								}
							});
					try {
						if (NetworkHelper
								.isNetworkAvailable(getApplicationContext())) {
							String downPath = path;
							if (!path.startsWith("http")) {
								downPath = "http://static.growbook.example/"
										+ path;
							}
							downloader
									.downloadFile(
											downPath,
											FamilyConstant.DIR_GROW_SRC_CACHE,
											cacheFile.getName());
						} else {
							mHandler.sendEmptyMessage(HANDLE_DISMISS_PROGRESS_DIALOG);
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}).start();
		}
	}

    private void initGarrey()
    {
    	// Turns saved GalleryInfo lists into PhotoInfo lists on each slot and pads the saved list
    	// with empty entries. With 3 slots and 1 saved entry, two empty lists are appended.
    	if(growCreateRecord.getSrc_gallery_list()!=null&&growCreateRecord.getSrc_gallery_list()!=null)
    	{
    		for(int i = 0;i<mTempletPicInfo.getImage_coor().size();i++)
    		{
    			List<PhotoInfo> mGalleryPhoList= new ArrayList<PhotoInfo>();
    			if(i<growCreateRecord.getSrc_gallery_list().size())
    			{
    				List<GalleryInfo> galleryInfos=growCreateRecord.getSrc_gallery_list().get(i);
    				if(galleryInfos!=null&&galleryInfos.size()>0)
    				{
    					for(GalleryInfo galleryInfo:galleryInfos)
    					{
    						PhotoInfo photoInfo=new PhotoInfo();
    						photoInfo.setPhoto_path(galleryInfo.getFile_path());
    						photoInfo.setPhoto_thumb(galleryInfo.getImage_thumb());
    						photoInfo.setType(galleryInfo.getFile_type());
    						photoInfo.setWidth(galleryInfo.getWidth());
    						photoInfo.setHeight(galleryInfo.getHeight());
    						mGalleryPhoList.add(photoInfo);
    					}
    					
    					mTempletPicInfo.getImage_coor().get(i).setGallery(mGalleryPhoList);
    				}
    				
    			}
    			else
    			{
    				growCreateRecord.getSrc_gallery_list().add(new ArrayList<GalleryInfo>());
    			}
    		}
    	}
    	
    }
    private List<List<GalleryInfo>> setIntentGarrey()
    {
    	// Builds one entry per slot: null when the slot has no gallery, an empty list for a
    	// gallery of one picture or none, and two blank GalleryInfo objects for larger galleries.
    	List<List<GalleryInfo>> galleryList= new ArrayList<List<GalleryInfo>>();
    	 for(int i = 0;i<mTempletPicInfo.getImage_coor().size();i++)
 	    {
	    	List<PhotoInfo> mGalleryPhoList=mTempletPicInfo.getImage_coor().get(i).getGallery();
	    	if(mGalleryPhoList!=null)
	    	{
	    		List<GalleryInfo> mGalleryInfoList= new ArrayList<GalleryInfo>();
		    	if(mGalleryPhoList.size()>1)
			    {
		    		mGalleryInfoList.add(new GalleryInfo());
		    		mGalleryInfoList.add(new GalleryInfo());
			    }
		    	galleryList.add(mGalleryInfoList);
	    	}
	    	else
	    	{
	    		galleryList.add(null);
	    	}
 	    }
    	 return galleryList;
    	
    }
    
    private void showShadow(View view, String dimissText, String mContext, String TAG) {
		// The showcase is single-use under TAG, so it appears once and closes when its target is
		// touched.
		materialShowcaseView = new MaterialShowcaseView.Builder(this)
				.setTarget(view).withRectangleShape().setDismissText(dimissText).setContentText(mContext).setDelay(0).singleUse(TAG)
				.setMaskColour(getResources().getColor(R.color.filterColor))
				.setDismissOnTargetTouch(true).show();
	}
    
    /**
     * Encodes one text decoration into a DecoTextInfo and adds it to list. detail is
     * x_y_width_height_rotation with four decimals, and a zero coordinate is written as 0.
     */
    private void getDeoTextParma(TextDecorateImageView view,List<DecoTextInfo> list){
    	DecoTextInfo decoTextInfo=new DecoTextInfo();
		DecimalFormat decimalFormat = new DecimalFormat("0.0000");
		String tempX;
		if(view.getMid().x==0){
			tempX = "0";
		} else {
			tempX = decimalFormat.format(view.getMid().x);
		}
		
		String tempY; 
		if(view.getMid().y==0){
			tempY ="0";
		} else {
			tempY = decimalFormat.format(view.getMid().y);
		}
		String tempWidth = decimalFormat.format(view.getImgWidth());
		String tempHeight = decimalFormat.format(view.getImgHeight());
		String tempRotae = decimalFormat.format(view.getmRotation()); 
		
		decoTextInfo.setDetail(tempX + "_" + tempY + "_"
				+ tempWidth + "_" + tempHeight + "_" + tempRotae);
		int mColor=view.getmColor();
		// The ARGB color in hex loses its alpha byte when it has 8 digits: 0xFF3366CC gives
		// #3366cc. A zero alpha yields fewer digits, which are kept as they are.
		String color=Integer.toHexString(mColor);
		if(color.length()==8){
			color=color.substring(2, color.length());
		}
		// Alpha in the range 0 to 255 becomes a fraction: 128 gives 0.5020.
		String tempAlpha=decimalFormat.format((float)view.getmAlpha()/255f);
		decoTextInfo.setAlpha(tempAlpha);
		decoTextInfo.setFont(view.getFont_key());
		
		Log.e("Alpha", tempAlpha);
		decoTextInfo.setColor("#"+color);
		decoTextInfo.setTxt(view.getText());
		String align=""+view.getmTextAlgin();
		decoTextInfo.setAlign(align);
		if(!view.getIshide()){
        	view.setIshide(true);
        }
		list.add(decoTextInfo);
		
	}
    
	/**
	 * 广播接收者
	 */
	private BroadcastSaveMessage growReceiver;

	@SuppressWarnings("unused")
	private class VoicePlayListener implements LightImageView.VoicePlayOnItemClickListener {
		@Override
		public void PlayVoice(int i) {
			// i is the text index the background passes back. A relative path that does not exist
			// locally is joined to the static-resource base.
			String mRecordfileDirPath = mTempletPicInfo.getWord_coor().get(i)
					.getVoice_path();
			if (!TextUtils.isEmpty(mRecordfileDirPath)) {
				if (!mRecordfileDirPath.startsWith("http")) {
					File file = new File(mRecordfileDirPath);
					if (!file.exists()) {
						mRecordfileDirPath = "http://static.growbook.example/"
								+ mRecordfileDirPath;
					}
				}
			}
			// Works as a toggle. While a player exists, the tap only stops it; otherwise a new
			// player starts and releases itself when playback completes.
			if (mMediaPlayer != null) {
				VoiceRecorder.stopPlay(mMediaPlayer);
				mMediaPlayer = null;
			} else {
				mMediaPlayer = new MediaPlayer();
				mMediaPlayer
						.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

							@Override
							public void onCompletion(
									MediaPlayer mediaPlayer) {
								mMediaPlayer.reset();
								mMediaPlayer.release();
								mMediaPlayer = null;

							}
						});
				Toast.makeText(MakeGrowBookActivity.this, "正在播放中...",
						Toast.LENGTH_SHORT).show();
				VoiceRecorder.play(mRecordfileDirPath, mMediaPlayer);
			}
		}
	}

}
