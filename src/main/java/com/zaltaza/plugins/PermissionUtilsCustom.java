/*
 * Static helpers for runtime permissions: they test whether every permission in an array is
 * granted or whether any still allows an in-app rationale, and they show a dialog that either
 * requests again or opens the app's settings page. Requests go through ActivityCompat or a
 * Fragment, so results arrive at the caller's onRequestPermissionsResult with the code passed in.
 * IsDoCheck is shared static state: showMessageDilog clears it and its settings button sets it,
 * which lets an activity's onResume tell whether the user left for settings.
 */
package com.zaltaza.plugins;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtilsCustom{
	public static final int PERMISSION_SYSTEM_ALERT_WINDOW = 24;
	public static final int PERMISSION_READ_PHONE_STATE = 1;
	public static final int PERMISSION_MULTIPLE = 200;

	private static String TAG = "PermissionUtils";
	public static List<String> permissionsNeeded = new ArrayList<String>();
	public static String[] permissionReadPhoneState = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE };
	public static boolean IsDoCheck =false;

	/**
	 * Returns false at the first permission that is not granted; an empty array returns true.
	 */
	public static boolean hasSelfPermissions(Context context, String[] permissions) {
		for (String permission : permissions) {
			if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Appends the permission to the list only when it is missing. The result is false only when it
	 * is missing and no rationale applies; a granted permission, or a missing one that still has a
	 * rationale, gives true.
	 */
	public static boolean addPermission(Activity activity, List<String> permissionsList, String permission) {
		if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
			permissionsList.add(permission);
			if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permission))
				return false;
		}
		return true;
	}

	/**
	 * True as soon as one entry allows a rationale; an empty array gives false. The platform also
	 * reports false before a permission was ever requested, not only after "don't ask again".
	 */
	public static boolean shouldShowRequestPermissionRationale(Activity activity, String[] permission) {
		for (String per : permission) {
			if (ActivityCompat.shouldShowRequestPermissionRationale(activity, per)) {
				return true;
			}
		}
		return false;
	}
	public static void showMessageDilog(final Activity activity, String title, String message, final String[] permission, final int permissionCode) {
		// Cleared on every showing, so IsDoCheck can only be true if the settings button below was
		// tapped after this dialog appeared.
		IsDoCheck = false;
		AlertDialog.Builder dialog = new AlertDialog.Builder(activity,activity.getResources().getIdentifier("Theme.AppCompat.Light.Dialog.Alert", "style", activity.getPackageName()));
		dialog.setTitle(title)
		.setMessage(message)
		.setCancelable(false)
		.setPositiveButton(activity.getResources().getString(activity.getResources().getIdentifier("eg_string_user_permission_dilog_pro","string",activity.getPackageName())), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Log.i(TAG, "activity===>"+String.valueOf(activity));
				ActivityCompat.requestPermissions(activity,permission,permissionCode);
			}
		})
		.setNegativeButton(activity.getResources().getString(activity.getResources().getIdentifier("eg_string_user_permission_dilog_nag","string",activity.getPackageName())), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Opens the system details page for this package. The flag is set before
				// startActivity, so the caller's onResume sees it when the user returns.
				Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
				intent.setData(Uri.parse("package:" + activity.getPackageName()));
				IsDoCheck = true;
				activity.startActivity(intent);
			}
		})
		.create()
		.show();
	}

	public static void requestPermissionFragment(Fragment fragment,String[] permission, int permissionCode){
		fragment.requestPermissions(permission,permissionCode);
	}
	public static void requestPermissionFragment2(Activity context,String[] permission, int permissionCode){
		ActivityCompat.requestPermissions(context,permission,permissionCode);
	}

	/**
	 * Opens the app's settings page only when a listed permission is missing and overlay drawing
	 * is also not allowed; it makes no request itself. Settings.canDrawOverlays needs a newer API
	 * level, hence the lint suppression.
	 */
	@SuppressLint("NewApi")
	public static void requestPermissionActivity(Activity context,String[] permission, int permissionCode){
		boolean permissionGranted = hasSelfPermissions(context,permission);
		if(!permissionGranted && !Settings.canDrawOverlays(context)){
			Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
	                                   Uri.parse("package:" + context.getPackageName()));
	    	context.startActivity(intent);
		}
	}
}
