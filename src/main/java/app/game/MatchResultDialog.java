/*
 * Shows the end-of-match screen for a multiplayer game, comparing the local user with one opponent
 * and offering rematch, random match and close actions. A factory method packs a ResultType and
 * its payload into the fragment arguments, and onCreateView reads them back to work out the
 * outcome string and the two scores, then fills the views from those values. Every action button
 * and back press goes through runAfterDialog, which shows an interstitial before continuing.
 * Rematch and random match first connect the socket, then either open a dialog on the parent
 * fragment's manager or ask the activity's MPFeaturesHelper to schedule the match.
 */
package app.game;

import ads.manager.AdManager;

import analytics.Analytics;
import app.core.SoundManager;
import app.dialogs.Dialogs;
import app.fragments.MPLogoFragment;
import app.multiplayer.MPFeaturesHelper;
import app.resources.AdConstants;
import app.resources.R;
import app.ui.BaseActivity;
import app.util.CompletionListener;
import app.util.ResourceHelper;

import socket.SocketManager;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.telvevel.logocore.models.multiplayer.MPPlayer;
import com.telvevel.logocore.models.multiplayer.OpponentMatch;
import com.telvevel.logocore.models.socket.GameObject;
import com.telvevel.logocore.models.socket.MatchFinishedObject;
import com.telvevel.logocore.models.socket.PlayerStats;
import com.telvevel.logocore.models.user.User;
import com.telvevel.logocore.utils.views.AdjustableImageView;
import com.telvevel.logocore.utils.views.LButton;
import com.telvevel.logocore.utils.views.LImageView;
import com.telvevel.logocore.utils.views.LTextView;
import com.nhaarman.supertooltips.ToolTipRelativeLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MatchResultDialog extends BaseDialogFragment implements MatchInviteDialogFragment.InviteListener {
    private static final String TAG = MatchResultDialog.class.getSimpleName();
    private Activity activity;
    private LTextView myCountry;
    private LTextView opponentName;
    private LTextView opponentCountry;
    private LTextView messageText;
    private LTextView scoreText;
    private LTextView titleText;
    private LTextView scoreLabel;
    private LTextView opponentScoreText;
    private LTextView waitingText;
    private LTextView outcomeText;
    private LTextView recordText;
    private LTextView deltaText;
    private LButton myLevelView;
    private LButton opponentLevelView;
    private LImageView myFlag;
    private LImageView opponentFlag;
    private LImageView myPicture;
    private LImageView opponentPicture;
    private AdjustableImageView avatarImage;
    private LButton primaryButton;
    private LButton secondaryButton;
    private LButton closeButton;
    private ToolTipRelativeLayout tooltipLayout;

    /**
     * Cleared for cancelled matches and for a notification that has no payload, which hides the
     * rematch button.
     */
    private boolean primaryButtonVisible = true;
    private com.telvevel.logocore.models.multiplayer.MPPlayer opponent;
    /**
     * Scores are kept as display strings; onCreateView resets both to "0" before any payload is
     * read, so a missing stats entry shows as zero.
     */
    private String myScore;
    private String opponentScore;
    private String recordSummary;

    private MatchFinishedObject matchFinished;
    private com.telvevel.logocore.models.socket.GameObject gameObject;
    private String matchId;
    private ResultType resultType;
    /**
     * Set in onResume and never cleared, so onStart can tell a first start from a later return to
     * this dialog.
     */
    private boolean resumed;

    /**
     * Time of the last accepted click, measured on the elapsedRealtime clock; rejected clicks
     * leave it unchanged.
     */
    private long lastClickTime = 0;

    /**
     * Decides which arguments onCreateView reads: WITH_MATCH_FINISHED_NOTIFICATION reads only
     * match_finished_notification, while the others read match_id and game_object, and
     * WITH_GAME_RESULT_OBJECT also reads game_result_object.
     */
    public enum ResultType {
        USER_DISCONNECTED,
        MATCH_CANCELLED,
        WITH_GAME_RESULT_OBJECT,
        WITH_MATCH_FINISHED_NOTIFICATION
    }

    /**
     * Splits the per-player stats by id: the entry matching myId sets myScore and reports it to
     * analytics, and any other entry sets opponentScore and the win-loss record; with several
     * other entries, the last one wins.
     */
    private void updateScores(OpponentMatch opponentMatch, String myId) {
        for (PlayerStats stats : opponentMatch.getPlayerStats()) {
            if (stats.getId().equals(myId)) {
                myScore = String.valueOf(stats.getScore());
                reportScore(stats.getScore());
            } else {
                opponentScore = String.valueOf(stats.getScore());
                recordSummary = getRecordSummary(opponentMatch);
            }
        }
    }

    @Override
    public void onInviteHandled() {
        closeDialog();
    }

    // Ignores clicks that follow the previous accepted one within a second.
    private boolean isClickAllowed() {
        // Example: after a click accepted at 5000 ms, a click at 5600 is rejected (600 < 1000),
        // while one at 6000 is accepted because the test is strictly less than.
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
            return false;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        return true;
    }

    /**
     * When nested inside a parent fragment, it also pops one step back in the host activity;
     * activity is null after onDestroyView, so that step is skipped once the view is gone.
     */
    private void closeDialog() {
        dismissAllowingStateLoss();
        if (getParentFragment() != null) {
            if (activity != null) {
                ((BaseActivity) activity).goBack(1);
            }
        }
    }

    /**
     * Returns null when the host activity does not provide an AdManager, and callers then skip the
     * ad.
     */
    private AdManager findAdManager() {
        AdManager.AdManagerProvider manager = null;
        if (getActivity() instanceof AdManager.AdManagerProvider) {
            manager = (AdManager.AdManagerProvider) getActivity();
            return manager.getAdManager();
        } else {
            return null;
        }
    }

    /**
     * Maps the server's outcome string to a localized label; any other value gives an empty
     * string.
     */
    public static String getOutcomeText(String outcome) {
        String outcomeText = "";
        switch (outcome) {
            case "Win":
                outcomeText = ResourceHelper.getStringResource(R.string.result_win);
                break;
            case "Loss":
                outcomeText = ResourceHelper.getStringResource(R.string.result_loss);
                break;
            case "Tie":
                outcomeText = ResourceHelper.getStringResource(R.string.result_tie);
                break;
            case "Waiting":
                outcomeText = ResourceHelper.getStringResource(R.string.text_waiting);
                break;
            case "Canceled":
                outcomeText = ResourceHelper.getStringResource(R.string.match_canceled);
                break;
        }
        return outcomeText;
    }

    /**
     * Formats the user's wins and losses against this opponent, for example 3 wins and 5 losses
     * give "3 - 5".
     */
    private String getRecordSummary(OpponentMatch opponentMatch) {
        String result = opponentMatch.getMyWins() + " - " + opponentMatch.getMyLosses();
        return result;
    }

    /**
     * Any outcome outside the listed cases keeps the neutral color set before the switch.
     */
    private int getOutcomeTextColor(String outcome) {
        int color = ResourceHelper.getColorResource(R.color.colorNeutral);
        switch (outcome) {
            case "Win":
                color = ResourceHelper.getColorResource(R.color.colorWin);
                break;
            case "Loss":
                color = ResourceHelper.getColorResource(R.color.colorLoss);
                break;
            case "Tie":
                color = ResourceHelper.getColorResource(R.color.colorTie);
                break;
            case "Waiting":
                color = ResourceHelper.getColorResource(R.color.colorNeutral);
                break;
            case "Canceled":
                color = ResourceHelper.getColorResource(R.color.colorNeutral);
                break;
        }
        return color;
    }

    /**
     * Colors the user's own score and its label; unlisted outcomes stay neutral.
     */
    private int getScoreColor(String outcome) {
        int color = ResourceHelper.getColorResource(R.color.colorNeutral);
        switch (outcome) {
            case "Win":
                color = ResourceHelper.getColorResource(R.color.colorLoss);
                break;
            case "Loss":
                color = ResourceHelper.getColorResource(R.color.colorWin);
                break;
            case "Tie":
                color = ResourceHelper.getColorResource(R.color.colorTie);
                break;
            case "Waiting":
                color = ResourceHelper.getColorResource(R.color.colorNeutral);
                break;
            case "Canceled":
                color = ResourceHelper.getColorResource(R.color.colorNeutral);
                break;
        }
        return color;
    }

    /**
     * Must run after updateScores so that the forced zero replaces the reported score; on a "Loss"
     * the user's score is zeroed, otherwise the opponent's score is zeroed and the surrender
     * message names the opponent, so opponent must already be set.
     */
    private void handleSurrender(String outcome) {
        if (outcome.equals("Loss")) {
            myScore = "0";
        } else {
            opponentScore = "0";
            messageText.setVisibility(View.VISIBLE);
            messageText.setText(String.format(ResourceHelper.getStringResource(R.string.opponent_surrendered),
                    opponent.getName()));
        }
    }

    private void rematch() {
        if (getParentFragment() != null) {
            // The parent's fragment manager is read before closeDialog, so the player dialog can
            // still be shown on it after this dialog is dismissed and the activity steps back.
            FragmentManager fragmentManager = getParentFragment().getFragmentManager();
            closeDialog();
            Dialogs.showMPPlayerDialog(fragmentManager, opponent);
            logRematch();
        } else {
            // Outside a parent fragment, the rematch is handed to the activity's helper, if it has
            // one, and this dialog closes either way.
            if (activity instanceof MPFeaturesHelper.HelperProvider) {
                MPFeaturesHelper mpFeaturesHelper = ((MPFeaturesHelper.HelperProvider) activity).getHelper();
                if (mpFeaturesHelper != null) {
                    mpFeaturesHelper.scheduleRematch(opponent);
                }
            }
            closeDialog();
        }
    }

    private void startRematch() {
        if (!isClickAllowed()) return;
        // The rematch runs only after the interstitial is dismissed or fails to show.
        runAfterDialog(() -> rematch());
    }

    private void startNewMatch() {
        // Same routing as rematch, but it opens the general multiplayer dialog or schedules a
        // random match.
        if (getParentFragment() != null) {
            FragmentManager fragmentManager = getParentFragment().getFragmentManager();
            closeDialog();
            Dialogs.showMultiplayerDialog(fragmentManager);
        } else {
            if (activity instanceof MPFeaturesHelper.HelperProvider) {
                MPFeaturesHelper mpFeaturesHelper = ((MPFeaturesHelper.HelperProvider) activity).getHelper();
                if (mpFeaturesHelper != null) {
                    mpFeaturesHelper.scheduleRandomMatch();
                }
            }
            closeDialog();
        }
    }

    private void startRandomMatch() {
        if (!isClickAllowed()) return;
        runAfterDialog(() -> startNewMatch());
        // Logged as soon as the click is accepted, without waiting for the ad to finish.
        logMatchStart("random");
    }

    private void onRematchClicked(View v) {
        // The match action is started only from the connection callback, so it runs after the
        // socket connects.
        SocketManager.getInstance().connectWithOptions(activity, true, () -> {
            startRematch();
        });
    }

    private void onRandomClicked(View v) {
        SocketManager.getInstance().connectWithOptions(activity, true, () -> {
            startRandomMatch();
        });
    }

    private void onExitClicked(User user, View v) {
        closeResult(user);
    }

    /**
     * The notification path stores no game object, so reportScore skips analytics and closeResult
     * leaves the user's state alone.
     */
    public static MatchResultDialog createWithNotification(MatchFinishedObject matchFinishedObject) {
        MatchResultDialog dialog = new MatchResultDialog();
        Bundle args = new Bundle();
        args.putSerializable("result_type", ResultType.WITH_MATCH_FINISHED_NOTIFICATION);
        args.putSerializable("match_finished_notification", matchFinishedObject);
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * Used when a full result payload is available; onCreateView reads game_result_object for its
     * outcome, scores and surrender state.
     */
    public static MatchResultDialog createWithResult(String matchId, com.telvevel.logocore.models.socket.GameObject gameObject, MatchFinishedObject matchFinished, boolean playSolo) {
        MatchResultDialog dialog = new MatchResultDialog();
        Bundle args = new Bundle();
        args.putString("match_id", matchId);
        args.putSerializable("game_object", gameObject);
        args.putSerializable("result_type", ResultType.WITH_GAME_RESULT_OBJECT);
        args.putSerializable("game_result_object", matchFinished);
        args.putBoolean("play_solo", playSolo);
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * Meant for USER_DISCONNECTED and MATCH_CANCELLED, which need only the game object;
     * WITH_GAME_RESULT_OBJECT needs createWithResult, because onCreateView reads
     * game_result_object for that type.
     */
    public static MatchResultDialog createWithType(String matchId, com.telvevel.logocore.models.socket.GameObject gameObject, ResultType resultType) {
        MatchResultDialog dialog = new MatchResultDialog();
        Bundle args = new Bundle();
        args.putString("match_id", matchId);
        args.putSerializable("game_object", gameObject);
        args.putSerializable("result_type", resultType);
        dialog.setArguments(args);
        return dialog;
    }

    private void closeResult(User user) {
        // The notification path never set ON_RESULT, so only the other paths mark the result as
        // closed.
        if (resultType != ResultType.WITH_MATCH_FINISHED_NOTIFICATION) {
            user.setMpUserState(User.MPUserState.ON_RESULT_CLOSE);
        }
        // A null completion shows the interstitial without waiting for it, so the dialog closes at
        // once.
        runAfterDialog(null);
        closeDialog();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.DialogTheme);
        setWindowAnimations3(R.style.DialogAnimation);

    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Back presses go through closeResult, so they update the user state and show the ad just
        // as the close button does.
        return new Dialog(getActivity(), getTheme()) {
            @Override
            public void onBackPressed() {
                User user = User.getInstance();
                closeResult(user);
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setCancelableOnTouchOutside(false);

        ArrayList<Integer> lst = new ArrayList<Integer>() ;
        lst.add(AdConstants.soundCorrect);
        lst.add(AdConstants.soundWrong);
        lst.add(AdConstants.soundWin);
        lst.add(AdConstants.soundLoss);
        // Loads the outcome sounds before playOutcomeSound asks for them further down.
        SoundManager.getInstance().loadSounds(getContext(),lst);

        activity = getActivity();
        User user = User.getInstance();

        ConstraintLayout view = (ConstraintLayout) inflater.inflate(R.layout.dialog_result, container, false);

        titleText = view.findViewById(R.id.title_text);
        myLevelView = view.findViewById(R.id.my_level);
        scoreText = view.findViewById(R.id.my_score);
        myCountry = view.findViewById(R.id.my_country);
        myFlag = view.findViewById(R.id.my_flag);
        myPicture = view.findViewById(R.id.my_picture);
        scoreLabel = view.findViewById(R.id.my_score_label);
        opponentName = view.findViewById(R.id.opponent_name);
        opponentLevelView = view.findViewById(R.id.opponent_level);
        opponentScoreText = view.findViewById(R.id.opponent_score);
        waitingText = view.findViewById(R.id.opponent_waiting);
        opponentCountry = view.findViewById(R.id.opponent_country);
        opponentFlag = view.findViewById(R.id.opponent_flag);
        opponentPicture = view.findViewById(R.id.opponent_picture);
        deltaText = view.findViewById(R.id.delta_text);
        avatarImage = view.findViewById(R.id.avatar_image);
        outcomeText = view.findViewById(R.id.outcome_text);
        messageText = view.findViewById(R.id.message_text);
        recordText = view.findViewById(R.id.record_text);
        tooltipLayout = view.findViewById(R.id.tooltip_layout);

        primaryButton = view.findViewById(R.id.primary_button);
        secondaryButton = view.findViewById(R.id.secondary_button);
        closeButton = view.findViewById(R.id.close_button);

        // The defaults below cover every path that leaves a field unset: outcome "Canceled", both
        // scores "0" and an empty record.
        Bundle bundle = getArguments();
        resultType = (ResultType) bundle.getSerializable("result_type");
        opponentScore = "0";
        myScore = "0";
        recordSummary = "";
        String outcome = "Canceled";

        if (resultType == ResultType.WITH_MATCH_FINISHED_NOTIFICATION) {
            // This local variable hides the matchFinished field, so the field stays null on the
            // notification path.
            MatchFinishedObject matchFinished = (MatchFinishedObject) bundle.getSerializable("match_finished_notification");
            if (matchFinished == null) {
                // A notification without a payload is shown as a win with no rematch button.
                outcome = "Win";
                primaryButtonVisible = false;
            } else {
                updateScores(matchFinished.getOpponentMatch(), user.getId());
                // The opponent is the last listed player whose id differs from the user's.
                for (com.telvevel.logocore.models.multiplayer.MPPlayer player : matchFinished.getOpponentMatch().getOpponents()) {
                    if (!player.getId().equals(user.getId())) {
                        opponent = player;
                    }
                }
                if (matchFinished.getOpponentMatch().isSurrendered()) {
                    handleSurrender(matchFinished.getOutcome());
                }
                outcome = matchFinished.getOutcome();
                closeButton.setText(ResourceHelper.getStringResource(R.string.text_close));
                view.setBackgroundColor(ResourceHelper.getColorResource(R.color.colorDialogBackground));
            }
        } else {
            matchId = bundle.getString("match_id");
            gameObject = (com.telvevel.logocore.models.socket.GameObject) bundle.getSerializable("game_object");
            // Marks the user as on the result screen; closeResult later moves this to
            // ON_RESULT_CLOSE.
            user.setMpUserState(User.MPUserState.ON_RESULT);

            ArrayList<com.telvevel.logocore.models.multiplayer.MPPlayer> opponents = gameObject.getOpponents(user.getId());
            opponent = com.telvevel.logocore.models.multiplayer.MPPlayer.getSingleOpponent(opponents);

            // A disconnect is shown as a loss, and a cancelled match keeps the default "Canceled"
            // outcome with the rematch button hidden.
            if (resultType == ResultType.USER_DISCONNECTED) {
                outcome = "Loss";
            }

            else if (resultType == ResultType.MATCH_CANCELLED) {
                primaryButtonVisible = false;
            } else if (resultType != ResultType.WITH_GAME_RESULT_OBJECT) {
                outcome = "Win";
            } else {
                matchFinished = (MatchFinishedObject) bundle.getSerializable("game_result_object");

                gameObject.getMatchType();
                outcome = matchFinished.getOutcome();
                updateScores(matchFinished.getOpponentMatch(), user.getId());

                if (matchFinished.getOpponentMatch().isSurrendered()) {
                    handleSurrender(matchFinished.getOutcome());
                }

                // A cancelled outcome in the payload replaces any scores or surrender message set
                // above with zeros and an opponent-left message.
                if (outcome.equals("Canceled")) {
                    opponentScore = "0";
                    myScore = "0";
                    messageText.setVisibility(View.VISIBLE);
                    messageText.setText(String.format(ResourceHelper.getStringResource(R.string.opponent_left_game), opponent.getName()));
                }
            }
        }

        outcomeText.setText(getOutcomeText(outcome));
        recordText.setText(recordSummary);

        playOutcomeSound(outcome);
        int scoreColor = getScoreColor(outcome);

        titleText.setText(ResourceHelper.getStringResource(R.string.result_title));
        scoreText.setText(myScore);
        scoreText.setTextColor(scoreColor);
        scoreLabel.setTextColor(scoreColor);

        MPPlayer.setCountryName(myCountry, user.getCountry());
        MPPlayer.setPlayerLevel(myLevelView, user.getLevel());
        MPPlayer.setProfileRoundImageView(myPicture, user.getPicture(), 250);
        MPPlayer.setCountryFlag(myFlag, user.getCountry());
        // Opponent views stay at their layout defaults when no opponent was found.
        if (opponent != null) {
            opponentName.setText(opponent.getFirstNameWithFallback());
            MPPlayer.setCountryName(opponentCountry, opponent.getCountry());
            MPPlayer.setPlayerLevel(opponentLevelView, opponent.getLevel());
            MPPlayer.setProfileRoundImageView(opponentPicture, opponent.getPicture(), 250);
            MPPlayer.setCountryFlag(opponentFlag, opponent.getCountry());
        }

        // While the opponent has not finished, the opponent's score and delta are made INVISIBLE,
        // which keeps their space in the layout, and the waiting text takes their place.
        if (outcome.equals("Waiting")) {
            waitingText.setText(ResourceHelper.getStringResource(R.string.waiting_for_opponent));
            waitingText.setVisibility(View.VISIBLE);
            opponentScoreText.setVisibility(View.INVISIBLE);
            deltaText.setVisibility(View.INVISIBLE);
        } else {
            int opponentScoreTextColor = getOutcomeTextColor(outcome);
            opponentScoreText.setTextColor(opponentScoreTextColor);
            opponentScoreText.setText(opponentScore);
            opponentScoreText.setVisibility(View.VISIBLE);

            deltaText.setTextColor(opponentScoreTextColor);
            deltaText.setVisibility(View.VISIBLE);
            waitingText.setVisibility(View.GONE);
        }

        primaryButton.setVisibility(!primaryButtonVisible ? View.GONE : View.VISIBLE);
        primaryButton.setOnClickListener(v -> onRematchClicked(v));
        secondaryButton.setOnClickListener(v -> onRandomClicked(v));
        closeButton.setOnClickListener(v -> onExitClicked(user, v));

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        activity = null;
        AdManager adManager = findAdManager();
        if (adManager != null) {
            adManager.clearCallback();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The first start uses the opening animation; after a resume has happened, the resume
        // animation is used instead.
        int animation = !resumed ? R.style.DialogAnimation : R.style.DialogResumeAnimation;
        if (getDialog() != null) {
            getDialog().getWindow().setWindowAnimations(animation);
        }
    }

    private void playOutcomeSound(String outcome) {
        // Only "Loss" plays the loss sound; every other outcome, including "Tie", "Canceled" and
        // "Waiting", plays the win sound.
        int sound = "Loss".equals(outcome) ?
                AdConstants.soundLoss :
                AdConstants.soundWin;
        SoundManager.getInstance().playSoundWhenReady(sound);
    }

    // Shows the interstitial for this screen; the completion runs once it is dismissed or fails.
    private void runAfterDialog(CompletionListener completion) {
        AdManager adManager = findAdManager();
        if (adManager != null) {
            adManager.showInterstitial("mp_result_dialog", new AdManager.InterstitialCallback() {
                @Override
                public void onDismissed() {
                    if (completion != null) {
                        completion.onComplete();
                    }
                }

                @Override
                public void onFailed() {
                    if (completion != null) {
                        completion.onComplete();
                    }
                }
            });
        } else if (completion != null) {
            completion.onComplete();
        }
    }

    private void reportScore(int score) {
        if (gameObject != null) {
            // Converts the score to a percent of the maximum possible, that is the logo count
            // times the points per logo; for example, 10 logos at 100 points each and a score of
            // 750 give 750 * 100 / 1000 = 75, using integer division.
            int percent = score * 100 / (gameObject.getLogos().size() * MPLogoFragment.maxPointsPerLogo);
            Analytics.trackScore(activity, percent);
        }
    }
    
    private void logRematch() {
        Analytics.trackEventWithParam(getActivity(), "mp_rematch", "source", "result_screen");
    }

    private void logMatchStart(String type) {
        // The parameter map is an anonymous HashMap subclass filled in its instance initializer.
        Analytics.trackEventWithParams(getActivity(), "mp_match_start", new HashMap<String, Object>() {{
            put("type", type);
            put("source", "result_screen");
        }});
    }
}
