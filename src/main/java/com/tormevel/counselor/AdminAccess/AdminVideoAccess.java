/*
 * Loads the list of live counsellor videos from the server and shows it in a scrolling list.
 * onCreate attaches an empty AllVideoAdapter to the RecyclerView and then starts getLiveSession, a
 * Volley POST whose callback parses each JSON entry into a live_counsellor_session in counsellors.
 * prepareAlbums then turns those entries into AlbumAllVideos rows in albumList and notifies the
 * adapter. The progress bar is hidden on success, on a false status, on a parse error and on a
 * network error.
 */
package com.tormevel.counselor.AdminAccess;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.tormevel.counselor.R;
import com.tormevel.counselor.Utility;
import com.tormevel.counselor.VoleyErrorHelper;
import com.tormevel.counselor.VolleySingleton;
import com.tormevel.counselor.live_counsellor_session;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdminVideoAccess extends AppCompatActivity {

    private RecyclerView recyclerView;
    private AllVideoAdapter adapter;
    private List<AlbumAllVideos> albumList;
    /**
     * Holds the parsed sessions; each AlbumAllVideos row is also handed this whole list, not just
     * its own entry.
     */
    private ArrayList<live_counsellor_session> counsellors = new ArrayList<>();
    /**
     * Set to counsellors.size() just before prepareAlbums runs, and used as that loop's upper
     * bound.
     */
    private int size;
    ProgressBar pb_loading;
    Activity activity = this;
    LinearLayoutManager mLayoutManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_video_access);

        recyclerView = findViewById(R.id.rcv_videos);
        pb_loading = findViewById(R.id.pb_loading);
        // prepareAlbums adds to this same list object rather than replacing it, then notifies the
        // adapter it was passed to here.
        albumList = new ArrayList<>();
        adapter = new AllVideoAdapter(this, albumList);

         mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(adapter);

        // Runs after the adapter is attached, so the response callback has a list to fill.
        getLiveSession();
    }

    /**
     * Builds one row per index from 0 to size - 1, passing the session id twice and the user's
     * education from Utility. albumList is never cleared here, so every call appends more rows.
     */
    private void prepareAlbums() {

        for (int i = 0; i < size; i++) {
            Log.e("url in exo", "-->" + counsellors.get(i).getVideourl());
            AlbumAllVideos a = new AlbumAllVideos(counsellors.get(i).getFullName(),
                    counsellors.get(i).getTitle(),
                    counsellors.get(i).getImgurl(),
                    counsellors.get(i).getVideourl(),
                    counsellors,
                    counsellors.get(i).getId(),
                    Utility.getUserEducation(activity),
                    counsellors.get(i).getId());
            albumList.add(a);
        }
        adapter.notifyDataSetChanged();
    }

    private void getLiveSession() {

        // The reply must be a JSON object with a boolean "status" and a "counsellors" array whose
        // entries carry id, Name, img_url, title and video_url.
        StringRequest sr = new StringRequest(Request.Method.POST, "https://app.counselportal.example/api/counsellor/All_Live_video",
                response -> {
                    Log.e("all_coun_res", response);
                    try {
                        JSONObject mainObject = new JSONObject(response);
                        // A missing or non-boolean "status" counts as false and leads to the error
                        // toast.
                        if (mainObject.optBoolean("status", false)) {

                            JSONArray jsonArray = mainObject.optJSONArray("counsellors");
                            Log.e("lengthname--> ", "==> " + (jsonArray != null ? jsonArray.length() : 0));
                            pb_loading.setVisibility(View.GONE);
                            // A missing "counsellors" array yields zero iterations, so the success
                            // path still runs and adds no rows. Absent keys in an entry become
                            // empty strings through optString.
                            for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.optJSONObject(i);
                                String id = jsonObject.optString("id");
                                String name = jsonObject.optString("Name");
                                Log.e("name--> ", "==> " + name);
                                String img_url = jsonObject.optString("img_url");
                                String title = jsonObject.optString("title");
                                String video_url = jsonObject.optString("video_url");
                                counsellors.add(new live_counsellor_session(id, name, img_url, video_url, title, ""));
                            }
                            // counsellors is a field that is never cleared, so the count includes
                            // any entries added by an earlier response.
                            size = counsellors.size();
                            prepareAlbums();  // prepare albums in list
                            Log.e("size ", "==> " + size);
                        } else {
                            pb_loading.setVisibility(View.GONE);
                            Toast.makeText(activity, "Something went wrong.", Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        pb_loading.setVisibility(View.GONE);
                        Toast.makeText(activity, "Something went wrong.", Toast.LENGTH_LONG).show();
                    }
                },
                error -> {
                    // Covers network and HTTP failures, and VoleyErrorHelper turns the Volley
                    // error into the toast text.
                    pb_loading.setVisibility(View.GONE);
                    Toast.makeText(activity, VoleyErrorHelper.getMessage(error, activity), Toast.LENGTH_LONG).show();
                    Log.e("all_coun_rerror", "error");
                }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                return params;
            }
        };
        // Volley delivers the callbacks on the main thread, which lets them touch pb_loading and
        // the adapter directly.
        VolleySingleton.getInstance(activity).addToRequestQueue(sr);
    }

}
