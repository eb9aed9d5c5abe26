/*
 * Most methods here build one dialog fragment through its factory or constructor and show it on a
 * FragmentManager under a fixed tag. Callers pass one of three things: a FragmentManager directly,
 * a FragmentActivity whose support manager is used, or a hosting fragment or view holder whose own
 * manager is used. Many of the activity and fragment variants log and return early when the host
 * is null or not added. Some methods hand back the show result or the dialog itself so the caller
 * can react or keep a handle; no state is kept between calls. Several dialogs share one tag, so
 * hasFragment with such a tag matches whichever of them is attached.
 */
package app.dialogs;

import app.fragments.MPPlayFragment;
import app.game.ConfirmDialogFragment;
import app.game.RematchDialogFragment;
import app.game.InfoDialogFragment;
import app.game.InviteFriendsDialog;
import app.game.LoginDialogFragment;
import app.game.MatchCancelDialogFragment;
import app.game.MatchFinishedDialogFragment;
import app.game.MatchInviteDialogFragment;
import app.game.MatchRejectDialogFragment;
import app.game.MatchResultDialog;
import app.game.MatchWaitFragment;
import app.game.MessageDialog;
import app.game.MessageDialogFragment;
import app.game.MessageDialogFragment2;
import app.ui.GameFragment;
import app.game.PromptDialogFragment;
import app.game.ServerMessageDialog;
import app.game.SettingsDialogFragment;
import progress.ProgressDialog;
import app.ui.PacksFragment;
import app.ui.TutorialFragment;
import app.util.DebugLog;

import adapters.LogoViewHolder;

import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.telvevel.logocore.models.Game;
import com.telvevel.logocore.models.ServerMessage;
import com.telvevel.logocore.models.config.ConfigManager;
import com.telvevel.logocore.models.multiplayer.MPFriend;
import com.telvevel.logocore.models.multiplayer.MPPlayer;
import com.telvevel.logocore.models.multiplayer.Match;
import com.telvevel.logocore.models.multiplayer.OpponentMatch;
import com.telvevel.logocore.models.socket.ChallengeRequestObject;
import com.telvevel.logocore.models.socket.GameObject;
import com.telvevel.logocore.models.socket.MatchCancelObject;
import com.telvevel.logocore.models.socket.MatchFinishedObject;
import com.telvevel.logocore.models.socket.MatchInviteObject;
import com.telvevel.logocore.models.sync.MCGameData;
import com.telvevel.logocore.models.types.ImageCredits;
import com.telvevel.logocore.models.types.Logo;
import com.telvevel.logocore.models.types.Pack;
import com.telvevel.logocore.models.types.PackType;
import com.telvevel.logocore.models.user.User;

import java.util.ArrayList;

/**
 * Static Dialog utiliy instances to centralize usage of dialogs in the app
 */
public class Dialogs {

  /**
   * The rematch dialog is registered under its class's simple name, which callers can pass to
   * hasFragment to see whether it is already attached.
   */
  public static void showOpponentMatchDialog(FragmentManager fm, OpponentMatch opponentMatch) {
    RematchDialogFragment dialogFragment = RematchDialogFragment.newInstance(opponentMatch);
    dialogFragment.tryShow(fm, RematchDialogFragment.class.getSimpleName());
  }

  /**
   * The status string goes straight into the reject dialog's factory; nothing here checks or
   * transforms it.
   */
  public static void showGameDialog(FragmentManager fm, String status) {
    MatchRejectDialogFragment dialogFragment = MatchRejectDialogFragment.newInstance(status);
    dialogFragment.tryShow(fm, MatchRejectDialogFragment.class.getSimpleName());
  }

  public static void showMainDialog(FragmentManager fm) {
    ConfirmDialogFragment dialogFragment = ConfirmDialogFragment.newInstance();
    dialogFragment.tryShow(
        fm,
        ConfirmDialogFragment.class.getSimpleName()
    );
  }

