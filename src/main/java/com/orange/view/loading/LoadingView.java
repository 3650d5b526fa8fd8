/*
 * A dimming overlay for an activity with a centered indeterminate spinner; adding it to a window
 * and removing it is left to the caller.
 */
package com.orange.view.loading;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * A full-window dimmed view with a spinning progress indicator in its middle.
 */
public class LoadingView extends FrameLayout {
    private final ProgressBar progressBar;

    public LoadingView(Activity activity) {
        super(activity);
        // Alpha 0x66 is 102 of 255, so black at about 40 percent.
        setBackgroundColor(Color.argb(0x66, 0, 0, 0));
        progressBar = new ProgressBar(activity);
        progressBar.setIndeterminate(true);
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void onDestroy() {
        // Only hides the spinner; the view itself stays attached.
        progressBar.setVisibility(View.GONE);
    }
}
