/*
 * Keeps a push connection open and records incoming push messages. onCreate opens the SQLite
 * database and, when a user id is stored, builds a NettyClient on a background thread.
 * messageReceived turns pushed JSON into a PushInfo, which it stores and shows as a notification,
 * and it queues the sender in pushUserMap. requestUser sends the queued senders in one batched
 * member lookup and saves each returned face and name. Lookup outcomes are posted as numeric codes
 * to mHandler, which shows toasts or sends a global broadcast. client and destroyed are guarded by
 * the service's monitor, and pushFlag keeps lookups from overlapping.
 */
package com.talsarel.personreadbean.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.talsarel.personreadbean.R;
import com.talsarel.personreadbean.common.db.DataHelper;
import com.talsarel.personreadbean.common.helper.HttpUtils;
import com.talsarel.personreadbean.common.pojo.PushInfo;
import com.talsarel.personreadbean.common.pojo.PushUserInfo;
import com.talsarel.personreadbean.common.util.ActivitiesUtil;
import com.talsarel.personreadbean.common.util.Md5Util;
import com.talsarel.personreadbean.common.util.PreferencesHelper;
import com.talsarel.personreadbean.common.util.ProgressDialogUtil;
import com.talsarel.personreadbean.message.MyMessagesActivity;
import com.talsarel.personreadbean.push.nettytest.NettyClient;
import com.talsarel.personreadbean.push.util.StringUtils;
import com.google.gson.Gson;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

