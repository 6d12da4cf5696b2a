/*
 * Full-screen pager over a list of PhotoInfo passed in the launching Intent, letting the user tick
 * or untick each photo against a selection limit. onCreate reads the extras, builds the pager,
 * then wires the views. The check box, the page listener and the finish label all read and write
 * the shared mCurrentIndex, select_num and the checked flags held in mLocalPhotoInfoList. Leaving
 * through the back arrow, the finish label or the back key hands the whole list back as the
 * result, but only when isChangce was set.
 */
package com.talsarel.personreadbean.common.localpic;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talsarel.personreadbean.BaseActivity;
import com.talsarel.personreadbean.R;
import com.talsarel.personreadbean.common.PictureBrowser.PicPagerAdapter;
import com.talsarel.personreadbean.common.pojo.PhotoInfo;
import com.talsarel.personreadbean.common.view.swipeMenuView.CustomDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 本地图片浏览类
 *
 */
public class LocalPicBrowserSelctorActivity extends BaseActivity implements OnClickListener {

    /** 原图浏览 */
    public static final int INTENT_REQUEST_KEY_LOOK = 21;
    /** 筛选结果 */
    public static final int INTENT_REQUEST_KEY = 22;
    /** 已经选择了的图片 */
    public static final String INTETN_CAN_SELECTOR_LIMT = "can_selector_limt";
    /**
     * When this boolean extra is true, the index, divider and total are hidden, and page changes
     * stop updating the index.
     */
    public static final String INTENT_IS_HIDE = "intent_is_hide";
    @ViewInject(R.id.imgBtn_left_arrow)
    private ImageButton m_imgBtn_left_arrow;
    @ViewInject(R.id.tvFinish)
    private TextView m_tvFinish;
    @ViewInject(R.id.main)
    private RelativeLayout m_main;
    @ViewInject(R.id.layout_top)
    private RelativeLayout m_layout_top;
    @ViewInject(R.id.layout_bottom)
    private RelativeLayout m_layout_bottom;
    @ViewInject(R.id.viewPager_picture)
    private ViewPager mPicViewPager;
    @ViewInject(R.id.tlt_index)
    private TextView m_tlt_index;
    @ViewInject(R.id.tlt_total_num)
    private TextView m_tlt_total_num;
    @ViewInject(R.id.tlt_division)
    private TextView m_tlt_division;
    @ViewInject(R.id.checkBox)
    private CheckBox m_checkBox;
    /**
     * Model shared with the pager adapter and the check box; it is replaced by the list from the
     * Intent, and its checked flags are what the caller receives back.
     */
    private List<PhotoInfo> mLocalPhotoInfoList = new ArrayList<PhotoInfo>();
    private CustomDialog customDialog;
    private int num_limit;
    private int select_num;
    /**
     * Index of the page on screen; the check box and the video click read it, and onPageSelected
     * keeps it current.
     */
    private int mCurrentIndex;
    /**
     * Set once any selection may have changed; it decides whether a result is set on exit.
     */
    private Boolean isChangce = false;
    private Boolean isHideTitle = false;

