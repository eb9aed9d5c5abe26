package c4;

import io.reactivex.internal.fuseable.QueueDisposable;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Base for queue implementations that also carry an atomic integer state.
 */
public abstract class b_2<T> extends AtomicInteger implements QueueDisposable<T> {

    /**
     * The AtomicInteger superclass is serializable, so the subclass fixes its own stream
     * identifier.
     */
    private static final long serialVersionUID = -1001730202384742097L;

    /**
     * Rejects the call with an exception, offering is not supported.
     */
    @Override
    public final boolean offer(T e) {
        throw new UnsupportedOperationException("Should not be called");
    }
}
