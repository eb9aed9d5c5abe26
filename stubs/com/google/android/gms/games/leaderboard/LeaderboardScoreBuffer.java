// Stand-in: Play Games score buffer. The scores a leaderboard load returned, in rank order.
package com.google.android.gms.games.leaderboard;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LeaderboardScoreBuffer implements Iterable<LeaderboardScore> {
    private final List<LeaderboardScore> scores;

    public LeaderboardScoreBuffer(List<LeaderboardScore> scores) {
        this.scores = new ArrayList<>(scores);
    }

    @Override
    public Iterator<LeaderboardScore> iterator() {
        return scores.iterator();
    }

    public void release() {
    }
}
