/*
 * Uploads a post that was cached in local SQLite tables, together with its pending pictures or its
 * video and cover image, and then submits the post itself. The work runs on the IntentService
 * worker thread. onHandleIntent first uses organizeData to confirm a cached row exists for the
 * uid. It can broadcast a preview built by getCacheDynamicData. It then hands the pending
 * DynamicPicsTemp rows to uploadFileServer or uploadVideoServer, which write the returned network
 * paths back and set flag '1'. A final pass over DynamicPicsTemp posts the post only when every
 * row is flagged, then deletes the temp rows. The database opened in onCreate is shared by every
 * method, and progress and errors leave as broadcasts through mHandler.
 */
package com.talsarel.personreadbean.service;

import android.app.IntentService;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.talsarel.personreadbean.asyncTask.entiry.ParmsEntity;
import com.talsarel.personreadbean.common.db.DataHelper;
import com.talsarel.personreadbean.common.pojo.ClassDynamicShowInfo;
import com.talsarel.personreadbean.common.pojo.DynamicPicsTemp;
import com.talsarel.personreadbean.common.pojo.LocalImageInfo;
import com.talsarel.personreadbean.common.pojo.User;
import com.talsarel.personreadbean.common.ro.ClassDynamicInfoRo;
import com.talsarel.personreadbean.common.ro.UploadFileParmVo;
import com.talsarel.personreadbean.common.util.FamilyOperateUtil;
import com.talsarel.personreadbean.common.util.FileUtils;
import com.talsarel.personreadbean.common.util.Md5Util;
import com.talsarel.personreadbean.common.util.NetworkHelper;
import com.talsarel.personreadbean.common.util.UserUtil;
import com.talsarel.personreadbean.constant.FamilyConstant;
import com.talsarel.personreadbean.net.RemoteServerResponseContent;
import com.talsarel.personreadbean.netupload.UploadRequestRemoteServer;
import com.lzy.okhttputils.OkHttpUtils;

import java.io.File;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import okhttp3.Response;

import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * IntentService handles queued intents one at a time on a single worker thread, so the instance
 * fields below are reused by each intent in turn rather than shared between concurrent runs.
 */
public class UploadFileMoreIntentService extends IntentService{

    /**
     * Created in onCreate; only used to obtain the writable database below.
     */
    private DataHelper myOpenHelper;
    /**
     * Writable database shared by every query, update and delete in this service; opened in
     * onCreate and closed in onDestroy, so it is only valid between those two callbacks.
     */
    private SQLiteDatabase sqlitedb;
    private String filePath;
    /**
     * Copied from each intent's "selAlbumFlag" extra before uploading; operatePic reads it to pick
     * the compression bound ("1" gives 800, anything else 3472).
     */
    private String selAlbumFlag;
    /**
     * A new client is built for each intent in onHandleIntent, and its connection manager is shut
     * down at the end of that intent.
     */
    private HttpClient httpClient;

    /**
     * Current user from UserUtil; supplies the user id, class id, face and name used in queries
     * and requests, and is re-fetched lazily wherever it is still null.
     */
    private User mUser;

	/**
	 * The name given to the superclass is used for the worker thread that runs onHandleIntent.
	 */
	public UploadFileMoreIntentService(){
		super("UploadFileMoreIntentService"); 
	} 
	
	/**
	 * Opens the shared database before any intent is handled; onHandleIntent and the helpers
	 * assume sqlitedb is already set.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		myOpenHelper = new DataHelper(this);
		sqlitedb = myOpenHelper.getWritableDatabase();
		if (mUser == null) {
			mUser = UserUtil.getmUser();
		}
	}

	/**
	 * Called once the intent queue is done; closes the shared database and asks OkHttp to cancel
	 * requests tagged with the filePath value.
	 */
	@Override
	public void onDestroy() {
		if(sqlitedb!=null){   //关闭sqlite数据库
			sqlitedb.close();
		}
        //取消正在执行的请求
        OkHttpUtils.getInstance().cancelTag(filePath);
		super.onDestroy();
	}

