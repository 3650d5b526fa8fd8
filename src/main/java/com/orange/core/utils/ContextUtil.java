/*
 * Holds, process-wide, the application context and the activity last handed to addActivity, for
 * helpers that have no context of their own.
 */
package com.orange.core.utils;

import android.app.Activity;
import android.content.Context;

import java.lang.ref.WeakReference;

public class ContextUtil {
    private static Context applicationContext;
    private static WeakReference<Activity> currentActivity = new WeakReference<>(null);

    public static void init(Context context) {
        // Stores the application context of what is passed, so an activity given here is not held.
        applicationContext = context.getApplicationContext();
    }

    /**
     * Makes the activity the current one.
     */
    public static void addActivity(Activity activity, boolean flag) {
        currentActivity = new WeakReference<>(activity);
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }

    public static Activity getCurrentActivity() {
        return currentActivity.get();
    }
}
