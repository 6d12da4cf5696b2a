/*
 * Binds each milestone record to a list row, choosing between an empty prompt, a single cover
 * image, or a grid of the user's own photos and videos. getView reuses rows through a ViewHolder
 * filled by xUtils injection. It styles the row by milestone type in setBgColor, then picks one of
 * three photo layouts from the record's photo list and the user id read once in the constructor.
 * Most taps in a row start BabyThemeActivity with the record under "MILESTONES_INFO". The edit
 * icon instead reports the row position to an optional OnEditMiletoneInfoListener set by the host.
 */
package com.talsarel.personreadbean.babymilestone.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talsarel.personreadbean.R;
import com.talsarel.personreadbean.babymilestone.BabyThemeActivity;
import com.talsarel.personreadbean.babymilestone.bean.MilestoneInfo;
import com.talsarel.personreadbean.babymilestone.bean.MilestonePhotoinfo;
import com.talsarel.personreadbean.common.imageLoad.AnimateFirstDisplayListener;
import com.talsarel.personreadbean.common.imageLoad.ImageLoaderUtils;
import com.talsarel.personreadbean.common.util.PreferencesHelper;
import com.talsarel.personreadbean.common.util.UIUtil;
import com.talsarel.personreadbean.common.util.UserUtil;
import com.talsarel.personreadbean.common.view.MyGridView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

public class MiletonesHomeAdapter extends BaseAdapter {

	private Context context;
	private List<MilestoneInfo> list;
	/**
	 * Thumbnail edge length in pixels, computed once in the constructor.
	 */
	private int mThumWidth;
	/**
	 * User id compared against a photo's userid to decide whether the row shows the grid or a
	 * cover image.
	 */
	private String mUserId;
	private ImageView mImageView;
	/**
	 * Optional; when null, taps on the edit icon do nothing.
	 */
	private OnEditMiletoneInfoListener onEditMiletoneInfoListener;

	public MiletonesHomeAdapter(Context context, List<MilestoneInfo> list) {
		this.context = context;
		this.list = list;
		// A third of the screen width minus 8 pixels; on a 1080-pixel-wide screen that is 1080 / 3
		// - 8 = 352. It sets the right-hand area's height and each grid cell's width and height.
		mThumWidth = UIUtil.getScreenWidth(context) / 3 - 8;
		// Read once here, so rows compare photo owners with the user signed in when the adapter
		// was built; UserUtil.getmUser() must return a user at that point.
		mUserId = UserUtil.getmUser().getUserid();
	}

	public OnEditMiletoneInfoListener getOnEditMiletoneInfoListener() {
		return onEditMiletoneInfoListener;
	}

	public void setOnEditMiletoneInfoListener(
			OnEditMiletoneInfoListener onEditMiletoneInfoListener) {
		this.onEditMiletoneInfoListener = onEditMiletoneInfoListener;
	}
	

	@Override
	public int getCount() {
		// A null list counts as empty, so getView, which reads the list without a null check, is
		// never reached for it.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list == null? null : list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHoler;
		final MilestoneInfo milestoneInfo = list.get(position);
		// Rows are recycled: a view is inflated and its fields injected only when convertView is
		// null; otherwise the holder stored as its tag is reused. Every branch below therefore
		// resets visibility, text and listeners left by the row's previous milestone.
		if (convertView == null) {
			viewHoler = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_miletones_home, null);
			ViewUtils.inject(viewHoler, convertView);
			convertView.setTag(viewHoler);
		} else {
			viewHoler = (ViewHolder) convertView.getTag();
		}
		// Type styling runs before the photo branches and does not depend on the photos, so it
		// also sets the edit icon's visibility.
		setBgColor(viewHoler, milestoneInfo.getMileage_type(), milestoneInfo);

