/*
 * Fragment page that shows the coin figure from a UacInfo passed to its constructor. With no info,
 * the inflated layout is returned unchanged.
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
 * Pager page with a UAC's payout in coins; blank without info.
 */
public class PayoutInfoFragment extends Fragment {
    private UacInfo info;

    /**
     * The system recreates fragments through this constructor. In that case info stays null and
     * the page shows only the layout.
     */
    public PayoutInfoFragment() {
    }

    public PayoutInfoFragment(UacInfo info) {
        this.info = info;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_payout_info, container, false);
        if (info != null) {
            ((TextView) view.findViewById(R.id.tv_coins)).setText("Payout: " + info.getCoins() + " coins");
        }
        return view;
    }
}
