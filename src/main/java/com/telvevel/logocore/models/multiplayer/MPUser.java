/*
 * Holds one multiplayer player's profile, linked sign-in ids and running match statistics as plain
 * mutable fields with getters and setters. A single shared instance is created lazily on first
 * access and reused afterward. Gson annotations let the two linked-account ids be read from either
 * camel-case or snake-case JSON keys.
 */
package com.telvevel.logocore.models.multiplayer;

import com.google.gson.annotations.SerializedName;
import com.telvevel.logocore.utils.w;

@Deprecated
public class MPUser {

    /**
     * Shared instance returned by getInstance; it stays null until the first call fills it.
     */
    private static MPUser instance;

    /**
     * Calls w.d() only while instance is null, so once it yields a non-null object every later
     * call returns that same object; a null result is tried again on the next call.
     */
    public static MPUser getInstance() {
        if (instance == null) {
            instance = w.d();
        }
        return instance;
    }

    public enum UserState {
        IDLE, IN_MATCH_MAKING, IN_GAME, ON_RESULT, ON_RESULT_CLOSE
    }

    /**
     * Starts at IDLE for every new object; this class exposes only a getter for it, so nothing
     * here moves it through the other states.
     */
    private UserState state = UserState.IDLE;

    private String id;
    private String email;
    private String name;
    private String firstName;
    private String gender;
    private String locale;
    private String picture;
    private String country;
    /**
     * Gson writes this field under facebookUserId and, when reading, also accepts
     * facebook_user_id; the Java field name itself is not used as a key.
     */
    @SerializedName(alternate = "facebook_user_id", value = "facebookUserId")
    private String facebookId;
    /**
     * Same mapping as facebookId: written as googleUserId, read from googleUserId or
     * google_user_id.
     */
    @SerializedName(alternate = "google_user_id", value = "googleUserId")
    private String googleId;

    /**
     * Counters default to 0 and setters store whatever they get; nothing here keeps totalMatches
     * equal to totalWins + totalLosses + totalTies, or rejects negative values.
     */
    private int level;
    private int totalMatches;
    private int totalWins;
    private int totalLosses;
    private int totalTies;
    private int totalPoints;
    private int flags;

    private int totalCorrect;
    private int totalWrong;

    public UserState getState() {
        return state;
    }

    public String getId() {
        return id;
    }

    public String getEmail() {
        return email;
    }

    public String getName() {
        return name;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getGender() {
        return gender;
    }

    public String getLocale() {
        return locale;
    }

    public String getPicture() {
        return picture;
    }

    public String getCountry() {
        return country;
    }

    public String getFacebookId() {
        return facebookId;
    }

    public String getGoogleId() {
        return googleId;
    }

    public int getLevel() {
        return level;
    }

    public int getTotalMatches() {
        return totalMatches;
    }

    public int getTotalWins() {
        return totalWins;
    }

    public int getTotalLosses() {
        return totalLosses;
    }

    public int getTotalTies() {
        return totalTies;
    }

    public int getTotalPoints() {
        return totalPoints;
    }

    public int getFlags() {
        return flags;
    }

    public int getTotalCorrect() {
        return totalCorrect;
    }

    public int getTotalWrong() {
        return totalWrong;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFacebookId(String facebookId) {
        this.facebookId = facebookId;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setGoogleId(String googleId) {
        this.googleId = googleId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public void setTotalCorrect(int totalCorrect) {
        this.totalCorrect = totalCorrect;
    }

    public void setTotalLosses(int totalLosses) {
        this.totalLosses = totalLosses;
    }

    public void setTotalMatches(int totalMatches) {
        this.totalMatches = totalMatches;
    }

    public void setTotalPoints(int totalPoints) {
        this.totalPoints = totalPoints;
    }

    public void setTotalTies(int totalTies) {
        this.totalTies = totalTies;
    }

    public void setTotalWins(int totalWins) {
        this.totalWins = totalWins;
    }

    public void setTotalWrong(int totalWrong) {
        this.totalWrong = totalWrong;
    }
}
