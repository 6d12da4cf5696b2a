/*
 * Binds milestone photos and videos into a grid, optionally capped at nine cells, with an edit
 * mode that shows checkboxes mirroring each item's check flag. Each cell's image URL is the video
 * thumbnail or the path, and a server-relative path gets a fixed host prefix unless it names an
 * existing local file. A checkbox tap reports the wanted new state to SelecImageListener without
 * changing the item. An image tap opens either PictureBrowserActivity over the whole list at that
 * position or MiletonesDetailsActivity for that one item, both for a result with request code 1,
 * so the Context must be an Activity.
 */
package com.talsarel.personreadbean.babymilestone.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.talsarel.personreadbean.R;
import com.talsarel.personreadbean.babymilestone.MiletonesDetailsActivity;
import com.talsarel.personreadbean.babymilestone.bean.MilestonePhotoinfo;
import com.talsarel.personreadbean.babymilestone.bean.SingleMilestoneInfo;
import com.talsarel.personreadbean.common.PictureBrowser.PictureBrowserActivity;
import com.talsarel.personreadbean.common.imageLoad.AnimateFirstDisplayListener;
import com.talsarel.personreadbean.common.imageLoad.ImageLoaderUtils;
import com.talsarel.personreadbean.common.pojo.AlbumInfo;
import com.talsarel.personreadbean.common.pojo.PhotoInfo;
import com.talsarel.personreadbean.common.pojo.PicInfo;
import com.talsarel.personreadbean.common.util.FamilyOperateUtil;
import com.talsarel.personreadbean.common.util.PreferencesHelper;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ImageOrVideoAdapter extends BaseAdapter {
    private List<MilestonePhotoinfo> list;
    private Context context;
    private SelecImageListener selecImageListener;
    /**
     * When true, an image tap opens the browser over the whole list; when false, it opens the
     * detail screen for the tapped item.
     */
    private Boolean isSinglePrew = true;
    private Boolean isLimit = false;
    /**
     * Size applied to each image view. Both start at 0, so a caller who wants the layout's own
     * size must set both to -1; a -1 on only one side leaves just that side untouched.
     */
    private int mThumWidth;
    private int mThumHeight;
    private String name;
    private String mileFlag = "1";
    /**
     * These counts are copied into every PicInfo built for the browser, the same values for all
     * items.
     */
    private String digg, replies;
    private Boolean isEdit = false;
    private String showAddThemeFlag = "";
    /**
     * Sent to the browser as the foundflag extra, together with milestoneInfo and indexMilestone.
     */
    private boolean foundflag = false;
    private String bitch_id;
    /**
     * 发现选择信息
     */
    private SingleMilestoneInfo milestoneInfo;
    private int indexMilestone;

    public boolean isFoundflag() {
        return foundflag;
    }

    public void setFoundflag(boolean foundflag) {
        this.foundflag = foundflag;
    }

    public String getBitch_id() {
        return bitch_id;
    }

    public void setBitch_id(String bitch_id) {
        this.bitch_id = bitch_id;
    }

    public SingleMilestoneInfo getMilestoneInfo() {
        return milestoneInfo;
    }

    public int getIndexMilestone() {
        return indexMilestone;
    }

    public void setMilestoneInfo(SingleMilestoneInfo milestoneInfo) {
        this.milestoneInfo = milestoneInfo;
    }

    public void setIndexMilestone(int indexMilestone) {
        this.indexMilestone = indexMilestone;
    }

    public String getShowAddThemeFlag() {
        return showAddThemeFlag;
    }

    public void setShowAddThemeFlag(String showAddThemeFlag) {
        this.showAddThemeFlag = showAddThemeFlag;
    }

    public String getMileFlag() {
        return mileFlag;
    }

    public void setMileFlag(String mileFlag) {
        this.mileFlag = mileFlag;
    }

    public Boolean getIsSinglePrew() {
        return isSinglePrew;
    }

    public void setIsSinglePrew(Boolean isSinglePrew) {
        this.isSinglePrew = isSinglePrew;
    }

    public SelecImageListener getSelecImageListener() {
        return selecImageListener;
    }

    public void setSelecImageListener(SelecImageListener selecImageListener) {
        this.selecImageListener = selecImageListener;
    }

    public Boolean getIsEdit() {
        return isEdit;
    }

    public void setIsEdit(Boolean isEdit) {
        this.isEdit = isEdit;
    }

    public String getDigg() {
        return digg;
    }

    public void setDigg(String digg) {
        this.digg = digg;
    }

    public String getReplies() {
        return replies;
    }

    public void setReplies(String replies) {
        this.replies = replies;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getmThumWidth() {
        return mThumWidth;
    }

    public void setmThumWidth(int mThumWidth) {
        this.mThumWidth = mThumWidth;
    }

    public int getmThumHeight() {
        return mThumHeight;
    }

    public void setmThumHeight(int mThumHeight) {
        this.mThumHeight = mThumHeight;
    }

    public Boolean getIsLimit() {
        return isLimit;
    }

    public void setIsLimit(Boolean isLimit) {
        this.isLimit = isLimit;
    }

    public ImageOrVideoAdapter(Context context, List<MilestonePhotoinfo> list) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        int size = 0;
        if (list == null)
            size = 0;
        else {
            // Example: with isLimit on, a 12-item list shows 9 cells and a 5-item list shows 5.
            // Items past the cap are not drawn, but a tap still hands them to the browser.
            if (isLimit && list.size() > 9) {
                size = 9;
            } else {
                size = list.size();
            }

        }
        return size;
    }

    @Override
    public Object getItem(int position) {
        return list == null ? null : list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final MilestonePhotoinfo milestonePhotoinfo = list.get(position);
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_milestones_image_or_video, null);
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.image);
            viewHolder.videoIcon = (ImageView) convertView.findViewById(R.id.videoIcon);
            viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.check_img_choose);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The checked state is set again on every bind because rows are recycled; without it a
        // reused row would keep the previous item's tick.
        if (isEdit) {
            if (milestonePhotoinfo.getCheck()) {
                viewHolder.checkBox.setChecked(true);
            } else {
                viewHolder.checkBox.setChecked(false);
            }
            viewHolder.checkBox.setVisibility(View.VISIBLE);

        } else {
            viewHolder.checkBox.setVisibility(View.GONE);
        }
        final ViewHolder holder = viewHolder;
        // The listener receives the opposite of the item's current flag, so an unchecked item
        // reports true. The CheckBox toggles itself on screen, but the adapter never changes
        // getCheck, so the listener must update the item or the next bind restores the old state.
        viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selecImageListener != null) {
                    if (milestonePhotoinfo.getCheck()) {
                        selecImageListener.onSelect(milestonePhotoinfo, false, holder.checkBox);
                    } else {
                        selecImageListener.onSelect(milestonePhotoinfo, true, holder.checkBox);
                    }
                }
            }
        });
        // Sizes are applied only when at least one side is not -1; see the field note for the 0
        // default.
        if (!(mThumWidth == -1 && mThumHeight == -1)) {
            if (mThumWidth != -1) {
                viewHolder.imageView.getLayoutParams().width = mThumWidth;
            }
            if (mThumHeight != -1) {
                viewHolder.imageView.getLayoutParams().height = mThumHeight;
            }
        }


        String url = null;
        // Any path containing mp4 anywhere counts as a video, so its thumb is loaded and the play
        // badge shown. getPath must not be null here.
        if (milestonePhotoinfo.getPath().indexOf("mp4") > -1) {
            url = milestonePhotoinfo.getThumb();
            viewHolder.videoIcon.setVisibility(View.VISIBLE);

        } else {
            url = milestonePhotoinfo.getPath();
            viewHolder.videoIcon.setVisibility(View.GONE);
        }

        // 非本地文件且不是完整地址时，补全服务器前缀
        if (url != null && !"".equals(url)) {
            // A URL naming an existing local file is loaded as it is. Otherwise, if it has no http
            // in it, it is treated as a server-relative path and prefixed. Null or empty URLs
            // reach the loader unchanged.
            File d = new File(url);
            if (!d.exists()) {
                if (!url.contains("http")) {
                    url = "http://static.photohost.example/" + url;
                }

            }
        }
        ImageLoaderUtils.displayNetImage(url, viewHolder.imageView, new AnimateFirstDisplayListener());
        //播放视频
        viewHolder.videoIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PreferencesHelper.playVideo(list.get(position).getPath(), context);
            }
        });


        //图片大图
        viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isSinglePrew) {

                    // 列表播放
                    String tempUri = "";
                    List<PicInfo> picInfoList = new ArrayList<PicInfo>();
                    // Builds entries for the entire list, not just the getCount cells, so with
                    // isLimit on the browser can page past the ninth item.
                    for (int i = 0; i < list.size(); i++) {
                        PicInfo picInfo = new PicInfo();
                        // A path is kept if it contains http or names an existing local file;
                        // otherwise it gets the server prefix.
                        if (list.get(i).getPath() != null&&(list.get(i).getPath().indexOf("http")>-1 || new File(list.get(i).getPath()).exists())) {
                            tempUri = list.get(i).getPath();
                        } else {
                            tempUri = "http://static.photohost.example/" + list.get(i).getPath();
                        }
                        // The browser's video test looks for .mp4, which is narrower than the mp4
                        // test used for the grid. Videos keep their path, while images also go
                        // through FamilyOperateUtil.operateImgPath.
                        if (list.get(i).getPath().contains(".mp4")) {
                            picInfo.setType("1");
                        } else {
                            tempUri = FamilyOperateUtil.operateImgPath(tempUri);
                            picInfo.setType("0");
                        }

                        picInfo.setPath(tempUri);
                        String thumb = list.get(i).getThumb();
                        // The thumb follows the same rule as the path, except that a null or empty
                        // thumb stays as it is instead of becoming the bare prefix.
                        picInfo.setThumb(TextUtils.isEmpty(thumb) || thumb.contains("http") || new File(thumb).exists() ? thumb : "http://static.photohost.example/" + thumb);
                        picInfo.setUse_student_ids(list.get(i).getUse_student_ids());
                        picInfo.setDigg(digg);
                        picInfo.setReplies(replies);
                        picInfo.setAlbum_id(list.get(i).getAlbum_id());

                        picInfoList.add(picInfo);
                    }
                    AlbumInfo albumInfo = new AlbumInfo();
                    List<PhotoInfo> photoInfoList = new ArrayList<PhotoInfo>();
                    // This second pass turns each PicInfo into a PhotoInfo by index. The lists
                    // match list one to one, which is why the message is read from list.get(i).
                    for (int i = 0; i < picInfoList.size(); i++) {
                        PhotoInfo photoInfo = new PhotoInfo();
                        photoInfo.setPhoto_path(picInfoList.get(i).getPath());
                        photoInfo.setPhoto_thumb(picInfoList.get(i).getThumb());
                        photoInfo.setType(picInfoList.get(i).getType());
                        photoInfo.setDigg(picInfoList.get(i).getDigg());
                        photoInfo.setReplies(picInfoList.get(i).getReplies());
                        photoInfo.setAlbum_id(picInfoList.get(i).getAlbum_id());
                        photoInfo.setMessage(list.get(i).getMessage());
                        photoInfoList.add(photoInfo);
                    }
                    albumInfo.setPhoto(photoInfoList);
                    Intent intent = new Intent(context, PictureBrowserActivity.class);
                    intent.putExtra("showAddThemeFlag", showAddThemeFlag);
                    intent.putExtra("10", albumInfo);
                    // The browser opens at the tapped position; every item has an entry, so index
                    // i in list is index i in the browser.
                    intent.putExtra("11", position);
                    intent.putExtra("15", true);
                    intent.putExtra("16", "1");
                    intent.putExtra("foundflag", isFoundflag());
                    intent.putExtra("indexMilestone", indexMilestone);
                    intent.putExtra("milestoneInfo", milestoneInfo);
                    ((Activity) context).startActivityForResult(intent, 1);
                } else {
                    Intent intent = new Intent(context, MiletonesDetailsActivity.class);
                    intent.putExtra("1", (Serializable) list.get(position));
                    // This 0 is overwritten by a later put of the same key with the tapped
                    // position.
                    intent.putExtra("INTENT_DATA_MILESTONES_POSITION", 0);
                    MilestonePhotoinfo milestonePhotoinfo = list.get(position);
                    // The title is the item's own name, or the adapter-wide name from setName when
                    // the item's name is null or empty.
                    if (!TextUtils.isEmpty(list.get(position).getName())) {
                        intent.putExtra("INTENT_DATA_MILESTONES_TITLE", list.get(position).getName());
                    } else {
                        intent.putExtra("INTENT_DATA_MILESTONES_TITLE", getName());
                    }
                    intent.putExtra("INTENT_DATA_MILESTONES_POSITION", position);
                    intent.putExtra("albumId", list.get(position).getAlbum_id());
                    intent.putExtra("batch_id", list.get(position).getBatch_id());
                    ((Activity) context).startActivityForResult(intent, 1);
                }
            }
        });

        return convertView;
    }

    private class ViewHolder {
        private ImageView imageView;
        private ImageView videoIcon;
        private CheckBox checkBox;
    }


    public interface SelecImageListener {
        void onSelect(MilestonePhotoinfo milestonePhotoinfo, Boolean isselect, CheckBox checkBox);
    }
}
