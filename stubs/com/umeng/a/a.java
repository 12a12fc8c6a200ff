/*
 * Stand-in for the Umeng analytics SDK (analytics and online parameters). Its server can't be had
 * here: the online parameters are read from the app's SharedPreferences file "online_params",
 * which stands for what the server would have sent, and nothing is sent or fetched.
 */
package com.umeng.a;

import android.content.Context;
import android.util.Log;

public class a {
	private static final String TAG = "umeng";

	/** Returns the online parameter stored under key, empty when none is set. */
	public static String a(Context context, String key) {
		return context.getSharedPreferences("online_params", Context.MODE_PRIVATE).getString(key, "");
	}

	public static void b(boolean enabled) {
		Log.d(TAG, "b(" + enabled + ")");
	}

	public static void f(Context context) {
		Log.d(TAG, "f(context)");
	}
}
