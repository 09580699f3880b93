/*
 * Finds groups of identical files across every storage directory in two passes on a background
 * thread, then hands the groups to a listener or a notification. getFileList and search walk each
 * root and collect files of the selected kinds into array_initial_files. groupDuplicateFiles first
 * keeps files whose length repeats while the static LittlePrincessHelper.SCAN_STATE is false;
 * after MD5 digests are computed for those survivors and SCAN_STATE is set true, it keeps files
 * whose digest repeats. The surviving list is cut into DuplicateFilesData groups, sorted and
 * delivered from onPostExecute.
 */
package com.dornelio.duplicate.filescanner.scanning;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.dornelio.duplicate.filescanner.LittlePrincessHelper;
import com.dornelio.duplicate.filescanner.R;
import com.dornelio.duplicate.filescanner.app.FinderAppManager;
import com.dornelio.duplicate.filescanner.classes.DuplicateFilesData;
import com.dornelio.duplicate.filescanner.classes.FileListInfo;
import com.dornelio.duplicate.filescanner.utils.AppUtils;
import com.dornelio.duplicate.filescanner.utils.MD5Creator;
import com.dornelio.duplicate.filescanner.utils.ScanScheduler;
import com.dornelio.duplicate.filescanner.utils.StoredPreferencesValue;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.regex.Pattern;

public class FindDuplicatesAsync extends AsyncTask<Void, String, Void> {

    public interface FindDuplicatesListener {
        void getFileListListener(final ArrayList<DuplicateFilesData> duplicateFiles);

        void getFileNameListener(final String path);
    }

    private Context mContext = null;

    /**
     * Kind filters copied from scan_all_type; when is_scan_all is true, search does not consult
     * the other five.
     */
    private boolean is_scan_all, is_scan_image, is_scan_audio, is_scan_video, is_scan_doc, is_scan_other;
    private int scan_call_type;
    private ProgressDialog progress_dialog;
    /**
     * array_initial_files is the accumulator that search fills across all recursion levels;
     * array_temp_files holds the length-matched candidates and array_result_files the MD5-matched
     * ones.
     */
    private ArrayList<FileListInfo> array_initial_files, array_result_files, array_temp_files;
    private ArrayList<DuplicateFilesData> array_duplicate_files;
    private StoredPreferencesValue pref_manager;

    private FindDuplicatesAsync.FindDuplicatesListener find_duplicate_listener;

    private Pattern number_pattern = Pattern.compile(".*[^0-9].*");

