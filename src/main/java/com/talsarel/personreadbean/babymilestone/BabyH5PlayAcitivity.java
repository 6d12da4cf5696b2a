/*
 * Shows a pull-to-refresh list of H5 entries in two categories, "term" and "album", picked with a
 * radio group, and opens the tapped entry's URL in an external viewer. Each category's list is
 * fetched with a signed POST through requestH5List. The result is cached in typeHashedMap under
 * its category key. The shared type field decides which cached list the single PlayH5Adapter
 * shows. Switching tabs reuses the cache when it can and otherwise triggers a pull refresh, whose
 * onRefreshBegin requests the current type again.
 */
package com.talsarel.personreadbean.babymilestone;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.android.volley.VolleyError;
import com.talsarel.personreadbean.BaseActivity;
import com.talsarel.personreadbean.R;
import com.talsarel.personreadbean.babymilestone.adapter.PlayH5Adapter;
import com.talsarel.personreadbean.babymilestone.bean.PlayH5Bean;
import com.talsarel.personreadbean.common.helper.HttpUtils;
import com.talsarel.personreadbean.common.util.Md5Util;
import com.talsarel.personreadbean.common.util.OtherUtil;
import com.talsarel.personreadbean.common.view.materialHeader.MaterialHeader;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import java.util.HashMap;

