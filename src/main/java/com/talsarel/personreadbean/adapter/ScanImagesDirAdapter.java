/*
 * Binds a list of image directories to rows showing a square cover thumbnail, the directory's
 * display name and its picture count. Covers load through BitmapUtils with one display config and
 * a size cap set in the constructor; rows whose directory has no path get no image.
 */
package com.talsarel.personreadbean.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.talsarel.personreadbean.R;
import com.talsarel.personreadbean.common.pojo.ImageDir;
import com.talsarel.personreadbean.common.util.OtherUtil;
import com.lidroid.xutils.BitmapHelp;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapCommonUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;

import java.util.ArrayList;

/**
 * 选择图片界面，listview
 * 
 */
public class ScanImagesDirAdapter extends BaseAdapter{
	private ArrayList<ImageDir> data;
	private Context c;
	private BitmapUtils bitmapUtils;
	private BitmapDisplayConfig displayConfig;

	/**
	 * A null list is rejected because getCount and getView use it unchecked.
	 */
	public ScanImagesDirAdapter(Context c,ArrayList<ImageDir> data){
		if(data==null){
			throw new IllegalArgumentException("!nulll");
		}
		this.c =c;
		this.data = data;
		bitmapUtils = BitmapHelp.getBitmapUtils(c);
		bitmapUtils.configDefaultBitmapMaxSize(BitmapCommonUtils.getScreenSize(c).scaleDown(4));
		displayConfig = new BitmapDisplayConfig();
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ImageDir item = data.get(position);
		// Display metrics are read on every bind but applied only when a row is first inflated.
		int[] size = OtherUtil.getDisplay(c);

		ViewHolder holder;
		if(convertView==null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(c).inflate(R.layout.item_images_dir_list, null);
			holder.imageView = (ImageView)convertView.findViewById(R.id.dir_cover_iv);
			
			//针对没有图片时 ，bitmap为null，适配器第一次加载convertView时将该背景设为null，防止其背景复用
			holder.imageView.setBackgroundDrawable(null);
			// Square cover: a first display value of 1080 gives 1080/5 = 216 pixels per side.
			holder.imageView.getLayoutParams().width = size[0]/5;
			holder.imageView.getLayoutParams().height = size[0]/5;
			holder.dirName = (TextView) convertView.findViewById(R.id.dir_name_tv);
			holder.picNumberBt = (Button) convertView.findViewById(R.id.dir_pics_number_bt);
		
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.dirName.setText(item.getDisplayName());
		
		// The count is turned into text first; an int passed to setText would be taken as a string
		// resource id.
		holder.picNumberBt.setText(String.valueOf(item.getPicturecount()));
		String path = item.getPath();
		// Clearing the drawable for a null path keeps a recycled row from showing the previous
		// directory's cover.
		if(path==null){
			holder.imageView.setImageDrawable(null);
		}else{
			holder.imageView.setTag(path);
			bitmapUtils.display(holder.imageView, path,displayConfig);
		}
		
	  return convertView;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public int getCount() {
		return data.size();
	}
	public ArrayList<ImageDir> getData() {
		return data;
	}

	public void setData(ArrayList<ImageDir> data) {
		this.data = data;
	}
	private class ViewHolder{
		ImageView imageView;
		TextView dirName;
		Button picNumberBt;
	}
	
}
