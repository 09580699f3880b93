/*
 * Checks where the app looks for storage and how analysed sizes are cached. FindStorageList
 * derives storage roots from the app's external files folders, imitated here through
 * ShadowStorageVolumes. HomeActivity stores the five category sizes in StoredPreferencesValue.
 * When loaderFlag is set, it shows those stored sizes again without running a new analysis.
 */
package com.dornelio.duplicate.filescanner;

import android.os.AsyncTask;
import android.os.Environment;

import com.dornelio.duplicate.filescanner.app.FinderAppManager;
import com.dornelio.duplicate.filescanner.utils.FindStorageList;
import com.dornelio.duplicate.filescanner.utils.StoredPreferencesValue;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class StorageRulesTest extends AppTestBase {

    @Test
    public void storageRootsComeFromTheAppsFilesFoldersAndAreNeverNone() throws Exception {
        // With only built-in storage, the roots hold just its path; an inserted card adds its own
        // path after it.
        assertArrayEquals(new String[]{storage.getPath()}, FindStorageList.getExtSdCardPathsForActivity(app));

        File card = insertCard();
        assertArrayEquals(new String[]{storage.getPath(), card.getPath()}, FindStorageList.getExtSdCardPathsForActivity(app));
        grantStorage();
        // Once storage is granted, FinderAppManager lists the same two roots in the same order.
        assertEquals(List.of(storage.getPath(), card.getPath()), FinderAppManager.getStorageDirectories(app));

        // A null files folder makes FindStorageList fall back to the Environment external storage
        // directory.
        ShadowStorageVolumes.externalFilesDirs = new File[]{null};
        assertArrayEquals(new String[]{Environment.getExternalStorageDirectory().getPath()}, FindStorageList.getExtSdCardPathsForActivity(app));

        // canListFiles is true only for an existing folder; a plain file and a missing path both
        // give false.
        assertTrue(FindStorageList.canListFiles(storage));
        assertFalse(FindStorageList.canListFiles(putFile("a.txt", bytes(1, 1))));
        assertFalse(FindStorageList.canListFiles(new File(storage, "missing")));
    }

    @Test
    public void analysedSizesAreCachedAndTheCacheIsShownWithoutAnotherAnalysis() throws Exception {
        grantStorage();
        // a.png counts as an image and b.zip as other, so the cached string orders the sizes as
        // image, audio, video, document, other.
        putFile("DCIM/a.png", bytes(2048, 1));
        putFile("x/b.zip", bytes(5, 1));
        final HomeActivity home = startHome();
        idleUntil(() -> home.analyser.getStatus() == AsyncTask.Status.FINISHED);
        StoredPreferencesValue preferences = StoredPreferencesValue.getInstance();
        // After an analysis, PREF_KEY_INTERNAL reads false even though the default passed here is
        // true.
        assertFalse(preferences.getBooleanValue(StoredPreferencesValue.PREF_KEY_INTERNAL, true));
        assertEquals("2048,0,0,0,5", preferences.getValue(StoredPreferencesValue.PREF_KEY_INTERNAL_VALUE, ""));

        preferences.setValue(StoredPreferencesValue.PREF_KEY_INTERNAL_VALUE, "1536,600,0,1048576,7");
        // With loaderFlag set, GetSizesProcess shows the stored string, and the analyser field
        // then holds a task that has not been run.
        LittlePrincessHelper.loaderFlag = true;
        ReflectionHelpers.callInstanceMethod(home, "GetSizesProcess");
        assertEquals(AsyncTask.Status.PENDING, home.analyser.getStatus());
        // 1536 bytes show as 2KB and 1048576 as 1MB.
        assertEquals("2KB", text(home, R.id.home_txt_imagesize));
        assertEquals("600B", text(home, R.id.home_txt_audiosize));
        assertEquals("1MB", text(home, R.id.home_txt_documentsize));
        assertEquals("7B", text(home, R.id.home_txt_othersize));
    }
}
