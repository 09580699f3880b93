/*
 * Thin static wrappers: an error message goes out as a long toast, an info message as a short one,
 * and the app folder's path is returned after AppUtils.CreateRootDirectory has been called.
 */
package com.dornelio.duplicate.filescanner;

import android.content.Context;
import android.os.Environment;

import com.dornelio.duplicate.filescanner.utils.AppUtils;

import java.io.File;

/**
 * Messages for the user and the app's own folder on external storage.
 */
public class LittlePrincessClass {

    /**
     * Errors use the long toast, so they stay on screen longer than info messages do.
     */
    public static void ShowErrorToast(Context context, String message) {
        AppUtils.ShowLongToast(context, message);
    }

    public static void ShowInfoToast(Context context, String message) {
        AppUtils.ShowToast(context, message);
    }

    /**
     * The app's folder on external storage, made here when it is missing, so that folders one
     * level below it (such as the delete log folder) can be made with mkdir.
     */
    public static String getBasePath(Context context) {
        AppUtils.CreateRootDirectory();
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + LittlePrincessHelper.ROOT_DIR;
    }
}
