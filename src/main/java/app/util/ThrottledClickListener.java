/*
 * Click listener that forwards a click to onLimitedClick only if more than the threshold has
 * passed since the last forwarded click. The threshold is in milliseconds and defaults to 700.
 */
package app.util;

import android.view.View;

public abstract class ThrottledClickListener implements View.OnClickListener {
	
	private int threshold;
	private long timeLastClicked;
	
	public ThrottledClickListener() {
		threshold = 700;
	}
	
	public ThrottledClickListener(int threshold) {
		this.threshold = threshold;
	}

	@Override
	public void onClick(View view) {
		long now = System.currentTimeMillis();
		if(now - timeLastClicked > threshold) {
			onLimitedClick(view);
			// The time is updated only on forwarded clicks, so rapid taps cannot extend the wait.
			timeLastClicked = now;
		}
	}

	public abstract void onLimitedClick(View view);
	
}
