package com.talsarel.personreadbean.index;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.callback.FailureCallback;
import com.talsarel.personreadbean.MainActivity;
import com.talsarel.personreadbean.MyWebViewActivity;
import com.talsarel.personreadbean.R;
import com.talsarel.personreadbean.babymilestone.BabyMilestoneHomeActivity;
import com.talsarel.personreadbean.classDynamci.NoticeListActivity;
import com.talsarel.personreadbean.classalbum.ClassAlbumAddActivity;
import com.talsarel.personreadbean.common.pojo.AdvertisementInfo;
import com.talsarel.personreadbean.common.pojo.ClassDynamicReplyInfo;
import com.talsarel.personreadbean.common.pojo.User;
import com.talsarel.personreadbean.common.ro.ClassDynamicInfoRo;
import com.talsarel.personreadbean.common.util.PreferencesHelper;
import com.talsarel.personreadbean.constant.FamilyConstant;
import com.talsarel.personreadbean.index.grow.GrowBookListActivity;
import com.talsarel.personreadbean.index.homerelation.HomeRelationPersonalListActivity;
import com.talsarel.personreadbean.more.UserInfoActivity;
import com.talsarel.personreadbean.newAdapter.ClassDynamicListAdapter;
import com.duanqu.qupai.sdk.android.QupaiService;
import com.duanqu.qupaisample.utils.AppGlobalSetting;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 首页--动态主页
 */
@SuppressLint("ValidFragment")
public class IndexFragment extends Fragment implements ClassDynamicListAdapter.DynamicPlOnItemClickListener {
    private MainActivity mActivity;
    private RelativeLayout index_main;

    private EditText plAddTv;
    private Dialog mDialog;

    private User mUser;
    private String home_comment_open;
    private ImageButton img_btn_side;//into slide menu
    private Button btn_video;
    private Button btn_baby_photo;
    private Button btn_baby_album;

    private PopupWindow popupWindow;//open dynamic pop window
    private int mPopXPos;
    private int mPopYPos;
    private ViewPager advertisement_vp;
    private List<View> picViews;//广告界面list

    private ClassDynamicInfoRo classGroupInfoPlRo;
    private String operateFlag;//回复----来标识是哪个回复
    private String plFlag;//回复---来标识更改提示信息
    private List<AdvertisementInfo> advertisementInfoList;// 存放广告信息

    private int currentItem;// 当前显示的第几个广告

    private String picName;// 拍照选择时图片名
    private TextView upload_count;// 正传递数
    private Handler mHandler;

    /**
     * 弹出开启动态pop窗口
     *
     * @param parent
     */
    private void showWindow(View parent) {
        if (popupWindow == null) {
            View popView = LayoutInflater.from(mActivity).inflate(R.layout.open_dynamic, null);
            btn_video = (Button) popView.findViewById(R.id.btn_video);
            btn_baby_photo = (Button) popView.findViewById(R.id.btn_baby_photo);
            btn_baby_album = (Button) popView.findViewById(R.id.btn_baby_album);

            btn_video.setOnClickListener(new MyOnclickListener());
            btn_baby_photo.setOnClickListener(new MyOnclickListener());
            btn_baby_album.setOnClickListener(new MyOnclickListener());

            WindowManager windowManager = (WindowManager) mActivity.getSystemService("window");
            int width = windowManager.getDefaultDisplay().getWidth();
            int height = windowManager.getDefaultDisplay().getHeight();
            popupWindow = new PopupWindow(popView, width, height);
            popupWindow.setFocusable(true);
            popupWindow.setAnimationStyle(R.style.popwindow_Animation); // 设置动画
            // 设置SelectPicPopupWindow弹出窗体可点击
            popupWindow.setOutsideTouchable(true);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());

            mPopXPos = windowManager.getDefaultDisplay().getWidth() / 2;
            Log.i("coder", "xPos:" + mPopXPos);
            mPopYPos = windowManager.getDefaultDisplay().getHeight() / 2;
        }

