/*
 * Drives the home screen: a pull-to-refresh list of class posts, topped by weather, attendance,
 * push-message, newest-album and rotating-banner panels, plus a side panel with teacher contacts.
 * onCreateView runs initVar, initView and bindView in that order. bindView needs the widgets that
 * initView finds, and initVar supplies the user, the database and the broadcast receivers; for a
 * logged-in user it then starts every network loader. Each loader posts its parsed result or an
 * error code to mHandler, which updates views on the main thread and ends any running pull
 * refresh. Server posts are saved to local SQLite tables and merged into localDynamicMainList, the
 * one list the adapter shows; likes and comments change that list before the request goes out. A
 * 60-second handler loop passes the oldest locally queued post to an upload service, and two
 * receivers report upload progress and start or stop that loop.
 */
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
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.widget.Toast;
import com.talsarel.personreadbean.common.imageLoad.AnimateFirstDisplayListener;
import com.talsarel.personreadbean.common.imageLoad.ImageLoaderUtils;
import com.talsarel.personreadbean.common.ro.PushInfoRo;
import com.talsarel.personreadbean.common.util.ActivitiesUtil;
import com.talsarel.personreadbean.common.util.OtherUtil;
import com.talsarel.personreadbean.common.util.ProgressDialogUtil;
import com.talsarel.personreadbean.common.util.UIUtil;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import com.android.volley.VolleyError;
import com.talsarel.personreadbean.classalbum.ClassAlbumAddActivity;
import com.talsarel.personreadbean.common.Cache;
import com.talsarel.personreadbean.common.helper.HttpUtils;
import com.talsarel.personreadbean.common.pojo.LocalImageInfo;
import com.talsarel.personreadbean.common.util.Md5Util;
import com.talsarel.personreadbean.common.util.NetworkHelper;
import com.talsarel.personreadbean.common.util.PreferencesHelper;
import com.talsarel.personreadbean.common.util.UserUtil;
import com.talsarel.personreadbean.constant.FamilyConstant;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.umeng.analytics.MobclickAgent;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.MaterialHeader;
import java.io.File;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import net.sf.json.JSONArray;
import android.app.Activity;
import android.content.IntentFilter;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import com.talsarel.personreadbean.babymilestone.AddPmWeatherActivity;
import com.talsarel.personreadbean.login.LoginActivity;
import com.talsarel.personreadbean.message.MyMessagesActivity;
import android.database.Cursor;
import com.talsarel.personreadbean.common.pojo.ClassDynamicAttentionInfo;
import com.talsarel.personreadbean.common.pojo.ClassDynamicDiggInfo;
import com.talsarel.personreadbean.common.pojo.ClassDynamicReplyInfo;
import android.content.ContentValues;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import com.talsarel.personreadbean.common.db.DbLoadDataUtil;
import com.google.gson.JsonSyntaxException;
import java.util.HashMap;
import java.util.Map;
import org.json.JSONException;
import android.graphics.drawable.BitmapDrawable;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.view.inputmethod.InputMethodManager;
import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.callback.FailureCallback;
import com.talsarel.personreadbean.MyWebViewActivity;
import com.talsarel.personreadbean.babymilestone.BabyMilestoneHomeActivity;
import com.talsarel.personreadbean.classDynamci.NoticeListActivity;
import com.talsarel.personreadbean.index.grow.GrowBookListActivity;
import com.talsarel.personreadbean.index.homerelation.HomeRelationPersonalListActivity;
import com.talsarel.personreadbean.more.UserInfoActivity;
import com.duanqu.qupai.sdk.android.QupaiService;
import com.duanqu.qupaisample.utils.AppGlobalSetting;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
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

	/**
	 * Host activity, cast from getActivity() in onCreateView. Loaders, dialogs, preference reads
	 * and toasts all go through it, so none of the methods that use it may run before onCreateView
	 * has set it.
	 */
	private MainActivity mActivity;

	private RelativeLayout index_main_layout;

	/**
	 * Holds the same request code 1234 that onActivityResult compares against as a literal, to
	 * detect the return from the attendance screen.
	 */
	private final int TO_ATTENCE_RESULT = 1234;

	/**
	 * Application context taken in onCreateView. Every HTTP loader passes it to HttpUtils, and
	 * case 626039 in mHandler writes the permission preferences through it.
	 */
	private Context indexFragmentContext;
	
	/** 主页面 **/
	private View mMainView;
	
	/**
	 * Logged-in user, reloaded from UserUtil by initVar. Request bodies are built from its class,
	 * album, school and user ids. onResume compares it with the current UserUtil user to decide
	 * whether everything must be reloaded.
	 */
	private User mUser;

	/** 图片集合 **/
	private List<View> picViews = new ArrayList<View>();
	

	/** 获取屏幕高度和宽度 **/
	private static int[] sScreenSize = { 0, 0 };

	/** advertisement_vp 广告 View Pager **/
	private ViewPager advertisement_vp;
	
	/**
	 * Push-message row inside the list header. Case 626004 makes it visible and focusable when the
	 * stored push count is above zero and hides it otherwise; tapping it opens the messages
	 * screen.
	 */
	private LinearLayout index_push_attention;
	
	/** 班会动态 ListView **/
	private ListView classCircleListView;
	/**
	 * List footer with a spinner and a status text. onScroll shows it with the spinner while the
	 * next page loads, the load-result cases switch it to the finished text, and a pull refresh
	 * hides it again.
	 */
	private View footerView;
	
	
	
	/**
	 * Teacher list popup. It is built on first use from the teacher data that mUser holds at that
	 * moment and then reused, so later changes to that data do not reach it.
	 */
	private CustomAskForLeaveBoard customAskForLeaveBoard;
	
	/**
	 * Created anew in every onStart and shut down in onStop, so the banner rotation runs only
	 * while the fragment is started and is not left running after stop.
	 */
	private ScheduledExecutorService scheduledExecutorService;
	/**
	 * Banner page index shared by three parties: ScrollTask advances it on the executor thread,
	 * MyPageChangeListener records manual swipes in it, and case 626070 applies it to the pager on
	 * the main thread.
	 */
	private int currentItem = 0;
	/**
	 * Main-thread dispatcher for all loaders and background threads. msg.what selects a single
	 * view update. After the switch, any running pull refresh is completed. An exception from any
	 * case is printed and, while the fragment still has an activity, passed on to
	 * ActivitiesUtil.againLogin.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				// 3001 and 3002 only start and stop the shared progress dialog. No loader in this
				// class posts them.
				case 3001:
					ProgressDialogUtil.startProgressBar(mActivity,"加载中...");
					break;
				case 3002:
					ProgressDialogUtil.stopProgressBar();
					break;
				// An empty page was returned. The footer stays visible with its spinner hidden and
				// the finished text, and the post list is left unchanged.
				case 111113:
					ProgressDialogUtil.stopProgressBar();
					footerView.setVisibility(View.VISIBLE);
					progressBarFoot.setVisibility(View.GONE);
					progressDescTx.setText("加载完毕");
					break;
				// Weather that loadWeather stored in weatheMsg is copied into the header. The
				// temperature is shown as low/high, so a lowest of 12 and a highest of 20 display
				// as 12°C/20°C. The attention text first goes through OtherUtil.ToDBC.
				case 626000:{
					if(weatheMsg!=null&&weatheMsg.getRet_data()!=null){
						String currentHightest=weatheMsg.getRet_data().getHightest();
						String currentLowest=weatheMsg.getRet_data().getLowest();
						current_weather_tv.setText(currentLowest+"°C/"+currentHightest+"°C");
						areas_tv.setText(weatheMsg.getRet_data().getCity_name());
						String  weatherNotice=weatheMsg.getRet_data().getWeatherData();
						weather_attention_tv.setText(OtherUtil.ToDBC(weatherNotice));
						weather_desc_tv.setText(weatheMsg.getRet_data().getWeather());
						// The current time is formatted as HH:mm:ss and compared with two fixed
						// bounds by OtherUtil.compare_date. Only the pair of results "-1" against
						// the evening bound and "1" against the morning bound selects the day
						// image; every other pair of results selects the night image.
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
						// The weather icon becomes a square one sixth of the screen width before
						// the image loads into it, e.g. 180 px on a 1080 px wide screen.
						int width = UIUtil.getScreenWidth(mActivity)/6;
						img_weather.getLayoutParams().width=width;
						img_weather.getLayoutParams().height=width;
						ImageLoaderUtils.displayImage(weatherImg, img_weather, new AnimateFirstDisplayListener());
					}
					break;
				}
				// Transport failure or no network reported by a loader. The no-connection text is
				// toasted and the footer spinner is hidden, so a stalled load-more stops showing
				// progress.
				case 626001: {
					progressBarFoot.setVisibility(View.GONE);
					Toast.makeText(mActivity, mActivity.getResources().getString(R.string.no_connect_net),Toast.LENGTH_LONG).show();
					ProgressDialogUtil.stopProgressBar();
					progressBarFoot.setVisibility(View.GONE);
					if(retMsg!=null&&!"".equals(retMsg)){
					}
					break;
				}
				// A loader got a non-success ret_code, and the signature recomputed locally did
				// not match the signature field of the response.
				case 626002: {
					Toast.makeText(mActivity, "签名数据异常",Toast.LENGTH_LONG).show();
					ProgressDialogUtil.stopProgressBar();
					progressBarFoot.setVisibility(View.GONE);
					if(retMsg!=null&&!"".equals(retMsg)){
					}
					break;
				}
				// A loader received a null or empty response body.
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
					// msg.obj is the PushInfoRo built by controlPushMessage. Its count covers
					// every PushInfo row of the user, and its other fields come from one joined
					// row.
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
							// mdFlag selects the action text that follows the sender name. Flags
							// not listed fall to the generic text. senderName was already turned
							// into an empty string above when missing, so the prefix still
							// applies.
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
							// The sender avatar is sized to a square one eighth of the screen
							// width, e.g. 135 px on a 1080 px screen.
							int width = UIUtil.getScreenWidth(mActivity)/8;
							push_face_icon_img.getLayoutParams().width=width;
							push_face_icon_img.getLayoutParams().height=width;
							String tempFacePath = temPushInfoRo.getFacePath();
							// A face path with no "http" anywhere in it is treated as relative and
							// gets the static host prefix. A null path is passed to the image
							// loader unchanged.
							if(tempFacePath!=null&&tempFacePath.indexOf("http")<=-1){
								tempFacePath ="http://static.appserver.example/" +temPushInfoRo.getFacePath();
							}
							ImageLoaderUtils.displayRoundImage(tempFacePath, push_face_icon_img, new AnimateFirstDisplayListener());

							push_info_attention_tv.setText(temp);

							push_info_attention_tv.setText(temp);
							
							// The badge stays one character wide: counts from 1 to 9 show the
							// digit, and anything above nine shows the letter n. For example, 7
							// shows 7 and 12 shows n.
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
				// The server returned a non-success code with a matching signature, and msg.obj
				// carries the text to toast. The footer text is taken from the shared retMsg
				// field, which the sender sets just before posting. A null or empty obj, as
				// loadTodayCheck sends, only hides the progress.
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
				// New page of server posts from loadClassDynamic. On page 1 the list first keeps
				// only entries whose uid is non-empty and drops the rest, so the fresh first page
				// replaces the earlier server posts. For example, 2 uid entries plus 40 older
				// posts, followed by a 20-post page, give 22 rows. Later pages are appended as
				// they are.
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
					// msg.obj is the list that the loader built in server order. It is appended
					// after the retained entries, so the order inside the page is kept.
					List<ClassDynamicShowInfo> tempClassDynamicShowInfoList = (List<ClassDynamicShowInfo>) msg.obj;
					
					
					localDynamicMainList.addAll(tempClassDynamicShowInfoList);
					
					//更新界面布局信息成功
					showClassDynamicInfo();

					break;
				}
				// Same merge as 626009, but fed by loadLocalClassDynamic with pages read from the
				// local database. Here the progress dialog is stopped just before the list is
				// redrawn.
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
					// Newest album photos. msg.obj carries the parsed photo list, while the
					// teacher block is read from newPhotojsonObject, which loadNewPhoto fills with
					// the whole response before posting.
					try {
						if(newPhotojsonObject!=null&&"0000".equals(newPhotojsonObject.getString("ret_code"))){
							JSONObject jsonObjectDetail = newPhotojsonObject.getJSONObject("ret_data");
							JSONObject jsonObjectTeacher = jsonObjectDetail.getJSONObject("face");
							List<NewPhotoRo> tmpList = (List<NewPhotoRo>)msg.obj;
							// The photo list is replaced, not appended, so a refresh never
							// duplicates photos. An empty result hides the whole panel.
							newPhotoRoList.clear();
							newPhotoRoList.addAll(tmpList);
							String createTime="";
							if(newPhotoRoList!=null&&newPhotoRoList.size()>0){
								newPhotoListLayout.setVisibility(View.VISIBLE);
							}else{
								newPhotoListLayout.setVisibility(View.GONE);
							}
							// The grid adapter is created once. Later loads hand it the same list
							// and notify it.
							if(newPhotoAdapter==null){
								newPhotoAdapter = new NewPhotolListAdapter(mActivity, newPhotoRoList);
								newPhotoGrid.setAdapter(newPhotoAdapter);
							}else{
								newPhotoAdapter.setNewPhotoRoList(newPhotoRoList);
								newPhotoAdapter.notifyDataSetChanged();
							}

							// The caption uses the create_time of the first photo, turned into a
							// relative time against now by OtherUtil.differenceTime. A missing
							// time leaves the caption unchanged.
							if(newPhotoRoList!=null&&newPhotoRoList.size()>0){
								createTime=newPhotoRoList.get(0).getCreate_time();
							}

							if(createTime!=null&&!"".equals(createTime)){
								desc.setText((OtherUtil.differenceTime(createTime, new Date()))+"发布到宝贝相册");
							}

							if(newPhotoRoList!=null&&newPhotoRoList.size()>0){
								newPhotoRoList.get(0).getThumb();
							}

							// A null face object leaves the teacher icon and name showing whatever
							// they held before.
							if(jsonObjectTeacher.isNullObject()){
							}else{
								// The teacher icon is a square one eighth of the display width
								// reported by OtherUtil.getDisplay.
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
				// Attendance answer from loadTodayCheck. Status 0, 1 and 2 each set their own text
				// and icon. Any other status keeps the default icon and leaves the text as it was.
				// A missing status skips the icon update entirely.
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
							
							// Compound drawables are drawn only with explicit bounds; these come
							// from the drawable's own minimum size.
							img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
							check_attention_tv.setCompoundDrawables(null, null, img, null);
						}
					}
					break;
				}
				// The two permission flags go into fields and into the getPermission preferences,
				// so onCreateView and initVar can read the last known values before the next
				// response arrives.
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
				// Drafts from loadCacheDynamicList. Entries with tid above 0, the saved server
				// posts, are kept in their order, all other entries are dropped, and the fresh
				// drafts go in front. For example, 3 old drafts, 20 posts and 2 new drafts give 2
				// + 20 rows.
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
				// Banner list from loadAdvertisement. Each entry gets an inflated image view at
				// full screen width with a 640:80 ratio, so a 1080 px screen gives 1080 / 8 = 135
				// px high banners. Relative picture paths get the static host prefix, and the
				// final URL is stored as the view tag.
				case 626069:
					advertisementInfoList=(List<AdvertisementInfo>) msg.obj;
					if(advertisementInfoList!=null&&advertisementInfoList.size()>0){
						advertisement_vp.setVisibility(View.VISIBLE);
						int width = UIUtil.getScreenWidth(mActivity);
						float scale = 640f/80f;
						// Page views are rebuilt from scratch on every load. MyAdapter looks them
						// up by position, so they must line up index for index with
						// advertisementInfoList.
						picViews.clear();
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
						// Every load attaches a fresh adapter and page listener, which makes the
						// pager re-read the rebuilt views.
						advertisement_vp.setAdapter(new MyAdapter()); 
						advertisement_vp.setOnPageChangeListener(new MyPageChangeListener());
					}else{
						// An empty or null banner list hides the pager. ScrollTask then finds no
						// views to rotate once picViews is empty.
						advertisement_vp.setVisibility(View.GONE);
					}
					break;
				case 626070:
					// Rotation tick from ScrollTask. The index it computed on the executor thread
					// is applied here, because the pager may only be touched on the main thread.
					advertisement_vp.setCurrentItem(currentItem);
					break;
				default:
					break;
				}
				// Runs after every message code, including the error codes, so any loader's answer
				// ends a running pull refresh.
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
	private RoundImageView push_face_icon_img;
	/**
	 * Fields marked with ViewInject live in the side panel or the main container passed to the
	 * constructor. ViewUtils.inject fills them in onCreateView; they are not found in mMainView.
	 */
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
	/**
	 * Attendance row in the list header, found by initView. It is separate from the injected
	 * m_left_check entry in the side panel, although both share MyOnclickListener.
	 */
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
	/**
	 * Post-type chooser, built on the first call to showWindow and reused for every later call.
	 */
	private PopupWindow popupWindow;
	/**
	 * Popup offsets, set to half the screen width and half the screen height. They are computed
	 * once, together with the window.
	 */
	private int mPopXPos,mPopYPos;
	/**
	 * Writable database. initVar opens it when it is absent or closed, and onDestroyView closes
	 * it. Every local read and write in this class uses this one connection.
	 */
	private SQLiteDatabase sqlitedb;
	private RoundImageView imageviewtest;
	/**
	 * True while the main panel is slid aside. sideshow flips it only when its animation ends, so
	 * a second call made during the animation uses the old direction.
	 */
	private boolean showFlag = false;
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
	/**
	 * First visible row at the last load-more trigger. onScroll fires again only when that row
	 * changes. A pull refresh resets it to -1, so reaching the end can request page 2 again.
	 */
	private int lastSavedFirstVisibleItem = -1;
	
	/**
	 * Comment input layout. initView places it in mDialog and finds the text field, the send
	 * button and the sizing container inside it.
	 */
	View pl_popunwindwow;
	private LinearLayout openLayoutPl;
	private EditText plAddTv;
	private TextView plSendTv;
	/**
	 * Index into localDynamicMainList of the post being liked or commented. The adapter callbacks
	 * set it, and diggDynamic and replyDynamic read it.
	 */
	private int currentPlPosition;
	/**
	 * Handler of the 60-second upload loop. It and runnable are both null while the loop is
	 * stopped, which tells testSetUploadFileServie to build them again.
	 */
	private Handler timerHandler;
	String todayCheckFlag = "";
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
	/**
	 * Last class-post response, parsed in the loadClassDynamic callback and kept for signature
	 * checking.
	 */
	private JSONObject jsonObject;
	/**
	 * Request object of the post being commented on. onItemPlClickEvent stores it, and the send
	 * click sets the message on it before replyDynamic builds the request.
	 */
	private ClassDynamicInfoRo classGroupInfoPlRo;
	private TextView desc;
	private RelativeLayout indexHeadRelative;
	/**
	 * Whole newest-photo response. Case 626024 reads the teacher block from it, so loadNewPhoto
	 * assigns it before posting that message.
	 */
	private JSONObject newPhotojsonObject;
	private List<NewPhotoRo> newPhotoRoList = new ArrayList<NewPhotoRo>();
	/**
	 * Attendance response. Both case 626027 and onActivityResult read the status from its
	 * ret_data.
	 */
	private JSONObject todayCheckJsonObject;
	/**
	 * Set to 0 by the loaders, to 1 before a comment is sent and to 2 before a like.
	 */
	private String operateFlag;
	private String userId;
	private List<AdvertisementInfo> advertisementInfoList = new ArrayList<AdvertisementInfo>();
	/** 获取登录家长的当前班级成员信息 **/
	private OrganizationGroupAlbum organizationGroupAlbum;
	
	private static final int UPDATE = 1001;
	WindowManager mrManager;
	private BroadcastUpdateUiMessage uiReceiver;
	private BroadcastUpdateShowUiMessage showUiReceiver;
	private Button btn_baby_photo;
	private Button btn_video;
	private Button btn_baby_album;
	/**
	 * Share of the screen width that sideshow slides the main panel by. With 0.8 on a 1080 px
	 * screen, the offset is 864 px.
	 */
	private float rate = 0.8f;
	/**
	 * Endpoint that loadPmWeather queries to learn whether the class has an air-quality device.
	 */
	private String urlString = "http://v1.appserver.example/api/client.php?action=weather:getdevice";
	/**
	 * The single list behind the class-post adapter. It holds drafts, identified by a uid, and
	 * server posts, identified by a tid. Every merge changes this instance in place on the main
	 * thread, because the adapter keeps a reference to it.
	 */
	private List<ClassDynamicShowInfo> localDynamicMainList = new ArrayList<ClassDynamicShowInfo>();
	private List<ClassDynamicShowInfo> dynamicMainList = new ArrayList<ClassDynamicShowInfo>();
	/**
	 * 1-based page of server posts. A refresh and requestUpdate reset it to 1, and onScroll raises
	 * it while it is below pageCount.
	 */
	private int pageIndex = 1;
	/**
	 * Turned false once a load-more has run. Only after that does reaching the end of the list
	 * show the finished text in the footer.
	 */
	private boolean pageFlag = true;
	/**
	 * Total number of pages from the last class-post response. It starts at 0, so load-more cannot
	 * fire before the first page has arrived.
	 */
	private int pageCount=0;
	private PtrFrameLayout mPtrFrame;
	/**
	 * Parsed weather response. Case 626000 and the click on the top background read it, and it
	 * stays null until loadWeather succeeds.
	 */
	private WeatherMsg weatheMsg = null;
	/**
	 * Comment permission flag, "1" by default. The value "0" makes the send click refuse to post a
	 * comment.
	 */
	private String home_comment_open="1";
	private String dynamic_open="1";
	/**
	 * Shared status text. Loaders overwrite it before they post, and case 626008 puts it into the
	 * footer, so the text shown is whatever was written last.
	 */
	private String retMsg = "";
	/**
	 * Comment mode set by the adapter callback. "1" replies to a named comment; any other value
	 * comments on the post itself.
	 */
	private String plFlag = null;
	private int bottomLayHeight;
	
	/**
	 * Bottom-aligned comment dialog, built once in initView and shown by onItemPlClickEvent.
	 */
	private Dialog mDialog;
		
	/**
	 * 接收广播的内部类：根据 startFlag 启动或停止上传定时任务
	 * 
	 */
	class BroadcastUpdateShowUiMessage extends BroadcastReceiver{
		
		/**
		 * startFlag "1" starts the upload loop or reschedules it, and "-1" stops it. Any other
		 * value or a missing extra is ignored.
		 */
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



	/**
	 * Records manual swipes in currentItem, so the next automatic rotation continues from the page
	 * the user chose.
	 */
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
	/**
	 * File name of the last camera capture. It is set just before the camera is launched and read
	 * in onActivityResult to build the photo path.
	 */
	private String picName = "";

	/**
	 * Leaves left_layout and rela_index_main null. The injection in onCreateView then has no side
	 * panel or main container to read from.
	 */
	public IndexFragment() {
	}
	
	/**
	 * Takes the side panel and the main container from the host. The ViewInject fields are read
	 * from these two layouts, and sideshow moves rela_index_main.
	 */
	public IndexFragment(LinearLayout left_layout,RelativeLayout rela_index_main) {
		this.left_layout=left_layout;
		this.rela_index_main=rela_index_main;
	}
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance is kept across configuration changes, so the lists, the database and the
        // timers survive while the views are recreated.
        this.setRetainInstance(true);
    }

    public RoundImageView getImgTeacherHead() {
        return imgTeacherHead;
    }

    public void setImgTeacherHead(RoundImageView imgTeacherHead) {
        this.imgTeacherHead = imgTeacherHead;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        try {
            Log.d(TAG, "onCreateView");
            // Injection must come before bindView, which attaches listeners to the injected views
            // and fails on any that are still null.
            ViewUtils.inject(this, left_layout);
            ViewUtils.inject(this, rela_index_main);
            mMainView = inflater.inflate(R.layout.fragment_index, container, false);
            mActivity = (MainActivity) getActivity();
            // Restores the post permission from the previous session, so it applies before
            // getPermission answers.
            SharedPreferences getPermission = mActivity.getSharedPreferences("getPermission", Context.MODE_PRIVATE);
            dynamic_open = getPermission.getString("dynamic_open", "1");
            indexFragmentContext = mActivity.getApplicationContext();
            // initVar must run first because it loads mUser, opens the database and registers the
            // receivers that the following steps rely on.
            initVar();
            initView(mMainView);
            bindView();
            // The loaders run only for a logged-in user. Without one, initVar has already started
            // the login screen and finished the activity.
            if (mUser != null) {
                loadPmWeather();
                getPermission();
                initPullView();
                loadNewPhoto();
                controlPushMessage();
                loadClassDynamic(pageIndex);
                loadWeather();
                loadAdvertisement();
                localUserInfo();
            } else {
                mUser = UserUtil.getmUser();
            }
        } catch (Exception e) {
            e.printStackTrace();
            ActivitiesUtil.againLogin(getActivity());
        }
        return mMainView;
    }

    private void initPullView() {
        // Material header with 15 dp of top and bottom padding. Loading lasts at least one second
        // and the header takes 1.5 s to close; mHandler's closing call to refreshComplete ends it.
        MaterialHeader rentalsSunHeaderView = new MaterialHeader(getActivity());
        rentalsSunHeaderView.setPadding(0,
                PreferencesHelper.dip2px(mActivity, 15), 0, PreferencesHelper.dip2px(mActivity, 15));
        rentalsSunHeaderView.setLayoutParams(new PtrFrameLayout.LayoutParams(-1, -2));
        mPtrFrame.setLoadingMinTime(1000);
        mPtrFrame.setDurationToCloseHeader(1500);
        mPtrFrame.setHeaderView(rentalsSunHeaderView);
        mPtrFrame.addPtrUIHandler(rentalsSunHeaderView);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A pull resets paging and the load-more guard, hides the footer, and reloads
                // photos, push info and page 1. Weather and banners are not refreshed here.
                pageIndex = 1;
                pageFlag = true;
                lastSavedFirstVisibleItem = -1;
                footerView.setVisibility(View.GONE);
                loadNewPhoto();
                controlPushMessage();
                loadClassDynamic(pageIndex);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull may start only while the post list is scrolled to the very top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, classCircleListView, header);
            }
        });
    }

    @Override
    public void onStart() {
        // Rotation starts one second after onStart and then moves to the next banner every five
        // seconds.
        scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        // 当Activity显示出来后，每五秒钟切换一次图片显示
        scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 1, 5, TimeUnit.SECONDS);
        super.onStart();
    }

    @Override
    public void onStop() {
        // The executor stops here and a new one is made in the next onStart, so no rotation ticks
        // arrive while the fragment is stopped.
        scheduledExecutorService.shutdown();
        super.onStop();
    }

    /**
     * 图片轮播切换任务
     */
    private class ScrollTask implements Runnable {
        /**
         * Runs on the executor thread. It advances the index modulo the number of pages, so 3
         * banners go 0, 1, 2, 0, and posts 626070 so the pager is moved on the main thread. With
         * no pages it does nothing.
         */
        public void run() {
            synchronized (advertisement_vp) {
                if (picViews == null || picViews.size() <= 0) return;
                currentItem = (currentItem + 1) % picViews.size();
                Message msg = mHandler.obtainMessage(626070);
                mHandler.sendMessage(msg);
            }
        }
    }
    private void requestUpdate() {
        // Full reload after a user switch. initVar re-reads the user and preferences, both data
        // lists are cleared, paging goes back to page 1 and the widgets are bound again. Weather,
        // banners and push info are not reloaded.
        try {
            initVar();
            newPhotoRoList.clear();
            localDynamicMainList.clear();
            pageIndex = 1;
            loadClassDynamic(pageIndex);
            loadNewPhoto();
            localUserInfo();
            bindView();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载首页广告
     */
    private void loadAdvertisement() {
        try {
            // With no network, nothing is requested and no message is posted, so the pager keeps
            // its current state.
            if (NetworkHelper.isNetworkAvailable(mActivity)) {
                // userId is filled here only when mUser was still unset. Otherwise the value that
                // initVar stored is used.
                if (mUser == null) {
                    mUser = UserUtil.getmUser();
                    userId = mUser.getUserid();
                }
                String school_id = mUser.getSchoolid();
                String mid = mUser.getMid();
                String requestAdvertisementMsg =
                        Md5Util.organizeAdvertisementMsg(userId, school_id, mid);
                HttpUtils.loadJsonStringPost(indexFragmentContext,
                        "http://interface.appserver.example/mycen/interface3.0/ad", requestAdvertisementMsg, "getAd",
                        new HttpUtils.OnHttpListener() {
                            @Override
                            public <T> void onResponseJson(T response) {
                                try {
                                    // Response handling shared by the loaders: ret_code 0000 means
                                    // success. For other codes, the signature recomputed by
                                    // Md5Util.getSign is compared with the signature field; a
                                    // mismatch posts 626002, a match posts 626008 with ret_msg. An
                                    // empty body posts 626003 and a transport failure posts
                                    // 626001.
                                    if (response != null && !"".equals(response)) {
                                        JSONObject tempJsonObject = JSONObject.fromObject(response);
                                        String ret_code = tempJsonObject.getString("ret_code");
                                        if ("0000".equals(ret_code)) {
                                            retMsg = tempJsonObject.getString("ret_msg");
                                            JSONArray myArrays = tempJsonObject.getJSONArray("ret_data");
                                            List<AdvertisementInfo> advertisementInfoLists = new ArrayList<AdvertisementInfo>();
                                            // An empty banner array posts nothing, so the pager
                                            // keeps whatever it showed before.
                                            if (myArrays != null && myArrays.size() > 0) {
                                                for (int i = 0; i < myArrays.size(); i++) {
                                                    JSONObject jsonObj = myArrays.getJSONObject(i);
                                                    Gson gson = new Gson();
                                                    // Each array item is converted back to a JSON string
                                                    // and mapped onto AdvertisementInfo by Gson.
                                                    AdvertisementInfo advertisementInfo =
                                                            gson.fromJson(
                                                                    jsonObj.toString(),
                                                                    AdvertisementInfo.class);
                                                    advertisementInfoLists.add(advertisementInfo);
                                                }
                                                Message msg = mHandler.obtainMessage(
                                                        626069, advertisementInfoLists);
                                                mHandler.sendMessage(msg);
                                            }
                                        } else {
                                            String newSecret =
                                                    Md5Util.getSign(tempJsonObject);
                                            String responseSecret = tempJsonObject.getString("signature");
                                            if (!newSecret.equals(responseSecret)) {
                                                Message msg = mHandler.obtainMessage(
                                                        626002);
                                                mHandler.sendMessage(msg);
                                            } else {
                                                String tempRetMsg = tempJsonObject.getString("ret_msg");
                                                Message msg = mHandler.obtainMessage(
                                                        626008, tempRetMsg);
                                                mHandler.sendMessage(msg);
                                            }
                                        }
                                    } else {
                                        Message msg = mHandler.obtainMessage(
                                                626003);
                                        mHandler.sendMessage(msg);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onHttpFail(VolleyError error) {
                                Message msg = mHandler.obtainMessage(
                                        626001);
                                mHandler.sendMessage(msg);
                            }
                        });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取该班级签到和班级圈的权限
     */
    private void getPermission() {
        // Same reset to 0 that loadClassDynamic performs before it sends a request.
        operateFlag = "0";
        try {
            if (NetworkHelper.isNetworkAvailable(mActivity)) {
                ClassDynamicInfoRo classGroupInfoRo = new ClassDynamicInfoRo();
                // The permission request carries only the class id that setPermissionDate puts
                // into the request object.
                setPermissionDate(classGroupInfoRo);
                String requestAddClassGroupMsg = Md5Util.organizePermissionMsg(classGroupInfoRo);
                HttpUtils.loadJsonStringPost(indexFragmentContext,
                        "http://interface.appserver.example/mycen/interface3.0/class", requestAddClassGroupMsg, "open_power",
                        new HttpUtils.OnHttpListener() {
                            @Override
                            public <T> void onResponseJson(T response) {
                                try {
                                    if (response != null && !"".equals(response)) {
                                        JSONObject permissionjsonObject = JSONObject.fromObject(response);
                                        String ret_code = permissionjsonObject.getString("ret_code");
                                        if ("0000".equals(ret_code)) {
                                            retMsg = permissionjsonObject.getString("ret_msg");
                                            JSONObject tempJsonObject = permissionjsonObject.getJSONObject("ret_data");
                                            // ret_data is handed to case 626039 as it is. A
                                            // response without dynamic_open or home_comment_open
                                            // throws in that case, and the exception is caught
                                            // there.
                                            Message msg = mHandler.obtainMessage(
                                                    626039, tempJsonObject);
                                            mHandler.sendMessage(msg);
                                        } else {
                                            String newSecret =
                                                    Md5Util.getSign(permissionjsonObject);
                                            String responseSecret = permissionjsonObject.getString("signature");
                                            retMsg = "获取权限签名异常";
                                            if (!newSecret.equals(responseSecret)) {
                                                Message msg = mHandler.obtainMessage(
                                                        626002);
                                                mHandler.sendMessage(msg);
                                            } else {
                                                retMsg = "获取权限状态码错误";
                                                retMsg =
                                                        permissionjsonObject.getString("ret_msg");
                                                Message msg = mHandler.obtainMessage(
                                                        626008, retMsg);
                                                mHandler.sendMessage(msg);
                                            }
                                        }
                                    } else {
                                        retMsg = "获取权限响应数据为空";
                                        Message msg = mHandler.obtainMessage(
                                                626003);
                                        mHandler.sendMessage(msg);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onHttpFail(VolleyError error) {
                                Message msg = mHandler.obtainMessage(
                                        626001);
                                mHandler.sendMessage(msg);
                            }
                        });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setPermissionDate(ClassDynamicInfoRo classGroupInfoRo) {
        int iClassid = 0;
        try {
            // Parses the user's string class id. A null or empty id leaves 0; a non-numeric one
            // throws, is caught, and the request goes out with no class id set.
            if (mUser.getClassid() != null && !"".equals(mUser.getClassid())) {
                iClassid = Integer.parseInt(mUser.getClassid());
            }
            classGroupInfoRo.setClass_id(iClassid);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载考勤机数据
     */
    public void loadAttendanceMachineData() {
        // Shows the attendance row with a generic viewing text without sending any request; the
        // row's click then opens the attendance web page.
        m_index_check.setVisibility(View.VISIBLE);
        check_attention_tv.setText("今日考勤查看");
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Compares the stored user with the current one in UserUtil and reloads everything
            // when they differ. A null mUser throws here, which ends in againLogin.
            if (!mUser.equals(UserUtil.getmUser())) {
                requestUpdate();
            }
        } catch (Exception e) {
            e.printStackTrace();
            ActivitiesUtil.againLogin(getActivity());
        }
        //友盟统计
        MobclickAgent.onPageStart("班级圈");
    }

    @Override
    public void onPause() {
        super.onPause();
        //友盟统计
        MobclickAgent.onPageEnd("班级圈");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            // Receivers are unregistered and their fields nulled, so initVar registers fresh ones
            // when the view is created again.
            if (uiReceiver != null) {
                getActivity().unregisterReceiver(uiReceiver);
                uiReceiver = null;
            }
            if (showUiReceiver != null) {
                getActivity().unregisterReceiver(showUiReceiver);
                showUiReceiver = null;
            }
            // Closing the database makes initVar open a new connection on the next call, since it
            // checks isOpen().
            if (sqlitedb != null) {
                sqlitedb.close();
            }
            //删除定时器
            if (timerHandler != null && runnable != null) {
                timerHandler.removeCallbacks(runnable);
                timerHandler = null;
                runnable = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除定时器
     */
    public void removeTimerHandler() {
        // Stops the upload loop; the show receiver calls this on startFlag -1. Exceptions are
        // swallowed without a trace.
        try {
            //删除定时器
            if (timerHandler != null && runnable != null) {
                timerHandler.removeCallbacks(runnable);
                timerHandler = null;
                runnable = null;
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            // 查看今日考勤结果完成后进行处理
            if (requestCode == 1234) {
                if (resultCode == mActivity.RESULT_OK) {
                    Object currentObj = todayCheckJsonObject.getJSONObject("ret_data").get("status");
                    if (currentObj != null) {
                        todayCheckFlag = currentObj.toString();
                        if (!todayCheckFlag.equals("0")) {
                            m_index_check.setVisibility(View.GONE);
                        }
                    }
                }
            }
            switch (requestCode) {
                // 来自班级相册拍照模块的请求码
                case 9006:
                    // Camera result from the photo button. The picture was written to the temp
                    // directory under picName; it is added to the shared chosen-image cache, and
                    // the album upload screen opens in mobile-photo mode.
                    if (resultCode == mActivity.RESULT_OK) {
                        String photoPath = FamilyConstant.TEMP_APP_DIR + File.separator
                                + picName;
                        LocalImageInfo imageInfo = new LocalImageInfo(photoPath);
                        Cache.sChosenLocalImageInfoList.add(imageInfo);
                        Intent intent = new Intent(mActivity, ClassAlbumAddActivity.class);
                        intent.putExtra("mobilephoto", "1");
                        intent.putExtra("hidden_flag", "-1");
                        startActivity(intent);
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            ActivitiesUtil.againLogin(getActivity());
        }
        // super is called last, after both handlers, so the fragment's own handling runs before
        // any default handling.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 显示本地用户信息
     */
    private void localUserInfo() {
        try {
            // The avatar is a square one seventh of the screen width; its URL is also stored as
            // the view tag.
            int width = UIUtil.getScreenWidth(mActivity) / 7;
            int height = width;
            imgTeacherHead.setTag(mUser.getFace());
            imgTeacherHead.getLayoutParams().width = width;
            imgTeacherHead.getLayoutParams().height = height;
            ImageLoaderUtils.displayRoundImage(mUser.getFace(), imgTeacherHead, new AnimateFirstDisplayListener());
            leftTeacherName.setText(mUser.getRealname());
            shcoolInfoTv.setText(mUser.getSchool_name());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void initVar() {
        // Comment permission is read from the preferences that case 626039 writes, with "1" as the
        // default when nothing was saved yet.
        SharedPreferences pmSettings = mActivity.getSharedPreferences("getPermission",
                Activity.MODE_PRIVATE);
        home_comment_open = pmSettings.getString("home_comment_open", "1");
        sScreenSize = OtherUtil.getDisplay(mActivity);
        // A new helper and connection are created only when none is open, so repeated calls share
        // one connection.
        if (sqlitedb == null || !sqlitedb.isOpen()) {
            myOpenHelper = new DataHelper(mActivity);
            sqlitedb = myOpenHelper.getWritableDatabase();
        }
        mUser = UserUtil.getmUser();
        if (mUser != null) {
            userId = mUser.getUserid();
            // A logged-in user starts the 60-second upload loop, or reschedules it if it is
            // already running.
            testSetUploadFileServie();
        } else {
            // Without a user, the login screen is started only when the launching intent carried a
            // page_key, which is passed on. The activity is finished in either case.
            Intent intent = new Intent(mActivity, LoginActivity.class);
            String pageKeyStr = mActivity.getIntent().getStringExtra("page_key");
            if (pageKeyStr != null) {
                intent.putExtra("page_key", pageKeyStr);
                Log.d(TAG, "before finish page_key :" + pageKeyStr);
                startActivity(intent);
            }
            mActivity.finish();
        }
        // Each receiver is registered only while its field is null; onDestroyView unregisters it
        // and nulls the field.
        if (uiReceiver == null) {
            uiReceiver = new IndexFragment.BroadcastUpdateUiMessage();
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.talsarel.personreadbean.upload");
            mActivity.registerReceiver(uiReceiver, filter);
        }

        if (showUiReceiver == null) {
            showUiReceiver = new IndexFragment.BroadcastUpdateShowUiMessage();
            IntentFilter filterShow = new IntentFilter();
            filterShow.addAction("com.talsarel.personreadbean.upload.show");
            mActivity.registerReceiver(showUiReceiver, filterShow);
        }
    }

    /**
     * 初始化
     *
     * @param view
     */
    private void initView(View view) {
        // 设置Footview
        footerView = LayoutInflater.from(mActivity).inflate(R.layout.listview_footer_view, null);
        // The comment dialog sits at the bottom of the window, is cancelled by a touch outside it,
        // and holds the inflated comment layout.
        mDialog = new Dialog(mActivity, R.style.comment_dialog);
        Window window = mDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        index_main = (RelativeLayout) view.findViewById(R.id.index_main);
        pl_popunwindwow = mActivity.getLayoutInflater()
                .inflate(R.layout.item_pl_pop, null);
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.setContentView(pl_popunwindwow);
        plAddTv = (EditText) pl_popunwindwow.findViewById(R.id.pl_add_tv);
        plSendTv = (TextView) pl_popunwindwow.findViewById(R.id.pl_send_tv);
        openLayoutPl = (LinearLayout) pl_popunwindwow.findViewById(R.id.layout_pl);
        if (mDialog.isShowing()) {
            if (plAddTv != null) {
                plAddTv.setText("");
            }
            mDialog.dismiss();
        }

        // Most header widgets are looked up in headView, not in the fragment layout, so every ID
        // used below must exist in the header layout.
        View headView = LayoutInflater.from(mActivity).inflate(R.layout.item_index_head, null);
        img_btn_side = (ImageButton) view.findViewById(R.id.img_btn_side);
        img_btn_write_dynamic = (ImageView) headView.findViewById(R.id.img_write_dynamic);
        // 发表-消息
        index_push_attention = (LinearLayout) headView.findViewById(R.id.index_push_attention);
        push_info_attention_tv = (TextView) headView.findViewById(R.id.push_info_attention);
        push_face_icon_img = (RoundImageView) headView.findViewById(R.id.push_face_icon);
        push_count_tv = (TextView) headView.findViewById(R.id.push_count);

        mPtrFrame = (PtrFrameLayout) view.findViewById(R.id.pullList);
        classCircleListView = (ListView) view.findViewById(R.id.listview);
        index_main_layout = (RelativeLayout) view.findViewById(R.id.index_main);
        m_index_check = (RelativeLayout) headView.findViewById(R.id.today_check);
        check_attention_tv = (TextView) headView.findViewById(R.id.check_attention);
        weather_desc_tv = (TextView) headView.findViewById(R.id.weather_desc);
        upload_count = (TextView) headView.findViewById(R.id.upload_count);
        newPhotoListLayout = (LinearLayout) headView.findViewById(R.id.new_photo_list);
        teacherIcon = (RoundImageView) headView.findViewById(R.id.teacher_icon);
        desc = (TextView) headView.findViewById(R.id.desc);
        teacherName = (TextView) headView.findViewById(R.id.teacher_name);
        newPhotoGrid = (MyGridView) headView.findViewById(R.id.new_photo);

        // Header and footer are added here, before bindView sets the adapter; older platform
        // versions throw when a header is added after setAdapter.
        classCircleListView.addHeaderView(headView);
        setFooterView();
        indexHeadRelative = (RelativeLayout) headView.findViewById(R.id.index_head);
        img_weather = (ImageView) headView.findViewById(R.id.img_weather);

        img_top_bg = (ImageView) headView.findViewById(R.id.img_top_bg);
        current_weather_tv = (TextView) headView.findViewById(R.id.current_weather);
        areas_tv = (TextView) headView.findViewById(R.id.areas);
        weather_attention_tv = (TextView) headView.findViewById(R.id.weather_attention);

        progressBarFoot = (ProgressBar) footerView.findViewById(R.id.progress_foot);
        progressDescTx = (TextView) footerView.findViewById(R.id.progress_desc);
        advertisement_vp = (ViewPager) headView.findViewById(R.id.advertisement_vp);
    }


    private void setFooterView() {
        classCircleListView.addFooterView(footerView);

        classCircleListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {


            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {

                // Index of the last visible row; nothing else in the class reads it.
                lastItem = (firstVisibleItem + visibleItemCount) - 1;
                if (visibleItemCount > 0) {// 判断最后一个元素是否滑动到屏幕最底端，并且是否已经刷新过了
                    // Load-more fires when the last row, counting the footer, is visible and the
                    // first visible row differs from the one saved at the last trigger. Example:
                    // 20 posts plus header and footer make 22 rows; with rows 15 to 21 on screen,
                    // 15 + 7 = 22 equals the total, so page 2 is requested if pageCount is above
                    // 1.
                    if ((firstVisibleItem + visibleItemCount == totalItemCount) && firstVisibleItem != lastSavedFirstVisibleItem) {
                        lastSavedFirstVisibleItem = firstVisibleItem;
                        if (pageIndex < pageCount) {
                            pageIndex++;
                            footerView.setVisibility(View.VISIBLE);
                            progressBarFoot.setVisibility(View.VISIBLE);
                            progressDescTx.setText("正在加载更多...");
                            pageFlag = false;
                            loadClassDynamic(pageIndex);
                        } else {
                            // When the last page is already loaded, the finished text appears only
                            // after at least one load-more has run, so a single short page leaves
                            // the footer as it is.
                            if (!pageFlag) {
                                footerView.setVisibility(View.VISIBLE);
                                progressBarFoot.setVisibility(View.GONE);
                                progressDescTx.setText("加载完毕...");
                            }
                        }
                    }
                }
            }
        });
    }

    private void bindView() {

        // Filters the comment field as it is typed, through EidtWather.
        plAddTv.addTextChangedListener(new IndexFragment.EidtWather(plAddTv));
        // Teacher name and phone go to the side panel. Each is set only when injection found its
        // view, and a missing user is fetched from UserUtil first.
        if (mUser == null) {
            mUser = UserUtil.getmUser();
            if (tv_name != null) {
                tv_name.setText(mUser.getTeacher_name() + "老师");
            }
            if (mPhoneNum != null) {
                mPhoneNum.setText(mUser.getTeacher_tel());
            }
        } else {
            if (tv_name != null) {
                tv_name.setText(mUser.getTeacher_name() + "老师");
            }
            if (mPhoneNum != null) {
                mPhoneNum.setText(mUser.getTeacher_tel());
            }
        }


        // All these targets share MyOnclickListener, which dispatches on the view id; the
        // instances hold no state, so one per view behaves the same as a shared one.
        mCallPhnum.setOnClickListener(new MyOnclickListener());
        mTvQingJia.setOnClickListener(new MyOnclickListener());
        leftTeacherName.setOnClickListener(new MyOnclickListener());
        m_left_check.setOnClickListener(new MyOnclickListener());
        m_index_class.setOnClickListener(new MyOnclickListener());
        m_index_family.setOnClickListener(new MyOnclickListener());
        m_index_check.setOnClickListener(new MyOnclickListener());
        m_index_baby_album.setOnClickListener(new MyOnclickListener());
        m_index_grow.setOnClickListener(new MyOnclickListener());
        m_index_baby_album.setOnClickListener(new MyOnclickListener());

        index_main_layout.setOnClickListener(new MyOnclickListener());
        plSendTv.setOnClickListener(new MyOnclickListener());
        img_btn_write_dynamic.setOnClickListener(new MyOnclickListener());
        newPhotoListLayout.setOnClickListener(new MyOnclickListener());
        newPhotoListLayout.setOnClickListener(new MyOnclickListener());
        shcoolInfoTv.setOnClickListener(new MyOnclickListener());
        imgTeacherHead.setOnClickListener(new MyOnclickListener());
        upload_count.setOnClickListener(new MyOnclickListener());
        img_btn_side.setOnClickListener(new MyOnclickListener());
        m_index_notice.setOnClickListener(new MyOnclickListener());
        img_weather.setOnClickListener(new MyOnclickListener());
        // The top background opens the air-quality screen only when loadPmWeather stored true for
        // this school and weather data has already loaded.
        img_top_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Boolean ischeack_devicePm = mActivity.getSharedPreferences(UserUtil.getmUser().getSchoolid(), Activity.MODE_PRIVATE).getBoolean("CHECK_DEVICE_PM25", false);
                if (ischeack_devicePm && weatheMsg != null && weatheMsg.getRet_data() != null) {
                    Intent intent = new Intent(mActivity, AddPmWeatherActivity.class);
                    intent.putExtra("weatherdata", weatheMsg.getRet_data());
                    startActivity(intent);
                }


            }
        });
        // Clicks on the footer are consumed and do nothing, so they never reach the list.
        footerView.findViewById(R.id.main).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

            }
        });

        // Row clicks on the list are also consumed without effect; likes and comments come through
        // the adapter callbacks instead.
        classCircleListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


            }
        });

        //发表-消息
        index_push_attention.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(mActivity, MyMessagesActivity.class);
                startActivity(i);
            }
        });

        // Attaches the adapter, or refreshes it, with whatever localDynamicMainList holds, which
        // is empty on a first bind.
        showClassDynamicInfo();

    }

    private void loadNewPhoto() {
        if (NetworkHelper.isNetworkAvailable(mActivity)) {
            // The request is built from the user's album id alone.
            String requestNewPhotoMsg = Md5Util.organizeNewPhotMsg(mUser.getAlbum_id());
            HttpUtils.loadJsonStringPost(indexFragmentContext, "http://interface.api.example/mycen/interface3.0/photo", requestNewPhotoMsg, "getLastPhoto", new HttpUtils.OnHttpListener() {
                @Override
                public <T> void onResponseJson(T responseJson) {
                    try {
                        if (responseJson != null && !"".equals(responseJson)) {
                            // Kept in the field, not in a local, because case 626024 later reads
                            // the teacher block from this same object.
                            newPhotojsonObject = JSONObject.fromObject(responseJson);
                            String ret_code = newPhotojsonObject.getString("ret_code");
                            if ("0000".equals(ret_code)) {
                                JSONObject object;
                                JSONArray myArrays;
                                retMsg = newPhotojsonObject.getString("ret_msg");
                                object = newPhotojsonObject.getJSONObject("ret_data");
                                myArrays = object.getJSONArray("photo");
                                List<NewPhotoRo> tempPhotoRoList = new ArrayList<NewPhotoRo>();
                                // The photo array is mapped item by item onto NewPhotoRo with
                                // Gson. A missing photo array throws and is caught, and then
                                // nothing is posted.
                                for (int i = 0; i < myArrays.size(); i++) {
                                    JSONObject jsonObj = myArrays.getJSONObject(i);
                                    Gson gson = new Gson();
                                    NewPhotoRo newPhotoRo = gson
                                            .fromJson(jsonObj.toString(), NewPhotoRo.class);
                                    tempPhotoRoList.add(newPhotoRo);
                                }
                                // 最新相册渲染
                                Message msg = mHandler.obtainMessage(626024,
                                        tempPhotoRoList);
                                mHandler.sendMessage(msg);

                            } else {
                                String newSecret = Md5Util.getSign(newPhotojsonObject);
                                String responseSecret = newPhotojsonObject.getString("signature");
                                retMsg = "最新相册签名异常";
                                if (!newSecret.equals(responseSecret)) {
                                    Message msg = mHandler.obtainMessage(626002);
                                    mHandler.sendMessage(msg);
                                } else {
                                    retMsg = "最新相册状态码错误";
                                    Message msg = mHandler.obtainMessage(626008, retMsg);
                                    mHandler.sendMessage(msg);
                                }
                            }
                        } else {
                            retMsg = "最新相册响应数据为空";
                            Message msg = mHandler.obtainMessage(626003);
                            mHandler.sendMessage(msg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onHttpFail(VolleyError error) {
                    Message msg = mHandler.obtainMessage(626001);
                    mHandler.sendMessage(msg);
                }
            });
        } else {
            // Unlike the other loaders, missing network here shows a toast instead of posting a
            // code.
            Toast.makeText(mActivity, "获取最新相册异常", Toast.LENGTH_LONG).show();
        }

    }


    /**
     * Keeps the comment field passed through PreferencesHelper.stringFilter. When filtering
     * changes the text, the field is rewritten and the cursor moved to the end. The rewrite
     * re-enters onTextChanged, finds nothing left to filter, and stops.
     */
    public class EidtWather implements TextWatcher {
        private EditText editText;

        public EidtWather(EditText editText) {
            this.editText = editText;
        }

        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            try {
                String temp = editText.getText().toString();
                String te = PreferencesHelper.stringFilter(temp.toString());
                if (!temp.equals(te)) {
                    editText.setText(te);
                    editText.setSelection(te.length());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public void afterTextChanged(Editable edt) {

        }
    }//全局Context
    //从网络加载班级圈的动态
    private void loadClassDynamic(final int currentIndex) {
        // Marks a plain load; diggDynamic and the comment send set other values.
        operateFlag = "0";
        Cursor cursor = null;
        try {
            if (NetworkHelper.isNetworkAvailable(mActivity)) {
                //得到请求参数数据
                ClassDynamicInfoRo classGroupInfoRo = new ClassDynamicInfoRo();
                // Builds the request for one page of 20 posts for the user's class, using the page
                // number given by the caller.
                setDynamicDate(classGroupInfoRo, currentIndex);
                final String requestAddClassGroupMsg = Md5Util.organizeClassDynamicMainMsg(classGroupInfoRo);

                String add_class_group_main_url = "http://interface.app-host.example/mycen/interface3.0/dynamic";
                HttpUtils.loadJsonStringPost(indexFragmentContext, add_class_group_main_url, requestAddClassGroupMsg, "search", new HttpUtils.OnHttpListener() {
                    @Override
                    public <T> void onResponseJson(T response) {
                        try {
                            if (response != null && !"".equals(response)) {
                                jsonObject = JSONObject.fromObject(response);
                                String ret_code = jsonObject.getString("ret_code");
                                if ("0000".equals(ret_code)) {
                                    retMsg = jsonObject.getString("ret_msg");
                                    JSONObject jsonObjectDetail = jsonObject.getJSONObject("ret_data");
                                    // pageCount is refreshed from every page, so onScroll always
                                    // compares against the latest total.
                                    pageCount = jsonObjectDetail.getInt("pageCount");
                                    JSONArray myArrays = jsonObjectDetail.getJSONArray("data");
                                    if (myArrays != null && myArrays.size() > 0) {
                                        List<ClassDynamicShowInfo> list = new ArrayList<ClassDynamicShowInfo>();
                                        for (int i = 0; i < myArrays.size(); i++) {
                                            JSONObject jsonObj = myArrays.getJSONObject(i);
                                            Gson gson = new Gson();
                                            ClassDynamicShowInfo classDynamicMain = gson.fromJson(jsonObj.toString(), ClassDynamicShowInfo.class);

                                            // The type field is copied into video_pic_type for
                                            // each post before the list is stored and shown.
                                            String type = classDynamicMain.getType();
                                            classDynamicMain.setVideo_pic_type(type);
                                            list.add(classDynamicMain);
                                        }

                                        //往数据库插入数据
                                        insertClassDynamicInfo(list);
                                        // The posts were first saved to the database by
                                        // insertClassDynamicInfo; only then is the list posted for
                                        // case 626009 to merge.
                                        Message msg = mHandler.obtainMessage(626009, list);
                                        mHandler.sendMessage(msg);
                                    }  else {//分页请求不到数据，数据加载完成
                                        retMsg = "班级圈数据加载完毕";
                                        Message msg = mHandler.obtainMessage(111113);
                                        mHandler.sendMessage(msg);
                                    }
                                } else { //请求的数据返回异常
                                    String newSecret = Md5Util.getSign(jsonObject);
                                    String responseSecret = jsonObject.getString("signature");
                                    retMsg = "班级圈签名异常";
                                    if (!newSecret.equals(responseSecret)) {
                                        Message msg = mHandler.obtainMessage(626002);
                                        mHandler.sendMessage(msg);
                                    } else {  //状态码错误
                                        retMsg = "班级圈状态码错误";
                                        Message msg = mHandler.obtainMessage(626008, retMsg);
                                        mHandler.sendMessage(msg);
                                    }
                                }
                            } else { //网络请求数据返回异常
                                retMsg = "班级圈数据为空";
                                Message msg = mHandler.obtainMessage(626003);
                                mHandler.sendMessage(msg);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onHttpFail(VolleyError error) {
                        retMsg = "班级圈请求异常";
                        Message msg = mHandler.obtainMessage(626001);
                        mHandler.sendMessage(msg);
                    }
                });
            } else {
                // With no network, the failure code is posted at once, so the footer and the
                // refresh state are reset the same way as on a transport error.
                Message msg = mHandler.obtainMessage(626001);
                mHandler.sendMessage(msg);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
    /**
     * 加载本地数据库中的班级圈数据
     *
     * @param currentIndex 页码
     */
    public void loadLocalClassDynamic(final int currentIndex) {
        // Reads one page of 20 saved server posts on a new thread and attaches likes, replies and
        // attention names by tid before posting 626010. Page n starts at offset (n - 1) * 20, so
        // page 3 starts at row 40. An empty page posts 111113 and then 626010 with the empty list.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    int currentRecordPostion = (currentIndex - 1) * 20;
                    List<ClassDynamicShowInfo> tempDynamicMainList = new ArrayList<ClassDynamicShowInfo>();
                    tempDynamicMainList = getDynamicDbData(currentRecordPostion);
                    if (tempDynamicMainList != null && tempDynamicMainList.size() > 0) {
                        for (int i = 0; i < tempDynamicMainList.size(); i++) {
                            List<ClassDynamicDiggInfo> classDynamicDiggInfoList = new ArrayList<ClassDynamicDiggInfo>();
                            List<ClassDynamicReplyInfo> classDynamicReplyInfoList = new ArrayList<ClassDynamicReplyInfo>();
                            List<ClassDynamicAttentionInfo> classDynamicAttentionInfoList = new ArrayList<ClassDynamicAttentionInfo>();
                            int tid = tempDynamicMainList.get(i).getTid();

                            List<ClassDynamicDiggInfo> dynamicDiggList = getDynamicDiggDbData(tid);
                            tempDynamicMainList.get(i).setDigg(dynamicDiggList);

                            List<ClassDynamicReplyInfo> dynamicReplyList = getDynamicReplyDbData(tid);
                            tempDynamicMainList.get(i).setReply(dynamicReplyList);

                            List<ClassDynamicAttentionInfo> dynamicAttentionList = getDynamicAttentionDbData(tid);
                            tempDynamicMainList.get(i).setAttention(dynamicAttentionList);
                        }
                    } else {
                        Message msg = mHandler.obtainMessage(111113);
                        mHandler.sendMessage(msg);
                    }
                    Message msg = mHandler.obtainMessage(626010, tempDynamicMainList);
                    mHandler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
    //加载草稿箱中的班级圈数据
    private void loadCacheDynamicList() {

        // Reads the drafts on a new thread. For each draft, its DynamicPicsTemp rows build a
        // picture string with a trailing | after every entry; two local files a and b give a|b|.
        // Network pictures (netPicFlag 1) get the static host prefix. The thumbnail is the video
        // cover path, taken from the last row read, when present; otherwise it is the picture
        // string. The list goes to 626044 even when empty.
        new Thread(new Runnable() {
             @Override
            public void run() {
                Cursor tempFileCursor = null;
                try {
                    List<ClassDynamicShowInfo> tempDynamicMainList = new ArrayList<ClassDynamicShowInfo>();
                    //查找草稿表中的班级圈数据
                    tempDynamicMainList = getCacheDynamicData(0);
                    if (tempDynamicMainList != null && tempDynamicMainList.size() > 0){
                        for (int i = 0;i < tempDynamicMainList.size();i++)
                        {
                            String uid = tempDynamicMainList.get(i).getUid();
                            String tempFileSql = "SELECT * FROM DynamicPicsTemp where  uid = ? ";
                            String[] tempFileArgs = {""+ uid};
                            tempFileCursor = sqlitedb.rawQuery(tempFileSql,tempFileArgs);
                            String pics = "";
                            String videPicPath = "";
                            while (tempFileCursor.moveToNext())
                            {
                                videPicPath = tempFileCursor.getString(tempFileCursor.getColumnIndex("tempVideoPicPath"));
                                String netPicFlag = tempFileCursor.getString(tempFileCursor.getColumnIndex("netPicFlag"));
                                if ("1".equals(netPicFlag)){
                                     pics = pics + "http://static.app-host.example/" + tempFileCursor.getString(tempFileCursor.getColumnIndex("network_pic"))+"|";
                                }else {
                                    if (tempFileCursor.getString(tempFileCursor.getColumnIndex("original_pic")) != null && !"".equals(tempFileCursor.getString(tempFileCursor.getColumnIndex("original_pic")))) {
                                        pics = pics + tempFileCursor.getString(tempFileCursor.getColumnIndex("original_pic")) + "|";
                                    }
                                }
                            }
                            //对草稿箱中的没一条数据进行图片的插入
                            String newPicsPath = "";
                            if (pics != null && !"".equals(pics)){
                                newPicsPath = pics;
                            }
                            tempDynamicMainList.get(i).setTempVidePicPath(videPicPath);
                            tempDynamicMainList.get(i).setPicture(newPicsPath);
                            if (videPicPath != null && !"".equals(videPicPath)){
                                tempDynamicMainList.get(i).setPicture_thumb(videPicPath);
                            }else {
                                tempDynamicMainList.get(i).setPicture_thumb(newPicsPath);
                            }
                        }
                        Message msg = mHandler.obtainMessage(626044,tempDynamicMainList);
                        mHandler.sendMessage(msg);
                    }else {
                        Message msg = mHandler.obtainMessage(626044,tempDynamicMainList);
                        mHandler.sendMessage(msg);
                    }
                }catch (Exception e){
                            e.printStackTrace();
                }finally {
                    if (tempFileCursor != null){
                        tempFileCursor.close();
                    }
                }

            }
        }).start();
    }
    //得到班级圈关注的小孩的信息

    private List<ClassDynamicAttentionInfo> getDynamicAttentionDbData(int tid) {
        // Attention member names for one post. An error returns the names read up to that point.
        List<ClassDynamicAttentionInfo> dynamicAttentionList = new ArrayList<ClassDynamicAttentionInfo>();
        Cursor cursor = null;
        try {
            String sql = "SELECT * FROM ClassDynamicAttentionInfo where tid=?";
            String[] selectionArgs = {tid + ""};
            cursor = sqlitedb.rawQuery(sql, selectionArgs);
            while (cursor.moveToNext()) {
                ClassDynamicAttentionInfo attention = new ClassDynamicAttentionInfo();
                attention.setMember_name(cursor.getString(cursor.getColumnIndex("member_name")));
                dynamicAttentionList.add(attention);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return dynamicAttentionList;
    }

    private List<ClassDynamicReplyInfo> getDynamicReplyDbData(int tid) {
        List<ClassDynamicReplyInfo> dynamicReplyList = new ArrayList<ClassDynamicReplyInfo>();
        Cursor cursor = null;
        try {
            // Only the three newest replies are loaded, ordered by descending _id.
            String sql = "SELECT * FROM ClassDynamicReplyInfo where tid=? order by _id desc limit 0,3";
            String[] selectionArgs = {tid + ""};
            cursor = sqlitedb.rawQuery(sql, selectionArgs);
            while (cursor.moveToNext()) {
                ClassDynamicReplyInfo reply = new ClassDynamicReplyInfo();
                reply.setReply_name(cursor.getString(cursor.getColumnIndex("reply_name")));
                reply.setSend_name(cursor.getString(cursor.getColumnIndex("send_name")));
                reply.setReplay_message(cursor.getString(cursor.getColumnIndex("replay_message")));
                reply.setTid(tid);
                dynamicReplyList.add(reply);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return dynamicReplyList;
    }

    private List<ClassDynamicDiggInfo> getDynamicDiggDbData(int tid) {
        // Only the face of each stored like is read back; the other stored columns are ignored.
        List<ClassDynamicDiggInfo> dynamicDiggList = new ArrayList<ClassDynamicDiggInfo>();
        Cursor cursor = null;
        try {
            String sql = "SELECT * FROM ClassDynamicDiggInfo where tid=?";
            String[] selectionArgs = {tid + ""};
            cursor = sqlitedb.rawQuery(sql, selectionArgs);
            while (cursor.moveToNext()) {
                ClassDynamicDiggInfo digg = new ClassDynamicDiggInfo();
                digg.setFace(cursor.getString(cursor.getColumnIndex("face")));
                dynamicDiggList.add(digg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return dynamicDiggList;
    }

    private List<ClassDynamicShowInfo> getDynamicDbData(int currentRecordPostion) {
        List<ClassDynamicShowInfo> tempDynamicMainList = new ArrayList<ClassDynamicShowInfo>();
        Cursor cursor = null;
        try {
            // Selects only server posts: uid null and tid not empty, in the user's class, newest
            // dateline first, 20 rows from the given offset.
            String sql = "SELECT * FROM ClassDynamicShowInfo where  class_id = ? and uid is null and tid <>''  order by dateline desc limit ?,?";
            int iClassId = 0;
            if (mUser.getClassid() != null && !"".equals(mUser.getClassid())) {
                iClassId = Integer.parseInt(mUser.getClassid());
            }
            String[] selectionArgs = {iClassId + "", currentRecordPostion + "", 20 + ""};
            cursor = sqlitedb.rawQuery(sql, selectionArgs);
            while (cursor.moveToNext()) {
                ClassDynamicShowInfo dynamic = new ClassDynamicShowInfo();
                dynamic.setFace(cursor.getString(cursor.getColumnIndex("face")));
                dynamic.setDigg_count(cursor.getInt(cursor.getColumnIndex("digg_count")));
                dynamic.setLastpost(cursor.getString(cursor.getColumnIndex("lastposter")));
                dynamic.setTag(cursor.getString(cursor.getColumnIndex("tag")));
                dynamic.setIs_teacher(cursor.getInt(cursor.getColumnIndex("is_teacher")));
                dynamic.setSubject(cursor.getString(cursor.getColumnIndex("subject")));
                dynamic.setLastpost(cursor.getString(cursor.getColumnIndex("lastpost")));
                dynamic.setDateline(cursor.getString(cursor.getColumnIndex("dateline")));
                dynamic.setMessage(cursor.getString(cursor.getColumnIndex("message")));
                dynamic.setPicture(cursor.getString(cursor.getColumnIndex("picture")));
                dynamic.setAuthor(cursor.getString(cursor.getColumnIndex("author")));
                dynamic.setViews(cursor.getInt(cursor.getColumnIndex("views")));
                dynamic.setAuthorid(cursor.getInt(cursor.getColumnIndex("authorid")));
                dynamic.setPicture_thumb(cursor.getString(cursor.getColumnIndex("picture_thumb")));
                dynamic.setReplies(cursor.getInt(cursor.getColumnIndex("replies")));
                dynamic.setName(cursor.getString(cursor.getColumnIndex("name")));
                dynamic.setAlbums_id(cursor.getInt(cursor.getColumnIndex("albums_id")));
                dynamic.setTid(cursor.getInt(cursor.getColumnIndex("tid")));
                dynamic.setAlbum_name(cursor.getString(cursor.getColumnIndex("album_name")));
                dynamic.setHave_digg(cursor.getInt(cursor.getColumnIndex("have_digg")));
                tempDynamicMainList.add(dynamic);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return tempDynamicMainList;
    }

	// 从缓存中取数据
	private List<ClassDynamicShowInfo> getCacheDynamicData(int currentRecordPostion) {
		// Selects drafts: a uid is set, flag is 0, the row belongs to this user, type is 0 or 1,
		// and no tid exists yet. The user filter is filled only when the class id is present, so
		// an empty class id leaves an empty user filter.
		Cursor cursor = null;
		List<ClassDynamicShowInfo> tempDynamicMainList = new ArrayList<ClassDynamicShowInfo>();
		try {
			String sql = "SELECT * FROM ClassDynamicShowInfo where  class_id = ? and uid<>'' and flag='0' and userid =? and type in ('0','1') and tid is null order by dateline desc limit ?,?";
			int iClassId = 0;
			String userid = "";
			if (mUser.getClassid() != null && !"".equals(mUser.getClassid())) {
				iClassId = Integer.parseInt(mUser.getClassid());
				userid = mUser.getUserid();
			}
			String[] selectionArgs = { iClassId + "", userid, currentRecordPostion + "", "20" };
			cursor = sqlitedb.rawQuery(sql, selectionArgs);
			while (cursor.moveToNext()) {
				ClassDynamicShowInfo dynamic = new ClassDynamicShowInfo();
				dynamic.setUid(cursor.getString(cursor.getColumnIndex("uid")));
				dynamic.setFace(cursor.getString(cursor.getColumnIndex("face")));
				dynamic.setDigg_count(cursor.getInt(cursor.getColumnIndex("digg_count")));
				dynamic.setLastpost(cursor.getString(cursor.getColumnIndex("lastposter")));
				dynamic.setTag(cursor.getString(cursor.getColumnIndex("tag")));
				dynamic.setIs_teacher(cursor.getInt(cursor.getColumnIndex("is_teacher")));
				dynamic.setSubject(cursor.getString(cursor.getColumnIndex("subject")));
				dynamic.setLastpost(cursor.getString(cursor.getColumnIndex("lastpost")));
				dynamic.setDateline(cursor.getString(cursor.getColumnIndex("dateline")));
				dynamic.setMessage(cursor.getString(cursor.getColumnIndex("message")));
				dynamic.setPicture(cursor.getString(cursor.getColumnIndex("picture")));
				dynamic.setAuthor(cursor.getString(cursor.getColumnIndex("author")));
				dynamic.setViews(cursor.getInt(cursor.getColumnIndex("views")));
				dynamic.setAuthorid(cursor.getInt(cursor.getColumnIndex("authorid")));
				dynamic.setPicture_thumb(cursor.getString(cursor.getColumnIndex("picture_thumb")));
				dynamic.setReplies(cursor.getInt(cursor.getColumnIndex("replies")));
				dynamic.setName(cursor.getString(cursor.getColumnIndex("name")));
				dynamic.setVideo_pic_type(cursor.getString(cursor.getColumnIndex("video_pic_type")));
				dynamic.setAlbums_id(cursor.getInt(cursor.getColumnIndex("albums_id")));
				dynamic.setTid(cursor.getInt(cursor.getColumnIndex("tid")));
				dynamic.setAlbum_name(cursor.getString(cursor.getColumnIndex("album_name")));
				dynamic.setHave_digg(cursor.getInt(cursor.getColumnIndex("have_digg")));
				tempDynamicMainList.add(dynamic);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return tempDynamicMainList;
	}

	// 构造请求服务器的数据对象
	public void setDynamicDate(ClassDynamicInfoRo classGroupInfoRo, int currentIndex) {
		// Request for page currentIndex, 20 posts per page, for this user and class with
		// is_teacher set to 0. A non-numeric class id throws before any field is set.
		try {
			int iClassid = 0;
			if (mUser.getClassid() != null && !"".equals(mUser.getClassid())) {
				iClassid = Integer.parseInt(mUser.getClassid());
			}
			classGroupInfoRo.setUserid(userId);
			classGroupInfoRo.setIs_teacher(0);
			classGroupInfoRo.setClass_id(iClassid);
			classGroupInfoRo.setPage(currentIndex);
			classGroupInfoRo.setPageSize(20);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 获取顶部天气信息
	public void loadWeather() {
		boolean isNet = NetworkHelper.isNetworkAvailable(mActivity);
		if (isNet) {
			// The weather request carries only the class id.
			String requestWeatherMsg = Md5Util.organizeWeatherMsg(mUser.getClassid());
			HttpUtils.loadJsonStringPost(indexFragmentContext,
					"http://interface.service.example/mycen/interface3.0/weather", requestWeatherMsg, "weather",
					new HttpUtils.OnHttpListener() {
						@Override
						public <T> void onResponseJson(T response) {
							try {
								Message msg;
								Gson gson;
								if (response != null && !"".equals(response)) {
									JSONObject jsonObject = JSONObject.fromObject(response);
									String ret_code = jsonObject.getString("ret_code");
									if ("0000".equals(ret_code)) {
										gson = new Gson();
										// The whole response is mapped onto WeatherMsg and kept in
										// weatheMsg, which both case 626000 and the top background
										// click read.
										weatheMsg = gson.fromJson(jsonObject.toString(), WeatherMsg.class);
										msg = mHandler.obtainMessage(626000);
										mHandler.sendMessage(msg);
									} else {
										String newSecret = Md5Util.getSign(jsonObject);
										String responseSecret = jsonObject.getString("signature");
										retMsg = "天气信息签名异常";
										if (!newSecret.equals(responseSecret)) {
											msg = mHandler.obtainMessage(626002);
											mHandler.sendMessage(msg);
										} else {
											retMsg = "天气信息状态码错误";
											retMsg = jsonObject.getString("ret_msg");
											msg = mHandler.obtainMessage(626008, retMsg);
											mHandler.sendMessage(msg);
										}
									}
								} else {
									retMsg = "天气信息报文为空";
									msg = mHandler.obtainMessage(626003);
									mHandler.sendMessage(msg);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onHttpFail(VolleyError error) {
							Message msg = mHandler.obtainMessage(626001);
							mHandler.sendMessage(msg);
						}
					});
		} else {
			Toast.makeText(mActivity, mActivity.getResources().getString(R.string.no_connect_net), Toast.LENGTH_LONG)
					.show();
		}
	}

	/**
	 * The attendance answer is kept in todayCheckJsonObject for case 626027 and onActivityResult.
	 * A non-success code with a matching signature posts 626008 without a message object, so only
	 * the progress is hidden.
	 */
	public void loadTodayCheck() {
		boolean isNet = NetworkHelper.isNetworkAvailable(mActivity);
		if (isNet) {
			ClassDynamicInfoRo classGroupInfoRo = new ClassDynamicInfoRo();
			setTodayCheckDate(classGroupInfoRo);
			String requestTodayCheckMsg = Md5Util.organizeClassTodayCheckMsg(classGroupInfoRo);
			HttpUtils.loadJsonStringPost(indexFragmentContext,
					"http://interface.service.example/mycen/interface3.0/calendar", requestTodayCheckMsg,
					"getAttenceByStudentId", new HttpUtils.OnHttpListener() {
						@Override
						public <T> void onResponseJson(T response) {
							try {
								Message msg;
								if (response != null && !"".equals(response)) {
									todayCheckJsonObject = JSONObject.fromObject(response);
									String ret_code = todayCheckJsonObject.getString("ret_code");
									if ("0000".equals(ret_code)) {
										retMsg = todayCheckJsonObject.getString("ret_msg");
										msg = mHandler.obtainMessage(626027);
										mHandler.sendMessage(msg);
									} else {
										String newSecret = Md5Util.getSign(todayCheckJsonObject);
										String responseSecret = todayCheckJsonObject.getString("signature");
										retMsg = "考勤签名异常";
										if (!newSecret.equals(responseSecret)) {
											msg = mHandler.obtainMessage(626002);
											mHandler.sendMessage(msg);
										} else {
											retMsg = "考勤状态码错误";
											retMsg = todayCheckJsonObject.getString("ret_msg");
											msg = mHandler.obtainMessage(626008);
											mHandler.sendMessage(msg);
										}
									}
								} else {
									retMsg = "考勤响应数据为空";
									msg = mHandler.obtainMessage(626003);
									mHandler.sendMessage(msg);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onHttpFail(VolleyError error) {
							Message msg;
							retMsg = "考勤响应异常";
							msg = mHandler.obtainMessage(626001);
							mHandler.sendMessage(msg);
						}
					});
		}
	}

	private void setTodayCheckDate(ClassDynamicInfoRo classGroupInfoRo) {
		try {
			// The attendance request carries only the user id.
			classGroupInfoRo.setUserid(userId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// ---------------处理push消息开始---------------------
	// 处理消息显示逻辑
	public void controlPushMessage() {
		// Runs on the calling thread against the local database. The first joined PushInfo row of
		// the user supplies sender, name, face, flag and date; with no ORDER BY, SQLite decides
		// which row comes first. A second query counts all the user's PushInfo rows. The result
		// goes to 626004 whenever the header text view exists, because a count is never negative.
		Cursor cursor = null;
		Cursor cursor1 = null;
		try {
			String sql = "SELECT b.sender,b.name,b.face,a.eachData,a.date,a.mdFlag from PushInfo a,pushuserinfo b where a.sender=b.sender and a.userId=?";
			String[] selectionArgs = { mUser.getUserid() };
			cursor = sqlitedb.rawQuery(sql, selectionArgs);
			PushInfoRo pushInfoRo = new PushInfoRo();
			if (cursor != null && cursor.moveToNext()) {
				pushInfoRo.setDate(cursor.getString(cursor.getColumnIndex("date")));
				pushInfoRo.setEachData(cursor.getString(cursor.getColumnIndex("eachData")));
				pushInfoRo.setFacePath(cursor.getString(cursor.getColumnIndex("face")));
				pushInfoRo.setMdFlag(cursor.getString(cursor.getColumnIndex("mdFlag")));
				pushInfoRo.setSender(cursor.getString(cursor.getColumnIndex("sender")));
				pushInfoRo.setSenderName(cursor.getString(cursor.getColumnIndex("name")));
			}
			sql = "SELECT count(*) FROM PushInfo where userId=?";
			cursor1 = sqlitedb.rawQuery(sql, selectionArgs);
			int iCount = 0;
			while (cursor1 != null && cursor1.moveToNext()) {
				iCount = cursor1.getInt(0);
			}
			pushInfoRo.setCount(iCount);
			if (push_info_attention_tv != null && iCount > -1) {
				Message msg = mHandler.obtainMessage(626004, pushInfoRo);
				mHandler.sendMessage(msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (cursor1 != null) {
				cursor1.close();
			}
		}
	}

	// 动画显示主界面
	private void sideshow() {
		// Slides the main panel by rate times the screen width: right when closed, back left when
		// open. A TranslateAnimation only moves the drawing, so onAnimationEnd lays the view out
		// at its final position, clears the animation and flips showFlag. For example, a 1080 px
		// width gives an 864 px offset, so the panel is laid out from 864 to 1944.
		try {
			Animation animation = null;
			if (showFlag) {
				animation = new TranslateAnimation(0, -sScreenSize[0] * rate, 0, 0);
			} else {
				animation = new TranslateAnimation(0, sScreenSize[0] * rate, 0, 0);
			}
			animation.setFillAfter(true);
			animation.setDuration(300);
			// 添加监听
			animation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					if (!showFlag) {
						rela_index_main.layout((int) (sScreenSize[0] * rate), 0,
								(int) (sScreenSize[0] * rate + sScreenSize[0]), sScreenSize[1]);
					} else {
						rela_index_main.layout(0, 0, sScreenSize[0], sScreenSize[1]);
					}
					rela_index_main.clearAnimation();
					showFlag = showFlag ? false : true;
				}
			});
			rela_index_main.startAnimation(animation);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void showClassDynamicInfo() {
		// Creates the adapter once, with localDynamicMainList and this fragment as the like and
		// comment listener. Later calls hand the same list back and notify. Any open progress
		// dialog is stopped first.
		try {
			ProgressDialogUtil.stopProgressBar();
			if (classCircleListAdapter == null) {
				classCircleListAdapter = new ClassDynamicListAdapter(mActivity, localDynamicMainList);
				classCircleListAdapter.setPlListener(this);
				classCircleListView.setAdapter(classCircleListAdapter);
			} else {
				classCircleListAdapter.setClassCircleDynInfoList(localDynamicMainList);
				classCircleListAdapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void insertClassDynamicInfo(List<ClassDynamicShowInfo> list) {
		// Replaces stored posts by tid. The post and its attention, reply and like rows are
		// deleted first, then reinserted from the parsed object, with every child row stamped with
		// the post's tid. No transaction wraps this, so an exception stops the loop, leaving the
		// earlier posts written.
		try {
			if (list != null && list.size() > 0) {
				for (int i = 0; i < list.size(); i++) {
					sqlitedb.delete("ClassDynamicAttentionInfo", "tid = ?", new String[] { list.get(i).getTid() + "" });
					sqlitedb.delete("ClassDynamicReplyInfo", "tid = ?", new String[] { list.get(i).getTid() + "" });
					sqlitedb.delete("ClassDynamicDiggInfo", "tid = ?", new String[] { list.get(i).getTid() + "" });
					sqlitedb.delete("ClassDynamicShowInfo", "tid = ?", new String[] { list.get(i).getTid() + "" });
					ClassDynamicShowInfo info = list.get(i);
					ContentValues cv = new ContentValues();
					createContentValues(cv, info);
					sqlitedb.insert("ClassDynamicShowInfo", null, cv);
					if (info.getDigg() != null) {
						for (ClassDynamicDiggInfo digg : info.getDigg()) {
							ContentValues diggCv = new ContentValues();
							createContentDiggValues(diggCv, digg);
							diggCv.put("tid", info.getTid());
							sqlitedb.insert("ClassDynamicDiggInfo", null, diggCv);
						}
					}
					if (info.getReply() != null) {
						for (ClassDynamicReplyInfo reply : info.getReply()) {
							ContentValues replyCv = new ContentValues();
							createContentReplyValues(replyCv, reply);
							replyCv.put("tid", info.getTid());
							sqlitedb.insert("ClassDynamicReplyInfo", null, replyCv);
						}
					}
					if (info.getAttention() != null) {
						for (ClassDynamicAttentionInfo attention : info.getAttention()) {
							ContentValues attentionCv = new ContentValues();
							createContentAttentionValues(attentionCv, attention);
							attentionCv.put("tid", info.getTid());
							sqlitedb.insert("ClassDynamicAttentionInfo", null, attentionCv);
						}
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The child's own tid is written here; insertClassDynamicInfo then overwrites it with the
	 * post's tid.
	 */
	private void createContentAttentionValues(ContentValues dynamicAttentionCv,
			ClassDynamicAttentionInfo classDynamicAttentionInfo) {
		try {
			if (classDynamicAttentionInfo != null) {
				dynamicAttentionCv.put("member_name", classDynamicAttentionInfo.getMember_name());
				dynamicAttentionCv.put("tid", classDynamicAttentionInfo.getTid());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Maps one reply onto its columns, including send_id. Its tid is overwritten by the caller
	 * with the post's tid.
	 */
	private void createContentReplyValues(ContentValues dynamicReplyCv, ClassDynamicReplyInfo classDynamicReplyInfo) {
		try {
			if (classDynamicReplyInfo != null) {
				dynamicReplyCv.put("replay_message", classDynamicReplyInfo.getReplay_message());
				dynamicReplyCv.put("reply_name", classDynamicReplyInfo.getReply_name());
				dynamicReplyCv.put("send_name", classDynamicReplyInfo.getSend_name());
				dynamicReplyCv.put("tid", classDynamicReplyInfo.getTid());
				dynamicReplyCv.put("send_id", classDynamicReplyInfo.getSend_id());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Maps one like onto its columns; the caller again overwrites the tid with the post's.
	 */
	private void createContentDiggValues(ContentValues dynamicDiggCv, ClassDynamicDiggInfo digg) {
		try {
			if (digg != null) {
				dynamicDiggCv.put("face", digg.getFace());
				dynamicDiggCv.put("name", digg.getName());
				dynamicDiggCv.put("userid", digg.getUserid());
				dynamicDiggCv.put("is_teacher", digg.getIs_teacher());
				dynamicDiggCv.put("tid", digg.getTid());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}




/**
 * Column mapping for one post. uid and flag are not written here, and the mapping skips a null
 * info.
 */
private void createContentValues(ContentValues cv, ClassDynamicShowInfo info){
		if(null != info){
			try {
				cv.put("face", info.getFace());
				cv.put("digg_count", info.getDigg_count());
				cv.put("lastposter", info.getLastposter());
				cv.put("tag", info.getTag());
				cv.put("is_teacher", info.getIs_teacher());
				cv.put("subject", info.getSubject());
				cv.put("lastpost", info.getLastpost());
				cv.put("dateline", info.getDateline());
				cv.put("message", info.getMessage());
				cv.put("picture", info.getPicture());
				cv.put("author", info.getAuthor());
				cv.put("views", info.getViews());
				cv.put("authorid", info.getAuthorid());
				cv.put("picture_thumb", info.getPicture_thumb());
				cv.put("replies", info.getReplies());		
				cv.put("type", info.getType());
				cv.put("class_id", info.getClass_id());
				cv.put("name", info.getName());
				cv.put("albums_id", info.getAlbums_id());
				cv.put("tid", info.getTid());
				cv.put("album_name", info.getAlbum_name());
				cv.put("have_digg", info.getHave_digg());
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
	}


/** 
 * 班级圈的评论点赞
  */
	public void onItemDzClickEvent(View v, ClassDynamicInfoRo classGroupInfoRo,String flag) {
		// Like entry point that does not update currentPlPosition, so the post changed is the one
		// stored by the last adapter callback. Flags other than 0 only show the already-liked
		// toast.
		try {
			if("0".equals(flag)){
				diggDynamic(classGroupInfoRo);
			}else{
				Toast.makeText(mActivity, "已经点赞过，不需要重复点赞", Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 点赞
	 * @param classGroupInfoRo
	 */
	public void diggDynamic(ClassDynamicInfoRo classGroupInfoRo) {
		 
		
		// Likes are shown before they are confirmed. The count is raised and a like with the
		// user's face goes to the front of the post's like list, the adapter is refreshed, and
		// only then is the request sent. A failed request posts 626001 and leaves the raised count
		// in place.
		operateFlag = "2";
			
		try {
			String path =mUser.getFace();
			ClassDynamicDiggInfo digg = new ClassDynamicDiggInfo(); 
			digg.setUserid(mUser.getUserid());
			digg.setFace(path);
			ClassDynamicShowInfo tempDynamic = localDynamicMainList.get(currentPlPosition);
			if(null != tempDynamic){
				int tempDigg = tempDynamic.getDigg_count()+1;
				tempDynamic.setDigg_count(tempDigg);
				tempDynamic.getDigg().add(0, digg);
				if(null == classCircleListAdapter){
					classCircleListAdapter = new ClassDynamicListAdapter(mActivity,localDynamicMainList);
					classCircleListAdapter .setPlListener(this);
					classCircleListView.setAdapter(classCircleListAdapter);
				}
				else{
					classCircleListAdapter.notifyDataSetChanged();
				}
				
				if (NetworkHelper.isNetworkAvailable(mActivity)) { //有网络连接
					String requestAddClassGroupMsg = Md5Util.organizeDiggClassDynamicMsg(classGroupInfoRo);
				
					HttpUtils.loadJsonStringPost(indexFragmentContext, "http://interface.example/mycen/interface3.0/dynamic", requestAddClassGroupMsg, "digg", 
							new HttpUtils.OnHttpListener() {
						
						@Override
						public <T> void onResponseJson(T t) {

							final  T  response = t;
							// The response is parsed on a separate thread; only an empty body
							// posts to the handler, and a success changes nothing further.
							new Thread(new Runnable() {
							
								public void run() {
									try {
										if(response != null && !"".equals(response)){
											
											JSONObject jsonObject = JSONObject.fromObject(response);
											String ret_code = jsonObject.getString("ret_code");
											if("0000".equals(ret_code)){
												String ret_msg = jsonObject.getString("ret_msg");
												
												
											}
										}else{
											retMsg = "班级圈数据为空";
											Message msg = mHandler.obtainMessage(626003);
											mHandler.sendMessage(msg);
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}).start();
						
			
						}
						
						@Override
						public void onHttpFail(VolleyError error) {
							
							retMsg = "班级圈请求异常";
							Message msg = mHandler.obtainMessage(626001);
							mHandler.sendMessage(msg);
						}
					});
					
					
				}else{ //无网络连接
					
					Toast.makeText(mActivity, mActivity.getResources().getString(R.string.no_connect_net), Toast.LENGTH_LONG).show();
					
				}
				
			}
			
			

		} catch (Exception e) {
			e.printStackTrace();
		}
	}


@Override
public void onItemPlClickEvent(String flag, int currentPostion, ClassDynamicInfoRo classGroupInfoRo) {
	try {
		// Opens the comment dialog, sized to the screen width and to the current height of
		// bottomLay. Flag, position and request object are stored for the send click. In reply
		// mode the hint shows the user's name and the author being answered.
		mDialog.show();
		int thumbnailWidth = UIUtil.getScreenWidth(mActivity);
		bottomLayHeight = bottomLay.getHeight();
		openLayoutPl.getLayoutParams().width = thumbnailWidth;
		openLayoutPl.getLayoutParams().height = bottomLayHeight;
		plFlag = flag;
		currentPlPosition = currentPostion;
		classGroupInfoPlRo = classGroupInfoRo; 
		if ("1".equals(flag)) { //回复评论
			String replyAuthor = mUser.getUname()+"回复:"+classGroupInfoRo.getReply_name();
			plAddTv.setHint(replyAuthor);
		} else {
			plAddTv.setHint("评论");
		}
	} catch (Exception e) {
		e.printStackTrace();
	}
	
}


public void replyDynamic(ClassDynamicReplyInfo reply) {
	try {
		// Online only: the reply goes to the front of the post's reply list and replies is raised
		// before the request is sent. Offline, nothing changes and a network-error toast is shown.
		if (NetworkHelper.isNetworkAvailable(mActivity)) { //有网络连接
			
			//显示评论
			ClassDynamicShowInfo tempDynamic = localDynamicMainList.get(currentPlPosition);
			if(null != tempDynamic){	
					int iplBtCount = tempDynamic.getReplies()+1;
					tempDynamic.setReplies(iplBtCount);
					tempDynamic.getReply().add(0, reply);
					
					if(null == classCircleListAdapter){
						classCircleListAdapter = new ClassDynamicListAdapter(mActivity,localDynamicMainList);
						classCircleListAdapter .setPlListener(this);
						classCircleListView.setAdapter(classCircleListAdapter);
					}
					else{
						classCircleListAdapter.notifyDataSetChanged();
					}
	
			
			// The request is built from classGroupInfoPlRo and plFlag, the values
			// onItemPlClickEvent stored and the send click completed with the message.
			String requestAddClassGroupMsg = Md5Util.organizeReplyClassDynamicMsg(classGroupInfoPlRo, plFlag);
			
			HttpUtils.loadJsonStringPost(indexFragmentContext, "http://interface.example/mycen/interface3.0/dynamic", requestAddClassGroupMsg,"comment",
						new HttpUtils.OnHttpListener() {
					
					@Override
					public <T> void onResponseJson(T t) {
	
						final  T  response = t;
						new Thread(new Runnable() {
						
							public void run() {
								try {
									if(response != null && !"".equals(response)){
										
										JSONObject jsonObject = JSONObject.fromObject(response);
										String ret_code = jsonObject.getString("ret_code");
										if("0000".equals(ret_code)){
											String ret_msg = jsonObject.getString("ret_msg");
											
											
										}
									}else{
										retMsg = "班级圈数据为空";
										Message msg = mHandler.obtainMessage(626003);
										mHandler.sendMessage(msg);
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}).start();
						
			
					}
					
					@Override
					public void onHttpFail(VolleyError error) {
						Message msg = mHandler.obtainMessage(626001);
						mHandler.sendMessage(msg);
					}
				});
			}
			
		}else{
		
			Toast.makeText(mActivity, getResources().getString(R.string.net_error), Toast.LENGTH_LONG).show();
		
		}
		
	} catch (Exception e) {
		e.printStackTrace();
	}
	
}

protected void getLocalGrowBookData(){
		//从本地拿数据
		ArrayList<OrganizationGroupAlbum> albumList = (ArrayList<OrganizationGroupAlbum>)(DbLoadDataUtil.getBabyOrganizationGroupAlbum(mActivity,mUser.getBaby_id(), mUser.getSchoolid()));
		mHandler.sendMessage(mHandler.obtainMessage(1001, albumList));

	
	}


/** 
* 开启文件上传，每60秒检查一次
*/
private void testSetUploadFileServie(){
		// Starts or restarts the upload loop. The handler and the runnable are built on the first
		// call; then any pending run is removed and a single run is scheduled 60 s later, so
		// repeated calls keep one timer. Each run, while online, sends the oldest queued post to
		// the upload service, or posts 626072 when there is none, and then reschedules itself 60 s
		// later whatever the network state.
		try {
			if(timerHandler == null){
				timerHandler = new Handler();
			}
			if(runnable == null){
				if(timerHandler != null){
					
					runnable = new Runnable() {
						
						@Override
						public void run() {
							ClassDynamicInfoRo ro = organizeData();
							if (NetworkHelper.isNetworkAvailable(mActivity)) {
								if(null != ro){
									// The service is addressed by action name. The post travels as
									// a Serializable extra together with flag "1".
									Intent startServiceIntent = new Intent("com.talsarel.personreadbean.service.UploadFileMoreIntentService");
									Bundle bundle = new Bundle();
									bundle.putSerializable("uploadObj", ro);
									bundle.putString("flag", "1");
									startServiceIntent.putExtras(bundle);
									mActivity.startService(startServiceIntent);
								}else{
									Message msg = mHandler.obtainMessage(626072);
									mHandler.sendMessage(msg);
								}
							}
							
							 // 60秒 
							timerHandler.postDelayed(this, 60000);
						}
						
					};
				}
			}
			// 60秒 
			timerHandler.removeCallbacks(runnable);
			timerHandler.postDelayed(runnable, 60000);
		} catch (Exception e) {
	e.printStackTrace();
	}
}

/** 
* 组织要上传的数据至服务器
* @return 待上传的动态，没有时返回null
*/
private ClassDynamicInfoRo organizeData(){
	// Reads the single oldest post with a uid for this user and class, fills in its attention
	// members from ClassDynamicAttentionInfo by uid, and returns it. A stored visual_type of 0 is
	// sent as 2. With no matching row, get(0) throws inside the try and null is returned, which
	// the timer treats as nothing to upload.
	Cursor cursor = null;
	Cursor attentionCursor = null;
	ClassDynamicInfoRo ro = null;
		try {
			List<ClassDynamicInfoRo> parmsList = new ArrayList<ClassDynamicInfoRo>();
			
			//先从数据库获取有未上传文件的动态
			String sql = "SELECT * FROM ClassDynamicShowInfo where  class_id = ? and uid <>'' and "+
					"userid= ?  order by dateline asc limit 0,1 ";
			if(null == mUser){
			    mUser = UserUtil.getmUser();
			}
			String classId = mUser.getClassid();
			String[] selectionArgs = {classId+"",mUser.getUserid()};
			cursor = sqlitedb.rawQuery(sql,selectionArgs);
			while(cursor.moveToNext()){
				//获取的上传文件对象
				ClassDynamicInfoRo dynamic = new ClassDynamicInfoRo();
				dynamic.setUid(cursor.getString(cursor.getColumnIndex("uid")));
				dynamic.setIs_teacher(cursor.getInt(cursor.getColumnIndex("is_teacher")));
				dynamic.setTag(cursor.getString(cursor.getColumnIndex("tag")));
				dynamic.setSubject(cursor.getString(cursor.getColumnIndex("subject")));
				dynamic.setAuthorid(cursor.getInt(cursor.getColumnIndex("authorid")));
				dynamic.setAuthor(cursor.getString(cursor.getColumnIndex("author")));
				dynamic.setClass_id(cursor.getInt(cursor.getColumnIndex("class_id")));
				dynamic.setMessage(cursor.getString(cursor.getColumnIndex("message")));
				dynamic.setAlbum_id(cursor.getInt(cursor.getColumnIndex("albums_id")));
				dynamic.setType(cursor.getString(cursor.getColumnIndex("type")));
				dynamic.setVideoFlag(cursor.getString(cursor.getColumnIndex("videoFlag")));
				dynamic.setType(cursor.getString(cursor.getColumnIndex("type")));
				int visual_type = cursor.getInt(cursor.getColumnIndex("visual_type"));
				
				if(visual_type == 0){
					visual_type = 2;
				}
				dynamic.setVisual_type(visual_type);
				
				parmsList.add(dynamic);
			}
			
			if(parmsList != null){
				for (int i = 0; i < parmsList.size(); i++) {
					String uid = parmsList.get(i).getUid();
					String attentionSql = "SELECT * FROM ClassDynamicAttentionInfo where uid=?";
					String[] parmAttentionSql = {uid+""};
					attentionCursor = sqlitedb.rawQuery(attentionSql,parmAttentionSql);
					
					List<Map<String, String>> member_ids = new ArrayList<Map<String, String>>();
					while(attentionCursor.moveToNext()){
						Map<String, String> member = new HashMap<String, String>();
						member.put("member_id", attentionCursor.getString(attentionCursor.getColumnIndex("member_id")));
						member.put("is_teacher", attentionCursor.getString(attentionCursor.getColumnIndex("is_teacher")));
						member.put("member_name", attentionCursor.getString(attentionCursor.getColumnIndex("member_name")));
						member_ids.add(member);
					}
					parmsList.get(i).setMember_ids(member_ids);
				}
				ro = parmsList.get(0);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			if(cursor != null ){
				cursor.close();
			}
			if(attentionCursor != null ){
				attentionCursor.close();
			}
		}
		
		return ro;
}

/** 
* 通知窗口
*/
private void callTeacherTelPopuWindows(){
	// The teacher list is shown at the bottom of the side panel's main view.
	if(customAskForLeaveBoard == null){
		customAskForLeaveBoard = new CustomAskForLeaveBoard(mActivity,mUser.getTeacher_datas());
		
		}
		customAskForLeaveBoard.showAtLocation((LinearLayout) left_layout.findViewById(R.id.main), Gravity.BOTTOM, 0, 0);
	
}

/** 
* 拨打老师电话的确认弹出框
*/
private void callTeacherTelDialog(){
			// Confirmation dialog with the teacher's name and phone. The call button fires
			// ACTION_CALL, which the platform allows only with the call-phone permission.
			AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
			builder.setTitle(mUser.getTeacher_name()+"老师:"+mUser.getTeacher_tel())
			.setMessage("是否确认拨打")
			.setPositiveButton("拨打", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog,int which) {
			 	Intent intent = new Intent(Intent.ACTION_CALL,  
			 	         Uri.parse("tel:" + mUser.getTeacher_tel()));  
			 			startActivity(intent); 
			}
			
			})
			.setNegativeButton("取消",new android.content.DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
			}
			 
			}).create();
			builder.create().show();
	}

@Override
public void onItemDzClickEvent(String flag, int currentPostion,
		ClassDynamicInfoRo classMember) {
	 // Adapter like callback: stores the post index first, then likes only when flag is 0; any
	 // other flag means the post is already liked.
	 currentPlPosition = currentPostion ;
	 
	if("0".equals(flag)){
		diggDynamic(classMember);
	}else{
		Toast.makeText(mActivity, "已经点赞过，不需要重复点赞", Toast.LENGTH_LONG).show();
	}
	
}

public List<ClassDynamicShowInfo> getLocalDynamicMainList() {
	return localDynamicMainList;
}

public void setLocalDynamicMainList(List<ClassDynamicShowInfo> localDynamicMainList) {
	this.localDynamicMainList = localDynamicMainList;
}
public void loadPmWeather(){
	
		// Sends class id, mid and the mobile number saved under key 0 of FILE_LOGIN. Result 0 with
		// a data object stores true for CHECK_DEVICE_PM25 in the school's preferences, and result
		// 0 without data stores false. Other results and failures leave the stored value
		// unchanged.
		if(NetworkHelper.isNetworkAvailable(mActivity)){
			org.json.JSONObject jsonObjectPM = new org.json.JSONObject();
			try {
				jsonObjectPM.put("class_id", UserUtil.getmUser().getClassid());
				jsonObjectPM.put("mid", UserUtil.getmUser().getMid());
				jsonObjectPM.put("mobile", mActivity.getSharedPreferences("FILE_LOGIN", Context.MODE_PRIVATE).getString("0", ""));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			HttpUtils.loadJson2Post(
					mActivity,
					urlString,
					jsonObjectPM,
					new HttpUtils.OnHttpListener() {

						@Override
						public <T> void onResponseJson(T t) {

							final T response = t;
							if (null != response) {
								org.json.JSONObject jsonObjectPM =  (org.json.JSONObject) response;
								String result = jsonObjectPM.optString("result");
								try {
									if ("0".equals(result)) {
										org.json.JSONObject upLoaddata = null;
										try {
											upLoaddata = jsonObjectPM.getJSONObject("data");
										} catch (JSONException e1) {
											e1.printStackTrace();
										}
										if (null != upLoaddata) {
											mActivity.getSharedPreferences(UserUtil.getmUser().getSchoolid(), 0).edit().putBoolean("CHECK_DEVICE_PM25", true).commit();
										} else {
											mActivity.getSharedPreferences(UserUtil.getmUser().getSchoolid(), 0).edit().putBoolean("CHECK_DEVICE_PM25", false).commit();
										}

									} 
								} catch (JsonSyntaxException e) {
									e.printStackTrace();
								}
							}
						}

						@Override
						public void onHttpFail(VolleyError error) {
						}
					});

		}
	
}//open dynamic pop window

    /**
     * 弹出开启动态pop窗口
     *
     * @param parent
     */
    private void showWindow(View parent) {
        // Full-screen chooser popup, built once. The empty BitmapDrawable background lets a touch
        // outside dismiss it; the popup is shown at bottom gravity, offset by half the screen in
        // each direction.
        if (popupWindow == null) {
            View popView = LayoutInflater.from(mActivity).inflate(R.layout.open_dynamic, null);
            btn_video = (Button) popView.findViewById(R.id.btn_video);
            btn_baby_photo = (Button) popView.findViewById(R.id.btn_baby_photo);
            btn_baby_album = (Button) popView.findViewById(R.id.btn_baby_album);

            btn_video.setOnClickListener(new MyOnclickListener());
            btn_baby_photo.setOnClickListener(new MyOnclickListener());
            btn_baby_album.setOnClickListener(new MyOnclickListener());

            WindowManager windowManager = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
            int width = windowManager.getDefaultDisplay().getWidth();
            int height = windowManager.getDefaultDisplay().getHeight();
            popupWindow = new PopupWindow(popView, width, height);
            popupWindow.setFocusable(true);
            popupWindow.setAnimationStyle(R.style.popwindow_Animation); // 设置动画
            // 设置SelectPicPopupWindow弹出窗体可点击
            popupWindow.setOutsideTouchable(true);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());

            mPopXPos = windowManager.getDefaultDisplay().getWidth() / 2;
            Log.i("coder", "xPos:" + mPopXPos);
            mPopYPos = windowManager.getDefaultDisplay().getHeight() / 2;
        }

        popupWindow.showAtLocation(parent, Gravity.BOTTOM, mPopXPos, mPopYPos);

    }

    /**
     * Pages are the prebuilt views in picViews, while the count follows advertisementInfoList, so
     * both must have the same size. Each page, when instantiated, gets a click that opens its URL
     * in the web view screen with sharing hidden, adding encoded monitoring parameters when
     * monitorParam is "1".
     */
    private class MyAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            int count = 0;
            if (advertisementInfoList != null && advertisementInfoList.size() > 0) {
                count = advertisementInfoList.size();
            }
            return count;
        }

        @Override
        public Object instantiateItem(final View container, final int position) {
            if (advertisementInfoList != null && advertisementInfoList.size() > 0) {
                View view=picViews.get(position);
                view.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        Log.e("xl","xl:arrive here.");
                        PreferencesHelper.startAlphaAnimIn(container);
                        AdvertisementInfo advertisementInfo = advertisementInfoList.get(position);
                        Intent i = new Intent(mActivity, MyWebViewActivity.class);
                        try {
                            if (advertisementInfo.getMonitorParam() != null && advertisementInfo.getMonitorParam().equals("1")) {    //判断是否添加监测参数
                                // extend and sig are URL-encoded as UTF-8; origin is inserted
                                // unencoded.
                                String mParam = "extend=" + URLEncoder.encode(advertisementInfo.getExtend(), "UTF-8")
                                        + "&origin=" + advertisementInfo.getOrigin() + "&sig="
                                        + URLEncoder.encode(advertisementInfo.getSig(), "UTF-8");
                                i.putExtra("PARAM", mParam);
                            }
                            i.putExtra("YI_TYPE", advertisementInfo.getYd_type());
                            i.putExtra("YI_ID", advertisementInfo.getYd_id());
                            i.putExtra("URL", advertisementInfoList.get(position).getUrl());
                            i.putExtra("hideShare", true);    //判断是否显示分享按钮
                            startActivity(i);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
            ((ViewPager) container).addView(picViews.get(position));
            return picViews.get(position);
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            // No pager state is saved, so the pages are rebuilt from picViews after any restore.
            return null;
        }

        @Override
        public void startUpdate(View container) {
        }

        @Override
        public void finishUpdate(View container) {
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page object is its own view, so a page matches only its identical view.
            return view == object;
        }
    }

    public class MyOnclickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            try {
                switch (v.getId()) {
                    case R.id.tv_qingjia_bg:
                        // More than one teacher opens the list popup; otherwise the call dialog
                        // for the user's teacher opens.
                        if(mUser.getTeacher_datas()!=null && mUser.getTeacher_datas().size()>1){
                            callTeacherTelPopuWindows();
                        }else{
                          callTeacherTelDialog();
                        }
                        break;
                    case R.id.imb_call_phnum:
                        callTeacherTelDialog();
                        break;
                    case R.id.pl_send_tv:
                        try {
                            // Permission 0 blocks sending. The check uses the flag from initVar or
                            // case 626039, whichever wrote last.
                            if("0".equals(home_comment_open)){
                                Toast.makeText(mActivity,"你没有发评论的权限",Toast.LENGTH_LONG).show();
                                return;
                            }
                            String plContent=plAddTv.getText().toString();
                            if(plContent!=null){
                                // Removes all whitespace only to test for an empty comment, so "
                                // \n " is rejected, while the text actually sent is the raw field
                                // content.
                                Pattern p=Pattern.compile("\\s*|\t|\r|\n");
                                Matcher m=p.matcher(plContent);
                                plContent=m.replaceAll("");
                            }
                            if(plContent.length() == 0 ) {
                                Toast.makeText(mActivity,"评论内容不能为空",Toast.LENGTH_LONG).show();
                                return;
                            }

                            ClassDynamicReplyInfo reply = new ClassDynamicReplyInfo();
                            // Reply mode also records the author being answered; plain comments
                            // leave reply_name unset.
                            if("1".equals(plFlag)){
                                String replyAuthor=mUser.getUname();

                                reply.setSend_name(replyAuthor);
                                reply.setReply_name(classGroupInfoPlRo.getReply_name());
                            }else{
                                reply.setSend_name(mUser.getUname());
                            }

                            reply.setReplay_message(plAddTv.getText()+"");
                            classGroupInfoPlRo.setMessage(plAddTv.getText()+"");
                            reply.setSend_name(mUser.getUname());
                            operateFlag="1";
                            // replyDynamic reads classGroupInfoPlRo and plFlag, so the message
                            // must be set on the request object before this call. The field and
                            // dialog are cleared afterwards.
                            replyDynamic(reply);
                            plAddTv.setHint("");
                            if (mDialog != null) {
                                if (plAddTv != null) {
                                    plAddTv.setText("");
                                }
                                mDialog.dismiss();
                            }
                            // Hides the soft keyboard that the comment field opened.
                            InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(plAddTv.getWindowToken(), 0);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;

                    case R.id.index_notice:
                        Intent i1 = new Intent(mActivity,
                                NoticeListActivity.class);
                        startActivity(i1);
                        break;
                    case R.id.index_family:
                        Intent i2 = new Intent(mActivity,
                                HomeRelationPersonalListActivity.class);
                        startActivity(i2);
                        break;
                    case R.id.index_class:
                        Intent i3 = new Intent(mActivity,
                                BabyMilestoneHomeActivity.class);
                        i3.putExtra("TYPE_MILESTONE", "2");
                        startActivity(i3);
                        break;
                    case R.id.index_grow:
                        Intent i4 = new Intent(mActivity,
                                GrowBookListActivity.class);
                        startActivity(i4);
                        break;
                    case R.id.index_baby_album:
                        Intent i5 = new Intent(mActivity,
                                BabyMilestoneHomeActivity.class);
                        i5.putExtra("TYPE_MILESTONE", "1");
                        startActivity(i5);
                        break;
                    case R.id.index_check:
                        // This side-panel entry and the header's today_check row open the same
                        // attendance page in the web view screen.
                        Intent h5Intent = new Intent(getActivity(), MyWebViewActivity.class);
                        h5Intent.putExtra("URL", "http://wx.kidsapp.example/Home/kq/classKqIndex");
                        h5Intent.putExtra("H5", "h5");
                        startActivity(h5Intent);
                        break;
                    case R.id.img_teacher_head:
                        Intent to = new Intent(getActivity(),
                                UserInfoActivity.class);
                        startActivity(to);
                        break;
                    case R.id.img_write_dynamic:// 写班级动态
                        showWindow(index_main);
                        break;
                    case R.id.upload_count:
                        upload_count.setVisibility(View.GONE);
                        break;

                    case R.id.today_check:
                        Intent h5Intent1 = new Intent(getActivity(), MyWebViewActivity.class);
                        h5Intent1.putExtra("URL", "http://wx.kidsapp.example/Home/kq/classKqIndex");
                        h5Intent1.putExtra("H5", "h5");
                        startActivity(h5Intent1);
                        break;
                    case R.id.img_btn_side:// change into slidemenu
                        // Opens or closes the host's sliding side menu.
                        mActivity.sildingMenu.toggle();
                        break;
                    case R.id.btn_video:
                        // 获取sdk 提供的对外服务
                        QupaiService qupaiService = AlibabaSDK.getService(QupaiService.class);

                        if (qupaiService == null) {
                            Toast.makeText(mActivity, "插件没有初始化，无法获取 QupaiService", Toast.LENGTH_LONG).show();
                            break;
                        }
                        //创建一个用于存储应用全局配置的对象
                        AppGlobalSetting sp = new AppGlobalSetting(mActivity.getApplicationContext());
                        //获取一个**首次进入视频列表**的标志位 "Qupai_has_video_exist_in_user_list_pref"
                        Boolean isGuideShow = sp.getBooleanGlobalItem("Qupai_has_video_exist_in_user_list_pref", true);
                        // 显示视频录制页面
                        qupaiService.showRecordPage(mActivity, 10001, isGuideShow, new FailureCallback() {
                            @Override
                            public void onFailure(int i, String s) {
                                Toast.makeText(mActivity, "onFailure:" + s + "CODE" + i, Toast.LENGTH_LONG).show();
                            }
                        });
                        sp.saveGlobalConfigItem("Qupai_has_video_exist_in_user_list_pref", false);

                        if (popupWindow != null) {
                            popupWindow.dismiss();
                        }
                        break;
                    case R.id.btn_baby_photo:

                        // The camera writes the picture into the temp directory under a
                        // millisecond-timestamp name. The result returns to onActivityResult with
                        // request code 9006, which is where the photo is picked up.
                        File dir = new File(FamilyConstant.TEMP_APP_DIR);
                        if (!dir.exists()) {
                            dir.mkdirs();
                        }

                        picName = System.currentTimeMillis() + ".png";
                        Intent intent = new Intent(
                                MediaStore.ACTION_IMAGE_CAPTURE);
                        intent.putExtra(
                                MediaStore.EXTRA_OUTPUT,
                                Uri.fromFile(new File(
                                        FamilyConstant.TEMP_APP_DIR, picName)));
                        startActivityForResult(intent, 9006);

                        if (popupWindow != null) {
                            popupWindow.dismiss();
                        }
                        break;
                    case R.id.btn_baby_album:

                        // Opens the album upload screen in local-album mode and closes the chooser
                        // popup.
                        Intent i22 = new Intent(mActivity,
                                ClassAlbumAddActivity.class);
                        i22.putExtra("upload_baby_loacl_album", true);
                        i22.putExtra("hidden_flag", "-1");
                        startActivity(i22);

                        if (popupWindow != null) {
                            popupWindow.dismiss();
                        }
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * 广播接收消息，更新提示信息
     */
    class BroadcastUpdateUiMessage extends BroadcastReceiver {
        /**
         * Progress reports from the upload service. pushFlag 1 reloads the push info. Otherwise
         * errorMsg, then errorUploadCount, then uploadCount pick the label: -1 means finished, -10
         * means failed, and any other number shows as in progress, e.g. 3 shows the uploading text
         * with 3. A missing uploadCount counts as 0; a non-numeric one throws and is caught.
         */
        @Override
        public void onReceive(Context context, Intent intent) {

            String errorMsg = intent.getStringExtra("errorMsg");
            String pushFlag = intent.getStringExtra("pushFlag");

            try {
                if ("1".equals(pushFlag)) {
                    controlPushMessage();
                } else if (null != errorMsg && !"".equals(errorMsg)) {
                    Toast.makeText(mActivity, errorMsg, Toast.LENGTH_LONG).show();
                    upload_count.setText("上传完毕 ");
                    upload_count.setVisibility(View.GONE);
                } else {
                    String errorUploadCount = intent.getStringExtra("errorUploadCount");
                    if (null != errorUploadCount && !"".equals(errorUploadCount)) {
                        Toast.makeText(mActivity, errorUploadCount + "个文件上传失败，等待下次重传", Toast.LENGTH_LONG).show();
                        upload_count.setText("上传失败 ");
                        upload_count.setVisibility(View.GONE);
                    } else {
                        String uploadCount = intent.getStringExtra("uploadCount");
                        int iUploadCount = 0;
                        if (null != uploadCount && !"".equals(uploadCount)) {
                            iUploadCount = Integer.parseInt(uploadCount);
                        }
                        if (iUploadCount == -1) {
                            Toast.makeText(mActivity, "上传完毕，请刷新", Toast.LENGTH_LONG).show();
                            upload_count.setText("上传完毕 ");
                            upload_count.setVisibility(View.GONE);
                        } else if (iUploadCount == -10) {
                            upload_count.setText("上传失败");
                            upload_count.setVisibility(View.GONE);
                        } else {
                            upload_count.setText("正在上传 " + iUploadCount);
                            upload_count.setVisibility(View.VISIBLE);
                        }
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
