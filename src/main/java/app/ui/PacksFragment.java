package app.ui;

import app.resources.AnimRes;
import app.resources.AdConstants;
import app.resources.ColorIds;
import app.resources.DrawableIds;
import app.resources.ResourceIds;
import resources.StringIds;
import app.resources.ViewIds;

import app.core.AchievementDetector;
import app.core.DialogHelper;
import app.core.LocalizationHelper;
import app.core.SoundManager;
import app.core.TutorialHelper;

import app.pack.PackDownloadManager;
import app.pack.PackDialogHelper;
import app.pack.PackDownloadBGHelper;
import app.pack.PackDownloader;

import ads.manager.AdManager;

import io.reactivex.disposables.CompositeDisposable;

import app.util.AppEvent;
import app.util.AppPrefs;
import app.util.CrashlyticsHelper;
import app.util.DebugLog;
import app.util.ResourceHelper;
import app.util.RxBus;
import app.util.ViewUtils;

import app.rate.RateUsHelper;

import adapters.PackAdapter;
import adapters.PackTypeAdapter2;

import app.dialogs.Dialogs;
import com.nhaarman.listviewanimations.appearance.simple.SwingBottomInAnimationAdapter;
import app.dialogs.OfflineModeDialog;

import com.nhaarman.supertooltips.ToolTip;
import com.nhaarman.supertooltips.ToolTipView;

import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import app.screen.ScreenInfo;

import analytics.Analytics;
import analytics.AbTestCallback;

import com.nostra13.universalimageloader.core.ImageLoader;

import android.annotation.SuppressLint;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.telvevel.logocore.models.Game;
import com.telvevel.logocore.models.LayoutConfig;
import com.telvevel.logocore.models.config.ConfigManager;
import com.telvevel.logocore.models.sync.CurrentAttempt;
import com.telvevel.logocore.models.sync.GameData;
import com.telvevel.logocore.models.sync.MCGameData;
import com.telvevel.logocore.models.sync.MCPackData;
import com.telvevel.logocore.models.types.Pack;
import com.telvevel.logocore.models.types.PackType;
import com.telvevel.logocore.models.user.User;
import com.nhaarman.supertooltips.ToolTipRelativeLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * Fragment that shows list of packs by type that can be selected by user.
 * User selects a pack to play and optionally selects type if more than one type
 * is available.
 */
public class PacksFragment extends BaseFragment implements OfflineModeDialog.OnOfflineModeListener {

    private static final String TAG = "PacksFragment";

    // Set to restore the last opened pack position on the next list setup
    public static boolean restorePending = false;

    View rootView;
    ListView packsListView;
    ListView typesListView;
    DrawerLayout drawerLayout;
    ImageView drawerButton;

    private ArrayList<PackType> packTypes;
    private PackAdapter packsAdapter;

    private ToolTipView tooltip;
    private Handler hideTipHandler, showTipHandler;
    private Runnable hideTipRunnable, showTipRunnable;
    private Pack selectedPack;

    private CompositeDisposable disposables;
    private TutorialHelper tutorialHelper;
    private Handler handler;

    //track if loaded at least once
    private boolean loadedOnce = false;
    private long lastLoadTime = 0;

    // Interface used by DownloadManager to give feedback on downloads
    // status to current Fragment.
    private PackDownloadManager.DownloadListener downloadListener = new PackDownloadManager.DownloadListener() {
        @Override
        public void onPackDownloadStarted(Pack pack) {
            updatePackDownloadView(pack, PackAdapter.DownloadState.DOWNLOADING, 0);
        }

        @Override
        public void onPackDownloaded(Pack pack) {
            updatePackDownloadView(pack, PackAdapter.DownloadState.DOWNLOADED, 100);
        }

        @Override
        public void onPackStatusChanged(Pack pack, boolean fileDeleted) {
            updatePackDownloadView(pack, PackAdapter.DownloadState.NOT_DOWNLOADED, 0);
        }

        @Override
        public void onPackDownloadFailed(Pack pack, int errorCode) {
            // A failed download sets the row to the error state before the dialog is shown. The
            // dialog is skipped when the fragment has no activity.
            updatePackDownloadView(pack, PackAdapter.DownloadState.ERROR, 0);
            if (getActivity() != null) {
                // Show error dialog for the downloader error code
                DialogHelper.showStyleTwoDialog(getActivity(), PackDownloader.getErrorMessage(errorCode));
            }
        }

        @Override
        public void onPackDownloadProgress(Pack pack, int progressPercentage) {
            updatePackDownloadView(pack, PackAdapter.DownloadState.DOWNLOADING, progressPercentage);
        }
    };


