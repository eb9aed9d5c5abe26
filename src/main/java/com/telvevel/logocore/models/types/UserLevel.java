/*
 * Value holder for a user level (number, name, score needed); the static getImageUrl builds the
 * level badge path from the number alone.
 */
package com.telvevel.logocore.models.types;

import com.telvevel.logocore.models.config.ConfigManager;

public  class UserLevel {

  int lid;
  String name;
  int unlockscore;

  public UserLevel(int lid, String name, int unlockscore){
    this.lid = lid;
    this.name= name;
    this.unlockscore=unlockscore;
  }

  public static String getImageUrl(int lid)
  {
    return ConfigManager.getInstance().getCdnUrl() + "levels/" + lid + ".png";
  }

  public String getName() {
    return this.name;
  }

  public int getNumber() {
    return this.lid;
  }

  public int getUnlockScore() {
    return this.unlockscore;
  }

}// class
