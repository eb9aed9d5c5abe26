/*
 * Keeps the current user and their friends as Friend entries keyed by player id, and returns them
 * as a list sorted from highest to lowest by solved count or by score, depending on a config
 * value. The constructor and the update hooks fill the map from the User singleton and, under
 * Facebook login, from friends saved in AppPrefs. Under Google login, loadScores asks the
 * activity's DrawerHost for the leaderboard and for the current player's score, merges both into
 * the map and reports through LoadScoresCallback. The loaded flag ties these two asynchronous
 * replies together.
 */
package com.telvevel.logocore.models;

import app.core.LoginHelper;

import app.drawer.DrawerHost;

import app.util.DebugLog;
import app.util.AppPrefs;

import android.app.Activity;

import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.telvevel.logocore.models.config.ConfigManager;
import com.telvevel.logocore.models.types.Friend;
import com.telvevel.logocore.models.user.SPStats;
import com.telvevel.logocore.models.user.User;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;

public class ScoreboardModel
{
    public static final String TAG = "Scoreboard";

    /**
     * values() keeps insertion order, and Collections.sort is stable, so entries with equal sort
     * values stay in this order. A put on an id that is already present replaces the value without
     * moving it.
     */
    private LinkedHashMap<String, Friend> friendsList = new LinkedHashMap<>();
    /**
     * The user's own entry, and the same object the map holds under the user's id, so its setters
     * change what getFriendList returns without another put.
     */
    private Friend userInFriendList;
    /**
     * Cleared at the start of each loadScores call and when the leaderboard fails, and set just
     * before a full list is reported; the current-player reply only reports again while it is
     * true.
     */
    private boolean loaded;

    /**
     * Gets a freshly sorted list, or null when the Google leaderboard fails. Under Google login
     * one loadScores call can reach it twice: once for the leaderboard, and again if the player's
     * rank or picture changed afterwards.
     */
    public interface LoadScoresCallback
    {
        public void onResult(ArrayList<Friend> friendList);
    }

    public ScoreboardModel()
    {
        setUser();
        setFriends();
    }

    public ArrayList<Friend> getFriendList()
    {
        ArrayList<Friend> list = new ArrayList<>(friendsList.values());

        Collections.sort(list, new Comparator<Friend>()
        {

            @Override
            public int compare(Friend lhs, Friend rhs)
            {
                // 2 sorts by solved count, anything else by score
                if (ConfigManager.getInstance().getUserSignificantValue() == 2)
                {
                    // Comparing rhs to lhs gives descending order: with solved counts 12 (lhs) and
                    // 30 (rhs), the call returns 1, so the entry with 30 comes first.
                    return Integer.valueOf(rhs.getSolvedCount()).compareTo(lhs.getSolvedCount());
                }
                else
                    return Integer.valueOf(rhs.getScore()).compareTo(lhs.getScore());
            }
        });

        return list;
    }

