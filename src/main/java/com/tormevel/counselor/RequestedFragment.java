/*
 * Shows the logged-in counsellor's one-to-one bookings and holds static booking helpers that other
 * screens call without the fragment. onCreateView builds the adapter around the RecyclerView. Each
 * onResume refetches the list through getBookings, which posts the stored user id with StatusPost
 * and hands the bookings array to a listener. notifyStudentAboutCounsellorAction posts an
 * acceptance message to FCM topic messaging, and UpdateSessionHeld posts a booking id and an
 * action to the server. Both queue on the shared VolleySingleton queue, log the reply and toast
 * any error.
 */
package com.tormevel.counselor;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.tormevel.counselor.Book_One_To_One.adapter.OneToOneBookingsAdapter;
import com.tormevel.counselor.Book_One_To_One.model.OneToOneBookingsModel;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Home tab listing the counsellor's one-to-one bookings, with the booking helpers other screens use.
 */
public class RequestedFragment extends Fragment {
    /**
     * Created in onCreateView, which the fragment lifecycle runs before onResume, so onResume can
     * use it without a null check.
     */
    private OneToOneBookingsAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_requested, container, false);
        adapter = new OneToOneBookingsAdapter(view.findViewById(R.id.rv_bookings));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetching on every resume keeps the list current after other screens change bookings.
        // On a false status StatusPost toasts and this listener never runs, so the old rows stay.
        getBookings(getActivity(), bookings -> {
            // Clearing first stops rows from doubling on each resume, and the adapter is notified
            // once, after every row is added.
            adapter.clearList();
            for (int i = 0; i < bookings.length(); i++) {
                adapter.addBooking(new OneToOneBookingsModel(bookings.optJSONObject(i)));
            }
            adapter.notifyDataIsChanged();
        });
    }

    /**
     * The listener runs only for a reply whose status is true. A missing bookings field becomes an
     * empty array, so callers loop zero times instead of getting null.
     */
    public static void getBookings(Activity activity, Response.Listener<JSONArray> listener) {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", Utility.getUserId(activity));
        StatusPost.send(activity, Utility.URL + "get_bookings.php", params, object -> {
            JSONArray bookings = object.optJSONArray("bookings");
            listener.onResponse(bookings != null ? bookings : new JSONArray());
        });
    }

    /**
     * The context must be an Activity, or this cast throws ClassCastException before anything is
     * sent.
     */
    public static void notifyStudentAboutCounsellorAction(Context context) {
        Activity activity = (Activity) context;
        try {
            JSONObject data = new JSONObject();
            data.put("image", Utility.getUserPic(activity));
            // With a stored first name A and last name B, the message reads "A B accepted your
            // session request".
            data.put("message", Utility.getUserFirstName(activity) + " " + Utility.getUserLasstName(activity) + " accepted your session request");
            data.put("title", "Session request");
            JSONObject json = new JSONObject();
            json.put("data", data);
            // A topic address sends the data payload to every device subscribed to the
            // notification topic, not to one chosen student.
            json.put("to", "/topics/notification");

            JsonObjectRequest postRequest = new JsonObjectRequest(Request.Method.POST, "https://fcm.googleapis.com/fcm/send", json,
                    response -> Log.e("notify_student", response.toString()),
                    error -> Toast.makeText(context, VoleyErrorHelper.getMessage(error, context), Toast.LENGTH_LONG).show()) {
                @Override
                public Map<String, String> getHeaders() {
                    HashMap<String, String> headers = new HashMap<>();
                    headers.put("Content-Type", "application/json");
                    headers.put("Authorization", "key=YOUR_FCM_SERVER_KEY");
                    return headers;
                }
            };
            VolleySingleton.getInstance(context).addToRequestQueue(postRequest);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * doInBackground only queues the request. The POST runs on Volley's threads and its callbacks
     * arrive on the main thread, so the task ends before the server answers.
     */
    public static class UpdateSessionHeld extends AsyncTask<Void, Void, Void> {
        private final Context context;
        private final String action;
        private final String bookingId;

        public UpdateSessionHeld(Context context, String action, String bookingId) {
            this.context = context;
            this.action = action;
            this.bookingId = bookingId;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            StringRequest stringRequest = new StringRequest(Request.Method.POST, Utility.URL + "update_session_held.php",
                    response -> Log.e("update_session_held", response),
                    error -> Toast.makeText(context, VoleyErrorHelper.getMessage(error, context), Toast.LENGTH_LONG).show()) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("booking_id", bookingId);
                    params.put("action", action);
                    return params;
                }
            };
            VolleySingleton.getInstance(context).addToRequestQueue(stringRequest);
            return null;
        }
    }
}
