/*
 * Shows the screen reached after a milestone album has been made, offering share buttons plus ways
 * back to the album list or the milestone picker. initvar reads the share link, the album name and
 * an id from the launching Intent; the id triggers a background fetch of a cover image whose URL
 * is stored in imgPath. Each share button builds a platform-specific content object from ShareUrl,
 * mileageName and imgPath, installs it on the shared social service and calls performShare.
 * imgPath stays empty until the fetch finishes, so shares made earlier fall back to the launcher
 * icon or send no image. onActivityResult must forward results to the service's SSO handler so
 * that platform logins started from a share can complete.
 */
package com.talsarel.personreadbean.babymilestone;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.talsarel.personreadbean.BaseActivity;
import com.talsarel.personreadbean.R;
import com.talsarel.personreadbean.common.helper.HttpUtils;
import com.talsarel.personreadbean.common.util.AddShareUtils;
import com.talsarel.personreadbean.common.util.Md5Util;
import com.talsarel.personreadbean.common.util.NetworkHelper;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import net.sf.json.JSONObject;

public class MakeOverShareActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.backbt)
	private ImageView m_backbt;
	
	@ViewInject(R.id.backplay)
	private TextView m_backplay;

	@ViewInject(R.id.top)
	private LinearLayout m_top;

	@ViewInject(R.id.boom)
	private LinearLayout m_boom;
	
	@ViewInject(R.id.continue_bt)
	private TextView m_continue_bt;

	@ViewInject(R.id.labelShare)
	private TextView m_labelShare;
	
	@ViewInject(R.id.LinearLayout1)
	private LinearLayout m_LinearLayout1;

	@ViewInject(R.id.sina)
	private ImageButton m_sina;

	@ViewInject(R.id.qq)
	private ImageButton m_qq;

	@ViewInject(R.id.qzone)
	private ImageButton m_qzone;

	@ViewInject(R.id.wechat)
	private ImageButton m_wechat;
	
	@ViewInject(R.id.wechat_circle)
	private ImageButton m_wechat_circle;
	
    /**
     * One social-share service instance, configured by AddShareUtils in onCreate and reused by
     * every share button and by onActivityResult.
     */
    private UMSocialService mControllerService = UMServiceFactory.getUMSocialService("来自童印");
	private String ShareUrl = "";
	private String mileageName = "";
	/**
	 * Volatile because getMileageImag writes it from a worker thread while onClick reads it on the
	 * UI thread.
	 */
	private volatile String imgPath = "";
	private String id = "";
    
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_babyplay_finish);
		
		ViewUtils.inject(this);
		// The instance is not kept; it is built only to set up mControllerService before any share
		// is attempted.
		new AddShareUtils(this,mControllerService);
		initvar();
		bindView();
	}
	
	private void initvar()
	{
		if(!TextUtils.isEmpty(getIntent().getStringExtra("createUrl"))){
			ShareUrl = getIntent().getStringExtra("createUrl");
		}
		
		if(!TextUtils.isEmpty(getIntent().getStringExtra("mileageName"))){
			// With an album name the share text quotes it, otherwise a fixed default text is used.
			mileageName = "我制作了\"" + getIntent().getStringExtra("mileageName")+"\"，快来看看！";
		}else{
			mileageName = "宝宝里程手册分享";
		}
		
		// The id may be missing; the cover-image fetch only starts when it is non-empty.
		id = getIntent().getStringExtra("id");
		if(!TextUtils.isEmpty(id)){
			getMileageImag(id);
		}
		
	}
	
	private void bindView()
	{
		m_backbt.setOnClickListener(this);
		m_backplay.setOnClickListener(this);
		m_qq.setOnClickListener(this);
		m_qzone.setOnClickListener(this);
		m_sina.setOnClickListener(this);
		m_wechat.setOnClickListener(this);
		m_wechat_circle.setOnClickListener(this);
		
		m_continue_bt.setOnClickListener(this);
		m_backplay.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		Intent i;
		switch (v.getId()) {
		case R.id.backbt:
			i = new Intent(this,BabyPlayActivity.class);
			// CLEAR_TOP with SINGLE_TOP brings an existing BabyPlayActivity to the front and
			// delivers the intent to it instead of stacking a new copy, and the refresh extra asks
			// it to reload.
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			i.putExtra("refresh", true);
			startActivity(i);
			this.finish();
			break;
			
		case R.id.continue_bt:
			String by= getIntent().getStringExtra("Flagby");
			i = new Intent();
			// A missing Flagby is treated as "byTime", so only an explicit "byMile" goes to
			// BabySelectMileage and every other value returns to BabyPlayActivity.
			if(TextUtils.isEmpty(by)){
				by = "byTime";
			}
			if((by).equals("byMile")){
				i.setClass(this, BabySelectMileage.class);
			}else{
				i.setClass(this, BabyPlayActivity.class);
			}
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			i.putExtra("refresh", true);
			startActivity(i);
			this.finish();
			break;
		case R.id.backplay:
			Intent ii = new Intent(this,BabyPlayActivity.class);
			ii.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			ii.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			ii.putExtra("refresh", true);
			startActivity(ii);
			this.finish();
			break;
		case R.id.sina:
		    SinaShareContent sinaContent = new SinaShareContent();
		    sinaContent.setTitle("童印分享-宝宝里程");
		    // This content carries the link inside the text and sets no image or target URL.
		    sinaContent.setShareContent(mileageName+ShareUrl);
		    mControllerService.setShareMedia(sinaContent);
		    performShare(SHARE_MEDIA.SINA);
		    
			break;
		case R.id.wechat:
		    
			try {
			    WeiXinShareContent weiXinShareContent = new WeiXinShareContent();
			    weiXinShareContent.setTitle("童印分享-宝宝里程");
			    weiXinShareContent.setShareContent(mileageName);
			    // Uses the fetched cover when it has arrived, else the launcher icon, so this
			    // content always has an image.
			    if(!TextUtils.isEmpty(imgPath))
			    {
				    UMImage urlImage = new UMImage(this, imgPath);
				    weiXinShareContent.setShareImage(urlImage);
			    }
			    else
			    {
			    	weiXinShareContent.setShareImage(new UMImage(getApplicationContext(), R.drawable.ic_launcher));
			    }
			    weiXinShareContent.setTargetUrl(ShareUrl);
			    mControllerService.setShareMedia(weiXinShareContent);
			    performShare(SHARE_MEDIA.WEIXIN);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.wechat_circle:
			try {
			CircleShareContent circleShareContent = new CircleShareContent();
			// Title and body are swapped compared with the WEIXIN case: the album text is the
			// title here.
			circleShareContent.setTitle(mileageName);
			circleShareContent.setShareContent("童印分享-宝宝里程");
			if(!TextUtils.isEmpty(imgPath))
			{
				UMImage urlImage = new UMImage(this, imgPath);
				circleShareContent.setShareImage(urlImage);
			}
			else
			{
				circleShareContent.setShareImage(new UMImage(getApplicationContext(), R.drawable.ic_launcher));
			}
			circleShareContent.setTargetUrl(ShareUrl);
			mControllerService.setShareMedia(circleShareContent);
			performShare(SHARE_MEDIA.WEIXIN_CIRCLE);
			
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.qq:
		    QQShareContent qqShareContent = new QQShareContent();
		    qqShareContent.setTitle("童印分享-宝宝里程");
		    qqShareContent.setShareContent(mileageName);
		    qqShareContent.setTargetUrl(ShareUrl);
		    // Unlike the WEIXIN cases there is no fallback image, so before the cover arrives this
		    // share goes out without one.
		    if(!TextUtils.isEmpty(imgPath))
		    {
			    UMImage urlImage = new UMImage(this, imgPath);
			    qqShareContent.setShareImage(urlImage);
		    }
		    mControllerService.setShareMedia(qqShareContent);
		    performShare(SHARE_MEDIA.QQ);
			break;
		case R.id.qzone:
		     QZoneShareContent qzone = new QZoneShareContent();
	             qzone.setTitle("童印分享-宝宝里程");
	             qzone.setShareContent(mileageName);
	             qzone.setTargetUrl(ShareUrl);
	    	if(!TextUtils.isEmpty(imgPath))
	    	{
	    		UMImage urlImage = new UMImage(this, imgPath);
	    		qzone.setShareImage(urlImage);
	    	}              
	            mControllerService.setShareMedia(qzone);
	     performShare(SHARE_MEDIA.QZONE);
			break;
		}
	}

	/**
	 * Fetches the album record and stores its cover image URL in imgPath; it returns silently when
	 * offline, since the cover is optional.
	 */
	private void getMileageImag(final String id){
        try {
            boolean isConnect = NetworkHelper.isNetworkAvailable(this);
            if(!isConnect){
            	return ;
            }
            
            String requestMileageBatchMsg = Md5Util.organizeMileMsg(id);
            HttpUtils.loadJsonStringPost(this, "http://interface.service.example/mycen/interface3.0/mileage", requestMileageBatchMsg, "getMileagePlayById", new HttpUtils.OnHttpListener() {
                @Override
                public <T> void onResponseJson(final T response) {
                	// Parsing runs on a new thread, and the only result is the volatile imgPath
                	// write, so no views are touched off the UI thread.
                	new Thread(new Runnable() {
						@Override
						public void run() {
							if(response!= null){
		                		JSONObject jsonObject = JSONObject.fromObject(response);
		                        String ret_code = jsonObject.getString("ret_code");
		                        // The cover is read only when ret_code is "0000" and ret_data is
		                        // present; otherwise imgPath keeps its previous value.
		                        if("0000".equals(ret_code) && jsonObject.get("ret_data") != null){
		                            JSONObject jsonObjectDetail = jsonObject.getJSONObject("ret_data");
		                            String path = jsonObjectDetail.optString("cover_img");
		    	                    if(!TextUtils.isEmpty(path))
		    	                    {
			    	                    // 相对路径补全为完整的图片地址
			    	                    if (!((!path.equals(null) && !path.equals("")) && path.indexOf("http") > -1))
			    	                    {
			    	                    	path = "http://static.service.example/" + path;
			    	                    }
		    	                    }
		    	                    // Reached whenever ret_data exists, so an empty cover_img
		    	                    // resets imgPath to empty and the shares fall back again.
		    	                    imgPath = path;
		                        }
							}
						}
					}).start();
                }
                
                @Override
                public void onHttpFail(VolleyError e) {
                	 Toast.makeText(MakeOverShareActivity.this, getResources().getString(R.string.no_connect_net), Toast.LENGTH_LONG).show();
                }
            });
        } catch (Exception e) {
        	e.printStackTrace();
			Toast.makeText(MakeOverShareActivity.this, getResources().getString(R.string.no_connect_net), Toast.LENGTH_LONG).show();
		}
    
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		/**使用SSO授权必须添加如下代码 */
	     UMSsoHandler ssoHandler = mControllerService.getConfig().getSsoHandler(requestCode) ;
	
	     // Only request codes registered by the social service have a handler; other results skip
	     // straight to the default handling.
	     if(ssoHandler != null){
	        ssoHandler.authorizeCallBack(requestCode, resultCode, data);
	     }
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	   private void performShare(SHARE_MEDIA platform)
	   {
	         mControllerService.postShare(this, platform,new SocializeListeners.SnsPostListener() {
	       
	             @Override 
	             public void onStart() {
	             
	             }
	             @Override 
	             public void onComplete(SHARE_MEDIA platform, int eCode,SocializeEntity entity) 
	             {
	                 String showText = platform.toString();
	                 // Only error code 40002 produces a retry toast; every other completion,
	                 // including success, is silent.
	                 if(eCode == 40002)
	                 {
	                     Toast.makeText(MakeOverShareActivity.this, "发送失败，请重试...", Toast.LENGTH_SHORT).show();
	                 }
	             }
	         });
	   }

	@Override
	public void onBackPressed() {
		// Returns to BabyPlayActivity the same way as the back buttons but does not call super or
		// finish, so the default back handling is replaced and this activity is not closed here.
		Intent intent = new Intent(this,BabyPlayActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra("refresh", true);
		startActivity(intent);
	}
}
