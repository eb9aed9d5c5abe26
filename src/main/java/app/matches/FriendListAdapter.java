/*
 * Shows friends in a RecyclerView with name, picture, status and level, lets the user tap to
 * select one friend, and supports searching by name through Filterable. Binding reads the current
 * friends list and highlights a row when its friend's id is found in selectedFriends. A tap
 * toggles that selection, rebinds every row and reports the tapped friend to the
 * FriendSelectListener. FriendFilter and setFriends both replace the friends list that
 * getItemCount and onBindViewHolder read, while updateFriendStatus changes entries of that list in
 * place.
 */
package app.matches;

import app.fragments.MPPlayFragment;
import app.resources.DrawableIds;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.util.DebugLog;
import app.util.ResourceHelper;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.telvevel.logocore.models.multiplayer.MPFriend;
import com.telvevel.logocore.models.multiplayer.MPPlayer;
import com.telvevel.logocore.models.socket.StatusObject;
import com.telvevel.logocore.utils.views.AutoResizeTextView;
import com.telvevel.logocore.utils.views.LImageView;
import com.telvevel.logocore.utils.views.LTextView;

import java.util.ArrayList;
import java.util.Iterator;

public class FriendListAdapter extends RecyclerView.Adapter<FriendListAdapter.FriendViewHolder> implements Filterable {
   /**
    * Tag for DebugLog output, set in the static block to the simple name of MPPlayFragment.
    */
   private static final String logTag;
   private FriendListAdapter.FriendSelectListener listener;
   private ArrayList<MPFriend> friends;
   /**
    * Starts empty and only onFriendClicked changes it; each selection replaces it with a
    * one-element list, so it never holds more than one friend.
    */
   private ArrayList<MPFriend> selectedFriends;
   /**
    * Built on the first getFilter call and reused after that.
    */
   private FriendListAdapter.FriendFilter friendFilter;

   /**
    * Compares by id rather than by object, scanning until the first equal id; an empty selection
    * or no equal id returns false.
    */
   private boolean isSelected(MPFriend friend) {
      Iterator var2 = this.selectedFriends.iterator();

      MPFriend m;
      do {
         if (!var2.hasNext()) {
            return false;
         }

         m = (MPFriend)var2.next();
      } while(!m.getId().equals(friend.getId()));

      return true;
   }

   private void onFriendClicked(MPFriend friend, FriendListAdapter.FriendViewHolder viewHolder, View v) {
      if (!this.isSelected(friend)) {
         // only one friend can be selected at a time
         this.selectedFriends = new ArrayList();
         this.selectedFriends.add(friend);
         viewHolder.itemView.setBackground(ResourceHelper.getDrawableResource(DrawableIds.drawableFriendSelected));
      } else {
         this.selectedFriends.remove(friend);
         viewHolder.itemView.setBackgroundResource(0);
      }

      // Rebinding every row is what clears the highlight on a previously selected row, because the
      // background change above only touches the tapped row.
      this.notifyDataSetChanged();
      // Called on both select and deselect, always with the tapped friend, so the listener has to
      // check the selection state itself if it needs it.
      if (this.listener != null) {
         this.listener.onFriendSelected(friend);
      }

   }

   @Override
   public void onBindViewHolder(FriendListAdapter.FriendViewHolder viewHolder, int pos) {
      DebugLog.debug(logTag, "onBindView called!: " + pos);
      MPFriend friend = this.friends.get(pos);
      viewHolder.nameText.setText(friend.getName());
      MPPlayer.setProfileRoundImageView(viewHolder.pictureView, friend.getPicture(), 100);
      MPPlayer.setPlayerStatus(viewHolder.statusView, friend.getStatus());
      MPPlayer.setPlayerLevel(viewHolder.levelText, friend.getLevel());
      // Both branches set the background because recycled holders keep whatever the previous row
      // had.
      if (this.isSelected(friend)) {
         viewHolder.itemView.setBackground(ResourceHelper.getDrawableResource(DrawableIds.drawableFriendSelected));
      } else {
         viewHolder.itemView.setBackgroundResource(0);
      }

      // Reattached on every bind so the click acts on the friend now shown in this holder, not on
      // one from an earlier bind.
      viewHolder.container.setOnClickListener((v) -> {
         this.onFriendClicked(friend, viewHolder, v);
      });
   }

