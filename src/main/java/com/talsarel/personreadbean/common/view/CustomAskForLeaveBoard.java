/*
 * Popup, full width and one third of the screen height, that lists the given teacher entries
 * through AskForLeaveAdapter. Its cancel label closes it. The constructor builds the views first,
 * then binds the list, because setData needs the ListView found in initView.
 */
package com.talsarel.personreadbean.common.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talsarel.personreadbean.R;
import com.talsarel.personreadbean.adapter.AskForLeaveAdapter;
import com.talsarel.personreadbean.common.pojo.AllTeacherPhoneListInfo;
import com.talsarel.personreadbean.common.util.UIUtil;

import java.util.List;

public class CustomAskForLeaveBoard extends PopupWindow implements View.OnClickListener {

    private Context context;
    private TextView m_cancel;
    private ListView m_list_teacher;
    private AskForLeaveAdapter askForLeaveAdapter;
    private List<AllTeacherPhoneListInfo> list;


    /**
     * The PopupWindow no-argument constructor runs implicitly. Its context is only used for
     * inflation and the adapter.
     */
    public CustomAskForLeaveBoard(Context context, List<AllTeacherPhoneListInfo> list) {
        this.context = context;
        initView(context);
        setData(list);
    }

    private void initView(Context context){
        View view;
        view = LayoutInflater.from(context).inflate(R.layout.popuwindows_ask_for_leave,null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // Height is a fixed third of the screen height; a longer list scrolls inside the ListView.
        setHeight(UIUtil.getsScreenHeight(context)/3);
        setFocusable(true);
        setBackgroundDrawable(new BitmapDrawable());
        setTouchable(true);
        setAnimationStyle(R.style.popwindow_Animation);

        m_cancel = (TextView) view.findViewById(R.id.cancel);
        m_list_teacher = (ListView) view.findViewById(R.id.list_teacher);

        bindViewListener();
    }

    private void setData(List<AllTeacherPhoneListInfo> list){
        this.list = list;
        // The first call creates and attaches the adapter; any later call only asks the existing
        // adapter to refresh.
        if(askForLeaveAdapter == null){
            askForLeaveAdapter = new AskForLeaveAdapter(context,list);
            m_list_teacher.setAdapter(askForLeaveAdapter);
        }else{
            askForLeaveAdapter.notifyDataSetChanged();
        }
    }

    private void bindViewListener(){
        m_cancel.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.cancel:
                dismiss();
                break;
        }
    }
}
