// Stand-in for the AVLoadingIndicatorView library (not served by Maven Central): the platform's
// indeterminate ProgressBar does the work.
package com.wang.avi;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class AVLoadingIndicatorView extends ProgressBar {

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Indicator attributes in layout XML are ignored, unlike the library.
        setIndeterminate(true);
    }
}
