/*
 * Supplies the full-screen pages of a Gallery picture browser, one page per PicInfo. Each page
 * loads the picture's path with xUtils BitmapUtils and shows a progress bar from pre-load until
 * the load completes or fails. Video items display the image derived from the .mp4 path, plus a
 * play button that hands the original path to an external video player. Pages are reused through a
 * ViewHolder held in the view's tag.
 */
package com.talsarel.personreadbean.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talsarel.personreadbean.R;
import com.talsarel.personreadbean.common.pojo.PicInfo;
import com.talsarel.personreadbean.common.util.OtherUtil;
import com.talsarel.personreadbean.common.view.MyImageView;
import com.lidroid.xutils.BitmapHelp;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapCommonUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.SimpleBitmapLoadCallBack;

import java.util.ArrayList;

public class OrgPicBrowseAdapter extends BaseAdapter {
    private boolean isFistShowNetStatusToast = true;

    private Context context;
    private ArrayList<PicInfo> data;

    /**
     * Match-parent Gallery params, given to each page's image container so it fills the Gallery.
     */
    private Gallery.LayoutParams p = new Gallery.LayoutParams(Gallery.LayoutParams.MATCH_PARENT,
            Gallery.LayoutParams.MATCH_PARENT);
    private int[] screenSize;

    public OrgPicBrowseAdapter(Context context, ArrayList<PicInfo> data) {
        this.context = context;
        this.data = data;
        screenSize = OtherUtil.getDisplay(context);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_org_cat_pic, null);
            holder.imageView = (MyImageView) convertView
                    .findViewById(R.id.imageView);
            holder.prb = (ProgressBar) convertView.findViewById(R.id.probar);

            holder.tv = (TextView) convertView.findViewById(R.id.prb_text);
            holder.main = (RelativeLayout) convertView.findViewById(R.id.item_main);
            holder.playVideoBt = (ImageButton) convertView
                    .findViewById(R.id.play_video);
            // Applied once at inflation, passing both values from OtherUtil.getDisplay to the
            // image view.
            holder.imageView.setparams(screenSize[0], screenSize[1]);
            RelativeLayout rl = (RelativeLayout) holder.imageView.getParent();
            rl.setLayoutParams(p);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final PicInfo item = data.get(position);
        String url = item.getPath();
        BitmapUtils bitmapUtils = BitmapHelp.getBitmapUtils(context);
        // A type of "1" marks a video. Any other value hides the play button, which matters
        // because a recycled page may still be showing it.
        if (item.getType().equals("1")) {
            holder.playVideoBt.setVisibility(View.VISIBLE);
            // Captured before the .mp4 to .jpg rewrite so the button plays the video while the
            // page shows the jpg. For example, "a/clip.mp4" is played as is and "a/clip.jpg" is
            // displayed.
            final String mp4Url = url;
            if (url.contains(".mp4")) {
                url = url.substring(0, url.lastIndexOf(".mp4")) + ".jpg";
            }
            holder.playVideoBt.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    Uri uri = Uri.parse(mp4Url);
                    intent.setDataAndType(uri, "video/mp4");
                    context.startActivity(intent);
                }
            });
        } else {
            holder.playVideoBt.setVisibility(View.GONE);
        }
        // Per-bind defaults are a black colour while loading, the bit failure image, RGB_565
        // pixels, a fade from half to full opacity over 300 ms, and a maximum size of the whole
        // screen.
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.load_failed_bit);

        bitmapUtils.configDefaultLoadingImage(R.color.black);
        bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);

        AlphaAnimation animation = new AlphaAnimation(0.5f, 1.0f);
        animation.setDuration(300);
        bitmapUtils.configDefaultImageLoadAnimation(animation);
        bitmapUtils
                .configDefaultBitmapMaxSize(BitmapCommonUtils.getScreenSize(
                        context).scaleDown(1));
        SimpleBitmapLoadCallBack<ImageView> callBack = new SimpleBitmapLoadCallBack<ImageView>() {

            // Each override toggles the progress bar and then calls the superclass, so
            // SimpleBitmapLoadCallBack still applies the loading, loaded or failed image.
            @Override
            public void onPreLoad(ImageView container, String uri,
                                  BitmapDisplayConfig config) {
                holder.prb.setVisibility(View.VISIBLE);
                super.onPreLoad(container, uri, config);
            }

            @Override
            public void onLoadCompleted(ImageView container, String url,
                                        Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
                holder.prb.setVisibility(View.GONE);
                super.onLoadCompleted(container, url, bitmap, config, from);
            }

            @Override
            public void onLoadFailed(ImageView container, String url,
                                     Drawable drawable) {
                holder.prb.setVisibility(View.GONE);

                super.onLoadFailed(container, url, drawable);
            }
        };
        // Uses the library's default ImageView setter to put the result on the MyImageView.
        callBack.setBitmapSetter(BitmapCommonUtils.sDefaultImageViewSetter);
        bitmapUtils.display(holder.imageView, url, callBack);
        /**
         * 以上是加载进度条的写法
         */
        return convertView;
    }

    public class ViewHolder {
        public TextView tv;
        public MyImageView imageView;
        public View main;
        public ProgressBar prb;
        public ImageButton playVideoBt;
    }
}
