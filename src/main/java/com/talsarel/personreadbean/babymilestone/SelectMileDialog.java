/*
 * Centered popup with two choices for where photos go. The milestone row opens BabySelectMileage
 * and the time row opens BabyplaySelectimg, each with a "Flagby" extra naming the choice, and then
 * the dialog closes. The cancel area or a touch outside only closes it.
 */
package com.talsarel.personreadbean.babymilestone;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talsarel.personreadbean.R;
import com.talsarel.personreadbean.common.util.UIUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

//选择照片去向弹出框
public class SelectMileDialog extends Dialog implements View.OnClickListener {

    /**
     * Kept to start the chosen activity from onClick.
     */
    private Context context;
    @ViewInject(R.id.bymiletxt)
    private TextView bymiletxt;
    @ViewInject(R.id.TextView2)
    private TextView TextView2;
    @ViewInject(R.id.bytimetxt)
    private TextView bytimetxt;
    @ViewInject(R.id.TextView1)
    private TextView TextView1;
    @ViewInject(R.id.bymile)
    private RelativeLayout bymile;
    @ViewInject(R.id.bytime)
    private RelativeLayout bytime;
    @ViewInject(R.id.canclebt)
    private LinearLayout canclebt;

    public SelectMileDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
        initView(context);
    }

    /**
     * Injection has to run before clickListner, which uses the injected views.
     */
    private void initView(Context context) {

        Window dialogWindow = this.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        View rooView = LayoutInflater.from(context).inflate(R.layout.dialog_add_mileage, null);
        ViewUtils.inject(this, rooView);
        this.setContentView(rooView);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        // Seven eighths of the screen width and two thirds of its height minus 20 pixels; for
        // example, a 1080 by 1920 screen gives 945 by 1260.
        lp.width = UIUtil.getScreenWidth(context) - UIUtil.getScreenWidth(context) / 8;
        lp.height = UIUtil.getsScreenHeight(context) - UIUtil.getsScreenHeight(context) / 3 - 20;
        getWindow().setAttributes(lp);
        this.setCanceledOnTouchOutside(true);
        clickListner();

    }

    //设置按钮的点击事件
    private void clickListner() {
        bymiletxt.setOnClickListener(this);
        bytimetxt.setOnClickListener(this);
        canclebt.setOnClickListener(this);
        bymile.setOnClickListener(this);
        bytime.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each text and its surrounding row share one action, so a tap anywhere in a row has the
        // same effect.
        switch (v.getId()) {
            case R.id.canclebt:
                dismiss();
                break;
            case R.id.bymiletxt:
            case R.id.bymile:
                Intent i = new Intent(context, BabySelectMileage.class);
                i.putExtra("Flagby", "byMile");
                context.startActivity(i);
                dismiss();
                break;
            case R.id.bytimetxt:
            case R.id.bytime:
                Intent ii = new Intent(context, BabyplaySelectimg.class);
                ii.putExtra("Flagby", "byTime");
                context.startActivity(ii);
                dismiss();
                break;
        }
    }

}
