/*
 * Contract for a cache keyed by string: an entry is written either from a stream, reporting
 * progress to a listener, or from a bitmap, and is read back as a File.
 */
package app.imageloader;

import ioutils.StreamUtils;

import android.graphics.Bitmap;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public interface DiskCache {
  public boolean writeStream(String str, InputStream inputStream, StreamUtils.CopyListener listener) throws IOException;

  public boolean writeBitmap(String str, Bitmap bitmap) throws IOException;

  public File get(String str);
}
