/*
 * Fills a grid with up to twelve cells from imgUriLs, server-relative media paths that get a fixed
 * host prefix to form URLs. Images load as rounded thumbnails, while .mp4 paths show a matching
 * .jpg thumbnail plus a play overlay that hands the clip URL to an external player. With more than
 * eleven paths, cell 11 becomes a more cell. Tapping a thumbnail or the more cell copies all of
 * totalImgUriLs into Cache.sChosenLocalImageInfoList and opens PreviewPicBrowseActivity, so
 * imgUriLs drives the grid and totalImgUriLs drives the preview.
 */
package com.talsarel.personreadbean.newAdapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talsarel.personreadbean.R;
import com.talsarel.personreadbean.classalbum.PreviewPicBrowseActivity;
import com.talsarel.personreadbean.common.Cache;
import com.talsarel.personreadbean.common.pojo.LocalImageInfo;
import com.talsarel.personreadbean.common.util.OtherUtil;
import com.talsarel.personreadbean.common.util.UIUtil;
import com.talsarel.personreadbean.common.view.RoundImageView;
import com.lidroid.xutils.BitmapHelp;
import com.lidroid.xutils.BitmapUtils;

public class ClassDynamicPicDetailListMoreAdapter extends BaseAdapter {

    /**
     * Index of the more cell, and also the number of media cells shown before it.
     */
    private final static int PICNUM = 11;
    private Context mContext;
    private int thumbnailWidth;
    private int thumbnailHeight;
    private String[] imgUriLs;
    private String[] totalImgUriLs;
    BitmapUtils bitmapUtils;
    int tempWidth =0;
    int tempHeight =0;
    @SuppressWarnings("deprecation")
    public ClassDynamicPicDetailListMoreAdapter(Context _Context) {
        mContext = _Context;
        // The context must be an Activity: it is cast to one here, and the startActivity calls
        // below then need no new-task flag.
        thumbnailWidth = UIUtil.getScreenWidth((Activity)_Context);
        thumbnailHeight = thumbnailWidth;
        bitmapUtils = BitmapHelp.getBitmapUtils(mContext);
        // Computed once: a third of screen width minus OtherUtil.dip2px(mContext, 24), e.g. (1080
        // - 72) / 3 = 336 pixels when dip2px returns 72.
        tempWidth = (thumbnailWidth - OtherUtil.dip2px(mContext, 24)) / 3;
    }

