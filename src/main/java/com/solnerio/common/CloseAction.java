package com.solnerio.common;

/**
 * Posted with runOnUiThread from a touch, so finish runs on the UI thread.
 */
final class CloseAction implements Runnable {
	final SplashView splash;
	CloseAction(SplashView splash) { this.splash = splash; }
	public void run() { splash.activity.finish(); }
}
