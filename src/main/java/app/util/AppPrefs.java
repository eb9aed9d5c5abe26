/*
 * Static accessors that persist app settings, counters, login data and cached game and user data
 * in Android SharedPreferences. Values are spread over several named preference files opened
 * through getPrefs, plus a shared store reached through Game.pref and its editor Game.pref_editor,
 * which many methods write to directly. Structured data is saved as JSON through GsonUtils or Gson
 * and parsed back on read; this covers the user, the game buffers, friends and the per-pack
 * first-attempt logo lists. Liked and disliked logo ids are kept as comma-separated strings in the
 * events file until clearEventsData(Map) trims what was sent. Most writes use apply, which is
 * asynchronous; saveLikedAndDislikedLogos uses commit instead.
 */
package app.util;

import app.resources.AppContext;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import app.core.GsonUtils;
import com.telvevel.logocore.models.Game;
import com.telvevel.logocore.models.sync.KBGameData;
import com.telvevel.logocore.models.sync.MCGameData;
import com.telvevel.logocore.models.sync.MCLogoData;
import com.telvevel.logocore.models.types.Friend;
import com.telvevel.logocore.models.user.User;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;

public class AppPrefs {

    // region Preferences section
    public static boolean areNotificationsEnabled() {
        // Notifications count as on until setNotificationsEnabled has written the key in the
        // "preferences" file.
        return getPreferences().getBoolean("notifications", true);
    }

    public static void setNotificationsEnabled(boolean notificationsEnabled) {
        getPreferences().edit().putBoolean("notifications", notificationsEnabled).apply();
    }

    public static int getNotifCount(int type) {
        // Counters live in the Game.pref store with one key per type and read as 0 when absent, so
        // a type never seen starts from zero.
        return getIntPref(getNotifCountKey(type));
    }

    public static void incrementNotifCount(int type) {
        // A read-then-write increment: with nothing stored the count goes from 0 to 1.
        // removeNotifCount deletes the key, so the next read is 0 again.
        String key = getNotifCountKey(type);
        int count = getIntPref(key);
        setIntPref(key, count + 1);
    }

    public static void removeNotifCount(int type) {
        removePref(getNotifCountKey(type));
    }

    private static String getNotifCountKey(int type) {
        // Builds one key per type; for example, type 3 gives "type_3_notif_count".
        return "type_" + type + "_notif_count";
    }

    public static int getIntPref(String key) {
        // A missing key reads as 0. getIntPref, setIntPref and removePref go through the shared
        // Game.pref store, not the named files opened by getPrefs.
        return Game.pref.getInt(key, 0);
    }

    public static void setIntPref(String key, int value) {
        Game.pref_editor.putInt(key, value).apply();
    }

    public static void removePref(String key) {
        Game.pref_editor.remove(key).apply();
    }

    public static boolean isLaunched() {
        // Reads false until setLaunched stores true; no method in this class sets it back to
        // false.
        return getPreferences().getBoolean("launched", false);
    }

    public static void setLaunched() {
        getPreferences().edit().putBoolean("launched", true).apply();
    }

    public static boolean isMultiplayerUnlocked() {
        return getPreferences().getBoolean("multiplayer_unlocked", false);
    }

    public static void setMultiplayerUnlocked(boolean multiplayerUnlocked) {
        getPreferences().edit().putBoolean("multiplayer_unlocked", multiplayerUnlocked).apply();
    }

    public static long getLastCrashTime() {
        return getPreferences().getLong("last_crash_time", 0L);
    }

    public static void setLastCrashTime(long time) {
        getPreferences().edit().putLong("last_crash_time", time).apply();
    }

    public static String getLastSyncedTimes() {
        // The key embeds the current user id, so each account keeps its own marker, and "0" comes
        // back for a user with nothing stored. setLastSyncedTimes and clearLastSyncedTime build
        // the same key, so all three must run while the same user is current.
        String lastSyncedTimesKey = "last_synced_times_" + User.getInstance().getId();
        return getPreferences().getString(lastSyncedTimesKey, "0");
    }

    public static void setLastSyncedTimes(String times) {
        String lastSyncedTimesKey = "last_synced_times_" + User.getInstance().getId();
        getPreferences().edit().putString(lastSyncedTimesKey, times).apply();
    }

