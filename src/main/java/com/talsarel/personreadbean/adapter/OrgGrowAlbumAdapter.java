/*
 * Fills one list row per OrganizationGroupAlbum with the album's term as its title, a status line
 * built from the album's done and total counts plus its time, and a thumbnail loaded through
 * xUtils BitmapUtils. Rows are reused through a ViewHolder kept in the row's tag. The image view
 * also carries its url as a tag, so a late download is not drawn into a row that now shows another
 * album. The adapter reads the list it was given, so changes to that list appear after
 * notifyDataSetChanged.
 */
package com.talsarel.personreadbean.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talsarel.personreadbean.R;
import com.talsarel.personreadbean.common.pojo.OrganizationGroupAlbum;
import com.talsarel.personreadbean.common.util.OtherUtil;
import com.lidroid.xutils.BitmapHelp;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapCommonUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.util.List;

public class OrgGrowAlbumAdapter extends BaseAdapter {

    private Context c;
    private List<OrganizationGroupAlbum> data;
    private LinearLayout.LayoutParams lp;

    /**
     * Holds the array from OtherUtil.getDisplay, of which only the first element is read, to size
     * each row.
     */
    private int[] size;

    public List<OrganizationGroupAlbum> getData() {
        return data;
    }

    public OrgGrowAlbumAdapter(Context context,
                               List<OrganizationGroupAlbum> data) {
        this.c = context;
        this.data = data;
        size = OtherUtil.getDisplay(c);

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = LayoutInflater.from(c).inflate(
                    R.layout.item_org_grow_album, null);
            holder.tagTV = (TextView) convertView.findViewById(R.id.tag_tv);
            holder.imageView = (ImageView) convertView
                    .findViewById(R.id.imageView);
            holder.main = (LinearLayout) convertView.findViewById(R.id.main);

            holder.name = (TextView) convertView.findViewById(R.id.name);

            // Set once when the row is inflated rather than on every bind. With a first display
            // value of 720, each row's main area is 680 high.
            holder.main.getLayoutParams().height = size[0] - 40;

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        OrganizationGroupAlbum item = data.get(position);
        holder.name.setText(item.getTerm());
        // The remaining count is total minus done, both parsed from strings, so a total of "12"
        // and a done of "5" give 7. It stays 0 when either string is null, and a non-numeric
        // string makes parseInt throw NumberFormatException.
        int lastNum = 0;
        if (item.getNums() != null && item.getTemplist_nums() != null) {
            lastNum = Integer.parseInt(item.getTemplist_nums())
                    - Integer.parseInt(item.getNums());
        }
        // The all-done text is chosen only when the two count strings match exactly. "12" and "12"
        // select it, while "12" and "012" fall through to the remaining-count text.
        if (item.getNums() != null && item.getNums().equals(item.getTemplist_nums())) {
            holder.tagTV.setText("总共" + item.getTemplist_nums()
                    + "张, 已全部制作 最新更新 " + item.getCtime());
        } else {
            holder.tagTV.setText("已做" + item.getNums() + "张, 还有" + lastNum
                    + "张没做 最近更新: " + item.getCtime());
        }
        String url = "http://static.photohost.example" + item.getThumb();
        // The url is stored on the image view before loading so the completion callback can
        // compare it with the url that finished.
        holder.imageView.setTag(url);
        // Defaults are set on the BitmapUtils instance on every bind, before display, so they
        // apply to this load. They are a placeholder while loading, the small failure image,
        // RGB_565 pixels at two bytes each, no database source, and a maximum size of the full
        // screen.
        BitmapUtils bitmapUtils = BitmapHelp.getBitmapUtils(c);
        bitmapUtils.configDefaultLoadingImage(R.drawable.moren);
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.load_failed_small);
        bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
        bitmapUtils.configDefaultSourceFromDataBase(false);

        bitmapUtils
                .configDefaultBitmapMaxSize(BitmapCommonUtils.getScreenSize(c)
                        .scaleDown(1));
        bitmapUtils.display(holder.imageView, url, new BitmapLoadCallBack<View>() {

            @Override
            public void onLoadCompleted(View container, String url,
                                        Bitmap bitmap, BitmapDisplayConfig config,
                                        BitmapLoadFrom from) {
                // only show the bitmap if the view was not recycled for another url
                if (holder.imageView.getTag().equals(url)) {
                    holder.imageView.setImageBitmap(bitmap);
                }
            }

            @Override
            public void onLoadFailed(View container, String url,
                                     Drawable drawable) {

            }

        });

        return convertView;
    }

    private class ViewHolder {
        LinearLayout main;
        TextView name;
        TextView tagTV;
        ImageView imageView;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {

        return data != null && data.size() > 0 ? data.get(position) : null;
    }

    @Override
    public int getCount() {
        return data != null ? data.size() : 0;
    }

}
