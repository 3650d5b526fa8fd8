package com.veltevio.bridge.demo.guopan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * Not a test: Robolectric plays the Android host. It creates LDChannelApplication from the
 * manifest and takes the launcher activity through create, start and resume; the init and login
 * lines print on the console. Run with: mvn -B -Pstart test
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {
    @Test
    public void start() {
        // setup() takes the activity through create, start and resume; idling the main looper then
        // runs whatever the init or login posted there.
        Robolectric.buildActivity(LauncherActivity.class).setup();
        ShadowLooper.idleMainLooper();
    }
}
