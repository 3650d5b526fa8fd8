/*
 * Runs a request flow for one permission at a time and reports the outcome to a
 * PermissionListener. checkAndRequest records the permission, activity and listener in the
 * singleton, then either answers at once, asks the system, or, for a permission denied with no
 * rationale after an earlier request, shows a dialog leading to the app's settings page. The host
 * forwards lifecycle events to onRequestPermissionsResult, which matches them against the recorded
 * activity and request code, delivers the result and clears the state through permissionFinished.
 * A per-permission flag in shared preferences remembers that a request was made, because the
 * system's rationale answer is false both before the first request and after a permanent denial.
 */
package com.orange.view.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;

import com.orange.core.bean.LifecycleBean;
import com.orange.core.datasave.SharedPreferencesUtils;
import com.orange.core.resource.ResourceUtil;
import com.orange.core.utils.ContextUtil;
import com.orange.core.utils.RequestCodeCreator;
import com.orange.view.alert.UIAlertDialog;

import java.util.ArrayList;
import java.util.List;

public class PermissionManager {

    /**
     * 相册和视频
     */
    public final static String READ_EXTERNAL_STORAGE = Manifest.permission.READ_EXTERNAL_STORAGE;
    /**
     * 访问文件
     */
    public final static String WRITE_EXTERNAL_STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    /**
     * 录音
     */
    public final static String RECORD_AUDIO = Manifest.permission.RECORD_AUDIO;
    /**
     * 拍照
     */
    public final static String CAMERA = Manifest.permission.CAMERA;
    /**
     * 访问粗略位置
     */
    public final static String ACCESS_COARSE_LOCATION = Manifest.permission.ACCESS_COARSE_LOCATION;
    /**
     * Read phone state and identity
     */
    public final static String READ_PHONE_STATE = Manifest.permission.READ_PHONE_STATE;

    /**
     * One code serves every request from this singleton; result events carrying any other code are
     * ignored.
     */
    private int defaultRequestCode = RequestCodeCreator.getRequestCode();
    /**
     * Compared with the toString() of the activity in each lifecycle event, so events from any
     * other activity instance are dropped.
     */
    private String curActivityName = null;
    private String curPermission = null;
    private PermissionListener curPermissionListener = null;
    /**
     * Set only when the user taps the settings button in toSetting; it makes the next type-11
     * event from the recorded activity re-check the permission.
     */
    private boolean startSetting = false;

    private PermissionManager() {
    }

    public static PermissionManager getInstance() {
        // The holder class is loaded on the first call, so the instance is created lazily and the
        // class loader makes its creation thread-safe.
        return PermissionManagerHolder.INSTANCE;
    }

    /**
     * 获取清单中声明了的权限，READ_EXTERNAL_STORAGE 归并为 WRITE_EXTERNAL_STORAGE<br>
     * includePhoneState 是否总是包括手机状态权限
     */
    public static List<String> getManifestPermissions(boolean includePhoneState) {
        List<String> pList = new ArrayList<String>();
        try {
            // Any failure here, such as no current activity or a null requestedPermissions array
            // when the manifest declares none, is swallowed and keeps the list built so far.
            Activity currentActivity = ContextUtil.getCurrentActivity();
            PackageManager pm = currentActivity.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(currentActivity.getPackageName(), PackageManager.GET_PERMISSIONS);
            String[] permissions = packageInfo.requestedPermissions;
            for (int i = 0; i < permissions.length; i++) {
                String permission = permissions[i];
                if (permission.equals(PermissionManager.READ_EXTERNAL_STORAGE) ||
                        permission.equals(PermissionManager.WRITE_EXTERNAL_STORAGE) ||
                        permission.equals(PermissionManager.RECORD_AUDIO) ||
                        permission.equals(PermissionManager.CAMERA) ||
                        permission.equals(PermissionManager.ACCESS_COARSE_LOCATION) ||
                        permission.equals(PermissionManager.READ_PHONE_STATE)) {
                    // READ is folded into WRITE, so e.g. a manifest listing READ_EXTERNAL_STORAGE,
                    // CAMERA, WRITE_EXTERNAL_STORAGE yields [WRITE_EXTERNAL_STORAGE, CAMERA].
                    if (permission.equals(PermissionManager.READ_EXTERNAL_STORAGE)) {
                        permission = PermissionManager.WRITE_EXTERNAL_STORAGE;
                    }
                    if (!pList.contains(permission)) {
                        pList.add(permission);
                    }
                }
            }
        } catch (Throwable ex) {

        }
        // Added after the loop, so it goes last unless the manifest already listed it.
        if (includePhoneState) {
            if (!pList.contains(READ_PHONE_STATE)) {
                pList.add(READ_PHONE_STATE);
            }
        }
        return pList;
    }

