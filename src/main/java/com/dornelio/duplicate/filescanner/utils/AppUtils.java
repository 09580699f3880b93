/*
 * Static helpers for a file-scanning app: they create its folders on external storage, sort file
 * extensions into audio, document, image and video groups, format sizes, durations and timestamps,
 * build bitmaps, thumbnails and typefaces, convert dp and sp to pixels, and check or request
 * runtime permissions. Folder names, size thresholds and font paths come from LittlePrincessHelper
 * constants, so these helpers depend on that class's values. The timestamp helpers share four
 * formatters created once when the class loads. The permission checks return at once; when
 * something is missing they start an asynchronous request whose result reaches the calling
 * Activity later under a request code specific to each method.
 */
package com.dornelio.duplicate.filescanner.utils;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.os.Environment;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.provider.Telephony;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Base64;
import android.widget.Toast;

import com.dornelio.duplicate.filescanner.LittlePrincessHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;

/**
 * Every member is static, so callers use the class name directly; it keeps no per-instance state
 * even though it extends Application.
 */
public class AppUtils extends Application {
	/**
	 * The formatters use the device's default locale and are shared by every caller; DATE gives
	 * abbreviated month/day/year, and TIME is 12-hour with an AM/PM marker.
	 */
	private static SimpleDateFormat DATE = new SimpleDateFormat("MMM/dd/yyyy");
	private static SimpleDateFormat TIME = new SimpleDateFormat("hh:mm:ss a");
	/**
	 * KK is the 0-11 hour, so noon prints as 00 followed by the PM marker.
	 */
	private static SimpleDateFormat DATE_WITH_MINUTES = new SimpleDateFormat("MMM dd yyyy | KK:mm a");
	/**
	 * hh is the 12-hour clock and this pattern has no AM/PM marker, so a morning and an evening
	 * save at the same clock time format identically.
	 */
	private static SimpleDateFormat LOG_SAVE_FORMAT = new SimpleDateFormat("ddMMMyyyy_hh:mm");

