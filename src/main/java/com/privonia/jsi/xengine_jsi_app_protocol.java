/*
 * Hooks behind xengine_jsi_app: two take a handler for asynchronous results, and two return a
 * string synchronously.
 */
package com.privonia.jsi;

import com.privonia.nativ.jsi.bridge.CompletionHandler;

interface xengine_jsi_app_protocol {

    void _cleanCache(CompletionHandler<CacheStatusDto> handler);

    String _getCacheSize();

    String _getAppVersion();

    void _changeTab(ChangeTabDTO params, CompletionHandler<CacheStatusDto> handler);

}
