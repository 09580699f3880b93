/*
 * Checks DuplicateResultActivity after a real scan started from the home screen over the files put
 * in putDuplicates. The tests cover the summary line, the sectioned list with one header per type,
 * which rows start ticked, and how ticking and the selection menu change the delete bar. They also
 * check that back and up leave the screen. rows turns the list's attached children into short
 * strings for comparison, and because it only sees rows the RecyclerView has laid out, the class
 * asks for a tall screen.
 */
package com.dornelio.duplicate.filescanner;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A tall screen, so that every row of the results is laid out. */
@Config(qualifiers = "w360dp-h1600dp")
public class ResultsTest extends AppTestBase {

    @Before
    public void putDuplicates() throws Exception {
        // Three images share length and second argument and form one group of three, other.jpg has
        // the same size but is no copy, the mp3s and PDFs are pairs, and note.txt stands alone.
        grantStorage();
        putFile("DCIM/a.jpg", bytes(1500, 1));
        putFile("DCIM/copy/a.jpg", bytes(1500, 1));
        putFile("Pictures/a1.jpg", bytes(1500, 1));
        putFile("DCIM/other.jpg", bytes(1500, 9));
        putFile("Music/s.mp3", bytes(800, 3));
        putFile("Download/s.mp3", bytes(800, 3));
        putFile("Docs/note.txt", bytes(100, 5));
        putFile("Docs/x.pdf", bytes(300, 6));
        putFile("Download/x.pdf", bytes(300, 6));
    }

