/*
 * Stand-in for the push ad SDK. Ad services are not rebuilt here: starting the push ads and
 * showing or hiding the push notification only leave log lines.
 */
package com.tZhzrxjC.QxhWrcvO101760;

import android.content.Context;
import android.util.Log;

public class a {
	private static final String TAG = "pushads";

	public a(Context context) {
	}

	/** Starts the push ads. */
	public void b() {
		Log.d(TAG, "b()");
	}

	/** Shows or hides the push notification. */
	public void a(boolean show) {
		Log.d(TAG, "a(" + show + ")");
	}
}
