package com.zaltaza.plugins;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

/**
 * Reads the application's meta-data from the manifest.
 */
public class Utils {
	private static String TAG = "Utils";

	/** The integer meta-data under key, or defaultValue when it is absent. */
	public static int getMetaDataInteger(PackageManager packageManager, String packageName, String key, int defaultValue) {
		Bundle metaData = getMetaData(packageManager, packageName);
		// Bundle.getInt also returns defaultValue when the key holds another type, such as a
		// string value.
		return metaData == null ? defaultValue : metaData.getInt(key, defaultValue);
	}

	/** The meta-data under key as a string, or defaultValue when it is absent. */
	public static String GetMetaDataString(PackageManager packageManager, String packageName, String key, String defaultValue) {
		Bundle metaData = getMetaData(packageManager, packageName);
		// Any type is turned into text, so a number 14 comes back as "14".
		Object value = metaData == null ? null : metaData.get(key);
		return value == null ? defaultValue : value.toString();
	}

	private static Bundle getMetaData(PackageManager packageManager, String packageName) {
		try {
			ApplicationInfo info = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
			// null when the manifest declares no meta-data; both callers then return their
			// default.
			return info.metaData;
		} catch (PackageManager.NameNotFoundException e) {
			Log.w(TAG, "no package " + packageName);
			return null;
		}
	}
}
