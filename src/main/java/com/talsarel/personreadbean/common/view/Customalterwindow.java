/*
 * Popup with delete, edit and cancel buttons. Delete and edit notify the DelandAlterListener
 * passed in, and every button then dismisses the popup. setEditIcon lets the caller change the
 * edit button's image and caption after construction.
 */
package com.talsarel.personreadbean.common.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talsarel.personreadbean.R;
import com.talsarel.personreadbean.common.DelandAlterListener;

public class Customalterwindow extends PopupWindow implements View.OnClickListener {

	private ImageButton mEditIconImageView;
	private TextView edit_dec;
	/**
	 * Holds the last resource id given to setEditIcon; it is 0 until that method is called.
	 */
	private int EditIcon;
	private Context context;
	DelandAlterListener mDelandAlterListener;

	public Customalterwindow(Context context,DelandAlterListener mDelandAlterListener) { 
		super(context);
		this.context = context;
		initView(context);
		this.mDelandAlterListener=mDelandAlterListener;
	}
	
	public int getEditIcon() {
		return EditIcon;
	}

	/**
	 * 設置圖標
	 * @param editIcon
	 */
	public void setEditIcon(int editIcon,String editString) {
		// The image bitmap is cleared so that the background resource set next is what actually
		// shows on the button.
		this.mEditIconImageView.setImageBitmap(null); 
		this.mEditIconImageView.setBackgroundResource(editIcon);
		edit_dec.setText(editString);
		EditIcon = editIcon;
	}
	
	private void initView(Context context){
		View view;
		view = LayoutInflater.from(context).inflate(R.layout.custom_alter,null);
		mEditIconImageView=(ImageButton) view.findViewById(R.id.alter_btn);
		view.findViewById(R.id.del_btn).setOnClickListener(this);
		mEditIconImageView.setOnClickListener(this);
		edit_dec=(TextView) view.findViewById(R.id.edit_dec);
		view.findViewById(R.id.cancle_bt).setOnClickListener(this);
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true); 
        setBackgroundDrawable(new BitmapDrawable());
        setTouchable(true); 
        setAnimationStyle(R.style.popwindow_Animation);//设置动画
	}
	
	@Override
	public void onClick(View v) {
		// Delete and edit call the listener only when it is non-null. Every listed button
		// dismisses the popup, and unknown ids are ignored.
		int id = v.getId();
		switch (id) {
		case R.id.del_btn:
			if (mDelandAlterListener != null)
				mDelandAlterListener.DelAct();
			dismiss();
			break;
		case R.id.cancle_bt:
			dismiss();
			break;
		case R.id.alter_btn:
			if (mDelandAlterListener != null)
				mDelandAlterListener.AlterAct();
			dismiss();
			break;
		default:
			break;
		}
	}
	
}
