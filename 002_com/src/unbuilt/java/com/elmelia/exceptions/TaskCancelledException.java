package com.elmelia.exceptions;

/**
 * The task was cancelled (dropped from its queue) before it ran.
 */
public class TaskCancelledException extends Exception {
	private static final long serialVersionUID = 1L;
}
