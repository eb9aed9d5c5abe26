/*
 * Keeps a player's stored progress: level, score, solved counts for two puzzle modes, hint balance
 * and names. Several getters are aliases over the same field. Gson accepts either camel-case or
 * snake-case keys for the annotated fields.
 */
package com.telvevel.logocore.models.types;

import com.google.gson.annotations.SerializedName;

@Deprecated
public class DBUser {

    private long userId;
    private int level;
    private int score;
    /**
     * Read from logosGuessed or logos_guessed and written as logosGuessed; multiLogosGuessed below
     * has no annotation, so only its field name maps.
     */
    @SerializedName(alternate = "logos_guessed", value = "logosGuessed")
    private int logosGuessed;
    private int multiLogosGuessed;
    private int hints;
    private String name;
    @SerializedName(alternate = "first_name", value = "firstName")
    private String firstName;

    /**
     * Only userId, level, score, solvedCount, multipleChoiceSolvedCount, hints, name and firstName
     * are stored.
     */
    public DBUser(long userId,
                  int level,
                  int score,
                  int solvedCount,
                  long created,
                  long updated,
                  int multipleChoiceSolvedCount,
                  int hints,
                  String name,
                  String firstName,
                  String gender,
                  String role,
                  String gravatar,
                  String fb,
                  String google) {

        this.userId = userId;
        this.level = level;
        this.score = score;
        // solvedCount lands in logosGuessed and multipleChoiceSolvedCount in multiLogosGuessed, so
        // getSolvedCount and getLogosGuessed report the same value.
        logosGuessed = solvedCount;
        multiLogosGuessed = multipleChoiceSolvedCount;
        this.hints = hints;
        this.name = name;
        this.firstName = firstName;
    }

    /**
     * Neither hint method checks bounds: with 2 hints, deductHints(3) leaves -1, and a large award
     * can overflow int.
     */
    public void awardHints(int amount) {
        hints += amount;
    }

    public void deductHints(int amount) {
        hints -= amount;
    }

    public String getFirstName() {
        return firstName;
    }

    public int getHints() {
        return hints;
    }

    /**
     * Same value as getHints; getMultipleChoiceSolvedCount and getSolvedCount below likewise read
     * multiLogosGuessed and logosGuessed.
     */
    public int getHintsCount() {
        return hints;
    }

    public int getLevel() {
        return level;
    }

    public int getLogosGuessed() {
        return logosGuessed;
    }

    public int getMultiLogosGuessed() {
        return multiLogosGuessed;
    }

    public int getMultipleChoiceSolvedCount() {
        return multiLogosGuessed;
    }

    public String getName() {
        return name;
    }

    public int getScore() {
        return score;
    }

    public int getSolvedCount() {
        return logosGuessed;
    }

    public long getUserId() {
        return userId;
    }

    /**
     * Increments, then returns the new count, so a count of 4 becomes 5 and 5 is returned; the
     * multi-choice counterpart below returns nothing.
     */
    public int incrementLogosGuessed() {
        logosGuessed++;

        return logosGuessed;
    }

    public void incrementMultiLogosGuessed() {
        multiLogosGuessed++;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setHints(int hints) {
        this.hints = hints;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setLogosGuessed(int logosGuessed) {
        this.logosGuessed = logosGuessed;
    }

    public void setMultiLogosGuessed(int multiLogosGuessed) {
        this.multiLogosGuessed = multiLogosGuessed;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
