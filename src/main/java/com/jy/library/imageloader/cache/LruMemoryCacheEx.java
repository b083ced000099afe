/*
 * Adds an optional directory-backed ImageFileCache to LruMemoryCache: put saves each bitmap to
 * disk before the memory put, and get checks the in-memory map and then the disk copy. With no
 * directory it behaves exactly as the parent.
 */
package com.jy.library.imageloader.cache;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.jy.library.imageloader.utils.ImageFileCache;

public class LruMemoryCacheEx extends LruMemoryCache{
	
	private final ImageFileCache imageFileCache;

	public LruMemoryCacheEx(int maxSize,String cacheFileDir) {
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
	public final Bitmap get(String key) {
		if(imageFileCache==null){
			return super.get(key);
		}else{
			if (key == null) {
				throw new NullPointerException("key == null");
			}

			Bitmap mapValue;
			// The map read and the disk fallback both run under this cache's lock; a disk hit is
			// returned but not added back to map.
			synchronized (this) {
				mapValue = map.get(key);
				if (mapValue == null) {
					mapValue = imageFileCache.getImage(key);
				}
			}
			return mapValue;
		}
	}
	
}
