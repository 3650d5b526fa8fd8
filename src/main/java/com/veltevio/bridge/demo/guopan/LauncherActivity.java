/*
 * Launcher activity that goes full screen, starts the channel SDK and, only when init reports 0,
 * asks it to log in, logging both results.
 */
package com.veltevio.bridge.demo.guopan;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.orange.core.screen.ScreenUtil;
import com.veltevio.sdk.access.IGPSDKInitObsv;
import com.veltevio.sdk.access.IGPUserObsv;
import com.veltevio.sdk.leidian.LeidianApi;

/**
 * The app's start: full screen, then the channel's init and, once it succeeds, its login.
 */
public class LauncherActivity extends Activity {
    private static final String TAG = "LauncherActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtil.getInstance(this).requestFullScreen(this);
        // Passes this activity as the context and null for appId and appKey; the result arrives
        // through the observer.
        LeidianApi.getInstance().initSdk(this, null, null, new IGPSDKInitObsv() {
            @Override
            public void onInitFinish(int resultCode) {
                Log.i(TAG, "init result: " + resultCode);
                // Any non-zero init code ends the flow here with only the log line, and login is
                // never requested.
                if (resultCode == 0) {
                    LeidianApi.getInstance().login(LauncherActivity.this, new IGPUserObsv() {
                        @Override
                        public void onGPUserEvent(int resultCode, String userId, String token) {
                            // Per IGPUserObsv, userId and token are set only when resultCode is
                            // LOGIN_SUCCESS, so other events log them as null.
                            Log.i(TAG, "login result: " + resultCode + " userId=" + userId + " token=" + token);
                        }
                    });
                }
            }
        });
    }
}
