/*
 * Holds the game's shared state in static fields: the content and user view models, the current
 * type id and the preferences file. init must run first. It sets up app-wide helpers for any
 * activity but creates and initializes the view models only for MainActivity, then loads pack type
 * stats and categories on an IO thread. reloadContentModels and reloadUserModels refresh those
 * view models later, so calling them before a MainActivity init finds null fields.
 */
package com.telvevel.logocore.models;

import app.core.LocalizationHelper;

import app.database.DatabaseManager;

import app.util.ResourceUtils;

import io.reactivex.Observable;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import app.util.CrashlyticsHelper;
import app.util.DataObserver;
import app.util.DebugLog;
import app.util.DisposableProvider;
import app.util.LowDiskSpaceException;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.telvevel.logocore.models.config.ConfigManager;
import com.telvevel.logocore.models.sync.MCGameData;
import com.telvevel.logocore.models.types.Pack;
import com.telvevel.logocore.models.user.User;
import com.telvevel.logocore.models.viewModels.AnswersViewModel;
import com.telvevel.logocore.models.viewModels.CategoriesViewModel;
import com.telvevel.logocore.models.viewModels.DailyPuzzleViewModel;
import com.telvevel.logocore.models.viewModels.LanguagesViewModel;
import com.telvevel.logocore.models.viewModels.LogosViewModel;
import com.telvevel.logocore.models.viewModels.PackTypesStatsViewModel;
import com.telvevel.logocore.models.viewModels.PackTypesViewModel;
import com.telvevel.logocore.models.viewModels.PacksViewModel;
import com.telvevel.logocore.models.viewModels.UserLevelsViewModel;
import com.telvevel.logocore.views.MainActivity;
import com.telvevel.logocore.views.multiplayer.MPMainActivity;

import app.screen.ScreenInfo;

public class Game {

    public static final String TAG = "Game";

    /* Variables */

    public static PacksViewModel packs;
    public static PackTypesViewModel packTypesViewModel;
    public static LanguagesViewModel languages;
    public static PackTypesStatsViewModel packTypesStatsViewModel;
    public static CategoriesViewModel cat_types;
    public static UserLevelsViewModel user_levels;
    public static LogosViewModel logos;
    public static AnswersViewModel answers;
    public static DailyPuzzleViewModel daily_puzzle;

    /**
     * Current type id behind getTypeId and setTypeId; the field is also public.
     */
    public static int tid;

    /**
     * Opened in init as the preferences file in mode 0 (private); pref_editor is one shared editor
     * created from it.
     */
    public static SharedPreferences pref;
    public static SharedPreferences.Editor pref_editor;


    /* Setters & Getters */

    public static int getTypeId() {
        return tid;
    }

    public static void setTypeId(int typeId) {
        tid = typeId;
    }


    /* Entries */

    public static void reset() {
    }

    public static void reloadContentModels() {
        Game.packTypesViewModel.reload();
        // Packs reload before the multiple-choice check, so checkPackConsistency sees the
        // refreshed pack list.
        packs.reload(true);
        logos.reload();

        // Extra MC checks

        if(ConfigManager.getInstance().isMultipleChoiceMode()) {
            for(Pack pack : packs.getPacksList()) {
                MCGameData.checkPackConsistency(pack);
            }
        }

    }

    public static void reloadUserModels() {
        DebugLog.info("LogosSynchronizer", "Game reloadUserModels called!");

        Game.daily_puzzle.update();
        Game.answers.reload();

        // Dispatched last, after the daily puzzle and answers reload, so listeners read updated
        // data.
        User.getInstance().dispatchUserUpdated();
    }

    public static void init(final Activity activity) throws LowDiskSpaceException {

        Context context = activity.getApplicationContext();

        // These helpers are set up for every activity type, including MPMainActivity, which gets
        // nothing beyond this block.
        if(context != null) {
            DatabaseManager.initialize(context);
            ScreenInfo.getInstance().init(context);
            ConfigManager.getInstance().init(context);
            ResourceUtils.init(context);
            LayoutConfig.init(context);
            pref = context.getSharedPreferences("preferences",0);
            pref_editor = pref.edit();
            LocalizationHelper.initLanguage(context);
        }

        if(activity instanceof MainActivity) {
            packTypesViewModel = new PackTypesViewModel();
            packTypesStatsViewModel = new PackTypesStatsViewModel();
            cat_types = new CategoriesViewModel();
            languages = new LanguagesViewModel();
            user_levels = new UserLevelsViewModel();
            packs = new PacksViewModel();
            logos = new LogosViewModel();
            answers = new AnswersViewModel();
            daily_puzzle = new DailyPuzzleViewModel();

            // All view models are created before any is initialized, and setUserId follows User
            // init so the crash reporter gets the loaded id.
            packs.init();
            User.getInstance().init();
            CrashlyticsHelper.setUserId(User.getInstance().getId());
            answers.init();
            daily_puzzle.init();
            // Must come after the view models exist, because the background task calls
            // packTypesStatsViewModel and cat_types.
            Game.startLoadingInBackground(activity);
            ((MainActivity)activity).getStateSaver().start();
        } else if(activity instanceof MPMainActivity) {

        }
    }

    // Background Jobs

    private static void startLoadingInBackground(final Activity activity) {

        // No observeOn is applied, so onComplete and its thread-name log run on the IO thread; the
        // Void observable emits no items, only completion.
        Disposable disposable = Game.executeBackgroundTask()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribeWith(new DataObserver<Void>() {
                    @Override
                    public void onComplete() {
                        DebugLog.info(TAG, "Init background completed!");
                        DebugLog.info(TAG, "Current Thread: " + Thread.currentThread().getName());
                    }
                });

        // Add disposable to parent disposable, only if is Activity provider

        CompositeDisposable globalCompositeDisposable = getGlobalCompositeDisposable(activity);
        // An activity that is not a DisposableProvider leaves the subscription untracked, so it is
        // not disposed with that activity.
        if (globalCompositeDisposable != null) {
            globalCompositeDisposable.add(disposable);
        }
    }

    // Observable and Observers

    private static Observable<Void> executeBackgroundTask() {

        return Observable.<Void>create(emitter -> {

            DebugLog.info(TAG, "InitBackground started!");

            // Both loads run synchronously on the subscribing IO thread; an exception here ends
            // the stream with an error instead of onComplete.
            Game.packTypesStatsViewModel.loadData();
            Game.cat_types.loadData();

            DebugLog.info(TAG, "InitBackground ended!");

            emitter.onComplete();
        });
    }

    // Utils

    private static CompositeDisposable getGlobalCompositeDisposable(final Activity activity) {
        // Returns the activity's own CompositeDisposable, or null for other activities.
        if (activity instanceof DisposableProvider) {
            return ((DisposableProvider) activity).getDisposables();
        }
        return null;
    }

}
