/*
 * Static helpers for reading file text and checking files, each delegating to FileTextReader or
 * BaseFileUtils without adding logic of its own.
 */
package app.io;

import java.io.File;
import java.nio.charset.Charset;

/**
 * Static entry points for file helpers.
 */
public final class FileUtils extends BaseFileUtils {
    public static String readText(File file,  Charset encodingArg, int bufferSizeArg, Object contentTypeArg){
        return FileTextReader.readText(file, encodingArg, bufferSizeArg, contentTypeArg);
    }

    public static boolean isValidFile(File file){
        return BaseFileUtils.isValidFile(file);
    }
}
