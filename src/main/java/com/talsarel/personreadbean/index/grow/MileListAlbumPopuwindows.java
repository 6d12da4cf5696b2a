/*
 * A popup fills the screen width and shows a list of album entries above three action buttons,
 * reporting both list and button taps through PopuwindowClickListener. The constructor runs
 * initView, which inflates and injects the views, sizes the window, runs showShadow, fills the
 * list through setData, wires list taps and finally calls bindView. Until the user taps
 * tv_dismiss, a hint overlay covers the popup and the list and buttons stay inert. That tap saves
 * the "IsMediaKnow" flag in SharedPreferences named by the school id, re-enables the list and
 * calls bindView again so the buttons respond.
 */
package com.talsarel.personreadbean.index.grow;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talsarel.personreadbean.R;
import com.talsarel.personreadbean.babymilestone.bean.MileagelbumsInfo;
import com.talsarel.personreadbean.common.util.UIUtil;
import com.talsarel.personreadbean.common.util.UserUtil;
import com.talsarel.personreadbean.common.view.materialshowcaseview.MaterialShowcaseView;
import com.talsarel.personreadbean.index.grow.adapter.GrowClassAlbumAdapter;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

public class MileListAlbumPopuwindows extends PopupWindow implements
		View.OnClickListener {
	private Context mContext;
	@ViewInject(R.id.mileageListview)
	private ListView m_mileageListview;
	@ViewInject(R.id.radioButton1)
	private TextView m_radioButton1;
	@ViewInject(R.id.radioButton2)
	private TextView m_radioButton2;
	@ViewInject(R.id.radioButton3)
	private TextView m_radioButton3;
	private PopuwindowClickListener popuwindowClickListener;
	@ViewInject(R.id.milageLayoutBg)
	private RelativeLayout m_milageLayoutBg;
	@ViewInject(R.id.boomLinearBar)
	private LinearLayout m_boomLinearBar;
	/**
	 * The list backing the adapter; item taps flip each entry's check flag in place.
	 */
	private List<MileagelbumsInfo> list;
	private GrowClassAlbumAdapter growClassAdapter;
	@ViewInject(R.id.content_box)
	private RelativeLayout mShowshadow;
	@ViewInject(R.id.tv_content)
	private TextView tv_content;
	@ViewInject(R.id.tv_dismiss)
	private TextView tv_dismiss;
	private MaterialShowcaseView dialog;

	public MileListAlbumPopuwindows(Context _Context,
			List<MileagelbumsInfo> _list) {
		mContext = _Context;
		list = _list;
		initView();
	}

	/**
	 * 设置提示阴影背景
	 */
	private void showShadow() {
		// The preferences file is named by the current user's school id, so the flag is kept per
		// school; a missing key reads as false and shows the overlay.
		Boolean IsMediaKnow = mContext.getSharedPreferences(
				UserUtil.getmUser().getSchoolid(), Context.MODE_PRIVATE)
				.getBoolean("IsMediaKnow", false);
		if (IsMediaKnow == false) {
			mShowshadow.setVisibility(View.VISIBLE);
			tv_dismiss.setVisibility(View.VISIBLE);
			// mContext must be an Activity here, or the cast throws ClassCastException.
			Typeface typeFace = Typeface.createFromAsset(
					((Activity) mContext).getAssets(), "fonts/huakangshaonv.TTF");
			tv_content.setTypeface(typeFace);
			tv_dismiss.setTypeface(typeFace);
			tv_content.setText("拍摄照片、小视频或从手机相册中选择照片,请点这里");
			tv_dismiss.setText("我知道了");
			// The popup handles this tap itself in onClick, under the tv_dismiss case.
			tv_dismiss.setOnClickListener(MileListAlbumPopuwindows.this);
		} else {
			mShowshadow.setVisibility(View.GONE);
		}
	}

	/**
	 * onPopuwindowClick receives the tapped list position; the other three are fired by
	 * radioButton2, radioButton1 and radioButton3 respectively.
	 */
	public interface PopuwindowClickListener {
		void onPopuwindowClick(int index);

		void onClickCarmar();// 拍照

		void onClickLocalAlbum();// 本地相册

		void onClickVideo();// 录视频
	}

	public PopuwindowClickListener getPopuwindowClickListener() {
		return popuwindowClickListener;
	}

	public void setPopuwindowClickListener(
			PopuwindowClickListener popuwindowClickListener) {
		this.popuwindowClickListener = popuwindowClickListener;
	}

	/**
	  * 方法名：bindView <br>
	  *该方法必须在initView之后调用
	  *将点击有效控件放入该方法中,主要是处理视频区有阴影时控件点击事件处理
	 */
	private void bindView() {
		// While the overlay is up, the buttons get no listener, so taps on them do nothing;
		// calling this again only re-sets the same listener.
		if (mShowshadow.getVisibility() != View.VISIBLE) {
			m_radioButton1.setOnClickListener(MileListAlbumPopuwindows.this);
			m_radioButton2.setOnClickListener(MileListAlbumPopuwindows.this);
			m_radioButton3.setOnClickListener(MileListAlbumPopuwindows.this);
		}

	}

	private void initView() {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.popuwindow_grow_sel, null);
		ViewUtils.inject(MileListAlbumPopuwindows.this, view);
		this.setContentView(view);
		this.setWidth(WindowManager.LayoutParams.FILL_PARENT);
		// More than 7 entries gives 75% of the screen height, e.g. 1920 px gives 1440; otherwise a
		// third, e.g. 640.
		if (list.size() > 7) {
			int height = (int) (UIUtil.getsScreenHeight(mContext) * 0.75f);
			this.setHeight(height);
		} else {
			this.setHeight(UIUtil.getsScreenHeight(mContext) / 3);
		}
		this.setFocusable(true);
		// A non-null background lets PopupWindow handle outside touches and back-key dismissal.
		this.setBackgroundDrawable(new BitmapDrawable());
		showShadow();
		// With the overlay shown, outside touches do not close the popup and the list is disabled,
		// so tv_dismiss is the only way forward.
		if (mShowshadow.getVisibility() != View.VISIBLE) {
			this.setOutsideTouchable(true);
			m_mileageListview.setFocusable(true);
			m_mileageListview.setEnabled(true);
		} else {
			this.setOutsideTouchable(false);
			m_mileageListview.setFocusable(false);
			m_mileageListview.setEnabled(false);
		}
		this.setAnimationStyle(R.style.growBook_Animation);
		this.update();
		// Must run after injection, since it sets the adapter on the injected ListView.
		setData(list);
		m_mileageListview
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							final int position, long id) {
						// Single selection: only the tapped position ends up checked.
						for (int i = 0; i < list.size(); i++) {
							if (i == position) {
								list.get(i).setIsCheck(true);
							} else {
								list.get(i).setIsCheck(false);
							}
						}
						growClassAdapter.notifyDataSetChanged();
						// The listener is told 100 ms after the adapter refresh is requested, and
						// only if one is set when the delay ends.
						new Handler().postDelayed(new Runnable() {

							@Override
							public void run() {
								if (popuwindowClickListener != null) {
									popuwindowClickListener
											.onPopuwindowClick(position);
								}
							}
						}, 100);

					}
				});
		bindView();
	}

	/**
	 * The first call builds the adapter from the given list; later calls only notify the adapter
	 * built from that first list.
	 */
	public void setData(List<MileagelbumsInfo> list) {
		this.list = list;
		if (growClassAdapter == null) {
			growClassAdapter = new GrowClassAlbumAdapter(mContext, list);
			m_mileageListview.setAdapter(growClassAdapter);
		} else {
			growClassAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.radioButton1:
			// Each button closes the popup first; popuwindowClickListener must already be set,
			// since it is called without a null check.
			dismiss();
			popuwindowClickListener.onClickLocalAlbum();
			break;
		case R.id.radioButton2:
			dismiss();
			popuwindowClickListener.onClickCarmar();
			break;
		case R.id.radioButton3:
			dismiss();
			popuwindowClickListener.onClickVideo();
			break;
		case R.id.tv_dismiss:
			mShowshadow.setVisibility(View.GONE);
			// commit writes synchronously, so a popup built afterwards for the same school skips
			// the overlay.
			mContext.getSharedPreferences(UserUtil.getmUser().getSchoolid(),
					Context.MODE_PRIVATE).edit()
					.putBoolean("IsMediaKnow", true).commit();
			m_mileageListview.setFocusable(true);
			m_mileageListview.setEnabled(true);
			bindView();
			break;
		}

	}
}
