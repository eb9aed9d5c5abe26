/*
 * Drives the app under Robolectric to check its local notifications end to end: launching
 * MainActivity for a user with a set solved count makes it schedule alarms, and the tests read
 * them back from the shadow AlarmManager keyed by PendingIntent request code. fire sends one
 * alarm's PendingIntent and waits for the posted notification, and tap sends that notification's
 * content intent and delivers the result to the running activity as a new intent. The helpers at,
 * daysFromToday and minuteOfDay turn trigger times into day offsets and minute windows for the
 * schedule checks. The controller field is set by launchWithAlarms, so alarms and tap only work
 * after it.
 */
package app.core;

import static testsupport.AppDriver.awaitHome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static testsupport.AppDriver.*;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import adapters.LogoPageDriver;

import app.dialogs.DailyPuzzleDialog;
import app.resources.ViewIds;

import com.telvevel.logocore.models.config.ConfigManager;
import com.telvevel.logocore.models.user.User;
import com.telvevel.logocore.views.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import testsupport.GameProgress;

/**
 * Local notifications: the alarms NotificationsHelper sets at start-up, delivered to
 * NotificationPublisher, post notifications whose tap opens the main activity, which hands out
 * the bonus hints or opens the daily puzzle.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationsHelperTest {

    /**
     * Set by launchWithAlarms; alarms() and tap() read the running activity from it, so they need
     * a launch first.
     */
    private ActivityController<MainActivity> controller;

    @Before
    public void freshStart() {
        // Resets stored progress before every test, so each launch starts from the same user
        // state.
        GameProgress.fresh();
    }

    /** Launches the app for a user with the given solved count; returns its alarms by request code. */
    private Map<Integer, ScheduledAlarm> launchWithAlarms(int logosSolved, int expectedAlarms) {
        // The solved count must be set before launch, because the alarms are chosen while the
        // activity starts.
        User.getInstance().getSpStats().setLogosSolved(logosSolved);
        controller = launch(MainActivity.class);
        awaitHome(controller.get());
        // Alarms are set asynchronously after the home screen shows, so this polls until at least
        // the expected count exist, up to 10 seconds, and then reads them again.
        waitUntil("the alarms", () -> alarms().size() >= expectedAlarms, 10000);
        return alarms();
    }

    /** The alarms set, by request code. */
    private Map<Integer, ScheduledAlarm> alarms() {
        ShadowAlarmManager alarms = Shadows.shadowOf((AlarmManager) controller.get().getSystemService(Context.ALARM_SERVICE));
        // Keyed by request code, which tells the alarm kinds apart: 20000 + day for bonus hints,
        // 21001 + 2 * day and 21002 + 2 * day for the daily reminder pair, 31001 + pack for
        // replay. If two alarms shared a code, the later one would replace the earlier one here.
        Map<Integer, ScheduledAlarm> byCode = new HashMap<>();
        for (ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            byCode.put(Shadows.shadowOf(alarm.operation).getRequestCode(), alarm);
        }
        return byCode;
    }

    /**
     * Fires one alarm by sending its PendingIntent and returns the first notification posted. It
     * expects no notification to have been posted before, since it takes whichever is at index 0.
     */
    private static Notification fire(Context context, ScheduledAlarm alarm) throws Exception {
        alarm.operation.send();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        waitUntil("the notification", () -> !Shadows.shadowOf(manager).getAllNotifications().isEmpty(), 10000);
        return Shadows.shadowOf(manager).getAllNotifications().get(0);
    }

    /** Taps the notification: the activity it starts is the running main activity (single top). */
    private void tap(Notification notification) throws Exception {
        // Sends the tap, then takes the start request it produced from the application's queue, so
        // the queue must hold no earlier start when this runs.
        notification.contentIntent.send();
        Intent opened = Shadows.shadowOf(controller.get().getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        // Delivers the intent to the activity already running instead of starting a second one,
        // then runs for 500 ms so it can handle the intent.
        controller.newIntent(opened);
        run(500);
    }

    private static Calendar at(ScheduledAlarm alarm) {
        // Read in the default time zone, so day and minute checks match the device's local
        // calendar.
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(alarm.getTriggerAtMs());
        return time;
    }

    private static int daysFromToday(Calendar time) {
        // Works on a copy so the caller's Calendar is not moved back.
        Calendar day = (Calendar) time.clone();
        Calendar today = Calendar.getInstance();
        int days = 0;
        // Steps the copy back one day at a time until it lands on today's year and day of year; an
        // alarm for tomorrow gives 1.
        while (days < 30 && day.get(Calendar.YEAR) != today.get(Calendar.YEAR) || day.get(Calendar.DAY_OF_YEAR) != today.get(Calendar.DAY_OF_YEAR)) {
            day.add(Calendar.DAY_OF_YEAR, -1);
            days++;
        }
        return days;
    }

    private static int minuteOfDay(Calendar time) {
        // Minutes since midnight, for example 19:30 gives 19 * 60 + 30 = 1170.
        return time.get(Calendar.HOUR_OF_DAY) * 60 + time.get(Calendar.MINUTE);
    }

    @Test
    public void bonusHintAlarmPostsANotificationWhoseTapAwardsTheHints() throws Exception {
        // Five alarms for a new player: the bonus-hint days 1, 2, 3, 7 and 14.
        Map<Integer, ScheduledAlarm> alarms = launchWithAlarms(0, 5);
        int hints = User.getInstance().getHints();

        // Request code 20002 is the bonus-hint alarm for day 2.
        Notification notification = fire(controller.get(), alarms.get(20002));
        assertEquals("10 free hints are waiting for you!", notification.extras.getString(Notification.EXTRA_TITLE));
        tap(notification);

        // The tap, not the alarm, pays the ten hints, so the count is compared with the value read
        // before firing.
        assertEquals(hints + 10, User.getInstance().getHints());
        assertNotNull(fragment(controller.get(), "hints_earned"));
    }

    @Test
    public void dailyReminderAlarmPostsThePictureOfTheDaysLogoAndItsTapOpensTheDailyPuzzle() throws Exception {
        // Twelve solved logos unlock the daily puzzle: 7 days of paired reminders give 14 alarms
        // at least.
        Map<Integer, ScheduledAlarm> alarms = launchWithAlarms(12, 14);

        // 21003 is 21001 + 2 * 1, the main reminder for day 1.
        Notification notification = fire(controller.get(), alarms.get(21003));
        assertEquals("The Daily Puzzle is ready: 5 hints to win!", notification.extras.getString(Notification.EXTRA_TITLE));
        // The logo image came from the CDN.
        assertNotNull(notification.extras.get(Notification.EXTRA_PICTURE));
        tap(notification);

        assertNotNull(fragment(controller.get(), DailyPuzzleDialog.TAG));
    }

    @Test
    public void packFinishedBelowPerfectSchedulesAReplayNotificationThatOpensTheGame() throws Exception {
        // Multiple choice lets the test pick a wrong answer on purpose. Both flags are reset in
        // finally, so a failing test leaves later tests unaffected.
        ConfigManager.getInstance().setBoolean("multiple_choice_mode", true);
        ConfigManager.getInstance().setBoolean("like_and_dislike_enabled", false);
        try {
            LogoPageDriver pages = LogoPageDriver.play();
            pages.openPack(1);
            pages.waitForPage();
            // Pack 102, multiple choice: one wrong answer of five.
            for (int i = 0; i < 5; i++) {
                // Index 2 gets a wrong option, so the pack ends with four right answers of five.
                // The 2.5 s run after each pick lets the page move on before the next one.
                pickOption(pages, i != 2);
                run(2500);
            }
            ShadowAlarmManager alarms = Shadows.shadowOf((AlarmManager) pages.activity.getSystemService(Context.ALARM_SERVICE));
            ScheduledAlarm replay = null;
            for (ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
                // 31001 + 102 = 31103, the replay code for pack 102. If several alarms match, the
                // last one is kept.
                if (Shadows.shadowOf(alarm.operation).getRequestCode() == 31001 + 102) {
                    replay = alarm;
                }
            }
            assertNotNull(replay);

            Notification notification = fire(pages.activity, replay);
            assertEquals("Replay Pack 2", notification.extras.getString(Notification.EXTRA_TITLE));
            // Only the content intent's target is checked here; it is not sent.
            assertEquals(MainActivity.class.getName(), Shadows.shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        } finally {
            ConfigManager.getInstance().setBoolean("multiple_choice_mode", false);
            ConfigManager.getInstance().setBoolean("like_and_dislike_enabled", true);
            // Solving logos during the test changed stored progress, so it is reset again here.
            GameProgress.fresh();
        }
    }

    /** Picks the right or a wrong option of the multiple-choice page in view. */
    private static void pickOption(LogoPageDriver pages, boolean right) {
        // Only laid-out children are searched, so the option in question must be on screen.
        RecyclerView list = pages.page().rootView.findViewById(ViewIds.ANSWERS_LIST);
        String name = pages.page().logo.getName();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView option = list.getChildAt(i).findViewById(ViewIds.answerText);
            // With right true, this takes the option whose text equals the logo's name. With
            // false, it takes the first visible option that does not match.
            if (list.getChildAt(i).getVisibility() == View.VISIBLE && option.getText().toString().equals(name) == right) {
                click(option);
                return;
            }
        }
        // No matching visible option fails the test instead of clicking nothing.
        throw new AssertionError("no option");
    }

    @Test
    public void bonusHintsComeOnDays1To14InTheEveningUntilTheDailyUnlocks() {
        Map<Integer, ScheduledAlarm> alarms = launchWithAlarms(0, 5);

        assertEquals(5, alarms.size());
        for (int day : new int[]{1, 2, 3, 7, 14}) {
            Calendar time = at(alarms.get(20000 + day));
            assertEquals(day, daysFromToday(time));
            // Between 19:00 and 21:00 inclusive, 1140 to 1260 in minutes of the day. The alarm's
            // time goes into the failure message.
            assertTrue(time.getTime().toString(), minuteOfDay(time) >= 19 * 60 && minuteOfDay(time) <= 21 * 60);
            // Each alarm also carries its own day as an extra, which defaults to 0 when missing.
            assertEquals(day, Shadows.shadowOf(alarms.get(20000 + day).operation).getSavedIntent().getIntExtra("notification_day", 0));
        }
    }

    @Test
    public void unlockingTheDailyByPlaySetsItsRemindersInTheSameRun() {
        // Nine solved logos give only the five bonus alarms, with no daily reminder at code 21003.
        assertFalse(launchWithAlarms(9, 5).containsKey(21003));
        // The tenth logo, saved as the logo page saves it, unlocks the daily puzzle.
        GameProgress.solve(101, 0, 1);
        // Read again from the same activity, so the new alarm must be set during this run and not
        // at the next launch.
        assertTrue(alarms().containsKey(21003));
    }

    @Test
    public void unlockedDailyIsRemindedForTheNextSevenDaysWithEachDaysLogo() {
        // Today's assist reminder at code 21002 is scheduled only while the hour is still before
        // 19, so the expected count is 15 before that hour and 14 after.
        boolean beforeAssistHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY) < 19;
        Map<Integer, ScheduledAlarm> alarms = launchWithAlarms(12, beforeAssistHour ? 15 : 14);

        // No bonus-hint days once the daily is unlocked; today's hint only before its hour.
        assertEquals(beforeAssistHour ? 15 : 14, alarms.size());
        assertFalse(alarms.containsKey(20001));
        assertEquals(beforeAssistHour, alarms.containsKey(21002));
        // The daily pack in ORDER from today's HALO on, one a day.
        String[] logos = {"prism", "tango", "anchor", "sparrow", "halo", "prism", "tango"};
        for (int day = 1; day <= 7; day++) {
            // For day d the main reminder is 21001 + 2d and the assist 21002 + 2d, so day 3 gives
            // 21007 and 21008.
            ScheduledAlarm main = alarms.get(21001 + 2 * day);
            ScheduledAlarm assist = alarms.get(21002 + 2 * day);
            assertEquals(day, daysFromToday(at(main)));
            // Main reminders fall between 11:00 and 14:00, 660 to 840 minutes.
            assertTrue(minuteOfDay(at(main)) >= 11 * 60 && minuteOfDay(at(main)) <= 14 * 60);
            assertEquals(day, daysFromToday(at(assist)));
            // The configured hour (19) with a random minute, which can round up to 20:00.
            assertTrue(minuteOfDay(at(assist)) >= 19 * 60 && minuteOfDay(at(assist)) <= 20 * 60);
            String image = Shadows.shadowOf(main.operation).getSavedIntent().getStringExtra("notification_image_url");
            assertTrue(image, image.endsWith("/cdn/logos/normal/" + logos[day - 1] + ".jpg"));
            // Both reminders of one day carry the same image URL.
            assertEquals(image, Shadows.shadowOf(assist.operation).getSavedIntent().getStringExtra("notification_image_url"));
        }
    }
}
