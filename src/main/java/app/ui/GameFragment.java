/*
 * Holder for the daily-puzzle page. It reuses the flow of LogoViewHolder, but a solved logo opens
 * the daily challenge dialog with this holder and the logo. The pack analytics and the reminder
 * toast are switched off by empty overrides. Once the dialog closes, onChallengeDismissed shows
 * the solved panel.
 */
package app.ui;

import adapters.LogoViewHolder;

import app.dialogs.Dialogs;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

/**
 * Logo page of the daily puzzle (the pager's alternate holder): a correct answer shows the daily
 * challenge dialog, which pays the daily hints, instead of the pack's correct-answer dialog, and
 * the page stays on its one logo.
 */
public class GameFragment extends LogoViewHolder {

    /** The pager page whose child fragment manager hosts the daily challenge dialog. */
    public TutorialFragment pageFragment;

    public GameFragment(FragmentActivity activity, View view, TutorialFragment host) {
        super(activity, view, host);
        // Kept in a field as well as passed to the superclass, so the dialog code can reach the
        // page's fragment.
        pageFragment = host;
    }

    @Override
    protected void onLogoSolved() {
        Dialogs.showCorrectAnswerDailyDialog(this, logo);
    }

    /** The daily logo belongs to no pack type, so the pack and type analytics do not apply. */
    @Override
    public void recordAnalytics() {
    }

    /** This page is the daily puzzle, so it does not remind of it. */
    @Override
    protected void showReminderToast() {
    }

    /**
     * Called once the daily challenge dialog is closed: the page switches to its solved panel.
     */
    public void onChallengeDismissed() {
        showSolvedView();
    }
}
