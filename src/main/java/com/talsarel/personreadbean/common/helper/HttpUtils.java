/*
 * Static wrappers that build a pair of Volley listeners around a caller's OnHttpListener and hand
 * the request to the VolleyHelper singleton, so every call goes through its one shared queue. The
 * JSON variants forward the parsed body untouched. The string variants first run the body through
 * Md5Util.decideReport and then, depending on the method, check a ret_code field or a signature
 * before choosing onResponseJson or onHttpFail. Several of these paths also stop the
 * ProgressDialogUtil progress bar, but not all of them do, as the comments below note.
 */
package com.talsarel.personreadbean.common.helper;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talsarel.personreadbean.MyApplication;
import com.talsarel.personreadbean.R;
import com.talsarel.personreadbean.common.pojo.User;
import com.talsarel.personreadbean.common.util.Md5Util;
import com.talsarel.personreadbean.common.util.ProgressDialogUtil;
import com.talsarel.personreadbean.common.util.UserUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Volley 帮助类
 */
public class HttpUtils {
    /**
     * Resolves to "HttpUtils_VOLLEY"; the error paths also log the raw error body under a second
     * tag made by prefixing an underscore.
     */
    private static final String TAG = HttpUtils.class.getSimpleName().toString() + "_VOLLEY";

    /**
     * One callback type serves every loader, but the object passed to onResponseJson depends on
     * the method: a JSONObject from loadGet, loadString2Post and loadJson2Post, a String from
     * loadString2Post2 and both loadJsonString methods, and a net.sf.json JSONObject from
     * loadJsonTherdStringPost, so an implementer must cast to match the method it called.
     */
    public interface OnHttpListener {
        public <T> void onResponseJson(T o);

        /**
         * Receives the Volley error, or null from loadJsonTherdStringPost when the failure is
         * found in the response body rather than by Volley.
         */
        public void onHttpFail(VolleyError e);
    }

