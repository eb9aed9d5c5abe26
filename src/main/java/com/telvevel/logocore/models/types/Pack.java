/*
 * Models one pack of logos: its ids, display data, CDN image URLs and the rule that decides when
 * it unlocks. The full constructor picks unlockMethod from the answer threshold and the server
 * level. isLocked, isUnlockedByDefault and getUnlockMessage each switch on that method and read
 * live progress from Game.answers and the user's level. The "new" badge is not stored on the
 * object: it is a per-pid timestamp in app preferences that setNewFlag writes, hasNewFlag reads
 * and clearNewFlag removes. The two short constructors leave every unlock field at zero, so
 * unlockMethod is 0 and matches no case in those switches.
 */
package com.telvevel.logocore.models.types;

import app.resources.AppContext;
import app.resources.ResourceIds2;

import app.util.AppPrefs;
import app.util.ResourceHelper;

import com.google.gson.annotations.SerializedName;

import android.content.Context;
import android.text.TextUtils;

import com.telvevel.logocore.models.Game;
import com.telvevel.logocore.models.config.ConfigManager;
import com.telvevel.logocore.models.user.User;
import com.telvevel.logocore.models.viewModels.UserLevelsViewModel;

import java.io.Serializable;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class Pack implements Serializable {

    private int pid;
    private int tid;
    private int order;
    /**
     * One of the UNLOCK_BY_* constants, or -1 when the full constructor finds no matching
     * threshold combination, or 0 when a short constructor was used.
     */
    private int unlockMethod;
    /**
     * Same value as unlockScore, read as a number of correct answers across the pack's type (tid),
     * not just this pack.
     */
    private int unlockAnswersCount;
    private String name;
    private String enabled;
    private String image;
    private String lang;
    private String options;
    /**
     * Level after conversion by Game.user_levels.calcUserLevel; this converted value, not the raw
     * server level, is compared with the user's level in isLocked and isUnlockedByDefault.
     */
    private int unlockLevelValue;
    @SerializedName(alternate = "logos_count", value = "logosCount")
    private int logosCount;
    @SerializedName(alternate = "unlock_score", value = "unlockScore")
    private int unlockScore;
    @SerializedName(alternate = "unlock_level", value = "unlockLevel")
    private int unlockLevelFromServer;
    /**
     * When true, isLocked returns false whatever the thresholds say; only setForceUnlock changes
     * it.
     */
    private boolean forceUnlock;

    public Pack(int pid, String packLang, int tid, String packName, int logosCount, int lastAnswerTimestamp, int packOrder,
                int unlockScore, int unlockLevel, String imageName, String enabled, String options) {
        this.pid = pid;
        this.tid = tid;
        this.lang = packLang;
        this.name = packName;
        this.logosCount = logosCount;
        this.order = packOrder;

        this.unlockScore = unlockScore;
        unlockAnswersCount = unlockScore; //  here unlockScore is assumed to be number of answers

        // The server level number is converted through the user levels model; the raw value is
        // kept in unlockLevelFromServer.
        this.unlockLevelFromServer = unlockLevel;
        this.unlockLevelValue = Game.user_levels.calcUserLevel(unlockLevel);

        // -1 survives when no branch below matches, e.g. unlockScore 0 and unlockLevel 0, or any
        // negative input; isLocked then falls through to false and getUnlockMessage returns "".
        this.unlockMethod = -1;

        //if specified unlockScore > 0 and unlockLevel === 0 -> unlock by answers;
        if (unlockScore > 0 && unlockLevel == 0) {
            this.unlockMethod = UNLOCK_BY_ANSWERS;
        } else if (unlockScore == 0 && unlockLevel > 0) {
            this.unlockMethod = UNLOCK_BY_LEVEL;
        } else if (unlockScore > 0 && unlockLevel > 0) {
            this.unlockMethod = UNLOCK_BY_ANSWERS_OR_LEVEL;
        }


        this.image = imageName;
        this.enabled = enabled;

        this.options = options;

    }

    public Pack(int pid, String name) {
        this.pid = pid;
        this.name = name;
    }
    public Pack(int pid, String name, String image) {
        this.pid = pid;
        this.name = name;
        this.image = image;
    }
    public int getAnswersCount() {
        // Counts answers for this pack id only, unlike the unlock checks, which count answers
        // across the whole type.
        return Game.answers.getPackAnswersCount(pid);
    }

    public void clearNewFlag() {
        clearNewFlag(this.pid);
    }

    public static final String PREF_FILE_PACKS_DATA = "PacksData";

    public static void clearNewFlag(int pid) {
        // Same key format as hasNewFlag and setNewFlag; all three must build it identically or the
        // flag is never found.
        String timeKey = "pack_" + pid + "_pub_time";
        AppPrefs.removePref(timeKey);
    }

    public String getCompletionImageUrl() {
        // Example shape: CDN base + "packs_comp/" + configured pack size name + "/" + image; image
        // is null for the (pid, name) constructor.
        return ConfigManager.getInstance().getCdnUrl() + "packs_comp/" + ConfigManager.getInstance().getPackImageSizeName() + "/" + this.image;
    }

    public String getEnabled() {
        return enabled;
    }

    public String getImage() {
        return image;
    }

    public String getImageUrl() {
        return ConfigManager.getInstance().getCdnUrl() + "packs/" + ConfigManager.getInstance().getPackImageSizeName() +"/" + this.image;
    }

    public String getLang() {
        return lang;
    }

    public String getLargeCompletionImageUrl() {
        return ConfigManager.getInstance().getCdnUrl() + "packs_comp/large/" + this.image;
    }

    public String getLargeImage() {
        // Takes its size folder from the logo image size setting, whereas getImageUrl uses the
        // pack size setting and getLargeImageUrl uses the fixed "large" folder.
        return ConfigManager.getInstance().getCdnUrl() + "packs/" + ConfigManager.getInstance().getLogoImageSizeName() +"/" + this.image;
    }

    public String getLargeImageUrl() {
        return ConfigManager.getInstance().getCdnUrl() + "packs/large/" + this.image;
    }

    public int getLogosCount() {
        return logosCount;
    }

    public String getName() {
        // Generic names like "Pack 3" or "Level 3" are rebuilt from the localized format
        if (name.trim().matches("(?i)Pack(\\s)+[0-9]+") ||
            name.trim().matches("(?i)Level(\\s)+[0-9]+")) {
            // Fallback that drops the first five characters ("Pack " or "Level"); the loop below
            // replaces it with everything after the first space. Traced: "Pack 3" gives "3", and
            // "Level 12" gives "12".
            String packName = name.substring(5);
            for (int i=0; i < name.length(); i++) {
                if (name.charAt(i) == 32) { // Space
                    packName = name.substring(i+1);
                    break;
                }
            }
            // Fills the [num] and [pack_object] placeholders of the localized format, so every
            // generic name is shown in the localized wording whether it said Pack or Level.
            return ResourceHelper.getStringResource(ResourceIds2.pack_name_format)
                .replace("[num]", packName)
                .replace("[pack_object]", ResourceHelper.getStringResource(ResourceIds2.pack));
        }
        else {
            return name;
        }
    }

    /**
     * Returns the raw stored name, skipping the localized rebuild that getName does.
     */
    public String getNameEnglish() {
        return name;
    }

    public String getOptions() {
        return options;
    }

    public int getOrder() {
        return order;
    }

    public int getPid() {
        return pid;
    }

    public String getPromotionName() {
        return getName(); // Uses pack name by default
    }

    public String getThumbImage() {
        return ConfigManager.getInstance().getCdnUrl() + "packs/small/" + this.image;
    }

    public int getTid() {
        return tid;
    }

    public String getUnlockMessage() {
        Context context = AppContext.getContext();

        int remainingAnswers = this.getUnlockRemainingAnswersCount();

        // setup default string
        String message = "";

        // Packs with unlockMethod -1 or 0 match no case and get an empty message.
        switch (unlockMethod) {
            case UNLOCK_BY_ANSWERS:
                // Multiple-choice mode shows the full threshold (unlockAnswersCount), not the
                // remaining count.
                if (ConfigManager.getInstance().isMultipleChoiceMode()) {
                    message = String.format(Locale.US, ResourceHelper.getStringResource(ResourceIds2.pack_unlock_score_format), this.unlockAnswersCount);
                } else {
                    String packType = Game.packTypesViewModel.getNameById(this.tid);
                    // The singular noun is used only when exactly one answer remains; 0 or a
                    // negative remainder takes the plural.
                    String packTypeObject = (remainingAnswers == 1) ? context.getResources().getString(ResourceIds2.pack_object) : context.getResources().getString(ResourceIds2.pack_objects);

                    // The remaining count is wrapped in <b> tags inside the localized text.
                    message = context.getString(ResourceIds2.pack_unlock).replace("[remaining_answers]", "<b>" + remainingAnswers + "</b>").replace("[type_name]", "" + packType).replace("[logos_noun]", "" + packTypeObject);
                }
                break;
            case UNLOCK_BY_LEVEL:
                // Looks the name up by the raw server level, while isLocked compares the converted
                // unlockLevelValue.
                String unlockedLevelName = UserLevelsViewModel.getNameById(this.unlockLevelFromServer);
                message = context.getString(ResourceIds2.pack_unlock_by_level).replace("[unlock_level]", "<b>" + unlockedLevelName + "</b>");
                break;
            case UNLOCK_BY_ANSWERS_OR_LEVEL:
                String packType = Game.packTypesViewModel.getNameById(this.tid);

                String unlockLevelName = UserLevelsViewModel.getNameById(this.unlockLevelFromServer);

                String packTypeObject = (remainingAnswers == 1) ? context.getResources().getString(ResourceIds2.pack_object) : context.getResources().getString(ResourceIds2.pack_objects);
                message = context.getString(ResourceIds2.pack_unlock_by_both).replace("[remaining_answers]", "<b>" + remainingAnswers + "</b>").replace("[type_name]", "" + packType).replace("[logos_noun]", "" + packTypeObject).replace("[unlock_level]", "<b>" + unlockLevelName + "</b>");
                break;
        }
        return message;
    }

    public int getUnlockLevelFromServer() { return unlockLevelFromServer; }

    public int getUnlockMethod() {
        return unlockMethod;
    }

    public int getUnlockRemainingAnswersCount() { // count and show remaining answers
        // returns a decrementing number, from unlockScore to 0
        int typeAnswersCount = Game.answers.getTypeAnswersCount(this.tid);
        // Uses answers across the whole type tid. Can go below zero once the threshold is passed:
        // a threshold of 20 with 25 type answers gives -5. Callers only test for > 0.
        int remainingAnswersCount = (this.unlockAnswersCount - typeAnswersCount);
        return remainingAnswersCount;
    }

    public int getUnlockScore() {
        return unlockScore;
    }

    public boolean hasNewFlag() {
        return hasNewFlag(this.pid);
    }

    public static boolean hasNewFlag(int pid) {
        String timeKey = "pack_" + pid + "_pub_time";
        int lastAnswerTime = AppPrefs.getIntPref(timeKey);

        // Seconds since the flag was set are compared with seven days. A flag set three days ago
        // gives 259200 ≤ 604800, so the pack still counts as new.
        return ((int) (System.currentTimeMillis() / 1000) - lastAnswerTime) <= NEW_FLAG_DURATION;
    }

    public boolean isCompleted() {
        return( Game.answers.isPackCompleted(this) );
    }

    public boolean isEnabled() {
        // Needs enabled to be non-null; the two short constructors leave it null.
        return(enabled.equalsIgnoreCase("y"));
    }

    public boolean isLocked() {
        // check if all packs are unlocked as setup in config
        // OR if forced unlock is active
        if(ConfigManager.getInstance().isUnlockAllPacks() || this.forceUnlock)
            return false;

        boolean unlockedByAnswers = false;
        boolean unlockedByLevel = false; // if User level >= UnlockLevel

        switch (unlockMethod) {
            case UNLOCK_BY_ANSWERS:
                // When the answers are met, break leads to the final return false, so the pack is
                // unlocked.
                if (getUnlockRemainingAnswersCount() > 0) { //only need to check user_answers
                    return true;
                }
                break;
            case UNLOCK_BY_LEVEL:
                // only need to check User's level
                unlockedByLevel = User.getInstance().getSpStats().getLevel() >= this.unlockLevelValue;
                // Example: with unlockLevelValue 5, a user at level 4 sees it locked and a user at
                // level 5 sees it unlocked.
                return !unlockedByLevel;
            case UNLOCK_BY_ANSWERS_OR_LEVEL:
                if (getUnlockRemainingAnswersCount() > 0) { //check user_answers
                    unlockedByAnswers = false;
                } else {
                    unlockedByAnswers = true;
                }
                // if above is not true, check User's level
                unlockedByLevel = User.getInstance().getSpStats().getLevel() >= this.unlockLevelValue;
                // Locked only when both paths fail. Example: 3 answers still remaining but the
                // user's level is high enough, so it returns false.
                return !(unlockedByAnswers || unlockedByLevel);
        }
        // Reached by answer-unlocked packs and by packs whose unlockMethod is -1 or 0, so those
        // count as unlocked.
        return false;
    }

    public boolean isScrambled() {
        // will be configured in "options" field - text
        try {
            if (!TextUtils.isEmpty(this.options)) {
                // The options text is parsed as JSON on every call. Malformed JSON or a
                // non-integer "scrambled" value throws JSONException, which is caught and gives
                // false.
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

    public boolean isUnlocked() {
        return !isLocked();
    }

    public boolean isUnlockedByDefault() {
        // NOTE: not using the pack field"order"
        switch (unlockMethod) {
            case UNLOCK_BY_ANSWERS:
                return unlockAnswersCount <= 0;
            case UNLOCK_BY_LEVEL:
                // A converted level of 1 or lower means the pack is open from the start.
                return unlockLevelValue <= 1;
            case UNLOCK_BY_ANSWERS_OR_LEVEL:
                return (unlockAnswersCount <= 0 || unlockLevelValue <= 1);
        }
        // Packs with unlockMethod -1 or 0 are not treated as unlocked by default, even though
        // isLocked reports them unlocked.
        return false;
    }

    public void setForceUnlock(boolean forceUnlock) { this.forceUnlock = forceUnlock; }

    public void setImage(String image) {
        this.image = image;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNewFlag() {
        setNewFlag(this.pid);
    }

    public static void setNewFlag(int pid) {
        String timeKey = "pack_" + pid + "_pub_time";
        // Stored as whole seconds in an int, the same unit hasNewFlag subtracts from.
        int packPublishTime = (int) (System.currentTimeMillis() / 1000);
        AppPrefs.setIntPref(timeKey, packPublishTime);
    }

    @Override
    public String toString() {
        return "Pack{" +
                "pid=" + pid +
                ", tid=" + tid +
                ", order=" + order +
                ", unlockMethod=" + unlockMethod +
                ", unlockAnswersCount=" + unlockAnswersCount +
                ", name='" + name + '\'' +
                ", enabled='" + enabled + '\'' +
                ", image='" + image + '\'' +
                ", lang='" + lang + '\'' +
                ", options='" + options + '\'' +
                ", unlockLevelValue=" + unlockLevelValue +
                ", logosCount=" + logosCount +
                ", unlockScore=" + unlockScore +
                ", unlockLevelFromServer=" + unlockLevelFromServer +
                '}';
    }

    /**
     * 7 days × 86400 seconds = 604800 seconds.
     */
    public static final int NEW_FLAG_DURATION = 7 * 24 * 60 * 60;

    /**
     * The three values only need to differ from each other, from -1 and from 0, since they are
     * compared in switch statements.
     */
    public final static int UNLOCK_BY_ANSWERS = 151;
    public final static int UNLOCK_BY_LEVEL = 152;
    public final static int UNLOCK_BY_ANSWERS_OR_LEVEL = 153;

}
