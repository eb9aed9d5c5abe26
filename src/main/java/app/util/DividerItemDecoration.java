/*
 * Draws a divider drawable beneath each visible RecyclerView child, spanning the parent's width
 * between its horizontal paddings. It can optionally leave the last visible child without a
 * divider.
 */
package app.util;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {
	private Drawable divider = null;
	private boolean skipLast = false;

	public DividerItemDecoration(Drawable divider, boolean skipLastDecoration) {
		this.divider = divider;
		skipLast = skipLastDecoration;
	}

	@Override
	public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
		int left = parent.getPaddingLeft();
		int right = parent.getWidth() - parent.getPaddingRight();
		int childCount = parent.getChildCount();

		if(skipLast) {
			// This skips only the last child currently attached, which is not necessarily the
			// adapter's last item. With no children the count becomes -1 and nothing is drawn.
			childCount--;
		}

		for (int i = 0; i < childCount; i++) {
			View child = parent.getChildAt(i);
			if (child != null) {
				RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)child.getLayoutParams();
				int offset = child.getBottom() + params.bottomMargin;
				int decorationHeight = offset + divider.getIntrinsicHeight();
				// This reduces to decorationHeight, so the divider runs from just below the
				// child's bottom margin down by its intrinsic height. For example, bottom 200,
				// margin 8 and height 2 give 208 to 210.
				int adjustedOffset = offset + (decorationHeight - offset);
				divider.setBounds(left, offset, right, adjustedOffset);

				divider.draw(c);
			}
		}
	}
}
