/*
 * Exercises the home screen's list of the counsellor's schedules: how each row is bound, where its
 * thumbnail leads, and its edit and notification dialogs. row() logs in and opens the home lazily
 * on first use, and later calls reuse it. Tests change the server's data by editing the
 * JsonObjects that StubServer.table returns, then re-enter the home so the list reloads. follow()
 * reads the intent the home last started and builds that activity from it, so each tap must come
 * before its follow().
 */
package com.tormevel.counselor;

import static com.tormevel.counselor.ScheduleLiveSessionTest.month;
import static com.tormevel.counselor.ScheduleLiveSessionTest.next;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tormevel.counselor.server.StubServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

/**
 * A very tall screen lets the RecyclerView lay out every row, since
 * findViewHolderForAdapterPosition returns null for positions that are not laid out.
 */
@Config(qualifiers = "h4000dp")
public class MySchedulesTest extends AppTest {

    /**
     * JUnit creates a fresh instance for each test method, so these two fields start null in every
     * test and each test logs in once.
     */
    private ActivityController<RegisterationProfileActivity> homeScreen;
    private RegisterationProfileActivity home;

    private MySchedulesAdapter.MyViewHolder row(int i) {
        if (home == null) {
            homeScreen = logInHome();
            home = homeScreen.get();
        }
        RecyclerView rv = home.findViewById(R.id.mySchedules);
        // The schedule list loads asynchronously, so row i is only returned once its holder has
        // been bound.
        waitFor(() -> rv.findViewHolderForAdapterPosition(i) != null);
        return (MySchedulesAdapter.MyViewHolder) rv.findViewHolderForAdapterPosition(i);
    }

    private String shown(int i) {
        return shownTexts(row(i).itemView).toString();
    }

    /**
     * Asserts the started activity's class before building it, so a wrong target fails here
     * instead of as a cast error later.
     */
    private <T extends Activity> T follow(Class<T> cls) {
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(cls, next).setup().get();
    }

    /**
     * The returned object is the row held by the stub server, so addProperty on it changes what
     * the next list load returns.
     */
    private JsonObject schedule(int i) {
        return StubServer.table("schedules").get(i).getAsJsonObject();
    }

