package app.jobs;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.firebase.jobdispatcher.p_2;
import com.firebase.jobdispatcher.q_2;

/**
 * Parameters used to schedule a job.
 */
public interface JobParameters {

    /**
     * Returns whether the job should be recurring.
     */
    boolean isRecurring();

    /**
     * Returns whether this job should replace an identical job that is already scheduled.
     */
    boolean isReplaceCurrent();

    /**
     * Returns the lifetime of the job.
     */
    int getLifetime();

    /**
     * Returns the tag associated with this job.
     */
    @NonNull
    String getTag();

    /**
     * Returns the name of the service to associate with this job.
     */
    @NonNull
    String getService();

    /**
     * Returns the trigger that determines when this job should be scheduled.
     */
    @NonNull
    q_2 getTrigger();

    /**
     * Returns the retry strategy of this job.
     */
    @NonNull
    p_2 getRetryStrategy();

    /**
     * Returns the extras to be transmitted to the job when it is started.
     */
    @Nullable
    Bundle getExtras();

    /**
     * Returns the constraints that need to be satisfied for this job to run.
     */
    int[] getConstraints();

}
