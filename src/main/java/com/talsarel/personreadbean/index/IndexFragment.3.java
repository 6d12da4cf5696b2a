package com.talsarel.personreadbean.index;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.talsarel.personreadbean.MainActivity;
import com.talsarel.personreadbean.R;
import com.talsarel.personreadbean.common.imageLoad.AnimateFirstDisplayListener;
import com.talsarel.personreadbean.common.imageLoad.ImageLoaderUtils;
import com.talsarel.personreadbean.common.pojo.AdvertisementInfo;
import com.talsarel.personreadbean.common.pojo.ClassDynamicShowInfo;
import com.talsarel.personreadbean.common.pojo.WeatherMsg;
import com.talsarel.personreadbean.common.ro.NewPhotoRo;
import com.talsarel.personreadbean.common.ro.PushInfoRo;
import com.talsarel.personreadbean.common.util.ActivitiesUtil;
import com.talsarel.personreadbean.common.util.OtherUtil;
import com.talsarel.personreadbean.common.util.ProgressDialogUtil;
import com.talsarel.personreadbean.common.util.UIUtil;
import com.talsarel.personreadbean.common.view.MyGridView;
import com.talsarel.personreadbean.common.view.RoundImageView;
import com.talsarel.personreadbean.newAdapter.ClassDynamicListAdapter;
import com.talsarel.personreadbean.newAdapter.NewPhotolListAdapter;
import in.srain.cube.views.ptr.PtrFrameLayout;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import net.sf.json.JSONObject;

@SuppressLint("ValidFragment")
public class IndexFragment extends Fragment implements ClassDynamicListAdapter.DynamicPlOnItemClickListener {

	private final int TO_ATTENCE_RESULT = 1234;
	/*
	 * 定义空字符串
	 */
	private String retMsg = "";
	/*
	 * 定义字符串，得到今日考勤状态
	 */
	String todayCheckFlag = "";
	private WeatherMsg weatheMsg = null;
	private RoundImageView teacherIcon;

	private List<ClassDynamicShowInfo> dynamicMainList = new ArrayList<ClassDynamicShowInfo>();

	private String dynamic_open = "1", home_comment_open = "1";

	private MainActivity mActivity;
	private Context indexFragmentContext;
	private PtrFrameLayout mPtrFrame;
	private View footerView;
	private ViewPager advertisement_vp;
	private JSONObject todayCheckJsonObject;
	private LinearLayout index_push_attention;
	private TextView push_info_attention_tv;
	private TextView weather_attention_tv;
	private TextView check_attention_tv;
	private TextView push_count_tv;
	private JSONObject newPhotojsonObject;
	private TextView current_weather_tv;
	private TextView areas_tv;
	private TextView weather_desc_tv;
	private ImageView img_weather;
	private RoundImageView push_face_icon_img;
	private RelativeLayout m_index_check;
	private List<NewPhotoRo> newPhotoRoList = new ArrayList<NewPhotoRo>();
	private MyGridView newPhotoGrid;
	private NewPhotolListAdapter newPhotoAdapter;
	private TextView desc;
	private LinearLayout newPhotoListLayout;
	private TextView teacherName;
	private String urlString = "http://v1.babyapp.example/api/client.php?action=weather:getdevice";
	private List<View> picViews = new ArrayList<View>();
	private List<AdvertisementInfo> advertisementInfoList = new ArrayList<AdvertisementInfo>();
	private int currentItem = 0;
	private String picName = "";
	private LinearLayout left_layout;
	private RelativeLayout rela_index_main;
 
 
	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
		private int oldPosition = 0;

		@Override
		public void onPageSelected(int position) {
			currentItem = position;
			oldPosition = position;
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
	}
	
	public IndexFragment(LinearLayout left_layout,RelativeLayout rela_index_main) {
		this.left_layout=left_layout;
		this.rela_index_main=rela_index_main;
	}

