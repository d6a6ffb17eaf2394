/*
 * Tracks, per list position, the task still loading and the task whose result has arrived. It
 * cancels the loading task for any position that is removed.
 */
package com.elmelia.adapter;

import java.util.Collection;
import java.util.HashMap;

public class TaskMap {
	private HashMap<Integer, LoadTask> ready = new HashMap<Integer, LoadTask>();
	private HashMap<Integer, LoadTask> pending = new HashMap<Integer, LoadTask>();

	public LoadTask getReady(int position) {
		return ready.get(position);
	}

	public Collection<Integer> getReadyPositions() {
		// Returns the live key view, so later changes to the map show through it.
		return ready.keySet();
	}

	public void putPending(int position, LoadTask task) {
		pending.put(position, task);
	}

	public void markReady(LoadTask task) {
		// Cancelled tasks are dropped, so a result for a recycled position is not stored.
		if (!task.isCancelled()) {
			ready.put(task.position, task);
			pending.remove(task.position);
		}
	}

	public void clear() {
		pending.clear();
		ready.clear();
	}

	public boolean isPending(int position) {
		return pending.containsKey(position);
	}

	public LoadTask getPending(int position) {
		return pending.get(position);
	}

	public void remove(int position) {
		{
			LoadTask task = getPending(position);
			if (task != null) {
				task.cancel();
			}
			pending.remove(position);
		}
		{
			ready.remove(position);
		}
	}

	public void removeReady(int position) {
		ready.remove(position);
	}
}
