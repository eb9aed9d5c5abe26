// Stand-in: Facebook SDK share dialog. Showing link content reports a shared post through the registered callback.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;

public class ShareDialog {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private CallbackManager callbackManager;
    private int requestCode;

    public ShareDialog(Activity activity) {
    }

    public static boolean canShow(Class<? extends ShareContent> contentType) {
        return ShareLinkContent.class.isAssignableFrom(contentType);
    }

    public void registerCallback(CallbackManager manager, final FacebookCallback<Sharer.Result> callback, int requestCode) {
        this.callbackManager = manager;
        this.requestCode = requestCode;
        if (!(manager instanceof CallbackManagerImpl)) return;
        ((CallbackManagerImpl) manager).registerCallback(requestCode, (resultCode, data) -> {
            if (callback == null) return true;
            if (resultCode == Activity.RESULT_OK) {
                callback.onSuccess(new Sharer.Result(data != null ? data.getStringExtra("postId") : null));
            } else {
                callback.onCancel();
            }
            return true;
        });
    }

    /** Stands for the share screen: it returns as if the link had been posted. */
    public void show(ShareContent content) {
        // The content is never read, and onCancel and onError are never reached, unlike the real
        // dialog, where the user may cancel; a show before registerCallback does nothing.
        handler.post(() -> {
            if (callbackManager != null) {
                Intent result = new Intent().putExtra("postId", "local-post-" + System.currentTimeMillis());
                callbackManager.onActivityResult(requestCode, Activity.RESULT_OK, result);
            }
        });
    }
}
