/*
 * Lets the user review a list of milestone photos handed over in the launching Intent, drop
 * unwanted ones, add a note and post them to the server as one found-baby request. onCreate reads
 * the list and binds it to a grid adapter, and the same list object is later read by requestFound,
 * so deletions in the grid directly shrink what gets uploaded. A success reply sets result code 27
 * and closes the screen, while any failure leaves it open with a toast.
 */
package com.talsarel.personreadbean.babymilestone;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.talsarel.personreadbean.BaseActivity;
import com.talsarel.personreadbean.R;
import com.talsarel.personreadbean.babymilestone.bean.MilestonePhotoinfo;
import com.talsarel.personreadbean.common.helper.HttpUtils;
import com.talsarel.personreadbean.common.imageLoad.ImageLoaderUtils;
import com.talsarel.personreadbean.common.ro.MileageRo;
import com.talsarel.personreadbean.common.util.CommentAdapter;
import com.talsarel.personreadbean.common.util.CommentViewHolder;
import com.talsarel.personreadbean.common.util.Md5Util;
import com.talsarel.personreadbean.common.util.NetworkHelper;
import com.talsarel.personreadbean.common.util.PreferencesHelper;
import com.talsarel.personreadbean.common.util.ProgressDialogUtil;
import com.talsarel.personreadbean.common.util.UIUtil;
import com.talsarel.personreadbean.common.view.MyGridView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

import net.sf.json.JSONObject;

public class FoundUploadActivity extends BaseActivity implements View.OnClickListener{
	@ViewInject(R.id.layout_top) private RelativeLayout m_layout_top;
	@ViewInject(R.id.btn_back) private ImageButton m_btn_back;
	
	@ViewInject(R.id.btn_save)	private ImageButton m_btn_save;
	@ViewInject(R.id.tlt_album_name) private TextView m_tlt_album_name;
	@ViewInject(R.id.edit) private EditText m_edit;
	@ViewInject(R.id.imgGridView) private MyGridView m_imgGridView;
	
