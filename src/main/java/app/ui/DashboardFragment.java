/*
 * Shows the player's level, score, solved count and hint total in a header bar, and keeps them
 * current by listening for app events on RxBus. Two layouts, A and B, swap roles as the primary
 * and secondary view depending on config, so updateStats must assign them before anything uses
 * primaryView. Tapping the primary view either flips to the secondary view for four seconds with a
 * points-to-next-level toast, or shows a stored pending message as a toast. A message strip, when
 * shown, hides both layouts. The selected type filter and the pending message are static, so every
 * instance shares them.
 */
package app.ui;

import app.resources.AdConstants;
import app.resources.DrawableIds;
import app.resources.ResourceIds;
import app.resources.ResourceIds2;
import app.resources.ViewIds;

import app.core.ScoreView;
import app.core.SoundManager;

import app.util.AppEvent;
import app.util.DebugLog;
import app.util.RxBus;
import app.util.ThrottledClickListener;
import app.util.ViewUtils;

import app.dialogs.Dialogs;
import app.dialogs.StoreDialog;

import app.hints.TaskManager;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.telvevel.logocore.models.Game;
import com.telvevel.logocore.models.LayoutConfig;
import com.telvevel.logocore.models.config.ConfigManager;
import com.telvevel.logocore.models.user.SPStats;
import com.telvevel.logocore.models.user.User;

public class DashboardFragment extends BaseFragment {
    
    private View primaryView;
    private View secondaryView;
    private View rootView;
    private RelativeLayout layoutA;
    private RelativeLayout layoutB;
    private RelativeLayout messageContainer;
    private TextView headerTitle;
    private TextView headerSubtitle;
    private TextView levelText;
    private TextView scoreText;
    private TextView solvedText;
    private TextView messageText;

    /**
     * Type whose solved count is shown; -1 means no filter. It is static, so it survives fragment
     * recreation while the process lives.
     */
    private static int selectedTypeIndex = -1;
    /**
     * Text shown as a toast on tap when flip mode is off; static and shared across instances.
     */
    private static String pendingMessage = "";

    private ImageView hintIcon;

    /**
     * Created only by startCountdown in flip mode, so it may be null; onDestroyView checks for
     * that.
     */
    private CountDownTimer tickTimer;
    /**
     * True while the message strip is showing; in multiple-choice or keyboard-sequence mode,
     * updateStats then keeps both layouts hidden.
     */
    private boolean messageVisible = false;
    private boolean pendingRefresh = false;

    private ScoreView headerView;


    //===================================== Emitters
    private void onEvent(AppEvent e) {
        // Hint or user changes refresh the stat texts, an earn-hints update refreshes only the
        // header bonus, and any other event is ignored.
        if (e == AppEvent.HINTS_DEDUCTED || e == AppEvent.HINTS_EARNED || e == AppEvent.USER_UPDATED) {
            updateStats();
            DebugLog.debug(RxBus.TAG, "Event: " + e + " -- DashboardFragment");
        } else if (e == AppEvent.EARN_HINTS_UPDATED) {
            updateHeader();
            DebugLog.debug(RxBus.TAG, "Event: " + e + " -- DashboardFragment");
        }
    }
    //===================================== Emitters

    //===================================== Listeners
    private void resetFlip(final View view) {

        // Tapping the secondary view ends the flip early, and the timer is cancelled so its
        // onFinish does not run later.
        primaryView.setVisibility(View.VISIBLE);
        secondaryView.setVisibility(View.GONE);

        tickTimer.cancel();
    }
    //===================================== Listeners

    //===================================== Event Handlers
    private void startCountdown(final View view) {

        // Flip mode needs a significant value of 1 and multiple-choice mode off; in any other case
        // the pending message is shown as a toast instead. The click sound plays either way.
        if (ConfigManager.getInstance().getUserSignificantValue() == 1
                && !ConfigManager.getInstance().isMultipleChoiceMode()) {

            // Shows the secondary layout for 4000 ms and then restores the primary one; onTick is
            // empty because only onFinish matters.
            tickTimer = new CountDownTimer(4000, 1000) {

                @Override
                public void onFinish() {
                    primaryView.setVisibility(View.VISIBLE);
                    secondaryView.setVisibility(View.GONE);
                }

                @Override
                public void onTick(long millisUntilFinished) {

                }
            };

            tickTimer.start();

            primaryView.setVisibility(View.GONE);
            secondaryView.setVisibility(View.VISIBLE);
            secondaryView.setOnClickListener(this::resetFlip);

            showPointsToNextLevel(getActivity());

        } else {

            showPendingMessage(getActivity());
        }

        SoundManager.getInstance().playSound(AdConstants.soundIdB);
    }

