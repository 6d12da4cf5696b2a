/*
 * Shows a list of strings in a centred dialog and reports taps by their position. The constructor
 * inflates the layout, sizes the window and wires the item click listener once. setData copies the
 * caller's strings into an internal list and then either builds the adapter on the first call or
 * notifies the existing one. Taps reach the OnCustomClickListener only if one has been set, and
 * touching outside the dialog cancels it.
 */
package com.talsarel.personreadbean.index.grow;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.talsarel.personreadbean.R;
import com.talsarel.personreadbean.common.util.CommentAdapter;
import com.talsarel.personreadbean.common.util.CommentViewHolder;
import com.talsarel.personreadbean.common.util.UIUtil;

import java.util.ArrayList;
import java.util.List;

public class CustomListDialog extends Dialog {
	private Context mContext;
	private ListView listView;
	private OnCustomClickListener onCustomClickListener;
	private List<String> mList = new ArrayList<String>();
	private CommentAdapter<String> listAdapter;

	public OnCustomClickListener getOnCustomClickListener() {
		return onCustomClickListener;
	}

	public void setOnCustomClickListener(OnCustomClickListener onCustomClickListener) {
		this.onCustomClickListener = onCustomClickListener;
	}

	public CustomListDialog(Context _Context, int theme) {
		super(_Context, theme);
		this.mContext = _Context;
		init();
	}


	private void init() {
		Window dialogWindow = this.getWindow();
		dialogWindow.setGravity(Gravity.CENTER);
		View View = LayoutInflater.from(mContext).inflate(R.layout.item_selector_list_dialog, null);
		listView = (ListView) View.findViewById(R.id.listview);
		this.setContentView(View);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER);
		// Width is the screen width minus a seventh of it, using integer division; for a 1080 px
		// screen that is 1080 - 154 = 926.
		lp.width = UIUtil.getScreenWidth(mContext) - UIUtil.getScreenWidth(mContext) / 7;
		this.getWindow().setAttributes(lp);
		this.setCanceledOnTouchOutside(true);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// With no listener set, taps are ignored.
				if(onCustomClickListener!=null)
					onCustomClickListener.customClick(position);
			}
		});
	}
	public interface OnCustomClickListener {
		void customClick(int postion);
	}

	public void setData(List<String> _List) {
		// The elements are copied, so later changes to the caller's list do not reach the dialog
		// until setData is called again; _List must not be null, since addAll rejects it.
		mList.clear();
		mList.addAll(_List);
		setDataAdapter();
	}

	private void setDataAdapter() {
		// The adapter is created lazily on the first setData, so the list view has no adapter
		// before then.
		if (listAdapter == null) {
			listAdapter = new CommentAdapter<String>(mContext, mList, R.layout.item_selector_text) {

				@Override
				public void convert(CommentViewHolder helper, String _tvString, int position) {
					TextView textView = (TextView) helper.getView(R.id.tv1);
					textView.setText(_tvString);
				}
			};
			listView.setAdapter(listAdapter);
		} else {
			listAdapter.notifyDataSetChanged();
		}
	}
}
