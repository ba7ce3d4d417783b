/*
 * Shows one day's appointment slots as buttons in a morning row and an evening row, marks the
 * booked ones, and lets the user pick a free one. onCreateView starts three one-time Firebase
 * reads: the Morning and Evening lists under Timings, and the Slots list under Booked Time. Each
 * read fills a field list and then calls addButtons, which builds both rows only after all three
 * have reported. A slot counts as booked when the SessionManager.getFrag1 value joined to the slot
 * text is in booked. Picking a free slot saves that value and the time to SessionManager and opens
 * Details.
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

public class OneFragment extends Fragment {

    /**
     * Root of the inflated layout; both row builders look up their flex containers inside it.
     */
    View view;
    /**
     * Loop counter kept as a field and shared by both row builders, each of which resets it to 0
     * when its loop starts.
     */
    int i;
    String time_choosed;

    FirebaseDatabase mFirebaseDatabase;
    DatabaseReference mFirebaseReference;
    FirebaseUser user;
    /**
     * Distinct slot texts from Timings/Morning, in the order Firebase returns them; onCreateView
     * does not clear this list, so it outlives a recreated view.
     */
    List<String> morning = new ArrayList<String>();
    List<String> evening = new ArrayList<String>();
    /**
     * Distinct keys from Booked Time/Slots; a slot button is styled as booked when its prefixed
     * text appears here.
     */
    List<String> booked = new ArrayList<String>();
    Button one,five,six,seven,eight,five_t,six_t,seven_t,twelve,eight_t,ten,elvn,ten_t,elevn_t,twelve_t;
    boolean updated = false;
    /**
     * Counts how many of the three reads have finished for the current view; the rows are built
     * when it reaches 3.
     */
    int loaded;
    /**
     * One fade, from full opacity to 0.4, shared by every slot button and played on each click.
     */
    private AlphaAnimation buttonClick = new AlphaAnimation(1F, 0.4F);

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container , Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_one, container, false);
        // Reset for every new view, so the three reads started below are counted afresh even if an
        // earlier view already reached 3.
        loaded = 0;
        mFirebaseDatabase = FirebaseDatabase.getInstance();
        mFirebaseReference = mFirebaseDatabase.getReference();
        user = FirebaseAuth.getInstance().getCurrentUser();

        // One-time read of the whole Timings node; this callback keeps only its Morning children.
        mFirebaseReference.child("Timings").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                for(DataSnapshot ds : dataSnapshot.child("Morning").getChildren()) {

                    String s = (ds.getValue(String.class));

                    // The contains check drops repeated times; because the list is never cleared,
                    // it also stops a recreated view from adding the same entries again.
                    if(!morning.contains(s))
                    {
                        morning.add(s);
                    }
                }
                addButtons();
            }

            // A cancelled read never calls addButtons, so loaded stays below 3 and neither row is
            // drawn for this view.
            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
            }
        });

        // A second read of the same Timings node, this time for its Evening children; it counts
        // separately toward the three.
        mFirebaseReference.child("Timings").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                for(DataSnapshot ds : dataSnapshot.child("Evening").getChildren()) {

                    String s = (ds.getValue(String.class));

                    if(!evening.contains(s))
                    {
                        evening.add(s);
                    }
                }
                addButtons();
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
            }
        });

        // Buttons are drawn once this callback has run too, so that booked status is known for each slot.
        mFirebaseReference.child("Booked Time").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                for(DataSnapshot ds : dataSnapshot.child("Slots").getChildren()) {

                    String s = (ds.getValue(String.class));

                    if(!booked.contains(s))
                    {
                        booked.add(s);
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
        // The pre-increment lets whichever callback finishes last see exactly 3; for example, the
        // order Morning, Booked, Evening gives 1, 2, 3. isAdded guards the getActivity and
        // getResources calls in the builders.
        if (++loaded == 3 && isAdded()) {
            addButtons_morning(morning.size());
            addButtons_evening(evening.size());
        }
    }

    @Override
    public void setUserVisibleHint(boolean visible)
    {
        super.setUserVisibleHint(visible);
    }

    /**
     * Adds one button per morning entry to the morning container; t is the list size, so entries 0
     * to t-1 are used, and ids 0 to t-1 repeat in the evening row.
     */
    public void addButtons_morning(int t)
    {

        for ( i = 0;i<t;i++)
        {
            FlexboxLayout container = view.findViewById(R.id.morning);

            Button button = new Button(getActivity());
            button.setId(i);
            button.setText(morning.get(i));

            // Fixed width of 230 pixels and wrapped height; the margins add 10 on the left and
            // bottom.
            FlexboxLayout.LayoutParams lp = new FlexboxLayout.LayoutParams(230,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.setMargins(10,0,0,10);
            button.setLayoutParams(lp);

            // The key is the getFrag1 value followed directly by the slot text, with no separator:
            // a prefix "A" and slot "9:30" must match "A9:30" in booked.
            if(booked.contains(SessionManager.getFrag1(getActivity())+button.getText().toString()))
            {

                button.setTextColor(getResources().getColor(R.color.booked));
                button.setBackground(getResources().getDrawable(R.drawable.my_button_booked));
                // A booked slot only animates and shows a Snackbar on the activity content view;
                // it stores nothing and opens nothing.
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        v.startAnimation(buttonClick);
                        Snackbar.make(getActivity().findViewById(android.R.id.content), "Slot Already Booked", Snackbar.LENGTH_LONG).show();
                    }
                });

            }
            else
            {
                button.setTextColor(getResources().getColor(R.color.not_booked));
                button.setBackground(getResources().getDrawable(R.drawable.my_button_not_booked));

                button.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(final View v)
                    {
                        v.startAnimation(buttonClick);
                        // Date and time are both saved through SessionManager before the Details
                        // activity is started.
                        SessionManager.setDate(SessionManager.getFrag1(getActivity()),getActivity());
                        Button b = (Button)v;
                        time_choosed = b.getText().toString();
                        SessionManager.setTime(time_choosed,getActivity());
                        Intent in = new Intent(getActivity(),Details.class);
                        startActivity(in);


                    }
                });

            }

            container.addView(button,lp);

        }

    }

    /**
     * Evening counterpart of addButtons_morning, with the same sizing, booked check and click
     * handling, drawn into the evening container from the evening list.
     */
    public void addButtons_evening(int t)
    {

        for ( i = 0;i<t;i++)
        {
            FlexboxLayout container = view.findViewById(R.id.evening);

            Button button = new Button(getActivity());
            button.setId(i);
            button.setText(evening.get(i));

            FlexboxLayout.LayoutParams lp = new FlexboxLayout.LayoutParams(230,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.setMargins(10,0,0,10);
            button.setLayoutParams(lp);

            // Uses the same key as the morning row, so a time listed in both rows is booked or
            // free in both. Styling is fixed at build time, since Slots is read only once.
            if(booked.contains(SessionManager.getFrag1(getActivity())+button.getText().toString()))
            {

                button.setTextColor(getResources().getColor(R.color.booked));
                button.setBackground(getResources().getDrawable(R.drawable.my_button_booked));
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        v.startAnimation(buttonClick);
                        Snackbar.make(getActivity().findViewById(android.R.id.content), "Slot Already Booked", Snackbar.LENGTH_LONG).show();
                    }
                });

            }
            else
            {
                button.setTextColor(getResources().getColor(R.color.not_booked));
                button.setBackground(getResources().getDrawable(R.drawable.my_button_not_booked));
                button.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(final View v)
                    {
                        v.startAnimation(buttonClick);
                        SessionManager.setDate(SessionManager.getFrag1(getActivity()),getActivity());
                        Button b = (Button)v;
                        time_choosed = b.getText().toString();
                        SessionManager.setTime(time_choosed,getActivity());
                        Intent in = new Intent(getActivity(),Details.class);
                        startActivity(in);


                    }
                });

            }

            container.addView(button,lp);
        }

    }

}
