/*
 * Sums figures over the pack types prioritized for the system locale: solved logos, pack count,
 * logo count and completed packs. updateStats adds to the current field values rather than
 * resetting them, so a second call on the same instance counts everything again.
 */
package com.telvevel.logocore.models.types;

import app.core.LocalizationHelper;

import com.telvevel.logocore.models.config.ConfigManager;
import com.telvevel.logocore.models.viewModels.AnswersViewModel;
import com.telvevel.logocore.models.viewModels.PackTypesViewModel;
import com.telvevel.logocore.models.viewModels.PacksViewModel;

import java.util.ArrayList;
import java.util.List;

public class TypesStats {
  public int totalPacks;
  public int unlockedPacks;
  public int completedPacks;
  public int totalLogos;
  public int solvedLogos;
  public int hintsUsed;
  public String region;
  public TypesStats() {
    region = "";
    totalPacks = 0;
    unlockedPacks = 0;
    completedPacks = 0;
    totalLogos = 0;
    solvedLogos = 0;
    hintsUsed = 0;
  }
  public void updateStats(PackTypesViewModel types, AnswersViewModel answers, PacksViewModel packs) {
    int typeID = 0;
    String lang = LocalizationHelper.getSystemLocaleName();
    ArrayList<PackType> typeList = types.getPrioritizedTypesList(lang);
    for(PackType type: typeList) {
      typeID = type.getTid();
      solvedLogos += answers.getTypeAnswersCount(typeID);
      // solvedLogos is the running total of the types visited so far, so once any earlier type has
      // answers no later type is skipped. The first type in the list is never skipped.
      if (ConfigManager.getInstance().includeOnlyPlayedTypesStats() && typeID != typeList.get(0).getTid() && solvedLogos == 0) continue;
      List<Pack> packList = packs.getPacksListByType(typeID);
      // Locks the list as PackType.isComplete does, so the size and loop see a consistent list.
      synchronized (packList) {
        totalPacks += packList.size();
        for(Pack pack: packList) {
          totalLogos += pack.getLogosCount();
          if (pack.isCompleted()) completedPacks ++;
        } // for
      } // synchronized
    } // for
  }
} // class