	/**
	 * Shared between the grid adapter and requestFound, which sends whatever remains in it after
	 * deletions.
	 */
	private List<MilestonePhotoinfo> uploadImgList;
	private CommentAdapter<MilestonePhotoinfo> commentAdapter;
	/**
	 * Square thumbnail side in pixels, computed once in onCreate for three columns.
	 */
	private int tempWidth;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_found_baby_upload);
        ViewUtils.inject(this);
        // The list arrives as a Serializable extra under the key "0" and may be null, which
        // requestFound checks before use.
        uploadImgList = (List<MilestonePhotoinfo>) getIntent().getSerializableExtra("0");
        
        // Screen width split into three columns minus 40 px of spacing, e.g. 1080 / 3 - 40 = 320
        // px per cell.
        tempWidth = UIUtil.getScreenWidth(this) / 3 - 40;
        commentAdapter = new CommentAdapter<MilestonePhotoinfo>(this, uploadImgList, R.layout.item_album_add_image) {
			@Override
			public void convert(CommentViewHolder helper, final MilestonePhotoinfo item, int position) {
				ImageView btnAdd = helper.getView(R.id.btn_add);
				ImageView btnDelete = helper.getView(R.id.btn_delete);
				ImageView imgPic = helper.getView(R.id.img_pic);
				ImageView playVideoIcon = helper.getView(R.id.video_play);
                imgPic.getLayoutParams().width = tempWidth;
				imgPic.getLayoutParams().height = tempWidth;
				// Each cell reuses the add-image layout but hides its add button, so this grid
				// only allows removing photos.
				btnAdd.setVisibility(View.GONE);
				btnDelete.setVisibility(View.VISIBLE);
				// The thumbnail URL and the play icon both go through
				// PreferencesHelper.Video2ThumImage before the image is loaded into the cell.
				ImageLoaderUtils.displayNetImage(PreferencesHelper.Video2ThumImage(item.getThumb(), playVideoIcon), imgPic, null);
                btnDelete.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Removes by object from the shared list and then refreshes the grid; the
						// removed item is also left out of the next save.
						uploadImgList.remove(item);
						commentAdapter.notifyDataSetChanged();
					}
				});
			}
		};
		m_imgGridView.setAdapter(commentAdapter);
		m_btn_back.setOnClickListener(this);
		m_btn_save.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_save:
			//发现宝贝的上传
			requestFound();
			break;
		}
	}

	/**
	 * 提交发现宝贝请求
	 */
	private void requestFound() {
        // Returns early with a toast when offline, before the progress dialog is shown, so no
        // dialog is left open.
        boolean isConnect = NetworkHelper.isNetworkAvailable(this);
        if(!isConnect){
        	Toast.makeText(this, getResources().getString(R.string.no_connect_net), Toast.LENGTH_LONG).show();
        	return;
        }
        
        // This guard is what makes get(0) and the trailing-comma trim below valid, since both need
        // at least one photo.
        if(uploadImgList == null || uploadImgList.size() == 0){
        	Toast.makeText(this, getResources().getString(R.string.milestone_class_empty_content), Toast.LENGTH_LONG).show();
        	return ;
        }
        
        ProgressDialogUtil.startProgressBar(this, "请求中...");
        MileageRo mileagePhotoRo = new MileageRo();
        mileagePhotoRo.setParmKey("foundMyBaby");
        // The album id comes from the first photo only, so all photos are expected to share one
        // album.
        mileagePhotoRo.setAlbum_id(uploadImgList.get(0).getAlbum_id());
        StringBuilder builder = new StringBuilder();
        for (MilestonePhotoinfo photoInfo:uploadImgList) {
            builder.append(photoInfo.getId()).append(",");
        }
        // Drops the trailing comma, e.g. ids 5 and 7 build "5,7," and end up as "5,7".
        builder.replace(builder.length()-1, builder.length(), "");
        mileagePhotoRo.setPhotos(builder.toString());
        
        // The note typed in the edit box is passed alongside the request object to build the
        // signed message body.
        String requestMileageBatchMsg = Md5Util.organizeFoundBaby(mileagePhotoRo,m_edit.getText().toString());
        HttpUtils.loadJsonStringPost(this, "http://interface.service.example/mycen/interface3.0/photo", requestMileageBatchMsg, "foundMyBaby", new HttpUtils.OnHttpListener() {
            @Override
            public <T> void onResponseJson(T response) {
                if(response != null){
                    JSONObject jsonObject = JSONObject.fromObject(response.toString());
                    String ret_code = jsonObject.getString("ret_code");
                    // Only ret_code "0000" counts as success; any other code shows the server's
                    // ret_msg instead.
                    if("0000".equals(ret_code)){
                        Toast.makeText(FoundUploadActivity.this, "同步成功", Toast.LENGTH_LONG ).show();
                        // Result code 27 tells the calling activity that the upload succeeded
                        // before this screen closes.
                        setResult(27);
                        finish();
                        
                    }else{
                        String retMsg = jsonObject.getString("ret_msg");
                        Toast.makeText(FoundUploadActivity.this, retMsg, Toast.LENGTH_LONG).show();
                    }
                }else{
                    Toast.makeText(FoundUploadActivity.this, getResources().getString(R.string.net_error), Toast.LENGTH_LONG).show();
                }
                //关闭进度框
                ProgressDialogUtil.stopProgressBar();
            }
            
            @Override
            public void onHttpFail(VolleyError e) {
                Toast.makeText(FoundUploadActivity.this, getResources().getString(R.string.net_error), Toast.LENGTH_LONG).show();
                // Closes the progress dialog on transport failure, matching the one in
                // onResponseJson.
                ProgressDialogUtil.stopProgressBar();
            }
        });
    }

}
