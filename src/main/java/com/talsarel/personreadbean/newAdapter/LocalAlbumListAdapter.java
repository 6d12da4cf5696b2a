/*
 * Feeds a grid of local photos from one folder. Each cell shows a square, rounded thumbnail loaded
 * through xUtils BitmapUtils, plus a check mark when the photo is chosen. A tap first passes the
 * photo to the selection listener and then hands this adapter to the refresh listener; in
 * LocalFolderListAdapter that listener calls notifyDataSetChanged, so the marks are redrawn. The
 * mark depends on both the shared Cache.sChosenLocalImageInfoList and the item's checked flag, so
 * the selection handler must keep the two in step.
 */
package com.talsarel.personreadbean.newAdapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.talsarel.personreadbean.R;
import com.talsarel.personreadbean.common.Cache;
import com.talsarel.personreadbean.common.pojo.LocalImageInfo;
import com.talsarel.personreadbean.common.util.OtherUtil;
import com.talsarel.personreadbean.common.util.UIUtil;
import com.lidroid.xutils.BitmapHelp;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

public class LocalAlbumListAdapter extends BaseAdapter {
	private static final String TAG = LocalAlbumListAdapter.class
			.getSimpleName();
	private Context mContext;
	private List<LocalImageInfo> localImageList;
	private LayoutInflater inflater;// 视图容器
	private int thumbnailWidth;// 缩略图的宽
	private int thumbnailHeight;// 缩略图的高
	/**
	 * Holds the last bound cell; it is a field rather than a local, so every getView call
	 * overwrites it before using it.
	 */
	private ViewHolder holder;
	private LocalFolderListAdapter.LocalAlbumSelOnItemClickListener localAlbumSelListener;
	private LocalAlbumIsPitchOnItemClickListener isPitchListener;
	BitmapUtils bitmapUtils;

	public LocalAlbumListAdapter(
			Context _context,
			LocalFolderListAdapter.LocalAlbumSelOnItemClickListener localAlbumSelListener,
			LocalAlbumIsPitchOnItemClickListener isPitchListener,
			List<LocalImageInfo> localImageList) {
		mContext = _context;
		this.localImageList = localImageList;
		inflater = LayoutInflater.from(mContext);
		// The context must be an Activity, because it is cast to one to read the screen width.
		this.thumbnailWidth = UIUtil.getScreenWidth((Activity) _context);
		this.thumbnailHeight = this.thumbnailWidth;
		this.localAlbumSelListener = localAlbumSelListener;
		this.isPitchListener = isPitchListener;
		bitmapUtils = BitmapHelp.getBitmapUtils(this.mContext);
	}

	public void setData(List<LocalImageInfo> localImageList) {
		this.localImageList = localImageList;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so getView, which indexes the list without a null check, is
		// never asked for a row.
		return localImageList == null ? 0 : localImageList.size();
	}

	@Override
	public Object getItem(int position) {
		return localImageList == null ? null : localImageList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return localImageList == null ? 0 : position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Log.v(TAG, "--- getView :" + position);
		final LocalImageInfo localImageInfo = localImageList.get(position);
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_local_album_image,
					null);
			holder.iamgeview = (ImageView) convertView
					.findViewById(R.id.imageView);
			holder.btnSel = (ImageView) convertView.findViewById(R.id.btn_sel);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Three square cells share the screen width minus a 24 dp margin; with a 1080 px screen
		// and dip2px returning 72, each side is (1080 - 72) / 3 = 336 px.
		int tempWidth = (thumbnailWidth - OtherUtil.dip2px(mContext, 24.0F)) / 3;
		holder.iamgeview.getLayoutParams().width = tempWidth;
		holder.iamgeview.getLayoutParams().height = tempWidth;
		holder.iamgeview.setTag(localImageInfo.getPath());

		String uri = localImageInfo.getPath();
		holder.iamgeview.setTag(uri);
		// The failure image, loading image and RGB_565 defaults are set before displayRound, so
		// they apply to this request.
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.load_failed_bit);
		bitmapUtils.configDefaultLoadingImage(R.drawable.moren);
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
		bitmapUtils.displayRound(holder.iamgeview, uri);
		// The mark shows only when the photo is both in the chosen list (matched by equals) and
		// flagged checked; otherwise it is INVISIBLE and still keeps its space.
		if (Cache.sChosenLocalImageInfoList.contains(localImageInfo)) {
			if (localImageInfo.isChecked()) {
				holder.btnSel.setVisibility(View.VISIBLE);
			} else {
				holder.btnSel.setVisibility(View.INVISIBLE);
			}
		} else {
			holder.btnSel.setVisibility(View.INVISIBLE);
		}

		holder.iamgeview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.v(TAG, "--- onClick ---");
				// Selection is reported before the refresh, so whatever the selection handler
				// changes in the chosen list or checked flag is already in place when the grid
				// redraws.
				localAlbumSelListener
						.onItemLocalAlbumSelClickEvent(localImageInfo);
				isPitchListener.onItemLocalAlbumIsPitchClickEvent(LocalAlbumListAdapter.this);
			}
		});

		return convertView;
	}

	public interface LocalAlbumIsPitchOnItemClickListener {
		void onItemLocalAlbumIsPitchClickEvent(LocalAlbumListAdapter _adapter);
	}

	private class ViewHolder {
		ImageView iamgeview;
		ImageView btnSel;
	}
}
