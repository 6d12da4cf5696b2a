/*
 * Volley request that sends a prepared string as a UTF-8 JSON body and hands the raw response text
 * to a listener. Errors go to the ErrorListener given to Request.
 */
package com.talsarel.personreadbean.common.helper;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;

/**
 * 以字符串(签名后的json文本)为请求体的请求, 返回响应文本
 */
public class JsonStringRequest extends Request<String> {

    private static final String PROTOCOL_CHARSET = "utf-8";

    private static final String PROTOCOL_CONTENT_TYPE = "application/json; charset=" + PROTOCOL_CHARSET;

    private final Response.Listener<String> mListener;

    private final String mRequestBody;

    public JsonStringRequest(int method, String url, String requestBody, Response.Listener<String> listener,
            Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.mListener = listener;
        this.mRequestBody = requestBody;
    }

    @Override
    public String getBodyContentType() {
        return PROTOCOL_CONTENT_TYPE;
    }

    @Override
    public byte[] getBody() {
        try {
            // A null body yields null, so no body is written. Every Java platform must support
            // UTF-8, so the catch only satisfies the checked exception.
            return mRequestBody == null ? null : mRequestBody.getBytes(PROTOCOL_CHARSET);
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        try {
            // Decodes with the charset named in the Content-Type header, falling back to utf-8,
            // and derives the cache entry from the response headers.
            String responseString = new String(response.data, HttpHeaderParser.parseCharset(response.headers, PROTOCOL_CHARSET));
            return Response.success(responseString, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(String response) {
        // Volley calls this on its delivery thread, the main thread by default; mListener must not
        // be null.
        mListener.onResponse(response);
    }
}
