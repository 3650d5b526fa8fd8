/*
 * Tests the channel bridge against the LdSdkManger shown here, which grants consent, signs in a
 * local guest and answers each charge unpaid unless setPaidForTest(true) is called. Before each
 * test, the shared getInstance bridge is initialised on a new activity, so events always starts
 * with init 0. Every observer appends its result to events as text, and the tests compare events
 * as a list. newApi builds another bridge from the manifest meta-data, and metaData lets a test
 * edit that meta-data first.
 */
package com.veltevio.sdk.leidian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import com.ld.sdk.LdSdkManger;
import com.veltevio.sdk.access.GPSDKGamePayment;
import com.veltevio.sdk.access.GPSDKPlayerInfo;
import com.veltevio.sdk.access.IGPUserObsv;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LeidianApiTest {
    private final List<String> events = new ArrayList<>();
    private Activity activity;
    private LeidianApi api;

    /**
     * Each result is recorded as user, code, uid, token, so splitting on spaces gives these at
     * indexes 0 to 3.
     */
    private final IGPUserObsv userObsv = (code, userId, token) -> events.add("user " + code + " " + userId + " " + token);

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        api = LeidianApi.getInstance();
        // Because this runs first, later indexes into events count from this init 0.
        api.initSdk(activity, null, null, code -> events.add("init " + code));
    }

    @After
    public void tearDown() {
        // LdSdkManger is a single static instance, so without this reset the paid flag would carry
        // into the next test.
        LdSdkManger.getInstance().setPaidForTest(false);
    }

    /** A bridge built anew from the manifest's meta-data, as the app's first getInstance does. */
    private static LeidianApi newApi() throws Exception {
        // The constructor is private. Calling it gives a bridge that reads the meta-data again
        // rather than reusing the singleton.
        Constructor<LeidianApi> constructor = LeidianApi.class.getDeclaredConstructor();
        constructor.setAccessible(true);
        return constructor.newInstance();
    }

    private static Bundle metaData() {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric keeps this package info mutable, so edits to the Bundle are seen by the next
        // newApi.
        return shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
    }

    private static int countLogs(String tag, String part) {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(part)) {
                n++;
            }
        }
        return n;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void readsConfigFromManifestIntsAsIntsElseStrings() throws Exception {
        ShadowLog.clear();
        LeidianApi fresh = newApi();
        assertEquals(1001, fresh.gp_pid);
        // ShadowLog was just cleared, so each count of 1 means the constructor logged that line
        // exactly once.
        assertEquals(1, countLogs(LeidianApi.TAG, "mGameChannelId : 2000"));
        assertEquals(1, countLogs(LeidianApi.TAG, "mSunChannelId : 2001"));
        assertEquals(1, countLogs(LeidianApi.TAG, "mGameId : 10001"));
        // When CHANNEL_ID is put as a string, it must be logged as that string, so both int and
        // string meta-data are read.
        metaData().putString("CHANNEL_ID", "channel-a");
        newApi();
        assertEquals(1, countLogs(LeidianApi.TAG, "mGameChannelId : channel-a"));
    }

    @Test
    public void initAsksConsentOnceThenLoginCarriesUidAndToken() throws Exception {
        assertEquals("init 0", events.get(0));
        ShadowLog.clear();
        LeidianApi fresh = newApi();
        fresh.initSdk(activity, null, null, code -> events.add("init " + code));
        // After the log was cleared, two inits of the new bridge log the consent prompt only once,
        // yet each init reports 0.
        fresh.initSdk(activity, null, null, code -> events.add("init " + code));
        assertEquals(1, countLogs("LdSdkManger", "consent asked"));
        assertEquals(List.of("init 0", "init 0", "init 0"), events);
        events.clear();
        api.login(activity, userObsv);
        // The split gives user, code, uid, token; the uid and token must be real values.
        String[] login = events.get(0).split(" ");
        assertEquals("0", login[1]);
        assertNotEquals("null", login[2]);
        assertNotEquals("null", login[3]);
    }

    @Test
    public void initAndLoginFailWithoutSecret() throws Exception {
        // LdSdkManger's init fails without appSecret. The bridge then reports init 1, and the
        // later login reports code 1 with a null uid and token.
        metaData().remove("app_secret");
        LeidianApi fresh = newApi();
        fresh.initSdk(activity, null, null, code -> events.add("init " + code));
        fresh.login(activity, userObsv);
        assertEquals(List.of("init 0", "init 1", "user 1 null null"), events);
    }

    @Test
    public void loginViewLogoutAndExitGameReachTheGame() {
        api.login(activity, userObsv);
        // events now holds init 0, the login and this logout, which the bridge passes on as user
        // code 2.
        LdSdkManger.getInstance().simulateLogout();
        assertEquals("user 2 null null", events.get(2));
        api.exit(code -> events.add("exit " + code));
        // The exit view, which LdSdkManger finishes with 0, and the login view's exit game both
        // reach the game as exit 1.
        LdSdkManger.getInstance().simulateExitGame();
        assertEquals(List.of("exit 1", "exit 1"), events.subList(3, 5));
    }

    @Test
    public void reLoginLogsOutThenLogsIn() {
        api.login(activity, userObsv);
        events.clear();
        // reLogin takes an application Context. It must report a logout (2) before the new login
        // (0).
        api.reLogin(activity.getApplicationContext(), userObsv);
        assertEquals("user 2 null null", events.get(0));
        assertTrue(events.get(1).startsWith("user 0 "));
    }

    @Test
    public void exitAndCertReportToTheirObservers() {
        api.exit(code -> events.add("exit " + code));
        api.queryCertInfo(code -> events.add("cert " + code));
        api.openCertWindow(code -> events.add("window " + code));
        assertEquals(List.of("init 0", "exit 1", "cert 0", "window 0"), events);
    }

    @Test
    public void buyChargesCentsTimesCountAndReportsTheResult() {
        GPSDKGamePayment payment = new GPSDKGamePayment();
        payment.mSerialNumber = "order-1";
        // 6.0 per item times 3 items is 18.0, sent as an amount of 1800 cents. Product name,
        // description and role id are not set, so they are logged as unknown.
        payment.mItemPrice = 6.0F;
        payment.mItemCount = 3;
        payment.mItemId = "gem";
        payment.mPlayerNickName = "hero";
        api.buy(payment, code -> events.add("pay " + code));
        idle();
        assertEquals(1, countLogs("LdSdkManger", "orderId=order-1 amount=1800 productId=gem productName=unknown productDesc=unknown roleId=unknown roleName=hero"));
        // The charge is unpaid, so LdSdkManger fails it and the bridge reports 1000.
        assertEquals("pay 1000", events.get(1));

        LdSdkManger.getInstance().setPaidForTest(true);
        api.buy(payment, code -> events.add("pay " + code));
        idle();
        assertEquals("pay 0", events.get(2));

        // 2.1 times 3 must come to exactly 630 cents; the conversion may not lose a cent to float
        // error.
        payment.mItemPrice = 2.1F;
        api.buy(payment, code -> events.add("pay " + code));
        idle();
        assertEquals(1, countLogs("LdSdkManger", "amount=630 "));

        // 0.001 times 3 is 0.3 of a cent, which becomes 0. LdSdkManger rejects an amount that is
        // not positive, so the bridge reports 1000 at index 4 even though paid is true.
        payment.mItemPrice = 0.001F;
        api.buy(payment, code -> events.add("pay " + code));
        idle();
        assertEquals(1, countLogs("LdSdkManger", "amount=0 "));
        assertEquals("pay 1000", events.get(4));
    }

    @Test
    public void roleReportOnceForType100UntilAReportFailsAndEveryTimeFor102() throws Exception {
        LeidianApi fresh = newApi();
        GPSDKPlayerInfo info = new GPSDKPlayerInfo();
        info.mType = 100;
        for (int i = 0; i < 2; i++) {
            fresh.uploadPlayerInfo(info, code -> events.add("upload " + code));
            idle();
        }
        // No uid before a login: each report fails, so type 100 is tried again.
        assertEquals(2, countLogs(LeidianApi.TAG, "code(1)"));

        fresh.login(activity, userObsv);
        for (int i = 0; i < 2; i++) {
            fresh.uploadPlayerInfo(info, code -> events.add("upload " + code));
            idle();
        }
        // Once logged in, the first type 100 report succeeds and the second is not sent again, so
        // only one code(0) is logged.
        assertEquals(1, countLogs(LeidianApi.TAG, "code(0)"));

        info.mType = 102;
        for (int i = 0; i < 2; i++) {
            fresh.uploadPlayerInfo(info, code -> events.add("upload " + code));
            idle();
        }
        // Type 102 is sent on every call, adding two more code(0) lines for three in all.
        assertEquals(3, countLogs(LeidianApi.TAG, "code(0)"));
        // There are six upload 0 events for six calls: the game's observer gets 0 each time, even
        // when the report failed or was not sent, and only the log shows the SDK's code.
        assertEquals(6, events.stream().filter("upload 0"::equals).count());
    }
}
