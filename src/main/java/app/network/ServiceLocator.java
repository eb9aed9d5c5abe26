/*
 * Builds one Retrofit instance on first use and hands out API interfaces made from it. The
 * constructor reads the base URL and API version from ConfigManager only once, so later config
 * changes never reach a client that is already built. The HTTP client and Gson are shared with the
 * rest of the app through AppServices and GsonUtils. getService keeps each interface's proxy in a
 * concurrent map, so repeated lookups reuse it.
 */
package app.network;

import app.core.GsonUtils;

import services.AppServices;

import android.os.Handler;
import android.os.Looper;

import com.telvevel.logocore.models.config.ConfigManager;

import java.util.concurrent.ConcurrentHashMap;

import okhttp3.HttpUrl;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Holds the one Retrofit client of the game server (NetworkService, MPNetworkService): the app's
 * HTTP client, the app's Gson, reactive and Call results, Call callbacks on the main thread.
 */
public class ServiceLocator {

    /**
     * Every call passes its full URL (ApiUrls), so the base URL only has to be valid; this one
     * stands in while the configured one is not.
     */
    private static final String FALLBACK_BASE_URL = "http://localhost/";

    private static ServiceLocator instance;

    private final Retrofit retrofit;
    private final ConcurrentHashMap<Class<?>, Object> services = new ConcurrentHashMap<>();

    private ServiceLocator() {
        // HttpUrl.parse returns null for a string it cannot parse, and that null is what picks the
        // fallback below. Retrofit's builder also rejects a base URL whose path does not end in
        // '/', so the combined value must end with one.
        HttpUrl baseUrl = HttpUrl.parse(ConfigManager.getInstance().getApiBaseUrl() + ConfigManager.getInstance().getApiVersion());
        Handler mainHandler = new Handler(Looper.getMainLooper());

        retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl != null ? baseUrl : HttpUrl.get(FALLBACK_BASE_URL))
                .client(AppServices.getInstance())
                .callbackExecutor(mainHandler::post)
                .addConverterFactory(GsonConverterFactory.create(GsonUtils.getGson()))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    public static synchronized ServiceLocator getInstance() {
        if (instance == null) {
            instance = new ServiceLocator();
        }
        return instance;
    }

    public static Retrofit get() {
        return getInstance().retrofit;
    }

    @SuppressWarnings("unchecked")
    public <T> T getService(Class<T> serviceClass) {
        // A null class throws NullPointerException here, because ConcurrentHashMap allows no null
        // keys.
        Object service = services.get(serviceClass);
        if (service == null) {
            service = retrofit.create(serviceClass);
            services.put(serviceClass, service);
        }
        return (T) service;
    }
}
