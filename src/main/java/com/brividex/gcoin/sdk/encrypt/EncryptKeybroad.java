/*
 * Defines the contract for a secure input keyboard bound to an EditText and its Activity.
 * Subclasses set up the field in init, accept a config, show, hide and clear the keyboard, read
 * the entered value, and report progress through KeyBoradListener. The constructor stores both
 * references and then calls init.
 */
package com.brividex.gcoin.sdk.encrypt;

import android.app.Activity;
import android.view.KeyEvent;
import android.widget.EditText;

import com.brividex.gcoin.sdk.encrypt.config.KeyBoradConfig;

/**
 * description: 基础安全键盘
 */

public abstract class EncryptKeybroad {


    protected EditText mEditText;

    protected Activity mActivity;


    /**
     * init runs here, inside the base constructor and before a subclass's own field initializers,
     * so a subclass field that has an initializer and is assigned in init would be reset
     * afterwards.
     */
    public EncryptKeybroad(EditText mEditText, Activity mActivity) {
        this.mEditText = mEditText;
        this.mActivity = mActivity;
        init();
    }


    public abstract void init();

    public abstract boolean onKeyDown(int keyCode, KeyEvent event);


    public abstract void setKeyBoradConfig(KeyBoradConfig config);

    /**
     * 刷新键盘
     */
    public abstract void refresh();

    /**
     * 设置回调
     */
    public abstract void setListener(KeyBoradListener listener);


    /**
     * 键盘是否显示
     */
    public abstract boolean isShow();


    /**
     * 隐藏键盘
     */
    public abstract void hide();


    /**
     * 显示键盘
     */
    public abstract void show();


    /**
     * 清空输入
     */
    public abstract void clear();


    /**
     * 获取md5 后的数据
     */
    public abstract String getMd5();

    /**
     * 回调
     */
    public interface KeyBoradListener {

        void onFinish(String content);


        void onChange(int length);

    }


}
