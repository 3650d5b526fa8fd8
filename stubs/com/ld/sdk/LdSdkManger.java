/*
 * Stand-in for the channel's sign-in and billing SDK, which can't be had here. Consent is given,
 * sign-in is a local guest kept for the installation, and each charge is logged and answers unpaid
 * unless a test itself calls setPaidForTest(true). simulateLogout and simulateExitGame play what a person does
 * in the channel's login view.
 */
package com.ld.sdk;

import android.app.Activity;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.ld.sdk.account.api.EntryCallback;
import com.ld.sdk.account.api.ExitCallBack;
import com.ld.sdk.account.api.InitCallBack;
import com.ld.sdk.account.api.LoginCallBack;
import com.ld.sdk.account.api.PayCallback;
import com.ld.sdk.account.api.UserEmpowerCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class LdSdkManger {
    private static final LdSdkManger INSTANCE = new LdSdkManger();

    private boolean initialized;
    private boolean paid;
    private LoginCallBack loginCallBack;

    public static LdSdkManger getInstance() {
        return INSTANCE;
    }

    public void checkUserEmpower(Activity activity, String extra, UserEmpowerCallback callback) {
        Log.i("LdSdkManger", "consent asked");
        callback.callback(true);
    }

    public void init(Activity activity, LdInfo info, InitCallBack callBack) {
        List<String> missing = new ArrayList<>();
        if (TextUtils.isEmpty(info.gameId)) missing.add("gameId");
        if (TextUtils.isEmpty(info.channel)) missing.add("channel");
        if (TextUtils.isEmpty(info.appSecret)) missing.add("appSecret");
        initialized = missing.isEmpty();
        if (initialized) {
            callBack.onSuccess();
        } else {
            callBack.onFail("missing " + TextUtils.join(", ", missing));
        }
    }

    public void showLoginView(Activity activity, LoginCallBack callBack) {
        loginCallBack = callBack;
        if (!initialized) {
            callBack.loginFail("sdk not initialized");
            return;
        }
        SharedPreferences prefs = activity.getSharedPreferences("ld_sdk_stand_in", Activity.MODE_PRIVATE);
        String uid = prefs.getString("uid", null);
        if (uid == null) {
            uid = UUID.randomUUID().toString();
            prefs.edit().putString("uid", uid).apply();
        }
        callBack.loginSuccess(uid, "guest", UUID.randomUUID().toString());
    }

    public void showExitView(Activity activity, ExitCallBack callBack) {
        callBack.onFinish(0, "exit");
    }

    public void showChargeView(Activity activity, LdPayInfo payInfo, PayCallback callback) {
        Log.i("LdSdkManger", "charge orderId=" + payInfo.orderId + " amount=" + payInfo.amount
                + " productId=" + payInfo.productId + " productName=" + payInfo.productName
                + " productDesc=" + payInfo.productDesc + " roleId=" + payInfo.roleId + " roleName=" + payInfo.roleName
                + " serverId=" + payInfo.serverId + " serverName=" + payInfo.serverName);
        if (TextUtils.isEmpty(payInfo.orderId)) {
            callback.payFail("orderId is empty");
        } else if (!isPositiveWholeNumber(payInfo.amount)) {
            callback.payFail("amount is not a positive whole number: " + payInfo.amount);
        } else if (!paid) {
            callback.payFail("unpaid");
        } else {
            callback.paySuccess(payInfo.orderId, payInfo.amount, payInfo.productId);
        }
    }

    private static boolean isPositiveWholeNumber(String amount) {
        try {
            return Long.parseLong(amount) > 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public void enterGame(Activity activity, LdGameInfo info, EntryCallback callback) {
        if (TextUtils.isEmpty(info.uid)) {
            callback.callback(1, "uid is empty");
        } else {
            callback.callback(0, "ok");
        }
    }

    public void setPaidForTest(boolean paid) {
        this.paid = paid;
    }

    public void simulateLogout() {
        loginCallBack.loginLogout();
    }

    public void simulateExitGame() {
        loginCallBack.exitGame();
    }
}
