/*
 * Class album list adapter: each NewClassAlbumInfo shows its name in tv1 of the shared one-text
 * row layout.
 */
package com.talsarel.personreadbean.adapter;

import android.content.Context;
import android.widget.TextView;

import com.talsarel.personreadbean.R;
import com.talsarel.personreadbean.common.pojo.NewClassAlbumInfo;
import com.talsarel.personreadbean.common.util.CommentAdapter;
import com.talsarel.personreadbean.common.util.CommentViewHolder;

import java.util.List;

/**
 * 班级相册列表（相册名）
 */
public class OrgClassAlbumAdapter extends CommentAdapter<NewClassAlbumInfo> {

	public OrgClassAlbumAdapter(Context context, List<NewClassAlbumInfo> data) {
		super(context, data, R.layout.item_selector_text);
	}

	public void setData(List<NewClassAlbumInfo> data) {
		// Only swaps the list; call notifyDataSetChanged to redraw.
		mDatas = data;
	}

	@Override
	public void convert(CommentViewHolder helper, NewClassAlbumInfo item, int position) {
		TextView name = helper.getView(R.id.tv1);
		name.setText(item.getName());
	}
}
