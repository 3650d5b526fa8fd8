/*
 * Exercises the PermissionManager singleton against Robolectric's permission and dialog shadows. A
 * test requests a permission and reads back the request code the activity was given. It then feeds
 * results in through onRequestPermissionsResult, wrapped in a LifecycleBean, and the results list
 * records each outcome reported. A true flag saved in SharedPreferencesUtils under a permission's
 * name makes checkAndRequest show a settings dialog instead of a system request. The manager is
 * shared across tests, while a new activity is built and registered with ContextUtil before each
 * one.
 */
package com.orange.view.permission;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.orange.core.bean.LifecycleBean;
import com.orange.core.datasave.SharedPreferencesUtils;
import com.orange.core.utils.ContextUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PermissionManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final PermissionManager manager = PermissionManager.getInstance();
    /**
     * Each reported boolean is appended in order, so the assertions compare whole lists and catch
     * a repeated or missing report.
     */
    private final List<Boolean> results = new ArrayList<>();
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // getManifestPermissions depends on this registration: after addActivity(null, false) the
        // test expects an empty list.
        ContextUtil.addActivity(activity, false);
    }

    /**
     * Starts a request and checks that the system was asked for exactly this one permission. It
     * returns the request code so the caller can answer that request.
     */
    private int request(String permission) {
        manager.checkAndRequest(activity, permission, results::add);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{permission}, request.requestedPermissions);
        return request.requestCode;
    }

    @Test
    public void manifestPermissionsFoldReadIntoWriteAndAddPhoneStateOnRequest() {
        List<String> expected = Arrays.asList(PermissionManager.WRITE_EXTERNAL_STORAGE, PermissionManager.RECORD_AUDIO,
                PermissionManager.CAMERA, PermissionManager.ACCESS_COARSE_LOCATION, PermissionManager.READ_PHONE_STATE);
        assertEquals(expected, PermissionManager.getManifestPermissions(false));
        // With an activity registered, the true flag changes nothing, because READ_PHONE_STATE is
        // already in the list and is not added twice. With no activity, the list holds only the
        // entry the flag adds.
        assertEquals(expected, PermissionManager.getManifestPermissions(true));
        ContextUtil.addActivity(null, false);
        assertEquals(Collections.emptyList(), PermissionManager.getManifestPermissions(false));
        assertEquals(Collections.singletonList(PermissionManager.READ_PHONE_STATE), PermissionManager.getManifestPermissions(true));
    }

    @Test
    public void requestReportsTheResultOnceForItsOwnActivity() {
        assertFalse(manager.checkPermission(activity, PermissionManager.CAMERA));
        int code = request(PermissionManager.CAMERA);
        Activity other = Robolectric.buildActivity(Activity.class).setup().get();
        // A result from another activity carrying the same code and a grant must be ignored.
        manager.onRequestPermissionsResult(new LifecycleBean(other, code, 101, new int[]{PackageManager.PERMISSION_GRANTED}));
        assertEquals(Collections.emptyList(), results);
        manager.onRequestPermissionsResult(new LifecycleBean(activity, code, 101, new int[]{PackageManager.PERMISSION_GRANTED}));
        // This repeat must add nothing; a single true means a request is answered at most once.
        manager.onRequestPermissionsResult(new LifecycleBean(activity, code, 101, new int[]{PackageManager.PERMISSION_GRANTED}));
        assertEquals(Collections.singletonList(true), results);

        code = request(PermissionManager.RECORD_AUDIO);
        // An empty grant array counts as denied.
        manager.onRequestPermissionsResult(new LifecycleBean(activity, code, 101, new int[0]));
        assertEquals(Arrays.asList(true, false), results);

        shadowOf(app).grantPermissions(PermissionManager.CAMERA);
        assertTrue(manager.checkPermission(activity, PermissionManager.CAMERA));
        // Once the permission is granted, checkAndRequest reports true straight away, with no
        // result to feed in.
        manager.checkAndRequest(activity, PermissionManager.CAMERA, results::add);
        assertEquals(Arrays.asList(true, false, true), results);
    }

    @Test
    public void deniedWithoutRationaleGoesToSettingsAndReportsOnResume() {
        // A true flag under the permission's name sends checkAndRequest to the settings dialog
        // instead.
        SharedPreferencesUtils.setBoolean(PermissionManager.CAMERA, true);
        manager.checkAndRequest(activity, PermissionManager.CAMERA, results::add);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        String message = shadowOf(dialog).getMessage().toString();
        // The message must contain three fixed phrases. Passing it as the assertion text prints
        // the whole message if the check fails.
        assertTrue(message, message.contains("相机权限") && message.contains("用于拍摄照片上传头像") && message.contains("渠道桥接"));
        assertEquals("去设置", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertFalse(dialog.isShowing());
        // The positive button must open this app's details page in system settings, addressed by a
        // package: URI.
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.veltevio.sdk.leidian", settings.getDataString());
        // Nothing is reported while the user is away in settings.
        assertEquals(Collections.emptyList(), results);

        shadowOf(app).grantPermissions(PermissionManager.CAMERA);
        // The permission was granted while the user was away, so it is reported as true once this
        // LifecycleBean, which has no grant array, reaches the manager.
        manager.onRequestPermissionsResult(new LifecycleBean(activity, 0, 11, null));
        assertEquals(Collections.singletonList(true), results);
    }

    @Test
    public void closingTheSettingsDialogReportsDenied() {
        SharedPreferencesUtils.setBoolean(PermissionManager.RECORD_AUDIO, true);
        manager.checkAndRequest(activity, PermissionManager.RECORD_AUDIO, results::add);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The negative button closes the dialog and reports false at once.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(Collections.singletonList(false), results);
    }
}
