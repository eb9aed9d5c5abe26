/*
 * Turns match socket events into notification Intents and hands each to
 * NotificationPublisher.createNotification. Each public show method pairs with one private
 * builder, and every builder fills the same six extras: id, title, content, image URL, type string
 * and the event object itself. Titles and texts come from string resources, formatted with player
 * names or result messages taken from the event. isImportantNotification is a separate check that
 * lets every id through while the AppState flag is enabled, and otherwise only a fixed set.
 */
package app.game2;

import app.resources.R;

import app.util.AppState;
import app.util.DebugLog;
import app.util.ResourceHelper;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.telvevel.logocore.helpers.NotificationPublisher;
import com.telvevel.logocore.models.multiplayer.MPPlayer;
import com.telvevel.logocore.models.socket.MatchCancelObject;
import com.telvevel.logocore.models.socket.MatchFinishedObject;
import com.telvevel.logocore.models.socket.MatchInviteObject;
import com.telvevel.logocore.models.user.User;

/**
 * Each notification carries a fixed notification_id: invite 41001, finished 51001, opponent joined
 * 61001, cancelled 71001. isImportantNotification depends on these numbers, so changing one changes whether
 * it is shown.
 */
public class MatchEvents {
    /**
     * Nothing is filtered here; none of the four show methods calls isImportantNotification before
     * publishing.
     */
    public static void showMatchInvite(Context context, MatchInviteObject matchInviteObject) {
        NotificationPublisher.createNotification(context, buildMatchInviteIntent(matchInviteObject));
    }

    public static void showOpponentJoined(Context context, MatchInviteObject matchInviteObject) {
        NotificationPublisher.createNotification(context, buildOpponentJoinedIntent(matchInviteObject));
    }

    public static void showMatchFinished(Context context, MatchFinishedObject matchFinishedObject) {
        NotificationPublisher.createNotification(context, buildMatchFinishedIntent(matchFinishedObject));
    }

    public static void showMatchCancelled(Context context, MatchCancelObject matchCancelObject) {
        NotificationPublisher.createNotification(context, buildMatchCancelIntent(matchCancelObject));
    }

    /**
     * Scans the match's opponents in order and returns the name of the first whose id differs from
     * the current User singleton's id. Example: with user id 7 and players [7, 9 named Ann], it
     * returns Ann; if the list is empty or every id equals 7, it returns the empty string.
     */
    private static String getOpponentName(MatchFinishedObject matchFinishedObject) {
        User user = User.getInstance();
        for (MPPlayer player : matchFinishedObject.getOpponentMatch().getOpponents()) {
            if (!user.getId().equals(player.getId())) {
                return player.getName();
            }
        }
        return "";
    }

    /**
     * With the flag off, 41001 and 51001 pass, 31001 is also accepted, and 61001 (opponent joined)
     * and 71001 (cancelled) return false.
     */
    public static boolean isImportantNotification(int notificationId) {
        if (AppState.getInstance().isEnabled())
            return true;

        // Otherwise only these notification ids are shown.
        return (notificationId == 31001 || notificationId == 41001 || notificationId == 51001);
    }

    /**
     * Only the title carries the creator's name; the content resource is used unformatted and the
     * image URL is left empty.
     */
    private static Intent buildOpponentJoinedIntent(MatchInviteObject matchInviteObject) {
        String title = String.format(ResourceHelper.getStringResource(R.string.match_invite_opponent_joined_title), new Object[]{matchInviteObject.getCreator().getName()});
        String content = ResourceHelper.getStringResource(R.string.match_invite_opponent_joined_text);
        Intent intent = new Intent();
        intent.putExtra("notification_id", 61001);
        intent.putExtra("notification_title", title);
        intent.putExtra("notification_content", content);
        intent.putExtra("notification_image_url", "");
        intent.putExtra("notification_type", "notification.opponent_joined");
        intent.putExtra("notification_data", matchInviteObject);
        return intent;
    }

    /**
     * The creator's name fills both the title and the text, and the creator's picture becomes the
     * image URL.
     */
    private static Intent buildMatchInviteIntent(MatchInviteObject matchInviteObject) {
        MPPlayer playerData = matchInviteObject.getCreator();
        String title = String.format(ResourceHelper.getStringResource(R.string.match_invite_title), new Object[]{playerData.getName()});
        String content = String.format(ResourceHelper.getStringResource(R.string.match_invite_text), new Object[]{playerData.getName()});
        Intent intent = new Intent();
        intent.putExtra("notification_id", 41001);
        intent.putExtra("notification_title", title);
        intent.putExtra("notification_content", content);
        intent.putExtra("notification_image_url", playerData.getPicture());
        intent.putExtra("notification_type", "notification.friend_invite");
        intent.putExtra("notification_data", matchInviteObject);
        return intent;
    }

    private static Intent buildMatchFinishedIntent(MatchFinishedObject matchFinishedObject) {
        String opponentName = getOpponentName(matchFinishedObject);
        // A missing opponent is only logged; the notification is still built, with an empty name
        // in the content.
        if (TextUtils.isEmpty(opponentName)) {
            DebugLog.logError("NotificationsHelper2", "Opponent data is not present in matchFinishedNotification!");
        }
        String userResultMessage = matchFinishedObject.getUserGameResultMessage();
        String opponentResultMessage = matchFinishedObject.getOpponentGameResultMessage();
        // The title takes the user's result message, while the content takes the opponent name and
        // then the opponent's message, so the match_result_text resource must list its
        // placeholders in that order.
        String title = String.format(ResourceHelper.getStringResource(R.string.match_result_title), new Object[]{userResultMessage});
        String content = String.format(ResourceHelper.getStringResource(R.string.match_result_text), new Object[]{opponentName, opponentResultMessage});
        Intent intent = new Intent();
        intent.putExtra("notification_id", 51001);
        intent.putExtra("notification_title", title);
        intent.putExtra("notification_content", content);
        intent.putExtra("notification_image_url", "");
        intent.putExtra("notification_type", "notification.match_finished");
        intent.putExtra("notification_data", matchFinishedObject);
        return intent;
    }

    private static Intent buildMatchCancelIntent(MatchCancelObject matchCancelObject) {
        String title = ResourceHelper.getStringResource(R.string.match_cancel_title);
        // The content names the player returned by getPlayer(); the title is a plain resource
        // string.
        String content = String.format(ResourceHelper.getStringResource(R.string.match_cancel_text), new Object[]{matchCancelObject.getPlayer().getName()});
        Intent cancelIntent = new Intent();
        cancelIntent.putExtra("notification_id", 71001);
        cancelIntent.putExtra("notification_title", title);
        cancelIntent.putExtra("notification_content", content);
        cancelIntent.putExtra("notification_image_url", "");
        cancelIntent.putExtra("notification_type", "notification.match_cancelled");
        cancelIntent.putExtra("notification_data", matchCancelObject);
        return cancelIntent;
    }
}
