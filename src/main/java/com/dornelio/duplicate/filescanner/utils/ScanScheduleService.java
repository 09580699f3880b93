/*
 * Each start runs one FindDuplicatesAsync over six category flags, all set to true, with the
 * EXPLICIT call type.
 */
package com.dornelio.duplicate.filescanner.utils;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.dornelio.duplicate.filescanner.scanning.FindDuplicatesAsync;

/**
 * Runs the scheduled scan over all categories. The scan's end posts the notification
 * (ScanScheduler.showNotification) and stops the service.
 */
public class ScanScheduleService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        boolean[] all_types = {true, true, true, true, true, true};
        new FindDuplicatesAsync(this, all_types, AppUtils.ScanCallType.EXPLICIT.getCallType()) {
            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                // Stopping with this start's id leaves the service running if a newer start has
                // arrived in the meantime.
                stopSelf(startId);
            }
        }.execute();
        // If the system kills the service, it is not restarted to redo the scan.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
