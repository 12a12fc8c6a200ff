package com.solnerio.common;

/**
 * UI-thread half of DismissTask. It closes the splash once durationMs has elapsed.
 */
final class DismissUiAction implements Runnable {
	final DismissTask task;
	DismissUiAction(DismissTask task) { this.task = task; }
	public void run() { task.splashView.activity.finish(); }
}
