/*
 * Stand-in for the Alipay payment SDK's PayTask, which can't be had here. It answers unpaid: it
 * never takes a URL over and never calls back, so the page loads the URL itself.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	public PayTask(Activity activity) {
	}

	public boolean payInterceptorWithUrl(String url, boolean showLoading, H5PayCallback callback) {
		return false;
	}
}
