/*
 * Shows a month grid of one student's attendance and lets the user page between months and phone
 * the teacher. onCreate builds the views through init, then, only when Constant.Net_STATUS is set,
 * getNetData opens a progress dialog and sends the user's userid and term_id as the request. The
 * reply comes back on mHandler as GET_ATTENDANCES. The displayed month lives in
 * mMonthViewCurrentMonth (1 to 12) and mMonthViewCurrentYear; the paging methods change them and
 * the handler reads them, so a reply redraws whichever month is showing when it arrives. Each
 * redraw replaces the grid's AttendanceAdapter with a new one built from attendanceList.
 */
package com.talsarel.personreadbean.index.attendance;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.talsarel.personreadbean.BaseActivity;
import com.talsarel.personreadbean.R;
import com.talsarel.personreadbean.common.pojo.Attendance;
import com.talsarel.personreadbean.common.pojo.User;
import com.talsarel.personreadbean.common.util.ActionsManageUtil;
import com.talsarel.personreadbean.common.util.ProgressDialogUtil;
import com.talsarel.personreadbean.common.util.UserUtil;
import com.talsarel.personreadbean.common.view.MyGridView;
import com.talsarel.personreadbean.common.view.MyHandler;
import com.talsarel.personreadbean.constant.Constant;
import com.talsarel.personreadbean.httpAction.GetAttendancesAction;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/*
*
* 考勤
*
* 在该类加载时，首先将 userid，term_id 传到后台获取 与 之对应的attendance data
*
* */


public class AttendanceActivity extends BaseActivity implements OnClickListener {

	/**
	 * 从服务器获取考勤数据
	 */
	private static final int GET_ATTENDANCES=1000;
	

	private TextView Top_Date;	//顶部的日期
	private ImageView call;
	
	/**
	 * Read only in init, which hands the adapter a clone of it; the month shown afterwards is
	 * tracked by the two int fields below, not by this calendar.
	 */
	public Calendar calStartDate = Calendar.getInstance();// 当前显示的日历

	private ImageView btn_pre_month;  	// 前一月
	private ImageView btn_next_month;	  // 下一月
	
	private TextView tv_teacher_name;	//教师姓名
	private TextView tv_teacher_num;	//教师手机号码

	private User user;
	
	// 控件
	private ImageButton backBt;

	private MyGridView myGridView; 

	private AttendanceAdapter attendanceAdapter; //当前月份
	/**
	 * Held 1-based (1 to 12), unlike Calendar.MONTH, so every place that builds a Calendar from it
	 * subtracts one.
	 */
	private int mMonthViewCurrentMonth = 0; // 基本数据
	private int mMonthViewCurrentYear = 0;	// 基本数据



