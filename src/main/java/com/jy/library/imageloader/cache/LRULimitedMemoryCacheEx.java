/*
 * Adds an optional directory-backed ImageFileCache to the size-limited LRU cache: put writes each
 * bitmap to disk before the memory put, and get falls back to disk on a memory miss.
 */
package com.jy.library.imageloader.cache;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.jy.library.imageloader.utils.ImageFileCache;

/**
 * LRU内存缓存至磁盘缓存
 */
public class LRULimitedMemoryCacheEx extends LRULimitedMemoryCache {
	
	private final ImageFileCache imageFileCache;

	public LRULimitedMemoryCacheEx(int maxSize, String cacheFileDir) {
		super(maxSize);
		if(!TextUtils.isEmpty(cacheFileDir)){
			imageFileCache = new ImageFileCache(cacheFileDir);
		}else{
			imageFileCache = null;
		}
	}
	
	@Override
	public boolean put(String key, Bitmap value) {
		if(imageFileCache!=null){
			imageFileCache.saveBitmap(key, value);
		}
		return super.put(key, value);
	}
	
	@Override
	public Bitmap get(String key) {
		if(imageFileCache==null){
			return super.get(key);
		}else{
			// Reads lruCache directly instead of calling super.get; a bitmap found on disk is
			// returned without being put back in memory.
			Bitmap reference = lruCache.get(key);
			
			if(reference==null){
				reference = imageFileCache.getImage(key);
			}
			return reference;
		}
	}
}
