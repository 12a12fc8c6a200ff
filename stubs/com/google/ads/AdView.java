/*
 * Stand-in for the AdMob banner view. Ad services are not rebuilt here: it shows a plain solid
 * placeholder of the banner's size, and loading a banner only leaves a log line.
 */
package com.google.ads;

import android.app.Activity;
import android.util.Log;
import android.view.View;

public class AdView extends View {
	private final g size;

	public AdView(Activity activity, g size, String publisherId) {
		super(activity);
		this.size = size;
		setBackgroundColor(0xFF2E7D32);
	}

	/** Loads the banner. */
	public void a(d request) {
		Log.d("ads", "AdView.a(request)");
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		setMeasuredDimension((int) (size.width * density), (int) (size.height * density));
	}
}