    public static void clearLastSyncedTime() {
        String lastSyncedTimesKey = "last_synced_times_" + User.getInstance().getId();
        getPreferences().edit().remove(lastSyncedTimesKey).apply();
    }

    public static boolean getRemoveAds() {
        return getPreferences().getBoolean("remove_ads", false);
    }

    public static void setRemoveAds(boolean removeAds) {
        getPreferences().edit().putBoolean("remove_ads", removeAds).apply();
    }

    public static int getLastSale() {
        return getPreferences().getInt("last_sale", 0);
    }

    public static void setLastSale(int lastSale) {
        getPreferences().edit().putInt("last_sale", lastSale).apply();
    }

    public static boolean getOfflineMode(boolean defaultOfflineModeState) {
        // The caller supplies the default, so on a fresh install the answer depends on the call
        // site until setOfflineMode writes a value.
        return getPreferences().getBoolean("offline_mode", defaultOfflineModeState);
    }

    public static void setOfflineMode(boolean offlineMode) {
        getPreferences().edit().putBoolean("offline_mode", offlineMode).apply();
    }

    public static boolean isSoundFx() {
        return getPreferences().getBoolean("sound_fx", true);
    }

    public static void setSoundFx(boolean soundFx) {
        getPreferences().edit().putBoolean("sound_fx", soundFx).apply();
    }

    public static boolean isOfflineModeDialogSeen() {
        return getPreferences().getBoolean("offline_mode_dialog_seen", false);
    }

    public static void setOfflineModeDialogSeen(boolean offlineModeDialogSeen) {
        getPreferences().edit().putBoolean("offline_mode_dialog_seen", offlineModeDialogSeen).apply();
    }

    public static boolean getBonusHintsEnabled(boolean defaultBonusHintsEnabled) {
        return getPreferences().getBoolean("bonus_hints_enabled", defaultBonusHintsEnabled);
    }

    public static void setBonusHintsEnabled(boolean bonusHintsEnabled) {
        getPreferences().edit().putBoolean("bonus_hints_enabled", bonusHintsEnabled).apply();
    }

    private static SharedPreferences getPreferences() {
        // The settings above all share the preference file named "preferences".
        return getPrefs("preferences");
    }

    // endregion

    // region MoPub section
    public static boolean shouldShowAdsForTesting() {
        return getMopubPreferences().getBoolean("show_ads_for_testing", false);
    }

    public static void setShowAdsForTesting(boolean showAdsForTesting) {
        SharedPreferences.Editor editor = getMopubPreferences().edit();
        editor.putBoolean("show_ads_for_testing", showAdsForTesting);
        editor.apply();
    }

    public static int getInterstitialAdsShown() {
        return getMopubPreferences().getInt("interstitial_ads_shown", 0);
    }

    public static void setInterstitialAdsShown(int interstitialAdsShown) {
        SharedPreferences.Editor editor = getMopubPreferences().edit();
        editor.putInt("interstitial_ads_shown", interstitialAdsShown);
        editor.apply();
    }

    // endregion

    private static SharedPreferences getMopubPreferences() {
        // The ad-testing flag and the interstitial counter live in their own file, kept apart from
        // "preferences".
        return getPrefs("mopub");
    }

    public static void incrementInterstitialAdsShown() {
        // A read-modify-write: if nothing was stored, the counter goes from 0 to 1.
        int intShown = getInterstitialAdsShown();
        intShown++;
        setInterstitialAdsShown(intShown);
    }

    // region User section
    public static User getUser() {
        // An empty stored string is passed to the parser when no user was ever saved, so the
        // result depends on how GsonUtils.fromJson handles empty input.
        return GsonUtils.fromJson(getUserPreferences().getString("user", ""), User.class);
    }

    public static void saveUser(User user) {
        SharedPreferences userPreferences = getUserPreferences();
        String s = GsonUtils.toJson(user);

        // TextUtils.isEmpty is true for both null and "", so a user that serializes to nothing
        // leaves the previously stored user in place instead of wiping it.
        if (!TextUtils.isEmpty(s)) {
            SharedPreferences.Editor editor = userPreferences.edit();
            editor.putString("user", s);
            editor.apply();
        }
    }
    // endregion

    private static SharedPreferences getUserPreferences() {
        // The user JSON lives in the "UserData" file under the single key "user".
        return getPrefs("UserData");
    }

