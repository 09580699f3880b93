/*
 * Schedules, cancels and reports the periodic background duplicate scan. setScheduleScan first
 * calls cancelScheduleScan every time, then reads the stored schedule type. For types 2 to 4 it
 * enables the given broadcast receiver and sets an inexact repeating wake-up alarm aimed at it,
 * while cancelScheduleScan disables that receiver and removes the alarm. Both build the same
 * broadcast PendingIntent from the receiver class and DAILY_REMINDER_REQUEST_CODE, which is how
 * cancelling finds the alarm set earlier. showNotification turns a finished scan's duplicate
 * groups into one notification whose tap opens the results or the home screen.
 */
package com.dornelio.duplicate.filescanner.utils;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.dornelio.duplicate.filescanner.DuplicateResultActivity;
import com.dornelio.duplicate.filescanner.HomeActivity;
import com.dornelio.duplicate.filescanner.LittlePrincessHelper;
import com.dornelio.duplicate.filescanner.R;
import com.dornelio.duplicate.filescanner.classes.DuplicateFilesData;
import com.dornelio.duplicate.filescanner.classes.ScanResultModel;

import java.util.ArrayList;
import java.util.Calendar;

public class ScanScheduler {

    /**
     * Serves as the request code of the alarm's PendingIntent, the request code of the
     * notification's PendingIntent and the notification id, so a new alarm or notification
     * replaces the previous one rather than adding another.
     */
    public static int DAILY_REMINDER_REQUEST_CODE = 1001;
    /**
     * Assigned by setScheduleScan from the StoredPreferencesValue singleton; the other methods
     * don't read it.
     */
    static StoredPreferencesValue storedPreferences;

