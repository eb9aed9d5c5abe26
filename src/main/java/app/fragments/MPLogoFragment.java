/*
 * Runs one multiplayer logo quiz match on screen, round by round, driven by socket callbacks
 * (onNextRound, onAnswerResult, onOpponentAnswered, onEndGame, onDisconnect). Each callback stores
 * its data in a field and then switches to the UI thread through the saved activity. Each round
 * shows the info panel first. After nextRoundDelayMs, beginRound loads the logo and slides in the
 * question panel, and after getAnswerDelayMs the countdown starts. A local answer goes to the
 * server through onAnswerSelected. The opponent's choice is marked only once both answers are
 * known. Every delayed step is posted on a Handler kept in a field so onDestroyView can cancel it,
 * and roundFinished stops the match-end path from running twice.
 */
package app.fragments;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.lzyzsd.circleprogress.DonutProgress;
import com.telvevel.logocore.models.ServerMessage;
import com.telvevel.logocore.models.config.ConfigManager;
import com.telvevel.logocore.models.multiplayer.EventCache;
import com.telvevel.logocore.models.multiplayer.MPPlayer;
import com.telvevel.logocore.models.socket.AnsResultObject;
import com.telvevel.logocore.models.socket.GameObject;
import com.telvevel.logocore.models.socket.LogoObject;
import com.telvevel.logocore.models.socket.MatchCancelObject;
import com.telvevel.logocore.models.socket.MatchFinishedObject;
import com.telvevel.logocore.models.socket.MatchInviteObject;
import com.telvevel.logocore.models.socket.OppAnsObject;
import com.telvevel.logocore.models.socket.RoundObject;
import com.telvevel.logocore.models.user.User;
import com.telvevel.logocore.utils.views.LTextView;

import app.resources.AdConstants;
import app.resources.AnimRes;
import app.resources.ColorIds;
import app.resources.DimenIds;
import app.resources.ResourceIds;
import resources.StringIds;
import app.resources.ViewIds;

import app.core.SoundManager;

import app.dialogs.Dialogs;

import app.game.MatchResultDialog;
import app.game.MessageDialogFragment;

import app.matches.AnswerAdapter;

import app.ui.BaseFragment;

import app.util.AnimationEndListener;
import app.util.AppEvent;
import app.util.AppState;
import app.util.CrashlyticsHelper;
import app.util.LogoImageSizes;
import app.util.ResourceHelper;
import app.util.RxBus;
import app.util.ViewUtils;

import socket.SocketEmitter;
import socket.SocketManager;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import app.screen.ScreenInfo;
import app.settings.MatchSettings;

import analytics.AbTestCallback;
import analytics.Analytics;

