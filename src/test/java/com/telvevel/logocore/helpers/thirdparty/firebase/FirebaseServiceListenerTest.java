/*
 * Builds RemoteMessage objects whose data map holds a type and a JSON data string. Each one is
 * handed to a FirebaseServiceListener set up by Robolectric, and every notification posted so far
 * is read back from the shadow NotificationManager. A match invite must post a notification titled
 * with the creator's name, whose tap intent opens MainActivity with the notification type and a
 * MatchInviteObject extra. A finished match shows the outcome as its title and a line naming the
 * opponent. A cancel is announced only when another player cancelled. The list that push returns
 * accumulates within a test, and each test starts from GameProgress.fresh().
 */
package com.telvevel.logocore.helpers.thirdparty.firebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;
import com.telvevel.logocore.models.socket.MatchInviteObject;
import com.telvevel.logocore.views.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import testsupport.GameProgress;

/** Push data messages, handed to the messaging service as Firebase would, become notifications. */
@RunWith(RobolectricTestRunner.class)
public class FirebaseServiceListenerTest {

    /**
     * Player JSON reused as the invite creator, the opponent and the canceller.
     */
    private static final String ALEX = "{\"id\":\"p2\",\"name\":\"Alex Stone\",\"picture\":\"http://127.0.0.1:1/alex.png\"}";

    @Before
    public void freshStart() {
        GameProgress.fresh();
    }

    private static List<Notification> push(String type, String data) {
        Map<String, String> message = new HashMap<>();
        message.put("type", type);
        message.put("data", data);
        // A new service instance is set up for every push, while notifications keep collecting in
        // the one NotificationManager.
        Robolectric.setupService(FirebaseServiceListener.class).onMessageReceived(new RemoteMessage(message, null));
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        return Shadows.shadowOf(manager).getAllNotifications();
    }

    @Test
    public void matchInvitePushPostsANotificationThatOpensTheMainActivityWithTheInvite() {
        List<Notification> posted = push("matchInvite", "{\"creator\":" + ALEX + ",\"match\":{\"id\":\"m1\",\"createdBy\":\"p2\"}}");

        assertEquals(1, posted.size());
        Notification notification = posted.get(0);
        assertEquals("Alex Stone challenged you!", notification.extras.getString(Notification.EXTRA_TITLE));
        // getSavedIntent reads the intent inside the PendingIntent, so the extras the activity
        // would receive can be checked.
        Intent tap = Shadows.shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("notification.friend_invite", tap.getStringExtra("notification_type"));
        assertEquals("m1", ((MatchInviteObject) tap.getSerializableExtra("notification_data")).getOpponentMatch().getId());
    }

    @Test
    public void matchResultsAndCancelsByOthersAreShown() {
        List<Notification> posted = push("matchFinished", "{\"match\":{\"id\":\"m1\",\"opponents\":[" + ALEX + "]},\"outcome\":\"Win\"}");
        assertEquals(1, posted.size());
        assertEquals("You won!", posted.get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Alex Stone finished the match: you won", posted.get(0).extras.getString(Notification.EXTRA_TEXT));

        // The user's own cancel is not announced to them; Alex's cancel of the user's match is.
        assertEquals(1, push("matchCancelled", "{\"match\":{\"id\":\"m2\",\"createdBy\":\"default\"},\"player\":{\"id\":\"default\",\"name\":\"Me\"}}").size());
        posted = push("matchCancelled", "{\"match\":{\"id\":\"m2\",\"createdBy\":\"default\"},\"player\":" + ALEX + "}");
        // There are now two: the earlier result plus Alex's cancel. The loop finds the cancel by
        // its text, not by its position.
        assertEquals(2, posted.size());
        boolean cancelShown = false;
        for (Notification notification : posted) {
            cancelShown |= "Alex Stone cancelled the match.".equals(notification.extras.getString(Notification.EXTRA_TEXT));
        }
        assertTrue(cancelShown);
    }
}
