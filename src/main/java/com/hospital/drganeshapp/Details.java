/*
 * Collects patient details for a date and time already held in SessionManager, then records and
 * announces the booking. The send button checks name, phone and age, builds an AppointmentData
 * object, and calls sendEmail followed by insertData. sendEmail sends one mail to the signed-in
 * user and, through sendEmail_2, one to a fixed clinic address. It also schedules My_Bookings to
 * open after 3 seconds. insertData writes the booking under Bookings/<uid> and, only once that
 * write succeeds, insertintoBooked records the date and time under Booked Time/Slots. Both methods
 * reuse the mFirebaseReference field, which their callbacks read when they run.
 */
package com.hospital.drganeshapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.jaredrummler.materialspinner.MaterialSpinner;

public class Details extends AppCompatActivity {
    EditText name,age,phone,message1;
    TextView picked_date,picked_time;
    /**
     * These are copies of the SessionManager values taken in onCreate and are used only in the
     * email text; the AppointmentData and slot record read SessionManager again at click time.
     */
    String time_choosed,date;
    /**
     * gender stays null until an item is picked in the spinner, so a booking sent without touching
     * it carries a null gender.
     */
    String gender,Mobile,Email;
    Button send;
    private DatabaseReference mFirebaseReference;
    private FirebaseDatabase mFirebaseDatabase;
    FirebaseUser user;

    /**
     * Built in the click handler and read later by the asynchronous write in insertData.
     */
    AppointmentData appointmentData;
    String[] morning,evening;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getCurrentUser returns null when nobody is signed in; the send path dereferences user
        // for the email and uid, so this screen needs a signed-in user.
        user = FirebaseAuth.getInstance().getCurrentUser();
        setContentView(R.layout.activity_details);
        // Runs on the content root, so every view in the layout gets the keyboard-hiding touch
        // handling.
        setupUI(findViewById(android.R.id.content));
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        name = findViewById(R.id.name);
        name.setText(SessionManager.getName(Details.this));

        age = findViewById(R.id.age);
        age.setText(SessionManager.getAge(Details.this));

        phone = findViewById(R.id.phone);
        phone.setText(SessionManager.getMobile(Details.this));

        message1 = findViewById(R.id.msg);

        time_choosed = SessionManager.getTime(getApplicationContext()).toString();
        date = SessionManager.getDate(getApplicationContext()).toString();

        send = findViewById(R.id.send);

        picked_date = findViewById(R.id.picked_date);
        picked_date.setText(SessionManager.getDate(getApplicationContext()));

        picked_time = findViewById(R.id.picked_time);
        picked_time.setText(time_choosed);

