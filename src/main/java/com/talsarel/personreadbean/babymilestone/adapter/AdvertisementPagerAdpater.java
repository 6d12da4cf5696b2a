/*
 * Shows a swipeable set of advertisement pictures, one page per entry of the supplied list, and
 * opens a web view screen when a page is tapped. The constructor builds every page up front
 * through setView and keeps the views in mViewList, so index i there matches entry i of
 * advertisementInfoList. instantiateItem attaches these cached views to the pager and wires the
 * tap handler, and destroyItem detaches them, so the same view objects are reused rather than
 * rebuilt. Both lists are read by the same position, so they have to stay aligned.
 */
package com.talsarel.personreadbean.babymilestone.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.talsarel.personreadbean.MyWebViewActivity;
import com.talsarel.personreadbean.R;
import com.talsarel.personreadbean.common.imageLoad.AnimateFirstDisplayListener;
import com.talsarel.personreadbean.common.imageLoad.ImageLoaderUtils;
import com.talsarel.personreadbean.common.pojo.AdvertisementInfo;
import com.talsarel.personreadbean.common.util.PreferencesHelper;
import com.talsarel.personreadbean.common.view.TouchImageView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class AdvertisementPagerAdpater extends PagerAdapter {
    private Context context;
    private List<AdvertisementInfo> advertisementInfoList;
    /**
     * Filled once in the constructor, one view per advertisement and in list order.
     */
    private List<View> mViewList = new ArrayList<>();

    public AdvertisementPagerAdpater(Context context, List<AdvertisementInfo> advertisementInfoList) {
        this.context = context;
        this.advertisementInfoList = advertisementInfoList;
        for(int i = 0; i < advertisementInfoList.size(); i++) {
            mViewList.add(setView(i));
        }
    }

    @Override
    public int getCount() {
        // A null or empty list gives 0 pages; otherwise there is one page per advertisement.
        int num = 0;
        if (advertisementInfoList != null && advertisementInfoList.size() > 0) {
            num = advertisementInfoList.size();
        }
        return num;
    }

    @Override
    public Object instantiateItem(final View container, final int position) {
        if (advertisementInfoList != null && advertisementInfoList.size() > 0) {
            View view = mViewList.get(position);
            // Each tap fades the container in and then builds an Intent for MyWebViewActivity from
            // the advertisement at this page's position.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.e("xl","xl:arrive here.");
                    PreferencesHelper.startAlphaAnimIn(container);
                    AdvertisementInfo  advertisementInfo= advertisementInfoList.get(position);
                    String mParam = "";
                    Intent intent = new Intent(context, MyWebViewActivity.class);
                    try {
                        // Tracking parameters are added only when monitorParam is exactly "1".
                        // extend and sig are URL-encoded as UTF-8 while origin is appended
                        // unencoded; for example, extend "a b", origin 3 and sig "s=1" give
                        // "extend=a+b&origin=3&sig=s%3D1".
                        if (advertisementInfo.getMonitorParam() != null
                                && advertisementInfo.getMonitorParam().equals("1")) {
                            mParam = "extend=" + URLEncoder.encode(advertisementInfo.getExtend(), "UTF-8") +
                                    "&origin=" + advertisementInfo.getOrigin() +
                                    "&sig=" + URLEncoder.encode(advertisementInfo.getSig(), "UTF-8");
                            intent.putExtra("PARAM", mParam);
                        }
                        intent.putExtra("YI_TYPE", advertisementInfo.getYd_type());
                        intent.putExtra("YI_ID", advertisementInfo.getYd_id());
                        intent.putExtra("URL",advertisementInfoList.get(position).getUrl());
                        context.startActivity(intent);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            });

        }
        ((ViewPager) container).addView(mViewList.get(position));
        // The cached view itself is the page key, which is what lets isViewFromObject match pages
        // by identity.
        return mViewList.get(position);
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }


    private View setView(final int pos) {
        final ViewHolder holder = new ViewHolder();
        // Inflated with no parent; the view is attached to the ViewPager only later, in
        // instantiateItem.
        View viewimage = LayoutInflater.from(context).inflate(R.layout.item_grow_pic_browser, null);
        holder.picImageView = (TouchImageView) viewimage.findViewById(R.id.img_pic);
        holder.loadImgProgressBar = (ProgressBar) viewimage.findViewById(R.id.progress_load_img);
        // MATRIX makes the picture draw through the view's image matrix instead of being fitted or
        // cropped.
        holder.picImageView.setScaleType(ImageView.ScaleType.MATRIX);
        AnimateFirstDisplayListener animateFirstDisplayListener = new AnimateFirstDisplayListener();
        animateFirstDisplayListener.setProgressBar(holder.loadImgProgressBar);
        ImageLoaderUtils.displayNetImage(advertisementInfoList.get(pos).getPicture(), holder.picImageView,animateFirstDisplayListener );
        return viewimage;
    }

    /**
     * The holder only groups the two child views while setView builds a page and is not stored on
     * the view.
     */
    private class ViewHolder {
        private ImageView picImageView;
        private ProgressBar loadImgProgressBar;
    }

}
