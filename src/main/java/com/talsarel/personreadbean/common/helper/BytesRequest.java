package com.talsarel.personreadbean.common.helper;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class BytesRequest extends Request<JSONObject> {

    private Response.Listener<JSONObject> mListener;
    
    private byte[] mPostBody;

    /**
     * Make a POST request with the given bytes as body and return a parsed object from JSON.
     * 
     * @param urlPath URL of the request to make
     * @param bytes Body to post with the request
     * @param listener Listener to receive the JSON response
     * @param errorListener Error listener
     */
    public BytesRequest(String urlPath, byte[] bytes,
            Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        
        super(Method.POST, urlPath, errorListener);

        mListener = listener;
        
        mPostBody = bytes;
    }

    @Override
    public String getUrl() {
        String url = super.getUrl();
        StringBuilder sb = new StringBuilder(url);
        return sb.toString();
    }
    
    @Override
    public byte[] getPostBody() throws AuthFailureError {
        return mPostBody;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        return mPostBody;
    }



    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        Response<JSONObject> result;
        
        try {
            String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            
            
            
            result = Response.success(new JSONObject(jsonString),
                    HttpHeaderParser.parseCacheHeaders(response));
            
        } catch (UnsupportedEncodingException e) {
            result = Response.error(new ParseError(e));
            
        } catch (JSONException je) {
            result = Response.error(new ParseError(je));
        }
        
        return result;
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        mListener.onResponse(response);
    }


}
