/*
 * Shows video thumbnails as square cells, each a third of the screen width after 20dp is taken
 * off. The constructor records the screen width and the caller's video list, and keeps that list
 * by reference. Each bind loads the item's image path into the thumbnail. It also wires the cell's
 * play button to a callback that takes no arguments, so the listener cannot tell which cell was
 * tapped.
 */
package com.talsarel.personreadbean.newAdapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.talsarel.personreadbean.R;
import com.talsarel.personreadbean.common.imageLoad.AnimateFirstDisplayListener;
import com.talsarel.personreadbean.common.imageLoad.ImageLoaderUtils;
import com.talsarel.personreadbean.common.ro.VideoParmRo;
import com.talsarel.personreadbean.common.util.OtherUtil;
import com.talsarel.personreadbean.common.util.UIUtil;
import com.talsarel.personreadbean.common.view.RoundImageView;

import java.util.List;

/**
 * 视频动态展示
 *
 */

public class ClassVideoAddAdapter extends BaseAdapter {

    private final static String TAG = ClassVideoAddAdapter.class.getSimpleName();
    private LayoutInflater inflater;
    private Context mContext;

    private int thumbnailWidth, thumbnailHeight;
    private DynamicClassVideoOpenLocalOnItemClickListener localVideo;
    private List<VideoParmRo> videoList;
    /**
     * Holds the holder of the most recently bound row only; nothing reads it after getView
     * returns.
     */
    private ViewHolder holder;

    public ClassVideoAddAdapter(Context _context, DynamicClassVideoOpenLocalOnItemClickListener localVideo, List<VideoParmRo> videoList) {
        this.mContext = _context;
        inflater = LayoutInflater.from(mContext);
        // Unlike the other adapters, this keeps the full screen width; getView does the division.
        // The context must be an Activity for the cast.
        thumbnailWidth = UIUtil.getScreenWidth(((Activity) _context));
        thumbnailHeight = thumbnailWidth;

        this.localVideo = localVideo;
        this.videoList = videoList;

    }

    public interface DynamicClassVideoOpenLocalOnItemClickListener {

        void onItemDynamicClassVideoOpenLocalClickEvent();
    }

    @Override
    public int getCount() {
        // A null list counts as empty; getItem returns null and getItemId returns 0 in the same
        // case.
        return videoList == null ? 0 : videoList.size();
    }

    @Override
    public Object getItem(int position) {
        return videoList == null ? null : videoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return videoList == null ? 0 : position;
    }

    public DynamicClassVideoOpenLocalOnItemClickListener getLocalVideo() {
        return localVideo;
    }

    public void setLocalVideo(DynamicClassVideoOpenLocalOnItemClickListener localVideo) {
        this.localVideo = localVideo;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Logs at verbose level on every bind, which happens on each scroll.
        Log.v(TAG, "--- getView :" + position);
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_video_play, null);
            holder.videoImg = (ImageView) convertView.findViewById(R.id.img_video_pic);
            holder.videoPlay = (RoundImageView) convertView.findViewById(R.id.video_play);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // 屏幕宽度减去边距后分成三列
        int tempWidth = (thumbnailWidth - OtherUtil.dip2px(mContext, 20)) / 3;
        // Example: on a 1080px screen, if dip2px(20) returns 60, each cell is (1080 - 60) / 3 =
        // 340px square.
        holder.videoImg.getLayoutParams().width = tempWidth;
        holder.videoImg.getLayoutParams().height = tempWidth;
        videoList.get(position).getNetPicFlag();
        videoList.get(position).getMileFlag();

        // The image path is passed to the loader as-is, with no host prefix added.
        String uri = videoList.get(position).getImgPath();
        holder.videoImg.setTag(uri);
        ImageLoaderUtils.displayDrawableImage(uri, holder.videoImg, new AnimateFirstDisplayListener());

        // The listener is replaced on each bind; it has no position, so every cell fires the same
        // callback.
        holder.videoPlay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The field is read at click time, so a listener installed later with
                // setLocalVideo takes effect for rows that are already bound.
                ClassVideoAddAdapter.this.localVideo.onItemDynamicClassVideoOpenLocalClickEvent();
            }
        });

        return convertView;
    }

    private class ViewHolder {
        ImageView videoImg;
        RoundImageView videoPlay;
    }

    public List<VideoParmRo> getVideoList() {
        return videoList;
    }

    /**
     * Replaces the reference without a refresh; the caller must call notifyDataSetChanged.
     */
    public void setVideoList(List<VideoParmRo> videoList) {
        this.videoList = videoList;
    }

}
