/*
 * Reuses the correct-answer dialog for the daily challenge, hiding its puzzle counter, rating
 * button and feedback view and relabelling the next button. The next button and notifyHostDismiss
 * share one path: dismiss the dialog, then tell the logo holder the challenge was dismissed when
 * it is a GameFragment.
 */
package app.dialogs;

import app.resources.ResourceIds2;
import app.ui.GameFragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.telvevel.logocore.models.config.ConfigManager;
import com.telvevel.logocore.models.types.Logo;

public class DailyChallengeDialog extends CorrectAnswerDialog
{
    public static final String TAG5 = CorrectAnswerDialog.class.getSimpleName();

    private void onNextClick(View view)
    {
        dismissAndNotify();
    }

    private void dismissAndNotify()
    {
        // Dismissal comes first; the host callback runs afterwards, and holders of any other type
        // get no notification.
        dismissAllowingStateLoss();

        if(logoHolder instanceof GameFragment)
        {
            ((GameFragment) logoHolder).onChallengeDismissed();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The parent builds the views and fields used below, so it must run first; the next
        // listener set here replaces whatever the parent attached.
        super.onCreateView(inflater, container, savedInstanceState);

        puzzleToGoText.setVisibility(View.GONE);
        rateUsButton.setVisibility(View.GONE);
        if(feedbackView != null) feedbackView.setVisibility(View.GONE);
        nextButton.setText(getResources().getString(ResourceIds2.dailyChallengeNextButton));
        nextButton.setOnClickListener((clickedView) -> onNextClick(clickedView));

        return rootView;
    }

    @Override
    protected void setupPuzzleToGoText()
    {
        puzzleToGoText.setVisibility(View.GONE);
        rootView.setClickable(true); // Make backgrounds clickable in this dialog
    }

    public static DailyChallengeDialog newInstance(GameFragment logoHolder, Logo logo)
    {
        DailyChallengeDialog dialog = new DailyChallengeDialog();
        dialog.setLogoHolder(logoHolder);

        Bundle args = new Bundle();
        args.putSerializable("logo", logo);
        args.putBoolean("isDaily", true);
        // Passes the configured daily hint amount, false and two source strings to the shared
        // hint-argument helper.
        CorrectAnswerDialog.putHintArgs(args, ConfigManager.getInstance().getDailyHintsAmount(), false, "daily_challenge", "daily_fallback");
        dialog.setArguments(args);

        return dialog;
    }

    @Override
    public void notifyHostDismiss()
    {
        dismissAndNotify();
    }
}
