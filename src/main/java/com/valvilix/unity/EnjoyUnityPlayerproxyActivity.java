package com.valvilix.unity;

import android.app.Activity;
import android.os.Bundle;

import com.enjoygame.sdk.api.EGSDK;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

/**
 * Base of the Unity host activity: keeps the running activity for the game's calls and sends
 * messages back to the game object that receives the SDK callbacks.
 */
public class EnjoyUnityPlayerproxyActivity extends UnityPlayerActivity {
	/** The game object in the Unity scene that receives callUnityFunc's messages. */
	public static final String UNITY_GAME_OBJECT = "SDKManager";

	/** The running activity, set in onCreate. */
	public static Activity _mActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set only after super.onCreate, so the Unity player exists by then; nothing here clears
		// it, so it keeps the last activity created.
		_mActivity = this;
	}

	/** Calls the method func of the game object with msg. */
	public void callUnityFunc(String func, String msg) {
		// Delivered by object name, so renaming SDKManager in the scene cuts off every callback.
		UnityPlayer.UnitySendMessage(UNITY_GAME_OBJECT, func, msg);
	}

	/** The channel type EGSDK was set up with. */
	public int getChannelType() {
		return EGSDK.getInstance().getChannelType();
	}
}
