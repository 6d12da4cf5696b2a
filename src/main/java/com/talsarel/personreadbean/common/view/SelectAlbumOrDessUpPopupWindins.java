/*
 * A popup shown in one of two modes: an album picker with three buttons, or a decoration picker
 * with a strip of category names above a strip of decoration images. The caller passes a map from
 * category name to image names. bindView runs from setData, fills the category list from the map
 * keys in the map's iteration order, and shows the images for the first key. Tapping a category
 * swaps in a new image adapter for that key, and tapping an image hands its cached bitmap and name
 * to the GrowBookListener, which is also told when the popup is dismissed.
 */
package com.talsarel.personreadbean.common.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talsarel.personreadbean.R;
import com.talsarel.personreadbean.common.imageLoad.AnimateFirstDisplayListener;
import com.talsarel.personreadbean.common.imageLoad.ImageLoaderUtils;
import com.talsarel.personreadbean.common.util.UIUtil;
import com.talsarel.personreadbean.index.grow.GrowBookListener;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 相册或者装饰PopupWindow
 */
public class SelectAlbumOrDessUpPopupWindins extends PopupWindow implements View.OnClickListener {

    /**
     * Filled from the inflated layout by ViewUtils.inject in initView, as are the other annotated
     * fields; they are null before that call.
     */
    @ViewInject(R.id.dressUpDecHorizontalScrollview)
    private CenterLockHorizontalScrollview m_dressUpDecHorizontalScrollview;//装饰类别

    @ViewInject(R.id.dressUpImgHorizontalScrollview)
    private CenterLockHorizontalScrollview m_dressUpImgHorizontalScrollview;//装饰图片

    @ViewInject(R.id.selectAlbumLay)
    private LinearLayout m_selectAlbumLay;

    @ViewInject(R.id.btnBabyAlbum)
    private ImageView m_btnBabyAlbum;//宝宝相册

    @ViewInject(R.id.btnClassAlbum)
    private ImageView m_btnClassAlbum;//班级相册

    @ViewInject(R.id.btnLocalAlbum)
    private ImageView m_btnLocalAlbum;//本地相册


    @ViewInject(R.id.dressUpDecLay)
    private LinearLayout m_dressUpDecLay;

    @ViewInject(R.id.dressUpImgLay)
    private LinearLayout m_dressUpImgLay;

    @ViewInject(R.id.dressUpLay)
    private LinearLayout m_dressUpLay;


    /**
     * Created lazily by bindView; the image adapter is replaced on each decoration bind and on
     * each category tap.
     */
    private DressUpDecAdpter dressUpDecAdpter;//装饰类别适配器
    private DressUpImgAdapter dressUpImgAdapter;//装饰图片适配器
    private Context context;
    private GrowBookListener growBookListener;
    /**
     * Keys of hashMap in iteration order, rebuilt on each decoration bind; category position N
     * shows the images of hashMap.get(classificationList.get(N)).
     */
    private List<String> classificationList;

    private String[] mDessUpArray={
            "可爱","淘气","字母","数字",
            "可爱","淘气","字母","数字",
            "可爱","淘气","字母","数字"
    };

    private int [] mDessUpImgArray={
            R.drawable.grow_blue_circle,
            R.drawable.grow_green_angle,
            R.drawable.grow_blue_circle,
            R.drawable.grow_green_angle,

            R.drawable.grow_blue_circle,
            R.drawable.grow_green_angle,
            R.drawable.grow_blue_circle,
            R.drawable.grow_green_angle
    };


    /**
     * Mode read by bindView; any value other than 1 or 2 leaves the visibility of both sections
     * unchanged.
     */
    private int WhichStyle=2;//1代表装饰，2代表相册


    /**
     * Stores the map but does not bind it; the sections, click listeners and dismiss callback are
     * set up only once setData has been called.
     */
    public SelectAlbumOrDessUpPopupWindins(Context context, GrowBookListener growBookListener, HashMap<String,ArrayList<String>> ha) {
        super(context);
        this.context=context;
        this.growBookListener=growBookListener;
        hashMap=ha;
        initView(context);
    }

