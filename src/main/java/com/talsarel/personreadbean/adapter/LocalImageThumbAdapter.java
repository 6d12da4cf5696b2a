/*
 * Grid adapter for picking local photos and videos. An optional camera cell takes position 0, so
 * later positions map to list index position-1. Ordinary cells show a square thumbnail, a check
 * box with a mask, a video badge and, in grow mode, an HD badge. Checking updates the item flag
 * and both chosen lists in Cache, up to chooseImageLimitNum. Tapping a thumbnail opens a browser
 * over the whole list with request code 22. The setters' values are read on every bind, so changes
 * show on the next redraw.
 */
package com.talsarel.personreadbean.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.talsarel.personreadbean.R;
import com.talsarel.personreadbean.common.Cache;
import com.talsarel.personreadbean.common.imageLoad.ImageLoaderUtils;
import com.talsarel.personreadbean.common.localpic.ImageDisplayActivity;
import com.talsarel.personreadbean.common.localpic.LocalPicBrowserSelctorActivity;
import com.talsarel.personreadbean.common.pojo.LocalImageInfo;
import com.talsarel.personreadbean.common.pojo.PhotoInfo;
import com.talsarel.personreadbean.common.util.BitmapLoadUtil;
import com.talsarel.personreadbean.common.util.UIUtil;
import com.talsarel.personreadbean.common.view.SquaredImageView;
import com.talsarel.personreadbean.index.grow.adapter.GrowMileageSelectAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地图片/视频的缩略图网格（可带拍照格）：勾选结果放在 Cache.sChosenLocalImageInfoList，
 * 成长档案模式下标出够打印尺寸的高清图。T 为显示它的网格控件类型。
 */
public class LocalImageThumbAdapter<T extends AbsListView> extends BaseAdapter {
	/**
	 * The two view types use different layouts. Since getViewTypeCount returns 2, a camera
	 * convertView is never handed to an image cell, or the reverse.
	 */
	private static final int TYPE_CAMERA = 0;
	private static final int TYPE_NORMAL = 1;

	private Context mContext;
	private LayoutInflater mInflater;
	private List<LocalImageInfo> list;
	/**
	 * Grid the adapter feeds. Its measured width sizes the cells, and the screen width is used
	 * while it is null or not yet laid out.
	 */
	private T mParent;
	private boolean showCamera = true;//是否显示拍照按钮
	/**
	 * Read from Cache when the adapter is built; setChooseImageLimitNum overrides it.
	 */
	private int chooseImageLimitNum = Cache.getsChooseImageLimitNum();
	private boolean isGrow = false;//成长档案选图
	/**
	 * Required print size and print scale for isHDCover. They default to zero, which makes the
	 * minimum 0, so every still image of known size counts as HD.
	 */
	private int limtWidth;
	private int limtHeight;
	private float printTelscaleWidth;
	private float printTelscaleHeight;

	private GrowMileageSelectAdapter.OnCameraListener onCameraListener;//拍照点击监听
	private OnCheckNumLinstener onCheckNumLinstener;//选中数量变化

	/**
	 * 选中数量变化
	 */
	public interface OnCheckNumLinstener {
		void OnCheckNum();
	}

	public LocalImageThumbAdapter(Context context, List<LocalImageInfo> list) {
		this.mContext = context;
		this.mInflater = LayoutInflater.from(context);
		this.list = list;
	}

	public void setData(List<LocalImageInfo> list) {
		this.list = list;
	}

	public void setParent(T parent) {
		this.mParent = parent;
	}

	public void setShowCamera(boolean showCamera) {
		this.showCamera = showCamera;
	}

	public void setChooseImageLimitNum(int chooseImageLimitNum) {
		this.chooseImageLimitNum = chooseImageLimitNum;
	}

	public void setIsGrow(boolean isGrow) {
		this.isGrow = isGrow;
	}

	public void setLimtWidth(int limtWidth) {
		this.limtWidth = limtWidth;
	}

	public void setLimtHeight(int limtHeight) {
		this.limtHeight = limtHeight;
	}

	public void setPrintTelscaleWidth(float printTelscaleWidth) {
		this.printTelscaleWidth = printTelscaleWidth;
	}

