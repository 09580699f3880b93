package com.dornelio.duplicate.filescanner.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * When the alarm fires, this receiver starts {@code ScanScheduleService}.
 * After a reboot it schedules the alarm again.
 */
public class ScanSchedulerReceiver extends BroadcastReceiver {

    private static final String APP_TAG = "ScanSchedulerReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Alarms do not survive a reboot, so the boot broadcast only schedules the alarm again and
        // starts no scan.
        if(intent.getAction() != null && context != null && intent.getAction().equalsIgnoreCase("android.intent.action.BOOT_COMPLETED")){
            Log.d(APP_TAG, "onReceive: BOOT_COMPLETED");
            ScanScheduler.setScheduleScan(context, ScanSchedulerReceiver.class);
            return;
        }

        Log.d(APP_TAG, "ScanSchedulerReceiver.onReceive() called");
        // Start the service that runs the scheduled scan.
        Intent service = new Intent(context, ScanScheduleService.class);
        // Every other broadcast, including the alarm, starts a scan.
        context.startService(service);
    }
}
