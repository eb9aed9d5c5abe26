/*
 * Builds and owns the earn-hints tasks for one activity, keyed by task id in insertion order, and
 * shares one preferences file and editor with them for their claimed, completed and ad-click
 * flags. Tasks call back into awardTask and the notify methods, which recount the
 * completed-but-unclaimed tasks, post an app event and then notify the registered listeners. The
 * manager also acts as a dialog listener for cross-promotion ads, turning an ad click followed by
 * an install into a paid task. Config switches read once in the constructor decide which tasks
 * exist.
 */
package app.hints;

import app.billing.Product;
import app.billing.Products;

import app.calvanix.ui.BaseAdDialog;
import app.util.AppEvent;
import app.util.RxBus;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import ca.lanrator.calvanix.data.CalvaNixAd;
import ca.lanrator.calvanix.data.EnterAdConfig;

import com.telvevel.logocore.models.LayoutConfig;
import com.telvevel.logocore.models.config.ConfigManager;
import com.telvevel.logocore.models.user.User;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

public class TaskManager implements BaseAdDialog.DialogListener {
    /**
     * Static, so the value is shared by every TaskManager in the process. The pending checks below
     * reset it to false only while task 25 is not completed.
     */
    public static boolean facebookPending;
    public static boolean googlePending;

    public interface TasksUpdatedListener {
        void onTasksUpdated();
    }

    public interface TaskCompletedListener {
        void onTaskCompleted(Task2 task2);
    }

    public interface TaskClaimListener {
        void onTaskClaimed(Task2 task2);
    }

    public interface TaskRewardListener {
        void onTaskRewarded(Task2 task2);
    }

    public interface AppDownloadable {
    }

    public interface TaskManagerProvider {
        TaskManager getTaskManager();
    }

    /**
     * Guards only the removal and re-adding of purchase items in refreshInAppPurchases.
     */
    private final Object lock = new Object();
    private int availableCount = 0;
    private int availableHints = 0;
    private TasksUpdatedListener listener;
    private final FragmentActivity activity;
    /**
     * Map keys match each task's own id, except purchase items, which start at 100. Insertion
     * order is kept, and it becomes the tie order in getVisibleTasks because the sort there is
     * stable.
     */
    protected LinkedHashMap<Integer, Task2> tasks;
    private final ArrayList<TaskRewardListener> taskRewardListeners;
    private final ArrayList<TaskClaimListener> claimListeners;
    private final ArrayList<TaskCompletedListener> completedListeners;
    private final ArrayList<AppDownloadable> appDownloadTasks;
    protected SharedPreferences prefs;
    protected SharedPreferences.Editor editor;