    /** The rows of the results list, as "section" or the file row's title and tick. */
    private static List<String> rows(DuplicateResultActivity results) {
        // Idling first lets pending adapter updates be laid out before the children are read.
        idle();
        RecyclerView list = results.findViewById(R.id.duplicate_result_recyclerView);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // A header row is told apart by having the section title view; a file row reports x
            // when its checkbox is ticked and - when not.
            if (row.findViewById(R.id.section_row_txt_title) != null) {
                rows.add(text(row, R.id.section_row_txt_title) + " " + text(row, R.id.section_row_txt_filesize));
            } else {
                rows.add(text(row, R.id.child_item_txt_title) + (((CheckBox) row.findViewById(R.id.child_item_check_selected)).isChecked() ? " x" : " -"));
            }
        }
        return rows;
    }

    private DuplicateResultActivity scanImagesAndAudio() throws Exception {
        // Only the image and audio tiles are ticked, so the PDF pair never appears in these
        // results.
        return scan(startHome(), R.id.home_rel_image, R.id.home_rel_audio);
    }

    @Test
    public void scanListsGroupsOfTickedTypesUnderHeadersWithSummary() throws Exception {
        DuplicateResultActivity results = scanImagesAndAudio();

        // Images give 2 duplicates (three copies less the one kept) and audio gives 1; 1500 + 1500
        // + 800 = 3800 bytes shows as 4KB.
        assertEquals("3 duplicates found (4KB)", text(results, R.id.duplicate_txt_total));
        List<String> rows = rows(results);
        // The seven rows are the Images header, its three copies, the Audio header and its two
        // copies; the header count is the duplicates, not the copies.
        assertEquals(7, rows.size());
        assertEquals("Images (2) 3KB", rows.get(0));
        assertEquals("Audio (1) 800B", rows.get(4));
        // The copies of a group are accepted in any order.
        for (int i : new int[]{1, 2, 3}) {
            assertTrue(rows.get(i), rows.get(i).startsWith("a.jpg") || rows.get(i).startsWith("a1.jpg"));
        }
        assertTrue(rows.get(5).startsWith("s.mp3") && rows.get(6).startsWith("s.mp3"));
        assertEquals(View.GONE, results.findViewById(R.id.txt_no_data).getVisibility());
        // the file names shown while scanning
        assertTrue(List.of("a", "a1", "other", "s").contains(text(results, R.id.duplicate_txt_filename)));
    }

    @Test
    public void scanWithoutDuplicatesSaysSo() throws Exception {
        // With only Other ticked, none of the put groups is a duplicate, so the no-data text shows
        // and the button bar hides.
        DuplicateResultActivity results = scan(startHome(), R.id.home_rel_other);
        assertEquals("No duplicates found", text(results, R.id.txt_no_data));
        assertEquals(View.VISIBLE, results.findViewById(R.id.txt_no_data).getVisibility());
        assertEquals(View.GONE, results.findViewById(R.id.duplicate_rel_buttons).getVisibility());
    }

    @Test
    public void allButFirstCopyStartTickedAndTickingARowUpdatesTheBar() throws Exception {
        DuplicateResultActivity results = scanImagesAndAudio();
        List<String> rows = rows(results);
        // In each group the first copy starts unticked and the rest ticked, so the bar counts 3
        // files, 1500 + 1500 + 800 = 3800 bytes, shown as 4KB.
        assertTrue(rows.get(1).endsWith(" -") && rows.get(2).endsWith(" x") && rows.get(3).endsWith(" x"));
        assertTrue(rows.get(5).endsWith(" -") && rows.get(6).endsWith(" x"));
        assertEquals("Delete 3 files 4KB", text(results, R.id.duplicate_txt_delete));

        RecyclerView list = results.findViewById(R.id.duplicate_result_recyclerView);
        // Tapping the row body unticks the second image copy, leaving 2 files, 1500 + 800 = 2300
        // bytes, shown as 2KB.
        list.getChildAt(2).findViewById(R.id.child_item_rel_main).performClick();
        assertEquals("Delete 2 files 2KB", text(results, R.id.duplicate_txt_delete));
        assertTrue(rows(results).get(2).endsWith(" -"));
        // Tapping the checkbox itself ticks the first audio copy, giving 3 files, 1500 + 800 + 800
        // = 3100 bytes, shown as 3KB.
        list.getChildAt(5).findViewById(R.id.child_item_check_selected).performClick();
        assertEquals("Delete 3 files 3KB", text(results, R.id.duplicate_txt_delete));
        assertTrue(rows(results).get(5).endsWith(" x"));
    }

    @Test
    public void selectionMenuSetsTheTicksAndTheBar() throws Exception {
        DuplicateResultActivity results = scanImagesAndAudio();
        shadowOf(results).clickMenuItem(R.id.action_selectAll);
        // Select-all ticks all five copies: 3 × 1500 + 2 × 800 = 6100 bytes, shown as 6KB.
        assertEquals("Delete 5 files 6KB", text(results, R.id.duplicate_txt_delete));
        assertTrue(rows(results).stream().noneMatch(row -> row.endsWith(" -")));

        shadowOf(results).clickMenuItem(R.id.action_deSelectAll);
        // With nothing ticked, the size shows as a bare 0 with no unit.
        assertEquals("Delete 0 files 0", text(results, R.id.duplicate_txt_delete));
        assertTrue(rows(results).stream().noneMatch(row -> row.endsWith(" x")));

        shadowOf(results).clickMenuItem(R.id.action_selectAllExceptFirst);
        assertEquals("Delete 3 files 4KB", text(results, R.id.duplicate_txt_delete));
        assertEquals(List.of(" -", " x", " x", " -", " x"), ticks(rows(results)));

        shadowOf(results).clickMenuItem(R.id.action_selectAllExceptLast);
        // Except-last moves the unticked copy to the end of each group, and the count and size
        // match except-first because all copies in a group are equal in size.
        assertEquals("Delete 3 files 4KB", text(results, R.id.duplicate_txt_delete));
        assertEquals(List.of(" x", " x", " -", " x", " -"), ticks(rows(results)));
    }

    /**
     * Keeps only the tick marks of file rows, in order; header rows end in a size such as 3KB and
     * are skipped.
     */
    private static List<String> ticks(List<String> rows) {
        List<String> ticks = new ArrayList<>();
        for (String row : rows) {
            if (row.endsWith(" x") || row.endsWith(" -")) {
                ticks.add(row.substring(row.length() - 2));
            }
        }
        return ticks;
    }

    @Test
    public void backAndUpReturnHome() throws Exception {
        DuplicateResultActivity results = scanImagesAndAudio();
        results.onBackPressed();
        assertTrue(results.isFinishing());

        results = scanImagesAndAudio();
        // The toolbar's up item finishes the screen without starting a new activity, so the
        // HomeActivity that ran the scan shows again.
        shadowOf(results).clickMenuItem(android.R.id.home);
        assertTrue(results.isFinishing());
        assertEquals(null, shadowOf(results).getNextStartedActivity());
    }
}
