/*
 * Abstract callback whose subclasses supply the single onShare action.
 */
package cn.sharesdk.onekeyshare;

public abstract class OnShareListener {

	public abstract void onShare();
	
}
