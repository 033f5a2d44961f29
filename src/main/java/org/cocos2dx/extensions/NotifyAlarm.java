/*
 * Schedules one-shot alarms that hand a message and a sound flag to AlarmBroadCastReceiver, and
 * cancels them all along with any notifications already shown. Each alarm takes the next id from a
 * counter in shared preferences. That id is both its PendingIntent request code and an entry in a
 * stored id set. clearAll walks that set to look up each PendingIntent again and cancel it.
 */
package org.cocos2dx.extensions;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;

import java.util.HashSet;
import java.util.Set;

/**
 * Local notifications: one-shot alarms that AlarmBroadCastReceiver turns into notifications.
 * The ids of the alarms set are kept in shared preferences, so clearAll also cancels those set
 * before the app was last closed.
 */
public class NotifyAlarm {
	private static final String PREFS = "NotifyAlarm";
	private static final String NEXT_ID = "next_id";
	private static final String IDS = "ids";

	public static void setNotifyAlarm(Context context, long delay, String msg, boolean sound) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		// Ids start at 1 and go up by one per call, so the first call stores next_id 2.
		int id = prefs.getInt(NEXT_ID, 1);
		// The set from getStringSet must not be changed in place, so a copy is edited and written
		// back.
		Set<String> ids = new HashSet<String>(prefs.getStringSet(IDS, new HashSet<String>()));
		ids.add(String.valueOf(id));
		// commit writes at once, so a clearAll right after this call already sees the new id.
		prefs.edit().putInt(NEXT_ID, id + 1).putStringSet(IDS, ids).commit();

		Intent intent = new Intent(context, AlarmBroadCastReceiver.class);
		intent.putExtra("msg", msg);
		intent.putExtra("sound", sound);
		intent.putExtra("id", id);
		// Using the id as request code keeps each alarm's PendingIntent apart. With one shared
		// code, FLAG_UPDATE_CURRENT would overwrite the earlier extras and the alarm would be
		// replaced.
		PendingIntent operation = PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// The delay is in milliseconds from elapsed realtime and wakes the device, so 60000 fires
		// a minute after this call, even if the device slept in between.
		alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + delay, operation);
	}

	public static void clearAll(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		for (String id : prefs.getStringSet(IDS, new HashSet<String>())) {
			// Extras take no part in PendingIntent matching, so this bare intent with the same
			// component and request code finds the one that was set. FLAG_NO_CREATE gives null
			// where none exists.
			PendingIntent operation = PendingIntent.getBroadcast(context, Integer.parseInt(id),
					new Intent(context, AlarmBroadCastReceiver.class), PendingIntent.FLAG_NO_CREATE);
			if (operation != null) {
				alarmManager.cancel(operation);
				operation.cancel();
			}
		}
		// Only the id set is dropped: next_id keeps counting, so later alarms never reuse a
		// cancelled id.
		prefs.edit().remove(IDS).commit();
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
	}
}
