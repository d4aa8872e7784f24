/*
 * Stand-in for the publisher SDK's EGSDK (not served by any registry here): it keeps the channel
 * it was set up with and writes each call it gets to the log.
 */
package com.enjoygame.sdk.api;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class EGSDK {
    private static final String TAG = "EGSDK";
    private static EGSDK instance;

    private String channelId;

    public static synchronized EGSDK getInstance() {
        if (instance == null) {
            instance = new EGSDK();
        }
        return instance;
    }

    public void init(Activity activity, String appId, String channelId, Bundle savedInstanceState) {
        this.channelId = channelId;
        Log.i(TAG, "init appId=" + appId + " channelId=" + channelId + " restored=" + (savedInstanceState != null));
    }

    /** The channel given to init, as a number; 0 before init or when it is not a number. */
    public int getChannelType() {
        try {
            return Integer.parseInt(channelId);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        Log.i(TAG, "onSaveInstanceState");
    }

    public void onPause() {
        Log.i(TAG, "onPause");
    }

    public void onResume() {
        Log.i(TAG, "onResume");
    }

    public void onStop() {
        Log.i(TAG, "onStop");
    }

    public void destroy() {
        Log.i(TAG, "destroy");
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "onActivityResult requestCode=" + requestCode + " resultCode=" + resultCode);
    }
}
