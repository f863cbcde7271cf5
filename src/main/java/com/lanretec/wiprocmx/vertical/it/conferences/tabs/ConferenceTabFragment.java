package com.lanretec.wiprocmx.vertical.it.conferences.tabs;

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

/**
 * Conference booking screen of the dashboard: tabs for checking availability, my bookings, the
 * booking history and facility support. Opening it records it as the screen the dashboard shows
 * first on the next launch.
 */
public class ConferenceTabFragment extends Fragment {

    private static final String[] TITLES = {"Book", "My Bookings", "History", "Support"};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_conference_tab, container, false);

        SharedPreferencesData.saveSharedPreference(getActivity(), "lastLaunchFragment", "CONFERENCE_BOOKING");
        SharedPreferencesData.saveSharedPreference(getActivity(), "isAlreadyLaunch", true);

        ViewPager viewPager = (ViewPager) view.findViewById(R.id.conferenceViewPager);
        // All four pages stay alive: LocationSpinnersDialog writes into the availability page's
        // static views, which must not be replaced while the user moves between tabs.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(new ConferencePagerAdapter(getChildFragmentManager()));

        TabLayout tabLayout = (TabLayout) view.findViewById(R.id.conferenceTabLayout);
        tabLayout.setupWithViewPager(viewPager);

        return view;
    }

    private static class ConferencePagerAdapter extends FragmentPagerAdapter {

        ConferencePagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return new ConferenceAvailabilityFragment();
                case 1:
                    return new ConferenceBookingsFragment();
                case 2:
                    return new ConferenceHistoryFragment();
                default:
                    return new ConferenceSupportFragment();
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
