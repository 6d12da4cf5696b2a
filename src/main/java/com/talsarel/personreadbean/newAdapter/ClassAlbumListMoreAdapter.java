/*
 * Backs a two-cell grid: cell 0 previews the first LocalImageInfo in localImageList with a count
 * badge, and cell 1 is an add button. getCount is fixed at two regardless of the list, so
 * setLocalImageList must supply a non-empty list before the grid draws, and setLocalAlbum must
 * supply a listener before the add button is tapped, since both are read without null checks. Each
 * cell reuses one inflated layout and toggles which of its three views is visible.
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
import android.widget.TextView;

import com.talsarel.personreadbean.R;
import com.talsarel.personreadbean.common.Cache;
import com.talsarel.personreadbean.common.pojo.LocalImageInfo;
import com.talsarel.personreadbean.common.util.OtherUtil;
import com.talsarel.personreadbean.common.util.UIUtil;
import com.lidroid.xutils.BitmapHelp;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

public class ClassAlbumListMoreAdapter extends BaseAdapter {

    private static final String TAG = ClassAlbumListMoreAdapter.class.getSimpleName();
    private Context mContext;
    private LayoutInflater inflater;
    private int thumbnailWidth;
    private int thumbnailHeight;
    private List<LocalImageInfo> localImageList;
    private ClassAlbumAddAdapter.DynamicClassOpenLocalOnItemClickListener localAlbum;
    private ViewHolder holder;

    BitmapUtils bitmapUtils;
    @SuppressWarnings("deprecation")
    public ClassAlbumListMoreAdapter(Context _context) {
        mContext = _context;
        inflater = LayoutInflater.from(mContext);
        // The context must be an Activity, since it is cast to one to read the screen width.
        thumbnailWidth = UIUtil.getScreenWidth((Activity)_context);
        thumbnailHeight = thumbnailWidth;
        bitmapUtils = BitmapHelp.getBitmapUtils(mContext);
    }

    @Override
    public int getCount() {
        // Fixed at two, so positions are always 0 and 1 whatever localImageList holds.
        return 2;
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
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_album_more_add_image, null);
            holder.numTextView = (TextView)convertView.findViewById(R.id.album_count);
            holder.imagev = (ImageView)convertView.findViewById(R.id.imageView);
            holder.btnAdd=(ImageView)convertView.findViewById(R.id.btn_add);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }
        // Cell side is a third of screen width minus OtherUtil.dip2px(mContext, 30), e.g. (1080 -
        // 90) / 3 = 330 pixels when dip2px returns 90.
        int tempWidth = (thumbnailWidth - OtherUtil.dip2px(mContext, 30)) / 3;
        // The last position, 1, is the add cell; every visibility is set in both branches because
        // a recycled view may come from either kind of cell.
        if (position == getCount() - 1) {
            holder.btnAdd.getLayoutParams().width = tempWidth;
            holder.btnAdd.getLayoutParams().height = tempWidth;
            holder.imagev.setVisibility(View.GONE);
            holder.numTextView.setVisibility(View.GONE);
            holder.btnAdd.setVisibility(View.VISIBLE);
            holder.btnAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.v(TAG, "--- onClick ---");
                    // Asks the listener to open the local album; no data is passed with the event.
                    localAlbum.onItemClassOpenLocalAlbumClickEvent();
                }
            }
                );
        } else {
            // Only position 0 reaches this branch, so only the first entry of localImageList is
            // previewed.
            LocalImageInfo localImage = localImageList.get(position);

            holder.imagev.setVisibility(View.VISIBLE);
            holder.numTextView.setVisibility(View.VISIBLE);
            holder.btnAdd.setVisibility(View.GONE);

            holder.imagev.getLayoutParams().width = tempWidth;
            holder.imagev.getLayoutParams().height = tempWidth;

            String uri = localImage.getPath();
            holder.imagev.setTag(uri);

            // These defaults are stored on the BitmapUtils instance and apply to the displayRound
            // call that follows.
            bitmapUtils.configDefaultLoadFailedImage(R.drawable.load_failed_bit);
            bitmapUtils.configDefaultLoadingImage(R.drawable.moren);
            bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);


            bitmapUtils.displayRound(holder.imagev, uri);
            // The badge shows the size of the shared chosen-image list in Cache, not the size of
            // localImageList; turning the int into text first matters, since setText with an int
            // would read it as a string resource id.
            holder.numTextView.setText(Cache.sChosenLocalImageInfoList.size() + "");
            mContext.getResources().getDrawable(R.drawable.bb_kuang);
        }

        return convertView;
    }

    /**
     * @return the localAlbum
     */
    public ClassAlbumAddAdapter.DynamicClassOpenLocalOnItemClickListener getLocalAlbum() {
        return localAlbum;
    }

    /**
     * @param localAlbum the localAlbum to set
     */
    public void setLocalAlbum(ClassAlbumAddAdapter.DynamicClassOpenLocalOnItemClickListener localAlbum) {
        this.localAlbum = localAlbum;
    }

    /**
     * 缓存对像
     */
    private class ViewHolder {
        ImageView imagev;
        TextView numTextView;
        ImageView btnAdd;
    }

    /**
     * @return the localImageList
     */
    public List<LocalImageInfo> getLocalImageList() {
        return localImageList;
    }

    /**
     * @param localImageList the localImageList to set
     */
    public void setLocalImageList(List<LocalImageInfo> localImageList) {
        this.localImageList = localImageList;
    }
}