    /**
     * Sent with VolleyHelper's default tag and timeout; a body that does not parse as a JSON
     * object reaches onHttpFail through Volley's parse error.
     */
    public static void loadGet(final Context context, String url, final OnHttpListener onHttpListener) {
        VolleyHelper.getInstance(context).vGet(url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                onHttpListener.onResponseJson(jsonObject);
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onHttpListener.onHttpFail(error);
            }
        });

    }

    /**
     * post请求
     */
    public static void loadString2Post(final Context context, String url, HashMap<String, String> hashMap, final OnHttpListener onHttpListener) {

        Response.Listener<JSONObject> lis = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {

                onHttpListener.onResponseJson(jsonObject);
            }
        };

        Response.ErrorListener eLis = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                onHttpListener.onHttpFail(error);

            }
        };

        // The URL is passed as the tag too, so VolleyHelper.cancelPendingRequests(url) cancels
        // this request; MapRequest sends the map as form parameters and requires a JSON object
        // reply.
        VolleyHelper.getInstance(context).vPostMap(url, url, lis, hashMap, eLis);

    }

    public static void loadString2Post2(final Context context, String url, HashMap<String, String> hashMap, final OnHttpListener onHttpListener) {

        final Response.Listener<String> lis = new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // An empty body returns without calling either listener method and without
                // stopping the progress bar, so the caller gets no callback for such a reply.
                if (TextUtils.isEmpty(response)) {
                    Log.d(TAG, "____empty");
                    return;
                }

                try {
                    Log.d(TAG, response);
                    onHttpListener.onResponseJson(response);
                    // The bar is stopped only after onResponseJson returns normally; if the
                    // callback throws, the catch prints the trace and the bar stays up.
                    ProgressDialogUtil.stopProgressBar();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        final Response.ErrorListener eLis = new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    // All steps share one try block, so the order matters: the bar is stopped, the
                    // net_error toast shown and onHttpFail called before the logging, and an
                    // exception while logging (for instance when error.networkResponse is null
                    // because no HTTP reply arrived) is swallowed without skipping those steps.
                    ProgressDialogUtil.stopProgressBar();
                    Toast.makeText(context, context.getResources().getString(R.string.net_error), Toast.LENGTH_SHORT).show();
                    onHttpListener.onHttpFail(error);
                    Log.e(TAG, error.getMessage(), error);

                    byte[] htmlBodyBytes = error.networkResponse.data;
                    Log.e("_" + TAG, new String(htmlBodyBytes), error);
                } catch (Exception e) {

                }
            }

        };

        // Same URL-as-tag scheme as loadString2Post, but MapRequest2String delivers the raw body
        // string instead of a parsed object.
        VolleyHelper.getInstance(context).vPostStringMap(url, url, lis, hashMap, eLis);

    }

    /**
     * post请求，附带 token 和版本号
     */
    public static void loadJson2Post(final Context context, String url, JSONObject object, final OnHttpListener onHttpListener) {

        Response.Listener<JSONObject> lis = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {

                onHttpListener.onResponseJson(jsonObject);
                

            }
        };

        Response.ErrorListener eLis = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                onHttpListener.onHttpFail(error);

            }
        };
        
        User mUser = UserUtil.getmUser();
        try {
            // The caller's JSONObject is changed in place: "token" is added only when
            // UserUtil.getmUser returns a user, and "v" with the current version is added in both
            // cases.
            if(mUser != null)
                object.put("token", mUser.getToken());
            object.put("v", MyApplication.current_version);
        } catch (JSONException e1) {
            // A JSONException here is only printed; the request is still sent with whatever fields
            // were added.
            e1.printStackTrace();
        }

        // Posted as a JSON body with the default tag and timeout; the reply must parse as a JSON
        // object.
        VolleyHelper.getInstance(context).vPost(url, lis, object, eLis);

    }
    
    
    /**
     * post请求
     */
    public static void loadJsonStringNoPost(final Context context, String url,String requestBody,final String Tag, final OnHttpListener onHttpListener) {

        Response.Listener<String> lis = new Response.Listener<String>() {
            @SuppressWarnings("unchecked")
            @Override
            public void onResponse(String jsonObjectString) {
                // An empty raw body and an empty or null result from Md5Util.decideReport both end
                // the call with only the progress bar stopped, so neither listener method fires.
                if (TextUtils.isEmpty(jsonObjectString)) {
                    ProgressDialogUtil.stopProgressBar();
                    return;
                }
                try {
                    String jsonObject = Md5Util.decideReport(jsonObjectString);
                    if (jsonObject == null || "".equals(jsonObject)) {
                        ProgressDialogUtil.stopProgressBar();
                        return;
                    }

                    String ret_code = "";
                    String ret_msg = "";
                    net.sf.json.JSONObject tempJsonObject = net.sf.json.JSONObject.fromObject(jsonObject);
                    ret_code = tempJsonObject.optString("ret_code");
                    ret_msg = tempJsonObject.optString("ret_msg");
                    

                    // No ret_code check is made on this path: every non-empty decoded string is
                    // forwarded, and the progress bar is not stopped here.
                    onHttpListener.onResponseJson(jsonObject);

                } catch (Exception e) {
                    // Any exception, including a failure of net.sf.json to parse the decoded
                    // string, is only printed; no listener method runs and the bar is not stopped.
                    e.printStackTrace();
                }

            }
        };

        Response.ErrorListener eLis = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    // No toast is shown on this path; onHttpFail runs before the logging, so a
                    // failing log step, such as a missing networkResponse, cannot skip it.
                    ProgressDialogUtil.stopProgressBar();
                    onHttpListener.onHttpFail(error);
                    Log.e(TAG, error.getMessage(), error);

                    byte[] htmlBodyBytes = error.networkResponse.data;
                    Log.e("_" + TAG, new String(htmlBodyBytes), error);
                } catch (Exception e) {
                    
                }
            }
        };
        

        // The caller's Tag becomes the request tag, falling back to "VolleyHelper" when null, so
        // the request can be cancelled by that tag.
        VolleyHelper.getInstance(context).vPostJsonString(url,requestBody, lis, eLis,Tag);

    }

    /**
     * post请求
     */
    public static void loadJsonStringPost(final Context context, String url,String requestBody,final String Tag, final OnHttpListener onHttpListener) {

        Response.Listener<String> lis = new Response.Listener<String>() {
            @SuppressWarnings("unchecked")
            @Override
            public void onResponse(String jsonObjectString) {
                if (TextUtils.isEmpty(jsonObjectString)) {
                    ProgressDialogUtil.stopProgressBar();
                    return;
                }
                try {
                    String jsonObject = Md5Util.decideReport(jsonObjectString);
                    if (jsonObject == null || "".equals(jsonObject)) {
                        ProgressDialogUtil.stopProgressBar();
                        return;
                    }

                    String ret_code = "";
                    String ret_msg = "";
                    net.sf.json.JSONObject tempJsonObject = net.sf.json.JSONObject.fromObject(jsonObject);
                    // getString, unlike optString in the sibling methods, throws when the key is
                    // missing, which sends the reply to the catch block that only stops the
                    // progress bar.
                    ret_code = tempJsonObject.getString("ret_code");
                    ret_msg = tempJsonObject.getString("ret_msg");
                    
                    // ret_code "0000" and "2003" both forward the decoded string; any other value
                    // stops the bar and shows ret_msg as a toast when it is non-empty, without
                    // calling onHttpFail, so the caller gets no callback in that case.
                    if("0000".equals(ret_code)){
                        Log.d(TAG, jsonObject);
                        onHttpListener.onResponseJson(jsonObject);
                        
                    }else if("2003".equals(ret_code)){
                        
                        onHttpListener.onResponseJson(jsonObject);
                        
                    }else {
                        ProgressDialogUtil.stopProgressBar();
                        if (!TextUtils.isEmpty(ret_msg)) {
                            Toast.makeText(context, ret_msg, Toast.LENGTH_LONG).show();
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    ProgressDialogUtil.stopProgressBar();
                }

            }
        };

        Response.ErrorListener eLis = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    ProgressDialogUtil.stopProgressBar();
                    onHttpListener.onHttpFail(error);
                    Log.e(TAG, error.getMessage(), error);

                    byte[] htmlBodyBytes = error.networkResponse.data;
                    Log.e("_" + TAG, new String(htmlBodyBytes), error);
                } catch (Exception e) {
                    
                }
            }
        };
        

        VolleyHelper.getInstance(context).vPostJsonString(url,requestBody, lis, eLis,Tag);

    }
    
    

    /**
     * post请求，校验返回的签名
     */
    public static void loadJsonTherdStringPost(final Context context, String url,String requestBody,final String Tag, final OnHttpListener onHttpListener) {

        Response.Listener<String> lis = new Response.Listener<String>() {
            @SuppressWarnings("unchecked")
            @Override
            public void onResponse(String jsonObjectString) {
                try {
                    // Every path in this listener ends in onResponseJson or onHttpFail(null): an
                    // empty body, a signature mismatch, a ret_code other than "0" and any
                    // exception all report failure with a null error.
                    if (jsonObjectString == null || "".equals(jsonObjectString)){
                        onHttpListener.onHttpFail(null);
                        return;
                    }
                    String jsonObject = Md5Util.decideReport(jsonObjectString);
                    
                    String ret_code = "";
                    String ret_msg = "";
                    net.sf.json.JSONObject tempJsonObject = net.sf.json.JSONObject.fromObject(jsonObject);
                    ret_code = tempJsonObject.optString("ret_code");
                    ret_msg = tempJsonObject.optString("ret_msg");
                    // The value Md5Util.getSign computes from the parsed object must be non-empty
                    // and equal the "signature" field; a missing field gives "" from optString and
                    // so fails the match, and ret_code is tested only after this check passes.
                    String newSecret = Md5Util.getSign(tempJsonObject);
                    String responseSecret = tempJsonObject.optString("signature");
                    
                    if(!TextUtils.isEmpty(newSecret) && newSecret.equals(responseSecret) ){
                        if("0".equals(ret_code)){
                            Log.d(TAG, jsonObject);
                            // Here the parsed net.sf.json JSONObject is forwarded, not the decoded
                            // string as in the other string loaders.
                            onHttpListener.onResponseJson(tempJsonObject);
                            
                        }else {
                            onHttpListener.onHttpFail(null);
                        }
                    }else {
                        onHttpListener.onHttpFail(null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    onHttpListener.onHttpFail(null);
                }
                

            }
        };

        Response.ErrorListener eLis = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    // Volley errors go straight to onHttpFail with no progress-bar or logging
                    // work, and an exception thrown by the callback is swallowed.
                    onHttpListener.onHttpFail(error);
                } catch (Exception e) {
                    
                }
            }
        };
        

        VolleyHelper.getInstance(context).vPostJsonString(url,requestBody, lis, eLis,Tag);

    }

}
