/*
 * Cuts a bitmap into a rows-by-cols grid read from ConfigManager and redraws the tiles, in
 * shuffled order, into a new bitmap. One transformer per resolution is kept in a static map. Each
 * transformer owns an LRU cache of tile orders keyed by logo id, and the shuffle is seeded by that
 * id, so repeated calls give the same picture.
 */
package images;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.LruCache;

import com.telvevel.logocore.models.config.ConfigManager;

import java.util.EnumMap;
import java.util.Random;

/**
 * Scrambles the logo image of an unsolved logo in a scrambled pack: the bitmap is cut into a grid
 * of scrambled_image_total_rows x scrambled_image_total_cols tiles, and the tiles are drawn back
 * in an order that depends only on the logo id, so a logo always looks the same.
 */
public class LogoBitmapTransformer {

    /**
     * Filled lazily by forResolution; entries are never removed.
     */
    private static final EnumMap<LogoImageConfig.Resolution, LogoBitmapTransformer> transformers =
            new EnumMap<>(LogoImageConfig.Resolution.class);

    private final LogoImageConfig.Resolution resolution;
    /** Tile order per logo id, so a list of logos does not shuffle again on every bind. */
    private LruCache<Integer, int[]> tileOrders = new LruCache<>(16);

    private LogoBitmapTransformer(LogoImageConfig.Resolution resolution) {
        this.resolution = resolution;
    }

    /**
     * Synchronized on the class, so two threads asking for the same resolution share one
     * transformer.
     */
    public static synchronized LogoBitmapTransformer forResolution(LogoImageConfig.Resolution resolution) {
        LogoBitmapTransformer transformer = transformers.get(resolution);
        if (transformer == null) {
            transformer = new LogoBitmapTransformer(resolution);
            transformers.put(resolution, transformer);
        }
        return transformer;
    }

    /**
     * Makes room for the tile orders of the given number of logos.
     */
    public synchronized void prepare(int logoCount) {
        // The cache only grows. A cache smaller than the count is replaced by a new empty one,
        // which drops the cached orders; they are rebuilt identically from the seed.
        if (logoCount > tileOrders.maxSize()) {
            tileOrders = new LruCache<>(logoCount);
        }
    }

    public static Bitmap transform(Bitmap bitmap, int lid, LogoImageConfig.Resolution resolution) {
        return forResolution(resolution).scramble(bitmap, lid);
    }

    private Bitmap scramble(Bitmap bitmap, int lid) {
        if (bitmap == null) {
            return null;
        }

        // Grid sizes below one are raised to one, so a config value of 0 never causes a division
        // by zero.
        int rows = Math.max(1, ConfigManager.getInstance().getScrambledImageTotalRows());
        int cols = Math.max(1, ConfigManager.getInstance().getScrambledImageTotalCols());
        // Integer division trims leftover pixels: a 100 by 100 bitmap in a 3 by 3 grid gives
        // 33-pixel tiles and a 99 by 99 result.
        int tileWidth = bitmap.getWidth() / cols;
        int tileHeight = bitmap.getHeight() / rows;
        // A bitmap narrower than cols or shorter than rows is returned unscrambled.
        if (tileWidth == 0 || tileHeight == 0) {
            return bitmap;
        }

        int[] order = getTileOrder(lid, rows * cols);

        Bitmap result = Bitmap.createBitmap(tileWidth * cols, tileHeight * rows, resolution.bitmapConfig);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setFilterBitmap(resolution.filter);

        for (int target = 0; target < order.length; target++) {
            int source = order[target];
            // Tile index i sits at column i % cols and row i / cols. With 3 columns and 33-pixel
            // tiles, tile 5 is the rectangle from 66,33 to 99,66.
            Rect src = new Rect((source % cols) * tileWidth, (source / cols) * tileHeight,
                    (source % cols + 1) * tileWidth, (source / cols + 1) * tileHeight);
            Rect dst = new Rect((target % cols) * tileWidth, (target / cols) * tileHeight,
                    (target % cols + 1) * tileWidth, (target / cols + 1) * tileHeight);
            canvas.drawBitmap(bitmap, src, dst, paint);
        }
        return result;
    }

    private synchronized int[] getTileOrder(int lid, int tiles) {
        int[] order = tileOrders.get(lid);
        // The length check rebuilds the order when the configured grid size has changed since it
        // was cached.
        if (order != null && order.length == tiles) {
            return order;
        }

        order = new int[tiles];
        for (int i = 0; i < tiles; i++) {
            order[i] = i;
        }
        // Fisher-Yates shuffle seeded by the logo id
        Random random = new Random(lid);
        for (int i = tiles - 1; i > 0; i--) {
            int j = random.nextInt(i + 1);
            int tmp = order[i];
            order[i] = order[j];
            order[j] = tmp;
        }
        // A grid of more than one tile never keeps its original order
        if (tiles > 1) {
            boolean unchanged = true;
            for (int i = 0; i < tiles && unchanged; i++) {
                unchanged = order[i] == i;
            }
            // If the shuffle produced the identity, rotating left by one moves every tile: 0,1,2,3
            // becomes 1,2,3,0.
            if (unchanged) {
                int first = order[0];
                System.arraycopy(order, 1, order, 0, tiles - 1);
                order[tiles - 1] = first;
            }
        }
        tileOrders.put(lid, order);
        return order;
    }
}
