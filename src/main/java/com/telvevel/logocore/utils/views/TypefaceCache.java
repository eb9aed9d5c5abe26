/*
 * A shared, static cache of typefaces loaded from the app's assets, keyed by file name, so
 * repeated lookups reuse one Typeface object. A load failure returns null and is not cached, so a
 * missing font is attempted again on each call.
 */
package com.telvevel.logocore.utils.views;

import android.content.Context;
import android.graphics.Typeface;

import java.util.Hashtable;

class TypefaceCache {

    private static Hashtable<String, Typeface> cache = new Hashtable<String, Typeface>();

    public static Typeface loadTypeface(String fontName, Context context) {
        Typeface cached = cache.get(fontName);
        if (cached == null) {
            try {
                // Any exception from loading the asset leads to a null return, which callers pass
                // straight to setTypeface.
                cached = Typeface.createFromAsset(context.getAssets(), fontName);
            } catch (Exception e) {
                return null;
            }
            cache.put(fontName, cached);
        }
        return cached;
    }
}
