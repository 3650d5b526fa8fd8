/*
 * Connects the bridge API to the LD SDK. The singleton constructor reads the channel identifiers
 * from manifest meta-data once. After that, init, login, exit, payment and role reporting are
 * passed to LdSdkManger, and its callbacks are turned into the base class's notify calls. initSdk
 * must run first: it asks for user consent once per instance and then calls channelInit. login
 * stores the uid that uploadPlayerInfo later sends, and exit() saves the observer that the login
 * callback's exitGame event reuses.
 */
package com.veltevio.sdk.leidian;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.veltevio.sdk.access.GPSDKGamePayment;
import com.veltevio.sdk.access.GPSDKPlayerInfo;
import com.veltevio.sdk.access.IGPExitObsv;
import com.veltevio.sdk.access.IGPOpenCertWindowObsv;
import com.veltevio.sdk.access.IGPPayObsv;
import com.veltevio.sdk.access.IGPQueryCertInfoObsv;
import com.veltevio.sdk.access.IGPSDKInitObsv;
import com.veltevio.sdk.access.IGPUploadPlayerInfoObsv;
import com.veltevio.sdk.access.IGPUserObsv;
import com.veltevio.sdk.bridge.ActivityLifeCycleHelper;
import com.veltevio.sdk.bridge.IBridgeApi;
import com.veltevio.sdk.util.LogTool;
import com.veltevio.sdk.util.ManifestUtils;
import com.ld.sdk.LdGameInfo;
import com.ld.sdk.LdInfo;
import com.ld.sdk.LdPayInfo;
import com.ld.sdk.LdSdkManger;
import com.ld.sdk.account.api.EntryCallback;
import com.ld.sdk.account.api.ExitCallBack;
import com.ld.sdk.account.api.InitCallBack;
import com.ld.sdk.account.api.LoginCallBack;
import com.ld.sdk.account.api.PayCallback;
import com.ld.sdk.account.api.UserEmpowerCallback;

public class LeidianApi extends IBridgeApi {

    /**
     * Manifest meta-data keys. The three ID keys may be declared as either integers or strings;
     * the constructor accepts both forms.
     */
    private static final String META_GAME_CHANNEL_ID = "CHANNEL_ID";
    private static final String META_SUN_CHANNEL_ID = "SUN_CHANNEL_ID";
    private static final String META_GAME_ID = "GAME_ID";
    private static final String META_APP_SECRET = "app_secret";

    public static final String TAG = "LeiDianApi";
    private String mGameChannelId;
    private String mSunChannelId;
    private String mGameId;
    private String mAppSecret;
    IGPExitObsv exitObsv;
    private String mUid;
    /**
     * Limits type 100 role reports to one successful send. The enterGame callback resets it when
     * the send fails.
     */
    private boolean mHadUploadPlayer = false;

    private static LeidianApi instance;

    /**
     * Creates the instance lazily under the class lock. Because the constructor reads manifest
     * meta-data, the first caller pays for that work.
     */
    public static LeidianApi getInstance() {
        if (instance == null) {
            synchronized (LeidianApi.class) {
                if (instance == null) {
                    instance = new LeidianApi();
                }

            }
        }
        return instance;
    }

    private LeidianApi() {
        Bundle bundle = ManifestUtils.getManifestMetaData();
        // With no meta-data bundle, every ID field stays null and nothing is logged.
        if (null == bundle) {
            return;
        }
        // gp_pid is inherited. getInt yields 0 when the key is absent.
        gp_pid = bundle.getInt("gp_pid");
        mAppSecret = bundle.getString(META_APP_SECRET);
        // getInt returns -1 when the key is missing or holds a non-int, and the code then falls
        // back to getString. For example, CHANNEL_ID declared as 1234 becomes "1234", while "abc"
        // is kept as "abc".
        int number = bundle.getInt(META_GAME_CHANNEL_ID, -1);
        if (number == -1)
            mGameChannelId = bundle.getString(META_GAME_CHANNEL_ID);
        else mGameChannelId = String.valueOf(number);
        number = bundle.getInt(META_SUN_CHANNEL_ID, -1);
        if (number == -1)
            mSunChannelId = bundle.getString(META_SUN_CHANNEL_ID);
        else mSunChannelId = String.valueOf(number);
        number = bundle.getInt(META_GAME_ID, -1);
        if (number == -1)
            mGameId = bundle.getString(META_GAME_ID);
        else mGameId = String.valueOf(number);
        LogTool.i(TAG, "mGameChannelId : " + mGameChannelId);
        LogTool.i(TAG, "mSunChannelId : " + mSunChannelId);
        LogTool.i(TAG, "mGameId : " + mGameId);
    }

    /**
     * Set once the consent callback has fired, so later initSdk calls skip the consent dialog.
     */
    private boolean hasOpen;

