/*
 * Stand-in for JPush's entry point (an outside push SDK that no registry serves): it connects to nothing.
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

	public static void setDebugMode(boolean debug) {
	}

	public static void init(Context context) {
	}
}
