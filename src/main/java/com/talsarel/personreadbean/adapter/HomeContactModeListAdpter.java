/*
 * Editable assessment list: each row shows an item title and a two-button radio group. When the
 * check changes, that item's home value becomes "1" for the good button or "2" for the other.
 * Callers read the results back through getData, which returns the same list these listeners write
 * into.
 */
package com.talsarel.personreadbean.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.talsarel.personreadbean.R;
import com.talsarel.personreadbean.common.pojo.AssessmentModeContext;

import java.util.List;

public class HomeContactModeListAdpter extends BaseAdapter {
	private Context mContext;
	private List<AssessmentModeContext> list;

	public HomeContactModeListAdpter(Context context,
			List<AssessmentModeContext> list) {
		mContext = context;
		this.list = list;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder hodler;
		if (convertView == null) {
			hodler = new Holder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_homecontact_list, null);
			hodler.title_content = (TextView) convertView
					.findViewById(R.id.HomeContactTitle);
			hodler.radioGroup = (RadioGroup) convertView
					.findViewById(R.id.HomeContactRadioGroup);
			hodler.bad = (RadioButton) convertView
					.findViewById(R.id.home_contact_bad);
			hodler.rb_good = (RadioButton) convertView
					.findViewById(R.id.home_contact_good);

			convertView.setTag(hodler);
		} else {
			hodler = (Holder) convertView.getTag();
		}

		hodler.title_content.setText(list.get(position).getCard_title()); 
		
		 // a recycled row still carries the listener of its previous position
		 hodler.radioGroup.setOnCheckedChangeListener(null);
		 // The buttons are checked while no listener is attached, so binding a row never writes
		 // back into its item.
		 if(list.get(position).getHome().equals("0")){
			 hodler.rb_good.setChecked(true);
		 }else if(list.get(position).getHome().equals("2")){
			 hodler.bad.setChecked(true); 
		 }else { 
			 hodler.rb_good.setChecked(true);
		 }
		 // The final copies let the anonymous listener write to the item and row this view was
		 // bound to.
		 final Holder  holder=hodler;
		 hodler.radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Example: checking the good button on row 3 sets list.get(3)'s home value to "1";
				// the other button sets "2".
				if (group.getCheckedRadioButtonId()==R.id.home_contact_good) {//优秀
					holder.rb_good.setChecked(true);
					list.get(position).setHome("1");
				} else {//不合格
					holder.bad.setChecked(true);
					list.get(position).setHome("2");
				}
			}
		});
		return convertView;
	}
	
	/**
	 * Returns the list the radio listeners edit, so this is where changed ratings are read from.
	 */
	public List<AssessmentModeContext> getData(){ 
		return list;
	}

	public class Holder {
		private TextView title_content;
		private RadioGroup radioGroup;
		private RadioButton bad;
		private RadioButton rb_good;
	}
}
