/*
 * Volley POST request that sends a string map as form parameters and delivers the reply parsed as
 * a JSON object. getParams returns the map given at construction, which Volley's default body
 * encoding turns into a form body, so a null or empty map sends no body. parseNetworkResponse
 * decodes the bytes with the charset named in the response headers; an encoding or JSON failure
 * becomes a ParseError, which Volley routes to the error listener instead of deliverResponse.
 */
package com.talsarel.personreadbean.common.helper;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MapRequest extends Request<JSONObject> {
    private Response.Listener<JSONObject> mListener;

    private Map<String, String> mMap;
    
    public MapRequest(String url,Response.Listener<JSONObject> listener,
            Response.ErrorListener errorListener, Map<String, String> map) {
        super(Method.POST, url, errorListener);
        this.mListener = listener;
        this.mMap = map;
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        // Runs on Volley's delivery thread, the main thread by default, and only after a
        // successful parse.
        mListener.onResponse(response);
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        return mMap;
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



}
