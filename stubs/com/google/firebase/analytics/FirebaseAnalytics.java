/*
 * Stand-in for Firebase Analytics (its AARs need Google services not served here): logEvent writes
 * the event and its parameters to the log.
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class FirebaseAnalytics {
    private static final String TAG = "FirebaseAnalytics";
    private static FirebaseAnalytics instance;

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        StringBuilder text = new StringBuilder("logEvent ").append(name).append(" {");
        if (params != null) {
            for (String key : params.keySet()) {
                Object value = params.get(key);
                // strings are quoted, so the log tells them from numbers
                text.append(' ').append(key).append('=').append(value instanceof String ? "\"" + value + "\"" : value);
            }
        }
        Log.i(TAG, text.append(" }").toString());
    }
}
