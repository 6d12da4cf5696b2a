/*
 * Shows the chosen images held in the shared Cache.sChosenLocalImageInfoList as square thumbnails,
 * followed by one trailing cell that holds an add button. The adapter keeps no list of its own, so
 * every count, item and view is read from that cache list when it is asked for. Tapping the add
 * cell clears Cache.sChosenLocalTempImageInfoList and then asks the listener to open the album.
 * Tapping an image's delete button hands that image's LocalImageInfo to the listener. The listener
 * is given in the constructor and can be swapped later through setLocalAlbum.
 */
package com.talsarel.personreadbean.newAdapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.talsarel.personreadbean.R;
import com.talsarel.personreadbean.common.Cache;
import com.talsarel.personreadbean.common.imageLoad.ImageLoaderUtils;
import com.talsarel.personreadbean.common.pojo.LocalImageInfo;
import com.talsarel.personreadbean.common.util.UIUtil;

public class ClassAlbumAddAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater inflater;
	private DynamicClassOpenLocalOnItemClickListener localAlbum;

	private int thumbnailWidth;
	private int thumbnailHeight;

	private static final String TAG = ClassAlbumAddAdapter.class.getSimpleName();
	private ViewHolder holder;


	public ClassAlbumAddAdapter(Context _context,
			DynamicClassOpenLocalOnItemClickListener localAlbum) {
		this.mContext = _context;
		this.inflater = LayoutInflater.from(mContext);
		// The context is cast to Activity, so it must be one or construction throws
		// ClassCastException; on a 1080 px wide screen the side is 1080 / 3 - 100 = 260 px.
		this.thumbnailWidth = (UIUtil.getScreenWidth((Activity) _context) / 3) - 100;
		this.thumbnailHeight = thumbnailWidth;
		this.localAlbum = localAlbum;
	}

	// one extra cell for the "add" button
	@Override
	public int getCount() {
		// With 3 chosen images this gives 4 cells: positions 0 to 2 are images and 3 is the add
		// cell; a null list still yields the single add cell.
		int iCount = (Cache.sChosenLocalImageInfoList == null ? 0
				: Cache.sChosenLocalImageInfoList.size()) + 1;
		return iCount;
	}

	@Override
	public Object getItem(int position) {
		return (Cache.sChosenLocalImageInfoList == null ? null
				: Cache.sChosenLocalImageInfoList.get(position));
	}

	@Override
	public long getItemId(int position) {
		return (Cache.sChosenLocalImageInfoList == null ? 0 : position);
	}
	
	public DynamicClassOpenLocalOnItemClickListener getLocalAlbum() {
		return localAlbum;
	}

	public void setLocalAlbum(DynamicClassOpenLocalOnItemClickListener localAlbum) {
		this.localAlbum = localAlbum;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Log.v(TAG, "--- getView :" + position);
		
		// A recycled view already carries its ViewHolder as a tag, so the child views are looked
		// up only when a view is first inflated.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_album_add_image, null);
			holder.btnAdd = (ImageView) convertView.findViewById(R.id.btn_add);
			holder.btnDelete = (ImageButton) convertView.findViewById(R.id.btn_delete);
			holder.imgPic = (ImageView) convertView.findViewById(R.id.img_pic);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The width is assigned to both sides so every thumbnail is square.
		holder.imgPic.getLayoutParams().width = thumbnailWidth;         //最终图片高度
		holder.imgPic.getLayoutParams().height = thumbnailWidth;

		// The last position is always the add cell, whatever the list holds.
		if (getCount() - 1 == position) {
			holder.imgPic.setVisibility(View.INVISIBLE);
			holder.btnDelete.setVisibility(View.INVISIBLE);
			holder.btnAdd.setVisibility(View.VISIBLE);
			holder.btnAdd.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Log.v(TAG, "--- onClick ---");
					// The temporary selection is emptied before the album opens, so the picker
					// starts with nothing selected.
					Cache.sChosenLocalTempImageInfoList.clear();
					localAlbum.onItemClassOpenLocalAlbumClickEvent();
				}
			});
		} else {
			// Entries that are null or have an empty path skip all of the image setup below.
			if (Cache.sChosenLocalImageInfoList.get(position) != null) {
				if (Cache.sChosenLocalImageInfoList.get(position).getPath() != null && !"".equals(Cache.sChosenLocalImageInfoList.get(position).getPath())) {
					String imgPath = "";
					// A net-pic flag of "1" marks a server image. Its path is used unchanged when
					// it contains "http"; otherwise it is appended to the fixed media base URL, so
					// "a/b.jpg" becomes the base plus "a/b.jpg". Any other flag treats the path as
					// a local file path.
					if("1".equals(Cache.sChosenLocalImageInfoList.get(position).getNetPicFlag())) {
						if(Cache.sChosenLocalImageInfoList.get(position).getPath() != null && !"".equals(Cache.sChosenLocalImageInfoList.get(position).getPath()) && Cache.sChosenLocalImageInfoList.get(position).getPath().indexOf("http") > -1) {
							imgPath = Cache.sChosenLocalImageInfoList.get(position).getPath();
						} else {
							imgPath = "http://static.media-cdn.example/" + Cache.sChosenLocalImageInfoList.get(position).getPath();
						}
					} else {
						imgPath = Cache.sChosenLocalImageInfoList.get(position).getPath();
					}
					
					// The tag records which path this view was last asked to show.
					holder.imgPic.setTag(imgPath);
					ImageLoaderUtils.displayImage(imgPath, holder.imgPic);     //加载图片
					holder.btnAdd.setVisibility(View.INVISIBLE);
					holder.imgPic.setVisibility(View.VISIBLE);
					holder.btnDelete.setVisibility(View.VISIBLE);
					// The click reads the cache list again at click time with the captured
					// position, so it reports whatever entry sits at that index when tapped.
					holder.btnDelete.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Log.v(TAG, "--- onClick ---");
							localAlbum.onItemClassDeleteSelAlbumAlbumClickEvent(Cache.sChosenLocalImageInfoList.get(position));
						}
					});
				}
			}
		}
		return convertView;
	}
	
	/**
	 * Callbacks the hosting screen implements: one opens the local album, the other removes one
	 * chosen image.
	 */
	public interface DynamicClassOpenLocalOnItemClickListener{
		void onItemClassOpenLocalAlbumClickEvent();
		void onItemClassDeleteSelAlbumAlbumClickEvent(LocalImageInfo lii);
	}

	/**
	 * Caches the three child views of an inflated cell so they are not searched for again.
	 */
	private class ViewHolder {
		ImageView btnAdd;
		ImageButton btnDelete;
		ImageView imgPic;
	}
}
