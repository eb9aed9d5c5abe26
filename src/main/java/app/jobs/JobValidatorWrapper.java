package app.jobs;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

/**
 * A wrapper class for {@link JobValidator} that delegates validation and can
 * throw when the job parameters are invalid.
 */
public class JobValidatorWrapper implements JobValidator {

    /**
     * Treats null from the delegate as valid and any list as invalid.
     */
    private final JobValidator delegate;

    public JobValidatorWrapper(JobValidator delegate) {
        this.delegate = delegate;
    }

    /**
     * Any non-null list throws, including an empty one.
     */
    private static void throwIfErrors(List<String> errors) {
        if (errors != null) {
            throw new ValidationException("JobParameters is invalid", errors);
        }
    }

    @Override
    @Nullable
    public List<String> validate(JobParameters job) {
        return this.delegate.validate(job);
    }

    /**
     * Throws a {@link ValidationException} if the supplied {@code job}
     * is not valid.
     */
    public final void validateOrThrow(JobParameters job) {
        // Final, so subclasses can change validate but not how its result becomes an exception.
        throwIfErrors(validate(job));
    }

    /**
     * Validation for job parameters has failed.
     */
    public static final class ValidationException extends RuntimeException {
        private final List<String> errors;

        public ValidationException(String message, @NonNull List<String> errors) {
            // For errors ["a", "b"] the message is "JobParameters is invalid: a\n  - b". The first
            // error gets no bullet prefix.
            super(message + ": " + TextUtils.join("\n  - ", errors));
            this.errors = errors;
        }
    }
}
