/*
 * Queues pending multiplayer events in four lists: server messages, match invites, cancelled
 * matches and finished matches. Each store method skips an entry whose match id or message code is
 * already queued. processPendingEvents shows a dialog for the first entry of the highest-priority
 * non-empty list. Entries stay queued until a remove method drops them, so calling
 * processPendingEvents again without a removal shows the same entry. getInstance returns a single
 * shared cache that is created on its first call.
 */
package com.telvevel.logocore.models.multiplayer;

import androidx.fragment.app.FragmentManager;

import app.dialogs.Dialogs;

import com.telvevel.logocore.models.ServerMessage;
import com.telvevel.logocore.models.socket.MatchCancelObject;
import com.telvevel.logocore.models.socket.MatchFinishedObject;
import com.telvevel.logocore.models.socket.MatchInviteObject;

import java.util.ArrayList;
import java.util.ListIterator;

public class EventCache
{
    /**
     * Created on the first getInstance call, but the public constructor can still build separate
     * caches.
     */
    private static EventCache instance;

    private ArrayList<MatchInviteObject> matchInvites;
    private ArrayList<MatchCancelObject> cancelledMatches;
    private ArrayList<MatchFinishedObject> finishedMatches;
    private ArrayList<ServerMessage> serverMessages;

    public EventCache()
    {
        matchInvites = new ArrayList<>();
        cancelledMatches = new ArrayList<>();
        finishedMatches = new ArrayList<>();
        serverMessages = new ArrayList<>();
    }

    public static EventCache getInstance()
    {
        if (instance == null)
        {
            instance = new EventCache();
        }

        return instance;
    }

    /**
     * Shows at most one dialog per call, checking server messages first, then invites, then
     * cancelled matches, then finished matches. Only index 0 is shown and nothing is removed here.
     * Example: with one message and two invites pending the message is shown; after
     * removeServerMessage drops it, the next call shows the first invite. With all lists empty
     * nothing happens.
     */
    public void processPendingEvents(FragmentManager fm)
    {
        if (serverMessages.size() > 0)
        {
            Dialogs.showServerMessageDialog(fm, serverMessages.get(0));
        } else if (matchInvites.size() > 0) {
            Dialogs.showMatchInviteDialog(fm, matchInvites.get(0));
        } else if (cancelledMatches.size() > 0)
        {
            Dialogs.showMatchCancelledDialog(fm, cancelledMatches.get(0));
        } else if (finishedMatches.size() > 0)
        {
            Dialogs.showMatchFinishedDialog(fm, finishedMatches.get(0));
        }
    }

    public void removeCancelledMatch(String matchId)
    {
        // The iterator's remove drops entries during the loop without a
        // ConcurrentModificationException. Every entry with the id is removed, though
        // storeCancelledMatch keeps at most one.
        for (ListIterator<MatchCancelObject> iter = cancelledMatches.listIterator(); iter.hasNext(); ) {
            MatchCancelObject match = iter.next();
            if (match.getMatch().getId().equals(matchId))
            {
                iter.remove();
            }
        }
    }

    /**
     * Matches on the opponent match id, whereas removeCancelledMatch compares getMatch().
     */
    public void removeFinishedMatch(String matchId)
    {
        for (ListIterator<MatchFinishedObject> iter = finishedMatches.listIterator(); iter.hasNext(); ) {
            MatchFinishedObject match = iter.next();
            if (match.getOpponentMatch().getId().equals(matchId))
            {
                iter.remove();
            }
        }
    }

    /**
     * Matches on the opponent match id, the same key storeMatchInvite uses to skip duplicates.
     */
    public void removeMatchInvite(String matchId)
    {
        for (ListIterator<MatchInviteObject> iter = matchInvites.listIterator(); iter.hasNext(); ) {
            MatchInviteObject match = iter.next();
            if (match.getOpponentMatch().getId().equals(matchId))
            {
                iter.remove();
            }
        }
    }

    /**
     * Matches by message code, the key storeServerMessage uses to skip duplicates.
     */
    public void removeServerMessage(int code)
    {
        for (ListIterator<ServerMessage> iter = serverMessages.listIterator(); iter.hasNext(); ) {
            ServerMessage serverMessage = iter.next();
            if (serverMessage.getCode() == code)
            {
                iter.remove();
            }
        }
    }

    /**
     * The new object is dropped when a queued entry has the same match id, so the first stored
     * object wins. An empty list skips the loop and adds the object at once.
     */
    public void storeCancelledMatch(MatchCancelObject cancelObject)
    {
        int i = 0;
        while(i < cancelledMatches.size())
        {
            String cancelledMatchId = cancelledMatches.get(i).getMatch().getId();
            String cancelObjectMatchId = cancelObject.getMatch().getId();

            if (cancelledMatchId.equals(cancelObjectMatchId))
            {
                return;
            }

            i++;
        }

        cancelledMatches.add(cancelObject);
    }

    /**
     * Uses the same first-wins rule as storeCancelledMatch, keyed on the opponent match id.
     */
    public void storeFinishedMatch(MatchFinishedObject finishedObject)
    {
        int i = 0;
        while(i < finishedMatches.size())
        {
            String finishedMatchId = finishedMatches.get(i).getOpponentMatch().getId();
            String finishedObjectMatchId = finishedObject.getOpponentMatch().getId();

            if (finishedMatchId.equals(finishedObjectMatchId))
            {
                return;
            }

            i++;
        }

        finishedMatches.add(finishedObject);
    }

    public void storeMatchInvite(MatchInviteObject inviteObject)
    {
        int i = 0;
        while(i < matchInvites.size())
        {
            String inviteMatchId = matchInvites.get(i).getOpponentMatch().getId();
            String invitedObjectMatchId = inviteObject.getOpponentMatch().getId();

            if (inviteMatchId.equals(invitedObjectMatchId))
            {
                return;
            }

            i++;
        }

        matchInvites.add(inviteObject);
    }

    /**
     * Skips the message when one with the same code is queued, so a later message with that code
     * never replaces the earlier one.
     */
    public void storeServerMessage(ServerMessage serverMessage)
    {
        int i = 0;
        while(i < serverMessages.size())
        {
            if (serverMessages.get(i).getCode() == serverMessage.getCode())
            {
                return;
            }

            i++;
        }

        serverMessages.add(serverMessage);
    }
}
