/*
 * Checks the list transforms that MatchListUtils applies to a plain list of OpponentMatch:
 * dropping matches, adding header and footer rows, and sorting. A small factory builds the matches
 * in place, and the result is flattened to strings so that one assertEquals shows the whole order.
 */
package app.multiplayer;

import static org.junit.Assert.assertEquals;

import com.telvevel.logocore.models.multiplayer.OpponentMatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MatchListUtilsTest {

    /**
     * Sets only the fields the list logic reads; createdAt is a plain number, and a larger number
     * means newer in these tests.
     */
    private static OpponentMatch match(String id, String group, String status, int flags, long createdAt) {
        OpponentMatch m = new OpponentMatch();
        m.setId(id);
        m.setGroup(group);
        m.setStatus(status);
        m.setFlags(flags);
        m.setCreatedAt(createdAt);
        return m;
    }

    /** Each row as "id", a header as "[group", a footer as "group]". */
    private static List<String> rows(ArrayList<OpponentMatch> matches) {
        List<String> out = new ArrayList<>();
        for (OpponentMatch m : matches) {
            // Header and footer items are shown by their group name, plain matches by their id.
            out.add(m.isHeaderItem() ? "[" + m.getGroup() : m.isFooterItem() ? m.getGroup() + "]" : m.getId());
        }
        return out;
    }

    /**
     * The list as the match screen builds it: cancelled, declined and unknown matches go; the
     * groups come as Requests, Progress, Finished, each under its header, newest first but playable
     * matches first in Progress, newest first among them; a footer only where the server holds more.
     */
    @Test
    public void groupsInOrderWithHeadersFootersAndPlayableFirst() {
        // The input is scrambled on purpose: groups interleaved and out of time order, plus a
        // Canceled match, a Rejected match and the unknown group Elsewhere, all three of which
        // must be dropped.
        ArrayList<OpponentMatch> matches = new ArrayList<>(Arrays.asList(
                match("f1", "Finished", "Finished", 0, 100),
                match("p-play2", "Progress", "Waiting", 0x400, 40),
                match("p-old", "Progress", "Waiting", 0, 50),
                match("r1", "Requests", "Waiting", 0xC00, 10),
                match("p-new", "Progress", "Progress", 0, 300),
                match("p-play", "Progress", "Waiting", 0x400, 20),
                match("gone", "Requests", "Canceled", 0xC00, 400),
                match("no", "Requests", "Rejected", 0, 500),
                match("odd", "Elsewhere", "Waiting", 0, 600),
                match("f2", "Finished", "Finished", 0, 200)));
        // Only Progress has more matches on the server, so only Progress gets a footer; Finished
        // set to false and Requests missing from the map both give none.
        HashMap<String, Boolean> more = new HashMap<>();
        more.put("Progress", true);
        more.put("Finished", false);

        // The calls follow the screen's order: dropping comes first so removed matches never get
        // headers, then headers and footers are added, and sorting last puts them in place.
        MatchListUtils.removeInactiveMatches(matches);
        MatchListUtils.insertHeadersAndFooters(matches, more);
        MatchListUtils.sortMatches(matches);

        // Tracing Progress: p-play2 (40) and p-play (20), both with flags 0x400, come before p-new
        // (300) and p-old (50), and each pair is newest first.
        assertEquals(Arrays.asList("[Requests", "r1", "[Progress", "p-play2", "p-play", "p-new", "p-old", "Progress]",
                "[Finished", "f2", "f1"), rows(matches));
    }

    /** A group whose last match has gone loses its header when the list is regrouped. */
    @Test
    public void emptiedGroupLosesItsHeader() {
        ArrayList<OpponentMatch> matches = new ArrayList<>(Arrays.asList(
                match("r1", "Requests", "Waiting", 0xC00, 10),
                match("f1", "Finished", "Finished", 0, 100)));
        // The first grouping adds headers for Requests and Finished.
        MatchListUtils.insertHeadersAndFooters(matches, null);
        // Removing r1 leaves the Requests header with nothing under it.
        matches.removeIf(m -> "r1".equals(m.getId()));

        // Regrouping, with null accepted for the map of groups with more, must drop that empty
        // header.
        MatchListUtils.insertHeadersAndFooters(matches, null);
        MatchListUtils.sortMatches(matches);

        assertEquals(Arrays.asList("[Finished", "f1"), rows(matches));
    }
}
