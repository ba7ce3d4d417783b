/*
 * Lists the signed-in user's bookings as "date at time" rows, rebuilt from scratch each time the
 * data under Bookings/<uid> changes. onCreate wires the adapter to the ListView first and then
 * registers a listener that stays attached. Every later write under that node therefore refills
 * the same adapter, and the ListView redraws from it.
 */
package com.hospital.drganeshapp;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

/**
 * The bookings list: one row per booking of the signed-in user under Bookings/<uid>, kept live so
 * that a new booking shows.
 */
public class My_Bookings extends AppCompatActivity {
    /**
     * Shared between onCreate and the listener: the listener clears and refills it, and the
     * ListView draws from it.
     */
    ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_bookings);

        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        ((ListView) findViewById(R.id.list)).setAdapter(adapter);

        // A user must be signed in before this screen opens, because the uid chooses which child
        // of Bookings is read.
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        // addValueEventListener, unlike a single read, calls back again after every change, which
        // is how a booking made later appears without reopening the screen.
        FirebaseDatabase.getInstance().getReference("Bookings").child(uid).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // Clearing first makes each snapshot replace the rows instead of adding to them.
                // Without it, three bookings followed by a fourth would show seven rows.
                adapter.clear();
                for (DataSnapshot booking : dataSnapshot.getChildren()) {
                    AppointmentData data = booking.getValue(AppointmentData.class);
                    // Each row reads "<date> at <time>", such as a date followed by " at 09:00
                    // AM". Children come in key order, so pushed bookings list oldest first.
                    adapter.add(data.getDate() + " at " + data.getTime());
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
            }
        });
    }
}
