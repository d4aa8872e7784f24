/*
 * Stand-in for the XG push SDK's manager (the SDK and its push server are not here): registration
 * always fails, and the other calls are written to the log.
 */
package com.tencent.android.tpush;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class XGPushManager {
    static final String TAG = "XGPush";
    private static final int NO_SERVER = -1;

    public static void registerPush(Context context, XGIOperateCallback callback) {
        callback.onFail(null, NO_SERVER, "no push server");
    }

    public static void addLocalNotification(Context context, XGLocalMessage msg) {
        Log.i(TAG, "addLocalNotification " + msg);
    }

    public static void clearLocalNotifications(Context context) {
        Log.i(TAG, "clearLocalNotifications");
    }

    public static void setTag(Context context, String tag) {
        Log.i(TAG, "setTag " + tag);
    }

    public static void onActivityStarted(Activity activity) {
        Log.i(TAG, "onActivityStarted");
    }

    public static void onActivityStoped(Activity activity) {
        Log.i(TAG, "onActivityStoped");
    }
}
