/*
 * Lists growth albums as rows with a square icon, the album name and a confirm image that marks
 * the album whose id equals albumId. Rows are recycled through a Hodler kept in each view's tag.
 * Tapping a row's selection area passes its position to MileageSelOnItemClickListener. The adapter
 * itself never changes the list or albumId, so the caller updates them through the setters and
 * then refreshes the list.
 */
package com.talsarel.personreadbean.babymilestone.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talsarel.personreadbean.R;
import com.talsarel.personreadbean.babymilestone.bean.MileagelbumsInfo;
import com.talsarel.personreadbean.common.util.UIUtil;
import com.talsarel.personreadbean.common.view.RoundImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 成长相册列表适配器
 */
public class MileageAlbumListAdapter extends BaseAdapter {

    private List<MileagelbumsInfo> mileageList = new ArrayList<MileagelbumsInfo>();
    private Context mContext;
    private MileageSelOnItemClickListener mileageListener;
    private int thumbnailWidth, thumbnailHeight;
    private String albumId;

    public MileageAlbumListAdapter(Context _Context,
                                   MileageSelOnItemClickListener mileageListener,
                                   List<MileagelbumsInfo> mileageList) {
        this.mContext = _Context;
        // Icons are square and one seventh of the screen width, e.g. 154 x 154 on a 1080-pixel
        // screen. The cast needs the Context to be an Activity.
        thumbnailWidth = UIUtil.getScreenWidth((Activity) _Context) / 7;
        thumbnailHeight = thumbnailWidth;
        this.mileageList = mileageList;
        this.mileageListener = mileageListener;
    }

    @Override
    public int getCount() {
        return mileageList == null ? 0 : mileageList.size();
    }

    @Override
    public Object getItem(int position) {
        // With a null list this returns an Integer 0 rather than null or an item.
        return mileageList == null ? 0 : mileageList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return mileageList == null ? 0 : position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final MileagelbumsInfo mileagelbumsInfo = mileageList.get(position);
        Hodler hodler;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_mileage_image, null);
            hodler = new Hodler();
            hodler.studentIcon = (RoundImageView) convertView.findViewById(R.id.student_icon);
            hodler.btnConfirm = (ImageView) convertView.findViewById(R.id.btn_confirm);
            hodler.mileageName = (TextView) convertView.findViewById(R.id.mileageName);
            hodler.sel_relat = (RelativeLayout) convertView.findViewById(R.id.sel_relat);
            convertView.setTag(hodler);
        } else {
            hodler = (Hodler) convertView.getTag();
        }
        // Both sides use thumbnailWidth, which equals thumbnailHeight.
        hodler.studentIcon.getLayoutParams().width = thumbnailWidth;
        hodler.studentIcon.getLayoutParams().height = thumbnailWidth;
        hodler.mileageName.setText(mileagelbumsInfo.getName());

        // 当前选中的相册显示选中图标
        if (albumId != null && !"".equals(mileagelbumsInfo) && mileagelbumsInfo.getAlbum_id().equals(albumId)) {
            hodler.btnConfirm.setImageDrawable(mContext.getResources().getDrawable(R.drawable.bb2_1));
        } else {
            hodler.btnConfirm.setImageDrawable(mContext.getResources().getDrawable(R.drawable.bb2_2));
        }
        // The listener is set again on every bind so a recycled row reports the position it shows
        // now. mileageListener must be non-null, or the tap throws.
        hodler.sel_relat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mileageListener.onItemMileageSelClickEvent(position);
            }
        });

        return convertView;
    }

    private class Hodler {
        private RoundImageView studentIcon;
        private ImageView btnConfirm;
        private TextView mileageName;
        private RelativeLayout sel_relat;
    }

    public interface MileageSelOnItemClickListener {
        void onItemMileageSelClickEvent(int _position);
    }

    public List<MileagelbumsInfo> getMileageList() {
        return mileageList;
    }

    /**
     * Swaps the list reference without notifying; call notifyDataSetChanged afterwards, and
     * likewise after setAlbumId, for the rows to redraw.
     */
    public void setMileageList(List<MileagelbumsInfo> mileageList) {
        this.mileageList = mileageList;
    }

    public String getAlbumId() {
        return albumId;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }
}
