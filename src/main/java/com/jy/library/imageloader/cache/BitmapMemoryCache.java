/*
 * Wraps another memory cache with fuzzy key matching and can tie a directory-backed ImageFileCache
 * to it. get and put pass straight to the parent. The file cache takes part only in clearing,
 * which also empties the directory, and in size reporting, which adds its size to the memory size.
 */
package com.jy.library.imageloader.cache;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.jy.library.imageloader.utils.ImageFileCache;

import java.util.Comparator;

/**
 * 加载图片缓存,扩展了内存缓存至磁盘缓存
 */
public class BitmapMemoryCache extends FuzzyKeyMemoryCache<String, Bitmap> {
	
	private final ImageFileCache imageFileCache;
	
	public BitmapMemoryCache(MemoryCacheAware<String, Bitmap> cache,
			Comparator<String> keyComparator,String cacheFileDir) {
		super(cache, keyComparator);
		
		// A null or empty directory leaves the file cache null, and each later use checks for
		// that.
		if(!TextUtils.isEmpty(cacheFileDir)){
			imageFileCache = new ImageFileCache(cacheFileDir);
		}else{
			imageFileCache = null;
		}
	}
	
	@Override
	public Bitmap get(String key) {
		return super.get(key);
	}

	@Override
	public boolean put(String key, Bitmap value) {
		return super.put(key, value);
	}

	@Override
	public void clearAllMemoryCache() {
		super.clearAllMemoryCache();
		if(imageFileCache!=null){
			imageFileCache.removeAll();
		}
	}
	
	@Override
	public int getMemoryCacheSize() {
		if(imageFileCache!=null){
			return super.getMemoryCacheSize() + imageFileCache.getCurrentCacheSize();
		}else{
			return super.getMemoryCacheSize(); 
		}
	}

}