  /**
   * Routes through showMatchInviteDialog on the fragment's child manager, so the invite dialog
   * belongs to that fragment. The fragment must be non-null, because its child manager is read
   * without a check. The boolean from showSafely is logged and returned unchanged.
   */
  public static boolean showInvitationDialog(Fragment fragment, MatchInviteObject matchInviteObject) {
    DebugLog.debug("Dialogs", "Show invitation dialog called!");
    boolean result = showMatchInviteDialog(fragment.getChildFragmentManager(), matchInviteObject);
    DebugLog.debug("Dialogs", "Show invitation dialog result: ! " + result);
    return result;
  }

  /**
   * Returns showSafely's result so callers such as showInvitationDialog can tell whether the
   * invite dialog was put up.
   */
  public static boolean showMatchInviteDialog(FragmentManager fm,
                                              MatchInviteObject matchInviteObject) {
    MatchInviteDialogFragment dialog = MatchInviteDialogFragment.newInstance(matchInviteObject);
    return dialog.showSafely(fm, MatchInviteDialogFragment.class.getSimpleName());
  }

  public static void showSimpleDialog(FragmentManager fm) {
    MessageDialog dialog = MessageDialog.createInstance();
    dialog.showSafely(fm, MessageDialog.class.getSimpleName());
  }

  /**
   * Returns false without creating a dialog in three cases, checked in order, and otherwise
   * returns the show result.
   */
  public static boolean showMatchCancelledDialog(FragmentManager fm,
                                                 MatchCancelObject matchCancelObject) {
    User currentUser = User.getInstance();
    Match match = matchCancelObject.getMatch();
    MPPlayer creator = matchCancelObject.getPlayer();
    // A null creator marks a quick match and is tested first, so the equals calls below never run
    // on a null creator id. Traced with current user "u1": createdBy null gives false; createdBy
    // "u2" gives false because someone else made the match; createdBy "u1" with cancelling player
    // "u1" gives false because the user cancelled it; createdBy "u1" with player "u2" shows the
    // dialog. The player compared is the one carried by the cancel object, not the match creator.
    if (match.getCreatedBy() == null) {
      // Match is cancelled, no need to show match cancelled dialog for quick match
      DebugLog.info("Dialogs", "Match is cancelled! No need to show cancelled match dialog - Quick Match");
      return false;
    } else if (!match.getCreatedBy().equals(currentUser.getId())) {
      // Match is cancelled, no need to show match cancelled dialog when its not created by user
      DebugLog.info("Dialogs", "Match is cancelled! No need to show cancelled match dialog - Match is not created by user");
      return false;
    } else if (creator.getId().equals(currentUser.getId())) {
      // Match is cancelled, no need to show match cancelled dialog when its cancelled by user
      DebugLog.debug("Dialogs", "Match is cancelled! No need to show cancelled match dialog - Match is canceled by current user");
      return false;
    }

    // Reached only when the current user created the match and another player cancelled it.
    MatchCancelDialogFragment dialogFragment = MatchCancelDialogFragment.newInstance(matchCancelObject);
    return dialogFragment.showSafely(fm, MatchCancelDialogFragment.class.getSimpleName());
  }

  public static boolean showMatchFinishedDialog(FragmentManager fm,
                                                MatchFinishedObject matchFinishedObject) {
    // The finished object is passed whole to the dialog's factory; this method adds no filtering
    // of its own.
    MatchFinishedDialogFragment dialogFragment = MatchFinishedDialogFragment.newInstance(matchFinishedObject);
    return dialogFragment.showSafely(fm, MatchFinishedDialogFragment.class.getSimpleName());
  }

  /**
   * Returns the dialog even if tryShow did not attach it, so callers holding the reference should
   * not assume it is visible.
   */
  public static InfoDialogFragment showPackDialog(FragmentManager fm) {
    InfoDialogFragment infoDialogFragment = InfoDialogFragment.newInstance();
    infoDialogFragment.tryShow(fm, InfoDialogFragment.class.getSimpleName());
    return infoDialogFragment;
  }


