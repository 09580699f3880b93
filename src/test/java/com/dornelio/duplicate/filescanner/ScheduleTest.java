/*
 * Covers scheduled scans. Choosing a frequency in SettingActivity stores it, and sets or cancels a
 * repeating AlarmManager alarm aimed at ScanSchedulerReceiver. The alarm leads to
 * ScanScheduleService, whose scan ends in a notification that opens either the results or the home
 * screen. A boot broadcast, or a direct call to ScanScheduler.setScheduleScan, sets the alarm
 * again from the stored choice. Alarms, started services and notifications are all read from
 * Robolectric shadows.
 */
package com.dornelio.duplicate.filescanner;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RadioButton;

import com.dornelio.duplicate.filescanner.utils.AppUtils;
import com.dornelio.duplicate.filescanner.utils.ScanScheduleService;
import com.dornelio.duplicate.filescanner.utils.ScanScheduler;
import com.dornelio.duplicate.filescanner.utils.ScanSchedulerReceiver;
import com.dornelio.duplicate.filescanner.utils.StoredPreferencesValue;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ScheduleTest extends AppTestBase {

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    private SettingActivity openSettings() {
        HomeActivity home = startHome();
        home.findViewById(R.id.home_img_setting).performClick();
        // Each call builds a fresh SettingActivity from the intent the gear started, so its radio
        // buttons reflect whatever choice is stored at that moment.
        return Robolectric.buildActivity(SettingActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    private int storedSchedule() {
        // The stored frequency, 0 when nothing has been stored; the tests show Never stored as 1
        // and Daily as 2.
        return StoredPreferencesValue.getInstance().getIntValue(StoredPreferencesValue.PREF_KEY_SCHEDULE_SCAN, 0);
    }

    @Test
    public void dailyStoresTheChoiceAndSetsTheAlarmAndNeverCancelsIt() {
        SettingActivity settings = openSettings();
        // With nothing stored, Never starts checked.
        assertTrue(((RadioButton) settings.findViewById(R.id.setting_radio_never)).isChecked());

        settings.findViewById(R.id.setting_radio_daily).performClick();
        assertEquals(2, storedSchedule());
        // Daily sets an RTC_WAKEUP alarm repeating every 86,400,000 ms, one day, whose
        // PendingIntent targets the receiver.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertEquals(24 * 60 * 60 * 1000L, alarm.getIntervalMs());
        assertEquals(ScanSchedulerReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        // Never stores 1 and cancels the alarm, so the shadow holds none afterwards.
        settings.findViewById(R.id.setting_radio_never).performClick();
        assertEquals(1, storedSchedule());
        assertNull(alarms().getNextScheduledAlarm());

        // the stored choice shows when settings open again; up leaves them
        settings.findViewById(R.id.setting_radio_weekly).performClick();
        // The second settings screen shows Weekly checked, so the choice is read back from storage
        // and not held by the first activity.
        assertTrue(((RadioButton) openSettings().findViewById(R.id.setting_radio_weekly)).isChecked());
        shadowOf(settings).clickMenuItem(android.R.id.home);
        assertTrue(settings.isFinishing());
    }

    /** Fires the scheduled alarm, runs the service it starts, and returns the notification. */
    private Notification scheduledScan() throws Exception {
        // Choosing Daily is what sets the alarm that is fired next.
        openSettings().findViewById(R.id.setting_radio_daily).performClick();
        // Sending the PendingIntent delivers the broadcast, and idling runs the receiver, which is
        // expected to start the service.
        alarms().getNextScheduledAlarm().operation.send();
        idle();
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(ScanScheduleService.class.getName(), service.getComponent().getClassName());
        // Robolectric only records started services, so the service is built from the captured
        // intent and its start command is called by hand.
        Robolectric.buildService(ScanScheduleService.class, service).create().startCommand(0, 1);
        final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The scan in the service finishes asynchronously, so the wait ends only once one
        // notification is posted.
        idleUntil(() -> shadowOf(notifications).size() == 1);
        // The notification id is DAILY_REMINDER_REQUEST_CODE.
        return shadowOf(notifications).getNotification(ScanScheduler.DAILY_REMINDER_REQUEST_CODE);
    }

    @Test
    public void scheduledScanNotifiesTheDuplicatesAndOpensTheirResults() throws Exception {
        grantStorage();
        // Three image copies and two pairs make 2 + 1 + 1 = 4 duplicates across all types, with
        // 3000 + 800 + 300 = 4100 bytes shown as 4KB.
        putFile("DCIM/a.jpg", bytes(1500, 1));
        putFile("DCIM/copy/a.jpg", bytes(1500, 1));
        putFile("Pictures/a.jpg", bytes(1500, 1));
        putFile("Music/s.mp3", bytes(800, 3));
        putFile("Download/s.mp3", bytes(800, 3));
        putFile("Docs/x.pdf", bytes(300, 6));
        putFile("Download/x.pdf", bytes(300, 6));

        Notification notification = scheduledScan();
        assertEquals("Scan completed", shadowOf(notification).getContentTitle().toString());
        assertEquals("4 duplicate files found", shadowOf(notification).getContentText().toString());

        Intent[] opened = shadowOf(notification.contentIntent).getSavedIntents();
        // The content intent may carry a stack of intents; the last is the one on top, here the
        // results screen with the EXPLICIT call type.
        Intent intent = opened[opened.length - 1];
        assertEquals(AppUtils.ScanCallType.EXPLICIT.getCallType(), intent.getIntExtra(LittlePrincessHelper.SCAN_CALL_TYPE, 0));
        DuplicateResultActivity results = Robolectric.buildActivity(DuplicateResultActivity.class, intent).setup().get();
        assertEquals("4 duplicates found (4KB)", text(results, R.id.duplicate_txt_total));
        // Six entries: one header and one group for each of images, audio and documents.
        assertEquals(6, results.fileDataList.size());
    }

    @Test
    public void scheduledScanWithoutDuplicatesSaysSoAndOpensHome() throws Exception {
        grantStorage();
        // A single file has no copy, so the notification says no duplicates were found and opens
        // HomeActivity instead.
        putFile("DCIM/a.jpg", bytes(1500, 1));
        Notification notification = scheduledScan();
        assertEquals("No duplicates found", shadowOf(notification).getContentText().toString());
        Intent[] opened = shadowOf(notification.contentIntent).getSavedIntents();
        assertEquals(HomeActivity.class.getName(), opened[opened.length - 1].getComponent().getClassName());
    }

    /** A week here starts on Sunday. */
    @Test
    @Config(qualifiers = "en-rUS")
    public void bootSetsTheAlarmAgainFromTheStoredChoice() {
        // The preferences are initialised directly, so the choice can be stored with no activity
        // started.
        StoredPreferencesValue.initializeInstance(app);
        StoredPreferencesValue.getInstance().setIntValue(StoredPreferencesValue.PREF_KEY_SCHEDULE_SCAN, AppUtils.ScheduleScanType.WEEKLY.getScanType());
        // The boot broadcast alone sets the weekly alarm from the stored value, and it does not
        // start the scan service.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
        assertEquals(7 * 24 * 60 * 60 * 1000L, alarm.getIntervalMs());
        // the first scan comes within the week, never already past
        long wait = alarm.getTriggerAtMs() - System.currentTimeMillis();
        assertTrue(wait > 0 && wait <= 7 * 24 * 60 * 60 * 1000L);
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void monthlyStartsAheadAndRepeatsAfterAMonthAndUnknownChoicesSetNoAlarm() {
        StoredPreferencesValue.initializeInstance(app);
        StoredPreferencesValue preferences = StoredPreferencesValue.getInstance();
        preferences.setIntValue(StoredPreferencesValue.PREF_KEY_SCHEDULE_SCAN, AppUtils.ScheduleScanType.MONTHLY.getScanType());
        // The scheduler is called directly with MONTHLY stored.
        ScanScheduler.setScheduleScan(app, ScanSchedulerReceiver.class);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
        // the first scan is still to come, and the next one the days of its month after it
        Calendar due = Calendar.getInstance();
        due.setTimeInMillis(alarm.getTriggerAtMs());
        assertTrue(due.after(Calendar.getInstance()));
        // For example, a trigger in a 31-day month gives 31 × 86,400,000 = 2,678,400,000 ms.
        assertEquals(due.getActualMaximum(Calendar.DATE) * 24 * 60 * 60 * 1000L, alarm.getIntervalMs());

        // 5 is not a choice set through settings, and storing it leaves no alarm at all, not even
        // the monthly one set just before.
        preferences.setIntValue(StoredPreferencesValue.PREF_KEY_SCHEDULE_SCAN, 5);
        ScanScheduler.setScheduleScan(app, ScanSchedulerReceiver.class);
        assertNull(alarms().getNextScheduledAlarm());
    }
}
