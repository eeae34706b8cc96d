/*
 * Closes a notification and exits at once. createNotificationIntent builds a PendingIntent to this
 * activity carrying notification_id 100, and onCreate cancels the notification with that id and
 * finishes without setting a layout.
 */
package com.zalderel.converter.mp4tomp3;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.a.d;

public class NotificationActivity extends d {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Defaults to -1 when the extra is missing; cancel is still called with that value.
        int notificationId = getIntent().getIntExtra("notification_id",-1);
        notificationManager.cancel(notificationId);
        finish();
    }

    public static PendingIntent createNotificationIntent(Context context){
        Intent intent = new Intent(context, NotificationActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("notification_id", 100);
        // FLAG_CANCEL_CURRENT replaces any matching earlier PendingIntent, so the extras set here
        // are the ones delivered.
        return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
    }
}
