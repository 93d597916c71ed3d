package com.cyroza.ecmall.core.task;

import android.content.Context;
import android.text.TextUtils;

import com.cyroza.ecmall.core.app.GlobalApplication_;
import com.cyroza.ecmall.frame.app.GFrameApp;

public abstract class BaseHttpsTask<T> extends BaseTask<T> {

	public BaseHttpsTask(Context context) {
		super(context);
	}

	public BaseHttpsTask(Context context, boolean isShowProgress) {
		super(context, isShowProgress);
	}

	public BaseHttpsTask(Context context, boolean isShowProgress, boolean isShowErrorMsg) {
		super(context, isShowProgress, isShowErrorMsg);
	}

	@Override
	protected String getUrl(String url) {
		if (GFrameApp.isDebug) {
			if (GFrameApp.isPrd) {
				if (!GFrameApp.isCms) {
					if (!GlobalApplication_.isSupportedHttp ||  isForceHttps()) {
						isSupportedHttps = true;
						if (!TextUtils.isEmpty(url) && url.startsWith("http://")) {
							url = url.replace("http://", "https://");
						}
					}
				}
			}
		} else {
			if (!GlobalApplication_.isSupportedHttp ||  isForceHttps()) {
				isSupportedHttps = true;
				if (!TextUtils.isEmpty(url) && url.startsWith("http://")) {
					url = url.replace("http://", "https://");
				}
			}
		}
		return url;
	}

	/***
	 * @return whether the request must use https
	 */
	public boolean isForceHttps(){
		// Returns false by default; a subclass overrides it to upgrade even when plain http is
		// supported.
		return false;
	};

}
