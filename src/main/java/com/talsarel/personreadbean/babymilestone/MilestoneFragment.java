/*
 * Shows a paged list of baby milestones for one milestone type in a pull-to-refresh ListView,
 * loading pages from a remote endpoint and caching them per type string. Checking a radio button
 * sets selectType and then either replays that type's cached list through mHandler or starts a
 * pull refresh, whose handler requests page 1. Scrolling onto the footer requests the next page
 * while the stored current page is below the stored page count. Network callbacks parse the JSON,
 * update the per-type caches and send messages to mHandler, which appends pages to milestoneList,
 * refreshes the adapter, toggles the empty view and footer, and closes the refresh header. Edit
 * and delete work by list position, so milestoneList and the cached list for the type must stay
 * aligned index for index.
 */
package com.talsarel.personreadbean.babymilestone;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.talsarel.personreadbean.BaseFragment;
import com.talsarel.personreadbean.R;
import com.talsarel.personreadbean.babymilestone.adapter.MiletonesHomeAdapter;
import com.talsarel.personreadbean.babymilestone.bean.MilestoneInfo;
import com.talsarel.personreadbean.common.DelandAlterListener;
import com.talsarel.personreadbean.common.helper.HttpUtils;
import com.talsarel.personreadbean.common.ro.MileageRo;
import com.talsarel.personreadbean.common.util.Md5Util;
import com.talsarel.personreadbean.common.util.NetworkHelper;
import com.talsarel.personreadbean.common.util.OtherUtil;
import com.talsarel.personreadbean.common.util.ProgressDialogUtil;
import com.talsarel.personreadbean.common.view.Customalterwindow;
import com.talsarel.personreadbean.common.view.materialHeader.MaterialHeader;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * The lint check for fragments is suppressed because the only constructor takes an argument, the
 * initial type.
 */
@SuppressLint("ValidFragment")
public class MilestoneFragment extends BaseFragment {
    private static final String TAG = MilestoneFragment.class.getSimpleName().toString();
    private BabyMilestoneHomeActivity mActivity;
    private MiletonesHomeAdapter miletonesHomeAdapter;
    /**
     * The current page index below is reset to 1 and incremented on each successful response, but
     * load-more takes its page number from mPagerCurreNumHashMap, not from this field.
     */
    private int mCurIndex = -1;
    private int mPageIndex = 1;
    private int lastItem;
    /**
     * Holds the first visible position at the last load-more trigger; -1 means none yet, so the
     * first time the bottom is reached a request always fires.
     */
    private int lastSavedFirstVisibleItem = -1;//滑倒底部的第一个可见的
    private View footerView;
    /**
     * Backs the adapter. It is a list separate from the cached lists in mDataKeyHashMap, so edits
     * and deletes must touch both.
     */
    private ArrayList<MilestoneInfo> milestoneList = new ArrayList<MilestoneInfo>();
    private String selectType = "0"; // 全部里程碑

    /**
     * Cache of every loaded item per type key ("0" to "3"), built lazily on the first non-empty
     * page and used to redraw a type without a request when its radio button is checked again.
     */
    private HashMap<String, ArrayList<MilestoneInfo>> mDataKeyHashMap;
    /**
     * Per type, the "pageCount" string from the last response, parsed at scroll time to decide
     * whether more pages exist.
     */
    private HashMap<String, String> mPagerCountNumHashMap;
    /**
     * Per type, the "curPage" string from the last response. The next load-more requests this
     * value plus one.
     */
    private HashMap<String, String> mPagerCurreNumHashMap;
    @ViewInject(R.id.radioGroup)
    private RadioGroup m_radioGroup;
    @ViewInject(R.id.radioMilestoneAll)
    private RadioButton m_radioMilestoneAll;
    @ViewInject(R.id.radioMilestoneParent)
    private RadioButton m_radioMilestoneParent;
    @ViewInject(R.id.radioMilestoneRecommend)
    private RadioButton m_radioMilestoneRecommend;
    @ViewInject(R.id.radioMilestoneClass)
    private RadioButton m_radioMilestoneClass;
    @ViewInject(R.id.pullList)
    private PtrFrameLayout mPtrFrame;
    @ViewInject(R.id.listview)
    private ListView m_listview;
    @ViewInject(R.id.empty)
    private LinearLayout emptyLinearLayout;
    private View m_empty;

