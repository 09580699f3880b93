/*
 * Drives the home screen, where the user ticks file categories, sees how much space each category
 * uses on internal storage, and starts a scan on a separate result screen. onCreate runs setview,
 * which binds the views, resets the stored "first time" size flags and then calls GetSizesProcess.
 * GetSizesProcess finds the storage roots and passes the internal path to StorageAnalyser, which
 * either starts an AnalyseStorageAsync task or replays a cached comma list. Both routes end in
 * getAnalyseResultListener, which caches the five sizes and fills the size labels. A storage grant
 * in onRequestPermissionsResult re-arms LittlePrincessHelper.loaderFlag and runs the size pass
 * again. Ads, consent, daily alarms and the exit screen sit behind a local flag that is false.
 */
package com.dornelio.duplicate.filescanner;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.dornelio.duplicate.filescanner.app.FinderAppManager;
import com.dornelio.duplicate.filescanner.exit.AdStaticLink;
import com.dornelio.duplicate.filescanner.exit.AdsHelper;
import com.dornelio.duplicate.filescanner.firebase.EveningReceiver;
import com.dornelio.duplicate.filescanner.firebase.MorningReceiver;
import com.dornelio.duplicate.filescanner.scanning.AnalyseStorageAsync;
import com.dornelio.duplicate.filescanner.utils.AppUtils;
import com.dornelio.duplicate.filescanner.utils.StoredPreferencesValue;

import java.io.File;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rb.exit.myexitviewlibrary.MyExitView;

public class HomeActivity extends AppCompatActivity implements AnalyseStorageAsync.AnalyseStorageListener {

    /**
     * Static handle to the running instance, set in setview and passed to the consent and
     * exit-dialog helpers as the activity they act on.
     */
    public static Activity home_activity;
    TextView scanLabel;
    RelativeLayout audioLayout, imageLayout, videoLayout, docLayout, otherLayout, fullScanLayout;
    ImageView audioCheck, imageCheck, videoCheck, docCheck, otherCheck, fullScanCheck;
    TextView audioLabel, imageLabel, videoLabel, docLabel, otherLabel, fullScanLabel;
    TextView audioSizeText, imageSizeText, videoSizeText, docSizeText, otherSizeText, fullScanSizeText;
    ImageView settingIcon;
    AnalyseStorageAsync analyser;
    StoredPreferencesValue preferences;
    Animation buttonAnimation;
    int normalMenuIconId;
    int pressMenuIconId;
    RelativeLayout adLayout;
    Context context;
    Typeface robotoTypeface;
    Typeface appTypeface;
    ActionBar actionBar;
    TextView toolbarTitle;
    RelativeLayout scanningLayout;
    Button startButton;
    /**
     * Selects which root StorageAnalyser analyses and which root getAnalyseResultListener reports
     * on; it holds one of storageTypeInternal, storageTypeSdCard or storageTypeOtg, and
     * GetSizesProcess sets it to internal before analysing.
     */
    int storageType = 0;
    /**
     * Filled by GetSizesProcess. Index 0 is taken as internal storage, and later entries are
     * sorted into otgPath or sdCardPath.
     */
    ArrayList<String> storageDirectories = new ArrayList<>();
    String internalPath = "";
    String otgPath = "";
    String sdCardPath = "";
    /**
     * Read only by data_handler, which uses just the first entry.
     */
    ArrayList<AdStaticLink> adLinks = new ArrayList<>();
    boolean adsDisplayed = false;
    AdView bannerAd;
    AdRequest adRequest;
    /**
     * Selection state for the six category rows. The tap handlers toggle these flags, ScanScreen
     * sends them and ClearAll resets them. Each place that changes a flag also sets the matching
     * check icon, so icon visibility always mirrors the flag.
     */
    boolean audioSelected, imageSelected, videoSelected, docSelected, otherSelected, fullScanSelected;
    /**
     * Set true by setview and onStop, and set false each time GetSizesProcess runs.
     */
    boolean needsReload;

    private static final String READ_EXTERNAL_STORAGE = Manifest.permission.READ_EXTERNAL_STORAGE;
    private static final String WRITE_EXTERNAL_STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    /**
     * Links the request made in READ_EXTERNAL_STORAGE_REQUEST_PERMISSION to its case in
     * onRequestPermissionsResult.
     */
    private final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 124;

