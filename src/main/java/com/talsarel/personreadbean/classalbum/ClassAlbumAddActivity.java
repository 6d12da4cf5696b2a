/*
 * Composes a class circle post from text, chosen pictures, @-mentioned students and teachers, a
 * visibility level and an optional milestone album, then queues it for upload. onCreate checks
 * external storage and then runs initVar (intent extras, database), initView (mode chosen by
 * mileFlag), bindView and loadAddAlbum, in that order. Picked images live in the shared static
 * Cache.sChosenLocalImageInfoList, which the back key, the back button and close() empty. Child
 * screens report back through onActivityResult, keyed on resultCode. On save, onClick moves the
 * images into classGroupInfoRo, fills it through setDynamicDate, writes it to three SQLite tables
 * under one UUID and starts the upload service with it.
 */
package com.talsarel.personreadbean.classalbum;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talsarel.personreadbean.BaseActivity;
import com.talsarel.personreadbean.R;
import com.talsarel.personreadbean.babymilestone.AddAuthorityActivity;
import com.talsarel.personreadbean.babymilestone.MileageAlbumsActivity;
import com.talsarel.personreadbean.babymilestone.bean.MileagelbumsInfo;
import com.talsarel.personreadbean.common.Cache;
import com.talsarel.personreadbean.common.db.DataHelper;
import com.talsarel.personreadbean.common.localpic.ImageDisplayActivity;
import com.talsarel.personreadbean.common.pojo.DynamicPicsTemp;
import com.talsarel.personreadbean.common.pojo.LocalImageInfo;
import com.talsarel.personreadbean.common.pojo.User;
import com.talsarel.personreadbean.common.ro.AttentionUserRo;
import com.talsarel.personreadbean.common.ro.ClassDynamicInfoRo;
import com.talsarel.personreadbean.common.ro.DynamicClassAlbumRo;
import com.talsarel.personreadbean.common.ro.StudentRo;
import com.talsarel.personreadbean.common.ro.TeacherRo;
import com.talsarel.personreadbean.common.util.FamilyOperateUtil;
import com.talsarel.personreadbean.common.util.PreferencesHelper;
import com.talsarel.personreadbean.common.util.UserUtil;
import com.talsarel.personreadbean.common.view.MyGridView;
import com.talsarel.personreadbean.common.view.RoundImageView;
import com.talsarel.personreadbean.newAdapter.ClassAlbumAddAdapter;
import com.talsarel.personreadbean.newAdapter.ClassAlbumAttentionAdapter;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/** 本类用途  新增九宫格动态申请 
 *  
 */
public class ClassAlbumAddActivity extends BaseActivity implements View.OnClickListener,ClassAlbumAddAdapter.DynamicClassOpenLocalOnItemClickListener{
	/**
	 * 返回按钮
	 */
	private ImageButton mBackButton;
	
	/**
	 * 选择宝宝里程按钮
	 */
	private TextView sel_mileage_name;
	
	/**
	 * 选择宝宝里程专辑按钮
	 */
	private RoundImageView selectmileage;
	
	/**
	 * 选择宝宝里程按钮
	 */
	private RoundImageView selectalbum;
	
	/**
	 * Save按钮
	 */
	private ImageButton btnSave;
	/**
	 * 数据库对象
	 **/
	private SQLiteDatabase sqlitedb;
	
	/**
	 * 创建、管理数据库的对象
	 */
	private DataHelper myOpenHelper;
	/**
	 * 用户对象
	 * */
	private User mUser;
	/**
	 * ADAPTER
	 */
	private ClassAlbumAddAdapter adapter;
	/**
	 *家长圈标签文本
	 */
	private TextView classAlbumNameTv;
	/**
	 *通过本地相册上传的图片片图片标识
	 */
	private String mobilephotoFlag = "0";
	/**
	 *是否为宝宝里程图片标识
	 */
	private String mileFlag = "0";
	/**
	 *是否为宝宝里程专辑图片标识
	 */
	private String selAlbumFlag = "1";
	
	private String addTheme;
	/**
	 * 班级盟家长动态List<DynamicClassAlbumRo> 对象
	 */
	private List<DynamicClassAlbumRo> dynamicClassAlbumRoList=new ArrayList<DynamicClassAlbumRo>();
	
	/**
	 * 动态 GridView id dynamic_class_album 展示
	 */
	private MyGridView addClassAlbumView = null;
	
	/**
	 * 动态 GridView id dynamic_class_more_album 收起
	 */
	private MyGridView addClassAlbumMoreView = null;
	
	/**
	 * EditText classAlbumContent  动态内容
	 */
	private EditText classAlbumContent;
	
	/**
	 *本地传网络上传图片标识
	 */
	private String netPicFlag;
	/**
	 * TextView attention_btn `@提醒谁看`按钮
	 */
	private TextView attentionBtn;
	/**
	 * MyGridView dynamic_class_attention @提醒的用户列表
	 */
	private MyGridView dynamicClassAttention;
	
