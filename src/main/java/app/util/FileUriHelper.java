/*
 * Turns a File into a content Uri through a FileProvider whose authority is the package name plus
 * ".provider". On Android versions before N it falls back to a plain file Uri.
 */
package app.util;

import app.screen.ScreenInfo;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import java.io.File;

public class FileUriHelper {
    @Nullable
    public static Uri getUriForFile(@NonNull Context context, File file) {
        String authority = ScreenInfo.getInstance().getPackageName() + ".provider";
        Uri result = null;
        try {
            // FileProvider throws IllegalArgumentException when the file lies outside the
            // provider's configured paths.
            result = FileProvider.getUriForFile(context, authority, file);
        } catch (IllegalArgumentException e) {
            // Before Android N a plain file Uri is used instead
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                result = Uri.fromFile(file);
            }
        }

        // The result is null when the provider rejects the file on Android N or later.
        return result;
    }
}