    /**
     * Retry selected pack
     *
     * @param source Analytics source user comes from
     */
    public void retryPack(String source) {
        // The pack is captured before the null check, but the analytics block below reads
        // selectedPack again.
        final Pack pack = selectedPack;
        if (pack == null){
            return;
        }

        // Reset the retry time counter for this pack
        Game.packs.setPackRetryTimeCounter(pack.getPid(), 0);

        // Log analytics
        if (getActivity() != null) {
            // The score is a percentage of answered logos. For example, 12 answered of 16 gives
            // 75.0. If the logo count is 0, the float division gives NaN or Infinity rather than
            // throwing.
            final double score = (((float) selectedPack.getAnswersCount() / selectedPack.getLogosCount() * 100.0f));
            Analytics.trackEventWithParams(getActivity(), "pack_retry", new HashMap<String, Object>() {{
                put("pack", selectedPack.getNameEnglish());
                put("source", source);
                put("score", score);
                put("elapsed_time", (int) AppPrefs.getPackAgeMinutes(selectedPack.getPid()));
            }});
        }

        // Launch pack again
        startPackAttempt();
    }

    /**
     * Load pack for selection (prefetch) and open it after
     * @param pack Pack to load or reveal if already loaded
     * @param pos List position of pack to open when revealed.
     * @see PackDialogHelper
     */
    public void loadPack(final Pack pack, final int pos) {
        CrashlyticsHelper.logMessage(TAG, "loadPack");
        PackDialogHelper.loadPack(getActivity(), pack, new PackDialogHelper.PackLoadListener() {
            @Override
            public void onComplete() {
                openPackAfterLoad(pack, pos);
            }
        });
    }

    /**
     * Open a pack after it was fetched successfully.
     * @param pack Pack to open
     * @param pos List position of pack to open when revealed.
     */
    private void openPackAfterLoad(Pack pack, int pos) {
        openPack(pack, pos);
    }


    /**
     * Open the selected pack depending on the configured mode and
     * remember its list position if configured.
     */
    private void openPack(Pack pack, int pos) {

        // Store position for savestate and relaunch
        if (ConfigManager.getInstance().isPackListRememberLastOpen()) {
            AppPrefs.setLastPackOpened(pos);
        }

        // Launch pack chooser dialog or pack attempt immediately depending
        // on configuration mode.
        if (ConfigManager.getInstance().isMultipleChoiceMode()){

            selectPack(pack);
        }
        else if (ConfigManager.getInstance().isKbSequenceFlow()){
            showPackPagerForSequence(pack);
        }
        else {
            // Single choice mode
            showLogosFragment(pack.getPid());
        }
    }



    /**
     * User selected a single choice pack. Load it into logos fragment
     * @param packId ID of pack
     */
    private void showLogosFragment(int packId){
        if (getFragmentManager() == null) return;
        getFragmentManager()
                .beginTransaction()
                .setCustomAnimations(
                        AnimRes.enterAnim, AnimRes.exitAnim,
                        AnimRes.popEnterAnim, AnimRes.popExitAnim)
                .replace(ViewIds.fragmentContainer, LogosFragment.newInstance(packId), "LogosFragment")
                .addToBackStack("LogosFragment")
                .commit();

        // Unlike the pager paths, this path does not clear the parent dashboard title.
        notifyActivityShown();
    }

    /**
     * Open the pager for a pack in keyboard sequence flow, starting after
     * the answered logos unless the pack is completed.
     * @param pack Pack to attempt
     */
    private void showPackPagerForSequence(Pack pack){
        // KB SEQ attempt
        int startIndex = pack.isCompleted() ? 0 : pack.getAnswersCount();
        if (getFragmentManager() == null) return;
        getFragmentManager()
                .beginTransaction()
                .setCustomAnimations(
                        AnimRes.enterAnim, AnimRes.exitAnim,
                        AnimRes.popEnterAnim, AnimRes.popExitAnim)
                .replace(ViewIds.fragmentContainer, TutorialFragment.newInstance(pack.getPid(), startIndex), "LogoPagerFragment")
                .addToBackStack("LogoPagerFragment")
                .commit();

        // Notify the ad manager
        notifyActivityShown();
        // Update parent header
        updateParentTitle();
    }

