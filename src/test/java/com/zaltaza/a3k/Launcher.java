/*
 * Follows the app's start-up chain inside Robolectric and prints each step instead of asserting
 * anything. Starting from the launch intent, it builds each service or activity of the app's
 * package that gets started, lets the main looper run for three seconds, then takes the next
 * started service, or if there is none the next started activity, until nothing more is started.
 * At the end it prints the top activity that is not finishing, and the latest alert dialog if it
 * still shows, with its title, message and visible buttons.
 */
package com.zaltaza.a3k;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;

/**
 * The start: launches the manifest's LAUNCHER activity the way Android would, with Robolectric as
 * the host. Run by name: mvn test -Dtest=Launcher [-Dgrant=true]. It asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {
    /** The length of the raw clip cp_loading, which the host's media player plays. */
    private static final int CLIP_MS = 1500;

    @Test
    public void start() throws Exception {
        // Sends android.util.Log output to standard output, so the app's logs show in the console
        // during the run.
        ShadowLog.stream = System.out;
        Application app = RuntimeEnvironment.getApplication();
        // Boolean.getBoolean reads a system property; without -Dgrant=true it is false and the app
        // meets its permission requests.
        if (Boolean.getBoolean("grant")) {
            shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        }
        // Every data source reports a length of CLIP_MS and no preparation delay, so a 1500 ms
        // clip ends within the 3 seconds idled after each step.
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(CLIP_MS, 0));

        // If the package has no launcher activity the intent is null and the loop does not run.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Used as a stack: push puts the newest activity at the head, which peek later reads.
        Deque<Activity> activities = new ArrayDeque<>();
        while (intent != null) {
            String name = intent.getComponent() == null ? null : intent.getComponent().getClassName();
            // Intents with no component, or aimed outside the app such as a system settings
            // screen, are only printed, since there is no class here to build.
            if (name == null || !name.startsWith("com.zaltaza")) {
                System.out.println("== started outside the app: " + intent);
            } else if (Service.class.isAssignableFrom(Class.forName(name))) {
                System.out.println("== service: " + name);
                // The service is created and given one start command with startId 1.
                Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create().startCommand(0, 1);
            } else {
                System.out.println("== activity: " + name);
                // setup runs create, start, postCreate, resume and makes the activity visible.
                Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup().get();
                activities.push(activity);
                showSurfaces(activity);
            }
            // Three seconds lets delayed posts run, for example a 2000 ms delay or the 1500 ms
            // clip.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            // Started services are taken before activities; each getNext call removes the intent
            // it returns, so the loop ends once both queues are empty.
            intent = shadowOf(app).getNextStartedService();
            if (intent == null) {
                intent = shadowOf(app).getNextStartedActivity();
            }
        }
        // Drops the activities that called finish, so peek gives the one still on screen.
        activities.removeIf(Activity::isFinishing);
        System.out.println("== on screen: " + (activities.isEmpty() ? "nothing of the app" : activities.peek().getClass().getName()));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog: " + shadowOf(dialog).getTitle());
            System.out.println("   " + shadowOf(dialog).getMessage());
            // Only the positive and negative buttons are printed, and only when visible; a button
            // with no text set stays hidden.
            for (int which : new int[] {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE}) {
                if (dialog.getButton(which).getVisibility() == android.view.View.VISIBLE) {
                    System.out.println("   [" + dialog.getButton(which).getText() + "]");
                }
            }
        }
    }

    /** The host's part: a shown SurfaceView gets its surface. */
    private static void showSurfaces(Activity activity) {
        // The id is looked up by name; 0 means the app has no view id called surfaceView.
        int id = activity.getResources().getIdentifier("surfaceView", "id", activity.getPackageName());
        SurfaceView view = id == 0 ? null : activity.findViewById(id);
        if (view != null) {
            // Calls surfaceCreated on every callback registered with the fake holder, as the host
            // would when the view is shown.
            for (SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
                callback.surfaceCreated(view.getHolder());
            }
        }
    }
}
