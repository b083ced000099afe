package com.jy.library.imageloader.cache;

import android.graphics.Bitmap;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 限制总字节数的内存缓存:最近使用的图片以强引用保存在lruCache中,超过上限时淘汰最久未使用的;
 * 被淘汰的图片只剩弱引用,在被回收之前仍可取到.
 */
public class LRULimitedMemoryCache implements MemoryCacheAware<String, Bitmap> {

	/** 强引用部分,按访问顺序排列 */
	protected final Map<String, Bitmap> lruCache = Collections
			.synchronizedMap(new LinkedHashMap<String, Bitmap>(10, 1.1f, true));

	/** 所有放入过的图片的弱引用 */
	private final Map<String, Reference<Bitmap>> softMap = Collections
			.synchronizedMap(new HashMap<String, Reference<Bitmap>>());

	private final int sizeLimit;
	/** lruCache中的字节数 */
	private int cacheSize;

	/** @param sizeLimit 强引用部分的最大字节数 */
	public LRULimitedMemoryCache(int sizeLimit) {
		this.sizeLimit = sizeLimit;
	}

	@Override
	public boolean put(String key, Bitmap value) {
		boolean putSuccessfully = false;
		int valueSize = getSize(value);
		synchronized (this) {
			if (valueSize <= sizeLimit) {
				Bitmap previous = lruCache.put(key, value);
				if (previous != null) {
					cacheSize -= getSize(previous);
				}
				cacheSize += valueSize;
				while (cacheSize > sizeLimit) {
					Iterator<Map.Entry<String, Bitmap>> it = lruCache.entrySet().iterator();
					if (!it.hasNext()) {
						break;
					}
					Bitmap eldest = it.next().getValue();
					it.remove();
					cacheSize -= getSize(eldest);
				}
				putSuccessfully = true;
			}
		}
		softMap.put(key, new WeakReference<Bitmap>(value));
		return putSuccessfully;
	}

	@Override
	public Bitmap get(String key) {
		// 访问一次以更新LRU顺序
		lruCache.get(key);
		Reference<Bitmap> reference = softMap.get(key);
		return reference == null ? null : reference.get();
	}

	@Override
	public void remove(String key) {
		synchronized (this) {
			Bitmap value = lruCache.remove(key);
			if (value != null) {
				cacheSize -= getSize(value);
			}
		}
		softMap.remove(key);
	}

	@Override
	public Collection<String> keys() {
		synchronized (softMap) {
			return new HashSet<String>(softMap.keySet());
		}
	}

	@Override
	public void clear() {
		synchronized (this) {
			lruCache.clear();
			cacheSize = 0;
		}
		softMap.clear();
	}

	@Override
	public void clearAllMemoryCache() {
		clear();
	}

	@Override
	public synchronized int getMemoryCacheSize() {
		return cacheSize;
	}

	protected int getSize(Bitmap value) {
		return value.getRowBytes() * value.getHeight();
	}
}
