/*
 * Shows a day's appointment slots as buttons and lets the user pick a free one. Each time the view
 * is created, three single-value Firebase reads start: two on "Timings" fill the morning and
 * evening slot lists, and one on "Booked Time/Slots" fills the booked list. Each callback goes
 * through addButtons, which counts them and builds both button rows only after the third. A slot
 * counts as booked when the booked list holds the SessionManager getFrag2 value joined to the slot
 * text. Tapping a free slot stores that date and time in SessionManager and opens Details.
 */
package com.hospital.drganeshapp.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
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

public class TwoFragment extends Fragment {

    View view;
    /**
     * Slot lists are fields, so they outlive a recreated view; each read skips values already
     * present so a second onCreateView does not duplicate buttons.
     */
    List<String> morning = new ArrayList<>();
    List<String> evening = new ArrayList<>();
    /**
     * Entries are date-plus-time keys compared against getFrag2 followed by a slot's text, with no
     * separator.
     */
    List<String> booked = new ArrayList<>();
    FirebaseDatabase mFirebaseDatabase;
    DatabaseReference mFirebaseReference;

    /**
     * Loop index shared by both button-building methods; they run one after the other, never
     * nested.
     */
    int i;
    boolean updated = false;
    /**
     * Number of the three reads that have returned for the current view; it is reset here so a
     * recreated view waits for its own three reads.
     */
    int loaded;
    FirebaseUser user;

    /**
     * Press feedback on every slot button: fades from full to 40% opacity.
     */
    private AlphaAnimation buttonClick = new AlphaAnimation(1F, 0.4F);

    Button one,five_t,six_t,seven_t,eight_t,ten_t,elevn_t,twelve_t,five,six,seven,eight,ten,elvn,twelve;
    String time_choosed;

    public TwoFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        view = inflater.inflate(R.layout.fragment_one, container, false);
        // Zeroing must come before the reads start, since their callbacks increment this counter.
        loaded = 0;

        mFirebaseDatabase = FirebaseDatabase.getInstance();
        mFirebaseReference = mFirebaseDatabase.getReference();
        user = FirebaseAuth.getInstance().getCurrentUser();