    /**
     * Start a new or continued attempt of the selected pack.
     */
    private void startPackAttempt() {
        final int pid = selectedPack.getPid();
        int startIndex = 0;

        MCGameData mcGameData = GameData.getInstance().getMCGameData();
        MCPackData packData = mcGameData.getPackData(pid);

        //if pack Data missing, create it
        if (packData == null) {
            packData = MCPackData.create(pid);
            mcGameData.getPackDataList().add(packData);
            mcGameData.saveGameDataInPref(true);

            CrashlyticsHelper.logMessage(TAG, "PackData created and saved in preference for PackId: " + pid);
        } else {
            //pack data exists, check for current attempt data
            CurrentAttempt currentAttempt = packData.getCurrentAttempt();

            //if last attempt completed, create a new one
            if (currentAttempt.isComplete()) {
                packData.incrementAttempts();
                currentAttempt.reset();
            }

            // Continue from the current attempt progress
            startIndex = currentAttempt.getProgress();

            CrashlyticsHelper.logMessage(TAG, "PackData already present! PackId: " + pid);
        }

        // The game data changes above are already saved even if the fragment is detached and no
        // pager is shown.
        if (getFragmentManager() == null) return;
        getFragmentManager()
                .beginTransaction()
                .setCustomAnimations(
                        AnimRes.enterAnim, AnimRes.exitAnim,
                        AnimRes.popEnterAnim, AnimRes.popExitAnim)
                .replace(ViewIds.fragmentContainer, TutorialFragment.newInstance(pid, startIndex), "LogoPagerFragment")
                .addToBackStack("LogoPagerFragment")
                .commit();

        // Notify the ad manager
        notifyActivityShown();
        // Update parent header
        updateParentTitle();
    }

    /**
     * Clear the PlayFragment dashboard pack title after a pack is opened.
     */
    private void updateParentTitle(){
        if (getParentFragment() instanceof PlayFragment){
            ((PlayFragment)getParentFragment()).notifyDashboardPack("");
        }
    }

    /**
     * Manage show/hide of packtypes adapter for selecting pack category
     */
    @SuppressLint({"InlinedApi", "RtlHardcoded"})
    private void setupDrawer() {

        // No drawer in this layout
        if (drawerLayout == null)
            return;

        // Setup drawer
        drawerLayout.setDrawerLockMode(0);
        drawerLayout.setDrawerShadow(DrawableIds.drawerShadow, Gravity.START);

        // Setup content - Drawer packtypes
        setupTypesList();

        // set the drawer button click listener
        if (drawerButton != null)
            drawerButton.setOnClickListener(PacksFragment.this::toggleDrawer);

        // Schedule the pack types tooltip
        scheduleTutorialTip();
        CrashlyticsHelper.logMessage(TAG, "setDrawerLayout");
    }

    private void toggleDrawer(View view) {
        // The drawer is toggled from the start edge. Any toggle also marks the pack types tooltip
        // as done, so it is not scheduled again.
        if (!drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.openDrawer(Gravity.START);
        } else {
            drawerLayout.closeDrawer(Gravity.START);
        }
        hideTooltips();
    }


    /**
     * Rebuild the packs list, delayed until the initial list animation
     * has had time to run.
     */
    private void refreshPacksDelayed() {
        // A PacksListUpdater is posted instead of a lambda so the delayed task holds only a weak
        // reference to this fragment.
        postWhenReady(new PacksListUpdater(this));
    }

    /**
     * Run now, or after the remainder of 2.5 seconds since the initial load.
     */
    private void postWhenReady(Runnable runnable) {
        long elapsed = System.currentTimeMillis() - lastLoadTime;
        // Within 2500 ms of the first list load, the run is delayed by the remaining time; e.g.
        // 900 ms after the load it waits 1600 ms. After that window, or before any load, it runs
        // at once.
        if (loadedOnce && elapsed < 2500L) {
            // The delay goes through the shared handler, so onDestroyView's
            // removeCallbacksAndMessages(null) drops any refresh still waiting.
            handler.postDelayed(runnable, 2500L - elapsed);
        } else {
            runnable.run();
        }
    }





    /**
     * Static class to avoid leaks when setting packs list adapter on post events.
     */
    private  static class PacksListUpdater implements Runnable
    {
        private WeakReference<PacksFragment> fragmentRef;

        public PacksListUpdater(PacksFragment fragment){
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void run() {
            PacksFragment fragment = fragmentRef.get();
            // By the time a delayed refresh fires, the fragment may be collected, detached or
            // hidden; the list is rebuilt only while it is added and visible.
            if (fragment != null && fragment.isAdded() && fragment.isVisible()) {
                fragment.setPacksList();
            }
        }
    }



