/*
 * Shows a pop-up grid of milestone photos and videos, fetched from the server twenty per page, so
 * the user can pick items to sync and then pass them to FoundUploadActivity. requestMineTheme
 * posts the request and parses the reply on a worker thread. The results go to mHandler as
 * messages, and the handler fills photoList and the adapter on the thread that created it.
 * Pull-to-refresh reloads page one and replaces the list, while scrolling to the bottom loads the
 * next page. Selections live in checkPhotoinfos and in each item's check flag, and dismiss clears
 * both.
 */
package com.talsarel.personreadbean.babymilestone;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.talsarel.personreadbean.R;
import com.talsarel.personreadbean.babymilestone.adapter.ImageOrVideoAdapter;
import com.talsarel.personreadbean.babymilestone.bean.MilestoneInfo;
import com.talsarel.personreadbean.babymilestone.bean.MilestonePhotoinfo;
import com.talsarel.personreadbean.babymilestone.bean.SingleMilestoneInfo;
import com.talsarel.personreadbean.common.helper.HttpUtils;
import com.talsarel.personreadbean.common.ro.MileageRo;
import com.talsarel.personreadbean.common.util.Md5Util;
import com.talsarel.personreadbean.common.util.NetworkHelper;
import com.talsarel.personreadbean.common.util.OtherUtil;
import com.talsarel.personreadbean.common.util.UIUtil;
import com.talsarel.personreadbean.common.util.UserUtil;
import com.talsarel.personreadbean.common.view.GridViewWithHeaderAndFooter;
import com.talsarel.personreadbean.common.view.materialHeader.MaterialHeader;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 同步照片PopuWindow
 */

public class FoundBabyPopuwindows extends PopupWindow implements View.OnClickListener {

    private GridView gridView;
    /**
     * Items the user has chosen, in selection order; created lazily by whichever selection path
     * runs first, and passed to the upload screen.
     */
    private List<MilestonePhotoinfo> checkPhotoinfos;
    private Context context;
    /**
     * Stored and exposed through the getter and setter only; nothing in this class calls it.
     */
    private FoundSuccessListener foundSuccessListener;

    @ViewInject(R.id.grdView)
    private GridViewWithHeaderAndFooter m_grdView;
    @ViewInject(R.id.pullList)
    private PtrFrameLayout mPtrFrame;
    @ViewInject(R.id.empty_dec)
    private TextView m_empty_dec;
    @ViewInject(R.id.selector_ok)
    private TextView m_selector_ok;
    private ImageOrVideoAdapter imageOrVideoAdapter;
    private List<MilestonePhotoinfo> photoList;
    /**
     * Set to the first visible position whenever the grid reaches its end; it is not read back
     * anywhere in this class.
     */
    private int lastSavedFirstVisibleItem = -1;
    private View footerView;
    /**
     * Page to request next; starts at 1 and is overwritten with the server's curPage after each
     * successful reply.
     */
    private int mIndexPagerNum = 1;
    /**
     * Total pages reported by the server; -1 means no page count has arrived yet, so the scroll
     * listener requests the current page instead of advancing.
     */
    private int mPagerCount = -1;
    /**
     * Guards against overlapping page requests; set when a request is sent and cleared by the
     * handler's 5374771 message on success, parse completion or HTTP failure.
     */
    private boolean isLoadingPage = false;
    private String milestoneType;
    private MilestoneInfo milestoneInfo;
    /**
     * Popup width at index 0 and height at index 1, in pixels.
     */
    private int[] size;

    public FoundSuccessListener getFoundSuccessListener() {
        return foundSuccessListener;
    }

    public void setFoundSuccessListener(FoundSuccessListener foundSuccessListener) {
        this.foundSuccessListener = foundSuccessListener;
    }

    /**
     * milestoneInfo must be non-null because its mileage type is read here; that type later
     * decides which request fields setRequestParm fills in.
     */
    public FoundBabyPopuwindows(Context context, int[] size, MilestoneInfo milestoneInfo) {
        this.context = context;
        this.size = size;
        this.milestoneInfo = milestoneInfo;
        milestoneType = milestoneInfo.getMileage_type();
        initView(context);
    }