    private AlertDialog sendNotificationDialog() {
        row(0).textViewSendCustomNotification.performClick();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** An upcoming schedule shows with Edit and Send notification; its thumbnail opens LivePrepareActivity. */
    @Test
    public void upcomingScheduleOpensLivePrepare() {
        // An upcoming schedule lists its summary, view count, "views" label and both action
        // buttons, five texts in all.
        assertEquals("[TextView: Your upcoming schedule on Choosing a stream after Class 10 is on 15th August at 18:30, "
                + "TextView: 0, TextView:  views, TextView: Edit schedule, TextView: Send notification]", shown(0));
        row(0).thumbnail.performClick();
        LivePrepareActivity live = follow(LivePrepareActivity.class);
        // The schedule id travels as a string extra; "1" is the first seeded schedule.
        assertEquals("1", live.getIntent().getStringExtra("scheduleId"));
        assertEquals("Choosing a stream after Class 10\nCategory: TEN\nOn 15th August at 18:30\nChannel: asha.verma@example.com_live",
                ((TextView) live.findViewById(R.id.liveDetails)).getText().toString());
    }

    /** A past session has no buttons and plays its video; a private upcoming one opens LivePrepareActivity (both bound into rows that showed upcoming ones). */
    @Test
    public void pastSessionPlaysItsVideoAndPrivateOneOpensLivePrepare() {
        // Binds rows 0 and 1 in their upcoming style first, so the later rebinding must reset what
        // that style set.
        shown(1);
        StubServer.table("schedules").add(JsonParser.parseString("{schedule_id:'9',userId:'1',topic:'One-to-one with Ravi',"
                + "category:'TWELVE',formatteddate:'3rd May',time:'16:00',co_img:'',video_url:'PRIVATE_SESSION_UPCOMING_KEY',"
                + "views:'0',channel_name:'ravi_private'}"));
        // The private-session key in video_url marks row 0 as a private upcoming session.
        schedule(0).addProperty("video_url", "PRIVATE_SESSION_UPCOMING_KEY");
        // A real video URL on row 1 turns it into a past session.
        schedule(1).addProperty("video_url", "https://videos.example/live/2.mp4");
        // Pausing and resuming the home makes it fetch the schedules again; the wait then holds
        // until row 1 has been rebound as past.
        homeScreen.pause().resume();
        waitFor(() -> shown(1).contains("past"));
        // The private row drops both buttons and shows "topic for category on date at time"
        // instead of the upcoming sentence.
        assertEquals("[TextView: Choosing a stream after Class 10 for TEN on 15th August at 18:30, TextView: 0, TextView:  views]", shown(0));
        assertEquals("[TextView: Your past session on Preparing for engineering entrance, TextView: 0, TextView:  views]", shown(1));
        // The holder reused from an upcoming row must get a white background and a dark title
        // colour again.
        assertEquals(Color.WHITE, ((ColorDrawable) row(1).itemView.getBackground()).getColor());
        assertEquals(Color.parseColor("#212121"), row(1).title.getCurrentTextColor());
        assertEquals("[TextView: Your past session on Science or commerce, TextView: 120, TextView:  views]", shown(2));
        row(2).thumbnail.performClick();
        VideoPlayer player = follow(VideoPlayer.class);
        assertEquals("https://videos.example/live/3.mp4", shadowOf((VideoView) player.findViewById(R.id.video_view)).getVideoURIString());
        // Row 3 is the schedule added above, listed after the three seeded ones.
        assertEquals("[TextView: One-to-one with Ravi for TWELVE on 3rd May at 16:00, TextView: 0, TextView:  views]", shown(3));
        row(3).thumbnail.performClick();
        Intent live = follow(LivePrepareActivity.class).getIntent();
        // All five extras are joined into one string so a single assertion checks what
        // LivePrepareActivity receives.
        assertEquals("9 One-to-one with Ravi TWELVE 3rd May at 16:00 ravi_private", live.getStringExtra("scheduleId") + " "
                + live.getStringExtra("scheduleTopic") + " " + live.getStringExtra("scheduleCategory") + " "
                + live.getStringExtra("scheduleDateTime") + " " + live.getStringExtra("channelName"));
    }

    /** The edit dialog is prefilled, refuses a save without a category (also on the next edit), and otherwise updates the schedule. */
    @Test
    public void editUpdatesTheScheduleOnlyWithACategory() {
        row(0).textViewEditSchedule.performClick();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        EditText topic = d.findViewById(R.id.editTextTopic);
        TextView date = d.findViewById(R.id.textViewDate), time = d.findViewById(R.id.textViewTime);
        // The dialog opens prefilled with topic, formatted date and time; the date text is trimmed
        // before comparing.
        assertEquals("Choosing a stream after Class 10|15th August|18:30",
                topic.getText() + "|" + date.getText().toString().trim() + "|" + time.getText());
        d.findViewById(R.id.save).performClick();
        // Save with no category picked is refused by a toast, even though the topic and date are
        // filled.
        assertEquals("Select Category!", ShadowToast.getTextOfLatestToast());
        topic.setText("Streams after Class 10");
        // Spinner position 3 is stored as category ELEVEN, as the stored-row check below shows.
        ScheduleLiveSessionTest.select(d.findViewById(R.id.catSpinner), 3);
        LocalDate day = next(22);
        ScheduleLiveSessionTest.pickDate(date, day);
        ScheduleLiveSessionTest.pickTime(time, 17, 45);
        // Until Save, edits live only in the dialog and the server row keeps its old topic.
        assertEquals("Choosing a stream after Class 10", schedule(0).get("topic").getAsString());
        d.findViewById(R.id.save).performClick();
        waitFor(() -> !d.isShowing());
        assertEquals("Saved your schedule!", ShadowToast.getTextOfLatestToast());
        JsonObject sc = schedule(0);
        // The stored date is day-month-year without zero padding; the day is always 22, so for
        // March it reads 22-3-year, next to the formatted "22nd" form.
        assertEquals("Streams after Class 10|ELEVEN|22-" + day.getMonthValue() + "-" + day.getYear() + "|22nd " + month(day) + "|17:45",
                String.join("|", sc.get("topic").getAsString(), sc.get("category").getAsString(), sc.get("date").getAsString(),
                        sc.get("formatteddate").getAsString(), sc.get("time").getAsString()));
        // The list reloads after a save, so the first row eventually shows the new topic, date and
        // time.
        waitFor(() -> shown(0).contains("Your upcoming schedule on Streams after Class 10 is on 22nd " + month(day) + " at 17:45"));

        row(1).textViewEditSchedule.performClick();
        AlertDialog next = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) next.findViewById(R.id.editTextTopic)).setText("Streams after Class 12");
        next.findViewById(R.id.save).performClick();
        // The category is required again on the next edit, so the first dialog's choice is not
        // carried over.
        assertEquals("Select Category!", ShadowToast.getTextOfLatestToast());
        // Position 4 is stored as TWELVE; the date left untouched keeps the value seeded on the
        // second schedule.
        ScheduleLiveSessionTest.select(next.findViewById(R.id.catSpinner), 4);
        next.findViewById(R.id.save).performClick();
        waitFor(() -> !next.isShowing());
        assertEquals("Streams after Class 12|TWELVE|2-1-2099", String.join("|", schedule(1).get("topic").getAsString(),
                schedule(1).get("category").getAsString(), schedule(1).get("date").getAsString()));
    }

    /** The message helpers fill the text, and Broadcast hands the push service the topic, text and image. */
    @Test
    public void customNotificationIsBroadcast() {
        // Creates the send-notification dialog of the first row.
        AlertDialog d = sendNotificationDialog();
        EditText message = d.findViewById(R.id.editTextMessage);
        d.findViewById(R.id.yourDate).performClick();
        d.findViewById(R.id.yourTime).performClick();
        d.findViewById(R.id.yourName).performClick();
        // Each helper button appends its piece, space-separated, to whatever the message already
        // holds.
        assertEquals("15th August 18:30 Asha Verma", message.getText().toString());
        d.findViewById(R.id.suggestion).performClick();
        // The suggestion button replaces the message with a full sentence built from the
        // counsellor's name and the schedule's date and time.
        assertEquals("Asha Verma wil be LIVE on 15th August at 18:30", message.getText().toString());
        d.findViewById(R.id.broadcast).performClick();
        // Broadcasting is asynchronous; the success toast marks that the push has been stored.
        waitFor(() -> "Notification sent!".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject push = StubServer.table("pushes").get(0).getAsJsonObject();
        assertEquals("/topics/notification", push.get("to").getAsString());
        // The push payload carries the stored notification image, the message, the schedule topic
        // as title, and the activity to open.
        assertEquals("{\"image\":\"https://app.mentorhub.example/api/user_dir/c1.png\",\"message\":\"Asha Verma wil be LIVE on "
                + "15th August at 18:30 \",\"title\":\"Choosing a stream after Class 10\",\"AnotherActivity\":\"HomeActivity\"}",
                push.get("data").toString());
    }

    /** A new cover image is cropped, stored for the logged-in counsellor, and becomes the notification's image. */
    @Test
    public void coverImageIsStoredAndBecomesTheNotificationImage() throws Exception {
        // Opens the notification dialog so its change-cover button and the broadcast afterwards
        // act on the same schedule.
        AlertDialog d = sendNotificationDialog();
        d.findViewById(R.id.changeCoverImage).performClick();
        ScheduleLiveCustomImage cover = follow(ScheduleLiveCustomImage.class);
        // Picks and crops an image on the cover screen, which then uploads it and finishes.
        Forms.pickAndCrop(cover);
        waitFor(cover::isFinishing);
        // The uploaded file name is read from the counsellor's server row and joined to the user
        // directory URL.
        String url = "https://app.mentorhub.example/api/user_dir/"
                + StubServer.table("counsellors").get(0).getAsJsonObject().get("profile_pic").getAsString();
        assertEquals(url, Utility.getLiveScheduleNotificationImage(home));
        d.findViewById(R.id.broadcast).performClick();
        // Waiting for exactly one push also shows that this broadcast was the only one sent.
        waitFor(() -> StubServer.table("pushes").size() == 1);
        assertEquals(url, StubServer.table("pushes").get(0).getAsJsonObject().getAsJsonObject("data").get("image").getAsString());
    }
}
