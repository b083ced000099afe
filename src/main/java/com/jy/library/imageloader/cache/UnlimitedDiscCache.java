package com.jy.library.imageloader.cache;

import java.io.File;

/**
 * 不限大小的磁盘缓存:每个图片URI对应缓存目录下的一个文件.
 */
public class UnlimitedDiscCache implements DiscCacheAware {

	private final File cacheDir;
	private final FileNameGenerator fileNameGenerator;

	/** 文件名为URI的hashCode */
	public UnlimitedDiscCache(File cacheDir) {
		this(cacheDir, new HashCodeFileNameGenerator());
	}

	public UnlimitedDiscCache(File cacheDir, FileNameGenerator fileNameGenerator) {
		this.cacheDir = cacheDir;
		this.fileNameGenerator = fileNameGenerator;
	}

	@Override
	public File get(String imageUri) {
		if (cacheDir != null && !cacheDir.exists()) {
			cacheDir.mkdirs();
		}
		return new File(cacheDir, fileNameGenerator.generate(imageUri));
	}

	/** 不限大小,文件已在get给出的位置,无需记录 */
	@Override
	public void put(String imageUri, File imageFile) {
	}

	@Override
	public void clear() {
		File[] files = cacheDir == null ? null : cacheDir.listFiles();
		if (files != null) {
			for (File f : files) {
				f.delete();
			}
		}
	}
}
