/*
 * Lets a user add text to one video handed in by intent extras and queue it as a class or
 * baby-mileage dynamic. onCreate reads the extras, finds the views, wires the listeners and fills
 * the video grid, using the network-thumbnail loader only when mileFlag and netPicFlag are both
 * "1". Sub-screens for reminded people, visibility and mileage album report back through
 * onActivityResult, which updates the member lists, iWhocansee and selAlbumFlag. Saving builds
 * classGroupInfoRo from those fields, writes it to three SQLite tables under a fresh uid,
 * broadcasts an upload notice and hands the object to an upload service before closing.
 */
package com.talsarel.personreadbean.classDynamci;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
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
import com.talsarel.personreadbean.classalbum.ClassAlbumAddAttentionHouseholderActivity;
import com.talsarel.personreadbean.common.Cache;
import com.talsarel.personreadbean.common.db.DataHelper;
import com.talsarel.personreadbean.common.pojo.DynamicPicsTemp;
import com.talsarel.personreadbean.common.pojo.LocalImageInfo;
import com.talsarel.personreadbean.common.pojo.User;
import com.talsarel.personreadbean.common.ro.AttentionUserRo;
import com.talsarel.personreadbean.common.ro.ClassDynamicInfoRo;
import com.talsarel.personreadbean.common.ro.DynamicClassAlbumRo;
import com.talsarel.personreadbean.common.ro.StudentRo;
import com.talsarel.personreadbean.common.ro.TeacherRo;
import com.talsarel.personreadbean.common.ro.VideoParmRo;
import com.talsarel.personreadbean.common.util.FamilyOperateUtil;
import com.talsarel.personreadbean.common.util.PreferencesHelper;
import com.talsarel.personreadbean.common.util.UserUtil;
import com.talsarel.personreadbean.common.view.MyGridView;
import com.talsarel.personreadbean.common.view.RoundImageView;
import com.talsarel.personreadbean.constant.FamilyConstant;
import com.talsarel.personreadbean.newAdapter.ClassAlbumAddAdapter;
import com.talsarel.personreadbean.newAdapter.ClassAlbumAttentionAdapter;
import com.talsarel.personreadbean.newAdapter.ClassVideoAddAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.sf.json.JSONArray;

/**
 * 班级动态 文字内容与视频都存在的Activity
 */
public class ClassDynamicVideoAddActivity extends BaseActivity implements View.OnClickListener,ClassVideoAddAdapter.DynamicClassVideoOpenLocalOnItemClickListener{
	private ImageButton mBackButton;
	
	private RelativeLayout fb_function;
	
	private RelativeLayout sel_mileage_rel;
	
	private ClassAlbumAddAdapter adapter;
	
	private MyGridView addClassAlbumView=null;
	
	private MyGridView addClassAlbumMoreView=null;
	
	private ClassAlbumAttentionAdapter attentionAdapter;
	
	private TextView attentionBtn;
	
	private RoundImageView selectalbum;
	
	private TextView sel_mileage_name;
	
	private MyGridView dynamicClassAttention;
	
	private RelativeLayout fb_class;
	
	private String albumName;
	
	private ImageButton btnSave;
	
	private EditText classAlbumContent;
	
	private User mUser;
	
	/**
	 * Visibility code sent as visual_type: 3 shows "公开" (public), 2 partial, 1 private; starts
	 * public and is replaced by the "whocansee" extra the visibility screen returns.
	 */
	private int iWhocansee=3;
	
	private TextView classAlbumNameTv;
	
	private String albumId;
	
	private LocalImageInfo mobileImage;
	
	private JSONArray myArrays;
	
	private List<DynamicClassAlbumRo> dynamicClassAlbumRoList = new ArrayList<DynamicClassAlbumRo>();
	
	private String retMsg="";
	
	/**
	 * Reminded teachers and students as last returned by the attention screen; each result
	 * replaces both lists whole, and setDynamicDate turns them into member_ids on save.
	 */
	private List<TeacherRo> teacherList=new ArrayList<TeacherRo>();
	private List<StudentRo> studentList=new ArrayList<StudentRo>();
	
	/**
	 * Backing list of the attention grid; attentionAdapter keeps this same instance, so it is
	 * cleared and refilled in place, never reassigned, for notifyDataSetChanged to show the
	 * change.
	 */
	private List<AttentionUserRo> allList = new ArrayList<AttentionUserRo>();
	
	/**
	 * The single object that the save click fills, stores locally and passes to the upload
	 * service.
	 */
	private ClassDynamicInfoRo classGroupInfoRo =new ClassDynamicInfoRo();
	
