package com.bj.soft.hreader.utils;

import android.util.Base64;

/**
 * BASE64 工具（标准字母表）
 */
public class HReaderBASE64 {

	public static byte[] decode(String data) {
		// DEFAULT accepts line breaks in the input. Malformed Base64 throws
		// IllegalArgumentException.
		return Base64.decode(data, Base64.DEFAULT);
	}
}