    /**
     * Build the packs list for the current type and attach its adapter.
     */
    private void setPacksList() {
        CrashlyticsHelper.logMessage(TAG, "setPacksList");

        // setup the packs list view (logos)
        // Load packs from config for current type
        int typeId = Game.getTypeId();
        // When a subheader row or a "coming soon" row is added, list positions no longer equal
        // indexes in the type's pack list: with a scrollable subheader, the first real pack is at
        // position 1.
        ArrayList<Pack> packs = new ArrayList<Pack>();

        // Subheader
        if (LayoutConfig.isSubheaderScrollable()) {
            packs.add(PackAdapter.subHeaderPack());
        }

        packs.addAll(Game.packs.getPacksListByType(typeId));

        // Bottom "coming soon"
        if (ConfigManager.getInstance().isPacksMoreSoonMessageEnabled()) {
            packs.add(PackAdapter.comingSoonPack());
        }

        // Clear packs list notification count
        AppPrefs.removeNotifCount(typeId);


        // Create regular list adapter
        packsAdapter = new PackAdapter(this, packs, typeId);

        SwingBottomInAnimationAdapter advancedAdapter = new SwingBottomInAnimationAdapter(packsAdapter);
        advancedAdapter.setAbsListView(packsListView);
        // Rows start animating after 250 ms and each animation lasts 300 ms.
        advancedAdapter.getViewAnimator().setInitialDelayMillis(250);
        advancedAdapter.getViewAnimator().setAnimationDurationMillis(300);

        //if already loaded before, skip animations
        if (loadedOnce == true){
            advancedAdapter.getViewAnimator().disableAnimations();
        }
        else { //this is initial load
            loadedOnce = true;
            lastLoadTime = System.currentTimeMillis();
        }


        packsListView.setAdapter(advancedAdapter);


        // The item click listener is attached only when the configured pack list adapter is 102;
        // otherwise clicks are left to the adapter's own views.
        if (ConfigManager.getInstance().getPackListAdapter() == 102) {
            // The lambda captures this build's packs list, so a click indexes the same list the
            // adapter was built from.
            packsListView.setOnItemClickListener(((parent, view, position, id) -> onPackItemClick(packs, parent, view, position, id)));
        }


        // Move the list to the last opened pack if needed
        if (ConfigManager.getInstance().isPackListRememberLastOpen() && !restorePending)
        {
            final int pos = AppPrefs.getLastPackOpened(typeId);
            packsListView.post(() -> scrollToSavedPosition(pos));
        }

        // Restore the last opened position when requested
        if (restorePending) {
            // The flag is static and shared by all instances; it is cleared here so only the next
            // list build restores the position.
            restorePending = false;
            final int pos = AppPrefs.getLastPackOpened(typeId);
            // The saved position is checked against the full pack list size, not the current
            // type's list or the adapter count.
            if (pos < Game.packs.getPacksList().size()){
                packsListView.post(() -> scrollToRestoredPosition(pos));
            }
        }

        // Set the scroll listener
        PauseOnScrollListener onScrollListener = new PauseOnScrollListener(ImageLoader.getInstance(), false, false);
        packsListView.setOnScrollListener(onScrollListener);
    }


    private void onPackItemClick(ArrayList packs, AdapterView<?> parent, View view, int position, long id) {
        // Click sound
        SoundManager.getInstance().playSound(AdConstants.clickSoundId);

        // View types 0, 4 and 5 open the pack, and type 2 shows the lock dialog. Any other type
        // does nothing on click apart from the click sound.
        switch (packsAdapter.getItemViewType(position)) {
            case 0:
            case 4:
            case 5:
                // The click position is also stored as the last opened position when remembering
                // is enabled, so the subheader offset is kept in the saved value.
                loadPack((Pack) packs.get(position), position);
                break;

            case 2:
                //Display lock dialog
                final Pack pack = (Pack) packsAdapter.getItem(position);
                // The remaining answers count is formatted with Locale.US so the digits do not
                // change with the device locale. The text placeholders are replaced after
                // formatting.
                String msg = String.format(Locale.US, ResourceHelper.getStringResource(StringIds.pack_locked_dlg_msg), pack.getUnlockRemainingAnswersCount());
                msg = msg.replace("[pack_object]", ResourceHelper.getStringResource(StringIds.pack_locked_dlg_msg_pack_object));
                msg = msg.replace("[object_plural]", ResourceHelper.getStringResource(StringIds.object_plural));

                DialogHelper.showStyleThreeDialog(getContext(), msg);
                break;
        }
    }


    private void scrollToSavedPosition(int pos) {
        (packsListView).setSelection(pos);
    }

    private void scrollToRestoredPosition(int pos) {
        (packsListView).setSelection(pos);
    }



