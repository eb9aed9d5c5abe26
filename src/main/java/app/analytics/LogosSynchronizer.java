/*
 * Pulls content changes from the server since the stored sync time and writes them into the live
 * database in one transaction. runSync acquires the database, then chains three steps:
 * countLogosToSend emits the stored sync time, fetchContent requests changes after it, and
 * saveContentFlow writes the response through saveContent and stores the response's time as the
 * new sync time. On the main thread onSyncFinished reloads the game models if anything changed and
 * posts LOGOS_SYNC_COMPLETED; the database is released on completion or error.
 */
package app.analytics;

import app.database.ContentDbHelper;
import app.database.DatabaseManager;

import app.pack.PackDownloader;

import app.core.AchievementDetector;

import app.util.AppEvent;
import app.util.DataObserver;
import app.util.DebugLog;
import app.util.AppPrefs;
import app.util.RxBus;
import app.util.ApiUrls;

import app.auth.AuthService;
import app.network.ServiceLocator;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.SparseIntArray;

import com.telvevel.logocore.helpers.network.NetworkService;
import com.telvevel.logocore.models.DeviceInfo;
import com.telvevel.logocore.models.Game;
import com.telvevel.logocore.models.responses.ContentSyncResponse;
import com.telvevel.logocore.models.sync.LogoSyncResult;
import com.telvevel.logocore.models.types.Category;
import com.telvevel.logocore.models.types.Language;
import com.telvevel.logocore.models.types.Logo;
import com.telvevel.logocore.models.types.Pack;
import com.telvevel.logocore.models.types.PackType;
import com.telvevel.logocore.models.types.PackTypeStats;
import com.telvevel.logocore.models.viewModels.CategoriesViewModel;
import com.telvevel.logocore.models.viewModels.LanguagesViewModel;
import com.telvevel.logocore.models.viewModels.LogosViewModel;
import com.telvevel.logocore.models.viewModels.PackTypesStatsViewModel;
import com.telvevel.logocore.models.viewModels.PackTypesViewModel;
import com.telvevel.logocore.models.viewModels.PacksViewModel;

import java.util.ArrayList;
import java.util.HashSet;

public class LogosSynchronizer {

    /**
     * Held only until detachContext sets it to null.
     */
    private Context context;

    public LogosSynchronizer(Context context) {
        this.context = context;
    }

