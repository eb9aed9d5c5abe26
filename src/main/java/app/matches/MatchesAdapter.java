/*
 * RecyclerView adapter for a player's multiplayer matches, working in one of two list modes. In
 * MATCHES mode, adapter position 0 is a stats row, so each list entry sits one position below its
 * index, and group header and footer entries are added to the list. In VIEW_MORE_MATCHES mode,
 * positions equal list indexes and a trailing null entry stands for a loading row. handleGrouping
 * reshapes the shared list in place each time it is replaced or grows. Rows with a live expiry
 * register their time label with a one-second CountDownTimer that rewrites those labels until
 * cancelTimer is called. Socket-backed buttons connect first, then open a dialog, and share one
 * click throttle.
 */
package app.matches;

import analytics.Analytics;
import app.dialogs.Dialogs;
import app.fragments.MatchesFragment;
import app.game.InviteFriendsDialog;
import app.multiplayer.MatchListUtils;
import app.resources.R;
import app.util.DebugLog;
import app.util.ResourceHelper;
import app.util.ViewUtils;
import socket.SocketManager;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telvevel.logocore.models.multiplayer.MPPlayer;
import com.telvevel.logocore.models.multiplayer.OpponentMatch;
import com.telvevel.logocore.models.socket.MatchInviteObject;
import com.telvevel.logocore.models.socket.StatusObject;
import com.telvevel.logocore.models.user.User;
import com.telvevel.logocore.utils.views.AutoResizeTextView;
import com.telvevel.logocore.utils.views.LImageView;
import com.telvevel.logocore.utils.views.LTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.ListIterator;
import java.util.Map;

public class MatchesAdapter extends RecyclerView.Adapter<MatchesAdapter.MatchViewHolder> {

    private static final String TAG = "MatchesAdapter";

    /**
     * View-type codes returned by getItemViewType and switched on in onCreateViewHolder. Any other
     * value, such as the -1 returned for an unrecognised group, falls to that switch's default
     * case.
     */
    private static final int ITEM_TYPE_STATS = 1;
    private static final int ITEM_TYPE_HEADER = 2;
    private static final int ITEM_TYPE_PROGRESS = 3;
    private static final int ITEM_TYPE_REQUESTS = 4;
    private static final int ITEM_TYPE_FINISHED = 5;
    private static final int ITEM_TYPE_LOADER = 6;
    private static final int ITEM_TYPE_FOOTER = 7;

    /**
     * Backing list, stored by reference from the constructor and setMatches and then changed in
     * place by grouping, loader, add and remove calls.
     */
    private ArrayList<OpponentMatch> matches;
    /**
     * Passed to MatchListUtils.insertHeadersAndFooters. appendMatches replaces it with null
     * through setMatches.
     */
    private HashMap<String, Boolean> groupFlags = new HashMap<String, Boolean>();
    /**
     * Non-null exactly while the repeating timer exists. startTimer checks this so that at most
     * one timer runs.
     */
    private CountDownTimer timer;
    private Activity activity;
    private FragmentManager fragmentManager;
    private MatchesFragment.OnActionListener listener;
    /**
     * Counts 0..7, advancing once per timer second. updateTimers uses it to alternate the label
     * for matches expiring more than a day out.
     */
    private int tick = 0;
    private RecyclerView recyclerView;
    /**
     * Match id mapped to the time label currently bound to that match; this is what updateTimers
     * writes to.
     */
    private HashMap<String, LTextView> timerViews = new HashMap<String, LTextView>();
    /**
     * Match id mapped to the match whose label the timer refreshes. It is filled in bindMatchItem
     * together with timerViews.
     */
    private HashMap<String, OpponentMatch> pendingMatches = new HashMap<String, OpponentMatch>();
    private ListMode listMode;
    /**
     * elapsedRealtime of the last click that isClickAllowed accepted.
     */
    private long lastClickTime = 0;

    /**
     * MATCHES adds the stats row and group headers and footers. VIEW_MORE_MATCHES has neither and
     * allows a null loader entry at the end.
     */
    public enum ListMode {
        MATCHES,
        VIEW_MORE_MATCHES,
    }

    /**
     * Grouping runs immediately, so the caller's list is filtered, given headers and sorted before
     * the first bind.
     */
    public MatchesAdapter(Activity activity, FragmentManager fragmentManager, ListMode listMode, ArrayList<OpponentMatch> matches) {
        this.activity = activity;
        this.fragmentManager = fragmentManager;
        this.matches = matches;
        this.listMode = listMode;

        handleGrouping();

    }

    @Override
    public int getItemCount() {
        if (isMatchesMode()) {
            return matches.size() + 1;
        } else {
            return matches.size();
        }
    }

    @Override
    public int getItemViewType(int position) {

        OpponentMatch match = null;
        if (isMatchesMode()) {
            if (position == 0) {
                return ITEM_TYPE_STATS;
            }
            match = matches.get(position - 1);
            if (match.isHeaderItem()) {
                return ITEM_TYPE_HEADER;
            }
            if (match.isFooterItem()) {
                return ITEM_TYPE_FOOTER;
            }
        } else {
            if (matches.get(position) == null) {
                return ITEM_TYPE_LOADER;
            } else {
                match = matches.get(position);
            }

        }

        // The group must be non-null, since a switch on a null String throws NullPointerException.
        String group = match.getGroup();
        switch (group) {
            case "Requests":
                return ITEM_TYPE_REQUESTS;
            case "Progress":
                return ITEM_TYPE_PROGRESS;
            case "Finished":
                return ITEM_TYPE_FINISHED;
        }
        return -1;
    }

