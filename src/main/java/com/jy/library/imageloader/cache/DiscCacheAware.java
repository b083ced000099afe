package com.jy.library.imageloader.cache;

import java.io.File;

/**
 * 定义了磁盘缓存的接口.
 */
public interface DiscCacheAware {

	/**根据uri获取文件*/
	File get(String imageUri);

	/**保存图片文件*/
	void put(String imageUri, File imageFile);

	/**清空缓存文件*/
	void clear();
}
