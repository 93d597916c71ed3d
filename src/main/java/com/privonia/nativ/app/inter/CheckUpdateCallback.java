/*
 * Carries an update check's result to the caller as six plain strings.
 */
package com.privonia.nativ.app.inter;

/**
 * The update check's answer.
 */
public interface CheckUpdateCallback {

    void checkUpdate(String downLoadUrl, String externalUrl, String title, String digest, String remark, String type);
}
