/*
 * Binds a list of Image items to grid cells, each a square thumbnail with a check flag that a tap
 * toggles. The checked state lives on each Image object, so getView, the tap listener and
 * updateAllCheckedStatus all read and write the same items the caller passed in, and any holder of
 * that list sees the changes. Thumbnails load through a BitmapUtils instance configured in the
 * constructor with loading and failure placeholders and a size cap.
 */
package com.talsarel.personreadbean.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.talsarel.personreadbean.R;
import com.talsarel.personreadbean.common.pojo.Image;
import com.talsarel.personreadbean.common.util.OtherUtil;
import com.talsarel.personreadbean.common.view.MyGridView;
import com.lidroid.xutils.BitmapHelp;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapCommonUtils;

import java.util.ArrayList;

/**
 * 选择图片界面，gridview
 * 
 */
public class PicGridViewAdapter extends BaseAdapter{
	private ArrayList<Image> data;
	private Context activity;
	private int[] size;
	private BitmapUtils bitmapUtils;
	private int topP=0;
	private boolean topUpdate=false;
	private boolean bottomUpdate=false;
	private int  postionY =0;
	
	/**
	 * A null list is rejected because getCount and getView use it unchecked; display metrics are
	 * read once here and reused for every cell's size.
	 */
	public PicGridViewAdapter(Context activity,ArrayList<Image> data){
		if(data==null){
			throw new IllegalArgumentException("!nulll");
		}
		this.activity =activity;
		this.data = data;
		
		size = OtherUtil.getDisplay(activity);
		bitmapUtils = BitmapHelp.getBitmapUtils(activity);
		bitmapUtils.configDefaultLoadingImage(R.drawable.moren);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.load_failed_small);
		// Decoded bitmaps are capped at the screen size scaled down by 4, in line with cells sized
		// from a quarter of the display value below.
		bitmapUtils.configDefaultBitmapMaxSize(BitmapCommonUtils.getScreenSize(activity).scaleDown(4));
		bitmapUtils.configDefaultSourceFromDataBase(true);
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView==null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(activity).inflate(R.layout.item_gridview, null);
			holder.mFlagView = (ImageView) convertView.findViewById(R.id.imageView_checked_tag);
			holder.imageView = (ImageView)convertView.findViewById(R.id.imageView);
			holder.conLay = (RelativeLayout) convertView.findViewById(R.id.item_main);
			// Cells are square: with a first display value of 1080, each side is 1080/4-10 = 260
			// pixels. Sizing runs only at inflation, since recycled views keep their params.
			holder.imageView.getLayoutParams().width = size[0]/4-10;
			holder.imageView.getLayoutParams().height =  size[0]/4-10;
			holder.imageView.setImageResource(R.drawable.moren);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		holder.imageView.setImageResource(R.drawable.moren);
		holder.imageView.setImageResource(R.drawable.moren);
		
		// The flag is set from the item on every bind, because a recycled view still shows the
		// previous item's flag.
		final Image item = data.get(position);
		if(item.isChecked()){
			holder.mFlagView.setVisibility(View.VISIBLE);
		}else{
			holder.mFlagView.setVisibility(View.INVISIBLE);
		}
		
		String url = item.getId();
		// The ViewHolder sits on convertView's tag, so the image view's own tag is free to carry
		// the orientation.
		holder.imageView.setTag(item.getOrientation());
		
		bitmapUtils.configDefaultSourceFromDataBase(true);
		bitmapUtils.displayRound(holder.imageView, url);
		
		final ViewHolder clickHolder = holder;

		// A new listener is attached on each bind so a recycled view toggles its current item, not
		// the one it showed before; the tap changes the Image and the flag directly, with no
		// data-set refresh.
		holder.imageView.setOnClickListener(new View.OnClickListener() {
			

			@Override
			public void onClick(View v) {
				if(item.isChecked()){
					item.setChecked(false);
					clickHolder.mFlagView.setVisibility(View.INVISIBLE);
				}else{
					item.setChecked(true);
					clickHolder.mFlagView.setVisibility(View.VISIBLE);
				}
			}
		});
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
	public ArrayList<Image> getData() {
		return data;
	}

	public void setData(ArrayList<Image> data) {
		this.data = data;
	}
	private class ViewHolder{
		ImageView imageView;
		ImageView mFlagView;
		RelativeLayout conLay;
	}
	
	/**
	 * Pairs the i-th child view with the i-th data item and sets each flag from that item's
	 * checked state; children without a ViewHolder tag are skipped.
	 */
	public void updateAllCheckedStatus(boolean b,MyGridView gridView){
	    for (int i = 0; i < gridView.getChildCount(); i++) {
	        View view  = gridView.getChildAt(i);
	            ViewHolder holder = (ViewHolder) view.getTag();
				if(holder!=null){
					int visibility = View.INVISIBLE;
					if(data.get(i).isChecked()){
						visibility = View.VISIBLE;
					}
					holder.mFlagView.setVisibility(visibility);
				}
	    }
	}

	public void setUpdateRect(int topP,int postionY,boolean topUpdate,boolean bottomUpdate){
        this.topP = topP;
		this.topUpdate = topUpdate;
		this.bottomUpdate = bottomUpdate;
		this.postionY = postionY;
	}
}
