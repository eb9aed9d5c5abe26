/*
 * Schedules and handles local notifications of three kinds: bonus-hint days, daily-puzzle alerts
 * and pack-replay alerts. Each schedule call fills a Bundle with an id, a title and content.
 * scheduleAlarm then attaches that Bundle to a broadcast PendingIntent for NotificationPublisher,
 * keyed by a request code. Scheduling again with the same code replaces the alarm, and cancelling
 * rebuilds an intent with that code. onAppStart handles the notification the launch came from,
 * then schedules on a background thread: daily-puzzle alarms once the daily is unlocked,
 * bonus-hint alarms otherwise. onNotificationOpened reads the same Bundle keys back to award
 * hints, show dialogs and log an analytics event.
 */
package app.core;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.dialogs.Dialogs;
import app.resources.R;
import app.util.DebugLog;
import app.util.ResourceHelper;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.telvevel.logocore.helpers.NotificationPublisher;
import com.telvevel.logocore.models.config.ConfigManager;
import com.telvevel.logocore.models.types.Logo;
import com.telvevel.logocore.models.user.User;
import com.telvevel.logocore.models.viewModels.DailyPuzzleViewModel;
import com.telvevel.logocore.views.MainActivity;

import app.game2.NotificationDay;
import analytics.AbTestCallback;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class NotificationsHelper {
    public interface HelperProvider {
        NotificationsHelper getNotificationsHelper();
    }

    /**
     * Used as the Context for alarms; onNotificationOpened also casts it to FragmentActivity,
     * MainActivity and AbTestCallback.AnalyticsHost, so the activity must be all of these when a
     * notification is opened.
     */
    private final Activity activity;
    private final DailyPuzzleViewModel viewModel;

    /**
     * Put into each Bundle as notification_id; the daily and pack-replay values also serve as
     * bases for alarm request codes.
     */
    private static final int NOTIFICATION_ID_BONUS_HINTS = 20001;
    private static final int NOTIFICATION_ID_DAILY_PUZZLE = 21001;
    private static final int NOTIFICATION_ID_PACK_REPLAY = 31001;

    public NotificationsHelper(Activity activity, DailyPuzzleViewModel viewModel) {
        this.activity = activity;
        this.viewModel = viewModel;
    }

    /**
     * Cancels the bonus-hint alarms by rebuilding, for each NotificationDay level, a PendingIntent
     * with the same target class and request code (endLevel) that scheduleAlarm used;
     * PendingIntent matching ignores extras, so the empty intent still matches. Being static, it
     * works with any Context.
     */
    public static void cancelScheduledNotifications(Context context) {
        // cancel scheduled notifications
        AlarmManager alarmManager;

        for (NotificationDay notification : NotificationDay.getAllLevels()) {
            alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

            Intent notificationIntent = new Intent(context, NotificationPublisher.class);
            PendingIntent pendingIntent;
            // FLAG_IMMUTABLE only exists from API 23 (M), so older releases pass
            // FLAG_UPDATE_CURRENT alone, as scheduleAlarm does.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                pendingIntent = PendingIntent.getBroadcast(context, notification.endLevel, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            } else {
                pendingIntent = PendingIntent.getBroadcast(context, notification.endLevel, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            }

            alarmManager.cancel(pendingIntent);
        }
    }

    @SuppressWarnings("MagicNumber")
    private void scheduleNotifications() {
        // This path picks one kind: once the daily is unlocked its alarms are set and any pending
        // bonus-hint alarms are cancelled; before that only bonus hints are scheduled.
        if (viewModel.isDailyUnlocked()) {
            scheduleDailyPuzzle();
            cancelScheduledNotifications(activity);
        } else {
            scheduleBonusHints();
        }
    }

    ////
    // Support methods
    ////

    private void logIntentExtras(Intent intent) {
        // Debug-only dump of the notification extras: the whole Bundle first, then one line per
        // key with NULL for null values.
        String msg = "INTENT EXTRAS: " + intent.getExtras();
        DebugLog.debug("NotificationsHelper", msg);

        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                Object value = bundle.get(key);
                msg = "Bundle key: " + key + " : " + (value != null ? bundle.get(key) : "NULL");
                DebugLog.debug("NotificationsHelper", msg);
            }
        }
    }

    /**
     * Set the time when we want to display the local notifications
     * Picks a time between 7pm and 9pm
     * @param days to show the notification
     * @return the time in millis
     */
    @SuppressWarnings({"MagicNumber"})
    private long getRandomEveningMillis(int days) {
        // Get a random time between 7pm and 9pm
        double min = 19;

        // Draws a random offset in [0, 7200) seconds past 19:00. Example: Math.random() 0.75 gives
        // 5400 s, hour 20.5, so 20:30. Near the top of the range the minute can round to 60, e.g.
        // hour 20.9999 gives hour 20 and minute 60, which the lenient Calendar rolls over to
        // 21:00.
        double micro_sec = 3600 * 2;
        double hour_sec = Math.random() * micro_sec;
        double hour = min + (hour_sec / 3600.0D);

        int hourOfDay = (int) Math.floor(hour);
        int minute = (int) Math.round((hour - hourOfDay) * 60);

        // Starts from the current date, overwrites the time of day, then adds whole days, so 0
        // days means today even when that time has already passed.
        Calendar now = Calendar.getInstance();
        now.set(Calendar.MILLISECOND, 0);
        now.set(Calendar.SECOND, 0);
        now.set(Calendar.MINUTE, minute);
        now.set(Calendar.HOUR_OF_DAY, hourOfDay);
        now.add(Calendar.DAY_OF_YEAR, days); // Add the given number of days to the current day

        return now.getTimeInMillis();
    }

    private Bundle buildBonusBundle(NotificationDay day) {
        Bundle bundle = new Bundle();
        // The request code (endLevel) is not stored here; scheduleAlarm adds it as
        // notification_request_code. notification_day carries the level onNotificationOpened uses
        // to look up bonus hints.
        bundle.putInt("notification_id", NOTIFICATION_ID_BONUS_HINTS);
        bundle.putInt("notification_day", day.level);
        bundle.putString("notification_title", day.getBonusText());
        bundle.putString("notification_content", day.getDescription());

        String debug = "Notification Id: " + NOTIFICATION_ID_BONUS_HINTS + " | Notification Request Code: " + day.endLevel + " | Notification Day: " + day.level + " | Notification Content: " + day.getDescription();
        DebugLog.debug("NotificationsHelper", debug);

        return bundle;
    }

    @SuppressWarnings({"MagicNumber"})
    private long getAssistTimeMillis(int notificationDay, boolean isAssist) {
        // Get a random time between 11am and 2pm
        double min = 11;

        // Same scheme as getRandomEveningMillis but over [11:00, 14:00). For assist alarms only
        // the hour is replaced by the configured assist hour while the random minute stays, so a
        // configured 9 with a draw of 12:47 gives 09:47 on the target day.
        double micro_sec = 3600 * 3;
        double hour_sec = Math.random() * micro_sec;
        double hour = min + (hour_sec / 3600.0D);

        int hourOfDay = (int) Math.floor(hour);
        int minute = (int) Math.round((hour - hourOfDay) * 60);

        if(isAssist) {
            hourOfDay = ConfigManager.getInstance().getDailyPuzzleAssistNotificationTime();
        }

        Calendar now = Calendar.getInstance();
        now.set(Calendar.MILLISECOND, 0);
        now.set(Calendar.SECOND, 0);
        now.set(Calendar.MINUTE, minute);
        now.set(Calendar.HOUR_OF_DAY, hourOfDay);
        now.add(Calendar.DAY_OF_YEAR, notificationDay); // Add the given number of days to the current day

        return now.getTimeInMillis();
    }


    private Bundle buildDailyBundle(int notificationDay, boolean isAssist, String title, String content, String bigContent, String imageUrl) {
        // Shared by both daily kinds; notification_daily_assist lets onNotificationOpened tell the
        // free-letters alert from the main one.
        Bundle bundle = new Bundle();
        bundle.putInt("notification_id", NOTIFICATION_ID_DAILY_PUZZLE);
        bundle.putInt("notification_day", notificationDay);
        bundle.putBoolean("notification_daily_assist", isAssist);
        bundle.putString("notification_title", title);
        bundle.putString("notification_content", content);
        bundle.putString("notification_big_content", bigContent);
        bundle.putString("notification_image_url", imageUrl);

        return bundle;
    }

    private Bundle buildPackReplayBundle(String packName) {
        // The title is a format string filled with packName using Locale.US; unlike the other
        // bundles this one carries no notification_day.
        String localizedTitlePart = ResourceHelper.getStringResource(R.string.game_notification_packreplay_title);
        String title = String.format(java.util.Locale.US, localizedTitlePart, packName);
        String content = ResourceHelper.getStringResource(R.string.game_notification_packreplay_content);
        Bundle bundle = new Bundle();
        bundle.putInt("notification_id", NOTIFICATION_ID_PACK_REPLAY);
        bundle.putString("notification_title", title);
        bundle.putString("notification_content", content);

        return bundle;
    }

    ////
    // Scheduling methods
    ////

    private void scheduleBonusHints() {
        // schedule notifications
        if (!ConfigManager.getInstance().isBonusHintsEnabled()) {
            // Returns before any alarm is set when the config disables bonus hints.
            return;
        }

        // Each NotificationDay level becomes one alarm, level days from today in the 19:00 to
        // 21:00 window, keyed by endLevel, the same code cancelScheduledNotifications uses.
        for (NotificationDay day : NotificationDay.getAllLevels()) {
            Bundle bundle = buildBonusBundle(day);
            long triggerTime = getRandomEveningMillis(day.level);
            scheduleAlarm(bundle, triggerTime, day.endLevel);
        }
    }


    private void scheduleDailyAssist(int notificationDay, Logo todaysLogo) {
        DebugLog.debug("NotificationsHelper", "Schedule Daily challenge Assist notifications : Day "+ notificationDay);

        // The message and big text get [daily_puzzle] and [hint] replaced, the latter by the
        // string getLogoFreeLettersUnderscored returns for the day's logo; the title is used as
        // is.
        String freeLetters = DailyPuzzleViewModel.getLogoFreeLettersUnderscored(todaysLogo);
        String title = ResourceHelper.getStringResource(R.string.game_notification_dailygame_assist_content_title);

        String message = ResourceHelper.getStringResource(R.string.game_notification_dailygame_assist_content_content);
        message = message.replace("[daily_puzzle]", ResourceHelper.getStringResource(R.string.daily_puzzle));
        message = message.replace("[hint]", "" + freeLetters);

        String bigText = ResourceHelper.getStringResource(R.string.game_notification_dailygame_assist_content_bigContent);
        bigText = bigText.replace("[daily_puzzle]", ResourceHelper.getStringResource(R.string.daily_puzzle));
        bigText = bigText.replace("[hint]", freeLetters);

        // Assist alarms take the odd offset, e.g. day 1 gives 21001 + 2 + 1 = 21004.
        int requestCode = getNotificationRequestCode(notificationDay, true);

        long triggerTime = getAssistTimeMillis(notificationDay, true);
        Bundle bundle = buildDailyBundle(notificationDay, true, title, message, bigText, todaysLogo.getImageUrl());
        scheduleAlarm(bundle, triggerTime, requestCode);
    }

    private void scheduleDailyMain(int notificationDay, Logo todaysLogo) {
        DebugLog.debug("NotificationsHelper", "Schedule Daily challenge main notifications : Day "+ notificationDay);

        String title = ResourceHelper.getStringResource(R.string.game_notification_dailygame_main_content_title);
        String message =  ResourceHelper.getStringResource(R.string.game_notification_dailygame_main_content_content);
        // The title gets only [daily_puzzle] and [num_daily_hints]; message and big text also get
        // [object].
        title = title.replace("[daily_puzzle]", ResourceHelper.getStringResource(R.string.daily_puzzle));
        title = title.replace("[num_daily_hints]", "" + ConfigManager.getInstance().getDailyHintsAmount());

        message = message.replace("[daily_puzzle]", ResourceHelper.getStringResource(R.string.daily_puzzle));
        message = message.replace("[object]", ResourceHelper.getStringResource(R.string.object));
        message = message.replace("[num_daily_hints]", "" + ConfigManager.getInstance().getDailyHintsAmount());

        String bigText = ResourceHelper.getStringResource(R.string.game_notification_dailygame_main_content_bigContent);
        bigText = bigText.replace("[daily_puzzle]", ResourceHelper.getStringResource(R.string.daily_puzzle));
        bigText = bigText.replace("[object]", ResourceHelper.getStringResource(R.string.object));
        bigText = bigText.replace("[num_daily_hints]", "" + ConfigManager.getInstance().getDailyHintsAmount());

        // Main alarms take the even offset, e.g. day 1 gives 21001 + 2 + 0 = 21003, so a day's
        // main and assist alarms never share a code.
        int requestCode = getNotificationRequestCode(notificationDay, false);

        long triggerTime = getAssistTimeMillis(notificationDay, false);
        Bundle bundle = buildDailyBundle(notificationDay, false, title, message, bigText, todaysLogo.getImageUrl());
        scheduleAlarm(bundle, triggerTime, requestCode);
    }


    @SuppressWarnings("MagicNumber")
    private void scheduleDailyPuzzle() {
        // Rechecked here because refreshSchedule and refreshDailySchedule call this directly, not
        // through scheduleNotifications.
        if (!viewModel.isDailyUnlocked()) {
            DebugLog.debug("NotificationsHelper","Daily Puzzle is disabled or has not been unlocked by the user yet!");
            return;
        }

        // Today's assist alert (day 0, code 21002) is set only while the current hour is still
        // before the configured assist hour; no main alert is set for today.
        if(viewModel.isDailyAvailable() && Calendar.getInstance().get(Calendar.HOUR_OF_DAY) < ConfigManager.getInstance().getDailyPuzzleAssistNotificationTime()) {
            scheduleDailyAssist(0, viewModel.getCurrentDaily());
        }

        // List index i-1 holds day i. Example: three logos give days 1 to 3, each with a main and
        // an assist alarm, six alarms with codes 21003 to 21008.
        ArrayList<Logo> nextDailyList = viewModel.getNextDaily(ConfigManager.getInstance().getDailyPuzzleNotificationDays());
        // upcoming puzzles are scheduled from day 1 on
        for (int i=1; i < nextDailyList.size()+1; i++) {
            Logo fetchedDaily = nextDailyList.get(i-1);
            scheduleDailyMain(i, fetchedDaily);
            scheduleDailyAssist(i, fetchedDaily);
        }
    }

    @SuppressWarnings({"MagicNumber"})
    private void scheduleAlarm(Bundle bundle, long timeMillis, int code) {
        // Without an activity there is no Context for AlarmManager, so the alarm is skipped
        // without notice.
        if (activity == null) {
            return;
        }

        AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        Intent alarmIntent = new Intent(activity, NotificationPublisher.class);
        alarmIntent.putExtras(bundle);
        // The request code also travels as an extra for the receiver.
        alarmIntent.putExtra("notification_request_code", code);

        PendingIntent pendingIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // FLAG_UPDATE_CURRENT with an existing code replaces that PendingIntent's extras, and
            // setExact with a matching PendingIntent replaces its earlier alarm, so scheduling
            // again moves an alarm rather than adding one.
            pendingIntent = PendingIntent.getBroadcast(activity, code, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getBroadcast(activity, code, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        // RTC does not wake the device, so delivery waits until the device is awake; a time
        // already past fires right away.
        alarmManager.setExact(AlarmManager.RTC, timeMillis, pendingIntent);

        DebugLog.debug("NotificationsHelper","Schedule " + code + " | Date:" + new Date(timeMillis) + " | Millis:" + timeMillis);
    }

    public void cancelNotification(int replayPuzzleIndex) {
        AlarmManager alarmManager;

        alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);

        Intent notificationIntent = new Intent(activity, NotificationPublisher.class);
        PendingIntent pendingIntent;

        // Matches schedulePackReplay's code, 31001 + index, so only that pack's alarm is
        // cancelled.
        int itemId = getPackReplayRequestCode(replayPuzzleIndex);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            pendingIntent = PendingIntent.getBroadcast(activity, itemId, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getBroadcast(activity, itemId, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        alarmManager.cancel(pendingIntent);
    }

    ////
    // Event listeners
    ////

    public void onNotificationOpened(Intent intent) {
        logIntentExtras(intent);
        // 0 is the default for intents that did not come from these alarms, and such intents are
        // ignored below.
        int id = intent.getIntExtra("notification_id", 0);
        int day = intent.getIntExtra("notification_day", 0);

        if (id > 0) {
            String eventString = id + " - Day " + day;
            // User has tapped or opened the notification
            if (id == NOTIFICATION_ID_BONUS_HINTS) {
                // award the bonus hints of this notification day, if it has any
                int bonusHints = new NotificationDay(day).numBonusHints;

                // Hints are awarded and the dialog shown only when the level rebuilt from
                // notification_day grants any.
                if (bonusHints > 0) {
                    FragmentManager fragmentManager = ((FragmentActivity)activity).getSupportFragmentManager();
                    User.getInstance().awardHints(bonusHints);
                    Dialogs.showHintsEarnedDialog(fragmentManager, bonusHints);
                }

                eventString = "Bonus Hints - Day " + day;
            }
            else if(id == NOTIFICATION_ID_DAILY_PUZZLE){
                    ConfigManager.getInstance().setInterstitialAdLoadDelay(0);
                    Dialogs.showIntroDialog(((MainActivity)activity).getSupportFragmentManager());
                    if(intent.getBooleanExtra("notification_daily_assist", false)){
                        eventString = "Daily Challenge - Day " + day + " (Free Letters)";
                    } else {
                        eventString = "Daily Challenge - Day " + day;
                    }
            }
            else if(id == NOTIFICATION_ID_PACK_REPLAY) {
                eventString = "Pack Replay";
            }

            ((AbTestCallback.AnalyticsHost)activity).getAnalytics().logEventWithParam("notification_open_local", "notification", eventString);

            DebugLog.debug("NotificationsHelper","Notification Event: " + eventString);
        }
    }

    public void onAppStart(Bundle savedInstance, Intent intent) {
        // log notification events
        try {
            // A null savedInstance means a fresh launch rather than a recreated activity, so an
            // opening is handled once and not again when the activity is recreated.
            if (savedInstance == null && intent != null) {
                onNotificationOpened(intent);
            }
            // Scheduling runs on a new thread, so a SecurityException thrown while setting alarms
            // is caught within that thread; this try block catches one thrown by onNotificationOpened.
            new Thread(() -> {
                try {
                    scheduleNotifications();
                } catch (SecurityException e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                    DebugLog.logError("NotificationsHelper", e.toString());
                }
            }).start();
        } catch (SecurityException e){
            FirebaseCrashlytics.getInstance().recordException(e);
            DebugLog.logError("NotificationsHelper", e.toString());
        }
    }

    ////
    // Global Methods
    ////

    public void refreshDailySchedule(){
        // Runs on the caller's thread, unlike onAppStart; a SecurityException from AlarmManager is
        // reported to Crashlytics and logged instead of thrown.
        try {
            scheduleDailyPuzzle();
        } catch (SecurityException e){
            FirebaseCrashlytics.getInstance().recordException(e);
            DebugLog.logError("NotificationsHelper", e.toString());
        }
    }

    public void refreshSchedule(){
        try {
            // Same work as refreshDailySchedule: only daily alarms are refreshed, bonus hints are
            // untouched.
            scheduleDailyPuzzle();
        } catch (SecurityException e){
            FirebaseCrashlytics.getInstance().recordException(e);
            DebugLog.logError("NotificationsHelper", e.toString());
        }
    }

    public void schedulePackReplay(int packNum, String packName, long packFinishMillis) {
        // packFinishMillis is the absolute trigger time; scheduling the same packNum again
        // replaces the earlier alarm.
        int itemId = getPackReplayRequestCode(packNum);
        Bundle bundle = buildPackReplayBundle(packName);
        scheduleAlarm(bundle, packFinishMillis, itemId);
    }

    ////
    // Helper methods
    ////

    private int getNotificationRequestCode(int notificationDay, boolean isAssist) {
        // Two codes per day: day 0 main 21001, day 0 assist 21002, day 1 main 21003, and so on.
        return (NOTIFICATION_ID_DAILY_PUZZLE + (2 * notificationDay)) + (isAssist ? 1 : 0);
    }

    private int getPackReplayRequestCode(int replayPuzzleIndex) {
        // Example: index 4 gives 31005.
        return NOTIFICATION_ID_PACK_REPLAY + replayPuzzleIndex;
    }
}
