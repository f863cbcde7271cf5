package com.lanretec.wiprocmx.vertical.it.desk.tabs;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanretec.wiprocmx.R;
import com.lanretec.wiprocmx.utils.SharedPreferencesData;
import com.lanretec.wiprocmx.vertical.common.Constants;

/**
 * Desk booking tabs: availability, my bookings and history. Opening it marks desk booking as the
 * dashboard's last launched feature, so the dashboard starts here next time.
 */
public class DeskTabFragment extends Fragment {

    private static final String[] TITLES = {"Book Desk", "My Bookings", "History"};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_desk_tab, container, false);

        SharedPreferencesData.saveSharedPreference(getActivity(), Constants.PREFERENCE_LAST_LAUNCH_FRAGMENT, "DESK_BOOKING");
        SharedPreferencesData.saveSharedPreference(getActivity(), Constants.PREFERENCE_IS_ALREADY_LAUNCH, true);

        ViewPager viewPager = (ViewPager) view.findViewById(R.id.deskTabViewPager);
        // The pages live inside this fragment, so they belong to its child fragment manager.
        viewPager.setAdapter(new DeskTabAdapter(getChildFragmentManager()));
        // Keeps all three pages alive, so switching tabs does not rebuild the availability form.
        viewPager.setOffscreenPageLimit(TITLES.length - 1);

        TabLayout tabLayout = (TabLayout) view.findViewById(R.id.deskTabLayout);
        tabLayout.setupWithViewPager(viewPager);

        return view;
    }

    private static class DeskTabAdapter extends FragmentPagerAdapter {

        DeskTabAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return new DeskAvailabilityFragment();
                case 1:
                    return new DeskBookingFragment();
                default:
                    return new DeskHistoryFragment();
            }
        }

        @Override
        public int getCount() {
            return TITLES.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TITLES[position];
        }
    }
}
