/*
 * Shows one-to-one bookings as rows in a RecyclerView and sends a tap on a row to the matching
 * screen. The outer class owns the booking list and hands that same list to the inner MyAdapter.
 * Callers fill the list with addBooking or empty it with clearList, but neither call refreshes the
 * screen, so notifyDataIsChanged must follow them. onBindViewHolder uses each booking's
 * sessionHeld code to pick the row's label, colour, visible rows and click action. The click
 * helpers start VideoRoom, OneToOneSessionActivity, FilterActivity2, VideoPlayer or
 * CounsellorCommentsActivity with Bundle extras, or show an accept dialog that calls into
 * RequestedFragment.
 */
package com.tormevel.counselor.Book_One_To_One.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tormevel.counselor.Book_One_To_One.activity.OneToOneSessionActivity;
import com.tormevel.counselor.Book_One_To_One.model.OneToOneBookingsModel;
import com.tormevel.counselor.CounsellorCommentsActivity;
import com.tormevel.counselor.FilterActivity2;
import com.tormevel.counselor.R;
import com.tormevel.counselor.RequestedFragment;
import com.tormevel.counselor.VideoPlayer;
import com.tormevel.counselor.VideoRoom;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps a private RecyclerView.Adapter, so callers change rows only through the three public
 * methods below.
 */
public class OneToOneBookingsAdapter {
    /**
     * One list shared by reference with MyAdapter, so any edit made here is what the adapter reads
     * on its next bind.
     */
    private final List<OneToOneBookingsModel> mBookingList;
    private final LayoutInflater mInflater;
    private final Context mContext;
    private final MyAdapter mAdapter;

    /**
     * Wires everything at construction: the context and inflater come from the RecyclerView, and
     * the list stays empty until addBooking is called.
     */
    public OneToOneBookingsAdapter (RecyclerView recyclerView) {
        mContext = recyclerView.getContext();
        mInflater = LayoutInflater.from(mContext);
        mBookingList = new ArrayList<>();

        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        // The adapter gets the list itself, not a copy, which is why addBooking and clearList
        // reach getItemCount and onBindViewHolder.
        mAdapter = new MyAdapter(mBookingList);
        recyclerView.setAdapter(mAdapter);
    }

