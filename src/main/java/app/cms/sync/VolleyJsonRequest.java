/*
 * Sends one GET request through the shared Volley queue as soon as it is constructed and reports
 * the body or an error to an IVolleyJsonResponce callback, with requestTag passed back as a
 * string. requestType picks the path: 0 builds a CachingRequest whose listener decodes a raw
 * NetworkResponse itself, and 1 builds a StringRequest that adds caller headers and pulls
 * error_description out of failed responses. Any other type sends nothing and never calls back.
 */
package app.cms.sync;

import android.app.Activity;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;

import com.renrania.mil.interfaces.IVolleyJsonResponce;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VolleyJsonRequest {

    public Activity activity;
    public IVolleyJsonResponce callback;
    public int requestTag, requestType;
    public String url;
    /**
     * Holds the body of the latest type 1 error response parsed as JSON, or an empty object when
     * it was not JSON; each such error overwrites it.
     */
    public JSONObject json = null;
    /**
     * Extra headers for type 1 only; null when the five-argument constructor is used.
     */
    public Map<String, String> headers;

    public final void sendRequest() {
        switch (requestType) {
            case 0:
                // Method 0 is Volley's GET; the listener casts its result to NetworkResponse, so
                // it relies on CachingRequest delivering the raw response.
                CachingRequest cachingRequest = new CachingRequest(0, url,
                        new Response.Listener() {
                            @Override
                            public void onResponse(Object result) {
                                NetworkResponse response = (NetworkResponse) result;
                                String cacheEntry;
                                try {
                                    // The body is decoded with the charset named in the response
                                    // headers; an unsupported charset returns without calling
                                    // either callback method.
                                    cacheEntry = new String(response.data,
                                            HttpHeaderParser.parseCharset(response.headers));
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                    return;
                                }
                                try {
                                    if (response.toString() != "null") {
                                        // Exceptions thrown by the callback are caught and printed
                                        // here, so they do not propagate into Volley's delivery
                                        // code.
                                        callback.onSuccessJson(cacheEntry, String.valueOf(requestTag));
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                try {
                                    // Type 0 reports every failure with code 0 and the error's
                                    // toString text, without reading any status code.
                                    callback.onFailureJson(0, error.toString());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }) {

                    @Override
                    public String getBodyContentType() {
                        return "application/x-www-form-urlencoded";
                    }

                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        // These fixed headers ignore the headers field, so caller headers are not
                        // sent for type 0.
                        HashMap<String, String> headerParams = new HashMap<String, String>();
                        headerParams.put("Content-Type", "application/x-www-form-urlencoded");
                        return headerParams;
                    }
                };

                // Zero initial timeout and no retries, so a single failed attempt goes straight to
                // the error listener.
                cachingRequest.setRetryPolicy(new DefaultRetryPolicy(0, 0, 1f));
                VolleyQueue.getInstance(activity).getRequestQueue().add(cachingRequest);
                break;
            case 1:
                try {
                    StringRequest gsonRequest = new StringRequest(0, url,
                            new Response.Listener() {

                                @Override
                                public void onResponse(Object result) {
                                    String response = (String) result;
                                    try {
                                        callback.onSuccessJson(response, String.valueOf(requestTag));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    Log.i("LOG_VOLLEY", response);
                                }
                            }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            try {
                                NetworkResponse networkResponse = error.networkResponse;
                                Log.e("response", "response " + networkResponse);
                                // With a response, e.g. status 401 and body
                                // {"error_description":"bad token"}, the callback gets 401 and bad
                                // token; a body that is not JSON or lacks the key gives an empty
                                // string.
                                if (networkResponse != null) {
                                    int code = networkResponse.statusCode;
                                    // new String(byte[]) decodes with the platform default
                                    // charset, not the charset of the response.
                                    String responseString = new String(networkResponse.data);
                                    Log.e("response", "response" + responseString);
                                    try {
                                        json = new JSONObject(responseString);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        json = new JSONObject();
                                    }
                                    String errorString = json.optString("error_description");
                                    callback.onFailureJson(code, errorString);
                                } else {
                                    String errorString = error.getMessage();
                                    callback.onFailureJson(0, errorString);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            Log.e("LOG_VOLLEY", error.toString());
                        }
                    }){
                        @Override
                        public Map<String, String> getHeaders() throws AuthFailureError {
                            HashMap<String, String> headerParams = new HashMap<String, String>();
                            headerParams.put("Content-Type", "application/x-www-form-urlencoded");
                            // Caller headers are added after the form content type, so a
                            // Content-Type among them replaces it.
                            if (headers != null) headerParams.putAll(headers);
                            return headerParams;
                        }
                    };
                    // Ten-minute timeout (600000 ms) with no retries.
                    gsonRequest.setRetryPolicy(new DefaultRetryPolicy(600000, 0, 1f));
                    VolleyQueue.getInstance(activity).getRequestQueue().add(gsonRequest);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    public VolleyJsonRequest(Activity activity, IVolleyJsonResponce callback,
                             int requestTag, String url, int requestType) {
        this.activity = activity;
        this.callback = callback;
        this.requestTag = requestTag;
        this.url = url;
        this.requestType = requestType;
        // The request is sent from the constructor, so every field it uses must be assigned before
        // this call, and creating the object is what starts the network traffic.
        sendRequest();
    }

    public VolleyJsonRequest(Activity activity, IVolleyJsonResponce callback,
                             int requestTag, String url, int requestType, Map<String, String> params) {
        this.activity = activity;
        this.callback = callback;
        this.requestTag = requestTag;
        this.url = url;
        this.requestType = requestType;
        // params is sent as request headers, not as a request body.
        this.headers = params;
        sendRequest();
    }
}
