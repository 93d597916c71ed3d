/*
 * Hooks a concrete ad module implements; each gets the converted DTO and a handler whose reported
 * value xengine_jsi_ad discards.
 */
package com.privonia.jsi;

import androidx.annotation.Nullable;

import com.privonia.nativ.jsi.bridge.CompletionHandler;

interface xengine_jsi_ad_protocol {

    void _showAdDialog(AdDialogDTO params, CompletionHandler<Nullable> handler);


    void _setMall(AdMallDTO params, CompletionHandler<Nullable> handler);

}
