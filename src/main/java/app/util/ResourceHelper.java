/*
 * Static shortcuts that read typed values from the app's Resources, fetched once from AppContext
 * and cached in a static field. Each getter goes through getResources2, which fills the cache on
 * first use; setResources can replace it directly.
 */
package app.util;

import app.screen.ScreenInfo;
import app.resources.AppContext;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

public class ResourceHelper {
    /**
     * Null until the first lookup or a setResources call.
     */
    private static Resources cachedResources;

    public static boolean isBoolResource(int res_id) {
        return getResources2().getBoolean(res_id);
    }

    public static int getColorResource(int res_id) {
        return getResources2().getColor(res_id);
    }

    public static float getDimensionResource(int res_id) {
        return getResources2().getDimension(res_id);
    }

    public static Drawable getDrawableResource(int res_id) {
        return getResources2().getDrawable(res_id);
    }

    public static float getFloatResource(int res_id) {
        TypedValue tr = new TypedValue();
        // With resolveRefs true, references are followed to the final value before getFloat reads
        // it.
        getResources2().getValue(res_id, tr, true);
        return tr.getFloat();
    }

    public static int getResourceId(String res_name, String res_type) {
        // Looks a resource up by name and type within the package ScreenInfo reports; the result
        // is 0 when nothing matches.
        return getResources2().getIdentifier(res_name, res_type, ScreenInfo.getInstance().getPackageName());
    }

    public static float getIntegerResource(int res_id) {
        // The int resource is widened to float on return.
        return getResources2().getInteger(res_id);
    }

    public static String getResourceEntryName(int res_id) {
        return getResources2().getResourceEntryName(res_id);
    }

    public static Resources getResources2() {
        // Filled lazily; later calls reuse the same Resources object until setResources swaps it.
        if (cachedResources == null) {
            cachedResources = AppContext.getInstance().getResources();
        }

        return cachedResources;
    }

    public static Resources getResources() {
        return getResources2();
    }

    static void setResources(Resources resources) {
        cachedResources = resources;
    }

    /**
     * A dimension in whole pixels for the current screen density.
     */
    public static int getScale(int res_id) {
        // getDimensionPixelSize rounds to a whole pixel count and keeps any non-zero dimension at
        // one pixel or more.
        return getResources2().getDimensionPixelSize(res_id);
    }

    public static String getStringResource(int res_id) {
        return getResources2().getString(res_id);
    }

    public static TypedArray getTypedArrayResource(int res_id) {
        return getResources2().obtainTypedArray(res_id);
    }
}
