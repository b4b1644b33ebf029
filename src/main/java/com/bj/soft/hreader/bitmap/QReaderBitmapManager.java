/*
 * Loads cover bitmaps by file path through three layers: the shared memory cache, then the file on
 * disk or in the APK assets, then a network download to that path. getBitmap drives the chain and
 * reports through bitmapCallBack. It answers at once on the caller's thread, or on the activity's
 * UI thread after a download on a worker thread. Every successful disk decode goes into the memory
 * cache, so later requests for the same path are served from memory. DownloadImage tracks paths
 * with a download in flight, so each path is fetched only once at a time.
 */
package com.bj.soft.hreader.bitmap;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.bj.soft.hreader.app.QReaderApplication;
import com.bj.soft.hreader.net.HttpUtils;
import com.bj.soft.hreader.utils.HReaderFileUtils;
import com.bj.soft.hreader.utils.HReaderLOG;
import com.bj.soft.hreader.utils.HReaderNetUtils;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashSet;

/**
* 处理位图类
*/
public class QReaderBitmapManager {

    /**
     * A path with this prefix that is not a file on disk is opened from the assets with the prefix
     * stripped, so /assets/cover.png opens cover.png.
     */
    public static final String assets_suff = "/assets/";
    public static final String suff = "/res/raw/";
    /**
     * File paths whose download is currently running.
     */
    public static HashSet<String> DownloadImage = new HashSet<>();
    /**
     * @param coverUrl 要加载图片的url
     * @param callBack 回调接口
     */
    public static void getBitmap(final Activity activity, final String filePath, final String coverUrl, final bitmapCallBack callBack) {
        Bitmap bitmap = getBitmapFromLocal(filePath);
        if (bitmap == null || bitmap.isRecycled()) {
            boolean isnet = HReaderNetUtils.isConnectNet(QReaderApplication.mContext);
            boolean isContain = DownloadImage.contains(filePath);
            // With no network, or with a download already running for this path, the callback gets
            // null at once and is not called again for this request.
            if (isnet && !isContain) {
                DownloadImage.add(filePath);
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Download and decode both run on this worker thread. The decode caches
                        // the bitmap when it succeeds, and a failed download leaves localBitmap
                        // null.
                        final String localPath = getBitmapFromNet(filePath, coverUrl);
                        final Bitmap localBitmap = getBitmapFromLocal(localPath);
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Clears the entry added above, also after a failed download.
                                DownloadImage.remove(filePath);
                                if (callBack != null) {
                                    callBack.result(coverUrl, localBitmap);
                                }
                            }
                        });
                    }
                });
                thread.setName("thread_getbitmap");
                thread.start();
            } else {
                if (callBack != null) {
                    callBack.result(coverUrl, null);
                }
            }
        } else {
            if (callBack != null) {
                callBack.result(coverUrl, bitmap);
            }
        }
    }

    /**
     * 从内存中获取图片
     *
     * @param filepath
     * @return
     */
    public static Bitmap getBitmapFromCache(String filepath) {
        return QReaderBitmapLruCache.getInstance().get(filepath);
    }

    public static Bitmap getBitmapFromLocal(String filepath) {
        HReaderLOG.E("dalongTest", "getBitmapFromLocal filaPath---:" + filepath);
        Bitmap bitmap = null;

        if (TextUtils.isEmpty(filepath)) {
            return bitmap;
        }

        // Memory is checked first, and a recycled bitmap found there is passed over so the file is
        // decoded again.
        bitmap = getBitmapFromCache(filepath);

        if (bitmap != null && !bitmap.isRecycled()) {
            return bitmap;
        }

        // Decodes at full size, since options is null.
        bitmap = decodeBitmapFromLocal(filepath, null);
        if (bitmap != null && !bitmap.isRecycled()) {
            QReaderBitmapLruCache.getInstance().put(filepath, bitmap);
        }

        return bitmap;
    }

    public static String getBitmapFromNet(String filepath, String coverUrl) {
        return HttpUtils.downLoadFileByConnection(filepath, coverUrl);
    }

    private static Bitmap decodeBitmapFromLocal(String path, BitmapFactory.Options options) {
        Bitmap bm = null;
        InputStream is = null;
        try {

            if (TextUtils.isEmpty(path) || !HReaderFileUtils.isExist(path)) {
                // A path that is empty or not an existing file is tried as an asset only when it
                // has the /assets/ prefix, and otherwise yields null.
                if (path.startsWith(assets_suff)) {
                    is = QReaderApplication.mContext.getAssets().open(path.substring(assets_suff.length()));
                }
                if (is != null) {
                    bm = BitmapFactory.decodeStream(is, null, options);
                } else {
                    bm = null;
                }

            } else {
                bm = decodeFile(path, options);
            }
        } catch (Exception e) {
            e.printStackTrace();
            bm = null;
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            bm = null;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        }
        return bm;
    }

    /**
     * 向内存中放置缓存
     *
     * @param filepath
     * @param bitmap
     */
    public static void putBitmapToCache(String filepath, Bitmap bitmap) {
        QReaderBitmapLruCache.getInstance().put(filepath, bitmap);
    }

    /**
     * Decodes an Android resource id with the default density scaling, and any exception gives
     * null.
     */
    public static Bitmap getBitmapFromRes(int id) {
        Bitmap bitmap = null;
        try {
            Resources resources = QReaderApplication.mContext.getResources();
            bitmap = BitmapFactory.decodeResource(resources, id, null);
        }catch (Exception e){
            e.printStackTrace();
        }

        return bitmap;
    }

    /**
     * Reads the file through a stream that is closed in finally. An exception gives null, while an
     * OutOfMemoryError reaches the caller.
     */
    public static Bitmap decodeFile(String path, BitmapFactory.Options options) {
        Bitmap bm = null;
        InputStream is = null;
        try {
            is = new FileInputStream(path);
            bm = BitmapFactory.decodeStream(is, null, options);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        }
        return bm;
    }

    /**
     * coverUrl tells the receiver which request this is, and bitmap is null when no image could be
     * loaded.
     */
    public interface bitmapCallBack {
        void result(String coverUrl, Bitmap bitmap);
    }
}
