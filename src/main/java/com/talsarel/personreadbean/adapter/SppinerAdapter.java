package com.talsarel.personreadbean.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talsarel.personreadbean.R;
import com.talsarel.personreadbean.common.pojo.Term;

import java.util.List;

/**
 * 家园联系卡的学期周选择：每项为"学期名+周名"
 */
public class SppinerAdapter extends BaseAdapter {
	private Context mContext;
	private List<Term> mTerms;

	public SppinerAdapter(Context context, List<Term> terms) {
		this.mContext = context;
		this.mTerms = terms;
	}

	@Override
	public int getCount() {
		return mTerms == null ? 0 : mTerms.size();
	}

	@Override
	public Object getItem(int position) {
		return mTerms.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_selector_text, parent, false);
			holder = new ViewHolder();
			holder.termTv = (TextView) convertView.findViewById(R.id.tv1);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Term term = mTerms.get(position);
		holder.termTv.setText(term.getTerm_name() + term.getWeek_name());
		return convertView;
	}

	private class ViewHolder {
		TextView termTv;
	}
}
