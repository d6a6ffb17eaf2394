/*
 * Integer codes stored in a task row's type column and matched by TaskRunner.
 */
package com.elmelia.onetimetasks;

public class TaskType {
	public static final int CREATE_DEFAULT_RULE = 1;
	public static final int SYNC_SPECIAL_FOLDERS = 2;
}
