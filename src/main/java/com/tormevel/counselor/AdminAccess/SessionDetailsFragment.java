/*
 * Fragment page that writes a UacInfo's UAC, counsellor name, and booked, done and cancelled
 * counts into five TextViews, each with a label prefix. The counts are shown as the strings the
 * server sent.
 */
package com.tormevel.counselor.AdminAccess;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.tormevel.counselor.R;

/**
 * Pager page with a UAC's counsellor and session counts; blank without info.
 */
public class SessionDetailsFragment extends Fragment {
    private UacInfo info;

    /**
     * Used when the system recreates the fragment; info then stays null and onCreateView skips the
     * filling step.
     */
    public SessionDetailsFragment() {
    }

    public SessionDetailsFragment(UacInfo info) {
        this.info = info;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_session_details, container, false);
        // Example: sessions_booked "12" shows as "Sessions booked: 12". A missing key shows
        // "Sessions booked: " with nothing after it.
        if (info != null) {
            ((TextView) view.findViewById(R.id.tv_uac)).setText("UAC: " + info.getUac());
            ((TextView) view.findViewById(R.id.tv_name)).setText("Counsellor: " + info.getName());
            ((TextView) view.findViewById(R.id.tv_booked)).setText("Sessions booked: " + info.getSessionsBooked());
            ((TextView) view.findViewById(R.id.tv_done)).setText("Sessions done: " + info.getSessionsDone());
            ((TextView) view.findViewById(R.id.tv_cancelled)).setText("Sessions cancelled: " + info.getSessionsCancelled());
        }
        return view;
    }
}