    /**
     * Clears the same "ehopts" file the constructor opens, which wipes every task's stored flags.
     */
    public static void clearPreferences(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("ehopts", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.clear();
        editor.apply();
    }

    public TaskManager(FragmentActivity activity) {
        this.activity = activity;
        prefs = activity.getSharedPreferences("ehopts", Context.MODE_PRIVATE);
        editor = prefs.edit();

        tasks = new LinkedHashMap<>();
        taskRewardListeners = new ArrayList<>();
        claimListeners = new ArrayList<>();
        completedListeners = new ArrayList<>();
        appDownloadTasks = new ArrayList<>();

        // Purchase items go in first. Config switches then decide which other tasks are added, and
        // the nine app-download tasks are added only when mobile services are enabled.
        addInAppPurchaseTasks();

        tasks.put(25, new SpecialItem(this));

        if (ConfigManager.getInstance().isRewardedVideoAdEnabled()) {
            tasks.put(20, new RewardedVideoTask(this));
        }

        tasks.put(31, new DailyPuzzleTask(this));

        if (ConfigManager.getInstance().isFacebookLoginEnabled()) {
            tasks.put(50, new FacebookLoginTask(this));
        }

        if (ConfigManager.getInstance().isGoogleLoginEnabled()) {
            tasks.put(51, new GoogleLoginTask(this));
        }

        tasks.put(40, new FacebookLikeTask(this));

        if (ConfigManager.getInstance().isOfferWallEnabled()) {
            tasks.put(10, new OfferWallTask(this));
        }

        if (!TextUtils.isEmpty(ConfigManager.getInstance().getTwitterScreenName())) {
            tasks.put(45, new TwitterFollowTask(this));
        }

        if (ConfigManager.getInstance().isGoogleMobileServicesEnabled()) {
            tasks.put(71, new LogoQuizMTask(this));
            tasks.put(72, new FoodQuizMTask(this));
            tasks.put(73, new IconQuizMTask(this));
            tasks.put(67, new EmojiQuizTask(this));
            tasks.put(61, new LogoGameTask(this));
            tasks.put(65, new FoodQuizTask(this));
            tasks.put(68, new FourPicsTask(this));
            tasks.put(69, new TwoPicsTask(this));
            tasks.put(70, new TwoPicsOneSongTask(this));
        }

        // Computes the initial counts from stored flags before any listener is attached.
        updateCounts();
    }

    private void notifyEarnHintsUpdated() {
        RxBus.post(AppEvent.EARN_HINTS_UPDATED);
    }

    private void addInAppPurchaseTasks() {
        if (ConfigManager.getInstance().isIapEnabled()) {
            // Purchase items appear only for the iap_view layout value 2. With three products they
            // get keys 100, 101 and 102.
            if (LayoutConfig.iap_view == 2) {
                int idx = 0;
                ArrayList<Product> products = Products.getProducts();

                for (int i = 0; i < products.size(); i++) {
                    tasks.put(100 + idx, new PurchaseItem(this, products.get(i), products.get(i).getSku()));
                    idx++;
                }
            }
        }
    }

    /**
     * Purchase items go first and keep their relative order. Other tasks are ordered by a 0/1
     * score, so a task that is both completed and claimed sorts after unfinished ones. In the
     * visible list this can happen only for tasks that override isPending, such as
     * DailyPuzzleTask.
     */
    private static int compareTasks(Task2 lhs, Task2 rhs) {
        if (lhs instanceof PurchaseItem && rhs instanceof PurchaseItem) {
            return 0;
        } else if (lhs instanceof PurchaseItem) {
            //inAppPurchase task should always be at the top
            return -1;
        } else if (rhs instanceof PurchaseItem) {
            return 1;
        }

        int clmValueL = lhs.isCompleted() && lhs.isClaimed() ? 1 : 0;
        int clmValueR = rhs.isCompleted() && rhs.isClaimed() ? 1 : 0;
        return Integer.compare(clmValueL, clmValueR);
    }

    public void ensureTaskCompleted(int type) {
        // Unknown ids are ignored, since not every task is added in every configuration.
        if (tasks.containsKey(type)) {
            tasks.get(type).ensureCompleted();
        }
    }

    /**
     * The constructor always inserts key 25. While that task is completed, the result is the
     * inverse of the static flag; otherwise the flag is cleared and false is returned.
     */
    public boolean isFacebookPending() {
        if (tasks.get(25).isCompleted()) {
            return !facebookPending;
        }

        facebookPending = false;
        return false;
    }

    public boolean isGooglePending() {
        if (tasks.get(25).isCompleted()) {
            return !googlePending;
        }

        googlePending = false;
        return false;
    }

    public void refreshInAppPurchases() {
        if (tasks != null) {
            synchronized (lock) {
                // The explicit iterator lets entries be removed while walking the map. The
                // purchase items are then rebuilt, reusing keys from 100.
                Iterator<Task2> it = tasks.values().iterator();
                while (it.hasNext()) {
                    Task2 task = it.next();
                    if (task instanceof PurchaseItem) {
                        it.remove();
                    }
                }

                addInAppPurchaseTasks();
            }

            // Listeners are told once the list has been rebuilt.
            RxBus.post(AppEvent.IN_APP_PURCHASE_ITEMS_UPDATED);
        }
    }

    @Override
    public void onAppSelected(String packageName) {
        // Records a click flag, the key plus "_adclick", for each download task whose package
        // matches the selected app. onRefresh later pays out on that flag.
        Set<Integer> keys = tasks.keySet();

        for (int key : keys) {
            if (tasks.get(key) instanceof AppDownloadTask) {
                AppDownloadTask task = (AppDownloadTask) tasks.get(key);

                if (task.getPackageName().equals(packageName)) {
                    String markAd = key + "_adclick";
                    editor.putBoolean(markAd, true).apply();
                }
            }
        }
    }

    //cross promote listener
    @Override
    public void onRefresh(EnterAdConfig enterAdConfig) {
        // For each reward ad, a download task with the same package is paid only if its click flag
        // is set and the ad reports the app as installed. The flag is cleared first, so a later
        // refresh cannot pay again. markClaimed then awards the hints, and markCompleted sets the
        // second flag.
        List<CalvaNixAd> allAds = enterAdConfig.getAds();
        for (CalvaNixAd ad : allAds) {
            if(ad.isReward()) {
                Set<Integer> keys = tasks.keySet();

                for (int key : keys) {
                    if (tasks.get(key) instanceof AppDownloadTask) {
                        AppDownloadTask task = (AppDownloadTask) tasks.get(key);

                        if (task.getPackageName().equals(ad.getApp().getPackageName())) {
                            String markAd = key + "_adclick";
                            if (prefs.getBoolean(markAd, false)) {
                                if (ad.getApp().isInstalled()) {
                                    //mark as viewed
                                    editor.putBoolean(markAd, false).apply();
                                    tasks.get(key).markClaimed();
                                    tasks.get(key).markCompleted();
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    public void setListener(TasksUpdatedListener listener) {
        this.listener = listener;
    }

    public void addAppDownloadTask(AppDownloadable task) {
        appDownloadTasks.add(task);
    }

    public void addTaskCompletedListener(TaskCompletedListener li) {
        completedListeners.add(li);
    }

    public void addTaskClaimListener(TaskClaimListener li) {
        claimListeners.add(li);
    }

    public void addTaskRewardListener(TaskRewardListener li) {
        taskRewardListeners.add(li);
    }

    /**
     * Counts only tasks that are pending, completed and not yet claimed. For example, if the only
     * such tasks are an installed but unclaimed 5-hint download task and the rewarded video task
     * at 3 hints per video, the count is 2 and the total is 8 hints. AppDownloadTask.isCompleted
     * may write its flag during this loop.
     */
    protected void updateCounts() {
        int completedTasks = 0;
        int completedHints = 0;
        for (Task2 task : tasks.values()) {
            if (task.isPending()){
                if (task.isCompleted()) {
                    if (!task.isClaimed()) {
                        completedTasks++;
                        completedHints += task.getHintsAmount();
                    }
                }
            }
        }

        availableCount = completedTasks;
        availableHints = completedHints;
    }

    public void notifyTasksUpdated() {
        if (listener != null) {
            listener.onTasksUpdated();
        }
    }

    public Task2 getTask(int type) {
        return tasks.get(type);
    }

    public ArrayList<Task2> getVisibleTasks() {
        ArrayList<Task2> result = new ArrayList<>();
        // Copies the values so the filter works on a snapshot of the map.
        ArrayList<Task2> allTasks = new ArrayList<>(tasks.values());

        for (Task2 task : allTasks) {
            if (task.isPending()) {
                result.add(task);
            }
        }

        Collections.sort(result, (lhs, rhs) -> compareTasks(lhs, rhs));

        return result;
    }

    public FragmentActivity getActivity() {
        return activity;
    }

    public int getAvailableCount() {
        return availableCount;
    }

    public int getAvailableHints() {
        return availableHints;
    }

    protected void awardTask(Task2 task) {
        User.getInstance().awardHints(task.getHintsAmount());
        notifyTaskCompleted(task);
    }

    protected void notifyTaskClaimed(Task2 task) {
        // Counts are refreshed before the event is posted and the listeners run, so anything
        // reading getAvailableCount in response sees the new totals.
        updateCounts();
        notifyEarnHintsUpdated();

        if (claimListeners != null) {
            for (TaskClaimListener li : claimListeners) {
                li.onTaskClaimed(task);
            }
        }
    }

    public void notifyTaskCompleted(Task2 task) {
        updateCounts();
        notifyEarnHintsUpdated();

        if (completedListeners != null) {
            for (TaskCompletedListener li : completedListeners) {
                li.onTaskCompleted(task);
            }
        }
    }

    /**
     * Called from a task's secondary click after its execute has run. No recount happens here.
     */
    protected void notifyTaskRewarded(Task2 task) {
        if (taskRewardListeners != null) {
            for (TaskRewardListener li : taskRewardListeners) {
                li.onTaskRewarded(task);
            }
        }
    }

    public void clearListener() {
        listener = null;
    }

    public void removeAppDownloadTask(AppDownloadable task) {
        appDownloadTasks.remove(task);
    }

    public void removeTaskCompletedListener(TaskCompletedListener li) {
        completedListeners.remove(li);
    }

    public void removeTaskClaimListener(TaskClaimListener li) {
        claimListeners.remove(li);
    }

    public void removeTaskRewardListener(TaskRewardListener li) {
        taskRewardListeners.remove(li);
    }
}
