/*
 * Stand-in for the XG push SDK's configuration (the SDK is not served here).
 */
package com.tencent.android.tpush;

import android.content.Context;
import android.util.Log;

public class XGPushConfig {
    public static void enableDebug(Context context, boolean debug) {
        Log.i(XGPushManager.TAG, "enableDebug " + debug);
    }
}
