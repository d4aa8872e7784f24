/*
 * Stand-in for the Unity engine's host activity (the engine is not part of this project): a plain
 * Activity, so that the game's host activity runs without the engine.
 */
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerActivity extends Activity {
}
