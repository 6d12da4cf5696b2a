/*
 * Turns an HTTP response body into T. The body is read as a string, URL-decoded and parsed as a
 * JSON array. Only the first element is used. A ret_code of "0000" means success, and that whole
 * object is mapped by Gson to the Class or Type given at construction. Any other code throws
 * IllegalStateException carrying the code and msg. An empty body or an empty array returns null.
 */
package com.ixvilia.okhttputils_demo.callback;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.lzy.okhttputils.OkHttpUtils;

import java.lang.reflect.Type;
import java.net.URLDecoder;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class JsonCallback<T> extends EncryptCallback<T> {
    /**
     * Each constructor sets one of these. If both were set, clazz would win because it is checked
     * first.
     */
    private Class<T> clazz;
    private Type type;

    public JsonCallback(Class<T> clazz) {
        this.clazz = clazz;
    }

    public JsonCallback(Type type) {
        this.type = type;
    }


    @Override
    public T parseNetworkResponse(Response response) throws Exception {
        String context = response.body().string();     //和OkHttpClient一样的用法，这里务必要用string()，如果调用charStream().toString()则会出错

        if (!TextUtils.isEmpty(context)) {
            // The body is URL-decoded before JSON parsing, so "+" becomes a space and %XX
            // sequences become characters. A malformed % sequence throws IllegalArgumentException.
            context = URLDecoder.decode(context, "UTF-8");
            Log.i("MyUploadListener", "报文:" + context);
            // The body must be a JSON array. A bare object throws JSONException here.
            JSONArray myArrays = new JSONArray(context);

            if (myArrays != null) {
                if (myArrays.length() > 0) {
                    int count = myArrays.length();
                    if (myArrays != null) {
                        if (count > 0) {
                            JSONObject jsonObject = myArrays.getJSONObject(0);
                            String msg = jsonObject.optString("msg", "");
                            // A missing ret_code defaults to "-1", which fails the "0000" check
                            // below.
                            String code = jsonObject.optString("ret_code", "-1");
                            String data = jsonObject.optString("data", "");
                            if (!"0000".equals(code)) {
                                throw new IllegalStateException("错误代码：" + code + "，错误信息：" + msg);
                            } else {
                                if (clazz != null) {
                                    Gson gson = new Gson();
                                    // The entire first object is mapped, not just its data field,
                                    // so T's fields must match the top-level keys.
                                    return gson.fromJson(jsonObject.toString(), clazz);
                                }
                                if (type != null) {
                                    Gson gson = new Gson();
                                    return gson.fromJson(jsonObject.toString(), type);
                                }
                            }
                        }
                    }
                }
            }


            OkHttpUtils.getInstance().getDelivery().post(new Runnable() {

                @Override

                public void run() {
                }

            });


        }
        // Reached for an empty body or an empty array, and also when neither clazz nor type is
        // non-null.
        return null;
    }
}
