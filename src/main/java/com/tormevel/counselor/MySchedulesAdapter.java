/*
 * Binds a list of schedule records to cards in a RecyclerView and lets the owner edit an upcoming
 * session or broadcast a push message about it. onBindViewHolder picks the row's look from the
 * record's video URL: the PRIVATE_SESSION_UPCOMING_KEY marker, an empty URL for an editable
 * upcoming session, or any other value for a past recording. A scheduleId of "-1" then hides the
 * action links and makes the thumbnail do nothing. The edit and broadcast dialogs write their
 * results into adapter fields, and the UpdateSchedule and SendNotification tasks read those fields
 * when they build their Volley requests, so the fields must be set before a task is executed. Both
 * tasks only enqueue a request; the results come back through Volley callbacks that show a toast
 * and, for an update, redraw the list and close the edit dialog.
 */
package com.tormevel.counselor;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MySchedulesAdapter extends RecyclerView.Adapter<MySchedulesAdapter.MyViewHolder> {

    /**
     * Used to start ScheduleLiveCustomImage and as the key holder for Utility's stored
     * notification image, while mContext inflates dialogs, feeds Glide, Volley and toasts, and is
     * cast to RegisterationProfileActivity in the broadcast dialog.
     */
    private Activity parentActivity;
    private Context mContext;
    /**
     * Held by reference: binding and getItemCount read it directly, and the edit dialog changes
     * its items in place, so the caller's list sees those changes too.
     */
    private List<MySchedulesModel> mySchedulesModelsList;
    /**
     * "Select" means no category has been chosen; it is reset each time an edit dialog opens, and
     * saving is refused while it still holds this value.
     */
    private String categorySelected = "Select";
    /**
     * Filled by the edit dialog's save click and read by UpdateSchedule.getParams; there is one
     * set of these for the whole adapter, so only the most recent save's values are kept.
     */
    String scheduledDay = "", dateOfSchedule = "", finalTime = "", schedule_topic = "", schedule_id = "";
    /**
     * Holds the most recently opened edit dialog, so the cancel button and UpdateSchedule's
     * success callback can both dismiss it.
     */
    AlertDialog alertDialog;

    /**
     * Filled by the broadcast button just before SendNotification runs, which reads
     * notificationTopic and notificationDesc when it builds its payload.
     */
    String notificationTopic = "", notificationDesc = "", notificationImgUrl = "", currentImageUrl = "";

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView textViewSendCustomNotification, textViewEditSchedule, title, count, videoViews;
        public ImageView thumbnail, overflow;
        private RelativeLayout parentLayout;

        public MyViewHolder(View view) {
            super(view);
            textViewSendCustomNotification = view.findViewById(R.id.textViewSendCustomNotification);
            textViewEditSchedule = view.findViewById(R.id.textViewEditSchedule);
            title = view.findViewById(R.id.title);
            count = view.findViewById(R.id.count);
            thumbnail = view.findViewById(R.id.thumbnail);
            overflow = view.findViewById(R.id.overflow);
            parentLayout = view.findViewById(R.id.parentLayout);
            videoViews = view.findViewById(R.id.videoViews);
        }
    }


    public MySchedulesAdapter(Activity activity, Context mContext, List<MySchedulesModel> mySchedulesModelsList) {
        this.parentActivity = activity;
        this.mContext = mContext;
        this.mySchedulesModelsList = mySchedulesModelsList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false gives the card the parent's layout params but
        // leaves attaching it to RecyclerView.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.album_card, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {

        // The position indexes straight into the shared list, so the list must not change size
        // without the adapter being told.
        final MySchedulesModel schedule = mySchedulesModelsList.get(position);
        // A recycled holder goes back to the row's plain state before the branches below.
        holder.textViewEditSchedule.setVisibility(View.GONE);
        holder.textViewSendCustomNotification.setVisibility(View.GONE);
        holder.parentLayout.setBackgroundColor(Color.WHITE);
        // Default title colour; the upcoming branch below switches it to white on a gray
        // background.
        holder.title.setTextColor(Color.parseColor("#212121"));
        holder.videoViews.setText(schedule.getVideoViews());
        // The thumbnail is loaded again on every bind, because a recycled holder still shows the
        // image of the row it last showed.
        Glide.with(mContext).load(schedule.getImgUrl()).into(holder.thumbnail);
        // contentEquals is called on the video URL, so every model must have a non-null one. This
        // marker row titles itself with topic, category and date-time and keeps both action links
        // hidden from the reset above.
        if (schedule.getVideoUrl().contentEquals("PRIVATE_SESSION_UPCOMING_KEY")) {
            holder.title.setText(schedule.getScheduleTopic() + " for " + schedule.getScheduleCategory() + " on " + schedule.getScheduleDateTime());
            // Listeners are set again on every bind because a recycled holder still carries the
            // listener of its previous row.
            holder.thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(view.getContext(), LivePrepareActivity.class);
                    intent.putExtra("scheduleId", schedule.getScheduleId());
                    intent.putExtra("scheduleTopic", schedule.getScheduleTopic());
                    intent.putExtra("scheduleCategory", schedule.getScheduleCategory());
                    intent.putExtra("scheduleDateTime", schedule.getScheduleDateTime());
                    intent.putExtra("channelName", schedule.getChannelName());
                    view.getContext().startActivity(intent);
                }
            });
        } else {
            // An empty video URL marks an upcoming session that has no recording yet; only these
            // rows show the edit and broadcast links.
            if (schedule.getVideoUrl().contentEquals("")) {
                holder.textViewEditSchedule.setVisibility(View.VISIBLE);
                holder.textViewSendCustomNotification.setVisibility(View.VISIBLE);
                holder.textViewEditSchedule.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        Log.i("textViewEditSchedule", "clicked");
                        // A new dialog is built per click and stored in the field so that
                        // UpdateSchedule's callback can close it after a successful save.
                        alertDialog = new AlertDialog.Builder(mContext).create();
                        categorySelected = "Select";
                        // Preloading the stored date means a save without using the date picker
                        // sends the date the model already had.
                        dateOfSchedule = schedule.getDate();

                        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        final View dialog = inflater.inflate(R.layout.dialog_edit_schedule, null);
                        EditText editTextTopic = dialog.findViewById(R.id.editTextTopic);
                        editTextTopic.setText(schedule.getScheduleTopic());
                        TextView textViewDate = dialog.findViewById(R.id.textViewDate);
                        // Drops the last 8 characters, for example "21st March at 14:30" (19
                        // characters) becomes "21st March " (11 characters). The date-time must
                        // have at least 8 characters or substring throws.
                        textViewDate.setText(schedule.getScheduleDateTime().substring(0, schedule.getScheduleDateTime().length() - 8));
                        TextView textViewTime = dialog.findViewById(R.id.textViewTime);
                        // Keeps the last 5 characters, which is "14:30" for the value above.
                        textViewTime.setText(schedule.getScheduleDateTime().substring(schedule.getScheduleDateTime().length() - 5));

                        Spinner spinner = dialog.findViewById(R.id.catSpinner);
                        List<String> list = new ArrayList<String>();
                        // The first entry is the no-choice marker that categorySelected is
                        // compared against.
                        list.add("Select");
                        list.add("NINE");
                        list.add("TEN");
                        list.add("ELEVEN");
                        list.add("TWELVE");
                        list.add("GRADUATE");
                        list.add("POSTGRA");
                        list.add("WORKING");
                        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(mContext, R.layout.spinner_item, list);
                        spinner.setAdapter(dataAdapter);
                        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                // On selecting a spinner item
                                String item = adapterView.getItemAtPosition(i).toString();

                                // Picking "Select" only shows a toast and leaves categorySelected
                                // as it was. Since it was reset when the dialog opened, save stays
                                // blocked until a real category is picked.
                                if (item.equals("Select")) {
                                    sendToast("Please a category!");
                                } else {
                                    categorySelected = item;
                                }
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> adapterView) {

                            }
                        });

                        dialog.findViewById(R.id.textViewDate).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The picker opens on today, not on the schedule's stored date.
                                Calendar mcurrentDate = Calendar.getInstance();
                                int mYear = mcurrentDate.get(Calendar.YEAR);
                                int mMonth = mcurrentDate.get(Calendar.MONTH);//Current month
                                int mDay = mcurrentDate.get(Calendar.DAY_OF_MONTH);//Current Day
                                DatePickerDialog mDatePicker = new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
                                    @Override
                                    public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
                                        String suffix;
                                        // The suffix follows from the last digit, with 11 to 13
                                        // kept as "th": 21 gives "21st", 12 gives "12th", 23 gives
                                        // "23rd".
                                        if (((dayOfMonth % 10) == 1) & (dayOfMonth != 11)) {
                                            suffix = "st";
                                        } else if (((dayOfMonth % 10) == 2) & (dayOfMonth != 12)) {
                                            suffix = "nd";
                                        } else if (((dayOfMonth % 10) == 3) & (dayOfMonth != 13)) {
                                            suffix = "rd";
                                        } else {
                                            suffix = "th";
                                        }
                                        String month = "";
                                        // Calendar months run from 0, so 1 is added before the
                                        // name lookup and before the value is stored for the
                                        // server.
                                        monthOfYear = monthOfYear + 1;
                                        switch (monthOfYear) {
                                            case 1:
                                                month = "January";
                                                break;
                                            case 2:
                                                month = "February";
                                                break;
                                            case 3:
                                                month = "March";
                                                break;
                                            case 4:
                                                month = "April";
                                                break;
                                            case 5:
                                                month = "May";
                                                break;
                                            case 6:
                                                month = "June";
                                                break;
                                            case 7:
                                                month = "July";
                                                break;
                                            case 8:
                                                month = "August";
                                                break;
                                            case 9:
                                                month = "September";
                                                break;
                                            case 10:
                                                month = "October";
                                                break;
                                            case 11:
                                                month = "November";
                                                break;
                                            case 12:
                                                month = "December";
                                                break;
                                            default:
                                                month = "";
                                        }
                                        // Two formats come out of one pick. The server gets
                                        // day-month-year without padding, while the dialog shows
                                        // the spoken form: day 21 with month index 2 stores
                                        // "21-3-<year>" and shows "21st March".
                                        dateOfSchedule = dayOfMonth + "-" + (monthOfYear) + "-" + year;
                                        ((TextView) dialog.findViewById(R.id.textViewDate)).setText(dayOfMonth + suffix + " " + month);
                                    }
                                }, mYear, mMonth, mDay);
                                // Dates before now cannot be chosen.
                                mDatePicker.getDatePicker().setMinDate(System.currentTimeMillis());
                                // 7,776,000,000 ms is 90 × 86,400,000 ms, so the last date that
                                // can be picked is 90 days from now.
                                mDatePicker.getDatePicker().setMaxDate(System.currentTimeMillis() + 7776000000L);
                                mDatePicker.show();
                            }
                        });

                        dialog.findViewById(R.id.textViewTime).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The picker starts at the current time rather than the time
                                // stored for the schedule.
                                Calendar mcurrentTime = Calendar.getInstance();
                                int minute = mcurrentTime.get(Calendar.MINUTE);
                                int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
                                TimePickerDialog mTimePicker;
                                mTimePicker = new TimePickerDialog(mContext, new TimePickerDialog.OnTimeSetListener() {
                                    @Override
                                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                                        // Only the minutes are padded: 9 and 5 give "9:05", while
                                        // 14 and 30 give "14:30"; the hour is never padded.
                                        if (selectedMinute < 10) {
                                            ((TextView) dialog.findViewById(R.id.textViewTime)).setText(selectedHour + ":" + "0" + selectedMinute);
                                        } else {

                                            ((TextView) dialog.findViewById(R.id.textViewTime)).setText(selectedHour + ":" + selectedMinute);
                                        }
                                    }
                                }, hour, minute, true);//Yes 24 hour time
                                mTimePicker.show();
                            }
                        });

                        // Cancel closes the dialog without starting a request.
                        dialog.findViewById(R.id.cancel).setOnClickListener(view12 -> alertDialog.dismiss());
                        dialog.findViewById(R.id.save).setOnClickListener(view1 -> {
                            // Blocks saving until a real category is chosen; the dialog stays
                            // open.
                            if (categorySelected.contentEquals("Select")) {
                                sendToast("Select Category!");
                            } else {
                                Log.i("Topicc", ((EditText) dialog.findViewById(R.id.editTextTopic)).getText().toString());
                                Log.i("Date", ((TextView) dialog.findViewById(R.id.textViewDate)).getText().toString());
                                Log.i("cat", categorySelected);
                                Log.i("ServerTime", dateOfSchedule);

                                // Copied into fields so that UpdateSchedule.getParams can read
                                // them when Volley builds the request body.
                                schedule_topic = ((EditText) dialog.findViewById(R.id.editTextTopic)).getText().toString();
                                schedule_id = schedule.getScheduleId();
                                finalTime = ((TextView) dialog.findViewById(R.id.textViewTime)).getText().toString();
                                scheduledDay = ((TextView) dialog.findViewById(R.id.textViewDate)).getText().toString();

                                // The row's model is updated before the request is sent; the
                                // success callback's notifyDataSetChanged then redraws the rows
                                // from these values.
                                schedule.setScheduleTopic(((EditText) dialog.findViewById(R.id.editTextTopic)).getText().toString());
                                // The date-time is rebuilt as "<date> at <time>", the shape the
                                // substring calls in both dialogs split again, so "21st March"
                                // plus "14:30" becomes "21st March at 14:30".
                                schedule.setScheduleDateTime(((TextView) dialog.findViewById(R.id.textViewDate)).getText().toString() + " at " + ((TextView) dialog.findViewById(R.id.textViewTime)).getText().toString());
                                schedule.setScheduleCategory(categorySelected);
                                schedule.setDate(dateOfSchedule);
                                new UpdateSchedule().execute();
                            }
                        });

                        // The inflated layout has to be set as the dialog's view before show for
                        // the fields and buttons wired above to appear.
                        alertDialog.setView(dialog);
                        alertDialog.show();
                    }
                });

                holder.textViewSendCustomNotification.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        Log.i("SendCustomNotification", "clicked");
                        // The broadcast dialog is a local instance, apart from the alertDialog
                        // field, so its buttons close only this dialog.
                        final AlertDialog broadcastMessageDialog = new AlertDialog.Builder(mContext).create();
                        LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        final View sendBroadcastDialog = layoutInflater.inflate(R.layout.dialog_custom_notification, null);
                        final TextView topicText = sendBroadcastDialog.findViewById(R.id.textViewTopic);
                        final ImageView notificationImage = sendBroadcastDialog.findViewById(R.id.notificationImage);
                        final EditText newImageUrlEdit = sendBroadcastDialog.findViewById(R.id.editTextNewImage);

                        final EditText editTextDesc = sendBroadcastDialog.findViewById(R.id.editTextMessage);
                        final TextView yourDate = sendBroadcastDialog.findViewById(R.id.yourDate);
                        final TextView yourTime = sendBroadcastDialog.findViewById(R.id.yourTime);
                        final TextView yourName = sendBroadcastDialog.findViewById(R.id.yourName);
                        final TextView suggestion = sendBroadcastDialog.findViewById(R.id.suggestion);
                        final TextView changeCoverImage = sendBroadcastDialog.findViewById(R.id.changeCoverImage);
                        currentImageUrl = newImageUrlEdit.getText().toString();
                        yourDate.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Adds the date part of the schedule's date-time to whatever is
                                // already typed, using the same length-8 cut as the edit dialog.
                                editTextDesc.setText(editTextDesc.getText().append(schedule.getScheduleDateTime().substring(0, schedule.getScheduleDateTime().length() - 8)));
                            }
                        });

                        yourTime.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Adds the last five characters of the date-time, the time part,
                                // to the message.
                                editTextDesc.setText(editTextDesc.getText().append(schedule.getScheduleDateTime().substring(schedule.getScheduleDateTime().length() - 5)));
                            }
                        });

                        yourName.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Adds " <first name> <last name>" to the message. The cast needs
                                // mContext to be a RegisterationProfileActivity or it throws
                                // ClassCastException.
                                editTextDesc.setText(editTextDesc.getText().append(" " + Utility.getUserFirstName((RegisterationProfileActivity) mContext) + " " + Utility.getUserLasstName((RegisterationProfileActivity) mContext)));
                            }
                        });

                        suggestion.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The suggestion replaces the whole message with "<first> <last>
                                // wil be LIVE on <date-time>" instead of adding to it.
                                editTextDesc.setText("");
                                editTextDesc.setText(editTextDesc.getText().append(Utility.getUserFirstName((RegisterationProfileActivity) mContext) + " " + Utility.getUserLasstName((RegisterationProfileActivity) mContext) + " wil be LIVE on " + schedule.getScheduleDateTime()));
                            }
                        });

                        changeCoverImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Opens the image screen on top while this dialog stays open; the
                                // refresh button then reloads the preview afterwards.
                                parentActivity.startActivity(new Intent(parentActivity, ScheduleLiveCustomImage.class));
                            }
                        });

                        topicText.setText(schedule.getScheduleTopic());
                        sendBroadcastDialog.findViewById(R.id.refreshCoverImage).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Both disk and memory caching are turned off, so each refresh
                                // fetches whatever Utility stores now instead of showing a cached
                                // copy.
                                RequestOptions requestOptions = new RequestOptions();
                                requestOptions = requestOptions.diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true);
                                Glide.with(mContext).applyDefaultRequestOptions(requestOptions).load(Utility.getLiveScheduleNotificationImage(parentActivity)).into(notificationImage);
                            }
                        });

                        // The stored notification image is reset to this row's image each time the
                        // dialog opens, so the preview and the image sent by SendNotification
                        // start from the row's own image.
                        Utility.setLiveScheduleNotificationImage(parentActivity, schedule.getImgUrl());
                        RequestOptions requestOptions = new RequestOptions();
                        requestOptions = requestOptions.diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true);
                        Glide.with(mContext).applyDefaultRequestOptions(requestOptions).load(Utility.getLiveScheduleNotificationImage(parentActivity)).into(notificationImage);
                        sendBroadcastDialog.findViewById(R.id.cancel).setOnClickListener(v -> broadcastMessageDialog.dismiss());
                        // The dialog is dismissed before sending, and the fields are copied before
                        // execute, because SendNotification reads them from the adapter.
                        sendBroadcastDialog.findViewById(R.id.broadcast).setOnClickListener(view1 -> {
                            broadcastMessageDialog.dismiss();
                            notificationTopic = topicText.getText().toString();
                            notificationDesc = editTextDesc.getText().toString();
                            notificationImgUrl = newImageUrlEdit.getText().toString();
                            new SendNotification().execute();
                        });
                        broadcastMessageDialog.setView(sendBroadcastDialog);
                        broadcastMessageDialog.show();
                    }
                });

                // Gray background with white text marks the row as upcoming and editable.
                holder.parentLayout.setBackgroundColor(Color.GRAY);
                holder.title.setTextColor(Color.WHITE);
                holder.title.setText("Your upcoming schedule on " + schedule.getScheduleTopic() + " is on " + schedule.getScheduleDateTime());
            } else {
                holder.title.setText("Your past session on " + schedule.getScheduleTopic());
                holder.textViewEditSchedule.setVisibility(View.GONE);
                holder.textViewSendCustomNotification.setVisibility(View.GONE);
            }

            // Runs after both branches, so a "-1" id always hides the links and replaces the
            // title. The gray background from the empty-URL branch stays.
            if (schedule.getScheduleId().contentEquals("-1")) {
                holder.textViewEditSchedule.setVisibility(View.GONE);
                holder.textViewSendCustomNotification.setVisibility(View.GONE);
                holder.title.setText(schedule.getScheduleTopic() + " is on " + schedule.getScheduleDateTime());
            }

            // Clicks on a "-1" row do nothing. Otherwise an empty URL opens LivePrepareActivity
            // with the schedule details, and any other URL plays the recording in VideoPlayer.
            holder.thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!schedule.getScheduleId().contentEquals("-1")) {
                        if (schedule.getVideoUrl().contentEquals("")) {
                            Intent intent = new Intent(view.getContext(), LivePrepareActivity.class);
                            intent.putExtra("scheduleId", schedule.getScheduleId());
                            intent.putExtra("scheduleTopic", schedule.getScheduleTopic());
                            intent.putExtra("scheduleCategory", schedule.getScheduleCategory());
                            intent.putExtra("scheduleDateTime", schedule.getScheduleDateTime());
                            intent.putExtra("channelName", schedule.getChannelName());
                            view.getContext().startActivity(intent);
                        } else {
                            Log.e("urls", "==> " + schedule.getVideoUrl());
                            Intent intent = new Intent(view.getContext(), VideoPlayer.class);
                            intent.putExtra("videoUrl", schedule.getVideoUrl());
                            view.getContext().startActivity(intent);
                        }
                    }
                }
            });
        }
    }


    @Override
    public int getItemCount() {
        // The row count comes straight from the shared list, so items added or removed there must
        // be followed by a notify call.
        return mySchedulesModelsList.size();
    }

    /**
     * Builds a Firebase Cloud Messaging payload addressed to a topic and enqueues it with Volley;
     * doInBackground only queues the request, and the response is handled in Volley's callbacks.
     */
    public class SendNotification extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(final Void... params) {
            try {
                JSONObject data = new JSONObject();
                // The image comes from Utility's stored value, the same one the dialog previewed,
                // not from the typed image field.
                data.put("image", Utility.getLiveScheduleNotificationImage(parentActivity));
                // The payload has only a data block and no notification block, so the receiving
                // app's handler decides how the title, message and image are shown.
                data.put("message", notificationDesc + " ");
                data.put("title", notificationTopic);
                data.put("AnotherActivity", "HomeActivity");
                JSONObject json = new JSONObject();
                json.put("data", data);
                // Addresses every device subscribed to the "notification" topic, not a single
                // device.
                json.put("to", "/topics/notification");
                Log.e("json query", json.toString());

                JsonObjectRequest postRequest = new JsonObjectRequest(
                        Request.Method.POST,
                        "https://fcm.googleapis.com/fcm/send",
                        json,
                        response -> {
                            sendToast("Notification sent!");
                        },
                        error -> sendToast("Failed to send notification!")
                ) {
                    @Override
                    public Map<String, String> getHeaders() {
                        HashMap<String, String> headers = new HashMap<String, String>();
                        headers.put("Content-Type", "application/json");
                        // The send endpoint reads the server key from this header in the form
                        // key=<value>.
                        headers.put("Authorization", "key=YOUR_FCM_SERVER_KEY");
                        return headers;
                    }
                };
                VolleySingleton.getInstance(mContext).addToRequestQueue(postRequest);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }
    }


    /**
     * Posts the edited schedule as form fields and enqueues the request; doInBackground returns as
     * soon as it is queued.
     */
    private class UpdateSchedule extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://app.example/api/counsellor/Update_schedule_session",
                    response -> {
                        sendToast("Saved your schedule!");
                        Log.i("response", response);
                        // Redraws every row from the models the save click already changed.
                        notifyDataSetChanged();
                        // Only a successful save closes the edit dialog; on failure it stays open
                        // so the user can save again.
                        alertDialog.dismiss();
                    },
                    error -> {
                        sendToast("Failed!");
                        Log.i("error", String.valueOf(error.getMessage()));
                    }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("topic", schedule_topic);
                    params.put("category", categorySelected);
                    params.put("date", dateOfSchedule);
                    params.put("formatteddate", scheduledDay);
                    params.put("time", finalTime);
                    params.put("schedule_id", schedule_id);
                    Log.e("#line_status_request", params.toString());
                    return params;
                }
            };
            VolleySingleton.getInstance(mContext).addToRequestQueue(stringRequest);
            return null;
        }

        @Override
        protected void onCancelled() {
            // Only the base behaviour runs; a request already queued with Volley goes on
            // regardless.
            super.onCancelled();
        }
    }


    public void sendToast(String toastString) {
        // Uses mContext, and every caller here runs on the main thread: either a click listener or
        // a Volley callback.
        Toast.makeText(mContext, toastString, Toast.LENGTH_SHORT).show();
    }

}
