package app.core;

import app.adapter.ItemAdapter;
import app.adapter.ItemRegistry;
import android.animation.Animator;
import app.tutorial.OverlayTutorialBuilder;
import app.tutorial.PointerTutorialBuilder;
import app.tutorial.TutorialOverlay;

import app.ui.TutorialFragment;
import app.util.AppEvent;
import app.util.CrashlyticsHelper;
import app.util.DebugLog;
import app.util.EmptyLifecycleCallbacks;
import app.util.ResourceHelper;
import app.util.RxBus;
import app.util.ViewUtils;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/**
 * Use within a Fragment to draw tutorials on UI elements.
 *
 * Helps keep track of how many times a given tutorial is shown, and facilitates repeat prompting
 * for that tutorial.
 */
public class TutorialHelper {

    /**
     * A tutorial counts as enabled until its key is explicitly set to false.
     */
    public static boolean isEnabledInPrefs(Activity activity, String prefKey) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(activity);
        return sp.getBoolean(prefKey, true);
    }

    // ---- Functional members.
    private int delay = 0;
    private int listItemIndex = 0;
    private FragmentActivity activity;
    private Fragment fragment;
    private String prefKey;

    // Show it only once by default
    private int showCount = 1;
    private int maxRepeats = 1;

    private boolean enabled = true;
    private boolean screenInteractionsDisabled = false;

    private View targetView;
    private AbsListView listView;

    private TutorialOverlay overlay = null;
    private TutorialStyle style = null;

    private TutorialHandler callbacks;
    private Handler delayHandler;

    /**
     * performDrawTutorial checks overlay and visibility again when it runs, since the fragment
     * may be gone after the delay.
     */
    private void showAfterDelay() {
        if (delay > 0) {
            delayHandler.postDelayed(this::performDrawTutorial, delay);
        } else {
            performDrawTutorial();
        }
    }

    /**
     * listItemIndex counts among the currently visible children, not adapter positions. An
     * off-screen item is reported and skipped.
     */
    private void drawTutorialOnListItem() {
        if (listView == null) {
            return;
        }

        targetView = listView.getChildAt(listItemIndex);
        if (targetView == null) {
            Log.e("TutorialHelper", "Cannot draw tutorial, list/grid item not found!");
            enableScreenInteractions();
            return;
        }

        // Scrolling is blocked before drawing, so the target child stays in place.
        disableListViewScroll();

        if (listView.getAdapter() instanceof ItemAdapter) {
            ItemRegistry registry = ((ItemAdapter) listView.getAdapter()).getRegistry();
            // Items found through the registry are drawn only once the item is bound. If that draw
            // fails, scrolling is restored.
            if (registry != null && registry.getItem(targetView.hashCode()) != null) {
                registry.getItem(targetView.hashCode()).addListener(new EmptyLifecycleCallbacks() {
                    @Override
                    public void onAnimationEnd(Animator item) {
                        if (!performDrawTutorial()) {
                            enableListViewScroll();
                        }
                    }
                });
            } else {
                if (!performDrawTutorial()) {
                    enableListViewScroll();
                }
            }
        } else {
            if (!performDrawTutorial()) {
                enableListViewScroll();
            }
        }

    }

    /**
     * Returns whether the tutorial was drawn. Screen interactions are restored either way.
     */
    private boolean performDrawTutorial() {
        boolean result = false;
        if( overlay == null ||  !fragment.isVisible() ) {
            logDebug("performDrawTutorial() failed! dismiss() has already been called.");
        } else {
            // If there are no style definitions provided through resource strings, this
            // call will have no effect.
            if (style != null) {
                overlay.setPointerTutorial(style.createPointerTutorial(targetView));
                overlay.setOverlayTutorial(style.createOverlayTutorial(targetView));
            }

            if (callbacks != null) {
                callbacks.drawTutorial(this);
            } else {
                // Without a handler, a style is required to draw.
                if (style == null) {
                    throw new RuntimeException(
                            "Cannot draw tutorial! Missing mTutorialHandler and mTutorialStyle\u2014at least one must be supplied.");
                }
                overlay.showOn(targetView);
            }

            result = true;
            logDebug("performDrawTutorial() succeeded");
        }

        // finished drawing, enable screen interactions
        enableScreenInteractions();

        return result;
    }

    /**
     * Sync or user change events dismiss the tutorial. In a TutorialFragment the tutorial is also
     * disabled for good.
     */
    private void onUserSyncEvent()
    {
        dismiss();

        if (fragment instanceof TutorialFragment) {
            disableTutorial();
        }
    }

    public static void setTutorialDisabled(Activity activity, String prefKey) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(activity);
        sp.edit().putBoolean(prefKey, false).apply();
    }

    private void disableListViewScroll() {
        logDebug("disableListViewScroll() called");

        // The listener blocks moves. On DOWN and UP it consumes the event unless the
        // touch lands inside the target item's bounds.
        listView.setOnTouchListener(new View.OnTouchListener() {

            private Rect touchedRect;

            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {


                // Block scrolling.
                if (arg1.getAction() == MotionEvent.ACTION_MOVE) {
                    return true;

                    // Allow touch action on the touched item.
                } else if (arg1.getAction() == MotionEvent.ACTION_UP) {
                    // An UP inside the target item passes through, so the item alone remains
                    // clickable.
                    return touchedRect == null
                            || !touchedRect.contains((int) arg1.getX(), (int) arg1.getY());

                    // Record locations of touched rect so we can identify them on touch UP.
                } else if (arg1.getAction() == MotionEvent.ACTION_DOWN) {
                    // Grab the touched rect.
                    View touchedChild = listView.getChildAt(listItemIndex);
                    if (touchedChild != null) {
                        touchedRect = new Rect(
                                touchedChild.getLeft(),
                                touchedChild.getTop(),
                                touchedChild.getRight(),
                                touchedChild.getBottom());
                    }
                    return touchedRect == null
                            || !touchedRect.contains((int) arg1.getX(), (int) arg1.getY());
                }
                return false;
            }
        });
    }

    /**
     * Target precedence: a view set via withTargetView, then the handler's getTutorialView.
     * Without a target, throws if no handler exists, else calls onTargetMissing.
     */
    private void drawCustomTutorial() {
        logDebug("drawTutorialCustom() called");

        // If no target view has been manually supplied, try to resolve it from a callback to
        // the tutorial handler.
        if (targetView == null) {

            if (callbacks != null) {
                targetView = callbacks.getTutorialView(this);
            }

            // At this point, the target view must be present.
            if (targetView == null) {
                if (callbacks == null) {
                    throw new NullPointerException("Target view not set! use withTargetView() or implement getTutorialView()");
                } else {
                    // Failed to resolve the target; let the handler respond.
                    callbacks.onTargetMissing(this, false);
                    return;
                }
            }
        }

        // Only draw the tutorial once the target view is laid out.
        ViewUtils.runWhenLaidOut(targetView, this::showAfterDelay);
    }

    private void drawListTutorial() {

        // For the first list item, the style may ask to trim the list's top padding.
        if (listItemIndex == 0 && style != null && style.isTrimListPadding()) {
            listView.setPadding(listView.getPaddingLeft(), 0,
                    listView.getPaddingRight(), listView.getPaddingBottom());
        }

        ViewUtils.runWhenLaidOut(listView, this::drawTutorialOnListItem);

    }

    private void enableListViewScroll() {
        logDebug("enableListViewScroll() called");

        // listView may already have been cleared by destroy().
        if (listView != null) {
            listView.setOnTouchListener(null);
        }
    }

    private void onEvent(AppEvent event) {
        if( event == AppEvent.USER_SYNC_COMPLETED
                || event == AppEvent.USER_CHANGED
                || event == AppEvent.LOGOS_SYNC_COMPLETED)
        {
            onUserSyncEvent();

            DebugLog.debug(RxBus.TAG, "Event: " + event + " -- TutorialHelper");
        }
    }


    public interface TutorialHandler {
        /**
         * Called when the tutorial is ready to be drawn on its resolved target view.
         */
        void drawTutorial(TutorialHelper tt);

        /**
         * Apps can supply the target view programmatically if no target view was set.
         */
        View getTutorialView(TutorialHelper tt);

        /**
         * Called when the target view could not be resolved.
         */
        void onTargetMissing(TutorialHelper tt, boolean isManuallyRetrying);
    }


    /**
     * Creates a new TutorialHelper instance, which is customized using chainable "withXXX()"
     * methods on the constructed object.
     *
     * @param fragment     Holder fragment context.
     * @param prefKey      A SharedPreferences key that tracks whether this tutorial is still
     *                     enabled.
     */
    public TutorialHelper(Fragment fragment, String prefKey, TutorialHandler callbacks) {
        this.prefKey = prefKey;
        // The activity is captured now. If the fragment is not yet attached it stays null, and
        // prefs are never read here.
        this.fragment = fragment;
        this.activity = fragment.getActivity();
        this.callbacks = callbacks;

        if (getActivity() != null)
            enabled = isEnabledInPrefs(getActivity(), prefKey);

        // Subscribing keeps this object referenced until destroy unsubscribes it.
        RxBus.subscribe(this, AppEvent.class, this::onEvent);
        delayHandler = new Handler();
    }

    public TutorialHelper(Fragment fragment, String prefKey) {
        this(fragment, prefKey, null);
    }// No TutorialHandler needed

    /**
     * Releases held views and pending callbacks, and unsubscribes from events.
     */
    public void destroy() {
        if (getActivity() != null) {
            activity = null;
            listView = null;
            targetView = null;
        }
        if (delayHandler != null) {
            delayHandler.removeCallbacksAndMessages(null);
        }

        RxBus.unsubscribe(this);
    }

    /**
     * Non-positive values leave the current delay unchanged; the same holds for maxRepeats below
     * 2.
     */
    public TutorialHelper withDelay(int delayMs) {
        if (delayMs > 0) {
            delay = delayMs;
        }

        return this;
    }

    public TutorialHelper withMaxRepeats(int maxRepeats) {
        if(maxRepeats > 1) {
            this.maxRepeats = maxRepeats;
        }
        return this;
    }

    public TutorialHelper withTutorialStyle(String s) {
        this.style = new TutorialStyle(s);
        return this;
    }

    public TutorialHelper withListItemIndex(int index) {
        this.listItemIndex = index;
        return this;
    }

    public TutorialHelper withListView(AbsListView listView) {
        this.listView = listView;
        return this;
    }

    public TutorialHelper withTargetView(View view) {
        this.targetView = view;
        return this;
    }

    /**
     * Rereads the preference each call, so a disable made elsewhere is picked up.
     */
    public boolean shouldShow() {
        if(getActivity() != null)
        {
            enabled = isEnabledInPrefs(getActivity(), prefKey);
        }

        return enabled;
    }

    public TutorialHelper disableTutorial() {
        enabled = false;

        // Store that the tutorial should no longer be shown
        if (getActivity() != null) {
            setTutorialDisabled(getActivity(), prefKey);
        }
        return this;
    }

    /**
     * Blocks touches on the whole activity window. enableScreenInteractions lifts this after each
     * draw attempt.
     */
    public TutorialHelper disableScreenInteractions() {
        logDebug("disableScreenInteractions() called");
        if (enabled && !screenInteractionsDisabled && getActivity() != null) {
            getActivity().getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            screenInteractionsDisabled = true;
        }

        return this;
    }

    public void dismiss() {
        logDebug("dismiss() called");
        enableScreenInteractions();

        if (listView != null) {
            enableListViewScroll();
        }

        if (overlay != null) {
            overlay.hide();
            overlay = null;
        }
    }

    /**
     * Commences the process of resolving and drawing the tutorial, either on a list item
     * (if "withListView" was used) or on a custom target view.
     */
    public TutorialHelper show() {
        if (!enabled) {
            return this;
        }

        if (overlay == null && getActivity() != null) {
            overlay = TutorialOverlay.attach(getActivity());
        }

        // This same class is used for both ListView and custom tutorials.
        if (listView != null) {
            drawListTutorial();
        } else {
            drawCustomTutorial();
        }

        return this;
    }

    /**
     * Re-enables screen-interactions if they were disabled, and allows the UI to listen for
     * various touch/click interactions from the user.
     */
    public TutorialHelper enableScreenInteractions() {
        logDebug("enableScreenInteractions() called");
        if (screenInteractionsDisabled && getActivity() != null) {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            screenInteractionsDisabled = false;
        }
        return this;
    }


    /**
     * Once the user goes through the tutorial, advance the count and attempt to perform again.
     *
     * This will increment the show count, and compare against the maximum repeat count.
     * If the count has not yet reached that value, it will "show" again.
     */
    public void advance() {
        dismiss();

        if (showCount < maxRepeats) {
            showCount++;
            show();
        }
    }

    public int getShowCount() {
        return showCount;
    }

    @Nullable
    public FragmentActivity getActivity() {
        if (activity != null) {
            return activity;
        }

        CrashlyticsHelper.logMessage("TutorialHelper", "Activity is null");
        return null;
    }

    public int getMaxRepeats() {
        return maxRepeats;
    }

    public TutorialOverlay getOverlay() {
        return overlay;
    }

    public boolean isEnabled() {
        return enabled;
    }

    private void logDebug(String msg) {

    }

    /**
     * Used by TutorialHelper to create tutorial builder instances from resources whose names
     * start with a prefix, for example:
     *
     *     [prefix]_tutorial_pointer_target
     *     [prefix]_tutorial_pointer_position
     */
    private static class TutorialStyle {

        private String prefix;

        /**
         * Sets the style prefix.
         * @param prefix Prefix indicating the resources
         */
        public TutorialStyle(String prefix) {
            this.prefix = prefix;
        }

        public OverlayTutorialBuilder createOverlayTutorial(View target) {

            int overlayTarget = ResourceHelper.getResourceId(prefix + "_tutorial_overlay_target",
                    "string");

            int overlayRadius = ResourceHelper.getResourceId(prefix + "_tutorial_overlay_radius",
                    "dimen");

            int overlayType = ResourceHelper.getResourceId(prefix + "_tutorial_overlay_type",
                    "integer");

            int overlayPadding = ResourceHelper.getResourceId(prefix + "_tutorial_overlay_padding",
                    "array");

            int overlayBackgroundColor = ResourceHelper.getResourceId(prefix + "_tutorial_overlay_background",
                    "color");

            View targetView = target.findViewById(
                    ResourceHelper.getResourceId(
                            ResourceHelper.getStringResource(overlayTarget),
                            "id"));

            int radius = (int) ResourceHelper.getDimensionResource(overlayRadius);
            int type = (int) ResourceHelper.getIntegerResource(overlayType);

            TypedArray arr = ResourceHelper.getTypedArrayResource(overlayPadding);

            // The padding array is read as left, top, right, bottom; absent entries are 0.
            int paddingLeft = (int) arr.getDimension(0, 0);
            int paddingTop = (int) arr.getDimension(1, 0);
            int paddingRight = (int) arr.getDimension(2, 0);
            int paddingBottom = (int) arr.getDimension(3, 0);

        // Create an overlay builder from the provided resource IDs.
            final OverlayTutorialBuilder overlayTutorial = new OverlayTutorialBuilder()
                    .setType(type)
                    .setRadius(radius)
                    .setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom)
                    .setTarget(targetView);

        // If there is a color specified, use it as the overlay's background.
        if (overlayBackgroundColor != 0) {
            overlayTutorial.setBackgroundColor(overlayBackgroundColor);
        }
            return overlayTutorial;
    }

        public PointerTutorialBuilder createPointerTutorial(View target) {

            int pointerTarget = ResourceHelper.getResourceId(prefix + "_tutorial_pointer_target", "string");
            int pointerPosition = ResourceHelper.getResourceId(prefix + "_tutorial_pointer_position", "array");
            int pointerPositionType = ResourceHelper.getResourceId(prefix + "_tutorial_pointer_position_type", "integer");
            int pointerWidth = ResourceHelper.getResourceId(prefix + "_tutorial_pointer_width", "dimen");
            int pointerHeight = ResourceHelper.getResourceId(prefix + "_tutorial_pointer_height", "dimen");

            View targetView = target.findViewById(
                    ResourceHelper.getResourceId(
                            ResourceHelper.getStringResource(pointerTarget),
                            "id"));

            TypedArray arr = ResourceHelper.getTypedArrayResource(pointerPosition);
            TypedValue tv = new TypedValue();

            arr.getValue(0, tv);
            float posX = tv.getFloat();
            arr.getValue(1, tv);
            float posY = tv.getFloat();

            int posType = (int)ResourceHelper.getIntegerResource(pointerPositionType);

            int width = (int) ResourceHelper.getDimensionResource(pointerWidth);
            int height = (int) ResourceHelper.getDimensionResource(pointerHeight);

            final PointerTutorialBuilder pointerTutorial = new PointerTutorialBuilder();

            // Unknown position types leave the position unset.
            switch (posType) {
                case 0:
                    pointerTutorial.setPosition((int)posX, (int)posY);
                    break;
                case 1:
                    pointerTutorial.setAbsolutePosition((int)posX, (int)posY);
                    break;
                case 2:
                    pointerTutorial.setRelativePosition(posX, posY);
                    break;
                case 3:
                    pointerTutorial.setPercentPosition(posX, posY);
                    break;
            }
            pointerTutorial.setSize(width, height);
            pointerTutorial.setTarget(targetView);

        return pointerTutorial;
    }

        public boolean isTrimListPadding() {
            int trimListPadding = ResourceHelper.getResourceId(prefix + "_tutorial_trim_list_padding", "bool");
            return ResourceHelper.isBoolResource(trimListPadding);
        }
    }
}
