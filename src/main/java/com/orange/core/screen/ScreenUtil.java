/*
 * Adapts an Android game window to notched displays and full-screen mode through a lazily created
 * singleton. init records the real display size as long side for width and short side for height,
 * and getHorizontalPX and getVerticalPX scale design values against a 1080 base. requestFullScreen
 * and handleNotchInScreen detect a notch once: from window insets on API 27 and above, or from
 * system features and reflective vendor probes on API 26. The result and inset height are cached
 * in SharedPreferences under "hasNotchInScreen" and "notchHeight", and isHasCutout, getNotchHeight
 * and hideNavigationBar read them back. Orientation comes from the package's launcher activity and
 * is cached, and inset callbacks fan out from a single decor-view listener registered on the main
 * queue.
 */
package com.orange.core.screen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.core.view.DisplayCutoutCompat;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.orange.core.datasave.SharedPreferencesUtils;
import com.orange.core.log.LogUtils;
import com.orange.core.resource.ResourceUtil;
import com.orange.core.utils.ContextUtil;
import com.orange.core.utils.RunnableHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Most state is filled lazily, so getters can run before init and then see zero for the screen
 * sizes or null for the cached flags.
 */
public class ScreenUtil {

    /* 资源配置中的“useCutout”：是否启用挖孔屏功能 */
    private Boolean useCutout;
    /**
     * 是否刘海屏，检测结果会缓存到SharedPreferences中。
     */
    private Boolean hasNotchInScreen;

    /**
     * Short side of the real display in pixels after init, or 1080 if reading the metrics throws;
     * zero until init runs.
     */
    private int screenHeight;
    /**
     * Long side of the real display in pixels after init, or 1920 if reading the metrics throws.
     */
    private int screenWidth;

    /**
     * Cached ActivityInfo orientation constant from getLauncherOrientation; null means it has not
     * been resolved yet.
     */
    private volatile Integer screenOrientation;/*游戏方向*/

    /**
     * Single dispatcher attached to a decor view by the first addOnApplyWindowInsetsListener run
     * and never replaced, so later listeners are only appended to the list.
     */
    private OnApplyWindowInsetsListener onApplyWindowInsetsListener;
    /**
     * Listeners the dispatcher forwards every insets pass to, in registration order; created and
     * appended only inside main-queue runnables.
     */
    private List<OnApplyWindowInsetsListener> onApplyWindowInsetsListeners;

    public Resources res;
    /**
     * The one shared instance; it is created without a context and only configured through init.
     */
    private static volatile ScreenUtil screenUtil;
    /**
     * Static and set by init on any instance, so getInstance never re-runs init once any call has
     * happened.
     */
    private static volatile boolean hasInited;

    /**
     * desc:获取屏幕单例
     */
    public static ScreenUtil getInstance(Context context) {
        // Double-checked locking: the outer test skips the lock on later calls, the inner test
        // stops two threads that both passed the outer test from each creating an instance.
        if (screenUtil == null) {
            synchronized (ScreenUtil.class) {
                if (screenUtil == null) {
                    screenUtil = new ScreenUtil();
                    // If the first caller passes null, the instance is created uninitialized and
                    // later calls with a context do not init it, because the instance already
                    // exists.
                    if (context != null && !hasInited) {
                        screenUtil.init(context);
                    }
                }
            }
        }
        return screenUtil;
    }

    /**
     * Treats size as design pixels on a 1080-pixel short side: 36 on a 720-pixel short side gives
     * (int)(720 * 36 / 1080) = 24.
     */
    public static int countTextSize(Context context, float size) {
        return getInstance(context).getVerticalPX(size);
    }

    /**
     * Adding 0.5 before the int cast rounds to nearest for positive values: 10dp at density 2.75
     * gives 27.5 + 0.5 = 28.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Stops at the first probe that reports true; the reflective probes turn any failure into
     * false.
     */
    private static boolean hasNotch(Context context) {
        return huaweiHasNotch(context) || oppoHasNotch(context) || vivoHasNotch(context) || hardHasNotch(context);
    }

    /**
     * 判断是供是否有刘海
     */
    private static boolean hardHasNotch(Context context) {
        // Platform feature flag check through PackageManager, with no reflection.
        return context.getPackageManager().hasSystemFeature("android.hardware.notch_support");
    }

