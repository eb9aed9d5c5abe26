// Stand-in: the game server's accounts and saved progress. Keeps users, auth tokens, game data, friends and posted events in memory, so what a client posts is what it later reads.
package standin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

/**
 * All state of the stand-in. Every method runs under the lock of this object; the multiplayer part
 * locks it too.
 */
final class World {

    /** An error reply: HTTP status plus the body the app's ErrorHandler reads. */
    static final class ApiError extends RuntimeException {
        final int httpStatus;
        final int code;
        final String friendlyMessage;
        final String action;

        ApiError(int httpStatus, int code, String message, String friendlyMessage, String action) {
            super(message);
            this.httpStatus = httpStatus;
            this.code = code;
            this.friendlyMessage = friendlyMessage;
            this.action = action;
        }

        Map<String, Object> toJson() {
            return Content.map("code", code, "message", getMessage(), "friendlyMessage", friendlyMessage, "action", action);
        }

        static ApiError invalidToken() {
            return new ApiError(401, 201, "Invalid auth token", "Your session has expired. Please sign in again.", "reauth");
        }

        static ApiError badRequest(String message) {
            return new ApiError(400, 400, message, "Something went wrong. Please try again.", "none");
        }
    }

    static final class Account {
        final String id;
        final boolean bot;
        String via;
        String name;
        String firstName;
        String picture;
        String country = "US";
        String language = "en";
        String facebookUserId;
        String googleUserId;
        String facebookToken;
        int level = 1;
        int hints;
        int hintsSpent;
        int hintsEarned;
        JsonObject spStats;
        int totalCorrect, totalLosses, totalMatches, totalPoints, totalSurrenders, totalTies, totalWins, totalWrong;
        boolean ratePromptSent;
        final Map<Integer, JsonObject> kbLogos = new LinkedHashMap<>();
        final Map<Integer, JsonObject> mcPacks = new LinkedHashMap<>();

        Account(String id, boolean bot) {
            this.id = id;
            this.bot = bot;
        }

        Map<String, Object> toUser() {
            Map<String, Object> u = new LinkedHashMap<>();
            u.put("id", id);
            u.put("facebookUserId", facebookUserId);
            u.put("googleUserId", googleUserId);
            u.put("name", name);
            u.put("firstName", firstName);
            u.put("picture", picture);
            u.put("language", language);
            u.put("country", country);
            u.put("level", level);
            u.put("hints", hints);
            u.put("hintsSpent", hintsSpent);
            u.put("hintsEarned", hintsEarned);
            u.put("spStats", spStats != null ? spStats : Content.map("level", 1, "logosSolved", 0, "score", 0,
                    "mcLogosSolved", 0, "mcCorrectStreak", 0, "mcLongestCorrectStreak", 0));
            u.put("mpStats", Content.map("totalCorrect", totalCorrect, "totalLosses", totalLosses,
                    "totalMatches", totalMatches, "totalPoints", totalPoints, "totalSurrenders", totalSurrenders,
                    "totalTies", totalTies, "totalWins", totalWins, "totalWrong", totalWrong));
            return u;
        }

        int spScore() {
            return spStats != null && spStats.has("score") ? spStats.get("score").getAsInt() : 0;
        }
    }

    /** The players the stand-in plays itself: random opponents and the friends it offers. */
    private static final String[][] BOTS = {
            {"Robin Tate", "GB"}, {"Sam Lee", "US"}, {"Kai Jordan", "DE"},
            {"Noor Amin", "FR"}, {"Ines Costa", "ES"}, {"Theo Park", "JP"},
    };

    final Random random = new Random();
    final String cdnUrl;
    final Map<String, Account> accounts = new LinkedHashMap<>();
    final List<Account> bots = new ArrayList<>();
    private final Map<String, Account> byLogin = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    final List<Map<String, Object>> events = new ArrayList<>();
    private int seq;

    World(String cdnUrl) {
        this.cdnUrl = cdnUrl;
        for (int i = 0; i < BOTS.length; i++) {
            Account bot = new Account("standin-player-" + (i + 1), true);
            bot.name = BOTS[i][0];
            bot.firstName = BOTS[i][0].split(" ")[0];
            bot.country = BOTS[i][1];
            bot.level = 1 + i;
            bot.facebookUserId = String.valueOf(200000000000L + i + 1);
            bot.picture = cdnUrl + "avatars/" + bot.id + ".png";
            bot.spStats = new JsonObject();
            bot.spStats.addProperty("level", 1 + i);
            bot.spStats.addProperty("logosSolved", 4 + 3 * i);
            bot.spStats.addProperty("score", 15 + 12 * i);
            accounts.put(bot.id, bot);
            bots.add(bot);
        }
    }

