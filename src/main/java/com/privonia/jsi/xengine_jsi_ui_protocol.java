package com.privonia.jsi;

import androidx.annotation.Nullable;

import com.privonia.nativ.jsi.bridge.CompletionHandler;

/**
* 功能 : 全局ui通道，用于不同页面对Native ui的操作
*/
interface xengine_jsi_ui_protocol {

    /**
    * 功能 : 设置导航条标题
    * @param handler handler
    */ 
    void _setNavTitle(NavTitleDTO params, CompletionHandler<Nullable> handler);

    /**
    * 功能 : 设置导航条是否隐藏
    * @param handler handler
    */ 
    void _setNavBarHidden(NavHiddenBarDTO params, CompletionHandler<Nullable> handler);

}
