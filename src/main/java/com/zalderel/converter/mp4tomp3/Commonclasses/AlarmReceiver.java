/*
 * Posts a single auto-cancelling notification whose tap starts HomeScreen in a new task. It reads
 * nothing from the incoming intent, so any broadcast that reaches it posts the same reminder.
 */
package com.zalderel.converter.mp4tomp3.Commonclasses;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zalderel.converter.mp3videoconverter.R;

/**
 * Receives HomeScreen's daily alarm and posts a reminder that opens the app. HomeScreen clears it
 * on its next start.
 */
public class AlarmReceiver extends BroadcastReceiver {
    /**
     * A fixed id means a new reminder replaces an unread one instead of stacking, and it differs
     * from ProcessorActivity's 100 so the two notices never replace each other.
     */
    static final int NOTIFICATION_ID = 1;

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent open = new Intent(context, HomeScreen.class);
        // A receiver's context has no activity task of its own, so starting an activity from it
        // needs this flag.
        open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, open,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification notification = new Notification.Builder(context)
                .setSmallIcon(android.R.drawable.ic_media_play)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText("Turn your videos into MP3s")
                .setContentIntent(contentIntent)
                .setAutoCancel(true)
                .build();
        manager.notify(NOTIFICATION_ID, notification);
    }
}
