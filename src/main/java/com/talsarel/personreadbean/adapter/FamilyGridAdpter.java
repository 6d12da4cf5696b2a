/*
 * Grid adapter for family members. Position 0 is always an "add" tile with a fixed icon, label and
 * colour. Every later position shows that member's face and name, plus a delete badge when the
 * member is flagged as deletable. Tile size is one seventh of the screen width, computed once in
 * the constructor and applied when a tile is first inflated.
 */
package com.talsarel.personreadbean.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talsarel.personreadbean.R;
import com.talsarel.personreadbean.common.pojo.FamilyMemberInfo;
import com.talsarel.personreadbean.common.util.PreferencesHelper;
import com.talsarel.personreadbean.common.util.UIUtil;
import com.talsarel.personreadbean.common.view.RoundImageView;

import java.util.List;

public class FamilyGridAdpter extends BaseAdapter {
	private Context mContext;
	private Boolean isEditBoolean=false;   
	private List<FamilyMemberInfo> list;
    private int width;
	public FamilyGridAdpter(Context context,List<FamilyMemberInfo> list) {
		mContext=context;
		this.list=list;
		// Example: on a 1080-pixel-wide screen width is 154, so a tile is 164 pixels wide and its
		// face 144 by 144.
		width=UIUtil.getScreenWidth(mContext)/7;
	}
   
	
	
	/**
	 * Only the list reference changes here; the grid redraws after notifyDataSetChanged.
	 */
	public void setData(List<FamilyMemberInfo> list) {
		this.list=list;
	}
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder mHolder;
		if (convertView == null) {
			mHolder = new Holder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_relatives_gridview, null);
			mHolder.imageView = (RoundImageView) convertView
					.findViewById(R.id.face);
			mHolder.delete= (ImageView) convertView.findViewById(R.id.delete); 
			mHolder.name= (TextView) convertView.findViewById(R.id.name); 
			mHolder.relativeLayout= (RelativeLayout) convertView.findViewById(R.id.rootMain); 
			// Sizes are applied only on inflation; recycled tiles keep them because width never
			// changes afterwards.
			mHolder.relativeLayout.getLayoutParams().width=width+10;
			mHolder.imageView.getLayoutParams().width=width-10;
			mHolder.imageView.getLayoutParams().height=width-10;
			convertView.setTag(mHolder);
		} else {
			mHolder = (Holder) convertView.getTag();
		}

		// getCount is list.size() and position 0 never reads list.get(0), so the list's first
		// element is never drawn as a member.
		if(position==0){
			mHolder.delete.setVisibility(View.GONE);
			mHolder.imageView.setImageResource(R.drawable.fmaily_add);
			mHolder.name.setText("添加");
			mHolder.name.setTextColor(Color.parseColor("#59c2f4"));
		}else{
			// A null or empty face falls back to a bundled drawable; otherwise the face path is
			// appended to the image host and loaded through PreferencesHelper.
			if (list.get(position).getFace()!=null && !list.get(position).getFace().equals("")) {
				PreferencesHelper.displayImage(mHolder.imageView,"http://static.images.example/"+ list.get(position).getFace(), mContext, 5, false);
			} else {
				mHolder.imageView.setImageResource(R.drawable.w17);
			}
			if(list.get(position).getIs_del()){
				mHolder.delete.setVisibility(View.VISIBLE);
			}else{
				mHolder.delete.setVisibility(View.GONE);
			}
			// Colour and badge are reset on every bind because a recycled tile may last have been
			// the add tile.
			mHolder.name.setTextColor(Color.parseColor("#333333"));
			mHolder.name.setText(list.get(position).getName());
		}
		return convertView;
	}

	public class Holder {
		private RoundImageView imageView;
    	private ImageView delete;
    	private TextView name;
    	private RelativeLayout relativeLayout;
	}

	
}
