/*
 * Displays the signed-in user's teacher name, teacher phone, school name, school introduction,
 * teacher photo and school logo, each value read from UserUtil.getUser at the point of use.
 * onCreate sets the layout, lets xUtils fill the annotated view fields and then binds them, so
 * binding has to follow injection. The dial button calls the same teacher phone, and the back
 * button finishes the activity. The handler turns message codes into no-network or wait-dialog
 * feedback.
 */
package com.talsarel.personreadbean.more;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.talsarel.personreadbean.BaseActivity;
import com.talsarel.personreadbean.R;
import com.talsarel.personreadbean.common.util.OtherUtil;
import com.talsarel.personreadbean.common.util.ProgressDialogUtil;
import com.talsarel.personreadbean.common.util.PreferencesHelper;
import com.talsarel.personreadbean.common.util.UserUtil;
import com.talsarel.personreadbean.common.view.MyHandler;
import com.talsarel.personreadbean.common.view.RoundImageView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class SchoolInfoActivity extends BaseActivity {
	@ViewInject(value = R.id.back_bt, parentId = R.id.title_layout)
	private Button backBt;

	@ViewInject(value = R.id.title, parentId = R.id.title_layout)
	private TextView title;
	
	@ViewInject(R.id.teacher_name)
	private TextView teacherName;
	
	@ViewInject(R.id.tel_tv)
	private TextView telTv;
	
	@ViewInject(R.id.school_name)
	private TextView schoolName;
	
	@ViewInject(R.id.school_info)
	private TextView schoolInfoTv;
	
	@ViewInject(R.id.dail_bt)
	private Button dailBt;
	
	@ViewInject(R.id.headView)
	private RoundImageView headView;
	
	@ViewInject(R.id.logoView)
	private RoundImageView logoView;

	private final static int  CHECK_UPDATE  = 1000;

	/**
	 * Message codes: 0 shows a long no-network toast, 1 opens the progress dialog with the wait
	 * text, and 2 closes it; any other code is ignored.
	 */
	private MyHandler mHandler = new MyHandler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) { 
			case 0: 
				Toast.makeText(SchoolInfoActivity.this, getResources().getString(R.string.no_net), Toast.LENGTH_LONG).show(); 
				break; 
			case 1: 
				ProgressDialogUtil.startProgressBar(SchoolInfoActivity.this, getResources().getString(R.string.wait));
				break; 
			case 2: 
				ProgressDialogUtil.stopProgressBar();
				break; 
			}

		}

	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_school_info);
		// Fills every @ViewInject field and wires the @OnClick methods; before this the fields are
		// null, so bindView must not run earlier.
		ViewUtils.inject(SchoolInfoActivity.this);
		initVar();
		bindView();
	}

	private void initVar() {

	}
	@OnClick( R.id.back_bt )
	public void back(View v) {
		finish();
	}
	@OnClick( R.id.dail_bt )
	public void dail(View v) {
		// ACTION_CALL dials at once without showing the dialer, which Android allows only when the
		// app holds the CALL_PHONE permission.
		Intent intent = new Intent(Intent.ACTION_CALL, 
				Uri.parse("tel:"+UserUtil.getUser(SchoolInfoActivity.this).getTeacher_tel()));
		startActivity(intent);
	}

	private void bindView() {
		teacherName.setText("老师姓名：" + UserUtil.getUser(SchoolInfoActivity.this).getTeacher_name());
		telTv.setText(UserUtil.getUser(SchoolInfoActivity.this).getTeacher_tel());
		schoolName.setText("校园名称 ："+ UserUtil.getUser(SchoolInfoActivity.this).getSchool_name());
		// Both round images become squares whose side is a fifth of the first value from
		// OtherUtil.getDisplay, e.g. 1080 gives 216 pixels; editing the params in place works
		// because onCreate runs before the first layout pass.
		headView.getLayoutParams().width = OtherUtil.getDisplay(SchoolInfoActivity.this)[0]/5;
		headView.getLayoutParams().height = OtherUtil.getDisplay(SchoolInfoActivity.this)[0]/5;
		logoView.getLayoutParams().width = OtherUtil.getDisplay(SchoolInfoActivity.this)[0]/5;
		logoView.getLayoutParams().height = OtherUtil.getDisplay(SchoolInfoActivity.this)[0]/5;
		PreferencesHelper.displayImage(headView, UserUtil.getUser(SchoolInfoActivity.this).getTeacher_face(), SchoolInfoActivity.this, 5, false);
		PreferencesHelper.displayImage(logoView, UserUtil.getUser(SchoolInfoActivity.this).getSchool_logo(), SchoolInfoActivity.this, 5, false);
		
		schoolInfoTv.setText(UserUtil.getUser(SchoolInfoActivity.this).getIntro());
		
	}

	 
}
