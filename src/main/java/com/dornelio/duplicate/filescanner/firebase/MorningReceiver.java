/*
 * Broadcast receiver that posts one notification on each alarm; tapping the notification opens
 * HomeActivity and removes the notification. EveningReceiver reuses this receiver unchanged.
 */
package com.dornelio.duplicate.filescanner.firebase;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.dornelio.duplicate.filescanner.HomeActivity;
import com.dornelio.duplicate.filescanner.R;

/**
 * The daily reminder that HomeActivity.MorningTask sets: a notification that opens the home
 * screen.
 */
public class MorningReceiver extends BroadcastReceiver {

    /**
     * The same value is used as the PendingIntent request code and as the notification id, so a
     * new reminder replaces one that is still showing instead of adding a second.
     */
    static final int REMINDER_ID = 10000;

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent homeIntent = new Intent(context, HomeActivity.class);
        // If HomeActivity is already in the task, the screens above it are closed.
        homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_UPDATE_CURRENT reuses the existing PendingIntent for this request code and
        // refreshes its intent.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, REMINDER_ID, homeIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Notification notification = new NotificationCompat.Builder(context)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(context.getString(R.string.reminder_text))
                .setAutoCancel(true)
                .setSmallIcon(R.drawable.ic_state_notify)
                .setContentIntent(pendingIntent)
                .build();

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(REMINDER_ID, notification);
    }
}
