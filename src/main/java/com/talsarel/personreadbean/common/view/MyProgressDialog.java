/*
 * Builds a cancelable, title-less loading dialog from R.layout.mydialog. createDialog stores the
 * new dialog in a static field, and setMessage writes to that stored dialog rather than to the
 * instance it is called on. So setMessage acts on the most recently created dialog and needs
 * createDialog to have run first.
 */
package com.talsarel.personreadbean.common.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.talsarel.personreadbean.R;

public class MyProgressDialog extends Dialog {
    private static MyProgressDialog myDialog = null;

    private Context context = null;

    public MyProgressDialog(Context actContext) {
        super(actContext);
        context = actContext;

    }

    public MyProgressDialog(Context actContext, int theme) {
        super(actContext, theme);
    }

    public static MyProgressDialog createDialog(Context actContext) {
        myDialog = new MyProgressDialog(actContext);
        Window w = myDialog.getWindow();
        // The title feature must be requested before setContentView, which is why this comes
        // first.
        w.requestFeature(Window.FEATURE_NO_TITLE);
        myDialog.setContentView(R.layout.mydialog);
        myDialog.setCanceledOnTouchOutside(false);
        myDialog.setCancelable(true);

        return myDialog;
    }

    public void setMessage(String strMessage) {
        TextView tvMsg = (TextView) myDialog
                .findViewById(R.id.id_tv_loadingmsg);
        if (tvMsg != null) {
            tvMsg.setText(strMessage);

        }
    }


}