    // region Packs section
    public static int getLastPackOpened(int typeId) {
        // Keyed by pack type id; for example, typeId 2 reads "last_packed_opened_2". It returns 0
        // when unset.
        return getIntPref("last_packed_opened_" + typeId);
    }

    public static void setLastPackOpened(int last_pack_opened) {
        // The key uses Game.getTypeId() at the time of the call. getLastPackOpened(t) therefore
        // sees this value only when t equals the type id that was current when it was written.
        Game.pref_editor.putInt("last_packed_opened_" + Game.getTypeId(), last_pack_opened).apply();
    }

    public static void removeLastPackOpened(int typeId) {
        Game.pref_editor.remove("last_packed_opened_" + typeId);
    }

    public static void saveFirstAttemptPlayedLogos(int packId, CopyOnWriteArrayList<MCLogoData> logos) {
        String logosJson = GsonUtils.toJson(logos);

        // Only non-empty JSON is stored, under "pack_<packId>_first_attempt_played_logos" in the
        // events file. getFirstAttemptPlayedLogos depends on that exact key shape to recover
        // packId, and clearEventsData() wipes these lists along with the other event entries.
        if (!TextUtils.isEmpty(logosJson)) {
            getEventsPreferences().edit().putString("pack_" + packId + "_first_attempt_played_logos", logosJson).apply();
        }
    }

    // region DPP section
    public static long getDailyChallengeOpenDay() {
        // -1 marks "never opened" so it can't be mistaken for a real day; the open time,
        // completion and reminder getters use the same marker.
        return Game.pref.getLong("daily_challenge_open_day", -1L);
    }

    public static int getDailyChallengePosition(int defaultPosition) {
        // Returns the stored offset plus the caller's default. With nothing stored the result is
        // defaultPosition; a stored 3 with a default of 1 gives 4.
        return getIntPref("daily_challenge_position") + defaultPosition;
    }

    public static long getDailyChallengeOpenTime() {
        return Game.pref.getLong("daily_challenge_open_time", -1L);
    }

    public static void setDailyChallengeOpen(long openDay, int position) {
        // Day and position are written in one apply, so readers see them change together.
        Game.pref_editor.putLong("daily_challenge_open_day", openDay).
                putInt("daily_challenge_position", position).
                apply();
    }

    public static void setDailyChallengeOpenTime(long timeMillis) {
        Game.pref_editor.putLong("daily_challenge_open_time", timeMillis).apply();
    }

    public static long getDailyChallengeCompletion() {
        return Game.pref.getLong("daily_challenge_completion", -1L);
    }

    public static void markDailyChallengeCompleted() {
        // Records the completion as wall-clock milliseconds. The getter's -1 means not completed
        // since the last clearDailyChallengeData.
        Game.pref_editor.putLong("daily_challenge_completion", System.currentTimeMillis()).apply();
    }

    public static long getDailyChallengeReminderShown() {
        return Game.pref.getLong("daily_challenge_reminder_shown", -1L);
    }

    public static void setDailyChallengeReminderShown(long ts) {
        Game.pref_editor.putLong("daily_challenge_reminder_shown", ts).apply();
    }

    public static void clearDailyChallengeData() {
        // The removals are queued on the shared editor and take effect only at the apply below;
        // any other edits already queued on Game.pref_editor are applied with them.
        Game.pref_editor.remove("daily_challenge_open_day");
        Game.pref_editor.remove("daily_challenge_open_time");
        Game.pref_editor.remove("daily_challenge_completion");
        Game.pref_editor.remove("daily_challenge_position");
        Game.pref_editor.remove("daily_challenge_reminder_shown");
        Game.pref_editor.apply();
    }

    public static boolean isFilterSorted() {
        return Game.pref.getBoolean("filter_sorted", false);
    }

    public static void toggleFilterSorted() {
        // Reads the current value, which defaults to false, and stores its negation, so the first
        // toggle turns sorting on.
        Game.pref_editor.putBoolean("filter_sorted", !AppPrefs.isFilterSorted());
        Game.pref_editor.apply();
    }

    public static long getDailyHintsTooltipTs() {
        return Game.pref.getLong("daily_hints_tooltip_ts", 0L);
    }

