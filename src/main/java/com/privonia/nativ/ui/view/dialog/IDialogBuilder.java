/*
 * Contract for objects that create a Dialog through build and display it through show.
 */
package com.privonia.nativ.ui.view.dialog;

import android.app.Dialog;

/**
 * @Desc: dialog构造器 接口
 */
public interface IDialogBuilder {

    Dialog build();

    void show();

}
