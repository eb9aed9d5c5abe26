// Stand-in: com.github.lzyzsd:circleprogress DonutProgress (not served on Maven Central). A ring that fills clockwise from the top with the progress and shows the percentage in its middle.
package com.github.lzyzsd.circleprogress;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

public class DonutProgress extends ArcProgress {

    public DonutProgress(Context context) {
        this(context, null);
    }

    public DonutProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DonutProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        // As in ArcProgress, the library's donut_ layout attributes are ignored here.
        super(context, attrs, defStyleAttr, 360f, Color.rgb(66, 145, 241), Color.rgb(204, 204, 204), Color.rgb(66, 145, 241));
    }
}
