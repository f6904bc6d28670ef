/*
 * Robolectric tests of MainActivity. They check tab switching through the fragment in the
 * container and the three tab dots, along with the home state texts and back handling. They also
 * cover the help button's repeat guard and the settings tab's attempts choice, e-mail save,
 * feedback and uninstall. The Storage shadow from GalleryTest keeps the gallery folder in
 * temporary storage. UI steps go through click, which idles the main looper so that fragment
 * transactions and posted work finish before the assertions.
 */
package com.calnovan.captureselfie.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.calnovan.captureselfie.R;
import com.calnovan.captureselfie.fragment.Gallery_Fragment;
import com.calnovan.captureselfie.fragment.HomeScreen_Fragment;
import com.calnovan.captureselfie.fragment.Settings_Fragment;
import com.calnovan.captureselfie.receiver.AdminReceiver;
import com.calnovan.captureselfie.service.AlertService;
import com.calnovan.captureselfie.utils.Utilities;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/**
 * Main screen: tabs with their dots, home state, back, exit, help, settings and uninstall.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GalleryTest.Storage.class)
public class MainScreenTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void tabsSwapFragmentAndDotsAndHomeShowsState() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Fresh state: no admin, an insecure keyguard and no attempts setting, which the home tab
        // shows as 3 attempts.
        assertTab(a, HomeScreen_Fragment.class, "100");
        assertEquals("Device admin: not active", text(a, R.id.tv_admin_state));
        assertEquals("Screen lock: not secure", text(a, R.id.tv_lock_state));
        assertEquals("Alert after: 3 attempts", text(a, R.id.tv_attempts));

        click(a, R.id.ll_gallery_view);
        assertTab(a, Gallery_Fragment.class, "010");
        click(a, R.id.ll_home_view);
        assertTab(a, HomeScreen_Fragment.class, "100");
        click(a, R.id.ll_settings_view);
        assertTab(a, Settings_Fragment.class, "001");

        // Makes active the same admin component that PolicyManager reports, marks the keyguard
        // secure and stores a new attempts value; commit writes synchronously, so the value is
        // stored before the home tab is shown again.
        shadowOf((DevicePolicyManager) a.getSystemService(Context.DEVICE_POLICY_SERVICE))
                .setActiveAdmin(new PolicyManager(a).getAdminComponent());
        shadowOf((KeyguardManager) a.getSystemService(Context.KEYGUARD_SERVICE)).setIsKeyguardSecure(true);
        app.getSharedPreferences(Utilities.PREF_NAME, Utilities.PRIVATE_MODE).edit()
                .putString(Utilities.NUMBER_ATTEMPTS, "5 attempts").commit();
        // Back from a non-home tab returns to home rather than opening the exit screen, and the
        // home texts now show the changed state.
        a.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertTab(a, HomeScreen_Fragment.class, "100");
        assertEquals("Device admin: active", text(a, R.id.tv_admin_state));
        assertEquals("Screen lock: secure", text(a, R.id.tv_lock_state));
        assertEquals("Alert after: 5 attempts", text(a, R.id.tv_attempts));
    }

    @Test
    public void backFromHomeOpensExitAndFinishes() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        a.onBackPressed();
        // The 500 ms of looper time give a delayed start room to run; Exit_Activity is started and
        // MainActivity is finishing.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        Intent exit = shadowOf(a).getNextStartedActivity();
        assertEquals(Exit_Activity.class.getName(), exit.getComponent().getClassName());
        assertTrue(a.isFinishing());

        Activity e = Robolectric.buildActivity(Exit_Activity.class, exit).setup().get();
        e.findViewById(R.id.btn_exit).performClick();
        assertTrue(e.isFinishing());
    }

    @Test
    public void helpOpensOnceWithin700ms() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A second of looper time passes before the first tap; the second tap, 600 ms after it,
        // must start nothing.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        View help = a.findViewById(R.id.ll_help_menu);
        help.performClick();
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(Help_Activity.class.getName(), i.getComponent().getClassName());
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        help.performClick();
        assertNull(shadowOf(a).getNextStartedActivity());

        Activity h = Robolectric.buildActivity(Help_Activity.class, i).setup().get();
        h.findViewById(R.id.iv_back).performClick();
        assertTrue(h.isFinishing());
    }

    @Test
    public void settingsAreReadBackAndUninstallAsksForDelete() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(a, R.id.ll_settings_view);
        ((RadioGroup) a.findViewById(R.id.rg_attempts)).getChildAt(1).performClick();
        // With the second attempts option picked, after a successful unlock one failure starts no
        // service and the next starts AlertService.
        AdminReceiver r = new AdminReceiver();
        r.onPasswordSucceeded(app, new Intent());
        r.onPasswordFailed(app, new Intent());
        assertNull(shadowOf(app).getNextStartedService());
        r.onPasswordFailed(app, new Intent());
        assertEquals(AlertService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        EditText recipient = a.findViewById(R.id.et_recipient);
        ((EditText) a.findViewById(R.id.et_sender)).setText("me@mail.org");
        recipient.setText("you@mail.org");
        click(a, R.id.btn_save_email);
        assertEquals("me@mail.org", Utilities.getEmailSenderAccount(app));
        assertEquals("you@mail.org", Utilities.getEmailSenderRecipient(app));
        // An incomplete recipient is rejected with a toast, and the saved recipient keeps its
        // earlier value.
        recipient.setText("you@");
        click(a, R.id.btn_save_email);
        assertEquals("Please enter valid e-mail addresses", ShadowToast.getTextOfLatestToast());
        assertEquals("you@mail.org", Utilities.getEmailSenderRecipient(app));

        click(a, R.id.ll_feedback);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(a).getNextStartedActivity().getAction());
        click(a, R.id.ll_uninstall);
        Intent del = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, del.getAction());
        // Uninstall asks the system to delete this package through a package: URI.
        assertEquals("package:" + app.getPackageName(), del.getDataString());
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Builds one character per dot, in the order home, gallery, settings, with "1" for visible; on
     * the gallery tab the expected string is "010".
     */
    private static void assertTab(MainActivity a, Class<? extends Fragment> type, String dots) {
        Fragment f = a.getSupportFragmentManager().findFragmentById(R.id.ll_fragment_container);
        assertEquals(type, f.getClass());
        String shown = "";
        for (int id : new int[]{R.id.ll_home_dot, R.id.ll_gallery_dot, R.id.ll_settings_dot}) {
            shown += a.findViewById(id).getVisibility() == View.VISIBLE ? "1" : "0";
        }
        assertEquals(dots, shown);
    }
}
