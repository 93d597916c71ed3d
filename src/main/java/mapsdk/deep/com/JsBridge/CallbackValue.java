package mapsdk.deep.com.JsBridge;

/**
 * The reply the page gets, as JSON {@code {success, fail, complete}}; an unset part is left out.
 */
public class CallbackValue<T> {
    public T success;
    public T fail;
    public T complete;

    public CallbackValue(T success, T fail, T complete) {
        this.success = success;
        this.fail = fail;
        this.complete = complete;
    }
}
