// Stand-in for the Facebook Audience Network SDK's banner sizes.
package com.facebook.ads;

public enum AdSize {
	/**
	 * This stub has only this size; the SDK's AdSize also has BANNER_HEIGHT_90 and
	 * RECTANGLE_HEIGHT_250.
	 */
	BANNER_HEIGHT_50
}
