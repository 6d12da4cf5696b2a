/*
 * Binds albums to grid cells with a thumbnail and a tag view whose background marks selection, and
 * tracks the selection in two places: the checked flag on each Album and the selectedData list
 * returned by getSelectedData. A tap on a cell toggles both together and updates the tag
 * background in place, while getView redraws the background from the checked flag on each bind.
 */
package com.talsarel.personreadbean.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talsarel.personreadbean.R;
import com.talsarel.personreadbean.common.pojo.Album;
import com.lidroid.xutils.BitmapHelp;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapCommonUtils;

import java.util.ArrayList;
import java.util.List;

public class SelecteAlbumPicGridAdapter extends BaseAdapter {
	private Context c;
	private List<Album> data;
	private LinearLayout.LayoutParams lp;
	private MenuClickCallback menuClickCallback;
	/**
	 * Set to an empty list in the constructor and never reassigned, so after construction it is
	 * not null; cell taps add and remove albums in tap order.
	 */
	private List<Album> selectedData = null;
	public List<Album> getSelectedData() {
		return selectedData;
	}
	public SelecteAlbumPicGridAdapter(Context context, List<Album> data) {
		this.c = context;
		this.data = data;
		this.selectedData= new ArrayList<Album>();
	}
	public interface MenuClickCallback{
		public void modify(int index);
		public void itemOnclick(int index);
		public void make(int index);
	}
	public MenuClickCallback getMenuClickCallback() {
		return menuClickCallback;
	}
	public void setMenuClickCallback(MenuClickCallback menuClickCallback) {
		this.menuClickCallback = menuClickCallback;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView==null){
			convertView = LayoutInflater.from(c).inflate(R.layout.item_selecte_albumpic, null);
			holder = new ViewHolder();
			holder.tagTV = (TextView) convertView.findViewById(R.id.tag_tv);
			holder.imageView = (ImageView) convertView.findViewById(R.id.imageView);
			holder.mainLay = (LinearLayout) convertView.findViewById(R.id.item_main);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		Album item = data.get(position );
		// The tag background follows the Album's checked flag on every bind, since a recycled cell
		// keeps the last one it showed.
		if(item.isChecked()){
			holder.tagTV.setBackgroundDrawable(c.getResources().getDrawable(R.drawable.selected));
		}else{
			holder.tagTV.setBackgroundDrawable(null);
		}
		String url =item.getImage_thumb();
		holder.imageView.setTag(url);
		// The loader's defaults (failure image, RGB_565 format, 300 ms fade from half to full
		// opacity, a cap at the screen size scaled down by 4) are set before display so this load
		// uses them.
		BitmapUtils bitmapUtils = BitmapHelp.getBitmapUtils(c);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.face);
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
		AlphaAnimation animation = new AlphaAnimation(0.5f, 1.0f);
		animation.setDuration(300);
		bitmapUtils.configDefaultImageLoadAnimation(animation);
		bitmapUtils.configDefaultBitmapMaxSize(BitmapCommonUtils.getScreenSize(c).scaleDown(4));
		bitmapUtils.display(holder.imageView, url);
		
		// The listener looks the Album up again by position and finds tag_tv inside the tapped
		// cell, so only that cell changes. Membership in selectedData, compared through
		// Album.equals, decides the toggle, and the checked flag is then set to match.
		holder.mainLay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Album item = data.get(position );
				TextView tv = (TextView) v.findViewById(R.id.tag_tv);
				if(selectedData.contains(item)){
					item.setChecked(false);
					selectedData.remove(item);
					tv.setBackgroundDrawable(null);
				}else{
					selectedData.add(item);
					item.setChecked(true);
					tv.setBackgroundDrawable(c.getResources().getDrawable(R.drawable.selected));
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
		// Null for an empty or null list, in step with getCount returning 0 for a null list.
		return data!=null&&data.size()>0?data.get(position):null;
	}
	@Override
	public int getCount() {
		return data!=null?data.size():0;
	}
	
	private class ViewHolder{
		ImageView imageView ;
		LinearLayout mainLay;
		TextView tagTV;
		
	}

}
