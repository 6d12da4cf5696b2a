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
public class IndexFragment extends Fragment implements
		ClassDynamicListAdapter.DynamicPlOnItemClickListener{


	private TextView current_weather_tv,weather_desc_tv,push_info_attention_tv;
	private ImageView img_weather;
	private ProgressBar progressBarFoot;
	private TextView progressDescTx,areas_tv,weather_attention_tv;
	private Context indexFragmentContext;
	private MainActivity mActivity;
	private RelativeLayout m_index_check;
	private TextView check_attention_tv,push_count_tv;
	private MyGridView newPhotoGrid;
	private NewPhotolListAdapter newPhotoAdapter;
	private TextView desc;
	private RoundImageView teacherIcon;
	private TextView teacherName;
	private LinearLayout newPhotoListLayout;
	private RoundImageView push_face_icon_img;
	private ViewPager advertisement_vp;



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

	private LinearLayout index_push_attention;

	private View footerView;
	private JSONObject newPhotojsonObject;
	private JSONObject todayCheckJsonObject;
	private PtrFrameLayout mPtrFrame;
	private final int TO_ATTENCE_RESULT = 1234;
	private float rate = 0.8f;
	private boolean showFlag = false;
	private List<ClassDynamicShowInfo> dynamicMainList = new ArrayList<ClassDynamicShowInfo>();
	private List<ClassDynamicShowInfo> localDynamicMainList = new ArrayList<ClassDynamicShowInfo>();
	private int pageIndex = 1;
	private boolean pageFlag = true;
	private int lastSavedFirstVisibleItem = -1;
	private int pageCount=0;
	private WeatherMsg weatheMsg = null;
	private String plFlag = null;
	private String retMsg = "";
	String todayCheckFlag = "";
	private String home_comment_open="1";
	private String dynamic_open="1";
	private String urlString = "http://v1.appserver.example/api/client.php?action=weather:getdevice";
	private List<NewPhotoRo> newPhotoRoList = new ArrayList<NewPhotoRo>();
	private List<View> picViews = new ArrayList<View>();
	private List<AdvertisementInfo> advertisementInfoList = new ArrayList<AdvertisementInfo>();
	private int currentItem = 0;
	private String picName = "";

	public IndexFragment() {
	}

	// UI updates posted from background work, dispatched by message code
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case 3001:
					ProgressDialogUtil.startProgressBar(mActivity,"加载中...");
					break;
				case 3002:
					ProgressDialogUtil.stopProgressBar();
					break;
				case 111113:
					ProgressDialogUtil.stopProgressBar();
					footerView.setVisibility(View.VISIBLE);
					progressBarFoot.setVisibility(View.GONE);
					progressDescTx.setText("加载完毕");
					break;
				case 626000:{
					if(weatheMsg!=null&&weatheMsg.getRet_data()!=null){
						String currentHightest=weatheMsg.getRet_data().getHightest();
						String currentLowest=weatheMsg.getRet_data().getLowest();
						current_weather_tv.setText(currentLowest+"°C/"+currentHightest+"°C");
						areas_tv.setText(weatheMsg.getRet_data().getCity_name());
						String  weatherNotice=weatheMsg.getRet_data().getWeatherData();
						weather_attention_tv.setText(OtherUtil.ToDBC(weatherNotice));
						weather_desc_tv.setText(weatheMsg.getRet_data().getWeather());
						SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss");
						String weatherImg="";
						//6，点--19点，显示，白天的图片
						if(OtherUtil.compare_date(df.format(new Date()), "19:00:00").equals("-1")&&OtherUtil.compare_date(df.format(new Date()), "06:00:00").equals("1")){
							//白天
							System.out.println("白天");
							weatherImg=weatheMsg.getRet_data().getDay_img();
						}else{
							//19，点--6点，显示，晚上的图片
							//晚上
							System.out.println("晚上");
							weatherImg=weatheMsg.getRet_data().getNight_img();
						}
						int width = UIUtil.getScreenWidth(mActivity)/6;
						img_weather.getLayoutParams().width=width;
						img_weather.getLayoutParams().height=width;
						ImageLoaderUtils.displayImage(weatherImg, img_weather, new AnimateFirstDisplayListener());
					}
					break;
				}
				case 626001: {
					progressBarFoot.setVisibility(View.GONE);
					Toast.makeText(mActivity, mActivity.getResources().getString(R.string.no_connect_net),Toast.LENGTH_LONG).show();
					ProgressDialogUtil.stopProgressBar();
					progressBarFoot.setVisibility(View.GONE);
					if(retMsg!=null&&!"".equals(retMsg)){
					}
					break;
				}
				case 626002: {
					Toast.makeText(mActivity, "签名数据异常",Toast.LENGTH_LONG).show();
					ProgressDialogUtil.stopProgressBar();
					progressBarFoot.setVisibility(View.GONE);
					if(retMsg!=null&&!"".equals(retMsg)){
					}
					break;
				}
				case 626003: {
					progressBarFoot.setVisibility(View.GONE);
					ProgressDialogUtil.stopProgressBar();
					Toast.makeText(mActivity, "响应数据不能为空", Toast.LENGTH_LONG).show();
					if(retMsg!=null&&!"".equals(retMsg)){
					}
					break;
				}
				//获取新的推送信息
				case 626004:
					try {
						PushInfoRo temPushInfoRo =(PushInfoRo)msg.obj;
						//如果有推送消息，那么展示出来
						if(temPushInfoRo!=null&&temPushInfoRo.getCount()>0){
							index_push_attention.setFocusable(true);
							index_push_attention.setVisibility(View.VISIBLE);
							//设置推送消息内容
							String senderName = temPushInfoRo.getSenderName();
							if(senderName==null||"".equals(senderName)){
								senderName="";
							}
							String temp = null;
							if("07".equals(temPushInfoRo.getMdFlag())){
								temp = senderName+"点赞了你";
							}else if("08".equals(temPushInfoRo.getMdFlag())){
								temp = senderName+"评论了你";
							}else if("09".equals(temPushInfoRo.getMdFlag())){
								temp = senderName+"回复了你";
							}else if("10".equals(temPushInfoRo.getMdFlag())){
								temp = senderName+"园所通知你";
							}else if("11".equals(temPushInfoRo.getMdFlag())){
								temp = senderName+"提醒你关注";
							}else if("12".equals(temPushInfoRo.getMdFlag())){
								temp = senderName+":园所已经考勤了你的孩子";
							}else if("13".equals(temPushInfoRo.getMdFlag())){
								temp = senderName+"制作了成长手册";
							}else if("06".equals(temPushInfoRo.getMdFlag())){
								//06表示园所通知
								temp = senderName+"发布园所通知";
							}else if("99".equals(temPushInfoRo.getMdFlag())){
								temp = senderName+"发布了信息";
							}else{
								temp = "发信息了";
								if(senderName!=null){
									temp = senderName+"发信息了";
								}
							}
							int width = UIUtil.getScreenWidth(mActivity)/8;
							push_face_icon_img.getLayoutParams().width=width;
							push_face_icon_img.getLayoutParams().height=width;
							String tempFacePath = temPushInfoRo.getFacePath();
							if(tempFacePath==null||tempFacePath.indexOf("http")<=-1){
								tempFacePath ="http://static.appserver.example/" +temPushInfoRo.getFacePath();
							}
							ImageLoaderUtils.displayRoundImage(tempFacePath, push_face_icon_img, new AnimateFirstDisplayListener());

							push_info_attention_tv.setText(temp);

							push_info_attention_tv.setText(temp);
							
							if(temPushInfoRo.getCount()>9){
								push_count_tv.setText("n");
							}else{
								push_count_tv.setText(""+temPushInfoRo.getCount());
							}
							
						}else{
							//如果没有推送消息，那么做隐藏处理
							push_count_tv.setText("0");
							index_push_attention.setFocusable(false);
							index_push_attention.setVisibility(View.GONE);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case 626008: {
					ProgressDialogUtil.stopProgressBar();
					String outputStr=(String) msg.obj;
					progressBarFoot.setVisibility(View.GONE);
					if(outputStr!=null&&!"".equals(outputStr)){
						Toast.makeText(mActivity, outputStr,Toast.LENGTH_SHORT).show();
						progressDescTx.setText(retMsg);
					}
					break;
				}
				case 626009: {
					ProgressDialogUtil.stopProgressBar();
					
					footerView.setVisibility(View.VISIBLE);
					progressBarFoot.setVisibility(View.GONE);
					progressDescTx.setText("加载完毕...");
					
					if(pageIndex==1){
						if(localDynamicMainList!=null&&localDynamicMainList.size()>0){
							List<ClassDynamicShowInfo> tempDynamicMainList = new ArrayList<ClassDynamicShowInfo>();
							for(int i=0;i<localDynamicMainList.size();i++){
								if(localDynamicMainList.get(i).getUid()!=null&&!"".equals(localDynamicMainList.get(i).getUid())){
									tempDynamicMainList.add(localDynamicMainList.get(i));
								}
							}
							localDynamicMainList.clear();
							localDynamicMainList.addAll(0, tempDynamicMainList);
						}
					}
					List<ClassDynamicShowInfo> tempClassDynamicShowInfoList = (List<ClassDynamicShowInfo>) msg.obj;
					
					
					localDynamicMainList.addAll(tempClassDynamicShowInfoList);
					
					//更新界面布局信息成功
					showClassDynamicInfo();

					break;
				}
				case 626010: {
					footerView.setVisibility(View.VISIBLE);
					progressBarFoot.setVisibility(View.GONE);
					progressDescTx.setText("加载完毕...");
					
					if(pageIndex==1){
						if(localDynamicMainList!=null&&localDynamicMainList.size()>0){
							List<ClassDynamicShowInfo> tempDynamicMainList = new ArrayList<ClassDynamicShowInfo>();
							for(int i=0;i<localDynamicMainList.size();i++){
								if(localDynamicMainList.get(i).getUid()!=null&&!"".equals(localDynamicMainList.get(i).getUid())){
									tempDynamicMainList.add(localDynamicMainList.get(i));
								}
							}
							localDynamicMainList.clear();
							localDynamicMainList.addAll(0, tempDynamicMainList);
						}
					}
					List<ClassDynamicShowInfo> tempClassDynamicShowInfoList = (List<ClassDynamicShowInfo>) msg.obj;
					
					
					localDynamicMainList.addAll(tempClassDynamicShowInfoList);
					
					//更新界面布局信息成功
					ProgressDialogUtil.stopProgressBar();
					showClassDynamicInfo();
					
					break;
				}
					//取得新的宝宝相册
				case 626024:
					try {
						if(newPhotojsonObject!=null&&"0000".equals(newPhotojsonObject.getString("ret_code"))){
							JSONObject jsonObjectDetail = newPhotojsonObject.getJSONObject("ret_data");
							JSONObject jsonObjectTeacher = jsonObjectDetail.getJSONObject("face");
							List<NewPhotoRo> tmpList = (List<NewPhotoRo>)msg.obj;
							newPhotoRoList.clear();
							newPhotoRoList.addAll(tmpList);
							String createTime="";
							if(newPhotoRoList!=null&&newPhotoRoList.size()>0){
								newPhotoListLayout.setVisibility(View.VISIBLE);
							}else{
								newPhotoListLayout.setVisibility(View.GONE);
							}
							if(newPhotoAdapter==null){
								newPhotoAdapter = new NewPhotolListAdapter(mActivity, newPhotoRoList);
								newPhotoGrid.setAdapter(newPhotoAdapter);
							}else{
								newPhotoAdapter.setNewPhotoRoList(newPhotoRoList);
								newPhotoAdapter.notifyDataSetChanged();
							}

							if(newPhotoRoList!=null&&newPhotoRoList.size()>0){
								createTime=newPhotoRoList.get(0).getCreate_time();
							}

							if(createTime!=null&&!"".equals(createTime)){
								desc.setText((OtherUtil.differenceTime(createTime, new Date()))+"发布到宝贝相册");
							}

							if(newPhotoRoList!=null&&newPhotoRoList.size()>0){
								newPhotoRoList.get(0).getThumb();
							}

							if(jsonObjectTeacher.isNullObject()){
							}else{
								teacherIcon.getLayoutParams().height=OtherUtil.getDisplay(mActivity)[0]/8;
								teacherIcon.getLayoutParams().width=OtherUtil.getDisplay(mActivity)[0]/8;
								String faceUri = jsonObjectTeacher.getString("face");
								String teachers=jsonObjectTeacher.getString("name");
								teacherName.setText(teachers);

								ImageLoaderUtils.displayRoundImage("http://static.appserver.example/"+faceUri, teacherIcon, null);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case 626027:{
					if(todayCheckJsonObject!=null){
						m_index_check.setVisibility(View.VISIBLE);
						JSONObject jsonObject = todayCheckJsonObject.getJSONObject("ret_data");
						Drawable img = getResources().getDrawable( R.drawable.s12_3) ;
						Object currentObj = jsonObject.get("status");
						if(currentObj!=null){
							todayCheckFlag = currentObj.toString();
							if("0".equals(todayCheckFlag)){
								check_attention_tv.setText("今日还未考勤 ");
								if(isAdded()){
									img = getResources().getDrawable(R.drawable.s12_3);
								}
							}else if("1".equals(todayCheckFlag)){
								check_attention_tv.setText("今日到勤  ");
								if(isAdded()){
									img = getResources().getDrawable(R.drawable.s12_2);
								}
							}else if("2".equals(todayCheckFlag)){
								check_attention_tv.setText("今日缺勤  ");
								if(isAdded()){
									img = getResources().getDrawable(R.drawable.s12_1);
								}
							}
							
							img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
							check_attention_tv.setCompoundDrawables(null, null, img, null);
						}
					}
					break;
				}
				case 626039:
					try {
						JSONObject jObject = (JSONObject) msg.obj;
						dynamic_open=jObject.getString("dynamic_open");
						home_comment_open=jObject.getString("home_comment_open");
						indexFragmentContext.getSharedPreferences("getPermission", Context.MODE_PRIVATE).edit().putString("dynamic_open", dynamic_open).commit();
						indexFragmentContext.getSharedPreferences("getPermission", Context.MODE_PRIVATE).edit().putString("home_comment_open", home_comment_open).commit();
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case 626044: {
					
					List<ClassDynamicShowInfo> cacheDynamicShowInfoList =(List<ClassDynamicShowInfo>)msg.obj;
					
					List<ClassDynamicShowInfo> realDynamicMainList = new ArrayList<ClassDynamicShowInfo>();
					if(localDynamicMainList!=null&&localDynamicMainList.size()>0){
						for(int i=0;i<localDynamicMainList.size();i++){
							//去掉缓存的数据
							if(localDynamicMainList.get(i).getTid()>0){
								realDynamicMainList.add(localDynamicMainList.get(i));
							}
						}
					}
					localDynamicMainList.clear();
					localDynamicMainList.addAll(realDynamicMainList);
					localDynamicMainList.addAll(0, cacheDynamicShowInfoList);
					ProgressDialogUtil.stopProgressBar();
					

					//更新界面布局信息成功
					showClassDynamicInfo();
					break;
				}
				case 626069:
					advertisementInfoList=(List<AdvertisementInfo>) msg.obj;
					if(advertisementInfoList!=null&&advertisementInfoList.size()>0){
						advertisement_vp.setVisibility(View.VISIBLE);
						int width = UIUtil.getScreenWidth(mActivity);
						float scale = 640f/80f;
						for (int i = 0; i < advertisementInfoList.size(); i++) {
							View tempiews= mActivity.getLayoutInflater().inflate(R.layout.item_image_view,null);
							ImageView imageView=(ImageView) tempiews.findViewById(R.id.view_image);
							String imgUri=advertisementInfoList.get(i).getPicture();
							imageView.getLayoutParams().width =width;
							imageView.getLayoutParams().height=(int) (width/scale);
							if(imgUri!=null&&!imgUri.trim().startsWith("http")){
								imgUri="http://static.appserver.example/"+imgUri;
							}
							imageView.setTag(imgUri);
							ImageLoaderUtils.displayImage(imgUri, imageView, new AnimateFirstDisplayListener());
							picViews.add(tempiews);
						}
						advertisement_vp.getLayoutParams().height=(int) (width/scale);
						advertisement_vp.setVisibility(View.VISIBLE);
						advertisement_vp.setAdapter(new MyAdapter()); 
						advertisement_vp.setOnPageChangeListener(new MyPageChangeListener());
					}else{
						advertisement_vp.setVisibility(View.GONE);
					}
					break;
				case 626070:
					advertisement_vp.setCurrentItem(currentItem);
					break;
				default:
					break;
				}
				if(mPtrFrame.isRefreshing()){
					mPtrFrame.refreshComplete();
				}
				
			} catch (Exception e) {
				e.printStackTrace();
				if(getActivity()!=null){
					ActivitiesUtil.againLogin(getActivity());
				}
			}
		}
	};
}