    @Override
    public void initSdk(Context context, String appId, String appKey, IGPSDKInitObsv obsv) {
        if (!hasOpen) {
            // If the user declines consent, the process ends with System.exit(-1) and obsv is
            // never notified.
            LdSdkManger.getInstance().checkUserEmpower(getInitActivity(context), null, new UserEmpowerCallback() {
                @Override
                public void callback(boolean isEmpower) {
                    hasOpen = true;
                    if (isEmpower) {
                        channelInit(context, obsv);
                    } else {
                        System.exit(-1);
                    }
                }
            });
        } else {
            channelInit(context, obsv);
        }

    }

    /**
     * Copies the manifest IDs into LdInfo and starts SDK init, reporting 0 on success and 1 on
     * failure.
     */
    private void channelInit(Context context, IGPSDKInitObsv obsv) {
        LdInfo ldInfo = new LdInfo();
        ldInfo.gameId = mGameId;
        ldInfo.channel = mGameChannelId;
        ldInfo.sunChannel = mSunChannelId;
        ldInfo.appSecret = mAppSecret;

        // Uses the given context when it is an Activity. Otherwise it falls back to the activity
        // tracked by ActivityLifeCycleHelper.
        Activity a = ActivityLifeCycleHelper.getCurrentActivity();
        if (context instanceof Activity) {
            a = (Activity) context;
        }
        LdSdkManger.getInstance().init(a, ldInfo, new InitCallBack() {
            @Override
            public void onSuccess() {
                Log.i(TAG, "init onSuccess:");
                notifyGuopanInitObsv(obsv, 0);
            }

            @Override
            public void onFail(String msg) {
                Log.i(TAG, "init onFail:" + msg);
                notifyGuopanInitObsv(obsv, 1);
            }
        });
    }

    @Override
    public void login(Activity activity, IGPUserObsv obsv) {
        // This callback outlives the login itself: it also receives logout, account cancellation
        // and exit events for the session.
        LdSdkManger.getInstance().showLoginView(activity, new LoginCallBack() {
            @Override
            public void loginSuccess(String uid, String username, String token) {
                Log.i(TAG, "loginSuccess");
                // Kept so that role reports can carry the uid. The same uid fills the first two
                // arguments of the simulated login.
                mUid = uid;
                put3rdUserInfoInMap_simulateLogin(uid, uid, token, obsv);
            }

            @Override
            public void loginFail(String msg) {
                Log.i(TAG, "loginFail");
                notifyGuopanUserObsv(obsv, 1);
            }

            @Override
            public void loginLogout() {
                Log.i(TAG, "loginLogout");
                notifySDKLogoutSuccess();
            }

            // Only logged; no observer is notified.
            @Override
            public void accountCancellation() {
                Log.i(TAG, "accountCancellation");
            }


            @Override
            public void exitGame() {
                Log.i(TAG, "exitGame");
                // exitObsv is non-null only after exit() has been called at least once. Before
                // that, the SDK's exit request ends the process directly.
                if (exitObsv != null) {
                    notifyGuopanExitObsv(exitObsv, 1);
                } else {
                    System.exit(0);
                }
            }
        });
    }

    @Override
    public void reLogin(Context context, IGPUserObsv obsv) {
        // Logs out first, then shows the login view on the activity resolved from the context.
        logout();
        login(getInitActivity(context), obsv);
    }


    @Override
    public void exit(IGPExitObsv obsv) {
        // Saved so that the exitGame event from the login callback can notify the same observer.
        exitObsv = obsv;

        LdSdkManger.getInstance().showExitView(ActivityLifeCycleHelper.getCurrentActivity(), new ExitCallBack() {
            @Override
            public void onFinish(int code, String msg) {
                // Only code 0 notifies obsv, with 1. Any other code leaves the observer without a
                // result.
                if (code == 0) {
                    notifyGuopanExitObsv(obsv, 1);
                }
            }
        });
    }

    @Override
    public void queryCertInfo(IGPQueryCertInfoObsv obsv) {
        // No SDK call is made; the base class reports its default success.
        Log.d("lei_dian", "queryCertInfo ==");
        notifyQueryCerInfoDefaultSuccess(obsv);
    }

    @Override
    public void openCertWindow(IGPOpenCertWindowObsv obsv) {
        notifyDefaultOpenCertWindowObsv(obsv);
    }

