/*
 * Builds and reads Firebase dynamic links for match invites. createShortLink puts the ids on the
 * configured deep link base, asks Firebase for a short link under the configured domain prefix,
 * and hands the result to the listener asynchronously. resolveDynamicLink passes an incoming
 * intent to Firebase and leaves the result to the caller's listener.
 */
package app.core;

import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.telvevel.logocore.models.config.ConfigManager;

/**
 * Match invite links. A link carries the match id and the creator id as the query parameters
 * match_id and creator_id of the configured deep link base; IntentCache reads them back.
 */
public class DynamicLinkHelper {

    public interface OnLinkCreatedListener {
        void onLinkCreated(String link);
    }

    /**
     * The listener gets the short link once it is built; when building fails it is not called.
     */
    public static void createShortLink(String matchId, String creatorId, OnLinkCreatedListener listener) {
        // appendQueryParameter encodes each id, so ids containing '&' or spaces keep their
        // boundaries in the query.
        Uri deepLink = Uri.parse(ConfigManager.getInstance().getDynamicLinkBaseUri()).buildUpon()
                .appendQueryParameter("match_id", matchId)
                .appendQueryParameter("creator_id", creatorId)
                .build();

        FirebaseDynamicLinks.getInstance().createDynamicLink()
                .setLink(deepLink)
                .setDomainUriPrefix(ConfigManager.getInstance().getDynamicLinkUriPrefix())
                .buildShortDynamicLink()
                .addOnCompleteListener(task -> {
                    // A null listener is allowed. The callback runs when the task completes, not
                    // during createShortLink.
                    if (task.isSuccessful() && task.getResult() != null && listener != null) {
                        listener.onLinkCreated(task.getResult().getShortLink().toString());
                    }
                });
    }

    public static void resolveDynamicLink(Intent intent, OnCompleteListener<PendingDynamicLinkData> listener) {
        FirebaseDynamicLinks.getInstance().getDynamicLink(intent).addOnCompleteListener(listener);
    }
}
