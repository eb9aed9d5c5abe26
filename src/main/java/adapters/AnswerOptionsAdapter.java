/*
 * Shows the answer buttons for one logo question. The logo's wrong options and its name are
 * shuffled into the displayed rows, and a click records the chosen row and reports its text to the
 * listener. With like/dislike enabled, submitAnswer and showCorrectAnswerFeedback remove each
 * wrong row except the chosen one on a handler delay. They then pad the list back to its original
 * size with hidden dummy rows and notify the refresh listener once the remove animation has had
 * time to play. removeOptionsWithDelay instead pops rows from a seeded shuffle of the wrong
 * answers. The answered, revealed and highlightCorrect flags and selectedPosition decide each
 * row's colors on every rebind.
 */
package adapters;

import app.resources.ColorIds;
import app.resources.DrawableIds;
import app.resources.ResourceIds;
import app.resources.ViewIds;

import app.util.AppPrefs;
import app.util.ViewUtils;

import androidx.core.content.ContextCompat;

import app.screen.ScreenInfo;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telvevel.logocore.models.config.ConfigManager;
import com.telvevel.logocore.models.sync.MCGameData;
import com.telvevel.logocore.models.types.Logo;
import com.telvevel.logocore.utils.views.LTextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

public class AnswerOptionsAdapter extends RecyclerView.Adapter<AnswerOptionsAdapter.AnswerViewHolder> {
    /**
     * Row the player chose, or the correct row after revealCorrectAnswer; it is decremented when a
     * row before it is removed, so it keeps pointing at the same option.
     */
    private int selectedPosition;
    /**
     * Set by the first click or by revealCorrectAnswer; once true, further clicks are ignored.
     */
    private boolean answered;
    /**
     * Chooses the selected row's background: correct when true, wrong when false; submitAnswer
     * clears it and showCorrectAnswerFeedback sets it.
     */
    private boolean revealed;

    public interface OnAnswerSelectedListener {
        void onAnswerSelected(String answer);
    }

    public interface OnAnswersRefreshedListener {
        void onAnswersRefreshed(boolean currentAnswerCorrect);
    }

    private Context context;
    private OnAnswerSelectedListener answerListener;
    private OnAnswersRefreshedListener refreshListener;
    private Handler handler;
    private int itemWidth;
    private int itemHeight;
    /**
     * Static, so each constructor call sets it for every adapter: 1000 ms normally, 0 in debug or
     * test mode. It is both the remove-animation length and part of the wait before the refresh
     * callback.
     */
    private static int itemAnimDuration = 1000;

    private Logo logo;
    /**
     * Original row count, wrong options plus the name; dummy rows pad the list back to this size.
     */
    private int optionCount;
    private ArrayList<String> displayOptions = new ArrayList<>();
    /**
     * Wrong options still to be popped by removeOptionsWithDelay, consumed from the front in
     * seeded order.
     */
    private ArrayList<String> remainingAnswers = new ArrayList<>();

    /**
     * Set on attach; the delayed layout steps call requestLayout on it, so the adapter must be
     * attached before they run.
     */
    private RecyclerView recyclerView;
    /**
     * Set by submitAnswer once the pack's retakes reach the configured minimum; the correct row is
     * then colored even when not selected.
     */
    private boolean highlightCorrect;

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

        this.recyclerView = recyclerView;

        // Zero add and change durations make dummy inserts and rebinds appear at once, so only
        // removals animate.
        this.recyclerView.getItemAnimator().setAddDuration(0);
        this.recyclerView.getItemAnimator().setChangeDuration(0);