   @Override
   public FriendListAdapter.FriendViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      View v = LayoutInflater.from(parent.getContext()).inflate(ResourceIds.friendItem, parent, false);
      return new FriendListAdapter.FriendViewHolder(v);
   }

   public FriendListAdapter(FriendListAdapter.FriendSelectListener listener, ArrayList<MPFriend> friends) {
      this.listener = listener;
      this.friends = friends;
      this.selectedFriends = new ArrayList();
   }

   /**
    * Replaces only the adapter's list; an existing FriendFilter keeps searching the list it was
    * created with.
    */
   public void setFriends(ArrayList<MPFriend> friends) {
      this.friends = friends;
      this.notifyDataSetChanged();
   }

   @Override
   public Filter getFilter() {
      if (this.friendFilter == null) {
         // The filter is given the friends list held at this moment and keeps it as its search
         // source from then on.
         this.friendFilter = new FriendListAdapter.FriendFilter(this, this.friends);
      }

      return this.friendFilter;
   }

   @Override
   public int getItemCount() {
      return this.friends.size();
   }

   /**
    * Every friend whose id equals the status id gets the new status and triggers a full rebind;
    * when no id matches, nothing changes.
    */
   public void updateFriendStatus(StatusObject sObject) {
      Iterator var2 = this.friends.iterator();

      while(var2.hasNext()) {
         MPPlayer friend = (MPFriend)var2.next();
         if (friend.getId().equals(sObject.getId())) {
            friend.setStatus(sObject.getStatus());
            this.notifyDataSetChanged();
         }
      }

   }

   static {
      logTag = MPPlayFragment.class.getSimpleName();
   }

   public interface FriendSelectListener {
      void onFriendSelected(MPFriend friend);
   }

   public static class FriendViewHolder extends RecyclerView.ViewHolder {
      private AutoResizeTextView levelText;
      private LTextView nameText;
      private ImageView pictureView;
      private LImageView statusView;
      private RelativeLayout container;
      public FriendViewHolder(View view) {
         super(view);
         this.container = (RelativeLayout)view.findViewById(ViewIds.friendContainer);
         this.nameText = (LTextView)view.findViewById(ViewIds.nameText);
         this.pictureView = view.findViewById(ViewIds.pictureView);
         this.statusView = (LImageView)view.findViewById(ViewIds.statusView);
         this.levelText = (AutoResizeTextView)view.findViewById(ViewIds.levelText);
      }
   }

   private static class FriendFilter extends Filter {
      private FriendListAdapter adapter;
      private ArrayList<MPFriend> source;
      public FriendFilter(FriendListAdapter adapter, ArrayList<MPFriend> source) {
         this.adapter = adapter;
         this.source = source;
      }

      @Override
      protected Filter.FilterResults performFiltering(CharSequence constraint) {
         FilterResults filterResults = new FilterResults();
         // Case-insensitive substring match: the constraint "an" becomes "AN" and matches a friend
         // named "Diana", whose name is compared as "DIANA".
         if (constraint != null && constraint.length() > 0) {
            constraint = constraint.toString().toUpperCase();
            ArrayList filteredFriends = new ArrayList();

            for(int i = 0; i < this.source.size(); ++i) {
               String name = ((MPFriend)this.source.get(i)).getName().toUpperCase();
               if (name.contains(constraint)) {
                  filteredFriends.add(this.source.get(i));
               }
            }

            filterResults.count = filteredFriends.size();
            filterResults.values = filteredFriends;
         } else {
            // A null or empty constraint returns the source list itself, so clearing the search
            // puts back the full list the filter was built with.
            filterResults.count = this.source.size();
            filterResults.values = this.source;
         }

         return filterResults;
      }

      @Override
      protected void publishResults(CharSequence constraint, Filter.FilterResults results) {
         // Runs after performFiltering and swaps the adapter's list for the result; getItemCount
         // then reports the filtered size.
         this.adapter.friends = (ArrayList)results.values;
         this.adapter.notifyDataSetChanged();
      }
   }
}
