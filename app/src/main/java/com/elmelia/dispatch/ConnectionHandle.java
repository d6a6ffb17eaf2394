package com.elmelia.dispatch;

/**
 * Where finished tasks' results are handed to their listeners: send runs the runnable on that
 * queue's thread (CallbackQueue: the main looper).
 */
public interface ConnectionHandle {
	void send(Runnable runnable);
}
