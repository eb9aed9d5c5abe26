/*
 * Receives Firebase Cloud Messaging pushes and turns their data payload into in-app match events.
 * The data map's string form is parsed as JSON. Its type field picks a socket model, and its data
 * field is deserialized into that model with Gson. MatchEvents then shows the matching invite,
 * joined, finished or cancelled message. A separate notification payload is passed to
 * NotificationPublisher, and onNewToken stores refreshed tokens in MpPreferences, where DeviceInfo
 * reads its starting fcmToken.
 */
package com.telvevel.logocore.helpers.thirdparty.firebase;

import app.core.GsonUtils;

import app.game2.MatchEvents;

import app.util.CrashlyticsHelper;
import app.util.DebugLog;
import app.util.MpPreferences;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.telvevel.logocore.helpers.NotificationPublisher;
import com.telvevel.logocore.models.multiplayer.MPPlayer;
import com.telvevel.logocore.models.multiplayer.Match;
import com.telvevel.logocore.models.socket.MatchCancelObject;
import com.telvevel.logocore.models.socket.MatchFinishedObject;
import com.telvevel.logocore.models.socket.MatchInviteObject;
import com.telvevel.logocore.models.socket.OpponentJoinedObject;
import com.telvevel.logocore.models.user.User;

import org.json.JSONObject;

public class FirebaseServiceListener extends FirebaseMessagingService {

    private static final String TAG = "FirebaseServiceListener";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {

            // The whole data map is turned into one string and parsed as JSON. It must carry both
            // a type and a data key; otherwise getString throws, and the catch block reports the
            // raw string.
            final String remoteMessageData = remoteMessage.getData().toString();

            DebugLog.debug(TAG, "Data: " + remoteMessageData);

            try {
                JSONObject messageJson = new JSONObject(remoteMessageData);
                String dataJsonStr = messageJson.getString("data");
                String notificationType = messageJson.getString("type");

                switch(notificationType) {
                    case "matchInvite": {
                        final MatchInviteObject matchInviteObject = GsonUtils.fromJson(dataJsonStr, MatchInviteObject.class);
                        if(matchInviteObject != null) {
                            MatchEvents.showMatchInvite(getApplicationContext(),matchInviteObject);
                        }
                        break;
                    }
                    case "opponentJoined": {
                        final OpponentJoinedObject opponentJoinedObject = GsonUtils.fromJson(dataJsonStr, OpponentJoinedObject.class);
                        if(opponentJoinedObject != null) {

                            // This return leaves onMessageReceived entirely, so when the match is
                            // not playable a notification payload on the same message is not shown
                            // either.
                            if(!opponentJoinedObject.getMatch().isPlayable()) {
                                // Validation failed, no need to continue
                                return;
                            }
                            MatchInviteObject opponentJoinedNotification = new MatchInviteObject(opponentJoinedObject);
                            MatchEvents.showOpponentJoined(getApplicationContext(),opponentJoinedNotification);
                        }
                        break;
                    }
                    case "matchFinished": {
                        final MatchFinishedObject matchFinishedObject = GsonUtils.fromJson(dataJsonStr, MatchFinishedObject.class);
                        if(matchFinishedObject != null) {
                            MatchEvents.showMatchFinished(getApplicationContext(),matchFinishedObject);
                        }
                        break;
                    }
                    case "matchCancelled":
                    case "matchRejected": {
                        final MatchCancelObject matchCancelObject = GsonUtils.fromJson(dataJsonStr, MatchCancelObject.class);
                        if(matchCancelObject != null) {
                            final Match cancelledMatch = matchCancelObject.getMatch();
                            final MPPlayer cancelledByPlayer = matchCancelObject.getPlayer();
                            final User multiplayer = User.getInstance();
                            // Without a User instance there is no id to compare, so the method
                            // returns, which also skips any notification payload.
                            if(multiplayer == null) {
                                // not initialized, do nothing
                                DebugLog.debug(TAG,"Multiplayer instance is null!");
                                return;
                            }
                            // The dialog shows only when the current user created the match and
                            // someone else cancelled or rejected it. Example: for user u1, a match
                            // with createdBy u1 cancelled by u2 shows the dialog; one cancelled by
                            // u1, or one created by u2, returns early.
                            if(!cancelledMatch.getCreatedBy().equals(multiplayer.getId()) || (cancelledByPlayer.getId().equals(multiplayer.getId()))) {
                                DebugLog.debug(TAG,"Match is cancelled! No need to show cancelled match dialog");
                                return;
                            }
                            MatchEvents.showMatchCancelled(getApplicationContext(),matchCancelObject);
                        }
                    }
                    default: {
                        break;
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
                // The double-brace initializer adds the raw payload under message, so the crash
                // report carries the string that failed to parse or dispatch.
                CrashlyticsHelper.recordException(e, new CrashlyticsHelper.CrashReportData() {
                    {
                        put("message", remoteMessageData);
                    }
                });
            }
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            // Runs after the data branch, so a message with both payloads can produce a match
            // event and a system notification.
            NotificationPublisher.showNotification(this, remoteMessage.getNotification(), false);
        }
    }

    @Override
    public void onNewToken(String token) {
        DebugLog.debug(TAG, "Refreshed token: " + token);
        // The saved token is later read by DeviceInfo.init as its starting fcmToken.
        MpPreferences.setFcmToken(token);
    }


}