        popupWindow.showAtLocation(parent, Gravity.BOTTOM, mPopXPos, mPopYPos);

    }

    private class MyAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            int count = 0;
            if (advertisementInfoList != null && advertisementInfoList.size() > 0) {
                count = advertisementInfoList.size();
            }
            return count;
        }

        @Override
        public Object instantiateItem(final View container, final int position) {
            if (advertisementInfoList != null && advertisementInfoList.size() > 0) {
                View view=(View)picViews.get(position);
                view.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        Log.e("xl","xl:arrive here.");
                        PreferencesHelper.startAlphaAnimIn(container);
                        AdvertisementInfo advertisementInfo = advertisementInfoList.get(position);
                        Intent i = new Intent(mActivity, MyWebViewActivity.class);
                        try {
                            if (advertisementInfo.getMonitorParam() != null && advertisementInfo.getMonitorParam().equals("1")) {    //判断是否添加监测参数
                                String mParam = "extend=" + URLEncoder.encode(advertisementInfo.getExtend(), "UTF-8")
                                        + "&origin=" + advertisementInfo.getOrigin() + "&sig="
                                        + URLEncoder.encode(advertisementInfo.getSig(), "UTF-8");
                                i.putExtra("PARAM", mParam);
                            }
                            i.putExtra("YI_TYPE", advertisementInfo.getYd_type());
                            i.putExtra("YI_ID", advertisementInfo.getYd_id());
                            i.putExtra("URL", advertisementInfoList.get(position).getUrl());
                            i.putExtra("hideShare", true);    //判断是否显示分享按钮
                            startActivity(i);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
            ((ViewPager) container).addView(picViews.get(position));
            return picViews.get(position);
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void startUpdate(View container) {
        }

        @Override
        public void finishUpdate(View container) {
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * 定时任务
     */
    private class ScrollTask implements Runnable {

        public void run() {
            synchronized (advertisement_vp) {

                if (picViews != null && picViews.size() > 0) {
                    currentItem = (currentItem + 1) % picViews.size();
                    Message msg = mHandler.obtainMessage(626070);
                    mHandler.sendMessage(msg);
                }

            }
        }

    }

    /**
     * 广告轮播切换时间事件
     */
    private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
        private int oldPosition = 0;

        public void onPageScrollStateChanged(int state) {
        }

        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        public void onPageSelected(int position) {
            currentItem = position;
            oldPosition = position;

        }
    }

    public class MyOnclickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            try {
                switch (v.getId()) {
                    case R.id.tv_qingjia_bg:
                        if(mUser.getTeacher_datas()!=null && mUser.getTeacher_datas().size()>1){
                            callTeacherTelPopuWindows();
                        }else{
                          callTeacherTelDialog();
                        }
                        break;
                    case R.id.imb_call_phnum:
                        callTeacherTelDialog();
                        break;
                    case R.id.pl_send_tv:
                        try {
                            if("0".equals(home_comment_open)){
                                Toast.makeText(mActivity,"你没有发评论的权限",Toast.LENGTH_LONG).show();
                                return;
                            }
                            String plContent=plAddTv.getText().toString();
                            if(plContent!=null){
                                Pattern p=Pattern.compile("\\s*|\t|\r|\n");
                                Matcher m=p.matcher(plContent);
                                plContent=m.replaceAll("");
                            }
                            if(plContent.length() == 0 ) {
                                Toast.makeText(mActivity,"评论内容不能为空",Toast.LENGTH_LONG).show();
                                return;
                            }

                            ClassDynamicReplyInfo reply = new ClassDynamicReplyInfo();
                            if("1".equals(plFlag)){
                                String replyAuthor=mUser.getUname();

                                reply.setSend_name(replyAuthor);
                                reply.setReply_name(classGroupInfoPlRo.getReply_name());
                            }else{
                                reply.setSend_name(mUser.getUname());
                            }

                            reply.setReplay_message(plAddTv.getText()+"");
                            classGroupInfoPlRo.setMessage(plAddTv.getText()+"");
                            reply.setSend_name(mUser.getUname());
                            operateFlag="1";
                            replyDynamic(reply);
                            plAddTv.setHint("");
                            if (mDialog != null) {
                                if (plAddTv != null) {
                                    plAddTv.setText("");
                                }
                                mDialog.dismiss();
                            }
                            InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(plAddTv.getWindowToken(), 0);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;

                    case R.id.index_notice:
                        Intent i1 = new Intent(mActivity,
                                NoticeListActivity.class);
                        startActivity(i1);
                        break;
                    case R.id.index_family:
                        Intent i2 = new Intent(mActivity,
                                HomeRelationPersonalListActivity.class);
                        startActivity(i2);
                        break;
                    case R.id.index_class:
                        Intent i3 = new Intent(mActivity,
                                BabyMilestoneHomeActivity.class);
                        i3.putExtra("TYPE_MILESTONE", "2");
                        startActivity(i3);
                        break;
                    case R.id.index_grow:
                        Intent i4 = new Intent(mActivity,
                                GrowBookListActivity.class);
                        startActivity(i4);
                        break;
                    case R.id.index_baby_album:
                        Intent i5 = new Intent(mActivity,
                                BabyMilestoneHomeActivity.class);
                        i5.putExtra("TYPE_MILESTONE", "1");
                        startActivity(i5);
                        break;
                    case R.id.index_check:
                        Intent h5Intent = new Intent(getActivity(), MyWebViewActivity.class);
                        h5Intent.putExtra("URL", "http://wx.parent-app.example/Home/kq/classKqIndex");
                        h5Intent.putExtra("H5", "h5");
                        startActivity(h5Intent);
                        break;
                    case R.id.img_teacher_head:
                        Intent to = new Intent(getActivity(),
                                UserInfoActivity.class);
                        startActivity(to);
                        break;
                    case R.id.img_write_dynamic:// 写班级动态
                        showWindow(index_main);
                        break;
                    case R.id.upload_count:
                        upload_count.setVisibility(View.GONE);
                        break;

                    case R.id.today_check:
                        Intent h5Intent1 = new Intent(getActivity(), MyWebViewActivity.class);
                        h5Intent1.putExtra("URL", "http://wx.parent-app.example/Home/kq/classKqIndex");
                        h5Intent1.putExtra("H5", "h5");
                        startActivity(h5Intent1);
                        break;
                    case R.id.img_btn_side:// change into slidemenu
                        mActivity.sildingMenu.toggle();
                        break;
                    case R.id.btn_video:
                        // 获取sdk 提供的对外服务
                        QupaiService qupaiService = AlibabaSDK.getService(QupaiService.class);

                        if (qupaiService == null) {
                            Toast.makeText(mActivity, "插件没有初始化，无法获取 QupaiService", Toast.LENGTH_LONG).show();
                            break;
                        }
                        //创建一个用于存储应用全局配置的对象
                        AppGlobalSetting sp = new AppGlobalSetting(mActivity.getApplicationContext());
                        //获取一个**首次进入视频列表**的标志位 "Qupai_has_video_exist_in_user_list_pref"
                        Boolean isGuideShow = sp.getBooleanGlobalItem("Qupai_has_video_exist_in_user_list_pref", true);
                        // 显示视频录制页面
                        qupaiService.showRecordPage(mActivity, 10001, isGuideShow, new FailureCallback() {
                            @Override
                            public void onFailure(int i, String s) {
                                Toast.makeText(mActivity, "onFailure:" + s + "CODE" + i, Toast.LENGTH_LONG).show();
                            }
                        });
                        sp.saveGlobalConfigItem("Qupai_has_video_exist_in_user_list_pref", false);

                        if (popupWindow != null) {
                            popupWindow.dismiss();
                        }
                        break;
                    case R.id.btn_baby_photo:

                        File dir = new File(FamilyConstant.TEMP_APP_DIR);
                        if (!dir.exists()) {
                            dir.mkdirs();
                        }

                        picName = System.currentTimeMillis() + ".png";
                        Intent intent = new Intent(
                                MediaStore.ACTION_IMAGE_CAPTURE);
                        intent.putExtra(
                                MediaStore.EXTRA_OUTPUT,
                                Uri.fromFile(new File(
                                        FamilyConstant.TEMP_APP_DIR, picName)));
                        startActivityForResult(intent, 9006);

                        if (popupWindow != null) {
                            popupWindow.dismiss();
                        }
                        break;
                    case R.id.btn_baby_album:

                        Intent i22 = new Intent(mActivity,
                                ClassAlbumAddActivity.class);
                        i22.putExtra("upload_baby_loacl_album", true);
                        i22.putExtra("hidden_flag", "-1");
                        startActivity(i22);

                        if (popupWindow != null) {
                            popupWindow.dismiss();
                        }
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    public class EidtWather implements TextWatcher {
        private EditText editText;

        public EidtWather(EditText editText) {
            this.editText = editText;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            try {
                //限制非法字符串
                String editable = editText.getText().toString();
                String str = PreferencesHelper.stringFilter(editable.toString());
                if (!editable.equals(str)) {
                    editText.setText(str);
                    //设置新的光标所在位置
                    editText.setSelection(str.length());
                }
            }catch (Exception e){
                e.printStackTrace();
            }

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    /**
     * 广播接收消息，更新提示信息
     */
    class BroadcastUpdateUiMessage extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            String errorMsg = intent.getStringExtra("errorMsg");
            String pushFlag = intent.getStringExtra("pushFlag");

            try {
                if ("1".equals(pushFlag)) {
                    controlPushMessage();
                } else if (null != errorMsg && !"".equals(errorMsg)) {
                    Toast.makeText(mActivity, errorMsg, Toast.LENGTH_LONG).show();
                    upload_count.setText("上传完毕 ");
                    upload_count.setVisibility(View.GONE);
                } else {
                    String errorUploadCount = intent.getStringExtra("errorUploadCount");
                    if (null != errorUploadCount && !"".equals(errorUploadCount)) {
                        Toast.makeText(mActivity, errorUploadCount + "个文件上传失败，等待下次重传", Toast.LENGTH_LONG).show();
                        upload_count.setText("上传失败 ");
                        upload_count.setVisibility(View.GONE);
                    } else {
                        String uploadCount = intent.getStringExtra("uploadCount");
                        int iUploadCount = 0;
                        if (null != uploadCount && !"".equals(uploadCount)) {
                            iUploadCount = Integer.parseInt(uploadCount);
                        }
                        if (iUploadCount == -1) {
                            Toast.makeText(mActivity, "上传完毕，请刷新", Toast.LENGTH_LONG).show();
                            upload_count.setText("上传完毕 ");
                            upload_count.setVisibility(View.GONE);
                        } else if (iUploadCount == -10) {
                            upload_count.setText("上传失败");
                            upload_count.setVisibility(View.GONE);
                        } else {
                            upload_count.setText("正在上传 " + iUploadCount);
                            upload_count.setVisibility(View.VISIBLE);
                        }
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    class BroadcastUpdateShowUiMessage extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String stopFlag = intent.getStringExtra("startFlag");
                if ("1".equals(stopFlag)) {
                    testSetUploadFileServie();
                } else if ("-1".equals(stopFlag)) {
                    removeTimerHandler();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
