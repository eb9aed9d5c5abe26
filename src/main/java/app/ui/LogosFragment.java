/*
 * Shows the logos of one pack in a grid, under a subheader with the pack name, an answered/total
 * count and a sort toggle. onCreateView binds the views, subscribes to app events and inflates the
 * subheader, then calls loadLogos, which rebuilds the adapter from Game.logos on every call and
 * animates the items only while loaded is false. Update events go through scheduleReload, which
 * holds a reload back until 2.5 s have passed since the last animated load. Tapping a cell opens a
 * TutorialFragment for that logo, and onDestroyView drops the adapters, pending handler posts and
 * the event subscription.
 */
package app.ui;

import app.core.SoundManager;
import app.core.TutorialHelper;
import com.nhaarman.listviewanimations.appearance.simple.SwingBottomInAnimationAdapter;
import app.resources.AdConstants;
import app.resources.AnimRes;
import app.resources.ColorIds;
import app.resources.DrawableIds;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.util.AppEvent;
import app.util.AppPrefs;
import app.util.CrashlyticsHelper;
import app.util.DebugLog;
import app.util.RxBus;
import app.util.ResourceHelper;
import app.util.ViewUtils;

import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import androidx.core.widget.ImageViewCompat;

import analytics.AbTestCallback;

import adapters.LogoListAdapter;

import com.nostra13.universalimageloader.core.ImageLoader;