    private void onHelpClick(View v) {

        SoundManager.getInstance().playSound(AdConstants.soundIdB);

        // Assumes this fragment is a child of PlayFragment; the scoreboard drawer toggles only if
        // that fragment has a manager.
        PlayFragment playFragment = (PlayFragment) getParentFragment();

        ScoreboardViewManager smb = playFragment.getScoreboardViewManager();

        if (smb != null) smb.toggleDrawer();
    }

    /**
     * Gets the task manager of the host activity.
     *
     * @return The host's task manager, or null if the host doesn't provide one.
     */
    private TaskManager getHostSettings() {

        // Returns null when the host activity does not implement the provider, which makes
        // updateHeader do nothing.
        if (getActivity() instanceof TaskManager.TaskManagerProvider) {
            TaskManager.TaskManagerProvider p = (TaskManager.TaskManagerProvider) getActivity();
            return p.getTaskManager();
        }

        return null;
    }

    public static DashboardFragment newInstance() {

        return new DashboardFragment();
    }

    public void updateStats() {
        // The numbers are turned into strings with + "" so setText takes the text overload and not
        // the resource-id one.
        levelText.setText(User.getInstance().getSpStats().getLevel() + "");
        scoreText.setText(User.getInstance().getSpStats().getScore() + "");
        // The per-type count is shown only in multiple-choice mode, with a type selected and more
        // than one type; for example, index 2 among three types shows that type's answer count,
        // while a single-type game always shows the total logos solved.
        if (ConfigManager.getInstance().isMultipleChoiceMode() && selectedTypeIndex != -1 && Game.packTypesViewModel.getTypeList().size() > 1) {
            solvedText.setText(Game.answers.getTypeAnswersCount(selectedTypeIndex) + "");
        } else {
            solvedText.setText(User.getInstance().getSpStats().getLogosSolved() + "");
        }

        // A significant value of 2 or multiple-choice mode makes layout B primary; otherwise A is
        // primary. Because the roles are reassigned here, this method must run before anything
        // uses primaryView.
        if (ConfigManager.getInstance().getUserSignificantValue() == 2 ||
                ConfigManager.getInstance().isMultipleChoiceMode()) {
            primaryView = layoutB;
            secondaryView = layoutA;
        } else {
            primaryView = layoutA;
            secondaryView = layoutB;
        }

        // While a message shows in multiple-choice or keyboard-sequence mode, both layouts stay
        // hidden so only the strip is visible.
        if (messageVisible && (ConfigManager.getInstance().isMultipleChoiceMode() || ConfigManager.getInstance().isKbSequenceFlow())) {
            secondaryView.setVisibility(View.GONE);
            primaryView.setVisibility(View.GONE);
        } else {
            secondaryView.setVisibility(View.GONE);
            primaryView.setVisibility(View.VISIBLE);
        }

        headerView.setScore(User.getInstance().getHints());
    }

    private void showPointsToNextLevel(Activity ctx) {

        if (ctx == null || ctx.isFinishing()) return;

        SPStats stats = User.getInstance().getSpStats();

        // Only a positive remainder produces a toast; for example, 15 points left replaces
        // [points] in the template with 15, while 0 or less shows nothing.
        int remPoints = Game.user_levels.calcScoreUntilNextLevel(stats.getLevel(), stats.getScore());

        if (remPoints > 0) {
            showToast(ctx, getString(ResourceIds2.points_to_level_text).replace("[points]", remPoints + ""));
        }
    }

    private void showPendingMessage(Activity ctx) {

        if (ctx == null || ctx.isFinishing()) return;

        if (pendingMessage != null && !pendingMessage.isEmpty()) showToast(ctx, pendingMessage);
    }

