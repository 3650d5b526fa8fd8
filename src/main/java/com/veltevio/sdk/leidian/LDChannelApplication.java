package com.veltevio.sdk.leidian;

import android.app.Application;

import com.ld.sdk.LdReportDataMgr;

/**
 * Starts the reporting SDK once per process, before any activity runs, so events from startup
 * onward are captured.
 */
public class LDChannelApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        //初始化埋点sdk
        LdReportDataMgr.getInstance().initReportSdk(this);
    }
}