    public static void setDailyHintsTooltipTs(long ts) {
        Game.pref_editor.putLong("daily_hints_tooltip_ts", ts).apply();
    }

    // endregion

    public static void clearPacks() {
        // Clears every key in "PacksData", including every pack start time.
        getPacksPreferences().edit().clear().apply();
    }

    private static SharedPreferences getPacksPreferences() {
        return getPrefs("PacksData");
    }

    public static long getPackStartTime(int packId) {
        SharedPreferences packsPreferences = getPacksPreferences();
        return packsPreferences.getLong("pack_" + packId + "_pack_start_time", 0L);
    }

    public static long getPackAgeMinutes(int packId) {
        long start = getPackStartTime(packId);
        // Both readings come from System.nanoTime, so the difference is in nanoseconds. With no
        // stored start, the start reads 0 and the difference is the raw nanoTime value.
        long diff = System.nanoTime() - start;

        // convert truncates toward zero: a 150-second difference (150,000,000,000 ns) gives 2
        // minutes.
        return TimeUnit.MINUTES.convert(diff, TimeUnit.NANOSECONDS);
    }

    public static void setPackStartTime(int packId) {
        SharedPreferences manifestPreferences = getPacksPreferences();
        // Stores a System.nanoTime reading rather than wall-clock time, because getPackAgeMinutes
        // subtracts it from a later nanoTime reading.
        manifestPreferences.edit().putLong("pack_" + packId + "_pack_start_time", System.nanoTime()).apply();
    }

    public static boolean shouldShowPackTypesTooltip() {
        // The stored flag is inverted: the tooltip keeps showing until setPackTypesTooltipDone
        // stores true.
        return !Game.pref.getBoolean("pack_types_tooltip_done", false);
    }

    public static void setPackTypesTooltipDone() {
        Game.pref_editor.putBoolean("pack_types_tooltip_done", true);
        Game.pref_editor.apply();
    }
    // endregion

    // region MC section
    public static MCGameData getMcGameData() {
        SharedPreferences bufferPreferences = getGamePreferences();
        // Game buffers are stored as raw JSON strings in "GameData"; when the key is absent, "" is
        // passed to GsonUtils.fromJson.
        return GsonUtils.fromJson(bufferPreferences.getString("mc_game_data", ""), MCGameData.class);
    }

    public static void setMcGameData(String data) {
        SharedPreferences gamePreferences = getGamePreferences();

        // Null or empty data is ignored, which leaves the previous buffer in place.
        if (!TextUtils.isEmpty(data)) {
            SharedPreferences.Editor editor = gamePreferences.edit();
            editor.putString("mc_game_data", data);
            editor.apply();
        }
    }
    // endregion

    // region KB section
    public static KBGameData getKbGameData() {
        KBGameData object = GsonUtils.fromJson(getGamePreferences().getString("kb_game_data", ""), KBGameData.class);

        // onDeserialize is called only on a non-null result, right after parsing and before the
        // caller gets the object; a null result is returned as it is.
        if (object != null) {
            object.onDeserialize();
        }

        return object;
    }

    public static void setKbGameData(String data) {
        SharedPreferences gamePreferences = getGamePreferences();

        if (!TextUtils.isEmpty(data)) {
            SharedPreferences.Editor editor = gamePreferences.edit();
            editor.putString("kb_game_data", data);
            editor.apply();
        }
    }
    // endregion

    public static int getLastPlayedTid() {
        // -1 means no type id has been recorded yet.
        return Game.pref.getInt("last_played_tid", -1);
    }

    public static void setLastPlayedTid(int tid) {
        Game.pref_editor.putInt("last_played_tid", tid).apply();
    }

    private static SharedPreferences getGamePreferences() {
        return getPrefs("GameData");
    }

    public static boolean saveLikedAndDislikedLogos(String logos) {
        // commit writes synchronously and returns whether the write succeeded, which is what lets
        // this method return a boolean; the other writers here use apply, which returns nothing.
        return getLogosPreferences().edit().putString("liked_and_disliked_logos", logos).commit();
    }

    public static String getLikedAndDislikedLogos() {
        return getLogosPreferences().getString("liked_and_disliked_logos", "");
    }

    private static SharedPreferences getLogosPreferences() {
        return getPrefs("LogosData");
    }

