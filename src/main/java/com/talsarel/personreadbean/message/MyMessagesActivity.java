/*
 * Shows the current user's push messages from a local SQLite table joined with sender details, and
 * lets the user open, swipe-delete, multi-select delete or clear them. onCreate opens a writable
 * database held in dbManager, fills dataList through SearchMyPushMessage and hands that same list
 * to the adapter, so each later change edits dataList and then calls notifyDataSetChanged. Tapping
 * a row stores its index in pos and starts a screen chosen by the row's URL or message-type flag.
 * onActivityResult then calls afterOperateMessage, which uses pos to drop that message from both
 * database and list. Single deletions match the local _id column, while clearing everything
 * matches userId.
 */
package com.talsarel.personreadbean.message;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talsarel.personreadbean.BaseActivity;
import com.talsarel.personreadbean.MyWebViewActivity;
import com.talsarel.personreadbean.R;
import com.talsarel.personreadbean.adapter.PushMessageAdapter;
import com.talsarel.personreadbean.classDynamci.ClassDynamicDetailActivity;
import com.talsarel.personreadbean.classDynamci.NoticeListActivity;
import com.talsarel.personreadbean.common.db.DataHelper;
import com.talsarel.personreadbean.common.pojo.PushInfo;
import com.talsarel.personreadbean.common.pojo.User;
import com.talsarel.personreadbean.common.ro.PushInfoRo;
import com.talsarel.personreadbean.common.util.UserUtil;
import com.talsarel.personreadbean.common.view.swipeMenuView.SwipeMenu;
import com.talsarel.personreadbean.common.view.swipeMenuView.SwipeMenuCreator;
import com.talsarel.personreadbean.common.view.swipeMenuView.SwipeMenuItem;
import com.talsarel.personreadbean.common.view.swipeMenuView.SwipeMenuListView;
import com.talsarel.personreadbean.index.grow.GrowBookListActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 类描述： 消息页面
 */
