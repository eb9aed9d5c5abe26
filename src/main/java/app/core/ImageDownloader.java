/*
 * Plugs the asset lookup into Universal Image Loader. Every URI the loader sends to the network is
 * first checked against AssetCache, and a bundled copy is streamed from the assets instead of
 * being fetched.
 */
package app.core;

import android.content.Context;

import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.IOException;
import java.io.InputStream;

/**
 * The image loader's downloader: an image that ships in the app's assets is read from there, any
 * other comes from the network.
 */
public class ImageDownloader extends BaseImageDownloader {

    public ImageDownloader(Context context) {
        super(context);
    }

    @Override
    protected InputStream getStreamFromNetwork(String imageUri, Object extra) throws IOException {
        // The first check in each asset folder lists that folder; later checks reuse the stored
        // names.
        if (AssetCache.getInstance().isCached(imageUri)) {
            return AssetCache.getInstance().open(imageUri);
        }
        return super.getStreamFromNetwork(imageUri, extra);
    }
}
