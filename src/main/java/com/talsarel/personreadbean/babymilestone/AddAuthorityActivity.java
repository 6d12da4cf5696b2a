/*
 * Lets the user pick one of three visibility levels and returns it to the caller under the extra
 * "whocansee" with result code 3. The value it was opened with, from "iWhocansee", is kept in
 * getType and marked with the bb2_1 image; the other two options get bb2_2. Each tap on a row or
 * its button updates the images and sets the result at once, so OK only has to finish. Cancel and
 * back overwrite the result with the value the screen was opened with.
 */
package com.talsarel.personreadbean.babymilestone;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talsarel.personreadbean.BaseActivity;
import com.talsarel.personreadbean.R;

/**
 *   添加  全部可见，部分可见
 */
public class AddAuthorityActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView mCancleTV, mOkTV;
	private ImageButton mPublicRdo, mSomeRdo, mMeRdo;
	private RelativeLayout mPubliclaLayout,mSomeLayout,mOnlylLayout;
	/**
	 * Value chosen by a tap: 3 for the public row, 2 for the some row, 1 for the only row. It
	 * stays -1 until the first tap.
	 */
	private int selType = -1;
	/**
	 * Value received at launch, always set to 1, 2 or 3 by bindview.
	 */
	private int getType = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_who_can_see);
		initview();
		bindview();

	}

	private void bindview() {
		// A missing extra defaults to 3. Any value other than 1 or 2 also falls to the last
		// branch, so an input of 0 or 7 shows and keeps the public choice.
		int getwho = getIntent().getIntExtra("iWhocansee", 3);
		if (getwho == 1) {
			mSomeRdo.setImageDrawable(getResources().getDrawable(
					R.drawable.bb2_2));
			mPublicRdo.setImageDrawable(getResources().getDrawable(
					R.drawable.bb2_2));
			mMeRdo.setImageDrawable(getResources()
					.getDrawable(R.drawable.bb2_1));
			getType = 1;
		} else if (getwho == 2) {
			mSomeRdo.setImageDrawable(getResources()
					.getDrawable(R.drawable.bb2_1));
			mPublicRdo.setImageDrawable(getResources().getDrawable(
					R.drawable.bb2_2));
			mMeRdo.setImageDrawable(getResources().getDrawable(
					R.drawable.bb2_2));
			getType = 2;
		} else {
			mPublicRdo.setImageDrawable(getResources().getDrawable(
					R.drawable.bb2_1));
			mSomeRdo.setImageDrawable(getResources().getDrawable(
					R.drawable.bb2_2));
			mMeRdo.setImageDrawable(getResources().getDrawable(
					R.drawable.bb2_2));
			getType = 3;
		}
		mCancleTV.setOnClickListener(this);
		mOkTV.setOnClickListener(this);
		mPublicRdo.setOnClickListener(this);
		mSomeRdo.setOnClickListener(this);
		mMeRdo.setOnClickListener(this);
		// The whole row is clickable, not just the image button, and onClick treats both ids of a
		// row alike.
		mPubliclaLayout.setOnClickListener(this);
		mSomeLayout.setOnClickListener(this);
		mOnlylLayout.setOnClickListener(this);
	}

	private void initview() {
		mCancleTV = (TextView) findViewById(R.id.cancle);
		mOkTV = (TextView) findViewById(R.id.ok);
		mPublicRdo = (ImageButton) findViewById(R.id.public_rdo);
		mSomeRdo = (ImageButton) findViewById(R.id.some_rdo);
		mMeRdo = (ImageButton) findViewById(R.id.only_rdo);
		mPubliclaLayout=(RelativeLayout)findViewById(R.id.publiclay);
		mSomeLayout=(RelativeLayout)findViewById(R.id.somelay);
		mOnlylLayout=(RelativeLayout)findViewById(R.id.onlylay);
	}

	@Override
	public void onClick(View v) {
		Intent mIntent;
		switch (v.getId()) {
		case R.id.publiclay:
		case R.id.public_rdo:
			mPublicRdo.setImageDrawable(getResources().getDrawable(
					R.drawable.bb2_1));
			mSomeRdo.setImageDrawable(getResources().getDrawable(
					R.drawable.bb2_2));
			mMeRdo.setImageDrawable(getResources().getDrawable(
					R.drawable.bb2_2));
			selType = 3;
			mIntent = new Intent();
			mIntent.putExtra("whocansee", selType);
			// The result is stored now rather than on OK, so a later OK finishes with this choice,
			// while cancel or back replaces it.
			setResult(3, mIntent);
			break;
		case R.id.somelay:
		case R.id.some_rdo:
			mSomeRdo.setImageDrawable(getResources().getDrawable(
					R.drawable.bb2_1));
			mPublicRdo.setImageDrawable(getResources().getDrawable(
					R.drawable.bb2_2));
			mMeRdo.setImageDrawable(getResources().getDrawable(
					R.drawable.bb2_2));
			selType = 2;
			mIntent = new Intent();
			mIntent.putExtra("whocansee", selType);
			setResult(3, mIntent);
			break;
		case R.id.onlylay:
		case R.id.only_rdo:
			mSomeRdo.setImageDrawable(getResources().getDrawable(
					R.drawable.bb2_2));
			mPublicRdo.setImageDrawable(getResources().getDrawable(
					R.drawable.bb2_2));
			mMeRdo.setImageDrawable(getResources()
					.getDrawable(R.drawable.bb2_1));
			selType = 1;
			mIntent = new Intent();
			mIntent.putExtra("whocansee", selType);
			setResult(3, mIntent);
			break;
		case R.id.ok:
			// This runs only when no row was tapped, and the result then carries getType, so
			// opening with 2 and pressing OK returns 2.
			if (selType == -1) {
				selType = 3;
				mIntent = new Intent();
				mIntent.putExtra("whocansee",
						getType == -1 ? selType : getType);
				setResult(3, mIntent);
			}
			finish();
			break;
		case R.id.cancle:
			mIntent = new Intent();
			// This replaces any result set by earlier taps, so opening with 1, tapping public and
			// then cancelling still returns 1.
			mIntent.putExtra("whocansee", getType);
			setResult(3, mIntent);
			finish();
			break;

		}

	}

	@Override
	public void onBackPressed() {
		Intent mIntent;
		mIntent = new Intent();
		mIntent.putExtra("whocansee", getType);
		setResult(3, mIntent);
		finish();

	}

}