import io.reactivex.functions.Consumer;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class MPLogoFragment extends BaseFragment implements AnswerAdapter.Listener, View.OnKeyListener, SocketManager.AnswerListener, SocketManager.ConnectionListener {

    /**
     * Used as the key when the socket listeners are added in onCreate and removed in onDestroy, so
     * one key covers both registrations.
     */
    private final static String TAG = MPLogoFragment.class.getSimpleName();
    /**
     * These static timings start at small values and are overwritten in onCreateView from
     * MatchSettings (seconds times 1000). Being static, they hold whatever the most recently
     * created view computed.
     */
    private static int roundDelayMs = 1;
    /**
     * Derived in onCreateView as round time minus the transition delay, the answer delay and 200
     * ms. It is the wait between showing the round info and starting the question.
     */
    public static int nextRoundDelayMs = 1;
    /**
     * Milliseconds. It is the countdown length and the colour-animation length, and it is divided
     * by 1000 wherever whole seconds are needed.
     */
    public static int questionTimeMs = 10;
    private FrameLayout timerContainer;

    /**
     * Multiplied by logoCount to get the full score that the progress bars and donuts are scaled
     * against.
     */
    public static int maxPointsPerLogo = 20;
    private View spacerView;
    /**
     * Each delayed step keeps its own Handler so removeAllHandlers can drop every pending
     * callback. They are created on first use by orNewHandler.
     */
    private Handler startRoundHandler;
    private Handler restartHandler;
    private Handler questionStartHandler;
    private Handler finishHandler;
    private Handler inviteHandler;
    private User user;
    private GameObject game;
    private MPPlayer opponent;
    private LogoObject logo;
    private RoundObject round;
    private ImageView selfAvatar;
    private LTextView selfLabel;
    private LTextView myScoreText;
    private ImageView opponentAvatar;
    private LTextView opponentNameText;
    private LTextView opponentScoreText;
    private ProgressBar timerProgressBar;
    private LTextView roundCounterText;
    private LTextView questionTextWithImage;
    private LTextView questionTextNoImage;
    private ConstraintLayout questionPanel;
    private ConstraintLayout infoPanel;
    private ImageView questionImage;
    private ConstraintLayout invitePanel;
    private LTextView inviterNameText;
    private LTextView inviteMessageText;
    private ImageView inviterAvatar;
    private ProgressBar myScoreProgressBar;
    private ProgressBar opponentScoreProgressBar;
    private LinearLayout answerPanel;
    private LTextView roundTitleText;
    /**
     * Running totals copied from the server's answer payloads, not added up locally.
     */
    private int points = 0;
    private int opponentPoints = 0;
    private int logoCount = 0;
    private int selectedRound = -1;
    protected RecyclerView answerList;
    private DonutProgress myDonutProgress;
    private DonutProgress opponentDonutProgress;
    /**
     * Reset in beginRound at the start of each round. updateAnswerState reveals the opponent's
     * choice only when both flags are true.
     */
    private boolean answerReceived;
    private boolean opponentAnswered;
    private OppAnsObject opponentAnswer;
    /**
     * Created once in startQuestionTimer and restarted for every round.
     */
    private CountDownTimer questionTimer;
    protected int roundIndex;
    /**
     * Filled by onEndGame before scheduleMatchEnd and endMatch read it.
     */
    private MatchFinishedObject matchResult;
    /**
     * elapsedMs feeds the answer time sent in onAnswerSelected. lastSecond makes the tick sound
     * play once per whole second.
     */
    private long elapsedMs = 0;
    private long lastSecond = 0;
    private boolean soloPlay = false;
    /**
     * Set by endMatch once the match is over. It blocks a second match end, a late timer start,
     * and tells onResume to show the result it could not show while hidden.
     */
    private boolean roundFinished = false;
    @Nullable
    private String matchId;
    /**
     * Saved in onSaveInstanceState. After recreation it decides whether the disconnect result
     * dialog is shown.
     */
    private boolean resultDialogShown;
    /**
     * Set on socket disconnect. It switches the back-key dialog and makes onResume show the
     * pending-result message.
     */
    private boolean matchOver = false;
    /**
     * Only ever set to true. It selects the connection-lost wording in showPendingResult.
     */
    private boolean opponentDisconnected = false;

    private Animation inviteInAnimation, slideInAnimation, slideOutAnimation,
            fadeInAnimation, fadeOutAnimation;
    protected Activity activity;
    /**
     * Sound ids preloaded in registerEventTypes and stopped again in unregisterEventTypes.
     */
    private ArrayList<Integer> eventTypes = new ArrayList<>();
    /**
     * Built once by animateScores and restarted each round. animatedColor holds the last colour
     * applied so identical frames skip the progress-bar update.
     */
    private ValueAnimator progressAnimator;
    private int animatedColor;
    private Handler slideHandler;
    private Handler fadeHandler;

    /**
     * The longer of fade-in plus 200 ms and slide-out. For example, a 300 ms fade-in and a 400 ms
     * slide-out give max(500, 400) = 500 ms.
     */
    private long getTransitionDelayMs() {
        return Math.max(fadeInAnimation.getDuration() + 200, slideOutAnimation.getDuration());
    }

    /**
     * Only network changes are handled. A payload that is not a Boolean is ignored.
     */
    private void onEvent(final AppEvent appEvent) {
        switch (appEvent) {
            case NETWORK_CONNECTION_CHANGED:
                Object payload = appEvent.getPayload();
                if (payload instanceof Boolean) {
                    onConnectionChanged((Boolean) payload);
                }
                break;
        }
    }

    /**
     * Passing false selects the direction that hides the answer panel and brings the question
     * panel in.
     */
    private void transitionToRound(int roundIndex) {
        transitionPanels(false, roundIndex);
    }

    /**
     * Requires an attached, visible fragment with a view. scheduleProceed uses it to skip
     * advancing when the screen is not showing.
     */
    private boolean isViewReady() {
        return getView() != null && isAdded() && isVisible();
    }

    private void beginCurrentRound() {
        beginRound(round);
    }

    /**
     * Runs on the UI thread via onAnswerResult. On a correct answer the score is replaced by the
     * server's total. Either way the correct option is revealed and answerReceived is set. Then
     * updateAnswerState can mark the opponent if their answer already arrived, and the question
     * image is swapped for the answer image.
     */
    private void handleAnswerResult(AnsResultObject ans) {
        if (ans.correctResult()) {
            answerAdapter.markAnswerCorrect();
            SoundManager.getInstance().playSoundWhenReady(AdConstants.correctSound);
            points = ans.getPoints();
            updateMyScore();
        } else {
            SoundManager.getInstance().playSoundWhenReady(AdConstants.wrongSound);
            answerAdapter.markAnswerWrong();
        }
        showCorrectAnswer(ans.getCorrectAnswer());
        answerReceived = true;
        updateAnswerState();
        showAnswerImage();
    }

    /**
     * Sets roundFinished before the visibility check. If the app is hidden, no dialog is shown
     * now, and onResume later sees roundFinished with no result dialog and shows it then.
     */
    private void endMatch() {
        if (roundFinished) {
            return;
        }
        roundFinished = true;
        cancelQuestionTimer();
        if (AppState.getInstance().isAppVisible()) {
            showMatchResult(matchResult, soloPlay);
        }
    }

    /**
     * Needs matchResult to be set first. It waits roundDelayMs, the same pause used between
     * rounds, unless the opponent surrendered, in which case the delay is 0.
     */
    private void scheduleMatchEnd() {
        if (roundFinished) {
            return;
        }
        // For example, with roundDelayMs = 3000 a normal finish ends after 3000 ms and a surrender
        // ends immediately.
        int delay = !matchResult.getOpponentMatch().isSurrendered() ? roundDelayMs : 0;

        finishHandler = orNewHandler(finishHandler);
        finishHandler.postDelayed(() -> {
            endMatch();
        }, delay);
    }

    private void proceedNextRound() {
        startNextRound();
    }

    /**
     * If the view is not ready the round is not advanced at all. Otherwise startNextRound runs
     * after roundDelayMs.
     */
    private void scheduleProceed() {
        if (!isViewReady()) {
            return;
        }
        restartHandler = orNewHandler(restartHandler);
        restartHandler.postDelayed(() -> {
            proceedNextRound();
        }, roundDelayMs);
    }

    /**
     * The panel becomes GONE only when the slide-out ends, so it stays on screen while it
     * animates. The listener is attached after startAnimation because getAnimation returns the
     * animation that was just started.
     */
    private void hideInvitePanel() {
        if (invitePanel != null) {
            invitePanel.startAnimation(slideOutAnimation);
            invitePanel.getAnimation().setAnimationListener(new AnimationEndListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    if (invitePanel != null) {
                        invitePanel.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    /**
     * Stops the countdown from starting if the match ended during the pre-question delay.
     */
    private void startTimerIfActive() {
        if (!roundFinished) {
            startQuestionTimer();
        }
    }

    /**
     * fadeInAnimation is one shared object, so each user sets its duration before starting it: 500
     * ms here, 300 ms in showQuestionPanel.
     */
    private void showResultPanel() {
        fadeInAnimation.setDuration(500);
        answerPanel.startAnimation(fadeInAnimation);
        answerPanel.setVisibility(View.VISIBLE);
    }

    /**
     * Called by transitionPanels after the question panel's slide-in plus 500 ms. It brings in the
     * answer list, timer and score bars.
     */
    private void showQuestionPanel() {
        answerList.setVisibility(View.VISIBLE);
        answerList.startAnimation(slideInAnimation);
        timerText.setVisibility(View.VISIBLE);
        timerContainer.setVisibility(View.VISIBLE);
        spacerView.setVisibility(View.VISIBLE);
        fadeInAnimation.setDuration(300);
        myScoreProgressBar.startAnimation(fadeInAnimation);
        myScoreProgressBar.setVisibility(View.VISIBLE);
        opponentScoreProgressBar.startAnimation(fadeInAnimation);
        opponentScoreProgressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the round info first, then begins the question after nextRoundDelayMs. The callback
     * reads the round field when it runs, so it uses whatever onNextRound stored last.
     */
    private void startNextRound() {
        showRoundInfo(round);
        startRoundHandler = orNewHandler(startRoundHandler);
        startRoundHandler.postDelayed(() -> {
            beginCurrentRound();
        }, nextRoundDelayMs);
    }

    /**
     * Preloads the question, answer and tick sounds so playSoundWhenReady has them ready during
     * play.
     */
    private void registerEventTypes() {
        eventTypes.add(AdConstants.questionStartSound);
        eventTypes.add(AdConstants.correctSound);
        eventTypes.add(AdConstants.wrongSound);
        eventTypes.add(AdConstants.tickEarlySound);
        eventTypes.add(AdConstants.tickMiddleSound);
        eventTypes.add(AdConstants.tickLateSound);
        SoundManager.getInstance().loadSounds(getContext(), eventTypes);
    }

    /**
     * The result is stored before the UI-thread hop so scheduleMatchEnd can read it. If the view
     * is gone (activity is null), nothing is scheduled.
     */
    @Override
    public void onEndGame(MatchFinishedObject matchResult) {
        this.matchResult = matchResult;

        Activity activity = this.activity;
        if (activity != null) {
            activity.runOnUiThread(() -> {
                scheduleMatchEnd();
            });
        }
    }

    /**
     * The flags are set on the calling thread. The runnable then reads opponentAnswer on the UI
     * thread to update the opponent's score and, if the local answer is in, the markings.
     */
    @Override
    public void onOpponentAnswered(OppAnsObject answer) {
        opponentAnswered = true;
        opponentAnswer = answer;
        Activity activity = this.activity;
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (opponentAnswer.correctResult()) {
                        opponentPoints = opponentAnswer.getPoints();
                        updateOpponentScore();
                    }
                    updateAnswerState();
                }
            });
        }
    }

    /**
     * The argument keys here must match the ones read back in onCreateView.
     */
    public static MPLogoFragment newInstance(GameObject game, RoundObject round, String matchId, boolean soloPlay) {
        MPLogoFragment questionFragment = new MPLogoFragment();

        Bundle args = new Bundle();
        args.putSerializable("game_object", game);
        args.putSerializable("round_object", round);
        args.putString("match_id", matchId);
        args.putBoolean("play_solo", soloPlay);

        questionFragment.setArguments(args);
        return questionFragment;
    }

    /**
     * Passing a null token to removeCallbacksAndMessages clears every pending callback on that
     * handler, so no delayed round step runs after the view is destroyed.
     */
    private void removeAllHandlers() {
        cancelHandler(startRoundHandler);
        cancelHandler(restartHandler);
        cancelHandler(questionStartHandler);
        cancelHandler(finishHandler);
        cancelHandler(inviteHandler);
        cancelHandler(slideHandler);
        cancelHandler(fadeHandler);
    }

    private void cancelHandler(Handler handler) {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }


    /**
     * For example, a 1920 px screen with fixed heights of 400 + 100 + 20 + 60 = 580 and a 0.6
     * height percent gives ai = 0.6 × 1340 = 804. With an 8 px margin, (804 − 32) / 4 = 193, and a
     * 150 px default caps the result at 150.
     */
    public int computeAnswerSize() {
        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) answerList.getLayoutParams();
        RelativeLayout.LayoutParams ip = (RelativeLayout.LayoutParams) infoPanel.getLayoutParams();
        RelativeLayout.LayoutParams tc = (RelativeLayout.LayoutParams) timerContainer.getLayoutParams();
        RelativeLayout.LayoutParams sp = (RelativeLayout.LayoutParams) spacerView.getLayoutParams();
        RelativeLayout.LayoutParams tt = (RelativeLayout.LayoutParams) timerText.getLayoutParams();
        int fullHeight = ScreenInfo.getInstance().getScreenHeight();
        float viewsHeight = ip.height + tc.height + sp.height + tt.height;
        // space left for the four answer rows, capped at the default image size
        float ai = lp.matchConstraintPercentHeight * (fullHeight - viewsHeight);
        // One margin per answer row, four rows in all.
        int answerLayoutMargins = (int) ResourceHelper.getDimensionResource(DimenIds.p1_vr) * 4;
        // The cast applies to the difference, then integer division by four splits it among the
        // rows.
        int computedImageSize = (int) (ai - answerLayoutMargins) / 4;
        int defaultSize = (int) ResourceHelper.getDimensionResource(DimenIds.p_answer_image_size);
        return defaultSize <= computedImageSize ? defaultSize : computedImageSize;
    }

    // adapter for answer selection
    public AnswerAdapter answerAdapter;

    /**
     * The fragment is passed as the listener, so a chosen option comes back through
     * onAnswerSelected. The size comes from computeAnswerSize.
     */
    private void setupAnswerList(int size) {
        answerAdapter = new AnswerAdapter(this, logo, opponent, size);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        answerList.setLayoutManager(layoutManager);
        answerList.setAdapter(answerAdapter);
        answerList.setHasFixedSize(true);
        answerList.setNestedScrollingEnabled(false);
    }

    /**
     * The opponent may be null, in which case the opponent's name and avatar are left as laid out.
     */
    private void showPlayers() {
        selfLabel.setText(ResourceHelper.getStringResource(StringIds.you));
        MPPlayer.setProfileRoundImageView(selfAvatar, user.getPicture(), 100);

        if (opponent != null) {
            opponentNameText.setText(opponent.getName());
            MPPlayer.setProfileRoundImageView(opponentAvatar, opponent.getPicture(), 100);
        }
    }

    /**
     * If the config has no questions it returns before the reset, leaving the views as they were.
     * Otherwise it hides both texts and shows the image, then shows the text over the image when
     * the logo has a question image, or hides the image and shows plain text.
     */
    private void showQuestion() {
        CrashlyticsHelper.logMessage("MPLogoFragment", "setQuestionView");

        if (!ConfigManager.getInstance().hasQuestions()) {
            return;
        }

        if (questionTextWithImage != null) {
            questionTextWithImage.setVisibility(View.GONE);
        }
        if (questionTextNoImage != null) {
            questionTextNoImage.setVisibility(View.GONE);
        }
        if (questionImage != null) {
            questionImage.setVisibility(View.VISIBLE);
        }
        if (!ConfigManager.getInstance().hasQuestions() || TextUtils.isEmpty(logo.getQuestion())) {
            return;
        }

        if (logo.hasQuestionImage() && questionTextWithImage != null) {
            questionTextWithImage.setText(logo.getQuestion());
            questionTextWithImage.setVisibility(View.VISIBLE);
        } else if (questionTextNoImage != null && questionImage != null) {
            questionImage.setVisibility(View.GONE);
            questionTextNoImage.setVisibility(View.VISIBLE);
            questionTextNoImage.setText(logo.getQuestion());
        }
    }

    /**
     * Seconds are padded to two digits, so 7 shows as "07s".
     */
    private void updateTimer(int progress, int seconds) {
        timerProgressBar.setProgress(progress);
        timerText.setText(String.format("%02d", seconds) + "s");
    }

    /**
     * The callers pass elapsed whole seconds, not seconds remaining. With questionTimeMs = 10000,
     * secondsTotal is 10 and s is 3, so elapsed 0–3 plays the early tick, 4–6 the middle one, and
     * 7 or more the late one.
     */
    private void playTickSound(long secondsLeft) {
        int secondsTotal = (int) (questionTimeMs / 1000);
        int s = secondsTotal / 3; // 3x play buckets
        if (secondsLeft < secondsTotal - (s * 2)) {
            SoundManager.getInstance().playSoundWhenReady(AdConstants.tickEarlySound);
        } else if (secondsLeft < secondsTotal - s) {
            SoundManager.getInstance().playSoundWhenReady(AdConstants.tickMiddleSound);
        } else {
            SoundManager.getInstance().playSoundWhenReady(AdConstants.tickLateSound);
        }
    }

    /**
     * With no answer URL the question image stays. Otherwise the image fades out over 200 ms, the
     * answer bitmap is loaded and faded in over 500 ms. The shared animations' original durations
     * are restored in each end listener.
     */
    private void showAnswerImage() {
        final String url = logo.getAnswerImageUrl();
        if (!TextUtils.isEmpty(url)) {
            final long duration = fadeOutAnimation.getDuration();
            fadeOutAnimation.setDuration(200);
            questionImage.startAnimation(fadeOutAnimation);
            questionImage.getAnimation().setAnimationListener(new AnimationEndListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    questionImage.setVisibility(View.INVISIBLE);
                    questionImage.getAnimation().setAnimationListener(null);
                    questionImage.setAnimation(null);
                    fadeOutAnimation.setDuration(duration);
                    ImageLoader.getInstance().loadImage(url, LogoImageSizes.getInstance().getLargeSize(), new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                            long duration = fadeInAnimation.getDuration();
                            fadeInAnimation.setDuration(500);
                            questionImage.setBackgroundColor(Color.TRANSPARENT);
                            questionImage.setImageBitmap(bitmap);
                            questionImage.startAnimation(fadeInAnimation);
                            questionImage.setVisibility(View.VISIBLE);
                            questionImage.getAnimation().setAnimationListener(new AnimationEndListener() {
                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    if (questionImage != null
                                            && questionImage.getAnimation() != null) {
                                        questionImage.getAnimation().setAnimationListener(null);
                                        questionImage.setAnimation(null);
                                    }
                                    fadeInAnimation.setDuration(duration);
                                }
                            });
                        }
                    });
                }
            });
        }
    }

    /**
     * Uses the "opponent is ready" text for OPPONENT_JOINED and the invite text otherwise. The
     * banner hides itself after 4500 ms via inviteHandler.
     */
    private void showInvite(MatchInviteObject invite) {
        String message = ResourceHelper.getStringResource(StringIds.invited_to_match);
        if (invite.getInvitationType().equals(MatchInviteObject.InvitationType.OPPONENT_JOINED)) {
            message = ResourceHelper.getStringResource(StringIds.opponent_is_ready);
        }

        MPPlayer player = invite.getCreator();
        MPPlayer.setProfileRoundImageView(inviterAvatar, player.getPicture(), 50);
        inviterNameText.setText(player.getName());
        inviteMessageText.setText(message);
        invitePanel.setVisibility(View.VISIBLE);
        invitePanel.startAnimation(inviteInAnimation);
        inviteHandler = orNewHandler(inviteHandler);
        inviteHandler.postDelayed(() -> {
            hideInvitePanel();
        }, 4500);
    }

    /**
     * The dialog helper's return value records whether a dialog went up, which later decides
     * recreation and pending-message behaviour.
     */
    private void showMatchResult(MatchFinishedObject resultObject, boolean soloPlay) {
        resultDialogShown = Dialogs.showMatchOutcomeDialog(getChildFragmentManager(), matchId, game, resultObject, soloPlay);
    }

    /**
     * Stops the countdown before the dialog so the timer and its colour animation do not keep
     * running under it.
     */
    private void showResultDialog(MatchResultDialog.ResultType resultType) {
        cancelQuestionTimer();
        resultDialogShown = Dialogs.showMatchOutcomeCallbackDialog(getChildFragmentManager(), matchId, game, resultType);
    }

    /**
     * Skips showing when a visible MatchResultDialog is already attached under its class-name tag.
     */
    private void showResultDialogIfNone(MatchResultDialog.ResultType resultType) {
        if (findResultDialog() != null) {
            return;
        }
        showResultDialog(resultType);
    }

    /**
     * Round numbers are zero-based, so round 0 of 10 logos shows "1/10". It then switches to the
     * info panel and plays the round sound.
     */
    private void showRoundInfo(RoundObject round) {
        int index = round.getRound() + 1;
        String roundTitle = String.format(ResourceHelper.getStringResource(StringIds.round_of_logos), index, logoCount);
        roundTitleText.setText(roundTitle);
        roundCounterText.setText(index + "/" + logoCount);

        transitionPanels(true, round.getRound());
        SoundManager.getInstance().playSoundWhenReady(AdConstants.roundSound);
    }

    /**
     * The waiting message appears only when no round dialog is visible and no result dialog was
     * shown. The timer is cancelled either way.
     */
    private void showPendingResult() {
        if (findRoundDialog() == null) {
            int messageResId = StringIds.waiting_for_opponents_score;
            if (opponentDisconnected) {
                messageResId = StringIds.waiting_for_score_connection_lost;
            }

            if (!resultDialogShown) {
                Dialogs.showProfileDialog(getChildFragmentManager(), ResourceHelper.getStringResource(messageResId));
            }
        }
        cancelQuestionTimer();
    }

    /**
     * Resets both answer flags and picks this round's logo by index. It refills the timer bar to
     * 100 with its original colour and slides in the question panel. Any running timer is
     * cancelled before scheduling the next start after getAnswerDelayMs.
     */
    private void beginRound(RoundObject round) {
        opponentAnswered = false;
        answerReceived = false;
        logo = game.getLogos().get(round.getRound());
        loadQuestionImage(logo.getQuestionImageUrl());
        answerAdapter.setLogo(logo);
        showQuestion();
        timerProgressBar.setVisibility(View.INVISIBLE);
        updateTimer(100, questionTimeMs / 1000);
        ViewUtils.setProgressColor(timerProgressBar, ResourceHelper.getColorResource(ColorIds.white_trans_80));
        timerProgressBar.setVisibility(View.VISIBLE);
        transitionToRound(round.getRound());
        cancelQuestionTimer();
        SoundManager.getInstance().playSoundWhenReady(AdConstants.questionStartSound);

        long delay = getAnswerDelayMs();
        questionStartHandler = orNewHandler(questionStartHandler);
        questionStartHandler.postDelayed(() -> {
            startTimerIfActive();
        }, delay);
    }

    /**
     * Fades the timer bar from the 80% to the 20% translucent white over the full question time.
     * The animator and its listener are built only on the first call.
     */
    private void animateScores() {
        if (progressAnimator == null) {
            progressAnimator = new ValueAnimator();
            progressAnimator.setIntValues(ResourceHelper.getColorResource(ColorIds.white_trans_80), ResourceHelper.getColorResource(ColorIds.white_trans_20));
            progressAnimator.setEvaluator(new ArgbEvaluator());
            progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    int color = (Integer) animator.getAnimatedValue();
                    if (timerProgressBar != null && animatedColor != color) {
                        animatedColor = color;
                        ViewUtils.setProgressColor(timerProgressBar, color);
                    }
                }
            });
        }

        progressAnimator.setDuration(questionTimeMs);
        progressAnimator.start();
    }

    private LTextView timerText;

    /**
     * Stops every preloaded sound so none keeps playing after the view is gone.
     */
    private void unregisterEventTypes() {
        for (int eventTypeId : eventTypes) {
            SoundManager.getInstance().stopSound(eventTypeId);
        }
    }

    /**
     * Also cancels the colour animator so the bar colour and the countdown stop together.
     */
    private void cancelQuestionTimer() {
        if (questionTimer != null) {
            questionTimer.cancel();
        }
        cancelColorAnimator();
    }

    /**
     * Animates the bar's "progress" property from its current value to the new percentage over 700
     * ms, slowing down toward the end.
     */
    private void animateProgress(ProgressBar progressBar, int score) {
        ObjectAnimator animation = ObjectAnimator.ofInt(progressBar, "progress", progressBar.getProgress(), score);
        animation.setDuration(700);
        animation.setInterpolator(new DecelerateInterpolator());
        animation.start();
    }

    private void cancelColorAnimator() {
        if (progressAnimator != null) {
            progressAnimator.cancel();
        }
    }

    /**
     * With true it hides the timer views. Round 0 hides the question panel at once. Later rounds
     * fade the answer panel in after 200 ms and slide the question panel out. With false it fades
     * the answer panel out, slides the question panel in, and shows the answer list after slide-in
     * plus 500 ms.
     */
    private void transitionPanels(boolean toInfoPanel, int roundIndex) {
        if (toInfoPanel) {
            timerContainer.setVisibility(View.INVISIBLE);
            spacerView.setVisibility(View.INVISIBLE);
            timerText.setVisibility(View.INVISIBLE);
            if (roundIndex != 0) {
                fadeHandler = orNewHandler(fadeHandler);
                fadeHandler.postDelayed(() -> showResultPanel(), 200);
                myScoreProgressBar.setVisibility(View.GONE);
                opponentScoreProgressBar.setVisibility(View.GONE);

                questionPanel.startAnimation(slideOutAnimation);
                hideViewAfterAnimation(questionPanel, View.GONE);
            } else {
                questionPanel.setVisibility(View.GONE);
            }
        } else {
            answerPanel.startAnimation(fadeOutAnimation);
            hideViewAfterAnimation(answerPanel, View.GONE);
            answerList.setVisibility(View.GONE);
            myScoreProgressBar.setVisibility(View.GONE);
            opponentScoreProgressBar.setVisibility(View.GONE);

            questionPanel.setVisibility(View.VISIBLE);
            questionPanel.startAnimation(slideInAnimation);

            slideHandler = orNewHandler(slideHandler);
            slideHandler.postDelayed(() -> {
                showQuestionPanel();
            }, slideInAnimation.getDuration() + 500);
        }
    }

    /**
     * A Handler built with no arguments uses the calling thread's Looper.
     */
    private Handler orNewHandler(Handler handler) {
        return handler == null ? new Handler() : handler;
    }

    /**
     * Only works on a view whose animation was just started, since getAnimation must not be null.
     * It replaces any listener already on that animation.
     */
    private void hideViewAfterAnimation(final View view, final int visibility) {
        view.getAnimation().setAnimationListener(new AnimationEndListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                super.onAnimationEnd(animation);
                view.setVisibility(visibility);
            }
        });
    }

    /**
     * The adapter may not exist yet, so the call is skipped until setupAnswerList has run.
     */
    private void showCorrectAnswer(int correctAnswer) {
        if (answerAdapter != null) {
            answerAdapter.showCorrectAnswer(correctAnswer);
        }
    }

    /**
     * Returns null unless the host activity provides a tracker.
     */
    private AbTestCallback getActivityListener() {
        if (getActivity() instanceof AbTestCallback.AnalyticsHost) {
            return ((AbTestCallback.AnalyticsHost) getActivity()).getTracker();
        }
        return null;
    }

    /**
     * Called from the local answer, the answer result and the opponent's answer, so whichever of
     * them completes the pair draws the opponent's choice.
     */
    private void updateAnswerState() {
        if (answerReceived && opponentAnswered) {
            if (opponentAnswer.correctResult()) {
                answerAdapter.markOpponentCorrect(opponentAnswer.getAnswer());
            } else {
                answerAdapter.markOpponentWrong(opponentAnswer.getAnswer());
            }
        }
    }

    /**
     * The second term covers the question panel's slide-in, the 500 ms wait, and the answer list's
     * own slide-in in showQuestionPanel. For example, a 400 ms slide-in and a 300 ms fade-out give
     * max(300, 1300) = 1300 ms.
     */
    private long getAnswerDelayMs() {
        return Math.max(fadeOutAnimation.getDuration(), slideInAnimation.getDuration() + 500 + slideInAnimation.getDuration());
    }

    /**
     * In solo play the label reads "computer", but the bar and donut still use opponentPoints. For
     * example, 10 logos × 20 points = 200, so 50 points give 25.
     */
    private void updateOpponentScore() {
        if (!soloPlay) {
            opponentScoreText.setText(String.valueOf(opponentPoints));
        } else {
            opponentScoreText.setText(ResourceHelper.getStringResource(StringIds.computer));
        }
        int max = logoCount * maxPointsPerLogo;
        int ratio = (opponentPoints * 100 / max);
        animateProgress(opponentScoreProgressBar, ratio);
        opponentDonutProgress.setProgress(ratio);
    }

    /**
     * Same scaling as the opponent's score: for example, 30 of 200 points gives 15 on the bar and
     * donut.
     */
    private void updateMyScore() {
        myScoreText.setText(String.valueOf(points));
        int max = logoCount * maxPointsPerLogo;
        int ratio = (points * 100 / max);
        animateProgress(myScoreProgressBar, ratio);
        myDonutProgress.setProgress(ratio);
    }

    /**
     * Returns a dialog only while both this fragment and the dialog are attached and visible.
     */
    private MessageDialogFragment findRoundDialog() {
        if (isAdded() && isVisible()) {
            Fragment existingFragment = getChildFragmentManager().findFragmentByTag(MessageDialogFragment.class.getSimpleName());
            if (existingFragment != null && existingFragment.isAdded() && existingFragment.isVisible() && existingFragment instanceof MessageDialogFragment) {
                return (MessageDialogFragment) existingFragment;
            }
        }
        return null;
    }

    /**
     * matchOver is set before the hop so onResume and the back key see it even if the UI runnable
     * does not run.
     */
    @Override
    public void onDisconnect(Object... event) {
        matchOver = true;
        Activity activity = this.activity;
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showPendingResult();
                }
            });
        }
    }

    /**
     * Only the UI-thread hop happens here, and nothing runs once the view is destroyed.
     */
    @Override
    public void onAnswerResult(AnsResultObject ans) {
        Activity activity = this.activity;
        if (activity != null) {
            activity.runOnUiThread(() -> {
                handleAnswerResult(ans);
            });
        }
    }

    /**
     * Shows the disconnect result directly, with no thread hop or duplicate check.
     */
    public void onUserDisconnected() {
        showResultDialog(MatchResultDialog.ResultType.USER_DISCONNECTED);
    }

    /**
     * While in game, a cancel for this match is only removed from EventCache. While on the result
     * screen, a cancel dialog is shown. Other states do nothing.
     */
    public void onMatchCancelled(MatchCancelObject cancelObject) {
        Activity activity = this.activity;
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (user != null) {
                        switch (user.getMpUserState()) {
                            case IN_GAME:
                                if (!TextUtils.isEmpty(matchId) && matchId.equals(cancelObject.getMatch().getId())) {
                                    EventCache.getInstance().removeCancelledMatch(cancelObject.getMatch().getId());
                                }
                                break;
                            case ON_RESULT:
                                Dialogs.showMatchCancelledDialog(getFragmentManager(), cancelObject);
                                break;
                        }
                    }
                }
            });
        }
    }

    /**
     * A finish for the current non-solo match is dropped from EventCache. Any other finish shows a
     * dialog only in the ON_RESULT state.
     */
    public void onMatchFinishedEvent(MatchFinishedObject finishObject) {
        if (user != null) {
            if (!TextUtils.isEmpty(matchId) && matchId.equals(finishObject.getOpponentMatch().getId()) && !soloPlay) {
                EventCache.getInstance().removeFinishedMatch(finishObject.getOpponentMatch().getId());
            } else {
                switch (user.getMpUserState()) {
                    case ON_RESULT:
                        Dialogs.showMatchFinishedDialog(getFragmentManager(), finishObject);
                        break;
                }
            }
        }
    }

    /**
     * Invites for this match are dropped from EventCache. In game, others show the sliding banner.
     * On the result screen they open a dialog hosted by the visible result dialog, or by this
     * fragment when there is none.
     */
    public void onMatchInvite(MatchInviteObject invite) {
        if (user != null) {
            if (!TextUtils.isEmpty(matchId) && matchId.equals(invite.getOpponentMatch().getId())) {
                EventCache.getInstance().removeMatchInvite(matchId);
            } else {
                switch (user.getMpUserState()) {
                    case IN_GAME:
                        showInvite(invite);
                        break;
                    case ON_RESULT:
                        MatchResultDialog dialog = findResultDialog();
                        if (dialog != null) {
                            Dialogs.showInvitationDialog(dialog, invite);
                        } else {
                            Dialogs.showInvitationDialog(this, invite);
                        }
                        break;
                }
            }
        }
    }

    /**
     * Reconnecting does not clear the flag, so once lost it stays lost for this fragment.
     */
    public void onConnectionChanged(boolean connectionState) {
        if (!connectionState) {
            opponentDisconnected = true;
        }
    }

    public void onUserDisconnectedWhilePaused() {
        showResultDialogIfNone(MatchResultDialog.ResultType.USER_DISCONNECTED);
    }

    /**
     * Server messages are shown only in the ON_RESULT state and ignored during play.
     */
    public void onServerMessage(ServerMessage message) {
        if (user != null) {
            switch (user.getMpUserState()) {
                case ON_RESULT:
                    Dialogs.showServerMessageDialog(getFragmentManager(), message);
                    break;
            }
        }
    }

    /**
     * The tracked position is the zero-based round index over the logo count, for example "3/10"
     * during the fourth logo. The timer stops after the surrender is emitted.
     */
    public void onSurrender() {
        if (round != null && game != null) {
            String pos = round.getRound() + "/" + game.getLogos().size();
            Analytics.trackEventWithParam(activity, "mp_match_surrender", "logo_position", pos);
        }
        SocketEmitter.surrenderMatch();
        cancelQuestionTimer();
    }

    /**
     * An empty URL leaves the previous bitmap in place. On load, the background is cleared so only
     * the logo shows.
     */
    protected void loadQuestionImage(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        ImageLoader.getInstance().loadImage(url, LogoImageSizes.getInstance().getLargeSize(), new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                questionImage.setBackgroundColor(Color.TRANSPARENT);
                questionImage.setImageBitmap(bitmap);
            }
        });
    }

    /**
     * The round is stored before the hop so startNextRound, run from the scheduled callback, reads
     * the new round.
     */
    @Override
    public void onNextRound(RoundObject roundObject) {
        this.round = roundObject;
        Activity activity = this.activity;
        if (activity != null) {
            activity.runOnUiThread(() -> {
                scheduleProceed();
            });
        }
    }

    /**
     * Listeners live from onCreate to onDestroy, longer than the view. That is why each callback
     * checks the activity field, which is cleared with the view.
     */
    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        SocketManager.getInstance().addConnectionListener(TAG, this);
        SocketManager.getInstance().addAnswerListener(TAG, this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, @Nullable Bundle savedState) {
        super.onCreateView(inflater, parent, savedState);

        // Sounds are loaded before the layout so they are ready when the first round plays.
        registerEventTypes();
        View v = inflater.inflate(ResourceIds.mp_logo_fragment, parent, false);
        selfAvatar = v.findViewById(ViewIds.self_avatar);
        selfLabel = v.findViewById(ViewIds.self_label);
        myScoreText = v.findViewById(ViewIds.my_score_text);
        opponentAvatar = v.findViewById(ViewIds.opponent_avatar);
        opponentNameText = v.findViewById(ViewIds.opponent_name_text);
        opponentScoreText = v.findViewById(ViewIds.opponent_score_text);
        timerProgressBar = v.findViewById(ViewIds.timer_progress_bar);
        timerContainer = v.findViewById(ViewIds.timer_container);
        spacerView = v.findViewById(ViewIds.spacer_view);
        timerText = v.findViewById(ViewIds.timer_text);
        roundCounterText = v.findViewById(ViewIds.round_counter_text);
        questionTextWithImage = v.findViewById(ViewIds.question_text_with_image);
        questionTextNoImage = v.findViewById(ViewIds.question_text_no_image);
        questionPanel = v.findViewById(ViewIds.question_panel);
        infoPanel = v.findViewById(ViewIds.info_panel);
        questionImage = v.findViewById(ViewIds.question_image);
        answerList = v.findViewById(ViewIds.answer_list);
        myScoreProgressBar = v.findViewById(ViewIds.my_score_progress_bar);
        opponentScoreProgressBar = v.findViewById(ViewIds.opponent_score_progress_bar);
        myDonutProgress = v.findViewById(ViewIds.my_donut_progress);
        opponentDonutProgress = v.findViewById(ViewIds.opponent_donut_progress);
        answerPanel = v.findViewById(ViewIds.answer_panel);
        roundTitleText = v.findViewById(ViewIds.round_title_text);
        invitePanel = v.findViewById(ViewIds.invite_panel);
        inviterNameText = v.findViewById(ViewIds.inviter_name_text);
        inviteMessageText = v.findViewById(ViewIds.invite_message_text);
        inviterAvatar = v.findViewById(ViewIds.inviter_avatar);
        invitePanel.setVisibility(View.GONE);

        // The activity reference gates every socket-to-UI hop and is cleared in onDestroyView.
        activity = getActivity();
        user = User.getInstance();
        // The IN_GAME state is what the cancel, invite and message handlers check to choose their
        // behaviour.
        user.setMpUserState(User.MPUserState.IN_GAME);
        // The animations must load before the timing maths below, because getTransitionDelayMs and
        // getAnswerDelayMs read their durations.
        inviteInAnimation = AnimationUtils.loadAnimation(getContext(), AnimRes.inviteIn);
        slideInAnimation = AnimationUtils.loadAnimation(getContext(), AnimRes.slideIn);
        slideOutAnimation = AnimationUtils.loadAnimation(getContext(), AnimRes.slideOut);
        fadeInAnimation = AnimationUtils.loadAnimation(getContext(), AnimRes.fadeIn);
        fadeOutAnimation = AnimationUtils.loadAnimation(getContext(), AnimRes.fadeOut);

        maxPointsPerLogo = MatchSettings.getInstance().getMaxPointsPerLogo();
        questionTimeMs = MatchSettings.getInstance().getQuestionTimeSeconds() * 1000;
        roundDelayMs = MatchSettings.getInstance().getRoundDelaySeconds() * 1000;
        // For example, an 8 s round with a 500 ms transition and a 1300 ms answer delay gives 8000
        // − 500 − 1300 − 200 = 6000 ms.
        nextRoundDelayMs = (int) (MatchSettings.getInstance().getRoundTimeSeconds() * 1000 - getTransitionDelayMs() - getAnswerDelayMs() - 200);

        game = (GameObject) getArguments().getSerializable("game_object");
        round = (RoundObject) getArguments().getSerializable("round_object");
        matchId = getArguments().getString("match_id");
        soloPlay = getArguments().getBoolean("play_solo");

        // logoCount is set here, before the score updates below that divide by logoCount ×
        // maxPointsPerLogo.
        roundIndex = round.getRound();
        opponent = MPPlayer.getSingleOpponent(game.getOpponents(user.getId()));
        logo = game.getLogos().get(roundIndex);
        logoCount = game.getLogos().size();
        // On recreation only the answer list is rebuilt and no round is restarted. If no result
        // dialog had been shown, the match is treated as a user disconnect.
        if (savedState != null) {
            setupAnswerList(computeAnswerSize());
            if (!savedState.getBoolean("mp_result_dialog_shown")) {
                showResultDialogIfNone(MatchResultDialog.ResultType.USER_DISCONNECTED);
            }
        } else {
            // The adapter is created after startNextRound. That works because beginRound runs
            // later from a callback posted to this thread's queue.
            showPlayers();
            updateMyScore();
            updateOpponentScore();
            startNextRound();
            loadQuestionImage(logo.getQuestionImageUrl());
            setupAnswerList(computeAnswerSize());
        }

        AbTestCallback listener = getActivityListener();
        if (listener != null) {
            listener.startScreen("MPLogoFragment");
        }

        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SocketManager.getInstance().removeConnectionListenerByKey(TAG);
        SocketManager.getInstance().removeAnswerListenerByKey(TAG);
    }

    /**
     * The activity is cleared first so socket callbacks arriving later skip their UI work. Then
     * pending steps, the timer and the sounds are stopped.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        activity = null;
        removeAllHandlers();
        cancelQuestionTimer();
        unregisterEventTypes();
    }

    /**
     * Only the back key on ACTION_UP is consumed. It opens one dialog during play and another once
     * the match is over.
     */
    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_UP) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (!matchOver) {
                    Dialogs.showCustomizeDialog(getChildFragmentManager());
                } else {
                    Dialogs.showMainDialog(getChildFragmentManager());
                }
                return true;
            }
        }
        return false;
    }

    /**
     * A disconnect shows the waiting message. A match that ended while hidden shows its result if
     * no result dialog is up.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (matchOver) {
            showPendingResult();
        } else if (roundFinished && findResultDialog() == null) {
            cancelQuestionTimer();
            showMatchResult(matchResult, soloPlay);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedState) {
        super.onSaveInstanceState(savedState);
        savedState.putBoolean("mp_result_dialog_shown", resultDialogShown);
    }

    /**
     * Network events are received only between onStart and onStop.
     */
    @Override
    public void onStart() {
        super.onStart();
        RxBus.subscribe(this, AppEvent.class, new Consumer<AppEvent>() {
            @Override
            public void accept(AppEvent event) throws Exception {
                onEvent(event);
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        RxBus.unsubscribe(this);
    }

    /**
     * The root view must hold focus for its key listener to receive the back key.
     */
    @Override
    public void onViewCreated(@NonNull View v, @Nullable Bundle savedState) {
        super.onViewCreated(v, savedState);
        v.setFocusableInTouchMode(true);
        v.requestFocus();
        v.setOnKeyListener(this); // handle back key
    }

    /**
     * Ticks every 100 ms. With 9450 ms left of 10000, it shows 9 + 1 = 10 seconds and progress 94,
     * and elapsed is 550 ms, so second 0 plays no sound until a full second passes.
     */
    public void startQuestionTimer() {
        if (questionTimer == null) {
            questionTimer = new CountDownTimer(questionTimeMs, 100) {
                @Override
                public void onFinish() {
                    // On finish lastSecond becomes the total, which always falls in the late-tick
                    // range, and the bar is emptied.
                    lastSecond = questionTimeMs / 1000;
                    playTickSound(lastSecond);
                    updateTimer(0, 0);
                }

                @Override
                public void onTick(long millisUntilFinished) {
                    int secondsLeft = (int) ((millisUntilFinished / 1000) % 60) + 1;
                    int progress = (int) (millisUntilFinished * 100 / questionTimeMs);
                    elapsedMs = questionTimeMs - millisUntilFinished;
                    long second = (int) elapsedMs / 1000;
                    if (second != lastSecond) {
                        lastSecond = second;
                        playTickSound(second);
                    }
                    updateTimer(progress, secondsLeft);
                }
            };
        }
        // Reset before each start because the same timer object is reused across rounds.
        elapsedMs = 0;
        lastSecond = 0;
        questionTimer.start();
        animateScores();
    }

    /**
     * Looks the dialog up by its class-name tag in the child manager and ignores it unless it is
     * attached and visible.
     */
    public MatchResultDialog findResultDialog() {
        Fragment existingFragment = getChildFragmentManager().findFragmentByTag(MatchResultDialog.class.getSimpleName());
        if (existingFragment != null && existingFragment.isAdded() && existingFragment.isVisible() && existingFragment instanceof MatchResultDialog) {
            return (MatchResultDialog) existingFragment;
        }
        return null;
    }

    /**
     * The reported time is the round time plus whole elapsed seconds. elapsedMs / 1000 is integer
     * division, so 2700 ms counts as 2.0.
     */
    @Override
    public void onAnswerSelected(int answer) {
        answerReceived = true;
        if (round != null) {
            SocketEmitter.sendAnswer(round.getRound(), answer, round.getTime() + (double) (elapsedMs / 1000));
        }
        updateAnswerState();
    }

    @Override
    public void onConnect(Object... event) {
    }
}
