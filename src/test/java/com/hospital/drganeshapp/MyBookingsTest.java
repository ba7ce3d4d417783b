/*
 * Checks that My_Bookings lists only the signed-in patient's bookings, in the order they were
 * pushed, and picks up a booking written while the screen is open.
 */
package com.hospital.drganeshapp;

import static org.junit.Assert.assertEquals;

import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyBookingsTest {

    /**
     * push gives each booking a new key that sorts after earlier ones, so rows come back in the
     * order they were written.
     */
    private static void book(String uid, String date, String time) {
        FirebaseDatabase.getInstance().getReference("Bookings").child(uid).push()
                .setValue(new AppointmentData("Asha", uid + "@example.com", "9876543210", "34", "Female", date, time, ""));
    }

    @Test
    public void listsTheSignedInUsersBookingsAndANewOne() {
        FirebaseAuth.getInstance().signIn("patient-1", "patient-1@example.com");
        book("patient-1", "Mon,14 Dec", "09:00 AM");
        book("patient-2", "Mon,14 Dec", "09:30 AM");
        // This makes two bookings for the signed-in patient and one for another patient, so two
        // rows are expected, not three.
        book("patient-1", "Wed,16 Dec", "05:00 PM");

        My_Bookings screen = Robolectric.buildActivity(My_Bookings.class).setup().get();
        Clinic.idle();

        ListAdapter rows = ((ListView) screen.findViewById(R.id.list)).getAdapter();
        assertEquals(2, rows.getCount());
        assertEquals("Mon,14 Dec at 09:00 AM", rows.getItem(0));
        assertEquals("Wed,16 Dec at 05:00 PM", rows.getItem(1));

        // This booking is written after the screen opened. The live listener refills the adapter,
        // giving three rows once idle delivers the callback.
        book("patient-1", "Thu,17 Dec", "09:30 AM");
        Clinic.idle();
        assertEquals(3, rows.getCount());
    }
}
