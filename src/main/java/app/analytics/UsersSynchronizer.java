/*
 * Uploads local game progress with the auth token and applies the server's reply to the User and
 * GameData singletons. startUserSync first obtains DeviceInfo with its advertising id, then
 * runUserSync builds one of two parallel flows chosen by multiple-choice mode: a source serializes
 * game data to JSON with Gson, a post step sends it in a body from buildRequestBody, and a store
 * step copies the returned user and data back. Callbacks arrive on the main thread; success calls
 * notifyUserSyncDone and failure goes to ErrorHandler.
 */
package app.analytics;

import app.core.DialogHelper;
import app.core.GsonUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import resources.StringIds;

import app.util.ApiUrls;
import app.util.AppEvent;
import app.util.DataObserver;
import app.util.DebugLog;
import app.util.ResourceHelper;
import app.util.RxBus;

import app.network.ErrorHandler;
import app.network.ServiceLocator;

import android.app.Activity;
import android.content.Context;

import androidx.collection.ArrayMap;

import com.telvevel.logocore.helpers.network.NetworkService;
import com.telvevel.logocore.models.DeviceInfo;
import com.telvevel.logocore.models.config.ConfigManager;
import com.telvevel.logocore.models.responses.KBGameDataResponse;
import com.telvevel.logocore.models.responses.MCGameDataResponse;
import com.telvevel.logocore.models.sync.GameData;
import com.telvevel.logocore.models.sync.MCGameData;
import com.telvevel.logocore.models.sync.MCLogoData;
import com.telvevel.logocore.models.sync.MCPackData;
import com.telvevel.logocore.models.user.User;
import com.telvevel.logocore.views.MainActivity;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

public class UsersSynchronizer {

    public static void startUserSync(final Context context, final String authToken, final boolean showMessage, final SyncController.SyncListener listener) {
        // The sync starts only inside the callback, once DeviceInfo with the advertising id is
        // available; if the callback never fires, nothing is sent.
        DeviceInfo.getInstanceWithAdvertisingId(deviceInfo -> runUserSync(authToken, context, showMessage, listener, deviceInfo));
    }

