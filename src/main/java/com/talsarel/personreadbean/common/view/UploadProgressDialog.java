/*
 * Wraps a MaterialDialog whose custom view shows upload progress three ways: a square progress bar
 * around an image, a plain progress bar capped at 100, and a percentage label. The constructor
 * builds the whole view, so setImage, setProgressBarNum and show can be called right away.
 */
package com.talsarel.personreadbean.common.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talsarel.personreadbean.R;
import com.talsarel.personreadbean.common.view.squaregroessbar.SquareProgressBar;

public class UploadProgressDialog {
    private Context context;
    private MaterialDialog uploadDialog;
    SquareProgressBar squareProgressBar;
    ProgressBar progressBar;
    TextView tvProgressNum;


    public UploadProgressDialog(Context context) {
        this.context = context;
        initDialog();
    }

    private void initDialog() {
        if (uploadDialog == null)
            uploadDialog = new MaterialDialog(context);


        View view = LayoutInflater.from(context).inflate(R.layout.dialog_upload_progress, null);

        squareProgressBar = (SquareProgressBar) view.findViewById(R.id.view);
        squareProgressBar.setImageScaleType(ImageView.ScaleType.CENTER_CROP);

        progressBar = (ProgressBar) view.findViewById(R.id.progressNum);

        tvProgressNum=(TextView) view.findViewById(R.id.tvProgressNum);
        uploadDialog.setView(view);
        progressBar.setMax(100);
    }

    public void setImage(String url) {
        squareProgressBar.setNetImage(url);
    }

    /**
     * Values are treated as percentages: 42 sets both bars to 42 and the label to "42%", against
     * the plain bar's maximum of 100.
     */
    public void setProgressBarNum(int progressBarNum) {
        squareProgressBar.setProgress(progressBarNum);
        progressBar.setProgress(progressBarNum);
        tvProgressNum.setText(progressBarNum+"%");
    }

    public void show(){
        uploadDialog.show();
    }

}
