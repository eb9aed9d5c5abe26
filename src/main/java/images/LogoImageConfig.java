/*
 * Holds a Resolution enum that pairs each quality with a bitmap config and a filter flag.
 */
package images;

import android.graphics.Bitmap;

/**
 * Image settings for logo bitmaps.
 */
public class LogoImageConfig {

    /**
     * Quality of a transformed logo: thumbnails in lists use LOW_RES, the logo page and the
     * full-screen image use HIGH_RES.
     */
    public enum Resolution {
        /**
         * Uses 16-bit pixels with no alpha channel, drawn without bitmap filtering.
         */
        LOW_RES(Bitmap.Config.RGB_565, false),
        HIGH_RES(Bitmap.Config.ARGB_8888, true);

        public final Bitmap.Config bitmapConfig;
        public final boolean filter;

        Resolution(Bitmap.Config bitmapConfig, boolean filter) {
            this.bitmapConfig = bitmapConfig;
            this.filter = filter;
        }
    }
}
