package com.bj.soft.hreader.utils;

import android.app.Activity;
import android.view.WindowManager;

/**
 * 窗口亮度工具
 */
public class HReaderBrightnessUtils {

	/**
	 * 设置当前窗口亮度：0-255 为本窗口亮度，-1 交还系统亮度
	 */
	public static void setCurWindowBrightness(Activity activity, int value) {
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		// Example: 128 gives 128/255f ≈ 0.50. Only -1 returns control to the system setting.
		lp.screenBrightness = value == -1 ? WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE : value / 255f;
		activity.getWindow().setAttributes(lp);
	}
}
