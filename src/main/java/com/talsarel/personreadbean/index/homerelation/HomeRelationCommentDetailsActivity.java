/*
 * Shows one student evaluation form fetched from the server and lets the signed-in user react to
 * it. The form has a title, a pie chart of option counts with a legend list, grouped assessment
 * items, the teacher's text and voice comment, a like button and a reply thread. Loading goes
 * lazyLoad → pull-to-refresh autoRefresh → requeststudentcard, which parses the response on a
 * worker thread and posts it to mHandler. The 626098 branch of mHandler then fills the views
 * through showChart, showStuRelationList and showStuCommentList. mSeries and mRenderer are shared
 * between showChart and the chart view built in onResume, which must exist before showChart
 * repaints it. selFlag and selCurrentIndex link chart taps to the legend, and isReply and
 * replyTarget carry the reply dialog's choice into requestSaveReply.
 */
package com.talsarel.personreadbean.index.homerelation;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.talsarel.personreadbean.BaseActivity;
import com.talsarel.personreadbean.R;
import com.talsarel.personreadbean.common.helper.HttpUtils;
import com.talsarel.personreadbean.common.imageLoad.AnimateFirstDisplayListener;
import com.talsarel.personreadbean.common.imageLoad.ImageLoaderUtils;
import com.talsarel.personreadbean.common.pojo.User;
import com.talsarel.personreadbean.common.util.CommentAdapter;
import com.talsarel.personreadbean.common.util.CommentViewHolder;
import com.talsarel.personreadbean.common.util.NetworkHelper;
import com.talsarel.personreadbean.common.util.OtherUtil;
import com.talsarel.personreadbean.common.util.PreferencesHelper;
import com.talsarel.personreadbean.common.util.ProgressDialogUtil;
import com.talsarel.personreadbean.common.util.UIUtil;
import com.talsarel.personreadbean.common.util.UserUtil;
import com.talsarel.personreadbean.common.view.MyListView;
import com.talsarel.personreadbean.common.view.RoundImageView;
import com.talsarel.personreadbean.common.view.materialHeader.MaterialHeader;
import com.talsarel.personreadbean.index.homecontact.VoiceRecorder;
import com.talsarel.personreadbean.index.homerelation.bean.CardInfo;
import com.talsarel.personreadbean.index.homerelation.bean.ItemCardInfo;
import com.talsarel.personreadbean.index.homerelation.bean.Option;
import com.talsarel.personreadbean.index.homerelation.bean.RequestCardDetail;
import com.talsarel.personreadbean.index.homerelation.bean.RequestCardInfo;
import com.talsarel.personreadbean.index.homerelation.bean.RequestReplyinfo;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.model.CategorySeries;
import org.achartengine.model.SeriesSelection;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener so one onClick switch can handle the back, voice-play, like and
 * leave-message buttons by view id.
 */
