/*
 * Holds one puzzle logo: its ids, answer name, question and answer options, image names, hints,
 * clues and legal text, plus the answered and reveal flags. Instances come from the constructor or
 * from Gson, whose SerializedName annotations accept both camelCase and snake_case keys, and
 * setLocalization then overlays translated values. buildImageUrl turns image names into CDN URLs
 * using ConfigManager settings. updateImageCredits parses the legal text lazily into ImageCredits,
 * and static helpers keep the liked/disliked and hints-awarded logo ids as comma-separated lists
 * in AppPrefs.
 */
package com.telvevel.logocore.models.types;

import app.resources.ColorIds;

import app.util.AppPrefs;
import app.util.DebugLog;
import app.util.ResourceHelper;

import com.google.gson.annotations.SerializedName;

import android.annotation.SuppressLint;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.telvevel.logocore.models.Game;
import com.telvevel.logocore.models.config.ConfigManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import androidx.core.content.res.ResourcesCompat;

@SuppressLint({"DefaultLocale"})
public class Logo implements Serializable {
    public static final int IMAGE_LARGE = 55;
    public static final int IMAGE_SMALL = 44;
    public static final String TAG = "Logo";
    private String answerOptions;
    // Not set by the constructor; stays 0 until setAwardedHintsAmount is called.
    private int awardedHintsAmount;
    private int cid;
    private String clues;
    private String enabled;
    @SerializedName(alternate = {"free_hint_letters"}, value = "freeHintLetters")
    private int free_hint_letters;
    private String hints;
    // Starts empty and is filled only by updateImageCredits, so credit lookups see nothing until
    // that has run.
    private ArrayList<ImageCredits> imageCredits = new ArrayList<>();
    @SerializedName(alternate = {"image_a"}, value = "imageA")
    private String imageA;
    @SerializedName(alternate = {"image_f"}, value = "imageF")
    private String imageF;
    @SerializedName(alternate = {"image_q"}, value = "imageQ")
    private String imageQ;
    private boolean isAnswered;
    private boolean isRevealUsed;
    @SerializedName(alternate = {"keyboard_keys"}, value = "keyboardKeys")
    private String keyboardKeys;
    private String lang;
    private String legal;
    private int lid;
    private String link;
    private String name;
    private int order;
    private int pid;
    private String question;
    private int rating;
    @SerializedName(alternate = {"shown_letters"}, value = "shownLetters")
    private int shown_letters;

    // imageQ, imageA, imageF and name must not be null because they are trimmed; question, answer
    // options, hints, keyboard, clues and link become "" when null.
    public Logo(int lid2, String lang2, int pid2, int cid2, String name2, String question2, String answerOptions2, String imageQ2, String imageA2, String imageF2, String hints2, int shown_letters2, String keyboard, String clues2, String link2, String legal2, int rating2, int order2, String enabled2, boolean isRevealUsed2, boolean isAnswered2) {
        String str;
        String str2;
        String str3;
        this.lid = lid2;
        this.pid = pid2;
        this.cid = cid2;
        this.enabled = enabled2;
        this.imageF = imageF2.trim();
        this.imageQ = imageQ2.trim();
        this.imageA = imageA2.trim();
        this.name = name2.trim();
        this.order = order2;
        this.rating = rating2;
        if (question2 == null) {
            str = "";
        } else {
            str = question2;
        }
        this.question = str;
        if (answerOptions2 == null) {
            str2 = "";
        } else {
            str2 = answerOptions2;
        }
        this.answerOptions = str2;
        if (hints2 == null) {
            str3 = "";
        } else {
            str3 = hints2;
        }
        this.hints = str3;
        this.shown_letters = shown_letters2;
        this.keyboardKeys = keyboard == null ? "" : keyboard;
        this.clues = clues2 == null ? "" : clues2;
        this.link = link2 == null ? "" : link2;
        this.legal = legal2;
        this.lang = lang2;
        this.isAnswered = isAnswered2;
        this.isRevealUsed = isRevealUsed2;
        // Outside multiple-choice mode the name is stored trimmed and uppercased (" Apple "
        // becomes "APPLE"); in multiple-choice mode only the trim applies and the case is kept.
        if (!ConfigManager.getInstance().isMultipleChoiceMode()) {
            this.name = name2.trim().toUpperCase();
        }
    }

