/*
 * Hooks behind xengine_jsi_device: the two that take a handler complete asynchronously, and the
 * remaining six return strings the bridge hands back unchanged.
 */
package com.privonia.jsi;

import com.privonia.nativ.jsi.bridge.CompletionHandler;

interface xengine_jsi_device_protocol {

    void _getDeviceInfo(CompletionHandler<DeviceDTO> handler);

    String _getStatusBarHeight();

    String _getNavigationHeight();

    String _getScreenHeight();

    String _getTabbarHeight();

    String _callPhone(phoneDto params);

    String _sendMessage(phoneDto params);

    void _pickContact(CompletionHandler<ContactDTO> handler);

}