	/**
	 * The service is only started, never bound; returning null gives binding clients no interface.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Reads three extras: "uploadObj" (the post to send), "flag" ("0" asks for a preview broadcast
	 * first) and "selAlbumFlag". Every path through this method ends by broadcasting startFlag "1"
	 * on the upload.show action, including after an exception.
	 */
	@Override 
	protected void onHandleIntent(Intent workIntent) { 
		ClassDynamicInfoRo  classGroupInfoRo = (ClassDynamicInfoRo)workIntent.getSerializableExtra("uploadObj");
		String flag = workIntent.getStringExtra("flag");
		selAlbumFlag = workIntent.getStringExtra("selAlbumFlag");
		Queue<LocalImageInfo> uploadFileList = new LinkedList<LocalImageInfo>();
		Cursor cursor =null;
		// HTTP/1.1 and a 30 * 1000 = 30000 ms connection timeout are set on the per-intent client;
		// the finally block or the else branch shuts it down.
		httpClient = new DefaultHttpClient();
		httpClient.getParams().setParameter("http.protocol.version", HttpVersion.HTTP_1_1);
		httpClient.getParams().setParameter("http.connection.timeout", 30 * 1000);
		// With no "uploadObj" extra, nothing is uploaded; the else branch only shuts down the
		// client and sends the closing broadcast.
		if (classGroupInfoRo!=null) {
			try{
					String uid = classGroupInfoRo.getUid();
					// organizeData reloads the earliest cached row for this uid, class and user.
					// Here its result only serves as an existence check: when it is null nothing
					// is uploaded, but the finally block still broadcasts.
					ClassDynamicInfoRo testClassGroupInfoRo = organizeData(uid);
					if (testClassGroupInfoRo != null) {
                        String videoFlag = classGroupInfoRo.getVideoFlag();
                        // videoFlag "0" takes the picture/text branch and "1" the video branch;
                        // any other value, null or empty, skips both.
                        if (videoFlag != null && !"".equals(videoFlag) && "0".equals(videoFlag)) {
							ClassDynamicShowInfo classDynamicShowInfo = null;
							// With flag "0", the cached preview is sent as message 626045, which
							// mHandler turns into a "showPic" broadcast; the object may be null if
							// nothing matched the cache query.
							if ("0".equals(flag)) {
								classDynamicShowInfo = getCacheDynamicData(classGroupInfoRo.getUid());
								Message cacheDynamicMsg = mHandler.obtainMessage(626045,classDynamicShowInfo);
								mHandler.sendMessage(cacheDynamicMsg);
							}
							// Offline runs skip all network work and leave the cached rows
							// untouched.
							if (NetworkHelper.isNetworkAvailable(this)) {
                                String isHaveNoPhoto = classGroupInfoRo.getNoPhotoFlag();
                                // noPhotoFlag "0" means a text-only post, sent directly; "1" means
                                // pending pictures must be uploaded first.
                                if (isHaveNoPhoto != null && !"".equals(isHaveNoPhoto) && "0".equals(isHaveNoPhoto)) {
                                    // Builds the request body from the post object; it is posted
                                    // with the uid passed alongside.
                                    String requestAddClassGroupMsg = Md5Util.organizeAddClassDynamicOnlyWordMsg(classGroupInfoRo);
                                    UploadRequestRemoteServer requestServer = new UploadRequestRemoteServer();
                                    RemoteServerResponseContent remoteServerResponseContent = requestServer.httpPost("http://interface.sample-host.example/mycen/interface3.0/dynamic", requestAddClassGroupMsg, classGroupInfoRo.getUid());
                                    if (remoteServerResponseContent != null) {
                                        String responseResult = remoteServerResponseContent.getResponseText();
                                        Log.i("upload1", String.valueOf(responseResult));
                                        if (responseResult != null && !"".equals(responseResult)) {
                                            JSONObject jsonObject = JSONObject.fromObject(remoteServerResponseContent.getResponseText());
                                            String ret_code = jsonObject.getString("ret_code");
                                            String msg = jsonObject.getString("ret_msg");
                                            // ret_code "0000" is success: the cached rows for the
                                            // uid are deleted, and message 626041 with -1 becomes
                                            // an uploadCount of "-1". Any other code also deletes
                                            // the cached rows and broadcasts ret_msg as errorMsg.
                                            // An empty or null response leaves the rows in place.
                                            if ("0000".equals(ret_code)) {
                                                deleteTempDynamic(new String[]{String.valueOf(classGroupInfoRo.getUid())});
                                                Message uploadCountmsg = mHandler.obtainMessage(626041, -1);
                                                mHandler.sendMessage(uploadCountmsg);
                                            } else {
                                                deleteTempDynamic(new String[]{String.valueOf(classGroupInfoRo.getUid())});
                                                Message uploadCountmsg = mHandler.obtainMessage(626091, msg);
                                                mHandler.sendMessage(uploadCountmsg);
                                            }
                                        }
                                    }
                                } else if (isHaveNoPhoto != null && !"".equals(isHaveNoPhoto) && "1".equals(isHaveNoPhoto)) {
                                    // Collects the rows whose flag is still '0', keeping the local
                                    // path and _id so uploadFileServer can update or delete each
                                    // row individually.
                                    List<LocalImageInfo> list = new ArrayList<LocalImageInfo>();
                                    String tempSql = "SELECT * FROM DynamicPicsTemp where uid=? and flag='0' ";//说明还有未上传的图片
                                    String[] tempSelectionArgs = new String[]{"" + classGroupInfoRo.getUid()};
                                    cursor = sqlitedb.rawQuery(tempSql, tempSelectionArgs);
                                    while (cursor.moveToNext()) {
                                        String original_pic = cursor.getString(cursor.getColumnIndex("original_pic"));
                                        int id = cursor.getInt(cursor.getColumnIndex("_id"));
                                        LocalImageInfo imageInfo = new LocalImageInfo(original_pic);
                                        imageInfo.set_id(id);
                                        list.add(imageInfo);
                                    }
                                    // Broadcasts how many pictures are pending. For example, 3
                                    // rows with flag '0' send uploadCount "3"; nothing is sent
                                    // when the list is empty.
                                    if (list != null) {
                                        int icount = list.size();
                                        if (list != null && icount > 0) {
                                            Message uploadCountmsg = mHandler.obtainMessage(626041, icount);
                                            mHandler.sendMessage(uploadCountmsg);
                                        }
                                    }
                                    // The queue is consumed by uploadFileServer through poll, so
                                    // it is refilled from the list on each run.
                                    uploadFileList.clear();
                                    uploadFileList.addAll(list);
                                    if (uploadFileList != null && uploadFileList.size() > 0) {
                                        uploadFileServer(classGroupInfoRo, uploadFileList);
                                    }
                                    //将网络地址赋值给
                                    String sql = "SELECT * FROM DynamicPicsTemp where uid=? ";
                                    // This second query reads every row for the uid, including the
                                    // ones uploadFileServer just switched to flag '1'.
                                    String[] selectionArgs = new String[]{"" + classGroupInfoRo.getUid()};
                                    // The first cursor is closed before the variable is
                                    // reassigned; otherwise it would stay open, because finally
                                    // only closes the last cursor held.
                                    cursor.close();
                                    cursor = sqlitedb.rawQuery(sql, selectionArgs);
                                    // noFlag stays "1" only when every row has flag "1". The first
                                    // row with another flag sets "0" and stops the loop. For
                                    // example, flags 1,1,0 add two images to imgs and then break,
                                    // so no post is sent and the rows stay for a later run.
                                    String noFlag = "1";//全部上传完毕
                                    while (cursor.moveToNext()) {
                                        String netPath = cursor.getString(cursor.getColumnIndex("network_pic"));
                                        // Removes the static file host prefix so the post carries
                                        // a relative path; paths without that prefix pass through
                                        // unchanged.
                                        if (netPath != null && !"".equals(netPath) && netPath.indexOf("http://static.sample-host.example/") > -1) {
                                            netPath = netPath.replace("http://static.sample-host.example/", "");
                                        }
                                        //继续查询是否还有未上传完毕的标记
                                        String uploadFlag = cursor.getString(cursor.getColumnIndex("flag"));
                                        if ("1".equals(uploadFlag)) {
                                            // The "290,290" size entry is passed to
                                            // FileUtils.getImgPath, together with the "thumbnail"
                                            // argument, to build the thumb path for the relative
                                            // netPath.
                                            List tLispatht = new ArrayList();
                                            Map<String, String> img = new HashMap<String, String>();
                                            tLispatht.add("290,290");
                                            img.put("thumb", FileUtils.getImgPath(netPath, tLispatht, "thumbnail"));
                                            img.put("path", netPath);
                                            // getImgs() must return a non-null list, since entries
                                            // are added to it directly.
                                            classGroupInfoRo.getImgs().add(img);
                                            noFlag = "1";
                                        } else {
                                            noFlag = "0";
                                            break;
                                        }
                                    }
                                    // Submits the post with the collected image entries; the
                                    // response is handled exactly as in the text-only case.
                                    if ("1".equals(noFlag)) {
                                        String requestAddClassGroupMsg = Md5Util.organizeAddClassDynamicMsg(classGroupInfoRo);
                                        UploadRequestRemoteServer requestServer = new UploadRequestRemoteServer();
                                        RemoteServerResponseContent remoteServerResponseContent = requestServer.httpPost("http://interface.sample-host.example/mycen/interface3.0/dynamic", requestAddClassGroupMsg, classGroupInfoRo.getUid());
                                        if (remoteServerResponseContent != null) {
                                            String responseResult = remoteServerResponseContent.getResponseText();
                                            if (responseResult != null && !"".equals(responseResult)) {
                                                JSONObject jsonObject = JSONObject.fromObject(remoteServerResponseContent.getResponseText());
                                                String ret_code = jsonObject.getString("ret_code");
                                                String msg = jsonObject.getString("ret_msg");
                                                if ("0000".equals(ret_code)) {
                                                    deleteTempDynamic(new String[]{String.valueOf(classGroupInfoRo.getUid())});
                                                    Message uploadCountmsg = mHandler.obtainMessage(626041, -1);
                                                    mHandler.sendMessage(uploadCountmsg);
                                                } else {
                                                    deleteTempDynamic(new String[]{String.valueOf(classGroupInfoRo.getUid())});
                                                    Message uploadCountmsg = mHandler.obtainMessage(626091, msg);
                                                    mHandler.sendMessage(uploadCountmsg);
                                                }
                                            }
                                        }
                                    }
                                }
							}
                        } else if (videoFlag != null && !"".equals(videoFlag) && "1".equals(videoFlag)) {//视频
							// Preview for a video post: when the cached type is "2" no preview is
							// sent. When nothing was cached, tempType stays "0" and a null preview
							// is still broadcast.
							if ("0".equals(flag)) {
								ClassDynamicShowInfo classDynamicShowInfo = getCacheDynamicData(classGroupInfoRo.getUid());
								//说明是视频，此时需要将封面地址信息传过去
								String tempType = "0";
								if (classDynamicShowInfo != null) {
									tempType = classDynamicShowInfo.getType();
									// Attaches the cover path from the intent to the preview
									// before it is sent.
									classDynamicShowInfo.setTempVidePicPath(classGroupInfoRo.getTempVideoPicPath());
								}
								if (!"2".equals(tempType)) {
									Message cacheDynamicMsg = mHandler.obtainMessage(626045, classDynamicShowInfo);
									mHandler.sendMessage(cacheDynamicMsg);
								}
							}
                            if (NetworkHelper.isNetworkAvailable(this)) {
                                List<LocalImageInfo> list = new ArrayList<LocalImageInfo>();
                                String tempSql = "SELECT * FROM DynamicPicsTemp where uid=? and flag='0'";//说明还有未上传的图片
                                String[] tempSelectionArgs = new String[]{"" + classGroupInfoRo.getUid()};
                                cursor = sqlitedb.rawQuery(tempSql, tempSelectionArgs);
                                // Ends up holding the directory of the last non-empty original_pic
                                // read; that directory is deleted after the server answers.
                                String deleteDir = "";

                                while (cursor.moveToNext()) {
                                    String original_pic = cursor.getString(cursor.getColumnIndex("original_pic"));
                                    if (original_pic != null && !"".equals(original_pic)) {
                                        // Keeps only the part before the last separator. For
                                        // example, "/x/y/clip.mp4" gives "/x/y".
                                        deleteDir = original_pic.substring(0,original_pic.lastIndexOf(File.separator));//视频帧url
                                    }
                                    int id = cursor.getInt(cursor.getColumnIndex("_id"));
                                    LocalImageInfo imageInfo = new LocalImageInfo(original_pic);

                                    String tempVideoPicPath = cursor.getString(cursor.getColumnIndex("tempVideoPicPath"));
                                    // The cover path from the intent wins; the row's
                                    // tempVideoPicPath is used only when the intent has none.
                                    if (classGroupInfoRo.getTempVideoPicPath() != null && !"".equals(classGroupInfoRo.getTempVideoPicPath())) {
                                        imageInfo.setTempVideoPicPath(classGroupInfoRo.getTempVideoPicPath());
                                    }else if(tempVideoPicPath != null && !"".equals(tempVideoPicPath)){
                                        imageInfo.setTempVideoPicPath(tempVideoPicPath);
                                    }
                                    imageInfo.set_id(id);
                                    list.add(imageInfo);
                                }
                                // Broadcasts the number of pending video rows, the same way as the
                                // picture branch.
                                if (list != null && list.size() > 0) {
                                    int icount = list.size();
                                    if (list != null && icount > 0) {
                                        Message uploadCountmsg = mHandler.obtainMessage(626041, icount);
                                        mHandler.sendMessage(uploadCountmsg);
                                    }
                                }
                                if (classGroupInfoRo != null) {
                                    uploadFileList.clear();
                                    uploadFileList.addAll(list);
                                    if (uploadFileList != null && uploadFileList.size() > 0) {
                                        // Uploads each pending video with its cover, flagging or
                                        // deleting rows in DynamicPicsTemp.
                                        uploadVideoServer(classGroupInfoRo, uploadFileList);
                                    }
                                }
                                //将网络地址赋值给
                                String sql = "SELECT * FROM DynamicPicsTemp where uid=? ";
                                String[] selectionArgs = new String[]{"" + classGroupInfoRo.getUid()};
                                cursor.close();
                                cursor = sqlitedb.rawQuery(sql, selectionArgs);
                                String noFlag = "1";//全部上传完毕
                                // Each flagged row overwrites the post's video and cover paths, so
                                // with several rows the last row read wins; a row with another
                                // flag stops the loop and blocks the post.
                                while (cursor.moveToNext()) {
                                    String netPath = cursor.getString(cursor.getColumnIndex("network_pic"));
                                    netPath = cursor.getString(cursor.getColumnIndex("network_pic"));
                                    String thumbVideoPicPath = cursor.getString(cursor.getColumnIndex("tempVideoPicPath"));
                                    //继续查询是否还有未上传完毕的标记
                                    String uploadFlag = cursor.getString(cursor.getColumnIndex("flag"));
                                    if ("1".equals(uploadFlag)) {
                                        classGroupInfoRo.setVideo(netPath);
                                        classGroupInfoRo.setTempVideoPicPath(thumbVideoPicPath);
                                        noFlag = "1";
                                    } else {
                                        noFlag = "0";
                                        break;
                                    }
                                }
                                if ("1".equals(noFlag)) {
                                    // getVideo() must be non-null here; the static host prefix is
                                    // removed, as for pictures.
                                    if(classGroupInfoRo!= null && classGroupInfoRo.getVideo().indexOf("http://static.sample-host.example/")>-1){
                                        String tempVidth = classGroupInfoRo.getVideo();
                                        tempVidth = tempVidth.replace("http://static.sample-host.example/", "");
                                        classGroupInfoRo.setVideo(tempVidth);
                                    }
                                    // The video post is built with the same text-only message
                                    // builder, carrying the video through the post object's
                                    // fields.
                                    String requestAddClassGroupMsg = Md5Util.organizeAddClassDynamicOnlyWordMsg(classGroupInfoRo);
                                    UploadRequestRemoteServer requestServer = new UploadRequestRemoteServer();
                                    RemoteServerResponseContent remoteServerResponseContent = requestServer.httpPost("http://interface.sample-host.example/mycen/interface3.0/dynamic", requestAddClassGroupMsg, classGroupInfoRo.getUid());
                                    Log.i("upload3", requestAddClassGroupMsg);
                                    if (remoteServerResponseContent != null) {
                                        String responseResult = remoteServerResponseContent.getResponseText();
                                        if (responseResult != null && !"".equals(responseResult)) {
                                            JSONObject jsonObject = JSONObject.fromObject(responseResult);
                                            String ret_code = jsonObject.getString("ret_code");
                                            String msg = jsonObject.getString("ret_msg");
                                            if ("0000".equals(ret_code)) {
                                                deleteTempDynamic(new String[]{String.valueOf(classGroupInfoRo.getUid())});
                                                Message uploadCountmsg = mHandler.obtainMessage(626041, -1);
                                                mHandler.sendMessage(uploadCountmsg);
                                                // The local directory of the video file is removed
                                                // after either server answer, once the temp rows are
                                                // deleted.
                                                if(deleteDir!=null && !"".equals(deleteDir)){
                                                    FamilyOperateUtil.deleteDir(new File(deleteDir));
                                                }
                                            } else {
                                                deleteTempDynamic(new String[]{String.valueOf(classGroupInfoRo.getUid())});
                                                Message uploadCountmsg = mHandler.obtainMessage(626091, msg);
                                                mHandler.sendMessage(uploadCountmsg);
                                                if(deleteDir!=null && !"".equals(deleteDir)){
                                                    FamilyOperateUtil.deleteDir(new File(deleteDir));
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
					}
				}catch (Exception e) {	
					// Exceptions anywhere in the flow are only logged; the cursor is closed here
					// and the finally block still runs the cleanup and broadcast.
					Log.i("upload_a",String.valueOf(e.getMessage()));
					if (cursor != null) {
						cursor.close();
					}
				}finally {
				if (cursor != null) {
					cursor.close();
				}
				if (httpClient != null && httpClient.getConnectionManager() != null) {
					httpClient.getConnectionManager().shutdown();
				}

				// Signals on the upload.show action that handling of this intent has finished,
				// with startFlag "1".
				Intent intent = new Intent("com.talsarel.personreadbean.upload.show");
				Bundle mBundle = new Bundle();
				mBundle.putSerializable("startFlag", "1");
				intent.putExtras(mBundle);
				sendBroadcast(intent);
			}
		}else{
			if (httpClient != null && httpClient.getConnectionManager() != null) {
				httpClient.getConnectionManager().shutdown();
			}

			Intent intent = new Intent("com.talsarel.personreadbean.upload.show");
			Bundle mBundle = new Bundle();
			mBundle.putSerializable("startFlag", "1");
			intent.putExtras(mBundle);
			sendBroadcast(intent);
		}
	}

	//获取缓存的跟帖
	private ClassDynamicShowInfo getCacheDynamicData(String uid){
		// Builds the preview from the newest cached row (dateline desc) with flag '0', type '0' or
		// '1', for the uid and current user. Picture paths from DynamicPicsTemp are then folded
		// in; any exception returns null or a partly filled object.
		ClassDynamicShowInfo classDynamicShowInfo = null;
		List<ClassDynamicShowInfo> tempDynamicMainList = new ArrayList<ClassDynamicShowInfo>();
		Cursor cursor = null;
		try{
			String sql = "SELECT * FROM ClassDynamicShowInfo where " +
					" uid=? and flag='0' and userid =? and type in ('0','1') order by dateline desc";
			if (mUser == null) {
				mUser = UserUtil.getmUser();
			}
			// mUser must be non-null here; a null user makes getUserid throw, the catch swallows
			// it, and the method returns null.
			String[] selectionArgs = new String[]{uid,mUser.getUserid()};
			cursor = sqlitedb.rawQuery(sql, selectionArgs);
			while (cursor.moveToNext()){
				ClassDynamicShowInfo dynamic = new ClassDynamicShowInfo();
				dynamic.setUid(cursor.getString(cursor
						.getColumnIndex("uid")));
				// Face and name come from the current user, but the name is overwritten below by
				// the row's "name" column.
				String facepath = mUser.getFace();
				String teachName = mUser.getUname();
				dynamic.setFace(facepath);
				dynamic.setName(teachName);
				dynamic.setDigg_count(cursor.getInt(cursor
						.getColumnIndex("digg_count")));
				dynamic.setLastpost(cursor.getString(cursor
						.getColumnIndex("lastposter")));
				dynamic.setTag(cursor.getString(cursor
						.getColumnIndex("tag")));
				dynamic.setIs_teacher(cursor.getInt(cursor.getColumnIndex("is_teacher")));
				dynamic.setSubject(cursor.getString(cursor.getColumnIndex("subject")));
				// Overwrites the lastposter value set above, so lastpost is what the preview
				// keeps.
				dynamic.setLastpost(cursor.getString(cursor
						.getColumnIndex("lastpost")));
				dynamic.setDateline(cursor.getString(cursor
						.getColumnIndex("dateline")));
				dynamic.setMessage(cursor.getString(cursor
						.getColumnIndex("message")));
				dynamic.setPicture(cursor.getString(cursor
						.getColumnIndex("picture")));
				dynamic.setAuthor(cursor.getString(cursor
						.getColumnIndex("author")));
				dynamic.setViews(cursor.getInt(cursor
						.getColumnIndex("views")));
				dynamic.setAuthorid(cursor.getInt(cursor
						.getColumnIndex("authorid")));
				dynamic.setPicture_thumb(cursor.getString(cursor
						.getColumnIndex("picture_thumb")));
				dynamic.setReplies(cursor.getInt(cursor
						.getColumnIndex("replies")));
				dynamic.setName(cursor.getString(cursor
						.getColumnIndex("name")));
				dynamic.setAlbums_id(cursor.getInt(cursor
						.getColumnIndex("albums_id")));
				dynamic.setTid(cursor.getInt(cursor
						.getColumnIndex("tid")));
				dynamic.setAlbum_name(cursor.getString(cursor
						.getColumnIndex("album_name")));
				dynamic.setHave_digg(cursor.getInt(cursor
						.getColumnIndex("have_digg")));
				dynamic.setType(cursor.getString(cursor
						.getColumnIndex("type")));
				dynamic.setVideo_pic_type(cursor.getString(cursor
						.getColumnIndex("video_pic_type")));
				int visual_type = cursor.getInt(cursor
						.getColumnIndex("visual_type"));
				// A stored visual_type of 0 is reported as 2; other values pass through.
				if (visual_type == 0) {
					visual_type = 2;
				}
				dynamic.setVisual_type(visual_type);
				tempDynamicMainList.add(dynamic);
			}
			// Only the first, newest row is used; the list holds every match but the rest are
			// ignored.
			if(tempDynamicMainList != null && tempDynamicMainList.size()>0){
				classDynamicShowInfo = tempDynamicMainList.get(0);
			}
			// Runs even when no cached row was found; the collected paths are then discarded
			// because there is no object to fill.
			String tempFileSql = "SELECT * FROM DynamicPicsTemp where  uid = ? ";
			String[] tempFileArgs={uid+""};
			Cursor tempFileCursor = sqlitedb.rawQuery(tempFileSql, tempFileArgs );
			String pics = "";
			String videoPicPath = "";
			while(tempFileCursor.moveToNext()){
				// Only the last row's tempVideoPicPath survives the loop.
				videoPicPath = tempFileCursor.getString(tempFileCursor.getColumnIndex("tempVideoPicPath"));
				String netPicFlag = tempFileCursor.getString(tempFileCursor.getColumnIndex("netPicFlag"));
				// Rows with netPicFlag "1" contribute network_pic, with the static host prefix
				// added when it contains no "http". Other rows contribute a non-empty
				// original_pic. For example, network "a.jpg" and local "/s/b.jpg" give
				// "<prefix>a.jpg|/s/b.jpg|", with a trailing separator.
				if("1".equals(netPicFlag)){
					if(tempFileCursor.getString(tempFileCursor.getColumnIndex("network_pic"))!=null && !"".equals(tempFileCursor.getString(tempFileCursor.getColumnIndex("network_pic")))
							&& tempFileCursor.getString(tempFileCursor.getColumnIndex("network_pic")).indexOf("http") < 0){//说明图片中没有http开头
						pics = pics+"http://static.sample-host.example/"+tempFileCursor.getString(tempFileCursor.getColumnIndex("network_pic"))+"|";
					}else{
						pics = pics+tempFileCursor.getString(tempFileCursor.getColumnIndex("network_pic"))+"|";
					}
				}else{
					if((tempFileCursor.getString(tempFileCursor.getColumnIndex("original_pic"))!=null && !"".equals(tempFileCursor.getString(tempFileCursor.getColumnIndex("original_pic"))))){
						pics = pics+tempFileCursor.getString(tempFileCursor.getColumnIndex("original_pic"))+"|";
					}
				}
			}
			tempFileCursor.close();
			String newPicsPath = "";
			if(pics != null &&!"".equals(pics)){
				newPicsPath = pics;
			}
			if(classDynamicShowInfo!= null){
				// With a cover path, the thumbnail is the cover image; otherwise the thumbnail is
				// the same "|"-joined path list as the picture.
				if(videoPicPath!= null && !"".equals(videoPicPath)){
					classDynamicShowInfo.setTempVidePicPath(videoPicPath);
					classDynamicShowInfo.setPicture_thumb(videoPicPath);
				}else{
					classDynamicShowInfo.setPicture_thumb(newPicsPath);
				}
				classDynamicShowInfo.setPicture(newPicsPath);
			}
		}catch (Exception e){
			e.printStackTrace();
		}finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return classDynamicShowInfo;
	}
	
	/**
	 * Created with the default constructor while the service is being built on the main thread, so
	 * messages sent from the worker thread are handled and broadcast on the main thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				case 626041: {
					int uploadCurrentCount = 0;
					// msg.obj must be an Integer; the value is sent as text in "uploadCount", with
					// -1 sent after a successful post.
					Integer cacheInt = (Integer)msg.obj;
					uploadCurrentCount = cacheInt;
					Intent intent = new Intent("com.talsarel.personreadbean.upload");
					Bundle mBundle = new Bundle();
					mBundle.putSerializable("uploadCount", uploadCurrentCount+"");
					intent.putExtras(mBundle);
					sendBroadcast(intent);
				}
				break;
				case 626045: {
					// Forwards the preview object, which may be null, as the "showPic" extra on
					// the upload.show action.
					ClassDynamicShowInfo cacheInt = (ClassDynamicShowInfo)msg.obj;
					Intent intent = new Intent("com.talsarel.personreadbean.upload.show");
					Bundle mBundle = new Bundle();
					mBundle.putSerializable("showPic", cacheInt);
					intent.putExtras(mBundle);
					sendBroadcast(intent);
				}
				break;
				case 626091: {
					// Carries the server's ret_msg when a post is rejected.
					String errorMsg = (String)msg.obj;
					Intent intent = new Intent("com.talsarel.personreadbean.upload");
					Bundle mBundle = new Bundle();
					mBundle.putSerializable("errorMsg", errorMsg);
					intent.putExtras(mBundle);
					sendBroadcast(intent);
				}
				break;
				case 626073:
				{
					int uploadCurrentCount = 0;
					// Count of uploads that got an empty response, sent as text in
					// "errorUploadCount".
					Integer cacheInt = (Integer)msg.obj;
					uploadCurrentCount = cacheInt;
					Intent intent = new Intent("com.talsarel.personreadbean.upload");
					Bundle mBundle = new Bundle();
					mBundle.putSerializable("errorUploadCount", uploadCurrentCount + "");
					intent.putExtras(mBundle);
					sendBroadcast(intent);
				}
					break;
			}
		}
	};
	
	/**
	 * 删除上传视频和图片的暂存数据
	 * @param ids
     */
	private void deleteTempDynamic(String[] ids){
		// Each delete binds the single uid in ids to one placeholder, removing the cached post,
		// its temp pictures and its attention members.
		sqlitedb.delete("ClassDynamicShowInfo", "uid=?",ids);// 删除跟帖内容
		sqlitedb.delete("DynamicPicsTemp", "uid = ?",ids);//删除跟帖中暂存的图片
		sqlitedb.delete("ClassDynamicAttentionInfo", "uid = ?",ids);//删除跟帖参与跟帖的人员
	}

	/**
	 * 上传视频
	 * @param classGroupInfoRo
	 */
	private void uploadVideoServer(ClassDynamicInfoRo classGroupInfoRo,Queue<LocalImageInfo> uploadFileList) {
		// For each queued item, the video file and its cover file must both exist on disk;
		// otherwise the row is deleted and the item skipped. A null cover path makes new File
		// throw, the catch below ends the loop, and the remaining items are not processed.
		ParmsEntity parms = null;
		Cursor cursor = null;
		try {
			if (NetworkHelper.isNetworkAvailable(this)) {
				if(uploadFileList != null && uploadFileList.size()>0){
					while(uploadFileList.size()>0){
						LocalImageInfo localImage = uploadFileList.poll();
						List<String> pathFileList = new ArrayList<String>();
						File tempF = new File(localImage.getPath());
						File videoTempF = new File(localImage.getTempVideoPicPath());
						if(!tempF.exists() || !videoTempF.exists()){
							sqlitedb.delete("DynamicPicsTemp", "_id = ?",new String[]{""+localImage.get_id()});
							continue;
						}
						// Video path first, cover second; requestUploadServer only sends the first
						// entry of this list.
						pathFileList.add(localImage.getPath());
						pathFileList.add(localImage.getTempVideoPicPath());
						UploadFileParmVo uploadFileParmVo = new UploadFileParmVo();
						uploadFileParmVo.setPathFileList(pathFileList);
						uploadFileParmVo.setUid(classGroupInfoRo.getUid());
						parms = new ParmsEntity();
						parms.setFlag(true);
						parms.setPathFileList(uploadFileParmVo.getPathFileList());
						// Flag "1" selects the video endpoint in requestUploadServer; an empty
						// string means no response or an exception.
						String result = requestUploadServer(parms, "1");
						if (result != null && !"".equals(result)) {
							// Each "0000" element writes its "original" value into network_pic and
							// its "picture" value into tempVideoPicPath, and sets flag '1'. Any
							// other code deletes the row.
							JSONArray myArrays = JSONArray.fromObject(result);
							int count = myArrays.size();
							if (myArrays != null && count > 0) {
								for (int i = 0; i < count; i++) {
									JSONObject jsonObj = myArrays.getJSONObject(i);
									if (jsonObj != null) {
										String ret_code = jsonObj.getString("ret_code");
										if ("0000".equals(ret_code)) {
											String sql = "SELECT * FROM DynamicPicsTemp where _id=?";
											String[] selectionArgs = new String[]{""+localImage.get_id()};
											cursor = sqlitedb.rawQuery(sql, selectionArgs);
											// Only the _id from this object reaches the
											// ContentValues; the other fields read from the cursor
											// are not written back.
											DynamicPicsTemp dynamicPicsTemp = new DynamicPicsTemp();
											while (cursor.moveToNext()) {
												dynamicPicsTemp.set_id(localImage.get_id());
												dynamicPicsTemp.setUid(classGroupInfoRo.getUid());
												dynamicPicsTemp.setOriginal_pic(cursor.getString(cursor.getColumnIndex("original_pic")));
												dynamicPicsTemp.setNetwork_pic(cursor.getString(cursor.getColumnIndex("network_pic")));
											}
											cursor.close();
											ContentValues dynamicTempPic = new ContentValues();
											createContentPics(dynamicTempPic, dynamicPicsTemp, jsonObj.getString("original"),jsonObj.getString("picture"));
											String[] ids = { String.valueOf(localImage.get_id()) };
											sqlitedb.update("DynamicPicsTemp", dynamicTempPic,"_id=?", ids);
										}else{
											sqlitedb.delete("DynamicPicsTemp", "_id = ?", new String[]{""+localImage.get_id()});
										}
									}
								}
							}
						} else {
							// An empty response counts one failure per item, broadcast right away
							// as errorUploadCount "1"; the row keeps flag '0'.
							Message uploadCountmsg = mHandler.obtainMessage(626073, 1);
							mHandler.sendMessage(uploadCountmsg);
						}
					}
				}
			}
		} catch (Exception e) {
			// An exception ends the loop, leaving the rest of the queue unprocessed; the cursor is
			// closed if one was opened.
			e.printStackTrace();
			if (cursor != null) {
				cursor.close();
			}
		}
	}
	
	/**
	 * 传图到服务器
	 * @param classGroupInfoRo
	 */
	private void uploadFileServer(ClassDynamicInfoRo classGroupInfoRo,Queue<LocalImageInfo> uploadFileList) {
		ParmsEntity parms = null;
		Cursor cursor = null;
		try {
			// Counts items that got an empty response; reported once, after the loop.
			int error_count=0;
			if (NetworkHelper.isNetworkAvailable(this)) {
				if(uploadFileList != null && uploadFileList.size()>0){
					while(uploadFileList.size()>0){
						LocalImageInfo localImage = uploadFileList.poll();
						// A missing local file removes its row, so the final flag check in
						// onHandleIntent no longer waits for it.
						if(!new File(localImage.getPath()).exists()){//如果文件不存在，应该删除当前的文件数据,
							sqlitedb.delete("DynamicPicsTemp", "_id = ?",new String[]{""+localImage.get_id()});
							continue;
						}
						// Returns the JSON parameter and the file list to send: either a
						// compressed or rotated copy, or the original path.
						UploadFileParmVo uploadFileParmVo = operatePic(classGroupInfoRo,localImage);
						parms = new ParmsEntity();
						parms.setFlag(true);
						parms.setJson(uploadFileParmVo.getJson());
						parms.setPathFileList(uploadFileParmVo.getPathFileList());
						String result = requestUploadServer(parms, "0");
						if (result != null && !"".equals(result)) {
							// The image response is URL-decoded before being parsed as a JSON
							// array, unlike the video response.
							JSONArray myArrays = JSONArray.fromObject(URLDecoder.decode(result,"UTF-8"));
							int count = myArrays.size();
							if (myArrays != null && count > 0) {//结果返回后，将网络地址更改到数据库中
								for (int i = 0; i < count; i++) {
									JSONObject jsonObj = myArrays.getJSONObject(i);
									if (jsonObj != null) {
										String ret_code = jsonObj.getString("ret_code");
										if ("0000".equals(ret_code)) {
											String sql = "SELECT * FROM DynamicPicsTemp where _id=?";
											String[] selectionArgs = new String[]{""+localImage.get_id()};
											cursor = sqlitedb.rawQuery(sql, selectionArgs);
											DynamicPicsTemp dynamicPicsTemp = new DynamicPicsTemp();
											while (cursor.moveToNext()) {
												dynamicPicsTemp.set_id(localImage.get_id());
												dynamicPicsTemp.setUid(classGroupInfoRo.getUid());
												dynamicPicsTemp.setOriginal_pic(cursor.getString(cursor.getColumnIndex("original_pic")));
												dynamicPicsTemp.setNetwork_pic(cursor.getString(cursor.getColumnIndex("network_pic")));
											}
											cursor.close();
											ContentValues dynamicTempPic = new ContentValues();
											// For pictures, tempVideoPicPath is cleared to ""
											// while network_pic takes the returned "original"
											// path.
											createContentPics(dynamicTempPic, dynamicPicsTemp, jsonObj.getString("original"),"");
											String[] ids = { String.valueOf(localImage.get_id()) };
											sqlitedb.update("DynamicPicsTemp", dynamicTempPic, "_id=?", ids);
										}else{
											sqlitedb.delete("DynamicPicsTemp", "_id = ?",new String[]{""+localImage.get_id()});
										}
									}
								}
							}
							// After each answered item, the remaining queue size is broadcast. For
							// example, 3 queued items give "2", "1" and then "0".
							Message uploadCountmsg = mHandler.obtainMessage(626041, uploadFileList.size());
							mHandler.sendMessage(uploadCountmsg);
						} else {
							error_count+=1;
						}
					}
				}
				// For example, two empty responses out of five items send a single
				// errorUploadCount "2".
				if(error_count>0){
					Message uploadCountmsg = mHandler.obtainMessage(626073, error_count);
					mHandler.sendMessage(uploadCountmsg);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (cursor != null) {
				cursor.close();
			}
		}
	}
	
	/**
	 * 将网络地址及相关数据保存到数据库
	 * @param dynamicTempPic
	 * @param dynamicPicsTemp
	 * @param netWorkPath
	 * @param netThumbVideoPath
     */
	private void createContentPics(ContentValues dynamicTempPic,DynamicPicsTemp dynamicPicsTemp,String netWorkPath,String netThumbVideoPath){
		// Fills the values only when all three inputs are non-null; otherwise they stay empty.
		// flag '1' is what the final check in onHandleIntent looks for.
		if(dynamicTempPic != null && dynamicPicsTemp != null && netWorkPath != null){
			dynamicTempPic.put("_id", dynamicPicsTemp.get_id()+"");
			dynamicTempPic.put("network_pic", netWorkPath);
			dynamicTempPic.put("tempVideoPicPath",netThumbVideoPath);
			dynamicTempPic.put("flag", "1");
		}
	}
	
	//整理数据
	private ClassDynamicInfoRo organizeData(String testUid){
		// Returns the earliest (dateline asc) cached row for the current class, the uid and the
		// current user, with its attention members attached; returns null when nothing matches or
		// any step throws.
		ClassDynamicInfoRo ro = null;
		Cursor cursor = null;
		Cursor attentionCursor = null;
		try{
			List<ClassDynamicInfoRo> parmsList = new ArrayList<ClassDynamicInfoRo>();
			String sql = "SELECT * FROM ClassDynamicShowInfo where " +
					" class_id = ? and uid =?  and userid= ? order by dateline asc limit 0,1 ";
			if (mUser == null) {
				mUser = UserUtil.getmUser();
			}
			// mUser must be non-null; a failure here is caught and leads to a null result.
			String classId = mUser.getClassid();
			String[] selectionArgs = new String[]{classId+"",
					testUid,mUser.getUserid()};
			cursor = sqlitedb.rawQuery(sql, selectionArgs);
			// "limit 0,1" means at most one row, so the list holds zero or one element.
			while (cursor.moveToNext()){
				ClassDynamicInfoRo dynamic = new ClassDynamicInfoRo();
				dynamic.setUid(cursor.getString(cursor
						.getColumnIndex("uid")));
				dynamic.setIs_teacher(cursor.getInt(cursor
						.getColumnIndex("is_teacher")));
				dynamic.setTag(cursor.getString(cursor
						.getColumnIndex("tag")));
				dynamic.setSubject(cursor.getString(cursor
						.getColumnIndex("subject")));
				dynamic.setAuthorid(cursor.getInt(cursor
						.getColumnIndex("authorid")));
				dynamic.setAuthor(cursor.getString(cursor
						.getColumnIndex("author")));
				dynamic.setClass_id(cursor.getInt(cursor
						.getColumnIndex("class_id")));
				dynamic.setMessage(cursor.getString(cursor
						.getColumnIndex("message")));
				dynamic.setAlbum_id(cursor.getInt(cursor.getColumnIndex("albums_id")));
				dynamic.setType(cursor.getString(cursor
						.getColumnIndex("type")));
				dynamic.setVideoFlag(cursor.getString(cursor
						.getColumnIndex("videoFlag")));
				int visual_type = cursor.getInt(cursor
						.getColumnIndex("visual_type"));
				// Same mapping as in the preview: a stored 0 becomes 2.
				if (visual_type == 0) {
					visual_type = 2;
				}
				dynamic.setVisual_type(visual_type);
				parmsList.add(dynamic);
			}
			if(parmsList != null && parmsList.size()>0) {
				for(int i=0;i<parmsList.size();i++){
					String uid = parmsList.get(i).getUid();
					String attentionSql = "SELECT * FROM ClassDynamicAttentionInfo where uid=?";
					String[] parmAttentionSql = new String[]{uid+""};
					// With at most one element, only one attention cursor is opened, and it is the
					// one closed in finally.
					attentionCursor = sqlitedb.rawQuery(attentionSql, parmAttentionSql);
					List<Map<String, String>> member_ids = new ArrayList<Map<String, String>>();
					while (attentionCursor.moveToNext()) {
						// Each attention row becomes a map with member_id, is_teacher and
						// member_name, all kept as strings.
						Map<String, String> member = new HashMap<String, String>();
						member.put("member_id", attentionCursor.getString(attentionCursor.getColumnIndex("member_id")));
						member.put("is_teacher", attentionCursor.getString(attentionCursor.getColumnIndex("is_teacher")));
						member.put("member_name", attentionCursor.getString(attentionCursor.getColumnIndex("member_name")));
						member_ids.add(member);
					}
					parmsList.get(i).setMember_ids(member_ids);
				}
				ro = parmsList.get(0);
			}
		}catch (Exception e){
			e.printStackTrace();
		}finally {
			if(cursor!=null){
				cursor.close();
			}
			if (attentionCursor != null) {
				attentionCursor.close();
			}
		}
		return ro;
	}
	
	/**
	 * 上传文件到文件服务器
	 * 
	 * @param parms
	 * @return
	 */
	private String requestUploadServer(ParmsEntity parms, String flag) {
		// Returns "" when there is no file path, when the call throws, or when no response
		// arrives; callers treat "" as a failed upload.
		String result = "";
		List<String> pathList = new ArrayList<String>();
		try {
			if(parms == null || parms.getPathFileList() == null || parms.getPathFileList().size()<=0){
				return result;
			}
			String targetURL = "";
			// Flag "0" targets the image endpoint, with parms.getJson() URL-encoded as the "param"
			// query value. Any other flag targets the video endpoint, with the user id and type=1.
			if("0".equals(flag)){
				targetURL = "http://upload.sample-host.example/uploadImg"+"?param="+ URLEncoder.encode(parms.getJson().toString(),"UTF-8");
			}else{
				if (mUser == null) {
					mUser = UserUtil.getmUser();
				}
				targetURL = "http://upload.sample-host.example/uploadVideo"+"?id="+mUser.getUserid()+"&type=1";
			}

			// Runs synchronously on the worker thread and sends only the first path as the
			// multipart "file" field; the request is tagged with that path, so it can be cancelled
			// by that tag.
			Response response = OkHttpUtils.post(targetURL)
					.tag(parms.getPathFileList().get(0))
					.params("file",  new File(parms.getPathFileList().get(0)))
					.execute();
			//获取返回的数据
			if(response!=null){
				// The response body is read once as a string.
				result = response.body().string();
			}
		} catch (Exception e) {
			Log.i("upload_d",String.valueOf(e.getMessage()));
			result = "";
		}
		return result;
	}

	private UploadFileParmVo operatePic(ClassDynamicInfoRo classGroupInfoRo,LocalImageInfo localImage){
		// Returns null only when localImage is null; otherwise the list holds at most one path.
		UploadFileParmVo uploadFileParmVo = null;
		//压缩图片
		List<String> pathFileList = new ArrayList<String>();
		int dgree =  0;
		if(localImage != null){
			String testPath = localImage.getPath();
			Bitmap bitmap= null;
			if(testPath != null && !"".equals(testPath)){
				// The multiple comes from FamilyOperateUtil using an 800 x 800 bound for album
				// picks and a 3472 x 3472 bound otherwise; the image is re-decoded only when the
				// multiple is above 1.
				int compressMul = 1;
				if("1".equals(selAlbumFlag)) {//如果是从相册传入的，应该压缩比较小
					compressMul = FamilyOperateUtil.getCommpressMultiple(localImage.getPath(), 800f, 800f);
				}else{
					compressMul = FamilyOperateUtil.getCommpressMultiple(localImage.getPath(), 3472f, 3472f);
				}
				if (compressMul > 1) {
					bitmap = FamilyOperateUtil.decodeUriAsBitmap(localImage.getPath(), compressMul);
				}
				// A positive rotation from readPictureDegree turns the already decoded bitmap, or
				// decodes and turns the file when no scaled copy was made.
				dgree = FamilyOperateUtil.readPictureDegree(localImage.getPath());
				if (dgree > 0) {
					if (bitmap != null) {
						bitmap = FamilyOperateUtil.degreeBitmap(bitmap, dgree);
					} else {
						bitmap = FamilyOperateUtil.degreeRealPathPic(localImage.getPath(), dgree);
					}
				}
				// Any processed bitmap is saved as a new PNG with a unique name in the app cache
				// directory, and that copy is uploaded instead of the original.
				if (bitmap != null) {
					String newPathFile =  FamilyConstant.APP_DIR+ File.separator + "cache"+File.separator;
					File newDir = new File(newPathFile);
					if(!newDir.exists()){
						newDir.mkdirs();
					}
					String tempFileName = FamilyOperateUtil.getUniqueKey()+".png";
					FamilyOperateUtil.saveMyBitmap(newPathFile+tempFileName, bitmap);
					pathFileList.add(newPathFile+tempFileName);
				} else {
					pathFileList.add(localImage.getPath());
				}
			}
			// The bitmap's pixels are released once it has been saved; System.gc below is only a
			// hint to the runtime.
			if(bitmap!=null && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
			System.gc();
			// Packs the chosen path and the post data into the parameter object read by
			// uploadFileServer.
			uploadFileParmVo = FamilyOperateUtil.operateUploadMessage(pathFileList,classGroupInfoRo);
		}
		return uploadFileParmVo;
	}
}
