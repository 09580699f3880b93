// Stand-in for the exit-screen-with-ads library, which belongs to the ad service: ads are switched
// off, so there is no exit screen to show.
package rb.exit.myexitviewlibrary;

import android.app.Activity;

public class MyExitView {

    public static void init(Activity activity) {
    }

    public static void OpenExitScreen() {
    }
}
