/*
 * Renders a list of packs as rows of up to six kinds: sub header, locked, coming soon, completed,
 * multiple-choice in progress and default. getItemViewType picks the kind. getView inflates that
 * kind's layout once per recycled view and keeps a holder in the view's tag. bindPackView fills
 * the shared fields, branches on the holder class and ends in bindDownloadState. Completed
 * multiple-choice packs without a perfect score register their retake buttons by position in two
 * maps, which one repeating timer reads to refresh the button labels. release stops that timer and
 * drops the fragment, after which download views are left as they are and badge taps do nothing.
 */
package adapters;

import app.resources.DrawableIds;
import app.resources.ResourceIds;
import resources.StringIds;
import app.resources.ViewIds;

import com.nostra13.universalimageloader.core.ImageLoader;


import app.screen.ScreenInfo;

import app.pack.DownloadEntry;
import app.pack.PackDownloader;

import app.util.ViewUtils;
import app.util.ResourceHelper;

import app.ui.PacksFragment;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.dialogs.Dialogs;

import com.telvevel.logocore.models.Game;
import com.telvevel.logocore.models.LayoutConfig;
import com.telvevel.logocore.models.config.ConfigManager;
import com.telvevel.logocore.models.sync.MCGameData;
import com.telvevel.logocore.models.types.Pack;
import com.telvevel.logocore.models.types.PackType;
import com.telvevel.logocore.utils.views.LImageView;
import com.telvevel.logocore.utils.views.LTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Adapter for packs list
 */
public class PackAdapter extends ArrayAdapter<Pack> {
  public static final String TAG = PackAdapter.class.getSimpleName();

  /**
   * Download phases of a pack row; setDownloadStateWithProgress draws NOT_DOWNLOADED and ERROR the
   * same way.
   */
  public enum DownloadState {
    NOT_DOWNLOADED,
    DOWNLOADING,
    DOWNLOADED,
    ERROR
  }

  /**
   * Widgets shared by the pack row kinds; the download widgets and several others are null when a
   * layout lacks their ids, so the download widgets are only changed through
   * setVisibilityIfPresent.
   */
  public static class PackHolder {
    public RelativeLayout root;
    public ImageView coverImage;
    public TextView nameText, answersText, newBadge;
    public ProgressBar downloadProgress;
    public LImageView downloadAction;
    public LImageView statusIcon;

    public PackHolder(View view) {
      root = (RelativeLayout) view.findViewById(ViewIds.pack_item_root);
      coverImage = (ImageView) view.findViewById(ViewIds.pack_image);
      nameText = (TextView) view.findViewById(ViewIds.pack_name);
      newBadge = (TextView) view.findViewById(ViewIds.pack_new_badge);
      answersText = (TextView) view.findViewById(ViewIds.pack_answers);

      // downloadable pack fields
      downloadProgress = (ProgressBar) view.findViewById(ViewIds.pack_download_progress);
      downloadAction = (LImageView) view.findViewById(ViewIds.pack_download_button);
      statusIcon = (LImageView) view.findViewById(ViewIds.pack_downloaded_icon);

      // Builds the cover's accessibility text by putting the pack_object string into the
      // [pack_object] placeholder.
      coverImage.setContentDescription(ResourceHelper.getStringResource(StringIds.pack_image_description).replace("[pack_object]", ResourceHelper.getStringResource(StringIds.pack_object)));
    }
  }

  /**
   * Widgets of the sub header row; bindHeader checks each one for null before using it.
   */
  public static class HeaderHolder {
    private ImageView icon;
    private TextView title;
    private TextView badgeLabel;
    private ImageView helpIcon;

    public HeaderHolder(View view) {
      icon = (ImageView) view.findViewById(ViewIds.sub_header_icon);
      title = (TextView) view.findViewById(ViewIds.sub_header_title);
      badgeLabel = (TextView) view.findViewById(ViewIds.sub_header_badge);
      helpIcon = (ImageView) view.findViewById(ViewIds.sub_header_help);
    }
  }

  /**
   * Adds the unlock message text to the common pack widgets.
   */
  public static class LockedHolder extends PackHolder {
    public TextView unlockMessage;

