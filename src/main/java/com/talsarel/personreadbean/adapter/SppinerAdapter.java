/*
 * Shows each Term as one row of the item_selector_text layout; convert writes the term and week
 * names into that row's tv1 view.
 */
package com.talsarel.personreadbean.adapter;

import android.content.Context;
import android.widget.TextView;

import com.talsarel.personreadbean.R;
import com.talsarel.personreadbean.common.pojo.Term;
import com.talsarel.personreadbean.common.util.CommentAdapter;
import com.talsarel.personreadbean.common.util.CommentViewHolder;

import java.util.List;

/**
 * 家园联系卡的学期周选择：每项为"学期名+周名"
 */
public class SppinerAdapter extends CommentAdapter<Term> {

	public SppinerAdapter(Context context, List<Term> list) {
		super(context, list, R.layout.item_selector_text);
	}

	@Override
	public void convert(CommentViewHolder helper, Term item, int position) {
		TextView textTv = helper.getView(R.id.tv1);
		// The two names are joined with nothing between them, so term name A and week name B show
		// as AB.
		textTv.setText(item.getTerm_name() + item.getWeek_name());
	}
}
