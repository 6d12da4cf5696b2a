/*
 * Shows the weekly home–school contact card for the logged-in user's student and lets the parent
 * add a text or voice comment. Loading is a chain: the week list is fetched first, its last entry
 * becomes the current week, and that week's assessment items are fetched next. If items exist, a
 * read-only page shows the parent and teacher comments, as text or as a play button; if not, the
 * edit page loads card templates. Saving posts the template values as JSON, and on success uploads
 * the parent comment through FileUploader, whose result returns via update(). Every response is
 * parsed on a worker thread and routed through mHandler by message code.
 */
package com.talsarel.personreadbean.index.homecontact;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.buihha.audiorecorder.Mp3Recorder;
import com.talsarel.personreadbean.BaseActivity;
import com.talsarel.personreadbean.R;
import com.talsarel.personreadbean.adapter.HomeContactListAdpter;
import com.talsarel.personreadbean.adapter.HomeContactModeListAdpter;
import com.talsarel.personreadbean.adapter.SppinerAdapter;
import com.talsarel.personreadbean.common.Entity.UploadFileEntity;
import com.talsarel.personreadbean.common.db.DataHelper;
import com.talsarel.personreadbean.common.helper.HttpUtils;
import com.talsarel.personreadbean.common.helper.HttpUtils.OnHttpListener;
import com.talsarel.personreadbean.common.pojo.AssessmentItem;
import com.talsarel.personreadbean.common.pojo.AssessmentModeContext;
import com.talsarel.personreadbean.common.pojo.CardContext;
import com.talsarel.personreadbean.common.pojo.CardSubContext;
import com.talsarel.personreadbean.common.pojo.FileUploadResponseInfo;
import com.talsarel.personreadbean.common.pojo.Term;
import com.talsarel.personreadbean.common.pojo.User;
import com.talsarel.personreadbean.common.task.FileUploader;
import com.talsarel.personreadbean.common.task.FileUploader.FileUploadResponseContent;
import com.talsarel.personreadbean.common.util.ProgressDialogUtil;
import com.talsarel.personreadbean.common.util.UserUtil;
import com.talsarel.personreadbean.common.view.MeasureListView;
import com.talsarel.personreadbean.common.view.MyHandler;
import com.talsarel.personreadbean.constant.FamilyConstant;
import com.talsarel.personreadbean.httpAction.AssesmentAction;
import com.talsarel.personreadbean.httpAction.GetHomeContactAction;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeContactActivity extends BaseActivity implements Observer {
	/**
	 * Week whose week_index save() and postAssesment() send and the post-success refetch reloads;
	 * set to the last week when the list loads, and replaced when a week is picked in the popup.
	 */
	private Term currentTerm;
	@ViewInject(R.id.head_iv)
	private ImageView headIV;//头像
	@ViewInject(R.id.home_tv)
	private TextView m_home_lable;//家长
	@ViewInject(R.id.home_stu_name)
	private TextView babyName;//学生姓名
	@ViewInject(R.id.hoem_radio)
	private RadioGroup radioGroup;
	@ViewInject(R.id.scrollview)
	private ScrollView mScrollView;
	@ViewInject(R.id.home_conct_ed)
	private EditText contextEdt;
	@ViewInject(R.id.bt_studio)
	private Button recordBt;
	@ViewInject(R.id.play_studio)
	private Button playBt;
	@ViewInject(R.id.play_studio_home)
	private Button homePlayBt;
	@ViewInject(R.id.play_studio_school)
	private Button schoolPlayBt;
	@ViewInject(R.id.empty_lay)
	private LinearLayout emptyLay;
	@ViewInject(R.id.edit_page_lay)
	private LinearLayout editPage;
	@ViewInject(R.id.bt_to_edit_lay)
	private TextView m_bt_to_edit_lay;
	@ViewInject(R.id.cat_page_lay)
	private LinearLayout catPage;
	@ViewInject(R.id.home_assesment)
	private TextView homeAssesmentTv;
	@ViewInject(R.id.teacher_assesment)
	private TextView teacherAssesmentTv;
	@ViewInject(R.id.parent_cat_List)
	private MeasureListView catListView;
	@ViewInject(R.id.parent_con_List)
	private MeasureListView listView;

	@ViewInject(R.id.title_lay)
	private RelativeLayout titleLay;
	@ViewInject(R.id.home_date_spinner)
	private TextView termTv;
	/**
	 * Replaced by each request method; the handler reads results from whichever action was created
	 * last, so all three fetches share this one field.
	 */
	private GetHomeContactAction mAction;
	/**
	 * True when the first assessment item's home value is not "0", or after the edit button is
	 * tapped; passed to the list adapter and decides whether the parent comment is shown.
	 */
	private Boolean isHomeEdit=false;
	private SppinerAdapter mSpinnerAdapter;
	private ListView spinnerListView;
	private PopupWindow popupWindow;
	private View popView;
	private int width;
	private int height;
	private int mPopXPos;
	/**
	 * Backs both the week popup adapter and the handler; the last entry is treated as the current
	 * week.
	 */
	private List<Term> mTerms = new ArrayList<Term>();
	private List<AssessmentItem> mAssessmentItems = new ArrayList<AssessmentItem>();
	private List<AssessmentModeContext> modeItems = new ArrayList<AssessmentModeContext>();
	private HomeContactListAdpter adapter;
	private HomeContactModeListAdpter modeAdpter;
	private int mPositionStuID;
	/**
	 * 1 means a voice comment and 0 a text comment, set by the radio group; the initial 1 matches
	 * the radio button checked in bindViw.
	 */
	private int type = 1;
	/**
	 * Trimmed text captured by save() and read later by postAssesment on its worker thread.
	 */
	private String mAssementText = "";
	private AssesmentAction mAssesmentAction = new AssesmentAction();
	/**
	 * Set from the recorder when the record button is released; each assessment load resets it to
	 * an empty path, so exists() fails and play and save report that nothing is recorded.
	 */
	public File mRecordfile;
	/**
	 * Position last chosen in the week popup, sent as the UPDATE_WEEK_CONTEXT payload.
	 */
	protected int mindex;
	
	protected static final int REFRESH_UI = 1000;
	protected static final int UPDATE_WEEK_CONTEXT =1002 ;
	private Mp3Recorder mp3Recorder;
	private MediaPlayer mediaPlayer;
	private static final String TAG = "HomeContactActivity";

	/**
	 * Set true when the loaded week has no assessments, false when it has some.
	 */
	private boolean isEditEnalbe=false;//是否可以编辑

	private Dialog mDialog;

	/**
	 * Posted after the template JSON response is parsed into mAssesmentAction.
	 */
	private static final int POST_CARD_CONTEXT = 1001;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_partent_contact);
		// Injection must come before the adapters are attached, because both list views are
		// injected fields; the adapters wrap the same list objects the handler later clears and
		// refills, so notifyDataSetChanged shows the new data.
		ViewUtils.inject(this);
		mp3Recorder=new Mp3Recorder();
		adapter=new HomeContactListAdpter(this, mAssessmentItems);
		modeAdpter=new HomeContactModeListAdpter(this, modeItems);
		catListView.setAdapter(adapter);
		listView.setAdapter(modeAdpter);
		init();
	}

	@OnClick(R.id.back_image)
	public void goBack(View v){
		finish();
	}

	/**
	 * Listeners are always bound; the fetch chain starts only when FamilyConstant.Net_STATUS is
	 * true, otherwise the screen stays empty.
	 */
	private void init() {

		bindViw();
		if (FamilyConstant.Net_STATUS) { //有网络连接的话，获取网络数据
			getNetData();//获取学期周信息
		
		} 		
	}
	

	private void bindViw() {
		babyName.setText("学生姓名： "+UserUtil.getUser(this).getRealname());
		// Checked before the change listener is attached, so no callback fires and type keeps its
		// initial value of 1.
		radioGroup.check(R.id.radioG1);
		// The touch listener stops recording on release, while the long-click listener below
		// starts it, so one press-and-hold records one clip.
		recordBt.setOnTouchListener(new MyOnthch());
		recordBt.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {

				// Any playback is stopped first so it does not overlap the recording.
				if (mediaPlayer!=null) {
					//先停止播放
					VoiceRecorder.stopPlay(mediaPlayer);
				}

				View mView = LayoutInflater.from(HomeContactActivity.this).inflate(R.layout.record_dialog,null);
				mDialog = new Dialog(HomeContactActivity.this, R.style.loading_dialog);// 创建自定义样式dialog
				mDialog.setContentView(mView);
				mDialog.show();
				// A failed start is only printed; the dialog stays up until the finger is lifted.
				try {
					mp3Recorder.startRecording();
				} catch (IOException e) {
					e.printStackTrace();
				}

				// Returning false leaves the long click unconsumed.
				return false;
			}
		});

		radioGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Choosing the second option disables recording and switches save() to the 8–200
				// character text check.
				switch (checkedId) {
				case R.id.radioG1:
					recordBt.setEnabled(true);
					type=1;
					break;
				case R.id.radioG2:
					recordBt.setEnabled(false);
					type=0;
					break;
				default:
					break;
				}
			}
		});
		playBt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// An empty or missing file, including the empty path set on each load, shows the
				// "no recording" toast instead.
				if (mRecordfile!=null&&mRecordfile.exists()&&mRecordfile.length()>0) {
					//停止播放文件
					if (mediaPlayer!=null) {
						//先停止播放
						VoiceRecorder.stopPlay(mediaPlayer);
					}
					// A new player is made for every play after the old one is stopped.
					mediaPlayer=new MediaPlayer();
					VoiceRecorder.play(mRecordfile.getAbsolutePath(), mediaPlayer);

				}else{
					Toast.makeText(HomeContactActivity.this, "您还没有录音...", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		termTv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MyPopWindons(v);
			}
		});
	}

	private void getNetData() {
		// This progress bar stays up until the handler stops it in the assessments case or in an
		// error or empty-list case.
		ProgressDialogUtil.startProgressBar(this, "请稍后...");

		getNetTerms(UserUtil.getUser(this).getSchoolid());
	}

	private void getNetTerms(String schoolid) {
		// REQUEST_NET_SUCCESS is both the action's tag and the message code RequestNet posts when
		// the result is "0".
		mAction= new GetHomeContactAction(this, REQUEST_NET_SUCCESS);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("school_id", schoolid);
		params.put("student_id", UserUtil.getUser(this).getBaby_id());
		mAction.setRequestParameters(params);
		RequestNet(REQUEST_NET_SUCCESS);
	}


	/**
	 * Fetches one week's assessments; term_number is a week_index from mTerms, and the term comes
	 * from the stored user.
	 */
	protected void getNetAssesmentsData(String term_number) {
		mAction= new GetHomeContactAction(this, REQUEST_ASSESMENTS);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("student_id", UserUtil.getUser(this).getUserid());
		params.put("week_index", term_number);
		params.put("term_id", UserUtil.getUser(this).getTerm_id());
		mAction.setRequestParameters(params);
		RequestNet(REQUEST_ASSESMENTS);
	}

	/**
	 * Message codes handled by mHandler; REQUEST_NO_NET is accepted but does nothing.
	 */
	protected static final int SHOW_PROGRESS = 1;
	protected static final int REQUEST_ASSESMENTS_POST_FAILE = 7;
	protected static final int REQUEST_ASSESMENTS_POST_SUCCESS_TO_UI_AND_DB = 8;
	protected static final int REQUEST_NET_SUCCESS = 16;
	protected static final int REQUEST_NO_NET = 9;
	protected static final int REQUEST_ASSESMENTS = 17;
	protected static final int REQUEST_ASSESMENTS_MODE = 18;
	//网络错误
	private static final int REQUEST_NET_ERROR = 9001;
	//服务器返回数据为空
	protected static final int RQUEST_DATA_ERROR =9005;

	/**
	 * Created on the main thread during construction, so the worker threads in RequestNet, save
	 * and update() reach the UI only through messages to this handler.
	 */
	private Handler mHandler = new MyHandler() {
		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {

			case REQUEST_NET_ERROR:
				ProgressDialogUtil.stopProgressBar();
				Toast.makeText(HomeContactActivity.this, "请求未响应！", Toast.LENGTH_SHORT).show();
				break;
			// Posted by RequestNet whenever the server's result field is not "0".
			case RQUEST_DATA_ERROR:
				ProgressDialogUtil.stopProgressBar();
				Toast.makeText(HomeContactActivity.this, "服务端返回数据为空", Toast.LENGTH_SHORT).show();
				termTv.setText("暂无数据");
				break;
			case REQUEST_NET_SUCCESS://获取网络周信息数据
				List<Term> terms= mAction.getResultData();
				// An empty week list hides the scroll content and title and shows the empty
				// layout; there is then no current week to load.
				if (terms==null||terms.size()==0) {
					ProgressDialogUtil.stopProgressBar();
					mScrollView.setVisibility(View.GONE);
					titleLay.setVisibility(View.GONE);
					emptyLay.setVisibility(View.VISIBLE);
				} else {
					mTerms.clear();
					mTerms.addAll(terms);
					// The last week is taken as current; with three weeks, index 2 is labelled and
					// its week_index requested.
					currentTerm = mTerms.get(terms.size()-1);

					int position=mTerms.size()-1;
					String str = mTerms.get(position).getTerm_name()+mTerms.get(position).getWeek_name();
					termTv.setText(str);
					getNetAssesmentsData(mTerms.get(mTerms.size()-1).getWeek_index());
				}
				break;
			case REQUEST_NO_NET:
				break;
			// The edit text and recorded file are cleared, so input from the previously viewed
			// week is not carried into a save for this one.
			case REQUEST_ASSESMENTS://获取网络某个学生的某周评论数据
				ProgressDialogUtil.stopProgressBar();				
				List<AssessmentItem> assessments= mAction.getResultData2();

				ProgressDialogUtil.stopProgressBar();
				contextEdt.setText("");
				mRecordfile = new File("");
				if (assessments!=null&&assessments.size()!=0) {
					Log.d(TAG, "都制作了,并且可编辑");
					isEditEnalbe = false;
					editPage.setVisibility(View.GONE);
					catPage.setVisibility(View.VISIBLE);
					//home 不为 "0" 时 isHomeEdit=true
					if (assessments.get(0).getHome().equals("0")) {
						m_bt_to_edit_lay.setVisibility(View.VISIBLE);
						isHomeEdit = false;
						m_home_lable.setVisibility(View.INVISIBLE);
					}else {
						m_bt_to_edit_lay.setVisibility(View.GONE);
						isHomeEdit = true;
						m_home_lable.setVisibility(View.VISIBLE);
					}
						
					mAssessmentItems.clear();
					mAssessmentItems.addAll(assessments);
					adapter.setIsHomeEdit(isHomeEdit);//设置是否可编辑
					adapter.notifyDataSetChanged();

					// Only the first item decides how the parent and teacher comments are shown;
					// it is final so the click listeners below can capture it.
					final AssessmentItem item=assessments.get(0);//获取到第一个值
					// Reassigned on every load, so the button always opens the edit page for the
					// week just loaded and fetches its templates.
					m_bt_to_edit_lay.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							editPage.setVisibility(View.VISIBLE);
							catPage.setVisibility(View.GONE);
							isHomeEdit = true;
							getCardModeContext();
						}
					});
					// Comment type "0" means the content is text; any other type treats the
					// content as an audio path given to the player.
					if (item.getCard_home_comment_type().equals("0")) {
						homePlayBt.setVisibility(View.GONE);
						homeAssesmentTv.setVisibility(View.VISIBLE);
						// When isHomeEdit is false the parent text is hidden, so a week with home
						// "0" shows no parent comment.
						if (isHomeEdit) {//如果可编辑的话就显示家长评论信息
							homeAssesmentTv.setText(item.getCard_home_content());
						}else{
							homeAssesmentTv.setVisibility(View.GONE);
						}
						
					}else{//如果是语音

						if (isHomeEdit) {//如果可编辑的话就显示家长评论信息
							homePlayBt.setVisibility(View.VISIBLE);
						}else{
							homePlayBt.setVisibility(View.GONE);
						}
						
						homeAssesmentTv.setVisibility(View.GONE);
						homePlayBt.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								Toast.makeText(HomeContactActivity.this, "开始播放", Toast.LENGTH_SHORT).show();
								String netPath = item.getCard_home_content();
								if (mediaPlayer!=null) {
									VoiceRecorder.stopPlay(mediaPlayer);
								}
								mediaPlayer = new MediaPlayer();
								VoiceRecorder.play(netPath, mediaPlayer);
							}
						});
					}
					// The teacher comment follows the same rule, but INVISIBLE keeps the play
					// button's space in the layout.
					if (item.getCard_school_comment_type().equals("0")) {
						schoolPlayBt.setVisibility(View.INVISIBLE);
						teacherAssesmentTv.setVisibility(View.VISIBLE);
						teacherAssesmentTv.setText(item.getCard_school_content());
					}else{
						schoolPlayBt.setVisibility(View.VISIBLE);
						teacherAssesmentTv.setVisibility(View.GONE);
						schoolPlayBt.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								Toast.makeText(HomeContactActivity.this, "开始播放", Toast.LENGTH_SHORT).show();
								String netPath = item.getCard_school_content();
								if (mediaPlayer!=null) {
									VoiceRecorder.stopPlay(mediaPlayer);
								}
								mediaPlayer = new MediaPlayer();
								VoiceRecorder.play(netPath, mediaPlayer);
							}
						});
					}

				} else{//都没有制作...
					// No items: the edit page is shown and templates are fetched; the progress bar
					// was already stopped above.
					isEditEnalbe = true;
					editPage.setVisibility(View.VISIBLE);
					catPage.setVisibility(View.GONE);
					Log.d(TAG, "temp==null--- 无数据");
					getCardModeContext();//去家长编辑，显示content模版
					super.handleMessage(msg);
				}
				break;

			case REQUEST_ASSESMENTS_MODE://获取网络卡片模型数据
				ProgressDialogUtil.stopProgressBar();
				List<AssessmentModeContext> modeContexts= mAction.getResultData3();
				ProgressDialogUtil.stopProgressBar();
				// An empty template response leaves the previous modeItems in place.
				if (modeContexts!=null&&modeContexts.size()!=0) {
					modeItems.clear();
					modeItems.addAll(modeContexts);
					modeAdpter.notifyDataSetChanged();
				}
				break;

			case SHOW_PROGRESS:
				ProgressDialogUtil.startProgressBar(HomeContactActivity.this, "请稍后...");
				break;
			// msg.obj must be a List of AssessmentItem; the label shows the last week's term name.
			case REFRESH_UI:
				termTv.setText(mTerms.get(mTerms.size()-1).getTerm_name());
				List<AssessmentItem> refreshItems = (List<AssessmentItem>) msg.obj;
				mAssessmentItems.clear();
				mAssessmentItems.addAll(refreshItems);
				adapter.notifyDataSetChanged();
				break;
			case UPDATE_WEEK_CONTEXT:
				ProgressDialogUtil.startProgressBar(HomeContactActivity.this, "努力加载中...");
				//更新评论
				int index = (Integer) msg.obj;
				if (FamilyConstant.Net_STATUS) {
					getNetAssesmentsData(mTerms.get(index).getWeek_index());
				}else {
					Toast.makeText(HomeContactActivity.this, " 请检查网络！！！", Toast.LENGTH_SHORT).show();
				}

				break;

			case POST_CARD_CONTEXT://卡片模版评论已提交
				// A result of "0" means the template values were accepted; the progress bar stays
				// up while postAssesment uploads the parent comment.
				if (mAssesmentAction.getResult()!=null&&mAssesmentAction.getResult().equals("0")) {
					postAssesment();//然后上传家长评论
				} else {//保存失败
					ProgressDialogUtil.stopProgressBar();
					if (mAssesmentAction.getResultMsg()!=null) {
						// The server's message is shown if there is one, otherwise a generic retry
						// text.
						Toast.makeText(HomeContactActivity.this, mAssesmentAction.getResultMsg(), Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(HomeContactActivity.this, "保存失败请重试！", Toast.LENGTH_SHORT).show();
					}
				}
				break;
			// Any message in msg.obj is ignored; only a fixed toast is shown.
			case REQUEST_ASSESMENTS_POST_FAILE:
				ProgressDialogUtil.stopProgressBar();
				Toast.makeText(HomeContactActivity.this, "保存评论失败请重试", Toast.LENGTH_SHORT).show();
				break;
			case REQUEST_ASSESMENTS_POST_SUCCESS_TO_UI_AND_DB:
				Toast.makeText(HomeContactActivity.this, "保存成功", Toast.LENGTH_SHORT).show();

				//重新获取服务端上的评论并更新评论界面
				getNetAssesmentsData(currentTerm.getWeek_index());
				break;

			default:
				// Codes not listed here go to the parent handler.
				super.handleMessage(msg);
			}
		};
	};



	@OnClick(2131624513)
	public void back(View v) {
		HomeContactActivity.this.finish();
	}
	@OnClick(R.id.ibtn_switch_page)
	public void save(View v) {
		// Voice mode requires a non-empty recorded file. Text mode trims the input and needs 8 to
		// 200 characters, so "  hello  " trims to 5 and is rejected.
		if (type==1) {
			if (mRecordfile==null||!mRecordfile.exists()||mRecordfile.length()<=0) {
				Toast.makeText(this, "您还没有录音！！！", Toast.LENGTH_SHORT).show();
				return;
			}
		}else if(type==0){
			mAssementText = contextEdt.getText().toString().trim();
			if (mAssementText.length()<8||mAssementText.length()>200) {
				Toast.makeText(this, "评论内容的文字数量范围必须为8至200", Toast.LENGTH_SHORT).show();
				return;
			}
		}
		if (!FamilyConstant.Net_STATUS) {
			Toast.makeText(this, "请检查网络！！！", Toast.LENGTH_SHORT).show();
			return;
		}
		ProgressDialogUtil.startProgressBar(this, "正在保存...");

		// The card is keyed by the stored user's student id and term, plus the current week's
		// index.
		CardContext cardContext = new CardContext();
		cardContext.setStudent_id(UserUtil.getUser(this).getBaby_id());
		cardContext.setWeek_index(currentTerm.getWeek_index());
		cardContext.setTerm_id(UserUtil.getUser(this).getTerm_id());

		List<CardSubContext> subList = new ArrayList<CardSubContext>();
		// Each template becomes one sub entry carrying its id and home value; with no templates
		// the list is empty and is still posted.
		for (AssessmentModeContext m : modeItems) {
			CardSubContext subContext = new CardSubContext();
			subContext.setCard_template_id(m.getCard_template_id());
			subContext.setHome(m.getHome());
			subList.add(subContext);
		}
		cardContext.setList(subList);
		
		//发送卡片模版的评论内容
		Gson gson = new Gson();
		String json = gson.toJson(cardContext);
		mAssesmentAction.setJson(json);
		try {
			JSONObject jsonObject = mAssesmentAction.getRequestJsonObject();
			// The session token is added only when a user object exists.
			User user = UserUtil.getmUser();
			if (user != null) {
				try {
					jsonObject.put("token", user.getToken());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			HttpUtils.loadJson2Post(this, mAssesmentAction.toJson(), jsonObject,
					new OnHttpListener() {
				@Override
				public <T> void onResponseJson(T response) {
					// The response is handled off the calling thread, and the result is sent back
					// to the handler as POST_CARD_CONTEXT.
					new Thread(new Runnable() {
						@Override
						public void run() {
							if (response!=null) {
								try {
									JSONObject jsonObject = (JSONObject) response;
									jsonObject.optString("result");
									mAssesmentAction.fromJson(jsonObject);
									Message msg = mHandler.obtainMessage(POST_CARD_CONTEXT);
									mHandler.sendMessage(msg);
								} catch (Exception e) { }
							} else{
								// A null response is reported as a network error.
								Message msg = mHandler.obtainMessage(REQUEST_NET_ERROR);
								mHandler.sendMessage(msg);
							}
						}
					}).start();
				}
				@Override
				public void onHttpFail(VolleyError error) {
					ProgressDialogUtil.stopProgressBar();
					Toast.makeText(HomeContactActivity.this, getResources().getString(R.string.net_error),Toast.LENGTH_LONG).show();
				}
			});
		} catch (Exception e) {
			ProgressDialogUtil.stopProgressBar();
		}		
	}


	/**
	 * The popup is built once, on the first tap: its width is the label's width at that moment,
	 * its height is fixed at 400 pixels, and its adapter is backed by mTerms.
	 */
	private PopupWindow MyPopWindons(View parent) {
		if (popupWindow==null) {

			popView = LayoutInflater.from(this).inflate(R.layout.dialog_spinner_local_floder, null);;
			spinnerListView = (ListView) popView.findViewById(R.id.listView_floder);
			mSpinnerAdapter = new SppinerAdapter(this, mTerms);
			spinnerListView.setAdapter(mSpinnerAdapter);
			WindowManager wm= (WindowManager)this.getSystemService(Context.WINDOW_SERVICE);
			mPopXPos = 0;
			width =  termTv.getWidth();
			height = 400;
			popupWindow = new PopupWindow(popView, width, height);
			popupWindow.setFocusable(true);
			// Outside-touchable together with a background drawable lets a tap outside the popup
			// close it.
			popupWindow.setOutsideTouchable(true);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());			
			Log.i("coder", "xPos:"+mPopXPos);

			spinnerListView.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Picking a week makes it current, updates the label and asks the handler to
					// load that week, passing the position as the message payload.
					mindex = position;
					currentTerm = mTerms.get(position);
					String str = mTerms.get(position).getTerm_name()+mTerms.get(position).getWeek_name();
					termTv.setText(str);
					mHandler.sendMessage(mHandler.obtainMessage(UPDATE_WEEK_CONTEXT, mindex));
					popupWindow.dismiss();
				}
			});
		}

		// Shown under the label, shifted 15 pixels right and down.
		popupWindow.showAsDropDown(parent,mPopXPos+15, 15);

		return popupWindow;
	}

	/**
	 * Runs the upload on a new thread, reading type, mAssementText, mRecordfile and currentTerm as
	 * they were set before POST_CARD_CONTEXT arrived.
	 */
	protected void postAssesment() {

		final Activity activity = this;
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				//上传评论到服务器
				HashMap<String, String> parmas = new HashMap<>();
				parmas.put("student_id",UserUtil.getUser(activity).getBaby_id());
				parmas.put("term_id", UserUtil.getUser(activity).getTerm_id());
				parmas.put("week_index", currentTerm.getWeek_index());
				parmas.put("Userid", UserUtil.getUser(activity).getUserid());
				// The comment type is sent as "0" for text or "1" for voice.
				parmas.put("home_comment_type", String.valueOf(type));//0 文字， 1为语音  
				if (type==0)
					parmas.put("content", mAssementText);
				else
					parmas.put("content", "");

				FileUploader fileUploader = new FileUploader();
				String url ="http://v1.school-app.example/api/client.php?action=work:comment";
				UploadFileEntity uploadFile = null;
				// Text mode sends the content with no file; voice mode sends empty content plus
				// the recorded file.
				if (type==0)
					uploadFile = new UploadFileEntity(url,null, parmas);
				else
					uploadFile = new UploadFileEntity(url,mRecordfile, parmas);
				
				// The activity is passed to the uploader; update() reacts to notifications coming
				// from a FileUploader.
				fileUploader.uploadFile(uploadFile,url,HomeContactActivity.this);
			}
		}).start();
	}

	/**
	 * Fetches the card templates for the user's class and term; the result fills modeItems in the
	 * REQUEST_ASSESMENTS_MODE case.
	 */
	protected void getCardModeContext() {
		mAction= new GetHomeContactAction(this, REQUEST_ASSESMENTS_MODE);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("class_id", UserUtil.getUser(this).getClassid());
		params.put("term_id", UserUtil.getUser(this).getTerm_id());
		mAction.setRequestParameters(params);
		RequestNet(REQUEST_ASSESMENTS_MODE);
	}

	/**
	 * 查询本地数据库
	 */
	protected List<AssessmentItem> getLocalAssesmentContext(int mindex) {
		try {
			Dao<AssessmentItem, Integer> helper = DataHelper.getHelper(this).getDao(AssessmentItem.class);
			QueryBuilder<AssessmentItem, Integer> queryBuilder = helper.queryBuilder();
			List<AssessmentItem> assessmentItems = queryBuilder.where().eq("term_id", UserUtil.getUser(this).getTerm_id()).and().eq("class_id",UserUtil.getUser(this).getClassid()).and().eq("week_index", mTerms.get(mindex).getWeek_index()).query();
			return assessmentItems;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}


	/**
	 * Shared by all three fetches. A response whose result is "0" is parsed into mAction and msg
	 * is posted; any other result posts RQUEST_DATA_ERROR, and a null response posts
	 * REQUEST_NET_ERROR.
	 */
	private void RequestNet(int msg) {
		try {
			JSONObject jsonObject = mAction.getRequestJsonObject();
			User user = UserUtil.getmUser();
			if (user != null) {
				try {
					jsonObject.put("token", user.getToken());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			HttpUtils.loadJson2Post(this, mAction.toJson(), jsonObject,
					new OnHttpListener() {
				@Override
				public <T> void onResponseJson(T response) {
					// Parsing happens on a new thread, so the UI changes are left to the handler.
					new Thread(new Runnable() {
						@Override
						public void run() {
							if (response!=null) {
								try {
									JSONObject jsonObject = (JSONObject) response;
									String result = jsonObject.optString("result");
									if ("0".equals(result)) {
										mAction.fromJson(jsonObject);
										Message message = mHandler.obtainMessage(msg);
										mHandler.sendMessage(message);
									}else{
										//服务端返回数据为空
										Message message = mHandler.obtainMessage(RQUEST_DATA_ERROR);
										mHandler.sendMessage(message);
									}
								} catch (Exception e) { }
							} else{
								Message message = mHandler.obtainMessage(REQUEST_NET_ERROR);
								mHandler.sendMessage(message);
							}
						}
					}).start();
				}
				@Override
				public void onHttpFail(VolleyError error) {
					ProgressDialogUtil.stopProgressBar();
					Toast.makeText(HomeContactActivity.this, getResources().getString(R.string.net_error),Toast.LENGTH_LONG).show();
				}
			});
		} catch (Exception e) {
			ProgressDialogUtil.stopProgressBar();
		}
	}

	/**
	 * Finishes a recording on ACTION_UP: it dismisses the dialog, stops the recorder and keeps the
	 * MP3 file it produced.
	 */
	public class MyOnthch implements OnTouchListener{
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
				if (mDialog!=null) {
					mDialog.dismiss();
				}

				try {
					mp3Recorder.stopRecording();

					mRecordfile = mp3Recorder.getMp3File();
					// A non-empty file relabels the button for re-recording and shows the play
					// button; otherwise both return to their initial state.
					if (mRecordfile!=null&&mRecordfile.exists()&&mRecordfile.length()>0) {
						recordBt.setText("重录");
						playBt.setVisibility(View.VISIBLE);
					}else{
						recordBt.setText("录音");
						playBt.setVisibility(View.GONE);
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// Returning false lets the button go on handling the touch, which the long-click start
			// depends on.
			return false;
		}

	}

	@Override
	public void update(Observable arg0, Object arg1) {
		// Only notifications from a FileUploader are handled, and Long payloads are ignored.
		if (!(arg0 instanceof FileUploader)||(arg1 instanceof Long)){
			return ;
		}
		if (arg1 instanceof FileUploadResponseContent) {
			FileUploadResponseContent responseContent = (FileUploadResponseContent)arg1;
			// Success needs both HTTP 200 and a parsed body whose result is "0"; an unparseable
			// body or any other result is reported as a failed post.
			if (200==responseContent.getStatusCode()) {
				Gson g=new Gson();
				FileUploadResponseInfo fileUploadResponseInfo = null;
				try {
					fileUploadResponseInfo = g.fromJson(responseContent.getResponseText(),FileUploadResponseInfo.class);
				} catch (JsonSyntaxException e) {
					Log.w(TAG, "upload response parse error", e);
				}
				boolean isUploadSuccess=false;
				if (fileUploadResponseInfo != null && "0".equals(fileUploadResponseInfo.getResult())) {
					isUploadSuccess=true;
				}
				if(isUploadSuccess){
					mHandler.sendEmptyMessage(REQUEST_ASSESMENTS_POST_SUCCESS_TO_UI_AND_DB);
				}else if (fileUploadResponseInfo == null) {
					mHandler.sendEmptyMessage(REQUEST_ASSESMENTS_POST_FAILE);
				}else{
					Log.w(TAG, "upload error :"+fileUploadResponseInfo.getMessage());
					// The server message goes into msg.obj, which the failure case does not read.
					Message message=mHandler.obtainMessage(REQUEST_ASSESMENTS_POST_FAILE, fileUploadResponseInfo.getMessage());
					mHandler.sendMessage(message);
				}
			}else {
				// A status other than 200 is logged and treated as a failed post.
				Log.w(TAG, "upload file exception :"+responseContent.getStatusCode());
				mHandler.sendEmptyMessage(REQUEST_ASSESMENTS_POST_FAILE);
			}
		}
	}



	@Override
	protected void onPause() {
		// Playback and recording are stopped whenever the screen loses focus, so an unfinished
		// clip does not keep recording in the background.
		VoiceRecorder.stopPlay(mediaPlayer);
		VoiceRecorder.stopRecord();
		if (mp3Recorder!=null) {
			try {
				mp3Recorder.stopRecording();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		
		super.onResume();
		
	}



}
