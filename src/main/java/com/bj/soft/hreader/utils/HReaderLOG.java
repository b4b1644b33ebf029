/*
 * Writes to Android's log at info or error level when either the application debug flag or
 * QReaderConstant's log-file flag is on; otherwise the message is dropped.
 */
package com.bj.soft.hreader.utils;

import android.util.Log;

import com.bj.soft.hreader.app.QReaderApplication;
import com.bj.soft.hreader.config.QReaderConstant;

public class HReaderLOG {

	public static void I(String tag, String msg) {
		if (QReaderApplication.getLogDebug()) {
			Log.i(tag, msg);
		} else if (QReaderConstant.getLogFile()) {
			Log.i(tag, msg);
		}
	}

	public static void E(String tag, String msg) {
		if (QReaderApplication.getLogDebug()) {
			Log.e(tag, msg);
		} else if (QReaderConstant.getLogFile()) {
			Log.e(tag, msg);
		}
	}
}