import com.nhaarman.listviewanimations.appearance.AnimationAdapter;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.telvevel.logocore.models.Game;
import com.telvevel.logocore.models.LayoutConfig;
import com.telvevel.logocore.models.types.Logo;
import com.telvevel.logocore.models.types.Pack;
import com.telvevel.logocore.utils.HeaderGridView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class LogosFragment extends BaseFragment {

    /**
     * Set by the first load and cleared by onSortClick; while true, reloads skip the item
     * animation and runAfterMinDelay measures delays.
     */
    private boolean loaded = false;
    /**
     * Time in ms of the latest animated load, the start of the 2.5 s window used by
     * runAfterMinDelay.
     */
    private long loadTime = 0;
    HeaderGridView gridView;
    AnimationAdapter gridAdapter;
    LogoListAdapter logoAdapter;
    /**
     * Current sorted logos of the pack; click positions, after any header offset, index into this
     * list.
     */
    private ArrayList<Logo> logos;
    View rootView, subheader;
    ImageView sortIcon;
    TextView answersCountView, titleView;
    private TutorialHelper tutorial;
    /**
     * Created in onCreateView on the calling thread's looper; delayed reloads are posted here and
     * all are removed in onDestroyView.
     */
    Handler handler;

    private void runAfterMinDelay(final Runnable r) {
        long currentTime = System.currentTimeMillis();
        long elapsed = currentTime - loadTime;

        // check if 2.5s have passed
        boolean doDelay = loaded && elapsed < 2500; // 2.5s
        // Example: if the animated load was 1000 ms ago, r is posted 1500 ms later; if 3000 ms
        // ago, or no animated load is recorded, r runs at once on the caller's thread.
        if (doDelay) {
            long delay = 2500 - elapsed;
            handler.postDelayed(r, delay);
        } else {
            // run immediately
            r.run();
        }
    }

    /**
     * Holds the fragment weakly, so a delayed post does not keep it reachable after it is gone.
     */
    private static class ReloadRunnable implements Runnable {

        private WeakReference<LogosFragment> fragmentRef;

        public ReloadRunnable(LogosFragment fragment) {
            fragmentRef = new WeakReference<LogosFragment>(fragment);
        }

        @Override
        public void run() {
            LogosFragment fragment = fragmentRef.get();
            // A reload that fires after the fragment is detached or hidden is simply dropped.
            if (fragment != null && fragment.isAdded() && fragment.isVisible()) {
                fragment.loadLogos();
            }
        }

    }

    private void onUpdateEvent(AppEvent event) {
        // Both update events lead to the same deferred reload; any other event is ignored.
        if (event == AppEvent.LOGOS_UPDATED) {
            scheduleReload();
            DebugLog.debug(RxBus.TAG, "Event: " + event + " -- LogosFragment");
        } else if (event == AppEvent.ANSWERS_UPDATED) {
            scheduleReload();
            DebugLog.debug(RxBus.TAG, "Event: " + event + " -- LogosFragment");
        }
    }

    /**
     * Replaces the stub with the logos subheader layout, then rebinds the four subheader fields
     * from it, overriding the lookups made on rootView in onCreateView.
     */
    private void inflateSubheader() {
        ViewStub subheaderToInflate = rootView.findViewById(ViewIds.subheaderStub);
        subheaderToInflate.setLayoutResource(ResourceIds.logosSubheader);
        View inflatedView = subheaderToInflate.inflate();

        // In scrollable mode the view is taken out of the layout and added as a non-selectable
        // grid header, so it scrolls with the cells.
        if (LayoutConfig.isSubheaderScrollable()) {
            // remove view from its current parent
            if ((ViewGroup) inflatedView.getParent() != null)
                ((ViewGroup)inflatedView.getParent()).removeView(inflatedView);

            //inject into the grid as a header
            gridView.addHeaderView(inflatedView, null, false);
        }

        answersCountView = inflatedView.findViewById(ViewIds.answersCount);
        titleView = inflatedView.findViewById(ViewIds.packTitle);
        sortIcon = inflatedView.findViewById(ViewIds.sortIcon);
        subheader = inflatedView.findViewById(ViewIds.subheader);
    }

    private void onItemClicked(AdapterView<?> parent, View view, int position, long id) {
        SoundManager.getInstance().playSound(AdConstants.soundClick);

        // Grid positions then include the header cells, hence the shift by 3 that TutorialHelper
        // also uses; for example position 5 opens logo 2.
        if (LayoutConfig.isSubheaderScrollable()) {
            // offset because of header
            openLogoPager(position - 3);
        } else {
            openLogoPager(position);
        }

    }

    /**
     * Clearing loaded makes the next load animate again and restarts the 2.5 s window for later
     * reloads.
     */
    private void onSortClick(View view) {
        AppPrefs.toggleFilterSorted();
        if (sortIcon != null) {
            sortIcon.setSelected(AppPrefs.isFilterSorted());
        }
        loaded = false;
        loadLogos();
    }

    /**
     * Instances must come from here, because loadLogos and updateHeader read the pack id back from
     * the "packId" argument.
     */
    public  static LogosFragment newInstance(int packId) {
        LogosFragment f = new LogosFragment();

        Bundle args = new Bundle();
        args.putInt("packId", packId);

        f.setArguments(args);

        return f;
    }

    /**
     * Picks drawable and tint from the sort preference; SRC_IN paints the drawable's shape in that
     * single color. The click listener is set again on every call.
     */
    private void updateSortIcon() {
        if (sortIcon != null) {
            int filterIcon, colorStateId, color;
            filterIcon = AppPrefs.isFilterSorted() ? DrawableIds.sortFilterOn : DrawableIds.sortFilterOff;
            colorStateId = AppPrefs.isFilterSorted() ? ColorIds.colorFilterOn : ColorIds.colorFilterOff;
            color = ResourceHelper.getColorResource(colorStateId);

            sortIcon.setImageResource(filterIcon);
            ImageViewCompat.setImageTintMode(sortIcon, PorterDuff.Mode.SRC_IN);
            ImageViewCompat.setImageTintList(sortIcon, ColorStateList.valueOf(color));
            sortIcon.setOnClickListener((view) -> onSortClick(view));
        }
    }

    /*
        Call for Reload task
     */
    private void scheduleReload() {
        // A fresh runnable is made for each request, so several events can queue several reloads.
        runAfterMinDelay(new ReloadRunnable(this));
    }

    /**
     * Index must lie within logos. The pager replaces the fragment container and is put on the
     * back stack, so Back returns to this grid.
     */
    public void openLogoPager(int index) {
        Logo logo = logos.get(index);

        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.setCustomAnimations(
                AnimRes.enterAnim, AnimRes.exitAnim, //first set
                AnimRes.popEnterAnim, AnimRes.popExitAnim //second set
        );

        TutorialFragment fr = TutorialFragment.newInstance(logo.getPid(), index);
        ft.replace(ViewIds.fragmentContainer, fr, "LogoPagerFragment");
        ft.addToBackStack("LogoPagerFragment");
        ft.commit();
    }

    /*
        List loading
     */public void loadLogos() {
                // Relies on the "packId" argument set by newInstance.
                Bundle arguments = getArguments();

                int pid = arguments.getInt("packId");

                // With sorting on, the pack's logos are asked for in "solved_last" order.
                String sortOrder = AppPrefs.isFilterSorted() ? "solved_last" : "default";

                // sorted logos of this pack
                logos = Game.logos.getSortedPackLogosArray(pid, sortOrder, true);
                // Runs on every load, so the answered count follows each reload.
                updateHeader();

                //=== ATTACHING ADAPTER ===========
                logoAdapter = new LogoListAdapter(getActivity(), logos);

                // wrap in an adapter that animates the items
                gridAdapter = new SwingBottomInAnimationAdapter(logoAdapter);

                // Items start animating 40 ms after attach, 350 ms apart.
                gridAdapter.setAbsListView(gridView);
                if (gridAdapter.getViewAnimator() != null) {
                    gridAdapter.getViewAnimator().setInitialDelayMillis(40);
                    gridAdapter.getViewAnimator().setAnimationDelayMillis(350);
                }

                // IMPORTANT only animate first time
                if (loaded) {
                    // skip the animation on reloads
                    if (gridAdapter.getViewAnimator() != null) {
                        gridAdapter.getViewAnimator().disableAnimations();
                    }
                } else {
                    // Records the animated load and its time for runAfterMinDelay.
                    loaded = true;
                    loadTime = System.currentTimeMillis();
                }

                // attach adapter
                gridView.setAdapter(gridAdapter);
                // grid loading image
                gridView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, false));
            }

    /**
     * Fills the subheader from the pack record, e.g. 12 answered of 40 shows "12/40"; each view is
     * null-checked since it may be absent, and the sort icon is refreshed last.
     */
    public void updateHeader() {
                Bundle arguments = getArguments();
                int pid = arguments.getInt("packId");

                Pack pack = Game.packs.getPack(pid);

                // make sure it's visible
                if (subheader != null) {
                    subheader.setVisibility(View.VISIBLE);
                }

                if (titleView != null) {
                    titleView.setText(pack.getName());
                }

                if (answersCountView != null) {
                    answersCountView.setText(pack.getAnswersCount() + "/" + pack.getLogosCount());
                }

                updateSortIcon();
            }

    //=========== Activity Life cycle  ===============
    @Override
            public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
                CrashlyticsHelper.logMessage("LogosFragment", "OnCreateView");

                // Views are bound before inflateSubheader, which may replace them, and
                // inflateSubheader runs before loadLogos so updateHeader writes into the
                // subheader.
                rootView = inflater.inflate(ResourceIds.fragmentLogos, container, false);

                this.gridView = rootView.findViewById(ViewIds.logosGrid);
                this.subheader = rootView.findViewById(ViewIds.subheader);
                this.sortIcon = rootView.findViewById(ViewIds.sortIcon);
                this.answersCountView = rootView.findViewById(ViewIds.answersCount);
                this.titleView = rootView.findViewById(ViewIds.packTitle);
                this.handler = new Handler();

                // Subscription lives until onDestroyView and routes events to onUpdateEvent.
                RxBus.subscribe(LogosFragment.this, AppEvent.class,
                        (event) -> onUpdateEvent(event));

                inflateSubheader();

                loadLogos();

                gridView.setOnItemClickListener((parent, view, position, id) -> onItemClicked(parent, view, position, id));

                // The parent is cast to PlayFragment; hints are checked only when it and its view
                // exist.
                PlayFragment pf = (PlayFragment)this.getParentFragment();

                if(pf != null && pf.getView() != null) {
                    // check hints
                    pf.scheduleHintCheck();
                }

                // tutorial mode
                this.tutorial = new TutorialHelper(this, "tutorial")
                        .disableScreenInteractions()
                        .withListView(gridView)
                        .withListItemIndex(LayoutConfig.isSubheaderScrollable() ? 3 : 0)
                        .withTutorialStyle("logos")
                        .show();

                // report the screen view
                if (getActivity() != null){
                    ((AbTestCallback.AnalyticsHost)getActivity()).getAnalytics()
                            .startScreen("LogosFragment");
                }

                return rootView;
            }

    @Override
            public void onDestroyView() {
                // Tears down in order: tutorial, grid adapter, adapter fields, pending reloads,
                // then the event subscription.
                super.onDestroyView();
                CrashlyticsHelper.logMessage("LogosFragment", "OnDestroyView");
                ViewUtils.doNothing(gridView);
                if (this.tutorial != null) {
                    this.tutorial.dismiss();
                    this.tutorial.destroy();
                }
                if (gridView != null) {
                    gridView.setAdapter(null);
                    gridView = null;
                }
                if (gridAdapter != null) {
                    gridAdapter = null;
                }
                if (logoAdapter != null) {
                    logoAdapter = null;
                }
                if (handler != null) {
                    // A null token removes every pending callback, so no queued ReloadRunnable
                    // runs after the view is gone.
                    handler.removeCallbacksAndMessages(null);
                }
                // Balances the subscribe in onCreateView, so events stop reaching a destroyed
                // view.
                RxBus.unsubscribe(this);
            }

    @Override
            public void onStart() {
                super.onStart();
            }
}
