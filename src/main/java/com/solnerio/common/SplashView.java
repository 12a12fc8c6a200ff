package com.solnerio.common;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Draws the ad full screen and maps touches onto the exit and ok areas defined for a 320x480
 * layout.
 */
class SplashView extends View {
	final HomeAdActivity activity;
	final Timer timer;

	Rect exitRect;
	Rect okRect;
	float scaleX, scaleY;

	Bitmap bitmap;
	TimerTask dismissTask;

	public SplashView(HomeAdActivity activity, Context context) {
		super(context);
		
		this.activity = activity;
		
		exitRect = new Rect(activity.exitButtonRect[0], activity.exitButtonRect[1],
				activity.exitButtonRect[2], activity.exitButtonRect[3]);
		okRect = new Rect(activity.okButtonRect[0], activity.okButtonRect[1],
				activity.okButtonRect[2], activity.okButtonRect[3]);

		timer = new Timer();
		
		DisplayMetrics dm = new DisplayMetrics();
	    activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Example: a 640x960 screen gives a scale of 2, so a touch at (600, 20) maps to (300, 10),
		// inside the default exit area.
		scaleX = dm.widthPixels / 320f;
		scaleY = dm.heightPixels / 480f;

		Bitmap bmp = null;
		
		// load the cached ad image.
		if (activity.cacheDir != null) {
			try { bmp = BitmapFactory.decodeFile(activity.cacheDir + "/" + activity.adFileName); }
			catch (Exception ignored) { }
		}
		
		if (bmp != null) {
			// Stretched to the screen size without keeping the aspect ratio.
			bitmap = Bitmap.createScaledBitmap(bmp, dm.widthPixels, dm.heightPixels, true);
		}
	}
	
	public void releaseBitmap() {
		if (bitmap != null) {
			bitmap.recycle();
			bitmap = null;
		}
	}
	
	public void scheduleDismiss() {
		// Each call schedules another one-shot task on the same timer.
		dismissTask = new DismissTask(this);
		timer.schedule(dismissTask, activity.durationMs);
	}

	@Override
	protected final void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (bitmap != null)
			canvas.drawBitmap(bitmap, 0, 0, null);
	}

	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event) {

		int x = (int)(event.getX() / scaleX);
		int y = (int)(event.getY() / scaleY);

		// Rect.contains excludes the right and bottom edges.
		if (exitRect.contains(x, y)) {
			activity.runOnUiThread(new CloseAction(this));
		}
		
		if (okRect.contains(x, y)) {
			try {
				// do it when we have right url format and param.
				if (activity.adUrl != null && !"".equals(activity.adUrl)) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(activity.adUrl));
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					activity.startActivity(intent);
					activity.finish();
				}
			} catch (Exception ignored) {
				activity.finish();
			}
		}
		
		return super.onTouchEvent(event);
	}
}
