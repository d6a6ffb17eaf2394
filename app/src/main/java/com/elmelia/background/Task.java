/*
 * Background work unit; its createdTime, from IdGenerator.nextId, sets its queue order.
 */
package com.elmelia.background;

import com.elmelia.IdGenerator;

public abstract class Task {
	public long createdTime = IdGenerator.nextId();

	public abstract void execute();
}
