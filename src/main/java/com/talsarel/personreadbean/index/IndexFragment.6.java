package com.talsarel.personreadbean.index;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import com.android.volley.VolleyError;
import com.talsarel.personreadbean.MainActivity;
import com.talsarel.personreadbean.common.helper.HttpUtils;
import com.talsarel.personreadbean.common.pojo.ClassDynamicAttentionInfo;
import com.talsarel.personreadbean.common.pojo.ClassDynamicDiggInfo;
import com.talsarel.personreadbean.common.pojo.ClassDynamicReplyInfo;
import com.talsarel.personreadbean.common.pojo.ClassDynamicShowInfo;
import com.talsarel.personreadbean.common.pojo.User;
import com.talsarel.personreadbean.common.ro.ClassDynamicInfoRo;
import com.talsarel.personreadbean.common.util.Md5Util;
import com.talsarel.personreadbean.common.util.NetworkHelper;
import com.talsarel.personreadbean.newAdapter.ClassDynamicListAdapter;
import com.google.gson.Gson;
import java.util.ArrayList;
import java.util.List;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

@SuppressLint("ValidFragment")
public class IndexFragment extends Fragment implements ClassDynamicListAdapter.DynamicPlOnItemClickListener {

    private MainActivity mActivity;
    private User mUser; // 用户对象
    private int pageCount;
    private JSONObject jsonObject;
    private String retMsg;
    private Handler mHandler;
    private SQLiteDatabase sqlitedb;
    private String operateFlag; //判断数据库中是否有数据的标志  0:查询的数据库中没有数据   //1：查询数据库返回有数据
    private Context indexFragmentContext;//全局Context
    //从网络加载班级圈的动态
    private void loadClassDynamic(final int currentIndex) {
        operateFlag = "0";
        Cursor cursor = null;
        try {
            if (NetworkHelper.isNetworkAvailable(mActivity)) {
                //得到请求参数数据
                ClassDynamicInfoRo classGroupInfoRo = new ClassDynamicInfoRo();
                setDynamicDate(classGroupInfoRo, currentIndex);
                final String requestAddClassGroupMsg = Md5Util.organizeClassDynamicMainMsg(classGroupInfoRo);

                String add_class_group_main_url = "http://interface.app-host.example/mycen/interface3.0/dynamic";
                HttpUtils.loadJsonStringPost(indexFragmentContext, add_class_group_main_url, requestAddClassGroupMsg, "search", new HttpUtils.OnHttpListener() {
                    @Override
                    public <T> void onResponseJson(T response) {
                        try {
                            if (response != null && !"".equals(response)) {
                                jsonObject = JSONObject.fromObject(response);
                                String ret_code = jsonObject.getString("ret_code");
                                if ("0000".equals(ret_code)) {
                                    retMsg = jsonObject.getString("ret_msg");
                                    JSONObject jsonObjectDetail = jsonObject.getJSONObject("ret_data");
                                    pageCount = jsonObjectDetail.getInt("pageCount");
                                    JSONArray myArrays = jsonObjectDetail.getJSONArray("data");
                                    if (myArrays != null && myArrays.size() > 0) {
                                        List<ClassDynamicShowInfo> list = new ArrayList<ClassDynamicShowInfo>();
                                        for (int i = 0; i < myArrays.size(); i++) {
                                            JSONObject jsonObj = myArrays.getJSONObject(i);
                                            Gson gson = new Gson();
                                            ClassDynamicShowInfo classDynamicMain = gson.fromJson(jsonObj.toString(), ClassDynamicShowInfo.class);

                                            String type = classDynamicMain.getType();
                                            classDynamicMain.setVideo_pic_type(type);
                                            list.add(classDynamicMain);
                                        }

                                        //往数据库插入数据
                                        insertClassDynamicInfo(list);
                                        Message msg = mHandler.obtainMessage(626009, list);
                                        mHandler.sendMessage(msg);
                                    }  else {//分页请求不到数据，数据加载完成
                                        retMsg = "班级圈数据加载完毕";
                                        Message msg = mHandler.obtainMessage(111113);
                                        mHandler.sendMessage(msg);
                                    }
                                } else { //请求的数据返回异常
                                    String newSecret = Md5Util.getSign(jsonObject);
                                    String responseSecret = jsonObject.getString("signature");
                                    retMsg = "班级圈签名异常";
                                    if (!newSecret.equals(responseSecret)) {
                                        Message msg = mHandler.obtainMessage(626002);
                                        mHandler.sendMessage(msg);
                                    } else {  //状态码错误
                                        retMsg = "班级圈状态码错误";
                                        Message msg = mHandler.obtainMessage(626008);
                                        mHandler.sendMessage(msg);
                                    }
                                }
                            } else { //网络请求数据返回异常
                                retMsg = "班级圈数据为空";
                                Message msg = mHandler.obtainMessage(626003);
                                mHandler.sendMessage(msg);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onHttpFail(VolleyError error) {
                        retMsg = "班级圈请求异常";
                        Message msg = mHandler.obtainMessage(626001);
                        mHandler.sendMessage(msg);
                    }
                });
            } else {
                Message msg = mHandler.obtainMessage(626001);
                mHandler.sendMessage(msg);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
    /**
     * 加载本地数据库中的班级圈数据
     *
     * @param currentIndex 页码
     */
    public void loadLocalClassDynamic(final int currentIndex) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    int currentRecordPostion = (currentIndex - 1) * 20;
                    List<ClassDynamicShowInfo> tempDynamicMainList = new ArrayList<ClassDynamicShowInfo>();
                    tempDynamicMainList = getDynamicDbData(currentRecordPostion);
                    if (tempDynamicMainList != null && tempDynamicMainList.size() > 0) {
                        for (int i = 0; i < tempDynamicMainList.size(); i++) {
                            List<ClassDynamicDiggInfo> classDynamicDiggInfoList = new ArrayList<ClassDynamicDiggInfo>();
                            List<ClassDynamicReplyInfo> classDynamicReplyInfoList = new ArrayList<ClassDynamicReplyInfo>();
                            List<ClassDynamicAttentionInfo> classDynamicAttentionInfoList = new ArrayList<ClassDynamicAttentionInfo>();
                            int tid = tempDynamicMainList.get(i).getTid();

                            List<ClassDynamicDiggInfo> dynamicDiggList = getDynamicDiggDbData(tid);
                            tempDynamicMainList.get(i).setDigg(dynamicDiggList);

                            List<ClassDynamicReplyInfo> dynamicReplyList = getDynamicReplyDbData(tid);
                            tempDynamicMainList.get(i).setReply(dynamicReplyList);

                            List<ClassDynamicAttentionInfo> dynamicAttentionList = getDynamicAttentionDbData(tid);
                            tempDynamicMainList.get(i).setAttention(dynamicAttentionList);
                        }
                    } else {
                        Message msg = mHandler.obtainMessage(111113);
                        mHandler.sendMessage(msg);
                    }
                    Message msg = mHandler.obtainMessage(626010, tempDynamicMainList);
                    mHandler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
    //加载草稿箱中的班级圈数据
    private void loadCacheDynamicList() {

        new Thread(new Runnable() {
             @Override
            public void run() {
                Cursor tempFileCursor = null;
                try {
                    List<ClassDynamicShowInfo> tempDynamicMainList = new ArrayList<ClassDynamicShowInfo>();
                    //查找草稿表中的班级圈数据
                    tempDynamicMainList = getCacheDynamicData(0);
                    if (tempDynamicMainList != null && tempDynamicMainList.size() > 0){
                        for (int i = 0;i < tempDynamicMainList.size();i++)
                        {
                            String uid = tempDynamicMainList.get(i).getUid();
                            String tempFileSql = "SELECT * FROM DynamicPicsTemp where  uid = ? ";
                            String[] tempFileArgs = {""+ uid};
                            tempFileCursor = sqlitedb.rawQuery(tempFileSql,tempFileArgs);
                            String pics = "";
                            String videPicPath = "";
                            while (tempFileCursor.moveToNext())
                            {
                                videPicPath = tempFileCursor.getString(tempFileCursor.getColumnIndex("tempVideoPicPath"));
                                String netPicFlag = tempFileCursor.getString(tempFileCursor.getColumnIndex("netPicFlag"));
                                if ("1".equals(netPicFlag)){
                                     pics = pics + "http://static.app-host.example/" + tempFileCursor.getString(tempFileCursor.getColumnIndex("network_pic"))+"|";
                                }else {
                                    if (tempFileCursor.getString(tempFileCursor.getColumnIndex("original_pic")) != null && !"".equals(tempFileCursor.getString(tempFileCursor.getColumnIndex("original_pic")))) {
                                        pics = pics + tempFileCursor.getString(tempFileCursor.getColumnIndex("original_pic")) + "|";
                                    }
                                }
                            }
                            //对草稿箱中的没一条数据进行图片的插入
                            String newPicsPath = "";
                            if (pics != null && !"".equals(pics)){
                                newPicsPath = pics;
                            }
                            tempDynamicMainList.get(i).setTempVidePicPath(videPicPath);
                            tempDynamicMainList.get(i).setPicture(newPicsPath);
                            if (videPicPath != null && !"".equals(videPicPath)){
                                tempDynamicMainList.get(i).setPicture_thumb(videPicPath);
                            }else {
                                tempDynamicMainList.get(i).setPicture_thumb(newPicsPath);
                            }
                        }
                        Message msg = mHandler.obtainMessage(626044,tempDynamicMainList);
                        mHandler.sendMessage(msg);
                    }else {
                        Message msg = mHandler.obtainMessage(626044,tempDynamicMainList);
                        mHandler.sendMessage(msg);
                    }
                }catch (Exception e){
                            e.printStackTrace();
                }finally {
                    if (tempFileCursor != null){
                        tempFileCursor.close();
                    }
                }

            }
        }).start();
    }
    //得到班级圈关注的小孩的信息

    private List<ClassDynamicAttentionInfo> getDynamicAttentionDbData(int tid) {
        List<ClassDynamicAttentionInfo> dynamicAttentionList = new ArrayList<ClassDynamicAttentionInfo>();
        Cursor cursor = null;
        try {
            String sql = "SELECT * FROM ClassDynamicAttentionInfo where tid=?";
            String[] selectionArgs = {tid + ""};
            cursor = sqlitedb.rawQuery(sql, selectionArgs);
            while (cursor.moveToNext()) {
                ClassDynamicAttentionInfo attention = new ClassDynamicAttentionInfo();
                attention.setMember_name(cursor.getString(cursor.getColumnIndex("member_name")));
                dynamicAttentionList.add(attention);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return dynamicAttentionList;
    }

    private List<ClassDynamicReplyInfo> getDynamicReplyDbData(int tid) {
        List<ClassDynamicReplyInfo> dynamicReplyList = new ArrayList<ClassDynamicReplyInfo>();
        Cursor cursor = null;
        try {
            String sql = "SELECT * FROM ClassDynamicReplyInfo where tid=? order by _id desc limit 0,3";
            String[] selectionArgs = {tid + ""};
            cursor = sqlitedb.rawQuery(sql, selectionArgs);
            while (cursor.moveToNext()) {
                ClassDynamicReplyInfo reply = new ClassDynamicReplyInfo();
                reply.setReply_name(cursor.getString(cursor.getColumnIndex("reply_name")));
                reply.setSend_name(cursor.getString(cursor.getColumnIndex("send_name")));
                reply.setReplay_message(cursor.getString(cursor.getColumnIndex("replay_message")));
                reply.setTid(tid);
                dynamicReplyList.add(reply);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return dynamicReplyList;
    }

    private List<ClassDynamicDiggInfo> getDynamicDiggDbData(int tid) {
        List<ClassDynamicDiggInfo> dynamicDiggList = new ArrayList<ClassDynamicDiggInfo>();
        Cursor cursor = null;
        try {
            String sql = "SELECT * FROM ClassDynamicDiggInfo where tid=?";
            String[] selectionArgs = {tid + ""};
            cursor = sqlitedb.rawQuery(sql, selectionArgs);
            while (cursor.moveToNext()) {
                ClassDynamicDiggInfo digg = new ClassDynamicDiggInfo();
                digg.setFace(cursor.getString(cursor.getColumnIndex("face")));
                dynamicDiggList.add(digg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return dynamicDiggList;
    }

    private List<ClassDynamicShowInfo> getDynamicDbData(int currentRecordPostion) {
        List<ClassDynamicShowInfo> tempDynamicMainList = new ArrayList<ClassDynamicShowInfo>();
        Cursor cursor = null;
        try {
            String sql = "SELECT * FROM ClassDynamicShowInfo where  class_id = ? and uid is null and tid <>''  order by dateline desc limit ?,?";
            int iClassId = 0;
            if (mUser.getClassid() != null && !"".equals(mUser.getClassid())) {
                iClassId = Integer.parseInt(mUser.getClassid());
            }
            String[] selectionArgs = {iClassId + "", currentRecordPostion + "", 20 + ""};
            cursor = sqlitedb.rawQuery(sql, selectionArgs);
            while (cursor.moveToNext()) {
                ClassDynamicShowInfo dynamic = new ClassDynamicShowInfo();
                dynamic.setFace(cursor.getString(cursor.getColumnIndex("face")));
                dynamic.setDigg_count(cursor.getInt(cursor.getColumnIndex("digg_count")));
                dynamic.setLastpost(cursor.getString(cursor.getColumnIndex("lastposter")));
                dynamic.setTag(cursor.getString(cursor.getColumnIndex("tag")));
                dynamic.setIs_teacher(cursor.getInt(cursor.getColumnIndex("is_teacher")));
                dynamic.setSubject(cursor.getString(cursor.getColumnIndex("subject")));
                dynamic.setLastpost(cursor.getString(cursor.getColumnIndex("lastpost")));
                dynamic.setDateline(cursor.getString(cursor.getColumnIndex("dateline")));
                dynamic.setMessage(cursor.getString(cursor.getColumnIndex("message")));
                dynamic.setPicture(cursor.getString(cursor.getColumnIndex("picture")));
                dynamic.setAuthor(cursor.getString(cursor.getColumnIndex("author")));
                dynamic.setViews(cursor.getInt(cursor.getColumnIndex("views")));
                dynamic.setAuthorid(cursor.getInt(cursor.getColumnIndex("authorid")));
                dynamic.setPicture_thumb(cursor.getString(cursor.getColumnIndex("picture_thumb")));
                dynamic.setReplies(cursor.getInt(cursor.getColumnIndex("replies")));
                dynamic.setName(cursor.getString(cursor.getColumnIndex("name")));
                dynamic.setAlbums_id(cursor.getInt(cursor.getColumnIndex("albums_id")));
                dynamic.setTid(cursor.getInt(cursor.getColumnIndex("tid")));
                dynamic.setAlbum_name(cursor.getString(cursor.getColumnIndex("album_name")));
                dynamic.setHave_digg(cursor.getInt(cursor.getColumnIndex("have_digg")));
                tempDynamicMainList.add(dynamic);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return tempDynamicMainList;
    }
}
