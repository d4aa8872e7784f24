/*
 * Runs at app launch: it sets up the TalkingData, AppsFlyer and Firebase SDKs, then checks the
 * phone-state and external-storage permissions. If both are held it goes straight to MainActivity.
 * Otherwise it logs a "requestPermission" event to each SDK and shows a dialog whose only button
 * starts the system request. The answer comes back to onRequestPermissionsResult under
 * PERMISSION_MULTIPLE, which moves on when both are granted or shows a follow-up dialog. The
 * settings-screen route sets the static PermissionUtilsCustom.IsDoCheck flag, and onResume reads
 * it to re-check when the user comes back; every granted path ends in doNext.
 */
package com.zaltaza.a3k;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;

import com.appsflyer.AppsFlyerLib;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.zaltaza.plugins.PermissionUtilsCustom;
import com.zaltaza.plugins.Utils;
import com.tendcloud.tenddata.TalkingDataGA;

import java.util.HashMap;
import java.util.Map;

public class SplashActivity extends Activity {
    /**
     * This is the one array used for every check, rationale test and request in this activity, and
     * onRequestPermissionsResult hard-codes the same two entries, so both places must change
     * together.
     */
    private static String[] permissionsString = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        };

    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    @SuppressLint("NewApi")
    public void onRequestPermissionsResult(int requestCode,
            String[] permissions, int[] grantResults) {

        switch (requestCode) {
            // Only this request code is handled here; any other code falls through to the
            // superclass.
            case PermissionUtilsCustom.PERMISSION_MULTIPLE:
                // Both entries start as denied, so a permission missing from the result arrays
                // counts as not granted.
                Map<String, Integer> perms = new HashMap<String, Integer>();
                // Initial
                perms.put(Manifest.permission.READ_PHONE_STATE, PackageManager.PERMISSION_DENIED);
                perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_DENIED);
                // Fill with results
                for (int i = 0; i < permissions.length; i++){
                    // grantResults runs parallel to permissions. If the request was interrupted,
                    // both arrays are empty and both stay denied.
                    perms.put(permissions[i], grantResults[i]);
                }

                // Check that both permissions were granted
                if (perms.get(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
                    && perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

                    doNext();
                } else {
                    Log.i("jiwushuang","deny...");
                    // True when at least one of the two can still be asked in-app, so
                    // showMessageDialog2 offers a direct retry. When false, showMessageDilog is
                    // used instead, because its negative button opens the app's system settings
                    // page.
                    boolean should = PermissionUtilsCustom.shouldShowRequestPermissionRationale(this,permissionsString);
                    if(should){
                        showMessageDialog2(this,getResources().getString(getResources().getIdentifier("string_user_permission_tips","string",this.getPackageName())),getResources().getString(getResources().getIdentifier("string_user_permission_tips_content","string",this.getPackageName())),permissionsString,PermissionUtilsCustom.PERMISSION_MULTIPLE);
                    }else{
                        PermissionUtilsCustom.showMessageDilog(this,getResources().getString(getResources().getIdentifier("string_user_permission_tips","string",this.getPackageName())),getResources().getString(getResources().getIdentifier("string_user_permission_tips_content","string",this.getPackageName())),permissionsString,PermissionUtilsCustom.PERMISSION_MULTIPLE);
                    }
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The SDK setup runs before the permission check. InitFireBase must come before the
        // logEvent call below, which reads mFirebaseAnalytics.
        InitTalkingData();
        InitAppFlyer();
        InitFireBase();

        // True only if every entry is already granted, so a single missing permission sends the
        // user through the dialog flow.
        boolean check =PermissionUtilsCustom.hasSelfPermissions(this.getBaseContext(),permissionsString);

        if(!check){
            TalkingDataGA.onEvent("requestPermission");
            try
            {
                // If InitFireBase failed, mFirebaseAnalytics is still null, and the resulting
                // exception is caught here so the request still goes ahead.
                mFirebaseAnalytics.logEvent("requestPermission",null);
            }
            catch (Exception ignored){
                ignored.printStackTrace();
            }
            AppsFlyerLib.getInstance().trackEvent(getApplicationContext(), "requestPermission", null);
            // The first-run dialog uses the "_first" text and has only a positive button, so the
            // user's only way forward is the system prompt.
            showMessageFirst(this,getResources().getString(getResources().getIdentifier("string_user_permission_tips","string",this.getPackageName())),getResources().getString(getResources().getIdentifier("string_user_permission_tips_content_first","string",this.getPackageName())),permissionsString,PermissionUtilsCustom.PERMISSION_MULTIPLE);
        }else{
            doNext();
        }
    }

    void InitTalkingData(){
        // The key is looked up through Utils.GetMetaDataString under the name TalkingDataKey.
        String TDKey = Utils.GetMetaDataString(getPackageManager(),getPackageName(),"TalkingDataKey","YOUR_TALKINGDATA_APP_ID");
        Log.i("jiwushuang",TDKey.substring(0,5));
        TalkingDataGA.init(this, TDKey, "ANDROID");
    }

    void InitAppFlyer(){
        // The AppsFlyer app id is set to this package's name before tracking starts.
        AppsFlyerLib.getInstance().setAppId(getPackageName());
        AppsFlyerLib.getInstance().setGCMProjectNumber("YOUR_GCM_PROJECT_NUMBER");
        AppsFlyerLib.getInstance().startTracking(this.getApplication(),"YOUR_APPSFLYER_DEV_KEY");
        AppsFlyerLib.getInstance().setCollectIMEI(false);
    }

    void InitFireBase(){
        // Failures are printed and swallowed, which leaves mFirebaseAnalytics null; its one later
        // use sits inside its own try.
        try
        {
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
            FirebaseMessaging.getInstance().subscribeToTopic("jwstw");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Every path where both permissions are held ends here.
     */
    void doNext(){
        GotoMainActivity();
    }

    /**
     * finish() removes the splash from the back stack, so pressing back in MainActivity does not
     * return here.
     */
    public void GotoMainActivity() {
        Log.d("jiwushuang", "do nothing because of no Splash");
        Intent mainIntent = new Intent(this, MainActivity.class);
        startActivity(mainIntent);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // IsDoCheck is true only after the settings button in showMessageDilog was tapped, and
        // showMessageDilog clears it each time it appears. So a normal first resume skips this
        // block, and the re-check runs only on returning from settings.
        if(PermissionUtilsCustom.IsDoCheck){
            boolean grant = PermissionUtilsCustom.hasSelfPermissions(this.getBaseContext(), permissionsString);
            if(!grant){
                boolean should = PermissionUtilsCustom.shouldShowRequestPermissionRationale(this,permissionsString);
                if(should){
                    PermissionUtilsCustom.showMessageDilog(this,getResources().getString(getResources().getIdentifier("string_user_permission_tips","string",this.getPackageName())),getResources().getString(getResources().getIdentifier("string_user_permission_tips_content","string",this.getPackageName())),permissionsString,PermissionUtilsCustom.PERMISSION_MULTIPLE);
                }else{
                    // No rationale applies, so the system request is made directly; its answer
                    // arrives in onRequestPermissionsResult.
                    PermissionUtilsCustom.requestPermissionFragment2(this,permissionsString,PermissionUtilsCustom.PERMISSION_MULTIPLE);
                }
            }else{
                doNext();
            }
        }
    }

    /**
     * This dialog cannot be cancelled, and its theme is looked up by name at runtime. The positive
     * button re-requests the given permissions. The negative button escalates to showMessageDilog
     * using this class's permissionsString, so the user ends up with the settings option.
     */
    public void showMessageDialog2(final Activity activity, String title, String message, final String[] permission, final int permissionCode) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(activity,activity.getResources().getIdentifier("Theme.AppCompat.Light.Dialog.Alert", "style", activity.getPackageName()));
        dialog.setTitle(title)
                .setCancelable(false)
                .setMessage(message)
                .setPositiveButton(activity.getResources().getString(activity.getResources().getIdentifier("string_user_permission_dilog_pro_once","string",activity.getPackageName())), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Log.i("jiwushuang","activity===>1"+String.valueOf(activity));
                        ActivityCompat.requestPermissions(activity,permission,permissionCode);
                    }

                })
                .setNegativeButton(activity.getResources().getString(activity.getResources().getIdentifier("string_user_permission_dilog_nag_once","string",activity.getPackageName())), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PermissionUtilsCustom.showMessageDilog(activity,getResources().getString(getResources().getIdentifier("string_user_permission_tips","string",activity.getPackageName())),getResources().getString(getResources().getIdentifier("string_user_permission_tips_content","string",activity.getPackageName())),permissionsString,PermissionUtilsCustom.PERMISSION_MULTIPLE);
                    }
                })
                .create()
                .show();
    }

    /**
     * Same builder as showMessageDialog2 but with no negative button, so the system request is the
     * only way out of the dialog.
     */
    public void showMessageFirst(final Activity activity, String title, String message, final String[] permission, final int permissionCode) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(activity,activity.getResources().getIdentifier("Theme.AppCompat.Light.Dialog.Alert", "style", activity.getPackageName()));
        dialog.setTitle(title)
                .setCancelable(false)
                .setMessage(message)
                .setPositiveButton(activity.getResources().getString(activity.getResources().getIdentifier("string_user_permission_dilog_pro_once","string",activity.getPackageName())), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Log.i("jiwushuang","activity===>1"+String.valueOf(activity));
                        ActivityCompat.requestPermissions(activity,permission,permissionCode);
                    }

                })
                .create()
                .show();
    }
}
