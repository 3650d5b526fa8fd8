/*
 * Base class for a channel integration. Subclasses implement init, login, exit, certification and
 * payment, and report back through the protected notify helpers, which skip null observers. Login
 * state is shared: put3rdUserInfoInMap_simulateLogin stores the user and the observer, and a later
 * logout clears that user and reports LOGOUT to the same observer, whether it is the default
 * logout or one triggered by the channel.
 */
package com.veltevio.sdk.bridge;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.veltevio.sdk.access.GPSDKGamePayment;
import com.veltevio.sdk.access.GPSDKPlayerInfo;
import com.veltevio.sdk.access.IGPExitObsv;
import com.veltevio.sdk.access.IGPOpenCertWindowObsv;
import com.veltevio.sdk.access.IGPPayObsv;
import com.veltevio.sdk.access.IGPQueryCertInfoObsv;
import com.veltevio.sdk.access.IGPSDKInitObsv;
import com.veltevio.sdk.access.IGPUploadPlayerInfoObsv;
import com.veltevio.sdk.access.IGPUserObsv;

import java.util.HashMap;
import java.util.Map;

/**
 * What a game calls: each channel implements the SDK calls, and the notify methods hand the
 * results on to the game's observers.
 */
public abstract class IBridgeApi {
    /**
     * One handler on the main looper, shared by all instances, for posting work to the main
     * thread.
     */
    public static final Handler sHandler = new Handler(Looper.getMainLooper());

    public int gp_pid;

    private final Map<String, String> mUserInfo = new HashMap<>();
    private IGPUserObsv mUserObsv;

    public abstract void initSdk(Context context, String appId, String appKey, IGPSDKInitObsv obsv);

    public abstract void login(Activity activity, IGPUserObsv obsv);

    public abstract void reLogin(Context context, IGPUserObsv obsv);

    public abstract void exit(IGPExitObsv obsv);

    public abstract void queryCertInfo(IGPQueryCertInfoObsv obsv);

    public abstract void openCertWindow(IGPOpenCertWindowObsv obsv);

    public abstract void buy(GPSDKGamePayment payParam, IGPPayObsv obsv);

    /**
     * The default upload does nothing except report 0 at once, on the caller's thread.
     */
    public void uploadPlayerInfo(GPSDKPlayerInfo playerInfo, IGPUploadPlayerInfoObsv obsv) {
        if (obsv != null) {
            obsv.onUploadFinish(0);
        }
    }

    /**
     * The default logout only clears the stored user and notifies the kept login observer.
     */
    public void logout() {
        notifySDKLogoutSuccess();
    }

    /**
     * An activity passed in is used as is; any other context falls back to the activity
     * ActivityLifeCycleHelper last saw, which is null before its init has run.
     */
    public Activity getInitActivity(Context context) {
        if (context instanceof Activity) {
            return (Activity) context;
        }
        return getActivity();
    }

    public Activity getActivity() {
        return ActivityLifeCycleHelper.getCurrentActivity();
    }

    protected void notifyGuopanInitObsv(IGPSDKInitObsv obsv, int code) {
        if (obsv != null) {
            obsv.onInitFinish(code);
        }
    }

    protected void notifyGuopanUserObsv(IGPUserObsv obsv, int code) {
        if (obsv != null) {
            // Carries only the code; userId and token are always sent as null.
            obsv.onGPUserEvent(code, null, null);
        }
    }

    protected void notifyGuopanExitObsv(IGPExitObsv obsv, int code) {
        if (obsv != null) {
            obsv.onExitFinish(code);
        }
    }

    protected void notifyGuopanPayObsv(IGPPayObsv obsv, int code) {
        if (obsv != null) {
            obsv.onPayFinish(code);
        }
    }

    /**
     * Reports 0 without querying anything.
     */
    protected void notifyQueryCerInfoDefaultSuccess(IGPQueryCertInfoObsv obsv) {
        if (obsv != null) {
            obsv.onQueryCertInfoFinish(0);
        }
    }

    protected void notifyDefaultOpenCertWindowObsv(IGPOpenCertWindowObsv obsv) {
        if (obsv != null) {
            obsv.onOpenCertWindowFinish(0);
        }
    }

    /**
     * Keeps the channel's user and reports the login to obsv, which later logouts go to.
     */
    protected void put3rdUserInfoInMap_simulateLogin(String uid, String userId, String token, IGPUserObsv obsv) {
        // The observer is replaced even by null, and a null observer then receives no later LOGOUT
        // events.
        mUserObsv = obsv;
        mUserInfo.put("uid", uid);
        mUserInfo.put("userId", userId);
        mUserInfo.put("token", token);
        if (obsv != null) {
            obsv.onGPUserEvent(IGPUserObsv.LOGIN_SUCCESS, userId, token);
        }
    }

    protected void notifySDKLogoutSuccess() {
        // The stored user is cleared even when no observer is kept.
        mUserInfo.clear();
        if (mUserObsv != null) {
            mUserObsv.onGPUserEvent(IGPUserObsv.LOGOUT, null, null);
        }
    }
}
