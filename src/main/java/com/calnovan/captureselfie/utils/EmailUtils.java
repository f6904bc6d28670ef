/*
 * Mails queued photos over SMTP. prepareEmailSettings loads the sender, recipient, host and port
 * from shared preferences into fields, and sendQueuedEmails then builds one message per Event,
 * with a text part and the photo attached. The two calls must run in that order, since
 * sendQueuedEmails only reads the fields. Before the first call, host and port are null, and
 * Properties, being a Hashtable, throws NullPointerException on a null value. A message that
 * cannot be built or sent has its photo path written to the database through DbOperator.
 */
package com.calnovan.captureselfie.utils;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.text.TextUtils;
import android.util.Log;

import com.calnovan.captureselfie.R;
import com.calnovan.captureselfie.database.DbOperator;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.Properties;

import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

/**
 * Sends the queued photos over SMTP to the recipient from the settings; stores failures for later.
 */
public class EmailUtils {

    private final Context context;
    /**
     * Filled by prepareEmailSettings and read, unchanged, by every later sendQueuedEmails call.
     */
    private String sender, recipient, host, port;

    public EmailUtils(Context context, Application application) {
        this.context = context;
    }

    /**
     * Reads sender, recipient and SMTP server; false when there is no recipient.
     */
    public boolean prepareEmailSettings(String imagePath, Location location) {
        SharedPreferences prefs = context.getSharedPreferences(Constants.PREFS_EMAIL_FILE, Utilities.PRIVATE_MODE);
        sender = Utilities.getEmailSenderAccount(context);
        recipient = Utilities.getEmailSenderRecipient(context);
        // Host and port fall back to smtp.gmail.com and 587 when their keys are absent; the port
        // stays a string, and it goes into Properties as one.
        host = prefs.getString(Constants.PREFS_EMAIL_SMTP_HOST, Constants.PREFS_EMAIL_SMTP_HOST_DEFAULT);
        port = prefs.getString(Constants.PREFS_EMAIL_SMTP_PORT, Constants.PREFS_EMAIL_SMTP_PORT_DEFAULT);
        // Only the recipient is required, because sendQueuedEmails replaces an empty sender with
        // the recipient.
        if (TextUtils.isEmpty(recipient)) {
            Log.e("EmailUtils", "No recipient set, e-mail not sent");
            return false;
        }
        return true;
    }

    /**
     * Drains the caller's list from the front until it is empty, so the list is empty afterwards
     * even when sends fail. A failure for one event does not stop the remaining ones.
     */
    public void sendQueuedEmails(ArrayList<Event> queue) {
        Properties props = new Properties();
        props.put("mail.smtp.host", host);
        props.put("mail.smtp.port", port);
        props.put("mail.smtp.connectiontimeout", "5000");
        props.put("mail.smtp.timeout", "5000");
        Session session = Session.getInstance(props);
        String from = TextUtils.isEmpty(sender) ? recipient : sender;

        while (!queue.isEmpty()) {
            Event event = queue.remove(0);
            String path = event.getImagePath();
            Location location = event.getLocation();
            try {
                // The date is the photo file's last-modified time; File.lastModified gives 0 for a
                // missing file, so the date would be the epoch and attachFile below would then
                // throw.
                String body = "Someone failed to unlock your phone.\nDate: " + new Date(new File(path).lastModified())
                        + "\nDevice: " + Utilities.getDeviceName();
                if (location != null) {
                    body += "\nLatitude: " + location.getLatitude() + "\nLongitude: " + location.getLongitude()
                            + "\nAddress: " + new Utilities().getAddress(context, location);
                }
                MimeBodyPart text = new MimeBodyPart();
                text.setText(body);
                MimeBodyPart photo = new MimeBodyPart();
                photo.attachFile(path);
                MimeMultipart multipart = new MimeMultipart();
                multipart.addBodyPart(text);
                multipart.addBodyPart(photo);

                MimeMessage message = new MimeMessage(session);
                message.setFrom(new InternetAddress(from));
                // InternetAddress.parse accepts a comma-separated list, so the recipient setting
                // may hold several addresses.
                message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(recipient));
                message.setSubject(context.getString(R.string.app_name) + ": failed unlock attempt");
                message.setContent(multipart);
                Transport.send(message);
                Log.e("EmailUtils", "E-mail sent: " + path);
            } catch (Exception e) {
                // Only the path goes to the database; the event's location is not kept.
                Log.e("EmailUtils", "E-mail failed, stored for later: " + e);
                DbOperator dbOperator = new DbOperator(context);
                dbOperator.open();
                dbOperator.insertEvent(path);
                dbOperator.close();
            }
        }
    }
}
