package com.lanretec.wiprocmx.vertical.it.conferences.bookconference;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.lanretec.wiprocmx.R;
import com.lanretec.wiprocmx.vertical.common.BookConferencePOJO;

import java.util.ArrayList;

/**
 * The free rooms of an availability search, as a list and as a map. The pages read the booking
 * details from this activity's intent and the search result from the statics below.
 */
public class AvailableRoomsActivity extends AppCompatActivity {

    /**
     * One entry per floor with its count of free rooms, every room found, and the web map's path
     * (with its query). Filled from the extras before the pages are created.
     */
    public static ArrayList<BookConferencePOJO> mapViewList;
    public static ArrayList<BookConferencePOJO> checkAvailabilityList;
    public static String mapUrl;

    private static final String[] TITLES = {"List", "Map"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mapViewList = (ArrayList<BookConferencePOJO>) getIntent().getSerializableExtra("mapViewList");
        checkAvailabilityList = (ArrayList<BookConferencePOJO>) getIntent().getSerializableExtra("preferredFloors");
        mapUrl = getIntent().getStringExtra("mapUrl");

        setContentView(R.layout.activity_available_rooms);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ViewPager viewPager = (ViewPager) findViewById(R.id.availableRoomsViewPager);
        viewPager.setAdapter(new RoomsPagerAdapter(getSupportFragmentManager()));
        TabLayout tabLayout = (TabLayout) findViewById(R.id.availableRoomsTabLayout);
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private static class RoomsPagerAdapter extends FragmentPagerAdapter {

        RoomsPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            return position == 0 ? new ConferenceListFragment() : new ConferenceMapFragment();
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
