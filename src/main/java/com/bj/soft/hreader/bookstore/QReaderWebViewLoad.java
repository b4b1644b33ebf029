package com.bj.soft.hreader.bookstore;

/**
 * QReaderWebView 加载回调。code：1 开始加载(url)，5 进度(int)，4 标题(String)，6 加载成功(url)，
 * 0 加载失败(-1)，3 加载结束(url)，8 跳转链接(url)
 */
public interface QReaderWebViewLoad {

	/**
	 * The type of object depends on code as listed above; cast it accordingly.
	 */
	void loadResult(QReaderWebView view, int code, Object object);
}