    public static void clearLogos() {
        // Wipes both the liked/disliked string and the hints-awarded string held in "LogosData".
        getLogosPreferences().edit().clear().apply();
    }

    public static void setHintsAwardedLogos(String logos) {
        getLogosPreferences().edit().putString("hints_awarded_logos", logos).apply();
    }

    public static String getHintsAwardedLogos() {
        return getLogosPreferences().getString("hints_awarded_logos", "");
    }

    public static HashMap<Integer, ArrayList<MCLogoData>> getFirstAttemptPlayedLogos() {
        SharedPreferences preferences = getEventsPreferences();
        // Scans every entry in the events file, because pack ids are known only from the key
        // names.
        Map<String, ?> allEntries = preferences.getAll();

        HashMap<Integer, ArrayList<MCLogoData>> map = new HashMap<>();

        for (Map.Entry<String, ?> entry : allEntries.entrySet()) {
            String key = entry.getKey();

            // Other event keys, such as "liked_logos" and "disliked_logos", fail this suffix test
            // and are skipped.
            if (key.endsWith("_first_attempt_played_logos")) {
                // Key format: pack_<packId>_first_attempt_played_logos
                String packIdString = key.substring(key.indexOf("_") + 1);
                // Takes the text between the first and second underscores:
                // "pack_12_first_attempt_played_logos" becomes "12_first_attempt_played_logos" and
                // then 12. If that piece is not a number, Integer.parseInt throws
                // NumberFormatException.
                int packId = Integer.parseInt(packIdString.substring(0, packIdString.indexOf("_")));
                String stringValue = entry.getValue().toString();

                // Parsed with a plain Gson and an ArrayList<MCLogoData> type token; a null result
                // becomes an empty list, so every matched pack maps to a non-null list.
                ArrayList<MCLogoData> logos = new Gson().fromJson(stringValue, new TypeToken<ArrayList<MCLogoData>>(){}.getType());
                map.put(packId, logos != null ? logos : new ArrayList<MCLogoData>());
            }
        }

        return map;
    }

    public static void setPackTypeBadgeUnlockInfoDismissed() {
        Game.pref_editor.putBoolean("pack_type_badge_unlock_info_dismissed", true).apply();
    }

    public static boolean isPackTypeBadgeUnlockInfoDismissed() {
        return Game.pref.getBoolean("pack_type_badge_unlock_info_dismissed", false);
    }

    // region Events section
    public static JSONArray getLikedLogosArray() {
        String likedLogosString = getLikedLogos();
        JSONArray logosArray = new JSONArray();

        return getJsonArray(logosArray, likedLogosString);
    }

    public static JSONArray getDislikedLogosArray() {
        String dislikedLogosString = getDislikedLogos();
        JSONArray logosArray = new JSONArray();

        return getJsonArray(logosArray, dislikedLogosString);
    }

    private static JSONArray getJsonArray(JSONArray logosArray, String likedLogosString) {
        // Null or empty input gives an empty array. Otherwise each comma-separated piece is parsed
        // as an int, so "5,9" gives [5, 9], and a non-numeric piece throws NumberFormatException.
        if (!TextUtils.isEmpty(likedLogosString)) {
            for (String logoIdStr : likedLogosString.split(",")) {
                logosArray.put(Integer.parseInt(logoIdStr));
            }
        }

        return logosArray;
    }

    public static String getLikedLogos() {
        return getEventsPreferences().getString("liked_logos", "");
    }

    public static void addLikedLogo(int logoId) {
        // Store already liked logos
        SharedPreferences preferences = getEventsPreferences();
        String likedLogosString = getLikedLogos();
        // The fixed-size list serves only the membership test. "".split(",") yields [""], so an
        // empty store never matches an id.
        List<String> likedLogos = Arrays.asList(likedLogosString.split(","));

        // An id that is already present is not appended again.
        if (likedLogos.contains(String.valueOf(logoId))) {
            return;
        }

        // The first id is stored alone and later ones are appended after a comma: "" plus 7 gives
        // "7", then adding 9 gives "7,9".
        likedLogosString = !likedLogosString.isEmpty() ? likedLogosString + "," + logoId : String.valueOf(logoId);
        preferences.edit().putString("liked_logos", likedLogosString).apply();
    }

    public static String getDislikedLogos() {
        return getEventsPreferences().getString("disliked_logos", "");
    }

