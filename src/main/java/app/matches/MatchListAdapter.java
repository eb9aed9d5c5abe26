/*
 * Shows the player's matches in a RecyclerView, grouped into Requests, Progress and Finished
 * sections, each with a header row. Incoming lists go through the same steps in the constructor
 * and in updateMatches. Entries whose group is not one of the three known names are dropped,
 * header rows are added or removed so that only groups with items have one, and the list is sorted
 * so each header comes before its group's items. getItemViewType picks a view type from the group
 * name and whether the match has an id, onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder fills it by holder class. The rows can open an invite response dialog after a
 * socket connection, or a game details dialog, through the RematchDialogFragment given to the
 * constructor.
 */
package app.matches;

import app.dialogs.Dialogs;
import app.game.RematchDialogFragment;
import app.resources.DimenIds;
import app.resources.DrawableIds;
import app.resources.ResourceIds;
import resources.StringIds;
import app.resources.ViewIds;
import app.util.DurationFormatter;
import app.util.ResourceHelper;
import app.util.ViewUtils;
import socket.SocketManager;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.telvevel.logocore.models.multiplayer.MPPlayer;
import com.telvevel.logocore.models.multiplayer.Match;
import com.telvevel.logocore.models.socket.MatchInviteObject;
import com.telvevel.logocore.models.user.User;
import com.telvevel.logocore.utils.views.LButton;
import com.telvevel.logocore.utils.views.LImageView;
import com.telvevel.logocore.utils.views.LTextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.ListIterator;

public class MatchListAdapter extends RecyclerView.Adapter<MatchListAdapter.BaseMatchViewHolder> {
   /**
    * Changed in place by updateMatches and the constructor, so the caller's list is also filtered,
    * given headers and sorted.
    */
   private ArrayList<Match> matches;
   /**
    * The other player: their name is shown on rows, and their id is used for the opponent score
    * and for tie detection.
    */
   private MPPlayer currentPlayer;
   private RematchDialogFragment fragment;
   private Activity activity;
   private User user;
   /**
    * Appends missing headers at the end of the list and counts on sortMatches to move them to the
    * top of their group. Removing unknown groups first is needed, because a null group here would
    * later make compareMatches call equals on null.
    */
   private void addGroupHeaders(ArrayList<Match> children) {
      // Distinct groups that have at least one non-header match.
      ArrayList<String> itemGroups = new ArrayList<>();
      // Distinct groups that already have a header; headers added by the first loop are added here
      // too.
      ArrayList<String> headerGroups = new ArrayList<>();
      for (Match m : children) {
         String type = m.getGroup();
         if (m.isHeaderItem()) {
            if (!headerGroups.contains(type)) {
               headerGroups.add(type);
            }
         } else if (!itemGroups.contains(type)) {
            itemGroups.add(type);
         }
      }

      // add a header for every group that has items but no header yet
      for (String group : itemGroups) {
         if (!headerGroups.contains(group)) {
            Match match = new Match();
            match.setGroup(group);
            match.setHeaderItem(true);
            children.add(match);
            headerGroups.add(group);
         }
      }

      // drop the headers of groups that have no items
      for (String group : headerGroups) {
         if (!itemGroups.contains(group)) {
            ListIterator<Match> li = children.listIterator();
            while(li.hasNext()) {
               Match matchx = li.next();
               if (matchx.isHeaderItem() && matchx.getGroup().equals(group)) {
                  li.remove();
               }
            }
         }
      }
   }

   /**
    * Removes every entry whose group is null or not exactly "Requests", "Progress" or "Finished".
    * The inner loop skips over known groups and falls through to remove as soon as it reaches any
    * other entry.
    */
   private void removeUnknownGroups(ArrayList<Match> children) {
      ListIterator mi = children.listIterator();

      while(true) {
         String type;
         do {
            if (!mi.hasNext()) {
               return;
            }

            Match m = (Match)mi.next();
            type = m.getGroup();
         } while(type != null && (type.equals("Requests") || type.equals("Progress") || type.equals("Finished")));

         mi.remove();
      }
   }

   /**
    * Any other group gets an empty title, though removeUnknownGroups has already taken such
    * entries out.
    */
   private String getGroupTitle(String type) {
      switch(type) {
      case "Progress":
         return ResourceHelper.getStringResource(StringIds.progressTitle);
      case "Finished":
         return ResourceHelper.getStringResource(StringIds.finishedTitle);
      case "Requests":
         return ResourceHelper.getStringResource(StringIds.requestsTitle);
      default:
         return "";
      }
   }

   /**
    * Wraps the match id in a MatchInviteObject for the response dialog, then asks the fragment to
    * reload the matches.
    */
   private void showInviteDialog(Match match) {
      MatchInviteObject mObject = new MatchInviteObject(match.getId());
      Dialogs.showMatchInviteResponseDialog(fragment.getFragmentManager(), mObject);
      fragment.refreshMatches();
   }

