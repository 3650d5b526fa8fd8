/*
 * Keeps the application and a weak reference to the activity most recently created or resumed,
 * updated by the lifecycle callbacks that init registers. Until init runs, getApplication and
 * getCurrentActivity both return null.
 */
package com.veltevio.sdk.bridge;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * Tracks the activity in front through the application's activity lifecycle callbacks.
 */
public class ActivityLifeCycleHelper implements Application.ActivityLifecycleCallbacks {
    private static Application sApplication;
    /**
     * A weak reference, so a finished activity can still be garbage collected while it is tracked.
     */
    private static WeakReference<Activity> sCurrentActivity = new WeakReference<>(null);

    public static void init(Application application) {
        sApplication = application;
        application.registerActivityLifecycleCallbacks(new ActivityLifeCycleHelper());
    }

    public static Application getApplication() {
        return sApplication;
    }

    public static Activity getCurrentActivity() {
        return sCurrentActivity.get();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Creation already counts as current, before the activity resumes.
        sCurrentActivity = new WeakReference<>(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        sCurrentActivity = new WeakReference<>(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // The reference is cleared only when the destroyed activity is the tracked one, so
        // destroying a background activity keeps the front one in place.
        if (sCurrentActivity.get() == activity) {
            sCurrentActivity = new WeakReference<>(null);
        }
    }
}
