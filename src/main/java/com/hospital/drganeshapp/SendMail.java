/*
 * Builds an SMTP session from a server, port and account read from resources, then sends one
 * plain-text message to a single recipient on a background thread. The constructor copies every
 * setting out of the Context up front, so doInBackground needs nothing from the UI and the task
 * returns no result.
 */
package com.hospital.drganeshapp;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * Sends one plain-text mail over SMTP, off the main thread. The server and the account it sends
 * from are the mail_* settings in res/values. A mail that can't be sent is logged.
 */
public class SendMail extends AsyncTask<Void, Void, Void> {
    private final String host, port, user, password;
    private final String email, subject, message;

    public SendMail(Context context, String email, String subject, String message) {
        host = context.getString(R.string.mail_host);
        // The port is kept as an integer resource, but JavaMail reads its properties as text, so
        // it is turned into a string here.
        port = String.valueOf(context.getResources().getInteger(R.integer.mail_port));
        user = context.getString(R.string.mail_user);
        password = context.getString(R.string.mail_password);
        this.email = email;
        this.subject = subject;
        this.message = message;
    }

    @Override
    protected Void doInBackground(Void... params) {
        Properties props = new Properties();
        props.put("mail.smtp.host", host);
        props.put("mail.smtp.port", port);
        // With auth on, the session asks the Authenticator below for the account and password;
        // STARTTLS lets the connection switch to TLS before those are sent.
        props.put("mail.smtp.auth", "true");
        props.put("mail.smtp.starttls.enable", "true");

        Session session = Session.getInstance(props, new Authenticator() {
            @Override
            protected PasswordAuthentication getPasswordAuthentication() {
                return new PasswordAuthentication(user, password);
            }
        });

        try {
            MimeMessage mm = new MimeMessage(session);
            // The sending account is also the From address, and the one recipient given to the
            // constructor is the only one added.
            mm.setFrom(new InternetAddress(user));
            mm.addRecipient(Message.RecipientType.TO, new InternetAddress(email));
            mm.setSubject(subject);
            mm.setText(message);
            Transport.send(mm);
        } catch (MessagingException e) {
            // Only MessagingException is caught. Since building the message happens inside the try
            // as well, a malformed recipient address ends here too.
            Log.e("SendMail", "Could not send the mail to " + email, e);
        }
        return null;
    }
}