public class NettyClientService extends Service {
    /**
     * Assigned under the service lock only while the service is not destroyed. onDestroy clears it
     * under the same lock.
     */
    private NettyClient client;
    private MyBinder myBinder = new MyBinder();
    private String userId;
    private DataHelper myOpenHelper;
    private SQLiteDatabase sqlitedb;
    /**
     * Used as a set of sender ids awaiting a lookup, with each key mapped to itself. It is
     * concurrent because messageReceived adds while a lookup thread iterates and removes.
     */
    private Map<String, String> pushUserMap = new ConcurrentHashMap<>();// 保存推送人员List
    /**
     * True while a lookup thread is running. It is volatile so the reset in requestUser is seen by
     * the next message's thread.
     */
    private volatile boolean pushFlag = false;// 判断是否调用
    private boolean destroyed = false;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    public void messageReceived(JSONObject jsonO) {
        try {
            NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            String examMessage = "园所提示";
            int icon = R.drawable.chart;
            Intent intent = new Intent(this, MyMessagesActivity.class);
            if (null != jsonO) {
                Gson gson = new Gson();
                // Gson maps the pushed JSON keys onto PushInfo. The stored userId ties the row to
                // the user who was logged in when the service was created.
                final PushInfo pushInfo = gson.fromJson(jsonO.toString(), PushInfo.class);
                pushInfo.setUserId(userId);
                if (!pushUserMap.containsKey(pushInfo.getSender())) {
                    pushUserMap.put(pushInfo.getSender(), pushInfo.getSender());// 接受信息后,需要pushUserMap赋值,以便调用接口
                }
                // The check-and-set runs under the service lock, so at most one requestUser runs
                // at a time. Senders that arrive meanwhile stay in the map for a later lookup.
                new Thread() {
                    @Override
                    public void run() {
                        synchronized (NettyClientService.this) {
                            if (pushFlag) {// pushFlag是为了更好的性能考虑,避免不断调用接口
                                return;
                            }
                            pushFlag = true;
                        }
                        requestUser();
                    }
                }.start();
                new Thread() {
                    @Override
                    public void run() {
                        insertPushInfo(pushInfo);
                    }
                }.start();
                // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for
                // MyMessagesActivity across notifications.
                PendingIntent pd = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                NotificationManager manger = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                //通过Builder方式提交
                NotificationCompat.Builder build = new NotificationCompat.Builder(this);
                Notification n = build.setContentTitle(examMessage).setContentText(examMessage).setWhen(System.currentTimeMillis()).setSmallIcon(icon).setContentIntent(pd).build();
                // These assignments replace whatever defaults and flags the builder set. The
                // notification plays the default sound and is removed when tapped, and its id
                // comes from StringUtils.createRandom.
                n.defaults = Notification.DEFAULT_SOUND;
                n.flags = Notification.FLAG_AUTO_CANCEL;
                manger.notify(StringUtils.createRandom(), n);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ActivitiesUtil.againLogin(this);
        }

    }

    public void requestUser() {
        try {
            // The three-second pause lets more senders accumulate, so they can be fetched in one
            // request.
            Thread.sleep(3000);
            StringBuffer sends = new StringBuffer("");
            if (this.pushUserMap != null && this.pushUserMap.size() > 0) {
                Set<String> requested = new HashSet<>();
                Iterator<String> iter = this.pushUserMap.keySet().iterator();
                while (iter.hasNext()) {
                    String key = iter.next();
                    requested.add(key);
                    sends = sends.append(this.pushUserMap.get(key) + ",");
                }
                String sendUsers = sends.toString();
                // Joins the senders into a comma-separated list and trims leading and trailing
                // commas. For example, {u1,u2} gives "u1,u2," and then "u1,u2".
                if (!"".equals(sendUsers) && null != sendUsers) {
                    if (sendUsers.startsWith(",")) {
                        sendUsers = sendUsers.substring(1);
                        if (sendUsers.endsWith(",")) {
                            sendUsers = sendUsers.substring(0, sendUsers.lastIndexOf(","));
                        }
                    } else {
                        if (sendUsers.endsWith(",")) {
                            sendUsers = sendUsers.substring(0, sendUsers.lastIndexOf(","));
                        }
                    }
                }
                String requestNewPushUserMsg = Md5Util.organizePushUserMsg(sendUsers);
                HttpUtils.loadJsonStringPost(NettyClientService.this, "https://interface.growapp.example/mycen/interface3.0/member", requestNewPushUserMsg, "getMemberFace", new HttpUtils.OnHttpListener() {
                    @Override
                    public <T> void onResponseJson(T response) {
                        try {
                            // An empty response is reported with code 626003.
                            if (null == response || "".equals(response)) {
                                Message msg = mHandler.obtainMessage(626003);
                                mHandler.sendMessage(msg);
                            } else {
                                JSONObject jsonObject = JSONObject.fromObject(response);
                                String ret_code = jsonObject.getString("ret_code");
                                // When ret_code is not "0000", the code sent is 626002 if the
                                // signature does not match and 626008 if it does.
                                if (!"0000".equals(ret_code)) {
                                    String newSecret = Md5Util.getSign(jsonObject);
                                    String responseSecret = jsonObject.getString("signature");
                                    if (!newSecret.equals(responseSecret)) {
                                        Message msg = mHandler.obtainMessage(626002);
                                        mHandler.sendMessage(msg);
                                    } else {
                                        Message msg = mHandler.obtainMessage(626008);
                                        mHandler.sendMessage(msg);
                                    }
                                } else if (!Md5Util.getSign(jsonObject).equals(jsonObject.optString("signature"))) {
                                    Message msg = mHandler.obtainMessage(626002);
                                    mHandler.sendMessage(msg);
                                } else {
                                    // Each ret_data element holds one key, the sender id, which
                                    // maps to an object with face and name, for example
                                    // {"u1":{"face":"f.png","name":"Ann"}}. The delete before the
                                    // insert keeps one PushUserInfo row per sender.
                                    JSONArray myArrays = jsonObject.getJSONArray("ret_data");
                                    if (myArrays != null && myArrays.size() > 0) {
                                        for (int i = 0; i < myArrays.size(); i++) {
                                            JSONObject jsonObjectDetail = myArrays.getJSONObject(i);
                                            if (null != jsonObjectDetail) {
                                                JSONArray namesArray = jsonObjectDetail.names();
                                                String sendUser = namesArray.getString(0);
                                                Object obj = jsonObjectDetail.opt(sendUser);
                                                if (null != obj) {
                                                    JSONObject tempSendUserInfoObj = (JSONObject) jsonObjectDetail.get(jsonObjectDetail.names().getString(0));
                                                    String face = tempSendUserInfoObj.getString("face");
                                                    String name = tempSendUserInfoObj.getString("name");
                                                    PushUserInfo pushUserInfo = new PushUserInfo();
                                                    pushUserInfo.setFace(face);
                                                    pushUserInfo.setName(name);
                                                    pushUserInfo.setSender(sendUser);
                                                    ContentValues pushUserInfoCv = new ContentValues();
                                                    createContentValues(pushUserInfoCv, pushUserInfo);
                                                    sqlitedb.delete("PushUserInfo", "sender = ?", new String[]{sendUser});
                                                    sqlitedb.insert("PushUserInfo", null, pushUserInfoCv);
                                                }

                                            }

                                        }
                                    }
                                    // After a successful pass, code 626040 triggers the broadcast
                                    // in mHandler.
                                    Message msg = mHandler.obtainMessage(626040);
                                    mHandler.sendMessage(msg);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Message msg = mHandler.obtainMessage(626003);
                            mHandler.sendMessage(msg);
                        }
                    }

                    @Override
                    public void onHttpFail(VolleyError error) {
                        PreferencesHelper.showToast(NettyClientService.this, "请检查网络");
                    }
                });
                // This runs once loadJsonStringPost returns, so senders are dequeued whether or
                // not the response later succeeds.
                pushUserMap.keySet().removeAll(requested);
                pushFlag = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Also resets the flag after an exception, such as an interrupt during the sleep, so
            // the next message can start a lookup.
            pushFlag = false;
        }
    }

    public void insertPushInfo(PushInfo pushInfo) {
        try {
            ContentValues pushInfoValues = new ContentValues();
            createContentPushValues(pushInfoValues, pushInfo);
            // Failures from the insert or from building the values are only printed, and the
            // message is not stored.
            sqlitedb.insert("PushInfo", null, pushInfoValues);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returned from onBind, so bound clients can reach this service instance directly.
     */
    public class MyBinder extends Binder {
        public NettyClientService getService() {
            return NettyClientService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        myOpenHelper = new DataHelper(NettyClientService.this);
        // The database stays open for the service's lifetime. The insert and lookup threads write
        // to it.
        sqlitedb = myOpenHelper.getWritableDatabase();
        SharedPreferences sharedPreferences = getSharedPreferences("FILE_LOGIN", MODE_PRIVATE);
        // An empty or missing user id means no push connection is opened.
        userId = sharedPreferences.getString("88", "");
        if (userId != null && !"".equals(userId)) {
            new Thread() {
                public void run() {// 开启线程防止阻塞
                    NettyClient c = new NettyClient(NettyClientService.this, "ms.growapp.example", 8090);
                    // The destroyed check under the lock keeps a client built after onDestroy from
                    // being assigned. conntent() is called outside the lock.
                    synchronized (NettyClientService.this) {
                        if (destroyed) {
                            return;
                        }
                        client = c;
                    }
                    Log.i("NettyClient-conntent", "start service");
                    c.conntent();
                }
            }.start();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        synchronized (this) {
            destroyed = true;
            if (client != null) {
                // Reconnection is disabled before close, so closing does not lead the client to
                // connect again.
                client.setRereconnectionFlag(false);
                client.close();
                client = null;
            }
        }
        if (myOpenHelper != null) {
            myOpenHelper.close();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return myBinder;
    }

    @Override
    public void onRebind(Intent intent) {
        Log.d("NettyClientService", "onRebind");
        super.onRebind(intent);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.d("NettyClientService", "onUnbind");
        return super.onUnbind(intent);
    }

    /**
     * Column names match the PushInfo table. A null pushInfo leaves cv empty.
     */
    private void createContentPushValues(ContentValues cv, PushInfo pushInfo) {
        if (null != pushInfo) {
            try {
                cv.put("mdFlag", pushInfo.getMdFlag());
                cv.put("sender", pushInfo.getSender());
                cv.put("eachData", pushInfo.getEachData());
                cv.put("date", pushInfo.getDate());
                cv.put("id", pushInfo.getId());
                cv.put("userId", pushInfo.getUserId());
                cv.put("senderName", pushInfo.getSenderName());
                cv.put("url", pushInfo.getUrl());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void createContentValues(ContentValues pushUserInfoCv, PushUserInfo pushUserInfo) {
        if (null != pushUserInfoCv && null != pushUserInfo) {
            try {
                pushUserInfoCv.put("sender", pushUserInfo.getSender());
                pushUserInfoCv.put("face", pushUserInfo.getFace());
                pushUserInfoCv.put("name", pushUserInfo.getName());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Created with the no-argument constructor while the service is being constructed, so messages
     * are handled on that creating thread's looper. This lets the lookup callbacks show toasts
     * from there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case 626001:
                        Toast.makeText(NettyClientService.this, "请求服务器异常", Toast.LENGTH_LONG).show();
                        ProgressDialogUtil.stopProgressBar();
                        break;
                    case 626002:
                        Toast.makeText(NettyClientService.this, "签名数据异常", Toast.LENGTH_LONG).show();
                        ProgressDialogUtil.stopProgressBar();
                        break;
                    case 626003:
                        ProgressDialogUtil.stopProgressBar();
                        Toast.makeText(NettyClientService.this, "响应数据不能为空", Toast.LENGTH_LONG).show();
                        break;
                    case 626071:
                        ProgressDialogUtil.stopProgressBar();
                        ActivitiesUtil.againLogin(NettyClientService.this);
                        break;
                    case 626040:
                        // 推送
                        Intent intent = new Intent("com.talsarel.personreadbean.upload");
                        Bundle mBundle = new Bundle();
                        mBundle.putSerializable("pushFlag", "1");
                        intent.putExtras(mBundle);
                        sendBroadcast(intent);
                        break;

                }
            } catch (Exception e) {
                // Any failure while handling a code stops the progress dialog and sends the user
                // to the login flow.
                ProgressDialogUtil.stopProgressBar();
                ActivitiesUtil.againLogin(NettyClientService.this);
            }
        }

    };


}
