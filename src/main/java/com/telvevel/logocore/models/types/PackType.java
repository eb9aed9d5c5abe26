/*
 * Models a category of packs ("type"): display names, colour, CDN URLs, unlock thresholds and a
 * per-locale priority table. The constructor parses a comma-separated "locale:priority" string
 * into priorityLocalesMap. findPriorityLocale tries an exact key first, then a fixed chain of
 * wildcard patterns. Completion and lock state are computed on each call from Game.packs,
 * Game.answers and the user's stats, and isLocked also writes its result into locked. equals
 * compares tid alone.
 */
package com.telvevel.logocore.models.types;

import com.google.gson.annotations.SerializedName;

import android.text.TextUtils;

import com.telvevel.logocore.models.Game;
import com.telvevel.logocore.models.config.ConfigManager;
import com.telvevel.logocore.models.user.User;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PackType implements Serializable {
    private int tid = 0;
    private String name = "";
    @SerializedName(value = "fullName", alternate = "full_name")
    private String fullName = "";
    @SerializedName(value = "fullNameP", alternate = "full_name_p")
    private String fullNameP = "";

    private String color = "";
    private String image = "";
    private String lang;
    private String options = "";
    private int order = 0;
    private boolean locked = false;

    @SerializedName(value = "priorityLocales", alternate = "priority_locales")
    private String priorityLocalesStr;
    /**
     * Keys are locale patterns such as "en_US", "*_US", "en_*", "*" or "*_*"; it is rebuilt empty
     * on every setPriorityLocalesStr call, so an empty or null string leaves no entries.
     */
    private HashMap<String, PriorityLocale> priorityLocalesMap;

    @SerializedName(value = "unlockScore", alternate = "unlock_score")
    private int unlockScore = 0;

    @SerializedName(value = "unlockTid", alternate = "unlock_tid")
    private int unlockTid = 0;

    @SerializedName(value = "unlockPacksComplete", alternate = "unlock_packs_complete")
    private int unlockPacksComplete = 0;

    private String enabled = "";

    public PackType(int tid, String typeName, String fullName, String fullNameP, int unlockScore, int unlockTid, int unlockPacksComplete, String priorityLocales, String typeColour, String imageName, String enabled, String options, int order) {
        this.tid = tid;
        this.name = typeName;
        this.fullName = fullName;
        this.fullNameP = fullNameP;
        this.unlockScore = unlockScore;
        this.unlockTid = unlockTid;
        this.unlockPacksComplete = unlockPacksComplete;

        this.setPriorityLocalesStr(priorityLocales);

        this.color = typeColour;
        this.image = imageName;
        this.enabled = enabled;

        this.options = options;
        this.order = order;
    }

    /**
     * Fallback order: any language with this region, then this language with any region, then "*",
     * then "*_*". For "en_US" the keys tried are "*_US", "en_*", "*", "*_*". Returns null if none
     * exist.
     */
    private PriorityLocale findWildcardPriorityLocale(String lang) {
        // A bare language gets "_*" so the substring calls below find an underscore. For "en" the
        // first key tried is "*_*" and the second is "en_*", so "*_*" wins over "*" in that case.
        if (lang.indexOf("_") == -1) {
            lang += "_*";
        }

        String anyLanguageLocale = "*" + lang.substring(lang.indexOf("_"));
        if (priorityLocalesMap.containsKey(anyLanguageLocale)) {
            return priorityLocalesMap.get(anyLanguageLocale);
        }

        String anyRegionLocale = lang.substring(0, lang.indexOf("_") + 1) + "*";
        if (priorityLocalesMap.containsKey(anyRegionLocale)) {
            return priorityLocalesMap.get(anyRegionLocale);
        }

        if (priorityLocalesMap.containsKey("*")) {
            return priorityLocalesMap.get("*");
        }

        if (priorityLocalesMap.containsKey("*_*")) {
            return priorityLocalesMap.get("*_*");
        }

        return null;
    }

    /**
     * A locale without ":n" takes its position in the list as its priority. "en_US:5,fr,de:2"
     * gives en_US→5, fr→1, de→2. A repeated locale overwrites the earlier entry. A non-numeric
     * priority throws NumberFormatException out of the constructor.
     */
    private void setPriorityLocalesStr(String priorityLocalesStr) {
        this.priorityLocalesMap = new HashMap<>();
        if (priorityLocalesStr != null && !priorityLocalesStr.isEmpty()) {
            int defaultPriority = 0;
            String[] localeStrings = priorityLocalesStr.split(",");
            for (String localeStr : localeStrings) {
                String[] localeStrParts = localeStr.split(":");
                String localeStrLocale = localeStrParts[0];
                int localeStrPriority = defaultPriority;
                if (localeStrParts.length == 2) {
                    localeStrPriority = Integer.parseInt(localeStrParts[1]);
                }

                this.priorityLocalesMap.put(localeStrLocale, new PriorityLocale(localeStrPriority, localeStrLocale));
                defaultPriority++;
            }
        }
    }

    @Override
    public boolean equals(Object obj) {
        // Two types are equal whenever their tids match; no other field is compared.
        return tid == ((PackType)obj).getTid();
    }

    public PriorityLocale findPriorityLocale(String lang) {
        if (priorityLocalesMap.containsKey(lang)) {
            return priorityLocalesMap.get(lang);
        }

        return findWildcardPriorityLocale(lang);
    }

    public String getBadgeImageUrl(){
        // Path: CDN base + "type_badges/" + whatever isTypeBadgeImagePrefix returns + tid +
        // ".png".
        return ConfigManager.getInstance().getCdnUrl() + "type_badges/" + ConfigManager.getInstance().isTypeBadgeImagePrefix() + this.getTid() + ".png";
    }

    public String getBadgeImageUrlByCompletion(){
        // A complete type shows the normal badge; otherwise the "_locked" variant with the same
        // prefix and tid is shown.
        return isComplete() ? getBadgeImageUrl() : getBadgeLockedImageUrl();
    }

    public String getBadgeLockedImageUrl(){
        return ConfigManager.getInstance().getCdnUrl() + "type_badges/" + ConfigManager.getInstance().isTypeBadgeImagePrefix() + this.getTid() + "_locked.png";
    }

    public String getColor() {
        return color;
    }

    public String getEnabled() {
        return enabled;
    }

    public String getFullName() {
        return fullName;
    }
    public String getFullNameP() {
        return fullNameP;
    }

    public String getImage() {
        return image;
    }
    public String getImageUrl() {
        return ConfigManager.getInstance().getCdnUrl() + "type_icons/" + this.image;
    }
    public String getLang(){
        return lang;
    }

    public String getName() {
        return name;
    }

    public String getOptions() {
        return options;
    }

    public int getOrder() {
        return order;
    }

    public String getPriorityLocalesStr() {
        return priorityLocalesStr;
    }

    public int getTid() {
        return tid;
    }

    public int getUnlockPacksComplete() {
        return unlockPacksComplete;
    }

    public int getUnlockScore() {
        return unlockScore;
    }


    public int getUnlockTid() {
        return unlockTid;
    }

    public boolean hasImage() {
        return( !this.image.isEmpty() );
    }

    public boolean hasPriorityLocale(String locale) {
        return priorityLocalesMap.containsKey(locale);
    }

    public boolean isComplete() {
        // Multiple-choice mode needs every pack of the type completed with at least its logo count
        // answered, and a type with no packs counts as complete. Other modes compare the type's
        // answer total with its total logo count.
        if (ConfigManager.getInstance().isMultipleChoiceMode()) {
            List<Pack> packs = Game.packs.getPacksListByType(tid);
            // Locks the list itself, as TypesStats does, so iteration does not overlap other code
            // that locks the same list.
            synchronized (packs) {
                for (Pack p : packs) {
                    if (!p.isCompleted() || p.getAnswersCount() < p.getLogosCount()) {
                        return false;
                    }
                }
            }
            return true;
        } else {
            return Game.answers.getTypeAnswersCount(tid) >= Game.packs.getTypeLogoCount(tid);
        }
    }

    private void checkLocked() {
    }

    public boolean isLocked() {
        // Locked only if the user's total solved logos are below unlockScore and nothing in this
        // type has been answered yet. With unlockScore 50 and 30 solved, the type is locked at 0
        // type answers and unlocked after its first answer.
        locked = ((unlockScore - User.getInstance().getSpStats().getLogosSolved()) > 0 && Game.answers.getTypeAnswersCount(this.tid) <= 0);
        return locked;
    }

    public boolean isScrambled() {
        // will be configured in "options" field - text
        try {
            if (!TextUtils.isEmpty(this.options)) {
                // Same option parsing as Pack.isScrambled: a bad JSON value or a non-integer flag
                // yields false.
                JSONObject obj = new JSONObject(this.options);
                if(obj.has("scrambled") &&
                   obj.getInt("scrambled") == 1) {
                   return true;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * Immutable pair of a locale pattern and its priority, as parsed from the priority string.
     */
    public static class PriorityLocale implements Serializable {
        private String locale;
        private int priority;

        public PriorityLocale(int priority, String locale) {
            this.locale = locale;
            this.priority = priority;
        }

        public String getLocale() {
            return locale;
        }

        public int getPriority() {
            return priority;
        }
    }
}
