/*
 * Keeps one lazily created DeviceInfo that describes this device for server requests and
 * serializes it with GsonUtils. getInstance fills the fields once through init and stamps time
 * with the current Unix seconds on every call. getInstanceWithAdvertisingId adds the advertising
 * ID, which is looked up on an IO thread and cached in AppPrefs, and is not looked up again once a
 * lookup has finished, even an empty one. The FCM token starts from MpPreferences and is replaced
 * when Firebase returns a fresh one.
 */
package com.telvevel.logocore.models;

import app.core.GsonUtils;

import logging.LogTags;

import io.reactivex.Observable;

import io.reactivex.android.schedulers.AndroidSchedulers;

import app.util.AppPrefs;
import app.util.DataObserver;
import app.util.DebugLog;
import app.util.MpPreferences;

import app.screen.ScreenInfo;

import app.resources.AppContext;

import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfo {

    private static final String TAG = "DeviceInfoClass";

    /* Variables */

    private String platform;
    private String deviceName;
    private String osVersion;
    private String appVersion;
    private String locale;
    private String language;
    private String fcmToken;
    private String advertisingId;
    /**
     * Unix time in seconds, refreshed each time the instance is handed out, so the serialized JSON
     * carries the moment of the request.
     */
    private int time;

    @GsonUtils.ExcludeFromJson
    private boolean getAdvertisingIdTaskCompleted;

    private static DeviceInfo instance;

    /* Interfaces */

    public interface GetDeviceInfoCallback {
        void onComplete(DeviceInfo deviceInfo);
    }

    public interface GetIdCallback {
        void onComplete(String advertisingId);
    }

    public interface GetDeviceTokenListener {
        void onTokenReceived(String token);
    }

    /* Getters */

    public synchronized static DeviceInfo getInstance() {
        if(instance == null) {
            // instance is assigned before init runs, which lets init write through this.instance
            // to the same object.
            instance = new DeviceInfo();
            instance.init();
        }
        instance.time = getCurrentTime();
        return instance;
    }

    public synchronized static void getInstanceWithAdvertisingId(final GetDeviceInfoCallback callback) {
        if(instance == null) {
            instance = getInstance();
        }
        // A lookup starts only when no ID is stored and no lookup has finished; otherwise the
        // callback runs at once on the caller's thread.
        if(TextUtils.isEmpty(instance.advertisingId) && !instance.getAdvertisingIdTaskCompleted) {
            DeviceInfo.getAdvertisingId(new GetIdCallback() {
                @Override
                public void onComplete(String advertisingId) {
                    if(!TextUtils.isEmpty(advertisingId)) {
                        AppPrefs.setAdvertisingId(advertisingId);
                        instance.advertisingId = advertisingId;
                    } else {
                        // An empty ID is stored as an empty string and not saved to AppPrefs, so a
                        // later process start looks it up again.
                        instance.advertisingId = "";
                    }
                    instance.time = getCurrentTime();
                    instance.getAdvertisingIdTaskCompleted = true;
                    if(callback != null) {
                        callback.onComplete(instance);
                    }
                }
            });
        } else {
            instance.time = getCurrentTime();
            if(callback != null) {
                callback.onComplete(instance);
            }
        }
    }

    /* Entries */

    private void init() {
        Locale locale = Locale.getDefault();

        this.platform = "android";
        this.deviceName = android.os.Build.MODEL;
        this.osVersion = String.valueOf(Build.VERSION.SDK_INT);
        this.appVersion = String.valueOf(ScreenInfo.getInstance().getAppVersion());
        this.locale = String.valueOf(locale);
        this.language = locale.getLanguage();
        this.fcmToken = MpPreferences.getFcmToken();

        // The Firebase request is asynchronous, so fcmToken holds the stored value until the
        // callback replaces it, and JSON built before then carries the older token.
        DeviceInfo.getUpdatedFCMToken(new DeviceInfo.GetDeviceTokenListener() {
            @Override
            public void onTokenReceived(String token) {
                DebugLog.debug(LogTags.FCM, "Updated FCM Token: " + token);
                MpPreferences.setFcmToken(token);
                fcmToken = token;
            }
        });

        final String advertisingId = AppPrefs.getAdvertisingId();
        if(!TextUtils.isEmpty(advertisingId)) {
            // A previously saved advertising ID is reused here, which makes
            // getInstanceWithAdvertisingId skip the lookup.
            this.instance.advertisingId = advertisingId;
        }
    }

    /* Utils */

    private static int getCurrentTime() {
        // Milliseconds are divided by 1000 and cast to int; for example, 1,700,000,000,123 ms
        // gives 1,700,000,000.
        return (int)(System.currentTimeMillis() / 1000);
    }

    public static synchronized void getAdvertisingId(final GetIdCallback listener) {
        // AdvertisingIdClient.getAdvertisingIdInfo blocks, so the work runs on the IO scheduler
        // and its result is delivered on the main thread.
        Observable<String> observable = Observable.<String>create(emitter -> {
            DebugLog.debug(TAG, "Get Advertising ID task started");

            AdvertisingIdClient.Info adInfo = null;

            try {
                adInfo = AdvertisingIdClient.getAdvertisingIdInfo(AppContext.get());
            } catch (GooglePlayServicesNotAvailableException e) {
                e.printStackTrace();
            } catch (GooglePlayServicesRepairableException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            String advertisingId = null;
            try {
                // If the lookup failed, adInfo is null, getId throws and advertisingId stays null.
                // RxJava 2 turns a null onNext into an error, so the listener then receives an
                // empty string through onError.
                advertisingId = adInfo.getId();
            } catch (Exception e) {
                e.printStackTrace();
            }

            emitter.onNext(advertisingId);
            emitter.onComplete();
        })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

        observable.subscribe(new DataObserver<String>() {
            @Override
            public void onComplete() {
                super.onComplete();
                DebugLog.debug(TAG, "Get Advertising ID task completed");
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (listener != null) {
                    listener.onComplete("");
                }
            }

            @Override
            public void onNext(String s) {
                DebugLog.debug(TAG, "Get Advertising ID received: " + s);
                if (listener != null) {
                    listener.onComplete(s);
                }
            }
        });
    }


    private static void getUpdatedFCMToken(final GetDeviceTokenListener listener) {

        final long startTime = System.currentTimeMillis();

        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {

            @Override
            public void onComplete(@NonNull Task<String> task) {

                final long endTime = System.currentTimeMillis();
                DebugLog.debug(LogTags.FCM, "Total time to get Firebase token: " + (endTime - startTime) + " ms");

                // Failed token tasks and empty tokens are dropped, which leaves the stored token
                // as it is.
                if (!task.isSuccessful()) {
                    return;
                }

                // Update FCM Token

                final String token = task.getResult();
                if (!TextUtils.isEmpty(token)) {
                    listener.onTokenReceived(token);
                }
            }
        });
    }

    public JSONObject toJsonObject() {
        // Serializes the singleton, not this object, and returns null if the Gson output cannot be
        // parsed into a JSONObject.
        final String json = GsonUtils.toJson(instance);
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public String toJsonString() {
        final String json = GsonUtils.toJson(instance);
        return json != null ? json : "";
    }

}
