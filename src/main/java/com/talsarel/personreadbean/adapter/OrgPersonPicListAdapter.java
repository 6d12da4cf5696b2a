/*
 * Shows one row per OrganizationPersonAlbum, with a time label above a nested MultiColumnListView
 * of that album's pictures. On each bind the album's photos JSON string is parsed into PicInfo
 * objects. These either seed a new inner PicGridViewAdapter or replace the data of the inner
 * adapter found on a recycled row. The inner adapter lays out thumbnails with staggered heights
 * and marks videos with an icon and a jpg preview. On tap it either opens the video path in an
 * external player or starts OrgPicBrowseActivity with the whole picture list and the tapped
 * position.
 */
package com.talsarel.personreadbean.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talsarel.personreadbean.R;
import com.talsarel.personreadbean.common.pojo.OrganizationPersonAlbum;
import com.talsarel.personreadbean.common.pojo.PicInfo;
import com.talsarel.personreadbean.common.util.OtherUtil;
import com.talsarel.personreadbean.index.OrgPicBrowseActivity;
import com.talsarel.personreadbean.index.album.OrgPersonAlbumPicListActivity;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.huewu.pla.lib.MultiColumnListView;
import com.lidroid.xutils.BitmapHelp;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapCommonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class OrgPersonPicListAdapter extends BaseAdapter {

    private Context c;
    private List<OrganizationPersonAlbum> data;
    private RelativeLayout.LayoutParams lp;

    private int[] size;

    public List<OrganizationPersonAlbum> getData() {
        return data;
    }

    public OrgPersonPicListAdapter(Context context,
                                   List<OrganizationPersonAlbum> data) {
        this.c = context;
        this.data = data;
        size = OtherUtil.getDisplay(c);
        // For a first display value of 720 this gives 360 wide by 225 high, since 360 * 5 = 1800
        // and 1800 / 8 = 225 with integer division.
        lp = new RelativeLayout.LayoutParams(size[0] / 2, size[0] / 2 * 5 / 8);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        OrganizationPersonAlbum item = data.get(position);
        PicGridViewAdapter adapter;
        final ViewHolder holder;
        // Parsed before the recycle check because both the new-row branch and the recycled-row
        // branch need this album's fresh list.
        ArrayList<PicInfo> gridViewData = getGridViewData(position);
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = LayoutInflater.from(c).inflate(
                    R.layout.item_org_person_pic, null);
            holder.tagTV = (TextView) convertView.findViewById(R.id.tag_tv);
            holder.gridView = (MultiColumnListView) convertView
                    .findViewById(R.id.gridView);

            adapter = new PicGridViewAdapter(c, gridViewData);
            holder.gridView.setAdapter(adapter);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
            // A recycled row keeps its inner adapter. Swapping that adapter's list and notifying
            // it redraws the nested grid with this album's pictures, without creating a new
            // adapter.
            adapter = (PicGridViewAdapter) holder.gridView.getAdapter();
            adapter.setData(gridViewData);
            adapter.notifyDataSetChanged();
        }

        holder.tagTV.setText(item.getCtime());
        return convertView;
    }

    /**
     * Builds a new list on each call by parsing the album's photos string as a JSON array and
     * mapping each element to a PicInfo with Gson, stamping each one with the album's id as a
     * string. A JSONException is printed and the pictures parsed so far are returned, so a string
     * that is not a JSON array yields an empty list.
     */
    private ArrayList<PicInfo> getGridViewData(int position) {
        ArrayList<PicInfo> result = new ArrayList<PicInfo>();
        String jsonArrar = data.get(position).getPhotos();
        GsonBuilder builder = new GsonBuilder();
        Gson gson = builder.create();
        JSONArray mJsonArray;
        try {
            mJsonArray = new JSONArray(jsonArrar);
            int i = 0;
            while (i < mJsonArray.length()) {
                PicInfo temp = gson.fromJson(mJsonArray.get(i).toString(),
                        PicInfo.class);
                temp.setAlbum_id(data.get(position).get_id() + "");
                result.add(temp);

                i++;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    private class ViewHolder {
        MultiColumnListView gridView;

        TextView tagTV;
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

    public class PicGridViewAdapter extends BaseAdapter

    {
        private Context activity;
        private ArrayList<PicInfo> data;

        BitmapUtils bitmapUtils;
        int[] size;
        private int anyHeight[];
        private int thumbImgWidth;

        /**
         * Rejects a null list with IllegalArgumentException. A non-null list is stored by
         * reference, so later changes to it show up in this adapter.
         */
        public PicGridViewAdapter(Context activity, ArrayList<PicInfo> data2) {
            if (data2 == null) {
                throw new IllegalArgumentException("!nulll");
            }
            this.activity = activity;
            this.data = data2;
            bitmapUtils = BitmapHelp.getBitmapUtils(this.activity);
            size = OtherUtil.getDisplay(this.activity);
            thumbImgWidth = size[0];
            // With a first display value of 720, defaultHeight is 360 and the table becomes 360,
            // 180, 230, 240, 330, 190.
            int defaultHeight = thumbImgWidth / 2;
            // varying heights for the staggered multi-column layout
            anyHeight = new int[]{defaultHeight, defaultHeight / 2,
                    defaultHeight / 2 + 50, thumbImgWidth / 3,
                    defaultHeight - 30, defaultHeight / 2 + 10};
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(activity).inflate(
                        R.layout.item_org_person_gridview, null);
                holder.imageView = (ImageView) convertView
                        .findViewById(R.id.imageView);
                holder.video_icon = (ImageView) convertView
                        .findViewById(R.id.video_icon);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Width and height are set on every bind because a recycled cell may still carry
            // another position's size.
            holder.imageView.getLayoutParams().width = size[0] / 3;
            // With more than three pictures, each cell takes anyHeight[position % 6], so position
            // 7 gets index 1 (180 for a value of 720). With three or fewer, cells are square at a
            // third of the value (240).
            if (data.size() > 3) {
                holder.imageView.getLayoutParams().height = anyHeight[position
                        % anyHeight.length];
            } else {
                holder.imageView.getLayoutParams().height = size[0] / 3;
            }
            final PicInfo item = data.get(position);
            String url = item.getThumb();

            bitmapUtils.configDefaultLoadingImage(R.drawable.moren);
            bitmapUtils
                    .configDefaultLoadFailedImage(R.drawable.load_failed_small);
            bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);

            bitmapUtils.configDefaultBitmapMaxSize(BitmapCommonUtils
                    .getScreenSize(activity).scaleDown(4));
            // The icon is hidden first because a recycled cell may still show it from a video
            // item.
            holder.video_icon.setVisibility(View.GONE);
            if (item.getType().equals("1")) {
                if (url.contains(".mp4")) {
                    holder.video_icon.setVisibility(View.VISIBLE);
                    // Only the last ".mp4" is replaced, and anything after it is dropped, so
                    // "clip.mp4" loads "clip.jpg" as the preview.
                    url = url.substring(0, url.lastIndexOf(".mp4")) + ".jpg";
                }
            } else {
                holder.video_icon.setVisibility(View.GONE);
            }
            holder.imageView.setTag(url);
            bitmapUtils.displayRound(holder.imageView, url);

            holder.imageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // An empty thumb sends the picture's path to any app that handles video/mp4
                    // through ACTION_VIEW. Any exception from resolving or starting that activity
                    // is ignored, so the tap then does nothing.
                    if (item.getThumb().equals("")) {
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            Uri uri = Uri.parse(item.getPath());
                            intent.setDataAndType(uri, "video/mp4");
                            c.startActivity(intent);
                        } catch (Exception e) {

                        }
                    } else {
                        Intent to = new Intent(activity,
                                OrgPicBrowseActivity.class);
                        // The full list and the tapped position go to OrgPicBrowseActivity under
                        // keys "10" and "11", along with true under "15".
                        to.putExtra("10", data);
                        to.putExtra("11", position);
                        to.putExtra("15", true);
                        // When the context is an OrgPersonAlbumPicListActivity, the browser is
                        // started for a result with request code 4097 so that activity receives it
                        // on return. Any other context starts the browser without a result.
                        if (activity instanceof OrgPersonAlbumPicListActivity) {
                            ((OrgPersonAlbumPicListActivity) activity)
                                    .startActivityForResult(to, 4097);
                        } else {
                            activity.startActivity(to);
                        }
                    }
                }
            });
            return convertView;
        }

        private class ViewHolder {
            LinearLayout linLayout;
            ImageView imageView, video_icon;

        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public Object getItem(int position) {
            if (data == null)
                return null;
            return data.get(position);
        }

        @Override
        public int getCount() {
            return data == null ? 0 : data.size();
        }

        public ArrayList<PicInfo> getData() {
            return data;
        }

        /**
         * Only replaces the reference, so callers must call notifyDataSetChanged for the grid to
         * redraw, as the outer getView does.
         */
        public void setData(ArrayList<PicInfo> data) {
            this.data = data;
        }
    }
}
