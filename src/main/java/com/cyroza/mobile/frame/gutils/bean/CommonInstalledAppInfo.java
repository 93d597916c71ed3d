/*
 * Holds an installed app's shown label and its package name, both set by the constructor.
 */
package com.cyroza.mobile.frame.gutils.bean;

/**
 * 已安装的应用
 */
public class CommonInstalledAppInfo {
    public String label;
    public String packageName;

    public CommonInstalledAppInfo(String label, String packageName) {
        this.label = label;
        this.packageName = packageName;
    }
}