    /**
     * Category name to decoration image names, replaced by setData.
     */
    HashMap<String,ArrayList<String>> hashMap;

    /**
     * Injection runs on the inflated view before setContentView, so every view field is set once
     * the constructor returns.
     */
    private void initView(final Context context) {
        //获取popwindow的view
        View popupWindiw = LayoutInflater.from(context).inflate(R.layout.popupwindow_grow_select_album, null);
        ViewUtils.inject(this, popupWindiw);
        setContentView(popupWindiw);
        //设置popwindow的大小
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // Full screen width, and only as tall as the visible section needs.
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置popwindow不获取焦点
        setFocusable(false);
        //设置背景
        setBackgroundDrawable(new BitmapDrawable());
        //设置响应点击事件
        setTouchable(true);
        //点击其他地方是否可以取消
        setOutsideTouchable(false);
        //设置弹出时动画
        setAnimationStyle(R.style.growBook_Animation);
        // Applies the size and flag changes to the popup if it is already showing.
        update();
    }

    /**
     * For example, setData(1, map) shows the decoration section with the first key's images, while
     * setData(2, map) shows only the album buttons.
     */
    public void  setData(int en,HashMap<String,ArrayList<String>> ha){
        this.WhichStyle=en;
        this.hashMap=ha;
        bindView();
    }


