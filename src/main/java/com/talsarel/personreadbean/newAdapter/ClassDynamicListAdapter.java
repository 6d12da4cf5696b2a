/*
 * Binds a list of class-circle posts to list rows, each showing the author's avatar and name, post
 * time, text, thumbnail grids, like avatars, replies, view count and mentioned members. getView
 * reuses a row through the Hodler cache, splits the pipe-separated thumbnail string, and chooses
 * between one grid and a two-grid layout based on how many thumbnails there are. It builds nested
 * adapters for pictures, likes and replies, and attaches click handlers that open other
 * activities. Like and reply taps are handed to the DynamicPlOnItemClickListener given through
 * setPlListener. A like tap first counts the user's local like records in SQLite through
 * getDynamicDiggCount.
 */
package com.talsarel.personreadbean.newAdapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talsarel.personreadbean.R;
import com.talsarel.personreadbean.classDynamci.ClassDynamicDetailActivity;
import com.talsarel.personreadbean.classalbum.PersonDynamicListActivity;
import com.talsarel.personreadbean.common.db.DataHelper;
import com.talsarel.personreadbean.common.imageLoad.AnimateFirstDisplayListener;
import com.talsarel.personreadbean.common.imageLoad.ImageLoaderUtils;
import com.talsarel.personreadbean.common.pojo.ClassDynamicAttentionInfo;
import com.talsarel.personreadbean.common.pojo.ClassDynamicDiggInfo;
import com.talsarel.personreadbean.common.pojo.ClassDynamicReplyInfo;
import com.talsarel.personreadbean.common.pojo.ClassDynamicShowInfo;
import com.talsarel.personreadbean.common.pojo.User;
import com.talsarel.personreadbean.common.ro.ClassDynamicInfoRo;
import com.talsarel.personreadbean.common.util.OtherUtil;
import com.talsarel.personreadbean.common.util.PreferencesHelper;
import com.talsarel.personreadbean.common.util.UserUtil;
import com.talsarel.personreadbean.common.view.MyGridView;
import com.talsarel.personreadbean.common.view.MyListView;
import com.talsarel.personreadbean.common.view.RoundImageView;
import com.talsarel.personreadbean.common.view.SmallBang;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * BaseAdapter over a caller-owned list. Changing that list, or replacing it with
 * setClassCircleDynInfoList, is only drawn after the caller invokes notifyDataSetChanged.
 */
public class ClassDynamicListAdapter extends BaseAdapter {

    /**
     * Used to inflate rows, load drawables and start activities. Click handlers cast it to
     * Activity, so it must be an Activity by the time the user taps.
     */
    private final Context				mContext;

    /**
     * Result of OtherUtil.getDisplay. Only its first element is read, to size the avatar.
     */
    private int[]						size;

    /**
     * Avatar edge length, one ninth of size[0]. For example, 1080 / 9 gives a 120 px square, and
     * the height copies the width.
     */
    private int							thumbnailWidth;
    private int							thumbnailHeight;

    /**
     * Receiver of like and reply taps. The handlers call it without a null check, so it must be
     * set before any row can be tapped.
     */
    private DynamicPlOnItemClickListener	plListener;

    /**
     * Created on the first like tap and attached to the Activity window, then reused for every
     * later tap.
     */
    private SmallBang					mSmallBang;

    /**
     * The user as UserUtil.mUser held it when the adapter was built. The reply-item handler reads
     * UserUtil.getmUser() again instead.
     */
    private User						mUser;

    /**
     * Held by reference, not copied. Every row lookup indexes it with the row position.
     */
    private List<ClassDynamicShowInfo>		classCircleDynInfoList;

    /**
     * A new helper is created on each getDynamicDiggCount call, and the database handle is closed
     * at the end of that call.
     */
    private DataHelper					myOpenHelper;
    private SQLiteDatabase				sqlitedb;

    /**
     * 回复与点赞回调
     * 
     */
    public interface DynamicPlOnItemClickListener {
        /**
         * 
         * @param action
         *            0： 点赞 1：已赞过
         * @param positon
         *            当前item位子
         * @param replayRo
         *            回复实体类
         */
        public void onItemDzClickEvent(String action, int positon, ClassDynamicInfoRo replayRo);

        /**
         * 回复
         * 
         * @param action
         *            0：主题回复 1：内层回复
         * @param positon
         *            当前item位子
         * @param replyRo
         *            回复实体类
         */
        public void onItemPlClickEvent(String action, int positon, ClassDynamicInfoRo replyRo);
    }