   /**
    * With no fragment nothing happens. Otherwise the dialog is shown only from the connection
    * callback, so it opens once connectWithOptions invokes that callback.
    */
   private void onInviteClicked(final Match match, View v) {
      if (this.fragment != null) {
         SocketManager.getInstance().connectWithOptions(this.activity, true, () -> {
            this.showInviteDialog(match);
         });
      }

   }

   private void onDetailsClicked(Match match, View v) {
      Dialogs.showGameDialog(fragment.getFragmentManager(), match.getId());
   }

   /**
    * Groups sort as Requests, then Progress, then Finished. Inside a group the header comes first,
    * then in Progress playable matches come before non-playable ones, then newer createdAt comes
    * first. For example, createdAt 200 and 100 give Long.compare(100, 200) = -1, so the newer
    * match sorts earlier. Groups are compared with equals, so neither group may be null.
    */
   private static int compareMatches(Match m1, Match m2) {
      String t1 = m1.getGroup();
      String t2 = m2.getGroup();
      if (t1.equals(t2)) {
         if (m1.isHeaderItem()) {
            return -1;
         } else if (m2.isHeaderItem()) {
            return 1;
         } else if (t1.equals("Progress") && m1.isPlayable() && !m2.isPlayable()) {
            return -1;
         } else if (t2.equals("Progress") && m2.isPlayable() && !m1.isPlayable()) {
            return 1;
         } else {
            return Long.compare(m2.getCreatedAt(), m1.getCreatedAt());
         }
      } else if (t1.equals("Requests")) {
         return -1;
      } else if (t2.equals("Requests")) {
         return 1;
      } else if (t1.equals("Progress")) {
         return -1;
      } else if (t2.equals("Progress")) {
         return 1;
      } else if (t1.equals("Finished")) {
         return -1;
      } else {
         // Reached only when t1 is none of the three names: it sorts after Finished and is equal
         // to any other unknown group.
         return !t2.equals("Finished") ? 0 : 1;
      }
   }

   private void sortMatches(ArrayList<Match> children) {
      Collections.sort(children, (m1, m2) -> {
         return compareMatches(m1, m2);
      });
   }

   @Override
   public int getItemCount() {
      return this.matches.size();
   }

   /**
    * Progress maps to 1, Requests to 2 and Finished to 3, and these are the keys
    * onCreateViewHolder switches on. The switch on the group string needs a non-null group.
    */
   @Override
   public int getItemViewType(int position) {
      Match match = this.matches.get(position);
      String status = match.getGroup();
      // entries without an id are group headers (view type 0)
      switch(status) {
      case "Progress":
         if (TextUtils.isEmpty(match.getId())) {
            return 0;
         }

         return 1;
      case "Finished":
         if (TextUtils.isEmpty(match.getId())) {
            return 0;
         }

         return 3;
      case "Requests":
         if (TextUtils.isEmpty(match.getId())) {
            return 0;
         }

         return 2;
      default:
         // Any other group gets -1, which onCreateViewHolder has no case for.
         return -1;
      }
   }

