/*
 * Lists local image folders, each row showing the folder name above an inner grid of its photos.
 * For every bound row it flattens the folder's DayImages lists into one photo list. It then gives
 * the grid a LocalAlbumListAdapter built with the caller's selection listener and with this
 * adapter as the refresh listener. Tapping the row header opens or closes the grid and swaps the
 * arrow icon. When a photo is tapped, the inner adapter calls back here with itself, and only that
 * grid is redrawn.
 */
package com.talsarel.personreadbean.newAdapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talsarel.personreadbean.R;
import com.talsarel.personreadbean.common.pojo.ImageFloder;
import com.talsarel.personreadbean.common.pojo.LocalImageInfo;
import com.talsarel.personreadbean.common.utils.AsyncImageDisplayManager;
import com.talsarel.personreadbean.common.view.MyGridView;
import com.lidroid.xutils.BitmapHelp;
import com.lidroid.xutils.bitmap.PauseOnScrollListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocalFolderListAdapter extends BaseAdapter implements
		LocalAlbumListAdapter.LocalAlbumIsPitchOnItemClickListener {

	private Context mContext;
	private ArrayList<ImageFloder> mImageFloderList = new ArrayList<ImageFloder>();
	private AsyncImageDisplayManager dManager;
	/**
	 * Set to the position of the last tapped row header; it stays -1 until a header is tapped.
	 */
	private int clickMenuIndex = -1;
	private Map<Integer, Boolean> expandStates = new HashMap<Integer, Boolean>();
	private LocalAlbumSelOnItemClickListener localAlbumSelListener;
	private int thumbnailWidth;// 缩略图的宽
	private int thumbnailHeight;// 缩略图的高

	public LocalFolderListAdapter(
			Context _Context,
			LocalAlbumSelOnItemClickListener localAlbumSelListener,
			ArrayList<ImageFloder> mImageFloderList) {
		mContext = _Context;
		dManager = new AsyncImageDisplayManager();
		this.mImageFloderList = mImageFloderList;
		this.localAlbumSelListener = localAlbumSelListener;
	}

	@Override
	public int getCount() {
		return mImageFloderList == null ? 0 : mImageFloderList.size();
	}

	@Override
	public Object getItem(int position) {
		// With no list this yields Integer 0 rather than null; otherwise the folder is returned
		// cast to Serializable.
		return mImageFloderList == null ? Integer.valueOf(0) : (Serializable) mImageFloderList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return mImageFloderList == null ? 0 : position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ImageFloder imageFloder = mImageFloderList
				.get(position);
		final Hodler hodler;
		boolean firstBind = true;
		LocalAlbumListAdapter localAlbumListAdapter = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_local_folder, null);
			hodler = new Hodler();
			hodler.localFolder = (TextView) convertView
					.findViewById(R.id.local_folder);
			hodler.localAlbumGrid = (MyGridView) convertView
					.findViewById(R.id.local_album);
			hodler.localAlbumMain = (LinearLayout) convertView
					.findViewById(R.id.local_album_main);
			hodler.defaultGridVisibility = hodler.localAlbumGrid.getVisibility();
			hodler.defaultFolderDrawables = hodler.localFolder.getCompoundDrawables();

			convertView.setTag(hodler);
		} else {
			hodler = (Hodler) convertView.getTag();
		}

		// 显示文件夹名称
		hodler.localFolder.setText(imageFloder.getDisplayName());
		// 本地相册
		List<LocalImageInfo> localImageList = new ArrayList<LocalImageInfo>();
		// Day groups that are null or empty add nothing; for example, groups of 3, 0 and 2 photos
		// give a grid of 5 photos in day order.
		if (imageFloder.getDayImagesList() != null
				&& imageFloder.getDayImagesList().size() > 0) {
			for (int i = 0; i < imageFloder.getDayImagesList().size(); i++) {
				if (imageFloder.getDayImagesList().get(i).getImageInfoList() != null
						&& imageFloder.getDayImagesList().get(i)
								.getImageInfoList().size() > 0) {
					localImageList.addAll(imageFloder.getDayImagesList().get(i)
							.getImageInfoList());
				}
			}
		}

		// 每次绑定都重新创建相册适配器
		if (firstBind) {
			// Image loading through the BitmapUtils from BitmapHelp pauses while the inner grid
			// scrolls or flings.
			hodler.localAlbumGrid
					.setOnScrollListener(new PauseOnScrollListener(BitmapHelp
							.getBitmapUtils(mContext), true, true));
			localAlbumListAdapter = new LocalAlbumListAdapter(mContext,
					localAlbumSelListener,
					LocalFolderListAdapter.this,
					localImageList);
			hodler.localAlbumGrid.setAdapter(localAlbumListAdapter);
		} else {
			localAlbumListAdapter.notifyDataSetChanged();
		}

		// The open or closed state is kept per position and applied on every bind, so a recycled
		// row shows the state of the folder it now holds.
		Boolean expanded = expandStates.get(position);
		if (expanded == null) {
			hodler.localAlbumGrid.setVisibility(hodler.defaultGridVisibility);
			Drawable[] d = hodler.defaultFolderDrawables;
			hodler.localFolder.setCompoundDrawables(d[0], d[1], d[2], d[3]);
		} else if (expanded) {
			hodler.localAlbumGrid.setVisibility(View.VISIBLE);
			hodler.localFolder.setCompoundDrawables(null, null, null, null);
		} else {
			hodler.localAlbumGrid.setVisibility(View.GONE);
			Drawable arrow = mContext.getResources().getDrawable(R.drawable.right2);
			arrow.setBounds(0, 0, arrow.getMinimumWidth(), arrow.getMinimumHeight());
			hodler.localFolder.setCompoundDrawables(null, null, arrow, null);
		}
		hodler.localAlbumMain.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				clickMenuIndex = position;
				if (hodler.localAlbumGrid.isShown()) {
					expandStates.put(position, false);
					hodler.localAlbumGrid.setVisibility(View.GONE);
					// setCompoundDrawables draws with the drawable's existing bounds, so they are
					// set to its minimum size first; the right arrow marks a collapsed folder.
					Drawable drawable = mContext.getResources().getDrawable(
							R.drawable.right2);
					drawable.setBounds(0, 0, drawable.getMinimumWidth(),
							drawable.getMinimumHeight());
					hodler.localFolder.setCompoundDrawables(null, null,
							drawable, null);
				} else {
					// A folder with no day groups stays collapsed, and its header icon is left
					// unchanged.
					if (imageFloder.getDayImagesList() != null
							&& imageFloder.getDayImagesList().size() > 0) {
						expandStates.put(position, true);
						hodler.localAlbumGrid.setVisibility(View.VISIBLE);
						hodler.localFolder
								.setCompoundDrawables(null, null, null, null);
					} else {
						hodler.localAlbumGrid.setVisibility(View.GONE);
					}
				}
			}
		});
		return convertView;
	}

	private class Hodler {

		private MyGridView localAlbumGrid;
		private TextView localFolder;
		private LinearLayout localAlbumMain;
		private int defaultGridVisibility;
		private Drawable[] defaultFolderDrawables;
	}

	public interface LocalAlbumSelOnItemClickListener {
		void onItemLocalAlbumSelClickEvent(LocalImageInfo localImageInfo);
	}

	public LocalAlbumSelOnItemClickListener getLocalAlbumSelListener() {
		return localAlbumSelListener;
	}

	public void setLocalAlbumSelListener(
			LocalAlbumSelOnItemClickListener localAlbumSelListener) {
		this.localAlbumSelListener = localAlbumSelListener;
	}

	@Override
	public void onItemLocalAlbumIsPitchClickEvent(
			LocalAlbumListAdapter _adapter) {
		// Only the grid whose cell was tapped is refreshed; a null adapter is ignored.
		if (_adapter != null) {
			_adapter.notifyDataSetChanged();
		}
	}
}
