/*
 * Runs EmailService against a GreenMail SMTP server on a free loopback port written to the app's
 * e-mail preferences, and checks the recipient, subject, body text and attachment of what arrives.
 * Sends that cannot happen, with no recipient or a refused port, are expected as rows in the
 * pending-email table, read through DbOperator. The last test makes the app a device admin,
 * reports Wi-Fi connected and starts Main_Service, whose connectivity handling must start
 * EmailService again and empty that table. Because the services work on other threads, the helpers
 * poll and advance the main looper clock until the service stops itself.
 */
package com.calnovan.captureselfie.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.calnovan.captureselfie.R;
import com.calnovan.captureselfie.database.DbOperator;
import com.calnovan.captureselfie.database.PendingEmail;
import com.calnovan.captureselfie.receiver.AdminReceiver;
import com.calnovan.captureselfie.utils.Constants;
import com.calnovan.captureselfie.utils.Utilities;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import jakarta.mail.BodyPart;
import jakarta.mail.internet.MimeMessage;
import jakarta.mail.internet.MimeMultipart;

/**
 * E-mail job: EmailService sends the photo over SMTP (GreenMail on 127.0.0.1) to the saved
 * recipient; a failed send is stored and Main_Service re-sends it when connectivity returns.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = EmailTest.OneLineGeocoder.class)
public class EmailTest {

    /** Answers with one address line, as the platform geocoder does. */
    @Implements(Geocoder.class)
    public static class OneLineGeocoder {
        /**
         * Returns the same single address for any coordinates; the body is expected to join its
         * line, locality and country with commas.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.US);
            address.setAddressLine(0, "1 Test Street");
            address.setLocality("Testville");
            address.setCountryName("Testland");
            return Collections.singletonList(address);
        }
    }

    private static final String OWNER = "owner@example.com";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every started server is kept so tearDown stops them all, even when a test fails after
     * starting one.
     */
    private final List<GreenMail> servers = new ArrayList<>();
    private File photo;

    @Before
    public void setUp() throws Exception {
        // The file name is what body() requires as the attachment's name.
        photo = new File(app.getFilesDir(), "IMG_20240101_120000.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        }
        // Only the host is fixed here; the port comes from startServer or, in the failing-send
        // test, from a closed socket.
        prefs(Constants.PREFS_EMAIL_SMTP_HOST, "127.0.0.1");
        prefs(Constants.PREFS_EMAIL_SENDER_RECIPIENT, OWNER);
    }

    @After
    public void tearDown() {
        for (GreenMail server : servers) {
            server.stop();
        }
    }

    @Test
    public void emailServiceSendsPhotoToSavedRecipientOnly() throws Exception {
        GreenMail server = startServer();
        runEmailService(new Intent().putExtra("imagePath", photo.getPath()).putExtra("location", location()));

        assertTrue(server.waitForIncomingEmail(5000, 1));
        MimeMessage message = server.getReceivedMessages()[0];
        assertEquals(OWNER, message.getAllRecipients()[0].toString());
        assertTrue(message.getSubject().contains(app.getString(R.string.app_name)));
        String text = body(message);
        assertTrue(text.contains("Latitude: 48.8584"));
        assertTrue(text.contains("Address: 1 Test Street, Testville, Testland"));
        assertTrue(pending().isEmpty());

        // Putting null removes the key, as SharedPreferences.Editor defines, so this run has no
        // recipient: the server still holds one message and the photo lands in the pending table.
        prefs(Constants.PREFS_EMAIL_SENDER_RECIPIENT, null);
        runEmailService(new Intent().putExtra("imagePath", photo.getPath()));
        assertEquals(1, server.getReceivedMessages().length);
        assertEquals(photo.getPath(), pending().get(0).getImagePath());
    }

    @Test
    public void failedSetupIsTriedAgainByTheNextCommand() throws Exception {
        GreenMail server = startServer();
        prefs(Constants.PREFS_EMAIL_SENDER_RECIPIENT, null);
        Intent intent = new Intent().putExtra("imagePath", photo.getPath());
        assertTrue(pending().isEmpty());
        EmailService service = Robolectric.buildService(EmailService.class, intent).create().startCommand(0, 1).get();
        // Waits up to 50 × 100 ms = 5 s for the failed first command to store its row before the
        // recipient is restored.
        for (int i = 0; i < 50 && pending().isEmpty(); i++) Thread.sleep(100);
        prefs(Constants.PREFS_EMAIL_SENDER_RECIPIENT, OWNER);
        // A second command, start id 2, on the same instance must now deliver the mail.
        service.onStartCommand(intent, 0, 2);
        assertTrue(server.waitForIncomingEmail(5000, 1));
    }

    @Test
    public void failedSendIsStoredAndResentWhenConnectivityReturns() throws Exception {
        assertTrue(Utilities.writeExifData(app, location(), new Date(), photo.getPath()));
        // Port 0 lets the system pick a free loopback port; the socket closes when the block ends,
        // so the saved port has no listener and the send fails.
        try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            prefs(Constants.PREFS_EMAIL_SMTP_PORT, String.valueOf(closed.getLocalPort()));
        }
        runEmailService(new Intent().putExtra("imagePath", photo.getPath()).putExtra("location", location()));
        List<PendingEmail> stored = pending();
        assertEquals(1, stored.size());
        assertEquals(photo.getPath(), stored.get(0).getImagePath());

        GreenMail server = startServer();
        shadowOf((DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE))
                .setActiveAdmin(new ComponentName(app, AdminReceiver.class));
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Main_Service runs with the admin and connected network set above; the broadcast reports
        // connectivity back, and idling the main looper delivers it.
        Robolectric.buildService(Main_Service.class).create().startCommand(0, 1);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false));
        ShadowLooper.idleMainLooper();

        Intent resend = shadowOf(app).getNextStartedService();
        assertEquals(EmailService.class.getName(), resend.getComponent().getClassName());
        // The row is already gone once the resend is started, before that resend runs.
        assertTrue(pending().isEmpty());
        runEmailService(resend);
        assertTrue(server.waitForIncomingEmail(5000, 1));
        assertTrue(body(server.getReceivedMessages()[0]).contains("Latitude: 48.85"));
    }

    private GreenMail startServer() {
        // Port 0 with dynamicPort lets GreenMail take a free port at start, so the port preference
        // can only be written after start().
        GreenMail server = new GreenMail(new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTP).dynamicPort());
        servers.add(server);
        server.start();
        prefs(Constants.PREFS_EMAIL_SMTP_PORT, String.valueOf(server.getSmtp().getPort()));
        return server;
    }

    /** Runs EmailService until its thread has finished and the idle timeout has stopped it. */
    private void runEmailService(Intent intent) throws InterruptedException {
        EmailService service = Robolectric.buildService(EmailService.class, intent).create().startCommand(0, 1).get();
        // Up to 300 rounds of 100 ms, each advancing the main looper clock 15 s so the service's
        // delayed stop can run; about 30 s before the assertion fails.
        for (int i = 0; i < 300 && !shadowOf(service).isStoppedBySelf(); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(15, TimeUnit.SECONDS);
        }
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    /** The text parts of the message; asserts the photo is attached under its file name. */
    private String body(MimeMessage message) throws Exception {
        // Parsed from the raw source: getContent() would meet the app's javax mailcap handlers.
        MimeMultipart parts = new MimeMultipart(message.getDataHandler().getDataSource());
        // File names are concatenated, so the assertion below holds only if the named parts
        // together spell the photo's name, as one attachment does.
        String text = "", names = "";
        for (int i = 0; i < parts.getCount(); i++) {
            BodyPart part = parts.getBodyPart(i);
            if (part.getFileName() != null) {
                names += part.getFileName();
            } else {
                text += GreenMailUtil.getBody(part);
            }
        }
        assertEquals(photo.getName(), names);
        return text;
    }

    private List<PendingEmail> pending() {
        // A fresh handle per call, closed after reading.
        DbOperator db = new DbOperator(app);
        db.open();
        List<PendingEmail> list = db.getAllEvents();
        db.close();
        return list;
    }

    private void prefs(String key, String value) {
        // Mode 0 is Context.MODE_PRIVATE.
        app.getSharedPreferences(Constants.PREFS_EMAIL_FILE, 0).edit().putString(key, value).commit();
    }

    private static Location location() {
        Location location = new Location("gps");
        location.setLatitude(48.8584);
        location.setLongitude(2.2945);
        return location;
    }
}
