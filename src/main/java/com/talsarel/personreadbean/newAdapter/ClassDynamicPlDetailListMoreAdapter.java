/*
 * Renders a list of replies under a post, one row per ClassDynamicReplyInfo held in replyList.
 * Each row shows the sender's name in an HTML-coloured span, adding the reply target when one is
 * set, plus the message and a square round avatar one eighth of the screen wide. A delete link
 * appears only when the reply's sender id equals the logged-in user's id or is 0. Clicking it
 * checks that rule again and hands the reply to the DynamicDetailPlOnItemClickListener, which does
 * the deletion. The list is swapped through setReplyList, and the adapter never refreshes itself.
 */
package com.talsarel.personreadbean.newAdapter;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.talsarel.personreadbean.R;
import com.talsarel.personreadbean.common.imageLoad.AnimateFirstDisplayListener;
import com.talsarel.personreadbean.common.imageLoad.ImageLoaderUtils;
import com.talsarel.personreadbean.common.pojo.ClassDynamicReplyInfo;
import com.talsarel.personreadbean.common.pojo.User;
import com.talsarel.personreadbean.common.util.UIUtil;
import com.talsarel.personreadbean.common.util.UserUtil;
import com.talsarel.personreadbean.common.view.RoundImageView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ClassDynamicPlDetailListMoreAdapter extends BaseAdapter {

    private List<ClassDynamicReplyInfo> replyList = new ArrayList<ClassDynamicReplyInfo>();
    private Context mContext;
    /**
     * thumbnailHeight is assigned but never read; getView sizes both avatar dimensions from
     * thumbnailWidth.
     */
    private int thumbnailWidth, thumbnailHeight;
    private DynamicDetailPlOnItemClickListener plItem;

    public ClassDynamicPlDetailListMoreAdapter(Context _Context, DynamicDetailPlOnItemClickListener plItem) {
        mContext = _Context;
        this.plItem = plItem;
        // The context must be an Activity, or this cast throws ClassCastException; a 1080px-wide
        // screen gives 1080 / 8 = 135px avatars.
        thumbnailWidth = UIUtil.getScreenWidth((Activity) _Context) / 8;
        thumbnailHeight = thumbnailWidth;
    }

    public interface DynamicDetailPlOnItemClickListener {

        /**
         * Receives the reply whose delete link was clicked; the adapter does not remove it from
         * replyList itself.
         */
        void onItemDelPlEvent(ClassDynamicReplyInfo replay);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the view asks for no rows.
        int icount = replyList == null ? 0 : replyList.size();
        return icount;
    }

    @Override
    public Object getItem(int position) {

        return replyList == null ? 0 : (Serializable) replyList.get(position);
    }


    @Override
    public long getItemId(int position) {
        return replyList == null ? 0 : position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Rows are recycled: the holder found by the view lookups is stored as the view's tag and
        // reused when convertView comes back non-null.
        final Hodler hodler;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_dynamic_detail_pl_list, null);
            hodler = new Hodler();
            hodler.userName = (TextView) convertView.findViewById(R.id.user_name);
            hodler.chatMessage = (TextView) convertView.findViewById(R.id.chat_message);
            hodler.createTime = (TextView) convertView.findViewById(R.id.create_time);
            hodler.imageV = (RoundImageView) convertView.findViewById(R.id.student_icon);
            hodler.deletePl = (TextView) convertView.findViewById(R.id.delete_pl);

            convertView.setTag(hodler);
        } else {
            hodler = (Hodler) convertView.getTag();
        }
        // A null or empty reply_name selects the plain "sender:" form; otherwise the header names
        // both the sender and the reply target.
        if (replyList.get(position).getReply_name() == null || "".equals(replyList.get(position).getReply_name())) {
            // htmlEncode escapes the name so markup inside it shows as text; String.valueOf turns
            // a null sender name into the text "null".
            String userReplay = "<font color='#86aec3'>" + TextUtils.htmlEncode(String.valueOf(replyList.get(position).getSend_name())) + "</font>:";
            hodler.userName.setText(Html.fromHtml(userReplay));
            // Appending "" makes a null message display as "null" rather than passing null to
            // setText.
            hodler.chatMessage.setText(replyList.get(position).getReplay_message() + "");
        } else {
            // reply_name is encoded directly, without String.valueOf, because this branch is only
            // reached when it is non-null and non-empty.
            String userReplay = "<font color='#86aec3'>" + TextUtils.htmlEncode(String.valueOf(replyList.get(position).getSend_name())) + "</font>回复<font color='#86aec3'>" + TextUtils.htmlEncode(replyList.get(position).getReply_name()) + "</font>:";
            hodler.userName.setText(Html.fromHtml(userReplay));
            hodler.chatMessage.setText(replyList.get(position).getReplay_message() + "");
        }
        // Both sides come from the width, so the avatar is always square.
        hodler.imageV.getLayoutParams().width = thumbnailWidth;
        hodler.imageV.getLayoutParams().height = thumbnailWidth;

        String uri = replyList.get(position).getFace();

        // Any face that is null, empty or lacks "http" gets the fixed static-host prefix; for
        // example "img/a.png" becomes prefix + "img/a.png", and null becomes prefix + "null".
        if (uri == null || "".equals(uri) || uri.indexOf("http") <= -1) {
            uri = "http://static.nursery-app.example/" + uri;
        }
        hodler.imageV.setTag(uri);
        ImageLoaderUtils.displayRoundImage(uri, hodler.imageV, new AnimateFirstDisplayListener());
        User mUser = UserUtil.getmUser();
        // Integer.parseInt throws NumberFormatException if the stored user id is not a decimal
        // integer.
        int currentUserId = Integer.parseInt(mUser.getUserid());
        int sendId = replyList.get(position).getSend_id();
        // A sender id of 0 also shows the delete link, as well as an id that matches the current
        // user.
        if (currentUserId == sendId || sendId == 0) {
            hodler.deletePl.setVisibility(View.VISIBLE);
        } else {
            hodler.deletePl.setVisibility(View.GONE);
        }
        // A new listener is set on every bind, replacing the one from the row's previous position;
        // it captures this bind's final position.
        hodler.deletePl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The user is read again at click time, so the rule is applied to whoever is
                // logged in when the click happens.
                User mUser = UserUtil.getmUser();
                int currentUserId = Integer.parseInt(mUser.getUserid());
                int sendId = replyList.get(position).getSend_id();
                if (currentUserId == sendId || sendId == 0) {
                    plItem.onItemDelPlEvent(replyList.get(position));
                } else {
                    Toast.makeText(mContext, "你只能删除自己的评论", Toast.LENGTH_LONG).show();
                }
            }
        });
        return convertView;
    }


    public List<ClassDynamicReplyInfo> getReplyList() {
        return replyList;
    }

    /**
     * Only the reference is replaced; the caller must call notifyDataSetChanged for the rows to
     * update.
     */
    public void setReplyList(List<ClassDynamicReplyInfo> replyList) {
        this.replyList = replyList;
    }

    private class Hodler {

        private TextView userName;
        private TextView chatMessage;
        private TextView createTime;
        private RoundImageView imageV;
        private TextView deletePl;

    }


}
