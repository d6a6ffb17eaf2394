/*
 * Type codes compared against each OneTimeTask.taskType when startup tasks run.
 */
package com.elmelia.defaults;

public class TaskTypes
{
        public static final int TYPE_NOTIFICATION_RULE = 1;
        public static final int TYPE_SPECIAL_FOLDERS = 2;
}