    /**
     * Runs on every onResume. With ads enabled and a network available, an EEA user without saved
     * consent goes through the consent flow, and anyone else gets a banner through LoadAd. Every
     * other case sets ad_layout to GONE.
     */
    private void AdMobConsent() {
        FastSave.getInstance().getBoolean("REMOVE_ADS");
        // ads are switched off, so the ad layout is always hidden
        final boolean is_ads_enabled = false;
        if (is_ads_enabled && eu_consent_Class.isOnline(this)) {
            boolean is_eea = FastSave.getInstance().getBoolean("EEA_USER");
            boolean consent_set = FastSave.getInstance().getBoolean("ADS_CONSENT_SET");

            if (is_eea == true && consent_set == false) {
                eu_consent_Class.DoConsentProcess(this, home_activity);
            } else {
                LoadAd();
            }
        } else {
            adLayout = findViewById(R.id.ad_layout);
            adLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Values for storageType. StorageAnalyser has no branch for storageTypeOtg, so no analysis
     * starts for it, while getAnalyseResultListener does handle it.
     */
    final int storageTypeInternal = 0;
    final int storageTypeSdCard = 1;
    final int storageTypeOtg = 2;

    /**
     * Called after a scan is launched, so the screen shows no ticks when the user comes back.
     * Flags and icons are cleared together to keep them in step.
     */
    private void ClearAll() {
        audioSelected = imageSelected = videoSelected = docSelected = otherSelected = fullScanSelected = false;
        audioCheck.setVisibility(View.GONE);
        imageCheck.setVisibility(View.GONE);
        videoCheck.setVisibility(View.GONE);
        docCheck.setVisibility(View.GONE);
        otherCheck.setVisibility(View.GONE);
        fullScanCheck.setVisibility(View.GONE);
    }

    /**
     * Handles messages on the thread that created the activity. A message with what == 1 copies
     * the trimmed name and link of the first ad entry into the AdsHelper statics. An empty list
     * leaves those statics unchanged, and an exception, such as a null field reaching trim, is
     * only printed. Any other value of what does nothing.
     */
    private Handler data_handler = new Handler() {
        @Override
        @SuppressLint("NewApi")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    try {
                        if (adLinks.size() > 0) {
                            String link = adLinks.get(0).ad_link.trim();
                            String name = adLinks.get(0).ad_name.trim();
                            AdsHelper.static_ad_name = name;
                            AdsHelper.static_ad_link = link;
                        }
                    } catch (Exception error) {
                        error.printStackTrace();
                    }
                    break;
                case 0:
                    break;
            }
        }
    };

    /**
     * Runs the size pass at most once per arming of LittlePrincessHelper.loaderFlag. setview and a
     * storage grant in onRequestPermissionsResult arm the flag.
     */
    private void GetSizesProcess() {
        needsReload = false;
        // Clearing the flag first means later calls do nothing until the flag is set true again.
        if (LittlePrincessHelper.loaderFlag == true) {
            LittlePrincessHelper.loaderFlag = false;

            storageDirectories = FinderAppManager.getStorageDirectories(context);

            // The list must hold at least one entry; its first entry is taken as internal storage.
            internalPath = storageDirectories.get(0);
            storageType = storageTypeInternal;
            // Analysis starts before the SD and OTG paths are known, and storageType stays
            // internal, so this pass only produces internal-storage sizes.
            StorageAnalyser();

            int dir_size = storageDirectories.size();
            if (dir_size > 1) {
                // An entry containing PREFIX_OTG becomes otgPath, and any other entry becomes
                // sdCardPath. With two non-OTG extra entries, the later one overwrites the earlier
                // one.
                for (int i = 1; i < storageDirectories.size(); i++) {
                    if (storageDirectories.get(i).contains(LittlePrincessHelper.PREFIX_OTG)) {
                        otgPath = storageDirectories.get(i);
                    } else {
                        sdCardPath = storageDirectories.get(i);
                    }
                }
            }
        }
    }

