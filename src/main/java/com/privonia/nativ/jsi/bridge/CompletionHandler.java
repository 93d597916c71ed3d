package com.privonia.nativ.jsi.bridge;

/**
 * The answer to an asynchronous bridge call: {@link #setProgressData} sends a value and keeps the
 * call open, {@link #complete(Object)} sends the final value, {@link #complete()} ends it with none.
 */
public interface CompletionHandler<T> {

    void complete(T value);

    void complete();

    void setProgressData(T value);
}
