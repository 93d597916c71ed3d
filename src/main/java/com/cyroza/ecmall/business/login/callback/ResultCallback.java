package com.cyroza.ecmall.business.login.callback;

/**
 * Marker type with no methods; passed to LoginService.authorize.
 */
public interface ResultCallback {

}
