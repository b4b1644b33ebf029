package com.bj.soft.hreader.config;

/**
 * 服务器接口地址，都建在 QReaderConstant.getServerURL() 之上
 */
public class QReaderURLS {

	/**
	 * The server is read on each call, so a changed server setting takes effect without a restart.
	 */
	public static String getBookStoreURL() {
		return QReaderConstant.getServerURL() + "/ucenter/bookstore/index.html";
	}

	public static String getSearchURL() {
		return QReaderConstant.getServerURL() + "/ucenter/bookstore/search.html";
	}

	/** 章节付费状态（GET：bookId, chapId, isVip + 通用参数） */
	public static String getChapPayStatusURL() {
		return QReaderConstant.getServerURL() + "/book/paystatus";
	}

	/** 书架更新检查（POST 表单：books + 通用参数） */
	public static String getBookUpdateURL() {
		return QReaderConstant.getServerURL() + "/book/update";
	}

	/** 章节订购页 */
	public static String getBookOrderURL(String bookId, String chapId) {
		// For example, bookId 1001 and chapId 5 give
		// <server>/ucenter/order.html?bookId=1001&chapId=5.
		return QReaderConstant.getServerURL() + "/ucenter/order.html?bookId=" + bookId + "&chapId=" + chapId;
	}
}
