/*
 * Feeds a ViewPager with one pre-inflated zoomable page per PhotoInfo. Whenever a page becomes
 * current, it picks the image path, sets up the play button and loads the picture with a
 * percentage readout. Page views are built once in the constructor and only attached and detached
 * afterwards. Taps inside the TouchImageView and on the play button are forwarded to the two
 * listener fields, which must be set before a tap arrives. setData swaps the list and raises
 * isUpdateView, and getItemPosition makes notifyDataSetChanged rebuild every page.
 */
package com.talsarel.personreadbean.common.PictureBrowser;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talsarel.personreadbean.R;
import com.talsarel.personreadbean.common.imageLoad.ImageLoaderUtils;
import com.talsarel.personreadbean.common.pojo.PhotoInfo;
import com.talsarel.personreadbean.common.util.NetworkHelper;
import com.talsarel.personreadbean.common.view.TouchImageView;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片浏览控件的图片数据设置适配器
 * 
 * 
 */
public class PicPagerAdapter extends PagerAdapter {
	private static final String TAG = PicPagerAdapter.class.getSimpleName();
	private List<? extends PhotoInfo> imgList;
	private List<View> mViewList = new ArrayList<View>();
	private Activity mActivity;
	private LayoutInflater mInflater;

	// 更新图片源
	private Boolean isUpdateView = false;

	private class ViewHolder {
		ProgressBar loadImgProgressBar;
		TouchImageView picImageView;
		ImageView maskView;
		TextView tvProgress;
	}

	public interface OnImageClickLinstener {
		public void onImageClick();
	}

	public PicPagerAdapter(Activity activity, ViewPager pager,
			List<? extends PhotoInfo> _imgList) {
		super();
		this.mActivity = activity;
		mInflater = LayoutInflater.from(mActivity);

		imgList = _imgList;
		// One view is built per element here; lists passed to setData later reuse these views by
		// index.
		for (int i = 0; i < imgList.size(); i++) {
			View view = setView();
			mViewList.add(view);
		}

		imgList = _imgList;
	}

   /**
    * Used by the TouchImageView callbacks and by the grow-book play button, so it must be set
    * before either fires.
    */
   private OnVideoClickLinstener onVideoClickLinstener;

	public OnVideoClickLinstener getOnVideoClickLinstener() {
		return onVideoClickLinstener;
	}

	public void setOnVideoClickLinstener(
			OnVideoClickLinstener onVideoClickLinstener) {
		this.onVideoClickLinstener = onVideoClickLinstener;
	}

	// 更新源
	public void setData(List<? extends PhotoInfo> _imgList) {
		// Only the list is replaced, and the caller still has to call notifyDataSetChanged. The
		// new list must not be longer than the constructor's list, because mViewList is not
		// rebuilt.
		this.imgList = _imgList;
		isUpdateView = true;
	}

	public OnImageClickLinstener onImageClickLinstener;

	public void setOnImageClickLinstener(
			OnImageClickLinstener onImageClickLinstener) {
		this.onImageClickLinstener = onImageClickLinstener;
	}

	@Override
	public int getCount() {
		return imgList.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Log.d(TAG, "--- instantiateItem :" + position);
		((ViewPager) container).addView(mViewList.get(position), 0);

		return mViewList.get(position);
	}
	@Override 
	public int getItemPosition(Object object) { 
	    // POSITION_NONE marks every current page as stale, so notifyDataSetChanged removes and
	    // re-instantiates them and setPrimaryItem runs again with the new data.
	    return POSITION_NONE; 
	} 