    public static void cancelScheduleScan(Context context, Class<?> cls) {
        // Disable the receiver so that it doesn't automatically restart the
        // alarm when the device is rebooted.
        ComponentName receiver = new ComponentName(context, cls);
        PackageManager pm = context.getPackageManager();

        pm.setComponentEnabledSetting(receiver,
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);
        Intent intent = new Intent(context, cls);
        // The intent and request code must match those in setScheduleScan, since
        // AlarmManager.cancel only removes alarms whose PendingIntent equals this one.
        PendingIntent alarmIntent = PendingIntent.getBroadcast(context, DAILY_REMINDER_REQUEST_CODE, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmMgr.cancel(alarmIntent);
        alarmIntent.cancel();
    }

    /**
     * Sets a repeating alarm (daily, weekly or monthly, depending on the stored
     * schedule setting) that broadcasts an Intent to the given receiver.
     */
    public static void setScheduleScan(Context context, Class<?> cls) {

        cancelScheduleScan(context, cls);

        // Initializing here lets the method run from a boot broadcast before any activity has set
        // up the preferences; an already created instance is kept.
        StoredPreferencesValue.initializeInstance(context);
        storedPreferences = StoredPreferencesValue.getInstance();
        // Schedule type: 2 daily, 3 weekly, 4 monthly; 0 (the default when unset) or any value of
        // 1 or lower leaves only the cancellation above in effect.
        int scanType = storedPreferences.getIntValue(StoredPreferencesValue.PREF_KEY_SCHEDULE_SCAN, 0);
        Log.d("ScanType# : ", "" + scanType);

        if (scanType > 1) {
            ComponentName receiver = new ComponentName(context, cls);
            PackageManager pm = context.getPackageManager();

            pm.setComponentEnabledSetting(receiver,
                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                    PackageManager.DONT_KILL_APP);


            Intent intent = new Intent(context, cls);
            PendingIntent alarmIntent = PendingIntent.getBroadcast(context, DAILY_REMINDER_REQUEST_CODE, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            Calendar currentDate = Calendar.getInstance();
            Calendar dueDate = Calendar.getInstance();
            dueDate.setTimeInMillis(System.currentTimeMillis());
            // Hour 24 is out of range, so the lenient Calendar rolls it into 00:00 of the next
            // day, while seconds and milliseconds keep their current values; at 21:15 on a
            // Wednesday the first trigger becomes Thursday 00:00.
            dueDate.set(Calendar.HOUR_OF_DAY, 24);
            dueDate.set(Calendar.MINUTE, 0);
            if (dueDate.before(currentDate)) {
                dueDate.add(Calendar.DATE, 1);
            }

            long interval = 0;

            switch (scanType) {
                case 2: //DAILY
                    Log.d("DAILY", "DAILY");
                    // 86,400,000 ms; this and the weekly 604,800,000 ms both fit in an int, so no
                    // long arithmetic is needed here.
                    interval = 24 * 60 * 60 * 1000;
                    break;
                case 3: //WEEKLY
                    Log.d("WEEKLY", "WEEKLY");
                    dueDate.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
                    // Where weeks start on Sunday, the Sunday of tomorrow's week can be past:
                    // take the next week's.
                    if (dueDate.before(currentDate)) {
                        dueDate.add(Calendar.DATE, 7);
                    }
                    interval = 7 * 24 * 60 * 60 * 1000;
                    break;
                case 4: //MONTHLY
                    Log.d("MONTHLY", "MONTHLY");
                    dueDate.set(Calendar.DATE, 1);
                    // The 1st of tomorrow's month is past unless tomorrow is the 1st: take the
                    // next month's.
                    if (dueDate.before(currentDate)) {
                        dueDate.add(Calendar.MONTH, 1);
                    }
                    // Length of dueDate's month after the adjustment, such as 28 for a non-leap
                    // February; the alarm keeps repeating at this fixed length in every later
                    // month.
                    int maxDate = dueDate.getActualMaximum(Calendar.DATE);
                    // Used only in the log line below.
                    int currentDateInt = currentDate.get(Calendar.DATE);
                    // The length of the month that starts at the first trigger. For example, a
                    // 30-day month gives 2,592,000,000 ms. The 1000L makes the product a long.
                    interval = maxDate * 24 * 60 * 60 * 1000L;
                    Log.d("MONTHLY", "Max : " + maxDate + " Elapsed : " + currentDateInt + " Interval : " + interval);
                    break;
                default:
                    // Types above 4 end here after the receiver was already enabled and the old
                    // alarm cancelled, so no alarm is set.
                    return;
            }

            // Inexact repeating lets the system batch deliveries near each due time; RTC_WAKEUP
            // wakes the device to deliver them.
            alarmMgr.setInexactRepeating(AlarmManager.RTC_WAKEUP,
                    dueDate.getTimeInMillis(),
                    interval, alarmIntent);
        }


    }

    /**
     * Builds the end-of-scan notification; the list must not be null, and an empty list gives the
     * no-duplicates message with a tap that opens HomeActivity.
     */
    public static void showNotification(Context context, ArrayList<DuplicateFilesData> duplicateFilesData) {

        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        String notificationTitle = context.getString(R.string.scan_completed);
        String notificationMessage = "";
        Intent resultIntent = null;


        if (duplicateFilesData.size() > 0) {
            int totalDuplicate = 0;
            for (int i = 0; i < duplicateFilesData.size(); i++) {
                // Each group holds a file and its copies, so only size minus one counts: groups of
                // 3 and 2 files give 2 + 1 = 3 duplicates.
                totalDuplicate = totalDuplicate + duplicateFilesData.get(i).getFileListInfos().size() - 1;
            }
            notificationMessage = context.getString(R.string.found_duplicates, totalDuplicate);
            ScanResultModel scanResultModel = new ScanResultModel();
            scanResultModel.setFileListDatas(duplicateFilesData);
            resultIntent = new Intent(context, DuplicateResultActivity.class);
            resultIntent.putExtra(LittlePrincessHelper.SCAN_CALL_TYPE, AppUtils.ScanCallType.EXPLICIT.getCallType());
            // The groups travel in the intent as a byte array made by AppUtils.toByteArray from a
            // ScanResultModel, alongside the EXPLICIT call type.
            resultIntent.putExtra(LittlePrincessHelper.RESULT_DATA, AppUtils.toByteArray(scanResultModel));
        } else {
            notificationMessage = context.getResources().getString(R.string.no_duplicates_found);
            resultIntent = new Intent(context, HomeActivity.class);
        }

        resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        // Both branches take DuplicateResultActivity's declared parent stack, so Back from the
        // opened screen goes through those parents.
        stackBuilder.addParentStack(DuplicateResultActivity.class);
        stackBuilder.addNextIntent(resultIntent);

        // FLAG_UPDATE_CURRENT replaces the extras of a matching earlier PendingIntent, so a tap
        // delivers the latest results.
        PendingIntent pendingIntent = stackBuilder.getPendingIntent(
                DAILY_REMINDER_REQUEST_CODE,
                PendingIntent.FLAG_UPDATE_CURRENT
        );

        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        Notification notification = new NotificationCompat.Builder(context)
                .setContentTitle(notificationTitle)
                .setContentText(notificationMessage)
                .setAutoCancel(true)
                .setSound(alarmSound)
                .setSmallIcon(R.drawable.ic_state_notify)
                .setContentIntent(pendingIntent)
                .build();

        // The fixed id replaces any notification still showing from an earlier scan; setAutoCancel
        // above removes it once tapped.
        notificationManager.notify(DAILY_REMINDER_REQUEST_CODE, notification);

    }
}
