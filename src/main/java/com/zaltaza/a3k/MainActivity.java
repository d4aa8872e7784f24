/*
 * Android entry activity that sets up the EGSDK, crash reporting and optional Tencent XG push,
 * starts a notification service and then shows a splash video once per process. It also exposes
 * methods for the Unity side: local notifications through XG or LocalPushManager, push token
 * retrieval, Facebook and Firebase event logging, and record-audio permission checks. One
 * compile-time flag, SDKConstants.EnableXG, chooses the branch in every push and notification
 * method. Lifecycle callbacks forward to EGSDK in step with the activity, and the permission
 * dialogs route their answers back through onRequestPermissionsResult using
 * PermissionUtilsCustom.PERMISSION_MULTIPLE.
 */
package com.zaltaza.a3k;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import com.enjoygame.sdk.api.EGSDK;
import com.enjoygame.sdk.third.facebook.Fb;
import com.valvilix.unity.EnjoyUnityPlayerproxyActivity;
import com.valvilix.unity.SDKConstants;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.zaltaza.notification.LocalPushManager;
import com.zaltaza.notification.LocalPushMessage;
import com.zaltaza.notification.NotificationService;
import com.zaltaza.plugins.PermissionUtilsCustom;
import com.zaltaza.plugins.Utils;
import com.zaltaza.plugins.VideoLayer;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGLocalMessage;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class MainActivity extends EnjoyUnityPlayerproxyActivity {
	
	/**
	 * An instance is created and registered only in InitXG, for the action
	 * com.zaltaza.a3k.receiveintent.
	 */
	public class MsgReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
		}
	}
	
	private static final String BLOC_NAME_SPREAD = "spread";
	private static final String BLOC_NAME_CLUB = "club";
	private static final int BLOC_TYPE_SPREAD = 0;
	private static final int BLOC_TYPE_CLUB = 1;
	/**
	 * These flags are static, so they outlive an activity instance that is recreated.
	 * _isSplashShowed therefore stops the video from playing again for the rest of the process.
	 */
	private static boolean _isXGRegisterSuccess = false;
	private static String _pushToken = "";
	private static boolean _isSplashShowed = false;
	/**
	 * Only index 0 is ever read, so the permission checks and result handling here cover just
	 * RECORD_AUDIO.
	 */
	private static String[]permissionsString = {Manifest.permission.RECORD_AUDIO};
	/**
	 * Stays null unless InitXG ran, which is why onDestroy checks it before unregistering.
	 */
	private MsgReceiver testReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The channel id comes from the manifest meta-data key "ChannelIdKey", with
		// SDKConstants.channelId passed as the fallback argument; GetEnjoyChannelID repeats the
		// same lookup.
		int channelId = Utils.getMetaDataInteger(getPackageManager(),
				getPackageName(), SDKConstants.channelIdKeyInMeta, SDKConstants.channelId);
		Log.d("jiwushuang", channelId + "");
		// EGSDK gets the saved state bundle here, which matches onSaveInstanceState forwarding the
		// outgoing bundle to it.
		EGSDK.getInstance().init(this, SDKConstants.appId, channelId+"",
				savedInstanceState);
		InitBugly();
		if(EnableXG()){
			InitXG();
		}
		
		// The service is started before the video is scheduled, so it runs even if the video
		// activity takes over the screen.
		startService();
		PlayVideo();
	}
	
    private void startService(){
		// Skipping the start when the service already runs keeps a recreated activity from issuing
		// another start request.
		if(!NotificationService.isRunning(this)){
			Intent intent = new Intent(MainActivity.this, NotificationService.class);
	        MainActivity.this.startService(intent);
		}
	}
	
	public void CheckLBUpdate(){
	}
	
	public void CheckLBUpdateUnity(){
	}
	
	private void DelayCheckLBUpdate(){
	}
	
	void InitBugly(){
		CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
	}
	/**
	 * Every XG branch in this class goes through this check. With the shown SDKConstants value
	 * false, the LocalPushManager paths run and InitXG is never called.
	 */
	public boolean EnableXG(){
		return SDKConstants.EnableXG;
	}
	
	void InitXG(){
		if(EnableXG()){
			XGPushConfig.enableDebug(this, false);
			testReceiver = new MsgReceiver();
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("com.zaltaza.a3k.receiveintent");  
			registerReceiver(testReceiver, intentFilter);
			
			// Registration finishes asynchronously; until onSuccess fires, _pushToken stays the
			// empty string it started as.
			XGPushManager.registerPush(this,
					new XGIOperateCallback() {
						@Override
						public void onSuccess(Object data, int flag) {
							Log.w("XGPush", "XGsuccess:" + data);
							_isXGRegisterSuccess = true;
							// The token is kept in a static field, so GetXGPushToken and
							// GetXGPushTokenNew return it even after the activity is recreated.
							_pushToken = data.toString();
						}
	
						@Override
						public void onFail(Object data, int errCode, String msg) {
							_isXGRegisterSuccess = false;
							Log.w("XGPush", "failed:" + errCode + ", msg:" + msg);
						}
					});
		}
	}
	
	/**
	 * Both branches store the date, hour and minute strings unchanged. Only the XG branch parses
	 * hour and min, so a non-numeric value throws NumberFormatException there alone.
	 */
	public void AddLocalNotification(String title, String content, String date, String hour, String min, int isRepeatEveryday){
		if(EnableXG()){
			XGLocalMessage msg = new XGLocalMessage();
			msg.setTitle(title);
			msg.setContent(content);
			msg.setDate(date);
			msg.setHour(hour);
			msg.setMin(min);
			Log.w("XGLocalPush", msg.getDate());
			Log.w("XGLocalPush", msg.getHour());
			Log.w("XGLocalPush", msg.getMin());
			// 0静音，1响铃
			int _hour = Integer.parseInt(hour);
	        int _min = Integer.parseInt(min);
	        // The first branch selects silent delivery from 22:30 through 09:29. For example,
	        // 23:05 matches hour > 22 and 22:45 matches the first clause, so both get ring 0.
	        if( (_hour == 22 && _min >= 30) || (_hour == 9 && _min <30) || (_hour > 22 || _hour < 9)){
	        	msg.setRing(0);	  
	        }
	        else if( (_hour == 22 && _min < 30) || (_hour == 9 && _min >= 30) || (_hour < 22 && _hour > 10) ){
	        	msg.setRing(1);
	        }
	        else
	        {
	        	// Reached only by hour 10, which the second test misses because it needs hour >
	        	// 10; 10:15 therefore still rings.
	        	msg.setRing(1);
	        }
	         
			// XG takes the drawable id as a string. getIdentifier returns 0 when "notify_icon" is
			// missing, so "0" would be sent.
			msg.setSmall_icon(getResources().getIdentifier("notify_icon", "drawable", getPackageName())+"");
			XGPushManager.addLocalNotification(this, msg);
		}
		else{
			// Without XG, every local notification rings and the icon id is passed as an int.
			LocalPushMessage msg = new LocalPushMessage();
			msg.setTitle(title);
			msg.setContent(content);
			msg.setDate(date);
			msg.setHour(hour);
			msg.setMin(min);
			// 0静音，1响铃
			msg.setRing(1);
			msg.setSmall_icon(getResources().getIdentifier("notify_icon", "drawable", getPackageName()));
			LocalPushManager.getInstance().addLocalNotification(this, msg);
		}
	}
	
	public void ClearAllLocalNotification(){
		Log.w("ClearAllLocalNotice", "success");
		if(EnableXG()){
			XGPushManager.clearLocalNotifications(this);
		}
		else{
			LocalPushManager.getInstance().clearLocalNotification(this);
		}
	}
	
	public void SetXGPushTag(String tag){
		if(EnableXG()){
			XGPushManager.setTag(this, tag);
			Log.w("XGPush", tag);
		}
	}
	
	/**
	 * Sends "PushToken|<token>" to the Unity QuickCallBack handler, so the token is empty if
	 * registration has not succeeded yet.
	 */
	public void GetXGPushToken(){
		if(EnableXG()){
			callUnityFunc("QuickCallBack","PushToken|"+_pushToken);
		}
	}
	
	/**
	 * Returns the token directly for callers that read the result instead of waiting for a Unity
	 * callback.
	 */
	public String GetXGPushTokenNew(){
		return _pushToken;
	}
	
	/**
	 * The static _isSplashShowed flag is set before scheduling, so a second onCreate in the same
	 * process never queues a second video.
	 */
	void PlayVideo(){
		if(!_isSplashShowed){
			_isSplashShowed = true;
			// The default delay is 0.2 × 1000 = 200 ms. Channel types 14 and 9 raise it to 2 ×
			// 1000 = 2000 ms.
			float time = 0.2f*1000;
			int channelType = getChannelType();
			// channel types 14 and 9 wait longer before the video
			if(channelType == 14 || channelType == 9){
				time = 2*1000;
			}
			if(time > 0){
				// Handler() binds to the looper of the calling thread, which is the main thread
				// when this runs from onCreate, so startActivity happens on the UI thread.
				new Handler().postDelayed(new Runnable(){
					public void run(){
						ShowVideo();
					}
				}, (long)time);
			}
			else{
				ShowVideo();
			}
		}
	}
	
	void ShowVideo(){
		startActivity(new Intent(this, VideoLayer.class));
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Runs after super so EGSDK can add its own entries to the same bundle that onCreate later
		// passes to init.
		EGSDK.getInstance().onSaveInstanceState(outState);
	}

	@Override
	protected void onStart() {
		super.onStart();
		if(EnableXG()){
			XGPushManager.onActivityStarted(this);
		}
		// Runs on every onStart, so any pending local notifications are cleared whenever the
		// activity becomes visible.
		ClearAllLocalNotification();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onPause() {
		super.onPause();
		EGSDK.getInstance().onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		EGSDK.getInstance().onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
		if(EnableXG()){
			XGPushManager.onActivityStoped(this);
		}
		EGSDK.getInstance().onStop();
	}

	@Override
	protected void onDestroy() {
		// The receiver is unregistered before super.onDestroy, while the activity context that
		// registered it is still alive.
		if(testReceiver != null){
			unregisterReceiver(testReceiver);
		}
		super.onDestroy();
		EGSDK.getInstance().destroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards every activity result to EGSDK after the base class, so SDK-launched screens
		// such as logins can report back.
		EGSDK.getInstance().onActivityResult(requestCode, resultCode, data);
	}

    public void HDCInit(boolean isDebug, int gameId, String key, String channelId) {

    }

    public void HDCGameServerId(int serverId) {

    }

    public void HDCPlayerLogin(String thirdUserId, String gameUserId) {

    }

    public void HDCPlayerRegister(String gameUserId, String roleId, String roleName) {

    }

    public void HDCRoleLogin(String gameUserId, String roleId, String roleName, String registerTime,
                      int level, int vipLevel) {

    }

    public void HDCEnterGame() {

    }

    public void HDCGoldObtain(long amount, int reason, String subReason, long goldDetailFree, long goldDetailDonate, long goldDetailCharge,
                       long goldCurrentFree, long goldCurrentDonate, long goldCurrentCharge, String roleName, int level, int vipLevel) {

    }

    public void HDCOrderStart(String orderId, String thirdOrderId, long orderAmount, String currency, int money,
                       int donate, int goldType, String orderType,
                       String roleName, int level, int vipLevel) {

    }

    public void HDCOrderComplete(String orderId, int state) {

    }

    private int getHDCOrderState(int type) {
        return 0;
    }

    public void HDCStartTask(int taskType, String taskId, int subTask, String taskProgr) {
    }

    private int getHDCTaskType(int taskType) {
        return 0;
    }

    public void HDCPassTask(int taskType, String taskId, int subTask, String taskProgr) {

    }

    private int getStageType(int type) {
        return 0;
    }

    private int getStageResultType(int type) {
        return 0;
    }

    public void HDCStartStage(int stageType, String stageId, String subStageId, int stageCount, int resultType) {
    }

    public void HDCPassStage(int stageType, String stageId, String subStageId, int stageCount, int resultType) {

    }

    public void HDCFinishFight(int fightType, String fightMode, String fightMap, String fightMusic, int fightLevel) {

    }

    public void HDCCustomEvent(String customEventType, String customEventSubType, String customEventState, String Key, String Value) {

    }

    public void HDCPlayerLogout(String phyRemain, String roleName, int level, int vipLevel) {

    }
	
	public void InitBlocGameSDKNew() {
		
	}
	
	public void OnBlocLogin(String channelAccount, String gameAccount) {
		
	}

	public void OnBlocEnterServer(int serverID, String serverName) {
		
	}
	
	public void OnBlocSetRole(int roleID, String roleName) {

	}
	
	public void OnBlocUpdateRoleInfo(int level, int levelExp, int vipLevel, int vipExp, int gold1, String roleAvatar) {

	}
	
	public void OnBlocUpdateRoleGold2(int softCurrency) {
		
	}

	public boolean GetBlocCloseStatus(String key) {
		return true;
	}
	
	public void OnBlocShowActivity(int id) {
	}

	private void OnBlocShowSpread() {
	}
	
	private void OnBlocShowClub() {
	}
	
	public void FBLoggerEvent(String event){
		Fb.getInstance().logEvent(event);
	}
	
	public void FBLoggerTutorial(){
		Fb.getInstance().loggerTutorial();
	}
	
	public void FBLoggerLevel(int level){
		Fb.getInstance().loggerLevel(level);
	}
	
	/**
	 * Each top-level key of the JSON object becomes a string extra in the Firebase bundle. For
	 * example, '{"level":"5"}' logs the event with level="5".
	 */
	public void FirebaseLoggerEvent(String eventName, String paramsJson){
		try{
			Bundle params = new Bundle();
			// An empty string skips parsing, and the event is logged with an empty bundle. A null
			// paramsJson throws here and lands in the outer catch, so no event is logged.
			if(!paramsJson.isEmpty()){
				try{
					Log.i("jiwushuang", paramsJson);
				    JSONObject jsonObject = new JSONObject(paramsJson);
					Iterator<String> iterator = jsonObject.keys();
					while(iterator.hasNext()){
						String key = iterator.next();
						String value = jsonObject.getString(key);
						params.putString(key, value);  
					}
				}catch(Exception e){
					// On a parse error, keys already copied stay in the bundle and the event is
					// still logged with them.
					Log.w("jiwushuang", e.toString());
				}				
			}
			FirebaseAnalytics.getInstance(this).logEvent(eventName, params);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public int GetEnjoyChannelID(){
		return Utils.getMetaDataInteger(getPackageManager(),
				getPackageName(), SDKConstants.channelIdKeyInMeta, SDKConstants.channelId);
	}
	
	@Override
	public void onRequestPermissionsResult(int _requestCode, String[] permissions,
			int[] grantResults) {
		Log.i("jiwushuang", "[RecordAudio]requestCode:"+_requestCode);
		// Only PERMISSION_MULTIPLE is handled here; any other request code goes to the base class.
		switch (_requestCode) {
			case PermissionUtilsCustom.PERMISSION_MULTIPLE:  
				  // The map is seeded with DENIED so that a result array without RECORD_AUDIO,
				  // for example an empty one from a cancelled request, counts as denied.
				  Map<String, Integer> perms = new HashMap<String, Integer>();
				  perms.put(permissionsString[0], PackageManager.PERMISSION_DENIED);
				  // grantResults[i] is the result for permissions[i], so the loop overwrites the
				  // DENIED seed only when RECORD_AUDIO is in the returned array.
				  for (int i = 0; i < permissions.length; i++) {
					  perms.put(permissions[i], grantResults[i]);
				  }
				  // The map was seeded, so get never returns null here and the unboxing cannot
				  // fail.
				  if (perms.get(permissionsString[0]) == PackageManager.PERMISSION_GRANTED) {
				    // All Permissions Granted
				  } else {
				    // Permission Denied
					  Log.i("jiwushuang", "deny...");
					  // When the platform says a rationale should be shown, the user can still be
					  // asked again, so showMessageDialog2 offers a retry. Otherwise the user is
					  // sent to PermissionUtilsCustom.showMessageDilog.
					  boolean showMessage = PermissionUtilsCustom.shouldShowRequestPermissionRationale(MainActivity.this, permissionsString);
					  if(showMessage){
					    showMessageDialog2(MainActivity.this,
					    		MainActivity.this.getResources().getString(MainActivity.this.getResources().getIdentifier("string_user_permission_tips", "string", MainActivity.this.getPackageName())),
					    		MainActivity.this.getResources().getString(MainActivity.this.getResources().getIdentifier("string_user_permission_tips_content_record_audio", "string", MainActivity.this.getPackageName())),
							    permissionsString,
							    PermissionUtilsCustom.PERMISSION_MULTIPLE
							    );
					  }else{
						  PermissionUtilsCustom.showMessageDilog(MainActivity.this,
						    		MainActivity.this.getResources().getString(MainActivity.this.getResources().getIdentifier("string_user_permission_tips", "string", MainActivity.this.getPackageName())),
						    		MainActivity.this.getResources().getString(MainActivity.this.getResources().getIdentifier("string_user_permission_tips_content_record_audio", "string", MainActivity.this.getPackageName())),
								    permissionsString,
								    PermissionUtilsCustom.PERMISSION_MULTIPLE
						    );
					  }
				  }				
				break;
			default:
				super.onRequestPermissionsResult(_requestCode, permissions, grantResults);
				break;
		}     
	}
	
	/**
	 * Checks the current grant only and never prompts the user.
	 */
	public boolean OnCheckChatPermission(){
		boolean isCanUse = PermissionUtilsCustom.hasSelfPermissions(MainActivity.this.getBaseContext(), permissionsString);
		Log.i("jiwushuang", "[RecordAudio]"+isCanUse);
		return isCanUse;
	}
	
	public void RequestChatPermission(){
		// The dialog is built on the UI thread, because the AlertDialog builders here need a
		// looper thread and Unity calls may arrive on other threads.
		_mActivity.runOnUiThread(new Runnable() { 
			@Override
			public void run() {
				boolean isCanUse = PermissionUtilsCustom.hasSelfPermissions(MainActivity.this.getBaseContext(), permissionsString);
				Log.i("jiwushuang", "[RecordAudio]"+isCanUse);
				// When the permission is already granted, no dialog appears and no request is
				// made.
				if(!isCanUse){
					showMessageFirst(_mActivity,
				    		MainActivity.this.getResources().getString(MainActivity.this.getResources().getIdentifier("string_user_permission_tips", "string", MainActivity.this._mActivity.getPackageName())),
				    		MainActivity.this.getResources().getString(MainActivity.this.getResources().getIdentifier("string_user_permission_tips_content_record_audio", "string", MainActivity.this._mActivity.getPackageName())),
					    	permissionsString,
					    	PermissionUtilsCustom.PERMISSION_MULTIPLE
				    );
				}
			}
		});
	}
	
	/**
	 * Every label and message is looked up by resource name at runtime. getIdentifier returns 0
	 * for a missing name, and getString then throws Resources.NotFoundException, so these strings
	 * must exist in the app package.
	 */
	public void showMessageDialog2(final Activity activity, String title, String message, final String[] permission, final int permissionCode) {
		android.support.v7.app.AlertDialog.Builder alertBuilder = new android.support.v7.app.AlertDialog.Builder(activity,  activity.getResources().getIdentifier("Theme.AppCompat.Light.Dialog.Alert", "style",activity.getPackageName()));
		alertBuilder.setTitle(title).setMessage(message)
				.setPositiveButton(activity.getResources().getString(activity.getResources().getIdentifier("string_user_permission_dilog_pro_once", "string", activity.getPackageName())), new DialogInterface.OnClickListener() {
					@Override   
					public void onClick(DialogInterface dialog, int which) {
						Log.i("jiwushuang", "activity===>1"+String.valueOf(activity));
						// The answer arrives in onRequestPermissionsResult under permissionCode,
						// which can open this dialog again while the user keeps denying.
						ActivityCompat.requestPermissions(activity, permission, permissionCode);
					}
				}).setNegativeButton(activity.getResources().getString(activity.getResources().getIdentifier("string_user_permission_dilog_nag_once", "string", activity.getPackageName())), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The negative branch always uses the record-audio tip strings and
						// permissionsString, whatever title, message and permission were passed
						// in.
						PermissionUtilsCustom.showMessageDilog(
								activity,
					    		MainActivity.this.getResources().getString(MainActivity.this.getResources().getIdentifier("string_user_permission_tips", "string", activity.getPackageName())),
					    		MainActivity.this.getResources().getString(MainActivity.this.getResources().getIdentifier("string_user_permission_tips_content_record_audio", "string", activity.getPackageName())),
							    permissionsString,
							    PermissionUtilsCustom.PERMISSION_MULTIPLE
					    );
					}
				}).create().show();
	}
	
	public void showMessageFirst(final Activity activity, String title, String message, final String[] permission, final int permissionCode) {
		android.support.v7.app.AlertDialog.Builder alertBuilder = new android.support.v7.app.AlertDialog.Builder(activity, activity.getResources().getIdentifier("Theme.AppCompat.Light.Dialog.Alert", "style",activity.getPackageName()));
		// The dialog cannot be cancelled and has only a positive button, so the user cannot
		// dismiss it without the system permission request being made.
		alertBuilder.setTitle(title)
				.setCancelable(false)
				.setMessage(message)
				.setPositiveButton(activity.getResources().getString(activity.getResources().getIdentifier("string_user_permission_dilog_pro_once", "string", activity.getPackageName())), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Log.i("jiwushuang", "activity===>1"+String.valueOf(activity));
						ActivityCompat.requestPermissions(activity, permission, permissionCode);
					}
				}).create().show();
	}
}
