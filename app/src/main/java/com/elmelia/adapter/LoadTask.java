/*
 * Carries one load request and its outcome between the adapter and the loader thread. The static
 * counter gives each task an increasing id in creation order.
 */
package com.elmelia.adapter;

public class LoadTask {
	public Object data;
	public int position;
	public int version;
	public Exception error;

	private static int nextId = 1;
	private int id;
	private volatile boolean cancelled = false;

	public LoadTask() {
		id = nextId++;
	}

	public int getId() {
		return id;
	}

	public void cancel() {
		this.cancelled = true;
	}

	public boolean isCancelled() {
		return cancelled;
	}
}