    public interface FoundSuccessListener {
        void foundSuccessListener();
    }

    private void initView(Context context) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.popwindows_view_gridview, null);
        // Injection must come before anything below, since the pull view, grid listeners and OK
        // button are all fields filled by this call.
        ViewUtils.inject(this, contentView);
        setContentView(contentView);
        setWidth(size[0]);
        setHeight(size[1]);
        setFocusable(true);
        // A non-null background drawable is what lets a focusable PopupWindow close on an outside
        // touch or the back key on older Android versions.
        setBackgroundDrawable(new BitmapDrawable());
        setTouchable(true);
        setAnimationStyle(R.style.popwindow_Animation);
        initPullView();
        m_grdView.setOnItemClickListener(new MyItemOnClickListener());
        // Only installs the paging scroll listener; the footer itself is inflated and attached on
        // the next lines.
        setFooterView();
        footerView = LayoutInflater.from(context).inflate(R.layout.listview_footer_view, null);
        m_grdView.addFooterView(footerView);
        m_selector_ok.setOnClickListener(this);
    }

    private void setFooterView() {
        m_grdView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fires when the last item is on screen and no request is in flight. Example: 20
                // items with 12 visible from position 8 gives 8 + 12 == 20, so the next page is
                // considered.
                if (!isLoadingPage && visibleItemCount > 0 && firstVisibleItem + visibleItemCount == totalItemCount) {
                    lastSavedFirstVisibleItem = firstVisibleItem;
                    // No page count yet, so the current page is requested again rather than
                    // skipped.
                    if (mPagerCount == -1) {
                        requestMineTheme(mIndexPagerNum);
                    } else {
                        // Example: pageCount 3 and current page 1 means page 2 is requested; once
                        // the current page reaches pageCount, the footer hides and nothing is
                        // sent.
                        if (mPagerCount > mIndexPagerNum) {
                            footerView.setVisibility(View.VISIBLE);
                            mIndexPagerNum++;
                            requestMineTheme(mIndexPagerNum);
                        } else {
                            footerView.setVisibility(View.GONE);
                        }
                    }
                }
            }
        });
    }

    /**
     * 分页请求服务器端数据
     */
    private void requestMineTheme(final int mIndexPagerNum) {
        // The parameter shadows the field of the same name, so the field is only updated from the
        // server reply, through FoundBabyPopuwindows.this.
        try {
            // With no network nothing is sent and isLoadingPage keeps its old value.
            if (NetworkHelper.isNetworkAvailable(context)) {
                isLoadingPage = true;
                MileageRo mileageRo = setRequestParm(mIndexPagerNum);
                // The request body is built from the MileageRo by Md5Util; the request key here
                // matches the one set in setRequestParm.
                String requestDataInfo = Md5Util.organizeMileageBatchMsg(mileageRo);
                String url = "http://api.app.example/mycen/interface3.0/photo";
                HttpUtils.loadJsonStringPost(context, url, requestDataInfo,
                        "getClassPhotoList", new HttpUtils.OnHttpListener() {

                            @Override
                            public <T> void onResponseJson(final T response) {
                                // Parsing runs off the calling thread; every UI change is handed
                                // to mHandler as a message instead.
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (response != null) {
                                            net.sf.json.JSONObject jsonObject = net.sf.json.JSONObject.fromObject(response.toString());
                                            String ret_code = jsonObject.getString("ret_code");
                                            // Only ret_code "0000" counts as success; any other
                                            // code sends ret_msg to the handler, which toasts it.
                                            if ("0000".equals(ret_code)) {
                                                if (jsonObject.get("ret_data") != null) {
                                                    net.sf.json.JSONObject jsonObjectDetail = jsonObject.getJSONObject("ret_data");
                                                    // Page state is taken from the reply, so the next
                                                    // scroll-triggered request continues from what the
                                                    // server reports.
                                                    FoundBabyPopuwindows.this.mIndexPagerNum = jsonObjectDetail.optInt("curPage");
                                                    FoundBabyPopuwindows.this.mPagerCount = jsonObjectDetail.optInt("pageCount");
                                                    if (jsonObjectDetail.get("list") != null) {
                                                        net.sf.json.JSONArray myArrays = jsonObjectDetail.getJSONArray("list");
                                                        List<MilestonePhotoinfo> milestonePhotoinfos = new ArrayList<MilestonePhotoinfo>();
                                                        if (myArrays != null && myArrays.size() > 0) {
                                                            int icount = myArrays.size();
                                                            Gson gson;
                                                            SingleMilestoneInfo singleMilestoneInfo;
                                                            // Each list entry is one milestone holding several
                                                            // photos; all their photos are flattened into a
                                                            // single list for the grid.
                                                            for (int i = 0; i < icount; i++) {
                                                                net.sf.json.JSONObject jsonObj = myArrays.getJSONObject(i);
                                                                gson = new Gson();
                                                                singleMilestoneInfo = gson.fromJson(jsonObj.toString(), SingleMilestoneInfo.class);
                                                                milestonePhotoinfos.addAll(singleMilestoneInfo.getPhotos());
                                                            }
                                                            Message msg = mHandler.obtainMessage(
                                                                    626074,
                                                                    milestonePhotoinfos);
                                                            mHandler.sendMessage(msg);
                                                        } else {
                                                            // An empty list sends 626, which shows the empty
                                                            // message only if nothing has been loaded before.
                                                            mHandler.sendEmptyMessage(626);
                                                        }
                                                    }
                                                }

                                            } else {
                                                String retMsg = jsonObject.getString("ret_msg");
                                                Message msg = mHandler.obtainMessage(
                                                        626008,
                                                        retMsg);
                                                mHandler.sendMessage(msg);
                                            }
                                        } else {
                                            Message msg = mHandler.obtainMessage(
                                                    626001);
                                            mHandler.sendMessage(msg);
                                        }
                                        // Sent on every path in this runnable, after any result
                                        // message, so the next page request is unblocked.
                                        mHandler.sendEmptyMessage(5374771);
                                    }
                                }).start();
                            }

                            @Override
                            public void onHttpFail(VolleyError error) {
                                // HTTP failure only toasts and releases the loading flag; the page
                                // number and list stay unchanged.
                                Toast.makeText(context, context.getResources().getString(R.string.net_error), Toast.LENGTH_LONG).show();
                                mHandler.sendEmptyMessage(5374771);
                            }
                        });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 拼装请求参数
     */
    private MileageRo setRequestParm(int mIndexPagerNum) {
        MileageRo mileagePhotoRo = new MileageRo();
        mileagePhotoRo.setParmKey("getClassPhotoList");
        mileagePhotoRo.setPage(mIndexPagerNum);
        // Page size of 20 matches the footer rule in the handler, which hides the footer when
        // fewer than 20 items are loaded.
        mileagePhotoRo.setPageSize(20);
        // Types 2 and 3 send their type and the milestone's album id; type 1 and any other value
        // send only the key, page and page size.
        if (milestoneType.equals("2")) {
            mileagePhotoRo.setMileage_type("2");
            mileagePhotoRo.setAlbum_id(milestoneInfo.getAlbum_id());
        } else if(milestoneType.equals("1")){  // type 1 sends no mileage type or album id
        }else if(milestoneType.equals("3")){
            mileagePhotoRo.setMileage_type("3");
            mileagePhotoRo.setAlbum_id(milestoneInfo.getAlbum_id());
        }
        return mileagePhotoRo;
    }

    /**
     * Created without a Looper argument, so messages run on the thread that built the popup; every
     * branch ends by closing a running refresh.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 626074:
                    List<MilestonePhotoinfo> singleMilestoneInfos = (ArrayList<MilestonePhotoinfo>) msg.obj;
                    if (photoList == null) {
                        photoList = new ArrayList<MilestonePhotoinfo>();
                    }
                    // A refresh in progress means page one was requested, so the old items are
                    // dropped before the new ones are appended.
                    if (mPtrFrame.isRefreshing()) {
                        photoList.clear();
                    }
                    photoList.addAll(singleMilestoneInfos);
                    // The adapter is created once and holds photoList itself, so later pages only
                    // need addAll followed by notifyDataSetChanged.
                    if (imageOrVideoAdapter == null) {
                        imageOrVideoAdapter = new ImageOrVideoAdapter(context, photoList);
                        imageOrVideoAdapter.setIsEdit(true);
                        // Four thumbnails per row with 8 px trimmed from each; a 1080 px wide
                        // screen gives 1080 / 4 - 8 = 262 px.
                        imageOrVideoAdapter.setmThumWidth(UIUtil.getScreenWidth(context) / 4 - 8);
                        imageOrVideoAdapter.setmThumHeight(UIUtil.getScreenWidth(context) / 4 - 8);
                        imageOrVideoAdapter.setFoundflag(true);
                        imageOrVideoAdapter.setSelecImageListener(new ImageOrVideoAdapter.SelecImageListener() {

                            @Override
                            public void onSelect(MilestonePhotoinfo milestonePhotoinfo, Boolean isCheck, CheckBox cb) {
                                // A photo whose use_student_ids already contains the current baby
                                // id is rejected and unchecked, whatever the other rules say.
                                if (!TextUtils.isEmpty(milestonePhotoinfo.getUse_student_ids()) && milestonePhotoinfo.getUse_student_ids().contains(UserUtil.getmUser().getBaby_id())) {
                                    cb.setChecked(false);
                                    Toast.makeText(context, "该照片已同步...", Toast.LENGTH_LONG).show();
                                } else {
                                    if (checkPhotoinfos == null) {
                                        checkPhotoinfos = new ArrayList<MilestonePhotoinfo>();
                                    }
                                    if (isCheck) {
                                        // Paths containing ".mp4" are treated as videos; a video
                                        // can only be chosen when nothing else is selected yet.
                                        if (milestonePhotoinfo.getPath().contains(".mp4")) {
                                            if (checkPhotoinfos.size() > 0) {
                                                cb.setChecked(false);
                                                Toast.makeText(context, "视频和照片不能同时同步,且只能同步一个视频", Toast.LENGTH_LONG).show();
                                                return;
                                            }
                                        } else {
                                            if (checkPhotoinfos.size() > 0) {
                                                // The first selected item decides the mode: if it is
                                                // a video, no photo may join it.
                                                if (checkPhotoinfos.get(0).getPath().contains(".mp4")) {
                                                    cb.setChecked(false);
                                                    Toast.makeText(context, "视频和照片不能同时同步,且只能同步一个视频", Toast.LENGTH_LONG).show();
                                                    return;
                                                } else {
                                                    if (milestonePhotoinfo.getPath().contains(".mp4")) {
                                                        cb.setChecked(false);
                                                        Toast.makeText(context, "只能同步一个视频", Toast.LENGTH_LONG).show();
                                                        return;
                                                    }
                                                }
                                            }
                                        }
                                        // Caps the selection at 9; the tenth check is undone and a
                                        // toast explains the limit.
                                        if (checkPhotoinfos.size() != 9) {
                                            milestonePhotoinfo.setCheck(true);
                                            checkPhotoinfos.add(milestonePhotoinfo);
                                        } else {
                                            cb.setChecked(false);
                                            Toast.makeText(context, "最多勾选9张", Toast.LENGTH_LONG).show();
                                        }

                                    } else {
                                        milestonePhotoinfo.setCheck(false);
                                        // Unchecking clears the item's flag and removes it by
                                        // equality from the selection.
                                        checkPhotoinfos.remove(milestonePhotoinfo);
                                    }
                                }
                            }
                        });
                        m_grdView.setAdapter(imageOrVideoAdapter);
                    } else {
                        imageOrVideoAdapter.notifyDataSetChanged();
                    }
                    // Counts all loaded items, not just this page, so after one full page the
                    // footer stays visible.
                    if (photoList.size() < 20) {
                        footerView.setVisibility(View.GONE);
                    } else {
                        footerView.setVisibility(View.VISIBLE);
                    }
                    break;
                case 626:
                    // The empty text appears only when no items were ever loaded; an empty later
                    // page leaves the grid as it is.
                    if (photoList == null || photoList.size() == 0) {
                        m_empty_dec.setVisibility(View.VISIBLE);
                        footerView.setVisibility(View.GONE);
                    }
                    break;
                case 626008:
                    Toast.makeText(context, (String) msg.obj, Toast.LENGTH_LONG).show();
                    break;
                case 5374771:
                    isLoadingPage = false;
                    break;
            }
            if (mPtrFrame.isRefreshing()) {
                mPtrFrame.refreshComplete();
            }
        }
    };

    /**
     * 初始化刷新界面
     */
    private void initPullView() {
        final MaterialHeader rentalsSunHeaderView = new MaterialHeader(context);
        rentalsSunHeaderView.setPadding(0, OtherUtil.dip2px(context, 15), 0, OtherUtil.dip2px(context, 15));
        rentalsSunHeaderView.setLayoutParams(new PtrFrameLayout.LayoutParams(-1, -2));
        // The header stays at least 1000 ms while loading and takes 1500 ms to close.
        mPtrFrame.setLoadingMinTime(1000);
        mPtrFrame.setDurationToCloseHeader(1500);
        mPtrFrame.setHeaderView(rentalsSunHeaderView);
        mPtrFrame.addPtrUIHandler(rentalsSunHeaderView);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A refresh always asks for page one; the handler clears the old list because the
                // frame is still refreshing when the reply arrives.
                requestMineTheme(1);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pulling down starts a refresh only when the grid is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, m_grdView, header);
            }
        });
        // The 100 ms delay lets the popup lay out before autoRefresh starts, and that refresh
        // triggers the first page request through onRefreshBegin.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPtrFrame.autoRefresh();
            }
        }, 100);
    }

    /**
     * gridview中的每一项的监听事件
     */
    public class MyItemOnClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            MilestonePhotoinfo photoInfo = photoList.get(position);
            // Toggles the row's checkbox directly and mirrors the new state into the selection and
            // the item's flag; an item is added only if it is not already present.
            final CheckBox checkBox = (CheckBox) view.findViewById(R.id.check_img_choose);
            if (checkPhotoinfos == null) {
                checkPhotoinfos = new ArrayList<MilestonePhotoinfo>();
            }
            checkBox.setChecked(!checkBox.isChecked());
            if (!checkBox.isChecked()) {
                checkPhotoinfos.remove(photoInfo);
            } else if (!checkPhotoinfos.contains(photoInfo)) {
                checkPhotoinfos.add(photoInfo);
            }
            photoInfo.setCheck(checkBox.isChecked());

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.selector_ok:  //立即上传
                // With nothing selected only a toast is shown; otherwise the selection goes to the
                // upload screen.
                if (checkPhotoinfos == null || checkPhotoinfos.size() == 0) {
                    Toast.makeText(context, context.getResources().getString(R.string.milestone_class_empty_content), Toast.LENGTH_LONG).show();
                } else {
                    Intent intent = new Intent(context, FoundUploadActivity.class);
                    // The list is passed under the key "0" with request code 24, so the receiving
                    // and result code must use those values; context has to be an Activity for
                    // this cast.
                    intent.putExtra("" + 0, (Serializable) checkPhotoinfos);
                    ((Activity) context).startActivityForResult(intent, 24);
                }
                break;
        }
    }


    @Override
    public void dismiss() {
        // Clears every loaded item's check flag and empties the selection, so items still held in
        // photoList show as unchecked if shown again.
        if (photoList != null) {
            for (MilestonePhotoinfo milestonePhotoinfo : photoList) {
                if (milestonePhotoinfo.getCheck()) {
                    milestonePhotoinfo.setCheck(false);
                }
            }
        }
        if (checkPhotoinfos != null) {
            checkPhotoinfos.clear();
        }
        super.dismiss();
    }
}
