/*
 * Carries one display mode, network, custom or loading, chosen at construction and read back
 * through getMode.
 */
package com.mx.zalrefen;

/**
 * GCommonDefaultView要显示的状态
 */
public class GCommonDefaultViewProxy {

    public enum Mode {
        NETWORK,
        CUSTOM,
        LOADING
    }

    private final Mode mode;

    public GCommonDefaultViewProxy(Mode mode) {
        this.mode = mode;
    }

    public Mode getMode() {
        return mode;
    }
}
