/*
 * Gives every DisposableObserver callback an empty body, so an anonymous subclass can override
 * just onNext or any other single callback.
 */
package app.util;

import io.reactivex.observers.DisposableObserver;

/**
 * A disposable observer whose callbacks do nothing, so that subscribers override only the ones
 * they need (errors are dropped unless onError is overridden).
 */
public class DataObserver<T> extends DisposableObserver<T> {
    @Override
    public void onNext(T t) {
    }

    @Override
    public void onError(Throwable e) {
    }

    @Override
    public void onComplete() {
    }
}
