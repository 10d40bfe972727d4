/*
 * Supplies a ViewPager2 with exactly two pages built from one shared UacInfo: session details at
 * position 0 and payout info at position 1.
 */
package com.tormevel.counselor.AdminAccess;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

public class CounsellorViewPagerAdapter extends FragmentStateAdapter {
    UacInfo info;

    public CounsellorViewPagerAdapter(FragmentActivity fragmentActivity, UacInfo info) {
        super(fragmentActivity);
        this.info = info;
    }

    @Override
    public Fragment createFragment(int position) {
        switch (position) {
            case 0:
                return new SessionDetailsFragment(info);
            case 1:
                return new PayoutInfoFragment(info);
            // Since getItemCount returns 2, this branch is not reached by the pager. If it were,
            // it would build a details page without any UacInfo.
            default:
                return new SessionDetailsFragment();
        }
    }

    @Override
    public int getItemCount() {
        return 2;
    }
}
