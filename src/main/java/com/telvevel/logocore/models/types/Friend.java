/*
 * Holds one friend's leaderboard entry: ids, names, picture, score, level, rank and solved count.
 * The SerializedName annotations let Gson map the JSON keys facebookUserId, spLevel, spScore and
 * spLogosSolved onto fields with other names, while the remaining fields use their own names. An
 * entry is built either from a string id with a picture, or from a numeric facebook id that also
 * becomes the string id.
 */
package com.telvevel.logocore.models.types;

import com.google.gson.annotations.SerializedName;

public class Friend {
  @SerializedName(value = "facebookUserId")
  private long facebookId;

  @SerializedName(value = "spLevel")
  private int level;

  @SerializedName(value = "spScore")
  private int score;

  @SerializedName(value = "spLogosSolved")
  private int solvedCount;

  private String firstName;
  private String id;
  private String name;
  private String picture;
  /**
   * A long, unlike score and level, which are int.
   */
  private long rank;

  /**
   * Delegates with the decimal text of the id (1234 gives id "1234") and an empty picture, then
   * stores the numeric id, which the delegated constructor never sets.
   */
  public Friend(long facebookId, String name, String firstName, int score, int level, long rank, int solvedCount) {
    this("" + facebookId, name, firstName, "", score, level, rank, solvedCount);
    this.facebookId = facebookId;
  }

  public long getFacebookId() {
    return this.facebookId;
  }

  public String getFirstName() {
    return this.firstName;
  }

  public String getId() {
    return this.id;
  }

  public int getLevel() {
    return this.level;
  }

  public String getName() {
    return this.name;
  }

  public String getPicture() {
    return this.picture;
  }

  public long getRank() {
    return this.rank;
  }

  public int getScore() {
    return this.score;
  }

  public int getSolvedCount() {
    return this.solvedCount;
  }

  public void setFacebookId(long fid) {
    this.facebookId = fid;
  }

  public void setFirstName(String x) {
    this.firstName = x;
  }

  public void setLevel(int x) {
    this.level = x;
  }

  public void setName(String x) {
    this.name = x;
  }

  public void setPicture(String x) {
    this.picture = x;
  }

  public void setRank(long x) {
    this.rank = x;
  }

  public void setScore(int x) {
    this.score = x;
  }

  public void setSolvedCount(int x) {
    this.solvedCount = x;
  }

  /**
   * Leaves facebookId at 0; only the numeric-id constructor or setFacebookId fills it.
   */
  public Friend(String id, String name, String first_name, String picture, int score, int level, long rank, int solvedCount) {
    this.id = id;
    this.name = name;
    this.firstName = first_name;
    this.picture = picture;
    this.score = score;
    this.level = level;
    this.rank = rank;
    this.solvedCount = solvedCount;
  }
}