		viewHoler.m_RightBg.getLayoutParams().height = mThumWidth;
		viewHoler.m_tvTheme.setText(milestoneInfo.getName());
		// No photos: hide the cover and the grid and show the parent prompt; both the prompt and
		// the right-hand area open the theme screen for this milestone.
		if (milestoneInfo.getPhoto() == null
				|| milestoneInfo.getPhoto().size() == 0) {
			viewHoler.mUpdateBg.setVisibility(View.GONE);
			viewHoler.m_tv_empty.setVisibility(View.VISIBLE);
			viewHoler.m_tv_empty.setText(context.getResources().getString(
					R.string.parent_milestone_empty));
			viewHoler.m_gridView.setVisibility(View.GONE);

			viewHoler.m_tv_empty.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					PreferencesHelper.startAlphaAnimIn(v);
					Intent intent = new Intent(context,
							BabyThemeActivity.class);
					intent.putExtra("MILESTONES_INFO", milestoneInfo);
					context.startActivity(intent);
				}
			});
			viewHoler.m_RightBg.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					PreferencesHelper.startAlphaAnimIn(v);
					Intent intent = new Intent(context,
							BabyThemeActivity.class);
					intent.putExtra("MILESTONES_INFO", milestoneInfo);
					context.startActivity(intent);
				}
			});

		} else {
			// Photos from a teacher or another user: show a single cover image instead of the grid
			if (milestoneInfo.getPhoto() != null
					&& milestoneInfo.getPhoto().size() != 0
					&& !milestoneInfo.getPhoto().get(0).getIs_teacher()
							.equals("0")
					|| !milestoneInfo.getPhoto().get(0).getUserid()
							.equals(mUserId)) {
				// The choice rests on the first photo only: its is_teacher is not "0", or its
				// userid is not mUserId.
				viewHoler.mUpdateBg.setVisibility(View.VISIBLE);
				viewHoler.m_tv_empty.setVisibility(View.VISIBLE);
				viewHoler.m_tv_empty.setText(context.getResources().getString(
						R.string.other_milestone_empty));
				// Cover image: the first photo with is_teacher "1" wins. If none has it, or its
				// thumb is empty, the first photo's thumb is used. For photos [A with is_teacher
				// "0", B with is_teacher "1"], the cover is B's thumb.
				String thumb = null;
				for (MilestonePhotoinfo milestonePhotoinfo : list.get(position)
						.getPhoto()) {
					if (milestonePhotoinfo.getIs_teacher().equals("1")) {
						thumb = milestonePhotoinfo.getThumb();
						break;
					}
				}
				if (TextUtils.isEmpty(thumb)) {
					thumb = milestoneInfo.getPhoto().get(0).getThumb();
				}
				// The chosen thumb passes through Video2ThumImage, which also receives this row's
				// video icon view, and its result is the address loaded into the cover.
				thumb = PreferencesHelper.Video2ThumImage(thumb, viewHoler.mVideoIcon);
				ImageLoaderUtils.displayNetImage(thumb, viewHoler.mUpdateImg,
						new AnimateFirstDisplayListener());
				viewHoler.m_gridView.setVisibility(View.GONE);

				viewHoler.m_tv_empty.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						PreferencesHelper.startAlphaAnimIn(v);
						Intent intent = new Intent(context,
								BabyThemeActivity.class);
						intent.putExtra("MILESTONES_INFO",
								milestoneInfo);
						// Extra "2" is "班级" when any photo has is_teacher "1", otherwise "同学". The
						// loop has no break, but only whether a match exists matters.
						String type = null;
						for (MilestonePhotoinfo photoinfo : list.get(position)
								.getPhoto()) {
							if (photoinfo.getIs_teacher().equals("1")) {
								type = "班级";
							}
						}
						if (TextUtils.isEmpty(type)) {
							type = "同学";
						} else {
							type = "班级";
						}

						intent.putExtra("2", type);
						context.startActivity(intent);
					}
				});
				viewHoler.m_RightBg.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						PreferencesHelper.startAlphaAnimIn(v);
						Intent intent = new Intent(context,
								BabyThemeActivity.class);
						intent.putExtra("MILESTONES_INFO",
								milestoneInfo);
						// For mileage_type "3" extra "2" is left out; other types get the same
						// "班级"/"同学" choice as the prompt tap.
						if (!milestoneInfo.getMileage_type().equals("3")) {

							String type = null;
							for (MilestonePhotoinfo photoinfo : list.get(
									position).getPhoto()) {
								if (photoinfo.getIs_teacher().equals("1")) {
									type = "班级";
								}
							}
							if (TextUtils.isEmpty(type)) {
								type = "同学";
							} else {
								type = "班级";
							}

							intent.putExtra("2", type);
						}
						context.startActivity(intent);
					}
				});
			} else {
				// Own photos: hide the cover and the prompt and show the grid. A new
				// ImageOrVideoAdapter is built on every bind, with square cells of mThumWidth,
				// single preview off and the milestone name passed along.
				viewHoler.mUpdateBg.setVisibility(View.GONE);
				viewHoler.m_tv_empty.setVisibility(View.GONE);
				viewHoler.m_gridView.setVisibility(View.VISIBLE);

				final ImageOrVideoAdapter adapter = new ImageOrVideoAdapter(
						context, list.get(position).getPhoto());
				adapter.setIsSinglePrew(false);
				adapter.setmThumWidth(mThumWidth);
				adapter.setmThumHeight(mThumWidth);
				adapter.setName(list.get(position).getName());
				viewHoler.m_gridView.setAdapter(adapter);
				// A touch on the grid's empty space opens the theme screen only on ACTION_UP; the
				// listener returns true for every action code.
				viewHoler.m_gridView
						.setOnTouchInvalidPositionListener(new MyGridView.OnTouchInvalidPositionListener() {
							@Override
							public boolean onTouchInvalidPosition(int motionEvent) {
								switch (motionEvent) {
								case MotionEvent.ACTION_UP:
									Intent intent = new Intent(context,
											BabyThemeActivity.class);
									intent.putExtra("MILESTONES_INFO",
											milestoneInfo);
									context.startActivity(intent);
									break;
								default:
									break;
								}
								return true;
							}
						});
				viewHoler.m_RightBg.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						PreferencesHelper.startAlphaAnimIn(v);
						Intent intent = new Intent(context,
								BabyThemeActivity.class);
						intent.putExtra("MILESTONES_INFO",
								milestoneInfo);
						context.startActivity(intent);
					}
				});

			}

		}
		// Set on every bind so the callback gets this row's position, not that of the milestone
		// the recycled view showed before. setBgColor shows the icon only for mileage_type "1" and
		// unrecognised types.
		viewHoler.m_milestoneEdit.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (onEditMiletoneInfoListener!=null) {
					onEditMiletoneInfoListener.onClicK(position);
				}
			}
		});
		
		return convertView;
	}


	/**
	 * Sets the background colour, type label, dot icon, line colour and edit icon visibility from
	 * mileage_type. "1" and any unrecognised value get the same styling with edit shown; "2" and
	 * "3" hide edit. type must be non-null, since equals is called on it.
	 */
	private void setBgColor(ViewHolder holder, String type, MilestoneInfo info) {
		if (type.equals("1")) {
			holder.m_milestoneEdit.setVisibility(View.VISIBLE);
			holder.m_RightBg.setBackgroundColor(context.getResources().getColor(
					R.color.miletone_list_bg_parent_color));
			holder.m_milestoneTypeTv.setText("我");
			holder.m_mile_point.setImageResource(R.drawable.parent_mile);
			holder.m_line.setBackgroundColor(context.getResources().getColor(
					R.color.miletone_text_me_type));
			holder.m_milestoneTypeTv.setTextColor(context.getResources()
					.getColor(R.color.miletone_text_me_type));
		} else if (type.equals("2")) {
			holder.m_milestoneEdit.setVisibility(View.GONE);
			holder.m_RightBg.setBackgroundColor(context.getResources().getColor(
					R.color.miletone_list_bg_teacher_color));
			holder.m_milestoneTypeTv.setText("班级");
			holder.m_mile_point.setImageResource(R.drawable.class_mile);
			holder.m_line.setBackgroundColor(context.getResources().getColor(
					R.color.miletone_text_class_type));
			holder.m_milestoneTypeTv.setTextColor(context.getResources()
					.getColor(R.color.miletone_text_class_type));
		} else if (type.equals("3")) {
			holder.m_milestoneEdit.setVisibility(View.GONE);
			holder.m_milestoneTypeTv.setText("推荐");
			holder.m_RightBg.setBackgroundColor(context.getResources().getColor(
					R.color.miletone_list_bg_recommend_color));
			holder.m_mile_point
					.setImageResource(R.drawable.recommend_mile);
			holder.m_line.setBackgroundColor(context.getResources().getColor(
					R.color.miletone_text_recommend_type));
			holder.m_milestoneTypeTv.setTextColor(context.getResources()
					.getColor(R.color.miletone_text_recommend_type));
		}else {
			holder.m_milestoneEdit.setVisibility(View.VISIBLE);
			holder.m_milestoneTypeTv.setText("我");
			holder.m_RightBg.setBackgroundColor(context.getResources().getColor(
					R.color.miletone_list_bg_parent_color));
			holder.m_mile_point.setImageResource(R.drawable.parent_mile);
			holder.m_line.setBackgroundColor(context.getResources().getColor(
					R.color.miletone_text_me_type));
			holder.m_milestoneTypeTv.setTextColor(context.getResources()
					.getColor(R.color.miletone_text_me_type));
		}
		
	}

	/**
	 * Views looked up by id through ViewUtils.inject when a row is inflated, then kept as that
	 * row's tag.
	 */
	private class ViewHolder {
		@ViewInject(R.id.tvTheme)
		private TextView m_tvTheme;

		@ViewInject(R.id.gridView)
		private MyGridView m_gridView;

		@ViewInject(R.id.RightBg)
		private RelativeLayout m_RightBg;

		@ViewInject(R.id.updateImg)
		private ImageView mUpdateImg;

		@ViewInject(R.id.updateBg)
		private RelativeLayout mUpdateBg;

		@ViewInject(R.id.tv_empty)
		private TextView m_tv_empty;

		@ViewInject(R.id.milestoneTypeTv)
		private TextView m_milestoneTypeTv;

		@ViewInject(R.id.line)
		private View m_line;

		@ViewInject(R.id.tvPormatType)
		private TextView mTvPormatType;

		@ViewInject(R.id.tvUpdatePrompt)
		private TextView mTvUpdatePrompt;
		
		@ViewInject(R.id.videoIcon)
		private ImageView mVideoIcon;

		@ViewInject(R.id.milestoneEdit)
		private ImageView m_milestoneEdit;

		@ViewInject(R.id.mile_point)
		private ImageView m_mile_point;

	}
	
	/**
	 * Callback for the edit icon; it receives the adapter position of the tapped row.
	 */
	public interface  OnEditMiletoneInfoListener{
		public void onClicK(int position);
	}
}
