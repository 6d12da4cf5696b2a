/*
 * Collects profile details: name, sex, birthday, home province and city, and a relation picked
 * from a list. initVar loads the starting values from the User passed as extra "8". bindView
 * copies them into the views and writes defaults back into the fields. Click handlers then change
 * those fields: the sex toggle, a date picker, SetProvinceActivity's result and the relation list.
 * perfect sends the fields through PerfectInfoAction, and mHandler goes on to MainActivity when
 * the result is "0".
 */
package com.talsarel.personreadbean.login;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.talsarel.personreadbean.BaseFragmentActivity;
import com.talsarel.personreadbean.MainActivity;
import com.talsarel.personreadbean.R;
import com.talsarel.personreadbean.SetProvinceActivity;
import com.talsarel.personreadbean.adapter.RelationSelectAdapter;
import com.talsarel.personreadbean.common.helper.HttpUtils;
import com.talsarel.personreadbean.common.pojo.User;
import com.talsarel.personreadbean.common.util.OtherUtil;
import com.talsarel.personreadbean.common.util.ProgressDialogUtil;
import com.talsarel.personreadbean.common.util.UserUtil;
import com.talsarel.personreadbean.common.view.MyHandler;
import com.talsarel.personreadbean.constant.FamilyConstant;
import com.talsarel.personreadbean.httpAction.PerfectInfoAction;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class PerfectInfoActivity extends BaseFragmentActivity{

	/**
	 * Posted after fromJson has parsed any non-null reply, success or not; mHandler then checks
	 * the parsed result.
	 */
	protected static final int ACTION_PERFECT = 1;

	@ViewInject(R.id.perfect_username_edt)
	private EditText babyNameEdt;
	@ViewInject(R.id.sex_boy_imv)
	private ImageView boyImv;
	@ViewInject(R.id.sex_girl_imv)
	private ImageView girlImv;
	@ViewInject(R.id.birthday_tv)
	private TextView birthdayTv;
	@ViewInject(R.id.home_tv)
	private TextView homeTv;// 地点
	@ViewInject(R.id.relatrion_tv)
	private TextView relationTv;// 关系

	@ViewInject(R.id.name_lay)
	private LinearLayout nameLay;
	@ViewInject(R.id.location_lay)
	private LinearLayout homeLay;
	@ViewInject(R.id.sex_lay)
	private LinearLayout sexLay;
	@ViewInject(R.id.birthday_lay)
	private LinearLayout birthLay;
	@ViewInject(R.id.relation_lay)
	private LinearLayout relationLay;
	@ViewInject(R.id.start_bt)
	private Button startBt;

	@ViewInject(R.id.list)
	private ListView list;
	@ViewInject(R.id.sex_switch_tv)
	private TextView sexSwitchTv;// 关系 ^ 符号
	@ViewInject(R.id.relation_list_lay)
	private LinearLayout relationListLay;// 关系列表

	private RelationSelectAdapter mRelationSelectAdapter;

	private String babyName = null;
	private String sex = null;
	private String birthday = null;
	private String relation = null;
	private String homeCity = null;
	/**
	 * Zero-based row in the relation list; adding 1 gives both the relation map key and the code
	 * sent as client_sign, so row 2 gives "3".
	 */
	private int selectedPosition = 0;
	private String province;
	private String city;
	private static final String BABY_NAME = "BABY_NAME";
	private static final String SEX = "SEX";
	private static final String BIRTHDAY = "BIRTHDAY";
    private static final String RELATION_CODE = "RELATION_CODE";
	private static final String PROIVINCE = "PROIVINCE";
	private static final String CITY = "CITY";
	/**
	 * Request code for SetProvinceActivity, matched in onActivityResult.
	 */
	private static final int SET_HOME_CITY = 2;
	private User mUser;
	private PerfectInfoAction mPerfectAction;

	/**
	 * Records which sex image is highlighted; sex() flips it and sets sex to match.
	 */
	private boolean isBoyFoucus = true;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pefect_info);
		try {
			ViewUtils.inject(this);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		initVar();
		bindView();
	}

	/**
	 * Puts the loaded fields into the views and stores defaults, so perfect sends them even if the
	 * user changes nothing. An empty sex becomes "男" and an empty birthday becomes today's date as
	 * yyyy-MM-dd. An empty province becomes "江苏" and an empty city becomes "". With those defaults
	 * homeCity is "江苏".
	 */
	private void bindView() {

		if (!TextUtils.isEmpty(babyName)) {			
			babyNameEdt.setText(babyName);
		}
		if (!TextUtils.isEmpty(sex)) {			
			// Any non-empty value other than "男" highlights the girl image.
			if (sex.equals("男")) {
				isBoyFoucus = true;
				boyImv.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.sex_boy));
				girlImv.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.sex_default));
			} else {
				isBoyFoucus = false;
				boyImv.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.sex_default));
				girlImv.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.sex_girl));
			}
		} else {
			isBoyFoucus = true;
			sex = "男";
			boyImv.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.sex_boy));
			girlImv.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.sex_default));
		}
		if (!TextUtils.isEmpty(babyName)) {
			babyNameEdt.setText(babyName);
		}
		if (!TextUtils.isEmpty(birthday)) {
			birthdayTv.setText(birthday);
		} else {			
			SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
			Date date = new Date();
			String now = sf.format(date);
			birthdayTv.setText(now);
			birthday = now;
		}
		if (TextUtils.isEmpty(province)) {
			province = "江苏";
		}
		if (TextUtils.isEmpty(city)) {
			city = "";    
		}
		homeCity = (province + city);
		homeTv.setText(homeCity);
	}

	/**
	 * Reads the User under extra "8" and finds the relation name by its usercode, or by key "1"
	 * when that code is empty. The adapter used by relation() and onItemClick is created only in
	 * this branch.
	 */
	private void initVar() {
	    Intent data = getIntent();
	      if(data != null){
	          mUser = (User) data.getSerializableExtra("8");
	          babyName = mUser.getUname();
	          sex = mUser.getSex();
	          birthday =  mUser.getBirthday();
	          String code = mUser.getUsercode();
	          if(!TextUtils.isEmpty(code))
	              relation = FamilyConstant.relationMap.get(code);	          
	          else
	            relation = FamilyConstant.relationMap.get("1");
	             
	          province  =  mUser.getProvince();
	          city  = mUser.getCity();
		      mRelationSelectAdapter = new RelationSelectAdapter(this, FamilyConstant.relationMap);
		}
	}

	/**
	 * Each click swaps the highlighted image and sets sex to "男" or "女" to match.
	 */
	@OnClick(R.id.sex_lay)
	public void sex(View v) {
		sexLay.setEnabled(false);
		isBoyFoucus = !isBoyFoucus;
		if (isBoyFoucus) {
			boyImv.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.sex_boy));
			girlImv.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.sex_default));
			sex = "男";
		} else {
			boyImv.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.sex_default));
			girlImv.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.sex_girl));
			sex = "女";
		}
		sexLay.setEnabled(true);
	}

	@OnClick(R.id.birthday_lay)
	public void birthday(View v) {
		// DatePickerDialog months are zero-based, so the picker opens on 1 November 2008. The
		// chosen date is stored only if it is not later than today and passes
		// OtherUtil.checkPetName.
		DatePickerDialog datePickerDialog = new DatePickerDialog(this,
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker datePicker, int year,
							int month, int dayOfMonth) {
						// 验证出生日期
						SimpleDateFormat cYear = new SimpleDateFormat("yyyy");
						SimpleDateFormat cMonth = new SimpleDateFormat("MM");
						SimpleDateFormat cDay = new SimpleDateFormat("dd");
						// Today's year, month and day are read as numbers by formatting the
						// current date; this month is 1-based.
						int mYear = Integer.parseInt(cYear
								.format(new Date()));
						int mMonth = Integer.parseInt(cMonth
								.format(new Date()));
						int mDay = Integer.parseInt(cDay
								.format(new Date()));
						// 时间不能晚于当然
						if (year - mYear > 0
								|| (month + 1 - mMonth > 0 && year - mYear == 0)
								|| (dayOfMonth - mDay > 0 && month + 1 - mMonth == 0 && year
										- mYear == 0)) {
							// Reached when the chosen date is after today: a later year, a later
							// month this year, or a later day this month. The picker's zero-based
							// month is shifted by one before it is compared.
							Toast.makeText(
									PerfectInfoActivity.this,
									getString(R.string.input_forma_error),
									1000).show();
						} else {
							// Pads month and day to two digits, so month index 2 and day 7 give
							// "03" and "07", the same yyyy-MM-dd form as the default.
							String monthValue;
							if (month + 1 < 10) {
								monthValue = "0" + (month + 1);
							} else {
								monthValue = (month + 1) + "";
							}
							String dayValue;
							if (dayOfMonth < 10) {
								dayValue = "0" + dayOfMonth;
							} else {
								dayValue = dayOfMonth + "";
							}
							String setDate = year + "-" + monthValue + "-"+ dayValue;
							// Only a value accepted by OtherUtil.checkPetName reaches birthdayTv
							// and birthday; otherwise a toast is shown and the old birthday stays.
							boolean isBirtyday = OtherUtil.checkPetName(setDate
									.toString());
							if (isBirtyday) {
								birthdayTv.setText(setDate);
								birthday = setDate;
							} else {
								Toast.makeText(PerfectInfoActivity.this,getString(R.string.input_empty),1000).show();
							}
						}
					}
				}, 2008, 10, 1);
		// The window type is set before show() so the dialog opens as an application window.
		Window window = datePickerDialog.getWindow();
		window.setType(WindowManager.LayoutParams.TYPE_APPLICATION);
		datePickerDialog.show();

	}

	@OnClick(R.id.relation_lay)
	public void relation(View v) {
	    // The adapter is attached the first time the row is tapped; after that, relation() only
	    // toggles the list.
	    if(list.getAdapter() == null)
	      list.setAdapter(mRelationSelectAdapter);
		relation();

	}

	@OnClick(R.id.location_lay)
	public void location(View v) {
		Intent homeIntent = new Intent(PerfectInfoActivity.this,
				SetProvinceActivity.class);
		startActivityForResult(homeIntent, SET_HOME_CITY);
	}

	/**
	 * For SET_HOME_CITY, extras "5" and "4" become province and city, and homeTv changes only when
	 * their concatenation is non-empty.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case SET_HOME_CITY:
			if (data != null) {
				province = data.getStringExtra("5");
				city = data.getStringExtra("4");
				homeCity = province +city;
				if (!TextUtils.isEmpty(homeCity)) {
					homeTv.setText(homeCity);
				}
				
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Stores the row and highlights it, then collapses the list. The name is read under key
	 * position + 1 as a string, so row 0 reads "1", the same key initVar uses as its fallback.
	 */
	@OnItemClick(R.id.list)
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	    selectedPosition = position ;
	    mRelationSelectAdapter.setClickPosition(position);
	    mRelationSelectAdapter.notifyDataSetChanged();
	    relationListLay.setVisibility(View.GONE);
	    relation = mRelationSelectAdapter.getData().get(  String.valueOf(( (position + 1) )) );
        relationTv.setText(relation);
        sexSwitchTv.setText("V");
	}

	/**
	 * Toggles the relation list, with sexSwitchTv showing "∧" while open and "V" while closed. On
	 * opening, the adapter highlights selectedPosition again before the list is shown.
	 */
	private void relation() {
		if (relationListLay.isShown() == true) {
			relationListLay.setVisibility(View.GONE);
			sexSwitchTv.setText("V");
		} else {
		    mRelationSelectAdapter.setClickPosition(selectedPosition);
		    mRelationSelectAdapter.notifyDataSetChanged();
			relationListLay.setVisibility(View.VISIBLE);
			sexSwitchTv.setText("∧");
		}
	}

	@OnClick(R.id.start_bt)
	public void start(View v) {
		perfect();
	}

	/**
	 * Stops with a toast when FamilyConstant.Net_STATUS is false or checkData fails. The relation
	 * code comes from selectedPosition, not from the relation loaded in initVar, so "1" is sent
	 * until a row is picked. The token goes into the built JSON after getRequestJsonObject, not
	 * into the parameter map.
	 */
	private void perfect() {
		if (FamilyConstant.Net_STATUS != true) {
			Toast.makeText(PerfectInfoActivity.this, getString(R.string.no_net),
					Toast.LENGTH_LONG).show();
		} else {
			if (checkData()) {
				ProgressDialogUtil.startProgressBar(PerfectInfoActivity.this,
						getString(R.string.is_submit));
				if (mPerfectAction == null) {
					mPerfectAction = new PerfectInfoAction();
				}

				HashMap<String, String> parameters = new HashMap<String, String>();
				String relationCode = String.valueOf(selectedPosition + 1);
				parameters.put("userid", mUser.getUserid());
				parameters.put("sex", sex);
				parameters.put("birthday", birthday);			
				parameters.put("province", province);
				parameters.put("city", city);
				parameters.put("client_sign", relationCode);
				parameters.put("uname", babyName);
				
				mPerfectAction.setRequestParameters(parameters);
				final JSONObject requestJson = mPerfectAction
						.getRequestJsonObject();
				final User user = UserUtil.getmUser();
				if (user != null) {
					try {
						requestJson.put("token", user.getToken());
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				try {
					HttpUtils
							.loadJson2Post(
									this,
									mPerfectAction.toJson(),
									requestJson,
									new HttpUtils.OnHttpListener() {
										@Override
										public <T> void onResponseJson(
												T response) {
											// Both result branches run fromJson on the reply and
											// post ACTION_PERFECT; the "0" branch parses a copy
											// first. A null reply and an HTTP failure both post
											// 626001.
											if (response != null) {
												JSONObject jsonObject = (JSONObject) response;
												String result = jsonObject
														.optString("result");
												if ("0".equals(result)) {
													try {
														JSONObject dataJson = new JSONObject(
																jsonObject.toString());
														mPerfectAction
																.fromJson(dataJson);														
														mHandler.sendMessage(mHandler.obtainMessage(ACTION_PERFECT));
													} catch (JSONException e) {
														e.printStackTrace();
													}
												} else {
													try {
														mPerfectAction.fromJson(jsonObject);
													} catch (Exception e) {
														e.printStackTrace();
													}
													mHandler.sendMessage(mHandler.obtainMessage(ACTION_PERFECT));
												}
											} else {
												mHandler.sendMessage(mHandler
														.obtainMessage(626001));
											}
										}

										@Override
										public void onHttpFail(
												VolleyError error) {
											mHandler.sendMessage(mHandler
													.obtainMessage(626001));
										}
									});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * On ACTION_PERFECT it reads the result that fromJson stored. For "0" it copies days and
	 * baby_id into mUser, passes mUser to MainActivity as extra "8" and finishes. Any other result
	 * only shows the server message. Other message codes go to MyHandler.
	 */
	private MyHandler mHandler = new MyHandler(true) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ACTION_PERFECT:
				ProgressDialogUtil.stopProgressBar();
				if (mPerfectAction.getResult() != null
						&& mPerfectAction.getResult().equals("0")) {
					mUser.setDays(mPerfectAction.getDays());
					mUser.setBaby_id(mPerfectAction.getBaby_id());
					Toast.makeText(PerfectInfoActivity.this,
							mPerfectAction.getResultMsg(), Toast.LENGTH_LONG)
							.show();
					Intent toMain = new Intent(PerfectInfoActivity.this,
							MainActivity.class);
					toMain.putExtra("8", mUser);
					startActivity(toMain);
					finish();
				} else {
					Toast.makeText(PerfectInfoActivity.this,
							mPerfectAction.getResultMsg(), Toast.LENGTH_SHORT)
							.show();
				}
				break;
			case 626001:
				ProgressDialogUtil.stopProgressBar();
				Toast.makeText(PerfectInfoActivity.this, getString(R.string.net_error), Toast.LENGTH_SHORT).show();
				break;
			default:
				super.handleMessage(msg);
				break;
			}
		}
	};

	/**
	 * Refreshes babyName and homeCity from the views; an empty name is the only case that fails,
	 * showing a toast and returning false.
	 */
	private boolean checkData() {
		boolean isDate = true;
		babyName = babyNameEdt.getText().toString();
	    homeCity = (String) homeTv.getText();
		if (TextUtils.isEmpty(babyName)) {
			Toast.makeText(PerfectInfoActivity.this,
					getResources().getString(R.string.baby_name_empty),
					Toast.LENGTH_LONG).show();
			isDate = false;
		} 
		return isDate;
	}

	@Override
	public void onAttachFragment(Fragment fragment) {
		super.onAttachFragment(fragment);
	}
}
