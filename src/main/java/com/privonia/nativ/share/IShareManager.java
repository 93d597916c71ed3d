package com.privonia.nativ.share;

/**
 * The share module's protocol (the share part gives it its members; nothing calls one yet).
 */
public interface IShareManager {
}
