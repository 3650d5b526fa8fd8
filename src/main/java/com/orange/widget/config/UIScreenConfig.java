/*
 * Passes screen width and height queries to the ScreenUtil instance for the given context.
 */
package com.orange.widget.config;

import android.content.Context;

import com.orange.core.screen.ScreenUtil;

public class UIScreenConfig {
    public static int getScreenWidth(Context context) {
        return ScreenUtil.getInstance(context).getScreenWidth();
    }

    public static int getScreenHeight(Context context) {
        return ScreenUtil.getInstance(context).getScreenHeight();
    }
}
