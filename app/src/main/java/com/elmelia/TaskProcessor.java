/*
 * Runs one Task and returns a Task holding the outcome, or throws.
 */
package com.elmelia;

public interface TaskProcessor {
    Task execute(Task task) throws Exception;
}
