package com.privonia.nativ.ad;

import android.app.Activity;

import java.util.List;

/**
 * In the shown dialogs, routerType 1 is pushed with the gome scheme and routerType 2 leaves the
 * app.
 */
public interface Iad {
    /**
     * 显示广告对话框
     * @param activity activity 即页面
     * @param adUrl 广告链接
     * @param routerUrl 路由链接
     * @param routerType H5:0, native:1;outAppPath:2;
     * @param routerSchemes 路由参数
     */
    void showAdDialog(Activity activity, String adUrl, String routerUrl, int routerType, List routerSchemes);

    /**
     * 设置门店
     */
    void setMall(String mall);



}
