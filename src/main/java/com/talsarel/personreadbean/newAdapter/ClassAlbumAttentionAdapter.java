/*
 * Shows at most four round avatar thumbnails, one for each AttentionUserRo in the list passed to
 * the constructor or to setAttentionList. Each avatar's face path is always appended to a fixed
 * media base URL and loaded with a first-display animation listener. The name text view is hidden,
 * so only the pictures appear. Thumbnail size comes from the screen width of the Activity given at
 * construction.
 */
package com.talsarel.personreadbean.newAdapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talsarel.personreadbean.R;
import com.talsarel.personreadbean.common.imageLoad.AnimateFirstDisplayListener;
import com.talsarel.personreadbean.common.imageLoad.ImageLoaderUtils;
import com.talsarel.personreadbean.common.ro.AttentionUserRo;
import com.talsarel.personreadbean.common.ro.DynamicClassAlbumRo;
import com.talsarel.personreadbean.common.util.OtherUtil;
import com.talsarel.personreadbean.common.util.UIUtil;
import com.talsarel.personreadbean.common.view.RoundImageView;

import java.util.ArrayList;
import java.util.List;

public class ClassAlbumAttentionAdapter extends BaseAdapter {

	private List<AttentionUserRo> attentionList = new ArrayList<AttentionUserRo>();
	private Context mContext;
	private LayoutInflater inflater;

	private static final String TAG = ClassAlbumAttentionAdapter.class.getSimpleName();
	private ViewHolder holder;
	private int thumbnailWidth;
	private int thumbnailHeight;

	public ClassAlbumAttentionAdapter(Context _context, List<AttentionUserRo> attentionList) {
		this.mContext = _context;
		this.attentionList = attentionList;
		this.inflater = LayoutInflater.from(mContext);
		// Integer math: on a 1080 px screen this is 4320 / 7 = 617 px; the context must be an
		// Activity for the cast.
		thumbnailWidth = UIUtil.getScreenWidth((Activity) _context) * 4 / 7;
		thumbnailHeight = thumbnailWidth;
	}

	public void setData(List<DynamicClassAlbumRo> albumList) {
		attentionList = attentionList;
	}

	// shows at most four entries
	@Override
	public int getCount() {
		// Ten users give 4 cells, two users give 2, and a null list gives 0, so getView never
		// reaches the list when it is null.
		int icount = (attentionList == null ? 0 : attentionList.size());
		if(icount > 4) {
			icount = 4;
		}
		return icount;
	}

	@Override
	public Object getItem(int position) {
		return (attentionList == null ? null : attentionList.get(position));
	}

	@Override
	public long getItemId(int position) {
		return (attentionList == null ? 0 : position);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Log.v(TAG, "--- getView :" + position);

		// Positions stay below 4 because of the cap in getCount, so only the first four users are
		// ever read.
		AttentionUserRo studentInfo = attentionList.get(position);
		studentInfo.getAttentionUserCode();
		
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_atten_image, null);
			holder.imgPic = (RoundImageView) convertView.findViewById(R.id.imageView);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			// The name is hidden once at inflation; recycled views keep that state, so it is not
			// set again below.
			holder.name.setVisibility(View.GONE);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// One sixth of the width after removing 16 dp; if 16 dp is 48 px, then (617 - 48) / 6 = 94
		// px per side.
		int tempWidth = (thumbnailWidth - OtherUtil.dip2px(mContext, 16)) / 6;
		holder.imgPic.getLayoutParams().width = tempWidth;         //最终图片高度
		holder.imgPic.getLayoutParams().height = tempWidth;
		
		// Unlike the other adapters, the face value is always prefixed and never checked for
		// "http" or null.
		String imgPath = "http://static.media-cdn.example/" + studentInfo.getFace();
		holder.imgPic.setTag(imgPath);
		ImageLoaderUtils.displayRoundImage(imgPath, holder.imgPic, new AnimateFirstDisplayListener());
		return convertView;
	}
	
	public List<AttentionUserRo> getAttentionList() {
		return attentionList;
	}

	public void setAttentionList(List<AttentionUserRo> attentionList) {
		this.attentionList = attentionList;
	}


	private class ViewHolder {
		RoundImageView imgPic;
		TextView name;
	}
}