    /**
     * Make custom header for _subHeader_ non scrolling option
     * This header is shown independently from dropdown button
     * and has subtle changes based on layout configuration.
     */
    private void setupSubheader(){
        ViewStub viewStub = (ViewStub) rootView.findViewById(ViewIds.subheaderStub);
        // The stub is missing after its first inflate, so on later calls the views already
        // inflated are reused and only their content is refreshed.
        if (viewStub != null) {
            viewStub.setLayoutResource(ResourceIds.packsSubheader);
            viewStub.inflate();
        }

        TextView typeText = (TextView) rootView.findViewById(ViewIds.subheaderTitle);
        ImageView typeIcon = (ImageView) rootView.findViewById(ViewIds.subheaderIcon);
        TextView packCount = (TextView) rootView.findViewById(ViewIds.subheaderPackCount);
        ImageView badge = (ImageView) rootView.findViewById(ViewIds.subheaderBadge);

        final int typeId = Game.getTypeId();
        // The type list is looked up by type id, so the id must be a valid key or index in it.
        PackType type = (PackType) Game.packTypesViewModel.getTypeList().get(typeId);

        // Setup icon
        if (typeIcon != null) {
            if (LayoutConfig.hasPackSubheaderIcon()) {
                //set icon
                ImageLoader.getInstance().displayImage(type.getImageUrl(), typeIcon);
                typeIcon.setVisibility(View.VISIBLE);
            }
            else {
                // No icon if not needed
                typeIcon.setVisibility(View.GONE);
            }
        }

        // Setup type text
        if (typeText != null) {
            typeText.setText(getTypeTitle(typeId));
        }
        if (packCount != null) {
            packCount.setText(buildPackCountText(typeId));
            if (LayoutConfig.hasBadgeSupport()) {
                packCount.setOnClickListener(PacksFragment.this::onSubheaderClick);
            }
        }

        // Setup dialog that shows all badges for this type
        if (badge != null && LayoutConfig.hasBadgeSupport()) {
            badge.setOnClickListener(PacksFragment.this::onBadgeClick);
        }

    }

    private void onSubheaderClick(View x) {
        Dialogs.showTrophyDialog(getChildFragmentManager());
    }

    private void onBadgeClick(View x) {
        Dialogs.showTrophyDialog(getChildFragmentManager());
    }




    /**
     * Refresh all displayed header items. Depending on adapter the
     * header may be in or out of scroll.
     */
    private void refreshHeader() {
        updateParentHeader();

        // A scrollable subheader is part of the list itself, so it is refreshed through the list
        // rebuild instead of here.
        if (!LayoutConfig.isSubheaderScrollable()) {
            //Pack type text and pack count
            setupSubheader();
        }

        // Rebuild the pack types list
        setupTypesList();
    }

    /**
     * Update parent dashboard header items
     */
    private void updateParentHeader(){
        final int typeId = Game.getTypeId();

        // The cast assumes that any parent fragment is a PlayFragment; with no parent, only screen
        // tracking runs.
        PlayFragment parent = (PlayFragment) getParentFragment();
        if (parent != null && parent.getView() != null) {
            parent.scheduleHintCheck();

            if (ConfigManager.getInstance().isMultipleChoiceMode()) {
                parent.notifyDashboardLevel(typeId);
                parent.notifyDashboardLogo(Game.packTypesViewModel.hasMultiple()
                        ? ResourceHelper.getStringResource(StringIds.dashboard_title_types)
                                .replace("[object_plural]", ResourceHelper.getStringResource(StringIds.object_plural))
                                .replace("[type_name]", Game.packTypesViewModel.getNameById(typeId))
                        : ResourceHelper.getStringResource(StringIds.dashboard_title_single)
                                .replace("[object_plural_lower]", ResourceHelper.getStringResource(StringIds.object_plural_lower)));
            }
        }

        if (getActivity() != null) {
            ((AbTestCallback.AnalyticsHost) getActivity()).getTracker().startScreen(TAG);
        }
    }



    /**
     * Instantiate the types adapter and add listeners to
     * properly manage type selection.
     */
    private void setupTypesList() {
        if (typesListView == null) {
            return;
        }

        // Load types for adapter
        packTypes = Game.packTypesViewModel.getPrioritizedTypesList(LocalizationHelper.getSystemLocaleName());

        // Set types list
        PackTypeAdapter2 adapter = new PackTypeAdapter2(getActivity(), ResourceIds.packTypeItem, packTypes);
        typesListView.setAdapter(adapter);

        // Define types list item click
        typesListView.setOnItemClickListener((parent2, view, position, id)->
                onTypeItemClick(parent2, view, position, id));

        int typeId = Game.getTypeId();
        int pos = -1;

        // Finding position of this type
        for (PackType packType : packTypes) {
            pos++;
            if (packType.getTid() == typeId) {
                break;
            }
        }

        // Select type at drawer
        if (pos > -1) {
            typesListView.setItemChecked(pos, true);
        }
    }

    /**
     * User selected PackType Adapter item.
     * @see PackType
     */
    private void onTypeItemClick(AdapterView<?> parent2, View view, int position, long id) {
        // The drawer is assumed to exist whenever the types list exists, since this closes it
        // without a null check.
        drawerLayout.closeDrawer(Gravity.START);
        // Only the global type id is changed here; the packs list is assumed to be rebuilt through
        // the app's update events rather than directly.
        Game.setTypeId(packTypes.get(position).getTid());
        refreshHeader(); setPacksList();
        typesListView.setItemChecked(position, true);
    }


    //region Tooltips
    protected void hideTooltips() {
        AppPrefs.setPackTypesTooltipDone();
        cancelTooltips();
    }

