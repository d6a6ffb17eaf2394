/*
 * Unit of background work, ordered by an id taken at creation.
 */
package com.elmelia.tasks;

import com.elmelia.IdGenerator;

public abstract class Task {

	public abstract void execute();

	public long createdAt = IdGenerator.nextId();
}
