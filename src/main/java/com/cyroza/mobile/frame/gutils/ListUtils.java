/*
 * Treats a null list and an empty list alike as empty.
 */
package com.cyroza.mobile.frame.gutils;

import java.util.List;

/**
 * 列表工具
 */
public class ListUtils {

    public static boolean isEmpty(List list) {
        return list == null || list.isEmpty();
    }
}