public class BabyH5PlayAcitivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.radioButton)
    private RadioGroup m_radioGroup;
    @ViewInject(R.id.term_bt)
    private RadioButton m_term_bt;
    @ViewInject(R.id.theme_bt)
    private RadioButton m_theme_bt;
    @ViewInject(R.id.back_bt)
    private ImageButton m_back_bt;
    @ViewInject(R.id.h5_list)
    private ListView m_h5_list;
    @ViewInject(R.id.pullList)
    private PtrFrameLayout m_pullList;
    @ViewInject(R.id.h5_head)
    private RelativeLayout m_h5_head;
    @ViewInject(R.id.pullList)
    private PtrFrameLayout mPtrFrame;
    /**
     * Key of the category on screen, either "term" or "album"; both the click handler and the
     * refresh handler read it at the moment they run.
     */
    private String type = "term";
    private PlayH5Adapter playH5Adapter;
    /**
     * Lists already loaded, keyed by category; a category is absent until a non-empty reply for it
     * arrives.
     */
    private HashMap<String, ArrayList<PlayH5Bean>> typeHashedMap = new HashMap<String, ArrayList<PlayH5Bean>>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_baby_h5_play);
        ViewUtils.inject(this);
        initPullView();
        setOnCheckLisener();
        requestH5List(type);
        m_h5_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try{
                    // Entries whose have_pic is "0" ignore the tap; the others send their URL as
                    // an ACTION_VIEW intent to whatever app handles it. Any exception, such as no
                    // app for the URL or a missing cache entry, is printed and the tap is dropped.
                    if(!typeHashedMap.get(type).get(position).getHave_pic().equals("0")){
                        String url = typeHashedMap.get(type).get(position).getUrl();
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse(url);
                        intent.setData(content_url);
                        startActivity(intent);
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }

            }
        });
        m_back_bt.setOnClickListener(this);
    }

    private void setOnCheckLisener() {
        m_radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.term_bt:
                        type = "term";
                        break;
                    case R.id.theme_bt:
                        type = "album";
                        break;
                }
                // A cached list is shown at once; without one, autoRefresh shows the header and
                // goes through onRefreshBegin, which requests the newly selected type.
                List<PlayH5Bean> list = typeHashedMap.get(type);
                if(list != null){
                    if(playH5Adapter == null){
                        playH5Adapter = new PlayH5Adapter(BabyH5PlayAcitivity.this,list);
                        m_h5_list.setAdapter(playH5Adapter);
                    }else{
                        playH5Adapter.setData(list);
                        playH5Adapter.notifyDataSetChanged();
                    }
                }else{
                    mPtrFrame.autoRefresh();
                }
            }
        });

    }

    /**
     * The parameter shadows the type field, so the reply is filed under the category that was
     * requested, even if the user has switched tabs since.
     */
    private void requestH5List(final String type) {
        JSONObject req = Md5Util.organizeHead("getMyPhoto");
        // Added before doSign30, which builds the posted string from req.
        req.put("type",type);
        try {
            String reqMsg = Md5Util.doSign30(req);
            HttpUtils.loadJsonStringPost(BabyH5PlayAcitivity.this,"https://interface.example/mycen/interface3.0/photo", reqMsg, "getMyPhoto",new HttpUtils.OnHttpListener() {
                @Override
                public <T> void onResponseJson(T response) {
                    if (response != null) {
                        JSONObject jsonObject = JSONObject.fromObject(response.toString());
                        String ret_code = jsonObject.getString("ret_code");
                        // Only "0000" reads ret_data; any other code shows ret_msg as a toast when
                        // it is non-empty.
                        if ("0000".equals(ret_code)) {
                            JSONArray myArrays = jsonObject.getJSONArray("ret_data");
                            // A missing or empty ret_data leaves both the cache and the adapter
                            // unchanged, so the next tab switch to this category refreshes again.
                            if (myArrays != null && myArrays.size() != 0) {
                                ArrayList<PlayH5Bean> list = new ArrayList<>();
                                for(int i = 0;i < myArrays.size();i++){
                                    Gson gson = new Gson();
                                    PlayH5Bean playH5Bean = gson.fromJson(myArrays.getString(i),PlayH5Bean.class);
                                    list.add(playH5Bean);
                                }
                                typeHashedMap.put(type,list);
                                // The list is only displayed if its category is still the selected
                                // one; a late reply for the other tab just fills the cache.
                                if(type.equals(BabyH5PlayAcitivity.this.type)){
                                    if(playH5Adapter == null){
                                        playH5Adapter = new PlayH5Adapter(BabyH5PlayAcitivity.this,list);
                                        m_h5_list.setAdapter(playH5Adapter);
                                    }else{
                                        playH5Adapter.setData(list);
                                        playH5Adapter.notifyDataSetChanged();
                                    }
                                }

                            }
                        } else {
                            String ret_msg = jsonObject.getString("ret_msg");
                            if (!TextUtils.isEmpty(ret_msg)) {
                                showToast(ret_msg);
                            }
                        }
                    }
                    // The header is closed after every reply, including null and error codes, and
                    // onHttpFail does the same.
                    if (mPtrFrame.isRefreshing()) {
                        mPtrFrame.refreshComplete();
                    }
                }

                @Override
                public void onHttpFail(VolleyError error) {
                    if (mPtrFrame.isRefreshing()) {
                        mPtrFrame.refreshComplete();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initPullView() {
        MaterialHeader rentalsSunHeaderView =new MaterialHeader(this);
        rentalsSunHeaderView.setPadding(0, OtherUtil.dip2px(this,15f), 0,OtherUtil.dip2px(this,15f));
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height, with 15dp of padding above and
        // below.
        rentalsSunHeaderView.setLayoutParams(new PtrFrameLayout.LayoutParams(-1, -2));
        // The spinner stays at least 300 ms even for a fast reply, and the header takes 1500 ms to
        // close.
        mPtrFrame.setLoadingMinTime(300);
        mPtrFrame.setDurationToCloseHeader(1500);
        mPtrFrame.setHeaderView(rentalsSunHeaderView);
        // Registering the header as a UI handler lets it follow the pull and refresh states.
        mPtrFrame.addPtrUIHandler(rentalsSunHeaderView);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                requestH5List(type);
            }
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame,View content, View header) {
                // A pull starts a refresh only when the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame,m_h5_list, header);
            }
        });
        //自动刷新
        Handler delayHandler = new Handler();
        // The refresh is posted 100 ms later rather than called directly; its onRefreshBegin
        // requests the current type again, on top of the request already made in onCreate.
        delayHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPtrFrame.autoRefresh();
            }
        }, 100);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_bt:
                finish();
                break;
        }
    }
}