    /**
     * Follows the same rules as addLikedLogo, applied to the "disliked_logos" key.
     */
    public static void addDislikedLogo(int logoId) {
        // Store already disliked logos
        SharedPreferences preferences = getEventsPreferences();
        String dislikedLogosString = getDislikedLogos();
        List<String> dislikedLogos = Arrays.asList(dislikedLogosString.split(","));

        if (dislikedLogos.contains(String.valueOf(logoId))) {
            return;
        }

        dislikedLogosString = !dislikedLogosString.isEmpty() ? dislikedLogosString + "," + logoId : String.valueOf(logoId);
        preferences.edit().putString("disliked_logos", dislikedLogosString).apply();
    }

    public static void clearEventsData() {
        // Removes every events entry, including both id strings and every first-attempt logo list.
        getEventsPreferences().edit().clear().apply();
    }

    public static Map<String, ?> getEventsData() {
        // Returns a map of every events entry; a caller can send this snapshot and then pass it
        // back to clearEventsData(Map).
        return getEventsPreferences().getAll();
    }

    /**
     * Removes the given entries where they are unchanged. An id list that has grown since keeps
     * only the ids added after them.
     */
    public static void clearEventsData(Map<String, ?> sent) {
        SharedPreferences preferences = getEventsPreferences();
        SharedPreferences.Editor editor = preferences.edit();
        for (Map.Entry<String, ?> entry : sent.entrySet()) {
            // Values are compared as text, so the snapshot and the current value must have the
            // same string form. A key that is missing now reads "" and matches neither branch.
            String was = String.valueOf(entry.getValue());
            String now = preferences.getString(entry.getKey(), "");
            if (now.equals(was)) {
                editor.remove(entry.getKey());
            } else if (now.startsWith(was + ",")) {
                editor.putString(entry.getKey(), now.substring(was.length() + 1));
            }
        }
        // All removals and trims go out together in one apply after the loop.
        editor.apply();
    }

    private static SharedPreferences getEventsPreferences() {
        return getPrefs("EventsData");
    }

    // endregion

    // region FB section
    public static int getTotalRequestFbPermission() {
        return getIntPref("total_request_fb_permission");
    }

    public static void setTotalRequestFbPermission(int total) {
        // Reset stores 0 rather than removing the key; getIntPref reads a missing key as 0 too, so
        // the two look the same.
        Game.pref_editor.putInt("total_request_fb_permission", total);
        Game.pref_editor.apply();
    }

    public static void resetTotalRequestFbPermission() {
        setTotalRequestFbPermission(0);
    }

    public static void incrementTotalRequestFbPermission() {
        // A read-modify-write: with nothing stored, the count goes from 0 to 1.
        int total = getTotalRequestFbPermission();
        total++;
        setTotalRequestFbPermission(total);
    }

    // endregion

    // region Friends section
    public static void saveFriends(ArrayList<Friend> friends) {
        SharedPreferences friendsPreferences = getFriendsPreferences();
        String friendsJson = GsonUtils.toJson(friends);

        if (!TextUtils.isEmpty(friendsJson)) {
            // An empty serialization leaves the previously saved list in place.
            friendsPreferences.edit().putString("friends_data", friendsJson).apply();
        }
    }

    public static ArrayList<Friend> getFriends() {
        String friendsJson = getFriendsPreferences().getString("friends_data", "");
        // Gson.fromJson returns null for an empty string, so when nothing was saved the caller
        // gets a new empty list instead of null.
        ArrayList<Friend> friendList = new Gson().fromJson(friendsJson, new TypeToken<ArrayList<Friend>>(){}.getType());
        return friendList != null ? friendList : new ArrayList<Friend>();
    }

    private static SharedPreferences getFriendsPreferences() {
        return getPrefs("FriendsData");
    }

    // endregion

    private static String getListBufferKey(int listId) {
        // Locale.US keeps the digits ASCII whatever the device locale, so read and write build the
        // same key; for example, listId 4 gives "list_buffer_4".
        return String.format(Locale.US, "list_buffer_%d", listId);
    }

    public static void saveListBuffer(ArrayList<String> bufferIds, int listId) {
        // The ids are joined into one comma string; getListBuffer returns it as stored, or "" when
        // nothing was saved.
        Game.pref_editor.putString(getListBufferKey(listId), ViewUtils.joinWithComma(bufferIds)).apply();
    }

