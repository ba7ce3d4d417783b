/*
 * Presents one day's bookable times as morning and evening button grids and forwards a selected
 * free slot to the Details screen. onCreateView issues three one-shot Firebase reads that populate
 * the morning, evening and booked lists. Each read closes by calling addButtons, which tallies
 * finished reads and builds both grids once the third is in. A slot is treated as booked when the
 * booked list contains the day string from SessionManager.getFrag3 concatenated directly with the
 * slot text. Tapping a free slot records that day and time in SessionManager and then opens
 * Details.
 */
package com.hospital.drganeshapp.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.Button;

import com.google.android.flexbox.FlexboxLayout;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.hospital.drganeshapp.Details;
import com.hospital.drganeshapp.R;
import com.hospital.drganeshapp.SessionManager;

import java.util.ArrayList;
import java.util.List;

public class ThreeFragment extends Fragment {
    /**
     * Slot labels from Timings/Morning, kept in snapshot order; created once per fragment and left
     * uncleared when the view is rebuilt.
     */
    List<String> morning = new ArrayList<>();
    List<String> evening = new ArrayList<>();
    /**
     * Taken-slot keys, matched against the day string plus a slot label.
     */
    List<String> booked = new ArrayList<>();
    boolean updated = false;
    /**
     * How many of the three reads have completed for the current view; the grids are built at 3.
     */
    int loaded;
    Button one,twelve,six_t,seven_t,eight_t,ten,ten_t,elvn,six,seven,eight,five,five_t,elevn_t,twelve_t;
    FirebaseDatabase mFirebaseDatabase;
    DatabaseReference mFirebaseReference;
    FirebaseUser user;
    View view;
    /**
     * Index shared by both drawing loops; each starts it again at 0.
     */
    int i;
    /**
     * Label of the most recently tapped free slot, also saved to SessionManager as the time.
     */
    String time_choosed;
    /**
     * Tap feedback fading a button from full opacity to 40%.
     */
    private AlphaAnimation buttonClick = new AlphaAnimation(1F, 0.4F);



    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_one, container, false);
        // Cleared for every new view so drawing waits for that view's three reads.
        loaded = 0;

        mFirebaseDatabase = FirebaseDatabase.getInstance();
        mFirebaseReference = mFirebaseDatabase.getReference();

        user = FirebaseAuth.getInstance().getCurrentUser();


        // Loads the full Timings node once and uses only its Morning children; the following read
        // loads it again for Evening.
        mFirebaseReference.child("Timings").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                for (DataSnapshot ds: dataSnapshot.child("Morning").getChildren()){
                    String slots = ds.getValue(String.class);
                    // Existing labels are skipped, so rebuilding the view on the same instance
                    // does not repeat buttons.
                    if(!morning.contains(slots))
                        morning.add(slots);
                }
                addButtons();
            }

            // Empty: on failure addButtons is not called, loaded never reaches 3 and nothing is
            // drawn.
            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });

        mFirebaseReference.child("Timings").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                for (DataSnapshot ds: dataSnapshot.child("Evening").getChildren()){
                    String slots = ds.getValue(String.class);
                    if(!evening.contains(slots))
                        evening.add(slots);
                }
                addButtons();
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });

        // Each child of Booked Time/Slots is one string; a button is marked booked only by a
        // string equal to this day's string plus its label.
        mFirebaseReference.child("Booked Time").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                for (DataSnapshot ds: dataSnapshot.child("Slots").getChildren()){
                    String slots = ds.getValue(String.class);
                    if(!booked.contains(slots))
                        booked.add(slots);
                }
                addButtons();
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });



        // Returned before any data arrives; the grids are empty until the callbacks fill them.
        return view;
    }

    /**
     * Called by each of the three reads: draws the slots once both "Timings" reads and the
     * "Booked Time" read of this view have returned, and only while the fragment is still added.
     */
    private void addButtons() {
        // Reads finish in any order; for Booked, Evening, Morning the count goes 1, 2, 3 and only
        // that last call draws. isAdded stops getActivity and getResources from being used after
        // the fragment is detached.
        if (++loaded == 3 && isAdded()) {
            // Morning grid first, then evening; they share the field i and run back to back on the
            // main thread.
            addButtons_morning(morning.size());
            addButtons_evening(evening.size());
        }
    }

    /**
     * Only delegates to the superclass; showing the page triggers no reload.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);


    }

    /**
     * Adds a button for each morning label to R.id.morning; an empty list leaves the container
     * unchanged.
     */
    public void addButtons_morning(int size){
        i = 0;
        while (i < size){
            FlexboxLayout flexboxLayout = view.findViewById(R.id.morning);
            Button btn = new Button(getActivity());
            btn.setId(i);


            btn.setText(morning.get(i));


            // 230 pixels wide, height wraps its text; margins of 10 on the left and bottom only.
            FlexboxLayout.LayoutParams params = new FlexboxLayout.LayoutParams(230, FlexboxLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(10, 0, 0, 10);
            btn.setLayoutParams(params);






            // Example: if getFrag3 returns "Z" and the label is "9:15", the lookup is for "Z9:15";
            // no separator sits between day and time.
            if(booked.contains(SessionManager.getFrag3(getActivity()) + btn.getText().toString())){
                btn.setTextColor(getResources().getColor(R.color.booked));
                btn.setBackground(getResources().getDrawable(R.drawable.my_button_booked));
                // A booked slot just fades and shows a Snackbar; no state changes and no screen
                // opens.
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        view.startAnimation(buttonClick);
                        Snackbar.make(getActivity().findViewById(android.R.id.content), "Slot Already Booked", Snackbar.LENGTH_LONG).show();

                    }
                });}
            else {
                btn.setTextColor(getResources().getColor(R.color.not_booked));
                btn.setBackground(getResources().getDrawable(R.drawable.my_button_not_booked));
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        view.startAnimation(buttonClick);
                        // The day string is fetched again when tapped; date and time are both
                        // saved before Details is started.
                        SessionManager.setDate(SessionManager.getFrag3(getActivity()),getActivity());

                        // The tapped button arrives as the view parameter, so its text is the slot
                        // label.
                        Button b = (Button) view;
                        time_choosed = b.getText().toString();
                        SessionManager.setTime(time_choosed,getActivity());

                        Intent intent = new Intent(getActivity(), Details.class);
                        startActivity(intent);
                    }
                });
            }
            // The params object built above is passed once more with the button.
            flexboxLayout.addView(btn, params);
            i++;}}

    /**
     * Same steps as addButtons_morning, applied to the evening labels and the R.id.evening
     * container.
     */
    public void addButtons_evening(int size){
        i = 0;
        while (i < size){
            FlexboxLayout flexboxLayout = view.findViewById(R.id.evening);
            Button btn = new Button(getActivity());
            btn.setId(i);

            btn.setText(evening.get(i));

            FlexboxLayout.LayoutParams params = new FlexboxLayout.LayoutParams(230, FlexboxLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(10, 0, 0, 10);
            btn.setLayoutParams(params);

            // Same booked-key check as the morning grid, using the evening label.
            if(booked.contains(SessionManager.getFrag3(getActivity()) + btn.getText().toString())){
                btn.setTextColor(getResources().getColor(R.color.booked));
                btn.setBackground(getResources().getDrawable(R.drawable.my_button_booked));
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        view.startAnimation(buttonClick);
                        Snackbar.make(getActivity().findViewById(android.R.id.content), "Slot Already Booked", Snackbar.LENGTH_LONG).show();

                    }
                });}
            else {
                btn.setTextColor(getResources().getColor(R.color.not_booked));
                btn.setBackground(getResources().getDrawable(R.drawable.my_button_not_booked));

                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        view.startAnimation(buttonClick);
                        // Saves the same day string as the morning grid, so the chosen date does
                        // not depend on the grid.
                        SessionManager.setDate(SessionManager.getFrag3(getActivity()),getActivity());


                        Button b = (Button) view;
                        time_choosed = b.getText().toString();
                        SessionManager.setTime(time_choosed,getActivity());


                        Intent intent = new Intent(getActivity(), Details.class);
                        startActivity(intent);
                    }
                });
            }


            flexboxLayout.addView(btn, params);
            i++;

        }
    }
}
