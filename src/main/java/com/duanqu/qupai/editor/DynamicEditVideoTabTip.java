/*
 * Shows a one-shot balloon tip over a row of four equal-width tabs, then dismisses itself.
 * newInstance packs the tip's position and text into the fragment arguments. onCreateView reads
 * them back, measures the text, and sets margins and gravity on both the bubble and its arrow so
 * the arrow points at the chosen tab. onStart stretches the dialog window over the whole screen,
 * and a bouncing animation started from onCreateView dismisses the dialog when it ends. The
 * dismissal is then passed on to any listener set through setmOnDismissListener.
 */
package com.duanqu.qupai.editor;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Layout;
import android.text.StaticLayout;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.duanqu.qupai.recorder.R;
import com.duanqu.qupai.utils.FontUtil;

public class DynamicEditVideoTabTip extends DialogFragment {
	public static final String KEY_LEFT = "left";
	public static final String KEY_TOP = "top";
	public static final String KEY_HEIGHT = "height";
	public static final String KEY_TEXT = "text";
	public static final int CHANGE_OVERLAYBATCH_TIP = 5;

	/**
	 * Stores the values as fragment arguments so they come back if the fragment is recreated. left
	 * is read as a tab slot (0, 1, 2, or anything else for the fourth tab), not as a pixel offset.
	 */
	public static DynamicEditVideoTabTip newInstance(int top, int left, int height, String text) {

		DynamicEditVideoTabTip itemTip = new DynamicEditVideoTabTip();
		Bundle bundle = new Bundle();
		bundle.putInt(KEY_LEFT, left);
		bundle.putInt(KEY_TOP, top);
		bundle.putInt(KEY_HEIGHT, height);
		bundle.putString(KEY_TEXT, text);
		itemTip.setArguments(bundle);
		return itemTip;
	}

	private DialogInterface.OnDismissListener mOnDismissListener;

