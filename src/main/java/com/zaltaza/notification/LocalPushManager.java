package com.zaltaza.notification;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Keeps the local notifications not yet shown in the app's SharedPreferences, so that they outlive
 * the process; NotificationService takes them from here when they are due.
 */
public class LocalPushManager {
	private static final String TAG = "LocalPushManager";
	private static final String PREFS = "local_push";
	private static final String KEY_MESSAGES = "messages";

	private static LocalPushManager instance = null;
	private LocalPushManager(){}

	/**
	 * One shared instance: its synchronized methods lock on it, so one thread's load and save are
	 * never interleaved with another's.
	 */
	public static synchronized LocalPushManager getInstance() {
		if(instance == null)
			instance = new LocalPushManager();

		return instance;
	}

	/** Keeps msg until it is shown or cleared. */
	public synchronized void addLocalNotification(Context context, LocalPushMessage msg) {
		// Load, append and save run as one step under the lock, so an add cannot be lost to a take
		// that loaded before it and saved after.
		JSONArray messages = load(context);
		try {
			JSONObject json = new JSONObject();
			json.put("title", msg.getTitle());
			json.put("content", msg.getContent());
			json.put("date", msg.getDate());
			json.put("hour", msg.getHour());
			json.put("min", msg.getMin());
			json.put("ring", msg.getRing());
			json.put("small_icon", msg.getSmall_icon());
			messages.put(json);
		} catch (JSONException e) {
			Log.w(TAG, e.toString());
		}
		save(context, messages);
	}

	/** Drops every message not yet shown. */
	public synchronized void clearLocalNotification(Context context) {
		save(context, new JSONArray());
	}

	/**
	 * Takes the messages whose date and time have come by now (milliseconds), and drops those whose
	 * date or time doesn't parse; the others stay kept.
	 */
	public synchronized List<LocalPushMessage> takeDueNotifications(Context context, long now) {
		JSONArray messages = load(context);
		JSONArray pending = new JSONArray();
		List<LocalPushMessage> due = new ArrayList<LocalPushMessage>();
		// Kept in the order added; due messages come back in that order.
		for (int i = 0; i < messages.length(); i++) {
			JSONObject json = messages.optJSONObject(i);
			// Entries that are not objects are not put into pending, so the save below drops them.
			if (json == null)
				continue;
			LocalPushMessage msg = new LocalPushMessage();
			msg.setTitle(json.optString("title"));
			msg.setContent(json.optString("content"));
			msg.setDate(json.optString("date"));
			msg.setHour(json.optString("hour"));
			msg.setMin(json.optString("min"));
			msg.setRing(json.optInt("ring"));
			msg.setSmall_icon(json.optInt("small_icon"));
			try {
				// Due means at or before now. dueTime has zero seconds, so a 10:05 message is due
				// from 10:05:00.000 local time.
				if (dueTime(msg) <= now) {
					due.add(msg);
				} else {
					pending.put(json);
				}
			} catch (ParseException | IllegalArgumentException e) {
				Log.w(TAG, "dropped, bad date or time: " + msg.getDate() + " " + msg.getHour() + ":" + msg.getMin());
			}
		}
		// Saved even when nothing was due; this is also what drops bad entries.
		save(context, pending);
		return due;
	}

	/** When msg is due, in local time. */
	static long dueTime(LocalPushMessage msg) throws ParseException {
		// A new format each call, since SimpleDateFormat is not thread-safe. Non-lenient, so
		// 20261301 throws instead of rolling over into the next year.
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		format.setLenient(false);
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(format.parse(msg.getDate()));
		// Non-lenient before the fields are set, so hour 24 or minute 60 throws
		// IllegalArgumentException in getTimeInMillis instead of moving to the next day.
		calendar.setLenient(false);
		// trim allows " 9"; missing text reads as "" and makes parseInt throw
		// NumberFormatException, an IllegalArgumentException. Example: 20261201, "9", "5" gives
		// 09:05 on 1 Dec 2026.
		calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(msg.getHour().trim()));
		calendar.set(Calendar.MINUTE, Integer.parseInt(msg.getMin().trim()));
		return calendar.getTimeInMillis();
	}

	private JSONArray load(Context context) {
		// Nothing stored yet reads as an empty list.
		String text = prefs(context).getString(KEY_MESSAGES, "[]");
		try {
			return new JSONArray(text);
		} catch (JSONException e) {
			Log.w(TAG, e.toString());
			return new JSONArray();
		}
	}

	private void save(Context context, JSONArray messages) {
		// apply writes to disk in the background, but the in-memory value changes at once, so the
		// next load in this process already sees it.
		prefs(context).edit().putString(KEY_MESSAGES, messages.toString()).apply();
	}

	private SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}
}
