/*
 * Provides one Scheduler bound to the main looper. The nested holder class creates the
 * Handler-backed scheduler only when the callable first reads it. getScheduler returns whatever
 * SchedulerInitializer.resolve gives for the stored scheduler.
 */
package schedulers;

import reactive.Scheduler;

import reactive.hooks.SchedulerInitializer;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;

public final class MainThreadScheduler {
	private static final Scheduler scheduler = 
		SchedulerInitializer.create(
		new Callable<Scheduler>() { @Override public Scheduler call() throws Exception { return MainHolder.mainScheduler;	} });

	public static Scheduler getScheduler() {
		return SchedulerInitializer.resolve(scheduler);
	}
	
	private static final class MainHolder {
		/**
		 * The JVM initializes MainHolder on first access, so the main-looper Handler and scheduler
		 * are built once, when the callable first reads this field.
		 */
		static final Scheduler mainScheduler = new HandlerScheduler(new Handler(Looper.getMainLooper()));
	}
}
