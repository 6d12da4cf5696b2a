/*
 * Handles error messages on its Looper. For each handled what code it closes the shared progress
 * bar through ProgressDialogUtil and may show a long toast with a string resource. A toast needs
 * both the flag given to the constructor and a Context, which comes from the constructor or from
 * setContext. Handlers built without a Context show no toast until setContext is called.
 */
package com.talsarel.personreadbean.common.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.talsarel.personreadbean.R;
import com.talsarel.personreadbean.common.util.ProgressDialogUtil;

public class MyHandler extends Handler {
    private Context c;

    private boolean isShowToast = false;

    public MyHandler() {
        super();
    }

    public MyHandler(Looper L) {
        super(L);
    }

    public MyHandler(Context appContext, boolean isShowToast) {
        super();
        this.c = appContext;
        this.isShowToast = isShowToast;
    }

    public MyHandler(boolean isShowToast) {
        super();
        this.isShowToast = isShowToast;
    }

    @Override
    public void handleMessage(Message msg) {

        // Codes 9002 and 9003 show the same message; any other code is ignored and leaves the
        // progress bar as it is.
        switch (msg.what) {
            case 9000:
                ProgressDialogUtil.stopProgressBar();
                if (isShowToast&&c!=null) {
                    Toast.makeText(c, c.getString(R.string.no_net), Toast.LENGTH_LONG).show();
                }
                break;
            case 30000:
                ProgressDialogUtil.stopProgressBar();
                if (isShowToast&&c!=null) {
                    Toast.makeText(c, c.getString(R.string.connect_timeout), Toast.LENGTH_LONG).show();
                }
                break;
            case 60000:
                ProgressDialogUtil.stopProgressBar();
                if (isShowToast&&c!=null) {
                    Toast.makeText(c, c.getString(R.string.request_timeout), Toast.LENGTH_LONG).show();
                }
                break;
            case 9002:
                ProgressDialogUtil.stopProgressBar();
                if (isShowToast&&c!=null) {
                    Toast.makeText(c, c.getString(R.string.http_execption), Toast.LENGTH_LONG).show();
                }
                break;
            case 9003:
                ProgressDialogUtil.stopProgressBar();
                if (isShowToast&&c!=null) {
                    Toast.makeText(c, c.getString(R.string.http_execption), Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    public void setContext(Context appContext) {
        this.c = appContext;
    }
}