   @Override
   public void onBindViewHolder(BaseMatchViewHolder viewHolder, int pos) {
      Match match = this.matches.get(pos);
      // Dispatches on the holder's class, which onCreateViewHolder chose from the view type.
      if (viewHolder instanceof GroupHeaderViewHolder) {
         GroupHeaderViewHolder gvh = (GroupHeaderViewHolder)viewHolder;
         gvh.groupTitle.setText(this.getGroupTitle(match.getGroup()));
         if (gvh.groupIcon != null) {
            // The icon view may be absent from the header layout, so it is set only when
            // findViewById found it.
            gvh.groupIcon.setBackground(MatchesAdapter.groupIcon(match.getGroup()));
         }
      } else {
         String expDur;
         String status;
         if (viewHolder instanceof RequestViewHolder) {
            RequestViewHolder rvh = (RequestViewHolder)viewHolder;
            // Time left until the match expires, passed to the expires-in format string; the same
            // value is used for Progress rows.
            expDur = DurationFormatter.formatDuration(match.getExpiresAtDiff(), 2);
            rvh.expiryText.setText(String.format(ResourceHelper.getStringResource(StringIds.expiresInFormat), expDur));
            rvh.detailsText.setText(String.format(ResourceHelper.getStringResource(StringIds.opponentNameFormat), this.currentPlayer.getName()));
            rvh.statusText.setText(ResourceHelper.getStringResource(StringIds.playStatus));
            ViewUtils.scaleCompoundDrawables(rvh.actionButton, (int)ResourceHelper.getDimensionResource(DimenIds.drawableWidth), (int)ResourceHelper.getDimensionResource(DimenIds.drawableHeight));
            // Listeners are set again on every bind so a recycled holder acts on the match now
            // bound to it.
            rvh.actionButton.setOnClickListener((v) -> {
               this.onInviteClicked(match, v);
            });
            rvh.avatarView.setOnClickListener((v) -> {
               this.onDetailsClicked(match, v);
            });
         } else if (viewHolder instanceof ProgressViewHolder) {
            ProgressViewHolder pvh = (ProgressViewHolder)viewHolder;
            expDur = DurationFormatter.formatDuration(match.getExpiresAtDiff(), 2);
            // Each branch sets the visibility of all four views, because a recycled holder may
            // come from a row in the other state. Without that, score views or the action button
            // could stay shown on the wrong row.
            if (match.isPlayable()) {
               pvh.statusText.setText(ResourceHelper.getStringResource(StringIds.playStatus));
               pvh.expiryText.setText(String.format(ResourceHelper.getStringResource(StringIds.opponentNameFormat), this.currentPlayer.getName()));
               pvh.titleText.setText(String.format(ResourceHelper.getStringResource(StringIds.expiresInFormat), expDur));
               pvh.titleText.setVisibility(View.VISIBLE);
               ViewUtils.scaleCompoundDrawables(pvh.actionButton, (int)ResourceHelper.getDimensionResource(DimenIds.drawableWidth), (int)ResourceHelper.getDimensionResource(DimenIds.drawableHeight));
               pvh.actionButton.setVisibility(View.VISIBLE);
               pvh.scoreLayout.setVisibility(View.GONE);
               pvh.buttonsLayout.setVisibility(View.GONE);
            } else {
               pvh.statusText.setText(ResourceHelper.getStringResource(StringIds.waitingStatus));
               pvh.scoreText.setText(match.getPlayerScore(this.user.getId()));
               pvh.expiryText.setText(String.format(ResourceHelper.getStringResource(StringIds.opponentTurnFormat), this.currentPlayer.getName(), expDur));
               pvh.scoreLayout.setVisibility(View.VISIBLE);
               pvh.buttonsLayout.setVisibility(View.VISIBLE);
               pvh.titleText.setVisibility(View.GONE);
               pvh.actionButton.setVisibility(View.GONE);
            }
         } else if (viewHolder instanceof FinishedViewHolder) {
            MatchViewHolder mvh = (FinishedViewHolder)viewHolder;
            // Elapsed time for the "finished ago" text, computed from the current clock and the
            // match's created-at difference.
            expDur = DurationFormatter.formatDuration(System.currentTimeMillis() - match.getCreatedAtDiff(), 2);
            mvh.expiryText.setText(String.format(ResourceHelper.getStringResource(StringIds.finishedAgoFormat), expDur));
            // The result starts as a loss with the default icon. Rejected and Expired statuses
            // take precedence, and otherwise a win needs the user's id among the winners. If both
            // the user's and the opponent's ids are winners the result is a tie, so winners
            // containing only the user shows won, and containing both shows tie.
            String statusDisplay = ResourceHelper.getStringResource(StringIds.lostStatus);
            Drawable drawable = ResourceHelper.getDrawableResource(DrawableIds.drawableIconDefault);
            status = match.getStatus();
            if (status.equals("Rejected")) {
               statusDisplay = ResourceHelper.getStringResource(StringIds.rejectedStatus);
               drawable = ResourceHelper.getDrawableResource(DrawableIds.drawableIconRejected);
            } else if (status.equals("Expired")) {
               statusDisplay = ResourceHelper.getStringResource(StringIds.expiredStatus);
               drawable = ResourceHelper.getDrawableResource(DrawableIds.drawableIconExpired);
            } else if (match.getWinners().contains(this.user.getId())) {
               statusDisplay = ResourceHelper.getStringResource(StringIds.wonStatus);
               drawable = ResourceHelper.getDrawableResource(DrawableIds.drawableIconWon);
               if (match.getWinners().contains(this.currentPlayer.getId())) {
                  statusDisplay = ResourceHelper.getStringResource(StringIds.tieStatus);
                  drawable = ResourceHelper.getDrawableResource(DrawableIds.drawableIconWonBoth);
               }
            }

            mvh.statusText.setText(statusDisplay);
            mvh.container.setBackground(drawable);
            mvh.scoreText.setText(match.getPlayerScore(this.user.getId()));
            mvh.opponentScoreText.setText(match.getPlayerScore(this.currentPlayer.getId()));
         }
      }

   }

