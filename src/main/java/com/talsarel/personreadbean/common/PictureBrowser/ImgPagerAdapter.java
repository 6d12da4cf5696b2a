/*
 * Feeds a ViewPager with one pre-inflated page per PhotoInfo, built once in the constructor and
 * then only attached and detached by instantiateItem and destroyItem. Content is loaded in
 * setPrimaryItem each time a page becomes current. There the item's type and flags choose the path
 * to show and whether the video play button appears. Remote paths go through ImageLoaderUtils with
 * a progress bar, and other non-"0" paths go to VideoLoadAsync on the MediaAsync pool.
 */
package com.talsarel.personreadbean.common.PictureBrowser;

import android.app.Activity;
import android.content.Intent;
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

import com.talsarel.personreadbean.R;
import com.talsarel.personreadbean.common.imageLoad.AnimateFirstDisplayListener;
import com.talsarel.personreadbean.common.imageLoad.ImageLoaderUtils;
import com.talsarel.personreadbean.common.localpic.MediaAsync;
import com.talsarel.personreadbean.common.localpic.VideoLoadAsync;
import com.talsarel.personreadbean.common.pojo.PhotoInfo;
import com.talsarel.personreadbean.common.util.UIUtil;

import java.util.ArrayList;
import java.util.List;

public class ImgPagerAdapter extends PagerAdapter {

	private static final String TAG = ImgPagerAdapter.class.getSimpleName();
	/**
	 * This list is read by position in setPrimaryItem, so it must keep the size it had at
	 * construction, because mViewList holds exactly one view per element.
	 */
	private List<? extends PhotoInfo> imgList;
	/**
	 * Index i holds the page for imgList element i. instantiateItem returns these same objects,
	 * and isViewFromObject compares them by identity.
	 */
	private List<View> mViewList = new ArrayList<View>();
	private Activity mActivity;
	private LayoutInflater mInflater;

	private class ViewHolder {
		ProgressBar loadImgProgressBar;
		ImageView picImageView;
	}

	/**
	 * Every page is inflated up front, so cost grows with the list length; an empty list gives a
	 * pager with no pages.
	 */
	public ImgPagerAdapter(Activity activity, ViewPager pager,
			List<? extends PhotoInfo> _imgList) {
		super();
		this.mActivity = activity;
		mInflater = LayoutInflater.from(mActivity);

		imgList = _imgList;
		for (int i = 0; i < imgList.size(); i++) {
			View view = setView();
			mViewList.add(view);
		}

		imgList = _imgList;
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
	public void setPrimaryItem(View container, int position, Object object) {
		Log.v(TAG, "--- setPrimaryItem ---");
		final PhotoInfo image = imgList.get(position);
		final RelativeLayout parentFrameLayout = (RelativeLayout) mViewList
				.get(position);
		final ImageView picImageView = (ImageView) parentFrameLayout
				.findViewById(R.id.img_pic);
		final ProgressBar loadImgProgressBar = (ProgressBar) parentFrameLayout
				.findViewById(R.id.progress_load_img);
		// 视频播放按钮
		final ImageView video_icon = (ImageView) parentFrameLayout
				.findViewById(R.id.video_icon);
		String tempImgPath = null;
		// Path choice: type null or "0" uses photo_path with no play button. Otherwise, a
		// grow-book item uses photo_path and hides the button. A non-local item whose path starts
		// with "http" or "/original" uses photo_thumb, and every other item uses photo_path; both
		// of these show the button.
		if (image.getType() != null && !image.getType().equals("0")) {// 判断是本地图片还是网络图片
			// 视频或者相册
			if (!image.getIsGrowBook()) {
				if (!image.getIsLocal()) {
					// 判断是网络数据还是本地数据，当是http或/original开头是网络数据，否则为本地数据
					if (image.getPhoto_path().startsWith("http")
							|| image.getPhoto_path().startsWith("/original")) {
						tempImgPath = image.getPhoto_thumb();
					} else {
						tempImgPath = image.getPhoto_path();
					}
				} else {
					tempImgPath = image.getPhoto_path();
				}

				video_icon.setVisibility(View.VISIBLE);
			}
			// 成长册
			else {
				tempImgPath = image.getPhoto_path();
				video_icon.setVisibility(View.GONE);
			}
			// 添加点击事件
			video_icon.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					Uri uri = Uri.parse(image.getPhoto_path()); // 视频URL

					intent.setDataAndType(uri, "video/mp4");
					ImgPagerAdapter.this.mActivity.startActivity(intent);
				}
			});

		} else {
			tempImgPath = image.getPhoto_path();
			video_icon.setVisibility(View.GONE);
		}
		final String imgPathString = tempImgPath;
		// follow code must write, prevent pic wrong
		picImageView.setTag(imgPathString);

		AnimateFirstDisplayListener animate = new AnimateFirstDisplayListener();
		animate.setLoadImgProgressBar(loadImgProgressBar);
        //设置图片为网络图片或者视频和本地图片和本地视频
		if (image.getType() == null || image.getType().equals("0")) {
			loadImgProgressBar.setVisibility(View.VISIBLE);
			ImageLoaderUtils.displayDrawableImage(imgPathString, picImageView,
					animate);
		} else if (imgPathString == null || "".equals(imgPathString))
			return;
		else if (imgPathString.startsWith("http")
				|| imgPathString.startsWith("/original")) {// 网络图片
			loadImgProgressBar.setVisibility(View.VISIBLE);
			ImageLoaderUtils.displayDrawableImage(imgPathString, picImageView,
					animate);
		} else if (!imgPathString.startsWith("http")
				|| !imgPathString.startsWith("/original")) {// 本地数据,进入视频
			loadImgProgressBar.setVisibility(View.GONE);
			// The spinner stays hidden for this path. The screen width and the chosen path are
			// handed to VideoLoadAsync, which runs on MediaAsync's pool.
			new VideoLoadAsync(mActivity, picImageView, false,
					UIUtil.getScreenWidth(mActivity)).executeOnExecutor(
					MediaAsync.THREAD_POOL_EXECUTOR, imgPathString);
		}
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		Log.v(TAG, "--- isViewFromObject ---");
		// The identity test works because instantiateItem returns the page view itself as the key.
		return view == object;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		Log.v(TAG, "--- destroyItem ---");
		((ViewPager) container).removeView((View) object);
	}

	/**
	 * The view is inflated without a parent, and its ImageView starts empty so a page shows
	 * nothing until setPrimaryItem loads it.
	 */
	private View setView() {
		ViewHolder holder = new ViewHolder();
		View view = mInflater.inflate(
				R.layout.item_babyplay_img_browser_only, null);
		holder.picImageView = (ImageView) view.findViewById(R.id.img_pic);
		holder.loadImgProgressBar = (ProgressBar) view
				.findViewById(R.id.progress_load_img);
		holder.picImageView.setImageBitmap(null);
		return view;
	}

}