    // Lowercases the name with the English locale, switches to .jpg when JPEG images are
    // configured (replace changes every ".png" in the name), then prefixes the CDN base, "logos/"
    // and the size folder; for example "Apple.PNG" with JPEG on becomes
    // <cdn>logos/<size>/apple.jpg.
    public static String buildImageUrl(String image) {
        String imageName = image.toLowerCase(Locale.ENGLISH);
        if (ConfigManager.getInstance().isUseJpegImages() && imageName.endsWith(".png")) {
            imageName = imageName.replace(".png", ".jpg");
        }
        return ConfigManager.getInstance().getCdnUrl() + "logos/" + ConfigManager.getInstance().getLogoImageSizeName() + "/" + imageName;
    }

    // An empty preference splits into a single empty string, not an empty array.
    public static String[] getLikedAndDislikedLogos() {
        return AppPrefs.getLikedAndDislikedLogos().split(",");
    }

    // Appends id to the comma-separated list unless it is already there; a duplicate returns false
    // without saving, otherwise the result of the save is returned. For example "3,7" plus 9 saves
    // "3,7,9".
    public static boolean addLikedAndDislikedLogo(int id) {
        String logos = AppPrefs.getLikedAndDislikedLogos();
        if (Arrays.asList(logos.split(",")).contains(String.valueOf(id))) {
            return false;
        }
        // Avoids a leading comma when the list is empty.
        if (logos.isEmpty()) {
            logos = String.valueOf(id);
        } else {
            logos = logos + "," + id;
        }
        return AppPrefs.saveLikedAndDislikedLogos(logos);
    }

    public boolean addLikedAndDislikedLogo() {
        return addLikedAndDislikedLogo(this.lid);
    }

    // Returns 0 when answer equals the name uppercased, otherwise the option's index plus one, so
    // the first option is 1. answer must already be uppercase to match the name, while options
    // match ignoring case.
    public int calcAnswerIndex(String answer) {
        if (this.name.toUpperCase(Locale.ENGLISH).equals(answer)) {
            return 0;
        }
        return indexOfAnswerOption(answer) + 1;
    }

    // Uses imageA only when the config has answer images and imageA is neither empty nor "1"; in
    // every other case it returns the question image URL.
    public String getAnswerImageUrl() {
        if (ConfigManager.getInstance().hasAnswerImage() && !this.imageA.isEmpty() && !this.imageA.equals("1")) {
            return buildImageUrl(this.imageA);
        }
        return getImageUrl();
    }

    // Options are separated by "||" and trimmed, so "Red || Blue||Green" gives [Red, Blue, Green];
    // an empty string gives a list holding one empty option.
    public ArrayList<String> getAnswerOptions() {
        String[] answer_options = this.answerOptions.split("\\|\\|");
        ArrayList<String> optionsList = new ArrayList<>();
        for (int i = 0; i < answer_options.length; i++) {
            optionsList.add(answer_options[i].trim());
        }
        return optionsList;
    }

    public String getAnswerOptionsStr() {
        return this.answerOptions;
    }

    public int getAwardedHintsAmount() {
        return this.awardedHintsAmount;
    }

    public int getCid() {
        return this.cid;
    }

    public String getClues() {
        return this.clues;
    }

    public String getEnabled() {
        return this.enabled;
    }

    public int getFreeHintLetters() {
        return this.free_hint_letters;
    }

    public String getHints() {
        return this.hints;
    }

    public String getImageA() {
        return this.imageA;
    }

    // Throws IndexOutOfBoundsException while no credits are loaded; check hasImageCredits after
    // updateImageCredits first.
    public ImageCredits getImageCredit() {
        return this.imageCredits.get(0);
    }

    public ArrayList<ImageCredits> getImageCredits() {
        return this.imageCredits;
    }

    public String getImageF() {
        return this.imageF;
    }

    public String getImageQ() {
        return this.imageQ;
    }

    public String getImageUrl() {
        return buildImageUrl(this.imageQ);
    }

    // Shows the answer image only once Game.answers reports the logo solved.
    public String getImageUrlBySolved() {
        if (!isSolved()) {
            return getImageUrl();
        }
        return getAnswerImageUrl();
    }

    public String getKeyboard() {
        return this.keyboardKeys;
    }

    public String getLang() {
        return this.lang;
    }

    public String getLegal() {
        return this.legal;
    }

    public int getLid() {
        return this.lid;
    }

    public String getLink() {
        return this.link;
    }

    public String getName() {
        return this.name;
    }

    public int getOrder() {
        return this.order;
    }

    public int getPid() {
        return this.pid;
    }

    public String getQuestion() {
        return this.question;
    }

    public int getRating() {
        return this.rating;
    }

