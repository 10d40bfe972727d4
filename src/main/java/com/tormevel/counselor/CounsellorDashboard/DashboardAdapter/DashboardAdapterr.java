/*
 * Wraps a RecyclerView so a caller can fill it with booking rows. The constructor gives the view a
 * LinearLayoutManager and an inner adapter. The adapter shares the same list object as this class,
 * so addBooking and clearList change what the adapter reads, but nothing is redrawn until
 * notifyDataIsChanged is called. Each row shows the student name, date, time slot, three duration
 * strings and a rating, plus a status label and colour chosen from the booking's sessionHeld code.
 */
package com.tormevel.counselor.CounsellorDashboard.DashboardAdapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tormevel.counselor.CounsellorDashboard.Model.Counsellor_model;
import com.tormevel.counselor.R;

import java.util.ArrayList;
import java.util.List;

public class DashboardAdapterr {
    private static final int MAX_MSG_COUNT = 20;
    protected final int ANCHOR_UID = Integer.MAX_VALUE;
    private RecyclerView mRecyclerView;
    private MyAdapter mAdapter;
    private Context mContext;
    private LayoutInflater mInflater;
    private List<Counsellor_model> mBookingList;

    /**
     * The context and inflater come from the RecyclerView itself. The inflater is created once
     * here and reused by onCreateViewHolder for every row.
     */
    public DashboardAdapterr(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        mContext = mRecyclerView.getContext();
        mInflater = LayoutInflater.from(mContext);
        // This list is created once and handed to MyAdapter below, so both classes hold the same
        // object. Replacing it instead of mutating it would leave the adapter showing the old
        // list.
        mBookingList = new ArrayList<>();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mRecyclerView.getContext()));
        mAdapter = new MyAdapter(mBookingList);
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * Rebinds every visible row from the shared list. Call it once after a batch of addBooking or
     * clearList calls, because neither of those notifies the adapter.
     */
    public void notifyDataIsChanged() {
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Appends to the shared list without notifying the adapter. A new booking appears only after
     * notifyDataIsChanged.
     */
    public void addBooking(Counsellor_model booking) {
        mBookingList.add(booking);
    }

    /**
     * Empties the list in place, so the adapter keeps a valid reference. The old rows stay on
     * screen until notifyDataIsChanged.
     */
    public void clearList() {
        mBookingList.clear();
    }

    /**
     * Holds no view references, so onBindViewHolder looks up every child view again on each bind.
     */
    private class MyViewHolder extends RecyclerView.ViewHolder {
        MyViewHolder(View itemView) {
            super(itemView);
        }
    }

    private class MyAdapter extends RecyclerView.Adapter<MyViewHolder> {

        /**
         * Refers to the outer class's list object, not a copy, so outer mutations show up in
         * getItemCount and onBindViewHolder.
         */
        private List<Counsellor_model> mBookingList;

        MyAdapter(List<Counsellor_model> bookingList) {
            mBookingList = bookingList;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // With a null root, the layout parameters declared on the item layout's root element
            // are not applied to the inflated row.
            View view = mInflater.inflate(R.layout.counsellordashboardbookingssingle, null);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(MyViewHolder myViewHolder, int i) {

            // i is an adapter position from 0 to getItemCount() - 1, read straight from the shared
            // list.
            Counsellor_model model = mBookingList.get(i);
            TextView idtextview = myViewHolder.itemView.findViewById(R.id.counsellor_bookingFor);
            TextView date= myViewHolder.itemView.findViewById(R.id.counsellor_textviewDate);

            TextView time= myViewHolder.itemView.findViewById(R.id.counsellor_textviewTime);
            TextView videopoints= myViewHolder.itemView.findViewById(R.id.counsellor_videocallpoints);
            TextView voicepoints= myViewHolder.itemView.findViewById(R.id.counsellor_Voicecallpoints);
            TextView chatpoints= myViewHolder.itemView.findViewById(R.id.counsellor_Chatpoints);

            TextView rating= myViewHolder.itemView.findViewById(R.id.overall_rating);


            idtextview.setText(model.getStudentName());
            date.setText(model.getDateBooked());
            time.setText(model.getTimeSlot());
            videopoints.setText(model.getVideo_duration());
            voicepoints.setText(model.getAudio_duration());
            chatpoints.setText(model.getChat_duration());
            rating.setText(model.getOverallRating());



            // Rows are recycled. A holder last bound to an Ongoing or Cancelled booking still has
            // these four views hidden, so they are made visible again before the status check
            // decides.
            for (int row : new int[]{R.id.one, R.id.two, R.id.three, R.id.four}) {
                myViewHolder.itemView.findViewById(row).setVisibility(View.VISIBLE);
            }
            // sessionHeld codes "0", "1" and "2" show "Ongoing" in red, "3" and "4" show
            // "Cancelled" in red, and "5" and "6" show "Done" in green. Only the Ongoing and
            // Cancelled branches hide views one to four. For example, a booking with code "3"
            // reads "Cancelled" in red with all four views gone, while "5" reads "Done" with them
            // visible.
            if (model.getSessionHeld().contentEquals("0")){
                ((TextView) myViewHolder.itemView.findViewById(R.id.counsellor_sessionHeld)).setText("Ongoing");
                ((TextView) myViewHolder.itemView.findViewById(R.id.counsellor_sessionHeld)).setTextColor(Color.RED);
                myViewHolder.itemView.findViewById(R.id.one).setVisibility(View.GONE);
                myViewHolder.itemView.findViewById(R.id.two).setVisibility(View.GONE);
                myViewHolder.itemView.findViewById(R.id.three).setVisibility(View.GONE);
                myViewHolder.itemView.findViewById(R.id.four).setVisibility(View.GONE);
            }
            else if (model.getSessionHeld().contentEquals("1")){
                ((TextView) myViewHolder.itemView.findViewById(R.id.counsellor_sessionHeld)).setText("Ongoing");
                ((TextView) myViewHolder.itemView.findViewById(R.id.counsellor_sessionHeld)).setTextColor(Color.RED);
                myViewHolder.itemView.findViewById(R.id.one).setVisibility(View.GONE);
                myViewHolder.itemView.findViewById(R.id.two).setVisibility(View.GONE);
                myViewHolder.itemView.findViewById(R.id.three).setVisibility(View.GONE);
                myViewHolder.itemView.findViewById(R.id.four).setVisibility(View.GONE);
            }
            else if (model.getSessionHeld().contentEquals("2")){
                ((TextView) myViewHolder.itemView.findViewById(R.id.counsellor_sessionHeld)).setText("Ongoing");
                ((TextView) myViewHolder.itemView.findViewById(R.id.counsellor_sessionHeld)).setTextColor(Color.RED);
                myViewHolder.itemView.findViewById(R.id.one).setVisibility(View.GONE);
                myViewHolder.itemView.findViewById(R.id.two).setVisibility(View.GONE);
                myViewHolder.itemView.findViewById(R.id.three).setVisibility(View.GONE);
                myViewHolder.itemView.findViewById(R.id.four).setVisibility(View.GONE);
            }
            else if(model.getSessionHeld().contentEquals("3")){
                ((TextView) myViewHolder.itemView.findViewById(R.id.counsellor_sessionHeld)).setText("Cancelled");
                ((TextView) myViewHolder.itemView.findViewById(R.id.counsellor_sessionHeld)).setTextColor(Color.RED);
                myViewHolder.itemView.findViewById(R.id.one).setVisibility(View.GONE);
                myViewHolder.itemView.findViewById(R.id.two).setVisibility(View.GONE);
                myViewHolder.itemView.findViewById(R.id.three).setVisibility(View.GONE);
                myViewHolder.itemView.findViewById(R.id.four).setVisibility(View.GONE);
            }
            else if(model.getSessionHeld().contentEquals("4")){
                ((TextView) myViewHolder.itemView.findViewById(R.id.counsellor_sessionHeld)).setText("Cancelled");
                ((TextView) myViewHolder.itemView.findViewById(R.id.counsellor_sessionHeld)).setTextColor(Color.RED);
                myViewHolder.itemView.findViewById(R.id.one).setVisibility(View.GONE);
                myViewHolder.itemView.findViewById(R.id.two).setVisibility(View.GONE);
                myViewHolder.itemView.findViewById(R.id.three).setVisibility(View.GONE);
                myViewHolder.itemView.findViewById(R.id.four).setVisibility(View.GONE);
            }
            else if(model.getSessionHeld().contentEquals("5")){
                ((TextView) myViewHolder.itemView.findViewById(R.id.counsellor_sessionHeld)).setText("Done");
                ((TextView) myViewHolder.itemView.findViewById(R.id.counsellor_sessionHeld)).setTextColor(Color.GREEN);
            }
            else if(model.getSessionHeld().contentEquals("6")){
                ((TextView) myViewHolder.itemView.findViewById(R.id.counsellor_sessionHeld)).setText("Done");
                ((TextView) myViewHolder.itemView.findViewById(R.id.counsellor_sessionHeld)).setTextColor(Color.GREEN);
            }






        }

        /**
         * The count is read live from the shared list, so the RecyclerView sees any change made
         * through addBooking or clearList at its next notify.
         */
        @Override
        public int getItemCount() {
            return mBookingList.size();
        }
    }
}
