/*
 * Implements every PackDownloadListener event with an empty body; any event a subclass does not
 * override passes unnoticed.
 */
package app.callbacks;

import app.pack.PackDownloader;

/**
 * A pack download listener that ignores every event; subclasses override only the events they need.
 */
public class PackDownloadCallback implements PackDownloader.PackDownloadListener {

    @Override
    public void onStart() {
    }

    @Override
    public void onProgress(int progress) {
    }

    @Override
    public void onDismissed(boolean continuingInBackground) {
    }

    @Override
    public void onSuccess() {
    }

    @Override
    public void onError(int errCode) {
    }
}
