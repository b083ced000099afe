package com.jalterel.yoyo.custom.dota.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import com.jy.library.util.DeviceUtil;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

/**
 * 生成并保存一个稳定的设备 UUID：优先由 ANDROID_ID 得出，其次由设备号得出，都没有时随机生成；
 * 第一次生成后存入设置文件，以后一直用同一个。
 */
public class DeviceUuidFactory {

	private static final String PREFS_FILE = "device_id";
	private static final String PREFS_DEVICE_ID = "device_id";
	/** 一批设备共用的错误 ANDROID_ID */
	private static final String BAD_ANDROID_ID = "9774d56d682e549c";

	private static volatile UUID uuid;

	public DeviceUuidFactory(Context context) {
		if (uuid != null) {
			return;
		}
		synchronized (DeviceUuidFactory.class) {
			if (uuid != null) {
				return;
			}
			SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
			String saved = prefs.getString(PREFS_DEVICE_ID, null);
			if (saved != null) {
				uuid = UUID.fromString(saved);
				return;
			}
			UUID created;
			try {
				String androidId = Settings.Secure.getString(context.getContentResolver(),
						Settings.Secure.ANDROID_ID);
				if (androidId != null && !BAD_ANDROID_ID.equals(androidId)) {
					created = UUID.nameUUIDFromBytes(androidId.getBytes("UTF-8"));
				} else {
					String deviceId = DeviceUtil.getDeviceId(context);
					created = deviceId != null ? UUID.nameUUIDFromBytes(deviceId.getBytes("UTF-8"))
							: UUID.randomUUID();
				}
			} catch (UnsupportedEncodingException e) {
				created = UUID.randomUUID();
			}
			prefs.edit().putString(PREFS_DEVICE_ID, created.toString()).commit();
			uuid = created;
		}
	}

	/** 本设备的 UUID */
	public UUID getDeviceUuid() {
		return uuid;
	}
}