        // Reads the whole "Timings" node but keeps only its "Morning" children, in database order.
        mFirebaseReference.child("Timings").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                for (DataSnapshot time : dataSnapshot.child("Morning").getChildren()) {
                    String value = time.getValue(String.class);
                    if (!morning.contains(value)) {
                        morning.add(value);
                    }
                }
                addButtons();
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });

        // Second read of the same node, this time keeping only the "Evening" children.
        mFirebaseReference.child("Timings").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                for (DataSnapshot time : dataSnapshot.child("Evening").getChildren()) {
                    String value = time.getValue(String.class);
                    if (!evening.contains(value)) {
                        evening.add(value);
                    }
                }
                addButtons();
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });

        // Buttons are built once this listener and the two separate single-value reads on
        // "Timings" have all returned, so both lists are filled when they are drawn.
        mFirebaseReference.child("Booked Time").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                // Only children under "Slots" are collected.
                for (DataSnapshot slot : dataSnapshot.child("Slots").getChildren()) {
                    String value = slot.getValue(String.class);
                    if (!booked.contains(value)) {
                        booked.add(value);
                    }
                }
                addButtons();
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });

        return view;
    }

    /**
     * Called by each of the three reads: draws the slots once both "Timings" reads and the
     * "Booked Time" read of this view have returned, and only while the fragment is still added.
     */
    private void addButtons() {
        // Pre-increment makes the first, second and third callbacks see 1, 2 and 3; drawing uses
        // getActivity and getResources, which need the fragment attached.
        if (++loaded == 3 && isAdded()) {
            addButtons_morning(morning.size());
            addButtons_evening(evening.size());
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Only delegates to the superclass; becoming visible does not reload or redraw the slots.
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Builds one button per morning slot, in list order, into the "morning" FlexboxLayout; size is
     * the list length passed by addButtons.
     */
    public void addButtons_morning(int size) {
        for (i = 0; i < size; i++) {

            FlexboxLayout ll = view.findViewById(R.id.morning);
            Button b = new Button(getActivity());
            b.setId(i);
            b.setText(morning.get(i));

            // Fixed width of 230 pixels with content-fitted height; margins are 10 on the left and
            // bottom only, so wrapped rows stay spaced.
            FlexboxLayout.LayoutParams rl = new FlexboxLayout.LayoutParams(230, (int) FlexboxLayout.LayoutParams.WRAP_CONTENT);
            rl.setMargins(10, 0, 0, 10);
            b.setLayoutParams(rl);

            // Example: with prefix P and slot text T, the slot is shown booked only if the booked
            // list holds exactly the string P then T.
            if(booked.contains(SessionManager.getFrag2(getActivity()) +b.getText().toString())){
                b.setTextColor(getResources().getColor(R.color.booked));
                b.setBackground(getResources().getDrawable(R.drawable.my_button_booked));
                // Booked slots stay clickable but only show a message and never start a booking.
                b.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        view.startAnimation(buttonClick);
                        Snackbar.make(getActivity().findViewById(android.R.id.content),"Slot Already Booked",Snackbar.LENGTH_LONG)
                                .show();
                    }
                });
            }

            else {
                b.setTextColor(getResources().getColor(R.color.not_booked));
                b.setBackground(getResources().getDrawable(R.drawable.my_button_not_booked));

                b.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        v.startAnimation(buttonClick);
                        // The date is read from SessionManager again at click time, and both date
                        // and time are saved before Details starts.
                        SessionManager.setDate(SessionManager.getFrag2(getActivity()),getActivity());
                        Button button = (Button) v;
                        // The chosen time is the button's own label, taken from the clicked view.
                        time_choosed=button.getText().toString();
                        SessionManager.setTime(time_choosed,getActivity());
                        Intent move_call = new Intent(getActivity(), Details.class);
                        startActivity(move_call);
                    }
                });

            }

            ll.addView(b, rl);
        }
    }

    /**
     * Same steps as the morning method, but reading the evening list and filling the "evening"
     * FlexboxLayout.
     */
    public void addButtons_evening(int size) {
        for (i = 0; i < size; i++) {

            FlexboxLayout ll = view.findViewById(R.id.evening);
            Button b = new Button(getActivity());
            b.setId(i);
            b.setText(evening.get(i));

            FlexboxLayout.LayoutParams rl = new FlexboxLayout.LayoutParams(230, (int) FlexboxLayout.LayoutParams.WRAP_CONTENT);
            rl.setMargins(10, 0, 0, 10);
            b.setLayoutParams(rl);

            // Uses the same date-plus-time key as the morning rows, so a time string present in
            // both lists shares one booked state.
            if(booked.contains(SessionManager.getFrag2(getActivity()) +b.getText().toString())){
                b.setTextColor(getResources().getColor(R.color.booked));
                b.setBackground(getResources().getDrawable(R.drawable.my_button_booked));
                b.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        view.startAnimation(buttonClick);
                        Snackbar.make(getActivity().findViewById(android.R.id.content),"Slot Already Booked",Snackbar.LENGTH_LONG)
                                .show();
                    }
                });
            }

            else {
                b.setTextColor(getResources().getColor(R.color.not_booked));
                b.setBackground(getResources().getDrawable(R.drawable.my_button_not_booked));

                b.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        v.startAnimation(buttonClick);
                        SessionManager.setDate(SessionManager.getFrag2(getActivity()),getActivity());
                        Button button = (Button) v;
                        time_choosed=button.getText().toString();
                        SessionManager.setTime(time_choosed,getActivity());
                        Intent move_call = new Intent(getActivity(), Details.class);
                        startActivity(move_call);
                    }
                });

            }

            // The same LayoutParams set on the button are passed again when it is added.
            ll.addView(b, rl);
        }
    }
}
