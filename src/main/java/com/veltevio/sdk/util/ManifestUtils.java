package com.veltevio.sdk.util;

import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.veltevio.sdk.bridge.ActivityLifeCycleHelper;

public class ManifestUtils {
    /**
     * The application's meta-data, null when there is none or the bridge has no application yet.
     */
    public static Bundle getManifestMetaData() {
        Application app = ActivityLifeCycleHelper.getApplication();
        // ActivityLifeCycleHelper.init must have run; until then there is no application to ask.
        if (app == null) {
            return null;
        }
        try {
            // metaData itself is null when the manifest declares no meta-data.
            return app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
