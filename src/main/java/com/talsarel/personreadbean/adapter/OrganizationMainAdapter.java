/*
 * Fills one row per Organization with the school name, the teacher's name followed by the class
 * name in parentheses, and a round avatar loaded with xUtils BitmapUtils. Taps on the left,
 * top-right and bottom-right image containers and on the header area are forwarded, with the row's
 * position, to a MenuClickCallback. The owner can supply that callback at construction or swap it
 * later through the setter. Rows are reused through a ViewHolder kept in the row tag.
 */
package com.talsarel.personreadbean.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talsarel.personreadbean.R;
import com.talsarel.personreadbean.common.pojo.Organization;
import com.talsarel.personreadbean.common.util.BitmapLoadUtil;
import com.talsarel.personreadbean.common.util.OtherUtil;
import com.talsarel.personreadbean.common.view.RoundImageView;
import com.lidroid.xutils.BitmapHelp;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapCommonUtils;

import java.util.List;

public class OrganizationMainAdapter extends BaseAdapter {

    public List<Organization> getData() {
        return data;
    }

    private LinearLayout.LayoutParams lp;

    private Context c;
    private List<Organization> data;

    private int[] size;

    /**
     * Read at click time rather than captured, so a callback set through setmCallback also applies
     * to rows already on screen. It may be null, in which case taps are ignored.
     */
    private MenuClickCallback mCallback;

    public OrganizationMainAdapter(Context context,
                                   List<Organization> data, MenuClickCallback mCallback) {
        this.c = context;
        this.data = data;
        size = OtherUtil.getDisplay(c);
        this.mCallback = mCallback;
        // As wide as the first display value and half as high, so 720 gives 720 by 360. It is
        // applied to each row's control area when the row is inflated.
        lp = new LinearLayout.LayoutParams(size[0], size[0] / 2);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = LayoutInflater.from(c).inflate(
                    R.layout.item_organization, null);
            holder.organizationNameTv = (TextView) convertView
                    .findViewById(R.id.organization_name);
            holder.teacherNameTv = (TextView) convertView
                    .findViewById(R.id.organization_teacher);
            holder.imageView = (RoundImageView) convertView
                    .findViewById(R.id.head_iv);

            holder.leftTagBt = (Button) convertView.findViewById(R.id.tag_bt);
            holder.topTagBt = (Button) convertView
                    .findViewById(R.id.tag_bt_top);
            holder.bottomTagBt = (Button) convertView
                    .findViewById(R.id.tag_bt_bottom);

            holder.leftImageLay = (RelativeLayout) convertView
                    .findViewById(R.id.container_left);
            holder.topImageLay = (RelativeLayout) convertView
                    .findViewById(R.id.container_right_top);
            holder.bottomImageLay = (RelativeLayout) convertView
                    .findViewById(R.id.container_right_bottom);
            holder.mainControlLay = (LinearLayout) convertView
                    .findViewById(R.id.main_control);
            holder.headLay = (LinearLayout) convertView
                    .findViewById(R.id.head_lay);

            holder.mainControlLay.setLayoutParams(lp);
            // A square avatar at a seventh of the first display value, so 720 / 7 gives 102 after
            // integer division, with 5 pixels of padding inside.
            holder.imageView.getLayoutParams().width = size[0] / 7;
            holder.imageView.getLayoutParams().height = size[0] / 7;
            holder.imageView.setPadding(5, 5, 5, 5);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Organization item = data.get(position);
        holder.organizationNameTv.setText(item.getSchool_name());
        holder.teacherNameTv.setText(item.getReal_name() + "("
                + item.getClass_name() + ")");
        String url = item.getFace();
        holder.imageView.setTag(url);
        // Defaults are set on every bind before the load. They are a head placeholder, the small
        // failure image, RGB_565 pixels, no database source, the alpha animation from
        // BitmapLoadUtil, and a maximum size of the screen scaled down by 5.
        BitmapUtils bitmapUtils = BitmapHelp.getBitmapUtils(c);
        bitmapUtils.configDefaultLoadingImage(R.drawable.moren_head);
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.load_failed_small);
        bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
        bitmapUtils.configDefaultSourceFromDataBase(false);
        bitmapUtils.configDefaultImageLoadAnimation(BitmapLoadUtil
                .getAlphaAnimal());

        bitmapUtils
                .configDefaultBitmapMaxSize(BitmapCommonUtils.getScreenSize(c)
                        .scaleDown(5));
        bitmapUtils.displayRound(holder.imageView, url);
        // Listeners are reattached on every bind because a recycled row now stands for a different
        // position. Each listener captures the final position of this bind.
        holder.leftImageLay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mCallback != null) {
                    mCallback.growBook(position);
                }

            }
        });
        holder.topImageLay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mCallback != null) {
                    mCallback.personAlbum(position);
                }

            }
        });
        holder.bottomImageLay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mCallback != null) {
                    mCallback.classAlbum(position);
                }

            }
        });
        holder.headLay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mCallback != null) {
                    mCallback.catTeachInfo(position);
                }

            }
        });
        return convertView;
    }

    public class ViewHolder {
        LinearLayout mainControlLay;
        RoundImageView imageView;
        TextView organizationNameTv, teacherNameTv;
        Button leftTagBt, topTagBt, bottomTagBt;
        RelativeLayout leftImageLay, topImageLay, bottomImageLay;
        LinearLayout headLay;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {

        // Returns null for a null or empty list, and otherwise the item at that position.
        return data != null && data.size() > 0 ? data.get(position) : null;
    }

    @Override
    public int getCount() {
        return data != null ? data.size() : 0;
    }

    public MenuClickCallback getmCallback() {
        return mCallback;
    }

    public void setmCallback(MenuClickCallback mCallback) {
        this.mCallback = mCallback;
    }

    /**
     * Actions a row can trigger, each receiving the adapter position of the tapped row: growBook
     * from the left container, personAlbum from the top-right, classAlbum from the bottom-right,
     * and catTeachInfo from the header.
     */
    public interface MenuClickCallback {
        void growBook(final int position);

        void personAlbum(final int position);

        void classAlbum(final int position);

        void catTeachInfo(final int position);
    }
}
