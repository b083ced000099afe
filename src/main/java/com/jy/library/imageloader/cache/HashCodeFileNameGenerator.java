/*
 * Names cache files by the decimal form of the URI's String hash code, which may be negative.
 */
package com.jy.library.imageloader.cache;

/**
 * 以图片URI的hashCode作为缓存文件名
 */
public class HashCodeFileNameGenerator implements FileNameGenerator {

	@Override
	public String generate(String imageUri) {
		return String.valueOf(imageUri.hashCode());
	}
}
