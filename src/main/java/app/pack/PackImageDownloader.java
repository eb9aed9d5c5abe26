/*
 * Each image request goes through the shared OkHttpClient from AppServices and is tagged so
 * cancelByTag can find it in both the running and queued call lists. The asynchronous callback
 * turns each outcome into one onComplete call. That call passes 0 on success, or an error code
 * chosen by whether the call was cancelled, timed out, returned a bad status or content type, or
 * could not be saved. Unexpected failures are logged and recorded to Crashlytics with the image
 * URL and pack id.
 */
package app.pack;

import app.core.FileUtils;
import services.AppServices;
import app.util.CrashlyticsHelper;
import app.util.DebugLog;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.MediaType;
import okhttp3.ResponseBody;

import java.io.File;
import java.io.IOException;
import java.net.SocketTimeoutException;

/**
 * Downloads images and saves them to the local cache.
 */
public class PackImageDownloader {

    public interface ImageDownloadCallback {
        public void onComplete(boolean success, int error_type);
    }

    protected static void cancelAll() {
        AppServices.getInstance().dispatcher().cancelAll();
    }

    /**
     * Tags match by equals, not by identity, and calls without a tag are never cancelled here.
     */
    protected static void cancelByTag(Object tag) {
        OkHttpClient client = AppServices.getInstance();
        for (Call call : client.dispatcher().runningCalls()) {
            Object callTag = call.request().tag();
            if (callTag != null && callTag.equals(tag)) {
                call.cancel();
            }
        }
        for (Call call : client.dispatcher().queuedCalls()) {
            Object callTag = call.request().tag();
            if (callTag != null && callTag.equals(tag)) {
                call.cancel();
            }
        }
    }

    protected static void downloadImage(final String iUrl, Object tag, final ImageDownloadCallback cb) {
        final OkHttpClient client = AppServices.getInstance();

        // The pack id used in error reports is the tag's string form, which is "null" when the tag
        // is null.
        final String packId = "" + tag;

        Request request = new Request.Builder()
                .url(iUrl)
                .tag(tag)
                .build();
        Call call = client.newCall(request);

        call.enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                DebugLog.logError("PackDownloader.ImageDownloader", "Image Downloading Error: "+e.getMessage()+"| "+e.getClass()+" | Cause: "+ e.getCause() + " | isCancelled: "+call.isCanceled());

                // Cancellation is checked first, so a cancelled call reports 505 even if the
                // exception is a timeout. Only the final branch, 501, is sent to Crashlytics.
                if (call.isCanceled()) {
                    cb.onComplete(false, 505);
                } else if (e instanceof SocketTimeoutException) {
                    cb.onComplete(false, 502);
                } else {
                    PackImageDownloader.reportImageError(e, packId, iUrl);
                    cb.onComplete(false, 501);
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (response.isSuccessful()) {
                    ResponseBody body = response.body();
                    if (body == null) {
                        PackImageDownloader.reportMessageError("Image download failed. Missing body!", packId, iUrl);
                        cb.onComplete(false, 501);
                        return;
                    }
                    // A missing content type is accepted. Only a present type other than image,
                    // such as text/html, fails with 503.
                    MediaType mediaType = body.contentType();
                    if (mediaType != null) {
                        if (!mediaType.type().equals("image")) {
                            PackImageDownloader.reportMessageError("Image download failed. Invalid mime type: " + mediaType, packId, iUrl);
                            cb.onComplete(false, 503);
                            return;
                        }
                    }
                    try {
                        PackImageDownloader.saveImage(iUrl, body);
                        cb.onComplete(true, 0);
                    } catch (IOException e) {
                        // A save failure, including a failed rename, reports 504 when free storage
                        // is under the threshold and 506 otherwise. The same comparison sets the
                        // is_low_space flag.
                        long freeSpace = FileUtils.getFreeStorageBytes();

                        // less than 25 MB free counts as low space
                        PackImageDownloader.reportLowSpaceError(e, packId, iUrl, freeSpace < 26214400L);
                        DebugLog.logErrorWithException("PackDownloader.ImageDownloader", "Save Image failed", e);
                        if (freeSpace < 26214400L) {
                            cb.onComplete(false, 504);
                        } else {
                            cb.onComplete(false, 506);
                        }
                    }
                } else {
                    // Every non-2xx status ends in 503; a 404 only changes the report message.
                    int statusCode = response.code();
                    if (statusCode == 404) {
                        PackImageDownloader.reportMessageError("Image download failed. Image not found!", packId, iUrl);
                    } else {
                        PackImageDownloader.reportMessageError("Image download failed. HTTP Error (Code: " + statusCode + ")", packId, iUrl);
                    }
                    cb.onComplete(false, 503);
                }
            }
        });

    }

    /**
     * The message goes to the debug log only when present, while the exception is always recorded
     * with its report data.
     */
    private static void reportError(Exception exception, CrashlyticsHelper.CrashReportData data) {
        if (exception.getMessage() != null) {
            DebugLog.logError("PackDownloader.ImageDownloader", exception.getMessage());
        }

        CrashlyticsHelper.recordException(exception, data);
    }

    private static void reportImageError(Exception exception, final String packId, final String iUrl) {
        // Double-brace initialization fills the report data with the image URL and pack id.
        reportError(exception, new CrashlyticsHelper.CrashReportData() {{
            put("image_url", iUrl);
            put("pack_id", packId);
        }});
    }

    private static void reportLowSpaceError(Exception exception, final String packId, final String iUrl, final boolean isLowSpace) {
        reportError(exception, new CrashlyticsHelper.CrashReportData() {{
            put("image_url", iUrl);
            put("pack_id", packId);
            put("is_low_space", isLowSpace);
        }});
    }

    /**
     * Wraps a plain message in a new Exception so it can be recorded like a thrown one.
     */
    private static void reportMessageError(String message, String packId, String iUrl) {
        PackImageDownloader.reportImageError(new Exception(message), packId, iUrl);
    }

    /**
     * Writes to the cache path derived from the URL, first into a .tmp sibling that is then
     * renamed over the target. This way the final path only appears after the whole body is
     * written.
     */
    private static void saveImage(String iUrl, ResponseBody body) throws IOException {
        String cPath = FileUtils.toLocalCachePath(iUrl);
        String cDir = FileUtils.stripFileName(cPath);


        // Locks on PackDownloader.class so concurrent callbacks for images in the same directory
        // do not both try to create it.
        synchronized (PackDownloader.class) {
            if (!FileUtils.isDirectory(cDir)) {
                if (!FileUtils.makeDirs(cDir)) {
                    throw new IOException("Image save directory could not be created: "+cDir);
                }
            }
        }

        File destFile = new File(cPath);
        File tmpFile = new File(cPath+".tmp");

        okio.BufferedSink buffer = okio.Okio.buffer(okio.Okio.sink(tmpFile));
        // body.bytes() reads the whole image into memory before writing it.
        buffer.write(body.bytes());
        buffer.close();

        if (!tmpFile.renameTo(destFile)) {
            throw new IOException("Image file could not be moved to destination: "+destFile);
        }
    }

}
