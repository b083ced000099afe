package com.jy.library.imageloader.cache;

/**
 * Generates names for files at disk cache 这个接口不咋有用,只是定义了一个文件名生成
 * 规则而已
 */
public interface FileNameGenerator {

	/** Generates unique file name for image defined by URI */
	String generate(String imageUri);
}
