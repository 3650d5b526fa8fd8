package com.orange.core.bean;

import android.app.Activity;

/**
 * What an activity forwards of its lifecycle: lifecycleType 101 for a permission result, 11 when
 * it resumes.
 */
public class LifecycleBean {
    public Activity activity;
    public int requestCode;
    public int lifecycleType;
    public int[] grantResults;

    /**
     * The array is kept as the same reference, not copied, so later writes to it show here.
     */
    public LifecycleBean(Activity activity, int requestCode, int lifecycleType, int[] grantResults) {
        this.activity = activity;
        this.requestCode = requestCode;
        this.lifecycleType = lifecycleType;
        this.grantResults = grantResults;
    }
}
