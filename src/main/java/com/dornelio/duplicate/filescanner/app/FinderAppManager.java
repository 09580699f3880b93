package com.dornelio.duplicate.filescanner.app;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.appizona.yehiahd.fastsave.FastSave;
import com.dornelio.duplicate.filescanner.LittlePrincessHelper;
import com.dornelio.duplicate.filescanner.utils.FindStorageList;
import com.dornelio.duplicate.filescanner.utils.StoredPreferencesValue;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

public class FinderAppManager extends Application {
    /**
     * Set in onCreate, so it is null for any code that runs before the Application is created.
     */
    public static Context baseContext;

    /**
     * Changed only through setActiveContext; it stays null until some caller sets it.
     */
    public static Context activeContext;

    StoredPreferencesValue preferencesSecondary;
    StoredPreferencesValue preferences;

    @Override
    public void onCreate() {
        super.onCreate();

        baseContext = getApplicationContext();
        // The screens read FastSave on every start.
        FastSave.init(baseContext);

        //set shared prefs
        StoredPreferencesValue.initializeInstance(this);
        // Both fields are filled from getInstance after initializeInstance(this) has run in the
        // line above.
        preferencesSecondary = StoredPreferencesValue.getInstance();
        preferences = StoredPreferencesValue.getInstance();
    }


    public static Context getActiveContext()
    {
        return activeContext;
    }

    public static void setActiveContext(Context _activeContext)
    {
        activeContext = _activeContext;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * From Android N on, the configuration holds a list of locales and the first one is used.
     * Older versions expose a single locale field.
     */
    private static Locale getSystemLocale(Configuration config) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return config.getLocales().get(0);
        } else{
            return config.locale;
        }
    }

    public static synchronized ArrayList<String> getStorageDirectories(Context _context) {

        // Final set of paths
        final ArrayList<String> rv = new ArrayList<>();
        // Primary external storage path
        final String rawExternalStorage = System.getenv("EXTERNAL_STORAGE");
        // Secondary storage paths, separated by the path separator
        final String rawSecondaryStorages = System.getenv("SECONDARY_STORAGE");
        // Base path of emulated storage
        final String rawEmulatedStorageTarget = System.getenv("EMULATED_STORAGE_TARGET");
        if (!TextUtils.isEmpty(rawEmulatedStorageTarget)) {
            String rawUserId = "";
            // Takes the last segment of the external storage path as the user id only if it parses
            // as an integer. For example, /storage/emulated/0 gives "0", so the emulated target
            // plus "/0" is added. A non-numeric segment is caught and logged, and the bare target
            // is used.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                final String path = Environment.getExternalStorageDirectory().getAbsolutePath();
                final String[] folders = LittlePrincessHelper.DIR_SEPARATOR.split(path);
                final String lastFolder = folders[folders.length - 1];
                boolean isDigit = false;
                try {
                    Integer.valueOf(lastFolder);
                    isDigit = true;
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                rawUserId = isDigit ? lastFolder : "";
            }
            // /storage/emulated/0[1,2,...]
            if (TextUtils.isEmpty(rawUserId)) {
                rv.add(rawEmulatedStorageTarget);
            } else {
                rv.add(rawEmulatedStorageTarget + File.separator + rawUserId);
            }
        } else {
            // No emulated storage, fall back to the primary external storage
            if (TextUtils.isEmpty(rawExternalStorage)) {
                // Used only when neither EMULATED_STORAGE_TARGET nor EXTERNAL_STORAGE is set.
                rv.add("/storage/sdcard0");
            } else {
                rv.add(rawExternalStorage);
            }
        }
        // Add all secondary storages
        if (!TextUtils.isEmpty(rawSecondaryStorages)) {
            // All Secondary SD-CARDs splited into array
            final String[] rawSecondaryStoragesArray = rawSecondaryStorages.split(File.pathSeparator);
            // The variable is split on File.pathSeparator, so "/a:/b" adds two entries. They are
            // not checked against entries already in the list.
            Collections.addAll(rv, rawSecondaryStoragesArray);
        }

        // With write permission on M or later, every path found so far is dropped. From here on,
        // only FindStorageList results and the USB entries remain.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkStoragePermission(_context)) rv.clear();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            String strings[] = FindStorageList.getExtSdCardPathsForActivity(_context);
            for (String s : strings) {
                File f = new File(s);
                // A path is added only if it is new and its directory can be listed.
                if (!rv.contains(s) && FindStorageList.canListFiles(f)) rv.add(s);
            }
        }

        File usb = FindStorageList.getUsbDrive();
        if (usb != null && !rv.contains(usb.getPath())) {
            rv.add(usb.getPath());
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && FindStorageList.isUsbDeviceConnected(_context)) {
            // No duplicate check is made here, unlike the USB path above.
            rv.add("otg://");
        }

        return rv;

    }

    /**
     * Returns true only when WRITE_EXTERNAL_STORAGE is currently granted to the given context.
     */
    private static boolean checkStoragePermission(Context _context) {
        boolean result = false;
        if (ContextCompat.checkSelfPermission(_context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            result = true;
        }

        return result;
    }
}
