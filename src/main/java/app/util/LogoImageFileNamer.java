/*
 * Names cached images for Universal Image Loader. It maps each URI to a local cache path and
 * returns that path relative to the storage directory, creating the parent directory first if
 * needed.
 */
package app.util;

import android.util.Log;

import app.screen.ScreenInfo;
import app.core.FileUtils;
import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;

public class LogoImageFileNamer implements FileNameGenerator {

    @Override
    public String generate(String imageUri) {
        String localFileName = FileUtils.toLocalCachePath(imageUri);
        String imageDir = FileUtils.stripFileName(localFileName);

        if(!FileUtils.isDirectory2(imageDir)) {

            if(FileUtils.makeDirs(imageDir)) {
                // Strips the storage directory prefix, e.g. "/sd/app/logos/a.png" with storage dir
                // "/sd/app" gives "/logos/a.png".
                return localFileName.substring(ScreenInfo.getInstance().getStorageDir().length());
            }

            Log.e("LogoImageFileNameGene", "Logo image save directory could not be created! Using hashCode() is file name!");
            // If the directory cannot be made, the URI's hash code becomes a flat file name
            // instead.
            return String.valueOf(imageUri.hashCode());
        }
        else {
            return localFileName.substring(ScreenInfo.getInstance().getStorageDir().length());
        }
    }
}
