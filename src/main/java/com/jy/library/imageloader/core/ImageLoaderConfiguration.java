/*
 * Holds the settings the image loader reads: thread priority, task order, a memory cache and a
 * disc cache, all fixed at construction. Builder collects the optional settings, and build fills
 * the gaps. It supplies a size-limited LruMemoryCache when no memory cache is given, and an
 * UnlimitedDiscCache under the app cache directory when no disc cache is given. Whatever memory
 * cache results is wrapped in BitmapMemoryCache, together with a key comparator chosen by
 * denyCacheImageMultipleSizesInMemory.
 */
package com.jy.library.imageloader.core;

import android.content.Context;
import android.graphics.Bitmap;

import com.jy.library.imageloader.cache.BitmapMemoryCache;
import com.jy.library.imageloader.cache.DiscCacheAware;
import com.jy.library.imageloader.cache.FileNameGenerator;
import com.jy.library.imageloader.cache.HashCodeFileNameGenerator;
import com.jy.library.imageloader.cache.LruMemoryCache;
import com.jy.library.imageloader.cache.MemoryCacheAware;
import com.jy.library.imageloader.cache.UnlimitedDiscCache;

import java.io.File;
import java.util.Comparator;

/**
 * {@link ImageLoader}的全局配置,用{@link Builder}创建.
 */
public final class ImageLoaderConfiguration {

	/** 加载线程数 */
	static final int THREAD_POOL_SIZE = 3;
	/** 内存缓存key中URI与尺寸之间的分隔符 */
	static final String URI_AND_SIZE_SEPARATOR = "_";

	final Context context;
	final int threadPriority;
	final QueueProcessingType tasksProcessingType;
	final MemoryCacheAware<String, Bitmap> memoryCache;
	final DiscCacheAware discCache;

	private ImageLoaderConfiguration(Context context, int threadPriority,
			QueueProcessingType tasksProcessingType,
			MemoryCacheAware<String, Bitmap> memoryCache, DiscCacheAware discCache) {
		this.context = context;
		this.threadPriority = threadPriority;
		this.tasksProcessingType = tasksProcessingType;
		this.memoryCache = memoryCache;
		this.discCache = discCache;
	}

	public static class Builder {
		private final Context context;
		/**
		 * The default is NORM_PRIORITY - 1, which is 4: one step below a normal thread.
		 */
		private int threadPriority = Thread.NORM_PRIORITY - 1;
		private DiscCacheAware discCache;
		private MemoryCacheAware<String, Bitmap> memoryCache;
		private boolean denyCacheImageMultipleSizesInMemory = false;
		private FileNameGenerator discCacheFileNameGenerator;
		private QueueProcessingType tasksProcessingType = QueueProcessingType.FIFO;

		public Builder(Context context) {
			// Keeps the application context when there is one, so the configuration does not hold
			// on to a shorter-lived context such as an Activity. build later uses it for
			// getCacheDir.
			this.context = context.getApplicationContext() != null ? context
					.getApplicationContext() : context;
		}

		/** 加载线程的优先级(1..10) */
		public Builder threadPriority(int threadPriority) {
			// Out-of-range values are clamped rather than rejected: 0 becomes MIN_PRIORITY (1) and
			// 15 becomes MAX_PRIORITY (10).
			if (threadPriority < Thread.MIN_PRIORITY) {
				this.threadPriority = Thread.MIN_PRIORITY;
			} else if (threadPriority > Thread.MAX_PRIORITY) {
				this.threadPriority = Thread.MAX_PRIORITY;
			} else {
				this.threadPriority = threadPriority;
			}
			return this;
		}

		/** 下载的图片文件存放处 */
		public Builder discCache(DiscCacheAware discCache) {
			this.discCache = discCache;
			return this;
		}

		public Builder memoryCache(MemoryCacheAware<String, Bitmap> memoryCache) {
			this.memoryCache = memoryCache;
			return this;
		}

		/** 同一图片只在内存中保留一种尺寸 */
		public Builder denyCacheImageMultipleSizesInMemory() {
			// This only changes which comparator build hands to BitmapMemoryCache, and calling it
			// again changes nothing.
			this.denyCacheImageMultipleSizesInMemory = true;
			return this;
		}

		/** 未指定discCache时默认磁盘缓存的文件命名规则;指定了discCache时由它自己命名 */
		public Builder discCacheFileNameGenerator(FileNameGenerator fileNameGenerator) {
			this.discCacheFileNameGenerator = fileNameGenerator;
			return this;
		}

		public Builder tasksProcessingOrder(QueueProcessingType tasksProcessingType) {
			this.tasksProcessingType = tasksProcessingType;
			return this;
		}

		/**
		 * @param cacheFileDir 内存缓存附带的磁盘目录(见{@link BitmapMemoryCache}),
		 *            清空内存缓存时一并清空,缓存大小也计入它;为空则不使用
		 */
		public ImageLoaderConfiguration build(String cacheFileDir) {
			MemoryCacheAware<String, Bitmap> memCache = memoryCache;
			if (memCache == null) {
				// The default limit is one eighth of Runtime.maxMemory(), which is in bytes, so a
				// 256 MB heap gives 33554432.
				memCache = new LruMemoryCache((int) (Runtime.getRuntime().maxMemory() / 8));
			}
			// With the fuzzy comparator, keys that differ only in their "_WxH" suffix compare
			// equal; otherwise keys compare as whole strings.
			Comparator<String> keyComparator = denyCacheImageMultipleSizesInMemory
					? FUZZY_KEY_COMPARATOR : EXACT_KEY_COMPARATOR;
			memCache = new BitmapMemoryCache(memCache, keyComparator, cacheFileDir);

			DiscCacheAware disc = discCache;
			if (disc == null) {
				// The generator set through discCacheFileNameGenerator is used only here, for the
				// default disc cache, with HashCodeFileNameGenerator as the fallback.
				FileNameGenerator generator = discCacheFileNameGenerator != null
						? discCacheFileNameGenerator : new HashCodeFileNameGenerator();
				disc = new UnlimitedDiscCache(new File(context.getCacheDir(), "uil-images"), generator);
			}
			return new ImageLoaderConfiguration(context, threadPriority,
					tasksProcessingType, memCache, disc);
		}
	}

	/** 只比较key中的URI部分(去掉"_宽x高") */
	private static final Comparator<String> FUZZY_KEY_COMPARATOR = new Comparator<String>() {
		@Override
		public int compare(String key1, String key2) {
			return uriOf(key1).compareTo(uriOf(key2));
		}

		private String uriOf(String key) {
			int i = key.lastIndexOf(URI_AND_SIZE_SEPARATOR);
			return i < 0 ? key : key.substring(0, i);
		}
	};

	private static final Comparator<String> EXACT_KEY_COMPARATOR = new Comparator<String>() {
		@Override
		public int compare(String key1, String key2) {
			return key1.compareTo(key2);
		}
	};
}
