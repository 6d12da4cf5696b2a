/*
 * Binds groups of images to list rows, each with a date label, a check box for the whole group and
 * a nested grid driven by a PicGridViewAdapter. Group check states live in checkList by position,
 * grown on demand, while per-image states live on the Image objects the inner adapter also reads.
 * Ticking the box sets every image in the group and refreshes the flags on the grid's child views.
 */
package com.talsarel.personreadbean.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.talsarel.personreadbean.R;
import com.talsarel.personreadbean.common.pojo.Image;
import com.talsarel.personreadbean.common.util.OtherUtil;
import com.talsarel.personreadbean.common.view.MyGridView;

import java.util.ArrayList;

/**
 * 选择图片界面，listview
 * 
 */
public class SelecteDirImagesAdapter extends BaseAdapter{

	private ArrayList<ArrayList<Image>> data;
	private Context c;
	private ArrayList<Boolean> checkList;
	public class ViewHolder{
		public CheckBox checkBox;
		public MyGridView gridView;
		public TextView takeDate;
	}
	public SelecteDirImagesAdapter(Context c,ArrayList<ArrayList<Image>> data){
		if(data==null){
			throw new IllegalArgumentException("!nulll");
		}
		this.c =c;
		this.data = data;
		this.checkList = new ArrayList<Boolean>();
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ArrayList<Image> item = data.get(position);
		OtherUtil.getDisplay(c);
		final ViewHolder holder;
		final PicGridViewAdapter adapter;
		if(convertView==null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(c).inflate(R.layout.select_dir_pics_item, null);
			holder.takeDate = (TextView) convertView.findViewById(R.id.take_date_tv);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.check);
			holder.gridView = (MyGridView) convertView.findViewById(R.id.gridView);
			// An inner adapter is created only with a new row; a recycled row keeps its adapter
			// and gets the current group swapped in and refreshed.
			adapter = new PicGridViewAdapter(c,item);
			holder.gridView.setAdapter(adapter);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
			adapter = (PicGridViewAdapter) holder.gridView.getAdapter();
			adapter.setData(item);
			adapter.notifyDataSetChanged();
		}
		// fill unchecked entries up to this position
		while(checkList.size()<=position){
			checkList.add(false);
		}
		// After the loop the list holds at least position+1 entries; for example an empty list
		// bound at position 3 gains false at indices 0 to 3.
		Boolean ischecked = checkList.get(position);
		holder.checkBox.setChecked(ischecked);
		// Each group must hold at least one image, since the first one's time labels the row.
		holder.takeDate.setText(item.get(0).getcTime());
		holder.checkBox.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				final ArrayList<Image> item = data.get(position);
				// The group's flag and every image's flag flip together, then the inner adapter
				// redraws the flags of the grid's current children.
				if(checkList.get(position)){
					checkList.set(position, false);
					for (int i = 0; i < item.size(); i++) {
						item.get(i).setChecked(false);
					}
					adapter.updateAllCheckedStatus(false,holder.gridView);
				}else{
					checkList.set(position, true);
					for (int i = 0; i < item.size(); i++) {
						item.get(i).setChecked(true);
					}
					adapter.updateAllCheckedStatus(true,holder.gridView);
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
	
}