	 //处理天气、消息、相册、考勤、动态和广告的界面更新
	 private Handler mHandler = new Handler() {
		 public void handleMessage(Message msg) {
			 try {
				 switch (msg.what) {
					 case 3001:
						 ProgressDialogUtil.startProgressBar(mActivity, "加载中...");
						 break;
					 case 3002:
						 ProgressDialogUtil.stopProgressBar();
						 break;
					 case 626070:
						 advertisement_vp.setCurrentItem(currentItem);
						 break;
					 //获取广告信息成功
					 case 626069:
						 float scale = 0;
						 advertisementInfoList = (List) msg.obj;
						 if (advertisementInfoList != null && advertisementInfoList.size() > 0) {
							 advertisement_vp.setVisibility(View.VISIBLE);
							 int width = UIUtil.getScreenWidth(mActivity);
							 //循环读取内容
							 for (int i = 0; i < advertisementInfoList.size(); i++) {
								 View tempiews = mActivity.getLayoutInflater().inflate(R.layout.item_image_view, null);

								 ImageView imageView = (ImageView) tempiews.findViewById(R.id.view_image);
								 String imgUri = advertisementInfoList.get(i).getPicture();

								 imageView.getLayoutParams().width = width;
								 float ww = (float) (640), hh = (float) (80.0);
								 scale = ww / hh;
								 imageView.getLayoutParams().height = (int) (((float) width) / scale);
								 if (imgUri != null && !imgUri.trim().startsWith("http")) {
									 imgUri = "http://static.babyapp.example/" + imgUri;
								 }
								 imageView.setTag(imgUri);
								 ImageLoaderUtils.displayImage(imgUri, imageView, new AnimateFirstDisplayListener());
								 picViews.add(tempiews);
							 }
							 advertisement_vp.getLayoutParams().height = (int) (((float) width) / scale);
							 advertisement_vp.setVisibility(View.VISIBLE);
							 advertisement_vp.setAdapter(new MyAdapter());
							 advertisement_vp.setOnPageChangeListener(new MyPageChangeListener());
						 } else {
							 advertisement_vp.setVisibility(View.GONE);
						 }
						 break;

					 case 626004://当前未读消息条数
						 try {
							 PushInfoRo pushInfoRo = (PushInfoRo) msg.obj;
							 if (pushInfoRo != null && pushInfoRo.getCount() > 0) {
								 index_push_attention.setFocusable(true);
								 index_push_attention.setVisibility(View.VISIBLE);
								 String sendName = pushInfoRo.getSenderName();
								 if (sendName == null || "".equals(sendName)) {
									 sendName = "";
								 }
								 String noticeMsg = "";
								 if ("07".equals(pushInfoRo.getMdFlag())) {
									 noticeMsg = sendName + "\u70b9\u8d5e\u4e86\u4f60";
								 } else if ("08".equals(pushInfoRo.getMdFlag())) {
									 noticeMsg = sendName + "\u8bc4\u8bba\u4e86\u4f60";
								 } else if ("09".equals(pushInfoRo.getMdFlag())) {
									 noticeMsg = sendName + "\u56de\u590d\u4e86\u4f60";
								 } else if ("10".equals(pushInfoRo.getMdFlag())) {
									 noticeMsg = sendName + "\u56ed\u6240\u901a\u77e5\u4f60";
								 } else if ("11".equals(pushInfoRo.getMdFlag())) {
									 noticeMsg = sendName + "\u63d0\u9192\u4f60\u5173\u6ce8";
								 } else if ("12".equals(pushInfoRo.getMdFlag())) {
									 noticeMsg = sendName + ":\u56ed\u6240\u5df2\u7ecf\u8003\u52e4\u4e86\u4f60\u7684\u5b69\u5b50";
								 } else if ("13".equals(pushInfoRo.getMdFlag())) {
									 noticeMsg = sendName + "\u5236\u4f5c\u4e86\u6210\u957f\u624b\u518c";
								 } else if ("06".equals(pushInfoRo.getMdFlag())) {
									 noticeMsg = sendName + "\u53d1\u5e03\u56ed\u6240\u901a\u77e5";
								 } else if ("99".equals(pushInfoRo.getMdFlag())) {
									 noticeMsg = sendName + "\u53d1\u5e03\u4e86\u4fe1\u606f";
								 } else if (sendName != null) {
									 noticeMsg = sendName + "\u53d1\u4fe1\u606f\u4e86";
								 } else {
									 noticeMsg = "\u53d1\u4fe1\u606f\u4e86";
								 }
								 //显示发送者头像
								 int width = UIUtil.getScreenWidth(mActivity) / 8;
								 push_face_icon_img.getLayoutParams().width = width;
								 push_face_icon_img.getLayoutParams().height = width;
								 String tempFacePath = pushInfoRo.getFacePath();
								 if (tempFacePath != null && tempFacePath.indexOf("http") > -1) {

								 } else {
									 tempFacePath = "http://static.babyapp.example/" + pushInfoRo.getFacePath();
								 }
								 ImageLoaderUtils.displayRoundImage(tempFacePath, push_face_icon_img, new AnimateFirstDisplayListener());
								 push_info_attention_tv.setText(noticeMsg);
								 push_info_attention_tv.setText(noticeMsg);
								 if (pushInfoRo.getCount() > 9) {
									 push_count_tv.setText("n");
								 } else {
									 push_count_tv.setText(pushInfoRo.getCount() + "");
								 }
							 } else {
								 push_count_tv.setText("0");
								 index_push_attention.setFocusable(false);
								 index_push_attention.setVisibility(View.GONE);
							 }
						 } catch (Exception e) {
							 e.printStackTrace();
						 }
						 break;
					 case 626001:
						 progressBarFoot.setVisibility(View.GONE);
						 Toast.makeText(mActivity, mActivity.getResources().getString(R.string.no_connect_net), Toast.LENGTH_LONG).show();
						 ProgressDialogUtil.stopProgressBar();
						 progressBarFoot.setVisibility(View.GONE);
						 if (retMsg != null && !"".equals(retMsg)) {
						 }
						 break;
					 case 626002:
						 Toast.makeText(mActivity, "\u7b7e\u540d\u6570\u636e\u5f02\u5e38", Toast.LENGTH_LONG).show();
						 ProgressDialogUtil.stopProgressBar();
						 progressBarFoot.setVisibility(View.GONE);
						 if (retMsg != null && !"".equals(retMsg)) {
						 }
						 break;
					 case 626003:
						 progressBarFoot.setVisibility(View.GONE);
						 ProgressDialogUtil.stopProgressBar();
						 Toast.makeText(mActivity, "\u54cd\u5e94\u6570\u636e\u4e0d\u80fd\u4e3a\u7a7a", Toast.LENGTH_LONG).show();
						 if (retMsg != null && !"".equals(retMsg)) {
						 }
						 break;

					 //查询完成
					 case 626008:
						 ProgressDialogUtil.stopProgressBar();
						 String tempRetMsg = (String) msg.obj;
						 progressBarFoot.setVisibility(View.GONE);
						 if (tempRetMsg != null && !"".equals(tempRetMsg)) {
							 Toast.makeText(mActivity, tempRetMsg, Toast.LENGTH_SHORT).show();
							 progressDescTx.setText(retMsg);
						 }
						 break;
					 //加载最新的
					 case 626009:
						 ProgressDialogUtil.stopProgressBar();
						 footerView.setVisibility(View.VISIBLE);
						 progressBarFoot.setVisibility(View.GONE);
						 progressDescTx.setText("\u52a0\u8f7d\u5b8c\u6bd5...");
						 if (pageIndex == 1 && localDynamicMainList != null && localDynamicMainList.size() > 0) {
							 List<ClassDynamicShowInfo> tempDynamicMainList = new ArrayList<ClassDynamicShowInfo>();
							 for (int i = 0; i < localDynamicMainList.size(); i++) {
								 if (localDynamicMainList.get(i).getUid() != null && !"".equals(localDynamicMainList.get(i).getUid())) {
									 tempDynamicMainList.add(localDynamicMainList.get(i));
								 }
							 }
							 localDynamicMainList.clear();
							 localDynamicMainList.addAll(0, tempDynamicMainList);
						 }
						 localDynamicMainList.addAll((List<ClassDynamicShowInfo>) msg.obj);
						 showClassDynamicInfo();
						 break;
					 case 626010:
						 footerView.setVisibility(View.VISIBLE);
						 progressBarFoot.setVisibility(View.GONE);
						 progressDescTx.setText("\u52a0\u8f7d\u5b8c\u6bd5...");
						 if (pageIndex == 1 && localDynamicMainList != null && localDynamicMainList.size() > 0) {
							 List<ClassDynamicShowInfo> tempDynamicMainList = new ArrayList<ClassDynamicShowInfo>();
							 for (int i = 0; i < localDynamicMainList.size(); i++) {
								 if (localDynamicMainList.get(i).getUid() != null && !"".equals(localDynamicMainList.get(i).getUid())) {
									 tempDynamicMainList.add(localDynamicMainList.get(i));
								 }
							 }
							 localDynamicMainList.clear();
							 localDynamicMainList.addAll(0, tempDynamicMainList);
						 }
						 localDynamicMainList.addAll((List<ClassDynamicShowInfo>) msg.obj);
						 ProgressDialogUtil.stopProgressBar();
						 showClassDynamicInfo();
						 break;

					 case 626027://考勤状态
						 if (todayCheckJsonObject != null) {
							 m_index_check.setVisibility(View.VISIBLE);
							 JSONObject todayCheckObject = todayCheckJsonObject.getJSONObject("ret_data");
							 Drawable img = getResources().getDrawable(R.drawable.s12_3);
							 Object currentObj = todayCheckObject.get("status");
							 if (currentObj != null) {
								 todayCheckFlag = currentObj.toString();
								 if ("0".equals(todayCheckFlag)) {
									 //未考勤
									 check_attention_tv.setText("\u4eca\u65e5\u8fd8\u672a\u8003\u52e4 ");
									 if (isAdded()) {
										 img = getResources().getDrawable(R.drawable.s12_3);
									 }
								 } else if ("1".equals(todayCheckFlag)) {
									 check_attention_tv.setText("\u4eca\u65e5\u5230\u52e4  ");
									 if (isAdded()) {
										 img = getResources().getDrawable(R.drawable.s12_2);
									 }
								 } else if ("2".equals(todayCheckFlag)) {
									 check_attention_tv.setText("\u4eca\u65e5\u7f3a\u52e4  ");
									 if (isAdded()) {
										 img = getResources().getDrawable(R.drawable.s12_1);
									 }
								 }
								 img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
								 check_attention_tv.setCompoundDrawables(null, null, img, null);
							 }
						 }
						 break;
					 case 626039://获取 dynamic_open 获取是否能评论
						 try {
							 JSONObject tempJsonObject = (JSONObject) msg.obj;
							 dynamic_open = tempJsonObject.getString("dynamic_open");
							 home_comment_open = tempJsonObject.getString("home_comment_open");
							 indexFragmentContext.getSharedPreferences("getPermission", 0).edit().putString("dynamic_open", dynamic_open).commit();
							 indexFragmentContext.getSharedPreferences("getPermission", 0).edit().putString("home_comment_open", home_comment_open).commit();
						 } catch (Exception e) {
							 e.printStackTrace();
						 }
						 break;
					 //最新照片加载完成，刷新相册列表
					 case 626024:
						 try {
							 if (newPhotojsonObject != null) {
								 String ret_code = newPhotojsonObject.getString("ret_code");
								 if ("0000".equals(ret_code)) {
									 JSONObject jsonObjectDetail = newPhotojsonObject.getJSONObject("ret_data");
									 JSONObject jsonObjectTeacher = jsonObjectDetail.getJSONObject("face");
									 List<NewPhotoRo> tmpList = (List<NewPhotoRo>) msg.obj;
									 newPhotoRoList.clear();
									 newPhotoRoList.addAll(tmpList);
									 String createTime = "";
									 if (newPhotoRoList != null && newPhotoRoList.size() > 0) {
										 newPhotoListLayout.setVisibility(View.VISIBLE);
									 } else {
										 newPhotoListLayout.setVisibility(View.GONE);
									 }
									 if (newPhotoAdapter == null) {
										 newPhotoAdapter = new NewPhotolListAdapter(mActivity, newPhotoRoList);
										 newPhotoGrid.setAdapter(newPhotoAdapter);
									 } else {
										 newPhotoAdapter.setNewPhotoRoList(newPhotoRoList);
										 newPhotoAdapter.notifyDataSetChanged();
									 }
									 if (newPhotoRoList != null && newPhotoRoList.size() > 0) {
										 createTime = newPhotoRoList.get(0).getCreate_time();
									 }
									 if (createTime != null && !"".equals(createTime)) {
										 desc.setText(OtherUtil.differenceTime(createTime, new Date()) + "\u53d1\u5e03\u5230\u5b9d\u8d1d\u76f8\u518c");
									 }
									 String picUrl = "";
									 if (newPhotoRoList != null && newPhotoRoList.size() > 0) {
										 picUrl = newPhotoRoList.get(0).getThumb();
									 }
									 if (!jsonObjectTeacher.isNullObject()) {
										 teacherIcon.getLayoutParams().height = OtherUtil.getDisplay(mActivity)[0] / 8;
										 teacherIcon.getLayoutParams().width = OtherUtil.getDisplay(mActivity)[0] / 8;
										 String faceUri = jsonObjectTeacher.getString("face");
										 String teachers = jsonObjectTeacher.getString("name");
										 teacherName.setText(teachers);
										 ImageLoaderUtils.displayRoundImage("http://static.babyapp.example/" + faceUri, teacherIcon, null);
									 }
								 }
							 }
						 } catch (Exception e) {
							 e.printStackTrace();
						 }
						 break;
					 case 111113:
						 ProgressDialogUtil.stopProgressBar();
						 footerView.setVisibility(View.VISIBLE);
						 progressBarFoot.setVisibility(View.GONE);
						 progressDescTx.setText("\u52a0\u8f7d\u5b8c\u6bd5");
						 break;
					 case 626000:
						 if (weatheMsg != null && weatheMsg.getRet_data() != null) {
							 String currentHightest = weatheMsg.getRet_data().getHightest();
							 String currentLowest = weatheMsg.getRet_data().getLowest();
							 current_weather_tv.setText(currentLowest + "\u00b0C/" + currentHightest + "\u00b0C");
							 areas_tv.setText(weatheMsg.getRet_data().getCity_name());
							 String weatherNotice = weatheMsg.getRet_data().getWeatherData();
							 weather_attention_tv.setText(OtherUtil.ToDBC(weatherNotice));
							 weather_desc_tv.setText(weatheMsg.getRet_data().getWeather());
							 SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss");
							 String message = null;
							 if (OtherUtil.compare_date(df.format(new Date()), "19:00:00").equals("-1") && OtherUtil.compare_date(df.format(new Date()), "06:00:00").equals("1")) {
								 System.out.println("\u767d\u5929");
								 message = weatheMsg.getRet_data().getDay_img();
							 } else {
								 System.out.println("\u665a\u4e0a");
								 message = weatheMsg.getRet_data().getNight_img();
							 }
							 int width = UIUtil.getScreenWidth(mActivity) / 6;
							 img_weather.getLayoutParams().width = width;
							 img_weather.getLayoutParams().height = width;
							 ImageLoaderUtils.displayImage(message, img_weather, new AnimateFirstDisplayListener());
						 }
						 break;
				 }
				 if (mPtrFrame.isRefreshing()) {//结束下拉刷新
					 mPtrFrame.refreshComplete();
				 }
			 } catch (Exception e) {
				 e.printStackTrace();
				 if (getActivity() != null) {
					 ActivitiesUtil.againLogin(getActivity());
				 }
			 }
		 }
	 };

	 private float rate = 0.8f;
	 private boolean showFlag = false;
 
	 private List<ClassDynamicShowInfo>  localDynamicMainList = new  ArrayList<ClassDynamicShowInfo>();
	private int pageIndex = 1;

	 private boolean pageFlag = true;

	 private int lastSavedFirstVisibleItem = -1;

	 private int pageCount = 0;
	 private ProgressBar progressBarFoot;
	 private TextView progressDescTx;

	 private String plFlag = null;
}
