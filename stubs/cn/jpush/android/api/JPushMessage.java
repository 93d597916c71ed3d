package cn.jpush.android.api;

/**
 * Stand-in for JPush's result of an alias call (see {@link JPushInterface}): the call's sequence, its
 * error code (0 = done).
 */
public class JPushMessage {

    private final int sequence;
    private final int errorCode;

    public JPushMessage(int sequence, int errorCode) {
        this.sequence = sequence;
        this.errorCode = errorCode;
    }

    public int getSequence() {
        return sequence;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