	/**
	 * Opened writable in initVar and closed in onDestroy; saveLocalInfo writes all its rows
	 * through it.
	 */
	private SQLiteDatabase sqlitedb;
	
	private DataHelper myOpenHelper;
	
	private String mobilephotoFlag="0";
	
	/**
	 * "1" puts the screen in mileage mode, where the toggle row offers syncing to the class
	 * circle; anything else is class mode with the mileage-album picker shown.
	 */
	private String mileFlag="0";
	
	private String addTheme;
	
	/**
	 * Path or URL of the one video; a ".mp4" ending decides in loadNetVideo whether the thumbPath
	 * extra is used.
	 */
	private String videoPath;
	
	private LinearLayout selectHouseholderBtn;
	
	private RoundImageView seleImageView;
	
	private String mileage_name;
	
	private MyGridView addClassVideoView=null;
	
	private ClassVideoAddAdapter videoAdapt;
	
	private TextView class_album_name;
	
	private TextView search_function;
	
	//视频缩略图
	private String tempVideoPicPath="";
	
	/**
	 * Entries for the video grid; each loadVideo or loadNetVideo call appends one, so a second
	 * load shows two items.
	 */
	private List<VideoParmRo> videoList = new ArrayList<VideoParmRo>();
	
	private RoundImageView selectmileage;
	/**
	 * Created in initVar and released in onDestroy; playback itself goes through an external
	 * viewer intent in play.
	 */
	private MediaPlayer mediaPlayer;
	
	/**
	 * "1" marks a video already on the network; it picks the network branch in
	 * createTempFileValues and, together with mileFlag, the loader in onCreate.
	 */
	private String netPicFlag;
	