    /**
     * Stores the list as given, derives the square avatar size from the display, and captures the
     * current user. UserUtil.mUser must be set by then, because getView reads its user id for
     * every row.
     */
    public ClassDynamicListAdapter( Context _Context, List<ClassDynamicShowInfo> _classCircleDynInfoList)
    {
        mContext = _Context;
        classCircleDynInfoList = _classCircleDynInfoList;
        size = OtherUtil.getDisplay(_Context);
        thumbnailWidth = size[0] / 9;
        thumbnailHeight = thumbnailWidth;
        mUser = UserUtil.mUser;

    }

    public int getCount() {
        // A null list counts as empty, so the list view shows no rows.
        return (classCircleDynInfoList == null)?0:classCircleDynInfoList.size();
    }

    public Object getItem(int position) {
        // With no list this returns a boxed 0 instead of an item. Otherwise it returns the entry
        // at position.
        return (classCircleDynInfoList == null)?0:(Serializable) classCircleDynInfoList.get(position);
    }

    public long getItemId(int position) {
        // The position doubles as the row id.
        return (classCircleDynInfoList == null)?0:position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        Hodler hodler;
        // Each call builds new nested adapters for the pictures, likes and replies of this row and
        // attaches them to the row's grids and list.
        ClassDynamicPicDetailListAdapter adapter = null;
        ClassDynamicPicDetailListAdapter otherAdapter = null;
        ClassDynamicDzDetailListAdapter dzAdapter = null;

        ClassDynamicPlDetailListAdapter plAdapter = null;
        // These flags start at zero on every call, so the branches that create new adapters are
        // the ones that run.
        int flag = 0;
        int otherFlag = 0;
        int dzFlag = 0;
        int plFlag = 0;
        // Placeholders only; both are replaced below by the post's own digg and reply lists.
        List<ClassDynamicReplyInfo> plList = new ArrayList<ClassDynamicReplyInfo>();
        List<ClassDynamicDiggInfo> imgDzList = new ArrayList<ClassDynamicDiggInfo>();

        // A recycled row already carries its Hodler in its tag, so findViewById runs only when a
        // row is first inflated.
        if (convertView == null) {

            convertView = LayoutInflater.from(mContext).inflate(R.layout.class_circle_list_item, null);
            hodler = new Hodler();
            hodler.teacherImageView = (RoundImageView) convertView.findViewById(R.id.teacher_icon);
            hodler.teacherName = (TextView) convertView.findViewById(R.id.teacher_name);
            hodler.createTime = (TextView) convertView.findViewById(R.id.create_time);
            hodler.classTitle = (TextView) convertView.findViewById(R.id.class_title);
            hodler.dynamicDzBt = (TextView) convertView.findViewById(R.id.dynamic_dz_bt);
            hodler.dynamicPlBt = (TextView) convertView.findViewById(R.id.dynamic_pl_bt);
            hodler.dynamicMessage = (TextView) convertView.findViewById(R.id.dynamic_message);
            hodler.dynamicDg = (TextView) convertView.findViewById(R.id.dynamic_dg);
            hodler.picView = (MyGridView) convertView.findViewById(R.id.dynamic_grid_images);
            hodler.picOtherView = (MyGridView) convertView.findViewById(R.id.dynamic_grid_images_other);
            hodler.dynamicdzHead = (MyGridView) convertView.findViewById(R.id.dynamic_dz_head);
            hodler.dynamicPlList = (MyListView) convertView.findViewById(R.id.dynamic_pl_List);
            hodler.dynamicPls = (TextView) convertView.findViewById(R.id.dynamic_pls);
            hodler.relatPl = (RelativeLayout) convertView.findViewById(R.id.relat_pl);
            hodler.layoutDz = (LinearLayout) convertView.findViewById(R.id.layout_dz);
            hodler.dynamicLookTv = (TextView) convertView.findViewById(R.id.dynamic_look);
            hodler.main = (LinearLayout) convertView.findViewById(R.id.main);
            // Stores the holder so the else branch can recover it from a recycled view.
            convertView.setTag(hodler);
        } else {
            hodler = (Hodler) convertView.getTag();
        }

        // These stay null when the source string is null or empty, which hides both picture grids
        // below.
        String[] smallImgUrls = null;
        String[] totalImgUrls = null;

        String smallImgUrlsStr = classCircleDynInfoList.get(position).getPicture_thumb();
        if (smallImgUrlsStr != null && !"".equals(smallImgUrlsStr)) {
            // Splits on a literal pipe. For example, "a|b|c" gives three URLs, and String.split
            // drops trailing empty pieces, so "a|b|" gives two.
            smallImgUrls = smallImgUrlsStr.split("\\|");
        }
        // The full-size URL list is passed to both picture adapters alongside the thumbnails.
        String totalImgUrlsStr = classCircleDynInfoList.get(position).getPicture();
        if (totalImgUrlsStr != null && !"".equals(totalImgUrlsStr)) {
            totalImgUrls = totalImgUrlsStr.split("\\|");
        }

        // Layout by thumbnail count. None hides both grids. One uses the main grid with two
        // columns. Two or three use three columns. More than three put only the first thumbnail in
        // a single-column main grid and show the second grid for the rest.
        if (flag == 0) {
            adapter = new ClassDynamicPicDetailListAdapter(mContext);
            adapter.setVideopicPath(classCircleDynInfoList.get(position).getTempVidePicPath());
            adapter.setTid(classCircleDynInfoList.get(position).getTid());
            adapter.setVideo_pic_type(classCircleDynInfoList.get(position).getVideo_pic_type());
            adapter.setTotalImgUriLs(totalImgUrls);
            if (smallImgUrls == null) {
                hodler.picView.setVisibility(View.GONE);
                hodler.picOtherView.setVisibility(View.GONE);
            } else if (smallImgUrls != null && smallImgUrls.length == 1) {
                // A single thumbnail sits in a two-column grid.
                hodler.picView.setNumColumns(2);
                adapter.setImgUriLs(smallImgUrls);
                hodler.picView.setVisibility(View.VISIBLE);
                hodler.picOtherView.setVisibility(View.GONE);
                hodler.picView.setAdapter(adapter);
            } else if ((smallImgUrls != null && smallImgUrls.length == 2) ||

            (smallImgUrls != null && smallImgUrls.length == 3)) {
                // Two or three thumbnails all go into the main grid.
                adapter.setImgUriLs(smallImgUrls);
                hodler.picView.setNumColumns(3);
                hodler.picView.setVisibility(View.VISIBLE);
                hodler.picOtherView.setVisibility(View.GONE);
                hodler.picView.setAdapter(adapter);
            } else if (smallImgUrls != null && smallImgUrls.length > 3) {
                // With more than three thumbnails only the first appears here. For five
                // thumbnails, index 0 goes here and indices 1 to 4 go to picOtherView below.
                String[] newSmallImgUrls = new String[1];
                newSmallImgUrls[0] = smallImgUrls[0];
                hodler.picView.setNumColumns(1);
                adapter.setImgUriLs(newSmallImgUrls);
                hodler.picView.setVisibility(View.VISIBLE);
                hodler.picOtherView.setVisibility(View.VISIBLE);
                hodler.picView.setAdapter(adapter);
            }

        } else {
            // Same count rules as above, but it updates an adapter already bound to the grid and
            // refreshes it instead of attaching a new one.
            adapter.setTid(classCircleDynInfoList.get(position).getTid());
            adapter.setVideopicPath(classCircleDynInfoList.get(position).getTempVidePicPath());
            adapter.setTotalImgUriLs(totalImgUrls);
            if (smallImgUrls == null) {
                hodler.picView.setVisibility(View.GONE);
                hodler.picOtherView.setVisibility(View.GONE);

            } else if (smallImgUrls != null && smallImgUrls.length == 1) {
                hodler.picView.setNumColumns(2);
                adapter.setImgUriLs(smallImgUrls);
                hodler.picView.setVisibility(View.VISIBLE);
                hodler.picOtherView.setVisibility(View.GONE);
                adapter.notifyDataSetChanged();
            } else if ((smallImgUrls != null && smallImgUrls.length == 2) ||

            (smallImgUrls != null && smallImgUrls.length == 3)) {
                hodler.picView.setNumColumns(3);
                adapter.setImgUriLs(smallImgUrls);
                hodler.picView.setVisibility(View.VISIBLE);
                hodler.picOtherView.setVisibility(View.GONE);
                adapter.notifyDataSetChanged();

            } else if (smallImgUrls != null && smallImgUrls.length > 3) {
                String[] newSmallImgUrls = new String[1];
                newSmallImgUrls[0] = smallImgUrls[0];
                hodler.picView.setNumColumns(1);
                adapter.setImgUriLs(newSmallImgUrls);
                hodler.picView.setVisibility(View.VISIBLE);
                hodler.picOtherView.setVisibility(View.VISIBLE);
                adapter.notifyDataSetChanged();
            }
        }

        // The second adapter only receives images when there are more than three thumbnails. For
        // smaller counts this block repeats the visibility set above.
        if (otherFlag == 0) {
            otherAdapter = new ClassDynamicPicDetailListAdapter(mContext);
            otherAdapter.setVideopicPath(classCircleDynInfoList.get(position).getTempVidePicPath());
            otherAdapter.setTid(classCircleDynInfoList.get(position).getTid());
            otherAdapter.setVideo_pic_type(classCircleDynInfoList.get(position).getVideo_pic_type());
            otherAdapter.setTotalImgUriLs(totalImgUrls);
            if (smallImgUrls == null) {
                hodler.picView.setVisibility(View.GONE);
                hodler.picOtherView.setVisibility(View.GONE);

            } else if (smallImgUrls != null && smallImgUrls.length == 1) {

                hodler.picView.setVisibility(View.VISIBLE);
                hodler.picOtherView.setVisibility(View.GONE);

            } else if ((smallImgUrls != null && smallImgUrls.length == 2)
                || (smallImgUrls != null && smallImgUrls.length == 3)) {

                hodler.picView.setVisibility(View.VISIBLE);
                hodler.picOtherView.setVisibility(View.GONE);

            } else if (smallImgUrls != null && smallImgUrls.length > 3) {
                // Copies every thumbnail after the first. For example, with five thumbnails the
                // array has length 4, and smallImgUrls[1..4] land in newSmallImgUrls[0..3].
                String[] newSmallImgUrls = new String[smallImgUrls.length - 1];
                for (int i = 1; i < smallImgUrls.length; i++) {
                    newSmallImgUrls[i - 1] = smallImgUrls[i];
                }
                hodler.picOtherView.setVisibility(View.VISIBLE);
                // The overflow grid always uses two columns.
                hodler.picOtherView.setNumColumns(2);
                // Only the overflow adapter gets the count flag "1"; the main adapter keeps
                // whatever it has by default.
                otherAdapter.setCurrentCountFlag("1");
                otherAdapter.setImgUriLs(newSmallImgUrls);

                hodler.picOtherView.setAdapter(otherAdapter);

            }
        } else {
            // Refresh path for an existing overflow adapter, using the same count rules.
            otherAdapter.setTid(classCircleDynInfoList.get(position).getTid());
            otherAdapter.setTotalImgUriLs(totalImgUrls);
            otherAdapter.setVideopicPath(classCircleDynInfoList.get(position).getTempVidePicPath());
            if (smallImgUrls == null) {
                hodler.picView.setVisibility(View.GONE);
                hodler.picOtherView.setVisibility(View.GONE);
            } else if (smallImgUrls != null && smallImgUrls.length == 1) {
                hodler.picView.setVisibility(View.VISIBLE);
                hodler.picOtherView.setVisibility(View.GONE);
            } else if ((smallImgUrls != null && smallImgUrls.length == 2) ||

            (smallImgUrls != null && smallImgUrls.length == 3)) {
                hodler.picView.setVisibility(View.VISIBLE);
                hodler.picOtherView.setVisibility(View.GONE);
            } else if (smallImgUrls != null && smallImgUrls.length > 3) {
                String[] newSmallImgUrls = new String[smallImgUrls.length - 1];
                for (int i = 1; i < smallImgUrls.length; i++) {
                    newSmallImgUrls[i] = smallImgUrls[i];
                }
                otherAdapter.setImgUriLs(newSmallImgUrls);
                hodler.picOtherView.setVisibility(View.VISIBLE);
                hodler.picOtherView.setNumColumns(2);
                otherAdapter.notifyDataSetChanged();
            }
        }

        // The like-avatar grid is fed the post's digg list as returned, which may be null.
        if (dzFlag == 0) {
            imgDzList = classCircleDynInfoList.get(position).getDigg();
            dzAdapter = new ClassDynamicDzDetailListAdapter(mContext);
            dzAdapter.setDzImgUriList(imgDzList);
            hodler.dynamicdzHead.setAdapter(dzAdapter);

        } else {
            imgDzList = classCircleDynInfoList.get(position).getDigg();
            dzAdapter.setDzImgUriList(imgDzList);
            dzAdapter.notifyDataSetChanged();
        }
        // The reply list gets the post's own reply list.
        if (plFlag == 0) {
            plList = classCircleDynInfoList.get(position).getReply();
            plAdapter = new ClassDynamicPlDetailListAdapter(mContext);
            plAdapter.setReplyList(plList);
            hodler.dynamicPlList.setAdapter(plAdapter);
        } else {
            plAdapter.setReplyList(plList);
            plAdapter.notifyDataSetChanged();
        }

        // The title appears only when there are thumbnails. For example, 3 thumbnails with album
        // "X" give "上传3张照片到相册: 《X》". Without an album name the text names the class circle
        // instead. With no pictures the title is hidden.
        String albumName = classCircleDynInfoList.get(position).getAlbum_name();
        if (smallImgUrls != null && smallImgUrls.length > 0 && albumName != null && !"".equals(albumName)) {
            hodler.classTitle.setText("上传" + smallImgUrls.length + "张照片到相册: " + "《" + albumName + "》");
            hodler.classTitle.setVisibility(View.VISIBLE);
        } else if (smallImgUrls != null && smallImgUrls.length > 0 && (albumName == null || "".equals(albumName))) {
            hodler.classTitle.setText("上传" + smallImgUrls.length + "张照片到班级圈");
            hodler.classTitle.setVisibility(View.VISIBLE);
        } else {
            hodler.classTitle.setVisibility(View.GONE);
        }

        // The avatar is resized on every bind to the square computed in the constructor.
        hodler.teacherImageView.getLayoutParams().width = thumbnailWidth;
        hodler.teacherImageView.getLayoutParams().height = thumbnailHeight;

        // A face value containing "http" is used as is, and any other non-empty value is appended
        // to the fixed media base address. A null or empty value reaches the image loader
        // unchanged.
        String uri = classCircleDynInfoList.get(position).getFace();
        if (classCircleDynInfoList.get(position).getFace() != null
            && !"".equals(classCircleDynInfoList.get(position).getFace())
            && classCircleDynInfoList.get(position).getFace().indexOf("http") > -1) {
            uri = classCircleDynInfoList.get(position).getFace();
        } else if (classCircleDynInfoList.get(position).getFace() != null
                   && !"".equals(classCircleDynInfoList.get(position).getFace())
                   && classCircleDynInfoList.get(position).getFace().indexOf("http") == -1) {
            uri = "http://static.media-host.example/" + classCircleDynInfoList.get(position).getFace();
        }
        // Records on the view which URI it was last bound to before the load starts.
        hodler.teacherImageView.setTag(uri);
        ImageLoaderUtils.displayRoundImage(uri, hodler.teacherImageView, new AnimateFirstDisplayListener());

        hodler.teacherName.setText(classCircleDynInfoList.get(position).getName());

        OtherUtil.differenceTime(classCircleDynInfoList.get(position).getLastpost() + "", new Date());

        // Relative time from the post's dateline, turned into a string by concatenation before
        // OtherUtil.differenceTime formats it against now.
        hodler.createTime.setText(OtherUtil.differenceTime(classCircleDynInfoList.get(position).getDateline() + "",
                                                           new Date()));
        if (classCircleDynInfoList.get(position).getMessage() != null
            && !"".equals(classCircleDynInfoList.get(position).getMessage())) {

            // Carriage returns and line feeds are removed, so the message shows as one run. For
            // example, "a\r\nb" becomes "ab".
            String str = classCircleDynInfoList.get(position).getMessage().replace("\r", "");
            str = str.replace("\n", "");
            hodler.dynamicMessage.setText(str);
            hodler.dynamicMessage.setVisibility(View.VISIBLE);
        } else {
            // The text is cleared as well as hidden, so a recycled row cannot show a previous
            // post's message.
            hodler.dynamicMessage.setText("");
            hodler.dynamicMessage.setVisibility(View.GONE);
        }

        hodler.dynamicDzBt.setText(classCircleDynInfoList.get(position).getDigg_count() + "");
        // Captured here to decide the like section's first visibility.
        final int dzCount = classCircleDynInfoList.get(position).getDigg_count();

        // 判断当前用户是否赞过
        ClassDynamicDiggInfo cs = new ClassDynamicDiggInfo();
        // A probe that only carries the current user id. contains relies on ClassDynamicDiggInfo's
        // equals, so whether it matches depends on how that type defines equality. A match gets
        // icon a31_1, otherwise a31_2.
        cs.setUserid(mUser.getUserid());
        if (classCircleDynInfoList.get(position) != null
                   && classCircleDynInfoList.get(position).getDigg() != null
                   && classCircleDynInfoList.get(position).getDigg().contains(cs)) {
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.a31_1);
            // setCompoundDrawables draws using the drawable's own bounds, so these must be set or
            // the icon has no size.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            hodler.dynamicDzBt.setCompoundDrawables(drawable, null, null, null);
        } else {
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.a31_2);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            hodler.dynamicDzBt.setCompoundDrawables(drawable, null, null, null);
        }

        // Only the first pass. The digg-list check further down sets the final visibility of the
        // like section.
        if (dzCount > 0) {
            hodler.layoutDz.setVisibility(View.VISIBLE);
        } else {
            hodler.layoutDz.setVisibility(View.GONE);
        }

        // View count followed by "人看过".
        hodler.dynamicLookTv.setText(classCircleDynInfoList.get(position).getViews() + "人看过");
        // 赞
        Hodler hodler1 = hodler;
        // Like flow. It plays the burst animation, ignores posts without a positive tid, then
        // counts local like records. A count of zero with the user absent from the digg list swaps
        // in the liked icon and sends "0" with a payload. A count above zero, or the user already
        // present, sends "1" with null.
        hodler.dynamicDzBt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Needs mContext to be an Activity to attach the effect to its window.
                if (mSmallBang == null) {
                    mSmallBang = SmallBang.attach2Window((Activity) mContext);
                }

                // The animation runs before the tid check, so it plays even when the tap is then
                // ignored.
                PreferencesHelper.like(v, mSmallBang);

                // 0：点赞 1：已赞过
                if("".equals(classCircleDynInfoList.get(position).getTid())||classCircleDynInfoList.get(position).getTid()<=0){
                    // A post with tid zero or below sends no like event.
                    return;}
                List<ClassDynamicDiggInfo> list = classCircleDynInfoList.get(position).getDigg();
                // Counts rows in the local ClassDynamicDiggInfo table for this tid and user. Any
                // failure in that lookup yields 0.
                int flagValue = getDynamicDiggCount(classCircleDynInfoList.get(position).getTid());
                if (flagValue == 0) {
                    ClassDynamicDiggInfo cs = new ClassDynamicDiggInfo();
                    cs.setUserid(mUser.getUserid());
                    if (classCircleDynInfoList.get(position) != null
                               && classCircleDynInfoList.get(position).getDigg() != null
                               && classCircleDynInfoList.get(position).getDigg().contains(cs)) {

                        // The user is already in the post's digg list, so this reports "1" without
                        // a payload.
                        plListener.onItemDzClickEvent("1", position, null);

                    } else {
                        // Payload for a new like: post tid, current user id and name, with
                        // is_teacher fixed at 0.
                        ClassDynamicInfoRo comment = new ClassDynamicInfoRo();
                        comment.setTid(classCircleDynInfoList.get(position).getTid());
                        comment.setUserid(mUser.getUserid());
                        comment.setUser_name(mUser.getUname());
                        comment.setIs_teacher(0);
                        // 圈子内容点赞

                        Drawable drawable = mContext.getResources().getDrawable(R.drawable.a31_1);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        // The icon switches to liked immediately, before the listener handles the
                        // event. hodler1 gives the handler access to this row's views.
                        hodler1.dynamicDzBt.setCompoundDrawables(drawable, null, null, null);
                        // 交给监听者处理点赞
                        plListener.onItemDzClickEvent("0", position, comment);
                    }

                } else {
                    // A local like record exists, so this reports "1".
                    plListener.onItemDzClickEvent("1", position, null);
                }

            }

        });

        // Opens the author's personal post list. IS_TEACHER and USER_ID are passed as strings
        // built from the post's fields.
        hodler.teacherImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, PersonDynamicListActivity.class);
                intent.putExtra("IS_TEACHER", classCircleDynInfoList.get(position).getIs_teacher() + "");
                intent.putExtra("USER_ID", classCircleDynInfoList.get(position).getAuthorid() + "");
                mContext.startActivity(intent);

            }
        });
        // 点击回复
        hodler.dynamicPlBt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Posts with tid zero or below cannot be replied to.
                if("".equals(classCircleDynInfoList.get(position).getTid())||classCircleDynInfoList.get(position).getTid()<=0){
                    return;
                }
                final int tid = classCircleDynInfoList.get(position).getTid();
                ClassDynamicInfoRo replayRo = new ClassDynamicInfoRo();
                replayRo.setTid(classCircleDynInfoList.get(position).getTid());
                try {
                    // The user id is stored as a string. If it does not parse, authorid is left
                    // unset and the reply request is still sent.
                    replayRo.setAuthorid(Integer.parseInt(mUser.getUserid()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                replayRo.setAuthor(mUser.getUname());
                replayRo.setIs_teacher(0);
                // "0" marks a reply to the post itself rather than to a comment.
                plListener.onItemPlClickEvent("0", position, replayRo);// 打开回复对话框

            }
        });

        // Tapping the row body opens the post detail for this tid, started for a result with
        // request code 8801 so the hosting activity receives it.
        hodler.main.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if("".equals(classCircleDynInfoList.get(position).getTid())||classCircleDynInfoList.get(position).getTid()<=0){
                    return;
                }
                Intent intent = new Intent(mContext, ClassDynamicDetailActivity.class);
                intent.putExtra("tid", classCircleDynInfoList.get(position).getTid());
                ((Activity) mContext).startActivityForResult(intent, 8801);

            }
        });

        // Fires for touches on the main picture grid that miss every cell. ACTION_UP opens the
        // post detail and consumes the event. Other actions return false, so they are not
        // consumed. An invalid tid still consumes the up event.
        hodler.picView.setOnTouchInvalidPositionListener(new MyGridView.OnTouchInvalidPositionListener() {

            @Override
            public boolean onTouchInvalidPosition(int motionEvent) {

                switch (motionEvent) {
                case MotionEvent.ACTION_UP:
                    // 点击进入圈子详情
                    if("".equals(classCircleDynInfoList.get(position).getTid())||classCircleDynInfoList.get(position).getTid()<=0){
                        return true;
                    }
                    Intent intent1 = new Intent(mContext, ClassDynamicDetailActivity.class);
                    intent1.putExtra("tid", classCircleDynInfoList.get(position).getTid());
                    ((Activity) mContext).startActivityForResult(intent1, 8801);
                    return true;
                }

                return false;
            }
        });

        // Same as the main grid handler, except that for an invalid tid it returns false and
        // leaves the up event unconsumed.
        hodler.picOtherView.setOnTouchInvalidPositionListener(new MyGridView.OnTouchInvalidPositionListener() {

            @Override
            public boolean onTouchInvalidPosition(int motionEvent) {

                switch (motionEvent) {
                case MotionEvent.ACTION_UP:

                    if("".equals(classCircleDynInfoList.get(position).getTid())||classCircleDynInfoList.get(position).getTid()<=0){
                        return false;
                    }
                    // 点击进入圈子详情
                    Intent intent1 = new Intent(mContext, ClassDynamicDetailActivity.class);
                    intent1.putExtra("tid", classCircleDynInfoList.get(position).getTid());
                    ((Activity) mContext).startActivityForResult(intent1, 8801);
                    return true;
                }
                return false;
            }
        });

        // A tap on a comment replies to that comment. position2 indexes the post's reply list, and
        // position is still the post row captured by getView.
        hodler.dynamicPlList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position2, long id) {
                try {
                    User user = UserUtil.getmUser();
                    // A non-numeric login id throws here, and the outer catch ends the tap without
                    // sending any event.
                    int loginUserId = Integer.parseInt(user.getUserid());
                    int sentUserId = classCircleDynInfoList.get(position).getReply().get(position2).getSend_id();
                    // A sender id of 0 is treated the same as the user's own comment: it shows the
                    // toast and stops.
                    if (sentUserId == 0) {
                        Toast.makeText(mContext, "自己不能回复评论自己", Toast.LENGTH_LONG).show();
                        return;

                    } else if (loginUserId == sentUserId) {
                        Toast.makeText(mContext, "自己不能回复评论自己", Toast.LENGTH_LONG).show();
                        return;
                    }

                    final int tid = classCircleDynInfoList.get(position).getTid();
                    ClassDynamicInfoRo replayRo = new ClassDynamicInfoRo();
                    replayRo.setTid(classCircleDynInfoList.get(position).getTid());
                    // This parse repeats the one at the top of the handler, which already
                    // succeeded, so the empty catch is not reached on this path.
                    try {
                        replayRo.setAuthorid(Integer.parseInt(user.getUserid()));
                    } catch (Exception e) {
                    }
                    replayRo.setAuthor(user.getUname());
                    replayRo.setIs_teacher(0);
                    // Reply target fields come from the tapped comment: sender id, teacher flag
                    // and sender name.
                    replayRo.setReply_id(classCircleDynInfoList.get(position).getReply().get(position2).getSend_id());
                    replayRo.setReply_is_teacher(classCircleDynInfoList.get(position).getReply().get(position2).getIs_teacher());
                    replayRo.setReply_name(classCircleDynInfoList.get(position).getReply().get(position2).getSend_name());//设置内层回复人name

                    // "1" marks a reply to a comment inside the post.
                    plListener.onItemPlClickEvent("1", position, replayRo);// 打开回复对话框
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });

        // The comment section is shown only when the post's reply count is positive.
        if (classCircleDynInfoList.get(position).getReplies() > 0) {
            hodler.relatPl.setVisibility(View.VISIBLE);
        } else {
            hodler.relatPl.setVisibility(View.GONE);
        }

        // The final like-section visibility, based on the digg list itself rather than on the like
        // count.
        if (classCircleDynInfoList.get(position).getDigg() == null
            || classCircleDynInfoList.get(position).getDigg().size() <= 0) {
            hodler.layoutDz.setVisibility(View.GONE);
        } else {
            hodler.layoutDz.setVisibility(View.VISIBLE);
        }
        // For example, 4 replies give "查看4条评论", and the reply button shows "4".
        hodler.dynamicPls.setText("查看" + classCircleDynInfoList.get(position).getReplies() + "条评论");
        hodler.dynamicPlBt.setText(classCircleDynInfoList.get(position).getReplies() + "");

        // Mentions are joined as "@name  " per member, so names A and B give "@A  @B  ".
        // Html.fromHtml then parses the string as HTML, which collapses the double spaces and
        // treats any markup characters in names as HTML.
        List<ClassDynamicAttentionInfo> attentionList = classCircleDynInfoList.get(position).getAttention();

        String str222 = "";
        if (attentionList != null && attentionList.size() > 0) {

            for (int i = 0; i < attentionList.size(); i++) {
                str222 = str222 + "@" + attentionList.get(i).getMember_name() + "  ";
            }

            hodler.dynamicDg.setText(Html.fromHtml(str222));
            hodler.dynamicDg.setVisibility(View.VISIBLE);
        } else {

            hodler.dynamicDg.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Per-row cache of view references, stored in the row's tag so recycled rows skip the lookups.
     */
    private class Hodler {

        private RoundImageView		teacherImageView;
        private TextView			teacherName;
        private TextView			createTime;
        private TextView			classTitle;
        private TextView			dynamicMessage;
        private TextView			dynamicDzBt;
        private TextView			dynamicDg;
        private TextView			dynamicPlBt;

        /**
         * Main picture grid, which holds all thumbnails when there are three or fewer and only the
         * first when there are more.
         */
        private MyGridView			picView;
        /**
         * Overflow grid for every thumbnail after the first once there are more than three.
         */
        private MyGridView			picOtherView;

        /**
         * Grid of like avatars.
         */
        private MyGridView			dynamicdzHead;

        /**
         * List of replies under the post.
         */
        private MyListView			dynamicPlList;

        private TextView			dynamicPls;

        /**
         * Comment section, shown only when the reply count is positive.
         */
        private RelativeLayout	relatPl;

        /**
         * Like section, shown only when the digg list is non-empty.
         */
        private LinearLayout	layoutDz;

        private TextView		dynamicLookTv;

        /**
         * Row body whose tap opens the post detail.
         */
        private LinearLayout	main;

    }

    public DynamicPlOnItemClickListener getPlListener() {
        return plListener;
    }

    /**
     * Must be called before rows can be tapped, because the like and reply handlers call the
     * listener directly.
     */
    public void setPlListener(DynamicPlOnItemClickListener plListener) {
        this.plListener = plListener;
    }

    /**
     * 查询当前用户对该动态的本地点赞记录数
     * 
     * @param tid
     *            动态ID
     * 
     */
    private int getDynamicDiggCount(int tid) {
        // Counts rows in the local ClassDynamicDiggInfo table matching this tid and the current
        // user id. It returns 0 when no row matches or when any exception occurs. The cursor and
        // database are closed in finally on every path.
        int count = 0;
        Cursor c = null;
        try {
            // A new helper and a readable database are opened on each call, so each like tap pays
            // for opening the database.
            myOpenHelper = new DataHelper(mContext);
            sqlitedb = myOpenHelper.getReadableDatabase();
            String sql = "SELECT count(*) FROM ClassDynamicDiggInfo where tid=? and userid=?";
            // Both values are bound as strings, the tid turned into text by concatenation.
            String[] selectionArgs = { tid + "", mUser.getUserid() };
            c = sqlitedb.rawQuery(sql, selectionArgs);

            // count(*) returns a single row, so the loop reads one value. A missing cursor leaves
            // count at 0.
            while (c != null && c.moveToNext()) {
                count = c.getInt(0);

            }

        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            if (c != null) {
                c.close();
            }
            // The handle is closed after each query, so the field holds a closed database between
            // calls.
            if (sqlitedb != null) {
                sqlitedb.close();
            }
        }

        return count;
    }

	/**
	 * Returns the same list object the adapter reads from.
	 */
	public List<ClassDynamicShowInfo> getClassCircleDynInfoList() {
		return classCircleDynInfoList;
	}

	public void setClassCircleDynInfoList(List<ClassDynamicShowInfo> classCircleDynInfoList) {
		// Replaces the backing reference only. The caller must call notifyDataSetChanged for the
		// rows to redraw.
		this.classCircleDynInfoList = classCircleDynInfoList;
	}

}
