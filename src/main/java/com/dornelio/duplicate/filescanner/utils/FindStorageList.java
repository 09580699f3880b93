/*
 * Static storage probes. getExtSdCardPathsForActivity turns the app's per-volume files folders
 * into volume roots. getUsbDrive searches /storage for a readable folder named like a USB drive.
 * isUsbDeviceConnected asks UsbManager for any device with a mass storage interface. canListFiles
 * is the readable-folder test that the USB search uses.
 */
package com.dornelio.duplicate.filescanner.utils;

import android.content.Context;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Environment;
import android.support.v4.content.ContextCompat;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Finds the storage roots of the device: the primary storage, removable cards and USB drives.
 */
public class FindStorageList {

    private static final String APP_FILES_PART = "/Android/data/";

    /**
     * The roots of the storages on which the app has a files folder, primary storage first. Each
     * root is the part of that folder's path before "/Android/data/". Never empty: without any
     * such folder the primary storage is returned.
     */
    public static String[] getExtSdCardPathsForActivity(Context context) {
        ArrayList<String> paths = new ArrayList<>();
        // An entry is null for a volume that is not currently available, so it is skipped.
        for (File file : ContextCompat.getExternalFilesDirs(context, null)) {
            if (file == null) {
                continue;
            }
            String path = file.getAbsolutePath();
            // For /storage/emulated/0/Android/data/pkg/files the cut gives /storage/emulated/0.
            // The check index > 0 drops a path without the part (index -1) and one that starts
            // with it, which would give an empty root. A root already listed is not added twice.
            int index = path.lastIndexOf(APP_FILES_PART);
            if (index > 0 && !paths.contains(path.substring(0, index))) {
                paths.add(path.substring(0, index));
            }
        }
        if (paths.isEmpty()) {
            paths.add(Environment.getExternalStorageDirectory().getAbsolutePath());
        }
        return paths.toArray(new String[0]);
    }

    public static boolean canListFiles(File file) {
        return file.canRead() && file.isDirectory();
    }

    /**
     * A mounted USB drive's folder under /storage, or null when there is none.
     */
    public static File getUsbDrive() {
        File[] volumes = new File("/storage").listFiles();
        if (volumes != null) {
            for (File volume : volumes) {
                // The name is lower-cased with Locale.ROOT, so the match does not change with the
                // device language; the first readable match wins.
                if (volume.getName().toLowerCase(Locale.ROOT).contains("usb") && canListFiles(volume)) {
                    return volume;
                }
            }
        }
        return null;
    }

    /**
     * True when a USB mass storage device is attached.
     */
    public static boolean isUsbDeviceConnected(Context context) {
        UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        if (usbManager == null) {
            return false;
        }
        for (UsbDevice device : usbManager.getDeviceList().values()) {
            for (int i = 0; i < device.getInterfaceCount(); i++) {
                if (device.getInterface(i).getInterfaceClass() == UsbConstants.USB_CLASS_MASS_STORAGE) {
                    return true;
                }
            }
        }
        return false;
    }
}
