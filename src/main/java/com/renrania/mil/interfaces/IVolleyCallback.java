/*
 * Callback for a request result: success as a JSONObject or a String, or failure as an error
 * string.
 */
package com.renrania.mil.interfaces;

import org.json.JSONObject;

public interface IVolleyCallback {
    void onSuccess(JSONObject result);

    void onSuccess(String result);

    void onError(String error);
}