    public LockedHolder(View view) {
      super(view);
      unlockMessage = (TextView) view.findViewById(ViewIds.pack_unlock_message);
    }
  }

  /**
   * Holder for rows that show progress as answered/total text, a percentage, a weighted fill view
   * and a progress bar; outside multiple-choice mode it also serves completed packs.
   */
  public static class InProgressHolder extends PackHolder {
    public ImageView packIcon;
    public TextView captionText;

    public ProgressBar progressBar;
    public View progressInfo;
    View progressFill;

    TextView percentText;
    public Button downloadButton;

    InProgressHolder(View view) {
      super(view);
      progressInfo = view.findViewById(ViewIds.pack_progress_info);
      progressBar = (ProgressBar) view.findViewById(ViewIds.pack_progress_bar);
      progressFill = view.findViewById(ViewIds.pack_progress_fill);
      percentText = (TextView) view.findViewById(ViewIds.pack_percent_text);

      packIcon = (ImageView) view.findViewById(ViewIds.pack_badge_icon);
      captionText = (TextView) view.findViewById(ViewIds.pack_result_text);
      downloadButton = (Button) view.findViewById(ViewIds.pack_action_button);
    }
  }

  /**
   * Multiple-choice holder that gives the ids used by InProgressHolder other roles: the badge icon
   * is the perfect-score mark, the progress info view is a text label and the action button is the
   * retake button.
   */
  public static class CompletedHolder extends PackHolder {
    public ImageView perfectBadge;
    public TextView inProgressLabel;
    public TextView scoreText;
    public Button retakeButton;

    public CompletedHolder(View view) {
      super(view);

      perfectBadge = (ImageView) view.findViewById(ViewIds.pack_badge_icon);
      inProgressLabel = (TextView) view.findViewById(ViewIds.pack_progress_info);
      scoreText = (TextView) view.findViewById(ViewIds.pack_result_text);
      retakeButton = (Button) view.findViewById(ViewIds.pack_action_button);
    }
  }

  /**
   * Negative sentinel pack ids for the synthetic header and coming-soon rows; the two factories
   * below create them, and getItemViewType matches them first.
   */
  public static final int PACK_TYPE_HEADER = -111;
  public static final int PACK_TYPE_COMING_SOON = -112;

  /**
   * One repeating timer shared by all retake buttons; startRetakeCountdown creates it when first
   * needed and release cancels it.
   */
  private CountDownTimer retakeTimer;
  /**
   * Step in the seven-step label cycle; it advances once per timer expiry and stays between 0 and
   * 6.
   */
  private int cycleCount = 0;
  private PacksFragment fragment;
  private ArrayList<Pack> packs;
  /**
   * Pack and retake button for each list position whose row shows a retake button;
   * refreshRetakeButtons joins the two maps by position.
   */
  private HashMap<Integer, Pack> packsByPosition = new HashMap<>();
  private HashMap<Integer, Button> retakeButtons = new HashMap<>();

  /**
   * Creates the adapter for the packs shown by the given fragment.
   */
  public PackAdapter(PacksFragment fragment, ArrayList<Pack> packs, int typeId) {
    // The list goes to ArrayAdapter for getItem and is also kept here for getCount and the type
    // colour lookup; getView inflates its own layouts instead of using the resource id passed
    // here.
    super(fragment.getContext(), -1, packs);
    this.fragment = fragment;
    this.packs = packs;
  }

  /**
   * Synthetic item whose id marks the coming-soon row; getView does not show its name.
   */
  public static Pack comingSoonPack() {
    return new Pack(PACK_TYPE_COMING_SOON, "Coming Soon");
  }

  /**
   * Synthetic item whose id marks the sub header row; bindHeader ignores the item and reads the
   * current type instead.
   */
  public static Pack subHeaderPack() {
    return new Pack(PACK_TYPE_HEADER, "Sub Header");
  }

  @Override
  public int getViewTypeCount() {
    // Six kinds, numbered 0 to 5 by getItemViewType; the list view requires every returned type to
    // be below this count.
    return 6;
  }

  @Override
  public int getCount() {
    return packs.size();
  }

