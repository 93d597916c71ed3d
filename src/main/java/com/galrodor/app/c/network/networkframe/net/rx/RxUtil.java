package com.galrodor.app.c.network.networkframe.net.rx;

import rx.Observable;

public class RxUtil {

    /**
     * Hands the whole reply on: the callers read its code themselves (BaseResp) or its status
     * (BaseShoppingGuideResp, the ocsapi replies).
     */
    public static <T> Observable.Transformer<T, T> handleRestfullResult() {
        return observable -> observable;
    }
}