	public void setPrintTelscaleHeight(float printTelscaleHeight) {
		this.printTelscaleHeight = printTelscaleHeight;
	}

	public void setOnCameraListener(GrowMileageSelectAdapter.OnCameraListener onCameraListener) {
		this.onCameraListener = onCameraListener;
	}

	public void setOnCheckNumLinstener(OnCheckNumLinstener onCheckNumLinstener) {
		this.onCheckNumLinstener = onCheckNumLinstener;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, and the camera cell adds one: 10 images with the camera
		// shown gives 11 cells.
		int count = list == null ? 0 : list.size();
		return showCamera ? count + 1 : count;
	}

	@Override
	public LocalImageInfo getItem(int position) {
		if (showCamera) {
			// Position 0 is the camera cell and has no item, so callers get null there.
			return position == 0 ? null : list.get(position - 1);
		}
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return showCamera && position == 0 ? TYPE_CAMERA : TYPE_NORMAL;
	}

	/** 每格的边长：三列平分网格（或屏幕）宽度 */
	private int thumbWidth() {
		int width = mParent != null && mParent.getWidth() > 0 ? mParent.getWidth() : UIUtil.getScreenWidth(mContext);
		// Three columns with 6 px reserved for spacing. For example, 1080 gives (1080-6)/3 = 358.
		return (width - 6) / 3;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int thumbWidth = thumbWidth();
		if (getItemViewType(position) == TYPE_CAMERA) {
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.list_item_camera, parent, false);
			}
			LinearLayout mCamera = (LinearLayout) convertView.findViewById(R.id.LinearCamera);
			mCamera.getLayoutParams().width = thumbWidth;
			mCamera.getLayoutParams().height = thumbWidth;
			// A fresh listener on each bind. It does nothing until setOnCameraListener has been
			// called.
			mCamera.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (onCameraListener != null) {
						onCameraListener.onCameraClick();
					}
				}
			});
			return convertView;
		}
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_milage_selector, parent, false);
			holder = new ViewHolder();
			holder.thumbImageView = (SquaredImageView) convertView.findViewById(R.id.img_thumb);
			holder.chooseCheckBox = (CheckBox) convertView.findViewById(R.id.check_img_choose);
			holder.maskView = (ImageView) convertView.findViewById(R.id.view_mask);
			holder.videoIcon = (ImageView) convertView.findViewById(R.id.video_icon);
			holder.imageStateHD = (ImageView) convertView.findViewById(R.id.state_hd);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Maps the grid position back into list. It is final so the click listeners act on this
		// bind's item, even after the cell is recycled.
		final int index = showCamera ? position - 1 : position;
		final LocalImageInfo info = list.get(index);
		holder.thumbImageView.getLayoutParams().width = thumbWidth;
		holder.thumbImageView.getLayoutParams().height = thumbWidth;
		holder.chooseCheckBox.setChecked(info.isChecked());
		holder.maskView.setVisibility(info.isChecked() ? View.VISIBLE : View.GONE);
		// The HD badge shows only in grow mode. isHDCover may read the file header here, on every
		// bind.
		holder.imageStateHD.setVisibility(isGrow && isHDCover(info) ? View.VISIBLE : View.GONE);
		String thumbPath = info.getPath();
		// Type "0" is a still image. Any other type is treated as video: it gets the badge and
		// uses its temp frame image as the thumbnail when one exists, otherwise the path itself.
		if ("0".equals(info.getType())) {
			holder.videoIcon.setVisibility(View.GONE);
		} else {
			// 视频
			holder.videoIcon.setVisibility(View.VISIBLE);
			if (!TextUtils.isEmpty(info.getTempVideoPicPath())) {
				thumbPath = info.getTempVideoPicPath();
			}
		}
		ImageLoaderUtils.displayLocalImage(thumbPath, holder.thumbImageView, null);

		holder.chooseCheckBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onCheck(info);
			}
		});
		holder.thumbImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				preview(index);
			}
		});
		return convertView;
	}

	/**
	 * 勾选/取消勾选；超过可选数量时提示
	 */
	private void onCheck(LocalImageInfo info) {
		// Toggle. Unchecking removes the item from both Cache lists. Checking adds it to both only
		// while sChosenLocalImageInfoList is below the limit. For example, with limit 9 and 9
		// already chosen, a toast shows and the item stays unchecked.
		if (info.isChecked()) {
			info.setChecked(false);
			Cache.sChosenLocalImageInfoList.remove(info);
			Cache.sChosenLocalTempImageInfoList.remove(info);
		} else if (Cache.sChosenLocalImageInfoList.size() >= chooseImageLimitNum) {
			Toast.makeText(mContext, "选择不可超过" + chooseImageLimitNum + "张", Toast.LENGTH_LONG).show();
		} else {
			info.setChecked(true);
			Cache.sChosenLocalImageInfoList.add(info);
			Cache.sChosenLocalTempImageInfoList.add(info);
		}
		// Redraw so the check box and mask match the flag. The count listener runs even when the
		// limit blocked the check.
		notifyDataSetChanged();
		if (onCheckNumLinstener != null) {
			onCheckNumLinstener.OnCheckNum();
		}
	}

	/**
	 * 大图预览当前网格中的图片，结果（请求码 22）由 ImageDisplayActivity 处理
	 */
	private void preview(int index) {
		// Copies every item, not only the checked ones, so the browser can page through the whole
		// grid from index. Local paths serve as both photo and thumb. mContext must be an
		// Activity, since the result is requested through it.
		ArrayList<PhotoInfo> photoInfoList = new ArrayList<PhotoInfo>();
		for (LocalImageInfo info : list) {
			PhotoInfo potoInfo = new PhotoInfo();
			potoInfo.setPhoto_path(info.getPath());
			potoInfo.setPhoto_thumb(info.getPath());
			potoInfo.setType(info.getType());
			potoInfo.setChecked(info.isChecked());
			potoInfo.setWidth(info.getWidth());
			potoInfo.setHeight(info.getHeight());
			potoInfo.setIsLocal(true);
			photoInfoList.add(potoInfo);
		}
		Intent to = new Intent(mContext, LocalPicBrowserSelctorActivity.class);
		to.putExtra(ImageDisplayActivity.INTENT_DATA_IMG_NUM_LIMIT, chooseImageLimitNum);
		// The current chosen count goes along so the browser can apply the same limit.
		to.putExtra("can_selector_limt", Cache.sChosenLocalImageInfoList.size());
		to.putExtra("10", photoInfoList);
		to.putExtra("11", index);
		((Activity) mContext).startActivityForResult(to, 22);
	}

	/**
	 * 图片的宽高都达到最小打印尺寸（规定尺寸 × 打印比例 / 1.414）为高清；尺寸为 0 时从文件读取
	 */
	private boolean isHDCover(LocalImageInfo info) {
		// Only still images can be HD; videos always return false.
		if (!"0".equals(info.getType())) {
			return false;
		}
		int width = info.getWidth();
		int height = info.getHeight();
		// A zero side means the size is unknown, so the bounds are read from the file. An
		// unreadable file, or one with zero width, is not HD.
		if (width == 0 || height == 0) {
			BitmapFactory.Options options = BitmapLoadUtil.decodeOption(info.getPath());
			if (options == null || options.outWidth == 0) {
				return false;
			}
			width = options.outWidth;
			height = options.outHeight;
		}
		// The minimum is the required size × print scale / 1.414. For example, limtWidth 100 with
		// scale 30 gives 3000/1.414 ≈ 2121.6, so a 2200 px wide image passes on width.
		float minPrintWidth = limtWidth * printTelscaleWidth / 1.414f;
		float minPrintHeight = limtHeight * printTelscaleHeight / 1.414f;
		// Both sides must pass, compared as stored: width against limtWidth and height against
		// limtHeight.
		return width >= minPrintWidth && height >= minPrintHeight;
	}

	/**
	 * Child views of an ordinary cell, kept as the convertView tag so reused cells skip
	 * findViewById.
	 */
	private class ViewHolder {
		SquaredImageView thumbImageView;
		CheckBox chooseCheckBox;
		ImageView maskView;
		ImageView videoIcon;
		ImageView imageStateHD;
	}
}
