/*
 * Runs a two-stage sign-up screen: an account form (phone number, password, confirmation) is
 * checked and sent through RegisteAction, and a successful reply slides that form out and inflates
 * a profile form for the baby's names, sex, birthday, home province and city and the user's
 * relation. The profile is then sent through PerfectInfoAction with the user id returned by
 * registration, and a successful reply finishes the activity. Both requests report back to
 * mHandler under the ACTION_REGISTE and ACTION_PERFECT message codes. isShowRegiste records which
 * stage is showing, so onSaveInstanceState saves and restoreAndInit rebuilds only that stage's
 * fields. The profile stage needs mRegisteUser, which only a registration success or a restore
 * creates.
 */
package com.talsarel.personreadbean.login;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.talsarel.personreadbean.R;
import com.talsarel.personreadbean.SetProvinceActivity;
import com.talsarel.personreadbean.adapter.RelationSelectAdapter;
import com.talsarel.personreadbean.common.pojo.User;
import com.talsarel.personreadbean.common.util.ActionsManageUtil;
import com.talsarel.personreadbean.common.util.OtherUtil;
import com.talsarel.personreadbean.common.util.ProgressDialogUtil;
import com.talsarel.personreadbean.common.view.MyHandler;
import com.talsarel.personreadbean.constant.Constant;
import com.talsarel.personreadbean.httpAction.PerfectInfoAction;
import com.talsarel.personreadbean.httpAction.RegisteAction;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class RegisteFragment extends Fragment {
	/**
	 * Bundle keys for the profile stage's saved state; the registration stage saves under the keys
	 * "4", "5" and "6" instead.
	 */
	private final static String BABY_NAME = "BABY_NAME";
	private final static String SEX = "SEX";
	private final static String BIRTHDAY = "BIRTHDAY";
	private final static String PROIVINCE = "PROIVINCE";
	private final static String CITY = "CITY";
	private final static String RELATION_CODE = "RELATION_CODE";
	private final static String SHOW_REGISTE = "SHOW_REGISTE";
	private final static String USER_ID = "USER_ID";
	private Context appContext;
	@ViewInject(R.id.left_lay)
	private LinearLayout leftLay;
	@ViewInject(R.id.start_bt)
	private Button startBt;
	@ViewInject(R.id.registe_username_edt)
	private EditText userNameEdt;
	@ViewInject(R.id.registe_new_asswd_edt)
	private EditText passwdEdt;
	@ViewInject(R.id.registe_re_asswd_edt)
	private EditText rePasswdEdt;
	@ViewInject(R.id.registe_btn)
	private Button registeBt;
	private String userName = null;
	private String userPasswd = null;
	private String rePasswd = null;
	private boolean isRestore = false;
	@ViewInject(R.id.perfect_stub)
	private ViewStub rightStub;
	@ViewInject(R.id.perfect_username_edt)
	private EditText babyNameEdt;
	@ViewInject(R.id.perfect_user_real_name_edt)
	private EditText babyRealNameEdt;
	@ViewInject(R.id.sex_boy_imv)
	private ImageView boyImv;
	/**
	 * True while the boy icon is selected; sex() flips it before redrawing, so the first tap
	 * selects the girl.
	 */
	private boolean isBoyFoucus = true;
	@ViewInject(R.id.sex_girl_imv)
	private ImageView girlImv;
	@ViewInject(R.id.list)
	private ListView list;
	@ViewInject(R.id.relatrion_tv)
	private TextView relationTv;
	@ViewInject(R.id.sex_switch_tv)
	private TextView sexSwitchTv;
	private RelationSelectAdapter mRelationSelectAdapter;
	/**
	 * True while the registration form is showing; set to false once the profile view replaces it,
	 * and saved so a restore rebuilds the same stage.
	 */
	private boolean isShowRegiste = true;
	@ViewInject(R.id.relation_lay)
	private LinearLayout relationLay;
	@ViewInject(R.id.relation_list_lay)
	private LinearLayout relationListLay;
	/**
	 * Zero-based row picked in the relation list; the relation code sent and saved is this plus
	 * one, so the default 0 becomes "1".
	 */
	private int selectedPosition = 0;
	@ViewInject(R.id.home_tv)
	private TextView homeTv;
	@ViewInject(R.id.birthday_tv)
	private TextView birthdayTv;
	@ViewInject(R.id.name_lay)
	private LinearLayout nameLay;
	@ViewInject(R.id.birthday_lay)
	private LinearLayout birthLay;
	@ViewInject(R.id.location_lay)
	private LinearLayout homeLay;
	@ViewInject(R.id.sex_lay)
	private LinearLayout sexLay;
	private String babyName = null;
	private String sex = null;
	private String birthday = null;
	private String relation = null;
	private String homeCity = null;

	private String babyRealName = null;
	private RegisteAction mAction;
	private PerfectInfoAction mPerfectAction;
	/**
	 * Holds the id returned by registration; perfect() reads its user id, so it must be set before
	 * the profile form is sent.
	 */
	private User mRegisteUser;
	protected static final int ACTION_PERFECT = 1;
	protected static final int ACTION_REGISTE = 0;

	/**
	 * Receives the finished requests; the message's what value picks the branch, and
	 * BIRTHDAY_UNIQUE only shows a reminder toast.
	 */
	private MyHandler mHandler = new MyHandler(true) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ACTION_REGISTE:
				// The progress bar is stopped before the getActivity() check, so it closes even if
				// the fragment has been detached while the request was running.
				ProgressDialogUtil.stopProgressBar();
				if (getActivity() == null) {
					break;
				}
				// A result of "0" counts as success; any other value, including null, just shows
				// the server's message.
				if (mAction.getResult() != null
						&& mAction.getResult().equals("0")) {
					if (mRegisteUser == null) {
						mRegisteUser = new User();
					}
					// 保存userid
					mRegisteUser.setUserid(mAction.getUserId());
					mRegisteUser.setUsercode(mAction.getCode());
					Toast.makeText(getActivity(), mAction.getResultMsg(),
							Toast.LENGTH_LONG).show();

					// Switching the flag before showPerfectView makes a later save store the
					// profile fields and the user id rather than the account form.
					isShowRegiste = false;
					showPerfectView();
					((GetPasswdOrRegisteActivity) getActivity())
							.setTitle(appContext.getResources().getString(
									R.string.perfect_info));
				} else {
					Toast.makeText(appContext, mAction.getResultMsg(),
							Toast.LENGTH_SHORT).show();
				}
				break;
			case ACTION_PERFECT:
				ProgressDialogUtil.stopProgressBar();
				if (getActivity() == null) {
					break;
				}
				if (mPerfectAction.getResult() != null
						&& mPerfectAction.getResult().equals("0")) {
					if (mRegisteUser == null) {
						mRegisteUser = new User();
					}
					// Only the days value is kept from the profile reply; the activity is then
					// finished after a prompt to log in again.
					mRegisteUser.setDays(mPerfectAction.getDays());
					Toast.makeText(getActivity(),
							mPerfectAction.getResultMsg(), Toast.LENGTH_LONG)
							.show();
					Toast.makeText(
							getActivity(),
							appContext.getResources().getString(R.string.relogin),
							Toast.LENGTH_LONG).show();
					getActivity().finish();
				} else {
					Toast.makeText(appContext,
							mPerfectAction.getResultMsg(), Toast.LENGTH_SHORT)
							.show();
				}
				break;
			case BIRTHDAY_UNIQUE:
				Toast.makeText(appContext,
						"请输入宝宝的真实生日,确定后无法更改！", Toast.LENGTH_SHORT)
						.show();
				break;
			default:
				super.handleMessage(msg);
			}
		}
	};

	private static final int BIRTHDAY_UNIQUE = 4;
	private static final int SET_HOME_CITY = 2;
	private String province;
	private String city;

	@OnClick(R.id.sex_lay)
	public void sex(View view) {

		// The layout is disabled while the two icons are swapped and re-enabled at the end.
		sexLay.setEnabled(false);
		isBoyFoucus = !isBoyFoucus;
		if (isBoyFoucus) {
			boyImv.setBackgroundDrawable(appContext.getResources().getDrawable(
					R.drawable.sex_boy));
			girlImv.setBackgroundDrawable(appContext.getResources()
					.getDrawable(R.drawable.sex_default));
			sex = "男";
		} else {
			boyImv.setBackgroundDrawable(appContext.getResources().getDrawable(
					R.drawable.sex_default));
			girlImv.setBackgroundDrawable(appContext.getResources()
					.getDrawable(R.drawable.sex_girl));
			sex = "女";
		}
		sexLay.setEnabled(true);
	}

	@OnClick(R.id.birthday_lay)
	public void birthday(View view) {
		// Queues the reminder toast first, so it appears as the date picker opens.
		mHandler.sendMessage(mHandler.obtainMessage(BIRTHDAY_UNIQUE));
		DatePickerDialog datePickerDialog = new DatePickerDialog(
				getActivity(), new DatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker datePicker, int year,
							int month, int dayOfMonth) {
						// Today's year, month and day are each formatted and parsed to ints to
						// compare against the picked date.
						SimpleDateFormat cYear = new SimpleDateFormat("yyyy");
						SimpleDateFormat cMonth = new SimpleDateFormat("MM");
						SimpleDateFormat cDay = new SimpleDateFormat("dd");

						int mYear = Integer.parseInt(cYear.format(new Date()));
						int mMonth = Integer.parseInt(cMonth.format(new Date()));
						int mDay = Integer.parseInt(cDay.format(new Date()));

						// a birthday in the future is rejected
						if (year - mYear > 0
								|| (month + 1 - mMonth > 0 && year - mYear == 0)
								|| (dayOfMonth - mDay > 0 && month + 1 - mMonth == 0 && year
										- mYear == 0)) {
							Toast.makeText(getActivity(),
									appContext.getString(R.string.input_forma_error), 1000).show();
						} else {
							String monthValue;
							String dayValue;
							// Month and day are zero-padded to two digits, so month index 3 and
							// day 7 give "04" and "07" in a yyyy-MM-dd string.
							if (month + 1 < 10) {
								monthValue = "0" + (month + 1);
							} else {
								monthValue = String.valueOf(month + 1);
							}

							if (dayOfMonth < 10) {
								dayValue = "0" + dayOfMonth;
							} else {
								dayValue = String.valueOf(dayOfMonth);
							}
							StringBuilder setDate = new StringBuilder(
									String.valueOf(year)).append("-")
									.append(monthValue).append("-")
									.append(dayValue);
							// The text is shown and stored only if OtherUtil.checkPetName accepts
							// it; otherwise the field keeps its previous value and a toast is
							// shown.
							boolean isBirtyday = OtherUtil
									.checkPetName(setDate.toString());
							if (isBirtyday) {
								birthdayTv.setText(setDate);
								birthday = setDate.toString();
							} else {
								Toast.makeText(getActivity(),
										appContext.getString(R.string.input_empty), 1000).show();
							}
						}

					}
				}, 2008, // --Inital year
				10, // --Inital Month
				1); // --Inital date
		// The dialog window is given TYPE_APPLICATION before being shown.
		Window window = datePickerDialog.getWindow();
		window.setType(WindowManager.LayoutParams.TYPE_APPLICATION);
		datePickerDialog.show();
	}

	@OnClick(R.id.relation_lay)
	public void relation(View view) {
		// The adapter is attached on the first tap only; later taps just toggle the list.
		if (list.getAdapter() == null) {
			list.setAdapter(mRelationSelectAdapter);
		}
		relation();
	}

	@OnClick(R.id.location_lay)
	public void location(View view) {
		Intent homeIntent = new Intent(getActivity(), SetProvinceActivity.class);
		// The picked province and city come back in onActivityResult under this request code.
		startActivityForResult(homeIntent, SET_HOME_CITY);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case SET_HOME_CITY:
			// Only a non-null result intent is read; resultCode is not consulted, and province and
			// city are read from the extras "5" and "4".
			if (data != null) {
				province = data.getStringExtra("5");
				city = data.getStringExtra("4");
				homeCity = new StringBuilder(String.valueOf(province)).append(
						city).toString();
				if (!TextUtils.isEmpty(homeCity)) {
					homeTv.setText(homeCity);
				}
			}
			break;

		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@OnItemClick(R.id.list)
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		selectedPosition = position;
		mRelationSelectAdapter.setClickPosition(position);
		mRelationSelectAdapter.notifyDataSetChanged();
		relationListLay.setVisibility(View.GONE);
		// The adapter's data is keyed by one-based strings, so row 0 is looked up under "1",
		// matching the code perfect() sends.
		relation = mRelationSelectAdapter.getData().get(
				String.valueOf(position + 1));
		relationTv.setText(relation);
		// The arrow text is reset to "v" because picking a row closes the list.
		sexSwitchTv.setText("v");
	}

	private void relation() {
		// Toggles the list: hiding it sets the arrow to "v"; showing it first re-marks the saved
		// selection and sets the arrow to "∧".
		if (relationListLay.isShown()) {
			relationListLay.setVisibility(View.GONE);
			sexSwitchTv.setText("v");
		} else {
			mRelationSelectAdapter.setClickPosition(selectedPosition);
			mRelationSelectAdapter.notifyDataSetChanged();
			relationListLay.setVisibility(View.VISIBLE);
			sexSwitchTv.setText("∧");
		}
	}

	@OnClick(R.id.start_bt)
	public void start(View view) {
		perfect();
	}

	private void perfect() {
		if (!Constant.Net_STATUS) {
			Toast.makeText(getActivity(), getString(R.string.no_net),
					Toast.LENGTH_LONG).show();
		} else if (checkData()) {
			ProgressDialogUtil.startProgressBar(getActivity(),
					getString(R.string.is_submit));
			if (mPerfectAction == null) {
				mPerfectAction = new PerfectInfoAction();
			}
			// Converts the zero-based row back to the one-based relation code sent as client_sign.
			String relationCode = String.valueOf(selectedPosition + 1);
			HashMap<String, String> parameters = new HashMap<String, String>();
			// Province, city, sex and birthday always have values here because showPerfectView
			// seeds them and the pickers only replace them.
			parameters.put("userid", mRegisteUser.getUserid());
			parameters.put("sex", sex);
			parameters.put("birthday", birthday);
			parameters.put("province", province);
			parameters.put("city", city);
			parameters.put("client_sign", relationCode);
			parameters.put("uname", babyName);
			parameters.put("realname", babyRealName);
			mPerfectAction.setRequestParameters(parameters);
			// The reply arrives in mHandler as an ACTION_PERFECT message.
			ActionsManageUtil.getInstance().requestServerWithMsg(mPerfectAction,
					mHandler, mHandler.obtainMessage(ACTION_PERFECT));
		}
	}

	@OnClick(R.id.registe_btn)
	public void registe(View view) {
		registe();
	}

	private void registe() {
		if (!Constant.Net_STATUS) {
			Toast.makeText(getActivity(), getString(R.string.no_net),
					Toast.LENGTH_LONG).show();
		} else {
			// The fields are read into members before validation so checkDataRegiste can test
			// them.
			userName = userNameEdt.getText().toString();
			userPasswd = passwdEdt.getText().toString();
			rePasswd = rePasswdEdt.getText().toString();
			if (checkDataRegiste()) {
				ProgressDialogUtil.startProgressBar(getActivity(),
						getString(R.string.is_registe));
				// The action is created once and reused for later attempts with new parameters.
				if (mAction == null) {
					mAction = new RegisteAction(getActivity());
				}
				HashMap<String, String> parameters = new HashMap<String, String>();
				parameters.put("account", userName);
				parameters.put("password", userPasswd);
				parameters.put("confirm_pwd", rePasswd);
				mAction.setRequestParameters(parameters);
				ActionsManageUtil.getInstance().requestServerWithMsg(mAction,
						mHandler, mHandler.obtainMessage(ACTION_REGISTE));
			}
		}
	}

	/**
	 * Checks run in order (phone number, password format, matching confirmation); the first
	 * failure shows its toast and returns false.
	 */
	private boolean checkDataRegiste() {
		boolean isValid = true;
		if (OtherUtil.checkPhoneNum(userName)) {
			if (OtherUtil.checkInput(userPasswd)) {
				if (userPasswd.equals(rePasswd)) {
					return isValid;
				} else {
					Toast.makeText(getActivity(),
							getString(R.string.input_no_same),
							Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(getActivity(),
						getString(R.string.longin_input_passwd_error),
						Toast.LENGTH_LONG).show();
			}
		} else {
			String msg = getString(R.string.longin_input_phone_error);
			Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
		}
		return false;
	}

	/**
	 * Only the two name fields are required; an empty baby name is reported before an empty real
	 * name, and only one toast is shown.
	 */
	private boolean checkData() {
		babyName = babyNameEdt.getText().toString();
		babyRealName = babyRealNameEdt.getText().toString();
		homeCity = (String) homeTv.getText();
		boolean isValid = true;
		if (TextUtils.isEmpty(babyName)) {
			isValid = false;
			Toast.makeText(appContext,
					appContext.getResources().getString(
							R.string.baby_name_empty), Toast.LENGTH_LONG)
					.show();
		} else if (TextUtils.isEmpty(babyRealName)) {
			isValid = false;
			Toast.makeText(
					appContext,
					appContext.getResources().getString(
							R.string.baby_real_name_empty), Toast.LENGTH_LONG)
					.show();
			
		} 
		return isValid;
	}

	@Override
	public void onAttach(Activity activity) {
		// The application context is kept for toasts and resources and handed to the handler; it
		// must be set before any message that uses it is handled.
		appContext = activity.getApplicationContext();
		mHandler.setContext(appContext);
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_registe, container,
				false);
		ViewUtils.inject(this, view);
		// A saved state means the fragment is being recreated, so the saved stage is rebuilt
		// instead of starting fresh.
		if (savedInstanceState != null) {
			isRestore = true;
			restoreAndInit(savedInstanceState);
		} else {
			initVar();
		}
		return view;
	}

	private void restoreAndInit(Bundle savedInstanceState) {
		// Only the account name and password are read back; the confirmation saved under "6" is
		// not restored.
		userName = savedInstanceState.getString("4");
		userPasswd = savedInstanceState.getString("5");
		babyName = savedInstanceState.getString(BABY_NAME);
		sex = savedInstanceState.getString(SEX);
		relation = Constant.relationMap.get(savedInstanceState
				.getString(RELATION_CODE));
		birthday = savedInstanceState.getString(BIRTHDAY);
		province = savedInstanceState.getString(PROIVINCE);
		city = savedInstanceState.getString(CITY);
		// The relation adapter is built on both the fresh and the restore path.
		initVar();
		isShowRegiste = savedInstanceState.getBoolean(SHOW_REGISTE, true);
		if (!isShowRegiste) {
			mRegisteUser = new User();
			mRegisteUser.setUserid(savedInstanceState.getString(USER_ID));
			// Turns the saved one-based relation code back into the list row; the code is only
			// saved in the profile stage, which is the only branch that parses it.
			selectedPosition = Integer.parseInt(savedInstanceState
					.getString(RELATION_CODE)) - 1;
			restorePerfectView();
		}
	}

	private void restorePerfectView() {
		// The saved values are copied first because showPerfectView overwrites sex, birthday,
		// province and city with its defaults.
		String savedSex = sex;
		String savedBirthday = birthday;
		String savedProvince = province;
		String savedCity = city;
		showPerfectView();
		((GetPasswdOrRegisteActivity) getActivity()).setTitle(appContext
				.getResources().getString(R.string.perfect_info));
		// showPerfectView leaves the boy icon selected, so calling sex() once switches to the girl
		// when that was saved.
		if ("女".equals(savedSex)) {
			sex(sexLay);
		}
		if (!TextUtils.isEmpty(savedBirthday)) {
			birthday = savedBirthday;
			birthdayTv.setText(birthday);
		}
		if (savedProvince != null && savedCity != null) {
			province = savedProvince;
			city = savedCity;
			homeTv.setText(province + city);
		}
		if (relation != null) {
			relationTv.setText(relation);
		}
		if (babyName != null) {
			babyNameEdt.setText(babyName);
		}
	}

	private void initVar() {
		mRelationSelectAdapter = new RelationSelectAdapter(appContext,
				Constant.relationMap);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reports the page start to the analytics agent; onPause ends the same page name.
		MobclickAgent.onPageStart("MainScreen"); // 统计页面
	}

	@Override
	public void onPause() {
		isRestore = false;

		super.onPause();
		MobclickAgent.onPageEnd("MainScreen");
	}

	@Override
	public void onStop() {
		super.onStop();

	}

	@Override
	public void onInflate(Activity activity, AttributeSet attrs,
			Bundle savedInstanceState) {
		super.onInflate(activity, attrs, savedInstanceState);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		Bundle data = new Bundle();
		data.putBoolean(SHOW_REGISTE, isShowRegiste);
		// Each stage saves only its own fields; the profile stage also stores the registration
		// user id so perfect() can still send it after a restore.
		if (isShowRegiste) {
			userName = userNameEdt.getText().toString();
			userPasswd = passwdEdt.getText().toString();
			rePasswd = rePasswdEdt.getText().toString();
			data.putString("4", userName);
			data.putString("5", userPasswd);
			data.putString("6", rePasswd);
		} else {
			babyName = babyNameEdt.getText().toString();
			String relationCode = String.valueOf(selectedPosition + 1);
			// The birthday is taken from the label, which holds the default date or the last
			// accepted pick.
			birthday = birthdayTv.getText().toString();
			data.putString(BABY_NAME, babyName);
			data.putString(SEX, sex);
			data.putString(BIRTHDAY, birthday);
			data.putString(PROIVINCE, province);
			data.putString(CITY, city);
			data.putString(RELATION_CODE, relationCode);
			data.putString(USER_ID, mRegisteUser.getUserid());
		}
		outState.putAll(data);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void setInitialSavedState(SavedState state) {
		super.setInitialSavedState(state);
	}

	/**
	 * Animates the account form out and inflates the stub holding the profile form; a ViewStub can
	 * be inflated only once, so this runs once per fragment view.
	 */
	protected void showPerfectView() {
		leftLay.startAnimation(AnimationUtils
				.loadAnimation(getActivity(), R.anim.push_out));
		leftLay.setVisibility(View.GONE);
		View stubview = rightStub.inflate();
		stubview.startAnimation(AnimationUtils.loadAnimation(getActivity(),
				R.anim.push_in));
		// Fields bound to views inside the stub stay unset until the stub is inflated, so
		// injection runs again on the inflated view.
		ViewUtils.inject(this, stubview);
		// Seeds the profile with today's date, the boy choice and a fixed province and city, so
		// these values are never empty when sent.
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
		Date date = new Date();
		String now=sf.format(date);
		birthdayTv.setText(now);
		birthday=now;
		sex="男";
		province="江苏";
		city="南京";
	}

}
