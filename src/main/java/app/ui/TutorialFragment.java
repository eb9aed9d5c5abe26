/*
 * Hosts a horizontal RecyclerView that pages through logos one full page at a time: either a
 * pack's sorted logos from a start index, or one daily logo. onCreateView reads the arguments,
 * builds the list, and wires the adapter, a snap helper and a switchable layout manager. Whenever
 * scrolling stops, or the first layout completes, onPageSettled finds the page at rest and calls
 * its holder's onBecomeVisible once. The holders call back into setNavigationLocked, setBusy,
 * goNext and goPrevious. These act only while a view exists, because onDestroyView clears pager
 * and currentPosition.
 */
package app.ui;

import app.resources.R;

import app.util.AppPrefs;

import adapters.LogoRecyclerAdapter;
import adapters.LogoViewHolder;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.telvevel.logocore.models.Game;
import com.telvevel.logocore.models.config.ConfigManager;
import com.telvevel.logocore.models.sync.CurrentAttempt;
import com.telvevel.logocore.models.sync.GameData;
import com.telvevel.logocore.models.sync.MCPackData;
import com.telvevel.logocore.models.types.Logo;

import java.util.ArrayList;

/**
 * The logo pager (tag "LogoPagerFragment"): one LogoViewHolder page per logo of a pack, starting
 * at the given index, or a single page for one given logo (the daily puzzle). The holders drive
 * it: they move to the next or previous page, allow or hold paging, and block touches while an
 * answer is being processed.
 */
public class TutorialFragment extends BaseFragment {

    /**
     * Pack id, taken from the single logo or from the arguments; getCurrentAttempt looks up the
     * multiple-choice data with it.
     */
    private int pid;
    private ArrayList<Logo> logos;
    private RecyclerView pager;
    private PagerLayoutManager layoutManager;
    private LogoRecyclerAdapter adapter;
    /**
     * Adapter position of the page last announced. It stays NO_POSITION until the first page is
     * announced and goes back to it when the view is destroyed; goNext and goPrevious count from
     * it.
     */
    private int currentPosition = RecyclerView.NO_POSITION;
    /**
     * Read by the item touch listener on every touch.
     */
    private boolean busy = false;

