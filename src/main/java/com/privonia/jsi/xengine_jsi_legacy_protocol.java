package com.privonia.jsi;

import androidx.annotation.Nullable;

import com.privonia.nativ.jsi.bridge.CompletionHandler;

/**
* 功能 : 测试使用
*/
interface xengine_jsi_legacy_protocol {

    /**
    * 功能 : 将返回值放到promise的回调
    * @param handler handler
    */ 
    void _ReturnInPromiseThen(ContinousDTO params, CompletionHandler<String> handler);

    /**
    * 功能 : Native广播事件
    * @param handler handler
    */ 
    void _triggerNativeBroadCast(CompletionHandler<Nullable> handler);

    /**
    * 功能 : 打开监听
    * @param handler handler
    */ 
    void _broadcastOn(CompletionHandler<Nullable> handler);

    /**
    * 功能 : 关闭监听
    * @param handler handler
    */ 
    void _broadcastOff(CompletionHandler<Nullable> handler);

    /**
    * 功能 : 测试返回值(__ret__)
    * @param handler handler
    */ 
    void _repeatReturn__ret__(ContinousDTO params, CompletionHandler<String> handler);

    /**
    * 功能 : 测试返回值(__event__)
    * @param handler handler
    */ 
    void _repeatReturn__event__(ContinousDTO params, CompletionHandler<String> handler);

}
