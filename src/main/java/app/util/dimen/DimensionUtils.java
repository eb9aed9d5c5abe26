/*
 * Converts dp and sp sizes to pixels from the given resources' display metrics; dpToPx adds 0.5 to
 * help later rounding.
 */
package app.util.dimen;

import android.content.res.Resources;

public class DimensionUtils {

    public static float dpToPx(Resources resources, float dp) {
        return (dp * resources.getDisplayMetrics().density) + 0.5f;
    }

    public static float spToPx(Resources resources, float sp) {
        return sp * resources.getDisplayMetrics().scaledDensity;
    }

}
