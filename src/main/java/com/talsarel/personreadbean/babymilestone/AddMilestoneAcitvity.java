/*
 * Creates a new milestone theme or edits an existing one, and offers server-provided theme
 * templates that fill the form with one tap. If a MilestoneInfo arrives under
 * "milestoneList.position", the confirm button sends an editAlbum request; otherwise it sends
 * createAlbum. Both post to the same photo endpoint through HttpUtils, with a request body built
 * by Md5Util. Outcomes are handled either directly in the callback or as numbered messages to
 * mHandler, which is created with the activity and processes them on that thread's looper. A
 * successful save returns data to the caller with result code 2 and closes the screen.
 */
package com.talsarel.personreadbean.babymilestone;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.talsarel.personreadbean.BaseActivity;
import com.talsarel.personreadbean.R;
import com.talsarel.personreadbean.babymilestone.bean.GetThemeInfo;
import com.talsarel.personreadbean.babymilestone.bean.MilestoneInfo;
import com.talsarel.personreadbean.common.helper.HttpUtils;
import com.talsarel.personreadbean.common.ro.MileageRo;
import com.talsarel.personreadbean.common.util.Md5Util;
import com.talsarel.personreadbean.common.util.NetworkHelper;
import com.talsarel.personreadbean.common.util.PreferencesHelper;
import com.talsarel.personreadbean.common.util.ProgressDialogUtil;
import com.talsarel.personreadbean.common.view.FlowLayout;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * 添加宝宝里程主题
 */
public class AddMilestoneAcitvity extends BaseActivity {

	private EditText mThemeName, mThemePlay;
	private FlowLayout mFlowLayout;
	private ImageButton mbackButton;
	private TextView mtitle;
	private RadioButton mRadioButton;
	private Button mQueRenButton;
	/**
	 * This is non-null only in edit mode. It is the source of the prefilled text and is also the
	 * object updated and returned after a successful edit.
	 */
	MilestoneInfo milestoneInfo;
	/**
	 * Number of theme templates asked for on first load; the refresh button also asks for 10.
	 */
	private int mstatus = 10;

	/**
	 * Hint shown while templates load; it is hidden only when a non-empty template list arrives.
	 */
	private LinearLayout mtixingLayout;

