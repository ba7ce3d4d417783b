/*
 * Robolectric tests of the slot buttons on the day tabs. setUp signs a patient in, loads two
 * morning slots and one evening slot, and marks today's first morning slot as booked before Book
 * opens, so every test sees exactly one taken slot. The tests check that each tab draws each slot
 * once and that a booked slot only shows a message. They also check that a free slot stores the
 * choice and opens Details, and that destroying Book before its data arrives throws nothing.
 */
package com.hospital.drganeshapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.hospital.drganeshapp.fragments.OneFragment;
import com.hospital.drganeshapp.fragments.SevenFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class DayTabsTest {
    private Book book;

    @Before
    public void setUp() {
        FirebaseAuth.getInstance().signIn("patient-1", "patient@example.com");
        Clinic.timings();
        // A booked entry is the tab title and the time joined with no separator, such as today's
        // title followed by "09:00 AM". That is what makes today's 09:00 AM slot show as booked.
        FirebaseDatabase.getInstance().getReference("Booked Time/Slots").push().setValue(Clinic.today() + Clinic.MORNING_1);
        book = Clinic.openLauncher();
    }

    /**
     * Buttons are found by their position in the morning or evening area, in the order the timings
     * are drawn.
     */
    private static Button slot(Fragment tab, int area, int index) {
        return (Button) ((ViewGroup) tab.getView().findViewById(area)).getChildAt(index);
    }

    /**
     * Child counts are checked as well as text, so a slot drawn twice would fail with three
     * morning children instead of two.
     */
    private static void assertSlots(Fragment tab) {
        ViewGroup morning = tab.getView().findViewById(R.id.morning);
        ViewGroup evening = tab.getView().findViewById(R.id.evening);
        assertEquals(2, morning.getChildCount());
        assertEquals(Clinic.MORNING_1, slot(tab, R.id.morning, 0).getText().toString());
        assertEquals(Clinic.MORNING_2, slot(tab, R.id.morning, 1).getText().toString());
        assertEquals(1, evening.getChildCount());
        assertEquals(Clinic.EVENING_1, slot(tab, R.id.evening, 0).getText().toString());
    }

    @Test
    public void todayDrawsEachSlotOnceAndABookedOneOpensNothing() {
        OneFragment today = Clinic.tab(book, OneFragment.class);
        assertSlots(today);
        Button booked = slot(today, R.id.morning, 0);
        // Text colour tells booked from free: 09:00 AM is taken and 09:30 AM is not.
        assertEquals(book.getResources().getColor(R.color.booked), booked.getCurrentTextColor());
        assertEquals(book.getResources().getColor(R.color.not_booked), slot(today, R.id.morning, 1).getCurrentTextColor());

        booked.performClick();
        Clinic.idle();

        View snackbarText = book.findViewById(android.support.design.R.id.snackbar_text);
        assertEquals("Slot Already Booked", ((TextView) snackbarText).getText().toString());
        // A booked slot must not open Details, so no activity may have been started.
        assertNull(shadowOf(book).getNextStartedActivity());
    }

    @Test
    public void freeSlotIsStoredAndOpensDetails() {
        slot(Clinic.tab(book, OneFragment.class), R.id.evening, 0).performClick();

        // The evening slot on today's tab stores today's title and the slot time through
        // SessionManager before Details is started.
        assertEquals(Clinic.today(), SessionManager.getDate(book));
        assertEquals(Clinic.EVENING_1, SessionManager.getTime(book));
        Intent started = shadowOf(book).getNextStartedActivity();
        assertEquals(Details.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void daySevenAndTodayAgainDrawEachSlotOnceEveningIncluded() {
        ((ViewPager) book.findViewById(R.id.viewpager)).setCurrentItem(6, false);
        Clinic.idle();

        assertSlots(Clinic.tab(book, SevenFragment.class));

        ((ViewPager) book.findViewById(R.id.viewpager)).setCurrentItem(0, false);
        Clinic.idle();
        assertSlots(Clinic.tab(book, OneFragment.class));
    }

    @Test
    public void leavingBeforeTheSlotsArriveDoesNotCrash() {
        // A separate Book is built and every tab is visited so that each asks for data. The
        // activity is then destroyed before idle delivers those callbacks.
        ActivityController<Book> left = Robolectric.buildActivity(Book.class).setup();
        for (int day = 0; day < 7; day++) {
            ((ViewPager) left.get().findViewById(R.id.viewpager)).setCurrentItem(day);
        }
        left.pause().stop().destroy();
        // The test passes if delivering the queued data after destroy throws nothing.
        Clinic.idle();
    }
}