	public static boolean CreateBackupDirectory() {
		// The root is created first because mkdir makes only one level and returns false when the
		// parent folder is missing.
		if (!CreateRootDirectory()) {
			return false;
		}
		// The backup folder sits directly inside the root folder at the top of external storage.
		File folder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + LittlePrincessHelper.ROOT_DIR + File.separator + LittlePrincessHelper.BACKUP_DIR);
		if (folder.exists()) {
			return true;
		} else {
			// mkdir returns false both when creation fails and when the parent is absent, so false
			// does not say which case happened.
			return folder.mkdir();
		}
	}

	public static boolean CreateRootDirectory() {
		// Returns true if the folder already exists; this is a plain exists check and it is also
		// true if that path is a regular file.
		File folder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + LittlePrincessHelper.ROOT_DIR);
		if (folder.exists()) {
			return true;
		} else {
			return folder.mkdir();
		}
	}

	/**
	 * Matching ignores case and expects the bare extension with no dot, so "mp3" matches but
	 * ".mp3" does not; a null argument throws NullPointerException.
	 */
	public static boolean IsAudio(String extension) {
		return extension.equalsIgnoreCase("AIF") || extension.equalsIgnoreCase("IFF") || extension.equalsIgnoreCase("M3U") || extension.equalsIgnoreCase("M4A") || extension.equalsIgnoreCase("MID") || extension.equalsIgnoreCase("MP3") || extension.equalsIgnoreCase("MPA") || extension.equalsIgnoreCase("WAV") || extension.equalsIgnoreCase("WMA") || extension.equalsIgnoreCase("OGG") || extension.equalsIgnoreCase("AAC");
	}

	public static boolean IsDocument(String extension) {
		// MPG and SWF are listed here and also in IsVideo, so both methods return true for them
		// and the caller's order of checks decides the group.
		return extension.equalsIgnoreCase("DOC") || extension.equalsIgnoreCase("DOCX") || extension.equalsIgnoreCase("LOG") || extension.equalsIgnoreCase("MSG") || extension.equalsIgnoreCase("RTF") || extension.equalsIgnoreCase("TXT") || extension.equalsIgnoreCase("JAVA") || extension.equalsIgnoreCase("JSON") || extension.equalsIgnoreCase("WPD") || extension.equalsIgnoreCase("WPS") ||
				// VIDEO DOUBLE
				extension.equalsIgnoreCase("MPG") || extension.equalsIgnoreCase("SWF")

				// REGULAR
				|| extension.equalsIgnoreCase("CSV") || extension.equalsIgnoreCase("DAT") || extension.equalsIgnoreCase("EFX") || extension.equalsIgnoreCase("GBR") || extension.equalsIgnoreCase("KEY") || extension.equalsIgnoreCase("PPS") || extension.equalsIgnoreCase("PPT") || extension.equalsIgnoreCase("PPTX") || extension.equalsIgnoreCase("SDF") || extension.equalsIgnoreCase("VCF")

				// GENERAL
				|| extension.equalsIgnoreCase("PDF") || extension.equalsIgnoreCase("XML")

		;
	}

	public static boolean IsImage(String extension) {
		return extension.equalsIgnoreCase("JPEG") || extension.equalsIgnoreCase("JPG") || extension.equalsIgnoreCase("PNG") || extension.equalsIgnoreCase("GIF") || extension.equalsIgnoreCase("TIF") || extension.equalsIgnoreCase("TIFF") || extension.equalsIgnoreCase("EXIF") || extension.equalsIgnoreCase("BMP") || extension.equalsIgnoreCase("RAW") || extension.equalsIgnoreCase("WMP") || extension.equalsIgnoreCase("CDR") || extension.equalsIgnoreCase("PICT") || extension.equalsIgnoreCase("OFX") || extension.equalsIgnoreCase("PUB") || extension.equalsIgnoreCase("EPS") || extension.equalsIgnoreCase("DWG") || extension.equalsIgnoreCase("DXF") ||

		// GENERAL
				extension.equalsIgnoreCase("ICO") || extension.equalsIgnoreCase("SVG") || extension.equalsIgnoreCase("PSD")

		;
	}

	public static boolean IsVideo(String extension) {
		return extension.equalsIgnoreCase("3G2") || extension.equalsIgnoreCase("3GP") || extension.equalsIgnoreCase("3GPP") || extension.equalsIgnoreCase("MKV") || extension.equalsIgnoreCase("ASF") || extension.equalsIgnoreCase("ASX") || extension.equalsIgnoreCase("AVI") || extension.equalsIgnoreCase("FLV") || extension.equalsIgnoreCase("MOV") || extension.equalsIgnoreCase("MP4") || extension.equalsIgnoreCase("MPG") || extension.equalsIgnoreCase("SWF") || extension.equalsIgnoreCase("VOB") || extension.equalsIgnoreCase("WMV");
	}

	/**
	 * Must run on a thread with a Looper, normally the main thread, like any Toast.
	 */
	public static void ShowLongToast(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_LONG).show();
	}

	public static void ShowToast(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	public static String bytes2String(long sizeInBytes) {

		// nf drops all fractions and is used for bytes and KB; nf2 keeps up to two decimals for MB
		// and GB. Both use DecimalFormat's default grouping separators and half-even rounding.
		NumberFormat nf = new DecimalFormat();
		nf.setMaximumFractionDigits(0);
		NumberFormat nf2 = new DecimalFormat();
		nf2.setMaximumFractionDigits(2);

		double size = sizeInBytes;
		// Each branch divides by the largest unit the size reaches, so a size just under the MB
		// threshold is still shown in KB.
		if (size < LittlePrincessHelper.SPACE_KB) {
			try {
				// The byte branch ends in "B " with a trailing space, unlike the other unit
				// suffixes.
				return nf.format(sizeInBytes) + "B ";
			} catch (Exception e) {
				return sizeInBytes + "B ";
			}
		} else if (size < LittlePrincessHelper.SPACE_MB) {
			return nf.format(size / LittlePrincessHelper.SPACE_KB) + "KB";
		} else if (size < LittlePrincessHelper.SPACE_GB) {
			return nf2.format(size / LittlePrincessHelper.SPACE_MB) + "MB";
		} else {
			return nf2.format(size / LittlePrincessHelper.SPACE_GB) + "GB";
		}
	}

	/**
	 * Any existing target is removed first. The parent folder of newFile must already exist.
	 * Returns false when the copy failed; the failure is printed.
	 */
	public static boolean copyFile(File file2Copy, File newFile) {
		try {
			if (newFile.exists()) {
				newFile.delete();
			}

			// Both streams are closed by try-with-resources even when read or write throws.
			try (InputStream in = new FileInputStream(file2Copy);
				 OutputStream out = new FileOutputStream(newFile)) {
				// Transfer bytes from in to out
				byte[] buf = new byte[1024];
				int len;
				// Only len bytes are written because the last read can fill the 1024-byte buffer
				// only partly.
				while ((len = in.read(buf)) != -1) {
					out.write(buf, 0, len);
				}
				out.flush();
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	public static byte[] decodeImage(String imageDataString) {
		return Base64.decode(imageDataString, Base64.DEFAULT);
	}

	public static float dp2px(Resources resources, float dp) {
		final float scale = resources.getDisplayMetrics().density;
		// The 0.5f lets a caller round to the nearest pixel by casting to int; with density 1.5
		// and 10dp the result is 15.5, which casts to 15.
		return dp * scale + 0.5f;
	}

	public static String encodeImage(byte[] imageByteArray) {
		return Base64.encodeToString(imageByteArray, Base64.DEFAULT);
	}

	public static String floatForm(double d) {
		// Prints at most two decimals with no trailing zeros, so 3.10 becomes "3.1" and 2.0
		// becomes "2".
		return new DecimalFormat("#.##").format(d);
	}

	public static Bitmap getBitmapFromFilePath(String filePath) {
		File imgFile = new File(filePath);
		// BitmapFactory.decodeFile returns null when the file cannot be decoded.
		return BitmapFactory.decodeFile(imgFile.getAbsolutePath(), new BitmapFactory.Options());
	}

	public static String getDate(long dated) {
		// Passing a long works because DateFormat.format(Object) treats a Number as epoch
		// milliseconds.
		return DATE_WITH_MINUTES.format(dated);
	}

	public static Bitmap getImageThumbnail(String path) {
		// The whole image is decoded at full size first, then scaled and centre-cropped to
		// 160x160.
		return ThumbnailUtils.extractThumbnail(BitmapFactory.decodeFile(path), 160, 160);
	}

	public static String getLogDate(long timeStamp) {
		return DATE.format(timeStamp);
	}

	public static String getLogSave(long timeStamp) {
		return LOG_SAVE_FORMAT.format(timeStamp);
	}

	public static String getLogTime(long timeStamp) {
		return TIME.format(timeStamp);
	}

	public static StoredPreferencesValue getPerferencesInstance(Context context) {
		// Initialization has to happen before getInstance, so this pair is called in this order on
		// every request.
		StoredPreferencesValue.initializeInstance(context);
		return StoredPreferencesValue.getInstance();
	}

	public static Typeface getRobotoBlack(Context context) {
		return Typeface.createFromAsset(context.getAssets(), LittlePrincessHelper.roboto_black_font_path);
	}

	public static Typeface getRobotoRegular(Context context) {
		return Typeface.createFromAsset(context.getAssets(), LittlePrincessHelper.roboto_font_path);
	}

	public static Bitmap getVideoThumbnail(String path) {
		// MICRO_KIND asks the platform for its smallest square video thumbnail; the result can be
		// null if no frame can be extracted.
		return ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.MICRO_KIND);
	}

	public static boolean isReadWriteCallLogPermissionEnabled(Context context) {
		// Below Jelly Bean the method reports success without checking anything.
		int currentApiVersion = android.os.Build.VERSION.SDK_INT;

		if (currentApiVersion < android.os.Build.VERSION_CODES.JELLY_BEAN) {
			return true;
		}
		// For Jelly Bean and above
		else {
			// Requires all six storage, contacts and call-log permissions; if any one is missing,
			// all six are requested again.
			if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_CONTACTS) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_CALL_LOG) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CALL_LOG) == PackageManager.PERMISSION_GRANTED) {
				return true;
			}

			// The cast requires context to be an Activity whenever a permission is missing, or a
			// ClassCastException is thrown. Code 102 lets the Activity's permission-result
			// callback tell this request apart.
			ActivityCompat.requestPermissions((Activity) context, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_CONTACTS, Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CALL_LOG, Manifest.permission.READ_CALL_LOG }, 102);
			// False means only "not yet granted": the request is still pending, so the caller must
			// check again after the result arrives.
			return false;
		}
	}

	public static boolean isReadWriteContactsPermissionEnabled(Context context) {
		int currentApiVersion = android.os.Build.VERSION.SDK_INT;

		if (currentApiVersion < android.os.Build.VERSION_CODES.JELLY_BEAN) {
			return true;
		}
		// For Jelly Bean and above
		else {
			if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_CONTACTS) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
				return true;
			}

			// Request code 101 marks the four storage and contacts permissions; the same
			// Activity-cast precondition applies.
			ActivityCompat.requestPermissions((Activity) context, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_CONTACTS, Manifest.permission.READ_CONTACTS, }, 101);
			return false;
		}
	}

	public static boolean isReadWritePermissionEnabled(Context context) {
		int currentApiVersion = android.os.Build.VERSION.SDK_INT;

		if (currentApiVersion < android.os.Build.VERSION_CODES.JELLY_BEAN) {
			return true;
		}
		// For Jelly Bean and above
		else {
			if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
				return true;
			}

			// Request code 100 covers storage only.
			ActivityCompat.requestPermissions((Activity) context, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE }, 100);
			return false;
		}
	}

	public static boolean isReadWriteSMSPermissionEnabled(Context context) {
		int currentApiVersion = android.os.Build.VERSION.SDK_INT;

		if (currentApiVersion < android.os.Build.VERSION_CODES.JELLY_BEAN) {
			return true;
		}
		// For Jelly Bean and above
		else {
			if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(context, Manifest.permission.READ_SMS) == PackageManager.PERMISSION_GRANTED) {
				return true;
			}

			// Request code 103 adds only READ_SMS; no SMS write permission is checked or
			// requested.
			ActivityCompat.requestPermissions((Activity) context, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_SMS }, 103);
			return false;
		}
	}

	public static boolean isSmsBackupDefaultSmsApp(Context mContext) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// The default SMS app concept only exists from KitKat, so older versions always answer
			// false.
			String defaultSmsPackageName = Telephony.Sms.getDefaultSmsPackage(mContext);
			if (mContext.getPackageName().equals(defaultSmsPackageName)) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	/**
	 * Pauses the calling thread for 20 ms; an interruption is printed and then ignored.
	 */
	public static void sleep() {
		try {
			Thread.sleep(20);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	public static float sp2px(Resources resources, float sp) {
		// Uses scaledDensity so the user's font-size setting is applied, and unlike dp2px it adds
		// no rounding offset.
		final float scale = resources.getDisplayMetrics().scaledDensity;
		return sp * scale;
	}

	public static String timeDifference(long start, long end) {
		long diff = end - start;
		// Whole days are dropped by % 24 and nothing is zero-padded: a difference of 3,725,000 ms
		// gives "1:2:5", and 90,000,000 ms (25 hours) gives "1:0:0".
		long hours = diff / (60 * 60 * 1000) % 24;
		long min = diff / (60 * 1000) % 60;
		long sec = diff / 1000 % 60;
		return hours + ":" + min + ":" + sec;
	}

	public static byte[] toByteArray(Parcelable parcelable) {
		final Parcel parcel = Parcel.obtain();
		parcelable.writeToParcel(parcel, 0x0);
		// marshall returns a byte array separate from the parcel, so the bytes stay valid after
		// recycle returns the parcel to the pool.
		final byte[] bytes = parcel.marshall();
		parcel.recycle();
		return bytes;
	}

	public static <T> T toParcelable(byte[] bytes, Parcelable.Creator<T> creator) {
		final Parcel parcel = Parcel.obtain();
		parcel.unmarshall(bytes, 0, bytes.length);
		// unmarshall leaves the read position at the end of the data, so it is reset to 0 before
		// createFromParcel reads; the creator must match the type that toByteArray wrote.
		parcel.setDataPosition(0);
		final T result = creator.createFromParcel(parcel);
		parcel.recycle();
		return result;
	}

	public static enum ScheduleScanType {
		/**
		 * The stored codes start at 1, so they differ from ordinal(), which starts at 0.
		 */
		NEVER(1), DAILY(2), WEEKLY(3), MONTHLY(4);

		int scanType;

		ScheduleScanType(int value) {
			scanType = value;
		}

		public int getScanType() {
			return scanType;
		}
	}

	public static enum ScanCallType {
		/**
		 * IMPLICIT is 1 and EXPLICIT is 2, read back through getCallType.
		 */
		IMPLICIT(1), EXPLICIT(2);

		int callType;

		ScanCallType(int value) {
			callType = value;
		}

		public int getCallType() {
			return callType;
		}
	}

	public static enum FileType {
		/**
		 * Codes 1 to 5 line up with the groups tested by IsImage, IsAudio, IsVideo and IsDocument,
		 * with OTHER for an extension that none of them matches.
		 */
		IMAGE(1), AUDIO(2), VIDEO(3), DOC(4), OTHER(5);

		int fileType;

		FileType(int value) {
			fileType = value;
		}

		public int getFileType() {
			return fileType;
		}

	}

}
