/*
 * Picks each day's puzzle logo from a cached, ordered list and keeps the user's place in AppPrefs
 * as a stored day number and position. update reloads the list and, when the stored day is not
 * today, moves the position on and saves it. Every getter first calls refreshDay, so a local
 * midnight passing while the app runs moves the puzzle on before anything is read. Days are
 * counted as calendar dates rather than 24-hour spans.
 */
package com.telvevel.logocore.models.viewModels;

import app.pack.PackDownloader;

import app.util.AppEvent;
import app.util.AppPrefs;
import app.util.RxBus;
import app.util.ViewUtils;

import com.telvevel.logocore.models.Game;
import com.telvevel.logocore.models.LogoHints;
import com.telvevel.logocore.models.config.ConfigManager;
import com.telvevel.logocore.models.sync.KBGameData;
import com.telvevel.logocore.models.sync.MCGameData;
import com.telvevel.logocore.models.sync.MCPackData;
import com.telvevel.logocore.models.types.Logo;
import com.telvevel.logocore.models.user.User;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * The daily puzzle: one logo a day from the logos of the daily puzzle pack (daily_puzzle_pid), in
 * ORDER. The user's position in that list is stored with the day it was opened; each new local day
 * moves it on by the days passed, skipping logos already solved. Today's logo is available until
 * it is solved; the next one comes at local midnight.
 */
public class DailyPuzzleViewModel {

    /**
     * The exact length of a UTC day, used only to turn UTC midnights into day numbers and back,
     * never to step local time, whose days can be 23 or 25 hours.
     */
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    /**
     * Set when the user taps the daily reminder; the home screen opens the daily intro once and
     * clears it.
     */
    public boolean reminderClicked = false;

    /**
     * Empty until init or update runs. refreshDay reloads only when the stored day differs from
     * today, so on a start within an already opened day init must run first, or the getters see no
     * logos and return null.
     */
    private ArrayList<Logo> dailyLogos = new ArrayList<>();

    public void init() {
        update();
    }

    /**
     * Reloads the daily logos and, on a new day, opens it: the position moves on by the days
     * passed since the last opened day, then past any logo already solved. The home screen and
     * the earn-hints list redraw their daily parts on DAILY_UPDATED.
     */
    public void update() {
        dailyLogos = Game.logos.getSortedPackLogosArray(ConfigManager.getInstance().getDailyPuzzlePid(), "default", true);

        long now = System.currentTimeMillis();
        long today = getDayNumber(now);
        long openDay = AppPrefs.getDailyChallengeOpenDay();
        if (openDay != today) {
            // A negative stored day starts at position 0. Otherwise the stored position is read
            // with the days passed, and Math.max makes a clock set back count as 0 days.
            int position = openDay < 0 ? 0 : AppPrefs.getDailyChallengePosition((int) Math.max(0, today - openDay));
            // Stops after at most one pass over the list, so a fully solved pack cannot loop
            // forever; an empty list gives null, which isSolved treats as unsolved. With 5 logos,
            // position 3 and logos 3 and 4 solved, it ends at 5, which getLogoAt wraps to logo 0.
            for (int i = 0; i < dailyLogos.size() && isSolved(getLogoAt(position)); i++) {
                position++;
            }
            // Saving today as the open day keeps later refreshDay calls from moving the position
            // again before the next midnight.
            AppPrefs.setDailyChallengeOpen(today, position);
            AppPrefs.setDailyChallengeOpenTime(now);
        }
        // Posted on every call, also when the day did not change.
        RxBus.post(AppEvent.DAILY_UPDATED);
    }

    /**
     * Today's logo, or null when the daily pack has no logos.
     */
    public Logo getLogo() {
        return getCurrentDaily();
    }

    public Logo getCurrentDaily() {
        refreshDay();
        return getLogoAt(getPosition());
    }

    /**
     * The logos of the coming days, tomorrow first; empty when the daily pack has no logos.
     */
    public ArrayList<Logo> getNextDaily(int days) {
        refreshDay();
        ArrayList<Logo> result = new ArrayList<>();
        if (dailyLogos.isEmpty()) {
            return result;
        }
        int position = getPosition();
        // Positions past the end wrap in getLogoAt, so asking for more days than the pack has
        // logos repeats them.
        for (int i = 1; i <= days; i++) {
            result.add(getLogoAt(position + i));
        }
        return result;
    }

    /**
     * The user's 0-based daily puzzle number for today.
     */
    public int getDailyNumber() {
        refreshDay();
        return getPosition();
    }

    /**
     * Enabled in the config and the user has solved the unlock amount of logos.
     */
    public boolean isDailyUnlocked() {
        return ConfigManager.getInstance().isDailyPuzzleEnabled()
                && User.getInstance().getSpStats().getLogosSolved() >= ConfigManager.getInstance().getDailyPuzzleUnlockAmount();
    }

    /**
     * Unlocked, and today's logo exists and is not solved yet.
     */
    public boolean isDailyAvailable() {
        if (!isDailyUnlocked()) {
            return false;
        }
        Logo logo = getCurrentDaily();
        return logo != null && !isSolved(logo);
    }

    /**
     * The daily is available and the reminder has not been shown today.
     */
    public boolean isReminderAvaliable() {
        long shown = AppPrefs.getDailyChallengeReminderShown();
        // A negative stored time counts as never shown; otherwise it must fall on a different
        // local day than now.
        return isDailyAvailable() && (shown < 0 || getDayNumber(shown) != getDayNumber(System.currentTimeMillis()));
    }

