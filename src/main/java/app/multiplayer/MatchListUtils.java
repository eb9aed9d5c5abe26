/*
 * Prepares the caller's list of opponent matches for grouped display, changing it in place.
 * removeInactiveMatches keeps only live matches in the "Requests", "Progress" and "Finished"
 * groups. sortMatches orders the groups and the entries inside each group. insertHeadersAndFooters
 * appends a header for each non-empty group and optional footers, then drops headers of empty
 * groups. Items it inserts go at the end of the list, while compareMatches puts a header before
 * the other items of its group.
 */
package app.multiplayer;

import com.telvevel.logocore.models.multiplayer.OpponentMatch;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.ListIterator;

public class MatchListUtils {

    /**
     * True only for a present, non-null Boolean true; a null or empty map, a missing key or a null
     * value all give false.
     */
    private static boolean getBooleanOrFalse(String key, HashMap<String, Boolean> map) {
        return map != null && !map.isEmpty()
                && map.containsKey(key)
                && map.get(key) != null ? map.get(key) : false;
    }

    /**
     * Removes matches with a null or unknown group, and matches in known groups whose status is
     * null, "Canceled" or "Rejected". Example: "Finished" with status "Rejected" is removed, and a
     * group "Other" is removed whatever its status.
     */
    public static void removeInactiveMatches(ArrayList<OpponentMatch> matches) {
        ListIterator<OpponentMatch> matchListIterator = matches.listIterator();
        while (matchListIterator.hasNext()) {
            OpponentMatch match = matchListIterator.next();
            String group = match.getGroup();
            String status = match.getStatus();
            if (group != null && (group.equals("Requests")
                    || group.equals("Progress")
                    || group.equals("Finished"))) {
                if (status == null || status.equals("Canceled") || status.equals("Rejected")) {
                    matchListIterator.remove();
                }
            } else {
                matchListIterator.remove();
            }
        }
    }

    /**
     * Groups rank Requests, then Progress, then Finished; two groups outside these compare equal.
     * Within a group a header comes first, and in "Progress" playable matches precede unplayable
     * ones. Otherwise newer createdAt comes first.
     */
    private static int compareMatches(OpponentMatch m1, OpponentMatch m2) {
        String group1 = m1.getGroup();
        String group2 = m2.getGroup();
        if (group1.equals(group2)) {
            if (m1.isHeaderItem()) return -1;
            if (m2.isHeaderItem()) return 1;
            if (group1.equals("Progress") && m1.isPlayable() && !m2.isPlayable()) return -1;
            if (group2.equals("Progress") && m2.isPlayable() && !m1.isPlayable()) return 1;
            // Arguments are swapped for descending order: m1 at 200 and m2 at 100 give
            // compare(100, 200) = -1, so m1 comes first.
            return Long.compare(m2.getCreatedAt(), m1.getCreatedAt());
        } else if (group1.equals("Requests")) {
            return -1;
        } else if (group2.equals("Requests")) {
            return 1;
        } else if (group1.equals("Progress")) {
            return -1;
        } else if (group2.equals("Progress")) {
            return 1;
        } else if (group1.equals("Finished")) {
            return -1;
        } else if (group2.equals("Finished")) {
            return 1;
        } else {
            return 0;
        }
    }

    public static void sortMatches(ArrayList<OpponentMatch> matches) {
        Collections.sort(matches, (m1, m2) -> compareMatches(m1, m2));
    }

    /**
     * Collects the distinct groups of ordinary items, headers and footers. Each group with items
     * gets a missing header, and a missing footer when categories maps it to true. Headers of
     * groups without ordinary items are then removed, but their footers stay. Example: items only
     * in "Progress" plus a leftover "Finished" header end with one "Progress" header and no
     * "Finished" header.
     */
    public static void insertHeadersAndFooters(ArrayList<OpponentMatch> matches, HashMap<String, Boolean> categories) {
        ArrayList<String> groups = new ArrayList<>();
        ArrayList<String> headers = new ArrayList<>();
        ArrayList<String> footers = new ArrayList<>();

        for (OpponentMatch match : matches) {
            String group = match.getGroup();
            if (match.isHeaderItem()) {
                if (!headers.contains(group)) {
                    headers.add(group);
                }
            } else if (match.isFooterItem()) {
                if (!footers.contains(group)) {
                    footers.add(group);
                }
            } else {
                if (!groups.contains(group)) groups.add(group);
            }
        }

        for (String category : groups) {
            if (!headers.contains(category)) {
                // add missing header
                OpponentMatch header = new OpponentMatch();
                header.setGroup(category);
                header.setHeaderItem(true);
                matches.add(header);
                headers.add(category);
            }
            if (getBooleanOrFalse(category, categories) && !footers.contains(category)) {
                // add missing footer
                OpponentMatch footer = new OpponentMatch();
                footer.setGroup(category);
                footer.setFooterItem(true);
                matches.add(footer);
                footers.add(category);
            }
        }

        for (String category : headers) {
            if (!groups.contains(category)) {
                // remove header of a group that has no items
                ListIterator<OpponentMatch> it = matches.listIterator();
                while (it.hasNext()) {
                    OpponentMatch match = it.next();
                    if (match.isHeaderItem()) {
                        String group = match.getGroup();
                        if (group.equals(category)) {
                            it.remove();
                        }
                    }
                }
            }
        }
    }
}
