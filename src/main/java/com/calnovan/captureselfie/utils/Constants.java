package com.calnovan.captureselfie.utils;

/**
 * Defaults and preference keys for the e-mail settings, and the folder the photos are kept in.
 */
public class Constants {

    // The preferences file and keys that Utilities.getEmailSenderAccount / getEmailSenderRecipient read.
    public static final String PREFS_EMAIL_FILE = "com.example.crookcatcher_preferences";
    public static final String PREFS_EMAIL_SENDER_ACCOUNT = "key_email_sender_account";
    public static final String PREFS_EMAIL_SENDER_RECIPIENT = "key_email_sender_recipient";
    public static final String PREFS_EMAIL_SENDER_ACCOUNT_DEFAULT = "";
    public static final String PREFS_EMAIL_SENDER_RECIPIENT_DEFAULT = "";

    // The SMTP server, read from the same preferences file as the sender and the recipient.
    public static final String PREFS_EMAIL_SMTP_HOST = "key_email_smtp_host";
    public static final String PREFS_EMAIL_SMTP_PORT = "key_email_smtp_port";
    public static final String PREFS_EMAIL_SMTP_HOST_DEFAULT = "smtp.gmail.com";
    public static final String PREFS_EMAIL_SMTP_PORT_DEFAULT = "587";

    // Public external storage folder where AlertService saves and the gallery lists the photos.
    public static final String PHOTO_FOLDER = "UnlockWatch";
}
