/*
 * Lists notices, one row per GardenInfo. Each row shows a square round teacher avatar one ninth of
 * the screen wide, the notice text, the teacher's name and the time since the notice was created.
 * That time is worked out against the current time whenever the row is bound. The list comes from
 * the constructor and can be replaced with setGardenInfoList, which does not refresh the view.
 */
package com.talsarel.personreadbean.newAdapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talsarel.personreadbean.R;
import com.talsarel.personreadbean.common.imageLoad.AnimateFirstDisplayListener;
import com.talsarel.personreadbean.common.imageLoad.ImageLoaderUtils;
import com.talsarel.personreadbean.common.pojo.GardenInfo;
import com.talsarel.personreadbean.common.util.OtherUtil;
import com.talsarel.personreadbean.common.util.UIUtil;
import com.talsarel.personreadbean.common.view.RoundImageView;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * 一些重要的事件
 *
 */

public class GardenNoticeListAdapter extends BaseAdapter {

    private List<GardenInfo> gardenInfoList;
    private Context mContext;
    private int thumbnailWidth, thumbnailHeight;

    public GardenNoticeListAdapter(Context _Context, List<GardenInfo> gardenInfoList) {
        mContext = _Context;
        // The context must be an Activity for the cast; a 1080px screen gives 1080 / 9 = 120px
        // avatars.
        thumbnailWidth = UIUtil.getScreenWidth((Activity) _Context) / 9;
        thumbnailHeight = thumbnailWidth;
        this.gardenInfoList = gardenInfoList;

    }


    @Override
    public int getCount() {
        // A null list counts as empty, so getView is never called on it.
        int iCount = gardenInfoList == null ? 0 : gardenInfoList.size();
        return iCount;
    }

    @Override
    public Object getItem(int position) {
        return gardenInfoList == null ? 0 : (Serializable) gardenInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return gardenInfoList == null ? 0 : position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Hodler hodler;

        // The item is read before the row is inflated; the position must be below the list size.
        GardenInfo gardenInfo = gardenInfoList.get(position);

        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_notice, null);

            hodler = new Hodler();

            hodler.teacherIcon = (RoundImageView) convertView.findViewById(R.id.teacher_icon);
            hodler.content = (TextView) convertView.findViewById(R.id.content);
            hodler.teacherName = (TextView) convertView.findViewById(R.id.teacher_name);
            hodler.createTime = (TextView) convertView.findViewById(R.id.create_time);
            convertView.setTag(hodler);
        } else {
            hodler = (Hodler) convertView.getTag();
        }
        // Both sides use the width, so the avatar is square; thumbnailHeight is never read.
        hodler.teacherIcon.getLayoutParams().width = thumbnailWidth;
        hodler.teacherIcon.getLayoutParams().height = thumbnailWidth;
        // The face is always prefixed with the static host, even when it already holds a full URL;
        // a null face gives prefix + "null".
        String uri = "http://static.nursery-app.example/" + gardenInfo.getFace();
        hodler.teacherIcon.setTag(uri);
        ImageLoaderUtils.displayRoundImage(uri, hodler.teacherIcon, new AnimateFirstDisplayListener());

        hodler.content.setText(gardenInfo.getContent());

        hodler.teacherName.setText(gardenInfo.getTeacher_name());

        // A new Date is taken on each bind, so the elapsed-time text only changes when the row is
        // bound again.
        hodler.createTime.setText(OtherUtil.NoticedifferenceTime(gardenInfo.getCtime(), new Date()));

        return convertView;
    }


    public List<GardenInfo> getGardenInfoList() {
        return gardenInfoList;
    }

    /**
     * Only the reference changes; call notifyDataSetChanged afterwards.
     */
    public void setGardenInfoList(List<GardenInfo> gardenInfoList) {
        this.gardenInfoList = gardenInfoList;
    }

    private class Hodler {
        private RoundImageView teacherIcon;
        private TextView content;
        private TextView teacherName;
        private TextView createTime;
    }
}