  /**
   * This and the next two methods use three MatchResultDialog factories: notification, explicit
   * result with an error flag, and a ResultType. All three share the class's simple name as tag,
   * so only one result dialog is identifiable by tag at a time.
   */
  public static boolean showMatchResultDialog(FragmentManager fm, MatchFinishedObject matchFinishedObject) {
    MatchResultDialog resultDialog = MatchResultDialog.createWithNotification(matchFinishedObject);
    return resultDialog.showSafely(fm, MatchResultDialog.class.getSimpleName());
  }

  public static boolean showMatchOutcomeDialog(FragmentManager fm,
                                               String matchInviteId,
                                               GameObject gameObject,
                                               MatchFinishedObject matchFinishedObject,
                                               boolean error) {
    MatchResultDialog resultDialog = MatchResultDialog.createWithResult(matchInviteId, gameObject, matchFinishedObject, error);
    return resultDialog.showSafely(fm, MatchResultDialog.class.getSimpleName());
  }

  public static boolean showMatchOutcomeCallbackDialog(FragmentManager fm,
                                                       String matchInviteId,
                                                       GameObject gameObject,
                                                       MatchResultDialog.ResultType resultType) {
    MatchResultDialog resultDialog = MatchResultDialog.createWithType(matchInviteId, gameObject, resultType);
    return resultDialog.showSafely(fm, MatchResultDialog.class.getSimpleName());
  }

  public static void showLeaderboardDialog(FragmentManager fm) {
    SettingsDialogFragment dialogFragment = SettingsDialogFragment.newInstance();
    dialogFragment.showSafely(fm, SettingsDialogFragment.class.getSimpleName());
  }

  public static void showProfileDialog(FragmentManager fm, String mpPlayerId) {
    MessageDialogFragment2 dialogFragment = MessageDialogFragment2.newInstance(mpPlayerId);
    dialogFragment.tryShow(fm, MessageDialogFragment2.class.getSimpleName());
  }

  /**
   * Uses ProgressDialog.TAG rather than a literal, so hasFragment(ProgressDialog.TAG, fm) finds
   * this dialog for later checks.
   */
  public static void showProgressDialog(FragmentManager fm, String message) {
    ProgressDialog progressDialog = ProgressDialog.newInstance(message);
    progressDialog.tryShow(fm, ProgressDialog.TAG);
  }

  /**
   * A null activity is logged and ignored rather than thrown. The tag "daily_unlock" is also used
   * by showMultiplayerUnlocked.
   */
  public static void showDailyPuzzleUnlocked(FragmentActivity fragmentActivity) {
    if (fragmentActivity == null) {
      Log.e("Dialogs", "dailyUnlockDialog: FragmentActivity null");
      return;
    }

    WarningDialog dailyDialog = new WarningDialog();
    dailyDialog.tryShow(fragmentActivity.getSupportFragmentManager(), "daily_unlock");
  }

  public static void showNetworkDialog(FragmentManager fm) {
    NetworkDialog dialog = new NetworkDialog();
    dialog.tryShow(fm, "network");
  }

  /**
   * The dialog goes on the activity's support manager under NoHintsDialog.TAG; a null activity
   * only logs.
   */
  public static void showOutOfHintsDialog(FragmentActivity fragmentActivity) {
    if (fragmentActivity == null) {
      Log.e("Dialogs", "NoHints: LogoFragment null");
      return;
    }

    NoHintsDialog normalDialog = new NoHintsDialog();
    normalDialog.tryShow(fragmentActivity.getSupportFragmentManager(), NoHintsDialog.TAG);
  }

