/*
 * Builds the app's fixed storage paths under the external storage root, in trees under xsbdreader,
 * hpay100 and system/vda. Each getter joins the root with a literal suffix that ends in a slash.
 * The per-book helpers add the book id to the book or cache directory. init creates the main
 * xsbdreader directories through HReaderFileUtils.
 */
package com.bj.soft.hreader.utils;

import android.os.Environment;

import java.io.File;

public class HReaderPATH {
    private static final String CHAP_FILE_INFO = "chapterInfo.json";

    public HReaderPATH() {
    }

    /**
     * Parent directories come before their children, such as updatepackage before
     * updatepackage/temp. The font temp, hpay100 and system/vda directories are not created here.
     */
    public static void init() {
        HReaderFileUtils.createDir(getWorkDir());
        HReaderFileUtils.createDir(getBookDir());
        HReaderFileUtils.createDir(getCoverDir());
        HReaderFileUtils.createDir(getCacheDir());
        HReaderFileUtils.createDir(getUpdatePackageDir());
        HReaderFileUtils.createDir(getUpdatePackageCacheDir());
        HReaderFileUtils.createDir(getFontPath());
    }

    public static boolean isSDCardMounted() {
        // "mounted" is the value of Environment.MEDIA_MOUNTED, so this is true only when external
        // storage is mounted with read and write access.
        return Environment.getExternalStorageState().equals("mounted");
    }

    public static String pay100Dir() {
        return Environment.getExternalStorageDirectory() + "/hpay100/";
    }

    public static String getWorkDir() {
        return Environment.getExternalStorageDirectory() + "/xsbdreader/";
    }

    public static String getBookDir() {
        return Environment.getExternalStorageDirectory() + "/xsbdreader/books/";
    }

    public static String getCoverDir() {
        return Environment.getExternalStorageDirectory() + "/xsbdreader/cover/";
    }

    public static String getCacheDir() {
        return Environment.getExternalStorageDirectory() + "/xsbdreader/tmp/";
    }

    public static String getUpdatePackageDir() {
        return Environment.getExternalStorageDirectory() + "/xsbdreader/updatepackage/";
    }

    public static String getUpdatePackageCacheDir() {
        return Environment.getExternalStorageDirectory() + "/xsbdreader/updatepackage/temp/";
    }

    /**
     * For book id "42" the result is <root>/xsbdreader/tmp/42/chapterInfo.json. getChapListPath
     * uses the same layout under books.
     */
    public static String getCacheChapListPath(String bookid) {
        return getCacheDir() + bookid + File.separator + "chapterInfo.json";
    }

    public static String getChapListPath(String bookid) {
        return getBookDir() + bookid + File.separator + "chapterInfo.json";
    }

    public static String getBookPath(String bookid) {
        return getBookDir() + bookid + File.separator;
    }

    public static String getCacheBookPath(String bookid) {
        return getCacheDir() + bookid + File.separator;
    }

    /**
     * Points at a file named ok inside the book's directory, not at the directory itself.
     */
    public static String getBookFilePathOk(String bookid) {
        return getBookDir() + bookid + File.separator + "ok";
    }

    public static String getDownWelfareDir() {
        return Environment.getExternalStorageDirectory() + "/system/vda/";
    }

    public static String getDownWelfareCacheDir() {
        return Environment.getExternalStorageDirectory() + "/system/vda/temp/";
    }

    public static String getWelfareCoverDir() {
        return Environment.getExternalStorageDirectory() + "/system/vda/cover/";
    }

    public static String getFontPath() {
        return Environment.getExternalStorageDirectory() + "/xsbdreader/font/";
    }

    public static String getFontCachePath() {
        return Environment.getExternalStorageDirectory() + "/xsbdreader/font/temp/";
    }
}
