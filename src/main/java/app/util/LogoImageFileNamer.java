package app.util;

import android.util.Log;

import app.device.ScreenInfo;
import app.core.FileUtils;
import app.cache.FileNamer;

public class LogoImageFileNamer implements FileNamer {

    @Override
    public String getFileName(String imageUri) {
        String localFileName = FileUtils.toLocalCachePath(imageUri);
        String imageDir = FileUtils.stripFileName(localFileName);

        if(!FileUtils.isDirectory2(imageDir)) {

            if(FileUtils.makeDirs(imageDir)) {
                return localFileName.substring(ScreenInfo.getInstance().getStorageDir().length());
            }

            Log.e("LogoImageFileNameGene", "Logo image save directory could not be created! Using hashCode() is file name!");
            // If the directory can't be made, the URI hash is used as the file name.
            return String.valueOf(imageUri.hashCode());
        }
        else {
            return localFileName.substring(ScreenInfo.getInstance().getStorageDir().length());
        }
    }
}
