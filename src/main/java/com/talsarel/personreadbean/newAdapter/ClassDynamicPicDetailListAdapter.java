/*
 * Shows up to four thumbnails of a class-space post in a grid, sizing each square cell from the
 * screen width and the cell count, and loading either a picture thumbnail or a video cover into
 * each cell. The caller fills the thumbnail array, the full-size array, tid, the type and the
 * flags through the setters, and getView reads them on every call. Tapping a thumbnail, or the
 * "more" label on the fourth cell, builds an AlbumInfo from every full-size entry and opens
 * PictureBrowserActivity at the matching index. Tapping the play icon of a video cell sends a view
 * intent for that video.
 */
package com.talsarel.personreadbean.newAdapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talsarel.personreadbean.R;
import com.talsarel.personreadbean.common.Cache;
import com.talsarel.personreadbean.common.PictureBrowser.PictureBrowserActivity;
import com.talsarel.personreadbean.common.imageLoad.AnimateFirstDisplayListener;
import com.talsarel.personreadbean.common.imageLoad.ImageLoaderUtils;
import com.talsarel.personreadbean.common.pojo.AlbumInfo;
import com.talsarel.personreadbean.common.pojo.PhotoInfo;
import com.talsarel.personreadbean.common.util.FamilyOperateUtil;
import com.talsarel.personreadbean.common.util.OtherUtil;
import com.talsarel.personreadbean.common.view.RoundImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 班级空间图片列表
 */
public class ClassDynamicPicDetailListAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Only index 0 is read here, as the screen width that the cell sizes are derived from.
	 */
	private int[] size;// 获取屏幕的高和宽
	private String[] imgUriLs;// 小图
	private String[] totalImgUriLs; // 大图
	private RelativeLayout.LayoutParams lp;
	private int tid; // tid大于0时，不含http的相对路径需拼接服务器地址
	private String videopicPath = "";
	/**
	 * Only matters when three cells show: "1" gives them the four-grid size, "0" gives one third
	 * of the row.
	 */
	private String currentCountFlag = "0";
	private String sourceFlag = "0"; // 为1时第四张图可显示"更多"
	private String video_pic_type; //0表示图片 1表示视频
	
	public ClassDynamicPicDetailListAdapter(Context _Context) {
		this.mContext = _Context;
		size = OtherUtil.getDisplay(_Context);
	}

	@Override
	public int getCount() {
		// Caps the grid at four cells. Seven thumbnails give 4, two give 2, and a null array gives
		// 0.
		int iCount = imgUriLs == null ? 0 : imgUriLs.length;
		if (iCount > 3){
			iCount = 4;
		}
		return iCount;
	}

	@Override
	public Object getItem(int position) {
		return imgUriLs == null ? 0 : imgUriLs[position];
	}

	@Override
	public long getItemId(int position) {
		return imgUriLs == null ? 0 : position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final String path = imgUriLs[position];
		// When the full-size array has more than three entries and there is more than one
		// thumbnail, it is read one ahead of the cell, so cell 0 uses entry 1. Otherwise it is
		// read at the same index. Either way the full-size array must reach the index used.
		final String videoPath = totalImgUriLs[(totalImgUriLs.length > 3 && imgUriLs.length > 1) ? position + 1 : position];
		Hodler hodler;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_album_image, null);
			hodler = new Hodler();
			hodler.classDynamicImageView = (ImageView) convertView
					.findViewById(R.id.imageView);
			hodler.videoPlay = (RoundImageView) convertView.findViewById(R.id.video_play);
			hodler.more = (TextView) convertView.findViewById(R.id.more);
			convertView.setTag(hodler);
		} else {
			hodler = (Hodler) convertView.getTag();
		}

		// 最多展示四张，按数量计算图片宽度
		int tempWidth = 0;
		// On a 1080 px screen where 24 dp is 72 px, one cell gets 504 px, two or three cells get
		// 336 px, and the four-grid size is (504 - 2) / 2 = 251 px. A count of three with a flag
		// other than "0" or "1" leaves the width at 0.
		if (getCount() == 1){
			tempWidth = (size[0] - OtherUtil.dip2px(mContext, 24.0f)) / 2;
		} else if (getCount() == 2){
			tempWidth = (size[0] - OtherUtil.dip2px(mContext, 24.0f)) / 3;
		} else if (getCount() == 3 && "0".equals(currentCountFlag)){
			tempWidth = (size[0] - OtherUtil.dip2px(mContext, 24.0f)) / 3;
		} else if (getCount() == 3 && "1".equals(currentCountFlag)){
			tempWidth = ((size[0] - OtherUtil.dip2px(mContext, 24.0f)) / 2 - 2) / 2;
		} else if (getCount() == 4) {
			tempWidth = ((size[0] - OtherUtil.dip2px(mContext, 24.0f)) / 2 - 2) / 2;
		} 
		hodler.classDynamicImageView.getLayoutParams().width = tempWidth;
		hodler.classDynamicImageView.getLayoutParams().height = tempWidth;

		// Recycled rows may still show the label from an earlier position, so it is hidden first
		// and shown again only when needed.
		hodler.more.setVisibility(View.GONE);
		// The label appears only on the fourth cell, only when sourceFlag is "1", and only when
		// there are more than five full-size entries.
		if (position == 3 && "1".equals(sourceFlag) && totalImgUriLs != null && totalImgUriLs.length > 5) {
			hodler.more.setVisibility(View.VISIBLE);
			hodler.more.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Cache.sChosenLocalImageInfoList.clear();
					List<PhotoInfo> list = new ArrayList<PhotoInfo>();
					if (totalImgUriLs != null && totalImgUriLs.length > 0) {
						// Each PhotoInfo gets the tapped cell's thumbnail (path) as its thumb.
						// Only the photo path changes with i.
						for (int i = 0; i < totalImgUriLs.length; i++) {
							PhotoInfo photoInfo = new PhotoInfo();
							if (tid > 0) {
								// With tid above zero, an entry that is null, empty or lacks
								// "http" counts as relative and gets the server base prefixed.
								// Picture paths then pass through
								// FamilyOperateUtil.operateImgPath, while video paths keep the
								// plain URL.
								if (totalImgUriLs[i] == null || "".equals(totalImgUriLs[i]) || totalImgUriLs[i].indexOf("http") <= -1) {
									String tempPath = path;
									photoInfo.setPhoto_thumb("http://static.photocloud.example/" + tempPath);
									if("1".equals(video_pic_type)){
										photoInfo.setPhoto_path("http://static.photocloud.example/" + totalImgUriLs[i]);
									}else{
										String tempImgPath = FamilyOperateUtil.operateImgPath("http://static.photocloud.example/" + totalImgUriLs[i]);
										photoInfo.setPhoto_path(tempImgPath);
									}
								} else {
									String tempPath = path;
									photoInfo.setPhoto_thumb(tempPath);
									if("1".equals(video_pic_type)){
										photoInfo.setPhoto_path(totalImgUriLs[i]);
									}else{
										String tempImgPath = FamilyOperateUtil.operateImgPath(totalImgUriLs[i]);
										photoInfo.setPhoto_path(tempImgPath);
									}
								}
								photoInfo.setType(video_pic_type);
								list.add(photoInfo);
							} else {
								String tempPath = path;
								photoInfo.setPhoto_thumb(tempPath);
								photoInfo.setPhoto_path(totalImgUriLs[i]);
								photoInfo.setType(video_pic_type);
								list.add(photoInfo);
							}
						}
						AlbumInfo albumInfo = new AlbumInfo();
						albumInfo.setPhoto(list);
						Intent to = new Intent(mContext, PictureBrowserActivity.class);
						// The album goes under key "10" and the start index under key "11".
						to.putExtra("10", albumInfo);
						int currentPosition = 0;
						// Uses the same offset as videoPath. With more than three entries and
						// several thumbnails, cell 0 opens entry 1. With one thumbnail, or with
						// three entries or fewer, the cell index is used as is.
						if (totalImgUriLs != null && totalImgUriLs.length > 3 && imgUriLs.length == 1){
							currentPosition = position;
						} else if (totalImgUriLs != null && totalImgUriLs.length > 3 && imgUriLs.length > 1){
							currentPosition = position + 1;
						} else if (totalImgUriLs != null && totalImgUriLs.length <= 3){
							currentPosition = position;
						}
						to.putExtra("11", currentPosition);
						mContext.startActivity(to);
					}
				}
			});
		}
		
		// 根据类型判断是视频还是图片
		if ("0".equals(video_pic_type)) {// 图片
			hodler.classDynamicImageView.setVisibility(View.VISIBLE);
			String uri = path;
			// With tid above zero, a path without "http" is relative and gets the server base
			// prefixed.
			if (tid > 0) {
				if (uri.indexOf("http") <= -1) {
					uri = "http://static.photocloud.example/" + uri;
				}
			}
			// The tag records which URL this view was asked to show. It is set just before the
			// comparison, so the load always starts here.
			hodler.classDynamicImageView.setTag(uri);
			if (hodler.classDynamicImageView.getTag().equals(uri)) {
				ImageLoaderUtils.displayDrawableImage(uri, hodler.classDynamicImageView, new AnimateFirstDisplayListener());
			}
			hodler.videoPlay.setVisibility(View.GONE);
		} else if ("1".equals(video_pic_type)) {// 视频
			hodler.classDynamicImageView.setVisibility(View.VISIBLE);
			hodler.videoPlay.setVisibility(View.VISIBLE);
			
			String uri = "";
			// With tid above zero, the cover comes from this cell's thumbnail path, made absolute
			// if needed. Otherwise every video cell shows the single videopicPath, or an empty URI
			// if that path is null.
			if (tid > 0) {
				String tempPath = path;
				if (tempPath.indexOf("http") <= -1) {
					uri = "http://static.photocloud.example/" + tempPath;
				} else {
					uri = tempPath;
				}

			} else {
				if (videopicPath != null) {
					uri = videopicPath;
				}
			}
			hodler.classDynamicImageView.setTag(uri);
			if (hodler.classDynamicImageView.getTag().equals(uri)) {
				ImageLoaderUtils.displayDrawableImage(uri,hodler.classDynamicImageView, new AnimateFirstDisplayListener());
			}
			
			hodler.videoPlay.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					//视频路径
					String newVdeoPath = videoPath;
					Uri uri;
					if (tid > 0) {
						if (videoPath.indexOf("http") <= -1) {
							newVdeoPath = "http://static.photocloud.example/" + videoPath;
						} 
						uri = Uri.parse(newVdeoPath);
					} else{
						uri = Uri.parse("file://" + newVdeoPath);
					}
					
					// startActivity throws when no installed app handles video/mp4 for this URI.
					// The catch turns that into a long toast instead of a crash.
					try{
						Intent intent = new Intent(Intent.ACTION_VIEW);  
						intent.setDataAndType(uri, "video/mp4");  
						mContext.startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(mContext, "手机没有找到视频播放器", Toast.LENGTH_LONG).show();
					}
				}
			});
			
		} else {
			// Any other type value, null included, hides both the image and the play icon.
			hodler.classDynamicImageView.setVisibility(View.GONE);
			hodler.videoPlay.setVisibility(View.GONE);
		}
		
		hodler.classDynamicImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Empties the shared static Cache.sChosenLocalImageInfoList each time the browser
				// is opened from a cell.
				Cache.sChosenLocalImageInfoList.clear();
				List<PhotoInfo> list = new ArrayList<PhotoInfo>();
				if (totalImgUriLs != null && totalImgUriLs.length > 0) {
					for (int i = 0; i < totalImgUriLs.length; i++) {
						PhotoInfo photoInfo = new PhotoInfo();
						if (tid > 0) {
							if (totalImgUriLs[i] == null || "".equals(totalImgUriLs[i]) || totalImgUriLs[i].indexOf("http") <= -1) {
								String tempPath = path;
								photoInfo.setPhoto_thumb("http://static.photocloud.example/" + tempPath);
								if("1".equals(video_pic_type)){
									photoInfo.setPhoto_path("http://static.photocloud.example/" + totalImgUriLs[i]);
								}else{
									String tempImgPath = FamilyOperateUtil.operateImgPath("http://static.photocloud.example/" + totalImgUriLs[i]);
									photoInfo.setPhoto_path(tempImgPath);
								}
							} else {
								String tempPath = path;
								photoInfo.setPhoto_thumb(tempPath);
								if("1".equals(video_pic_type)){
									photoInfo.setPhoto_path(totalImgUriLs[i]);
								}else{
									String tempImgPath = FamilyOperateUtil.operateImgPath(totalImgUriLs[i]);
									photoInfo.setPhoto_path(tempImgPath);
								}
							}
							photoInfo.setType(video_pic_type);
							list.add(photoInfo);
						} else {
							String tempPath = path;
							photoInfo.setPhoto_thumb(tempPath);
							photoInfo.setPhoto_path(totalImgUriLs[i]);
							photoInfo.setType(video_pic_type);
							list.add(photoInfo);
						}
					}
					AlbumInfo albumInfo = new AlbumInfo();
					albumInfo.setPhoto(list);
					Intent to = new Intent(mContext, PictureBrowserActivity.class);
					to.putExtra("10", albumInfo);
					int currentPosition = 0;
					if (totalImgUriLs != null && totalImgUriLs.length > 3 && imgUriLs.length == 1){
						currentPosition = position;
					} else if (totalImgUriLs != null && totalImgUriLs.length > 3 && imgUriLs.length > 1){
						currentPosition = position + 1;
					} else if (totalImgUriLs != null && totalImgUriLs.length <= 3){
						currentPosition = position;
					}
					to.putExtra("11", currentPosition);
					mContext.startActivity(to);
				}
			}
		});

		return convertView;
	}

	/**
	 * Caches the three child views in the row's tag, so recycled rows skip findViewById.
	 */
	private class Hodler {
		private ImageView classDynamicImageView;
		private RoundImageView videoPlay;
		private TextView more;
	}

	public String[] getImgUriLs() {
		return imgUriLs;
	}

	/**
	 * Only stores the array and does not call notifyDataSetChanged, so getCount and getView pick
	 * it up on the next layout.
	 */
	public void setImgUriLs(String[] imgUriLs) {
		this.imgUriLs = imgUriLs;
	}

	public int getTid() {
		return tid;
	}

	public void setTid(int tid) {
		this.tid = tid;
	}

	public String getCurrentCountFlag() {
		return currentCountFlag;
	}

	public void setCurrentCountFlag(String currentCountFlag) {
		this.currentCountFlag = currentCountFlag;
	}

	public String[] getTotalImgUriLs() {
		return totalImgUriLs;
	}

	public void setTotalImgUriLs(String[] totalImgUriLs) {
		// Must be set before any cell is drawn. getView indexes it without a null check.
		this.totalImgUriLs = totalImgUriLs;
	}

	public String getVideopicPath() {
		return videopicPath;
	}

	public void setVideopicPath(String videopicPath) {
		this.videopicPath = videopicPath;
	}

	public String getSourceFlag() {
		return sourceFlag;
	}

	public void setSourceFlag(String sourceFlag) {
		this.sourceFlag = sourceFlag;
	}

	public String getVideo_pic_type() {
		return video_pic_type;
	}

	public void setVideo_pic_type(String video_pic_type) {
		this.video_pic_type = video_pic_type;
	}
	
}
