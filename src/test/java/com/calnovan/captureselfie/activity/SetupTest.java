/*
 * Robolectric tests of splash routing and the PermissionActivity wizard, whose pages are admin
 * (0), screen lock (1), attempts (2) and permissions (3). admin and secure change the device
 * policy and keyguard shadows. splash runs the splash and returns the class it started, and next
 * taps Next and idles. PermissionActivity.viewPager is static, so the page is read from the class
 * rather than the instance.
 */
package com.calnovan.captureselfie.activity;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.calnovan.captureselfie.R;
import com.calnovan.captureselfie.receiver.AdminReceiver;
import com.calnovan.captureselfie.service.AlertService;
import com.calnovan.captureselfie.utils.SessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/** Splash routing and the setup wizard, on the shadows of device policy, keyguard and permissions. */
@RunWith(RobolectricTestRunner.class)
public class SetupTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private void admin() {
        shadowOf((DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE))
                .setActiveAdmin(new ComponentName(app, AdminReceiver.class));
    }

    private void secure() {
        KeyguardManager km = (KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE);
        shadowOf(km).setIsKeyguardSecure(true);
        // Both the keyguard-secure and device-secure flags are set.
        shadowOf(km).setIsDeviceSecure(true);
    }

    private String splash() {
        Activity s = Robolectric.buildActivity(Splash_Activity.class).setup().get();
        // Three seconds of looper time let the splash's delayed start run; if nothing was started,
        // the next line throws.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        return shadowOf(s).getNextStartedActivity().getComponent().getClassName();
    }

    private static void next(Activity a) {
        a.findViewById(R.id.next).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Admin active and secure lock: the wizard opens on page 0, Next skips to the attempts page. */
    private ActivityController<PermissionActivity> wizardAtAttempts() {
        admin();
        secure();
        ActivityController<PermissionActivity> c = Robolectric.buildActivity(PermissionActivity.class).setup();
        ShadowLooper.idleMainLooper();
        next(c.get());
        // Page 2 after one Next shows that the lock page was skipped because the lock is already
        // secure.
        assertEquals(2, PermissionActivity.viewPager.getCurrentItem());
        return c;
    }

    @Test
    public void splashSendsNewUserToWizardAndSetUpUserToMain() {
        // A fresh install goes to the wizard. With admin, lock and two permissions but no saved
        // session flag, it still goes to the wizard. Once SessionManager holds true, the splash
        // opens MainActivity.
        assertEquals(PermissionActivity.class.getName(), splash());
        admin();
        secure();
        shadowOf(app).grantPermissions(CAMERA, WRITE_EXTERNAL_STORAGE);
        assertEquals(PermissionActivity.class.getName(), splash());
        new SessionManager(app).needPermission(true);
        assertEquals(MainActivity.class.getName(), splash());
    }

    @Test
    public void nextChecksAdminAndLockAndSkipsLockPageWhenSecure() {
        PermissionActivity a = Robolectric.buildActivity(PermissionActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        next(a);
        // Next on page 0 without an active admin only shows a toast. With the admin active it
        // moves to page 1, where an insecure lock again only shows a toast.
        assertEquals("Please Activate administration Permission.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, PermissionActivity.viewPager.getCurrentItem());

        admin();
        next(a);
        assertEquals(1, PermissionActivity.viewPager.getCurrentItem());
        next(a);
        assertEquals("You need to setup screen lock for this app", ShadowToast.getTextOfLatestToast());
        assertEquals(1, PermissionActivity.viewPager.getCurrentItem());

        secure();
        next(a);
        assertEquals(2, PermissionActivity.viewPager.getCurrentItem());
        // Prev from page 2 goes back to page 0, skipping the lock page while the lock is secure.
        a.findViewById(R.id.prev).performClick();
        assertEquals(0, PermissionActivity.viewPager.getCurrentItem());
        next(a);
        assertEquals(2, PermissionActivity.viewPager.getCurrentItem());
    }

    @Test
    public void attemptsPickedInWizardIsTheLimitAdminReceiverActsOn() {
        PermissionActivity a = wizardAtAttempts().get();
        ViewGroup group = a.findViewById(R.id.rg_attempts);
        for (int i = 0; i < group.getChildCount(); i++) {
            RadioButton rb = (RadioButton) group.getChildAt(i);
            // Picks the button by its label rather than by position.
            if (rb.getText().toString().equals("2 attempts")) rb.performClick();
        }
        AdminReceiver receiver = new AdminReceiver();
        Intent intent = new Intent();
        // With a limit of two, after a success one failure starts nothing and the second starts
        // AlertService.
        receiver.onPasswordSucceeded(app, intent);
        receiver.onPasswordFailed(app, intent);
        assertNull(shadowOf(app).getNextStartedService());
        receiver.onPasswordFailed(app, intent);
        assertEquals(AlertService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void finishOpensMainOnlyWhenAllThreePermissionsAreGranted() {
        shadowOf(app).grantPermissions(CAMERA, WRITE_EXTERNAL_STORAGE);
        ActivityController<PermissionActivity> c = wizardAtAttempts();
        PermissionActivity a = c.get();
        next(a);
        assertEquals(3, PermissionActivity.viewPager.getCurrentItem());
        next(a);
        // Camera and storage are granted but location is not, so Finish shows a toast and starts
        // nothing.
        assertEquals("Please allow all three Permission.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());

        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION);
        // Location is granted and the activity is paused and resumed before Next is tried again,
        // which then opens MainActivity.
        c.pause().resume();
        next(a);
        assertEquals(MainActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
