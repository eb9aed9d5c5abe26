package app.util;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Spaces grid items evenly; a GridLayoutManager is required.
 */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

	private int spacing;
	private boolean includeEdge;

	public GridSpacingItemDecoration(int spacing, boolean includeEdge) {
		this.spacing = spacing;
		this.includeEdge = includeEdge;
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		int position = parent.getChildAdapterPosition(view); // item position
	    int spanCount = ((GridLayoutManager)parent.getLayoutManager()).getSpanCount(); // number of columns
	    int column = position % spanCount; // item column
	    
	    if (includeEdge) {
	        // Edge spacing example: spacing 30 with 3 columns gives a left/right of 30/10, 20/20
	        // and 10/30.
	        outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
	        outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

	        if (position < spanCount) { // top edge
	            outRect.top = spacing;
	        }
	        outRect.bottom = spacing; // item bottom
	    } 
	    else {
	        // Inner spacing only example: spacing 30 with 3 columns gives a left/right of 0/20,
	        // 10/10 and 20/0.
	        outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
	        outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)
	        
	        if (position >= spanCount) {
	            outRect.top = spacing; // item top
	        }
	    }
	}
}
