/*
 * Registers a module under id com.privonia.jsi.broadcast that exposes no bridge methods, only the
 * id.
 */
package com.privonia.jsi;

import com.privonia.nativ.jsi.JSIModule;

/**
 *  消息广播相关API
 *  com.privonia.jsi.broadcast
 */
public abstract class xengine_jsi_broadcast extends JSIModule implements xengine_jsi_broadcast_protocol{

	@Override
	public String moduleId() {
		return "com.privonia.jsi.broadcast";
	}

}
