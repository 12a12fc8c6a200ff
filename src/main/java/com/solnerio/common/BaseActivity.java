package com.solnerio.common;

import android.app.Activity;

/**
 * The game's activities extend this; AdManager sets callBack once it has added a banner window.
 */
public class BaseActivity extends Activity {
	public boolean callBack;
}
