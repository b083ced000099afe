package com.jy.library.imageloader.core;

import android.graphics.Bitmap;

/**
 * 单次显示图片的参数:占位图、是否缓存、解码格式.用{@link Builder}创建.
 */
public final class DisplayImageOptions {

	private final int imageResOnLoading;
	private final int imageResForEmptyUri;
	private final boolean cacheInMemory;
	private final boolean cacheOnDisc;
	private final Bitmap.Config bitmapConfig;

	private DisplayImageOptions(Builder builder) {
		imageResOnLoading = builder.imageResOnLoading;
		imageResForEmptyUri = builder.imageResForEmptyUri;
		cacheInMemory = builder.cacheInMemory;
		cacheOnDisc = builder.cacheOnDisc;
		bitmapConfig = builder.bitmapConfig;
	}

	/** 加载中显示的图片资源,0表示不设置 */
	public int getImageResOnLoading() {
		return imageResOnLoading;
	}

	/** URI为空时显示的图片资源,0表示不设置 */
	public int getImageResForEmptyUri() {
		return imageResForEmptyUri;
	}

	public boolean isCacheInMemory() {
		return cacheInMemory;
	}

	public boolean isCacheOnDisc() {
		return cacheOnDisc;
	}

	public Bitmap.Config getBitmapConfig() {
		return bitmapConfig;
	}

	public static class Builder {
		private int imageResOnLoading = 0;
		private int imageResForEmptyUri = 0;
		private boolean cacheInMemory = false;
		private boolean cacheOnDisc = false;
		private Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;

		public Builder showImageOnLoading(int imageRes) {
			imageResOnLoading = imageRes;
			return this;
		}

		public Builder showImageForEmptyUri(int imageRes) {
			imageResForEmptyUri = imageRes;
			return this;
		}

		public Builder cacheInMemory() {
			return cacheInMemory(true);
		}

		public Builder cacheInMemory(boolean cacheInMemory) {
			this.cacheInMemory = cacheInMemory;
			return this;
		}

		public Builder cacheOnDisc() {
			return cacheOnDisc(true);
		}

		public Builder cacheOnDisc(boolean cacheOnDisc) {
			this.cacheOnDisc = cacheOnDisc;
			return this;
		}

		public Builder bitmapConfig(Bitmap.Config bitmapConfig) {
			if (bitmapConfig == null) {
				throw new IllegalArgumentException("bitmapConfig can't be null");
			}
			this.bitmapConfig = bitmapConfig;
			return this;
		}

		public DisplayImageOptions build() {
			return new DisplayImageOptions(this);
		}
	}
}