        MaterialSpinner spinner = findViewById(R.id.gender);
        spinner.setItems("Male",
                "Female");
        spinner.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener<String>() {

            @Override
            public void onItemSelected(MaterialSpinner view, int position, long id, String item) {
                gender = item;
            }
        });

        // The checks run in the order name, phone, age; the first empty field gets the error and
        // the handler stops, so later fields are not flagged on the same tap, while gender and
        // message are never checked.
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(name.getText())) {
                    name.setError("Name is required!");
                    return;
                }

                if (TextUtils.isEmpty(phone.getText())) {
                    phone.setError("Phone Number is Required");
                    return;
                }

                if (TextUtils.isEmpty(age.getText())) {
                    age.setError("Age is Required");
                    return;
                }

                // The name stored here comes from SessionManager, not from the editable field,
                // whereas phone and age come from the fields as typed.
                appointmentData = new AppointmentData(SessionManager.getName(Details.this), user.getEmail(), phone.getText().toString(), age.getText().toString(), gender, SessionManager.getDate(Details.this), SessionManager.getTime(Details.this), message1.getText().toString());
                // The emails and the delayed navigation start before the database write, so they
                // go ahead whether or not insertData later succeeds.
                sendEmail();
                insertData(user.getUid());
            }
        });
        mFirebaseDatabase = FirebaseDatabase.getInstance();
    }

    private void getValues(){
        appointmentData.setName(SessionManager.getName(Details.this));
        appointmentData.setEmail(user.getEmail());
        appointmentData.setMobile(SessionManager.getName(Details.this));
        appointmentData.setAge(SessionManager.getName(Details.this));
        appointmentData.setGender(SessionManager.getName(Details.this));
        appointmentData.setDate(SessionManager.getDate(Details.this));
        appointmentData.setTime(SessionManager.getTime(Details.this));
        appointmentData.setMsg(message1.getText().toString());
    }

    public void intent(){
        Intent intent = new Intent(this,My_Bookings.class);
        startActivity(intent);
    }

    private void sendEmail() {
        //Getting content for email
        String email = user.getEmail();
        // The subject upper-cases the typed name, while the body keeps it as typed.
        String subject = "Appointment Booked :" + name.getText().toString().toUpperCase();
        String message = "Appointment is Booked For \n" + "Name :" + name.getText().toString()
                +"\nMobile Number " +phone.getText().toString()
                + "\n\n"+"at "+ time_choosed + " on " + date;

        //Creating SendMail object
        SendMail sm = new SendMail(this, email, subject, message);

        //Executing sendmail to send email
        sm.execute();
        sendEmail_2();

        // The Handler binds to the looper of the UI thread this click runs on; this activity is
        // not finished, so pressing back in My_Bookings returns here.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // This method will be executed once the timer is over
                intent();
            }
        }, 3000);
    }

    /**
     * Sends the same booking to a fixed clinic mailbox, adding the user's email address, which the
     * user's own mail leaves out.
     */
    private void sendEmail_2() {
        //Getting content for email
        String email = "clinic.admin@example.com";
        String subject = name.getText().toString().toUpperCase()+" has Booked an Appointment";
        String message = "Appointment is Booked For \n" + "Name :" + name.getText().toString().toUpperCase()
                +"\nMobile Number " +phone.getText().toString()+"\nEmail:"+ user.getEmail() + "\n\n"+" at "+ time_choosed + " on " + date;

        //Creating SendMail object
        SendMail_2 sm_2 = new SendMail_2(this, email, subject, message);

        //Executing sendmail to send email
        sm_2.execute();
    }

    public void insertData(String uid){
        // push() generates a fresh unique child key on the client, so every booking by the same
        // user gets its own node instead of replacing the previous one.
        mFirebaseReference = mFirebaseDatabase.getReference("Bookings").child(user.getUid()).push();
        // A single read, so the write below, which changes the value read, does not fire it again.
        mFirebaseReference.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // The slot record is written only from this success callback, so the booking node
                // always exists before its slot entry is added.
                mFirebaseReference.setValue(appointmentData).addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        insertintoBooked(user.getUid());
                    }
                });
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                Toast.makeText(Details.this, "Cancelled", Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void insertintoBooked(String uid){

        // Reassigns the shared field; this is safe for the callback above because insertintoBooked
        // is only called after that write has completed.
        mFirebaseReference = mFirebaseDatabase.getReference("Booked Time").child("Slots").push();

        mFirebaseReference.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // The stored value is the date string followed directly by the time string with no
                // separator, so a date D and a time T become "DT".
                mFirebaseReference.setValue(SessionManager.getDate(Details.this)+SessionManager.getTime(Details.this)).addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        Toast.makeText(Details.this, "Success", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                Toast.makeText(Details.this, "Cancelled", Toast.LENGTH_SHORT).show();
            }
        });
    }



    /**
     * Walks the view tree depth first; each view that is not an EditText gets a listener that
     * hides the keyboard, and containers are included, so tapping anywhere outside a text field
     * closes it.
     */
    public void setupUI(View view) {

        //Set up touch listener for non-text box views to hide keyboard.
        if(!(view instanceof EditText)) {

            view.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    hideSoftKeyboard(Details.this);
                    // Returning false leaves the touch unconsumed, so buttons and other views
                    // still receive their normal click handling.
                    return false;
                }

            });
        }

        //If a layout container, iterate over children and seed recursion.
        if (view instanceof ViewGroup) {


            // Recurses into each child, so text fields nested at any depth are still left without
            // the listener.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {

                View innerView = ((ViewGroup) view).getChildAt(i);

                setupUI(innerView);

            }
        }

    }

    /**
     * Hides the soft keyboard, using the window's decor view, which is there even when nothing has focus.
     */
    public static void hideSoftKeyboard(Activity activity) {
        InputMethodManager inputMethodManager =
                (InputMethodManager) activity.getSystemService(
                        Activity.INPUT_METHOD_SERVICE);

        // Flag 0 hides the keyboard whether it was shown explicitly or implicitly.
        inputMethodManager.hideSoftInputFromWindow(
                activity.getWindow().getDecorView().getWindowToken(), 0);
    }



}
