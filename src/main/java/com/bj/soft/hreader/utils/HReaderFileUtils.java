package com.bj.soft.hreader.utils;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;

/**
 * 文件工具
 */
public class HReaderFileUtils {

	public static boolean isExist(String path) {
		// A null path yields false instead of throwing.
		return path != null && new File(path).exists();
	}

	/** 创建目录（含上级目录） */
	public static void createDir(String path) {
		File dir = new File(path);
		if (!dir.exists()) {
			dir.mkdirs();
		}
	}

	/** 删除文件 */
	public static boolean delete(String path) {
		return new File(path).delete();
	}

	/** 删除目录及其全部内容 */
	public static void deleteDir(File dir) {
		// Children go first because File.delete removes only empty directories.
		deleteChildDir(dir, null);
		dir.delete();
	}

	/** 删除目录下的内容（filter 为 null 时全部删除），保留目录本身 */
	public static void deleteChildDir(File dir, FileFilter filter) {
		// listFiles returns null when dir is not a readable directory, and then nothing is
		// deleted. The filter applies only at this level; a matching subdirectory is emptied
		// completely.
		File[] children = dir.listFiles(filter);
		if (children == null) {
			return;
		}
		for (File child : children) {
			if (child.isDirectory()) {
				deleteDir(child);
			} else {
				child.delete();
			}
		}
	}

	/**
	 * 复制文件
	 *
	 * @param overwrite 目标已存在时是否覆盖
	 * @return 是否复制成功
	 */
	public static boolean copy(String from, String to, boolean overwrite) {
		File toFile = new File(to);
		// An existing target without overwrite returns false before the source is opened.
		if (toFile.exists() && !overwrite) {
			return false;
		}
		// getParentFile is null for a bare file name.
		if (toFile.getParentFile() != null) {
			toFile.getParentFile().mkdirs();
		}
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new FileInputStream(from);
			out = new FileOutputStream(toFile);
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			out.flush();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			try {
				if (in != null) in.close();
				if (out != null) out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/** 读出 reader 的全部文本 */
	public static String readString(Reader reader) throws IOException {
		StringBuilder sb = new StringBuilder();
		char[] buffer = new char[4096];
		int len;
		// The reader is not closed here; the caller owns it.
		while ((len = reader.read(buffer)) != -1) {
			sb.append(buffer, 0, len);
		}
		return sb.toString();
	}
}
