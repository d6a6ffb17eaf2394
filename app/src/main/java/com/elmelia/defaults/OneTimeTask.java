/*
 * Plain record of one startup task row: its id, type code and done flag.
 */
package com.elmelia.defaults;

public class OneTimeTask
{
	public int taskId;
	public int taskType;
	public boolean isDone;
}