    /**
     * Set once the view is inflated and injected, so lazyLoad cannot touch views before they
     * exist.
     */
    private boolean isPrepared;

    /**
     * Set on the first "0000" response; after that lazyLoad returns early and the list is not
     * reloaded automatically.
     */
    private boolean  mHasLoadedOnce;


    /**
     * The type given here decides which radio button lazyLoad checks first, and so which list is
     * loaded first.
     */
    public MilestoneFragment(String type) {
        selectType = type;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_milestines, container, false);
        mActivity = (BabyMilestoneHomeActivity) getActivity();
        // Fills the @ViewInject fields from the inflated view; initVar and lazyLoad rely on them
        // being non-null.
        ViewUtils.inject(this, v);
        initVar();
        // The order matters: isPrepared must be true before lazyLoad, or lazyLoad returns without
        // doing anything.
        isPrepared = true;
        lazyLoad();
        return v;
    }

    private void initVar() {
        // The footer is inflated with no parent and added to the list in setFooterView before any
        // adapter is set.
        footerView = LayoutInflater.from(mActivity).inflate(R.layout.listview_footer_view, null);
        setFooterView();
        setOnCheckLisener();
    }

    private void setOnCheckLisener() {
        // Every check change resets paging and the visible list, then shows data for the new type
        // from the cache or from the network.
        m_radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps each button to its type string: "0" for all, "1" and "3" and "2" as listed
                // below. Any unknown id falls back to "0".
                switch (checkedId) {
                    case R.id.radioMilestoneAll:
                        selectType = "0";
                        break;
                    case R.id.radioMilestoneParent:
                        selectType = "1";
                        break;
                    case R.id.radioMilestoneRecommend:
                        selectType = "3";
                        break;
                    case R.id.radioMilestoneClass:
                        selectType = "2";
                        break;
                    default:
                        selectType = "0";
                        break;
                }
                // Resetting lastSavedFirstVisibleItem lets the bottom-of-list check trigger again
                // for the new type.
                mPageIndex = 1;
                lastSavedFirstVisibleItem = -1;
                // The visible list is emptied first, so the cached list sent below rebuilds it
                // from scratch rather than being appended to the old type's items.
                milestoneList.clear();
                // The adapter is created lazily with the edit listener that opens the edit and
                // delete popup.
                if (miletonesHomeAdapter == null) {
                    miletonesHomeAdapter = new MiletonesHomeAdapter(mActivity, milestoneList);
                    miletonesHomeAdapter.setOnEditMiletoneInfoListener(new MiletonesHomeAdapter.OnEditMiletoneInfoListener() {
                        @Override
                        public void onClicK(int position) {
                            CustomAlter(position);
                        }
                    });
                    m_listview.setAdapter(miletonesHomeAdapter);
                } else {
                    miletonesHomeAdapter.notifyDataSetChanged();
                }
                if (mDataKeyHashMap != null) { // 如果存在缓存数据,直接显示,不存在则刷新列表
                    if (mDataKeyHashMap.get(selectType) != null) {
                        if (mDataKeyHashMap.get(selectType).size() > 0) {
                            // The cached list is sent with arg1 0; because milestoneList was just
                            // cleared, the handler's addAll fills it with exactly the cached
                            // items.
                            mHandler.sendMessage(mHandler.obtainMessage(626074, mDataKeyHashMap.get(selectType)));
                        } else {
                            // A type that was cached with no items goes straight to the empty
                            // view, without a request.
                            mHandler.sendEmptyMessage(111113);
                        }
                    } else {
                        // No cache exists for this type yet, so a pull refresh is started; its
                        // onRefreshBegin requests page 1.
                        mPtrFrame.autoRefresh();
                    }
                } else {
                    mPtrFrame.autoRefresh();
                }
            }
        });
    }

    /**
     * ListView 加载更多
     */
    private void setFooterView() {
        // The footer counts as a list row, so totalItemCount in onScroll includes it.
        m_listview.addFooterView(footerView);
        m_listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Index of the last visible row, used only for the log line below.
                lastItem = firstVisibleItem + visibleItemCount - 1; //当前最后一个显示的
                // The bottom is reached when the visible rows end at the total. Example: first 15,
                // visible 6, total 21 (20 items plus footer) gives 15 + 6 = 21, so the check
                // passes.
                if (visibleItemCount > 0 &&
                        (firstVisibleItem + visibleItemCount == totalItemCount)) { //当划到最后一个的时候
                    Log.d(TAG, "滑倒最后");
                    // onScroll fires repeatedly while the list sits at the bottom. Comparing with
                    // the saved first position allows one request per distinct bottom position.
                    if (firstVisibleItem != lastSavedFirstVisibleItem) {// 防止滑动到底部,短时间调用多次接口
                        lastSavedFirstVisibleItem = firstVisibleItem;
                        try {
                            // Until a page of this type has loaded, the maps are null or lack the
                            // key. The parse then throws and the empty catch leaves the footer as
                            // it is.
                            int Count = Integer.parseInt(mPagerCountNumHashMap.get(selectType));
                            int currenNum = Integer.parseInt(mPagerCurreNumHashMap.get(selectType));
                            // Example: curPage "1" and pageCount "3" give 1 < 3, so the footer is
                            // shown and page 2 is requested. At curPage "3" the footer is hidden
                            // and nothing is requested.
                            if (currenNum < Count) {
                                footerView.setVisibility(View.VISIBLE);
                                requestVolleyMileageList(++currenNum, selectType, true);
                            } else {
                                footerView.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                        }
                    }
                }
                Log.i(TAG, lastItem + "");
            }
        });
    }

    /**
     * 请求里程碑列表
     */
    private void requestVolleyMileageList(final int pageIndex, final String type, final Boolean isRefensh) {
        try {
            if (NetworkHelper.isNetworkAvailable(mActivity)) {
                // The progress dialog appears only for non-refresh loads; both calls in this class
                // pass true.
                if (!isRefensh) {
                    ProgressDialogUtil.startProgressBar(mActivity, "获取数据中...");
                }
                MileageRo mileagePhotoRo = new MileageRo();
                mileagePhotoRo.setParmKey("getMileageList");//设置参数类型
                mileagePhotoRo.setMileage_type(type);//里程碑类型
                mileagePhotoRo.setPage(pageIndex);
                // A page holds up to 20 items. The handler treats a shorter page as the last one
                // and hides the footer.
                mileagePhotoRo.setPageSize(20);
                String requestMileageMsg = Md5Util.organizeMileageMsg(mileagePhotoRo);
                HttpUtils.loadJsonStringPost(mActivity, "http://api.example/mycen/interface3.0/photo", requestMileageMsg, "getMileageList", new HttpUtils.OnHttpListener() {

                    @Override
                    public <T> void onResponseJson(final T response) {
                        // The response work is posted to mHandler so that the parsing and the view
                        // and list changes run on the handler's thread.
                        mHandler.post(new Runnable() {
                            public void run() {
                                if (response != null) {
                                    JSONObject jsonObject = JSONObject.fromObject(response.toString());
                                    String ret_code = jsonObject.getString("ret_code");
                                    // Only "0000" counts as success; any other code shows the
                                    // server's ret_msg through message 626008.
                                    if ("0000".equals(ret_code)) {
                                        mHasLoadedOnce = true;
                                        JSONObject jsonObjectDetail = jsonObject.optJSONObject("ret_data");
                                        if (jsonObjectDetail != null) {
                                            String curPage = jsonObjectDetail.optString("curPage");
                                            String countPage = jsonObjectDetail.optString("pageCount");
                                            //这里做一个缓存,加载数据,key不同不同
                                            if (mPagerCountNumHashMap == null) {
                                                mPagerCountNumHashMap = new HashMap<String, String>();
                                            }
                                            // Page numbers are stored as the raw strings from the
                                            // response and parsed only when the list is scrolled.
                                            mPagerCountNumHashMap.put(type, countPage);

                                            if (mPagerCurreNumHashMap == null) {
                                                mPagerCurreNumHashMap = new HashMap<String, String>();
                                            }
                                            mPagerCurreNumHashMap.put(type, curPage);
                                            mPageIndex++;
                                            if (jsonObjectDetail.get("list") != null) {
                                                JSONArray myArrays = jsonObjectDetail.getJSONArray("list");
                                                List<MilestoneInfo> list = new ArrayList<MilestoneInfo>();

                                                if (myArrays != null && myArrays.size() > 0) {
                                                    for (int i1 = 0; i1 < myArrays.size(); i1++) {
                                                        System.out.println("长度:" + myArrays.size());
                                                        // Each element is converted to a string and
                                                        // deserialized separately into MilestoneInfo; null
                                                        // elements are skipped.
                                                        Gson gson = new Gson();
                                                        if (myArrays.get(i1) != null) {
                                                            MilestoneInfo milestoneInfo = gson.fromJson(myArrays.get(i1).toString(), MilestoneInfo.class);
                                                            if (milestoneInfo.getPhoto() != null && milestoneInfo.getPhoto().size() > 0) {
                                                                // Each photo gets its parent milestone's album id
                                                                // copied in, so a photo carries the album id on its
                                                                // own.
                                                                for (int z1 = 0; z1 < milestoneInfo.getPhoto().size(); z1++) {
                                                                    milestoneInfo.getPhoto().get(z1).setAlbum_id(milestoneInfo.getAlbum_id());
                                                                }
                                                            }
                                                            list.add(milestoneInfo);
                                                        }
                                                    }
                                                    if (mDataKeyHashMap == null) {
                                                        mDataKeyHashMap = new HashMap<String, ArrayList<MilestoneInfo>>();
                                                    }
                                                    // Fetches or creates this type's cached list, so new
                                                    // items are appended to what was already loaded.
                                                    ArrayList<MilestoneInfo> hashList = mDataKeyHashMap.get(type);
                                                    if (hashList == null) {
                                                        hashList = new ArrayList<MilestoneInfo>();
                                                        mDataKeyHashMap.put(type, hashList);
                                                    }

                                                    int isRensh = 0;
                                                    // A refreshing pull header means this is a page-1
                                                    // reload. The cached list is cleared so that, for
                                                    // example, 60 cached items from three pages become
                                                    // just the 20 new ones, and arg1 is set to 1 so the
                                                    // handler also clears the visible list.
                                                    if (mPtrFrame.isRefreshing()) {
                                                        mDataKeyHashMap.get(type).clear();
                                                        isRensh = 1;
                                                    }

                                                    hashList.addAll(list);
                                                    mDataKeyHashMap.put(type, hashList);
                                                    // On a refresh arg1 is 1 and the handler replaces
                                                    // the list; on load-more it is 0 and the handler
                                                    // appends.
                                                    Message msg = mHandler.obtainMessage(626074, isRensh, isRensh, list);

                                                    // A reply for a type the user has since left is only
                                                    // cached; it appears when that type's button is
                                                    // checked again.
                                                    if (type.equals(selectType)) {
                                                        mHandler.sendMessage(msg);
                                                    }
                                                } else {
                                                    // An empty or missing page array leaves the cache
                                                    // untouched and asks the handler for the empty view.
                                                    mHandler.sendEmptyMessage(111113);
                                                }
                                            }
                                        }
                                    } else {
                                        String retMsg = jsonObject.getString("ret_msg");
                                        Message msg = mHandler.obtainMessage(626008, retMsg);
                                        mHandler.sendMessage(msg);
                                    }
                                } else {
                                    Message msg = mHandler.obtainMessage(626001);
                                    mHandler.sendMessage(msg);
                                }
                                // Sent after every response outcome so that any progress dialog is
                                // closed.
                                mHandler.sendEmptyMessage(5374771);
                            }
                        });
                    }

                    @Override
                    public void onHttpFail(VolleyError error) {
                        // A failed request only closes the dialog and shows a toast; the caches
                        // and the visible list stay as they were.
                        mHandler.sendEmptyMessage(5374771);
                        Toast.makeText(mActivity, getResources().getString(R.string.net_error), Toast.LENGTH_LONG).show();
                    }
                });
            } else {
                // Without a network no request is made, and the same dialog close and toast are
                // used.
                mHandler.sendEmptyMessage(5374771);
                Toast.makeText(mActivity, getResources().getString(R.string.net_error), Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Handles the messages sent from the callbacks and the check listener; after any message it
     * closes the pull header if it is still refreshing.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case 626074:
                        int isResh = msg.arg1;
                        // Any delivered page hides the empty view, even when the page itself is
                        // empty.
                        if (emptyLinearLayout.isShown()) {
                            emptyLinearLayout.setVisibility(View.GONE);
                        }
                        List<MilestoneInfo> list = (List<MilestoneInfo>) msg.obj;
                        if (list != null && list.size() > 0) {
                            // arg1 is 1 only for pull-refresh pages, where the visible list is
                            // replaced instead of extended.
                            if (isResh == 1) {
                                milestoneList.clear();
                            }
                            milestoneList.addAll(list);
                        }
                        if (miletonesHomeAdapter == null) {
                            miletonesHomeAdapter = new MiletonesHomeAdapter(mActivity, milestoneList);
                            miletonesHomeAdapter.setOnEditMiletoneInfoListener(new MiletonesHomeAdapter.OnEditMiletoneInfoListener() {
                                @Override
                                public void onClicK(int position) {
                                    CustomAlter(position);
                                }
                            });
                            m_listview.setAdapter(miletonesHomeAdapter);
                        } else {
                            miletonesHomeAdapter.notifyDataSetChanged();
                        }
                        // A page shorter than the 20-item page size is treated as the last, so the
                        // footer is hidden.
                        if (list.size() < 20) {
                            footerView.setVisibility(View.GONE);
                        }
                        break;
                    case 5374771:
                        ProgressDialogUtil.stopProgressBar();
                        break;
                    case 3001:
                        ProgressDialogUtil.startProgressBar(mActivity, "加载中...");
                        break;
                    case 626008:
                        String retMsg = (String) msg.obj;
                        ProgressDialogUtil.stopProgressBar();
                        Toast.makeText(mActivity, retMsg, Toast.LENGTH_SHORT).show();
                        break;
                    case 111113:
                        // The empty view is shown only if nothing is listed; the empty layout is
                        // inflated and added once, then reused on later calls.
                        if (milestoneList.size() == 0) {
                            emptyLinearLayout.setVisibility(View.VISIBLE);
                            if (m_empty == null) {
                                m_empty = LayoutInflater.from(mActivity).inflate(R.layout.empty_view_miletones, null);
                                emptyLinearLayout.setVisibility(View.VISIBLE);
                                emptyLinearLayout.addView(m_empty);
                            }
                            ((TextView) m_empty.findViewById(R.id.tv_empty))
                                    .setText("暂无创建里程\n赶快去创建吧!");
                        }
                        footerView.setVisibility(View.GONE);
                        break;

                }
                // This is where the pull header closes after success, server error or an empty
                // result.
                if (mPtrFrame.isRefreshing()) {
                    mPtrFrame.refreshComplete();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    /**
     * Opens a bottom popup for the item at position, offering delete (a server request) or edit
     * (AddMilestoneAcitvity started with request code 1).
     */
    private void CustomAlter(final int position) {
        try {
            Customalterwindow mCustomalterwindow = new Customalterwindow(mActivity, new DelandAlterListener() {
                public void DelAct() {//删除
                    // selectType is read when delete is pressed, so the removal applies to the
                    // cache of the type currently shown.
                    requestVolleyDelMileage(position, selectType);
                }

                public void AlterAct() {//修改
                    Intent mIntent = new Intent(mActivity, AddMilestoneAcitvity.class);
                    mIntent.putExtra("position", position);
                    // The cast selects the Serializable putExtra overload so that the item itself
                    // is sent to the edit screen.
                    mIntent.putExtra("milestoneList.position", (Serializable) milestoneList.get(position));
                    startActivityForResult(mIntent, 1);
                }
            });
            // The popup is anchored to the bottom of the host activity's R.id.LinearLayout view.
            mCustomalterwindow.showAtLocation((View) mActivity.findViewById(R.id.LinearLayout), Gravity.BOTTOM, 0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 根据上面发送过去的请求码来区分
        if (resultCode == 2 && requestCode == 1) {
            // Only result code 2 for request code 1 is handled. The returned item replaces the one
            // at the returned position in both the visible list and the current type's cache.
            if (data != null) {
                int postion = data.getExtras().getInt("position");
                MilestoneInfo milestoneInfo = (MilestoneInfo) data.getSerializableExtra("MILESTONES_INFO_EDIT");
                if (milestoneInfo != null) {
                    milestoneList.set(postion, milestoneInfo);
                    if (mDataKeyHashMap != null && mDataKeyHashMap.get(selectType) != null) {
                        mDataKeyHashMap.get(selectType).set(postion, milestoneInfo);
                    }
                    miletonesHomeAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * The album and batch ids are read from milestoneList at position. On "0000" the item is
     * removed at that same index from milestoneList and from the cache for type, with no reload.
     */
    protected void requestVolleyDelMileage(final int position, final String type) {
        try {
            if (NetworkHelper.isNetworkAvailable(mActivity)) {
                // Without a network nothing is sent and no dialog or toast is shown.
                ProgressDialogUtil.startProgressBar(mActivity, "删除数据中...");
                MileageRo mileageRo = new MileageRo();
                mileageRo.setParmKey("deleteAlbum");//设置请求参数类型
                mileageRo.setAlbum_id(milestoneList.get(position).getAlbum_id());
                mileageRo.setBatch_id(milestoneList.get(position).getBatch_id());
                String requestDelMileageMsg = Md5Util.organizeDelMileageMsg(mileageRo);
                HttpUtils.loadJsonStringPost(mActivity, "http://api.example/mycen/interface3.0/photo", requestDelMileageMsg, "deleteAlbum", new HttpUtils.OnHttpListener() {
                    @Override
                    public <T> void onResponseJson(T response) {
                        if (response != null) {
                            JSONObject jsonObject = JSONObject.fromObject(response.toString());
                            String ret_code = jsonObject.getString("ret_code");
                            if ("0000".equals(ret_code)) {//临时删除当前界面的 不重新请求
                                milestoneList.remove(position);
                                if (mDataKeyHashMap != null) {
                                    if (mDataKeyHashMap.get(type) != null) {
                                        mDataKeyHashMap.get(type).remove(position);
                                    }
                                }
                                miletonesHomeAdapter.notifyDataSetChanged();
                            } else {
                                String retMsg = jsonObject.getString("ret_msg");
                                Message msg = mHandler.obtainMessage(626008, retMsg);
                                mHandler.sendMessage(msg);
                            }
                        } else {
                            Message msg = mHandler.obtainMessage(626001);
                            mHandler.sendMessage(msg);
                        }
                        // Closes the delete progress dialog after any response outcome.
                        mHandler.sendEmptyMessage(5374771);
                    }

                    @Override
                    public void onHttpFail(VolleyError error) {
                        Toast.makeText(mActivity, getResources().getString(R.string.net_error), Toast.LENGTH_LONG).show();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A pull refresh reloads page 1 of the current type through onRefreshBegin.
     */
    public void updateData() {
        mPtrFrame.autoRefresh();
    }

    /**
     * Inserts a newly created milestone at the top. The visible list changes only when type "0" or
     * "1" is shown, but cached lists "0" and "1" get it whenever they exist.
     */
    public void creatOkNotificationData(MilestoneInfo milestoneInfo) {
        if (selectType.equals("0") || selectType.equals("1")) {
            emptyLinearLayout.setVisibility(View.GONE);
            if (milestoneInfo != null) {
                milestoneList.add(0, milestoneInfo);
                if (miletonesHomeAdapter == null) {
                    miletonesHomeAdapter = new MiletonesHomeAdapter(mActivity, milestoneList);
                    m_listview.setAdapter(miletonesHomeAdapter);
                } else {
                    miletonesHomeAdapter.notifyDataSetChanged();
                }
            }
        }
        // The cache lists are separate from milestoneList, so they are updated here even when the
        // same item was just added to the visible list.
        if (mDataKeyHashMap != null) {
            if (mDataKeyHashMap.get("0") != null) {
                ArrayList<MilestoneInfo> list = mDataKeyHashMap.get("0");
                list.add(0, milestoneInfo);
                mDataKeyHashMap.put("0", list);
            }
        }
        if (mDataKeyHashMap != null) {
            if (mDataKeyHashMap.get("1") != null) {
                ArrayList<MilestoneInfo> list = mDataKeyHashMap.get("1");
                list.add(0, milestoneInfo);
                mDataKeyHashMap.put("1", list);
            }
        }


    }

    @Override
    protected void lazyLoad() {
        // Runs only once the view is ready, isVisible is set and no page has loaded successfully,
        // so repeat visits do not reload.
        if (!isPrepared || !isVisible || mHasLoadedOnce) {
            return;
        }
        initPullView();
        // Checking a button fires the check listener, which sets selectType and then uses the
        // cache or starts the first refresh.
        if (selectType.equals("2")) {
            m_radioMilestoneClass.setChecked(true);
        } else {
            m_radioMilestoneAll.setChecked(true);
        }

    }

    private void initPullView() {
        MaterialHeader rentalsSunHeaderView = new MaterialHeader(mActivity);
        // The header gets 15dp of top and bottom padding, converted to pixels; the layout params
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT.
        rentalsSunHeaderView.setPadding(0, OtherUtil.dip2px(mActivity, 15), 0, OtherUtil.dip2px(mActivity, 15));
        rentalsSunHeaderView.setLayoutParams(new PtrFrameLayout.LayoutParams(-1, -2));
        // The header stays at least 1000 ms while loading and takes 1500 ms to close.
        mPtrFrame.setLoadingMinTime(1000);
        mPtrFrame.setDurationToCloseHeader(1500);
        mPtrFrame.setHeaderView(rentalsSunHeaderView);
        // The header is registered as a UI handler so that it animates with the pull state.
        mPtrFrame.addPtrUIHandler(rentalsSunHeaderView);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A pull always restarts at page 1 and re-arms the bottom-of-list trigger. Whether
                // the response clears the cache depends on isRefreshing at the time it arrives.
                mPageIndex = 1;
                lastSavedFirstVisibleItem = -1;
                requestVolleyMileageList(1, selectType, true);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull is allowed only when the ListView is already scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, m_listview, header);
            }
        });
    }
}