    synchronized Account byToken(String authToken) {
        String id = authToken == null ? null : tokens.get(authToken);
        return id == null ? null : accounts.get(id);
    }

    synchronized Account requireToken(String authToken) {
        Account a = byToken(authToken);
        if (a == null) throw ApiError.invalidToken();
        return a;
    }

    /**
     * POST auth: the account of this provider login (made on first use), a new auth token for it.
     * A new account takes over the progress of the previous session's account; the posted user's
     * hints and stats are merged in.
     */
    synchronized Map<String, Object> login(String via, String token, String previousAuthToken, JsonObject user, JsonObject device) {
        if (via == null || via.isEmpty()) throw ApiError.badRequest("Missing via");
        if (token == null || token.isEmpty()) {
            if ("facebook".equals(via)) throw new ApiError(401, 204, "Missing Facebook token", "Facebook sign-in failed. Please try again.", "none");
            if ("google".equals(via)) throw new ApiError(401, 205, "Missing Google token", "Google sign-in failed. Please try again.", "none");
            token = deviceKey(device);
        }
        String key = via + ":" + token;
        Account a = byLogin.get(key);
        if (a == null) {
            a = newAccount(via, device);
            byLogin.put(key, a);
            Account previous = byToken(previousAuthToken);
            if (previous != null && previous != a) {
                carryOver(previous, a);
            }
        }
        mergeUser(a, user);
        return session(a);
    }

    /** POST deauth: ends the session of authToken; the device's own account gets a new session. */
    synchronized Map<String, Object> deauth(String authToken, JsonObject device) {
        if (authToken != null) tokens.remove(authToken);
        String key = "device:" + deviceKey(device);
        Account a = byLogin.get(key);
        if (a == null) {
            a = newAccount("", device);
            byLogin.put(key, a);
        }
        return session(a);
    }

    private Map<String, Object> session(Account a) {
        String authToken = UUID.randomUUID().toString().replace("-", "");
        tokens.put(authToken, a.id);
        return Content.map("authToken", authToken, "user", a.toUser());
    }

    private Account newAccount(String via, JsonObject device) {
        int n = ++seq;
        Account a = new Account("u" + n, false);
        a.via = via;
        a.name = ("guest".equals(via) ? "Guest " : "Player ") + n;
        a.firstName = a.name.split(" ")[0];
        a.picture = cdnUrl + "avatars/" + a.id + ".png";
        if ("facebook".equals(via)) a.facebookUserId = String.valueOf(100000000000L + n);
        if ("google".equals(via)) a.googleUserId = "g" + n;
        String locale = str(device, "locale");
        if (locale != null && locale.length() >= 5) a.country = locale.substring(3, 5).toUpperCase();
        String language = str(device, "language");
        if (language != null && !language.isEmpty()) a.language = language;
        accounts.put(a.id, a);
        return a;
    }

    private static void carryOver(Account from, Account to) {
        to.hints = from.hints;
        to.hintsSpent = from.hintsSpent;
        to.hintsEarned = from.hintsEarned;
        to.spStats = from.spStats == null ? null : from.spStats.deepCopy();
        for (Map.Entry<Integer, JsonObject> e : from.kbLogos.entrySet()) to.kbLogos.put(e.getKey(), e.getValue().deepCopy());
        for (Map.Entry<Integer, JsonObject> e : from.mcPacks.entrySet()) to.mcPacks.put(e.getKey(), e.getValue().deepCopy());
    }

    /**
     * Hints go the way the app merges them (only a copy that earned or spent more wins); stats too,
     * where a copy that solved fewer logos (a fresh install's) does not replace the account's.
     */
    private static void mergeUser(Account a, JsonObject user) {
        if (user == null) return;
        int earned = num(user, "hintsEarned"), spent = num(user, "hintsSpent");
        if (earned > a.hintsEarned || spent > a.hintsSpent) {
            a.hints = num(user, "hints");
            a.hintsEarned = earned;
            a.hintsSpent = spent;
        }
        JsonObject stats = user.has("spStats") && user.get("spStats").isJsonObject() ? user.getAsJsonObject("spStats") : null;
        if (stats != null && num(stats, "logosSolved") >= num(a.spStats, "logosSolved")
                && num(stats, "mcLogosSolved") >= num(a.spStats, "mcLogosSolved")) {
            a.spStats = stats.deepCopy();
        }
        String language = str(user, "language");
        if (language != null && !language.isEmpty()) a.language = language;
    }

