package com.orange.core.utils;

import android.os.Handler;
import android.os.Looper;

public class RunnableHandler {
    /**
     * Runs r at once on the main thread; from any other thread it is posted there.
     */
    public static void runOnUiThread(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            runOnMainQueue(r);
        }
    }

    /**
     * Always posts r to the main looper's queue, to run after what is queued already.
     */
    public static void runOnMainQueue(Runnable r) {
        // Each call makes its own Handler, but all of them feed the main looper's one queue, so
        // posts run in order.
        new Handler(Looper.getMainLooper()).post(r);
    }
}