        this.recyclerView.getItemAnimator().setRemoveDuration(itemAnimDuration);
    }

    public static class AnswerViewHolder extends RecyclerView.ViewHolder {
        public TextView answerText;
        private LinearLayout container;

        public AnswerViewHolder(View view, AnswerOptionsAdapter adapter) {
            super(view);
            container = (LinearLayout) view.findViewById(ViewIds.answerContainer);
            answerText = (TextView) view.findViewById(ViewIds.answerText);

            // The casts require the container to carry RecyclerView layout params and the text to
            // sit in a LinearLayout; the params are edited in place before the first layout.
            RecyclerView.LayoutParams itemParams = (RecyclerView.LayoutParams) container.getLayoutParams();
            LinearLayout.LayoutParams answerParams = (LinearLayout.LayoutParams) answerText.getLayoutParams();
            answerParams.width = adapter.itemWidth;
            answerParams.height = adapter.itemHeight;
            itemParams.height = adapter.itemHeight;
        }
    }

    /**
     * The logo holder serves as both listeners and supplies the context. displayOptions is
     * shuffled with an unseeded Random, so row order differs per construction. remainingAnswers is
     * shuffled with the pack retake count as seed, so the same count gives the same removal order.
     * Example: three wrong options give optionCount 4.
     */
    public AnswerOptionsAdapter(LogoViewHolder logoHolder, Logo logo, int btnHeight) {
        context = logoHolder.activity;
        answerListener = logoHolder;
        refreshListener = logoHolder;
        this.logo = logo;
        handler = new Handler();
        boolean debug = AppPrefs.shouldShowAdsForTesting();
        itemAnimDuration = (!ConfigManager.getInstance().isDebug() && !debug) ? 1000 : 0;
        itemWidth = (int) (ScreenInfo.getInstance().getScreenWidth() * 0.75f);
        itemHeight = btnHeight;
        optionCount = logo.getAnswerOptions().size() + 1;

        remainingAnswers = copyList(logo.getAnswerOptions());

        displayOptions = copyList(logo.getAnswerOptions());
        displayOptions.add(logo.getName());

        int seed = MCGameData.getPackRetakes(logo.getPid());

        Collections.shuffle(displayOptions);
        Collections.shuffle(remainingAnswers, new Random(seed));
    }

    /**
     * Returns a new list with the same elements in the same order, so later removals leave the
     * logo's own list untouched.
     */
    public static ArrayList<String> copyList(ArrayList<String> logo) {
        ArrayList<String> copy = new ArrayList<>(logo.size());
        for (String item : logo) {
            copy.add(item);
        }
        return copy;
    }

    /**
     * Takes the next wrong answer from the front of remainingAnswers and returns its current row.
     * It returns -1 when at most one row is left, when none remain, or when that answer is no
     * longer shown; in the last case the answer is still consumed.
     */
    private int popCorrectIndex() {
        if (displayOptions.size() <= 1) {
            return -1;
        }
        if (remainingAnswers.size() > 0) {
            String remainingAnswer = remainingAnswers.remove(0);
            return displayOptions.indexOf(remainingAnswer);
        }
        return -1;
    }

    /**
     * After 200 ms, strips wrong rows and pads with dummies. It then waits the animation time plus
     * 200 ms, or just 200 ms if nothing was removed, before requesting layout and passing correct
     * to the refresh listener. Example: 1000 ms animation with removals gives 200 + 1200 ms.
     */
    private void removeWrongOptionsDelayed(final boolean correct) {
        final Runnable removeRunnable = new Runnable() {
            @Override
            public void run() {
                int index;
                boolean hasRemoval = false;
                // Each pass rescans from the start because a removal shifts later indexes; it
                // stops when every row left is either the selected one or the logo name.
                while ((index = findWrongOptionIndex()) >= 0) {
                    if (index < displayOptions.size()) {
                        displayOptions.remove(index);
                        notifyItemRemoved(index);
                        // Rebinding all rows also refreshes the click listeners, which capture
                        // their bind position.
                        notifyItemRangeChanged(0, displayOptions.size());

                        // Example: selected row 3 and removed row 1 make the selection row 2, the
                        // same option.
                        if (selectedPosition > index) {
                            selectedPosition--;
                        }
                        hasRemoval = true;
                    }
                }

                // Dummies keep the row count at optionCount; onBindViewHolder hides them once
                // answered.
                while (displayOptions.size() < optionCount) {
                    index = displayOptions.size();
                    displayOptions.add("Dummy Answer Option");
                    notifyItemInserted(index);
                }

                Runnable layoutRunnable = new Runnable() {
                    @Override
                    public void run() {
                        recyclerView.requestLayout();

                        if (refreshListener != null) {
                            refreshListener.onAnswersRefreshed(correct);
                        }
                    }
                };
                int runDelay = hasRemoval ? itemAnimDuration : 0;
                final int delayFactor = 200;
                int totalDelay = runDelay + delayFactor;
                // Allow delay for the animation to play
                handler.postDelayed(layoutRunnable, totalDelay);
            }
        };
        final int extendedDelay = 200;
        handler.postDelayed(removeRunnable, extendedDelay);
    }

    /**
     * Removes the row chosen by popCorrectIndex and rebinds the rows from that index on; does
     * nothing on -1.
     */
    private void removeNextOption() {
        int index = popCorrectIndex();
        if (index >= 0 && index < displayOptions.size()) {
            String text = displayOptions.get(index);
            displayOptions.remove(index);
            notifyItemRemoved(index);
            notifyItemRangeChanged(index, displayOptions.size());
        }
    }

    /**
     * Selects the name's row as answered and revealed, so it gets the correct background; if the
     * name is absent, selectedPosition becomes -1 and no row is selected.
     */
    public void revealCorrectAnswer() {
        answered = true;
        revealed = true;
        selectedPosition = indexOfCorrectAnswer();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return displayOptions.size();
    }

    /**
     * count is the total number of rows that should be gone; rows already removed are subtracted
     * and the rest are removed at once. Example: four wrong options plus the name make 5 rows;
     * with 4 shown and count 3, two are removed and layout is requested after 2000 ms.
     */
    public void removeOptionsWithDelay(int count) {
        final int optionsAlreadyRemoved = ((logo.getAnswerOptions().size() + 1) - displayOptions.size());
        count -= optionsAlreadyRemoved;

        int totalDelay = (count * 1000);
        while (count > 0) {
            removeNextOption();
            count--;
        }

        // The interval equals the whole duration, so only onFinish matters.
        new CountDownTimer(totalDelay, totalDelay) {
            @Override
            public void onTick(long timeRemaining) {
                // do nothing
            }

            @Override
            public void onFinish() {
                recyclerView.requestLayout();
            }
        }.start();
    }


    public int indexOfCorrectAnswer() {
        return displayOptions.indexOf(logo.getName());
    }

    /**
     * Dummy rows count as wrong here. Example: rows [A, Name, B] with row 0 selected give 2.
     */
    public int findWrongOptionIndex() {
        for (int x = 0; x < displayOptions.size(); x++) {
            if (x == selectedPosition) {
                continue;
            }

            if (!displayOptions.get(x).equals(logo.getName())) {
                return x;
            }
        }
        return -1;
    }

    @Override
    public void onBindViewHolder(AnswerViewHolder holder, final int position) {
        holder.itemView.setVisibility(View.VISIBLE);
        holder.answerText.setVisibility(View.VISIBLE);
        holder.answerText.setText(displayOptions.get(position).trim());

        if (context != null) {
            // Selected Rules
            if (answered && selectedPosition == position) {
                holder.answerText.setTextColor(ContextCompat.getColor(context, ColorIds.selectedAnswerText));

                // The selected row shows the correct background only after a reveal, otherwise the
                // wrong one.
                if (revealed) {
                    ViewUtils.setBackgroundKeepPadding(holder.answerText, DrawableIds.correctAnswerBackground);
                } else {
                    ViewUtils.setBackgroundKeepPadding(holder.answerText, DrawableIds.wrongAnswerBackground);
                }

                if (holder.answerText instanceof LTextView) {
                    ((LTextView) holder.answerText).setAdjustPadding(false);
                }
            }
            // Correct Rules
            else if (highlightCorrect && indexOfCorrectAnswer() == position) {
                // Reached only for an unselected row, so with highlighting on a wrong pick shows
                // both its wrong row and the correct one.
                holder.answerText.setTextColor(ContextCompat.getColor(context, ColorIds.correctAnswerText));

                ViewUtils.setBackgroundKeepPadding(holder.answerText, DrawableIds.correctAnswerBackground);

                if (holder.answerText instanceof LTextView) {
                    ((LTextView) holder.answerText).setAdjustPadding(false);
                }
            }
            // Primary Rules
            else {
                // Dummy rows are hidden only when answered with like/dislike on; their text and
                // colors are still set.
                if (answered && ConfigManager.getInstance().isLikeDislikeEnabled()) {
                    // Removed options are replaced with dummies
                    // (so that the number of options is still the same), which stay hidden
                    if (displayOptions.get(position).equals("Dummy Answer Option")) {
                        // Set invisible here; made visible again at the start of each bind, so a
                        // reused holder shows its new option.
                        holder.itemView.setVisibility(View.INVISIBLE);
                    }
                }

                holder.answerText.setTextColor(ContextCompat.getColor(context, ColorIds.answerText));

                ViewUtils.setBackgroundKeepPadding(holder.answerText, DrawableIds.answerBackground);
            }
        }

        holder.answerText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // position is the bind-time index, which stays current because every removal
                // rebinds the rows after it.
                if (answered) {
                    return;
                }
                answered = true;
                selectedPosition = position;

                if (answerListener != null) {
                    // Reports the trimmed text shown in the row, not the raw list entry.
                    answerListener.onAnswerSelected(((TextView) view).getText().toString());
                }
            }
        });
    }


    /**
     * Wrong rows are removed only with like/dislike on and no correct-answer dialog configured;
     * the refresh listener then receives true.
     */
    public void showCorrectAnswerFeedback() {
        revealed = true;
        notifyDataSetChanged();
        if (ConfigManager.getInstance().isLikeDislikeEnabled() && !ConfigManager.getInstance().isShowCorrectAnswerDialog()) {
            removeWrongOptionsDelayed(true);
        }
    }

    @Override
    public AnswerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(ResourceIds.answerOptionItem, parent, false);
        return new AnswerViewHolder(view, this);
    }

    /**
     * Clearing the handler drops queued removal and refresh runnables, so none run after release.
     */
    public void releaseListeners() {
        answerListener = null;
        refreshListener = null;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Clears revealed so the selected row shows the wrong background, and turns on correct-row
     * highlighting once retakes reach the minimum. With like/dislike on, it removes wrong rows and
     * reports false. The answered flag and selectedPosition come from the click, not from here.
     */
    public void submitAnswer(String name) {
        revealed = false;

        int min = ConfigManager.getInstance().getHighlightCorrectAnswerMinRetakes();
        if (MCGameData.getPackRetakes(logo.getPid()) >= min) {
            highlightCorrect = true;
        }
        notifyDataSetChanged();
        if (ConfigManager.getInstance().isLikeDislikeEnabled()) {
            removeWrongOptionsDelayed(false);
        }
    }
}