  /**
   * Returns null when the fragment is missing or not added, since reading the child manager of a
   * fragment that is not added throws IllegalStateException. Callers must null-check the returned
   * dialog.
   */
  public static LoginDialogFragment showMPLoginDialog(MPPlayFragment fragment) {
    if (fragment == null || !fragment.isAdded()) {
      DebugLog.logError("Dialogs", "openMPLoginDialog: MPPlayFragment null or not added!");
      return null;
    }

    LoginDialogFragment dlg = LoginDialogFragment.newInstance();
    dlg.tryShow(fragment.getChildFragmentManager(), LoginDialogFragment.class.getSimpleName());
    return dlg;
  }

  /**
   * Same guard and null return as showMPLoginDialog, but shows the prompt dialog on the fragment's
   * child manager.
   */
  public static PromptDialogFragment showMPLoginFullDialog(MPPlayFragment fragment) {
    if (fragment == null || !fragment.isAdded()) {
      DebugLog.logError("Dialogs", "open MPLoginFullDialog: MPPlayFragment null or not added!");
      return null;
    }

    PromptDialogFragment dlg = PromptDialogFragment.newInstance();
    dlg.tryShow(fragment.getChildFragmentManager(), PromptDialogFragment.class.getSimpleName());
    return dlg;
  }

  public static void showPackCompleted(FragmentActivity fragmentActivity, Pack pack) {
    if (fragmentActivity == null) {
      Log.e("Dialogs", "packCompleteDialogAndAwardUser: FragmentActivity null");
      return;
    }

    // The pack is handed to the dialog's factory unchecked; only the activity is guarded.
    PackCompleteDialog dialog = PackCompleteDialog.newInstance(pack);
    dialog.tryShow(fragmentActivity.getSupportFragmentManager(), "pack_complete");
  }

  /**
   * Returns the dialog so the caller can keep a handle to it later.
   */
  public static ProgressDialog2 showWelcomeDialog(FragmentManager fm) {
    ProgressDialog2 dialog = ProgressDialog2.newInstance();
    dialog.tryShow(fm, ProgressDialog2.class.getSimpleName());
    return dialog;
  }

  /**
   * Works out a hint reward from stored pack data before showing the result dialog; the result
   * argument itself is only forwarded.
   */
  public static void showPackResultDialog(FragmentActivity fragmentActivity, Pack pack, int result) {
    if (fragmentActivity == null) {
      Log.e("Dialogs", "packResultDialogAndAwardUser: FragmentActivity null");
      return;
    }

    // Any pack that has been retaken at least once gets a reward of 0.
    int reward = 0;
    // Retakes and the stored result are both read by the pack's id through MCGameData, not from
    // the Pack object.
    int packRetakes = MCGameData.getPackRetakes(pack.getPid());
    if (packRetakes == 0) {
      int packResult = MCGameData.getPackResult(pack.getPid());
      // A stored result of 100 or more earns the full pack-complete hint amount, and anything
      // lower earns the imperfect-score amount from ConfigManager. For example, retakes 0 and a
      // stored result of 85 give the imperfect amount, while retakes 2 give 0 whatever the score.
      reward = packResult >= 100 ? ConfigManager.getInstance().getPackCompleteHintsAmount() : ConfigManager.getInstance().getPackCompleteImperfectScoreHintsAmount();
    }

    PackResultDialog dialog = PackResultDialog.newInstance(pack, result, reward);
    dialog.tryShow(fragmentActivity.getSupportFragmentManager(), "pack_result");
  }

  public static void showTypeMultipleChoice(FragmentActivity fragmentActivity, PackType packType) {
    if (fragmentActivity == null) {
      Log.e("Dialogs", "packTypeBadgeUnlockDialog: FragmentActivity null");
      return;
    }

    PackTypeBadgeDialog dialog = PackTypeBadgeDialog.newInstance(packType);
    dialog.tryShow(fragmentActivity.getSupportFragmentManager(), "pack_type_badge_unlock");
  }