    /**
     * A "npa" value of "1", passed as AdMobAdapter network extras, requests non-personalised ads.
     * It is used only when SHOW_NON_PERSONALIZE_ADS is stored as true. Any exception is printed,
     * and the banner then stays unloaded.
     */
    private void LoadAd() {
        try {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            boolean non_personalize = FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS");
            if (non_personalize == true) {
                adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
            } else {
                adRequest = new AdRequest.Builder()
                        .build();
            }
            bannerAd = findViewById(R.id.banner_ad);
            bannerAd.loadAd(adRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks for READ_EXTERNAL_STORAGE only when it is not already granted; the answer arrives in
     * onRequestPermissionsResult under REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS.
     */
    private void READ_EXTERNAL_STORAGE_REQUEST_PERMISSION() {
        List<String> permissionsNeeded = new ArrayList<String>();
        final List<String> permissions = new ArrayList<String>();

        // addPermission returns false only when the permission is missing and the system says no
        // rationale should be shown; that case adds the "Storage" label for the dialog.
        if (!addPermission(permissions, READ_EXTERNAL_STORAGE)) {
            permissionsNeeded.add("Storage");
        }

        // The list is empty when storage access is already granted, and then nothing is requested.
        if (permissions.size() > 0) {
            // With a label present, an OK/Cancel dialog is shown first and the request runs only
            // on OK. Otherwise the request is made straight away.
            if (permissionsNeeded.size() > 0) {
                String message = "You need to grant access to " + permissionsNeeded.get(0);
                for (int i = 1; i < permissionsNeeded.size(); i++) {
                    message = message + ", " + permissionsNeeded.get(i);
                }
                showMessageOKCancel(message, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ActivityCompat.requestPermissions(HomeActivity.this, permissions.toArray(new String[permissions.size()]),
                                REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
                    }
                });
                return;
            }
            ActivityCompat.requestPermissions(HomeActivity.this, permissions.toArray(new String[permissions.size()]),
                    REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
        }
    }

    /**
     * Opens the result screen in IMPLICIT call mode with the current selection, using a fade
     * transition.
     */
    private void ScanScreen() {
        startActivity(new Intent(this, DuplicateResultActivity.class)
                .putExtra(LittlePrincessHelper.SCAN_CALL_TYPE, AppUtils.ScanCallType.IMPLICIT.getCallType())
                .putExtra(LittlePrincessHelper.SCAN_VALUE, new boolean[]{fullScanSelected, imageSelected, audioSelected, videoSelected, docSelected, otherSelected}));
        overridePendingTransition(R.anim.fadein, R.anim.fadeout);
        // Clearing after startActivity is safe because the extras already hold the copied boolean
        // values.
        ClearAll();
    }

    private void SettingScreen() {
        startActivity(new Intent(this, SettingActivity.class));
        overridePendingTransition(R.anim.fadein, R.anim.fadeout);
    }

    /**
     * Cancels any earlier analyser first, so it is told to stop before a new task is created and
     * given this activity as its listener.
     */
    private void StorageAnalyser() {
        if (analyser != null) {
            analyser.cancel(true);
        }
        analyser = new AnalyseStorageAsync(context);
        analyser.SetAnalyseStorageListener(this);
        switch (storageType) {
            case storageTypeInternal:
                // The default of true means a key that was never set leads to a fresh analysis.
                // setview and the permission grant set the key to true, which forces a rescan.
                boolean first_time_internal = preferences.getBooleanValue(StoredPreferencesValue.PREF_KEY_INTERNAL, true);
                if (first_time_internal == true) {
                    analyser.execute(internalPath);
                } else {
                    // The cached list is written by getAnalyseResultListener. An empty value means
                    // nothing is cached, so the analysis runs.
                    String data_list = preferences.getValue(StoredPreferencesValue.PREF_KEY_INTERNAL_VALUE, "");
                    if (data_list.isEmpty() == true) {
                        analyser.execute(internalPath);
                    } else {
                        // For example, "100,200,300,400,500" becomes {100, 200, 300, 400, 500}. A
                        // list with fewer than five fields leaves the remaining slots at 0.
                        String[] separated = data_list.split(",");
                        long[] data = new long[5];
                        for (int i = 0; i < separated.length; i++) {
                            data[i] = Long.valueOf(separated[i]);
                        }
                        // A cache hit calls the result handler directly on this thread and starts
                        // no task.
                        getAnalyseResultListener(data);
                    }
                }
                break;
            case storageTypeSdCard:
                boolean first_time_sdcard = preferences.getBooleanValue(StoredPreferencesValue.PREF_KEY_SDCARD, true);
                if (first_time_sdcard == true) {
                    analyser.execute(sdCardPath);
                } else {
                    String data_list = preferences.getValue(StoredPreferencesValue.PREF_KEY_SDCARD_VALUE, "");
                    if (data_list.isEmpty() == true) {
                        analyser.execute(sdCardPath);
                    } else {
                        String[] separated = data_list.split(",");
                        long[] data = new long[5];
                        for (int i = 0; i < separated.length; i++) {
                            data[i] = Long.valueOf(separated[i]);
                        }
                        getAnalyseResultListener(data);
                    }
                }
                break;
        }
    }

    /**
     * Adds the permission to the list only when it is not granted. It returns false only in that
     * case and only when the system says no rationale should be shown; in every other case it
     * returns true.
     */
    private boolean addPermission(List<String> permissionsList, String permission) {
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(permission);
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permission))
                return false;
        }
        return true;
    }

