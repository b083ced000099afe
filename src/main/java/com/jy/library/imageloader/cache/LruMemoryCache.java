package com.jy.library.imageloader.cache;

import android.graphics.Bitmap;

import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 以LRU方式限制总字节数的内存缓存(强引用).超过上限时先淘汰最久未使用的图片.
 */
public class LruMemoryCache implements MemoryCacheAware<String, Bitmap> {

	/** 按访问顺序排列,子类在同步块内直接读取 */
	protected final LinkedHashMap<String, Bitmap> map;

	private final int maxSize;
	/** 当前缓存的字节数 */
	private int size;

	/** @param maxSize 缓存的最大字节数 */
	public LruMemoryCache(int maxSize) {
		if (maxSize <= 0) {
			throw new IllegalArgumentException("maxSize <= 0");
		}
		this.maxSize = maxSize;
		this.map = new LinkedHashMap<String, Bitmap>(0, 0.75f, true);
	}

	@Override
	public Bitmap get(String key) {
		if (key == null) {
			throw new NullPointerException("key == null");
		}
		synchronized (this) {
			return map.get(key);
		}
	}

	@Override
	public boolean put(String key, Bitmap value) {
		if (key == null || value == null) {
			throw new NullPointerException("key == null || value == null");
		}
		synchronized (this) {
			size += sizeOf(value);
			Bitmap previous = map.put(key, value);
			if (previous != null) {
				size -= sizeOf(previous);
			}
		}
		trimToSize(maxSize);
		return true;
	}

	/** 淘汰最久未使用的项,直到总字节数不超过maxSize(-1表示全部清空) */
	private void trimToSize(int maxSize) {
		while (true) {
			synchronized (this) {
				if (size <= maxSize || map.isEmpty()) {
					break;
				}
				Map.Entry<String, Bitmap> toEvict = map.entrySet().iterator().next();
				map.remove(toEvict.getKey());
				size -= sizeOf(toEvict.getValue());
			}
		}
	}

	@Override
	public void remove(String key) {
		if (key == null) {
			throw new NullPointerException("key == null");
		}
		synchronized (this) {
			Bitmap previous = map.remove(key);
			if (previous != null) {
				size -= sizeOf(previous);
			}
		}
	}

	@Override
	public Collection<String> keys() {
		synchronized (this) {
			return new HashSet<String>(map.keySet());
		}
	}

	@Override
	public void clear() {
		trimToSize(-1);
	}

	@Override
	public void clearAllMemoryCache() {
		clear();
	}

	@Override
	public synchronized int getMemoryCacheSize() {
		return size;
	}

	private int sizeOf(Bitmap value) {
		return value.getRowBytes() * value.getHeight();
	}

	@Override
	public synchronized final String toString() {
		return String.format("LruCache[maxSize=%d]", maxSize);
	}
}
