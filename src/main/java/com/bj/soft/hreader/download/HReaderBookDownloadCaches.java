package com.bj.soft.hreader.download;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * 正在下载的书籍/章节的标记（界面线程与下载线程共用）
 */
public class HReaderBookDownloadCaches {

	/**
	 * Single calls are synchronized. Iterating still requires holding the set's own lock.
	 */
	public static final Set<String> DOWNLOADINGBOOK = Collections.synchronizedSet(new HashSet<String>());
}