public class HomeRelationCommentDetailsActivity extends BaseActivity implements
        View.OnClickListener {
    private static final String TAG = HomeRelationCommentDetailsActivity.class.getSimpleName();
    // 饼图
    private CategorySeries mSeries = new CategorySeries("");
    /**
     * Holds one SimpleSeriesRenderer per pie slice, in the same index order as the entries of
     * mSeries. Both objects are saved and restored across instance-state changes, so a rebuilt
     * activity draws the same chart.
     */
    private DefaultRenderer mRenderer = new DefaultRenderer();
    /**
     * Null until onResume first builds the pie view. After that, later resumes and showChart only
     * repaint it.
     */
    private GraphicalView mChartView;
    /**
     * Slice colours, picked by index modulo 5. For example, the sixth option (index 5) reuses the
     * first colour. showChart copies the same colour into each Option so the legend swatch matches
     * its slice.
     */
    private static int[] COLORS = {Color.parseColor("#3fbb65"), Color.parseColor("#f2c400"), Color.parseColor("#f34e4a"), Color.parseColor("#944ea6"), Color.parseColor("#1a93c0")
    };
    @ViewInject(R.id.chart)
    private LinearLayout layoutChart;
    @ViewInject(R.id.back_bt)
    private ImageButton btn_img;
    /**
     * Outer list with one row per assessment section. Each row binds its own inner list of items.
     */
    @ViewInject(R.id.list_comment)
    private MyListView m_listview;
    /**
     * Legend list under the pie chart, driven by selPieAdapter over optionList.
     */
    @ViewInject(R.id.listView_my)
    private MyListView listView_my;
    /**
     * Reply thread list, driven by myCommentAdapter over mReplyList. It is hidden when the latest
     * response carries no replies.
     */
    @ViewInject(R.id.list_replay)
    private MyListView mycomment;
    @ViewInject(R.id.title)
    private TextView mtitle;
    @ViewInject(R.id.timeInfo)
    private TextView mtimeInfo;

    @ViewInject(R.id.commenttext)
    private TextView mcommenttext;
    @ViewInject(R.id.commenttitle)
    private TextView mcommenttitle;

    @ViewInject(R.id.commentLay)
    private LinearLayout commentLay;

    @ViewInject(R.id.recplaytime)
    private TextView mrecplaytime;
    @ViewInject(R.id.dzbt)
    private ImageView mDzbt;
    @ViewInject(R.id.replaybt)
    private ImageView mReplaybt;

    // 选择饼图状态
    private int selCurrentIndex = 0;
    /**
     * True only while a slice is tapped. The legend shows its marker in row selCurrentIndex only
     * when this is set; tapping outside every slice clears it and sets the index to -1.
     */
    private boolean selFlag = false;

    /**
     * Cleared and refilled in place on each load rather than reassigned, so the list object handed
     * to homeReleationAdapter at creation is the one that changes. Later loads then only call
     * notifyDataSetChanged.
     */
    private List<CardInfo> homeRelationList = new ArrayList<CardInfo>();
    private CommentAdapter<CardInfo> homeReleationAdapter;
    /**
     * Null until a response first carries a non-empty options list. showChart also writes each
     * option's legend colour back into this list.
     */
    private List<Option> optionList;
    private CommentAdapter<Option> selPieAdapter;
    /**
     * Non-null only while a voice note is playing. onClick treats null as "not playing"; onPause,
     * the completion listener, the stop branch and the catch block all drop it back to null.
     */
    private MediaPlayer mMediaPlayer;
    private String voiceUrl;
    /**
     * Start time of playback, stored by truncating System.currentTimeMillis() to int. Elapsed time
     * is the difference of two such truncated values, and it is only compared against 1000 ms.
     */
    private int starttime;

    private CommentAdapter<RequestReplyinfo> myCommentAdapter;
    private List<RequestReplyinfo> mReplyList;
    /**
     * Current user taken from UserUtil in initVar. Its school, class and user ids go into every
     * request, and its user id decides which replies may be deleted.
     */
    private User loginResponseInfo;

    @ViewInject(R.id.pullList)
    private PtrFrameLayout mPtrFrame;
    @ViewInject(R.id.top)
    private ScrollView mtop;

    @ViewInject(R.id.recplay)
    private ImageView mrecplay;

    @ViewInject(R.id.commentreclay)
    private RelativeLayout commentreclay;
    private AnimationDrawable animDrawable;
    /**
     * Form detail from the most recent successful load. It stays null before the first 626098
     * message, which the like and play handlers depend on.
     */
    private RequestCardInfo mRequestCardInfo;
    /**
     * Form summary passed in through the "selterminfo" intent extra. It supplies form_date,
     * form_id, id and title to the load, like and reply requests.
     */
    private RequestCardInfo mTermlistInfo;
    private View myMenu;


    private InputMethodManager imm;
    private Dialog mDialog;
    private EditText inputEt;
    private TextView finishTv;
    /**
     * Screen width and height, in that order. Only the width is used, to stretch the reply dialog
     * across the screen.
     */
    private int[] screenSize;
    private ImageView mCloseEditTextContext;
    private TextView whoreply;
    // 当前回复对象，为空时表示给老师留言
    private RequestReplyinfo replyTarget;
    /**
     * True when the dialog was opened from a reply button in the thread, and false when it was
     * opened from the main leave-message button. It chooses the toast and progress wording and
     * whether requestSaveReply sends the target's relate fields. Success resets it to false.
     */
    private Boolean isReply = false;

    /**
     * Set after a like succeeds in this session, so a second tap is refused even though
     * mRequestCardInfo still carries the old is_likes value.
     */
    private Boolean isDZ = false;
    @ViewInject(R.id.chartName)
    private TextView mchartName;

    @ViewInject(R.id.eidt)
    private TextView meidt;

    /**
     * Runs before onResume, so when onResume builds the chart it uses the restored series and
     * renderer under the same keys that onSaveInstanceState wrote.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedState) {
        super.onRestoreInstanceState(savedState);
        mSeries = (CategorySeries) savedState.getSerializable("current_series");
        mRenderer = (DefaultRenderer) savedState.getSerializable("current_renderer");

    }

    /**
     * putSerializable takes the achartengine series and renderer directly, so the slice data and
     * colours survive recreation without a new server call.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("current_series", mSeries);
        outState.putSerializable("current_renderer", mRenderer);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // ViewUtils.inject must run before initVar because initVar writes into the injected
        // mtitle. One try block wraps all four steps, so an exception in an earlier step skips
        // every later one; for example, no click listeners and no load are set up if initVar
        // throws.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stu_relationcomment_detail);
        ViewUtils.inject(this);
        try {
            initVar();
            initView();
            // lazyLoad only posts a delayed runnable, so the autoRefresh it schedules runs after
            // initPullView below has installed the PtrHandler that actually starts the request.
            lazyLoad();
            initPullView();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the pie view only on the first resume. Later resumes just repaint it, because
     * showChart changes mSeries and mRenderer in place instead of building a new view.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            if (mChartView == null) {
                LinearLayout layout = (LinearLayout) findViewById(R.id.chart);
                // Binds the chart to the current mSeries and mRenderer instances. Click handling
                // must be enabled on the renderer for getCurrentSeriesAndPoint to report the
                // tapped slice.
                mChartView = ChartFactory.getPieChartView(HomeRelationCommentDetailsActivity.this, mSeries, mRenderer);
                mRenderer.setClickEnabled(true);
                // enable the chart click events
                mChartView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Returns null when the tap does not land on any slice, which is treated
                        // as clearing the selection.
                        SeriesSelection seriesSelection = mChartView.getCurrentSeriesAndPoint();
                        if (seriesSelection == null) {
                            // Unhighlights every slice and sets the index to -1, then refreshes
                            // the legend through message 626106 so its marker disappears. Going
                            // through mHandler also runs the handler's tail, which stops any
                            // progress bar and pull refresh.
                            if (mSeries != null && mSeries.getItemCount() > 0) {
                                for (int i = 0; i < mSeries.getItemCount(); i++) {
                                    mRenderer.getSeriesRendererAt(i).setHighlighted(false);
                                }

                                selFlag = false;
                                selCurrentIndex = -1;
                                // 刷新饼图说明列表
                                Message msg = mHandler.obtainMessage(626106);
                                mHandler.sendMessage(msg);
                                mChartView.repaint();
                            }
                        } else {
                            for (int i = 0; i < mSeries.getItemCount(); i++) {
                                // Only the tapped slice stays highlighted. For example, tapping
                                // the third slice gives point index 2: slice 2 is highlighted, the
                                // others are cleared, selCurrentIndex becomes 2, and after 626106
                                // only legend row 2 shows its marker.
                                mRenderer.getSeriesRendererAt(i).setHighlighted(i == seriesSelection.getPointIndex());
                                selCurrentIndex = seriesSelection.getPointIndex();
                            }
                            selFlag = true;
                            Message msg = mHandler.obtainMessage(626106);
                            mHandler.sendMessage(msg);
                            mChartView.repaint();

                        }
                    }
                });
                // R.id.chart is the same container as layoutChart. The chart fills it in both
                // directions.
                layout.addView(mChartView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            } else {
                mChartView.repaint();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onPause() {
        // Leaving the screen stops and releases any playing voice note and restores the idle icon.
        // Because the field becomes null, the next tap on play starts a new player.
        super.onPause();
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
            mrecplay.setImageDrawable(getResources().getDrawable(R.drawable.a004_2));
        }
    }

    /**
     * Created on the main thread, so worker threads and HTTP callbacks post here to touch views.
     * Codes: 626001 network error toast, 626098 form data, 626099 empty form, 626106 legend
     * refresh, 626107 reply failed, 626108 reply saved.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 626001:
                    Toast.makeText(HomeRelationCommentDetailsActivity.this, getResources().getString(R.string.net_error), Toast.LENGTH_LONG).show();
                    break;

                // msg.obj is the RequestCardDetail parsed in requeststudentcard. Its getList()
                // holds the form that fills every section below.
                case 626098: {
                    RequestCardDetail mRequestCardDetail = (RequestCardDetail) msg.obj;
                    if (mRequestCardDetail != null) {
                        mRequestCardInfo = new RequestCardInfo();
                        mRequestCardInfo = mRequestCardDetail.getList();
                        // A detail whose form has no title counts as an empty form. It posts
                        // 626099, which shows a toast and closes the activity.
                        if (mRequestCardInfo != null && !TextUtils.isEmpty(mRequestCardInfo.getTitle())) {
                            if (!TextUtils.isEmpty(mRequestCardInfo.getStudent_name())) {
                                // The student name from the response replaces the user name that
                                // initVar put in the title.
                                mtitle.setText(mRequestCardInfo.getStudent_name());
                            }
                            mchartName.setText(mRequestCardInfo.getTitle());
                            // 饼图数据
                            List<Option> mOptions = mRequestCardInfo.getOptions();
                            // The chart and legend are rebuilt only when the response has at least
                            // one option. An empty or missing options list leaves whatever was
                            // drawn before.
                            if (mOptions != null && mOptions.size() > 0) {
                                if (optionList == null) {
                                    optionList = new ArrayList<Option>();
                                }
                                optionList.clear();
                                optionList.addAll(mOptions);
                                layoutChart.setVisibility(View.GONE);
                                layoutChart.setVisibility(View.VISIBLE);
                                showChart();
                            }
                            // The time line appears only when create_time and create_user are both
                            // present, and update_time is shown instead of create_time when it
                            // exists. The text is the formatted time, a space, the creator name
                            // and the "filled in by teacher" suffix.
                            if (!TextUtils.isEmpty(mRequestCardInfo.getCreate_time()) && !TextUtils.isEmpty(mRequestCardInfo.getCreate_user())) {
                                mtimeInfo.setVisibility(View.VISIBLE);
                                String timeString = "";
                                if (!TextUtils.isEmpty(mRequestCardInfo.getUpdate_time())) {
                                    timeString = PreferencesHelper.toSimpleDateFormatString(mRequestCardInfo.getUpdate_time(), "yyyy/MM/dd HH:mm:ss");
                                } else {
                                    timeString = PreferencesHelper.toSimpleDateFormatString(mRequestCardInfo.getCreate_time(), "yyyy/MM/dd HH:mm:ss");
                                }
                                mtimeInfo.setText(timeString + " " + mRequestCardInfo.getCreate_user() + "老师填写");
                            }
                            if (!TextUtils.isEmpty(mRequestCardInfo.getComment())) {
                                mcommenttext.setVisibility(View.VISIBLE);
                                mcommenttext.setText(mRequestCardInfo.getComment());
                            } else {
                                mcommenttext.setVisibility(View.GONE);
                            }

                            // The voice-comment row is shown only for a non-empty voice URL.
                            // Playback in onClick reads the URL again from mRequestCardInfo.
                            if (!TextUtils.isEmpty(mRequestCardInfo.getVoice_url())) {
                                commentreclay.setVisibility(View.VISIBLE);
                                voiceUrl = mRequestCardInfo.getVoice_url();

                            } else {
                                commentreclay.setVisibility(View.GONE);
                            }

                            // 表数据
                            List<CardInfo> list = mRequestCardInfo.getItem_list();
                            // Sections are replaced only when the new item list is non-empty. An
                            // empty list keeps the rows from the previous load.
                            if (list != null && list.size() > 0) {
                                if (homeRelationList == null) {
                                    homeRelationList = new ArrayList<CardInfo>();
                                }
                                homeRelationList.clear();
                                homeRelationList.addAll(list);
                                if (homeRelationList.size() > 0) {
                                    showStuRelationList();
                                }
                            }

                            // "1" means this user already liked the form. a012 is the liked icon
                            // and a013 the unliked one, the same pair that requestDz sets.
                            if ("1".equals(mRequestCardInfo.getIs_likes())) {
                                mDzbt.setImageDrawable(getResources().getDrawable(R.drawable.a012));
                            } else {
                                mDzbt.setImageDrawable(getResources().getDrawable(R.drawable.a013));
                            }
                            // With no replies the thread is hidden, but mReplyList keeps its old
                            // entries, so a later non-empty load still clears it before refilling.
                            if (mRequestCardInfo.getReplys() != null && mRequestCardInfo.getReplys().size() > 0) {
                                mycomment.setVisibility(View.VISIBLE);
                                if (mReplyList == null) {
                                    mReplyList = new ArrayList<>();
                                }
                                mReplyList.clear();
                                mReplyList.addAll(mRequestCardInfo.getReplys());
                                showStuCommentList();
                            } else {
                                mycomment.setVisibility(View.GONE);
                            }
                        } else {
                            mHandler.sendMessage(mHandler.obtainMessage(626099));
                        }
                    }
                }

                break;
                // Reached from the 626098 branch or from requeststudentcard when "list" is missing
                // or empty. The activity closes after the toast.
                case 626099:
                    HomeRelationCommentDetailsActivity.this.showToast("此表暂无评价项");
                    finish();
                    break;
                // Sent by chart taps. Rebinding the legend makes convert re-read selFlag and
                // selCurrentIndex.
                case 626106:
                    if (selPieAdapter != null) {
                        selPieAdapter.notifyDataSetChanged();
                    }
                    break;

                // A failed save still triggers a full reload, so the thread shown always matches
                // the server.
                case 626107:
                    if (isReply) {
                        HomeRelationCommentDetailsActivity.this.showToast("回复失败,请稍后再试");
                    } else {
                        HomeRelationCommentDetailsActivity.this.showToast("留言失败,请稍后再试");
                    }
                    mPtrFrame.autoRefresh();
                    break;
                // Resets the dialog to leave-message mode and empties its input, then reloads so
                // the new reply comes back from the server in the thread.
                case 626108: {
                    if (isReply) {
                        HomeRelationCommentDetailsActivity.this.showToast("回复成功");
                    } else {
                        HomeRelationCommentDetailsActivity.this.showToast("留言成功");
                    }
                    isReply=false;
                    inputEt.setText("");
                    inputEt.setHint("给老师留言...");
                    mPtrFrame.autoRefresh();
                }

                break;

            }
            // Runs after every message code, so each response path, including errors and legend
            // refreshes, ends the progress dialog and any running pull refresh.
            ProgressDialogUtil.stopProgressBar();
            if (mPtrFrame.isRefreshing()) {
                mPtrFrame.refreshComplete();
            }
        }
    };

    /**
     * Builds the legend adapter over optionList on the first call and only notifies it afterwards,
     * so optionList must already be filled when this first runs.
     */
    private void selPieListAdapter() {
        try {
            if (selPieAdapter == null) {
                selPieAdapter = new CommentAdapter<Option>(this, optionList, R.layout.item_pie_desc) {
                    @Override
                    public void convert(
                            CommentViewHolder helper, Option object, int position) {
                        View colorView = helper.getView(R.id.color1);
                        TextView info = (TextView) helper.getView(R.id.info1);
                        TextView leftInfo = (TextView) helper.getView(R.id.left_info);
                        // The left marker is visible only in the selected row while a slice is
                        // chosen. In every other case it is INVISIBLE, which keeps its space so
                        // rows do not shift.
                        if (selFlag) {
                            if (position == selCurrentIndex) {
                                leftInfo.setVisibility(View.VISIBLE);
                            } else {
                                leftInfo.setVisibility(View.INVISIBLE);
                            }
                        } else {
                            leftInfo.setVisibility(View.INVISIBLE);
                        }
                        int color_backgroud = object.getColor_backgroud();
                        String desc = object.getOption();
                        String sCount = object.getCount_option();
                        // Uses the colour showChart stored on the option, so the swatch matches
                        // its slice.
                        colorView.setBackgroundColor(color_backgroud);
                        // Builds an HTML line of the option text, a colon, the count in red, and
                        // the unit "项", which Html.fromHtml then renders.
                        String tempDesc = desc + ":" + "<font color='#f34e4a'>" + sCount + "</font>" + " 项";
                        info.setText(Html.fromHtml(tempDesc));
                    }
                };
                listView_my.setAdapter(selPieAdapter);
            } else {
                selPieAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /***
     * 显示饼图
     */
    private void showChart() {

        // Does nothing when there are no options, so the previous chart stays as it was.
        if (optionList != null && optionList.size() > 0) {
            int icount = optionList.size();
            // The old slices and renderers are cleared first so repeated refreshes replace the
            // chart instead of appending to it. After this the series is empty, so getItemCount()
            // - 1 inside the loop equals i.
            if (mSeries != null && mSeries.getItemCount() > 0) {
                mSeries.clear();
            }
            if (mRenderer != null) {
                mRenderer.removeAllRenderers();
            }
            for (int i = 0; i < icount; i++) {
                // count_option must parse as a number, because Double.valueOf throws for any other
                // string. The parsed value is the slice size.
                double currentValue = Double.valueOf(optionList.get(i).getCount_option());
                mSeries.add(optionList.get(i).getOption(), currentValue);
                SimpleSeriesRenderer renderer = new SimpleSeriesRenderer();
                // After adding option i the series holds i + 1 items, so the index is i modulo 5.
                // For example, option 6 gets COLORS[1].
                renderer.setColor(COLORS[(mSeries.getItemCount() - 1) % COLORS.length]);

                mRenderer.addSeriesRenderer(renderer);
                optionList.get(i).setColor_backgroud(COLORS[(mSeries.getItemCount() - 1) % COLORS.length]);

            }
            // Depends on onResume having already created mChartView.
            mChartView.repaint();
            selPieListAdapter();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /***
     * 初始化变量
     */
    private void initVar() {
        // The user from UserUtil must be non-null here, because getUname is read straight away.
        // Its name fills the title until a response supplies the student name.
        loginResponseInfo = UserUtil.getmUser();
        mTermlistInfo = (RequestCardInfo) getIntent().getSerializableExtra("selterminfo");
        if (!TextUtils.isEmpty(loginResponseInfo.getUname())) {
            mtitle.setText(loginResponseInfo.getUname());
        }

        // Turns on zoom buttons and value labels and sets the starting angle, all on the renderer
        // shared with the chart view.
        mRenderer.setZoomButtonsVisible(true);
        mRenderer.setStartAngle(180);
        mRenderer.setDisplayValues(true);
    }

    /***
     * 初始化视图
     */
    private void initView() {
        // All five views route to the activity's onClick, which picks the action by view id.
        mrecplay.setOnClickListener(this);
        btn_img.setOnClickListener(this);
        meidt.setOnClickListener(this);
        mReplaybt.setOnClickListener(this);
        mDzbt.setOnClickListener(this);
    }

    /***
     * 延迟加载数据
     */
    protected void lazyLoad() {
        // Waits 100 ms and then calls autoRefresh. This shows the pull header and calls
        // onRefreshBegin, which is the only place requeststudentcard starts.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPtrFrame.autoRefresh();
            }
        }, 100);
    }

    private void initPullView() {
        final MaterialHeader rentalsSunHeaderView = new MaterialHeader(this);
        // Adds 15 dp of top and bottom padding, converted to pixels.
        rentalsSunHeaderView.setPadding(0, PreferencesHelper.dip2px(this, 15), 0, PreferencesHelper.dip2px(this, 15));
        // -1 and -2 are the platform values of MATCH_PARENT and WRAP_CONTENT: full width and
        // natural height.
        rentalsSunHeaderView.setLayoutParams(new PtrFrameLayout.LayoutParams(-1, -2));
        // The header stays visible for at least 1000 ms of loading and takes 1500 ms to close.
        mPtrFrame.setLoadingMinTime(1000);
        mPtrFrame.setDurationToCloseHeader(1500);
        mPtrFrame.setHeaderView(rentalsSunHeaderView);
        // The MaterialHeader serves both as the header view and as the UI handler that animates
        // with the pull.
        mPtrFrame.addPtrUIHandler(rentalsSunHeaderView);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                requeststudentcard();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content,
                                             View header) {
                // A pull may start only when the mtop scroll view is already at its top, so
                // scrolling the page up does not trigger a reload.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mtop, header);

            }
        });
    }

    /***
     * 查看表单
     */
    private void requeststudentcard() {
        // Builds the request from the user's ids and the passed-in form, then posts it. A result
        // of "0" with a non-empty "list" becomes message 626098; "0" with a missing or "{}" list
        // becomes 626099; any other result, a null response or an HTTP failure becomes 626001.
        try {
            if (NetworkHelper.isNetworkAvailable(this)) {
                // 发送数据到服务器
                JSONObject req = new JSONObject();
                req.put("school_id", loginResponseInfo.getSchoolid());
                req.put("class_id", loginResponseInfo.getClassid());
                // grade_id is always sent as an empty string.
                req.put("grade_id", "");
                req.put("student_id", loginResponseInfo.getUserid());

                req.put("form_date", mTermlistInfo.getForm_date());
                req.put("form_id", mTermlistInfo.getForm_id());
                HttpUtils.loadJson2Post(this, "https://v1.school-api.example/api/client.php?action=form:school_form_detail", req, new HttpUtils.OnHttpListener() {
                    @Override
                    public <T> void onResponseJson(final T response) {
                        // Parsing runs on a new worker thread. It only posts messages, so every
                        // view change still happens in mHandler.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                if (response != null) {
                                    JSONObject jsonObject = (JSONObject) response;
                                    String result = jsonObject.optString("result");
                                    if ("0".equals(result)) {
                                        String testString = jsonObject.optString("list");
                                        // opt returns null when "list" is absent, and "{}" is an
                                        // empty JSON object. Both mean the form has no content.
                                        if (jsonObject.opt("list") != null && !"{}".equals(testString)) {
                                            RequestCardDetail requestCardDetail = new RequestCardDetail();
                                            Gson gson = new Gson();
                                            // Parses the whole response, not just "list", into
                                            // RequestCardDetail, whose getList gives the form used
                                            // by mHandler.
                                            requestCardDetail = gson.fromJson(jsonObject.toString(), RequestCardDetail.class);
                                            mHandler.sendMessage(mHandler.obtainMessage(
                                                    626098, requestCardDetail));
                                        } else {
                                            mHandler.sendMessage(mHandler.obtainMessage(
                                                    626099));
                                        }
                                    } else {
                                        mHandler.sendMessage(mHandler.obtainMessage(
                                                626001));
                                    }
                                } else {
                                    mHandler.sendMessage(mHandler.obtainMessage(
                                            626001));
                                }
                            }
                        }).start();

                    }

                    @Override
                    public void onHttpFail(VolleyError error) {
                        mHandler.sendMessage(mHandler.obtainMessage(626001));
                    }
                });
            } else {
                // No handler message will arrive offline, so the pull refresh is ended here
                // directly. Otherwise its header would keep spinning.
                Toast.makeText(this, "网络异常，请检查网路", Toast.LENGTH_SHORT).show();
                if (mPtrFrame.isRefreshing()) {
                    mPtrFrame.refreshComplete();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (mPtrFrame.isRefreshing()) {
                mPtrFrame.refreshComplete();
            }
        }
    }

    /***
     * 表单评价项
     */
    private void showStuRelationList() {
        // Builds the section adapter on the first call and only notifies it afterwards. Each outer
        // row builds a fresh inner adapter for its section's items every time it is bound.
        if (homeReleationAdapter == null) {
            homeReleationAdapter = new CommentAdapter<CardInfo>(this, homeRelationList, R.layout.item_home_relation_card_item) {
                @Override
                public void convert(CommentViewHolder helper,
                                    final CardInfo object, final int position) {
                    final CardInfo mcardInfo = homeRelationList.get(position);
                    TextView itemcardname = (TextView) helper.getView(R.id.itemcardname);
                    MyListView listview = (MyListView) helper.getView(R.id.listview);
                    // Rows whose section is null or has no items are left untouched by convert.
                    if (mcardInfo != null&&mcardInfo.getItem_list()!=null&&mcardInfo.getItem_list().size()>0) {
                        if(!TextUtils.isEmpty(mcardInfo.getTitle())){
                            itemcardname.setText(mcardInfo.getTitle());
                        } else {
                            // Falls back to the default section title when the section has none.
                            itemcardname.setText("默认评估项");
                        }

                        List<ItemCardInfo> itemCardlist = mcardInfo.getItem_list();
                        CommentAdapter<ItemCardInfo> itemcardAdapter = new CommentAdapter<ItemCardInfo>(HomeRelationCommentDetailsActivity.this, itemCardlist, R.layout.item_home_relation_card_item_detail) {
                            @Override
                            public void convert(CommentViewHolder helper,
                                                final ItemCardInfo object, final int position) {
                                TextView desc = (TextView) helper.getView(R.id.desc);
                                TextView score = (TextView) helper.getView(R.id.score);
                                final ItemCardInfo mitemCardInfo = itemCardlist.get(position);
                                if (mitemCardInfo != null && !TextUtils.isEmpty(mitemCardInfo.getContent())) {
                                    desc.setText("" + mitemCardInfo.getContent());
                                }
                                // A chosen option is shown as the item's score. Without one, the
                                // score view becomes INVISIBLE, keeping the row layout aligned.
                                if (mitemCardInfo != null && !TextUtils.isEmpty(mitemCardInfo.getChecked_option())) {
                                    score.setVisibility(View.VISIBLE);
                                    score.setText(mitemCardInfo.getChecked_option());
                                } else {
                                    score.setVisibility(View.INVISIBLE);
                                }

                            }
                        };
                        listview.setAdapter(itemcardAdapter);

                    }

                }
            };
            m_listview.setAdapter(homeReleationAdapter);
        } else {
            homeReleationAdapter.notifyDataSetChanged();
        }

        // Ends the pull refresh once the sections are bound. mHandler's tail does the same, so
        // either path completes it.
        if (mPtrFrame.isRefreshing()) {
            mPtrFrame.refreshComplete();
        }
    }

    private void showStuCommentList() {
        // Builds the reply adapter on the first call and only notifies it afterwards. Each row
        // fills in the author, relative time, text and avatar, and sets up its delete or reply
        // action.
        if (myCommentAdapter == null) {
            myCommentAdapter = new CommentAdapter<RequestReplyinfo>(this, mReplyList, R.layout.item_stu_releation_reply) {
                @Override
                public void convert(CommentViewHolder helper,
                                    final RequestReplyinfo object, final int position) {
                    final RequestReplyinfo mReplyinfo = mReplyList.get(position);
                    RoundImageView img = (RoundImageView) helper.getView(R.id.student_icon);
                    TextView replayname = (TextView) helper.getView(R.id.stuName);
                    TextView replytime = (TextView) helper.getView(R.id.stuTime);
                    TextView replytext = (TextView) helper.getView(R.id.replytext);
                    TextView replydel = (TextView) helper.getView(R.id.replydel);
                    TextView replybt = (TextView) helper.getView(R.id.replay);
                    if (mReplyinfo != null) {
                        replayname.setText(mReplyinfo.getCreate_user_name());
                        // The time is formatted first and then turned by OtherUtil into a
                        // difference from now, compared with the current Date.
                        String timeString = PreferencesHelper.toSimpleDateFormatString(mReplyinfo.getCreate_time(), "yyyy-MM-dd HH:mm:ss");
                        replytime.setText(OtherUtil.differenceTime(timeString, new Date()));
                        // Authors of type "1" get a delete button and no reply button. Every other
                        // type gets a reply button and no delete.
                        if ("1".equals(mReplyinfo.getCreate_user_type())) {
                            replydel.setVisibility(View.VISIBLE);
                            replybt.setVisibility(View.GONE);
                        } else {
                            replydel.setVisibility(View.GONE);
                            replybt.setVisibility(View.VISIBLE);
                        }
                        if (!TextUtils.isEmpty(mReplyinfo.getRelate_user_name())) {
                            // Both the target name and the content go through htmlEncode, so their
                            // characters appear as text and are not read as markup. Only the fixed
                            // font tag is rendered.
                            String tempreply = "回复" + "<font color='#448ACA'>" + TextUtils.htmlEncode(mReplyinfo.getRelate_user_name()) + "</font>" + ": " + TextUtils.htmlEncode(String.valueOf(mReplyinfo.getContent()));
                            replytext.setText(Html.fromHtml(tempreply));
                        } else {
                            replytext.setText(mReplyinfo.getContent());
                        }

                        // A relation turns the name into "name的relation". Without one, authors not
                        // of type "1" get the teacher suffix and type "1" keeps the bare name.
                        // This overrides the name set above.
                        if (!TextUtils.isEmpty(mReplyinfo.getRelation())) {
                            String stuString = mReplyinfo.getCreate_user_name() + "的" + mReplyinfo.getRelation();
                            replayname.setText(stuString);
                        } else {
                            if (!"1".equals(mReplyinfo.getCreate_user_type())) {
                                replayname.setText(mReplyinfo.getCreate_user_name() + "老师");
                            } else {
                                replayname.setText(mReplyinfo.getCreate_user_name());
                            }
                        }
                        String imgPath = mReplyinfo.getFace_school();
                        String uri;
                        // A path that is null, empty, or contains no "http" anywhere gets the
                        // static host prefix. For example, a relative path "face/1.png" becomes
                        // that host plus "face/1.png", while a full http URL is used as-is.
                        if (imgPath == null || "".equals(imgPath) || imgPath.indexOf("http") <= -1) {
                            uri = "http://static.school-api.example/" + imgPath;
                        } else {
                            uri = imgPath;
                        }
                        // The image view is tagged with the URI that is being loaded into it.
                        img.setTag(uri);
                        ImageLoaderUtils.displayNetImage(uri, img, new AnimateFirstDisplayListener());


                    }

                    replydel.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // The dialog is always built, but it is shown only when the reply's
                            // creator id equals the current user id. Otherwise a toast says only
                            // your own messages can be deleted.
                            AlertDialog.Builder builder = new AlertDialog.Builder(HomeRelationCommentDetailsActivity.this);
                            builder.setTitle("提示")
                                    .setMessage("是否删除该留言?")
                                    .setPositiveButton("删除", new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Passes the element stored in mReplyList at this
                                            // position, so requestDelReply can find and remove
                                            // that same object.
                                            requestDelReply(mReplyList.get(position));
                                        }
                                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            });
                            if (!loginResponseInfo.getUserid().equals(mReplyinfo.getCreate_user())) {
                                showToast("只能删除自己的留言");
                            } else {
                                builder.create().show();
                            }

                        }
                    });

                    replybt.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Marks the dialog as a reply and targets this row's reply, which
                            // decides the hint and the relate fields that are sent.
                            isReply = true;
                            showreplaydialog(mReplyinfo);
                        }
                    });
                }
            };
            mycomment.setAdapter(myCommentAdapter);
        } else {
            myCommentAdapter.notifyDataSetChanged();
        }
        if (mPtrFrame.isRefreshing()) {
            mPtrFrame.refreshComplete();
        }
    }

    /***
     * 点击切换弹出/隐藏输入法
     */

    private void showreplaydialog(
            final RequestReplyinfo mReplyinfo) {
        // The target is stored every time, but the dialog and its views are built only on the
        // first call and reused. That is why the input can keep leftover text between openings.
        replyTarget = mReplyinfo;
        if (mDialog == null) {
            mDialog = new Dialog(HomeRelationCommentDetailsActivity.this, R.style.loading_dialog);
            myMenu = View.inflate(HomeRelationCommentDetailsActivity.this, R.layout.pop_editview, null);
            Window dialogWindow = mDialog.getWindow();
            // The dialog sits at the bottom of the screen. Width is set below and height is left
            // unchanged.
            dialogWindow.setGravity(Gravity.BOTTOM);
            myMenu = View.inflate(HomeRelationCommentDetailsActivity.this, R.layout.pop_editview, null);
            inputEt = (EditText) myMenu.findViewById(R.id.input_comment);
            whoreply = (TextView) myMenu.findViewById(R.id.whoreply);
            finishTv = (TextView) myMenu.findViewById(R.id.replyok);
            mCloseEditTextContext = (ImageView) myMenu.findViewById(R.id.close);
            mCloseEditTextContext.setOnClickListener(this);
            finishTv.setOnClickListener(this);
            mDialog.setCanceledOnTouchOutside(true);
            mDialog.setContentView(myMenu);


            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            screenSize = new int[]{UIUtil.getScreenWidth(HomeRelationCommentDetailsActivity.this), UIUtil.getsScreenHeight(HomeRelationCommentDetailsActivity.this)};
            // Stretches the dialog to the full screen width, taken from UIUtil.
            lp.width = screenSize[0];
            // 设置窗口的大小
            dialogWindow.setAttributes(lp);
            // A view holds one click listener, so this replaces the activity listener set just
            // above. The close button only empties the input and hides itself.
            mCloseEditTextContext.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    mCloseEditTextContext.setVisibility(View.GONE);
                    inputEt.setText("");
                }
            });

            inputEt.addTextChangedListener(new EidtWather(inputEt));
            finishTv.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Closes the dialog before validating. Blank or whitespace-only text therefore
                    // only shows a toast and is not sent, and the dialog is already gone.
                    if (mDialog.isShowing()) {
                        mDialog.dismiss();
                    }
                    String commentContent = inputEt.getText().toString().trim();
                    if (!commentContent.equals("")) {
                        requestSaveReply(replyTarget, commentContent);
                    } else {
                        showToast("回复内容不能为空");
                    }
                }
            });
            myMenu.setOnKeyListener(new View.OnKeyListener() {
                // 菜单键或返回键关闭对话框（未被调用）
                public boolean dismissOnMenuOrBack(View v, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_MENU) {
                        if (mDialog.isShowing()) {
                            mDialog.dismiss();
                            return true;
                        }
                    }
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (mDialog.isShowing()) {
                            mDialog.dismiss();
                            return true;
                        }
                    }
                    return false;
                }

                // Returns false for every key, so key events go on to the dialog's own handling,
                // including back.
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    return false;
                }

            });
        }
        // A null target comes from the leave-message button. A target written by someone else gets
        // a "reply to teacher" hint with that author's name, while your own message or a null
        // target gets the default hint.
        if (mReplyinfo != null && !loginResponseInfo.getUserid().equals(mReplyinfo.getCreate_user())) {
            inputEt.setHint("回复" + mReplyinfo.getCreate_user_name() + "老师: ");
        } else {
            inputEt.setHint("给老师留言...");
        }

        imm =
                (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Toggles the soft keyboard along with the dialog opening.
        imm.toggleSoftInput(0,
                InputMethodManager.HIDE_NOT_ALWAYS);


        // Shows the clear button when text is left over from an earlier opening, because the
        // watcher only updates it on new edits.
        if (!inputEt.getText().toString().equals("")) {
            mCloseEditTextContext.setVisibility(View.VISIBLE);

        } else {
            mCloseEditTextContext.setVisibility(View.GONE);
        }

        mDialog.show();
    }

    @Override
    public void onClick(View v) {
        // The back button finishes the activity. The play button starts or stops the voice note.
        // The like button sends a like. The main reply button opens the dialog to leave a message.
        switch (v.getId()) {
            case R.id.back_bt:
                finish();
                break;
            case R.id.recplay:
                try {
                    // Exceptions in this branch, including mRequestCardInfo still being null
                    // before the first load, go to the catch below, which resets the icon and
                    // drops the player.
                    String temp_voice_url = mRequestCardInfo.getVoice_url();
                    if (temp_voice_url != null && !"".equals(temp_voice_url)) {
                        // A URL without "http" is treated as a relative path and prefixed with the
                        // static host, the same rule used for avatars.
                        if (temp_voice_url.indexOf("http") < 0) {
                            temp_voice_url = "http://static.school-api.example/" + temp_voice_url;
                        }

                        if (mMediaPlayer == null) {
                            starttime = (int) System.currentTimeMillis();
                            mMediaPlayer = new MediaPlayer();

                            // On natural completion the player is released, the idle icon is
                            // restored and the field is set to null, so the next tap starts fresh.
                            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                public void onCompletion(MediaPlayer mp) {
                                    if (mMediaPlayer != null) {
                                        mMediaPlayer.stop();
                                        mMediaPlayer.reset();
                                        mMediaPlayer.release();
                                        mrecplay.setImageDrawable(getResources().getDrawable(R.drawable.a004_2));
                                        mMediaPlayer = null;
                                    }
                                }
                            });
                            mrecplay.setImageResource(R.drawable.record_playing);
                            animDrawable = (AnimationDrawable) mrecplay.getDrawable();
                            mrecplay.post(new Runnable() {
                                public void run() {
                                    animDrawable.start();
                                }
                            });
                            VoiceRecorder.play(
                                    temp_voice_url, mMediaPlayer);
                            int duration = mMediaPlayer.getDuration();
                            // The duration is shown in whole seconds by integer division. For
                            // example, 12500 ms shows as "12s".
                            mrecplaytime.setText(duration / 1000 + "s");
                        } else {

                            // A stop tap is ignored during the first second of playback. For
                            // example, a tap 600 ms after the start does nothing and playback
                            // continues.
                            int endtime = (int) System.currentTimeMillis() - starttime;
                            if (endtime >= 1000) {
                                VoiceRecorder.stopPlay(
                                        mMediaPlayer);

                                mMediaPlayer = null;
                                starttime = 0;
                                mrecplay.setImageDrawable(getResources().getDrawable(R.drawable.a004_2));
                            }
                        }
                    }
                } catch (Exception e) {
                    VoiceRecorder.stopPlay(
                            mMediaPlayer);
                    mrecplay.setImageDrawable(getResources().getDrawable(R.drawable.a004_2));
                    mMediaPlayer = null;
                }
                break;
            case R.id.dzbt:
                // A like is sent only when the form is loaded, no like succeeded in this session,
                // and the server's is_likes is not "1". Every other case shows the "cannot like
                // more than once" toast.
                if (mRequestCardInfo != null && !isDZ) {
                    if (!"1".equals(mRequestCardInfo.getIs_likes())) {
                        requestDz();
                    } else {
                        showToast("不可多次点赞哦");
                    }
                } else {
                    showToast("不可多次点赞哦");
                }
                break;
            case R.id.replaybt:
                // Opens the dialog in leave-message mode with no target, so requestSaveReply sends
                // relate_id "0".
                isReply = false;
                showreplaydialog(null);
                break;

            default:
                break;
        }
    }

    private void showWindow(boolean flag) {


    }

    private void requestDelReply(
            final RequestReplyinfo requestReplyinfo) {
        try {
            if (NetworkHelper.isNetworkAvailable(this)) {
                ProgressDialogUtil.startProgressBar(this, "删除中...");
                // 发送数据到服务器
                JSONObject req = new JSONObject();
                req.put("school_id", loginResponseInfo.getSchoolid());
                req.put("class_id", loginResponseInfo.getClassid());
                req.put("reply_id", requestReplyinfo.getReply_id());
                HttpUtils.loadJson2Post(this, "https://v1.school-api.example/api/client.php?action=form:del_form_reply", req, new HttpUtils.OnHttpListener() {
                    @Override
                    public <T> void onResponseJson(final T response) {
                        ProgressDialogUtil.stopProgressBar();
                        if (response != null) {
                            JSONObject jsonObject = (JSONObject) response;
                            String result = jsonObject.optString("result");
                            if ("0".equals(result)) {
                                HomeRelationCommentDetailsActivity.this.showToast("删除成功");
                                // The object came from mReplyList itself, so contains and remove
                                // find it even without a custom equals. With replies left the
                                // thread is rebound in place; when the last reply is removed, the
                                // whole form is reloaded, which hides the empty thread.
                                if (mReplyList.contains(requestReplyinfo)) {
                                    mReplyList.remove(requestReplyinfo);
                                    if (mReplyList != null && mReplyList.size() > 0) {
                                        showStuCommentList();
                                    } else {
                                        mPtrFrame.autoRefresh();
                                    }

                                }

                            } else {
                                HomeRelationCommentDetailsActivity.this.showToast("网络异常请稍后再试");
                            }

                        } else {
                            mHandler.sendMessage(mHandler.obtainMessage(
                                    626001));
                        }


                    }

                    @Override
                    public void onHttpFail(VolleyError error) {
                        mHandler.sendMessage(mHandler.obtainMessage(626001));
                    }
                });
            } else {
                Toast.makeText(this, "网络异常，请检查网路", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (mPtrFrame.isRefreshing()) {
                mPtrFrame.refreshComplete();
            }
        }
    }

    /**
     * Sends the form and score ids with the user's display name and the form title. On "0" it
     * shows the liked icon and sets isDZ; any other result restores the unliked icon.
     */
    private void requestDz() {
        try {
            if (NetworkHelper.isNetworkAvailable(this)) {
                ProgressDialogUtil.startProgressBar(this,
                        "点赞中...");
                // 发送数据到服务器
                JSONObject req = new JSONObject();
                req.put("school_id", loginResponseInfo.getSchoolid());
                req.put("class_id", loginResponseInfo.getClassid());
                req.put("form_id", mTermlistInfo.getForm_id());
                req.put("student_id", loginResponseInfo.getUserid());
                req.put("score_id", mTermlistInfo.getId());

                // The display name joins the user name and relation with "的". For example, name X
                // and relation Y are sent as "X的Y".
                String name = loginResponseInfo.getUname() + "的" + loginResponseInfo.getRelation();
                req.put("name", name);
                req.put("title", mTermlistInfo.getTitle());


                HttpUtils.loadJson2Post(this, "https://v1.school-api.example/api/client.php?action=form:send_likes", req, new HttpUtils.OnHttpListener() {
                    @Override
                    public <T> void onResponseJson(final T response) {
                        ProgressDialogUtil.stopProgressBar();
                        if (response != null) {
                            JSONObject jsonObject = (JSONObject) response;
                            String result = jsonObject.optString("result");
                            if ("0".equals(result)) {
                                HomeRelationCommentDetailsActivity.this.showToast("感谢您的反馈!");

                                mDzbt.setImageDrawable(getResources().getDrawable(R.drawable.a012));
                                isDZ = true;


                            } else {
                                HomeRelationCommentDetailsActivity.this.showToast("点赞失败");
                                mDzbt.setImageDrawable(getResources().getDrawable(R.drawable.a013));
                            }

                        } else {
                            mHandler.sendMessage(mHandler.obtainMessage(
                                    626001));
                        }

                    }

                    @Override
                    public void onHttpFail(VolleyError error) {
                        mHandler.sendMessage(mHandler.obtainMessage(626001));
                    }
                });

            } else {
                Toast.makeText(this, "网络异常，请检查网路", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (mPtrFrame.isRefreshing()) {
                mPtrFrame.refreshComplete();
            }
        }
    }

    /**
     * Posts the typed text for this form and student. isReply and the target decide the relate
     * fields, and the response is turned into 626108, 626107 or 626001 on a worker thread so
     * mHandler updates the views.
     */
    protected void requestSaveReply(
            RequestReplyinfo mReplyinfo, String commentContent) {
        try {
            if (NetworkHelper.isNetworkAvailable(this)) {
                if (isReply) {
                    ProgressDialogUtil.startProgressBar(this,
                            "回复中...");
                } else {
                    ProgressDialogUtil.startProgressBar(this,
                            "留言中...");
                }

                // 发送数据到服务器
                JSONObject req = new JSONObject();
                req.put("school_id", loginResponseInfo.getSchoolid());
                req.put("class_id", loginResponseInfo.getClassid());

                req.put("form_id", mTermlistInfo.getForm_id());
                req.put("student_id", loginResponseInfo.getUserid());
                req.put("content", commentContent);

                // Reply mode sends the target's relate_id and its author name with the teacher
                // suffix. Leave-message mode, or a missing target, sends relate_id "0" and an
                // empty name.
                if (isReply && mReplyinfo != null) {
                    req.put("relate_id", mReplyinfo.getRelate_id());
                    req.put("relate_user_name", mReplyinfo.getCreate_user_name() + "老师");
                } else {
                    req.put("relate_id", "0");
                    req.put("relate_user_name", "");
                }

                req.put("score_id", mTermlistInfo.getId());

                HttpUtils.loadJson2Post(this, "https://v1.school-api.example/api/client.php?action=form:form_reply_save", req, new HttpUtils.OnHttpListener() {
                    @Override
                    public <T> void onResponseJson(final T response) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {

                                if (response != null) {
                                    JSONObject jsonObject = (JSONObject) response;
                                    String result = jsonObject.optString("result");
                                    if ("0".equals(result)) {
                                        mHandler.sendMessage(mHandler.obtainMessage(
                                                626108));
                                    } else {
                                        mHandler.sendMessage(mHandler.obtainMessage(
                                                626107));
                                    }

                                } else {
                                    mHandler.sendMessage(mHandler.obtainMessage(
                                            626001));
                                }
                            }
                        }).start();
                    }

                    @Override
                    public void onHttpFail(VolleyError error) {
                        mHandler.sendMessage(mHandler.obtainMessage(626001));
                    }
                });
            } else {
                Toast.makeText(this, "网络异常，请检查网路", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (mPtrFrame.isRefreshing()) {
                mPtrFrame.refreshComplete();
            }
        }
    }

    /***
     * 过滤输入内容，并按内容显示/隐藏清除按钮
     */
    public class EidtWather implements TextWatcher {

        public EidtWather(EditText mPhoneEidot) {
            this.editText = mPhoneEidot;
        }

        private EditText editText;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // When the filter changes the text, the filtered text is written back and the cursor
            // moved to the end. That setText fires this watcher again, and the loop stops once
            // stringFilter returns its input unchanged.
            String editable = editText.getText().toString();
            String str = PreferencesHelper.stringFilter(editable.toString());
            if (!editable.equals(str)) {
                editText.setText(str);
                editText.setSelection(str.length());
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The clear button is hidden at length 0 and shown for any other length.
            int contextLenth = editText.getText().toString().length();
            if (contextLenth == 0) {
                mCloseEditTextContext.setVisibility(View.GONE);
            } else {
                mCloseEditTextContext.setVisibility(View.VISIBLE);
            }

        }

    }
}