    /**
     * scan_all_type must hold at least six flags in the order all, image, audio, video, doc,
     * other; call_type decides between listener delivery (IMPLICIT) and a notification.
     */
    public FindDuplicatesAsync(final Context context, final boolean[] scan_all_type, final int call_type) {
        mContext = context;
        is_scan_all = scan_all_type[0];
        is_scan_image = scan_all_type[1];
        is_scan_audio = scan_all_type[2];
        is_scan_video = scan_all_type[3];
        is_scan_doc = scan_all_type[4];
        is_scan_other = scan_all_type[5];
        scan_call_type = call_type;
        // The dialog is built non-cancelable here, and showDuplicateResult dismisses it only if it
        // is showing.
        progress_dialog = new ProgressDialog(context);
        progress_dialog.setMessage(context.getString(R.string.progress_searching));
        progress_dialog.setCancelable(false);

        array_initial_files = new ArrayList<FileListInfo>();
        array_result_files = new ArrayList<FileListInfo>();
        array_temp_files = new ArrayList<FileListInfo>();
        array_duplicate_files = new ArrayList<DuplicateFilesData>();

        pref_manager = AppUtils.getPerferencesInstance(mContext);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    private ArrayList<FileListInfo> getFileList(final File currentDirectory) {
        //All files in this directory
        final File[] files_list = currentDirectory.listFiles();
        if (files_list != null && files_list.length > 0) {
            for (int ii = 0; ii < files_list.length; ii++) {

                // In IMPLICIT mode every entry name is published, including hidden ones skipped
                // just below.
                if (scan_call_type == AppUtils.ScanCallType.IMPLICIT.getCallType())
                    publishProgress(files_list[ii].getName());

                // Entries whose name starts with '.' or whose length reads as zero are skipped
                // before the directory test.
                if (!files_list[ii].getName().startsWith(".") && files_list[ii].length() > 0) {

                    //Directory case
                    if (files_list[ii].isDirectory()) {
                        getFileList(files_list[ii]);
                    } else {

                        // With the PREF_KEY_DELETED preference true, every file goes to search;
                        // otherwise files whose path contains any of the five
                        // LittlePrincessHelper.WHATS_ constants are dropped first.
                        if (pref_manager.getBooleanValue(StoredPreferencesValue.PREF_KEY_DELETED, false)) {
                            search(files_list[ii]);
                        } else {
                            if (files_list[ii].getAbsolutePath().contains(LittlePrincessHelper.WHATS_IMG)
                                    || files_list[ii].getAbsolutePath().contains(LittlePrincessHelper.WHATS_VID)
                                    || files_list[ii].getAbsolutePath().contains(LittlePrincessHelper.WHATS_DOC)
                                    || files_list[ii].getAbsolutePath().contains(LittlePrincessHelper.WHATS_GIF)
                                    || files_list[ii].getAbsolutePath().contains(LittlePrincessHelper.WHATS_AUDIO))
                                continue;
                            else
                                search(files_list[ii]);
                        }

                    }

                }

            }
        }

        // Results build up in the array_initial_files field, not in a per-call list, so nested
        // calls all add to the same list.
        return array_initial_files;
    }

    public void search(File file) {

        // Paths containing LittlePrincessHelper.DATA or OBB are left out of the scan.
        if (file.getAbsolutePath().contains(LittlePrincessHelper.DATA) || file.getAbsolutePath().contains(LittlePrincessHelper.OBB)) {

        } else {

            String nameWithFormat = file.getName();
            if (nameWithFormat.contains(".")) {

                String extPart = nameWithFormat.substring(nameWithFormat.lastIndexOf(".") + 1);
                String namePart = nameWithFormat.substring(0, nameWithFormat.lastIndexOf("."));

                //No file that contains fewer than 3 or more than 4 characters after .
                //No file that contains only digits after .
                //No .exo / .idx file
                if (extPart.length() > 2 && extPart.length() < 5) {
                    // number_pattern needs at least one non-digit, so an extension made only of
                    // digits, such as '123', is rejected.
                    if (number_pattern.matcher(extPart).matches()) {
                        if (!extPart.equalsIgnoreCase("exo") && !extPart.equalsIgnoreCase("idx")) {
                            boolean saving_flag = true;

                            // When not scanning everything, a file is kept if any selected kind
                            // matches. With only image and other selected, an extension that
                            // IsImage accepts is kept by the first test, and one that all four
                            // tests reject is kept by the last.
                            if (!is_scan_all) {
                                saving_flag = false;

                                //Image File
                                if (is_scan_image) {
                                    if (AppUtils.IsImage(extPart)) {
                                        saving_flag = true;
                                    }
                                }

                                //Audio File
                                if (!saving_flag && is_scan_audio) {
                                    if (AppUtils.IsAudio(extPart)) {
                                        saving_flag = true;
                                    }
                                }

                                //Video File
                                if (!saving_flag && is_scan_video) {
                                    if (AppUtils.IsVideo(extPart)) {
                                        saving_flag = true;
                                    }
                                }

                                //Doc File
                                if (!saving_flag && is_scan_doc) {
                                    if (AppUtils.IsDocument(extPart)) {
                                        saving_flag = true;
                                    }
                                }

                                //Other File
                                if (!saving_flag && is_scan_other) {
                                    if (!AppUtils.IsImage(extPart)
                                            && !AppUtils.IsAudio(extPart)
                                            && !AppUtils.IsVideo(extPart)
                                            && !AppUtils.IsDocument(extPart)) {
                                        saving_flag = true;
                                    }
                                }
                            }

                            if (saving_flag) {
                                FileListInfo fileInfo = new FileListInfo();
                                fileInfo.setName(namePart);
                                fileInfo.setExtension(extPart);
                                // The stored type uses the same image, audio, video, doc
                                // precedence and falls back to OTHER.
                                int media_type = AppUtils.FileType.OTHER.getFileType();
                                if (AppUtils.IsImage(extPart)) {
                                    media_type = AppUtils.FileType.IMAGE.getFileType();
                                } else if (AppUtils.IsAudio(extPart)) {
                                    media_type = AppUtils.FileType.AUDIO.getFileType();
                                } else if (AppUtils.IsVideo(extPart)) {
                                    media_type = AppUtils.FileType.VIDEO.getFileType();
                                } else if (AppUtils.IsDocument(extPart)) {
                                    media_type = AppUtils.FileType.DOC.getFileType();
                                }
                                fileInfo.setType(media_type);
                                fileInfo.setPath(file.getAbsolutePath());
                                fileInfo.setLength(file.length());
                                fileInfo.setLastModified(file.lastModified());
                                fileInfo.setCanRead(file.canRead());
                                fileInfo.setCanWrite(file.canWrite());
                                fileInfo.setHidden(file.isHidden());
                                // This is the only place a file enters array_initial_files;
                                // namePart, without the extension, becomes its name.
                                array_initial_files.add(fileInfo);
                            }

                        }
                    }
                }
            }

        }

    }

    /**
     * Returns every file whose key (length, or MD5 when SCAN_STATE is true) occurs more than once
     * in files. It sorts files in place.
     */
    private ArrayList<FileListInfo> groupDuplicateFiles(final ArrayList<FileListInfo> files) {
        ArrayList<FileListInfo> grouped_files = new ArrayList<FileListInfo>();

        //Sort
        Collections.sort(files);

        // set.add returns false for a file equal to one already seen, so setToReturn ends up with
        // one representative per repeated key, using FileListInfo's own equals and hashCode.
        final Set<FileListInfo> setToReturn = new HashSet<FileListInfo>();
        final Set<FileListInfo> set = new HashSet<FileListInfo>();
        for (FileListInfo fileInfo : files) {
            if (!set.add(fileInfo)) {
                setToReturn.add(fileInfo);
            }
        }

        ArrayList<FileListInfo> repeated_files = new ArrayList<FileListInfo>(setToReturn);




        Collections.sort(repeated_files);

        // ii walks every sorted file and jj the sorted repeated keys; jj advances only when the
        // current file's key differs from the current repeated key and is not above it, so the
        // walk lines groups up when both lists run from the highest key to the lowest.
        int ii = 0, jj = 0;
        while (ii < files.size() && repeated_files.size() > jj) {

            if (scan_call_type == AppUtils.ScanCallType.IMPLICIT.getCallType())
                publishProgress(files.get(ii).getName());

            if (LittlePrincessHelper.SCAN_STATE) {
                // Unequal and compareTo <= 0 means this file's MD5 sorts below the current
                // repeated value, so jj moves on to the next one. A file whose MD5 could not be
                // read (null) belongs to no group.
                if (files.get(ii).getMD5() == null) {
                    ii++;
                    continue;
                }
                if (!files.get(ii).getMD5().equals(repeated_files.get(jj).getMD5()) && files.get(ii).getMD5().compareTo(repeated_files.get(jj).getMD5()) <= 0) {
                    jj++;
                    if (repeated_files.size() > jj && files.get(ii).getMD5().equals(repeated_files.get(jj).getMD5())) {
                        grouped_files.add(files.get(ii));
                    }
                } else if (files.get(ii).getMD5().equals(repeated_files.get(jj).getMD5())) {
                    grouped_files.add(files.get(ii));
                }
            } else {
                // With lengths [40,30,30,20,20] and repeated [30,20]: 40 matches neither branch,
                // and both 30s equal repeated[0] and are added. At the first 20, 20 <= 30 moves jj
                // to 1, and since 20 equals repeated[1] it is added. The last 20 is added
                // directly, giving [30,30,20,20].
                if (files.get(ii).getLength() != repeated_files.get(jj).getLength() && files.get(ii).getLength() <= repeated_files.get(jj).getLength()) {
                    jj++;
                    if (repeated_files.size() > jj && files.get(ii).getLength() == repeated_files.get(jj).getLength()) {
                        grouped_files.add(files.get(ii));
                    }
                } else if (files.get(ii).getLength() == repeated_files.get(jj).getLength()) {
                    grouped_files.add(files.get(ii));
                }
            }
            // ii advances on every step, so each file is visited once and grouped_files keeps the
            // order of the sorted input.
            ii++;

        }

        return grouped_files;
    }

    @Override
    protected Void doInBackground(Void... params) {


        // SCAN_STATE is a static flag that groupDuplicateFiles reads to choose its key; false
        // makes this first pass compare lengths.
        LittlePrincessHelper.SCAN_STATE = false;

        int j = 0;
        // Every storage root from FinderAppManager is walked into the same array_initial_files
        // list; this walk does not check isCancelled.
        for (String path : FinderAppManager.getStorageDirectories(mContext)) {
            j++;

            Log.d("StoragePath #" + j + " : ", path);

            getFileList(new File(path));
        }

        // Only files that share a length with another file go on to hashing, which limits the MD5
        // work to candidates.
        array_temp_files = groupDuplicateFiles(array_initial_files);

        //Check Md5
        LittlePrincessHelper.SCAN_STATE = true;

        // Cancelling stops hashing part way, and files not yet reached get no new MD5 before the
        // second grouping.
        for (final FileListInfo fileInfo : array_temp_files) {
            if (isCancelled())
                break;

            if (scan_call_type == AppUtils.ScanCallType.IMPLICIT.getCallType())
                publishProgress(fileInfo.getName());

            fileInfo.setMD5(MD5Creator.calculateMD5(new File(fileInfo.getPath())));
        }

        // The second pass, with SCAN_STATE now true, keeps only files whose digest repeats.
        array_result_files = groupDuplicateFiles(array_temp_files);

        // The LinkedHashSet keeps the first file of each equal key in list order, and
        // frequencies[i] counts how many list entries equal the i-th one, which gives each group's
        // size.
        Set<FileListInfo> hs = new LinkedHashSet<FileListInfo>(array_result_files);
        ArrayList<Integer> frequencies = new ArrayList<Integer>();

        for (final FileListInfo fileInfo : hs) {
            if (isCancelled())
                break;

            frequencies.add(Collections.frequency(array_result_files, fileInfo));
        }

        // The result list is sliced in order: ii picks the next group size and jj moves on that
        // many entries. The list [A1,A2,B1,B2,B3] with frequencies [2,3] gives one group of
        // indices 0-1 and one of 2-4, ending with jj at 5; this relies on equal files sitting next
        // to each other.
        int ii = 0, jj = 0;
        while (ii < hs.size() && array_result_files.size() > jj) {
            long length_of_group = 0;

            if (isCancelled())
                break;

            DuplicateFilesData group = new DuplicateFilesData();
            group.setCount(frequencies.get(ii));
            group.setName(array_result_files.get(jj).getName());
            group.setPath(array_result_files.get(jj).getPath());
            group.setType(array_result_files.get(jj).getType());
            ArrayList<FileListInfo> temp_info_array = new ArrayList<FileListInfo>();
            for (int kk = 0; kk < frequencies.get(ii); kk++) {
                // Only the first file of each group has setChecked(false) called on it here.
                if(kk == 0){
                    array_result_files.get(jj).setChecked(false);
                }
                temp_info_array.add(array_result_files.get(jj));
                // length_of_group totals the bytes of every copy in the group, the first file
                // included.
                length_of_group += array_result_files.get(jj).getLength();
                jj++;
            }
            group.setLength(length_of_group);
            group.setFileListInfos(temp_info_array);

            array_duplicate_files.add(group);

            ii++;
        }

        // Groups are ordered by DuplicateFilesData's own comparison before delivery.
        Collections.sort(array_duplicate_files);

        return null;
    }

    @Override
    protected void onProgressUpdate(String... progress) {
        reportProgress(progress);
    }

    protected void reportProgress(String... progress) {
        super.onProgressUpdate(progress);

        // Only the first published string is forwarded, and only in IMPLICIT mode.
        if (progress != null) {
            if (scan_call_type == AppUtils.ScanCallType.IMPLICIT.getCallType())
                find_duplicate_listener.getFileNameListener(progress[0]);
        }
    }

    @Override
    protected void onPostExecute(Void result) {
        showDuplicateResult(result);
    }

    protected void showDuplicateResult(Void result) {
        super.onPostExecute(result);

        // The isShowing check means dismiss is called only on a dialog that is on screen.
        if (progress_dialog != null && progress_dialog.isShowing()) {
            progress_dialog.dismiss();
        }

        // Without a listener, or outside IMPLICIT mode, the groups go to
        // ScanScheduler.showNotification instead.
        if (find_duplicate_listener != null && scan_call_type == AppUtils.ScanCallType.IMPLICIT.getCallType()) {
            find_duplicate_listener.getFileListListener(array_duplicate_files);
        } else {
            ScanScheduler.showNotification(mContext, array_duplicate_files);
        }
    }

    /**
     * In IMPLICIT mode this listener receives every progress name, so it must be set before
     * progress is published.
     */
    public void SetFileListReadListener(FindDuplicatesAsync.FindDuplicatesListener listener) {
        find_duplicate_listener = listener;
    }
}
