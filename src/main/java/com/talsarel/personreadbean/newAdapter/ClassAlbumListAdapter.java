/*
 * Feeds a list view with one row per AlbumInfo: a name cut to four characters, the photo count,
 * and a square thumbnail loaded through xUtils BitmapUtils. getView inflates or recycles a row,
 * sizes the thumbnail from the screen width, reconfigures the BitmapUtils instance and starts the
 * load. It then attaches a click listener that hands the album id and full name to the
 * DynamicClassAlbumAddOnItemClickListener given at construction or through the setter. A null list
 * is shown as empty.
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
import com.talsarel.personreadbean.common.pojo.AlbumInfo;
import com.talsarel.personreadbean.common.util.OtherUtil;
import com.talsarel.personreadbean.common.util.UIUtil;
import com.lidroid.xutils.BitmapHelp;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

public class ClassAlbumListAdapter extends BaseAdapter {

    private static final String TAG = ClassAlbumListAdapter.class.getSimpleName();
    private Context mContext;
    private LayoutInflater inflater;
    private int thumbnailWidth;
    private int thumbnailHeight;
    private DynamicClassAlbumAddOnItemClickListener classAlbumListener;
    private ViewHolder holder;
    List<AlbumInfo> albumList;

    BitmapUtils bitmapUtils;

    @SuppressWarnings("deprecation")
    public ClassAlbumListAdapter(Context _context,
            DynamicClassAlbumAddOnItemClickListener listener, List<AlbumInfo> albumList) {
        mContext = _context;
        this.albumList = albumList;
        inflater = LayoutInflater.from(mContext);
        // The context must be an Activity, since it is cast to one to read the screen width.
        thumbnailWidth = UIUtil.getScreenWidth((Activity)_context);
        thumbnailHeight = thumbnailWidth;
        classAlbumListener = listener;
        
        bitmapUtils = BitmapHelp.getBitmapUtils(mContext);
    }

    public void setData(List<AlbumInfo> list) {
        // Only swaps the reference; the owning list view shows the new rows after
        // notifyDataSetChanged is called on this adapter.
        albumList = list;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so a list view bound to this adapter does not ask
        // getView for a row while the list is null.
        return albumList == null ? 0 : albumList.size();
    }

    @Override
    public Object getItem(int position) {
        return albumList == null ? null : albumList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return albumList == null ? 0 : position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Log.v(TAG, "--- getView :" + position);
        final AlbumInfo albumInfo = albumList.get(position);

        // A recycled row carries its ViewHolder as the tag, which saves the findViewById lookups;
        // the holder field is overwritten on every call.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_album_content_image, null);
            holder.nameTextView = (TextView)convertView.findViewById(R.id.class_album_content);
            holder.numTextView = (TextView)convertView.findViewById(R.id.album_count);
            holder.arrowButton = (ImageView)convertView.findViewById(R.id.imageView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }
        // Names longer than four characters keep only the first four plus an ellipsis, e.g.
        // "Spring Trip" shows "Spri..."; null or short names are shown unchanged.
        if(albumInfo.getAlbum_name() != null && albumInfo.getAlbum_name().length() > 4){
            String albumName = albumInfo.getAlbum_name().substring(0, 4);
            holder.nameTextView.setText(albumName+"...");
        } else {
            holder.nameTextView.setText(albumInfo.getAlbum_name());
        }
        holder.numTextView.setText(albumInfo.getPhotos_num());
        // Thumbnail side is a third of screen width minus OtherUtil.dip2px(mContext, 60); with a
        // width of 1080 and 180 from dip2px it is (1080 - 180) / 3 = 300 pixels.
        int tempWidth = (thumbnailWidth - OtherUtil.dip2px(mContext, 60)) / 3;
        holder.arrowButton.getLayoutParams().width = tempWidth;
        holder.arrowButton.getLayoutParams().height = tempWidth;
        holder.arrowButton.setTag(albumInfo.getThumb());
        String uri = albumInfo.getThumb();
        // getThumb must not be null here. BitmapUtils settings live on the one instance and affect
        // every later display call, so the source flag and the defaults below are set again for
        // each row before displayRound runs.
        if(uri.startsWith("http")){
            bitmapUtils.configDefaultSourceFromLocal(true);
        } else {
            bitmapUtils.configDefaultSourceFromLocal(false);
        }
        holder.arrowButton.setTag(uri);
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.load_failed_bit);
        bitmapUtils.configDefaultLoadingImage(R.drawable.moren);
        bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
        bitmapUtils.displayRound(holder.arrowButton, uri);


        // A new listener is set on each bind so a recycled row reports the album it now shows; the
        // listener field must be non-null by the time a thumbnail is tapped.
        holder.arrowButton
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.v(TAG, "--- onClick ---");
                        classAlbumListener.onItemClassAlbumAddClickEvent(albumInfo.getAlbum_id(),
                                albumInfo.getAlbum_name());
                    }
                }
            );
        return convertView;
    }

    /**
     * @return the classAlbumListener
     */
    public DynamicClassAlbumAddOnItemClickListener getClassAlbumListener() {
        return classAlbumListener;
    }

    /**
     * @param classAlbumListener the classAlbumListener to set
     */
    public void setClassAlbumListener(DynamicClassAlbumAddOnItemClickListener classAlbumListener) {
        this.classAlbumListener = classAlbumListener;
    }

    /*
     * class album 接口
     */
    public interface DynamicClassAlbumAddOnItemClickListener {
        /**
         * Receives the album id and the full, untruncated album name of the tapped row.
         */
        public void onItemClassAlbumAddClickEvent(String albumId, String albumName);
    }

    /**
     * 缓存对像
     */
    private class ViewHolder {
        ImageView arrowButton;
        TextView nameTextView;
        TextView numTextView;
    }

}
