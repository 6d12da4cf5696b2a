package com.talsarel.personreadbean.index;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.talsarel.personreadbean.MainActivity;
import com.talsarel.personreadbean.R;
import com.talsarel.personreadbean.common.db.DataHelper;
import com.talsarel.personreadbean.common.pojo.AdvertisementInfo;
import com.talsarel.personreadbean.common.pojo.ClassDynamicShowInfo;
import com.talsarel.personreadbean.common.pojo.OrganizationGroupAlbum;
import com.talsarel.personreadbean.common.pojo.User;
import com.talsarel.personreadbean.common.pojo.WeatherMsg;
import com.talsarel.personreadbean.common.ro.ClassDynamicInfoRo;
import com.talsarel.personreadbean.common.ro.NewPhotoRo;
import com.talsarel.personreadbean.common.view.CustomAskForLeaveBoard;
import com.talsarel.personreadbean.common.view.MyGridView;
import com.talsarel.personreadbean.common.view.RoundImageView;
import com.talsarel.personreadbean.newAdapter.ClassDynamicListAdapter;
import com.talsarel.personreadbean.newAdapter.NewPhotolListAdapter;
import com.lidroid.xutils.view.annotation.ViewInject;
import in.srain.cube.views.ptr.PtrFrameLayout;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;
import net.sf.json.JSONObject;

/**
 * 主页 碎片化
 *
 */
@SuppressLint("ValidFragment")
public class IndexFragment extends Fragment implements ClassDynamicListAdapter.DynamicPlOnItemClickListener{
	
	public static final int ATTENDANCE_MESSAGE = 1;
	
	private static IndexFragment signIndexFragment;

	/** TAG 当前类的名称 **/
	private static final String TAG = IndexFragment.class.getSimpleName();

	private MainActivity mActivity;

	private RelativeLayout index_main_layout;

	private final int TO_ATTENCE_RESULT;

	private Context indexFragmentContext;
	
	/** 主页面 **/
	private View mMainView;
	
	private User mUser;

	/** 图片集合 **/
	private List<View> picViews;
	

	/** 获取屏幕高度和宽度 **/
	private static int[] sScreenSize = { 0, 0 };

	/** advertisement_vp 广告 View Pager **/
	private ViewPager advertisement_vp;
	
	private LinearLayout index_push_attention;
	
	/** 班会动态 ListView **/
	private ListView classCircleListView;
	private View footerView;
	
	
	
	private CustomAskForLeaveBoard customAskForLeaveBoard;
	
	private ScheduledExecutorService scheduledExecutorService;
	private int currentItem;
	private Handler mHandler;
	private RoundImageView push_face_icon_img;
	@ViewInject(R.id.img_teacher_head)
	private RoundImageView imgTeacherHead;
	@ViewInject(R.id.left_teacher_name)
	private TextView leftTeacherName;
	@ViewInject(R.id.tv_qingjia_bg)
	private TextView mTvQingJia;
	@ViewInject(R.id.phone_num)
	private TextView mPhoneNum;
	private TextView push_info_attention_tv;
	private TextView push_count_tv;
	private TextView upload_count;
	
	@ViewInject(R.id.index_grow)
	private RelativeLayout m_index_grow;
	@ViewInject(R.id.index_class)
	private RelativeLayout m_index_class;
	@ViewInject(R.id.index_check)
	private RelativeLayout m_left_check;
	@ViewInject(R.id.index_notice)
	private RelativeLayout m_index_notice;
	@ViewInject(R.id.index_family)
	private RelativeLayout m_index_family;
	@ViewInject(R.id.index_baby_album)
	private RelativeLayout m_index_baby_album;
	@ViewInject(R.id.imb_call_phnum)
	private ImageButton mCallPhnum;
	private RelativeLayout m_index_check;
	private LinearLayout left_layout;
	private RelativeLayout index_main;
	private RoundImageView teacherIcon;
	private TextView areas_tv;
	private TextView weather_desc_tv;
	private TextView current_weather_tv;
	private TextView check_attention_tv;
	private TextView weather_attention_tv;
	private ImageView img_weather;
	private PopupWindow popupWindow;
	private int mPopXPos,mPopYPos;
	private SQLiteDatabase sqlitedb;
	private RoundImageView imageviewtest;
	private boolean showFlag;
	@ViewInject(R.id.bottom_lay)
	private LinearLayout bottomLay;
	private ProgressBar progressBarFoot;
	private TextView progressDescTx;
	private NewPhotolListAdapter newPhotoAdapter;
	private MyGridView newPhotoGrid;
	private LinearLayout newPhotoListLayout;
	@ViewInject(R.id.garden_name)
	private TextView shcoolInfoTv;
	private ClassDynamicListAdapter classCircleListAdapter;
	private int lastSavedFirstVisibleItem;
	
	View pl_popunwindwow;
	private LinearLayout openLayoutPl;
	private EditText plAddTv;
	private TextView plSendTv;
	private int currentPlPosition;
	private Handler timerHandler;
	String todayCheckFlag;
	private int lastItem;
	private ImageView img_top_bg;
	
	
	@ViewInject(R.id.name)
	private TextView tv_name;
	
	private Runnable runnable;
	private DataHelper myOpenHelper;
	private ImageButton img_btn_side;
	private ImageView img_btn_write_dynamic;
	
	private RelativeLayout rela_index_main;
	private TextView teacherName;
	private JSONObject jsonObject;
	private ClassDynamicInfoRo classGroupInfoPlRo;
	private TextView desc;
	private RelativeLayout indexHeadRelative;
	private JSONObject newPhotojsonObject;
	private List<NewPhotoRo> newPhotoRoList;
	private JSONObject todayCheckJsonObject;
	private String operateFlag;
	private String userId;
	private List<AdvertisementInfo> advertisementInfoList;
	/** 获取登录家长的当前班级成员信息 **/
	private OrganizationGroupAlbum organizationGroupAlbum;
	
	private static final int UPDATE = 1001;
	WindowManager mrManager;
	private BroadcastUpdateUiMessage uiReceiver;
	private BroadcastUpdateShowUiMessage showUiReceiver;
	private Button btn_baby_photo;
	private Button btn_video;
	private Button btn_baby_album;
	private float rate;
	private String urlString;
	private List<ClassDynamicShowInfo> localDynamicMainList;
	private List<ClassDynamicShowInfo> dynamicMainList;
	private int pageIndex;
	private boolean pageFlag;
	private int pageCount;
	private PtrFrameLayout mPtrFrame;
	private WeatherMsg weatheMsg;
	private String home_comment_open;
	private String dynamic_open;
	private String retMsg;
	private String plFlag;
	private int bottomLayHeight;
	
	private Dialog mDialog;
		
	/**
	 * 接收广播的内部类：根据 startFlag 启动或停止上传定时任务
	 * 
	 */
	class BroadcastUpdateShowUiMessage extends BroadcastReceiver{
		
		@Override
		public void onReceive(Context context, Intent intent) {
			try{
				String stopFlag = intent.getStringExtra("startFlag");
				if("1".equals(stopFlag)){
					testSetUploadFileServie();
				}else if("-1".equals(stopFlag)){
					removeTimerHandler();
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}

}
