/*
 * Checks PermissionUtilsCustom against an activity whose permission state is fixed in setUp. One
 * test covers the queries: whether a whole list is granted, collecting the missing permissions,
 * and rationale. The other covers where requests go: the settings screen, the activity, or a
 * fragment.
 */
package com.zaltaza.plugins;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.support.v4.app.Fragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PermissionUtilsCustomTest {
    /**
     * Each permission has one role from setUp: PHONE is granted, STORAGE is denied with a
     * rationale to show, and AUDIO is denied with no rationale.
     */
    private static final String PHONE = Manifest.permission.READ_PHONE_STATE;
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private static final String AUDIO = Manifest.permission.RECORD_AUDIO;

    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(PHONE);
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
    }

    @Test
    public void checksListMissingPermissionsAndAnyRationale() {
        // An empty list counts as all granted, and one denied entry, AUDIO, is enough to give
        // false.
        assertTrue(PermissionUtilsCustom.hasSelfPermissions(activity, new String[0]));
        assertTrue(PermissionUtilsCustom.hasSelfPermissions(activity, new String[] {PHONE}));
        assertFalse(PermissionUtilsCustom.hasSelfPermissions(activity, new String[] {PHONE, AUDIO}));

        List<String> missing = new ArrayList<>();
        // The expected results: only denied permissions are added, and false comes back only for
        // AUDIO, denied with no rationale. So PHONE is skipped, and STORAGE is added yet returns
        // true.
        assertTrue(PermissionUtilsCustom.addPermission(activity, missing, PHONE));
        assertFalse(PermissionUtilsCustom.addPermission(activity, missing, AUDIO));
        assertTrue(PermissionUtilsCustom.addPermission(activity, missing, STORAGE));
        assertEquals(List.of(AUDIO, STORAGE), missing);

        assertTrue(PermissionUtilsCustom.shouldShowRequestPermissionRationale(activity, new String[] {AUDIO, STORAGE}));
        assertFalse(PermissionUtilsCustom.shouldShowRequestPermissionRationale(activity, new String[] {AUDIO}));
    }

    @Test
    public void requestsGoToSettingsOrToTheSystem() {
        // PHONE is granted, so nothing is started.
        PermissionUtilsCustom.requestPermissionActivity(activity, new String[] {PHONE}, 9);
        assertNull(shadowOf(activity).getNextStartedActivity());
        // AUDIO has no rationale, so the app's settings screen is expected.
        PermissionUtilsCustom.requestPermissionActivity(activity, new String[] {AUDIO}, 9);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

        PermissionUtilsCustom.requestPermissionFragment2(activity, new String[] {AUDIO}, 7);
        assertEquals(7, shadowOf(activity).getLastRequestedPermission().requestCode);
        Fragment fragment = new Fragment();
        // commitNow attaches the fragment at once, because a framework Fragment throws on a
        // permission request while it is detached.
        activity.getFragmentManager().beginTransaction().add(fragment, "f").commitNow();
        PermissionUtilsCustom.requestPermissionFragment(fragment, new String[] {AUDIO}, 8);
        // A framework Fragment asks through its host activity with startActivityForResult, so the
        // shadow sees code 8 there.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(8, request.requestCode);
        assertArrayEquals(new String[] {AUDIO}, request.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES));
    }
}
