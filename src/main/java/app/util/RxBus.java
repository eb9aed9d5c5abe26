package app.util;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

import disposables.Disposable;
import disposables.DisposableBag;
import functions.Consumer;
import functions.Predicate;
import schedulers.MainThreadScheduler;
import subjects.EventSubject;

/**
 * Process-wide event bus; subscriptions are grouped per subscriber key so one unsubscribe call
 * disposes all of them.
 */
public class RxBus {
	private static EventSubject<Object> subject;
	/**
	 * Keys are held strongly, so a subscriber stays referenced until unsubscribe is called for it.
	 */
	private static Map<Object, DisposableBag> disposableMap = new HashMap<>();
	public final static String TAG = "B";

	private static EventSubject<Object> getSubject() {
		if (subject == null) {
			subject = EventSubject.create();
			// The return value of observeOn is discarded, so the stored subject itself is left
			// unchanged.
			subject.observeOn(MainThreadScheduler.get());
		}
		return subject;
	}

	@NonNull
	private static DisposableBag getDisposables(@NonNull Object subscriberRef) {
		DisposableBag disposables = disposableMap.get(subscriberRef);
		if (disposables == null) {
			disposables = new DisposableBag();
			disposableMap.put(subscriberRef, disposables);
		}
		return disposables;
	}

	public static <T> void post(@NonNull T event) {
		// Events posted while nothing is subscribed are dropped, not buffered.
		if (getSubject().hasObservers()) {
			getSubject().onNext(event);
		}
	}

	/**
	 * Only non-null events that are instances of clazz, subclasses included, reach action.
	 */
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
						return clazz.isInstance(event);
					}
				})
				.cast(clazz)
				.subscribe(action);

		getDisposables(subscriberRef).add(disposable);
		return disposable;
	}

	public static void unsubscribe(@NonNull Object subscriberRef) {
		// Removing the entry first means a repeat call finds nothing and only logs.
		DisposableBag disposables = disposableMap.remove(subscriberRef);
		if (disposables != null) {
			disposables.dispose();
		}
		DebugLog.debug(TAG, "Total subscriptions left: " + disposableMap.size());
	}

}
