/*
 * Exposes device queries to page script under module id com.privonia.jsi.device, delegating each
 * to a hook in xengine_jsi_device_protocol. getDeviceInfo and pickContact are asynchronous and
 * wrap the script's handler in an adapter that relays results, bare completion and progress
 * unchanged. The four height getters return the hook's string straight away and ignore their JSON.
 * callPhone and sendMessage both convert their JSON to phoneDto and return the hook's string.
 */
package com.privonia.jsi;

import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSONObject;
import com.privonia.nativ.jsi.JSIModule;
import com.privonia.nativ.jsi.bridge.CompletionHandler;

/**
 *  得到手机信息
 *  com.privonia.jsi.device
 */
public abstract class xengine_jsi_device extends JSIModule implements xengine_jsi_device_protocol{

	/**
	 * Final; the incoming JSON is ignored and only the relay handler reaches _getDeviceInfo.
	 */
	@JavascriptInterface
	public final void getDeviceInfo(JSONObject json, final CompletionHandler<Object> handler) {
        _getDeviceInfo(new CompletionHandler<DeviceDTO>() {

            @Override
            public void complete(DeviceDTO result) {
                handler.complete(result);
            }

            @Override
            public void complete() {
                handler.complete();
            }

            @Override
            public void setProgressData(DeviceDTO value) {
                handler.setProgressData(value);
            }
        });
    }

	/**
	 * Non-final like the other synchronous getters, so a subclass may override the bridge method
	 * itself, not only the hook.
	 */
	@JavascriptInterface
    public String getStatusBarHeight(JSONObject json) {
        return _getStatusBarHeight();
    }

	@JavascriptInterface
    public String getNavigationHeight(JSONObject json) {
        return _getNavigationHeight();
    }

	@JavascriptInterface
    public String getScreenHeight(JSONObject json) {
        return _getScreenHeight();
    }

	@JavascriptInterface
    public String getTabbarHeight(JSONObject json) {
        return _getTabbarHeight();
    }

	@JavascriptInterface
    public String callPhone(JSONObject json) {
        // The returned string is whatever _callPhone produces; the bridge adds no status of its
        // own.
        return _callPhone(convert(json, phoneDto.class));
    }

	@JavascriptInterface
    public String sendMessage(JSONObject json) {
        // Reuses phoneDto, so phoneMsg and phoneNum are the only fields the hook can read.
        return _sendMessage(convert(json, phoneDto.class));
    }

	@JavascriptInterface
	public final void pickContact(JSONObject json, final CompletionHandler<Object> handler) {
        _pickContact(new CompletionHandler<ContactDTO>() {

            @Override
            public void complete(ContactDTO result) {
                handler.complete(result);
            }

            @Override
            public void complete() {
                handler.complete();
            }

            @Override
            public void setProgressData(ContactDTO value) {
                handler.setProgressData(value);
            }
        });
    }

	@Override
	public String moduleId() {
		return "com.privonia.jsi.device";
	}

}
