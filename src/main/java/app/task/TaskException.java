/*
 * Unchecked exception that wraps a message with an underlying cause.
 */
package app.task;

public class TaskException extends RuntimeException
{
    public TaskException(String message, Throwable cause){
        super(message, cause);
    }
}
