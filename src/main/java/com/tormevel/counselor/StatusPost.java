/*
 * Wraps a form POST for callers. A wait dialog is shown before the request is queued on the shared
 * queue, and it is dismissed on both the reply path and the error path. Only a reply whose status
 * is true reaches the listener.
 */
package com.tormevel.counselor;

import android.app.Activity;
import android.app.ProgressDialog;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts a form behind a wait dialog; a reply with status true goes to the listener, else its msg or the error is toasted.
 */
public class StatusPost {

    public static void send(Activity activity, String url, Map<String, String> params, Response.Listener<JSONObject> listener) {
        ProgressDialog mProgressDialog = new ProgressDialogCustom(activity).showIt();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                response -> {
                    mProgressDialog.dismiss();
                    try {
                        JSONObject object = new JSONObject(response);
                        // A missing status counts as false, and a missing msg falls back to the
                        // generic text. The listener gets the whole parsed object, not just its
                        // data.
                        if (object.optBoolean("status", false)) {
                            listener.onResponse(object);
                        } else {
                            Toast.makeText(activity, object.optString("msg", "Something went wrong."), Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                },
                error -> {
                    mProgressDialog.dismiss();
                    Toast.makeText(activity, VoleyErrorHelper.getMessage(error, activity), Toast.LENGTH_LONG).show();
                }) {
            @Override
            protected Map<String, String> getParams() {
                // Returns the caller's map itself, which Volley reads when it builds the body, so
                // the caller must not change it after send.
                return params;
            }
        };
        VolleySingleton.getInstance(activity).addToRequestQueue(stringRequest);
    }
}