	@Override
	public void setPrimaryItem(View container, final int position,
			Object object) {
		Log.v(TAG, "--- setPrimaryItem ---");
		final PhotoInfo image = imgList.get(position);
		final RelativeLayout parentFrameLayout = (RelativeLayout) mViewList
				.get(position);
		final TouchImageView picImageView = (TouchImageView) parentFrameLayout
				.findViewById(R.id.img_pic);
		final ProgressBar loadImgProgressBar = (ProgressBar) parentFrameLayout
				.findViewById(R.id.progress_load_img);
		// 视频播放按钮
		final ImageView video_icon = (ImageView) parentFrameLayout
				.findViewById(R.id.video_icon);
		final ImageView mskView = (ImageView) parentFrameLayout
				.findViewById(R.id.maskView);
		final TextView tvProgressNum = (TextView) parentFrameLayout.findViewById(R.id.tvProgressNum);
		// 图片上的点击事件转发给外部监听器
		picImageView.setVideoPlayOnItemClickListener(new TouchImageView.VideoPlayOnItemClickListener() {
			@Override
			public void onClickPhoto(int position) {
				PicPagerAdapter.this.onImageClickLinstener.onImageClick();
			}

			@Override
			public void PlayVideo(int position) {
				PicPagerAdapter.this.onVideoClickLinstener.onVideoClick(position);
			}

			@Override
			public void playVoice(String path) {
				PicPagerAdapter.this.onVideoClickLinstener.onVoiceClick(path);
			}

			@Override
			public void onClickPhotoCollection(int position) {
				PicPagerAdapter.this.onVideoClickLinstener.onClickPhotoCollection(position);
			}

			@Override
			public void onClickGallery(int position) {
				PicPagerAdapter.this.onVideoClickLinstener.onClickPhotoGarrey(position);
			}
		});
		String tempImgPath = null;
		// Path choice: type null or "0" uses photo_path without a play button. Other types use
		// photo_thumb and show the button, except grow-book items, which use photo_path, hide the
		// button and size the mask from the image's spare margins.
		if (image.getType() != null && !image.getType().equals("0")) {// 判断是本地图片还是网络图片   0:网络图片

			// 视频或者相册
			if (!image.getIsGrowBook()) {
				tempImgPath = image.getPhoto_thumb();
				video_icon.setVisibility(View.VISIBLE);
			}
			// 成长册   
			else {
				picImageView.setGrowCreateRecord(image.getGrowCreateRecord());
				video_icon.setVisibility(View.GONE);
				tempImgPath = image.getPhoto_path();
				// The callback receives the space left around the fitted image, and the mask is
				// inset by it. For example, 40.7 and 120 give left and right margins of 40 after
				// the int cast, and top and bottom margins of 120.
				picImageView.setRedundanListener(new TouchImageView.RedundanListener() {
					@Override
					public void getRedundant(float redundantXSpace, float redundantYSpace) {
						RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.MATCH_PARENT,
								RelativeLayout.LayoutParams.MATCH_PARENT);
						lParams.topMargin = (int)redundantYSpace;
						lParams.leftMargin = (int)redundantXSpace;
						lParams.rightMargin = (int)redundantXSpace;
						lParams.bottomMargin = (int)redundantYSpace;
						mskView.setLayoutParams(lParams);
						mskView.setBackgroundColor(mActivity.getResources().getColor(R.color.grow_album_bg));
					}
				});
			}
			// 添加点击事件
			video_icon.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

                    // Grow-book items hand the tap to the listener; other items open the video in
                    // an external MP4 viewer.
                    if (image.getIsGrowBook()) {
                        onVideoClickLinstener.onVideoClick(position);
                    } else {
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            Uri uri;
                            File videoFile = new File(image.getPhoto_path());
                            if (videoFile.exists()) {
                                uri = Uri.parse("file://"
                                        + image.getPhoto_path());

                            } else {
                                String newVideoPath;
                                if (image.getPhoto_path().indexOf("http") > -1)
                                    newVideoPath = image.getPhoto_path();
                                else
                                    newVideoPath = "http://static.example/"
                                            + image.getPhoto_path();
                                uri = Uri.parse(newVideoPath);

                            }

                            intent.setDataAndType(uri, "video/mp4");
                            PicPagerAdapter.this.mActivity
                                    .startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(PicPagerAdapter.this.mActivity, "手机没有找到视频播放器",
                                    Toast.LENGTH_LONG).show();
                        }
                    }

				}
			});

		} else {
			tempImgPath = image.getPhoto_path();
			video_icon.setVisibility(View.GONE);
		}
		final String imgPathString = tempImgPath;
		// follow code must write, prevent pic wrong
		picImageView.setTag(imgPathString);
		
		// Before reloading after setData, a grow-book page drops its old bitmap and icon so they
		// are not shown while the new picture loads.
		if(isUpdateView && image.getIsGrowBook()) {
			picImageView.setImageBitmap(null);
			picImageView.clearIcon();
		}
		ImageLoadingProgressListener imageLoadingProgressListener = new ImageLoadingProgressListener()
        {
            @Override
            public void onProgressUpdate(String imageUri, View view, int current, int total)
            {
            	// The percentage is an integer, so 512 of 2048 bytes shows 25%. At 100% the label
            	// hides and resets to 0% for the next load.
            	tvProgressNum.setText(current * 100 / total + "%");
            	if (current * 100 / total == 100) {
            		tvProgressNum.setVisibility(View.GONE);
            		tvProgressNum.setText("0%");
            	}
            }
        };
        ImageLoadingListener imageLoadingListener = new ImageLoadingListener() {

			@Override
			public void onLoadingStarted(String imageUri, View view) {
				// The spinner and label are shown only when NetworkHelper reports an available
				// network.
				if (NetworkHelper.isNetworkAvailable(mActivity)) {
					loadImgProgressBar.setVisibility(View.VISIBLE);
					tvProgressNum.setVisibility(View.VISIBLE);
				} else {
					loadImgProgressBar.setVisibility(View.GONE);
					tvProgressNum.setVisibility(View.GONE);
				}
			}

			@Override
			public void onLoadingFailed(String imageUri, View view,
					FailReason failReason) {
				loadImgProgressBar.setVisibility(View.GONE);
				tvProgressNum.setVisibility(View.GONE);
			}

			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) {
				loadImgProgressBar.setVisibility(View.GONE);
				tvProgressNum.setVisibility(View.GONE);
				// A null bitmap leaves the page content and isUpdateView as they were.
				if (loadedImage == null)
					return;
				picImageView.setImageBitmap(loadedImage);
				// 设置完图片再设置遮罩层
				if(isUpdateView) {
					mskView.setVisibility(View.VISIBLE);
					picImageView.notifianlData();
					isUpdateView = false;
				}
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				// Only the spinner is hidden; the percentage label keeps whatever visibility it
				// had.
				loadImgProgressBar.setVisibility(View.GONE);
			}
		};
        // 设置图片为网络图片或者视频和本地图片和本地视频
		if ("0".equals(image.getType())) {
			loadImgProgressBar.setVisibility(View.VISIBLE);
			tvProgressNum.setVisibility(View.VISIBLE);
			ImageLoaderUtils.displayProgressImage(imgPathString,
					picImageView, imageLoadingListener, imageLoadingProgressListener);
		} else if (imgPathString == null || "".equals(imgPathString))
			return;
		else {
			File file = new File(imgPathString);
			if (!file.exists()) {
				ImageLoaderUtils.displayProgressImage(imgPathString,
						picImageView, imageLoadingListener, imageLoadingProgressListener);
			} else {
				loadImgProgressBar.setVisibility(View.GONE);
				ImageLoaderUtils.displayImage(imgPathString, picImageView);
			}
		}

	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		Log.v(TAG, "--- isViewFromObject ---");
		return view == object;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		Log.v(TAG, "--- destroyItem ---");
		((ViewPager) container).removeView((View) object);
	}

	// 点击播放时调用接口
	public interface OnVideoClickLinstener {
		/**
		 * onVideoClick from the play button receives the page position given to setPrimaryItem,
		 * and onVoiceClick receives the path reported by TouchImageView.
		 */
		public void onVideoClick(int position);
		public void onVoiceClick(String path);
		public void onPhotoClick(int position);
		public void onClickPhotoCollection(int position);
		public void onClickPhotoGarrey(int position);
	}

	private View setView() {
		ViewHolder holder = new ViewHolder();
		// The view is inflated without a parent. The holder's lookups only serve to clear the
		// image, and setPrimaryItem finds the children again by id.
		View view = mInflater.inflate(R.layout.item_pic_browser_only, null);
		holder.picImageView = (TouchImageView) view.findViewById(R.id.img_pic);
		holder.loadImgProgressBar = (ProgressBar) view
				.findViewById(R.id.progress_load_img);
		holder.maskView = (ImageView) view.findViewById(R.id.maskView);
		holder.tvProgress = (TextView) view.findViewById(R.id.tvProgressNum);
		holder.picImageView.setImageBitmap(null);
		return view;
	}

}