    // Masks each resource color to its low 24 bits, dropping alpha, and formats it as six
    // lowercase hex digits, so 0xFF3366CC becomes "3366cc"; thumbnail appends &thumbnail=1.
    public String getShareImageUrl(boolean thumbnail) {
        String color1 = String.format("%06x", new Object[]{Integer.valueOf(ResourcesCompat.getColor(ResourceHelper.getResources(), ColorIds.COLOR, null) & 16777215)});
        String color2 = String.format("%06x", new Object[]{Integer.valueOf(ResourcesCompat.getColor(ResourceHelper.getResources(), ColorIds.COLOR2, null) & 16777215)});
        return ConfigManager.getInstance().getApiBaseUrl() + "imageShare?lid=" + getLid() + "&color=" + color1 + "&color2=" + color2 + (thumbnail ? "&thumbnail=1" : "");
    }

    public int getShownLetters() {
        return this.shown_letters;
    }

    // Uses only the first two '|'-separated parts of clues, each trimmed and ended with a period:
    // "Makes phones|Sells tablets" gives "Makes phones. Sells tablets." Empty clues yield just
    // ".", which is why hasWiki exists to test for real text.
    public String getWiki() {
        String wiki;
        String wiki2 = "";
        String[] votes = this.clues.split("\\|");
        if (votes.length > 0) {
            wiki = votes[0].trim();
            if (!wiki.endsWith(".")) {
                wiki = wiki + ".";
            }
        } else {
            wiki = wiki2;
        }
        if (votes.length > 1) {
            wiki = wiki + " " + votes[1].trim();
            if (!wiki.endsWith(".")) {
                wiki = wiki + ".";
            }
        }
        return wiki;
    }

    public boolean hasAImage() {
        return !this.imageA.isEmpty();
    }

    // True only when imageA names an image that differs from imageQ; an empty imageA and "1" both
    // count as no answer image.
    public boolean hasDifferentAnswerImageUrl() {
        return (this.imageA.isEmpty() || this.imageA.equals("1") || this.imageQ.equals(this.imageA)) ? false : true;
    }

    public boolean hasImage() {
        return !this.imageQ.isEmpty() || !this.imageA.isEmpty();
    }

    public boolean hasImageCredits() {
        return this.imageCredits.size() > 0;
    }

    public boolean hasLink() {
        return !this.link.isEmpty();
    }

    public boolean hasQImage() {
        return !this.imageQ.isEmpty();
    }

    public boolean hasWiki() {
        return !this.clues.trim().isEmpty();
    }

    // Compares each trimmed "||"-separated option ignoring case and returns the first matching
    // index, or -1 when none matches.
    public int indexOfAnswerOption(String option) {
        String[] allAnswerOptions = this.answerOptions.split("\\|\\|");
        for (int i = 0; i < allAnswerOptions.length; i++) {
            if (allAnswerOptions[i].trim().equalsIgnoreCase(option)) {
                return i;
            }
        }
        return -1;
    }

    public boolean isAnswered() {
        return this.isAnswered;
    }

    public boolean isHintsAwarded() {
        return isHintsAwarded(this.lid);
    }

    public boolean isRevealUsed() {
        return this.isRevealUsed;
    }

    // The solved state is read from the shared Game.answers store, not from the isAnswered field.
    public boolean isSolved() {
        return Game.answers.isLogoSolved(this);
    }

    public void setAnswered(boolean b) {
        this.isAnswered = b;
    }

    public void setAwardedHintsAmount(int x) {
        this.awardedHintsAmount = x;
    }

    public void setClues(String clues2) {
        this.clues = clues2 == null ? "" : clues2;
    }

    public void setFreeHintLetters(int x) {
        this.free_hint_letters = x;
    }

    public void setHints(String hints2) {
        this.hints = hints2 == null ? "" : hints2;
    }

    public void setHintsAwarded() {
        setHintsAwarded(this.lid);
    }

    public void setImageA(String imageA2) {
        this.imageA = imageA2.trim();
    }

    public void setImageQ(String imageQ2) {
        this.imageQ = imageQ2.trim();
    }

    public void setKeyboard(String k) {
        this.keyboardKeys = k == null ? "" : k;
    }

    public void setLang(String x) {
        this.lang = x;
    }