  @Override
  public int getItemViewType(int position) {
    // The checks run in order, so earlier kinds win: a multiple-choice pack in progress is type 5
    // even if it is also completed, and a completed pack is 4 even if it is locked. Anything left
    // is the default 0.
    Pack pack = getItem(position);
    if (pack.getPid() == PACK_TYPE_HEADER) return 1;
    if (pack.getPid() == PACK_TYPE_COMING_SOON) return 3;
    if (ConfigManager.getInstance().isMultipleChoiceMode() && MCGameData.isPackStartedAndInProgress(pack)) return 5;
    if (pack.isCompleted()) return 4;
    if (pack.isLocked()) return 2;
    return 0;
  }

  @Override
  public View getView(int position, View view, ViewGroup parent) {

    Context context = getContext();
    int viewType = getItemViewType(position);
    // Each case inflates a layout only when no recycled view is passed in; a recycled view comes
    // back with the same type, so its tag holds the holder made for that layout.
    switch (viewType) {
      case 1: // sub header
        if (view == null) {
          view = ((LayoutInflater) context.getSystemService(
                  Context.LAYOUT_INFLATER_SERVICE)).inflate(
                  ResourceIds.pack_sub_header, parent, false);
          HeaderHolder holder = new HeaderHolder(view);
          view.setTag(holder);
        }
        // The header is bound on every call, from the current game type rather than from the item
        // at this position.
        HeaderHolder holder = (HeaderHolder) view.getTag();
        bindHeader(holder);
        break;
      case 2: // locked
        LockedHolder lockedHolder;
        if (view == null) {
          view = ((LayoutInflater) context.getSystemService(
                  Context.LAYOUT_INFLATER_SERVICE)).inflate(
                  ResourceIds.pack_item_locked, parent, false);
          lockedHolder = new LockedHolder(view);
          view.setTag(lockedHolder);
        } else {
          lockedHolder = (LockedHolder) view.getTag();
        }
        bindPackView(position, lockedHolder);
        break;
      case 3: // coming soon
        if (view == null) {
          view = ((LayoutInflater) context.getSystemService(
                  Context.LAYOUT_INFLATER_SERVICE)).inflate(
                  ResourceIds.pack_item_coming_soon, parent, false);
          // Coming-soon text carries no per-item data, so it is set once at inflation and a
          // recycled view keeps it.
          LTextView tv = (LTextView) view.findViewById(ViewIds.coming_soon_text);
          String comingSoonTxt = getContext().getResources().getString(StringIds.packs_coming_soon)
                  .replace(
                  "[pack_object_plural]", getContext().getResources().getString(StringIds.pack_object_plural));
          tv.setText(comingSoonTxt);
        }
        break;
      case 4: // completed
        PackHolder packHolder;
        if (view == null) {
          LayoutInflater inflater =
                  (LayoutInflater) context.getSystemService(
                          Context.LAYOUT_INFLATER_SERVICE);
          // In multiple-choice mode completed rows use the multiple-choice layout with a
          // CompletedHolder; otherwise they use the progress layout with an InProgressHolder.
          if (ConfigManager.getInstance().isMultipleChoiceMode()) {
            view = inflater.inflate(ResourceIds.pack_item_mc_completed, parent, false);
            packHolder = new CompletedHolder(view);
          } else {
            view = inflater.inflate(ResourceIds.pack_item_completed, parent, false);
            packHolder = new InProgressHolder(view);
          }
          view.setTag(packHolder);
        } else {
          // On reuse, the holder class must match the one created at inflation, which was chosen
          // by the same mode flag.
          if (ConfigManager.getInstance().isMultipleChoiceMode() &&
                  view.getTag() instanceof CompletedHolder) {
            packHolder = (CompletedHolder) view.getTag();
          } else {
            packHolder = (InProgressHolder) view.getTag();
          }
        }
        bindPackView(position, packHolder);
        break;
      case 5: // in process for multiple choice
        CompletedHolder completedHolder;
        if (view == null) {
          view = ((LayoutInflater) context.getSystemService(
                  Context.LAYOUT_INFLATER_SERVICE)).inflate(
                  ResourceIds.pack_item_mc_in_progress, parent, false);
          completedHolder = new CompletedHolder(view);
          view.setTag(completedHolder);

        } else {
          completedHolder = (CompletedHolder) view.getTag();
        }
        bindPackView(position, completedHolder);
        break;
      case 0: // default
        PackHolder defaultHolder;
        if (view == null) {
          LayoutInflater inflater =
                  (LayoutInflater) context.getSystemService(
                          Context.LAYOUT_INFLATER_SERVICE);
          // Default rows follow the same mode split. Outside multiple-choice mode they can use an
          // optional progress-bar layout, and both of those variants use InProgressHolder.
          if (ConfigManager.getInstance().isMultipleChoiceMode()) {
            view = inflater.inflate(ResourceIds.pack_item_mc_default, parent, false);
            defaultHolder = new CompletedHolder(view);
          } else {
            if (LayoutConfig.isPacksItemDefaultWithProgressbar()) {
              view = inflater.inflate(ResourceIds.pack_item_default_progressbar, parent, false);
            } else {
              view = inflater.inflate(ResourceIds.pack_item_default, parent, false);
            }
            defaultHolder = new InProgressHolder(view);
          }
          view.setTag(defaultHolder);
        } else {
          if (ConfigManager.getInstance().isMultipleChoiceMode()) {
            defaultHolder = (CompletedHolder) view.getTag();
          } else {
            defaultHolder = (InProgressHolder) view.getTag();
          }
        }
        bindPackView(position, defaultHolder);
        break;
    }
    return view;
  }

