/*
 * Feeds a list of User records to a list view as selectable baby rows. The row whose baby id
 * matches the logged-in user from UserUtil is highlighted. Sizes are fixed once in the constructor
 * from the screen width. getView reuses rows through a view holder kept in the row's tag, so each
 * bind must reset every property it changes. setBabyList swaps the data; the standard BaseAdapter
 * contract needs notifyDataSetChanged before the list redraws.
 */
package com.talsarel.personreadbean.newAdapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talsarel.personreadbean.R;
import com.talsarel.personreadbean.common.imageLoad.AnimateFirstDisplayListener;
import com.talsarel.personreadbean.common.imageLoad.ImageLoaderUtils;
import com.talsarel.personreadbean.common.pojo.User;
import com.talsarel.personreadbean.common.util.UIUtil;
import com.talsarel.personreadbean.common.util.UserUtil;
import com.talsarel.personreadbean.common.view.RoundImageView;

import java.util.ArrayList;
import java.util.List;

public class BabyListAdapter extends BaseAdapter {
	private Context mContext;
	// 数据集合
	private List<User> babyList = new ArrayList<User>();
	// 头像大小
	private int thumbnailWidth;
	private int thumbnailHeight;
	private RelativeLayout.LayoutParams lp1;
	private RelativeLayout.LayoutParams lp2;

	/**
	 * The context must be an Activity, because it is cast to read the screen width.
	 */
	public BabyListAdapter(Context _Context, List<User> babyList) {
		this.mContext = _Context;
		// 根据屏幕宽度计算头像大小
		thumbnailWidth = UIUtil.getScreenWidth((Activity) mContext) / 7;
		thumbnailHeight = thumbnailWidth;
		this.babyList = babyList;

		int width = UIUtil.getScreenWidth((Activity) _Context);
		// Both row widths align to the parent's right edge. The selected row (four fifths, 864 px
		// on a 1080 screen) therefore reaches further left than the others (three fifths, 648 px).
		lp1 = new RelativeLayout.LayoutParams(width * 4 / 5,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

		lp2 = new RelativeLayout.LayoutParams(width * 3 / 5,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

	}

	@Override
	public int getCount() {
		return babyList == null ? 0 : babyList.size();
	}

	@Override
	public Object getItem(int position) {
		// With no list this returns the boxed Integer 0 rather than a User.
		return babyList == null ? 0 : babyList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return babyList == null ? 0 : position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final User user = babyList.get(position);
		final Hodler hodler;
		if (convertView == null) {
			convertView = (LayoutInflater.from(mContext)).inflate(
					R.layout.item_sel_baby, null);
			hodler = new Hodler();
			// relat_baby
			hodler.relat_baby = (RelativeLayout) convertView
					.findViewById(R.id.relative_baby);
			// studentIcon
			hodler.studentIcon = (RoundImageView) convertView
					.findViewById(R.id.student_icon);
			// btnConfirm
			hodler.btnConfirm = (ImageView) convertView
					.findViewById(R.id.btn_confirm);
			// studentName
			hodler.studentName = (TextView) convertView
					.findViewById(R.id.student_name);
			convertView.setTag(hodler);
		} else {
			hodler = (Hodler) convertView.getTag();
		}
		// 设置数据
		User mUser = UserUtil.getmUser();
		// Requires the current user to have a non-null baby id. The row's id may be null, since it
		// is only the argument to equals.
		if ((mUser.getBaby_id()).equals(user.getBaby_id())) {
			hodler.btnConfirm.setVisibility(View.VISIBLE);
			Drawable btnDrawable = mContext.getResources().getDrawable(
					R.drawable.sel_baby_change);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				hodler.relat_baby.setBackground(btnDrawable);
			} else {
				hodler.relat_baby.setBackgroundDrawable(btnDrawable);
			}
			hodler.relat_baby.setLayoutParams(lp1);
			hodler.studentName.setTextColor(Color.parseColor("#ffffff"));
		} else {
			hodler.btnConfirm.setVisibility(View.INVISIBLE);
			Drawable btnDrawable = mContext.getResources().getDrawable(
					R.drawable.sel_baby_restore);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				hodler.relat_baby.setBackground(btnDrawable);
			} else {
				hodler.relat_baby.setBackgroundDrawable(btnDrawable);
			}
			hodler.relat_baby.setLayoutParams(lp2);
			hodler.studentName.setTextColor(Color.parseColor("#343434"));
		}

		// 设置头像
		hodler.studentIcon.getLayoutParams().width = thumbnailWidth;
		// The height also uses thumbnailWidth; the constructor sets width and height to the same
		// value.
		hodler.studentIcon.getLayoutParams().height = thumbnailWidth;
		String uri = user.getFace();
		// The avatar view is tagged with its image URI before the loader is called.
		hodler.studentIcon.setTag(uri);
		ImageLoaderUtils.displayRoundImage(uri, hodler.studentIcon,
				new AnimateFirstDisplayListener());
		// 设置姓名
		hodler.studentName.setText(user.getRealname());

		return convertView;
	}

	public List<User> getBabyList() {
		return babyList;
	}

	public void setBabyList(List<User> babyList) {
		this.babyList = babyList;
	}

	/**
	 * Caches the four child views of a row so findViewById runs only when a row is first inflated.
	 */
	private class Hodler {
		private RelativeLayout relat_baby;
		private RoundImageView studentIcon;
		private TextView studentName;
		private ImageView btnConfirm;

	}

}
