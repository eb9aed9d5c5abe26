/*
 * Plain java.io and Android helpers for the image and asset code. They map a remote image URL to a
 * file under ScreenInfo's storage directory, test and create paths, read and write whole text
 * files as UTF-8, list asset folders and report free space. Each helper reports failure through
 * its return value (false, an empty text or an empty list) instead of throwing IOException, so
 * callers must check the results.
 */
package app.core;

import android.content.Context;

import app.resources.AppContext;
import app.screen.ScreenInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * File helpers: local cache paths of remote images (under ScreenInfo's storage dir, mirroring the
 * URL's path), plain text files, directories and free space.
 */
public class FileUtils {

    /**
     * The local file that caches the given URL (or relative path): storage dir + its path and
     * query, so URLs that differ only in their query (the share image of each logo) get their own file.
     */
    public static String toLocalCachePath(String uri) {
        String path = uri;
        int scheme = path.indexOf("://");
        if (scheme >= 0) {
            path = path.substring(scheme + 3);
            int slash = path.indexOf('/');
            path = slash >= 0 ? path.substring(slash) : "/" + path;
        }
        if (!path.startsWith("/")) {
            // A relative path such as "logos/12.png" gets a leading '/', so the storage dir and
            // the path are always joined by one.
            path = "/" + path;
        }
        return ScreenInfo.getInstance().getStorageDir() + path;
    }

    /** The directory part of a file path (everything before the last '/'). */
    public static String stripFileName(String path) {
        int slash = path.lastIndexOf('/');
        // With no '/', the result is empty; "/a.png" also gives an empty directory part.
        return slash >= 0 ? path.substring(0, slash) : "";
    }

    public static boolean isDirectory(String path) {
        return new File(path).isDirectory();
    }

    public static boolean isDirectory2(String path) {
        return isDirectory(path);
    }

    public static boolean isFile(String path) {
        return new File(path).isFile();
    }

    public static boolean isNonEmptyFile(String path) {
        File file = new File(path);
        return file.isFile() && file.length() > 0;
    }

    /** Makes the directory and its parents; true when it exists afterwards. */
    public static boolean makeDirs(String path) {
        File dir = new File(path);
        // mkdirs returns false when the directory already exists, and isDirectory turns that case
        // into true. A plain file at the path still gives false.
        return dir.mkdirs() || dir.isDirectory();
    }

    public static boolean deleteFileAt(String path) {
        // Removes only a file or an empty directory. The result is false when nothing was deleted.
        return new File(path).delete();
    }

    /** The app's data directory, ending with '/'. */
    public static String getAppDataDir(Context context) {
        return context.getApplicationInfo().dataDir + "/";
    }

    /** Bytes free on the storage that holds the app's files. */
    public static long getFreeStorageBytes() {
        return AppContext.getInstance().getFilesDir().getUsableSpace();
    }

    public static boolean writeFileText(String path, String text) {
        // Opening the stream truncates any existing content. A missing parent directory makes the
        // open fail, which returns false.
        try (OutputStream out = new FileOutputStream(path)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** The file's text, or "" when it cannot be read. */
    public static String readFileText(String path) {
        File file = new File(path);
        if (!file.isFile()) {
            return "";
        }
        // The length is read once. The loop stops early at end of stream, so a file that shrank
        // gives only the bytes read, and bytes added meanwhile are ignored.
        byte[] data = new byte[(int) file.length()];
        try (InputStream in = new FileInputStream(file)) {
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            // Decoding only the read count keeps the unfilled tail of the buffer out of the text.
            return new String(data, 0, read, StandardCharsets.UTF_8);
        } catch (IOException e) {
            return "";
        }
    }

    /** The names of the files in an assets folder; empty when it cannot be listed. */
    public static ArrayList<String> listAssets(String folder) {
        try {
            String[] names = AppContext.getContext().getAssets().list(folder);
            // AssetManager.list may return null; that case yields an empty list, the same as a
            // listing failure.
            return names != null ? new ArrayList<>(Arrays.asList(names)) : new ArrayList<String>();
        } catch (IOException e) {
            return new ArrayList<>();
        }
    }
}
