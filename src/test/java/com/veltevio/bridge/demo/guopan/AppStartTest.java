/*
 * Checks app start-up under Robolectric. The test's application must be an LDChannelApplication
 * that has started the reporting SDK, as seen by its log under tag LdReportDataMgr. It must also
 * have registered itself with ActivityLifeCycleHelper and ContextUtil. A launched LauncherActivity
 * must become the current activity in both. Its log must show init and login results of 0 and
 * contain no null at all.
 */
package com.veltevio.bridge.demo.guopan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.orange.core.utils.ContextUtil;
import com.veltevio.sdk.bridge.ActivityLifeCycleHelper;
import com.veltevio.sdk.leidian.LDChannelApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /**
     * Returns true if any message logged under the tag contains the text.
     */
    static boolean logged(String tag, String part) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(part)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void applicationStartsReportingAndHandsItselfToTheBridge() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof LDChannelApplication);
        assertTrue(logged("LdReportDataMgr", "report sdk started for com.veltevio.sdk.leidian"));
        assertSame(app, ActivityLifeCycleHelper.getApplication());
        assertSame(app, ContextUtil.getApplicationContext());
    }

    @Test
    public void launcherResumesAfterInitAndLogin() {
        LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        assertSame(activity, ActivityLifeCycleHelper.getCurrentActivity());
        assertSame(activity, ContextUtil.getCurrentActivity());
        assertTrue(logged("LauncherActivity", "init result: 0"));
        assertTrue(logged("LauncherActivity", "login result: 0 userId="));
        // Any message that prints a null value fails this check, for example a null after userId=.
        assertEquals(0, ShadowLog.getLogsForTag("LauncherActivity").stream().filter(i -> i.msg.contains("null")).count());
    }
}
