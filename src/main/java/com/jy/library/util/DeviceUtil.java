/*
 * Returns an identifier for the device: the telephony device id first, then the Settings
 * ANDROID_ID.
 */
package com.jy.library.util;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * 设备信息
 */
public class DeviceUtil {

	/** 设备 IMEI；拿不到时（无权限或无电话模块）返回 ANDROID_ID，仍没有时返回 null */
	public static String getDeviceId(Context context) {
		String id = null;
		try {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			if (tm != null) {
				id = tm.getDeviceId();
			}
		} catch (Exception e) {
			// Any exception here, such as a missing permission, is logged and the ANDROID_ID
			// fallback below is used.
			L.e("DeviceUtil", e);
		}
		if (id == null || id.length() == 0) {
			id = Settings.Secure.getString(context.getContentResolver(),
					Settings.Secure.ANDROID_ID);
		}
		return id;
	}
}
