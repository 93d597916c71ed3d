/*
 * Drives GomePermissionManager for camera and contacts against Robolectric's permission state.
 * applyPermission either answers at once or starts GomePermissionActivity, whose dialog leads
 * either to a system request or, on cancel, to the current state. Results reach the listener set
 * in manager(); the settings listener fires instead when both permissions come back denied with no
 * rationale. Tests grant permissions through the shadow application so the real state agrees with
 * the results handed in. Every test that opens the request screen ends with that screen finishing.
 */
package com.cyroza.ecmall.gpermission;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class GomePermissionManagerTest {

    /**
     * Order matters: the requested permissions and the result arrays are compared position by
     * position, camera first.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.READ_CONTACTS};

    private Application app;
    private Activity caller;
    /**
     * Set only by the listeners built in manager(); JUnit makes a new test instance for each test,
     * so these start null or false and stay so when a listener is never called.
     */
    private String[] resultPermissions;
    private int[] results;
    private boolean settingCalled;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        caller = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private GomePermissionManager manager() {
        // A new manager on each call; its result listener stores into the fields above and its
        // settings listener sets settingCalled.
        return new GomePermissionManager.Builder(new PermissionItem[]{
                new PermissionItem(PERMISSIONS[0]), new PermissionItem(PERMISSIONS[1])})
                .setGomePermissionListener((permissions, grantResults) -> {
                    resultPermissions = permissions;
                    results = grantResults;
                })
                .setGomePermissionSettingListener(() -> settingCalled = true)
                .builder();
    }

    /** applyPermission opens the request screen; its dialog explains the permissions; OK asks the system. */
    private GomePermissionActivity openAndConfirm() {
        manager().applyPermission(caller);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        assertEquals(GomePermissionActivity.class.getName(), intent.getComponent().getClassName());
        GomePermissionActivity activity = Robolectric.buildActivity(GomePermissionActivity.class, intent).setup().get();

        GomePermissionDialog dialog = (GomePermissionDialog) ShadowDialog.getLatestDialog();
        String message = ((TextView) dialog.findViewById(R.id.msgTextView)).getText().toString();
        assertTrue(message, message.contains("相机、通讯录"));
        dialog.findViewById(R.id.okButton).performClick();

        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(GomePermissionManager.RXREQUESTCODE, request.requestCode);
        assertArrayEquals(PERMISSIONS, request.requestedPermissions);
        return activity;
    }

    @Test
    public void grantedPermissionsReachTheListener() {
        GomePermissionActivity activity = openAndConfirm();
        // Granting in the shadow application makes the real permission state match the granted
        // results passed next.
        shadowOf(app).grantPermissions(PERMISSIONS);
        activity.onRequestPermissionsResult(GomePermissionManager.RXREQUESTCODE, PERMISSIONS,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});

        assertArrayEquals(PERMISSIONS, resultPermissions);
        assertArrayEquals(new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED}, results);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void deniedPermissionGivesDeniedResult() {
        // Marking contacts as having a rationale makes its denial an ordinary one, so results are
        // reported, unlike the settings test, where no rationale is set.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(PERMISSIONS[1], true);
        GomePermissionActivity activity = openAndConfirm();
        shadowOf(app).grantPermissions(PERMISSIONS[0]);
        activity.onRequestPermissionsResult(GomePermissionManager.RXREQUESTCODE, PERMISSIONS,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});

        assertArrayEquals(new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED}, results);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void permissionDeniedForGoodLeadsToSettings() {
        GomePermissionActivity activity = openAndConfirm();
        // Both are denied and neither has a rationale, which this path treats as denied for good:
        // the dialog shows its rationale text, and its OK opens the app's details settings.
        activity.onRequestPermissionsResult(GomePermissionManager.RXREQUESTCODE, PERMISSIONS,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});

        GomePermissionDialog dialog = (GomePermissionDialog) ShadowDialog.getLatestDialog();
        TextView rationale = dialog.findViewById(R.id.msgRationaleTextView);
        assertEquals(View.VISIBLE, rationale.getVisibility());
        assertTrue(rationale.getText().toString().contains(app.getString(R.string.gpermission_dialog_msg_rationale)));
        dialog.findViewById(R.id.okButton).performClick();
        // Idles the main looper so work posted by the click has run before the started intent is
        // read.
        ShadowLooper.idleMainLooper();

        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
        assertTrue(settingCalled);
        // The result listener was never called on this path; only the settings listener was.
        assertNull(results);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cancelInTheDialogGivesTheCurrentState() {
        // Only contacts is granted and the dialog is cancelled, so no system request is made and
        // the listener gets camera denied and contacts granted.
        shadowOf(app).grantPermissions(PERMISSIONS[1]);
        manager().applyPermission(caller);
        GomePermissionActivity activity = Robolectric.buildActivity(GomePermissionActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.cancelButton).performClick();

        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertArrayEquals(new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED}, results);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void allGrantedAnswersAtOnceWithoutTheScreen() {
        shadowOf(app).grantPermissions(PERMISSIONS);
        manager().applyPermission(caller);

        // With both already granted, no request screen starts and the listener is called before
        // applyPermission returns.
        assertNull(shadowOf(caller).getNextStartedActivity());
        assertArrayEquals(new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED}, results);
    }
}
