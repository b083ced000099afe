/*
 * Pair of no-argument callbacks, onPageSelect and onPageUnselect, for an implementer to fill in.
 */
package com.jalterel.yoyo.custom.dota;

public interface ViewPageChangeListener {

	public void onPageUnselect();
	
	public void onPageSelect();
}