   @Override
   public BaseMatchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      View v;
      switch(viewType) {
      case 0:
         v = LayoutInflater.from(parent.getContext()).inflate(ResourceIds.matchHeaderItem, parent, false);
         return new GroupHeaderViewHolder(v);
      case 1:
         v = LayoutInflater.from(parent.getContext()).inflate(ResourceIds.matchProgressItem, parent, false);
         return new ProgressViewHolder(v);
      case 2:
         v = LayoutInflater.from(parent.getContext()).inflate(ResourceIds.matchRequestItem, parent, false);
         return new RequestViewHolder(v);
      case 3:
         v = LayoutInflater.from(parent.getContext()).inflate(ResourceIds.matchFinishedItem, parent, false);
         return new FinishedViewHolder(v);
      default:
         // Reached for view type -1, the type of a group that removeUnknownGroups would already
         // have removed.
         return null;
      }
   }

   /**
    * The steps must run in this order: unknown groups out, headers in, then sort, so that headers
    * land at the top of their groups and no null group reaches the comparator.
    */
   public void updateMatches(ArrayList<Match> matches) {
      this.matches = matches;
      this.removeUnknownGroups(matches);
      this.addGroupHeaders(this.matches);
      this.sortMatches(this.matches);
      this.notifyDataSetChanged();
   }

   /**
    * Runs the same steps as updateMatches but without notifying, since nothing is attached yet.
    * The activity is read from the fragment once, here, and later used for the socket connection.
    */
   public MatchListAdapter(RematchDialogFragment frag, MPPlayer player, ArrayList<Match> children) {
      this.currentPlayer = player;
      this.user = User.getInstance();
      this.fragment = frag;
      this.activity = frag.getActivity();
      this.matches = children;
      this.removeUnknownGroups(children);
      this.addGroupHeaders(this.matches);
      this.sortMatches(this.matches);
   }

   /**
    * Request row: adds the opponent text, an action button that opens the invite dialog, and an
    * avatar that opens the game details.
    */
   public static class RequestViewHolder extends MatchListAdapter.MatchViewHolder {
      public LTextView detailsText;
      public LButton actionButton;
      public LImageView avatarView;
      public RequestViewHolder(View view) {
         super(view);
         this.actionButton = view.findViewById(ViewIds.actionButton);
         this.avatarView = view.findViewById(ViewIds.avatarView);
         this.detailsText = view.findViewById(ViewIds.infoText);
      }
   }

   /**
    * Progress row: adds the views that are switched between the playable and waiting layouts.
    */
   public static class ProgressViewHolder extends MatchListAdapter.MatchViewHolder {
      public LTextView titleText;
      public LButton actionButton;
      public LinearLayout buttonsLayout;
      public LinearLayout scoreLayout;
      public ProgressViewHolder(View view) {
         super(view);
         this.titleText = view.findViewById(ViewIds.titleText);
         this.actionButton = (LButton)view.findViewById(ViewIds.actionButton);
         this.scoreLayout = view.findViewById(ViewIds.scoreLayout);
         this.buttonsLayout = view.findViewById(ViewIds.buttonsLayout);
      }
   }

   public static class GroupHeaderViewHolder extends MatchListAdapter.BaseMatchViewHolder {
      public LTextView groupTitle;
      public ImageView groupIcon;
      public GroupHeaderViewHolder(View view) {
         super(view);
         this.groupTitle = (LTextView)view.findViewById(ViewIds.groupTitle);
         this.groupIcon = view.findViewById(ViewIds.groupIcon);
      }
   }

   /**
    * Adds no views of its own; the separate class is how onBindViewHolder recognises Finished
    * rows.
    */
   public static class FinishedViewHolder extends MatchListAdapter.MatchViewHolder {
      public FinishedViewHolder(View view) {
         super(view);
      }
   }

   /**
    * Fields shared by all non-header rows. Not every layout needs all of them to be present, since
    * the Request and Progress bindings never touch opponentScoreText.
    */
   public static class MatchViewHolder extends MatchListAdapter.BaseMatchViewHolder {
      public LTextView statusText;
      public LTextView scoreText;
      public LTextView expiryText;
      public LTextView opponentScoreText;
      public LinearLayout container;
      public MatchViewHolder(View view) {
         super(view);
         this.container = (LinearLayout)view.findViewById(ViewIds.container);
         this.statusText = (LTextView)view.findViewById(ViewIds.statusText);
         this.expiryText = (LTextView)view.findViewById(ViewIds.expiryText);
         this.scoreText = (LTextView)view.findViewById(ViewIds.scoreText);
         this.opponentScoreText = (LTextView)view.findViewById(ViewIds.opponentScoreText);
      }
   }

   /**
    * Common base type so the adapter can hold header and match holders in one list.
    */
   public static class BaseMatchViewHolder extends RecyclerView.ViewHolder {
      public BaseMatchViewHolder(View view) {
         super(view);
      }
   }
}
