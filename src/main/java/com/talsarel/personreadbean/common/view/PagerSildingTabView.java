package com.talsarel.personreadbean.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * ViewPager 的标签栏：每页一个标题标签（取 PagerAdapter.getPageTitle），点标签翻到该页；
 * 当前页标签下画指示条并随滑动移动，底部画一条细线，标签之间画分隔线。
 */
public class PagerSildingTabView extends HorizontalScrollView {

	private final LinearLayout mTabsContainer;
	private ViewPager mPager;
	private ViewPager.OnPageChangeListener mDelegatePageListener;
	private final Paint mRectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mDividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private int mCurrentPosition = 0;
	private float mCurrentPositionOffset = 0f;
	private int mIndicatorColor = 0xFF666666;
	private int mUnderlineColor = 0x1A000000;
	private int mIndicatorHeight;
	private int mUnderlineHeight;
	private int mTextSize;
	private int mTextColor = 0xFF666666;
	private int mSelectedTextColor = Color.BLACK;
	private int mTabBackground = 0;
	private boolean mShouldExpand = false;
	private int mTabPadding;

	public PagerSildingTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFillViewport(true);
		setWillNotDraw(false);
		setHorizontalScrollBarEnabled(false);
		float density = getResources().getDisplayMetrics().density;
		mIndicatorHeight = (int) (3 * density);
		mUnderlineHeight = (int) (1 * density);
		mTabPadding = (int) (16 * density);
		mTextSize = (int) (14 * getResources().getDisplayMetrics().scaledDensity);
		mDividerPaint.setStrokeWidth(1 * density);
		mDividerPaint.setColor(0x1A000000);
		mTabsContainer = new LinearLayout(context);
		mTabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		addView(mTabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setViewPager(ViewPager pager) {
		mPager = pager;
		pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				mCurrentPosition = position;
				mCurrentPositionOffset = positionOffset;
				scrollToChild(position, positionOffset);
				invalidate();
				if (mDelegatePageListener != null) {
					mDelegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
				}
			}

			@Override
			public void onPageSelected(int position) {
				updateTabStyles();
				if (mDelegatePageListener != null) {
					mDelegatePageListener.onPageSelected(position);
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				if (mDelegatePageListener != null) {
					mDelegatePageListener.onPageScrollStateChanged(state);
				}
			}
		});
		notifyDataSetChanged();
	}

	private void notifyDataSetChanged() {
		mTabsContainer.removeAllViews();
		int count = mPager.getAdapter() == null ? 0 : mPager.getAdapter().getCount();
		for (int i = 0; i < count; i++) {
			TextView tab = new TextView(getContext());
			tab.setText(mPager.getAdapter().getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setSingleLine();
			final int position = i;
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mPager.setCurrentItem(position);
				}
			});
			mTabsContainer.addView(tab);
		}
		mCurrentPosition = mPager.getCurrentItem();
		updateTabStyles();
	}

	private void updateTabStyles() {
		for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
			TextView tab = (TextView) mTabsContainer.getChildAt(i);
			tab.setLayoutParams(mShouldExpand ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
					: new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
			tab.setPadding(mShouldExpand ? 0 : mTabPadding, 0, mShouldExpand ? 0 : mTabPadding, 0);
			tab.setBackgroundResource(mTabBackground);
			tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
			tab.setTextColor(mPager != null && i == mPager.getCurrentItem() ? mSelectedTextColor : mTextColor);
		}
		invalidate();
	}

	private void scrollToChild(int position, float offset) {
		View tab = mTabsContainer.getChildAt(position);
		if (tab != null) {
			scrollTo(tab.getLeft() + (int) (offset * tab.getWidth()) - getWidth() / 2 + tab.getWidth() / 2, 0);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = mTabsContainer.getChildCount();
		if (isInEditMode() || count == 0) {
			return;
		}
		int height = getHeight();
		View current = mTabsContainer.getChildAt(Math.min(mCurrentPosition, count - 1));
		float left = current.getLeft();
		float right = current.getRight();
		if (mCurrentPositionOffset > 0f && mCurrentPosition < count - 1) {
			View next = mTabsContainer.getChildAt(mCurrentPosition + 1);
			left = left + mCurrentPositionOffset * (next.getLeft() - left);
			right = right + mCurrentPositionOffset * (next.getRight() - right);
		}
		mRectPaint.setColor(mIndicatorColor);
		canvas.drawRect(left, height - mIndicatorHeight, right, height, mRectPaint);
		mRectPaint.setColor(mUnderlineColor);
		canvas.drawRect(0, height - mUnderlineHeight, mTabsContainer.getWidth(), height, mRectPaint);
		for (int i = 0; i < count - 1; i++) {
			View tab = mTabsContainer.getChildAt(i);
			canvas.drawLine(tab.getRight(), height / 4, tab.getRight(), height * 3 / 4, mDividerPaint);
		}
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mDelegatePageListener = listener;
	}

	public void setIndicatorColor(int color) {
		mIndicatorColor = color;
		invalidate();
	}

	public void setIndicatorHeight(int height) {
		mIndicatorHeight = height;
		invalidate();
	}

	public void setUnderlineHeight(int height) {
		mUnderlineHeight = height;
		invalidate();
	}

	public void setDividerColor(int color) {
		mDividerPaint.setColor(color);
		invalidate();
	}

	public void setShouldExpand(boolean shouldExpand) {
		mShouldExpand = shouldExpand;
		updateTabStyles();
	}

	/** 文字大小（像素） */
	public void setTextSize(int textSizePx) {
		mTextSize = textSizePx;
		updateTabStyles();
	}

	public void setTextColor(int color) {
		mTextColor = color;
		updateTabStyles();
	}

	public void setSelectedTextColor(int color) {
		mSelectedTextColor = color;
		updateTabStyles();
	}

	/** 标签背景资源，0 为无背景 */
	public void setTabBackground(int resId) {
		mTabBackground = resId;
		updateTabStyles();
	}
}
