/*
 * Shows at most five readers of a message, each as a round avatar loaded through ImageLoaderUtils
 * with the reader's real name beside it. The avatar size comes from four sevenths of the screen
 * width, computed in the constructor. It is shrunk by 10 dp and split into sevenths in getView.
 * Rows are reused through a ViewHolder kept in the view tag.
 */
package com.talsarel.personreadbean.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talsarel.personreadbean.R;
import com.talsarel.personreadbean.common.imageLoad.AnimateFirstDisplayListener;
import com.talsarel.personreadbean.common.imageLoad.ImageLoaderUtils;
import com.talsarel.personreadbean.common.pojo.MessageReaderInfo;
import com.talsarel.personreadbean.common.ro.DynamicClassAlbumRo;
import com.talsarel.personreadbean.common.util.UIUtil;
import com.talsarel.personreadbean.common.view.RoundImageView;

import java.util.List;

public class MessageLookAdapter extends BaseAdapter {
	private Context mContext;
	private List<MessageReaderInfo> list;
	private int thumbnailWidth;// 每个item的宽度
	private int thumbnailHeight;// 每个item的高度
	private LayoutInflater inflater;
	private ViewHolder holder;
	public MessageLookAdapter(Context _context, List<MessageReaderInfo> list) {
		this.mContext = _context;
		this.list = list;
		inflater = LayoutInflater.from(mContext);
		// The context is cast to Activity, so passing any other kind of Context throws
		// ClassCastException. Example: a 1080-pixel-wide screen gives 617.
		thumbnailWidth = UIUtil.getScreenWidth((Activity)_context) * 4 / 7;
		thumbnailHeight = (thumbnailWidth);
	}
	
	public void setData(List<DynamicClassAlbumRo> albumList){
		this.list=list;
	}

	@Override
	public int getCount() {
		int iCount = (list == null) ? 0 : list.size();
		// The count is capped at five, so only the first five readers show; a null list gives
		// zero.
		if(iCount>5){
			iCount=5;
		}
		return iCount;
	}

	@Override
	public Object getItem(int position) {
		return (list == null) ? null : list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return (list == null) ? 0 : position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		MessageReaderInfo messageReaderInfo = list.get(position);
		if (convertView == null) {
			
			// holder is a single field shared across calls, and each getView assigns it before
			// use.
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_atten_image, null);
			holder.imgPic = ((RoundImageView) convertView
					.findViewById(R.id.imageView));
			holder.name = ((TextView) convertView
					.findViewById(R.id.name));
			convertView.setTag(holder);
		} else {

			holder = (ViewHolder) convertView.getTag();
		}
		holder.name.setText(messageReaderInfo.getReal_name());
		
		// Example: thumbnailWidth 617 at density 3 gives dip2px of 30, and (617 - 30) / 7 = 83
		// pixels for each side of the square avatar.
		int tempWidth=(thumbnailWidth-dip2px(mContext, 10))/7;
		holder.imgPic.getLayoutParams().width=tempWidth;
		holder.imgPic.getLayoutParams().height=tempWidth;
		// 网络头像
		String uri="http://static.images.example/"+messageReaderInfo.getFace();;
		holder.imgPic.setTag(uri);
		ImageLoaderUtils.displayRoundImage(uri, holder.imgPic, new AnimateFirstDisplayListener());

		return convertView;
	}
   
	/**
	 * Multiplies by screen density and adds 0.5 before truncating, which rounds to the nearest
	 * pixel; 3 dp at density 1.5 gives 4.5 + 0.5, so 5.
	 */
	public int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	private class ViewHolder {
		RoundImageView imgPic;
		TextView name;
	}
}
