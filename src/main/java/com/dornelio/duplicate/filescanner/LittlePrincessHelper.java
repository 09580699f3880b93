/*
 * Application subclass that only holds process-wide static state: asset font paths,
 * storage-relative folder names, key strings, scan and delete flags, and byte-size units. The
 * absolute paths are computed once, at class initialisation, from the external storage directory
 * plus the root and log folder names.
 */
package com.dornelio.duplicate.filescanner;

import android.app.Application;
import android.os.Environment;

import java.io.File;
import java.util.regex.Pattern;

public class LittlePrincessHelper extends Application {
	public static boolean loaderFlag = false;
	public static String
			app_font_path = "font/Lato-Regular.ttf",
			 header_font_path = "font/Sansation_Regular.ttf",
			 roboto_black_font_path="font/Roboto-Black.ttf",
			 roboto_font_path="font/Roboto-Regular.ttf",
			
	WHATS_IMG = "WhatsApp/Media/WhatsApp Images/Sent",
			WHATS_VID = "WhatsApp/Media/WhatsApp Video/Sent",
			WHATS_AUDIO = "WhatsApp/Media/WhatsApp Audio/Sent",
			WHATS_DOC = "WhatsApp/Media/WhatsApp Documents/Sent",
			WHATS_GIF = "WhatsApp/Media/WhatsApp Animated Gifs/Sent",

			DATA = "Android/data", OBB = "Android/obb",

			ROOT_DIR = "DuplicatesFinder", 
			 LOG_DIR = "Log",
		    BACKUP_DIR = "Backup",
			RESULT_DATA = "ResultData",
			SCAN_CALL_TYPE = "CallType",
			SCAN_VALUE = "FilterValue",
			
			more_url = "https://play.google.com/store/apps/developer?id=Sample+Studio",
			rate_url = "https://play.google.com/store/apps/details?id=",
			PREFIX_OTG="otg:/";

			
	public static boolean SCAN_STATE = false;
	public static boolean is_delete_perform = false;

	public static String APP_LOG_PATH = "";
	public static String APP_BASE_PATH = "";
	public static Pattern DIR_SEPARATOR = Pattern.compile("/");

	public static double SPACE_KB = 1024;

	public static double SPACE_MB = 1024 * 1024;

	public static double SPACE_GB = 1024 * 1024 * 1024;

	/**
	 * The 1024.0 literal forces double arithmetic; as ints, 1024^4 = 1099511627776 would overflow
	 * the int range and wrap to 0.
	 */
	public static double SPACE_TB = 1024.0 * 1024 * 1024 * 1024;

	public static String BASE_PATH = Environment.getExternalStorageDirectory()
			.getAbsolutePath();

	/**
	 * Static fields initialise in textual order, so BASE_PATH and ROOT_DIR are already set when
	 * this concatenation runs.
	 */
	public static String ROOT_PATH = BASE_PATH + File.separator + ROOT_DIR;

	public static String LOG_PATH = ROOT_PATH + File.separator + LOG_DIR;

}
