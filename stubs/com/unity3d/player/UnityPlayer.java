/*
 * Stand-in for the Unity engine's UnityPlayer: there is no game here to receive a message, so
 * UnitySendMessage writes what it was given to the log.
 */
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {
    private static final String TAG = "UnityPlayer";

    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i(TAG, "UnitySendMessage " + gameObject + "." + method + "(" + message + ")");
    }
}
