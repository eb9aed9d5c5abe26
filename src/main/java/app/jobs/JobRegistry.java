package app.jobs;

import androidx.annotation.NonNull;

import com.firebase.jobdispatcher.l_2;

/**
 * An object capable of scheduling jobs.
 */
public interface JobRegistry {

    /**
     * Schedules the given job.
     * @param job the job to schedule
     * @return a result code for the scheduling attempt
     */
    int scheduleJob(@NonNull l_2 job);

    /**
     * Returns an object that can be used for validating job arguments
     */
    @NonNull
    JobValidator getValidator();
}
