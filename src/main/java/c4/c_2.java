package c4;

import T3.j_2;
import Y3.d_2;

import java.util.concurrent.atomic.AtomicReference;

/**
 * An observer implementation whose callbacks are supplied
 * for the major events: onNext, onError, onComplete.
 *
 */
public final class c_2<T> extends AtomicReference<W3.b_2> implements j_2<T>, W3.b_2 {

    private static final long serialVersionUID = -7251123623727029452L;
    
    /** The consumer for the onNext events. */
    final d_2<? super T> b;
    /** The consumer for the onError event. */
    final d_2<? super Throwable> c;
    /** The action for the onComplete event. */
    final Y3.a_2 d;
    /** The consumer called when this observer is subscribed. */
    final d_2<? super W3.b_2> e;
    
    /**
     * Constructs the observer with the three callbacks and
     * an onSubscribe consumer.
     * @param onNext the callback called on normal events
     * @param onError the callback called for an error event
     * @param onComplete the callback called for a completion event
     * @param onSubscribe the callback called when this observer
     * is being subscribed to.
     */
    public c_2(d_2<? super T> onNext,
            d_2<? super Throwable> onError, Y3.a_2 onComplete,
                    d_2<? super W3.b_2> onSubscribe) {
        this.b = onNext;
        this.c = onError;
        this.d = onComplete;
        this.e = onSubscribe;
    }
    
    /** Returns whether this observer has been disposed. */
    public boolean a() {
        return get() == Z3.b_2.DISPOSED;
    }

    @Override
    public void dispose() {
        Z3.b_2.a(this);
    }

    @Override
    public void onComplete() {
        // The reference is set to DISPOSED before the callback runs, so re-entrant or later
        // terminal events are ignored.
        if (!a()) {
            lazySet(Z3.b_2.DISPOSED);
            try {
                d.run();
            } catch (Throwable e) {
                X3.b_2.b(e);
                i4.a_2.p(e);
            }
        }
    }

    @Override
    public void onError(Throwable t) {
        if (!a()) {
            lazySet(Z3.b_2.DISPOSED);
            try {
                c.accept(t);
            } catch (Throwable e) {
                X3.b_2.b(e);
                // Both the original error and the callback's failure are kept together so neither
                // is lost.
                i4.a_2.p(new X3.a_2(t, e));
            }
        }
    }

    @Override
    public void onNext(T t) {
        if (!a()) {
            try {
                b.accept(t);
            } catch (Throwable e) {
                X3.b_2.b(e);
                get().dispose();
                onError(e);
            }
        }
    }
    
    @Override
    public void onSubscribe(W3.b_2 d) {
        // The callback only runs when this is the first upstream set; a second one is disposed by
        // the helper.
        if (Z3.b_2.g(this, d)) {
            try {
                e.accept(this);
            } catch (Throwable ex) {
                X3.b_2.b(ex);
                // Disposing before onError makes sure a failing subscribe callback leaves no live
                // upstream behind.
                d.dispose();
                onError(ex);
            }
        }
    }
    
}