  /**
   * Resolves the pack type through Game.packTypesViewModel by id; the activity is used without a
   * null check, so callers must pass a live one.
   */
  public static void showTypeCompleted(FragmentActivity fragmentActivity, int packTypeId) {
    PackTypeInfoDialog dialog = PackTypeInfoDialog.newInstance(Game.packTypesViewModel.getByTid(packTypeId));
    dialog.tryShow(fragmentActivity.getSupportFragmentManager(), "pack_type");
  }

  public static void showTrophyDialog(FragmentManager fm) {
    PackTypeListDialog dialog = PackTypeListDialog.newInstance();
    dialog.tryShow(fm, "trophy_dialog");
  }

  public static void showAchievementDialog(FragmentManager fm) {
    AboutDialog dialog = AboutDialog.create();
    dialog.tryShow(fm, AboutDialog.class.getSimpleName());
  }

  /**
   * Uses the same id lookup as showTypeCompleted but guards the activity. The tag "pack_unlock" is
   * shared with showPackUnlocked.
   */
  public static void showTypeUnlocked(FragmentActivity fragmentActivity, int packTypeId) {
    if (fragmentActivity == null) {
      Log.e("Dialogs", "packTypeUnlockDialog: FragmentActivity null");
      return;
    }

    PackTypeDetailDialog dialog = PackTypeDetailDialog.newInstance(Game.packTypesViewModel.getByTid(packTypeId));
    dialog.tryShow(fragmentActivity.getSupportFragmentManager(), "pack_unlock");
  }

  /**
   * Calls DialogFragment.show directly instead of tryShow, so no boolean result is available.
   */
  public static void showAppInfoDialog(FragmentManager fm) {
    AppInfoDialog dialog = new AppInfoDialog();
    dialog.show(fm, "app_info");
  }

  public static void showPackUnlocked(FragmentActivity fragmentActivity, Pack pack) {
    if (fragmentActivity == null) {
      Log.e("Dialogs", "packUnlockDialogAndAwardUser: FragmentActivity null");
      return;
    }

    PackUnlockDialog dialog = PackUnlockDialog.newInstance(pack);
    dialog.tryShow(fragmentActivity.getSupportFragmentManager(), "pack_unlock");
  }

  public static void showLogoDialog(FragmentManager fm, Logo logo) {
    LogoDetailDialog dialog = LogoDetailDialog.newInstance(logo);
    dialog.tryShow(fm, LogoDetailDialog.class.getSimpleName());
  }

  /**
   * The entries list is passed straight to the dialog's factory.
   */
  public static void showListDialog(FragmentManager fm, ArrayList<String> entries) {
    PermissionsDialog dialog = PermissionsDialog.newInstance(entries);
    dialog.tryShow(fm, PermissionsDialog.class.getSimpleName());
  }

  /**
   * Requires an added PacksFragment because the dialog lives on its child manager; otherwise it
   * only logs.
   */
  public static void showPerfectScoreDialog(PacksFragment packsFragment) {
    if (packsFragment == null || !packsFragment.isAdded()) {
      Log.e("Dialogs", "confirmPerfectPackRetry: PacksFragment null or not added!");
      return;
    }

    PackHintOfferDialog dialog = PackHintOfferDialog.newInstance();
    dialog.tryShow(packsFragment.getChildFragmentManager(), "packsFragment");
  }

  /**
   * This method and showFbPermissionRequestDialog register under the same tag
   * "RequestFbPermissionDialog", so hasFragment with that tag cannot tell them apart. The callback
   * is passed into the dialog's factory.
   */
  public static boolean showFbPermissionDialog(FragmentManager fm,
                                               ConfirmDialog.ConfirmCallback callback) {
    ConfirmDialog confirmDialog = null;
    confirmDialog = ConfirmDialog.newInstance(callback);
    return confirmDialog.tryShow(fm, "RequestFbPermissionDialog");
  }

  public static boolean showFbPermissionRequestDialog(FragmentManager fm,
                                                      PackPromptDialog.OnPromptActionListener callback) {
    PackPromptDialog packPromptDialog = null;
    packPromptDialog = PackPromptDialog.newInstance(callback);
    return packPromptDialog.tryShow(fm, "RequestFbPermissionDialog");
  }

