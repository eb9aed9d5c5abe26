/*
 * Shows the players of a multiplayer game in a RecyclerView, each with name, a status text
 * coloured by its value, and a round avatar. The adapter keeps the list it is given and never
 * changes its size. updatePlayers either updates the status of players already present or puts new
 * players into slots marked as dummy players, then rebinds all rows.
 */
package app.matches;

import app.resources.ColorIds;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.util.ResourceHelper;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.telvevel.logocore.models.multiplayer.MPPlayer;
import com.telvevel.logocore.models.user.User;
import com.telvevel.logocore.utils.views.LTextView;

import java.util.ArrayList;
import java.util.Iterator;

public class PlayerListAdapter extends RecyclerView.Adapter<PlayerListAdapter.PlayerViewHolder> {
   private ArrayList<MPPlayer> players;
   /**
    * Case-insensitive mapping of status to colour. For example, "in game" gives colorInGame, and
    * any status not listed falls back to the Waiting colour.
    */
   private int statusColor(String status) {
      if (status.equalsIgnoreCase("Waiting")) {
         return ResourceHelper.getColorResource(ColorIds.colorWaiting);
      } else if (status.equalsIgnoreCase("In Game")) {
         return ResourceHelper.getColorResource(ColorIds.colorInGame);
      } else if (status.equalsIgnoreCase("Joined")) {
         return ResourceHelper.getColorResource(ColorIds.colorJoined);
      } else {
         return status.equalsIgnoreCase("Finished") ? ResourceHelper.getColorResource(ColorIds.colorFinished) : ResourceHelper.getColorResource(ColorIds.colorWaiting);
      }
   }

   @Override
   public void onBindViewHolder(PlayerListAdapter.PlayerViewHolder viewHolder, int pos) {
      MPPlayer player = this.players.get(pos);
      viewHolder.nameText.setText(player.getName());
      viewHolder.statusText.setText(player.getStatus());
      viewHolder.statusText.setTextColor(this.statusColor(player.getStatus()));
      MPPlayer.setProfileRoundImageView(viewHolder.avatarView, player.getPicture(), 50);
   }

   @Override
   public PlayerListAdapter.PlayerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      View v = LayoutInflater.from(parent.getContext()).inflate(ResourceIds.playerItem, parent, false);
      return new PlayerListAdapter.PlayerViewHolder(v);
   }

   @Override
   public int getItemCount() {
      return this.players.size();
   }

   /**
    * Skips null entries and the signed-in user's own id. A known id gets its status copied onto
    * every existing entry with that id. An unknown player replaces the first dummy entry, and if
    * no dummy entry is left it is not added, so the list length stays fixed.
    */
   public void updatePlayers(ArrayList<MPPlayer> list) {
      Iterator var2 = list.iterator();

      while(var2.hasNext()) {
         MPPlayer player = (MPPlayer)var2.next();
         if (player != null && !player.getId().equals(User.getInstance().getId())) {
            boolean found = false;
            Iterator var5 = this.players.iterator();

            while(var5.hasNext()) {
               MPPlayer p = (MPPlayer)var5.next();
               if (p.getId().equals(player.getId())) {
                  p.setStatus(player.getStatus());
                  found = true;
               }
            }

            // a new player takes the place of the first dummy slot
            if (!found) {
               for(int i = 0; i < this.players.size(); ++i) {
                  if (this.players.get(i).isDummyPlayer()) {
                     this.players.set(i, player);
                     break;
                  }
               }
            }
         }
      }

      // Rebinds everything once after the whole list is processed, even if nothing changed.
      this.notifyDataSetChanged();
   }

   public PlayerListAdapter(ArrayList<MPPlayer> players) {
      this.players = players;
   }

   /**
    * Inner (non-static) class, so each holder keeps a reference to its adapter; the status text is
    * shown in the infoText view.
    */
   public class PlayerViewHolder extends RecyclerView.ViewHolder {
      private ImageView avatarView;
      private LTextView nameText;
      private LTextView statusText;
      public PlayerViewHolder(View view) {
         super(view);
         this.nameText = (LTextView)view.findViewById(ViewIds.nameText);
         this.avatarView = view.findViewById(ViewIds.pictureView);
         this.statusText = (LTextView)view.findViewById(ViewIds.infoText);
      }
   }
}