    public void setDailyPuzzleReminderClicked() {
        reminderClicked = true;
    }

    /**
     * Milliseconds until the midnight that ends the opened day; zero or less once that day is over
     * and the next one has not been opened yet.
     */
    public long getTimeUntilNextDaily() {
        long openDay = AppPrefs.getDailyChallengeOpenDay();
        long now = System.currentTimeMillis();
        if (openDay < 0) {
            openDay = getDayNumber(now);
        }
        // Uses the next day's local midnight rather than adding DAY_MILLIS, so a day with a
        // daylight saving change still ends at midnight. Before any day was opened, it counts to
        // the end of today.
        return getDayStartMillis(openDay + 1) - now;
    }

    public String getTimeTillDailyUnlockText() {
        return getTimeTillDailyUnlockText(getTimeUntilNextDaily());
    }

    /**
     * For example "05h 12m 33s".
     */
    public String getTimeTillDailyUnlockText(long time) {
        // A negative time, left when midnight passed before the next update, shows as zero.
        return ViewUtils.formatShortDuration(Math.max(0, time));
    }

    /**
     * For example "05:12:33".
     */
    public String getTimeTillDailyUnlockShortText() {
        return ViewUtils.formatDigitalDuration(Math.max(0, getTimeUntilNextDaily()) / 1000);
    }

    /**
     * Whether today's images are in the cache, so the daily can be played offline.
     */
    public boolean isDailyImageDownloaded() {
        Logo logo = getCurrentDaily();
        if (logo == null) {
            return false;
        }
        ArrayList<String> images = new ArrayList<>();
        images.add(logo.getImageUrl());
        if (logo.hasDifferentAnswerImageUrl()) {
            images.add(logo.getAnswerImageUrl());
        }
        // Counts as downloaded only when the first value of the pair that classifyImages returns
        // for these URLs is 0.
        return PackDownloader.classifyImages(images).first == 0;
    }

    /**
     * The logo name with the letters it gives away for free shown and the others as "_", for
     * example "A__L_".
     */
    public static String getLogoFreeLettersUnderscored(Logo logo) {
        // Multiple choice mode always masks the whole name; otherwise LogoHints built with both
        // arguments 0 supplies the pattern, and a null from it falls back below.
        String hint = ConfigManager.getInstance().isMultipleChoiceMode() ? null : new LogoHints(logo, 0, 0).getCurrent();
        if (hint == null) {
            // Every letter or digit of any script becomes "_" while spaces and punctuation stay:
            // "AB-C 2" gives "__-_ _".
            hint = logo.getName().replaceAll("[\\p{L}\\p{N}]", "_");
        }
        return hint;
    }

    private void refreshDay() {
        // Compares local day numbers, so the first call after midnight runs update, which moves
        // the position and posts DAILY_UPDATED.
        if (AppPrefs.getDailyChallengeOpenDay() != getDayNumber(System.currentTimeMillis())) {
            update();
        }
    }

    private int getPosition() {
        return AppPrefs.getDailyChallengePosition(0);
    }

    private Logo getLogoAt(int position) {
        if (dailyLogos.isEmpty()) {
            return null;
        }
        // The modulo makes positions cycle through the pack: with 5 logos, position 7 is logo 2.
        return dailyLogos.get(position % dailyLogos.size());
    }

    /**
     * Solved as any logo of its pack: in the pack's current attempt (multiple choice) or in the
     * keyboard progress.
     */
    private static boolean isSolved(Logo logo) {
        if (logo == null) {
            return false;
        }
        if (ConfigManager.getInstance().isMultipleChoiceMode()) {
            MCPackData packData = MCGameData.getInstance().getPackData(logo.getPid());
            // A pack without multiple choice data counts as unsolved.
            return packData != null && packData.getCurrentAttempt().isLogoSolved(logo.getLid());
        }
        return KBGameData.isLogoSolved(logo);
    }

    /**
     * The local calendar date of the time, counted in days from 1970-01-01.
     */
    private static long getDayNumber(long millis) {
        Calendar local = Calendar.getInstance();
        local.setTimeInMillis(millis);
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // clear zeroes the time of day, which set(year, month, day) would otherwise leave at the
        // current time.
        utc.clear();
        // The local date in a UTC calendar gives that date's UTC midnight, an exact multiple of
        // DAY_MILLIS. Dividing the time itself by DAY_MILLIS would change the day at UTC midnight
        // instead of local midnight.
        utc.set(local.get(Calendar.YEAR), local.get(Calendar.MONTH), local.get(Calendar.DAY_OF_MONTH));
        return utc.getTimeInMillis() / DAY_MILLIS;
    }

    /**
     * Local midnight at the start of the day numbered as in getDayNumber.
     */
    private static long getDayStartMillis(long dayNumber) {
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        utc.setTimeInMillis(dayNumber * DAY_MILLIS);
        Calendar local = Calendar.getInstance();
        // clear leaves hour, minute, second and millisecond at 0, so the result is local midnight
        // of the date converted back through UTC.
        local.clear();
        local.set(utc.get(Calendar.YEAR), utc.get(Calendar.MONTH), utc.get(Calendar.DAY_OF_MONTH));
        return local.getTimeInMillis();
    }
}
