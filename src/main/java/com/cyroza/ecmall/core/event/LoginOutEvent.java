package com.cyroza.ecmall.core.event;

/**
 * Posted on the event bus when the user has logged out.
 */
public class LoginOutEvent {
}
