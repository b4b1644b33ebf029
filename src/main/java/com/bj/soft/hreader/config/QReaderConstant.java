package com.bj.soft.hreader.config;

import com.bj.soft.hreader.app.QReaderPrefHelper;

/**
 * 常量：书籍服务器地址（可由设置 "qr_server_url" 改指向，运行与测试指向 127.0.0.1）
 */
public class QReaderConstant {

	/** 代码所指的服务器地址，出厂默认值 */
	public static final String SERVER_URL_DEFAULT = "http://203.0.113.6";

	/**
	 * Every URL built from this follows "qr_server_url" as soon as it is set. The default applies
	 * until then.
	 */
	public static String getServerURL() {
		return QReaderPrefHelper.getString("qr_server_url", SERVER_URL_DEFAULT);
	}

	public static void setServerURL(String url) {
		QReaderPrefHelper.setString("qr_server_url", url);
	}

	/** 日志写文件开关（关闭） */
	public static boolean getLogFile() {
		return false;
	}

	public static String getBookCoverURL(String bookId) {
		// For example, bookId 1001 gives <server>/cover/1001.png.
		return getServerURL() + "/cover/" + bookId + ".png";
	}
}
