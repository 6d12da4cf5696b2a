/*
 * Shows the guide images in a ViewPager with one ImageView per page, and shows the start button
 * only on the last page. Pressing the start button or system back stores first_guide_page = "1" in
 * the guidePage preferences, opens LoginActivity and finishes this screen.
 */
package com.talsarel.personreadbean.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.talsarel.personreadbean.BaseActivity;
import com.talsarel.personreadbean.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 第一次使用软件时的引导页，离开时记下已看过（guidePage/first_guide_page = "1"）并进入登录
 */
public class GuidePageActivity extends BaseActivity {
	@ViewInject(R.id.guide_vp)
	private ViewPager mViewPager;
	@ViewInject(R.id.guide_start_bt)
	private Button mStartBt;//立即体验

	/**
	 * Page count and order come from this array; adding an image adds a page and moves the button
	 * to the new last page.
	 */
	private final int[] mGuideImages = {R.drawable.guide_page1, R.drawable.guide_page2, R.drawable.guide_page3};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide_page);
		ViewUtils.inject(this);

		mViewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return mGuideImages.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// Each page object is the ImageView returned by instantiateItem, so identity
				// comparison is enough.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView imageView = new ImageView(GuidePageActivity.this);
				// Stretches the image to fill the page, ignoring its aspect ratio.
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				imageView.setImageResource(mGuideImages[position]);
				container.addView(imageView);
				return imageView;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// Pairs with addView above; pages that leave the ViewPager's offscreen range are
				// detached here.
				container.removeView((View) object);
			}
		});
		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				//最后一页显示"立即体验"
				mStartBt.setVisibility(position == mGuideImages.length - 1 ? View.VISIBLE : View.GONE);
			}
		});
		// Hidden at first because onPageSelected does not fire for the initial page 0; with three
		// images the button appears only when position 2 is selected.
		mStartBt.setVisibility(View.GONE);
	}

	@OnClick(R.id.guide_start_bt)
	public void start(View v) {
		toLogin();
	}

	@Override
	public void onBackPressed() {
		// Back leads to login instead of closing the app, skipping any remaining pages.
		toLogin();
	}

	private void toLogin() {
		// commit writes synchronously, so the flag is stored before LoginActivity starts.
		getSharedPreferences("guidePage", MODE_PRIVATE).edit().putString("first_guide_page", "1").commit();
		startActivity(new Intent(this, LoginActivity.class));
		// Finishing keeps back on the login screen from returning to the guide.
		finish();
	}
}
