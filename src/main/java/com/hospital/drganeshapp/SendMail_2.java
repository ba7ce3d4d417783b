package com.hospital.drganeshapp;

import android.content.Context;

/**
 * The clinic's copy of a booking mail, sent the same way as SendMail.
 */
public class SendMail_2 extends SendMail {

    /**
     * Adds nothing to SendMail; any difference lies in the arguments passed.
     */
    public SendMail_2(Context context, String email, String subject, String message) {
        super(context, email, subject, message);
    }
}
