// Stand-in: Play Games leaderboard variant. The time span and collection a leaderboard load asks for.
package com.google.android.gms.games.leaderboard;

public interface LeaderboardVariant {
    int TIME_SPAN_ALL_TIME = 2;
    int COLLECTION_PUBLIC = 0;
}
