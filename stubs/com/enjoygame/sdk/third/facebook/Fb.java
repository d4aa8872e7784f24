/*
 * Stand-in for the publisher SDK's Facebook logger (not served by any registry here): it writes
 * each event it gets to the log.
 */
package com.enjoygame.sdk.third.facebook;

import android.util.Log;

public class Fb {
    private static final String TAG = "Fb";
    private static Fb instance;

    public static synchronized Fb getInstance() {
        if (instance == null) {
            instance = new Fb();
        }
        return instance;
    }

    public void logEvent(String event) {
        Log.i(TAG, "logEvent " + event);
    }

    public void loggerTutorial() {
        Log.i(TAG, "loggerTutorial");
    }

    public void loggerLevel(int level) {
        Log.i(TAG, "loggerLevel " + level);
    }
}
