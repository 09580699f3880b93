/*
 * Delete tests on the results screen after an image and audio scan. Before each test, storage
 * holds three identical 1500-byte images and two identical 800-byte songs. The list therefore
 * reads header, image group of three, header, song group of two: seven rows in all. The tests
 * cover the confirm dialog, the recovered dialog and its totals, the stored recovered total and
 * the delete log. They also cover a file that cannot be removed, cancel and empty selection, and
 * the card access grant that must come before a delete.
 */
package com.dornelio.duplicate.filescanner;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;

import com.dornelio.duplicate.filescanner.utils.StoredPreferencesValue;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A tall screen lets the RecyclerView lay out all seven rows, so getChildAt can reach any of them.
 */
@Config(qualifiers = "w360dp-h1600dp")
public class DeleteTest extends AppTestBase {

    File[] images = new File[3];
    File[] songs = new File[2];

    @Before
    public void putDuplicates() throws Exception {
        grantStorage();
        // Seeds 1 and 3 make the image and song contents differ, so they form two separate groups.
        images[0] = putFile("DCIM/a.jpg", bytes(1500, 1));
        images[1] = putFile("DCIM/copy/a.jpg", bytes(1500, 1));
        images[2] = putFile("Pictures/a.jpg", bytes(1500, 1));
        songs[0] = putFile("Music/s.mp3", bytes(800, 3));
        songs[1] = putFile("Download/s.mp3", bytes(800, 3));
    }

    private DuplicateResultActivity results() throws Exception {
        return scan(startHome(), R.id.home_rel_image, R.id.home_rel_audio);
    }

    /** The path of the file shown in a row of the results list. */
    private static String pathOfRow(DuplicateResultActivity results, int row) {
        // Rows 0 and 4 are headers. Rows 1 to 3 map to files 0 to 2 of entry 1, and rows 5 and 6
        // map to files 0 and 1 of entry 3; row 6, for example, is the second song.
        return results.fileDataList.get(row < 4 ? 1 : 3).getFileListInfos().get(row < 4 ? row - 1 : row - 5).getPath();
    }

    private static Dialog waitForRecoveredDialog() throws Exception {
        // Waits for a dialog whose header ends with "recovered". The confirm dialog never matches,
        // so the wait lasts until the delete has finished.
        idleUntil(() -> ShadowDialog.getLatestDialog() != null
                && text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.dialog_conform_txt_header).endsWith("recovered"));
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void deleteRemovesTickedFilesLogsThemAndShowsWhatIsLeft() throws Exception {
        StoredPreferencesValue.initializeInstance(app);
        // A prior total of 500 shows that a delete adds to the stored value instead of replacing
        // it.
        StoredPreferencesValue.getInstance().setLong(StoredPreferencesValue.PREF_KEY_RECOVERED, 500);
        DuplicateResultActivity results = results();
        RecyclerView list = results.findViewById(R.id.duplicate_result_recyclerView);
        // keep the third image: two images are left, one song
        list.getChildAt(3).findViewById(R.id.child_item_rel_main).performClick();
        idle();
        // Paths are read before the delete because the list is rebuilt afterwards.
        String keptImage = pathOfRow(results, 3);
        String deletedImage = pathOfRow(results, 2);
        String deletedSong = pathOfRow(results, 6);

        results.findViewById(R.id.duplicate_rel_buttons).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("Are you sure you want to delete selected file?", text(confirm.getWindow().getDecorView(), R.id.dialog_conform_txt_message));
        confirm.findViewById(R.id.dialog_conform_btn_yes).performClick();

        Dialog recovered = waitForRecoveredDialog();
        // The ticked files are row 2's image and row 6's song: 1500 + 800 = 2300 bytes, shown as
        // 2KB.
        assertEquals("2KB recovered", text(recovered.getWindow().getDecorView(), R.id.dialog_conform_txt_header));
        assertEquals("2 files deleted, 2KB of space recovered.", text(recovered.getWindow().getDecorView(), R.id.dialog_conform_txt_message));
        int left = 0;
        for (File file : images) {
            left += file.exists() ? 1 : 0;
        }
        assertEquals(2, left);
        assertFalse(new File(deletedImage).exists());
        assertTrue(new File(keptImage).exists());
        assertEquals(1, (songs[0].exists() ? 1 : 0) + (songs[1].exists() ? 1 : 0));
        assertFalse(new File(deletedSong).exists());
        // The 500 stored beforehand plus the 2300 bytes deleted.
        assertEquals(500 + 2300, StoredPreferencesValue.getInstance().getLong(StoredPreferencesValue.PREF_KEY_RECOVERED, 0));

        // Exactly one log is expected, under DuplicatesFinder/Log in storage.
        File[] logs = new File(storage, "DuplicatesFinder/Log").listFiles();
        assertEquals(1, logs.length);
        assertTrue(logs[0].getName().matches("Log_\\d+\\.log"));
        String log = new String(Files.readAllBytes(logs[0].toPath()));
        assertTrue(log.contains("Path : " + deletedImage + "\n") && log.contains("Path : " + deletedSong + "\n"));
        // The kept file must not appear as a logged path.
        assertFalse(log.contains(keptImage + "\n"));

        // OK shows what is left: the image group of two, nothing ticked
        recovered.findViewById(R.id.dialog_conform_btn_yes).performClick();
        assertEquals(2, results.fileDataList.size());
        assertTrue(results.fileDataList.get(0).getIsHeaderSection());
        assertEquals(2, results.fileDataList.get(1).getFileListInfos().size());
        // The group left holds one duplicate of 1500 bytes, shown as 1KB. The song group of one is
        // gone, and nothing is ticked.
        assertEquals("1 duplicates found (1KB)", text(results, R.id.duplicate_txt_total));
        assertEquals("Delete 0 files 0", text(results, R.id.duplicate_txt_delete));

        // up after a delete leads to a fresh home screen
        shadowOf(results).clickMenuItem(android.R.id.home);
        assertEquals(HomeActivity.class.getName(), shadowOf(results).getNextStartedActivity().getComponent().getClassName());
        assertTrue(results.isFinishing());
    }