    /**
     * Body shape is {"data","authToken","device","user"}; User.getInstance() is read here, so the
     * upload carries the user state from before this sync's reply.
     */
    private static RequestBody buildRequestBody(@NonNull JSONObject json, @NonNull String authToken, @NonNull DeviceInfo deviceInfo) {
        Map obj = new ArrayMap<>();
        obj.put("data", json);
        obj.put("authToken", authToken);
        obj.put("device", deviceInfo.toJsonObject());
        obj.put("user", User.getInstance().toJsonObject());
        JSONObject postData = new JSONObject(obj);

        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), postData.toString());
    }

    /**
     * Each source emits one JSON object and completes; serialization happens at subscription, not
     * when the Observable is built.
     */
    private static Observable<JSONObject> kbGameSource() {
        return Observable.create(new ObservableOnSubscribe<JSONObject>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<JSONObject> emitter) throws Exception {
                emitKbGameJson(emitter);
            }
        });
    }

    private static Observable<JSONObject> mcGameSource() {
        return Observable.create(new ObservableOnSubscribe<JSONObject>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<JSONObject> emitter) throws Exception {
                emitMcGameJson(emitter);
            }
        });
    }

    private static void emitKbGameJson(@NonNull ObservableEmitter<JSONObject> emitter) throws Exception {
        // If the Gson output does not parse as a JSON object, the JSONException is thrown from
        // subscribe and reaches the subscriber's onError.
        String jsonString = GsonUtils.toJson(GameData.getInstance().getKBGameData());
        JSONObject json = new JSONObject(jsonString);
        emitter.onNext(json);
        emitter.onComplete();
    }

    private static void emitMcGameJson(@NonNull ObservableEmitter<JSONObject> emitter) throws Exception {
        MCGameData mcGameData = GameData.getInstance().getMCGameData();
        //drop logo entries whose id is -1 before sending
        for (MCPackData packData : mcGameData.getPackDataList()) {
            CopyOnWriteArrayList<MCLogoData> logosSnapshot = packData.getCurrentAttempt().getLogos();
            // Removing inside this loop works because a CopyOnWriteArrayList iterator walks the
            // array as it was when iteration began and never throws
            // ConcurrentModificationException; remove(Object) drops the first equal element.
            for (MCLogoData logoData : logosSnapshot) {
                if (logoData.getId() == -1) logosSnapshot.remove(logoData);
            }
        }
        String jsonString = GsonUtils.toJson(mcGameData);
        JSONObject json = new JSONObject(jsonString);
        emitter.onNext(json);
        emitter.onComplete();
    }

    @NonNull
    private static ObservableSource<KBGameDataResponse> postKbGameData(@NonNull String token,
                                                                       @NonNull DeviceInfo deviceInfo,
                                                                       @NonNull JSONObject data) throws Exception {
        return sendKbGameData(data, token, deviceInfo);
    }

    @NonNull
    private static ObservableSource<MCGameDataResponse> postMcGameData(@NonNull String token,
                                                                       @NonNull DeviceInfo deviceInfo,
                                                                       @NonNull JSONObject data) throws Exception {
        return sendMcGameData(data, token, deviceInfo);
    }

    @NonNull
    private static ObservableSource<Void> storeKbResponseFlow(@NonNull final KBGameDataResponse response) {
        return Observable.create(new ObservableOnSubscribe<Void>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<Void> emitter) throws Exception {
                storeKbResponse(response, emitter);
            }
        });
    }

    private static void storeKbResponse(@NonNull KBGameDataResponse response, @NonNull ObservableEmitter<Void> emitter) throws Exception {
        DebugLog.info("UsersSynchronizer", "Data received: " + response);

        User user = response.getUser();
        // The shared User is refreshed from the response user first, then the KB game data is
        // replaced with the response data.
        User.getInstance().updateFrom(user);
        GameData.getInstance().updateKBGameData(response.getData());

        emitter.onComplete();
    }

    @NonNull
    private static ObservableSource<Void> storeMcResponseFlow(@NonNull final MCGameDataResponse response) {
        return Observable.create(new ObservableOnSubscribe<Void>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<Void> emitter) throws Exception {
                storeMcResponse(response, emitter);
            }
        });
    }

    /**
     * Mirrors storeKbResponse for multiple-choice data, ending in GameData.updateMCGameData.
     */
    private static void storeMcResponse(@NonNull MCGameDataResponse response, @NonNull ObservableEmitter<Void> emitter) throws Exception {
        DebugLog.info("UsersSynchronizer", "Data received: " + response);

        User user = response.getUser();
        User.getInstance().updateFrom(user);
        GameData.getInstance().updateMCGameData(response.getData());

        emitter.onComplete();
    }

    private static void runUserSync(final String authToken, final Context context, final boolean showMessage, final SyncController.SyncListener listener, final DeviceInfo deviceInfo) {
        Observable<Void> syncObservable;
        // Exactly one flow is built per sync: the multiple-choice one when ConfigManager reports
        // that mode, otherwise the KB one.
        if (ConfigManager.getInstance().isMultipleChoiceMode()) {
            syncObservable = mcGameSource()
                    .flatMap(new Function<JSONObject, ObservableSource<MCGameDataResponse>>() {
                        @Override
                        public ObservableSource<MCGameDataResponse> apply(@NonNull JSONObject data) throws Exception {
                            return postMcGameData(authToken, deviceInfo, data);
                        }
                    })
                    .flatMap(new Function<MCGameDataResponse, ObservableSource<Void>>() {
                        @Override
                        public ObservableSource<Void> apply(@NonNull MCGameDataResponse response) throws Exception {
                            return storeMcResponseFlow(response);
                        }
                    });
        } else {
            syncObservable = kbGameSource()
                    .flatMap(new Function<JSONObject, ObservableSource<KBGameDataResponse>>() {
                        @Override
                        public ObservableSource<KBGameDataResponse> apply(@NonNull JSONObject data) throws Exception {
                            return postKbGameData(authToken, deviceInfo, data);
                        }
                    })
                    .flatMap(new Function<KBGameDataResponse, ObservableSource<Void>>() {
                        @Override
                        public ObservableSource<Void> apply(@NonNull KBGameDataResponse response) throws Exception {
                            return storeKbResponseFlow(response);
                        }
                    });
        }

        // Subscription starts on the I/O scheduler, so the source's serialization runs there;
        // terminal callbacks are delivered on the main thread.
        syncObservable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DataObserver<Void>() {
                    @Override
                    public void onComplete() {
                        super.onComplete();
                        notifyUserSyncDone(context, showMessage, listener);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        DebugLog.logError("UsersSynchronizer", "User Sync Error: " + e);
                        // On error neither the listener nor USER_SYNC_COMPLETED is notified;
                        // ErrorHandler receives the context with a null third argument.
                        ErrorHandler.handleError(context, e, null);
                    }
                });
    }

    private static Observable<MCGameDataResponse> sendMcGameData(JSONObject data, @NonNull String authToken, @NonNull DeviceInfo deviceInfo) {
        // A null payload becomes an error Observable with "Data is null!" instead of a request.
        if (data == null) return Observable.error(new Throwable("Data is null!"));

        DebugLog.debug("UsersSynchronizer", "Data to send: " + data.toString());

        RequestBody body = buildRequestBody(data, authToken, deviceInfo);
        NetworkService service = ServiceLocator.getInstance().getService(NetworkService.class);
        return service.updateMCGameData(ApiUrls.mcDataUrl, body);
    }

    private static Observable<KBGameDataResponse> sendKbGameData(JSONObject data, @NonNull String authToken, @NonNull DeviceInfo deviceInfo) {
        if (data == null) return Observable.error(new Throwable("Data is null!"));

        DebugLog.debug("UsersSynchronizer", "Data to send: " + data.toString());

        RequestBody body = buildRequestBody(data, authToken, deviceInfo);
        NetworkService service = ServiceLocator.getInstance().getService(NetworkService.class);
        return service.updateKBGameData(ApiUrls.kbDataUrl, body);
    }

    /**
     * showMessage carries the runNow flag from SyncController. The listener and the dialog run
     * only when the context is a MainActivity that is not finishing, while USER_SYNC_COMPLETED is
     * posted after every successful sync.
     */
    private static void notifyUserSyncDone(Context context, boolean showMessage, SyncController.SyncListener listener) {
        if (context instanceof MainActivity && !((Activity) context).isFinishing()) {
            if (listener != null) listener.onComplete();
            if (showMessage) {
                DialogHelper.showStyleOneDialog(context, ResourceHelper.getStringResource(StringIds.play_online));
            }
        }

        RxBus.post(AppEvent.USER_SYNC_COMPLETED);
    }
}
