/*
 * Turns a list of permission constants into one localized denial message. Each permission maps to
 * its "group|uses" string, repeats of a group are dropped, and the joined groups and uses are
 * formatted into a resource string together with the configured toast text.
 */
package com.cyroza.ecmall.gpermission.util;

import android.content.Context;
import android.text.TextUtils;

import com.cyroza.ecmall.gpermission.R;
import com.cyroza.ecmall.gpermission.config.GomePermissionConfigManager;

import java.util.Arrays;
import java.util.List;

public class GomePermissionUtil {

    /**
     * Null or empty input returns the empty string and never reads resources.
     */
    public static String getPermissionDeniedMsg(Context context, String... permissions) {
        String msg = "";
        if (permissions != null && permissions.length > 0) {
            GomePermissionName.init();
            msg = getDeniedPermissionNames(context, false, Arrays.asList(permissions));
        }
        return msg;

    }

    /**
     * When toastNeednot is true, the rationale text is appended to the template. The result stays
     * empty when no permission in the list has a known name.
     */
    public static String getDeniedPermissionNames(Context context, boolean toastNeednot, List<String> permissionPageList) {
        String msg = "";
        StringBuilder shortStringBuilder = new StringBuilder();
        StringBuilder fullStringBuilder = new StringBuilder();
        String permission = "";
        String permissionStr = "";
        String permissionNames[] = null;

        for (String permissionPage : permissionPageList) {
            permissionStr = GomePermissionName.getPermissionName(permissionPage);
            if (!TextUtils.isEmpty(permissionStr)) {
                permissionNames = permissionStr.split("\\|");
                if (permissionNames != null && permissionNames.length > 1) {
                    // A group already in the short list is skipped along with its uses. For
                    // example, READ_CALENDAR followed by WRITE_CALENDAR gives one calendar entry,
                    // since both map to the same value.
                    if (shortStringBuilder.indexOf(permissionNames[0]) < 0) {
                        shortStringBuilder.append(permissionNames[0]);
                        shortStringBuilder.append("、");
                        fullStringBuilder.append(permissionNames[1]);
                        fullStringBuilder.append("、");
                    }
                }
            }
        }
        if (toastNeednot) {
            permission = context.getResources().getString(R.string.gpermission_dialog_msg) + context.getResources().getString(R.string.gpermission_dialog_msg_rationale);
        } else {
            permission = context.getResources().getString(R.string.gpermission_dialog_msg);
        }
        String toastStr = GomePermissionConfigManager.getInstance(context).getToastStr();
        if (shortStringBuilder.length() > 0 && fullStringBuilder.length() > 0) {
            // Drops the trailing separator from each list before formatting. For example, CAMERA
            // and RECORD_AUDIO give two groups with one separator between them and none after.
            shortStringBuilder.deleteCharAt(shortStringBuilder.length() - 1);
            fullStringBuilder.deleteCharAt(fullStringBuilder.length() - 1);
            msg = String.format(permission, toastStr, shortStringBuilder, fullStringBuilder);
        }
        return msg;
    }
}
