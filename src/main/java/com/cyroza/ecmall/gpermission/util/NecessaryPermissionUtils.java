/*
 * Defines the fixed pair of permissions treated as required, phone state and external-storage
 * write, and works out which of them a caller's request leaves out. It also recognises one launch
 * activity name as a page to filter.
 */
package com.cyroza.ecmall.gpermission.util;

import android.Manifest;
import android.text.TextUtils;

import com.cyroza.ecmall.gpermission.PermissionItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 必要权限设置
 *
 */

public class NecessaryPermissionUtils {

    public static final String GOME_FILTER_NAME = "com.cyroza.ecmall.home.LaunchActivity";

    /**
     * 是否为主包过滤页
     */
    public static boolean isGomeNeedfilterPage(String gomeFilterName) {
        // Null or empty names give false, and only an exact match with GOME_FILTER_NAME gives
        // true.
        return !TextUtils.isEmpty(gomeFilterName) && gomeFilterName.equals(NecessaryPermissionUtils.GOME_FILTER_NAME);
    }

    /**
     * 获取真快乐必要权限
     */
    public static PermissionItem[] getGomeNecessaryPermissions() {
        // A new array is built on each call, so changes by one caller do not reach the next.
        PermissionItem[] necessaryPermissionItems = {
                new PermissionItem(Manifest.permission.READ_PHONE_STATE),
                new PermissionItem(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        };
        return necessaryPermissionItems;
    }

    /**
     * Returns the required items that isContains does not find in the given array, in the order
     * READ_PHONE_STATE then WRITE_EXTERNAL_STORAGE. A null array gives an empty list.
     */
    public static List<PermissionItem> needNecessaryPermissions(PermissionItem[] permissionItems) {
        List<PermissionItem> permissionItemsList = new ArrayList<PermissionItem>();
        if (permissionItems != null) {
            PermissionItem[] necessaryPermissionItems = getGomeNecessaryPermissions();
            for (int i = 0; i < necessaryPermissionItems.length; i++) {
                if (!isContains(permissionItems, necessaryPermissionItems[i])) {
                    permissionItemsList.add(necessaryPermissionItems[i]);
                }
            }
        }
        return permissionItemsList;
    }

    /**
     * Matching relies on PermissionItem.equals, and a null array or item gives false.
     */
    public static boolean isContains(PermissionItem[] permissionItems, PermissionItem permissionItem) {
        if (permissionItems != null && permissionItem != null) {
            for (int i = 0; i < permissionItems.length; i++) {
                if (permissionItems[i].equals(permissionItem)) {
                    return true;
                }
            }
        }
        return false;
    }
}
