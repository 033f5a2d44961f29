/*
 * Turns an alarm broadcast into a status-bar notification. The intent extras supply the text,
 * whether to play the default sound, and an id. That id is used both as the notification id and as
 * the PendingIntent request code, so a later alarm with the same id replaces the earlier
 * notification. Tapping the notification opens the game activity.
 */
package org.cocos2dx.extensions;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.talbedex.sgmj.downjoy.R;

import org.cocos2dx.qdhssg.game;

public class AlarmBroadCastReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
        Bundle data = intent.getExtras();
        String msg = data.getString("msg");
        boolean sound = data.getBoolean("sound");
        
        int id = data.getInt("id");
        NotificationManager notiManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

        Notification noti = new Notification(R.drawable.icon,msg, System.currentTimeMillis());
        // FLAG_AUTO_CANCEL makes the notification go away once the user taps it.
        noti.flags = Notification.FLAG_AUTO_CANCEL;
        if (sound) {
        	noti.defaults |= Notification.DEFAULT_SOUND;
        }
        
        Intent intentTarget  = new Intent(context,game.class);        
        PendingIntent contentIntent = PendingIntent.getActivity(context,id,intentTarget,PendingIntent.FLAG_UPDATE_CURRENT);
        
        noti.setLatestEventInfo(context, context.getText(R.string.app_name), msg, contentIntent);
        notiManager.notify(id,noti);
	}
}
