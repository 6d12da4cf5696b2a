/*
 * Volley POST request that sends a string map as form parameters, as MapRequest does, but delivers
 * the reply body as a plain string without parsing it. The bytes are decoded with the charset from
 * the response headers, and Volley falls back to ISO-8859-1 when none is named. Only an
 * unsupported charset becomes a ParseError; any other body, an empty one included, reaches
 * deliverResponse and the listener.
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

public class MapRequest2String  extends Request<String> {

    private Response.Listener<String> mListener;

    private Map<String, String> mMap;
    
    public MapRequest2String(String url,Response.Listener<String> listener,
            Response.ErrorListener errorListener, Map<String, String> map) {
        super(Method.POST, url, errorListener);
        this.mListener = listener;
        this.mMap = map;
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        Response<String> result;
        
        try {
            String reponseString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            
            
            
            result = Response.success(reponseString,
                    HttpHeaderParser.parseCacheHeaders(response));
            
        } catch (UnsupportedEncodingException e) {
            result = Response.error(new ParseError(e));
        }
        
        return result;
    }


    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        return mMap;
    }


    @Override
    protected void deliverResponse(String response) {
        mListener.onResponse(response);
        
    }

}