    /**
     * Returns without calling cb when activity is null or when neither login is active. Facebook
     * is checked first and wins when both logins are active.
     */
    public void loadScores(final Activity activity, final LoadScoresCallback cb)
    {

        if (activity == null)
            return;

        // Cleared so that a current-player reply from this call cannot report before the
        // leaderboard list has been merged.
        loaded = false;

        if (LoginHelper.isFacebookLoggedIn())
        {
            loaded = true;
            cb.onResult(getFriendList());
            return;
        }

        if (LoginHelper.isGoogleLoggedIn())
        {
            // Throws ClassCastException unless the activity implements DrawerHost.HostActivity.
            DrawerHost.HostActivity hostActivity = (DrawerHost.HostActivity) activity;
            DrawerHost drawerHost = hostActivity.getDrawerHost();

            drawerHost.loadScores(new DrawerHost.ScoresCallback()
            {
                @Override
                public void onScoresLoaded(ArrayList<LeaderboardScore> scores)
                {
                    for (LeaderboardScore score : scores)
                    {
                        String picture = score.getScoreHolderIconImageUrl();
                        String name = score.getScoreHolderDisplayName();
                        String id = score.getScoreHolder().getPlayerId();
                        // Narrowing the long raw score to int keeps only its low 32 bits when the
                        // score exceeds the int range.
                        int value = (int) score.getRawScore();
                        // The score tag carries the solved count. Integer.parseInt throws
                        // NumberFormatException on a null or non-numeric tag, which ends the loop
                        // before cb is called.
                        int solvedCount = Integer.parseInt(score.getScoreTag());
                        int level = Game.user_levels.calcUserLevel(value);
                        long rank = score.getRank();

                        if (!id.equals(User.getInstance().getId()))
                        {
                            Friend f = new Friend(id, name, "", picture, value, level, rank, solvedCount);
                            friendsList.put(id, f);
                        }
                        else
                        {
                            // Score and solved count only rise: with a local score of 500 and a
                            // board score of 450 the entry keeps 500. The rank is always taken
                            // from the board. userInFriendList must be non-null here, which the
                            // constructor's setUser ensures.
                            if (value > userInFriendList.getScore()) {
                                userInFriendList.setScore(value);
                            }
                            if (solvedCount > userInFriendList.getSolvedCount()) {
                                userInFriendList.setSolvedCount(solvedCount);
                            }
                            userInFriendList.setRank(rank);
                        }
                    }

                    loaded = true;
                    cb.onResult(getFriendList());
                }

                @Override
                public void onScoresFailed()
                {
                    loaded = false;
                    cb.onResult(null);
                }
            });

            drawerHost.loadCurrentPlayerScore(new DrawerHost.ScoresCallback()
            {
                @Override
                public void onScoresLoaded(ArrayList<LeaderboardScore> scores)
                {
                    boolean scoreChanged = false;
                    // Only the first entry is read, and an empty list throws
                    // IndexOutOfBoundsException.
                    long rank = scores.get(0).getRank();
                    String picture = scores.get(0).getScoreHolderIconImageUrl();

                    // save the rank
                    AppPrefs.setUserGoogleRank(User.getInstance().getId(), rank);

                    // set the user's rank too
                    if (userInFriendList != null)
                    {
                        if (userInFriendList.getRank() != rank)
                        {
                            userInFriendList.setRank(rank);
                            scoreChanged = true;
                        }

                        // The picture is replaced only when the stored one is non-null and
                        // different, so a null picture stays null.
                        if (userInFriendList.getPicture() != null && !userInFriendList.getPicture().equals(picture))
                        {
                            userInFriendList.setPicture(picture);
                            scoreChanged = true;
                        }
                    }

                    // update with the new values once the full list has loaded
                    if (scoreChanged && loaded)
                    {
                        // If the leaderboard has not replied yet, the merged rank and picture
                        // simply appear in its later report.
                        cb.onResult(getFriendList());
                    }
                }

                @Override
                public void onScoresFailed()
                {
                    DebugLog.warning(TAG, "loadCurrentPlayerLeaderboardScore onScoresFailed");
                }
            });
        }
    }

    private long getCurrentUserRank()
    {
        if (LoginHelper.isGoogleLoggedIn())
            return AppPrefs.getUserGoogleRank(User.getInstance().getId());

        return 0;
    }

    /**
     * Friends load before setUser. If the saved friends include the user's id, setUser then
     * rebinds userInFriendList to that stored object and overwrites it with current stats.
     */
    public void onFriendsDataUpdated()
    {
        setFriends();
        setUser();
    }

    public void onUserDataUpdated()
    {
        setUser();
    }

    public void reload()
    {
        // Empties the map without refilling it. userInFriendList is kept, so the next setUser
        // finds the id missing and inserts a fresh entry.
        friendsList = new LinkedHashMap<>();
    }

    /**
     * Only adds or replaces entries; friends that are no longer saved stay until reload.
     */
    public void setFriends()
    {
        if (LoginHelper.isFacebookLoggedIn())
        {
            for (Friend friend : AppPrefs.getFriends())
            {
                friendsList.put(friend.getId(), friend);
            }
        }
    }

    public void setUser()
    {
        User user = User.getInstance();
        SPStats stats = user.getSpStats();
        long userRank = getCurrentUserRank();

        DebugLog.debug(TAG, "Scoreboard: SetUser: " + user.getName());
        DebugLog.debug(TAG, "Scoreboard: LogosSolved: " + stats.getLogosSolved());


        // When the logged-in user's id differs from the stored entry's id, the old entry is
        // removed so the previous account is no longer listed.
        if (userInFriendList != null && !userInFriendList.getId().equals(user.getId()))
        {
            friendsList.remove(userInFriendList.getId());
        }

        if (!friendsList.containsKey(user.getId()))
        {
            userInFriendList = new Friend(user.getId(), user.getName(), user.getFirstName(), user.getPicture(), stats.getScore(), stats.getLevel(), userRank, stats.getLogosSolved());
            friendsList.put(user.getId(), userInFriendList);
        }
        else // update the user
        {
            if (userInFriendList != null)
            {
                // Rebinds to the object the map currently holds under the id, keeping the field
                // and the map entry the same object.
                userInFriendList = friendsList.get(user.getId());
                userInFriendList.setName(user.getName());
                userInFriendList.setFirstName(user.getFirstName());
                userInFriendList.setPicture(user.getPicture());
                userInFriendList.setLevel(stats.getLevel());
                userInFriendList.setScore(stats.getScore());
                userInFriendList.setSolvedCount(stats.getLogosSolved());
                // The rank comes from AppPrefs, so without Google login it becomes 0 and replaces
                // any rank set from the leaderboard.
                userInFriendList.setRank(getCurrentUserRank());
            }
        }
    }
}
