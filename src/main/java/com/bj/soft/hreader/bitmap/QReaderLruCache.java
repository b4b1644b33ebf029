package com.bj.soft.hreader.bitmap;

/**
 * Key-based cache used for bitmaps; recycle clears all entries.
 */
public interface QReaderLruCache<T> {
    /**
     * 存储缓存
     * @param key
     * @param value
     */
    void put(String key, T value);

    /**
     * 获取值
     * @param key
     * @return
     */
    T get(String key);

    /**
     * 移除值
     * @param key
     */
    void remove(String key);

    /**
     * 删除
     */
    void recycle();

}
