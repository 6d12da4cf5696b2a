/*
 * Process-wide holder of one Volley RequestQueue through which every request in these helpers is
 * sent. Each vGet and vPost variant builds the matching request type and passes it to
 * addToRequestQueue, which fills in a tag and a timeout before queuing. Tags link the sending side
 * to cancellation: cancelPendingRequests drops all requests with one tag, and cancelAllRequest
 * walks the tags registered through setVolleyTag.
 */
package com.talsarel.personreadbean.common.helper;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * Volley 帮助类
 */
@SuppressWarnings("hiding")
public class VolleyHelper<T> {

    /**
     * Resolves to "VolleyHelper", the fallback tag both for requests queued without one and for
     * cancellation with a null tag.
     */
    private static final String TAG = VolleyHelper.class.getSimpleName();
    /**
     * Socket timeout in milliseconds, used when a caller passes none or a value of zero or less.
     */
    private final int HTTP_DEFAULT_TIMEOUT = 10000;

    private RequestQueue volleyRequestQueue;
    /**
     * Created on first use; later getInstance calls ignore their context, so the queue keeps the
     * context from the first call.
     */
    private static VolleyHelper instance = null;

    /**
     * Only the values are read, by cancelAllRequest; a null value stands for the default tag.
     */
    private HashMap<Class<?>, String>       mVolleyTagMap;  //类与请求tag的对应，用于取消所有连接

    private VolleyHelper(Context context) {
        volleyRequestQueue = Volley.newRequestQueue(context);
        mVolleyTagMap = new HashMap<Class<?>, String>();
        // Registers a null tag, which resolves to "VolleyHelper" at cancel time, so
        // cancelAllRequest covers requests queued with TAG.
        setVolleyTag(VolleyHelper.class, null);
    }

    public static VolleyHelper getInstance(Context appContext) {
        // Locking on the class stops two threads from both seeing null and building two queues.
        synchronized (VolleyHelper.class) {
            if (null == instance) {
                instance = new VolleyHelper(appContext);
            }
        }
        return instance;
    }

    public void setVolleyTag(Class<?> z, String tag) {
        // The first tag set for a class wins, and later calls for the same class are ignored.
        if (!mVolleyTagMap.containsKey(z)) {
            mVolleyTagMap.put(z, tag);
        }
    }

    public void vGet(String url, Response.Listener<JSONObject> listenner, Response.ErrorListener error) {
        // The cast selects the constructor overload that takes a JSONObject body; null sends no
        // body.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, (JSONObject) null, listenner, error);
        addToRequestQueue(request, HTTP_DEFAULT_TIMEOUT, TAG);
    }

