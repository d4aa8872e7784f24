/*
 * Checks SplashActivity's permission gate: with phone state and storage granted it starts
 * MainActivity and finishes, and otherwise it goes through the explanation, retry and settings
 * dialogs until both are granted. setUp clears the static PermissionUtilsCustom.IsDoCheck, which
 * the settings button sets and a later test would otherwise inherit. click, assertStarted and
 * string are shared with MainActivityTest.
 */
package com.zaltaza.a3k;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.zaltaza.plugins.PermissionUtilsCustom;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private static final String PHONE = Manifest.permission.READ_PHONE_STATE;
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    /**
     * Grant results below follow this order: index 0 is phone state and index 1 is storage.
     */
    private static final String[] BOTH = {PHONE, STORAGE};

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        PermissionUtilsCustom.IsDoCheck = false;
    }

    @Test
    public void grantedGoesOnToMainActivity() {
        // Granted before setup, so the permissions are in place when the activity is created.
        shadowOf(app).grantPermissions(BOTH);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        assertStarted(MainActivity.class, shadowOf(splash).getNextStartedActivity());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void deniedLoopsThroughTheDialogsUntilGranted() {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity splash = controller.get();
        // Without the permissions the activity opens with an explanation dialog; its positive
        // button sends the system request for both with PERMISSION_MULTIPLE.
        AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(string("string_user_permission_tips_content_first"), shadowOf(first).getMessage());
        click(first, AlertDialog.BUTTON_POSITIVE);
        assertEquals(PermissionUtilsCustom.PERMISSION_MULTIPLE, shadowOf(splash).getLastRequestedPermission().requestCode);

        // the permission screen closes without an answer: empty results, nothing granted
        shadowOf(splash).receiveResult(shadowOf(splash).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        // Nothing was granted, so the splash screen stays.
        assertFalse(splash.isFinishing());

        // denied, but the system may still ask: the retry dialog, whose negative button leads on to the settings dialog
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(PHONE, true);
        // {-1, 0}: phone state denied and storage granted; the rationale flag is set for phone
        // state only, the denied one.
        splash.onRequestPermissionsResult(PermissionUtilsCustom.PERMISSION_MULTIPLE, BOTH, new int[] {-1, 0});
        AlertDialog retry = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(string("string_user_permission_dilog_nag_once"), retry.getButton(AlertDialog.BUTTON_NEGATIVE).getText());
        click(retry, AlertDialog.BUTTON_NEGATIVE);
        assertEquals(string("eg_string_user_permission_dilog_nag"),
                ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).getText());

        // denied for good: the settings dialog, which sends the user to the app's settings
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(PHONE, false);
        // {-1, -1}: both denied and no rationale to show, so the settings dialog comes up.
        splash.onRequestPermissionsResult(PermissionUtilsCustom.PERMISSION_MULTIPLE, BOTH, new int[] {-1, -1});
        AlertDialog settings = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(string("string_user_permission_tips_content"), shadowOf(settings).getMessage());
        click(settings, AlertDialog.BUTTON_NEGATIVE);
        // The settings button sets IsDoCheck, and the next resume then checks the permissions
        // again.
        assertTrue(PermissionUtilsCustom.IsDoCheck);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(splash).getNextStartedActivity().getAction());

        // back from settings still denied: the system request again; then granted: MainActivity
        Object asked = shadowOf(splash).getLastRequestedPermission();
        // Coming back still denied asks the system again, which records a new request object.
        controller.pause().resume();
        // assertNotSame compares identity, so a different record proves a fresh request.
        assertNotSame(asked, shadowOf(splash).getLastRequestedPermission());
        shadowOf(app).grantPermissions(BOTH);
        // The same pause and resume with both granted now starts MainActivity.
        controller.pause().resume();
        assertStarted(MainActivity.class, shadowOf(splash).getNextStartedActivity());
    }

    static void click(AlertDialog dialog, int which) {
        // performClick runs the button's listener; idling the main looper then runs what it
        // posted, such as showing the next dialog.
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void assertStarted(Class<?> expected, Intent intent) {
        // Compares the class name of the intent's explicit component; an intent with no component
        // fails this helper with a NullPointerException.
        assertEquals(expected.getName(), intent.getComponent().getClassName());
    }

    static String string(String name) {
        Application app = RuntimeEnvironment.getApplication();
        // The resource is looked up by name at runtime, so the expected text is whatever the app's
        // strings hold.
        return app.getString(app.getResources().getIdentifier(name, "string", app.getPackageName()));
    }
}