    @Override
    public void buy(final GPSDKGamePayment payParam, final IGPPayObsv obsv) {

        // The order is built and the charge view opened on sHandler, so buy returns before the
        // payment UI appears.
        sHandler.post(new Runnable() {
            @Override
            public void run() {

                //请正确填写支付信息，不要少传参数，否则支付是会出错
                LdPayInfo ldPayParams = new LdPayInfo();
                ldPayParams.orderId = payParam.mSerialNumber; /** 游戏订单号*/
                // Price is converted to cents and rounded to whole cents before multiplying by count,
                // e.g. 6.0 * 100 = 600, times 3 = "1800"; 2.1F (209.99998 cents) counts as 210.
                ldPayParams.amount = Math.round(payParam.mItemPrice * 100.0F) * payParam.mItemCount + "";/**支付金额*/
                ldPayParams.productId = payParam.mItemId;/** 道具id */
                // Empty or null text fields are sent as "unknown".
                ldPayParams.productDesc = TextUtils.isEmpty(payParam.mPaymentDes) ? "unknown" : payParam.mPaymentDes; /** 道具描述 */
                ldPayParams.productName = TextUtils.isEmpty(payParam.mItemName) ? "unknown" : payParam.mItemName;/**道具名称*/
                ldPayParams.roleId = TextUtils.isEmpty(payParam.mPlayerId) ? "unknown" : payParam.mPlayerId;   /** 角色id */
                ldPayParams.roleName = TextUtils.isEmpty(payParam.mPlayerNickName) ? "unknown" : payParam.mPlayerNickName;/**角色name*/
                ldPayParams.serverId = TextUtils.isEmpty(payParam.mServerId) ? "unknown" : payParam.mServerId;
                ldPayParams.serverName = TextUtils.isEmpty(payParam.mServerName) ? "unknown" : payParam.mServerName;


                LdSdkManger.getInstance().showChargeView(ActivityLifeCycleHelper.getCurrentActivity(), ldPayParams, new PayCallback() {
                    @Override
                    public void paySuccess(String s, String s1, String s2) {
                        Log.i(TAG, "paySuccess");
                        notifyGuopanPayObsv(obsv, 0);
                    }

                    @Override
                    public void payFail(String msg) {
                        Log.i(TAG, "payFail");
                        // Failure and cancellation both report 1000; only paySuccess reports 0.
                        notifyGuopanPayObsv(obsv, 1000);
                    }

                    @Override
                    public void payCancel() {
                        Log.i(TAG, "payCancel");
                        notifyGuopanPayObsv(obsv, 1000);
                    }
                });
            }
        });
    }

    @Override
    public void uploadPlayerInfo(final GPSDKPlayerInfo gpsdkPlayerInfo, IGPUploadPlayerInfoObsv obsv) {
        // The base class handles the report before the channel-specific send.
        super.uploadPlayerInfo(gpsdkPlayerInfo, obsv);
        // Because && binds tighter than ||, this reads (not yet sent and type 100) or type 102.
        // Type 102 is therefore sent on every call, whatever the flag says.
        if (!mHadUploadPlayer && gpsdkPlayerInfo.mType == 100
                || gpsdkPlayerInfo.mType == 102) {
            mHadUploadPlayer = true;
            sHandler.post(new Runnable() {
                @Override
                public void run() {
                    Log.i(TAG, "gpsdkPlayerInfo : " + gpsdkPlayerInfo.toString());
                    LdGameInfo info = new LdGameInfo();
                    // mUid stays null until a login succeeds, and it is sent as is.
                    info.uid = mUid;
                    // Empty fields default to "1", and roleType is always "1".
                    info.serverId = TextUtils.isEmpty(gpsdkPlayerInfo.mServerId) ? "1" : gpsdkPlayerInfo.mServerId;
                    info.serverName = TextUtils.isEmpty(gpsdkPlayerInfo.mServerName) ? "1" : gpsdkPlayerInfo.mServerName;
                    info.roleId = TextUtils.isEmpty(gpsdkPlayerInfo.mPlayerId) ? "1" : gpsdkPlayerInfo.mPlayerId;
                    info.roleName = TextUtils.isEmpty(gpsdkPlayerInfo.mPlayerNickName) ? "1" : gpsdkPlayerInfo.mPlayerNickName;
                    info.roleType = "1";
                    info.level = TextUtils.isEmpty(gpsdkPlayerInfo.mGameLevel) ? "1" : gpsdkPlayerInfo.mGameLevel;
                    // money is the string form of mBalance.
                    info.money = TextUtils.isEmpty(gpsdkPlayerInfo.mBalance + "") ? "1" : gpsdkPlayerInfo.mBalance + "";
                    info.partyName = TextUtils.isEmpty(gpsdkPlayerInfo.mPartyName) ? "1" : gpsdkPlayerInfo.mPartyName;
                    LdSdkManger.getInstance().enterGame(getActivity(), info, new EntryCallback() {
                        @Override
                        public void callback(int code, String desc) {
                            String msg = "登录角色, code(" + code + ") desc:" + desc;
                            // A nonzero code clears the flag, so the next type 100 report tries
                            // again.
                            if (code != 0) {
                                mHadUploadPlayer = false;
                            }
                            LogTool.i(TAG, msg);
                        }
                    });
                }
            });
        }
        // Only logs. It does not stop the report posted above.
        if (TextUtils.isEmpty(mUid)) {
            LogTool.i(TAG, "uid 为null ,所以角色不上报");
        }

    }


}