	private String thumbPath;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_dynamic_video_add);
        // Without mounted external storage none of the screen is set up: a toast is shown and the
        // activity finishes at once.
        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
        	initVar();
        	initView();
        	bindView();
        	// Both flags must be "1" for the network loader; for example mileFlag "1" with
        	// netPicFlag null still takes loadVideo.
        	if("1".equals(mileFlag) && "1".equals(netPicFlag)){
        		loadNetVideo();
        	}else{
        		 loadVideo();
        	}
            // The "@" is coloured through an HTML font tag before the label text.
            attentionBtn.setText(Html.fromHtml("<font color='#86aec3'>@</font>"+"提醒谁看"));
        }else{
        	 Toast.makeText(this,"请插入SD卡！！" ,Toast.LENGTH_LONG).show();
        	 close();
        }
		
	}

	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closing here pairs with the getWritableDatabase call in initVar.
		if(sqlitedb !=null){
			sqlitedb.close();
		}
		if(mediaPlayer != null){
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	private void initVar() {
		// All extras may be null; mileFlag then falls back to class mode because every check
		// compares with "1".equals.
		try{
			mediaPlayer = new MediaPlayer();
			this.myOpenHelper = new DataHelper(ClassDynamicVideoAddActivity.this);
			this.sqlitedb = this.myOpenHelper.getWritableDatabase();
			mUser =UserUtil.getmUser();
			albumId=getIntent().getStringExtra("albumId");
			albumName=getIntent().getStringExtra("albumName");
			mileFlag=getIntent().getStringExtra("mileFlag");
			videoPath=getIntent().getStringExtra("videoPath");
		    tempVideoPicPath=getIntent().getStringExtra("lastImgFilePath" );
		    netPicFlag=getIntent().getStringExtra("netPicFlag");
		}catch(Exception e){
			e.printStackTrace();
		}

	}
	
	private void initView(){
		try{
			this.fb_function=(RelativeLayout)findViewById(R.id.fb_function);
			this.sel_mileage_rel=(RelativeLayout)findViewById(R.id.sel_mileage_rel);
			mBackButton=(ImageButton)findViewById(R.id.btn_back);
			this.addClassAlbumView=(MyGridView)findViewById(R.id.dynamic_class_album);
			this.classAlbumNameTv=(TextView)findViewById(R.id.class_album_name);
			this.addClassAlbumMoreView=(MyGridView)findViewById(R.id.dynamic_class_more_album);
			this.attentionBtn=(TextView)findViewById(R.id.attention_btn);
			this.selectalbum=(RoundImageView)findViewById(R.id.selectalbum);
			this.sel_mileage_name=(TextView)findViewById(R.id.sel_mileage_name);
			this.selectHouseholderBtn=(LinearLayout)findViewById(R.id.select_householder_btn);
			this.dynamicClassAttention=(MyGridView)findViewById(R.id.dynamic_class_attention);
			btnSave=(ImageButton)findViewById(R.id.btn_save);
			classAlbumContent=(EditText)findViewById(R.id.class_album_content);
			classAlbumContent.setFocusable(true);
			this.selectmileage=(RoundImageView)findViewById(R.id.selectmileage);
			this.fb_class=(RelativeLayout)findViewById(R.id.fb_class);
			class_album_name=(TextView)findViewById(R.id.class_album_name);
			search_function=(TextView)findViewById(R.id.search_function);
			addClassVideoView=(MyGridView)findViewById(R.id.dynamic_class_video);
			// Mileage mode starts with selAlbumFlag "0" and the visibility row shown; class mode
			// starts with "1", shows the reminder and mileage-album rows and hides the mileage
			// icon until an album is picked.
			if("1".equals(mileFlag)){
				this.mileage_name="同时发布到班级圈";
				selAlbumFlag="0";
				selectalbum.setVisibility(View.VISIBLE);
				selectHouseholderBtn.setVisibility(View.GONE);
				fb_function.setVisibility(View.VISIBLE);
				sel_mileage_rel.setVisibility(View.GONE);
				fb_class.setVisibility(View.VISIBLE);
				   classAlbumNameTv.setText(mileage_name);
			}else{
				this.mileage_name="同时发布到宝宝里程";
				 selAlbumFlag="1";
				 selectHouseholderBtn.setVisibility(View.VISIBLE);
				  fb_function.setVisibility(View.GONE);
				  sel_mileage_rel.setVisibility(View.VISIBLE);
				  selectmileage.setVisibility(View.INVISIBLE);
				  fb_class.setVisibility(View.VISIBLE);
				  classAlbumNameTv.setText(mileage_name);
			}
			
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	private void bindView(){
		try{
			mBackButton.setOnClickListener(this);
			btnSave.setOnClickListener(this);
			classAlbumNameTv.setOnClickListener(this);
			fb_class.setOnClickListener(this);
			classAlbumNameTv.setOnClickListener(this);
			selectHouseholderBtn.setOnClickListener(this);
			fb_function.setOnClickListener(this);
			sel_mileage_rel.setOnClickListener(this);
			// Filters every edit of the message text through EidtWather.
			classAlbumContent.addTextChangedListener(new EidtWather(classAlbumContent));
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	@SuppressLint("NewApi")
	private void loadVideo(){
		try{
			// Uses the lastImgFilePath extra as the thumbnail; the item is appended to videoList,
			// so the adapter list is cleared and refilled from the whole list.
			VideoParmRo videoParmRo = new VideoParmRo();
			videoParmRo.setMileFlag(mileFlag);
			videoParmRo.setNetPicFlag(netPicFlag);
			videoParmRo.setImgPath(tempVideoPicPath);
			videoList.add(videoParmRo);
			  if(videoAdapt == null) {
				  videoAdapt = new ClassVideoAddAdapter(this,this,videoList);
				  addClassVideoView.setAdapter(videoAdapt);
	      	    } else {
	      	    	videoAdapt.getVideoList().clear();
	      	    	videoAdapt.getVideoList().addAll(videoList);
	      	    	videoAdapt.notifyDataSetChanged();
	      	    }
		}catch(Exception e){
			e.printStackTrace(); 
		}
	}
	@SuppressLint("NewApi")
	private void loadNetVideo(){
		String tempThumPath="";
		try{
			
			// Only a path ending in ".mp4" takes its thumbnail from the thumbPath extra; any other
			// path leaves the thumbnail empty.
			if(videoPath != null && !"".equals(videoPath) && videoPath.trim().endsWith(".mp4")){
				tempThumPath=getIntent().getStringExtra("thumbPath");
			}
			tempVideoPicPath= tempThumPath;
			VideoParmRo videoParmRo = new VideoParmRo();
			videoParmRo.setMileFlag(mileFlag);
			videoParmRo.setNetPicFlag(netPicFlag);
			videoParmRo.setImgPath(tempThumPath);
			videoList.add(videoParmRo);
			  if(videoAdapt == null) {
				  videoAdapt = new ClassVideoAddAdapter(this,this,videoList);
				  addClassVideoView.setAdapter(videoAdapt);
	      	    } else {
	      	    	videoAdapt.getVideoList().clear();
	      	    	videoAdapt.getVideoList().addAll(videoList);
	      	    	videoAdapt.notifyDataSetChanged();
	      	    }
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	//加载提醒谁看adapter
	private void loadAttentionAlbum(){
				try{
					// The adapter is built once over allList; later calls just notify it of the
					// list's in-place changes.
					if(attentionAdapter == null) {
						attentionAdapter = new ClassAlbumAttentionAdapter(this,allList);
						dynamicClassAttention.setAdapter(attentionAdapter);
		      	    } else {
		      	    	attentionAdapter.notifyDataSetChanged();
		      	    }
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	private void play() {
		try{
			String newVdeoPath="file://"+videoPath;
			Intent intent = new Intent(Intent.ACTION_VIEW);
		    Uri uri = Uri.parse(newVdeoPath);
		    intent.setDataAndType(uri, "video/mp4");
		    startActivity(intent);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) { 
		   // Branches on the resultCode the returning screen sets, not on the request code; each
		   // handled branch reads extras from data, so data must not be null there.
		   switch (resultCode) { 
		   case 626012:
			     List<StudentRo> stundentList = (List<StudentRo>)data.getSerializableExtra("xzStundentList");
			     List<TeacherRo> teacherList =(List<TeacherRo>)data.getSerializableExtra("xzTeacherList");
			     // Stores the returned lists for setDynamicDate, then rebuilds allList from
			     // scratch; students are entered with flag 0 and keyed by baby id, teachers with
			     // flag 1 and keyed by teacher id.
			     studentList=stundentList;
			     this.teacherList=teacherList;
			     allList.clear();
				if (stundentList != null && stundentList.size() > 0) {
					for (int i = 0; i < stundentList.size(); i++) {
						StudentRo st = stundentList.get(i);
						if(!allList.contains(st)){
							AttentionUserRo ro = new AttentionUserRo();
				            ro.setAttentionUserCode(st.getBaby_id());
				            ro.setAttentionUserName(st.getName());
				            ro.setFace(st.getFace());
				            ro.setFlag(0);
				            allList.add(ro);
						}
					}
				} 
				if (teacherList != null && teacherList.size() > 0) {
					for (int i = 0; i < teacherList.size(); i++) {
						 TeacherRo st = teacherList.get(i);
					     AttentionUserRo ro = new AttentionUserRo();
						 ro.setAttentionUserCode(st.getTeacher_id());
						// Skips a teacher only when allList.contains reports an equal
						// AttentionUserRo already there, which depends on that class's equals.
						if(!allList.contains(ro)){
					            ro.setAttentionUserCode(st.getTeacher_id());
					            ro.setAttentionUserName(st.getTeacher_name());
					            ro.setFace(st.getFace());
					            ro.setFlag(1);
					            allList.add(ro);
						}
					}
				}
				loadAttentionAlbum();
		    break;
		   case 626013:
			    // This case has no break, so after reloading the video it also runs the visibility
			    // code below, reading "whocansee" with a default of 3.
			    if("1".equals(mileFlag) && !"1".equals(netPicFlag)){
			    	loadNetVideo();
			    }else{
			    	loadVideo();
			    }
			    // 继续按返回的权限刷新显示
		   case 3: 
			   //选择谁可以看权限设置
		    iWhocansee= data.getIntExtra("whocansee", 3);
		    if(3==iWhocansee){
		    	search_function.setText("公开");
		    }else if(2==iWhocansee){
		    	search_function.setText("部分可见");
		    }else if(1==iWhocansee){
		    	search_function.setText("私密");
			    // In mileage mode choosing private sets selAlbumFlag to "2" and hides the
			    // class-circle mark, so setDynamicDate still sends the album id but the post is
			    // not marked for the class.
			    if("1".equals(mileFlag) && iWhocansee ==1){//同步个人宝宝里程
					   selAlbumFlag= "2";//是否同步到个人相册 0-同步到班级相册 1-同步到宝宝里程 
					   selectalbum.setVisibility(View.INVISIBLE);//同时发布到宝宝里程
					   }
		    }
		   break; 
		   case 626083:
			   //选择宝宝
			   MileagelbumsInfo mileagebumsInfo =(MileagelbumsInfo)data.getSerializableExtra("mileagebumsInfo");
			     // Picking an album resets visibility to public, shows the visibility row and sets
			     // selAlbumFlag "0" with the album's id; a null result hides that row, clears the
			     // labels and returns selAlbumFlag to "1".
			     if(mileagebumsInfo != null){
			    	 selectmileage.setVisibility(View.VISIBLE);
			    	 //选择了宝宝 
			    	 this.mileage_name="同时发布到宝宝里程";
					 classAlbumNameTv.setText(mileage_name);
					 fb_function.setVisibility(View.VISIBLE);
					 search_function.setText("公开");
					 iWhocansee=3;
			    	  this.sel_mileage_name.setText(mileagebumsInfo.getName());
			    	  this.albumId=mileagebumsInfo.getAlbum_id();
			    	  selAlbumFlag="0";//是否同步到个人相册 0-同步到班级相册 1-同步到宝宝里程 
			    	  
			     }else{
			    	 selectmileage.setVisibility(View.GONE);
			    	 fb_function.setVisibility(View.GONE);
			    	 this.mileage_name="同时发布到宝宝里程";
			    	 search_function.setText("");
					 classAlbumNameTv.setText(mileage_name);
					 this.sel_mileage_name.setText("");
					 selAlbumFlag="1";//是否同步到个人相册 0-同步到班级相册 1-同步到宝宝里程 
			     }
			    break;   
		   default: 
		   break; 
		   } 
		  } 
	
	//组装动态数据
	public void setDynamicDate( ClassDynamicInfoRo classGroupInfoRo ){
		try{
			// The tag is whatever the sync label shows at save time.
			classGroupInfoRo.setIs_teacher(0);
			classGroupInfoRo.setTag(classAlbumNameTv.getText()+"");
			String subJect=classAlbumContent.getText()+"";
			// Subject keeps only the first 50 characters while message keeps the full text; an
			// 80-character note gives a 50-character subject.
			if(subJect != null && !"".equals(subJect) && subJect.length() > 50){
				subJect= subJect.substring(0,50);
			}
			classGroupInfoRo.setSubject(subJect);
			// Integer.parseInt throws on a non-numeric user or class id; the catch below then
			// leaves the later fields, member_ids included, unset.
			classGroupInfoRo.setAuthorid(Integer.parseInt(mUser.getUserid()));
			classGroupInfoRo.setAuthor(mUser.getUname());
			classGroupInfoRo.setClass_id(Integer.parseInt(mUser.getClassid()));
			classGroupInfoRo.setMessage(classAlbumContent.getText()+"");
			classGroupInfoRo.setVideo(videoPath);
			// An album id is sent only for selAlbumFlag "0" or "2" with a non-empty albumId; for
			// "1" the object's album id is left as it was.
			if(("0".equals(selAlbumFlag)) && (albumId != null && !"".equals(albumId))){
				 classGroupInfoRo.setAlbum_id(Integer.parseInt(albumId));
			 }else if(("2".equals(selAlbumFlag)) && (albumId != null && !"".equals(albumId))){
				 classGroupInfoRo.setAlbum_id(Integer.parseInt(albumId));
			 }
			// Builds one map per reminded person; students use their student id here, although the
			// attention grid keyed them by baby id.
			List<Map<String, String>> member_ids = new ArrayList<Map<String, String>>();
				if (studentList != null && studentList.size() > 0) {
					for (int i = 0; i < studentList.size(); i++) {
						Map<String, String> member = new HashMap<String, String>();
						StudentRo st = studentList.get(i);
						member.put("member_id", st.getStudent_id());
						member.put("is_teacher", "0");
						member.put("member_name", st.getName());
						member_ids.add(member);
					}
				} 
				if (teacherList != null && teacherList.size() > 0) {
					for (int i = 0; i < teacherList.size(); i++) {
						Map<String, String> member = new HashMap<String, String>();
						 TeacherRo st = teacherList.get(i);
						member.put("member_id", st.getTeacher_id());
						member.put("is_teacher", "1");
						member.put("member_name", st.getTeacher_name());
						member_ids.add(member);
					}
			}
				classGroupInfoRo.setMember_ids(member_ids);
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) { 
	    // Consumes the back key on its down event and routes it through close so the shared image
	    // cache is cleared; other keys go to the default handling.
	    boolean flag = true; 
	    switch (keyCode) { 
	    case KeyEvent.KEYCODE_BACK: 
	    	if (event.getAction() == KeyEvent.ACTION_DOWN) { 
	    		close();
	    		flag = false; 
	        } 
	    	break; 
	    } 
	    if (flag) { 
	      return super.onKeyDown(keyCode, event); 
	    } 
	      return true; 
	  }

	/**
	 * Sync target sent as type: the code's own notes give 0 class album, 1 baby mileage, 2
	 * personal baby mileage; initView and the result and toggle handlers set it.
	 */
	private String selAlbumFlag="1";
	
	@Override
	public void onClick(View v) {
		    switch (v.getId()) { 
		    case R.id.btn_back:
		    	close();
		    	 break; 
		    case R.id.btn_save:
		    	try{
		    		 // Disabled first so a second tap cannot queue the same post twice; it is
		    		 // re-enabled only if a step below throws.
		    		 btnSave.setEnabled(false);
					   classGroupInfoRo.setTempVideoPicPath(tempVideoPicPath);
					   setDynamicDate(classGroupInfoRo);
					   classGroupInfoRo.setVideoFlag("1");//是否视频标识
					   classGroupInfoRo.setType(selAlbumFlag);
					   classGroupInfoRo.setVisual_type(iWhocansee);
					   classGroupInfoRo.setVideoOrPicType("1");
					   // Broadcasts "-1" as startFlag to the upload-show action, then pauses the
					   // current thread one second before saving.
					   String startFlag="-1";//启动标识 -1 启动
					   Intent intent = new Intent("com.talsarel.personreadbean.upload.show");
					   Bundle mBundle = new Bundle();
				       mBundle.putSerializable("startFlag", startFlag); 
					   intent.putExtras(mBundle);
					   sendBroadcast(intent);
					   Thread.sleep(1000);
					   
					   // albumName is taken from the mileage label at save time, so it is empty
					   // when no mileage album was picked.
					   albumName=sel_mileage_name.getText().toString();
					   classGroupInfoRo.setAlbumName(albumName);
					   // saveLocalInfo assigns the uid, so it must run before the object is put
					   // into the service bundle for the service to get the same uid as the stored
					   // rows.
					   saveLocalInfo(classGroupInfoRo);
					   Toast.makeText(this,"上传服务服务已经启动，正在上传中...",Toast.LENGTH_LONG).show(); 
					   Intent startIntent=new Intent("com.talsarel.personreadbean.service.UploadFileMoreIntentService");
					   Bundle bundle = new Bundle();
					   bundle.putSerializable("uploadObj",classGroupInfoRo);
					   // flag "0" marks the class list as the target list; selAlbumFlag is passed
					   // again beside the object's type.
					   bundle.putString("flag", "0");//0 班级列表 1 宝宝里程列表
					   bundle.putString("selAlbumFlag", selAlbumFlag);
					   startIntent.putExtras(bundle);
					   startService(startIntent);
				       close();
		    	}catch(Exception e){
					 e.printStackTrace();
					 btnSave.setEnabled(true);
				 }
		    	   break; 
		    case R.id.select_householder_btn:
		    	Intent intent = new Intent(ClassDynamicVideoAddActivity.this,ClassAlbumAddAttentionHouseholderActivity.class);
		        this.startActivityForResult(intent, 626012);
		    	break;
		    case R.id.fb_class:
		    	// Both sync-label clicks act only in mileage mode: private visibility blocks the
		    	// class sync with a toast, otherwise selAlbumFlag flips between "0" (mark shown)
		    	// and "2" (mark hidden).
		    	if("1".equals(mileFlag) ){//0 班级 1 里程
		    		   if(iWhocansee ==1){
		    			   Toast.makeText(this,"私密权限,不能同步到班级圈",Toast.LENGTH_LONG).show(); 
		    		   }else{
		    			   if("0".equals(selAlbumFlag) ){
			    				selAlbumFlag= "2";//是否同步到个人相册 0-同步到班级相册 1-同步到宝宝里程 2-同步个人宝宝里程 
			    				selectalbum.setVisibility(View.INVISIBLE);//同时发布到宝宝里程
			    			}else{
			    				selAlbumFlag= "0";//0 班级 
			    				selectalbum.setVisibility(View.VISIBLE);
			    			}
		    		   }
		    	}
		    	break;
		    case R.id.class_album_name:
		    	if("1".equals(mileFlag) ){//0 班级 1 里程
		    		  if(iWhocansee ==1){
		    			  Toast.makeText(this,"私密权限,不能同步到班级圈",Toast.LENGTH_LONG).show(); 
		    		  }else{
		    			  if("0".equals(selAlbumFlag) ){
				    				selAlbumFlag= "2";//是否同步到个人相册 0-同步到班级相册 1-同步到宝宝里程 2-同步个人宝宝里程 
				    				selectalbum.setVisibility(View.INVISIBLE);//同时发布到宝宝里程
				    			}else{
				    				selAlbumFlag= "0";//0 班级 
				    				selectalbum.setVisibility(View.VISIBLE);
				    			}
		    		  }
		    	}
		    	break;
		    	//选择里程
		    case R.id.sel_mileage_rel: 
		    	     // Shows the mileage icon before the picker returns; a null pick makes
		    	     // onActivityResult hide it again.
		    	     selectmileage.setVisibility(View.VISIBLE);
		    	     Intent selMileAlbumIntent = new Intent(ClassDynamicVideoAddActivity.this,MileageAlbumsActivity.class);
		    	     selMileAlbumIntent.putExtra("albumId",albumId);
		    	     this.startActivityForResult(selMileAlbumIntent, 626083);
		    	   break;
		    case R.id.fb_function: 
		    	Intent authIntent = new Intent(ClassDynamicVideoAddActivity.this,AddAuthorityActivity.class);
		    	// Passes the current visibility so the authority screen can show it; its answer
		    	// comes back with result code 3.
		    	authIntent.putExtra("iWhocansee", iWhocansee);
		    	this.startActivityForResult(authIntent,3);
		    	break;
		    default: 
		    break; 
		    } 
	}
	
	public class  EidtWather implements TextWatcher{
			  private EditText editText;
			  public EidtWather(EditText editText){
				 this.editText = editText;
			  }
			public void afterTextChanged(Editable s) {
				      
			}
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				     
			}
			/**
			 * Runs the whole text through PreferencesHelper.stringFilter; only when that changes
			 * it is the text replaced and the cursor put at the end.
			 */
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				 String editable = editText.getText().toString();
				 String str = PreferencesHelper.stringFilter(editable.toString());
	             if(!editable.equals(str)){
	            	 // setText fires this watcher again; the nested call stops once the filtered
	            	 // text equals what the field holds.
	            	 editText.setText(str);
	            	 //设置新的光标所在位置  
		             editText.setSelection(str.length()); 
	             }  
		     }
	    }
	
	/**
	 * Returns the cache path at once while a background thread writes the bitmap there, so the
	 * file may not exist yet when the caller uses the path; a null bitmap writes nothing.
	 */
	private String createSaveVidePitch(Bitmap bitmap){
		String newPathFile=FamilyConstant.APP_DIR+File.separator+"cache"+File.separator;
    	String tempFileName=FamilyOperateUtil.getUniqueKey()+".jpg";
    	String picPath = newPathFile+tempFileName;
    	new Thread(new Runnable() {
			@Override
			public void run() {
				try{
					if(bitmap != null){
						File newFilePath = new File(newPathFile);
						if(newFilePath != null && !newFilePath.exists()){
							newFilePath.mkdirs();
						}
					    FamilyOperateUtil.saveMyBitmap(newPathFile+tempFileName,bitmap);
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}).start();
    	return picPath;
	}
	/**
	 * 功能描述: 本地保存成功进入详情这里进行数据库存储
	 * @param   owenrInfo 参数：日志相关数据
	 */
	public void saveLocalInfo(ClassDynamicInfoRo owenrInfo){
		 try{
			    // The fresh uid links the pic, attention and show rows to one post; a failure
			    // midway leaves the rows already inserted in place.
			    String uid = UUID.randomUUID().toString();
				owenrInfo.setUid(uid);
				List<DynamicPicsTemp> dynamicPicsTemps =new ArrayList<DynamicPicsTemp>();
				// Fills at most one temp row, and only when the post has a video.
				this.createTempFileValues(dynamicPicsTemps,owenrInfo);
				
				if(dynamicPicsTemps != null && dynamicPicsTemps.size() >0){
					int count = dynamicPicsTemps.size();
					for (int i = 0; i < count; i++) {
						ContentValues dynamicDynamicPicValues = new ContentValues();
						dynamicDynamicPicValues.put("uid",uid);
						dynamicDynamicPicValues.put("original_pic",dynamicPicsTemps.get(i).getOriginal_pic());
						dynamicDynamicPicValues.put("network_pic",dynamicPicsTemps.get(i).getNetwork_pic());
						dynamicDynamicPicValues.put("tempVideoPicPath",dynamicPicsTemps.get(i).getTempVideoPicPath());
						dynamicDynamicPicValues.put("netPicFlag",dynamicPicsTemps.get(i).getNetPicFlag());
						dynamicDynamicPicValues.put("flag",dynamicPicsTemps.get(i).getFlag());
						sqlitedb.insert("DynamicPicsTemp", null, dynamicDynamicPicValues);
					}
				}
				// One ClassDynamicAttentionInfo row per member map built in setDynamicDate.
				List<Map<String, String>> attentionList = owenrInfo.getMember_ids();
				if(attentionList != null && attentionList.size() > 0){
					for (int i = 0; i < attentionList.size(); i++) {
						ContentValues dynamicAttentionValues = new ContentValues();
						dynamicAttentionValues.put("uid",uid);
						dynamicAttentionValues.put("member_id",attentionList.get(i).get("member_id"));
						dynamicAttentionValues.put("is_teacher",attentionList.get(i).get("is_teacher"));
						dynamicAttentionValues.put("member_name",attentionList.get(i).get("member_name"));
						sqlitedb.insert("ClassDynamicAttentionInfo", null, dynamicAttentionValues);
					}
				}
				
				ContentValues dynamicCv = new ContentValues(); 
				this.createContentValues(dynamicCv,owenrInfo);
				sqlitedb.insert("ClassDynamicShowInfo", null, dynamicCv);
	   }catch(Exception e){
			 e.printStackTrace();
	   }
	  }
	
	
	private void createTempFileValues(List<DynamicPicsTemp> dynamicPicsTemps,ClassDynamicInfoRo owenrInfo){
		 // A network video keeps its URL in network_pic with flag "1"; a local one keeps its path
		 // in original_pic with flag "0" and the earlier thumbnail path.
		 if(owenrInfo != null && owenrInfo.getVideo() !=null && !"".equals(owenrInfo.getVideo())){
			    DynamicPicsTemp dynamicPicsTemp = new DynamicPicsTemp();
			    dynamicPicsTemp.setUid(owenrInfo.getUid());
			    dynamicPicsTemp.setNetPicFlag(netPicFlag);
			     if("1".equals(netPicFlag)){//网络视频
			    	 dynamicPicsTemp.setFlag("1");
			    	 String tempPath = getIntent().getStringExtra("thumbPath");
			    	 // A thumbPath without "http" in it is treated as relative and gets the media
			    	 // host prefix.
			    	 if(tempPath != null && !"".equals(tempPath) && tempPath.indexOf("http") <= -1){
			            	 tempPath = "http://static.media.example/"+tempPath;
			             }
			    	 
			    	 dynamicPicsTemp.setTempVideoPicPath(tempPath);
			    	 dynamicPicsTemp.setNetwork_pic(owenrInfo.getVideo());
			    	 dynamicPicsTemp.setNetPicFlag(netPicFlag);
			     }else{//本地视频
			    	    dynamicPicsTemp.setFlag("0");
				    	 dynamicPicsTemp.setTempVideoPicPath(owenrInfo.getTempVideoPicPath());
				    	
				    	 dynamicPicsTemp.setOriginal_pic(owenrInfo.getVideo());
			     }
			      dynamicPicsTemps.add(dynamicPicsTemp);
		 }
	}
	 /**
	   * 功能描述: 添加日志信息
	   * @param   dynamicCv、diaryInfo 参数：要添加的信息对象
	   * @return  void
	   */
	  private void createContentValues(ContentValues dynamicCv,ClassDynamicInfoRo  diaryInfo){
		  // Stamps the row with the current local time in "yyyy-MM-dd HH:mm:ss" form.
		  String create_time = FamilyOperateUtil.getDateFormatStr(new Date(),"yyyy-MM-dd HH:mm:ss");
		  if(diaryInfo != null && dynamicCv != null ){
			  dynamicCv.put("uid",diaryInfo.getUid());
			  // Reloads the user if needed, since every field below reads from mUser.
			  if(mUser == null){
				  mUser = UserUtil.getmUser();
			  }
			   dynamicCv.put("userid",mUser.getUserid());
			   dynamicCv.put("face",mUser.getFace());
			   dynamicCv.put("name",mUser.getRealname());
			   dynamicCv.put("is_teacher", diaryInfo.getIs_teacher());
			   dynamicCv.put("tag",diaryInfo.getTag());
			   dynamicCv.put("subject",diaryInfo.getSubject());
			   dynamicCv.put("authorid",diaryInfo.getAuthorid());
			   dynamicCv.put("author",diaryInfo.getAuthor());
			   dynamicCv.put("class_id",diaryInfo.getClass_id());
			   dynamicCv.put("message",diaryInfo.getMessage());
			   dynamicCv.put("albums_id",diaryInfo.getAlbum_id());
			   dynamicCv.put("album_name",diaryInfo.getAlbumName());
			   dynamicCv.put("type",diaryInfo.getType());
			   dynamicCv.put("video_pic_type",diaryInfo.getVideoOrPicType());
			   dynamicCv.put("dateline",create_time);
			   dynamicCv.put("videoFlag","1");
			   dynamicCv.put("flag","0");
			   // Visibility comes from the live iWhocansee field; it matches the object's
			   // visual_type because the save click set both from it.
			   dynamicCv.put("visual_type",iWhocansee);
		  }
	  }


	@Override
	public void onItemDynamicClassVideoOpenLocalClickEvent() {
		try{
			
			// The grid adapter calls this when its video item is tapped.
			play();
			
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}
	
	private void close(){
		// Clears the shared chosen-image list before finishing so a later picker does not see this
		// screen's picks; every exit path here goes through this method.
		if(Cache.sChosenLocalImageInfoList != null && Cache.sChosenLocalImageInfoList.size()>0){
			Cache.sChosenLocalImageInfoList.clear();
		}
		finish();
	}

	
	
}
