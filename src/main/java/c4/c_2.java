package c4;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.CompositeException;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.plugins.RxJavaPlugins;

import java.util.concurrent.atomic.AtomicReference;

/**
 * An observer implementation whose callbacks are supplied
 * for the major events: onNext, onError, onComplete.
 *
 */
public final class c_2<T> extends AtomicReference<Disposable> implements Observer<T>, Disposable {

    private static final long serialVersionUID = -7251123623727029452L;
    
    /** The consumer for the onNext events. */
    final Consumer<? super T> b;
    /** The consumer for the onError event. */
    final Consumer<? super Throwable> c;
    /** The action for the onComplete event. */
    final Action d;
    /** The consumer called when this observer is subscribed. */
    final Consumer<? super Disposable> e;
    
    /**
     * Constructs the observer with the three callbacks and
     * an onSubscribe consumer.
     * @param onNext the callback called on normal events
     * @param onError the callback called for an error event
     * @param onComplete the callback called for a completion event
     * @param onSubscribe the callback called when this observer
     * is being subscribed to.
     */
    public c_2(Consumer<? super T> onNext,
            Consumer<? super Throwable> onError, Action onComplete,
                    Consumer<? super Disposable> onSubscribe) {
        this.b = onNext;
        this.c = onError;
        this.d = onComplete;
        this.e = onSubscribe;
    }
    
    /** Returns whether this observer has been disposed. */
    public boolean isDisposed() {
        return get() == DisposableHelper.DISPOSED;
    }

    @Override
    public void dispose() {
        DisposableHelper.dispose(this);
    }

    @Override
    public void onComplete() {
        // The reference is set to DISPOSED before the callback runs, so re-entrant or later
        // terminal events are ignored.
        if (!isDisposed()) {
            lazySet(DisposableHelper.DISPOSED);
            try {
                d.run();
            } catch (Throwable e) {
                Exceptions.throwIfFatal(e);
                RxJavaPlugins.onError(e);
            }
        }
    }

    @Override
    public void onError(Throwable t) {
        if (!isDisposed()) {
            lazySet(DisposableHelper.DISPOSED);
            try {
                c.accept(t);
            } catch (Throwable e) {
                Exceptions.throwIfFatal(e);
                // Both the original error and the callback's failure are kept together so neither
                // is lost.
                RxJavaPlugins.onError(new CompositeException(t, e));
            }
        }
    }

    @Override
    public void onNext(T t) {
        if (!isDisposed()) {
            try {
                b.accept(t);
            } catch (Throwable e) {
                Exceptions.throwIfFatal(e);
                get().dispose();
                onError(e);
            }
        }
    }
    
    @Override
    public void onSubscribe(Disposable d) {
        // The callback only runs when this is the first upstream set; a second one is disposed by
        // the helper.
        if (DisposableHelper.setOnce(this, d)) {
            try {
                e.accept(this);
            } catch (Throwable ex) {
                Exceptions.throwIfFatal(ex);
                // Disposing before onError makes sure a failing subscribe callback leaves no live
                // upstream behind.
                d.dispose();
                onError(ex);
            }
        }
    }
    
}
