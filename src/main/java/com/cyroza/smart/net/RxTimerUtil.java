package com.cyroza.smart.net;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

/**
 * A repeating timer on RxJava: the callback runs on the main thread with the tick count (0, 1,
 * 2, ...) until cancel.
 */
public class RxTimerUtil {

    private Disposable disposable;

    /**
     * Starts a new timer with the given period in milliseconds; the first tick comes after one
     * period. A running timer of this instance is cancelled first.
     */
    public void interval(long milliseconds, final IRxNext next) {
        cancel();
        disposable = Observable.interval(milliseconds, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(number -> {
                    if (next != null) {
                        next.doNext(number);
                    }
                });
    }

    public void cancel() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    public interface IRxNext {
        void doNext(long number);
    }
}
