/*
 * Fetches a sign result from the server's sign URL and maps the JSON reply into an AlipaySign bean
 * with fastjson.
 */
package com.cyroza.ecmall.business.login.task;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.cyroza.ecmall.business.login.bean.AlipaySign;
import com.cyroza.ecmall.business.login.task.base.GLoginBaseTask;
import com.cyroza.ecmall.business.login.util.Constants;

public class AlipaySignTask extends GLoginBaseTask<AlipaySign> {

	public AlipaySignTask(Context context) {
		super(context);
	}

	@Override
	public String getServerUrl() {
		return Constants.URL_ALIPAY_SIGN;
	}

	@Override
	public String builder() {
		return super.builder();
	}

	@Override
	public AlipaySign parser(String result) {
		return parseAlipaySign(result);
	}

	public AlipaySign parseAlipaySign(String result) {
		// fastjson matches reply keys to AlipaySign fields by name and ignores keys that have no
		// matching field.
		return JSON.parseObject(result, AlipaySign.class);
	}
}