    protected void showTooltip() {

        PlayFragment parent = (PlayFragment) getParentFragment();

        //Check parent is only allowed after it is inflated, not before
        if (parent != null && parent.getView() != null && drawerButton != null) {

            //Check if parent LevelTitleTooltip is currently being shown
            if (parent.isTooltipShowing()) {
                return;
            }

            String tooltipText = ResourceHelper.getStringResource(StringIds.tooltip_pack_types);
            tooltipText = tooltipText.replace("[object_plural]", ResourceHelper.getStringResource(StringIds.object_plural));
            tooltipText = tooltipText.replace("[pack_type_object_plural_lower]", ResourceHelper.getStringResource(StringIds.pack_type_object_plural_lower));

            int alignY = (int) ViewUtils.dpToPixelsWithContext(-14, getActivity());

            ToolTip tooltipBuilder = new ToolTip()
                    .withText(tooltipText)
                    .withTextColor(ResourceHelper.getColorResource(ColorIds.tooltipText))
                    .withColor(ResourceHelper.getColorResource(ColorIds.tooltipBackground))
                    .withAnimationType(ToolTip.AnimationType.FROM_TOP);


            tooltip = ((ToolTipRelativeLayout) parent.getView().findViewById(ViewIds.tooltipLayout))
                    .showToolTipForView(tooltipBuilder, drawerButton);

            tooltip.setOnToolTipViewClickedListener(new ToolTipView.OnToolTipViewClickedListener() {
                @Override
                public void onToolTipViewClicked(ToolTipView toolTip) {
                    // Dismissing the tooltip opens the drawer by simulating a click. That click
                    // calls hideTooltips, which marks the tooltip as done.
                    drawerButton.performClick();
                }
            });

            // Hide tooltip after 30 seconds anyway.
            hideTipRunnable = ()-> hideTip();
            hideTipHandler = new Handler();
            // The tooltip closes itself after 30 seconds; the dismiss listener then still clicks
            // the drawer button.
            hideTipHandler.postDelayed(hideTipRunnable, 30000);
        }
    }

    private void hideTip()
    {
        if (tooltip != null) {
            tooltip.remove();
        }
    }

    public void scheduleTutorialTip() {
        if (AppPrefs.shouldShowPackTypesTooltip()) {
            showTipRunnable = ()-> showTip();
            showTipHandler = new Handler();
            // The tooltip is shown 2 seconds after the drawer is set up. showTip checks the
            // preference again, because the tooltip may have been marked done while waiting.
            showTipHandler.postDelayed(showTipRunnable, 2000);
        }
    }


    private void showTip() {

        // Show only if the tooltip is still pending
        if (AppPrefs.shouldShowPackTypesTooltip()) {
            showTooltip();
        }
    }

    /**
     * Cancel (dismiss) tooltips and any related delayed tasks.
     */
    private void cancelTooltips() {
        // No more tip handling allowed.
        if (tooltip != null) {
            tooltip.remove();
            if (hideTipHandler != null) {
                hideTipHandler.removeCallbacks(hideTipRunnable);
            }
        }
        if (showTipHandler != null) {
            showTipHandler.removeCallbacks(showTipRunnable);
        }
    }


    //endregion

    /**
     * Close the types drawer if it is open.
     * @return true if the drawer was closed
     */
    public boolean closeDrawerIfOpen() {
        if (drawerLayout != null && drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
            return true;
        }
        return false;
    }

    public void downloadPack(Pack pack) {
        PackDownloadManager.getInstance().downloadPack(getActivity(), pack);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        CrashlyticsHelper.logMessage(TAG, "OnCreateView");

        // load the pack list view
        rootView = inflater.inflate(ResourceIds.fragmentPacks, container, false);

        // Find views and reference them
        packsListView = rootView.findViewById(ViewIds.packsList);
        typesListView = rootView.findViewById(ViewIds.typesList);
        drawerLayout = (DrawerLayout) rootView.findViewById(ViewIds.drawerLayout);
        drawerButton = (ImageView) rootView.findViewById(ViewIds.drawerButton);
        handler = new Handler();


        // Listen to app events
        RxBus.subscribe(this, AppEvent.class, (appEvent)-> onEvent(appEvent));

        // Initialize disposable container
        disposables = new CompositeDisposable();

        // Register to download manager
        PackDownloadManager.getInstance().setListener(downloadListener);

        // Restore the saved pack type
        if (savedInstanceState != null) {
            Game.setTypeId(savedInstanceState.getInt("typeId"));
        }

        // Refresh dashboard parent title
        updateParentHeader();

        // Setup subheader
        if (!LayoutConfig.isSubheaderScrollable()) {
            setupSubheader();
        }


        //refresh packs list
        setupDrawer();
        // The drawer is set up before the list so the types list and tooltip are ready first. The
        // list build marks the first load used for the animation delay.
        setPacksList();


        //Tutorial effect
        tutorialHelper = new TutorialHelper(this, "tutorial")
                .disableScreenInteractions()
                .withListView(packsListView)
                .withListItemIndex(LayoutConfig.isSubheaderScrollable() ? 1 : 0)
                .withTutorialStyle("packs")
                .show();

        // Rating dialog check when no tutorial is shown
        if (!tutorialHelper.isEnabled()) {
            if (ConfigManager.getInstance().isMultipleChoiceMode()) {
                updateLogosSolved();
            }
        }

        return rootView;
    }