    /**
     * The pager for a pack, opened at the logo with the given index in the pack's list (the same
     * order as the logos grid).
     */
    public static TutorialFragment newInstance(int pid, int index) {
        TutorialFragment fragment = new TutorialFragment();
        Bundle args = new Bundle();
        // Keys read back in onCreateView; index becomes the start page.
        args.putInt("pid", pid);
        args.putInt("index", index);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * A single page for the given logo, shown with the alternate (daily) holder.
     */
    public static TutorialFragment newInstance(Logo logo) {
        TutorialFragment fragment = new TutorialFragment();
        Bundle args = new Bundle();
        // The presence of this key marks single-logo mode, both in onCreateView and in
        // getCurrentAttempt.
        args.putSerializable("logo", logo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_logo_pager, container, false);
        pager = rootView.findViewById(R.id.logo_pager);

        Bundle args = getArguments();
        // Arguments are read without a null check, so the fragment must be made by one of the
        // newInstance methods.
        Logo logo = (Logo) args.getSerializable("logo");
        int index = 0;
        if (logo != null) {
            pid = logo.getPid();
            logos = new ArrayList<>();
            logos.add(logo);
        } else {
            pid = args.getInt("pid");
            index = args.getInt("index");
            String sortOrder = AppPrefs.isFilterSorted() ? "solved_last" : "default";
            // The sort preference puts solved logos last, and the caller's index must refer to
            // that same order.
            logos = Game.logos.getSortedPackLogosArray(pid, sortOrder, true);
        }

        // With infinite scroll the adapter repeats the list, so the pager starts in a middle copy
        // and can move back from the first logo.
        int start = index;
        if (logo == null && ConfigManager.getInstance().isLogoPagerInfiniteScrollEnabled()) {
            // For 10 logos and index 3 the start is 5003, which is 500 whole copies in, leaving
            // 5003 positions to move back through.
            start = logos.size() * 500 + index;
        }

        layoutManager = new PagerLayoutManager(this);
        pager.setLayoutManager(layoutManager);
        // Snapping leaves one page fully in view when a fling ends, which onPageSettled relies on.
        new PagerSnapHelper().attachToRecyclerView(pager);
        // The last argument selects the alternate daily holder for a single logo.
        adapter = new LogoRecyclerAdapter(getActivity(), logos, this, logo != null);
        pager.setAdapter(adapter);
        // Jumps without animation and causes no scroll state change, so the layout listener below
        // announces the first page.
        pager.scrollToPosition(start);

        pager.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Idle also follows scrolls that end on the same page; onPageSettled ignores
                    // those.
                    onPageSettled();
                }
            }
        });
        pager.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
            // Returning true routes the rest of the gesture to this listener's empty onTouchEvent,
            // so the pager does not scroll either.
            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                // While busy every touch is taken here and dropped, so the page's views get none.
                return busy;
            }
        });
        // The first page is announced once the pager has laid it out.
        final RecyclerView firstLayoutPager = pager;
        firstLayoutPager.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Runs on every layout until a page is announced, because early layouts may have
                // no bound holder yet.
                onPageSettled();
                // Stops listening once a page is announced, or once this view's pager has been
                // cleared or replaced, so a destroyed view's tree no longer calls back.
                if (currentPosition != RecyclerView.NO_POSITION || pager != firstLayoutPager) {
                    firstLayoutPager.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinds the holders while the adapter is still attached and still knows them.
        if (adapter != null) {
            adapter.unbindAllViewHolders();
        }
        if (pager != null) {
            pager.setAdapter(null);
            // A null pager makes onPageSettled, goNext and goPrevious do nothing until a new view
            // is made.
            pager = null;
        }
        // Reset so that the first page of a recreated view is announced again.
        currentPosition = RecyclerView.NO_POSITION;
    }

    /**
     * Tells the page that has come to rest that it is now the visible one.
     */
    private void onPageSettled() {
        if (pager == null) {
            return;
        }
        // During a drag no page may be fully visible, which gives NO_POSITION.
        int position = layoutManager.findFirstCompletelyVisibleItemPosition();
        // Repeated idle events on the same page do not announce it twice.
        if (position == RecyclerView.NO_POSITION || position == currentPosition) {
            return;
        }
        RecyclerView.ViewHolder holder = pager.findViewHolderForAdapterPosition(position);
        // If the holder is not bound yet, the position is not recorded, so a later settle or
        // layout tries again.
        if (holder instanceof LogoViewHolder) {
            currentPosition = position;
            ((LogoViewHolder) holder).onBecomeVisible();
        }
    }

    /**
     * The pack's current multiple-choice attempt, or null outside multiple-choice mode, for a
     * single logo, or when the pack has no attempt data.
     */
    public CurrentAttempt getCurrentAttempt() {
        // Single-logo pages and fragments without arguments have no pack attempt.
        if (!ConfigManager.getInstance().isMultipleChoiceMode() || getArguments() == null || getArguments().containsKey("logo")) {
            return null;
        }
        MCPackData packData = GameData.getInstance().getMCGameData().getPackData(pid);
        return packData != null ? packData.getCurrentAttempt() : null;
    }

    /**
     * True once the current attempt has an answer for every logo of the pack.
     */
    public boolean isPackComplete() {
        CurrentAttempt attempt = getCurrentAttempt();
        // Progress is compared with the page list's size: for 12 logos, a progress of 12 or more
        // gives true.
        return attempt != null && logos != null && attempt.getProgress() >= logos.size();
    }

    /**
     * True lets the pager move between pages (by swipe or by goNext/goPrevious); false holds it
     * on the current page. The holders pass true while their navigation buttons are shown.
     */
    public void setNavigationLocked(boolean pagingAllowed) {
        if (layoutManager != null) {
            // Read by canScrollHorizontally; before onCreateView there is no layout manager, and
            // the call does nothing.
            layoutManager.pagingAllowed = pagingAllowed;
        }
    }

    /**
     * While busy, touches on the pages are ignored.
     */
    public void setBusy(boolean busy) {
        this.busy = busy;
    }

    public boolean canGoNext(int position) {
        // False until the adapter exists; after that the adapter decides from the position.
        return adapter != null && adapter.hasNextItem(position);
    }

    public boolean canGoPrevious(int position) {
        return adapter != null && adapter.hasPrevItem(position);
    }

    public void goNext() {
        // Needs an announced page and a page after it. The smooth scroll ends in an idle state,
        // which announces the new page.
        if (pager != null && currentPosition != RecyclerView.NO_POSITION && currentPosition + 1 < adapter.getItemCount()) {
            pager.smoothScrollToPosition(currentPosition + 1);
        }
    }

    public void goPrevious() {
        // Position 0 has no previous page; with infinite scroll the start lies far from 0.
        if (pager != null && currentPosition > 0) {
            pager.smoothScrollToPosition(currentPosition - 1);
        }
    }

    /**
     * A horizontal layout whose scrolling, by touch or programmatic, can be switched off.
     */
    private static class PagerLayoutManager extends LinearLayoutManager {
        boolean pagingAllowed = true;

        PagerLayoutManager(TutorialFragment fragment) {
            // The fragment supplies only its context; the layout is horizontal and not reversed.
            super(fragment.getContext(), LinearLayoutManager.HORIZONTAL, false);
        }

        @Override
        public boolean canScrollHorizontally() {
            // Both must hold: the flag and LinearLayoutManager's own horizontal check.
            return pagingAllowed && super.canScrollHorizontally();
        }
    }
}
