/*
 * Tests the rules of FindDuplicatesAsync and DuplicateResultActivity without a full scan. It
 * checks how candidate files are grouped by length and MD5, and which files search keeps and under
 * which type number. It also checks how results become a list with one header per type. The
 * private groupDuplicateFiles is reached through ReflectionHelpers. Results reach the activity as
 * a ScanResultModel serialized into the intent.
 */
package com.dornelio.duplicate.filescanner;

import android.content.Intent;

import com.dornelio.duplicate.filescanner.classes.DuplicateFilesData;
import com.dornelio.duplicate.filescanner.classes.FileListInfo;
import com.dornelio.duplicate.filescanner.classes.ScanResultModel;
import com.dornelio.duplicate.filescanner.scanning.FindDuplicatesAsync;
import com.dornelio.duplicate.filescanner.utils.AppUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class ScanRulesTest extends AppTestBase {

    private FindDuplicatesAsync task(boolean... types) {
        // One flag per category; the expected type numbers below show that setting the fourth,
        // fifth or sixth flag yields types 3, 4 and 5.
        return new FindDuplicatesAsync(app, types, AppUtils.ScanCallType.EXPLICIT.getCallType());
    }

    private static FileListInfo file(String name, long length, String md5, int type) {
        // Type and MD5 are set directly, so grouping can be tested without reading any file.
        FileListInfo file = new FileListInfo();
        file.setName(name);
        file.setLength(length);
        file.setMD5(md5);
        file.setType(type);
        file.setPath("/x/" + name);
        return file;
    }

    private static List<String> names(List<FileListInfo> files) {
        List<String> names = new ArrayList<>();
        for (FileListInfo file : files) {
            // name:type strings put both the order and the type into each comparison.
            names.add(file.getName() + ":" + file.getType());
        }
        return names;
    }

    private List<String> grouped(FileListInfo... files) {
        ArrayList<FileListInfo> list = new ArrayList<>(List.of(files));
        // Runs the private groupDuplicateFiles with every type ticked, on a fresh list built from
        // the given files.
        return names(ReflectionHelpers.callInstanceMethod(task(true, true, true, true, true, true), "groupDuplicateFiles",
                ClassParameter.from(ArrayList.class, list)));
    }

    @Test
    public void groupingKeepsFilesWhoseLengthRepeatsThenWhoseMd5Repeats() {
        // With SCAN_STATE false, only length counts: lengths 10 (a, c) and 8 (d, f, g) repeat and
        // are kept in input order, while b and e, unique, are dropped.
        LittlePrincessHelper.SCAN_STATE = false;
        assertEquals(List.of("a:1", "c:1", "d:1", "f:1", "g:1"), grouped(file("a", 10, null, 1), file("b", 9, null, 1),
                file("c", 10, null, 1), file("d", 8, null, 1), file("e", 7, null, 1), file("f", 8, null, 1), file("g", 8, null, 1)));

        // With SCAN_STATE true, MD5 decides among equal lengths: the bb pair (q, t) comes before
        // the aa pair (p, r), so the output does not follow input order, and the unique s and u
        // are dropped.
        LittlePrincessHelper.SCAN_STATE = true;
        assertEquals(List.of("q:1", "t:1", "p:1", "r:1"), grouped(file("p", 5, "aa", 1), file("q", 5, "bb", 1),
                file("r", 5, "aa", 1), file("s", 5, "cc", 1), file("t", 5, "bb", 1), file("u", 5, "dd", 1)));
    }

    @Test
    public void searchKeepsFilesOfTheTickedTypesUnderTheirFirstMatchingType() throws Exception {
        FindDuplicatesAsync videoAndOther = task(false, false, false, true, false, true);
        FindDuplicatesAsync docOnly = task(false, false, false, false, true, false);
        // Each file is put again before each search, so both tasks see the same ten-byte content.
        for (String name : new String[]{"a.jpg", "b.mp3", "c.mp4", "d.MPG", "e.pdf", "f.xyz", "g.ab", "h.001", "i.exo", "j.abcde", "k"}) {
            videoAndOther.search(putFile("t/" + name, bytes(10, 1)));
            docOnly.search(putFile("t/" + name, bytes(10, 1)));
        }
        // A video under Android/data is left out even with video ticked.
        videoAndOther.search(putFile("Android/data/x/l.mp4", bytes(10, 1)));
        // Of the unknown extensions only f.xyz counts as other (type 5); g.ab, h.001, i.exo,
        // j.abcde and the extensionless k are dropped, and the uppercase .MPG still matches video.
        assertEquals(List.of("c:3", "d:3", "f:5"), names(ReflectionHelpers.getField(videoAndOther, "array_initial_files")));
        // With documents alone ticked, d.MPG is kept but still carries type 3, which is what the
        // method name means by its first matching type.
        assertEquals(List.of("d:3", "e:4"), names(ReflectionHelpers.getField(docOnly, "array_initial_files")));
    }

    private static DuplicateFilesData group(int type, FileListInfo... files) {
        DuplicateFilesData group = new DuplicateFilesData();
        group.setType(type);
        group.setFileListInfos(new ArrayList<>(List.of(files)));
        // The group's length is the sum of its files, for example 200 for two 100-byte files.
        long length = 0;
        for (FileListInfo file : files) {
            length += file.getLength();
        }
        group.setLength(length);
        return group;
    }

    @Test
    public void resultsInsertOneHeaderBeforeTheGroupsOfEachType() {
        ScanResultModel scan = new ScanResultModel();
        scan.setFileListDatas(new ArrayList<>(List.of(
                group(1, file("i1", 100, "a", 1), file("i2", 100, "a", 1)),
                group(1, file("i3", 40, "b", 1), file("i4", 40, "b", 1)),
                group(4, file("d1", 50, "c", 4), file("d2", 50, "c", 4), file("d3", 50, "c", 4)),
                group(5, file("o1", 70, "d", 5), file("o2", 70, "d", 5)))));
        Intent intent = new Intent(app, DuplicateResultActivity.class)
                .putExtra(LittlePrincessHelper.SCAN_CALL_TYPE, AppUtils.ScanCallType.EXPLICIT.getCallType())
                .putExtra(LittlePrincessHelper.RESULT_DATA, AppUtils.toByteArray(scan));
        DuplicateResultActivity results = Robolectric.buildActivity(DuplicateResultActivity.class, intent).setup().get();

        List<String> entries = new ArrayList<>();
        // fileDataList mixes header entries and groups. A header's count is the duplicates below
        // it, and its length is their sizes without the copy kept from each group.
        for (DuplicateFilesData entry : results.fileDataList) {
            entries.add(entry.getIsHeaderSection() ? "H" + entry.getType() + "/" + entry.getCount() + "/" + entry.getLength()
                    : entry.getFileListInfos().get(0).getName());
        }
        // Images: two groups, 1 + 1 duplicates, 100 + 40 = 140 bytes; documents: three 50-byte
        // copies give 2 and 100; other: 1 and 70.
        assertEquals(List.of("H1/2/140", "i1", "i3", "H4/2/100", "d1", "H5/1/70", "o1"), entries);
        // 2 + 2 + 1 = 5 duplicates and 140 + 100 + 70 = 310 bytes; the expected text has a space
        // after B.
        assertEquals("5 duplicates found (310B )", text(results, R.id.duplicate_txt_total));
    }
}
