package com.bj.soft.hreader.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 页面容器。QReaderWebView.init / QReaderJavascript 只传递它的类型（目前都传 null）。
 */
public class HReaderViewPager extends FrameLayout {

	/**
	 * Only the XML inflation constructor exists.
	 */
	public HReaderViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
