/*
 * Manages a full-screen application window that holds a RelativeLayout for placing views over the
 * app. The window, its layout and the created flag are static, so all instances share them, while
 * each instance keeps its own context and Handler. attach must come before creating the overlay or
 * calling showBriefly. detach removes the window and cancels pending callbacks.
 */
package app.util;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

public class OverlayManager {

	private static RelativeLayout overlayLayout;
	private static boolean overlayCreated;
	private static WindowManager windowManager;
	private Context context;
	private Handler handler;
	
	private static void removeFromOverlay(View view) {
		if(overlayLayout != null) {
			overlayLayout.removeView(view);
			// An overlay whose last view has been removed is set to GONE.
			if(overlayLayout.getChildCount() == 0) {
				overlayLayout.setVisibility(View.GONE);
			}
		}
	}

	public void addToOverlay(View view) {
		if(!overlayCreated) createOverlay();

		if(overlayLayout != null) {
			overlayLayout.addView(view);
			if(overlayLayout.getChildCount() > 0) {
				overlayLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	public void createOverlay() {
		// Without a prior attach the overlay is never created, so addToOverlay then does nothing.
		if(context == null) return;
		windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		// NOT_TOUCHABLE together with NOT_FOCUSABLE lets touches and key input pass through to the
		// windows underneath.
		WindowManager.LayoutParams params = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
				| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
				| WindowManager.LayoutParams.FLAG_FULLSCREEN
				| WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
				PixelFormat.TRANSLUCENT);

		overlayLayout = new RelativeLayout(context);
		windowManager.addView(overlayLayout, params);

		overlayCreated = true;
	}

	public void attach(Context context) {
		handler = new Handler();
		this.context = context;
	}

	public void detach() {
		if(context != null) context = null;
		if(windowManager != null) windowManager.removeView(overlayLayout);
		if(handler != null) handler.removeCallbacksAndMessages(null);
		windowManager = null;
		overlayLayout = null;
		overlayCreated = false;
	}
	
	/**
	 * Hides the view at once and removes it from the overlay layout 100 ms later, using the
	 * Handler from attach, which must be non-null.
	 */
	public void showBriefly(final View view) {
		if(!overlayCreated) createOverlay();
		
		view.setVisibility(View.GONE);

		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				removeFromOverlay(view);
			}
		}, 100);
	}
}
