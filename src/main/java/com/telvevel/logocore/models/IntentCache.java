/*
 * Remembers what the app was launched or resumed with: either a match notification carried in the
 * intent extras or a dynamic link that names a match. storeIntent fills one of the notification
 * fields, sets the flags and reports through IntentCacheListener whether deep-link data was found.
 * The extras path answers synchronously, and the link path answers after Firebase resolves the
 * link. Screens then read the cached objects from the shared instance, and clear drops that
 * instance so the next getInstance starts empty.
 */
package com.telvevel.logocore.models;

import app.core.DynamicLinkHelper;

import app.util.DebugLog;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.telvevel.logocore.models.socket.MatchCancelObject;
import com.telvevel.logocore.models.socket.MatchFinishedObject;
import com.telvevel.logocore.models.socket.MatchInviteObject;

public class IntentCache {

    public interface IntentCacheListener {
        void onComplete(boolean deepLinkPresent);
    }

    /* Variables */
    private static IntentCache instance;
    /**
     * Set only by a resolved link with a match_id, and never reset except by clear.
     */
    private boolean isFromLink;
    private boolean isFromNewIntent;
    /**
     * Set true whenever a notification or link delivers data; only the link path without a
     * match_id sets it back to false.
     */
    private boolean isDataPresent;
    private MatchInviteObject matchInviteNotification;
    private MatchFinishedObject matchFinishedNotification;
    private MatchInviteObject opponentJoinedNotification;
    private MatchCancelObject matchCancelNotification;

    private static final String TAG = "IntentCache";

    /* Getters & Setters */

    public boolean isFromLink() {
        return isFromLink;
    }

    public boolean isFromNewIntent() {
        return isFromNewIntent;
    }

    public MatchInviteObject getMatchInviteNotification() {
        return matchInviteNotification;
    }

    public MatchFinishedObject getMatchFinishedNotification() { return matchFinishedNotification; }

    public MatchInviteObject getOpponentJoinedNotification() { return opponentJoinedNotification; }

    public MatchCancelObject getMatchCancelNotification() { return matchCancelNotification; }

    public boolean isDataPresent() { return isDataPresent; }

    public static IntentCache getInstance() {
        if(instance == null) {
            instance = new IntentCache();
        }
        return instance;
    }

    public void storeIntent(Intent intent, boolean isNewIntent, final IntentCacheListener listener) {

        // Recorded before any branch, so it holds even when no data is found.
        this.isFromNewIntent = isNewIntent;

        // Get intent action and data
        final String action = intent.getAction();
        // data only acts as a trigger: when it is present and there is no notification_type, the
        // intent goes to dynamic-link resolution.
        final Uri data = intent.getData();

        DebugLog.debug(TAG,"AppLinkAction: " + action);
        DebugLog.debug(TAG,"AppLinkData: " + data);

        // notification_type chooses which field is filled. notification_data must then hold a
        // Serializable of the matching class, or the cast throws ClassCastException.
        final String notificationType = intent.getStringExtra("notification_type");

        if (notificationType != null) {

            if (notificationType.equals("notification.friend_invite")) {
                MatchInviteObject notification = (MatchInviteObject) intent.getSerializableExtra("notification_data");
                // With no data, the check falls through to the later type checks and, when none of
                // them fill a field, to the false result below.
                if (notification != null) {
                    matchInviteNotification = notification;
                    isDataPresent = true;
                    // The listener is called before the log and the early return, so on this path
                    // it runs exactly once.
                    listener.onComplete(true);
                    DebugLog.debug(TAG, "From Notification: MatchInviteNotification: " + notification.toString());
                    return;
                }
            }

            if (notificationType.equals("notification.match_finished")) {
                MatchFinishedObject notification = (MatchFinishedObject) intent.getSerializableExtra("notification_data");
                if (notification != null) {
                    matchFinishedNotification = notification;
                    isDataPresent = true;
                    listener.onComplete(true);
                    DebugLog.debug(TAG, "From Notification: MatchFinishedNotification: " + notification.toString());
                    return;
                }
            }

            if(notificationType.equals("notification.opponent_joined")) {
                MatchInviteObject notification = (MatchInviteObject) intent.getSerializableExtra("notification_data");
                if (notification != null) {
                    opponentJoinedNotification = notification;
                    isDataPresent = true;
                    listener.onComplete(true);
                    DebugLog.debug(TAG, "From Notification: OpponentJoinedNotification: " + notification.toString());
                    return;
                }
            }

            if(notificationType.equals("notification.match_cancelled")) {
                MatchCancelObject notification = (MatchCancelObject) intent.getSerializableExtra("notification_data");
                if (notification != null) {
                    matchCancelNotification = notification;
                    isDataPresent = true;
                    listener.onComplete(true);
                    DebugLog.debug(TAG, "From Notification: MatchCancelledNotification: " + notification.toString());
                    return;
                }
            }

            // Reached for unknown types and for known types without data; cached fields and flags
            // from earlier calls are left untouched.
            listener.onComplete(false);

        } else {

            // Dynamic link resolution is async. Its callback calls the listener.
            if (data != null) {
                DynamicLinkHelper.resolveDynamicLink(intent, new OnCompleteListener<PendingDynamicLinkData>() {
                    @Override
                    public void onComplete(@NonNull Task<PendingDynamicLinkData> task) {
                        if (task.isSuccessful()) {

                            // A successful task may still have no result or no link, which the
                            // next check treats as no deep link.
                            Uri deepLink = task.getResult() != null ? task.getResult().getLink() : null;

                            if (deepLink != null) {

                                final String matchId = deepLink.getQueryParameter("match_id");
                                final String creatorId = deepLink.getQueryParameter("creator_id");

                                // A link with a match_id becomes an invite. creator_id is
                                // optional. When the link has no deep link, or resolution fails,
                                // the listener hears false.
                                if (!TextUtils.isEmpty(matchId)) {

                                    // Example: a link with match_id=42 and creator_id=7 caches an
                                    // invite built from 42 whose opponent match has createdBy set
                                    // to 7. With match_id=42 alone, createdBy is left as the
                                    // constructor sets it.
                                    MatchInviteObject matchInviteNotification = new MatchInviteObject(matchId);
                                    if(!TextUtils.isEmpty(creatorId)) {
                                        matchInviteNotification.getOpponentMatch().setCreatedBy(creatorId);
                                    }

                                    // IntentCache.this is needed because the local variable
                                    // shadows the field of the same name.
                                    IntentCache.this.matchInviteNotification = matchInviteNotification;
                                    isDataPresent = true;
                                    isFromLink = true;

                                    listener.onComplete(true);
                                } else {
                                    // This false also clears a flag left by an earlier store.
                                    isDataPresent = false;
                                    listener.onComplete(false);
                                }

                                DebugLog.debug(TAG, "DeepLink: " + deepLink.toString());
                            } else {
                                listener.onComplete(false);
                            }
                        } else {
                            DebugLog.warning(TAG, "getDynamicLink:onFailure" + task.getException());
                            listener.onComplete(false);
                        }
                    }
                });
            } else {
                // Without link data there is nothing to resolve, so the listener hears false now.
                listener.onComplete(false);
            }
        }

    }

    /**
     * Only the static reference is dropped. Code still holding the old object keeps seeing its
     * stored fields, while getInstance builds a new, empty cache.
     */
    public void clear() {
        IntentCache.instance = null;
    }

}
