package com.elmelia.exceptions;

/**
 * The message is no longer where the list showed it: moved or deleted on the server.
 */
public class MessageHasMovedException extends Exception {
	private static final long serialVersionUID = 1L;
}
