/*
 * One row of the one-time tasks table: its id, a type code from TaskType and a done flag.
 */
package com.elmelia.onetimetasks;

public class TaskRecord {
	public int id;
	public int type;
	public boolean done;
}
