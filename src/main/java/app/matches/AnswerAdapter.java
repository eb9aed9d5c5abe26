/*
 * Keeps the round state as indices that onBindViewHolder turns into colours: selectedAnswer with
 * selectedCorrect, correctAnswer, and opponentAnswer with opponentCorrect, each -1 while unset.
 * The owning screen calls setLogo for each round, then the mark and show methods as verdicts
 * arrive. Every change rebinds all rows through notifyDataSetChanged.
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
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telvevel.logocore.models.multiplayer.MPPlayer;
import com.telvevel.logocore.models.socket.LogoObject;

/**
 * The answer options of one multiplayer round, in the order the server sent them, so a row's
 * position is the answer index sent and received. The first tap picks the answer; the server's
 * verdict then colours it, the correct answer is shown, and the opponent's avatar marks the
 * opponent's answer.
 */
public class AnswerAdapter extends RecyclerView.Adapter<AnswerAdapter.AnswerViewHolder> {

    public interface Listener {
        void onAnswerSelected(int answer);
    }

    private final Listener listener;
    private final MPPlayer opponent;
    /**
     * Row height in pixels, applied to every inflated row.
     */
    private final int itemHeight;
    private LogoObject logo;

    /**
     * -1 means no answer has been picked yet; onAnswerClicked blocks taps once it is 0 or more.
     */
    private int selectedAnswer = -1;
    /** Null until the server has judged the selected answer. */
    private Boolean selectedCorrect;
    /**
     * -1 matches no row, so no correct answer is drawn.
     */
    private int correctAnswer = -1;
    private int opponentAnswer = -1;
    /**
     * Read only for the row at opponentAnswer.
     */
    private boolean opponentCorrect;

    public AnswerAdapter(Listener listener, LogoObject logo, MPPlayer opponent, int size) {
        this.listener = listener;
        this.logo = logo;
        this.opponent = opponent;
        this.itemHeight = size;
    }

    /**
     * Shows the options of a new round and clears the marks of the last one.
     */
    public void setLogo(LogoObject logo) {
        this.logo = logo;
        // Resetting this to -1 also opens taps again for the new round.
        selectedAnswer = -1;
        selectedCorrect = null;
        correctAnswer = -1;
        opponentAnswer = -1;
        opponentCorrect = false;
        notifyDataSetChanged();
    }

    public void markAnswerCorrect() {
        // Colours only the row at selectedAnswer; with no selection the flag is stored but no row
        // changes.
        selectedCorrect = true;
        notifyDataSetChanged();
    }

    public void markAnswerWrong() {
        selectedCorrect = false;
        notifyDataSetChanged();
    }

    public void showCorrectAnswer(int answer) {
        // Drawn only on a row that is not the selected one; the selected row keeps its own verdict
        // colour.
        correctAnswer = answer;
        notifyDataSetChanged();
    }

    public void markOpponentCorrect(int answer) {
        // A later call replaces the earlier mark, so at most one opponent answer is shown.
        opponentAnswer = answer;
        opponentCorrect = true;
        notifyDataSetChanged();
    }

    public void markOpponentWrong(int answer) {
        opponentAnswer = answer;
        opponentCorrect = false;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // No logo or no options gives zero rows, so onBindViewHolder never reads a missing logo.
        return logo != null && logo.getOptions() != null ? logo.getOptions().size() : 0;
    }

    @Override
    public AnswerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(ResourceIds.mp_answer_item, parent, false);
        // Overrides the inflated height so every row gets the size given in the constructor.
        view.getLayoutParams().height = itemHeight;
        return new AnswerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AnswerViewHolder holder, int position) {
        holder.answerText.setText(logo.getOptions().get(position));

        // Selected row first, then correct answer. Example: the player picks 1, judged wrong, and
        // the correct answer is 2, so row 1 gets the wrong colour, row 2 the correct colour and
        // the rest stay normal. Had the player picked 2, that row would show only its verdict.
        int color = ColorIds.mpAnswerNormal;
        if (position == selectedAnswer) {
            if (selectedCorrect == null) {
                color = ColorIds.mpAnswerSelected;
            } else {
                color = selectedCorrect ? ColorIds.mpAnswerCorrect : ColorIds.mpAnswerWrong;
            }
        } else if (position == correctAnswer) {
            color = ColorIds.mpAnswerCorrect;
        }
        holder.answerText.setBackgroundColor(ResourceHelper.getColorResource(color));

        // The avatar's background shows whether the opponent was right; with no opponent no avatar
        // is shown.
        if (position == opponentAnswer && opponent != null) {
            MPPlayer.setProfileRoundImageView(holder.opponentAvatar, opponent.getPicture(), 50);
            holder.opponentAvatar.setBackgroundColor(ResourceHelper.getColorResource(
                    opponentCorrect ? ColorIds.mpAnswerCorrect : ColorIds.mpAnswerWrong));
            holder.opponentAvatar.setVisibility(View.VISIBLE);
        } else {
            holder.opponentAvatar.setVisibility(View.GONE);
        }

        // The position is read at tap time, not at bind time, because a row can move after
        // rebinding.
        holder.itemView.setOnClickListener(v -> onAnswerClicked(holder.getAdapterPosition()));
    }

    /**
     * Only the first tap of a round counts.
     */
    private void onAnswerClicked(int position) {
        // NO_POSITION is reported for a row that is being removed or not yet laid out.
        if (selectedAnswer >= 0 || position == RecyclerView.NO_POSITION) {
            return;
        }
        // Set before the listener runs, so a tap during the callback is already blocked.
        selectedAnswer = position;
        notifyDataSetChanged();
        if (listener != null) {
            listener.onAnswerSelected(position);
        }
    }

    /**
     * Finds the two views once when the row is created, so binding does no lookups.
     */
    public static class AnswerViewHolder extends RecyclerView.ViewHolder {
        TextView answerText;
        ImageView opponentAvatar;

        public AnswerViewHolder(View view) {
            super(view);
            answerText = view.findViewById(ViewIds.mpAnswerText);
            opponentAvatar = view.findViewById(ViewIds.mpAnswerOpponent);
        }
    }
}
