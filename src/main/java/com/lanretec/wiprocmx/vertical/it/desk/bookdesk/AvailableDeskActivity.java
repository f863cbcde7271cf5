package com.lanretec.wiprocmx.vertical.it.desk.bookdesk;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.lanretec.wiprocmx.R;
import com.lanretec.wiprocmx.vertical.common.DeskBookingPOJO;

import java.util.ArrayList;

/**
 * Shows the result of a desk availability check as a list and as a map. The pages read the
 * starting intent and the static fields below, which are filled before the pages are created.
 */
public class AvailableDeskActivity extends AppCompatActivity {

    private static final String[] TITLES = {"List", "Map"};

    /**
     * Every desk of the check, available or booked, for the floor view.
     */
    public static ArrayList<DeskBookingPOJO> checkAvailabilityList;
    /**
     * One entry per floor with its desk count, for the map page.
     */
    public static ArrayList<DeskBookingPOJO> mapViewList;
    /**
     * Path and query of the web map, relative to the server's "CMX/".
     */
    public static String mapUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        checkAvailabilityList = (ArrayList<DeskBookingPOJO>) getIntent().getSerializableExtra("preferredFloors");
        mapViewList = (ArrayList<DeskBookingPOJO>) getIntent().getSerializableExtra("mapViewList");
        mapUrl = getIntent().getStringExtra("mapUrl");

        setContentView(R.layout.activity_available_desk);

        ViewPager viewPager = (ViewPager) findViewById(R.id.availableDeskViewPager);
        viewPager.setAdapter(new AvailableDeskAdapter(getSupportFragmentManager()));

        TabLayout tabLayout = (TabLayout) findViewById(R.id.availableDeskTabLayout);
        tabLayout.setupWithViewPager(viewPager);
    }

    private static class AvailableDeskAdapter extends FragmentPagerAdapter {

        AvailableDeskAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            if (position == 0)
                return new DeskListFragment();
            return new DeskMapFragment();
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
