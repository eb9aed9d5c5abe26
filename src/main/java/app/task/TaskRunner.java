/*
 * Runs a Work supplier and returns its result; annotated for worker threads.
 */
package app.task;

import androidx.annotation.WorkerThread;

@WorkerThread
public interface TaskRunner {

    <T> T run(Work<T> work);

    interface Work<T> {

        T get();
    }
}
