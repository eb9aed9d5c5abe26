/*
 * Keeps only the first finished match for each single opponent, in list order. Later matches are
 * removed in place and the same list is returned. Lists with fewer than two items, or a non-null
 * sort category other than "Finished", are returned untouched. Matches in other groups, null
 * entries, and matches without a single opponent are kept.
 */
package app.multiplayer;

import app.util.DebugLog;

import androidx.annotation.Nullable;

import com.telvevel.logocore.models.multiplayer.MPPlayer;
import com.telvevel.logocore.models.multiplayer.OpponentMatch;

import java.util.ArrayList;
import java.util.Iterator;

public class OpponentDedupFilter {
    private static final String TAG = "OpponentDedupFilter";

    /**
     * Cleared at the start of each filtering pass, so only opponents seen earlier in the same list
     * count as duplicates.
     */
    private ArrayList<String> seenOpponentIds = new ArrayList<>();

    public ArrayList<OpponentMatch> removeDuplicateFinished(ArrayList<OpponentMatch> matches, @Nullable String sortCategory) {
        if (matches.size() < 2) return matches;
        if (sortCategory != null && !sortCategory.equals("Finished")) return matches;
        seenOpponentIds.clear();
        Iterator<OpponentMatch> iter = matches.iterator();
        while (iter.hasNext()) {
            OpponentMatch match = iter.next();
            if (match == null) continue;
            String group = match.getGroup();
            if (group.equals("Finished")) {
                MPPlayer player = MPPlayer.getSingleOpponent(match.getOpponents());
                if (player != null) {
                    // The ArrayList lookup is linear, so the pass is quadratic in the number of
                    // distinct opponents.
                    if (seenOpponentIds.contains(player.getId())) {
                        DebugLog.debug(TAG, "Duplicate found: " + player.getName());
                        iter.remove();
                    } else {
                        seenOpponentIds.add(player.getId());
                    }
                }
            }
        }
        return matches;
    }
}
