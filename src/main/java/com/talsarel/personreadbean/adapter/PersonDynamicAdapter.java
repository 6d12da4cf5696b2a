/*
 * Renders one list row per ClassDynamicShowInfo entry with a date column, an optional message and
 * up to two nested image grids. getView splits the entry's pipe-separated thumbnail and original
 * path strings, then passes over the thumbnails twice, building a fresh PersonDynamicGridAdapter
 * each time. The first pass fills picView and the second fills picOtherView, depending on how many
 * thumbnails there are. A touch on empty grid space opens ClassDynamicDetailActivity for the
 * entry's tid. A tap on the row layout is forwarded to the listener set through
 * setMyOnItemClickLisener.
 */
package com.talsarel.personreadbean.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talsarel.personreadbean.R;
import com.talsarel.personreadbean.classDynamci.ClassDynamicDetailActivity;
import com.talsarel.personreadbean.common.pojo.ClassDynamicShowInfo;
import com.talsarel.personreadbean.common.util.PreferencesHelper;
import com.talsarel.personreadbean.common.view.MyGridView;

import java.util.Date;
import java.util.List;

public class PersonDynamicAdapter extends BaseAdapter {
	private List<ClassDynamicShowInfo> list;
	private Context context;

	private String lastDate = "";

	public PersonDynamicAdapter(Context context, List<ClassDynamicShowInfo> list) {
		super();

		this.context = context;
		this.list = list;
	}

	/**
	 * Callback that receives the adapter position of a tapped row; the row click handler in
	 * getView calls it directly, so it must be set before rows are tapped.
	 */
	public static interface MyOnItemClickLisener {

		public void myOnitemClick(int pos);
	}

	private MyOnItemClickLisener myOnItemClickLisener;

	private int lastPos = 0;

	public MyOnItemClickLisener getMyOnItemClickLisener() {
		return myOnItemClickLisener;
	}

