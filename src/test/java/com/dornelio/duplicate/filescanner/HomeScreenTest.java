/*
 * Drives HomeActivity through Robolectric to check the home screen. The tests cover the
 * storage-permission rationale and the size analysis that follows a grant, and the Dexter
 * permission flow when a scan is asked for without storage access. They also cover ticking
 * category tiles, the two ways into settings, and the exit dialog. Each test starts its own
 * HomeActivity with startHome, and tests that need files put them first, because the sizes are
 * counted from storage once permission is granted.
 */
package com.dornelio.duplicate.filescanner;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.karumi.dexter.DexterActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeScreenTest extends AppTestBase {

    @Test
    public void grantedPermissionShowsEachCategorysSize() throws Exception {
        // The two images add up to 3000 bytes, which shows as 3KB below, so the displayed value is
        // not cut down to 2KB. The 2048-byte PDF counts as a document and shows as 2KB.
        putFile("DCIM/a.jpg", bytes(1500, 1));
        putFile("DCIM/b.jpg", bytes(1500, 2));
        putFile("Music/song.mp3", bytes(600, 3));
        putFile("Docs/paper.pdf", bytes(2048, 4));
        final HomeActivity home = startHome();

        // Without the permission, the activity first shows this AlertDialog, and only its positive
        // button leads on to the system request checked below.
        AlertDialog rationale = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("You need to grant access to Storage", ((TextView) rationale.findViewById(android.R.id.message)).getText().toString());
        rationale.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);

        // The permission is granted to the shadow app before the result is delivered, so any later
        // check the activity makes also sees it as granted.
        grantStorage();
        home.onRequestPermissionsResult(124, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        // The size analysis runs as an AsyncTask, and the size texts are only set once it reports
        // FINISHED, so the waiting must come before the asserts.
        idleUntil(() -> home.analyser.getStatus() == android.os.AsyncTask.Status.FINISHED);

        assertEquals("3KB", text(home, R.id.home_txt_imagesize));
        // 600 bytes stay in bytes, and categories with no files show 0B rather than an empty text;
        // Other is 0B because all four files fall under images, audio or documents.
        assertEquals("600B", text(home, R.id.home_txt_audiosize));
        assertEquals("0B", text(home, R.id.home_txt_videosize));
        assertEquals("2KB", text(home, R.id.home_txt_documentsize));
        assertEquals("0B", text(home, R.id.home_txt_othersize));
        assertEquals("Scan All", text(home, R.id.home_txt_fullscansize));
        // a category's share of the storage, in percent
        assertEquals(25f, home.calculatePercentage(4000, 1000), 0);
    }

    @Test
    public void scanWithStorageDeniedOpensNoScanScreen() {
        // A tile is ticked so that the scan is not stopped by the nothing-selected toast but
        // reaches the permission check instead.
        HomeActivity home = startHome();
        home.findViewById(R.id.home_rel_image).performClick();
        home.findViewById(R.id.home_rel_scanning).performClick();
        Intent ask = shadowOf(home).getNextStartedActivity();
        assertEquals(DexterActivity.class.getName(), ask.getComponent().getClassName());
        // Dexter's own activity is built from the captured intent, so that its permission request,
        // which asks for both read and write, can be answered here.
        DexterActivity dexter = Robolectric.buildActivity(DexterActivity.class, ask).setup().get();
        String[] storage = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        assertArrayEquals(storage, shadowOf(dexter).getLastRequestedPermission().requestedPermissions);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(dexter).getNextStartedActivity().getAction());
        // Both are denied under the request code Dexter itself used; Dexter then finishes and
        // HomeActivity starts nothing, so a refusal never opens the scan screen.
        dexter.onRequestPermissionsResult(shadowOf(dexter).getLastRequestedPermission().requestCode, storage,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        idle();
        assertTrue(dexter.isFinishing());
        assertEquals(null, shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void tapTicksAndUnticksTileAndScanWithNothingTickedShowsToast() {
        // The tick view goes from GONE to VISIBLE on the first tap and back on the second, so two
        // taps leave nothing selected and scan only shows a toast.
        HomeActivity home = startHome();
        View audioTick = home.findViewById(R.id.home_chk_audio);
        assertEquals(View.GONE, audioTick.getVisibility());
        home.findViewById(R.id.home_rel_audio).performClick();
        assertEquals(View.VISIBLE, audioTick.getVisibility());
        home.findViewById(R.id.home_rel_audio).performClick();
        assertEquals(View.GONE, audioTick.getVisibility());

        home.findViewById(R.id.home_rel_scanning).performClick();
        assertEquals("Please select atleast one option for scan!", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void settingsIconAndMenuOpenSettings() {
        HomeActivity home = startHome();
        home.findViewById(R.id.home_img_setting).performClick();
        assertEquals(SettingActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        idle();
        // getNextStartedActivity takes the intent off the queue, so this check sees only the
        // activity started by the menu item, not the earlier gear tap.
        shadowOf(home).clickMenuItem(R.id.action_setting);
        assertEquals(SettingActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backOpensExitDialogWhoseYesLeavesAndNoStays() {
        HomeActivity home = startHome();
        home.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertEquals("Are you sure you want to exit?", ((TextView) exit.findViewById(R.id.dialog_conform_txt_message)).getText().toString());
        // No dismisses the dialog and leaves the activity running; Yes on the dialog shown by the
        // second back press finishes HomeActivity.
        exit.findViewById(R.id.dialog_conform_btn_no).performClick();
        assertFalse(exit.isShowing());
        assertFalse(home.isFinishing());

        home.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_conform_btn_yes).performClick();
        assertTrue(home.isFinishing());
    }
}
