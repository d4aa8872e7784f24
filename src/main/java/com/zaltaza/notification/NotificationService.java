/*
 * Shows the kept local notifications once they are due. onStartCommand removes any pending check
 * and runs one at once, and each check posts itself again on the main-looper handler every
 * CHECK_INTERVAL until onDestroy removes it. A check takes the due messages from LocalPushManager,
 * which also removes them from storage, and posts each one on a ringing or a silent channel chosen
 * from its ring value. isRunning looks the service up among the running services.
 */
package com.zaltaza.notification;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

/**
 * Started service that shows the kept local notifications when they are due: it checks at once,
 * then every minute while it runs.
 */
public class NotificationService extends Service {
	private static final String TAG = "NotificationService";
	/**
	 * One minute in milliseconds, so a message can appear up to a minute after its due time.
	 */
	private static final long CHECK_INTERVAL = 60 * 1000;
	private static final String CHANNEL_RING = "local_push_ring";
	private static final String CHANNEL_SILENT = "local_push_silent";

	/**
	 * Set in onCreate, which the system runs before onStartCommand, so check finds it set whenever
	 * it runs.
	 */
	private Handler handler;
	private final Runnable check = new Runnable() {
		@Override
		public void run() {
			showDueNotifications();
			// Posts itself again after showing, so checks go on until removeCallbacks drops the
			// pending one.
			handler.postDelayed(this, CHECK_INTERVAL);
		}
	};

	/** Whether the service runs now. */
	public static boolean isRunning(Context context) {
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Integer.MAX_VALUE asks for every entry, and only the class name is compared.
		for (ActivityManager.RunningServiceInfo info : manager.getRunningServices(Integer.MAX_VALUE)) {
			if (NotificationService.class.getName().equals(info.service.getClassName())) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		handler = new Handler(Looper.getMainLooper());
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Removing the pending run first keeps a single chain of checks when the service gets
		// several start commands; otherwise each start would add another chain.
		handler.removeCallbacks(check);
		check.run();
		// START_STICKY asks the system to recreate the service after it is killed; the intent is
		// not read here, so a null intent on restart does no harm.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		handler.removeCallbacks(check);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	void showDueNotifications() {
		NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// takeDueNotifications removes what it returns from storage, so each message is posted at
		// most once.
		for (LocalPushMessage msg : LocalPushManager.getInstance().takeDueNotifications(this, System.currentTimeMillis())) {
			Log.i(TAG, "show " + msg.getTitle());
			// The same title, content and time give the same id, so posting an identical message
			// again replaces the earlier notification.
			int id = (msg.getDate() + msg.getHour() + msg.getMin() + msg.getTitle() + msg.getContent()).hashCode();
			manager.notify(id, build(manager, msg));
		}
	}

	@SuppressLint("NewApi")
	private Notification build(NotificationManager manager, LocalPushMessage msg) {
		// Any ring value other than 1 counts as silent.
		boolean ring = msg.getRing() == 1;
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationChannel channel;
			if (ring) {
				channel = new NotificationChannel(CHANNEL_RING, "Notifications", NotificationManager.IMPORTANCE_DEFAULT);
			} else {
				channel = new NotificationChannel(CHANNEL_SILENT, "Silent notifications", NotificationManager.IMPORTANCE_LOW);
				channel.setSound(null, null);
			}
			// Channels exist from Android O on; creating a channel whose id already exists keeps
			// that channel's settings, so calling this each time is harmless.
			manager.createNotificationChannel(channel);
			builder = new Notification.Builder(this, channel.getId());
		} else {
			builder = new Notification.Builder(this);
			if (ring) {
				// Before O there are no channels, so the sound is set on each notification
				// instead.
				builder.setDefaults(Notification.DEFAULT_SOUND);
			}
		}
		// setAutoCancel removes the notification when the user taps it.
		return builder.setContentTitle(msg.getTitle())
				.setContentText(msg.getContent())
				.setSmallIcon(msg.getSmall_icon())
				.setAutoCancel(true)
				.build();
	}
}
