/*
 * Robolectric base for the app's tests. setUpDevice runs before each test. It clears static state
 * that would outlive one test and drops any card added by insertCard. It also points the external
 * storage directory at the root above the app's files folder, so files placed with putFile lie
 * where the app searches. The helpers grant storage permissions, drive the main looper, read view
 * texts, and carry a scan from the home screen to a finished results screen.
 */
package com.dornelio.duplicate.filescanner;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dornelio.duplicate.filescanner.utils.StoredPreferencesValue;
import com.karumi.dexter.Dexter;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The device for the app's tests: its external storage, where files are put, and the app's start.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTestBase.ShadowStorageVolumes.class)
public abstract class AppTestBase {

    protected Application app;
    /** The device's external storage, where the tests put files. */
    protected File storage;

    /** The host's external files folders: a test may set others, such as a removable card's. */
    @Implements(className = "android.app.ContextImpl")
    public static class ShadowStorageVolumes extends ShadowContextImpl {
        /**
         * The field is static, so it lasts across tests until setUpDevice sets it back to null;
         * null means the host's own folders are used.
         */
        static File[] externalFilesDirs;

        @Implementation
        protected File[] getExternalFilesDirs(String type) {
            return externalFilesDirs != null ? externalFilesDirs : super.getExternalFilesDirs(type);
        }
    }

    /** Adds a removable card, with the app's files folder on it, and returns the card's root. */
    protected File insertCard() {
        // The card sits beside the storage folder. Its files folder ends in
        // Android/data/<package>/files, so FindStorageList can cut that path back to the card's
        // root.
        File card = new File(storage.getParentFile(), "card");
        card.mkdirs();
        ShadowStorageVolumes.externalFilesDirs = new File[]{app.getExternalFilesDir(null),
                new File(card, "Android/data/" + app.getPackageName() + "/files")};
        return card;
    }

    @Before
    public void setUpDevice() {
        ShadowStorageVolumes.externalFilesDirs = null;
        app = RuntimeEnvironment.getApplication();
        // Static state outlives the Application of an earlier test.
        ReflectionHelpers.setStaticField(StoredPreferencesValue.class, "sInstance", null);
        ReflectionHelpers.setStaticField(Dexter.class, "instance", null);
        // Cleared so that a delete flag set by an earlier test does not carry over.
        LittlePrincessHelper.is_delete_perform = false;
        // On a device the app's files folder lies under the external storage directory; the host
        // keeps the two apart, so point the storage directory at the files folder's root.
        String filesDir = app.getExternalFilesDir(null).getAbsolutePath();
        // For example, /x/Android/data/pkg/files gives /x as the storage root.
        storage = new File(filesDir.substring(0, filesDir.indexOf("/Android/data/")));
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
    }

    protected File putFile(String path, byte[] content) throws IOException {
        File file = new File(storage, path);
        // Parent folders are made first, so a path like DCIM/copy/a.jpg can be written into empty
        // storage.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content);
        }
        return file;
    }

    /**
     * Every byte equals seed, so two calls with the same length and seed give identical content,
     * while another seed gives different bytes.
     */
    protected static byte[] bytes(int length, int seed) {
        byte[] content = new byte[length];
        Arrays.fill(content, (byte) seed);
        return content;
    }

    protected void grantStorage() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Runs the main looper until the condition holds, while background tasks go on. */
    protected static void idleUntil(Callable<Boolean> condition) throws Exception {
        // The wait is capped at 20 seconds; past that, the assertion fails with "timed out".
        long end = System.currentTimeMillis() + 20000;
        shadowOf(Looper.getMainLooper()).idle();
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Sleeping lets background threads make progress between idles; each idle then runs
            // what they posted to the main thread.
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected HomeActivity startHome() {
        // setup takes the activity through create, start and resume.
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    /**
     * Ticks the tiles on the home screen, taps its scan button, and opens the results screen that
     * it starts; returns it once the scan has ended.
     */
    protected DuplicateResultActivity scan(HomeActivity home, int... tiles) throws Exception {
        for (int tile : tiles) {
            home.findViewById(tile).performClick();
        }
        home.findViewById(R.id.home_rel_scanning).performClick();
        idle();
        // The scan button only records the start of the results screen, so the screen is built
        // here from that intent.
        Intent intent = shadowOf(home).getNextStartedActivity();
        final DuplicateResultActivity results = Robolectric.buildActivity(DuplicateResultActivity.class, intent).setup().get();
        // The results screen hides its loading view when the scan has ended.
        idleUntil(() -> results.findViewById(R.id.av_loading).getVisibility() == View.GONE);
        return results;
    }
}