  public static void showRecordDialog(FragmentManager fm) {
    InviteFriendsDialog dialog = InviteFriendsDialog.newInstance();
    dialog.showSafely(fm, InviteFriendsDialog.class.getSimpleName());
  }

  /**
   * The view holder supplies both the dialog's argument and, through getHostFragmentManager, the
   * manager it is shown on.
   */
  public static void showRevealHintDialog(LogoViewHolder mainFragment) {
    RevealHintDialog dialog = RevealHintDialog.newInstance(mainFragment);
    dialog.tryShow(mainFragment.getHostFragmentManager(), RevealHintDialog.TAG3);
  }

  public static boolean showServerMessageDialog(FragmentManager fm, ServerMessage serverMessage) {
    ServerMessageDialog serverMessageDialog = ServerMessageDialog.newInstance(serverMessage);
    return serverMessageDialog.showSafely(fm, ServerMessageDialog.class.getSimpleName());
  }

  public static void showUseClueDialog(LogoViewHolder mainFragment, int logoIndex) {
    ClueDialog2 dialog = ClueDialog2.newInstance(mainFragment, logoIndex);
    dialog.tryShow(mainFragment.getHostFragmentManager(), ClueDialog2.TAG);
  }

  /**
   * The search dialog is registered under PermissionsDialog's simple name, so hasFragment with
   * that tag matches either dialog.
   */
  public static boolean showSearchDialog(FragmentManager fm, String word) {
    SearchDialog dialog = SearchDialog.newInstance(word);
    return dialog.tryShow(fm, PermissionsDialog.class.getSimpleName());
  }

  public static void showHintUsedDialog(LogoViewHolder mainFragment, int logoIndex) {
    HintUsedDialog dialog = HintUsedDialog.newInstance(mainFragment, logoIndex);
    dialog.tryShow(mainFragment.getHostFragmentManager(), HintUsedDialog.TAG2);
  }

  public static void showSettingsDialog(FragmentManager fm) {
    SettingsDialog dialog = new SettingsDialog();
    dialog.tryShow(fm, "settings");
  }

  public static void showCopyrightDialog(FragmentManager fm) {
    TakedownDialog dialog = new TakedownDialog();
    dialog.show(fm, "copyright");
  }

  public static void showLogoImageDialog(FragmentManager fm, Logo logo, boolean coins) {
    LogoImageDialog dialog = LogoImageDialog.newInstance(logo, coins);
    dialog.tryShow(fm, "logo_image");
  }

  /**
   * The page fragment is read from mainFragment's field before the guard, so mainFragment itself
   * must be non-null. The dialog is attached to the page fragment's child manager while
   * mainFragment is passed to the dialog.
   */
  public static void showCorrectAnswerDailyDialog(GameFragment mainFragment, Logo logo) {
    Fragment pageFragment = mainFragment.pageFragment;
    if (pageFragment == null || !pageFragment.isAdded()) {
      Log.e("Dialogs", "correctAnswerDailyDialogAndAwardUser: LogoPagerFragment null or not added!");
      return;
    }

    DailyChallengeDialog dialog = DailyChallengeDialog.newInstance(mainFragment, logo);
    dialog.tryShow(pageFragment.getChildFragmentManager(), DailyChallengeDialog.TAG5);
  }

  public static void showLogoClueDialog(FragmentManager fm, int coins, String clueType) {
    ClueDialog dialog = ClueDialog.newInstance(coins, clueType);
    dialog.tryShow(fm, "logo_clue");
  }

