/*
 * Maps a Volley failure to toast text, checking timeout and lost connection before server errors.
 * Any other failure type gets the generic text.
 */
package com.tormevel.counselor;

import android.content.Context;

import com.android.volley.NoConnectionError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

import org.json.JSONObject;

/**
 * Turns a Volley failure into a short text for a toast.
 */
public class VoleyErrorHelper {

    public static String getMessage(VolleyError error, Context context) {
        if (error instanceof TimeoutError) {
            return "The server took too long to answer. Please try again.";
        } else if (error instanceof NoConnectionError) {
            return "No internet connection.";
        } else if (error instanceof ServerError && error.networkResponse != null) {
            try {
                // A body such as {"msg":"UAC already issued"} yields that text. An empty msg, or a
                // body that is not JSON, falls through to the generic server message.
                String msg = new JSONObject(new String(error.networkResponse.data)).optString("msg");
                if (!msg.isEmpty()) {
                    return msg;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "Server error. Please try again later.";
        }
        return "Something went wrong.";
    }
}
