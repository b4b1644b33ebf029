package com.bj.soft.hreader.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.zip.GZIPOutputStream;

/**
 * Static string, gzip and URL-helper utilities. The class holds no state.
 */
public class HReaderStringUtils {

    /**
     * 判断字符串为null或""
     *
     * @param str
     * @return
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * 判断字符串不为null或""
     *
     * @param str
     * @return
     */
    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    public static boolean isBlank(String str) {
        int length;

        // The length is read only after the null check, so a null or zero-length string returns
        // true before the loop runs.
        if ((str == null) || ((length = str.length()) == 0)) {
            return true;
        }
        for (int i = 0; i < length; i++) {
            // Any character that Character.isWhitespace rejects makes the string non-blank.
            // Strings made only of spaces, tabs or newlines count as blank.
            if (!Character.isWhitespace(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * 判断第一个字符串是否为空白，没有参数时返回true
     *
     * @param str
     * @return
     */
    public static boolean isBlankOr(String... str) {
        boolean flag = true;
        // Only the first argument is checked and the rest are ignored. A call with no arguments
        // returns true.
        if (str.length > 0) {
            flag = isBlank(str[0]);
        }
        return flag;
    }

    /**
     * 判断字符串是否全为空白
     *
     * @param str
     * @return
     */
    public static boolean isBlankAnd(String... str) {
        // This returns false at the first non-blank item. An empty argument list skips the loop
        // and returns true.
        boolean flag = false;
        for (String item : str) {
            flag = isBlank(item);
            if (!flag) {
                return flag;
            }
        }
        return true;
    }

    public static boolean isNotBlank(String str) {
        return !isBlank(str);
    }

    /**
     * 数组信息 即List信息拼装成str String,
     *
     * @param list
     * @return
     */
    public static String listToString(List<String> list) {
        // Null and empty lists both give null, not "". Callers must handle null.
        if (list == null || list.isEmpty()) {
            return null;
        }
        int length = list.size() * 2 - 1;
        StringBuilder s = new StringBuilder(length);

        // A comma goes between items but not after the last one. For example, ["a","b","c"] gives
        // "a,b,c".
        for (int i = 0; i < list.size(); i++) {
            s.append(list.get(i));
            if (i < list.size() - 1) {
                s.append(",");
            }
        }
        return s.toString();
    }

    /**
     * 数组信息 即List信息拼装成str String,
     *
     * @param list
     * @return
     */
    public static String toString(List<String> list) {
        // This joins the items with no separator, so ["a","b"] gives "ab". Null or empty input
        // gives null.
        if (list == null || list.isEmpty()) {
            return null;
        }
        StringBuilder s = new StringBuilder(list.size());
        for (int i = 0; i < list.size(); i++) {
            s.append(list.get(i));
        }
        return s.toString();
    }

    /**
     * 压缩数据
     *
     * @param data
     * @return
     */
    public static byte[] compress(byte[] data) {
        byte[] b = null;
        ByteArrayOutputStream byteOut = null;
        ByteArrayInputStream byteIn = null;
        try {
            byteIn = new ByteArrayInputStream(data);
            byteOut = new ByteArrayOutputStream();
            // The whole input is gzipped into memory. If the inner call fails, it only prints the
            // error, so this can return a partial byte array.
            compress(byteIn, byteOut);
            b = byteOut.toByteArray();
            byteOut.flush();
        } catch (Exception e) {
            // Errors are printed, not thrown. The caller gets null if the failure happens before
            // toByteArray runs.
            e.printStackTrace();
        } finally {
            if (byteOut != null) {
                try {
                    byteOut.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (byteIn != null) {
                try {
                    byteIn.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return b;
    }

    /**
     * 压缩inputStream到OutputStream相应的位置
     *
     * @param input
     * @param output
     */
    public static void compress(InputStream input, OutputStream output) {
        GZIPOutputStream gzipOutputStream = null;
        try {
            // The header is written to output at this point, so output receives gzip bytes even if
            // a later read fails.
            gzipOutputStream = new GZIPOutputStream(output);
            byte[] buffer = new byte[1024];
            int count;
            // read returns the number of bytes actually filled, which is at most 1024. Only that
            // many bytes are written, so a short final chunk is not padded.
            while ((count = input.read(buffer, 0, 1024)) != -1) {
                gzipOutputStream.write(buffer, 0, count);
            }
            // finish writes the gzip trailer. Without it, the output would not decompress.
            gzipOutputStream.finish();
            gzipOutputStream.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (gzipOutputStream != null) {
                try {
                    // Closing the gzip stream also closes the OutputStream passed in, so the
                    // caller cannot write more to it afterwards. The input stream is left open.
                    gzipOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