  /**
   * Only the tutorial fragment is checked; logoViewHolder and logo reach the dialog's factory as
   * given.
   */
  public static void showCorrectAnswerDialog(TutorialFragment mainFragment,
                                             LogoViewHolder logoViewHolder,
                                             Logo logo) {
    if (mainFragment == null || !mainFragment.isAdded()) {
      Log.e("Dialogs", "correctAnswerDialog: LogoPagerFragment null or not added!");
      return;
    }

    CorrectAnswerDialog dialog = CorrectAnswerDialog.newInstance(logoViewHolder, logo);
    dialog.tryShow(mainFragment.getChildFragmentManager(), CorrectAnswerDialog.TAG);
  }

  public static boolean showOfflineModeDialog(FragmentManager fm, boolean quiz) {
    OfflineModeDialog dialog = OfflineModeDialog.newInstance(quiz);
    return dialog.tryShow(fm, OfflineModeDialog.TAG);
  }

  public static void showIntroDialog(FragmentManager fm) {
    DailyPuzzleDialog dialog = DailyPuzzleDialog.newInstance();
    dialog.showSafely(fm, DailyPuzzleDialog.TAG);
  }

  public static void showRemoveAdsDialog(FragmentManager fm, String productId) {
    RemoveAdsDialog dialog = RemoveAdsDialog.newInstance(productId);
    dialog.tryShow(fm, "remove_ads");
  }

  /**
   * Shares the tag "daily_unlock" with showDailyPuzzleUnlocked, so the two dialogs cannot be told
   * apart by tag.
   */
  public static void showMultiplayerUnlocked(FragmentActivity fragmentActivity) {
    if (fragmentActivity == null) {
      Log.e("Dialogs", "dailyUnlockDialog: FragmentActivity null");
      return;
    }

    PackDialog dialog = new PackDialog();
    dialog.tryShow(fragmentActivity.getSupportFragmentManager(), "daily_unlock");

  }

  /**
   * Needs an added PacksFragment for its child manager; the next pack is forwarded unchecked.
   */
  public static void showRetakeDialog(PacksFragment packsFragment, Pack nextPack) {
    if (packsFragment == null || !packsFragment.isAdded()) {
      Log.e("Dialogs", "showRetryPackDialog: PacksFragment null or not added!");
      return;
    }

    PackRetryDialog packDialog = PackRetryDialog.newInstance(nextPack);
    packDialog.tryShow(packsFragment.getChildFragmentManager(), "retake_quiz");
  }

  public static void showStoreDialog(FragmentManager fm) {
    StoreDialog dialog = new StoreDialog();
    dialog.tryShow(fm, StoreDialog.TAG);
  }

  public static void showSalesDialog(FragmentManager fm) {
    SalesDialog dialog = SalesDialog.newInstance();
    dialog.tryShow(fm, "SalesDialog");
  }

  public static void showDetailDialog(FragmentManager fm, String packTypeId) {
    MessageDialogFragment dialogFragment = MessageDialogFragment.newInstance(packTypeId);
    dialogFragment.tryShow(fm, MessageDialogFragment.class.getSimpleName());
  }

  public static void showStatsDialog(FragmentManager fm) {
    StatsDialog dialog = new StatsDialog();
    dialog.tryShow(fm, "stats");
  }

  /**
   * No null check here, so a null activity would fail at getSupportFragmentManager.
   */
  public static void showAllPacksCompleted(FragmentActivity fragmentActivity) {
    LogoSolvedDialog normalDialog = new LogoSolvedDialog();
    normalDialog.tryShow(fragmentActivity.getSupportFragmentManager(), "dialog_game_complete");
  }

  public static void showCustomizeDialog(FragmentManager fm) {
    // Uses the fully qualified app.game.ConfirmDialog because this package has its own
    // ConfirmDialog, which showFbPermissionDialog uses.
    app.game.ConfirmDialog dialogFragment = app.game.ConfirmDialog.newInstance();
    dialogFragment.tryShow(fm, app.game.ConfirmDialog.class.getSimpleName());
  }

