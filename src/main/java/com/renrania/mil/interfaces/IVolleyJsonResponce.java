/*
 * Callback that receives a tag and response string on success, which may throw JSONException, or
 * an integer code and response on failure.
 */
package com.renrania.mil.interfaces;

import org.json.JSONException;

public interface IVolleyJsonResponce {
        void onSuccessJson(String tag, String response) throws JSONException;
        void onFailureJson(int code, String response);

}
