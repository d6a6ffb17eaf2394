package com.elmelia.exceptions;

/**
 * The error a queued task ends with when it is cancelled before it runs.
 */
public class TaskCancelledException extends Exception {
	private static final long serialVersionUID = 1L;
}
