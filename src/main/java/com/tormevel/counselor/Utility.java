/*
 * Static helpers shared across screens. Most methods store one profile value each in
 * SharedPreferences, each in its own file named after its key; the user id and the schedule image
 * share the "user" file, and structured objects are saved as Gson JSON. Other helpers parse server
 * timestamps, count months between dates, wire a read-more toggle, encode bitmaps and send Volley
 * POSTs. handleOnlineStatus and keepTrackOfTimeWithServer drive one shared Timer that reposts its
 * work to the main thread, so starting either one cancels the other, and stopTimer ends whichever
 * is running.
 */
package com.tormevel.counselor;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.tormevel.counselor.Book_One_To_One.activity.OneToOneSessionActivity;
import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class Utility {

    /**
     * Base address that every relative script name in this class and in UploadIdActivity is
     * appended to.
     */
    public static final String URL = "https://api.counsel-host.example/api/counsellor/";
    public static final String PRIVATE_SERVER = "https://api.counsel-host.example/api/counsellor/";
    public static final String albinoServerIp = "https://dev-tunnel.example";
    /**
     * Process-wide value with no persistence; it is empty again after the process restarts.
     */
    public static String location = "";
    /**
     * Bound to the main looper so timer tasks, which run on the Timer's own background thread, can
     * hand request creation back to the UI thread.
     */
    private static Handler handler = new Handler(Looper.getMainLooper());
    /**
     * One Timer shared by the two polling methods. A cancelled Timer cannot accept new tasks,
     * which is why each method replaces it after cancelling.
     */
    private static Timer timer = new Timer();

    public static void setLocation(String loc) {
        location = loc;
    }

    public static String getLocation() {
        return location;
    }

    /**
     * Stores the id in the "user" file that getUserId reads. It then initializes Firebase and
     * subscribes this device to the topic made of "cgc" followed by the id, so messages sent to
     * that topic reach it.
     */
    public static void setUserId(Activity activity, String loginId) {
        SharedPreferences sharedPreferences = activity.getSharedPreferences("user", Context.MODE_PRIVATE);
        sharedPreferences.edit().putString("id", loginId).apply();

        FirebaseApp.initializeApp(activity);
        FirebaseMessaging.getInstance().subscribeToTopic("cgc"+loginId);
    }

    /**
     * Like the setters that follow, this writes its value to a preferences file named after the
     * key, and apply commits it asynchronously.
     */
    public static void setUserFirstName(Activity activity, String firstName) {
        SharedPreferences sharedPreferences = activity.getSharedPreferences("firstName", Context.MODE_PRIVATE);
        sharedPreferences.edit().putString("firstName", firstName).apply();
    }

    public static void setUserLasstName(Activity activity, String lastName) {
        SharedPreferences sharedPreferences = activity.getSharedPreferences("lastName", Context.MODE_PRIVATE);
        sharedPreferences.edit().putString("lastName", lastName).apply();
    }

    public static void setUserPic(Activity activity, String pic) {
        SharedPreferences sharedPreferences = activity.getSharedPreferences("profilePic", Context.MODE_PRIVATE);
        sharedPreferences.edit().putString("profilePic", pic).apply();
    }

    public static void setUserCity(Activity activity, String city) {
        SharedPreferences sharedPreferences = activity.getSharedPreferences("city", Context.MODE_PRIVATE);
        sharedPreferences.edit().putString("city", city).apply();
    }

    public static void setUserDOB(Activity activity, String dob) {
        SharedPreferences sharedPreferences = activity.getSharedPreferences("dob", Context.MODE_PRIVATE);
        sharedPreferences.edit().putString("dob", dob).apply();
    }

    public static void setUserEmail(Activity activity, String email) {
        SharedPreferences sharedPreferences = activity.getSharedPreferences("email", Context.MODE_PRIVATE);
        sharedPreferences.edit().putString("email", email).apply();
    }

    public static void setUserGender(Activity activity, String gender) {
        SharedPreferences sharedPreferences = activity.getSharedPreferences("gender", Context.MODE_PRIVATE);
        sharedPreferences.edit().putString("gender", gender).apply();
    }

    public static void setUserMobile(Activity activity, String mobile) {
        SharedPreferences sharedPreferences = activity.getSharedPreferences("mobile", Context.MODE_PRIVATE);
        sharedPreferences.edit().putString("mobile", mobile).apply();
    }

    public static void setUserEducation(Activity activity, String educationLevel) {
        SharedPreferences sharedPreferences = activity.getSharedPreferences("educationLevel", Context.MODE_PRIVATE);
        sharedPreferences.edit().putString("educationLevel", educationLevel).apply();
    }

    /**
     * The flag is saved as the text "true" or "false". getUserActivated returns that text, or an
     * empty string if it was never set.
     */
    public static void setUserActivated(Activity activity, boolean activatedFlag) {
        SharedPreferences sharedPreferences = activity.getSharedPreferences("activated", Context.MODE_PRIVATE);
        sharedPreferences.edit().putString("activated", String.valueOf(activatedFlag)).apply();
    }

    public static void setUserUAC(Activity activity, String uac) {
        SharedPreferences sharedPreferences = activity.getSharedPreferences("UAC", Context.MODE_PRIVATE);
        Log.d("UTILITY",uac);
        sharedPreferences.edit().putString("UAC", uac).apply();
    }

    public static void setUserAboutDetails(Activity activity, String aboutDetails) {
        SharedPreferences sharedPreferences = activity.getSharedPreferences("aboutDetails", Context.MODE_PRIVATE);
        sharedPreferences.edit().putString("aboutDetails", aboutDetails).apply();
    }

    public static void setLiveScheduleNotificationImage(Activity activity, String image) {
        // Shares the "user" file with the stored user id, under a separate key.
        SharedPreferences sharedPreferences = activity.getSharedPreferences("user", Context.MODE_PRIVATE);
        sharedPreferences.edit().putString("scheduleNotificationImage", image).apply();
    }

    public static void setStudentEducation(Activity activity, String studentEducation) {
        SharedPreferences sharedPreferences = activity.getSharedPreferences("StudentEducationLevel", Context.MODE_PRIVATE);
        sharedPreferences.edit().putString("StudentEducationLevel", studentEducation).apply();
    }

    /**
     * Headline and bio live in two separate files, so each can be read or overwritten on its own.
     */
    public static void setHeadline(Activity activity, String headline) {
        SharedPreferences sharedPreferences = activity.getSharedPreferences("userBioHeadline", Context.MODE_PRIVATE);
        sharedPreferences.edit().putString("headline", headline).apply();
    }

    public static void setBio(Activity activity, String bio) {
        SharedPreferences sharedPreferences = activity.getSharedPreferences("userBioBio", Context.MODE_PRIVATE);
        sharedPreferences.edit().putString("bio", bio).apply();
    }

    /**
     * The object is stored as a Gson JSON string and read back by getBioDetails. The expertise,
     * experience and work-experience setters follow the same pattern.
     */
    public static void setBioDetails(Activity activity, BioDetails bioDetails) {
        SharedPreferences sharedPreferences = activity.getSharedPreferences("userBioDetails", Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String json = gson.toJson(bioDetails);
        sharedPreferences.edit().putString("bioDetails", json).apply();
    }

    public static void setCounsellingExpertiseDetails(Activity activity, CounsellingExpertiseDetails counsellingExpertiseDetails) {
        SharedPreferences sharedPreferences = activity.getSharedPreferences("userCounsellingExpertiseDetails", Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String json = gson.toJson(counsellingExpertiseDetails);
        sharedPreferences.edit().putString("counsellingExpertiseDetails", json).apply();
    }

    public static void setExperienceDetails(Activity activity, ExperienceDetails experienceDetails) {
        SharedPreferences sharedPreferences = activity.getSharedPreferences("userExperienceDetails", Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String json = gson.toJson(experienceDetails);
        sharedPreferences.edit().putString("experienceDetails", json).apply();
    }

    public static void setWorkExperience(Activity activity, ArrayList<ExperienceDetails> experienceDetailsList) {
        SharedPreferences sharedPreferences = activity.getSharedPreferences("userWorkExperience", Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String json = gson.toJson(experienceDetailsList);
        sharedPreferences.edit().putString("workExperience", json).apply();
    }

    /**
     * Returns null when nothing is stored, because the default is null and Gson returns null for
     * null input. The TypeToken keeps the element type, so entries come back as ExperienceDetails
     * rather than generic maps.
     */
    public static ArrayList<ExperienceDetails> getWorkExperience(Activity activity) {
        SharedPreferences sharedPreferences = activity.getSharedPreferences("userWorkExperience", Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String json = sharedPreferences.getString("workExperience", null);
        Type type = new TypeToken<ArrayList<ExperienceDetails>>() {}.getType();
        return gson.fromJson(json, type);
    }

    /**
     * When nothing is stored, the empty default makes Gson return null, so callers get null rather
     * than an empty object. The two getters below behave the same way.
     */
    public static ExperienceDetails getExperienceDetails(Activity activity) {
        SharedPreferences sharedPreferences = activity.getSharedPreferences("userExperienceDetails", Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String json = sharedPreferences.getString("experienceDetails", "");
        return gson.fromJson(json, ExperienceDetails.class);
    }

    public static CounsellingExpertiseDetails getCounsellingExpertiseDetails(Activity activity) {
        SharedPreferences sharedPreferences = activity.getSharedPreferences("userCounsellingExpertiseDetails", Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String json = sharedPreferences.getString("counsellingExpertiseDetails", "");
        return gson.fromJson(json, CounsellingExpertiseDetails.class);
    }

    public static BioDetails getBioDetails(Activity activity) {
        SharedPreferences sharedPreferences = activity.getSharedPreferences("userBioDetails", Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String json = sharedPreferences.getString("bioDetails", "");
        return gson.fromJson(json, BioDetails.class);
    }

    public static String getHeadline(Activity activity) {
        SharedPreferences sharedPreferences = activity.getSharedPreferences("userBioHeadline", Context.MODE_PRIVATE);
        return sharedPreferences.getString("headline", "");
    }

    public static String getBio(Activity activity) {
        SharedPreferences sharedPreferences = activity.getSharedPreferences("userBioBio", Context.MODE_PRIVATE);
        return sharedPreferences.getString("bio", "");
    }

    public static String getLiveScheduleNotificationImage(Activity activity) {
        SharedPreferences sharedPreferences = activity.getSharedPreferences("user", Context.MODE_PRIVATE);
        return sharedPreferences.getString("scheduleNotificationImage", "");
    }

    public static String getUserId(Activity activity) {
        SharedPreferences sharedPreferences = activity.getSharedPreferences("user", Context.MODE_PRIVATE);
        return sharedPreferences.getString("id", "");
    }

    /**
     * First and last name default to null rather than an empty string, unlike the other string
     * getters here.
     */
    public static String getUserFirstName(Activity activity) {
        SharedPreferences sharedPreferences = activity.getSharedPreferences("firstName", Context.MODE_PRIVATE);
        return sharedPreferences.getString("firstName", null);
    }

    public static String getUserLasstName(Activity activity) {
        SharedPreferences sharedPreferences = activity.getSharedPreferences("lastName", Context.MODE_PRIVATE);
        return sharedPreferences.getString("lastName", null);
    }

    public static String getUserPic(Activity activity) {
        SharedPreferences sharedPreferences = activity.getSharedPreferences("profilePic", Context.MODE_PRIVATE);
        return sharedPreferences.getString("profilePic", "");
    }

    public static String getUserCity(Activity activity) {
        SharedPreferences sharedPreferences = activity.getSharedPreferences("city", Context.MODE_PRIVATE);
        return sharedPreferences.getString("city", "");
    }

    public static String getUserDOB(Activity activity) {
        SharedPreferences sharedPreferences = activity.getSharedPreferences("dob", Context.MODE_PRIVATE);
        return sharedPreferences.getString("dob", "");
    }

    public static String getUserEmail(Activity activity) {
        SharedPreferences sharedPreferences = activity.getSharedPreferences("email", Context.MODE_PRIVATE);
        return sharedPreferences.getString("email", "");
    }

    public static String getUserGender(Activity activity) {
        SharedPreferences sharedPreferences = activity.getSharedPreferences("gender", Context.MODE_PRIVATE);
        return sharedPreferences.getString("gender", "");
    }

    public static String getUserMobile(Activity activity) {
        SharedPreferences sharedPreferences = activity.getSharedPreferences("mobile", Context.MODE_PRIVATE);
        return sharedPreferences.getString("mobile", "");
    }

    public static String getUserAboutDetails(Activity activity) {
        SharedPreferences sharedPreferences = activity.getSharedPreferences("aboutDetails", Context.MODE_PRIVATE);
        return sharedPreferences.getString("aboutDetails", "");
    }

    public static String getUserEducation(Activity activity) {
        SharedPreferences sharedPreferences = activity.getSharedPreferences("educationLevel", Context.MODE_PRIVATE);
        return sharedPreferences.getString("educationLevel", "");
    }

    public static String getUserActivated(Activity activity) {
        SharedPreferences sharedPreferences = activity.getSharedPreferences("activated", Context.MODE_PRIVATE);
        return sharedPreferences.getString("activated", "");
    }

    /**
     * When unset this returns the four-letter text "null", not a null reference, so callers must
     * compare against that string.
     */
    public static String getUserUAC(Activity activity) {
        SharedPreferences sharedPreferences = activity.getSharedPreferences("UAC", Context.MODE_PRIVATE);
        return sharedPreferences.getString("UAC", "null");
    }

    public static String getStudentEducation(Activity activity) {
        SharedPreferences sharedPreferences = activity.getSharedPreferences("StudentEducationLevel", Context.MODE_PRIVATE);
        return sharedPreferences.getString("StudentEducationLevel", "");
    }

    /**
     * Parses the pattern in GMT, where kk counts hours 1 to 24. If the input cannot be parsed it
     * returns the current time instead of null, so a caller cannot tell a bad string from "now".
     */
    public static Date getDateFromString(String dateInString){
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss", Locale.getDefault());
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));

        Date date;
        try {
            date = simpleDateFormat.parse(dateInString);
        } catch (ParseException e) {
            e.printStackTrace();
            date = Calendar.getInstance().getTime();
        }
        return date;
    }

    /**
     * Posts to the text view so the line count is read after layout. getLineCount is only
     * meaningful once the text has been laid out.
     */
    public static void handleReadMore(final TextView tv, final TextView rm) {
        Log.e("read", "outre");
        tv.post(new Runnable() {
            @Override
            public void run() {
                final int actualLines = tv.getLineCount();
                Log.e("read", "inner "+actualLines + tv.getText());
                rm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The label text doubles as the state. "read more" means collapsed, so a
                        // click expands to the measured line count; any other label collapses the
                        // text to one ellipsized line.
                        if (rm.getText().equals("read more")) {
                            tv.setMaxLines(actualLines);
                            rm.setText("show less");
                        } else {
                            tv.setMaxLines(1);
                            tv.setEllipsize(TextUtils.TruncateAt.END);
                            rm.setText("read more");
                        }
                    }
                });
                // Text that fits on one line hides the toggle but keeps its space. Otherwise the
                // initial click runs the branch for the label's current text, so a label starting
                // as "read more" leaves the text expanded.
                if (actualLines <= 1) {
                    rm.setVisibility(View.INVISIBLE);
                } else {
                    rm.performClick();
                }
            }
        });
    }

    /**
     * Counts whole months and includes the start month once the end day of month reaches the start
     * day. Same day, month and year gives 1, because dateDiff is 0 and the else branch adds one.
     */
    public static int monthsBetweenDates(Date startDate, Date endDate) {

        Calendar start = Calendar.getInstance();
        start.setTime(startDate);

        Calendar end = Calendar.getInstance();
        end.setTime(endDate);

        int monthsBetween = 0;
        int dateDiff = end.get(Calendar.DAY_OF_MONTH) - start.get(Calendar.DAY_OF_MONTH);

        if (dateDiff < 0) {
            // Borrows the length of the end date's month. Example: start day 31 in month 0 and end
            // day 1 in month 2 of a year gives 31, so dateDiff = 1 + 31 - 31 = 1.
            int borrrow = end.getActualMaximum(Calendar.DAY_OF_MONTH);
            dateDiff = (end.get(Calendar.DAY_OF_MONTH) + borrrow) - start.get(Calendar.DAY_OF_MONTH);
            monthsBetween--;

            // In that example the decrement and increment cancel, and the month step adds 2, for a
            // result of 2. With start day 31 in month 0 and end day 1 of a 28-day February, (1 +
            // 28) - 31 = -2, so the count stays -1 and the month step brings it to 0.
            if (dateDiff > 0) {
                monthsBetween++;
            }
        } else {
            monthsBetween++;
        }
        // Month and year differences are added after the day adjustment. Across a year boundary
        // the 12 per year offsets a negative month difference: month 11 to month 0 of the next
        // year adds -11 + 12 = 1.
        monthsBetween += end.get(Calendar.MONTH) - start.get(Calendar.MONTH);
        monthsBetween += (end.get(Calendar.YEAR) - start.get(Calendar.YEAR)) * 12;

        Log.e("months", String.valueOf(monthsBetween));

        return monthsBetween;
    }

    /**
     * Posts the id to the delete script chosen by exp_id, then passes the server's
     * status flag to the callback.
     */
    public static void deleteExperience(Activity activity, String id, String exp_id, DeleteExperience deleteExperience) {

        // the id must be numeric
        Integer.parseInt(id);

        // Reached only if the parse above succeeded; otherwise NumberFormatException reaches the
        // caller before any dialog or request. A type code other than "inter", "volu" or "wrk"
        // leaves the script name empty, so the post goes to URL itself.
        String request = "";
        switch (exp_id) {
            case "inter":
                request = "delete_co_internship_experience.php";
                break;
            case "volu":
                request = "delete_co_volunteer_experience.php";
                break;
            case "wrk":
                request = "delete_co_work_experience.php";
                break;
        }

        // Shown before the request is queued and dismissed in both callbacks.
        ProgressDialog mProgressDialog = new ProgressDialogCustom(activity).showIt();

        // Copied into an effectively final local so the response lambda can use the script name as
        // its log tag.
        String finalRequest = request;
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                URL + request,
                response -> {
                    Log.e("" + finalRequest, response);
                    try {
                        // The dialog is dismissed before parsing, so it closes even if the reply
                        // is not JSON. In that case the callback is told the delete failed.
                        mProgressDialog.dismiss();
                        JSONObject responseObject = new JSONObject(response);
                        // The callback gets true only when the reply has status true; a missing
                        // field counts as false.
                        deleteExperience.update(responseObject.optBoolean("status", false));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        deleteExperience.update(false);
                    }
                },
                error -> {
                    // On network or HTTP errors the callback is never called; the user only sees a
                    // toast built from the error by VoleyErrorHelper.
                    mProgressDialog.dismiss();
                    String message = VoleyErrorHelper.getMessage(error, activity);
                    Toast.makeText(activity,
                            message,
                            Toast.LENGTH_LONG).show();
                    Log.e("educationLevel_error", "error");
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> paramsV = new HashMap<>();
                paramsV.put("id", id);
                return paramsV;
            }
        };

        VolleySingleton.getInstance(activity).addToRequestQueue(stringRequest);
    }

    /**
     * Uses JPEG at quality 100, unlike the PNG used by UploadIdActivity. A null bitmap gives an
     * empty string instead of an exception.
     */
    public static String getStringImage(Bitmap bmp){
        String encodedImage = "";
        if (bmp != null) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            byte[] imageBytes = baos.toByteArray();
            encodedImage = Base64.encodeToString(imageBytes, Base64.DEFAULT);
        }
        return encodedImage;
    }

    /**
     * Cancels whichever periodic task is running, including a server-time poll. If activity is
     * non-null it then posts the status immediately and every 6000 ms, so passing a null activity
     * just stops polling.
     */
    public static void handleOnlineStatus(Activity activity, String status) {
        timer.cancel();

        if (activity != null) {
            timer = new Timer();

            TimerTask timerTask = new TimerTask() {
                @Override
                public void run() {
                    // send the request on the main thread
                    handler.post(() -> {
                        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                                URL + "online_status.php",
                                response -> {
                                    Log.e("online_status_response", response);
                                },
                                error -> {

                                    Log.e("online_status_error", "error");
                                }) {
                            @Override
                            protected Map<String, String> getParams() {
                                Map<String, String> paramsV = new HashMap<>();
                                // Read each time the request body is built, so a newly stored user
                                // id is picked up on the next tick.
                                paramsV.put("user_id", Utility.getUserId(activity));
                                paramsV.put("status", status);

                                Log.e("online_status_request", paramsV.toString());

                                return paramsV;
                            }
                        };

                        VolleySingleton.getInstance(activity).addToRequestQueue(stringRequest);
                    });
                }
            };

            // The first run happens with no delay. Later runs are fixed-delay, so each 6-second
            // gap is measured from the start of the previous run.
            timer.schedule(timerTask, 0, 6000);
        }
    }

    /**
     * Polls the server clock every time milliseconds, starting at once, and forwards the returned
     * date and time to the activity. Because it shares the timer, starting it stops any
     * online-status polling, and a time of zero or less makes Timer.schedule throw
     * IllegalArgumentException.
     */
    public static void keepTrackOfTimeWithServer(Activity activity, int time) {
        timer.cancel();

        if (activity != null) {
            timer = new Timer();

            TimerTask timerTask = new TimerTask() {
                @Override
                public void run() {
                    // send the request on the main thread
                    handler.post(() -> {
                        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                                "https://api.counsel-host.example/api/main/fetchTime.php",
                                response -> {
                                    try {
                                        // The parse, both getString calls and the cast are inside
                                        // the try. A reply without date or time, or an activity
                                        // that is not a OneToOneSessionActivity, ends only in a
                                        // printed stack trace.
                                        JSONObject jsonObject = new JSONObject("" + response);
                                        String date = jsonObject.getString("date");
                                        String utcTime = jsonObject.getString("time");

                                        ((OneToOneSessionActivity) activity).updateTimer(date, utcTime);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                },
                                error -> {

                                    Log.e("server_time", "error");
                                }) {
                            @Override
                            protected Map<String, String> getParams() throws AuthFailureError {
                                // Posts an empty form body; the request carries no parameters.
                                Map<String, String> paramsV = new HashMap<>();
                                return paramsV;
                            }
                        };

                        VolleySingleton.getInstance(activity).addToRequestQueue(stringRequest);
                    });
                }
            };

            timer.schedule(timerTask, 0, time);
        }
    }

    /**
     * Cancels the shared timer, stopping whichever of the two polls is active. The next polling
     * call creates a fresh Timer, so polling can be restarted afterwards.
     */
    public static void stopTimer() {
        timer.cancel();
    }
}
