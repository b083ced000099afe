package com.jy.library.imageloader.core;

/**
 * 加载任务的处理顺序
 */
public enum QueueProcessingType {
	/** 先提交的先加载 */
	FIFO,
	/** 后提交的先加载(列表滑动时优先加载当前可见的图片) */
	LIFO
}
