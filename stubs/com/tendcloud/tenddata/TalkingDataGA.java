/*
 * Stand-in for the TalkingData game analytics SDK (not served by any registry here): it writes
 * each call it gets to the log.
 */
package com.tendcloud.tenddata;

import android.content.Context;
import android.util.Log;

public class TalkingDataGA {
    private static final String TAG = "TalkingDataGA";

    public static void init(Context context, String appId, String channel) {
        Log.i(TAG, "init appId=" + appId + " channel=" + channel);
    }

    public static void onEvent(String event) {
        Log.i(TAG, "onEvent " + event);
    }
}