    public boolean checkPermission(Context ctx, String permission) {
        return ActivityCompat.checkSelfPermission(ctx, permission) == PackageManager.PERMISSION_GRANTED;
    }

    //发起权限请求
    public void checkAndRequest(final Activity ctx, String permission, PermissionListener permissionListener) {
        // A settings flag left by an unfinished earlier flow is cleared, and the fields below are
        // overwritten, so a new call replaces any pending one.
        startSetting = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            curPermission = permission;
            curActivityName = ctx.toString();
            curPermissionListener = permissionListener;
            // False means this permission was never requested through here, so the system dialog
            // is shown directly instead of reading a false rationale as permanent denial.
            boolean requestedBefore = SharedPreferencesUtils.getBoolean(permission, false);
            if (requestedBefore) {
                if (ActivityCompat.checkSelfPermission(ctx, permission) == PackageManager.PERMISSION_DENIED) {
                    //ShouldShow true则再次发起请求；false则调用toSetting
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(ctx, permission)) {
                        // Denied with no rationale after an earlier request means the user chose
                        // not to be asked again, so only the settings page can grant it; the
                        // recorded state stays so the return from settings can be checked.
                        toSetting(ctx, defaultRequestCode, permission);
                    } else {
                        ActivityCompat.requestPermissions(ctx, new String[]{permission}, defaultRequestCode);
                        SharedPreferencesUtils.setBoolean(permission, true);
                    }
                } else {//已经给权限了
                    if (permissionListener != null) {
                        permissionListener.requestPermissionResult(true);
                    }
                    // Clearing right away means a later result event for this call is ignored.
                    permissionFinished();
                }
            } else {
                ActivityCompat.requestPermissions(ctx, new String[]{permission}, defaultRequestCode);
                SharedPreferencesUtils.setBoolean(permission, true);
            }
        } else {//6.0以下，系统默认申请到权限的
            if (permissionListener != null) {
                permissionListener.requestPermissionResult(true);
            }
            permissionFinished();
        }
    }

    //权限请求回调
    public void onRequestPermissionsResult(LifecycleBean newLifecycle) {
        // After permissionFinished curActivityName is null, so every event is dropped until
        // checkAndRequest records a new flow.
        if (newLifecycle == null || newLifecycle.activity == null || !newLifecycle.activity.toString().equals(curActivityName)) {
            return;
        }
        // 101: 权限请求结果回调；11: 从设置页返回后的生命周期回调
        if (newLifecycle.requestCode == defaultRequestCode && newLifecycle.lifecycleType == 101) {
            //如果用户取消，grantResults 可能为长度为0 的数组
            int grantResult = newLifecycle.grantResults.length > 0 ? newLifecycle.grantResults[0] : -1;
            // Only the first entry is read since exactly one permission was asked for; a cancelled
            // request gives -1, the value of PERMISSION_DENIED, so the listener gets false.
            if (curPermissionListener != null) {
                curPermissionListener.requestPermissionResult(grantResult == PackageManager.PERMISSION_GRANTED);
            }
            permissionFinished();
        } else if (startSetting && newLifecycle.lifecycleType == 11) {
            // Changes made on the settings page bring no result callback, so the grant state is
            // read fresh from the returning activity.
            if (curPermissionListener != null) {
                curPermissionListener.requestPermissionResult(ActivityCompat.checkSelfPermission(newLifecycle.activity, curPermission) == PackageManager.PERMISSION_GRANTED);
            }
            permissionFinished();
        }
    }

    //如果已经勾选过禁止，则弹出引导去设置页面引导用户开启
    private void toSetting(final Activity ctx, int requestCode, String permission) {
        String appName = ResourceUtil.getAppName();
        String title = String.format(ResourceUtil.findStringByName("permission_toSetting_title"), appName);
        String confirm = ResourceUtil.findStringByName("permission_toSetting_submit");
        // Resource strings are found by name and formatted with the app name; the dialog body is
        // the permission description followed by this path text, joined by HTML line breaks.
        String path = String.format(ResourceUtil.findStringByName("permission_toSetting_path"), appName);

        String perDes = buildPermissionDes(new String[]{permission}, true);

        String message = TextUtils.isEmpty(perDes) ? "当前权限需要请前往设置中开启" : perDes;
        message += "<br /><br />" + path;

        UIAlertDialog alertDialog = new UIAlertDialog.Builder().setMessage(message)
                .setSubmitClickListener(confirm, new UIAlertDialog.DialogItemClickListener() {
                    @Override
                    public boolean onClick(UIAlertDialog alertDialog) {
                        Intent intent = new Intent();
                        intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        intent.setData(Uri.parse("package:" + ctx.getPackageName()));

                        ctx.startActivity(intent);
                        // Set after launching settings so the next type-11 event from the recorded
                        // activity re-checks the permission.
                        startSetting = true;
                        return true;
                    }
                }).setCancelClickListener("关闭", new UIAlertDialog.DialogItemClickListener() {
                    @Override
                    public boolean onClick(UIAlertDialog alertDialog) {
                        // Closing reports denial without calling permissionFinished, so the
                        // recorded state remains until the next checkAndRequest overwrites it.
                        if (curPermissionListener != null) {
                            curPermissionListener.requestPermissionResult(false);
                        }
                        return true;
                    }
                }).build();
        alertDialog.show(ContextUtil.getCurrentActivity());
    }

    private String buildPermissionDes(String[] permissionArrays, boolean isReadMode) {
        StringBuilder sb = new StringBuilder();
        for (String permission : permissionArrays) {
            // The resource name is the permission with dots turned into underscores plus _des,
            // e.g. android.permission.CAMERA looks up android_permission_CAMERA_des.
            String[] pDes = ResourceUtil.findStringArrayByName(permission.replaceAll("\\.", "_") + "_des");
            // Arrays with 2 or fewer entries are skipped. An empty result makes toSetting fall
            // back to its generic message.
            if (pDes != null && pDes.length > 2) {
                if (sb.length() > 0) {
                    sb.append("<br /><br />");
                }
                // Entry 1 always leads; in read mode entry 3 replaces entry 2 when present, e.g. a
                // 4-entry array gives pDes[1]<br />pDes[3] and a 3-entry one gives pDes[1]<br
                // />pDes[2].
                sb.append(pDes[1]);
                sb.append("<br />");
                if (isReadMode && pDes.length >= 4) {
                    sb.append(pDes[3]);
                } else {
                    sb.append(pDes[2]);
                }
            }
        }
        return sb.toString();
    }

    //权限流程结束点
    private void permissionFinished() {
        // Resetting every field ends the flow, so the listener is called at most once through the
        // result or settings path.
        startSetting = false;
        curActivityName = null;
        curPermission = null;
        curPermissionListener = null;
    }

    private static class PermissionManagerHolder {
        private static final PermissionManager INSTANCE = new PermissionManager();
    }

}
