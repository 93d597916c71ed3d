/*
 * Navigation hooks that take a request DTO and a handler typed with Nullable, the same pattern the
 * ad protocol uses.
 */
package com.privonia.jsi;

import androidx.annotation.Nullable;

import com.privonia.nativ.jsi.bridge.CompletionHandler;

interface xengine_jsi_direct_protocol {

    void _push(DirectPushDTO params, CompletionHandler<Nullable> handler);


    void _back(DirectBackDTO params, CompletionHandler<Nullable> handler);

}
