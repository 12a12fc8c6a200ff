package com.solnerio.common;

import java.util.TimerTask;

final class DismissTask extends TimerTask {
	final SplashView splashView;
	DismissTask(SplashView splashView) { super(); this.splashView = splashView; }
	/**
	 * Runs on the timer thread, so the finish is handed to the UI thread.
	 */
	@Override public void run() { splashView.activity.runOnUiThread(new DismissUiAction(this)); }
}
