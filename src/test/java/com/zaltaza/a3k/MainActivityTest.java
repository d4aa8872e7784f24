/*
 * Drives MainActivity under Robolectric and checks the start-up channel and the delayed start of
 * VideoLayer, the chat permission dialogs, analytics calls, the lifecycle calls handed to EGSDK,
 * and that the XG push calls do nothing. Results are read from the shadow application's queues of
 * started intents and from ShadowLog entries under a tag, which logs collects as message texts.
 * setUp resets the static splash flag by reflection before each test.
 */
package com.zaltaza.a3k;

import static com.zaltaza.a3k.SplashActivityTest.assertStarted;
import static com.zaltaza.a3k.SplashActivityTest.click;
import static com.zaltaza.a3k.SplashActivityTest.string;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.zaltaza.notification.NotificationService;
import com.zaltaza.plugins.VideoLayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private static final String AUDIO = Manifest.permission.RECORD_AUDIO;

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // the video plays once a process, and the tests share one
        Field showed = MainActivity.class.getDeclaredField("_isSplashShowed");
        showed.setAccessible(true);
        showed.set(null, false);
    }

    @Test
    public void startUpUsesChannel104AndStartsTheServiceAndTheVideoOnce() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        // Without ChannelIdKey meta-data the channel is 104.
        assertEquals(104, main.GetEnjoyChannelID());
        assertTrue(logs("EGSDK").contains("init appId=YOUR_APP_ID channelId=104 restored=false"));
        // setup starts the service at once, while VideoLayer is not started until the main looper
        // has run 200 ms.
        assertStarted(NotificationService.class, shadowOf(app).getNextStartedService());
        assertNull(shadowOf(app).getNextStartedActivity());
        idle(200);
        assertStarted(VideoLayer.class, shadowOf(app).getNextStartedActivity());

        // A second MainActivity in the same process starts no video, even after 3000 ms.
        Robolectric.buildActivity(MainActivity.class).setup();
        idle(3000);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void metaDataChannelIsUsedAndChannel14WaitsLongerForTheVideo() {
        Bundle meta = new Bundle();
        meta.putInt("ChannelIdKey", 14);
        // Writes the meta-data into the shadow package info, so the app's manifest lookup finds
        // ChannelIdKey = 14.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = meta;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertEquals(14, main.GetEnjoyChannelID());
        // getChannelType asks EGSDK, so 14 here shows EGSDK was set up with the meta-data channel.
        assertEquals(14, main.getChannelType());
        // With channel 14 there is no video after 1000 ms but there is after 2000 ms, against 200
        // ms for channel 104.
        idle(1000);
        assertNull(shadowOf(app).getNextStartedActivity());
        idle(1000);
        assertStarted(VideoLayer.class, shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void chatPermissionIsCheckedRequestedAndRetriedOnDenial() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Robolectric grants no runtime permission by default, so the check starts out false.
        assertFalse(main.OnCheckChatPermission());

        main.RequestChatPermission();
        AlertDialog request = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(string("string_user_permission_tips_content_record_audio"), shadowOf(request).getMessage());
        // The positive button leads to the system request, with request code 200 and RECORD_AUDIO
        // first.
        click(request, AlertDialog.BUTTON_POSITIVE);
        assertEquals(200, shadowOf(main).getLastRequestedPermission().requestCode);
        assertEquals(AUDIO, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        // the permission screen closes without an answer: empty results count as a denial
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        // With no rationale to show (the default), a denial gives the dialog whose negative button
        // reads eg_string_user_permission_dilog_nag.
        assertEquals(string("eg_string_user_permission_dilog_nag"), negativeButtonOfLatestDialog());

        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(AUDIO, true);
        // -1 is PERMISSION_DENIED; with the rationale flag set the negative button reads
        // string_user_permission_dilog_nag_once, and once it is cleared the button reads
        // eg_string_user_permission_dilog_nag again.
        main.onRequestPermissionsResult(200, new String[] {AUDIO}, new int[] {-1});
        assertEquals(string("string_user_permission_dilog_nag_once"), negativeButtonOfLatestDialog());
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(AUDIO, false);
        main.onRequestPermissionsResult(200, new String[] {AUDIO}, new int[] {-1});
        assertEquals(string("eg_string_user_permission_dilog_nag"), negativeButtonOfLatestDialog());

        // A permission granted outside the dialogs is enough for the check.
        shadowOf(app).grantPermissions(AUDIO);
        assertTrue(main.OnCheckChatPermission());
    }

    @Test
    public void analyticsCallsReachFirebaseAndFacebook() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Three kinds of input: a JSON object with a number and a string, an empty string, and
        // cut-off JSON.
        main.FirebaseLoggerEvent("level_up", "{\"level\":5,\"boss\":\"dragon\"}");
        main.FirebaseLoggerEvent("open", "");
        main.FirebaseLoggerEvent("broken", "{\"level\":");
        main.FBLoggerEvent("buy");
        main.FBLoggerTutorial();
        main.FBLoggerLevel(3);

        List<String> firebase = logs("FirebaseAnalytics");
        String levelUp = firebase.get(0);
        // The number arrives quoted as "5", and the order of keys is not fixed, so the parts are
        // matched with contains.
        assertTrue(levelUp, levelUp.startsWith("logEvent level_up {") && levelUp.contains("level=\"5\"") && levelUp.contains("boss=\"dragon\""));
        assertEquals("logEvent open { }", firebase.get(1));
        // Empty and unparsable parameters both end in an empty bundle, "{ }".
        assertEquals("logEvent broken { }", firebase.get(2));
        assertEquals(List.of("logEvent buy", "loggerTutorial", "loggerLevel 3"), logs("Fb"));
    }

    @Test
    public void lifecycleIsHandedToEgsdk() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.saveInstanceState(new Bundle()).pause().stop();
        controller.get().onActivityResult(7, Activity.RESULT_OK, new Intent());
        controller.destroy();

        List<String> egsdk = logs("EGSDK");
        // Only the last six entries are compared, since setup logged earlier ones such as the init
        // line; onResume here comes from setup.
        assertEquals(List.of("onResume", "onSaveInstanceState", "onPause", "onStop", "onActivityResult requestCode=7 resultCode=-1", "destroy"),
                egsdk.subList(egsdk.size() - 6, egsdk.size()));
    }

    @Test
    public void xgPushIsSwitchedOff() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.SetXGPushTag("vip");
        main.GetXGPushToken();

        // The token is an empty string, and nothing is logged under XGPush or UnityPlayer.
        assertEquals("", main.GetXGPushTokenNew());
        assertTrue(logs("XGPush").isEmpty());
        assertTrue(logs("UnityPlayer").isEmpty());
    }

    private static void idle(long millis) {
        // idleFor moves the looper clock forward and runs every task that falls due within the
        // window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    private static CharSequence negativeButtonOfLatestDialog() {
        // The negative button's text tells which denial dialog came up last.
        return ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).getText();
    }
}
