/*
 * Shows a grid of square photo thumbnails, one cell per PhotoInfo, each with a video badge, a
 * class-type label and a select checkbox. getView reuses recycled rows through a ViewHolder kept
 * in each row's tag, sizes the image to a quarter of the screen width and loads the thumbnail URL
 * through ImageLoaderUtils. Tapping a cell's checkbox does not toggle anything here; it opens the
 * local picture selector for that one photo, and the result comes back to the hosting Activity
 * with request code 21. The Context must therefore be an Activity.
 */
package com.talsarel.personreadbean.babymilestone.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.talsarel.personreadbean.R;
import com.talsarel.personreadbean.common.Cache;
import com.talsarel.personreadbean.common.imageLoad.AnimateFirstDisplayListener;
import com.talsarel.personreadbean.common.imageLoad.ImageLoaderUtils;
import com.talsarel.personreadbean.common.localpic.LocalPicBrowserSelctorActivity;
import com.talsarel.personreadbean.common.pojo.PhotoInfo;
import com.talsarel.personreadbean.common.util.UIUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片缩略图列表Adapter
 */
public class BabyplayImageThumbAdapter extends BaseAdapter {
    private static final String TAG = BabyplayImageThumbAdapter.class.getSimpleName();
    /**
     * Holds the row bound most recently; getView overwrites it on every call, so it only refers to
     * the right row inside that call.
     */
    private ViewHolder holder;
    private LayoutInflater inflater;
    private Context mContext;
    private List<? extends PhotoInfo> photoInfoList;
    private boolean isLongTouchProcessed = false;
    private int thumbImgWidth;
    private int thumbImgHeight;
    private int[] anyHeight;
    private int degree = 0;
    private OnImageClickListener onImageClickListener;
    private byte[] lock = new byte[0];
    private long touchTownTime;

    /**
     * Replaces the list reference only; the grid shows the new data once the caller calls
     * notifyDataSetChanged. A null list shows an empty grid because getCount then returns 0.
     */
    public void setData(List<? extends PhotoInfo> _photoInfoList) {
        this.photoInfoList = _photoInfoList;
    }

    public BabyplayImageThumbAdapter(Context _context, List<? extends PhotoInfo> _photoInfoList, int _thumbWidth, int _thumbHeight) {
        this.mContext = _context;
        this.photoInfoList = _photoInfoList;
        this.inflater = LayoutInflater.from(mContext);
        // 缩略图边长取屏幕宽度的四分之一，传入的宽高不使用
        this.thumbImgWidth = UIUtil.getScreenWidth(mContext);
        // Height is taken before width is overwritten, and both come from the full screen width.
        // Example: a 1080-pixel-wide screen gives 270 x 270 thumbnails.
        thumbImgHeight = thumbImgWidth / 4;
        thumbImgWidth = thumbImgWidth / 4;
    }

    /**
     * 构造方法
     */
    public BabyplayImageThumbAdapter(Context _context, List<? extends PhotoInfo> _photoInfoList) {
        // Both casts need the Context to be an Activity. Example: on a 1080-pixel screen the
        // values handed on are (1080 - 6) / 4 = 268, while the cells end up 270.
        this(_context, _photoInfoList, (UIUtil.getScreenWidth((Activity) _context) - 6) / 4,
                (UIUtil.getScreenWidth((Activity) _context) - 6) / 4);
    }

    public OnImageClickListener getOnImageClickListener() {
        return onImageClickListener;
    }

    public void setOnImageClickListener(OnImageClickListener onImageClickListener) {
        this.onImageClickListener = onImageClickListener;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the grid has no cells and getView is not asked for any.
        return photoInfoList != null ? photoInfoList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return photoInfoList != null ? photoInfoList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        // Handles a position past the current list size, as can happen after setData shrinks the
        // list before notifyDataSetChanged; in that case the method returns null instead of a row.
        if (photoInfoList.size() > position) {
            final PhotoInfo photoInfo = photoInfoList.get(position);
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_babyplay_album_image_thumb, null);
                holder.thumbImageView = (ImageView) convertView.findViewById(R.id.img_thumb);
                holder.chooseCheckBox = (CheckBox) convertView.findViewById(R.id.check_img_choose);
                holder.vidiconImageView = (ImageView) convertView.findViewById(R.id.img_vidicon);
                // 蒙板
                holder.maskView = (ImageView) convertView.findViewById(R.id.view_mask);
                holder.class_type = (TextView) convertView.findViewById(R.id.class_type);
                // The label is hidden once at inflation and nothing shown here makes it visible
                // again, even though its text and colour are set on every bind below.
                holder.class_type.setVisibility(View.GONE);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // 显示选择框
            holder.chooseCheckBox.setVisibility(View.VISIBLE);

            holder.thumbImageView.getLayoutParams().height = thumbImgHeight;
            holder.thumbImageView.getLayoutParams().width = thumbImgWidth;

            String url = photoInfo.getPhoto_thumb();
            // Type "1" shows the video badge and every other value hides it; getType must not be
            // null here.
            if (photoInfo.getType().equals("1")) {
                holder.vidiconImageView.setVisibility(View.VISIBLE);
            } else {
                holder.vidiconImageView.setVisibility(View.GONE);
            }
            holder.thumbImageView.getLayoutParams().width = thumbImgWidth;
            holder.thumbImageView.getLayoutParams().height = thumbImgHeight;
            holder.thumbImageView.setTag(url);
            ImageLoaderUtils.displayImage(url, holder.thumbImageView, new AnimateFirstDisplayListener());
            String typeName = "班级";
            // With the literal first, a null is_teacher falls to the class branch instead of
            // throwing. "0" gets the baby text and one background colour, and anything else gets
            // the class text and another.
            if ("0".equals(photoInfo.getIs_teacher())) {
                holder.class_type.setText("宝宝");
                holder.class_type.setBackgroundColor(Color.parseColor("#19a155"));
            } else {
                holder.class_type.setText(typeName);
                holder.class_type.setBackgroundColor(Color.parseColor("#196aa1"));
            }

            // 选择按钮点击
            holder.chooseCheckBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, LocalPicBrowserSelctorActivity.class);
                    List<PhotoInfo> list = new ArrayList<PhotoInfo>();
                    list.add(photoInfo);
                    // The selector gets a one-element list holding only this photo. The size of
                    // the shared Cache.sChosenAlbumImageInfoList is passed next to the limit of
                    // 30.
                    intent.putExtra("10", (Serializable) list);
                    intent.putExtra("intent_data_img_num_limit", 30);
                    intent.putExtra("can_selector_limt", Cache.sChosenAlbumImageInfoList.size());
                    intent.putExtra("11", 0);
                    ((Activity) mContext).startActivityForResult(intent, 21);
                }
            });

            view = convertView;
        }

        return view;
    }

    private class ViewHolder {
        private ImageView thumbImageView;
        private ImageView vidiconImageView;
        private ImageView maskView;
        private CheckBox chooseCheckBox;
        private TextView class_type;
    }

    public interface OnImageClickListener {
        void onImageClick(PhotoInfo _photoInfo, View _itemView);

        void onImageLongClick(PhotoInfo _photoInfo, ViewGroup parent, View _itemView, int position);
    }
}
