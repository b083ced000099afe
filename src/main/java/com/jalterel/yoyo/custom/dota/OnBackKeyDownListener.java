/*
 * Single no-argument callback, onBackKeyDown, for implementers to fill in.
 */
package com.jalterel.yoyo.custom.dota;

public interface OnBackKeyDownListener {
	public void onBackKeyDown();
}
