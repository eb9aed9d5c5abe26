/*
 * Uploads stored like, dislike and first-attempt solve records as one batched events request, at
 * most about once a minute unless forced. syncEvents checks the network and the shared static
 * lastSyncTime, then subscribes a flow: createEventsSource runs buildEvents to emit one
 * {"events":[...]} object or nothing, and flatMap hands it to postEvents, which adds device info
 * and posts it through NetworkService. Work is subscribed on an I/O thread and results arrive on
 * the main thread.
 */
package app.analytics;

import app.auth.AuthService;
import app.network.ServiceLocator;

import app.util.ApiUrls;
import app.util.AppPrefs;
import app.util.DataObserver;
import app.util.DebugLog;
import app.util.ViewUtils;

import androidx.collection.ArrayMap;

import com.telvevel.logocore.helpers.network.NetworkService;
import com.telvevel.logocore.models.DeviceInfo;
import com.telvevel.logocore.models.sync.MCLogoData;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.annotations.Nullable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventsSynchronizer {

    private static final String TAG = "EventsSynchronizer";

    /**
     * Whole epoch seconds of the last sync attempt, shared by every instance because it is static;
     * 0 means neither startTimer nor a sync has run yet.
     */
    private static int lastSyncTime;

    //if there are any events emit them
    //else just end the flow with onComplete
    private static Observable<JSONObject> createEventsSource() {
        return Observable.create(new ObservableOnSubscribe<JSONObject>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<JSONObject> emitter) throws Exception {
                buildEvents(emitter);
            }
        });
    }

    @NonNull
    private static Observable<Object> wrapEvents(@NonNull JSONObject data) throws Exception {
        return postEvents(data);
    }

    /**
     * Builds up to three entries in fixed order (like, dislike, solve), each added only when its
     * source is non-empty, and hasEvents records whether any was added. Example: two liked ids and
     * nothing else give {"events":[{"event":"like","params":{"ids":[...]}}]}.
     */
    private static void buildEvents(ObservableEmitter<JSONObject> emitter) throws Exception {
        JSONObject eventsData = new JSONObject();
        boolean hasEvents = false;

        try {
            JSONArray events = new JSONArray();

            JSONObject likeEvent = new JSONObject();
            JSONObject dislikeEvent = new JSONObject();
            JSONObject solvedEvent = new JSONObject();

            JSONArray likes = AppPrefs.getLikedLogosArray();
            if (likes.length() > 0) {
                JSONObject paramsLikes = new JSONObject();
                paramsLikes.put("ids", likes);
                likeEvent.put("event", "like");
                likeEvent.put("params", paramsLikes);

                events.put(likeEvent);
                hasEvents = true;
            }

            JSONArray dislikes = AppPrefs.getDislikedLogosArray();
            if (dislikes.length() > 0) {
                JSONObject paramsDislikes = new JSONObject();
                paramsDislikes.put("ids", dislikes);
                dislikeEvent.put("event", "dislike");
                dislikeEvent.put("params", paramsDislikes);

                events.put(dislikeEvent);
                hasEvents = true;
            }

            JSONObject solvedMap = answersJson(AppPrefs.getFirstAttemptPlayedLogos());
            if (solvedMap.length() != 0) {
                JSONObject paramsSolved = new JSONObject();

                paramsSolved.put("answers", solvedMap);
                solvedEvent.put("event", "solve");
                solvedEvent.put("params", paramsSolved);

                events.put(solvedEvent);
                hasEvents = true;
            }

            eventsData.put("events", events);

        } catch (JSONException ex) {
            // A JSONException is logged, not rethrown, so the emitter below still reaches
            // onComplete instead of failing the flow.
            DebugLog.logError(TAG, "Error creating event json object " + ex);
        }

        // With no events the source completes empty, so flatMap never calls postEvents and no
        // request is made, yet the subscriber's onComplete still runs.
        if (hasEvents) emitter.onNext(eventsData);
        emitter.onComplete();
    }

    /**
     * Flattens every pack's list into one object keyed by the logo id as a string. Example: pack 1
     * holding id 5 with answer "a" and pack 2 holding id 7 with answer "b" give {"5":"a","7":"b"}.
     * An id under two packs keeps only the value put last, and HashMap iteration order decides
     * which that is.
     */
    private static JSONObject answersJson(HashMap<Integer, ArrayList<MCLogoData>> map) throws JSONException {
        JSONObject answersJson = new JSONObject();
        for (Map.Entry<Integer, ArrayList<MCLogoData>> packData : map.entrySet()) {
            for (MCLogoData mcLogoData : packData.getValue()) {
                answersJson.put("" + mcLogoData.getId(), mcLogoData.getAnswer());
            }
        }

        return answersJson;
    }

    /**
     * While lastSyncTime is still 0 the result is the full epoch-second count, far above 60, so
     * the first non-forced sync is not held back by the gate.
     */
    private static int secondsSinceLastSync() {
        int now = currentTimeSeconds();
        return now - lastSyncTime;
    }

    /**
     * Integer division drops the milliseconds, e.g. 125,900 ms becomes 125 s, before the narrowing
     * cast to int.
     */
    private static int currentTimeSeconds() {
        long currentTime = System.currentTimeMillis();
        return (int) (currentTime / 1000);
    }

    private static Observable<Object> postEvents(@Nullable JSONObject data) {
        // A null payload becomes an error Observable rather than a request, so the subscriber in
        // syncEvents gets only onError.
        if (data == null) return Observable.error(new Throwable());
        DebugLog.debug(AuthService.TAG, "Events: Data to send: " + data.toString());

        Map obj = new ArrayMap<>();
        obj.put("data", data);
        obj.put("device", DeviceInfo.getInstance().toJsonObject());
        JSONObject postData = new JSONObject(obj);

        RequestBody body = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"), postData.toString());

        NetworkService service = ServiceLocator.getInstance().getService(NetworkService.class);
        return service.sendEvents(ApiUrls.eventsUrl, body);
    }

    /**
     * Sets the timer only while it is 0; later calls keep the earlier value, so the 60-second gate
     * counts from the first call or from the latest sync attempt.
     */
    public void startTimer() {
        if (lastSyncTime == 0) lastSyncTime = currentTimeSeconds();
    }

    /**
     * Same as requestSyncIfDue: both pass force=false and so both apply the network check and the
     * 60-second gate.
     */
    public void requestSync() {
        syncEvents(false);
    }

    public void requestSyncIfDue() {
        syncEvents(false);
    }

    public void forceSync() {
        syncEvents(true);
    }

    private static void syncEvents(boolean force) {
        // Network must be available, and either force is set or more than 60 whole seconds have
        // passed. Example: lastSyncTime 1000 and now 1061 give 61, so a sync runs; at 1060 it does
        // not.
        if (ViewUtils.isNetworkAvailable() && (force || (secondsSinceLastSync() > 60))) {
            final Map<String, ?> sentEvents = AppPrefs.getEventsData();
            createEventsSource()
                    .flatMap(new Function<JSONObject, ObservableSource<?>>() {
                        @Override
                        public ObservableSource<?> apply(@NonNull JSONObject data) throws Exception {
                            return wrapEvents(data);
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new DataObserver<Object>() {
                        @Override
                        public void onComplete() {
                            super.onComplete();
                            DebugLog.debug(AuthService.TAG, "Events Sync completed!");
                            // Stored events are cleared only after the post completes without
                            // error, so a failed post keeps them for the next attempt. Only the
                            // events stored when the sync started are cleared; later ones stay.
                            AppPrefs.clearEventsData(sentEvents);
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                        }
                    });
            // Stamped as soon as the flow is subscribed, not when it finishes, so a failed or
            // still-running post also blocks non-forced syncs for the next 60 seconds.
            lastSyncTime = currentTimeSeconds();
        }
    }

    public interface EventsSyncProvider {
        EventsSynchronizer getEventsSync();
    }
}
