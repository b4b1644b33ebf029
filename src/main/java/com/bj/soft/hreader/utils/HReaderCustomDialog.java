package com.bj.soft.hreader.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

/**
 * 自定义对话框（样式 hreader_custom_confim_dialog）
 */
public class HReaderCustomDialog extends Dialog {

	public HReaderCustomDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {
		private Context mContext;

		public Builder(Context context) {
			mContext = context;
		}

		/** 创建以 view 为内容的对话框 */
		public HReaderCustomDialog create(View view) {
			// The style is resolved by name at runtime. The dialog is returned unshown, and the
			// caller calls show().
			int styleId = HReaderResUtils.getIdByName(mContext, "style", "hreader_custom_confim_dialog");
			HReaderCustomDialog dialog = new HReaderCustomDialog(mContext, styleId);
			dialog.setContentView(view);
			return dialog;
		}
	}
}
