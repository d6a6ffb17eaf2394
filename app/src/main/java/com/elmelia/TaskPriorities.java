/*
 * Named float priorities with the same values that Task.getPriority returns.
 */
package com.elmelia;

interface TaskPriorities {
    float NOOP_PRIORITY = 1f;
    float ATTACHMENT_PRIORITY = 2f;
    float PRELOAD_PRIORITY = 2.1f;
    float DEFAULT_PRIORITY = 3f;
    float CONTENT_PRIORITY = 4f;
}
