package c4;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.internal.fuseable.QueueDisposable;
import io.reactivex.internal.fuseable.QueueFuseable;
import io.reactivex.plugins.RxJavaPlugins;

/**
 * Observer base that offers protected helpers, fusion support and
 * an actual observer to delegate events to.
 */
public abstract class a_2<T, R> implements Observer<T>, QueueDisposable<R> {
    /** The actual observer to forward events to. */
    protected final Observer<? super R> b;
    
    /** The upstream disposable. */
    protected Disposable c;
    
    /** If not null, the queue representation of the upstream. */
    protected QueueDisposable<T> d;
    
    /** If non-zero, the established fusion mode. */
    protected int f;
    
    /** 
     * Indicates that the upstream signalled a terminal event and
     * this observer should ignore any subsequent signals.
     */
    protected boolean e;
    
    /**
     * Constructs the observer by wrapping the given actual observer.
     * @param actual the actual observer that receives the events
     */
    public a_2(Observer<? super R> actual) {
        this.b = actual;
    }
    
    @Override
    public void clear() {
        d.clear();
    }
    
    /**
     * Called when a Throwable needs to be signalled to the actual observer.
     * <p>This method disposes the upstream first.
     * @param t the Throwable to pass on
     */
    protected final void d(Throwable t) {
        // The throwable is checked before disposing, so a fatal error propagates instead of being
        // routed to onError.
        Exceptions.throwIfFatal(t);
        c.dispose();
        onError(t);
    }
    
    @Override
    public void dispose() {
        c.dispose();
    }
    
    /**
     * Try switching to the given fusion mode and return the mode
     * that has been established.
     * @param requestedMode the requested mode
     * @return the established mode
     */
    protected final int e(int requestedMode) {
        // Fusion is only attempted when the upstream handed over a queue view in onSubscribe;
        // otherwise the mode stays 0 (none).
        QueueFuseable qs = d;
        // a request carrying flag 4 is not passed upstream
        if (qs != null && (requestedMode & 4) == 0) {
            int m = qs.requestFusion(requestedMode);
            // A refused fusion (0) leaves the previously stored mode untouched; only a non-zero
            // answer is recorded.
            if (m != 0) {
                f = m;
            }
            return m;
        }
        return 0;
    }
    
    @Override
    public boolean isEmpty() {
        return d.isEmpty();
    }
    
    /**
     * Rejects the call with an exception, offering is not supported.
     */
    @Override
    public final boolean offer(R e) {
        // This wrapper is only ever read from downstream; writes come from upstream events.
        throw new UnsupportedOperationException("Should not be called!");
    }

    @Override
    public void onComplete() {
        // Once a terminal event has passed, later completions are dropped so the downstream sees
        // at most one terminal signal.
        if (e) {
            return;
        }
        e = true;
        b.onComplete();
    }

    @Override
    public void onError(Throwable t) {
        // A second error cannot reach the downstream, so it is handed to the global error sink
        // instead of being lost silently.
        if (e) {
            RxJavaPlugins.onError(t);
            return;
        }
        e = true;
        b.onError(t);
    }

    @Override
    public final void onSubscribe(Disposable s) {
        // Only the first valid upstream is accepted; a duplicate subscription is rejected by the
        // helper and nothing below runs.
        if (DisposableHelper.validate(c, s)) {
            this.c = s;
            if (s instanceof QueueDisposable) {
                this.d = (QueueDisposable<T>) s;
            }
            // The downstream gets this observer, not the raw upstream, so all events pass through
            // the wrapper's terminal guard.
            if (c()) {
                b.onSubscribe(this);
                b();
            }
        }
    }
    /**
     * Override this to perform initialization before onSubscribe is called on
     * the downstream.
     * <p>If this method returns false, onSubscribe is not called on
     * the downstream.
     * @return true if successful, false otherwise.
     */
    protected boolean c() {
        return true;
    }
    
    /**
     * Override this to perform additional tasks after onSubscribe has been called
     * on the downstream.
     */
    protected void b() {
        
    }
}
