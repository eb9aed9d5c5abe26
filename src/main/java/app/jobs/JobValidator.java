package app.jobs;

import androidx.annotation.Nullable;

import java.util.List;

/**
 * Validates job parameters. Returns a list of errors, as an argument validator can return multiple
 * errors. If validation was successful, returns null.
 */
public interface JobValidator {
    /**
     * Returns the list of validation errors in the passed job object, or null if the object
     * is totally valid.
     */
    @Nullable
    List<String> validate(JobParameters job);
}
