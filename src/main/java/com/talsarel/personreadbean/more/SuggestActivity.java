/*
 * Shows a feedback screen with three selectable categories, each paired with an indicator image.
 * Tapping a category text marks its own indicator with the sex_girl drawable and resets the other
 * two to sex_default, so the three behave as a single-choice group; the back button finishes the
 * activity.
 */
package com.talsarel.personreadbean.more;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.talsarel.personreadbean.BaseActivity;
import com.talsarel.personreadbean.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class SuggestActivity extends BaseActivity {
	@ViewInject(value = R.id.back_bt, parentId = R.id.title_layout)
	private Button backBt;

	@ViewInject(value = R.id.title, parentId = R.id.title_layout)
	private TextView title;
	
	@ViewInject(R.id.iv1)
	private ImageView iv1;
	
	@ViewInject(R.id.iv2)
	private ImageView iv2;
	
	@ViewInject(R.id.iv3)
	private ImageView iv3;
	
	@ViewInject(R.id.tv2)
	private TextView functionTv;
	
	@ViewInject(R.id.tv3)
	private TextView errorTv;
	
	@ViewInject(R.id.tv4)
	private TextView otherTv;
 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_suggest);
		// Views must be injected before any click handler runs, since the handlers use the
		// injected image views directly.
		ViewUtils.inject(SuggestActivity.this);
		initVar();
	}

	private void initVar() {

	}
	@OnClick( R.id.back_bt )
	public void back(View v) {
		finish();
	}
	/**
	 * All three indicators are set on every tap, which clears whatever the previous choice marked;
	 * error and other follow the same pattern with the marked slot moved.
	 */
	@OnClick( R.id.tv2 )
	public void function(View v) {
		iv1.setImageDrawable( getResources().getDrawable(R.drawable.sex_girl));
		iv2.setImageDrawable( getResources().getDrawable(R.drawable.sex_default));
		iv3.setImageDrawable( getResources().getDrawable(R.drawable.sex_default));
	}
	@OnClick( R.id.tv3 )
	public void error(View v) {
		iv1.setImageDrawable( getResources().getDrawable(R.drawable.sex_default));
		iv2.setImageDrawable( getResources().getDrawable(R.drawable.sex_girl));
		iv3.setImageDrawable( getResources().getDrawable(R.drawable.sex_default));
	}
	@OnClick( R.id.tv4 )
	public void other(View v) {
		iv1.setImageDrawable( getResources().getDrawable(R.drawable.sex_default));
		iv2.setImageDrawable( getResources().getDrawable(R.drawable.sex_default));
		iv3.setImageDrawable( getResources().getDrawable(R.drawable.sex_girl));
	}

	 
}
