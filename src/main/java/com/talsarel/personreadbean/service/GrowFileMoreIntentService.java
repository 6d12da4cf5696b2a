/*
 * Saves one grow-record page in the background, on the IntentService worker thread, and reports
 * the outcome through a local broadcast with action "com.talsarel.personreadbean.grow.show".
 * onCreate caches the logged-in user. onHandleIntent copies the intent extras into fields, and
 * sendReport reads those fields. sendReport joins the template's word and image slots into
 * pipe-separated strings and mirrors them into growCreateRecord. It then posts everything as one
 * JSON object to the save endpoint. The growFlag extra tells the receiver what happened: "0" for a
 * saved page, "2" when onHandleIntent throws, "3" when there is no network, and "4" when the
 * server rejects the page or the request fails.
 */
package com.talsarel.personreadbean.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.VolleyError;
import com.talsarel.personreadbean.common.helper.HttpUtils;
import com.talsarel.personreadbean.common.pojo.DecoTextInfo;
import com.talsarel.personreadbean.common.pojo.PhotoInfo;
import com.talsarel.personreadbean.common.pojo.User;
import com.talsarel.personreadbean.common.pojo.grow.GrowBookSave;
import com.talsarel.personreadbean.common.pojo.grow.GrowCreateRecord;
import com.talsarel.personreadbean.common.pojo.grow.GrowRecord;
import com.talsarel.personreadbean.common.pojo.grow.ThemeGrowCreateRecord;
import com.talsarel.personreadbean.common.util.NetworkHelper;
import com.talsarel.personreadbean.common.util.ProgressDialogUtil;
import com.talsarel.personreadbean.common.util.UserUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An {@link IntentService} subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 */
public class GrowFileMoreIntentService extends IntentService {

    private String upload_voice_path;
    private GrowCreateRecord growCreateRecord;
    private User mUser;
    private ThemeGrowCreateRecord themeGrowCreateRecord;
    /**
     * Starts empty. sendReport treats it as a pipe-separated list of replacement image paths and
     * consumes them in slot order.
     */
    private String src_img_list = "";
    private String src_deco_list;
    private String image_detail_list;
    private String deco_detail_list;
    private String deo_text;
    /**
     * Sent as file_thumb in the request body.
     */
    private String thumbnailPath = null;
    /**
     * Handed to GrowBookSave, whose getNewFilePath() value is sent as "file".
     */
    private String templetePicPath = null;
    private List<DecoTextInfo> deco_list;
    /**
     * Gates the call to sendReport at the end of onHandleIntent.
     */
    boolean isSendFlag = true;
    private GrowRecord mTempletPicInfo = null;

