/*
 * Drives a hint counter and its label, held in two TextViews the caller passes in. shownScore
 * records what the count text shows. The first setScore writes the value directly; later changes
 * run a ValueAnimator from the shown value to the new one over COUNT_DURATION_MS, updating
 * shownScore on each frame. updateBonus reads the claimable hint count from a TaskManager and
 * picks one of two string resources.
 */
package app.core;

import android.animation.ValueAnimator;
import android.content.Context;
import android.widget.TextView;

import app.hints.TaskManager;
import resources.StringIds;

/**
 * Shows the player's hints in a pair of text views: the count, which counts up or down to a new
 * value, and a label that says how many free hints are waiting to be claimed.
 */
public class ScoreView {
    private static final long COUNT_DURATION_MS = 600;

    private final Context context;
    private final TextView scoreText;
    private final TextView labelText;
    private ValueAnimator countAnimator;
    /**
     * -1 means nothing has been shown yet, so the first setScore never animates.
     */
    private int shownScore = -1;

    public ScoreView(Context context, TextView scoreText, TextView labelText) {
        this.context = context;
        this.scoreText = scoreText;
        this.labelText = labelText;
    }

    /** Shows the new count; a change after the first one counts to it. */
    public void setScore(int score) {
        if (scoreText == null) {
            return;
        }
        // Cancelling first stops an older count, and shownScore keeps the value that count had
        // reached. The new animation therefore starts from what is on screen: counting 10 to 20,
        // cut at 14, then set to 5, runs from 14 down to 5.
        cancelAnimations();
        if (shownScore < 0 || shownScore == score) {
            shownScore = score;
            scoreText.setText(String.valueOf(score));
            return;
        }
        countAnimator = ValueAnimator.ofInt(shownScore, score);
        countAnimator.setDuration(COUNT_DURATION_MS);
        countAnimator.addUpdateListener(animation -> {
            shownScore = (int) animation.getAnimatedValue();
            scoreText.setText(String.valueOf(shownScore));
        });
        countAnimator.start();
    }

    /** The label: the free hints that the earn-hints tasks hold, or just "hints". */
    public void updateBonus(TaskManager taskManager) {
        if (labelText == null || context == null) {
            return;
        }
        int available = taskManager.getAvailableHints();
        if (available > 0) {
            // "[num]" in the bonus string is replaced with the count; for example, 3 available
            // hints puts "3" in its place.
            labelText.setText(context.getString(StringIds.score_view_bonus).replace("[num]", String.valueOf(available)));
        } else {
            // No count is shown here, only the plain hints text.
            labelText.setText(StringIds.score_view_hints);
        }
    }

    public void cancelAnimations() {
        if (countAnimator != null) {
            countAnimator.cancel();
            countAnimator = null;
        }
    }
}
