package com.orange.widget;

import android.text.method.LinkMovementMethod;

/**
 * The movement method that lets the click spans of setHtml fire.
 */
public class LyLinkMovementMethod extends LinkMovementMethod {
    private static LyLinkMovementMethod sInstance;

    /**
     * Made on first use and then shared by every text view it is set on.
     */
    public static LyLinkMovementMethod getInstance() {
        if (sInstance == null) {
            sInstance = new LyLinkMovementMethod();
        }
        return sInstance;
    }
}
