/*
 * Robolectric tests of the Details form, with a GreenMail SMTP server receiving the mail and the
 * in-memory database holding bookings. Each test signs in a patient under its own uid, picks
 * today's evening slot on the first tab, and opens Details with the intent that tab started.
 * Because the uids differ, one test's bookings never show under another's Bookings node. The tests
 * cover refusing empty fields and hiding the keyboard on a tap outside a text field. They also
 * cover a full booking that mails two people, saves the booking and its slot, and opens
 * My_Bookings only after a delay.
 */
package com.hospital.drganeshapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.hospital.drganeshapp.fragments.OneFragment;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetupTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.mail.internet.MimeMessage;

@RunWith(RobolectricTestRunner.class)
public class DetailsTest {
    /**
     * ServerSetupTest.SMTP listens on GreenMail's test port, and SendMail reaches it only through
     * its mail_host and mail_port resources.
     */
    private final GreenMail smtp = new GreenMail(ServerSetupTest.SMTP);

    @Before
    public void setUp() {
        smtp.start();
        // Registers an account on the server, since SendMail's session logs in before sending.
        smtp.setUser("appointments@example.com", "changeit");
        // Every test works with the same three known slots.
        Clinic.timings();
    }

    @After
    public void tearDown() {
        // Stopping the server after each test frees its port for the next test's start.
        smtp.stop();
    }

    /** Signs the patient in, picks today's evening slot on the day tab and opens Details as the tab asks. */
    private static Details pickSlot(String uid) {
        // The uid also forms the patient's mail address, so each test gets its own Bookings node
        // and its own recipient.
        FirebaseAuth.getInstance().signIn(uid, uid + "@example.com");
        Book book = Clinic.openLauncher();
        ViewGroup evening = Clinic.tab(book, OneFragment.class).getView().findViewById(R.id.evening);
        // Evening child 0 is the 05:00 PM slot. Clicking it stores the date and time and records
        // an intent for Details.
        evening.getChildAt(0).performClick();
        Intent intent = shadowOf(book).getNextStartedActivity();
        // Details is built from the recorded intent, because Robolectric only records started
        // activities and does not launch them.
        Details details = (Details) Robolectric.buildActivity(Details.class, intent).setup().get();
        Clinic.idle();
        return details;
    }

    @Test
    public void anEmptyFieldIsRefusedAndNothingIsSavedOrMailed() throws Exception {
        Details details = pickSlot("patient-empty");
        EditText name = details.findViewById(R.id.name), phone = details.findViewById(R.id.phone), age = details.findViewById(R.id.age);
        Button send = details.findViewById(R.id.send);
        phone.setText("9876543210");
        age.setText("34");

        send.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        send.performClick();
        // Each field is emptied in turn while the other two are filled, so each message is checked
        // on its own: name first, then phone, then age.
        assertEquals("Name is required!", name.getError().toString());
        name.setText("Asha Rao");
        phone.setText("");
        send.performClick();
        assertEquals("Phone Number is Required", phone.getError().toString());
        phone.setText("9876543210");
        age.setText("");
        send.performClick();
        assertEquals("Age is Required", age.getError().toString());

        // Three seconds of looper time covers the delay after which a full booking opens
        // My_Bookings, so the empty form must still have left nothing behind by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(Clinic.read("Bookings/patient-empty").getChildren().iterator().hasNext());
        // Waits up to one second for a single mail and expects none to arrive.
        assertFalse(smtp.waitForIncomingEmail(1000, 1));
        assertNull(shadowOf(details).getNextStartedActivity());
    }

    @Test
    public void aTapOutsideATextFieldHidesTheKeyboard() {
        Details details = pickSlot("patient-keys");
        EditText name = details.findViewById(R.id.name);
        // Focus and a shown keyboard are set directly, so the test starts as if the user were
        // typing in the name field.
        shadowOf(details).setCurrentFocus(name);
        InputMethodManager keyboard = (InputMethodManager) details.getSystemService(Context.INPUT_METHOD_SERVICE);
        keyboard.showSoftInput(name, 0);

        // The touch lands on the picked-date view, which is not a text field, and the keyboard
        // must be hidden after it.
        details.findViewById(R.id.picked_date).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));

        assertFalse(shadowOf(keyboard).isSoftInputVisible());
    }

    @Test
    public void filledFormMailsBothSavesTheBookingAndOpensMyBookings() throws Exception {
        Details details = pickSlot("patient-2");
        ((EditText) details.findViewById(R.id.name)).setText("Asha Rao");
        ((EditText) details.findViewById(R.id.phone)).setText("9876543210");
        ((EditText) details.findViewById(R.id.age)).setText("34");
        ((EditText) details.findViewById(R.id.msg)).setText("Fever since Monday");

        ((Button) details.findViewById(R.id.send)).performClick();
        // Runs posted work such as database callbacks. The mails are checked by waiting on the
        // server below, for up to ten seconds and two messages.
        Clinic.idle();

        assertTrue(smtp.waitForIncomingEmail(10000, 2));
        List<String> recipients = new ArrayList<>();
        for (MimeMessage mail : smtp.getReceivedMessages()) {
            String to = mail.getAllRecipients()[0].toString();
            recipients.add(to);
            String body = GreenMailUtil.getBody(mail);
            // The subject carries the patient's name in capitals, and each body gives the slot as
            // time, " on ", then date, for example "05:00 PM on " followed by today's title.
            assertTrue(mail.getSubject().contains("ASHA RAO"));
            assertTrue(body, body.contains(Clinic.EVENING_1 + " on " + Clinic.today()));
            // Only the clinic's copy is expected to include the patient's email.
            if (to.equals("clinic.admin@example.com")) assertTrue(body, body.contains("Email:patient-2@example.com"));
        }
        assertTrue(recipients.contains("patient-2@example.com"));
        assertTrue(recipients.contains("clinic.admin@example.com"));

        List<AppointmentData> bookings = new ArrayList<>();
        for (DataSnapshot booking : Clinic.read("Bookings/patient-2").getChildren()) {
            bookings.add(booking.getValue(AppointmentData.class));
        }
        // Exactly one booking under this uid shows that one click saved once.
        assertEquals(1, bookings.size());
        AppointmentData booking = bookings.get(0);
        assertEquals("9876543210", booking.getMobile());
        assertEquals("34", booking.getAge());
        assertEquals("Fever since Monday", booking.getMsg());
        assertEquals(Clinic.today(), booking.getDate());
        assertEquals(Clinic.EVENING_1, booking.getTime());

        List<String> slots = new ArrayList<>();
        for (DataSnapshot slot : Clinic.read("Booked Time/Slots").getChildren()) {
            slots.add(slot.getValue(String.class));
        }
        // The booked-slots list holds one entry, the date and time joined with no separator, which
        // is the form DayTabsTest uses to mark a slot taken.
        assertEquals(1, slots.size());
        assertEquals(Clinic.today() + Clinic.EVENING_1, slots.get(0));
        assertEquals("Success", ShadowToast.getTextOfLatestToast());
        // The count makes sure a second Success toast was not shown.
        assertEquals(1, ShadowToast.shownToastCount());

        // Nothing is started right after saving; only after three more seconds of looper time must
        // My_Bookings have been started.
        assertNull(shadowOf(details).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(My_Bookings.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());
    }
}