  /**
   * The last item is disabled while the "more packs soon" message is enabled.
   *
   * @param position position in list
   * @return false for the last item when the "more packs soon" message is enabled, true otherwise
   */
  @Override
  public boolean isEnabled(int position) {
    // With the message enabled and 10 items, position 9 is disabled and positions 0 to 8 stay
    // enabled; with the message disabled, every item is enabled.
    return !ConfigManager.getInstance().isPacksMoreSoonMessageEnabled() ||
            position != getCount() - 1;
  }

  /**
   * Call when the list goes away. Cancelling stops the retake timer from restarting itself, and
   * clearing the fragment turns bindDownloadState and the badge handlers into no-ops.
   */
  public void release() {
    if (retakeTimer != null) retakeTimer.cancel();
    fragment = null;
  }

  /**
   * Bind sub header values
   */
  private void bindHeader(HeaderHolder holder) {
    // Looks up the pack type by the current global type id, not by any item.
    int tid = Game.getTypeId();
    PackType type = Game.packTypesViewModel.getTypeList().get(tid);

    if (holder.icon != null) {
      // The icon is loaded by URL through ImageLoader only when the layout config asks for a sub
      // header icon; otherwise it is removed from the layout.
      if (LayoutConfig.hasPackSubheaderIcon()) {
        ImageLoader.getInstance().displayImage(type.getImageUrl(), holder.icon);
        holder.icon.setVisibility(android.view.View.VISIBLE);
      } else {
        holder.icon.setVisibility(android.view.View.GONE);
      }
    }

    if (holder.title != null) {
      holder.title.setText(PacksFragment.getTypeTitle(tid));
    }

    if (holder.badgeLabel != null) {
      holder.badgeLabel.setText(PacksFragment.buildPackCountText(tid));
      // Tapping the badge count or the help icon opens the same trophy dialog; both taps are wired
      // only when badges are supported.
      if (LayoutConfig.hasBadgeSupport()) holder.badgeLabel.setOnClickListener(this::showBadgeInfo);
    }

    if (holder.helpIcon != null && LayoutConfig.hasBadgeSupport()) {
      holder.helpIcon.setOnClickListener(this::showBadgeHelp);
    }
  }

  /**
   * Show trophy dialog
   *
   * @param view current view
   */
  private void showBadgeInfo(View view) {
    // Checks the fragment because release clears it while this listener can still fire.
    if (fragment != null) Dialogs.showTrophyDialog(fragment.getChildFragmentManager());
  }

  /**
   * Show trophy dialog
   *
   * @param view current view
   */
  private void showBadgeHelp(View view) {
    if (fragment != null) Dialogs.showTrophyDialog(fragment.getChildFragmentManager());
  }

