/*
 * Binds a list of PhotoInfo records to grid cells. Each cell shows a thumbnail loaded by URL, a
 * badge icon chosen from the record's type, and a coloured label chosen from its is_teacher value.
 * The cell size is fixed at construction: it is either passed in or set to a quarter of the screen
 * width minus six pixels, and getView applies it to each thumbnail. setData swaps the list without
 * notifying the grid, so cells change only after the grid asks for views again.
 */
package com.talsarel.personreadbean.index.grow.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.talsarel.personreadbean.R;
import com.talsarel.personreadbean.common.imageLoad.AnimateFirstDisplayListener;
import com.talsarel.personreadbean.common.imageLoad.ImageLoaderUtils;
import com.talsarel.personreadbean.common.pojo.PhotoInfo;
import com.talsarel.personreadbean.common.util.UIUtil;

import java.util.List;

public class GrowImageThumbAdapter extends BaseAdapter {
	private static final String TAG = GrowImageThumbAdapter.class.getSimpleName();
	private Context mContext;
	private List<? extends PhotoInfo> photoInfoList;
	private LayoutInflater inflater;
	private ViewHolder holder;
	private long touchTownTime;
	private int thumbImgWidth;
	private int thumbImgHeight;
	private int[] anyHeight;
	private int degree = 0;
	private OnImageClickListener onImageClickListener;
	private boolean isLongTouchProcessed = false;
	private byte[] lock = new byte[0];

	public GrowImageThumbAdapter(Context _context, List<? extends PhotoInfo> _photoInfoList, int _width, int _height) {
		this.mContext = _context;
		this.photoInfoList = _photoInfoList;
		this.inflater = LayoutInflater.from(mContext);
		thumbImgWidth = _width;
		thumbImgHeight = _height;
	}

	public void setData(List<? extends PhotoInfo> _photoInfoList) {
		photoInfoList = _photoInfoList;
	}

	/**
	 * The context must be an Activity for the screen-width lookup. On a 1080-pixel screen both
	 * sides become (1080 - 6) / 4 = 268 after integer division.
	 */
	public GrowImageThumbAdapter(Context _context, List<? extends PhotoInfo> _photoInfoList) {
		this(_context, _photoInfoList, (UIUtil.getScreenWidth((Activity) _context) - 6) / 4,
				(UIUtil.getScreenWidth((Activity) _context) - 6) / 4);
	}

	public interface OnImageClickListener {
		public void onImageClick(PhotoInfo photoInfo, View thumbImgageView);

		public void onImageLongClick(PhotoInfo photoInfo, ViewGroup parent, View thumbImgageView, int _id);
	}

	public OnImageClickListener getOnImageClickListener() {
		return onImageClickListener;
	}

	public void setOnImageClickListener(OnImageClickListener onImageClickListener) {
		this.onImageClickListener = onImageClickListener;
	}

	@Override
	public int getCount() {
		// A null list reports zero cells, so the grid shows nothing instead of failing.
		return photoInfoList != null ? photoInfoList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return photoInfoList != null ? photoInfoList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		// A position at or past the end of the current list returns a null view rather than
		// reading past the list.
		if (photoInfoList.size() > position) {
			final PhotoInfo photoInfo = photoInfoList.get(position);
			// A new cell inflates the layout and caches its child views in a ViewHolder stored as
			// the view's tag. A recycled cell reads that holder back, so any convertView passed in
			// must have been built here.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.item_album_image_thumb, null);
				holder.thumbImageView = (ImageView) convertView.findViewById(R.id.img_thumb);
				holder.chooseCheckBox = (CheckBox) convertView.findViewById(R.id.check_img_choose);
				holder.vidiconImageView = (ImageView) convertView.findViewById(R.id.img_vidicon);
				holder.maskView = (ImageView) convertView.findViewById(R.id.view_mask);
				holder.class_type = (TextView) convertView.findViewById(R.id.class_type);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The selection checkbox is always hidden in this grid, whatever the record's checked
			// state.
			holder.chooseCheckBox.setVisibility(View.GONE);
			holder.thumbImageView.getLayoutParams().height = thumbImgHeight;
			holder.thumbImageView.getLayoutParams().width = thumbImgWidth;
			String url = photoInfo.getPhoto_thumb();
			// The badge follows the type string: "1" shows the play_video_icon drawable, "2" shows
			// the photo_atlas drawable, and any other value hides the badge.
			if (photoInfo.getType().equals("1")) {
				holder.vidiconImageView.setVisibility(View.VISIBLE);
				holder.vidiconImageView.setImageResource(R.drawable.play_video_icon);
			} else if (photoInfo.getType().equals("2")) {
				holder.vidiconImageView.setVisibility(View.VISIBLE);
				holder.vidiconImageView.setImageResource(R.drawable.photo_atlas);
			} else {
				holder.vidiconImageView.setVisibility(View.GONE);
			}
			holder.thumbImageView.getLayoutParams().width = thumbImgWidth;
			holder.thumbImageView.getLayoutParams().height = thumbImgHeight;
			// The URL is stored as the thumbnail's tag before loading, so the view records which
			// image it was last asked to show after recycling.
			holder.thumbImageView.setTag(url);
			ImageLoaderUtils.displayImage(url, holder.thumbImageView, new AnimateFirstDisplayListener());
			String typeName = "班级";
			// Only an is_teacher value of exactly "0" picks the first label and green colour. Null
			// or any other value falls through to the class label and blue colour.
			if ("0".equals(photoInfo.getIs_teacher())) {// 0 宝宝
				holder.class_type.setText("宝宝");
				holder.class_type.setBackgroundColor(Color.parseColor("#19a155"));
			} else {// 班级
				// 教师所在的班级
				holder.class_type.setText(typeName);
				holder.class_type.setBackgroundColor(Color.parseColor("#196aa1"));
			}
			view = convertView;
		}
		return view;
	}

	private class ViewHolder {
		private ImageView thumbImageView;
		private ImageView vidiconImageView;
		private CheckBox chooseCheckBox;
		private ImageView maskView;
		private TextView class_type;
	}
}
