package com.jy.library.imageloader.cache;

import java.util.Collection;

/**
 * 定义了内存缓存的接口.
 */
public interface MemoryCacheAware<K, V> {

	/** Puts value into cache by key */
	boolean put(K key, V value);

	/** Returns value by key. If there is no value for key then null returned. */
	V get(K key);

	/** Removes an item for this key */
	void remove(K key);

	/** Returns all keys of cache */
	Collection<K> keys();

	/** Remove all items from cache */
	void clear();
	
	/**
	 * In the ...Ex and Bitmap caches, this also clears disk files.
	 */
	void clearAllMemoryCache();

	/**
	 * In BitmapMemoryCache, this also counts the disk cache size.
	 */
	int getMemoryCacheSize();
}