    public GrowFileMoreIntentService() {
        super("UploadFileMoreIntentService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The user is loaded once per service instance, and sendReport dereferences mUser without
        // a null check.
        if (mUser == null) {
            mUser = UserUtil.getmUser();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    protected void onHandleIntent(Intent workIntent) {
        try {
            // Every extra is read as Serializable and cast. An extra of the wrong type throws
            // ClassCastException here and ends in the catch below.
            src_deco_list = (String) workIntent.getSerializableExtra("src_deco_list");
            image_detail_list = (String) workIntent.getSerializableExtra("image_detail_list");
            deco_detail_list = (String) workIntent.getSerializableExtra("deco_detail_list");
            themeGrowCreateRecord = (ThemeGrowCreateRecord) workIntent.getSerializableExtra("themeGrowCreateRecord");
            mTempletPicInfo = (GrowRecord) workIntent.getSerializableExtra("mTempletPicInfo");
            growCreateRecord = (GrowCreateRecord) workIntent.getSerializableExtra("growCreateRecord");
            deo_text = (String) workIntent.getSerializableExtra("deo_text");

            if (mTempletPicInfo != null && mTempletPicInfo.getImage_coor() != null) {
            }
            if (isSendFlag) {
                sendReport();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Intent intent = new Intent("com.talsarel.personreadbean.grow.show");
            Bundle mBundle = new Bundle();
            mBundle.putSerializable("growFlag", "2");
            mBundle.putSerializable("message", "保存失败...");
            intent.putExtras(mBundle);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        }
    }

    private void sendReport() {
        String mUserId = mUser.getUserid();
        final GrowBookSave growUpload = new GrowBookSave(themeGrowCreateRecord.getGrow_id(), themeGrowCreateRecord.getTemplist_id(), mUserId, mUser.getBaby_id(), mUser.getClassid(), mUser.getSchoolid(), growCreateRecord.getTemplate_id(), templetePicPath);
        String textString = "";
        // For each word slot, the voice path is appended in brackets. For example, text "hi" with
        // voice "a.amr" gives "hi[a.amr]" and adds "hi[a.amr]|" to textString. src_txt_list is
        // overwritten index by index and grows when it is shorter than the word list.
        for (int i = 0; i < mTempletPicInfo.getWord_coor().size(); i++) {
            String finishText = mTempletPicInfo.getWord_coor().get(i).getFinishText();
            String voicePath = mTempletPicInfo.getWord_coor().get(i).getVoice_path();
            if (!TextUtils.isEmpty(voicePath)) {
                voicePath = "[" + voicePath + "]";
            } else {
                voicePath = "";
            }
            finishText = finishText + voicePath;
            if (i < growCreateRecord.getSrc_txt_list().size()) {
                growCreateRecord.getSrc_txt_list().set(i, finishText);
            } else {
                growCreateRecord.getSrc_txt_list().add(finishText);
            }
            textString = textString + finishText + "|";
        }
        // Cuts from the last pipe onward, so "a|b|" becomes "a|b".
        if (textString != null && !"".equals(textString) && textString.lastIndexOf("|") > -1) {
            textString = textString.substring(0, textString.lastIndexOf("|"));
        }
        if (src_img_list != null && !"".equals(src_img_list) && src_img_list.lastIndexOf("|") > -1) {
            src_img_list = src_img_list.substring(0, src_img_list.lastIndexOf("|"));
        }
        List<String> src_txt_list = new ArrayList<>();
        String[] src_img_array = null;
        // A list with no pipe becomes a one-element array. An empty list leaves the array null,
        // and then no slot path is replaced below.
        if (src_img_list.contains("|")) {
            src_img_array = src_img_list.split("\\|");
        } else {
            if (!src_img_list.equals("")) {
                src_img_array = new String[1];
                src_img_array[0] = src_img_list;
            }
        }
        int j = 0;
        String src_img = "";
        // j advances only when a replacement is used. With slot paths ["x/original/1", "p.jpg",
        // "q.jpg"] and array ["u1"], slot 0 keeps its path because it contains "original", slot 1
        // becomes "u1", and slot 2 keeps "q.jpg" because the array is used up.
        for (int i = 0; i < mTempletPicInfo.getImage_coor().size(); i++) {
            String finishImgString = mTempletPicInfo.getImage_coor().get(i).getPath();
            // An empty path is skipped. A null path would throw here.
            if (!finishImgString.equals("")) {
                if (finishImgString.indexOf("original") <= -1 && null != src_img_array && src_img_array.length > j) {
                    mTempletPicInfo.getImage_coor().get(i).setPath(src_img_array[j]);
                    j++;
                }
            }
            // The static host prefix is removed wherever it occurs in the path, and the result
            // replaces or appends the matching entry of src_image_list.
            finishImgString = mTempletPicInfo.getImage_coor().get(i).getPath().replace("http://static.growapp.example/", "");
            if (i < growCreateRecord.getSrc_image_list().size()) {
                growCreateRecord.getSrc_image_list().set(i, finishImgString);
            } else {
                growCreateRecord.getSrc_image_list().add(finishImgString);
            }
            src_img = src_img + finishImgString + "|";
        }

        String src_gallery = "";
        String finishGalleryString;
        for (int i = 0; i < mTempletPicInfo.getImage_coor().size(); i++) {
            finishGalleryString = "";
            List<PhotoInfo> galleryList = mTempletPicInfo.getImage_coor().get(i).getGallery();
            if (null == galleryList || galleryList.size() == 0) {
            } else {
                for (PhotoInfo photoInfo : galleryList) {
                    String path = photoInfo.getPhoto_path();
                    if (path.startsWith("http://static.growapp.example/")) {
                        path = path.substring("http://static.growapp.example/".length(), path.length());
                    }
                    finishGalleryString = finishGalleryString + path + "|";
                }
                finishGalleryString = finishGalleryString.substring(0, finishGalleryString.lastIndexOf("|"));
            }
            src_gallery = src_gallery + finishGalleryString + "#";
        }
        // With no image slots the string stays empty and is sent as "".
        if (!TextUtils.isEmpty(src_gallery)) {
            src_gallery = src_gallery.substring(0, src_gallery.lastIndexOf("#"));
        }
        Log.e("src_gallery", src_gallery);
        List<File> frontFiles = new ArrayList<>();
        List<File> backgroundFiles = new ArrayList<>();
        List<File> origFiles = new ArrayList<>();
        if (src_img != null && !"".equals(src_img) && src_img.lastIndexOf("|") > -1) {
            src_img = src_img.substring(0, src_img.lastIndexOf("|"));
        }

        // When offline, no request is made and growFlag "3" is broadcast instead.
        if (NetworkHelper.isNetworkAvailable(getApplicationContext())) {
            JSONObject jsonObj2 = new JSONObject();
            // A failed put is only printed, and the post still goes out. If deo_text is not JSON
            // array text, the JSONArray constructor throws, so token, mid and src_gallery_list are
            // not added.
            try {
                jsonObj2.put("grow_id", growUpload.getGrow_id());
                jsonObj2.put("templist_id", growUpload.getTemplist_id());
                jsonObj2.put("userid", growUpload.getUserid());
                jsonObj2.put("student_id", growUpload.getStudent_id());
                jsonObj2.put("class_id", growUpload.getClass_id());
                jsonObj2.put("school_id", growUpload.getSchool_id());
                jsonObj2.put("template_id", growUpload.getTemplate_id());
                jsonObj2.put("file", growUpload.getNewFilePath());
                jsonObj2.put("file_thumb", thumbnailPath);
                jsonObj2.put("src_image_list", src_img);
                jsonObj2.put("src_txt_list", textString);
                jsonObj2.put("src_deco_list", src_deco_list);
                jsonObj2.put("image_detail_list", image_detail_list);
                jsonObj2.put("deco_detail_list", deco_detail_list);
                jsonObj2.put("src_deco_txt_list", new JSONArray(deo_text));
                jsonObj2.put("token", mUser.getToken());
                jsonObj2.put("mid", mUser.getMid());
                jsonObj2.put("src_gallery_list", src_gallery);
                upload_voice_path = textString;
            } catch (Exception e) {
                e.printStackTrace();
            }
            HttpUtils.loadJson2Post(GrowFileMoreIntentService.this, "http://v1.growapp.example/api/client.php?action=grow:hb_save_v3", jsonObj2, new HttpUtils.OnHttpListener() {

                @Override
                public <T> void onResponseJson(T response) {
                    // Only result "0" counts as success.
                    if (response != null) {
                        JSONObject jsonObj = (JSONObject) response;
                        String result = jsonObj.optString("result");
                        if (result != null && result.equals("0")) {
                            Intent intent = new Intent("com.talsarel.personreadbean.grow.show");
                            Bundle mBundle = new Bundle();
                            mBundle.putSerializable("growFlag", "0");
                            try {
                                // getJSONObject throws when "data" is missing or not an object.
                                // The catch prints the error, and the success broadcast is still
                                // sent, but without growCreateRecord.
                                JSONObject imgJsonObj = jsonObj.getJSONObject("data");
                                if (!"".equals(imgJsonObj) && null != imgJsonObj) {
                                    // optString yields "" for missing keys, so the record may
                                    // carry empty image paths.
                                    String imagePath = imgJsonObj.optString("image_url");
                                    String image_thumb_url = imgJsonObj.optString("image_thumb_url");
                                    growCreateRecord.setImage_path(imagePath);
                                    growCreateRecord.setImage_thumb(image_thumb_url);
                                    mBundle.putSerializable("growCreateRecord", growCreateRecord);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            mBundle.putSerializable("message", "上传成长手册成功");
                            intent.putExtras(mBundle);
                            LocalBroadcastManager.getInstance(GrowFileMoreIntentService.this).sendBroadcast(intent);
                        } else {
                            Intent intent = new Intent("com.talsarel.personreadbean.grow.show");
                            Bundle mBundle = new Bundle();
                            mBundle.putSerializable("growFlag", "4");
                            mBundle.putSerializable("message", "上传成长手册失败");
                            intent.putExtras(mBundle);
                            LocalBroadcastManager.getInstance(GrowFileMoreIntentService.this).sendBroadcast(intent);
                        }
                    } else {
                        Intent intent = new Intent("com.talsarel.personreadbean.grow.show");
                        Bundle mBundle = new Bundle();
                        mBundle.putSerializable("growFlag", "4");
                        mBundle.putSerializable("message", "上传成长手册失败");
                        intent.putExtras(mBundle);
                        LocalBroadcastManager.getInstance(GrowFileMoreIntentService.this).sendBroadcast(intent);
                    }
                }

                @Override
                public void onHttpFail(VolleyError error) {
                    // On a transport failure the progress dialog is stopped as well, and growFlag
                    // "4" is sent with a save-failure message.
                    ProgressDialogUtil.stopProgressBar();
                    Intent intent = new Intent("com.talsarel.personreadbean.grow.show");
                    Bundle mBundle = new Bundle();
                    mBundle.putSerializable("growFlag", "4");
                    mBundle.putSerializable("message", "保存成长手册失败");
                    intent.putExtras(mBundle);
                    LocalBroadcastManager.getInstance(GrowFileMoreIntentService.this).sendBroadcast(intent);
                }
            });
        } else {
            Intent intent = new Intent("com.talsarel.personreadbean.grow.show");
            Bundle mBundle = new Bundle();
            mBundle.putSerializable("growFlag", "3");
            mBundle.putSerializable("message", "网络不可用");
            intent.putExtras(mBundle);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        }
    }
}
