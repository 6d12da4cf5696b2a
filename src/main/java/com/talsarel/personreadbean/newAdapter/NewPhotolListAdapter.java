/*
 * Shows up to four square photo or video cells from a list of NewPhotoRo records, each loaded from
 * a fixed static-file host prefix joined to the record's path or thumbnail. getView recycles rows
 * through a Hodler that caches the image view and the play overlay, then chooses one of three
 * display modes from the path. A play tap hands the video URL to any app that handles video/mp4,
 * while a tap on the picture opens BabyMilestoneHomeActivity. The list is held by reference and
 * can be swapped with setNewPhotoRoList, after which the owner must call notifyDataSetChanged.
 */
package com.talsarel.personreadbean.newAdapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.talsarel.personreadbean.R;
import com.talsarel.personreadbean.babymilestone.BabyMilestoneHomeActivity;
import com.talsarel.personreadbean.common.imageLoad.ImageLoaderUtils;
import com.talsarel.personreadbean.common.ro.NewPhotoRo;
import com.talsarel.personreadbean.common.util.OtherUtil;
import com.talsarel.personreadbean.common.view.RoundImageView;

import java.util.List;

public class NewPhotolListAdapter extends BaseAdapter {

    private List<NewPhotoRo>newPhotoRoList;
    private Context mContext;

    private RelativeLayout.LayoutParams lp;
    /**
     * Display dimensions from OtherUtil.getDisplay, read once at construction; only index 0 is
     * used here, as the width for cell sizing.
     */
    private int[] size;

    private int tid;

    public NewPhotolListAdapter(Context _Context, List<NewPhotoRo>newPhotoRoList){
        this.mContext = _Context;
        size = OtherUtil.getDisplay(_Context);
        this.newPhotoRoList=newPhotoRoList;
    }

    @Override
    public int getCount() {
        int iCount = newPhotoRoList == null ? 0 : newPhotoRoList.size();
        // Caps the grid at four cells: a list of 10 photos still yields 4, and a null list yields
        // 0. getItem is not capped, but the list only asks for positions below this count.
        if(iCount>4){
            iCount = 4;
        }
        return iCount;
    }

    @Override
    public Object getItem(int position) {
        return newPhotoRoList == null ? null : newPhotoRoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return newPhotoRoList == null ? 0 : position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Hodler hodler;
        // Both paths are read before binding: path decides the display mode, and thumbPath feeds
        // the image tag and the video poster.
        final String path = newPhotoRoList.get(position).getPath();
        final String thumbPath = newPhotoRoList.get(position).getThumb();
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_new_photo_image, null);

            hodler = new Hodler();
            hodler.newPhotoImageView = (ImageView) convertView.findViewById(R.id.imageview);
            hodler.videoPlay=(RoundImageView) convertView.findViewById(R.id.video_play);
            convertView.setTag(hodler);
        }
        else {
            // Recycled row: the cached child views are reused instead of calling findViewById
            // again.
            hodler = (Hodler) convertView.getTag();
        }

        // Four equal square cells share the width left after a 12dp allowance; e.g. with size[0] =
        // 1080 and dip2px returning 36, width = (1080 - 36) / 4 = 261 px. Sizes are reset on every
        // bind because a recycled view may come from any position.
        int width= (size[0]-OtherUtil.dip2px(mContext,12))/4;
        int height = width;
        hodler.newPhotoImageView.getLayoutParams().width = width;
        hodler.newPhotoImageView.getLayoutParams().height = height;

        String uri = "http://static.kindergarten.example/" + path;

        //类型为图片
        if(path!=null&&path.lastIndexOf(".mp4")<0){

            // Any path with no ".mp4" in it is treated as a still image: the full-size file is
            // loaded while the tag holds the thumbnail URL, and the play overlay is hidden.
            hodler.newPhotoImageView.setVisibility(View.VISIBLE);
            hodler.videoPlay.setVisibility(View.GONE);

            hodler.newPhotoImageView.setTag("http://static.kindergarten.example/" + thumbPath);
            ImageLoaderUtils.displayImage(uri, hodler.newPhotoImageView);
        }
        else if(path!=null&&path.lastIndexOf(".mp4")>-1){

            // A path containing ".mp4" anywhere, not only at the end, counts as video: its
            // thumbnail is shown under a visible play overlay.
            hodler.newPhotoImageView.setVisibility(View.VISIBLE);
            hodler.videoPlay.setVisibility(View.VISIBLE);


            String temPath = thumbPath;
            String thumbUri = "http://static.kindergarten.example/" + temPath;
            hodler.newPhotoImageView.setTag(thumbUri);
            ImageLoaderUtils.displayImage(thumbUri, hodler.newPhotoImageView);

            // The listener captures this row's path. A recycled row that later switches to image
            // mode keeps the old listener, but its overlay is GONE, so it cannot be tapped.
            hodler.videoPlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    String newVdeoPath = "http://static.kindergarten.example/" + path;
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    Uri uri = Uri.parse(newVdeoPath);
                    intent.setDataAndType(uri, "video/mp4");
                    mContext.startActivity(intent);
                }
            });

        }
        else {
            // A null path hides both views, leaving an empty cell.
            hodler.newPhotoImageView.setVisibility(View.GONE);
            hodler.videoPlay.setVisibility(View.GONE);
        }
        // Set on every bind in all three modes, so each cell opens the milestone screen with
        // TYPE_MILESTONE set to "1", whichever photo it shows.
        hodler.newPhotoImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(mContext, BabyMilestoneHomeActivity.class);
                i.putExtra("TYPE_MILESTONE", "1");
                mContext.startActivity(i);
            }
        });
        return convertView;
    }

    public List<NewPhotoRo> getNewPhotoRoList() {
        return newPhotoRoList;
    }

    /**
     * Only replaces the reference; views refresh after notifyDataSetChanged.
     */
    public void setNewPhotoRoList(List<NewPhotoRo> newPhotoRoList) {
        this.newPhotoRoList = newPhotoRoList;
    }

    /**
     * Per-row cache of child views, stored as the row's tag.
     */
    private class Hodler{
        private ImageView newPhotoImageView;
        private RoundImageView videoPlay;
    }

    public int getTid() {
        return tid;
    }

    public void setTid(int tid) {
        this.tid = tid;
    }
}