    /** POST gameData/kb: per logo, solved stays set and used hints and clues add up (as the app merges). */
    synchronized Map<String, Object> postKb(String authToken, JsonObject data, JsonObject user) {
        Account a = requireToken(authToken);
        mergeUser(a, user);
        if (data != null && data.has("logos") && data.get("logos").isJsonArray()) {
            for (JsonElement e : data.getAsJsonArray("logos")) {
                if (!e.isJsonObject()) continue;
                JsonObject logo = e.getAsJsonObject();
                int id = num(logo, "id");
                JsonObject mine = a.kbLogos.get(id);
                if (mine == null) {
                    a.kbLogos.put(id, logo.deepCopy());
                } else {
                    mine.addProperty("solved", bool(mine, "solved") || bool(logo, "solved"));
                    mine.addProperty("hints", num(mine, "hints") | num(logo, "hints"));
                    mine.addProperty("clues", num(mine, "clues") | num(logo, "clues"));
                }
            }
        }
        return Content.map("data", Content.map("logos", new ArrayList<>(a.kbLogos.values())), "user", a.toUser());
    }

    /** POST gameData/mc: the posted packs replace the stored ones with the same id; the others stay. */
    synchronized Map<String, Object> postMc(String authToken, JsonObject data, JsonObject user) {
        Account a = requireToken(authToken);
        mergeUser(a, user);
        if (data != null && data.has("packs") && data.get("packs").isJsonArray()) {
            for (JsonElement e : data.getAsJsonArray("packs")) {
                if (e.isJsonObject()) a.mcPacks.put(num(e.getAsJsonObject(), "id"), e.getAsJsonObject().deepCopy());
            }
        }
        return Content.map("data", Content.map("packs", new ArrayList<>(a.mcPacks.values())), "user", a.toUser());
    }

    /** POST gameData/reset: the account's game data and stats are wiped. */
    synchronized Map<String, Object> reset(String authToken) {
        Account a = requireToken(authToken);
        a.spStats = null;
        a.kbLogos.clear();
        a.mcPacks.clear();
        return new LinkedHashMap<>();
    }

    synchronized void addEvents(JsonObject data, JsonObject device) {
        Map<String, Object> entry = new LinkedHashMap<>();
        entry.put("receivedAt", System.currentTimeMillis() / 1000);
        entry.put("device", device);
        entry.put("data", data);
        events.add(entry);
    }

    /** POST friends: the Facebook token is kept; the user's friends are read from it. */
    synchronized void setFacebookToken(String authToken, String facebookToken) {
        Account a = requireToken(authToken);
        a.facebookToken = facebookToken;
    }

    /** The friends: the players the stand-in plays, and the other players signed in with Facebook. */
    synchronized List<Account> friendsOf(Account a) {
        List<Account> friends = new ArrayList<>(bots);
        for (Account other : accounts.values()) {
            if (other != a && !other.bot && (other.facebookToken != null || "facebook".equals(other.via))) friends.add(other);
        }
        return friends;
    }

    /** GET friends/spStats rows, ranked by single-player score among the friends and the user. */
    synchronized List<Object> friendsSpStats(Account a) {
        List<Account> friends = friendsOf(a);
        List<Account> ranked = new ArrayList<>(friends);
        ranked.add(a);
        ranked.sort((x, y) -> Integer.compare(y.spScore(), x.spScore()));
        List<Object> rows = new ArrayList<>();
        for (Account f : friends) {
            int level = f.spStats != null && f.spStats.has("level") ? f.spStats.get("level").getAsInt() : 1;
            int solved = f.spStats != null && f.spStats.has("logosSolved") ? f.spStats.get("logosSolved").getAsInt() : 0;
            long fbId = 0;
            try {
                if (f.facebookUserId != null) fbId = Long.parseLong(f.facebookUserId);
            } catch (NumberFormatException ignored) {
            }
            rows.add(Content.map("facebookUserId", fbId, "spLevel", level, "spScore", f.spScore(),
                    "spLogosSolved", solved, "firstName", f.firstName, "id", f.id, "name", f.name,
                    "picture", f.picture, "rank", ranked.indexOf(f) + 1));
        }
        return rows;
    }

    private static String deviceKey(JsonObject device) {
        for (String k : new String[]{"advertisingId", "fcmToken", "deviceName"}) {
            String v = str(device, k);
            if (v != null && !v.isEmpty()) return v;
        }
        return "device";
    }

    static String str(JsonObject o, String key) {
        return o != null && o.has(key) && o.get(key).isJsonPrimitive() ? o.get(key).getAsString() : null;
    }

    static int num(JsonObject o, String key) {
        try {
            return o != null && o.has(key) && o.get(key).isJsonPrimitive() ? o.get(key).getAsInt() : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static boolean bool(JsonObject o, String key) {
        return o != null && o.has(key) && o.get(key).isJsonPrimitive() && o.get(key).getAsBoolean();
    }
}