	public void setmOnDismissListener(DialogInterface.OnDismissListener listener) {
		this.mOnDismissListener = listener;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// setStyle has to run before the dialog is built, which happens after onCreate.
		// STYLE_NO_INPUT keeps the tip window from taking input focus.
		setStyle(STYLE_NO_INPUT, R.style.Theme_Dialog_Overlay_Fullscreen);
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = FontUtil.applyFontByInflate(getActivity(), R.layout.balloon_tip_qupai_tab_new, null);
		final TextView tip_text = (TextView) root.findViewById(R.id.tip_text);
		tip_text.setText(getArguments().getString(KEY_TEXT));

		View tip = root.findViewById(R.id.tip);
		View anchor = root.findViewById(R.id.tip_anchor);
		int mLeft = getArguments().getInt(KEY_LEFT);
		int mTop = getArguments().getInt(KEY_TOP);
		int mHeight = getArguments().getInt(KEY_HEIGHT);
		// All sizes are in dp and are converted to pixels below. The bubble is up to 342dp wide,
		// the text up to 312dp, and each tab is 75dp wide.
		int totalTextMaxDp = 342;
		int textMaxDp = 312;
		float itemWidth = 75;
		float anchor_margin = 37;
		int totalTextMaxPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, totalTextMaxDp,
				getResources().getDisplayMetrics());
		int textMaxPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, textMaxDp,
				getResources().getDisplayMetrics());
		itemWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, itemWidth, getResources()
				.getDisplayMetrics());
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) tip.getLayoutParams();
		String text = getArguments().getString(KEY_TEXT);
		float text_width_dp = StaticLayout.getDesiredWidth(text, tip_text.getPaint());
		// The text wraps at its natural width, capped at textMaxPx, so more than one line appears
		// only when the text is wider than 312dp.
		StaticLayout textLayout = TextDynamicLayout.generateStaticLayout(text, tip_text.getPaint(),
				(int) Math.min(text_width_dp, textMaxPx), Layout.Alignment.ALIGN_CENTER, 1.0F, 0.0F, true);
		// Lifts the bubble above the given top by the item height plus the measured text height,
		// so taller text sits higher.
		params.topMargin = mTop - mHeight - textLayout.getHeight();

		int screen_width = getResources().getDisplayMetrics().widthPixels;
		// Holds the pixel gap on each side of a centred bubble of totalTextMaxPx. For example, at
		// density 2 on a 1080px-wide screen: (1080 - 684) / 2 = 198.
		int real_totalTextMaxDp = (int) ((screen_width - totalTextMaxPx) / 2.0f);
		LinearLayout.LayoutParams anchor_Params = (LinearLayout.LayoutParams) anchor.getLayoutParams();
		// Multi-line text gets a fixed-width centred bubble, so only the arrow moves. The arrow's
		// offset is the tab centre minus the bubble's left gap minus the arrow width. For slot 1
		// at density 2 that is 225 - 198 - width.
		if (textLayout.getLineCount() > 1) {
			//多行，气泡居中显示
			params.gravity = Gravity.CENTER_HORIZONTAL;
			//fixed width for multi-line text
			params.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, totalTextMaxDp, getResources()
					.getDisplayMetrics());
			if (mLeft==0) {
				//mItem1
				anchor_Params.gravity = Gravity.LEFT;
				anchor_Params.leftMargin = (int) (itemWidth * 0.5) - real_totalTextMaxDp - anchor_Params.width;
			}else if (mLeft ==1) {
				//mItem2
				anchor_Params.gravity = Gravity.LEFT;
				anchor_Params.leftMargin = (int) (itemWidth * 1.5) - real_totalTextMaxDp - anchor_Params.width;
			}else if (mLeft ==2) {
				//mItem3
				anchor_Params.gravity = Gravity.LEFT;
				anchor_Params.leftMargin = (int) (itemWidth * 2.5) - real_totalTextMaxDp - anchor_Params.width;
			}else {
				//mItem4
				anchor_Params.gravity = Gravity.RIGHT;
				anchor_Params.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, anchor_margin,
						getResources().getDisplayMetrics());
			}
		} else {
			//气泡箭头可能不居中显示
			float text_width = textLayout.getWidth()
					+ TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, getResources().getDisplayMetrics());
			//text区域宽度的一半大于 itemwidth一半的时候，箭头居左显示
			if (mLeft==0) {
				// Example at density 2: the tab is 150px wide, so its centre is 75px from the
				// edge. A 100px text becomes 160px wide, and 80 > 75, so the arrow is moved
				// instead of the bubble.
				if ((text_width / 2) > (itemWidth / 2)) {
					anchor_Params.gravity = Gravity.LEFT;
					anchor_Params.leftMargin = (int) (itemWidth * 0.5) - anchor_Params.width;
				} else {
					params.leftMargin = (int) ((itemWidth / 2) - (text_width / 2));
				}
			}else if (mLeft ==1) {
				if ((text_width / 2) > (itemWidth * 1.5)) {
					anchor_Params.gravity = Gravity.LEFT;
					anchor_Params.leftMargin = (int) (itemWidth * 1.5) - anchor_Params.width;
				} else {
					params.leftMargin = (int) ((itemWidth * 1.5) - (text_width / 2));
				}
			} else if (mLeft ==2) {
				if ((text_width / 2) > (itemWidth * 2.5)) {
					anchor_Params.gravity = Gravity.LEFT;
					anchor_Params.leftMargin = (int) (itemWidth * 2.5) - anchor_Params.width;
				} else {
					params.leftMargin = (int) ((itemWidth * 2.5) - (text_width / 2));
				}
			} else {
				// The fourth tab is measured from the right edge, so right margins and right
				// gravity replace the left ones.
				params.gravity = Gravity.RIGHT;
				if ((text_width / 2) > (itemWidth * 0.5)) {
					anchor_Params.gravity = Gravity.RIGHT;
					anchor_Params.rightMargin = (int) (itemWidth * 0.5) - anchor_Params.width;
				} else {
					params.rightMargin = (int) ((itemWidth * 0.5) - (text_width / 2));
				}
			}			
		}

		//allow the tip to be cancelled
		setCancelable(true);
		// The animation is the tip's only timer and ends in dismiss().
		startAnimation(tip);
		return root;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// super runs first so the fragment finishes its own teardown before the outside listener
		// is told.
		super.onDismiss(dialog);
		if (mOnDismissListener != null)
			mOnDismissListener.onDismiss(dialog);
	}

	private void startAnimation(View view) {
		// Slides the view from 50px above into place. It repeats 6 times with mode 2 (reverse), so
		// there are 7 one-second passes, about 7 seconds in all, before onAnimationEnd dismisses
		// the tip.
		TranslateAnimation moveAnim = new TranslateAnimation(0.0F, 0.0F, -50.0F, 0.0F);
		moveAnim.setDuration(1000L);
		moveAnim.setRepeatCount(6);
		moveAnim.setRepeatMode(2);
		view.setAnimation(moveAnim);
		moveAnim.start();
		moveAnim.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
				dismiss();
			}
		});
	}

	@Override
	public void onStart() {
		// The window flags and size are set before super.onStart, which is where the dialog is
		// shown.
		Window window = getDialog().getWindow();
		// lay the window out over the whole screen
		window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
		// do not inset the window for the screen decorations
		window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR);
		DisplayMetrics metrics = getView().getResources().getDisplayMetrics();
		// set as full screen
		window.setLayout(metrics.widthPixels, metrics.heightPixels);
		super.onStart();
	}
}
