/*
 * Adapter for a weekly meal list. Each RecipesInfo item becomes one row with a weekday label and
 * its date, and below it either a nested MyListView of that day's recipes fed by RecipseAdapter or
 * an edit prompt when the day has none. Rows are reused through a ViewHolder stored as the view's
 * tag. setHasTime switches the date label for rows bound after the change.
 */
package com.talsarel.personreadbean.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talsarel.personreadbean.R;
import com.talsarel.personreadbean.common.pojo.RecipesInfo;
import com.talsarel.personreadbean.common.view.MyListView;

import java.util.List;

public class DailyFoodAdaper  extends BaseAdapter{
	private Context context; 
	private List<RecipesInfo> list;
	/**
	 * Read on every getView, so after setHasTime the caller needs notifyDataSetChanged for visible
	 * rows to follow.
	 */
	private Boolean hasTimeLiearLayout=true;
	public DailyFoodAdaper(Context context,List<RecipesInfo> list){
		this.context=context;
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

	
	
	public Boolean getHasTime() {
		return hasTimeLiearLayout;
	}

	public void setHasTime(Boolean hasTime) {
		this.hasTimeLiearLayout = hasTime;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		RecipseAdapter recipseAdapter=null;
		// A fresh row is inflated and its views are looked up once; a recycled row reuses the
		// holder kept in its tag.
		if(convertView==null){
			viewHolder=new ViewHolder();
			convertView=LayoutInflater.from(context).inflate(R.layout.item_daily_food, null);
			viewHolder.listview=(MyListView) convertView.findViewById(R.id.listview);
			viewHolder.mDate=(TextView) convertView.findViewById(R.id.date);
			viewHolder.mEdit=(TextView) convertView.findViewById(R.id.edit);
			convertView.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolder) convertView.getTag();
		}
		
	    // Visibility is set on every bind because a recycled row keeps the state of the position
	    // it last showed.
	    if(hasTimeLiearLayout)
			viewHolder.mDate.setVisibility(View.VISIBLE);
		else
			viewHolder.mDate.setVisibility(View.GONE);
	    // The position picks the weekday, 0 for Monday through 6 for Sunday; for example, position
	    // 2 with date "x" reads "星期三(x)". From position 7 on, no text is set, so a recycled row
	    // keeps its earlier label.
	    switch (position) {
			case 0:
				viewHolder.mDate.setText("星期一 ("+list.get(position).getDateTimeString()+")");
				break;
			case 1:
				viewHolder.mDate.setText("星期二 ("+list.get(position).getDateTimeString()+")");
				break;
			case 2:
				viewHolder.mDate.setText("星期三("+list.get(position).getDateTimeString()+")");
				break;
			case 3:
				viewHolder.mDate.setText("星期四 ("+list.get(position).getDateTimeString()+")");
				break;
			case 4:
				viewHolder.mDate.setText("星期 五("+list.get(position).getDateTimeString()+")");
				break;
			case 5:
				viewHolder.mDate.setText("星期六("+list.get(position).getDateTimeString()+")");
				break;
			case 6:
				viewHolder.mDate.setText("星期日("+list.get(position).getDateTimeString()+")");
			break;
		default:
			break;
		}
		// A null or empty recipe list shows the edit prompt in place of the nested list; both
		// visibilities are set each time so a recycled row never shows both.
		if(list.get(position).getList()==null || list.get(position).getList().size()==0){
			viewHolder.listview.setVisibility(View.GONE);
			viewHolder.mEdit.setVisibility(View.VISIBLE);
		}else{
			viewHolder.listview.setVisibility(View.VISIBLE);
			viewHolder.mEdit.setVisibility(View.GONE);
			if(recipseAdapter==null){
				recipseAdapter=new RecipseAdapter(context,list.get(position).getList());
				viewHolder.listview.setAdapter(recipseAdapter);
			}else{
				recipseAdapter.setData(list.get(position).getList());
				recipseAdapter.notifyDataSetChanged();
			}
		}
		viewHolder.listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});
		return convertView;
	}
	
	interface onClickListener{  
		public void onAddRecipeCilck() ;
		public void onEditRecipeCilck() ;
    }  

    /**
     * Holds the nested list and the two text views found once per inflated row.
     */
    public class ViewHolder{
    	private MyListView listview;
    	private TextView mEdit,mDate;
    }
    
}
