package com.bj.soft.hreader.utils;

import android.app.Activity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 通用工具
 */
public class HReaderUtils {

	/** 设置 Activity 切换动画 */
	public static void overridePendingTransition(Activity activity, int enterAnim, int exitAnim) {
		activity.overridePendingTransition(enterAnim, exitAnim);
	}

	/** 当前时间，格式 HH:mm（阅读页页脚时钟） */
	public static String getCurrTimeString() {
		// A new SimpleDateFormat is made per call, so no instance is shared; the class is not
		// thread-safe. HH is 24-hour, e.g. 21:05.
		return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date());
	}
}
