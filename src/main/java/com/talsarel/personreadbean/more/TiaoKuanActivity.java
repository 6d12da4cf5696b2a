/*
 * Shows a fixed terms page whose title is set in code, with a back button that closes the
 * activity.
 */
package com.talsarel.personreadbean.more;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.talsarel.personreadbean.BaseActivity;
import com.talsarel.personreadbean.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class TiaoKuanActivity extends BaseActivity {
	// fields
	@ViewInject(value = R.id.back_bt, parentId = R.id.title_layout)
	private Button backBt;
	@ViewInject(value = R.id.title, parentId = R.id.title_layout)
	private TextView title;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tiaokuan);
		ViewUtils.inject(this);
		bindView();
	}

	private void bindView() {
		title.setText("使用条款");
	}

	/**
	 * Bound through the annotation when ViewUtils.inject runs in onCreate, so it has no effect if
	 * that call is removed.
	 */
	@OnClick(R.id.back_bt)
	public void back(View v) {
		this.finish();
	}
}