    // "3": 图片不支持打印, "2": 图片可能打印模糊
    private String state;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_pic_browser);
        // Injection must come before getIntentData, which already writes to the check box and the
        // finish label.
        ViewUtils.inject(this);
        getIntentData();
        initViewPagerAdater();
        bindView();
    }

    private void getIntentData() {
        state = getIntent().getStringExtra("state");
        if (TextUtils.isEmpty(state)) {
            state = "";
        }
        // Extra "10" must hold the photo list and extra "11" a valid index into it, since the
        // element at that index is read at once.
        mLocalPhotoInfoList = (ArrayList<PhotoInfo>) getIntent().getSerializableExtra("10");
        num_limit = getIntent().getIntExtra("intent_data_img_num_limit", 0);
        select_num = getIntent().getIntExtra(INTETN_CAN_SELECTOR_LIMT, 0);
        mCurrentIndex = getIntent().getIntExtra("11", 0);
        // Opening on an already checked photo marks isChangce, so the list is returned even if
        // nothing is touched.
        if (mLocalPhotoInfoList.get(mCurrentIndex).isChecked()) {
            isChangce = true;
            m_checkBox.setChecked(true);
        } else {
            m_checkBox.setChecked(false);
        }
        // Clamps the count to the limit: with 5 preselected and a limit of 3 the label shows
        // 完成3/3.
        if (select_num > num_limit) {
            select_num = num_limit;
        }

        m_tvFinish.setText("完成" + select_num + "/" + num_limit);
    }

    private void bindView() {
        m_imgBtn_left_arrow.setOnClickListener(this);
        m_tvFinish.setOnClickListener(this);
        m_tlt_index.setText("" + (mCurrentIndex + 1));
        m_tlt_total_num.setText(mLocalPhotoInfoList.size() + "");

        if (getIntent().getBooleanExtra(INTENT_IS_HIDE, false)) {
            isHideTitle = true;
            m_tlt_index.setVisibility(View.GONE);
            m_tlt_division.setVisibility(View.GONE);
            m_tlt_total_num.setVisibility(View.GONE);
        } else {
            isHideTitle = false;
            m_tlt_index.setVisibility(View.VISIBLE);
        }

        // The check box has already toggled itself when onClick runs, so isChecked() is the state
        // the user asked for. Below the limit a tick is accepted, refused or deferred according to
        // state. At the limit only unticking is accepted: with limit 3 and count 3, unticking
        // gives 2.
        m_checkBox.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (select_num < num_limit) {
                    isChangce = true;
                    if (m_checkBox.isChecked()) {

                        // State "3" refuses the tick outright with a toast; state "2" undoes it
                        // and lets the dialog decide.
                        if (!TextUtils.isEmpty(state) && (state.equals("3") ||
                                state.equals("2"))) {
                            String message = "";
                            if (state.equals("3")) {
                                message = "您正在使用的图片尺寸偏小，不支持打印...";
                                m_checkBox.setChecked(false);
                                Toast.makeText(LocalPicBrowserSelctorActivity.this, message, Toast.LENGTH_LONG).show();

                            } else {
                                message = "您正在使用的图片尺寸偏小,可能导致最终打印效果模糊,建议选择其它图片资源制作";
                                m_checkBox.setChecked(false);
                                // The dialog is built once and reused; its message, button text
                                // and callback are set again on each use.
                                if (customDialog == null) {
                                    customDialog = new CustomDialog(LocalPicBrowserSelctorActivity.this, R.style.beijing_loading_dialog);
                                    customDialog.setmGravity(Gravity.LEFT);
                                }
                                customDialog.setMessageText(message);
                                customDialog.setFinishText("继续使用");

                                // Confirming re-ticks the box, counts the photo and updates the
                                // label itself, because the return below skips the shared label
                                // update.
                                customDialog.setBackDialogInterface(new CustomDialog.BackDialogInterface() {
                                    @Override
                                    public void onFinishClick() {
                                        m_checkBox.setChecked(true);
                                        select_num++;
                                        mLocalPhotoInfoList.get(mCurrentIndex).setChecked(true);
                                        m_tvFinish.setText("完成" + select_num + "/" + num_limit);
                                    }


                                    @Override
                                    public void onCancelClick() {
                                        m_checkBox.setChecked(false);
                                    }
                                });
                                customDialog.show();
                            }

                            return;
                        }

                        m_checkBox.setChecked(true);
                        select_num++;
                        mLocalPhotoInfoList.get(mCurrentIndex).setChecked(true);
                    } else {
                        // Unticking below the limit lowers the count and clears the photo's flag.
                        select_num--;
                        m_checkBox.setChecked(false);
                        mLocalPhotoInfoList.get(mCurrentIndex).setChecked(false);
                    }

                } else {
                    // At the limit a new tick is undone with a toast and the count stays
                    // unchanged.
                    if (m_checkBox.isChecked()) {
                        m_checkBox.setChecked(false);
                        Toast.makeText(LocalPicBrowserSelctorActivity.this, "最多选择" + num_limit + "张",
                                Toast.LENGTH_LONG).show();
                    } else {
                        isChangce = true;
                        select_num--;
                        mLocalPhotoInfoList.get(mCurrentIndex).setChecked(false);
                    }

                }
                // Refreshes the label on every path that did not return early.
                m_tvFinish.setText("完成" + select_num + "/" + num_limit);

            }
        });

    }

    private void initViewPagerAdater() {
        PicPagerAdapter picPagerAdapter = new PicPagerAdapter(this, mPicViewPager, mLocalPhotoInfoList);
        picPagerAdapter.setOnImageClickLinstener(new PicPagerAdapter.OnImageClickLinstener() {

            public void onImageClick() {
            }
        });
        picPagerAdapter.setOnVideoClickLinstener(new PicPagerAdapter.OnVideoClickLinstener() {

            @Override
            public void onVideoClick(int position) {
                // Copies the current photo's video list and drops empty entries; i-- keeps the
                // loop on the element that shifted into the removed slot, so adjacent empties are
                // both removed. position indexes this filtered list.
                List<String> mList = new ArrayList<>();
                mList.addAll(mLocalPhotoInfoList.get(mCurrentIndex).getSrc_video_list());
                for (int i = 0; i < mList.size(); i++) {
                    if(TextUtils.isEmpty(mList.get(i))){
                        mList.remove(i);
                        i--;
                    }
                }
                String path = mList.get(position);
                // Paths not starting with http get a fixed host prefix before being handed to an
                // external player as video/mp4.
                if(!path.startsWith("http")){
                    path = "http://static.media-host.example/" + mList.get(position);
                }
                Intent intent = new Intent(Intent.ACTION_VIEW);
                Uri uri = Uri.parse(path);
                intent.setDataAndType(uri, "video/mp4");
                startActivity(intent);
                
            }

            @Override
            public void onVoiceClick(String path) {

            }

			@Override
			public void onPhotoClick(int position) {
				
			}

			@Override
			public void onClickPhotoCollection(int position) {
				
			}

			@Override
			public void onClickPhotoGarrey(int position) {
				
			}

        });
        /**在当前视图之后左右各添加多少个视图,作为预加载*/
        mPicViewPager.setOffscreenPageLimit(1);
        // The adapter must be set before setCurrentItem; false jumps to the starting page without
        // a scroll animation.
        mPicViewPager.setAdapter(picPagerAdapter);
        mPicViewPager.setCurrentItem(mCurrentIndex, false);
        mPicViewPager.setOnPageChangeListener(new OnPageChangeListener() {

            public void onPageSelected(int position) {
                mCurrentIndex = position;
                // setChecked here does not fire the check box's OnClickListener, so moving between
                // pages never changes the count or isChangce.
                if (mLocalPhotoInfoList.get(position).isChecked()) {
                    m_checkBox.setChecked(true);
                } else {
                    m_checkBox.setChecked(false);
                }

                // The index is updated only while the title is shown.
                if (isHideTitle == false) {
                    m_tlt_index.setText("" + (mCurrentIndex + 1));
                }

            }

            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.imgBtn_left_arrow:
            case R.id.tvFinish:
                // Back arrow and finish end here together; the result code is INTENT_REQUEST_KEY
                // and the extra key is its string form "22".
                if (isChangce) {
                    Intent intent = new Intent();
                    intent.putExtra(INTENT_REQUEST_KEY + "", (Serializable) mLocalPhotoInfoList);
                    this.setResult(INTENT_REQUEST_KEY, intent);
                }
                this.finish();
                break;
        }
        
    }

    @Override
    public void onBackPressed() {
        // Mirrors the finish path so the hardware back key also returns the edited list.
        if (isChangce) {
            Intent intent = new Intent();
            intent.putExtra(INTENT_REQUEST_KEY + "", (Serializable) mLocalPhotoInfoList);
            this.setResult(INTENT_REQUEST_KEY, intent);
        }
        this.finish();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }


}
