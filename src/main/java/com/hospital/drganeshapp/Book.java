/*
 * Builds a booking screen with seven swipeable tabs, one for each day from today through six days
 * ahead. setupViewPager formats each day's label with the pattern "EEE,dd MMM" in the default
 * locale. It pairs each label with its own fragment in ViewPagerAdapter, and stores the same label
 * through SessionManager setFrag1 to setFrag7. onCreate wires the toolbar, the pager and the tab
 * strip in that order, then starts a one-time Firebase read of Timings/Morning. That read appends
 * each string it finds to the morning list when the callback arrives.
 */
package com.hospital.drganeshapp;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.hospital.drganeshapp.fragments.FiveFragment;
import com.hospital.drganeshapp.fragments.FourFragment;
import com.hospital.drganeshapp.fragments.OneFragment;
import com.hospital.drganeshapp.fragments.SevenFragment;
import com.hospital.drganeshapp.fragments.SixFragment;
import com.hospital.drganeshapp.fragments.ThreeFragment;
import com.hospital.drganeshapp.fragments.TwoFragment;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class Book extends AppCompatActivity {
    private Toolbar toolbar;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    int x;
    private DatabaseReference mFirebaseReference;
    private FirebaseDatabase mFirebaseDatabase;
    /**
     * Filled only by the one-time Timings read started in onCreate, so it stays empty until that
     * callback runs, and stays empty for good if the read is cancelled.
     */
    List<String> morning = new ArrayList<String>();
    List<String> evening = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar just installed by setSupportActionBar, which is
        // why these calls must come after it.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        getSupportActionBar().setTitle("Book Appointment");

        // Makes the toolbar's up arrow behave exactly like the system back button.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        viewPager = findViewById(R.id.viewpager);
        // The adapter must be attached before setupWithViewPager below, because the tab strip
        // builds its tabs from the adapter's page titles at that moment.
        setupViewPager(viewPager);

        tabLayout = findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);

        mFirebaseDatabase = FirebaseDatabase.getInstance();
        mFirebaseReference = mFirebaseDatabase.getReference();

        // Single-value listener: it fires once with the current data and then detaches, so later
        // edits under Timings do not reach this screen.
        mFirebaseReference.child("Timings").addListenerForSingleValueEvent(new ValueEventListener(){
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // Each child under Morning is read as a String and appended in the order Firebase
                // returns the children.
                for (DataSnapshot snapshot : dataSnapshot.child("Morning").getChildren()) {
                    String Morning_time = snapshot.getValue(String.class);
                    Log.i("test",Morning_time);
                    morning.add(Morning_time);
                    Log.i("Size",String.valueOf(morning.size()));

                }
            }

            // Left empty, so a denied or failed read produces no message and leaves morning empty.
            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
    }

    /**
     * Adds one fragment per day in order, so tab index N (0 to 6) shows the date N days from now.
     */
    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());

        Date date = new Date();
        Calendar c = Calendar.getInstance();
        // The pattern gives an abbreviated weekday, a comma, a two-digit day and an abbreviated
        // month, with no year, so the same label repeats a year later.
        DateFormat sdf = new SimpleDateFormat("EEE,dd MMM", Locale.getDefault());
        // DateFormat.format accepts the millisecond Number from getTime, so this is the same
        // instant as formatting the Date itself.
        String today = sdf.format(date.getTime());

        adapter.addFrag(new OneFragment(), today);
        // The tab title and the stored SessionManager value are the same string, so each setFragN
        // holds exactly the label shown on tab N.
        SessionManager.setFrag1(today,getApplicationContext());

        Calendar date_1 = Calendar.getInstance();
        // Calendar.add on DATE rolls over month and year boundaries, so adding 1 on the last day
        // of a month yields the first day of the next month.
        date_1.add(Calendar.DATE, 1);
        String tomorrow = sdf.format(date_1.getTime());
        adapter.addFrag(new TwoFragment(), tomorrow);
        SessionManager.setFrag2(tomorrow,getApplicationContext());


        Calendar date_2 = Calendar.getInstance();
        date_2.add(Calendar.DATE, 2);
        String date2 = sdf.format(date_2.getTime());
        adapter.addFrag(new ThreeFragment(), date2);
        SessionManager.setFrag3(date2,getApplicationContext());


        Calendar date_3 = Calendar.getInstance();
        date_3.add(Calendar.DATE, 3);
        String date3 = sdf.format(date_3.getTime());
        adapter.addFrag(new FourFragment(), date3);
        SessionManager.setFrag4(date3,getApplicationContext());


        Calendar date_4 = Calendar.getInstance();
        date_4.add(Calendar.DATE, 4);
        String date4 = sdf.format(date_4.getTime());
        adapter.addFrag(new FiveFragment(), date4);
        SessionManager.setFrag5(date4,getApplicationContext());

        Calendar date_5 = Calendar.getInstance();
        date_5.add(Calendar.DATE, 5);
        String date5 = sdf.format(date_5.getTime());
        adapter.addFrag(new SixFragment(), date5);
        SessionManager.setFrag6(date5,getApplicationContext());

        Calendar date_6 = Calendar.getInstance();
        date_6.add(Calendar.DATE, 6);
        String date6 = sdf.format(date_6.getTime());
        adapter.addFrag(new SevenFragment(), date6);
        SessionManager.setFrag7(date6,getApplicationContext());

        adapter.notifyDataSetChanged();

        viewPager.setAdapter(adapter);
    }

    /**
     * Moves the given Date forward in place and returns that same object, so the caller's Date is
     * changed too.
     */
    public static Date addDays(Date date, int days)
    {
        // The 1000L literal forces long arithmetic; in int, 30 days would be 2,592,000,000 ms,
        // which overflows the int maximum of 2,147,483,647.
        date.setTime(date.getTime()+days*1000L*60*60*24); // plus days in milliseconds
        return date;
    }

    /**
     * Keeps two parallel lists: fragment i and title i are added together, so the pager position
     * indexes both lists alike.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            // The position ranges from 0 to getCount() - 1, in the order the addFrag calls were
            // made.
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        /**
         * The call order sets the tab order; adding to both lists in one call keeps their sizes
         * and indexes equal.
         */
        public void addFrag(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }
}
