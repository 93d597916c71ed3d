/* Stand-in for the QQ sign-in SDK (not on Maven Central); nobody is logged in through it. */

package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();

    void onWarning(int code);
}
