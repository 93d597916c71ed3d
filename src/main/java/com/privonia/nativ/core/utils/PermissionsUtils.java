/*
 * Keeps one pending request per instance. checkPermissions asks only for the permissions not yet
 * granted and stores the callback and request code. The owning activity must forward its
 * onRequestPermissionsResult here; that method matches the code, clears the callback so it fires
 * once, and decides from the grant array.
 */
package com.privonia.nativ.core.utils;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permissions: all granted → {@link IPermissionsResult#passPermissions()} at once; else
 * they are requested, and the activity hands the answer to {@link #onRequestPermissionsResult},
 * which passes when every one was granted and forbids otherwise.
 */
public class PermissionsUtils {

    private static final int DEFAULT_REQUEST_CODE = 100;

    private IPermissionsResult result;
    /**
     * Only the answer to this instance's latest request is handled, and a new request replaces an
     * earlier pending callback.
     */
    private int requestCode = DEFAULT_REQUEST_CODE;

    public interface IPermissionsResult {
        void passPermissions();

        void forbidPermissions();
    }

    public void checkPermissions(Activity activity, String[] permissions, IPermissionsResult result) {
        checkPermissions(activity, permissions, DEFAULT_REQUEST_CODE, result);
    }

    public void checkPermissions(Activity activity, String[] permissions, int requestCode, IPermissionsResult result) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        // With nothing missing, the callback runs immediately and no state is stored, so an empty
        // permissions array passes at once.
        if (missing.isEmpty()) {
            result.passPermissions();
            return;
        }
        this.result = result;
        this.requestCode = requestCode;
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), requestCode);
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != this.requestCode || result == null) {
            return;
        }
        IPermissionsResult pending = result;
        // Cleared before the callback runs, so a repeated or re-entrant result can't fire it
        // twice.
        result = null;
        // An empty grant array, as when the request was interrupted, counts as refused. Otherwise
        // a single denial makes granted false.
        boolean granted = grantResults.length > 0;
        for (int grant : grantResults) {
            granted &= grant == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            pending.passPermissions();
        } else {
            pending.forbidPermissions();
        }
    }
}