    @Override
    public int getCount() {
        int temp = (imgUriLs == null) ? 0 : imgUriLs.length;
        // Caps the count at twelve: 5 paths give 5 cells, 11 give 11, and 12 or 20 give 12, with
        // cell 11 turned into the more cell.
        temp = (temp > PICNUM) ? (PICNUM + 1) : temp;
        return temp;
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
        Hodler hodler = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_album_image, null);
            hodler = new Hodler();
            hodler.classDynamicImageView = (ImageView)convertView.findViewById(R.id.imageView);
            hodler.videoPlay = (RoundImageView)convertView.findViewById(R.id.video_play);
            hodler.more = (TextView)convertView.findViewById(R.id.more);
            convertView.setTag(hodler);
        } else {
            hodler = (Hodler)convertView.getTag();
        }
        // The more cell hides both image views and shows only the square more label; the other
        // branch hides the label so a recycled view never shows both.
        if (position == PICNUM ) {
            hodler.videoPlay.setVisibility(View.GONE);
            hodler.more.getLayoutParams().width = tempWidth;
            hodler.more.getLayoutParams().height = tempWidth;

            hodler.classDynamicImageView.setVisibility(View.GONE);
            hodler.more.setVisibility(View.VISIBLE);
        } else {
            hodler.more.setVisibility(View.GONE);
            hodler.classDynamicImageView.getLayoutParams().width = tempWidth;
            hodler.classDynamicImageView.getLayoutParams().height = tempWidth;
            // lastIndexOf finds ".mp4" anywhere in the path, not only at the end, so any path
            // containing it takes the video branch.
            if (path != null && path.lastIndexOf(".mp4") < 0) {
                hodler.classDynamicImageView.setVisibility(View.VISIBLE);
                String url = "http://static.media.example" + path;
                final String uri = url;
                hodler.classDynamicImageView.setTag(uri);

                bitmapUtils.configDefaultLoadFailedImage(R.drawable.load_failed_bit);
                bitmapUtils.configDefaultLoadingImage(R.drawable.moren);
                bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);


                bitmapUtils.displayRound(hodler.classDynamicImageView, uri);
                hodler.videoPlay.setVisibility(View.GONE);
            } else if (path != null && path.lastIndexOf(".mp4") > -1) {
                hodler.classDynamicImageView.setVisibility(View.VISIBLE);
                hodler.videoPlay.setVisibility(View.VISIBLE);
                // the video thumbnail sits next to the clip with a .jpg extension
                String pathTemp = path.substring(0, path.lastIndexOf(".mp4")) + ".jpg";
                String url = "http://static.media.example" + pathTemp;
                final String uri = url;

                hodler.classDynamicImageView.setTag(uri);

                bitmapUtils.configDefaultLoadFailedImage(R.drawable.load_failed_bit);
                bitmapUtils.configDefaultLoadingImage(R.drawable.s5_small);
                bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);

                bitmapUtils.displayRound(hodler.classDynamicImageView, uri);
                // Opens ACTION_VIEW with type video/mp4 on the full clip URL, leaving the choice
                // of player to the system.
                hodler.videoPlay.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        String newVdeoPath = "http://static.media.example" + path;
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        Uri uri = Uri.parse(newVdeoPath);
                        intent.setDataAndType(uri, "video/mp4");
                        mContext.startActivity(intent);

                    }
                });
            } else {
                // A null path hides the thumbnail and overlay, leaving an empty cell.
                hodler.classDynamicImageView.setVisibility(View.GONE);
                hodler.videoPlay.setVisibility(View.GONE);
            }
        }
        // Set on every cell; on the more cell the image view is hidden, so only the more label can
        // be tapped there.
        hodler.classDynamicImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The shared cache is cleared and refilled with every path from totalImgUriLs
                // rather than the capped grid entries, so the preview can page past cell 11; a
                // null or empty array leaves it empty.
                Cache.sChosenLocalImageInfoList.clear();
                if (totalImgUriLs != null && totalImgUriLs.length > 0) {
                    for (int i = 0; i < totalImgUriLs.length; i++) {
                        LocalImageInfo item =
                                new LocalImageInfo("http://static.media.example" + totalImgUriLs[i]);
                        Cache.sChosenLocalImageInfoList.add(item);
                    }
                }

                Intent intent = new Intent(mContext, PreviewPicBrowseActivity.class);
                // Carries the tapped grid position, which points at the same media in the preview
                // list as long as imgUriLs lists its paths in the same order as the start of
                // totalImgUriLs.
                intent.putExtra("INDEX_PHOTO", position);
                mContext.startActivity(intent);

            }
        });


        hodler.more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Cache.sChosenLocalImageInfoList.clear();
                if (totalImgUriLs != null && totalImgUriLs.length > 0) {
                    for (int i = 0; i < totalImgUriLs.length; i++) {
                        LocalImageInfo item =
                                new LocalImageInfo("http://static.media.example" + totalImgUriLs[i]);
                        Cache.sChosenLocalImageInfoList.add(item);
                    }
                }

                Intent intent = new Intent(mContext, PreviewPicBrowseActivity.class);
                // The more cell sends its position, always 11, under the extra key "11" rather
                // than "INDEX_PHOTO".
                intent.putExtra("11", position);
                mContext.startActivity(intent);
            }

        }
            );
        return convertView;
    }

    private class Hodler {

        private ImageView classDynamicImageView;
        private RoundImageView videoPlay;
        private TextView more;
    }

    /**
     * @return the imgUriLs
     */
    public String[] getImgUriLs() {
        return imgUriLs;
    }

    /**
     * @param imgUriLs the imgUriLs to set
     */
    public void setImgUriLs(String[] imgUriLs) {
        // Replacing the array changes getCount at once, but the grid redraws only after
        // notifyDataSetChanged.
        this.imgUriLs = imgUriLs;
    }

    /**
     * @return the totalImgUriLs
     */
    public String[] getTotalImgUriLs() {
        return totalImgUriLs;
    }

    /**
     * @param totalImgUriLs the totalImgUriLs to set
     */
    public void setTotalImgUriLs(String[] totalImgUriLs) {
        // Read only when a cell is tapped, so it may be set after the grid is drawn.
        this.totalImgUriLs = totalImgUriLs;
    }
}