    public void vGet(String url, String tag, int timeout, Response.Listener<JSONObject> listenner, Response.ErrorListener error) {
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, (JSONObject) null, listenner, error);
        addToRequestQueue(request, timeout, tag);
    }

    public void vPostJsonString(String url, String jsonRequest, Response.Listener<String> listenner, Response.ErrorListener error,String tag) {

        // Unlike vPost, the tag comes from the caller; a null tag becomes TAG in
        // addToRequestQueue.
        JsonStringRequest request = new JsonStringRequest(Request.Method.POST, url, jsonRequest, listenner, error);
        addToRequestQueue(request, HTTP_DEFAULT_TIMEOUT, tag);
    }

    public void vPost(String url, Response.Listener<JSONObject> listenner, JSONObject jsonRequest, Response.ErrorListener error) {

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, jsonRequest, listenner, error);
        LogHelper.d(TAG, "url:===" + url);
        addToRequestQueue(request, HTTP_DEFAULT_TIMEOUT, TAG);
    }

    public void vPost(String url, String tag, int timeout, Response.Listener<JSONObject> listenner, JSONObject jsonRequest,
            Response.ErrorListener error) {

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, jsonRequest, listenner, error);
        LogHelper.d(TAG, "url:===" + url);
        addToRequestQueue(request, timeout, tag);
    }

    public void vGetS(String url, Response.Listener<String> listenner, Response.ErrorListener error) {
        StringRequest request = new StringRequest(url, listenner, error);
        addToRequestQueue(request, HTTP_DEFAULT_TIMEOUT, TAG);
    }

    public void vGetS(String url, String tag, int timeout, Response.Listener<String> listenner, Response.ErrorListener error) {
        StringRequest request = new StringRequest(url, listenner, error);
        addToRequestQueue(request, timeout, tag);
    }

    public void vPostBytes(String url, Response.Listener<JSONObject> listenner, byte[] bytes, Response.ErrorListener error) {
        BytesRequest req = new BytesRequest(url, bytes, listenner, error);
        LogHelper.d(TAG, "url:===" + url + "-----bytes:-----" + bytes.toString());
        addToRequestQueue(req, HTTP_DEFAULT_TIMEOUT, TAG);
    }

    public void vPostBytes(String url, String tag, Response.Listener<JSONObject> listenner, byte[] bytes, Response.ErrorListener error) {
        BytesRequest req = new BytesRequest(url, bytes, listenner, error);
        LogHelper.d(TAG, "url:===" + url + "-----bytes:-----" + bytes.toString());
        addToRequestQueue(req, HTTP_DEFAULT_TIMEOUT, tag);
    }

    public void vPostMap(String url, String tag, Response.Listener<JSONObject> listenner, HashMap<String, String> map,
            Response.ErrorListener error) {
        // The tag comes from the caller; HttpUtils passes the URL itself here.
        MapRequest req = new MapRequest(url, listenner, error, map);
        LogHelper.d(TAG, "url:===" + url + "-----map:-----" + map.toString());
        addToRequestQueue(req, HTTP_DEFAULT_TIMEOUT, tag);
    }

    public void vPostStringMap(String url, String tag, Response.Listener<String> listenner, HashMap<String, String> map,
            Response.ErrorListener error) {
        MapRequest2String req = new MapRequest2String(url, listenner, error, map);
        LogHelper.d(TAG, "url:===" + url + "-----map:-----" + map.toString());
        addToRequestQueue(req, HTTP_DEFAULT_TIMEOUT, tag);
    }

    /**
     * Adds the specified request to the global queue.
     * 
     * @param timeout <=0时，使用默认的超时，也就是10000
     * @param tag 为空时使用默认的 "VolleyHelper"
     */
    private <T> void addToRequestQueue(Request<T> req, int timeout, String tag) {

        if (null != req) {

            tag = (tag == null ? TAG : tag);
            req.setTag(tag);
            timeout = ((timeout <= 0) ? HTTP_DEFAULT_TIMEOUT : timeout);
            // The timeout applies per attempt and maxNumRetries is 1, so a request is tried at
            // most twice, the retry waiting longer by the default backoff multiplier: a timeout of
            // 0 becomes 10000 ms, and the retry gets 10000 + 10000 × 1 = 20000 ms.
            req.setRetryPolicy(new DefaultRetryPolicy(timeout, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            //插入请求
            volleyRequestQueue.add(req);
        }
    }

    /**
     * 取消某一个tag的所有连接
     * 
     * @param tag 为空时使用默认的 "VolleyHelper"
     */
    public void cancelPendingRequests(Object tag) {

        if (null != volleyRequestQueue) {
            // The null fallback mirrors addToRequestQueue, so requests queued with a null tag are
            // cancelled by passing null.
            tag = (tag == null ? TAG : tag);
            volleyRequestQueue.cancelAll(tag);
        }
    }

    /**
     * 取消所有的网络连接
     */
    public void cancelAllRequest() {

        if (null != mVolleyTagMap) {

            // Only tags recorded through setVolleyTag are cancelled; a request queued under any
            // other tag, such as a URL passed from HttpUtils, stays pending.
            Iterator iter = mVolleyTagMap.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                entry.getKey();
                // Keys are ignored; each value, null included, goes to cancelPendingRequests,
                // where null means TAG.
                Object val = entry.getValue();
                cancelPendingRequests(val);
            }
        }
    }

}
