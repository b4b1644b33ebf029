/*
 * Stand-in for the Alipay payment SDK's H5 pay result, which can't be had here.
 */
package com.alipay.sdk.util;

public class H5PayResultModel {

	private String returnUrl;

	public String getReturnUrl() {
		return returnUrl;
	}
}
