/*
 * Keeps login app ids, keys and flags as public mutable fields on one shared instance that
 * getInstance creates lazily; the volatile field and double-checked lock make concurrent first
 * calls share a single object.
 */
package com.cyroza.ecmall.business.login.util;

public class LoginAccountInfoConstants {

	public String weixinAppid;
	public String qqAppid;
	public String qqScope;
	public String loginKey;
	public String privateKey;
	public String loginDesKey;
	public String weiboAppKey;
	public String weiboRedirectUrl;
	public String weiboScope;
	public String findPasswordKey;
	public String newRegisterMd5Key;
	public String newRegisterAesKey;

	public String fastLoginMd5Key;
	public String fastLoginAesKey;
	public boolean jumpInterest;

	private volatile static LoginAccountInfoConstants instance;

	public static LoginAccountInfoConstants getInstance() {
		if (instance == null) {
			synchronized (LoginAccountInfoConstants.class) {
				if (instance == null) {
					instance = new LoginAccountInfoConstants();
				}
			}
		}
		return instance;
	}

	protected LoginAccountInfoConstants() {

	}
}
