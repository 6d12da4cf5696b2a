package com.talsarel.personreadbean.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.talsarel.personreadbean.R;
import com.talsarel.personreadbean.common.pojo.Album;
import com.talsarel.personreadbean.common.util.OtherUtil;
import com.lidroid.xutils.BitmapHelp;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;

/**
 * 相册/成长册浏览时的页面导航：每页一张缩略图，点击跳到该页
 */
public class AlbumPicNavigationAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<Album> data;
	private int thumbWidth;

	public AlbumPicNavigationAdapter(Context context, ArrayList<Album> data) {
		this.context = context;
		this.data = data;
		thumbWidth = OtherUtil.getDisplay(context)[0] / 5;
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_image_view, null);
			holder = new ViewHolder();
			holder.imageView = (ImageView) convertView.findViewById(R.id.view_image);
			holder.imageView.getLayoutParams().width = thumbWidth;
			holder.imageView.getLayoutParams().height = thumbWidth * 8 / 5;
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Album item = data.get(position);
		String url = TextUtils.isEmpty(item.getImage_thumb()) ? item.getImage_path() : item.getImage_thumb();
		BitmapUtils bitmapUtils = BitmapHelp.getBitmapUtils(context);
		bitmapUtils.configDefaultLoadingImage(R.color.transparent);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.load_failed_small);
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
		holder.imageView.setTag(url);
		bitmapUtils.display(holder.imageView, url);
		return convertView;
	}

	private class ViewHolder {
		ImageView imageView;
	}
}
