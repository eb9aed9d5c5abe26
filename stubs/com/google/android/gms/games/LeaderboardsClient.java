// Stand-in: Play Games leaderboards. With no Play Games server here, a leaderboard holds only the local player's best submitted score.
package com.google.android.gms.games;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardScoreBuffer;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class LeaderboardsClient {
    /**
     * Kept in memory and keyed only by leaderboard, so all accounts share one best score and it is
     * lost when the process ends, unlike Play Games.
     */
    private static final Map<String, LocalScore> bestScores = new HashMap<>();

    private final GoogleSignInAccount account;

    LeaderboardsClient(GoogleSignInAccount account) {
        this.account = account;
    }

    public static class LeaderboardScores {
        private final LeaderboardScoreBuffer scores;

        LeaderboardScores(LeaderboardScoreBuffer scores) {
            this.scores = scores;
        }

        public LeaderboardScoreBuffer getScores() {
            return scores;
        }

        public void release() {
            scores.release();
        }
    }

    /** Keeps the score when it beats the player's best on that leaderboard. */
    public void submitScore(String leaderboardId, long score, String scoreTag) {
        LocalScore best = bestScores.get(leaderboardId);
        if (best == null || score > best.getRawScore()) {
            bestScores.put(leaderboardId, new LocalScore(account, score, scoreTag));
        }
    }

    /**
     * span and collection are ignored; the list holds at most the one local score.
     */
    public Task<AnnotatedData<LeaderboardScores>> loadTopScores(String leaderboardId, int span, int collection, int maxResults) {
        ArrayList<LeaderboardScore> list = new ArrayList<>();
        LocalScore best = bestScores.get(leaderboardId);
        if (best != null && maxResults > 0) list.add(best);
        return Tasks.forResult(new AnnotatedData<>(new LeaderboardScores(new LeaderboardScoreBuffer(list))));
    }

    public Task<AnnotatedData<LeaderboardScore>> loadCurrentPlayerLeaderboardScore(String leaderboardId, int span, int collection) {
        return Tasks.forResult(new AnnotatedData<LeaderboardScore>(bestScores.get(leaderboardId)));
    }

    private static class LocalScore implements LeaderboardScore {
        private final Player player;
        private final long score;
        private final String tag;

        LocalScore(GoogleSignInAccount account, long score, String tag) {
            this.player = new Player(account.getId(), account.getDisplayName());
            this.score = score;
            this.tag = tag;
        }

        @Override
        public long getRank() {
            return 1;
        }

        @Override
        public long getRawScore() {
            return score;
        }

        @Override
        public String getScoreTag() {
            return tag;
        }

        @Override
        public String getScoreHolderDisplayName() {
            return player.getDisplayName();
        }

        @Override
        public String getScoreHolderIconImageUrl() {
            return null;
        }

        @Override
        public Player getScoreHolder() {
            return player;
        }
    }
}