  /**
   * The result of tryShow is returned directly from the factory chain.
   */
  public static boolean showHintsEarnedDialog(FragmentManager fragmentManager, int hints) {
    return HintsEarnedDialog.newInstance(hints).tryShow(fragmentManager, "hints_earned");
  }

  public static void showSelectionDialog(FragmentManager fm, SelectionDialog.SelectionListener selectionListener) {
    SelectionDialog dialog = new SelectionDialog();
    // The listener is set on the new instance before showing, since the constructor takes no
    // arguments.
    dialog.setListener(selectionListener);
    dialog.tryShow(fm, SelectionDialog.TAG);
  }

  public static void showHintsPurchasedDialog(FragmentManager fm, int hints) {
    HintsDialog dialog = HintsDialog.newInstance(hints);
    dialog.tryShow(fm, "hints_purchased");
  }

  public static void showImageCreditsDialog(FragmentManager fm,
                                            ArrayList<ImageCredits> imageCredits,
                                            boolean isMultiSource) {
    ImageCreditsDialog dialog = ImageCreditsDialog.newInstance(imageCredits, isMultiSource);
    dialog.tryShow(fm, "image_credits");
  }

  /**
   * FragmentManager.findFragmentByTag returns null when no fragment carries the tag, so this is
   * true only while a fragment with that tag is known to the manager.
   */
  public static boolean hasFragment(String tag, FragmentManager fm) {
    return fm.findFragmentByTag(tag) != null;
  }

  public static void showLevelUp(FragmentActivity fragmentActivity,
                                       int currentSelection) {
    if (fragmentActivity == null) {
      Log.e("Dialogs", "levelUpDialog: FragmentActivity null");
      return;
    }

    // The selection index is forwarded untouched to the level dialog.
    LevelDialog packDialog = LevelDialog.newInstance(currentSelection);
    packDialog.tryShow(fragmentActivity.getSupportFragmentManager(), "level");
  }

  public static ConfirmDialog2 showRatingDialog(FragmentManager fm,
                                                ConfirmDialog2.ConfirmListener confirmListener) {
    // The listener is attached before tryShow, and the instance is returned so the caller can hold
    // it.
    ConfirmDialog2 confirmDialog = new ConfirmDialog2();
    confirmDialog.setListener(confirmListener);
    confirmDialog.tryShow(fm, ConfirmDialog2.class.getSimpleName());
    return confirmDialog;
  }

  public static void showMultiplayerDialog(FragmentManager fm) {
    // This and the next three methods open MatchWaitFragment in different modes: random match,
    // rematch against a player, joining from an invite, and creating a challenge for chosen
    // friends. All four share one tag, so at most one wait screen is identifiable by tag.
    MatchWaitFragment dialogFragment = MatchWaitFragment.newRandomMatchInstance();
    dialogFragment.showSafely(fm, MatchWaitFragment.class.getSimpleName());
  }

  public static boolean showMPPlayerDialog(FragmentManager fm, MPPlayer mpPlayer) {
    MatchWaitFragment dialogFragment = MatchWaitFragment.newRematchInstance(mpPlayer);
    return dialogFragment.showSafely(fm, MatchWaitFragment.class.getSimpleName());
  }

  public static boolean showMatchInviteResponseDialog(FragmentManager fm, MatchInviteObject matchInviteObject) {
    MatchWaitFragment dialogFragment = MatchWaitFragment.newJoinInstance(matchInviteObject);
    return dialogFragment.showSafely(fm, MatchWaitFragment.class.getSimpleName());
  }

  public static boolean showChallengeFriendsDialog(FragmentManager fm,
                                                   ArrayList<MPFriend> friends, ChallengeRequestObject challengeRequestObject, int defaultSelection) {
    // The friends list, challenge request and default selection index all go unchanged to the
    // create-mode factory.
    MatchWaitFragment dialogFragment = MatchWaitFragment.newCreateInstance(friends, challengeRequestObject, defaultSelection);
    return dialogFragment.showSafely(fm, MatchWaitFragment.class.getSimpleName());
  }
}
