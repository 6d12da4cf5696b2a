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
import com.talsarel.personreadbean.constant.Constant;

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

        // HTTP_EXEC_EXCEPTION and HTTP_RESPONSE_EXCEPTION show the same message; any other code is ignored and leaves the
        // progress bar as it is.
        switch (msg.what) {
            case Constant.NO_NET:
                ProgressDialogUtil.stopProgressBar();
                if (isShowToast&&c!=null) {
                    Toast.makeText(c, c.getString(R.string.no_net), Toast.LENGTH_LONG).show();
                }
                break;
            case Constant.NET_CONNECT_TIMEOUT:
                ProgressDialogUtil.stopProgressBar();
                if (isShowToast&&c!=null) {
                    Toast.makeText(c, c.getString(R.string.connect_timeout), Toast.LENGTH_LONG).show();
                }
                break;
            case Constant.NET_REQUEST_TIMEOUT:
                ProgressDialogUtil.stopProgressBar();
                if (isShowToast&&c!=null) {
                    Toast.makeText(c, c.getString(R.string.request_timeout), Toast.LENGTH_LONG).show();
                }
                break;
            case Constant.HTTP_EXEC_EXCEPTION:
                ProgressDialogUtil.stopProgressBar();
                if (isShowToast&&c!=null) {
                    Toast.makeText(c, c.getString(R.string.http_execption), Toast.LENGTH_LONG).show();
                }
                break;
            case Constant.HTTP_RESPONSE_EXCEPTION:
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
