/*
 * When run, if the future is neither done nor cancelled, it cancels the future with interruption,
 * logs a warning under the BillingClient tag and runs the optional onTimeout action. A finished
 * future makes run do nothing, so onTimeout only fires when this task cancels something.
 */
package billing;

import com.google.android.gms.internal.play_billing.zzb;

import java.util.concurrent.Future;

public final class FutureTimeoutTask implements Runnable {
    public final Future future;
    public final Runnable onTimeout;

    @Override
    public final void run() {
        Future future = this.future;
        Runnable runnable = this.onTimeout;
        if (!future.isDone() && !future.isCancelled()) {
            future.cancel(true);
            zzb.zzj("BillingClient", "Async task is taking too long, cancel it!");
            if (runnable != null) {
                runnable.run();
            }
        }
    }

    public FutureTimeoutTask(Future future, Runnable runnable) {
        this.future = future;
        this.onTimeout = runnable;;
    }
}
