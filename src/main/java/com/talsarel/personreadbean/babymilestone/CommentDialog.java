/*
 * Runs a bottom-anchored, full-width dialog with one text field for typing a comment. The caller
 * sets an OnfinishClickLisenter and calls show, which focuses the field, and the window asks for
 * the keyboard to stay visible. Tapping finishTv closes the dialog. After 100 ms, it either hands
 * the non-empty text and the EditText to the listener or shows a toast saying the comment cannot
 * be empty.
 */
package com.talsarel.personreadbean.babymilestone;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talsarel.personreadbean.R;
import com.talsarel.personreadbean.common.util.EditViewLisenter;
import com.talsarel.personreadbean.common.util.UIUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class CommentDialog extends Dialog implements View.OnClickListener {
        private OnfinishClickLisenter onfinishClickLisenter;
        private Context context;
        @ViewInject(R.id.finishTv)
        private TextView m_finishTv;
        @ViewInject(R.id.editComment)
        private EditText m_editComment;
        @ViewInject(R.id.commentReative)
        private RelativeLayout m_commentReative;
        /**
         * Created on the first finish tap, on the thread handling the click, and reused after
         * that.
         */
        private  Handler mHandler;

        /**
         * The theme is passed to Dialog. The view is built here so the injected fields are ready
         * before show or onClick touch them.
         */
        public CommentDialog(Context context, int theme) {
                super(context, theme);
                this.context = context;
                initView(context);
        }

        private void initView(Context context) {
                View rootView = LayoutInflater.from(context).inflate(
                        R.layout.mileage_comment_dialog,
                        null);
                ViewUtils.inject(this, rootView);
                setCanceledOnTouchOutside(true);
                setContentView(rootView);
                        Window dialogWindow = getWindow();
                        dialogWindow.setGravity(Gravity.BOTTOM);
                        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                        // With bottom gravity, a width equal to the screen width makes the dialog
                        // span the whole bottom edge. The change takes effect through
                        // setAttributes below.
                        lp.width = UIUtil.getScreenWidth(context)  ;
                 // ALWAYS_VISIBLE opens the keyboard with the dialog, and ADJUST_RESIZE shrinks
                 // the window so the field stays above the keyboard.
                 getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                        dialogWindow.setAttributes(lp);
                m_editComment.addTextChangedListener(new EditViewLisenter(m_editComment));
                m_finishTv.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
                switch (v.getId()) {
                        case R.id.finishTv:
                                // Without a listener, the tap does nothing and the dialog stays
                                // open.
                                if (onfinishClickLisenter != null) {
                                        // 关闭对话框后推迟100毫秒再回调
                                        this.dismiss();
                                        if (mHandler == null){
                                                mHandler =  new Handler();
                                        }
                                        // The text is read inside the delayed runnable, 100 ms
                                        // after dismissal, so the listener gets the field's
                                        // contents as they are then.
                                        mHandler.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                        // TextUtils.isEmpty checks only null and zero
                                                        // length, so text made only of spaces is passed to
                                                        // the listener. For empty text the dialog is already
                                                        // closed, so the user must open it again.
                                                        if (!TextUtils.isEmpty(m_editComment.getText().toString())){
                                                                onfinishClickLisenter.OnfinishClickLisenter(m_editComment.getText().toString(),m_editComment);
                                                        }else{
                                                                Toast.makeText(context, "评论内容不能为空",
                                                                        Toast.LENGTH_LONG).show();
                                                        }
                                                }
                                        },100);
                                }

                                break;
                        default:
                                break;
                }
        }


        public OnfinishClickLisenter getOnfinishClickLisenter() {
                return onfinishClickLisenter;
        }

        public void setOnfinishClickLisenter(OnfinishClickLisenter onfinishClickLisenter) {
                this.onfinishClickLisenter = onfinishClickLisenter;
        }

        @Override
        public void show() {
                super.show();
                // Focus is requested after super.show, once the window exists. With the
                // ALWAYS_VISIBLE input mode, this brings up the keyboard on the field.
                m_editComment.setFocusable(true);
                m_editComment.setFocusableInTouchMode(true);
                m_editComment.requestFocus();
        }

        @Override
        public void dismiss() {
                super.dismiss();

        }

        /**
         * The callback gets the raw text and the EditText itself, so the caller can act on the
         * field directly.
         */
        public interface OnfinishClickLisenter {
                void OnfinishClickLisenter(String content, EditText editText);
        }

}
