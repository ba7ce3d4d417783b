/*
 * Robolectric tests for the Book screen and one other layout. The first test opens the app through
 * the launcher intent and checks the toolbar title and the seven tab titles, comparing them
 * against both the calendar and the values saved through SessionManager. It then presses the up
 * arrow. The second test pins down that Book.addDays changes the Date it is given in place, and
 * the third only checks that Change_password sets a content view.
 */
package com.hospital.drganeshapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.Toolbar;
import android.view.ViewGroup;
import android.widget.ImageButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class BookTest {

    @Test
    public void opensFromLauncherWithTitleSevenDayTabsAndAnUpArrow() {
        Book book = Clinic.openLauncher();

        Toolbar toolbar = book.findViewById(R.id.toolbar);
        assertEquals("Book Appointment", toolbar.getTitle());
        TabLayout tabs = book.findViewById(R.id.tabs);
        assertEquals(7, tabs.getTabCount());
        // Uses the same pattern as the tab titles and follows the default locale, as the titles
        // do, so the two compare equal.
        SimpleDateFormat format = new SimpleDateFormat("EEE,dd MMM", Locale.getDefault());
        String[] stored = {SessionManager.getFrag1(book), SessionManager.getFrag2(book), SessionManager.getFrag3(book),
                SessionManager.getFrag4(book), SessionManager.getFrag5(book), SessionManager.getFrag6(book), SessionManager.getFrag7(book)};
        // Tab n is today plus n days, so tab 0 is today and tab 6 is six days ahead. Each title
        // must also equal the value stored for the same tab.
        for (int day = 0; day < 7; day++) {
            Calendar date = Calendar.getInstance();
            date.add(Calendar.DATE, day);
            String title = format.format(date.getTime());
            assertEquals(title, tabs.getTabAt(day).getText());
            assertEquals(title, stored[day]);
        }

        // The up arrow is found among the toolbar's children by its type, not by an id.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue("the up arrow goes back", book.isFinishing());
    }

    @Test
    public void addDaysMovesTheSameDateByWholeDays() {
        // 1,000,000,000 ms plus three days of 86,400,000 ms gives 1,259,200,000 ms. The second
        // assert reads the original object, so it proves addDays changes its argument as well as
        // returning it.
        Date date = new Date(1_000_000_000L);
        assertEquals(date, Book.addDays(date, 3));
        assertEquals(1_000_000_000L + 259_200_000L, date.getTime());
    }

    @Test
    public void changePasswordShowsItsLayout() {
        Change_password screen = Robolectric.buildActivity(Change_password.class).setup().get();
        // One child under android.R.id.content shows that the layout was set and has a single root
        // view.
        assertEquals(1, ((ViewGroup) screen.findViewById(android.R.id.content)).getChildCount());
    }
}