	/**
	 * Starts empty, so a grid drawn before the reply, or when offline, marks no leave days. The
	 * handler swaps in the server's list on success, and later month changes reuse that list.
	 */
	private ArrayList<Attendance> attendanceList = new ArrayList<Attendance>();
	/**
	 * 从服务器获取的考勤数据
	 */
	private GetAttendancesAction mAction;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_attendance);
		init();
		// When the flag is off, no request is made: only a toast appears, over the empty grid.
		if(Constant.Net_STATUS){
			getNetData();
		}else{
			Toast.makeText(this, this.getResources().getString(R.string.no_net), Toast.LENGTH_SHORT).show();
		}
		
	}
	private void getNetData() {
		// Message 1 makes mHandler open the progress dialog; the GET_ATTENDANCES message prepared
		// below is the one whose handling closes it.
		mHandler.obtainMessage(1).sendToTarget();
		mAction = new GetAttendancesAction(AttendanceActivity.this);
		HashMap<String, String> parm = new HashMap<String, String>();
		parm.put("student_id", UserUtil.getUser(this).getUserid());
		parm.put("term_id", UserUtil.getUser(this).getTerm_id());
		mAction.setRequestParameters(parm);
		// mHandler later receives the prepared GET_ATTENDANCES message and reads the outcome from
		// mAction, so mAction must stay assigned until then.
		ActionsManageUtil.getInstance().requestServerWithMsg(mAction, mHandler, mHandler.obtainMessage(GET_ATTENDANCES));
	}
	
	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.back_bt: 	// 返回
			
			finish();
			break;

		case R.id.btn_pre_month: // 上一个月
			// setPrevViewItem runs before the adapter is built, so the month fields and header
			// already point at the new month.
			attendanceAdapter = new AttendanceAdapter(AttendanceActivity.this,setPrevViewItem(),attendanceList);
			myGridView.setAdapter(attendanceAdapter);
			break;

		case R.id.btn_next_month: // 下一个月
			attendanceAdapter = new AttendanceAdapter(AttendanceActivity.this, setNextViewItem(),attendanceList);
			myGridView.setAdapter(attendanceAdapter);
			break;
		case R.id.call: 

			// Confirming fires Intent.ACTION_CALL, which places the call directly instead of
			// opening the dialer and needs Android's CALL_PHONE permission; cancelling only
			// dismisses the dialog.
			Dialog dialog = new AlertDialog.Builder(this)
			.setTitle(user.getTeacher_name()+":("+user.getTeacher_tel()+")")
			.setMessage("是否确认拨打")
			.setPositiveButton("拨打", new DialogInterface.OnClickListener() {
				//确认按钮响应事件
				@Override
				public void onClick(DialogInterface dialogInterface, int i) {
					Intent intent = new Intent(Intent.ACTION_CALL, Uri
							.parse("tel:" + user.getTeacher_tel()));
					startActivity(intent);
					
				}
			})
			.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				//取消按钮的响应事件
				@Override
				public void onClick(DialogInterface dialogInterface, int i) {

				}
			})
			.create();
			dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION);
			dialog.show();

			break;

		}

	}

	private void init() {
		user = UserUtil.getUser(this);

		// 控件的初始化
		Top_Date = (TextView) findViewById(R.id.Top_Date);
		btn_pre_month = (ImageView) findViewById(R.id.btn_pre_month);
		btn_next_month = (ImageView) findViewById(R.id.btn_next_month);

		backBt  = (ImageButton) findViewById(R.id.back_bt);
		myGridView = (MyGridView)findViewById(R.id.myGridView);
		tv_teacher_name = (TextView) findViewById(R.id.teacher_name);
		tv_teacher_num = (TextView) findViewById(R.id.teacher_num);
		
		call = (ImageView) findViewById(R.id.call);

		// The clone matters: the adapter sets the calendar it gets to the 1st, rewinds and then
		// advances it 42 days, which would move calStartDate before its month and year are read
		// below.
		attendanceAdapter = new AttendanceAdapter(this, (Calendar) calStartDate.clone(),attendanceList);

		myGridView.setAdapter(attendanceAdapter);

		// 取得当前月月份
		mMonthViewCurrentMonth = calStartDate.get(Calendar.MONTH) + 1;
		// 取得当前年份
		mMonthViewCurrentYear = calStartDate.get(Calendar.YEAR);
		// 设置日历顶部要显示的年月
		String calendar = LeftPad_Tow_Zero(mMonthViewCurrentMonth) + "月"+ mMonthViewCurrentYear + "年";
		// The header shows the padded month and then the year, e.g. month 3 appears as "03月"
		// followed by the year and "年".
		Top_Date.setText(calendar);
		
		tv_teacher_name.setText(user.getTeacher_name());
		tv_teacher_num.setText(user.getTeacher_tel());
		
		
		
		btn_pre_month.setOnClickListener(this);
		btn_next_month.setOnClickListener(this);
		
		backBt.setOnClickListener(this);
		call.setOnClickListener(this);
	}

	/**
	 * 左填充0
	 * @param month
	 * @return
	 */
	public String LeftPad_Tow_Zero(int month) {
		// The "00" pattern pads to at least two digits: 3 becomes "03", 12 stays "12".
		DecimalFormat decimalFormat = new DecimalFormat("00");
		String tow_month = decimalFormat.format(month);
		return tow_month;
	}

	// 上一个月(设置view)
	private Calendar setPrevViewItem() {
		Calendar calendar1 = Calendar.getInstance();
		// Decrement, then wrap: January (1) becomes 0, which is turned into December (12) of the
		// previous year.
		mMonthViewCurrentMonth--;
		
		// 当为1月份时，向前翻需要变成前一年的12月份
		if (mMonthViewCurrentMonth == 0) {
			mMonthViewCurrentMonth = 12;
			mMonthViewCurrentYear = mMonthViewCurrentYear - 1;
		}

		// 设置为该月的第一天，Calendar的月份从0开始
		calendar1.set(5, 1);
		// Field numbers 5, 2 and 1 are Calendar.DAY_OF_MONTH, MONTH and YEAR; the day is pinned to
		// 1 and the month converted to Calendar's 0-based form.
		calendar1.set(2, mMonthViewCurrentMonth-1);
		calendar1.set(1, mMonthViewCurrentYear);
		// 设置日历顶部要显示的年月
		String calendar = LeftPad_Tow_Zero(mMonthViewCurrentMonth) + "月"+ mMonthViewCurrentYear + "年";
		Top_Date.setText(calendar);
		return calendar1;
	}

	// 下一个月
	private Calendar setNextViewItem() {
		Calendar calendar = Calendar.getInstance();
		// Increment, then wrap: December (12) becomes 13, which is turned into January (1) of the
		// next year.
		mMonthViewCurrentMonth++;

		// 当为12月份时，向下翻需要变成次年的1月份
		if (mMonthViewCurrentMonth == 13) {
			mMonthViewCurrentMonth = 1;
			mMonthViewCurrentYear = mMonthViewCurrentYear + 1;
		}
		
		calendar.set(5, 1);
		calendar.set(2, mMonthViewCurrentMonth-1);
		calendar.set(1, mMonthViewCurrentYear);
		
		// 设置日历顶部要显示的年月
		String calendar_date = LeftPad_Tow_Zero(mMonthViewCurrentMonth) + "月"+ mMonthViewCurrentYear + "年";
		Top_Date.setText(calendar_date);
		return calendar;
	}
	
	private Handler mHandler = new MyHandler(){
		// Dispatches on msg.what: 1 and 2 open and close the progress dialog, GET_ATTENDANCES
		// applies the reply, and any other code just closes the dialog.
		public void handleMessage(Message msg){
			switch(msg.what){
				case 1: // 开始进度条
					ProgressDialogUtil.startProgressBar(AttendanceActivity.this,getResources().getString(R.string.loading_data));
					break;
				case 2: // 停止进度条
					ProgressDialogUtil.stopProgressBar();
					break;
				case GET_ATTENDANCES:
					ProgressDialogUtil.stopProgressBar();
					// Only a result string of "0" counts as success; a null or any other result
					// leaves the list and grid as they were, with the dialog already closed.
					if(mAction.getResult()!=null&&mAction.getResult().equals("0")){
						attendanceList=mAction.getResultData();
						// The grid is rebuilt for the month being viewed now, not the one shown
						// when the request went out, so paging during the load is kept.
						Calendar calendar = Calendar.getInstance();
						calendar.set(5, 1);
						calendar.set(2, mMonthViewCurrentMonth-1);
						calendar.set(1, mMonthViewCurrentYear);
						attendanceAdapter = new AttendanceAdapter(AttendanceActivity.this, calendar,attendanceList);
						myGridView.setAdapter(attendanceAdapter);
						//设置返回值
						AttendanceActivity.this.setResult(RESULT_OK);
					}
					break;
				default: // 请求失败(9001/9002/9003)也要停止进度条
					ProgressDialogUtil.stopProgressBar();
					break;
			}
			
		}
	};
}
