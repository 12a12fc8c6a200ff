/*
 * Stand-in for the LeadBolt notification ad controller. Ad services are not rebuilt here: loading
 * a notification ad only leaves a log line.
 */
package com.pad.android.xappad;

import android.content.Context;
import android.util.Log;

public class AdController {
	private final String sectionId;

	public AdController(Context context, String sectionId) {
		this.sectionId = sectionId;
	}

	public void loadNotification() {
		Log.d("xappad", "loadNotification() for " + sectionId);
	}
}
