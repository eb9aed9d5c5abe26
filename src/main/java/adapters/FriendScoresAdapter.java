/*
 * Binds a list of Friend records to the rows of a RecyclerView score list, one row per friend in
 * list order. onCreateViewHolder inflates the row layout, and FriendViewHolder looks up its
 * widgets once. onBindViewHolder then fills the avatar, name, highlight, rank, level and score for
 * each position. The adapter keeps the list reference it is given, and updateFriends can swap that
 * list and redraw every row.
 */
package adapters;

import app.resources.PlaceholderIds;
import app.resources.ResourceIds;
import resources.StringIds;
import app.resources.ViewIds;

import app.core.LoginHelper;

import styling.ViewStyler;

import app.util.ViewUtils;
import app.util.CrashlyticsHelper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telvevel.logocore.models.config.ConfigManager;
import com.telvevel.logocore.models.types.Friend;
import com.telvevel.logocore.models.user.User;

import java.util.ArrayList;

public class FriendScoresAdapter extends RecyclerView.Adapter<FriendScoresAdapter.FriendViewHolder> {
  /**
   * Caches the row widgets so binding does not look them up again; the highlight, rank and level
   * widgets may be absent from the layout and are null-checked when bound.
   */
  public static class FriendViewHolder extends RecyclerView.ViewHolder {
    public TextView nameText;
    public TextView levelText;
    public TextView rankText;
    public TextView scoreText;
    public ImageView avatarImage;

    public View highlightView;

    public FriendViewHolder(View view) {
      super(view);

      highlightView = view.findViewById(ViewIds.score_item_highlight);

      avatarImage = (ImageView) view.findViewById(ViewIds.player_image);
      nameText = (TextView) view.findViewById(ViewIds.player_name);
      levelText = (TextView) view.findViewById(ViewIds.player_level);
      scoreText = (TextView) view.findViewById(ViewIds.player_score);
      rankText = (TextView) view.findViewById(ViewIds.player_rank);
    }
  }

  public Context context;
  private ArrayList<Friend> friends;

  public FriendScoresAdapter(Context context, ArrayList<Friend> friends) {
    super();
    this.context = context;
    this.friends = friends;
  }

  @Override
  public void onBindViewHolder(@NonNull FriendViewHolder holder, int position) {
    CrashlyticsHelper.logMessage("ScoresListAdapter", "OnBindViewHolder");
    Friend f = friends.get(position);

    ViewUtils.showPlayerImage(f.getPicture(), holder.avatarImage);

    String name = f.getName();
    holder.nameText.setText(name);
    if (holder.highlightView != null) {
      // The current user's row gets the highlight background only when the list has more than one
      // entry; a lone row and every other friend get the normal background, which also resets a
      // recycled row that was highlighted.
      if (friends.size() > 1 && f.getId().equals(User.getInstance().getId())) {
        ViewStyler.applyBackground(holder.highlightView, PlaceholderIds.score_item_highlight_background);
      } else ViewStyler.applyBackground(holder.highlightView, PlaceholderIds.score_item_background);
    }

    if (holder.rankText != null) {
      holder.rankText.setVisibility(android.view.View.VISIBLE);
      // By default the rank follows list order, so position 0 shows #1.
      String rankValue = String.valueOf(position + 1);
      if (LoginHelper.isGoogleLoggedIn()) {
        // Under Google sign-in, the current user at position 25 or later shows the stored rank
        // instead: position 30 with rank 142 shows #142 rather than #31. A rank of zero or less
        // hides the text but keeps its space.
        if (position >= 50 / 2 && f.getId().equals(User.getInstance().getId())) {
          rankValue = String.valueOf(f.getRank());
        }
        if (f.getRank() <= 0) holder.rankText.setVisibility(View.INVISIBLE);
      }

      holder.rankText.setText("#" + rankValue);
    }
    if (holder.levelText != null) {
      holder.levelText.setText(f.getLevel() + "");
    }
    // A significant-value setting of 2 shows the solved count, and any other value shows points;
    // either way the count replaces the [score] placeholder in the string.
    if (ConfigManager.getInstance().getUserSignificantValue() == 2) {
      holder.scoreText.setText(context.getString(StringIds.score_solved).replace(
              "[score]", f.getSolvedCount() + ""));
    } else {
      holder.scoreText.setText(context.getString(StringIds.score_points).replace(
              "[score]", f.getScore() + ""));
    }
  }

  @NonNull
  @Override
  public FriendViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    CrashlyticsHelper.logMessage("ScoresListAdapter", "OnCreateViewHolder");
    View view =
            LayoutInflater.from(parent.getContext()).inflate(ResourceIds.score_list_item, parent, false);
    FriendViewHolder holder = new FriendViewHolder(view);
    return holder;
  }

  /**
   * Replaces the list reference and asks the view to rebind all rows, since no per-item change is
   * worked out.
   */
  public void updateFriends(ArrayList<Friend> friends) {
    this.friends = friends;
    notifyDataSetChanged();
  }

  @Override
  public int getItemCount() {
    return friends.size();
  }

}
