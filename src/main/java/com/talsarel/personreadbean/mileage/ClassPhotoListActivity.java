/*
 * Android screen that loads the photo-list layout, wires its two buttons to this activity as click
 * listener, and right away requests the class photo list over HTTP. The request body is built from
 * a MileageRo carrying the request key and album id, then passed through
 * Md5Util.organizeClassPhotoMsg. The response callback parses the JSON reply. On success code
 * "0000" it hands the ret_data.data array to operateDataObj. On any other code it forwards ret_msg
 * through mHandler, which stops the progress dialog and shows the text as a toast on the UI
 * thread.
 */
package com.talsarel.personreadbean.mileage;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.talsarel.personreadbean.BaseActivity;
import com.talsarel.personreadbean.R;
import com.talsarel.personreadbean.common.helper.HttpUtils;
import com.talsarel.personreadbean.common.ro.MileageRo;
import com.talsarel.personreadbean.common.util.Md5Util;
import com.talsarel.personreadbean.common.util.NetworkHelper;
import com.talsarel.personreadbean.common.util.ProgressDialogUtil;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * 班级相册列表
 *
 */
public class ClassPhotoListActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Log tag used by the lifecycle log lines below.
	 */
	private static String TAG = ClassPhotoListActivity.class.getSimpleName();

	/*
	 * 页面控件设置
	 */
	private Button btn_photo_list;//网络相册 功能按钮
	private Button btn_mileage_list;//个人里程 功能按钮

	private int pageIndex = 1;

	/**
	 * 主线程跟子线程之间的通讯
	 */
	private Handler mHandler = new Handler() {
        // Dispatches on msg.what: 3001 shows the loading dialog, 626008 stops it and toasts the
        // text in msg.obj, and every other code is ignored; exceptions are printed rather than
        // thrown, so a bad message cannot crash the UI thread.
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case 3001:
                        ProgressDialogUtil.startProgressBar(ClassPhotoListActivity.this, "加载中...");
                        break;


                    /**接口返回的提示信息**/
                    case 626008:{
                        // msg.obj must be the String ret_msg placed there by the response
                        // callback; anything else throws ClassCastException, which the catch below
                        // absorbs.
                        String retMsg = (String) msg.obj;

                        ProgressDialogUtil.stopProgressBar();

                        Toast.makeText(ClassPhotoListActivity.this, retMsg, Toast.LENGTH_SHORT).show();

                    } break;

                    default:
                        break;
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_list);

        // Order matters: initView must run before bindView, because bindView dereferences the
        // buttons that initView looks up; the list request is issued only after the views exist.
        initVar();
        initView();
        bindView();

		requestVolleyClassPhotoList();
	}

	private void initVar() {

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		Log.v(TAG, "--- onConfigurationChanged ---");
		super.onConfigurationChanged(newConfig);
	}

	private void initView() {
        btn_photo_list = (Button) findViewById(R.id.btn_photo_list);
        btn_mileage_list = (Button) findViewById(R.id.btn_mileage_list);
    }

	private void bindView() {
        btn_photo_list.setOnClickListener(this);
        btn_mileage_list.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
			default:
				break;
		}
	}

	@Override
	protected void onDestroy() {
		Log.d(TAG, "--- onDestroy() ---");
		super.onDestroy();
	}


	/**
	 * 班级相册列表
	 */
	private void requestVolleyClassPhotoList(){
		try{
			// With no network the method returns without sending a request or showing feedback.
			if (NetworkHelper.isNetworkAvailable(ClassPhotoListActivity.this)) {
				/** 接口参数处理 **/
				/**专辑ID*/
				String album_id = "";
				/** 其他接口背景参数 **/
				MileageRo mileageRo = new MileageRo();
				/** 设置parmKey **/
				mileageRo.setParmKey("getClassmatePhotoList");
				/** 设置专辑ID **/
				mileageRo.setAlbum_id(album_id);
				/** 处理公共 **/
				String requestClassmateMsg = Md5Util.organizeClassPhotoMsg(mileageRo);

				// The same key set as parmKey is passed again as an argument to the HTTP helper.
				HttpUtils.loadJsonStringPost(this, "http://interface.vendor.example/mycen/interface3.0/photo", requestClassmateMsg, "getClassmatePhotoList", new HttpUtils.OnHttpListener() {
					@Override
					public <T> void onResponseJson(T response) {
						if (null != response) {
							net.sf.json.JSONObject jsonObject = net.sf.json.JSONObject.fromObject(response.toString());

							String ret_code = jsonObject.getString("ret_code");
				            // Only the literal "0000" counts as success; every other code goes to
				            // the error branch.
				            if ("0000".equals(ret_code)) {
				            	// The array is passed on only when both ret_data and its data
				            	// entry are present; otherwise a success reply produces no visible
				            	// change.
				            	if(jsonObject.get("ret_data") != null){
				            		JSONObject jsonObjectDetail = jsonObject.getJSONObject("ret_data");

				            		if(jsonObjectDetail.get("data") != null){
				            			JSONArray myArrays = jsonObjectDetail.getJSONArray("data");

				            			operateDataObj(myArrays);
				            		}
				            	}
				            } else {
				            	String retMsg = jsonObject.getString("ret_msg");
				            	// obtainMessage reuses a pooled Message; sending it through
				            	// mHandler moves the toast onto the thread that owns the handler.
				            	Message msg = mHandler.obtainMessage(626008, retMsg);
	                            mHandler.sendMessage(msg);
				            }
						}else{
							Message msg = mHandler.obtainMessage(626001);
							mHandler.sendMessage(msg);
						}
					}

					@Override
					public void onHttpFail(VolleyError error) {
						// Volley delivers failures on the main thread by default, so the toast is
						// shown directly here, without going through mHandler.
						Toast.makeText(ClassPhotoListActivity.this, getResources().getString(R.string.net_error), Toast.LENGTH_LONG).show();
					}
				});
			 }
		} catch (Exception e){
	        e.printStackTrace();
	    }
	}

	/**
	 * 操作数据
	 * @param myArrays
	 */
    private void operateDataObj(final JSONArray myArrays) {
        // Work on the array runs on a new background thread, so any view update from there has to
        // be posted back through mHandler.
        new Thread(new Runnable() {
            @Override
            public void run() {
            }
        }).start();
    }
}