    /**
     * User returned to pack selection. Check for the offline mode dialog.
     */
    @Override
    public void onResume() {
        super.onResume();

        // Notify the ad manager
        if (getActivity() instanceof AdManager.AdManagerProvider) {
            AdManager adManager = ((AdManager.AdManagerProvider) getActivity()).getAdManager();
            if (adManager != null) {
                adManager.showPendingHints();
            }
        }

        if (ConfigManager.getInstance().isMultipleChoiceMode()) {
            // Show any awards (eg. Badges)
            AchievementDetector.flushPending(getActivity());
        }

        boolean isTutorialShown = tutorialHelper != null && tutorialHelper.isEnabled();

        // Check if show offline dialog
        if (ConfigManager.getInstance().isOfflineModeEnabledByServer() && !AppPrefs.isOfflineModeDialogSeen() && !isTutorialShown) {
            if (ConfigManager.getInstance().isOfflineModeEnabledByDefault()) {
                //Force offline mode for all users
                showOfflineDialog(false);
            }
            else if (!ScreenInfo.getInstance().isTablet() ){
                if (!ViewUtils.isNetworkAvailable()) {
                    showOfflineDialog(true);
                }
            }
        }


        // Fetch packs that may need to be downloaded
        PackDownloadBGHelper.downloadNextInBackground();
    }

    private void showOfflineDialog(boolean askUser) {
        if (Dialogs.showOfflineModeDialog(getChildFragmentManager(), askUser)) {
            // The dialog is marked as seen only when it was actually shown.
            AppPrefs.setOfflineModeDialogSeen(true);
            Analytics.trackEventWithParam(getActivity(), "offline_mode_dialog_show", "source", "packs_screen");
        }
    }

