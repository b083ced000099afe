package com.jy.library.imageloader.cache;

import java.util.Collection;
import java.util.Comparator;

/**
 * 包装一个内存缓存:放入新值前,先移除与新key"相等"(由keyComparator判断)的旧key.
 * 用于同一图片只在内存中保留一种尺寸.
 */
public class FuzzyKeyMemoryCache<K, V> implements MemoryCacheAware<K, V> {

	private final MemoryCacheAware<K, V> cache;
	private final Comparator<K> keyComparator;

	public FuzzyKeyMemoryCache(MemoryCacheAware<K, V> cache, Comparator<K> keyComparator) {
		this.cache = cache;
		this.keyComparator = keyComparator;
	}

	@Override
	public boolean put(K key, V value) {
		synchronized (cache) {
			K keyToRemove = null;
			for (K cacheKey : cache.keys()) {
				if (keyComparator.compare(key, cacheKey) == 0) {
					keyToRemove = cacheKey;
					break;
				}
			}
			if (keyToRemove != null) {
				cache.remove(keyToRemove);
			}
		}
		return cache.put(key, value);
	}

	@Override
	public V get(K key) {
		return cache.get(key);
	}

	@Override
	public void remove(K key) {
		cache.remove(key);
	}

	@Override
	public Collection<K> keys() {
		return cache.keys();
	}

	@Override
	public void clear() {
		cache.clear();
	}

	@Override
	public void clearAllMemoryCache() {
		cache.clearAllMemoryCache();
	}

	@Override
	public int getMemoryCacheSize() {
		return cache.getMemoryCacheSize();
	}
}