    /**
     * Hides the built-in title and shows the app name in a custom toolbar TextView in the app
     * font. It needs the layout set and appTypeface loaded first.
     */
    private void setupActionbar() {
        Toolbar toolbar = findViewById(R.id.toolbar_actionbar);
        toolbarTitle = findViewById(R.id.toolbar_title);
        toolbarTitle.setTypeface(appTypeface);
        toolbarTitle.setText(getResources().getString(R.string.app_name));
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
    }

    /**
     * Does all the setup for onCreate. The layout must be set before any findViewById, and the
     * size pass runs last because its result writes into the size labels.
     */
    private void setview() {
        setContentView(R.layout.activity_home);
        context = this;
        needsReload = true;
        home_activity = this;
        MyExitView.init(this);
        FastSave.getInstance().getBoolean("REMOVE_ADS");
        // daily reminders are switched off together with ads
        final boolean is_ads_enabled = false;
        if (is_ads_enabled) {
            MorningTask();
            EveningTask();
        }
        LittlePrincessHelper.is_delete_perform = false;
        home_activity = this;

        buttonAnimation = AnimationUtils.loadAnimation(this, R.anim.button_push);
        normalMenuIconId = R.drawable.home_menu_normal;
        pressMenuIconId = R.drawable.home_menu_press;

        //reset stored size flags begin
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Runtime permission requests exist only from Android 6 (API 23); on older versions
            // the permission is granted at install.
            READ_EXTERNAL_STORAGE_REQUEST_PERMISSION();
        }
        preferences = AppUtils.getPerferencesInstance(context);
        // Setting both keys to true makes StorageAnalyser ignore the cached sizes, so every new
        // home screen measures storage again.
        preferences.setBooleanValue(StoredPreferencesValue.PREF_KEY_INTERNAL, true);
        preferences.setBooleanValue(StoredPreferencesValue.PREF_KEY_SDCARD, true);
        // Arms GetSizesProcess, which is called at the end of this method.
        LittlePrincessHelper.loaderFlag = true;
        //reset stored size flags end

        //Setting Fonts begin
        robotoTypeface = Typeface.createFromAsset(this.getAssets(), LittlePrincessHelper.roboto_font_path);
        appTypeface = Typeface.createFromAsset(this.getAssets(), LittlePrincessHelper.app_font_path);
        //Setting Fonts end

        LittlePrincessHelper.APP_BASE_PATH = LittlePrincessClass.getBasePath(this);
        // The log directory is the base path, a separator, then LOG_DIR.
        LittlePrincessHelper.APP_LOG_PATH = LittlePrincessHelper.APP_BASE_PATH + File.separator + LittlePrincessHelper.LOG_DIR;

        setupActionbar();
        // preferences is fetched again here from the StoredPreferencesValue singleton, and the
        // rest of the class uses this instance.
        StoredPreferencesValue.initializeInstance(context);
        preferences = StoredPreferencesValue.getInstance();
        audioLayout = findViewById(R.id.home_rel_audio);
        imageLayout = findViewById(R.id.home_rel_image);
        videoLayout = findViewById(R.id.home_rel_video);
        docLayout = findViewById(R.id.home_rel_doc);
        otherLayout = findViewById(R.id.home_rel_other);
        fullScanLayout = findViewById(R.id.home_rel_fullscan);

