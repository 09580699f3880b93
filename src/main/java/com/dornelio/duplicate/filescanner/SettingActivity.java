/*
 * Settings screen with one radio group for the scan schedule. onCreate ticks the button that
 * matches the stored schedule before it attaches the change listener, so restoring the choice
 * neither stores it again nor calls the scheduler. Each later tick maps the button's index in
 * SCHEDULE_BUTTONS to the ScheduleScanType at the same index, saves that type's scan value, then
 * calls ScanScheduler.setScheduleScan with ScanSchedulerReceiver.
 */
package com.dornelio.duplicate.filescanner;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dornelio.duplicate.filescanner.utils.AppUtils;
import com.dornelio.duplicate.filescanner.utils.ScanScheduler;
import com.dornelio.duplicate.filescanner.utils.ScanSchedulerReceiver;
import com.dornelio.duplicate.filescanner.utils.StoredPreferencesValue;

/**
 * Settings: the scan schedule. A new choice is stored and the alarm is set or cancelled to match.
 */
public class SettingActivity extends AppCompatActivity {

    /**
     * The radio buttons in the order of AppUtils.ScheduleScanType.
     */
    private static final int[] SCHEDULE_BUTTONS = {R.id.setting_radio_never, R.id.setting_radio_daily,
            R.id.setting_radio_weekly, R.id.setting_radio_monthly};

    StoredPreferencesValue preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        setupActionbar();

        preferences = AppUtils.getPerferencesInstance(this);
        RadioGroup scheduleGroup = findViewById(R.id.setting_radio_schedule);
        AppUtils.ScheduleScanType[] types = AppUtils.ScheduleScanType.values();
        // NEVER is the default when nothing has been stored; a stored value that matches no type
        // leaves every button unticked.
        int stored = preferences.getIntValue(StoredPreferencesValue.PREF_KEY_SCHEDULE_SCAN, AppUtils.ScheduleScanType.NEVER.getScanType());
        // types and SCHEDULE_BUTTONS are walked with one shared index, so the two must keep the
        // same length and order.
        for (int i = 0; i < types.length; i++) {
            if (types[i].getScanType() == stored) {
                scheduleGroup.check(SCHEDULE_BUTTONS[i]);
            }
        }
        scheduleGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                for (int i = 0; i < SCHEDULE_BUTTONS.length; i++) {
                    if (SCHEDULE_BUTTONS[i] == checkedId) {
                        // The choice is saved before setScheduleScan runs, so the scheduler is
                        // called with the new value already in preferences.
                        preferences.setIntValue(StoredPreferencesValue.PREF_KEY_SCHEDULE_SCAN, AppUtils.ScheduleScanType.values()[i].getScanType());
                        ScanScheduler.setScheduleScan(SettingActivity.this, ScanSchedulerReceiver.class);
                    }
                }
            }
        });
    }

    private void setupActionbar() {
        Toolbar toolbar = findViewById(R.id.toolbar_actionbar);
        TextView toolbarTitle = findViewById(R.id.toolbar_title);
        toolbarTitle.setTypeface(Typeface.createFromAsset(getAssets(), LittlePrincessHelper.app_font_path));
        toolbarTitle.setText(getString(R.string.settings));
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        // The title is drawn by the custom toolbar TextView, so the action bar's own title is
        // hidden.
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes the screen with a fade instead of the default transition.
        if (item.getItemId() == android.R.id.home) {
            finish();
            overridePendingTransition(R.anim.fadein, R.anim.fadeout);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