    private Observable<Integer> countLogosToSend() {
        return Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<Integer> emitter) throws Exception {
                emitLogoCount(emitter);
            }
        });
    }

    /**
     * Emits one value, the stored sync time, or ContentDbHelper.dbBuildTime when none is stored,
     * then completes; this value becomes the start point of the content request.
     */
    private static void emitLogoCount(@NonNull ObservableEmitter<Integer> emitter) throws Exception {
        int lastSyncTime = AppPrefs.getSyncTime(ContentDbHelper.dbBuildTime);
        DebugLog.debug(AuthService.TAG, "LogosSynchronizer: Data to send: " + lastSyncTime);
        emitter.onNext(lastSyncTime);
        emitter.onComplete();
    }

    @NonNull
    private Observable<ContentSyncResponse> fetchContent(@NonNull Integer lastSyncTime) throws Exception {
        return fetchContentData(lastSyncTime);
    }

    /**
     * The server receives the sync time as a decimal string plus the device info serialized to a
     * JSON string.
     */
    private Observable<ContentSyncResponse> fetchContentData(int lastSyncTimeVal) {
        NetworkService service = ServiceLocator.getInstance().getService(NetworkService.class);
        return service.syncContentData(ApiUrls.contentUrl,
                String.valueOf(lastSyncTimeVal),
                DeviceInfo.getInstance().toJsonString());
    }

    @NonNull
    private Observable<LogoSyncResult> saveContentObservable(@NonNull SQLiteDatabase liveDb, @NonNull ContentSyncResponse response) throws Exception {
        return saveContentFlow(liveDb, response);
    }

    private Observable<LogoSyncResult> saveContentFlow(@NonNull final SQLiteDatabase liveDb, @NonNull final ContentSyncResponse response) {
        return Observable.create(new ObservableOnSubscribe<LogoSyncResult>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<LogoSyncResult> emitter) throws Exception {
                saveSyncResponse(response, liveDb, emitter);
            }
        });
    }

    /**
     * A null response fails before any transaction opens. If saveContent throws,
     * setTransactionSuccessful is skipped, endTransaction rolls every write back, the stored sync
     * time stays unchanged, and the exception escapes subscribe, which Observable.create delivers
     * as onError.
     */
    private void saveSyncResponse(ContentSyncResponse response, @NonNull SQLiteDatabase liveDb, @NonNull ObservableEmitter<LogoSyncResult> emitter) throws Exception {
        DebugLog.info(AuthService.TAG, "LogosSyncListener: Data received: " + response);

        if (response == null) {
            emitter.onError(new Throwable("Logo sync response is null"));
            return;
        }

        liveDb.beginTransaction();
        LogoSyncResult result;
        try {
            result = saveContent(liveDb, response);
            liveDb.setTransactionSuccessful();

            int syncTime = result.getLastSyncTime();
            AppPrefs.setSyncTime(syncTime);
            DebugLog.debug("LogosSynchronizer", "Current sync time: " + syncTime);
        } finally {
            liveDb.endTransaction();
        }

        // Emitted only after endTransaction, so observers act on committed data.
        emitter.onNext(result);
        emitter.onComplete();
    }

    public static void resetSyncState() {
        AppPrefs.clearSyncTimes();
    }

    private LogoSyncResult saveContent(SQLiteDatabase liveDb, ContentSyncResponse receivedData) {
        HashSet<Integer> updatedPacks = new HashSet<>();
        // Set to true by any non-empty list below; a response whose lists are all null or empty
        // yields a result with no data change, so onSyncFinished skips the model reload.
        boolean newContent = false;

        //packs are only flagged as new when a previous sync time exists
        boolean isLastSyncEmpty = AppPrefs.getSyncTime(0) == 0;

        // updatedPacks gathers the pack id of every changed logo, translated logo and pack; types,
        // stats, categories and languages add none.
        ArrayList<Logo> logos = receivedData.getLogos();
        if (logos != null) {
            for (Logo logo : logos) {
                updatedPacks.add(logo.getPid());
                LogosViewModel.sync_dbSave(liveDb, logo);
                newContent = true;
            }
        }

        ArrayList<Logo> langLogos = receivedData.getLogosLanguage();
        if (langLogos != null) {
            for (Logo logo : langLogos) {
                updatedPacks.add(logo.getPid());
                LogosViewModel.sync_dbSaveLangs(liveDb, logo);
                newContent = true;
            }
        }

        ArrayList<Pack> packs = receivedData.getPacks();
        if (packs != null) {
            // Enabled pack ids are read once before the loop; SparseIntArray.get returns 0 for an
            // absent key, so get(pid) == 0 means the pack is not among them.
            SparseIntArray enabledPacksIds = Game.packs.getEnabledPacksIds();
            for (Pack pack : packs) {
                updatedPacks.add(pack.getPid());
                PacksViewModel.sync_dbSave(liveDb, pack);

                //flag newly enabled packs and count them per pack type
                if (!isLastSyncEmpty && pack.getEnabled().equalsIgnoreCase("y") && enabledPacksIds.get(pack.getPid()) == 0) {
                    Pack.setNewFlag(pack.getPid());
                    AppPrefs.incrementNotifCount(pack.getTid());
                }

                newContent = true;
            }
        }

        ArrayList<PackType> types = receivedData.getTypes();
        if (types != null) {
            for (PackType packType : types) {
                PackTypesViewModel.sync_dbSave(liveDb, packType);
                newContent = true;
            }
        }

        ArrayList<PackTypeStats> typesStats = receivedData.getTypesStats();
        if (typesStats != null) {
            for (PackTypeStats packTypeStats : typesStats) {
                PackTypesStatsViewModel.sync_dbSave(liveDb, packTypeStats);
                newContent = true;
            }
        }

        ArrayList<Category> categories = receivedData.getCategories();
        if (categories != null) {
            for (Category category : categories) {
                CategoriesViewModel.sync_dbSave(liveDb, category);
                newContent = true;
            }
        }

        ArrayList<Language> languages = receivedData.getLanguages();
        if (languages != null) {
            for (Language language : languages) {
                LanguagesViewModel.sync_dbSave(liveDb, language);
                newContent = true;
            }
        }

        // Called even when the set is empty; every pack id touched by this response is handed to
        // PackDownloader.removeDownloaded.
        PackDownloader.getInstance().removeDownloaded(updatedPacks);

        // The response's time goes into the result, and saveSyncResponse reads it back through
        // getLastSyncTime to store the next sync time.
        return new LogoSyncResult(newContent, receivedData.getTime());
    }

    private void runSync() {
        // Acquired on the calling thread before the chain is built and shared with the save step;
        // an Rx flow ends in exactly one of onComplete or onError, and each of them releases it.
        final SQLiteDatabase liveDb = DatabaseManager.getInstance().acquire();
        countLogosToSend()
                .flatMap(new Function<Integer, ObservableSource<ContentSyncResponse>>() {
                    @Override
                    public ObservableSource<ContentSyncResponse> apply(@NonNull Integer lastSyncTime) throws Exception {
                        return fetchContent(lastSyncTime);
                    }
                })
                .flatMap(new Function<ContentSyncResponse, ObservableSource<LogoSyncResult>>() {
                    @Override
                    public ObservableSource<LogoSyncResult> apply(@NonNull ContentSyncResponse response) throws Exception {
                        return saveContentObservable(liveDb, response);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DataObserver<LogoSyncResult>() {

                    @Override
                    public void onNext(LogoSyncResult logoSyncResult) {
                        super.onNext(logoSyncResult);
                        onSyncFinished(logoSyncResult);
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        DatabaseManager.getInstance().release();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        DebugLog.logError("LogosSynchronizer", "Logos Sync Error: " + e);
                        DatabaseManager.getInstance().release();
                    }
                });
    }

    /**
     * Reloads the game models only when the save reported changed data, pausing
     * AchievementDetector for the reload; the finally block resumes it even if reloadContentModels
     * throws.
     */
    private void onSyncFinished(LogoSyncResult logoSyncResult) {
        DebugLog.debug("LogosSynchronizer", "LogosSynchronizer onPostExecute started!");
        LogoSyncResult result = logoSyncResult;
        if (result != null && result.isDataChanged()) {
            AchievementDetector.pause();
            try {
                DebugLog.debug("LogosSynchronizer", "-------------------- LogosSynchronizer reloadContentModels called! -------------------");
                Game.reloadContentModels();
            } finally {
                AchievementDetector.resume();
            }
        }
        // Posted after every successful save, whether or not anything changed.
        RxBus.post(AppEvent.LOGOS_SYNC_COMPLETED);
        DebugLog.debug("LogosSynchronizer", "LogosSynchronizer onPostExecute completed");
    }

    /**
     * Each call acquires the database and starts its own sync chain.
     */
    public void start() {
        runSync();
    }

    public void detachContext() {
        this.context = null;
    }
}