        audioCheck = findViewById(R.id.home_chk_audio);
        imageCheck = findViewById(R.id.home_chk_image);
        videoCheck = findViewById(R.id.home_chk_video);
        docCheck = findViewById(R.id.home_chk_doc);
        otherCheck = findViewById(R.id.home_chk_other);
        fullScanCheck = findViewById(R.id.home_chk_fullscan);

        // Hidden to match the six selection flags, which start as false.
        audioCheck.setVisibility(View.GONE);
        imageCheck.setVisibility(View.GONE);
        videoCheck.setVisibility(View.GONE);
        docCheck.setVisibility(View.GONE);
        otherCheck.setVisibility(View.GONE);
        fullScanCheck.setVisibility(View.GONE);

        //Set Font begin
        audioLabel = findViewById(R.id.home_txt_audio);
        imageLabel = findViewById(R.id.home_txt_image);
        videoLabel = findViewById(R.id.home_txt_video);
        docLabel = findViewById(R.id.home_txt_document);
        otherLabel = findViewById(R.id.home_txt_other);
        fullScanLabel = findViewById(R.id.home_txt_fullscan);
        audioLabel.setTypeface(appTypeface);
        imageLabel.setTypeface(appTypeface);
        videoLabel.setTypeface(appTypeface);
        docLabel.setTypeface(appTypeface);
        otherLabel.setTypeface(appTypeface);
        fullScanLabel.setTypeface(appTypeface);
        //Set Font end

        audioSizeText = findViewById(R.id.home_txt_audiosize);
        imageSizeText = findViewById(R.id.home_txt_imagesize);
        videoSizeText = findViewById(R.id.home_txt_videosize);
        docSizeText = findViewById(R.id.home_txt_documentsize);
        otherSizeText = findViewById(R.id.home_txt_othersize);
        fullScanSizeText = findViewById(R.id.home_txt_fullscansize);

        audioSizeText.setTypeface(appTypeface);
        imageSizeText.setTypeface(appTypeface);
        videoSizeText.setTypeface(appTypeface);
        docSizeText.setTypeface(appTypeface);
        otherSizeText.setTypeface(appTypeface);
        fullScanSizeText.setTypeface(appTypeface);

        settingIcon = findViewById(R.id.home_img_setting);

