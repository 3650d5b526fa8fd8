/*
 * Stand-in for the channel's reporting SDK, which can't be had here: it only records, in the log,
 * that reporting started for an application.
 */
package com.ld.sdk;

import android.content.Context;
import android.util.Log;

public class LdReportDataMgr {
    private static final LdReportDataMgr INSTANCE = new LdReportDataMgr();

    public static LdReportDataMgr getInstance() {
        return INSTANCE;
    }

    public void initReportSdk(Context context) {
        Log.i("LdReportDataMgr", "report sdk started for " + context.getPackageName());
    }
}
