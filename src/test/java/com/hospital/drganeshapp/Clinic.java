/*
 * Helpers shared by the tests: known clinic timings, Book started as the launcher starts it,
 * fragment lookup and one-off database reads. Database listeners are delivered through the main
 * looper, so any helper that needs their data runs idle before returning; without it, read would
 * return null.
 */
package com.hospital.drganeshapp;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** What the tests share: the clinic's timings, the app started from its launcher, database reads. */
final class Clinic {
    /**
     * Times in the same "hh:mm AM" text that the slot buttons show. Tests compare button text and
     * stored times against these.
     */
    static final String MORNING_1 = "09:00 AM", MORNING_2 = "09:30 AM", EVENING_1 = "05:00 PM";

    static String today() {
        // Today's tab title in the pattern "EEE,dd MMM" and the default locale, matching what
        // BookTest checks the titles against.
        return new SimpleDateFormat("EEE,dd MMM", Locale.getDefault()).format(new Date());
    }

    /** Two morning slots and one evening slot in place of the shipped timings. */
    static void timings() {
        FirebaseDatabase database = FirebaseDatabase.getInstance();
        // Clearing Timings first drops whatever slots the starting data holds, so only these three
        // remain. The morning keys 1 and 2 sort numerically, so MORNING_1 comes first.
        database.getReference("Timings").setValue(null);
        database.getReference("Timings/Morning/1").setValue(MORNING_1);
        database.getReference("Timings/Morning/2").setValue(MORNING_2);
        database.getReference("Timings/Evening/1").setValue(EVENING_1);
    }

    /** Starts the activity that the manifest names as the launcher, as Android does. */
    static Book openLauncher() {
        Context context = RuntimeEnvironment.getApplication();
        // Book is built with the intent the package manager gives for launching this package, so
        // it starts with the same action and categories as when opened from the launcher.
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Book book = (Book) Robolectric.buildActivity(Book.class, launcher).setup().get();
        // setup only runs the lifecycle; idle then runs the database callbacks that the lifecycle
        // queued.
        idle();
        return book;
    }

    static <T extends Fragment> T tab(Book book, Class<T> type) {
        // Only fragments the manager holds right now are searched, so a tab the pager has not
        // created yet ends in the AssertionError below.
        for (Fragment fragment : book.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError(type.getSimpleName() + " is not shown");
    }

    static DataSnapshot read(String path) {
        // A one-element array lets the anonymous listener hand the snapshot back to this method.
        final DataSnapshot[] read = new DataSnapshot[1];
        FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                read[0] = dataSnapshot;
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        // The single-value listener is posted rather than called at once, so idle must run before
        // read[0] is filled in.
        idle();
        return read[0];
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
