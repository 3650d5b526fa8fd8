package com.veltevio.sdk.util;

import android.util.Log;

public class LogTool {
    public static void i(String tag, String msg) {
        // Callers pass their own tag, unlike LogUtils, which fixes one.
        Log.i(tag, msg);
    }
}
