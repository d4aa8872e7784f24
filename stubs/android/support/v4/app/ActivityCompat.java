/*
 * Stand-in for the Android support library's ActivityCompat (not served here): it hands on to the
 * framework's own permission calls.
 */
package android.support.v4.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;

public class ActivityCompat {
    @SuppressLint("NewApi")
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        // There is no fallback below API 23 here, unlike the support library.
        activity.requestPermissions(permissions, requestCode);
    }

    @SuppressLint("NewApi")
    public static boolean shouldShowRequestPermissionRationale(Activity activity, String permission) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && activity.shouldShowRequestPermissionRationale(permission);
    }
}
