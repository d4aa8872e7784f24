package com.valvilix.unity;

/**
 * Compile-time switches and defaults that are read as static finals. Flipping a boolean changes
 * which branches run in the activity, because callers such as EnableXG() return these values
 * directly.
 */
public class SDKConstants {
	
	// Enable XG
	public static final boolean EnableXG = false;
	
	// Enable TalkingData
	public static final boolean EnableTalkingData = true;

	// Enable Firebase
	public static final boolean EnableFirebase = true;
	
	// SmallPackage
	public static final boolean IsSmallPackage = false;
	
	// channelIdKeyInMeta of Meta in Manifest
	public static final String channelIdKeyInMeta = "ChannelIdKey";
	
	// TalkingDataKeyInMeta of Meta in Manifest
	public static final String TalkingDataKeyInMeta = "TalkingDataKey";
	
	// GoogleProjectNumber
	public static final String GoogleProjectNumber = "YOUR_GOOGLE_PROJECT_NUMBER";
	
	// Enable Bugly
	public static final boolean EnableBugly = true;
	
	// AppsflyerKey
	public static final String AppsflyerKey = "YOUR_APPSFLYER_KEY";
	
	// TalkingDataKey
	public static final String TalkingDataKey = "YOUR_TALKINGDATA_KEY";
	
	// TalkingDataChannel
	public static final String TalkingDataChannel = "ANDROID";

	/**
	 * The app id is passed to EGSDK.init in onCreate. The appKey next to it is not read by the
	 * activity.
	 */
	public static final String appId = "YOUR_APP_ID";				
	public static final String appKey = "YOUR_APP_KEY";
	
	// ChannelId
	public static final int channelId = 104; 
	
	/**
	 * Declared here but never read by the activity.
	 */
	public static final boolean BuildWithAS = true;
}
