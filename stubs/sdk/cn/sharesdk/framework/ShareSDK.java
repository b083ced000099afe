/*
 * Stand-in for ShareSDK's framework entry point (an outside SDK that no registry serves).
 * It keeps no state and talks to no service: the app only starts and stops it.
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	public static void initSDK(Context context) {
	}

	public static void stopSDK(Context context) {
	}
}
