/*
 * Process-wide event bus: post moves to the main thread and pushes each event into one shared
 * PublishSubject. subscribe attaches a type-filtered consumer and files its Disposable under a
 * caller-supplied key. unsubscribe disposes everything filed under that key, so callers must pass
 * the same key to both. Events posted while nobody is subscribed are dropped, not buffered.
 */
package app.util;

import android.os.Looper;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.subjects.PublishSubject;

public class RxBus {
	/**
	 * Created lazily on first use; it is static, so every caller shares one stream.
	 */
	private static PublishSubject<Object> subject;
	/**
	 * Entries are keyed by subscriberRef through its equals and hashCode, and each one lives until
	 * unsubscribe removes it.
	 */
	private static Map<Object, CompositeDisposable> disposableMap = new HashMap<>();
	public final static String TAG = "RxBus";

	private static PublishSubject<Object> getSubject() {
		if (subject == null) {
			subject = PublishSubject.create();
			subject.observeOn(AndroidSchedulers.mainThread());
		}
		return subject;
	}

	@NonNull
	private static CompositeDisposable getDisposables(@NonNull Object subscriberRef) {
		CompositeDisposable disposables = disposableMap.get(subscriberRef);
		if (disposables == null) {
			disposables = new CompositeDisposable();
			disposableMap.put(subscriberRef, disposables);
		}
		return disposables;
	}

	public static <T> void post(@NonNull T event) {
		// Off the main thread the event is posted again there; on it, delivery stays synchronous.
		if (Looper.myLooper() != Looper.getMainLooper()) {
			AndroidSchedulers.mainThread().scheduleDirect(() -> post(event));
			return;
		}
		// With no observers the event is discarded, since a PublishSubject never replays to later
		// subscribers.
		if (getSubject().hasObservers()) {
			getSubject().onNext(event);
		}
	}

	public static <T> Disposable subscribe(@NonNull Object subscriberRef, @NonNull final Class<T> clazz, @NonNull Consumer<T> action) {
		Disposable disposable = getSubject()
				.filter(new Predicate<Object>() {
					@Override
					public boolean test(Object o) throws Exception {
						return o != null;
					}
				}).filter(new Predicate<Object>() {
					@Override
					public boolean test(Object event) throws Exception {
						// isInstance also matches subclasses, so subscribing with Object.class
						// receives every non-null event.
						return clazz.isInstance(event);
					}
				})
				.cast(clazz)
				.subscribe(action);

		// Filing the disposable here lets unsubscribe(subscriberRef) cancel it together with every
		// other subscription made under the same key.
		getDisposables(subscriberRef).add(disposable);
		return disposable;
	}

	public static void unsubscribe(@NonNull Object subscriberRef) {
		// The entry is removed before disposing, so a later subscribe with the same key gets a
		// fresh CompositeDisposable; an unknown key does nothing.
		CompositeDisposable disposables = disposableMap.remove(subscriberRef);
		if (disposables != null) {
			disposables.dispose();
		}
		DebugLog.debug(TAG, "Total subscriptions left: " + disposableMap.size());
	}

}
