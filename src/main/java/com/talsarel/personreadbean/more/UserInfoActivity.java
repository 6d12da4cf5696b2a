/*
 * Shows the user's profile, class and teacher details from the stored User. onCreate first copies
 * fields out of UserUtil.getUser in initVar, then bindView fills the views. That order matters
 * because bindView reads the copied fields. Most empty values leave the layout's own text, but
 * birthday, province and city fall back to computed defaults.
 */
package com.talsarel.personreadbean.more;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talsarel.personreadbean.BaseActivity;
import com.talsarel.personreadbean.R;
import com.talsarel.personreadbean.common.pojo.User;
import com.talsarel.personreadbean.common.util.OtherUtil;
import com.talsarel.personreadbean.common.util.PreferencesHelper;
import com.talsarel.personreadbean.common.util.UserUtil;
import com.talsarel.personreadbean.common.view.RoundImageView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class UserInfoActivity extends BaseActivity{
	@ViewInject(R.id.title_layout)
	private RelativeLayout m_title_layout;
	@ViewInject(R.id.back_bt)
	private ImageButton m_back_bt;
	@ViewInject(R.id.right_bt)
	private ImageButton m_right_bt;
	@ViewInject(R.id.nameBg)
	private RelativeLayout m_nameBg;   //班级名称
	@ViewInject(R.id.schoolNamebg)
	private TextView m_schoolNamebg;
	@ViewInject(R.id.line_name)
	private View m_line_name ;
	@ViewInject(R.id.relativeBg)
	private RelativeLayout m_relativeBg;
	@ViewInject(R.id.userName)  //小朋友姓名
	private TextView m_userName ;
	@ViewInject(R.id.sexBg)
	private RelativeLayout m_sexBg ;
	@ViewInject(R.id.sex)  //小孩性别
	private TextView m_sex;
	@ViewInject(R.id.birthdayBg)
	private RelativeLayout m_birthdayBg ;
	@ViewInject(R.id.birthday)  //小孩生日
	private TextView m_birthday ;
	@ViewInject(R.id.adressBg)
	private RelativeLayout m_adressBg ;
	@ViewInject(R.id.adress)  //小孩住址
	private TextView m_adress ;
	@ViewInject(R.id.linear)
	private LinearLayout m_linear;
	@ViewInject(R.id.teacherName)
	private TextView m_teacherName ;    //老师的名字
	@ViewInject(R.id.teacherNameBg)
	private TextView m_teacherNameBg ;
	@ViewInject(R.id.teacherTel)
	private TextView m_teacherTel;   //老师的联系方式
	@ViewInject(R.id.userFace)
	private RoundImageView m_userFace;   //老师的头像
	@ViewInject(R.id.schoolName)
	private TextView m_schoolName;    //班级名称
	@ViewInject(R.id.schoolIntro)
	private TextView m_shcoolIntro;    //班级简介
	@ViewInject(R.id.schoolIcon)
	private ImageView m_schoolIcon;
	@ViewInject(R.id.top_bg)
	private LinearLayout m_top_bg;
	@ViewInject(R.id.top2)
	private LinearLayout m_top2;
	@ViewInject(R.id.top)
	private LinearLayout m_top;
	/**
	 * Most of these fields are filled by initVar; homeCity is filled only in bindView.
	 * babyRealName and city are also written there.
	 */
	private String babyRealName = null;
	private String babyName = null;
	private String sex = null;
	private String birthday = null;
	private String homeCity = null;
	private String province;
	private String city;
	private String schoolName;
	private String schoolIcon;
	private String schoolIntro;
	private User user;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_info);
		ViewUtils.inject(this);
		initVar();
		bindView();
	}
	@OnClick(R.id.back_bt)
	public void onBack(View v){
		this.finish();
	}
	private void initVar(){
		user=UserUtil.getUser(this);
		babyRealName=user.getRealname();
		babyName=user.getUname();
		sex=user.getSex();
		birthday=user.getBirthday();
		province = user.getProvince();
		city = user.getCity();
		schoolName=user.getSchool_name();
		schoolIcon=user.getSchool_logo();
		schoolIntro=user.getIntro();
	}
	
	/**
	 * Both images are sized square at one seventh of the first value from OtherUtil.getDisplay.
	 * For example, 1080 gives 154 px each.
	 */
	private void bindView(){
		m_userFace.getLayoutParams().height=OtherUtil.getDisplay(this)[0]/7;
		m_userFace.getLayoutParams().width=OtherUtil.getDisplay(this)[0]/7;
		m_schoolIcon.getLayoutParams().height=OtherUtil.getDisplay(this)[0]/7;
		m_schoolIcon.getLayoutParams().width=OtherUtil.getDisplay(this)[0]/7;
        PreferencesHelper.displayImage(m_userFace,user.getTeacher_face(), this,4, false);
        PreferencesHelper.displayImage(m_schoolIcon,schoolIcon, this,4, false);
        m_teacherTel.setText(user.getTeacher_tel());
        if (!TextUtils.isEmpty(schoolName)) {
        	m_schoolName.setText(schoolName);
		}
        if (!TextUtils.isEmpty(schoolIntro)) {
			m_shcoolIntro.setText(schoolIntro);
		}
        if (!TextUtils.isEmpty(user.getTeacher_name())) {
			m_teacherName.setText(user.getTeacher_name());
		}
        // Only an exact match with the male value shows it. Any other non-empty value shows the
        // female value, and an empty value leaves the view untouched.
        if(!TextUtils.isEmpty(sex)){
        	if (sex.equals("男")) {
				m_sex.setText("男");
			}else{
				m_sex.setText("女");
			}
        }
        if (!TextUtils.isEmpty(babyName)) {
			m_userName.setText(babyName);
		}
        if (!TextUtils.isEmpty(birthday)) {
			m_birthday.setText(birthday);
		}else {
			// An empty birthday shows today's date as yyyy-MM-dd and also stores it in the
			// birthday field.
			SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
			Date date = new Date();
			String now = sf.format(date);
			m_birthday.setText(now);
			birthday = now;
		}
        // An empty province falls back to a fixed default, and an empty city becomes "" so the
        // concatenation below never yields "null".
        if(TextUtils.isEmpty(province)){
        	province = "江苏";
        }
        if(TextUtils.isEmpty(city)){
        	city = "";
        }
        // Equal values are shown once rather than repeated. With both inputs empty, the default
        // province is compared with "" and differs, so the result is that province followed by an
        // empty string.
        if(province.equals(city)){
        	homeCity = province ;
        }else{
        	homeCity = province + city;
        }
        m_adress.setText(homeCity);
	}

  
    
}
