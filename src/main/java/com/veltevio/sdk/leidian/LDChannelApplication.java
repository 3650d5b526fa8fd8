/*
 * Initializes the context utility, the activity tracker and the LD reporting SDK when the process
 * starts, before any activity or bridge call runs.
 */
package com.veltevio.sdk.leidian;

import android.app.Application;

import com.ld.sdk.LdReportDataMgr;
import com.orange.core.utils.ContextUtil;
import com.veltevio.sdk.bridge.ActivityLifeCycleHelper;

public class LDChannelApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        ContextUtil.init(this);
        ActivityLifeCycleHelper.init(this);
        //初始化埋点sdk
        LdReportDataMgr.getInstance().initReportSdk(this);
    }
}
