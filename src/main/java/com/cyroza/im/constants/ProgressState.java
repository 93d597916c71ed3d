package com.cyroza.im.constants;

/**
 * Transfer state of a message's attachment, stored by ordinal in x_message.attachStatus
 * (INIT = 0 is the state of a new message).
 */
public enum ProgressState {
    INIT, LOADING, SUCCESS, FAILED, PAUSE
}
