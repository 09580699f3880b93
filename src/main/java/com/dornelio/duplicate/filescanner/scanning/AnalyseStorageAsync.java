/*
 * Sums file sizes under one root directory into five categories on a background thread and hands
 * the totals to a listener on the UI thread. doInBackground starts getFileList at the path given
 * as the first execute argument, and each qualifying file's length is added to one of five
 * counters kept in fields. deliverResult, reached from onPostExecute, packs the counters into an
 * array for the listener set through SetAnalyseStorageListener.
 */
package com.dornelio.duplicate.filescanner.scanning;

import android.content.Context;
import android.os.AsyncTask;

import com.dornelio.duplicate.filescanner.LittlePrincessHelper;
import com.dornelio.duplicate.filescanner.utils.AppUtils;

import java.io.File;
import java.util.regex.Pattern;

public class AnalyseStorageAsync extends AsyncTask<String, Void, Void> {

    Context context;
    /**
     * Running byte totals that every getFileList call adds to and only deliverResult reads; they
     * are never reset, so each instance reports one scan.
     */
    long imageLength = 0, audioLength = 0, videoLength = 0, docLength = 0, otherLength = 0;

    public interface AnalyseStorageListener {
        void getAnalyseResultListener(long[] results);
    }

    AnalyseStorageListener listener;

    public AnalyseStorageAsync(Context context) {
        this.context = context;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    private void getFileList(final File currentDirectory) {
        //All files in this directory
        final File[] files_list = currentDirectory.listFiles();
        // Matches any extension holding at least one non-digit, so 'mp3' passes while '001' is
        // rejected.
        Pattern number_pattern = Pattern.compile(".*[^0-9].*");
        if (files_list != null && files_list.length > 0) {
            // isCancelled() ends the loop at every level, so a cancelled task unwinds the
            // recursion without visiting further entries.
            for (int ii = 0; ii < files_list.length && !isCancelled(); ii++) {

                // A name starting with '.' is skipped whether it is a file or a directory, so
                // hidden folders are not descended into.
                if (!files_list[ii].getName().startsWith(".")) {

                    //Directory case
                    if (files_list[ii].isDirectory()) {
                        getFileList(files_list[ii]);
                    } else {

                        // Files whose absolute path contains LittlePrincessHelper.DATA or OBB
                        // count toward no total.
                        if (files_list[ii].getAbsolutePath().contains(LittlePrincessHelper.DATA) || files_list[ii].getAbsolutePath().contains(LittlePrincessHelper.OBB)) {

                        } else {

                            String nameWithFormat = files_list[ii].getName();
                            if (nameWithFormat.contains(".")) {

                                // lastIndexOf takes only the final suffix, so 'clip.tar.gz' yields
                                // 'gz', which then fails the length check.
                                String extPart = nameWithFormat.substring(nameWithFormat.lastIndexOf(".") + 1);
                                String namePart = nameWithFormat.substring(0, nameWithFormat.lastIndexOf("."));

                                //No file that contains fewer than 3 or more than 4 characters after .
                                //No file that contains only digits after .
                                //No .exo / .idx file
                                if (extPart.length() > 2 && extPart.length() < 5) {
                                    if (number_pattern.matcher(extPart).matches()) {
                                        if (!extPart.equalsIgnoreCase("exo") && !extPart.equalsIgnoreCase("idx")) {

                                            // The tests run in this order, so an extension
                                            // accepted by more than one counts only toward the
                                            // first; anything that passed the filters but no test
                                            // goes to otherLength.
                                            if (AppUtils.IsImage(extPart)) {
                                                imageLength += files_list[ii].length();
                                            } else if (AppUtils.IsAudio(extPart)) {
                                                audioLength += files_list[ii].length();
                                            } else if (AppUtils.IsVideo(extPart)) {
                                                videoLength += files_list[ii].length();
                                            } else if (AppUtils.IsDocument(extPart)) {
                                                docLength += files_list[ii].length();
                                            } else {
                                                otherLength += files_list[ii].length();
                                            }

                                        }
                                    }
                                }
                            }

                        }

                    }

                }

            }
        }
    }

    public void SetAnalyseStorageListener(AnalyseStorageListener listener) {
        this.listener = listener;
    }

    @Override
    protected Void doInBackground(String... strings) {

        // Only the first argument is used as the root, so execute needs at least one path.
        getFileList(new File(strings[0]));

        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        deliverResult(result);
    }

    protected void deliverResult(Void result) {
        super.onPostExecute(result);

        if (listener != null) {
            // Index 0 is images, 1 audio, 2 video, 3 documents and 4 other; the listener must read
            // the array in that order.
            long[] analyze_result = {imageLength, audioLength, videoLength, docLength, otherLength};
            listener.getAnalyseResultListener(analyze_result);
        }
    }

}
