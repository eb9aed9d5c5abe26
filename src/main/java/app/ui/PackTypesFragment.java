/*
 * Shows the pack types of the current game as a list, a grid or a row of equally weighted views,
 * and opens a PacksFragment for the type that is tapped. onCreateView inflates the layout,
 * subscribes to RxBus, loads the types, notifies the parent PlayFragment and then shows the
 * tutorial, which relies on the anchor and adapter chosen during loading. loadPackTypes reads bit
 * flags from ConfigManager.getTypesFlags to pick a default type for a separate header view and to
 * choose between the container and the animated list. Update events reload through runAfterDelay,
 * which waits out the first animation, and onDestroyView releases the adapters, pending callbacks
 * and the subscription.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import adapters.PackTypeAdapter2;

import analytics.AbTestCallback;

import app.core.LocalizationHelper;
import app.core.SoundManager;
import app.core.TutorialHelper;

import app.resources.AdConstants;
import app.resources.AnimRes;
import app.resources.ResourceIds;
import resources.StringIds;
import app.resources.ViewIds;

import app.util.AppEvent;
import app.util.AppPrefs;
import app.util.DebugLog;
import app.util.ResourceHelper;
import app.util.RxBus;
import app.util.ViewUtils;

import com.telvevel.logocore.models.Game;
import com.telvevel.logocore.models.LayoutConfig;
import com.telvevel.logocore.models.config.ConfigManager;
import com.telvevel.logocore.models.types.PackType;

import com.nhaarman.listviewanimations.appearance.AnimationAdapter;
import com.nhaarman.listviewanimations.appearance.simple.SwingBottomInAnimationAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class PackTypesFragment extends BaseFragment {
    View rootView;
    private PlayFragment host;
    private ArrayList<PackType> packTypes;
    private AnimationAdapter animAdapter;
    PackTypeAdapter2 adapter;
    ListView listView;
    GridView gridView;
    LinearLayout packTypesContainer;
    View headerView;
    private TutorialHelper tutorial;
    private AbsListView activeListView;
    private View tutorialAnchor = null;
    private boolean hasAnimated = false;
    private long lastAnimationTime = 0;
    /**
     * Uses the Looper of the thread that creates the fragment; it carries the delayed refreshes
     * that onDestroyView clears.
     */
    final Handler handler = new Handler();

    // Postpones the task until the running list animation has had time to finish.
    private void runAfterDelay(Runnable task) {
        // If the first animation ran at time T and a refresh comes at T+1000, the task is posted
        // with a 1500 ms delay and so runs at T+2500. At T+3000, or before any animation has run,
        // it runs at once.
        long currentTime = System.currentTimeMillis();
        long timeSinceLast = currentTime - lastAnimationTime;

        if (hasAnimated && timeSinceLast < 2500L) {
            handler.postDelayed(task, 2500L - timeSinceLast);
        } else {
            task.run();
        }
    }

    /**
     * Holds the fragment through a WeakReference so that a pending delayed post does not keep it
     * from being garbage collected. run reloads only while the fragment is still added and
     * visible.
     */
    private static class RefreshTask implements Runnable {
        private WeakReference<PackTypesFragment> fragmentRef;
        public RefreshTask(PackTypesFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }
        @Override
        public void run() {
            PackTypesFragment fragment = fragmentRef.get();
            if (fragment != null && fragment.isAdded() && fragment.isVisible()) {
                fragment.loadPackTypes(Game.getTypeId());
            }
        }
    }


    /**
     * Gives the tid to leave out of the list. In play mode 1 with bit 128 set in the primary flags
     * it returns the secondary play type id. In play mode 2 with bit 64 set in the secondary flags
     * it returns the primary id. In every other case, including missing arguments, it returns 0.
     */
    private int resolvePlayTypeId() {
        if (getArguments() != null) {
            int playMode = getArguments().getInt("playMode");
            if (playMode == 1 && ViewUtils.hasFlag(ConfigManager.getInstance().getPrimaryPlayFlags(), 128)) {
                return ConfigManager.getInstance().getSecondaryPlayTypeId();
            }
            if (playMode == 2 && ViewUtils.hasFlag(ConfigManager.getInstance().getSecondaryPlayFlags(), 64)) {
                return ConfigManager.getInstance().getPrimaryPlayTypeId();
            }
        }
        return 0;
    }

    private void onPackTypesEvent(AppEvent event) {
        if (event == AppEvent.PACK_TYPES_UPDATED || event == AppEvent.ANSWERS_UPDATED) {
            refreshPackTypes();
            DebugLog.debug(RxBus.TAG, "Event: " + event + " -- PackTypesFragment");
        }
    }

    private void onPackTypeClicked(PackType packType, View view) {
        AppPrefs.setLastPlayedTid(packType.getTid());
        SoundManager.getInstance().playSound(AdConstants.SOUND_CLICK);
        openPacksFragment(packType.getTid());
    }

    private void onPackTypeTagClicked(View view) {
        // The tag is the child index set in loadPackTypes. With a scrollable subheader it is
        // lowered by one, so tag 3 selects packTypes index 2.
        int tag = (int) view.getTag();
        if (adapter != null && adapter.isSubheaderScrollable()) {
            tag--;
        }
        AppPrefs.setLastPlayedTid(packTypes.get(tag).getTid());
        SoundManager.getInstance().playSound(AdConstants.SOUND_CLICK);
        openPacksFragment(packTypes.get(tag).getTid());
    }

    /**
     * The view type is read at the raw position, but the list index is shifted down by one when
     * the subheader is scrollable, so position 4 maps to packTypes index 3. Rows of view type 1 or
     * 2 do nothing.
     */
    private void onPackTypeItemClicked(AdapterView<?> parent, View view, int position, long id) {
        if (adapter != null) {
            int itemPos;
            if (adapter.isSubheaderScrollable()) {
                itemPos = position - 1;
            } else {
                itemPos = position;
            }

            int itemType = adapter.getItemViewType(position);

            if (itemType != 2 && itemType != 1) {
                AppPrefs.setLastPlayedTid(packTypes.get(itemPos).getTid());
                SoundManager.getInstance().playSound(AdConstants.SOUND_CLICK);
                openPacksFragment(packTypes.get(itemPos).getTid());
            }
        }
    }

    /**
     * The playMode stored here is read later by resolvePlayTypeId and showTutorial.
     */
    public static PackTypesFragment newInstance(int playMode) {
        PackTypesFragment fragment = new PackTypesFragment();
        Bundle args = new Bundle();
        args.putInt("playMode", playMode);
        fragment.setArguments(args);
        return fragment;
    }

    private void openPacksFragment(int tid) {
        // getFragmentManager returns null when the fragment is not attached, so the click is
        // ignored in that case.
        if (getFragmentManager() == null) {
            return;
        }

        getFragmentManager()
                .beginTransaction()
                .setCustomAnimations(AnimRes.ENTER, AnimRes.EXIT,
                        AnimRes.POP_ENTER, AnimRes.POP_EXIT)
                .replace(ViewIds.fragmentContainer, PacksFragment.newInstanceForType(tid), "PacksFragment")
                .addToBackStack("PacksFragment")
                .commit();
    }

    /**
     * The list is chosen when the layout has one; otherwise the grid is used, and that may also be
     * null.
     */
    private void findActiveListView() {
        if (listView != null) {
            activeListView = listView;
        } else {
            activeListView = gridView;
        }
    }

    /**
     * Runs only in multiple-choice mode. It asks the host to refresh its dashboard and show the
     * remaining-sections message with the plural placeholder filled in.
     */
    private void updateMultipleChoiceText() {
        if (ConfigManager.getInstance().isMultipleChoiceMode()) {
            host.notifyDashboardRefresh();
            host.notifyDashboardLogo(
                    ResourceHelper.getStringResource(StringIds.section_remaining_message)
                            .replace("[object_plural_lower]", ResourceHelper.getStringResource(StringIds.packs_lower_decorated)));
        }
    }

    private void showHeaderText() {
        // After inflation the ViewStub leaves the hierarchy, so a second call finds no stub and
        // only sets the text again.
        ViewStub headerStub = rootView.findViewById(ViewIds.headerStub);
        if (headerStub != null) {
            headerStub.setLayoutResource(ResourceIds.layout_see_all_header);
            headerStub.inflate();
        }

        TextView headerText = rootView.findViewById(ViewIds.headerText);
        if (headerText != null) {
            headerText.setText(ResourceHelper.getStringResource(StringIds.pack_types_header_text).replace("[pack_type_object]", ResourceHelper.getStringResource(StringIds.logo_type_object)));
        }
    }

    /**
     * The tutorial needs arguments and is skipped only in play mode 2 when secondary play disables
     * it. A list anchor targets an item index, a LinearLayout anchor targets its child at that
     * index after a 500 ms delay, and any other view is targeted directly. The index is 1 instead
     * of 0 when the subheader is scrollable.
     */
    private void showTutorial() {
        if (getArguments() != null && (getArguments().getInt("playMode") != 2 || !ConfigManager.getInstance().isSecondaryPlayDisableTutorial())) {
            tutorial = new TutorialHelper(this, "tutorial");
            tutorial.disableScreenInteractions();

            int index = 0;
            if (adapter != null && adapter.isSubheaderScrollable()) {
                index = 1;
            }

            if (tutorialAnchor != null) {
                if (tutorialAnchor instanceof AbsListView) {
                    tutorial.withListView((AbsListView) tutorialAnchor);
                    tutorial.withListItemIndex(index);
                } else if (tutorialAnchor instanceof LinearLayout) {
                    tutorial.withTargetView(((LinearLayout) tutorialAnchor).getChildAt(index));
                    tutorial.withDelay(500);
                } else {
                    tutorial.withTargetView(tutorialAnchor);
                }
            }
            tutorial.withTutorialStyle("pack_types");
            tutorial.show();
        }
    }

    private void setActiveView(View view) {
        tutorialAnchor = view;
    }

    private void refreshPackTypes() {
        runAfterDelay(new RefreshTask(this));
    }

    private void loadPackTypes(int playTypeId) {
        // The argument is replaced by the value from resolvePlayTypeId before filtering.
        findActiveListView();
        setActiveView(activeListView);
        playTypeId = resolvePlayTypeId();

        filterPackTypes(playTypeId);

        // Flag bit 8 picks the last played type if the view model still has it. Failing that, bit
        // 1 falls back to the first listed type. With bit 2 the chosen type is also removed from
        // the main list.
        if (ViewUtils.hasFlag(ConfigManager.getInstance().getTypesFlags(), 1) || ViewUtils.hasFlag(ConfigManager.getInstance().getTypesFlags(), 8)) {
            PackType defaultLogoType = null;
            if (ViewUtils.hasFlag(ConfigManager.getInstance().getTypesFlags(), 8)) {
                int lastPlayedPackTypeId = AppPrefs.getLastPlayedTid();
                if (Game.packTypesViewModel.has(lastPlayedPackTypeId)) {
                    defaultLogoType = Game.packTypesViewModel.getByTid(lastPlayedPackTypeId);
                }
            }

            if (defaultLogoType == null && ViewUtils.hasFlag(ConfigManager.getInstance().getTypesFlags(), 1)) {
                defaultLogoType = packTypes.get(0);
            }

            if (defaultLogoType != null) {

                if (ViewUtils.hasFlag(ConfigManager.getInstance().getTypesFlags(), 2)) {
                    packTypes.remove(defaultLogoType);
                }

                ArrayList<PackType> defaultPackTypeList = new ArrayList<>();
                defaultPackTypeList.add(defaultLogoType);

                // This adapter only binds the single default type into headerView and moves the
                // tutorial anchor there. It is replaced by the main adapter a few lines later.
                setActiveView(headerView);
                adapter = new PackTypeAdapter2(getActivity(), 0, defaultPackTypeList);
                adapter.setSubheaderScrollable(false);

                adapter.prepareView(0, headerView);

                if (headerView != null) {
                    final PackType dlt = defaultLogoType;
                    headerView.setOnClickListener((view) -> onPackTypeClicked(dlt, view));
                }

            }
        }

        int layout = ResourceIds.item_logo_type_list;
        if (!LayoutConfig.isPackTypesViewList()) {
            layout = ResourceIds.item_logo_type_grid;
        }
        adapter = new PackTypeAdapter2(getActivity(), layout, packTypes);

        // Grids never use the subheader offset, so click positions map straight to list indexes.
        if (activeListView instanceof GridView) {
            adapter.setSubheaderScrollable(false);
        }

        // Bit 16, together with a container in the layout, switches from the scrolling list to the
        // weighted row.
        boolean fillContainer = packTypesContainer != null && ViewUtils.hasFlag(ConfigManager.getInstance().getTypesFlags(), 16);

        if (fillContainer) {
            setActiveView(packTypesContainer);
            if (activeListView != null) {
                activeListView.setVisibility(View.GONE);
            }
            packTypesContainer.setVisibility(View.VISIBLE);
            // The weight sum equals the number of types and each child has weight 1, so 4 types
            // each get a quarter of the row. removeAllViewsInLayout drops the children of an
            // earlier load.
            packTypesContainer.setWeightSum(packTypes.size());
            packTypesContainer.removeAllViewsInLayout();
            if (adapter != null) {
                for (int i = 0; i < adapter.getCount(); i++) {
                    View packTypeView = adapter.getView(i, null, packTypesContainer);
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) packTypeView.getLayoutParams();
                    params.weight = 1;
                    packTypeView.setLayoutParams(params);
                    packTypeView.setTag(i);
                    packTypeView.setOnClickListener((view) -> onPackTypeTagClicked(view));
                    // After the first layout, the image is made square, with its side equal to the
                    // text height but capped at 45% of the item width. With width 200 and text
                    // height 120 the cap is 90, so the image is 90 by 90; a text height of 40
                    // gives 40 by 40. The listener then removes itself so this runs once.
                    packTypeView.getViewTreeObserver().addOnGlobalLayoutListener(
                            new ViewTreeObserver.OnGlobalLayoutListener() {

                                @SuppressLint("NewApi")
                                @Override
                                public void onGlobalLayout() {
                                    int width = packTypeView.getWidth();
                                    int height = packTypeView.getHeight();

                                    View image = packTypeView.findViewById(ViewIds.packTypeImage);
                                    View text = packTypeView.findViewById(ViewIds.packTypeText);

                                    if (image != null && text != null) {
                                        int margin = text.getHeight();
                                        int marginInDp = (int) (width * 0.45f);

                                        if (margin > marginInDp) {
                                            margin = marginInDp;
                                        }

                                        ViewGroup.LayoutParams imageLayoutParams = image.getLayoutParams();
                                        imageLayoutParams.width = margin;
                                        imageLayoutParams.height = margin;
                                        image.setLayoutParams(imageLayoutParams);
                                    }

                                    packTypeView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                }
                            });

                    packTypesContainer.addView(packTypeView);
                }
            }
        } else {
            // Without a list or grid the method returns here, so the header text step below is
            // also skipped.
            if (activeListView == null) {
                return;
            }

            if (packTypesContainer != null) {
                packTypesContainer.setVisibility(View.GONE);
            }

            activeListView.setVisibility(View.VISIBLE);

            if (adapter != null) {
                // Wraps the adapter in a swing-in animation of 250 ms per item. When the
                // configured delay is zero or more, it becomes the initial delay.
                animAdapter = new SwingBottomInAnimationAdapter(adapter);
            }
            if (animAdapter != null) {
                animAdapter.setAbsListView(activeListView);

                if (animAdapter.getViewAnimator() != null) {
                    animAdapter.getViewAnimator().setAnimationDurationMillis(250);
                }
            }

            if (ConfigManager.getInstance().getTypesAnimationDelay() > -1) {
                if (animAdapter != null && animAdapter.getViewAnimator() != null) {
                    animAdapter.getViewAnimator().setInitialDelayMillis(ConfigManager.getInstance().getTypesAnimationDelay());
                }
            }

            // Only the first load animates, and it records the time that runAfterDelay measures
            // against. These fields are not reset in onDestroyView, so a recreated view of the
            // same fragment instance shows no animation.
            if (hasAnimated) {
                if (animAdapter != null && animAdapter.getViewAnimator() != null) {
                    animAdapter.getViewAnimator().disableAnimations();
                }
            } else {
                hasAnimated = true;
                lastAnimationTime = System.currentTimeMillis();
            }
            activeListView.setAdapter(animAdapter);

            activeListView.setOnItemClickListener((parent, view, position, id) -> onPackTypeItemClicked(parent, view, position, id));
        }

        // The separate header text is shown only when LayoutConfig says the subheader is not
        // scrollable.
        if (adapter != null && !LayoutConfig.isSubheaderScrollable()) {
            showHeaderText();
        }
    }

    /**
     * Fetches the types for the system locale, in priority order when bit 4 is set. Only the first
     * type whose tid matches is removed; the break also stops the loop right after the list
     * shrinks.
     */
    private void filterPackTypes(int playTypeId) {
        boolean isPrioritized = ViewUtils.hasFlag(ConfigManager.getInstance().getTypesFlags(), 4);
        packTypes = Game.packTypesViewModel.getPrioritizedTypesList(LocalizationHelper.getSystemLocaleName(), isPrioritized);

        for (int ptp = 0; ptp < packTypes.size(); ptp++) {
            if (packTypes.get(ptp).getTid() == playTypeId) {
                packTypes.remove(ptp);
                break;
            }
        }
    }

    private void notifyHostPackTypesLoaded() {
        // getParentFragment can be null, which leaves host null.
        if (host == null) {

            return;
        }
        host.scheduleHintCheck();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The grid layout also inflates a header stub, choosing the variant with a horizontal
        // progress bar when LayoutConfig asks for it.
        if (LayoutConfig.isPackTypesViewList()) {
            rootView = inflater.inflate(ResourceIds.fragment_logo_types_list, container, false);
        } else {
            rootView = inflater.inflate(ResourceIds.fragment_logo_types_grid, container, false);
            ViewStub packTypesGridStub = rootView.findViewById(ViewIds.gridHeaderStub);
            if (packTypesGridStub != null) {
                if (LayoutConfig.isPackTypesExpandedItemWithHorizontalProgressbar()) {
                    packTypesGridStub.setLayoutResource(ResourceIds.layout_pack_types_grid_header_with_landscape_progressbar);
                } else {
                    packTypesGridStub.setLayoutResource(ResourceIds.layout_pack_types_grid_header);
                }
                packTypesGridStub.inflate();
            }
        }
        listView = rootView.findViewById(ViewIds.packTypesList);
        gridView = rootView.findViewById(ViewIds.packTypesGrid);
        packTypesContainer = rootView.findViewById(ViewIds.packTypesContainer);
        headerView = rootView.findViewById(ViewIds.defaultPackType);

        // This subscription is undone in onDestroyView.
        RxBus.subscribe(this, AppEvent.class, event -> onPackTypesEvent(event));
        host = (PlayFragment) getParentFragment();



        // Restores the type id saved in onSaveInstanceState before the list is loaded.
        if (savedInstanceState != null) {
            Game.setTypeId(savedInstanceState.getInt("typeId"));
        }

        // Loading comes before showTutorial because it sets the adapter and the tutorial anchor
        // that the tutorial reads.
        loadPackTypes(Game.getTypeId());
        notifyHostPackTypesLoaded();
        updateMultipleChoiceText();
        showTutorial();

        if (getActivity() != null) {
            ((AbTestCallback.AnalyticsHost) getActivity()).getTracker().startScreen("PackTypesFragment");
        }

        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Dismisses the tutorial, releases the adapter and detaches the list.
        // removeCallbacksAndMessages with null drops every pending delayed refresh, so none runs
        // after the view is gone.
        super.onDestroyView();
        if (tutorial != null) {
            tutorial.dismiss();
            tutorial.destroy();
        }

        if (adapter != null) {
            adapter.release();
            adapter = null;
        }

        if (animAdapter != null) {
            animAdapter = null;
        }

        if (activeListView != null) {
            activeListView.setAdapter(null);
            activeListView = null;
        }

        tutorialAnchor = null;
        handler.removeCallbacksAndMessages(null);

        RxBus.unsubscribe(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stores the current type id so onCreateView can restore it when the fragment is
        // recreated.
        outState.putInt("typeId", Game.getTypeId());
        super.onSaveInstanceState(outState);
    }
}
