/*
 * Serializable multiplayer match record: id, group, type, size, status, per-player stats, winners,
 * timestamps and an int flags field. Timestamps are kept in seconds. The InMillis getters multiply
 * by 1000, while the Diff getters and isExpired also shift by the server time difference read from
 * MpPreferences. Score text and the surrender check scan the playerStats list. The header and
 * footer item markers are left out of copyMatch and toString.
 */
package com.telvevel.logocore.models.multiplayer;

import resources.StringIds;

import app.util.MpPreferences;
import app.util.ResourceHelper;

import com.telvevel.logocore.models.socket.PlayerStats;

import java.io.Serializable;
import java.util.ArrayList;

public class Match implements Serializable
{
    private static final String TAG = Match.class.getSimpleName();
    private static final String MATCH_TYPE_QUICK = "quick";
    private static final String MATCH_TYPE_CHALLENGE = "challenge";

    private boolean isFooterItem;
    private boolean isHeaderItem;

    private String id;

    private String group;

    private String type;

    private int size;

    private String status;

    private ArrayList<PlayerStats> playerStats;

    private ArrayList<String> winners;

    private String createdBy;

    private long finishedAt;

    private long createdAt;

    private long expiresAt;

    private int flags;

    public Match() {}

    public Match(String status)
    {
        this.status = status;
    }

    /**
     * Assigns every data field by reference, so the playerStats and winners lists become shared
     * with the source. The header and footer markers keep their current values.
     */
    public void copyMatch(Match match)
    {
        this.id = match.id;
        this.type = match.type;
        this.size = match.size;
        this.status = match.status;
        this.group = match.group;
        this.playerStats = match.playerStats;
        this.winners = match.winners;
        this.createdBy = match.createdBy;
        this.finishedAt = match.finishedAt;
        this.createdAt = match.createdAt;
        this.expiresAt = match.expiresAt;
        this.flags = match.flags;
    }

    public long getCreatedAt()
    {
        return createdAt;
    }

    /**
     * Example: createdAt 1000 s and a server difference of 500 ms give 1,000,000 + 500 = 1,000,500
     * ms.
     */
    public long getCreatedAtDiff() {
        return getCreatedAtInMillis() + MpPreferences.getServerTimeDifference();
    }

    public long getCreatedAtInMillis() {
        return getCreatedAt() * 1000L;
    }

    public String getCreatedBy()
    {
        return createdBy;
    }

    public long getExpiresAt()
    {
        return expiresAt;
    }

    /**
     * Milliseconds left until expiry after adding the server difference; the result is negative
     * once past. Example: expiresAt 100 s, difference 0 and now 90,000 ms give 100,000 - 90,000 =
     * 10,000.
     */
    public long getExpiresAtDiff()
    {
        return getExpiresAtInMillis() + MpPreferences.getServerTimeDifference() - System.currentTimeMillis();
    }

    public long getExpiresAtInMillis()
    {
        return getExpiresAt() * 1000L;
    }

    public long getFinishedAt()
    {
        return finishedAt;
    }

    public int getFlags()
    {
        return flags;
    }

    public String getGroup()
    {
        return group;
    }

    public String getId()
    {
        return id;
    }

    /**
     * Returns a result for the first stats entry whose id equals playerId. Status Surrendered or
     * Rejected gives the localized label; any other status gives the score as text. No matching
     * entry gives "-", and a null playerStats list throws when the loop starts.
     */
    public String getPlayerScore(String playerId)
    {
        for (PlayerStats stats :
                playerStats)
        {
            if (stats.getId().equals(playerId))
            {
                if (stats.getStatus().equals("Surrendered"))
                {
                    return ResourceHelper.getStringResource(StringIds.statusSurrendered);
                } else if (stats.getStatus().equals("Rejected")){
                    return ResourceHelper.getStringResource(StringIds.statusRejected);
                } else {
                    return "" + stats.getScore();
                }
            }
        }

        return "-";
    }

    public ArrayList<PlayerStats> getPlayerStats()
    {
        return playerStats;
    }

    public int getSize()
    {
        return size;
    }

    public String getStatus()
    {
        return status;
    }

    public ArrayList<String> getWinners()
    {
        return winners;
    }

    /**
     * True when bit 0x800 of flags is set; 0x00800 is the same value.
     */
    public boolean isCancellable()
    {
        return (flags & 0x800) == 0x00800;
    }

    /**
     * Example: expiresAt 100 s, difference 0 and now 100,001 ms give 100,000 < 100,001, so the
     * match is expired. When both are equal it is not.
     */
    public boolean isExpired()
    {
        long diff = System.currentTimeMillis() - MpPreferences.getServerTimeDifference();
        long exp = getExpiresAt() * 1000L;
        return exp < diff;
    }

    public boolean isFooterItem()
    {
        return isFooterItem;
    }

    public boolean isHeaderItem()
    {
        return isHeaderItem;
    }

    /**
     * True when bit 0x400 of flags is set, whatever the other bits hold.
     */
    public boolean isPlayable()
    {
        return (flags & 0x400) == 0x00400;
    }

    /**
     * True as soon as any entry's status equals Surrendered exactly, with case significant. An
     * empty list gives false.
     */
    public boolean isSurrendered()
    {
        for (PlayerStats stats : playerStats)
        {
            if (stats.getStatus().equals("Surrendered"))
            {
                return true;
            }
        }

        return false;
    }

    public void setCreatedAt(long createdAt)
    {
        this.createdAt = createdAt;
    }

    public void setCreatedBy(String createdBy)
    {
        this.createdBy = createdBy;
    }

    public void setExpiresAt(long expiresAt)
    {
        this.expiresAt = expiresAt;
    }

    public void setFinishedAt(long finishedAt)
    {
        this.finishedAt = finishedAt;
    }

    public void setFlags(int flags)
    {
        this.flags = flags;
    }

    public void setFooterItem(boolean footerItem)
    {
        isFooterItem = footerItem;
    }

    public void setGroup(String group)
    {
        this.group = group;
    }

    public void setHeaderItem(boolean headerItem)
    {
        isHeaderItem = headerItem;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public void setPlayerStats(ArrayList<PlayerStats> playerStats)
    {
        this.playerStats = playerStats;
    }

    public void setSize(int size)
    {
        this.size = size;
    }

    public void setStatus(String status)
    {
        this.status = status;
    }

    public void setWinners(ArrayList<String> winners)
    {
        this.winners = winners;
    }

    @Override
    public String toString()
    {
        // Leaves out group, type, size, playerStats and the header and footer markers.
        return "Match{" +
                "id='" + id + '\'' +
                ", status='" + status + '\'' +
                ", winners=" + winners +
                ", createdBy='" + createdBy + '\'' +
                ", createdAt=" + createdAt +
                ", expiresAt=" + expiresAt +
                ", finishedAt=" + finishedAt +
                ", flags=" + flags +
                '}';
    }
}
