/*
 * Binds album groups to list rows showing name, creation time and a thumbnail, each row holding a
 * hidden menu layout and a normal bottom layout. The row whose position equals clickMenuIndex
 * shows the menu layout instead of the bottom one, and its helper view takes the height recorded
 * from the last bound row. A MenuClickCallback with edit, delete and item-tap methods by index is
 * held through its getter and setter.
 */
package com.talsarel.personreadbean.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talsarel.personreadbean.R;
import com.talsarel.personreadbean.common.pojo.AlbumGroup;
import com.lidroid.xutils.BitmapHelp;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapCommonUtils;

import java.util.List;

public class SelecteAlbumListAdapter extends BaseAdapter {
	/**
	 * -1 matches no position, so with this value every row shows the bottom layout.
	 */
	private int clickMenuIndex = -1;
	private Context c;
	private List<AlbumGroup> data;
	private LinearLayout.LayoutParams lp;
	private MenuClickCallback menuClickCallback;
	private ViewHolder mLastClickViewHolder;
	/**
	 * Height of the most recently bound row, written at the end of getView and read when the menu
	 * row is next bound.
	 */
	private int itemHeight;

	public SelecteAlbumListAdapter(Context context, List<AlbumGroup> data) {
		this.c = context;
		this.data = data;
	}
	public interface MenuClickCallback{
		public void edit(int index);
		public void delete(int index);
		public void itemOnclick(int index);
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
			convertView = LayoutInflater.from(c).inflate(R.layout.item_selecte_album, null);
			holder = new ViewHolder();
			holder.bookNameTv = (TextView) convertView.findViewById(R.id.name_tv);
			holder.createTimeTv = (TextView) convertView.findViewById(R.id.create_time_tv);
			holder.imageView = (ImageView) convertView.findViewById(R.id.imageView);
			holder.menuImageView = (ImageView) convertView.findViewById(R.id.menu_imageView);
			holder.hideLay = (LinearLayout) convertView.findViewById(R.id.hide_lay);
			holder.bottomLay = (LinearLayout) convertView.findViewById(R.id.bottom_lay);
			holder.deleteBt = (Button) convertView.findViewById(R.id.delete_album_bt);
			holder.editBt = (Button) convertView.findViewById(R.id.edit_album_bt);
			holder.backBt = (Button) convertView.findViewById(R.id.back_menu_bt);
			holder.assistView = convertView.findViewById(R.id.assistView);
			// The menu icon is hidden once at inflation; nothing in getView shows it again, so
			// recycled rows keep it hidden.
			holder.menuImageView.setVisibility(View.INVISIBLE);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// Both layouts are set on every bind because a recycled view may still carry the other
		// state.
		if(position==clickMenuIndex){
			holder.assistView.setLayoutParams(new  LinearLayout.LayoutParams(0,itemHeight));
			holder.hideLay.setVisibility(View.VISIBLE);
			holder.bottomLay.setVisibility(View.GONE);
		}else{
			holder.bottomLay.setVisibility(View.VISIBLE);
			holder.hideLay.setVisibility(View.GONE);;
		}
		AlbumGroup item = data.get(position);
		holder.bookNameTv.setText(item.getName());
		holder.createTimeTv.setText(item.getCtime());
		String url =item.getThumb();
		holder.imageView.setTag(url);
		// The loader's defaults (failure image, RGB_565 format, a 300 ms fade from half to full
		// opacity, a cap at the screen size scaled down by 5) are set before display so this load
		// uses them.
		BitmapUtils bitmapUtils = BitmapHelp.getBitmapUtils(c);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.face);
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
		AlphaAnimation animation = new AlphaAnimation(0.5f, 1.0f);
		animation.setDuration(300);
		bitmapUtils.configDefaultImageLoadAnimation(animation);
		bitmapUtils.configDefaultBitmapMaxSize(BitmapCommonUtils.getScreenSize(c).scaleDown(5));
		bitmapUtils.display(holder.imageView, url);
		// Read after binding, so for a freshly inflated view that has not been laid out yet this
		// is 0.
		itemHeight = convertView.getMeasuredHeight();
		return convertView;
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public Object getItem(int position) {
		// Returns null for an empty or null list instead of throwing; a position past the end of a
		// non-empty list still throws.
		return data!=null&&data.size()>0?data.get(position):null;
	}
	@Override
	public int getCount() {
		return data!=null?data.size():0;
	}
	
	private class ViewHolder{
		ImageView imageView ;
		ImageView menuImageView;
		TextView bookNameTv;
		TextView createTimeTv;
		LinearLayout hideLay;
		LinearLayout bottomLay;
		Button deleteBt;
		Button editBt;
		Button backBt;
		View assistView;
	}

}
