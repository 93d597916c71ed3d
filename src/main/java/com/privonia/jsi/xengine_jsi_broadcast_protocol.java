/*
 * Declares no hooks, so implementing it adds nothing to xengine_jsi_broadcast.
 */
package com.privonia.jsi;

interface xengine_jsi_broadcast_protocol {

}
