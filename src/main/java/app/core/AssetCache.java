/*
 * Decides whether an image URL can be served from the app's bundled assets, and opens it from
 * there. Both isCached and open reduce the URL to an asset path with toAssetPath, which drops the
 * scheme, host, query and leading slashes, so a full URL and its relative path reach the same
 * asset. isCached lists each asset folder once through FileUtils.listAssets and keeps the names in
 * folders, under the instance's lock, and never refreshes that listing.
 */
package app.core;

import android.content.res.AssetManager;

import app.resources.AppContext;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * The images shipped inside the app's assets, under the same path as on the CDN (for example
 * "https://cdn/.../logos/12.png" is the asset "logos/12.png"), so they need no download.
 */
public class AssetCache {
    private static AssetCache instance;

    /** The file names of each asset folder that was looked at. */
    private final HashMap<String, Set<String>> folders = new HashMap<>();

    public static synchronized AssetCache getInstance() {
        if (instance == null) {
            instance = new AssetCache();
        }
        return instance;
    }

    /** True when the image of this URL or path ships in the assets. */
    public synchronized boolean isCached(String uri) {
        String path = toAssetPath(uri);
        int slash = path.lastIndexOf('/');
        // A path with no '/' lies in the assets root. For "logos/12.png" the folder is "logos" and
        // the name is "12.png".
        String folder = slash >= 0 ? path.substring(0, slash) : "";
        String name = path.substring(slash + 1);
        Set<String> names = folders.get(folder);
        if (names == null) {
            // an unreadable folder holds nothing
            names = new HashSet<>(FileUtils.listAssets(folder));
            folders.put(folder, names);
        }
        // An empty name, from a path ending in '/' or a URL with no path, is never reported as
        // cached, even when the folder lists files.
        return !name.isEmpty() && names.contains(name);
    }

    public InputStream open(String uri) throws IOException {
        return getAssets().open(toAssetPath(uri));
    }

    /** The path part of the URL, without the leading '/' and any query. */
    private static String toAssetPath(String uri) {
        String path = uri;
        int scheme = path.indexOf("://");
        if (scheme >= 0) {
            path = path.substring(scheme + 3);
            int slash = path.indexOf('/');
            path = slash >= 0 ? path.substring(slash) : "";
        }
        int query = path.indexOf('?');
        if (query >= 0) {
            path = path.substring(0, query);
        }
        while (path.startsWith("/")) {
            path = path.substring(1);
        }
        return path;
    }

    private static AssetManager getAssets() {
        return AppContext.getContext().getAssets();
    }
}