	/**
	 * Adapter for the mention grid; it is built over allList itself, so later refills of that list
	 * show up after notifyDataSetChanged.
	 */
	private ClassAlbumAttentionAdapter attentionAdapter;
	
	/**
	 * Text shown for handler message 626008; no code in this class assigns it after the empty
	 * initial value.
	 */
	private String retMsg = "";
	/**
	 * Teachers picked on the mention screen (result 626012); setDynamicDate turns them into
	 * member_ids entries with is_teacher "1".
	 */
	private List<TeacherRo> teacherList = new ArrayList<TeacherRo>();
	/**
	 * Students picked on the mention screen (result 626012); setDynamicDate turns them into
	 * member_ids entries with is_teacher "0".
	 */
	private List<StudentRo> studentList = new ArrayList<StudentRo>();
	/**
	 * Merged list of mentioned users for display only, where flag 0 marks a student and flag 1 a
	 * teacher; it is cleared and refilled in place, never replaced.
	 */
	private List<AttentionUserRo> allList = new ArrayList<AttentionUserRo>();
	
	private String mileage_name;
	/**
	 * albumId starts from the intent extra and is replaced by the milestone album picker;
	 * setDynamicDate parses it to an int only when selAlbumFlag is "0" or "2".
	 */
	private String albumId,albumName,thumbPath;
	private LocalImageInfo mobileImage;
	private RelativeLayout fb_class;
	private RelativeLayout fb_function;
	private LinearLayout selectHouseholderBtn;
	
	private RelativeLayout sel_mileage_rel;
	private TextView search_function;
	
	/**
	 * One post object per screen; on each save attempt the chosen images are appended to its image
	 * list, and the catch block empties that list again so a retry does not add them twice.
	 */
	private ClassDynamicInfoRo classGroupInfoRo = new ClassDynamicInfoRo();
	
	/** 可见程度 */
	private int iWhocansee = 3;
	