	/**
	 * Message codes handled here: 3001 starts the progress dialog, 111113 reports no data, 626008
	 * stops the dialog and shows the server's ret_msg, 626074 returns a created theme, and 626090
	 * redraws the template chips. Exceptions inside are printed, not rethrown.
	 */
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case 3001:
					ProgressDialogUtil.startProgressBar(
							AddMilestoneAcitvity.this, "加载中...");
					break;
				case 111113:
					showToast("暂无数据！");
					break;
				case 626008:
					String retMsg = (String) msg.obj;
					ProgressDialogUtil.stopProgressBar();
					Toast.makeText(AddMilestoneAcitvity.this, retMsg,
							Toast.LENGTH_SHORT).show();
					break;
				case 626074:
					showToast("添加成功");
					MilestoneInfo mMilestoneInfo = (MilestoneInfo) msg.obj;
					Intent i = new Intent();
					// 将数据返回
					i.putExtra("CREATER_MILESTONES_OK", mMilestoneInfo);
					setResult(2, i);
					finish();
					break;
				case 626090:
					mtixingLayout.setVisibility(View.GONE);
					List<GetThemeInfo> list = (List<GetThemeInfo>) msg.obj;
					// Clearing first keeps a refresh from appending a second set of chips after
					// the first.
					if (mFlowLayout.getChildCount() != 0)
						mFlowLayout.removeAllViews();
					showThemes(list);
					break;

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_baby_milepost);
		initView();
		bindView();
	}

	private void bindView() {
		mtitle.setText("新增宝宝里程主题");
		mbackButton.setOnClickListener(this);
		mRadioButton.setOnClickListener(this);
		mQueRenButton.setOnClickListener(this);
		mThemeName.addTextChangedListener(new EidtWather(mThemeName));
		mThemePlay.addTextChangedListener(new EidtWather(mThemePlay));

	}

	/**
	 * Rewrites the watched field whenever PreferencesHelper.stringFilter changes its text.
	 */
	public class EidtWather implements TextWatcher {
		private EditText editText;

		public EidtWather(EditText editText) {
			this.editText = editText;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			try {
				String editable = editText.getText().toString();
				String str = PreferencesHelper.stringFilter(editable.toString());
				// setText fires this watcher again; the comparison ends that cycle once the filter
				// returns the text unchanged. setSelection moves the cursor to the end, because it
				// would otherwise be placed at the start.
				if (!editable.equals(str)) {
					editText.setText(str);
					editText.setSelection(str.length());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	}

	private void initView() {
		mThemeName = (EditText) findViewById(R.id.et_themeName);
		mThemePlay = (EditText) findViewById(R.id.et_themePlay);
		mFlowLayout = (FlowLayout) findViewById(R.id.flowlayout);
		mbackButton = (ImageButton) findViewById(R.id.back_bt);
		mtitle = (TextView) findViewById(R.id.title);
		mRadioButton = (RadioButton) findViewById(R.id.refensh_oth);
		mQueRenButton = (Button) findViewById(R.id.up_ok);
		mtixingLayout = (LinearLayout) findViewById(R.id.tixing);

		// Any passed MilestoneInfo puts the confirm button into edit mode, even one with an empty
		// name; only the prefilling needs a non-empty name.
		milestoneInfo = (MilestoneInfo) getIntent().getSerializableExtra(
				"milestoneList.position");
		if (null != milestoneInfo
				&& !TextUtils.isEmpty(milestoneInfo.getName())) {
			mThemeName.setText(milestoneInfo.getName());
			mThemePlay.setText(milestoneInfo.getDigst());
 
		}

		// Templates are requested on every launch, in both create and edit mode.
		requestVolleyShowMileage(mstatus);

	}

	/**
	 * 编辑相册
	 * 
	 * @param position
	 */
	protected void requestEditMileage(final int position) {
		try {
			// With no network nothing is sent and nothing is shown.
			if (NetworkHelper.isNetworkAvailable(this)) {
				ProgressDialogUtil.startProgressBar(this, "更新数据中...");
				MileageRo mileageRo = new MileageRo();
				mileageRo.setParmKey("editAlbum");
				mileageRo.setAlbum_id(milestoneInfo.getAlbum_id());
				// The field text is read again here, so the unstripped content is sent, spaces
				// included.
				mileageRo.setName(mThemeName.getText().toString());
				mileageRo.setDescription(mThemePlay.getText().toString());
				String requestDelMileageMsg = Md5Util
						.organizeEditMileageMsg(mileageRo);
				HttpUtils.loadJsonStringPost(this, "http://api.example/mycen/interface3.0/photo",
						requestDelMileageMsg, "editAlbum",
						new HttpUtils.OnHttpListener() {

							@Override
							public <T> void onResponseJson(T response) {
								if (response != null) {
									JSONObject jsonObject = JSONObject
											.fromObject(response.toString());
									String ret_code = jsonObject
											.getString("ret_code");
									// On success the local copy gets the same text that was sent
									// and mileage_type "1", and it is returned together with the
									// position the screen was opened with.
									if ("0000".equals(ret_code)) {
										milestoneInfo.setName(mThemeName
												.getText().toString());
										milestoneInfo.setDigst(mThemePlay
												.getText().toString());
										milestoneInfo.setMileage_type("1");
										Intent intent = new Intent();
										intent.putExtra("position", position);
										intent.putExtra("MILESTONES_INFO_EDIT",
												milestoneInfo);
										setResult(2, intent);
										finish();
										Toast.makeText(
												AddMilestoneAcitvity.this,
												"修改成功", Toast.LENGTH_LONG)
												.show();
									} else {
										String retMsg = jsonObject
												.getString("ret_msg");
										// Failures go through the handler, so the progress dialog
										// is stopped and ret_msg is shown.
										Message msg = mHandler.obtainMessage(
												626008,
												retMsg);
										mHandler.sendMessage(msg);
									}
								} else {
									Message msg = mHandler
											.obtainMessage(626001);
									mHandler.sendMessage(msg);
								}
								mHandler.sendEmptyMessage(5374771);
							}

							@Override
							public void onHttpFail(VolleyError error) {
								Toast.makeText(
										AddMilestoneAcitvity.this,
										getResources().getString(
												R.string.net_error),
										Toast.LENGTH_LONG).show();
							}
						});

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.refensh_oth:
			requestVolleyShowMileage(10);
			break;

		case R.id.up_ok:
			String namecontent = mThemeName.getText().toString();
			if (namecontent != null) {
				// The pattern strips every space, tab and line break, so "  \n " becomes empty and
				// is rejected, while " a b" passes. The stripped text is used only for this check.
				Pattern p = Pattern.compile("\\s*|\t|\r|\n");
				Matcher m = p.matcher(namecontent);
				namecontent = m.replaceAll(""); // 过滤空格回车标志
			}
			if (namecontent.length() == 0) {
				Toast.makeText(this, "请添加主题名称", Toast.LENGTH_SHORT).show();
				return;
			}
			if (milestoneInfo != null) {
				// Position defaults to 0 when the caller supplied none.
				requestEditMileage(getIntent().getIntExtra("position", 0));
			} else {
				requestVolleyCreateMileage(mThemeName.getText().toString(),
						mThemePlay.getText().toString());
			}
			break;

		case R.id.back_bt:
			finish();
			break;
		}
	}

	/**
	 * 创建宝宝历程主题
	 * 
	 * @param name
	 * @param description
	 */
	private void requestVolleyCreateMileage(final String name,
			final String description) {
		try {
			MileageRo mileageRo = new MileageRo();
			mileageRo.setParmKey("createAlbum");
			mileageRo.setName(name);
			mileageRo.setDescription(description);
			// MileageRo is built before the network check, but with no network nothing is sent and
			// nothing is shown.
			if (NetworkHelper.isNetworkAvailable(this)) {
				ProgressDialogUtil.startProgressBar(this, "正在添加里程...");
				String requestMileagePhotoMsg = Md5Util
						.organizeCreateMileageMsg(mileageRo);
				HttpUtils.loadJsonStringPost(this, "http://api.example/mycen/interface3.0/photo",
						requestMileagePhotoMsg, "createAlbum",
						new HttpUtils.OnHttpListener() {
							@Override
							public <T> void onResponseJson(T response) {
								if (response != null) {
									JSONObject jsonObject = JSONObject
											.fromObject(response.toString());
									String ret_code = jsonObject
											.getString("ret_code");
									// optString gives an empty string when ret_data is absent, and
									// the returned theme then has no album_id.
									String retData = jsonObject.optString("ret_data");
									if ("0000".equals(ret_code)) {
										MilestoneInfo mMilestoneInfo = new MilestoneInfo();
										mMilestoneInfo.setMileage_type("1");
										mMilestoneInfo.setName(name);
										if(!TextUtils.isEmpty(retData)){
											JSONObject jsonObject2 = JSONObject.fromObject(retData);
											mMilestoneInfo.setAlbum_id(jsonObject2.optString("album_id"));
										}
										// The handler toasts, returns this theme to the caller and
										// finishes.
										Message msg = mHandler.obtainMessage(
												626074,
												mMilestoneInfo);
										mHandler.sendMessage(msg);
									} else {
										String retMsg = jsonObject
												.getString("ret_msg");
										Message msg = mHandler.obtainMessage(
												626008,
												retMsg);
										mHandler.sendMessage(msg);
									}
								} else {
									Message msg = mHandler
											.obtainMessage(626001);
									mHandler.sendMessage(msg);
								}
							}

							@Override
							public void onHttpFail(VolleyError error) {
								Toast.makeText(
										AddMilestoneAcitvity.this,
										getResources().getString(
												R.string.net_error),
										Toast.LENGTH_LONG).show();
							}
						});
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// ThemeTemplate
	private void requestVolleyShowMileage(int status) {
		try {
			if (NetworkHelper.isNetworkAvailable(this)) {
				// The hint becomes visible here and stays so until a non-empty list is drawn.
				mtixingLayout.setVisibility(View.VISIBLE);
				GetThemeInfo getThemeInfo = new GetThemeInfo();
				getThemeInfo.setParmKey("getThemeTemplate");
				getThemeInfo.setNum(status);
				String requestThemeMsg = Md5Util
						.organizeThemeMsg(getThemeInfo);

				HttpUtils.loadJsonStringPost(this, "http://api.example/mycen/interface3.0/photo",
						requestThemeMsg, "getThemeTemplate",
						new HttpUtils.OnHttpListener() {

							@Override
							public <T> void onResponseJson(final T response) {

								// Parsing runs on a new thread, so every outcome is passed to
								// mHandler rather than touching views here.
								new Thread(new Runnable() {

									@Override
									public void run() {
										if (response != null) {
											JSONObject jsonObject = JSONObject
													.fromObject(response
															.toString());
											String ret_code = jsonObject
													.getString("ret_code");
											if ("0000"
													.equals(ret_code)) {
												// A null ret_data reports no data. A present but
												// empty array sends nothing, which leaves the hint
												// visible and the old chips in place.
												if (jsonObject.get("ret_data") != null) {
													JSONArray jsonArray = jsonObject
															.getJSONArray("ret_data");
													if (jsonArray != null
															&& jsonArray.size() > 0) {
														List<GetThemeInfo> mThemeInfoList = new ArrayList<GetThemeInfo>();
														for (int i = 0; i < jsonArray
																.size(); i++) {
															// Each element is read into its own GetThemeInfo in
															// server order, so chip i matches element i.
															Gson gson = new Gson();
															GetThemeInfo themeInfo = gson
																	.fromJson(
																			jsonArray
																					.get(i)
																					.toString(),
																			GetThemeInfo.class);
															mThemeInfoList
																	.add(themeInfo);
														}
														mHandler.sendMessage(mHandler
																.obtainMessage(
																		626090,
																		mThemeInfoList));
													}
												} else {
													mHandler.sendEmptyMessage(111113);
												}

											} else {
												String retMsg = jsonObject
														.getString("ret_msg");
												Message msg = mHandler
														.obtainMessage(
																626008,
																retMsg);
												mHandler.sendMessage(msg);
											}
										} else {
											Message msg = mHandler
													.obtainMessage(626001);
											mHandler.sendMessage(msg);
										}
									}
								}).start();
							}

							@Override
							public void onHttpFail(VolleyError error) {
								Toast.makeText(
										AddMilestoneAcitvity.this,
										getResources().getString(
												R.string.net_error),
										Toast.LENGTH_LONG).show();
							}
						});

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Adds one chip per template, with a margin of 5 pixels on every side.
	 */
	private void showThemes(final List<GetThemeInfo> mThemes) {
		ViewGroup.MarginLayoutParams lParams = new ViewGroup.MarginLayoutParams(
				ViewGroup.MarginLayoutParams.WRAP_CONTENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT);
		lParams.leftMargin = 5;
		lParams.rightMargin = 5;
		lParams.topMargin = 5;
		lParams.bottomMargin = 5;

		for (int i = 0; i < mThemes.size(); i++) {
			final TextView view = new TextView(this);
			// The index is stored as a string tag and parsed back on click, so the third chip,
			// tagged "2", fills both fields from mThemes.get(2).
			view.setTag(i + "");
			view.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.shape_textview_lable));
			view.setTextColor(getResources().getColor(
					R.color.miletone_text_blue_color));
			view.setText(mThemes.get(i).getName());
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String mThemeNames = mThemes.get(
							Integer.parseInt((String) view.getTag()))
							.getName();
					// Tapping a chip replaces whatever the user typed in name and description; the
					// watchers then filter the new text.
					mThemeName.setText(mThemeNames);
					String mThemeplayString = mThemes.get(
							Integer.parseInt((String) view.getTag()))
							.getDigst();
					mThemePlay.setText(mThemeplayString);

				}
			});

			mFlowLayout.addView(view, lParams);
		}

	}
}
