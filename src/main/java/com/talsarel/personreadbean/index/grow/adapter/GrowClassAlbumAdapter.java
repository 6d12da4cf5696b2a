/*
 * Fills item_mile_list rows from a list of MileagelbumsInfo, showing each entry's cover, name, and
 * photo and video counts. The arrow is shown only for checked entries. The album id and the arrow
 * callback are only stored and returned through their accessors here.
 */
package com.talsarel.personreadbean.index.grow.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talsarel.personreadbean.R;
import com.talsarel.personreadbean.babymilestone.bean.MileagelbumsInfo;
import com.talsarel.personreadbean.common.imageLoad.AnimateFirstDisplayListener;
import com.talsarel.personreadbean.common.imageLoad.ImageLoaderUtils;

import java.util.List;

/**
 * 成长记录相册 adapter
 */
public class GrowClassAlbumAdapter extends BaseAdapter {

	/**
	 * Used to log each getView call at verbose level.
	 */
	private static final String TAG = GrowClassAlbumAdapter.class.getSimpleName();
	private Context mContext;
	private List<MileagelbumsInfo> mileageList;
	private LayoutInflater inflater;
	private String album_id;
	/**
	 * Shared by all getView calls: it holds the holder of the row bound most recently and is valid
	 * only inside one call.
	 */
	private ViewHolder holder;

	private OnArrowClickListener onArrowClickListener;
	
	public GrowClassAlbumAdapter(Context _context, List<MileagelbumsInfo> mileageList) {
		this.mContext = _context;
		this.mileageList = mileageList;
		inflater = LayoutInflater.from(mContext);
	}

	public List<MileagelbumsInfo> getMileageList() {
		return mileageList;
	}

	public void setMileageList(List<MileagelbumsInfo> mileageList) {
		this.mileageList = mileageList;
	}

	public OnArrowClickListener getOnArrowClickListener() {
		return onArrowClickListener;
	}

	public void setOnArrowClickListener(OnArrowClickListener onArrowClickListener) {
		this.onArrowClickListener = onArrowClickListener;
	}

	@Override
	public int getCount() {
		// The list must be non-null, because getCount and getView read it without a check.
		return mileageList.size();
	}

	@Override
	public Object getItem(int position) {
		return mileageList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		Log.v(TAG, "--- getView :" + position);
		
		// The entry is read before any check, so a position outside the list throws here.
		final MileagelbumsInfo mileagelbumsInfo = mileageList.get(position);

		if (convertView == null) {
			holder = new ViewHolder();
			// Inflating with a null parent ignores the layout_ attributes on the XML root.
			convertView = inflater.inflate(R.layout.item_mile_list, null);
			holder.video_num = (TextView) convertView.findViewById(R.id.videos_num);
			holder.photo_num = (TextView) convertView.findViewById(R.id.photo_num);
			holder.tlt_name = (TextView) convertView.findViewById(R.id.tlt_name);
			holder.imv_cover = (ImageView) convertView.findViewById(R.id.imv_cover);
			holder.linear_cover = (RelativeLayout) convertView.findViewById(R.id.linear_cover);
			holder.btn_right_arrow = (ImageView) convertView.findViewById(R.id.btn_right_arrow);
			holder.themeStyle = (TextView) convertView.findViewById(R.id.themeStyle);
			holder.h5_num = (TextView) convertView.findViewById(R.id.h5_num);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.h5_num.setVisibility(View.GONE);
		if(mileageList!=null && mileageList.size()>0){
			String url = mileagelbumsInfo.getThumb();
			if(url==null || "".equals(url) || url.indexOf("http")<=-1){
				url = "http://static.app-vendor.example/"+url;
			}
			holder.imv_cover.setTag(url);
			ImageLoaderUtils.displayDrawableImage(url, holder.imv_cover, new AnimateFirstDisplayListener());
			holder.tlt_name.setText(mileagelbumsInfo.getName());
			holder.photo_num.setText("照片:" + mileagelbumsInfo.getPic_num());
			holder.video_num.setText("视频:" + mileagelbumsInfo.getVideo_num());
			// Visibility is set in both branches, so a recycled row never keeps the previous
			// entry's arrow.
			if(mileagelbumsInfo.getIsCheck()){
				holder.btn_right_arrow.setVisibility(View.VISIBLE);
			}
			else{
				holder.btn_right_arrow.setVisibility(View.GONE);
			}
			// The count text is updated only for a non-empty value, and both branches keep the
			// view GONE, as it was set above.
			if(TextUtils.isEmpty(mileagelbumsInfo.getH5_num())){
				holder.h5_num.setVisibility(View.GONE);
			}
			else{
				holder.h5_num.setText("图集:"+ mileagelbumsInfo.getH5_num());
				holder.h5_num.setVisibility(View.GONE);		
			}
		}
		else{
			holder.imv_cover.setTag("");
			holder.imv_cover.setImageResource(R.drawable.empty_photo);
		}
		
		return convertView;
	}

	private class ViewHolder {
		private TextView tlt_name;
		private TextView video_num;
		private TextView photo_num;
		private ImageView imv_cover;
		private RelativeLayout linear_cover;
		private ImageView btn_right_arrow;
		private TextView themeStyle;
		private TextView h5_num;
	}

	public String getAlbum_id() {
		return album_id;
	}

	public void setAlbum_id(String album_id) {
		this.album_id = album_id;
	}

	/**
	 * Callback that receives an album id and a theme string.
	 */
	public interface OnArrowClickListener {
		public void onArrowClick(String albumId, String theme);
	}

}
