/*
 * Starts the app in Robolectric with native graphics on a 360x640dp screen, waits at most ten
 * seconds for the home screen's storage analysis, then prints each shown text and saves a PNG of
 * the window. It does not extend AppTestBase and grants no permission, so the screen is captured
 * as the app shows it without storage access granted by the test.
 */
package com.dornelio.duplicate.filescanner;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start in its host: Robolectric creates the Application named in the manifest, then
 * launches HomeActivity as the launcher would. Once the storage analysis ends, the home screen's
 * texts are printed and its picture is written to target/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The loop sleeps and drains the main looper, so both the background work and the results
        // it posts get to run; after ten seconds it gives up and captures whatever is shown.
        long end = System.currentTimeMillis() + 10000;
        while (home.analyser.getStatus() != android.os.AsyncTask.Status.FINISHED && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A last idle applies results posted just as the task finished.
        shadowOf(Looper.getMainLooper()).idle();

        View screen = home.getWindow().getDecorView();
        printTexts(screen);
        // The bitmap takes the decor view's laid-out size; at xhdpi's 2x scale, 360x640dp is about
        // 720x1280 pixels.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        File png = new File("target/home.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality of 100 is ignored.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Home screen picture: " + png.getAbsolutePath());
    }

    /**
     * Walks the view tree depth first; buttons, being TextViews, print too, and a hidden group is
     * still descended, but its children are not printed since they are not shown.
     */
    private static void printTexts(View view) {
        if (view instanceof TextView && view.isShown()) {
            System.out.println(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
