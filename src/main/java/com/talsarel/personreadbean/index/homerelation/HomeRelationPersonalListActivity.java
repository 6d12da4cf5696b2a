/*
 * Shows a pull-to-refresh list of the current user's score cards, each drawn as a pie chart of
 * option counts with a colour legend, an optional text comment and an optional voice clip. A
 * refresh posts the user's school, class and student ids to the server; the reply is parsed with
 * Gson on a background thread and passed to mHandler, which on the main thread refills
 * personaldatalist and builds or notifies the list adapter. Deleting a card asks for confirmation,
 * posts the card id and, on success, removes it locally and redraws without a new fetch. A single
 * MediaPlayer field is shared by every row, so one clip plays at a time, a later tap stops it, and
 * onPause releases it.
 */
package com.talsarel.personreadbean.index.homerelation;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.talsarel.personreadbean.BaseActivity;
import com.talsarel.personreadbean.R;
import com.talsarel.personreadbean.common.helper.HttpUtils;
import com.talsarel.personreadbean.common.pojo.User;
import com.talsarel.personreadbean.common.util.CommentAdapter;
import com.talsarel.personreadbean.common.util.CommentViewHolder;
import com.talsarel.personreadbean.common.util.NetworkHelper;
import com.talsarel.personreadbean.common.util.PreferencesHelper;
import com.talsarel.personreadbean.common.util.ProgressDialogUtil;
import com.talsarel.personreadbean.common.util.UserUtil;
import com.talsarel.personreadbean.common.view.MyListView;
import com.talsarel.personreadbean.common.view.materialHeader.MaterialHeader;
import com.talsarel.personreadbean.index.homecontact.VoiceRecorder;
import com.talsarel.personreadbean.index.homerelation.bean.Option;
import com.talsarel.personreadbean.index.homerelation.bean.RequestCardInfo;
import com.talsarel.personreadbean.index.homerelation.bean.RequestCardList;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.model.CategorySeries;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.json.JSONObject;