    /**
     * Notify the ad manager that a screen was opened, unless the tutorial is shown.
     */
    private void notifyActivityShown() {
        // Ad manager screen notifications are held back while the tutorial is showing.
        if (tutorialHelper != null && tutorialHelper.isEnabled()) {
            return;
        }
        if (getActivity() instanceof AdManager.AdManagerProvider) {
            AdManager adManager = ((AdManager.AdManagerProvider) getActivity()).getAdManager();
            if (adManager != null) {
                adManager.showPackOpenAd();
            }
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();

        cancelTooltips();

        //release memory for adapter
        packsAdapter.release();

        // Undo any pack download status change from now on.
        PackDownloadManager.getInstance().clearListener();
        if (disposables != null) {
            DebugLog.debug("MainActivity", "PacksFragment Total disposable instances: " + disposables.size());
            // Dispose all subscribers instances
            disposables.dispose();
        }

        // Undo all tutorial stuff.
        if (tutorialHelper != null) {
            tutorialHelper.dismiss();
            tutorialHelper.destroy();
            tutorialHelper = null;
        }
        if (handler != null) {
            //clear all handler events
            handler.removeCallbacksAndMessages(null);
        }

        // Unsubscribing stops event handlers from touching views after they have been destroyed.
        RxBus.unsubscribe(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Save the current pack type
        outState.putInt("typeId", Game.getTypeId());
        super.onSaveInstanceState(outState);
    }


    //region Notifiers and event emitters
    @Override
    public void onOfflineModeChanged() {
        refreshAdapter();
    }


    /**
     * Refresh the packs adapter data.
     */
    private void refreshAdapter() {
        if (packsAdapter != null) {
            packsAdapter.notifyDataSetChanged();
        }
    }



    /**
     * Update download button of pack item in list after download event occurs,
     * for packs of the current type only.
     */
    private void updatePackDownloadView(Pack pack, PackAdapter.DownloadState downloadState, int progression) {

        // Download events for packs of other types are ignored because they have no row in the
        // current list.
        if (pack.getTid() != Game.getTypeId()) {
            DebugLog.debug(TAG, "UpdatePackDownloadView: Download listener is not for current type");
            return;
        }


        if (getActivity() != null) {
            // Download callbacks may arrive off the main thread, so view updates are moved to the
            // UI thread.
            getActivity().runOnUiThread(()-> updateVisibleItem(pack, downloadState, progression));
        }
    }


    //handle RxBus notification
    private void onEvent(AppEvent appEvent)
    {
        if (appEvent == AppEvent.PACK_TYPES_UPDATED) {
            refreshHeader();
            DebugLog.debug(RxBus.TAG, "Event: " + appEvent + " -- PacksFragment");
        }
        else if (appEvent == AppEvent.PACKS_UPDATED) {
            refreshPacksDelayed();
            DebugLog.debug(RxBus.TAG, "Event: " + appEvent + " -- PacksFragment");
        }
        else if (appEvent == AppEvent.ANSWERS_UPDATED) {
            refreshHeader();
            refreshPacksDelayed();
            DebugLog.debug(RxBus.TAG, "Event: " + appEvent + " -- PacksFragment");
        }

    }

    private void updateVisibleItem(Pack pack, PackAdapter.DownloadState downloadState, int progression) {
        // Find pack position in list and update status.
        int first = packsListView.getFirstVisiblePosition();
        int last = packsListView.getLastVisiblePosition();
        int wantedPosition = -1;
        PackAdapter.PackHolder dataHolder = null;
        // Only rows on screen are searched. Off-screen rows pick up their state when the adapter
        // binds them again.
        for (int i = first; i <= last; i++) {
            Pack thisPack = (Pack) packsListView.getItemAtPosition(i);

            if (thisPack != null && thisPack.getPid() == pack.getPid()) {
                wantedPosition = i;
                // Get reference from the tag
                View wantedView = packsListView.getChildAt(wantedPosition - first);
                dataHolder = (PackAdapter.PackHolder) wantedView.getTag();
                break;
            }
        }

        if (dataHolder != null) {
            // We found a visible view, update download status.
            packsAdapter.setDownloadStateWithProgress(dataHolder, downloadState, progression);
        }
    }

    //endregion

    public void selectPack(Pack pack) {
        selectPackFromSource(pack, "list");
    }

    /**
     * Select a multiple choice pack: start it, offer a retake, or report
     * a perfect score if it is already completed.
     * @param pack Pack to select
     * @param source Analytics source user comes from
     */
    public void selectPackFromSource(Pack pack, String source) {
        // selectedPack is set first because retryPack and startPackAttempt both read it rather
        // than taking the pack as an argument.
        selectedPack = pack;
        if (pack.isCompleted()) {
            if (MCGameData.isPackPerfectScore(pack.getPid())) {
                Dialogs.showPerfectScoreDialog(this);
            } else {
                // A retake that is still on cooldown only shows the dialog and logs it. Only once
                // the wait has run out does the pack restart directly through retryPack.
                if (MCGameData.calcRetakeAvailableIn(selectedPack.getPid()) > 0L) {
                    Dialogs.showRetakeDialog(this, selectedPack);
                    if (getActivity() != null) {
                        Analytics.trackEventWithParams(getActivity(), "pack_retry_dialog_open", new HashMap<String, Object>() {{
                            put("pack", pack.getNameEnglish());
                            put("source", "dialog");
                            // This score is cast to int, unlike retryPack, which logs the
                            // unrounded double; 12 of 16 is logged as 75.
                            put("score", (int) ((float) pack.getAnswersCount() / pack.getLogosCount() * 100.0f));
                        }});
                    }
                    return;
                }
                retryPack(source);
            }
        } else {
            startPackAttempt();
        }
    }

    //region Public Static Methods
    public static PacksFragment newInstance() {
        return new PacksFragment();
    }

    public static PacksFragment newInstanceForType(int typeId) {
        // Set the current pack type
        Game.setTypeId(typeId);
        return new PacksFragment();
    }


    /**
     * Pass the solved logos count to the activity's rate-us dialog helper.
     */
    private void updateLogosSolved() {

        if (getActivity() != null) {
            ((RateUsHelper.HelperProvider)getActivity()).getRateUsHelper()
                    .showDialogIfReady(User.getInstance().getSpStats().getLogosSolved());
        }
    }

    /**
     * Build a formatted "4/356" for packtype with number of completed packs.
     */
    public static String buildPackCountText(int typeId) {
        // Both counts use the same type's packs. For example, 4 completed of 356 gives "4/356".
        final int totalPacksCount = Game.packs.getPacksListByType(typeId).size();
        // Set completed count text
        final int completedPacksCount = Game.packs.getCompletedPacksCountByType(typeId);
        return completedPacksCount+"/"+totalPacksCount;
    }

    /**
     * Get type title, PackTitle or both.
     * @param typeId PackType ID
     */
    public static String getTypeTitle(int typeId) {
        // With several types the type's own name is used; with one type a generic label is used
        // with its placeholder filled in.
        if (Game.packTypesViewModel.hasMultiple()) {
            // Multi view
            return Game.packTypesViewModel.getNameById(typeId);
        }
        else {
            // Single view
            final String singleText = ResourceHelper.getStringResource(StringIds.fav_packtypes_lbl_c_pack);
            return singleText.replace("[pack_object_plural]", ResourceHelper.getStringResource(StringIds.pack_object_plural));

        }
    }

    //endregion

}