    public void setListener(MatchesFragment.OnActionListener listener) {
        this.listener = listener;
    }

    /**
     * Safe to call on every bind; it returns immediately while a timer exists.
     */
    public void startTimer() {
        if (timer != null) {
            return;
        }

        // Restarts itself every second; tick cycles 0..7 so long-lived matches alternate their label
        timer = new CountDownTimer(1000, 1000) {
            @Override
            public void onTick(long l) {
            }

            @Override
            public void onFinish() {
                // tick runs 1..7, then wraps to 0. Over each 8-second cycle, a long-lived match
                // shows its created-at text for ticks 0 to 4 (five seconds) and its expiry text
                // for ticks 5 to 7 (three seconds), because labels change only on those two ticks.
                tick++;
                if (tick == 8) {
                    tick = 0;
                }
                updateTimers();
                start();
            }
        }.start();

    }

    /**
     * Walks every pending match but writes only to those whose label view is still mapped. More
     * than a day left alternates on tick; from just above 0 up to one hour gives a short countdown
     * in the expiring colour every second; anything else, including expired values, shows
     * created-at in the normal colour. For example, 30 minutes left gives expiring text and 5
     * hours left gives created-at. getExpiresAtDiff is read anew on each pass.
     */
    public void updateTimers() {

        Iterator it = pendingMatches.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry pair = (Map.Entry) it.next();
            OpponentMatch match = (OpponentMatch) pair.getValue();
            LTextView timeText = timerViews.get(pair.getKey());
            if (timeText != null) {
                String createdAt = ViewUtils.getRelativeTime(match.getCreatedAtDiff());
                long expiresIn = match.getExpiresAtDiff();
                if (expiresIn > DateUtils.DAY_IN_MILLIS) {
                    if (tick == 0) {
                        timeText.setText(createdAt);
                        timeText.setTextColor(ResourceHelper.getColorResource(R.color.match_time));
                    } else if (tick == 5) {
                        timeText.setText(String.format(ResourceHelper.getStringResource(R.string.match_expire), ViewUtils.formatShortestDuration(expiresIn)));
                        timeText.setTextColor(ResourceHelper.getColorResource(R.color.match_time));
                    }
                } else if (expiresIn > 0 && expiresIn <= DateUtils.HOUR_IN_MILLIS) {
                    timeText.setText(String.format(ResourceHelper.getStringResource(R.string.match_expire), ViewUtils.formatShortDuration(expiresIn)));
                    timeText.setTextColor(ResourceHelper.getColorResource(R.color.match_time_expiring));
                } else {
                    timeText.setText(createdAt);
                    timeText.setTextColor(ResourceHelper.getColorResource(R.color.match_time));
                }
            }
        }
    }

    /**
     * Clears the field so a later bind can start a fresh timer through startTimer.
     */
    public void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Replaces the list reference and the flags, then regroups and rebinds everything. Callers
     * pass null flags when no flag map applies.
     */
    public void setMatches(@Nullable HashMap<String, Boolean> groupFlags, ArrayList<OpponentMatch> matches) {
        DebugLog.debug(TAG, "updateMatches");

        this.matches = matches;
        this.groupFlags = groupFlags;

        refresh();
    }

    /**
     * Grouping must finish before the full notify, or the view would bind the unsorted list
     * without headers.
     */
    private void refresh() {
        handleGrouping();
        notifyDataSetChanged();
    }

    /**
     * Acts only when the last entry is null, so calling it with no loader present does nothing.
     * The index it reports is a list index, which equals the adapter position only in view-more
     * mode.
     */
    public void removeLoadingItem() {
        DebugLog.debug(TAG, "removeLoadingSpinner");

        int lastIndex = matches.size();
        if (lastIndex > 0 && matches.get(lastIndex - 1) == null) {

            matches.remove(lastIndex - 1);
            postItemRemoved(lastIndex - 1);

        }

    }

    /**
     * Defers the notification to the RecyclerView's message queue. With no attached RecyclerView,
     * the list changes but nothing is notified.
     */
    private void postItemRemoved(int lastIndex) {
        DebugLog.debug(TAG, "notifyAdapterForItemRemoved");

        if (this.recyclerView != null) {
            final int _lastIndex = lastIndex;
            this.recyclerView.post(() -> removeItemsFrom(_lastIndex));
        }
    }

    /**
     * Appends a null only when the list is non-empty and does not already end in null, so there is
     * at most one loader and never one in an empty list. For example, with 10 entries, null goes
     * to index 10.
     */
    public void addLoadingItem() {
        DebugLog.debug(TAG, "setLoadingSpinner");

        int lastIndex = matches.size();
        if (lastIndex > 0 && matches.get(lastIndex - 1) != null) {

            matches.add(null);
            postItemInserted(lastIndex);

        }


    }

    /**
     * Like postItemRemoved, this posts the notification and does nothing before a RecyclerView is
     * attached.
     */
    private void postItemInserted(int lastIndex) {
        DebugLog.debug(TAG, "notifyAdapterForItemInserted: " + lastIndex);

        if (this.recyclerView != null) {
            final int _lastIndex = lastIndex;
            this.recyclerView.post(() -> refreshItemsFrom(_lastIndex));
        }

    }

    /**
     * Drops a trailing loader, appends the page, then removes duplicates by passing everything
     * through a HashSet, which relies on OpponentMatch's equals and hashCode. setMatches then
     * installs the new ArrayList, so the list given to the constructor no longer backs the
     * adapter.
     */
    public void appendMatches(ArrayList<OpponentMatch> matches) {
        DebugLog.debug(TAG, "paginateMatches");

        int size = this.matches.size();
        if (size > 0) {
            if (this.matches.get(size - 1) == null) {
                this.matches.remove(size - 1);
            }


        }

        this.matches.addAll(matches);
        // HashSet iteration order is unspecified. Order is restored by sortMatches inside
        // handleGrouping, reached through setMatches.
        HashSet hs = new HashSet();
        hs.addAll(this.matches);
        ArrayList<OpponentMatch> al = new ArrayList<OpponentMatch>();
        al.addAll(hs);
        setMatches(null, al);


    }

    /**
     * The stored RecyclerView is what postItemInserted and postItemRemoved post through.
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    /**
     * position starts at 1 to skip the stats row, so after the loop position - 1 is the list index
     * and position is the adapter position. For example, a match at index 2 gives set(2) and
     * notifyItemChanged(3). An unknown id is handed to addMatch.
     */
    public void updateMatch(OpponentMatch m) {
        boolean exists = false;
        int position = 1;
        for (OpponentMatch match : this.matches) {
            if (match.getId() != null && match.getId().equals(m.getId())) {
                exists = true;
                break;
            }

            position++;

        }
        if (exists) {
            this.matches.set(position - 1, m);
            notifyItemChanged(position);
        } else {
            addMatch(m);

        }

    }


    /**
     * Updates the status on the opponent object held by each single-opponent match whose opponent
     * id matches. A full rebind follows only if at least one changed.
     */
    public void updateOpponentStatus(StatusObject debugObject) {
        boolean changed = false;
        for (OpponentMatch match : matches) {
            MPPlayer opponent = MPPlayer.getSingleOpponent(match.getOpponents());
            if (opponent != null) {
                if (opponent.getId().equals(debugObject.getId())) {
                    opponent.setStatus(debugObject.getStatus());
                    changed = true;
                }
            }

        }
        if (changed) {
            notifyDataSetChanged();
        }


    }

    /**
     * The first pass notes whether the group already has a header and whether the id is already
     * listed. New matches are appended, and then grouping may move them and add a header. The
     * second pass finds their new adapter positions, counting from 1 past the stats row. An
     * existing entry with the same id is left in place and only reported as changed.
     */
    public void addMatch(OpponentMatch m) {

        boolean headerExists = false;
        boolean itemExists = false;

        for (OpponentMatch match : this.matches) {
            if (match.isHeaderItem() && match.getGroup().equals(m.getGroup())) {
                headerExists = true;
            }
            if (!TextUtils.isEmpty(match.getId()) && match.getId().equals(m.getId())) {
                itemExists = true;
            }
        }

        if (!itemExists) {
            this.matches.add(m);
        }
        handleGrouping();
        int position = 1;
        int updatedPosition = -1;
        int insertedPosition = -1;


        // Example: if grouping puts a new header at index 0 and the match at index 1, this loop
        // reports insertedPosition 1 and updatedPosition 2.
        for (OpponentMatch match : this.matches) {
            String matchId = match.getId();
            if (!TextUtils.isEmpty(matchId) && matchId.equals(m.getId())) {
                updatedPosition = position;
            }

            if (!headerExists && match.isHeaderItem() && match.getGroup().equals(m.getGroup())) {
                insertedPosition = position;
            }

            position++;
        }

        if (insertedPosition != -1) {
            notifyItemInserted(insertedPosition);
            DebugLog.debug(TAG, "Header inserted At Position: " + insertedPosition);
        }
        if (updatedPosition != -1) {
            if (itemExists) {
                notifyItemChanged(updatedPosition);
                DebugLog.debug(TAG, "Item Changed At Position: " + updatedPosition);
            } else {
                notifyItemInserted(updatedPosition);
                DebugLog.debug(TAG, "Item inserted At Position: " + updatedPosition);
            }
        }
    }

    /**
     * A single pass removes the matching entry, records its adapter position, and counts the
     * non-header, non-footer entries per group. If the removed match was the only one in its
     * group, a second pass removes that group's header and footer. Each notified index refers to
     * the list after the removals notified before it.
     */
    public void removeMatch(String id) {

        int itemIndex = -1;
        int headerIndex = -1;
        int footerIndex = -1;
        int position = 1;
        String removedGroup = "";

        HashMap<String, Integer> itemGroups = new HashMap<String, Integer>();

        ListIterator iterator = matches.listIterator();
        while (iterator.hasNext()) {
            OpponentMatch match = (OpponentMatch) iterator.next();
            String matchId = match.getId();
            String group = match.getGroup();

            // position is still incremented for the removed element, so itemIndex is its adapter
            // position before removal.
            if (matchId != null && matchId.equals(id)) {
                iterator.remove();
                itemIndex = position;
                removedGroup = group;
            }

            // The removed match is counted here as well, which is why a count of 1 means its group
            // is now empty.
            if (!match.isHeaderItem() && !match.isFooterItem()) {
                if (itemGroups.containsKey(group)) {
                    itemGroups.put(group, itemGroups.get(group) + 1);
                } else {
                    itemGroups.put(group, 1);
                }
            }

            position++;
        }

        if (itemIndex != -1) {
            notifyItemRemoved(itemIndex);
            DebugLog.debug(TAG, "Item removed At Position: " + itemIndex);
        }

        // Example: the list [hdrR, X, hdrP, A, footP] loses A at position 4. The Progress count is
        // 1, so this pass finds hdrP at 3 and then footP at 3, and the notices are remove 4,
        // remove 3, remove 3.
        if (itemGroups.containsKey(removedGroup) && itemGroups.get(removedGroup) <= 1) {
            position = 1;
            ListIterator closeIterator = matches.listIterator();
            while (closeIterator.hasNext()) {
                OpponentMatch match = (OpponentMatch) closeIterator.next();
                if (match.isHeaderItem() && match.getGroup().equals(removedGroup)) {
                    closeIterator.remove();
                    headerIndex = position;
                    // The header's removal is reported first, so the rows after it move up one.
                    position--;
                }
                if (match.isFooterItem() && match.getGroup().equals(removedGroup)) {
                    closeIterator.remove();
                    // Because of the decrement above, this is the footer's position after the
                    // header's removal has been reported.
                    footerIndex = position;
                }
                position++;
            }


        }
        if (headerIndex != -1) {
            notifyItemRemoved(headerIndex);
            DebugLog.debug(TAG, "Header removed At Position: " + headerIndex);
        }

        if (footerIndex != -1) {
            notifyItemRemoved(footerIndex);
            DebugLog.debug(TAG, "Footer removed At Position: " + footerIndex);
        }

    }

    /**
     * Reached only through a post from postItemInserted, which has already checked recyclerView.
     * Inserts from position to the list end; for example, a loader at index 10 in an 11-entry list
     * gives range (10, 1). If layout is running, the notice is posted again, because RecyclerView
     * rejects notifications during layout.
     */
    private void refreshItemsFrom(int position) {


        if (!this.recyclerView.isComputingLayout()) {
            notifyItemRangeInserted(position, matches.size() - position);
        } else {
            postItemInserted(position);
        }
    }

    /**
     * Called after the element was removed, so matches.size() + 1 is the old size. For example,
     * removing a loader at index 10 leaves 10 entries, and the count is 10 + 1 - 10 = 1.
     */
    private void removeItemsFrom(int position) {


        if (!this.recyclerView.isComputingLayout()) {
            notifyItemRangeRemoved(position, matches.size() + 1 - position);
        } else {
            postItemRemoved(position);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull MatchViewHolder holder, final int position) {

        User user = User.getInstance();
        if (user == null) {
            return;
        }

        if (holder instanceof StatsViewHolder) {
            bindStats((StatsViewHolder) holder, user);
        } else {
            OpponentMatch match = matches.get((isMatchesMode()) ? position - 1 : position);

            // This null return has to come before the holder checks, because LoadingViewHolder
            // extends OpponentViewHolder and would otherwise reach bindMatchItem.
            if (match == null) {
                return;
            }

            if (holder instanceof HeaderViewHolder) {
                bindHeader((HeaderViewHolder) holder, match, position);
            } else if (holder instanceof FooterViewHolder) {
                bindFooter((FooterViewHolder) holder, match, position);
            } else if (holder instanceof OpponentViewHolder) {
                bindMatchItem(holder, position, match);
            }


        }


    }

    /**
     * Tapping a footer opens the group dialog for the footer entry's own group string.
     */
    private void bindFooter(@NonNull FooterViewHolder holder, final OpponentMatch match, final int position) {

        if (holder.footerView != null) {
            holder.footerView.setOnClickListener((view) -> onGroupHeaderClick(match, view));
        }
    }

    /**
     * The group string alone selects the title text and both drawables.
     */
    private void bindHeader(@NonNull final HeaderViewHolder holder, final OpponentMatch match, final int position) {

        holder.groupTitle.setText(ViewUtils.getStatusText(match.getGroup()));
        holder.groupBackground.setBackground(ViewUtils.getStatusIcon(match.getGroup()));
        holder.groupIcon.setBackground(ViewUtils.getStatusIconSmall(match.getGroup()));

    }

    /**
     * The invite carries the match id, with the opponent as its creator. Both buttons have their
     * visibility set on every bind, because a recycled row keeps the state from its previous
     * match.
     */
    private void bindInvitationItem(@NonNull final InvitationViewHolder holder, final OpponentMatch match, MPPlayer opponent) {

        final MatchInviteObject invite = new MatchInviteObject(match.getId());
        invite.setCreator(opponent);

        String subTitle = String.format(ResourceHelper.getStringResource(R.string.match_waiting));

        holder.subtitleText.setText(subTitle);

        if (match.isCancellable()) {
            holder.cancelButton.setVisibility(View.VISIBLE);
            holder.cancelButton.setOnClickListener((view) -> onCancelClick(match, view));
        } else {
            holder.cancelButton.setVisibility(View.GONE);
        }
        if (match.isPlayable()) {
            ViewUtils.scaleCompoundDrawables(holder.actionText, ResourceHelper.getScale(R.dimen.button_icon_width), ResourceHelper.getScale(R.dimen.button_icon_height));
            holder.actionText.setVisibility(View.VISIBLE);
            holder.actionText.setOnClickListener((view) -> onAcceptRematchClick(invite, view));
        } else {
            holder.actionText.setVisibility(View.GONE);
        }
    }


    /**
     * First applies the default created-at label, then for non-finished rows chooses the expiry
     * display, then does the type-specific binding and the card background. Examples: 3 days left
     * shows created-at and registers with the timer; 5 hours left shows fixed expiring text; 20
     * minutes left shows a short countdown and registers; 0 or less keeps created-at.
     */
    private void bindMatchItem(MatchViewHolder holder, int position, OpponentMatch match) {


        OpponentViewHolder opponentHolder = (OpponentViewHolder) holder;
        // A recycled row's view no longer shows the match that the timer had it for.
        timerViews.values().remove(opponentHolder.timeText);

        MPPlayer opponent = MPPlayer.getSingleOpponent(match.getOpponents());

        String createdAt = ViewUtils.getRelativeTime(match.getCreatedAtDiff());
        opponentHolder.timeText.setText(createdAt);
        opponentHolder.timeText.setTextColor(ResourceHelper.getColorResource(R.color.match_time));


        // Finished rows never register with the timer, so their label stays at created-at.
        if (!(holder instanceof FinishedViewHolder)) {

            long expiresIn = match.getExpiresAtDiff();

            // Ranges: above one day is registered for alternation; from above one hour up to one
            // day is static; from above 0 up to one hour is registered for a per-second countdown.
            if (expiresIn > DateUtils.DAY_IN_MILLIS) {
                timerViews.put(match.getId(), opponentHolder.timeText);
                pendingMatches.put(match.getId(), match);
                startTimer();

            } else if (expiresIn > DateUtils.HOUR_IN_MILLIS && expiresIn <= DateUtils.DAY_IN_MILLIS) {
                String expiresAt = String.format(ResourceHelper.getStringResource(R.string.match_expire), ViewUtils.formatShortestDuration(expiresIn));
                opponentHolder.timeText.setText(expiresAt);
                opponentHolder.timeText.setTextColor(ResourceHelper.getColorResource(R.color.match_time_expiring));

            } else if (expiresIn > 0) {
                String expiresAt = String.format(ResourceHelper.getStringResource(R.string.match_expire), ViewUtils.formatShortDuration(expiresIn));
                opponentHolder.timeText.setText(expiresAt);
                opponentHolder.timeText.setTextColor(ResourceHelper.getColorResource(R.color.match_time_expiring));
                timerViews.put(match.getId(), opponentHolder.timeText);
                pendingMatches.put(match.getId(), match);
                startTimer();
            }


        }


        if (opponentHolder instanceof InvitationViewHolder) {
            bindInvitationItem((InvitationViewHolder) holder, match, opponent);
        } else if (opponentHolder instanceof RequestViewHolder) {
            bindRequestItem((RequestViewHolder) holder, match, opponent);
        } else if (opponentHolder instanceof FinishedViewHolder) {
            // The opponent is passed as both opponent and player, so the rematch button targets
            // the opponent.
            bindFinishedItem((FinishedViewHolder) holder, match, opponent, opponent);
        }


        // Adding one in view-more mode, and passing the adapter position in MATCHES mode, both
        // make isFirstInGroup read the entry that follows this one in the list.
        boolean isFirstInGroup = isFirstInGroup(match, matches, isMatchesMode() ? position : position + 1);

        // Only in view-more mode can a match sit at adapter position 0, since in MATCHES mode that
        // position is the stats row.
        if (isFirstPosition(position) && isViewMoreMode()) {
            if (isFirstInGroup) {
                opponentHolder.cardContainer.setBackground(ResourceHelper.getDrawableResource(R.drawable.match_card_single));
            } else {
                opponentHolder.cardContainer.setBackground(ResourceHelper.getDrawableResource(R.drawable.match_card_top));
            }
        } else if (isFirstInGroup) {
            opponentHolder.cardContainer.setBackground(ResourceHelper.getDrawableResource(R.drawable.match_card_bottom));
        } else {
            opponentHolder.cardContainer.setBackground(ResourceHelper.getDrawableResource(R.drawable.match_card_middle));
        }


        // Resets a listener a recycled view may carry; match taps go through clickArea instead.
        opponentHolder.itemView.setOnClickListener(null);

        opponentHolder.nameText.setText(opponent.getName());
        opponentHolder.recordText.setText(match.getMyWins() + " - " + match.getMyLosses());


        int imageSize = 100;
        MPPlayer.setProfileRoundImageView(opponentHolder.avatar, opponent.getPicture(), imageSize);

        MPPlayer.setPlayerStatus(opponentHolder.statusIcon, opponent.getStatus());
        MPPlayer.setPlayerLevel(opponentHolder.levelText, opponent.getLevel());

        opponentHolder.clickArea.setOnClickListener((v) -> onMatchClick(match, v));

    }

    /**
     * Returns true unless the entry at the given index, which callers make the one after this
     * match, is a non-null entry of the same group that is not a header. A missing, null, header
     * or other-group neighbour keeps true. Example in MATCHES mode with [hdrP, A, B, hdrF, C]: A
     * reads B and gets false (middle card), while B reads hdrF and gets true (bottom card).
     */
    private boolean isFirstInGroup(OpponentMatch match, ArrayList<OpponentMatch> matches, int position) {
        if (match.isHeaderItem()) {
            return false;
        }

        boolean result = true;


        if (matches.size() > position) {
            OpponentMatch prevMatch = matches.get(position);
            if (prevMatch != null) {

                if (prevMatch.isHeaderItem()) {
                    result = true;
                } else if (prevMatch.getGroup().equals(match.getGroup())) {
                    result = false;
                }
            }


        }


        return result;
    }

    /**
     * The subtitle defaults to the finished string and colour. If the current user is among the
     * winners, it becomes won, and if the opponent is also a winner the text changes to another
     * string while the won colour stays. User.getInstance() is non-null here because
     * onBindViewHolder returns early otherwise.
     */
    private void bindFinishedItem(
            @NonNull FinishedViewHolder holder,
            OpponentMatch match,
            MPPlayer opponent,
            MPPlayer player
    ) {

        String resultStatus = ResourceHelper.getStringResource(R.string.match_statusFinished);
        int statusColor = ResourceHelper.getResources2().getColor(R.color.match_status_finished);

        if (match.getWinners().contains(User.getInstance().getId())) {
            resultStatus = ResourceHelper.getStringResource(R.string.match_statusWon);
            statusColor = ResourceHelper.getResources2().getColor(R.color.match_status_won);

            if (match.getWinners().contains(opponent.getId())) {
                resultStatus = ResourceHelper.getStringResource(R.string.profile_status_available);
            }

        }

        holder.subtitleText.setText(resultStatus);
        holder.subtitleText.setTextColor(statusColor);
        holder.resultText.setVisibility(View.GONE);

        // The rematch button is hidden above and shown again only for non-dummy opponents, so
        // recycled rows never keep a stale button.
        if (!opponent.isDummyPlayer()) {
            ViewUtils.scaleCompoundDrawables(holder.resultText, ResourceHelper.getScale(R.dimen.button_icon_width), ResourceHelper.getScale(R.dimen.button_icon_height));
            holder.resultText.setVisibility(View.VISIBLE);
            holder.resultText.setOnClickListener((view) -> onRematchClick(player, view));
        }

    }

    /**
     * Defaults to the notification subtitle with no button. A playable match switches to the
     * waiting text and shows a button that connects and then opens the invite response dialog.
     */
    private void bindRequestItem(@NonNull RequestViewHolder holder, final OpponentMatch match, MPPlayer opponent) {

        final MatchInviteObject invite = new MatchInviteObject(match.getId());
        invite.setCreator(opponent);

        String subTitle = String.format(ResourceHelper.getStringResource(R.string.match_Notifictation));
        holder.actionButton.setVisibility(View.GONE);

        if (match.isPlayable()) {
            subTitle = String.format(ResourceHelper.getStringResource(R.string.match_waiting));
            ViewUtils.scaleCompoundDrawables(holder.actionButton, ResourceHelper.getScale(R.dimen.button_icon_width), ResourceHelper.getScale(R.dimen.button_icon_height));
            holder.actionButton.setVisibility(View.VISIBLE);
            holder.actionButton.setOnClickListener((view) -> onInviteClick(invite, view));
        } else {
            holder.actionButton.setVisibility(View.GONE);
        }


        holder.subtitleText.setText(subTitle);
    }

    /**
     * The rate is correct answers as a share of all answers. For example, 7 correct and 3 wrong
     * give 70, shown as "70%". With no answers it stays "0%", so there is no division by zero.
     */
    private void bindStats(@NonNull final StatsViewHolder holder, User user) {

        holder.winsText.setText(String.valueOf(user.getMpStats().getTotalWins()));
        holder.lossesText.setText(String.valueOf(user.getMpStats().getTotalLosses()));

        int totalQuestions = user.getMpStats().getTotalCorrect() + user.getMpStats().getTotalWrong();
        String winRate = "0%";
        if (totalQuestions > 0) {
            winRate = formatRating((float) user.getMpStats().getTotalCorrect() * 100 / (float) totalQuestions) + "%";
        }

        holder.winRateText.setText(winRate);

        holder.matchesButton.setOnClickListener((v) -> onFindMatchClick(v));
        holder.startGameButton.setOnClickListener((v) -> onStartGameClick(v));

        // matches.size() includes header and footer entries. An empty list stretches the stats row
        // to the parent height to hold the empty-state message. Both branches set every view,
        // because the row can be recycled.
        if (matches.size() > 0) {
            holder.itemView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            holder.emptyText.setVisibility(View.GONE);
            holder.emptyImage.setVisibility(View.GONE);
        } else {
            holder.itemView.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
            holder.emptyText.setVisibility(View.VISIBLE);
            // The [start_game] placeholder in the empty message is replaced with the start-game
            // label.
            String message = ResourceHelper.getStringResource(R.string.match_nomatches).replace("[start_game]", ResourceHelper.getStringResource(R.string.match_startgame));
            holder.emptyText.setText(message);
            holder.emptyImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The record dialog opens only when no visible InviteFriendsDialog is found under its class
     * simple name.
     */
    private void onFindMatchClick(View v) {
        InviteFriendsDialog dialog = findResultsFragment();
        if (dialog == null) {
            Dialogs.showRecordDialog(fragmentManager);
        }
    }

    /**
     * Unlike the socket-backed row buttons, this path is not throttled by isClickAllowed.
     */
    private void onStartGameClick(View v) {
        logMatchStart();
        startGame();
    }

    private void onCancelClick(final OpponentMatch match, View view) {
        Dialogs.showGameDialog(fragmentManager, match.getId());
    }

    /**
     * The dialog opens only from the connect callback. A tap within a second of the last accepted
     * one is ignored.
     */
    private void onInviteClick(final MatchInviteObject invite, View view) {

        if (!isClickAllowed()) {
            return;
        }

        SocketManager.getInstance().connectWithOptions(activity, true, () -> openInvite(invite));
    }

    private void openInvite(MatchInviteObject invite) {
        Dialogs.showMatchInviteResponseDialog(fragmentManager, invite);
    }

    private void onRematchClick(final MPPlayer player, View view) {

        if (!isClickAllowed()){
            return;
        }

        SocketManager.getInstance().connectWithOptions(activity, true, () -> startRematch(player));

    }

    /**
     * The listener, if set, is told after the dialog is requested and the event logged.
     */
    private void startRematch(MPPlayer player) {
        Dialogs.showMPPlayerDialog(fragmentManager, player);
        logRematch();
        if (listener != null) {
            listener.onAction();
        }
    }

    private void acceptInviteAndNotify(final MatchInviteObject invite) {
        Dialogs.showMatchInviteResponseDialog(fragmentManager, invite);
        if (listener != null) {
            listener.onAction();
        }
    }


    /**
     * Analytics events are skipped when no Activity was given.
     */
    private void logRematch() {

        if (activity != null) {
            Analytics.trackEventWithParam(activity, "mp_rematch", "source", "matches_screen");
        }

    }

    private void logMatchStart() {
        if (activity != null) {
            Analytics.trackEventWithParam(activity, "mp_match_start", "source", "matches_screen");
        }

    }

    private void onAcceptRematchClick(final MatchInviteObject invite, View view) {
        if (!isClickAllowed()) {
            return;
        }

        SocketManager.getInstance().connectWithOptions(activity, true, () -> acceptInviteAndNotify(invite));
    }

    /**
     * Bound to footer rows by bindFooter.
     */
    private void onGroupHeaderClick(OpponentMatch match, View view) {
        openGroup(match.getGroup());
    }

    private void openGroup(String group) {
        Dialogs.showProgressDialog(fragmentManager, group);
    }

    private void onMatchClick(OpponentMatch match, View view) {
        openMatch(match);
    }

    private void openMatch(OpponentMatch match) {
        Dialogs.showOpponentMatchDialog(fragmentManager, match);
    }

    /**
     * Uses plain connect, without the options used by the row buttons, before opening the
     * new-match dialog.
     */
    private void startGame() {

        SocketManager.getInstance().connect(activity, () -> openNewMatchScreen());
    }

    private void openNewMatchScreen() {
        Dialogs.showMultiplayerDialog(fragmentManager);
    }

    /**
     * Unknown group names fall back to the requests drawable. A null group throws
     * NullPointerException from the String switch.
     */
    public static Drawable groupIcon(String group) {

        switch (group) {
            case "Requests":
                return ResourceHelper.getDrawableResource(R.drawable.group_requests);
            case "Progress":
                return ResourceHelper.getDrawableResource(R.drawable.group_progress);
            case "Finished":
                return ResourceHelper.getDrawableResource(R.drawable.group_finished);
            default:
                return ResourceHelper.getDrawableResource(R.drawable.group_requests);
        }
    }


    @NonNull
    @Override
    public MatchViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        MatchViewHolder holder = null;
        View view = null;
        switch (viewType) {
            case ITEM_TYPE_STATS:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_match_stats, parent, false);
                holder = new StatsViewHolder(view);
                break;
            case ITEM_TYPE_PROGRESS:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_match_progress, parent, false);
                holder = new RequestViewHolder(view);
                break;
            case ITEM_TYPE_REQUESTS:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_match_request, parent, false);
                holder = new InvitationViewHolder(view);
                break;
            case ITEM_TYPE_FINISHED:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_match_finished, parent, false);
                holder = new FinishedViewHolder(view);
                break;
            case ITEM_TYPE_HEADER:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_match_header, parent, false);
                holder = new HeaderViewHolder(view);
                break;
            case ITEM_TYPE_LOADER:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_match_loading, parent, false);
                holder = new LoadingViewHolder(view);
                break;
            case ITEM_TYPE_FOOTER:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_match_footer, parent, false);
                holder = new FooterViewHolder(view);
                break;
            default:
                break;
        }
        return holder;
    }


    /**
     * Whole values print without decimals, so 70.0 becomes "70". Others go to
     * ViewUtils.roundDecimal with one place. From bindStats the input lies between 0 and 100.
     */
    private static String formatRating(double rating) {
        String s = "";
        if (rating == Math.round(rating) && !Double.isInfinite(rating)) {
            s = String.valueOf((int) rating);
        } else {
            s = String.valueOf(ViewUtils.roundDecimal(rating, 1));
        }
        return s;
    }

    /**
     * Returns null when the visible fragment is missing or of another type.
     */
    private InviteFriendsDialog findResultsFragment() {

        Fragment fragment = ViewUtils.findVisibleFragment(fragmentManager, InviteFriendsDialog.class.getSimpleName());

        if (fragment instanceof InviteFriendsDialog) {
            return (InviteFriendsDialog) fragment;
        }

        return null;
    }

    /**
     * Tests adapter position 0, so in MATCHES mode it would always be the stats row. bindMatchItem
     * therefore pairs it with isViewMoreMode.
     */
    private boolean isFirstPosition(int position) {
        return position == 0;
    }

    /**
     * listMode is dereferenced here, so an adapter built with a null mode fails on its first count
     * or bind.
     */
    private boolean isMatchesMode() {
        return listMode.equals(ListMode.MATCHES);
    }

    private boolean isViewMoreMode() {
        return listMode.equals(ListMode.VIEW_MORE_MATCHES);
    }

    /**
     * Inactive matches are removed before headers are built, so no header is made for them.
     * Sorting runs last, so the inserted header and footer entries are ordered together with the
     * matches. All steps change the list in place.
     */
    private void handleGrouping() {


        MatchListUtils.removeInactiveMatches(matches);

        if (!isViewMoreMode()) {
            MatchListUtils.insertHeadersAndFooters(matches, this.groupFlags);
        }


        MatchListUtils.sortMatches(matches);
    }

    /**
     * Shared by all three socket-backed buttons. A rejected tap does not move the window, so taps
     * at 0, 600 and 1200 ms are accepted, dropped and accepted.
     */
    private boolean isClickAllowed() {
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
            return false;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        return true;
    }

    /**
     * Common base type so the adapter's type parameter covers every row kind.
     */
    public static class MatchViewHolder extends RecyclerView.ViewHolder {
        public MatchViewHolder(View view) {
            super(view);
        }


    }

    /**
     * value1, value2 and value3 hold wins, losses and the rate.
     */
    public static class StatsViewHolder extends MatchViewHolder {
        private LTextView winsText;
        private LTextView lossesText;
        private LTextView winRateText;
        private LTextView matchesButton;
        private LTextView emptyText;
        private LImageView emptyImage;
        private LTextView startGameButton;

        public StatsViewHolder(View view) {
            super(view);

            winsText = (LTextView) view.findViewById(R.id.value1);
            lossesText = (LTextView) view.findViewById(R.id.value2);
            winRateText = (LTextView) view.findViewById(R.id.value3);
            emptyText = (LTextView) view.findViewById(R.id.emptyText);
            matchesButton = (LTextView) view.findViewById(R.id.matchesButton);
            startGameButton = (LTextView) view.findViewById(R.id.startGameButton);
            emptyImage = (LImageView) view.findViewById(R.id.emptyImage);
        }
    }

    /**
     * Views shared by every match row; the request, invitation, finished and loading holders add
     * to it.
     */
    public static class OpponentViewHolder extends MatchViewHolder {
        public ImageView avatar;
        public LTextView nameText;
        public AutoResizeTextView levelText;
        public LTextView subtitleText;
        public LImageView statusIcon;
        public LTextView timeText;
        public LTextView recordText;
        public View divider;
        public ViewGroup clickArea;
        public ViewGroup cardContainer;




        public OpponentViewHolder(View view) {
            super(view);

            cardContainer = (ViewGroup) view.findViewById(R.id.cardItem);
            avatar = (ImageView) view.findViewById(R.id.userPicture);
            clickArea = (ViewGroup) view.findViewById(R.id.clickItem);
            nameText = (LTextView) view.findViewById(R.id.userName);
            levelText = (AutoResizeTextView) view.findViewById(R.id.levelGroup);
            statusIcon = (LImageView) view.findViewById(R.id.multiplayerStatusIcon);
            subtitleText = (LTextView) view.findViewById(R.id.subTitle);
            timeText = (LTextView) view.findViewById(R.id.time);
            recordText = (LTextView) view.findViewById(R.id.score);
            divider = view.findViewById(R.id.divider);
        }
    }

    public static class HeaderViewHolder extends MatchViewHolder {

        private LinearLayout groupBackground;
        private LTextView groupTitle;
        private LImageView groupIcon;

        public HeaderViewHolder(View view) {
            super(view);
            groupTitle = (LTextView) view.findViewById(R.id.groupTitle);
            groupIcon = (LImageView) view.findViewById(R.id.groupIcon);
            groupBackground = (LinearLayout) view.findViewById(R.id.groupBackground);
        }
    }

    public static class FooterViewHolder extends MatchViewHolder {
        public View footerView;

        public FooterViewHolder(View view) {
            super(view);
            footerView = view.findViewById(R.id.footerView);
        }
    }

    /**
     * Created for Progress rows, not Requests rows.
     */
    public static class RequestViewHolder extends OpponentViewHolder {
        public TextView actionButton;

        public RequestViewHolder(View view) {
            super(view);
            actionButton = (TextView) view.findViewById(R.id.actionButton);
        }
    }

    /**
     * Created for Requests rows. actionText is looked up by the same actionButton id that
     * RequestViewHolder uses.
     */
    public static class InvitationViewHolder extends OpponentViewHolder {
        public TextView actionText;
        public LImageView cancelButton;

        public InvitationViewHolder(View view) {
            super(view);
            actionText = (TextView) view.findViewById(R.id.actionButton);
            cancelButton = (LImageView) view.findViewById(R.id.cancelButton);
        }
    }


    public static class FinishedViewHolder extends OpponentViewHolder {
        TextView resultText;

        FinishedViewHolder(View view) {
            super(view);
            resultText = (TextView) view.findViewById(R.id.resultText);
        }
    }

    /**
     * As an OpponentViewHolder subclass, it also looks up every match-row view id in the loading
     * layout. findViewById gives null for any id that layout lacks.
     */
    public static class LoadingViewHolder extends OpponentViewHolder {
        public ProgressBar progressBar;

        public LoadingViewHolder(View view) {
            super(view);
            progressBar = (ProgressBar) view.findViewById(R.id.loadingBar);
        }
    }

}
