/*
 * Keeps decoded bitmaps in one process-wide memory cache whose size follows the device's per-app
 * memory class. A strong LruCache, measured in bytes, holds recent images. Entries it drops move
 * to a map of weak references, so get can still return them until the garbage collector frees
 * them. put refuses any key already reachable through either tier, and remove clears both. The
 * singleton is built on the first getInstance, which reads QReaderApplication.mContext, so that
 * context must be set before then.
 */
package com.bj.soft.hreader.bitmap;

import android.app.ActivityManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.util.LruCache;

import com.bj.soft.hreader.app.QReaderApplication;
import com.bj.soft.hreader.utils.HReaderLOG;
import com.bj.soft.hreader.utils.HReaderPhoneUtils;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/**
* 图片内存缓存，按机型分配内存空间
*/
public class QReaderBitmapLruCache implements QReaderLruCache<Bitmap> {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile QReaderBitmapLruCache mInstance = null;

    private LruCache<String, Bitmap> mLruCache = null;

    /**
     * Bitmaps dropped from the LRU, held weakly so that they can still be freed; shared by the
     * download threads and the UI thread.
     */
    private Map<String, WeakReference<Bitmap>> mWeakHashMap = Collections.synchronizedMap(new WeakHashMap<String, WeakReference<Bitmap>>());

    /**
     * 不同手机或版本需要设置不同分配的内存空间
     */
    private int mMemSize = 0;

    private static final int KB = 1024;

    private static final int MB = KB * KB;

    /**
     * Fallback budget when the version check fails, which gives the LRU 16777216 / 5 * 3 =
     * 10066329 bytes.
     */
    private static final int DEFAULT_SIZE = 16 * MB;

    private static final int BYTE = 1;

    /**
     * 在构造的时候初始化内存缓存
     */
    private QReaderBitmapLruCache() {
        init();
    }

    public static QReaderBitmapLruCache getInstance() {
        if (mInstance == null) {
            synchronized (QReaderBitmapLruCache.class) {
                if (mInstance == null) {
                    mInstance = new QReaderBitmapLruCache();
                }
            }
        }
        return mInstance;
    }

    /**
     * 处理内存分配空间
     */
    private void init() {
        if (HReaderPhoneUtils.getVersionCode() > Build.VERSION_CODES.DONUT) {
            // getMemoryClass reports the app heap limit in megabytes, for example 64, which
            // becomes 67108864 bytes.
            int memClass = ((ActivityManager)QReaderApplication.mContext.getSystemService(QReaderApplication.mContext.ACTIVITY_SERVICE)).getMemoryClass();
            HReaderLOG.E("dalongTest", "内存缓存分配空间MB:" + memClass);
            mMemSize = memClass * MB;
            HReaderLOG.E("dalongTest", "内存缓存分配空间B-:" + mMemSize);
        } else {
            mMemSize = DEFAULT_SIZE;
        }

        // Takes three fifths of the budget, dividing first: 67108864 / 5 = 13421772, times 3 =
        // 40265316 bytes. Dividing before multiplying keeps the result within int range for large
        // memory classes.
        int cacheSize = mMemSize / 5 * 3;

        init(cacheSize);
    }

    private void init(int cacheSize) {

        mLruCache = new LruCache<String, Bitmap>(cacheSize) {

            /**
             * 当内存缓存图片被移除时调用
             */
            @Override
            protected void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
                super.entryRemoved(evicted, key, oldValue, newValue);
                // The LRU calls this on eviction, on explicit remove and on replacement alike. A
                // bitmap not yet recycled is kept weakly under its key, and a recycled one is not
                // kept.
                if (oldValue != null
                        && !oldValue.isRecycled()) {
                    HReaderLOG.E("dalongTest", "移除释放当前图片空间:" + key);
                    mWeakHashMap.put(key, new WeakReference<Bitmap>(oldValue));
                } else {
                    HReaderLOG.E("dalongTest", "当前图片已释放:" + key);
                }
            }

            /**
             * 根据实际内存计算bitmap大小
             */
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // Counts the bytes the pixels occupy, matching the byte-based maxSize; for
                // example, a 100x150 ARGB_8888 bitmap is 400 * 150 = 60000 bytes.
                int size = bitmap.getRowBytes() * bitmap.getHeight();
                HReaderLOG.E("dalongTest", "当前图片key:" + key);
                HReaderLOG.E("dalongTest", "当前图片大小:" + size);
                return size;
            }
        };
    }

    @Override
    public void put(String key, Bitmap bitmap) {
        try {
            // Inserts only when get finds nothing, so a bitmap still alive in the weak map keeps
            // its key out of the LRU. Empty keys and exceptions are ignored.
            if (!TextUtils.isEmpty(key) && get(key) == null) {
                mLruCache.put(key, bitmap);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public Bitmap get(String key) {
        Bitmap bitmap = null;
        try {
            // Falls back to the weak map for entries the LRU has dropped and that are not freed
            // yet; any exception yields null.
            if (!TextUtils.isEmpty(key)) {
                bitmap = mLruCache.get(key);
                if (bitmap == null) {
                    WeakReference<Bitmap> ref = mWeakHashMap.get(key);
                    bitmap = ref == null ? null : ref.get();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            bitmap = null;
        }

        return bitmap;
    }

    @Override
    public void remove(String key) {
        if (!TextUtils.isEmpty(key)) {
            // The LRU hands the removed entry to the weak map, so it is dropped there too, and a
            // later put for the key is taken.
            mLruCache.remove(key);
            mWeakHashMap.remove(key);
        }
    }

    @Override
    public void recycle() {
        // evictAll passes each entry through entryRemoved, so bitmaps move to the weak map rather
        // than vanishing, and the weak map itself is not cleared.
        mLruCache.evictAll();
    }

}
