/*
 * Contract for app-level queries and actions: version details, cache size and clearing, and update
 * checks through a settable delegate.
 */
package com.privonia.nativ.app;

import com.privonia.nativ.app.inter.CheckUpdateExchange;

public interface Iapp {
    String getAppVersionName();
    int getAppVersionCode();
    String getAppVersion();
    String getCacheSize();
    void cleanCache();
    void setCheckUpdateDelegate(CheckUpdateExchange checkUpdateExchange);
    void checkUpdate();
}