    /**
     * Rebinds every visible row; call it once after a batch of addBooking or clearList calls,
     * since those only change the list.
     */
    public void notifyDataIsChanged() {
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Appends without notifying the view; adding the same model twice shows it as two rows.
     */
    public void addBooking(OneToOneBookingsModel model) {
        mBookingList.add(model);
    }

    /**
     * Empties the shared list, but the RecyclerView keeps showing the old rows until
     * notifyDataIsChanged runs.
     */
    public void clearList() {
        mBookingList.clear();
    }

    /**
     * An inner, non-static class, so it can use the outer mInflater and mContext to inflate rows,
     * build intents and show the dialog.
     */
    private class MyAdapter extends RecyclerView.Adapter<MyViewHolder> {
        /**
         * The same object as the outer mBookingList, not a separate copy.
         */
        private final List<OneToOneBookingsModel> mBookingList;

        MyAdapter(List<OneToOneBookingsModel> bookingList) {
            this.mBookingList = bookingList;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because the RecyclerView attaches the row itself.
            View view = mInflater.inflate(R.layout.one_to_one_recycler_view_mybookings_single_view, parent, false);
            return new MyViewHolder(view);
        }

        /**
         * The steps run in a set order: reset the recycled state, fill the plain text, map the
         * rating, then let the sessionHeld branches hide rows and set the click action. For
         * example, a booking with code "3" ends up as Cancelled with no row click, while a booking
         * with code "1" opens the accept dialog when tapped.
         */
        @SuppressLint("SetTextI18n")
        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {
            final OneToOneBookingsModel model = mBookingList.get(position);
            // A recycled holder goes back to the row's plain state before the state branches below.
            for (View row : new View[]{holder.ratingsRow, holder.commentsRow, holder.categoryRow,
                    holder.rowCounsellorComments, holder.adminCommentsRow, holder.videoUrl}) {
                row.setVisibility(View.VISIBLE);
            }
            // webber starts hidden and only the 0, 1 and 2 branches show it, and only when the
            // deeplink is "web".
            holder.webber.setVisibility(View.GONE);
            // Clearing the listener means a tap on a cancelled row (codes 3 and 4) or on an
            // unhandled code does nothing, instead of keeping a recycled row's action.
            holder.singleBookingItem.setOnClickListener(null);
            // Cleared so the image stays empty when no rating is set, rather than showing the
            // stars of a recycled row.
            holder.overallRatingTv.setImageDrawable(null);
            holder.bookingForTv.setText(model.getStudentName());
            holder.dateTv.setText(model.getDateBooked());
            holder.timeTv.setText(model.getTimeSlot());
            holder.categoryTv.setText(model.getCategory());
            holder.available.setText(model.getVideoUrl());

            // An unmatched rating string such as "2.25" shows no rating image.
            try {
                String overallRatingStr = model.getOverallRating();

                // The rating arrives as text. The literal "null" skips the lookup, while a Java
                // null makes this call throw and lands in the catch below.
                if (!model.getOverallRating().contentEquals("null")) {

                    switch (overallRatingStr) {
                        case "0":
                            holder.overallRatingTv.setImageResource(R.drawable.zero_zero);
                            break;
                        case "0.5":
                            holder.overallRatingTv.setImageResource(R.drawable.zero_five);
                            break;
                        case "1":
                            holder.overallRatingTv.setImageResource(R.drawable.one);
                            break;
                        case "1.5":
                            holder.overallRatingTv.setImageResource(R.drawable.fifteen);
                            break;
                        case "2":
                            holder.overallRatingTv.setImageResource(R.drawable.two);
                            break;
                        case "2.5":
                            holder.overallRatingTv.setImageResource(R.drawable.two_five);
                            break;
                        case "3":
                            holder.overallRatingTv.setImageResource(R.drawable.three);
                            break;
                        case "3.5":
                            holder.overallRatingTv.setImageResource(R.drawable.three_five);
                            break;
                        case "4":
                            holder.overallRatingTv.setImageResource(R.drawable.four);
                            break;
                        case "4.5":
                            holder.overallRatingTv.setImageResource(R.drawable.four_five);
                            break;
                        case "5":
                            holder.overallRatingTv.setImageResource(R.drawable.five);
                            break;
                    }
                }
            } catch (Exception e) {
                // A failure here only affects the rating image; the rest of the row still binds.
                Log.e("fish", e.getMessage());
            }

            // Tapping the student's name opens that student's record in every session state.
            holder.bookingForTv.setOnClickListener(view -> moveToUserRecord(model));

            // Code "0" is checked on its own, outside the else-if chain below, and gets the same
            // Ongoing layout and session click as code "2".
            if (model.getSessionHeld().contentEquals("0")) {
                holder.sessionHeldTv.setText("Ongoing");
                holder.sessionHeldTv.setTextColor(Color.RED);
                holder.ratingsRow.setVisibility(View.GONE);
                holder.commentsRow.setVisibility(View.GONE);
                holder.videoUrl.setVisibility(View.GONE);
                if (model.getDeeplink().contentEquals("web")) {
                    holder.webber.setVisibility(View.VISIBLE);
                }
                holder.rowCounsellorComments.setVisibility(View.GONE);
                holder.adminCommentsRow.setVisibility(View.GONE);
                holder.singleBookingItem.setOnClickListener(view -> {
                    moveToOnetoOneSession(model);
                });
            }

            // An empty comment becomes the text "null". For codes 5 and 6 without a web deeplink,
            // the raw comment is written over it later.
            if (model.getComments().contentEquals("")) {
                holder.commentsTV.setText("null");
            }

            // Code "1" is a pending request: the status rows stay hidden and a tap asks the
            // counsellor to accept or decline.
            if (model.getSessionHeld().contentEquals("1")) {
                holder.sessionHeldTv.setText("Request not accepted yet");
                holder.sessionHeldTv.setTextColor(Color.RED);
                if (model.getDeeplink().contentEquals("web")) {
                    holder.webber.setVisibility(View.VISIBLE);
                }
                holder.commentsRow.setVisibility(View.GONE);
                holder.ratingsRow.setVisibility(View.GONE);
                holder.adminCommentsRow.setVisibility(View.GONE);
                holder.rowCounsellorComments.setVisibility(View.GONE);
                holder.videoUrl.setVisibility(View.GONE);
                holder.singleBookingItem.setOnClickListener(view -> showActionAlertDialog(mContext, model));
            } else if (model.getSessionHeld().contentEquals("2")) {
                holder.sessionHeldTv.setText("Ongoing");
                holder.sessionHeldTv.setTextColor(Color.RED);
                holder.commentsRow.setVisibility(View.GONE);
                holder.ratingsRow.setVisibility(View.GONE);
                holder.adminCommentsRow.setVisibility(View.GONE);
                holder.videoUrl.setVisibility(View.GONE);
                if (model.getDeeplink().contentEquals("web")) {
                    holder.webber.setVisibility(View.VISIBLE);
                }
                holder.rowCounsellorComments.setVisibility(View.GONE);

                holder.singleBookingItem.setOnClickListener(view -> {
                    moveToOnetoOneSession(model);
                });
            } else if (model.getSessionHeld().contentEquals("3")) {
                holder.sessionHeldTv.setText("Cancelled");
                holder.sessionHeldTv.setTextColor(Color.RED);
                holder.commentsRow.setVisibility(View.GONE);
                holder.ratingsRow.setVisibility(View.GONE);
                holder.adminCommentsRow.setVisibility(View.GONE);
                holder.rowCounsellorComments.setVisibility(View.GONE);
                holder.categoryRow.setVisibility(View.GONE);
                holder.videoUrl.setVisibility(View.GONE);
            } else if (model.getSessionHeld().contentEquals("4")) {
                holder.sessionHeldTv.setText("Cancelled");
                holder.sessionHeldTv.setTextColor(Color.RED);
                holder.commentsRow.setVisibility(View.GONE);
                holder.ratingsRow.setVisibility(View.GONE);
                holder.adminCommentsRow.setVisibility(View.GONE);
                holder.rowCounsellorComments.setVisibility(View.GONE);
                holder.categoryRow.setVisibility(View.GONE);
                holder.videoUrl.setVisibility(View.GONE);
            } else if (model.getSessionHeld().contentEquals("5")) {
                holder.sessionHeldTv.setText("Done");
                holder.sessionHeldTv.setTextColor(Color.GREEN);
                if (model.getDeeplink().contentEquals("web")) {
                    holder.ratingsRow.setVisibility(View.GONE);
                    holder.commentsRow.setVisibility(View.GONE);
                } else {
                    holder.commentsTV.setText(model.getComments());
                    holder.commentsRow.setVisibility(View.VISIBLE);
                }
                holder.counsellorComments.setText(model.getCoComments());
                // The exact text "Admin Comments" counts as no admin comment and hides its row;
                // any other value is shown.
                if (model.getAdminComments().contentEquals("Admin Comments")) {
                    holder.adminCommentsRow.setVisibility(View.GONE);
                } else {
                    holder.adminCommentsTV.setText(model.getAdminComments());
                }
                // Through moveToOnetoOneSession, a web booking with code 5 only shows a toast,
                // while any other deeplink reopens OneToOneSessionActivity.
                holder.singleBookingItem.setOnClickListener(view -> moveToOnetoOneSession(model));
            } else if (model.getSessionHeld().contentEquals("6")) {
                holder.sessionHeldTv.setText("Done");
                holder.sessionHeldTv.setTextColor(Color.GREEN);
                if (model.getDeeplink().contentEquals("web")) {
                    holder.ratingsRow.setVisibility(View.GONE);
                    holder.commentsRow.setVisibility(View.GONE);
                } else {
                    holder.commentsTV.setText(model.getComments());
                    holder.commentsRow.setVisibility(View.VISIBLE);
                }
                holder.counsellorComments.setText(model.getCoComments());
                if (model.getAdminComments().contentEquals("Admin Comments")) {
                    holder.adminCommentsRow.setVisibility(View.GONE);
                } else {
                    holder.adminCommentsTV.setText(model.getAdminComments());
                }

                holder.singleBookingItem.setOnClickListener(view -> moveToOnetoOneSession(model));
            }

            // Both listeners are set for every code, but codes 0 to 4 hide the video row, so among
            // the handled codes only 5 and 6 leave it tappable.
            holder.videoUrl.setOnClickListener(view -> {
                Intent intent = new Intent(mContext, VideoPlayer.class);
                Bundle bundle = new Bundle();
                bundle.putString("videoUrl", model.getVideoUrl());
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            });
            // Sends the booking id and the current counsellor comment text to
            // CounsellorCommentsActivity; this text is reachable only while rowCounsellorComments
            // stays visible.
            holder.counsellorComments.setOnClickListener(view -> {
                Intent intent = new Intent(mContext, CounsellorCommentsActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("booking_id", model.getBooking_id());
                bundle.putString("coComments", model.getCoComments());
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            });
        }

        /**
         * Chooses the screen from the deeplink and the numeric code. For example, deeplink "web"
         * with code 2 gives 2 < 3 and opens VideoRoom, while "web" with code 6 gives 6 > 4 and
         * only shows a toast. Any other deeplink, or "web" with code 3 or 4, falls through to
         * OneToOneSessionActivity with the full session extras.
         */
        private void moveToOnetoOneSession(OneToOneBookingsModel model) {
            // Each shown caller is reached only from a branch that matched a single-digit code, so
            // this parse succeeds; any other text would throw NumberFormatException.
            int sessionHeld = Integer.parseInt(model.getSessionHeld());
            if (model.getDeeplink().contentEquals("web") && sessionHeld < 3) {
                Intent intent = new Intent(mContext, VideoRoom.class);
                Bundle b = new Bundle();
                b.putString("booking_id", model.getBooking_id());
                b.putString("channel_name", model.getChannelName());
                intent.putExtras(b);
                mContext.startActivity(intent);
            } else if (model.getDeeplink().contentEquals("web") && sessionHeld > 4) {
                Toast.makeText(mContext, "This was a Web Session", Toast.LENGTH_SHORT).show();
            } else {
                Intent intent = new Intent(mContext, OneToOneSessionActivity.class);
                Bundle b = new Bundle();
                b.putString("booking_id", model.getBooking_id());
                b.putString("channel_name", model.getChannelName());
                b.putString("privateUserName", model.getStudentName());
                b.putString("privateSessionDate", model.getDateBooked());
                b.putString("privateSessionTime", model.getTimeSlot());
                b.putString("sessionHeld", model.getSessionHeld());
                b.putInt("duration", model.getDuration());
                b.putString("fk_student_id", model.getFk_id());
                intent.putExtras(b);
                mContext.startActivity(intent);
            }
        }

        /**
         * Opens FilterActivity2 for the student, passing the name and student id under the same
         * keys the session screen uses.
         */
        private void moveToUserRecord(OneToOneBookingsModel model) {
            Intent intent = new Intent(mContext, FilterActivity2.class);
            Bundle b = new Bundle();
            b.putString("privateUserName", model.getStudentName());
            b.putString("fk_student_id", model.getFk_id());
            intent.putExtras(b);
            mContext.startActivity(intent);
        }

        /**
         * Shown only for rows with code "1". setCancelable(false) keeps back presses and outside
         * taps from closing it, so the counsellor must pick YES or NO.
         */
        private void showActionAlertDialog(final Context context, final OneToOneBookingsModel model) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setCancelable(false);
            builder.setTitle("New Session")
                    .setMessage("Do you agree to accept this session?")
                    .setPositiveButton("YES", (dialog, which) -> {
                        Log.d("OneToOneBookingsAdapter", "onClick: button pressed");
                        RequestedFragment.notifyStudentAboutCounsellorAction(context);

                        // This status text is what tells RequestedFragment.UpdateSessionHeld that
                        // the request was accepted; the NO button passes "student cancelled the
                        // session" for the same booking id.
                        new RequestedFragment.UpdateSessionHeld(mContext
                                , "request accepted"
                                , model.getBooking_id())
                                .execute();

                        // The local model still holds code "1" at this point, so a web booking
                        // goes to VideoRoom (1 < 3) and any other booking goes to
                        // OneToOneSessionActivity with sessionHeld "1".
                        moveToOnetoOneSession(model);
                    })
                    .setNegativeButton("NO", (dialog, which) -> new RequestedFragment.UpdateSessionHeld(context
                            , "student cancelled the session"
                            , model.getBooking_id()).execute()).create();
            // Neither button refreshes this list, so the row keeps its pending label until the
            // caller reloads the data and calls notifyDataIsChanged.
            builder.show();
        }

        @Override
        public int getItemCount() {
            // Reads the shared list, so a new count reaches the screen only after
            // notifyDataIsChanged.
            return mBookingList.size();
        }
    }

    /**
     * Looks up each row's views once when the holder is created, so binding only sets text,
     * images, visibility and listeners.
     */
    private static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView bookingForTv, dateTv, timeTv;
        TextView categoryTv;
        ImageView overallRatingTv;
        TextView sessionHeldTv;
        RelativeLayout singleBookingItem;
        /**
         * videoUrl is a TableRow, not text: it is the tappable row that opens VideoPlayer.
         */
        TableRow ratingsRow, commentsRow, categoryRow, rowCounsellorComments, adminCommentsRow, videoUrl;
        TextView commentsTV;
        TextView counsellorComments;
        TextView adminCommentsTV;
        TextView webber;
        TextView available;

        /**
         * Each field is found by id in the inflated row; an id missing from the layout leaves that
         * field null, and the bind then fails when it uses it.
         */
        MyViewHolder(View view) {
            super(view);

            bookingForTv = view.findViewById(R.id.bookingFor);
            dateTv = view.findViewById(R.id.textviewDate);
            timeTv = view.findViewById(R.id.textviewTime);
            categoryTv = view.findViewById(R.id.category);
            overallRatingTv = view.findViewById(R.id.overallRating);
            sessionHeldTv = view.findViewById(R.id.sessionHeld);
            singleBookingItem = view.findViewById(R.id.singleBookingItem);

            ratingsRow = view.findViewById(R.id.rowRatings);
            commentsRow = view.findViewById(R.id.rowComments);
            commentsTV = view.findViewById(R.id.comments);
            categoryRow = view.findViewById(R.id.categoryRow);
            rowCounsellorComments = view.findViewById(R.id.rowCounsellorComments);
            counsellorComments = view.findViewById(R.id.counsellorComments);
            adminCommentsRow = view.findViewById(R.id.rowAdminComments);
            adminCommentsTV = view.findViewById(R.id.adminComments);
            webber = view.findViewById(R.id.webber);
            videoUrl = view.findViewById(R.id.videoUrl);
            available = view.findViewById(R.id.available);
        }
    }
}
