/*
 * Feeds a sticky-header photo grid for choosing milestone photos. An optional camera cell at
 * position 0 shifts every photo one slot later. Each photo cell shows a square thumbnail, a
 * checkbox and mask taken from the photo's own checked flag, a video icon, and a high-definition
 * badge measured against minimum print sizes set by the caller. One click-listener class handles
 * the checkbox, the video icon and the thumbnail, and the thumbnail opens a browser activity for a
 * result. Headers group photos by the calendar day of their create time.
 */
package com.talsarel.personreadbean.index.grow.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talsarel.personreadbean.R;
import com.talsarel.personreadbean.babymilestone.bean.MilestonePhoto;
import com.talsarel.personreadbean.common.imageLoad.ImageLoaderUtils;
import com.talsarel.personreadbean.common.localpic.LocalPicBrowserSelctorActivity;
import com.talsarel.personreadbean.common.pojo.AlbumInfo;
import com.talsarel.personreadbean.common.pojo.PhotoInfo;
import com.talsarel.personreadbean.common.util.BitmapLoadUtil;
import com.talsarel.personreadbean.common.util.FamilyOperateUtil;
import com.talsarel.personreadbean.common.util.PreferencesHelper;
import com.talsarel.personreadbean.common.util.UIUtil;
import com.talsarel.personreadbean.common.view.SquaredImageView;
import com.talsarel.personreadbean.common.view.stickygridheaders.StickyGridHeadersSimpleAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GrowMileageSelectAdapter extends BaseAdapter implements StickyGridHeadersSimpleAdapter {
    private static final String TAG = GrowMileageSelectAdapter.class.getSimpleName().toString();

    private Context mContext;
    private LayoutInflater mInflater;
    private List<MilestonePhoto> list;
    /**
     * Supplied through setSelectList and read only for its size when a thumbnail is tapped, so it
     * must be set before any thumbnail click.
     */
    private List<MilestonePhoto> selectList;//已选中的
    private AbsListView.LayoutParams mItemLayoutParams;

    private boolean showCamera = true;//是否显示拍照按钮

    private static final int TYPE_CAMERA = 0;
    private static final int TYPE_NORMAL = 1;

    private int thumbImgWidth;
    private int thumbImgHeight;

    /**
     * These are the minimum pixel sizes for the HD badge. They stay 0 until set, and while they
     * are 0 every type "0" image with known positive dimensions counts as HD.
     */
    private float minPrintWidht;
    private float minPrintHeight;

    //监听
    private OnCameraListener onCameraListener;//拍照点击监听
    private OnCheckBoxClickListener onCheckBoxClickListener;//选照

    public GrowMileageSelectAdapter(Context _Context, List<MilestonePhoto> list) {
        mContext = _Context;
        this.mInflater = (LayoutInflater) _Context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.list = list;
        // The context must be an Activity. Cells are square, a third of the screen width minus six
        // pixels: on a 1080-pixel screen this is 1074 / 3 = 358.
        thumbImgWidth = (UIUtil.getScreenWidth((Activity) this.mContext) - 6) / 3;
        thumbImgHeight = thumbImgWidth;
        mItemLayoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.FILL_PARENT);
    }

    public float getMinPrintWidht() {
        return minPrintWidht;
    }

    public void setMinPrintWidht(float minPrintWidht) {
        this.minPrintWidht = minPrintWidht;
    }

    public float getMinPrintHeight() {
        return minPrintHeight;
    }

    public void setMinPrintHeight(float minPrintHeight) {
        this.minPrintHeight = minPrintHeight;
    }

    public List<MilestonePhoto> getSelectList() {
        return selectList;
    }

    public void setSelectList(List<MilestonePhoto> selectList) {
        this.selectList = selectList;
    }

    public OnCameraListener getOnCameraListener() {
        return onCameraListener;
    }

    public void setOnCameraListener(OnCameraListener onCameraListener) {
        this.onCameraListener = onCameraListener;
    }

    public OnCheckBoxClickListener getOnCheckBoxClickListener() {
        return onCheckBoxClickListener;
    }

    public void setOnCheckBoxClickListener(OnCheckBoxClickListener onCheckBoxClickListener) {
        this.onCheckBoxClickListener = onCheckBoxClickListener;
    }

    public boolean isShowCamera() {
        return showCamera;
    }

    public void setShowCamera(boolean showCamera) {
        this.showCamera = showCamera;
    }

    /**
     * Only a changed width rebuilds the layout params and redraws, so repeated calls with the same
     * column width do nothing. The height field keeps its constructor value.
     */
    public void setItemSize(int columnWidth) {

        if (thumbImgWidth != columnWidth) {

            thumbImgWidth = columnWidth;
            mItemLayoutParams = new AbsListView.LayoutParams(thumbImgWidth, thumbImgWidth);
            notifyDataSetChanged();
        }
    }

    /**
     * Replaces the photo list without notifying the grid, so the caller must trigger a refresh.
     */
    public void setData(List<MilestonePhoto> _list) {
        this.list = _list;
    }

    /**
     * 拍照监听接口
     */
    public interface OnCameraListener {
        void onCameraClick();
    }

    @Override
    public int getCount() {
        // The camera cell adds one to the count: 5 photos give 6 cells when showCamera is true.
        return showCamera ? list.size() + 1 : list.size();
    }

    @Override
    public MilestonePhoto getItem(int position) {
        // With the camera shown, position 0 has no photo and returns null. Later positions map to
        // list index position - 1, so position 3 returns list item 2.
        if (showCamera) {
            if (position == 0) {
                return null;
            } else {
                return list.get(position - 1);
            }
        } else {
            return list.get(position);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // 两种ITEM，所以要返回2
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return showCamera && position == 0 ? TYPE_CAMERA : TYPE_NORMAL;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final int type = getItemViewType(position);
        ViewHolder mHolder = null;
        if (type == TYPE_CAMERA) {
            // The camera cell is inflated anew on every call instead of being recycled. Its tag is
            // cleared so it never looks like a photo cell that carries a ViewHolder.
            convertView = mInflater.inflate(R.layout.list_item_camera, parent, false);
            LinearLayout mCamera = (LinearLayout) convertView.findViewById(R.id.LinearCamera);
            mCamera.getLayoutParams().width = thumbImgWidth;
            mCamera.getLayoutParams().height = thumbImgHeight;
            mCamera.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (onCameraListener != null) {
                        onCameraListener.onCameraClick();
                    }
                }
            });
            convertView.setTag(null);
        } else {
            // Because the two view types are kept apart, a recycled view here is a photo cell
            // whose tag is the ViewHolder set in its constructor.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_milage_selector, parent, false);
                mHolder = new ViewHolder(convertView);
            } else {
                mHolder = (ViewHolder) convertView.getTag();
            }
            if (mHolder != null) {
                mHolder.bindData(getItem(position), position);
            }
        }
        return convertView;
    }

    class ViewHolder {
        SquaredImageView thumbImageView;
        ImageView video_icon;
        ImageView imageStateHD;
        ImageView imgLook;
        private CheckBox chooseCheckBox;
        private ImageView maskView;//选中View

        /**
         * The holder tags the view with itself, so getView finds it again when the cell is
         * recycled.
         */
        ViewHolder(View convertView) {
            thumbImageView = (SquaredImageView) convertView.findViewById(R.id.img_thumb);
            chooseCheckBox = (CheckBox) convertView.findViewById(R.id.check_img_choose);
            maskView = (ImageView) convertView.findViewById(R.id.view_mask);
            video_icon = (ImageView) convertView.findViewById(R.id.video_icon);
            imgLook = (ImageView) convertView.findViewById(R.id.imgLook);
            imageStateHD = (ImageView) convertView.findViewById(R.id.state_hd);
            convertView.setTag(this);
        }

        public void bindData(MilestonePhoto milestonePhoto, final int position) {
            // Both sides use the width, so the thumbnail stays square even when setItemSize
            // changes only the width.
            thumbImageView.getLayoutParams().width = thumbImgWidth;
            thumbImageView.getLayoutParams().height = thumbImgWidth;
            //高清显示
            if (isHDCover(milestonePhoto.getHeight(), milestonePhoto.getWidth(), milestonePhoto.getPath(), milestonePhoto.getType())) {
                imageStateHD.setVisibility(View.VISIBLE);
            } else {
                imageStateHD.setVisibility(View.GONE);
            }
            //选中
            if (milestonePhoto.isChecked()) {
                // The checkbox and mask only mirror the photo's checked flag, so a checkbox
                // callback must update the MilestonePhoto for its state to survive recycling.
                chooseCheckBox.setChecked(true);
                maskView.setVisibility(View.VISIBLE);
            } else {
                chooseCheckBox.setChecked(false);
                maskView.setVisibility(View.GONE);
            }
            //缩略图上显示图片
            int index = 0;
            // Click handlers get the list index rather than the grid position, one less when the
            // camera cell is shown. Checkbox callbacks and the browser therefore index the photo
            // list directly.
            if (showCamera) {
                index = position - 1;
            } else {
                index = position;
            }
            thumbImageView.setOnClickListener(new myOnclickListener(this, milestonePhoto, index));
            chooseCheckBox.setOnClickListener(new myOnclickListener(this, milestonePhoto, index));
            // Type "1" also shows the video icon with a play handler. Both branches load the same
            // network thumbnail.
            if (milestonePhoto.getType().equals("1")) {
                // 视频
                video_icon.setVisibility(View.VISIBLE);
                //播放视频
                video_icon.setOnClickListener(new myOnclickListener(this, milestonePhoto, position));
                ImageLoaderUtils.displayNetImage(milestonePhoto.getThumb(), thumbImageView, null);
            } else {
                video_icon.setVisibility(View.GONE);
                ImageLoaderUtils.displayNetImage(milestonePhoto.getThumb(), thumbImageView, null);
            }

        }

    }

    /**
     * 选中点击
     */
    public interface OnCheckBoxClickListener {
        public void onCheckBoxClick(int _position, CheckBox chooseCheckBox, ImageView maskView);
    }

    public class myOnclickListener implements View.OnClickListener {
        int mPosition;
        MilestonePhoto mMilestonePhoto;
        ViewHolder mHolder;

        public myOnclickListener(ViewHolder _holder, MilestonePhoto _MilestonePhoto, int _Position) {
            mHolder = _holder;
            mMilestonePhoto = _MilestonePhoto;
            mPosition = _Position;
        }

        @Override
        public void onClick(View v) {
            // One listener class serves all three views, and the clicked view's id picks the
            // action.
            switch (v.getId()) {
                case R.id.video_icon:
                    PreferencesHelper.playVideo(mMilestonePhoto.getPath(), mContext);
                    break;
                case R.id.check_img_choose:
                    if (onCheckBoxClickListener != null) {
                        // Passes the list index together with this cell's checkbox and mask, so
                        // the callback can update those views directly.
                        onCheckBoxClickListener.onCheckBoxClick(mPosition, mHolder.chooseCheckBox, mHolder.maskView);
                    }
                    break;
                case R.id.img_thumb://缩略图上显示图片
                    AlbumInfo albumInfo = new AlbumInfo();
                    List<PhotoInfo> photoInfoList = new ArrayList<PhotoInfo>();
                    // Every photo in the list, not just the tapped one, is copied into a PhotoInfo
                    // with its path, thumbnail, type, checked flag and size, and marked as not
                    // local.
                    for (int i = 0; i < list.size(); i++) {
                        MilestonePhoto milestonePhoto = list.get(i);

                        PhotoInfo potoInfo = new PhotoInfo();
                        if (!milestonePhoto.getType().equals("1")) {
                            FamilyOperateUtil.operateImgPath(milestonePhoto.getPath());
                        }

                        potoInfo.setPhoto_path(milestonePhoto.getPath());
                        potoInfo.setPhoto_thumb(milestonePhoto.getThumb());
                        potoInfo.setType(milestonePhoto.getType());
                        potoInfo.setChecked(milestonePhoto.isChecked());
                        potoInfo.setHeight(milestonePhoto.getHeight());
                        potoInfo.setWidth(milestonePhoto.getWidth());
                        potoInfo.setIsLocal(false);
                        photoInfoList.add(potoInfo);
                    }
                    albumInfo.setPhoto(photoInfoList);
                    // The browser receives a cap of 9, the current selection count, the copied
                    // list under key "10" and the tapped list index under key "11". The result
                    // returns to the hosting Activity's onActivityResult with request code 22, so
                    // the context must be that Activity.
                    Intent to = new Intent(mContext, LocalPicBrowserSelctorActivity.class);
                    to.putExtra("intent_data_img_num_limit", 9);
                    to.putExtra("can_selector_limt", selectList.size());
                    to.putExtra("10", (Serializable) photoInfoList);
                    to.putExtra("11", mPosition);
                    ((Activity) mContext).startActivityForResult(to, 22);
                    break;

                default:
                    break;
            }

        }
    }


    /**
     * 显示高清图片标示
     * (仅图片类型；长和宽都满足最小打印尺寸时为高清，尺寸为0时从文件读取)
     */
    private Boolean isHDCover(int imgHeight, int imgWidth, String imgPath, String Type) {
        // Only type "0" is evaluated, and every other type gives false. Stored dimensions are used
        // when both are nonzero; otherwise the file's bounds are decoded, and a null result or
        // zero decoded width gives false. With minimums of 1800 high and 1200 wide, a 2000-by-1500
        // image is HD, while a 2000-by-1000 one is not.
        Boolean isHDCover = false;
        if (Type.equals("0")) {
            if (imgHeight == 0 || imgWidth == 0) {
                BitmapFactory.Options options = BitmapLoadUtil.decodeOption(imgPath);

                if (options == null || options.outWidth == 0) {
                    isHDCover = false;
                } else {
                    imgHeight = options.outHeight;
                    imgWidth = options.outWidth;
                    if (imgHeight >= minPrintHeight && imgWidth >= minPrintWidht) {
                        isHDCover = true;
                    } else {
                        isHDCover = false;
                    }
                }
            } else {
                if (imgHeight >= minPrintHeight && imgWidth >= minPrintWidht) {
                    isHDCover = true;
                } else {
                    isHDCover = false;
                }
            }
        }
        return isHDCover;
    }

    @Override
    public long getHeaderId(int position) {
        // Formats the photo's create time as yyyyMMdd and parses it as a long, so photos from the
        // same calendar day share one header id. With the camera shown, position 0 maps to the
        // first photo, so the camera cell sits under that photo's header. Any failure in the
        // lookup, formatting or parse falls back to 1.
        long curritLong = 1;
        try {
            curritLong = Long.parseLong(PreferencesHelper.toSimpleDateFormatString(list.get(showCamera && position > 0 ? position - 1 : position).getCreate_time(), "yyyyMMdd"));
            Log.e(TAG, "" + curritLong);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "一场");
            curritLong = 1;
        }
        return curritLong;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder mHeaderViewHolder = null;
        if (convertView == null) {
            mHeaderViewHolder = new HeaderViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.view_sticky_head, parent, false);
            mHeaderViewHolder.mHeadTextView = (TextView) convertView.findViewById(R.id.header);
            convertView.setTag(mHeaderViewHolder);
        } else {
            mHeaderViewHolder = (HeaderViewHolder) convertView.getTag();
        }
        Log.v("", "getHeaderView" + position);

        // Uses the same position mapping as getHeaderId, so the label shows the day the cell was
        // grouped under.
        String time = list.get(showCamera && position > 0 ? position - 1 : position).getCreate_time();


        mHeaderViewHolder.mHeadTextView.setText(PreferencesHelper.toSimpleDateFormatString(time, "yyyy年MM月dd日"));


        return convertView;
    }

    public class HeaderViewHolder {
        public TextView mHeadTextView;
    }

}
