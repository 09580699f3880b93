/*
 * Shows the result of a duplicate-file scan as a grouped list, lets the user tick copies, and
 * deletes the ticked files in the background. Results come either from a FindDuplicatesAsync this
 * screen starts itself or from a parcel in the launching intent. Both paths go through
 * getFileListListener, which inserts one header entry per file type before handing the list to
 * DuplicateFilesAdapter. The adapter's selection reaches setDeleteListInfo, which drives the
 * delete bar, the confirmation dialog and FileDeleteAsync. FileDeleteAsync deletes on a worker
 * thread, falls back to a granted storage access tree when a plain delete fails, writes a log
 * file, and signals data_handler. data_handler stores the running recovered total and shows the
 * result dialog, so fileDataList, recoveredSize, selectedDeleteCount and selectedDelete_size_qty
 * are shared between the UI thread and that worker.
 */
package com.dornelio.duplicate.filescanner;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.provider.DocumentFile;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.dornelio.duplicate.filescanner.adapters.DuplicateFilesAdapter;
import com.dornelio.duplicate.filescanner.app.FinderAppManager;
import com.dornelio.duplicate.filescanner.classes.DuplicateFilesData;
import com.dornelio.duplicate.filescanner.classes.FileListInfo;
import com.dornelio.duplicate.filescanner.classes.ScanResultModel;
import com.dornelio.duplicate.filescanner.scanning.FindDuplicatesAsync;
import com.dornelio.duplicate.filescanner.utils.AppUtils;
import com.dornelio.duplicate.filescanner.utils.StoredPreferencesValue;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class DuplicateResultActivity extends AppCompatActivity implements DuplicateFilesAdapter.FileListListener, FindDuplicatesAsync.FindDuplicatesListener {
    /**
     * Static reference to the current instance, refreshed in every onResume and passed to the
     * consent process in AdMobConsent.
     */
    public static Activity activity;
    Typeface appFont;
    Typeface robotoFont;
    ActionBar actionBar;
    AdRequest adRequest;
    AdRequest interstitialAdRequest;
    RelativeLayout adview;
    AdView banneradview;
    Context context;
    /**
     * Scan method flags read from the intent extras and handed unchanged to FindDuplicatesAsync.
     */
    boolean[] duplicateResultMethods;
    RelativeLayout duplicate_bottomview;
    FileDeleteAsync fileDeleteAsync;
    FindDuplicatesAsync findDuplicatesAsync;
    StoredPreferencesValue preferencesValue;
    ProgressDialog progressDialog;
    TextView result_delete_info;
    RecyclerView result_files_recycler_view;
    DuplicateFilesAdapter result_list_adapter;
    Menu selectionMenu;
    /**
     * The list the adapter shows. After getFileListListener it mixes duplicate groups with header
     * entries whose file lists are empty, and FileDeleteAsync edits it in place from its worker
     * thread.
     */
    ArrayList<DuplicateFilesData> fileDataList;

    TextView fileNameText;
    TextView noDataText;
    AVLoadingIndicatorView loadingIndicatorView;
    /**
     * Starts as the selected byte total from setDeleteListInfo, is lowered by each failed delete,
     * and then has the stored total added to it in data_handler.
     */
    long recoveredSize = 0;
    /**
     * Ticked byte total. The delete button does nothing but show a toast while this is zero.
     */
    long selectedBytes = 0;
    TextView txt_duplicate_details;
    TextView toolbar_text;
    /**
     * The same value starts the tree picker and is matched in onActivityResult, so any other
     * request code is ignored there.
     */
    int request_code = 0;
    /**
     * Display text of the selected or recovered size: "0" when nothing is selected, otherwise the
     * formatted byte string.
     */
    String selectedDelete_size_qty;
    /**
     * Created with the activity, so handleMessage runs on the UI thread. FileDeleteAsync posts 0
     * when the delete pass finishes and 99 when it fails. If only the log write fails, 99 arrives
     * first and then 0, so the result dialog still appears.
     */
    private Handler data_handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case 0:
                    // recoveredSize holds the selected size last set by setDeleteListInfo, less
                    // the files that could not be deleted. It is added to the stored running
                    // total, so a stored 500 plus 200 deleted saves 700.
                    recoveredSize = recoveredSize + preferencesValue.getLong(StoredPreferencesValue.PREF_KEY_RECOVERED, 0L);
                    preferencesValue.setLong(StoredPreferencesValue.PREF_KEY_RECOVERED, recoveredSize);

                    // Both strings take the size text set at the end of triggerDeleteFiles, and
                    // the message also takes the count already reduced by the failed deletes.
                    String dialogHeaderText = getResources().getString(R.string.recovered_text, selectedDelete_size_qty);
                    String dialogMessageText = getResources().getString(R.string.recovered_content, selectedDeleteCount, selectedDelete_size_qty);
                    InfoDialog(dialogHeaderText, dialogMessageText);
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    break;
                case 99:
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    break;
            }
        }
    };
    /**
     * Number of ticked files, from the adapter through setDeleteListInfo. It is the divisor of the
     * delete progress percentage and is lowered by failures after a delete pass.
     */
    int selectedDeleteCount = 0;
    /**
     * Set by CheckSDCardAvailable and never reset. It decides whether a tree URI must be granted
     * before deleting and whether a failed delete retries through DocumentFile.
     */
    boolean sdcard_need_permission = false;
    InterstitialAd mInterstitialAd;

    /**
     * Runs on every resume. The consent branch is reached only when ads are not removed and the
     * device is online; EEA users without stored consent go through the consent flow, and others
     * load ads directly.
     */
    private void AdMobConsent() {
        FastSave.getInstance().getBoolean("REMOVE_ADS");
        // ads are always treated as removed, so the ad layout is hidden
        boolean removeads_enable = true;
        if (!removeads_enable && eu_consent_Class.isOnline(this)) {
            boolean eea_country = FastSave.getInstance().getBoolean("EEA_USER");
            boolean ads_consent_set = FastSave.getInstance().getBoolean("ADS_CONSENT_SET");
            if (eea_country && !ads_consent_set) {
                eu_consent_Class.DoConsentProcess(this, activity);
            } else {
                LoadAd();
            }

        } else {
            adview = findViewById(R.id.ad_layout);
            adview.setVisibility(View.GONE);
        }


    }

    /**
     * The superclass call finishes the activity first. BackScreen then also cancels a running scan
     * and sets the fade transition.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        FastSave.getInstance().getBoolean("REMOVE_ADS");
        boolean removeads_enable = true;
        if (!removeads_enable) {
            ShowInterstitialAd();
        } else
            BackScreen();
    }

    /**
     * Wires the views and chooses where the results come from. The fonts must load before
     * setupActionbar, which sets appFont on the title. The preferences singleton must be
     * initialised before getInstance and before the delete click listener reads it.
     */
    private void init() {
        context = this;
        robotoFont = Typeface.createFromAsset(getAssets(), LittlePrincessHelper.roboto_font_path);
        appFont = Typeface.createFromAsset(getAssets(), LittlePrincessHelper.app_font_path);
        setupActionbar();
        // The banner and interstitial load here whatever REMOVE_ADS holds; AdMobConsent then hides
        // the ad layout on resume.
        LoadAd();

        noDataText = findViewById(R.id.txt_no_data);
        noDataText.setTypeface(appFont);

        txt_duplicate_details = findViewById(R.id.duplicate_txt_total);
        txt_duplicate_details.setTypeface(appFont);

        fileNameText = findViewById(R.id.duplicate_txt_filename);
        fileNameText.setTypeface(appFont);

        duplicate_bottomview = findViewById(R.id.duplicate_rel_buttons);

        result_delete_info = findViewById(R.id.duplicate_txt_delete);
        result_delete_info.setTypeface(appFont);
        result_files_recycler_view = findViewById(R.id.duplicate_result_recyclerView);

        LinearLayoutManager manager = new LinearLayoutManager(this);
        result_files_recycler_view.setLayoutManager(manager);
        result_files_recycler_view.setHasFixedSize(false);

        loadingIndicatorView = findViewById(R.id.av_loading);
        loadingIndicatorView.setVisibility(View.VISIBLE);
        noDataText.setVisibility(View.GONE);
        fileNameText.setVisibility(View.VISIBLE);

        // Before anything is selected the count is 0 and the size slot is filled with an empty
        // string.
        result_delete_info.setText(getString(R.string.delete_info, selectedDeleteCount, ""));
        txt_duplicate_details.setText(getString(R.string.scanning_wait));

        // With no extras, nothing is loaded and the loading indicator stays visible.
        Bundle extras = getIntent().getExtras();
        StoredPreferencesValue.initializeInstance(context);
        preferencesValue = StoredPreferencesValue.getInstance();

        if (extras != null) {
            int call_type = extras.getInt(LittlePrincessHelper.SCAN_CALL_TYPE);

            // A fresh scan keeps the screen on so a long scan is not cut short when the display
            // sleeps. FindDuplicatesAsync reports file names and the final list back through the
            // two listener methods below.
            if (call_type == AppUtils.ScanCallType.IMPLICIT.getCallType()) {
                duplicateResultMethods = extras.getBooleanArray(LittlePrincessHelper.SCAN_VALUE);

                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                showProgressBar();

                findDuplicatesAsync = new FindDuplicatesAsync(context, duplicateResultMethods, call_type);
                findDuplicatesAsync.SetFileListReadListener(this);
                findDuplicatesAsync.execute();
            } else {
                // Otherwise the intent carries an earlier scan result as marshalled parcel bytes.
                // If they cannot be read back, data is null and the indicator keeps spinning.
                byte[] array = extras.getByteArray(LittlePrincessHelper.RESULT_DATA);
                ScanResultModel data = AppUtils.toParcelable(array, ScanResultModel.CREATOR);
                if (data != null)
                    getFileListListener(data.getScanListDatas());
            }
        }

        // The delete bar needs a non-zero selection. On Lollipop and later with a removable card
        // and no stored tree URI, it asks for the tree first, and the deletion then starts from
        // onActivityResult without the confirmation dialog.
        duplicate_bottomview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String storageAccessUri = preferencesValue.getValue(StoredPreferencesValue.PREF_KEY_STORAGE_ACCESS, "");
                if (selectedBytes > 0) {
                    if (sdcard_need_permission && storageAccessUri.isEmpty() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        //Grant SDCard Permission dialog
                        SDCardGrantPermissionDialog();
                    } else {
                        ConformDeleteDialog();
                    }
                } else {
                    LittlePrincessClass.ShowInfoToast(DuplicateResultActivity.this, "Please select atleast 1 file for delete!");
                }
            }
        });
    }

    /**
     * Cancels the scan with interrupt allowed before finishing, so the worker does not keep
     * reporting to a finished screen.
     */
    private void BackScreen() {
        if (findDuplicatesAsync != null)
            findDuplicatesAsync.cancel(true);

        finish();

        overridePendingTransition(R.anim.fadein, R.anim.fadeout);
    }

    /**
     * Entry 0 of the storage list is taken as primary storage. Any later entry whose path lacks
     * the OTG prefix marks a removable card: [internal, card] sets the flag, while [internal, otg]
     * leaves it false.
     */
    private void CheckSDCardAvailable() {
        ArrayList<String> storageDirectories = FinderAppManager.getStorageDirectories(context);
        if (storageDirectories.size() > 1) {
            for (int i = 1; i < storageDirectories.size(); i++) {
                if (!storageDirectories.get(i).contains(LittlePrincessHelper.PREFIX_OTG))
                    sdcard_need_permission = true;
            }
        }
    }

    /**
     * Handles only the tree picker result. takePersistableUriPermission keeps the read and write
     * grant after the app restarts, and the stored URI string is what FileDeleteAsync parses for
     * its DocumentFile fallback.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == request_code) {
            if (resultCode == Activity.RESULT_OK) {
                Uri treeUri = data.getData();
                preferencesValue.setValue(StoredPreferencesValue.PREF_KEY_STORAGE_ACCESS, treeUri.toString());
                context.grantUriPermission(context.getPackageName(), treeUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                final ContentResolver resolver = context.getContentResolver();
                resolver.takePersistableUriPermission(treeUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // A granted tree starts deletion straight away with the current selection.
                fileDeleteAsync = new FileDeleteAsync();
                fileDeleteAsync.execute();

            }
        }
    }

    /**
     * Confirmation before deleting. Yes starts FileDeleteAsync only when the ticked count is above
     * zero, because the task divides its progress by that count; otherwise it shows an error toast
     * and stays open.
     */
    private void ConformDeleteDialog() {
        final Dialog dialog = new Dialog(context, R.style.TransparentBackground);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_conform);

        Button dialog_txt_yes = dialog.findViewById(R.id.dialog_conform_btn_yes);
        Button dialog_txt_no = dialog.findViewById(R.id.dialog_conform_btn_no);
        TextView dialog_txt_header = dialog.findViewById(R.id.dialog_conform_txt_header);
        TextView dialog_txt_message = dialog.findViewById(R.id.dialog_conform_txt_message);

        robotoFont = Typeface.createFromAsset(context.getAssets(), LittlePrincessHelper.roboto_font_path);
        dialog_txt_yes.setTypeface(robotoFont);
        dialog_txt_no.setTypeface(robotoFont);
        dialog_txt_header.setTypeface(robotoFont);
        dialog_txt_message.setTypeface(robotoFont);

        dialog_txt_header.setText("Delete");
        dialog_txt_message.setText("Are you sure you want to delete selected file?");

        dialog_txt_yes.setText("Delete");
        dialog_txt_no.setText("Cancel");

        dialog_txt_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selectedDeleteCount > 0) {


                    fileDeleteAsync = new FileDeleteAsync();
                    fileDeleteAsync.execute();
                    dialog.dismiss();

                } else {
                    String err_delete = getString(R.string.err_delete);
                    LittlePrincessClass.ShowErrorToast(DuplicateResultActivity.this, err_delete);
                }
            }
        });
        dialog_txt_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Finishes any live HomeActivity, cancels the scan and starts a new HomeActivity, so going
     * home after a delete leaves a single home screen on the stack.
     */
    private void HomeScreen() {
        if (HomeActivity.home_activity != null) {
            HomeActivity.home_activity.finish();
        }
        if (findDuplicatesAsync != null) {
            findDuplicatesAsync.cancel(true);
        }
        startActivity(new Intent(this, HomeActivity.class));
        finish();
        overridePendingTransition(R.anim.fadein, R.anim.fadeout);
    }

    /**
     * Result dialog shown by data_handler after a delete pass. It reuses the confirm layout with
     * only the OK button visible.
     */
    private void InfoDialog(String header, String message) {
        final Dialog dialog = new Dialog(context, R.style.TransparentBackground);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_conform);
        Button dialog_txt_yes = dialog.findViewById(R.id.dialog_conform_btn_yes);
        Button dialog_txt_no = dialog.findViewById(R.id.dialog_conform_btn_no);
        TextView dialog_txt_header = dialog.findViewById(R.id.dialog_conform_txt_header);
        TextView dialog_txt_message = dialog.findViewById(R.id.dialog_conform_txt_message);

        robotoFont = Typeface.createFromAsset(context.getAssets(), LittlePrincessHelper.roboto_font_path);
        dialog_txt_yes.setTypeface(robotoFont);
        dialog_txt_no.setTypeface(robotoFont);
        dialog_txt_header.setTypeface(robotoFont);
        dialog_txt_message.setTypeface(robotoFont);
        dialog_txt_header.setText(header);
        dialog_txt_message.setText(message);
        dialog_txt_yes.setText("OK");
        dialog_txt_no.setText("Cancel");

        dialog_txt_no.setVisibility(View.GONE);
        dialog_txt_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // These flags are set on OK before the list is checked, so they are stored whether
                // or not any groups are left.
                LittlePrincessHelper.loaderFlag = true;
                preferencesValue.setBooleanValue(StoredPreferencesValue.PREF_KEY_INTERNAL, true);
                preferencesValue.setBooleanValue(StoredPreferencesValue.PREF_KEY_SDCARD, true);
                preferencesValue.setBooleanValue(StoredPreferencesValue.PREF_KEY_DELETED, true);
                // triggerDeleteFiles has already dropped every entry with one file or fewer,
                // header entries included. Passing the list back rebuilds the headers and totals
                // for the groups that are left. An empty list leaves the screen.
                if (fileDataList.size() > 0) {
                    getFileListListener(fileDataList);
                    LittlePrincessHelper.is_delete_perform = true;
                    dialog.dismiss();
                } else {
                    BackScreen();
                }
            }
        });
        dialog_txt_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Builds the banner and interstitial requests. The "npa" extra set to "1" asks AdMob for
     * non-personalised ads when that preference is stored. Any exception is printed and ignored,
     * so a missing ad view does not stop the screen.
     */
    private void LoadAd() {
        try {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            boolean non_personalize = FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS");
            if (non_personalize) {
                adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
                interstitialAdRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
            } else {
                adRequest = new AdRequest.Builder().build();
                interstitialAdRequest = new AdRequest.Builder().build();
            }
            banneradview = findViewById(R.id.banner_ad);
            banneradview.loadAd(adRequest);
            mInterstitialAd = new InterstitialAd(this);
            mInterstitialAd.setAdUnitId(eu_consent_Helper.admob_interstial_ad_id);
            mInterstitialAd.loadAd(interstitialAdRequest);
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {

                }

                @Override
                public void onAdFailedToLoad(int i) {
                }

                // Navigation on back or up waits for the interstitial to close. After a delete it
                // goes to a new home screen so it reflects the deleted files; otherwise it simply
                // goes back.
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    if (LittlePrincessHelper.is_delete_perform)
                        HomeScreen();
                    else
                        BackScreen();
                }
            });
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    /**
     * The dialog cannot be cancelled by back or an outside touch; only the close area or the grant
     * button dismisses it. The grant button opens the system tree picker.
     */
    private void SDCardGrantPermissionDialog() {
        final Dialog dialog = new Dialog(context, R.style.TransparentBackground);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_permission);

        TextView txt_grant_header = dialog.findViewById(R.id.grant_lbl_header);
        txt_grant_header.setTypeface(appFont);

        RelativeLayout rel_grant_btn_close = dialog.findViewById(R.id.grant_rel_close);

        TextView txt_grant_title = dialog.findViewById(R.id.grant_txt_title);
        TextView txt_grant_content = dialog.findViewById(R.id.grant_txt_content);
        Button btn_grant_access = dialog.findViewById(R.id.grant_btn_access);

        txt_grant_title.setTypeface(appFont);
        txt_grant_content.setTypeface(appFont);
        btn_grant_access.setTypeface(appFont);

        btn_grant_access.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                StorageAccessFramework();
                dialog.dismiss();
            }
        });
        rel_grant_btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Shows the interstitial only when it has finished loading, and navigation then happens in
     * onAdClosed. When the ad is missing or not loaded, it goes home or back at once, following
     * the same is_delete_perform rule.
     */
    private void ShowInterstitialAd() {
        if (mInterstitialAd != null) {
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            } else {
                if (LittlePrincessHelper.is_delete_perform) {
                    HomeScreen();
                } else {
                    BackScreen();
                }
            }
        } else {
            if (LittlePrincessHelper.is_delete_perform) {
                HomeScreen();
            } else {
                BackScreen();
            }
        }
    }

    /**
     * Opens the system folder picker; the chosen tree comes back to onActivityResult under
     * request_code.
     */
    private void StorageAccessFramework() {
        Intent sdcard_permission = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
        startActivityForResult(sdcard_permission, request_code);
    }

    /**
     * The layout must be set before init looks up views. CheckSDCardAvailable runs after init
     * because it needs context, which init assigns.
     */
    private void setView() {
        setContentView(R.layout.activity_duplicate_result);
        //initViews
        init();
        CheckSDCardAvailable();
    }

    /**
     * Uses appFont, so init loads it first. Enabling home-as-up is what makes android.R.id.home
     * reach onOptionsItemSelected.
     */
    private void setupActionbar() {
        Toolbar actionbar = findViewById(R.id.toolbar_actionbar);
        //setting Actionbar
        toolbar_text = findViewById(R.id.toolbar_title);
        toolbar_text.setTypeface(appFont);
        toolbar_text.setText("Duplicate Files");
        setSupportActionBar(actionbar);
        actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    public void dismissProgressBar() {
        loadingIndicatorView.setVisibility(View.GONE);
    }

    /**
     * Called with the scanner result, the parcel result, or the list left after a delete. Every
     * view is hidden first, and the result or the no-data text is then made visible. Each group
     * must hold at least one file, because its first file is read as the copy that is kept.
     */
    @Override
    public void getFileListListener(ArrayList<DuplicateFilesData> fileListDatas) {
        showOverflowMenu(true);

        this.fileDataList = fileListDatas;
        dismissProgressBar();
        fileNameText.setVisibility(View.GONE);
        result_files_recycler_view.setVisibility(View.GONE);
        noDataText.setVisibility(View.GONE);
        duplicate_bottomview.setVisibility(View.GONE);

        int currentType = 0;
        DuplicateFilesData duplicateFilesData = new DuplicateFilesData();

        long imgsize = 0;
        long audiosize = 0;
        long videosize = 0;
        long docsize = 0;
        long othersize = 0;
        long finalsize = 0;
        int imageCount = 0;
        int audioCount = 0;
        int videoCount = 0;
        int docCount = 0;
        int otherCount = 0;
        int imgIndex = 0;
        int audioIndex = 0;
        int videoIndex = 0;
        int docIndex = 0;
        int otherIndex = 0;

        if (this.fileDataList.size() > 0) {
            // For each group, duplicates are all files but the first, and wasted bytes are the
            // group length less the first file's length. Three 2 MB images in a 6 MB group add 2
            // to imageCount and 4 MB to imgsize.
            for (int i = 0; i < this.fileDataList.size(); i++) {
                currentType = this.fileDataList.get(i).getType();
                switch (currentType) {
                    case 1:
                        // The first group of each type fixes where that type's header is inserted.
                        if (imageCount == 0) {
                            imgIndex = i;
                        }
                        imgsize = imgsize + (this.fileDataList.get(i).getLength() - this.fileDataList.get(i).getFileListInfos().get(0).getLength());
                        imageCount += this.fileDataList.get(i).getFileListInfos().size() - 1;

                        break;
                    case 2:
                        if (audioCount == 0) {
                            audioIndex = i;
                        }

                        audiosize = audiosize + (this.fileDataList.get(i).getLength() - this.fileDataList.get(i).getFileListInfos().get(0).getLength());
                        audioCount += this.fileDataList.get(i).getFileListInfos().size() - 1;
                        break;
                    case 3:
                        if (videoCount == 0) {
                            videoIndex = i;
                        }
                        videosize = videosize + (this.fileDataList.get(i).getLength() - this.fileDataList.get(i).getFileListInfos().get(0).getLength());
                        videoCount += this.fileDataList.get(i).getFileListInfos().size() - 1;


                        break;
                    case 4:
                        if (docCount == 0)
                            docIndex = i;
                        docsize = docsize + (this.fileDataList.get(i).getLength() - this.fileDataList.get(i).getFileListInfos().get(0).getLength());
                        docCount += this.fileDataList.get(i).getFileListInfos().size() - 1;


                        break;
                    case 5:
                        if (otherCount == 0) {
                            otherIndex = i;
                        }
                        othersize = othersize + (this.fileDataList.get(i).getLength() - this.fileDataList.get(i).getFileListInfos().get(0).getLength());
                        otherCount += this.fileDataList.get(i).getFileListInfos().size() - 1;


                        break;
                }

                // finalsize adds every group, whatever its type, while totalCount below sums only
                // the five known types.
                finalsize = finalsize + (this.fileDataList.get(i).getLength() - this.fileDataList.get(i).getFileListInfos().get(0).getLength());
            }

            int totalCount = imageCount + audioCount + videoCount + docCount + otherCount;
            // Each insert shifts every later element by one, so the indexes of the types handled
            // after it are bumped. With images at 0–1 and audio at 2, the image header at 0 moves
            // the audio group to 3, and audioIndex goes from 2 to 3.
            if (imageCount > 0) {//image
                duplicateFilesData = new DuplicateFilesData();
                duplicateFilesData.setType(AppUtils.FileType.IMAGE.getFileType());
                duplicateFilesData.setLength(imgsize);
                duplicateFilesData.setCount(imageCount);
                // Headers carry an empty file list, so the select loops and the delete loop pass
                // over them. The delete pass later drops them because their size is under 2.
                duplicateFilesData.setFileListInfos(new ArrayList<>());
                duplicateFilesData.setIsHeaderSection(true);
                this.fileDataList.add(imgIndex, duplicateFilesData);

                audioIndex = audioIndex + 1;
                videoIndex = videoIndex + 1;
                docIndex = docIndex + 1;
                otherIndex = otherIndex + 1;
            }

            if (audioCount > 0) {//audio
                duplicateFilesData = new DuplicateFilesData();
                duplicateFilesData.setType(AppUtils.FileType.AUDIO.getFileType());
                duplicateFilesData.setLength(audiosize);
                duplicateFilesData.setCount(audioCount);
                duplicateFilesData.setFileListInfos(new ArrayList<>());
                duplicateFilesData.setIsHeaderSection(true);
                this.fileDataList.add(audioIndex, duplicateFilesData);

                videoIndex = videoIndex + 1;
                docIndex = docIndex + 1;
                otherIndex = otherIndex + 1;
            }

            if (videoCount > 0) {//video
                duplicateFilesData = new DuplicateFilesData();
                duplicateFilesData.setType(AppUtils.FileType.VIDEO.getFileType());
                duplicateFilesData.setLength(videosize);
                duplicateFilesData.setCount(videoCount);
                duplicateFilesData.setFileListInfos(new ArrayList<>());
                duplicateFilesData.setIsHeaderSection(true);
                this.fileDataList.add(videoIndex, duplicateFilesData);

                docIndex = docIndex + 1;
                otherIndex = otherIndex + 1;
            }

            if (docCount > 0) {//doc
                duplicateFilesData = new DuplicateFilesData();
                duplicateFilesData.setType(AppUtils.FileType.DOC.getFileType());
                duplicateFilesData.setLength(docsize);
                duplicateFilesData.setCount(docCount);
                duplicateFilesData.setFileListInfos(new ArrayList<>());
                duplicateFilesData.setIsHeaderSection(true);
                this.fileDataList.add(docIndex, duplicateFilesData);

                otherIndex = otherIndex + 1;
            }

            if (otherCount > 0) {//other
                duplicateFilesData = new DuplicateFilesData();
                duplicateFilesData.setType(AppUtils.FileType.OTHER.getFileType());
                duplicateFilesData.setLength(othersize);
                duplicateFilesData.setCount(otherCount);
                duplicateFilesData.setFileListInfos(new ArrayList<>());
                duplicateFilesData.setIsHeaderSection(true);
                this.fileDataList.add(otherIndex, duplicateFilesData);
            }

            // A new adapter is built each time; this screen registers as its listener so selection
            // changes reach setDeleteListInfo.
            result_list_adapter = new DuplicateFilesAdapter(context, this.fileDataList);
            result_list_adapter.setFileListListener(this);
            result_files_recycler_view.setAdapter(result_list_adapter);
            txt_duplicate_details.setText(getString(R.string.duplicate_result, totalCount, AppUtils.bytes2String(finalsize)));
            // Asks the adapter for the current selection so the delete bar matches the new list.
            result_list_adapter.getDeleteListInfo();
            duplicate_bottomview.setVisibility(View.VISIBLE);
            txt_duplicate_details.setVisibility(View.VISIBLE);
            result_files_recycler_view.setVisibility(View.VISIBLE);
        } else {
            // With no groups, the list and the delete bar stay hidden, and only the no-duplicates
            // text shows.
            noDataText.setText(R.string.no_duplicates_found);

            noDataText.setVisibility(View.VISIBLE);
            txt_duplicate_details.setVisibility(View.GONE);
        }
    }

    /**
     * Scanner progress callback showing the file being examined under the spinner.
     */
    @Override
    public void getFileNameListener(String fileName) {
        fileNameText.setText(fileName);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView();
    }

    /**
     * The menu is kept so showOverflowMenu can toggle its group. If results arrive before the menu
     * exists, that toggle does nothing.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_selection, menu);
        selectionMenu = menu;
        return true;
    }

    /**
     * Selection modes tick files in every group, and headers are untouched because their lists are
     * empty. After any item, including up, the adapter is refreshed with the same list.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.action_selectAll:

                if (fileDataList != null && fileDataList.size() > 0) {
                    for (int i = 0; i < fileDataList.size(); i++) {
                        ArrayList<FileListInfo> fileListInfos = fileDataList.get(i).getFileListInfos();
                        for (int j = 0; j < fileListInfos.size(); j++) {
                            fileListInfos.get(j).setChecked(true);
                        }
                    }
                }
                break;

            case R.id.action_deSelectAll:

                if (fileDataList != null && fileDataList.size() > 0) {
                    for (int i = 0; i < fileDataList.size(); i++) {
                        ArrayList<FileListInfo> fileListInfos = fileDataList.get(i).getFileListInfos();
                        for (int j = 0; j < fileListInfos.size(); j++) {
                            fileListInfos.get(j).setChecked(false);
                        }
                    }
                }
                break;
            // With a group of 3, files 1 and 2 are ticked and file 0 is kept; a group of 1 ends
            // with nothing ticked.
            case R.id.action_selectAllExceptFirst:
                if (fileDataList != null && fileDataList.size() > 0) {
                    for (int i = 0; i < fileDataList.size(); i++) {
                        ArrayList<FileListInfo> fileListInfos = fileDataList.get(i).getFileListInfos();
                        for (int j = 0; j < fileListInfos.size(); j++) {
                            fileListInfos.get(j).setChecked(false);
                            if (j > 0) {
                                fileListInfos.get(j).setChecked(true);
                            }
                        }
                    }
                }
                break;
            // With a group of 3, files 0 and 1 are ticked and the last is kept; a group of 1 ends
            // with nothing ticked.
            case R.id.action_selectAllExceptLast:
                if (fileDataList != null && fileDataList.size() > 0) {
                    for (int i = 0; i < fileDataList.size(); i++) {
                        ArrayList<FileListInfo> fileListInfos = fileDataList.get(i).getFileListInfos();
                        for (int j = 0; j < fileListInfos.size(); j++) {
                            fileListInfos.get(j).setChecked(true);
                            if (j == fileListInfos.size() - 1) {
                                fileListInfos.get(j).setChecked(false);
                            }
                        }
                    }
                }
                break;
            case android.R.id.home:
                ShowInterstitialAd();
                break;

        }

        // result_list_adapter exists whenever this list is non-empty, because getFileListListener
        // creates it on that branch.
        if (fileDataList != null && fileDataList.size() > 0) {
            result_list_adapter.setDataList(fileDataList);
            result_list_adapter.notifyDataSetChanged();
            result_list_adapter.getDeleteListInfo();
        }
        return super.onOptionsItemSelected(menuItem);
    }


    /**
     * Exceptions from the resume work, ad consent included, are swallowed so they cannot close the
     * screen.
     */
    @Override
    public void onResume() {
        try {
            super.onResume();
            activity = this;
            AdMobConsent();
        } catch (Exception e) {
            e.toString();
        }
    }

    /**
     * Adapter callback with the ticked count and bytes. It also resets recoveredSize, so a new
     * selection after a delete starts from the selected total. With size 0, the text is "0" rather
     * than a formatted string.
     */
    @Override
    public void setDeleteListInfo(int count, long size) {
        selectedDeleteCount = count;
        recoveredSize = size;
        selectedDelete_size_qty = String.valueOf(size);

        if (size > 0) {
            selectedDelete_size_qty = AppUtils.bytes2String(size);
        }
        selectedBytes = size;

        result_delete_info.setText(getString(R.string.delete_info, count, selectedDelete_size_qty));
    }

    /**
     * Does nothing until onCreateOptionsMenu has stored the menu.
     */
    public void showOverflowMenu(boolean showMenu) {
        if (selectionMenu != null) {
            selectionMenu.setGroupVisible(R.id.main_menu_group, showMenu);
        }
    }

    public void showProgressBar() {
        loadingIndicatorView.setVisibility(View.VISIBLE);
    }

    /**
     * Deletes the ticked files off the UI thread. The constructor creates the shared
     * progressDialog, so each instance must be built on the UI thread before execute; a new
     * instance replaces the previous dialog.
     */
    class FileDeleteAsync extends AsyncTask<Void, String, Void> {
        public final String[] image = {"image/*"};
        int processed;

        FileDeleteAsync() {
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(getResources().getString(R.string.progress_deleting, ""));
            progressDialog.setCancelable(false);
            progressDialog.setTitle(getResources().getString(R.string.alert_title));
            progressDialog.setIndeterminate(true);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        }

        /**
         * Runs on the worker thread and walks fileDataList in place. It updates recoveredSize,
         * selectedDeleteCount and selectedDelete_size_qty, then reports to data_handler.
         */
        private void triggerDeleteFiles() {
            File file;
            Intent intent;
            boolean deleteflag;
            try {

                // mkdir creates only the last folder, so the log folder's parent must already
                // exist.
                File deleted_log_folder = new File(LittlePrincessHelper.APP_LOG_PATH);
                if (!deleted_log_folder.exists()) {
                    deleted_log_folder.mkdir();
                }
                Long tsLong = System.currentTimeMillis();
                SimpleDateFormat sdf = new SimpleDateFormat("ddMMMyyy hh:mm a");

                // Each run writes its own log named by the millisecond timestamp.
                File appLogFile = new File(deleted_log_folder, "Log_" + tsLong + ".log");

                StringBuilder logMessage = new StringBuilder();
                logMessage.append("Duplicates Finder Delete History Log " + sdf.format(tsLong));
                processed = 0;
                int failed = 0;
                for (int i = 0, size = fileDataList.size(); i < size; i++) {
                    // groups removed below shrink the list
                    if (i < fileDataList.size()) {
                        ArrayList<FileListInfo> fileListInfos = fileDataList.get(i).getFileListInfos();
                        for (int index1 = 0; index1 < fileListInfos.size(); index1++) {
                            FileListInfo fileListInfo = fileDataList.get(i).getFileListInfos().get(index1);
                            if (fileListInfo.isChecked()) {
                                deleteflag = false;
                                file = new File(fileListInfo.getPath());
                                processed++;
                                progressDialog.setProgressNumberFormat(processed + "/" + selectedDeleteCount);
                                // Integer percent of the ticked files handled so far: 3 of 8 gives
                                // 300 / 8 = 37.
                                int percent = processed * 100 / selectedDeleteCount;
                                publishProgress(fileListInfo.getPath(), String.valueOf(percent));
                                // A file already gone counts as deleted, so it is still logged,
                                // removed from the list and kept in the recovered total.
                                if (!file.exists() || file.delete()) {
                                    deleteflag = true;
                                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && sdcard_need_permission) {
                                    // plain delete failed: go through the granted storage access tree
                                    try {
                                        final String storageAccessUri = preferencesValue.getValue(StoredPreferencesValue.PREF_KEY_STORAGE_ACCESS, "");
                                        Uri treeUri = Uri.parse(storageAccessUri);
                                        // The document id is the last segment of the tree URI
                                        // after "/document/", followed by the path parts from
                                        // index 3 joined with "%2F". For "/storage/SD/Music/a.mp3"
                                        // the split gives "", "storage", "SD", "Music", "a.mp3",
                                        // so "Music%2Fa.mp3" is appended.
                                        String tempUri = "/document/" + treeUri.toString().split("\\/")[treeUri.toString().split("\\/").length - 1];
                                        String[] tempUriArray = file.getPath().split("\\/");

                                        for (int j = 3; j < tempUriArray.length; j++) {
                                            if (j == tempUriArray.length - 1) {
                                                tempUri = tempUri + tempUriArray[j];
                                            } else {
                                                tempUri = tempUri + tempUriArray[j] + "%2F";
                                            }
                                        }
                                        Uri documentUri = Uri.parse(treeUri.toString() + tempUri);

                                        // fromSingleUri does not check that the document exists,
                                        // so exists() decides between this branch and the tree
                                        // walk below.
                                        DocumentFile doc = DocumentFile.fromSingleUri(context, documentUri);
                                        if (doc != null && doc.exists()) {
                                            deleteflag = deleteflag | doc.delete();
                                            if (deleteflag) {
                                                //delete only success in document file :tree file also need to delete.
                                                DocumentFile treeFile = DocumentFile.fromTreeUri(context, Uri.parse(preferencesValue.getValue(StoredPreferencesValue.PREF_KEY_STORAGE_ACCESS, "")));
                                                String[] pathParts = file.getPath().split("\\/");
                                                for (int ndel = 3; ndel < pathParts.length; ndel++) {
                                                    if (treeFile != null) {
                                                        treeFile = treeFile.findFile(pathParts[ndel]);
                                                    }
                                                }

                                                if (treeFile != null && treeFile.exists()) {
                                                    deleteflag = deleteflag | treeFile.delete();
                                                }
                                                // The final plain delete only adds to an earlier
                                                // success, because the flags are ORed.
                                                deleteflag = deleteflag | file.delete();
                                            }
                                        } else {
                                            //delete the file, else the file in the tree
                                            deleteflag = deleteflag | file.delete();
                                            if (!deleteflag) {
                                                try {
                                                    // Same name-by-name tree walk as above, used when
                                                    // the direct document URI did not resolve. Any
                                                    // failure in it falls back to one more plain delete.
                                                    DocumentFile treeFile = DocumentFile.fromTreeUri(context, Uri.parse(preferencesValue.getValue(StoredPreferencesValue.PREF_KEY_STORAGE_ACCESS, "")));
                                                    String[] pathParts = file.getPath().split("\\/");
                                                    for (int ndel = 3; ndel < pathParts.length; ndel++) {
                                                        if (treeFile != null) {
                                                            treeFile = treeFile.findFile(pathParts[ndel]);
                                                        }
                                                    }

                                                    if (treeFile != null && treeFile.exists()) {
                                                        deleteflag = deleteflag | treeFile.delete();
                                                    }
                                                    deleteflag = deleteflag | file.delete();
                                                } catch (Exception treeError) {
                                                    deleteflag = deleteflag | file.delete();
                                                }
                                            }

                                        }

                                    } catch (Exception documentError) {
                                        // A malformed stored URI or any DocumentFile error ends in
                                        // a plain delete attempt.
                                        deleteflag = deleteflag | file.delete();
                                    }

                                } else {
                                    deleteflag = deleteflag | file.delete();
                                }


                                // A successful delete is announced to the media scanner so media
                                // listings can drop the file, and a block with its name, path,
                                // size and extension is added to the log.
                                if (deleteflag) {
                                    try {
                                        intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                        intent.setData(Uri.fromFile(file));
                                        sendBroadcast(intent);
                                    } catch (Exception ignored) {
                                    }

                                    logMessage.append("\n--------------------------------------------------------------");
                                    logMessage.append("\nName : " + fileListInfo.getName());
                                    logMessage.append("\nPath : " + fileListInfo.getPath());
                                    logMessage.append("\nSize : " + AppUtils.bytes2String(fileListInfo.getLength()));
                                    logMessage.append("\nType : " + fileListInfo.getExtension());
                                } else {
                                    // A file that is still there stays listed and ticked, and is
                                    // not counted as deleted or recovered.
                                    failed++;
                                    recoveredSize -= fileListInfo.getLength();
                                    continue;
                                }

                                // Every deleted entry is removed from its group. index1 is
                                // decremented so the next entry is not skipped. The group's length
                                // drops by the entry's, so the sizes shown after the delete count
                                // only the files that are left.
                                fileDataList.get(i).getFileListInfos().remove(index1);
                                fileDataList.get(i).setLength(fileDataList.get(i).getLength() - fileListInfo.getLength());
                                index1--;
                            }
                        }

                        // A group with one file or fewer left is no longer a duplicate set and is
                        // dropped; header entries with empty lists go the same way. The i-- keeps
                        // the next group from being skipped after the shift.
                        if (fileDataList.get(i).getFileListInfos().size() <= 1) {
                            fileDataList.remove(i);
                            i--;
                        }

                    }
                }

                // The recovered dialog counts only the files that were deleted.
                selectedDeleteCount -= failed;
                // The text stays "0" when nothing was recovered, which also covers a negative
                // total after failures.
                selectedDelete_size_qty = recoveredSize > 0 ? AppUtils.bytes2String(recoveredSize) : "0";

                logMessage.append("\n--------------------------------------------------------------");
                FileWriter writer;

                // A failed log write does not undo the deletions; it only adds a 99 message before
                // the 0 below.
                try {
                    writer = new FileWriter(appLogFile);
                    writer.append(logMessage.toString());
                    writer.flush();
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    data_handler.sendMessage(data_handler.obtainMessage(99));
                }
                data_handler.sendMessage(data_handler.obtainMessage(0));
            } catch (Exception e) {
                e.printStackTrace();
                data_handler.sendMessage(data_handler.obtainMessage(99));
            }
        }

        @Override
        protected Void doInBackground(Void... voids) {
            triggerDeleteFiles();
            return null;
        }

        @Override
        protected void onPostExecute(Void bool) {
            super.onPostExecute(bool);
        }

        /**
         * Shows the dialog on the UI thread before the worker starts. The message view is looked
         * up by the platform id and restyled to fit long paths, and a null view is caught and
         * printed.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
            try {
                TextView tv = progressDialog.findViewById(android.R.id.message);
                tv.setMaxLines(3);
                tv.setTypeface(appFont);
                tv.setEllipsize(TextUtils.TruncateAt.MIDDLE);
                tv.setGravity(Gravity.CENTER);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * values[0] is the path being deleted and values[1] the percent as text. Switching off
         * indeterminate mode lets the bar show that percent out of 100.
         */
        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
            progressDialog.setIndeterminate(false);
            progressDialog.setMessage(getResources().getString(R.string.progress_deleting, values[0]));
            progressDialog.setIndeterminate(false);
            progressDialog.setMax(100);
            progressDialog.setProgress(Integer.valueOf(values[1]));
        }

        /**
         * Depth-first search under doc for a file whose name equals targetfile. Subfolders are
         * searched before the entry's own name is compared, the first match is returned, and null
         * means no match.
         */
        public DocumentFile recursiveFindFile(DocumentFile doc, String targetfile) {
            for (DocumentFile documentFile : doc.listFiles()) {
                if (documentFile.isDirectory()) {
                    DocumentFile resultDocument = recursiveFindFile(documentFile, targetfile);
                    if (resultDocument != null) {
                        return resultDocument;
                    }
                }
                if (documentFile.isFile())
                    if (targetfile.equals(documentFile.getName())) {
                        return documentFile;
                    }
            }
            return null;
        }
    }
}