    @Test
    public void aFileThatCannotBeDeletedStaysListedAndIsNotCountedAsRecovered() throws Exception {
        DuplicateResultActivity results = results();
        // a ticked song whose delete fails: a folder with a file in it now stands at its path
        File stuck = new File(pathOfRow(results, 6));
        // A folder with a file inside cannot be removed by a plain delete, so the song's delete
        // fails while its row stays ticked.
        assertTrue(stuck.delete() && new File(stuck, "inside").mkdirs());

        results.findViewById(R.id.duplicate_rel_buttons).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_conform_btn_yes).performClick();
        Dialog recovered = waitForRecoveredDialog();
        // Only the two images count: 2 × 1500 = 3000 bytes, shown as 3KB; the failed song adds
        // nothing.
        assertEquals("2 files deleted, 3KB of space recovered.", text(recovered.getWindow().getDecorView(), R.id.dialog_conform_txt_message));
        assertEquals(3000, StoredPreferencesValue.getInstance().getLong(StoredPreferencesValue.PREF_KEY_RECOVERED, 0));

        recovered.findViewById(R.id.dialog_conform_btn_yes).performClick();
        assertTrue(stuck.exists());
        assertEquals(2, results.fileDataList.size());
        // The song group keeps both entries, with the undeletable path second, so one duplicate of
        // 800 bytes remains.
        assertEquals(stuck.getPath(), results.fileDataList.get(1).getFileListInfos().get(1).getPath());
        assertTrue(text(results, R.id.duplicate_txt_total).startsWith("1 duplicates found (800B"));
    }

    @Test
    public void okClosesTheScreenWhenNoGroupIsLeft() throws Exception {
        DuplicateResultActivity results = results();
        results.findViewById(R.id.duplicate_rel_buttons).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_conform_btn_yes).performClick();
        waitForRecoveredDialog().findViewById(R.id.dialog_conform_btn_yes).performClick();
        // With the default selection each group keeps one file, so no group is left and OK closes
        // the screen.
        assertTrue(results.isFinishing());
    }

    @Test
    public void cancelDeletesNothingAndNothingTickedShowsToast() throws Exception {
        DuplicateResultActivity results = results();
        results.findViewById(R.id.duplicate_rel_buttons).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.dialog_conform_btn_no).performClick();
        // No closes the confirm dialog, and every image is still there.
        assertFalse(confirm.isShowing());
        for (File file : images) {
            assertTrue(file.exists());
        }

        shadowOf(results).clickMenuItem(R.id.action_deSelectAll);
        results.findViewById(R.id.duplicate_rel_buttons).performClick();
        assertEquals("Please select atleast 1 file for delete!", ShadowToast.getTextOfLatestToast());
        // The latest dialog is still the closed confirm dialog, so no new one was opened.
        assertEquals(confirm, ShadowDialog.getLatestDialog());
    }

    @Test
    public void withACardTheAccessDialogComesFirstAndTheGrantDeletes() throws Exception {
        insertCard();
        // With a card present the app sees a second volume, and pressing delete first asks for
        // access to that card.
        DuplicateResultActivity results = results();
        results.findViewById(R.id.duplicate_rel_buttons).performClick();
        Dialog access = ShadowDialog.getLatestDialog();
        assertEquals("Allow access to the SD card", text(access.getWindow().getDecorView(), R.id.grant_txt_title));
        access.findViewById(R.id.grant_btn_access).performClick();
        // Granting access starts the system folder picker for a result.
        Intent request = shadowOf(results).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, request.getAction());

        Uri tree = Uri.parse("content://com.android.externalstorage.documents/tree/1234-5678%3A");
        // Returning a tree URI stores it and goes straight on to the delete, with no confirm
        // dialog in between.
        shadowOf(results).receiveResult(request, Activity.RESULT_OK, new Intent().setData(tree));
        waitForRecoveredDialog();
        assertEquals(tree.toString(), StoredPreferencesValue.getInstance().getValue(StoredPreferencesValue.PREF_KEY_STORAGE_ACCESS, ""));
        // One file of each group survives, as with the default selection in the other tests.
        assertEquals(1, (images[0].exists() ? 1 : 0) + (images[1].exists() ? 1 : 0) + (images[2].exists() ? 1 : 0));
        assertEquals(1, (songs[0].exists() ? 1 : 0) + (songs[1].exists() ? 1 : 0));
    }
}
