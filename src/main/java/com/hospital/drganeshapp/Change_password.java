/*
 * Shows the change-password layout; the class itself attaches no listeners or data.
 */
package com.hospital.drganeshapp;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class Change_password extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
    }
}
