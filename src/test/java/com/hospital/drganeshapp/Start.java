package com.hospital.drganeshapp;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.Toolbar;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.hospital.drganeshapp.fragments.OneFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as Android would, from the manifest's launcher intent, on Robolectric and the
 * Firebase stand-ins, with a patient signed in, and prints what the first screen shows.
 * Run it with: mvn test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() {
        // Signed in first, since the screens read the current user.
        FirebaseAuth.getInstance().signIn("patient-1", "patient@example.com");
        // Clinic.timings() is not called, so the slots printed are those in
        // firebase_database.json.
        Book book = Clinic.openLauncher();

        System.out.println("Screen: " + ((Toolbar) book.findViewById(R.id.toolbar)).getTitle());
        TabLayout tabs = book.findViewById(R.id.tabs);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            System.out.println("Tab " + (i + 1) + ": " + tabs.getTabAt(i).getText());
        }
        OneFragment today = Clinic.tab(book, OneFragment.class);
        // Morning slots print before evening ones, each in the order drawn.
        for (int area : new int[]{R.id.morning, R.id.evening}) {
            ViewGroup slots = today.getView().findViewById(area);
            for (int i = 0; i < slots.getChildCount(); i++) {
                System.out.println("Slot today: " + ((TextView) slots.getChildAt(i)).getText());
            }
        }
    }
}
