package com.elmelia.dispatch;

/**
 * Where finished tasks' results are handed to their listeners: send2 runs the runnable on that
 * queue's thread (CallbackQueue: the main looper).
 */
public interface ConnectionHandle {
	void send2(Runnable runnable);
}