public class HomeRelationPersonalListActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * Message codes for mHandler: failure (no response or HTTP error), a parsed list ready to
	 * show, and a server result other than "0", which shows the empty view.
	 */
	private static final int HOME_DATA_TIME_VISTORFAIL = 626001;
	private static final int HOME_DATA_TIME_VISTORLIST = 626102;
	private static final int HOME_DATA_TIME_VISTORNULL = 626103;

	@ViewInject(R.id.back)
	private ImageButton mBack;
	@ViewInject(R.id.title)
	private TextView mtitle;
	@ViewInject(R.id.add_comment_btn)
	private ImageButton mAddcommentbt;
	private User mUser;

	@ViewInject(R.id.toplay)
	private RelativeLayout mtoplay;
	@ViewInject(R.id.empty)
	private LinearLayout mEmptyimg;
	private PopupWindow  popupWindow;
	private ListView selectcommentListv;
	private CommentAdapter<RequestCardInfo> selcommentAdapter;

	@ViewInject(R.id.pullList) private PtrFrameLayout mPtrFrame;
	@ViewInject(R.id.listview) private ListView mListView;
	
	/**
	 * Backing list of the main adapter. The handler refills it in place with clear then addAll, so
	 * the adapter built once in showpersonallist keeps the same list and only needs
	 * notifyDataSetChanged.
	 */
	private List<RequestCardInfo> personaldatalist;
	private CommentAdapter<RequestCardInfo> showpersonalAdapter;
	/**
	 * A null player means nothing is playing; a non-null player means a clip is playing and the
	 * next play tap stops it. starttime holds the int-truncated millisecond clock of the last
	 * start or tap, and replayimg is the play icon of the row that started playback.
	 */
	private MediaPlayer mMediaPlayer;
	private int starttime;
	private ImageView replayimg;
	private AnimationDrawable animDrawable;
	private Mp3PlayOnItemClickListener mp3Play;
	private List<RequestCardInfo> dataList;
	private int mPopyPos;

	/**
	 * 广告轮播图 图片滚动条
	 */
	@ViewInject(R.id.advertisement_vp)
	private ViewPager advertisement_vp;
	private List<RequestCardInfo> mList;

	/**
	 * Runs on the main thread, so results from the parse thread in requestpersonallist touch views
	 * only here. Each message first stops any progress dialog and finally ends a running pull
	 * refresh, so the header stops spinning whatever the outcome.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			ProgressDialogUtil.stopProgressBar();
			switch (msg.what) {
			case HOME_DATA_TIME_VISTORFAIL:
				Toast.makeText(HomeRelationPersonalListActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
				break;
			case HOME_DATA_TIME_VISTORLIST:
				RequestCardList mRequestCardList = (RequestCardList) msg.obj;
				// A reply whose form_list is null or empty shows the empty view but leaves
				// personaldatalist and the adapter untouched, so previously shown cards stay on
				// screen.
				if(mRequestCardList != null && mRequestCardList.getForm_list() != null && mRequestCardList.getForm_list().size() > 0){
					if(personaldatalist == null){
						personaldatalist = new ArrayList<RequestCardInfo>();
					}
					personaldatalist.clear();
					personaldatalist.addAll(mRequestCardList.getForm_list());
					mEmptyimg.setVisibility(View.GONE);
					showpersonallist();
				}else{
					mEmptyimg.setVisibility(View.VISIBLE);
				}
				break;
			case HOME_DATA_TIME_VISTORNULL:
				mEmptyimg.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
			if (mPtrFrame.isRefreshing()) {
				mPtrFrame.refreshComplete();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_comment_list);
		// Must run before initvar and bindview, which read the injected view fields.
		ViewUtils.inject(this);
		initvar();
		//初始化 上提拉 下拉 控件
		initPullView();
		bindview(); 
	}

	/**
	 * The header keeps spinning at least 1000 ms and takes 1500 ms to close. A pull is allowed
	 * only while mListView is scrolled to its top, and a refresh sends a request only when a user
	 * was loaded.
	 */
	private void initPullView() {
		final MaterialHeader rentalsSunHeaderView = new MaterialHeader(this);
		rentalsSunHeaderView.setPadding(0, PreferencesHelper.dip2px(HomeRelationPersonalListActivity.this, 15), 0, PreferencesHelper.dip2px(HomeRelationPersonalListActivity.this, 15));
		rentalsSunHeaderView.setLayoutParams(new PtrFrameLayout.LayoutParams(-1, -2));
		mPtrFrame.setLoadingMinTime(1000);
		mPtrFrame.setDurationToCloseHeader(1500);
		mPtrFrame.setHeaderView(rentalsSunHeaderView);
		mPtrFrame.addPtrUIHandler(rentalsSunHeaderView);
		mPtrFrame.setPtrHandler(new PtrHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				if(mUser != null){
					//真正的网络请求
					requestpersonallist();
				}
					}
			
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, mListView, header);
			}
		});
		// onCreate makes no request itself; this auto refresh 100 ms later is what performs the
		// first load.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mPtrFrame.autoRefresh();
			}
		}, 100);
	}
	
	/**
	 * Sends the same user ids as the list request plus score_id. Result "0" removes the card by
	 * equals and redraws; any other result shows a toast. A null response or HTTP failure goes
	 * through mHandler as a failure, which also stops the progress dialog.
	 */
	private void requestDelCard(final RequestCardInfo mRequestCardInfo){
		try {
		
			if (NetworkHelper.isNetworkAvailable(HomeRelationPersonalListActivity.this)) {
				ProgressDialogUtil.startProgressBar(HomeRelationPersonalListActivity.this, "删除中...");
				JSONObject json = new JSONObject();
				json.put("school_id", mUser.getSchoolid());
				json.put("class_id", mUser.getClassid());
				json.put("grade_id", "");
				json.put("student_id",mUser.getUserid());
				json.put("score_id", mRequestCardInfo.getId());
				
				HttpUtils.loadJson2Post(HomeRelationPersonalListActivity.this, "FamilyConstant.REQUEST_HOME_RELATION_DEL_CARD", json, new HttpUtils.OnHttpListener() {
					
					@Override
					public <T> void onResponseJson(T response) {
						ProgressDialogUtil.stopProgressBar();
						if(response != null){
							JSONObject jsonObject = (JSONObject)response;
							String result = jsonObject.optString("result");					
							if("0".equals(result)){
								showToast("删除成功");
								if (personaldatalist.contains(mRequestCardInfo)) {
									personaldatalist.remove(mRequestCardInfo);
								}
								showpersonallist();
							} else {
								showToast("网络异常，请稍后再试...");
							}
							
						}else {
							mHandler.sendMessage(mHandler.obtainMessage(HOME_DATA_TIME_VISTORFAIL));
						}
					}

					@Override
					public void onHttpFail(VolleyError error) {
						mHandler.sendMessage(mHandler.obtainMessage(HOME_DATA_TIME_VISTORFAIL));
					
					}
				});
				
			} else {
				Toast.makeText(HomeRelationPersonalListActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	
	}
	
	/**
	 * 请求并解析数据
	 */
	protected void requestpersonallist(){
		
		// Called from the pull handler. When offline no message reaches mHandler, so the refresh
		// is ended here directly, otherwise the header would stay in its refreshing state.
		try {
		
			if (NetworkHelper.isNetworkAvailable(HomeRelationPersonalListActivity.this)) {
				
				JSONObject json = new JSONObject();
				json.put("school_id", mUser.getSchoolid());
				json.put("class_id", mUser.getClassid());
				json.put("grade_id", "");
				json.put("student_id",mUser.getUserid());
				
				HttpUtils.loadJson2Post(HomeRelationPersonalListActivity.this, "https://v1.api-host.example/api/client.php?action=form:school_form_score", json, new HttpUtils.OnHttpListener() {
					
					@Override
					public <T> void onResponseJson(final T response) {
						
					// Gson parsing runs off the main thread; the result travels back as a message
					// so views are only updated in handleMessage.
					new Thread(new Runnable() {
						
						@Override
						public void run() {
							if(response != null){
								JSONObject jsonObject = (JSONObject)response;
								String result = jsonObject.optString("result");								
								if("0".equals(result)){
									RequestCardList mRequestCardList = new RequestCardList();
									Gson gson = new Gson();
									mRequestCardList = gson.fromJson(jsonObject.toString(), RequestCardList.class);
									mHandler.sendMessage(mHandler.obtainMessage(HOME_DATA_TIME_VISTORLIST, mRequestCardList));
								} else {
									mHandler.sendMessage(mHandler.obtainMessage(HOME_DATA_TIME_VISTORNULL));
								}
								
							}else {
								mHandler.sendMessage(mHandler.obtainMessage(HOME_DATA_TIME_VISTORFAIL));
							}
						}
					}).start();
						
						
					}

					@Override
					public void onHttpFail(VolleyError error) {
						mHandler.sendMessage(mHandler.obtainMessage(HOME_DATA_TIME_VISTORFAIL));
					}
				});
			} else {
				Toast.makeText(HomeRelationPersonalListActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
				if (mPtrFrame.isRefreshing()) {
					mPtrFrame.refreshComplete();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Expects UserUtil.getmUser() to return a user, since getUname is called on it directly; the
	 * name becomes the title only when non-empty.
	 */
	private void initvar() {
		mUser = UserUtil.getmUser();
		if(!TextUtils.isEmpty(mUser.getUname())){
			mtitle.setText(mUser.getUname());
		}
		// First tap (player null) creates a player, swaps the row icon for the playing animation,
		// plays path and shows the duration in whole seconds, e.g. 4500 ms shows "4s". A tap less
		// than 1000 ms after the last one only resets starttime, so a quick double tap does not
		// stop playback; a later tap restores the idle icon of the playing row and stops. The
		// completion listener releases the player and clears the field so the next tap starts
		// fresh.
		mp3Play = new Mp3PlayOnItemClickListener(){

			@Override
			public void onItemPlayClickEvent(final ImageView recplay, String path, final TextView view) {
				try {
					if(mMediaPlayer == null){
						starttime = (int) System.currentTimeMillis();
						mMediaPlayer = new MediaPlayer();
						replayimg = null;
						animDrawable = null;
						replayimg = recplay;
						mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener(){//监听音频播放完成，释放播放器
	
							@Override
							public void onCompletion(MediaPlayer mp) {
								if(mMediaPlayer != null){
									mMediaPlayer.stop();
									mMediaPlayer.reset();
									mMediaPlayer.release();
									mMediaPlayer = null;
									replayimg.setImageDrawable(getResources().getDrawable(R.drawable.a004_2));
								}
							}
						});
						replayimg.setImageResource(R.drawable.record_playing);
						animDrawable = (AnimationDrawable) replayimg.getDrawable();
						replayimg.post(new Runnable() {
							@Override
							public void run() {
								animDrawable.start();
							}
						});
						VoiceRecorder.play(path, mMediaPlayer);
						// getDuration is in milliseconds; integer division drops the fraction.
						int duration = mMediaPlayer.getDuration();
						view.setText(duration/1000+"s");
					}else{
						// Both clock readings are truncated the same way, so their difference
						// gives milliseconds since the last start or tap.
						int time = (int) System.currentTimeMillis()-starttime;
						if(time < 1000){
							starttime = (int) System.currentTimeMillis();
						}else{
								replayimg.setImageDrawable(getResources().getDrawable(R.drawable.a004_2));
								VoiceRecorder.stopPlay(mMediaPlayer);
								starttime = 0;
								mMediaPlayer = null;
						}
						}
			} catch (Exception e) {
				
				// Any failure during start or stop resets the icon and drops the player, so the
				// next tap begins a new playback.
				Toast.makeText(HomeRelationPersonalListActivity.this, "播放异常", Toast.LENGTH_SHORT).show();
				replayimg.setImageDrawable(getResources().getDrawable(R.drawable.a004_2));
				VoiceRecorder.stopPlay(mMediaPlayer);
				mMediaPlayer = null;
				e.printStackTrace();
			}
		}};
	}

	private void bindview() {
		mBack.setOnClickListener(this);
		mAddcommentbt.setOnClickListener(this);
		// position indexes personaldatalist directly because it is the list the adapter shows; the
		// card is handed to the details screen under the "selterminfo" extra.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				//获取对象并且传递到下一个Activity
				RequestCardInfo mRequestCardInfo = personaldatalist.get(position);
				if(mRequestCardInfo != null){
					Intent intent = new Intent(HomeRelationPersonalListActivity.this,HomeRelationCommentDetailsActivity.class);
					intent.putExtra("selterminfo", mRequestCardInfo);
					startActivity(intent);
				}
			}
		});
	}

	


	
	/**
	 * Stops and releases a playing clip when the screen loses focus and restores the idle icon, so
	 * the next tap creates a new player.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if(mMediaPlayer != null){
		mMediaPlayer.stop();
		mMediaPlayer.release();
		mMediaPlayer = null;
		if(replayimg != null){
			replayimg.setImageDrawable(getResources().getDrawable(R.drawable.a004_2));
		}
	}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.add_comment_btn:
			showpopcommentlist(mtoplay);
			break;
		
		default:
			break;
		}
	}
	private void showpopcommentlist(View parent) {
		
		
}
	private void showpopadapter(final List<RequestCardInfo> mList) {
		
		if(selcommentAdapter == null){
			selcommentAdapter = new CommentAdapter<RequestCardInfo>(HomeRelationPersonalListActivity.this,mList, R.layout.item_mileeye_device_ok){
				
				@Override
				public void convert(CommentViewHolder helper, RequestCardInfo object, int position) {
					TextView tView = helper.getView(R.id.deviceok);
					tView.setText(mList.get(position).getTitle());
				}
			};
			selectcommentListv.setAdapter(selcommentAdapter);
		}else{
			selcommentAdapter.notifyDataSetChanged();
		}
	}
	/**
	 * Builds the adapter once over personaldatalist; later calls only notify it. Also ends a
	 * running pull refresh, which covers the redraw after a delete.
	 */
	protected void showpersonallist() {
		if(showpersonalAdapter == null){
			showpersonalAdapter = new CommentAdapter<RequestCardInfo>(HomeRelationPersonalListActivity.this,personaldatalist,R.layout.item_home_relation_personal_chart){

				@Override
				public void convert(CommentViewHolder helper, RequestCardInfo object, int position) {
					final RequestCardInfo mRequestCardInfo = personaldatalist.get(position);
					final ImageView whoimg = helper.getView(R.id.whoimg);
					TextView commenttitle = helper.getView(R.id.commenttitle);
					LinearLayout layoutChart = helper.getView(R.id.chart);
					LinearLayout view = helper.getView(R.id.linechart);
					MyListView listView_my = helper.getView(R.id.listView_my);
					TextView commenttext = helper.getView(R.id.commenttext);
					final ImageView recplay = helper.getView(R.id.recplay);
					final TextView recplaytime = helper.getView(R.id.recplaytime);
					TextView timeInfo = helper.getView(R.id.timeInfo);
					ImageView delbt = helper.getView(R.id.delbt);
					LinearLayout view1 = helper.getView(R.id.commentLay);
					RelativeLayout commentreclay = helper.getView(R.id.commentreclay);
					if(mRequestCardInfo != null){
						commenttitle.setText(mRequestCardInfo.getTitle());
						
						// Type "1" gets one icon; "2", null and any other value get the other.
						if("1".equals(mRequestCardInfo.getCreate_user_type())){
							whoimg.setImageDrawable(getResources().getDrawable(R.drawable.a020));
						}else if("2".equals(mRequestCardInfo.getCreate_user_type())){
							whoimg.setImageDrawable(getResources().getDrawable(R.drawable.a019));
						}else{
							whoimg.setImageDrawable(getResources().getDrawable(R.drawable.a019));
						}
						
							if(!TextUtils.isEmpty(mRequestCardInfo.getComment())){
								commenttext.setVisibility(View.VISIBLE);
								commenttext.setText(mRequestCardInfo.getComment());
							}else{
								commenttext.setVisibility(View.GONE);
							}
							
							if(!TextUtils.isEmpty(mRequestCardInfo.getVoice_url())){
								commentreclay.setVisibility(View.VISIBLE);
							}else{
								commentreclay.setVisibility(View.GONE);
							}
							String timeString = "";
							// The update time is shown when present, otherwise the creation time,
							// both formatted to seconds.
							if(!TextUtils.isEmpty(mRequestCardInfo.getUpdate_time())){
								timeString = PreferencesHelper.toSimpleDateFormatString(mRequestCardInfo.getUpdate_time(),"yyyy/MM/dd HH:mm:ss");
							}else{
								timeString = PreferencesHelper.toSimpleDateFormatString(mRequestCardInfo.getCreate_time(),"yyyy/MM/dd HH:mm:ss");
							}
							timeInfo.setText(timeString +" "+mRequestCardInfo.getTeacher_name()+"老师填写");
					}
			
				// A fresh series, renderer and chart view are built on every bind and the chart
				// container is emptied first, so a recycled row never keeps the previous card's
				// slices. The start angle rotates the first slice by 180 degrees.
				CategorySeries mSeries = new CategorySeries("");
				DefaultRenderer mRenderer = new DefaultRenderer();
				mRenderer.setStartAngle(180);
				
				List<Option> optionList = mRequestCardInfo.getOptions();
				final GraphicalView mChartView = ChartFactory.getPieChartView(HomeRelationPersonalListActivity.this, mSeries, mRenderer);
				boolean chartFlag = false;
			
				layoutChart.removeAllViews();
				initAdpterPie(mChartView,mSeries,mRenderer,layoutChart,chartFlag,position);

				// Passed as null, so selPieListAdapter always makes a new legend adapter for this
				// row's options.
				CommentAdapter<Option> tempSelPieAdapter = null;
				testChart(optionList,tempSelPieAdapter,layoutChart,listView_my,mChartView,mSeries,mRenderer);
				
					recplay.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							String voice_url = mRequestCardInfo.getVoice_url();
							
							// Empty or null URLs do nothing; a path without "http" in it gets the
							// fixed host prefix, any other is used as given.
							if(null!=voice_url&&!"".equals(voice_url)){
								if (voice_url.indexOf("http")<0) {
									voice_url = "https://static.api-host.example/"+voice_url;
								}
								mp3Play.onItemPlayClickEvent(recplay,voice_url,recplaytime);
							}
						}
					});
					// Only the positive button sends the delete request; the negative button just
					// closes the dialog.
					delbt.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							AlertDialog.Builder builder = new AlertDialog.Builder(HomeRelationPersonalListActivity.this);
							builder.setTitle("提示").setMessage("是否删除该表?").setPositiveButton("删除", new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									requestDelCard(mRequestCardInfo);
								}
							}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
								}
							});
					
							builder.create().show();
						}
					});
				}
			};
			mListView.setAdapter(showpersonalAdapter);
		}else{
			showpersonalAdapter.notifyDataSetChanged();
		}
		
		if (mPtrFrame.isRefreshing()) {
			mPtrFrame.refreshComplete();
		}
	}
	
	/**
	 * With chartFlag false the chart is added to fill the container with clicks turned off; with
	 * true it is only repainted in place. The shown caller always passes false.
	 */
	private void initAdpterPie(GraphicalView mChartView, CategorySeries mSeries, DefaultRenderer mRenderer, LinearLayout layout, boolean chartFlag, int position) {
		try {
			if(!chartFlag){
				mRenderer.setClickEnabled(false);//不启用点击
				mChartView.setClickable(false); 
				layout.addView(mChartView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
			} else{
				mChartView.repaint();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Adds one slice per option, its value parsed from the count text, which must be numeric or
	 * Double.valueOf throws here. Colours cycle over five entries by slice index: the sixth option
	 * has item count 6, so (6 - 1) % 5 = 0 and it reuses the first colour. The same colour is
	 * stored on the Option so the legend swatch matches its slice. A null or empty list leaves the
	 * chart without slices and sets no legend adapter.
	 */
	private void testChart(List<Option> tempOptionList,
			CommentAdapter<Option> tempSelPieAdapter,
			LinearLayout temp_layoutChart, MyListView temp_listView_my,
			GraphicalView mChartView, CategorySeries mSeries, DefaultRenderer mRenderer){
		
		int [] COLORS = new int [] { Color.parseColor("#3fbb65"),  Color.parseColor("#f2c400"),
				Color.parseColor("#f34e4a"), Color.parseColor("#944ea6"),  Color.parseColor("#1a93c0") };
		if(tempOptionList != null && tempOptionList.size() > 0){
			int icount = tempOptionList.size();
			for (int i = 0; i < icount; i++) {
				double currentValue = Double.valueOf(tempOptionList.get(i).getCount_option());
				mSeries.add(tempOptionList.get(i).getOption(), currentValue);
				SimpleSeriesRenderer renderer1 = new SimpleSeriesRenderer();
				renderer1.setColor(COLORS[(mSeries.getItemCount()-1) % COLORS.length]);
				mRenderer.addSeriesRenderer(renderer1);
				tempOptionList.get(i).setColor_backgroud(COLORS[(mSeries.getItemCount()-1) % COLORS.length]);
			}	
			mChartView.repaint();
			
			selPieListAdapter(tempSelPieAdapter,tempOptionList,temp_listView_my);
		}
	}

	/**
	 * A null adapter builds a new legend; each row shows the colour swatch and "option: count 项"
	 * with the count in red via Html.fromHtml. A non-null adapter is only notified.
	 */
	private void selPieListAdapter(
			CommentAdapter<Option> selPieAdapter,final List<Option> tempOptionList,MyListView temp_listView_my){
		try {
			if(selPieAdapter == null){
				CommentAdapter<Option> selPieAdapter1 = new CommentAdapter<Option>(HomeRelationPersonalListActivity.this, tempOptionList, R.layout.item_pie_desc){
					
					@Override
					public void convert(CommentViewHolder helper, Option option, int position) {
						View colorView = helper.getView(R.id.color1);
						TextView info = helper.getView(R.id.info1);
						TextView left_info = helper.getView(R.id.left_info);
						left_info.setVisibility(View.GONE);
						int color_backgroud = option.getColor_backgroud();
						String desc = option.getOption();
						String sCount = option.getCount_option();
						colorView.setBackgroundColor(color_backgroud); 
						String tempDesc = desc+":<font color='#f34e4a'>"+sCount+"</font> 项";
						info.setText(Html.fromHtml(tempDesc));
					}
				};
				temp_listView_my.setAdapter(selPieAdapter1);
			}else{
				selPieAdapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	
	/**
	 * Sets the whole window's opacity, from 0 (transparent) to 1 (opaque).
	 */
	public void backgroundAlpha(float bgAlpha){
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha;
		getWindow().setAttributes(lp);
	}
	/**
	 * Restores full window opacity when a popup closes.
	 */
	class poponDismissListener implements PopupWindow.OnDismissListener{
		@Override
		public void onDismiss() {
			backgroundAlpha(1f);
		}
	}
	
	/**
	 * Receives the tapped row's play icon, the full audio path and the text view that shows the
	 * clip length.
	 */
	public interface Mp3PlayOnItemClickListener{
		void onItemPlayClickEvent(ImageView recplay,String path,TextView view);
		}
	
	/**
	 * Any result of RESULT_OK, whatever the request code, reloads the list through an auto
	 * refresh.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode == RESULT_OK){
			mPtrFrame.autoRefresh();
		}
	}
}