    public static String getListBuffer(int listId) {
        return Game.pref.getString(getListBufferKey(listId), "");
    }

    public static boolean isFirstHintDialogShown() {
        return Game.pref.getBoolean("first_hint_dialog_shown", false);
    }

    public static void setFirstHintDialogShown() {
        Game.pref_editor.putBoolean("first_hint_dialog_shown", true);
        Game.pref_editor.apply();
    }

    public static boolean isSecondHintDialogShown() {
        return Game.pref.getBoolean("second_hint_dialog_shown", false);
    }

    public static void setSecondHintDialogShown() {
        Game.pref_editor.putBoolean("second_hint_dialog_shown", true);
        Game.pref_editor.apply();
    }

    public static int getCluesUsedCount() {
        return getIntPref("clues_used_count");
    }

    public static void setCluesUsedCount(int count) {
        Game.pref_editor.putInt("clues_used_count", count).apply();
    }

    public static int getHintsUsedCount() {
        return getIntPref("hints_used_count");
    }

    public static void setHintsUsedCount(int count) {
        Game.pref_editor.putInt("hints_used_count", count).apply();
    }

    public static void clearSyncTimes() {
        // Clears the whole "last_synced" file, which holds the "time" value; the per-user
        // "last_synced_times_" keys in "preferences" are separate and are not touched.
        getLastSyncedPreferences().edit().clear().apply();
    }

    public static String getAuthToken() {
        return Game.pref.getString("auth_token", "");
    }

    public static void setAuthToken(String auth_token) {
        Game.pref_editor.putString("auth_token", auth_token);
        Game.pref_editor.apply();
    }

    public static void clearAuthToken() {
        // Stores "" instead of removing the key; getAuthToken returns "" in both cases.
        Game.pref_editor.putString("auth_token", "");
        Game.pref_editor.apply();
    }

    public static String getPreviousUserAuthToken() {
        return Game.pref.getString("previous_user_auth_token", "");
    }

    public static void setPreviousUserAuthToken(String auth_token) {
        Game.pref_editor.putString("previous_user_auth_token", auth_token);
        Game.pref_editor.apply();
    }

    public static String getAuthVia() {
        return Game.pref.getString("auth_via", "");
    }

    public static void setAuthVia(String auth_via) {
        Game.pref_editor.putString("auth_via", auth_via);
        Game.pref_editor.apply();
    }

    public static String getSelectedLanguage(String default_value) {
        // The caller passes the fallback, which is used until setSelectedLanguage has run.
        return Game.pref.getString("selected_language", default_value);
    }

    public static void setSelectedLanguage(String selected_lang) {
        Game.pref_editor.putString("selected_language", selected_lang).apply();
    }

    public static int getSyncTime(int defaultVal) {
        return getLastSyncedPreferences().getInt("time", defaultVal);
    }

    public static void setSyncTime(int syncTime) {
        getLastSyncedPreferences().edit().putInt("time", syncTime).apply();
    }

    private static SharedPreferences getLastSyncedPreferences() {
        return getPrefs("last_synced");
    }

    public static String getAdvertisingId() {
        return Game.pref.getString("advertising_id", "");
    }

    public static void setAdvertisingId(String advertising_id) {
        Game.pref_editor.putString("advertising_id", advertising_id);
        Game.pref_editor.apply();
    }

    public static String getSystemLanguage(String default_value) {
        return Game.pref.getString("system_language", default_value);
    }

    public static void setSystemLanguage(String selected_lang) {
        Game.pref_editor.putString("system_language", selected_lang).apply();
    }

    public static long getUserGoogleRank(String uid) {
        // Uses one key per uid and returns 0 when nothing is stored.
        return Game.pref.getLong("user_google_rank_" + uid, 0L);
    }

    public static void setUserGoogleRank(String uid, long rank) {
        Game.pref_editor.putLong("user_google_rank_" + uid, rank);
        Game.pref_editor.apply();
    }

    private static SharedPreferences getPrefs(String name) {
        // Mode 0 is Context.MODE_PRIVATE; each name maps to a separate preference file, opened
        // from the context that AppContext supplies.
        return AppContext.getInstance().getSharedPreferences(name, 0);
    }
}
