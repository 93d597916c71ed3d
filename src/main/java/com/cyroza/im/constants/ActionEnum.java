package com.cyroza.im.constants;

/**
 * Actions carried alongside IM login, address refresh and expired-token handling.
 */
public enum ActionEnum {
	/**im登陆*/
	IMLOGIN,
	
	/**im重新获取im地址*/
	IMGETRESOURCE,
	
	/**token过期*/
	TOKENERROR
}
