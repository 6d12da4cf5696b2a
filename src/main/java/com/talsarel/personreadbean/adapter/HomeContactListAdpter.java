/*
 * Read-only list of assessment items. Each row shows the item title and two ratings, one from home
 * and one from the teacher. Each rating reads "优秀" when the stored value is "1" and "良好" for any
 * other value. setIsHomeEdit hides the home rating while keeping its space.
 */
package com.talsarel.personreadbean.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talsarel.personreadbean.R;
import com.talsarel.personreadbean.common.pojo.AssessmentItem;

import java.util.List;

public class HomeContactListAdpter extends BaseAdapter {
	private Context mContext;
	private List<AssessmentItem> list;
	/**
	 * Defaults to true; INVISIBLE rather than GONE keeps the teacher rating in the same place when
	 * the home one is hidden.
	 */
	private Boolean isHomeEdit=true;
	public HomeContactListAdpter(Context context,List<AssessmentItem> list) {
		mContext=context;
		this.list=list;
	}
    
	
	
	public Boolean getIsHomeEdit() {
		return isHomeEdit;
	}



	public void setIsHomeEdit(Boolean isHomeEdit) {
		this.isHomeEdit = isHomeEdit;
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
		Holder hodler;
		if (convertView == null) {
			hodler = new Holder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_homecontact_cat_list, null);
			hodler.title_content = (TextView) convertView
					.findViewById(R.id.HomeContactTitle);
			hodler.home = (TextView) convertView
					.findViewById(R.id.home_tv);
			hodler.teacher = (TextView) convertView
					.findViewById(R.id.teacher_tv);
			convertView.setTag(hodler);
		} else {
			hodler = (Holder) convertView.getTag();
		}

		hodler.title_content.setText(list.get(position).getCard_title()); 
		if(isHomeEdit){
		hodler.home.setVisibility(View.VISIBLE);
		}else{
		hodler.home.setVisibility(View.INVISIBLE);
		}
		  
		 // Any value other than "1", such as "0" or "2", shows "良好"; a null value throws here.
		 if(list.get(position).getHome().equals("1")){//优秀
			 hodler.home.setText("优秀");
		 }else{
			 hodler.home.setText("良好");
		 }
		 
		 if(list.get(position).getSchool().equals("1")){//优秀
			 hodler.teacher.setText("优秀");
		 }else{
			 hodler.teacher.setText("良好");
		 }
		
		  
		return convertView;
	}
	  
	/**
	 * Returns the adapter's own list, so callers see the same objects the rows display.
	 */
	public List<AssessmentItem> getData(){ 
		return list;
	}
	
	public class Holder {
		private TextView title_content;
		private TextView home;
		private TextView teacher;
	}
}
