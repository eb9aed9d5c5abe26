/*
 * Scheduler that runs tasks on the thread of an Android Handler. Both scheduleDirect and the
 * worker's schedule wrap the task in a ScheduledRunnable, post it with its delay, and return it as
 * the Disposable that removes it. Workers tag their messages with themselves, so disposing a
 * worker drops all of its pending tasks at once.
 */
package schedulers;

import reactive.Scheduler;

import reactive.disposables.Disposable;
import reactive.disposables.EmptyDisposable;

import reactive.plugins.RxJavaPlugins;

import android.os.Handler;
import android.os.Message;

import java.util.concurrent.TimeUnit;

final class HandlerScheduler extends Scheduler {
	private final Handler handler;

	HandlerScheduler(Handler handler) {
		this.handler = handler;
	}

	@Override
	public Worker createWorker() {
		return new HandlerWorker(handler);
	}

	@Override
	public Disposable scheduleDirect(Runnable run, long delay, TimeUnit unit) {
		if (run == null) {
			throw new NullPointerException("run == null");
		}
		if (unit == null) {
			throw new NullPointerException("unit == null");
		}

		run = RxJavaPlugins.onSchedule(run);

		ScheduledRunnable scheduled = new ScheduledRunnable(handler, run);
		// Negative delays are clamped, so a delay of -5 ms posts with 0 and runs as soon as the
		// looper reaches it.
		handler.postDelayed(scheduled, Math.max(0, unit.toMillis(delay)));

		return scheduled;
	}

	private static final class HandlerWorker extends Worker {
		private final Handler handler;
		private volatile boolean disposed;

		HandlerWorker(Handler handler) {
			this.handler = handler;
		}

		@Override
		public Disposable schedule(Runnable run, long delay, TimeUnit unit) {
			if (run == null) {
				throw new NullPointerException("run == null");
			}
			if (unit == null) {
				throw new NullPointerException("unit == null");
			}

			// A disposed worker accepts nothing and returns an EmptyDisposable, so callers still
			// get something to dispose.
			if (disposed) {
				return EmptyDisposable.instance();
			}

			run = RxJavaPlugins.onSchedule(run);
			ScheduledRunnable scheduled = new ScheduledRunnable(handler, run);

			// Tag the message with this worker so dispose() can remove all of its messages.
			Message message = Message.obtain(handler, scheduled);
			message.obj = this;
			handler.sendMessageDelayed(message, Math.max(0, unit.toMillis(delay)));

			// Checked again after sending because dispose may run on another thread between the
			// first check and the send; removing the callback here stops the task if it is still
			// queued.
			if (disposed) {
				handler.removeCallbacks(scheduled);
				return EmptyDisposable.instance();
			}
			return scheduled;
		}

		@Override
		public void dispose() {
			disposed = true;
			// Removes every queued message whose obj is this worker, which is why schedule sets
			// message.obj.
			handler.removeCallbacksAndMessages(this);
		}
	}

	private static final class ScheduledRunnable implements Runnable, Disposable {
		private final Handler handler;
		private final Runnable runnable;
		private volatile boolean disposed;

		ScheduledRunnable(Handler handler, Runnable runnable) {
			this.handler = handler;
			this.runnable = runnable;
		}

		@Override
		public void dispose() {
			disposed = true;
			handler.removeCallbacks(this);
		}

		@Override
		public void run() {
			try {
				runnable.run();
			} catch (Throwable t) {
				// Wraps the failure, reports it to RxJavaPlugins.onError, and then passes it to
				// the current thread's uncaught exception handler.
				IllegalStateException ex =
						new IllegalStateException("Fatal Exception thrown on Scheduler.", t);
				RxJavaPlugins.onError(ex);
				Thread thread = Thread.currentThread();
				thread.getUncaughtExceptionHandler().uncaughtException(thread, ex);
			}
		}
	}


}
