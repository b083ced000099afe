/*
 * Holds no fields or logic; its only member is a constructor that accepts a Context and does
 * nothing with it.
 */
package com.jalterel.yoyo.custom.dota.utils;

import android.content.Context;

/**
 * 应用启动时创建（YoYoDotaApplication.onCreate）；没有调用者读取设备 UUID，所以不生成它。
 */
public class DeviceUuidFactory {

	public DeviceUuidFactory(Context context) {
	}
}
