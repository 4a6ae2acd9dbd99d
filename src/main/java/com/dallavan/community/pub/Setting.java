package com.dallavan.community.pub;

/**
 * Switches of the app's optional services.
 */
public class Setting {
	/** Alipay is not offered: the billing services are not part of this build. */
	private boolean alipayOpen = false;

	public boolean isAlipayOpen() {
		return alipayOpen;
	}
}