  /**
   * Bind pack item values with UI
   *
   * @param position index of current item in list
   * @param holder   Holder of current item
   */
  private void bindPackView(int position, PackHolder holder) {

    // A null item leaves the row unbound.
    Pack item = getItem(position);
    if (item == null) return;

    if (holder.coverImage != null) ImageLoader.getInstance().displayImage(item.getImageUrl(), holder.coverImage);
    if (holder.nameText != null) holder.nameText.setText(item.getName());
    if (holder.newBadge != null) {
      holder.newBadge.setVisibility(item.hasNewFlag() && item.getAnswersCount() == 0 ?
              android.view.View.VISIBLE :
              android.view.View.GONE);
    }

    // Every row takes the colour of the first pack's type, so the list is drawn in one type
    // colour. getIdentifier returns 0 when no drawable named bg_packs_list_item_<color> exists,
    // and the plain background is used instead.
    if (LayoutConfig.pack_types_colors_enabled) {
      Context ctx = getContext();
      String color = Game.packTypesViewModel.getColor(packs.get(0).getTid());
      int resId = ctx.getResources().getIdentifier("bg_packs_list_item_" + color, "drawable", ctx.getPackageName());
      if (resId <= 0) resId = DrawableIds.bg_packs_list_item;

      // The padding is saved and reapplied because setting a background drawable can replace the
      // view's padding with the drawable's own.
      int[] margin = {
        holder.root.getPaddingLeft(), holder.root.getPaddingTop(), holder.root.getPaddingRight(),
        holder.root.getPaddingBottom()
      };
      holder.root.setBackgroundResource(resId);
      holder.root.setPadding(margin[0], margin[1], margin[2], margin[3]);
    }
    int questionsCount = item.getAnswersCount();
    int logosCount = item.getLogosCount();
    int progress;
    if (holder instanceof InProgressHolder) {
      InProgressHolder inProgHolder = (InProgressHolder) holder;
      // For example, 7 answered of 20 gives 0.35 * 100 = 35. The row shows 7/20 and 35%, the fill
      // gets weight 35 and the bar is set to 35.
      progress = (int) (((float) questionsCount / (float) logosCount) * 100);
      if (holder.answersText != null) holder.answersText.setText(questionsCount + "/" + logosCount);
      if (inProgHolder.percentText != null) inProgHolder.percentText.setText(progress + "%");
      if (inProgHolder.progressFill != null) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, progress);
        inProgHolder.progressFill.setLayoutParams(params);
        // A fully answered pack, or one with more answers than logos, gets the complete fill.
        if (questionsCount >= logosCount) {
          inProgHolder.progressFill.setBackgroundResource(DrawableIds.progress_fill_complete);
        } else {
          inProgHolder.progressFill.setBackgroundResource(DrawableIds.progress_fill_partial);
        }
      }
      if (inProgHolder.progressBar != null) inProgHolder.progressBar.setProgress(progress);
    }
    else if (holder instanceof CompletedHolder) {
      CompletedHolder completedHolder = (CompletedHolder) holder;
      // First shows the logo total; for a completed pack this text is overwritten further down
      // with the answered and total counts.
      if (holder.answersText != null) {
        String txt = ResourceHelper.getStringResource(StringIds.pack_logos_count);
        holder.answersText.setText(String.format(Locale.US, txt, logosCount).replace(
                "[object_plural]", ResourceHelper.getStringResource(StringIds.object_plural)));
      }
      // A multiple-choice pack that is still being played shows how many logos are left; this
      // check comes before completion, matching the type order.
      if (MCGameData.isPackStartedAndInProgress(item)) {
        if (completedHolder.inProgressLabel != null) {
          int total = logosCount;
          int count = MCGameData.getPackProgress(item.getPid());
          String txt = "";
          // With 20 logos and 17 answered, 3 are left and go into the plural string; when exactly
          // 1 is left, the singular string is used instead.
          int remainingAnswers = total - count;
          if (remainingAnswers == 1) {
            txt = ResourceHelper.getStringResource(StringIds.pack_one_left);
            txt = txt.replace("[object]", ResourceHelper.getStringResource(StringIds.object_singular));
          } else {
            txt = String.format(Locale.US, ResourceHelper.getStringResource(StringIds.pack_logos_left), remainingAnswers).
                    replace("[object_plural]", ResourceHelper.getStringResource(StringIds.object_plural));
          }

          completedHolder.inProgressLabel.setVisibility(android.view.View.VISIBLE);
          completedHolder.inProgressLabel.setText(txt);
        }
      }
      else if (item.isCompleted() && completedHolder.perfectBadge != null && completedHolder.retakeButton != null) {
        // A perfect score shows the badge and hides retake; otherwise the retake button is shown
        // and registered for the shared timer.
        boolean isPerfectScore = MCGameData.isPackPerfectScore(item.getPid());
        if (isPerfectScore) {
          completedHolder.perfectBadge.setVisibility(android.view.View.VISIBLE);
          completedHolder.retakeButton.setVisibility(android.view.View.GONE);
        } else {
          completedHolder.perfectBadge.setVisibility(android.view.View.GONE);

          completedHolder.retakeButton.setVisibility(android.view.View.VISIBLE);
          long availableIn = MCGameData.calcRetakeAvailableIn(item.getPid());
          // The label and opacity are reset because the button may come from a recycled row that
          // was showing a countdown.
          completedHolder.retakeButton.setText(ResourceHelper.getStringResource(StringIds.retake));
          completedHolder.retakeButton.setAlpha(1.0f);
          // Remembers which button shows which pack so the shared timer can refresh every visible
          // retake button. Entries are keyed by position; a rebound button leaves its old position.
          if (packsByPosition != null) packsByPosition.put(position, item);
          if (retakeButtons != null) retakeButtons.values().remove(completedHolder.retakeButton);
          if (retakeButtons != null) retakeButtons.put(position, completedHolder.retakeButton);

          // The timer starts only while a retake is still waiting. It is created once, and later
          // rows reuse it.
          if (availableIn > 0) {
            startRetakeCountdown();
          }
        }

        if (completedHolder.scoreText != null) {
          int score = MCGameData.getPackResult(item.getPid());
          // Clamps the stored result to 0 to 100 before formatting it and picking its colour, so
          // 130 becomes 100 and -5 becomes 0.
          score = Math.min(Math.max(score, 0), 100);
          completedHolder.scoreText.setText(String.format(Locale.US,
                  ResourceHelper.getStringResource(StringIds.pack_score), score));
          completedHolder.scoreText.setTextColor(ViewUtils.getScoreColor(score));
        }
        if (completedHolder.answersText != null) {
          completedHolder.answersText.setText("");
          // Replaces the logo count set above with the answered and total counts.
          completedHolder.answersText.setText(String.format(Locale.US,
                  ResourceHelper.getStringResource(StringIds.pack_answers_count),
                  questionsCount,
                  logosCount));
        }
      }
    }
    else if (holder instanceof LockedHolder) {
      // LockedHolder is neither a progress holder nor a multiple-choice holder, so locked rows
      // reach this branch and show plain counts plus the unlock message rendered as HTML.
      LockedHolder lockedHolder = (LockedHolder) holder;
      if (holder.answersText != null) {
        holder.answersText.setText(questionsCount + "/" + logosCount);
      }
      if (lockedHolder.unlockMessage != null) {
        String msg = item.getUnlockMessage();
        lockedHolder.unlockMessage.setText(Html.fromHtml(msg));
      }
    }

    // Runs for every holder kind, after the fields specific to each branch.
    bindDownloadState(holder, item);
  }


  /**
   * Bind download state with UI
   */
  private void bindDownloadState(PackHolder holder, Pack item) {
    // Once release has run, the download views are not touched.
    if (fragment == null) return;
    // With downloads disabled, all three download widgets are hidden and no click listener is set.
    if (!ScreenInfo.getInstance().isPackDownloadEnabled()) {
      setVisibilityIfPresent(holder.downloadProgress, View.GONE);
      setVisibilityIfPresent(holder.downloadAction, View.GONE);
      setVisibilityIfPresent(holder.statusIcon, View.GONE);
      return;
    }
    if (holder.downloadAction != null) {
      // The listener captures this row's pack, so rebinding a recycled view replaces it with the
      // listener for the new pack.
      holder.downloadAction.setOnClickListener((v) -> onPackDownloadClick(item, v));
    }
    // A finished download takes precedence over any entry the downloader still holds; otherwise a
    // found entry shows its progress.
    if (PackDownloader.getInstance().isDownloaded(item.getPid())) {
      setDownloadState(holder, PackAdapter.DownloadState.DOWNLOADED);
    } else {
      DownloadEntry downloadEntry =
              PackDownloader.getInstance().findEntry(item.getPid(), 5);
      if (downloadEntry != null) {
        setDownloadStateWithProgress(holder, PackAdapter.DownloadState.DOWNLOADING,
                downloadEntry.getProgress());
      } else {
        setDownloadState(holder, PackAdapter.DownloadState.NOT_DOWNLOADED);
      }
    }
  }

  /**
   * A handler for download click event
   */
  private void onPackDownloadClick(Pack item, View view) {
    fragment.downloadPack(item);
  }

  /**
   * Set visibility to checked view if it initialized
   */
  void setVisibilityIfPresent(View view, int visibility) {
    // Lets layouts leave out any download widget.
    if (view != null) {
      view.setVisibility(visibility);
    }
  }

  /**
   * Show download status in list according State
   */
  public void setDownloadState(PackHolder holder, DownloadState state) {
    // Uses zero progress for states that do not show the bar.
    setDownloadStateWithProgress(holder, state, 0);
  }

  /**
   * Show download status in list according State and progress
   */
  public void setDownloadStateWithProgress(PackHolder holder, DownloadState state, int progress) {
    // For each state, exactly one of the download button, progress bar and done icon is made
    // visible.
    switch (state) {
      case NOT_DOWNLOADED:
      case ERROR:
        setVisibilityIfPresent(holder.downloadAction, View.VISIBLE);
        setVisibilityIfPresent(holder.downloadProgress, View.GONE);
        setVisibilityIfPresent(holder.statusIcon, View.GONE);
        break;
      case DOWNLOADING:
        setVisibilityIfPresent(holder.downloadAction, View.GONE);
        setVisibilityIfPresent(holder.downloadProgress, View.VISIBLE);
        setVisibilityIfPresent(holder.statusIcon, View.GONE);
        if (holder.downloadProgress != null) {
          // The progress value is treated as a percentage of a maximum of 100.
          holder.downloadProgress.setProgress(progress);
          holder.downloadProgress.setMax(100);
        }
        break;
      case DOWNLOADED:
        setVisibilityIfPresent(holder.downloadAction, View.GONE);
        setVisibilityIfPresent(holder.downloadProgress, View.GONE);
        setVisibilityIfPresent(holder.statusIcon, View.VISIBLE);
        break;
    }
  }

  private void refreshRetakeButtons(boolean shouldShowCountdown) {
    // Positions without a registered button are skipped, and buttons whose wait has run out go
    // back to the retake label.
    for (Map.Entry<Integer, Pack> entry : packsByPosition.entrySet()) {
      Button button = retakeButtons != null ? retakeButtons.get(entry.getKey()) : null;
      if (button != null) {
        // The time left is recomputed from the game data on each refresh, so the adapter stores no
        // deadline of its own.
        long availableIn = MCGameData.calcRetakeAvailableIn(entry.getValue().getPid());
        if (availableIn > 0) {
          button.setAlpha(1.0f);
          // The countdown text alternates with the retake label according to the timer's cycle.
          if (shouldShowCountdown) {
            button.setText(ViewUtils.formatDigitalDuration(availableIn));
          } else {
            button.setText(ResourceHelper.getStringResource(StringIds.retake));
          }
        } else {
          button.setAlpha(1.0f);
          button.setText(ResourceHelper.getStringResource(StringIds.retake));
        }
      }
    }
  }

  private void startRetakeCountdown() {
    if (retakeTimer == null) {
      // Built only once: a 1000 ms timer whose onFinish restarts it, so it fires about once a
      // second until release cancels it. onTick has nothing to do.
      retakeTimer = new CountDownTimer(1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
          // Cycles through 7 seconds: the retake label for 2, the remaining time for 5
          cycleCount += 1;
          // Successive expiries take cycleCount to 1, 2, ..., 6, and then 7 resets it to 0; values
          // 0 and 1 show the label and 2 to 6 show the time left.
          if (cycleCount == 7) cycleCount = 0;
          boolean shouldShowCountdown = cycleCount >= 2;
          refreshRetakeButtons(shouldShowCountdown);
          start();
        }
      }.start();
    }
  }
}
