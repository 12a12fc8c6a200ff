/*
 * Stand-in for the AdMob banner size: b is the standard banner, 320x50 dp.
 */
package com.google.ads;

public final class g {
	public static final g b = new g(320, 50);

	final int width;
	final int height;

	private g(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