	public void setMyOnItemClickLisener(
			MyOnItemClickLisener myOnItemClickLisener) {
		this.myOnItemClickLisener = myOnItemClickLisener;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int i) {
		return list.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(final int position, View view, ViewGroup album) {

		// Recycled rows carry their ViewHolder as the view tag, so child lookups happen only when
		// a row is first inflated; every field below is rewritten on each call because a recycled
		// row still shows the previous entry's state.
		ViewHolder holder = null;
		if (view == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(context).inflate(
					R.layout.item_person_dynamic, null);
			holder.day = (TextView) view.findViewById(R.id.day);
			holder.month = (TextView) view.findViewById(R.id.month);
			holder.dec = (TextView) view.findViewById(R.id.decTv);
			holder.picView = (MyGridView) view
					.findViewById(R.id.dynamic_grid_images);
			holder.picOtherView = (MyGridView) view
					.findViewById(R.id.dynamic_grid_images_other);
			holder.mainLayout = (LinearLayout) view.findViewById(R.id.main);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// A difTime of "1" hides the date, except for the first row, which shows 今天 with an empty
		// month.
		if (list.get(position).getDifTime().equals("1")) {
			if (position == 0) {
				holder.day.setText("今天");
				holder.month.setText("");
			} else {
				holder.day.setText("");
				holder.month.setText("");
			}

		} else {
			// 年月日
			String sendTime = list.get(position).getDateline();
			// The dateline is parsed with the "yyyy-MM-dd HH:mm:ss" pattern; for example
			// "2015-03-07 08:00:00" gives month 2 (Date.getMonth is zero-based), shown as "3月",
			// and day 7, passed through LeftPad_Tow_Zero.
			if (!sendTime.equals("")) {
				Date date = PreferencesHelper.stringToDate(sendTime,
						"yyyy-MM-dd HH:mm:ss");
				@SuppressWarnings("deprecation")
				int year = date.getYear();
				@SuppressWarnings("deprecation")
				int month = date.getMonth();
				@SuppressWarnings("deprecation")
				int day = date.getDate();
				holder.month.setText((month + 1) + "月");
				holder.day.setText("" + PreferencesHelper.LeftPad_Tow_Zero(day));

			} else {
				holder.month.setText("");
				holder.day.setText("");
			}

		}
		// Both path strings use '|' as a separator; split takes a regex, so the bar is escaped,
		// and "a.jpg|b.jpg" yields two elements. A null or empty string leaves the array null.
		String image_url[] = null;
		String[] original_url = null;
		String path = list.get(position).getPicture_thumb();
		if (path != null && !"".equals(path)) {
			image_url = path.split("\\|");
		}
		String originalPath = list.get(position).getPicture();
		if (originalPath != null && !"".equals(originalPath)) {
			original_url = originalPath.split("\\|");
		}
		boolean isVideo = false;

		// First pass: chooses the picView column count from the number of thumbnails and attaches
		// the adapter. The adapter always gets the full original-path array, so the picture
		// browser can page through every image of the entry.
		if (!isVideo) {
			PersonDynamicGridAdapter adapter = new PersonDynamicGridAdapter(
					context);
			adapter.setVideopicPath(list.get(position).getTempVidePicPath());
			adapter.setTid(list.get(position).getTid());
			adapter.setTotalImgUriLs(original_url);

			if (image_url == null) {
				holder.picView.setVisibility(View.GONE);
				holder.picOtherView.setVisibility(View.GONE);
			} else if (image_url != null && image_url.length == 1) {
				// One thumbnail goes into a 2-column grid; the grid adapter's getCount is 1, so it
				// uses its widest cell size.
				holder.picView.setNumColumns(2);
				adapter.setImgUriLs(image_url);
				holder.picView.setVisibility(View.VISIBLE);
				holder.picOtherView.setVisibility(View.GONE);
				holder.picView.setAdapter(adapter);

			} else if (image_url != null && image_url.length == 2
					|| image_url != null && image_url.length == 3) {
				// Two or three thumbnails share one 3-column row in picView, and picOtherView
				// stays hidden.
				adapter.setImgUriLs(image_url);
				holder.picView.setNumColumns(3);
				holder.picView.setVisibility(View.VISIBLE);
				holder.picOtherView.setVisibility(View.GONE);
				holder.picView.setAdapter(adapter);
			}

			else if (image_url != null && image_url.length > 3) {
				// With more than three thumbnails, picView shows only the first one in a single
				// column; the rest are placed in picOtherView by the second pass.
				String images[] = { image_url[0] };
				holder.picView.setNumColumns(1);
				adapter.setImgUriLs(images);
				holder.picView.setVisibility(View.VISIBLE);
				holder.picOtherView.setVisibility(View.VISIBLE);
				holder.picView.setAdapter(adapter);
			}

		}

		// Second pass: reapplies visibility for every case but attaches an adapter only when there
		// are more than three thumbnails, so picView keeps the adapter set in the first pass.
		if (!isVideo) {

			PersonDynamicGridAdapter adapter = new PersonDynamicGridAdapter(
					context);
			adapter.setVideopicPath(list.get(position).getTempVidePicPath());
			adapter.setTid(list.get(position).getTid());
			adapter.setTotalImgUriLs(original_url);

			if (image_url == null) {
				holder.picView.setVisibility(View.GONE);
				holder.picOtherView.setVisibility(View.GONE);
			} else if (image_url != null && image_url.length == 1) {
				holder.picView.setVisibility(View.VISIBLE);
				holder.picOtherView.setVisibility(View.GONE);
			}

			else if (image_url != null && image_url.length == 2
					|| image_url != null && image_url.length == 3) {
				holder.picView.setVisibility(View.VISIBLE);
				holder.picOtherView.setVisibility(View.GONE);
			}

			else if (image_url != null && image_url.length > 3) {
				// Copies thumbnails 1..n-1; for 5 thumbnails this gives 4 paths, and the grid
				// adapter caps its count at 4.
				String images[] = new String[image_url.length - 1];
				for (int j = 1; j < image_url.length; j++) {
					images[j - 1] = image_url[j];
				}
				holder.picOtherView.setVisibility(View.VISIBLE);
				holder.picOtherView.setNumColumns(2);
				// Flag "1" tells the grid adapter that these cells belong to the secondary grid;
				// it uses the flag when sizing three cells, and because more than one path is
				// passed it offsets indexes into the original-path array by one.
				adapter.setCurrentCountFlag("1");
				adapter.setImgUriLs(images);
				holder.picOtherView.setAdapter(adapter);
			}

		}
		// The message view is hidden for a null or empty message so it takes no space.
		if (list.get(position).getMessage() != null
				&& !list.get(position).getMessage().equals("")) {
			holder.dec.setVisibility(View.VISIBLE);
			holder.dec.setText(list.get(position).getMessage());
		} else {
			holder.dec.setVisibility(View.GONE);
		}

		// Touches on grid space that has no cell open the detail screen with the entry's tid, only
		// on ACTION_UP and only when tid is positive. ACTION_UP returns true; DOWN, MOVE and any
		// other action return false. The Context is cast to Activity to start the screen for a
		// result with request code 8801.
		holder.picView
				.setOnTouchInvalidPositionListener(new MyGridView.OnTouchInvalidPositionListener() {

					@Override
					public boolean onTouchInvalidPosition(int motionEvent) {

						switch (motionEvent) {
						case MotionEvent.ACTION_DOWN:// 在空白位置
							return false;

						case MotionEvent.ACTION_UP:// 在空白位置
							if (!"".equals(list.get(position).getTid())
									&& list.get(position).getTid() > 0) {

								Intent intent = new Intent(context,
										ClassDynamicDetailActivity.class);
								intent.putExtra("tid", list.get(position)
										.getTid());
								((Activity) context).startActivityForResult(
										intent, 8801);
							}
							return true;
						case MotionEvent.ACTION_MOVE:
							return false;
						}

						return false;
					}
				});

		// Same handling as picView, so empty space in either grid behaves alike.
		holder.picOtherView
				.setOnTouchInvalidPositionListener(new MyGridView.OnTouchInvalidPositionListener() {

					@Override
					public boolean onTouchInvalidPosition(int motionEvent) {

						switch (motionEvent) {
						case MotionEvent.ACTION_DOWN:// 在空白位置
							return false;

						case MotionEvent.ACTION_UP:// 在空白位置
							if (!"".equals(list.get(position).getTid())
									&& list.get(position).getTid() > 0) {

								Intent intent = new Intent(context,
										ClassDynamicDetailActivity.class);
								intent.putExtra("tid", list.get(position)
										.getTid());
								((Activity) context).startActivityForResult(
										intent, 8801);
							}
							return true;
						case MotionEvent.ACTION_MOVE:
							return false;
						}

						return false;
					}
				});

		// The position captured here is final, so each recycled row's listener reports the
		// position it was last bound to.
		holder.mainLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				myOnItemClickLisener.myOnitemClick(position);

			}
		});
		return view;
	}

	private class ViewHolder {
		private LinearLayout mainLayout;
		private TextView day;
		private TextView month;
		private MyGridView picView;
		private MyGridView picOtherView;
		private TextView dec;
	}
}
