/*
 * Loads the user levels, keyed by level number, at construction and turns a score into a level
 * number. calcUserLevel starts at a given level and climbs while the score reaches the next
 * level's unlock score.
 */
package com.telvevel.logocore.models.viewModels;

import data.UserLevelRepository;

import com.telvevel.logocore.models.Game;
import com.telvevel.logocore.models.types.UserLevel;

import java.util.LinkedHashMap;

public class UserLevelsViewModel {
    LinkedHashMap<Integer, UserLevel> userLevels = new LinkedHashMap<Integer, UserLevel>();

    public UserLevelsViewModel() {
        fetch();
    }

    private void fetch() {
        userLevels = UserLevelRepository.loadUserLevels();
    }

    /**
     * Static, and reads Game.user_levels rather than this instance; an unknown id makes get return
     * null and getName throw.
     */
    public static String getNameById(int levelId) {
        return Game.user_levels.getLevelList().get(levelId).getName();
    }

    /**
     * Returns 0 when there is no next level and goes negative once the score has passed it; unlock
     * 500 and score 320 give 180.
     */
    public int calcScoreUntilNextLevel(int level, int userScore) {
        int scoreToNextLevel = 0;
        int nextLevel = level + 1;
        if (userLevels.containsKey(nextLevel)) {
            scoreToNextLevel = userLevels.get(nextLevel).getUnlockScore() - userScore;
        }

        return scoreToNextLevel;
    }

    /**
     * Assumes keys run 1..size; a larger start falls back to the last level. With unlock scores 0,
     * 100, 300 and score 150: level 2 needs 100, so it climbs, and level 3 needs 300, so it stops
     * at 2.
     */
    public int calcUserLevel(int userScore, int startFrom) {
        if (startFrom <= 0) startFrom = 1;

        UserLevel userLevel = null;
        if (userLevel == null) {
            if (startFrom <= userLevels.size()) {
                UserLevel tempUserLevel = userLevels.get(startFrom);
                userLevel = tempUserLevel;
            } else {
                userLevel = userLevels.get(userLevels.size());
            }
        }

        while (true) {
            UserLevel nextLevel = userLevels.get(userLevel.getNumber() + 1);

            if (nextLevel == null) break;
            if (userScore < nextLevel.getUnlockScore()) break;

            userLevel = nextLevel;
        }

        return userLevel.getNumber();
    }

    public LinkedHashMap<Integer, UserLevel> getLevelList() {
        return userLevels;
    }

    public int calcUserLevel(int score) {
        return calcUserLevel(score,1);
    }
}
