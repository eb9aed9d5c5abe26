// Stand-in: Play Games leaderboard score. One player's entry on a leaderboard.
package com.google.android.gms.games.leaderboard;

import com.google.android.gms.games.Player;

public interface LeaderboardScore {
    long getRank();

    long getRawScore();

    String getScoreTag();

    String getScoreHolderDisplayName();

    String getScoreHolderIconImageUrl();

    Player getScoreHolder();
}
