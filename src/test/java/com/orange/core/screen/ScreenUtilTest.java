/*
 * Robolectric tests for ScreenUtil covering screen metrics and design-unit scaling, full-screen
 * setup with notch detection through window insets and its saved result, the navigation bar and
 * safe-inset reporting, launcher orientation lookup, screenshots and keyboard dismissal. Most
 * tests build a new ScreenUtil rather than the shared instance, so no cached result carries over,
 * and Robolectric gives each test a fresh application, so the notch preference starts unset.
 */
package com.orange.core.screen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.core.view.DisplayCutoutCompat;
import androidx.core.view.WindowInsetsCompat;

import com.orange.core.datasave.SharedPreferencesUtils;
import com.orange.core.utils.ContextUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ScreenUtilTest {
    private Application app;
    private Activity activity;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(Activity.class).create().get();
    }

    /**
     * Builds platform insets with a display cutout whose safe insets are the given rect, or with
     * no cutout when the rect is null.
     */
    private static WindowInsets insets(Rect safeInsets) {
        WindowInsetsCompat.Builder builder = new WindowInsetsCompat.Builder();
        if (safeInsets != null) {
            builder.setDisplayCutout(new DisplayCutoutCompat(safeInsets, null));
        }
        return builder.build().toWindowInsets();
    }

    /**
     * Runs everything queued on the main looper, so any work ScreenUtil posted there is done
     * before the next step.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void metricsTakeTheLongSideAsWidthAndScaleOnA1080Base() {
        ScreenUtil screen = new ScreenUtil();
        screen.init(app);
        // The default Robolectric screen is 320 by 470, and the longer side is reported as width,
        // giving 470 and 320.
        assertEquals(470, screen.getScreenWidth());
        assertEquals(320, screen.getScreenHeight());
        // Both axes scale by the 320 short side over a 1080 base: 540 x 320 / 1080 = 160.
        assertEquals(160, screen.getHorizontalPX(540));
        assertEquals(160, screen.getVerticalPX(540));
        assertEquals(ScreenUtil.getInstance(app).getVerticalPX(54), ScreenUtil.countTextSize(app, 54));
        // At density 1, 10.6 dip becomes 11 px, so the conversion rounds rather than truncates.
        assertEquals(11, ScreenUtil.dip2px(app, 10.6f));

        // getApplicationContext returns the wrapper itself because ContextUtil.init stores
        // context.getApplicationContext(); without this override the real app would be stored and
        // the null system service would never apply.
        ContextUtil.init(new ContextWrapper(app) {
            @Override
            public Context getApplicationContext() {
                return this;
            }

            @Override
            public Object getSystemService(String name) {
                return null;
            }
        });
        ScreenUtil unreadable = new ScreenUtil();
        unreadable.init(app);
        // Restores the real context right away, so nothing after this point reads the wrapper.
        ContextUtil.init(app);
        // With no window service to read, the size falls back to 1920 by 1080, reported in
        // landscape order.
        assertEquals(1920, unreadable.getScreenWidth());
        assertEquals(1080, unreadable.getScreenHeight());
    }

    @Test
    public void fullScreenDetectsTheNotchThroughInsetsAndCachesIt() {
        ScreenUtil screen = new ScreenUtil();
        screen.requestFullScreen(activity);
        Window window = activity.getWindow();
        assertTrue(window.hasFeature(Window.FEATURE_NO_TITLE));
        assertTrue((window.getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        // requestFullScreen asks for short-edge cutout layout while the notch state is still
        // unknown.
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES, window.getAttributes().layoutInDisplayCutoutMode);
        assertFalse(screen.isHasCutout());
        assertEquals(0, screen.getNotchHeight());

        idle();
        // A cutout with an 80-pixel top safe inset marks the notch, sets its height to 80, saves
        // true under hasNotchInScreen and hides the navigation bar.
        window.getDecorView().dispatchApplyWindowInsets(insets(new Rect(0, 80, 0, 0)));
        assertTrue(screen.isHasCutout());
        assertEquals(80, screen.getNotchHeight());
        assertEquals(Boolean.TRUE, SharedPreferencesUtils.getBoolean("hasNotchInScreen", null));
        assertTrue((window.getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0);
        // A later pass leaves the first result.
        window.getDecorView().dispatchApplyWindowInsets(insets(null));
        assertEquals(80, screen.getNotchHeight());
    }

    @Test
    public void cachedNotchSkipsDetectionAndHeightFallsBackTo110On1080() {
        SharedPreferencesUtils.setBoolean("hasNotchInScreen", true);
        ScreenUtil screen = new ScreenUtil();
        screen.requestFullScreen(activity);
        // With true already saved, detection is skipped: the cutout mode stays DEFAULT and no
        // insets are needed.
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT, activity.getWindow().getAttributes().layoutInDisplayCutoutMode);
        assertTrue(screen.isHasCutout());
        // The height falls back to 110 design units: 110 x 320 / 1080 = 32.6, kept as 32.
        assertEquals(32, screen.getNotchHeight());
    }

    @Test
    public void noInsetCutoutFallsBackToTheFeatureProbes() {
        ScreenUtil screen = new ScreenUtil();
        screen.requestFullScreen(activity);
        idle();
        // Insets with no cutout give false, and that false is saved as well.
        activity.getWindow().getDecorView().dispatchApplyWindowInsets(insets(null));
        assertFalse(screen.isHasCutout());
        assertEquals(Boolean.FALSE, SharedPreferencesUtils.getBoolean("hasNotchInScreen", null));
    }

    @Test
    public void navigationBarHiddenFullScreenLeftAndSafeInsetsReported() {
        ScreenUtil screen = new ScreenUtil();
        Window window = activity.getWindow();
        // hideNavigationBar sets full screen, keep-screen-on and the immersive hide-navigation UI
        // flags without requesting cutout layout.
        screen.hideNavigationBar(window);
        int flags = window.getAttributes().flags;
        assertTrue((flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertTrue((flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        int ui = View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        assertEquals(ui, window.getDecorView().getSystemUiVisibility() & ui);
        assertFalse(screen.isUseCutout());

        // Leaving full screen clears only FLAG_FULLSCREEN, keeps the screen on and sets the cutout
        // mode to NEVER.
        screen.exitFullSreen(window);
        assertEquals(0, window.getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        assertTrue((window.getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER, window.getAttributes().layoutInDisplayCutoutMode);

        // Makes this activity ContextUtil's current one before the listener is set, so the insets
        // dispatched below reach it.
        ContextUtil.addActivity(activity, false);
        int[] got = new int[4];
        screen.setSafeInsetListener((left, top, right, bottom) -> {
            got[0] = left;
            got[1] = top;
            got[2] = right;
            // Adding 1 to bottom tells a real call with all zeros apart from the untouched zero
            // array.
            got[3] = bottom + 1;
        });
        idle();
        window.getDecorView().dispatchApplyWindowInsets(insets(null));
        // No cutout reports zeros, seen here as {0,0,0,1}; the rect (5,6,7,8) is then reported as
        // is, seen as {5,6,7,9}.
        assertArrayEquals(new int[]{0, 0, 0, 1}, got);
        window.getDecorView().dispatchApplyWindowInsets(insets(new Rect(5, 6, 7, 8)));
        assertArrayEquals(new int[]{5, 6, 7, 9}, got);
    }

    @Test
    public void launcherOrientationPrefersTheCustomActionAndFallsBackTo6() {
        ScreenUtil screen = new ScreenUtil();
        // The test app's launcher resolves to SENSOR_LANDSCAPE, which counts as landscape.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, screen.getLauncherOrientation(app));
        assertTrue(screen.isLandscape(app));

        ScreenUtil none = new ScreenUtil();
        // A package with no launcher falls back to 6, the value of
        // SCREEN_ORIENTATION_SENSOR_LANDSCAPE.
        assertEquals(6, none.getLauncherOrientation(new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return "no.such.app";
            }
        }));

        // A match for com.osgame.action.main wins over the normal launcher, giving portrait here.
        addCustomLauncher(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        ScreenUtil portrait = new ScreenUtil();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, portrait.getLauncherOrientation(app));
        assertFalse(portrait.isLandscape(app));
    }

    @Test
    public void unspecifiedOrientationCountsAsSensorLandscape() {
        addCustomLauncher(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        // An unspecified orientation on the found activity is reported as 6, sensor landscape.
        assertEquals(6, new ScreenUtil().getLauncherOrientation(app));
    }

    private void addCustomLauncher(int orientation) {
        // Registers an activity of this package for the custom action in the shadow package
        // manager, so intent resolution finds it with the given orientation.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = app.getPackageName();
        info.activityInfo.name = "CustomMain";
        info.activityInfo.screenOrientation = orientation;
        Intent intent = new Intent("com.osgame.action.main", null).setPackage(app.getPackageName());
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    @Test
    public void screenshotWritesPngInCacheAndReturnsItsUri() {
        Activity shown = Robolectric.buildActivity(Activity.class).setup().get();
        String uri = new ScreenUtil().screenshot(shown);
        File file = new File(shown.getCacheDir(), "screenshot.png");
        // The PNG is written to screenshot.png in the cache dir, and the result is that file's URI
        // string.
        assertEquals(file.toURI().toString(), uri);
        assertTrue(file.length() > 0);
    }

    @Test
    public void dismissIIMHidesTheKeyboardAndIsQuietWithoutFocus() {
        Activity shown = Robolectric.buildActivity(Activity.class).setup().get();
        // With nothing focused, the call must do nothing and not throw.
        ScreenUtil.dismissIIM(shown);
        EditText edit = new EditText(shown);
        shown.setContentView(edit);
        edit.requestFocus();
        // The current focus is set by hand so the activity reports the edit as focused.
        shadowOf(shown).setCurrentFocus(edit);
        InputMethodManager imm = (InputMethodManager) shown.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(edit, 0);
        idle();
        assertTrue(shadowOf(imm).isSoftInputVisible());
        ScreenUtil.dismissIIM(shown);
        idle();
        assertFalse(shadowOf(imm).isSoftInputVisible());
    }
}