    private void bindView(){
        if(WhichStyle==2){
            m_dressUpLay.setVisibility(View.GONE);
            m_selectAlbumLay.setVisibility(View.VISIBLE);
        }else if(WhichStyle==1){
            m_dressUpLay.setVisibility(View.VISIBLE);
            m_selectAlbumLay.setVisibility(View.GONE);

            Iterator<Map.Entry<String,ArrayList<String>>> i=hashMap.entrySet().iterator();
            // The list object is reused rather than replaced because DressUpDecAdpter reads this
            // field on every call, so clearing and refilling it keeps an existing adapter in step
            // before notifyDataSetChanged.
            if(classificationList==null){
                classificationList = new ArrayList<>();
            }else{
                classificationList.clear();
            }
            while(i.hasNext()){
                Map.Entry<String,ArrayList<String>> entry = i.next();
                String key = entry.getKey();
                classificationList.add(key);

            }

            // With an empty map no adapter is created or refreshed.
            if(hashMap!=null && hashMap.size()>0){
                if(dressUpDecAdpter==null){
                    dressUpDecAdpter=new DressUpDecAdpter();
                    m_dressUpDecHorizontalScrollview.setAdapter(context,dressUpDecAdpter);
                }else{
                    dressUpDecAdpter.notifyDataSetChanged();
                }

                // Both branches build a fresh image adapter for the first category, so each bind
                // resets the image strip to category 0, matching the highlight the category strip
                // draws on position 0.
                if(dressUpImgAdapter==null){
                    dressUpImgAdapter=new DressUpImgAdapter(hashMap.get(classificationList.get(0)));
                    m_dressUpImgHorizontalScrollview.setAdapter(context,dressUpImgAdapter);
                }else{
                    dressUpImgAdapter=new DressUpImgAdapter(hashMap.get(classificationList.get(0)));
                    m_dressUpImgHorizontalScrollview.setAdapter(context,dressUpImgAdapter);
                }
            }
        }
        // Set again on every bind, replacing the earlier listener, so the dismiss callback exists
        // only after setData has run once.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                growBookListener.dimssListener();
            }
        });

        // Each album button routes its taps to this popup's own onClick.
        m_btnBabyAlbum.setOnClickListener(this);
        m_btnClassAlbum.setOnClickListener(this);
        m_btnLocalAlbum.setOnClickListener(this);
    }

    /**
     * 功能: 装饰类别适配器
     */
    public class DressUpDecAdpter extends BaseAdapter {

        @Override
        public int getCount() {
            return classificationList.size();
        }

        @Override
        public Object getItem(int position) {
            return classificationList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Holder of the currently highlighted category, so a tap can reset it to white text and
         * the normal background before highlighting the new one.
         */
        ViewHolder lastViewHolder;

        @SuppressLint("NewApi")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.item_grow_dress_up_dec, null);
                viewHolder.textView = (TextView) convertView.findViewById(R.id.textView);
                viewHolder.main = (LinearLayout) convertView.findViewById(R.id.main);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // An empty key is shown with a fixed placeholder label instead of blank text.
            if(classificationList.get(position).equals("")){
                viewHolder.textView.setText("无分类");
            }else{
                viewHolder.textView.setText(classificationList.get(position));
            }
            // Position 0 is drawn as selected and recorded as the last selection each time it is
            // rendered; other positions are drawn white on the normal background.
            if (position ==0) {
                viewHolder.textView.setTextColor(Color.parseColor("#d59347"));
                viewHolder.main.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.select_dess_up_bg));
                lastViewHolder=viewHolder;
            }else{
                viewHolder.textView.setTextColor(Color.parseColor("#ffffff"));
                viewHolder.main.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.normal_dree_up_bg));
            }

            final ViewHolder holder=viewHolder;
            viewHolder.textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(lastViewHolder!=null){
                        lastViewHolder.textView.setTextColor(Color.parseColor("#ffffff"));
                        lastViewHolder.main.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.normal_dree_up_bg));
                    }
                    // A tap builds a new image adapter for this position's key and sets it on the
                    // image strip, then marks this holder as the selected one.
                    dressUpImgAdapter=new DressUpImgAdapter(hashMap.get(classificationList.get(position)));
                    m_dressUpImgHorizontalScrollview.setAdapter(context,dressUpImgAdapter);
                    holder.textView.setTextColor(Color.parseColor("#d59347"));
                    holder.main.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.select_dess_up_bg));
                    lastViewHolder=holder;
                }
            });
            return convertView;
        }

        class ViewHolder {
            private TextView textView;
            private LinearLayout main;
        }
    }


    /**
     * 功能: 装饰图片适配器
     */
    public class DressUpImgAdapter extends BaseAdapter {

        /**
         * Image names relative to a fixed base address; getView turns each one into an item URL.
         */
        List<String> list;
        public DressUpImgAdapter(List<String> list){
            this.list=list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {

                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.item_grow_dress_up_img, null);
                viewHolder.imageView = (ImageView) convertView.findViewById(R.id.imageView);
                viewHolder.mainLayout=(LinearLayout)convertView.findViewById(R.id.main);
                // Each tile is square, one seventh of the screen width: a screen 1080 wide gives
                // 1080/7 = 154 by integer division.
                viewHolder.mainLayout.getLayoutParams().width= UIUtil.getScreenWidth(context)/7;
                viewHolder.mainLayout.getLayoutParams().height= UIUtil.getScreenWidth(context)/7;

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // The full URL is both the key for loading the image and the key for the disk-cache
            // lookup made on tap.
            final String  url="http://static.kids-content.example/"+list.get(position);
            ImageLoaderUtils.displayNetImage(url, viewHolder.imageView, new AnimateFirstDisplayListener());
            viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only an image already saved to the disk cache is used, so a tap before its
                    // download finishes does nothing; the cached file is decoded to a Bitmap and
                    // passed with the relative name to the listener.
                    if (ImageLoaderUtils.getDiskCacheFile(url).exists()) {
                        File tempFile = ImageLoaderUtils.getDiskCacheFile(url);
                        // This local url holds the cache file path and shadows the outer URL
                        // inside the if block.
                        String url= tempFile.getAbsolutePath();
                        Bitmap sBitmap = BitmapFactory.decodeFile(url);
                        growBookListener.embedDecodeShape(sBitmap,list.get(position));
                    }
                }
            });
            return convertView;
        }

        class ViewHolder {
            private ImageView imageView;
            private LinearLayout mainLayout;
        }
    }

    @Override
    public void onClick(View v) {
    }
}
