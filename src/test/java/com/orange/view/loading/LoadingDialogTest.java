/*
 * Drives the static LoadingDialog API under Robolectric. It shows the dialog over a started
 * activity and finds the popup through the application shadow's latest popup window. An outside
 * touch must leave the dialog open until setTouchOutsideDismissable(true), after which a touch
 * closes it. hiddenDialog closes it directly, and each close must run the dismiss callback once.
 */
package com.orange.view.loading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoadingDialogTest {

    /**
     * Robolectric tracks popups per application, so this returns whichever window was shown last,
     * which here is the loading dialog's.
     */
    private static PopupWindow latestWindow() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static void touchOutside() {
        PopupWindow window = latestWindow();
        View root = window.getContentView().getRootView();
        // ACTION_OUTSIDE goes to the popup's root view, since that is where a PopupWindow hears of
        // touches outside it. Idling the main looper afterwards runs any dismiss posted in
        // response.
        root.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_OUTSIDE, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void showStaysOpenUntilHiddenOrAnAllowedOutsideTouch() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> dismissed = new ArrayList<>();
        LoadingDialog.showDialog(activity, () -> dismissed.add("dismissed"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(LoadingDialog.isShowing());
        assertTrue(latestWindow().getContentView() instanceof LoadingView);

        touchOutside();
        assertTrue(LoadingDialog.isShowing());
        LoadingDialog.setTouchOutsideDismissable(true);
        touchOutside();
        assertFalse(LoadingDialog.isShowing());
        // One callback so far, so the first, ignored outside touch must not have fired it.
        assertEquals(1, dismissed.size());

        LoadingDialog.showDialog(activity, () -> dismissed.add("dismissed"));
        assertTrue(LoadingDialog.isShowing());
        LoadingDialog.hiddenDialog();
        assertFalse(LoadingDialog.isShowing());
        assertEquals(2, dismissed.size());
    }
}
