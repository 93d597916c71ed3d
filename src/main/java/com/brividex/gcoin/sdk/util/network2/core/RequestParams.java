/*
 * Mutable holder of request parameters and headers that CallTask turns into a JSON body, a form
 * body or a query string. Parameters merge by key, with later values replacing earlier ones.
 */
package com.brividex.gcoin.sdk.util.network2.core;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.brividex.gcoin.sdk.util.MethodUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.RequestBody;

public final class RequestParams {

	private Map<String, String> headers = new HashMap<String, String>();
	private Map<String, String> params = new HashMap<String, String>();
	private boolean useJson;
	private String jsonBody;

	public final RequestParams addParams(Map<String, String> params) {
		if (params != null && !params.isEmpty()) {
			this.params.putAll(params);
		}

		return this;
	}

	public final Map<String, String> getParams() {
		return params;
	}

	public final boolean isUseJson() {
		return useJson;
	}

	public final RequestBody buildJsonBody() {

		// The JSON text is cached on first use, so parameters added after the first buildJsonBody
		// call do not appear in later bodies.
		if (this.jsonBody == null) {

			Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
			// An empty map serializes as "{}". The date format has no effect, because every value
			// is a String.
			String json = gson.toJson(this.params);
			if (MethodUtils.isEmpty(json)) {
				json = "";
			}
			this.jsonBody = json;
		}

		MediaType mediaType = MediaType.parse("application/json;charset=utf-8");
		return RequestBody.create(mediaType, this.jsonBody != null ? this.jsonBody : "");
	}

	public final RequestBody buildFormBody() {
		FormBody.Builder builder = new FormBody.Builder();
		if (this.params != null) {
			Iterator<String> keyIt = this.params.keySet().iterator();
			while (keyIt.hasNext()) {
				String key = keyIt.next();
				builder.add(key, this.params.get(key));
			}
		}
		return builder.build();
	}

	public final Map<String, String> getHeaders() {
		// Returns the live map, so callers add headers by putting into it.
		return headers;
	}

	public final String toString() {
		return "params:" + params.toString() + "header:" + headers.toString();
	}
}