	/**
	 * Turns numeric message codes into toasts; 626001, 626002 and 626008 also call close(), which
	 * empties the shared image list, while 626005 calls finish() and leaves that list as it is,
	 * and 626003 only shows a toast.
	 */
	@SuppressLint("HandlerLeak") 
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 626001:
				Toast.makeText(ClassAlbumAddActivity.this, "请求服务器异常", Toast.LENGTH_LONG).show();
				close();
				break;
			case 626002:
				Toast.makeText(ClassAlbumAddActivity.this, "签名数据异常", Toast.LENGTH_LONG).show();
				close();
				break;
			case 626003:
				Toast.makeText(ClassAlbumAddActivity.this, "响应数据不能为空", Toast.LENGTH_LONG).show();
				break;
			case 626005:
				Toast.makeText(ClassAlbumAddActivity.this, "班级圈新增成功", Toast.LENGTH_SHORT).show();	
				finish();
				break;
			case 626008:
				Toast.makeText(ClassAlbumAddActivity.this, retMsg, Toast.LENGTH_SHORT).show();
				close();
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Without mounted storage it shows a toast and closes before initVar and initView, so views,
	 * the adapter and the database stay null.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_class_album_add);
		// "mounted" is the value of Environment.MEDIA_MOUNTED, so this checks that external
		// storage can be written.
		if (Environment.getExternalStorageState().equals("mounted")) {
			initVar();
			initView();
			bindView();
			attentionBtn.setText(Html.fromHtml("<font color='#86aec3'>@ </font>提醒谁看"));
			// A photo just taken is added to the shared list before loadAddAlbum runs, so it is
			// already in the grid the first time it is drawn.
			String cameraPath=getIntent().getStringExtra("CAEAMER_IMAGE_PATH");
			if(cameraPath!=null&&!cameraPath.equals("")){
				LocalImageInfo mLocalImageInfo=new LocalImageInfo(cameraPath);
				Cache.sChosenLocalImageInfoList.add(mLocalImageInfo);
			}
			// With this flag the picker opens at once under request code 626013; only resultCode
			// is checked on return, so both OK and CANCELED reload the grid.
			if(getIntent().getBooleanExtra("upload_baby_loacl_album", false)){
				Intent mIntent=new Intent(ClassAlbumAddActivity.this,ImageDisplayActivity.class);
				mIntent.putExtra("add", true);
				mIntent.putExtra("flag", "0");
				startActivityForResult(mIntent, 626013); 
			}
			loadAddAlbum();
		}else{
			Toast.makeText(ClassAlbumAddActivity.this, "请插入SD卡！！", Toast.LENGTH_LONG).show();
			close();
		}	
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// sqlitedb stays null if storage was missing or initVar failed before the database was
		// opened.
		if(sqlitedb != null){
			sqlitedb.close();
		}
	}
	
	/**
	 * 
	 * 初始化变量   
	 */
	private void initVar() {
		try
		{
			// mileFlag and mobilephotoFlag are overwritten with the raw extras and may become
			// null; every later test uses "1".equals(...), so null behaves like "not set".
			mUser=UserUtil.getmUser();
			netPicFlag=this.getIntent().getStringExtra("netPicFlag");
			albumId=this.getIntent().getStringExtra("albumId");
			albumName=this.getIntent().getStringExtra("albumName");
			mileFlag=this.getIntent().getStringExtra("mileFlag");
			mobilephotoFlag=this.getIntent().getStringExtra("mobilephoto");
			// Only when the screen comes from a milestone album with a network picture is
			// thumbPath added; netPicFlag "1" makes createTempFileValues store it as network_pic
			// rather than original_pic.
			if("1".equals(mileFlag) && "1".equals(netPicFlag)){
				thumbPath=this.getIntent().getStringExtra("thumbPath");
				if(thumbPath!=null&&!"".equals(thumbPath)){
					LocalImageInfo mLocalImageInfo=new LocalImageInfo(thumbPath);
					mLocalImageInfo.setNetPicFlag(netPicFlag);
					Cache.sChosenLocalImageInfoList.add(mLocalImageInfo);
				}
			}
			// Keeps a copy of the first chosen image's path when the screen was opened from the
			// phone album with images already picked.
			if("1".equals(mobilephotoFlag) 
					&& Cache.sChosenLocalImageInfoList!=null&&Cache.sChosenLocalImageInfoList.size()>0){
				mobileImage=new LocalImageInfo(Cache.sChosenLocalImageInfoList.get(0).getPath());
			}
			//用于实例化SQLiteDataBaseHelper子对象
			myOpenHelper = new DataHelper(this);
			
			//创建或打开数据库
			sqlitedb = myOpenHelper.getWritableDatabase();
		}catch(Exception e)
		{
			// An exception here is only logged, so fields read after the failing step, such as
			// sqlitedb, can stay null for the rest of the screen's life.
			e.printStackTrace();
		}
	}
	
	/**
	 * 
	 * 初始化控件   初始化九宫格相机
	 */
	private void initView() {
		try
		{
			fb_function=(RelativeLayout)findViewById(R.id.fb_function);
			sel_mileage_rel=(RelativeLayout)findViewById(R.id.sel_mileage_rel);
			mBackButton = (ImageButton) findViewById(R.id.btn_back);
			addClassAlbumView = (MyGridView) findViewById(R.id.dynamic_class_album);
			classAlbumNameTv=(TextView)findViewById(R.id.class_album_name);
			addClassAlbumMoreView = (MyGridView) findViewById(R.id.dynamic_class_more_album);
			attentionBtn=(TextView)findViewById(R.id.attention_btn);
			selectalbum=(RoundImageView)findViewById(R.id.selectalbum);
			sel_mileage_name=(TextView) findViewById(R.id.sel_mileage_name);
			selectHouseholderBtn=(LinearLayout)findViewById(R.id.select_householder_btn);
			dynamicClassAttention=(MyGridView)findViewById(R.id.dynamic_class_attention);
			btnSave = (ImageButton) findViewById(R.id.btn_save);
			classAlbumContent = (EditText) findViewById(R.id.class_album_content);
			classAlbumContent.setFocusable(true);
			selectmileage=(RoundImageView)findViewById(R.id.selectmileage);
			fb_class=(RelativeLayout)findViewById(R.id.fb_class);
			search_function=(TextView)findViewById(R.id.search_function);
			
			// mileFlag "1" is the milestone mode: the class circle sync starts on (selAlbumFlag
			// "0") and the visibility row is shown, but the mention button and album picker are
			// hidden. Any other value is the class circle mode: milestone sync starts off
			// (selAlbumFlag "1") and the album picker row is shown.
			if("1".equals(mileFlag)){
				mileage_name="同时发布到班级圈";
				selAlbumFlag="0";
				selectalbum.setVisibility(View.VISIBLE);
				selectHouseholderBtn.setVisibility(View.GONE);
				fb_function.setVisibility(View.VISIBLE);
				sel_mileage_rel.setVisibility(View.GONE);
				fb_class.setVisibility(View.VISIBLE);
				classAlbumNameTv.setText(mileage_name);
			}else{
				mileage_name="同时发布到宝宝里程";
				selAlbumFlag="1";
			    selectHouseholderBtn.setVisibility(View.VISIBLE);
				fb_function.setVisibility(View.GONE);
				sel_mileage_rel.setVisibility(View.VISIBLE);
				selectmileage.setVisibility(View.INVISIBLE);
				fb_class.setVisibility(View.VISIBLE);
				classAlbumNameTv.setText(mileage_name);
			}
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	/**
	 * 
	 * 绑定事件
	 */
	private void bindView() {
		try
		{
			selectHouseholderBtn.setOnClickListener(this);
			fb_function.setOnClickListener(this);
			sel_mileage_rel.setOnClickListener(this);
			btnSave.setOnClickListener(this);
			classAlbumNameTv.setOnClickListener(this);
			mBackButton.setOnClickListener(this);
			fb_class.setOnClickListener(this);
			// Every edit goes through EidtWather, which strips characters rejected by
			// PreferencesHelper.stringFilter.
			classAlbumContent.addTextChangedListener(new EidtWather(classAlbumContent));
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
		/**
		 * 加载已选图片九宫格，小相机
		 */
	private void loadAddAlbum() {
		try
		{
			// The adapter is created once with this activity as both context and click listener;
			// later calls, for example after the picker returns, only refresh it.
			if(adapter == null)
			{
				adapter = new ClassAlbumAddAdapter(this,this);
				addClassAlbumView.setAdapter(adapter);
			}else{
				adapter.notifyDataSetChanged();
			}
			addClassAlbumView.setVisibility(View.VISIBLE);
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	/**
	 * 加载@提醒用户列表
	 */
	
	private void loadAttentionAlbum() {
		try
		{
			if(attentionAdapter == null)
			{
				// The first call binds an adapter over allList; later calls just refresh it, which
				// works because allList is cleared and refilled rather than reassigned.
				attentionAdapter = new ClassAlbumAttentionAdapter(this,allList);
				dynamicClassAttention.setAdapter(attentionAdapter);
			}else{
				attentionAdapter.notifyDataSetChanged();
			}
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cases are keyed on resultCode, not requestCode; child screens pick custom result codes
		// (3, 626012, 626083) to say which answer they carry.
		switch (resultCode) {
		case RESULT_OK:
			loadAddAlbum();
			break;
		case RESULT_CANCELED:	// 此步用来接收选择照片的对象
			loadAddAlbum();
			break;
		// The visibility screen returns 3 for public, 2 for partly visible and 1 for private; a
		// missing extra falls back to 3.
		case 3:
			iWhocansee=data.getIntExtra("whocansee", 3);
			if(3 == iWhocansee){
			    search_function.setText("公开");
			}else if(2 == iWhocansee){
			    search_function.setText("部分可见");
			}else if(1 == iWhocansee){
			    search_function.setText("私密");
			    // In milestone mode a private post cannot also go to the class circle, so
			    // selAlbumFlag becomes "2" and the sync check is hidden.
			    if("1".equals(mileFlag) && iWhocansee==1){
			    	selAlbumFlag="2";
			    	selectalbum.setVisibility(View.INVISIBLE);
			    }
			}
			break;
		case 626012:
			// Both selections replace the old lists; these same lists, not allList, later become
			// member_ids in setDynamicDate.
			studentList = (List<StudentRo>)data.getSerializableExtra("xzStundentList");
			teacherList = (List<TeacherRo>)data.getSerializableExtra("xzTeacherList");
			allList.clear();
			// Each picked student becomes a display entry keyed by baby_id with flag 0.
			if(studentList != null && studentList.size() > 0){
				for (int i = 0; i < studentList.size(); i++) {
					StudentRo tempStudent = studentList.get(i);
					if(!(allList.contains(tempStudent))){
						AttentionUserRo attentionUserRo = new AttentionUserRo();
						attentionUserRo.setAttentionUserCode(tempStudent.getBaby_id());
						attentionUserRo.setAttentionUserName(tempStudent.getName());
						attentionUserRo.setFace(tempStudent.getFace());
						attentionUserRo.setFlag(0);
						allList.add(attentionUserRo);
					}
				}
			}
			// A probe object holding only the teacher id is used for the contains check, so
			// whether a teacher is skipped as a duplicate depends on how AttentionUserRo defines
			// equality.
			if(teacherList != null && teacherList.size() > 0){
				for (int i = 0; i < teacherList.size(); i++) {
					TeacherRo teacherRo = teacherList.get(i);
					AttentionUserRo attentionUserRo = new AttentionUserRo();
					attentionUserRo.setAttentionUserCode(teacherRo.getTeacher_id());
					if(!(allList.contains(attentionUserRo))){
						attentionUserRo.setAttentionUserCode(teacherRo.getTeacher_id());
						attentionUserRo.setAttentionUserName(teacherRo.getTeacher_name());
						attentionUserRo.setFace(teacherRo.getFace());
						attentionUserRo.setFlag(1);
						allList.add(attentionUserRo);
					}
				}
			}
			loadAttentionAlbum();
			break;
		case 626083: 
			// A chosen album turns the milestone sync on (selAlbumFlag "0"), stores its id, shows
			// the visibility row and resets visibility to public (3). A null answer turns the sync
			// off (selAlbumFlag "1") and hides the row but keeps the last visibility value.
			MileagelbumsInfo mileagebumsInfo = (MileagelbumsInfo)data.getSerializableExtra("mileagebumsInfo");
			if(mileagebumsInfo != null){
				selectmileage.setVisibility(View.VISIBLE);
				mileage_name="同时发布到宝宝里程";
				classAlbumNameTv.setText(mileage_name);
				fb_function.setVisibility(View.VISIBLE);
				search_function.setText("公开");
				iWhocansee=3;
				sel_mileage_name.setText(mileagebumsInfo.getName());
				albumId=mileagebumsInfo.getAlbum_id();
				selAlbumFlag="0";
			}else{
				selectmileage.setVisibility(View.GONE);
				fb_function.setVisibility(View.GONE);
				search_function.setText("");
				mileage_name="同时发布到宝宝里程";
				classAlbumNameTv.setText(mileage_name);
				sel_mileage_name.setText("");
				selAlbumFlag="1";
			}
			break;
		default:
			break;
		}
	}
	/**
	 *班级圈实体值存取
	 */
		public void setDynamicDate(ClassDynamicInfoRo classGroupInfoRo) {
			try {
				// Posts from this screen are always marked as not from a teacher, and the tag is
				// whatever label text the mode left on screen.
				classGroupInfoRo.setIs_teacher(0);
				classGroupInfoRo.setTag(classAlbumNameTv.getText()+"");
				String subject=classAlbumContent.getText()+"";
				if(subject!=null&&!"".equals(subject)){
					// The subject is cut to the first 50 characters of the text; for an
					// 80-character text, subject gets characters 0 to 49 while message keeps all
					// 80.
					if(subject.length()>50){
						subject=subject.substring(0, 50);
					}
				}
				classGroupInfoRo.setSubject(subject);
				// A bad user id is caught on its own, so the remaining fields are still filled; a
				// non-numeric class id on the next lines has no such guard and skips every later
				// setter into the outer catch.
				try {
					classGroupInfoRo.setAuthorid(Integer.parseInt(mUser.getUserid()));
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				classGroupInfoRo.setAuthor(mUser.getUname());
				classGroupInfoRo.setClass_id(Integer.parseInt(mUser.getClassid()));
				classGroupInfoRo.setMessage(classAlbumContent.getText()+"");
				// An album id is set only for selAlbumFlag "0" or "2"; with "1" (no milestone
				// album picked) the object keeps its default.
				if("0".equals(selAlbumFlag)&&albumId!=null&&!"".equals(albumId)){
					classGroupInfoRo.setAlbum_id(Integer.parseInt(albumId));
				}
				if("2".equals(selAlbumFlag)&&albumId!=null&&!"".equals(albumId)){
					classGroupInfoRo.setAlbum_id(Integer.parseInt(albumId));
				}
				// Each mention becomes a map with member_id, is_teacher and member_name; students
				// use their student_id here, whereas the display list uses baby_id.
				List<Map<String, String>> member_ids = new ArrayList<Map<String,String>>();
				if(studentList != null && studentList.size() > 0){
					for (int i = 0; i < studentList.size(); i++) {
						Map<String,String> tempMap = new HashMap<String, String>();
						StudentRo tempStudent = studentList.get(i);
						tempMap.put("member_id", tempStudent.getStudent_id());
						tempMap.put("is_teacher","0"); // 1是老师，0学生
						tempMap.put("member_name",tempStudent.getName());
						member_ids.add(tempMap);
					}
				}
				if(teacherList != null && teacherList.size() > 0){
					for (int i = 0; i < teacherList.size(); i++) {
						Map<String,String> tempMap = new HashMap<String, String>();
						TeacherRo tempTeacher = teacherList.get(i);
						tempMap.put("member_id", tempTeacher.getTeacher_id());
						tempMap.put("is_teacher","1"); // 1是老师，0学生
						tempMap.put("member_name",tempTeacher.getTeacher_name());
						member_ids.add(tempMap);
					}
				}
				classGroupInfoRo.setVideo("");
				classGroupInfoRo.setMember_ids(member_ids);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		
		/**
		 * 存储SQLlite数据库的操作
		 */
		public void saveLocalInfo(ClassDynamicInfoRo ro){
			try
			{
	        	// One random UUID links the picture rows, mention rows and the main post row
	        	// written below.
	        	String uid=UUID.randomUUID().toString();
				ro.setUid(uid);
				List<DynamicPicsTemp> pics=new ArrayList<DynamicPicsTemp>();
				//处理图片dynamic_pic_temp
				createTempFileValues(pics, ro);
				// Rows go in the order pictures, mentions, main post, with no transaction;
				// SQLiteDatabase.insert returns -1 on a failed row instead of throwing, and any
				// exception is only logged, so a partial write is possible.
				if(pics!=null&&pics.size()>0){
					int count = pics.size();
					for(int i = 0;i<count;i++){
						ContentValues classDyamicTempCv=new ContentValues();
						classDyamicTempCv.put("uid",uid);
						classDyamicTempCv.put("original_pic",pics.get(i).getOriginal_pic());
						classDyamicTempCv.put("network_pic",pics.get(i).getNetwork_pic());
						classDyamicTempCv.put("tempVideoPicPath",pics.get(i).getTempVideoPicPath());
						classDyamicTempCv.put("flag",pics.get(i).getFlag());
						classDyamicTempCv.put("netPicFlag",pics.get(i).getNetPicFlag());
						sqlitedb.insert("DynamicPicsTemp", null,classDyamicTempCv);
					}
				}
				// 存储@用户信息
				List<Map<String, String>> attentionList = ro.getMember_ids();
				if(attentionList != null && attentionList.size() > 0){
					for (int i = 0; i < attentionList.size(); i++) {
						ContentValues classDynamicAttentionCV =new ContentValues();
						classDynamicAttentionCV.put("uid",uid);
						classDynamicAttentionCV.put("member_id",attentionList.get(i).get("member_id"));
						classDynamicAttentionCV.put("is_teacher",attentionList.get(i).get("is_teacher"));
						classDynamicAttentionCV.put("member_name",attentionList.get(i).get("member_name"));
						sqlitedb.insert("ClassDynamicAttentionInfo", null, classDynamicAttentionCV);
					}
				}
				ContentValues classdyamicCv=new ContentValues();
				createContentValues(classdyamicCv,ro);
				sqlitedb.insert("ClassDynamicShowInfo", null,classdyamicCv);
						
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		/**
		 * 添加班级圈动态 原始图片/网络图片填充
		 * @param pics
		 * @param ro
		 */
		private void createTempFileValues(
				List<DynamicPicsTemp> pics,
				ClassDynamicInfoRo ro) {
			// Pictures are built only when noPhotoFlag is "1"; entries with a null or empty path
			// are skipped, so two images where one has no path give one row.
			if(ro!=null&&"1".equals(ro.getNoPhotoFlag())&&ro.getsChosenLocalImageInfoList()!=null&&ro.getsChosenLocalImageInfoList().size()>0){
				for(int i=0;i<ro.getsChosenLocalImageInfoList().size();i++){
					if(ro.getsChosenLocalImageInfoList().get(i).getPath()!=null&&!"".equals(ro.getsChosenLocalImageInfoList().get(i).getPath())){
						String original_pic=ro.getsChosenLocalImageInfoList().get(i).getPath();
						DynamicPicsTemp pic=new DynamicPicsTemp();
						// ro.getUid() must already be set, which saveLocalInfo does before calling
						// this.
						pic.setUid(ro.getUid());
						String netPicFlag=ro.getsChosenLocalImageInfoList().get(i).getNetPicFlag();
						// Network pictures go into network_pic with flag "1"; local ones go into
						// original_pic with flag "0" and leave netPicFlag unset.
						if("1".equals(netPicFlag)){
							pic.setNetwork_pic(original_pic);
							pic.setFlag("1");
							pic.setNetPicFlag("1");
						}else{
							pic.setOriginal_pic(original_pic);
							pic.setFlag("0");
						}
						pics.add(pic);
					}
				}
			}
		}
		/**
		 * 班级圈动态数据填充
		 * @param cv
		 * @param ro     
		 */
		private void createContentValues(ContentValues cv,ClassDynamicInfoRo ro) {
			// dateline is the device's current local time in yyyy-MM-dd HH:mm:ss form.
			String create_time=FamilyOperateUtil.getDateFormatStr(new Date(),"yyyy-MM-dd HH:mm:ss");
			if(ro != null && cv != null) {
				cv.put("uid", ro.getUid());
				// mUser is reloaded here in case initVar failed before setting it.
				if(mUser==null){
					mUser=UserUtil.getmUser();
				}
				cv.put("userid", mUser.getUserid());
				cv.put("face", mUser.getFace());
				cv.put("name", mUser.getRealname());
				cv.put("is_teacher", ro.getIs_teacher());
				cv.put("tag", ro.getTag());
				cv.put("subject", ro.getSubject());
				cv.put("authorid", ro.getAuthorid());
				cv.put("author", ro.getAuthor());
				cv.put("class_id", ro.getClass_id());
				cv.put("message", ro.getMessage());
				cv.put("albums_id",ro.getAlbum_id());
				cv.put("album_name",ro.getAlbumName());
				cv.put("type", ro.getType());
				cv.put("dateline", create_time);
				cv.put("video_pic_type", ro.getVideoOrPicType());
				cv.put("videoFlag", "0");
				cv.put("flag", "0");
				// visual_type is read from the field, not from ro; onClick copies the same value
				// into ro before saving, so both agree.
				cv.put("visual_type", iWhocansee);
			}
		}
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			boolean result;
			// Only the key-down of BACK is handled: the picked images are dropped and the screen
			// closes, and returning true consumes the event.
			if(keyCode==KeyEvent.KEYCODE_BACK && event.getAction()==KeyEvent.ACTION_DOWN){
				if(Cache.sChosenLocalImageInfoList!=null){
					Cache.sChosenLocalImageInfoList.clear();
				}
				close();
				result=true;
			}else{
				result=super.onKeyDown(keyCode, event);
			}
			return result;
		}
		
		/**
		 * Reapplies PreferencesHelper.stringFilter on every change, so text that is typed or
		 * pasted cannot keep characters the filter removes.
		 */
		public class EidtWather implements TextWatcher{
			private EditText editText ;
			public EidtWather(EditText editText ) {
				super();
				this.editText = editText;
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// setText fires this watcher again; the loop ends once the filter returns the text
				// unchanged, and the cursor is moved to the end of the filtered text.
				String content_string=editText.getText().toString();
				String filter_string = PreferencesHelper.stringFilter(content_string.toString());
				if(!content_string.equals(filter_string)){
					editText.setText(filter_string);
					editText.setSelection(filter_string.length());
				}
				
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
			
		}
		
		@Override
		public void onItemClassOpenLocalAlbumClickEvent() {
			// Opens the picker in the same way as onCreate; the grid is rebuilt in
			// onActivityResult whether the user picks or cancels.
			Intent mIntent=new Intent(ClassAlbumAddActivity.this,ImageDisplayActivity.class);
			mIntent.putExtra("add", true);
			mIntent.putExtra("flag", "0");
			startActivityForResult(mIntent, 626013); 
		}
		@Override
		public void onItemClassDeleteSelAlbumAlbumClickEvent(LocalImageInfo localInfo) {
			try
			{
				// Removing from the shared list is what takes the image out of the post, because
				// save copies from that list.
				if(Cache.sChosenLocalImageInfoList.contains(localInfo)){
					Cache.sChosenLocalImageInfoList.remove(localInfo);
					adapter.notifyDataSetChanged();
				}
			}catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_back:
				Cache.sChosenLocalImageInfoList.clear();
				close();
				break;
			case R.id.btn_save:
					try
					{
						classGroupInfoRo.setVideoOrPicType("0");
						// Saving needs either some text or at least one picked image.
						if((classAlbumContent.getText()+""==null||"".equals(classAlbumContent.getText()+""))&&(Cache.sChosenLocalImageInfoList == null || Cache.sChosenLocalImageInfoList.size() <=0 ) ){
							Toast.makeText(this, "至少要上传照片或班级描述", Toast.LENGTH_LONG).show();
							break;
						}else{
							// The button stays disabled after a successful hand-off, and only the
							// catch block enables it again, which stops a second tap from queuing
							// the same post twice.
							btnSave.setEnabled(false);
							String noPhotoFlag="0";
							// noPhotoFlag becomes "1" when there are two or more images, or
							// exactly one with a non-empty path; in both cases the images move
							// into the post object and the shared list is emptied.
							if(Cache.sChosenLocalImageInfoList == null || Cache.sChosenLocalImageInfoList.size() ==0 ){
								noPhotoFlag="0";
							}else if(Cache.sChosenLocalImageInfoList != null && Cache.sChosenLocalImageInfoList.size() ==1 ){
								if(Cache.sChosenLocalImageInfoList.get(0).getPath()==null||"".equals(Cache.sChosenLocalImageInfoList.get(0).getPath())){
									noPhotoFlag="0";
								}else{
									noPhotoFlag="1";
									classGroupInfoRo.getsChosenLocalImageInfoList().addAll(Cache.sChosenLocalImageInfoList);
									Cache.sChosenLocalImageInfoList.clear();
								}
							}else{
								noPhotoFlag="1";
								classGroupInfoRo.getsChosenLocalImageInfoList().addAll(Cache.sChosenLocalImageInfoList);
								Cache.sChosenLocalImageInfoList.clear();
								}
							classGroupInfoRo.setNoPhotoFlag(noPhotoFlag);
							// The album name is read from the album label, which is empty when no
							// milestone album was picked.
							albumName=sel_mileage_name.getText().toString();
							classGroupInfoRo.setAlbumName(albumName);
							classGroupInfoRo.setVideoFlag("0");
							setDynamicDate(classGroupInfoRo);
							classGroupInfoRo.setVisual_type(iWhocansee);
							// selAlbumFlag becomes the post type: "0" milestone album plus class
							// circle, "1" class circle only, "2" milestone album without class
							// circle.
							classGroupInfoRo.setType(selAlbumFlag);
							//发送上传广播
							Intent i = new Intent("com.talsarel.personreadbean.upload.show");
							Bundle mBundle =new Bundle();
							mBundle.putSerializable("startFlag","-1");
							i.putExtras(mBundle);
							sendBroadcast(i);
							Thread.sleep(1000);
							saveLocalInfo(classGroupInfoRo);
							Toast.makeText(ClassAlbumAddActivity.this, "正在上传中...", Toast.LENGTH_LONG).show();
							// The upload service gets the whole post object plus selAlbumFlag; the
							// rows in saveLocalInfo share the post's uid.
							Intent intentService=new Intent("com.talsarel.personreadbean.service.UploadFileMoreIntentService");
							Bundle bundle = new Bundle();
							bundle.putSerializable("uploadObj", classGroupInfoRo);
							bundle.putString("flag", "0");
							bundle.putString("selAlbumFlag", selAlbumFlag);
							intentService.putExtras(bundle);
							startService(intentService);
						}
				}catch(Exception e){
					// On failure the images go back to the shared list only if it is empty, the
					// post's copy is cleared, and the break skips close() so the user can retry;
					// errors inside saveLocalInfo are caught there and never reach this block.
					e.printStackTrace();
					btnSave.setEnabled(true);
					if(Cache.sChosenLocalImageInfoList.isEmpty()){
						for(Object o : classGroupInfoRo.getsChosenLocalImageInfoList()){
							Cache.sChosenLocalImageInfoList.add((LocalImageInfo)o);
						}
					}
					classGroupInfoRo.getsChosenLocalImageInfoList().clear();
					loadAddAlbum();
					Toast.makeText(ClassAlbumAddActivity.this, "发布失败，请重试", Toast.LENGTH_LONG).show();
					break;
				}
				// Reached only after the service was started; the shared list was already emptied
				// above, so close() just finishes.
				close();
				break;
			case R.id.select_householder_btn:
				Intent toAttentionHouseholder=new Intent(ClassAlbumAddActivity.this,ClassAlbumAddAttentionHouseholderActivity.class);
				startActivityForResult(toAttentionHouseholder, 626012);
				break;
			// Only in milestone mode does tapping this row switch the class circle sync between
			// "0" (on, check shown) and "2" (off); a private post refuses with a toast.
			case R.id.fb_class:
				if("1".equals(mileFlag)){
					if(iWhocansee==1){
						Toast.makeText(ClassAlbumAddActivity.this, "私密权限,不能同步到班级圈", Toast.LENGTH_LONG).show();
					}else{
						 if("0".equals(selAlbumFlag)){
							selAlbumFlag="2";
							selectalbum.setVisibility(View.INVISIBLE);
						 }else{
							selAlbumFlag="0";
							selectalbum.setVisibility(View.VISIBLE);
						 }
					}
				}
				break;
			// Same toggle as the row above, reached by tapping its label.
			case R.id.class_album_name:
				if("1".equals(mileFlag)){
					if(iWhocansee==1){
						Toast.makeText(ClassAlbumAddActivity.this, "私密权限,不能同步到班级圈", Toast.LENGTH_LONG).show();
					}else{
						 if("0".equals(selAlbumFlag)){
							selAlbumFlag="2";
							selectalbum.setVisibility(View.INVISIBLE);
						 }else{
							selAlbumFlag="0";
							selectalbum.setVisibility(View.VISIBLE);
						 }
					}
				}
				break;
			// The current albumId is passed so the picker can tell which album is already chosen;
			// the answer comes back as result 626083.
			case R.id.sel_mileage_rel:
				selectmileage.setVisibility(View.VISIBLE);
				Intent toSelAlbums=new Intent(ClassAlbumAddActivity.this,MileageAlbumsActivity.class);
				toSelAlbums.putExtra("albumId", albumId);
				startActivityForResult(toSelAlbums, 626083);
				break;
			// The visibility screen receives the current level and answers with resultCode 3,
			// which updates iWhocansee and its label.
			case R.id.fb_function:
				Intent intent = new Intent(ClassAlbumAddActivity.this,AddAuthorityActivity.class);
				intent.putExtra("iWhocansee", iWhocansee);
				startActivityForResult(intent, 3);
				break;
			default:
				break;
			}
		}  
        @Override
        public void onBackPressed() {
        	Cache.sChosenLocalImageInfoList.clear();
        	close();
        }
        
        /**
         * Empties the shared image list before finishing so the next compose screen starts with no
         * pictures.
         */
        private void close() {
        	// 取消选择的相片
        	if(Cache.sChosenLocalImageInfoList != null && Cache.sChosenLocalImageInfoList.size()>0){
        		Cache.sChosenLocalImageInfoList.clear();
        	}
			finish();
		}
}