        // Each row's handler flips its own flag and shows or hides its check icon to match. A
        // second tap clears the selection.
        audioLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                audioSelected = !audioSelected;
                if (audioSelected == true) {
                    audioCheck.setVisibility(View.VISIBLE);
                } else {
                    audioCheck.setVisibility(View.GONE);
                }
            }
        });
        imageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageSelected = !imageSelected;
                if (imageSelected == true) {
                    imageCheck.setVisibility(View.VISIBLE);
                } else {
                    imageCheck.setVisibility(View.GONE);
                }
            }
        });
        videoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                videoSelected = !videoSelected;
                if (videoSelected == true) {
                    videoCheck.setVisibility(View.VISIBLE);
                } else {
                    videoCheck.setVisibility(View.GONE);
                }
            }
        });
        docLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                docSelected = !docSelected;
                if (docSelected == true) {
                    docCheck.setVisibility(View.VISIBLE);
                } else {
                    docCheck.setVisibility(View.GONE);
                }
            }
        });
        otherLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                otherSelected = !otherSelected;
                if (otherSelected == true) {
                    otherCheck.setVisibility(View.VISIBLE);
                } else {
                    otherCheck.setVisibility(View.GONE);
                }
            }
        });
        fullScanLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fullScanSelected = !fullScanSelected;
                if (fullScanSelected == true) {
                    fullScanCheck.setVisibility(View.VISIBLE);
                } else {
                    fullScanCheck.setVisibility(View.GONE);
                }
            }
        });

        scanningLayout = findViewById(R.id.home_rel_scanning);
        scanLabel = findViewById(R.id.home_lbl_scan);
        scanLabel.setTypeface(appTypeface);
        startButton = findViewById(R.id.home_btn_start);
        startButton.setTypeface(appTypeface);
        // Without any selection, only an error toast appears. With a selection, Dexter checks READ
        // and WRITE storage access before the result screen opens.
        scanningLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (audioSelected == true || imageSelected == true || videoSelected == true || docSelected == true
                        || otherSelected == true || fullScanSelected == true) {
                    Dexter.withActivity(HomeActivity.this).withPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE)
                            .withListener(new MultiplePermissionsListener() {
                                @Override
                                public void onPermissionsChecked(MultiplePermissionsReport report) {
                                    // The scan screen opens only with storage access granted.
                                    if (report.areAllPermissionsGranted()) {
                                        ScanScreen();
                                    }
                                }

                                @Override
                                public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                                    // Continues the request without an in-app explanation, so the
                                    // system dialog appears directly.
                                    token.continuePermissionRequest();
                                }
                            }).check();
                } else {
                    LittlePrincessClass.ShowErrorToast(HomeActivity.this, "Please select atleast one option for scan!");
                }
            }
        });
        // Plays the push animation on the icon, then opens the settings screen.
        settingIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(buttonAnimation);
                SettingScreen();
            }
        });

        GetSizesProcess();
    }

    /**
     * Cancel has no listener, so it only closes the dialog.
     */
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(HomeActivity.this)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", null)
                .create()
                .show();
    }

    //Alarm Call
    public void EveningTask() {
        // Schedules a daily alarm at 18:00. If that time has already passed today, the first alarm
        // moves to tomorrow: at 19:30 it fires tomorrow at 18:00, at 09:00 today at 18:00.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 18);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        if (Calendar.getInstance().after(calendar)) {
            calendar.add(Calendar.DATE, 1);
        }
        AlarmManager alarmMgr;
        PendingIntent alarmIntent;
        alarmMgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(this, EveningReceiver.class);
        // MorningTask also uses request code 10000, but its intent targets another receiver class,
        // so the two PendingIntents stay distinct. Calling this again with the same PendingIntent
        // replaces the existing alarm rather than adding a second one.
        alarmIntent = PendingIntent.getBroadcast(this, 10000, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // The repeat interval is 24*60*60*1000 = 86,400,000 ms, and RTC_WAKEUP wakes the device at
        // each firing.
        alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), 24 * 60 * 60 * 1000, alarmIntent);
    }

    /**
     * Same as EveningTask but for 10:00, with the same roll-over to tomorrow once 10:00 has
     * passed.
     */
    public void MorningTask() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 10);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        if (Calendar.getInstance().after(calendar)) {
            calendar.add(Calendar.DATE, 1);
        }
        AlarmManager alarmMgr;
        PendingIntent alarmIntent;
        alarmMgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(this, MorningReceiver.class);
        alarmIntent = PendingIntent.getBroadcast(this, 10000, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), 24 * 60 * 60 * 1000, alarmIntent);
    }

    //Calculate Percentage
    public float calculatePercentage(long total, long obtained) {
        DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols();
        otherSymbols.setDecimalSeparator('.');
        // Fixing '.' as the separator keeps Float.valueOf able to parse the text in locales that
        // use a comma. With "#.00", a value below 1 is formatted as ".50", which still parses as
        // 0.5.
        DecimalFormat df = new DecimalFormat("#.00", otherSymbols);
        Float result = 0f;
        // computed in float
        double per = ((float) obtained / total) * 100;
        try {
            // Formatted text that does not parse leaves the result at 0.
            result = Float.valueOf(df.format(per));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public void getAnalyseResultListener(long[] result) {
        File file = null;
        switch (storageType) {
            case storageTypeInternal:
                file = new File(internalPath);
                preferences.setBooleanValue(StoredPreferencesValue.PREF_KEY_INTERNAL, false);
                // The fields are stored in index order 0 to 4, which is the same order
                // StorageAnalyser splits them back into.
                String internal_data_list = String.valueOf(result[0]) + "," + String.valueOf(result[1]) + "," +
                        String.valueOf(result[2]) + "," + String.valueOf(result[3]) + "," +
                        String.valueOf(result[4]);
                preferences.setValue(StoredPreferencesValue.PREF_KEY_INTERNAL_VALUE, internal_data_list);
                break;
            case storageTypeSdCard:
                file = new File(sdCardPath);
                preferences.setBooleanValue(StoredPreferencesValue.PREF_KEY_SDCARD, false);
                String sdcard_data_list = String.valueOf(result[0]) + "," + String.valueOf(result[1]) + "," +
                        String.valueOf(result[2]) + "," + String.valueOf(result[3]) + "," +
                        String.valueOf(result[4]);
                preferences.setValue(StoredPreferencesValue.PREF_KEY_SDCARD_VALUE, sdcard_data_list);
                break;
            case storageTypeOtg:
                // Only the root is chosen for OTG; its sizes are not cached.
                file = new File(otgPath);
                break;
        }

        // The root's total space is the denominator for each category percentage.
        long total = file.getTotalSpace();
        long free = file.getFreeSpace();

        // Result indexes map to categories as 0 image, 1 audio, 2 video, 3 document, 4 other.
        String image_percent = String.valueOf(calculatePercentage(total, result[0])) + " %";
        String audio_percent = String.valueOf(calculatePercentage(total, result[1])) + " %";
        String video_percent = String.valueOf(calculatePercentage(total, result[2])) + " %";
        String doc_percent = String.valueOf(calculatePercentage(total, result[3])) + " %";
        String other_percent = String.valueOf(calculatePercentage(total, result[4])) + " %";

        // The sizes are turned into readable text by AppUtils.bytes2String and trimmed before
        // display.
        String audio_size = AppUtils.bytes2String(result[1]).trim();
        String image_size = AppUtils.bytes2String(result[0]).trim();
        String video_size = AppUtils.bytes2String(result[2]).trim();
        String doc_Size = AppUtils.bytes2String(result[3]).trim();
        String other_size = AppUtils.bytes2String(result[4]).trim();

        audioSizeText.setText(audio_size);
        imageSizeText.setText(image_size);
        videoSizeText.setText(video_size);
        docSizeText.setText(doc_Size);
        otherSizeText.setText(other_size);
        // The full-scan row shows fixed text instead of a size.
        fullScanSizeText.setText("Scan All");
    }

    //Activity Back Button
    @Override
    public void onBackPressed() {
        // With ads enabled, an online device opens the MyExitView exit screen and an offline
        // device gets the exit dialog.
        FastSave.getInstance().getBoolean("REMOVE_ADS");
        // the exit screen is switched off together with ads
        final boolean is_ads_enabled = false;
        if (is_ads_enabled) {
            if (eu_consent_Class.isOnline(this)) {
                MyExitView.OpenExitScreen();
            } else {
                eu_consent_Class.ExitDialog(this, home_activity);
            }
        } else {
            eu_consent_Class.ExitDialog(this, home_activity);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setview does all the setup, including the first size pass.
        setview();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_home, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_setting) {
            // After opening settings, the item still goes to super, and this method returns
            // super's result.
            SettingScreen();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS: {
                Map<String, Integer> perms = new HashMap<String, Integer>();
                // READ starts out marked as granted and is overwritten only if it appears in the
                // result arrays, so empty result arrays take the granted branch.
                perms.put(READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);

                for (int i = 0; i < permissions.length; i++) {
                    perms.put(permissions[i], grantResults[i]);
                }
                // On a grant, the cache flags are reset and loaderFlag is re-armed so the size
                // pass can run now that storage is readable. A denial only shows a toast.
                if (perms.get(READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    preferences = AppUtils.getPerferencesInstance(context);
                    preferences.setBooleanValue(StoredPreferencesValue.PREF_KEY_INTERNAL, true);
                    preferences.setBooleanValue(StoredPreferencesValue.PREF_KEY_SDCARD, true);
                    LittlePrincessHelper.loaderFlag = true;
                    GetSizesProcess();
                } else {
                    LittlePrincessClass.ShowErrorToast(this, "Some Permission is Denied");
                }
            }
            break;
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the ad area is hidden or reloaded each time the screen returns.
        AdMobConsent();
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.e("HomeActivity :", "OnStop Called...");
        // Marks the screen for reload once it is no longer visible; GetSizesProcess sets this back
        // to false.
        this.needsReload = true;
    }
}