public class MyMessagesActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The view fields below are filled by ViewUtils.inject in onCreate and stay null until that
     * call runs.
     */
    @ViewInject(R.id.title)
    private TextView m_title;// 标题

    @ViewInject(R.id.listView)
    private SwipeMenuListView swipeMenuListView;

    @ViewInject(R.id.back_bt)
    private ImageButton m_back_bt;// 返回

    @ViewInject(R.id.delete)
    private ImageButton m_delete;// 删除

    @ViewInject(R.id.delete_cancal)
    private TextView m_delete_cancal;// 退出删除

    @ViewInject(R.id.layout_menus)
    private RelativeLayout m_layout_menus;

    @ViewInject(R.id.title_lay)
    private RelativeLayout m_title_lay;

    @ViewInject(R.id.check_fan)
    private TextView m_check_fan;

    @ViewInject(R.id.check_all)
    private TextView m_check_all;

    @ViewInject(R.id.btn1_delete)
    private TextView m_btn1_delete;

    private PushMessageAdapter pushMessageAdapter;

    /**
     * Shared with the adapter, so list positions passed to the click and menu listeners index
     * straight into this list.
     */
    private List<PushInfo> dataList = new ArrayList<PushInfo>();

    private User mUser;

    private DataHelper myOpenHelper;
    private SQLiteDatabase dbManager;
    /**
     * Index of the last tapped row, read later by afterOperateMessage when the started screen
     * returns; it points at the right message only if dataList has not shifted in between.
     */
    private int pos;

    private Boolean isChooseDelete = false; // 是否处于选择删除状态


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_message);
        // Injection has to run before any listener is attached below, or the injected view fields
        // would still be null.
        ViewUtils.inject(this);

        // mUser must be set before SearchMyPushMessage, because the query binds its user id.
        mUser = UserUtil.getmUser();
        myOpenHelper = new DataHelper(this);
        dbManager = myOpenHelper.getWritableDatabase();

        // Runs before the adapter is built so the adapter starts with the loaded rows; if the
        // query fails the list simply stays empty.
        SearchMyPushMessage();  // 查询推送消息
        pushMessageAdapter = new PushMessageAdapter(this, dataList);
        // Flips the item's isCheck flag and the check box together so model and view agree; the
        // btn1_delete branch of onClick later reads these flags.
        pushMessageAdapter.setCheckClickLinstener(new PushMessageAdapter.onCheckClickLinstener() {
                    @Override
                    public void onCheckClick(int position, CheckBox checkBox) {
                        if (dataList.get(position).getIsCheck()) {
                            dataList.get(position).setIsCheck(false);
                            checkBox.setChecked(false);
                        } else {
                            dataList.get(position).setIsCheck(true);
                            checkBox.setChecked(true);
                        }
                    }
                });

        swipeMenuListView.setAdapter(pushMessageAdapter);

        // step 1. create a MenuCreator
        SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {

            // Builds a single menu item, so the menu click listener only ever sees index 0 for
            // delete.
            @Override
            public void create(SwipeMenu menu) {
                // create "open" item
                SwipeMenuItem openItem = new SwipeMenuItem(getApplicationContext());
                // set item background
                openItem.setBackground(new ColorDrawable(Color.parseColor("#b33038")));
                // set item width
                openItem.setWidth(dp2px(100));
                // set item title
                openItem.setTitle("删除");
                // set item title fontsize
                openItem.setTitleSize(18);
                // set item title font color
                openItem.setTitleColor(Color.WHITE);
                openItem.setIcon(R.drawable.de);
                // add to menu
                menu.addMenuItem(openItem);
            }
        };

        swipeMenuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // A non-empty URL is checked first and wins over the type flag; the flag is
                // compared as a two-character string such as "07".
                String flag = dataList.get(position).getMdFlag();// 消息类型
                String tempUrl = dataList.get(position).getUrl();// URL
                // Saved before any screen starts so onActivityResult knows which row to remove.
                pos = position;

                if (tempUrl != null && !"".equals(tempUrl)) {
                    Intent webIntent = new Intent(
                            com.talsarel.personreadbean.message.MyMessagesActivity.this, MyWebViewActivity.class);
                    webIntent.putExtra("URL", tempUrl);
                    startActivityForResult(webIntent, RESULT_TO_INTENT_NOTICE);
                } else if ("07".equals(flag) || "08".equals(flag) || "09".equals(flag) || "11".equals(flag)) {
                    // The detail screen is started only for a positive id; otherwise nothing
                    // opens, though pos has already been updated.
                    if (dataList.get(position).getId() > 0) {
                        Intent detailIntent = new Intent(
                                com.talsarel.personreadbean.message.MyMessagesActivity.this, ClassDynamicDetailActivity.class);
                        detailIntent.putExtra("tid", dataList.get(position).getId());
                        startActivityForResult(detailIntent, RESULT_TO_INTENT_CLASSDEAIL);
                    }
                } else if ("10".equals(flag) || "06".equals(flag)) {
                    Intent noticeIntent = new Intent(
                            com.talsarel.personreadbean.message.MyMessagesActivity.this, NoticeListActivity.class);
                    startActivityForResult(noticeIntent, RESULT_TO_INTENT_NOTICE);
                } else if ("13".equals(flag)){
                    Intent growIntent = new Intent(com.talsarel.personreadbean.message.MyMessagesActivity.this, GrowBookListActivity.class);
                    startActivityForResult(growIntent, RESULT_TO_INTENT_GROW);
                } else if ("99".equals(flag)) {
                    // For type "99" the link sits inside eachData after a "url=" marker; toUrl
                    // cuts it out and decodes it.
                    String uri=dataList.get(position).getEachData();
                    uri = toUrl(uri);

                    Intent intent = new Intent(MyMessagesActivity.this,MyWebViewActivity.class);
                    intent.putExtra("URL", uri);
                    startActivityForResult(intent, RESULT_TO_INTENT_NOTICE);
                }
            }
        });
        // set creator
        swipeMenuListView.setMenuCreator(swipeMenuCreator);

        // step 2. listener item click event
        swipeMenuListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(final int position, SwipeMenu menu,
                                        int index) {

                if (index == 0) {
                    int id = dataList.get(position).get_id();
                    // The table name is the simple class name "PushInfo", matching the table in
                    // the query; the row is deleted by its local _id before the list entry is
                    // removed, since position still indexes the list here.
                    dbManager.delete(PushInfo.class.getSimpleName().toString(), "_id=?", new String[]{id + ""});
                    dataList.remove(position);
                    pushMessageAdapter.notifyDataSetChanged();
                }
            }
        });
        m_delete.setOnClickListener(this);
        m_delete_cancal.setOnClickListener(this);
        m_check_fan.setOnClickListener(this);
        m_check_all.setOnClickListener(this);
        m_btn1_delete.setOnClickListener(this);
        m_back_bt.setOnClickListener(this);
    }

    /**
     * Converts dp to whole pixels with the display metrics; the float result is truncated, not
     * rounded.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }

    /**
     * The inner join on sender means messages whose sender has no pushuserinfo row are never
     * listed; rows are appended to dataList rather than replacing its contents.
     */
    public void SearchMyPushMessage() {
        Cursor cursor = null;
        try {
            String sql = "SELECT a._id,a.id,b.sender,b.name,b.face,a.eachData,a.date,a.mdFlag,a.url from PushInfo a,pushuserinfo b where a.sender=b.sender  and a.userId =? order by a.id desc";
            String[] selectionArgs = new String[]{mUser.getUserid()};
            cursor = dbManager.rawQuery(sql, selectionArgs);
            // Each row becomes a PushInfoRo, stored in the List<PushInfo>, with columns looked up
            // by name.
            while (cursor != null && cursor.moveToNext()) {
                PushInfoRo pushInfoRo = new PushInfoRo();
                pushInfoRo.set_id(cursor.getInt(cursor.getColumnIndex("_id")));
                pushInfoRo.setId(cursor.getInt(cursor.getColumnIndex("id")));
                pushInfoRo.setDate(cursor.getString(cursor.getColumnIndex("date")));
                pushInfoRo.setEachData(cursor.getString(cursor.getColumnIndex("eachData")));
                pushInfoRo.setFacePath(cursor.getString(cursor.getColumnIndex("face")));
                pushInfoRo.setMdFlag(cursor.getString(cursor.getColumnIndex("mdFlag")));
                pushInfoRo.setSender(cursor.getString(cursor.getColumnIndex("sender")));
                pushInfoRo.setSenderName(cursor.getString(cursor.getColumnIndex("name")));
                pushInfoRo.setUrl(cursor.getString(cursor.getColumnIndex("url")));
                dataList.add(pushInfoRo);
            }
            // The query returns ids descending, so reversing the whole list leaves it in ascending
            // id order, e.g. ids 9, 7, 3 become 3, 7, 9.
            Collections.reverse(dataList);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_bt:
                finish();
                break;
            case R.id.delete://删除
                // The confirmation dialog is only shown when there is at least one message.
                if (dataList != null && dataList.size() > 0) {
                    delteMessage();
                }
                break;
            case R.id.delete_cancal:
                // Hides the multi-select bar, clears each item's edit flag and brings the delete
                // button back.
                isChooseDelete = true;
                m_layout_menus.setVisibility(View.GONE);// 取消删除
                for (PushInfo pulsePoint : dataList) {
                    pulsePoint.setIsEdit(false);
                }
                pushMessageAdapter.notifyDataSetChanged();

                m_delete.setVisibility(View.VISIBLE);// 显示删除按钮
                m_delete_cancal.setVisibility(View.GONE);// 取消删除
                break;
            case R.id.btn1_delete://多选删除
                // Checked items are collected first and removed after the loop, because removing
                // from dataList inside the for-each loop would throw
                // ConcurrentModificationException.
                List<PushInfo> list = new ArrayList<>();
                for (PushInfo pushInfo : dataList) {
                    if (pushInfo.getIsCheck()) {
                        int id = pushInfo.get_id();
                        dbManager.delete(PushInfo.class.getSimpleName().toString(), "_id=?", new String[]{id + ""});
                        list.add(pushInfo);
                    }
                }
                // removeAll matches by equals against the collected items, after their database
                // rows are already gone.
                dataList.removeAll(list);
                pushMessageAdapter.notifyDataSetChanged();
                break;
            case R.id.check_all:
                for (PushInfo pushInfo : dataList) {
                    pushInfo.setIsCheck(true);
                }
                pushMessageAdapter.notifyDataSetChanged();
                break;
            case R.id.check_fan:
                // Inverts the selection, e.g. checked, unchecked, checked becomes unchecked,
                // checked, unchecked.
                for (PushInfo pushInfo : dataList) {
                    if (pushInfo.getIsCheck()) {
                        pushInfo.setIsCheck(false);
                    } else {
                        pushInfo.setIsCheck(true);
                    }
                }
                pushMessageAdapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult.
     */
    private static final int RESULT_TO_INTENT_CLASSDEAIL = 11;// 进入班级详情

    private static final int RESULT_TO_INTENT_NOTICE = 12;// 进入班级日志或者系统消息列表

    private static final int RESULT_TO_INTENT_GROW = 13;// 进入成长记录

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A class detail visit removes the message only on RESULT_OK, while notice and grow visits
        // remove it whatever the result code, including when the user just backs out.
        if (requestCode == RESULT_TO_INTENT_CLASSDEAIL) {// 进入班级详情
            if (resultCode == RESULT_OK) {
                afterOperateMessage();
            }
        } else if (requestCode == RESULT_TO_INTENT_NOTICE) {// 进入班级日志或者系统消息
            afterOperateMessage();
        } else if (requestCode == RESULT_TO_INTENT_GROW) {// 进入成长记录
            afterOperateMessage();
        }
        // The base class still gets the result after this screen's own handling.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Relies on pos set by the last row tap; deletes the database row first, then the list entry
     * at the same index.
     */
    private void afterOperateMessage() {// 进入班级详情，日志列表操作返回
        int id = dataList.get(pos).get_id();
        dbManager.delete(PushInfo.class.getSimpleName().toString(), "_id=?", new String[]{id + ""});
        dataList.remove(pos);
        pushMessageAdapter.notifyDataSetChanged();
    }

    private void delteMessage() {
        // Copied into a final local so the anonymous button listener can use it.
        final String userId = mUser.getUserid();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示").setMessage("是否清空所有消息")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Deletes every PushInfo row for this user, including any left out of the
                        // list by the join, then empties the list to match.
                        dbManager.delete(PushInfo.class.getSimpleName().toString(), "userId=?", new String[]{userId});
                        dataList.clear();
                        pushMessageAdapter.notifyDataSetChanged();
                    }
                }).setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    // Cancel does nothing itself; the dialog just closes.
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {

                    }
                });
        builder.create().show();
    }

    /**
     * Returns the text after the first "url=" and URL-decodes it as UTF-8, e.g. "id=5&url=ab%2Fcd"
     * gives "ab/cd". If "url=" is missing, indexOf is -1 and the substring starts at index 3. A
     * decoding exception is printed and the undecoded text returned.
     */
    private String toUrl(String url) {
        String s = "url=";

        String str = url.substring(url.indexOf(s) + s.length());
        try {
            str = URLDecoder.decode(str, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return str;
    }
}