    // Each non-null, non-empty argument replaces its field and the rest keep their values;
    // shownLetters is applied only together with a new name. Clues are replaced even when empty,
    // so a translation can clear them. Unlike the constructor and setters, name and images are
    // stored here without trimming or uppercasing.
    public void setLocalization(String newLang, String newName, String newQuestion, String nawAnswerOptions, String newImageQ, String newImageA, String newHints, int shownLetters, String newKeyboard, String newClues, String newLink, String newCredits, String enabled2) {
        if (newLang != null && !newLang.isEmpty()) {
            this.lang = newLang;
        }
        if (newName != null && !newName.isEmpty()) {
            this.name = newName;
            this.shown_letters = shownLetters;
        }
        if (newQuestion != null && !newQuestion.isEmpty()) {
            this.question = newQuestion;
        }
        if (nawAnswerOptions != null && !nawAnswerOptions.isEmpty()) {
            this.answerOptions = nawAnswerOptions;
        }
        if (newImageQ != null && !newImageQ.isEmpty()) {
            this.imageQ = newImageQ;
        }
        if (newImageA != null && !newImageA.isEmpty()) {
            this.imageA = newImageA;
        }
        if (newHints != null && !newHints.isEmpty()) {
            this.hints = newHints;
        }
        if (newKeyboard != null && !newKeyboard.isEmpty()) {
            this.keyboardKeys = newKeyboard;
        }
        if (newClues != null) {
            this.clues = newClues;
        }
        if (newLink != null && !newLink.isEmpty()) {
            this.link = newLink;
        }
        if (newCredits != null && !newCredits.isEmpty()) {
            this.legal = newCredits;
        }
        if (enabled2 != null && !enabled2.isEmpty()) {
            this.enabled = enabled2;
        }
    }

    // Always trims and uppercases, whatever the multiple-choice mode.
    public void setName(String name2) {
        this.name = name2.trim().toUpperCase();
    }

    public void setQuestion(String question2) {
        this.question = question2 == null ? "" : question2;
    }

    public void setRevealUsed(boolean isRevealUsed2) {
        this.isRevealUsed = isRevealUsed2;
    }

    public void setShownLetters(int shCh) {
        this.shown_letters = shCh;
    }

    @Override
    public String toString() {
        return "Logo{lid=" + this.lid + ", pid=" + this.pid + ", cid=" + this.cid + ", rating=" + this.rating + ", order=" + this.order + ", free_hint_letters=" + this.free_hint_letters + ", shown_letters=" + this.shown_letters + ", name='" + this.name + '\'' + ", imageQ='" + this.imageQ + '\'' + ", imageA='" + this.imageA + '\'' + ", imageF='" + this.imageF + '\'' + ", enabled='" + this.enabled + '\'' + ", hints='" + this.hints + '\'' + ", clues='" + this.clues + '\'' + ", link='" + this.link + '\'' + ", legal='" + this.legal + '\'' + ", lang='" + this.lang + '\'' + ", question='" + this.question + '\'' + ", answerOptions='" + this.answerOptions + '\'' + ", keyboardKeys='" + this.keyboardKeys + '\'' + ", imageCredits=" + this.imageCredits + ", isAnswered=" + this.isAnswered + '}';
    }

    // Does nothing once any credits exist, so repeated calls don't add duplicate entries.
    public void updateImageCredits() {
        if (!hasImageCredits()) {
            try {
                // legal holds either a JSON array of credits or a single credit object
                try {
                    JSONArray arr = new JSONArray(this.legal);
                    for (int i = 0; i < arr.length(); i++) {
                        try {
                            // A malformed entry is logged and skipped, and the remaining entries
                            // still load.
                            this.imageCredits.add(new ImageCredits(arr.getJSONObject(i)));
                        } catch (JSONException e) {
                            DebugLog.debug(TAG, e.toString());
                        }
                    }
                } catch (JSONException e2) {
                    // When legal is not an array it is tried as a single object; if that also
                    // fails, the array error is logged and credits stay empty.
                    try {
                        this.imageCredits.add(new ImageCredits(new JSONObject(this.legal)));
                    } catch (JSONException e3) {
                        DebugLog.debug(TAG, e2.toString());
                    }
                }
            } catch (Exception e4) {
                DebugLog.logError(TAG, "Unhandled Exception " + e4.getLocalizedMessage());
                FirebaseCrashlytics.getInstance().recordException(e4);
            }
        }
    }

    // Splits the AppPrefs list on commas and trims each entry before comparing it with the id's
    // decimal text.
    public static boolean isHintsAwarded(int id) {
        for (String lid2 : AppPrefs.getHintsAwardedLogos().split(",")) {
            if (lid2.trim().equals(String.valueOf(id))) {
                return true;
            }
        }
        return false;
    }

    // Appends without checking for duplicates, so "4" plus 4 saves "4,4"; isHintsAwarded still
    // answers correctly for such a list.
    public static void setHintsAwarded(int id) {
        String logos = AppPrefs.getHintsAwardedLogos();
        if (logos.isEmpty()) {
            logos = String.valueOf(id);
        } else {
            logos = logos + "," + id;
        }
        AppPrefs.setHintsAwardedLogos(logos);
    }
}