    private void showToast(Context ctx, String msg) {

        Toast toast = Toast.makeText(ctx, msg, Toast.LENGTH_SHORT);
        // The toast sits at the top centre, pushed down by 60 dp converted to pixels for this
        // device.
        toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, (int) (ViewUtils.dpToPixelsWithContext(60.0f, ctx)));
        toast.show();
    }

    public void hideMessage() {

        // Restores the default state: strip hidden, primary layout visible, secondary layout
        // hidden.
        messageVisible = false;
        messageContainer.setVisibility(View.GONE);
        primaryView.setVisibility(View.VISIBLE);
        secondaryView.setVisibility(View.GONE);
    }

    public void showMessage(String text) {

        messageText.setText(text);

        updateMessageVisibility();
    }

    public void setPendingMessage(String msg) {

        pendingMessage = msg;
    }

    public void resetTypeFilter() {
        // Clears the filter and shows the total solved count again.
        selectedTypeIndex = -1;
        solvedText.setText(User.getInstance().getSpStats().getLogosSolved() + "");
    }

    public void setSelectedType(int typeIndex) {

        selectedTypeIndex = typeIndex;
        // Unlike updateStats, this does not check multiple-choice mode; it only needs more than
        // one type.
        if (Game.packTypesViewModel.getTypeList().size() > 1) {
            solvedText.setText(Game.answers.getTypeAnswersCount(typeIndex) + "");
        } else {
            solvedText.setText(User.getInstance().getSpStats().getLogosSolved() + "");
        }
    }

    public void updateHeader() {
        TaskManager settings = getHostSettings();
        if (settings == null) return;
        headerView.updateBonus(settings);
    }

    public void updateMessageVisibility() {


        // Empty text hides the strip, but in both branches the two layouts end up hidden;
        // hideMessage is what brings the primary layout back.
        if (!messageText.getText().toString().isEmpty()) {
            messageVisible = true;
            messageContainer.setVisibility(View.VISIBLE);
        } else {
            messageVisible = false;
            messageContainer.setVisibility(View.GONE);
        }

        primaryView.setVisibility(View.GONE);
        secondaryView.setVisibility(View.GONE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        this.rootView = inflater.inflate(ResourceIds.dashboard_layout, container, false);

        // Get rootView views references
        View headerBtn = this.rootView.findViewById(ViewIds.titleRel);
        headerTitle = this.rootView.findViewById(ViewIds.headerMainLabel);
        headerSubtitle = this.rootView.findViewById(ViewIds.headerSubtitleLabel);
        levelText = this.rootView.findViewById(ViewIds.levelText);
        layoutA = this.rootView.findViewById(ViewIds.modeARel);
        scoreText = this.rootView.findViewById(ViewIds.scoreText);
        layoutB = this.rootView.findViewById(ViewIds.modeBRel);
        solvedText = this.rootView.findViewById(ViewIds.solvedText);
        messageContainer = this.rootView.findViewById(ViewIds.messageRel);
        messageText = this.rootView.findViewById(ViewIds.messageLabel);
        hintIcon = this.rootView.findViewById(ViewIds.leftBtnIcon);

        headerView = new ScoreView(getContext(), headerTitle, headerSubtitle);

        // The header background loads asynchronously and is applied only when loading completes.
        if (LayoutConfig.layout_header_background_image_enabled) {
            // Enable header background image option
            final RelativeLayout bg = this.rootView.findViewById(ViewIds.smallHeader);
            ViewUtils.loadImageResourceAsync(DrawableIds.header_background_image, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    ViewUtils.setBackgroundBitmap(bg, loadedImage);
                }
            });
        }

        // Attach listeners to UI views.
        RxBus.subscribe(this, AppEvent.class, this::onEvent);

        // Sets primaryView and secondaryView before the click listener below is attached to
        // primaryView.
        updateStats();
        updateHeader();

        headerBtn.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onLimitedClick(View v) {
                SoundManager.getInstance().playSound(AdConstants.soundIdB);

                // The store dialog opens only if no fragment with its tag is already in the
                // manager, so repeated taps don't stack dialogs.
                if (getFragmentManager().findFragmentByTag(StoreDialog.TAG) == null) {

                    Dialogs.showStoreDialog(getFragmentManager());
                }
            }
        });

        // The listener stays on whichever layout is primary now; a later updateStats may swap the
        // roles without moving it.
        primaryView.setOnClickListener(this::startCountdown);

        // The help icon shows only when Google or Facebook login is enabled.
        this.hintIcon.setVisibility((ConfigManager.getInstance().isGoogleLoginEnabled() ||
                ConfigManager.getInstance().isFacebookLoginEnabled()) ? View.VISIBLE : View.GONE);
        this.hintIcon.setOnClickListener(this::onHelpClick);

        return this.rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Stops the header animations, any running flip timer and the RxBus subscription, so no
        // callback touches the destroyed views.
        headerView.cancelAnimations();

        if (tickTimer != null) tickTimer.cancel();

        RxBus.unsubscribe(this);

        ViewUtils.doNothing(rootView);
    }

}
