/*
 * Keeps an earn-hints screen in step with app state: the user's hint count, a list of tasks from
 * the TaskManager supplied by the hosting Context, and, depending on configuration, a grid of
 * in-app purchase products. initView must run first: it subscribes to RxBus app events and
 * registers this object as a task listener before filling the count, task list and grid. release
 * undoes those registrations and drops the context. Events and task callbacks lead to updateHints,
 * showEarnOptions, updateIapView or a plain adapter refresh, and once ads are removed the
 * remove_ads product is left out of both the grid and the task list.
 */
package app.ui;

import app.resources.DrawableIds;
import app.resources.ViewIds;

import app.billing.Product;
import app.billing.Products;

import app.screen.ScreenInfo;

import app.hints.PurchaseItem;
import app.hints.ReadyItem;
import app.hints.Task2;
import app.hints.TaskManager;

import app.util.AppEvent;
import app.util.CrashlyticsHelper;
import app.util.DebugLog;
import app.util.ResourceHelper;
import app.util.RxBus;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapters.EarnHintsAdapter;
import adapters.EarnHintsPurchaseAdapter;

import com.telvevel.logocore.models.LayoutConfig;
import com.telvevel.logocore.models.config.ConfigManager;
import com.telvevel.logocore.models.user.User;

import java.util.ArrayList;
import java.util.Iterator;

public class EarnHintsViewManager implements TaskManager.TaskCompletedListener, TaskManager.TaskRewardListener, TaskManager.TaskClaimListener, TaskManager.AppDownloadable {
    private TextView hintsText;
    private RecyclerView earnRecycler;
    private GridView iapGrid;
    private TextView iapLabel;
    private EarnHintsAdapter earnAdapter;
    private EarnHintsPurchaseAdapter iapAdapter;
    private TaskManager earnManager;
    private Context context;

    public EarnHintsViewManager(Context context, View view) {
        this.context = context;
        // The cast requires the Context to implement TaskManager.TaskManagerProvider; any other
        // Context throws ClassCastException here, before any view is looked up.
        this.earnManager = ((TaskManager.TaskManagerProvider) context).getTaskManager();

        this.hintsText = view.findViewById(ViewIds.hintsCount);
        this.iapGrid = view.findViewById(ViewIds.iapGrid);
        this.earnRecycler = view.findViewById(ViewIds.earnList);
        this.iapLabel = view.findViewById(ViewIds.iapLabel);
    }

    /**
     * Receives every AppEvent from the subscription made in initView. A purchase-items update goes
     * to the grid when LayoutConfig.iap_view is 1; for any other value it rebuilds the task list
     * instead.
     */
    private void onEvent(AppEvent appEvent) {
        DebugLog.debug(RxBus.TAG, "Event: " + appEvent + " -- EarnHintsViewManager");
        if (appEvent == AppEvent.HINTS_DEDUCTED || appEvent == AppEvent.HINTS_EARNED) {
            updateHints();
        } else if (appEvent == AppEvent.EARN_HINTS_UPDATED || appEvent == AppEvent.DAILY_UPDATED) {
            showEarnOptions();
        } else if (appEvent == AppEvent.IN_APP_PURCHASE_ITEMS_UPDATED) {
            if (LayoutConfig.iap_view == 1) {
                updateIapView();
            } else {
                showEarnOptions();
            }
        }
    }

    /**
     * The first call creates the grid adapter and attaches it; later calls hand the new list to
     * the same adapter through updateItems. Once release has cleared the context, nothing is
     * changed.
     */
    private void loadIapItems() {
        ArrayList<Product> purchaseItems = Products.getProducts();
        if (ScreenInfo.getInstance().isAdsRemoved()) {
            purchaseItems.remove(Products.getProductById("remove_ads"));
        }
        if (context != null) {
            if (iapAdapter == null) {
                iapAdapter = new EarnHintsPurchaseAdapter(context, purchaseItems);
                iapGrid.setAdapter(iapAdapter);
            } else {
                iapAdapter.updateItems(purchaseItems);
            }
        }
    }

    /**
     * The null check covers task callbacks that arrive before showEarnOptions has created the
     * adapter.
     */
    private void notifyEarnAdapter() {

        if (earnAdapter != null) {
            earnAdapter.refresh();
        }
    }

    @Override
    public void onTaskRewarded(Task2 task2) {
        notifyEarnAdapter();
        DebugLog.debug("EarnHintsViewManager", "onPerform");
    }