    /**
     * 判断是供是否有刘海
     */
    private static boolean oppoHasNotch(Context context) {
        return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    /**
     * 通过反射调用系统接口判断是否有刘海
     */
    private static boolean huaweiHasNotch(Context context) {
        // Loads a vendor utility class through the app's class loader and invokes its static
        // no-argument method; a missing class, method or any invoke failure yields false.
        if (context == null) {
            return false;
        }
        try {
            ClassLoader cl = context.getClassLoader();
            Class hwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = hwNotchSizeUtil.getMethod("hasNotchInScreen");
            return (Boolean) get.invoke(hwNotchSizeUtil);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 通过反射调用系统接口判断是否有刘海
     */
    private static boolean vivoHasNotch(Context context) {
        if (context == null) {
            return false;
        }
        // Same reflective pattern as the probe above, calling a static boolean method with the int
        // argument passed below; any failure yields false.
        try {
            ClassLoader cl = context.getClassLoader();
            Class ftFeature = cl.loadClass("android.util.FtFeature");
            Method get = ftFeature.getMethod("isFeatureSupport", int.class);
            return (Boolean) get.invoke(ftFeature, 0x00000020);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 是否是可以使用挖孔屏功能的
     */
    public boolean isUseCutout() {
        // Reads the "useCutout" boolean resource once with false as default and keeps it for the
        // life of the singleton.
        if (useCutout == null) {
            useCutout = ResourceUtil.findBoolByName("useCutout",false);
        }
        return useCutout;
    }

    /* 判断当前是否是挖孔屏 */
    public boolean isHasCutout() {
        // The stored result is loaded only on API 26+ for portrait games; otherwise the field
        // keeps whatever detection set in memory, and null counts as no notch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //仅竖屏游戏读取缓存的检测结果
            if (!isLandscape(ContextUtil.getApplicationContext())) {
                if (hasNotchInScreen == null) {
                    hasNotchInScreen = SharedPreferencesUtils.getBoolean("hasNotchInScreen", null);
                }
            }
        }
        return hasNotchInScreen != null && hasNotchInScreen;
    }

    private Integer notchHeight;

    public int getNotchHeight() {
        // No notch gives 0 regardless of any stored height.
        if (!isHasCutout()) {
            return 0;
        }
        if (notchHeight == null) {
            // The preference is written only when a positive inset was measured, so null here
            // means detection used the vendor probes or has not finished.
            notchHeight = SharedPreferencesUtils.getInteger("notchHeight",null);
        }
        if (notchHeight == null) {
            // Falls back to 110 design units on the short side: 110 on a 1080 short side gives 110
            // pixels, on 720 it gives (int)73.3 = 73.
            return ScreenUtil.getInstance(ContextUtil.getApplicationContext()).getHorizontalPX(110);
        }
        return notchHeight;
    }

    public void init(Context context) {
        hasInited = true;
        res = context.getResources();
        try {
            DisplayMetrics dm = new DisplayMetrics();
            // Uses the application context's window manager, so the passed context only supplies
            // res.
            WindowManager wm = (WindowManager) ContextUtil.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
            //这里使用getRealMetrics获取DisplayMetrics,因为getDefaultDisplay获取的DisplayMetrics不包含导航栏的尺寸
            wm.getDefaultDisplay().getRealMetrics(dm);
            int w = dm.widthPixels;
            int h = dm.heightPixels;
            // Stores sizes as landscape whatever the current rotation: a portrait 1080x2340
            // reading becomes width 2340, height 1080; equal sides take the else branch with the
            // same result.
            if (w > h) {
                screenWidth = w;
                screenHeight = h;
            } else {
                screenWidth = h;
                screenHeight = w;
            }
        } catch (Exception e) {
            e.printStackTrace();
            screenWidth = 1920;
            screenHeight = 1080;
        }
    }

    public int getHorizontalPX(double baseWidth) {
        // Scales by the stored short side, as getVerticalPX does: 540 on a 1080x2340 display gives
        // (int)(1080 * 0.5) = 540.
        return (int) (getScreenHeight() * (baseWidth / 1080.0));
    }

    public int getVerticalPX(double baseHeight) {
        // Truncates rather than rounds: 100 on a 720 short side gives 66.67, returned as 66.
        return (int) (getScreenHeight() * (baseHeight / 1080.0));
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    /**
     * 隐藏手机导航栏，设置全屏
     *
     * @param window activity.getWindow()
     */
    public void hideNavigationBar(Window window) {
        try {
            View decor = window.getDecorView();
            // Notch state is read once here and used for both branch choices below.
            boolean hasCutout = isHasCutout();
            int uiOptions;
            // The windowed branch needs all four: a detected notch, the product not opting into
            // cutout use, API 26+, and a portrait game; the status bar then stays visible while
            // the navigation bar is hidden.
            if (hasCutout && !isUseCutout() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !isLandscape(ContextUtil.getApplicationContext())) {
                LogUtils.d("凹口屏，竖屏游戏启用非全屏模式");
                exitFullSreen(window);
                //非全屏还是沉浸
                uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            } else {
                // layoutInDisplayCutoutMode exists only from API 28, hence the extra level check
                // before extending into the short-edge cutout.
                if (hasCutout && isUseCutout() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    setCutoutMode(window, WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES);
                }
                LogUtils.d("全屏模式");
                window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
                uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            }
            // Both modes get transparent bars and keep the screen on; the Throwable catch below
            // means this method never throws.
            window.setNavigationBarColor(Color.TRANSPARENT);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            if (uiOptions > -1) {
                decor.setSystemUiVisibility(uiOptions);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Resolution order is the cached value, then the first activity in this package for the custom
     * action, then the first ACTION_MAIN activity, then sensor landscape; the result is cached, so
     * later calls ignore the context.
     */
    public int getLauncherOrientation(Context context) {
        if (null != screenOrientation) return screenOrientation;
        ResolveInfo defaultResolveInfo = getResolveInfo("com.osgame.action.main", context);
        if (null != defaultResolveInfo && null != defaultResolveInfo.activityInfo) {
            screenOrientation = defaultResolveInfo.activityInfo.screenOrientation;
        } else {
            ResolveInfo otherResolveInfo = getResolveInfo(Intent.ACTION_MAIN, context);
            if (null != otherResolveInfo && null != otherResolveInfo.activityInfo) {
                screenOrientation = otherResolveInfo.activityInfo.screenOrientation;
            } else {
                // If no activity is found, the value falls back to sensor landscape.
                screenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
            }
        }
        // An unspecified orientation is also treated as sensor landscape.
        if (ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED == screenOrientation) {
            screenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
        }
        return screenOrientation;
    }

    public ResolveInfo getResolveInfo(String action, Context context) {
        // Restricting the intent to this package means only this app's activities match; with
        // several matches the first entry of the query result is used.
        Intent resolveIntent = new Intent(action, null);
        resolveIntent.setPackage(context.getPackageName());
        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> resolveInfoList = packageManager.queryIntentActivities(resolveIntent, 0);
        // An empty query result returns null so getLauncherOrientation tries its next fallback.
        if (resolveInfoList.isEmpty()) {
            return null;
        } else {
            return resolveInfoList.get(0);
        }
    }

    /**
     * Renders the decor root view through the drawing cache into screenshot.png in the activity's
     * cache directory and returns its file URI string.
     */
    public String screenshot(Activity activity) {
        try {
            Window rootWindow = activity.getWindow();
            View rootView = rootWindow.getDecorView().findViewById(android.R.id.content).getRootView();
            rootView.setDrawingCacheEnabled(true);
            rootView.buildDrawingCache(true);
            Bitmap snapshot = rootView.getDrawingCache(true);
            String screenshotPath = null;
            try {
                File screenshotFile = new File(activity.getCacheDir().getAbsolutePath(), "screenshot.png");
                // createNewFile returns false if the file exists; the stream below truncates it
                // anyway, so each call overwrites the previous capture.
                screenshotFile.createNewFile();
                // The file URI is returned even when compression fails afterwards. An empty string
                // is returned only when capturing throws. The stream is closed either way.
                screenshotPath = screenshotFile.toURI().toString();
                OutputStream fout = new FileOutputStream(screenshotFile);
                try {
                    snapshot.compress(Bitmap.CompressFormat.PNG, 100, fout);
                } finally {
                    fout.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Runs after the write attempt; the bitmap is recycled, so nothing may use it after
            // this method returns.
            rootView.setDrawingCacheEnabled(false);
            snapshot.recycle();
            return screenshotPath;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    //传感器方向时按当前屏幕旋转判断横竖屏
    public boolean isLandscape(Context context) {
        // Unspecified and missing orientations were turned into sensor landscape by
        // getLauncherOrientation, so they count as landscape here.
        int orientation = getLauncherOrientation(context);
        // With a sensor orientation the answer depends on the current display rotation.
        if (orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR) {
            WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            int rotation = manager.getDefaultDisplay().getRotation();
            // Only rotations of 90 and 270 degrees from the display's natural orientation count as
            // landscape.
            return rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270;
        } else {
            // Every orientation other than the four portrait ones counts as landscape.
            return (orientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                    && orientation != ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT
                    && orientation != ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
                    && orientation != ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT);
        }
    }

    /**
     * requestWindowFeature only works before content is set, so this belongs before
     * setContentView; its failure is logged and the full-screen step still runs in its own try.
     */
    public void requestFullScreen(Activity activity) {
        try {
            ContextUtil.init(activity);
            ContextUtil.addActivity(activity, false);
            // 隐藏ActionBar
            activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // 全屏显示，隐藏状态栏
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // Detection runs only while no result is stored in memory or preferences, so later
            // launches reuse the stored answer.
            if (null == hasNotchInScreen) {
                hasNotchInScreen = SharedPreferencesUtils.getBoolean("hasNotchInScreen", null);
            }
            if (hasNotchInScreen == null) {
                handleNotchInScreen(activity);
            }
            //挖孔屏且产品配置也是挖孔屏游戏
            if (isHasCutout() && isUseCutout() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                setCutoutMode(activity.getWindow(), WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On API 28+ it first keeps content out of the cutout, then clears only the FLAG_FULLSCREEN
     * bit and leaves other window flags as they are; errors are logged, not thrown.
     */
    public void exitFullSreen(Window window) {
        //退出全屏逻辑
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                setCutoutMode(window, WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER);
            }
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            window.setAttributes(attributes);
        } catch (Exception e) {
            LogUtils.e("exitFullSreen 发生异常: " + e.getMessage());
        }
    }

    /**
     * With no focused view getCurrentFocus returns null and the resulting exception is swallowed,
     * so the call then does nothing.
     */
    public static void dismissIIM(Activity activity) {

        try {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).isActive();
        } catch (Exception e) {

        }
    }

    private void addOnApplyWindowInsetsListener(OnApplyWindowInsetsListener listener) {
        // Work is posted to the main queue, so the listener is added after this call returns; only
        // the first run attaches the dispatcher, to the activity that is current at that moment.
        RunnableHandler.runOnMainQueue(new Runnable() {
            @Override
            public void run() {
                if (onApplyWindowInsetsListeners == null) {
                    onApplyWindowInsetsListeners = new ArrayList<>();
                }
                onApplyWindowInsetsListeners.add(listener);
                if (onApplyWindowInsetsListener == null) {
                    onApplyWindowInsetsListener = new OnApplyWindowInsetsListener() {
                        @Override
                        public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                            // Every registered listener sees the same insets; their return values
                            // are ignored and the original insets pass on unchanged.
                            for (OnApplyWindowInsetsListener listener : onApplyWindowInsetsListeners) {
                                listener.onApplyWindowInsets(v, insets);
                            }
                            return insets;
                        }
                    };
                    //原始的WindowInsets是从Window的DecorView传递下来的，所以OnApplyWindowInsetsListener要设置到DecorView上，而不能设置到Activity的contentView。
                    ViewCompat.setOnApplyWindowInsetsListener(ContextUtil.getCurrentActivity().getWindow().getDecorView(), onApplyWindowInsetsListener);
                }
            }
        });
    }

    /**
     * Values come in pixels from DisplayCutoutCompat safe insets, in the order left, top, right,
     * bottom.
     */
    public interface SafeInsetListener {
        /**
         * 安全内距相关回调
         * view坐标定义在左上角为原点，向右向下为X轴，Y轴正方形，这里也是按这个顺序返回的
         *
         * @param insetLeftTop 与左边界的安全距离
         * @param insetTop 与顶部安全距离
         * @param insetRightBottom 与右边界的安全距离
         * @param insetBottom 与底部的安全距离
         */
        void onSafeInsetChange(int insetLeftTop, int insetTop,int 	insetRightBottom,int 	insetBottom);

    }

    /**
     * Each call registers another listener and none are removed; a null callback registers one
     * that does nothing.
     */
    public void setSafeInsetListener(SafeInsetListener safeInsetListener) {
        addOnApplyWindowInsetsListener(new OnApplyWindowInsetsListener() {
            @Override
            public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                // Null insets report nothing; insets without cutout data report all zeros.
                if (insets != null) {
                    //判断是否全面屏，是否有刘海
                    DisplayCutoutCompat displayCutout = insets.getDisplayCutout();
                    if (safeInsetListener != null) {
                        if (displayCutout != null) {
                            safeInsetListener.onSafeInsetChange(displayCutout.getSafeInsetLeft(), displayCutout.getSafeInsetTop(), displayCutout.getSafeInsetRight(), displayCutout.getSafeInsetBottom());
                        } else {
                            safeInsetListener.onSafeInsetChange(0, 0, 0, 0);
                        }
                    }
                }
                return insets;
            }
        });
    }

    /**
     * Decides by API level: a stored value returns at once, below 26 false is stored, 27+ learns
     * the answer later from the first insets pass, and 26 asks the vendor probes synchronously.
     */
    public void handleNotchInScreen(Activity activity) {
        //获取上次缓存
        if (hasNotchInScreen == null) {
            hasNotchInScreen = SharedPreferencesUtils.getBoolean("hasNotchInScreen", null);
        }
        if (hasNotchInScreen != null) {
            //有缓存则不用再做处理
            return;
        }
        // Below O the answer is fixed to false and cached; the vendor probes at the bottom run
        // only from O.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            hasNotchInScreen = false;
            SharedPreferencesUtils.setBoolean("hasNotchInScreen", hasNotchInScreen);
        }
        // On 28+ the window is put into short-edge cutout mode before the insets listener is
        // registered.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                setCutoutMode(activity.getWindow(), WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES);
            }
            addOnApplyWindowInsetsListener(new OnApplyWindowInsetsListener() {
                @Override
                public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                    // Only the first pass that finds no answer decides; once the flag is set,
                    // later insets passes skip this block.
                    if (hasNotchInScreen == null) {
                        DisplayCutoutCompat displayCutout = insets.getDisplayCutout();
                        // The first positive side in the order top, left, right, bottom becomes
                        // the notch height: top 0 and left 88 give 88 and a notch; all-zero insets
                        // give false.
                        if (displayCutout != null) {
                            notchHeight = 0;
                            if (displayCutout.getSafeInsetTop() > 0) {
                                notchHeight = displayCutout.getSafeInsetTop();
                            }else if (displayCutout.getSafeInsetLeft() > 0) {
                                notchHeight = displayCutout.getSafeInsetLeft();
                            }else if (displayCutout.getSafeInsetRight() > 0) {
                                notchHeight = displayCutout.getSafeInsetRight();
                            }else if (displayCutout.getSafeInsetBottom() > 0) {
                                notchHeight = displayCutout.getSafeInsetBottom();
                            }
                            //判断是否全面屏，是否有刘海
                            hasNotchInScreen = notchHeight > 0;
                            if (hasNotchInScreen) {
                                // Height is stored only when positive, so getNotchHeight otherwise
                                // falls back to its scaled default.
                                SharedPreferencesUtils.setInt("notchHeight",notchHeight);
                            }
                        } else {
                            // No cutout data in the insets leaves the answer to the vendor and
                            // feature probes, and no height is stored.
                            hasNotchInScreen = hasNotch(activity);
                        }
                        SharedPreferencesUtils.setBoolean("hasNotchInScreen", hasNotchInScreen);
                        // hideNavigationBar picks its mode from isHasCutout, so it is re-applied
                        // once a notch is found on 28+.
                        if (hasNotchInScreen && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                            hideNavigationBar(activity.getWindow());
                        }
                    }
                    return insets;
                }
            });
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            hasNotchInScreen = hasNotch(activity);
            SharedPreferencesUtils.setBoolean("hasNotchInScreen", hasNotchInScreen);
        }
        // Takes effect only on 28+ when isHasCutout already reports a notch here; the insets path
        // above calls hideNavigationBar itself once it decides.
        if (isHasCutout() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            hideNavigationBar(activity.getWindow());
        }
    }

    /**
     * 挖孔屏模式设置
     *
     * @param window
     * @param mode
     */
    private void setCutoutMode(Window window, int mode) {
        // layoutInDisplayCutoutMode exists only from API 28; callers check the level, and the
        // Error catch also absorbs NoSuchFieldError on older runtimes.
        try {
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.layoutInDisplayCutoutMode = mode;
            window.setAttributes(attributes);
        } catch (Exception ex) {
            Log.e("gamelog", "setCutoutMode Exception:" + ex.getMessage());
        } catch (Error e) {
            Log.e("gamelog", "setCutoutMode Error:" + e.getMessage());
        }
    }
}