    @Override
    public void onTaskClaimed(Task2 task2) {

        notifyEarnAdapter();

        DebugLog.debug("EarnHintsViewManager", "onComplete");
    }
    /**
     * Undoes each registration made in initView and stops the adapter countdown. Clearing the
     * context makes later calls to loadIapItems and showEarnOptions skip building new adapters.
     */
    public void release() {
        earnManager.removeTaskCompletedListener(this);
        earnManager.removeTaskRewardListener(this);
        earnManager.removeTaskClaimListener(this);
        earnManager.removeAppDownloadTask(this);
        earnManager.clearListener();

        if (earnAdapter != null) {
            earnAdapter.stopCountdown();
        }
        RxBus.unsubscribe(this);
        earnRecycler.setAdapter(null);
        this.context = null;
    }

    public void initView(TaskManager.TasksUpdatedListener tasksUpdatedListener) {
        CrashlyticsHelper.logMessage("EarnHintsViewManager", "Init view");
        // Listeners are registered before the first fill, so events raised while the views are
        // being built still reach this object.
        RxBus.subscribe(this, AppEvent.class, evt -> onEvent(evt));
        earnManager.addTaskCompletedListener(this);
        earnManager.addTaskRewardListener(this);
        earnManager.addTaskClaimListener(this);
        earnManager.addAppDownloadTask(this);
        earnManager.setListener(tasksUpdatedListener);
        updateHints();
        showEarnOptions();
        ArrayList<Task2> tasks = earnManager.getVisibleTasks();
        for (Task2 task : tasks) {
            // Each visible ReadyItem is told to refresh after the list has been built.
            if (task instanceof ReadyItem) {
                ((ReadyItem) task).refresh();
            }
        }

        updateIapView();
    }

    /**
     * Reads the visible tasks again on every call. The first call that has a context creates the
     * adapter, the layout manager and, when configured, the divider. Later calls only pass the new
     * list to updateData.
     */
    public void showEarnOptions() {
        DebugLog.debug("EarnHintsViewManager", "setEarnOptionsView: ");
        if (earnManager == null) {
            return;
        }
        ArrayList<Task2> taskList = earnManager.getVisibleTasks();
        if (ScreenInfo.getInstance().isAdsRemoved()) {
            Iterator<Task2> i = taskList.iterator();

            while (i.hasNext()) {
                Task2 task = i.next();
                if (task instanceof PurchaseItem && ((PurchaseItem) task).getProduct().getId().equals("remove_ads")) {
                    // The task is removed through the iterator so that the list can change during
                    // the loop without a ConcurrentModificationException.
                    i.remove();
                }
            }
        }
        if (earnAdapter == null && context != null) {
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context);
            earnAdapter = new EarnHintsAdapter(context, taskList, false);
            earnRecycler.setAdapter(earnAdapter);
            earnRecycler.setLayoutManager(layoutManager);

            if (LayoutConfig.shop_earn_item_divider_enabled) {
                Context c = context;
                // No divider below the last item.
                DividerItemDecoration divider = new DividerItemDecoration(c, DividerItemDecoration.VERTICAL) {
                    @Override
                    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                        int position = parent.getChildAdapterPosition(view);

                        // With 5 items, position 4 gets empty offsets, while positions 0 to 3 get
                        // the default divider spacing.
                        if (position == parent.getAdapter().getItemCount() - 1) {
                            outRect.setEmpty();
                        } else {
                            super.getItemOffsets(outRect, view, parent, state);
                        }
                    }
                };
                divider.setDrawable(ResourceHelper.getDrawableResource(DrawableIds.earnItemDivider));
                earnRecycler.addItemDecoration(divider);
            }
        } else {
            earnAdapter.updateData(taskList);
        }
    }

    public void updateHints() {
        // String concatenation turns the count into text before it is set.
        hintsText.setText(User.getInstance().getHints() + "");
    }

    @Override
    public void onTaskCompleted(Task2 task2) {

        notifyEarnAdapter();
        DebugLog.debug("EarnHintsViewManager", "onClaim");
    }

    /**
     * IAP enabled and iap_view 1 loads the grid. IAP enabled with any other view hides both the
     * grid and the label. IAP disabled hides the grid, and hides the label only when iap_view is
     * not 1.
     */
    public void updateIapView() {
        if (ConfigManager.getInstance().isIapEnabled()) {
            if (LayoutConfig.iap_view == 1) {
                loadIapItems();
            } else {
                iapGrid.setVisibility(View.GONE);
                iapLabel.setVisibility(View.GONE);
            }
        } else {
            iapGrid.setVisibility(View.GONE);
            if (LayoutConfig.iap_view != 1) {
                iapLabel.setVisibility(View.GONE);
            }
        }
    }
}
